/*
 * Hosts the rating button and decides when it may be used. setLiveStartTime asks the server
 * whether the user has already rated; if not, it compares the class start time with now and either
 * enables rating at once or schedules a delayed message that enables it 45 minutes after the
 * start. A click while rating is disabled shows a toast; otherwise clickEvaluate opens a
 * ZGLEvaluateDialog and, on a successful post, disables the button and notifies the listener. The
 * enabled, done and pop state lives in static ZGLConstants flags shared with the dialog.
 */
package com.pelvavex.live.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEvaluateOrNot;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import common.AppUtils;
import common.MessageHandler;
import common.HandlerCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 评论按钮
 */

public class ZGLEvaluateView extends RelativeLayout {

    private static final String TAG = ZGLEvaluateView.class.getSimpleName();
    private ZGLEvaluateDialog mEvaluateDialog;//评论弹窗
    public TextView mTvEvaluate;//评论按钮
    /**
     * Notified through onEvaluateDone once the dialog reports a successful post.
     */
    private OnWbTitleRightViewClickListener mClickListener;
    /**
     * 到达可评价时间后启用评论按钮
     */
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {

        @Override
        public void handlerMessage(Message msg) {
            // Runs when the delayed message from getEvaluate arrives: enables the button, sets the
            // shared flag so clicks pass the guard, and plays the tada animation with 4 repeats,
            // five runs in all.
            mTvEvaluate.setEnabled(true);
            mTvEvaluate.setText("");
            ZGLConstants.sEvaluatedEnabled = true;
            ObjectAnimator objectAnimator = ZGLUtils.tada(mTvEvaluate);
            objectAnimator.setRepeatCount(4);
            objectAnimator.start();
        }
    };
    /**
     * Carries the delayed enable message queued in getEvaluate; onDestroy clears it.
     */
    private MessageHandler mWeakHandler = new MessageHandler(mOnReceiveMessageListener);

    public ZGLEvaluateView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZGLEvaluateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLEvaluateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZGLEvaluateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context //context
     */
    private void init(Context context) {
        // Inflated without a parent and then added, so this layout wraps the button view.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_evaluate_button, null);
        addView(view);
        mTvEvaluate = findViewById(R.id.tv_evaluate_button);
        mTvEvaluate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared flag, not the button's enabled state, gates the click, so the toast
                // appears whenever the 45-minute point has not been reached.
                if (!ZGLConstants.sEvaluatedEnabled) {
                    AppUtils.showToast(getContext(), "请在开课45分钟后评价");
                    return;
                }
                clickEvaluate();
            }
        });
    }

    public void clickEvaluate() {
        // Keeps a second dialog from opening while one is already showing.
        if (null != mEvaluateDialog && mEvaluateDialog.isShowing()) {
            return;
        }
        // Stores the returned dialog so the guard above and onDestroy can reach it; onPostF is
        // empty because the dialog shows its own failure hint.
        mEvaluateDialog = ZGLEvaluateDialog.showDialog(getContext(), new ZGLEvaluateDialog.OnEvaluatePostListener() {
            @Override
            public void onPostS() {
                setEvaluateState(false, "");//成功后禁用评论按钮
                if (mClickListener != null)
                    mClickListener.onEvaluateDone();//通知上层评论完成
            }

            @Override
            public void onPostF() {
            }
        });
    }

    /**
     * 获取评价状态
     *
     * @param startTime 开课时间
     */
    private void getEvaluate(final String startTime) {
        if (getContext() == null)
            return;
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            return;
        }
        // onError does nothing but return true, so on a failed request the flags keep their
        // previous values.
        ZGLRetrofitManager.getInstance(getContext()).getEvaluateOrNot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLEvaluateOrNot>(getContext()) {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onResponse(ZGLEvaluateOrNot evaluateOrNot) {
                        if (evaluateOrNot == null)
                            return;
                        // Both flags are overwritten from the server reply, replacing whatever the
                        // dialog set earlier.
                        ZGLConstants.sEvaluatedDone = evaluateOrNot.isDone();//是否评论过
                        ZGLConstants.sEvaluatedPop = evaluateOrNot.isPop();//是否弹出过
                        if (evaluateOrNot.isDone()) {
                            setEvaluateState(false, "");
                        } else {
                            //是否大于45分钟
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = null;
                            try {
                                date = simpleDateFormat.parse(startTime);
                                // abs is the time since the start in ms, negative when the class
                                // has not started yet.
                                long abs = System.currentTimeMillis() - date.getTime();
                                ZGLConstants.sEvaluatedEnabled = abs >= 45 * 60 * 1000;
                                if (!ZGLConstants.sEvaluatedEnabled) {
                                    // The delay is the time left until 45 minutes after the start;
                                    // both branches equal 45 minutes minus abs. Started 10 minutes
                                    // ago: abs 600000, delay 2700000 - 600000 = 2100000 ms (35
                                    // minutes); starting in 5 minutes: abs -300000, delay 2700000
                                    // + 300000 = 3000000 ms (50 minutes).
                                    mWeakHandler.sendEmptyMessageDelayed(0, abs >= 0 ? 45 * 60 * 1000 - abs : 45 * 60 * 1000 + Math.abs(abs));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean onError(int status, String message) {
                        return true;
                    }

                });
    }

    /**
     * 设置开课时间
     *
     * @param startTime 开课时间
     */
    public void setLiveStartTime(String startTime) {
        // Each call issues a new status request, and a repeated call can queue another delayed
        // message.
        getEvaluate(startTime);
    }

    /**
     * 设置提交完成回调监听
     *
     * @param listener OnWbTitleRightViewClickListener
     */
    public void setListener(OnWbTitleRightViewClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * 右侧按钮点击
     */
    public interface OnWbTitleRightViewClickListener {
        void onEvaluateDone();
    }

    /**
     * Called with false and an empty text to lock the button once the rating is done.
     */
    public void setEvaluateState(boolean state, String txt) {
        mTvEvaluate.setEnabled(state);
        mTvEvaluate.setText(txt);
    }

    public void onDestroy() {
        // Call from the host's teardown: dismisses an open dialog and clears the pending enable
        // message so its callback can't touch the view afterwards.
        if (null != mEvaluateDialog && mEvaluateDialog.isShowing()) {
            mEvaluateDialog.dismiss();
        }
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }
}

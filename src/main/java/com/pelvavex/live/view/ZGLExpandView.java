/*
 * Shows a live room's info panel with the teacher's avatar, name and description, three operation
 * buttons, and sign-in and evaluate buttons. Each constructor runs init, which inflates the
 * layout, finds the child views and makes this view their click listener. Callers fill it through
 * setTeacherInfo, setOpInfo, setRoom_num and setEvaluateEnabled. Any message sent to mWeakHandler
 * re-enables the evaluate button and animates it. The context is held weakly, and after onDestroy
 * clears it, setTeacherInfo does nothing and pending handler messages are dropped.
 */
package com.pelvavex.live.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLOperationBean;
import com.pelvavex.live.bean.ZGLTeacherBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import common.HandlerCallback;
import common.MessageHandler;
import common.StringUtils;

import imageloader.ImageLoader;

public class ZGLExpandView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ZGLExpandView.class.getSimpleName();

    public LinearLayout mLlTop;
    public ImageView mIvAvatar;
    public TextView mTvName;
    public TextView mTvContent;
    public TextView mTvOpQQ;
    public TextView mTvOpWechat;
    public TextView mTvOpWeibo;
    public TextView mTvSignIn;
    public TextView mTvEvaluate;
    private List<ZGLOperationBean> mOperationBean;
    private boolean mHasOperationBean;
    private boolean mHasTeacherBean;
    /**
     * Holds the inflating context weakly; setTeacherInfo and isContextNull read it, and onDestroy
     * nulls it.
     */
    private WeakReference<Context> mWeakReference;
    private ZGLEvaluateDialog mEvaluateDialog;
    private View mOpeView;
    private ImageView mOpeIvClose;
    private TextView mOpeTvTitle;
    private TextView mOpeTvTip;
    private TextView mOpeTvAction;
    private ZGLBottomDialogView mOpeQQDialogView;
    private ZGLBottomDialogView mOpeWechatDialogView;
    private ZGLBottomDialogView mOpeWBDialogView;

    /**
     * Runs for any message the handler delivers, whatever its content. It enables the evaluate
     * button, sets the shared sEvaluatedEnabled flag, then plays the tada animation; repeat count
     * 4 means one run plus four repeats, five plays in all.
     */
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            mTvEvaluate.setEnabled(true);
            mTvEvaluate.setText("评价");
            ZGLConstants.sEvaluatedEnabled = true;
            ObjectAnimator animator = ZGLUtils.tada(mTvEvaluate);
            animator.setRepeatCount(4);
            animator.start();
        }
    };
    /**
     * Built at field initialisation, before any constructor body runs, so it already exists when
     * init runs.
     */
    private MessageHandler mWeakHandler = new MessageHandler(mOnReceiveMessageListener);

    public ZGLExpandView(Context context) {
        super(context);
        init(context);
    }

    public ZGLExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ZGLExpandView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Context getContextValue() {
        return mWeakReference.get();
    }

    private void init(Context context) {
        mWeakReference = new WeakReference<>(context);
        // Inflates with no parent, so the XML root's own layout params are ignored; addView
        // supplies full width and wrap-content height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_expand, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // These lookups find views inside the inflated child because findViewById searches this
        // view's whole subtree.
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvName = findViewById(R.id.tv_t_name);
        mTvContent = findViewById(R.id.tv_t_content);
        mTvOpQQ = findViewById(R.id.tv_operation_qq);
        mTvOpWechat = findViewById(R.id.tv_operation_wechat);
        mTvOpWeibo = findViewById(R.id.tv_operation_weibo);

        mLlTop = findViewById(R.id.ll_top);
        mTvSignIn = findViewById(R.id.tv_signin);
        mTvEvaluate = findViewById(R.id.tv_evaluate);


        mTvSignIn.setOnClickListener(this);
        mTvEvaluate.setOnClickListener(this);

        mTvOpQQ.setOnClickListener(this);
        mTvOpWeibo.setOnClickListener(this);
        mTvOpWechat.setOnClickListener(this);

        // The top strip's background comes from the shared theme when the view is built; a later
        // change to the theme does not repaint it.
        mLlTop.setBackgroundColor(ZGLConstants.THEME.roomInfoBgColor);

    }

    private boolean isContextNull() {
        if (mWeakReference == null || mWeakReference.get() == null) {
            return true;
        }
        return false;
    }

    /**
     * Only stores the list and sets the flag; nothing in this class reads the list back yet.
     */
    public void setOpInfo(List<ZGLOperationBean> operationBeans) {
        mHasOperationBean = true;
        this.mOperationBean = operationBeans;
    }

    /**
     * Expects a non-null bean, since its fields are read without a check. It does nothing once the
     * context has been released.
     */
    public void setTeacherInfo(ZGLTeacherBean teacherBean) {
        if (mWeakReference != null && mWeakReference.get() != null) {
            ImageLoader.with(mWeakReference.get())
                    .load(mIvAvatar, teacherBean.pic, null);
            // An empty or null nickname shows the fallback text "暂无老师" instead.
            if (!TextUtils.isEmpty(teacherBean.nickname)) {
                mTvName.setText(teacherBean.nickname);
            } else {
                mTvName.setText("暂无老师");
            }

            // An empty description hides the content row entirely instead of showing a blank line.
            if (StringUtils.isEmpty(teacherBean.desc)) {
                mTvContent.setVisibility(GONE);
            } else {
                mTvContent.setVisibility(VISIBLE);
                mTvContent.setText(teacherBean.desc);
            }
        }
    }

    private String room_num;

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setLiveStartTime(String liveTime) {
    }

    /**
     * Lets callers set the button's enabled state and label directly, separate from the handler
     * path that enables it.
     */
    public void setEvaluateEnabled(boolean enabled, String text) {
        mTvEvaluate.setEnabled(enabled);
        mTvEvaluate.setText(text);
    }

    /**
     * Call this when the host is torn down. Clearing the reference stops setTeacherInfo from
     * loading images into a dead context.
     */
    public void onDestroy() {
        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
        }
        if (mWeakHandler != null) {
            // Passing null removes every pending callback and message, so the evaluate animation
            // cannot fire after destruction.
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }
}

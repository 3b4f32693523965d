/*
 * A "leadless" classroom layout made of a courseware panel (a cover view over a file list), a
 * strip of twelve student call tiles addressed by position 1 to 12, and a countdown or count-up
 * clock. setPPTState and resetPPTState drive the cover. When a file is present, the cover's reload
 * and resume actions both reveal the list and call onOpenTest. setCountDown works out the
 * remaining or elapsed time from the bean's server timestamp and starts either a CountDownTimer or
 * a self-reposting handler runnable. cancelCountTimer stops both, and onDestroy must be called to
 * end them. Full-screen state has no field of its own: it is read from the action/waiting
 * container's visibility, which switchFull sets.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.bean.ZGLEnumScStuState;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.bean.ZGLScCountDownBean;
import com.pelvavex.live.bean.ZGLSmallClassMemberBean;
import com.pelvavex.live.util.ZGLUtils;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.SurfaceViewRenderer;

import common.MessageHandler;
import common.StringUtils;

public class ZGLScModeLeadlessView extends LinearLayout {
    private static final String TAG = ZGLScModeLeadlessView.class.getSimpleName();

    /* 视图 */
    public LinearLayout mContainerStu;
    public TextView mTvTitle;
    public ZGLSCActionView mActionView;
    public ZGLScModeLeadlessCallView mLeadCallView1;
    public ZGLScModeLeadlessCallView mLeadCallView2;
    public ZGLScModeLeadlessCallView mLeadCallView3;
    public ZGLScModeLeadlessCallView mLeadCallView4;
    public ZGLScModeLeadlessCallView mLeadCallView5;
    public ZGLScModeLeadlessCallView mLeadCallView6;
    public ZGLScModeLeadlessCallView mLeadCallView7;
    public ZGLScModeLeadlessCallView mLeadCallView8;
    public ZGLScModeLeadlessCallView mLeadCallView9;
    public ZGLScModeLeadlessCallView mLeadCallView10;
    public ZGLScModeLeadlessCallView mLeadCallView11;
    /**
     * Tiles are reached by number through getLeadlessCallViewByPosition, so the twelve fields and
     * the switch cases must stay in step.
     */
    public ZGLScModeLeadlessCallView mLeadCallView12;

    public TextView mTvCountDown;
    public ZGLSCCallCoverView mPPTCoverView;
    public ZGLSCFileDetailView mFileDetailView;
    public ImageView mIvFileDetailFull;
    public RelativeLayout mContainerTitle;
    public LinearLayout mContainerActionWaiting;
    public ZGLSCInputView mSCInputView;
    /* 本地摄像 */
    public SurfaceViewRenderer mLocalView;
    /* 标记 */
    private ZGLScCountDownBean mCountDownBean;
    /**
     * Remembered so that resetPPTState can bring back the open-file cover later without the bean.
     */
    private boolean mIsHas;
    /**
     * Set to an empty string when no courseware is present.
     */
    private String mCurPPTId;
    /**
     * setSelfOnline reads this list to update the local user's online flag.
     */
    private List<ZGLSmallClassMemberBean> mWaitingList = new ArrayList<>();

    /* 计数器 */
    private CountDownTimer mCountDownTimer;
    /**
     * Runs the count-up runnable. cancelCountTimer clears every pending post on it.
     */
    private MessageHandler mHandler = new MessageHandler();
    /**
     * Elapsed milliseconds shown while counting up. Each runnable tick adds 1000.
     */
    private long mCountUpStart;

    /* 监听 */
    public OnLeadViewListener mOnLeadViewListener;

    public interface OnLeadViewListener {
        void onSingleClick();

        void onOpenFile();

        void onOpenTest();
    }

    public ZGLScModeLeadlessView(Context context) {
        super(context);
        init(context);
    }

    public ZGLScModeLeadlessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLScModeLeadlessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLScModeLeadlessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflated with a null parent and then added, so layout attributes on the XML root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_sc_mode_leadless, null);
        addView(view);
        mContainerStu = view.findViewById(R.id.container_stu_lead);
        mTvTitle = view.findViewById(R.id.tv_title_lead);
        mActionView = view.findViewById(R.id.action_view_lead);
        mLeadCallView1 = view.findViewById(R.id.callview_1);
        mLeadCallView2 = view.findViewById(R.id.callview_2);
        mLeadCallView3 = view.findViewById(R.id.callview_3);
        mLeadCallView4 = view.findViewById(R.id.callview_4);
        mLeadCallView5 = view.findViewById(R.id.callview_5);
        mLeadCallView6 = view.findViewById(R.id.callview_6);
        mLeadCallView7 = view.findViewById(R.id.callview_7);
        mLeadCallView8 = view.findViewById(R.id.callview_8);
        mLeadCallView9 = view.findViewById(R.id.callview_9);
        mLeadCallView10 = view.findViewById(R.id.callview_10);
        mLeadCallView11 = view.findViewById(R.id.callview_11);
        mLeadCallView12 = view.findViewById(R.id.callview_12);
        mTvCountDown = view.findViewById(R.id.tv_countdown_lead);
        mPPTCoverView = view.findViewById(R.id.ppt_cover_view_leadless);
        mFileDetailView = view.findViewById(R.id.file_detail_view);
        mFileDetailView.setIsScModeLead();
        mIvFileDetailFull = view.findViewById(R.id.file_detail_full);
        mContainerTitle = view.findViewById(R.id.container_title);
        mContainerActionWaiting = view.findViewById(R.id.container_actionwaiting);
        mSCInputView = view.findViewById(R.id.sc_input_view);

        // The loop range must match the lookup's 1 to 12 cases, because any other position returns
        // null and would fail on the first field access.
        for (int position = 1; position <= 12; position++) {
            ZGLScModeLeadlessCallView callView = getLeadlessCallViewByPosition(position);
            callView.mTvName.setTextSize(10);
            // Each tile starts with a no-stream cover labelled with its own number; tile 3, for
            // example, shows "3".
            callView.getCallView().getCoverView().showScLeadlessStateCover(true, ZGLEnumCoverState.NOSTREAM, String.valueOf(position), 6);
        }
        mPPTCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM, 5);
        mIvFileDetailFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the action container is visible the view is not in full screen, so true is
                // passed and the view enters full screen. If the container is hidden, false is
                // passed and the view leaves full screen.
                boolean full = mContainerActionWaiting.getVisibility() == View.VISIBLE;
                switchFull(full);
            }
        });
        mFileDetailView.setOnItemDoubleClickListener(new ZGLSCFileDetailView.OnItemDoubleClickListener() {
            @Override
            public void onDoubleClick(int position) {
                boolean full = mContainerActionWaiting.getVisibility() == View.VISIBLE;
                switchFull(full);
            }
        });
        // Taps on the courseware cover's state area are reported as single clicks.
        mPPTCoverView.mContainerStateCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLeadViewListener != null) {
                    mOnLeadViewListener.onSingleClick();
                }
            }
        });
    }

    public void onDestroy() {
        // 取消计时
        cancelCountTimer();
    }

    private void cancelCountTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (mHandler != null) {
            // Passing null removes every pending callback on this handler, including the count-up
            // runnable that keeps reposting itself.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /* ==================================== 设置操作 ==================================== */
    public void setListener(OnLeadViewListener listener) {
        mOnLeadViewListener = listener;
    }

    public String getPPTId() {
        return mCurPPTId;
    }

    public boolean isFullNow() {
        // This is the inverse of the check used by the toggle handlers: the view counts as full
        // screen while the action container is gone.
        return mContainerActionWaiting.getVisibility() == View.GONE;
    }

    public boolean isOverMaxPush() {
        return false;
    }

    /* 课件 */
    public void setPPTState(boolean has, ZGLLiveFileBean bean) {
        mIsHas = has;
        if (has) {
            // If has is true but the bean is null, the method returns after setting mIsHas. The
            // previous id, list and cover are left as they were.
            if (bean == null) {
                return;
            }

            mCurPPTId = bean.id;
            mFileDetailView.setIntentBean(bean, false);

            // 展示列表
            // 每次置顶
            mFileDetailView.mListView.smoothScrollToPosition(0);
            mPPTCoverView.setVisibility(View.VISIBLE);
            mPPTCoverView.showErrorCover(true, ZGLEnumCoverError.SC_COVER_OPEN);
            // The error listener is replaced on every call. Reload and resume do the same thing:
            // clear the loading state, hide the cover, show the file list and notify onOpenTest.
            mPPTCoverView.setOnCallCoverViewErrorClickListener(new ZGLSCCallCoverView.OnCallCoverViewErrorClickListener() {
                @Override
                public void onReload() {
                    mPPTCoverView.showLoading(false);
                    mPPTCoverView.setVisibility(View.GONE);
                    mFileDetailView.setVisibility(View.VISIBLE);
                    if (mOnLeadViewListener != null) {
                        mOnLeadViewListener.onOpenTest();
                    }
                }

                @Override
                public void onResume() {
                    mPPTCoverView.showLoading(false);
                    mFileDetailView.setVisibility(View.VISIBLE);
                    mPPTCoverView.setVisibility(View.GONE);
                    if (mOnLeadViewListener != null) {
                        mOnLeadViewListener.onOpenTest();
                    }
                }
            });
        } else {
            mPPTCoverView.setVisibility(View.VISIBLE);
            mPPTCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM, 5);

            mCurPPTId = "";
        }
    }

    public void resetPPTState() {
        // Only acts when courseware was set. It re-shows the open prompt and rewinds the list but
        // does not rebind the file.
        if (mIsHas) {
            mPPTCoverView.setVisibility(View.VISIBLE);

            mPPTCoverView.showErrorCover(true, ZGLEnumCoverError.SC_COVER_OPEN);

            // 每次置顶
            mFileDetailView.mListView.smoothScrollToPosition(0);
        }
    }

    /**
     * 设置当前流音量
     */
    public void setStreamVolume(int position, int volume) {
        // A position outside 1 to 12 yields null and the update is ignored. A tile whose volume
        // meter is hidden also drops the value.
        ZGLScModeLeadlessCallView view = getLeadlessCallViewByPosition(position);
        if (view != null) {
            if (view.isVolumeViewShowing()) {
                view.mVolumeView.setPercent(volume);
            }
        }
    }

    /**
     * Only stored here. A change to Waiting hides the clock the next time setCountDown runs, not
     * immediately.
     */
    private ZGLEnumScStuState mLastStuState = ZGLEnumScStuState.Listening;
    public void setStuState(ZGLEnumScStuState state) {
        mLastStuState = state;
    }

    public void setWaitingList(List<ZGLSmallClassMemberBean> list) {
        // 不做处理
    }

    public void setSelfOnline(boolean online) {
        if (!StringUtils.isEmpty(mWaitingList)) {
            for (ZGLSmallClassMemberBean bean : mWaitingList) {
                // Only entries whose uid belongs to the local user are updated.
                if (ZGLUtils.isSelfWrapper(getContext(),bean.getUid())) {
                    bean.setIsOnline(online);
                }
            }
            setWaitingList(mWaitingList);
        }
    }

    /* ==================================== 计时 ==================================== */
    public void setCountDown(ZGLScCountDownBean bean) {
        // A null bean is stored and the method returns, leaving any running timer and the current
        // text as they are.
        mCountDownBean = bean;
        if (bean == null) {
            return;
        }

        // An invalid bean, or the Waiting state below, hides the clock. Both return before
        // cancelCountTimer is reached.
        if (bean.isInvalid()) {
            showCountDown(false);
            return;
        }

        if (mLastStuState == ZGLEnumScStuState.Waiting) {
            showCountDown(false);
            return;
        }

        // 每次操作都需要先取消之前的计时任务
        cancelCountTimer();

        showCountDown(true);
        // When the clock is off, the stored duration is shown as fixed text and nothing ticks.
        if (mCountDownBean.isOff()) {
            mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(mCountDownBean.getDurationTime()));
            return;
        }

        if (mCountDownBean.isOn()) {
            // 开始 -- 这个时候重新计算要减去的时长 ，否则比当前时间大
            long currentTime = System.currentTimeMillis() - mCountDownBean.getServerTime();
            if (mCountDownBean.isUp()) {
                mCountUpStart = mCountDownBean.getDurationTime() + currentTime;
                // A stamp later than the local clock makes currentTime negative, which could push
                // the start below zero, so it is clamped to 0.
                if (mCountUpStart < 0) {
                    mCountUpStart = 0;
                }
                mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(mCountUpStart));
                startCountUpTimer();
                return;
            }

            // If nothing remains (millis of zero or less), the code falls through to show "00:00"
            // without starting a timer.
            long millis = mCountDownBean.getDurationTime() - currentTime;
            if (millis > 0) {
                mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(millis));
                startCountDownTimer(millis);
                return;
            }

            // 时间已经完成
            mTvCountDown.setText("00:00");
            return;
        }
    }

    public void showCountDown(boolean show) {
        if (mTvCountDown != null) {
            mTvCountDown.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /* 计时开始 */
    private void startCountDownTimer(long millis) {
        // 每次开始任务前先关闭计时器
        cancelCountTimer();

        // The timer ticks every 1000 ms, and each tick shows the remaining milliseconds. onFinish
        // pins the text to "00:00".
        mCountDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mTvCountDown.setText("00:00");
            }
        };
        mCountDownTimer.start();
    }

    /* 正计时开始 */
    private void startCountUpTimer() {
        // The first tick is delayed by one second because the starting value has already been
        // shown.
        mHandler.postDelayed(mCountUpRunnable, 1000);
    }

    private Runnable mCountUpRunnable = new Runnable() {
        @Override
        public void run() {
            mCountUpStart += 1000;
            mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(mCountUpStart));

            // The runnable reposts itself, so it keeps running until cancelCountTimer removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    /* =================================切换视图布局 上下=================================== */
    public void switchFull(boolean full) {
        // Full screen hides the action/waiting container, the title and the student strip. That
        // leaves the file detail area, and isFullNow reads the action container's visibility
        // afterwards.
        if (full) {
            mContainerActionWaiting.setVisibility(View.GONE);
            mContainerTitle.setVisibility(View.GONE);
            mContainerStu.setVisibility(View.GONE);
            // 图标
            mIvFileDetailFull.setImageResource(R.mipmap.zgl_ic_video_disfull);
        } else {
            mContainerActionWaiting.setVisibility(View.VISIBLE);
            mContainerTitle.setVisibility(View.VISIBLE);
            mContainerStu.setVisibility(View.VISIBLE);
            // 图标
            mIvFileDetailFull.setImageResource(R.mipmap.zgl_ic_video_full);
        }
    }

    /**
     * 刷新宽高
     */
    @Override
    public void setVisibility(int visibility) {
        // When the view becomes visible, the tiles are resized after the superclass has applied
        // the change.
        super.setVisibility(visibility);

        // 显示才重新设置
        if (visibility == VISIBLE) {
            Configuration configuration = getResources().getConfiguration();
            // Orientation is read now, before the post, and captured for the runnable.
            final boolean isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

            // 放到布局完成后计算宽高
            mContainerStu.post(new Runnable() {
                @Override
                public void run() {
                    // Portrait uses the container's width and landscape its height. Example: 800
                    // px gives a tile 200 px high and (int)(200 × 1.3) = 260 px wide.
                    int width = isPortrait ? mContainerStu.getWidth() : mContainerStu.getHeight();
                    // 高取容器的 1/4，宽为高的 1.3 倍
                    width = width / 4;

                    // All twelve tiles receive the same LayoutParams instance.
                    LayoutParams lp = new LayoutParams((int) (width * 1.3), width);
                    mLeadCallView1.setLayoutParams(lp);
                    mLeadCallView2.setLayoutParams(lp);
                    mLeadCallView3.setLayoutParams(lp);
                    mLeadCallView4.setLayoutParams(lp);
                    mLeadCallView5.setLayoutParams(lp);
                    mLeadCallView6.setLayoutParams(lp);
                    mLeadCallView7.setLayoutParams(lp);
                    mLeadCallView8.setLayoutParams(lp);
                    mLeadCallView9.setLayoutParams(lp);
                    mLeadCallView10.setLayoutParams(lp);
                    mLeadCallView11.setLayoutParams(lp);
                    mLeadCallView12.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Maps the 1-based position to a tile field and returns null for any number outside 1 to 12.
     */
    private ZGLScModeLeadlessCallView getLeadlessCallViewByPosition(int position) {
        ZGLScModeLeadlessCallView view = null;
        switch (position) {
            case 1:
                view = mLeadCallView1;
                break;
            case 2:
                view = mLeadCallView2;
                break;
            case 3:
                view = mLeadCallView3;
                break;
            case 4:
                view = mLeadCallView4;
                break;
            case 5:
                view = mLeadCallView5;
                break;
            case 6:
                view = mLeadCallView6;
                break;
            case 7:
                view = mLeadCallView7;
                break;
            case 8:
                view = mLeadCallView8;
                break;
            case 9:
                view = mLeadCallView9;
                break;
            case 10:
                view = mLeadCallView10;
                break;
            case 11:
                view = mLeadCallView11;
                break;
            case 12:
                view = mLeadCallView12;
                break;
        }
        return view;
    }
}

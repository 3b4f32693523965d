/*
 * A lead-mode classroom screen built from one inflated layout: a teacher row of five call views,
 * one student call view, a courseware panel behind a cover, a waiting-list banner and a timer.
 * Callers push state in through setStuState, setPPTState, setCountDown, setWaitingList and
 * setStreamVolume, and user taps go back out through OnLeadViewListener. The last student state is
 * shared: setCountDown hides the timer while it is Waiting, and leaving Waiting re-covers the
 * courseware. Timing runs either on a CountDownTimer or on a self-reposting runnable on mHandler,
 * and cancelCountTimer stops both. Video tile sizes are computed each time the view is made
 * visible.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLSpanUtils;
import com.pelvavex.live.util.ZGLUtils;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.SurfaceViewRenderer;

import common.AppUtils;
import common.StringUtils;
import common.MessageHandler;

/**
 * The public child-view fields are assigned once in init and used directly by other classes, so
 * layout ids and field names must stay matched.
 */
public class ZGLScModeLeadView extends LinearLayout {
    private static final String TAG = ZGLScModeLeadView.class.getSimpleName();

    public RelativeLayout mContainerTeacher, mContainerStu,
            mContainerTitle, mContainerStateWaiting, mContainerStateNoWaiting;
    public TextView mTvTitle;
    public ZGLScModeLeadCallView mLeadCallView0, mLeadCallView1, mLeadCallView2, mLeadCallView3, mLeadCallView4,
            mLeadCallViewStu;
    public TextView mTvWaiting, mTvCountDown, mTvWaiting2, mTvOpenFile;
    public LinearLayout mContainerWaiting, mContainerWaiting2, mContainerActionWaiting;
    public ImageView mIvFileDetailFull;
    public SurfaceViewRenderer mLocalView;
    public ZGLSCFileDetailView mFileDetailView;
    public ZGLSCCallCoverView mPPTCoverView;
    public ZGLSCActionView mActionView;
    public ZGLSCInputView mSCInputView;

    /**
     * Elapsed milliseconds shown by the count-up timer; set from the server state in setCountDown,
     * then raised by 1000 on each tick.
     */
    private long mCountUpStart;
    /**
     * True once setPPTState has been given a courseware file; resetPPTState does nothing while it
     * is false.
     */
    private boolean mIsHas;
    private String mCurPPTId;
    public OnLeadViewListener mOnLeadViewListener;
    /**
     * Starts as Listening, so a first setCountDown before any setStuState shows the timer.
     */
    private ZGLEnumScStuState mLastStuState = ZGLEnumScStuState.Listening;
    private CountDownTimer mCountDownTimer;
    private List<ZGLSmallClassMemberBean> mWaitingList = new ArrayList<>();
    private ZGLScCountDownBean mCountDownBean;

    /**
     * Shared by the count-up runnable and the delayed Waiting check; cancelCountTimer clears every
     * message on it, including both.
     */
    private MessageHandler mHandler = new MessageHandler();

    public ZGLScModeLeadView(Context context) {
        super(context);
        init(context);
    }

    public ZGLScModeLeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLScModeLeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLScModeLeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Stops the countdown and removes all pending handler callbacks, so at most one timer source
     * is running after any restart.
     */
    private void cancelCountTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * The layout is inflated with no parent and then added as this view's only child; every field
     * lookup below depends on ids in that layout.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_sc_mode_lead, null);
        addView(view);

        mContainerStu = view.findViewById(R.id.container_stu_lead);
        mContainerTeacher = view.findViewById(R.id.container_teacher_lead);
        mTvTitle = view.findViewById(R.id.tv_title_lead);

        mActionView = view.findViewById(R.id.action_view_lead);

        mLeadCallView0 = view.findViewById(R.id.callview_1);
        mLeadCallView1 = view.findViewById(R.id.callview_2);
        mLeadCallView2 = view.findViewById(R.id.callview_3);
        mLeadCallView3 = view.findViewById(R.id.callview_4);
        mLeadCallView4 = view.findViewById(R.id.callview_5);
        mLeadCallViewStu = view.findViewById(R.id.callview_stu);
        mTvWaiting = view.findViewById(R.id.tv_waiting_lead);
        mTvWaiting2 = view.findViewById(R.id.tv_waiting_lead_waiting);
        mContainerWaiting = view.findViewById(R.id.container_waiting);
        mContainerWaiting2 = view.findViewById(R.id.container_waiting_waiting);
        mTvCountDown = view.findViewById(R.id.tv_countdown_lead);
        mTvOpenFile = view.findViewById(R.id.tv_open_lead);
        mContainerStateWaiting = view.findViewById(R.id.container_state_waiting);
        mContainerStateNoWaiting = view.findViewById(R.id.container_state_nowaiting);
        mPPTCoverView = view.findViewById(R.id.ppt_cover_view_lead);
        mFileDetailView = view.findViewById(R.id.file_detail_view);
        // Switches the file panel into its lead-mode behaviour before any file is given to it.
        mFileDetailView.setIsScModeLead();
        mIvFileDetailFull = view.findViewById(R.id.file_detail_full);
        mContainerTitle = view.findViewById(R.id.container_title);
        mContainerActionWaiting = view.findViewById(R.id.container_actionwaiting);
        mSCInputView = view.findViewById(R.id.sc_input_view);

        // Only the five teacher-row views get the smaller name text; the student view keeps its
        // default size.
        mLeadCallView0.mTvName.setTextSize(10);
        mLeadCallView1.mTvName.setTextSize(10);
        mLeadCallView2.mTvName.setTextSize(10);
        mLeadCallView3.mTvName.setTextSize(10);
        mLeadCallView4.mTvName.setTextSize(10);

        //打开课件
        mTvOpenFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnLeadViewListener != null) {
                    mOnLeadViewListener.onOpenFile();
                }
            }
        });

        // The courseware area starts covered by the no-stream state until setPPTState supplies a
        // file.
        mPPTCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM, 5);

        //是否全屏
        mIvFileDetailFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible action bar means normal mode, so the tap enters full screen; a hidden
                // bar means the tap leaves it.
                switchFull(mContainerActionWaiting.getVisibility() == VISIBLE);
            }
        });

        //双击全屏
        mFileDetailView.setOnItemDoubleClickListener(new ZGLSCFileDetailView.OnItemDoubleClickListener() {
            @Override
            public void onDoubleClick(int position) {
                switchFull(mContainerActionWaiting.getVisibility() == VISIBLE);
            }
        });

        // A tap on the cover's state area is passed to the listener as a single click; with no
        // listener it is ignored.
        mPPTCoverView.mContainerStateCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnLeadViewListener != null) {
                    mOnLeadViewListener.onSingleClick();
                }
            }
        });
    }

    /**
     * Runs a 1-second countdown from duration; the previous timer and handler callbacks are
     * cancelled first so two timers never write the same text.
     */
    private void startCountDownTimer(long duration) {
        cancelCountTimer();
        mCountDownTimer = new CountDownTimer(duration, 1000L) {
            @Override
            public void onFinish() {
                mTvCountDown.setText("00:00");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(millisUntilFinished));
            }
        };
        mCountDownTimer.start();
    }

    /**
     * The first tick comes one second later, because setCountDown has already shown the starting
     * value.
     */
    private void startCountUpTimer() {
        mHandler.postDelayed(mCountUpRunnable, 1000L);
    }

    /**
     * Each run adds one second, updates the text and schedules itself again; it keeps running
     * until cancelCountTimer removes it.
     */
    private Runnable mCountUpRunnable = new Runnable() {
        @Override
        public void run() {
            mCountUpStart += 1000;
            mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(mCountUpStart));
            mHandler.postDelayed(this, 1000);
        }
    };

    public String getPPTId() {
        return mCurPPTId;
    }

    /**
     * Full screen is detected by the hidden action bar, the same view switchFull hides.
     */
    public boolean isFullNow() {
        return mContainerActionWaiting.getVisibility() == GONE;
    }

    /**
     * Returns true only when call views 0, 1, 3 and 4 all report that they are calling.
     */
    public boolean isOverMaxPush() {
        return mLeadCallView0.isCallingNow()
                && mLeadCallView1.isCallingNow()
                && mLeadCallView3.isCallingNow()
                && mLeadCallView4.isCallingNow();
    }

    /**
     * Must be called when the screen goes away so that no timer tick or delayed runnable reaches
     * these views afterwards.
     */
    public void onDestroy() {
        cancelCountTimer();
    }

    /**
     * Brings back the "open courseware" cover and scrolls the file list to its first page, but
     * only if a file is loaded.
     */
    public void resetPPTState() {
        if (mIsHas) {
            mPPTCoverView.setVisibility(VISIBLE);
            mPPTCoverView.showErrorCover(true, ZGLEnumCoverError.SC_COVER_OPEN);
            mFileDetailView.mListView.smoothScrollToPosition(0);
        }
    }

    /**
     * A null bean is stored and ignored, an invalid bean just hides the timer, and a valid bean is
     * shown unless the student is Waiting. Only the on state starts a timer; the off state shows
     * the stored duration as a fixed value.
     */
    public void setCountDown(ZGLScCountDownBean countDownBean) {
        this.mCountDownBean = countDownBean;
        if (mCountDownBean == null) {
            return;
        }
        if (this.mCountDownBean.isInvalid()) {
            //无效→如果在显示，才需要关闭
            showCountDown(false);

        } else {//有效→会话消息为开始状态
            if (mLastStuState == ZGLEnumScStuState.Waiting) {//候选不显示
                showCountDown(false);
            } else {
                cancelCountTimer();
                showCountDown(true);
                if (mCountDownBean.isOff()) {//结束
                    mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(mCountDownBean.getDurationTime()));
                } else if (mCountDownBean.isOn()) {//进行中
                    // Elapsed time is the local clock minus the server start time. For example, a
                    // start 5000 ms ago with a 60000 ms duration gives 65000 counting up, or 55000
                    // remaining counting down.
                    final long startTime = mCountDownBean.getServerTime();
                    long curTime = System.currentTimeMillis();
                    long timeCur = curTime - startTime;//当前已用时间
                    if (mCountDownBean.isUp()) {
                        mCountUpStart = mCountDownBean.getDurationTime() + timeCur;//当前已用时间为正向已计时+已用时间
                        // A server start time ahead of the local clock can make the sum negative,
                        // so it is clamped to zero.
                        if (mCountUpStart < 0) {
                            mCountUpStart = 0;
                        }
                        mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(mCountUpStart));
                        startCountUpTimer();
                    } else {
                        final long curTimeCount = mCountDownBean.getDurationTime() - timeCur;//当前剩余时间为倒计时-已用时间
                        // A countdown that already ran out while the message was in transit shows
                        // 00:00 and starts no timer.
                        if (curTimeCount > 0) {
                            mTvCountDown.setText(ZGLUtils.formatCountDownFromMillis(curTimeCount));
                            startCountDownTimer(curTimeCount);
                        } else {
                            mTvCountDown.setText("00:00");
                        }
                    }
                }
            }
        }

    }

    public void setListener(OnLeadViewListener listener) {
        mOnLeadViewListener = listener;
    }

    /**
     * With a file, it records the file id, loads the file into the detail panel, and shows the
     * open cover over it. A null file returns after only updating mIsHas, so the previous id
     * stays. Without a file, the no-stream cover comes back and the id is cleared to an empty
     * string.
     */
    public void setPPTState(boolean isHas, ZGLLiveFileBean liveFileBean) {
        mIsHas = isHas;
        if (mIsHas) {
            if (liveFileBean == null) {
                return;
            }
            mCurPPTId = liveFileBean.id;
            mFileDetailView.setIntentBean(liveFileBean, false);
            mFileDetailView.mListView.smoothScrollToPosition(0);
            mPPTCoverView.setVisibility(View.VISIBLE);
            mPPTCoverView.showErrorCover(true, ZGLEnumCoverError.SC_COVER_OPEN);
            // A fresh listener replaces the old one on each call. Reload and resume both remove
            // the cover, show the file panel and report onOpenTest.
            mPPTCoverView.setOnCallCoverViewErrorClickListener(new ZGLSCCallCoverView.OnCallCoverViewErrorClickListener() {
                @Override
                public void onReload() {
                    mPPTCoverView.showLoading(false);
                    mPPTCoverView.setVisibility(View.GONE);
                    mFileDetailView.setVisibility(VISIBLE);

                    if (mOnLeadViewListener != null) {
                        mOnLeadViewListener.onOpenTest();
                    }
                }

                @Override
                public void onResume() {
                    mPPTCoverView.showLoading(false);
                    mFileDetailView.setVisibility(VISIBLE);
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

    /**
     * Changes, in place, the online flag of each waiting entry whose uid is this user, then
     * redraws the banner from the same list.
     */
    public void setSelfOnline(boolean isOnline) {
        //更新自己的在线状态
        if (!StringUtils.isEmpty(mWaitingList)) {
            for (ZGLSmallClassMemberBean classMemberBean : mWaitingList) {
                if (ZGLUtils.isSelfWrapper(getContext(), classMemberBean.getUid())) {
                    classMemberBean.setIsOnline(isOnline);
                }
            }

            setWaitingList(mWaitingList);
        }
    }

    /**
     * Maps a stream index to a call view: 5 goes to the student view, 4 to view 4, 3 to view 0, 2
     * to view 3, 1 to view 1 and 0 to view 2. The volume is applied only if that view's volume
     * indicator is showing. Any other index does nothing.
     */
    public void setStreamVolume(int index, int volume) {
        ZGLScModeLeadCallView callview = null;
        switch (index) {
            case 5:
                if (mLeadCallViewStu.isVolumeViewShowing()) {
                    callview = mLeadCallViewStu;
                }
                break;
            case 4:
                if (mLeadCallView4.isVolumeViewShowing()) {
                    callview = mLeadCallView4;
                }
                break;
            case 3:
                if (mLeadCallView0.isVolumeViewShowing()) {
                    callview = mLeadCallView0;
                }
                break;
            case 2:
                if (mLeadCallView3.isVolumeViewShowing()) {
                    callview = mLeadCallView3;
                }
                break;
            case 1:
                if (mLeadCallView1.isVolumeViewShowing()) {
                    callview = mLeadCallView1;
                }
                break;
            case 0:
                if (mLeadCallView2.isVolumeViewShowing()) {
                    callview = mLeadCallView2;
                }
                break;
            default:
                break;
        }
        if (callview != null) {
            callview.mVolumeView.setPercent(volume);
        }
    }

    /**
     * Listening, Doing and Vice all show the video areas, enable the action stage and re-cover the
     * courseware when coming from Waiting. Waiting hides them and the timer. Any value not matched
     * only updates the stored state.
     */
    public void setStuState(ZGLEnumScStuState stuState) {
        if (ZGLEnumScStuState.Listening == stuState) {
            mContainerTeacher.setVisibility(VISIBLE);
            mContainerStu.setVisibility(VISIBLE);
            mContainerStateWaiting.setVisibility(GONE);
            mContainerStateNoWaiting.setVisibility(VISIBLE);
            mActionView.setActionStageEnabled(true);

            if (mLastStuState == ZGLEnumScStuState.Waiting) {
                resetPPTState();
            }
        } else if (ZGLEnumScStuState.Doing == stuState) {
            mContainerTeacher.setVisibility(VISIBLE);
            mContainerStu.setVisibility(VISIBLE);
            mContainerStateWaiting.setVisibility(GONE);
            mContainerStateNoWaiting.setVisibility(VISIBLE);
            mActionView.setActionStageEnabled(true);

            if (mLastStuState == ZGLEnumScStuState.Waiting) {
                resetPPTState();
            }
        } else if (ZGLEnumScStuState.Vice == stuState) {
            mContainerTeacher.setVisibility(VISIBLE);
            mContainerStu.setVisibility(VISIBLE);
            mContainerStateWaiting.setVisibility(GONE);
            mContainerStateNoWaiting.setVisibility(VISIBLE);
            mActionView.setActionStageEnabled(true);

            if (mLastStuState == ZGLEnumScStuState.Waiting) {
                resetPPTState();
            }
        } else if (ZGLEnumScStuState.Waiting == stuState) {
            mContainerTeacher.setVisibility(GONE);
            mContainerStu.setVisibility(GONE);
            mContainerStateWaiting.setVisibility(VISIBLE);
            mContainerStateNoWaiting.setVisibility(GONE);
            showCountDown(false);

            // The stage is disabled after 500 ms and only if the state is still Waiting, so a
            // quick switch to another state keeps it enabled.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLastStuState == ZGLEnumScStuState.Waiting) {
                        mActionView.setActionStageEnabled(false);
                    }
                }
            }, 500L);
        }
        // Updated last so that the branches above compare against the previous state; the delayed
        // check reads this new value.
        mLastStuState = stuState;
    }

    /**
     * Each time the view becomes visible, it recomputes the tile sizes from the container sizes
     * under the current orientation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            ZGLLogUtils.eas(TAG, "device : " + AppUtils.getScreenWidth(getContext())
                    + " , " + AppUtils.getScreenHeight(getContext()));

            //老师视频流尺寸
            mContainerTeacher.post(new Runnable() {
                @Override
                public void run() {
                    int width = 0;
                    if (isPortrait) {
                        //竖屏 width取容器宽度 视频宽高比1.3:1
                        width = mContainerTeacher.getWidth();
                    } else {
                        //横屏 width取容器高度 视频宽高比1.3:1
                        width = mContainerTeacher.getHeight();
                    }
                    ZGLLogUtils.eas(TAG, "size: " + mContainerTeacher.getHeight() + ", " + mContainerTeacher.getWidth());
                    // With a base of 100 px, each teacher tile is 130 px wide and 100 px high, and
                    // the row container is set to that 100 px height.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (width * 1.3), width);
                    mLeadCallView0.setLayoutParams(lp);
                    //间隔1dp
                    lp = new LinearLayout.LayoutParams((int) (width * 1.3), width);
                    lp.leftMargin = AppUtils.dp2px(getContext(), 1);
                    mLeadCallView1.setLayoutParams(lp);
                    mLeadCallView2.setLayoutParams(lp);
                    mLeadCallView3.setLayoutParams(lp);
                    mLeadCallView4.setLayoutParams(lp);
                    //父布局
                    mContainerTeacher.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                }
            });

            //学生视频流尺寸
            mContainerStu.post(new Runnable() {
                @Override
                public void run() {
                    int height = 0;
                    if (isPortrait) {
                        //竖屏 height取容器高度 视频宽高比10:7
                        height = mContainerStu.getHeight();
                    } else {
                        //横屏 height取容器宽度 视频宽高比10:7
                        height = mContainerStu.getWidth();
                    }
                    ZGLLogUtils.eas(TAG, "size: " + mContainerStu.getHeight() + ", " + mContainerStu.getWidth());
                    // With a base of 200 px, the student tile is 200 px wide and 140 px high.
                    mLeadCallViewStu.setLayoutParams(new LinearLayout.LayoutParams(height, (int) (height * 0.7)));
                }
            });
        }
    }

    /**
     * The list reference is kept, not copied, so setSelfOnline can edit it later. An empty list
     * hides both banners and clears their text.
     */
    public void setWaitingList(List<ZGLSmallClassMemberBean> list) {
        mWaitingList = list;
        if (StringUtils.isEmpty(list)) {
            mContainerWaiting.setVisibility(GONE);
            mTvWaiting.setText("");
            mContainerWaiting2.setVisibility(GONE);
            mTvWaiting2.setText("");
        } else {
            ZGLSpanUtils spanUtils = new ZGLSpanUtils(getContext());
            for (ZGLSmallClassMemberBean bean : list) {
                // Offline names get the (离线) suffix and are coloured, using the highlight for this
                // user and white for others; online names are highlighted only for this user.
                if (bean.isStateOffline()) {
                    if (!StringUtils.isEmpty(bean.nickname)) {
                        spanUtils.append(bean.nickname + "(离线)");
                        spanUtils.setForegroundColor(bean.isSelf(getContext()) ?
                                getResources().getColor(R.color.color_FF8F68) : getResources().getColor(android.R.color.white));
                    } else {
                        // An entry with an empty nickname is skipped with no separator, so it
                        // leaves no empty slot in the text.
                        continue;
                    }
                } else {
                    if (bean.isSelf(getContext())) {
                        if (!StringUtils.isEmpty(bean.nickname)) {
                            spanUtils.append(bean.nickname)
                                    .setForegroundColor(getResources().getColor(R.color.color_FF8F68));
                        } else {
                            continue;
                        }
                    } else {
                        if (!StringUtils.isEmpty(bean.nickname)) {
                            spanUtils.append(bean.nickname);
                        } else {
                            continue;
                        }
                    }
                }
                // Every shown name is followed by 、, so the text always ends with one extra
                // separator.
                spanUtils.append("、");
            }

            SpannableStringBuilder spannableStringBuilder = spanUtils.create();
            if (spannableStringBuilder.length() > 0) {
                // Drops the trailing separator, so names A and B give "A、B". The same text goes to
                // both banners, the waiting-state one and the normal one.
                spannableStringBuilder.delete(spannableStringBuilder.length() - 1, spannableStringBuilder.length());
                mTvWaiting.setText(spannableStringBuilder);
                mContainerWaiting.setVisibility(VISIBLE);
                mTvWaiting2.setText(spannableStringBuilder);
                mContainerWaiting2.setVisibility(VISIBLE);
            }

        }
    }

    public void showCountDown(boolean isShow) {
        mTvCountDown.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Full mode hides the action bar, the title and both video rows, so only the courseware stays
     * visible; the button icon flips to match.
     */
    public void switchFull(boolean isFull) {
        if (isFull) {
            mContainerActionWaiting.setVisibility(GONE);
            mContainerTitle.setVisibility(GONE);
            mContainerTeacher.setVisibility(GONE);
            mContainerStu.setVisibility(GONE);

            mIvFileDetailFull.setImageResource(R.mipmap.zgl_ic_video_disfull);

        } else {
            mContainerActionWaiting.setVisibility(VISIBLE);
            mContainerTitle.setVisibility(VISIBLE);
            mContainerTeacher.setVisibility(VISIBLE);
            mContainerStu.setVisibility(VISIBLE);

            mIvFileDetailFull.setImageResource(R.mipmap.zgl_ic_video_full);
        }
    }

    /**
     * onOpenFile comes from the open-courseware text, onOpenTest from the cover's reload or
     * resume, and onSingleClick from a tap on the cover.
     */
    public interface OnLeadViewListener {
        void onOpenFile();

        void onOpenTest();

        void onSingleClick();
    }
}

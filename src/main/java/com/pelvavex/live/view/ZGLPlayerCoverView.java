/*
 * Draws the overlay layers above a live or playback video and moves between them: title bar with
 * progress bar, loading spinner, error panel, state panel, pause ad, speed sheet and audio-only
 * background. Callers push state in through setTypeLive, setPlayEnabled, setSeekBarTime,
 * showLoading, showErrorCover and showStateCover, and user actions go back out through
 * IPlayerCoverViewClickListener and IPlayerCoverViewPlaybackListener. Showing the error, state or
 * loading panel hides the other panels, so at most one of them is on screen after any of these
 * calls. One MessageHandler runs the auto-hide of the title and progress bar, restarted on each
 * click, seek or show while not in full screen. The pause state decides whether the ad slot is
 * filled or cleared, and in the room the speed choice is shared through a static field of
 * ZGLLiveActivity.
 */
package com.pelvavex.live.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLSpeedRateAdapter;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLSpeedRateBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.ZGLAdManager;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLNetSpeed;
import com.pelvavex.live.util.ZGLNetSpeedTimer;
import com.pelvavex.live.util.ZGLUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import common.AppUtils;
import common.EventMessage;
import common.EventBus2;
import common.StringUtils;
import common.MessageHandler;
import common.HandlerCallback;

/**
 * 直播、回放播放器覆盖控件
 **/
public class ZGLPlayerCoverView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = ZGLPlayerCoverView.class.getSimpleName();
    /**
     * Message code for the delayed auto-hide; each place that re-arms it first clears the
     * handler's queue, so only one hide is ever pending.
     */
    private static final int MSG_WHAT_HIDE = 0x01;
    /**
     * Milliseconds before the title and progress bar hide themselves when not in full screen.
     */
    public static final int DELAY = 5000;

    public RelativeLayout mContainerCapture;
    public RelativeLayout mCaptureWrap;
    public TextView mTvCaptureOk;


    public RelativeLayout mContainerLoading;
    public ImageView mIvLoading;
    public Animation mLoadingAnimator;
    public TextView mTvTrans;
    public TextView mTvLoading;
    public TextView mTvLoadingDesc;
    public boolean mIsPlaybackLocal = false;

    public LinearLayout mContainerProgress;
    public TextView mTvTimeBegin, mTvTimeEnd;
    public SeekBar mSeekBar;
    public ImageView mIvPlayPause;
    public ImageView mIvPlayPauseAnim;
    public TextView mTvReplay;
    public ImageView mIvInfoFull;
    public RelativeLayout mContainerInfoCover;
    public FrameLayout mContainerErrorPlay;

    public LinearLayout mContainerErrorCover;
    public LinearLayout mContainerStateCover;
    public TextView mTvErrorDesc;
    public ImageView mIvState;
    public TextView mTvStateDesc;
    public View mErrorLineWeight;
    public ImageView mIvMini;
    private boolean isMini;

    public ZGLWbTitleView mTitleView;
    public ZGLScrollUIView mScrollUIView;
    private ZGLPlayerCoverMiniView mMiniView;
    public TextView mTvErrorPlay;
    public TextView mTvCallTip;
    public LinearLayout mContainerSb;

    /**
     * True from showLoading(true) until showLoading(false); while it is set, setPipSeekBarTime
     * ignores updates and the mini button does nothing.
     */
    public boolean mIsShowLoading;
    /**
     * True only while the user holds the seek bar thumb; it stops setSeekBarTime from moving the
     * thumb under the finger and lets onProgressChanged report the drag.
     */
    public boolean mIsSeekBarChanging;

    public boolean mIsPlayerRender;

    /**
     * 当前播放时间及总时长
     */
    private long mSeekBarCurTime;
    /**
     * Total length in milliseconds used to turn the 0 to 100 bar position into a time; it is set
     * only by the seek bar setters for PLAYBACK and SC_PLAYBACK.
     */
    private long mSeekBarTotalTime;

    /**
     * Once playback has finished, the play button asks for a replay instead of toggling play and
     * pause.
     */
    private boolean mIsFinished;
    /**
     * Starts true because the layout inflates with the title and progress bar shown;
     * toggleInfoCover flips it.
     */
    private boolean mIsInfoShowing = true;
    private boolean mIsScrollUIShowing;
    private boolean mIsFull = false;
    /**
     * Set by the standalone player view (ZGLVideoPlayerView): no mini button, and its speed sheet
     * keeps its own choice instead of the room's (ZGLLiveActivity.sCurSpeedRatePos).
     */
    public boolean mIsStandalone;
    /**
     * Set by ZGLVideoPlayerView.hideFullBtn: the full-screen button stays hidden.
     */
    public boolean mIsFullHidden;
    //默认为播放
    private boolean mIsPlaying = true;
    /**
     * While true, the hide message does nothing, so the title bar stays up.
     */
    private boolean mIsHideInfoCoverDelayed;
    /**
     * Background behind an audio-only file; made on the first setMp3Bg, under every other layer.
     */
    public ImageView mIvMp3Bg;

    /**
     * Null until setTypeLive, and then every playback-only branch treats the cover as
     * non-playback.
     */
    private ZGLEnumVideoType mTypeLive;

    //播放器是否挂载（播放时要同时显示顶部信息栏和进度条）
    public boolean mIsPlayerRendered;

    private IPlayerCoverViewClickListener mClickListener;
    private IPlayerCoverViewPlaybackListener mPlaybackListener;
    private OnToggleInfoCoverListener mOnToggleInfoCoverListener;
    /**
     * Second toggle listener: showInfoCover tells it the new state, while the first listener hears
     * only user toggles, and it hears the old state.
     */
    private OnToggleInfoCoverListener mOnToggleInfoCoverListener2;

    private ZGLNetSpeedTimer mNetSpeedTimer;
    /**
     * The first loading screen gets the cover image as its background; later ones keep the video
     * visible behind the spinner.
     */
    private boolean mIsFirstShowLoading = true;

    public LinearLayout mContainerRate;
    public ZGLSpeedRateAdapter mSpeedRateAdapter;
    public RecyclerView mRvRate;
    //点击速率框空白处隐藏
    public View mViewRateEmpty;
    /**
     * Holds the single pause ad view; its largest size follows the screen width and full-screen
     * state (see setIsFull).
     */
    public ZGLMaxSizeRelativeLayout mAdContainer;
    public RelativeLayout mAdRoot;

    /**
     * 点击视频显示/隐藏蒙层
     */
    public interface OnToggleInfoCoverListener {
        void onToggle(boolean isInfoShowing);
    }

    /**
     * 外部对播放器点击的回调
     */
    public interface IPlayerCoverViewClickListener {
        void onFull(boolean isFull);

        void onReload();

        void onResume();

        void onTitleShow(boolean isShow);

        void onMini();

        void onCapture();

        /**
         * The title bar's back arrow, when no screen has set its own title listener.
         */
        default void onBack() {
        }
    }

    public interface IPlayerCoverViewPlaybackListener {
        void onProgress(boolean fromUser, int progress, long curTime);

        void onPlay();

        void onPause();

        void onRePlay();

        void onSpeedRate(float speedNo, String speedDesc);
    }

    private final HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            // Runs on the handler's thread for both the auto-hide message and the speed text
            // message.
            switch (msg.what) {
                case MSG_WHAT_HIDE:
                    // Full screen never hides on a timer, and neither does a hide held by
                    // setHideInfoCoverDelayed(true).
                    if (!mIsFull && !mIsHideInfoCoverDelayed) {
                        hideInfoCover();
                    }
                    break;
                case 101010:
                    // initNetSpeed hands this handler to the speed timer; a message with this code
                    // carries a string shown as a rate with a KB/s suffix.
                    String obj = (String) msg.obj;
                    mTvLoading.setText(obj + "KB/s");
                    break;
            }
        }
    };
    /**
     * Every removeCallbacksAndMessages(null) in this class clears all pending messages on this
     * handler, speed text included, not only the hide message.
     */
    private final MessageHandler mHandlerHolder = new MessageHandler(mOnReceiveMessageListener);

    public ZGLPlayerCoverView(Context context) {
        super(context);
        init(context);
    }

    public ZGLPlayerCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLPlayerCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLPlayerCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 根据播放状态显示或移除广告
     */
    private synchronized void handleAdView() {
        handleAdViewImpl();
    }

    /**
     * Keeps the ad in step with playback: a pause asks the ad manager for an ad and shows the
     * title, while playing removes any ad at once.
     */
    private void handleAdViewImpl() {
        //暂停时显示广告，继续播放时去掉广告
        if (!mIsPlaying) {
            // An ad is requested only when the fragment's full-screen flag matches this cover's
            // and the cover is not in mini mode, so a mismatched or mini cover shows none. The
            // requested width is half the screen, e.g. 540 on a 1080 wide screen.
            if (ZGLPlayerPortraitFragment.mIsFullScreen == mIsFull && !isMini) {
                ZGLAdManager.getInstance().invokeAdCreate(AppUtils.getScreenWidth(getContext()) / 2);
            }
            //暂停时必定要在顶部显示title
            showInfoCover(true);
        } else {
            // Clearing the container makes hasAdView false until setAdView adds a view again.
            mAdRoot.setVisibility(GONE);
            mAdContainer.removeAllViews();
        }
    }

    private void hideSpeedRateCover() {
        // Slides the sheet right by one screen width, back to where init placed it, and marks it
        // GONE only when the slide ends.
        mContainerRate.animate()
                .translationX(AppUtils.getScreenWidth(getContext()))
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mContainerRate.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Inflates the layout, binds every view, wires the click, touch and seek listeners and builds
     * the speed list; all four constructors call it, so every field is bound before any public
     * method runs.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_player_cover, null);
        // The width -1 is MATCH_PARENT, so the inflated layout fills this view both ways.
        addView(view, new LayoutParams(-1, LayoutParams.MATCH_PARENT));

        mContainerLoading = (RelativeLayout) findViewById(R.id.container_loading);
        mContainerProgress = (LinearLayout) findViewById(R.id.container_info);
        mContainerCapture = (RelativeLayout) findViewById(R.id.container_capture);
        mCaptureWrap = (RelativeLayout) findViewById(R.id.wrap_capture);
        mTvCaptureOk = (TextView) findViewById(R.id.tv_capture_ok);


        mContainerInfoCover = (RelativeLayout) findViewById(R.id.container_info_cover);
        mContainerStateCover = (LinearLayout) findViewById(R.id.container_state);
        mContainerErrorCover = (LinearLayout) findViewById(R.id.container_error);
        mTvStateDesc = (TextView) findViewById(R.id.tv_state_desc);
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mTvErrorDesc = (TextView) findViewById(R.id.tv_error_desc);
        mErrorLineWeight = findViewById(R.id.line_error);
        mContainerErrorPlay = (FrameLayout) findViewById(R.id.container_error_play);
        mTvErrorPlay = (TextView) findViewById(R.id.tv_error_play);

        mIvInfoFull = (ImageView) findViewById(R.id.iv_full);
        mTitleView = (ZGLWbTitleView) findViewById(R.id.title_view);
        // A screen that sets its own title listener replaces this one; without it, back and the
        // speed button of the title bar act on this cover.
        mTitleView.setListener(new ZGLWbTitleView.OnWbTitleRightViewClickListener() {
            @Override
            public void onWbOnly(boolean enabled) {

            }

            @Override
            public void onShowSpeedRateView() {
                showSpeedRateCover();
            }

            @Override
            public void onEvaluateDone() {

            }

            @Override
            public void onActionBack() {
                if (mClickListener != null) {
                    mClickListener.onBack();
                }
            }

            @Override
            public void onActionMore() {

            }
        });

        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        mTvLoadingDesc = (TextView) findViewById(R.id.tv_loading_desc);
        mIvMini = (ImageView) findViewById(R.id.iv_mini);
        mMiniView = (ZGLPlayerCoverMiniView) findViewById(R.id.view_mini);
        mTvTrans = (TextView) findViewById(R.id.tv_trans);
        mTvCallTip = (TextView) findViewById(R.id.tv_call);
        mIvPlayPauseAnim = (ImageView) findViewById(R.id.iv_play_pause_anim);

        mAdRoot = (RelativeLayout) findViewById(R.id.ad_root);
        mAdContainer = (ZGLMaxSizeRelativeLayout) findViewById(R.id.ad_container);
        mAdContainer.setMaxWidth(AppUtils.getScreenWidth(getContext()) * 2 / 3);
        mAdContainer.setMaxHeight(AppUtils.getScreenWidth(getContext()) / 2);

        mCaptureWrap.setOnClickListener(this);
        mIvInfoFull.setOnClickListener(this);
        mTvErrorPlay.setOnClickListener(this);
        mContainerLoading.setOnClickListener(this);
        mIvMini.setOnClickListener(this);
        // A tap on the state panel toggles the title bar on ACTION_UP only, so one tap toggles
        // once.
        mContainerStateCover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleInfoCover();
                }
                // When not mini the panel consumes the touch; in mini mode it returns false, so
                // the event reaches the views and parents behind it.
                return !isMini;
            }
        });
        mContainerErrorCover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleInfoCover();
                }
                return !isMini;
            }
        });

        // The spin animation is loaded once and reused by every later showLoading call; the linear
        // interpolator gives a constant spin speed.
        if (mLoadingAnimator == null) {
            mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            mLoadingAnimator.setInterpolator(new LinearInterpolator());
        }
        mIvLoading.startAnimation(mLoadingAnimator);

        mContainerSb = (LinearLayout) findViewById(R.id.container_seekbar);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mTvTimeBegin = (TextView) findViewById(R.id.tv_time_begin);
        mTvTimeEnd = (TextView) findViewById(R.id.tv_time_end);
        mTvTimeEnd.setOnClickListener(this);
        mIvPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        mTvReplay = (TextView) findViewById(R.id.tv_replay);

        mScrollUIView = (ZGLScrollUIView) findViewById(R.id.view_scrollui);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar position is treated as a percentage of the total, e.g. progress 25 with
                // a total of 600000 ms gives 150000 ms.
                long curTime = (long) (progress * mSeekBarTotalTime / 100f);
                // Only a drag in progress is reported, with fromUser false, so updates from
                // setSeekBarTime do not echo back to the listener.
                if (mIsSeekBarChanging) {
                    mTvTimeBegin.setText(ZGLUtils.formatFromMills(curTime));
                    if (mPlaybackListener != null) {
                        mPlaybackListener.onProgress(false, progress, curTime);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ZGLLogUtils.eas(TAG, "onStartTrackingTouch");
                mIsSeekBarChanging = true;
                // Clearing the queue keeps the title bar from hiding while the thumb is held.
                mHandlerHolder.removeCallbacksAndMessages(null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ZGLLogUtils.eas(TAG, "onStopTrackingTouch" + seekBar.getProgress());
                mIsSeekBarChanging = false;
                mHandlerHolder.removeCallbacksAndMessages(null);
                // On release the hide timer restarts, and the listener gets the final position
                // with fromUser true; this is the point where a seek is expected to happen.
                mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
                if (mPlaybackListener != null) {
                    mPlaybackListener.onProgress(true, seekBar.getProgress(), (long) (seekBar.getProgress() * mSeekBarTotalTime / 100f));
                }
            }
        });
        mIvPlayPause.setOnClickListener(this);
        mTvReplay.setOnClickListener(this);

        //速率选择
        mContainerRate = (LinearLayout) view.findViewById(R.id.container_rate);
        mViewRateEmpty = view.findViewById(R.id.view_rate_empty);
        mRvRate = (RecyclerView) view.findViewById(R.id.rv_rate);

        // Parks the speed sheet one screen width to the right, off screen, until
        // showSpeedRateCover slides it in.
        mContainerRate.setX(AppUtils.getScreenWidth(getContext()));

        mViewRateEmpty.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvRate.setLayoutManager(linearLayoutManager);
        final List<ZGLSpeedRateBean> speedRateBeanList = ZGLUtils.getSpeedRateList();
        mSpeedRateAdapter = new ZGLSpeedRateAdapter(getContext(), speedRateBeanList);
        mRvRate.setAdapter(mSpeedRateAdapter);
        // Position 1 is highlighted by default, before any choice is made.
        mSpeedRateAdapter.setCurPosition(1);
        mSpeedRateAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int sCurSpeedRatePos, long id) {
                // A negative position means no item; it is ignored before any state changes.
                if (sCurSpeedRatePos < 0) {
                    return;
                }
                try {
                    // In the room the choice is stored in the activity's static field so
                    // showSpeedRateCover can restore it.
                    if (!mIsStandalone) {
                        ZGLLiveActivity.sCurSpeedRatePos = sCurSpeedRatePos;
                    }
                    mSpeedRateAdapter.setCurPosition(sCurSpeedRatePos);
                    hideSpeedRateCover();
                    if (mPlaybackListener != null) {
                        // The rate number comes from the adapter and the description from the list
                        // it was built with; any exception in this block, such as an index out of
                        // range, is caught and dropped.
                        mPlaybackListener.onSpeedRate(mSpeedRateAdapter.getItem(sCurSpeedRatePos).speedRateNo, speedRateBeanList.get(sCurSpeedRatePos).speedRateDesc);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Plays a short play or pause icon burst: it grows from half to double size over 200 ms, shows
     * at the start and is removed at the end.
     */
    private void setPlayAnim(boolean isPlay) {
        mIvPlayPauseAnim.setImageResource(isPlay ? R.mipmap.zgl_ic_video_play : R.mipmap.zgl_ic_video_pause);
        mIvPlayPauseAnim.setScaleX(.5f);
        mIvPlayPauseAnim.setScaleY(.5f);
        mIvPlayPauseAnim.animate()
                .scaleX(2)
                .scaleY(2)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIvPlayPauseAnim.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIvPlayPauseAnim.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    public LinearLayout getContainerProgress() {
        return mContainerProgress;
    }

    public ZGLPlayerCoverMiniView getMiniView() {
        return mMiniView;
    }

    public ZGLScrollUIView getScrollUIView() {
        return mScrollUIView;
    }

    public long getSeekBarCurTime() {
        return mSeekBarCurTime;
    }

    public long getSeekBarTotalTime() {
        return mSeekBarTotalTime;
    }

    public ZGLWbTitleView getTitleView() {
        return mTitleView;
    }

    public ImageView getIvBack() {
        return mTitleView.mIvBack;
    }

    public ImageView getIvInfoFull() {
        return mIvInfoFull;
    }

    /**
     * Reads the loading layer's visibility, so it reflects the layer as it is on screen.
     */
    public boolean isLoadingNow() {
        // Reads the layer's real visibility rather than mIsShowLoading, so showLoading(String)
        // also counts.
        return mContainerLoading.getVisibility() == View.VISIBLE;
    }

    public boolean isErrorNow() {
        return mContainerErrorCover.getVisibility() == View.VISIBLE;
    }

    // 设置倍速列表的横竖屏状态
    public void setOrientationLand(boolean isLand) {
        mSpeedRateAdapter.setOrientationLand(isLand);
    }

    public void setLoadingAnim() {
        if (mLoadingAnimator != null) {
            mIvLoading.startAnimation(mLoadingAnimator);
        }
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTitleView.setRoomName(title);
    }

    /**
     * Creates the audio background on first use and inserts it at index 0, under the inflated
     * layout, so every other layer draws over it.
     */
    private ImageView getMp3Bg() {
        if (mIvMp3Bg == null) {
            mIvMp3Bg = new ImageView(getContext());
            mIvMp3Bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mIvMp3Bg, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return mIvMp3Bg;
    }

    public void setMp3Bg(String url) {
        try {
            getMp3Bg().setVisibility(VISIBLE); // 显示 mp3 的背景
            // Glide is given the application context, so the load is not tied to the activity's
            // lifecycle; exceptions from the load are printed and dropped.
            Glide.with(getContext().getApplicationContext()).load(url).into(mIvMp3Bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMp3Bg(Bitmap resBitmap) {
        try {
            getMp3Bg().setVisibility(VISIBLE); // 显示 mp3 的背景
            Glide.with(getContext().getApplicationContext()).load(resBitmap).into(mIvMp3Bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMp3Bg(int resId) {
        try {
            getMp3Bg().setVisibility(VISIBLE); // 显示 mp3 的背景
            Glide.with(getContext().getApplicationContext()).load(resId).into(mIvMp3Bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasAdView() {
        // An ad counts only while its root is visible and the container has a child.
        return mAdRoot.getVisibility() == VISIBLE && mAdContainer.getChildCount() > 0;
    }

    public void hideAll() {
        hideInfoCover();
        hideErrorCover();
        hideStateCover();
    }

    public void hideErrorCover() {
        showErrorCover(false, null);
    }

    public void hideInfoCover() {
        showInfoCover(false);
    }

    public void hideMini() {
        mIvMini.setVisibility(View.GONE);
    }

    public void hideStateCover() {
        showStateCover(false, null);
    }

    /**
     * Starts a timer that gets this cover's handler; call stopNetSpeed or onDestroy to end it,
     * since calling this again replaces the reference to a running timer.
     */
    public void initNetSpeed() {
        mNetSpeedTimer = new ZGLNetSpeedTimer(getContext(), new ZGLNetSpeed(), mHandlerHolder)
                .setDelayTime(1000)
                .setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * 非全屏时，点击后延时自动隐藏title等
     */
    @Override
    public void onClick(View v) {
        // Each click first posts a hide-keyboard event on the app bus, whichever view was tapped.
        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
        if (!mIsFull) {
            // Outside full screen, any click restarts the 5000 ms countdown to hide the title bar.
            mHandlerHolder.removeCallbacksAndMessages(null);
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
        }
        int id = v.getId();
        if (id == R.id.iv_full) {
            if (mClickListener != null) {
                mClickListener.onFull(mIsFull);
            }
        } else if (id == R.id.tv_error_play) {
            // Offline, a retry is refused with a toast unless the file is local, and the loading
            // layer is not shown.
            if (!AppUtils.isNetworkConnected(getContext()) && !mIsPlaybackLocal) {
                //无网络
                AppUtils.showToast(getContext(), R.string.net_off);
                return;
            }
            if (mClickListener != null) {
                final Object tag = mTvErrorPlay.getTag();
                // The tag holds the string id that showErrorCover set with the button text; a tag
                // that is not an Integer counts as 0 and falls to reload.
                final int resId = tag instanceof Integer ? (Integer) tag : 0;
                if (resId == R.string.zgl_player_cover_reload) {
                    mClickListener.onReload();
                } else if (resId == R.string.zgl_player_cover_resume) {
                    mClickListener.onResume();
                } else {
                    mClickListener.onReload();
                }
                // The loading layer is shown only when a click listener exists, and it hides the
                // error panel.
                showLoading(true);
            }
        } else if (id == R.id.container_error
                || id == R.id.container_state
                || id == R.id.container_loading) {
            toggleInfoCover();
        } else if (id == R.id.iv_play_pause) {
            // Computes the wanted state but does not change mIsPlaying; only setPlayEnabled
            // changes it, so the icon flips only when the owner reports the new state back.
            boolean isPlay = !mIsPlaying;
            if (mPlaybackListener != null) {
                // After the end of playback the button means replay, whatever mIsPlaying is.
                if (mIsFinished) {
                    mPlaybackListener.onRePlay();
                } else {
                    if (isPlay) {
                        mPlaybackListener.onPlay();
                    } else {
                        mPlaybackListener.onPause();
                    }
                }
            }
        } else if (id == R.id.tv_replay) {
            if (mPlaybackListener != null) {
                mPlaybackListener.onRePlay();
            }
        } else if (id == R.id.view_rate_empty) {
            hideSpeedRateCover();
        } else if (id == R.id.iv_mini) {
            //如果在刷新loading，则不切换；快速重复点击时也不切换
            if (!mIsShowLoading && !AppUtils.isFastClick()) {
                // Runs only when no loading is showing and the click is not a fast repeat.
                if (mClickListener != null) {
                    mClickListener.onMini();
                }
            }
        } else if (id == R.id.wrap_capture) {
            if (mClickListener != null) {
                mClickListener.onCapture();
            }
        }
    }

    /**
     * Clears every pending hide and speed message, stops the speed timer and tells the ad manager
     * to tear down; no further messages reach this view after it.
     */
    public void onDestroy() {
        if (mHandlerHolder != null) {
            mHandlerHolder.removeCallbacksAndMessages(null);
        }
        stopNetSpeed();
        ZGLAdManager.getInstance().invokeAdDestroy();
    }

    public void setAdClose() {
        mAdRoot.setVisibility(GONE);
        mAdContainer.removeAllViews();
        // Unlike onDestroy, a closed ad calls destroy on the manager, and the title bar comes back
        // at once.
        ZGLAdManager.getInstance().destroy();
        showInfoCover(true);
    }

    /**
     * Adds the ad only while paused; while playing or with a null view the call does nothing.
     */
    public void setAdView(View view) {
        if (mIsPlaying || view == null) {
            return;
        }
        // A View can have only one parent, so it is detached first; adding it while attached
        // elsewhere would throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mAdContainer.removeAllViews();
        mAdContainer.addView(view);
        mAdRoot.setVisibility(VISIBLE);
        // Marks in the shared ad manager that an ad has been shown.
        ZGLAdManager.getInstance().setHasAdShown(true);
    }

    public void setClickListener(IPlayerCoverViewClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setHideInfoCoverDelayed(boolean isDelayed) {
        mIsHideInfoCoverDelayed = isDelayed;
        // Clears the queue in both cases; with false and not full screen a fresh 5000 ms hide is
        // queued.
        mHandlerHolder.removeCallbacksAndMessages(null);
        if (!mIsHideInfoCoverDelayed && !mIsFull) {
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
        }
    }

    public void setIsFinished(boolean isFinished) {
        mIsFinished = isFinished;
        // A finished state sets the playing flag to false through setPlayEnabled, which also asks
        // for the pause ad.
        setPlayEnabled(!isFinished);
        mTvReplay.setVisibility(isFinished ? VISIBLE : GONE);
        if (isFinished) {
            // Pins the bar to the end: current, buffered and total all equal the total, so the
            // progress is 100 and both labels show the total.
            setSeekBarTime(mSeekBarTotalTime, mSeekBarTotalTime, mSeekBarTotalTime);
        }
        // Mini mode never shows the replay label, even after the end.
        if (isMini) {
            mTvReplay.setVisibility(View.GONE);
        }
    }

    public void setIsFull(boolean isFull) {
        mIsFull = isFull;
        mIvInfoFull.setVisibility(isFull || mIsFullHidden ? GONE : VISIBLE);
        // Ad bounds are worked out from the screen size. With w 1080 and h 1920, full screen
        // allows 960 by 810 and the normal view allows 720 by 540, the same as in init.
        final int w = AppUtils.getScreenWidth(getContext()), h = AppUtils.getScreenHeight(getContext());

        if (mIsFull) {
            // In full screen the mini button is offered only for PLAYBACK, not SC_PLAYBACK or
            // live, and never in the standalone player view.
            if (mTypeLive == ZGLEnumVideoType.PLAYBACK && !mIsStandalone) {
                mIvMini.setVisibility(View.VISIBLE);
            } else {
                mIvMini.setVisibility(View.GONE);
            }
            mAdContainer.setMaxWidth(h / 2);
            mAdContainer.setMaxHeight(w * 3 / 4);
        } else {
            // Outside full screen the mini button shows in all modes except standalone.
            mIvMini.setVisibility(mIsStandalone ? View.GONE : View.VISIBLE);
            mAdContainer.setMaxWidth(w * 2 / 3);
            mAdContainer.setMaxHeight(w / 2);
        }
    }

    /**
     * Mini mode hides the mini and full buttons here, and showInfoCover returns before it would
     * restore them.
     */
    public void setMini(boolean mini) {
        isMini = mini;
        mIvMini.setVisibility(View.GONE);
        mIvInfoFull.setVisibility(View.GONE);
    }

    /**
     * 设置显示进度时长等的接口
     *
     * @param playbackListener
     */
    public void setOnPlaybackListener(IPlayerCoverViewPlaybackListener playbackListener) {
        this.mPlaybackListener = playbackListener;
    }

    public void setOnToggleInfoCoverListener(OnToggleInfoCoverListener onToggleInfoCoverListener) {
        this.mOnToggleInfoCoverListener = onToggleInfoCoverListener;
    }

    public void setOnToggleInfoCoverListener2(OnToggleInfoCoverListener onToggleInfoCoverListener) {
        this.mOnToggleInfoCoverListener2 = onToggleInfoCoverListener;
    }

    /**
     * @param curTime
     * @param secondaryProgress 次级进度
     * @param totalTime
     */
    public void setPipSeekBarTime(long curTime, long secondaryProgress, long totalTime) {
        // Unlike setSeekBarTime, this variant is skipped while loading rather than while dragging.
        if (mIsShowLoading) {
            return;
        }
        // A negative current time is replaced by 900 before it is formatted.
        if (curTime < 0) {
            //当前播放时间为负数时，设置成900
            curTime = 900;
        }
        if (mTypeLive == ZGLEnumVideoType.PLAYBACK || mTypeLive == ZGLEnumVideoType.SC_PLAYBACK) {
            this.mSeekBarTotalTime = totalTime;
            this.mSeekBarCurTime = curTime;
            String curTimeStr = ZGLUtils.formatFromMills(curTime);
            String totalTimeStr = ZGLUtils.formatFromMills(totalTime);
            // Caps the shown current time at the total by comparing the formatted strings as text,
            // e.g. "10:02" against "10:00" gives "10:00".
            if (curTimeStr.compareTo(totalTimeStr) > 0) {
                curTimeStr = totalTimeStr;
            }
            mTvTimeBegin.setText(curTimeStr);
            mTvTimeEnd.setText(totalTimeStr);
            // Progress is a percentage: 90000 of 600000 ms gives 15. With a total of 0 the float
            // quotient is infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
            final int progress = (int) (curTime * 100f / totalTime);
            mSeekBar.setProgress(progress);
            mSeekBar.setSecondaryProgress((int) (secondaryProgress * 100f / totalTime));
            if (mPlaybackListener != null) {
                // Unlike setSeekBarTime, each update here is reported to the playback listener,
                // with fromUser true.
                mPlaybackListener.onProgress(true, progress, curTime);
            }
        }
    }

    public void setPlayEnabled(final boolean enabled) {
        // Returns early when nothing changes, so the icon and the ad handling run only on a real
        // play or pause transition.
        if (mIsPlaying == enabled) {
            return;
        }
        mIsPlaying = enabled;
        mIvPlayPause.setImageResource(enabled ? R.mipmap.zgl_ic_video_play : R.mipmap.zgl_ic_video_pause);
        //根据播放状态显示或移除广告
        handleAdView();
    }

    /**
     * 播放或暂停时是否显示对应的动画
     *
     * @param enabled
     * @param isPlayStateChanged
     */
    public void setPlayEnabled(final boolean enabled, boolean isPlayStateChanged) {
        // The icon burst plays only when isPlayStateChanged is true, even if the state did not
        // change.
        setPlayEnabled(enabled);
        if (isPlayStateChanged) {
            setPlayAnim(enabled);
        }
    }

    public void setPlaybackLocal(boolean playbackLocal) {
        mIsPlaybackLocal = playbackLocal;
    }

    public void setPlayerRendered() {
        this.mIsPlayerRendered = true;
    }

    /**
     * @param curTime
     * @param secondaryProgressSec 次级进度
     * @param totalTime
     */
    public void setSeekBarTime(long curTime, long secondaryProgressSec, long totalTime) {
        // Skipped while the user drags, so incoming player time does not fight the finger.
        if (mIsSeekBarChanging) {
            return;
        }
        if (mTypeLive == ZGLEnumVideoType.PLAYBACK || mTypeLive == ZGLEnumVideoType.SC_PLAYBACK) {
            this.mSeekBarTotalTime = totalTime;
            this.mSeekBarCurTime = curTime;
            String curTimeStr = ZGLUtils.formatFromMills(curTime);
            String totalTimeStr = ZGLUtils.formatFromMills(totalTime);
            if (curTimeStr.compareTo(totalTimeStr) > 0) {
                curTimeStr = totalTimeStr;
            }
            mTvTimeBegin.setText(curTimeStr);
            mTvTimeEnd.setText(totalTimeStr);
            // The same percentage rule as setPipSeekBarTime, for the main and the buffered bar;
            // types other than PLAYBACK and SC_PLAYBACK leave the bar untouched.
            mSeekBar.setProgress((int) (curTime * 100f / totalTime));
            mSeekBar.setSecondaryProgress((int) (secondaryProgressSec * 100f / totalTime));
        }
    }

    /**
     * 直播未开始时，显示直播时间段
     *
     * @param beginTime
     * @param endTime
     */
    public void setStateBeforeTime(String beginTime, String endTime) {
        // Works only on the text showStateCover set for BEFORE: an empty label or any other text
        // is left alone.
        String showText = mTvStateDesc.getText().toString().trim();
        if (TextUtils.isEmpty(showText)) {
            return;
        }
        if (showText.contains(getResources().getString(R.string.zgl_player_state_before_brief))) {
            String briefDesc = getResources().getString(R.string.zgl_player_state_before);
            // Both inputs must be in yyyy-MM-dd HH:mm:ss form; only the HH:mm part is kept, so a
            // time of 19:30:00 shows as 19:30.
            SimpleDateFormat originalDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            SimpleDateFormat newDf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            try {
                mTvStateDesc.setText(String.format(briefDesc, newDf.format(originalDf.parse(beginTime)), newDf.format(originalDf.parse(endTime))));
            } catch (Exception e) {
                // On a parse failure the label falls back to this fixed text, which still contains
                // 直播时间, so a later NOSTREAM keeps it.
                mTvStateDesc.setText("直播时间：");
            }
        }
    }

    public void setTypeLive(ZGLEnumVideoType type) {
        mTypeLive = type;
        // Live hides the seek bar with INVISIBLE rather than GONE, so the bar row keeps its size.
        mContainerSb.setVisibility(mTypeLive == ZGLEnumVideoType.LIVE ? View.INVISIBLE : View.VISIBLE);
        if (!mIsFull) {
            // Queues a hide without clearing the queue first, so repeated calls can queue several
            // hide messages.
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
        }
        // Every type except LIVE drops the title bar's more button.
        if (ZGLEnumVideoType.LIVE != type) {
            mTitleView.hideMoreButton();
        }
    }

    public void showCallTip(boolean show) {
        mTvCallTip.setVisibility(show ? VISIBLE : GONE);
    }

    public void showCaptureOk(boolean isOk) {
        // Shows a success or failure note and clears it 800 ms later; the view check guards the
        // delayed runnable.
        mTvCaptureOk.setText(isOk ? "截屏已保存相册" : "截屏失败");
        mTvCaptureOk.setVisibility(VISIBLE);
        mTvCaptureOk.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvCaptureOk != null) {
                    mTvCaptureOk.setVisibility(GONE);
                }
            }
        }, 800);
    }

    /**
     * 显示错误信息
     *
     * @param isShow
     * @param coverError
     */
    public void showErrorCover(boolean isShow, ZGLEnumCoverError coverError) {
        if (isShow) {
            mContainerErrorCover.setVisibility(View.VISIBLE);
            mTvErrorPlay.setVisibility(View.VISIBLE);
            //直接干掉loading
            showLoading(false);
            hideStateCover();
            hideInfoCover();
            // coverError must be non-null when isShow is true; a switch on null throws
            // NullPointerException.
            switch (coverError) {
                case PULL:
                    if (!isMini) {
                        String text = getResources().getString(R.string.zgl_player_error_pull);
                        // The pull error text gets the player's last error detail appended in
                        // parentheses when one is set.
                        if (!StringUtils.isEmpty(ZGLConstants.sPlayerErrorDesc)) {
                            text = text + "(" + ZGLConstants.sPlayerErrorDesc + ")";
                        }
                        mTvErrorDesc.setText(text);
                        mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                        // The tag holds the same string id as the text, so onClick can tell reload
                        // from resume without reading the label.
                        mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    } else {
                        mTvErrorDesc.setText("连接失败\n请返回播放页面重试");
                        mTvErrorDesc.setGravity(Gravity.CENTER);
                        mErrorLineWeight.setVisibility(View.GONE);
                        mContainerErrorPlay.setVisibility(View.GONE);
                    }
                    break;

                case MOBILE:
                    if (!isMini) {
                        mTvErrorDesc.setText(R.string.zgl_player_error_mobile);
                        mTvErrorPlay.setText(R.string.zgl_player_cover_resume);
                        mTvErrorPlay.setTag(R.string.zgl_player_cover_resume);
                    } else {
                        mTvErrorDesc.setText("运营商网络环境\n请返回播放页面确认播放");
                        mTvErrorDesc.setGravity(Gravity.CENTER);
                        mErrorLineWeight.setVisibility(View.GONE);
                        mContainerErrorPlay.setVisibility(View.GONE);
                    }
                    break;

                case NET:
                    if (!isMini) {
                        mTvErrorDesc.setText(R.string.zgl_player_error_pull);
                        mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                        mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    } else {
                        mTvErrorDesc.setText("连接失败\n请返回播放页面重试");
                        mTvErrorDesc.setGravity(Gravity.CENTER);
                        mErrorLineWeight.setVisibility(View.GONE);
                        mContainerErrorPlay.setVisibility(View.GONE);
                    }
                    break;

                case KICKED:
                    if (isMini) {
                        mTvErrorDesc.setText(R.string.zgl_player_state_out);
                        mTvErrorDesc.setGravity(Gravity.CENTER);
                        mErrorLineWeight.setVisibility(View.GONE);
                        mContainerErrorPlay.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Hiding clears the text, so a later error starts from an empty label.
            mTvErrorDesc.setText("");
            mContainerErrorCover.setVisibility(View.GONE);
        }
    }

    /**
     * 显示/隐藏顶部的title，进度条等
     *
     * @param show
     */
    public void showInfoCover(boolean show) {
        // Both listeners hear about the change at once, and onTitleShow is called a second time
        // when the title slide ends.
        mIsInfoShowing = show;
        if (mOnToggleInfoCoverListener2 != null) {
            mOnToggleInfoCoverListener2.onToggle(show);
        }
        if (mClickListener != null) {
            mClickListener.onTitleShow(show);
        }
        if (show) {
            // Showing clears the queue and, outside full screen, queues a fresh hide 5000 ms out.
            mHandlerHolder.removeCallbacksAndMessages(null);
            if (!mIsFull) {
                mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
            }
            mContainerInfoCover.setVisibility(View.VISIBLE);
            // In mini mode only the mini controls appear, and the method returns before the title
            // slide and fade, so the title bar keeps its last offset.
            if (isMini) {
                mMiniView.setVisibility(VISIBLE);
                mContainerCapture.setVisibility(View.GONE);
                return;
            } else {
                mContainerInfoCover.setVisibility(View.VISIBLE);
                mContainerCapture.setVisibility(VISIBLE);
                // Before the player is rendered, the full and mini buttons and the seek bar are
                // held back even on playback.
                if (mIsPlayerRendered) {
                    if ((mTypeLive == ZGLEnumVideoType.PLAYBACK || mTypeLive == ZGLEnumVideoType.SC_PLAYBACK) && mContainerErrorCover.getVisibility() == View.GONE) {
                        mContainerSb.setVisibility(View.VISIBLE);
                    } else {
                        mContainerSb.setVisibility(View.INVISIBLE);
                    }
                    // Re-applies the full-screen rules, so the full and mini buttons get their
                    // proper visibility back after being hidden.
                    setIsFull(mIsFull);
                } else {
                    mIvInfoFull.setVisibility(View.GONE);
                    mIvMini.setVisibility(View.GONE);
                    mContainerSb.setVisibility(View.INVISIBLE);
                }
                // Slides the title back to offset 0 over 150 ms and confirms onTitleShow(true) at
                // the end.
                mTitleView.animate()
                        .translationY(0)
                        .setDuration(150)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mClickListener != null) {
                                    mClickListener.onTitleShow(true);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .start();
                mContainerProgress.animate()
                        .translationY(0)
                        .setDuration(150)
                        .start();
                mContainerCapture.setVisibility(View.VISIBLE);
            }
            // Fades the layer in; at the end the seek bar is shown again for playback types,
            // unless the error panel is visible.
            mContainerInfoCover
                    .animate()
                    .alpha(1)
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mTypeLive == ZGLEnumVideoType.PLAYBACK || mTypeLive == ZGLEnumVideoType.SC_PLAYBACK) {
                                if (mContainerErrorCover.getVisibility() == View.GONE) {
                                    mContainerSb.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();

        } else {
            // Hiding moves the title up by its own height and the progress bar down by its own
            // height. The info layer stays VISIBLE and is only faded to alpha 0.
            mMiniView.setVisibility(View.GONE);
            // The distance is read from getHeight, so before the first layout pass it is 0 and the
            // title does not move.
            mTitleView.animate()
                    .translationY(-mTitleView.getHeight())
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mClickListener != null) {
                                mClickListener.onTitleShow(false);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
            mContainerProgress.animate()
                    .translationY(mContainerProgress.getHeight())
                    .setDuration(150)
                    .start();
            mContainerCapture.setVisibility(GONE);
            mContainerInfoCover.animate()
                    .alpha(0)
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Shows the loading layer with a message, hides the net speed text and the other panels.
     * Unlike showLoading(boolean), it does not set mIsShowLoading and does not check whether the
     * layer is already visible.
     */
    public void showLoading(String msg) {
        mContainerLoading.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(msg)) {
            // Only the call message puts the cover image behind the spinner; other messages keep
            // the current background.
            if (msg.equals(getResources().getString(R.string.zgl_player_cover_call))) {
                mContainerLoading.setBackgroundResource(R.mipmap.zgl_ic_bg_cover);
            }
        }
        // The speed text stays hidden in this variant.
        mTvLoading.setVisibility(View.GONE);
        mTvLoadingDesc.setText(msg);
        if (mLoadingAnimator == null) {
            mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            mLoadingAnimator.setInterpolator(new LinearInterpolator());
        }
        mIvLoading.startAnimation(mLoadingAnimator);
        //直接干掉其他view
        hideErrorCover();
        hideStateCover();
        hideInfoCover();
    }

    public void showLoading(boolean isShow) {
        showLoading(isShow, false);
    }

    /**
     * isShow sets mIsShowLoading before the early return, so the flag stays true even when the
     * layer was already up.
     */
    public void showLoading(boolean isShow, boolean isShowNetSpeed) {
        mIsShowLoading = isShow;
        if (isShow) {
            // An already visible layer is left as it is, so the background and texts chosen when
            // it first appeared stay.
            if (mContainerLoading.getVisibility() == View.VISIBLE) {
                return;
            }
            // Only the first showing uses the cover image; every later one clears the background
            // so the paused frame stays visible.
            if (mIsFirstShowLoading) {
                mIsFirstShowLoading = false;
                mContainerLoading.setBackgroundResource(R.mipmap.zgl_ic_bg_cover);
            } else {
                mContainerLoading.setBackground(null);
            }
            mContainerLoading.setVisibility(View.VISIBLE);
            // Local files hide both the speed and description texts, since no network rate
            // applies.
            if (mIsPlaybackLocal) {
                mTvLoading.setVisibility(View.GONE);
                mTvLoadingDesc.setVisibility(View.GONE);
            } else {
                mTvLoading.setVisibility(View.VISIBLE);
                mTvLoadingDesc.setVisibility(View.VISIBLE);
            }
            if (mLoadingAnimator == null) {
                mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                mLoadingAnimator.setInterpolator(new LinearInterpolator());
            }
            mIvLoading.startAnimation(mLoadingAnimator);
            //直接干掉其他view
            hideErrorCover();
            hideStateCover();
        } else {
            // Hiding stops the spin and puts back the default loading text, so the next showing
            // does not inherit a message set by showLoading(String).
            mIvLoading.clearAnimation();
            mTvLoadingDesc.setText(R.string.zgl_player_cover_loading);
            mContainerLoading.setVisibility(View.GONE);
        }
    }

    public void showScrollUI(boolean isShow) {
        mIsScrollUIShowing = isShow;
        mScrollUIView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Slides the speed sheet from off screen to offset 0 over 300 ms; it becomes VISIBLE when the
     * slide starts.
     */
    public void showSpeedRateCover() {
        mContainerRate.animate()
                .translationX(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // In the room the highlight is re-synced from the shared position each
                        // time the panel opens.
                        if (!mIsStandalone) {
                            // In the room the highlight is restored from the shared position, so
                            // each cover in the activity shows the same choice.
                            mSpeedRateAdapter.setCurPosition(ZGLLiveActivity.sCurSpeedRatePos);
                        }
                        mContainerRate.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * 显示状态信息
     *
     * @param isShow
     * @param coverState
     */
    public void showStateCover(boolean isShow, ZGLEnumCoverState coverState) {
        // Showing a state hides the error panel, title bar and loading layer first; coverState
        // must be non-null here, as a switch on null throws NullPointerException.
        if (isShow) {
            mContainerStateCover.setVisibility(View.VISIBLE);
            //直接干掉其他view
            hideErrorCover();
            hideInfoCover();
            showLoading(false);
            // OVER_PLAYBACK also swaps the play button icon to the replay image; the other states
            // leave it alone.
            switch (coverState) {
                case OVER_LIVE:
                    mTvStateDesc.setText(R.string.zgl_player_state_over_live);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over);
                    break;
                case BEFORE:
                    mTvStateDesc.setText(R.string.zgl_player_state_before_brief);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_before);
                    break;
                case PLAYBACK_NONE:
                    mTvStateDesc.setText(R.string.zgl_player_state_playback_none);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_playbacknone);
                    break;
                case OVER_PLAYBACK:
                    mTvStateDesc.setText(R.string.zgl_player_state_over_playback);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over);
                    mIvPlayPause.setImageResource(R.mipmap.zgl_ic_replay);
                    break;
                case NOSTREAM:
                    // NOSTREAM keeps an existing label that already holds a 直播时间 text (such as
                    // setStateBeforeTime's output) and otherwise shows the no-stream text.
                    String showText = mTvStateDesc.getText().toString().trim();
                    if (TextUtils.isEmpty(showText) || !showText.contains("直播时间")) {
                        mTvStateDesc.setText(R.string.zgl_player_state_nostream);
                    }
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_before);
                    break;
            }
        } else {
            // Hiding empties the label, so a later NOSTREAM always gets the no-stream text.
            mTvStateDesc.setText("");
            mContainerStateCover.setVisibility(View.GONE);
        }
    }

    public void showTrans(boolean trans) {
        mTvTrans.setVisibility(trans ? VISIBLE : GONE);
    }

    public void stopNetSpeed() {
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
    }

    /**
     * User toggle: the first listener gets the state before the flip, e.g. true when the bar is
     * about to hide, and showInfoCover then applies the opposite.
     */
    public void toggleInfoCover() {
        if (mOnToggleInfoCoverListener != null) {
            mOnToggleInfoCoverListener.onToggle(mIsInfoShowing);
        }
        showInfoCover(!mIsInfoShowing);
    }
}

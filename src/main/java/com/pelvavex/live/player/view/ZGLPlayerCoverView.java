/*
 * Drives a video player's overlay: a loading spinner, an error panel, an info cover with a top bar
 * and a bottom seek bar, and a speed-rate panel that slides in from the right. One weak handler
 * posts a hide message DELAY ms after the cover is shown, after a click or after a seek ends, and
 * that message hides the info cover unless auto-hide is turned off. User actions leave through
 * three listener interfaces for clicks, playback and cover toggling. The host pushes state in
 * through setSeekBarTime, setIsFinished, setPlayEnabled, showLoading and showErrorCover, and
 * should call onDestroy to drop pending messages.
 */
package com.pelvavex.live.player.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvavex.live.player.R;
import com.pelvavex.live.player.util.ZGLCommonUtils;
import com.pelvavex.live.player.util.ZGLUtils;
import com.pelvavex.live.player.util.ZGLWeakHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The view registers itself as click listener on the children wired in init, so onClick dispatches
 * on the clicked view's id.
 */
public class ZGLPlayerCoverView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = ZGLPlayerCoverView.class.getSimpleName();
    /**
     * Auto-hide delay in milliseconds for sendEmptyMessageDelayed, so 5000 means the cover hides
     * five seconds after the last reschedule.
     */
    public static final int DELAY = 5000;
    /**
     * While true, setSeekBarTime ignores player updates so the thumb is not moved under the
     * finger, and onProgressChanged reports progress to the playback listener.
     */
    public boolean mIsSeekBarChanging; // 是否正在拖动进度条
    public View mViewRateEmpty;
    public RecyclerView mRvRate;
    public Animation mLoadingAnimator;
    public TextView mTvSpeedTop;
    public LinearLayout mContainerRate;
    public TextView mTvReplay;
    public TextView mTvSpeed;
    public TextView mTvTitle;
    public ImageView mIvBack;
    private IPlayerCoverViewClickListener mClickListener;
    private IPlayerCoverViewPlaybackListener mPlaybackListener;
    private OnToggleInfoCoverListener mOnToggleInfoCoverListener;
    public RelativeLayout mContainerLoading;
    public LinearLayout mContainerLoadingInternal;
    public LinearLayout mContainerErrorCover;
    public LinearLayout mContainerProgress;
    public LinearLayout mContainerInfoTop;
    public LinearLayout mContainerSb;
    public RelativeLayout mContainerInfoCover;
    public LinearLayout mContainerStateCover;
    public ImageView mIvState;
    public TextView mTvStateDesc;
    public TextView mTvErrorPlay;
    public TextView mTvErrorDesc;
    public ImageView mIvInfoFull;
    public TextView mTvLoading;
    public TextView mTvLoadingDesc;
    public ImageView mIvLoading;
    public SeekBar mSeekBar;
    public TextView mTvTimeBegin;
    public TextView mTvTimeEnd;
    public ImageView mIvPlayPause;

    public ZGLScrollUIView mScrollUIView;
    public ImageView mIvMp3Bg;

    public ImageView getIvBack() {
        return mIvBack;
    }

    public ImageView getIvInfoFull() {
        return mIvInfoFull;
    }

    public ZGLScrollUIView getScrollUIView() {
        return mScrollUIView;
    }

    /**
     * Last position in milliseconds passed to setSeekBarTime; it is not updated while the user
     * drags.
     */
    private long mSeekBarCurTime;

    public long getSeekBarCurTime() {
        return mSeekBarCurTime;
    }

    /**
     * Duration in milliseconds from setSeekBarTime, used to turn the 0–100 seek bar progress back
     * into a time.
     */
    private long mSeekBarTotalTime;

    public long getSeekBarTotalTime() {
        return mSeekBarTotalTime;
    }

    /**
     * Lets showLoading skip a second show request while loading is already shown.
     */
    private boolean mIsLoading;

    /**
     * When true, the hide message is ignored and setHideInfoCoverDelayed does not schedule a new
     * one.
     */
    private boolean mIsHideInfoCoverDelayed;// 控制是否自动隐藏浮层
    /**
     * Starts true and is flipped by showInfoCover; toggleInfoCover reads it to choose show or
     * hide.
     */
    private boolean mIsInfoShowing = true;
    private boolean mIsFull = false;
    /**
     * Starts true and is flipped in onClick on the play/pause button, choosing between onPlay and
     * onPause.
     */
    private boolean mIsPlaying = true;
    private boolean mIsLocal;
    /**
     * Set by setIsFinished; while true the play/pause button requests a replay instead of play or
     * pause.
     */
    private boolean mIsFinished;

    public ZGLSpeedRateAdapter mSpeedRateAdapter;

    /**
     * Handles only MSG_WHAT_HIDE; any other message code is ignored.
     */
    private final ZGLWeakHandler.OnReceiveMessageListener mOnReceiveMessageListener = new ZGLWeakHandler.OnReceiveMessageListener() {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_HIDE:
                    if (!mIsHideInfoCoverDelayed) {// 为true代表不自动隐藏浮层,false代表可以自动隐藏
                        hideInfoCover();
                    }
                    break;
            }
        }
    };

    /**
     * One holder serves every timer in this view, so removeCallbacksAndMessages(null) drops all
     * pending hides and only the most recent schedule can fire.
     */
    private final ZGLWeakHandler.HandlerHolder mHandlerHolder = new ZGLWeakHandler.HandlerHolder(mOnReceiveMessageListener);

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

    public void hideAll() {
        hideInfoCover();
        hideErrorCover();
    }

    /**
     * 判断是否处于加载状态
     */
    public boolean isLoadingNow() {
        // Reads the container's visibility rather than mIsLoading, so it reflects any visibility
        // change made directly on the public container field.
        return mContainerLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * 判断是否处于错误状态
     */
    public boolean isErrorNow() {
        return mContainerErrorCover.getVisibility() == View.VISIBLE;
    }

    // 设置倍速列表的横竖屏状态
    public void setOrientationLand(boolean isLand) {
        // Passes the orientation straight to the adapter created in init, so it needs a
        // constructed view.
        mSpeedRateAdapter.setOrientationLand(isLand);
    }

    // 是否是本地视频
    public void setLocal(boolean isLocal) {
        mIsLocal = isLocal;
    }

    /**
     * Any pending hide is cancelled first; passing false starts a fresh five-second countdown,
     * while passing true leaves the cover in its current state until toggled.
     */
    public void setHideInfoCoverDelayed(boolean mIsHideInfoCoverDelayed) {
        this.mIsHideInfoCoverDelayed = mIsHideInfoCoverDelayed;

        mHandlerHolder.removeCallbacksAndMessages(null);
        if (!mIsHideInfoCoverDelayed) {
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
        }
    }

    /**
     * Message code for the delayed auto-hide of the info cover.
     */
    private static final int MSG_WHAT_HIDE = 0;

    /**
     * 隐藏错误提示层
     */
    public void hideErrorCover() {
        // A null cover is accepted here because showErrorCover reads it only in its show branch.
        showErrorCover(false, null);
    }

    /**
     * 控制滚动UI显示
     *
     * @param isShow
     */
    public void showScrollUI(boolean isShow) {
        // GONE rather than INVISIBLE, so the scroll UI gives up its layout space when hidden.
        mScrollUIView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 隐藏信息浮层
     */
    public void hideInfoCover() {
        showInfoCover(false);
    }

    /**
     * The image view is made visible before loading; Glide is given the application context, so
     * the request is not bound to an Activity's lifecycle, and any exception is printed and
     * swallowed.
     */
    public void setMp3Bg(String url) {
        try {
            mIvMp3Bg.setVisibility(VISIBLE); // 显示 mp3 的背景
            Glide.with(getContext().getApplicationContext()).load(url).into(mIvMp3Bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the URL variant but loads an in-memory bitmap.
     */
    public void setMp3Bg(Bitmap resBitmap) {
        try {
            mIvMp3Bg.setVisibility(VISIBLE); // 显示 mp3 的背景
            Glide.with(getContext().getApplicationContext()).load(resBitmap).into(mIvMp3Bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the URL variant but loads a resource id.
     */
    public void setMp3Bg(int resId) {
        try {
            mIvMp3Bg.setVisibility(VISIBLE); // 显示 mp3 的背景
            Glide.with(getContext().getApplicationContext()).load(resId).into(mIvMp3Bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the spinner on the loading icon; init always creates the animation, so the null
     * check only matters if the public field is cleared.
     */
    public void setLoadingAnim() {
        if (mLoadingAnimator != null) {
            mIvLoading.startAnimation(mLoadingAnimator);
        }
    }

    // 设置状态显示时间
    public void setStateBeforeTime(String startTime, String endTime) {
        // The description is rewritten only when its current text contains the short "before"
        // state string; otherwise the call does nothing.
        String state = mTvStateDesc.getText().toString().trim();
        if (!TextUtils.isEmpty(state) && state.contains(getResources().getString(R.string.zgl_player_state_before_brief))) {
            String stateResult = getResources().getString(R.string.zgl_player_state_before);
            // Inputs must match yyyy-MM-dd HH:mm:ss and are cut down to HH:mm, so a start at
            // 19:30:00 shows as 19:30; Locale.CHINA fixes parsing and digits regardless of the
            // device locale.
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            DateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
            try {
                Date sDateTime = format1.parse(startTime);
                Date eDateTime = format1.parse(endTime);
                String startTimeStr = format.format(sDateTime);
                String endTimeStr = format.format(eDateTime);
                // The resource string is used as a format string filled with the start time and
                // then the end time.
                mTvStateDesc.setText(String.format(stateResult, startTimeStr, endTimeStr));
            } catch (Exception e) {
                // Any parse failure, including a null time string, replaces the text with a fixed
                // label and no times.
                mTvStateDesc.setText("直播时间：");
            }
        }
    }

    // 设置播放是否结束
    public void setIsFinished(boolean isFinished) {
        // Finishing switches the button icon through setPlayEnabled, which also hides loading,
        // shows the replay button, and fills the bar by passing the total time for position,
        // buffer and duration, giving 100 for both progress values unless the user is dragging.
        mIsFinished = isFinished;
        setPlayEnabled(!isFinished);
        mTvReplay.setVisibility(isFinished ? VISIBLE : View.GONE);
        if (isFinished) {
            setSeekBarTime(mSeekBarTotalTime, mSeekBarTotalTime, mSeekBarTotalTime);
        }
    }

    public void setIsFull(boolean isFull) {
        mIsFull = isFull;
        // Full screen shows the exit-full icon and normal mode shows the enter-full icon; onClick
        // later asks the listener for the opposite of mIsFull.
        int id = isFull ? R.mipmap.zgl_ic_video_disfull : R.mipmap.zgl_ic_video_full;
        mIvInfoFull.setImageResource(id);
    }

    public void setPlayEnabled(boolean isEnable) {
        // An enabled state shows the play icon and a disabled state shows the pause icon;
        // disabling also hides the loading layer.
        int id = isEnable ? R.mipmap.zgl_ic_video_play : R.mipmap.zgl_ic_video_pause;
        mIvPlayPause.setImageResource(id);
        if (!isEnable) {
            showLoading(false);
        }
    }

    public void setOnToggleInfoCoverListener(OnToggleInfoCoverListener listener) {
        mOnToggleInfoCoverListener = listener;
    }

    /**
     * The listener receives the state before the toggle; until the first showLoading(true) clears
     * mIsFirstShowLoading, the listener is still called but the cover does not change.
     */
    public void toggleInfoCover() {
        if (mOnToggleInfoCoverListener != null) {
            mOnToggleInfoCoverListener.onToggle(mIsInfoShowing);
        }
        if (!mIsFirstShowLoading) {
            showInfoCover(!mIsInfoShowing);
        }
    }

    public void setOnPlaybackListener(IPlayerCoverViewPlaybackListener playbackListener) {
        mPlaybackListener = playbackListener;
    }

    public void setClickListener(IPlayerCoverViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Showing restarts the five-second auto-hide, slides both bars back to translation 0 and fades
     * the cover in over 150 ms; hiding changes only translation and alpha, not visibility.
     */
    public void showInfoCover(boolean show) {
        mIsInfoShowing = show;
        if (show) {
            // Old hide messages are cleared so an earlier schedule cannot cut the new five-second
            // window short.
            mHandlerHolder.removeCallbacksAndMessages(null);
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);

            mContainerInfoCover.setVisibility(VISIBLE);
            mContainerSb.setVisibility(VISIBLE);
            mContainerInfoCover.setVisibility(VISIBLE);

            mContainerProgress.animate().translationY(0)
                    .setDuration(150)
                    .start();
            mContainerInfoTop.animate().translationY(0)
                    .setDuration(150)
                    .start();

            // The animator keeps the last listener set, so each branch sets its own; the hide
            // branch's empty listener replaces this one, so its end action does not run after a
            // hide.
            mContainerInfoCover.animate().alpha(1)
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mContainerSb.setVisibility(VISIBLE);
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

            // The bottom bar slides down by its own height and the top bar up by its height;
            // before layout both heights are 0, so the bars do not move.
            mContainerProgress.animate().translationY(mContainerProgress.getHeight())
                    .setDuration(150)
                    .start();
            mContainerInfoTop.animate().translationY(-mContainerInfoTop.getHeight())
                    .setDuration(150)
                    .start();
            mContainerInfoCover.animate().alpha(0)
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
                    }).start();
        }
    }

    /**
     * 初始化ui
     *
     * @param context 上下文
     */
    private void init(Context context) {
        // Inflating with a null root drops the layout's root parameters, so the view is added with
        // explicit MATCH_PARENT sizes in both directions.
        View view = LayoutInflater.from(context).inflate(R.layout.zgp_view_player_cover, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContainerLoading = (RelativeLayout) findViewById(R.id.container_loading);
        mContainerLoadingInternal = (LinearLayout) findViewById(R.id.container_loading_internal);
        mContainerProgress = (LinearLayout) findViewById(R.id.container_info);
        mContainerInfoTop = (LinearLayout) findViewById(R.id.container_info_top);
        mContainerInfoCover = (RelativeLayout) findViewById(R.id.container_info_cover);
        mContainerStateCover = (LinearLayout) findViewById(R.id.container_state);
        mContainerErrorCover = (LinearLayout) findViewById(R.id.container_error);
        mTvStateDesc = (TextView) findViewById(R.id.tv_state_desc);
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mTvErrorDesc = (TextView) findViewById(R.id.tv_error_desc);
        mTvErrorPlay = (TextView) findViewById(R.id.tv_error_play);
        mIvInfoFull = (ImageView) findViewById(R.id.iv_full);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        mTvLoadingDesc = (TextView) findViewById(R.id.tv_loading_desc);
        mTvSpeed = (TextView) findViewById(R.id.tv_speed);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvMp3Bg = findViewById(R.id.iv_mp3_bg);
        mTvSpeedTop = findViewById(R.id.tv_speed_top);
        mTvSpeedTop.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvSpeed.setOnClickListener(this);
        mIvInfoFull.setOnClickListener(this);
        mTvErrorPlay.setOnClickListener(this);
        mContainerLoading.setOnClickListener(this);
        // The touch listener returns true for every event, so the state cover consumes all touches
        // and toggles the info cover only on ACTION_UP.
        mContainerStateCover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleInfoCover();
                }
                return true;
            }
        });
        // The rotation is loaded once and shared with showLoading, which holds the same null
        // guard; the linear interpolator keeps the spin at constant speed.
        if (mLoadingAnimator == null) {
            //1.建立一个加载动画
            mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            //2.设置匀速旋转
            mLoadingAnimator.setInterpolator(new LinearInterpolator());
        }
        // The spinner starts turning as soon as the view is constructed.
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
                // Progress is treated as a percentage of the total, so progress 25 with a total of
                // 200000 ms gives 50000 ms; calls made by setSeekBarTime happen while not dragging
                // and are filtered out below.
                long seekToTime = (long) (progress * mSeekBarTotalTime / 100f);
                if (mIsSeekBarChanging) {
                    mTvTimeBegin.setText(ZGLUtils.formatFromMills(seekToTime));
                    if (mPlaybackListener != null) {
                        mPlaybackListener.onProgress(false, progress, seekToTime);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pending hides are cancelled so the cover stays up for the whole drag.
                mIsSeekBarChanging = true;
                mHandlerHolder.removeCallbacksAndMessages(null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before reporting, so the next setSeekBarTime update is
                // accepted again, and the auto-hide countdown restarts from release.
                mIsSeekBarChanging = false;
                mHandlerHolder.removeCallbacksAndMessages(null);
                mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);

                if (mPlaybackListener != null) {
                    // The final report has seek set to true and converts the released progress to
                    // milliseconds with the same percentage rule.
                    mPlaybackListener.onProgress(true, seekBar.getProgress(), (long) (seekBar.getProgress() * mSeekBarTotalTime / 100f));
                }
            }
        });
        mIvPlayPause.setOnClickListener(this);
        mTvReplay.setOnClickListener(this);

        mContainerRate = view.findViewById(R.id.container_rate);
        mViewRateEmpty = view.findViewById(R.id.view_rate_empty);
        mRvRate = view.findViewById(R.id.rv_rate);
        // Places the rate panel at the screen width, off the right edge; showSpeedRateCover slides
        // it to translation 0 and hideSpeedRateCover slides it back.
        mContainerRate.setX(ZGLCommonUtils.getScreenWidth(getContext()));
        mViewRateEmpty.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvRate.setLayoutManager(layoutManager);
        final List<ZGLSpeedRateBean> adapterList = ZGLUtils.getSpeedRateList();
        mSpeedRateAdapter = new ZGLSpeedRateAdapter(getContext(), adapterList);
        mRvRate.setAdapter(mSpeedRateAdapter);
        // 默认播放速率
        mSpeedRateAdapter.setCurPosition(1);
        mSpeedRateAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick updates the highlight and both speed labels, slides the panel out, and
                // then reports the rate value and its label.
                mSpeedRateAdapter.setCurPosition(position);
                mTvSpeed.setText(adapterList.get(position).speedRateDesc);
                mTvSpeedTop.setText(adapterList.get(position).speedRateDesc);
                hideSpeedRateCover();
                if (mPlaybackListener != null) {
                    mPlaybackListener.onSpeedRate(((ZGLSpeedRateBean) mSpeedRateAdapter.getItem(position)).speedRateNo, adapterList.get(position).speedRateDesc);
                }
            }
        });

        // Schedules the first auto-hide from construction, matching the initial true value of
        // mIsInfoShowing.
        mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
    }

    // 只会在第一次加载时显示为true
    private boolean mIsFirstShowLoading = true;

    /**
     * 加载动画
     *
     * @param isShow 是否显示
     */
    public void showLoading(boolean isShow) {
        // Shows or hides loading with the loading texts hidden.
        showLoading(isShow, true);
    }

    /**
     * 加载动画
     *
     * @param isShow  是否显示
     * @param isClear 是否隐藏加载文字
     */
    public void showLoading(boolean isShow, boolean isClear) {
        // Only a repeated show is skipped; a hide request always runs, even when loading is
        // already hidden.
        if (isShow && mIsLoading == isShow) {// 已经显示，无须重复显示
            return;
        }
        mIsLoading = isShow;
        if (isShow) {
            if (mIsFirstShowLoading) {
                mIsFirstShowLoading = false;
                // The first loading shows a background image behind the spinner; later loadings
                // use no background.
                mContainerLoading.setBackgroundResource(R.mipmap.zgl_ic_bg_cover);
            } else {
                mContainerLoading.setBackground(null);
            }
            mContainerLoading.setVisibility(VISIBLE);
            mContainerLoadingInternal.setVisibility(VISIBLE);
            if (isClear) {
                mTvLoading.setVisibility(GONE);
                mTvLoadingDesc.setVisibility(GONE);
            } else {
                mTvLoading.setVisibility(VISIBLE);
                mTvLoadingDesc.setVisibility(VISIBLE);
            }
            if (mLoadingAnimator == null) {
                //1.建立一个加载动画
                mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                //2.设置匀速旋转
                mLoadingAnimator.setInterpolator(new LinearInterpolator());
            }
            mIvLoading.startAnimation(mLoadingAnimator);
            // Showing loading hides the error panel, and showErrorCover hides loading, so the two
            // layers are not left on screen together.
            hideErrorCover();
        } else {
            // The animation is stopped when the layer is hidden.
            mIvLoading.clearAnimation();
            mContainerLoading.setVisibility(GONE);
        }
    }

    /**
     * Updates are dropped while the user drags; otherwise position and duration are stored for
     * later progress-to-time conversions.
     */
    public void setSeekBarTime(long currPosition, long bufferPosition, long duration) {
        if (mIsSeekBarChanging) {
            return;
        }
        mSeekBarTotalTime = duration;
        mSeekBarCurTime = currPosition;
        String currPositionStr = ZGLUtils.formatFromMills(currPosition);
        String durationStr = ZGLUtils.formatFromMills(duration);
        // The formatted strings are compared as text, which orders them correctly when both share
        // the same layout, so "01:05" against a duration of "01:00" displays "01:00".
        if (currPositionStr.compareTo(durationStr) > 0) {
            currPositionStr = durationStr;
        }
        mTvTimeBegin.setText(currPositionStr);
        mTvTimeEnd.setText(durationStr);
        // Both values are percentages of the duration, so 30000 ms of 120000 ms gives 25; with a
        // duration of 0, float division gives NaN for position 0, cast to 0, or Infinity
        // otherwise, cast to Integer.MAX_VALUE.
        mSeekBar.setProgress((int) (currPosition * 100f / duration));
        mSeekBar.setSecondaryProgress((int) (bufferPosition * 100f / duration));
    }

    public void setTitle(String title) {
        // Null or empty titles keep the current title.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTvTitle.setText(title);
    }

    /**
     * @param isShow 是否显示
     * @param cover  显示的错误类型
     */
    public void showErrorCover(boolean isShow, ZGLEnumCoverError cover) {
        // When showing, cover must not be null, because a switch on a null enum throws
        // NullPointerException; the tag stores the button's string id, which onClick reads to
        // choose resume or reload.
        if (isShow) {
            mContainerErrorCover.setVisibility(VISIBLE);
            // Loading and the info cover are hidden first so only the error panel stays up; PULL
            // and NET then set the same texts.
            showLoading(false);
            hideInfoCover();
            switch (cover) {
                case PULL:
                    mTvErrorDesc.setText(getResources().getString(R.string.zgl_player_error_pull));
                    mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    break;
                case MOBILE:
                    mTvErrorDesc.setText(R.string.zgl_player_error_mobile);
                    mTvErrorPlay.setText(R.string.zgl_player_cover_resume);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_resume);
                    break;
                case NET:
                    mTvErrorDesc.setText(R.string.zgl_player_error_pull);
                    mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    break;
            }
        } else {
            // Hiding also clears the description text.
            mTvErrorDesc.setText("");
            mContainerErrorCover.setVisibility(GONE);
        }
    }

    /**
     * Slides the rate panel right by the screen width over 300 ms and sets it GONE only when the
     * slide ends.
     */
    private void hideSpeedRateCover() {
        mContainerRate.animate().translationX(ZGLCommonUtils.getScreenWidth(getContext()))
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
     * Visibility is set when the slide starts, so the panel is drawn while it moves in.
     */
    public void showSpeedRateCover() {
        mContainerRate.animate().translationX(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mContainerRate.setVisibility(VISIBLE);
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

    @Override
    public void onClick(View v) {
        // Every click restarts the five-second auto-hide countdown before the click is handled.
        mHandlerHolder.removeCallbacksAndMessages(null);
        mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
        int i = v.getId();
        if (i == R.id.iv_full) {
            if (mClickListener != null) {
                mClickListener.onFull(!mIsFull);
            }
        } else if (i == R.id.tv_error_play) {
            // A retry goes ahead only for local video or when a network is connected; otherwise a
            // toast is shown and nothing else changes.
            if (mIsLocal || ZGLCommonUtils.isNetConnected(getContext())) {// 本地视频或者有网络
                if (mClickListener != null) {
                    // The tag set by showErrorCover picks resume; any other id reloads, and
                    // loading is shown only when a click listener is set.
                    int tag = (Integer) mTvErrorPlay.getTag();
                    if (tag == R.string.zgl_player_cover_resume) {
                        mClickListener.onResume();
                    } else {
                        mClickListener.onReload();
                    }
                    showLoading(true);
                }
            } else {// 没有网络
                ZGLCommonUtils.showToast(getContext(), R.string.net_off);
            }
        } else if (i == R.id.iv_back) {
            if (mClickListener != null) {
                mClickListener.onBack();
            }
        } else if (i == R.id.container_error
                || i == R.id.container_state
                || i == R.id.container_loading) {
            toggleInfoCover();
        } else if (i == R.id.iv_play_pause) {
            // The flag is flipped, except that a finished video always asks for a replay and
            // marks the flag as playing.
            mIsPlaying = mIsFinished || !mIsPlaying;
            // Continuing the rule above, finished=false with playing=true sets the flag to false
            // and calls onPause.
            if (mPlaybackListener != null) {
                if (mIsFinished) {
                    mPlaybackListener.onRePlay();
                } else if (mIsPlaying) {
                    mPlaybackListener.onPlay();
                } else {
                    mPlaybackListener.onPause();
                }
            }
        } else if (i == R.id.tv_replay) {
            if (mPlaybackListener != null) {
                mPlaybackListener.onRePlay();
            }
        } else if (i == R.id.view_rate_empty) {
            hideSpeedRateCover();
        } else if (i == R.id.iv_mini) {
            if (mClickListener != null) {
                mClickListener.onMini();
            }
        } else if (i == R.id.tv_speed || i == R.id.tv_speed_top) {
            showSpeedRateCover();
        }
    }

    /**
     * onFull receives the requested state, the opposite of the current full-screen flag.
     */
    public interface IPlayerCoverViewClickListener {
        void onResume();

        void onReload();

        void onFull(boolean full);

        void onBack();

        void onMini();
    }

    /**
     * onProgress is called with seek false for each step of a drag and true once on release;
     * progress is the 0–100 bar value and seekTime is in milliseconds.
     */
    public interface IPlayerCoverViewPlaybackListener {
        void onPlay();

        void onPause();

        void onRePlay();

        void onProgress(boolean seek, int progreess, long seekTime);

        void onSpeedRate(float speedRateNo, String speedRateDesc);
    }

    /**
     * Receives the info cover state from before the toggle.
     */
    public interface OnToggleInfoCoverListener {
        void onToggle(boolean isInfoShowing);
    }

    /**
     * Drops pending hide messages so none runs after the host is torn down.
     */
    public void onDestroy() {
        if (mHandlerHolder != null) {
            mHandlerHolder.removeCallbacksAndMessages(null);
        }
    }
}

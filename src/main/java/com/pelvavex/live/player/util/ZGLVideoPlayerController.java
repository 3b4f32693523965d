/*
 * Overlay view for a video player: it inflates the cover layout, wires its buttons, seek bar and
 * speed-rate list, and forwards user actions to the click, playback and toggle listeners that the
 * host registers. The host pushes state in through setSeekBarTime, setIsFinished, setIsFull,
 * showLoading and showErrorCover. A weak handler carries one message kind that hides the info
 * cover DELAY ms after the last interaction. Clicks, drags and showing the cover cancel and re-arm
 * that message, and onDestroy clears it. The covers depend on each other: showing loading hides
 * the error cover, and showing the error cover hides loading and the info cover.
 */
package com.pelvavex.live.player.util;

import android.animation.Animator;
import android.content.Context;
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

import com.pelvavex.live.player.R;
import com.pelvavex.live.adapter.ZGLSpeedRateAdapter;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLSpeedRateBean;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLScrollUIView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import common.AppUtils;

public class ZGLVideoPlayerController extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = ZGLVideoPlayerController.class.getSimpleName();

    /**
     * Milliseconds the info cover stays up after the last interaction before the hide message
     * fires.
     */
    public static final int DELAY = 5000;

    public ImageView mIvInfoFull, mIvLoading, mIvPlayPause, mIvState;

    public LinearLayout mContainerProgress, mContainerSb, mContainerStateCover,
            mContainerErrorCover, mContainerRate;

    public RelativeLayout mContainerProgressBar, mContainerInfoCover;

    public RecyclerView mRvRate;
    public ZGLSpeedRateAdapter mSpeedRateAdapter;
    /**
     * The only message kind posted to mHandlerHolder; each removeCallbacksAndMessages(null) call
     * cancels any pending one.
     */
    private static final int MSG_WHAT_HIDE = 0;
    public Animation mLoadingAnimator;

    public SeekBar mSeekBar;
    public TextView mTvErrorDesc, mTvStateDesc, mTvTimeBegin, mTvTimeEnd, mTvReplay,
            mTvErrorPlay, mTvLoading, mTvLoadingDesc, mTvSpeed;
    public View mViewRateEmpty;
    //seek bar当前时间
    private long mSeekBarCurTime;
    //seek bar总时间
    private long mSeekBarTotalTime;

    //主线程Handler
    private final ZGLWeakHandler.OnReceiveMessageListener mOnReceiveMessageListener = new ZGLWeakHandler.OnReceiveMessageListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Runs when the delayed hide fires; while setHideInfoCoverDelayed(true) is in effect
            // the message is ignored, so the cover stays until it is toggled.
            if (msg.what == MSG_WHAT_HIDE) {
                if (!mIsHideInfoCoverDelayed) {
                    hideInfoCover();
                }
            }
        }
    };

    /**
     * The handler keeps only a weak reference to the listener, so the mOnReceiveMessageListener
     * field is what keeps it reachable for as long as the controller lives.
     */
    private final ZGLWeakHandler.HandlerHolder mHandlerHolder = new ZGLWeakHandler.HandlerHolder(mOnReceiveMessageListener);

    //延迟隐藏状态覆盖层
    private boolean mIsHideInfoCoverDelayed;

    //   播放完毕了
    private boolean mIsFinished;

    //默认后台加载单次  后续都放透明背景
    private boolean mIsFirstShowLoading = true;

    //播放器的功能事件监听器
    private IPlayerCoverViewPlaybackListener mPlaybackListener;

    //进度覆盖层是否显示
    private boolean mIsInfoShowing = true;
    //是否是全屏模式
    private boolean mIsFull = false;
    //播放暂停状态 默认播放
    private boolean mIsPlaying = true;
    //手势滑动文字是否显示
    private boolean mIsScrollUIShowing;
    //点击事件监听器
    private IPlayerCoverViewClickListener mClickListener;
    //手指是否在拖动滑块
    public boolean mIsSeekBarChanging;
    /**
     * Receives the info cover's state from before each toggle.
     */
    private OnToggleInfoCoverListener mOnToggleInfoCoverListener;
    public ZGLScrollUIView mScrollUIView;

    public ZGLVideoPlayerController(Context context) {
        super(context);
        init(context);
    }

    public ZGLVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLVideoPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLVideoPlayerController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Slides the speed panel right by a full screen width over 300 ms and sets it GONE only when
     * the slide ends, so it stays visible while moving out; showSpeedRateCover reverses this.
     */
    private void hideSpeedRateCover() {
        mContainerRate.animate().translationX((float) AppUtils.getScreenWidth(getContext()))
                .setDuration(300).setListener(new Animator.AnimatorListener() {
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
        }).start();
    }

    /**
     * Called by every constructor: inflates the cover, looks up views, starts the spinner, wires
     * the listeners and arms the first auto-hide.
     */
    private void init(Context context) {

        // Inflated without a parent, then added as a match-parent child so the cover fills the
        // controller.
        View parentView = LayoutInflater.from(context).inflate(R.layout.zgp_view_player_cover, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(parentView, params);

        mContainerProgressBar = findViewById(R.id.container_loading);
        mContainerProgress = findViewById(R.id.container_info);
        mContainerInfoCover = findViewById(R.id.container_info_cover);
        mContainerStateCover = findViewById(R.id.container_state);
        mContainerErrorCover = findViewById(R.id.container_error);
        mTvStateDesc = findViewById(R.id.tv_state_desc);
        mIvState = findViewById(R.id.iv_state);
        mTvErrorDesc = findViewById(R.id.tv_error_desc);
        mTvErrorPlay = findViewById(R.id.tv_error_play);
        mIvInfoFull = findViewById(R.id.iv_full);
        mIvLoading = findViewById(R.id.iv_loading);
        mTvLoading = findViewById(R.id.tv_loading);
        mTvLoadingDesc = findViewById(R.id.tv_loading_desc);
        mTvSpeed = findViewById(R.id.tv_speed);
        mTvSpeed.setOnClickListener(this);
        mIvInfoFull.setOnClickListener(this);
        mTvErrorPlay.setOnClickListener(this);
        mContainerProgressBar.setOnClickListener(this);

        // Consumes every touch on the state cover and toggles the info cover once per finger lift.
        mContainerStateCover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleInfoCover();
                }
                return true;
            }
        });

        // On first run the animation is null and is loaded here; showLoading repeats the same lazy
        // load if it is ever missing.
        if (mLoadingAnimator == null) {
            mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            mLoadingAnimator.setInterpolator(new LinearInterpolator());
        }
        mIvLoading.startAnimation(mLoadingAnimator);

        mContainerSb = findViewById(R.id.container_seekbar);
        mSeekBar = findViewById(R.id.seek_bar);
        mTvTimeBegin = findViewById(R.id.tv_time_begin);
        mTvTimeEnd = findViewById(R.id.tv_time_end);
        mTvTimeEnd.setOnClickListener(this);
        mIvPlayPause = findViewById(R.id.iv_play_pause);
        mTvReplay = findViewById(R.id.tv_replay);
        mScrollUIView = findViewById(R.id.view_scrollui);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps percent progress to milliseconds: progress 50 with a total of 120000 ms
                // gives 60000 ms. The int times long product is computed as a long before the
                // float division.
                long progressTimeLong = (long) (progress * mSeekBarTotalTime / 100f);
                // Only user drags update the label and notify the listener, with hideInfoCover
                // false. setSeekBarTime returns early while a drag is in progress, so its
                // setProgress calls never reach this branch.
                if (mIsSeekBarChanging) {
                    mTvTimeBegin.setText(ZGLUtils.formatFromMills(progressTimeLong));
                    if (mPlaybackListener != null) {
                        mPlaybackListener.onProgress(false, progress, progressTimeLong);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsSeekBarChanging = true;
                // Cancels the pending hide so the cover cannot disappear in the middle of a drag.
                mHandlerHolder.removeCallbacksAndMessages(null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clears the drag flag so setSeekBarTime updates resume, re-arms the hide timer,
                // and reports the final position with hideInfoCover true.
                mIsSeekBarChanging = false;
                mHandlerHolder.removeCallbacksAndMessages(null);
                mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
                if (mPlaybackListener != null) {
                    mPlaybackListener.onProgress(true, seekBar.getProgress(), (long) (seekBar.getProgress() * mSeekBarTotalTime / 100f));
                }
            }
        });

        mIvPlayPause.setOnClickListener(this);
        mTvReplay.setOnClickListener(this);
        parentView.findViewById(R.id.iv_mini).setOnClickListener(this);
        mContainerRate = parentView.findViewById(R.id.container_rate);
        mViewRateEmpty = parentView.findViewById(R.id.view_rate_empty);
        mRvRate = (RecyclerView) parentView.findViewById(R.id.rv_rate);
        // Places the speed panel one screen width to the right; showSpeedRateCover slides it back
        // to translation 0.
        mContainerRate.setX((float) AppUtils.getScreenWidth(getContext()));
        mViewRateEmpty.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvRate.setLayoutManager(manager);
        List<ZGLSpeedRateBean> adapterList = ZGLUtils.getSpeedRateList();
        mSpeedRateAdapter = new ZGLSpeedRateAdapter(getContext(), adapterList);
        mRvRate.setAdapter(mSpeedRateAdapter);
        // Index 1 of the list from ZGLUtils.getSpeedRateList starts highlighted.
        mSpeedRateAdapter.setCurPosition(1);
        mSpeedRateAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A choice moves the highlight, updates the speed label and slides the panel out.
                // It then passes the item's rate number and label to the playback listener.
                mSpeedRateAdapter.setCurPosition(position);
                mTvSpeed.setText(adapterList.get(position).speedRateDesc);
                hideSpeedRateCover();
                if (mPlaybackListener != null) {
                    mPlaybackListener.onSpeedRate(mSpeedRateAdapter.getItem(position).speedRateNo,adapterList.get(position).speedRateDesc);
                }
            }
        });
        //发送延迟消息去隐藏信息覆盖层
        mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);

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

    public void hideAll() {
        hideInfoCover();
        hideErrorCover();
    }

    public void hideErrorCover() {
        // Passing false never reads the reason, so null is accepted here.
        showErrorCover(false, null);
    }

    /**
     * 隐藏信息覆盖层
     */
    public void hideInfoCover() {
        showInfoCover(false);
    }

    /**
     * Reads visibility directly, so it stays true after showErrorCover(true, ...) until
     * hideErrorCover or showLoading(true) hides the cover.
     */
    public boolean isErrorNow() {
        return mContainerErrorCover.getVisibility() == VISIBLE;
    }

    /**
     * Local toggle flipped by the play/pause button. It starts true, and setPlayEnabled and
     * setIsFinished do not change it.
     */
    public boolean isPlaying() {
        return mIsPlaying;
    }

    //在ControllerView中统一处理组件的点击事件
    @Override
    public void onClick(View v) {
        // Any click on a wired view restarts the 5-second auto-hide countdown before the view id
        // is dispatched.
        mHandlerHolder.removeCallbacksAndMessages(null);
        mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
        int viewId = v.getId();
        if (viewId == R.id.iv_full) {
            if (mClickListener != null) {
                mClickListener.onFull(!mIsFull);
            }
        } else if (viewId == R.id.tv_error_play) {
            if (mClickListener != null) {
                // The tag is the string resource id stored by showErrorCover: the resume id picks
                // onResume, anything else picks onReload. Loading is shown afterwards, which also
                // hides the error cover.
                int id = (int) mTvErrorPlay.getTag();
                if (id == R.string.zgl_player_cover_resume) {
                    mClickListener.onResume();
                } else {
                    mClickListener.onReload();
                }
                showLoading(true);
            }
        } else if (viewId == R.id.container_loading
                || viewId == R.id.container_error
                || viewId == R.id.container_state) {
            toggleInfoCover();
        } else if (viewId == R.id.iv_play_pause) {
            // The flag flips even when no playback listener is set. Once playback has finished,
            // the button always replays and forces the flag back to true instead of pausing.
            mIsPlaying = !mIsPlaying;
            if (mPlaybackListener != null) {
                if (mIsFinished) {
                    mIsPlaying = true;
                    mPlaybackListener.onRePlay();
                } else {
                    if (mIsPlaying) {
                        mPlaybackListener.onPlay();
                    } else {
                        mPlaybackListener.onPause();
                    }
                }
            }
        } else if (viewId == R.id.tv_replay) {
            if (mPlaybackListener != null) {
                mPlaybackListener.onRePlay();
            }
        } else if (viewId == R.id.view_rate_empty) {
            // A tap on the empty area beside the rate list closes the panel.
            hideSpeedRateCover();
        } else if (viewId == R.id.iv_mini) {
            if(mClickListener != null){
                mClickListener.onMini();
            }
        } else if (viewId == R.id.tv_speed) {
            showSpeedRateCover();
        }
    }

    public void onDestroy() {
        if (mHandlerHolder != null) {
            mHandlerHolder.removeCallbacksAndMessages(null);
        }
    }

    public void setClickListener(IPlayerCoverViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    //设置延迟隐藏状态覆盖层
    public void setHideInfoCoverDelayed(boolean hideInfoCoverDelayed) {
        // Each call cancels the pending hide. Passing true leaves nothing scheduled, and the
        // handler would also ignore a hide; passing false schedules a fresh 5-second hide.
        this.mIsHideInfoCoverDelayed = hideInfoCoverDelayed;
        mHandlerHolder.removeCallbacksAndMessages(null);
        if (!hideInfoCoverDelayed) {
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
        }
    }

    public void setIsFinished(boolean isVideoFinished) {
        mIsFinished = isVideoFinished;
        // Finishing shows the replay button, sets the icon through setPlayEnabled(false) and pins
        // both bars at the end by passing the total as current and buffered time, unless a drag is
        // in progress, in which case setSeekBarTime returns early.
        setPlayEnabled(!isVideoFinished);
        mTvReplay.setVisibility(isVideoFinished ? VISIBLE : GONE);
        if (isVideoFinished) {
            setSeekBarTime(mSeekBarTotalTime, mSeekBarTotalTime, mSeekBarTotalTime);
        }
    }

    public void setIsFull(boolean isFull) {
        // onClick asks the click listener for the opposite of this flag, so the host must call
        // back here for the icon and the next request to change.
        mIsFull = isFull;
        int resId = isFull ? R.mipmap.zgl_ic_video_disfull : R.mipmap.zgl_ic_video_full;
        mIvInfoFull.setImageResource(resId);
    }

    public void setOnPlaybackListener(IPlayerCoverViewPlaybackListener playbackListener) {
        mPlaybackListener = playbackListener;
    }

    public void setOnToggleInfoCoverListener(OnToggleInfoCoverListener onToggleInfoCoverListener) {
        mOnToggleInfoCoverListener = onToggleInfoCoverListener;
    }

    public void setOrientationLand(boolean larOrt) {
        mSpeedRateAdapter.setOrientationLand(larOrt);
    }

    public void setPlayEnabled(boolean enabled) {
        // true shows the play icon and false the pause icon; setIsFinished uses false.
        int resId = enabled ? R.mipmap.zgl_ic_video_play : R.mipmap.zgl_ic_video_pause;
        mIvPlayPause.setImageResource(resId);
    }

    public void setSeekBarTime(long curTime, long bufferTime, long totalTime) {
        // Ignored while the user drags, so incoming positions do not move the thumb or overwrite
        // the label; a total received during a drag is dropped too.
        if (mIsSeekBarChanging) {
            return;
        }
        this.mSeekBarTotalTime = totalTime;
        this.mSeekBarCurTime = curTime;
        String curTimeStr = ZGLUtils.formatFromMills(curTime);
        String totalTimeStr = ZGLUtils.formatFromMills(totalTime);
        // Compares the formatted strings and clamps the shown current time to the total when it
        // sorts after it.
        if (curTimeStr.compareTo(totalTimeStr) > 0) {
            curTimeStr = totalTimeStr;
        }
        mTvTimeBegin.setText(curTimeStr);
        mTvTimeEnd.setText(totalTimeStr);
        // Both bars are percentages of the total: current 30000 and buffered 60000 out of 120000
        // give 25 and 50. With totalTime 0 the float division yields Infinity or NaN, which the
        // int cast turns into Integer.MAX_VALUE or 0.
        mSeekBar.setProgress((int) (curTime * 100f / totalTime));
        mSeekBar.setSecondaryProgress((int) (bufferTime * 100f / totalTime));
    }

    public void setStateBeforeTime(String start, String end) {
        // Only rewrites a state text that already contains the brief pre-broadcast string; empty
        // text or any other state is left as it is.
        String temp = mTvStateDesc.getText().toString().trim();
        if (TextUtils.isEmpty(temp)) {
            return;
        }
        if (!temp.contains(getResources().getString(R.string.zgl_player_state_before_brief))) {
            return;
        }
        String prefix = getResources().getString(R.string.zgl_player_state_before);
        // Both inputs are parsed as full timestamps and cut down to hour and minute, so a time of
        // 19:30:00 shows as 19:30. The two results fill the two slots of the prefix format.
        DateFormat longGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            Date startD = longGmt.parse(start);
            start = dateFormat.format(startD);
            Date endD = longGmt.parse(end);
            end = dateFormat.format(endD);
            mTvStateDesc.setText(String.format(prefix, start, end));
        } catch (Exception e) {
            mTvStateDesc.setText("直播时间：");
        }
    }

    public void showErrorCover(boolean show, ZGLEnumCoverError reason) {
        // Showing the error stops loading and hides the info cover, and the tag written in each
        // case tells onClick whether the button resumes or reloads. show true needs a non-null
        // reason, since a switch on a null enum throws NullPointerException.
        if (show) {
            mContainerErrorCover.setVisibility(VISIBLE);
            showLoading(false);
            hideInfoCover();
            switch (reason) {
                case NET:
                    mTvErrorDesc.setText(R.string.zgl_player_error_pull);
                    mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    break;
                case MOBILE:
                    mTvErrorDesc.setText(R.string.zgl_player_error_mobile);
                    mTvErrorPlay.setText(R.string.zgl_player_cover_resume);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_resume);
                    break;
                case PULL:
                    mTvErrorDesc.setText(getResources().getString(R.string.zgl_player_error_pull));
                    mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    break;
            }
        } else {
            mTvErrorDesc.setText("");
            mContainerErrorCover.setVisibility(GONE);
        }
    }

    public void showInfoCover(boolean show) {
        // The flag changes right away, before the 150 ms animations finish, so toggleInfoCover and
        // the hide message read the target state.
        mIsInfoShowing = show;
        if (show) {
            // Showing restarts the auto-hide countdown, makes the containers visible, slides the
            // progress bar back into place and fades the cover in.
            mHandlerHolder.removeCallbacksAndMessages(null);
            mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_HIDE, DELAY);
            mContainerInfoCover.setVisibility(VISIBLE);
            mContainerSb.setVisibility(VISIBLE);
            mContainerInfoCover.setVisibility(VISIBLE);
            mContainerProgress.animate().translationY(0).setDuration(150).start();
            mContainerInfoCover.animate().alpha(1).setDuration(150).setListener(new Animator.AnimatorListener() {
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
            }).start();
        } else {
            // Hiding slides the progress bar down by its own height and fades the cover to
            // transparent; the containers keep their visibility.
            mContainerProgress.animate().translationY(mContainerProgress.getHeight()).setDuration(150).start();
            mContainerInfoCover.animate().alpha(0).setDuration(150).setListener(new Animator.AnimatorListener() {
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

    public void showLoading(boolean show) {
        showLoading(show, false);
    }

    public void showLoading(boolean show, boolean hideText) {
        if (show) {
            // Returns early if loading is already visible, so the spinner is not restarted and the
            // first-show background is applied only once.
            if (mContainerProgressBar.getVisibility() == VISIBLE) {
                return;
            }
            // The first loading shows over the cover image, and later ones use no background.
            if (mIsFirstShowLoading) {
                mIsFirstShowLoading = false;
                mContainerProgressBar.setBackgroundResource(R.mipmap.zgl_ic_bg_cover);
            } else {
                mContainerProgressBar.setBackground(null);
            }
            mContainerProgressBar.setVisibility(VISIBLE);
            // hideText hides both loading labels, leaving only the spinner.
            if (hideText) {
                mTvLoading.setVisibility(GONE);
                mTvLoadingDesc.setVisibility(GONE);
            } else {
                mTvLoading.setVisibility(VISIBLE);
                mTvLoadingDesc.setVisibility(VISIBLE);
            }
            if (mLoadingAnimator == null) {
                mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                mLoadingAnimator.setInterpolator(new LinearInterpolator());
            }
            mIvLoading.startAnimation(mLoadingAnimator);
            // Loading and the error cover are mutually exclusive; showErrorCover(true) likewise
            // calls showLoading(false).
            hideErrorCover();
        } else {
            mIvLoading.clearAnimation();
            // Hiding stops the spinner and resets the description to the default loading text.
            mTvLoadingDesc.setText(R.string.zgl_player_cover_loading);
            mContainerProgressBar.setVisibility(GONE);
        }
    }

    public void showScrollUI(boolean show) {

        mIsScrollUIShowing = show;
        mScrollUIView.setVisibility(show ? VISIBLE : GONE);

    }

    public void showSpeedRateCover() {
        // Makes the panel visible when the slide starts, then moves it over 300 ms from its
        // off-screen position to translation 0.
        mContainerRate.animate().translationX(0)
                .setDuration(300).setListener(new Animator.AnimatorListener() {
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
        }).start();
    }

    public void toggleInfoCover() {
        // The listener gets the state from before the toggle, so true means the cover is about to
        // hide.
        if (mOnToggleInfoCoverListener != null) {
            mOnToggleInfoCoverListener.onToggle(mIsInfoShowing);
        }
        showInfoCover(!mIsInfoShowing);
    }

    public interface IPlayerCoverViewPlaybackListener {

        /**
         * hideInfoCover is false for live updates during a drag and true for the final position on
         * release. curDuration is progress mapped to milliseconds of the current total.
         */
        void onProgress(boolean hideInfoCover, int progress, long curDuration);

        void onPlay();

        void onPause();

        void onRePlay();

        /**
         * speedRate is the adapter item's speedRateNo, and speedRateDesc is the label of the list
         * entry at the same position.
         */
        void onSpeedRate(float speedRate,String speedRateDesc);

    }

    public interface IPlayerCoverViewClickListener {

        /**
         * isFull is the requested mode, the opposite of the one last set through setIsFull.
         */
        void onFull(boolean isFull);

        /**
         * Called from the error button for the network and pull errors.
         */
        void onReload();

        /**
         * Called from the error button for the mobile-network error.
         */
        void onResume();

        void onMini();
    }

    public interface OnToggleInfoCoverListener {

        /**
         * isCoverShowing is the value from before the toggle.
         */
        void onToggle(boolean isCoverShowing);
    }
}

/*
 * Plays one recorded media file, from a network URL or a local path, inside a RelativeLayout and
 * drives a cover overlay that shows loading, error, info and seek UI. init inflates the layout and
 * wires four inputs: player callbacks, cover clicks, swipe gestures on the video surface, and
 * connectivity broadcasts. Each of them reads or updates the shared playback times and the flags
 * that decide whether playback may run on mobile data. A headless fragment, added when the view
 * attaches, forwards the activity's resume, pause, stop and destroy to this view. Callers set
 * options such as auto play and then call startPlay.
 */
package com.pelvavex.live.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import common.AppUtils;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLNetworkChangeReceiver;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.player.view.ZGLEmptyFragment;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumScrollType;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLScrollUIView;

import video.player.LogUtil;
import video.player.VideoPlayer;

import tv.brisazo.ZGVideoView;

public class ZGLVideoPlayerView extends RelativeLayout {
    private static final String TAG = ZGLVideoPlayerView.class.getSimpleName();
    /**
     * Created in initVideoView around mVideoView. Its media player receives every player callback
     * below, and most pause, resume and seek paths go through it.
     */
    public ZGLVideoPlayerManager mZGLPlayerManager;
    private ZGVideoView mVideoView;
    private ZGLPlayerCoverView mCoverView;
    private ZGLNetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Stays false until the user taps resume on the mobile-data cover, and no shown code sets it
     * back. While it is false and the media is remote on a mobile network, onPrepared, onResume
     * and onConnected all hold playback and onBlockStart shows no spinner.
     */
    private boolean mHasMobilePrompted = false;
    /**
     * mContainer holds the player UI and is moved between mRoot and the activity's root view when
     * full screen is toggled.
     */
    private RelativeLayout mContainer, mRoot;

    private GestureDetector mGestureDetector;
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private static final int GESTURE_MODIFY_VOLUME = 2;
    private static final int GESTURE_MODIFY_BRIGHT = 3;
    /**
     * Chosen on the first scroll event of a touch and reset to 0 on ACTION_UP. 0 means no gesture,
     * so any scroll that matches no case does nothing until the finger lifts.
     */
    private int GESTURE_FLAG;//1修改进度,2修改音量,3调整亮度
    /**
     * In dp, converted to px per event, so a scroll event moves the time only when its horizontal
     * distance reaches about 1 dp.
     */
    private static final float STEP_PROGRESS = 1f;// 设定进度滑动时的步长，避免每次滑动都改变，导致改变过快
    private static final int STEP_VOLUME = 1;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快


    private OnPlayerListener mOnPlayerListener;

    public interface OnPlayerListener {
        //全屏点击事件监听
        void onSwitch(boolean isFullScreen);

        void onBackClick();

        /**
         * 主动playView返回当前播放进度
         *
         * @param playUrl        当前播放URL
         * @param currentTime    当前播放位置
         * @param maxCurrentTime 当前最大播放进度
         * @param totalTime      总时长
         */
        void onPlayingTime(String playUrl, long currentTime, long maxCurrentTime, long totalTime);
    }

    private boolean mHasOnStop = false;

    public ZGLVideoPlayerView(Context context) {
        super(context);
        init();
    }

    public ZGLVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZGLVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZGLVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The views must be found before the init calls run, because every listener they install reads
     * mVideoView or mCoverView. initSettings registers a receiver that only onDestroy unregisters.
     */
    private void init() {
        Log.e(TAG, "version: 1.1.2");
        ZGLLogUtils.setLogEnabled(false);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.zgp_view_video, null);
        addView(rootView);
        mVideoView = rootView.findViewById(R.id.video_view);
        mCoverView = rootView.findViewById(R.id.cover_view);
        mContainer = rootView.findViewById(R.id.container);
        mRoot = rootView.findViewById(R.id.root);
        initVideoView();
        initCoverView();
        initGestureDetector();
        initSettings();
    }

    /**
     * Builds the manager and routes player events to the cover: loading while preparing or
     * buffering, info once frames render, error covers on timeout or failure. It also feeds the
     * time fields.
     */
    private void initVideoView() {
        // 播放器管理类
        mZGLPlayerManager = new ZGLVideoPlayerManager();
        mZGLPlayerManager.init(mVideoView);
        // 播放器事件
        mZGLPlayerManager.getMediaPlayer().setListener(new VideoPlayer.PlayerListener() {
            @Override
            public void onPrepared() {//准备完成回调
                ZGLLogUtils.e(TAG, "onPrepared");
                // 检测是否为流量播放
                if (!mIsLocal && AppUtils.isMobileNetwork(getContext()) && !mHasMobilePrompted) {
                    mZGLPlayerManager.onPause();
                    mCoverView.showErrorCover(true, ZGLEnumCoverError.MOBILE);
                    return;
                }
                // Positions of 5000 ms or less restart from 0. For example, 3000 starts at the
                // beginning while 12000 seeks back to 12000. startPlay resets the time to 0, so
                // this applies when the same file prepares again.
                if (mVideoCurPlayingTime > 5 * 1000 && mZGLPlayerManager.getMediaPlayer() != null) {
                    mZGLPlayerManager.getMediaPlayer().seekTo(mVideoCurPlayingTime);
                }
                // 显示loading状态
                mCoverView.showLoading(true, true);
            }

            @Override
            public void onBlockStart() {
                // Buffering means playback has not reached the end, so the cover's finished state
                // is cleared.
                mCoverView.setIsFinished(false);
                // While the mobile-data prompt is still pending, no spinner is drawn over it.
                if (!mIsLocal && AppUtils.isMobileNetwork(getContext()) && !mHasMobilePrompted) {
                    return;
                }
                // 显示loading状态
                mCoverView.showLoading(true, true);
            }

            @Override
            public void onRenderStart() {
                ZGLLogUtils.e(TAG, "onRenderStart");
                // 开始渲染画面，隐藏 loading
                mCoverView.showLoading(false);
                // 视频开始播放的时候显示播放器
                mZGLPlayerManager.getVideoView().showMediaPlayer();
                mCoverView.setPlayerRendered();
                mCoverView.showInfoCover(true);
                // Without auto play, the first rendered frame is kept on screen and paused. The
                // flag makes this happen once, so later render starts play normally. The pause is
                // posted: the player counts itself playing only once this callback returns.
                if (!mIsAutoPlay) {
                    if (mIsFirstRenderStart) {
                        mIsFirstRenderStart = false;
                        mCoverView.setPlayEnabled(false);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mZGLPlayerManager.onPause();
                            }
                        });
                    }
                }
            }

            @Override
            public void onBlockEnd() {
                // 卡顿结束，隐藏 loading
                mCoverView.showLoading(false);
            }

            @Override
            public void onKeyFrame() {

            }

            @Override
            public void onVideoSizeChange(int width, int height, int sarNum, int sarDen) {
                if (mVideoView != null) {
                    mVideoView.setVideoSize(width, height, sarNum, sarDen);
                }
            }

            @Override
            public void onNotifyPlayerCurrentOpenType(LogUtil.OpenType mPlayType) {

            }

            @Override
            public void onNotifyScreenState(int state) {

            }

            @Override
            public void onNotifyCurrentPlayerMode(LogUtil.PlayerMode mMode) {

            }

            @Override
            public void onNetBandWidth(long bandwidth) {

            }

            @Override
            public void onWhiteboardCameraState(int state) {

            }

            @Override
            public void onWhiteboardData(byte[] data, int length) {

            }

            @Override
            public void onWhiteboardOperationIndex(int index) {

            }

            @Override
            public void onTimeout() {
                ZGLLogUtils.e(TAG, "onTimeout");
                mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
                if (mZGLPlayerManager.getMediaPlayer() != null) {
                    mZGLPlayerManager.getMediaPlayer().pause();
                }
            }

            // The max only grows. After reaching 60000 and seeking back to 30000, the current time
            // is 30000 and the max stays 60000, and both are reported from onStop.
            @Override
            public void onTimeUpdate(long currentTime, long currentMaxTime, long totalDuration) {
                mCoverView.setSeekBarTime(currentTime, currentMaxTime, totalDuration);
                mVideoCurPlayingTime = currentTime;
                mVideoTotalTime = totalDuration;
                if (currentTime > mVideoMaxPlayingTime) {
                    mVideoMaxPlayingTime = currentTime;
                }
            }

            @Override
            public void onPlayStateChanged(int playState) {

            }

            // 全部播放完成
            @Override
            public void onComplete() {
                ZGLLogUtils.e(TAG, "omComplete");
                mCoverView.setIsFinished(true);
            }

            // Handled like a timeout: error cover plus a direct pause of the media player, which
            // leaves the cover's play button state as it was.
            @Override
            public void onError(int what, int extra) {
                // 这里是播放异常
                ZGLLogUtils.e(TAG, "onError " + what + " " + extra);
                // 显示错误封面并暂停 mediaPlayer
                mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
                if (mZGLPlayerManager.getMediaPlayer() != null) {
                    mZGLPlayerManager.getMediaPlayer().pause();
                }
            }
        });
    }

    /**
     * Defaults to false, so unless setAutoPlay(true) is called, the first frame is shown and then
     * paused.
     */
    private boolean mIsAutoPlay;
    /**
     * Only one assignment clears it and nothing sets it back, so only the first render start after
     * construction is paused, even after a later startPlay.
     */
    private boolean mIsFirstRenderStart = true;
    /**
     * When false, a horizontal first scroll picks no gesture, so dragging sideways neither pauses
     * nor seeks.
     */
    private boolean mIsProgressTouchEnabled = true;
    /**
     * Armed in onDown and cleared at the end of each onScroll, so the gesture type is picked once
     * per touch from its first scroll event.
     */
    private boolean mGestureFirstScroll;

    /**
     * 关闭进度条滑动
     */
    public void disableProgressTouch() {
        mIsProgressTouchEnabled = false;
    }

    // 视频最大播放时间
    private long mVideoMaxPlayingTime;
    // 视频当前播放时间
    private long mVideoCurPlayingTime;
    // 视频总时长
    private long mVideoTotalTime;
    /**
     * Returned to the listener in onPlayingTime so the host knows which file the times belong to.
     */
    private String mPlayUrl;

    /**
     * Sets the cover up for standalone playback and maps its buttons onto the manager and the
     * full-screen switch.
     */
    private void initCoverView() {
        // The cover shows the seek bar and times only for recorded media, which is all this view plays.
        mCoverView.setTypeLive(ZGLEnumVideoType.PLAYBACK);
        // The title bar's board switch, evaluate and more buttons belong to the room.
        mCoverView.getTitleView().setRoomMode(false);
        mCoverView.getTitleView().getTvEvaluate().setVisibility(GONE);
        mCoverView.getTitleView().hideMoreButton();
        // So do the mini button and the room's shared speed choice.
        mCoverView.mIsStandalone = true;
        mCoverView.hideMini();
        mCoverView.setClickListener(new ZGLPlayerCoverView.IPlayerCoverViewClickListener() {

            @Override
            public void onMini() {

            }

            @Override
            public void onFull(boolean full) {
                // The cover reports the state it is in (true: full screen now), so the switch goes
                // to the other one.
                toggleFullScreen(!full);
            }

            @Override
            public void onBack() {
                // Back first leaves full screen. The host is told only when the view was already
                // in portrait.
                if (!onBackPressed() && mOnPlayerListener != null) {
                    mOnPlayerListener.onBackClick();
                }
            }

            @Override
            public void onReload() {
                actionCoverReload();
            }

            @Override
            public void onResume() {
                actionCoverResume();
            }

            @Override
            public void onTitleShow(boolean isShow) {

            }

            @Override
            public void onCapture() {

            }
        });
        mCoverView.setOnPlaybackListener(new ZGLPlayerCoverView.IPlayerCoverViewPlaybackListener() {
            @Override
            public void onPlay() {
                // Resumes through the manager and syncs the cover's play button, which the paths
                // below also do in pairs.
                mZGLPlayerManager.onResume();
                mCoverView.setPlayEnabled(true);
            }

            @Override
            public void onPause() {
                mZGLPlayerManager.onPause();
                mCoverView.setPlayEnabled(false);
            }

            // The seek goes straight to the player. mVideoCurPlayingTime catches up on the next
            // onTimeUpdate, while the max is raised here so a forward seek counts at once.
            @Override
            public void onProgress(boolean mIsProgressTouching, int result, long seekTimeMs) {
                if (mZGLPlayerManager.getMediaPlayer() != null) {
                    mZGLPlayerManager.getMediaPlayer().seekTo(seekTimeMs);
                }
                if (seekTimeMs > mVideoMaxPlayingTime) {
                    mVideoMaxPlayingTime = seekTimeMs;
                }
            }

            @Override
            public void onSpeedRate(float speedRate, String speedText) {
                // The speed label only changes when a player exists, so the title never shows a
                // speed that was not applied.
                if (mZGLPlayerManager.getMediaPlayer() != null) {
                    mZGLPlayerManager.getMediaPlayer().setPlayRate(speedRate);
                    mCoverView.getTitleView().setSpeedRateDesc(speedText);
                }
            }

            @Override
            public void onRePlay() {
                // Replay clears the finished state that onComplete set.
                mZGLPlayerManager.onRePlay();
                mCoverView.setPlayEnabled(true);
                mCoverView.setIsFinished(false);
            }
        });
    }

    /**
     * Set once in initSettings. Connectivity events within 5000 ms of it are ignored; one at 3000
     * ms changes nothing, one at 6000 ms is handled.
     */
    private long mFirstInTime;
    /**
     * Set by startPlay. Local media skips every network and mobile-data check.
     */
    private boolean mIsLocal;

    /**
     * Connects network changes to playback: a loss pauses with a NET cover, and a connection
     * resumes, prompts for mobile data, or restarts.
     */
    private void initSettings() {
        //初始化网络状态广播接收器
        mFirstInTime = System.currentTimeMillis();
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = new ZGLNetworkChangeReceiver();
        }
        mNetworkChangeReceiver.setOnNetChangeListener(new ZGLNetworkChangeReceiver.OnNetChangeListener() {
            @Override
            public void onConnected() {
                // Any connection that is not mobile counts as Wi-Fi here.
                boolean isWifi = !AppUtils.isMobileNetwork(getContext());
                ZGLLogUtils.e(TAG, "onConnected " + isWifi);
                // Early events, such as those arriving right after registration, are dropped so
                // that starting playback is left to onPrepared.
                if (System.currentTimeMillis() - mFirstInTime < 5000) {
                    return;
                }
                if (mIsLocal) {
                    return;
                }
                // On Wi-Fi, every cover is cleared and a spinner shown, then control falls through
                // to resume below.
                if (isWifi) {
                    mCoverView.hideAll();
                    mCoverView.showLoading(true, true);
                } else {
                    // 使用流量且未提示过时，暂停并显示流量提示
                    if (!mHasMobilePrompted) {
                        mZGLPlayerManager.onPause();
                        mCoverView.showErrorCover(true, ZGLEnumCoverError.MOBILE);
                        return;
                    }
                }
                // No playback starts in the background. The lifecycle onResume resumes later if
                // the network allows it.
                if (AppUtils.isBackground(getContext())) {
                    return;
                }
                // Nothing has played yet, so the stream is restarted rather than resumed from a
                // position of 0.
                if (mVideoCurPlayingTime == 0) {
                    mZGLPlayerManager.onRestart();
                    return;
                }
                mZGLPlayerManager.onResume();
            }

            @Override
            public void onDisconnected() {
                ZGLLogUtils.e(TAG, "onDisconnected ");
                // 网络断开，手动暂停
                if (mIsLocal) {
                    return;
                }
                mZGLPlayerManager.onPause();
                mCoverView.showErrorCover(true, ZGLEnumCoverError.NET);
            }
        });
        // Paired with the unregister call in onDestroy. The receiver is registered with this
        // view's context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mNetworkChangeReceiver, filter);
    }

    /**
     * 初始化滑动监听器
     */
    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // While an error cover shows, a tap neither toggles the info cover nor arms
                // gesture selection. Returning true claims the touch so that the following move
                // and up events still arrive.
                if (!mCoverView.isErrorNow()) {
                    mGestureFirstScroll = true;
                    mCoverView.toggleInfoCover();
                }
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float mOldX = e1.getX(), mOldY = e1.getY(); // 点击事件移动原始位置
                float upY = e2.getRawY();
                // The first event decides the gesture. Mostly horizontal means seek, which pauses
                // playback. Mostly vertical means volume on the right half or brightness on the
                // left. With a width of 1000, x 700 picks volume, x 300 picks brightness, and
                // exactly 500 picks neither.
                if (mGestureFirstScroll) {
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        if (mIsProgressTouchEnabled) {
                            GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                            mZGLPlayerManager.onPause();
                        }
                    } else {
                        if (mOldX > getWidth() * 2.5 / 5) {
                            GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
                        } else if (mOldX < getWidth() * 2.5 / 5) {
                            GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
                        }
                    }
                }
                if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
                    if (getContext() != null) {
                        final float progressStepDistance = AppUtils.dp2px(getContext(), STEP_PROGRESS);
                        // distanceX is the previous x minus the current x, so a positive value
                        // means the finger moved left and the time goes back 5 s. From 12000 this
                        // gives 7000, and from 3000 it gives 0. Moving right adds 5 s but stops 10
                        // ms before the end: with a total of 60000, 58000 becomes 59990.
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向的距离变化大则调整视频进度
                            if (distanceX >= progressStepDistance) {
                                mVideoCurPlayingTime = mVideoCurPlayingTime > 5 * 1000 ? mVideoCurPlayingTime - 5 * 1000 : 0;
                            } else if (distanceX <= -progressStepDistance) {
                                mVideoCurPlayingTime = mVideoCurPlayingTime + 5 * 1000
                                        < mVideoTotalTime - 10 ? mVideoCurPlayingTime + 5 * 1000 : mVideoTotalTime - 10;
                            }
                            // Covers the case where the total is under 10 ms, since the forward
                            // clamp total - 10 would then be negative.
                            if (mVideoCurPlayingTime < 0) {
                                mVideoCurPlayingTime = 0;
                            }
                            mCoverView.showInfoCover(true);
                            mCoverView.setHideInfoCoverDelayed(true);
                            // Percent of the total. For example, 30000 of 60000 gives 50.
                            int progress = (int) (mVideoCurPlayingTime * 100f / mVideoTotalTime);
                            ZGLScrollUIView mScrollUIView = mCoverView.getScrollUIView();
                            mCoverView.showScrollUI(true);
                            // Only the UI moves while scrubbing; the player seeks once, on
                            // ACTION_UP in processOnTouch.
                            mCoverView.setSeekBarTime(mVideoCurPlayingTime, mVideoCurPlayingTime, mVideoTotalTime);
                            mScrollUIView.setType(ZGLEnumScrollType.SEEKBAR);
                            mScrollUIView.setProgress(progress, ZGLUtils.formatFromMills(mVideoCurPlayingTime));
                        }
                    }
                } else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {// 右侧屏幕调整音量
                    if (getContext() != null) {
                        // One volume step per event whose vertical distance reaches 1 dp. A
                        // positive distanceY means the finger moved up, which makes it louder. At
                        // 7 of 15, one step up sets 8 and shows 53 percent (800 / 15, truncated).
                        final float volmeStepDistance = AppUtils.dp2px(getContext(), STEP_VOLUME);
                        final AudioManager audioManager = ((AudioManager) getContext()
                                .getSystemService(Context.AUDIO_SERVICE));
                        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量设备
                        if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向的距离变化大则调整音量
                            if (distanceY >= volmeStepDistance) {
                                if (currentVolume < maxVolume) {
                                    currentVolume = currentVolume + 1;
                                }
                            } else if (distanceY <= -volmeStepDistance) {
                                if (currentVolume > 0) {
                                    currentVolume = currentVolume - 1;
                                }
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                            int progress = (int) (currentVolume * 100f / maxVolume);
                            ZGLScrollUIView mScrollUIView = mCoverView.getScrollUIView();
                            mCoverView.showScrollUI(true);
                            mScrollUIView.setType(ZGLEnumScrollType.VOLUME);
                            mScrollUIView.setProgress(progress, "");
                        }
                    }
                } else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {// 左侧屏幕调整亮度
                    if (getContext() != null) {
                        // [0.01,1]
                        mBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
                        if (mBrightness <= 0.00f) {
                            mBrightness = 0.50f;
                        }
                        if (mBrightness < 0.01f) {
                            mBrightness = 0.01f;
                        }
                        WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
                        // The change scales with the view height: dragging up by half the height
                        // adds 1.0. With a height of 800, a distanceY of 40 adds 0.1. The result
                        // is kept within [0.01, 1].
                        attributes.screenBrightness = mBrightness + distanceY * 2 / getHeight();
                        if (attributes.screenBrightness > 1.0f) {
                            attributes.screenBrightness = 1.0f;
                        } else if (attributes.screenBrightness < 0.01f) {
                            attributes.screenBrightness = 0.01f;
                        }
                        ((Activity) getContext()).getWindow().setAttributes(attributes);
                        // The indicator shows the brightness read before this event's change was
                        // applied.
                        int progress = (int) (mBrightness * 100);
                        ZGLScrollUIView mScrollUIView = mCoverView.getScrollUIView();
                        mCoverView.showScrollUI(true);
                        mScrollUIView.setType(ZGLEnumScrollType.BRIGHT);
                        mScrollUIView.setProgress(progress, "");
                    }
                }
                mGestureFirstScroll = false;
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        mGestureDetector.setIsLongpressEnabled(true);
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return processOnTouch(event);
            }
        });
    }

    private float mBrightness; // 记录原始亮度

    /**
     * ACTION_UP is handled before the detector sees the event, because it must read GESTURE_FLAG
     * before resetting it. A seek gesture ends with one seek to the scrubbed time followed by
     * play.
     */
    private boolean processOnTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mCoverView.setHideInfoCoverDelayed(false);
            mCoverView.showScrollUI(false);
            if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
                if (mZGLPlayerManager.getMediaPlayer() != null) {
                    mZGLPlayerManager.getMediaPlayer().seekTo(mVideoCurPlayingTime);
                    mZGLPlayerManager.getMediaPlayer().play();
                    mCoverView.showInfoCover(true);
                }
            }
            GESTURE_FLAG = 0;// 手指离开屏幕时，重置调整音量或进度的标志
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Flips on every toggle instead of copying the argument, so callers pass the opposite of the
     * current state: onFull passes !full, and onBackPressed passes false only while in full
     * screen.
     */
    private boolean mIsFullScreen;
    /**
     * Keeps a view that is detached and attached again from adding a second lifecycle listener.
     */
    private boolean mLifeListenerAdded;

    /**
     * 全屏
     */
    private void toggleFullScreen(boolean isFullScreen) {
        if (getContext() == null) {
            return;
        }
        try {
            Activity activity = ZGLUtils.getActivity(getContext());
            if (activity == null) {
                return;
            }
            if (isFullScreen) {// 全屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                // A view can have only one parent, so it must be removed from the old one before
                // it is added to the other.
                mRoot.removeView(mContainer);
                ZGLUtils.getAndroidRoot(activity).addView(mContainer, new LayoutParams(-1, -1));
                ZGLUtils.immerse(activity);
            } else {// 退出全屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ZGLUtils.getAndroidRoot(activity).removeView(mContainer);
                mRoot.addView(mContainer);
                ZGLUtils.unimmerse(activity);
            }
            if (mCoverView.isLoadingNow()) {
                // 切换后重新设置 loading 动画
                mCoverView.setLoadingAnim();
            }
            mIsFullScreen = !mIsFullScreen;
            mCoverView.setIsFull(mIsFullScreen);
            mCoverView.setOrientationLand(mIsFullScreen);
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onSwitch(mIsFullScreen);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = ZGLUtils.getActivity(getContext());
        if (activity != null && !mLifeListenerAdded) {
            mLifeListenerAdded = true;
            addLifeListener(activity);
        }
    }

    /**
     * Forwards activity lifecycle events from the fragment to this view's own pause, resume and
     * destroy.
     */
    private void addLifeListener(Activity activity) {
        ZGLEmptyFragment emptyFragment = getEmptyFragment(activity);
        emptyFragment.addLifeListener(new ZGLVideoPlayerLifeListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                ZGLLogUtils.e(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                ZGLLogUtils.e(TAG, "onStart");
            }

            @Override
            public void onResume() {
                ZGLLogUtils.e(TAG, "onResume");
                ZGLVideoPlayerView.this.onResume();
            }

            @Override
            public void onPause() {
                ZGLLogUtils.e(TAG, "onPause");
                ZGLVideoPlayerView.this.onPause();
            }

            @Override
            public void onStop() {
                ZGLLogUtils.e(TAG, "onStop");
                // On stop the view pauses and then reports the URL with its current, max and total
                // times, for example 30000, 60000 and 120000 ms.
                mHasOnStop = true;
                ZGLVideoPlayerView.this.onPause();
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onPlayingTime(mPlayUrl, mVideoCurPlayingTime, mVideoMaxPlayingTime, mVideoTotalTime);
                }
            }

            @Override
            public void onDestroy() {
                ZGLLogUtils.e(TAG, "onDestroy");
                ZGLVideoPlayerView.this.onDestroy();
            }
        });
    }

    private ZGLEmptyFragment getEmptyFragment(Activity activity) {
        return getEmptyFragment(activity.getFragmentManager());
    }

    /**
     * Reuses the fragment registered under TAG and adds one if none exists.
     * commitAllowingStateLoss avoids the exception a plain commit throws once the activity state
     * has been saved.
     */
    private ZGLEmptyFragment getEmptyFragment(FragmentManager fragmentManager) {
        ZGLEmptyFragment mEmptyFragment = (ZGLEmptyFragment) fragmentManager.findFragmentByTag(TAG);
        if (mEmptyFragment == null) {
            mEmptyFragment = new ZGLEmptyFragment();
            fragmentManager.beginTransaction().add(mEmptyFragment, TAG).commitAllowingStateLoss();
        }
        return mEmptyFragment;
    }

    /****************************************** API ***********************************/
    /**
     * 播放
     *
     * @param playUrl  播放链接
     * @param playText 播放可见标识符
     */
    public void startPlay(String playUrl, String playText) {
        // An empty or null URL shows the PULL error cover and starts nothing.
        if (mZGLPlayerManager != null) {
            if (!TextUtils.isEmpty(playUrl)) {
                // A new file starts from its own times, not the last file's.
                mVideoCurPlayingTime = mVideoMaxPlayingTime = 0;
                mZGLPlayerManager.setVideoPath(getContext(), playUrl, playText);
                // 判断是否本地视频
                mIsLocal = !(playUrl.startsWith("http:") || playUrl.startsWith("https:"));
                mCoverView.setPlaybackLocal(mIsLocal);
                // 记录当前播放url
                mPlayUrl = playUrl;
            } else {
                mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
            }
        }
    }

    /**
     * 播放mp3文件切换背景
     *
     * @param localBgImage 本地背景图片资源
     */
    public void setMp3Bg(int localBgImage) {
        mCoverView.setMp3Bg(localBgImage);
    }

    public void setMp3Bg(String remoteImageUrl) {
        mCoverView.setMp3Bg(remoteImageUrl);
    }

    public void setMp3Bg(Bitmap bgBitmap) {
        mCoverView.setMp3Bg(bgBitmap);
    }

    /**
     * 设置课程名称
     *
     * @param videoTitle 课程名称
     */
    public void setVideoTitle(String videoTitle) {
        mCoverView.setTitle(videoTitle);
    }

    public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
        this.mOnPlayerListener = onPlayerListener;
    }

    /**
     * 设置跳转到某一时间点播放
     *
     * @param seek seek 时间点
     */
    public void setSeekTime(long seek) {
        // Goes to the manager's own resume point and does not touch the time fields used by
        // onPrepared.
        mZGLPlayerManager.setLastPlaybackTime(seek);
    }

    /**
     * 隐藏视图中的原生全屏按钮
     */
    public void hideFullBtn() {
        // The cover flag keeps the button hidden when the cover would otherwise show it again.
        mCoverView.mIsFullHidden = true;
        mCoverView.getIvInfoFull().setVisibility(GONE);
    }

    /**
     * 隐藏视图中的原生返回按钮
     */
    public void hideBackBtn() {
        mCoverView.getIvBack().setVisibility(GONE);
    }

    /****************************************** API ***********************************/
    /**
     * 视频播放控制
     */
    public void setAutoPlay(boolean isAutoPlay) {
        // Read in onRenderStart, so it only takes effect when set before the first frame renders.
        mIsAutoPlay = isAutoPlay;
    }

    /**
     * Remote media stays paused while offline, or while on mobile data before the user has agreed.
     */
    private void onResume() {
        // 网络连接（使用流量状态）
        if (!mIsLocal) {
            if (!AppUtils.isNetworkConnected(getContext())) {
                return;
            } else if (AppUtils.isMobileNetwork(getContext()) && !mHasMobilePrompted) {
                return;
            }
        }
        if (mZGLPlayerManager != null) {
            mZGLPlayerManager.onResume();
            mCoverView.setPlayEnabled(true);
        }
    }

    public void onPause() {
        if (mZGLPlayerManager != null) {
            mZGLPlayerManager.onPause();
            mCoverView.setPlayEnabled(false);
        }
    }

    /**
     * Releases the player and the cover and unregisters the receiver. It is called from the
     * lifecycle onDestroy and is also public, so a second unregister can throw
     * IllegalArgumentException, which is ignored.
     */
    public void onDestroy() {
        if (mZGLPlayerManager != null) {
            mZGLPlayerManager.onDestroy();
        }
        if (mCoverView != null) {
            mCoverView.onDestroy();
        }
        if (mNetworkChangeReceiver != null) {
            try {
                getContext().unregisterReceiver(mNetworkChangeReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true when the press was used to leave full screen, and false when the caller should
     * handle it.
     */
    public boolean onBackPressed() {
        if (mIsFullScreen) {
            toggleFullScreen(false);
            return true;
        }
        return false;
    }

    /****************************************** action ***********************************/
    // 用户点击给封面重播
    private void actionCoverReload() {
        // Restarts playback after the error cover's reload tap.
        mZGLPlayerManager.onRestart();
    }

    // 用户点击给流量图标
    private void actionCoverResume() {
        // Accepting mobile data once lifts every mobile-data pause for the life of this view.
        mHasMobilePrompted = true;
        mZGLPlayerManager.onResume();
    }
}

/*
 * Wraps a VideoPlayer and its ZGVideoView in lifecycle-style calls. init attaches a new player to
 * the view, and setUrl sets up the player on its first successful call and only swaps the URL
 * afterwards. The onStart, onResume, onPause, onStop and onDestroy methods drive playback.
 * mHasInitedPlayer keeps most lifecycle calls inactive until setUrl succeeds, and mHasStarted
 * keeps start and resume from playing twice. init(ZGVideoView) must come before init() or
 * initWithLastTime, which dereference the view.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import video.player.VideoPlayer;

import tv.brisazo.ZGVideoView;

public class ZGLPlayerManager {

    private static final String TAG = ZGLPlayerManager.class.getSimpleName();
    private VideoPlayer mMediaPlayer;

    private ZGVideoView mVideoView;
    private boolean mHasStarted;
    private boolean mHasInitedPlayer;
    /**
     * Position to seek to on the first successful setUrl; zero or less means no seek.
     */
    private long mLastPlaybackTime;
    private int mPlayerState;
    private String mUrl;
    private Activity mActivity;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * States -1 and 24 count as errors; onResume then restarts the player instead of calling play.
     */
    private boolean isPlayerError() {
        return -1 == mPlayerState || 24 == mPlayerState;
    }

    public VideoPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public ZGVideoView getVideoView() {
        return mVideoView;
    }

    public boolean hasStart() {
        return mHasStarted;
    }

    public void init() {
        mVideoView.initView();
        mMediaPlayer = new VideoPlayer();
        mVideoView.setMediaPlayer(mMediaPlayer);
    }

    public void init(ZGVideoView zgVideoView) {
        this.mVideoView = zgVideoView;
    }

    public void initWithLastTime(long lastTime) {
        init();
        this.mLastPlaybackTime = lastTime;
    }

    public boolean isHasInitedPlayer() {
        return mHasInitedPlayer;
    }

    /**
     * The view is always cleared, but the player is released only after setUrl has succeeded, so
     * an unset-up player keeps its reference.
     */
    public void onDestroy() {
        mVideoView = null;
        if (mMediaPlayer != null && mHasInitedPlayer) {
            try {
                ZGLLogUtils.eas(TAG, "onDestroy()");
                mMediaPlayer.release();
                mMediaPlayer = null;
                mHasStarted = false;
            }catch (Exception e){
                ZGLLogUtils.eas(TAG, e.toString());
            }
        }
    }

    public void onPause() {
        if (!mHasInitedPlayer){
            return;
        }
        if (mVideoView != null) {
            // 保存播放界面
            mVideoView.getLastFrame();
        }

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
                mHasStarted = false;
            }catch (Exception e){
                ZGLLogUtils.eas(TAG, e.toString());
            }

        }
    }

    /**
     * Unlike the other lifecycle calls, this does not check mHasInitedPlayer.
     */
    public void onRePlay() {
        // 重播逻辑
        try {
            mMediaPlayer.play();
            mHasStarted = true;
        }catch (Exception e){
            ZGLLogUtils.eas(TAG, e.toString());
        }
    }

    public void onRestart() {
        try {
            ZGLLogUtils.eas(TAG, "onRestart()");
            mMediaPlayer.restart();
        }catch (Exception e){
            ZGLLogUtils.eas(TAG, e.toString());
        }
    }

    /**
     * Runs only after setup and only when playback is not already started. An errored player is
     * restarted, and mHasStarted then stays false.
     */
    public void onResume() {
        if (mHasInitedPlayer && !mHasStarted) {
            if (mVideoView != null) {
                mVideoView.setBackViewVisible(true);
            }
            if (mMediaPlayer != null) {
                try {
                    if (isPlayerError()) {
                        onRestart();
                    } else {
                        ZGLLogUtils.eas(TAG, "play()");
                        mMediaPlayer.play();
                        mHasStarted = true;
                    }
                }catch (Exception e){
                    ZGLLogUtils.eas(TAG, e.toString());
                }
            }
        }
    }

    public void onStart() {
        if (mHasInitedPlayer && !mHasStarted) {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.startStream();
                    mHasStarted = true;
                }catch (Exception e){
                    ZGLLogUtils.eas(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Stops playback fully rather than pausing, after saving the last frame.
     */
    public void onStop() {
        if (!mHasInitedPlayer){
            return;
        }
        if (mVideoView != null) {
            // 保存播放界面
            mVideoView.getLastFrame();
        }

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stopPlayback();
                mHasStarted = false;
            }catch (Exception e){
                ZGLLogUtils.eas(TAG, e.toString());
            }

        }
    }

    public void setPlayerState(int state) {
        this.mPlayerState = state;
    }

    /**
     * The first call configures and sets up the player; later calls only post resetVideoUrl to the
     * main thread, so setup options are applied once.
     */
    public void setUrl(final Activity mActivity, final String url, final String token) {
        this.mActivity = mActivity;
        this.mUrl = url;
        try {
            // 初始化一次
            if (!mHasInitedPlayer) {
                // 不打印log
                mMediaPlayer.setVerboseLog(false);
                // 设置硬件解码器
                ZGLLogUtils.eas(TAG, "setMediaCode -------------------up-");
                mMediaPlayer.setMediaCodecEnabled(false);
                ZGLLogUtils.eas(TAG, "setMediaCode -------------------down-");
                ZGLLogUtils.eas(TAG, "InitPlayer -------------------up-");
                ZGLLogUtils.eas(TAG, "url: " + url);
                mMediaPlayer.setup(mActivity, url, token);
                ZGLLogUtils.eas(TAG, "InitPlayer -------------------down-");
                ZGLLogUtils.eas(TAG, "setUrl -------------------over-");
                if (mVideoView != null) {
                    mVideoView.setAspectRatio(0);
                }
                mHasStarted = false;

            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null) {
                            ZGLLogUtils.e(TAG, "resetUrl: " + url);
                            mMediaPlayer.resetVideoUrl(url);
                        }
                    }
                });
            }

            // 第一次播放，更新进度
            if (!mHasInitedPlayer && mLastPlaybackTime > 0) {
                // Runs only on the first setUrl with a positive saved time:
                // initWithLastTime(30000) leads to seekTo(30000) and then startStream here.
                mMediaPlayer.seekTo(mLastPlaybackTime);
                mMediaPlayer.startStream();
            }

            // Reached only when nothing threw, so after a failed first setup the next setUrl tries
            // setup again.
            mHasInitedPlayer = true;
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, e.toString());
        }
    }

}

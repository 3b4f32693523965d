package com.pelvavex.live.player;

import android.content.Context;

import com.pelvavex.live.util.ZGLLogUtils;

import video.player.VideoPlayer;

import tv.brisazo.ZGVideoView;

/**
 * Holds the player behind a ZGLVideoPlayerView. Call order is init(ZGVideoView), then
 * setVideoPath; the lifecycle methods do nothing until setVideoPath has succeeded once.
 */
public class ZGLVideoPlayerManager {

    private static final String TAG = ZGLVideoPlayerManager.class.getSimpleName();
    private VideoPlayer mMediaPlayer;
    private ZGVideoView mVideoView;
    private boolean mHasStarted;
    private boolean mHasInitedPlayer;
    private long mLastPlaybackTime;

    public VideoPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public ZGVideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Builds the player at once, so getMediaPlayer() is ready for its listener right after this.
     */
    public void init(ZGVideoView zgVideoView) {
        this.mVideoView = zgVideoView;
        mVideoView.initView();
        mMediaPlayer = new VideoPlayer();
        mVideoView.setMediaPlayer(mMediaPlayer);
    }

    /**
     * Before the first setVideoPath the time is kept and applied when the media opens; afterwards
     * the player seeks there at once. 0 or less plays from the beginning.
     */
    public void setLastPlaybackTime(long lastTime) {
        this.mLastPlaybackTime = lastTime;
        if (mHasInitedPlayer && mMediaPlayer != null && lastTime > 0) {
            try {
                mMediaPlayer.seekTo(lastTime);
            } catch (Exception e) {
                ZGLLogUtils.e(TAG, e.toString());
            }
        }
    }

    /**
     * The first call sets the player up on url, later calls switch it to the new url, which starts
     * at 0. Either way the stream starts; a time set before the first call is sought first.
     */
    public void setVideoPath(Context context, String url, String playText) {
        try {
            if (!mHasInitedPlayer) {
                mMediaPlayer.setVerboseLog(false);
                mMediaPlayer.setMediaCodecEnabled(false);
                ZGLLogUtils.e(TAG, "url: " + url);
                mMediaPlayer.setup(context, url, playText);
                if (mVideoView != null) {
                    mVideoView.setAspectRatio(0);
                }
            } else {
                ZGLLogUtils.e(TAG, "resetUrl: " + url);
                mLastPlaybackTime = 0;
                mMediaPlayer.resetVideoUrl(url);
            }
            mHasInitedPlayer = true;
            if (mLastPlaybackTime > 0) {
                mMediaPlayer.seekTo(mLastPlaybackTime);
            }
            mMediaPlayer.startStream();
            mHasStarted = true;
        } catch (Exception e) {
            ZGLLogUtils.e(TAG, e.toString());
        }
    }

    public void onPause() {
        if (!mHasInitedPlayer) {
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
            } catch (Exception e) {
                ZGLLogUtils.e(TAG, e.toString());
            }
        }
    }

    public void onResume() {
        if (mHasInitedPlayer && !mHasStarted) {
            if (mVideoView != null) {
                mVideoView.setBackViewVisible(true);
            }
            if (mMediaPlayer != null) {
                try {
                    // After an error or a timeout the stream is opened again instead of played.
                    if (mMediaPlayer.isError()) {
                        onRestart();
                    } else {
                        mMediaPlayer.play();
                        mHasStarted = true;
                    }
                } catch (Exception e) {
                    ZGLLogUtils.e(TAG, e.toString());
                }
            }
        }
    }

    public void onRePlay() {
        // 重播逻辑
        try {
            mMediaPlayer.play();
            mHasStarted = true;
        } catch (Exception e) {
            ZGLLogUtils.e(TAG, e.toString());
        }
    }

    public void onRestart() {
        try {
            mMediaPlayer.restart();
        } catch (Exception e) {
            ZGLLogUtils.e(TAG, e.toString());
        }
    }

    /**
     * The player is released only after setVideoPath ran; before that it is dropped.
     */
    public void onDestroy() {
        mVideoView = null;
        if (mMediaPlayer != null && mHasInitedPlayer) {
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                ZGLLogUtils.e(TAG, e.toString());
            }
        }
        mMediaPlayer = null;
        mHasStarted = false;
        mHasInitedPlayer = false;
    }
}

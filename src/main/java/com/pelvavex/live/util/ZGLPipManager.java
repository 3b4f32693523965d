/*
 * Moves a playing video out of its page into a small window: system picture-in-picture when the
 * device supports it, and otherwise an overlay float view that needs the draw-over permission. One
 * shared instance holds the activity, video view, player and float view. init supplies the root
 * layout and listener, and start switches playback into the small window. handlePipModeChanged
 * reacts when the system enters or leaves picture-in-picture by moving the float view into or out
 * of that root layout, and it registers a receiver that turns the window's pause/play action into
 * a toggle. stopFloat ends the small window, either releasing the player and finishing the
 * activity or returning the video to full screen.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLPlayerCoverMiniView;
import com.pelvavex.live.view.ZGLPlayerCoverView;

import java.util.ArrayList;
import java.util.List;

import logger.Logger;

import common.AppUtils;

import dialog.DialogUtils;

import video.player.VideoPlayer;

import tv.brisazo.ZGVideoView;

import callback.PermissionResultListener;

import permission.PermissionUtils;

public class ZGLPipManager {
    private static final String TAG = ZGLPipManager.class.getSimpleName();
    private static volatile ZGLPipManager INSTANCE;
    private Activity mActivity;
    private PipManagerListener mPipManagerListener;
    private ZGLFloatView mFloatView;
    private VideoPlayer mMediaPlayer;
    private ZGVideoView mVideoView;
    private ZGLPlayerCoverMiniView mCoverMiniView;
    private String mRoomTitle;
    /**
     * Play state captured when start runs. It picks the pause/play action icon and whether
     * startPipModeView resumes playback, and each pip_stop_control broadcast flips it.
     */
    private boolean mIsPlaying;
    /**
     * True while the video sits in a small window of either kind. The stop methods act only when
     * it is set, so a second stop call does nothing.
     */
    private boolean mIsFloating;
    /**
     * Updated only by handlePipModeChanged, and only when canPip() holds.
     */
    private boolean mIsInPip;
    private BroadcastReceiver mReceiver;
    private RelativeLayout mRootView;
    /**
     * Created once and reused, so each enterPipModeWithActions call replaces the previous action
     * list on the same builder.
     */
    private PictureInPictureParams.Builder inPictureParams;
    /**
     * When true, no pause/play action is added to the picture-in-picture window, and the mini view
     * is told the content is live.
     */
    private boolean mIsTypeLive = false;

    private ZGLPipManager() {
    }

    /**
     * Uses double-checked locking. The volatile field lets later reads skip the lock once the
     * instance exists, and the second null check inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static ZGLPipManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ZGLPipManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZGLPipManager();
                }
            }
        }
        return INSTANCE;
    }

    public interface PipManagerListener {
        void onStart();

        void onStop();
    }

    /**
     * Reads mActivity, so it needs start to have stored an activity first. API 26 (O) is the floor
     * because PictureInPictureParams and enterPictureInPictureMode(params) exist only from there.
     */
    private boolean canPip() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mActivity.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    // 浮窗播放器回调
    private ZGLPlayerCoverView.IPlayerCoverViewPlaybackListener mPlaybackListener = new ZGLPlayerCoverView.IPlayerCoverViewPlaybackListener() {
        // Callbacks from the cover view while it is in mini mode. Each play or pause goes to the
        // player first and then mirrors the state on the mini view's play button.
        @Override
        public void onPause() {
            mMediaPlayer.pause();
            if (mCoverMiniView != null) {
                mCoverMiniView.setPlayEnabled(false);
            }
        }

        @Override
        public void onPlay() {
            mMediaPlayer.play();
            if (mCoverMiniView != null) {
                mCoverMiniView.setPlayEnabled(true);
            }
        }

        @Override
        public void onSpeedRate(float speedRate, String info) {

        }

        @Override
        public void onRePlay() {
            mMediaPlayer.play();
            if (mCoverMiniView != null) {
                mCoverMiniView.setPlayEnabled(true);
                // Replay also clears the finished flag so the mini view leaves its end-of-video
                // state.
                mCoverMiniView.setIsFinished(false);
            }
        }

        @Override
        public void onProgress(boolean fromUser, int progress, long time) {
            Logger.e(TAG, "onProgress: " + fromUser + "," + progress + "," + time);
            // Only user-initiated changes seek; progress reported by playback itself is just
            // logged, so it does not feed back into the player.
            if (fromUser && mMediaPlayer != null) {
                mMediaPlayer.seekTo(time);
            }
        }
    };

    /**
     * Builds the float view and wires the cover and mini view callbacks, but only when either view
     * is missing. After stopFloat nulls mFloatView, the next call builds a fresh view. Exceptions
     * are swallowed silently.
     */
    private void initVideoMiniView() {
        try {
            if (mFloatView == null || mCoverMiniView == null) {
                // Built from PelvavexLiveSDK.mApplication rather than mActivity, because init
                // calls this before start has stored any activity.
                mFloatView = new ZGLFloatView(PelvavexLiveSDK.mApplication);
                mFloatView.getCoverView().setOnPlaybackListener(mPlaybackListener);
                mFloatView.getCoverView().showLoading(false);
                mCoverMiniView = mFloatView.getCoverView().getMiniView();
                mCoverMiniView.setTypeLive(mIsTypeLive);
                // Mini view buttons mirror the cover callbacks. Rewind and forward do nothing;
                // full keeps the page open, while close ends it.
                mCoverMiniView.setClickListener(new ZGLPlayerCoverMiniView.OnPlayerCoverMiniViewClickListener() {
                    @Override
                    public void onPause() {
                        mMediaPlayer.pause();
                        if (mCoverMiniView != null) {
                            mCoverMiniView.setPlayEnabled(false);
                        }
                    }

                    @Override
                    public void onPlay() {
                        mMediaPlayer.play();
                        if (mCoverMiniView != null) {
                            mCoverMiniView.setPlayEnabled(true);
                        }
                    }

                    @Override
                    public void onRewind() {

                    }

                    @Override
                    public void onForward() {

                    }

                    @Override
                    public void onRePlay() {
                        mMediaPlayer.play();
                        if (mCoverMiniView != null) {
                            mCoverMiniView.setPlayEnabled(true);
                            mCoverMiniView.setIsFinished(false);
                        }
                    }

                    @Override
                    public void onFull() {
                        onFullImpl();
                    }

                    @Override
                    public void onClose() {
                        // Closing releases the player and finishes the activity through
                        // stopFloat(true).
                        stopFloat(true);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    // 播放器全屏按钮
    private void onFullImpl() {
        // Leaves the small window without exiting: stopFloat(false) returns the video to full
        // screen on the page and calls the listener's onStop.
        stopFloat(false);
    }

    /**
     * 重置小窗口后执行
     *
     * @param mRoomTitle  视频标题
     * @param videoView   播放器
     * @param mediaPlayer 播放器
     */
    public void reset(String mRoomTitle, ZGVideoView videoView, VideoPlayer mediaPlayer) {
        // Stores the new title, video view and player, then re-attaches the new video view to the
        // float container, but only if a small window is already showing. The steps are the same
        // whether or not picture-in-picture is available.
        setParam(mRoomTitle, videoView, mediaPlayer);
        try {
            if (mIsFloating) {
                if (canPip()) {
                    mFloatView.getCoverView().setMini(true);
                    mFloatView.getCoverView().getMiniView().setRoomTitle(this.mRoomTitle);
                    mFloatView.getCoverView().showInfoCover(true);
                    mVideoView.setMediaScreen(mFloatView.getContainer());
                    mVideoView.enterNormalScreen();
                } else {
                    mFloatView.getCoverView().setMini(true);
                    mFloatView.getCoverView().getMiniView().setRoomTitle(this.mRoomTitle);
                    mFloatView.getCoverView().showInfoCover(true);
                    mVideoView.setMediaScreen(mFloatView.getContainer());
                    mVideoView.enterNormalScreen();
                }
            }
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, "reset exception: " + e.toString());
        }
    }

    /**
     * 开启小窗口后执行方法
     *
     * @param mRoomTitle  视频标题
     * @param videoView   播放器
     * @param mediaPlayer 播放器
     */
    public void start(Activity activity, String mRoomTitle, ZGVideoView videoView, VideoPlayer mediaPlayer) {
        this.mActivity = activity;
        setParam(mRoomTitle, videoView, mediaPlayer);
        // When the activity is null or finishing, nothing happens and no toast is shown.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (videoView != null && mMediaPlayer != null) {
                try {
                    // Captured before the window changes, so startPipModeView can resume playback
                    // and the action icon matches the current state.
                    mIsPlaying = mMediaPlayer.isPlaying();
                    initVideoMiniView();
                    // If initVideoMiniView failed silently, mCoverMiniView may be null here; the
                    // exception then lands in the catch and shows the failure toast.
                    mCoverMiniView.setPlayEnabled(mIsPlaying);
                    // Picture-in-picture is preferred; the overlay float is the fallback on older
                    // or unsupported devices.
                    if (canPip()) {
                        enterPipModeWithActions();
                    } else {
                        startFloat();
                    }
                } catch (Exception e) {
                    ZGLLogUtils.eas(TAG, "start exception: " + e.toString());
                    AppUtils.showToast(mActivity, "开启小窗失败");
                }
            } else {
                AppUtils.showToast(mActivity, "开启小窗失败(参数为空)");
            }
        }
    }

    private void setParam(String mRoomTitle, ZGVideoView videoView, VideoPlayer mediaPlayer) {
        this.mRoomTitle = mRoomTitle;
        this.mVideoView = videoView;
        this.mMediaPlayer = mediaPlayer;
    }

    /**
     * 手动关闭小窗
     */
    public void stop() {
        // Releases the player and finishes the activity, but only while a small window is active.
        stopFloat(true);
    }

    /**
     * Same check as the private canPip, but on a given context, so callers can decide before start
     * stores an activity.
     */
    public boolean canPip(Context activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /**
     * The root layout stored here is where startPipModeView later hosts the float view; the float
     * view is built ahead of start.
     */
    public void init(RelativeLayout mRootView, PipManagerListener pipManagerListener) {
        ZGLLogUtils.eas(TAG, "init===");
        this.mRootView = mRootView;
        this.mPipManagerListener = pipManagerListener;
        initVideoMiniView();
    }

    /**
     * Runs when the system reports entering picture-in-picture. The float view is stretched to
     * fill the root layout, so the picture-in-picture window shows only the video and its mini
     * cover.
     */
    private void startPipModeView() {
        try {
            mIsFloating = true;
            mFloatView.getRootContainer().setLayoutParams(
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw.
            if (mFloatView != null && mFloatView.getParent() != null) {
                ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
            }
            mRootView.addView(mFloatView);
            mFloatView.getCoverView().setMini(true);
            mFloatView.getCoverView().getMiniView().setRoomTitle(this.mRoomTitle);
            mFloatView.getCoverView().showInfoCover(true);
            // Redirects rendering into the float view's container before returning the video to
            // normal, non-full-screen size.
            mVideoView.setMediaScreen(mFloatView.getContainer());
            mVideoView.enterNormalScreen();
            if (mPipManagerListener != null) {
                mPipManagerListener.onStart();
            }
            // Resumes playback only if the player was playing when start ran.
            if (mIsPlaying) {
                mMediaPlayer.play();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The overlay path needs the draw-over permission. Without it, a dialog offers to request it,
     * and the float starts only if the result reports it granted; cancel does nothing.
     */
    private void startFloat() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (PermissionUtils.hasPermission(mActivity)) {
                startFloatImpl();
            } else {
                DialogUtils.showConfirmDialog(mActivity, null, "小窗口功能需要悬浮窗权限", "去设置",
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionUtils.requestPermission(mActivity, new PermissionResultListener() {
                                    @Override
                                    public void permissionResult(boolean isOpen) {
                                        if (isOpen) {
                                            startFloatImpl();
                                        }
                                    }
                                });
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, false);
            }
        }
    }

    /**
     * Shows the overlay and moves the video into it.
     */
    private void startFloatImpl() {
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                mIsFloating = true;
                mFloatView.startFloat();
                mFloatView.getCoverView().setMini(true);
                mFloatView.getCoverView().getMiniView().setRoomTitle(this.mRoomTitle);
                mFloatView.getCoverView().showInfoCover(true);
                mVideoView.setMediaScreen(mFloatView.getContainer());
                mVideoView.enterNormalScreen();
                // Sends the whole task to the background, leaving only the overlay visible; true
                // allows this even when the activity is not the task root.
                mActivity.moveTaskToBack(true);
                if (mPipManagerListener != null) {
                    mPipManagerListener.onStart();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing unless a small window is active, and nulls mFloatView so the next start builds
     * a new one. With exit true it releases the player and finishes the activity; with false it
     * restores full screen and calls the listener's onStop. Either way it then unregisters
     * mReceiver, and any exception is swallowed.
     */
    private void stopFloat(boolean exit) {
        try {
            if (mIsFloating) {
                // Cleared first, so a repeated close or full tap finds the flag false and returns
                // at once.
                mIsFloating = false;
                if (mFloatView != null) {
                    mFloatView.stopFloat();
                    mFloatView.getCoverView().setMini(false);
                    mFloatView.getCoverView().showCallTip(false);
                    mFloatView = null;
                }
                if (exit) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                } else {
                    // 恢复播放页播放状态
                    if (mVideoView != null) {
                        mVideoView.enterFullScreen();
                    }
                    if (mPipManagerListener != null) {
                        mPipManagerListener.onStop();
                    }
                }
                if (mActivity != null) {
                    mActivity.unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counterpart of startPipModeView for leaving picture-in-picture. It removes the float view
     * from the root layout and restores full screen; the receiver is handled separately by
     * configPipReceiver.
     */
    private void stopPipModeView() {
        try {
            if (mIsFloating) {
                mIsFloating = false;
                if (mFloatView != null) {
                    mRootView.removeView(mFloatView);
                    mFloatView.getCoverView().setMini(false);
                    mFloatView.getCoverView().showCallTip(false);
                    mFloatView = null;
                }
                // 恢复播放页播放状态
                if (mVideoView != null) {
                    mVideoView.enterFullScreen();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers a receiver for the pause/play action when entering picture-in-picture and
     * unregisters it when leaving, so the action works only while the window is shown.
     */
    private void configPipReceiver(boolean isInPictureInPictureMode) {
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                if (isInPictureInPictureMode) {
                    mReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent == null) {
                                return;
                            }
                            String action = intent.getAction();
                            switch (action) {
                                case "pip_stop_control":
                                    // 暂停播放或者播放
                                    mCoverMiniView.getIvPipPlay().callOnClick();
                                    mIsPlaying = !mIsPlaying;
                                    break;
                                default:
                                    break;
                            }

                            if (mActivity != null && !mActivity.isFinishing() && canPip()) {
                                if (mFloatView != null && mFloatView.getCoverView() != null) {
                                    mFloatView.getCoverView().showInfoCover(true);
                                }
                                // Re-runs the enter step so the action list is rebuilt with the
                                // icon for the new state.
                                enterPipModeWithActions();
                            }
                        }
                    };
                    mActivity.registerReceiver(mReceiver, new IntentFilter("pip_stop_control"));
                } else {
                    if (mActivity != null) {
                        mActivity.unregisterReceiver(mReceiver);
                    }
                    mReceiver = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 发生画中画模式改变时回调
     *
     * @param isInPictureInPictureMode 是否在画中画模式
     */
    public void handlePipModeChanged(boolean isInPictureInPictureMode) {
        // The receiver is configured before any view change, and the float view moves only when
        // canPip() holds.
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                configPipReceiver(isInPictureInPictureMode);
                if (canPip()) {
                    if (mFloatView != null) {
                        mFloatView.getCoverView().getMiniView().setPipModeVisible(isInPictureInPictureMode);
                    }
                    mIsInPip = isInPictureInPictureMode;
                    if (isInPictureInPictureMode) {
                        startPipModeView();
                    } else {
                        stopPipModeView();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean isInPip() {
        return mIsInPip;
    }

    /**
     * Builds the action list and asks the system to enter picture-in-picture. Live content gets no
     * actions; otherwise a single pause/play action broadcasts pip_stop_control back to
     * configPipReceiver's receiver.
     */
    private void enterPipModeWithActions() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (inPictureParams == null) {
                inPictureParams = new PictureInPictureParams.Builder();
            }
            try {
                List<RemoteAction> actions = new ArrayList<>();
                if (!mIsTypeLive) {
                    Intent intent = new Intent("pip_stop_control");
                    // FLAG_UPDATE_CURRENT with request code 0 keeps one pending intent that is
                    // reused on each rebuild. FLAG_IMMUTABLE states the mutability that newer
                    // Android releases require for pending intents.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // add暂停播放按钮
                    Icon icon = Icon.createWithResource(mActivity,
                            mIsPlaying ? R.mipmap.zgl_ic_video_pip_stop : R.mipmap.zgl_ic_video_pip_play);
                    actions.add(new RemoteAction(icon, "画中画", "暂停/播放", pendingIntent));
                }
                inPictureParams.setActions(actions);
                mActivity.setPictureInPictureParams(inPictureParams.build());
                // enterPictureInPictureMode returns false when the system refuses, for example
                // when the user has turned picture-in-picture off for the app; a settings prompt
                // is shown in that case.
                if (!mActivity.enterPictureInPictureMode(inPictureParams.build())) {
                    // 提示开启权限
                    showEnterPictureDeniedDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入视频画中画模式没有权限给出提示
     */
    private void showEnterPictureDeniedDialog() {
        // Offers to open the picture-in-picture settings screen; if starting that screen throws,
        // it falls back to the overlay float.
        if (mActivity != null && !mActivity.isFinishing()) {
            DialogUtils.showConfirmDialog(mActivity, "权限提示",
                    "示例应用 需要获取画中画权限，才能正常使用此功能，请在设置中开启。",
                    "去设置",
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mActivity.startActivity(new Intent(
                                        Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS));
                            } catch (Exception e) {
                                startFloat();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
        }
    }
}

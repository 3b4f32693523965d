package com.pelvavex.live.biz.live.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumScrollType;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLScreenOrientationSwitcher;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLPlayerCoverMiniView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLScrollUIView;
import com.pelvavex.live.view.ZGLVideoContainer;
import com.pelvavex.offcnwhiteboard.WhiteBoardCommon;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;
import com.pelvavex.videocache.VideoProxyCacheManager;

import app.base.BaseFragment;

import util.AppUtils;
import util.EventMessage;
import util.EventBus2;

import tv.brisazo.ZGVideoView;

import video.player.LogUtil;
import video.player.VideoPlayer;

/**
 * 回放/直播竖屏Fragment
 */
public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View,
        ZGLAnnounceContract.View, ZGLFileContract.View {

    //ui设置相关
    private RelativeLayout mContainerPlayer;
    private ZGVideoView mZgVideoView;
    private ZGLPlayerManager mZGLPlayerManager;
    private ZGLPlayerCoverView mCoverView; //遮罩视图
    private ZGLPlayerCoverMiniView mCoverMiniView;

    private ZGLPlayerLandView mPlayerLandView;

    private ZGLVideoContainer mVideoViewContainer;
    private ZGLPlayerBackChatView mPlayerBackChatView;

    private ZGLFloatView mFloatView;
    private ZGLScreenOrientationSwitcher mScreenOrientationSwitcher;
    //回放相关数据信息
    private ZGLEnumVideoType mLiveType;
    /**
     * The resume position in seconds. Only values above 0 trigger a seek in onPrepared.
     */
    public long mIntentLastTime;
    private long mLastPlayTime = 0L; //上次回调的播放时间
    private boolean mIsSeek = false;

    Handler mMainHandler = new Handler(Looper.getMainLooper());

    //流状态
    private int mPlayerState; //视频播放状态
    private int mCurRetryCount = 0;

    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    // 手势key
    private GestureDetector mGestureDetector;
    private boolean mGestureFirstScroll;
    private float mBrightness; // 手动设置的屏幕亮度
    private int GESTURE_FLAG;    // 0 不做任何操作 1：快进退，2：增减音量，3：增减亮度，4：拖动白板
    private float mPlayerHeight;
    private float mPlayerWidth;
    private long mDownLastTime;
    private boolean mCallStatusIsOn;
    private boolean mCallStatusIsSelf;
    private boolean mHasMobilePrompted;
    private int mScreenHeight;
    private int mScreenWidth;
    private long mVideoPlayingTime; // 当前播放时间
    private long mVideoTotalTime; // 总时间
    private long mPlayBackWatchRecordLongest;

    //缓存处理
    private boolean mIsPlayerRender; // 视频是否已经显示
    private String mVideoNoProxyUrl; // 原始地址
    private boolean mIsPlayerPrepared;
    private int mUrlIsException = 0;
    private int mCacheErrorCount; // 缓存失败的计数
    private long mBlockStart, mBlockEnd; // 卡顿开始和结束的时间

    // 白板回放
    WhiteBoardView mWbView;

    // 微课、卖课回放视屏本地资源
    private boolean mIsPlayBackLocal;

    private boolean mCurRoomModeWb; // 当前房间模式 是否白板模式
    private int mWbScreenState; // 白板界面状态 0 视频小窗 1 视频铺满
    private ImageView mIvDrag;
    private RelativeLayout mWbViewContainer;
    private View mIvCameraDisabled;
    private int mWbCameraState;
    private int mWbPlaybackCurIndex;
    private ScaleGestureDetector mGestureDetectorWb;
    /**
     * Rewritten on every time update, in whole seconds.
     */
    public static long PLAYBACK_UPDATE_CUR_SECOND;
    public static long PLAYBACK_UPDATE_TOTAL_SECOND;

    /**
     * Static, so it is shared by every instance of this fragment.
     */
    public static boolean mIsFullScreen;

    /**
     * Builds the player and wires up every gesture and player callback. mZgVideoView, mWbView,
     * mContainerPlayer, mCoverView and mPlayerLandView are used without null checks here, so they
     * must already be set. The player listener must be registered before playback starts, or early
     * callbacks are lost.
     */
    private void initVideoView() {
        if (mScreenOrientationSwitcher != null)
            mScreenOrientationSwitcher.enable();
        mZgVideoView.initView();
        mZgVideoView.setAspectRatio(0);
        mZGLPlayerManager = new ZGLPlayerManager();
        mZGLPlayerManager.init(mZgVideoView);
        mZGLPlayerManager.init();
        //全屏手势判断
        mZGLPlayerManager.getVideoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus2.post(new EventMessage<>(41));
                hidePanelAndKeyboard();
                // The tap goes to whichever cover is on screen, and the floating window's cover is
                // toggled as well.
                ZGLPlayerCoverView curCoverView = mIsFullScreen ? mPlayerLandView.getCoverView(): mCoverView;
                curCoverView.toggleInfoCover();
                if (mFloatView != null) {
                    mFloatView.getCoverView().toggleInfoCover();
                }
            }
        });
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event so the detector goes on to report scrolls
                // and taps for this touch.
                mGestureFirstScroll = true;
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float mOldX = e1.getX(), mOldY = e1.getY();

                // The gesture kind is chosen only on the first onScroll after onDown, because
                // every exit below clears mGestureFirstScroll. The rest of the drag keeps that
                // GESTURE_FLAG.
                if (mGestureFirstScroll) {
                    // 首次滑动时判定手势类型
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        // 横向滑动，快进退
                        if (!wbCanScrollHorizontally()) {
                            if ((ZGLEnumVideoType.PLAYBACK == mLiveType || ZGLEnumVideoType.SC_PLAYBACK == mLiveType)) {
                                GESTURE_FLAG = 1;// 快进退
                                // Playback stays paused while dragging. This gesture only moves
                                // mVideoPlayingTime and the progress UI and calls no seek itself.
                                mZGLPlayerManager.onPause();
                            }
                        } else {
                            GESTURE_FLAG = 4;
                        }
                    } else {
                        // 纵向滑动
                        if (!wbCanScrollVertically()) {
                            // Right half of the player means volume, left half means brightness
                            // (2.5/5 is one half). A start exactly on the midline sets neither, so
                            // GESTURE_FLAG keeps the value it already had.
                            if (mOldX > mPlayerWidth * 2.5 / 5.0) {
                                GESTURE_FLAG = 2;// 音量控制
                            } else if (mOldX < mPlayerWidth * 2.5 / 5.0) {
                                GESTURE_FLAG = 3;// 亮度控制
                            }
                        } else {
                            GESTURE_FLAG = 4;// 拖动白板
                        }
                    }
                }

                if (GESTURE_FLAG == 1) { // 快进退
                    // The seek drag ends as soon as a move is at least as vertical as it is
                    // horizontal.
                    if (getActivity() == null || Math.abs(distanceX) <= Math.abs(distanceY)) {
                        mGestureFirstScroll = false;
                        return false;
                    }
                    // distanceX is the previous x minus the current x, so a positive value means
                    // the finger moved left. Every scroll event of at least 1dp moves the position
                    // by 1000 ms, so ten such events shift it by 10 s.
                    if (distanceX >= AppUtils.dp2px(getActivity(), 1)) {// 快退
                        if (mVideoPlayingTime > 1000L) {
                            mVideoPlayingTime -= 1000L;
                        } else {
                            mVideoPlayingTime = 0;
                        }
                    } else if (distanceX <= -AppUtils.dp2px(getActivity(), 1)) {// 快进
                        // The forward clamp keeps the position 10 ms short of the end once it gets
                        // there. With a total of 60000 the ceiling is 59990.
                        if (mVideoPlayingTime < mVideoTotalTime - 10) {
                            mVideoPlayingTime += 1000L;
                        } else {
                            mVideoPlayingTime = mVideoTotalTime - 10L;
                        }
                    }
                    if (mVideoPlayingTime < 0) mVideoPlayingTime = 0;
                    mCoverView.showInfoCover(true);
                    mPlayerLandView.getCoverView().showInfoCover(true);
                    mCoverView.setHideInfoCoverDelayed(true);
                    mPlayerLandView.getCoverView().setHideInfoCoverDelayed(true);

                    // This is the percentage shown on both scroll UIs, e.g. 30000 of 120000 ms
                    // gives 25.
                    int curProgress = (int) (mVideoPlayingTime * 100.0f / mVideoTotalTime);

                    // 滚动UI
                    ZGLScrollUIView scrollUIView = mCoverView.getScrollUIView();
                    ZGLScrollUIView reScrollUI = mPlayerLandView.getCoverView().getScrollUIView();

                    mCoverView.showScrollUI(true);
                    // 更新已播放进度
                    mCoverView.setSeekBarTime(mVideoPlayingTime, mVideoPlayingTime, mVideoTotalTime);
                    scrollUIView.setType(ZGLEnumScrollType.SEEKBAR);
                    scrollUIView.setProgress(curProgress, ZGLUtils.formatFromMills(mVideoPlayingTime));

                    mPlayerLandView.getCoverView().showScrollUI(true);
                    // 更新已播放进度
                    mPlayerLandView.getCoverView().setSeekBarTime(mVideoPlayingTime, mVideoPlayingTime, mVideoTotalTime);
                    reScrollUI.setType(ZGLEnumScrollType.SEEKBAR);
                    reScrollUI.setProgress(curProgress, ZGLUtils.formatFromMills(mVideoPlayingTime));
                } else if (GESTURE_FLAG == 2) { // 增减音量
                    if (getActivity() == null) {
                        mGestureFirstScroll = false;
                        return false;
                    }
                    AudioManager audiomanager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    // While the user is the one in a call, the drag controls the call stream
                    // instead of media volume.
                    int streamType = mCallStatusIsSelf ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
                    int streamVolume = audiomanager.getStreamVolume(streamType);
                    int streamMaxVolume = audiomanager.getStreamMaxVolume(streamType);
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        // A positive distanceY means the finger moved up. Each event of at least
                        // 1dp changes the volume by one step, clamped to 0..max.
                        if (distanceY >= AppUtils.dp2px(getActivity(), 1)) {// 音量调大
                            if (streamVolume < streamMaxVolume) streamVolume++;
                        } else if (distanceY <= -AppUtils.dp2px(getActivity(), 1)) {// 音量调小
                            if (streamVolume > 0) streamVolume--;
                        }
                        // Flags of 0 means no system volume UI is shown, since the cover's scroll
                        // UI stands in for it.
                        audiomanager.setStreamVolume(streamType, streamVolume, 0);


                        // 音量百分比
                        int curProgress = (int) (streamVolume * 100.0f / streamMaxVolume);
                        // 滚动UI
                        ZGLScrollUIView scrollUIView = mCoverView.getScrollUIView();
                        ZGLScrollUIView reScrollUI = mPlayerLandView.getCoverView().getScrollUIView();

                        mCoverView.showScrollUI(true);
                        scrollUIView.setType(ZGLEnumScrollType.VOLUME);
                        scrollUIView.setProgress(curProgress, "");

                        mPlayerLandView.getCoverView().showScrollUI(true);
                        reScrollUI.setType(ZGLEnumScrollType.VOLUME);
                        reScrollUI.setProgress(curProgress, "");
                    } else {
                        mGestureFirstScroll = false;
                        return false;
                    }
                } else if (GESTURE_FLAG == 3) {
                    // 增减亮度
                    if (getActivity() == null) {
                        mGestureFirstScroll = false;
                        return false;
                    }
                    mBrightness = getActivity().getWindow().getAttributes().screenBrightness;
                    // A screenBrightness of zero or below, including the window default of -1 that
                    // follows the system setting, is treated as 50% so the drag has a starting
                    // point.
                    if (mBrightness <= 0.00f) {
                        mBrightness = (float) 0.5; // 百分之50的亮度
                    }
                    if (mBrightness < 0.01f) {
                        mBrightness = 0.01f;
                    }
                    WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                    // 0.00~1.00
                    attributes.screenBrightness = mBrightness + 2 * distanceY / mPlayerHeight;
                    if (attributes.screenBrightness > 1.0f) {
                        attributes.screenBrightness = 1.0f;
                    } else if (attributes.screenBrightness < 0.01f) {
                        attributes.screenBrightness = 0.01f;
                    }
                    getActivity().getWindow().setAttributes(attributes);

                    int curProgress = (int) (mBrightness * 100.00f);
                    // 滚动UI
                    ZGLScrollUIView scrollUIView = mCoverView.getScrollUIView();
                    ZGLScrollUIView reScrollUI = mPlayerLandView.getCoverView().getScrollUIView();

                    mCoverView.showScrollUI(true);
                    scrollUIView.setType(ZGLEnumScrollType.BRIGHT);
                    scrollUIView.setProgress(curProgress, "");

                    mPlayerLandView.getCoverView().showScrollUI(true);
                    reScrollUI.setType(ZGLEnumScrollType.BRIGHT);
                    reScrollUI.setProgress(curProgress, "");
                } else if (GESTURE_FLAG == 4) {
                    if(getActivity() != null && mWbView != null) {
                        WhiteBoardCommon.WBPoint p = mWbView.getViewScrollPoint();
                        if (p != null) {
                            // Subtracting the scroll distance makes the whiteboard content follow
                            // the finger.
                            mWbView.setViewScrollPoint(new WhiteBoardCommon.WBPoint((int)(p.x - distanceX), (int)(p.y - distanceY)), true);
                        }
                    }
                }

                mGestureFirstScroll = false;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 回放时 200ms 内连续点击切换播放/暂停
                long nowTime = System.currentTimeMillis();
                // In playback, after the first frame has rendered, a second tap within 200 ms of
                // the previous one toggles pause/play. A lone tap toggles the info cover instead.
                // mDownLastTime is updated on every tap.
                if ((mLiveType == ZGLEnumVideoType.PLAYBACK || mLiveType == ZGLEnumVideoType.SC_PLAYBACK) && mIsPlayerRender
                        && nowTime - mDownLastTime < 200) {
                    if (mZGLPlayerManager.getMediaPlayer() != null) {
                        if (mZGLPlayerManager.getMediaPlayer().isPlaying()) {
                            mZGLPlayerManager.onPause();
                            if (mCoverMiniView != null) {
                                mCoverMiniView.setPlayEnabled(false);
                            }
                            mCoverView.setPlayEnabled(false, true);
                            mPlayerLandView.getCoverView().setPlayEnabled(false, true);

                        } else {
                            mZGLPlayerManager.onResume();
                            if (mCoverMiniView != null) {
                                mCoverMiniView.setPlayEnabled(true);
                            }
                            mCoverView.setPlayEnabled(true, true);
                            mPlayerLandView.getCoverView().setPlayEnabled(true, true);
                        }
                    }
                    mCoverView.setHideInfoCoverDelayed(false);
                    mPlayerLandView.getCoverView().setHideInfoCoverDelayed(false);
                    mCoverView.showScrollUI(false);
                    mPlayerLandView.getCoverView().showScrollUI(false);
                } else {
                    mCoverView.setHideInfoCoverDelayed(false);
                    mPlayerLandView.getCoverView().setHideInfoCoverDelayed(false);
                    mCoverView.showScrollUI(false);
                    mPlayerLandView.getCoverView().showScrollUI(false);
                    ZGLPlayerCoverView curCoverView = mIsFullScreen ? mPlayerLandView.getCoverView(): mCoverView;
                    curCoverView.toggleInfoCover();
                }
                // 全屏时恢复沉浸式
                if (mIsFullScreen) ZGLUtils.immerse(getActivity());
                mDownLastTime = nowTime;
                return true;
            }
        });

        mGestureDetectorWb = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ZGLLogUtils.e(TAG, "onScale: " + detector.getScaleFactor() + "," + detector.getFocusX() + "," + detector.getFocusY());
                float originScale = detector.getScaleFactor();
                float viewScale = mWbView.getViewScale();
                // Zoom-in is damped to 4% of the factor's excess over 1, zoom-out to 20% of its
                // shortfall. For example, a factor of 1.5 adds 0.02 to the scale and 0.5 subtracts
                // 0.1.
                if (originScale - 1>0) {
                    originScale = (float) ((originScale - 1) *0.04);
                } else {
                    originScale = (float) ((originScale- 1 ) * 0.2);
                }
                mWbView.setViewScaleCenterPoint(new WhiteBoardCommon.WBPoint((int)detector.getFocusX(), (int)detector.getFocusY()));
                // 设置缩放
                mWbView.setViewScale(viewScale + originScale, true);
                // Returning false leaves the event unconsumed, so ScaleGestureDetector keeps
                // accumulating the factor from the last accepted event. Each call therefore sees a
                // growing factor, and the step added to the scale grows the longer the pinch goes
                // on.
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // onScale is only called after this returns true.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mWbView != null) {
                    mWbView.draw();
                }
            }
        });
        mGestureDetector.setIsLongpressEnabled(true);
        mZgVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // In whiteboard mode with the video in its small window, touches on the video drag
                // the window instead of running the seek, volume and brightness gestures.
                if (mCurRoomModeWb && !isWbModeScreenStateIsFull()) {
                    mVideoViewContainer.setContainerHeight((int) mPlayerHeight);
                    mVideoViewContainer.setContainerWidth((int) mPlayerWidth);
                    mVideoViewContainer.setCanMove(!isWbModeScreenStateIsFull());
                    return mVideoViewContainer.onTouchEvent(motionEvent);
                }
                return processOnTouch(motionEvent, false);
            }
        });
        mWbView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return processOnTouch(motionEvent, true);
            }
        });

        // 播放器参数与回调
        mZGLPlayerManager.getMediaPlayer().setTimeoutSeconds(30000000L);
        // 10 MiB, i.e. 10485760 bytes.
        mZGLPlayerManager.getMediaPlayer().setMaxBufferSize(1024 * 1024 * 10);
        mZGLPlayerManager.getMediaPlayer().setListener(new VideoPlayer.PlayerListener() {
            // Playback
            @Override
            public void onPlayStateChanged(int state) {
                mPlayerState = state;
                mZGLPlayerManager.setPlayerState(mPlayerState);
                // Play controls are re-enabled on this state only for playback that has already
                // rendered a frame.
                if (state == 3
                        && (mLiveType == ZGLEnumVideoType.PLAYBACK || mLiveType == ZGLEnumVideoType.SC_PLAYBACK)
                        && mIsPlayerRender) {
                    mCoverView.setPlayEnabled(true);
                    mPlayerLandView.getCoverView().setPlayEnabled(true);
                    if (mCoverMiniView != null) {
                        mCoverMiniView.setPlayEnabled(true);
                    }
                }
            }

            @Override
            public void onTimeUpdate(final long playedDuration, final long bufferDuration, final long totalDuration) {
                // A jump of more than 5 s between consecutive time updates counts as a seek, e.g.
                // 10000 to 30000 ms. The chat fragments receive this flag together with the time.
                if (Math.abs(mLastPlayTime - playedDuration) > 5 * 1000) {
                    mIsSeek = true;
                } else {
                    mIsSeek = false;
                }

                mLastPlayTime = playedDuration;
                // For non-live types, the first update after onPrepared is consumed without
                // touching the seek bars or mIntentLastTime. This keeps the resume position used
                // by onPrepared from being overwritten by that update.
                if (mIsPlayerPrepared
                        && mLiveType != ZGLEnumVideoType.LIVE) {
                    mIsPlayerPrepared = false;
                } else {
                    mCoverView.setSeekBarTime(playedDuration, bufferDuration, totalDuration);
                    mPlayerLandView.getCoverView().setSeekBarTime(playedDuration, bufferDuration, totalDuration);

                    if (mFloatView != null) {
                        mFloatView.getCoverView().getMiniView().setProgressTime(playedDuration, totalDuration);
                    }
                    // Stored in seconds, e.g. 125400 ms becomes 125. onPrepared multiplies it back
                    // by 1000.
                    mIntentLastTime = playedDuration / 1000L;
                }

                if (ZGLEnumVideoType.PLAYBACK == mLiveType) {
                    // 用于拖拽之后，消息列表的处理
                    if(mPlayerBackChatView != null) {
                        mPlayerBackChatView.getPlayBackChatFragment().setTime(playedDuration, mIsSeek);
                        // A failure in the public chat fragment is caught here so the announce
                        // fragment still gets the time.
                        try{
                            mPlayerBackChatView.getPlayBackChatPublicFragment().setTime(playedDuration, mIsSeek);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPlayerBackChatView.getPlayBackAnnounceFragment().setTime(playedDuration);
                    }
                } else if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
                    mPlayerLandView.getmScChatFragment().setTime(playedDuration, mIsSeek);
                }

                mVideoPlayingTime = playedDuration;
                mVideoTotalTime = totalDuration;
                // This holds the furthest position reached and only grows. onComplete sets it to
                // the total.
                if (playedDuration > mPlayBackWatchRecordLongest) {
                    mPlayBackWatchRecordLongest = playedDuration;
                }
                // 更新观看时长事件处理
                PLAYBACK_UPDATE_CUR_SECOND = playedDuration / 1000L;
                PLAYBACK_UPDATE_TOTAL_SECOND = totalDuration / 1000L;
            }

            @Override
            public void onVideoSizeChange(int mWidth, int mHeight, int sarNum, int sarDen) {
                ZGLLogUtils.e(TAG, "onVideoSizeChange:" + mWidth + "," + mHeight + "," + sarNum + "," + sarDen);
                if (mZgVideoView != null) {
                    mZgVideoView.setVideoSize(mWidth, mHeight, sarNum, sarDen);
                }
            }

            @Override
            public void onComplete() {
                ZGLLogUtils.eas("PlayerState", "onComplete === ");
                mVideoPlayingTime = mVideoTotalTime;
                mPlayBackWatchRecordLongest = mVideoTotalTime;
                mCoverView.setIsFinished(true);
                mPlayerLandView.getCoverView().setIsFinished(true);
                if (mFloatView != null) {
                    mFloatView.getCoverView().setIsFinished(true);
                }
                if (mCoverMiniView != null) {
                    mCoverMiniView.setIsFinished(true);
                }
            }

            // liveandplayback
            @Override
            public void onError(int errorType, int errorCode) {
                ZGLLogUtils.eas("PlayerState", "onError === " + errorType + "," + errorCode);
                mUrlIsException = 1;
                // Only live streams retry. The 1st to 3rd consecutive errors re-pull, and the 4th
                // shows the pull error cover and stops. onPrepared resets the count, and a
                // pull-start event is posted either way.
                if (mLiveType == ZGLEnumVideoType.LIVE) { // 直播才重试
                    mUrlIsException = 1;
                    mCurRetryCount++;
                    if (mCurRetryCount <= 3) {
                        retryPull();
                        mCoverView.showLoading(true, mIsPlayBackLocal);
                        mPlayerLandView.getCoverView().showLoading(true, mIsPlayBackLocal);
                        if (mFloatView != null) {
                            mFloatView.getCoverView().showLoading(true, mIsPlayBackLocal);
                        }
                    } else {

                        ZGLConstants.sPlayerErrorDesc = String.valueOf(errorCode);
                        mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
                        mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                        if (mFloatView != null) {
                            mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                        }
                        mZGLPlayerManager.onStop();
                    }
                    postEventPullStart();
                } else {
                    ZGLConstants.sPlayerErrorDesc = String.valueOf(errorCode);
                    mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
                    mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                    if (mFloatView != null) {
                        mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                    }
                    mZGLPlayerManager.onStop();
                }
            }

            @Override
            public void onTimeout() {
                ZGLLogUtils.eas("PlayerState", "onTimeout === ");
                // A live timeout re-pulls without touching mCurRetryCount, so timeouts alone never
                // reach the error cover.
                if (mLiveType == ZGLEnumVideoType.LIVE) {
                    mUrlIsException = 1;
                    retryPull();
                    mCoverView.showLoading(true, mIsPlayBackLocal);
                    mPlayerLandView.getCoverView().showLoading(true, mIsPlayBackLocal);
                    if (mFloatView != null) {
                        mFloatView.getCoverView().showLoading(true, mIsPlayBackLocal);
                    }
                    postEventPullStart();
                } else {
                    // A timeout has no player code, so a fixed code string is recorded for the
                    // error cover.
                    ZGLConstants.sPlayerErrorDesc = "-14";
                    mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
                    mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                    if (mFloatView != null) {
                        mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                    }
                    mZGLPlayerManager.onStop();
                }
            }

            @Override
            public void onBlockStart() {
                ZGLLogUtils.eas("PlayerState", "onBlockStart === ");
                // mBlockStart is recorded before the early returns, so the stall is timed even
                // when no loading cover is shown.
                mBlockStart = System.currentTimeMillis();
                // No spinner during the user's own call, or on mobile data before the prompt,
                // because onPrepared shows the mobile cover in that case.
                if (mCallStatusIsOn && mCallStatusIsSelf) return;
                if (AppUtils.isMobileNetwork(getActivity()) && !mHasMobilePrompted) return;

                mCoverView.showLoading(true, mIsPlayBackLocal);
                mPlayerLandView.getCoverView().showLoading(true, mIsPlayBackLocal);
                if (mFloatView != null) {
                    mFloatView.getCoverView().showLoading(true, mIsPlayBackLocal);
                }
            }

            @Override
            public void onBlockEnd() {
                ZGLLogUtils.eas("PlayerState", "onBlockEnd === ");
                // Recorded before postEventPullBlock so both ends of the stall are set when it
                // runs.
                mBlockEnd = System.currentTimeMillis();
                postEventPullBlock();
                mCoverView.showLoading(false);
                mPlayerLandView.getCoverView().showLoading(false);
                if (mFloatView != null) {
                    mFloatView.getCoverView().showLoading(false);
                }
            }

            @Override
            public void onKeyFrame() {
            }

            @Override
            public void onPrepared() {
                ZGLLogUtils.eas("PlayerState", "onPrepared === ");
                // Consumed by the next onTimeUpdate for non-live types.
                mIsPlayerPrepared = true;
                mCurRetryCount = 0;
                // During the user's own call, the resume seek and the mobile-data prompt are both
                // skipped.
                if (mCallStatusIsOn && mCallStatusIsSelf) return;
                if (mLiveType == ZGLEnumVideoType.PLAYBACK || mLiveType == ZGLEnumVideoType.SC_PLAYBACK) {
                    if (mIntentLastTime > 0L) {
                        // 回放跳转到之前的进度
                        mZGLPlayerManager.getMediaPlayer().seekTo(mIntentLastTime * 1000L);

                        // 缓存任务同步到该进度
                        if (isCacheEnabled()) {
                            long duration2 = mZGLPlayerManager.getMediaPlayer().getDuration2();
                            // The duration check keeps the division below defined. For example,
                            // resuming at 300 s in a 1200000 ms video moves the cache task to
                            // 0.25.
                            if (duration2 > 0) {
                                float progress = (mIntentLastTime * 1000L * 1.0f) / duration2;
                                VideoProxyCacheManager.getInstance().seekToCacheTaskFromClient(mVideoNoProxyUrl, progress);
                            }
                        }
                    }
                }

                // On mobile data, before the user has been prompted, playback is paused behind the
                // mobile cover. Local playback never shows it.
                if (!mIsPlayBackLocal && AppUtils.isMobileNetwork(getActivity()) && !mHasMobilePrompted) {
                    mZGLPlayerManager.onPause();
                    ZGLLogUtils.eas(TAG, "2440-mZGLPlayerManager.onPause();");
                    mCoverView.showErrorCover(true, ZGLEnumCoverError.MOBILE);
                    mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.MOBILE);
                    if (mFloatView != null) {
                        mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.MOBILE);
                    }
                } else {
                    mCoverView.showLoading(true, mIsPlayBackLocal);
                    mPlayerLandView.getCoverView().showLoading(true, mIsPlayBackLocal);
                }

            }

            @Override
            public void onRenderStart() {
                ZGLLogUtils.eas("PlayerState", "onRenderStart === ");
                mIsPlayerRender = true;
                mCoverView.setPlayerRendered();
                mPlayerLandView.getCoverView().setPlayerRendered();
                // Only PLAYBACK enters full screen on first render, not SC_PLAYBACK.
                if (mLiveType == ZGLEnumVideoType.PLAYBACK) {
                    // 开始播放，允许操作播放按钮
                    mCoverView.setPlayEnabled(true);
                    mPlayerLandView.getCoverView().setPlayEnabled(true);
                    if (mCoverMiniView != null) {
                        mCoverMiniView.setPlayEnabled(true);
                    }
                        if (mZGLPlayerManager.getVideoView() != null) {
                        mZGLPlayerManager.getVideoView().enterFullScreen();
                    }
                }

                // SC_PLAYBACK always switches content with true, whatever the current orientation.
                if (mLiveType == ZGLEnumVideoType.SC_PLAYBACK) { // 微课相关播放处理
                    switchContent(true);
                } else {
                    switchContent(mIsFullScreen);
                }
                mCoverView.showLoading(false);
                mPlayerLandView.getCoverView().showLoading(false);
                if (mFloatView != null) {
                    mFloatView.getCoverView().showLoading(false);
                }
                if (mZGLPlayerManager.getVideoView() != null) {
                    mZGLPlayerManager.getVideoView().showMediaPlayer();
                }
                mCoverView.showInfoCover(true);
                mPlayerLandView.getCoverView().showInfoCover(true);
                if (mFloatView != null) {
                    mFloatView.getCoverView().showInfoCover(true);
                }

                // A successful render resets the cache failure count.
                if (isCacheEnabled()) mCacheErrorCount = 0;
            }

            @Override
            public void onWhiteboardData(byte[] data, int index) {
                // 白板数据插入
                ZGLLogUtils.e(TAG, "onWhiteboardData " + index);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Posted to the main looper so the whiteboard view is updated on the UI
                    // thread. Nothing is posted once the activity is finishing.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWbView.insertWhiteboardDataFromPlayer(data, index);
                        }
                    });
                }
            }

            @Override
            public void onWhiteboardOperationIndex(int index) {
                ZGLLogUtils.eas(TAG, "onWhiteboardOperationIndex: " + index + ", curIndex: " + mWbPlaybackCurIndex);
                // Negative or repeated indices are ignored. On a new index the board is cleared
                // and rebuilt from file index 0 up to it.
                if (index >= 0 && (mWbPlaybackCurIndex != index)) {
                    mWbPlaybackCurIndex = index;
                    if (mWbView != null) {
                        mWbView.clearWhiteboardData();
                    }
                    wbInsertFileByIndex(0, index);
                }
            }

            @Override
            public void onNotifyScreenState(int state) {
                // state 为 0 时视频为小窗并显示白板，为 1 时视频铺满
                try{
                    if (mCurRoomModeWb) {
                        // A repeated state is a no-op, so the layout is only rebuilt on a real
                        // change.
                        if (mWbScreenState == state) return;
                        mWbScreenState = state;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoViewContainer.getLayoutParams();
                        if (mWbScreenState == 0) {
                            // The small window is 119x67 dp, close to the 16:9 of the portrait
                            // player (119/67 ≈ 1.78).
                            layoutParams.width = AppUtils.dp2px(getActivity(), 119f);
                            layoutParams.height = AppUtils.dp2px(getActivity(), 67f);
                            layoutParams.bottomMargin = AppUtils.dp2px(getActivity(), 5f);
                            layoutParams.rightMargin = AppUtils.dp2px(getActivity(), 5f);

                            mIvDrag.setVisibility(View.VISIBLE);
                            mWbViewContainer.setVisibility(View.VISIBLE);
                        } else {
                            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                            layoutParams.bottomMargin = 0;
                            layoutParams.rightMargin = 0;

                            mIvDrag.setVisibility(View.GONE);
                            mWbViewContainer.setVisibility(View.GONE);
                        }
                        mVideoViewContainer.setLayoutParams(layoutParams);
                        mVideoViewContainer.invalidate();
                        // 恢复移动之前原始的xy
                        mVideoViewContainer.resetXY();
                        mVideoViewContainer.setCanMove(!isWbModeScreenStateIsFull());
                        mPlayerLandView.toggleRoomMode(mCurRoomModeWb, mWbScreenState == 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNotifyCurrentPlayerMode(LogUtil.PlayerMode mode) {
                // Whiteboard mode maps to 1 and every other mode maps to 0.
                toggleRoomMode(mode == LogUtil.PlayerMode.CURRENT_PLAYER_MODE_WHITEBOARD ? 1 : 0);
            }

            @Override
            public void onNotifyPlayerCurrentOpenType(LogUtil.OpenType openType) {
                // 当前回放是否打开了白板或文档
                wbOpen(openType != LogUtil.OpenType.CURRENT_PLAYER_OPEN_NONE);
            }

            @Override
            public void onNetBandWidth(long mNsq) {
                ZGLLogUtils.e(TAG, "onNetBandWidth " + mNsq);
            }

            @Override
            public void onWhiteboardCameraState(int value){
                //0: 摄像头关闭
                //1: 摄像头打开
                if (mCurRoomModeWb) {
                    if (mWbCameraState == value) return;
                    mWbCameraState = value;
                    // Camera state 0 shows the camera-disabled overlay, any other value hides it.
                    mIvCameraDisabled.setVisibility(mWbCameraState == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        mScreenWidth = AppUtils.getScreenWidth(getActivity());
        mScreenHeight = AppUtils.getScreenHeight(getActivity());
        // The portrait player is 16:9 of the screen width, e.g. a width of 1080 gives a height of
        // 607. mPlayerWidth and mPlayerHeight feed the gesture maths above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (mScreenWidth * 9.0 / 16.0));
        mContainerPlayer.setLayoutParams(params);
        mPlayerWidth = mScreenWidth;
        mPlayerHeight = (float) (mScreenWidth * 9.0 / 16.0);
    }

}

package com.pelvavex.live.biz.live.ui;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.feedback.ui.ZGLFeedbackFragment;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLLandBottomSheetDialog;
import com.pelvavex.live.view.ZGLNoScrollViewPager;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLPlayerCoverMiniView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLWbTitleView;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import app.base.BaseFragment;

import permission.PermissionCallback;
import permission.PermissionHelper;

import utils.AppUtils;

import tv.brisazo.ZGVideoView;

/**
 * Portrait player screen that serves as the view for the live, answer, announce and file
 * contracts. Full-screen work is handed to mPlayerLandView and floating work to mFloatView.
 */
public class ZGLPlayerPortraitFragment extends BaseFragment
        implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View,
        ZGLFileContract.View {
    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    private ZGVideoView mZgVideoView;
    WhiteBoardView mWbView;

    public ZGLNoScrollViewPager mViewPager;

    private String mUrlCloud;
    private String mVideoKey;

    private boolean isPlaying;

    private boolean mHasStream;
    private ZGLEnumVideoType mLiveType;

    private BroadcastReceiver mReceiver;

    private boolean mHasMobilePrompted;

    private ZGLLivePresenterImpl mLivePresenter;

    private AudioManager mAudioManager;
    private AudioAttributes playbackAttributes;
    private AudioFocusRequest focusRequest;

    private ZGLPlayerCoverView mCoverView;
    private ZGLPlayerCoverMiniView mCoverMiniView;
    private ZGLPlayerLandView mPlayerLandView;

    private boolean mIsPlayBackLocal;    //是否是本地回放
    private Dialog mQADialog;
    private BottomSheetDialog mBottomSheetDialog;
    private ZGLLandBottomSheetDialog mBottomSheetDialogGift;//全屏 打赏
    private BottomSheetDialog mBottomSheetDialogSale;//商品推送
    private BottomSheetDialog mBottomSheetDialogAnnounce;//公告更多
    private ZGLFeedbackFragment mFeedbackFragment;
    private ZGLFloatView mFloatView;

    private ZGLPlayerBackChatView mPlayerBackChatView;
    private ZGLPlayerManager mZGLPlayerManager;
    private ZGLPlaybackBean mPlayBackBean;

    private int mUrlIsException = 0;

    private final int GOODS_TYPE = 1;
    private final int COUPON_TYPE = 2;

    private final int REMIND_STATE_IS_DONE = 2;
    private final int STATE_IS_DONE = 2;
    private int mCacheErrorCount = 0;
    private int Cache_Error_Count_Max = 3;

    private ZGLWbTitleView mWbTitleRightView;
    /**
     * Each action goes to the landscape views when mIsFullScreen is set and to the portrait ones
     * otherwise, so a menu opens in the orientation the user is looking at.
     */
    private ZGLWbTitleView.OnWbTitleRightViewClickListener mWbTitleRightViewClickListener = new ZGLWbTitleView.OnWbTitleRightViewClickListener() {
        @Override
        public void onWbOnly(boolean wbOnly) {
            ZGLLogUtils.e(TAG,"ZGLWbTitleRightView onWbOnly " + wbOnly);
            toggleWbOnly(wbOnly);
        }

        //速率控制
        @Override
        public void onShowSpeedRateView() {
            ZGLLogUtils.e(TAG,"ZGLWbTitleRightView onShowSpeedRateView");
            if(mIsFullScreen) {
                mPlayerLandView.getCoverView().showSpeedRateCover();
            } else {
                showSpeedRateView();
            }
        }

        //更多
        @Override
        public void onActionMore() {
            ZGLLogUtils.e(TAG,"ZGLWbTitleRightView onActionMore");
            if(mIsFullScreen){
                showLandMoreView();
            }else{
                showBottomBarMoreView();
            }
        }
        //返回
        @Override
        public void onActionBack() {
            ZGLLogUtils.e(TAG,"ZGLWbTitleRightView onActionBack");
            if(getActivity()!=null){
                ((ZGLLiveActivity) getActivity()).onBackPressed();
            }
        }
        // 评价已经完成回调
        @Override
        public void onEvaluateDone() {
            ZGLLogUtils.e(TAG,"ZGLWbTitleRightView onEvaluateDone");
            // Both title views are updated so portrait and landscape show the same evaluate state
            // after rotation.
            mWbTitleRightView.setEvaluateState(false, "已评价");
            mPlayerLandView.getWbTitleRightView().setEvaluateState(false, "已评价");
        }
    };

    private boolean isInPictureInPictureMode;

    private PictureInPictureParams.Builder inPictureParams;

    /**
     * With a count of one, the first countDown releases every waiter. A CountDownLatch never
     * resets, so it opens only once per fragment instance.
     */
    private CountDownLatch mCountDownLatchLiveWb = new CountDownLatch(1);

    private boolean ShowSaleListView = true;
    private boolean mIsBottomSaleViewComeBack = false;

    private int mCurRoomMode = -1;
    private boolean mCurRoomModeWb = false;//当前视图显示 true 白板模式  false 视频播放模式
    private boolean mCurWbOnly = true;

    //白板回放相关参数
    private List<String> mWbPlaybackFileBeanList = new ArrayList<String>();
    private List<String> mWbPlaybackResBeanList = new ArrayList<String>();
    /**
     * TreeMap keeps the integer keys in ascending order, so iteration and lookups follow key
     * order, not insertion order.
     */
    private TreeMap<Integer, String> mWbPlaybackFileMap = new TreeMap<Integer, String>();
    private int mWbPlaybackCurIndex = -1;

    private int mWbScreenState = 0;//白板屏幕共享状态
    private int mWbCameraState = -1;//白板摄像头共享状态

    /**
     * Guards playbackDelayed and resumeOnFocusGain, which the focus listener writes.
     */
    private final Object focusLock = new Object();

    private boolean playbackDelayed = false;

    private boolean playbackNowAuthorized = false;

    private boolean resumeOnFocusGain = false;

    /**
     * The 200 is applied as raw pixels, because LayoutParams margins are in px, not dp.
     */
    private void changeViewPager(boolean showMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.bottomMargin = showMargin ? 200 : 0;
        mViewPager.setLayoutParams(layoutParams);
    }


    private void audioListener() {
        mAudioManager = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE));
        playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build();
        // setWillPauseWhenDucked(true) makes the system send AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK to
        // the listener instead of ducking on its own. setAcceptsDelayedFocusGain(true) lets the
        // request be answered later with AUDIOFOCUS_GAIN.
        focusRequest =
                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setWillPauseWhenDucked(true)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                        .build();
        request();
    }

    /**
     * Uses the older stream-based requestAudioFocus. Playback starts here only when focus is
     * granted at once.
     */
    private void audioListenerD26() {
        mAudioManager = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE));
        int streamType = AudioManager.STREAM_MUSIC;
        int focusChangeType = AudioManager.AUDIOFOCUS_GAIN;
        int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener
                , streamType, focusChangeType);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            playbackNow();
        }
    }

    public AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            ZGLLogUtils.eas(TAG, "onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN://重新获得焦点
                    // The flags are read outside the lock but cleared inside it. playbackNow()
                    // runs after the lock is released, so the lock is never held during playback
                    // calls. A GAIN with neither flag set starts nothing.
                    if (playbackDelayed || resumeOnFocusGain) {
                        synchronized (focusLock) {
                            playbackDelayed = false;
                            resumeOnFocusGain = false;
                        }
                        playbackNow();
                    }
                    break;

                // A permanent loss clears both flags, so a later GAIN does not resume playback by
                // itself.
                case AudioManager.AUDIOFOCUS_LOSS://失去焦点
                    synchronized (focusLock) {
                        resumeOnFocusGain = false;
                        playbackDelayed = false;
                    }
                    pausePlayback();
                    break;

                // A transient loss sets resumeOnFocusGain, so the next AUDIOFOCUS_GAIN resumes
                // playback.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去焦点
                    synchronized (focusLock) {
                        resumeOnFocusGain = true;
                        playbackDelayed = false;
                    }
                    pausePlayback();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //短暂失去焦点，可以降低音量继续播放，例如来条通知
                    playDependsYourDear();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static field, so the value is shared by every instance and outlives this fragment.
     */
    public static boolean mIsFullScreen;


    /**
     * Sets mHasMobilePrompted first, so a later resume does not ask again. Without a stream, every
     * visible cover shows NOSTREAM. mFloatView may be null and is checked.
     */
    private void actionCoverResume() {
        //移动数据 播放事件
        mHasMobilePrompted = true;
        if (mHasStream) {
            if (mLiveType == ZGLEnumVideoType.LIVE) {
                // 直播时 播放
                mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
                postEventPullStart();
            } else {
                mCoverView.showLoading(true, mIsPlayBackLocal);

                mPlayerLandView.getCoverView().showLoading(true, mIsPlayBackLocal);
                if (mFloatView != null) {
                    mFloatView.getCoverView().showLoading(true, mIsPlayBackLocal);
                }
                mZGLPlayerManager.onResume();
            }
        } else {
            mCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM);
            mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
            if (mFloatView != null) {
                mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
            }
        }
    }

    /**
     * Live rooms just re-pull. For playback, the error count is bumped only while caching is on.
     * If that bump turns caching off, the player is rebuilt from mVideoKey instead of restarted.
     */
    private void actionCoverReload() {
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            retryPull();
            return;
        }
        if (isCacheEnabled()) {
            mCacheErrorCount++;
            if (!isCacheEnabled()) {
                initPlayer(mVideoKey);
                return;
            }
        }

        mZGLPlayerManager.onRestart();
        if (mPlayerLandView.getCoverView() != null) {
            mPlayerLandView.getCoverView().showLoading(true, mIsPlayBackLocal);
        }
    }

    /**
     * Acts only while the dialog is showing. With showMini the reference is kept so the mini entry
     * can bring the dialog back. Otherwise the reference is dropped.
     */
    private void dismissQADialog(boolean showMini) {
        if (mQADialog != null && mQADialog.isShowing()) {
            mQADialog.dismiss();
            if (showMini) {
                showMiniQ(true);
            } else {
                mQADialog = null;
            }
        }
    }

    /**
     * Returns true when the back press was consumed. Input mode first steps back to the list, and
     * only a second press hides the fragment.
     */
    private boolean dismissFeedbackFragment() {
        if (mFeedbackFragment != null && mFeedbackFragment.isVisible()) {
            if (mFeedbackFragment.isInputMode()) {
                mFeedbackFragment.toListMode();
            } else {
                hideFeedbackFragment();
            }
            return true;
        }
        return false;
    }

    private boolean dismissRateSpeedBottomSheetDialog() {
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
            return true;
        }
        return false;
    }



    private void dismissBottomSaleView() {
        if (mBottomSheetDialogSale != null) {
            mBottomSheetDialogSale.dismiss();
        }
    }

    private void dismissBottomGiftView() {
        if (mBottomSheetDialogGift != null) {
            mBottomSheetDialogGift.dismiss();
        }
    }

    private void dismissBottomAnnounceView() {
        if (mBottomSheetDialogAnnounce != null) {
            mBottomSheetDialogAnnounce.dismiss();
        }
    }

    /**
     * Saves a whiteboard snapshot in whiteboard mode and a video frame otherwise. A null bitmap or
     * a denied permission reports failure on the cover of the current orientation.
     */
    private void doCapture() {
        PermissionHelper.of("android.permission.WRITE_EXTERNAL_STORAGE").request(getActivity(), new PermissionCallback() {

            @Override
            public void onGranted() {
                Bitmap bitmap = null;
                if (mCurRoomModeWb) {
                    bitmap = mWbView.getWhiteboardSnapshot();
                } else {
                    bitmap = mZgVideoView.getScreenShot();
                }

                if (bitmap != null) {
                    ZGLUtils.saveBitmap(getActivity(), bitmap, new ZGLUtils.OnSaveBitmapCallback() {
                        @Override
                        public void onFailure() {
                            AppUtils.showToast(getActivity(), "截屏失败");
                            if (mIsFullScreen) {
                                mPlayerLandView.getCoverView().showCaptureOk(false);
                            } else {
                                mCoverView.showCaptureOk(false);
                            }
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            if (mIsFullScreen) {
                                mPlayerLandView.getCoverView().showCaptureOk(true);
                            } else {
                                mCoverView.showCaptureOk(true);
                            }

                            // Shows only the folder. For "/sdcard/Pictures/a.png" the toast names
                            // "/sdcard/Pictures". With no "/" in the path, lastIndexOf gives -1
                            // and substring throws, so the catch shows the full path.
                            try {
                                AppUtils.showToast(getActivity(), String.format("截屏已保存至：%s 文件夹",
                                        filePath.substring(0, filePath.lastIndexOf("/"))));
                            } catch (Exception e) {
                                AppUtils.showToast(getActivity(), "截屏已保存至：" + filePath);
                            }
                        }
                    });
                } else {
                    if (mIsFullScreen) {
                        mPlayerLandView.getCoverView().showCaptureOk(false);
                    } else {
                        mCoverView.showCaptureOk(false);
                    }
                }
            }

            @Override
            public void onDenied() {
                if (mIsFullScreen) {
                    mPlayerLandView.getCoverView().showCaptureOk(false);
                } else {
                    mCoverView.showCaptureOk(false);
                }
            }
        });
    }


    /**
     * Only PLAYBACK and SC_PLAYBACK get a play/pause action; live rooms get an empty action list.
     * The icon shows stop while playing and play while paused.
     */
    private void enterPipModeWithActions(boolean isPlaying) {
        if (inPictureParams == null) {
            inPictureParams = new PictureInPictureParams.Builder();
        }
        List<RemoteAction> actionList = new ArrayList<>();

        if (mLiveType == ZGLEnumVideoType.PLAYBACK || mLiveType == ZGLEnumVideoType.SC_PLAYBACK) {
            final Intent live = new Intent("pip_stop_control");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call.
            // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(getActivity(), 0,
                    live, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Icon stopIcon;
            if (isPlaying) {
                stopIcon = Icon.createWithResource(getActivity(),
                        R.mipmap.zgl_ic_video_pip_stop);
            } else {
                stopIcon = Icon.createWithResource(getActivity(),
                        R.mipmap.zgl_ic_video_pip_play);
            }
            final RemoteAction liveAction = new RemoteAction(
                    stopIcon, "画中画",
                    "暂停/播放", stopPendingIntent);
            actionList.add(liveAction);
        }

        inPictureParams.setActions(actionList);
        getActivity().setPictureInPictureParams(inPictureParams.build());
        // mIsFloating is set before the attempt and set back to false if the activity refuses
        // picture-in-picture.
        ZGLConstants.mIsFloating = true;
        if (!getActivity().enterPictureInPictureMode(inPictureParams.build())) {
            ZGLConstants.mIsFloating = false;
            showEnterPictureDeniedDialog();
        }
    }

    /**
     * true registers the "pip_stop_control" receiver, and false unregisters it and drops the
     * reference.
     */
    private void configPipReceiver(boolean pipShow) {
        if (pipShow) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (null == intent) {
                        return;
                    }
                    String action = intent.getAction();

                    switch (action) {
                        case "pip_stop_control": {
                            // The mini cover's play button does the actual toggle. isPlaying is
                            // flipped afterwards so the refreshed action shows the right icon.
                            mCoverMiniView.getIvPipPlay().callOnClick();
                            isPlaying = !isPlaying;
                        }
                        break;
                    }
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Calling enterPipModeWithActions again is what refreshes the action icon. It
                    // needs API 26 and the picture-in-picture system feature.
                    if (Build.VERSION.SDK_INT >= 26
                            && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                        mFloatView.getCoverView().showInfoCover(true);
                        enterPipModeWithActions(isPlaying);
                    }
                }
            };
            getActivity().registerReceiver(mReceiver, new IntentFilter("pip_stop_control"));
        } else {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch makes a repeated unregister harmless.
            try {
                if (getActivity() != null) {
                    getActivity().unregisterReceiver(mReceiver);
                }
                mReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each loader calls processCountDownLatchPlayback first. PLAYBACK chat goes to
     * mPlayerBackChatView and SC_PLAYBACK chat goes to the landscape view.
     */
    private void actionAfterChatDataSuc(boolean isNeedShow, String content) {
        processCountDownLatchPlayback();
        if (ZGLEnumVideoType.PLAYBACK == mLiveType) {
            if (mPlayerBackChatView != null) {
                mPlayerBackChatView.setIsChatLocal(true, content);
            }
        } else if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
            mPlayerLandView.setIsChatLocal(true, content);
        }
        if (isNeedShow) {
            showPlaybackInfo(mPlayBackBean, true);
        }
    }

    private void actionAfterChatPublicDataSuc(String content) {
        processCountDownLatchPlayback();
        if (ZGLEnumVideoType.PLAYBACK == mLiveType) {
            if (mPlayerBackChatView != null) {
                mPlayerBackChatView.setIsChatPublicLocal(true, content);
            }
        } else if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
            // In SC_PLAYBACK, public chat goes through the same setIsChatLocal as private chat.
            mPlayerLandView.setIsChatLocal(true, content);
        }
    }

    private void actionAfterAnnounceDataSuc(String content) {
        if (mPlayerBackChatView != null) {
            mPlayerBackChatView.setIsAnnounceLocal(true, content);
        }
        processCountDownLatchPlayback();
    }
}

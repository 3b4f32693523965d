package com.pelvavex.live.biz.live.ui;

import android.content.pm.PackageManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLMqttCallInfoBean;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;
import com.pelvavex.live.bean.ZGLSaleMulTypeBean;
import com.pelvavex.live.bean.ZGLWatchRecordBean;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.announce.ZGLAnnouncePresenterImpl;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.answer.ZGLAnswerPresenterImpl;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.file.ZGLFilePresenterImpl;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.ZGLCallManager;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLNetworkChangeReceiver;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLScreenOrientationSwitcher;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.util.ZGLWatchRecordManager;
import com.pelvavex.live.view.ZGLGiftShowView2;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLSaleAllView;
import com.pelvavex.live.view.ZGLWbTitleView;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.base.BaseFragment;
import org.webrtc.SurfaceViewRenderer;

import common.AppUtils;
import common.EventMessage;
import common.EventBus2;
import common.MessageHandler;
import common.StringUtils;

import dialog.DialogUtils;

import listener.PermissionCallback;
import permission.PermissionUtils;

public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {
    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static boolean mIsFullScreen;
    private boolean isPlaying;

    private ZGLNetworkChangeReceiver mNetWorkChangeReceiver;
    private ZGLLivePresenterImpl mLivePresenter;
    private ZGLAnswerPresenterImpl mAnswerPresenter;
    private ZGLAnnouncePresenterImpl mAnnouncePresenter;
    private ZGLFilePresenterImpl mFilePresenter;

    private HeadsetReceiver mHeadsetReceiver;
    private BluetoothConnectionReceiver mBluetoothReceiver;
    private ZGLPlayerManager mZGLPlayerManager;
    private String mUnencryptKey;
    private ZGLEnumVideoType mLiveType;
    private boolean mIsPlayBackLocal;
    private CountDownLatch mCountDownLatchPlayback;
    private long mVideoPlayingTime;
    private long mVideoTotalTime;
    private long mPlayBackWatchRecordLongest;

    public ZGLGiftShowView2 mGiftShowView;

    private boolean mCallStatusIsOn;
    private boolean mIsCallInited;
    private SurfaceViewRenderer mCallView;

    private ZGLPlayerCoverView mCoverView;
    private ZGLPlayerLandView mPlayerLandView;
    private ZGLWbTitleView mWbTitleRightView;

    public String mIntentNickname;
    public String mIntentPwd;
    public String mIntentUid;
    private AudioManager mAudioManager;
    private ZGLScreenOrientationSwitcher mScreenOrientationSwitcher;
    /**
     * Static playback state shared across instances; cleared in onDestroyed.
     */
    public static String PLAYBACK_UPDATE_CODE;
    public static long PLAYBACK_UPDATE_TOTAL_SECOND;
    public static long PLAYBACK_UPDATE_CUR_SECOND;

    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    private AudioFocusRequest focusRequest;

    /**
     * 判断直播间模式是否是白板模式和全屏
     */
    private boolean isWbModeScreenStateIsFull() {
        return mCurRoomModeWb && mWbScreenState == 1;
    }

    public static ZGLPlayerPortraitFragment newInstance(Bundle bundle) {
        ZGLPlayerPortraitFragment frag = new ZGLPlayerPortraitFragment();
        frag.setArguments(bundle);
        return frag;
    }

    private void playDependsYourDear() {
        ZGLLogUtils.eas(TAG, "playDependsYourDear");
    }

    private void pausePlayback() {
        ZGLLogUtils.eas(TAG, "pausePlayback");
    }

    private void playbackNow() {
        ZGLLogUtils.eas(TAG, "playbackNow");
    }

    private void playComplete() {
        ZGLLogUtils.eas(TAG, "playComplete");
    }

    private boolean isShowSaleCart = false;
    private List<ZGLLiveGoodsList> mSaleGoodsAllList = new ArrayList<>();
    private List<ZGLLiveGoodsList> mSaleCouponAllList = new ArrayList<>();
    private boolean mCurRoomModeWb;
    private int mWbScreenState;
    WhiteBoardView mWbView;
    private ZGLSaleAllView mSaleAllView;

    private void isShowNewLottery(int visibility) {
        // In full screen the landscape view's title view is used instead of the portrait one.
        ZGLWbTitleView wbTitleRightView = mIsFullScreen ? mPlayerLandView.getWbTitleRightView() : mWbTitleRightView;
        wbTitleRightView.mIvMoreNewLottery.setVisibility(visibility);
    }

    private void onCartClick() {
        if (ZGLConstants.isTeacherApp) {
            if (ZGLConstants.teacherAppCartClickCallback != null) {
                boolean enterPipMode = false;
                // Picture-in-picture needs API 26 or later, a live activity and the system
                // feature; only when all hold is the floating window skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActivity() != null && !getActivity().isFinishing()
                        && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                    enterPipModeWithActions(isPlaying);
                    enterPipMode = true;
                }

                // Without picture-in-picture a floating window is used, which needs the overlay
                // permission.
                if (!enterPipMode) {
                    // When the permission is missing the method returns after showing the dialog,
                    // so the cart callback fires only from the permission result, and only when
                    // granted.
                    if (!PermissionUtils.hasFloatPermission(getActivity())) {
                        DialogUtils.showConfirmDialog(getActivity(), null, "该功能需要打开悬浮窗权限",
                                "去设置", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionUtils.requestFloatPermission(getActivity(), new PermissionCallback() {
                                            @Override
                                            public void permissionResult(boolean result) {
                                                if (result) {
                                                    startFloatImpl();
                                                    ZGLConstants.teacherAppCartClickCallback.onCartClick(ZGLConstants.teacherExtraJson);
                                                }
                                            }
                                        });
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling re-applies immersive mode, since the player
                                        // is in full screen.
                                        if (mIsFullScreen) {
                                            ZGLUtils.immerse(getActivity());
                                        }
                                    }
                                }, false);
                        return;
                    } else {
                        startFloatImpl();
                    }
                }

                // Reached after picture-in-picture or after a floating window started with
                // permission already held.
                ZGLConstants.teacherAppCartClickCallback.onCartClick(ZGLConstants.teacherExtraJson);
            } else {
                AppUtils.showToast(getContext(), "教师APP未设置点击回调事件");
            }
        } else {
            // Outside the teacher app the cart opens the in-app bottom sale view.
            showBottomSaleView();
        }
    }

    private void postEventPullStart() {
    }

    private void postEventPullBlock() {
    }

    private void onCallOver() {
        DialogUtils.showConfirmDialog(getActivity(), "确定下麦吗？",
                "下麦后，将不能与老师进行对话",
                "确定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming re-applies immersive mode before the call status changes.
                        if (mIsFullScreen) {
                            ZGLUtils.immerse(getActivity());
                        }
                        ZGLMqttCallInfoBean callInfoBean = new ZGLMqttCallInfoBean(0, "", "");
                        exeCallStatus(callInfoBean);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsFullScreen) {
                            ZGLUtils.immerse(getActivity());
                        }
                    }
                }, true);
    }

    // 解密m3u8文件内容, 写入同目录下的local.m3u8
    private boolean processBody(File m3u8File) {
        boolean result = true;
        File localM3u8File = new File(m3u8File.getParentFile(), "local.m3u8");
        OutputStreamWriter outputStream = null;
        FileOutputStream out = null;
        try {
            // Any earlier local.m3u8 is removed first so the new output never mixes with an older
            // result.
            if (localM3u8File.exists()) {
                localM3u8File.delete();
            }
            localM3u8File.createNewFile();

            out = new FileOutputStream(localM3u8File);
            outputStream = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            String encryptAllContent = "";
            String read;
            BufferedReader br = new BufferedReader(new FileReader(m3u8File));
            // Lines are joined with no separator, so the text passed to unencrypt is the file with
            // its line breaks removed; "AB\nCD" becomes "ABCD".
            while ((read = br.readLine()) != null) {
                encryptAllContent += read;
            }
            String destContent = ZGLUtils.unencrypt(encryptAllContent, mUnencryptKey);
            // An empty or null decrypted text counts as failure, and nothing is written.
            if (StringUtils.isEmpty(destContent)) {
                ZGLLogUtils.eas(TAG, "processBody destContent null");
                result = false;
            } else {
                outputStream.write(destContent);
                outputStream.flush();
            }
        } catch (Throwable e) {
            result = false;
            ZGLLogUtils.eas(TAG, "Exception " + e.toString());
        } finally {
            // The writer is closed first so its buffered characters reach the file; closing out
            // separately covers the case where the writer was never created.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // On any failure the output file is deleted, so local.m3u8 only remains when the full
        // decrypted text was written.
        if (!result && localM3u8File.exists()) {
            localM3u8File.delete();
        }
        return result;
    }

    private void processCountDownLatchPlayback() {
        ZGLLogUtils.e(TAG, "processCountDownLatchPlayback ");
        // The latch may be absent; counting down a latch already at zero has no effect.
        if (mCountDownLatchPlayback != null) {
            mCountDownLatchPlayback.countDown();
        }
    }

    private void processExpand(boolean isExpand) {
        // Only expanding posts event 41 and hides the panel and keyboard; collapsing does nothing.
        if (isExpand) {
            EventBus2.post(new EventMessage<>(41));
            hidePanelAndKeyboard();
        }
    }

    private boolean isCacheEnabled() {
        return false;
    }

    private void processSaleData() {
        ZGLLogUtils.e(TAG, String.format("sale processSaleData  goodsAllList %d, couponAllList %d",
                StringUtils.isEmpty(mSaleGoodsAllList) ? 0 : mSaleGoodsAllList.size(), StringUtils.isEmpty(mSaleCouponAllList) ? 0 : mSaleCouponAllList.size()));
        if (isShowSaleCart) {
            showSaleCart();
        } else {
            hideSaleCart();
        }
        // Coupons are added before goods, so they always come first in the list.
        List<ZGLSaleMulTypeBean> dataList = new ArrayList<>();
        if (!StringUtils.isEmpty(mSaleCouponAllList)) {
            for (ZGLLiveGoodsList couponData : mSaleCouponAllList) {
                dataList.add(new ZGLSaleMulTypeBean(2, couponData));
            }
        }
        if (!StringUtils.isEmpty(mSaleGoodsAllList)) {
            for (ZGLLiveGoodsList goodsData : mSaleGoodsAllList) {
                // A single good with no coupons gets type 0; every other good gets type 1.
                if (mSaleGoodsAllList.size() == 1 && mSaleCouponAllList.size() == 0) {
                    dataList.add(new ZGLSaleMulTypeBean(0, goodsData));
                } else {
                    dataList.add(new ZGLSaleMulTypeBean(1, goodsData));
                }
            }
        }
        if (!StringUtils.isEmpty(dataList)) {
            mSaleAllView.setData(dataList);
            // Visibility and the pager change are posted to the view, so they run on the UI thread
            // after setData.
            mSaleAllView.post(new Runnable() {
                @Override
                public void run() {
                    mSaleAllView.setVisibility(View.VISIBLE);
                    changeViewPager(true);
                }
            });
        } else {
            mSaleAllView.post(new Runnable() {
                @Override
                public void run() {
                    mSaleAllView.setVisibility(View.GONE);
                    changeViewPager(false);
                }
            });
        }
    }

    private void postWatchRecord() {
        // Nothing is recorded until both times are positive, which also keeps the total out of a
        // division by zero.
        if (mVideoPlayingTime > 0 && mVideoTotalTime > 0) {
            // The longest position is kept across calls, so seeking backwards never lowers the
            // reported completion rate.
            if (mVideoPlayingTime > mPlayBackWatchRecordLongest) {
                mPlayBackWatchRecordLongest = mVideoPlayingTime;
            }
            // Completion rate is the longest position over the total, e.g. 45000 ms of 90000 ms
            // gives 0.5, formatted as "0.5".
            float completeRate = mPlayBackWatchRecordLongest * 1.0f / mVideoTotalTime;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String s_completeRate = decimalFormat.format(completeRate);
            // Watched seconds use the current position, not the longest one, truncated by integer
            // division: 90500 ms gives "90".
            String s_watchSecond = String.valueOf(mVideoPlayingTime / 1000);
            // Online remote playback posts directly; online local playback goes through the
            // offline batch call with a list of one tagged "2"; with no network the record is
            // stored through insert, tagged "2" for local and "1" otherwise.
            if (AppUtils.isNetworkConnected(getActivity())) {
                if (!mIsPlayBackLocal) {
                    ZGLWatchRecordManager.getInstance(getActivity()).postWatchRecordOnline(mIntentPwd,
                            s_completeRate, s_watchSecond, mIntentUid, mIntentNickname,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                } else {
                    List<ZGLWatchRecordBean> listOffline = new ArrayList<>();
                    listOffline.add(new ZGLWatchRecordBean(mIntentPwd, mIntentUid, mIntentNickname,
                            s_completeRate, s_watchSecond,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()),
                            "2"));
                    ZGLWatchRecordManager.getInstance(getActivity()).postWatchRecordOffline(listOffline);
                }
            } else {
                ZGLWatchRecordBean recordBean = new ZGLWatchRecordBean(mIntentPwd,
                        mIntentUid, mIntentNickname,
                        s_completeRate, s_watchSecond,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()),
                        mIsPlayBackLocal? "2" : "1");
                ZGLWatchRecordManager.getInstance(getActivity()).insert(recordBean);
            }
        }
    }

    private void onDestroyed() {
        ZGLLogUtils.eas(TAG, "onDestroyed");
        if (mPlayerLandView != null) {
            mPlayerLandView.onDestroy();
        }

        if (mCoverView != null) {
            mCoverView.onDestroy();
        }

        // The landscape view owns its own cover view and title view, which are destroyed
        // separately from the portrait ones.
        if (mPlayerLandView != null && mPlayerLandView.getCoverView() != null) {
            mPlayerLandView.getCoverView().onDestroy();
        }

        if (mScreenOrientationSwitcher != null) {
            mScreenOrientationSwitcher.disable();
            mScreenOrientationSwitcher.onDestroy();
        }

        if (mLivePresenter != null) {
            mLivePresenter.detachView();
        }

        if (mAnswerPresenter != null) {
            mAnswerPresenter.detachView();
        }

        if (mAnnouncePresenter != null) {
            mAnnouncePresenter.detachView();
        }

        if (mFilePresenter != null) {
            mFilePresenter.detachView();
        }

        if (mWbTitleRightView != null) {
            mWbTitleRightView.onDestroy();
        }

        if (mPlayerLandView != null && mPlayerLandView.getWbTitleRightView() != null) {
            mPlayerLandView.getWbTitleRightView().onDestroy();
        }

        // If any call in this block throws, the error is logged and the remaining calls in the
        // block are skipped.
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // 注销广播
            getActivity().unregisterReceiver(mNetWorkChangeReceiver);
            getActivity().unregisterReceiver(mHeadsetReceiver);
            getActivity().unregisterReceiver(mBluetoothReceiver);
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, e.toString());
        }

        if (mZGLPlayerManager != null) {
            mZGLPlayerManager.onDestroy();
        }

        // The call is turned off only when it is currently on.
        if (mCallStatusIsOn) {
            ZGLCallManager.getInstance(getActivity()).executeOff();
        }
        // Both call renderers are released only when the call views were initialized.
        if (mIsCallInited) {
            mCallView.release();
            mPlayerLandView.getCallView().release();
        }

        // Pending messages are dropped so none are handled after teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // The pull-stop event is sent only for live rooms, not playback.
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            postEventPullStop();
        }

        // These static fields outlive the instance, so they are reset here.
        PLAYBACK_UPDATE_CODE = null;
        PLAYBACK_UPDATE_CUR_SECOND = 0;
        PLAYBACK_UPDATE_TOTAL_SECOND = 0;

        if (mWbView != null) {
            mWbView.destroy_whiteboard();
        }
        if (mGiftShowView != null) {
            mGiftShowView.onDestroyView();
        }

    }

    private void request() {
        // The result decides playback: granted starts it now, delayed marks it as pending, failed
        // withholds it.
        int res = mAudioManager.requestAudioFocus(focusRequest);
        ZGLLogUtils.e(TAG, "request res " + res);
        // Both flags are written only while holding focusLock.
        synchronized (focusLock) {
            if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                playbackNowAuthorized = false;
            } else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                playbackNowAuthorized = true;
                playbackNow();
            } else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                // A delayed grant does not start playback here; only playbackDelayed records it.
                playbackDelayed = true;
                playbackNowAuthorized = false;
            }
        }
    }

    private final Object focusLock;
    private boolean playbackDelayed;
    private boolean playbackNowAuthorized;
}

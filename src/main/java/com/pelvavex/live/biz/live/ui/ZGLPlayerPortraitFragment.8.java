package com.pelvavex.live.biz.live.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import app.base.BaseFragment;
import callback.PermissionResultListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanoto.base.base.H5Activity;
import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryStartMqttBean;
import com.pelvavex.live.biz.ZGLH5Activity;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLBCInputBar;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLLotteryAnimationView;
import com.pelvavex.live.view.ZGLLotteryHorizontalHistoryDialog;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLQADialogView;
import com.pelvavex.live.view.ZGLSaleAllView;
import com.pelvavex.live.view.ZGLSignInDialogView;
import com.pelvavex.live.view.ZGLSpeedRatePortView;
import com.pelvavex.live.view.ZGLWbTitleView;
import common.ActivityCollector;
import common.AppUtils;
import common.MessageHandler;
import dialog.DialogUtils;
import floatwindow.FloatPermissionUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏 播放页面
 *
 */
public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View,
        ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {

    final static String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    private RelativeLayout mRoot;
    private ZGLPlayerCoverView mCoverView;
    private ZGLWbTitleView mWbTitleRightView;
    private ZGLPlayerLandView mPlayerLandView;
    private ZGLPlayerBackChatView mPlayerBackChatView;
    private ZGLPlayerManager mZGLPlayerManager;
    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);
    private ZGLSpeedRatePortView mSpeedRatePortView;
    private BottomSheetDialog mBottomSheetDialog;
    public RelativeLayout mContainerSale;
    private ZGLSaleAllView mSaleAllView;
    private List<ZGLLiveGoodsList> mSaleGoodsAllList = new ArrayList<>();
    private List<ZGLLiveGoodsList> mSaleCouponAllList = new ArrayList<>();
    private boolean ShowSaleListView;
    public String mIntentPwd;
    public String mRoomTitle;
    private ZGLFloatView mFloatView;
    private ZGLBCInputBar mInputBar;
    public ZGLLotteryAnimationView mLotteryAnimation;
    private int JOINED_ALL = 1;
    /**
     * This is static, so its value is shared by every instance of this fragment.
     */
    public static boolean mIsFullScreen;
    private String mVideoKey;
    private String mVideoUrl;
    private String mUnencryptedM3u8Path;       //未加密的url
    private boolean mIsPlayBackLocal;
    /**
     * This defaults to portrait. stopFloat and stopPipModeView use it to pick the orientation to
     * restore.
     */
    private int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private Dialog mQADialog;
    private ZGLQADialogView mQADialogView;
    private ZGLSignInDialogView mSignInDialog;
    private boolean mSignInNow = false;
    private boolean mHasMobilePrompted;
    private boolean mCallStatusIsOn;
    private ZGLLotteryHorizontalHistoryDialog mLotteryHorizontalHistoryDialog;
    private ZGLEnumVideoType mLiveType;
    private boolean mIsPlayerRender;

    private void showLotteryHorizontalHistoryDialog() {
        if (mLotteryHorizontalHistoryDialog == null) {
            mLotteryHorizontalHistoryDialog = new ZGLLotteryHorizontalHistoryDialog(this);
            mLotteryHorizontalHistoryDialog.setLotteryHistoryListener(new ZGLLotteryHorizontalHistoryDialog.LotteryHistoryListener() {
                @Override
                public void onClose() {
                    if (mIsFullScreen) {
                        ZGLUtils.immerse(getActivity());
                    }
                    mLotteryHorizontalHistoryDialog.dismiss();
                }
            });
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Lottery info is reloaded on every show, not only when the dialog is first built.
            mLotteryHorizontalHistoryDialog.setLotteryInfo();
            mLotteryHorizontalHistoryDialog.show();
        }
    }

    private void showMiniHands(boolean isShow) {
        // Hands can never be shown while a call is on. Hiding them always proceeds.
        if (isShow && mCallStatusIsOn) {
            return;
        }

        if (mInputBar != null && mInputBar.mHandsActionView != null) {
            mInputBar.mHandsActionView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        }
        // mPlayerLandView is used without a null check. It must exist before this is called.
        mPlayerLandView.showMiniHands(isShow);
    }

    private void showMiniQ(boolean isShow) {
        // mInputBar must be non-null here, unlike in showMiniHands.
        mInputBar.mItemQ.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mPlayerLandView.showMiniQ(isShow);

    }

    private void showPermissionDeniedDialog() {
        DialogUtils.showConfirmDialog(getActivity(), "权限提示",
                "中公直播 需要获取语音权限，才能正常使用此功能，请在设置中开启。",
                "去设置", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZGLUtils.jump2AppPermissionPage(getActivity());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsFullScreen) {
                            ZGLUtils.immerse(getActivity());
                        }
                    }
                }, false);
    }

    private void showPlaybackInfo (ZGLPlaybackBean bean, boolean isLocal) {
        dismissLoading();
        mRoomTitle = bean.room_name;
        if (mPlayerBackChatView != null) {
            mPlayerBackChatView.setRoomTitle(mRoomTitle);
            mPlayerBackChatView.getPlayBackChatFragment().setRoomCode(mIntentPwd);
            mPlayerBackChatView.getPlayBackChatPublicFragment().setRoomCode(mIntentPwd);
        }

        mWbTitleRightView.setRoomName(bean.room_name);
        mPlayerLandView.setRoomTitle(bean.room_name);
        // Local playback plays the unencrypted m3u8 path and ignores the URL from the bean.
        // mVideoUrl must be set before toInitPlayer runs.
        mVideoUrl = isLocal ? mUnencryptedM3u8Path : bean.getLocalUrl();
        toInitPlayer(mVideoKey);
        // The room mode is applied after the player is initialised.
        toggleRoomMode(bean.teaching_model);
    }

    private void showQADialog() {
        showMiniQ(false);
        // This only reopens a dialog that was already built. If the QA dialog was never created,
        // nothing is shown.
        if (mQADialog != null) {
            mQADialog.show();
        }
    }

    private void showQADialog(final boolean isPlayBack) {
        showQADialog(isPlayBack, false);
    }

    private void showQADialog(final boolean isPlayBack, boolean isAsk) {

        if (mQADialog == null) {
            // The dialog is built once and cannot be cancelled by touch or back. It closes only
            // through the view's close or mini actions.
            mQADialog = new AlertDialog.Builder(getActivity()).create();
            mQADialog.setCanceledOnTouchOutside(false);
            mQADialog.setCancelable(false);
        }
        // A fresh QA view is created on every call. Only the dialog window is reused.
        mQADialogView = new ZGLQADialogView(getActivity());
        mQADialogView.setOnQADialogActionListener(new ZGLQADialogView.IQADialogActionListener() {
            @Override
            public void onClose() {
                dismissQADialog(false);
                // Closing a dialog brings back the system bars, so full-screen immersion is
                // applied again. The other dialog dismissals follow the same rule.
                if (mIsFullScreen) {
                    ZGLUtils.immerse(getActivity());
                }
            }

            @Override
            public void onMini() {
                dismissQADialog(true);
            }
        });
        // Ask mode applies only to live rooms. During playback it is ignored.
        if (isAsk && !isPlayBack) {
            mQADialogView.setActionType(1);
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            mQADialog.show();
            // The view is set after show() so that it replaces the AlertDialog's own layout, which
            // is only installed once the dialog is shown. Swapping these two calls would leave the
            // default layout in place.
            mQADialog.setContentView(mQADialogView);
            mQADialogView.setUrl(isPlayBack);
        }

    }

    private void showSaleCart() {
        //直播，回放悬浮购物车显示
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The posted update swallows any exception, such as when the input bars are not
                // yet available.
                try {
                    mInputBar.mItemCart.setVisibility(View.VISIBLE);
                    mPlayerLandView.mInputBar.mItemCart.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showSaleInfo() {
        // The sale view is detached whenever the screen switches between portrait and full screen.
        // It is only reattached when it has no parent, so repeated calls do not add it twice.
        if (mSaleAllView.getParent() == null) {
            ShowSaleListView = true;
            changeViewPager(true);
            mSaleAllView.setVisibility(View.VISIBLE);
            //竖屏和全屏切换的时候，会被移除，所以需要判断
            if(mIsFullScreen) {
                // In full screen the landscape view hosts the sale list. Otherwise it goes into
                // mContainerSale.
                mPlayerLandView.exeSale(true, mSaleAllView);
            }else{
                if(mSaleAllView.getParent() != null) {
                    ((ViewGroup)mSaleAllView.getParent()).removeView(mSaleAllView);
                }
                mContainerSale.addView(mSaleAllView);
            }
        }
    }

    private void showSignDialog() {
        // Any earlier sign-in dialog is dismissed and dropped, so at most one is alive at a time.
        if (mSignInDialog != null) {
            if (mSignInDialog.isShowing()) {
                mSignInDialog.dismiss();
            }
            mSignInDialog = null;
        }
        mSignInDialog = new ZGLSignInDialogView(getActivity());
        mSignInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mIsFullScreen) {
                    ZGLUtils.immerse(getActivity());
                }
            }
        });
        // Dialogs are shown only while the host activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mSignInDialog.setSignInInfo(mIntentPwd, mSignInNow);
            mSignInDialog.show();
        }
    }

    private void showSpeedRateView() {
        // The bottom sheet and speed view are built once and reused on later calls.
        if (mBottomSheetDialog == null) {
            mBottomSheetDialog = new BottomSheetDialog(getActivity());
            mSpeedRatePortView = new ZGLSpeedRatePortView(getActivity());
            mSpeedRatePortView.setListener(new ZGLSpeedRatePortView.OnSpeedRatePortViewClickListener() {
                @Override
                public void onCancel() {
                    if (mBottomSheetDialog != null) {
                        mBottomSheetDialog.dismiss();
                    }
                }

                @Override
                public void onSpeedRate(int pos, float value, String name) {
                    // The speed changes only when a media player exists. The chosen index is
                    // stored in a static field shared with the activity.
                    if (mZGLPlayerManager.getMediaPlayer() != null) {
                        ZGLLiveActivity.sCurSpeedRatePos = pos;
                        mZGLPlayerManager.getMediaPlayer().setSpeed(value);
                        mWbTitleRightView.setSpeedRateDesc(name);
                        mPlayerLandView.setSpeedRateDesc(name);
                    }
                }
            });
            mBottomSheetDialog.setContentView(mSpeedRatePortView);

            // The sheet container is made transparent so the speed view's own background is what
            // shows.
            mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        // The highlighted speed is resynced from the shared index on every show.
        mSpeedRatePortView.setCurPos(ZGLLiveActivity.sCurSpeedRatePos);
        mBottomSheetDialog.show();

    }

    private boolean isInPictureInPictureMode;

    private void showVideoMini() {
        if (mZGLPlayerManager != null && mZGLPlayerManager.getMediaPlayer() != null) {
            // The playing state is captured before leaving the page, so PiP can be entered with
            // matching play or pause actions.
            isPlaying = mZGLPlayerManager.getMediaPlayer().isPlaying();
        }
        // Picture-in-picture needs Android 8.0 (API 26) and the system PiP feature. Without
        // either, the app falls back to its own floating window, which needs overlay permission.
        if (getActivity() != null && !getActivity().isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            enterPipModeWithActions(isPlaying);//进入画中画
        }else{
            startFloat();
        }
    }

    private boolean isPlaying;
    /**
     * 开启悬浮窗播放
     */
    private void startFloat() {
        //判断是否开启了悬浮窗权限
        if (FloatPermissionUtils.hasPermission(getActivity())) {
            //已开启

            startFloatImpl();
        } else {
            DialogUtils.showConfirmDialog(getActivity(), null,
                    "小窗口功能需要悬浮窗权限", "去设置", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //申请权限
                            FloatPermissionUtils.requestPermission(getActivity(), new PermissionResultListener() {
                                @Override
                                public void permissionResult(boolean isGranted) {
                                    if (isGranted) {
                                        startFloatImpl();
                                    }
                                }
                            });
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIsFullScreen) {
                                ZGLUtils.immerse(getActivity());
                            }
                        }
                    }, false);
        }
    }

    /**
     * 启动悬浮窗
     */
    private void startFloatAndH5(final int actionType) {
        if (getActivity() != null && !getActivity().isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            // The PiP branch relies on isPlaying as last recorded by showVideoMini.
            enterPipModeWithActions(isPlaying);//进入画中画
            toH5(actionType);
        }else{

            //判断是否开启了悬浮窗权限
            if (FloatPermissionUtils.hasPermission(getActivity())) {
                //已开启
                toH5(actionType);
                // With permission already granted, the H5 page opens before the floating window.
                // After a fresh grant, the order is reversed.
                startFloatImpl();
            } else {
                DialogUtils.showConfirmDialog(getActivity(), null,
                        "该功能需要打开悬浮窗权限", "去设置", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //申请权限
                                FloatPermissionUtils.requestPermission(getActivity(), new PermissionResultListener() {
                                    @Override
                                    public void permissionResult(boolean isGranted) {
                                        if (isGranted) {
                                            startFloatImpl();
                                            toH5(actionType);
                                        }
                                    }
                                });
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mIsFullScreen) {
                                    ZGLUtils.immerse(getActivity());
                                }
                            }
                        }, false);
            }
        }


    }

    /**
     * 开启悬浮窗，打开商品详情
     */
    private void startFloatAndH5(final String goodsDetailUrl) {
        if (getActivity() != null && !getActivity().isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            enterPipModeWithActions(isPlaying);//进入画中画
            H5Activity.open(getActivity(), ZGLH5Activity.class, "商品详情", goodsDetailUrl);
        }else{

            //判断是否开启了悬浮窗权限
            if (FloatPermissionUtils.hasPermission(getActivity())) {
                //已开启
                H5Activity.open(getActivity(), ZGLH5Activity.class, "商品详情", goodsDetailUrl);
                startFloatImpl();
            } else {
                DialogUtils.showConfirmDialog(getActivity(), null,
                        "该功能需要打开悬浮窗权限", "去设置", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //申请权限
                                FloatPermissionUtils.requestPermission(getActivity(), new PermissionResultListener() {
                                    @Override
                                    public void permissionResult(boolean isGranted) {
                                        if (isGranted) {
                                            // If the user denies overlay permission, neither the
                                            // floating window nor the goods detail page is opened.
                                            startFloatImpl();
                                            H5Activity.open(getActivity(), ZGLH5Activity.class, "商品详情", goodsDetailUrl);
                                        }
                                    }
                                });
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mIsFullScreen) {
                                    ZGLUtils.immerse(getActivity());
                                }
                            }
                        }, false);
            }

        }

    }

    private void startLotteryAnimation(ZGLLotteryStartMqttBean bean) {
        ZGLLotteryBean.LotteryBean lotteryBean = new ZGLLotteryBean.LotteryBean();
        lotteryBean.setId(bean.getId());
        lotteryBean.setRunMethod(bean.getRunMethod());
        lotteryBean.setDrawStartTime(bean.getDrawStartTime());
        lotteryBean.setDrawEndTime(bean.getDrawEndTime());
        lotteryBean.setJoinMethod(bean.getJoinMethod());
        lotteryBean.setDrawCountdownSecond(bean.getDrawCountdownSecond());
        lotteryBean.setRule(bean.getRule());
        lotteryBean.setDrawStatus(bean.getDrawStatus());
        // A lottery counts as joined only when its join method is 1. Because JOINED_ALL is also 1,
        // the same lotteries open the lottery dialog at once, before they are queued on the
        // animation view.
        lotteryBean.setJoined(bean.getJoinMethod() == 1 ? 1 : 0);
        if (lotteryBean.getJoinMethod() == JOINED_ALL) {
            showLotteryDialog(lotteryBean.getId(), true);
        }
        mLotteryAnimation.addLottery(getContext(), lotteryBean);
    }

    private void startPlayer() {

        // On mobile data the player is paused and the mobile warning cover is shown. This happens
        // only for non-local playback, and only until mHasMobilePrompted is set. Local files never
        // trigger the prompt.
        if (!mIsPlayBackLocal && AppUtils.isMobileNetwork(getActivity()) && !mHasMobilePrompted) {
            mZGLPlayerManager.onPause();
            ZGLLogUtils.eas(TAG, "2440-mZGLPlayerManager.onPause();");
            mCoverView.showErrorCover(true, ZGLEnumCoverError.MOBILE);
            // All covers get the same state: portrait, landscape and, if present, floating.
            // Switching views then shows a consistent cover.
            mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.MOBILE);
            if (mFloatView != null) {
                mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.MOBILE);
            }

        } else {
            mCoverView.showLoading(true, mIsPlayBackLocal);
            mPlayerLandView.getCoverView().showLoading(true, mIsPlayBackLocal);
            if (mFloatView != null) {
                mFloatView.getCoverView().showLoading(true, mIsPlayBackLocal);
            }

            mZGLPlayerManager.onResume();
            // The render flag is reset on every resume, so the next first frame can be detected
            // again.
            mIsPlayerRender = false;

            mCoverView.initNetSpeed();
            //若是直播则需要发送正在观看中，开始拉流
            if (mLiveType == ZGLEnumVideoType.LIVE) {

                postEventPullStart();

            }
        }


    }

    private void stopFloat() {
        // This does nothing while picture-in-picture is active. In that mode the PiP teardown path
        // owns the shared float state instead.
        if (ZGLConstants.mIsFloating && !isInPictureInPictureMode) {
            // The shared float flag and static references are cleared before the float view is
            // stopped. They end up cleared even if stopping the view throws.
            ZGLConstants.mIsFloating = false;
            ZGLConstants.sFloatView = null;
            ZGLConstants.sPlayerManager = null;
            try {
                if (mFloatView != null) {
                    mFloatView.stopFloat();
                    mFloatView.getCoverView().setMini(false);
                    mFloatView.getCoverView().showCallTip(false);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                switch (mRequestedOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        // Portrait short-form playback returns here without calling
                        // toggleFullScreen. The layout it is already in is kept.
                        if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
                            return;
                        }
                        toggleFullScreen(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        // Every landscape variant is restored as SENSOR_LANDSCAPE, so the device
                        // can still rotate between the two landscape sides.
                        toggleFullScreen(true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭画中画
     */
    private void stopPipModeView(){
        // This runs only if a float or PiP session was recorded. Otherwise leaving PiP changes
        // nothing.
        if (ZGLConstants.mIsFloating) {
            //退出H5
            ActivityCollector.getInstance().finishActivity(ZGLH5Activity.class);
            ZGLConstants.mIsFloating = false;
            ZGLConstants.sFloatView = null;
            ZGLConstants.sPlayerManager = null;
            try {
                // The sale panel is rebuilt only if goods or coupons were loaded. With both lists
                // empty there is nothing to show.
                if (!mSaleGoodsAllList.isEmpty() || !mSaleCouponAllList.isEmpty()) {
                    initSale();
                }
                if (mFloatView != null) {
                    // The float view is detached from mRoot here, unlike stopFloat, which calls
                    // stopFloat() on it.
                    mRoot.removeView(mFloatView);
                    mFloatView.getCoverView().setMini(false);
                    mFloatView.getCoverView().showCallTip(false);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                switch (mRequestedOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
                            return;
                        }
                        toggleFullScreen(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        toggleFullScreen(true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

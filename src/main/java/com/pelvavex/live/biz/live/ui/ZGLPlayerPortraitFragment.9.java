package com.pelvavex.live.biz.live.ui;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.quanoto.base.base.H5Activity;
import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLDownLoaderBean;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLSignInBean;
import com.pelvavex.live.biz.ZGLH5Activity;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.util.ZGLAdManager;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLSaleUrl;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLBCInputBar;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLLikeActionView;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLSaleAllView;
import com.pelvavex.live.view.ZGLVideoContainer;
import com.pelvavex.live.view.ZGLWbTitleView;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import app.base.BaseFragment;

import iothread.IoScheduler;
import mainthread.MainScheduler;

import common.AppUtils;
import common.EventMessage;
import common.EventBus2;
import common.MessageHandler;
import common.StringUtils;

import tv.brisazo.ZGVideoView;

/**
 * This fragment handles the portrait player: switching to full screen, starting online or local
 * playback, and whiteboard room modes.
 */
public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {
    public static boolean PLAYBACK_UPDATE_ONLINE;
    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    private RelativeLayout mContainerPlayer;
    public RelativeLayout mContainerSale;
    private ZGLPlayerCoverView mCoverView;
    private ZGLFloatView mFloatView;
    private boolean mHasStream;
    private ZGLBCInputBar mInputBar;
    public String mIntentPwd;
    private boolean mPlaybackNotExist;
    private ZGLPlayerBackChatView mPlayerBackChatView;
    private float mPlayerHeight;
    private ZGLPlayerLandView mPlayerLandView;
    private float mPlayerWidth;
    private String mRandomKey;
    private String mSaleCouponUrl;
    private int mScreenHeight;
    private int mScreenWidth;
    private String mSpuId;
    private String mVideoKey;
    private ZGLVideoContainer mVideoViewContainer;
    private RelativeLayout mWbViewContainer;
    private ZGLPlayerManager mZGLPlayerManager;

    private ZGVideoView mZgVideoView;
    private ZGLEnumVideoType mLiveType;
    private ZGLPlaybackBean mPlayBackBean;
    private ZGLSaleAllView mSaleAllView;
    private boolean ShowSaleListView;

    // 回放相关UI
    public static boolean mIsFullScreen = false;
    private int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean mIsPlayerRender;
    private boolean mIsFullScreenEntered;
    private boolean mIsFullScreenLast;

    private ImageView mIvDrag;

    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    private int mUrlIsException = 0;
    // 倒计时器
    private CountDownLatch mCountDownLatchLiveWb;

    private int mCurRoomMode;
    private boolean mCurRoomModeWb, mCurWbOnly;
    private ZGLWbTitleView mWbTitleRightView;
    private int mWbScreenState;

    //----------------------------------------------------------------
    private void switchContent(boolean fullscreen) {
        // Event 41 and the dismissals run before the floating check, so they happen even while the
        // float window is active.
        EventBus2.post(new EventMessage<>(41));

        hidePanelAndKeyboard();

        dismissFeedbackFragment();
        dismissRateSpeedBottomSheetDialog();

        // While floating, the video view stays where it is and no sizes are recomputed.
        if (ZGLConstants.mIsFloating) {
            // 当前悬浮窗激活
            return;
        }
        if (null == mZgVideoView) {
            mZgVideoView = mZGLPlayerManager.getVideoView();
        }
        ZGLLogUtils.eas(TAG, "switchContent " + mIsFullScreen);

        if (fullscreen) {
            mIsFullScreenEntered = true;
            // 全屏
            mZgVideoView.setMediaScreen(mPlayerLandView.getFlContainer());
            // These screen calls only happen once the player has rendered.
            if (mIsPlayerRender) {
                mZgVideoView.enterNormalScreen();
            }
            mPlayerLandView.setVisibility(View.VISIBLE);
        } else {
            // 非全屏
            if ((mIsFullScreenEntered || null != mFloatView) && mIsPlayerRender) {
                // 之前有发生全屏切换，或当前是悬浮窗
                mZgVideoView.enterFullScreen();
            }
            mPlayerLandView.setVisibility(View.GONE);

            if (null != mInputBar) {
                ZGLLikeActionView likeActionView = mInputBar.mLikeActionView;
                if (null != likeActionView) {
                    likeActionView.refreshCount();
                }
            }
        }

        updateCallViewUI();

        // mScreenWidth and mScreenHeight are taken as portrait sizes. For 1080x1920: portrait
        // gives 1080 x 607 (1080 * 9 / 16 = 607.5, truncated); full screen gives 1920 x 1080.
        mPlayerWidth = fullscreen ? mScreenHeight : mScreenWidth;
        mPlayerHeight = fullscreen ? mScreenWidth : (int) (mScreenWidth * 9.0 / 16);

        // 阻塞截屏
        if (mIsFullScreen) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            // 关闭底部弹出页面
            dismissBottomGiftView();
            dismissBottomAnnounceView();
            dismissBottomSaleView();
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // An ad is requested only for playback types outside the float window, with a rendered
        // player that is not finished. It is also skipped when the cover for the current
        // orientation already shows an ad.
        if ((mLiveType == ZGLEnumVideoType.PLAYBACK || mLiveType == ZGLEnumVideoType.SC_PLAYBACK) && !ZGLConstants.mIsFloating) {
            // 广告适配
            if (mIsPlayerRender && null != mZGLPlayerManager) {
                if (null != mZGLPlayerManager.getMediaPlayer() && !mZGLPlayerManager.getMediaPlayer().isFinished()) {
                    int adWidth = ZGLUtils.getAdWidth(getActivity(), fullscreen);
                    ZGLLogUtils.e("ZGLAdManager", mIsFullScreen + "-" + adWidth);
                    if (fullscreen ? !mPlayerLandView.getCoverView().hasAdView() : !mCoverView.hasAdView()) {
                        ZGLAdManager.getInstance().invokeAdCreate(adWidth);
                    }
                }
            }
        }

    }

    private void toFullScreenByClick() {
        // Sensor landscape allows either landscape direction.
        toggleFullScreen(true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Types 1, 4 and 5 use the goods detail title. Types 2 and 3 keep the list title. Any other
     * type opens with a null title and a null url. Type 3 passes mSaleCouponUrl as it is.
     */
    private void toH5(int type) {
        String title = "商品列表", url = null;
        switch (type) {
            case 1:// 商品详情
                url = ZGLSaleUrl.getGoodsDetailUrl(ZGLConstants.sCurRoomNum, mSpuId);
                title = "商品详情";
                break;
            case 2:// 商品列表
                url = ZGLSaleUrl.getGoodsListUrl(ZGLConstants.sCurRoomNum);
                break;
            case 3:// 优惠券列表
                url = mSaleCouponUrl;
                break;
            case 4:// 商品详情规格
                url = ZGLSaleUrl.getGoodsSpecificationDetailUrl(ZGLConstants.sCurRoomNum, mSpuId);
                title = "商品详情";
                break;
            case 5: // 商品详情无规格
                url = ZGLSaleUrl.getGoodsNoSpecificationDetailUrl(ZGLConstants.sCurRoomNum, mSpuId);
                title = "商品详情";
                break;
            default:
                title = null;
                break;
        }
        H5Activity.open(getActivity(), ZGLH5Activity.class, title, url);
    }

    private void toInitPlayer(String key) {
        // SC_PLAYBACK is forced into full screen before the player starts.
        if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
            toFullScreenByClick();
        }
        mHasStream = true;
        initPlayer(key);
    }

    /**
     * The steps are: network check, playback existence, public key, encrypted random key, then
     * playback info. Any failure shows a message and leaves the screen through onBackAction.
     */
    private void toPlayByLive() {
        ZGLLogUtils.eas(TAG, "在线播放==========" + mIntentPwd);
        PLAYBACK_UPDATE_ONLINE = true;
        // 1.播放前网络情况监测
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showToast(getActivity(), R.string.net_off);
            if (null != getActivity() && !getActivity().isFinishing()) {
                ((ZGLLiveActivity) getActivity()).onBackAction();
            }
        } else {
            showLoading();
            // This uses the "intent_pwd" argument, so getArguments() must not be null here.
            ZGLRetrofitManager.getInstance(getActivity()).getPlaybackExist(getArguments().getString("intent_pwd"))
                    .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new ZGLProgressSubscriber<ZGLSignInBean>(getActivity()) {
                @Override
                public boolean onError(int code, String msg) {
                    if (null != ZGLPlayerPortraitFragment.this.getActivity() && !ZGLPlayerPortraitFragment.this.getActivity().isFinishing()) {
                        Toast.makeText(ZGLPlayerPortraitFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
                        ((ZGLLiveActivity) ZGLPlayerPortraitFragment.this.getActivity()).onBackAction();
                    }
                    return true;
                }

                @Override
                public void onResponse(ZGLSignInBean bean) {
                    // A null bean and an inactive bean are handled the same way. For playback
                    // types, all covers show PLAYBACK_NONE. For other types only the loading view
                    // is dismissed.
                    if (bean == null) {
                        ZGLPlayerPortraitFragment.this.dismissLoading();
                        // 回放视频不存在
                        if (ZGLEnumVideoType.PLAYBACK == mLiveType || ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
                            mPlaybackNotExist = true;
                            mCoverView.showStateCover(true, ZGLEnumCoverState.PLAYBACK_NONE);
                            mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.PLAYBACK_NONE);
                            if (mFloatView != null) {
                                mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.PLAYBACK_NONE);
                            }
                            if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
                                toFullScreenByClick();
                            }
                        }
                        return;
                    }
                    if (!bean.active) {
                        ZGLPlayerPortraitFragment.this.dismissLoading();
                        // 回放视频不存在
                        if (ZGLEnumVideoType.PLAYBACK == mLiveType || ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
                            mPlaybackNotExist = true;
                            mCoverView.showStateCover(true, ZGLEnumCoverState.PLAYBACK_NONE);
                            mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.PLAYBACK_NONE);
                            if (mFloatView != null) {
                                mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.PLAYBACK_NONE);
                            }
                            if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
                                toFullScreenByClick();
                            }
                        }
                        return;
                    } else {
                        // The public chat is opened before the key request, with the turned flag
                        // false.
                        if (mPlayerBackChatView != null)
                            mPlayerBackChatView.showChatPublic(mIntentPwd, false);

                        // 3.视频key：从服务器获取公钥
                        ZGLRetrofitManager.getInstance(ZGLPlayerPortraitFragment.this.getActivity()).getVideoPublicKey()
                                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new ZGLProgressSubscriber<String>(ZGLPlayerPortraitFragment.this.getActivity()) {
                            @Override
                            public boolean onError(int code, String msg) {
                                AppUtils.showToastText(ZGLPlayerPortraitFragment.this.getActivity(), msg);
                                if (null != ZGLPlayerPortraitFragment.this.getActivity() && !ZGLPlayerPortraitFragment.this.getActivity().isFinishing()) {
                                    ((ZGLLiveActivity) ZGLPlayerPortraitFragment.this.getActivity()).onBackAction();
                                }
                                return true;
                            }

                            @Override
                            public void onResponse(String publicKeyStr) {
                                // An empty public key fails with code 1101. A failed encryption
                                // fails with code 1108.
                                if (StringUtils.isEmpty(publicKeyStr)) {
                                    if (null != ZGLPlayerPortraitFragment.this.getActivity() && !ZGLPlayerPortraitFragment.this.getActivity().isFinishing()) {
                                        AppUtils.showToastText(ZGLPlayerPortraitFragment.this.getActivity(), ZGLPlayerPortraitFragment.this.getActivity().getString(R.string.zgl_videokey_error) + "(1101)");
                                        ((ZGLLiveActivity) ZGLPlayerPortraitFragment.this.getActivity()).onBackAction();
                                    }
                                } else {
                                    // 生成16位随机key，并用公钥加密
                                    mRandomKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                                    // The payload is the fixed prefix, three pipes, then the
                                    // 16-character key, encrypted with the server's public key.
                                    // The field keeps the plain key; only the encrypted form is
                                    // passed on to exeGetPlaybackInfo.
                                    String param = "examplecorp|||" + mRandomKey;
                                    String key = ZGLUtils.encrypt(param, publicKeyStr);
                                    if (StringUtils.isEmpty(key)) {
                                        if (null != ZGLPlayerPortraitFragment.this.getActivity() && !ZGLPlayerPortraitFragment.this.getActivity().isFinishing()) {
                                            AppUtils.showToastText(ZGLPlayerPortraitFragment.this.getActivity(), ZGLPlayerPortraitFragment.this.getActivity().getString(R.string.zgl_videokey_error) + "(1108)");
                                            ((ZGLLiveActivity) ZGLPlayerPortraitFragment.this.getActivity()).onBackAction();
                                        }
                                    } else {
                                        exeGetPlaybackInfo(key);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void toPlayByLocal(ZGLPlaybackBean response, ZGLDownLoaderBean downLoaderBean) {
        // This marks local playback; the online path sets the flag to true.
        PLAYBACK_UPDATE_ONLINE = false;
        mVideoKey = response.videoKey;
        showPlaybackInfo(response, false);
        // 回放已缓存的视频

        if (ZGLEnumVideoType.PLAYBACK == mLiveType) {
            // 聊天记录从本地数据库读取
            if (null != mPlayerBackChatView) {
                // The download path is joined directly with the file name, so it must end with a
                // separator, e.g. "/dir/" + "chat_sync.db".
                mPlayerBackChatView.setIsChatLocal(true, downLoaderBean.getDownloadPath() + "chat_sync.db");
                mPlayerBackChatView.setIsChatPublicLocal(true, downLoaderBean.getDownloadPath() + "lobby_chat_sync.db");
                mPlayerBackChatView.setIsAnnounceLocal(true, downLoaderBean.getDownloadPath() + "announce_sync.db");
                // The turned flag is true only for the exact extension id "isTurned". A null id
                // gives false.
                mPlayerBackChatView.showChatPublic( mIntentPwd,"isTurned".equals(downLoaderBean.getExtensionId()));
            }
        } else if (ZGLEnumVideoType.SC_PLAYBACK == mLiveType) {
            // The orientation is set directly here, so mIsFullScreen is not updated.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // 聊天记录从本地数据库读取
            mPlayerLandView.setIsChatLocal(true, downLoaderBean.getDownloadPath() + "chat_sync.db");
        }
    }

    private void toPlayLive() {
        ZGLLogUtils.e(TAG, "toPlayLive");
        try {
            // await blocks the calling thread until the latch reaches zero. An interruption is
            // only logged, and playback still starts.
            mCountDownLatchLiveWb.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 5.在线&回放状态：开始播放-播放器初始化
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initPlayer(null); // 播放器初始化
                dismissLoading();
                mUrlIsException = 0;
            }
        });
    }

    private void toPlaybackFinally() {
        // mPlayBackBean is read when the runnable runs, not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPlaybackInfo(mPlayBackBean, true);
            }
        });
    }

    private void toggleFullScreen(boolean full, int orientation) {

        ZGLLogUtils.eas(TAG, "旋转为横屏：" + String.valueOf(full));
        mRequestedOrientation = orientation;
        if (null != getActivity() && !getActivity().isFinishing()) {
            // SC_PLAYBACK is landscape only, so a request to leave full screen is dropped before
            // the orientation changes. mRequestedOrientation has already been recorded at that
            // point.
            if (!full && mLiveType == ZGLEnumVideoType.SC_PLAYBACK) {
                return;
            }
            getActivity().setRequestedOrientation(orientation);

            // This must be set before switchContent, which reads the static flag.
            mIsFullScreen = full;

            switchContent(mIsFullScreen);
            // 商品列表显示中时，随屏幕方向移动
            if (ShowSaleListView) {
                if (mIsFullScreen) {
                    mPlayerLandView.exeSale(true, mSaleAllView);
                } else {
                    // A view can have only one parent, so it is detached before being added to the
                    // portrait container.
                    if (null != mSaleAllView.getParent()) {
                        ((ViewGroup) mSaleAllView.getParent()).removeView(mSaleAllView);
                    }
                    mContainerSale.addView(mSaleAllView);
                }
            }

            if (mCurRoomModeWb) {
                // 显示白板
                mWbViewContainer.setVisibility(View.VISIBLE);
                if (mIsFullScreen) {
                    mPlayerLandView.addWbView(mWbViewContainer);
                } else {
                    mPlayerLandView.removeWbView(mWbViewContainer);
                    // Index 0 puts the whiteboard below the other children of the player
                    // container.
                    mContainerPlayer.addView(mWbViewContainer, 0);
                }
            }

            mIsFullScreenLast = mIsFullScreen;
        }
    }

    private void toggleRoomMode(int mode) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        // mCurRoomMode starts at 0, so a first call with mode 0 changes nothing. Only mode 1
        // counts as whiteboard mode.
        if (mCurRoomMode == mode) {
            // 数据重复
            return;
        }
        ZGLLogUtils.eas(TAG, "toggleRoomMode roomMode " + mode);
        mCurRoomMode = mode;
        mCurRoomModeWb = mode == 1;

        try {
            // 视频区域大小变化
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoViewContainer.getLayoutParams();
            if (mCurRoomModeWb) {
                // In state 0 the video shrinks to a 119x67 dp thumbnail (about 16:9) with 5 dp
                // margins, e.g. 357x201 px at density 3. In any other state the video fills the
                // container and the whiteboard is hidden.
                if (mWbScreenState == 0) {
                    layoutParams.width = AppUtils.dp2px(getActivity(), 119.0F);
                    layoutParams.height = AppUtils.dp2px(getActivity(), 67.0F);
                    layoutParams.bottomMargin = AppUtils.dp2px(getActivity(), 5.0F);
                    layoutParams.rightMargin = AppUtils.dp2px(getActivity(), 5.0F);
                    mIvDrag.setVisibility(View.VISIBLE);
                    // 白板视图
                    mWbViewContainer.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.bottomMargin = 0;
                    layoutParams.rightMargin = 0;
                    mIvDrag.setVisibility(View.GONE);
                    // 白板视图
                    mWbViewContainer.setVisibility(View.GONE);
                }
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.bottomMargin = 0;
                layoutParams.rightMargin = 0;
                // Leaving whiteboard mode always brings the video back.
                toggleWbOnly(true); // 非白板模式显示视频
                mIvDrag.setVisibility(View.GONE);
                // 白板视图
                mWbViewContainer.setVisibility(View.GONE);
            }
            mVideoViewContainer.setLayoutParams(layoutParams);
            mVideoViewContainer.resetXY(); // 重置容器位置
            // Movement follows isWbModeScreenStateIsFull, applied after the position reset.
            mVideoViewContainer.setCanMove(!isWbModeScreenStateIsFull());

            mPlayerLandView.toggleRoomMode(mCurRoomModeWb, mWbScreenState == 1);
            mWbTitleRightView.setRoomMode(mCurRoomModeWb);
            mPlayerLandView.getWbTitleRightView().setRoomMode(mCurRoomModeWb);
        } catch (Exception e) {
        }
    }

    /**
     * true shows both video containers. false hides them so only the whiteboard remains.
     * mCurWbOnly starts false, so a first call with false returns early.
     */
    private void toggleWbOnly(boolean isWbOnly) {
        ZGLLogUtils.eas(TAG, "toggleWbOnly param " + isWbOnly + ", mCurWbOnly: " + mCurWbOnly);
        if (mCurWbOnly == isWbOnly) {
            // 数据重复
            return;
        }

        mCurWbOnly = isWbOnly;
        if (!isWbOnly) {
            // 仅显示白板
            mVideoViewContainer.setVisibility(View.GONE);
            mPlayerLandView.getVideoContainer().setVisibility(View.GONE);
        } else {
            // 显示视频方式
            mVideoViewContainer.setVisibility(View.VISIBLE);
            mPlayerLandView.getVideoContainer().setVisibility(View.VISIBLE);
            // Only the showing branch calls switchContent, which reattaches the video view to the
            // current screen.
            switchContent(mIsFullScreen);
        }
        // The portrait and landscape title views are updated together so they stay in sync.
        mWbTitleRightView.setWbOnlyChecked(isWbOnly);
        mPlayerLandView.getWbTitleRightView().setWbOnlyChecked(isWbOnly); // 横屏视图同步更新
    }

}

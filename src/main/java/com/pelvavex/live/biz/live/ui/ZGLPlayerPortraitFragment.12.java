package com.pelvavex.live.biz.live.ui;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLDownLoaderBean;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLLikeBean;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLCoupon;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLGoods;
import com.pelvavex.live.bean.ZGLSignInBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.announce.ZGLAnnouncePresenterImpl;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.answer.ZGLAnswerPresenterImpl;
import com.pelvavex.live.biz.chat.ui.ZGLPlayBackChatFragment;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.file.ZGLFilePresenterImpl;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLAdManager;
import com.pelvavex.live.util.ZGLCallAudioManager;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLDownLoaderManager;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLSaleUrl;
import com.pelvavex.live.util.ZGLSerializableMap;
import com.pelvavex.live.util.ZGLSignInUtils;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.util.ZGLWatchRecordManager;
import com.pelvavex.live.view.ZGLAnnounceNewView;
import com.pelvavex.live.view.ZGLBCInputBar;
import com.pelvavex.live.view.ZGLChatPmDetailView;
import com.pelvavex.live.view.ZGLGiftShowView2;
import com.pelvavex.live.view.ZGLHandsInfoView;
import com.pelvavex.live.view.ZGLLotteryAnimationView;
import com.pelvavex.live.view.ZGLNoScrollViewPager;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLPromoteView;
import com.pelvavex.live.view.ZGLSaleAllView;
import com.pelvavex.live.view.ZGLVideoContainer;
import com.pelvavex.offcnwhiteboard.WhiteBoardCommon;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;
import java.io.File;
import java.util.UUID;

import app.base.BaseFragment;
import org.webrtc.SurfaceViewRenderer;

import common.AppUtils;
import common.EventMessage;
import common.EventBus2;
import common.MessageHandler;
import common.StringUtils;

import permission.PermissionCallback;
import permission.PermissionHelper;

import uithread.UiSchedulers;
import worker.WorkerSchedulers;

import tv.brisazo.ZGVideoView;

/**
 * Portrait player screen for LIVE, PLAYBACK and SC_PLAYBACK. It is the view for the live, answer,
 * announcement and file presenters.
 */
public class ZGLPlayerPortraitFragment extends app.base.BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {

    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();
    public static String PLAYBACK_UPDATE_CODE;
    private RelativeLayout mRoot;
    private LinearLayout mContainerVertical;
    public RelativeLayout mContainerSale;
    private RelativeLayout mContainerPlayer;
    private ZGLPlayerLandView mPlayerLandView;
    private ZGLPlayerCoverView mCoverView;
    private ZGVideoView mZgVideoView;
    private ZGLVideoContainer mVideoViewContainer;
    private SurfaceViewRenderer mCallView;
    private ZGLPlayerCoverView mCallViewCover;
    private View mIvCameraDisabled;
    private LinearLayout mContainerTypeLive;
    private ZGLBCInputBar mInputBar;
    public ZGLChatPmDetailView mPmView;
    private View mPmEmptyView1;
    private ZGLHandsInfoView mHandsInfoView;
    public ZGLGiftShowView2 mGiftShowView;
    private ZGLPromoteView mPromoteView;
    WhiteBoardView mWbView;
    private SlidingTabLayout mTabLayout;
    public ZGLNoScrollViewPager mViewPager;
    public ZGLLotteryAnimationView mLotteryAnimation;
    private ImageView mIvDrag;
    private TextView mTvAnnounce;
    private RelativeLayout mWbViewContainer;
    private LinearLayout mWbViewNone;
    private ZGLEnumVideoType mLiveType;
    private boolean mIsPlayBackLocal;
    public String mIntentNickname;
    public String mIntentUid;
    public String mIntentPwd;
    public String mIntentHook;
    private String mIntentToken;
    public long mIntentLastTime;
    private ZGLSerializableMap mIntentExtensions;
    /**
     * Filled from the server's hands-up query, and only on the LIVE path.
     */
    private boolean mIsHandsUpEnabled;
    private ZGLPlayerBackChatView mPlayerBackChatView;
    private boolean mSignInNow = false;
    private ZGLSaleAllView mSaleAllView;
    private String mSaleGoodsId;
    private String mSpuId;

    private ZGLAnnouncePresenterImpl mAnnouncePresenter;
    private ZGLAnnounceNewView mAnnounceNewView;
    private ZGLLivePresenterImpl mLivePresenter;
    private ZGLAnswerPresenterImpl mAnswerPresenter;
    private long mFirstInTime;

    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);
    private String[] mTabTitles;
    private ZGLFilePresenterImpl mFilePresenter;
    private String mSaleCouponUrl;
    private String mRandomUUID;

    /**
     * Binds views and listeners, reads the launch arguments, then branches. Playback types choose
     * local or online playback and return, while LIVE goes on to load its tabs, data and input
     * bar.
     */
    @Override
    public void init(View self) {
        mRoot = self.findViewById(R.id.root_portrait);
        mContainerVertical = self.findViewById(R.id.container_vertical);
        mTabLayout = self.findViewById(R.id.tab_layout);
        mViewPager = (ZGLNoScrollViewPager) self.findViewById(R.id.view_pager_portrait);
        mCoverView = self.findViewById(R.id.cover_view);
        mContainerPlayer = self.findViewById(R.id.container_player);
        mPlayerLandView = self.findViewById(R.id.player_land_view);
        mHandsInfoView = self.findViewById(R.id.hands_view);
        mContainerSale = self.findViewById(R.id.container_sale);
        mSaleAllView = self.findViewById(R.id.view_sale);
        mZgVideoView = self.findViewById(R.id.video_view);
        mVideoViewContainer = self.findViewById(R.id.video_container);
        mCallView = self.findViewById(R.id.call_view);
        mCallViewCover = self.findViewById(R.id.call_view_cover);
        mIvCameraDisabled = self.findViewById(R.id.iv_camera_disabled);
        mInputBar = self.findViewById(R.id.input_bar);
        mPmView = self.findViewById(R.id.view_pm);
        mPmEmptyView1 = self.findViewById(R.id.bg_pm_1);
        mWbView = self.findViewById(R.id.wb_view);
        mWbViewContainer = self.findViewById(R.id.wb_container);
        mWbViewNone = self.findViewById(R.id.wb_none);
        mIvDrag = self.findViewById(R.id.iv_drag);
        mTvAnnounce = self.findViewById(R.id.tv_announce);
        mPromoteView = self.findViewById(R.id.view_promote);
        mLotteryAnimation = self.findViewById(R.id.zgl_lottery_animation);
        mGiftShowView = self.findViewById(R.id.view_gift_show);
        mGiftShowView.setGiftShowCount(2);
        // Each whiteboard callback returns 0 whatever happened. A lost page downloads that page of
        // the file, a lost index moves to the new index, and an inserted image downloads its
        // background.
        mWbView.setWhiteBoardListener(new WhiteBoardView.WhiteBoardListener() {
            @Override
            public int wbLostPage(long wbSDKHandle, int currentPage, String fileId) {
                ZGLLogUtils.eas(TAG, "WhiteBoardListener wbLostPage " + fileId + ", " + currentPage);
                wbDownloadFileByPageId(wbSDKHandle, fileId, currentPage);
                return 0;
            }

            @Override
            public int wbLostIndex(long wbSDKHandle, int newShowIndex) {
                ZGLLogUtils.eas(TAG, "WhiteBoardListener wbLostIndex " + wbSDKHandle + "," + newShowIndex);
                wbCur(wbSDKHandle, newShowIndex);
                return 0;
            }

            @Override
            public int wbInsertImage(long wbSDKHandle, String imagePath) {
                ZGLLogUtils.eas(TAG, "WhiteBoardListener wbInsertImage " + wbSDKHandle + "," + imagePath);
                wbDownloadBg(wbSDKHandle, imagePath, true);
                return 0;
            }

            @Override
            public int wbEventTypeCallback(WhiteBoardCommon.EventType eventType, long wInt, long lInt, long rInt) {
                return 0;
            }

            @Override
            public int wbOnError(int reason) {
                ZGLLogUtils.eas(TAG, "WhiteBoardListener wbOnError " + reason);
                return 0;
            }

            @Override
            public void wbLogOutput(String str) {
                ZGLLogUtils.eas("wbLog", str);
            }
        });
        mSaleAllView.setListener(new ZGLSaleAllView.OnSaleAllViewClickListener() {
            @Override
            public void onClose() {
                hideSaleInfo();
                ZGLLogUtils.e(TAG, "mSaleView onClose");
            }

            @Override
            public void onCouponUsed(ZGLCoupon coupon) {
                // Nothing happens unless a coupon is given and the host has registered a pay
                // listener. The video is switched to mini before control passes to the host.
                if (coupon !=null && PelvavexLiveSDK.mOnPayListener !=null) {
                    showVideoMini();
                    PelvavexLiveSDK.mOnPayListener.onPayComplete(coupon.getSystemSn());
                }
            }

            @Override
            public void onCouponToUse(ZGLCoupon coupon) {
                ZGLLogUtils.e(TAG, "mSaleView onCoupon " + coupon);
                if (coupon !=null) {
                    // The coupon URL is stored in the field before startFloatAndH5 is called.
                    mSaleCouponUrl = ZGLSaleUrl.getGoodsListUrl(ZGLConstants.sCurRoomNum, coupon.getToken());
                    startFloatAndH5(3);
                }
            }

            @Override
            public void onGoods(ZGLGoods goods) {
                // goods is dereferenced for logging before any check, so a null goods is not
                // tolerated here.
                ZGLLogUtils.e(TAG, "mSaleView onGoods " + goods.getGoodsId());
                mSaleGoodsId = String.valueOf(goods.getGoodsId());
                mSpuId = goods.getSpuId();
                // The null check comes before the comparison, because unboxing a null owned value
                // would throw. Owned goods skip the purchase page and go straight to the host's
                // pay callback with the system serial number. If no pay listener is set, nothing
                // happens.
                if (goods.getOwned() != null && goods.getOwned() == 1 ) {
                    if (PelvavexLiveSDK.mOnPayListener != null) {
                        showVideoMini();
                        PelvavexLiveSDK.mOnPayListener.onPayComplete(goods.getSystemSn());
                    }
                } else {
                    startFloatAndH5(1);
                }
            }

            @Override
            public void onGoodsBuy(ZGLGoods goods) {
                ZGLLogUtils.e(TAG, "mSaleView onGoods " + goods.getGoodsId());
                // Only mSpuId is updated here; mSaleGoodsId keeps whatever value it had before.
                mSpuId = goods.getSpuId();
                if (goods.getOwned() != null && goods.getOwned() == 1 ) {
                    if (PelvavexLiveSDK.mOnPayListener != null) {
                        showVideoMini();
                        PelvavexLiveSDK.mOnPayListener.onPayComplete(goods.getSystemSn());
                    }
                } else {
                    // A null specification flag, or any value other than 1 or 2, opens nothing.
                    if (goods.getHasSpecification() != null) {
                        if (goods.getHasSpecification() == 2) {
                            startFloatAndH5(5);
                        } else if (goods.getHasSpecification() == 1) {
                            startFloatAndH5(4);
                        }
                    }
                }
            }
        });

        mTabTitles = getResources().getStringArray(R.array.ZGLLiveTabLayoutTitleNew);
        mAnnounceNewView = self.findViewById(R.id.view_new_announce_live);
        mAnnounceNewView.setOnNewAnnounceCloseListener(new ZGLAnnounceNewView.OnNewAnnounceCloseListener() {
            @Override
            public void onClose() {
                // Closing the new-announcement banner in portrait also dismisses the landscape
                // copy, and posts event 64 on the event bus.
                dismissNewAnnounce(true);
                mPlayerLandView.dismissAnnounceNewView();

                EventBus2.post(new EventMessage<>(64));
            }
        });
        // Recorded before the argument checks, so it is set even when init returns early.
        mFirstInTime = System.currentTimeMillis();
        mContainerTypeLive = self.findViewById(R.id.container_type_live);

        // One playback listener serves both the portrait and the landscape cover, so both covers
        // drive the same playback actions.
        mCoverView.setOnPlaybackListener(mPlaybackListener);
        mPlayerLandView.getCoverView().setOnPlaybackListener(mPlaybackListener);
        mPlayerLandView.setOnPlayerLandViewClickListener(new ZGLPlayerLandView.OnPlayerLandViewClickListener() {
            @Override
            public void onShowSpeedRateView() {
                mPlayerLandView.getCoverView().showSpeedRateCover();
            }

            @Override
            public void onLotteryHistory() {
                showLotteryHorizontalHistoryDialog();
            }

            @Override
            public void onFeedback() {
                // Full screen is left first, and the feedback page appears 500 ms later. This uses
                // a fresh Handler on the current thread, unlike onCart, which posts on mHandler.
                toggleFullScreen(false, 1);
                new Handler().postDelayed(() -> {
                    showFeedbackFragment();
                }, 500);
            }

            @Override
            public void onMini() {
                showVideoMini();
            }

            @Override
            public void onCart() {
                toggleFullScreen(false, 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onCartClick();
                    }
                }, 500);
            }

            @Override
            public void onHandsOffClick() {
                onCallOver();
            }

            @Override
            public void openAnnounce() {
                showBottomAnnounceView();
            }

            @Override
            public void onSignInClick() {
                showSignDialog();
            }

            @Override
            public void onGift() {
                showGiftView();
            }

            @Override
            public void onQClick() {
                showQADialog();
            }
        });
        // With no arguments nothing can be set up, so the user is warned and the screen is closed.
        // The return makes sure no initialization below runs. The host activity must be a
        // ZGLLiveActivity for the cast to work.
        Bundle args = getArguments();
        if (args == null) {
            AppUtils.showToast(getActivity(), "操作异常，请重试");
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ZGLLiveActivity) getActivity()).onBackAction();
            }
            return;
        }
        mIntentToken = args.getString("intent_token");
        mIntentPwd = args.getString("intent_pwd");
        mIntentUid = args.getString("intent_uid");
        mIntentNickname = args.getString("intent_nickname");
        mIntentLastTime = args.getLong("intent_lasttime");
        mIntentHook = args.getString("intent_hook");
        mIntentExtensions = (ZGLSerializableMap) args.getSerializable("intent_extensions");
        mLiveType = (ZGLEnumVideoType) args.getSerializable("intent_type");
        // Only LIVE needs a token. Playback types go on with an empty or missing token.
        if (mLiveType == ZGLEnumVideoType.LIVE && TextUtils.isEmpty(mIntentToken)) {
            AppUtils.showToast(getActivity(), "操作异常，请重试");
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ZGLLiveActivity) getActivity()).onBackAction();
            }
            return;
        }
        // These initializers run before the video type and full-screen flags below are applied to
        // the cover views.
        initSettings();
        initVideoView();
        initCoverView();
        initLandCoverView();
        initCoverMoreView();
        initVideoMiniView();

        mCoverView.setTypeLive(mLiveType);
        mPlayerLandView.getCoverView().setTypeLive(mLiveType);
        mPlayerLandView.setTypeLive(mLiveType);
        mInputBar.setVisibility(mLiveType == ZGLEnumVideoType.LIVE ? View.VISIBLE : View.GONE);
        // The portrait cover always reports not full screen, and the landscape cover always
        // reports full screen.
        mCoverView.setIsFull(false);
        mPlayerLandView.getCoverView().setIsFull(true);

        // The ViewStub is inflated only for PLAYBACK. For every other type mPlayerBackChatView
        // stays null, which is why it is null-checked before being shown.
        if (mLiveType == ZGLEnumVideoType.PLAYBACK) {
            ViewStub stub = self.findViewById(R.id.viewstub_playback);
            mPlayerBackChatView = stub.inflate().findViewById(R.id.player_back_chat_view);
            mPlayerBackChatView.getPlayBackChatFragment().setOnChatLoadFailedListener(new ZGLPlayBackChatFragment.OnChatLoadFailedListener() {
                @Override
                public void onFailed() {
                    // A failed chat load retries by fetching the data again. Each fragment
                    // triggers its own fetch: chat, public chat or announcements.
                    getChatData(false);
                }
            });
            mPlayerBackChatView.getPlayBackChatPublicFragment().setOnChatLoadFailedListener(new ZGLPlayBackChatFragment.OnChatLoadFailedListener() {
                @Override
                public void onFailed() {
                    getChatPublicData();
                }
            });
            mPlayerBackChatView.getPlayBackAnnounceFragment().setOnChatLoadFailedListener(new ZGLPlayBackChatFragment.OnChatLoadFailedListener() {
                @Override
                public void onFailed() {
                    getAnnounceData();
                }
            });
        }
        // SC_PLAYBACK hides the whole vertical area. Its chat lives in the landscape view's SC
        // chat fragment, so that fragment's failures are the ones wired to a refetch.
        if (mLiveType == ZGLEnumVideoType.SC_PLAYBACK) {
            mContainerVertical.setVisibility(View.GONE);
            mPlayerLandView.getmScChatFragment().setOnChatLoadFailedListener(new ZGLPlayBackChatFragment.OnChatLoadFailedListener() {
                @Override
                public void onFailed() {
                    getChatData(false);
                }
            });
        } else {
            mContainerVertical.setVisibility(View.VISIBLE);
        }

        // All four presenters are created and attached for every video type, before the playback
        // branch returns.
        mLivePresenter = new ZGLLivePresenterImpl(getActivity());
        mLivePresenter.attachView(this);

        mAnnouncePresenter = new ZGLAnnouncePresenterImpl(getActivity());
        mAnnouncePresenter.attachView(this);

        mAnswerPresenter = new ZGLAnswerPresenterImpl(getActivity());
        mAnswerPresenter.attachView(this);

        mFilePresenter = new ZGLFilePresenterImpl(getActivity());
        mFilePresenter.attachView(this);

        // Offline watch records are uploaded 3 s later, and only if the network was up at this
        // moment. Nothing is retried here if it was not.
        if (AppUtils.isNetworkConnected(getActivity())) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZGLWatchRecordManager.getInstance(getActivity()).postWatchRecordOffline();
                }
            }, 3000);
        }

        // Playback and SC_PLAYBACK setup ends with the return below, so the tabs, sign-in check,
        // hands-up query, call audio, PM view and input bar wiring after this block are set up
        // only for LIVE.
        if (mLiveType == ZGLEnumVideoType.PLAYBACK || mLiveType == ZGLEnumVideoType.SC_PLAYBACK) {
            // This is a static field, so it holds the password of the most recently opened
            // playback across all instances. It is never set for LIVE.
            PLAYBACK_UPDATE_CODE = mIntentPwd;

            ZGLAdManager.init(getActivity());
            ZGLDownLoaderBean b = ZGLDownLoaderManager.getInstance(getActivity()).getBean(mIntentPwd);
            // Local playback needs both the downloaded flag and a stored bean. If either is
            // missing, playback streams online.
            if (ZGLDownLoaderManager.getInstance(getActivity()).isDownloaded(mIntentPwd) && b != null) {
                ZGLLogUtils.eas(TAG, String.format("DB中存在当前房间口令 %s 的下载目录 ：%s", mIntentPwd, b.getDownloadPath()));
                // The file name is appended with no separator, so the stored download path must
                // already end with one. For example, "/data/dir/" gives "/data/dir/local.m3u8".
                String path = b.getDownloadPath() + "local.m3u8";
                File f = new File(path);
                if (f.isFile() && f.exists()) {
                    ZGLLogUtils.eas(TAG, "本地播放==========" + mIntentPwd + "， " + path);
                    mIsPlayBackLocal = true;
                    mCoverView.setPlaybackLocal(mIsPlayBackLocal);
                    mPlayerLandView.getCoverView().setPlaybackLocal(mIsPlayBackLocal);
                    final ZGLPlaybackBean tmpBean = new ZGLPlaybackBean();
                    tmpBean.room_name = b.getRoomName();
                    tmpBean.vodName = path;
                    String extension1 = b.getExtensionStr1();
                    if (!StringUtils.isEmpty(extension1)) {
                        // The video key is set only when the extension string splits into exactly
                        // two comma-separated parts. Any other shape leaves tmpBean.videoKey
                        // unset, and playback still goes ahead.
                        String[] strs = extension1.split(",");
                        if (strs != null && strs.length == 2) {
                            tmpBean.videoKey = ZGLUtils.unencrypt(strs[0], strs[1]);
                        }
                    }
                    // Files outside the app's own storage need the storage permission first
                    if (path.startsWith(getActivity().getExternalFilesDir("").getAbsolutePath())
                            || path.startsWith(getActivity().getExternalCacheDir().getAbsolutePath())) {
                        toPlayByLocal(tmpBean, b);
                    } else {
                        // Paths outside the app's external files and cache directories need
                        // storage permission. If it is denied, the user is told and the screen is
                        // closed instead of falling back to online playback.
                        PermissionHelper.of("android.permission.WRITE_EXTERNAL_STORAGE").check(getActivity(), new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                toPlayByLocal(tmpBean, b);
                            }

                            @Override
                            public void onDenied() {
                                AppUtils.showToast(getActivity(), "读写SD卡权限被拒绝，请到设置中开启");
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((ZGLLiveActivity) getActivity()).onBackAction();
                                }
                            }
                        });
                    }
                } else {
                    // The download record is deleted 500 ms later on mHandler, but online playback
                    // starts right away without waiting for the delete.
                    ZGLLogUtils.eas(TAG, "本地文件被损坏，更改为在线播放==========" + mIntentPwd);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ZGLDownLoaderManager.getInstance(getActivity()).delete(mIntentPwd, null);
                        }
                    }, 500);
                    toPlayByLive();
                }
            } else {
                toPlayByLive();
            }

            if (mPlayerBackChatView != null) {
                mPlayerBackChatView.setVisibility(View.VISIBLE);
            }
            return;
        }

        initTab();
        mContainerTypeLive.setVisibility(View.VISIBLE);

        //直播初始化
        mAnswerPresenter.getAnswerCur();
        mAnnouncePresenter.getRefreshData();
        mFilePresenter.getData();
        mPromoteView.getData();

        // First checks whether sign-in is open now. Only if it is does it check whether this user
        // already signed in, showing the dialog if not and a toast if so. Errors are ignored, so
        // mSignInNow stays false after a failure.
        ZGLSignInUtils.signInNow(getActivity(), new ZGLSignInUtils.OnSignInCallback() {
            @Override
            public void onResponse(boolean response) {
                mSignInNow = response;
                if (response) {
                    ZGLSignInUtils.signedIn(getActivity(), new ZGLSignInUtils.OnSignInCallback() {
                        @Override
                        public void onResponse(boolean response) {
                            if (!response)
                                showSignDialog();
                            else
                                AppUtils.showToast(getActivity(), getString(R.string.zgl_sign_already));
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // The request runs on an io worker and its result is handled on the main thread. Every
        // error returns true, and on success the server flag decides whether the mini hands-up
        // entry is shown.
        ZGLRetrofitManager.getInstance(getActivity()).getHandsEnabled()
                .observeOn(UiSchedulers.mainThread())
                .subscribeOn(WorkerSchedulers.io())
                .subscribe(new ZGLProgressSubscriber<ZGLSignInBean>(getActivity()) {
                    @Override
                    public boolean onError(int statusCode, String loginResponse) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLSignInBean response) {
                        mIsHandsUpEnabled = response.active;
                        showMiniHands(mIsHandsUpEnabled);
                    }
                });

        mHandsInfoView.setOnHandsOffClickListener(new ZGLHandsInfoView.OnHandsOffClickListener() {
            @Override
            public void onHandsOff() {
                onCallOver();
            }
        });
        // The call audio manager is initialized only for LIVE, with the flag false.
        ZGLCallAudioManager.getInstance().init(getActivity(), false);
        // A new random id is generated on every init.
        mRandomUUID = UUID.randomUUID().toString();

        // Starts the private-message view one screen height down, which is just below the visible
        // area. For example, on a 1920 px tall screen y becomes 1920.
        mPmView.setY(AppUtils.getScreenHeight(getActivity()));
        mPmView.setOnDetailViewClickListener(new ZGLChatPmDetailView.OnDetailViewClickListener() {
            @Override
            public void onBack() {
                showPmView(false, null);
            }
        });
        // Tapping the empty area beside the private-message view closes it, as the back action
        // does.
        mPmEmptyView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPmView(false, null);
            }
        });

        // The like and hands-up callbacks are left empty here, so those input bar buttons trigger
        // nothing in this fragment.
        mInputBar.setListener(new ZGLBCInputBar.OnBCInputBarClickListener() {
            @Override
            public void onInputViewClick(int mode) {
                switchInputLayout(true, 1);
            }

            @Override
            public void onLikeClick() {

            }

            @Override
            public void onHands() {

            }

            @Override
            public void onQ() {
                showQADialog();
            }

            @Override
            public void onSignIn() {
                showSignDialog();
            }

            @Override
            public void onGift() {
                showGiftView();
            }

            @Override
            public void onCart() {
                onCartClick();
            }

            @Override
            public void onShowMore() {
                showBottomBarMoreView();
            }
        });

        // The like count is kept in the static ZGLConstants.sCurLikeCount, and then the like view
        // is told to refresh. A null response leaves the old count in place.
        ZGLRetrofitManager.getInstance(getActivity()).getLikeCount()
                .observeOn(UiSchedulers.mainThread())
                .subscribeOn(WorkerSchedulers.io())
                .subscribe(new ZGLProgressSubscriber<ZGLLikeBean>(getActivity()) {
                    @Override
                    public void onResponse(ZGLLikeBean response) {
                        if (response != null) {
                            ZGLConstants.sCurLikeCount = response.getPraised();
                            mInputBar.mLikeActionView.refreshCount();
                        }
                    }

                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }
                });
        mTvAnnounce.setOnClickListener(v -> showBottomAnnounceView());
    }

}

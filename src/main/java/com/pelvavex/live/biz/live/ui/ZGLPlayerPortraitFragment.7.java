package com.pelvavex.live.biz.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.pelvavex.live.R;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentConstants;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentProgressSubscriber;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentRetrofitManager;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.bean.ZGLRoomStreamBean;
import com.pelvavex.live.bean.lotterybean.LotteryHistoryBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryHistoryBean;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.feedback.ui.ZGLFeedbackFragment;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.file.ui.ZGLLiveFileFragment;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLSaleUrl;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLBarMorePortView;
import com.pelvavex.live.view.ZGLEvaluateDialog;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLGiftWrapperView;
import com.pelvavex.live.view.ZGLLandBottomSheetDialog;
import com.pelvavex.live.view.ZGLLotteryDialogView;
import com.pelvavex.live.view.ZGLLotteryHistoryDialog;
import com.pelvavex.live.view.ZGLNoScrollViewPager;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLSaleWebViewWrapper;
import java.util.List;

import app.base.BaseFragment;

import adapter.FragmentTabAdapter;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.MessageHandler;

import dialog.DialogUtils;

import okhttp3.RequestBody;

public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {

    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    private ZGLPlayerBackChatView mPlayerBackChatView;

    public ZGLNoScrollViewPager mViewPager;

    public FragmentTabAdapter mVpAdapter;

    private SlidingTabLayout mTabLayout;
    private String[] mTabTitles;
    private float mPlayerHeight;

    private ZGLPlayerLandView mPlayerLandView;

    private boolean mCallStatusIsOn, mCallStatusIsSelf;

    private ZGLPlayerCoverView mCoverView;

    private int mUrlIsException = 0;
    private ZGLLivePresenterImpl mLivePresenter;
    private boolean mIsPlayBackLocal;
    private ZGLEnumVideoType mLiveType;
    private String mUrlCloud;
    private boolean mHasStream;

    private boolean mIsFileTabShowing = false;

    private BottomSheetDialog mBottomSheetDialogAnnounce;
    private BottomSheetDialog mBottomSheetDialogBarMore;
    private ZGLLandBottomSheetDialog mBottomSheetDialogGift;
    private BottomSheetDialog mBottomSheetDialogSale;
    private ZGLLotteryHistoryDialog mLotteryHistoryDialog;

    private ZGLBarMorePortView barMorePortView;

    private ZGLFeedbackFragment mFeedbackFragment;

    public static boolean mIsFullScreen;

    private ZGLFloatView mFloatView;
    private boolean mIsBottomSaleViewComeBack;
    private ZGLGiftWrapperView mGiftView;

    /**
     * 获取播放流
     */
    private void retryPull() {

        // When the call is on and it is the user's own, no stream is requested and only the
        // portrait and land covers stop loading.
        if (mCallStatusIsOn && mCallStatusIsSelf) {
            mCoverView.showLoading(false, mIsPlayBackLocal);
            mPlayerLandView.getCoverView().showLoading(false, mIsPlayBackLocal);
        } else {
            ZGLRetrofitManager.getInstance(getActivity())
                    .getRoomStream(ZGLConstants.sCurRoomNum)
                    .subscribeOn(mc.a_2.b())
                    .observeOn(wb.a_2.a())
                    .subscribe(new ZGLProgressSubscriber<ZGLRoomStreamBean>(getActivity()) {
                        @Override
                        public boolean onError(int code, String desc) {
                            // "-12" marks a failed request and "-11" below marks an empty
                            // response, so sPlayerErrorDesc tells the two pull failures apart.
                            ZGLConstants.sPlayerErrorDesc = "-12";
                            mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
                            mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                            // The float view is null-checked everywhere because it may not exist.
                            // The portrait and land covers must already be set before retryPull()
                            // runs.
                            if (mFloatView != null) {
                                mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                            }
                            return true;
                        }

                        @Override
                        public void onResponse(ZGLRoomStreamBean streamBean) {
                            if (streamBean == null) {
                                ZGLConstants.sPlayerErrorDesc = "-11";
                                mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
                                mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                                if (mFloatView != null) {
                                    mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
                                }
                                return;
                            }

                            // This is stored before branching, so it also records the no-stream
                            // answer.
                            mHasStream = streamBean.hasStream();
                            if (streamBean.hasStream()) {
                                // The stream URL request reads mUrlCloud and mUrlIsException as
                                // they stand when this response arrives, not when retryPull() was
                                // called.
                                mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
                                mCoverView.showLoading(true, mIsPlayBackLocal);
                                mPlayerLandView.getCoverView().showLoading(true, mIsPlayBackLocal);
                                if (mFloatView != null) {
                                    mFloatView.getCoverView().showLoading(true, mIsPlayBackLocal);
                                }
                                wbCurDetail();
                            } else {
                                mCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                                mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                                if (mFloatView != null) {
                                    mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 显示公告的底部布局
     */
    private void showBottomAnnounceView() {
        // The dialog and its content are built once and reused. Only the height is recomputed on
        // each show, since full screen state and player height can change between shows.
        if (mBottomSheetDialogAnnounce == null) {

            mBottomSheetDialogAnnounce = new BottomSheetDialog(getActivity());
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.zgl_view_announce_bottom, null);

            ImageView mIvClose = dialogView.findViewById(R.id.iv_close);

            mIvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialogAnnounce.dismiss();
                }
            });

            mBottomSheetDialogAnnounce.setContentView(dialogView);
        }

        // design_bottom_sheet is the Material bottom sheet container. Clearing its background
        // leaves only the inflated layout's own background visible.
        View view = mBottomSheetDialogAnnounce.getWindow().findViewById(R.id.design_bottom_sheet);
        view.setBackgroundResource(android.R.color.transparent);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the system bars, so heightPixels is the whole display height.
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);

        int height;
        if (mIsFullScreen) {
            // For example, with heightPixels 2340, full screen gives 2340 * 3 / 4 = 1755. In
            // portrait, a 660 px player plus 25 dp (75 px at density 3) gives 2340 - 660 - 75 =
            // 1605.
            height = metrics.heightPixels * 3 / 4;
        } else {
            height = (int) (metrics.heightPixels - mPlayerHeight - AppUtils.dp2px(getActivity(), 25.0f));
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // This is set before show() so the first layout pass uses it.
        lp.height = height;

        mBottomSheetDialogAnnounce.show();
    }

    /**
     * 显示更多的底部布局
     */
    private void showBottomBarMoreView() {
        if (mBottomSheetDialogBarMore == null) {

            mBottomSheetDialogBarMore = new BottomSheetDialog(getActivity());

            barMorePortView = new ZGLBarMorePortView(getActivity());
            barMorePortView.setListener(new ZGLBarMorePortView.OnSwitchClickListener() {
                @Override
                public void onSwitchOther(boolean isOpen) {

                }

                @Override
                public void onSwitchTeacherOnly(boolean isSwitchTeacherOnly) {
                    EventBus2.post(new EventMessage<>(131, isSwitchTeacherOnly));
                    // Event 131 broadcasts the teacher-only switch. In playback, the chat fragment
                    // is also told directly when it exists.
                    if ((mLiveType == ZGLEnumVideoType.PLAYBACK) && (mPlayerBackChatView.getPlayBackChatFragment() != null))
                        mPlayerBackChatView.getPlayBackChatFragment().setTeacherOnly(isSwitchTeacherOnly);
                }

                @Override
                public void onFeedback() {
                    // The bar-more sheet is closed first so it does not cover the feedback
                    // fragment.
                    if (mBottomSheetDialogBarMore != null) mBottomSheetDialogBarMore.dismiss();
                    showFeedbackFragment();
                }

                @Override
                public void onLotteryHistory() {
                    showLotteryHistoryDialog();
                }
            });

            mBottomSheetDialogBarMore.setContentView(barMorePortView);

            View design_bottom_sheet = mBottomSheetDialogBarMore.getWindow().findViewById(R.id.design_bottom_sheet);
            design_bottom_sheet.setBackgroundResource(android.R.color.transparent);
        }

        // The reused view is resynced from ZGLConstants on each call. The likes-from-others flag
        // is passed inverted.
        barMorePortView.setSwitchButtonOther(!ZGLConstants.sSwitchLikeFromOthers, ZGLConstants.sSwitchChatTOnly);

        // Lottery history is refreshed only in live rooms.
        if (mLiveType == ZGLEnumVideoType.LIVE) updateLotteryHistoryView();
    }

    /**
     * 显示Gift View
     */
    private void showGiftView() {

        if (mBottomSheetDialogGift == null) {
            mGiftView = new ZGLGiftWrapperView(getActivity());
            mGiftView.setOnGiftViewClickListener(new ZGLGiftWrapperView.OnGiftViewClickListener() {
                @Override
                public void onClose() {
                    if (mBottomSheetDialogGift != null) mBottomSheetDialogGift.dismiss();
                }
            });
            mBottomSheetDialogGift = new ZGLLandBottomSheetDialog(getActivity(), mGiftView);
            mBottomSheetDialogGift.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // After the gift sheet closes in full screen, immersive mode is applied again.
                    if (ZGLPlayerPortraitFragment.mIsFullScreen) {
                        ZGLUtils.immerse(getActivity());
                    }
                }
            });
            mBottomSheetDialogGift.setContentView(mGiftView);
            View design_bottom_sheet = mBottomSheetDialogGift.getWindow().findViewById(R.id.design_bottom_sheet);
            design_bottom_sheet.setBackgroundResource(android.R.color.transparent);
        }
        // The dim is set on every show: 0.4 here, against 0.1 for the sale sheet.
        mBottomSheetDialogGift.getWindow().setDimAmount(0.4f);
        mBottomSheetDialogGift.show();
    }

    /**
     * 显示商城列表
     */
    private void showBottomSaleView() {

        // This is reset on every open. It becomes true only when a link leads to a detail page,
        // and it is set before dismissBottomSaleView() so it is already true during that
        // dismissal.
        mIsBottomSaleViewComeBack = false;

        if (mBottomSheetDialogSale == null) {

            mBottomSheetDialogSale = new BottomSheetDialog(getActivity());

            ZGLSaleWebViewWrapper mSaleWebViewWrapper = new ZGLSaleWebViewWrapper(getActivity());
            // The goods URL is bound once, for the room number current when the sheet is first
            // built.
            mSaleWebViewWrapper.setUrl(ZGLSaleUrl.getGoodsListUrl(ZGLConstants.sCurRoomNum));
            mSaleWebViewWrapper.mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialogSale.dismiss();
                }
            });

            mSaleWebViewWrapper.setOnUrlInterceptListener(new ZGLSaleWebViewWrapper.OnUrlInterceptListener() {
                @Override
                public void toDetail(String url) {
                    // The float window and detail page are started before the sheet is dismissed.
                    startFloatAndH5(url);
                    mIsBottomSaleViewComeBack = true;
                    dismissBottomSaleView();
                }
            });

            mBottomSheetDialogSale.setContentView(mSaleWebViewWrapper);
        }

        View view = mBottomSheetDialogSale.getWindow().findViewById(R.id.design_bottom_sheet);
        view.setBackgroundResource(android.R.color.transparent);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);

        int height;
        if (mIsFullScreen) {
            height = metrics.heightPixels * 3 / 4;
        } else {
            height = (int) (metrics.heightPixels - mPlayerHeight - AppUtils.dp2px(getActivity(), 25.0f));
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;

        mBottomSheetDialogSale.getWindow().setDimAmount(0.1f);
        mBottomSheetDialogSale.show();
    }

    /**
     * 显示评价框
     */
    private void showEvaluateDialog() {
        ZGLEvaluateDialog.showDialog(getActivity(), new ZGLEvaluateDialog.OnEvaluatePostListener() {
            @Override
            public void onPostS() {
                // On success the evaluate entry is switched to its evaluated label. Failure leaves
                // it unchanged.
                setEvaluateState(false, "已评价");
            }

            @Override
            public void onPostF() {

            }
        });
    }

    /**
     * Only live rooms open this view; other video types do nothing.
     */
    private void showLandMoreView() {
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            Integer ssoId;
            // sCurSSOID must parse as an int. If it does not, the lottery entries are hidden and
            // the bar is shown without any request.
            try {
                ssoId = Integer.valueOf(ZGLConstants.sCurSSOID);
            } catch (Exception ex) {
                mPlayerLandView.getZGLBarMoreLandView().mLinearLayoutLottery.setVisibility(View.GONE);
                mPlayerLandView.getZGLBarMoreLandView().mViewLineLottery.setVisibility(View.GONE);
                mPlayerLandView.getWbTitleRightView().mIvMoreNewLottery.setVisibility(View.GONE);
                mPlayerLandView.showBarMoreView();
                return;
            }
            LotteryHistoryBean historyBean = new LotteryHistoryBean(ZGLConstants.sCurRoomNum, ssoId);
            String requestBean = new Gson().toJson(historyBean);

            RequestBody body = RequestBody.Companion.create(requestBean, DrawStudentConstants.MEDIA_TYPE_JSON);
            // subscribeOn acts on the source wherever it sits in the chain, so the order of these
            // two calls does not change the threading.
            DrawStudentRetrofitManager.getInstance(getContext())
                    .getLotteryHistory(body)
                    .observeOn(wb.a_2.a())
                    .subscribeOn(mc.a_2.b())
                    .subscribe(new DrawStudentProgressSubscriber<ZGLLotteryHistoryBean>(getContext()) {
                        @Override
                        public boolean onError(int errorCode, String errMsg) {
                            mPlayerLandView.getZGLBarMoreLandView().mLinearLayoutLottery.setVisibility(View.GONE);
                            mPlayerLandView.getZGLBarMoreLandView().mViewLineLottery.setVisibility(View.GONE);
                            mPlayerLandView.getWbTitleRightView().mIvMoreNewLottery.setVisibility(View.GONE);
                            return true;
                        }

                        @Override
                        public void onResponse(ZGLLotteryHistoryBean lotteryHistoryBean) {
                            // A missing count is treated the same as having no lottery history.
                            if ((lotteryHistoryBean == null) || (lotteryHistoryBean.getJoinCnt() == null) || (lotteryHistoryBean.getNeedWriteAddressCnt() == null)) {
                                mPlayerLandView.getZGLBarMoreLandView().mLinearLayoutLottery.setVisibility(View.GONE);
                                mPlayerLandView.getZGLBarMoreLandView().mViewLineLottery.setVisibility(View.GONE);
                                mPlayerLandView.getWbTitleRightView().mIvMoreNewLottery.setVisibility(View.GONE);
                                return;
                            }

                            // The entry and its divider need joinCnt > 0, and both badges need
                            // needWriteAddressCnt > 0. For example, joinCnt 2 with
                            // needWriteAddressCnt 0 shows the entry without badges.
                            mPlayerLandView.getZGLBarMoreLandView().mLinearLayoutLottery.setVisibility(lotteryHistoryBean.getJoinCnt() > 0 ? View.VISIBLE : View.GONE);
                            mPlayerLandView.getZGLBarMoreLandView().mViewLineLottery.setVisibility(lotteryHistoryBean.getJoinCnt() > 0 ? View.VISIBLE : View.GONE);
                            mPlayerLandView.getZGLBarMoreLandView().mLotteryMore.setVisibility(lotteryHistoryBean.getNeedWriteAddressCnt() > 0 ? View.VISIBLE : View.GONE);
                            mPlayerLandView.getWbTitleRightView().mIvMoreNewLottery.setVisibility(lotteryHistoryBean.getNeedWriteAddressCnt() > 0 ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onComplete() {
                            // The bar is shown after the response has set the visibilities, so it
                            // appears already in its final state.
                            mPlayerLandView.showBarMoreView();
                        }
                    });
        }
    }

    /**
     * 显示抽奖
     */
    private void showLotteryDialog(final int lotteryType, boolean type) {

        // A new lottery dialog is built on every call. Closing it in full screen restores
        // immersive mode first.
        final ZGLLotteryDialogView mLotteryDialog = new ZGLLotteryDialogView(lotteryType, this);
        mLotteryDialog.setLotteryDialogListener(new ZGLLotteryDialogView.LotteryDialogActionListener() {
            @Override
            public void onClose() {
                if (mIsFullScreen) {
                    ZGLUtils.immerse(getActivity());
                }
                mLotteryDialog.dismiss();
            }
        });

        // Showing a dialog on a finishing activity throws a bad-token error, so the dialog is
        // dropped instead.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mLotteryDialog.setLotteryInfo(lotteryType, type);
        mLotteryDialog.show();
    }

    /**
     * 弹窗提醒用户 开启创建画中画权限
     */
    private void showEnterPictureDeniedDialog() {
        DialogUtils.showDialog(getActivity(), "权限提示",
                "示例应用 需要获取画中画权限，才能正常使用此功能，请在设置中开启。",
                "去设置", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Not every device has the picture-in-picture settings screen. If
                            // starting it throws, the in-app float window is started instead.
                            startActivity(new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS));
                        } catch (Exception e) {
                            startFloat();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling restores immersive mode when the player is full screen.
                        if (mIsFullScreen) {
                            ZGLUtils.immerse(getActivity());
                        }
                    }
                }, false);
    }

    /**
     * 弹出抽奖记录dialog
     */
    private void showLotteryHistoryDialog() {
        // The history dialog is built once. setLotteryInfo() is called before each show to refresh
        // its data.
        if (mLotteryHistoryDialog == null) {
            mLotteryHistoryDialog = new ZGLLotteryHistoryDialog(this);
            mLotteryHistoryDialog.setLotteryHistoryListener(new ZGLLotteryHistoryDialog.LotteryHistoryListener() {
                @Override
                public void onClose() {
                    if (mIsFullScreen) {
                        ZGLUtils.immerse(getActivity());
                    }
                    mLotteryHistoryDialog.dismiss();
                }
            });
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mLotteryHistoryDialog.setLotteryInfo();
        mLotteryHistoryDialog.show();
    }

    /**
     * 显示文件Tab
     */
    private synchronized void showFileTab(List<ZGLLiveFileBean> fileBeans) {
        // The flag plus synchronized make this add the file tab once; later file lists are
        // ignored.
        if (mIsFileTabShowing) return;
        mIsFileTabShowing = true;
        ZGLLiveFileFragment liveFileFragment = new ZGLLiveFileFragment();
        // The file page is inserted at index 2, before any later pages.
        mVpAdapter.addFragment(2, liveFileFragment);
        // Titles are reset 100 ms later on mHandler, not inline. SlidingTabLayout requires one
        // title per adapter page, so the new title array must match the count after the file page
        // is added.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabTitles = getResources().getStringArray(R.array.ZGLLiveTabLayoutTitleNewFile);
                mTabLayout.setViewPager(mViewPager, mTabTitles);
            }
        }, 100);
    }

    /**
     * 显示反馈Fragment
     */
    private void showFeedbackFragment() {
        // A new feedback fragment replaces the field on every call, and its close button hides it
        // again.
        mFeedbackFragment = new ZGLFeedbackFragment();
        mFeedbackFragment.setOnCloseClickListener(new ZGLFeedbackFragment.OnCloseClickListener() {
            @Override
            public void onClose() {
                hideFeedbackFragment();
            }
        });
        if (mFeedbackFragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out)
                    .show(mFeedbackFragment)
                    .commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out)
                    .add(R.id.root_portrait, mFeedbackFragment)
                    .commit();
        }
    }
}

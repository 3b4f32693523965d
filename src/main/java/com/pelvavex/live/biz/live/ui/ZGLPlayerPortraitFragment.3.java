package com.pelvavex.live.biz.live.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import app.base.BaseFragment;
import app.adapter.FragmentTabAdapter;
import app.schedule.IoScheduler;
import app.schedule.MainScheduler;
import app.util.AppUtils;
import app.util.MessageHandler;
import app.util.StringUtils;
import com.pelvavex.live.R;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentConstants;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentProgressSubscriber;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentRetrofitManager;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLCallTurnBean;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLMqttCallInfoBean;
import com.pelvavex.live.bean.ZGLSaleCouponHttpBean;
import com.pelvavex.live.bean.ZGLSaleCouponRecvListIndexBean;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLCoupon;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLSaleBody;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLSaleGoodsNewListHttpInfo;
import com.pelvavex.live.bean.lotterybean.LotteryHistoryBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryHistoryBean;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.feedback.ui.ZGLFeedbackFragment;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.ZGLCallAudioManager;
import com.pelvavex.live.util.ZGLCallManager;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLSaleUrl;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLBCInputBar;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLLotteryAnimationView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLSaleAllView;
import com.pelvavex.live.view.ZGLWbTitleView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.webrtc.SurfaceViewRenderer;

import sd.c0_2;

public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {

    final static String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    // 播放器
    private ZGLPlayerManager mZGLPlayerManager;

    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    Handler mMainHandler = new Handler(Looper.getMainLooper()); // 主线程的handler

    private SurfaceViewRenderer mCallView; // 连麦的View
    private String mVideoUrl; // 视频pull地址
    private String mUrlCloud;
    private int mUrlIsException=0;
    private ZGLEnumVideoType mLiveType; // 直播类型
    private ZGLWbTitleView mWbTitleRightView;
    private ZGLWbTitleView.OnWbTitleRightViewClickListener mWbTitleRightViewClickListener;

    private ZGLPlayerCoverView mCoverView; // 直播间视频的封面
    private ZGLFloatView mFloatView; // 直播间悬浮窗

    private ZGLSaleAllView mSaleAllView; // 销售列表
    private ZGLBCInputBar mInputBar; // 输入框

    private ZGLPlayerLandView mPlayerLandView; // 直播间横屏界面

    private boolean mHasMobilePrompted; // 是否在 3G 4G 下播放过,没播放的话，不开始

    public ZGLLotteryAnimationView mLotteryAnimation;

    public FragmentTabAdapter mVpAdapter;

    // 大量数据的countDown
    private CountDownLatch mCountDownLatchPlayback;

    // ------------------------连麦相关------------------------------
    private boolean mIsCallInited;
    private boolean mCallStatusIsOn;
    private boolean mCallStatusIsSelf;
    private String mCallUserId;

    private ZGLFeedbackFragment mFeedbackFragment;

    /**
     * 全屏（true），半屏（false）
     */
    public static boolean mIsFullScreen;

    private ZGLLivePresenterImpl mLivePresenter;


    /**
     * Holds the fragment only through a WeakReference, so a thread blocked on the latch does not
     * keep the fragment alive. If the fragment has been collected, the thread ends without doing
     * anything.
     */
    public static class PlaybackThread extends Thread {
        public WeakReference<ZGLPlayerPortraitFragment> mThreadActivityRef;

        public PlaybackThread(ZGLPlayerPortraitFragment activity) {
            mThreadActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().getPlaybackDataCountDown();
            }
        }
    }

    /**
     * Synchronized, and returns early when the activity is gone or finishing, the room is not
     * LIVE, there is no user info, the bean is null, or the bean does not include this user.
     */
    private synchronized void exeCallStatus(ZGLMqttCallInfoBean callInfoBean) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLiveType != ZGLEnumVideoType.LIVE || ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()) == null || callInfoBean == null) {
            return;
        }


        boolean containsMe = callInfoBean.containsMe(getActivity());
        if (!containsMe) {
            return;
        }

        // 之前连麦，并且连麦人是自己, 并且现在连麦状态是打开
        boolean isTheSameAsLast = mCallStatusIsSelf && callInfoBean.containsMe(getActivity()) && mCallStatusIsOn && callInfoBean.isStatusOn();
        if (isTheSameAsLast) {
            ZGLLogUtils.e(TAG, "exeCallStatus 重复状态");
            return;
        }

        // Saved before the fields below are overwritten. The call-end branch uses it to restore
        // the whiteboard and reset audio only when this user was the caller before.
        boolean lastCallStatusIsSelf = mCallStatusIsSelf;

        mCallUserId = (callInfoBean.containsMe(getActivity())) ? ZGLUtils.getSelfId(getActivity()) : "";
        mCallStatusIsSelf = callInfoBean.containsMe(getActivity());
        mCallStatusIsOn = callInfoBean.isStatusOn();


        //更新连麦视图
        updateCallViewUI();
        // 连麦开启
        if (mCallStatusIsOn) {
            if (mCallStatusIsSelf) {
                // While this user is in the call, the pulled stream is stopped and the pull-stop
                // event is posted.
                mZGLPlayerManager.onStop();
                postEventPullStop();

                // 初始化麦功能
                ZGLCallAudioManager.getInstance().init(getActivity(), mCallStatusIsSelf);

                // Clears every pending message first, so only one delayed 2003 message, 5000 ms
                // out, is left queued.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mHandler.sendEmptyMessageDelayed(2003, 5000);
            }
        } else {// 连麦结束
            if (mCallStatusIsSelf) {
                ZGLCallManager.getInstance(getActivity()).callOver(mCallStatusIsSelf);

                if (lastCallStatusIsSelf) {
                    wbCurDetail();

                    // 初始化麦功能
                    ZGLCallAudioManager.getInstance().init(getActivity(), false);
                }

                //检测网络
                if (!StringUtils.isEmpty(mVideoUrl)) {
                    // On a mobile network where the user has not yet agreed to play, the MOBILE
                    // error cover is shown on the portrait, landscape and floating covers. The
                    // method then returns without fetching the URL again.
                    if (AppUtils.isMobileNetwork(getActivity()) && !mHasMobilePrompted) {
                        mCoverView.showErrorCover(true, ZGLEnumCoverError.MOBILE);
                        mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.MOBILE);
                        if (mFloatView != null) {
                            mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.MOBILE);
                        }
                        return;
                    }

                    // 连麦结束的时候，重新拉取视频地址
                    mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
                    ZGLLogUtils.eas(TAG, "770-mZGLPlayerManager.onRestart();");
                    postEventPullStart();
                }
            }
        }
    }

    private int getLeftPadding() {
        int count = mVpAdapter.getCount();
        int tab_firstIndex = getResources().getStringArray(R.array.ZGLLiveTabLayoutPublicTitle).length;
        return 0;
    }

    /**
     * ----------------------- 回放 -----------------------------
     */

    private void getPlaybackData() {
        // The count must equal the six loads started below. toPlaybackFinally runs only once the
        // latch reaches zero, so adding or removing a load means changing this number as well.
        mCountDownLatchPlayback = new CountDownLatch(6);

        getChatData(false);
        getChatPublicData();
        getAnnounceData();

        wbPlaybackDownloadWbx();
        wbPlaybackDownloadWbr();
        wbPlaybackDownloadFont();

        // 阻塞获取回放数据
        PlaybackThread playbackThread = new PlaybackThread(this);
        playbackThread.start();
    }

    /**
     * Runs on PlaybackThread and blocks that thread, not the main thread, until every playback
     * load has counted down. If the wait throws, the exception is printed and toPlaybackFinally
     * still runs.
     */
    private void getPlaybackDataCountDown() {
        try {
            mCountDownLatchPlayback.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        toPlaybackFinally();
    }

    /**
     * --------------------销售逻辑------------------
     */
    // 销售商品总列表
    private List<ZGLLiveGoodsList> mSaleGoodsAllList = new ArrayList<>();
    private List<ZGLLiveGoodsList> mSaleCouponAllList = new ArrayList<>();
    private boolean ShowSaleListView;
    private List<ZGLLiveGoodsList> mSaleGoodsDeleteList = new ArrayList<>();
    private boolean isShowSaleCart;

    /**
     * Joins the coupon ids with commas and cuts off the last comma. For example, ids 11 and 12
     * give "11,12," and then "11,12". The early return on an empty list keeps the substring end
     * from becoming -1.
     */
    private void getSaleCouponRecvList() {
        if (StringUtils.isEmpty(mSaleCouponAllList)) {
            return;
        }
        StringBuilder strbCouponsIds = new StringBuilder();
        for (ZGLLiveGoodsList item : mSaleCouponAllList) {
            strbCouponsIds.append(item.getCoupon().getCouponId());
            strbCouponsIds.append(",");
        }
        String strCouponsIds = strbCouponsIds.toString();
        strCouponsIds = strCouponsIds.substring(0, strCouponsIds.length() - 1);
        String url = ZGLSaleUrl.getSaleCouponRecvListUrl();
        ZGLRetrofitManager.getInstance(getActivity())
                .getSaleCouponRecvList(url, ZGLConstants.sCurRoomNum, ZGLConstants.sCurSSOID, strCouponsIds)
                .observeOn(MainScheduler.get())
                .subscribeOn(IoScheduler.get())
                .subscribe(new ZGLProgressSubscriber<ZGLSaleCouponHttpBean>(getActivity()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        // Every error returns true and leaves the received states of the coupons
                        // unchanged.
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLSaleCouponHttpBean httpInfo) {
                        if (httpInfo == null) {
                            return;
                        }
                        List<ZGLSaleCouponRecvListIndexBean> list = httpInfo.getReceiveList();
                        if (StringUtils.isEmpty(list)) {
                            return;
                        }
                        if (StringUtils.isEmpty(mSaleCouponAllList)) {
                            return;
                        }
                        // Matches coupons by id string. Only the first matching entry is applied
                        // to each coupon, and each matched coupon is refreshed in the sale view.
                        for (ZGLLiveGoodsList item : mSaleCouponAllList) {
                            for (ZGLSaleCouponRecvListIndexBean item1 : list) {
                                if (item.getCoupon().getCouponId().equals(item1.couponId)) {
                                    item.getCoupon().setReceivedStatus(item1.status);
                                    mSaleAllView.updateCoupon(item);
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    private void getSaleGoodsList() {
        int userId;
        try {
            // A non-numeric SSO id is sent as user id 0.
            userId = Integer.parseInt(ZGLConstants.sCurSSOID);
        } catch (Exception e) {
            e.printStackTrace();
            userId = 0;
        }
        String url = ZGLSaleUrl.getSaleGoodsListUrl();
        ZGLRetrofitManager.getInstance(getActivity())
                .getSaleGoodsList(url, new ZGLSaleBody(ZGLConstants.sCurRoomNum, userId))
                .observeOn(MainScheduler.get())
                .subscribeOn(IoScheduler.get())
                .subscribe(new ZGLProgressSubscriber<ZGLSaleGoodsNewListHttpInfo>(getActivity()) {
                    private void initSaleCouponReceiveList(List<ZGLLiveGoodsList> goodsList) {
                        for (ZGLLiveGoodsList item : goodsList) {
                            if (item == null) {
                                continue;
                            }

                            int type = item.getType();
                            if (type == 2) {
                                ZGLCoupon coupon = item.getCoupon();
                                if (coupon == null) {
                                    continue;
                                }
                                // Owned coupons whose received status is 2 are appended to the
                                // static list in ZGLConstants.
                                if (coupon.getOwned() == 1 && coupon.getReceivedStatus() == 2) {
                                    String couponId = String.valueOf(coupon.getCouponId());
                                    Integer receivedStatus = coupon.getReceivedStatus();
                                    ZGLSaleCouponRecvListIndexBean indexBean = new ZGLSaleCouponRecvListIndexBean(couponId, receivedStatus);
                                    ZGLConstants.sSaleCouponReceiveList.add(indexBean);
                                }
                            }
                        }
                    }

                    @Override
                    public boolean onError(int code, String msg) {
                        // Only an error that mentions data.goodsList clears the goods list. The
                        // coupon list is left as it is.
                        if (!StringUtils.isEmpty(msg) && msg.contains("data.goodsList")) {
                            mSaleGoodsAllList.clear();
                        }
                        return true;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getSaleData();
                    }

                    @Override
                    public void onResponse(ZGLSaleGoodsNewListHttpInfo httpBody) {
                        if(httpBody == null){
                            return;
                        }
                        // Both lists are rebuilt from scratch on every response.
                        mSaleGoodsAllList.clear();
                        mSaleCouponAllList.clear();
                        List<ZGLLiveGoodsList> liveGoodsList = httpBody.getLiveGoodsList();
                        isShowSaleCart = false;
                        for (ZGLLiveGoodsList item : liveGoodsList) {
                            // The cart flag is checked before the filters below, so an item with
                            // status 2 turns the cart on even if it is skipped afterwards.
                            if (item.getStatus() != null && item.getStatus() == 2) {
                                isShowSaleCart = true;
                            }

                            // Only items with remindStatus 2 are kept. Items the user hid through
                            // hideSaleInfo are skipped, which depends on how ZGLLiveGoodsList
                            // defines equals.
                            if (item.getRemindStatus() != 2) {
                                continue;
                            }

                            if (mSaleGoodsDeleteList.contains(item)) {
                                continue;
                            }
                            // Type 1 items go to goods and type 2 items go to coupons. Any other
                            // type is dropped.
                            if (item.getType() == 1) {
                                mSaleGoodsAllList.add(item);
                            } else if (item.getType() == 2) {
                                mSaleCouponAllList.add(item);
                            }
                        }
                        if (httpBody.getRoom() != null && httpBody.getRoom().getPromotionParams() != null) {
                            ZGLConstants.sPromotionParams = httpBody.getRoom().getPromotionParams();
                        }
                        // Receives the full unfiltered list, so coupons left out above are still
                        // recorded.
                        initSaleCouponReceiveList(liveGoodsList);

                        // 设置销售数据是否能被老师关闭
                        if (httpBody.getRoom() != null && httpBody.getRoom().getCanCloseExlain() != null) {
                            // A value of 1 lets the list be closed and any other value blocks it.
                            // A null value keeps the earlier setting.
                            mSaleAllView.listCloseEnable(httpBody.getRoom().getCanCloseExlain() == 1 ? true : false);
                        }
                    }
                });
    }

    private void getSaleData() {
        // The teacher app never processes sale data.
        if (ZGLConstants.isTeacherApp) {
            return;
        }
        // 处理商品数据
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                processSaleData();
            }
        });
    }

    /**
     * Acts only while the sale view is attached. Everything shown at that moment goes into the
     * delete list, so the next refresh leaves it out. The list is cleared first, so it holds only
     * the latest hidden set.
     */
    private void hideSaleInfo() {

        if (mSaleAllView.getParent() != null) {
            ((ViewGroup) mSaleAllView.getParent()).removeView(mSaleAllView);
            ShowSaleListView = false;
            changeViewPager(false);

            mSaleGoodsDeleteList.clear();
            mSaleGoodsDeleteList.addAll(mSaleGoodsAllList);
            mSaleGoodsDeleteList.addAll(mSaleCouponAllList);
        }
    }

    private void hideFeedbackFragment() {
        mFeedbackFragment.dismissViewOutside();
        // 关闭反馈弹出窗口
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out)
                .o(mFeedbackFragment)
                .i();
    }

    private void hideSaleCart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception is ignored, for example when an input bar or cart item is not
                // there.
                try {
                    mInputBar.mItemCart.setVisibility(View.GONE);
                    mPlayerLandView.mInputBar.mItemCart.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 初始化连麦
     *
     * @param callTurnBean
     */
    private void initCallImpl(ZGLCallTurnBean callTurnBean) {
        mIsCallInited = true;

        // 初始化连麦，区别全屏和半屏
        ZGLCallManager.getInstance(getActivity()).init(mIsFullScreen ? mPlayerLandView.getCallView() : mCallView, callTurnBean);

        // 连麦连接状态
        ZGLCallManager.getInstance(getActivity()).setOnCallConnectionListener(new ZGLCallManager.OnCallConnectionListener() {
            @Override
            public void onConnected() {

                // Posted to the main looper, so exeCallStatus and the view updates it makes run on
                // the UI thread. onConnected passes a bean built with 1, and onFailed passes one
                // built with 0.
                final ZGLMqttCallInfoBean callInfoBean = new ZGLMqttCallInfoBean(1, "", "");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        exeCallStatus(callInfoBean);
                    }
                });

            }

            @Override
            public void onFailed() {
                // The toast is shown straight from the callback and is not posted to a handler.
                AppUtils.showToast(getActivity(), "连接中断");

                final ZGLMqttCallInfoBean callInfoBean = new ZGLMqttCallInfoBean(0);

                if (mMainHandler != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            exeCallStatus(callInfoBean);
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化封面的浮层数据
     */
    private void initCoverMoreView() {
        // The lottery badge applies only to LIVE rooms. A non-numeric SSO id hides the badge and
        // sends no request.
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            Integer userId;
            try {
                userId = Integer.valueOf(ZGLConstants.sCurSSOID);
            } catch (Exception e) {
                isShowNewLottery(View.GONE);
                return;
            }
            LotteryHistoryBean historyBean = new LotteryHistoryBean(ZGLConstants.sCurRoomNum, userId);
            String requestContent = new a7.f_2().r(historyBean);

            c0_2 requestBody = c0_2.Companion.c(requestContent, DrawStudentConstants.MEDIA_TYPE_JSON);
            DrawStudentRetrofitManager.getInstance(getContext())
                    .getLotteryHistory(requestBody)
                    .observeOn(MainScheduler.get())
                    .subscribeOn(IoScheduler.get())
                    .subscribe(new DrawStudentProgressSubscriber<ZGLLotteryHistoryBean>(getContext()) {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public boolean onError(int code, String msg) {
                            isShowNewLottery(View.GONE);
                            return true;
                        }

                        @Override
                        public void onResponse(ZGLLotteryHistoryBean info) {
                            // A null response, a null joinCnt or a null needWriteAddressCnt hides
                            // the badge. It is shown only when needWriteAddressCnt is greater than
                            // 0.
                            if (info == null || info.getJoinCnt() == null || info.getNeedWriteAddressCnt() == null) {
                                isShowNewLottery(View.GONE);
                            } else {
                                isShowNewLottery(info.getNeedWriteAddressCnt().doubleValue() > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
        }
    }

    private void initCoverView() {
        mWbTitleRightView = mCoverView.getTitleView();
        mWbTitleRightView.setVideoType(mLiveType);
        mWbTitleRightView.setListener(mWbTitleRightViewClickListener);
        mCoverView.setClickListener(new ZGLPlayerCoverView.IPlayerCoverViewClickListener() {
            @Override
            public void onReload() {
                actionCoverReload();
            }

            @Override
            public void onFull(boolean isFull) {
                toFullScreenByClick();
            }

            @Override
            public void onMini() {
                showVideoMini();
            }

            @Override
            public void onTitleShow(boolean isShow) {
                // The animation's top margin is 100 px while the title is shown and 30 px while it
                // is hidden, and the other margins are kept. Any failure, such as params that are
                // not RelativeLayout params, is ignored.
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLotteryAnimation.getLayoutParams();
                    //int left, int top, int right, int bottom
                    if (isShow) {
                        layoutParams.setMargins(layoutParams.leftMargin,
                                100,
                                layoutParams.rightMargin,
                                layoutParams.bottomMargin);
                    } else {
                        layoutParams.setMargins(layoutParams.leftMargin,
                                30,
                                layoutParams.rightMargin,
                                layoutParams.bottomMargin);
                    }
                    mLotteryAnimation.setLayoutParams(layoutParams);
                } catch (Exception e) {

                }
            }

            @Override
            public void onResume() {
                actionCoverResume();
            }

            @Override
            public void onCapture() {
                doCapture();
            }
        });
    }

    private void initGift() {
        // 初始化礼物功能
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            // Gifts are turned on in both the portrait and landscape input bars only for LIVE
            // rooms with gifts enabled. Nothing here ever hides them again.
            if (ZGLConstants.sGiftEnabled) {
                mInputBar.setGiftVisible(true);
                mPlayerLandView.mInputBar.setGiftVisible(true);
            }
        }
    }

}

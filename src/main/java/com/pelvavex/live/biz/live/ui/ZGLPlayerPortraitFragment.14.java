package com.pelvavex.live.biz.live.ui;

import a7.o_2;
import android.Manifest;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLEvaluateOrNot;
import com.pelvavex.live.bean.ZGLLikeBean;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.bean.ZGLMqttAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttAnswerBean;
import com.pelvavex.live.bean.ZGLMqttCallInfoBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLMqttHandsBean;
import com.pelvavex.live.bean.ZGLMqttOnlineNumBean;
import com.pelvavex.live.bean.ZGLMqttOperationBean;
import com.pelvavex.live.bean.ZGLMqttOutBean;
import com.pelvavex.live.bean.ZGLMqttPusher;
import com.pelvavex.live.bean.ZGLMqttQAddBean;
import com.pelvavex.live.bean.ZGLMqttQOverBean;
import com.pelvavex.live.bean.ZGLMqttSaleCartBean;
import com.pelvavex.live.bean.ZGLMqttSignStartBean;
import com.pelvavex.live.bean.ZGLMqttTransMainBean;
import com.pelvavex.live.bean.ZGLMqttTransSubBean;
import com.pelvavex.live.bean.ZGLOperationBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLMqttSalePromotionParams;
import com.pelvavex.live.bean.ZGLTeacherListBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryMqttIdBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryStartMqttBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.answer.ZGLAnswerPresenterImpl;
import com.pelvavex.live.biz.chat.ui.ZGLLiveChatFragment;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.ZGLAdManager;
import com.pelvavex.live.util.ZGLCallManager;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLSignInUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLAnnounceNewView;
import com.pelvavex.live.view.ZGLBCInputBar;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLLotteryAnimationView;
import com.pelvavex.live.view.ZGLNoScrollViewPager;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLPromoteView;
import com.pelvavex.live.view.ZGLQADialogView;
import com.pelvavex.live.view.ZGLSaleAllView;
import com.pelvavex.live.view.ZGLSignInDialogView;
import com.pelvavex.live.view.ZGLWbTitleView;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventMessage;
import common.KeyboardUtils;
import common.MessageHandler;
import common.StringUtils;
import dialog.DialogUtils;
import permission.PermissionCallback;
import permission.PermissionHelper;
import permission.PermissionProhibitedListener;

/**
 * Portrait player screen. It serves as the view for the live, answer, announcement and file
 * contracts, and routes event-bus messages by code.
 */
public class ZGLPlayerPortraitFragment
        extends BaseFragment
        implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {

    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();
    /**
     * Static, so its value is shared by every instance and outlives this fragment.
     */
    public static boolean mIsFullScreen;
    private boolean mSignInNow = false;
    private ZGLWbTitleView mWbTitleRightView;
    private ZGLEnumVideoType mLiveType; //视频类型
    WhiteBoardView mWbView;    //画板
    private ZGLPlayerCoverView mCoverView;
    private ZGLPlayerCoverView mCallViewCover;  //连麦封面
    private ZGLPlayerManager mZGLPlayerManager;   //播放器管理
    private ZGLLivePresenterImpl mLivePresenter;  //live 业务处理
    private ZGLAnswerPresenterImpl mAnswerPresenter;
    private ZGLPlayerLandView mPlayerLandView;  //横屏视图
    public String mRoomTitle;     //房间标题
    private String mRoomStartTime;  //视频开始时间
    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);
    private Dialog mCallConfirmDialog;
    private String mVideoUrl; //当前播放的视频地址
    private String mUrlCloud; //云地址
    /**
     * Starts at 0 and is passed with every video-URL request.
     */
    private int mUrlIsException = 0;//播放地址异常标记
    private String mCurQNo;//当前问题id
    private ZGLQADialogView mQADialogView; //问答弹窗
    private ZGLAnnounceNewView mAnnounceNewView; //新公告
    private ZGLSignInDialogView mSignInDialog; //签到的dialog
    private ZGLFloatView mFloatView; //浮窗

    private ZGLSaleAllView mSaleAllView;// 带货视图
    private ZGLPromoteView mPromoteView;

    //是否已提示移动网络
    private boolean mHasMobilePrompted;
    private boolean mHasStream;
    private boolean mOnErrorNoOpe;//播放出错时不处理
    private boolean isHasNewAnnounce;//有新公告
    private boolean isShouldShow = true;  //公告是否应显示
    private boolean mCallStatusIsOn;                // 是否连麦
    private boolean mCallStatusIsSelf;      // 是否连麦状态是自己
    private boolean mIsHandsUpEnabled;              //是否可以连麦
    private boolean mIsLiveOver;                     // 直播是否结束
    private boolean mIsPlayBackLocal;            //本地回放
    private boolean mIsPlayerPausedInvalid;
    /**
     * Start of the 5-second window in which network-type events are ignored.
     */
    private long mFirstInTime;           //进入房间的时间
    private ZGLBCInputBar mInputBar; //竖屏输入栏
    public ZGLNoScrollViewPager mViewPager;  //viewpager
    private ZGLLiveChatFragment mLiveChatFragment;        //聊天Fragment
    public ZGLLotteryAnimationView mLotteryAnimation; //抽奖动画

    /**
     * Runs on the main thread, so every view call below happens on the UI thread. A return inside
     * a case has the same effect as break, because nothing follows the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage messageEvent) {
        switch (messageEvent.getCode()) {
            case 28://被踢出房间
                ZGLMqttOutBean outBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttOutBean.class);
                // Kick handling runs only for an event aimed at this user. The room state is
                // switched out before the fragment's own teardown and keyboard hide.
                if (outBean != null && outBean.isSelf(getActivity())) {
                    if (getActivity() != null) {
                        ((ZGLLiveActivity) getActivity()).processStateOut();
                        onDestroyed();
                        KeyboardUtils.hideKeyboard(getActivity());
                    }
                }

                //悬浮
                if (ZGLConstants.mIsFloating) {
                    if (mFloatView != null) {
                        mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.KICKED);
                    }
                }
                break;
            case 29: //房间信息
                // Unlike most cases, this payload is a ZGLRoomInfoBean object rather than JSON
                // text, so it is cast, not parsed.
                ZGLRoomInfoBean infoBean = (ZGLRoomInfoBean) messageEvent.getData();
                mCoverView.setStateBeforeTime(infoBean.start_time, infoBean.end_time);
                mPlayerLandView.getCoverView().setStateBeforeTime(infoBean.start_time, infoBean.end_time);
                mWbTitleRightView.setRoomName(infoBean.room_name);
                mPlayerLandView.setRoomTitle(infoBean.room_name);
                mPlayerLandView.setRoomWatchNum(infoBean.online_num);
                mRoomTitle = infoBean.room_name;
                mRoomStartTime = infoBean.start_time;
                // The call manager gets the room number from ZGLConstants.sCurRoomNum, not from
                // this bean.
                ZGLCallManager.getInstance(getActivity()).setRoomNum(ZGLConstants.sCurRoomNum);
                mWbTitleRightView.getTvEvaluate().setLiveStartTime(mRoomStartTime);
                mPlayerLandView.getWbTitleRightView().getTvEvaluate().setLiveStartTime(mRoomStartTime);
                // The stream is requested only for live rooms. Playback types skip it.
                if (mLiveType == ZGLEnumVideoType.LIVE) {
                    mLivePresenter.getRoomStream(infoBean.room_num);
                }
                // In the main room the relay cover is not shown; only a sub room shows it. Both
                // branches read turn.turn_push_data, so it must be present whenever isTransGoing()
                // is true.
                if (infoBean.isTransMain()) {
                    if (infoBean.isTransGoing()) {
                        showPublicChat(true, infoBean.turn.turn_push_data);
                        ZGLMqttManager.getInstance(getActivity()).subPublicChat(infoBean.turn.turn_push_data.room_numX);
                    }
                } else {
                    if (infoBean.isTransGoing()) {
                        mCoverView.showTrans(true);
                        mPlayerLandView.getCoverView().showTrans(true);
                        showPublicChat(true, infoBean.turn.turn_push_data);
                        ZGLMqttManager.getInstance(getActivity()).subPublicChat(infoBean.turn.turn_push_data.room_numX);
                    }
                }
                // Sale, gift, teaching mode, whiteboard and lottery data are initialised only
                // after room info has arrived, in this order.
                initSale();
                // 礼物初始化
                initGift();
                toggleRoomMode(infoBean.teaching_model);
                wbInit();
                initLotteryData();//初始化抽奖数据
                break;
            case 35: //直播未开始
                mCoverView.showStateCover(true, ZGLEnumCoverState.BEFORE);
                mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.BEFORE);
                if (mFloatView != null) {
                    mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.BEFORE);
                }
                break;
            case 36: //直播结束
                // This flag is read again when the network comes back, to choose the cover for a
                // room without a stream.
                mIsLiveOver = true;
                mCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                if (mFloatView != null) {
                    mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                }
                // The player is stopped first, then the pull-stop event is posted to other
                // listeners.
                mZGLPlayerManager.onStop();
                postEventPullStop();
                break;
            case 96: //转播（主房间）
                // Relay changes are applied only while the activity exists and is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ZGLMqttTransMainBean transMainBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttTransMainBean.class);
                    // When the main room stops relaying, the public chat and relay covers are torn
                    // down, the stream is pulled again, and the method returns.
                    if (transMainBean.isPushStopped()) {
                        showPublicChat(false, null);
                        mCoverView.showTrans(false);
                        mPlayerLandView.getCoverView().showTrans(false);
                        ZGLMqttManager.getInstance(getActivity()).unsubPublicChat();
                        retryPull();
                        return;
                    }
                    boolean pushMain = transMainBean.isPush();
                    showPublicChat(pushMain, null);
                    if (pushMain) {
                        ZGLMqttManager.getInstance(getActivity()).subPublicChat(transMainBean.main_room_num);
                    } else {
                        ZGLMqttManager.getInstance(getActivity()).unsubPublicChat();
                    }
                }
                break;
            case 97: //转播（子房间）
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ZGLMqttTransSubBean transSubBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttTransSubBean.class);
                    boolean pushSub = transSubBean.isPush();
                    showPublicChat(pushSub, null);
                    mCoverView.showTrans(pushSub);
                    mPlayerLandView.getCoverView().showTrans(pushSub);
                    if (pushSub) {
                        ZGLMqttManager.getInstance(getActivity()).subPublicChat(transSubBean.main_room_num);
                    } else {
                        ZGLMqttManager.getInstance(getActivity()).unsubPublicChat();
                    }
                    // A sub room always re-pulls the stream after switching relay state, whether
                    // the relay turned on or off.
                    retryPull();
                }
                break;
            case 122:  //点赞
                ZGLLikeBean likeBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLLikeBean.class);
                if (likeBean != null) {
                    // Only a rise in the count is animated, and only by the difference. For
                    // example, a stored 10 and an incoming 13 show 3 likes and store 13. An equal
                    // or lower count leaves the stored value as it is, but both bars still refresh
                    // below.
                    int sLikeCount = likeBean.getPraised();
                    if (sLikeCount > ZGLConstants.sCurLikeCount) {
                        if (!mIsFullScreen) {
                            mInputBar.showLike(false, 0, sLikeCount - ZGLConstants.sCurLikeCount);
                        } else {
                            mPlayerLandView.mInputBar.showLike(false, 0, sLikeCount - ZGLConstants.sCurLikeCount);
                        }
                        ZGLConstants.sCurLikeCount = sLikeCount;
                    }
                    mInputBar.mLikeActionView.refreshCount();
                    mPlayerLandView.mInputBar.mLikeActionView.refreshCount();
                }
                break;
            case 123: //刷新带货数据和签到状态
                getSaleData();
                ZGLSignInUtils.signInNow(getActivity(), new ZGLSignInUtils.OnSignInCallback() {
                    @Override
                    public void onResponse(boolean isSignedIn) {
                        mSignInNow = isSignedIn;
                    }

                    @Override
                    public void onError(int i, String msg) {
                    }
                });
                break;
            case 12://网络断开
                //回放
                if (mIsPlayBackLocal) {
                    return;
                }
                // Live playback is stopped and the pull is cancelled. Recorded playback is only
                // paused, so its position is kept.
                if (this.mLiveType == ZGLEnumVideoType.LIVE) {    //直播状态
                    mZGLPlayerManager.onStop();
                    ZGLLogUtils.eas(TAG, "1135-mZGLPlayerManager.onStop();");
                    if (this.mLiveType == ZGLEnumVideoType.LIVE) {
                        postEventPullStop();
                    }
                } else if (this.mLiveType == ZGLEnumVideoType.PLAYBACK || this.mLiveType == ZGLEnumVideoType.SC_PLAYBACK) { //暂停回放
                    mZGLPlayerManager.onPause();
                }
                mCoverView.showErrorCover(true, ZGLEnumCoverError.NET);
                mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.NET);
                if (mFloatView != null) {
                    mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.NET);
                }
                // An active call is reset, using the same bean passed when the teacher ends the
                // call or the connection drops.
                if (mCallStatusIsOn) {
                    exeCallStatus(new ZGLMqttCallInfoBean(0));
                }
                break;
            case 13://移动网络
                //回放
                if (mIsPlayBackLocal) {
                    return;
                }
                // Network-type events within the first 5000 ms after entering the room are
                // dropped. With entry at time t, an event at t+4.9 s is ignored and one at t+5.1 s
                // is handled. This relies on mFirstInTime having been set on entry.
                if (System.currentTimeMillis() - mFirstInTime <= 5000) {//刚进来 5s内不处理
                    return;
                }
                // While this user is on a call, network-type changes leave the player alone.
                if (mCallStatusIsOn && mCallStatusIsSelf)
                    return;
                if (mHasStream) {
                    wbCurDetail();
                    // After the mobile prompt has been shown, playback continues on mobile data.
                    // Before that, playback pauses behind the mobile cover.
                    if (mHasMobilePrompted) {
                        // Nothing resumes while the app is in the background.
                        if (AppUtils.isBackground(getActivity()))
                            return;
                        if (this.mLiveType == ZGLEnumVideoType.LIVE) {
                            // Live playback fetches a fresh URL instead of resuming, passing the
                            // cloud address and the exception flag.
                            mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
                            postEventPullStart();
                        } else {
                            mZGLPlayerManager.onResume();
                        }
                    } else {
                        mZGLPlayerManager.onPause();
                        ZGLLogUtils.eas(TAG, "1174-mZGLPlayerManager.onPause();");
                        if (this.mLiveType == ZGLEnumVideoType.LIVE) {
                            postEventPullStop();
                        }
                        mCoverView.showErrorCover(true, ZGLEnumCoverError.MOBILE);
                        mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.MOBILE);
                        if (mFloatView != null) {
                            mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.MOBILE);
                        }
                    }
                }
                break;
            case 14:   //网络恢复
                //回放
                if (mIsPlayBackLocal) {
                    return;
                }
                if (System.currentTimeMillis() - mFirstInTime <= 5000) {//刚进来 5s内不处理
                    return;
                }
                if (mCallStatusIsOn && mCallStatusIsSelf) {   //连麦状态
                    return;
                }
                if (mHasStream) {
                    wbCurDetail();
                    this.mCoverView.hideErrorCover();
                    this.mCoverView.hideStateCover();
                    mPlayerLandView.getCoverView().hideErrorCover();
                    mPlayerLandView.getCoverView().hideStateCover();
                    if (mFloatView != null) {
                        mFloatView.getCoverView().hideErrorCover();
                        mFloatView.getCoverView().hideStateCover();
                    }
                    // Recovery restarts playback only when a URL was already known and the app is
                    // in the foreground.
                    if (!StringUtils.isEmpty(mVideoUrl)) {
                        if (!AppUtils.isBackground(getActivity())) {
                            if (this.mLiveType == ZGLEnumVideoType.LIVE) {
                                mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
                                postEventPullStart();
                            } else {
                                mZGLPlayerManager.onResume();
                            }
                        }
                    }
                } else {
                    // Without a stream, only live rooms get the no-stream cover. Playback covers
                    // stay as they were.
                    if (this.mLiveType == ZGLEnumVideoType.LIVE) {
                        if (mIsLiveOver) {
                            mCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                            mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                            if (mFloatView != null) {
                                mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                            }
                        } else {
                            mCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                            mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                            if (mFloatView != null) {
                                mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                            }
                        }
                    }
                }
                break;
            case 21://新公告
                // The new-announcement flag is raised only while announcements are allowed to
                // show.
                if (isShouldShow) {
                    isHasNewAnnounce = true;
                }
                // The view is made visible before parsing, so it stays visible even when the
                // payload yields nothing.
                mAnnounceNewView.setGone(false);
                ZGLMqttAnnounceBean announceBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttAnnounceBean.class);
                if (announceBean != null) {
                    List<List<ZGLMqttContentDataBean>> lists = ZGLUtils.convertChatBean2MultiContentDataList(announceBean.content);
                    // Empty content returns early and keeps the previous announcement data.
                    if (lists == null || lists.size() == 0) return;

                    List<ZGLAnnounceBean> list = new ArrayList<>();
                    List<ZGLMqttContentDataBean> contentDataBeans = new ArrayList<>();

                    // Each inner list becomes one announcement sharing id, time and author. The
                    // landscape view gets all items flattened. For example, inner lists of 3 and 1
                    // items give 2 announcements and 4 items.
                    for (int i = 0; i < lists.size(); i++) {
                        ZGLAnnounceBean bean = new ZGLAnnounceBean(announceBean.id, lists.get(i), announceBean.create_time, announceBean.uuid, announceBean.nickname);
                        contentDataBeans.addAll(lists.get(i));
                        list.add(bean);
                    }

                    mAnnounceNewView.setData(list);
                    mPlayerLandView.setAnnounceContent(contentDataBeans);
                    showNewAnnounce();
                }
                break;
            case 23:
            case 25://文件公开时显示文件页
                if (ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLLiveFileBean.class).isPublic()) {
                    showFileTab(null);
                }
                break;
            case 31://运营信息
                ZGLOperationBean operationBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLOperationBean.class);
                break;
            case 33: //在线人数
                ZGLMqttOnlineNumBean onlineNumBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttOnlineNumBean.class);
                mPlayerLandView.setRoomWatchNum(onlineNumBean.online_num);
                break;
            case 40://推流状态改变
                // Pusher changes matter only for live rooms, and are ignored while this user is on
                // a call.
                if (mLiveType != ZGLEnumVideoType.LIVE) {
                    return;
                }
                if (mCallStatusIsOn && mCallStatusIsSelf) {
                    return;
                }
                ZGLMqttPusher pusher = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttPusher.class);
                if (pusher != null) {
                    if (pusher.hasPusher()) {
                        mHasStream = true;
                        mCoverView.hideStateCover();
                        mCoverView.hideErrorCover();
                        mPlayerLandView.getCoverView().hideErrorCover();
                        mPlayerLandView.getCoverView().hideStateCover();
                        if (mFloatView != null) {
                            mFloatView.getCoverView().hideErrorCover();
                            mFloatView.getCoverView().hideStateCover();
                        }
                        if (!AppUtils.isBackground(getActivity())) {
                            // The old stream is stopped before a new URL is fetched.
                            mZGLPlayerManager.onStop();
                            if (mLiveType == ZGLEnumVideoType.LIVE) {
                                mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
                            } else {
                                mZGLPlayerManager.onResume();
                            }
                        }
                        wbCurDetail();
                    } else {
                        mHasStream = false;
                        mCoverView.showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                        mPlayerLandView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                        if (mFloatView != null) {
                            mFloatView.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM);
                        }
                        mZGLPlayerManager.onStop();
                        postEventPullStop();
                    }
                    // The teacher id follows the pusher field whether a stream started or stopped.
                    ZGLMqttManager.getInstance(getActivity()).setTeacherId(pusher.pusher);
                }
                break;
            case 41:
            case 108:
                hidePanelAndKeyboard();
                break;
            case 42:
                processExpand(false);
                break;
            case 43: //退出全屏后打开反馈
                toggleFullScreen(false, 1);
                // Feedback opens 500 ms after leaving fullscreen. The Handler is created on the
                // main thread, because this subscriber runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFeedbackFragment();
                    }
                }, 500L);
                break;
            case 44:
                mOnErrorNoOpe = true;
                break;
            case 45://ViewPager是否可滑动
                // The payload must be a non-null Boolean for this unboxing cast.
                boolean shouldExpand = (boolean) messageEvent.getData();
                mViewPager.setNoScroll(!shouldExpand);
                break;
            case 46://mqtt推送问题
                ZGLMqttQAddBean addBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttQAddBean.class);
                if (addBean != null) {
                    // The id is stored for the later question-over event. The dialog opens only
                    // for a non-empty id, but the action type is reset to 0 either way.
                    mCurQNo = addBean.topic.topic_id;
                    if (!TextUtils.isEmpty(mCurQNo)) {
                        showQADialog(true);
                    }
                    mQADialogView.setActionType(0);
                }
                break;
            case 47://问答结束
                ZGLMqttQOverBean overBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttQOverBean.class);
                // If the mini question entry is visible in either orientation, the end event only
                // hides it and stops there. No answer lookup runs and the dialog is not touched.
                if (mInputBar.mItemQ.getVisibility() == View.VISIBLE || mPlayerLandView.isMiniQVisible()) {
                    showMiniQ(false);
                    return;
                }
                if (overBean != null) {
                    // Uses the question id saved by the last push-question event. If no question
                    // was pushed, this is whatever value that field still holds.
                    mAnswerPresenter.getAnswerYesOrNo(mCurQNo, 2);
                    mQADialogView.setActionType(1);
                } else {
                    dismissQADialog(false);
                }
                break;
            case 48://本人的回答
                ZGLMqttAnswerBean answerBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttAnswerBean.class);
                if (answerBean == null) {
                    return;
                }
                // Only answers carrying this user's token are applied. An empty token is always
                // ignored.
                if (TextUtils.isEmpty(answerBean.token) || !answerBean.token.equals(ZGLUserInfoHelper.getInstance().getToken())) {
                    return;
                }
                mQADialogView.setActionType(1);
                break;
            case 49: //签到开启
                // Sign-in is marked open before the payload is parsed, so the flag is set even if
                // parsing fails.
                mSignInNow = true;
                ZGLMqttSignStartBean mqttSignStartBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttSignStartBean.class);
                if (mqttSignStartBean != null) {
                    // The first round shows the dialog at once. Later rounds first ask whether
                    // this user has already signed in.
                    if (mqttSignStartBean.isRoundOne()) {
                        showSignDialog();
                    } else {  //查询是否已签到
                        ZGLSignInUtils.signedIn(getActivity(), new ZGLSignInUtils.OnSignInCallback() {
                            @Override
                            public void onResponse(boolean isSignedIn) {
                                if (isSignedIn) {
                                    // Toasts are suppressed while the floating window is active.
                                    if (!ZGLConstants.mIsFloating) {
                                        AppUtils.showToast(getActivity(), getString(R.string.zgl_sign_already));
                                    }
                                } else {
                                    showSignDialog();
                                }
                            }

                            @Override
                            public void onError(int i, String msg) {
                            }
                        });
                    }
                }
                break;
            case 50: //签到关闭
                mSignInNow = false;

                // The sign-in dialog is dismissed only if it is showing and the activity is still
                // alive.
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (!ZGLConstants.mIsFloating) {
                            AppUtils.showToast(getActivity(), getString(R.string.zgl_sign_over));
                        }
                        mSignInDialog.dismiss();
                    }
                }
                break;
            case 51: //抽奖开启
                // Lottery payloads are read from the nested "dataInfo" field.
                ZGLLotteryStartMqttBean lotteryStartMqttBean = ZGLParseUtils.parseObjectByGsonName("dataInfo", String.valueOf(messageEvent.getData()), ZGLLotteryStartMqttBean.class);
                if (lotteryStartMqttBean != null) {
                    // Failures while starting the animation are caught so event handling goes on.
                    try {
                        startLotteryAnimation(lotteryStartMqttBean);//存入数据,显示动画
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 52: //抽奖结果
                ZGLLotteryMqttIdBean winningBean = ZGLParseUtils.parseObjectByGsonName("dataInfo", String.valueOf(messageEvent.getData()), ZGLLotteryMqttIdBean.class);
                // Both lottery cases need a non-null id. This case shows the dialog before
                // cancelling the animation; case 53 does the reverse.
                if (winningBean != null && winningBean.id != null) {
                    showLotteryDialog(winningBean.id, false);
                    mLotteryAnimation.cancelLottery(winningBean.id);
                }
                break;
            case 53: //取消抽奖动画并弹出结果
                ZGLLotteryMqttIdBean winningBean1 = ZGLParseUtils.parseObjectByGsonName("dataInfo", String.valueOf(messageEvent.getData()), ZGLLotteryMqttIdBean.class);
                if (winningBean1 != null && winningBean1.id != null) {
                    mLotteryAnimation.cancelLottery(winningBean1.id);
                    showLotteryDialog(winningBean1.id, false);
                }
                break;
            case 54:  //评价
                // A cached "done" flag answers without a request. Otherwise the server result
                // updates both static evaluation flags before acting.
                if (ZGLConstants.sEvaluatedDone) {
                    Toast.makeText(getActivity(), "已评价", Toast.LENGTH_SHORT).show();
                    setEvaluateState(false, "已评价");
                } else {
                    ZGLRetrofitManager.getInstance(getActivity()).getEvaluateOrNot().u(mc.a_2.b()).m(wb.a_2.a())
                            .a(new ZGLProgressSubscriber<ZGLEvaluateOrNot>(getActivity()) {
                                @Override
                                public boolean onError(int status, String msg) {
                                    return true;
                                }

                                @Override
                                public void onResponse(ZGLEvaluateOrNot result) {
                                    if (result == null) {
                                        return;
                                    }
                                    ZGLConstants.sEvaluatedDone = result.isDone();
                                    ZGLConstants.sEvaluatedPop = result.isPop();
                                    if (result.isDone()) {
                                        if (!ZGLConstants.mIsFloating) {
                                            AppUtils.showToast(getActivity(), "已评价");
                                        }
                                        setEvaluateState(false, "已评价");
                                    } else {
                                        showEvaluateDialog();
                                    }
                                }
                            });
                }
                break;
            case 55: //举手状态
                o_2 data = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), o_2.class);
                // Hands-up is enabled only when handsup_status equals exactly 1.
                mIsHandsUpEnabled = 1 == data.s("handsup_status").e();
                showMiniHands(mIsHandsUpEnabled);
                break;
            case 56:  //老师邀请我连麦
                ZGLMqttHandsBean handsBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttHandsBean.class);
                if (handsBean != null && handsBean.isSelf(getActivity())) {
                    // The confirm dialog is built once and then reused. Later invitations show the
                    // same instance with the same listeners.
                    if (mCallConfirmDialog == null) {
                        mCallConfirmDialog = DialogUtils.showConfirmDialog(getActivity(), "是否接受老师的连麦申请？", "接受后，可以和老师交流发表自己意见", "接受", "拒绝", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In fullscreen, immersive mode is applied again after the dialog
                                // button is tapped.
                                if (mIsFullScreen) {
                                    ZGLUtils.immerse(ZGLPlayerPortraitFragment.this.getActivity());
                                }
                                // Without a network, no permission is requested and the call is
                                // neither accepted nor refused.
                                if (!AppUtils.isNetworkConnected(getActivity())) {
                                    AppUtils.showToastRes(getActivity(), R.string.net_off);
                                    return;
                                }
                                PermissionHelper
                                        .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                                        .setProhibitedListener(new PermissionProhibitedListener() {
                                            @Override
                                            public void onProhibited(String permission) {
                                                // A permanently blocked permission refuses the call
                                                // and explains how to allow it.
                                                ZGLCallManager.getInstance(getActivity()).callRefuse();
                                                showPermissionDeniedDialog();
                                            }
                                        })
                                        .request(getActivity(), new PermissionCallback() {
                                            @Override
                                            public void onDenied() {
                                                ZGLCallManager.getInstance(getActivity()).callRefuse();
                                            }

                                            @Override
                                            public void onGranted() {
                                                // Network state is checked again after the grant,
                                                // because the permission prompt can outlast a
                                                // connection that was up when the dialog was tapped.
                                                if (!AppUtils.isNetworkConnected(getActivity())) {
                                                    AppUtils.showToastRes(getActivity(), R.string.net_off);
                                                    return;
                                                }
                                                //初始化连麦
                                                initCall();
                                                // The accept is delayed 500 ms after initCall. The
                                                // 2001 message it queues therefore arrives about
                                                // 30.5 s after the grant, through the listener
                                                // passed to mHandler.
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Message message = Message.obtain();
                                                        message.what = 2001;
                                                        // The call covers show loading while the main covers
                                                        // drop theirs and the player stops, so the call view
                                                        // replaces live playback.
                                                        mHandler.sendMessageDelayed(message, 30 * 1000);
                                                        ZGLCallManager.getInstance(getActivity()).callAccept();
                                                        showMiniHands(false);
                                                        mZGLPlayerManager.onStop();
                                                        mCallViewCover.showLoading(getString(R.string.zgl_player_cover_call));
                                                        mPlayerLandView.getCallViewCover().showLoading(getString(R.string.zgl_player_cover_call));
                                                        mCallViewCover.setVisibility(View.VISIBLE);
                                                        mPlayerLandView.getCallViewCover().setVisibility(View.VISIBLE);
                                                        mCoverView.showLoading(false);
                                                        mPlayerLandView.getCoverView().showLoading(false);
                                                    }
                                                }, 500L);
                                            }
                                        });
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZGLCallManager.getInstance(getActivity()).callRefuse();
                                if (mIsFullScreen) {
                                    ZGLUtils.immerse(getActivity());
                                }
                            }
                        }, true);
                    } else {
                        mCallConfirmDialog.show();
                    }
                    // While floating, the invitation also appears as a tip on the floating cover.
                    if (ZGLConstants.mIsFloating) {
                        if (mFloatView != null) {
                            mFloatView.getCoverView().showCallTip(true);
                        }
                    }
                }
                break;
            case 57://老师下麦

                ZGLMqttHandsBean handsBean1 = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttHandsBean.class);
                // Only a hang-up aimed at this user closes a pending dialog and resets the call.
                if (handsBean1 != null && handsBean1.isSelf(getActivity())) {
                    if (mCallConfirmDialog != null) {
                        if (mCallConfirmDialog.isShowing()) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mCallConfirmDialog.dismiss();
                            }
                        }
                    }
                    exeCallStatus(new ZGLMqttCallInfoBean(0));
                    AppUtils.showToast(getActivity(), "老师已下麦");
                    if (ZGLConstants.mIsFloating) {
                        if (mFloatView != null) {
                            mFloatView.getCoverView().showCallTip(false);
                        }
                    }
                }
                break;
            case 58://连麦信息
                ZGLMqttCallInfoBean info = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttCallInfoBean.class);
                if (info != null) {
                    // An "on" status that includes this user is skipped here, so only calls
                    // between other users, or "off" states, reach exeCallStatus.
                    if (info.isStatusOn() && info.containsMe(getActivity())) {
                        return;
                    }
                    exeCallStatus(info);
                }
                break;
            case 61://连接中断
                AppUtils.showToast(getActivity(), "连接中断");
                exeCallStatus(new ZGLMqttCallInfoBean(0));
                break;
            case 62:
                mInputBar.mHandsActionView.startCountDown();
                break;
            case 63:
                mIsPlayerPausedInvalid = true;
                break;
            case 64:
                dismissNewAnnounce(true);
                break;
            case 104://返回聊天页
                hideTipViewChat();
                mViewPager.setCurrentItem(0);
                break;
            case 120:  //私聊提示
                // The private-chat tip is shown only when page 1 is not the current page.
                if (mViewPager.getCurrentItem() != 1) {
                    showTipViewChatPm();
                }
                break;
            case 110: //购物车
                showSaleCart();
                // initSale runs 200 ms after the cart is shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSale();
                    }
                }, 200L);
                break;
            case 111:
                initSale();
                showSaleInfo();
                break;
            case 112:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSale();
                    }
                }, 200L);
                break;
            case 113:
                onFullImpl();
                break;
            case 114:  //私聊
                // This payload is an object cast, not JSON. A null payload is ignored.
                ZGLTeacherListBean teacherBean = (ZGLTeacherListBean) messageEvent.getData();
                if (teacherBean != null) {
                    showPmView(true, teacherBean);
                }
                break;
            case 125:
                initSale();
                break;
            case 126:
                getSaleCouponRecvList();
                break;
            case 127:
                getSaleGoodsList();
                break;
            case 129://白板字体
                String fontPath = String.valueOf(messageEvent.getData());
                ZGLLogUtils.eas(TAG, "Event_Wb_Font_Path " + fontPath);
                mWbView.setFont(fontPath, "https://cdn.example/base/fzltthjw.ttf");
                break;
            case 130:
                wbCurDetail();
                break;
            case 131: //只看老师
                mLiveChatFragment.setTeacherOnly((Boolean) messageEvent.getData());
                break;
            case 132: //推广信息
                mPromoteView.addData(ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttOperationBean.class));
                break;
            case 133:
                mPromoteView.deleteData(ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttOperationBean.class));
                break;
            case 134:
                mPromoteView.updateData(ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttOperationBean.class));
                break;
            case 136:
            case 137: //当前房间的购物车
                ZGLMqttSaleCartBean saleCartBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttSaleCartBean.class);
                // Only the cart for the current room, with data present, is applied.
                if (saleCartBean != null && saleCartBean.getRoomId().equals(ZGLConstants.sCurRoomNum) && saleCartBean.getDataInfo() != null) {
                    mSaleAllView.listCloseEnable(saleCartBean.getDataInfo());
                }
                break;
            case 138: //促销参数
                ZGLMqttSalePromotionParams promotionParams = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), ZGLMqttSalePromotionParams.class);
                if (promotionParams != null) {
                    ZGLConstants.sPromotionParams = promotionParams.getDataInfo();
                }
                break;
            case 139: //连麦人数超限
                // A missing or unparseable count falls back to a generic message. The hands
                // buttons in both orientations are reset in every case.
                try {
                    o_2 jsonObject = ZGLParseUtils.parseObjectByGson(String.valueOf(messageEvent.getData()), o_2.class);
                    int count = jsonObject.s("count").e();
                    Toast.makeText(getActivity(), String.format("连麦人数不得超过%d个，请稍后重试", count), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "连麦人数已超过最大限制，请稍后重试", Toast.LENGTH_SHORT).show();
                } finally {
                    mInputBar.mHandsActionView.reset();
                    mPlayerLandView.mInputBar.mHandsActionView.reset();
                }
                break;
            case 140:
                // Skipped when the player or its media player does not exist yet.
                if (mZGLPlayerManager != null && mZGLPlayerManager.getMediaPlayer() != null) {
                    mZGLPlayerManager.getMediaPlayer().c0(true);
                }
                break;
            case 152: //显示广告
                // A null ad view is ignored.
                if (messageEvent.getData() == null) {
                    return;
                }
                ZGLAdManager.getInstance().setView((View) messageEvent.getData());
                // `!a == !b` is true exactly when a == b, so the ad is attached only when the
                // current orientation matches the ad's own fullscreen flag. For example, portrait
                // (false) with a non-fullscreen ad (false) goes to the portrait cover. On a
                // mismatch the view is stored in the manager but attached nowhere.
                if (!mIsFullScreen == !ZGLAdManager.getInstance().isFullScreen()) {
                    if (!mIsFullScreen) {
                        mCoverView.setAdView(ZGLAdManager.getInstance().getView());
                    } else {
                        mPlayerLandView.getCoverView().setAdView(ZGLAdManager.getInstance().getView());
                    }
                }
                break;
            case 153: //关闭广告
                // Only the cover for the current orientation is closed.
                if (!mIsFullScreen) {
                    mCoverView.setAdClose();
                } else {
                    mPlayerLandView.getCoverView().setAdClose();
                }
                break;
            default:
                break;
        }
    }
}

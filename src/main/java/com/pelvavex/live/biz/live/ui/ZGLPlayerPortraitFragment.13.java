package com.pelvavex.live.biz.live.ui;

import android.Manifest;
import android.content.pm.ActivityInfo;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLCallTurnBean;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLChatPmDetailView;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLPlayerBackChatView;
import com.pelvavex.live.view.ZGLPlayerCoverMiniView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;

import app.base.BaseFragment;
import permission.PermissionCallback;
import permission.PermissionHelper;
import util.AppUtils;
import util.EventBus2;
import util.EventMessage;

/**
 * 直播回放播放界面
 */
public class ZGLPlayerPortraitFragment extends BaseFragment
        implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {

    /**
     * Decides whether the mini cover behaves as live or as playback, and whether back in full
     * screen is handled here.
     */
    private ZGLEnumVideoType mLiveType;

    private ZGLPlayerManager mZGLPlayerManager;

    private ZGLPlayerCoverView mCoverView;

    private ZGLPlayerCoverMiniView mCoverMiniView;

    public ZGLChatPmDetailView mPmView;

    private ZGLPlayerLandView mPlayerLandView;

    /**
     * Static, so the flag is shared by every instance of this fragment and outlives any single
     * one.
     */
    public static boolean mIsFullScreen;

    private ZGLPlayerBackChatView mPlayerBackChatView;

    WhiteBoardView mWbView;

    private ZGLFloatView mFloatView;

    private boolean mCallStatusIsOn; //当前老师是否在连麦中

    private boolean mCallStatusIsSelf;//自己是否在连麦中

    private ZGLCallTurnBean mCallTurnBean;

    /**
     * Set to -1 on replay so the whiteboard starts over from the first entry.
     */
    private int mWbPlaybackCurIndex;

    /**
     * Badge count for tab 0; at zero or below the badge is hidden instead of shown.
     */
    private int mTipCountChat = 0;

    private SlidingTabLayout mTabLayout;

    public void initCall() {
        String[] permissionsArr = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        };
        // If permission is denied, nothing happens and no call is started.
        PermissionHelper.requestPermissions(permissionsArr).request(getActivity(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // Turn info is fetched once and cached. A null response leaves the cache empty, so
                // the next call fetches it again.
                if (mCallTurnBean == null) {
                    ZGLRetrofitManager.getInstance(getActivity())
                            .getCallTurnInfo()
                            .u(mc.a_2.b())
                            .m(wb.a_2.a())
                            .a(new ZGLProgressSubscriber<ZGLCallTurnBean>(getActivity()) {
                                @Override
                                public boolean onError(int code, String msg) {
                                    AppUtils.showToast(getActivity(), "连麦获取turn信息接口异常-" + msg);
                                    return true;
                                }

                                @Override
                                public void onResponse(ZGLCallTurnBean t) {
                                    if (t == null) {
                                        AppUtils.showToast(getActivity(), "连麦获取turn信息接口异常-空");
                                        return;
                                    }
                                    mCallTurnBean = t;
                                    initCallImpl(mCallTurnBean);
                                }
                            });
                } else {
                    initCallImpl(mCallTurnBean);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    public void initVideoMiniView() {
        // If either view is missing, both are rebuilt together so the mini view always belongs to
        // the current float view.
        if (mFloatView == null || mCoverMiniView == null) {
            // Built on the application object, not the activity.
            mFloatView = new ZGLFloatView(PelvavexLiveSDK.mApplication);
            mFloatView.getCoverView().setOnPlaybackListener(mPlaybackListener);
            mFloatView.getCoverView().showLoading(false);
            mCoverMiniView = mFloatView.getCoverView().getMiniView();
            mCoverMiniView.setTypeLive(mLiveType == ZGLEnumVideoType.LIVE);

            mCoverMiniView.setClickListener(new ZGLPlayerCoverMiniView.OnPlayerCoverMiniViewClickListener() {
                @Override
                public void onFull() {
                    onFullImpl();
                }

                @Override
                public void onClose() {
                    stopFloat();
                }

                /**
                 *小屏播放
                 */
                @Override
                public void onPlay() {
                    // Play state is mirrored on the mini, portrait and landscape covers so all
                    // three buttons agree.
                    mZGLPlayerManager.onResume();

                    if (mCoverMiniView != null) {
                        mCoverMiniView.setPlayEnabled(true);
                    }
                    mCoverView.setPlayEnabled(true);
                    mPlayerLandView.getCoverView().setPlayEnabled(true);

                }

                /**
                 *小屏暂停
                 */
                @Override
                public void onPause() {
                    mZGLPlayerManager.onPause();
                    if (mCoverMiniView != null) {
                        mCoverMiniView.setPlayEnabled(false);
                    }
                    mCoverView.setPlayEnabled(false);
                    mPlayerLandView.getCoverView().setPlayEnabled(false);

                }

                @Override
                public void onRePlay() {
                    //重置白板回放进度并清空白板
                    mWbPlaybackCurIndex = -1;
                    // The whiteboard is cleared and its index reset before the player restarts, so
                    // old strokes are not left over from the finished run.
                    mWbView.clearWhiteboardData();
                    //点击重新播放，应该从0开始播放
                    mZGLPlayerManager.onRePlay();
                    mCoverView.setPlayEnabled(true);
                    mPlayerLandView.getCoverView().setPlayEnabled(true);
                    //调用回放已结束方法
                    mCoverView.setIsFinished(false);
                    mPlayerLandView.getCoverView().setIsFinished(false);
                    if (mCoverMiniView != null) {
                        mCoverMiniView.setPlayEnabled(true);
                        mCoverMiniView.setIsFinished(false);
                    }
                    //重新回放时 隐藏最新公告消息
                    dismissNewAnnounce(true);
                    EventBus2.post(new EventMessage<>(64));
                }

                @Override
                public void onForward() {
                    // Only acts when the playback chat view exists. The same double-click guard is
                    // used for forward and rewind. At 60000 ms this passes 75000 and 90000.
                    if (mPlayerBackChatView != null && !ZGLUtils.isForwardDoubleClick()) {
                        mCoverView.setPipSeekBarTime(mCoverView.getSeekBarCurTime() + 15 * 1000L,
                                mCoverView.getSeekBarCurTime() + 30 * 1000L, mCoverView.getSeekBarTotalTime());
                    }
                }

                @Override
                public void onRewind() {
                    if (mPlayerBackChatView != null && !ZGLUtils.isForwardDoubleClick()) {
                        // At 60000 ms this passes 45000 and 60000.
                        mCoverView.setPipSeekBarTime(mCoverView.getSeekBarCurTime() - 15 * 1000L,
                                mCoverView.getSeekBarCurTime(), mCoverView.getSeekBarTotalTime());
                    }
                }
            });
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    public void minusTipViewChat() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        --mTipCountChat;
        // Also covers counts that have gone below zero after extra decrements.
        if (mTipCountChat <= 0) {
            hideTipViewChat();
        }else {
            mTabLayout.showMsg(0, mTipCountChat);
            mTabLayout.setMsgMargin(0, getLeftPadding(), 3f);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (dismissFeedbackFragment()) {
            return true;
        }
        if (dismissRateSpeedBottomSheetDialog()) {
            return true;
        }

        // In full screen, back is always consumed: first by closing the panel or keyboard,
        // otherwise by returning to portrait.
        if (mIsFullScreen && ZGLEnumVideoType.SC_PLAYBACK != mLiveType) {
            if (mPlayerLandView.hidePanelAndKeyboard()) {
                return true;
            }
            toggleFullScreen(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }

        if (mLiveType == ZGLEnumVideoType.LIVE && mPmView != null) {
            // A Y of 0 is taken to mean the private-message view is open.
            if (mPmView.getY() == 0) {
                showPmView(false, null);
                return true;
            }
        }

        if (hidePanelAndKeyboard()) {
            return true;
        }

        if (super.onBackPressed()) {
            return true;
        }
        // If the user is in a call, back only ends the call. A second press is needed to leave.
        if (mCallStatusIsOn && mCallStatusIsSelf) {
            onCallOver();
            return true;
        }

        // The player is released only when no earlier step consumed back.
        if (mZGLPlayerManager != null) {
            mZGLPlayerManager.onDestroy();
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // The fragment's own cleanup runs before the base view teardown.
        onDestroyed();
        super.onDestroyView();
    }
}

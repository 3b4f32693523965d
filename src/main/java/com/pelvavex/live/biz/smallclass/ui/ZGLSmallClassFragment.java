/*
 * Runs the landscape small-class room: it puts the call's audio/video streams into whichever of
 * three mode layouts is on screen and tracks the user's stage state. Call callbacks are posted to
 * the main handler, stored in mStreams and placed by placeStream. mStreamHolders records the view
 * each stream is drawn in, so detachStream can empty it again, and every mode change detaches
 * every stream and places each one anew. Event-bus messages drive joining, the stage, the mode,
 * the timers and the side panels, and init fires four HTTP requests for the starting state.
 */
package com.pelvavex.live.biz.smallclass.ui;

import android.Manifest;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.bean.ZGLEnumScMode;
import com.pelvavex.live.bean.ZGLEnumScStuState;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.bean.ZGLMqttOutBean;
import com.pelvavex.live.bean.ZGLMqttSCSetEquipBean;
import com.pelvavex.live.bean.ZGLMqttSCStageOnBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLSCCallBean;
import com.pelvavex.live.bean.ZGLSCEquipGetBean;
import com.pelvavex.live.bean.ZGLScCountDownBean;
import com.pelvavex.live.bean.ZGLScLeadlessStageInfoBean;
import com.pelvavex.live.bean.ZGLScModeHttpBean;
import com.pelvavex.live.bean.ZGLScStateHttpBean;
import com.pelvavex.live.bean.ZGLSmallClassMemberBean;
import com.pelvavex.live.bean.ZGLTeacherBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.file.ui.ZGLFileDetailActivity;
import com.pelvavex.live.biz.file.ui.ZGLLiveFileFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLNetworkChangeReceiver;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLPicLiveTimer;
import com.pelvavex.live.util.ZGLSignInUtils;
import com.pelvavex.live.util.ZGLSmallClassCallManager;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLEvaluateDialog;
import com.pelvavex.live.view.ZGLGiftWrapperView;
import com.pelvavex.live.view.ZGLInputView;
import com.pelvavex.live.view.ZGLLandBottomSheetDialog;
import com.pelvavex.live.view.ZGLSCActionView;
import com.pelvavex.live.view.ZGLSCCallView;
import com.pelvavex.live.view.ZGLSCFullCoverView;
import com.pelvavex.live.view.ZGLSCInputView;
import com.pelvavex.live.view.ZGLSCPPTView;
import com.pelvavex.live.view.ZGLScModeLeadCallView;
import com.pelvavex.live.view.ZGLScModeLeadView;
import com.pelvavex.live.view.ZGLScModeLeadlessCallView;
import com.pelvavex.live.view.ZGLScModeLeadlessView;
import com.pelvavex.live.view.ZGLScModeNormalView;
import com.pelvavex.live.view.ZGLScMoreView;
import com.pelvavex.live.view.ZGLSignInDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.RTCPeerConnection;
import org.webrtc.SurfaceViewRenderer;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import permission.PermissionCallback;
import permission.PermissionHelper;

import util.KeyboardUtils;

/**
 * 小班课: the small-class room that ZGLLiveActivity attaches (landscape) for SMALLCLASS.
 * <p>
 * It shows one of the three room modes (normal: teacher, courseware and students; lead: examiner
 * row, candidate and waiting list; leaderless: twelve seats), puts the audio/video streams of the
 * small-class call (ZGLSmallClassCallManager) into their places, drives the stage, microphone and
 * camera actions, the timers, and opens the chat, private-chat, member, file and more panels from
 * the bottom bar (ZGLSCInputView). Room events come over the event bus (ZGLConstants.EventCode).
 */
public class ZGLSmallClassFragment extends BaseFragment {

    private static final String TAG = ZGLSmallClassFragment.class.getSimpleName();

    /**
     * Panel tags let initPanels find the panels the child manager kept after recreation, so none
     * is added twice.
     */
    private static final String TAG_PANEL_CHAT = "sc_panel_chat";
    private static final String TAG_PANEL_PM = "sc_panel_pm";
    private static final String TAG_PANEL_MEMBER = "sc_panel_member";
    private static final String TAG_PANEL_MEMBER_LEAD = "sc_panel_member_lead";
    private static final String TAG_PANEL_FILE = "sc_panel_file";

    /**
     * Sent with the user's uuid in getStuState's request.
     */
    private static final String PLATFORM = "ZgLiveStudent";
    /**
     * Stream id used whenever a stream or unpub message has none; it is also the key suffix
     * streamKey falls back to.
     */
    private static final String MEDIA_CAMERA = "camera";
    private static final String MEDIA_WINDOW = "window";

    /**
     * Stage states of ZGLSCActionView: 1 on stage, 2 off stage, 3 going on stage.
     */
    private static final int STAGE_ON = 1;
    /**
     * STAGE_GOING is set only after permissions are granted in stageOn, or when rejoin puts an
     * on-stage user back; it arms mStageOnTimeout.
     */
    private static final int STAGE_OFF = 2;
    private static final int STAGE_GOING = 3;

    /**
     * How long a stage request may wait for the own stream before it counts as failed.
     */
    private static final long STAGE_ON_TIMEOUT = 15 * 1000L;

    /* 视图 */
    public ZGLScModeNormalView mModeNormalView;
    public ZGLScModeLeadView mModeLeadView;
    public ZGLScModeLeadlessView mModeLeadlessView;
    public ZGLSCFullCoverView mFullCoverView;
    public FrameLayout mContainerPanel;
    public LinearLayout mContainerInputFloat;
    public ZGLScMoreView mMoreView;
    public ImageView mIvMore;
    /**
     * Holds the students' call views in the normal mode; it lives inside the mode's ZGLSCStuView.
     */
    private LinearLayout mStuRow;

    /* 面板 */
    private ZGLSmallClassChatFragment mChatFragment;
    private ZGLSmallClassChatPmFragment mChatPmFragment;
    private ZGLSmallClassMemberFragment mMemberFragment;
    private ZGLSmallClassMemberLeadFragment mMemberLeadFragment;
    private Fragment mFileFragment;
    /**
     * The panel now shown in mContainerPanel, or null; togglePanel, the chat switch and the mode
     * change compare against it.
     */
    private Fragment mCurPanel;

    /* 状态 */
    private ZGLEnumScMode mScMode = ZGLEnumScMode.NORMAL;
    /**
     * Decides in the lead mode whether the own stream takes the candidate's big seat; any state
     * but Vice does.
     */
    private ZGLEnumScStuState mStuState = ZGLEnumScStuState.Listening;
    /**
     * One of the STAGE_ constants; change it only through setStageState so the timeout and every
     * action bar follow.
     */
    private int mStageState = STAGE_OFF;
    /**
     * stageOn refuses with a toast while this is false.
     */
    private boolean mIsAllowMic = true;
    /**
     * Set by join once smallClassJoin is called and cleared by rejoin; the channel-success event
     * joins only while it is false, and snapshots wait for it.
     */
    private boolean mIsJoined;
    /**
     * Kept even before joining, so join can start snapshots that were switched on earlier.
     */
    private boolean mIsPicLive;
    /**
     * Read from the arguments under "intent_pwd" and handed to the sign-in dialog.
     */
    private String mIntentPwd;
    private String mTeacherName;
    /**
     * The last countdown received; showMode applies it to both exam layouts again after a mode
     * change.
     */
    private ZGLScCountDownBean mCountDownBean;
    /**
     * The open courseware, or null when none is open; openCurFile uses it.
     */
    private ZGLLiveFileBean mCurFileBean;
    /**
     * True between the sign-in start and sign-in over events; the more view's sign-in button needs
     * it.
     */
    private boolean mSignInNow;

    /**
     * Every stream of the call, keyed by uid + "/" + stream id, in the order they came.
     */
    private final Map<String, ZGLSCCallBean> mStreams = new LinkedHashMap<>();
    /**
     * The call view each stream is drawn in right now.
     */
    private final Map<String, ZGLSCCallView> mStreamHolders = new HashMap<>();
    /**
     * Seat (wndindex) of each publishing user, from the call server's pub messages.
     */
    private final Map<String, Integer> mWndIndexes = new LinkedHashMap<>();

    /* 全屏 */
    private View mFullView;
    /**
     * Parent, child index and layout params of the view in full screen, so exitFull can put it
     * back where it was.
     */
    private ViewGroup mFullViewParent;
    private int mFullViewIndex;
    private ViewGroup.LayoutParams mFullViewParams;
    /**
     * Runs once on entering and once on leaving full screen, flipping the source view's full flag
     * each time.
     */
    private Runnable mFullResetState;

    /* 其他 */
    private ZGLInputView mBorrowedInputView;
    /**
     * Created by setPicLive on the first start after joining and reused afterwards.
     */
    private ZGLPicLiveTimer mPicLiveTimer;
    private ZGLNetworkChangeReceiver mNetworkChangeReceiver;
    private ZGLSignInDialogView mSignInDialog;
    private ZGLLandBottomSheetDialog mGiftDialog;
    /**
     * Main-thread handler: every call-manager callback is posted here before it touches views, and
     * it runs the stage timeout; onDestroyView clears it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires STAGE_ON_TIMEOUT after setStageState(STAGE_GOING). The own stream reaching addStream
     * calls onSelfStageOn, whose setStageState(STAGE_ON) removes this callback, so it only acts
     * when no own stream came; it then leaves the stage call and resets every action bar.
     */
    private final Runnable mStageOnTimeout = new Runnable() {
        @Override
        public void run() {
            if (mStageState == STAGE_GOING) {
                AppUtils.showToast(getActivity(), "上台失败，请稍后重试");
                ZGLSmallClassCallManager.getInstance(getActivity()).smallClassOff();
                setStageState(STAGE_OFF);
            }
        }
    };

    public static ZGLSmallClassFragment newInstance(Bundle args) {
        ZGLSmallClassFragment fragment = new ZGLSmallClassFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_smallclass;
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void init(View rootView) {
        // The password is optional; without arguments it stays null.
        if (getArguments() != null) {
            mIntentPwd = getArguments().getString("intent_pwd");
        }
        mModeNormalView = rootView.findViewById(R.id.sc_mode_normal);
        mModeLeadView = rootView.findViewById(R.id.sc_mode_lead);
        mModeLeadlessView = rootView.findViewById(R.id.sc_mode_leadless);
        mFullCoverView = rootView.findViewById(R.id.full_cover_view);
        mContainerPanel = rootView.findViewById(R.id.container_sc_panel);
        mContainerInputFloat = rootView.findViewById(R.id.container_input_float);
        mMoreView = rootView.findViewById(R.id.sc_more_view);
        mIvMore = rootView.findViewById(R.id.iv_more);

        // The student row is built in code so placeStream and detachStream can add and remove one
        // call view per student stream.
        mStuRow = new LinearLayout(getActivity());
        mStuRow.setOrientation(LinearLayout.HORIZONTAL);
        mModeNormalView.mStuView.addView(mStuRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // initCall only registers the call listener; the call itself is joined later by the
        // channel-success event.
        initModeViews();
        initPanels();
        initMoreView();
        initFullCover();
        initCall();
        // The receiver ends the call when the network goes; event 12 follows.
        mNetworkChangeReceiver = new ZGLNetworkChangeReceiver();
        // Registered here and unregistered in onDestroyView, so the two must stay paired.
        getActivity().registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The room starts in the normal layout with the stage off until getScMode's reply or a
        // mode event changes it.
        showMode(ZGLEnumScMode.NORMAL);
        setStageState(STAGE_OFF);

        // The four requests run in parallel; each reply is applied only if the view still exists.
        getScMode();
        getCountDown();
        getStuState();
        getEquipState();
    }

    // ==================================== 视图 ====================================

    private void initModeViews() {
        // One listener serves all three modes' action bars, so a tap in any mode acts the same
        // way.
        ZGLSCActionView.OnSmallClassActionClickListener actionListener = new ZGLSCActionView.OnSmallClassActionClickListener() {
            @Override
            public void onStage(boolean isOn) {
                // isOn is the stage state before the tap: on goes off, otherwise a stage request
                // starts.
                if (isOn) {
                    stageOff();
                } else {
                    stageOn();
                }
            }

            @Override
            public void onCamera(boolean isOpenCamera) {
                // isOpenCamera is the state before the tap, so permission is checked only when a
                // closed camera is to be opened; closing never needs it.
                if (!isOpenCamera && !PermissionHelper.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                    AppUtils.showToast(getActivity(), "请先开启摄像头权限");
                    return;
                }
                // Only the bar of the mode on screen gets setCameraState; the others just mirror
                // icon and state, so switching modes shows the same device state.
                for (ZGLSCActionView actionView : getActionViews()) {
                    if (actionView == getActionView()) {
                        actionView.setCameraState(!isOpenCamera);
                    } else {
                        actionView.setCameraStateResAndState(!isOpenCamera);
                    }
                }
            }

            @Override
            public void onConvert() {
                ZGLSmallClassCallManager.getInstance(getActivity()).switchCamera();
            }

            @Override
            public void onAudio(boolean isOpenAudio) {
                // Same rule as the camera: opening a closed microphone needs RECORD_AUDIO, closing
                // does not.
                if (!isOpenAudio && !PermissionHelper.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    AppUtils.showToast(getActivity(), "请先开启麦克风权限");
                    return;
                }
                for (ZGLSCActionView actionView : getActionViews()) {
                    if (actionView == getActionView()) {
                        actionView.setAudioState(!isOpenAudio);
                    } else {
                        actionView.setAudioStateResAndState(!isOpenAudio);
                    }
                }
            }
        };
        for (ZGLSCActionView actionView : getActionViews()) {
            actionView.setOnTeacherClickListener(actionListener);
        }

        for (ZGLSCInputView inputView : getSCInputViews()) {
            // Every bottom bar, the full cover's included, shows the gift menu only when the
            // shared gift flag is on.
            inputView.setMenuGiftShow(ZGLConstants.sGiftEnabled);
        }

        // teacher and courseware of the normal mode
        mModeNormalView.mTeacherView.setListener(new FullClickListener(mModeNormalView.mTeacherView.getCallView(), new Runnable() {
            @Override
            public void run() {
                mModeNormalView.mTeacherView.resetState();
            }
        }));
        mModeNormalView.mPptView.setListener(new FullClickListener(mModeNormalView.mPptView.getCallView(), new Runnable() {
            @Override
            public void run() {
                mModeNormalView.mPptView.resetState();
            }
        }));

        // The lead mode's six seats, teacher and candidate included, get the same full-screen
        // handling.
        for (final ZGLScModeLeadCallView callView : getLeadCallViews()) {
            // Every seat starts empty: no name bar, no volume.
            callView.showBottomInfo(false);
            callView.showVolumeView(false);
            callView.setListener(new FullClickListener(callView.getCallView(), new Runnable() {
                @Override
                public void run() {
                    callView.resetState();
                }
            }));
        }
        // Positions 1 to 12 are the ones getLeadlessCallView maps to seats; any other number has
        // no seat.
        for (int position = 1; position <= 12; position++) {
            final ZGLScModeLeadlessCallView callView = getLeadlessCallView(position);
            callView.showBottomInfo(false);
            callView.showVolumeView(false);
            callView.setListener(new FullClickListener(callView.getCallView(), new Runnable() {
                @Override
                public void run() {
                    callView.resetState();
                }
            }));
        }

        mModeLeadView.setListener(new ZGLScModeLeadView.OnLeadViewListener() {
            @Override
            public void onOpenFile() {
                // Both exam layouts open the current courseware the same way, through openCurFile.
                openCurFile();
            }

            @Override
            public void onOpenTest() {
                // The courseware is on screen: panels that would cover it close.
                hidePanel();
            }

            @Override
            public void onSingleClick() {
                hidePanel();
            }
        });
        mModeLeadlessView.setListener(new ZGLScModeLeadlessView.OnLeadViewListener() {
            @Override
            public void onSingleClick() {
                hidePanel();
            }

            @Override
            public void onOpenFile() {
                openCurFile();
            }

            @Override
            public void onOpenTest() {
                hidePanel();
            }
        });
    }

    /**
     * Single taps close the open panel (or toggle the bars in full screen); the full button and
     * double taps move the tapped call view to full screen and back.
     */
    private class FullClickListener implements ZGLSCPPTView.OnSmallClassTeacherClickListener {
        /**
         * The view moved into the full cover; it is not necessarily the seat view that received
         * the tap.
         */
        private final View mCallView;
        private final Runnable mResetState;

        FullClickListener(View callView, Runnable resetState) {
            mCallView = callView;
            mResetState = resetState;
        }

        @Override
        public void onSingleClick() {
            // While a view is full screen, a single tap toggles the cover's title bar instead of
            // closing panels.
            if (mFullView != null) {
                mFullCoverView.toggleTitleCover();
            } else {
                hidePanel();
            }
        }

        @Override
        public void onFull(boolean isFullNow) {
            // isFullNow is the state before the tap: a full view goes back, any other view goes
            // full.
            if (isFullNow) {
                exitFull();
            } else {
                enterFull(mCallView, mResetState);
            }
        }
    }

    private void initFullCover() {
        // The cover stays hidden until enterFull or the network-off event shows it.
        mFullCoverView.setVisibility(View.GONE);
        mFullCoverView.setOnCoverClickListener(new ZGLSCFullCoverView.OnSmallClassCoverClickListener() {
            @Override
            public void onDisfull() {
                exitFull();
            }

            @Override
            public void onEvaluate() {
                ZGLEvaluateDialog.showDialog(getActivity(), null, null);
            }

            @Override
            public void onToggleTitleCover(boolean isShow) {
            }

            // Both the error cover's reload and the resume action start the call again from
            // scratch.
            @Override
            public void onReload() {
                rejoin();
            }

            @Override
            public void onResume() {
                rejoin();
            }
        });
        // The title bar's back button leaves full screen like the system back in onBackPressed.
        mFullCoverView.getTitleView().setOnBackClickListener(new com.quanoto.titleview.TitleView.OnTitleClickListener() {
            @Override
            public void onClick() {
                exitFull();
            }
        });
    }

    /**
     * Moves callView into the full-screen cover; resetState flips the source view's full flag.
     */
    private void enterFull(View callView, Runnable resetState) {
        // Only one view can be full at a time, so an earlier one is put back first.
        if (mFullView != null) {
            exitFull();
        }
        hidePanel();
        mFullView = callView;
        // The index is -1 when the view has no parent; exitFull then appends it at the end
        // instead.
        mFullViewParent = (ViewGroup) callView.getParent();
        mFullViewIndex = mFullViewParent == null ? -1 : mFullViewParent.indexOfChild(callView);
        mFullViewParams = callView.getLayoutParams();
        mFullResetState = resetState;
        mFullCoverView.setVisibility(View.VISIBLE);
        mFullCoverView.showFullCover(callView);
        mIvMore.setVisibility(View.GONE);
        // The reset runs after the view has been handed to the cover, so the source view's flag
        // now reads full.
        if (resetState != null) {
            resetState.run();
        }
    }

    private void exitFull() {
        if (mFullView == null) {
            // Even with nothing full, the cover is hidden; this also removes the error cover the
            // network-off event shows, which rejoin depends on.
            mFullCoverView.setVisibility(View.GONE);
            return;
        }
        View callView = mFullView;
        // The view must leave the cover first, since a view can only have one parent and addView
        // would otherwise throw.
        if (callView.getParent() != null) {
            ((ViewGroup) callView.getParent()).removeView(callView);
        }
        if (mFullViewParent != null) {
            // The saved index is only valid if the parent still has enough children: index 3 with
            // only 2 children left is out of range, so the view is appended at the end.
            if (mFullViewIndex >= 0 && mFullViewIndex <= mFullViewParent.getChildCount()) {
                mFullViewParent.addView(callView, mFullViewIndex, mFullViewParams);
            } else {
                mFullViewParent.addView(callView, mFullViewParams);
            }
        }
        if (mFullResetState != null) {
            mFullResetState.run();
        }
        // Index and params stay behind but are overwritten by the next enterFull before they are
        // read.
        mFullView = null;
        mFullViewParent = null;
        mFullResetState = null;
        mFullCoverView.setVisibility(View.GONE);
        mIvMore.setVisibility(View.VISIBLE);
    }

    private void initMoreView() {
        mMoreView.setVisibility(View.GONE);
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed before hidePanel, which hides the more view; so a visible more view
                // closes and a hidden one opens.
                boolean isShow = mMoreView.getVisibility() != View.VISIBLE;
                hidePanel();
                mMoreView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
        mMoreView.setListener(new ZGLScMoreView.OnSwitchClickListener() {
            @Override
            public void onSwitchChat(boolean isOpen) {
                // The switch keeps the chat panel open beside the stage.
                if (isOpen) {
                    // Opening goes through showPanel, so the chat replaces whichever panel was
                    // open; closing acts only if the chat is the one shown.
                    showPanel(mChatFragment);
                } else if (mCurPanel == mChatFragment) {
                    hidePanel();
                }
            }

            @Override
            public void onSignIn() {
                mMoreView.setVisibility(View.GONE);
                // The menu closes first; sign-in only proceeds while a sign-in is running.
                if (!mSignInNow) {
                    AppUtils.showToast(getActivity(), "签到未开启");
                    return;
                }
                checkSignIn();
            }
        });
    }

    // ==================================== 面板 ====================================

    private void initPanels() {
        // Both side containers start hidden; showPanel and showInputFloat are the only code that
        // shows them.
        mContainerPanel.setVisibility(View.GONE);
        mContainerInputFloat.setVisibility(View.GONE);
        ZGLSmallClassChatFragment.OnEmptyViewClickListener closeListener = new ZGLSmallClassChatFragment.OnEmptyViewClickListener() {
            @Override
            public void onEmptyClick() {
                hidePanel();
            }
        };

        Fragment chat = getChildFragmentManager().findFragmentByTag(TAG_PANEL_CHAT);
        Fragment pm = getChildFragmentManager().findFragmentByTag(TAG_PANEL_PM);
        Fragment member = getChildFragmentManager().findFragmentByTag(TAG_PANEL_MEMBER);
        Fragment memberLead = getChildFragmentManager().findFragmentByTag(TAG_PANEL_MEMBER_LEAD);
        Fragment file = getChildFragmentManager().findFragmentByTag(TAG_PANEL_FILE);
        // Only the chat panel receives this fragment's arguments, which it passes on to its chat
        // list.
        mChatFragment = chat instanceof ZGLSmallClassChatFragment ? (ZGLSmallClassChatFragment) chat : ZGLSmallClassChatFragment.newInstance(getArguments());
        mChatPmFragment = pm instanceof ZGLSmallClassChatPmFragment ? (ZGLSmallClassChatPmFragment) pm : ZGLSmallClassChatPmFragment.newInstance();
        mMemberFragment = member instanceof ZGLSmallClassMemberFragment ? (ZGLSmallClassMemberFragment) member : ZGLSmallClassMemberFragment.newInstance();
        mMemberLeadFragment = memberLead instanceof ZGLSmallClassMemberLeadFragment ? (ZGLSmallClassMemberLeadFragment) memberLead : ZGLSmallClassMemberLeadFragment.newInstance();
        // The file panel is only known as a Fragment, so no listener is set on it and its type is
        // not checked.
        mFileFragment = file != null ? file : ZGLLiveFileFragment.newInstance();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        addHidden(transaction, chat, mChatFragment, TAG_PANEL_CHAT);
        addHidden(transaction, pm, mChatPmFragment, TAG_PANEL_PM);
        addHidden(transaction, member, mMemberFragment, TAG_PANEL_MEMBER);
        addHidden(transaction, memberLead, mMemberLeadFragment, TAG_PANEL_MEMBER_LEAD);
        addHidden(transaction, file, mFileFragment, TAG_PANEL_FILE);
        // The panels' views are made now so the chat keeps its history and counts while closed.
        transaction.commitNowAllowingStateLoss();

        // The same listener closes any of the four panels when its see-through strip is tapped;
        // the file panel has no strip listener.
        mChatFragment.setOnEmptyViewClickListener(closeListener);
        mChatPmFragment.setOnEmptyViewClickListener(closeListener);
        mMemberFragment.setOnEmptyViewClickListener(closeListener);
        mMemberLeadFragment.setOnEmptyViewClickListener(closeListener);
    }

    private void addHidden(FragmentTransaction transaction, Fragment added, Fragment fragment, String tag) {
        // A panel the manager already holds is not added again, but every panel, new or kept,
        // starts hidden.
        if (added == null) {
            transaction.add(R.id.container_sc_panel, fragment, tag);
        }
        transaction.hide(fragment);
    }

    /**
     * Shows panel in the side container, hiding the one open before. Showing the open panel
     * again closes it.
     */
    private void togglePanel(Fragment panel) {
        // The panel is only treated as open when it is current and the container is visible.
        if (mCurPanel == panel && mContainerPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            showPanel(panel);
        }
    }

    private void showPanel(Fragment panel) {
        // Without this fragment attached there is no child manager to commit to, so the call does
        // nothing.
        if (panel == null || !isAdded()) {
            return;
        }
        // A lent input view goes back to the chat before any panel opens.
        returnInputView();
        mMoreView.setVisibility(View.GONE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Only the previous panel is hidden; showing the current panel again just keeps it shown.
        if (mCurPanel != null && mCurPanel != panel) {
            transaction.hide(mCurPanel);
        }
        // Committed synchronously, so mCurPanel and the container agree with the fragments right
        // away, even after state was saved.
        transaction.show(panel).commitNowAllowingStateLoss();
        mCurPanel = panel;
        mContainerPanel.setVisibility(View.VISIBLE);
        // Opening the chat counts as reading it, so every bottom bar's unread dot goes off.
        if (panel == mChatFragment) {
            showUnreadSpot(false);
        }
    }

    private void hidePanel() {
        // Closing a panel also returns a lent input view, closes the more menu and hides the
        // keyboard, whether or not a panel was open.
        returnInputView();
        mMoreView.setVisibility(View.GONE);
        if (mCurPanel != null && isAdded()) {
            getChildFragmentManager().beginTransaction().hide(mCurPanel).commitNowAllowingStateLoss();
        }
        mCurPanel = null;
        mContainerPanel.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Used by the chat event to decide whether a new message needs the unread dot.
     */
    private boolean isPanelShowing(Fragment panel) {
        return mCurPanel == panel && mContainerPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * 聊天输入浮层: lends the chat's input view to the stage so a message can be typed without
     * opening the chat panel.
     */
    private void showInputFloat() {
        ZGLScChatImplFragment chatImpl = mChatFragment.getChatImplFragment();
        // Without a chat list or before it has made its input view, the tap does nothing.
        if (chatImpl == null || chatImpl.getInputView() == null) {
            return;
        }
        // An open panel is closed first, which also returns any earlier loan.
        if (mCurPanel != null) {
            hidePanel();
        }
        ZGLInputView inputView = chatImpl.getInputView();
        // The view is moved only if it is not already in the float container: it is taken out of
        // its current parent and restyled for the stage.
        if (inputView.getParent() != mContainerInputFloat) {
            if (inputView.getParent() != null) {
                ((ViewGroup) inputView.getParent()).removeView(inputView);
            }
            inputView.setSmallClass();
            inputView.setBackgroundResource(R.color.color_303030);
            mContainerInputFloat.addView(inputView);
        }
        // Remembered so returnInputView, onBackPressed and getInputView know a loan is active.
        mBorrowedInputView = inputView;
        mContainerInputFloat.setVisibility(View.VISIBLE);
        inputView.getEditText().requestFocus();
        KeyboardUtils.showKeyboard(getActivity(), inputView.getEditText());
    }

    /**
     * Gives a lent input view back to the chat (the chat list puts it back into its own panel).
     */
    private void returnInputView() {
        if (mBorrowedInputView == null) {
            return;
        }
        // The chat list takes the view back in its onInvisible, and only once it has its own view.
        ZGLScChatImplFragment chatImpl = mChatFragment.getChatImplFragment();
        if (chatImpl != null && chatImpl.getView() != null) {
            chatImpl.onInvisible();
        }
        // The loan is cleared and the float hidden even when the chat list could not take the view
        // back.
        mBorrowedInputView = null;
        mContainerInputFloat.setVisibility(View.GONE);
    }

    /**
     * The input view lent to the stage, or null while every input view sits in its own panel.
     */
    public ZGLInputView getInputView() {
        return mBorrowedInputView;
    }

    /**
     * All four bottom bars, the full cover's included, carry the same dot.
     */
    private void showUnreadSpot(boolean isShow) {
        for (ZGLSCInputView inputView : getSCInputViews()) {
            inputView.mUnreadSpot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showGiftView() {
        // The gift dialog is built once and reused; its close button only dismisses it.
        if (mGiftDialog == null) {
            ZGLGiftWrapperView giftView = new ZGLGiftWrapperView(getActivity());
            giftView.setOnGiftViewClickListener(new ZGLGiftWrapperView.OnGiftViewClickListener() {
                @Override
                public void onClose() {
                    if (mGiftDialog != null) {
                        mGiftDialog.dismiss();
                    }
                }
            });
            mGiftDialog = new ZGLLandBottomSheetDialog(getActivity(), giftView);
            mGiftDialog.setContentView(giftView);
        }
        // The dialog is shown only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mGiftDialog.show();
        }
    }

    private void openCurFile() {
        // Courseware without an image counts as none and only shows a toast.
        if (mCurFileBean == null || StringUtils.isEmpty(mCurFileBean.img)) {
            AppUtils.showToast(getActivity(), "暂无课件");
            return;
        }
        ZGLFileDetailActivity.open(getActivity(), mCurFileBean);
    }

    // ==================================== 模式 ====================================

    private void showMode(ZGLEnumScMode mode) {
        // A missing or unknown mode falls back to normal.
        if (mode == null) {
            mode = ZGLEnumScMode.NORMAL;
        }
        // Taken before mScMode is overwritten; only a real mode change moves the member panel
        // below.
        boolean isChanged = mode != mScMode;
        // The full view belongs to the old layout, so it goes back before that layout is hidden.
        exitFull();
        // The streams leave the old mode's views before the new mode lays them out again.
        detachStreams();
        mScMode = mode;
        // The mode is also published in a shared static for other classes.
        ZGLConstants.sCurMode = mode;
        mModeNormalView.setVisibility(mode == ZGLEnumScMode.NORMAL ? View.VISIBLE : View.GONE);
        mModeLeadView.setVisibility(mode == ZGLEnumScMode.LEAD ? View.VISIBLE : View.GONE);
        mModeLeadlessView.setVisibility(mode == ZGLEnumScMode.LEADLESS ? View.VISIBLE : View.GONE);
        // mStreams keeps arrival order, so earlier streams take earlier free seats: in the lead
        // mode, two non-candidate students in that order get examiner seats 1 and 2.
        for (ZGLSCCallBean bean : mStreams.values()) {
            placeStream(bean);
        }
        // Both exam layouts get the state and countdown again, whichever mode is on screen.
        mModeLeadView.setStuState(mStuState);
        mModeLeadlessView.setStuState(mStuState);
        mModeLeadView.setCountDown(mCountDownBean);
        mModeLeadlessView.setCountDown(mCountDownBean);
        if (mode == ZGLEnumScMode.LEAD) {
            // The waiting list is fetched again on every lead layout, including re-layouts caused
            // by state or name changes.
            getWaitingList();
        }
        // The member panel follows the mode.
        if (isChanged && (mCurPanel == mMemberFragment || mCurPanel == mMemberLeadFragment)) {
            // An open member panel is swapped for the one the new mode uses.
            showPanel(mode == ZGLEnumScMode.LEAD ? mMemberLeadFragment : mMemberFragment);
        }
    }

    private void applyModeBean(ZGLScModeHttpBean bean) {
        if (bean == null) {
            return;
        }
        // Mode first, so the stage rule and snapshots apply to the action bars of the new layout.
        showMode(bean.getModeEnum());
        setAllowMic(bean.isAllowMic());
        setPicLive(bean.isEnablePicLive());
    }

    private void setAllowMic(boolean isAllowMic) {
        mIsAllowMic = isAllowMic;
        // All three modes' action bars follow, so a mode switch keeps the same rule.
        for (ZGLSCActionView actionView : getActionViews()) {
            actionView.setAllowMic(isAllowMic);
        }
    }

    private void setPicLive(boolean isEnable) {
        // The flag is kept even when the start is put off; join starts snapshots later if it is
        // still set.
        mIsPicLive = isEnable;
        if (isEnable) {
            // Snapshots come from the call's factory: they start once the call is joined.
            if (!mIsJoined) {
                return;
            }
            if (mPicLiveTimer == null) {
                // Created lazily on the first start after joining, then reused.
                mPicLiveTimer = new ZGLPicLiveTimer(getActivity());
            }
            mPicLiveTimer.startTimer();
        } else if (mPicLiveTimer != null) {
            mPicLiveTimer.stopTimer();
        }
    }

    private void setStuState(ZGLEnumScStuState state) {
        // A null state is ignored and the previous state stays.
        if (state == null) {
            return;
        }
        mStuState = state;
        mModeLeadView.setStuState(state);
        mModeLeadlessView.setStuState(state);
        // The candidate's seat changes with the state, so the lead mode lays out again.
        if (mScMode == ZGLEnumScMode.LEAD) {
            // Only the lead mode lays out again; the other modes only forward the state.
            showMode(mScMode);
        }
    }

    private void setCountDown(ZGLScCountDownBean bean) {
        // A null countdown leaves the previous one in place.
        if (bean == null) {
            return;
        }
        mCountDownBean = bean;
        mModeLeadView.setCountDown(bean);
        mModeLeadlessView.setCountDown(bean);
    }

    private void setStageState(int state) {
        mStageState = state;
        // Any state change cancels a pending timeout; only STAGE_GOING arms a new one. Going at 0
        // s with the own stream at 3 s cancels it; with no stream the timeout fires at 15 s.
        mHandler.removeCallbacks(mStageOnTimeout);
        if (state == STAGE_GOING) {
            mHandler.postDelayed(mStageOnTimeout, STAGE_ON_TIMEOUT);
        }
        for (ZGLSCActionView actionView : getActionViews()) {
            // Every mode's action bar shows the same stage state.
            actionView.setStageState(state);
        }
    }

    // ==================================== 上下台 ====================================

    private void stageOn() {
        if (!mIsAllowMic) {
            AppUtils.showToast(getActivity(), "老师暂未开启上台");
            return;
        }
        // The permission request needs the activity.
        if (getActivity() == null) {
            return;
        }
        // Both permissions are asked together; the stage request is sent only when both are
        // granted.
        PermissionHelper.permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .request(getActivity(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        setStageState(STAGE_GOING);
                        ZGLSmallClassCallManager.getInstance(getActivity()).smallClassOn();
                    }

                    @Override
                    public void onDenied() {
                        AppUtils.showToast(getActivity(), "上台需要麦克风和摄像头权限");
                    }
                });
    }

    private void stageOff() {
        // The call is left before the local state changes; null as stream id removes every own
        // stream, camera and window alike.
        ZGLSmallClassCallManager.getInstance(getActivity()).smallClassOff();
        setStageState(STAGE_OFF);
        String selfId = ZGLUtils.getSelfIdWrapper(getActivity());
        removeStreams(selfId, null);
        // Other parts of the room hear of the own stage end through the same event type the unpub
        // messages use, with seat -1.
        postStageEvent(ZGLConstants.EventCode.Event_SmallClass_Call_Off, selfId, -1);
    }

    /**
     * The own stream came: the user is on stage and reports the devices the permissions allow.
     */
    private void onSelfStageOn() {
        // Each own stream arriving calls this; only the first one in a stage changes state and
        // checks devices.
        if (mStageState == STAGE_ON) {
            return;
        }
        setStageState(STAGE_ON);
        // The bar of the mode on screen checks the device permissions; the result is mirrored to
        // the other bars.
        getActionView().checkPermission(new ZGLSCActionView.OnActionViewPermissionCallback() {
            @Override
            public void callback(com.pelvavex.live.bean.ZGLSmallClassEquipPostBean equipPostBean) {
                // The other modes' buttons show the same devices.
                for (ZGLSCActionView actionView : getActionViews()) {
                    if (actionView != getActionView()) {
                        actionView.setAudioStateResAndState(equipPostBean.isMicrophoneEnabled());
                        actionView.setCameraStateResAndState(equipPostBean.isCameraEnabled());
                    }
                }
            }
        });
    }

    private void postStageEvent(int code, String uid, int wndindex) {
        ZGLScLeadlessStageInfoBean infoBean = new ZGLScLeadlessStageInfoBean();
        infoBean.uidWrapper = uid;
        infoBean.wndindex = wndindex;
        // The event carries the bean as JSON, which the member lists read.
        EventBus2.post(new EventMessage<>(code, ZGLParseUtils.parseToJson(infoBean)));
    }

    /**
     * One entry per seated user in the order their pub messages came; the member panel reads this
     * list when it opens.
     */
    private List<ZGLScLeadlessStageInfoBean> getStageList() {
        List<ZGLScLeadlessStageInfoBean> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : mWndIndexes.entrySet()) {
            ZGLScLeadlessStageInfoBean infoBean = new ZGLScLeadlessStageInfoBean();
            infoBean.uidWrapper = entry.getKey();
            infoBean.wndindex = entry.getValue();
            list.add(infoBean);
        }
        return list;
    }

    // ==================================== 连麦 ====================================

    private void initCall() {
        ZGLSmallClassCallManager callManager = ZGLSmallClassCallManager.getInstance(getActivity());
        // The room number may not be known yet; the room-info event sets it later.
        if (!StringUtils.isEmpty(ZGLConstants.sCurRoomNum)) {
            callManager.setRoomNum(ZGLConstants.sCurRoomNum);
        }
        // Every callback is posted to mHandler so all stream and view work happens on the main
        // thread.
        callManager.setOnCallConnectionListener(new ZGLSmallClassCallManager.OnCallConnectionListener() {
            @Override
            public void onRemoteView(final SurfaceViewRenderer localRender, final String peerId, final String streamId, final RTCPeerConnection.ClientType type) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stream without an id counts as the camera stream, matching streamKey.
                        addStream(new ZGLSCCallBean(peerId, localRender, StringUtils.isEmpty(streamId) ? MEDIA_CAMERA : streamId, type));
                    }
                });
            }

            @Override
            public void onState(final PeerConnection.IceConnectionState iceConnectionState, final String peerId, final String streamId, final RTCPeerConnection.ClientType type) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStreamState(iceConnectionState, peerId, streamId, type);
                    }
                });
            }

            @Override
            public void onRuntimeError() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(getActivity(), "音视频异常，正在重新连接");
                        // A runtime error starts the whole call again, not only the failed stream.
                        rejoin();
                    }
                });
            }

            @Override
            public void onStreamVolume(final String userId, RTCPeerConnection.ClientType clientType, final int volume) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setStreamVolume(userId, volume);
                    }
                });
            }

            @Override
            public void onMobile() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(getActivity(), "当前使用移动网络，请注意流量消耗");
                        // The manager is told the prompt has been shown.
                        ZGLSmallClassCallManager.getInstance(getActivity()).setHasMobilePrompted(true);
                    }
                });
            }
        });
    }

    /**
     * Joins the call once the realtime channel is up (the call's signalling goes over it).
     */
    private void join() {
        // Without a room number nothing is joined and mIsJoined stays false, so a later
        // channel-success event tries again.
        if (StringUtils.isEmpty(ZGLConstants.sCurRoomNum)) {
            return;
        }
        ZGLSmallClassCallManager callManager = ZGLSmallClassCallManager.getInstance(getActivity());
        callManager.setRoomNum(ZGLConstants.sCurRoomNum);
        // The manager is initialised only when it has no channel yet.
        if (callManager.getChannel() == null) {
            callManager.init();
        }
        callManager.smallClassJoin();
        mIsJoined = true;
        // Snapshots asked for before the join start now.
        if (mIsPicLive && mPicLiveTimer == null) {
            setPicLive(true);
        }
    }

    /**
     * Starts the call again from a clean state; a user on stage goes back on stage.
     */
    private void rejoin() {
        // Closes the full cover, and with it the network error layer.
        exitFull();
        // A pending stage request counts as on stage, so it is sent again after the new join.
        boolean wasOnStage = mStageState == STAGE_ON || mStageState == STAGE_GOING;
        // Streams are detached before the call ends, so no view keeps a renderer of the old call.
        clearStreams();
        ZGLSmallClassCallManager.getInstance(getActivity()).callOver();
        setStageState(STAGE_OFF);
        mIsJoined = false;
        join();
        // The stage request is repeated only if join got a room number.
        if (wasOnStage && mIsJoined) {
            setStageState(STAGE_GOING);
            ZGLSmallClassCallManager.getInstance(getActivity()).smallClassOn();
        }
    }

    private void addStream(ZGLSCCallBean bean) {
        // A stream without a user or arriving after the view is gone is dropped.
        if (bean == null || StringUtils.isEmpty(bean.callUuid) || getView() == null) {
            return;
        }
        String key = streamKey(bean.callUuid, bean.mediaType);
        ZGLSCCallBean old = mStreams.get(key);
        // The same user and stream id again replaces the old entry: its view is emptied before the
        // new renderer is placed.
        if (old != null) {
            detachStream(key);
        }
        bean.callName = findName(bean);
        mStreams.put(key, bean);
        placeStream(bean);
        // The own stream arriving is what completes a stage request and cancels its timeout.
        if (bean.isSelf(getActivity())) {
            onSelfStageOn();
        }
    }

    private void onStreamState(PeerConnection.IceConnectionState state, String peerId, String streamId, RTCPeerConnection.ClientType type) {
        if (state == null || StringUtils.isEmpty(peerId)) {
            return;
        }
        ZGLLogUtils.eas(TAG, "stream state " + state.name() + ", " + peerId + ", " + streamId);
        // Only FAILED and CLOSED act; other ICE states are just logged.
        if (state == PeerConnection.IceConnectionState.FAILED) {
            if (ZGLUtils.isSelfWrapper(getActivity(), peerId)) {
                // The own push broke: off stage; the user can go on stage again.
                removeStreams(peerId, null);
                setStageState(STAGE_OFF);
                AppUtils.showToast(getActivity(), "上台连接中断，请重新上台");
            } else {
                // A broken remote stream is pulled again instead of being removed.
                ZGLSmallClassCallManager.getInstance(getActivity()).rePull(peerId, streamId, type);
            }
        } else if (state == PeerConnection.IceConnectionState.CLOSED) {
            // A closed connection removes only that stream, or every stream of the user when no
            // stream id came.
            removeStreams(peerId, streamId);
        }
    }

    private void setStreamVolume(String uid, int volume) {
        // The leaderless mode finds the seat by the user's wndindex; the lead mode finds it by the
        // view holding the user's camera stream. Volume in the normal mode, or for a user without
        // a seat, is dropped.
        Integer wndindex = mWndIndexes.get(uid);
        if (mScMode == ZGLEnumScMode.LEADLESS && wndindex != null) {
            mModeLeadlessView.setStreamVolume(wndindex, volume);
        } else if (mScMode == ZGLEnumScMode.LEAD) {
            ZGLSCCallView holder = mStreamHolders.get(streamKey(uid, MEDIA_CAMERA));
            if (holder == null) {
                return;
            }
            // Each lead seat maps to a fixed index of ZGLScModeLeadView's setStreamVolume; these
            // indexes do not follow the field names.
            if (holder == mModeLeadView.mLeadCallViewStu.getCallView()) {
                mModeLeadView.setStreamVolume(5, volume);
            } else if (holder == mModeLeadView.mLeadCallView1.getCallView()) {
                mModeLeadView.setStreamVolume(1, volume);
            } else if (holder == mModeLeadView.mLeadCallView2.getCallView()) {
                mModeLeadView.setStreamVolume(0, volume);
            } else if (holder == mModeLeadView.mLeadCallView3.getCallView()) {
                mModeLeadView.setStreamVolume(2, volume);
            } else if (holder == mModeLeadView.mLeadCallView0.getCallView()) {
                mModeLeadView.setStreamVolume(3, volume);
            } else if (holder == mModeLeadView.mLeadCallView4.getCallView()) {
                mModeLeadView.setStreamVolume(4, volume);
            }
        }
    }

    /**
     * An empty stream id falls back to camera: ("u1", "") gives "u1/camera", ("u1", "window")
     * gives "u1/window".
     */
    private static String streamKey(String uid, String streamId) {
        return uid + "/" + (StringUtils.isEmpty(streamId) ? MEDIA_CAMERA : streamId);
    }

    /**
     * Own stream: the user name, or "我" without user info. Teacher: mTeacherName, null until
     * getTeacherInfo answers. Anyone else keeps the bean's own name.
     */
    private String findName(ZGLSCCallBean bean) {
        if (bean.isSelf(getActivity())) {
            return ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()) == null ? "我"
                    : ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).userName;
        }
        if (bean.clientType == RTCPeerConnection.ClientType.CLIENT_TEACHER) {
            return mTeacherName;
        }
        return bean.callName;
    }

    /**
     * Puts a stream into the view its kind and the current mode give it.
     */
    private void placeStream(ZGLSCCallBean bean) {
        // Normal mode: teacher and courseware have fixed views; every student gets a new view in
        // the row.
        String key = streamKey(bean.callUuid, bean.mediaType);
        ZGLSCCallView holder = null;
        if (mScMode == ZGLEnumScMode.NORMAL) {
            if (bean.isTeacher()) {
                holder = mModeNormalView.mTeacherView.getCallView();
                mModeNormalView.mTeacherView.setName(mTeacherName);
            } else if (bean.isPPT()) {
                holder = mModeNormalView.mPptView.getCallView();
                mModeNormalView.mPptView.showBottomInfo(true);
            } else if (bean.isStu()) {
                holder = new ZGLSCCallView(getActivity());
                int height = mModeNormalView.mStuView.getHeight();
                // The width is 1.3 times the row's height, or 130 dp before the row is measured: a
                // 100 px high row gives 130 px wide views.
                int width = height > 0 ? (int) (height * 1.3) : AppUtils.dp2px(getActivity(), 130);
                mStuRow.addView(holder, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (mScMode == ZGLEnumScMode.LEAD) {
            // Lead mode: the teacher always takes seat 0.
            ZGLScModeLeadCallView seat = null;
            if (bean.isTeacher()) {
                seat = mModeLeadView.mLeadCallView0;
                seat.setName(bean.getCallNameByPosition(0, false));
            } else if (bean.isStu()) {
                // The candidate (the own stream while doing the exam) sits in the big seat, the
                // others in the examiners' row.
                boolean isCandidate = bean.isSelf(getActivity()) ? mStuState != ZGLEnumScStuState.Vice
                        : !isViceExaminer(bean.callUuid);
                // A second candidate, once the big seat is taken, falls through to the examiner
                // row.
                if (isCandidate && !mModeLeadView.mLeadCallViewStu.isCallingNow()) {
                    seat = mModeLeadView.mLeadCallViewStu;
                    seat.setName(bean.getCallName());
                } else {
                    ZGLScModeLeadCallView[] row = {mModeLeadView.mLeadCallView1, mModeLeadView.mLeadCallView2,
                            mModeLeadView.mLeadCallView3, mModeLeadView.mLeadCallView4};
                    // The first free examiner seat is taken and named by its position 1 to 4; when
                    // all four are busy no seat is found and the stream stays unplaced.
                    for (int i = 0; i < row.length; i++) {
                        if (!row[i].isCallingNow()) {
                            seat = row[i];
                            seat.setName(bean.getCallNameByPosition(i + 1, false));
                            break;
                        }
                    }
                }
            }
            if (seat != null) {
                seat.showVolumeView(true);
                holder = seat.getCallView();
            }
        } else if (mScMode == ZGLEnumScMode.LEADLESS) {
            // Leaderless mode: only student streams get seats; teacher and courseware stay
            // unplaced.
            if (bean.isStu()) {
                ZGLScModeLeadlessCallView seat = null;
                Integer wndindex = mWndIndexes.get(bean.callUuid);
                // The seat from the user's pub message is used if it exists and is free; a seat
                // outside 1 to 12 or a taken one falls back to the first free seat, e.g. wndindex
                // 5 busy gives seat 1 if that is free.
                if (wndindex != null && getLeadlessCallView(wndindex) != null && !getLeadlessCallView(wndindex).isCallingNow()) {
                    seat = getLeadlessCallView(wndindex);
                } else {
                    for (int position = 1; position <= 12; position++) {
                        if (!getLeadlessCallView(position).isCallingNow()) {
                            seat = getLeadlessCallView(position);
                            break;
                        }
                    }
                }
                if (seat != null) {
                    seat.setName(bean.getCallName());
                    seat.showVolumeView(true);
                    holder = seat.getCallView();
                }
            }
        }
        if (holder == null) {
            // No place in this mode (e.g. courseware in the leaderless mode): kept for a later
            // mode change.
            return;
        }
        // A placed stream hides the view's empty-state cover.
        holder.getCoverView().hideStateCover();
        // Students' small views draw above the teacher's and the courseware's.
        if (bean.isStu()) {
            // Students' renderers go through the overload with a second argument of true, teacher
            // and courseware through the plain one.
            holder.addSurfaceViewRender(bean.callRender, true);
        } else {
            holder.addSurfaceViewRender(bean.callRender);
        }
        // Recorded so detachStream and setStreamVolume can find the view later.
        mStreamHolders.put(key, holder);
    }

    /**
     * Seats 1 to 4 are the examiner row; a user without a seat or in any other seat counts as
     * candidate.
     */
    private boolean isViceExaminer(String uid) {
        Integer wndindex = mWndIndexes.get(uid);
        return wndindex != null && wndindex >= 1 && wndindex <= 4;
    }

    /**
     * Takes a stream out of its view and shows the view's empty state again.
     */
    private void detachStream(String key) {
        // The record is removed first; a stream never placed has nothing to empty.
        ZGLSCCallView holder = mStreamHolders.remove(key);
        if (holder == null) {
            return;
        }
        // A full-screen view goes back to its layout before it is emptied.
        if (holder == mFullView) {
            exitFull();
        }
        holder.removeSurfaceViewRender();
        holder.setSurfaceViewNull();
        // Student row views were made for their stream, so they are dropped instead of showing an
        // empty state.
        if (holder.getParent() == mStuRow) {
            mStuRow.removeView(holder);
            return;
        }
        // Fixed views stay and show the no-stream cover, each kind with its own cover argument.
        holder.getCoverView().setVisibility(View.VISIBLE);
        if (holder == mModeNormalView.mTeacherView.getCallView()) {
            holder.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM, 1);
            return;
        }
        if (holder == mModeNormalView.mPptView.getCallView()) {
            holder.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM, 2);
            mModeNormalView.mPptView.showBottomInfo(false);
            return;
        }
        for (ZGLScModeLeadCallView seat : getLeadCallViews()) {
            if (seat.getCallView() == holder) {
                // An emptied lead seat loses its name bar and volume, as at start.
                seat.showBottomInfo(false);
                seat.showVolumeView(false);
                holder.getCoverView().showStateCover(true, ZGLEnumCoverState.NOSTREAM, 6);
                return;
            }
        }
        for (int position = 1; position <= 12; position++) {
            ZGLScModeLeadlessCallView seat = getLeadlessCallView(position);
            if (seat.getCallView() == holder) {
                seat.showBottomInfo(false);
                seat.showVolumeView(false);
                // The leaderless empty cover shows the seat's number.
                holder.getCoverView().showScLeadlessStateCover(true, ZGLEnumCoverState.NOSTREAM, String.valueOf(position), 6);
                return;
            }
        }
    }

    private void detachStreams() {
        // A copy of the keys, since detachStream removes entries from the map being looped.
        for (String key : new ArrayList<>(mStreamHolders.keySet())) {
            detachStream(key);
        }
    }

    /**
     * Removes the streams of uid (only streamId when given).
     */
    private void removeStreams(String uid, String streamId) {
        // The iterator allows removing entries while looping, so each stream leaves both maps
        // together.
        Iterator<Map.Entry<String, ZGLSCCallBean>> iterator = mStreams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ZGLSCCallBean> entry = iterator.next();
            ZGLSCCallBean bean = entry.getValue();
            // An empty stream id matches every stream of the user: ("u1", null) removes u1/camera
            // and u1/window.
            if (TextUtils.equals(bean.callUuid, uid) && (StringUtils.isEmpty(streamId) || TextUtils.equals(bean.mediaType, streamId))) {
                detachStream(entry.getKey());
                iterator.remove();
            }
        }
    }

    private void clearStreams() {
        // Views are emptied first, then the streams are forgotten, so showMode has nothing to
        // place again.
        detachStreams();
        mStreams.clear();
    }

    private ZGLScModeLeadlessCallView getLeadlessCallView(int position) {
        // Seats 1 to 12; any other position gives null, which placeStream checks.
        switch (position) {
            case 1:
                return mModeLeadlessView.mLeadCallView1;
            case 2:
                return mModeLeadlessView.mLeadCallView2;
            case 3:
                return mModeLeadlessView.mLeadCallView3;
            case 4:
                return mModeLeadlessView.mLeadCallView4;
            case 5:
                return mModeLeadlessView.mLeadCallView5;
            case 6:
                return mModeLeadlessView.mLeadCallView6;
            case 7:
                return mModeLeadlessView.mLeadCallView7;
            case 8:
                return mModeLeadlessView.mLeadCallView8;
            case 9:
                return mModeLeadlessView.mLeadCallView9;
            case 10:
                return mModeLeadlessView.mLeadCallView10;
            case 11:
                return mModeLeadlessView.mLeadCallView11;
            case 12:
                return mModeLeadlessView.mLeadCallView12;
            default:
                return null;
        }
    }

    /**
     * The six lead seats: teacher, examiners 1 to 4 and the candidate.
     */
    private ZGLScModeLeadCallView[] getLeadCallViews() {
        return new ZGLScModeLeadCallView[]{mModeLeadView.mLeadCallView0, mModeLeadView.mLeadCallView1,
                mModeLeadView.mLeadCallView2, mModeLeadView.mLeadCallView3, mModeLeadView.mLeadCallView4,
                mModeLeadView.mLeadCallViewStu};
    }

    private ZGLSCActionView[] getActionViews() {
        // One action bar per mode; changes that must look the same in every mode loop over all
        // three.
        return new ZGLSCActionView[]{mModeNormalView.mActionView, mModeLeadView.mActionView, mModeLeadlessView.mActionView};
    }

    private ZGLSCInputView[] getSCInputViews() {
        // The three modes' bottom bars and the full cover's.
        return new ZGLSCInputView[]{mModeNormalView.mSCInputView, mModeLeadView.mSCInputView,
                mModeLeadlessView.mSCInputView, mFullCoverView.getInputViewFull()};
    }

    /**
     * The action bar of the mode on screen; it is the one that reports device changes.
     */
    private ZGLSCActionView getActionView() {
        // Normal is also the answer for any mode other than lead or leaderless.
        if (mScMode == ZGLEnumScMode.LEAD) {
            return mModeLeadView.mActionView;
        } else if (mScMode == ZGLEnumScMode.LEADLESS) {
            return mModeLeadlessView.mActionView;
        }
        return mModeNormalView.mActionView;
    }

    // ==================================== 请求 ====================================

    private void getScMode() {
        // The mode reply also sets the stage rule and snapshots through applyModeBean.
        ZGLRetrofitManager.getInstance(getActivity()).getScMode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLScModeHttpBean>(getActivity()) {
                    @Override
                    public void onResponse(ZGLScModeHttpBean data) {
                        // Replies arriving after the view is gone are dropped.
                        if (getView() != null) {
                            applyModeBean(data);
                        }
                    }
                });
    }

    private void getCountDown() {
        ZGLRetrofitManager.getInstance(getActivity()).getScCountDown()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLScCountDownBean>(getActivity()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLScCountDownBean data) {
                        if (getView() != null) {
                            setCountDown(data);
                        }
                    }
                });
    }

    private void getStuState() {
        // Without user info there is no uuid to ask for, so the state stays Listening.
        if (ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()) == null) {
            return;
        }
        ZGLRetrofitManager.getInstance(getActivity())
                .getScState(ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid, PLATFORM)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLScStateHttpBean>(getActivity()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLScStateHttpBean data) {
                        if (data != null && getView() != null) {
                            setStuState(data.getStateEnum());
                        }
                    }
                });
    }

    private void getEquipState() {
        ZGLRetrofitManager.getInstance(getActivity()).getSmallClassEquipState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<List<ZGLSCEquipGetBean>>(getActivity()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(List<ZGLSCEquipGetBean> data) {
                        if (data == null || getView() == null) {
                            return;
                        }
                        // Each report goes through showEquip, which only acts on the teacher's.
                        for (ZGLSCEquipGetBean bean : data) {
                            showEquip(bean);
                        }
                    }
                });
    }

    /**
     * The teacher's name for the teacher's and the examiners' views.
     */
    private void getTeacherInfo(String roomNum) {
        ZGLRetrofitManager.getInstance(getActivity()).getTeacherInfo(roomNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLTeacherBean>(getActivity()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLTeacherBean data) {
                        if (data == null || getView() == null) {
                            return;
                        }
                        // The name is stored, written into the teacher's streams, and showMode
                        // lays out again so the seats show it.
                        mTeacherName = data.nickname;
                        // Names already on screen are written again.
                        for (ZGLSCCallBean bean : mStreams.values()) {
                            if (bean.clientType == RTCPeerConnection.ClientType.CLIENT_TEACHER) {
                                bean.callName = mTeacherName;
                            }
                        }
                        showMode(mScMode);
                    }
                });
    }

    private void getWaitingList() {
        ZGLRetrofitManager.getInstance(getActivity()).getScWaitingList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<List<ZGLSmallClassMemberBean>>(getActivity()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(List<ZGLSmallClassMemberBean> data) {
                        if (getView() != null) {
                            // A missing list becomes an empty one, so the waiting list is cleared
                            // rather than left stale.
                            mModeLeadView.setWaitingList(data == null ? new ArrayList<ZGLSmallClassMemberBean>() : data);
                        }
                    }
                });
    }

    /**
     * Shows a teacher's microphone state from an equipment report.
     */
    private void showEquip(ZGLSCEquipGetBean bean) {
        // Only teacher reports with equipment change anything; a missing microphone counts as off.
        if (bean == null || bean.equipment == null || !bean.isTeacher()) {
            return;
        }
        boolean isAudio = bean.equipment.microphone != null && bean.equipment.isMicrophoneEnabled();
        // The teacher appears in the normal mode's teacher view and the lead mode's seat 0; both
        // get the same state.
        mModeNormalView.mTeacherView.setAudioEnabled(isAudio);
        mModeLeadView.mLeadCallView0.setAudioEnabled(isAudio);
    }

    private void checkSignIn() {
        ZGLSignInUtils.signedIn(getActivity(), new ZGLSignInUtils.OnSignInCallback() {
            @Override
            public void onResponse(boolean isSignedIn) {
                // Already signed in gives a toast; otherwise the dialog opens. Errors are ignored.
                if (isSignedIn) {
                    AppUtils.showToast(getActivity(), getString(R.string.zgl_sign_already));
                } else {
                    showSignDialog();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    private void showSignDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // An open dialog is replaced by a new one with the current password and sign-in state.
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        mSignInDialog = new ZGLSignInDialogView(getActivity());
        mSignInDialog.setSignInInfo(mIntentPwd, mSignInNow);
        mSignInDialog.show();
    }

    private void leaveRoom() {
        // Local state is torn down before the activity is told to leave.
        hidePanel();
        clearStreams();
        ZGLSmallClassCallManager.getInstance(getActivity()).callOver();
        setStageState(STAGE_OFF);
        if (getActivity() instanceof ZGLLiveActivity) {
            ((ZGLLiveActivity) getActivity()).processStateOut();
        }
        KeyboardUtils.hideKeyboard(getActivity());
    }

    private static String readString(JSONObject jsonObject, String name) {
        // A missing key gives "", so the path and fid checks below work without null checks:
        // {"fid":"a"} gives "" for path.
        return jsonObject.has(name) ? jsonObject.optString(name) : "";
    }

    // ==================================== 事件 ====================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage event) {
        // Events arriving without a view are dropped.
        if (getView() == null) {
            return;
        }
        // Payloads are handled as text for JSON and Gson parsing; a null payload becomes "null".
        final String data = String.valueOf(event.getData());
        switch (event.getCode()) {
            // bottom bar: chat input, chat, private chat, members, files, gifts
            case ZGLConstants.EventCode.Event_Sc_Input_Show_Chat:
                showInputFloat();
                break;
            case ZGLConstants.EventCode.Event_Sc_Input_Show_More:
                // The bottom bar's more button opens and closes the chat panel.
                togglePanel(mChatFragment);
                break;
            case ZGLConstants.EventCode.Event_Sc_Input_Show_Pm:
                togglePanel(mChatPmFragment);
                break;
            case ZGLConstants.EventCode.Event_Sc_Input_Show_Member:
                if (mScMode == ZGLEnumScMode.LEAD) {
                    togglePanel(mMemberLeadFragment);
                } else {
                    togglePanel(mMemberFragment);
                    // The member panel receives the current seat list each time it is toggled,
                    // closing included.
                    mMemberFragment.addOnStageList(getStageList());
                }
                break;
            case ZGLConstants.EventCode.Event_Sc_Input_Show_File:
                togglePanel(mFileFragment);
                break;
            case ZGLConstants.EventCode.Event_Sc_Input_Show_Gift:
                showGiftView();
                break;
            // new chat message while the chat panel is closed
            case ZGLConstants.EventCode.Event_Receive_Chat:
                // The dot goes on only while the chat panel is not the one shown.
                if (!isPanelShowing(mChatFragment)) {
                    showUnreadSpot(true);
                }
                break;
            // room info: title and room number of the call
            case ZGLConstants.EventCode.Event_Room_Info:
                if (event.getData() instanceof ZGLRoomInfoBean) {
                    ZGLRoomInfoBean infoBean = (ZGLRoomInfoBean) event.getData();
                    mFullCoverView.setTitleViewName(infoBean.room_name);
                    mModeLeadView.mTvTitle.setText(infoBean.room_name);
                    mModeLeadlessView.mTvTitle.setText(infoBean.room_name);
                    // A room number updates the call manager and fetches the teacher's name.
                    if (!StringUtils.isEmpty(infoBean.room_num)) {
                        ZGLSmallClassCallManager.getInstance(getActivity()).setRoomNum(infoBean.room_num);
                        getTeacherInfo(infoBean.room_num);
                    }
                }
                break;
            // realtime channel up or back: the call's signalling can flow
            case ZGLConstants.EventCode.Event_MQTT_Suc:
                // The first channel success joins; later ones do nothing while joined.
                if (!mIsJoined) {
                    join();
                }
                break;
            case ZGLConstants.EventCode.Event_Mqtt_Reconnect_Suc:
                // A reconnect starts the call again from a clean state.
                rejoin();
                break;
            // a stream was published: remember its seat and tell the member lists
            case ZGLConstants.EventCode.Event_Hands_Pub:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String path = readString(jsonObject, "path");
                    String fid = readString(jsonObject, "fid");
                    // Messages with another path or without a user id are skipped.
                    if (!path.endsWith("pub") || StringUtils.isEmpty(fid)) {
                        break;
                    }
                    // A missing wndindex becomes -1; a non-number throws and is logged by the
                    // catch below.
                    int wndindex = StringUtils.isEmpty(readString(jsonObject, "wndindex")) ? -1
                            : Integer.parseInt(readString(jsonObject, "wndindex"));
                    // Seat 0 is the teacher's.
                    if (wndindex != 0) {
                        // The seat is remembered for placement and volume, and the member lists
                        // are told.
                        mWndIndexes.put(fid, wndindex);
                        postStageEvent(ZGLConstants.EventCode.Event_SmallClass_Call_On, fid, wndindex);
                    }
                } catch (Exception e) {
                    ZGLLogUtils.eas(TAG, "pub: " + e.toString());
                }
                break;
            // a stream was withdrawn
            case ZGLConstants.EventCode.Event_Hands_Unpub:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String fid = readString(jsonObject, "fid");
                    if (!readString(jsonObject, "path").endsWith("unpub") || StringUtils.isEmpty(fid)) {
                        break;
                    }
                    // The named stream, or all of the user's streams when none is named, are
                    // removed.
                    String streamId = readString(jsonObject, "streamid");
                    removeStreams(fid, streamId);
                    // Only a camera or whole-user unpub frees the seat and announces the user off;
                    // a window unpub keeps the seat.
                    if (StringUtils.isEmpty(streamId) || MEDIA_CAMERA.equals(streamId)) {
                        mWndIndexes.remove(fid);
                        postStageEvent(ZGLConstants.EventCode.Event_SmallClass_Call_Off, fid, -1);
                    }
                } catch (Exception e) {
                    ZGLLogUtils.eas(TAG, "unpub: " + e.toString());
                }
                break;
            // the call server refused the stage (full)
            case ZGLConstants.EventCode.Event_StageOn_Failed_105:
                // The refusal ends the stage request and cancels its timeout.
                AppUtils.showToast(getActivity(), "台上人数已满，请稍后再试");
                setStageState(STAGE_OFF);
                break;
            // the teacher calls the user on stage
            case ZGLConstants.EventCode.Event_SmallClass_t_Call: {
                ZGLMqttSCStageOnBean stageOnBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttSCStageOnBean.class);
                // The teacher's call only acts on the own user while off stage; stageOn still
                // checks the rule and permissions.
                if (stageOnBean != null && stageOnBean.isSelf(getActivity()) && mStageState == STAGE_OFF) {
                    stageOn();
                }
                break;
            }
            // the teacher ends the user's stage / takes the user off
            case ZGLConstants.EventCode.Event_SmallClass_t_Over:
            case ZGLConstants.EventCode.Event_SmallClass_t_OffYou: {
                ZGLMqttSCStageOnBean stageOffBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttSCStageOnBean.class);
                // Only the own user, and only while on or going on stage.
                if (stageOffBean != null && stageOffBean.isSelf(getActivity()) && mStageState != STAGE_OFF) {
                    stageOff();
                    AppUtils.showToast(getActivity(), "老师已将你下台");
                }
                break;
            }
            // the teacher left: the teacher's streams go
            case ZGLConstants.EventCode.Event_SmallClass_t_Leave:
                // A copy of the values, since removeStreams changes mStreams during the loop.
                for (ZGLSCCallBean bean : new ArrayList<>(mStreams.values())) {
                    if (bean.clientType == RTCPeerConnection.ClientType.CLIENT_TEACHER) {
                        removeStreams(bean.callUuid, bean.mediaType);
                    }
                }
                break;
            // the teacher switches the user's microphone or camera
            case ZGLConstants.EventCode.Event_SmallClass_t_Equip: {
                ZGLMqttSCSetEquipBean equipBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttSCSetEquipBean.class);
                if (equipBean == null || !equipBean.isSelf(getActivity())) {
                    break;
                }
                // Same split as the local buttons: the mode on screen applies the change, the
                // other bars only mirror it.
                for (ZGLSCActionView actionView : getActionViews()) {
                    if (equipBean.isAudio()) {
                        if (actionView == getActionView()) {
                            actionView.setAudioState(equipBean.isToEnable());
                        } else {
                            actionView.setAudioStateResAndState(equipBean.isToEnable());
                        }
                    } else if (actionView == getActionView()) {
                        actionView.setCameraState(equipBean.isToEnable());
                    } else {
                        actionView.setCameraStateResAndState(equipBean.isToEnable());
                    }
                }
                break;
            }
            // someone's devices changed
            case ZGLConstants.EventCode.Event_SmallClass_Equip_State:
                // A report that is not the teacher's, or fails to parse, changes nothing.
                showEquip(ZGLParseUtils.parseObjectByGson(data, ZGLSCEquipGetBean.class));
                break;
            // logged in elsewhere / kicked out of the room
            case ZGLConstants.EventCode.Event_SmallClass_ForceLogout:
                // The user leaves without any further check.
                leaveRoom();
                break;
            case ZGLConstants.EventCode.Event_Out: {
                ZGLMqttOutBean outBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttOutBean.class);
                // Only an out message naming the own user leaves the room.
                if (outBean != null && outBean.isSelf(getActivity())) {
                    leaveRoom();
                }
                break;
            }
            // the class is over
            case ZGLConstants.EventCode.Event_Status_Over:
                // The class ending takes the user off stage; the call itself stays.
                if (mStageState != STAGE_OFF) {
                    stageOff();
                }
                break;
            // room mode
            case ZGLConstants.EventCode.Event_Sc_Mode:
                applyModeBean(ZGLParseUtils.parseObjectByGson(data, ZGLScModeHttpBean.class));
                break;
            // timers
            case ZGLConstants.EventCode.Event_Sc_CountDown:
            case ZGLConstants.EventCode.Event_Sc_CountDown_Put:
                setCountDown(ZGLParseUtils.parseObjectByGson(data, ZGLScCountDownBean.class));
                break;
            // the user's part in the lead mode
            case ZGLConstants.EventCode.Event_Sc_State_Doing:
            case ZGLConstants.EventCode.Event_Sc_State_Del_Doing:
            case ZGLConstants.EventCode.Event_Sc_State_Waiting:
            case ZGLConstants.EventCode.Event_Sc_State_Del_Waiting:
            case ZGLConstants.EventCode.Event_Sc_State_Vice: {
                ZGLMqttSCStageOnBean stateBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttSCStageOnBean.class);
                // Any waiting change refreshes the list, whichever user it names.
                if (event.getCode() == ZGLConstants.EventCode.Event_Sc_State_Waiting || event.getCode() == ZGLConstants.EventCode.Event_Sc_State_Del_Waiting) {
                    getWaitingList();
                }
                // The state below only changes when the message names the own user.
                if (stateBean == null || !stateBean.isSelf(getActivity())) {
                    break;
                }
                switch (event.getCode()) {
                    case ZGLConstants.EventCode.Event_Sc_State_Doing:
                        setStuState(ZGLEnumScStuState.Doing);
                        break;
                    case ZGLConstants.EventCode.Event_Sc_State_Waiting:
                        setStuState(ZGLEnumScStuState.Waiting);
                        break;
                    case ZGLConstants.EventCode.Event_Sc_State_Vice:
                        setStuState(ZGLEnumScStuState.Vice);
                        break;
                    // Both deletions fall back to Listening.
                    default:
                        setStuState(ZGLEnumScStuState.Listening);
                        break;
                }
                break;
            }
            // courseware opened or closed
            case ZGLConstants.EventCode.Event_Sc_OpenFile: {
                ZGLLiveFileBean fileBean = ZGLParseUtils.parseObjectByGson(data, ZGLLiveFileBean.class);
                // An unparsable message or a closed courseware clears it.
                boolean isOpen = fileBean != null && fileBean.isCurOpen();
                mCurFileBean = isOpen ? fileBean : null;
                mModeLeadView.setPPTState(isOpen, mCurFileBean);
                mModeLeadlessView.setPPTState(isOpen, mCurFileBean);
                break;
            }
            // stage allowed or not
            case ZGLConstants.EventCode.Event_Allow_Mic: {
                ZGLScModeHttpBean allowBean = ZGLParseUtils.parseObjectByGson(data, ZGLScModeHttpBean.class);
                if (allowBean != null) {
                    setAllowMic(allowBean.isAllowMic());
                }
                break;
            }
            // classroom snapshots
            case ZGLConstants.EventCode.Event_Pic_Live: {
                ZGLScModeHttpBean picBean = ZGLParseUtils.parseObjectByGson(data, ZGLScModeHttpBean.class);
                if (picBean != null) {
                    setPicLive(picBean.isEnablePicLive());
                }
                break;
            }
            // the network is gone: the error cover (its reload rejoins)
            case ZGLConstants.EventCode.Event_Net_Off:
                // The cover shows the network error; its reload action rejoins, and exitFull hides
                // it again.
                mFullCoverView.setVisibility(View.VISIBLE);
                mFullCoverView.showErrorCover(true, ZGLEnumCoverError.NET);
                break;
            // sign-in
            case ZGLConstants.EventCode.Event_SignIn_Start:
                // A started sign-in is checked at once, opening the dialog unless already signed
                // in.
                mSignInNow = true;
                checkSignIn();
                break;
            case ZGLConstants.EventCode.Event_SignIn_OVER:
                mSignInNow = false;
                // An open dialog closes with a toast; the flag is cleared either way.
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    AppUtils.showToast(getActivity(), getString(R.string.zgl_sign_over));
                    mSignInDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back undoes the top layer first: full screen, then a lent input view, then the open
        // panel's own back, then the panel or more menu; only with none of these does the activity
        // get it.
        if (mFullView != null) {
            exitFull();
            return true;
        }
        if (mBorrowedInputView != null) {
            returnInputView();
            return true;
        }
        if (mCurPanel instanceof BaseFragment && ((BaseFragment) mCurPanel).onBackPressed()) {
            return true;
        }
        if (mCurPanel != null || mMoreView.getVisibility() == View.VISIBLE) {
            hidePanel();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Pending posted callbacks and the stage timeout are dropped so none runs after the view
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the registration in init.
        getActivity().unregisterReceiver(mNetworkChangeReceiver);
        if (mPicLiveTimer != null) {
            mPicLiveTimer.stopTimer();
        }
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        if (mGiftDialog != null && mGiftDialog.isShowing()) {
            mGiftDialog.dismiss();
        }
        ZGLSmallClassCallManager callManager = ZGLSmallClassCallManager.getInstance(getActivity());
        // The listener is removed before the call ends, so no callback reaches this fragment
        // afterwards.
        callManager.setOnCallConnectionListener(null);
        callManager.callOver();
        // Both maps are emptied so none of the old views is kept.
        mStreams.clear();
        mStreamHolders.clear();
        mModeLeadView.onDestroy();
        mModeLeadlessView.onDestroy();
        mFullCoverView.onDestroy();
        // Each mode's action bar is torn down along with the layouts.
        for (ZGLSCActionView actionView : getActionViews()) {
            actionView.onDestroy();
        }
        super.onDestroyView();
    }
}

package com.pelvavex.live.biz.live.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.pelvavex.live.R;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentConstants;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentProgressSubscriber;
import com.pelvavex.live.api.drawStudentNetWork.DrawStudentRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.lotterybean.SimpleListBodyBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryBean;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.chat.ui.ZGLLiveChatFragment;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.biz.smallclass.ui.ZGLChatPmFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLNetworkChangeReceiver;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLScreenOrientationSwitcher;
import com.pelvavex.live.util.ZGLSensitiveWordsUtils;
import com.pelvavex.live.util.ZGLSoftKeyBoardListener;
import com.pelvavex.live.util.ZGLVideoCacheManager;
import com.pelvavex.live.view.ZGLBCInputBar;
import com.pelvavex.live.view.ZGLLotteryAnimationView;
import com.pelvavex.live.view.ZGLNoScrollViewPager;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLWbTitleView;
import com.pelvavex.offcnwhiteboard.WhiteBoardCommon;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;
import java.util.ArrayList;
import java.util.List;

import a7.f_2;

import app.base.BaseFragment;

import adapter.FragmentTabAdapter;

import utils.AppUtils;
import utils.StringUtils;

import sd.c0_2;

/**
 * 观看视频(直播、点播)界面
 */
public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View,
        ZGLAnnounceContract.View, ZGLFileContract.View {
    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    private BluetoothConnectionReceiver mBluetoothReceiver;

    private ZGLLiveChatFragment mLiveChatFragment;
    private HeadsetReceiver mHeadsetReceiver;
    private ZGLPlayerLandView mPlayerLandView;
    WhiteBoardView mWbView;
    private ZGLNetworkChangeReceiver mNetWorkChangeReceiver;
    public ZGLNoScrollViewPager mViewPager;
    private ZGLBCInputBar mInputBar;
    private SlidingTabLayout mTabLayout;
    public ZGLLotteryAnimationView mLotteryAnimation;
    private float mPlayerHeight;
    private ZGLPlayerManager mZGLPlayerManager;
    private ZGLLivePresenterImpl mLivePresenter;
    private int mCurViewPagerItem = 0;

    private String mVideoUrl;
    /**
     * Direct video URL saved while mVideoUrl holds the cache proxy URL. It is restored when
     * caching is off.
     */
    private String mVideoNoProxyUrl;
    private String[] mTabTitles;
    private MsgView mTipViewChat;
    private ZGLScreenOrientationSwitcher mScreenOrientationSwitcher;
    /**
     * Last orientation applied by this screen. Sensor reports equal to it are ignored.
     */
    private int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean mHasStream;
    private int mScreenWidth;

    private boolean isShouldShow = true;

    public RelativeLayout mContainerSale;

    private String mUrlCloud;
    private int mUrlIsException = 0;
    /**
     * Values compared with a lottery entry's getJoined() and getJoinMethod() in initLotteryData.
     */
    private int NOT_JOINED = 0;
    private int JOINED_ALL = 1;
    private List<ZGLLotteryBean.LotteryBean> waitingLotteryList;
    private ZGLEnumVideoType mLiveType;
    private boolean mIsPublicOn;
    public FragmentTabAdapter mVpAdapter;
    private ZGLWbTitleView.OnWbTitleRightViewClickListener mWbTitleRightViewClickListener;
    private boolean mCurRoomModeWb;

    private void initLandCoverView() {
        mPlayerLandView.getFlContainer().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // In whiteboard mode that is not full screen, the floating video container gets
                // the screen width and player height before it handles the event, so its drag
                // bounds match the current layout. Every other case goes through processOnTouch.
                if (mCurRoomModeWb && !isWbModeScreenStateIsFull()) {
                    mPlayerLandView.getVideoContainer().setContainerWidth(mPlayerLandView.mScreenWidth);
                    mPlayerLandView.getVideoContainer().
                            setContainerHeight((int) mPlayerHeight);
                    mPlayerLandView.getVideoContainer().
                            setCanMove(!isWbModeScreenStateIsFull());
                    return mPlayerLandView.getVideoContainer().onTouchEvent(event);
                } else {
                    return processOnTouch(event, false);
                }
            }
        });

        mPlayerLandView.getCoverView()
                .setClickListener(new ZGLPlayerCoverView.IPlayerCoverViewClickListener() {

                    @Override
                    public void onCapture() {
                        doCapture();
                    }

                    @Override
                    public void onResume() {
                        ZGLPlayerPortraitFragment.this.actionCoverResume();
                    }

                    @Override
                    public void onReload() {
                        ZGLPlayerPortraitFragment.this.actionCoverReload();
                    }

                    @Override
                    public void onMini() {
                        showVideoMini();
                    }

                    @Override
                    public void onFull(boolean isFullScreen) {
                    }

                    @Override
                    public void onTitleShow(boolean isShow) {
                        try {
                            RelativeLayout.LayoutParams layoutParams =
                                    (RelativeLayout.LayoutParams) mLotteryAnimation.getLayoutParams();
                            // Top margin is 100 px while the title bar shows and 30 px otherwise.
                            // These are raw pixels, since setMargins takes px. Any failure, such
                            // as params that are not RelativeLayout.LayoutParams, is ignored and
                            // the margin stays as it was.
                            layoutParams.setMargins(layoutParams.leftMargin, isShow ? 100 : 30,
                                    layoutParams.rightMargin, layoutParams.bottomMargin);
                            mLotteryAnimation.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                        }
                    }

                });

        mPlayerLandView.mInputBar.mItemCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFloatAndH5(2);
            }
        });

        mPlayerLandView.getWbTitleRightView().setVideoType(mLiveType);
        mPlayerLandView.getWbTitleRightView().setListener(mWbTitleRightViewClickListener);
    }


    private void initLotteryData() {
        c0_2 body = null;
        // Integer.parseInt throws on a non-numeric or empty SSO id. Serialization can fail too.
        // Either way the error is logged and the method returns before the request is sent and
        // before the lottery click listener below is set.
        try {
            SimpleListBodyBean bean = new SimpleListBodyBean(ZGLConstants.sCurRoomNum, 0,
                    Integer.parseInt(ZGLConstants.sCurSSOID));
            String jsonStr = new f_2().r(bean);
            body = c0_2.Companion.c(jsonStr, DrawStudentConstants.MEDIA_TYPE_JSON);
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, "获取抽奖初始列表接口参数异常: " + e.getMessage());
            return;
        }
        DrawStudentRetrofitManager.getInstance(getActivity())
                .liveDrawSimpleList(body)
                .m(wb.a_2.a())
                .u(mc.a_2.b())
                .a(new DrawStudentProgressSubscriber<ZGLLotteryBean>(getActivity()) {
                    @Override
                    public boolean onError(int errorCode, String errorMessage) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLLotteryBean bean) {
                        // Only entries with draw status 300 are collected. An entry that is not
                        // joined (NOT_JOINED) and has join method JOINED_ALL opens the dialog at
                        // once, so several matching entries open several dialogs. A null bean or
                        // an empty list leaves the previous waitingLotteryList as it was.
                        if (bean != null && !bean.list.isEmpty()) {
                            waitingLotteryList = new ArrayList<>();
                            for (ZGLLotteryBean.LotteryBean bean1 : bean.list) {
                                if (bean1.getDrawStatus() == 300) {
                                    waitingLotteryList.add(bean1);
                                    if (bean1.getJoined() == NOT_JOINED &&
                                            bean1.getJoinMethod() == JOINED_ALL) {
                                        showLotteryDialog(bean1.getId(), true);
                                    }
                                }
                            }

                            mLotteryAnimation.addWaitingLotteryList(waitingLotteryList);

                        }
                    }

                });

        mLotteryAnimation.setLotteryListener(new ZGLLotteryAnimationView.LotteryListener() {
            @Override
            public void lotteryClick(ZGLLotteryBean.LotteryBean bean) {
                showLotteryDialog(bean.getId(), false);
            }
        });
    }

    /**
     * Entry point for playback. It returns without action when the activity is gone or finishing.
     * With no URL yet, only LIVE asks the presenter for one, passing mUrlCloud and
     * mUrlIsException; other types stop here. The url argument is passed to setUrl as its third
     * value and is logged as "key".
     */
    private void initPlayer(String url) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(mVideoUrl)) {
            if (mLiveType == ZGLEnumVideoType.LIVE) {
                mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
            }
            return;
        }

        // When caching is on, the direct URL is kept in mVideoNoProxyUrl and the player is pointed
        // at the cache manager's play URL instead. When caching is off, the saved direct URL
        // replaces any cache URL left in mVideoUrl by an earlier call.
        if (isCacheEnabled()) {
            mZGLPlayerManager.getMediaPlayer().b0(5000000L);
            ZGLVideoCacheManager.getInstance().startCache(mVideoUrl);
            mVideoNoProxyUrl = mVideoUrl;
            mVideoUrl = ZGLVideoCacheManager.getInstance().getPlayUrl(mVideoUrl);
        } else if (!StringUtils.isEmpty(mVideoNoProxyUrl)) {
            mVideoUrl = mVideoNoProxyUrl;
        }

        ZGLLogUtils.eas(TAG, "oriUrl: " + mVideoNoProxyUrl + ", key: " + url);

        mZGLPlayerManager.setUrl(getActivity(), mVideoUrl, url);

        ZGLLogUtils.e(TAG, "mHasStream: " + mHasStream);

        if (getActivity() != null) {
            // mHasStream is read when this runnable runs on the UI thread, not when it is posted,
            // so playback starts only if a stream is present at that moment.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mHasStream) {
                        startPlayer();
                    }

                }
            });
            if (mLiveType == ZGLEnumVideoType.LIVE) {
                ZGLSensitiveWordsUtils.init(getActivity());
            }
        }
    }

    private void initSale() {
        // Sales are shown only in LIVE and while the activity is available. The teacher app shows
        // the cart only when the teacher has products. Students fetch the goods list instead.
        if (mLiveType == ZGLEnumVideoType.LIVE && AppUtils.isAvailable(getActivity())) {
            if (ZGLConstants.isTeacherApp) {
                if (ZGLConstants.teacherHasProducts) {
                    showSaleCart();
                }
            } else {
                getSaleGoodsList();
            }
        }
    }

    private void initSettings() {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mScreenOrientationSwitcher = new ZGLScreenOrientationSwitcher(getActivity());
        mScreenOrientationSwitcher.setChangeListener(new ZGLScreenOrientationSwitcher.OnChangeListener() {
            @Override
            public void onChanged(int orientation) {
                // Reports that match mRequestedOrientation are ignored, so repeated sensor
                // callbacks do not toggle full screen again.
                if (mRequestedOrientation == orientation) {
                    return;
                }

                switch (orientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        toggleFullScreen(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    // In small-class playback (SC_PLAYBACK), turning the device back to portrait
                    // does not leave full screen.
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        if (ZGLEnumVideoType.SC_PLAYBACK != mLiveType) {
                            toggleFullScreen(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                        toggleFullScreen(true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        toggleFullScreen(true, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            }
        });


        mNetWorkChangeReceiver = new ZGLNetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // These receivers are registered on the host activity, so they must be unregistered from
        // that same activity before it is destroyed, or the activity leaks.
        getActivity().registerReceiver(mNetWorkChangeReceiver, filter);

        mHeadsetReceiver = new HeadsetReceiver();
        IntentFilter filterHeadset = new IntentFilter();
        filterHeadset.addAction(Intent.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(mHeadsetReceiver, filterHeadset);

        mBluetoothReceiver = new BluetoothConnectionReceiver();
        IntentFilter filterBluetooth = new IntentFilter();
        filterBluetooth.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filterBluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(mBluetoothReceiver, filterBluetooth);

        if (mLiveType == ZGLEnumVideoType.LIVE) {
            ZGLSoftKeyBoardListener.setListener(getActivity(), new ZGLSoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    ZGLLogUtils.e(TAG, "ZGLSoftKeyBoardListener keyBoardShow------------");
                    processExpand(false);
                    // The sale container is hidden only if more than 2000 ms have passed since
                    // ZGLPlayerLandView.VISIBLE_TIME. A keyboard that shows right after that time
                    // is set leaves the container visible.
                    if (System.currentTimeMillis() - ZGLPlayerLandView.VISIBLE_TIME > 2000) {
                        if (mContainerSale.getVisibility() == View.VISIBLE) {
                            mContainerSale.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void keyBoardHide(int height) {
                    ZGLLogUtils.e(TAG, "ZGLSoftKeyBoardListener keyBoardHide------------");
                    // Only INVISIBLE is restored, so a container set to GONE elsewhere stays
                    // hidden. It also stays hidden while the private-message view is visible.
                    if (!ZGLConstants.PM_VIEW_VISIBLE &&
                            mContainerSale.getVisibility() == View.INVISIBLE) {
                        mContainerSale.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Every type other than LIVE, including playback types, runs the whiteboard in VOD mode.
        mWbView.setPlayerMode(mLiveType == ZGLEnumVideoType.LIVE ?
                WhiteBoardCommon.WBPlayerMode.WB_PLAYER_LIVING :
                WhiteBoardCommon.WBPlayerMode.WB_PLAYER_VOD);
    }

    private void initTab() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        Bundle b = new Bundle();
        b.putBoolean("input_bar", true);
        mLiveChatFragment = ZGLLiveChatFragment.newInstance(b);
        fragments.add(mLiveChatFragment);
        fragments.add(ZGLChatPmFragment.newInstance());

        mVpAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        // The limit equals the page count, so neither chat fragment is destroyed when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(mVpAdapter);

        mTabLayout.setTabPadding(15f);
        mTabLayout.setIndicatorCornerRadius(3f);
        mTabLayout.setIndicatorWidth(15f);
        mTabLayout.setTextUnselectColor(getResources().getColor(R.color.color_666666));
        mTabLayout.setUnderlineColor(ZGLConstants.THEME.tabSelectedColor);
        mTabLayout.setTextSelectColor(ZGLConstants.THEME.tabSelectedColor);
        mTabLayout.setIndicatorColor(ZGLConstants.THEME.tabSelectedColor);

        mTabLayout.setTextsize(16);
        mTabLayout.setViewPager(mViewPager, mTabTitles);

        // Each MsgView is the unread badge of one tab: index 0 is chat and index 1 is private
        // chat.
        mTipViewChat = mTabLayout.getMsgView(0);
        mTipViewChat.setBackgroundColor(ZGLConstants.THEME.tabSelectedColor);
        mTipViewChat.setStrokeWidth(0);
        mTipViewChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        MsgView mTipViewChatPm = mTabLayout.getMsgView(1);
        mTipViewChatPm.setBackgroundColor(ZGLConstants.THEME.tabSelectedColor);
        mTipViewChatPm.setStrokeWidth(0);
        mTipViewChatPm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        MsgView mTipViewStudent = mTabLayout.getMsgView(2);
        mTipViewStudent.setBackgroundColor(ZGLConstants.THEME.tabSelectedColor);
        mTipViewStudent.setStrokeWidth(0);
        mTipViewStudent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab clears that tab's badge and closes the panel and keyboard. The
                // input bar is refreshed only for LIVE, using the page count and the public-chat
                // flag. Exceptions are printed and swallowed so page changes still complete.
                mCurViewPagerItem = position;
                try {
                    isShouldShow = position != (mVpAdapter.getCount() - 3);
                    if (position == 0) {
                        hideTipViewChat();
                    } else if (position == 1) {
                        hideTipViewChatPm();
                    }
                    hidePanelAndKeyboard();
                    if (mLiveType == ZGLEnumVideoType.LIVE) {
                        mInputBar.refreshInputViewState(position, mVpAdapter.getCount(), mIsPublicOn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}

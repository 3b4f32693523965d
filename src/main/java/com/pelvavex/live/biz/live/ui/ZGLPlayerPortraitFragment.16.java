package com.pelvavex.live.biz.live.ui;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLDownEntity;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumCoverState;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;
import com.pelvavex.live.bean.ZGLTeacherBean;
import com.pelvavex.live.bean.ZGLTeacherListBean;
import com.pelvavex.live.bean.ZGLTurnBean;
import com.pelvavex.live.bean.ZGLWbBean;
import com.pelvavex.live.bean.ZGLWbCurListData;
import com.pelvavex.live.bean.ZGLWbListDetailBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLDownLoaderManager;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLPriorityThreadPoolUtils;
import com.pelvavex.live.util.ZGLSoftKeyBoardListener;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLBCInputBar;
import com.pelvavex.live.view.ZGLChatPmDetailView;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLInputView;
import com.pelvavex.live.view.ZGLNoScrollViewPager;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.TreeMap;

import adapter.FragmentTabAdapter;
import app.base.BaseFragment;
import util.AppUtils;
import util.KeyboardUtils;
import util.MessageHandler;
import util.StringUtils;
import scheduler.IoScheduler;
import mainthread.MainScheduler;

import tv.brisazo.ZGVideoView;

/**
 * 竖屏播放fragment
 */
public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View, ZGLAnswerContract.View, ZGLAnnounceContract.View, ZGLFileContract.View {
    static final String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();

    private RelativeLayout mRoot;
    private SlidingTabLayout mTabLayout;
    public RelativeLayout mContainerSale;
    private ZGLBCInputBar mInputBar;
    public ZGLNoScrollViewPager mViewPager;
    public FragmentTabAdapter mVpAdapter;
    public ZGLChatPmDetailView mPmView;
    private View mPmEmptyView1;
    public String mIntentPwd;
    public String mRoomTitle;//房间标题
    private ZGLPlayerCoverView mCoverView;
    private ZGLPlayerLandView mPlayerLandView;
    private ZGLFloatView mFloatView;
    private ZGLLivePresenterImpl mLivePresenter;
    private String mVideoOriUrl;
    private String mVideoUrl;
    private String mUrlCloud;
    private ZGLEnumVideoType mLiveType;

    private int mTipCountChat = 0;
    private int mTipCountChatPm = 0;
    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);
    private boolean mIsPlayerRender;
    private boolean mHasStream;
    private int mUrlIsException = 0;
    private boolean mIsLiveOver;
    WhiteBoardView mWbView;
    private boolean mIsPlayBackLocal;
    /**
     * Keyed by the starting play index of each data file, and read with floorKey.
     */
    private TreeMap<Integer, String> mWbPlaybackFileMap;
    private List<String> mWbPlaybackFileBeanList;
    private List<String> mWbPlaybackResBeanList;
    private ZGLWbBean mWbBean;
    /**
     * Last priority given to an insert task. Prefetch tasks are queued just below it.
     */
    private int mWbDownloadPriority;
    private ZGLInputView mFloatInputView;

    private ZGLPlayerManager mZGLPlayerManager;
    private ZGVideoView mZgVideoView;
    private boolean mIsPublicOn;

    @Override
    public void showVideoUrl(String videoOriUrl, String videoUrl, String urlCloud) {
        mVideoOriUrl = videoOriUrl;
        mVideoUrl = videoUrl;
        mUrlCloud = urlCloud;
        showLoading();
        // The loading cover is shown before playback starts on a separate thread.
        new ToPlayThread(this).start();
    }

    @Override
    public void showVideoUrlError() {
        ZGLConstants.sPlayerErrorDesc = "-13";
        mCoverView.showErrorCover(true, ZGLEnumCoverError.PULL);
        mPlayerLandView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
        // mFloatView can be null here. The portrait and landscape covers are used without a check.
        if (mFloatView != null) {
            mFloatView.getCoverView().showErrorCover(true, ZGLEnumCoverError.PULL);
        }
    }

    @Override
    public void showStreamNo() {
        mHasStream = false;
        //获取url
        mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
        if (!mIsLiveOver) {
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
        // Marks the player as rendered even without a stream, which lets startPipModeView enter
        // normal screen later.
        mIsPlayerRender = true;
        mCoverView.setPlayerRendered();
        mPlayerLandView.getCoverView().setPlayerRendered();
    }

    @Override
    public void showStreamYes() {
        mHasStream = true;
        //获取url
        mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
        //获取老师 id
        ZGLRetrofitManager.getInstance(getActivity())
                .getTeacherInfo(ZGLConstants.sCurRoomNum)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread()).subscribe(
                new ZGLProgressSubscriber<ZGLTeacherBean>(getActivity()) {
                    @Override
                    public void onResponse(ZGLTeacherBean entity) {
                        if (entity == null) {
                            return;
                        }
                        // The activity is used as the context for the MQTT manager, so the teacher
                        // id is stored only while it is alive.
                        if (ZGLPlayerPortraitFragment.this.getActivity() != null
                                && !ZGLPlayerPortraitFragment.this.getActivity().isFinishing()) {
                            ZGLMqttManager.getInstance(ZGLPlayerPortraitFragment.this.getActivity()).setTeacherId(entity.uuid);
                        }
                    }
                });
    }

    @Override
    public void showRoomStatus(ZGLRoomStateBean statusBean) {

    }

    @Override
    public void showRoomInfo(ZGLRoomInfoBean entity) {

    }


    /**
     * Holds the fragment weakly so a pending thread does not keep it alive. toPlayLive runs on
     * this background thread, not the main thread.
     */
    public static class ToPlayThread extends Thread {
        public WeakReference<ZGLPlayerPortraitFragment> mThreadActivityRef;

        public ToPlayThread(ZGLPlayerPortraitFragment activity) {
            mThreadActivityRef = new WeakReference<ZGLPlayerPortraitFragment>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().toPlayLive();
            }
        }
    }


    /**
     * 私聊详情
     * @param isShow true展开私聊详情，false隐藏私聊详情
     */
    public void showPmView(boolean isShow, ZGLTeacherListBean pmTeacherListBean) {
        // The shared visibility flag is updated before either branch runs, including the delayed
        // hide.
        ZGLConstants.PM_VIEW_VISIBLE = isShow;
        if (isShow) {
            //记录当前显示的老师 uuid
            ZGLConstants.PM_VIEW_ID = pmTeacherListBean.uuid;
            processExpand(false);
            //显示私聊详情View
            mPmView.setData(pmTeacherListBean);
            mPmEmptyView1.setVisibility(View.VISIBLE);
            mPmView.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mPmView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        } else {
            KeyboardUtils.hideKeyboard(ZGLUtils.getActivity(getContext()));
            // The slide-out starts 200 ms after the keyboard hide request. translationY by the
            // view's height moves it fully below its laid-out position.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //隐藏私聊详情View
                    mPmEmptyView1.setVisibility(View.GONE);
                    mPmView.animate()
                            .translationY(mPmView.getHeight())
                            .setDuration(300)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                }
            }, 200);

        }
        // The sale container moves only between VISIBLE and INVISIBLE, so a GONE container stays
        // GONE in both directions.
        mInputBar.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (isShow) {
            if (mContainerSale.getVisibility() == View.VISIBLE) {
                mContainerSale.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mContainerSale.getVisibility() == View.INVISIBLE) {
                mContainerSale.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 决定公聊权限开关设置
     * @param isPublicOn true公聊开启，false公聊关闭
     */
    public void showPublicChat(boolean isPublicOn, ZGLTurnBean.TurnPushDataBean data){
        mIsPublicOn = isPublicOn;
        // Outside live mode the flag is only stored and is read later by switchInputLayout.
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            mInputBar.refreshInputViewState(0, mVpAdapter.getCount(), mIsPublicOn);
        }
    }

    /**
     * 设置左侧 Tabs 统计消息数
     * @param isIncrement true增量消息数
     */
    public void showTipViewChat(boolean isIncrement) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (isIncrement) {
                mTipCountChat++;
            }
            // A count of zero leaves the tab badge as it was rather than clearing it.
            if (mTipCountChat > 0) {
                mTabLayout.showMsg(0, mTipCountChat);
                mTabLayout.setMsgMargin(0, getLeftPadding(), 3);
            }

        }
    }

    /**
     * 设置左侧 Tabs “私聊”统计消息数
     */
    public void showTipViewChatPm() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            //设置私聊消息数
            mTipCountChatPm = ZGLConstants.PM_UNREAD_COUNT;
            if (mTipCountChatPm <= 0) return;
            mTabLayout.showMsg(1, mTipCountChatPm);
            mTabLayout.setMsgMargin(1, getLeftPadding(), 3);
        }
    }


    /**
     * 开启悬浮窗，并将当前任务移到后台
     */
    public void startFloatImpl() {
        try {
            // The floating flag is set first, so it stays true if a later step throws and the
            // exception is only printed.
            ZGLConstants.mIsFloating = true;

            // The float view and player manager are published in static fields before the task
            // moves to the back.
            ZGLConstants.sFloatView = mFloatView;
            ZGLConstants.sPlayerManager = mZGLPlayerManager;
            mFloatView.startFloat();
            mFloatView.getCoverView().setMini(true);
            mFloatView.getCoverView().getMiniView().setRoomTitle(mRoomTitle);
            // The PiP play button is hidden for live streams and shown for playback.
            mFloatView.getCoverView().getMiniView().getIvPipPlay().setVisibility(mLiveType == ZGLEnumVideoType.LIVE ? View.GONE : View.VISIBLE);
            mFloatView.getCoverView().showInfoCover(true);
            // The video view is taken from the player manager once and then reused.
            if (mZgVideoView == null) {
                mZgVideoView = mZGLPlayerManager.getVideoView();
            }
            // Playback output moves into the floating container before the view switches to normal
            // screen.
            mZgVideoView.setMediaScreen(mFloatView.getContainer());
            mZgVideoView.enterNormalScreen();
            ((ZGLLiveActivity) getActivity()).moveTaskToBack(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startPipModeView() {
        ZGLConstants.mIsFloating = true;
        ZGLConstants.sFloatView = mFloatView;
        ZGLConstants.sPlayerManager = mZGLPlayerManager;
        // In PiP the floating view fills the root.
        mFloatView.getRootContainer().setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRoot.addView(mFloatView);
        mFloatView.getCoverView().setMini(true);
        mFloatView.getCoverView().getMiniView().setRoomTitle(mRoomTitle);
        mFloatView.getCoverView().showInfoCover(true);
        if (mZgVideoView == null) {
            mZgVideoView = mZGLPlayerManager.getVideoView();
        }
        mZgVideoView.setMediaScreen(mFloatView.getContainer());
        // Normal screen is entered only once the player has rendered.
        if (mIsPlayerRender) {
            mZgVideoView.enterNormalScreen();
        }
    }

    /**
     * 切换底部 Input View
     * 从输入框父布局中移除输入框，添加到根布局显示，反之亦然
     * @param isInputBar true输入框，false底部 Actions View
     * @param index 为 1 时输入框获取焦点
     * @return 输入框是否已放回 mInputBar
     */
    public boolean switchInputLayout(boolean isInputBar, int index) {
        boolean result = false;
        //Like View 显示状态与 Actions View 同步
        mInputBar.mLikeActionView.setVisibility(isInputBar ? View.INVISIBLE : View.VISIBLE);

        if (isInputBar) {
            //显示 Input View

            mViewPager.getCurrentItem();
            //获取 Input View
            mFloatInputView = mInputBar.getInputView(0, mIsPublicOn);
            // The view is already shown in the root, so it is not added twice and nothing is
            // reported as moved back.
            if (mFloatInputView.getParent() == mRoot) {
                return false;
            }
            // The view must be detached from its current parent first, because ViewGroup.addView
            // throws for a child that still has a parent.
            if (mFloatInputView.getParent() != null) {
                ((ViewGroup) mFloatInputView.getParent()).removeView(mFloatInputView);
            }
            //父根布局添加 Input View
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mFloatInputView.setLayoutParams(lp);
            mFloatInputView.setBackgroundColor(getResources().getColor(android.R.color.white));
            mFloatInputView.reset();
            mRoot.addView(mFloatInputView);
            // Focus is requested only for index 1, but the keyboard is shown in every case.
            if (index == 1) {
                mFloatInputView.getEditText().requestFocus();
            }
            //显示键盘
            KeyboardUtils.showKeyboard(getContext(), mFloatInputView.getEditText());
            //键盘收起且输入框位于屏幕下部时隐藏面板和键盘
            if (ZGLEnumVideoType.LIVE == mLiveType) {
                ZGLSoftKeyBoardListener.setListener(ZGLUtils.getActivity(getContext()),
                        new ZGLSoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                            @Override
                            public void keyBoardShow(int height) {
                            }

                            @Override
                            public void keyBoardHide(int height) {
                                // The input view counts as sitting low when its top is below two
                                // thirds of the screen height. Multiplying before dividing keeps
                                // integer precision: a 1920 px screen gives 1280, and a 1000 px
                                // screen gives 666.
                                if ((int) mFloatInputView.getY() > AppUtils.getScreenHeight(getContext()) * 2 / 3) {
                                    hidePanelAndKeyboard();
                                }
                            }
                        });
            }
        } else {

            //隐藏 Input View

            if (null != mFloatInputView) {
                //判断 Input View 是否显示
                if (mFloatInputView.getParent() == mRoot) {
                     //移除 Input View
                    mRoot.removeView(mFloatInputView);
                    // The view is flagged as belonging to the bar before it is handed back.
                    mFloatInputView.setBCInputBar(true);
                    //添加到 mInputBar 的公聊输入框父布局
                    if (mInputBar.mContainerInputView.getChildCount() < 3) {
                        mInputBar.addInputView(mFloatInputView);
                        result = true;
                    }
                }
            }

        }
        return result;
    }

    /**
     * 下载白板背景图片
     * @param pts 插入时间点
     * @param url_bg 背景图片地址
     * @param insert 是否插入白板
     *
     * 本地录播使用本地文件，其他使用图片缓存
     */
    public void wbDownloadBg(final long pts, final String url_bg, final boolean insert) {
        ZGLLogUtils.eas(TAG, "wbDownloadBg bg_url " + url_bg);
        if (StringUtils.isEmpty(url_bg)) {
            return;
        }
        //录播，并且是本地白板，使用本地文件
        if (mLiveType == ZGLEnumVideoType.PLAYBACK
                && mIsPlayBackLocal
                && insert) {
            String localPath = ZGLDownLoaderManager.getInstance(getActivity()).getResPathByUrl(mIntentPwd, url_bg);
            ZGLLogUtils.eas(TAG, "wbDownloadBg localPath " + localPath);
            mWbView.insertImage(pts, localPath);
            return;
        }
        final File file = ZGLUtils.wbGetBgUrlFile(getActivity(), mIntentPwd, url_bg);
        // A zero-length cached file counts as missing and falls through to a fresh download.
        if (file != null
                && file.exists()
                && file.length() > 0) {
            ZGLLogUtils.eas(TAG, "wbDownloadBg " + url_bg + " 本地存在 " + file.getAbsolutePath());
            // Neighbours are prefetched only after an insert. The prefetch calls pass
            // insert=false, which never reaches wbDownloadBgCache again, so caching spreads at
            // most one page to each side.
            if (insert) {
                mWbView.insertImage(pts, file.getAbsolutePath());
                //缓存前后的图片
                wbDownloadBgCache(url_bg);
            }
            return;
        }
        // With no network the request is silently dropped, and no error cover is shown.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        //下载线程池，插入的任务优先级递增并记录
        int priority = mWbDownloadPriority;
        if (insert) {
            priority++;
            mWbDownloadPriority = priority;
        } else {
            priority--;
        }
        ZGLPriorityThreadPoolUtils.execute(priority,
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String depplink_url = url_bg;
                            ZGLLogUtils.eas(TAG, "wbDownload: bg_download " + depplink_url + ", file "
                                    + file.getAbsolutePath());
                            // Any leftover file at the target path is removed before downloading
                            // into it.
                            if (file.exists()) {
                                file.delete();
                            }
                            String downloadPwd = mIntentPwd;
                            ZGLDownLoaderManager.getInstance(getActivity()).download(downloadPwd, url_bg, false, false,
                                    new ZGLDownLoaderManager.OnDownloadListener() {
                                        @Override
                                        public void onProgress(ZGLDownEntity entity) {
                                        }

                                        @Override
                                        public void onResult(boolean result, ZGLDownEntity entity) {
                                            ZGLLogUtils.eas(TAG, "wbDownloadBg: download " + entity.getUrl() + ", result " + result);
                                            // The download can finish after the fragment has
                                            // detached or the board is gone; in that case the
                                            // result is dropped.
                                            if (getActivity() != null) {
                                                //白板已销毁时不再处理
                                                if (mWbView == null) {
                                                    return;
                                                }
                                                if (result) {
                                                    if (insert) {
                                                        // The image is inserted directly in the download
                                                        // callback, and only the neighbour prefetch is
                                                        // posted through mHandler.
                                                        mWbView.insertImage(pts, entity.getPath());
                                                        //缓存前后的图片
                                                        mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                wbDownloadBgCache(url_bg);
                                                            }
                                                        });
                                                    }
                                                }
                                            }

                                        }
                                    });
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 下载白板背景图片缓存
     * @param url_bg 当前背景图片地址
     */
    public void wbDownloadBgCache(String url_bg) {
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            if (mWbBean == null) {
                return;
            }
            ZGLWbCurListData wbCurListDataBean = mWbBean.getCurrentBoardDataByBgUrl(url_bg);
            if (wbCurListDataBean == null) {
                return;
            }
            List<ZGLWbListDetailBean> pageListBean = wbCurListDataBean.getListBean().getPage_list();

            //当前页
            int curPage = wbCurListDataBean.getCurPos();

            // -1 means the background URL is not among the pages, so nothing is prefetched.
            if (curPage == -1) {
                return;
            }
            //缓存前一张
            int prePage = curPage - 1;
            //缓存后一张
            int nextPage = curPage + 1;

            // Both neighbours stay inside the page list. For example, page 0 of 3 prefetches only
            // page 1, and page 2 of 3 prefetches only page 1.
            if (prePage >= 0) {
                ZGLLogUtils.eas(TAG, "wbDownloadBg 继续前一个 " + prePage);
                wbDownloadBg(0, pageListBean.get(prePage).getUrl_background(), false);
            }
            if (nextPage >= pageListBean.size()) {
                return;
            }
            ZGLLogUtils.eas(TAG, "wbDownloadBg 继续后一个 " + nextPage);
            wbDownloadBg(0, pageListBean.get(nextPage).getUrl_background(), false);
        } else if (mLiveType == ZGLEnumVideoType.PLAYBACK) {
            if (mIsPlayBackLocal) {
                return;
            }
            //当前资源播放的目录序号
            int curIndex = mWbPlaybackResBeanList.indexOf(url_bg);
            if (curIndex == -1) {
                return;
            }
            //缓存前一张
            int prePage = curIndex - 1;
            //缓存后一张
            int nextPage = curIndex + 1;
            if (prePage >= 0) {
                ZGLLogUtils.eas(TAG, "wbDownloadBg 下载前一个 " + prePage);
                wbDownloadBg(0, mWbPlaybackResBeanList.get(prePage), false);
            }
            if (nextPage >= mWbPlaybackResBeanList.size()) {
                return;
            }
            ZGLLogUtils.eas(TAG, "wbDownloadBg 下载后一个 " + nextPage);
            wbDownloadBg(0, mWbPlaybackResBeanList.get(nextPage), false);
        }
    }

    /**
     * 下载白板数据文件，insert 为 true 时插入白板
     * @param pts 插入时间点
     * @param file_url 白板数据文件地址
     * @param insert 是否插入白板
     * @param index 播放序号
     */
    public void wbDownloadFile(final long pts, final String file_url, final boolean insert, final int index) {
        ZGLLogUtils.eas(TAG, "wbDownloadFile file_url " + file_url);
        if (StringUtils.isEmpty(file_url)) {
            return;
        }
        final File file = ZGLUtils.wbGetFileUrlFile(getActivity(), mIntentPwd, mLiveType, file_url);
        // A cached data file is reused only for non-local playback. In live mode the method always
        // downloads, and the existing file is deleted first.
        if (mLiveType == ZGLEnumVideoType.PLAYBACK && !mIsPlayBackLocal //录播，非本地播放列表
                && file != null
                && file.exists()
                && file.length() > 0) {
            ZGLLogUtils.eas(TAG, "wbDownloadFile " + file_url + " 本地存在 " + file.getAbsolutePath());
            if (insert) {
                ZGLLogUtils.e(TAG, "insertWhiteboardDataFromFile PLAYBACK " + file.getAbsolutePath() + "," + pts + "," + index);
                mWbView.insertWhiteboardDataFromFileWithHandle(file.getAbsolutePath(), index, pts);
                wbDownloadFileCache(file_url);
            }
            return;
        }
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        //线程池，插入的任务优先级递增并记录
        int priority = mWbDownloadPriority;
        if (insert) {
            priority++;
            mWbDownloadPriority = priority;
        } else {
            priority--;
        }
        ZGLPriorityThreadPoolUtils.execute(priority,
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (file.exists()) {
                                file.delete();
                            }
                            ZGLDownLoaderManager.getInstance(getActivity()).download(mIntentPwd, file_url, true, false,
                                    new ZGLDownLoaderManager.OnDownloadListener() {
                                        @Override
                                        public void onProgress(ZGLDownEntity entity) {
                                        }

                                        @Override
                                        public void onResult(boolean result, ZGLDownEntity entity) {
                                            ZGLLogUtils.eas(TAG, "wbDownloadFile: download " + entity.getUrl() + ", result " + result);
                                            if (getActivity() != null) {
                                                //白板已销毁时不再处理
                                                if (mWbView == null) {
                                                    return;
                                                }
                                                if (result) {
                                                    if (insert) {
                                                        //指定主线程
                                                        mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ZGLLogUtils.e(TAG, "insertWhiteboardDataFromFile LIVE " + file.getAbsolutePath() + "," + pts + "," + index);
                                                                mWbView.insertWhiteboardDataFromFileWithHandle(file.getAbsolutePath(), index, pts);
                                                                //触发缓存操作
                                                                wbDownloadFileCache(file_url);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }

                                    });
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Prefetches the data files just before and after file_url, only for non-local playback. Live
     * mode does nothing here. pts and index are passed as 0 because nothing is inserted.
     */
    public void wbDownloadFileCache(String file_url) {
        if (mLiveType == ZGLEnumVideoType.PLAYBACK) {
            if (mIsPlayBackLocal) {
                return;
            }
            //资源播放的目录序号
            int curIndex = mWbPlaybackFileBeanList.indexOf(file_url);
            if (curIndex == -1) {
                return;
            }
            //缓存前一张
            int prePage = curIndex - 1;
            //缓存后一张
            int nextPage = curIndex + 1;
            if (prePage >= 0) {
                ZGLLogUtils.eas(TAG, "wbDownloadFile 下载前一个 " + prePage);
                wbDownloadFile(0, mWbPlaybackFileBeanList.get(prePage), false, 0);
            }
            if (nextPage < mWbPlaybackFileBeanList.size()) {
                ZGLLogUtils.eas(TAG, "wbDownloadFile 下载后一个 " + nextPage);
                wbDownloadFile(0, mWbPlaybackFileBeanList.get(nextPage), false, 0);
            }
        }
    }

    /**
     * 按序号插入白板数据：本地录播直接插入，否则下载后插入
     * @param pts 插入时间点
     * @param index 播放序号
     */
    public void wbInsertFileByIndex(long pts, int index) {
        ZGLLogUtils.e(TAG, "wbInsertFileByIndex " + pts + "," + index);
        // Local playback reads the data file for index directly. An empty path means nothing is
        // inserted.
        if (mIsPlayBackLocal) {
            //本地插入
            String localWbPath = ZGLDownLoaderManager.getInstance(getActivity()).getWbPathByIndex(mIntentPwd, index);
            ZGLLogUtils.e(TAG, "wbInsertFileByIndex: localWbPath " + localWbPath);
            if (StringUtils.isEmpty(localWbPath)) {
                return;
            }
            mWbView.insertWhiteboardDataFromFileWithHandle(localWbPath, index, pts);
        } else {
            //下载插入
            try {
                // floorKey picks the greatest start index that is not above index, so a seek into
                // the middle of a segment loads the file that segment began with. For example,
                // with keys 0, 50 and 100, an index of 73 resolves to key 50. If index lies below
                // the smallest key, floorKey returns null, unboxing it into int throws, and the
                // catch below leaves the board unchanged.
                int flKey = mWbPlaybackFileMap.floorKey(index);
                ZGLLogUtils.e(TAG, "wbInsertFileByIndex floorKey " + flKey + ", wbPath:" + mWbPlaybackFileMap.get(flKey));
                String file_url = mWbPlaybackFileMap.get(flKey);
                wbDownloadFile(pts, file_url, true, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

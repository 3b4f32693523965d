/*
 * Shows a replay's announcements in step with the playback position. The presenter hands over the
 * full list through showAnnounceList, which only stores it. Each setTime call, in milliseconds,
 * then compares the position with the last one and chooses a path. It either reloads on first
 * entry, rebuilds the adapter after a seek, or replays newly reached items as
 * Event_Announce_Create events spaced 200 ms apart through mHandler. onEventBus receives those
 * events, plus close and delete events, and updates the adapter and the "new announcements" label.
 * The presenter is created by init or setChatDBPath, whichever runs first, and is detached in
 * onDestroyView.
 */
package com.pelvavex.live.biz.announce.ui;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLLiveAnnounceAdapter;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttAnnounceBean;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.announce.ZGLAnnouncePresenterImpl;
import com.pelvavex.live.biz.chat.ui.ZGLPlayBackChatFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;

import ui.refresh.RefreshListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.EventMessage;
import common.EventBus2;
import common.HandlerCallback;
import common.MessageHandler;
import common.StringUtils;

public class ZGLPlayBackAnnounceFragment extends BaseFragment implements ZGLAnnounceContract.View {
    private static final String TAG = ZGLLiveAnnounceFragment.class.getSimpleName();

    public RecyclerView mRecyclerView;
    public SmartRefreshLayout mSwipeRefreshLayout;
    public TextView mTvNewA;
    private ZGLLiveAnnounceAdapter mAdapter;
    private ZGLAnnouncePresenterImpl mPresenter;
    /**
     * Number of announcements inserted while index 0 was not fully visible. The label text shows
     * it, and the scroll listener compares the first visible position against it.
     */
    private int mMoreCount;
    /**
     * Starts at -1 so the first setTime call, even with position 0, passes the duplicate check.
     */
    private long mCurTime = -1;
    /**
     * Zero doubles as the not-yet-started marker. While the last recorded position is 0, setTime
     * takes the initial-load branch.
     */
    private long mLastTime = 0;
    /**
     * Full announcement list from the presenter, filtered by progressTime in whole seconds. It
     * stays null until showAnnounceList runs, and the isEmpty checks guard that case.
     */
    private List<ZGLAnnounceBean> mSourceData;
    private LinearLayout mContainerEmpty;
    private LinearLayout mContainerError;
    private TextView mTvError;

    private ZGLPlayBackChatFragment.OnChatLoadFailedListener mChatLoadFailedListener;
    /**
     * 是否在recyclerView底部
     */
    private boolean mIsRVBottom = true;

    /**
     * The callback ignores messages. mHandler serves only to post delayed runnables and cancel
     * them all at once with removeCallbacksAndMessages(null).
     */
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
        }
    };
    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    /**
     * The counter is reset only when the label view exists, so the count and the label text stay
     * in step.
     */
    private void dismissNewAView() {
        if (mTvNewA != null) {
            mTvNewA.setVisibility(View.GONE);
            mMoreCount = 0;
        }
    }

    /**
     * Results arrive later through showAnnounceList. Before a presenter exists, this only resets
     * which container is visible.
     */
    private void getData() {
        showNormalContent();
        if (mPresenter != null) {
            mPresenter.getRefreshData();
        }
    }

    private void initRecyclerView() {
        // 初始化SwipeRefreshLayout
        mSwipeRefreshLayout.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        final LinearLayoutManager layoutManager = new ZGLLinearLayoutManagerWrapper(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ZGLLiveAnnounceAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // SCROLL_STATE_IDLE 滚动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 找到第一条可见item
                    int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // 当前view下面新增了N条消息，滑到第N-1条的时候要去掉mTvNewA，消息数量重置成0
                    if (firstVisibleItemPosition <= mMoreCount - 1) {
                        dismissNewAView();
                        // This fragment also receives the close event and calls dismissNewAView
                        // again, which is then a no-op. Other subscribers learn that the label was
                        // cleared.
                        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Close));
                    }
                    // Returns -1 on an empty list, which also counts as being at index 0.
                    mIsRVBottom = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= 0;
                }
            }
        });
    }

    /**
     * 获取实例
     *
     * @return fragment
     */
    public static ZGLPlayBackAnnounceFragment newInstance() {
        return new ZGLPlayBackAnnounceFragment();
    }

    private void showNewAView() {
        if (mTvNewA != null) {
            mTvNewA.setVisibility(View.VISIBLE);
            // Increments before formatting, so the first unseen announcement shows a count of 1.
            mTvNewA.setText(String.format("%d条新公告", ++mMoreCount));
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_playback_announce;
    }

    @Override
    public void init(View view) {
        // Registering is needed for onEventBus, including the create events that setTime posts to
        // this same fragment.
        EventBus2.register(this);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.smart_refresh);
        mTvNewA = view.findViewById(R.id.tv_more);
        initRecyclerView();

        // setChatDBPath may already have created and attached the presenter, so a second instance
        // is not made.
        if (mPresenter == null) {
            mPresenter = new ZGLAnnouncePresenterImpl(getActivity());
            mPresenter.attachView(this);
        }

        // 点击查看更多A
        mTvNewA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNewAView();
                // Newest items are inserted at index 0, so scrolling there reveals them.
                mRecyclerView.smoothScrollToPosition(0);
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Close));
            }
        });

        mContainerEmpty = view.findViewById(R.id.container_empty);
        mContainerError = view.findViewById(R.id.container_error);
        mTvError = view.findViewById(R.id.tv_reload);
        // The reload action in the error container is delegated to the listener rather than
        // calling getData.
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatLoadFailedListener != null) {
                    mChatLoadFailedListener.onFailed();
                }
            }
        });
    }

    @Override
    public void initEmptyResource() {
        setEmptyRes(R.string.zgl_file_announce_empty, 0);
        // The base class's error view reloads by calling getData, which also restores the normal
        // content view.
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    @Override
    public View isNeedEmpty() {
        // The refresh layout is handed to the base class as the view its empty and error handling
        // works with.
        return mSwipeRefreshLayout;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage event) {
        // A null payload becomes the text "null". The null checks after parsing cover a parse that
        // yields nothing.
        String data = String.valueOf(event.getData());
        switch (event.getCode()) {
            case ZGLConstants.EventCode.Event_Announce_Close:
                dismissNewAView();
                break;
            case ZGLConstants.EventCode.Event_Announce_Create:
                var announceEntity = ZGLParseUtils.parseObjectByGson(data, ZGLAnnounceBean.class);
                if (announceEntity != null) {
                    // One announcement's content can split into several beans. Each becomes its
                    // own list entry that shares the id, creation time, uuid and nickname.
                    var chatMessageBeans = ZGLUtils.convertChatBean2MultiContentDataList(announceEntity.content);
                    if (chatMessageBeans == null || chatMessageBeans.size() == 0) {
                        // Returns without showing the label when the content yields nothing to
                        // display.
                        return;
                    }
                    // Counted once per announcement, not once per split part.
                    if (!mIsRVBottom) {
                        showNewAView();
                    }
                    for (int i = 0; i < chatMessageBeans.size(); i++) {
                        var chatMessage = new ZGLAnnounceBean(announceEntity.id,
                                chatMessageBeans.get(i), announceEntity.create_time, announceEntity.uuid, announceEntity.nickname);
                        if (mAdapter != null) {
                            // Each part goes in at index 0. With parts P1 and P2, P2 ends above
                            // P1.
                            mAdapter.add(0, chatMessage);
                        }
                    }
                }
                break;
            case ZGLConstants.EventCode.Event_Announce_Del:
                var deleteBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttAnnounceBean.class);
                if (deleteBean != null) {
                    // The adapter gets a freshly built bean carrying the event's fields. Which
                    // entry is removed depends on how the adapter matches it.
                    var chatMessage = new ZGLAnnounceBean(deleteBean.id, deleteBean.content,
                            deleteBean.create_time, deleteBean.uuid, deleteBean.nickname);
                    if (mAdapter != null) {
                        mAdapter.remove(chatMessage);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops any running refresh animation when the fragment is hidden.
        onRequestComplete();
    }

    @Override
    public void onRequestComplete() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onRequestError(int errorCode, String error) {
        // Every error code shows the same server-error text.
        setErrorRes(getString(R.string.server_error), 0);
        showErrorView();
    }

    @Override
    public void onRequestNetOff() {
        showNoNetView();
    }

    @Override
    public void onRequestStart() {

    }

    /**
     * Points the presenter at a local chat history file and creates the presenter first if init
     * has not run yet.
     */
    public void setChatDBPath(boolean isDownload, String path) {
        if (mPresenter == null) {
            mPresenter = new ZGLAnnouncePresenterImpl(getActivity());
            mPresenter.attachView(this);
        }
        mPresenter.setChatHistoryLocal(true, path);
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    public void setOnChatLoadFailedListener(ZGLPlayBackChatFragment.OnChatLoadFailedListener listener) {
        mChatLoadFailedListener = listener;
    }

    public void setTime(long time) {
        // A repeated position is ignored, and mLastTime is left untouched.
        if (mCurTime == time) {
            return;
        }
        mCurTime = time;
        if (mLastTime == 0) {
            ZGLLogUtils.eas(TAG, "setTime: 第一次进入");
            // 第一次进入的时候 直接走初始化的流程
            getData();
        } else {
            if (mCurTime > mLastTime) {
                // 当seek时间大于4秒以上
                if (mCurTime - mLastTime >= 4000) {
                    ZGLLogUtils.eas(TAG, "setTime: 往后seek");
                    // Pending create events from earlier positions are cancelled so they cannot
                    // land in the rebuilt list.
                    mHandler.removeCallbacksAndMessages(null);
                    dismissNewAView();
                    if (mAdapter != null) {
                        mAdapter.clear();
                    }
                    List<ZGLAnnounceBean> welcomes = new ArrayList<>();
                    if (!StringUtils.isEmpty(mSourceData)) {
                        for (ZGLAnnounceBean item : mSourceData) {
                            // Items from earlier seconds go straight into the adapter in source
                            // order, without events or the label.
                            if (item.progressTime < mCurTime / 1000) {
                                welcomes.add(item);
                            }
                        }
                        if (mAdapter != null) {
                            mAdapter.addAll(welcomes);
                        }
                    }

                    List<ZGLAnnounceBean> tmpList = new ArrayList<>();
                    if (!StringUtils.isEmpty(mSourceData)) {
                        for (ZGLAnnounceBean item : mSourceData) {
                            // Items exactly at the current second are collected in reverse. Source
                            // order A, B, C becomes C, B, A.
                            if (item.progressTime == mCurTime / 1000) {
                                tmpList.add(0, item);
                            }
                        }
                    }
                    if (!StringUtils.isEmpty(tmpList)) {
                        for (int i = 0; i < tmpList.size(); i++) {
                            final int finalI = i;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Create, ZGLParseUtils.parseToJson(tmpList.get(finalI))));
                                }
                            }, i * 200);
                        }
                    }
                } else {
                    // Normal playback under 4000 ms acts only when the whole second changes. For
                    // example, 12300 to 13100 compares second 12 with second 13.
                    if (mCurTime / 1000 != mLastTime / 1000) {
                        List<ZGLAnnounceBean> tmpList = new ArrayList<>();
                        if (!StringUtils.isEmpty(mSourceData)) {
                            for (ZGLAnnounceBean item : mSourceData) {
                                // Picks items after the last second up to and including the
                                // current one. The list is not cleared, and earlier pending posts
                                // are not cancelled.
                                if (item.progressTime > mLastTime / 1000
                                        && item.progressTime <= mCurTime / 1000) {
                                    tmpList.add(0, item);
                                }
                            }
                        }
                        if (!StringUtils.isEmpty(tmpList)) {
                            for (int i = 0; i < tmpList.size(); i++) {
                                final int finalI = i;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Create, ZGLParseUtils.parseToJson(tmpList.get(finalI))));
                                    }
                                }, i * 200);
                            }
                        }
                    }
                }
            } else {
                // Covers every position not above the last one. The list is cleared and rebuilt
                // just as for a forward seek.
                ZGLLogUtils.eas(TAG, "setTime: 往前seek");
                mHandler.removeCallbacksAndMessages(null);
                dismissNewAView();
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                // Below one second nothing has been reached, so the list stays empty. This returns
                // before mLastTime is updated, so the next call still compares against the earlier
                // position.
                if (mCurTime < 1000) {
                    return;
                }
                List<ZGLAnnounceBean> welcomes = new ArrayList<>();
                if (!StringUtils.isEmpty(mSourceData)) {
                    for (ZGLAnnounceBean item : mSourceData) {
                        if (item.progressTime < mCurTime / 1000) {
                            welcomes.add(item);
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.addAll(welcomes);
                    }
                }

                List<ZGLAnnounceBean> tmpList = new ArrayList<>();
                if (!StringUtils.isEmpty(mSourceData)) {
                    for (ZGLAnnounceBean item : mSourceData) {
                        if (item.progressTime == mCurTime / 1000) {
                            tmpList.add(0, item);
                        }
                    }
                }
                if (!StringUtils.isEmpty(tmpList)) {
                    for (int i = 0; i < tmpList.size(); i++) {
                        final int finalI = i;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Create, ZGLParseUtils.parseToJson(tmpList.get(finalI))));
                            }
                        }, i * 200);
                    }
                }
            }
        }
        // Saved only after the branches finish, so the next call measures its jump from this
        // position.
        mLastTime = mCurTime;
    }

    @Override
    public void showAnnounceList(List<ZGLAnnounceBean> allList) {
        // Only stores the list. What is displayed is decided by the next setTime call.
        mSourceData = allList;
    }

    @Override
    public void showEmpty() {
        showEmptyView();
    }

    /**
     * Each of the three show methods makes exactly one of the empty container, the error container
     * or the refresh layout visible.
     */
    @Override
    public void showEmptyView() {
        if (mContainerError != null) mContainerError.setVisibility(View.GONE);
        if (mContainerEmpty != null) mContainerEmpty.setVisibility(View.VISIBLE);
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        if (mContainerEmpty != null) mContainerEmpty.setVisibility(View.GONE);
        if (mContainerError != null) mContainerError.setVisibility(View.VISIBLE);
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoMore() {

    }

    @Override
    public void showNormalContent() {
        if (mContainerEmpty != null) mContainerEmpty.setVisibility(View.GONE);
        if (mContainerError != null) mContainerError.setVisibility(View.GONE);
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    public interface OnChatLoadFailedListener {
        void onFailed();
    }
}

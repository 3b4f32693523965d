/*
 * Shows live-stream announcements in a pull-to-refresh list, which a presenter fills and event-bus
 * messages keep updated. A swipe, the error view's retry click or lazyLoad all call getData, which
 * asks the presenter for a fresh list; the presenter then reports back through the request
 * callbacks and showAnnounceList, showEmpty or the error handlers. Create events add
 * announcements, delete events remove them, and close events hide the new-announcement badge. The
 * badge count mMoreCount and the at-top flag mIsRVBottom are shared between the event handler and
 * the scroll listener.
 */
package com.pelvavex.live.biz.announce.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLLiveAnnounceAdapter;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.announce.ZGLAnnouncePresenterImpl;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUtils;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.EventMessage;
import common.EventBus2;

public class ZGLLiveAnnounceFragment extends BaseFragment implements ZGLAnnounceContract.View {

    private static final String TAG = ZGLLiveAnnounceFragment.class.getSimpleName();

    /**
     * Badge shown when announcements arrive while the list is scrolled away from the top; tapping
     * it jumps back to the top.
     */
    public TextView mTvNewA;

    public SwipeRefreshLayout mSwipeRefreshLayout;

    public RecyclerView mRecyclerView;

    private ZGLLiveAnnounceAdapter mAdapter;

    private ZGLAnnouncePresenterImpl mPresenter;

    /**
     * Counts create events received while away from the top; dismissNewAView resets it to 0, and
     * the scroll listener reads it to decide when the new items have come into view.
     */
    private int mMoreCount;

    /**
     * Despite its name this is true when the first fully visible item is at position 0 or below;
     * it starts true so an announcement before any scrolling shows no badge.
     */
    private boolean mIsRVBottom = true;

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_live_announce;
    }

    @Override
    public void init(View rooView) {
        mRecyclerView = (RecyclerView) rooView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rooView.findViewById(R.id.swipe_refresh);
        mTvNewA = (TextView) rooView.findViewById(R.id.tv_new_announce);
        initRecyclerView();
        // Besides hiding the badge and scrolling up, the click posts the close event so other
        // listeners can also clear their new-announcement state.
        mTvNewA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNewAView();
                mRecyclerView.smoothScrollToPosition(0);
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Close));
            }
        });
    }

    private void initRecyclerView() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Nested scrolling starts off and the scroll listener turns it on only when the list rests
        // at the top.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new ZGLLinearLayoutManagerWrapper(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ZGLLiveAnnounceAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With mMoreCount 2 the badge clears once the first visible position is 0 or
                    // 1; with mMoreCount 0 this only holds when the layout manager reports no
                    // visible item (-1).
                    if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= mMoreCount - 1) {
                        //第一个可见条目已显示新消息区域，清除标记
                        dismissNewAView();
                        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Announce_Close));
                    }

                    // A value of -1, meaning no item is fully visible, also counts as being at the
                    // top, so an empty list is treated as at the top.
                    mIsRVBottom = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= 0;
                    if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= 0) {
                        //到顶部
                        mRecyclerView.setNestedScrollingEnabled(true);
                    } else {
                        mRecyclerView.setNestedScrollingEnabled(false);
                    }
                }
            }
        });
    }

    public static Fragment newInstance() {
        ZGLLiveAnnounceFragment fragment = new ZGLLiveAnnounceFragment();
        return fragment;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//必须要是public的
    public void onEventBus(EventMessage eventMessage) {
        String content = String.valueOf(eventMessage.getData());
        switch (eventMessage.getCode()) {
            case ZGLConstants.EventCode.Event_Announce_Create://直播公告
                ZGLMqttAnnounceBean gpBean = ZGLParseUtils.parseObjectByGson(content, ZGLMqttAnnounceBean.class);
                if (gpBean != null) {
                    // One announcement payload can become several content lists, and each becomes
                    // its own list item sharing the payload's id, time, uuid and nickname.
                    List<List<ZGLMqttContentDataBean>> lists = ZGLUtils.convertChatBean2MultiContentDataList(gpBean.content);

                    if (lists == null || lists.size() == 0) {
                        return;
                    }
                    //当前列表不在底部，显示新消息提示框
                    if (!mIsRVBottom) {
                        showNewAView();
                    }
                    // The badge count rises once per create event, not once per generated item;
                    // showNormalContent replaces any empty or error view before items are added.
                    showNormalContent();
                    List<ZGLAnnounceBean> temp = new ArrayList<>();
                    // Walks the lists from last to first, so the final piece of the payload
                    // reaches the adapter first.
                    for (int i = lists.size() - 1; i >= 0; i--) {
                        ZGLAnnounceBean bean = new ZGLAnnounceBean(gpBean.id, lists.get(i), gpBean.create_time, gpBean.uuid, gpBean.nickname);
                        temp.add(bean);
                        mAdapter.add(bean);
                    }
                }
                break;
            case ZGLConstants.EventCode.Event_Announce_Del://删除公告
                ZGLMqttAnnounceBean mqttAnnounceBean = ZGLParseUtils.parseObjectByGson(content, ZGLMqttAnnounceBean.class);
                if (mqttAnnounceBean != null) {
                    // The bean is rebuilt from the delete message, so which stored item is removed
                    // depends on how the adapter matches it against its contents.
                    ZGLAnnounceBean announceBean = new ZGLAnnounceBean(mqttAnnounceBean.id, mqttAnnounceBean.content, mqttAnnounceBean.create_time, mqttAnnounceBean.uuid, mqttAnnounceBean.nickname);
                    mAdapter.remove(announceBean);
                    if (mAdapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                }
                break;
            case ZGLConstants.EventCode.Event_Announce_Close://清除新公告消息
                dismissNewAView();
                break;
        }
    }

    /**
     * The null check lets events that arrive before init run without crashing; in that case
     * mMoreCount is left unchanged.
     */
    private void dismissNewAView() {
        if (mTvNewA != null) {
            mTvNewA.setVisibility(View.GONE);
            mMoreCount = 0;
        }
    }

    private void showNewAView() {
        if (mTvNewA != null) {
            mTvNewA.setVisibility(View.VISIBLE);
            mMoreCount++;
            // After three create events away from the top, the badge reads "3条新公告".
            mTvNewA.setText(String.format("%d条新公告", mMoreCount));
        }
    }

    @Override
    public void initEmptyResource() {
        setEmptyRes(R.string.zgl_file_announce_empty, 0);
        // The retry click on the error view reruns the same refresh as a swipe.
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public View isNeedEmpty() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void onInvisible() {
        // Stops the refresh spinner when the fragment is hidden, so a request still in flight does
        // not leave it spinning.
        super.onInvisible();
        onRequestComplete();
    }

    /**
     * The presenter is created lazily here as well, so a swipe or retry that comes before lazyLoad
     * still has an attached presenter.
     */
    private void getData() {
        showNormalContent();
        if (mPresenter == null) {
            mPresenter = new ZGLAnnouncePresenterImpl(getActivity());
            mPresenter.attachView(this);
        }
        mPresenter.getRefreshData();
    }

    @Override
    public void lazyLoad() {
        if (mPresenter == null) {
            mPresenter = new ZGLAnnouncePresenterImpl(getActivity());
            mPresenter.attachView(this);
        }
        getData();
    }

    @Override
    public void showNoMore() {

    }

    @Override
    public void showAnnounceList(List<ZGLAnnounceBean> list) {
        // A refresh replaces the whole list, including items that were added live from create
        // events.
        mAdapter.clear();
        mAdapter.addAll(list);
    }

    @Override
    public void showEmpty() {
        showEmptyView();
    }

    @Override
    public void onRequestStart() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onRequestError(int status, String msg) {
        Toast.makeText(getActivity(), String.format("公告列表接口异常(%s)", msg), Toast.LENGTH_SHORT).show();
        // The toast shows the server message, while the error view shows a generic server error
        // and offers the retry click.
        setErrorRes(getString(R.string.server_error), 0);
        showErrorView();
    }

    @Override
    public void onRequestComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestNetOff() {
        showNoNetView();
    }
}

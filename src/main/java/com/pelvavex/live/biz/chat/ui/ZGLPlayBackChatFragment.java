/*
 * Playback chat list that follows the video position. History pages come from ZGLChatPresenterImpl
 * through doRefresh/doMore and land in the show* callbacks. Source messages delivered by
 * showSourceData are filtered per second in setTime and passed to exeChat, which queues them in
 * eventList. A 200 ms timer started in init drains that queue one event per tick, parses it and
 * inserts its rows at position 0 of a reverse-laid-out list, so the newest row sits at the bottom.
 * When the user has scrolled away from the bottom, mMoreCount and mTvMore count the unseen rows.
 * setRoomCode should run before setTime so requests carry the room code.
 */
package com.pelvavex.live.biz.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLMqttChatTypeAdapter;
import com.pelvavex.live.bean.ZGLChatHistoryBean;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.biz.chat.ZGLChatContract;
import com.pelvavex.live.biz.chat.ZGLChatPresenterImpl;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLFixedList;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.MessageHandler;
import common.HandlerCallback;
import common.StringUtils;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLPlayBackChatFragment extends BaseFragment implements ZGLChatContract.View {
    private static final String TAG = ZGLPlayBackChatFragment.class.getSimpleName();

    /**
     * Adapter list index 0 is the newest row; the reversed layout draws it at the bottom.
     */
    private ZGLMqttChatTypeAdapter mMqttChatAdapter;

    private ZGLChatPresenterImpl mChatPresenter;
    public TextView mTvMore;
    public RecyclerView mRecyclerView;
    public SmartRefreshLayout mSmartRefreshLayout;
    public RelativeLayout mRoot;

    /**
     * Page size used by doMore for older-history requests.
     */
    private static final int APPEND_COUNT = 20;
    private int mMoreCount;//更多数
    /**
     * Playback position in milliseconds; -1 means setTime has not run yet, and the first call
     * triggers the initial load.
     */
    private long mCurTime = -1;
    /**
     * Position from the previous setTime call, compared per second to avoid queueing the same
     * second twice.
     */
    private long mLastTime = 0;
    private String mRoomCode;
    private Disposable disposable;
    /**
     * Full message list from showSourceData; setTime picks the entries whose progressTime
     * (seconds) matches the current second.
     */
    private List<ZGLMqttChatBean> mSourceData;


    public static ZGLPlayBackChatFragment newInstance() {
        return ZGLPlayBackChatFragment.newInstance(null);
    }

    public static ZGLPlayBackChatFragment newInstance(Bundle bundle) {
        ZGLPlayBackChatFragment f = new ZGLPlayBackChatFragment();
        if (null != bundle) {
            f.setArguments(bundle);
        }
        return f;
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_playback_chat;
    }

    /**
     * Pending chat events, filled by exeChat and drained one per timer tick; built with a capacity
     * argument of 100.
     */
    private ZGLFixedList<EventMessage> eventList = new ZGLFixedList<>(100);

    @Override
    public void init(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        mRoot = (RelativeLayout) view.findViewById(R.id.root);
        // Jumps to the newest row (position 0) and resets the unread counter.
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreView();
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        initRecyclerView();
        // The presenter may already exist if setChatDBPath ran before init.
        if (mChatPresenter == null)
        {
            mChatPresenter = new ZGLChatPresenterImpl(getActivity());
            mChatPresenter.attachView(this);
        }

        mSmartRefreshLayout.setEnableLoadMore(false);
        // the list is laid out reversed, so pulling down fetches older history
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                doMore();
            }

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                doRefresh();
            }
        });

        mContainerEmpty = (LinearLayout) view.findViewById(R.id.container_empty);
        mContainerError = (LinearLayout) view.findViewById(R.id.container_error);
        mTvError = (TextView) view.findViewById(R.id.tv_reload);
        // Retry is delegated to the listener from setOnChatLoadFailedListener; nothing happens if
        // none is set.
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatLoadFailedListener != null) {
                    mChatLoadFailedListener.onFailed();
                }
            }
        });
        // Timer runs from here until onDestroyView stops it.
        startTimer();
    }

    /**
     * True while position 0 (newest) is the first visible row; decides whether new rows
     * auto-scroll or bump the unread counter.
     */
    private boolean mIsRVBottom = true;

    private void initRecyclerView() {
        LinearLayoutManager ms = new ZGLLinearLayoutManagerWrapper(getActivity());
        ms.setOrientation(RecyclerView.VERTICAL);
        // With reverse layout, add(0, ...) shows a new row at the bottom.
        ms.setReverseLayout(true);
        ms.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(ms);
        mMqttChatAdapter = new ZGLMqttChatTypeAdapter(getActivity());
        mRecyclerView.setAdapter(mMqttChatAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Rows 0..mMoreCount-1 are the unseen ones, so reaching any of them hides the
                    // bar. Example: mMoreCount 3 hides the bar once the first visible position is
                    // at most 2.
                    if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= mMoreCount - 1) {
                        dismissMoreView();
                    }
                    // Only a first visible position of 0 counts as being at the bottom.
                    mIsRVBottom = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0 ? false : true;
                }
            }
        });
    }
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
        }
    };
    /**
     * Used only to post the delayed first-load request in setTime; its callback ignores messages.
     */
    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    private void startTimer() {
        // Disposes any earlier subscription so only one drain loop runs.
        stopTimer();
        // poll the queued chat events every 200 ms on the main thread
        disposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (StringUtils.isEmpty(eventList)) {
                            return;
                        }
                        EventMessage eventMessage = eventList.pop();
                        String jsonStr = String.valueOf(eventMessage.getData());
                        //过滤无效数据
                        ZGLMqttChatBean bean = ZGLParseUtils.parseObjectByGson(jsonStr, ZGLMqttChatBean.class);
                        // Payloads that do not parse are dropped.
                        if (bean == null) {
                            return;
                        }
                        // One message can split into several content groups. Each group becomes
                        // its own row with the same metadata, inserted at 0 in loop order, so the
                        // last group ends up at the bottom.
                        List<List<ZGLMqttContentDataBean>> data = ZGLUtils.convertChatBean2MultiContentDataList(bean.content);
                        if (data != null && data.size() != 0) {
                            for (int i = 0; i < data.size(); i++) {
                                ZGLMqttChatBean zglMqttChatBean = new ZGLMqttChatBean(bean.nickname, bean.time, bean.user_type, data.get(i), bean.id, bean.uuid, bean.progressTime, bean.roomId, bean.type, bean.getReply());
                                ZGLMqttChatMulTypeBean chatBean = new ZGLMqttChatMulTypeBean(2, zglMqttChatBean);
                                mMqttChatAdapter.getList().add(0, chatBean);
                                mMqttChatAdapter.notifyItemInserted(0);
                            }
                            if (mRecyclerView != null) {
                                // A message whose uuid matches the logged-in user's scrolls into
                                // view and clears the bar. Otherwise the list jumps to the bottom
                                // only if it was already there; if not, the unread counter grows.
                                if (!StringUtils.isEmpty(bean.uuid) && ZGLUserInfoHelper.getInstance().getUserInfo(getContext()) != null && bean.uuid.equals(ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).uuid)) {
                                    mRecyclerView.smoothScrollToPosition(0);//直接滚动到第一条
                                    dismissMoreView();
                                } else {
                                    if (mIsRVBottom) {
                                        mRecyclerView.scrollToPosition(0);
                                    } else {
                                        showMoreView();
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // In RxJava an error ends the interval stream, so no more events are
                        // drained until startTimer runs again.
                        throwable.printStackTrace();
                    }
                });
    }

    public void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void showMoreView() {
        mTvMore.setVisibility(View.VISIBLE);
        // Pre-increment makes the first unseen row display as 1.
        mTvMore.setText(String.format("%d条新消息", ++mMoreCount));
    }

    private void dismissMoreView() {
        if (mTvMore != null) {
            mTvMore.setVisibility(View.GONE);
        }
        mMoreCount = 0;
        // Resetting the flag treats the list as being back at the bottom.
        mIsRVBottom = true;
    }

    public void doRefresh() {
        try {
            if (mChatPresenter != null) {
                // Requests history from id "0" in ascending order at the current position. On an
                // exception, both spinners are closed and the empty view is shown unless the error
                // view is already visible.
                mChatPresenter.getChatHistoryRefreshData("0", "asc", mRoomCode, mCurTime);
            }
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, e.toString());
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
            }
            //出现异常，并且当前mContainerError界面不可见
            if (mContainerError != null && mContainerError.getVisibility() != View.VISIBLE) {
                showEmptyView();
            }
        }
    }

    public void doMore() {
        try {
            // Defaults apply when the list is empty. Otherwise the last adapter item, the oldest
            // row and the top of the reversed list, supplies the anchor id and time.
            String id = "0";
            long time = mCurTime;

            if (mMqttChatAdapter.getList() != null && mMqttChatAdapter.getList().size() != 0) {
                id = ((ZGLMqttChatBean) mMqttChatAdapter.getList().get(mMqttChatAdapter.getItemCount() - 1).object).id;
                // progressTime is in seconds, so ×1000 gives milliseconds; 75 becomes 75000.
                time = ((ZGLMqttChatBean) mMqttChatAdapter.getList().get(mMqttChatAdapter.getItemCount() - 1).object).progressTime * 1000L;
            }
            if (mChatPresenter != null) {
                mChatPresenter.getChatHistoryMoreData(id, mRoomCode, time, APPEND_COUNT);
            }
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, e.toString());
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishLoadMore();//出现异常要归位
                mSmartRefreshLayout.finishRefresh();//出现异常要归位
            }
        }
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestComplete() {
        // Both finish calls are made so whichever spinner is active closes.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRequestError(int code, String errorMsg) {
        AppUtils.showToast(getContext(), R.string.zgl_chat_history_load_fail);

        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRequestNetOff() {
        //网络不佳
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown order: detach the presenter, release the adapter's image wrapper, then stop the
        // timer.
        if (mChatPresenter != null) {
            mChatPresenter.detachView();
        }
        if (mMqttChatAdapter != null && mMqttChatAdapter.getChatImageViewWrapper() != null) {
            mMqttChatAdapter.getChatImageViewWrapper().onDestroy();
        }
        stopTimer();

    }

    @Override
    public void showChatHistoryRefreshData(List<ZGLChatHistoryBean> list) {
        List<ZGLMqttChatMulTypeBean> chatList = ZGLUtils.processChatList(list, true);

        if (mMqttChatAdapter != null) {
            mMqttChatAdapter.addAllLast(chatList);
        }
    }

    @Override
    public void showChatHistoryMoreData(List<ZGLChatHistoryBean> list) {
        if (mMqttChatAdapter == null) {
            return;
        }
        mMqttChatAdapter.addAllLast(ZGLUtils.processChatList(list, false));
        int count = mMqttChatAdapter.getItemCount();
        // Up to 10 rows keep stackFromEnd on; from 11 rows it is switched off.
        if (count <= 10) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setStackFromEnd(true);
        } else {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setStackFromEnd(false);
        }
    }

    public void setRoomCode(String roomCode) {
        this.mRoomCode = roomCode;
    }

    public void setTeacherOnly(boolean onlyTeacher) {
        // Uses the adapter built in init, so this must be called after init; setPaddingTopNo
        // likewise needs mRoot from init.
        mMqttChatAdapter.setTeacherOnly(onlyTeacher);
    }

    public void setPaddingTopNo() {
        mRoot.setPadding(0, 0, 0, 0);
    }

    /**
     * curTime is in milliseconds. A repeated value returns early without touching mLastTime. The
     * first call clears the list and loads history. A left seek resets everything and re-queues
     * that second's messages. Forward playback queues messages only when the second changes: 12300
     * then 12800 are both second 12 and skip, while 13050 queues second 13.
     */
    public void setTime(long curTime, boolean isLeftSeek) {
        long lastCurTime = mCurTime;
        if (lastCurTime == curTime) {
            return;
        }
        mCurTime = curTime;

        if (lastCurTime == -1) {
            ZGLLogUtils.eas(TAG, "setTime: 第一次进入 " + mCurTime);
            if (null != mMqttChatAdapter) {
                mMqttChatAdapter.clear();
            }
            doRefresh();
            // 200 ms after doRefresh, fetches 5 items up to the current position, with negative
            // positions clamped to 0.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mChatPresenter != null) {
                        //滑动后第一次加载数据
                        mChatPresenter.getChatHistoryMoreData(null, mRoomCode, mCurTime > 0 ? mCurTime : 0, 5);
                    }
                }
            }, 200);


        } else {
            // 手动让底部对齐
            if (isLeftSeek) {
                // Drops a still-pending first-load runnable so it cannot add rows after the clear
                // below.
                mHandler.removeCallbacksAndMessages(null);

                dismissMoreView();
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setStackFromEnd(true);
                if (null != mMqttChatAdapter) {
                    mMqttChatAdapter.clear();
                }
                // Queued events from before the seek are discarded so they do not show up at the
                // new position.
                eventList.clear();
                //滑动后第一次加载数据
                if (mChatPresenter != null) {
                    mChatPresenter.getChatHistoryMoreData(null, mRoomCode, mCurTime, 5);
                }
                List<ZGLMqttChatBean> fiterResult = new ArrayList<>();
                //展示某一时刻的全部数据
                if (!StringUtils.isEmpty(mSourceData)) {
                    for (ZGLMqttChatBean bean : mSourceData) {
                        // Integer division maps milliseconds to the second: 12800 / 1000 = 12.
                        if (bean.progressTime == mCurTime / 1000) {
                            fiterResult.add(bean);
                        }
                    }
                }

                if (!StringUtils.isEmpty(fiterResult)) {
                    for (int i = 0; i < fiterResult.size(); i++) {
                        // Messages are re-serialized to JSON so exeChat queues them for the timer
                        // like any other event.
                        exeChat(new EventMessage<>(ZGLConstants.EventCode.Event_Receive_Chat, ZGLParseUtils.parseToJson(fiterResult.get(i))));
                    }
                }

            } else if (mCurTime / 1000 != mLastTime / 1000) {
                //禁止多次加载相同数据

                //展示某一时刻的全部数据
                List<ZGLMqttChatBean> fiterResult = new ArrayList<>();
                if (!StringUtils.isEmpty(mSourceData)) {
                    for (ZGLMqttChatBean bean : mSourceData) {
                        if (bean.progressTime == mCurTime / 1000) {
                            fiterResult.add(bean);
                        }
                    }
                }
                if (!StringUtils.isEmpty(fiterResult)) {
                    for (int i = 0; i < fiterResult.size(); i++) {
                        exeChat(new EventMessage<>(ZGLConstants.EventCode.Event_Receive_Chat, ZGLParseUtils.parseToJson(fiterResult.get(i))));
                    }
                }
            }
        }
        // Updated after every non-duplicate call, including the first load and seeks.
        mLastTime = mCurTime;
    }

    public void exeChat(EventMessage msg) {
        // Events arriving before init built the views are dropped.
        if (mRecyclerView == null) {
            return;
        }
        showNormalContent();
        // A ready-made row is inserted and shown at once; any other payload is queued for the
        // timer to parse.
        if (msg.getData() instanceof ZGLMqttChatMulTypeBean) {
            mMqttChatAdapter.getList().add(0, (ZGLMqttChatMulTypeBean) msg.getData());
            mMqttChatAdapter.notifyItemInserted(0);
            mRecyclerView.scrollToPosition(0);
        } else {
            eventList.add(msg);
        }

    }

    @Override
    public void showNoMore() {
        //将刷新按钮设置为无更多
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showEmpty() {
        showEmptyView();
    }

    private LinearLayout mContainerEmpty;
    private LinearLayout mContainerError;
    private TextView mTvError;
    private OnChatLoadFailedListener mChatLoadFailedListener;

    @Override
    public void showEmptyView() {
        if (mContainerEmpty != null) {
            mContainerEmpty.setVisibility(View.VISIBLE);
        }
        if (mContainerError != null) {
            mContainerError.setVisibility(View.GONE);
        }
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView() {
        if (mContainerEmpty != null) {
            mContainerEmpty.setVisibility(View.GONE);
        }
        if (mContainerError != null) {
            mContainerError.setVisibility(View.VISIBLE);
        }
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void showNormalContent() {
        if (mContainerEmpty != null) {
            mContainerEmpty.setVisibility(View.GONE);
        }
        if (mContainerError != null) {
            mContainerError.setVisibility(View.GONE);
        }
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setChatDBPath(boolean isCluster, String path) {
        // Creates the presenter if needed, so this can be called before init; it then switches the
        // presenter to local history at path.
        if (mChatPresenter == null) {
            mChatPresenter = new ZGLChatPresenterImpl(getActivity());
            mChatPresenter.attachView(this);
        }
        mChatPresenter.setChatHistoryLocal(true, path);
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    public void setOnChatLoadFailedListener(OnChatLoadFailedListener chatLoadFailedListener) {
        this.mChatLoadFailedListener = chatLoadFailedListener;
    }

    @Override
    public void showSourceData(List<ZGLMqttChatBean> sourceData) {
        // Keeps the list for setTime and clears the queue. The messages with progressTime 0 are
        // then posted through EventBus2 instead of exeChat, so they are available at the start of
        // playback.
        this.mSourceData = sourceData;
        List<ZGLMqttChatBean> fiterResult = new ArrayList<>();
        if (!StringUtils.isEmpty(mSourceData)) {
            for (ZGLMqttChatBean bean : mSourceData) {
                //展示某一时刻的全部数据
                if (bean.progressTime == 0) {
                    fiterResult.add(bean);
                }
            }
        }
        eventList.clear();
        //首次进入就因该显示
        if (!StringUtils.isEmpty(fiterResult)) {
            for (int i = 0; i < fiterResult.size(); i++) {
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Receive_Chat, ZGLParseUtils.parseToJson(fiterResult.get(i))));
            }
        }
    }

    /**
     * 重试回调
     */
    public interface OnChatLoadFailedListener {
        void onFailed();
    }

}

/*
 * Shows the chat list of a small-class room and hosts its message input. init binds the views,
 * attaches a chat and a live presenter, loads the first history page after a short delay, and
 * fetches room, user and ban-time state whose results are re-posted as EventBus events. onEventBus
 * then applies those events and live messages (new chat, clears, deletions, emotion keys, ban
 * changes) to the adapter and the input view. The list uses a reversed layout, so index 0 is the
 * newest row drawn at the bottom; live messages are inserted at 0 and older history pages are
 * appended at the end. mMoreCount and mIsRVBottom are shared by the scroll listener and the
 * receive path to decide between jumping to a new message and showing an unread counter.
 */
package com.pelvavex.live.biz.smallclass.ui;

import com.google.gson.JsonObject;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLMqttChatTypeAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLBannedTimeBean;
import com.pelvavex.live.bean.ZGLChatHistoryBean;
import com.pelvavex.live.bean.ZGLEnumBannedType;
import com.pelvavex.live.bean.ZGLEnumInputType;
import com.pelvavex.live.bean.ZGLMqttBanAllBean;
import com.pelvavex.live.bean.ZGLMqttBanIntervalBean;
import com.pelvavex.live.bean.ZGLMqttBanOneBean;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;
import com.pelvavex.live.bean.ZGLUserLiveBean;
import com.pelvavex.live.biz.chat.ZGLChatContract;
import com.pelvavex.live.biz.chat.ZGLChatPresenterImpl;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLChatPmDetailView;
import com.pelvavex.live.view.ZGLInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventMessage;
import common.EventBus2;
import common.StringUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Implements both view contracts; the chat presenter drives history loading, while most
 * live-contract display callbacks are left empty here.
 */
public class ZGLScChatImplFragment extends BaseFragment implements ZGLChatContract.View, ZGLLiveContract.View {

    private static final String INTENT_TYPE = "type";

    private static final int TYPE_PUBLIC = 1;
    private static final int TYPE_PRIVATE = 2;

    private static final String TAG = ZGLScChatImplFragment.class.getSimpleName();
    public RelativeLayout mContainerList;
    public TextView mTvMore;
    public RecyclerView mRecyclerView;
    public ZGLInputView mInputView;
    public SwipeRefreshLayout mSmartRefreshLayout;
    private ZGLMqttChatTypeAdapter mMqttChatAdapter;

    private ZGLChatPresenterImpl mChatPresenter;
    private ZGLLivePresenterImpl mLivePresenter;
    /**
     * Number of new messages announced in the unread label since it was last dismissed; the scroll
     * listener also uses it as a position threshold.
     */
    private int mMoreCount;

    //默认在底部
    private boolean mIsRVBottom = true;

    private OnEmptyViewClickListener mOnEmptyViewClickListener;


    /**
     * Hides the unread label and resets the counter, so the next showMoreView starts again at 1.
     */
    private void dismissMoreView() {
        mTvMore.setVisibility(View.GONE);
        mMoreCount = 0;
    }

    private void doMore() {
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, position 0 is drawn at the bottom, so the newest row at index 0
        // sits at the bottom and scrollToPosition(0) jumps to the newest message.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMqttChatAdapter = new ZGLMqttChatTypeAdapter(getActivity()));
        mMqttChatAdapter.setTypeInfo(true, false);

        mMqttChatAdapter.setIsSmallClass(true);

        // A finger-down on the list runs onInvisible to hide the keyboard and panels; returning
        // false leaves the event to the list, so scrolling and item clicks still work.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onInvisible();
                }
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling settles, so the label and bottom flag are updated
                // once per gesture rather than on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int position = manager.findFirstVisibleItemPosition();
                    // Example: with mMoreCount 3 the unread rows are positions 0 to 2; once the
                    // first visible position is 2 or less, the newest unseen row is on screen and
                    // the label is dismissed.
                    if (position <= mMoreCount - 1) {
                        dismissMoreView();
                    }
                    // The list counts as at the bottom when position 0 is the first visible row;
                    // on an empty list the manager reports -1, which also counts as bottom.
                    mIsRVBottom = manager.findFirstVisibleItemPosition() <= 0;
                }

            }
        });

    }

    public static ZGLScChatImplFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Arguments are attached only when non-null, so newInstance() leaves the fragment without an
     * arguments bundle.
     */
    public static ZGLScChatImplFragment newInstance(Bundle args) {
        ZGLScChatImplFragment fragment = new ZGLScChatImplFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Jumps to the newest row only when that row was sent by the current user; if its payload is
     * not a ZGLMqttChatBean the cast exception is caught and printed and the position stays
     * unchanged.
     */
    private void scrollToTop() {

        if (!StringUtils.isEmpty(mMqttChatAdapter.getList())) {
            ZGLMqttChatMulTypeBean mqttChatTypeBean = mMqttChatAdapter.getList().get(0);
            if (mqttChatTypeBean != null) {
                try {
                    ZGLMqttChatBean mqttChatBean = (ZGLMqttChatBean) mqttChatTypeBean.object;
                    if (mqttChatBean != null && ZGLUtils.isSelf(getActivity(), mqttChatBean.uuid)) {
                        mRecyclerView.scrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showMoreView() {
        mTvMore.setVisibility(View.VISIBLE);
        // Pre-increment makes the first call show 1; each call adds exactly one, whatever number
        // of rows the message produced.
        mTvMore.setText(String.format("%d条新消息", ++mMoreCount));
    }

    /**
     * 下拉加载
     */
    public void doRefresh() {
        try {

            // An empty list keeps "0" as the starting id; otherwise the last row, which in this
            // reversed list is the oldest loaded message, supplies the id from which older history
            // is requested in "desc" order.
            String lastId = "0";
            if (!(mMqttChatAdapter.getList() == null || mMqttChatAdapter.getList().size() == 0)) {
                ZGLMqttChatMulTypeBean mqttChatMulTypeBean = mMqttChatAdapter.getList().get(mMqttChatAdapter.getList().size() - 1);
                ZGLMqttChatBean chatBean = (ZGLMqttChatBean) mqttChatMulTypeBean.object;
                lastId = chatBean.id;
            }
            // If the oldest row carries an empty id, no request is made and onRequestComplete
            // stops the refresh spinner.
            if (StringUtils.isEmpty(lastId)) {
                onRequestComplete();
                return;
            }
            // The page arrives through the presenter in showChatHistoryRefreshData, while the
            // onRequest callbacks below stop the spinner.
            mChatPresenter.getChatHistoryRefreshData(lastId, "desc",
                    ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).userPassword,
                    0L);

        } catch (Exception e) {
            // Reached when a row's payload is not a ZGLMqttChatBean or user info is missing; the
            // spinner is stopped here so it does not keep turning after the failure.
            ZGLLogUtils.eas(TAG, e.toString());
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_sc_chat_impl;
    }

    public ZGLInputView getInputView() {
        return mInputView;
    }

    public void hidePanelAndKeyboard() {
        if (mInputView != null) {
            mInputView.hidePanelAndKeyboard();
        }
    }

    @Override
    public void init(View rootView) {

        // Views must be bound before initRecyclerView and the listeners below, which all
        // dereference them.
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mInputView = rootView.findViewById(R.id.input_view_chat);
        mTvMore = rootView.findViewById(R.id.tv_more);
        mContainerList = rootView.findViewById(R.id.container_list);
        mSmartRefreshLayout = rootView.findViewById(R.id.smart_refresh);

        mContainerPanel = rootView.findViewById(R.id.container_panel);
        // Tapping the unread label clears the counter and jumps to the newest row.
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreView();
                mRecyclerView.scrollToPosition(0);
            }
        });
        initRecyclerView();

        // Both presenters are attached before any request is made, so their callbacks have a view
        // to report to.
        mChatPresenter = new ZGLChatPresenterImpl(getActivity());
        mChatPresenter.attachView(this);

        mLivePresenter = new ZGLLivePresenterImpl(getActivity());
        mLivePresenter.attachView(this);
        // Without user info the activity is closed and the rest of this method is skipped.
        if (ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()) == null) {
            AppUtils.showToast(getActivity(), "用户信息失效，请重试");
            Objects.requireNonNull(getActivity()).finish();
            return;
        } else {
            mLivePresenter.getStuState(ZGLUtils.getSelfId(getActivity()), false);
        }

        mSmartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        mChatPresenter.getBanInterval();
        // The first history load runs 200 ms later through a Handler on the calling thread's
        // looper rather than immediately; later loads come from the pull-to-refresh listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doRefresh();
            }
        }, 200);
        mInputView.setSendType(ZGLEnumInputType.CHAT);

        mInputView.setSmallClass();

        // Gaining focus posts Event_SmallClass_Input_K for other subscribers; losing focus posts
        // nothing.
        mInputView.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    ZGLSmallClassChatFragment parentFragment = (ZGLSmallClassChatFragment) getParentFragment();

                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_SmallClass_Input_K));
                }
            }
        });

        // Three independent requests follow; each result is turned into the same EventBus events
        // that live messages use, so onEventBus applies initial and live ban state in one place.
        ZGLRetrofitManager.getInstance(getContext())
                .getRoomInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLRoomInfoBean>(getContext()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLRoomInfoBean data) {
                        if (data == null) {
                            return;
                        }
                        // Posted without a payload, which the Event_Ban_All case reads as everyone
                        // banned.
                        if (data.isBannedAll()) {
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_All));
                        }

                        if (data.isBannedTime()) {
                            // banned_time is wrapped in a ZGLMqttBanIntervalBean and serialized to
                            // JSON so the Event_Ban_Interval case can parse it like a live
                            // message.
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_Interval, ZGLParseUtils.parseToJson(new ZGLMqttBanIntervalBean(data.banned_time))));
                        }

                    }

                });

        ZGLRetrofitManager.getInstance(getContext())
                .getUserLiveInfo(ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLUserLiveBean>(getContext()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLUserLiveBean data) {
                        if (data == null) {
                            return;
                        }
                        if (!data.isSpeakingEnabled()) {
                            // Posted without a payload, which the Event_Ban_One case reads as this
                            // user banned.
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_One));
                        }

                    }
                });
        ZGLRetrofitManager.getInstance(getContext())
                .getBannedTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLBannedTimeBean>(getContext()) {
                    @Override
                    public void onResponse(ZGLBannedTimeBean data) {
                        if (data == null) {
                            return;
                        }
                        // Only a positive banned_time is posted; zero or less leaves the input's
                        // interval as it is.
                        if (data.banned_time > 0) {
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_Interval, ZGLParseUtils.parseToJson(new ZGLMqttBanIntervalBean(data.banned_time))));
                        }

                    }
                });
    }

    @Override
    public void initEmptyResource() {
        // The empty-state text is set and shown at startup; showNormalContent replaces it when
        // history or live chat arrives.
        setEmptyRes(R.string.zgl_chat_list_empty, 0);
        showEmptyView();
    }

    /**
     * Panel whose last child tells isInputViewHere and onInvisible whether the input view is
     * hosted in this fragment.
     */
    public LinearLayout mContainerPanel;

    /**
     * True when the panel is not bound yet, when its last child is mInputView, and also when the
     * check throws; an empty panel gives getChildAt(-1), which returns null, so it yields false
     * while mInputView is set.
     */
    public boolean isInputViewHere() {
        try {
            if (mContainerPanel == null || mContainerPanel.getChildAt(mContainerPanel.getChildCount() - 1) == mInputView) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public View isNeedEmpty() {
        // The list container is the view the base class swaps with the empty state.
        return mContainerList;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The result comes from the input view, which decides whether the back press is consumed.
        return mInputView.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Detaching both presenters keeps late callbacks from touching destroyed views; the input
        // view and the adapter's image viewer are released with this view hierarchy.
        super.onDestroyView();
        if (mChatPresenter != null) {
            mChatPresenter.detachView();
        }
        if (mLivePresenter != null) {
            mLivePresenter.detachView();
        }
        if (mInputView != null) {
            mInputView.onDestroy();
        }
        if (mMqttChatAdapter != null && mMqttChatAdapter.getChatImageViewWrapper() != null) {
            mMqttChatAdapter.getChatImageViewWrapper().onDestroy();
        }
    }

    /**
     * Delivered on the main thread, so the adapter and views are changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage eventMessage) {
        // A null payload becomes an empty string, which the ban cases treat as the payload-less
        // form posted from init.
        String data = eventMessage.getData() == null ? "" : String.valueOf(eventMessage.getData());

        switch (eventMessage.getCode()) {
            // new chat message
            case ZGLConstants.EventCode.Event_Receive_Chat:
                // Messages that arrive before init has bound the list are dropped.
                if (mRecyclerView == null) {
                    return;
                }

                // Leaves the empty state on the first received message.
                showNormalContent();

                // An already-built row is inserted as-is and always followed by a jump to the
                // newest row, bypassing the unread counter.
                if (eventMessage.getData() instanceof ZGLMqttChatMulTypeBean) {
                    mMqttChatAdapter.getList().add(0, (ZGLMqttChatMulTypeBean) eventMessage.getData());
                    mMqttChatAdapter.notifyItemInserted(0);
                } else {
                    ZGLMqttChatBean mqttChatBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttChatBean.class);
                    if (mqttChatBean == null) {
                        return;
                    }

                    // One message can split into several content lists, each becoming its own row
                    // that shares the message's id, uuid and other fields.
                    List<List<ZGLMqttContentDataBean>> listList = ZGLUtils.convertChatBean2MultiContentDataList(mqttChatBean.content);
                    if (listList == null || listList.size() == 0) {
                        return;
                    }
                    // Each row is inserted at 0, so parts A then B end up as [B, A, older rows...]
                    // with the last part newest.
                    for (int index = 0; index < listList.size(); index++) {
                        ZGLMqttChatBean chatBean = new ZGLMqttChatBean(mqttChatBean.nickname, mqttChatBean.time, mqttChatBean.user_type, listList.get(index), mqttChatBean.id, mqttChatBean.uuid, mqttChatBean.roomId, mqttChatBean.type, mqttChatBean.getReply());
                        ZGLMqttChatMulTypeBean mulTypeBean = new ZGLMqttChatMulTypeBean(1, chatBean);
                        mMqttChatAdapter.getList().add(0, mulTypeBean);
                        mMqttChatAdapter.notifyItemInserted(0);
                    }

                    if (mRecyclerView == null) {
                        return;
                    }

                    // The user's own messages always jump to the newest row and clear the unread
                    // label, even if the list was scrolled away.
                    if (!StringUtils.isEmpty(mqttChatBean.uuid) && mqttChatBean.uuid.equals(ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).uuid)) {
                        mRecyclerView.scrollToPosition(0);
                        dismissMoreView();
                        return;
                    }

                    // Away from the bottom, the scroll position is kept and the counter rises by
                    // one per message.
                    if (!mIsRVBottom) {
                        showMoreView();
                        return;
                    }
                }

                // Reached for pre-built rows and for other users' messages while the list is at
                // the bottom.
                mRecyclerView.scrollToPosition(0);
                break;
            // clear the chat list of the current room
            case ZGLConstants.EventCode.Event_Chat_Clear:
                try {
                    // Only a clear for the room in ZGLConstants.sCurRoomNum empties the list; a
                    // missing room_num or unparsable payload throws, is logged below, and leaves
                    // the list intact.
                    if (!TextUtils.equals(ZGLParseUtils.parseObjectByGson(String.valueOf(eventMessage.getData()), JsonObject.class).get("room_num").getAsString(), ZGLConstants.sCurRoomNum)) {
                        break;
                    }
                    mMqttChatAdapter.getList().clear();
                    mMqttChatAdapter.notifyDataSetChanged();
                    ZGLLogUtils.e(TAG, "聊天清空成功：");
                } catch (Exception e) {
                    ZGLLogUtils.e(TAG, "聊天删除异常：" + (e == null ? "" : e.toString()));
                }
                break;
            // delete all messages of one user
            case ZGLConstants.EventCode.Event_Chat_Del_User:
                try {
                    JsonObject jsonParseHelper = ZGLParseUtils.parseObjectByGson(String.valueOf(eventMessage.getData()), JsonObject.class);
                    String uuid = jsonParseHelper.get("uuid").getAsString();
                    // An empty uuid removes nothing.
                    if (!StringUtils.isEmpty(uuid)) {
                        List<Integer> positionList = new ArrayList<>();
                        if (!StringUtils.isEmpty(mMqttChatAdapter.getList())) {
                            // Every row whose sender uuid matches is collected, in ascending
                            // position order, and all are handed to the adapter in one remove
                            // call.
                            for (int i = 0; i < mMqttChatAdapter.getList().size(); i++) {
                                if (TextUtils.equals(uuid, ((ZGLMqttChatBean) mMqttChatAdapter.getList().get(i).object).uuid)) {
                                    positionList.add(i);
                                }
                            }
                        }

                        mMqttChatAdapter.remove(positionList);
                        ZGLLogUtils.e(TAG, "聊天删除某人成功：" + positionList.size());
                    }
                } catch (Exception e) {
                    ZGLLogUtils.e(TAG, "聊天删除某人异常：" + (e == null ? "" : e.toString()));
                }
                break;
            // delete one message by its id
            case ZGLConstants.EventCode.Event_Chat_Del_One:
                try {
                    ZGLMqttChatBean chatBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttChatBean.class);
                    if (chatBean != null && !StringUtils.isEmpty(chatBean.id)) {
                        List<Integer> positionList = new ArrayList<>();
                        if (!StringUtils.isEmpty(mMqttChatAdapter.getList())) {
                            int count = 0;
                            for (int i = 0; i < mMqttChatAdapter.getList().size(); i++) {
                                // Rows split from one message share its id, so matches are
                                // collected newest first and the scan stops at the third; example:
                                // matches at 0, 1, 2 and 5 remove 0, 1 and 2 and keep 5.
                                if (((ZGLMqttChatBean) mMqttChatAdapter.getList().get(i).object).id.equals(chatBean.id)) {
                                    positionList.add(i);
                                    count++;
                                }

                                if (count >= 3) {
                                    break;
                                }
                            }
                        }
                        mMqttChatAdapter.remove(positionList);

                        ZGLLogUtils.e(TAG, "聊天删除某条成功：" + positionList);
                    }
                } catch (Exception e) {
                    ZGLLogUtils.e(TAG, "聊天删除某条异常：" + (e == null ? "" : e.toString()));
                }
                break;

            // emotion picked
            case ZGLConstants.EventCode.Emotion.Add:
                // Emotion keys reach the input only while this fragment's user-visible hint is
                // true; otherwise the event is ignored.
                if (getUserVisibleHint()) {
                    if (mInputView != null) {
                        mInputView.addEmotion2EditText(data);
                    }
                }
                break;
            // emotion delete key
            case ZGLConstants.EventCode.Emotion.Del:
                if (getUserVisibleHint()) {
                    if (mInputView != null) {
                        mInputView.delEditTextContent();
                    }
                }
                break;
            // ban a single user
            case ZGLConstants.EventCode.Event_Ban_One:
                // An empty payload comes from the user-info check in init and always means banned.
                // A payload sets the ban to its flag only when it names the current user.
                if (!StringUtils.isEmpty(data)) {
                    ZGLMqttBanOneBean banOneBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttBanOneBean.class);
                    // A ban payload naming another user is ignored, so only the current user's own
                    // ban changes this input.
                    if (banOneBean != null && ZGLUtils.isSelf(getActivity(), banOneBean.uuid)) {
                        mInputView.setBannedType(ZGLEnumBannedType.CHAT_ONE, banOneBean.isBanned());
                    }
                } else {
                    mInputView.setBannedType(ZGLEnumBannedType.CHAT_ONE, true);
                }
                break;

            // ban everyone
            case ZGLConstants.EventCode.Event_Ban_All:
                // An empty payload comes from the room-info check in init and means everyone is
                // banned; a payload sets the ban to its own flag.
                if (!StringUtils.isEmpty(data)) {
                    ZGLMqttBanAllBean banAllBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttBanAllBean.class);
                    if (banAllBean != null) {
                        mInputView.setBannedType(ZGLEnumBannedType.CHAT_ALL, banAllBean.isBanned());
                    }
                } else {
                    mInputView.setBannedType(ZGLEnumBannedType.CHAT_ALL, true);
                }
                break;

            // minimum interval between chat messages
            case ZGLConstants.EventCode.Event_Ban_Interval:
                // The payload is expected to parse into an interval bean, whose banned_time goes
                // straight to the input view.
                ZGLMqttBanIntervalBean intervalBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttBanIntervalBean.class);
                mInputView.setInterval(intervalBean.banned_time);
                break;

            default:
                break;
        }
    }

    @Override
    public void onInvisible() {
        ZGLLogUtils.eas(TAG, "onInvisible---");

        // Runs on any finger-down on the list, not only when the fragment is hidden.
        hidePanelAndKeyboard();
        // Needs this fragment nested two levels under a ZGLSmallClassFragment, whose shared input
        // view is re-hosted here.
        ZGLSmallClassFragment smallClassFragment = (ZGLSmallClassFragment) getParentFragment().getParentFragment();

        ZGLInputView inputView = smallClassFragment.getInputView();
        // When the panel's last child is not mInputView, the shared input is detached from its
        // current parent first, since a view can have only one parent, then restyled and appended
        // as the panel's last child.
        if (inputView != null && inputView.getParent() != null
                && mContainerPanel.getChildAt(mContainerPanel.getChildCount() - 1) != mInputView) {
            ((ViewGroup) inputView.getParent()).removeView(inputView);
            //换背景之前先换类型
            inputView.setSmallClass();
            inputView.setBackground(null);

            mContainerPanel.addView(inputView);
        }

        // After re-hosting, the list jumps to the newest row if the user sent it.
        scrollToTop();
    }

    @Override
    public void onRequestComplete() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onRequestError(int code, String msg) {
        // History failures show a toast as well as stopping the spinner, unlike the complete and
        // net-off callbacks.
        AppUtils.showToast(getContext(), R.string.zgl_chat_history_load_fail);
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestNetOff() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    public ZGLChatPmDetailView.OnDetailViewClickListener mOnDetailViewClickListener;

    public void setOnDetailViewClickListener(ZGLChatPmDetailView.OnDetailViewClickListener onDetailViewClickListener) {
        mOnDetailViewClickListener = onDetailViewClickListener;
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener onEmptyViewClickListener) {
        mOnEmptyViewClickListener = onEmptyViewClickListener;
    }

    @Override
    public void showChatHistoryMoreData(List<ZGLChatHistoryBean> data) {

    }

    @Override
    public void showChatHistoryRefreshData(List<ZGLChatHistoryBean> data) {
        showNormalContent();
        // History rows are appended at the end, which in the reversed layout is the top; the next
        // doRefresh therefore starts from the oldest row of this page.
        List<ZGLMqttChatMulTypeBean> typeBeanList = ZGLUtils.processChatList(data, true);
        mMqttChatAdapter.addAllLast(typeBeanList);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showNoMore() {

    }

    /**
     * mLivePresenter is only asked for getStuState here, and these live display callbacks do
     * nothing in this fragment.
     */
    @Override
    public void showPlaybackInfo(ZGLPlaybackBean playBackBean) {

    }

    @Override
    public void showRoomInfo(ZGLRoomInfoBean roomInfo) {

    }

    @Override
    public void showRoomStatus(ZGLRoomStateBean stateBean) {

    }

    @Override
    public void showSourceData(List<ZGLMqttChatBean> data) {

    }

    @Override
    public void showStreamNo() {

    }

    @Override
    public void showStreamYes() {

    }

    @Override
    public void showVideoUrl(String urlHD, String urlSD, String urlLD) {

    }

    @Override
    public void showVideoUrlError() {

    }

    /**
     * Distinct from ZGLChatPmDetailView.OnDetailViewClickListener, which is the type
     * setOnDetailViewClickListener accepts.
     */
    public interface OnDetailViewClickListener {
        void onBack();
    }

    /**
     * Callback type kept by setOnEmptyViewClickListener in mOnEmptyViewClickListener.
     */
    public interface OnEmptyViewClickListener {
        void onEmptyClick();
    }
}

/*
 * Shows a one-to-one private chat with a single peer, stored in mToId, inside the small-class
 * screen. Messages sit in a reverse-laid-out RecyclerView, with the newest message at adapter
 * position 0. New messages come from two places: the send listener, after the server accepts a
 * post, and the Event_Pm_Receive EventBus events. Both paths check ids against the shared
 * mFixedList, split content into sublists and insert them at index 0. History is fetched by
 * doRefresh and appended at the end of the list, after which a read receipt is posted. setPmBean
 * picks the peer, and init also queries ban state and rebroadcasts it as EventBus events.
 */
package com.pelvavex.live.biz.smallclass.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLMqttChatTypeAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLBannedTimeBean;
import com.pelvavex.live.bean.ZGLEnumInputType;
import com.pelvavex.live.bean.ZGLEnumMqttType;
import com.pelvavex.live.bean.ZGLMqttBanIntervalBean;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLMqttPmBean;
import com.pelvavex.live.bean.ZGLPmPostBean;
import com.pelvavex.live.bean.ZGLPostResultBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLTeacherListBean;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.bean.ZGLUserLiveBean;
import com.pelvavex.live.biz.chat.ui.ZGLLiveChatPmFragment;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLChatPmDetailView;
import com.pelvavex.live.view.ZGLFixedList;
import com.pelvavex.live.view.ZGLInputView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 一对一聊天页面
 */
public class ZGLScChatPmImplFragment extends BaseFragment {

    private static final String TAG = ZGLScChatPmImplFragment.class.getSimpleName();

    public SwipeRefreshLayout mSmartRefreshLayout;
    public RelativeLayout mContainerList;
    public ZGLInputView mInputView;
    public LinearLayout mContainerPanel;

    //标题栏
    public RelativeLayout mTitleContainer;
    public FrameLayout mTitleBack;
    public TextView mTitleText;
    public TextView mTitleUnread;
    public RecyclerView mRecyclerView;
    public TextView mTvMore;
    public ZGLChatPmDetailView.OnDetailViewClickListener mOnDetailViewClickListener;

    /**
     * Uuid of the conversation peer; it is used as the target of sends, as the history and
     * read-receipt key, and as the filter for incoming messages; an empty value makes incoming
     * messages be ignored.
     */
    private String mToId;

    private ZGLMqttChatTypeAdapter mMqttChatAdapter;

    private ZGLTeacherListBean mPmListBean;

    /**
     * Number of incoming messages that arrived while the list was scrolled away from the newest
     * item; showMoreView shows it on mTvMore and dismissMoreView resets it to 0.
     */
    private int mMoreCount;

    /**
     * Message ids already shown, built with 20; hasContains both checks it and adds to it, so sent
     * and received messages share one record of ids.
     */
    private ZGLFixedList<String> mFixedList = new ZGLFixedList<>(20);

    /**
     * True when the first visible position is 0, i.e. the newest message is in view; it is
     * recomputed each time scrolling settles.
     */
    private boolean mIsRVBottom = true;

    private OnEmptyViewClickListener mOnEmptyViewClickListener;

    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_sc_chat_pm_impl;
    }

    /**
     * Uses the no-messages text with icon 0 and starts in the empty state until showNormalContent
     * is called by a send, a receive or a non-empty history load.
     */
    @Override
    public void initEmptyResource() {
        setEmptyRes(getResources().getString(R.string.zgl_chat_pm_detail_empty), 0);
        showEmptyView();
    }

    @Override
    public View isNeedEmpty() {
        return mContainerList;
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    public static ZGLScChatPmImplFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null bundle leaves the fragment with no arguments at all rather than an empty Bundle.
     */
    public static ZGLScChatPmImplFragment newInstance(Bundle args) {
        ZGLScChatPmImplFragment fragment = new ZGLScChatPmImplFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Binds views, then wires the title, list, pull-to-refresh, input box and sending, and then
     * fires three independent ban-state requests whose results reach other components only through
     * EventBus events.
     */
    @Override
    public void init(View view) {
        mTitleContainer = view.findViewById(R.id.container_title);
        mTitleBack = view.findViewById(R.id.container_back);
        mTitleText = view.findViewById(R.id.tv_title);
        mTitleUnread = view.findViewById(R.id.tv_count);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mInputView = view.findViewById(R.id.input_view_chat);
        mTvMore = view.findViewById(R.id.tv_more);
        mContainerList = view.findViewById(R.id.container_list);
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh);
        mContainerPanel = view.findViewById(R.id.container_panel);

        // Tapping the new-message banner clears its count and jumps to position 0, which is the
        // newest message because the layout is reversed.
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreView();
                mRecyclerView.scrollToPosition(0);
            }
        });

        initTitleView();

        initRecyclerView();

        // Pull-to-refresh loads the next older page; passing false keeps the current list and uses
        // its oldest id as the cursor.
        mSmartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh(false);
            }
        });

        mInputView.setSendType(ZGLEnumInputType.CHAT);
        mInputView.setTAG("chat_pm");

        mInputView.setSmallClass();

        // Only gaining focus posts an event; losing focus does nothing here.
        mInputView.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventBus2.post(new EventMessage<String>(ZGLConstants.EventCode.Event_Sc_Pm_View_Input_K));
                }
            }
        });

        // The message is posted to the server first and is only added to the local list when the
        // response arrives, so a failed post adds nothing.
        mInputView.setOnInputViewSendClickListener(new ZGLLiveChatPmFragment.OnInputViewSendClickListener() {
            @Override
            public void onSend(final List<ZGLMqttContentDataBean> content) {
                ZGLPmPostBean pmPostBean = new ZGLPmPostBean(mToId, content);
                ZGLRetrofitManager.getInstance(getContext()).postChatPmMsg(pmPostBean)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new ZGLProgressSubscriber<ZGLPostResultBean>(getContext()) {
                            @Override
                            public boolean onError(int code, String err) {
                                return super.onError(code, err);
                            }

                            @Override
                            public void onResponse(ZGLPostResultBean bean) {
                                // A returned msgId that was already seen, for example because the
                                // same id already arrived through Event_Pm_Receive, stops the
                                // local insert; a null bean skips this check and the message is
                                // still added.
                                if (bean != null) {
                                    String msgId = bean.getMsgId();
                                    if (hasContains(msgId)) {
                                        return;
                                    }
                                }

                                ArrayList<ZGLMqttContentDataBean> list = new ArrayList<>();
                                // One send can become several chat rows, one per sublist; a null
                                // or empty result adds nothing and leaves the empty view in place.
                                List<List<ZGLMqttContentDataBean>> multiLists = ZGLUtils.convertChatBean2MultiContentDataList(content);

                                if (multiLists == null || multiLists.size() == 0) {
                                    return;
                                }

                                showNormalContent();

                                ZGLUserBean userInfo = ZGLUserInfoHelper.getInstance().getUserInfo(getActivity());

                                // When both SERVER_TIME and BOOT_TIME_PRE are non-zero, the send
                                // time is SERVER_TIME moved forward by the elapsed-realtime delta
                                // since BOOT_TIME_PRE, which makes it independent of the device
                                // wall clock; otherwise the device clock is used.
                                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String sendTime;
                                if (ZGLConstants.SERVER_TIME == 0 || ZGLConstants.BOOT_TIME_PRE == 0) {
                                    sendTime = format.format(new Date());
                                } else {
                                    // For example, with SERVER_TIME = 1,000,000, BOOT_TIME_PRE =
                                    // 500 and elapsedRealtime = 2,500, current = 2,500 + 1,000,000
                                    // - 500 = 1,002,000 ms.
                                    final long current = SystemClock.elapsedRealtime() + ZGLConstants.SERVER_TIME - ZGLConstants.BOOT_TIME_PRE;
                                    sendTime = format.format(new Date(current));
                                }

                                // Each sublist is inserted at index 0 in turn, so for sublists [A,
                                // B] the list ends up starting B, A, and the last sublist shows as
                                // the newest row.
                                for (int i = 0; i < multiLists.size(); i++) {
                                    ZGLMqttChatBean chatBean = new ZGLMqttChatBean(userInfo.userName, sendTime, "student",
                                            multiLists.get(i), "", userInfo.uuid, 0L, ZGLConstants.sCurRoomNum, "", null);
                                    ZGLMqttChatMulTypeBean mqttChatTypeBean = new ZGLMqttChatMulTypeBean(1, chatBean);
                                    mMqttChatAdapter.getList().add(0, mqttChatTypeBean);
                                    mMqttChatAdapter.notifyDataSetChanged();
                                }

                                // An own message always jumps to the newest row and clears the
                                // banner, whatever the scroll position.
                                mRecyclerView.scrollToPosition(0);
                                dismissMoreView();
                            }
                        });
            }
        });

        // Room-wide bans are mapped to events: a full ban posts Event_Ban_All, and a timed ban
        // posts Event_Ban_Interval with the banned_time wrapped in JSON.
        ZGLRetrofitManager.getInstance(getContext()).getRoomInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLRoomInfoBean>(getContext()) {
                    @Override
                    public void onResponse(ZGLRoomInfoBean bean) {
                        if (bean == null) {
                            return;
                        }

                        if (bean.isBannedAll()) {
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_All));
                        }

                        if (bean.isBannedTime()) {
                            ZGLMqttBanIntervalBean banIntervalBean = new ZGLMqttBanIntervalBean(bean.banned_time);
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_Interval
                                    , ZGLParseUtils.parseToJson(banIntervalBean)));
                        }
                    }

                    @Override
                    public boolean onError(int code, String err) {
                        return true;
                    }
                });

        // A user whose speaking is disabled gets Event_Ban_One; this reads uuid from getUserInfo
        // directly when the request is built.
        ZGLRetrofitManager.getInstance(getContext()).getUserLiveInfo(ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLUserLiveBean>(getContext()) {

                    @Override
                    public boolean onError(int code, String err) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLUserLiveBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (!bean.isSpeakingEnabled()) {
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_One));
                        }
                    }
                });

        // Only a positive banned_time posts the interval event; zero or negative values post
        // nothing.
        ZGLRetrofitManager.getInstance(getContext()).getBannedTime().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber<ZGLBannedTimeBean>(getContext()) {
            @Override
            public void onResponse(ZGLBannedTimeBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.banned_time > 0) {
                    ZGLMqttBanIntervalBean banIntervalBean = new ZGLMqttBanIntervalBean(bean.banned_time);
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_Interval, ZGLParseUtils.parseToJson(banIntervalBean)));
                }
            }
        });

    }

    /**
     * Returns whatever the input view reports, so the input view decides whether the back press is
     * consumed here.
     */
    @Override
    public boolean onBackPressed() {
        return mInputView.onBackPressed();
    }

    /**
     * Visibility comes from the parent fragment's hidden flag, cast to
     * ZGLSmallClassChatPmFragment, not from this fragment's own state.
     */
    private boolean isVisibleNow() {
        return !((ZGLSmallClassChatPmFragment) getParentFragment()).isHidden();
    }

    /**
     * The badge reads the shared PM_UNREAD_COUNT: 7 shows "7", 150 shows "99+", and 0 or below
     * hides it.
     */
    private void showPmUnread() {
        if (ZGLConstants.PM_UNREAD_COUNT > 0) {
            mTitleUnread.setVisibility(View.VISIBLE);
            if (ZGLConstants.PM_UNREAD_COUNT > 99) {
                mTitleUnread.setText("99+");
            } else {
                mTitleUnread.setText(String.valueOf(ZGLConstants.PM_UNREAD_COUNT));
            }
        } else {
            mTitleUnread.setVisibility(View.GONE);
        }
    }

    /**
     * Checks and records an id in one step while holding the ZGLLiveChatPmFragment class monitor,
     * so a second call with the same id returns true.
     */
    private boolean hasContains(String msgId) {
        synchronized (ZGLLiveChatPmFragment.class) {
            ZGLLogUtils.eas(TAG, "hasContains msgId: " + msgId + ", FixedList: " + mFixedList.size());
            // An empty id is never reported as a duplicate, yet it is still added below.
            if (!StringUtils.isEmpty(msgId) && mFixedList.contains(msgId)) {
                ZGLLogUtils.eas(TAG, "hasContains true");
                return true;
            }

            ZGLLogUtils.eas(TAG, "hasContains false");
            mFixedList.add(msgId);
            return false;
        }
    }

    /**
     * Releases resources held by the input view and the adapter's image wrapper when the view is
     * torn down; the adapter check avoids a call when init never built it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mInputView != null) {
            mInputView.onDestroy();
        }

        if (mMqttChatAdapter != null && mMqttChatAdapter.getChatImageViewWrapper() != null) {
            mMqttChatAdapter.getChatImageViewWrapper().onDestroy();
        }
    }

    /**
     * Runs on the main thread, so it can change the adapter and views directly; a null payload
     * becomes the string "null" through String.valueOf.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage event) {
        int type = event.getCode();
        final String data = String.valueOf(event.getData());
        switch (type) {
            case ZGLConstants.EventCode.Event_Pm_Receive:
                //一对一聊天消息
                final ZGLMqttPmBean pmBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttPmBean.class);
                if (pmBean == null) {
                    return;
                }

                if (StringUtils.isEmpty(mToId)) {
                    return;
                }

                // Keeps only messages between this peer and the current user in either direction:
                // with mToId "T1" and self "S1", T1 to S1 and S1 to T1 pass, while T2 to S1 is
                // dropped.
                if (!((mToId.equals(pmBean.msg_from) && ZGLUtils.isSelf(getActivity(), pmBean.msg_to)) || (mToId.equals(pmBean.msg_to) && ZGLUtils.isSelf(getActivity(), pmBean.msg_from)))) {
                    return;
                }

                // Received messages are de-duplicated by their numeric id as a string, in the same
                // list that the send path fills.
                if (hasContains(String.valueOf(pmBean.id))) {
                    return;
                }

                List<List<ZGLMqttContentDataBean>> multiLists = ZGLUtils.convertChatBean2MultiContentDataList(pmBean.content);

                if (multiLists == null || multiLists.size() == 0) {
                    return;
                }

                showNormalContent();

                // Inserted at index 0 one sublist at a time, as in the send path, with the same
                // sender name, time, role and room copied to each row.
                for (int i = 0; i < multiLists.size(); i++) {
                    ZGLMqttChatBean chatBean = new ZGLMqttChatBean(pmBean.msg_from_name, pmBean.send_time, pmBean.msg_from_role, multiLists.get(i), String.valueOf(pmBean.id), pmBean.msg_from, pmBean.room_num, "", null);
                    ZGLMqttChatMulTypeBean mqttChatTypeBean = new ZGLMqttChatMulTypeBean(1, chatBean);
                    mMqttChatAdapter.getList().add(0, mqttChatTypeBean);
                    mMqttChatAdapter.notifyDataSetChanged();

                    // only the first "@" entry is looked at
                    for (ZGLMqttContentDataBean dataBean : multiLists.get(i)) {
                        if (!"@".equals(dataBean.type)) {
                            continue;
                        }
                        try {
                            String uid = dataBean.data.substring(dataBean.data.lastIndexOf(",") + 1);
                            ZGLLogUtils.eas(TAG, "uid: " + uid + ", selfId: " + ZGLUtils.getSelfId(getActivity()));
                            if (!StringUtils.isEmpty(uid) && uid.equals(ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid)) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            break;
                        }
                    }

                }
                // Own messages, for example one echoed from another device, always jump to the
                // newest row; another person's message scrolls only when the user is already at
                // the newest row, and otherwise raises the "new messages" count.
                if (mRecyclerView != null) {
                    if (!StringUtils.isEmpty(pmBean.msg_from) && pmBean.msg_from.equals(ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).uuid)) {
                        mRecyclerView.scrollToPosition(0);
                        dismissMoreView();
                    } else {
                        if (mIsRVBottom) {
                            mRecyclerView.scrollToPosition(0);
                        } else {
                            showMoreView();
                        }
                    }
                }

                try {
                    ZGLPlayerPortraitFragment playerFragment = (ZGLPlayerPortraitFragment) getParentFragment();
                    if (playerFragment != null) {
                        playerFragment.getCurrentTabPosition();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A read receipt for this message id is posted only while the conversation is
                // shown, so messages that arrive while it is hidden stay unread.
                if (isVisibleNow()) {
                    ZGLRetrofitManager.getInstance(getContext()).postChatPmRead(mToId, String.valueOf(pmBean.id))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber(getActivity()) {
                        @Override
                        public boolean onError(int code, String err) {
                            return true;
                        }

                        @Override
                        public void onResponse(Object o) {

                        }
                    });
                }
                break;
            case ZGLConstants.EventCode.Event_Pm_UnreadTotalCount:
                showPmUnread();
                break;
            // After an MQTT reconnect the whole conversation is reloaded from cursor "0",
            // replacing the current list.
            case ZGLConstants.EventCode.Event_Mqtt_Reconnect_Suc:
                doRefresh(true);
                break;

            // Emotion events are broadcast, so the visibility check keeps a hidden conversation
            // from editing its own text box.
            case ZGLConstants.EventCode.Emotion.Add:
                if (isVisibleNow()) {
                    if (mInputView != null) {
                        mInputView.addEmotion2EditText(data);
                    }
                }
                break;
            case ZGLConstants.EventCode.Emotion.Del:
                if (isVisibleNow()) {
                    if (mInputView != null) {
                        mInputView.delEditTextContent();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Jumps to position 0 only when the newest row was sent by the current user; a row whose
     * object is not a ZGLMqttChatBean raises ClassCastException, which is caught and printed.
     */
    private void scrollToTop() {
        if (!StringUtils.isEmpty(mMqttChatAdapter.getList())) {
            ZGLMqttChatMulTypeBean chatMulTypeBean = mMqttChatAdapter.getList().get(0);
            if (chatMulTypeBean != null) {
                try {
                    ZGLMqttChatBean chatBean = (ZGLMqttChatBean) chatMulTypeBean.object;
                    if (chatBean != null && ZGLUtils.isSelf(getActivity(), chatBean.uuid)) {
                        mRecyclerView.scrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With refreshAll true it clears the list and loads from cursor "0"; with refreshAll false it
     * loads the page older than the last row in the list.
     */
    public void doRefresh(final boolean refreshAll) {
        ZGLLogUtils.eas(TAG, "doRefresh");
        // Offline, it stops the spinner, shows the no-network view and sets a retry click that
        // repeats the same kind of refresh.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.setRefreshing(false);
            }
            showNoNetView();
            setErrorClickListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRefresh(refreshAll);
                }
            });
            return;
        }

        // The clear happens before the cursor is read, so a full reload always sends "0".
        if (refreshAll) {
            mMqttChatAdapter.clear();
        }

        //刷新就是取上面的消息
        String oldId = refreshAll ? "0" : (mMqttChatAdapter.getList() == null || mMqttChatAdapter.getList().size() == 0) ? "0" : String.valueOf(((ZGLMqttChatBean) mMqttChatAdapter.getList().get(mMqttChatAdapter.getList().size() - 1).object).id);

        // The cursor is "0" for a full reload or an empty list, and otherwise the id of the last
        // row, which is the oldest: rows with ids 105, 104, 100 give "100"; an empty cursor only
        // stops the spinner.
        if (StringUtils.isEmpty(oldId)) {
            //空则返回
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.setRefreshing(false);
            }
            return;
        }

        ZGLRetrofitManager.getInstance(getContext()).getChatPmHistory(mToId, oldId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<List<ZGLMqttPmBean>>(getActivity()) {
                    @Override
                    public void onComplete() {
                        if (mSmartRefreshLayout != null) {
                            mSmartRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public boolean onError(int code, String err) {
                        return true;
                    }

                    @Override
                    public void onResponse(List<ZGLMqttPmBean> bean) {
                        // An empty page blanks the screen only on a full reload; an empty older
                        // page leaves the existing rows as they are.
                        if (bean == null || StringUtils.isEmpty(bean)) {
                            if (refreshAll) {
                                showEmptyView();
                            }
                            return;
                        }

                        showNormalContent();

                        // Clearing again drops any rows, such as live messages, that were inserted
                        // while the request was in flight, before the fresh history goes in.
                        if (refreshAll) {
                            mMqttChatAdapter.clear();
                        }
                        // History is appended after the existing rows, which puts it above them on
                        // screen because the layout is reversed.
                        List<ZGLMqttChatMulTypeBean> list = ZGLUtils.processChatPmList(bean, true);

                        mMqttChatAdapter.addAllLast(list);

                        // Only a full reload jumps back to the newest row; loading an older page
                        // keeps the user's position.
                        if (refreshAll) {
                            mRecyclerView.scrollToPosition(0);
                        }

                        // The read receipt uses the id of the first element of the response; a
                        // successful receipt posts Event_Pm_PostRead carrying the peer id.
                        if (isVisibleNow()) {
                            ZGLRetrofitManager.getInstance(getContext()).postChatPmRead(mToId, String.valueOf(bean.get(0).id))
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber(getActivity()) {
                                @Override
                                public boolean onError(int code, String err) {
                                    return true;
                                }

                                @Override
                                public void onResponse(Object o) {
                                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Pm_PostRead, mToId));
                                }
                            });
                        }
                    }
                });
    }

    private void doMore() {

    }

    /**
     * Both the back arrow and the unread badge call onBack on the listener, and nothing happens
     * while no listener is set.
     */
    private void initTitleView() {
        // Setting a click listener makes the title bar clickable, so taps on it are consumed
        // there.
        mTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDetailViewClickListener != null) {
                    mOnDetailViewClickListener.onBack();
                }
            }
        });

        mTitleUnread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDetailViewClickListener != null) {
                    mOnDetailViewClickListener.onBack();
                }
            }
        });

        // If setPmBean stored a peer before the views existed, mToId and the title are taken from
        // it here.
        if (mPmListBean != null) {
            mToId = mPmListBean.uuid;
            SpannableStringBuilder builder = ZGLMqttMsgProcessor.getInstance(getContext()).nickName(mPmListBean.nickname)
                    .userType(mPmListBean.role).mqttType(ZGLEnumMqttType.CHAT_LIVE).build();
            mTitleText.setText(builder);
        }
    }

    /**
     * The list uses reverse layout, so position 0, the newest message, sits at the bottom edge,
     * and inserts at index 0 appear there.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mMqttChatAdapter = new ZGLMqttChatTypeAdapter(getActivity());
        mRecyclerView.setAdapter(mMqttChatAdapter);
        mMqttChatAdapter.setTypeInfo(true, false);
        mMqttChatAdapter.setIsSmallClass(true);

        // Any touch-down on the list closes the keyboard and panels through onInvisible; returning
        // false still lets the list scroll.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers this, so one gesture calls onInvisible once rather
                // than on every move.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onInvisible();
                }
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Once scrolling stops, the banner clears if the first visible position
                        // reaches the unread rows: with mMoreCount 3, position 2 or lower
                        // dismisses it.
                        int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition <= mMoreCount - 1) {
                            dismissMoreView();
                        }

                        // The "at newest" flag is true only when position 0 is the first visible
                        // row; a position of -1, an empty list, also counts.
                        if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 0) {
                            mIsRVBottom = true;
                        } else {
                            mIsRVBottom = false;
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    /**
     * Each call adds one to the count, so two messages while scrolled up show "2条新消息".
     */
    private void showMoreView() {
        mTvMore.setVisibility(View.VISIBLE);
        mMoreCount++;
        mTvMore.setText(String.format("%d条新消息", mMoreCount));
    }

    /**
     * Hides the banner and resets the count so the next showMoreView starts again at 1.
     */
    private void dismissMoreView() {
        mTvMore.setVisibility(View.GONE);
        mMoreCount = 0;
    }

    public ZGLInputView getInputView() {
        return mInputView;
    }

    /**
     * Closes the keyboard and panels, reapplies immersive mode, brings the input view back into
     * this panel and then jumps to the newest row if the user sent it.
     */
    @Override
    public void onInvisible() {
        ZGLLogUtils.eas(TAG, "onInvisible---");
        hidePanelAndKeyboard();
        ZGLUtils.immerse(getActivity());

        // The input view comes from the grandparent fragment cast to ZGLSmallClassFragment, so
        // this assumes a fixed nesting of fragments.
        ZGLInputView inputView = ((ZGLSmallClassFragment) getParentFragment().getParentFragment()).getInputView();
        // Moving happens only when the panel's last child is not mInputView; the view is first
        // removed from its current parent because a View with a parent cannot be added to another
        // ViewGroup.
        if (inputView != null && inputView.getParent() != null &&
                mContainerPanel.getChildAt(mContainerPanel.getChildCount() - 1) != mInputView) {
            ((ViewGroup) inputView.getParent()).removeView(inputView);
            inputView.setSmallClass();
            inputView.setBackground(null);
            mContainerPanel.addView(inputView);
        }

        scrollToTop();
    }

    public void hidePanelAndKeyboard() {
        if (mInputView != null) {
            mInputView.hidePanelAndKeyboard();
        }
    }

    /**
     * True when the panel is null or its last child is mInputView; any exception also yields true.
     */
    public boolean isInputViewHere() {
        try {
            return !(mContainerPanel != null && mContainerPanel.getChildAt(mContainerPanel.getChildCount() - 1) != mInputView);
        } catch (Exception ignored) {
        }
        return true;
    }

    public void setOnDetailViewClickListener(ZGLChatPmDetailView.OnDetailViewClickListener onDetailViewClickListener) {
        mOnDetailViewClickListener = onDetailViewClickListener;
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener onEmptyViewClickListener) {
        mOnEmptyViewClickListener = onEmptyViewClickListener;
    }

    /**
     * A null bean is ignored. The same peer only marks the newest message read and restyles the
     * title, while a new peer switches the conversation and reloads it fully.
     */
    public void setPmBean(final ZGLTeacherListBean pmBean) {
        if (pmBean == null) {
            return;
        }

        // Peers are compared by uuid, so the same conversation is not reloaded even if a different
        // bean object is passed.
        if (mPmListBean != null && mPmListBean.uuid.equals(pmBean.uuid)) {
            //同一会话已读
            String readId = mMqttChatAdapter.getNewestMessageId();
            if (!StringUtils.isEmpty(readId)) {
                ZGLRetrofitManager.getInstance(getContext()).postChatPmRead(mToId, readId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber(getActivity()) {
                    @Override
                    public boolean onError(int code, String err) {
                        return true;
                    }

                    @Override
                    public void onResponse(Object o) {
                        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Pm_PostRead, pmBean.uuid));
                    }
                });
            }

            if (mTitleText != null) {
                SpannableStringBuilder builder = ZGLMqttMsgProcessor.getInstance(getContext()).nickName(pmBean.nickname)
                        .nickNameLengthLimit(18).nicknameColor(getResources().getColor(android.R.color.white))
                        .userType(pmBean.role).mqttType(ZGLEnumMqttType.CHAT_LIVE).build();
                mTitleText.setText(builder);
            }
        } else {
            // The bean is stored even when the views are not yet created; mToId is assigned here
            // only when the title exists, and otherwise initTitleView sets it from the stored
            // bean.
            mPmListBean = pmBean;
            if (mTitleText != null) {
                mToId = pmBean.uuid;
                SpannableStringBuilder builder = ZGLMqttMsgProcessor.getInstance(getContext()).nickName(pmBean.nickname)
                        .nickNameLengthLimit(18).nicknameColor(getResources().getColor(android.R.color.white))
                        .userType(pmBean.role).mqttType(ZGLEnumMqttType.CHAT_LIVE).build();
                mTitleText.setText(builder);
            }
            // Switching peers always fully reloads, which clears the previous peer's rows before
            // fetching from cursor "0".
            doRefresh(true);
        }
    }

    public interface OnDetailViewClickListener {
        void onBack();
    }

    public interface OnEmptyViewClickListener {
        void onEmptyClick();
    }
}

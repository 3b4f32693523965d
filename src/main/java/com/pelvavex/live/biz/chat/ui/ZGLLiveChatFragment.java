/*
 * Shows one live-room chat list in a reversed RecyclerView where position 0 is the newest row,
 * drawn at the bottom. The IS_PUBLIC argument chooses whether it is the room chat or the public
 * chat. History arrives from the chat presenter and is appended at the old end. Live messages come
 * through EventBus: ready rows are inserted at once, while raw messages are queued in eventList
 * and a 200 ms RxJava interval drains one per tick. Each drained message can become several rows
 * and can raise the @ badge, the new-message badge or a tab tip in the parent
 * ZGLPlayerPortraitFragment. Other bus events delete one message, delete all of one user's
 * messages, or clear the list for the current room, and init builds the adapter and views that all
 * of this relies on.
 */
package com.pelvavex.live.biz.chat.ui;

import com.google.gson.JsonObject;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLMqttChatTypeAdapter;
import com.pelvavex.live.bean.ZGLChatHistoryBean;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;
import com.pelvavex.live.bean.ZGLTurnBean;
import com.pelvavex.live.biz.chat.ZGLChatContract;
import com.pelvavex.live.biz.chat.ZGLChatPresenterImpl;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLFixedList;
import com.pelvavex.live.view.ZGLInputView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ZGLLiveChatFragment extends BaseFragment implements ZGLChatContract.View, ZGLLiveContract.View {
    private static final String TAG = ZGLLiveChatFragment.class.getSimpleName();

    /**
     * Argument keys read by init: IS_PUBLIC picks public or room chat, PUBLIC_INFO carries a
     * ZGLTurnBean.TurnPushDataBean handed to inflateInputView, LAND_TYPE applies setLand, and
     * BOTTOM_INPUT_BAR reserves bottom padding; LAND_TYPE is checked first.
     */
    public static final String IS_PUBLIC = "is_public";
    public static final String PUBLIC_INFO = "public_info";
    public static final String LAND_TYPE = "land_type";
    public static final String BOTTOM_INPUT_BAR = "input_bar";

    /**
     * When set through setOnNewMsgListener, it is told about each drained message from another
     * user, and the fragment then skips raising the parent's chat tab tip itself.
     */
    public OnNewMsgListener mOnNewMsgListener;

    public RecyclerView mRecyclerView;
    public RelativeLayout mRlRoot;
    public KPSwitchRootLinearLayout mRoot;
    public TextView mTvMore;
    public TextView mTvAt;

    private ZGLChatPresenterImpl mChatPresenter;
    private ZGLLivePresenterImpl mLivePresenter;

    /**
     * Holds the rows with index 0 as the newest; every insert, removal and clear in this class
     * goes through its list and notify calls.
     */
    private ZGLMqttChatTypeAdapter mMqttChatAdapter;
    /**
     * Set by setLand and setScLand; only then does a tap on the list post Event_Rv_Down.
     */
    private boolean mIsLand;
    /**
     * Set by setPm and read only by the log line in doRefresh.
     */
    private boolean mIsPm;
    /**
     * Taken from IS_PUBLIC; it chooses which presenter loads run, which parent tab counts as this
     * list's own, and whether pull to refresh stays on.
     */
    private boolean mIsPublic;
    /**
     * Number shown on the new-messages badge; showMoreView adds one per drained message while the
     * list is scrolled away, dismissMoreView resets it to 0, and the idle scroll check uses it as
     * a row threshold.
     */
    private int mMoreCount;
    public RelativeLayout mContainerList;//空页面要展示的RelativeLayout
    public SmartRefreshLayout mSmartRefreshLayout;
    private boolean mScrollTopEnabled;//控制刷新列表中的内容先进行下拉刷新，然后滚动到顶部
    /**
     * Touch-down coordinates, compared on touch-up to tell a tap from a drag.
     */
    public float scrollX;
    public float scrollY;
    /**
     * True while the newest row is the first visible one; it starts true so early messages scroll
     * into view, and it is recomputed only when scrolling stops.
     */
    private boolean mIsRVBottom = true;
    private String mToId;

    /**
     * Queue of raw chat events waiting for the timer, constructed with 100; onEventBus adds to it
     * and each timer tick pops one.
     */
    private ZGLFixedList<EventMessage> eventList = new ZGLFixedList<>(100);

    /**
     * 清空聊天记录
     */
    private void clearChat(EventMessage messageBean, boolean isPublic) {
        try {
            // Reads room_num from the event's JSON and acts only when it equals
            // ZGLConstants.sCurRoomNum, so clears for other rooms are ignored.
            String roomNum = ZGLParseUtils.parseObjectByGson(String.valueOf(messageBean.getData()), JsonObject.class).get("room_num").getAsString();
            if (TextUtils.equals(roomNum, ZGLConstants.sCurRoomNum)) {
                mMqttChatAdapter.clear(isPublic);
                // The pending queue is emptied too, so messages received before the clear are not
                // added back by later timer ticks.
                eventList.clear();
                // isPublic is true for the room-side clear event, and only that case also hides
                // the @ and new-message badges.
                if (isPublic) {
                    dismissAtView();
                    dismissMoreView();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing room_num or unparsable data, is only logged and the
            // list stays as it was.
            ZGLLogUtils.e(TAG, "房间聊天清空异常：" + (e != null ? e.toString() : ""));
        }
    }

    /**
     * 删除某人
     */
    private void delUser(EventMessage messageBean, boolean isPublic) {
        try {
            // The uuid comes from the event's JSON; an empty uuid does nothing.
            String uuid = ZGLParseUtils.parseObjectByGson(String.valueOf(messageBean.getData()), JsonObject.class).get("uuid").getAsString();
            if (!StringUtils.isEmpty(uuid)) {
                List<Integer> positions = new ArrayList<>();
                List<ZGLMqttChatMulTypeBean> lists = mMqttChatAdapter.getList();
                if (!StringUtils.isEmpty(lists)) {
                    for (int i = 0; i < mMqttChatAdapter.getList().size(); i++) {
                        // Each row is cast to ZGLMqttChatBean; a row holding another type throws,
                        // and the catch then logs without removing anything.
                        ZGLMqttChatBean chatBean = (ZGLMqttChatBean) mMqttChatAdapter.getList().get(i).object;
                        // isPublic true selects rows that did not come from the public topic and
                        // false selects rows that did, matching the flag the timer sets on each
                        // row. Every match is collected in ascending index order, with no limit.
                        if (TextUtils.equals(uuid, chatBean.uuid) && chatBean.isFromPublicNotRoom() != isPublic) {
                            positions.add(i);
                        }
                    }
                }
                // Called even when positions is empty, so the logged count can be 0.
                mMqttChatAdapter.remove(positions);
                ZGLLogUtils.e(TAG, "聊天删除某人成功：" + positions.size());
            }
        } catch (Exception e) {
            ZGLLogUtils.e(TAG, "聊天删除某人异常：" + (e != null ? e.toString() : ""));
        }
    }

    /**
     * 删除某一条
     */
    private void delOne(String jsonContent, boolean isPublic) {
        try {
            // Parses the delete request as a ZGLMqttChatBean and uses only its id; a null result
            // or an empty id does nothing.
            ZGLMqttChatBean del = ZGLParseUtils.parseObjectByGson(jsonContent, ZGLMqttChatBean.class);
            if (del != null && !StringUtils.isEmpty(del.id)) {
                List<Integer> delList = new ArrayList<>();
                List<ZGLMqttChatMulTypeBean> lists = mMqttChatAdapter.getList();
                int dupCount = 0;
                if (!StringUtils.isEmpty(lists)) {
                    for (int i = 0; i < mMqttChatAdapter.getList().size(); i++) {
                        ZGLMqttChatBean chatBean = (ZGLMqttChatBean) mMqttChatAdapter.getList().get(i).object;
                        // Uses the same isPublic test as delUser. The rows split from one message
                        // all carry its id, which is why several rows can match; the scan starts
                        // at the newest row.
                        if (chatBean.id.equals(del.id) && chatBean.isFromPublicNotRoom() != isPublic) {
                            delList.add(i);
                            dupCount++;
                            // 只针对前三条顺序出现的相同的做处理
                            if (dupCount >= 3) {
                                break;
                            }
                        }
                    }
                }
                // Removal runs only when something matched; an exception during the scan, such as
                // a row with a null id, skips it and is logged below.
                if (!StringUtils.isEmpty(delList)) {
                    mMqttChatAdapter.remove(delList);
                    ZGLLogUtils.e(TAG, "聊天删除某条成功：" + delList);
                }
            }
        } catch (Exception e) {
            ZGLLogUtils.e(TAG, "聊天删除某条异常：" + (e != null ? e.toString() : ""));
        }
    }

    private void showAtView() {
        // Shows the @ badge 200 ms later. The no-argument Handler binds to the calling thread's
        // Looper, and the only caller, the timer, runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvAt.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private void showMoreView() {
        mTvMore.setVisibility(View.VISIBLE);
        // The count is incremented before formatting, so the first call shows 1 and the third
        // shows 3.
        mTvMore.setText(String.format("%d条新消息", ++mMoreCount));
    }

    private void dismissAtView() {
        mTvAt.setVisibility(View.GONE);
    }

    private void dismissMoreView() {
        mTvMore.setVisibility(View.GONE);
        // Resetting to 0 also drops the idle-scroll threshold (mMoreCount - 1) to -1, which only
        // an empty list's first visible position reaches.
        mMoreCount = 0;
    }

    /**
     * Subscription of the drain interval; non-null only while the timer runs.
     */
    private Disposable disposable;

    private void startTimer() {
        // Disposing any running interval first means a repeated call replaces it instead of
        // running two drains.
        stopTimer();
        // 每200毫秒从eventList取出一条消息加入列表
        disposable = io.reactivex.Observable.interval(200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                if (StringUtils.isEmpty(eventList)) return;
                try {
                    // The message leaves the queue before parsing, so one that fails to parse or
                    // has no content is dropped and not retried.
                    EventMessage messageBean = eventList.pop();
                    ZGLMqttChatBean chatBean = ZGLParseUtils.parseObjectByGson(String.valueOf(messageBean.getData()), ZGLMqttChatBean.class);
                    if (chatBean == null) return;
                    // One chat message may yield several content lists, and each becomes its own
                    // row inserted at index 0 in turn. For two pieces A and B, B ends at position
                    // 0 and A at 1.
                    List<List<ZGLMqttContentDataBean>> mulContent = ZGLUtils.convertChatBean2MultiContentDataList(chatBean.content);
                    if (mulContent == null || mulContent.size() == 0) return;
                    for (int i = 0; i < mulContent.size(); i++) {
                        ZGLMqttChatBean chatBean_ = new ZGLMqttChatBean(chatBean.nickname, chatBean.time, chatBean.user_type, mulContent.get(i), chatBean.id, chatBean.uuid, chatBean.roomId, chatBean.type, chatBean.getReply());
                        // Rows from the public topic are flagged here; the delete and clear
                        // handlers filter on this flag.
                        chatBean_.setFromPublicNotRoom(TextUtils.equals(ZGLMqttManager.getInstance(getActivity()).getTopicChatPublic(), messageBean.getTopic()));
                        // Type 1 marks a chat row; the @ click handler only inspects rows of this
                        // type.
                        ZGLMqttChatMulTypeBean chatMulTypeBean = new ZGLMqttChatMulTypeBean(1, chatBean_);
                        mMqttChatAdapter.getList().add(0, chatMulTypeBean);
                        mMqttChatAdapter.notifyItemInserted(0);
                        for (ZGLMqttContentDataBean dataBean : mulContent.get(i)) {
                            // Only the first @ element of each row is checked, because of the
                            // break below.
                            if ("@".equals(dataBean.type)) {
                                try {
                                    /**
                                     *  即便抛出异常，不影响后续逻辑的执行
                                     */
                                    String uid = dataBean.data.substring(dataBean.data.lastIndexOf(",") + 1);
                                    // uid is the text after the last comma of the @ data, or the
                                    // whole string when there is no comma; for data "Ann,42" it is
                                    // "42". The badge appears only when uid equals the signed-in
                                    // user's uuid.
                                    ZGLLogUtils.eas(TAG, "uid: " + uid + ", selfId: " + ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid);
                                    if (!StringUtils.isEmpty(uid) && uid.equals(ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid)) {
                                        showAtView();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Throwable t) {
                                }
                                break;
                            }
                        }

                    }
                    // The scroll and tip handling below runs once per message, after all its rows
                    // are inserted, and uses the uuid of the parsed chatBean.
                    if (mRecyclerView != null) {
                        // This is the user's own message. It calls smoothScrollToPosition(0),
                        // clears both badges and switches the parent pager to tab 1 for public chat
                        // or tab 0 for room chat. Any parent other than ZGLPlayerPortraitFragment
                        // fails the cast, and the catch absorbs it.
                        if (!StringUtils.isEmpty(chatBean.uuid) && chatBean.uuid.equals(ZGLUserInfoHelper.getInstance().getUserInfo(getContext()).uuid)) {
                            mRecyclerView.smoothScrollToPosition(0);
                            dismissMoreView();
                            dismissAtView();
                            try {
                                ZGLPlayerPortraitFragment portraitFragment = (ZGLPlayerPortraitFragment)ZGLLiveChatFragment.this.getParentFragment();
                                if(portraitFragment != null){
                                    if (mIsPublic) {
                                        portraitFragment.mViewPager.setCurrentItem(1);
                                    } else {
                                        portraitFragment.mViewPager.setCurrentItem(0);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else{
                            // This is someone else's message. It scrolls to row 0 only while the
                            // list sits at the newest row. Otherwise the message is added to the
                            // "new messages" badge.
                            if(mIsRVBottom){
                                mRecyclerView.smoothScrollToPosition(0);
                            }else{
                                showMoreView();
                            }
                            try {
                                // Only a ZGLPlayerPortraitFragment parent gets tips; a null parent
                                // skips them, and any other parent type fails the cast into the
                                // catch.
                                ZGLPlayerPortraitFragment portraitFragment = (ZGLPlayerPortraitFragment)ZGLLiveChatFragment.this.getParentFragment();
                                if(portraitFragment != null){
                                    if(mOnNewMsgListener != null){
                                        mOnNewMsgListener.onNewMsg(mIsPublic);
                                    }else{
                                        // Without a listener, the tip shows only when the parent's
                                        // current tab isn't this list's own, which is tab 1 for
                                        // public chat and tab 0 for room chat. For example, a room
                                        // message arriving while tab 1 is open raises the tip.
                                        int currentItem = portraitFragment.getCurrentTabPosition();
                                        if(mIsPublic){
                                            if(currentItem != 1){
                                                portraitFragment.showTipViewChat(true);
                                            }
                                        }else{
                                            if(currentItem != 0){
                                                portraitFragment.showTipViewChat(true);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // An error reaching this consumer ends the interval; the catch inside each tick
                // keeps ordinary message failures from getting here.
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Called by startTimer and onDestroyView and open to the owner; calling it again when already
     * stopped does nothing, since disposable is set back to null.
     */
    public void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }


    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_live_chat;
    }

    /**
     * Without arguments, init falls back to room chat and the input-view branch.
     */
    public static ZGLLiveChatFragment newInstance() {
        return newInstance(null);
    }

    public static ZGLLiveChatFragment newInstance(Bundle args) {
        ZGLLiveChatFragment fragment = new ZGLLiveChatFragment();
        // A null bundle leaves the arguments unset instead of storing an empty one.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void init(View view) {
        // All arguments are optional; a missing bundle means room chat, no turn info and the
        // input-view branch.
        Bundle arguments = getArguments();
        ZGLTurnBean.TurnPushDataBean turnPushBean = null;
        if (arguments != null) {
            mIsPublic = arguments.getBoolean(IS_PUBLIC);
            turnPushBean = (ZGLTurnBean.TurnPushDataBean) arguments.getSerializable(PUBLIC_INFO);
        }
        mRoot = (KPSwitchRootLinearLayout) view.findViewById(R.id.root);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_rv);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        mTvAt = (TextView) view.findViewById(R.id.tv_at);
        mContainerList = (RelativeLayout) view.findViewById(R.id.container_list);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);

        // Tapping the badge resets the count and brings the newest row into view.
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreView();
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mTvAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAtView();
                // Searches from just above the first visible row down to index 1 for a type-1 row
                // whose @ names the current user. The break leaves only the inner loop, so each
                // later match overwrites pos and it ends at the lowest such index, or 0 when none
                // matches. For example, with row 10 first visible and matches at 7 and 3, it
                // scrolls to 3.
                int first = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int pos = 0;
                for (int i = first - 1; i > 0; i--) {
                    ZGLMqttChatMulTypeBean multiBean = mMqttChatAdapter.getList().get(i);
                    if (1 == multiBean.type) {
                        ZGLMqttChatBean chatBean = (ZGLMqttChatBean) multiBean.object;
                        for (ZGLMqttContentDataBean dataBean : chatBean.content) {
                            if ("@".equals(dataBean.type)) {
                                String uid = dataBean.data.substring(dataBean.data.lastIndexOf(",") + 1);
                                if (ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid.equals(uid)) {
                                    pos = i;
                                    break;
                                }
                            }
                        }
                    }
                }
                mRecyclerView.smoothScrollToPosition(pos);
            }
        });
        // Theme colour from ZGLConstants.THEME; setLand, setScLand and setPm change the background
        // later.
        mRlRoot.setBackgroundColor(ZGLConstants.THEME.chatBgColor);
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the list area asks listeners to hide the keyboard and to handle
                // Event_Rv_Down.
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Rv_Down));
            }
        });
        // The adapter must exist before the presenter calls and doRefresh below, since doRefresh
        // reads its list to choose the history anchor.
        initRecyclerView();
        mChatPresenter = new ZGLChatPresenterImpl(getActivity());
        mChatPresenter.attachView(this);
        mLivePresenter = new ZGLLivePresenterImpl(getActivity());
        mLivePresenter.attachView(this);
        // Loads run only for LIVE and SMALLCLASS, and the timer that drains eventList starts only
        // inside this branch.
        if (ZGLEnumVideoType.LIVE == ZGLConstants.sEnumVideoType || ZGLEnumVideoType.SMALLCLASS == ZGLConstants.sEnumVideoType) {
            mLivePresenter.getStuState(ZGLUtils.getSelfId(getActivity()), mIsPublic);
            if (!mIsPublic) {
                // Room chat loads its first history page, with the delayed scroll to the newest
                // row, and the ban interval; public chat loads no history and has pull to refresh
                // turned off.
                mScrollTopEnabled = true;
                doRefresh();
                mChatPresenter.getBanInterval();
            }
            if (mIsPublic) {
                mSmartRefreshLayout.setEnableRefresh(false);
            }
            startTimer();
        }
        // Load-more is turned off, so the pull-up gesture does not trigger onLoadMore and doMore.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                doMore();
            }

            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                // A pull to refresh loads older history without the delayed smoothScrollToPosition
                // call that the first room load makes.
                mScrollTopEnabled = false;
                doRefresh();
            }
        });
        // LAND_TYPE wins over BOTTOM_INPUT_BAR, and inflateInputView runs only when neither is
        // set.
        if (arguments != null && arguments.getBoolean(LAND_TYPE)) {
            setLand();
        } else if (arguments != null && arguments.getBoolean(BOTTOM_INPUT_BAR)) {
            // Keeps the side padding at 0 and reserves 60 dp, converted to pixels by dp2px, at the
            // bottom.
            mRlRoot.setPadding(0, mRlRoot.getPaddingTop(), 0, AppUtils.dp2px(getActivity(), 60.0F));
        } else {
            inflateInputView(view, turnPushBean);
        }
    }

    @Override
    public void initEmptyResource() {
        // Sets the room-chat empty text; showEmptyViewPublic swaps in the public one.
        setEmptyRes(R.string.zgl_chat_list_empty, 0);
        showEmptyView();
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Presenters are detached and the timer stopped, so no presenter callback or tick reaches
        // the destroyed views.
        super.onDestroyView();
        if (mChatPresenter != null) {
            mChatPresenter.detachView();
        }
        if (mLivePresenter != null) {
            mLivePresenter.detachView();
        }
        // The adapter's image wrapper is released only when it exists.
        if (mMqttChatAdapter != null && mMqttChatAdapter.getChatImageViewWrapper() != null) {
            mMqttChatAdapter.getChatImageViewWrapper().onDestroy();
        }
        stopTimer();
    }


    public void backInputView(ZGLInputView zglInputView) {
    }

    @Override
    public View isNeedEmpty() {
        // Returns mContainerList to the base class for its empty-state handling.
        return mContainerList;
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }


    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new ZGLLinearLayoutManagerWrapper(getActivity());
        // Reverse layout draws index 0 at the bottom, so inserting at 0 adds the newest message
        // there and smoothScrollToPosition(0) scrolls to the latest.
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setReverseLayout(true);//是否将布局逆序
        linearLayoutManager.setStackFromEnd(true);//是否从底部开始展示
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mMqttChatAdapter = new ZGLMqttChatTypeAdapter(getActivity());
        mRecyclerView.setAdapter(mMqttChatAdapter);
        mMqttChatAdapter.setTypeInfo(true, mIsPublic);
        // Returns false so the list still scrolls. It only watches for a tap, meaning touch-up
        // within 5 px of touch-down on both axes, and in landscape posts Event_Rv_Down for it.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollX = event.getX();
                        scrollY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (v.getId() != 0 && Math.abs(scrollX - event.getX()) <= 5 && Math.abs(scrollY - event.getY()) <= 5) {
                            if (mIsLand) {
                                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Rv_Down));
                            }

                        }
                        break;
                }
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case 0: // 滚动停止
                        // On SCROLL_STATE_IDLE the badges go away once the first visible row is
                        // among the newest mMoreCount rows; with 3 new messages, stopping with row
                        // 2 first visible dismisses them.
                        if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= mMoreCount - 1) {
                            dismissMoreView();
                            dismissAtView();
                        }
                        // Updated only when scrolling stops, so during a fling it keeps its last
                        // value.
                        mIsRVBottom = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 0;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Small-class landscape style: mIsLand on, no padding, a landscape background, and the
     * adapter's land and small-class modes.
     */
    public void setScLand() {
        mIsLand = true;
        mRlRoot.setPadding(0, 0, 0, 0);
        mRlRoot.setBackgroundResource(R.drawable.zgl_bg_land_chat_sc);
        mMqttChatAdapter.setLand(true);
        mMqttChatAdapter.setIsSmallClass(true);
    }

    public void setLand() {
        mIsLand = true;
        mRlRoot.setPadding(0, 0, 0, 0);
        mMqttChatAdapter.setLand(true);
        mRlRoot.setBackground(null);
        // Moves the new-messages badge from the centre to the left with a 12 dp margin by editing
        // its existing layout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvMore.getLayoutParams();
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        params.leftMargin = AppUtils.dp2px(getActivity(), 12.0F);
    }


    private void inflateInputView(View rootView, ZGLTurnBean.TurnPushDataBean turnPushBean) {

    }

    /**
     * Pm style: no padding and a white background; mIsPm itself only affects logging.
     */
    public void setPm() {
        mIsPm = true;
        mRlRoot.setPadding(0, 0, 0, 0);
        mRlRoot.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    private void doMore() {
    }

    public void setOnNewMsgListener(OnNewMsgListener onNewMsgListener) {
        mOnNewMsgListener = onNewMsgListener;
    }

    /**
     * The callback receives isPublic, so one listener can serve both chat lists.
     */
    public interface OnNewMsgListener {
        void onNewMsg(boolean isPublic);
    }

    private void doRefresh() {
        ZGLLogUtils.eas(TAG, "isPm " + mIsPm);
        try {

            // The anchor is "0" for an empty list; otherwise it is the id of the last row, the
            // oldest one, so the next page continues older history. Rows are cast to
            // ZGLMqttChatBean, and another type throws into the catch.
            String msgId = (mMqttChatAdapter.getList() == null || mMqttChatAdapter.getList().size() == 0) ? "0" : ((ZGLMqttChatBean) mMqttChatAdapter.getList().get(mMqttChatAdapter.getList().size() - 1).object).id;
            // An empty anchor id ends the refresh without sending a request.
            if (StringUtils.isEmpty(msgId)) {
                onRequestComplete();
            } else {
                // Requests history in "desc" order with the user's userPassword and 0L; the
                // results arrive in showChatHistoryRefreshData or in an error callback.
                mChatPresenter.getChatHistoryRefreshData(msgId, "desc", ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).userPassword, 0L);
            }
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, "doRefresh " + e.toString());
            // On any exception both spinners are stopped, so the refresh gesture does not stay
            // open.
            SmartRefreshLayout smartRefreshLayout = mSmartRefreshLayout;
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
            }
        }
    }


    public void setToId(String toId) {
        mToId = toId;
    }

    public void setTeacherOnly(boolean teacherOnly) {
        mMqttChatAdapter.setTeacherOnly(teacherOnly);
        // Only turning the teacher-only filter off calls smoothScrollToPosition(0), 100 ms later.
        // Turning it on leaves the position as it is.
        if (!teacherOnly) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void showPlaybackInfo(ZGLPlaybackBean bean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage messageBean) {
        // Only delOne uses this string; the clear and delete-user handlers read the message again
        // themselves.
        String jsonContent = String.valueOf(messageBean.getData());
        final int what = messageBean.getCode();
        switch (what) {
            case ZGLConstants.EventCode.Event_Send_Chat:
                ZGLLogUtils.eas(TAG, "接收到聊天广播：" + jsonContent);
                break;
            // Codes without _Public pass true and the _Public codes pass false; under the
            // isFromPublicNotRoom() != isPublic test, true acts on room rows and false acts on
            // public-topic rows.
            case ZGLConstants.EventCode.Event_Chat_Del_One:
                delOne(jsonContent, true);
                break;
            case ZGLConstants.EventCode.Event_Chat_Clear:
                clearChat(messageBean, true);
                break;
            case ZGLConstants.EventCode.Event_Chat_Del_User:
                delUser(messageBean, true);
                break;
            case ZGLConstants.EventCode.Event_Chat_Del_One_Public:
                delOne(jsonContent, false);
                break;
            case ZGLConstants.EventCode.Event_Chat_Clear_Public:
                clearChat(messageBean, false);
                break;
            case ZGLConstants.EventCode.Event_Chat_Del_User_Public:
                delUser(messageBean, false);
                break;
            case ZGLConstants.EventCode.Event_Receive_Chat:
                // Messages are dropped when the list isn't built or the event has no topic, since
                // the topic decides each row's public flag.
                if (mRecyclerView == null) return;
                if (StringUtils.isEmpty(messageBean.getTopic())) return;
                // A received message also replaces any empty view, including the public one set by
                // showEmptyViewPublic.
                showNormalContent();
                // A prepared ZGLMqttChatMulTypeBean goes straight to index 0 and is scrolled to
                // unconditionally, without the queue, the badges or the tab tips.
                if (messageBean.getData() instanceof ZGLMqttChatMulTypeBean) {
                    mMqttChatAdapter.getList().add(0, (ZGLMqttChatMulTypeBean) messageBean.getData());
                    mMqttChatAdapter.notifyItemInserted(0);
                    mRecyclerView.smoothScrollToPosition(0);
                } else {
                    // 由定时器逐条加入列表
                    eventList.add(messageBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestError(int errorLy, String err) {
        // Shows err as a toast and stops both the refresh and load-more animations.
        AppUtils.showToast(getContext(), err);
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRequestComplete() {
        // Completion, net-off and error all stop both animations, since either gesture may have
        // started the request.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRequestNetOff() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showNoMore() {
        if (mSmartRefreshLayout != null) {
            // Marks load-more as having no further data.
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showSourceData(List<ZGLMqttChatBean> sourceList) {

    }

    @Override
    public void showChatHistoryRefreshData(List<ZGLChatHistoryBean> sourceList) {
        // History replaces the empty view and is appended at the old end, which the reversed
        // layout draws at the top.
        showNormalContent();
        List<ZGLMqttChatMulTypeBean> chatMulList = ZGLUtils.processChatList(sourceList, true);
        mMqttChatAdapter.addAllLast(chatMulList);
        // Delayed by 100 ms and checking mRecyclerView again, it brings the newest row back into
        // view after the append.
        if (mScrollTopEnabled) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
            }, 100);
        }

    }

    @Override
    public void showChatHistoryMoreData(List<ZGLChatHistoryBean> sourceList) {

    }

    public void showEmptyViewPublic() {
        // Public empty state: shows its text, drops every row through the no-argument clear, and
        // hides the refresh layout until showNormalContent shows it again.
        setEmptyRes(R.string.zgl_chat_public_empty, 0);
        showEmptyView();
        mMqttChatAdapter.clear();
        if (mSmartRefreshLayout != null)
            mSmartRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNormalContent() {
        // Runs on every received message and history page, so the refresh layout reappears after
        // showEmptyViewPublic hid it.
        super.showNormalContent();
        if (mSmartRefreshLayout != null)
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRoomStatus(ZGLRoomStateBean bean) {

    }

    @Override
    public void showRoomInfo(ZGLRoomInfoBean zglRoomInfoBean) {

    }

    @Override
    public void showVideoUrl(String playUrl, String backupPlayUrl, String des) {

    }

    @Override
    public void showVideoUrlError() {

    }

    @Override
    public void showStreamYes() {

    }

    @Override
    public void showStreamNo() {

    }

}

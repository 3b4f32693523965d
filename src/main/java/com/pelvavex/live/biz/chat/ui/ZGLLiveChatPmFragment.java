/*
 * Shows one private-chat conversation with a single peer in a reversed RecyclerView, where index 0
 * is the newest row at the bottom and older history is appended at the end of the list. setToId
 * picks the peer and triggers doRefresh, which pages history from the server with an id cursor and
 * then marks it read. Live messages arrive through onEventBus, and sent messages come back through
 * the input view's send listener. Both paths insert rows at index 0 and share hasContains, so a
 * message id seen by one path is dropped by the other. init must run before setToId, setPm,
 * setLand or setScLand, because those touch the views and adapter it creates.
 */
package com.pelvavex.live.biz.chat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLMqttChatTypeAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumInputType;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLMqttPmBean;
import com.pelvavex.live.bean.ZGLPmPostBean;
import com.pelvavex.live.bean.ZGLPostResultBean;
import com.pelvavex.live.bean.ZGLTurnBean;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLFixedList;
import com.pelvavex.live.view.ZGLInputView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ZGLLiveChatPmFragment extends BaseFragment {

    private static final String TAG = ZGLLiveChatPmFragment.class.getSimpleName();

    /**
     * Holds the chat rows; after initRecyclerView it uses a reverse, stack-from-end layout, so
     * position 0 is drawn at the bottom.
     */
    public RecyclerView                    mRecyclerView;

    /**
     * Banner counting live messages that arrived while the user was scrolled away from the bottom;
     * tapping it scrolls back to position 0.
     */
    public TextView                        mTvMore;

    /**
     * Banner shown when a live message mentions the current user; tapping it jumps to the
     * mentioning row.
     */
    public TextView                        mTvAt;

    /**
     * Number of unread live messages behind mTvMore; showMoreView increments it and
     * dismissMoreView resets it to 0.
     */
    private int     mMoreCount;

    public  RelativeLayout                 mContainerList;

    private ZGLMqttChatTypeAdapter         mMqttChatAdapter;

    public SmartRefreshLayout              mSmartRefreshLayout;

    /**
     * Peer user id of the open conversation; while it is empty, incoming private messages are
     * ignored.
     */
    private String mToId;
    /**
     * History paging cursor sent to getChatPmHistory; "0" requests the newest page, otherwise it
     * is the id of the oldest row loaded so far.
     */
    private String mLastId = "0";

    /**
     * Recent message ids used by hasContains to drop duplicate live or sent messages; built with
     * 20 as its constructor argument.
     */
    private ZGLFixedList<String> mFixedList = new ZGLFixedList<>(20);

    /**
     * True when the first visible position is 0 or below (the newest row is on screen); it decides
     * whether a new message auto-scrolls.
     */
    private boolean mIsRVBottom = true;

    private boolean mIsPm;
    /**
     * Set by setLand and setScLand; it enables tap-to-collapse in the touch listener and keeps
     * showNormalContent from re-showing the input view.
     */
    private boolean mIsLand;

    public ZGLInputView            mInputView;
    public RelativeLayout          mRlRoot;
    public KPSwitchRootLinearLayout mRoot;

    /**
     * Touch-down coordinates recorded on ACTION_DOWN so ACTION_UP can tell a tap from a drag.
     */
    public float scrollX;
    public float scrollY;

    /**
     * return 用于初始化资源
     */
    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_live_chat_pm;
    }

    @Override
    public View isNeedEmpty() {
        // The list container is the view the base class swaps with its empty or no-network view.
        return mContainerList;
    }

    @Override
    public boolean onBackPressed() {
        // Back press is consumed when the input view closes its keyboard or panel.
        return mInputView.onBackPressed();
    }

    @Override
    public boolean isRegisterEventBus() {
        // Registration with the event bus is what lets onEventBus receive pushed messages,
        // reconnects and emotion events.
        return true;
    }

    @Override
    public void onInvisible() {
        // Called when the fragment becomes hidden, so an open keyboard or emotion panel does not
        // stay up over other content.
        if (mInputView != null) {
            mInputView.hidePanelAndKeyboard();
        }
    }

    /**
     * @param view 通过此参数 允许您使用findViedById()方便的直接获取控件
     */
    @Override
    public void init(View view) {

        mRoot = view.findViewById(R.id.root);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRlRoot = view.findViewById(R.id.rl_rv);
        mTvMore = view.findViewById(R.id.tv_more);
        mTvAt = view.findViewById(R.id.tv_at);
        mContainerList = view.findViewById(R.id.container_list);
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh);
        // Position 0 is the newest row in the reversed layout, so this returns to the bottom of
        // the chat.
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMoreView();
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mTvAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAtView();
                // Scans only rows newer than the first visible one, from index first-visible minus
                // 1 down to 1. The break ends only the inner content loop, so the outer scan keeps
                // going and the last match, the lowest index, wins. For example, with first
                // visible 5 and self-mentions at 3 and 1, the jump is to 1. With no match it falls
                // back to 0.
                int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() - 1;
                int jumpPostion = 0;
                for (int i = position; i > 0; i--) {
                    ZGLMqttChatMulTypeBean bean = mMqttChatAdapter.getList().get(i);
                    if (1 == bean.type) {
                        ZGLMqttChatBean chatBean = (ZGLMqttChatBean) bean.object;
                        List<ZGLMqttContentDataBean> content = chatBean.content;
                        for (ZGLMqttContentDataBean dataBean : content) {
                            if ("@".equals(dataBean.type)) {
                                String string = dataBean.data;
                                // The mention payload is read as comma-separated text whose last
                                // field is the mentioned user id.
                                String uid = string.substring(string.lastIndexOf(",") + 1);
                                String selfId = ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid;
                                if (selfId.equals(uid)) {
                                    jumpPostion = i;
                                    break;
                                }
                            }
                        }

                    }
                }
                mRecyclerView.smoothScrollToPosition(jumpPostion);
            }
        });

        mRlRoot.setBackgroundColor(ZGLConstants.THEME.chatBgColor);
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the list background asks listeners to hide the keyboard and collapse the
                // view.
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Rv_Down));
            }
        });
        initRecyclerView();

        // Only pull-to-refresh loads data, and it loads older history; load-more is disabled, so
        // doMore is never reached from the list.
        mSmartRefreshLayout.setEnableLoadMore(false);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                doMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh(false);
            }
        });

        // Inflated last because it consumes the ViewStub; ViewStub.inflate can run only once, so
        // init must not be repeated on the same view.
        inflateInputView(view, null);
    }

    @Override
    public void initEmptyResource() {
        // The empty state is shown until history or a live message calls showNormalContent.
        setEmptyRes(getResources().getString(R.string.zgl_chat_pm_detail_empty), 0);
        showEmptyView();
    }

    private void doMore() {

    }

    /**
     * isFromEventBus true means a full reload: the cursor resets to "0" and the adapter is
     * cleared. False is a pull-to-refresh that continues from the oldest loaded row.
     */
    private void doRefresh(boolean isFromEventBus) {

        ZGLLogUtils.eas(TAG, "doRefresh");
        // Without a network, the spinners stop and the retry click repeats the same kind of
        // refresh.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
            }
            showNoNetView();
            setErrorClickListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRefresh(isFromEventBus);
                }
            });

            return;
        }

        if (isFromEventBus) {
            mLastId = "0";
            mMqttChatAdapter.clear();
        } else {
            List<ZGLMqttChatMulTypeBean> list = mMqttChatAdapter.getList();
            if (mMqttChatAdapter.getList() != null && mMqttChatAdapter.getList().size() != 0) {
                // The last list element is the oldest row, because new rows are inserted at index
                // 0 and history is appended at the end; its id becomes the cursor for the next
                // older page.
                mLastId = String.valueOf(((ZGLMqttChatBean) list.get(list.size() - 1).object).id);
            }
        }

        /**
         * 此时lastId为空，说明已经获取完历史所有数据了
         */
        if (StringUtils.isEmpty(mLastId)) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
            }
        } else {
            ZGLRetrofitManager.getInstance(getContext()).getChatPmHistory(mToId, mLastId)
                              .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new ZGLProgressSubscriber<List<ZGLMqttPmBean>>(getActivity()) {
                                  @Override
                                  public void onResponse(List<ZGLMqttPmBean> list) {
                                      // An empty page shows the empty view only on a full reload;
                                      // on a pull-to-refresh it just means no older messages, and
                                      // onComplete stops the spinner.
                                      if (list == null || StringUtils.isEmpty(list)) {
                                          if (isFromEventBus) {
                                              showEmptyView();
                                          }
                                          return;
                                      }
                                      showNormalContent();
                                      // Server rows are converted to adapter rows and appended
                                      // after the existing, newer ones.
                                      List<ZGLMqttChatMulTypeBean> mulTypeBeans = ZGLUtils.processChatPmList(list, true);
                                      mMqttChatAdapter.addAllLast(mulTypeBeans);


                                      // The first element of the page is sent as the read marker,
                                      // and a successful post broadcasts Event_Pm_PostRead with
                                      // the peer id.
                                      ZGLRetrofitManager.getInstance(getContext()).postChatPmRead(mToId, String.valueOf(list.get(0).id))
                                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new ZGLProgressSubscriber(getActivity()) {
                                                            @Override
                                                            public boolean onError(int code, String message) {
                                                                return true;
                                                            }

                                                            @Override
                                                            public void onResponse(Object response) {
                                                                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Pm_PostRead, mToId));
                                                            }
                                                        });

                                  }

                                  @Override
                                  public boolean onError(int code, String message) {
                                      return true;
                                  }

                                  // Runs after the response, so the spinners stop whether or not
                                  // rows were added.
                                  @Override
                                  public void onComplete() {
                                      if (mSmartRefreshLayout != null) {
                                          mSmartRefreshLayout.finishLoadMore();
                                          mSmartRefreshLayout.finishRefresh();
                                      }
                                  }
                              });
        }


    }

    /**
     * Reverse layout plus stackFromEnd keeps index 0 at the bottom and fills from the bottom edge,
     * so a short conversation sits above the input like a messenger.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new ZGLLinearLayoutManagerWrapper(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(manager);
        mMqttChatAdapter = new ZGLMqttChatTypeAdapter(getActivity());
        mRecyclerView.setAdapter(mMqttChatAdapter);
        // Sets the adapter's display flags for private-chat rows.
        mMqttChatAdapter.setTypeInfo(true, false);

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollX = event.getX();
                        scrollY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A view id of 0 means no id was assigned, and such touches skip the tap
                        // check.
                        if (v.getId() == 0) {
                            break;
                        } else {
                            // A release within 5 pixels of the press on both axes counts as a tap,
                            // and only in landscape does it post Event_Rv_Down. For example, a
                            // press at (100,200) and release at (103,204) qualifies.
                            if (Math.abs(scrollX - event.getX()) <= 5
                                    && Math.abs(scrollY - event.getY()) <= 5 && mIsLand) {
                                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Rv_Down));
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Any drag hides the keyboard; control then falls through to default,
                        // which only breaks.
                        if (mInputView != null) {
                            mInputView.hidePanelAndKeyboard();
                        }
                    default:
                        break;
                }
                // Returning false lets the RecyclerView still scroll and handle clicks.
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with the first visible position inside the unread
                    // range, the new messages have been seen. For example, with mMoreCount 3 and
                    // first visible 2, both banners are dismissed.
                    if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= mMoreCount - 1) {
                        dismissMoreView();
                        dismissAtView();
                    }
                    mIsRVBottom = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void dismissMoreView() {
        mTvMore.setVisibility(View.GONE);
        mMoreCount = 0;
    }

    private void showMoreView() {
        mTvMore.setVisibility(View.VISIBLE);
        // Each call counts one more unread message before showing it; the text is the count
        // followed by a fixed Chinese label.
        mTvMore.setText(String.format("%d条新消息", ++mMoreCount));
    }

    private void dismissAtView() {
        mTvAt.setVisibility(View.GONE);
    }

    private void showAtView() {
        // The mention banner appears after 200 ms, posted on the looper of the calling thread,
        // which is the main thread for the event handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvAt.setVisibility(View.VISIBLE);
            }
        },200);
    }

    public static ZGLLiveChatPmFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null bundle leaves the fragment without arguments.
     */
    public static ZGLLiveChatPmFragment newInstance(Bundle args) {
        ZGLLiveChatPmFragment zglLiveChatPmFragment = new ZGLLiveChatPmFragment();
        if (args != null) {
            zglLiveChatPmFragment.setArguments(args);
        }
        return zglLiveChatPmFragment;
    }

    public void setToId(String toId) {
        // A new or changed peer reloads the whole conversation. The same peer only marks it read
        // up to the newest row that has a message id.
        if (StringUtils.isEmpty(mToId) || !mToId.equals(toId)) {
            mToId = toId;
            doRefresh(true);
        } else {
            String readId = mMqttChatAdapter.getNewestMessageId();
            if (!StringUtils.isEmpty(readId)) {
                ZGLRetrofitManager.getInstance(getContext()).postChatPmRead(mToId, readId)
                                  .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new ZGLProgressSubscriber(getActivity()) {
                                      @Override
                                      public boolean onError(int code, String message) {
                                          return true;
                                      }

                                      @Override
                                      public void onResponse(Object response) {
                                          EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Pm_PostRead, mToId));
                                      }
                                  });
            }
        }
    }

    /**
     * Reports whether the id was already recorded; if it was not, it records it and returns false.
     * An empty id is always treated as new and still added. The class-level lock makes the check
     * and add one step if the event and network paths overlap.
     */
    private boolean hasContains(String id) {
        synchronized (ZGLLiveChatPmFragment.class) {
            ZGLLogUtils.eas(TAG, "hasContains msgId: " + id + ", FixedList: " + mFixedList.size());
            if (StringUtils.isEmpty(id) || !mFixedList.contains(id)) {
                ZGLLogUtils.eas(TAG, "hasContains false");
                mFixedList.add(id);
                return false;
            }
        }
        ZGLLogUtils.eas(TAG, "hasContains true");
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage message) {

        // The payload is stringified for every code; for Event_Pm_Receive it is the JSON of a
        // ZGLMqttPmBean, and for Emotion.Add it is the emotion text.
        String data = String.valueOf(message.getData());
        switch (message.getCode()) {
            case ZGLConstants.EventCode.Event_Pm_Receive:
                ZGLMqttPmBean bean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttPmBean.class);
                if (bean == null) {
                    return;
                }

                if (StringUtils.isEmpty(mToId)) {
                    return;
                }

                /**
                 * 判断是否是当前窗口的私聊 （只能显示当前视图的）
                 */
                if (!(mToId.equals(bean.msg_from) && ZGLUtils.isSelf(getActivity(), bean.msg_to)
                        || mToId.equals(bean.msg_to) && ZGLUtils.isSelf(getActivity(), bean.msg_from))) {
                    return;
                }

                // Skips a message already recorded, including one this user sent that onSend
                // already drew after the server returned its id.
                if (hasContains(String.valueOf(bean.id))) {
                    return;
                }

                // One message can hold several content segments; each becomes its own row sharing
                // the message id.
                List<List<ZGLMqttContentDataBean>> pmList = ZGLUtils.convertChatBean2MultiContentDataList(bean.content);
                if(pmList == null || pmList.size() == 0){
                    return;
                }
                showNormalContent();

                for (int i = 0; i < pmList.size(); i++) {
                    ZGLMqttChatBean chatBean = new ZGLMqttChatBean(bean.msg_from_name, bean.send_time, bean.msg_from_role, pmList.get(i), String.valueOf(bean.id),
                            bean.msg_from, bean.room_num, "", null);
                    ZGLMqttChatMulTypeBean mulTypeBean = new ZGLMqttChatMulTypeBean(1, chatBean);
                    // Inserting at 0 puts each segment at the bottom, so later segments end up
                    // below earlier ones.
                    mMqttChatAdapter.getList().add(0, mulTypeBean);
                    mMqttChatAdapter.notifyDataSetChanged();
                    List<ZGLMqttContentDataBean> contentDataBeans = pmList.get(i);
                    for (ZGLMqttContentDataBean dataBean : contentDataBeans) {
                        if ("@".equals(dataBean.type)) {
                            String uid = null;
                            try {
                                // Only the first "@" item per segment is checked, because the
                                // finally block breaks out of the content loop even when parsing
                                // throws.
                                String string = dataBean.data;
                                uid = string.substring(string.lastIndexOf(",") + 1);

                                ZGLLogUtils.eas(TAG, "uid: " + uid + ", selfId: " + ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid);
                                if (!StringUtils.isEmpty(uid) && uid.equals(ZGLUserInfoHelper.getInstance().getUserInfo(getActivity()).uuid)) {
                                    showAtView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                break;
                            }
                        }
                    }

                }


                if (mRecyclerView != null) {
                    // Own messages always scroll to the bottom and clear the banners; for others
                    // the list follows only if the user was already at the bottom, otherwise the
                    // unread counter grows by one per message.
                    if (!StringUtils.isEmpty(bean.msg_from) && bean.msg_from.equals(ZGLUtils.getSelfId(getActivity()))) {
                        mRecyclerView.smoothScrollToPosition(0);
                        dismissMoreView();
                        dismissAtView();
                    } else if (mIsRVBottom) {
                        mRecyclerView.smoothScrollToPosition(0);
                    } else {
                        showMoreView();
                    }
                }
                // 设置新消息红点
                try{
                    // The parent cast may fail when hosted elsewhere, and the catch then skips the
                    // tab badge. The badge is shown unless the current tab is the one at the
                    // adapter count minus 4.
                    ZGLPlayerPortraitFragment parentFragment = (ZGLPlayerPortraitFragment) getParentFragment();
                    if(parentFragment != null){
                        if(parentFragment.getCurrentTabPosition() != parentFragment.mVpAdapter.getCount() - 4){
                            parentFragment.showTipViewChatPm();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Marks the message read immediately only while the private-chat view is flagged
                // visible.
                if(ZGLConstants.PM_VIEW_VISIBLE){
                    ZGLRetrofitManager.getInstance(getContext()).postChatPmRead(mToId, String.valueOf(bean.id))
                                      .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new ZGLProgressSubscriber(getActivity()) {
                                          @Override
                                          public boolean onError(int code, String message) {
                                              return true;
                                          }

                                          @Override
                                          public void onResponse(Object response) {

                                          }
                                      });
                }

                break;
            case ZGLConstants.EventCode.Event_Mqtt_Reconnect_Suc:
                // After a reconnect the conversation is reloaded from scratch, so messages missed
                // while disconnected appear.
                doRefresh(true);
                break;
            case ZGLConstants.EventCode.Emotion.Add:
                if (getUserVisibleHint()) {
                    // Emotion insertion needs both the fragment's visible hint and the global
                    // private-chat flag, so only the chat on screen receives it.
                    if (mInputView != null && ZGLConstants.PM_VIEW_VISIBLE) {
                        mInputView.addEmotion2EditText(data);
                    }
                }
                break;
            case ZGLConstants.EventCode.Emotion.Del:
                if (getUserVisibleHint()) {
                    if (mInputView != null) {
                        mInputView.delEditTextContent();
                    }
                }
                break;
            case ZGLConstants.EventCode.Event_Hide_Keyboard:
                if (mInputView != null) {
                    mInputView.hidePanelAndKeyboard();
                }
                break;
            default:
                break;
        }
    }

    public ZGLInputView getInputView(){
        return mInputView;
    }

    private void inflateInputView(View view, ZGLTurnBean.TurnPushDataBean data) {
        // Binds the inline input view and installs the default send listener that posts to the
        // server and draws the message locally.
        ViewStub stub = view.findViewById(R.id.viewstub_inputview);
        View inflateView = stub.inflate();
        mInputView = inflateView.findViewById(R.id.input_view_chat);
        mInputView.setSendType(ZGLEnumInputType.CHAT);
        mInputView.setTAG("chat_pm");
        mInputView.setOnInputViewSendClickListener(new OnInputViewSendClickListener() {

            @Override
            public void onSend(List<ZGLMqttContentDataBean> list) {
                ZGLPmPostBean bean = new ZGLPmPostBean(mToId, list);
                ZGLRetrofitManager.getInstance(getContext()).postChatPmMsg(bean)
                                  .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                  .subscribe(new ZGLProgressSubscriber<ZGLPostResultBean>(getContext()) {
                                      @Override
                                      public boolean onError(int code, String message) {
                                          return super.onError(code, message);
                                      }

                                      @Override
                                      public void onResponse(ZGLPostResultBean response) {
                                          if (response != null) {
                                              String msgId = response.getMsgId();
                                              // Recording the returned id here makes the later
                                              // push echo of the same message get dropped by
                                              // hasContains in onEventBus.
                                              if (hasContains(msgId)) {
                                                  return;
                                              }
                                          }
                                          // Event_Pm_PostRead is posted without the peer id here,
                                          // unlike the other posts of this code.
                                          EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Pm_PostRead));

                                          showNormalContent();

                                          List<ZGLMqttContentDataBean> tmpList = new ArrayList<>();
                                          List<List<ZGLMqttContentDataBean>> mulBeans = ZGLUtils.convertChatBean2MultiContentDataList(list);
                                          if(mulBeans == null || mulBeans.size() == 0){
                                              return;
                                          }

                                          ZGLUserBean userBean = ZGLUserInfoHelper.getInstance().getUserInfo(getActivity());
                                          // The timestamp is estimated server time: SERVER_TIME
                                          // plus the uptime elapsed since BOOT_TIME_PRE. For
                                          // example, 1,000,000 + 80,000 − 50,000 = 1,030,000 ms.
                                          // If either value is 0, the device clock is used.
                                          String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                  .format(ZGLConstants.SERVER_TIME != 0 && ZGLConstants.BOOT_TIME_PRE != 0 ?
                                                          new Date(ZGLConstants.SERVER_TIME + SystemClock.elapsedRealtime() - ZGLConstants.BOOT_TIME_PRE) : new Date());
                                          for(int i = 0; i < mulBeans.size(); i++){
                                              // Local rows carry the current user's name and uuid,
                                              // the role "student", an empty message id and the
                                              // current room number.
                                              ZGLMqttChatBean chatBean = new ZGLMqttChatBean(userBean.userName, time,
                                                      "student", mulBeans.get(i), "", userBean.uuid,
                                                      0L, ZGLConstants.sCurRoomNum, "",null);
                                              ZGLMqttChatMulTypeBean bean = new ZGLMqttChatMulTypeBean(1, chatBean);
                                              mMqttChatAdapter.getList().add(0, bean);
                                              mMqttChatAdapter.notifyDataSetChanged();
                                          }
                                          // Sending always returns the list to the newest row and
                                          // clears the banners.
                                          mRecyclerView.smoothScrollToPosition(0);
                                          dismissMoreView();
                                          dismissAtView();
                                      }
                                  });
            }
        });

    }

    public void backInputView(ZGLInputView inputView) {

        // Takes the input view out of whichever parent holds it and appends it to mRoot, unless
        // mRoot's last child is already this fragment's own input view.
        if (inputView != null && inputView.getParent() != null) {
            ((ViewGroup) inputView.getParent()).removeView(inputView);
            if (mRoot.getChildAt(mRoot.getChildCount() - 1) != mInputView) {
                inputView.setPm();
                mRoot.addView(inputView);
            }
        }
    }

    /**
     * Must follow init; removes the list padding, uses a white background and switches the input
     * view to its private-chat style.
     */
    public void setPm() {
        mIsPm = true;
        mRlRoot.setPadding(0, 0, 0, 0);
        mRlRoot.setBackgroundColor(getResources().getColor(android.R.color.white));
        mInputView.setPm();
    }

    public void setOnInputViewSendClickListener(OnInputViewSendClickListener listener) {
        // The listener is stored and passed to the input view, which was given the fragment's own
        // posting listener in inflateInputView.
        mOnInputViewSendClickListener = listener;
        mInputView.setOnInputViewSendClickListener(mOnInputViewSendClickListener);
    }

    /**
     * Landscape mode: no padding or background, and the adapter renders landscape rows; the input
     * view stays.
     */
    public void setLand() {
        mIsLand = true;
        mRlRoot.setPadding(0, 0, 0, 0);
        mMqttChatAdapter.setLand(true);
        mRlRoot.setBackground(null);
    }

    /**
     * A landscape variant that also hides the input view; mIsLand then keeps showNormalContent
     * from showing it again.
     */
    public void setScLand() {
        mIsLand = true;
        mRlRoot.setPadding(0, 0, 0, 0);
        mRlRoot.setBackgroundResource(R.drawable.zgl_bg_land_chat_sc);
        mMqttChatAdapter.setLand(true);
        mInputView.setVisibility(View.GONE);
    }

    public OnInputViewSendClickListener mOnInputViewSendClickListener;

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the input view's and the image wrapper's resources together with the view
        // hierarchy.
        if(mInputView != null){
            mInputView.onDestroy();
        }
        if(mMqttChatAdapter != null && mMqttChatAdapter.getChatImageViewWrapper() != null){
            mMqttChatAdapter.getChatImageViewWrapper().onDestroy();
        }
    }

    /**
     * Switches to an empty state with the public-chat empty text, drops all rows, and hides both
     * the list and the input.
     */
    public void showEmptyViewPublic() {
        setEmptyRes(R.string.zgl_chat_public_empty, 0);
        showEmptyView();
        mMqttChatAdapter.clear();
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setVisibility(View.GONE);
        }
        if (mInputView != null) {
            mInputView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
            // The input view is restored only in portrait; landscape modes manage it themselves.
            if(!mIsLand) {
                mInputView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the content segments composed in the input view when the user taps send.
     */
    public interface OnInputViewSendClickListener {
        void onSend(List<ZGLMqttContentDataBean> beans);
    }

}

/*
 * Shows a live question-and-answer list. Past entries are loaded through the presenter: showData
 * appends a page, and showNoMore scrolls to the newest row. Live questions and answers arrive as
 * EventBus messages, handled on the main thread. Each incoming chat bean is split into several
 * content pieces, and each piece is added as its own row. A "more" label appears when another
 * user's question arrives while the list is not at the bottom, and it hides once the bottom is
 * reached. An answer to the user's own question shows an announce tip in the root layout, and the
 * tip's show, click and close are reported upward as events.
 */
package com.pelvavex.live.biz.qa.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLMqttQaAdapter;
import com.pelvavex.live.bean.ZGLEnumAnnounceType;
import com.pelvavex.live.bean.ZGLEnumBannedType;
import com.pelvavex.live.bean.ZGLEnumInputType;
import com.pelvavex.live.bean.ZGLLiveQABean;
import com.pelvavex.live.bean.ZGLMqttBanAskBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLMqttQAChatBean;
import com.pelvavex.live.biz.qa.ZGLQaContract;
import com.pelvavex.live.biz.qa.ZGLQaPresenterImpl;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLAnnounceView;
import com.pelvavex.live.view.ZGLInputView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

/**
 * 描述：直播问答接口实现页面
 */

public class ZGLLiveQaFragment extends BaseFragment implements ZGLQaContract.View, View.OnClickListener {


    /**
     * Views bound in init; until init runs they are null, and only some handlers check for that.
     */
    public RecyclerView mRecyclerView;
    public ZGLInputView mInputView;
    /**
     * 更多按钮
     */
    public TextView mTvMore;
    public RelativeLayout mRlRoot;
    /**
     * Created on the first answer to the user's own question, then reused and re-added to the root
     * for each later one.
     */
    private ZGLAnnounceView mTipView;
    /**
     * Created in initRecyclerView. It holds both loaded and live rows, and its count drives every
     * scroll-to-end call.
     */
    private ZGLMqttQaAdapter mMqttAskAdapter;
    /**
     * Attached in init and detached in onDestroyView.
     */
    private ZGLQaPresenterImpl mQaPresenter;

    /**
     * 初始化一个空的实例
     * @return ZGLLiveQaFragment
     */
    public static ZGLLiveQaFragment newInstance() {
        return newInstance(null);
    }

    public static ZGLLiveQaFragment newInstance(Bundle bundle) {
        ZGLLiveQaFragment fragment = new ZGLLiveQaFragment();
        // A null bundle leaves the arguments unset instead of setting an empty bundle.
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 获取布局id
     *
     * @return id
     */
    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_live_ask;
    }

    /**
     * 初始化视图
     *
     * @param view 视图
     */
    @Override
    public void init(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mInputView = (ZGLInputView) view.findViewById(R.id.input_view_ask);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_rv);

        // Tapping the list area broadcasts a hide-keyboard event, which onEventBus below also
        // handles for this fragment's input view.
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
            }
        });

        mTvMore.setOnClickListener(this);

        // The adapter must exist before presenter results reach showData, which adds to it.
        initRecyclerView();

        mInputView.setSendType(ZGLEnumInputType.QA);

        //初始化问答presenter
        mQaPresenter = new ZGLQaPresenterImpl(getActivity());
        // Links the presenter's callbacks (showData, showEmpty, onRequestError and the rest) to
        // this fragment.
        mQaPresenter.attachView(this);
    }

    @Override
    public void initEmptyResource() {
        setEmptyRes(getString(R.string.zgl_qa_list_empty), 0);
        // The retry click on the error state reloads from the start through getQAs and also hides
        // the keyboard.
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQAs();
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
            }
        });
    }

    @Override
    public View isNeedEmpty() {
        return mRecyclerView;
    }

    /**
     * 是否需要使用eventBus
     *
     * @return true需要，false不需要
     */
    @Override
    public boolean isRegisterEventBus() {
        return true;
    }


    /**
     * 懒加载
     */
    @Override
    public void lazyLoad() {
        // Starts the first load; results come back through showData, showEmpty or the request
        // error callbacks.
        getQAs();
    }

    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        //更多点击事件，隐藏键盘并滚动到底部
        if (v.getId() == R.id.tv_more) {
            if (null != mInputView) {
                mInputView.hidePanelAndKeyboard();
            }
            mTvMore.setVisibility(View.GONE);
            // Scrolls to the last row, for example index 11 when the adapter holds 12 rows.
            mRecyclerView.smoothScrollToPosition(mMqttAskAdapter.getItemCount() - 1);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != mQaPresenter) {
            // Detaching stops the presenter from calling back into this view after it is torn
            // down.
            mQaPresenter.detachView();
        }

        if (null != mInputView) {
            mInputView.onDestroy();
        }

        if (null != mMqttAskAdapter) {
            mMqttAskAdapter.onDestroy();
        }
    }

    /**
     * 接收处理消息
     *
     * @param eventMessage 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage eventMessage) {
        // String.valueOf turns a null payload into the text "null" rather than null.
        String data = String.valueOf(eventMessage.getData());
        switch (eventMessage.getCode()) {
            //添加表情到输入框
            case ZGLConstants.EventCode.Emotion.Add:
                // Emotion input is applied only while this page is visible to the user, so a
                // hidden instance leaves its input text unchanged.
                if(getUserVisibleHint()) {
                    if (null != mInputView) {
                        mInputView.addEmotion2EditText(data);
                    }
                }
                break;
            //隐藏输入面板和键盘
            case ZGLConstants.EventCode.Event_Hide_Keyboard:
                if (null != mInputView) {
                    mInputView.hidePanelAndKeyboard();
                }
                break;
            case ZGLConstants.EventCode.Emotion.Del:
                //删除输入框内容
                if(getUserVisibleHint()) {
                    if (null != mInputView) {
                        mInputView.delEditTextContent();
                    }
                }
                break;
            //收到MQTT消息
            case ZGLConstants.EventCode.Event_Send_QA:
                // The payload is cast to a raw List, turned into an ask message by the MQTT
                // manager, and handed to the presenter to post.
                mQaPresenter.postQaInfo(ZGLMqttManager.getInstance(getActivity()).getMqttAskMsg((List) eventMessage.getData()));
                break;
            //接收到一个问答数据
            case ZGLConstants.EventCode.Event_Receive_Q:
            case ZGLConstants.EventCode.Event_Receive_A:
                // Returning here leaves the whole handler, so an event that arrives before init
                // adds no rows.
                if (null == mRecyclerView) {
                    return;
                }
                //显示正常界面
                showNormalContent();
                // The normal content is shown before parsing, so the empty or error state is
                // cleared even when parsing yields nothing.
                ZGLMqttQAChatBean bean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttQAChatBean.class);
                if (null == bean) {
                    return;
                }
                //将内容拆分为多条
                List<List<ZGLMqttContentDataBean>> all = ZGLUtils.convertChatBean2MultiContentDataList(bean.content);
                if (null == all || all.size() == 0) {
                    return;
                }
                //遍历所有内容，并添加至列表
                for (int i = 0; i < all.size(); i++) {
                    // Every piece gets a copy of the bean's ids and sender fields. A message split
                    // into 3 pieces therefore adds 3 rows that share the same id and question_id.
                    ZGLMqttQAChatBean newBean = new ZGLMqttQAChatBean(bean.nickname, bean.time
                            , bean.user_type, all.get(i), bean.question_id, bean.status, bean.id, bean.uuid, bean.roomId);
                    mMqttAskAdapter.add(newBean);
                }
                // For the user's own question the list always jumps to the end, and no label or
                // tip is shown.
                if (bean.isQuestionMine(getActivity())) {
                    //如果自己提的问题，滚动到底部
                    mRecyclerView.smoothScrollToPosition(mMqttAskAdapter.getItemCount() - 1);
                    break;
                }
                // For another user's question, the label shows only when the list can still scroll
                // down and the last fully visible row is before the end. For example, with 20 rows
                // and row 15 as the last fully visible one, the label appears.
                if (!bean.isAnswer()) {
                    //列表未滚动到底部时显示更多
                    if (mRecyclerView.canScrollVertically(1)) {
                        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        int position = manager.findLastCompletelyVisibleItemPosition();
                        if (position < mMqttAskAdapter.getItemCount() - 1) {
                            mTvMore.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                // Only answers get this far; an answer that is not the user's own adds rows but
                // shows no tip.
                if (bean.isOwn(getActivity()) && bean.isAnswer()) {
                    if (null == mTipView) {
                        mTipView = new ZGLAnnounceView(getActivity());
                        mTipView.setType(ZGLEnumAnnounceType.NEWA);
                        mTipView.setOnNewQaClickListener(new ZGLAnnounceView.OnNewQaClickListener() {
                            @Override
                            public void onClick(ZGLMqttQAChatBean mqttQAChatBean) {
                                //隐藏输入框
                                if (null != mInputView) {
                                    mInputView.hidePanelAndKeyboard();
                                }

                                if (null != mqttQAChatBean) {
                                    // The search uses the first row whose id equals the answer's
                                    // question_id. If no row matches, position stays 0 and the
                                    // list scrolls to the top.
                                    int position = 0;
                                    for (int i = 0; i < mMqttAskAdapter.getItemCount(); i++) {
                                        //找到该条问题的位置
                                        if (mqttQAChatBean.question_id.equals(mMqttAskAdapter.getItem(i).id)) {
                                            position = i;
                                            break;
                                        }
                                    }
                                    mRecyclerView.smoothScrollToPosition(position);
                                }
                                //给上一层分发事件
                                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Qa_Tip_Click));
                            }
                        });
                        mTipView.setOnCloseListener(new ZGLAnnounceView.OnCloseListener() {
                            @Override
                            public void onClose() {
                                //给上一层传递关闭事件
                                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Qa_Tip_Dismiss));
                            }
                        });
                    }

                    //直接add mQaBean
                    mTipView.addQaChatBean(bean);
                    //添加到根布局
                    if (mTipView.getParent() != null) {
                        ((ViewGroup) mTipView.getParent()).removeView(mTipView);
                    }
                    // The tip must be detached from any earlier parent first, because addView
                    // rejects a view that already has a parent. After this step the tip is the
                    // root's last child.
                    mRlRoot.addView(mTipView);

                    // Posted on every own answer, even when the tip was already showing.
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Qa_Tip_Show));
                }
                break;
            //禁止提问
            case ZGLConstants.EventCode.Event_Ban_Ask:
                // An empty payload means asking is banned. Otherwise the bean's flag decides, and
                // a payload that fails to parse leaves the state unchanged.
                if (StringUtils.isEmpty(data)) {
                    mInputView.setBannedType(ZGLEnumBannedType.ASK, true);
                } else {
                    ZGLMqttBanAskBean askBean = ZGLParseUtils.parseObjectByGson(data, ZGLMqttBanAskBean.class);
                    if (null != askBean) {
                        mInputView.setBannedType(ZGLEnumBannedType.ASK, askBean.isBannedAsk());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInvisible() {
        // Leaving the page closes the emotion panel and keyboard.
        if (null != mInputView) {
            mInputView.hidePanelAndKeyboard();
        }
    }

    @Override
    public void onRequestComplete() {

    }

    @Override
    public void onRequestError(int code, String msg) {
        // Every request error shows the same server-error text, whatever its code and message.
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

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    /**
     * 展示数据
     *
     * @param data 数据
     */
    @Override
    public void showData(List<ZGLLiveQABean> data) {
        // After adding a page, the next page is requested at once, so loading continues page by
        // page. showNoMore is where the list finally scrolls to the newest row.
        showNormalContent();
        mMqttAskAdapter.addAll(data);
        mQaPresenter.getMoreData();
    }


    @Override
    public void showEmpty() {
        showEmptyView();
    }

    /**
     * Scrolls to the last row after loading ends, for example index 29 when 30 rows are loaded.
     */
    @Override
    public void showNoMore() {
        //滚动到最后一条
        mRecyclerView.smoothScrollToPosition(mMqttAskAdapter.getItemCount() - 1);
    }

    /**
     * 返回按钮
     */
    @Override
    public boolean onBackPressed() {
        //交给输入框处理返回键
        return mInputView.onBackPressed();
    }

    /**
     * 加载数据
     */
    private void getQAs() {
        // A refresh load, used both for the first load and for retry after an error.
        mQaPresenter.getRefreshData();
    }

    private void initRecyclerView() {
        //RecyclerView setting initial
        LinearLayoutManager layoutManager = new ZGLLinearLayoutManagerWrapper(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The wrapper layout manager is the one that the scroll and "more" checks cast back to
        // LinearLayoutManager.
        mRecyclerView.setLayoutManager(layoutManager);
        mMqttAskAdapter = new ZGLMqttQaAdapter(getActivity());
        mRecyclerView.setAdapter(mMqttAskAdapter);
        //滚动到底部时隐藏更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only once scrolling stops. With 20 rows, a last fully visible index of
                // 19 hides the label.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItemPosition >= mMqttAskAdapter.getItemCount() - 1) {
                        mTvMore.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // No work here beyond the base call; the label logic runs only when scrolling
                // settles.
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //按下列表时隐藏输入面板和键盘
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch hides the panel and keyboard. Returning false lets the
                // RecyclerView still handle the gesture for scrolling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(null != mInputView){
                        mInputView.hidePanelAndKeyboard();
                    }
                }
                return false;
            }
        });
    }
}

/*
 * Shows a live Q&A list in which each row is a numbered question with its asker and time, plus a
 * nested list of its answers. Chat messages enter through add. Questions become new rows, and
 * answers are attached to the row whose id matches their question_id, after which that row is
 * redrawn. During binding each answer is split into one or more display entries, which go to a
 * fresh ZGLMqttQaAnswersAdapter for the nested RecyclerView. onDestroy releases the image wrappers
 * held by the two fields, which refer to the most recently bound row and the most recently created
 * answers adapter.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumMqttType;
import com.pelvavex.live.bean.ZGLLiveQABean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLMqttQAChatBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;
import com.pelvavex.live.util.ZGLSpanUtils;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLChatImageViewWrapper;

import java.util.ArrayList;
import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

public class ZGLMqttQaAdapter extends BaseRecyclerAdapter<ZGLLiveQABean> {

    /**
     * Holds only the answers adapter created by the latest bind that had answers, so onDestroy
     * reaches just this one.
     */
    private ZGLMqttQaAnswersAdapter mAskAdapter;
    /**
     * Overwritten on every bind, so it refers to the image view of the last row bound.
     */
    private ZGLChatImageViewWrapper mChatImageViewWrapper;

    public ZGLMqttQaAdapter(Context context) {
        super(context);
    }

    public ZGLMqttQaAdapter(Context context, List<ZGLLiveQABean> list) {
        super(context, list);
    }

    /**
     * An answer is matched by question_id against row ids, so one that arrives while the list is
     * empty or before its question is dropped. Both branches detect duplicates through the beans'
     * equals, so a repeated message adds no second answer or row.
     */
    public void add(ZGLMqttQAChatBean bean) {
        if (bean.isAnswer()) {
            if (getList().isEmpty()) return;
            for (int i = 0; i < getList().size(); i++) {
                ZGLLiveQABean data = getList().get(i);
                if (bean.question_id.equals(data.id)) {
                    if (data.answer == null) {
                        data.answer = new ArrayList<>();
                    }
                    ZGLLiveQABean.AnswerBean answerBean = new ZGLLiveQABean.AnswerBean(bean.content, bean.status, bean.time, bean.nickname);
                    if (!data.answer.contains(answerBean)) {
                        data.answer.add(answerBean);
                        // Only the matched row is refreshed; for example, an answer for the
                        // question at index 2 rebinds row 2, which rebuilds its nested answers
                        // list.
                        notifyItemChanged(i);
                    }
                    // Stops at the first row whose id matches.
                    break;
                }
            }
        } else {
            // The new row starts with a null answer list; the answer branch above creates the list
            // when the first answer arrives.
            ZGLLiveQABean data = new ZGLLiveQABean(bean.id, bean.nickname, bean.content, bean.time, null);
            if (!getList().contains(data)) {
                getList().add(data);
                // The question was appended at the end, so its index is size - 1.
                notifyItemInserted(getList().size() - 1);
            }
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_mqtt_ask;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        final TextView tvTitle = holder.getTextView(R.id.tv_title);
        final TextView tvText = holder.getTextView(R.id.tv_text);
        final RecyclerView rvQa = (RecyclerView) holder.getView(R.id.recycler_view);
        final FrameLayout containerQa = (FrameLayout) holder.getView(R.id.container_rv);
        final View viewLine = holder.getView(R.id.view_item_q_a_line);
        mChatImageViewWrapper = (ZGLChatImageViewWrapper) holder.getView(R.id.iv_content);
        final ZGLLiveQABean data = getItem(position);
        /**
         *  [1]问题
         */
        viewLine.setVisibility(View.GONE);
        // LinkMovementMethod lets links inside the span text respond to taps.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the question posts a hide-keyboard event on the shared event bus.
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
            }
        });
        ZGLSpanUtils spanUtils = new ZGLSpanUtils(mContext);
        // The number shown is position + 1, so the first row reads "1." followed by the processed
        // question content.
        spanUtils.append(String.valueOf(position + 1)).append(".")
                .append(ZGLMqttMsgProcessor.getInstance(mContext)
                        .content(data.question)
                        .mqttType(ZGLEnumMqttType.QA)
                        .build());
        tvTitle.setText(spanUtils.create());
        // A null or empty questioner leaves only a leading space before the question time.
        String questions = StringUtils.isEmpty(data.questioner) ? "" : data.questioner;
        tvText.setText(String.format("%s %s", questions, data.question_time));
        /**
         *  [2]答案列表
         */
        List<ZGLLiveQABean.AnswerBean> answers = data.answer;
        // Rows are recycled, so the nested adapter is cleared here; otherwise a row without
        // answers could still show a previous row's answers.
        if (answers == null || answers.size() == 0) {
            rvQa.setAdapter(null);
            containerQa.setVisibility(View.GONE);
        } else {
            ZGLLinearLayoutManagerWrapper layoutManager = new ZGLLinearLayoutManagerWrapper(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvQa.setLayoutManager(layoutManager);
            /**
             *  [2]使用多布局
             */
            final List<ZGLLiveQABean.AnswerBean> list = new ArrayList<>();
            // One answer can become several entries. Each content-data list returned by the
            // converter becomes its own AnswerBean that shares the answer's privateX, created time
            // and teacher; for example, an answer converted into two lists yields two nested rows.
            for (ZGLLiveQABean.AnswerBean answer : data.answer) {
                List<List<ZGLMqttContentDataBean>> contentDataLists = ZGLUtils.convertChatBean2MultiContentDataList(answer.answer);
                for (int i = 0; i < contentDataLists.size(); i++) {
                    list.add(new ZGLLiveQABean.AnswerBean(contentDataLists.get(i), answer.privateX, answer.answer_created, answer.teacher));
                }
            }
            mAskAdapter = new ZGLMqttQaAnswersAdapter(mContext, list);
            rvQa.setAdapter(mAskAdapter);
            // Returns false so the touch still reaches the RecyclerView for scrolling; only
            // ACTION_DOWN posts the hide-keyboard event.
            rvQa.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
                    }
                    return false;
                }
            });
            containerQa.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each field is null-checked, because neither is set until a row has been bound, and the
     * answers adapter exists only after a row with answers.
     */
    public void onDestroy() {
        if (mChatImageViewWrapper != null) {
            mChatImageViewWrapper.onDestroy();
        }
        if (mAskAdapter != null && mAskAdapter.getChatImageViewWrapper() != null) {
            mAskAdapter.getChatImageViewWrapper().onDestroy();
        }
    }
}

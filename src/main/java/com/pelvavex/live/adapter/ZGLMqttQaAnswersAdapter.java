/*
 * Binds the answers nested under one question. Each row shows the answer content, passed through
 * the message processor, followed by the teacher and creation time. When the processor reports an
 * image through its callback, the row's image view is shown and loads that URL; otherwise the view
 * stays hidden. The image view from the last bound row is exposed so the parent adapter can
 * release it.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLLiveQABean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;
import com.pelvavex.live.view.ZGLChatImageViewWrapper;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.EventBus2;
import common.EventMessage;

public class ZGLMqttQaAnswersAdapter extends BaseRecyclerAdapter<ZGLLiveQABean.AnswerBean> {

    /**
     * Replaced on each bind, so it points to the image view of the last row bound.
     */
    private ZGLChatImageViewWrapper mChatImageViewWrapper;

    public ZGLMqttQaAnswersAdapter(Context context) {
        super(context);
    }

    public ZGLMqttQaAnswersAdapter(Context context, List<ZGLLiveQABean.AnswerBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_q_a;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        final TextView tvTitle = holder.getTextView(R.id.tv_title);
        final TextView tvText = holder.getTextView(R.id.tv_text);
        mChatImageViewWrapper = (ZGLChatImageViewWrapper) holder.getView(R.id.iv_content);
        // Hidden first because rows are recycled; it becomes visible only if the image callback
        // fires for this row's content.
        mChatImageViewWrapper.setVisibility(View.GONE);
        final ZGLLiveQABean.AnswerBean data = getItem(position);
        /**
         *  [2]答案
         */
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
            }
        });
        tvTitle.setText(ZGLMqttMsgProcessor.getInstance(mContext)
                .content(data.answer)
                .imageListener(new ZGLMqttMsgProcessor.OnImageDataListener() {
                    @Override
                    public void onImage(String imgUrl, int maxSize, int textLength) {
                        // Refers to the field assigned at the start of this bind.
                        mChatImageViewWrapper.setVisibility(View.VISIBLE);
                        mChatImageViewWrapper.loadUrl(imgUrl);
                    }
                })
                .build());
        // Shows the teacher and the answer's creation time, separated by a space.
        tvText.setText(String.format("%s %s", data.teacher, data.answer_created));
    }

    public ZGLChatImageViewWrapper getChatImageViewWrapper() {
        return mChatImageViewWrapper;
    }
}

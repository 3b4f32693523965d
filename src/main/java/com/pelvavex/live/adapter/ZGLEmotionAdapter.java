/*
 * Shows each emotion name as the bitmap that ZGLMqttMsgProcessor returns for it, and adds one
 * delete cell after the last emotion. A tap posts an EventMessage on EventBus2. An emotion cell's
 * message carries its name, and the delete cell's message carries no payload, so whoever listens
 * on the bus decides what the input does.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.EventBus2;
import common.EventMessage;

public class ZGLEmotionAdapter extends BaseRecyclerAdapter<String> {

    public ZGLEmotionAdapter(Context context) {
        super(context);
    }

    public ZGLEmotionAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_emotion;
    }

    // One extra slot at the end for the delete key
    @Override
    public int getItemCount() {
        return getBasicItemCount() + 1;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, final int position) {
        ImageView ivEmotion = (ImageView) holder.getView(R.id.iv_emotion);
        final String finalEmotionName;
        // The last position is the extra slot, so getItem is never called for it; with 20
        // emotions, positions 0–19 show emotions and position 20 shows the delete icon.
        if (position == getItemCount() - 1) {
            ivEmotion.setImageResource(R.mipmap.zgl_ic_emotion_del);
            finalEmotionName = null;
        } else {
            String emotionName = getItem(position);
            finalEmotionName = emotionName;
            ivEmotion.setImageBitmap(ZGLMqttMsgProcessor.getInstance(mContext).getBitmap(emotionName));
        }
        // The click listener is replaced on every bind, so a recycled item view always posts for
        // the position it was last bound to.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10001: delete key, 10000: emotion chosen
                EventMessage<String> message = position == getItemCount() - 1 ? new EventMessage<String>(ZGLConstants.EventCode.Emotion.Del) :
                        new EventMessage<String>(ZGLConstants.EventCode.Emotion.Add, finalEmotionName);
                EventBus2.post(message);
            }
        });
    }
}

/*
 * Renders announcements. Each item's content goes through the ZGLMqttMsgProcessor builder, using
 * the current message type and a grey time colour. If the processor reports an image, the item
 * shows that image instead of its text. A footer of nickname and creation time follows an item
 * unless the next item has the same time. URLs in the text become clickable links. addAllPre puts
 * older items at the front.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLEnumMqttType;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLMqttMsgProcessor;
import com.pelvavex.live.view.ZGLChatImageViewWrapper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.StringUtils;

public class ZGLLiveAnnounceAdapter extends BaseRecyclerAdapter<ZGLAnnounceBean> {

    /**
     * Used for every item's content; setEnumMqttType rebinds the whole list, so items already
     * shown are rendered again with the new type.
     */
    private ZGLEnumMqttType mEnumMqttType = ZGLEnumMqttType.ANNOUNCE;

    public ZGLLiveAnnounceAdapter(Context context) {
        super(context);
    }

    public ZGLLiveAnnounceAdapter(Context context, List list) {
        super(context, list);
    }

    public void setEnumMqttType(ZGLEnumMqttType enumMqttType) {
        mEnumMqttType = enumMqttType;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_live_announce;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        final TextView tvContent = holder.getTextView(R.id.tv_content);
        TextView tvBottom = holder.getTextView(R.id.tv_bottom);
        final ZGLChatImageViewWrapper ivWrapper = (ZGLChatImageViewWrapper) holder.getView(R.id.iv_content);
        View viewLine = holder.getView(R.id.view_line);

        ZGLAnnounceBean bean = getItem(position);

        // The footer and line are reset to visible first, because a recycled view may still have
        // them hidden from an earlier position.
        tvBottom.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
        String createTime = bean.create_time;
        // Consecutive items with the same time share one footer
        if (position < getItemCount() - 1) {
            ZGLAnnounceBean nextBean = getItem(position + 1);
            // An empty next time never matches, and the last item has no next item, so both keep
            // their footer; two neighbours with the same time show one footer, under the second.
            if (!StringUtils.isEmpty(nextBean.create_time) && nextBean.create_time.equals(bean.create_time)) {
                viewLine.setVisibility(View.GONE);
                tvBottom.setVisibility(View.GONE);
                // The footer is hidden here anyway; clearing the time only changes the text set
                // further down.
                createTime = "";
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
        }

        // Each bind starts in text mode; only an onImage call from the processor shows the image
        // wrapper with the given URL and hides the text.
        ivWrapper.setVisibility(View.GONE);
        tvContent.setTextIsSelectable(true);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(ZGLMqttMsgProcessor.getInstance(mContext)
                .content(bean.content)
                .mqttType(mEnumMqttType)
                .createdTimeColor(mContext.getResources().getColor(R.color.color_99999a))
                .imageListener(new ZGLMqttMsgProcessor.OnImageDataListener() {
                    @Override
                    public void onImage(String svgUrl, int width, int height) {
                        ivWrapper.setVisibility(View.VISIBLE);
                        ivWrapper.loadUrl(svgUrl);
                        tvContent.setVisibility(View.GONE);
                    }
                })
                .build());

        // Nickname and time are joined by one space; for a grouped item, the time part is empty.
        tvBottom.setText(String.format("%s %s", bean.nickname, createTime));

        Linkify.addLinks(tvContent, Pattern.compile(ZGLConstants.URL_REGEX), "", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
                    return "http://" + url;
                } else {
                    return url;
                }
            }
        });
    }

    /**
     * A full rebind is used because the old first item's footer can change once it has an earlier
     * neighbour with the same time.
     */
    public void addAllPre(List<ZGLAnnounceBean> list) {
        mList.addAll(0, list);
        notifyDataSetChanged();
    }
}

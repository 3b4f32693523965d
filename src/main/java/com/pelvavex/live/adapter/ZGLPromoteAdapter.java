/*
 * Shows promotion entries whose look and tap action depend on the type string "text", "qq" or
 * "minip". Tapping a text or QQ entry copies its content to the clipboard and shows a toast.
 * Tapping a mini-program entry passes its content to the SDK-wide jump listener. Any other type
 * only has its icon container hidden. After that, URLs in the content text are made clickable.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLPromoteBean;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLConstants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.AppUtils;

public class ZGLPromoteAdapter extends BaseRecyclerAdapter<ZGLPromoteBean> {
    public ZGLPromoteAdapter(Context context) {
        super(context);
    }

    public ZGLPromoteAdapter(Context context, List<ZGLPromoteBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_promote;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        RelativeLayout rlContainer = (RelativeLayout) holder.getView(R.id.iv_type_container);
        ImageView ivImg = (ImageView) holder.getView(R.id.iv_type);
        TextView tvContent = holder.getTextView(R.id.tv_content);
        TextView tvClick = holder.getTextView(R.id.tv_click);

        final ZGLPromoteBean bean = getItem(position);
        // A null item returns early and leaves the recycled views as they were.
        if (bean == null) {
            return;
        }
        // Plain text shows content and extra with no icon, and its button reads copy.
        if (TextUtils.equals(bean.getType(), "text")) {
            rlContainer.setVisibility(View.GONE);
            tvContent.setText(String.format("%s %s", bean.getContent(), bean.getExtra()));
            tvClick.setText("复制");
        } else if (TextUtils.equals(bean.getType(), "qq")) {
            rlContainer.setVisibility(View.VISIBLE);
            ivImg.setImageResource(R.mipmap.zgl_ic_operation_qq);
            // QQ entries put a group-number label before the content, and the button copies that
            // content.
            tvContent.setText(String.format("群号：%s; %s", bean.getContent(), bean.getExtra()));
            tvClick.setText("复制QQ号");
        } else if (TextUtils.equals(bean.getType(), "minip")) {
            rlContainer.setVisibility(View.VISIBLE);
            ivImg.setImageResource(R.mipmap.zgl_ic_operation_wechat);
            // Only extra is displayed; content is not shown but is what the tap passes to the jump
            // listener.
            tvContent.setText(String.format("%s", bean.getExtra()));
            tvClick.setText("去关注");
        } else {
            // Unknown types only hide the icon container, and the tap handler below does nothing
            // for them.
            rlContainer.setVisibility(View.GONE);
        }
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(bean.getType(), "qq")) {
                    AppUtils.showToast(mContext, "复制QQ号成功");
                    AppUtils.copyText(mContext, bean.getContent());
                } else if (TextUtils.equals(bean.getType(), "minip")) {
                    // If the host has not set the static listener, the tap does nothing.
                    if (PelvavexLiveSDK.sOnJumpMiniProgramListener != null) {
                        PelvavexLiveSDK.sOnJumpMiniProgramListener.onJumpMiniProgram(bean.getContent(), "0");
                    }
                } else if (TextUtils.equals(bean.getType(), "text")) {
                    AppUtils.showToast(mContext, "复制成功");
                    AppUtils.copyText(mContext, bean.getContent());
                }
            }
        });
        Linkify.addLinks(tvContent, Pattern.compile(ZGLConstants.URL_REGEX), "", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                return !url.startsWith("http://") && !url.startsWith("https://") &&
                        !url.startsWith("ftp://") ? "http://" + url : url;
            }
        });
    }
}

package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLTeacherListBean;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.StringUtils;

/**
 * Teacher list for private chat. setSc switches every row to the Sc colour scheme.
 */
public class ZGLChatPmAdapter extends BaseRecyclerAdapter<ZGLTeacherListBean> {

    private boolean mIsSc;

    public ZGLChatPmAdapter(Context context) {
        super(context);
    }

    public ZGLChatPmAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_chat_pm;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, int position) {
        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvCount = holder.getTextView(R.id.tv_count);
        TextView tvType = (TextView) holder.getView(R.id.iv_type);
        View viewLine = holder.getView(R.id.view_line);
        ZGLTeacherListBean bean = getItem(position);

        viewLine.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewLine.setVisibility(View.GONE);
        }

        tvName.setText(bean.nickname);

        int typeRes = bean.getTypeResInScMode();
        String typeStr = bean.getTypeStrInScMode();
        if (!StringUtils.isEmpty(typeStr)) {
            tvType.setVisibility(View.VISIBLE);
            tvType.setBackgroundResource(typeRes);
            tvType.setText(typeStr);
            // Type labels of three or more characters drop from 12 to 10 so they fit the badge.
            tvType.setTextSize(typeStr.length() >= 3 ? 10 : 12);
        } else {
            tvType.setVisibility(View.GONE);
        }

        // Name and badge colours depend on both the offline state and Sc mode. Offline rows get a
        // muted name colour.
        int typeTextColor;
        if (bean.isStateOffline()) {
            if (mIsSc) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_636363));
                typeTextColor = mContext.getResources().getColor(android.R.color.white);
            } else {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                typeTextColor = mContext.getResources().getColor(R.color.color_FFD0BF);
            }
        } else {
            tvName.setTextColor(mIsSc ? mContext.getResources().getColor(android.R.color.white) : mContext.getResources().getColor(R.color.color_333333));
            typeTextColor = mContext.getResources().getColor(R.color.color_FF895F);
        }
        tvType.setTextColor(typeTextColor);

        // Counts of zero or less are hidden, counts up to 99 are shown as they are, and larger
        // counts show "99+" (e.g. 150 shows "99+").
        if (bean.num > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(bean.num > 99 ? "99+" : String.valueOf(bean.num));
        } else {
            tvCount.setVisibility(View.GONE);
        }

        viewLine.setBackgroundColor(mIsSc ? mContext.getResources().getColor(android.R.color.black) :
                mContext.getResources().getColor(R.color.color_d9d9d9));
    }

    /**
     * This only turns Sc mode on; nothing here turns it off. It rebinds every row so the colours
     * change at once.
     */
    public void setSc() {
        mIsSc = true;
        notifyDataSetChanged();
    }
}

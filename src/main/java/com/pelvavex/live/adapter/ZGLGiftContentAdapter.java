/*
 * Shows the gift grid: name, price with the coin suffix, and an image that Glide loads at 60dp
 * square. mSelectedPosition marks at most one cell. A first tap selects a cell, which swaps its
 * name for a send button. Tapping the selected cell again or pressing its send button passes the
 * bean to the send listener. Both send paths are skipped when AppUtils.isFastClick reports a quick
 * repeat.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLGiftContentBean;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import common.AppUtils;

public class ZGLGiftContentAdapter extends BaseRecyclerAdapter<ZGLGiftContentBean> {

    public OnSendClickListener mOnSendClickListener;
    /**
     * -1 marks no selection, since adapter positions start at 0 and never equal it.
     */
    private int mSelectedPosition = -1;

    public ZGLGiftContentAdapter(Context context) {
        super(context);
    }

    public ZGLGiftContentAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_gift_content;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, final int position) {
        RelativeLayout root = (RelativeLayout) holder.getView(R.id.root);
        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvDou = holder.getTextView(R.id.tv_dou);
        TextView tvSend = holder.getTextView(R.id.tv_send);
        ImageView ivPic = (ImageView) holder.getView(R.id.iv_pic);

        final ZGLGiftContentBean bean = getItem(position);

        tvName.setText(bean.getGiftName());
        // A bean with beanNum 10 shows "10示例币".
        tvDou.setText(bean.getBeanNum() + "示例币");

        // The image is centre-cropped and resized to 60dp by 60dp, with Glide's default fade
        // turned off.
        Glide.with(mContext).load(bean.getImgUrl()).dontAnimate().centerCrop()
                .override(AppUtils.dp2px(mContext, 60), AppUtils.dp2px(mContext, 60)).into(ivPic);

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the cell that is already selected can send; a tap on any other
                // cell just moves the selection.
                if (mSelectedPosition == position) {
                    // Repeated quick taps are dropped by the isFastClick check, and nothing
                    // is sent without a listener.
                    if (!AppUtils.isFastClick() && mOnSendClickListener != null) {
                        mOnSendClickListener.onSendClick(bean);
                    }
                } else {
                    // The full rebind redraws both the old and the new selected cell, switching
                    // one back to its name and the other to its send button.
                    setSelectedPosition(position);
                }
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastClick() && mOnSendClickListener != null) {
                    mOnSendClickListener.onSendClick(bean);
                }
            }
        });

        // The selection look is set on every bind, so a recycled view never keeps another
        // position's state.
        boolean isSelected = mSelectedPosition == position;

        root.setSelected(isSelected);
        tvName.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        tvSend.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing -1 clears the selection; any other value marks that position.
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        mOnSendClickListener = onSendClickListener;
    }

    public interface OnSendClickListener {
        void onSendClick(ZGLGiftContentBean bean);
    }
}

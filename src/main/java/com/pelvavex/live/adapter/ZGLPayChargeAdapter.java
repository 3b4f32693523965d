/*
 * Lists charge options, each showing an amount and a price, and tracks one selected position.
 * Tapping an item stores its position and redraws the whole list, so that only that item's
 * container shows the selected state. The tap also passes the item's spec bean to the registered
 * listener, if one is set.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLGiftPaySpecBean;

import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

public class ZGLPayChargeAdapter extends BaseRecyclerAdapter<ZGLGiftPaySpecBean> {

    public OnSendClickListener mOnSendClickListener;
    /**
     * -1 means nothing is selected, so no container is marked until the first tap or a call to
     * setSelectedPosition.
     */
    private int mSelectedPosition = -1;

    public ZGLPayChargeAdapter(Context context) {
        super(context);
    }

    public ZGLPayChargeAdapter(Context context, List<ZGLGiftPaySpecBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.zgl_item_pay_charge;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolder holder, final int position) {
        TextView tv_price = holder.getTextView(R.id.tv_price);
        TextView tv_dou = holder.getTextView(R.id.tv_dou);
        LinearLayout ll_container = (LinearLayout) holder.getView(R.id.container_item);
        final ZGLGiftPaySpecBean data = getItem(position);
        tv_dou.setText(String.valueOf(data.getPay_count()));
        // The normal price is shown followed by the yuan sign.
        tv_price.setText(data.getPayPriceNormal() + "元");
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                setSelectedPosition(position);
                if (mOnSendClickListener != null) {
                    mOnSendClickListener.onSelected(data);
                }
            }
        });
        // Set on every bind, so a recycled view cannot keep a stale selected state.
        ll_container.setSelected(mSelectedPosition == position);
    }

    public void setOnSendClickListener(OnSendClickListener mOnSendClickListener) {
        this.mOnSendClickListener = mOnSendClickListener;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // A full refresh is needed because both the previously selected row and the new one change
        // appearance.
        notifyDataSetChanged();
    }

    public interface OnSendClickListener {
        void onSelected(ZGLGiftPaySpecBean bean);
    }
}

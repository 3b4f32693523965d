/*
 * Shows the live room's limited-time offers as three row kinds: a single goods item, goods in a
 * list layout, and coupons. Each row's ZGLSaleMulTypeBean carries the type and a ZGLLiveGoodsList
 * payload. onCreateViewHolder maps the type to a layout holding one custom view, and
 * onBindViewHolder hands the payload to that view and turns its clicks into
 * OnSaleItemClickListener calls. A tap on any row also posts keyboard-hide and Rv_Down events on
 * EventBus2. Rows are added in batches at the front or the end, and every change refreshes the
 * whole list.
 */
package com.pelvavex.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLCoupon;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLGoods;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;
import com.pelvavex.live.bean.ZGLSaleMulTypeBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.view.ZGLSaleCouponView;
import com.pelvavex.live.view.ZGLSaleGoodsView;
import com.pelvavex.live.view.ZGLSingleGoodsView;

import java.util.ArrayList;
import java.util.List;

import common.EventBus2;
import common.EventMessage;

/**
 * ClassName:ZGLSaleTypeAdapter
 * 直播间限时优惠布局
 */
public class ZGLSaleTypeAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order. The two-argument constructor keeps the caller's list itself, and
     * getList returns that list.
     */
    private List<ZGLSaleMulTypeBean> mData;
    private Context mContext;

    /**
     * Values of ZGLSaleMulTypeBean.type; onCreateViewHolder inflates one layout for each of these
     * three.
     */
    public static final int TYPE_SINGLE_GOODS = 0; //单个商品
    public static final int TYPE_SALE_GOODS = 1; //商品列表
    public static final int TYPE_SALE_COUPON = 2; //优惠券

    public ZGLSaleTypeAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<>();
    }

    public ZGLSaleTypeAdapter(Context context, List<ZGLSaleMulTypeBean> list) {
        this.mContext = context;
        this.mData = list;
    }

    /**
     * Inserts the batch ahead of the current rows and keeps the batch's own order.
     */
    public void addAllPre(List<ZGLSaleMulTypeBean> list) {
        mData.addAll(0,list);
        notifyDataSetChanged();
    }
    public void addAllLast(List<ZGLSaleMulTypeBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    public List<ZGLSaleMulTypeBean> getList() {
        return mData;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ZGLSaleMulTypeBean bean = mData.get(position);
        // Every branch casts bean.object to ZGLLiveGoodsList, so each row's payload must be that
        // class whatever its type.
        if (viewHolder instanceof SingleGoodsViewHolder) {
            SingleGoodsViewHolder holder = (SingleGoodsViewHolder) viewHolder;
            ZGLLiveGoodsList object = (ZGLLiveGoodsList) bean.object;
            holder.mSingleGoodsView.setData(object);
            // A new listener is set on every bind and replaces the one left by the row last bound
            // to this holder. holder.getPosition() is read when the click happens, so the reported
            // position follows the holder and not the position passed to this bind.
            holder.mSingleGoodsView.setListener(new ZGLSingleGoodsView.OnSingleGoodsViewClickListener() {
                @Override
                public void onBuy() {
                    if (mOnSaleItemClickListener != null) {
                        mOnSaleItemClickListener.onGoodsBuyClick(holder.getPosition(), object.getGoods());
                    }
                }

                @Override
                public void onSingleDetail() {
                    if (mOnSaleItemClickListener != null) {
                        mOnSaleItemClickListener.onGoodsClick(holder.getPosition(), object.getGoods());
                    }
                }
            });
        } else if (viewHolder instanceof SaleGoodsViewHolder) {
            SaleGoodsViewHolder holder = (SaleGoodsViewHolder) viewHolder;
            ZGLLiveGoodsList object = (ZGLLiveGoodsList) bean.object;
            holder.mGoodsView.setData(object);
            holder.mGoodsView.setListener(new ZGLSaleGoodsView.OnSaleGoodsViewClickListener() {
                @Override
                public void onDetail(int stateType) { //0是立即购买，1是立即购买，2是失效，3是查看详情
                    // This null check wraps the whole switch, so when no listener is set even the
                    // expired-goods toast is not shown.
                    if (mOnSaleItemClickListener != null) {
                        switch (stateType) {
                            case 0:
                            case 1:
                                //购买
                                mOnSaleItemClickListener.onGoodsBuyClick(holder.getPosition(), object.getGoods());
                                break;
                            case 2:
                                //商品失效
                                Toast.makeText(mContext,"商品已失效", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                //查看详情
                                mOnSaleItemClickListener.onGoodsClick(holder.getPosition(), object.getGoods());
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        } else if (viewHolder instanceof SaleCouponViewHolder) {
            SaleCouponViewHolder holder = (SaleCouponViewHolder) viewHolder;
            ZGLLiveGoodsList object = (ZGLLiveGoodsList) bean.object;
            holder.mCouponView.setData(object);
            // The submit button and the coupon detail both report onCouponClick with the row's
            // coupon, so the listener receives the same call for either.
            holder.mCouponView.setListener(new ZGLSaleCouponView.OnSaleCouponViewClickListener() {
                @Override
                public void onSubmit() {
                    if (mOnSaleItemClickListener != null) {
                        mOnSaleItemClickListener.onCouponClick(holder.getPosition(), object.getCoupon());
                    }
                }

                @Override
                public void onCouponDetail() {
                    if (mOnSaleItemClickListener != null) {
                        mOnSaleItemClickListener.onCouponClick(holder.getPosition(), object.getCoupon());
                    }
                }
            });
        }
        // A tap on the row itself asks for the soft keyboard to be hidden and posts Event_Rv_Down.
        // This listener is also set again on every bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Hide_Keyboard));
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Rv_Down));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SINGLE_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zgl_item_sale_type_single_goods, parent, false);
            return new SingleGoodsViewHolder(view);
        } else if (viewType == TYPE_SALE_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zgl_item_sale_type_goods, parent, false);
            return new SaleGoodsViewHolder(view);
        } else if (viewType == TYPE_SALE_COUPON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zgl_item_sale_type_coupon, parent, false);
            return new SaleCouponViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * 单个商品布局
     */
    public class SingleGoodsViewHolder extends RecyclerView.ViewHolder {

        private ZGLSingleGoodsView mSingleGoodsView;

        public SingleGoodsViewHolder(View itemView) {
            super(itemView);
            mSingleGoodsView = (ZGLSingleGoodsView) itemView.findViewById(R.id.view_single_goods);
        }

    }

    /**
     * 商品布局
     */
    public class SaleGoodsViewHolder extends RecyclerView.ViewHolder {

        private ZGLSaleGoodsView mGoodsView;

        public SaleGoodsViewHolder(View itemView) {
            super(itemView);
            mGoodsView = (ZGLSaleGoodsView) itemView.findViewById(R.id.view_salegoods);
        }

    }

    /**
     * 优惠券布局
     */
    public class SaleCouponViewHolder extends RecyclerView.ViewHolder {

        private ZGLSaleCouponView mCouponView;

        public SaleCouponViewHolder(View itemView) {
            super(itemView);
            mCouponView = (ZGLSaleCouponView) itemView.findViewById(R.id.view_salecoupon);
        }
    }

    /**
     * Receives all goods and coupon clicks. While it is null, the click handlers set in
     * onBindViewHolder do nothing.
     */
    private OnSaleItemClickListener mOnSaleItemClickListener;

    public void setOnSaleItemClickListener(OnSaleItemClickListener mOnSaleItemClickListener) {
        this.mOnSaleItemClickListener = mOnSaleItemClickListener;
    }

    /**
     * Each callback gets the holder's position at click time and the goods or coupon taken from
     * that row's ZGLLiveGoodsList.
     */
    public interface OnSaleItemClickListener {

        void onClose(int position);

        void onCouponClick(int position, ZGLCoupon data);

        void onGoodsClick(int position, ZGLGoods data);

        void onGoodsBuyClick(int position, ZGLGoods data);

    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}

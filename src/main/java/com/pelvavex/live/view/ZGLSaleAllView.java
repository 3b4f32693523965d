/*
 * A horizontal strip of sale cards, goods and coupons, drawn by a ZGLSaleTypeAdapter that shares
 * mDataList with this view. Taps on goods go straight to the OnSaleAllViewClickListener. A tap on
 * a coupon checks its received status and expiry: a used coupon or a claimed, unexpired one is
 * reported to the listener, and an unclaimed one with quota left is claimed over the network. A
 * successful claim adds the coupon to the shared claimed list in ZGLConstants and re-marks every
 * card holding that coupon. setData replaces the whole list on the RecyclerView's message queue,
 * and updateCoupon swaps in new data for matching coupon cards.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLSaleTypeAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriberCoupon;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLSaleCouponPostBean;
import com.pelvavex.live.bean.ZGLSaleCouponRecvListIndexBean;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLCoupon;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLGoods;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;
import com.pelvavex.live.bean.ZGLSaleMulTypeBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLSaleUrl;
import com.pelvavex.live.util.ZGLUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import common.AppUtils;
import common.StringUtils;

public class ZGLSaleAllView extends RelativeLayout{

    private final static String TAG = ZGLSaleAllView.class.getSimpleName();

    public ImageView mRecyclerViewClose;
    public RecyclerView mRecyclerView;
    public ZGLSaleTypeAdapter mSaleTypeAdapter;
    /**
     * Set when scrolling stops: true when the first visible item is at position 0 or earlier,
     * including the -1 that an empty list gives.
     */
    public boolean mIsRVBottom;
    /**
     * The adapter holds this same list object, so any change to it must be followed by an adapter
     * notify call.
     */
    public List<ZGLSaleMulTypeBean> mDataList = new ArrayList<>();
    private OnSaleAllViewClickListener mListener;

    public ZGLSaleAllView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSaleAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSaleAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSaleAllView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_sale_all,null);
        this.addView(view);
        mRecyclerViewClose = view.findViewById(R.id.iv_sale_goods_list_close);
        mRecyclerView = view.findViewById(R.id.recycler_sale_goods_list);
        initRecyclerView();

        mRecyclerViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });


    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new ZGLLinearLayoutManagerWrapper(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // false makes the RecyclerView measure itself again when its contents change, since cards
        // can differ in size.
        mRecyclerView.setHasFixedSize(false);
        mSaleTypeAdapter = new ZGLSaleTypeAdapter(getContext(), mDataList);
        mRecyclerView.setAdapter(mSaleTypeAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIsRVBottom = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mSaleTypeAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // A negative position is ignored. An index outside the list, or a bad cast, throws
                // an exception that the catch below absorbs, so the tap does nothing.
                if (i < 0) {
                    return;
                }
                try {
                    ZGLSaleMulTypeBean bean = mDataList.get(i);
                    if (bean != null && mListener != null) {
                        ZGLLiveGoodsList object;
                        // Types 0 and 1 both send the card's goods to onGoods. Any other type,
                        // such as a coupon card, is ignored here because coupon taps arrive
                        // through onCouponClick.
                        switch (bean.type) {
                            case 0:{
                                object = ((ZGLLiveGoodsList) bean.object);
                                if (object == null) {
                                    return;
                                }
                                mListener.onGoods(object.getGoods());
                                break;
                            }
                            case 1:{
                                object = ((ZGLLiveGoodsList) bean.object);
                                if (object == null) {
                                    return;
                                }
                                mListener.onGoods(object.getGoods());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
        mSaleTypeAdapter.setOnSaleItemClickListener(new ZGLSaleTypeAdapter.OnSaleItemClickListener() {
            @Override
            public void onClose(int position) {
                ZGLLogUtils.e(TAG, "onClose position " + position);
                // The card is removed from the shared list before notifyItemRemoved, so the
                // adapter's count already matches when the removal animates.
                mDataList.remove(position);
                mSaleTypeAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onCouponClick(int position, ZGLCoupon coupon) {
                exeCouponClick(position, coupon);
            }

            @Override
            public void onGoodsClick(int position,ZGLGoods goods) {
                if (mListener != null) {
                    mListener.onGoods(goods);
                }
            }

            @Override
            public void onGoodsBuyClick(int position, ZGLGoods goods) {
                if (mListener != null) {
                    mListener.onGoodsBuy(goods);
                }
            }
        });
    }



    /**
     * Received-status codes compared with ZGLCoupon.getReceivedStatus(): 1 not yet claimed, 2
     * claimed, 3 used up.
     */
    private final int COUPON_STATE_NEED = 1;//领取
    private final int COUPON_STATE_HAVE = 2;//已领取
    private final int COUPON_STATE_USED = 3;//已用完

    /**
     * Chooses what a coupon tap does from its status and expiry. If the end time is in the past,
     * only the used-up branch still acts. If the status is not 2 or 3, the coupon is claimed only
     * when takeCount is below quota: takeCount 1 with quota 2 claims, and 2 with quota 2 does
     * nothing.
     */
    private void exeCouponClick(int position, ZGLCoupon couponInfoBean) {
        if (couponInfoBean == null) {
            return;
        }
        Date endTime;
        boolean isExpired;//优惠券已过期
        try {
            // The pattern matches "+08:00" as literal text rather than reading it as an offset. An
            // end time with any other suffix fails to parse, and the exception is caught below, so
            // the tap is ignored.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
            // A null parse result is turned into an exception here, which ends in the same catch.
            endTime = Objects.requireNonNull(simpleDateFormat.parse(couponInfoBean.getValidEndTime()));
            isExpired = endTime.getTime() < new Date().getTime();

            if (couponInfoBean.getReceivedStatus().equals(COUPON_STATE_USED)) {
                if (mListener != null) {
                    mListener.onCouponUsed(couponInfoBean);
                }
            } else if (couponInfoBean.getReceivedStatus().equals(COUPON_STATE_HAVE)) {
                if (!isExpired && mListener != null) {
                    mListener.onCouponToUse(couponInfoBean);
                }
            } else {

                if (!isExpired && couponInfoBean.getTakeCount() < couponInfoBean.getQuota()) {
                    exeCouponClickGet(position, couponInfoBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a claim request for one coupon and updates the cards from the reply. position is the
     * index of the tapped card, and it is reused only when the coupon turns out to be sold out.
     */
    private void exeCouponClickGet(int position, ZGLCoupon couponInfoBean) {
        // With no network the user sees a toast and nothing is sent.
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            return;
        }
        // The request carries the room number, SSO id, phone, the coupon's token and a SHA-1
        // digest of the phone, all read from ZGLConstants when the call is made.
        ZGLRetrofitManager
                .getInstance(getContext())
                .postSaleCoupon(
                        ZGLSaleUrl.getSaleCouponPostUrl(),
                        ZGLConstants.sCurRoomNum,
                        ZGLConstants.sCurSSOID,
                        ZGLConstants.sCurPhone, couponInfoBean.getToken(), ZGLUtils.sha1(ZGLConstants.sCurPhone))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ZGLProgressSubscriberCoupon<ZGLSaleCouponPostBean>(getContext()) {
                    @Override
                    public void onResponse(ZGLSaleCouponPostBean data) {
                        // An empty reply counts as a failed claim.
                        if (data == null) {
                            AppUtils.showToast(ZGLSaleAllView.this.getContext(), "领取失败，请稍后重试");
                            return;
                        }
                        if (data.isSuccess) {
                            AppUtils.showToast(ZGLSaleAllView.this.getContext(), "领取成功");
                            // Records the coupon id as claimed in the shared list, then marks each
                            // card currently holding that coupon.
                            ZGLConstants.sSaleCouponReceiveList.add(new ZGLSaleCouponRecvListIndexBean(String.valueOf(couponInfoBean.getCouponId()), COUPON_STATE_HAVE));
                            for (int i = 0; i < mDataList.size(); i++) {
                                ZGLSaleMulTypeBean bean = mDataList.get(i);
                                if (bean == null || !(bean.object instanceof ZGLLiveGoodsList)) {
                                    continue;
                                }
                                ZGLLiveGoodsList object = (ZGLLiveGoodsList) bean.object;
                                // The id is compared with Objects.equals, so a card whose coupon
                                // id is null matches only a null id.
                                if (object.getCoupon() != null && Objects.equals(object.getCoupon().getCouponId(), couponInfoBean.getCouponId())) {
                                    object.getCoupon().setReceivedStatus(COUPON_STATE_HAVE);
                                    mSaleTypeAdapter.notifyItemChanged(i);
                                }
                            }
                        } else {
                            AppUtils.showToast(ZGLSaleAllView.this.getContext(), "领取失败，请稍后重试");
                        }
                    }

                    @Override
                    public boolean onError(int code, String msg) {
                        // An error message containing "领取完毕" is treated as sold out. The coupon's
                        // stock is set to 0 in the shared map, keyed by its id as a string, and
                        // the tapped card is redrawn. Any other error shows the generic failure
                        // toast.
                        if ((!StringUtils.isEmpty(msg) && msg.contains("领取完毕"))) {
                            AppUtils.showToast(ZGLSaleAllView.this.getContext(), "优惠券被抢光了");
                            if (ZGLConstants.sCurCouponStock != null) {
                                ZGLConstants.sCurCouponStock.put(String.valueOf(couponInfoBean.getCouponId()), 0);
                                mSaleTypeAdapter.notifyItemChanged(position);
                            }

                        } else {
                            AppUtils.showToast(ZGLSaleAllView.this.getContext(), "领取失败，请稍后重试");
                        }
                        return true;
                    }



                });
    }

    /**
     * The caller's list is copied into mDataList and sorted by ZGLSaleMulTypeBean's own ordering
     * inside a Runnable posted to the RecyclerView. This makes the swap and the notify run on the
     * UI thread after any work already queued, and changes to the caller's list afterwards are not
     * shown.
     */
    public void setData(final List<ZGLSaleMulTypeBean> dataList){
        this.mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mDataList.clear();
                mDataList.addAll(dataList);
                Collections.sort(mDataList);
                mSaleTypeAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 优惠券数据更新
     */
    public void updateCoupon(ZGLLiveGoodsList object) {
        if (object == null) {
            return;
        }
        if (!StringUtils.isEmpty(mDataList)) {
            for (ZGLSaleMulTypeBean bean : mDataList) {
                // Only type 2 cards are checked, and they are matched by coupon id. Each match
                // gets the new object in place and a full adapter refresh, so two cards with the
                // same coupon both change.
                if (bean.type == 2) {
                    ZGLLiveGoodsList object_old = (ZGLLiveGoodsList) bean.object;
                    if (object_old.getCoupon().getCouponId().equals(object.getCoupon().getCouponId())) {
                        bean.object = object;
                        mSaleTypeAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    public void notifyDataSetChanged() {
        if (mSaleTypeAdapter != null) {
            mSaleTypeAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnSaleAllViewClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnSaleAllViewClickListener {

        void onCouponToUse(ZGLCoupon couponInfoBean);

        void onCouponUsed(ZGLCoupon couponInfoBean);

        void onGoodsBuy(ZGLGoods goodsBean);

        void onGoods(ZGLGoods goodsBean);


        void onClose();

    }

    /**
     * Disabling also sets GONE, so the close button stops taking taps and gives up its layout
     * space; enabling brings both back.
     */
    public void listCloseEnable(boolean enable) {
        mRecyclerViewClose.setEnabled(enable);
        mRecyclerViewClose.setVisibility(enable ? VISIBLE : GONE);
    }

}

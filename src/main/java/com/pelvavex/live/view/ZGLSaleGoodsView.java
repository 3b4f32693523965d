/*
 * Shows one goods row of the live sale list. setData checks the item and its goods, then calls
 * initSaleGoodsState to choose the badge, text colors and GOODS_STATE. It then sets the title and
 * the ￥ unit, and initPriceView picks a single price, a min-max range or blank text. Activity
 * prices apply only while now lies inside the activity's time window, which isInActivityTime works
 * out through getTimeDistance. A tap on the row reports the last computed GOODS_STATE to the
 * listener. setData also stores the spu id and goods id that the getters return.
 */
package com.pelvavex.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLGoods;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import imageloader.ImageLoader;

public class ZGLSaleGoodsView extends RelativeLayout {
    public TextView mTvIndex;
    public RelativeLayout rlSaleGoodsLayout;
    public TextView mTvSaleTitle;
    public TextView mTvSalePrice;
    public TextView mTvSalePriceUnit;
    public ImageView imgSaleNone;
    /**
     * Holds the goods' spu id after setData, unless setSaleId later replaces it.
     */
    private String mSaleId;
    /**
     * Compared with the activity's hasSpecification in initPriceView and with the goods' own flag
     * in initSaleGoodsState.
     */
    private final int HAS_SPECIFICATION = 1;
    private final int HAS_NOT_SPECIFICATION = 2;
    private OnSaleGoodsViewClickListener mListener;
    private String mGoodsId;
    private final int OWN_STATE_BOUGHT = 1;
    private final int OWN_STATE_NOT_BOUGHT = 0;
    private final int PUB_STATUS_WILL = 1;
    /**
     * Any pubStatus other than this one makes initSaleGoodsState show the timeout badge and grey
     * text.
     */
    private final int PUB_STATUS_GOING = 2;
    private final int PUB_STATUS_GONE = 3;
    private final int PUB_STATUS_IN_WAREHOUSE = 4;

    public ZGLSaleGoodsView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSaleGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSaleGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSaleGoodsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only initSaleGoodsState sets this value, and it is passed to onDetail on each row tap.
     * Before the first bind it is 0.
     */
    private int GOODS_STATE = 0; //0:在售  1:已拥有 2:活动结束/将至 3:没货了

    /**
     * Same conversion as the coupon view. Null or 0 gives "0", 1500 gives "15", and 990 gives
     * "9.9", with at most two decimals kept.
     */
    private String getFloatWith2(Integer integer) {
        String str = "0";
        if (integer == null || integer == 0) return str;
        if (integer % 100 == 0) {
            str = String.valueOf(integer / 100);
        } else {
            DecimalFormat df = new DecimalFormat("0.##");//最多保留两位小数
            float num_bb = (float) integer;
            float num_bc = 100f;
            String filesize = df.format(num_bb / num_bc);
            str = filesize;
        }
        return str;
    }

    private void init(Context context) {
        // The inflated layout is added as a child, so the lookups below find its views, and the
        // click on the row layout reads GOODS_STATE at tap time.
        addView(LayoutInflater.from(context).inflate(R.layout.zgl_view_sale_goods, null));
        mTvIndex = findViewById(R.id.tv_sale_index);
        mTvSaleTitle = findViewById(R.id.tv_sale_title);
        mTvSalePrice = findViewById(R.id.tv_sale_price);
        mTvSalePriceUnit = findViewById(R.id.tv_sale_price_unit);
        imgSaleNone = findViewById(R.id.img_sale_none);
        rlSaleGoodsLayout = findViewById(R.id.rl_sale_goods_layout);

        rlSaleGoodsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDetail(GOODS_STATE);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initPriceView(ZGLGoods goods) {
        // Activity pricing needs an activity whose start is not in the future and whose end is. An
        // unparseable start counts as already begun; an unparseable end counts as over.
        boolean isActivity = goods.getActivity() != null
                && isInActivityTime(goods.getActivity().getStartTime(),
                goods.getActivity().getEndTime());
        //活动最小价格
        Integer minActivityPrice = goods.getActivity() != null ? goods.getActivity().getMinActivityPrice() : null;
        //活动最大价格
        Integer maxActivityPrice = goods.getActivity() != null ? goods.getActivity().getMaxActivityPrice() : null;

        //最大价格
        Integer maxPrice = goods.getMaxPrice();
        //最小价格
        Integer minPrice = goods.getMinPrice();
        Integer hasSpecification = goods.getActivity() != null ? goods.getActivity().getHasSpecification() : null;

        // The activity branch below also requires indicateType to be present and not 3. Otherwise
        // the goods' own min and max prices are used.
        Integer indicateType = goods.getIndicateType();
        //活动品
        if (isActivity && indicateType != null && indicateType != 3) {
            //没有规格
            if (goods.getActivity() == null || hasSpecification == null || hasSpecification !=
                    HAS_SPECIFICATION) {
                // When the activity has no specifications (flag null or not 1), the single
                // promotion price is shown and the method returns.
                mTvSalePrice.setText(getFloatWith2(goods.getActivity().getPromotionPrice()));
                return;
            }


            //有规格
            if (minActivityPrice != null && maxActivityPrice != null && minActivityPrice < maxActivityPrice) {
                // A range is shown only when both bounds exist and min is strictly lower, so 990
                // and 1990 give "9.9-19.9". Equal bounds fall through to the single price.
                mTvSalePrice.setText(getFloatWith2(minActivityPrice) + "-" + getFloatWith2(maxActivityPrice));
                return;
            }

            //单价格
            if (minActivityPrice != null) {
                mTvSalePrice.setText(getFloatWith2(minActivityPrice));
                return;
            }

            if (maxActivityPrice != null) {
                mTvSalePrice.setText(getFloatWith2(maxActivityPrice));
                return;
            }

            // With no price at all, both price and unit are blanked. setData writes the unit back
            // before calling initPriceView, so a later bind restores it.
            mTvSalePriceUnit.setText("");
            mTvSalePrice.setText("");

        } else { //非活动品
            // Same rules as the activity branch, applied to the goods' own prices: a range only
            // when min is below max, then min alone, then max alone, then blank.
            if (minPrice != null && maxPrice != null && minPrice < maxPrice) {
                mTvSalePrice.setText(getFloatWith2(minPrice) + "-" + getFloatWith2(maxPrice));
            } else if (minPrice != null) {
                mTvSalePrice.setText(getFloatWith2(minPrice));
            } else if (maxPrice != null) {
                mTvSalePrice.setText(getFloatWith2(maxPrice));
            } else {
                mTvSalePriceUnit.setText("");
                mTvSalePrice.setText("");
            }
        }
    }

    public String getGoodsId() {
        return mGoodsId;
    }

    public String getSaleId() {
        return mSaleId;
    }

    /**
     * Four independent checks run in order, and each later match overrides the badge, colors and
     * GOODS_STATE. Precedence is therefore owned, then not on sale, then sold out, then the
     * on-sale default. If owned is neither 0 nor 1 and no other check matches, values from a
     * previous bind stay.
     */
    public void initSaleGoodsState(ZGLGoods goods) {
        //未拥有
        if (goods.getOwned().equals(OWN_STATE_NOT_BOUGHT)) {
            imgSaleNone.setVisibility(INVISIBLE);
            GOODS_STATE = 0;
            mTvSaleTitle.setTextColor(Color.parseColor("#333333"));
            mTvSalePrice.setTextColor(Color.parseColor("#e60012"));
            mTvSalePriceUnit.setTextColor(Color.parseColor("#e60012"));
        }

        //活动库存不为零且无下单库存
        if (goods.getActivity() != null && goods.getActivity().getStock().intValue() > 0 && goods.getActivity().getOrderStockTotal().intValue() == 0) { //活动品
            // The sold-out badge also needs the goods' own hasSpecification to equal
            // HAS_NOT_SPECIFICATION. Goods with specifications keep the look set by the earlier
            // check.
            if (goods.getHasSpecification() == HAS_NOT_SPECIFICATION) { //无规格
                ImageLoader.with(getContext())
                        .load(imgSaleNone, R.mipmap.zgl_single_goods_discounts_none,
                                null);
                imgSaleNone.setVisibility(VISIBLE);
                mTvSaleTitle.setTextColor(Color.parseColor("#999999"));
                mTvSalePrice.setTextColor(Color.parseColor("#999999"));
                mTvSalePriceUnit.setTextColor(Color.parseColor("#999999"));
                GOODS_STATE = 3;
            }
        }
        //已结束或未发布
        if (goods.getPubStatus().intValue() != PUB_STATUS_GOING) {
            ImageLoader.with(getContext())
                    .load(imgSaleNone, R.mipmap.zgl_single_goods_discounts_timeout,
                            null);
            imgSaleNone.setVisibility(VISIBLE);
            mTvSaleTitle.setTextColor(Color.parseColor("#999999"));
            mTvSalePrice.setTextColor(Color.parseColor("#999999"));
            mTvSalePriceUnit.setTextColor(Color.parseColor("#999999"));
            GOODS_STATE = 2;
        }
        //已拥有
        if (goods.getOwned().equals(OWN_STATE_BOUGHT)) {
            ImageLoader.with(getContext())
                    .load(imgSaleNone, R.mipmap.zgl_single_goods_discounts_bought,
                            null);
            imgSaleNone.setVisibility(VISIBLE);
            GOODS_STATE = 1;
            mTvSaleTitle.setTextColor(Color.parseColor("#333333"));
            mTvSalePrice.setTextColor(Color.parseColor("#e60012"));
            mTvSalePriceUnit.setTextColor(Color.parseColor("#e60012"));
        }
    }

    /**
     * Returns true only when the start is not in the future and the end is strictly in the future,
     * such as an activity that started an hour ago and ends in an hour.
     */
    public boolean isInActivityTime(String startTime, String endTime) {
        long startDis = getTimeDistance(startTime);
        if (startDis > 0) return false;
        long endDis = getTimeDistance(endTime);
        if (endDis > 0) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("SetTextI18n")
    public void setData(ZGLLiveGoodsList item) {
        // A null item or null goods returns without touching any view, so the row keeps its
        // previous content.
        if (item == null) return;
        if (item.getGoods() == null) return;
        ZGLGoods goods = item.getGoods();
        initSaleGoodsState(goods);
        mTvSaleTitle.setText(goods.getName());
        mTvSalePriceUnit.setText("￥");

        initPriceView(goods);

        mTvIndex.setText(String.valueOf(item.getNewRank()));
        mSaleId = goods.getSpuId();
        mGoodsId = String.valueOf(goods.getGoodsId());
    }

    public void setGoodsId(String goodsId) {
        mGoodsId = goodsId;
    }

    public void setListener(OnSaleGoodsViewClickListener listener) {
        mListener = listener;
    }

    public void setSaleId(String saleId) {
        mSaleId = saleId;
    }

    /**
     * Returns the milliseconds from now until the given time, positive when that time is still
     * ahead. The offset is matched as literal text while the zone is fixed to GMT+08:00, so the
     * device zone does not change the result. Only ParseException is caught, and then the result
     * is 0.
     */
    private long getTimeDistance(String currentTime) {
        long distance = 0L;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date date = format.parse(currentTime);
            long sub = date.getTime() - System.currentTimeMillis();
            distance = sub;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return distance;
    }

    public interface OnSaleGoodsViewClickListener {
        void onDetail(int state);
    }
}

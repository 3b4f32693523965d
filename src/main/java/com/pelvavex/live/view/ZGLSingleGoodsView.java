/*
 * Renders one goods entry of a live-room goods list. setData loads the first picture, title, rank,
 * buy button and state badge, then picks between regular and limited-time activity pricing. The
 * boolean returned by setLimitTimerTask on the limit view is the flag that drives the limit bar's
 * visibility, the price-unit label and initPriceView. Both click handlers only forward to the
 * listener, so the handler reads the spu id and goods id that setData stores last through the
 * getters.
 */
package com.pelvavex.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLAPIConstants;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLActivity;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLGoods;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;

import java.text.DecimalFormat;

import common.StringUtils;

import imageloader.ImageLoader;

/**
 * 商品列表项
 */
public class ZGLSingleGoodsView extends RelativeLayout {

    public RelativeLayout mRlSingle;
    public ImageView mIvSingleState;
    public ZGLSaleImageView mIvSingle;
    public TextView mTvIndex;
    public TextView mTvSingleTitle;
    public TextView mTvSinglePrice;
    public TextView mTvSinglePriceUnit;
    public TextView mTvBuy;
    public ZGLSingleGoodsLimitView mLimitGoodsSingle;
    public TextView mTvSingleCover;
    /**
     * Spu id from the last setData call, or whatever setsingleId wrote after it.
     */
    private String msingleId;
    private String mGoodsId;

    /**
     * Prefix that generatePicUrl puts in front of picture paths that have no http or https scheme.
     */
    private final String mPicturePath = "https://s.eoffcn.com/";
    /**
     * HAS_SPECIFICATION is compared with the activity's mode in initPriceView, and
     * HAS_NOT_SPECIFICATION with the goods' own mode in the stock checks.
     */
    private final int HAS_SPECIFICATION = 1;//有规格模式
    private final int HAS_NOT_SPECIFICATION = 2;//无规格模式
    private final int OWN_STATE_BOUGHT = 1;//已购买
    private final int OWN_STATE_NOT_BOUGHT = 0;//未购买
    /**
     * Only PUB_STATUS_GOING is read; initSaleGoodsState treats every other status as not on sale.
     */
    private final int PUB_STATUS_WILL = 1;//未上架（即将开售)
    private final int PUB_STATUS_GOING = 2;//已上架（售卖中）
    private final int PUB_STATUS_GONE = 3;//已下架
    private final int PUB_STATUS_IN_WAREHOUSE = 4;//已入库
    /**
     * May be null, and then both tap handlers do nothing.
     */
    private OnSingleGoodsViewClickListener mListener;

    public ZGLSingleGoodsView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSingleGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSingleGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSingleGoodsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Null or empty gives ""; a relative path such as "img/a.jpg" gets mPicturePath in front;
     * absolute URLs keep their own host; both non-empty cases go through
     * ZGLAPIConstants.pointHere.
     */
    private String generatePicUrl(String picUrl) {
        if (StringUtils.isEmpty(picUrl)) {
            return "";
        }
        if (!picUrl.startsWith("http://") && !picUrl.startsWith("https://")) {
            return ZGLAPIConstants.pointHere(mPicturePath + picUrl);
        }
        return ZGLAPIConstants.pointHere(picUrl);
    }

    //价格以分为单位,整元时不显示小数部分
    private String getFloatWith2(Integer currentPrice) {
        // Examples: null or 0 gives "0"; 1200 gives "12"; 1250 gives "12.5"; 1234 gives "12.34".
        String finalPrice = "0";
        if (currentPrice == null || currentPrice == 0) {
            return finalPrice;
        } else {
            if (currentPrice % 100 == 0) {
                finalPrice = String.valueOf(currentPrice / 100);
            } else {
                // The integer division above is exact because the amount divides by 100; here
                // float division with "0.##" keeps at most two decimals and drops trailing zeros.
                DecimalFormat df = new DecimalFormat("0.##");
                finalPrice = df.format(currentPrice / 100f);
            }
        }
        return finalPrice;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the inflated root's layout_ attributes are not applied, so addView
        // gives it default layout params.
        View singleView = inflater.inflate(R.layout.zgl_view_single_goods, null);
        addView(singleView);
        // Lookups run after addView, so findViewById on this view searches the inflated tree.
        mRlSingle = (RelativeLayout) findViewById(R.id.container_single);
        mIvSingle = findViewById(R.id.iv_single);
        mTvIndex = findViewById(R.id.tv_single_index);
        mIvSingleState = (ImageView) findViewById(R.id.iv_single_goods_limit_state);
        mTvSingleTitle = findViewById(R.id.tv_single_title);
        mTvSinglePrice = findViewById(R.id.tv_single_price);
        mTvSinglePriceUnit = findViewById(R.id.tv_single_price_unit);
        mTvBuy = findViewById(R.id.tv_single_buy);
        mLimitGoodsSingle = (ZGLSingleGoodsLimitView) findViewById(R.id.zgl_limit_goods_single);
        mTvSingleCover = (TextView) findViewById(R.id.tv_single_goods_limit_cover);

        // initSaleGoodsState later turns clickability off for goods that are not on sale, and then
        // these taps stop reaching the listener.
        mTvBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBuy();
                }
            }
        });
        mRlSingle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSingleDetail();
                }
            }
        });
    }

    /**
     * 单品封面的商品进行显示 限时优惠进行显示
     */
    @SuppressLint("SetTextI18n")
    private void initPriceView(ZGLGoods goods , boolean flag) {
        // The activity may be null; every activity-derived value then falls back to null.
        ZGLActivity activity = goods.getActivity();
        //活动最大价格
        Integer maxActivityPrice = activity != null ? activity.getMaxActivityPrice() : null;
        //活动最小价格
        Integer minActivityPrice = activity != null ? activity.getMinActivityPrice() : null;
        //最大价格
        Integer maxPrice = goods.getMaxPrice();
        //最小价格
        Integer minPrice = goods.getMinPrice();

        Integer hasSpecification = activity != null ? activity.getHasSpecification() : null; //商品模式
        Integer indicateType = goods.getIndicateType();
        // Activity pricing is used only when the limit timer reported an active window and
        // indicateType is present and not 3; otherwise the regular min/max prices are shown.
        if (flag && indicateType != null && indicateType != 3) {//时间在限时优惠时间之内
            // With no activity, or an activity not in specification mode, a single promotion price
            // is shown; no activity means getFloatWith2(null), which shows "0".
            if (goods.getActivity() == null || hasSpecification == null || hasSpecification != HAS_SPECIFICATION) {
                mTvSinglePrice.setText(getFloatWith2(activity != null ? activity.getPromotionPrice() : null)); //获取活动全款优惠价
            } else {//有规格
                // A range appears only when min is strictly below max, e.g. 990 and 1990 give
                // "9.9-19.9"; equal values fall through to a single price.
                if (minActivityPrice != null && maxActivityPrice != null && minActivityPrice < maxActivityPrice) {
                    mTvSinglePrice.setText(getFloatWith2(minActivityPrice) + "-" + getFloatWith2(maxActivityPrice));
                } else {
                    if (minActivityPrice != null) {
                        mTvSinglePrice.setText(getFloatWith2(minActivityPrice));
                    } else if (maxActivityPrice != null) {
                        mTvSinglePrice.setText(getFloatWith2(maxActivityPrice));
                    } else {
                        // Clearing the unit works only because setData set the unit text before
                        // calling this method.
                        mTvSinglePriceUnit.setText(""); //如果没有显示其价格,则单位不显示
                        mTvSinglePrice.setText("");
                    }
                }
            }
        } else {
            // The regular price path follows the same range, single-value and empty rules as the
            // activity path.
            if (minPrice != null && maxPrice != null && minPrice < maxPrice) {
                mTvSinglePrice.setText(getFloatWith2(minPrice) + "-" + getFloatWith2(maxPrice));
            } else {
                if (minPrice != null) {
                    mTvSinglePrice.setText(getFloatWith2(minPrice));
                }else if (maxPrice != null){
                    mTvSinglePrice.setText(getFloatWith2(maxPrice));
                }else {
                    mTvSinglePriceUnit.setText(""); //如果没有显示其价格,则单位不显示
                    mTvSinglePrice.setText("");
                }
            }
        }

    }

    public String getGoodsId() {
        return mGoodsId;
    }

    public String getsingleId() {
        return msingleId;
    }

    /**
     * Example of the override order: goods that are bought and off the shelf end with the bought
     * badge, no cover and clickable views.
     */
    public void initSaleGoodsState(ZGLGoods goods) {
        //后面的判断会覆盖前面的状态
        if (goods.getOwned().equals(OWN_STATE_NOT_BOUGHT)) {//未购买
            mIvSingleState.setVisibility(GONE);
            mTvSingleCover.setVisibility(GONE);
            mTvBuy.setClickable(true);
            mRlSingle.setClickable(true);
        }
        // Sold out means a positive configured activity stock with zero order stock left, and only
        // for goods whose own mode is HAS_NOT_SPECIFICATION.
        if (goods.getActivity() != null && goods.getActivity().getStock() != null && goods.getActivity().getStock() > 0
                && goods.getActivity().getOrderStockTotal() == 0 && goods.getHasSpecification() == HAS_NOT_SPECIFICATION) {//商品活动没有库存了

            ImageLoader.with(getContext()).load(mIvSingleState, R.mipmap.zgl_single_goods_discounts_none, null);  //图标显示售光的图样
            mIvSingleState.setVisibility(VISIBLE);
            mTvSingleCover.setVisibility(VISIBLE); //View 加盖
            mTvBuy.setClickable(true);
            mRlSingle.setClickable(true);
        }
        // Covers not-yet-on-sale, removed and in-warehouse goods, and this is the only branch that
        // disables clicks.
        if (goods.getPubStatus() != PUB_STATUS_GOING) {//商品没有上架 ,显示已结束
            ImageLoader.with(getContext()).load(mIvSingleState, R.mipmap.zgl_single_goods_discounts_timeout, null);  //图标显示已结束
            mIvSingleState.setVisibility(VISIBLE);
            mTvSingleCover.setVisibility(VISIBLE); //View 加盖
            mTvBuy.setClickable(false);
            mRlSingle.setClickable(false);

        }
        // Runs last, so the bought badge replaces any sold-out or ended badge and turns clicks
        // back on.
        if (goods.getOwned().equals(OWN_STATE_BOUGHT)) {//已购买
            ImageLoader.with(getContext()).load(mIvSingleState, R.mipmap.zgl_single_goods_discounts_bought, null);  //图标显示已购买
            mIvSingleState.setVisibility(VISIBLE);
            mTvSingleCover.setVisibility(GONE);
            mTvBuy.setClickable(true);
            mRlSingle.setClickable(true);

        }

    }

    /**
     * A null entry returns at once and leaves the previous content; a non-null entry must have
     * non-null goods, since its activity is read without a check.
     */
    @SuppressLint("SetTextI18n")
    public void setData(ZGLLiveGoodsList liveGoods) {

        if (liveGoods == null) {
            return;
        }

        ZGLGoods goods = liveGoods.getGoods();
        ZGLActivity activity = goods.getActivity();

        // Goods with no pictures hide the image view instead of keeping an old image.
        if (goods.getPictures() != null && goods.getPictures().size() > 0) {
            ImageLoader.with(getContext()).load(mIvSingle, generatePicUrl(goods.getPictures().get(0)), null);
            mIvSingle.setVisibility(VISIBLE);
        } else {
            mIvSingle.setVisibility(GONE);
        }

        initSaleGoodsState(goods);

        // Same stock test as the sold-out badge but with order stock at zero or more, e.g. stock
        // 50 and 3 left gives the long background and "仅剩3"; a sold-out entry shows "仅剩0".
        if (activity != null && activity.getStock() != null && activity.getStock() > 0 && activity.getOrderStockTotal() >= 0 && goods.getHasSpecification() == 2) {//显示剩余库存
            mLimitGoodsSingle.llSingleGoodsLimit.setBackgroundResource(R.mipmap.zgl_single_goods_detail_long);
            mLimitGoodsSingle.llSingleGoodsLimitNumber.setText("仅剩"+activity.getOrderStockTotal());
            mLimitGoodsSingle.llSingleGoodsLimitNumber.setVisibility(VISIBLE);

        }else{
            // Resets the long-stock styling so a later setData call without stock data does not
            // keep the old count.
            mLimitGoodsSingle.llSingleGoodsLimit.setBackgroundResource(R.mipmap.zgl_single_goods_detail_short);
            mLimitGoodsSingle.llSingleGoodsLimitNumber.setText("");
            mLimitGoodsSingle.llSingleGoodsLimitNumber.setVisibility(GONE);
        }
        mTvSingleTitle.setText(goods.getName());
        mTvIndex.setText(String.valueOf(liveGoods.getNewRank()));

        //加载限时优惠情况 是否有时间条红色
        boolean flag = activity != null && mLimitGoodsSingle.setLimitTimerTask(activity.getStartTime(), activity.getEndTime());

        if (flag && goods.getIndicateType() != null && goods.getIndicateType() != 3) { //指示类型为3时不展示限时优惠
            mLimitGoodsSingle.setVisibility(VISIBLE);
        }else{
            mLimitGoodsSingle.setVisibility(GONE);
        }

        // getOwned is unboxed here, so it must be non-null; 0 means not bought.
        if (goods.getOwned() == 0) {
            mTvBuy.setBackgroundResource(R.drawable.zgl_bg_single_buy);
            mTvBuy.setText("立即购买");
        } else {
            mTvBuy.setBackgroundResource(R.drawable.zgl_bg_single_buy_gray);
            mTvBuy.setText("已购买");
        }
        // This label is set before initPriceView, which may clear it when no price exists.
        if (goods.getIndicateType() != null && goods.getIndicateType() > 0  && flag) {
            mTvSinglePriceUnit.setText("优惠价 ￥");
        } else {
            mTvSinglePriceUnit.setText("￥");
        }

        // Must come after the unit label is set, because the empty-price branches clear that
        // label.
        initPriceView(goods,flag);

        // The ids are stored last and are what the listener's handler reads through the getters.
        msingleId = goods.getSpuId();
        mGoodsId = String.valueOf(goods.getGoodsId());
    }


    /**
     * Overwrites the id that setData stored, until the next setData call.
     */
    public void setGoodsId(String mGoodsId) {
        this.mGoodsId = mGoodsId;
    }

    public void setsingleId(String msingleId) {
        this.msingleId = msingleId;
    }


    public void setListener(OnSingleGoodsViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks carry no data; the handler reads the ids from this view.
     */
    public interface OnSingleGoodsViewClickListener {
        void onBuy();

        void onSingleDetail();
    }
}

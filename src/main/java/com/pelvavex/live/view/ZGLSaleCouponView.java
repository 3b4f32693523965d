/*
 * Shows one coupon in the live sale list. setData returns early when the item has no coupon;
 * otherwise it fills the price, threshold text and rank, and initCouponState picks the action
 * label and background image from the received status, the expiry time and the remaining quota.
 * Every constructor calls init, which inflates the layout and looks up the child views once. Taps
 * on the coupon body and on the action image go to the listener set by setListener, as
 * onCouponDetail and onSubmit.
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
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLCoupon;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import imageloader.ImageLoader;

public class ZGLSaleCouponView extends RelativeLayout {

    private static final String TAG = ZGLSaleCouponView.class.getSimpleName();

    public RelativeLayout rlCouponSale;

    public TextView tvCouponIndex;

    public TextView tvCouponPrice;

    public TextView tvCouponPriceUnit;

    public TextView tvCouponDesc;

    public TextView tvCouponNumber;

    public ImageView imgCouponEnd;

    public TextView tvCouponEnd;

    /**
     * These three values are compared against receivedStatus in initCouponState; any status that
     * matches none of them is handled as not yet received.
     */
    private final int COUPON_STATE_NEED = 1;

    private final int COUPON_STATE_HAVE = 2;

    private final int COUPON_STATE_USED = 3;

    /**
     * Stays null until setListener is called, and both click handlers ignore taps while it is
     * null.
     */
    private OnSaleCouponViewClickListener mListener;

    public ZGLSaleCouponView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSaleCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSaleCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSaleCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Divides the amount by 100 for display. Null or 0 gives "0". Whole hundreds use integer
     * division, so 1500 gives "15". Other values are divided as float and formatted with at most
     * two decimals, so 1550 gives "15.5" and 1999 gives "19.99".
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
        // Inflating with a null parent and then adding the result makes the layout a child of this
        // view, so the findViewById calls below search that inflated tree.
        addView(LayoutInflater.from(context).inflate(R.layout.zgl_view_sale_coupon, null));
        rlCouponSale = findViewById(R.id.container_coupon_sale);
        tvCouponIndex = findViewById(R.id.tv_coupon_index);
        tvCouponPrice = findViewById(R.id.tv_coupon_price);
        tvCouponPriceUnit = findViewById(R.id.tv_coupon_price_unit);
        tvCouponDesc = findViewById(R.id.tv_coupon_desc);
        tvCouponNumber = findViewById(R.id.tv_coupon_number);
        imgCouponEnd = findViewById(R.id.img_coupon_end);
        tvCouponEnd = findViewById(R.id.tv_coupon_end);

        rlCouponSale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCouponDetail();
                }
            }
        });
        imgCouponEnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSubmit();
                }
            }
        });

    }

    @SuppressLint("DefaultLocale")
    private void initCouponState(ZGLCoupon couponBean) {
        try {
            //剩余可领取数量
            int couponCount =
                    couponBean.getQuota().intValue() - couponBean.getTakeCount().intValue();
            // Remaining is quota minus taken count, so quota 100 with 97 taken shows 仅剩3. Nothing
            // here clamps the value at zero.
            tvCouponNumber.setText(String.format("仅剩%d", couponCount));

            // The offset is matched as literal text and no time zone is set on the format, so the
            // time is read in the device's default zone. A null or unparseable value throws and is
            // caught below, which leaves the label and image from any earlier bind.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
            Date date = format.parse(couponBean.getValidEndTime());
            Objects.requireNonNull(date);
            // A coupon counts as expired only when its end time is strictly before now.
            boolean isExpired = date.getTime() < new Date().getTime();

            // Checks run in order: used, then received, then everything else. An unknown status
            // falls into the last branch.
            if (couponBean.getReceivedStatus().equals(COUPON_STATE_USED)) { // 已使用

                tvCouponEnd.setText("已使用");

                ImageLoader.with(getContext())
                        .load(imgCouponEnd, R.mipmap.zgl_single_goods_discounts_none_bg, null);

            } else if (couponBean.getReceivedStatus().equals(COUPON_STATE_HAVE)) { // 已领取

                if (isExpired) { // 已过期
                    tvCouponEnd.setText("已失效");

                    ImageLoader.with(getContext())
                            .load(imgCouponEnd, R.mipmap.zgl_single_goods_discounts_none_bg,
                                    null);

                } else { // 可使用
                    tvCouponEnd.setText("立即使用");

                    ImageLoader.with(getContext())
                            .load(imgCouponEnd, R.mipmap.zgl_single_goods_discounts_use_bg, null);
                    // This overwrites the remaining-count text set above, so a received coupon
                    // that can still be used shows a label instead of a count.
                    tvCouponNumber.setText("代 金 券");
                }

            } else {
                if (isExpired) {

                    tvCouponEnd.setText("已失效");
                    ImageLoader.with(getContext())
                            .load(imgCouponEnd, R.mipmap.zgl_single_goods_discounts_none_bg, null);


                } else {
                    // This compares the raw counts rather than couponCount, so it matches when the
                    // taken count reaches or passes the quota.
                    if (couponBean.getTakeCount().intValue() >= couponBean.getQuota().intValue()) { // 没券
                        tvCouponEnd.setText("已抢光");

                        ImageLoader.with(getContext())
                                .load(imgCouponEnd, R.mipmap.zgl_single_goods_discounts_none_bg,
                                        null);

                    } else { //可领取

                        tvCouponEnd.setText("立即领取");

                        ImageLoader.with(getContext())
                                .load(imgCouponEnd, R.mipmap.zgl_single_goods_discounts_get_bg,
                                        null);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a null field, only prints the trace. setData still goes on
            // to fill the price and description.
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setData(ZGLLiveGoodsList item) {
        // Without a coupon, the method returns before touching any view, so texts from an earlier
        // bind stay visible.
        if (item.getCoupon() == null) return;
        ZGLCoupon couponBean = item.getCoupon();
        initCouponState(couponBean);
        tvCouponPrice.setText(getFloatWith2(couponBean.getCouponMoney()));

        tvCouponPriceUnit.setText("元");
        // Type 2 gets the no-threshold text. Any other type shows the threshold from
        // getWithAmount, converted like the price, so 10000 gives 满100元使用.
        if (couponBean.getType().intValue() == 2) {
            tvCouponDesc.setText("无门槛使用");
        } else {
            tvCouponDesc.setText("满" + getFloatWith2(couponBean.getWithAmount()) + "元" +
                    "使用");
        }
        tvCouponIndex.setText(String.valueOf(item.getNewRank()));
    }

    public void setListener(OnSaleCouponViewClickListener listener) {
        mListener = listener;
    }

    public interface OnSaleCouponViewClickListener {
        void onSubmit();

        void onCouponDetail();
    }
}

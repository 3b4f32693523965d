/*
 * Models one goods item in a sale list and renders its price text and activity countdown labels
 * from its prices, activityBean and the device clock. getPrice picks the activity price range when
 * ifShowActivityPrice is set or the clock falls inside the activity. getActivityDesc builds a
 * title and time-left pair. Equality and hashing use spu_id alone, while getGoodsId returns id and
 * getSaleId returns spu_id.
 */
package com.pelvavex.live.bean;

import com.pelvavex.live.util.ZGLLogUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Objects;

import common.StringUtils;

public class ZGLSingleGoodsInfoBean extends ZGLSaleTypeParentBean {
    public String id;
    public String name;

    public String spu_id;

    public String category_id;
    public String pictures;
    public String promote_pictures;
    public int buyer_sum;
    public float display_price;
    public int pub_status;
    public String goods_id;
    public int view_number;
    public int year_code;
    public float min_price;
    public float max_price;
    public String pubaway_at;
    public int buy_number;
    public int shop_id;
    public float min_activity_price;
    public float max_activity_price;
    public int goods_type;
    public int has_specification;
    public String description;
    public int teacher_show;
    public String live_start_time;
    public String live_end_time;
    public int rank;
    public String class_date;
    public int buyer_status;
    public String buy_url;
    public String refund_agreement;
    public String course_duration_info;

    public ZGLSaleGoodsActivityBean activityBean;
    public boolean ifShowActivity;
    /**
     * When true, getPrice shows activity prices whatever the activity's start and end times are.
     */
    public boolean ifShowActivityPrice;

    /**
     * Prefixes the yuan sign and keeps at most two decimals with no trailing zeros, so 12.5 gives
     * ¥12.5 and 10 gives ¥10.
     */
    private String format(float price) {
        return "¥" + new DecimalFormat("0.##").format(price);
    }

    private boolean isInActivityTime() {
        // A missing activity, an empty or "0" start time, or a "0" end time means no activity.
        // Times are parsed as local yyyy-MM-dd HH:mm:ss, both bounds are inclusive, and a parse
        // failure also returns false.
        if (activityBean == null || StringUtils.isEmpty(activityBean.startTime) || activityBean.startTime.
                equals("0") || activityBean.endTime.equals("0")) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        try {
            long startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(activityBean.startTime).getTime();
            long endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(activityBean.endTime).getTime();
            if (currentTime >= startTime && currentTime <= endTime) {
                return true;
            }
        } catch (Exception ignore) {}

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZGLSingleGoodsInfoBean that = (ZGLSingleGoodsInfoBean) o;
        return spu_id.equals(that.spu_id);
    }

    /**
     * Slot 0 holds the activity title and slot 1 a time label. Both stay null after the end,
     * before the start unless indicateType is 1, and on a parse error, which is only logged.
     */
    public String[] getActivityDesc() {
        String[] result = new String[2];
        if (activityBean == null) {
            return result;
        }

        try {
            long currentTime = System.currentTimeMillis();
            long startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(activityBean.startTime).getTime();
            long endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(activityBean.endTime).getTime();

            if (currentTime < startTime) {
                if (activityBean.indicateType == 1) {
                    if (activityBean.hoursNumber == 0) {
                        result[0] = activityBean.title;
                        result[1] = "即将开始";
                    } else if (startTime - currentTime <= activityBean.hoursNumber * 3600 * 1000) {
                        result[0] = activityBean.title;
                        result[1] = "即将开始";
                    }
                }
            } else if (currentTime <= endTime) {
                result[0] = activityBean.title;
                // Remaining time is rounded up in the largest unit that fits. For example, 90
                // minutes is under a day, so ceil(5,400,000 / 3,600,000) gives 2 hours, and 61
                // seconds gives 2 minutes.
                long needingTime = endTime - currentTime;
                if (needingTime < 1 * 60 * 60 * 1000) {
                    result[1] = String.format("最后%d分钟", (int)Math.ceil(needingTime * 1.0f / 60000));
                } else if (needingTime < 1 * 24 * 60 * 60 * 1000) {
                    result[1] = String.format("最后%d小时", (int)Math.ceil(needingTime * 1.0f / 3600000));
                } else {
                    result[1] = String.format("最后%d天", (int)Math.ceil(needingTime * 1.0f / 86400000));
                }
            }
        } catch (Exception e) {
            ZGLLogUtils.e("getActivityDesc", "getActivityDesc exception " + e.toString());
        }

        return result;
    }

    public String getDPrice() {
        // A zero or negative display price returns null rather than formatted text.
        if (display_price <= 0.0f) {
            return null;
        }
        return format(display_price);
    }

    public String getGoodsId() {
        return id;
    }

    public String getPicUrl() {
        return pictures;
    }

    public String getPrice() {
        if (ifShowActivityPrice || isInActivityTime()) {
            // Exact float equality decides between a single price and a range such as ¥9.9-¥19.9.
            if (min_activity_price == max_activity_price) {
                return format(min_activity_price);
            } else {
                return format(min_activity_price) + "-" + format(max_activity_price);
            }
        }

        if (min_price == max_price) {
            return format(min_price);
        } else {
            return format(min_price) + "-" + format(max_price);
        }
    }

    public String getSaleId() {
        return spu_id;
    }

    public String getTitle() {
        return name;
    }

    @Override
    public int hashCode() {
        return Objects.hash(spu_id);
    }

    @Override
    public String toString() {
        return "ZGLSaleGoodsInfoBean{" +
                "id='" + id + '\'' +
                ", shop_id=" + shop_id +
                ", name='" + name + '\'' +
                ", spu_id='" + spu_id + '\'' +
                '}';
    }
}

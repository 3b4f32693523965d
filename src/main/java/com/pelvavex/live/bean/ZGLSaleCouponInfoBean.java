/*
 * Models one coupon and derives its button label, colour, type label, price text and expiry from
 * its fields. getClickDesc maps coupon_status, isHasExpired and the shared stock map in
 * ZGLConstants.sCurCouponStock to a string resource. getClickBgColor then picks a colour by
 * comparing that label against the same resources. Equality and hashing use id alone.
 */
package com.pelvavex.live.bean;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class ZGLSaleCouponInfoBean extends ZGLSaleTypeParentBean {
    public String id;
    public String shopId;
    public String name;
    public int type;
    public int status;
    public int times;
    public int couponMoney;
    public int quota;
    public int used;
    public int limitTimes;
    public String token;
    public String validStartTime;
    public String validEndTime;
    public int withAmount;
    public int issueStatus;
    public int[] goodsIdAll;

    /**
     * Status overlaid from a receipt entry. getClickDesc treats 0 and 1 alike, checks expiry for
     * 2, handles 3 on its own and gives an empty label for any other value.
     */
    public int coupon_status;

    /**
     * Starts from the parent's reminder-time order, which stands when this coupon has status 2 and
     * is unexpired. Otherwise it returns -1 against another coupon with status 2 that has expired,
     * 1 against a non-coupon item, and the parent result in the remaining cases.
     */
    @Override
    public int compareTo(ZGLSaleTypeParentBean another) {
        int compare = super.compareTo(another);
        if (coupon_status == 2 && !isHasExpired()) {
            return compare;
        }
        if (another instanceof ZGLSaleCouponInfoBean) {
            ZGLSaleCouponInfoBean another_ = (ZGLSaleCouponInfoBean) another;
            if (another_.coupon_status == 2 && another_.isHasExpired()) {
                return -1;
            }
            return compare;
        }
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZGLSaleCouponInfoBean that = (ZGLSaleCouponInfoBean) o;
        return id.equals(that.id);
    }

    public int getClickBgColor(Context context) {
        int colorId = R.color.ZGLcolorAccent;
        if (context == null) {
            return colorId;
        }
        // The colour follows the label text: a none, invalid or used label gets color_99999a and a
        // to-use label gets color_FF8F68. The get label, an empty label or any other text keeps
        // the accent colour.
        String clickDesc = getClickDesc(context);
        if (!context.getString(R.string.zgl_coupon_status_desc_get).equals(clickDesc)) {
            if (context.getString(R.string.zgl_coupon_status_desc_none).equals(clickDesc)
                    || context.getString(R.string.zgl_coupon_status_desc_invalid).equals(clickDesc)
                    || context.getString(R.string.zgl_coupon_status_desc_used).equals(clickDesc)) {
                colorId = R.color.color_99999a;
            } else if (context.getString(R.string.zgl_coupon_status_desc_touse).equals(clickDesc)) {
                colorId = R.color.color_FF8F68;
            }
        }
        return colorId;
    }

    public String getClickDesc(Context context) {
        String dstString = "";
        if (context == null) {
            return dstString;
        }
        switch (coupon_status) {
            case 0:
            case 1:
                dstString = context.getString(R.string.zgl_coupon_status_desc_get);
                // A stock entry of zero or less turns the get label into the none label. A null
                // value throws on unboxing, is swallowed and leaves the get label.
                if (ZGLConstants.sCurCouponStock != null && ZGLConstants.sCurCouponStock.containsKey(id)) {
                    try {
                        if (ZGLConstants.sCurCouponStock.get(id) <= 0) {
                            return context.getString(R.string.zgl_coupon_status_desc_none);
                        }
                    } catch (Exception ignore) {}
                }
                break;
            case 2:
                dstString = context.getString(R.string.zgl_coupon_status_desc_touse);
                if (isHasExpired()) {
                    dstString = context.getString(R.string.zgl_coupon_status_desc_invalid);
                }
                break;
            case 3:
                dstString = context.getString(R.string.zgl_coupon_status_desc_used);
                break;
            default:
                break;
        }
        return dstString;
    }

    public int getGoodsGroupId() {
        // Returns the single goods id only when used is 2 and exactly one id is listed; otherwise
        // it returns 0.
        if (isGoodsIdArrayOne()) {
            return goodsIdAll[0];
        }

        return 0;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return ZGLUtils.getPriceFormat(couponMoney);
    }

    public String getTypeDesc() {
        if (type == 2) {
            return "无门槛券";
        } else if (type == 1) {
            // Type 1 builds a threshold label from withAmount, and types other than 1 and 2 give
            // an empty string.
            return String.format("满%s元", ZGLUtils.getPriceFormat(withAmount));
        }

        return "";
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public boolean isGoodsIdArrayOne() {
        if (used == 2 && goodsIdAll != null && goodsIdAll.length == 1) {
            return true;
        }
        return false;
    }

    public boolean isHasExpired() {
        // Formats the current local time as a yyyyMMddHHmmss number and compares it with
        // getTimeLong of validEndTime. Any exception counts as not expired.
        try {
            long endTime = ZGLUtils.getTimeLong(validEndTime);
            if (Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))) >
                    endTime) {
                return true;
            }
        } catch (Exception ignore) {}
        return false;
    }

    @Override
    public String toString() {
        return "ZGLSaleCouponInfoBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

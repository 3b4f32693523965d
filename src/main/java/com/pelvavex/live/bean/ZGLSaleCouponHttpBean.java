/*
 * Joins reminder entries, receipt entries, coupon details and stock into the list of reminded
 * coupons. getRemindedCouponList walks liveList, and for each reminded entry getBeanById finds the
 * coupon by id, overlays the receipt status and may drop it if expired. getBeanById also writes
 * stock to ZGLConstants.sCurCouponStock, which ZGLSaleCouponInfoBean.getClickDesc reads, so this
 * list should be built before click labels are read.
 */
package com.pelvavex.live.bean;

import com.pelvavex.live.util.ZGLConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.StringUtils;

public class ZGLSaleCouponHttpBean {
    private List<ZGLSaleCouponListIndexBean> liveList;
    private List<ZGLSaleCouponRecvListIndexBean> receiveList;
    private List<ZGLSaleCouponInfoBean> couponList;
    private Map<String, Integer> stock;

    /**
     * Returns the bean held in couponList itself, so coupon_status and remind_at set on it persist
     * there. Only the first receipt with a matching couponId is applied.
     */
    private ZGLSaleCouponInfoBean getBeanById(String couponId) {
        if (StringUtils.isEmpty(couponId) || StringUtils.isEmpty(couponList)) {
            return null;
        }
        ZGLSaleCouponInfoBean couponInfoBean = null;
        for (ZGLSaleCouponInfoBean elem : couponList) {
            if (couponId.equals(elem.id)) {
                couponInfoBean = elem;
                break;
            }
        }
        if (couponInfoBean != null && !StringUtils.isEmpty(receiveList)) {
            for (ZGLSaleCouponRecvListIndexBean elemInner : receiveList) {
                if (couponId.equals(elemInner.couponId)) {
                    couponInfoBean.coupon_status = elemInner.status;
                    // An expired coupon with receipt status 0 or 1 is hidden by returning null,
                    // while statuses 2 and 3 pass even when expired.
                    if (couponInfoBean.coupon_status == 0 ||
                            couponInfoBean.coupon_status == 1) {
                        if (couponInfoBean.isHasExpired()) {
                            return null;
                        }
                    }
                    break;
                }
            }
        }
        // Also runs when the id is not found in couponList.
        ZGLConstants.sCurCouponStock = stock;
        return couponInfoBean;
    }

    public List<ZGLSaleCouponInfoBean> getCouponList() {
        return couponList;
    }

    public List<ZGLSaleCouponRecvListIndexBean> getReceiveList() {
        return receiveList;
    }

    public List<ZGLSaleCouponInfoBean> getRemindedCouponList() {
        List<ZGLSaleCouponInfoBean> result = new ArrayList<>();
        if (StringUtils.isEmpty(liveList)) {
            return result;
        }
        for (ZGLSaleCouponListIndexBean elem : liveList) {
            if (elem.isReminded()) {
                ZGLSaleCouponInfoBean couponInfoBean = getBeanById(elem.coupon_id);
                if (couponInfoBean != null) {
                    couponInfoBean.remind_at = elem.remind_at;
                    result.add(couponInfoBean);
                }
            }
        }
        return result;
    }
}

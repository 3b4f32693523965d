/*
 * Records one receipt of a coupon. getBeanById matches couponId against coupon ids and copies
 * status into that coupon's coupon_status.
 */
package com.pelvavex.live.bean;

public class ZGLSaleCouponRecvListIndexBean {
    public String couponId;
    public int status;
    public String ssoId;
    public String userPhone;
    public String shopId;
    public int couponMoney;
    public int checkStatus;
    public String createTime;
    public String code;

    public ZGLSaleCouponRecvListIndexBean(String couponId, int status) {
        this.couponId = couponId;
        this.status = status;
    }
}

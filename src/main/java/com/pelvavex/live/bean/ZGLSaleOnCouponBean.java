/*
 * Pairs one coupon's details with an integer stock count.
 */
package com.pelvavex.live.bean;

public class ZGLSaleOnCouponBean {
    public ZGLSaleCouponInfoBean coupon;

    public int stock;
}

/*
 * Links a coupon to a room, and getRemindedCouponList keeps only entries with remind_status 2.
 */
package com.pelvavex.live.bean;

public class ZGLSaleCouponListIndexBean {

    public String coupon_id;
    public String room_id;
    public String remark;
    public String remind_at;
    public int remind_status;

    public boolean isReminded() {
        return remind_status == 2;
    }
}

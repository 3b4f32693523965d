/*
 * Pairs a room id with one coupon's details, held in goodsInfo.
 */
package com.pelvavex.live.bean;

public class ZGLSaleCouponInfoMqtt {

    public String roomId;
    public ZGLSaleCouponInfoBean goodsInfo;
}

package com.pelvavex.live.bean;

public class ZGLGoodsInfoOut {
    /**
     * @description 优惠券id
     */
    public String couponId;
    /**
     * @description 房间id
     */
    public String roomId;
    /**
     * @description 商品id
     */
    public String goodsId;

}

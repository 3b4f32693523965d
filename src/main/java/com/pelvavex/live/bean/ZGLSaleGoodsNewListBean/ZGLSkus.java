package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import b7.c_2;

/**
 * Every field is a boxed Integer or String, so each may be null.
 */
public class ZGLSkus {
    @c_2("preferentialType")
    private Integer preferentialType;
    @c_2("price")
    private Integer price;
    @c_2("promotionPrice")
    private Integer promotionPrice;
    @c_2("reducePrice")
    private Integer reducePrice;
    @c_2("skuId")
    private String skuId;
    @c_2("stock")
    private Integer stock;
}

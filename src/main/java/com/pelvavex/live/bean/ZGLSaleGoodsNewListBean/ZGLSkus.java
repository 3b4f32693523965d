/*
 * Maps the price, promotion and stock values of one SKU from JSON by the annotated keys. The
 * values are boxed, so keys that are absent leave them null rather than 0.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

public class ZGLSkus {
    @SerializedName("preferentialType")
    private Integer preferentialType;
    @SerializedName("price")
    private Integer price;
    @SerializedName("promotionPrice")
    private Integer promotionPrice;
    @SerializedName("reducePrice")
    private Integer reducePrice;
    @SerializedName("skuId")
    private String skuId;
    @SerializedName("stock")
    private Integer stock;
}

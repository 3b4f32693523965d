/*
 * Describes the live room that comes with the sale list response. Gson fills it from the annotated
 * keys. The boxed Integer fields stay null when their keys are absent, so callers must check them
 * before unboxing. promotionParams comes as a plain string rather than a nested object.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

public class ZGLRoom {
    @SerializedName("canCloseExlain")
    private Integer canCloseExlain;
    @SerializedName("id")
    private Integer id;
    @SerializedName("promotionParams")//商品营销皮肤
    private String promotionParams;
    @SerializedName("roomId")
    private String roomId;//房间号

    public Integer getCanCloseExlain() {
        return canCloseExlain;
    }

    public Integer getId() {
        return id;
    }

    public String getPromotionParams() {
        return promotionParams;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setCanCloseExlain(Integer canCloseExlain) {
        this.canCloseExlain = canCloseExlain;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPromotionParams(String promotionParams) {
        this.promotionParams = promotionParams;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

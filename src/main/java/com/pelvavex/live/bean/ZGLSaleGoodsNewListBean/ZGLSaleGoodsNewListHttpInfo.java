/*
 * Top-level response of the sale goods list request: Gson fills the list of goods and coupon
 * entries and the room description from the annotated keys. Either one stays null if its key is
 * missing.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZGLSaleGoodsNewListHttpInfo {

    @SerializedName("liveGoodsList")//讲解临时商品
    private List<ZGLLiveGoodsList> liveGoodsList;
    @SerializedName("room")
    private ZGLRoom room;

    public List<ZGLLiveGoodsList> getLiveGoodsList() {
        return liveGoodsList;
    }

    public ZGLRoom getRoom() {
        return room;
    }

    public void setLiveGoodsList(List<ZGLLiveGoodsList> liveGoodsList) {
        this.liveGoodsList = liveGoodsList;
    }

    public void setRoom(ZGLRoom room) {
        this.room = room;
    }
}

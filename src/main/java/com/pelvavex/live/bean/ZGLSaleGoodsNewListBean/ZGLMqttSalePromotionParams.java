/*
 * Carries the payload of an MQTT message about putting goods on or taking them off sale: the room
 * it targets, plus the data as a single raw string that Gson fills from the keys shown.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

//上下架商品mqtt传真实数据
public class ZGLMqttSalePromotionParams {

    @SerializedName("dataInfo")
    private String dataInfo;
    @SerializedName("roomId")
    private String roomId;

    public String getDataInfo() {
        return dataInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

/*
 * Gson-mapped message carrying a room id and a Boolean flag named dataInfo.
 */
package com.pelvavex.live.bean;

import com.google.gson.annotations.SerializedName;

public class ZGLMqttSaleCartBean {
    @SerializedName("dataInfo")
    private Boolean dataInfo;
    @SerializedName("roomId")
    private String roomId;

    /**
     * Returns the boxed value, which Gson leaves null when the key is absent; unboxing a null
     * value would throw.
     */
    public Boolean getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(Boolean dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

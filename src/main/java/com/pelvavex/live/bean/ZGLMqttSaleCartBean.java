package com.pelvavex.live.bean;

import b7.c_2;

public class ZGLMqttSaleCartBean {
    @c_2("dataInfo")
    private Boolean dataInfo;
    @c_2("roomId")
    private String roomId;

    /**
     * Boxed Boolean: null when dataInfo was never set, so direct unboxing can throw.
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

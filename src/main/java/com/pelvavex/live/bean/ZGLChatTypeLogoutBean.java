package com.pelvavex.live.bean;

/**
 * System row of the chat list telling that a user left (type 3 of ZGLMqttChatMulTypeBean).
 */
public class ZGLChatTypeLogoutBean {
    public String time;
    public String desc;

    public ZGLChatTypeLogoutBean(String time, String desc) {
        this.time = time;
        this.desc = desc;
    }
}

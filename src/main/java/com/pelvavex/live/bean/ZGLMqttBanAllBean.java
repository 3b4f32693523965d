package com.pelvavex.live.bean;

/**
 * data of MQTT chat/ban_all_update: the whole room banned from chat (1) or not (0).
 */
public class ZGLMqttBanAllBean {
    public int banned;

    public boolean isBanned() {
        return banned == 1;
    }
}

package com.pelvavex.live.bean;

/**
 * data of MQTT chat/ban_one_update: one user (uuid) banned from chat (1) or freed (0).
 */
public class ZGLMqttBanOneBean {
    public String uuid;
    public int banned;

    public boolean isBanned() {
        return banned == 1;
    }
}

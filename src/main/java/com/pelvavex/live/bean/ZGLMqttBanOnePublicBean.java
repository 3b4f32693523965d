package com.pelvavex.live.bean;

/**
 * data of MQTT chat/forbidden_words: one user (uuid) banned from the public chat (1) or freed (0).
 */
public class ZGLMqttBanOnePublicBean {
    public String uuid;
    public int banned;

    public boolean isBanned() {
        return banned == 1;
    }
}

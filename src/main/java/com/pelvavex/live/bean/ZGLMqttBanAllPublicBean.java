package com.pelvavex.live.bean;

/**
 * data of MQTT chat/hall_forbidden_words: the public (lobby) chat banned for all (1) or not (0).
 */
public class ZGLMqttBanAllPublicBean {
    public int banned;

    public boolean isBanned() {
        return banned == 1;
    }
}

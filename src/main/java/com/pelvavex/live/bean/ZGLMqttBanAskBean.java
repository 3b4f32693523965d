package com.pelvavex.live.bean;

/**
 * data of MQTT chat/ban_quize_update: asking questions banned (1) or not (0).
 */
public class ZGLMqttBanAskBean {
    public int banned_ask;

    public boolean isBannedAsk() {
        return banned_ask == 1;
    }
}

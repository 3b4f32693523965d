package com.pelvavex.live.bean;

/**
 * data of MQTT chat/speak_interval_update: seconds a student must wait between messages.
 */
public class ZGLMqttBanIntervalBean {
    public int banned_time;

    public ZGLMqttBanIntervalBean(int banned_time) {
        this.banned_time = banned_time;
    }
}

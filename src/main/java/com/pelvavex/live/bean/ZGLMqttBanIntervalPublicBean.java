package com.pelvavex.live.bean;

/**
 * data of MQTT live/hall_banner_time: seconds between messages in the public (lobby) chat.
 */
public class ZGLMqttBanIntervalPublicBean {
    public int hall_banner_time;
}

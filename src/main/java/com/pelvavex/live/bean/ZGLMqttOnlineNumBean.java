package com.pelvavex.live.bean;

/**
 * data of MQTT live/online_number_update.
 */
public class ZGLMqttOnlineNumBean {
    public int online_num;
}

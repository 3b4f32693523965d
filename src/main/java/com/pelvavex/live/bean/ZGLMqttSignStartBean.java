package com.pelvavex.live.bean;

/**
 * data of MQTT live/sign_start: which round of sign-in starts (1 = first).
 */
public class ZGLMqttSignStartBean {
    public int round;

    public boolean isRoundOne() {
        return round == 1;
    }
}

package com.pelvavex.live.bean;

/**
 * data of MQTT live/main_turn_push (main room): relay state and the main room's number.
 * push: 1 = relaying, 2 = relaying stopped, 0 = not relaying.
 */
public class ZGLMqttTransMainBean {
    public int push;
    public String main_room_num;

    public boolean isPush() {
        return push == 1;
    }

    public boolean isPushStopped() {
        return push == 2;
    }
}

package com.pelvavex.live.bean;

/**
 * data of MQTT live/sub_turn_push (sub room): whether it relays the main room, and which one.
 */
public class ZGLMqttTransSubBean {
    public int push;
    public String main_room_num;

    public boolean isPush() {
        return push == 1;
    }
}

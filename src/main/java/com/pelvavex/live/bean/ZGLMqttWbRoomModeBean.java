/*
 * Carries one integer, teaching_mode, for room settings.
 */
package com.pelvavex.live.bean;

//教室设置相关的mqtt
public class ZGLMqttWbRoomModeBean {

    public int teaching_mode;
}

package com.pelvavex.live.bean;

/**
 * data of MQTT live/topic_end. No caller reads a field of it yet.
 */
public class ZGLMqttQOverBean {
}

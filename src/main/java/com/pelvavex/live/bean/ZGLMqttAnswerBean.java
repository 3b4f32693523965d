package com.pelvavex.live.bean;

/**
 * data of MQTT live/answer_add: token of the student the answer is for.
 */
public class ZGLMqttAnswerBean {
    public String token;
}

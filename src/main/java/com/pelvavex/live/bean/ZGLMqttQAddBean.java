package com.pelvavex.live.bean;

/**
 * data of MQTT live/topic_add: the quiz topic that starts.
 */
public class ZGLMqttQAddBean {
    public TopicBean topic;

    public static class TopicBean {
        public String topic_id;
    }
}

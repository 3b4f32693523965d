package com.pelvavex.live.bean;

/**
 * data of GET api/v1/topic and api/v1/answer/{qNo}: whether the student may answer, and the topic.
 */
public class ZGLAnswerBean {
    public int answer;//1:可以参与竞答 0:不可以
    public TopicBean topic;

    public boolean isAnswerOrNot() {
        return answer == 1;
    }

    public static class TopicBean {
        public int topic_id;
    }
}

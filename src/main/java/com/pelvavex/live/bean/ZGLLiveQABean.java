/*
 * Course Q&A entry holding a question id, questioner, question content pieces, question_time and a
 * list of answers. Questions are identified by id; each AnswerBean is identified by
 * answer_created.
 */
package com.pelvavex.live.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程答疑
 */
public class ZGLLiveQABean {

    public String id;
    public String questioner;
    public List<ZGLMqttContentDataBean> question;
    public String question_time;
    public List<AnswerBean> answer;

    public ZGLLiveQABean(String id, String questioner, List<ZGLMqttContentDataBean> question,
                         String question_time, List<AnswerBean> answer) {
        this.id = id;
        this.questioner = questioner;
        this.question = question;
        this.question_time = question_time;
        this.answer = answer;
    }

    @Override
    public boolean equals(Object o) {
        ZGLLiveQABean qaBean = (ZGLLiveQABean) o;
        // Only id decides equality, and hashCode below uses the same id.
        return id.equals(qaBean.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * One answer: content pieces, teacher, answer_created and privateX, with the JSON key
     * "private" mapped to privateX.
     */
    public static class AnswerBean {

        public AnswerBean(List<ZGLMqttContentDataBean> answer, int privateX,
                          String answer_created, String teacher) {
            this.answer = answer;
            this.privateX = privateX;
            this.answer_created = answer_created;
            this.teacher = teacher;
        }

        @SerializedName("private")
        public int privateX;
        public String answer_created;
        public String teacher;

        public List<ZGLMqttContentDataBean> answer;

        /**
         * 按回答时间比较
         */
        @Override
        public boolean equals(Object o) {
            AnswerBean answerBean = (AnswerBean) o;
            // Two answers with the same answer_created are equal even when their text differs, so
            // contains or remove on an answer list matches by time alone.
            return answer_created.equals(answerBean.answer_created);
        }
    }

}

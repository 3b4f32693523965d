/*
 * Plain data holder for an operation message with an id, room number, type, title, content and
 * time.
 */
package com.pelvavex.live.bean;

public class ZGLMqttOperationBean {

    public Integer id;
    public String roomNum;
    public Integer type;
    public String title;
    public String content;
    public String time;

    /**
     * The output uses the label MqttOperationData rather than the class name, and wraps string
     * fields in single quotes.
     */
    @Override
    public String toString() {
        return "MqttOperationData{" +
                "id=" + id +
                ", roomNum='" + roomNum + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}

/*
 * Plain data holder for an operation record, with updateTime where ZGLMqttOperationBean has time.
 */
package com.pelvavex.live.bean;

public class ZGLOperationBean {
    public String roomNum;
    public Integer id;
    public Integer type;
    public String title;
    public String content;
    public String updateTime;
}

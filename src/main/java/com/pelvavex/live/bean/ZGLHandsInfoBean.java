package com.pelvavex.live.bean;

/**
 * Who is on the mic (hands up accepted), whether it is this user, and the time on the mic.
 */
public class ZGLHandsInfoBean {
    public String who;
    public boolean isSelf;
    public String curTime;

    public ZGLHandsInfoBean(String who, boolean isSelf, String curTime) {
        this.who = who;
        this.isSelf = isSelf;
        this.curTime = curTime;
    }
}

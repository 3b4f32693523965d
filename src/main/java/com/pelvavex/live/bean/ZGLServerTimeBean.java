package com.pelvavex.live.bean;

/**
 * data of GET api/user/getTime: the server's time in seconds.
 */
public class ZGLServerTimeBean {
    public long time;

    public long getTimeMills() {
        return time * 1000L;
    }
}

package com.pelvavex.live.bean;

/**
 * data of GET api/v1/banned_time: the speaking interval in seconds (0 = none).
 */
public class ZGLBannedTimeBean {
    public int banned_time;
}

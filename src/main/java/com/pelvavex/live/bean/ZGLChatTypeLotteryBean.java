package com.pelvavex.live.bean;

/**
 * System row of the chat list telling a lottery result.
 */
public class ZGLChatTypeLotteryBean {
    public String time;
    public String desc;
}

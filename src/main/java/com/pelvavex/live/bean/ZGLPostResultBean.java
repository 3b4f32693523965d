package com.pelvavex.live.bean;

/**
 * data of POST api/v1/post_message: the id the message was stored under.
 */
public class ZGLPostResultBean {
    private String msg_id;

    public String getMsgId() {
        return msg_id;
    }
}

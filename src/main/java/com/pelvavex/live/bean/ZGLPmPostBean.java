package com.pelvavex.live.bean;

import java.util.List;

/**
 * Body of POST api/v1/post_message: to whom, and the message parts.
 */
public class ZGLPmPostBean {
    public String msg_to;
    public List<ZGLMqttContentDataBean> content;

    public ZGLPmPostBean(String msg_to, List<ZGLMqttContentDataBean> content) {
        this.msg_to = msg_to;
        this.content = content;
    }
}

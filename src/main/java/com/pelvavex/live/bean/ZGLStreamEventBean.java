package com.pelvavex.live.bean;

/**
 * Stream event published on the MQTT event topic (type 4).
 */
public class ZGLStreamEventBean {
    public int stream_type;
    public String stream_id;
    public String user_name;
    public int agora_stream_id;

    public ZGLStreamEventBean(int stream_type, String stream_id, String user_name, int agora_stream_id) {
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.user_name = user_name;
        this.agora_stream_id = agora_stream_id;
    }
}

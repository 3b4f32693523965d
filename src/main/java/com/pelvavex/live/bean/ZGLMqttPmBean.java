package com.pelvavex.live.bean;

import java.util.List;

/**
 * A private message: element of GET api/v1/get_message_history and data of MQTT
 * session/student_message_create.
 */
public class ZGLMqttPmBean {
    public String id;
    public String msg_from;
    public String msg_from_name;
    public String msg_from_role;
    public String msg_to;
    public String room_num;
    public String send_time;
    public List<ZGLMqttContentDataBean> content;
}

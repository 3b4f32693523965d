package com.pelvavex.live.bean;

import java.util.List;

/**
 * data of MQTT chat/announcement_create (and a row of the announce list).
 */
public class ZGLMqttAnnounceBean {
    public String id;
    public List<ZGLMqttContentDataBean> content;
    public String create_time;
    public String uuid;
    public String nickname;
}

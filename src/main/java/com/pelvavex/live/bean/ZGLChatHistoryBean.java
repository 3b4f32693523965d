package com.pelvavex.live.bean;

import java.util.List;

/**
 * One row of chat history: an element of GET api/user/getChats, or a row of xyu_room_chat in a
 * playback chat database. content is the MQTT message as it was sent ({"path":..,"data":{..}}).
 */
public class ZGLChatHistoryBean {
    public int id;
    public String room_num;
    public String username;
    public ContentBeanX content;
    public String send_time;
    public String create_time;
    public int type;
    public long time;

    public ZGLChatHistoryBean(int id, String room_num, String username, ContentBeanX content,
                              String send_time, String create_time, int type, long time) {
        this.id = id;
        this.room_num = room_num;
        this.username = username;
        this.content = content;
        this.send_time = send_time;
        this.create_time = create_time;
        this.type = type;
        this.time = time;
    }

    public static class ContentBeanX {
        public String path;
        public DataBean data;
    }

    public static class DataBean {
        public String nickname;
        public String time;
        public String user_type;
        public String uuid;
        public List<ZGLMqttContentDataBean> content;
        private ZGLMqttChatReplyBean reply;

        public ZGLMqttChatReplyBean getReply() {
            return reply;
        }
    }
}

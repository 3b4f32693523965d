/*
 * Holds one chat message received over MQTT: sender nickname and user type, time, room, message
 * type, content pieces and an optional reply to an earlier message. The nine-argument constructor
 * fills every field except progressTime. The ten-argument constructor delegates to it and then
 * sets progressTime. The helpers derive a room label, a reply flag, an announcement flag and the
 * public-record flag.
 */
package com.pelvavex.live.bean;

import java.io.Serializable;
import java.util.List;

import common.StringUtils;

public class ZGLMqttChatBean extends ZGLContentParentBean implements Serializable {
    private ZGLMqttChatReplyBean reply;

    /**
     * Set only by the ten-argument constructor; the other constructors leave it at 0.
     */
    public long progressTime;
    public String nickname;
    public String time;
    public String user_type;
    public String uuid;
    public String roomId;
    public String type;



    private boolean isFromPublicNotRoom;//是否是从公共聊天记录获取到的
    /**
     * Fills only nickname and user_type; every other field stays null, 0 or false.
     */
    public ZGLMqttChatBean(String nickname, String user_type) {
        this.nickname = nickname;
        this.user_type = user_type;

    }

    public ZGLMqttChatBean(String nickname, String time, String user_type,
                           List<ZGLMqttContentDataBean> content, String id, String uuid,
                           long progressTime, String roomId, String type, ZGLMqttChatReplyBean reply) {
        this(nickname, time, user_type, content, id, uuid, roomId, type, reply);
        this.progressTime = progressTime;
    }

    public ZGLMqttChatBean(String nickname, String time, String user_type,
                           List<ZGLMqttContentDataBean> content, String id, String uuid,
                            String roomId, String type, ZGLMqttChatReplyBean reply) {
        this.nickname = nickname;
        this.time = time;
        this.user_type = user_type;
        // content and id are inherited from ZGLContentParentBean and are assigned here directly.
        this.content = content;
        this.id = id;
        this.uuid = uuid;
        this.roomId = roomId;
        this.type = type;
        this.reply = reply;
    }



    public ZGLMqttChatReplyBean getReply() {
        return reply;
    }

    //获取教室描述，取roomId后4位， 如1234， 返回值： 1234教室
    public String getRoomIdDesc() {

        // A null or empty roomId yields an empty string.
        if(!StringUtils.isEmpty(roomId))
        {
            try{
                if(roomId.length() >= 4)
                {
                    // Keeps the last four characters, e.g. "A10987" has length 6, so substring(2)
                    // gives "0987教室".
                    return roomId.substring(roomId.length() - 4) + "教室";
                }
                // Shorter ids are used whole, e.g. "12" gives "12教室".
                return roomId + "教室";
            } catch (Exception e) {

            }
        }
        return "";
    }



    /**
     * True whenever a reply object is set, even if that reply's content list is null or empty.
     */
    public boolean hasToChatContent(){
        return reply != null;

    }

    //该消息是否是公告类型
    public boolean isAnnounceType(){
        return "announcement".equals(type);
    }

    //获取该聊天消息是否是从public那获取到的
    public boolean isFromPublicNotRoom(){
        return isFromPublicNotRoom;
    }

    public void setFromPublicNotRoom(boolean fromPublicNotRoom) {
        isFromPublicNotRoom = fromPublicNotRoom;
    }

    public void setReply(ZGLMqttChatReplyBean reply) {
        this.reply = reply;
    }
}

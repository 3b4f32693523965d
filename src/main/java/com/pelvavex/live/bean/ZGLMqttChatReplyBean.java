/*
 * Holds the nickname, uuid and content pieces of the message that a chat reply points to.
 * ZGLMqttChatBean keeps one of these in its reply field, and its hasToChatContent treats any
 * non-null instance as a reply.
 */
package com.pelvavex.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 回复聊天消息的结构
 */
public class ZGLMqttChatReplyBean implements Serializable {
    private String nickname;
    private String uuid;
    private List<ZGLMqttContentDataBean> content;

    public List<ZGLMqttContentDataBean> getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setContent(List<ZGLMqttContentDataBean> content) {
        this.content = content;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

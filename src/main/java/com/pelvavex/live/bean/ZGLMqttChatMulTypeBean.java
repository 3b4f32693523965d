package com.pelvavex.live.bean;

import java.util.Objects;

/**
 * A row of a chat list: its view type and what it shows (a ZGLMqttChatBean, a system row, a
 * member).
 */
public class ZGLMqttChatMulTypeBean {
    public int type;
    public Object object;

    public ZGLMqttChatMulTypeBean(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Rows are equal when they have the same type and equal objects, so a list can remove a row
     * by a new bean for the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ZGLMqttChatMulTypeBean)) {
            return false;
        }
        ZGLMqttChatMulTypeBean that = (ZGLMqttChatMulTypeBean) o;
        return type == that.type && Objects.equals(object, that.object);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, object);
    }
}

/*
 * Base for id-plus-content items. equals accepts only a ZGLLiveFileBean or a ZGLMqttChatBean and
 * compares their id with this id. hashCode hashes id alone.
 */
package com.pelvavex.live.bean;

import java.util.List;
import java.util.Objects;

public class ZGLContentParentBean {
    public String id;
    public List<ZGLMqttContentDataBean> content;

    @Override
    public boolean equals(Object o) {
        String idO;
        if (o instanceof ZGLLiveFileBean) {
            ZGLLiveFileBean liveFileBean = (ZGLLiveFileBean) o;
            idO = liveFileBean.id;
        } else if (o instanceof ZGLMqttChatBean) {
            ZGLMqttChatBean mqttChatBean = (ZGLMqttChatBean) o;
            idO = mqttChatBean.id;
        } else {
            // Any other type gives false, including another ZGLContentParentBean.
            return false;
        }
        return idO.equals(id);
    }

    @Override
    public int hashCode() {
        // Objects.hash(id) is 31 + id.hashCode(), or 31 when id is null.
        return Objects.hash(id);
    }
}

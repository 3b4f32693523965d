/*
 * Announcement item whose id and content come from ZGLContentParentBean, plus create_time, uuid
 * and nickname. It can be built directly or from an MQTT announcement push. equals compares id
 * alone, in line with the parent's id-based hashCode.
 */
package com.pelvavex.live.bean;

import java.util.List;

public class ZGLAnnounceBean extends ZGLContentParentBean {
    public String create_time;
    public String nickname;
    public String uuid;
    /**
     * Set only by the six-argument constructor; the other constructors leave it at 0.
     */
    public long progressTime;

    public ZGLAnnounceBean(String id, List<ZGLMqttContentDataBean> content,
                           String create_time, String uuid, String nickname) {
        this.id = id;
        this.content = content;
        this.create_time = create_time;
        this.uuid = uuid;
        this.nickname = nickname;
    }

    public ZGLAnnounceBean(String id, List<ZGLMqttContentDataBean> content,
                           String create_time, String uuid, String nickname, long progressTime) {
        this.id = id;
        this.content = content;
        this.create_time = create_time;
        this.uuid = uuid;
        this.nickname = nickname;
        this.progressTime = progressTime;
    }

    /**
     * 由mqtt推送的公告数据构建
     */
    public ZGLAnnounceBean(ZGLMqttAnnounceBean bean) {
        // String.valueOf turns the pushed id into the string form that equals compares. The MQTT
        // constructor leaves progressTime at 0.
        this.id = String.valueOf(bean.id);
        this.content = bean.content;
        this.create_time = bean.create_time;
        this.uuid = bean.uuid;
        this.nickname = bean.nickname;
    }

    /**
     * 按id比较
     */
    @Override
    public boolean equals(Object o) {
        ZGLAnnounceBean announceBean = (ZGLAnnounceBean) o;
        // Only id takes part, so announcements with the same id but different content count as
        // equal.
        return id.equals(announceBean.id);
    }
}

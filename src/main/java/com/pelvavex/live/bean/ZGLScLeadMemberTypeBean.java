/*
 * Wraps an optional small-class member with an int type, and members are matched by uuid and
 * platform.
 */
package com.pelvavex.live.bean;

import java.util.Objects;

public class ZGLScLeadMemberTypeBean {
    public int type;
    public ZGLSmallClassMemberBean object;

    public ZGLScLeadMemberTypeBean(int type) {
        this.type = type;
    }

    public ZGLScLeadMemberTypeBean(int type, ZGLSmallClassMemberBean object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Equal only when both wrap a member with the same uuid and platform. A bean with no member
     * equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ZGLScLeadMemberTypeBean) {
            ZGLScLeadMemberTypeBean comTypeBean = (ZGLScLeadMemberTypeBean) obj;
            // When both members are present, each member's uuid and platform must be non-null,
            // because equals is called on them.
            if (comTypeBean.object != null && object != null &&
                    comTypeBean.object.uuid.equals(object.uuid) &&
                    comTypeBean.object.platform.equals(object.platform)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Without a member the hash comes from Object, which matches equals holding only for the
        // same instance. With a member the hash covers uuid and platform.
        if (object == null) {
            return super.hashCode();
        }
        return Objects.hash(object.uuid, object.platform);
    }
}

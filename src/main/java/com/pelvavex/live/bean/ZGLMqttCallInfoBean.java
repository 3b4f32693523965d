/*
 * Call state received over MQTT: call_status, where 1 means on, an optional uuid and a list of
 * student entries. containsMe decides from these whether the current user is included.
 * CallInfoStudentBean fields are private but read directly by the outer class, which the language
 * allows for nested types.
 */
package com.pelvavex.live.bean;

import android.content.Context;

import com.pelvavex.live.util.ZGLUtils;

import java.io.Serializable;
import java.util.List;

import common.StringUtils;

public class ZGLMqttCallInfoBean implements Serializable {

    @Override
    public String toString() {
        // The text shows call_status, uuid and the students list.
        return "ZGLMqttCallInfoBean{" +
                "call_status=" + call_status +
                ", uuid='" + uuid + '\'' +
                ", students=" + students +
                '}';
    }

    public ZGLMqttCallInfoBean(int call_status) {
        this.call_status = call_status;
    }

    /**
     * Sets only call_status and uuid; students stays null.
     */
    public ZGLMqttCallInfoBean(int call_status, String uuid, String student) {
        this.call_status = call_status;
        this.uuid = uuid;
    }

    public int call_status;
    public String uuid;
    public List<CallInfoStudentBean> students;

    public static class CallInfoStudentBean implements Serializable {
        private String platform;
        private String nickname;
        private String uuid;
    }

    public boolean isStatusOn() {
        // Only 1 counts as on.
        return 1 == call_status;
    }


    public boolean containsMe(Context context) {
        // With no uuid the call counts as including everyone, so the result is true before the
        // list is checked.
        if (StringUtils.isEmpty(uuid)) return true;
        // A uuid with an empty list means nobody is included.
        if (StringUtils.isEmpty(students)) return false;
        for (CallInfoStudentBean student : students) {
            try {
                // A student matches only when ZGLUtils.isSelf accepts its uuid and its platform is
                // exactly "ZgLiveStudent". The current user's uuid with any other platform does
                // not match.
                if (ZGLUtils.isSelf(context, student.uuid) && "ZgLiveStudent".equals(student.platform)) {
                    return true;
                }
            } catch (Exception e) {
                // An exception while checking one student is printed, and the loop moves on to the
                // next student.
                e.printStackTrace();
            }
        }
        return false;
    }
}

/*
 * Holds one member entry for a list, with the small-class member's server fields plus send_time,
 * num and create_time. It maps role, state and the online flag to icons, labels and device images.
 * Identity here rests on uuid alone: isSelf ignores platform, and equals and hashCode compare only
 * uuid. Sorting ignores role and state and orders entries newest first by the number getTimeLong
 * parses from send_time or time.
 */
package com.pelvavex.live.bean;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLUtils;

import java.util.Objects;

import common.StringUtils;

public class ZGLTeacherListBean implements Comparable<ZGLTeacherListBean> {

    public String id;
    public String token;
    public String uuid;
    public String nickname;
    public String room_num;
    public String role;
    public String platform;
    public String created_at;
    public String updated_at;
    public int enabled;
    public int speaking_status;
    public int w_id;
    public int online;
    // 是否上台
    public int link_mic_status;
    public String system_type;
    public String time;
    /**
     * Preferred over time as the sort key in getTimeLong.
     */
    public String send_time;
    public int num;
    public int roleRank;//角色权重
    public String create_time;
    public int state;//状态（1:正在讲题  2:被设为候考）

    public ZGLTeacherListBean(String uuid, String platform) {
        this.uuid = uuid;
        this.platform = platform;
    }

    public ZGLTeacherListBean(String nickname) {
        this.nickname = nickname;
    }

    public ZGLTeacherListBean(String uuid, String nickname, String role) {
        this.nickname = nickname;
        this.uuid = uuid;
        this.role = role;
        this.platform = "ZgLiveStudent";
    }

    /**
     * Matches on uuid only, so the local user on any platform counts as self.
     */
    public boolean isSelf(Context context) {
        return ZGLUtils.getSelfId(context).equals(uuid);
    }

     public boolean isStudent() {
        return "student".equalsIgnoreCase(role) || "supervise".equalsIgnoreCase(role);
    }

    public boolean isTeacher() {
        return "teacher".equalsIgnoreCase(role);
    }

    /**
     * Staff roles get their own icons; other members get the doing or waiting icon by online flag,
     * or -1 when state is neither 1 nor 2.
     */
    public int getTypeRes() {
        int userTypeRes;
        if ("teacher".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_user_teacher;
        } else if ("assistant".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_user_assist;
        } else if ("host".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_user_host;
        } else if (isStateDoing()) {
            userTypeRes = isStateOffline() ? R.mipmap.zgl_ic_user_doing_off
                    : R.mipmap.zgl_ic_user_doing_on;
        } else if (isStateWaiting()) {
            userTypeRes = isStateOffline() ? R.mipmap.zgl_ic_user_waiting_off
                    : R.mipmap.zgl_ic_user_waiting_on;
        } else {
            userTypeRes = -1;
        }
        return userTypeRes;
    }

    /**
     * Differs from getTypeRes only in the staff icons, which use the _sc variants; the non-staff
     * branches and the -1 fallback are the same.
     */
    public int getTypeResInSc() {
        int userTypeRes;
        if ("teacher".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_user_teacher_sc;
        } else if ("assistant".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_user_assist_sc;
        } else if ("host".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_user_host_sc;
        } else if (isStateDoing()) {
            userTypeRes = isStateOffline() ? R.mipmap.zgl_ic_user_doing_off
                    : R.mipmap.zgl_ic_user_doing_on;
        } else if (isStateWaiting()) {
            userTypeRes = isStateOffline() ? R.mipmap.zgl_ic_user_waiting_off
                    : R.mipmap.zgl_ic_user_waiting_on;
        } else {
            userTypeRes = -1;
        }
        return userTypeRes;
    }

    /**
     * The number background follows the online flag alone.
     */
    public int getTypeResInBC() {
        return isStateOffline() ? R.drawable.zgl_bg_num_off
                : R.drawable.zgl_bg_num_on;
    }

    public int getTypeResInScMode() {
        return isStateOffline() ? R.drawable.zgl_bg_pm_item_usertype_off
                : R.drawable.zgl_bg_pm_item_usertype_on;
    }

    /**
     * Only the three staff roles get a label; every other role returns the empty string whatever
     * its state.
     */
    public String getTypeStrInScMode() {
        String userTypeStr = "";
        if ("teacher".equals(role)) {
            userTypeStr = "讲师";
        } else if ("assistant".equals(role)) {
            userTypeStr = "助教";
        } else if ("host".equals(role)) {
            userTypeStr = "班主任";
        }
        return userTypeStr;
    }

    /**
     * Appends the offline suffix when online is 0.
     */
    public String getName(ZGLEnumScMode mode){
        String name;
        if (isStateOffline()) {
            name = nickname + "(离线)";
        } else {
            name = nickname ;
        }
        return name;
    }

    public boolean isStateOffline() {
        return online == 0;
    }

    public boolean isStateDoing() {
        return state == 1;
    }

    public boolean isStateWaiting() {
        return state == 2;
    }

    public boolean isStageOn() {
        return link_mic_status == 1;
    }

    /**
     * Still joins uuid and platform, while equals here compares uuid alone, so two entries can be
     * equal yet have different uids.
     */
    public String getUid() {
        return uuid + "_" + platform;
    }

    /**
     * Treats a system_type containing "Windows" or "mac" as a PC and anything else as a phone; the
     * on or off variant follows the stage flag, and an empty system_type gives the PC-on icon.
     */
    public int getDeviceRes() {
        int deviceRes = R.mipmap.zgl_ic_smallclass_device_pc_on;
        if (!StringUtils.isEmpty(system_type)) {
            if (system_type.contains("Windows") || system_type.contains("mac")) {
                if (!isStageOn()) {
                    deviceRes = R.mipmap.zgl_ic_smallclass_device_pc_off;
                }
            } else {
                deviceRes = isStageOn() ? R.mipmap.zgl_ic_smallclass_device_phone_on
                        : R.mipmap.zgl_ic_smallclass_device_phone_off;
            }
        }
        return deviceRes;
    }

    /**
     * Uses the same device split as getDeviceRes, but the on or off variant follows the online
     * flag: online 0 gives the off icon.
     */
    public int getDeviceResByStateOff(){
        int deviceRes = R.mipmap.zgl_ic_smallclass_device_pc_on;
        if (!StringUtils.isEmpty(system_type)) {
            if (system_type.contains("Windows") || system_type.contains("mac")) {
                if (isStateOffline()) {
                    deviceRes = R.mipmap.zgl_ic_smallclass_device_pc_off;
                }
            } else {
                deviceRes = isStateOffline() ? R.mipmap.zgl_ic_smallclass_device_phone_off
                        : R.mipmap.zgl_ic_smallclass_device_phone_on;
            }
        }
        return deviceRes;
    }

    /**
     * A negative w_id keeps the current number and changes only the stage flag.
     */
    public void setIsStage(boolean isStage, int w_id) {
        this.link_mic_status = isStage ? 1 : 0;
        if (w_id >= 0) {
            this.w_id = w_id;
        }
    }

    public void setIsOnline(boolean isOnline) {
        this.online = isOnline ? 1 : 0;
    }

    /**
     * Teacher 1, assistant 2, host 3, and 5 for any other role; compareTo in this class does not
     * use it.
     */
    public int getRoleRank() {
        if ("teacher".equals(role)) {
            return 1;
        } else if ("assistant".equals(role)) {
            return 2;
        } else if ("host".equals(role)) {
            return 3;
        } else {
            return 5;
        }
    }

    /**
     * Takes send_time, else time, else returns 0. It removes dashes, whitespace and colons and
     * parses the digits, and throws NumberFormatException if any other character remains.
     */
    public long getTimeLong() {
        String timeStr;
        if (!StringUtils.isEmpty(send_time)) {
            timeStr = send_time;
        } else if (!StringUtils.isEmpty(time)) {
            timeStr = time;
        } else {
            return 0;
        }
        return Long.valueOf(timeStr.replaceAll("[-\\s:]", ""));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, not a subclass, and then compares uuid alone; platform
        // plays no part, in line with Objects.hash(uuid) below.
        if (obj != null && getClass() == obj.getClass()) {
            return uuid.equals(((ZGLTeacherListBean) obj).uuid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }

    /**
     * return< 0 小的在前面
     */
    @Override
    public int compareTo(ZGLTeacherListBean o) {
        // Larger times sort first. Equal times return 0.
        long timeL = getTimeLong();
        long timeR = o.getTimeLong();
        // An entry with no time parses to 0, so it sorts after any entry that has a positive time.
        return Long.compare(timeR, timeL);
    }
}

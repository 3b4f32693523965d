/*
 * Holds one participant of a small-class room as filled from server fields, and turns its role,
 * state, online and stage flags into icon and drawable ids, display labels and a sort order for
 * member lists. The role strings teacher, assistant and host get fixed ranks and icons. Every
 * other member falls through to the numeric state field (1 or 2) and to the online and
 * link_mic_status flags. Identity is the uuid plus platform pair, shared by equals, hashCode and
 * getUid. compareTo orders by getRoleRank first, then by state and stage, and last by the number
 * getTimeLong parses.
 */
package com.pelvavex.live.bean;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLUtils;

import common.StringUtils;

public class ZGLSmallClassMemberBean implements Comparable<ZGLSmallClassMemberBean> {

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
    /**
     * Appended to a fixed suffix as the label in getTypeStrInScMode when sCurMode is LEADLESS;
     * setIsStage replaces it only with values of zero or more.
     */
    public int w_id;
    /**
     * 0 means offline for every offline check in this class; any other value counts as online.
     */
    public int online;
    // 是否上台
    public int link_mic_status;
    public String system_type;
    public String time;

    public int roleRank;        //角色权重
    public int state;           //状态（1:正在讲题  2:被设为候考）

    /**
     * Leaves role null, so getRoleRank returns 5 and isStudent and isTeacher are false for a
     * member built here.
     */
    public ZGLSmallClassMemberBean(String uuid, String platform) {
        this.uuid = uuid;
        this.platform = platform;
    }

    public ZGLSmallClassMemberBean(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Fixes platform to the same string isSelf requires, so a member built here can match the
     * local user.
     */
    public ZGLSmallClassMemberBean(String uuid, String nickname, String role) {
        this.nickname = nickname;
        this.uuid = uuid;
        this.role = role;
        this.platform = "ZgLiveStudent";
    }

    /**
     * True only when the uuid equals the local id from ZGLUtils.getSelfId and the platform is
     * "ZgLiveStudent"; the same uuid on another platform is a different member.
     */
    public boolean isSelf(Context context) {
        return ZGLUtils.getSelfId(context).equals(uuid)
                && "ZgLiveStudent".equals(platform);
    }

    /**
     * Role checks here ignore case, while getTypeRes, getRoleRank and the label methods compare
     * case-sensitively, so "Teacher" passes isTeacher but still ranks 5.
     */
    public boolean isStudent() {
        return "student".equalsIgnoreCase(role) || "supervise".equalsIgnoreCase(role);
    }

    public boolean isTeacher() {
        return "teacher".equalsIgnoreCase(role);
    }

    /**
     * Staff roles get a fixed icon whatever their state; other members get the doing or waiting
     * icon in its offline or online form, and -1 when state is neither 1 nor 2, so callers must
     * check for -1 before using the result as a resource.
     */
    public int getTypeRes() {
        int userTypeRes;
        if ("teacher".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_usertype_teacher_s;
        } else if ("assistant".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_usertype_assist_s;
        } else if ("host".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_usertype_host_s;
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
     * Uses the same branch order and the same resource ids as getTypeRes.
     */
    public int getTypeResInSc() {
        int userTypeRes;
        if ("teacher".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_usertype_teacher_s;
        } else if ("assistant".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_usertype_assist_s;
        } else if ("host".equals(role)) {
            userTypeRes = R.mipmap.zgl_ic_usertype_host_s;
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
     * The background depends on the online flag alone, not on role or state.
     */
    public int getTypeResInScMode() {
        return isStateOffline() ? R.drawable.zgl_bg_pm_item_usertype_off
                : R.drawable.zgl_bg_pm_item_usertype_on;
    }

    /**
     * Returns the empty string for a non-staff member whose state is neither 1 nor 2, and for
     * state 1 when sCurMode is neither LEAD nor LEADLESS; for example state 1 in LEADLESS mode
     * with w_id 3 gives "3号".
     */
    public String getTypeStrInScMode() {
        String userTypeStr = "";
        if ("teacher".equals(role)) {
            userTypeStr = "讲师";
        } else if ("assistant".equals(role)) {
            userTypeStr = "助教";
        } else if ("host".equals(role)) {
            userTypeStr = "班主任";
        } else if (isStateDoing() && ZGLConstants.sCurMode == ZGLEnumScMode.LEAD) {
            userTypeStr = "答题";
        } else if (isStateDoing() && ZGLConstants.sCurMode == ZGLEnumScMode.LEADLESS) {
            userTypeStr = w_id + "号";
        } else if (isStateWaiting()) {
            userTypeStr = "候考";
        }
        return userTypeStr;
    }

    /**
     * Appends the offline suffix when online is 0; otherwise the nickname is returned unchanged.
     */
    public String getName(ZGLEnumScMode mode){
        String name;
        if (isStateOffline()) {
            name = nickname + "(离线)";
        } else {
            name = nickname;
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
     * Joins uuid and platform with an underscore, so uuid "42" on "ZgLiveStudent" gives
     * "42_ZgLiveStudent"; it is the same pair that equals compares.
     */
    public String getUid() {
        return uuid + "_" + platform;
    }

    /**
     * An empty system_type keeps the PC-on icon. A system_type containing "Windows" or "mac"
     * (case-sensitive) counts as a PC and anything else as a phone. Here the on or off variant
     * follows the stage flag; getDeviceResByStateOff uses the online flag instead.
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
     * A negative w_id keeps the current number, so passing -1 changes only the stage flag.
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
     * A lower rank sorts first in compareTo: teacher 1, assistant 2, host 3, and 5 for any other
     * role, including a null role.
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
     * Takes updated_at, else time, else returns 0. It strips dashes, whitespace and colons and
     * parses the remaining digits, so a "yyyy-MM-dd HH:mm:ss" value becomes a fourteen-digit
     * number that orders like the time itself. Any other character left over makes Long.valueOf
     * throw NumberFormatException.
     */
    public long getTimeLong() {
        String timeStr;
        if (!StringUtils.isEmpty(updated_at)) {
            timeStr = updated_at;
        } else if (!StringUtils.isEmpty(time)) {
            timeStr = time;
        } else {
            return 0;
        }
        return Long.valueOf(timeStr.replaceAll("[-\\s:]", ""));
    }

    @Override
    public boolean equals(Object obj) {
        // Two members are equal when both uuid and platform match, the same pair used by getUid
        // and hashCode.
        return obj instanceof ZGLSmallClassMemberBean
                && ((ZGLSmallClassMemberBean) obj).uuid.equals(uuid)
                && ((ZGLSmallClassMemberBean) obj).platform.equals(platform);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, counting a null as 0, so equal members land in the
        // same hash bucket.
        return 31 * (uuid == null ? 0 : uuid.hashCode()) + (platform == null ? 0 : platform.hashCode());
    }

    /**
     * return< 0 小的在前面
     */
    @Override
    public int compareTo(ZGLSmallClassMemberBean o) {
        // Role rank decides first; a negative difference puts this member ahead, for example
        // teacher (1) against host (3) gives -2.
        int dif = getRoleRank() - o.getRoleRank();
        if (dif == 0) {
            // Only rank-5 members go through the state and stage ordering; staff of equal rank are
            // ordered by time alone.
            if (getRoleRank() == 5) {
                // Among rank-5 members, state 1 comes first, then state 2, then the rest; inside
                // each group the smaller time comes first.
                if (isStateDoing()) {
                    if (!o.isStateDoing()) {
                        return -1;
                    }
                    // Equal times return 0.
                    return Long.compare(getTimeLong(), o.getTimeLong());
                } else if (isStateWaiting()) {
                    if (o.isStateDoing()) {
                        return 1;
                    }
                    if (!o.isStateWaiting()) {
                        return -1;
                    }
                    return Long.compare(getTimeLong(), o.getTimeLong());
                } else {
                    if (o.isStateDoing() || o.isStateWaiting()){
                        return 1;
                    }
                    long timeL = getTimeLong();
                    long timeR = o.getTimeLong();
                    // For members with neither state, one on stage sorts ahead of one off stage;
                    // when both or neither are on stage, time decides.
                    int result = isStageOn() ? -1 : 1;
                    if (!isStageOn() && o.isStageOn()) {
                        result = 1;
                    }
                    if (isStageOn() || o.isStageOn()) {
                        if (!isStageOn() || !o.isStageOn()) {
                            return result;
                        }
                    }
                    return Long.compare(getTimeLong(), o.getTimeLong());
                }
            } else {
                return Long.compare(getTimeLong(), o.getTimeLong());
            }
        }
        return dif;
    }
}

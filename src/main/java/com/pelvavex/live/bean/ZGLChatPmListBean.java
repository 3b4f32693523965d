/*
 * Private-message list entry describing the other party: id, name, role, room, times, num and an
 * online flag. The flag picks the badge drawables and adds an offline suffix to the name, and the
 * role maps to a display label.
 */
package com.pelvavex.live.bean;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLUtils;

public class ZGLChatPmListBean implements Comparable<ZGLChatPmListBean> {
    public String create_time;
    public int id;
    public String msg_to;
    public String msg_to_name;
    public String msg_to_role;
    public String room_num;
    public String send_time;
    /**
     * 0 表示离线
     */
    public int online;

    public int num;

    public ZGLChatPmListBean(String create_time, int id, String msg_to, String msg_to_name,
                             String msg_to_role, String room_num, String send_time, int num, int online) {
        this.create_time = create_time;
        this.id = id;
        this.msg_to = msg_to;
        this.msg_to_name = msg_to_name;
        this.msg_to_role = msg_to_role;
        this.room_num = room_num;
        this.send_time = send_time;
        this.num = num;
        this.online = online;
    }

    /**
     * Picks the badge background by online state, using the same test as isStateOffline.
     */
    public int getTypeResInBC() {
        return isStateOffline() ? R.drawable.zgl_bg_num_off : R.drawable.zgl_bg_num_on;
    }

    /**
     * Same offline test, choosing the user-type background drawable.
     */
    public int getTypeResInScMode() {
        return isStateOffline() ? R.drawable.zgl_bg_pm_item_usertype_off :
                R.drawable.zgl_bg_pm_item_usertype_on;
    }

    /**
     * Maps "teacher", "assistant" and "host" to their labels. Any other role, or null, gives an
     * empty string; the constant-first equals keeps a null role from throwing.
     */
    public String getTypeStrInScMode() {
        return "teacher".equals(msg_to_role) ? "讲师" :
                "assistant".equals(msg_to_role) ? "助教" :
                        "host".equals(msg_to_role) ? "班主任" : "";
    }

    /**
     * 是否是自己
     */
    public boolean isSelf(Context context) {
        // True only when msg_to equals the id that ZGLUtils.getSelfId returns for this context.
        return ZGLUtils.getSelfId(context).equals(msg_to);
    }

    /**
     * Only 0 means offline; any other value, negative ones included, counts as online.
     */
    public boolean isStateOffline() {
        return 0 == online;
    }

    public String getName(ZGLEnumScMode mode) {
        // With msg_to_name "x" and online 0 this returns "x(离线)"; with online 1 it returns "x".
        return isStateOffline() ? msg_to_name + "(离线)" : msg_to_name;
    }

    @Override
    public int compareTo(ZGLChatPmListBean o) {
        return 0;
    }
}

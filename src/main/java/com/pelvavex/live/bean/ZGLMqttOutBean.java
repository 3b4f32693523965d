package com.pelvavex.live.bean;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavex.live.util.ZGLUserInfoHelper;

/**
 * data of MQTT chat/oust_update and chat/enabled: the user (uuid) put out of the room.
 */
public class ZGLMqttOutBean {
    public String uuid;

    /**
     * True when the user put out is the one logged in here.
     */
    public boolean isSelf(Context context) {
        ZGLUserBean user = ZGLUserInfoHelper.getInstance().getUserInfo(context);
        return user != null && !TextUtils.isEmpty(uuid) && TextUtils.equals(uuid, user.uuid);
    }
}

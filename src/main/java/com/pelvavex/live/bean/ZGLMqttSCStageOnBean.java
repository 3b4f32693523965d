/*
 * Addresses a stage-on instruction to one user; isSelf passes the uuid_platform key built by
 * getDestUserID to ZGLUtils.isSelfWrapper.
 */
package com.pelvavex.live.bean;

import android.content.Context;

import com.pelvavex.live.util.ZGLUtils;

public class ZGLMqttSCStageOnBean {

    public String destUserID;
    public String platform;

    public String getDestUserID() {
        return destUserID + "_" + platform;
    }

    //该mqtt指令是否是自己的，根据destUserID_platform
    public boolean isSelf(Context context){
        return ZGLUtils.isSelfWrapper(context, getDestUserID());
    }
}

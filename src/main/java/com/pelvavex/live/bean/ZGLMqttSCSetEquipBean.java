/*
 * An instruction to turn a device on or off for one target user on one platform.
 */
package com.pelvavex.live.bean;

import android.content.Context;

import com.pelvavex.live.util.ZGLUtils;

public class ZGLMqttSCSetEquipBean {

    public String deviceType;
    public int isDeviceEnabled;
    public String srcUserID;
    public String destUserID;//目标用户的uuid
    public String platform;//目标用户的端

    public ZGLMqttSCSetEquipBean(String studentUuid){
        this.destUserID = studentUuid;
    }

    public String getDestUserID() {
        // Builds the key uuid_platform, e.g. "u1" and "android" give "u1_android"; a null platform
        // gives "u1_null".
        return destUserID + "_" + platform;
    }

    //是否是操控麦克风的指令
    public boolean isAudio(){
        return "microphone".equalsIgnoreCase(deviceType);
    }

    //是否要开启麦克风、摄像头
    public boolean isToEnable(){
        // Only the value 1 enables the device; 0 or any other value means disable.
        return 1 == isDeviceEnabled;
    }

    //该mqtt指令是否是自己的，根据destUserID_platform
    public boolean isSelf(Context context){
        // Uses the combined key, not the bare destUserID.
        return ZGLUtils.isSelfWrapper(context, getDestUserID());
    }



}

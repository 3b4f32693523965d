/*
 * Carries rid, fid and tid from an MQTT hands message; the constructor fixes platform to the
 * student value.
 */
package com.pelvavex.live.bean;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavex.live.util.ZGLUtils;

public class ZGLMqttHandsBean {

   public String rid;
   public String fid;
   public String tid;
    private String platform;    //学生端为 ZgLiveStudent

    public ZGLMqttHandsBean(String rid, String fid, String tid) {
        this.rid = rid;
        this.fid = fid;
        this.tid = tid;
        this.platform = "ZgLiveStudent";
    }

    /**
     * Matches only when ZGLUtils.isSelf accepts tid and platform equals the student value; both
     * checks must pass.
     */
    public boolean isSelf(Context context){
        return ZGLUtils.isSelf(context, tid)
                && TextUtils.equals(platform, "ZgLiveStudent")
                //是学生
                ;
    }
}

package com.pelvavex.live.bean;

import java.util.Map;

/**
 * What the host handed to the SDK when it opened a room (kept for logs and for the gift view).
 */
public class ZGLIntentBean {
    public String intentUid;
    public String intentName;
    public String intentPwd;
    public String intentHook;
    public ZGLEnumVideoType intentType;
    public Map<String, String> intentExt;
    public long intentLastPlayTimeMillis;

    public ZGLIntentBean(String intentUid, String intentName, String intentPwd, String intentHook,
                         ZGLEnumVideoType intentType, Map<String, String> intentExt) {
        this.intentUid = intentUid;
        this.intentName = intentName;
        this.intentPwd = intentPwd;
        this.intentHook = intentHook;
        this.intentType = intentType;
        this.intentExt = intentExt;
    }

    @Override
    public String toString() {
        return "uid:" + intentUid + ", name:" + intentName + ", pwd:" + intentPwd + ", hook:" + intentHook
                + ", type:" + intentType + ", ext:" + intentExt + ", lastPlayTime:" + intentLastPlayTimeMillis;
    }
}

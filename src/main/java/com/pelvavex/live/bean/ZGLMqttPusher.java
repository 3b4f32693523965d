/*
 * Names who is pushing the stream; hasPusher is true only for a non-empty pusher.
 */
package com.pelvavex.live.bean;

import common.StringUtils;

public class ZGLMqttPusher {
    public String pusher;//推流人
    public String nickname;

    public boolean hasPusher(){
        return !StringUtils.isEmpty(pusher);
    }


}

/*
 * Holds the current user's live-room record; its three flags read 0 as allowed and any other value
 * as not allowed.
 */
package com.pelvavex.live.bean;

public class ZGLUserLiveBean {

    public int id;
    public String uuid;
    public String nickname;
    public String role;
    public int enabled;
    public int speaking_status;
    public String created_at;
    public String updated_at;
    public String room_num;
    public String token;
    public int forbidden_words;

    public boolean isEnabled() {
        return enabled == 0;
    }

    public boolean isSpeakingEnabled() {
        return speaking_status == 0;
    }

    /**
     * forbidden_words controls public chat, apart from speaking_status.
     */
    public boolean isSpeakingPublicEnabled() {
        return forbidden_words == 0;
    }
}

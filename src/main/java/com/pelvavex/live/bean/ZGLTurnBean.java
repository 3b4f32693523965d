/*
 * Carries the turn-push settings for a room: a main-room flag, one settings object and a list of
 * relation records, all Serializable so the whole tree can go through Java serialization. Gson
 * maps the JSON keys room_num and create_time onto the X-suffixed fields.
 */
package com.pelvavex.live.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZGLTurnBean implements Serializable {

    public int is_main;
    public TurnPushDataBean turn_push_data;
    public List<TurnPushRelBean> turn_push_rel;

    /**
     * True only for a non-null, non-empty relation list.
     */
    public boolean isTurned(){
        return turn_push_rel != null && turn_push_rel.size() > 0;
    }

    public static class TurnPushDataBean implements Serializable {

        public int id;
        @SerializedName("room_num")
        public String room_numX;
        public int turn_push;
        public int hall_forbidden_words;
        public int hall_banner_time;
        /**
         * Only the value 1 means the whole hall is banned.
         */
        public boolean isTransBannedAll(){
            return hall_forbidden_words == 1;
        }

        /**
         * Any nonzero value counts as a timed ban.
         */
        public boolean isTransBannedTime(){
            return hall_banner_time != 0;
        }
    }

    public static class TurnPushRelBean implements Serializable {

        public int id;
        public String main_room_num;
        @SerializedName("room_num")
        public String room_numX;
        public int is_turn_push;
        public int is_lose;
        public int actual_push;
        public int actual_recording;
        @SerializedName("create_time")
        public String create_timeX;
        public int chat_status;
    }
}

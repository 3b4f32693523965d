/*
 * Room settings as received, with helpers that turn integer flags into booleans. is_ask and
 * is_banned are on only at 1, while banned_time is on whenever it is non-zero. The relay helpers
 * read turn. A room without relay info counts as main, a main room relays when its push data says
 * so, and another room relays when the last entry of its relay list says so.
 */
package com.pelvavex.live.bean;

import java.util.List;

import common.StringUtils;

public class ZGLRoomInfoBean {

    public String room_num;
    public String room_name;

    public String start_time;
    public String end_time;
    public int teaching_model;

    public int is_ask;
    public int is_banned;
    public LiveSettings teaching_maximum_pusher_count;

    //转播信息
    public ZGLTurnBean turn;

    public int banned_time;
    public String create_time;    //教室创建时间
    public String province;
    public String area;
    public String city;
    public String address;    //教室地址
    public int online_num;   //在线人数
    public String office_type;

    //是否禁掉所有人
    public boolean isBannedAll() {
        return is_banned == 1;
    }

    public boolean isAskEnabled() {
        return is_ask == 1;
    }

    public boolean isBannedTime() {
        return banned_time != 0;
    }

    //没有转播信息时也视为主教室
    public boolean isTransMain() {
        return turn == null || turn.is_main == 1;
    }

    public int getMaxPush() {
        // Returns 0 when no pusher-count settings were received.
        return teaching_maximum_pusher_count == null ? 0 : teaching_maximum_pusher_count.max_push;
    }

    //教室模式
    public boolean isRoomModeDefault(){
        return teaching_model == 0;
    }


    public class LiveSettings {

        public String id;
        public String room_id;
        public int room_mode;
        public int max_push;

    }

    //是正在进行转播
    public boolean isTransGoing(){
        if(turn == null){
            return false;
        }
        if(isTransMain())
        {
            // A main room without push data is not relaying.
            return turn.turn_push_data != null && turn.turn_push_data.turn_push == 1;
        }
        if(StringUtils.isEmpty(turn.turn_push_rel)){
            return false;
        }
        // Only the most recent entry decides, e.g. is_turn_push values [1, 0] give false.
        List<ZGLTurnBean.TurnPushRelBean> datas = turn.turn_push_rel;
        return datas.get(datas.size() - 1).is_turn_push == 1;
    }

    //转播状态下全体禁言
    public boolean isTransBannedAll(){
        if(turn == null){
            return false;
        }
        if(turn.turn_push_data == null){
            return false;
        }
        // Only the value 1 counts; other non-zero values do not.
        return  turn.turn_push_data.hall_forbidden_words == 1;
    }

    //转播状态下是否开启了禁言
    public boolean isTransBannedTime(){
        if(turn == null){
            return false;
        }
        if(turn.turn_push_data == null){
            return false;
        }
        // Any non-zero hall_banner_time counts, unlike the equals-1 check in isTransBannedAll.
        return turn.turn_push_data.hall_banner_time != 0;
    }
}

/*
 * Request body for the lottery history list: a room id and an ssoId set at construction and
 * serialized under their field names, since there are no annotations.
 */
package com.pelvavex.live.bean.lotterybean;

//历史列表中的body
public class LotteryHistoryBean {

    private String roomId;
    private int ssoId;

    public LotteryHistoryBean(String roomId, int ssoId) {
        this.roomId = roomId;
        this.ssoId = ssoId;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSsoId() {
        return ssoId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSsoId(int ssoId) {
        this.ssoId = ssoId;
    }
}

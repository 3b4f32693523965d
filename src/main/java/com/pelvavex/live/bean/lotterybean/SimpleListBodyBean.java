/*
 * Request body for the lottery type list in the simple list and the normal popup: a room id, a
 * draw status filter and an ssoId, serialized under their field names.
 */
package com.pelvavex.live.bean.lotterybean;

//简易列表/正常弹窗中抽奖类型列表的body
public class SimpleListBodyBean {

    private String roomId;
    private int ssoId;
    private int drawStatus;

    /**
     * Arguments run roomId, drawStatus, ssoId, which is not the order of the fields, so callers
     * must pass the status second; swapping the two int values still compiles.
     */
    public SimpleListBodyBean(String roomId, int drawStatus, int ssoId) {
        this.roomId = roomId;
        this.drawStatus = drawStatus;
        this.ssoId = ssoId;
    }

    public int getDrawStatus() {
        return drawStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSsoId() {
        return ssoId;
    }

    public void setDrawStatus(int drawStatus) {
        this.drawStatus = drawStatus;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSsoId(int ssoId) {
        this.ssoId = ssoId;
    }
}

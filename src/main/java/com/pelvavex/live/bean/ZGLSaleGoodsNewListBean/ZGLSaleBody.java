/*
 * Request body for fetching or storing the full goods list: it pairs a room id with an ssoId given
 * at construction. It has no annotations, so Gson uses the field names as JSON keys.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

//全部商品存储所需的body
public class  ZGLSaleBody {
    private String roomId;
    private int ssoId;

    public ZGLSaleBody(String roomId, int ssoId) {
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

/*
 * Holds one user shown while an item is being presented, with status, location, name and phone
 * filled by Gson from the annotated keys. It has plain getters and setters with no checks. status
 * is a boxed Integer that stays null when its key is absent, so callers must check it before
 * comparing it with a number.
 */
package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import com.google.gson.annotations.SerializedName;

//讲解中的用户信息
public class ZGLUserOrderList {
    @SerializedName("status")
    private Integer status;
    @SerializedName("userLocationName")
    private String userLocationName;
    @SerializedName("userName")
    private String userName;
    @SerializedName("userPhone")
    private String userPhone;

    public Integer getStatus() {
        return status;
    }

    public String getUserLocationName() {
        return userLocationName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserLocationName(String userLocationName) {
        this.userLocationName = userLocationName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}

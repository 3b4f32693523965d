package com.pelvavex.live.bean.ZGLSaleGoodsNewListBean;

import b7.c_2;

//讲解中的用户信息
public class ZGLUserOrderList {
    /**
     * status is a boxed Integer and may be null. userPhone is a String, so leading zeros and signs
     * are kept.
     */
    @c_2("status")
    private Integer status;
    @c_2("userLocationName")
    private String userLocationName;
    @c_2("userName")
    private String userName;
    @c_2("userPhone")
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

/*
 * Serializable result of an in-app payment, pairing a success flag with an order number. The
 * constructor sets both fields, and the setters can change them later.
 */
package com.pelvavex.live.bean;

import java.io.Serializable;

public class ZGLPelvavexAppPayResultBean implements Serializable {
    private boolean isSuccess;
    private String orderNo;


    public ZGLPelvavexAppPayResultBean(boolean isSuccess, String orderNo) {
        this.isSuccess = isSuccess;
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}

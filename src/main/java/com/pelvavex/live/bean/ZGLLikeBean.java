/*
 * Wraps one praised int, set by the constructor and changeable through the setter.
 */
package com.pelvavex.live.bean;

public class ZGLLikeBean {

    public ZGLLikeBean(int praised) {
        this.praised = praised;
    }

    private int praised;

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }
}

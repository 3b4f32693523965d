package com.pelvavex.live.bean;

/**
 * A playback speed: its factor and its label.
 */
public class ZGLSpeedRateBean {
    public float speedRateNo;
    public String speedRateDesc;

    public ZGLSpeedRateBean(float speedRateNo, String speedRateDesc) {
        this.speedRateNo = speedRateNo;
        this.speedRateDesc = speedRateDesc;
    }
}

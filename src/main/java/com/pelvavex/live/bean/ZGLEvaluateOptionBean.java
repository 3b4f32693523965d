package com.pelvavex.live.bean;

/**
 * One tag of the evaluation dialog: its position in the option array and its text.
 */
public class ZGLEvaluateOptionBean {
    public int evaluateKey;
    public String evaluateValue;

    public ZGLEvaluateOptionBean(int evaluateKey, String evaluateValue) {
        this.evaluateKey = evaluateKey;
        this.evaluateValue = evaluateValue;
    }
}

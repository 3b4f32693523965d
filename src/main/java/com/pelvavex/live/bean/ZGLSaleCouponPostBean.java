/*
 * Carries a single boolean success flag and nothing else.
 */
package com.pelvavex.live.bean;

public class ZGLSaleCouponPostBean {
    public boolean isSuccess;
}

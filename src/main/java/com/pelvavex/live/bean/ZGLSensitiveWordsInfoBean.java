package com.pelvavex.live.bean;

/**
 * Element of GET api/user/getKeyword: one word chat must not carry.
 */
public class ZGLSensitiveWordsInfoBean {
    public String illegalWord;
}

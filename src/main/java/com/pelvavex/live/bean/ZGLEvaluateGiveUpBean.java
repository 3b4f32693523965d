package com.pelvavex.live.bean;

/**
 * data of GET api/v1/appraise_giveup. No caller reads a field of it yet.
 */
public class ZGLEvaluateGiveUpBean {
}

package com.pelvavex.live.bean;

/**
 * data of GET api/v1/allow_mic. No caller reads a field of it yet.
 */
public class ZGLAllowMicBean {
}

package com.pelvavex.live.bean;

/**
 * Small-class teaching mode: normal, without a lead student, with a lead student.
 */
public enum ZGLEnumScMode {
    NORMAL, LEADLESS, LEAD
}

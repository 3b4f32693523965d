package com.pelvavex.live.bean;

/**
 * A student's place in the small class: listening, waiting to go on stage, on stage, vice.
 */
public enum ZGLEnumScStuState {
    Listening, Waiting, Doing, Vice
}

package com.pelvavex.live.bean;

/**
 * data of GET api/v1/last_time. No caller reads a field of it yet.
 */
public class ZGLPlaybackLastTimeBean {
}

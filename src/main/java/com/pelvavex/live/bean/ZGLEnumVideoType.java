package com.pelvavex.live.bean;

/**
 * What the host opens: a live room, a playback, a small class, or a small-class playback.
 */
public enum ZGLEnumVideoType {
    LIVE, PLAYBACK, SMALLCLASS, SC_PLAYBACK
}

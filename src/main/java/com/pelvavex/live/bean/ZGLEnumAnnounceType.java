package com.pelvavex.live.bean;

/**
 * What the announce tip shows: an announcement, or a new answer to one's question (NEWA).
 */
public enum ZGLEnumAnnounceType {
    ANNOUNCE, NEWA
}

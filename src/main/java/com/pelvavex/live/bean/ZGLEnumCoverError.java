package com.pelvavex.live.bean;

/**
 * Error covers of the player: on mobile data, no network, pull failed, kicked out, and the
 * small-class cover that is open.
 */
public enum ZGLEnumCoverError {
    MOBILE, NET, PULL, KICKED, SC_COVER_OPEN
}

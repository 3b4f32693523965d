package com.pelvavex.live.bean;

/**
 * State covers of the player and the small-class video views.
 */
public enum ZGLEnumCoverState {
    BEFORE, HASSTREAM, NOSTREAM, OFFLINE, OVER_LIVE, OVER_PLAYBACK, PLAYBACK_NONE, CAMERA_DISABLED, CAMERA_NONE
}

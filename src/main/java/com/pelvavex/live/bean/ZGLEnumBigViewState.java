package com.pelvavex.live.bean;

/**
 * Full-screen state of the room screen before or instead of the player.
 */
public enum ZGLEnumBigViewState {
    NOT, OVER, INVALID, OUT, ERROR, NET, DENIED, WRONGCODE
}

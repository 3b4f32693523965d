package com.pelvavex.live.bean;

/**
 * Room type from room_type: 0 = big class (BC), 1 = small class (SC), other = UNDEFINED.
 */
public enum ZGLEnumRoomType {
    BC, SC, UNDEFINED
}

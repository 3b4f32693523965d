package com.pelvavex.live.bean;

/**
 * Which ban an input bar shows: all chat banned, this user banned from chat, or asking banned.
 */
public enum ZGLEnumBannedType {
    CHAT_ALL, CHAT_ONE, ASK
}

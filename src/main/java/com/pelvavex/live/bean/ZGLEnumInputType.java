package com.pelvavex.live.bean;

/**
 * What an input bar sends: a chat message or a question.
 */
public enum ZGLEnumInputType {
    CHAT, QA
}

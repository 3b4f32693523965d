package com.pelvavex.live.bean;

/**
 * Kind of message a list shows (live chat, playback chat, Q&A, announcements, new answer).
 */
public enum ZGLEnumMqttType {
    CHAT_LIVE, CHAT_BACK, QA, ANNOUNCE, NEWAnnounce, NEWAnswer
}

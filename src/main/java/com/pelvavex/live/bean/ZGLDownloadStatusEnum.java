package com.pelvavex.live.bean;

/**
 * State of a playback download.
 */
public enum ZGLDownloadStatusEnum {
    NOT, DOWNLOADING, PAUSED, DOWNLOADED
}

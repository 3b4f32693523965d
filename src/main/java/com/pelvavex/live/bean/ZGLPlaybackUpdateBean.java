/*
 * Snapshot of playback progress: a code, an online flag, and the current and total position in
 * seconds. The constructor sets all four fields, and the class has no setters, so a new bean is
 * needed for each update. toString lists every field.
 */
package com.pelvavex.live.bean;

public class ZGLPlaybackUpdateBean {
    
    private String code;
    private boolean isOnline;
    /**
     * Nothing here ties currentSeconds to totalSeconds, so a value above the total is passed
     * through unchanged.
     */
    private long currentSeconds;
    private long totalSeconds;

    public ZGLPlaybackUpdateBean(String code, boolean isOnline, long currentSeconds, long totalSeconds) {
        this.code = code;
        this.isOnline = isOnline;
        this.currentSeconds = currentSeconds;
        this.totalSeconds = totalSeconds;
    }

    public String getCode() {
        return code;
    }

    public long getCurrentSeconds() {
        return currentSeconds;
    }

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public String toString() {
        return "ZGLPlaybackUpdateBean{" +
                "code='" + code + '\'' +
                ", isOnline=" + isOnline +
                ", currentSeconds=" + currentSeconds +
                ", totalSeconds=" + totalSeconds +
                '}';
    }
}

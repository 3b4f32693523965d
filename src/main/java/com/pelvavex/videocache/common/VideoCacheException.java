package com.pelvavex.videocache.common;

/**
 * A playlist or segment of the video cache that could not be fetched, parsed or stored.
 */
public class VideoCacheException extends Exception {

    public VideoCacheException(String message) {
        super(message);
    }

    public VideoCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}

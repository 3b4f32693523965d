/*
 * Gates every message behind one switch and logs them all under the single tag VideoCache, with
 * the caller's tag put before the message.
 */
package com.pelvavex.videocache.utils;

import android.util.Log;

/**
 * Logging of the video cache; off until setLogEnabled(true).
 */
public class LogUtils {

    private static final String TAG = "VideoCache";

    /**
     * Volatile so a switch made on any thread is seen by the next call.
     */
    private static volatile boolean sLogEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sLogEnabled) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnabled) {
            Log.w(TAG, tag + ": " + msg);
        }
    }
}

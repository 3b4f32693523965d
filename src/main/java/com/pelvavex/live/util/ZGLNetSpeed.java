package com.pelvavex.live.util;

import android.net.TrafficStats;

import java.util.Locale;

/**
 * Download speed of this app, measured from the bytes the system counted for its uid between two
 * calls of getNetSpeed.
 */
public class ZGLNetSpeed {

    private long mLastTotalRxBytes = -1;
    private long mLastTimeStamp = 0;

    /**
     * Kilobytes per second received by uid since the previous call, as text with one decimal
     * ("0.0" on the first call or when the system keeps no counts).
     */
    public String getNetSpeed(int uid) {
        long nowTotalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        double speed = 0;
        if (mLastTotalRxBytes >= 0 && nowTotalRxBytes >= mLastTotalRxBytes && nowTimeStamp > mLastTimeStamp) {
            speed = (nowTotalRxBytes - mLastTotalRxBytes) * 1000.0 / 1024.0 / (nowTimeStamp - mLastTimeStamp);
        }
        mLastTotalRxBytes = nowTotalRxBytes;
        mLastTimeStamp = nowTimeStamp;
        return String.format(Locale.US, "%.1f", speed);
    }

    private long getTotalRxBytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}

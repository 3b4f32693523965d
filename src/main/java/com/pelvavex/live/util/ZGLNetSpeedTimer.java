/*
 * startSpeedTimer runs a daemon Timer that waits mDelayTime ms and then ticks every mPeriodTime
 * ms. Each tick asks the shared ZGLNetSpeed for the rate since its previous reading and posts that
 * rate to mHandler. Set the delay and period before calling start, because a running timer keeps
 * the values it was started with.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures the app's download speed every period and sends it to the handler as a message with
 * what = NET_SPEED_TIMER_DEFAULT (101010) and obj = the speed in KB/s as text.
 */
public class ZGLNetSpeedTimer {

    public static final int NET_SPEED_TIMER_DEFAULT = 101010;

    private final Context mContext;
    private final ZGLNetSpeed mNetSpeed;
    private final Handler mHandler;
    private long mDelayTime = 0L;
    private long mPeriodTime = 1000L;
    private Timer mTimer;

    public ZGLNetSpeedTimer(Context context, ZGLNetSpeed netSpeed, Handler handler) {
        this.mContext = context;
        this.mNetSpeed = netSpeed;
        this.mHandler = handler;
    }

    public ZGLNetSpeedTimer setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
        return this;
    }

    public ZGLNetSpeedTimer setPeriodTime(long periodTime) {
        this.mPeriodTime = periodTime;
        return this;
    }

    /**
     * Starts (or restarts) the measuring.
     */
    public synchronized void startSpeedTimer() {
        // Stopping first means a second start replaces the running timer instead of adding one.
        // Both methods are synchronized, so a start and a stop cannot interleave.
        stopSpeedTimer();
        final int uid = mContext.getApplicationInfo().uid;
        mTimer = new Timer("zgl-net-speed", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = NET_SPEED_TIMER_DEFAULT;
                // This runs on the timer thread; the handler delivers the message on its own
                // thread. The first tick gives "0.0" when the ZGLNetSpeed has no earlier reading.
                message.obj = mNetSpeed.getNetSpeed(uid);
                mHandler.sendMessage(message);
            }
        }, mDelayTime, mPeriodTime);
    }

    public synchronized void stopSpeedTimer() {
        if (mTimer != null) {
            // Timer.cancel stops later runs but does not interrupt a run already in progress,
            // which may still post one last message.
            mTimer.cancel();
            mTimer = null;
        }
    }
}

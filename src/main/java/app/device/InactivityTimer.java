/*
 * Runs a supplied task after a fixed period without activity, but only while the device runs on
 * battery. A receiver for battery-change broadcasts posts the plugged state to the handler, which
 * updates onBattery and, while registered, restarts the countdown. Callers use start to register
 * and arm the timer, resetTimer on each activity, and shutdown to cancel and unregister.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class InactivityTimer {

    /**
     * 300000 ms, that is five minutes.
     */
    private static final long INACTIVITY_DELAY_MS = 300000;

    public final Context context;
    public Runnable timeoutTask;
    /**
     * new Handler() binds to the constructing thread's looper, so both the timeout task and
     * battery updates run there.
     */
    public Handler handler;
    /**
     * Stays false until the first broadcast arrives, so start arms nothing until then. The battery
     * broadcast is sticky, so registering delivers the current state promptly.
     */
    public boolean onBattery;
    public final BroadcastReceiver powerReceiver;
    public boolean registered = false;

    public final class PowerReceiver extends BroadcastReceiver {
        public PowerReceiver() {
        }

        private void dispatchOnBattery(boolean onBattery) {
            notifyBatteryChanged(InactivityTimer.this, onBattery);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                // No power source plugged in means the device runs on battery.
                boolean onBattery = intent.getIntExtra("plugged", -1) <= 0;
                // A missing extra reads as -1 and unplugged as 0, and both count as battery power.
                getHandler(InactivityTimer.this).post(() -> dispatchOnBattery(onBattery));
            }
        }
    }

    public InactivityTimer(Context context, Runnable timeoutTask) {
        this.context = context;
        this.timeoutTask = timeoutTask;
        this.powerReceiver = new PowerReceiver();
        this.handler = new Handler();
    }

    public static Handler getHandler(InactivityTimer timer) {
        return timer.handler;
    }

    public static void notifyBatteryChanged(InactivityTimer timer, boolean onBattery) {
        timer.setOnBattery(onBattery);
    }

    public final void cancelTimer() {
        // The null token clears every pending post on this handler, including queued battery
        // updates.
        handler.removeCallbacksAndMessages(null);
    }

    public final void setOnBattery(boolean onBattery) {
        this.onBattery = onBattery;
        // A battery update re-arms the timer only while registered, so a late post after shutdown
        // cannot restart it.
        if (registered) {
            resetTimer();
        }
    }

    public void resetTimer() {
        cancelTimer();
        if (onBattery) {
            handler.postDelayed(timeoutTask, INACTIVITY_DELAY_MS);
        }
    }

    public void shutdown() {
        cancelTimer();
        unregisterPowerReceiver();
    }

    public final void registerPowerReceiver() {
        // The flag prevents registering the same receiver twice.
        if (!registered) {
            context.registerReceiver(powerReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            registered = true;
        }
    }

    public void start() {
        registerPowerReceiver();
        resetTimer();
    }

    public final void unregisterPowerReceiver() {
        if (registered) {
            context.unregisterReceiver(powerReceiver);
            registered = false;
        }
    }
}

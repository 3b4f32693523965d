/*
 * Listens to a sensor and drives a night-mode switch from the first value of each reading. Values
 * at or below 45 turn night mode on, values at or above 450 turn it off, and values in between
 * change nothing. Each decision is posted to a handler instead of being applied inside the sensor
 * callback. startListening registers only when the feature flag allows and a default sensor
 * exists, and stopListening undoes it.
 */
package app.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import control.FeatureFlags;
import control.NightModeController;

public final class LightSensorController implements SensorEventListener {

    public Context context;
    public NightModeController nightModeController;
    public FeatureFlags featureFlags;
    /**
     * Created on the constructing thread, where setNightMode calls then run.
     */
    public Handler handler;
    /**
     * Non-null exactly while registered; stopListening uses it as that flag.
     */
    public Sensor lightSensor;

    public LightSensorController(Context context, NightModeController nightModeController, FeatureFlags featureFlags) {
        this.context = context;
        this.nightModeController = nightModeController;
        this.featureFlags = featureFlags;
        this.handler = new Handler();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float value = sensorEvent.values[0];
        if (nightModeController == null) {
            return;
        }
        // Dark surroundings switch on, bright ones switch off; values in between change nothing.
        if (value <= 45.0f) {
            // For example, 30 posts on, 100 posts nothing and 500 posts off. A post is made for
            // every qualifying reading, even when the mode is already set.
            postNightMode(true);
        } else if (value >= 450.0f) {
            postNightMode(false);
        }
    }

    public final void postNightMode(boolean isNightMode) {
        handler.post(() -> applyNightMode(isNightMode));
    }

    private void applyNightMode(boolean isNightMode) {
        nightModeController.setNightMode(isNightMode);
    }

    public void startListening() {
        if (featureFlags.isLightSensorEnabled()) {
            // Without the flag, or when no default sensor exists, nothing registers and
            // stopListening stays a no-op.
            SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
            lightSensor = sensorManager.getDefaultSensor(5);
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, 3);
            }
        }
    }

    public void stopListening() {
        if (lightSensor != null) {
            ((SensorManager) context.getSystemService("sensor")).unregisterListener(this);
            lightSensor = null;
        }
    }
}

/*
 * Runs the scan-screen helpers on a plain Robolectric activity in a single test: decode hints
 * parsed from intent extras, light-sensor control of the night mode, a beep for a result, and the
 * inactivity timer that finishes the activity. A shadow fakes the sensor, a broadcast fakes the
 * battery state, and the main looper is idled by hand so that posted work runs.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.zxing.DecodeHintType;

import control.FeatureFlags;
import control.NightModeController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * A scanning screen as its host runs the helpers: decode hints from its intent, the light
     * sensor and the inactivity timer while it is shown, a beep for a result.
     */
    @Test
    public void scanScreenRunsTheDeviceHelpers() {
        // The extra is keyed by the hint's enum name with value true, and parseHints must turn it
        // into TRY_HARDER mapped to TRUE.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra(DecodeHintType.TRY_HARDER.name(), true)).setup();
        Activity activity = host.get();
        assertEquals(Boolean.TRUE, DecodeHintParser.parseHints(activity.getIntent()).get(DecodeHintType.TRY_HARDER));

        // The device: a light sensor, and no charger plugged in.
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // The light sensor is registered with the shadow manager before startListening, so the
        // controller finds one to listen to.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        LightSensorController lightSensor = new LightSensorController(activity, new NightModeController(), new FeatureFlags(true));
        lightSensor.startListening();
        InactivityTimer timer = new InactivityTimer(activity, activity::finish);
        timer.start();
        // EXTRA_PLUGGED 0 reports no power source, which puts the timer in its on-battery case.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));

        // A reading of 10 must switch the default night mode to YES and a reading of 1000 must
        // switch it back to NO; the looper is idled after each reading so the posted change takes
        // effect.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {10f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {1000f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // A result: the beep opens the raw sound.
        List<Object> beeps = new ArrayList<>();
        // Each data source the player opens is recorded and reported as 200 ms long with no
        // preparation delay, so opening the sound succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            beeps.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        new BeepManager(activity).playBeepAndVibrate();
        // Exactly one sound was opened for one result.
        assertEquals(1, beeps.size());

        // Five minutes on battery with no result: the timer closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.MINUTES);
        // Six minutes of fake time, past the five-minute limit, must have finished the activity.
        assertTrue(activity.isFinishing());
        // Listeners and the timer are stopped before the activity is destroyed.
        lightSensor.stopListening();
        timer.shutdown();
        host.pause().stop().destroy();
    }
}

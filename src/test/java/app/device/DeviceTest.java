package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.zxing.DecodeHintType;

import control.FeatureFlags;
import control.NightModeController;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void beepPlaysTheRawSoundAtItsFixedId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(com.pelvavex.live.R.raw.beep, RawIds.beepSound);
        // The host's media engine: Robolectric's player knows the clip as 200 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MediaPlayer player = new BeepManager(activity).createBeepPlayer();
        assertNotNull(player);
        assertTrue(player.isPlaying());
    }

    @Test
    public void hintsAreReadByNameAndCheckedByType() {
        assertNull(DecodeHintParser.parseHints(new Intent()));
        Intent intent = new Intent()
                .putExtra(DecodeHintType.TRY_HARDER.name(), "ignored value")
                .putExtra(DecodeHintType.ALLOWED_LENGTHS.name(), "not an int[]")
                .putExtra(DecodeHintType.CHARACTER_SET.name(), "UTF-8");
        Map<DecodeHintType, Object> hints = DecodeHintParser.parseHints(intent);
        // Void-typed hints count by presence; a wrong type and the never-read types are dropped.
        assertFalse(hints.containsKey(DecodeHintType.CHARACTER_SET));
        assertFalse(hints.containsKey(DecodeHintType.ALLOWED_LENGTHS));
        assertEquals(Boolean.TRUE, hints.get(DecodeHintType.TRY_HARDER));
    }

    @Test
    public void darkAndBrightLightSwitchNightMode() {
        LightSensorController controller = new LightSensorController(RuntimeEnvironment.getApplication(),
                new NightModeController(), new FeatureFlags(true));
        controller.onSensorChanged(lux(10f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        controller.onSensorChanged(lux(200f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        controller.onSensorChanged(lux(1000f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    private static SensorEvent lux(float value) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT)).setValues(new float[] {value}).build();
    }

    @Test
    public void inactivityTimesOutOnlyOnBattery() {
        AtomicInteger timeouts = new AtomicInteger();
        InactivityTimer timer = new InactivityTimer(RuntimeEnvironment.getApplication(), timeouts::incrementAndGet);
        timer.start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.MINUTES);
        assertEquals(0, timeouts.get());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.MINUTES);
        assertEquals(1, timeouts.get());
        timer.shutdown();
    }
}

/*
 * Checks that a single goods card's limit countdown moves on while the view is attached, stays
 * frozen once it is removed from its parent, and moves on again after it is added back. Time is
 * advanced by idling Robolectric's paused main looper.
 */
package com.pelvavex.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The limited release countdown on a single goods card. */
@RunWith(RobolectricTestRunner.class)
public class ZGLSingleGoodsLimitViewTest {

    /**
     * Formats in a fixed UTC+8 zone with a literal "+08:00" suffix, so the text means the same
     * instant on any host; epoch 0 gives "1970-01-01T08:00:00+08:00".
     */
    private static String at(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(new Date(millis));
    }

    /**
     * Idling for 0 seconds runs only tasks already due, so it returns the current text without a
     * tick.
     */
    private static String ticked(ZGLSingleGoodsLimitView view, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return view.tvSingleGoodsTimeSeconds.getText().toString();
    }

    @Test
    public void countdownStopsOffScreenAndGoesOnWhenBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZGLSingleGoodsLimitView view = new ZGLSingleGoodsLimitView(activity);
        activity.setContentView(view);
        ViewGroup parent = (ViewGroup) view.getParent();
        long now = System.currentTimeMillis();
        // The window began an hour ago and ends in an hour, so the countdown is live.
        view.setLimitTimerTask(at(now - 3_600_000), at(now + 3_600_000));
        String shown = ticked(view, 0);
        assertNotEquals(shown, ticked(view, 3));

        parent.removeView(view);
        shown = view.tvSingleGoodsTimeSeconds.getText().toString();
        assertEquals(shown, ticked(view, 3));

        parent.addView(view);
        shown = ticked(view, 0);
        assertNotEquals(shown, ticked(view, 3));
    }
}

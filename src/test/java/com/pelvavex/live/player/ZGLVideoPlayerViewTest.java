package com.pelvavex.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvavex.example.ExamplePlayerActivity;
import com.pelvavex.live.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import video.player.VideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class ZGLVideoPlayerViewTest {

    /**
     * The host's player screen (the example's): the full-screen button shows once the video
     * renders and full screen carries the controls; a tapped back arrow leaves it, a second
     * file starts at 0 with its own times, and the host leaving pauses and hears them.
     */
    @Test
    public void hostScreenPlaysGoesFullScreenAndBackAndPlaysASecondFile() throws Exception {
        String first = clip("lesson1.mp4"), second = clip("lesson2.mp4");
        ActivityController<ExamplePlayerActivity> host = openHost(ConnectivityManager.TYPE_WIFI, first);
        ExamplePlayerActivity screen = host.get();
        ZGLVideoPlayerView view = screen.player;
        VideoPlayer player = view.mZGLPlayerManager.getMediaPlayer();
        run(2000);
        assertTrue(player.isPlaying());
        view.setSeekTime(20000);
        run(1000);
        assertTrue(player.getCurrentPosition2() >= 20000);

        View full = view.findViewById(R.id.iv_full);
        assertEquals(View.VISIBLE, full.getVisibility());
        tap(screen, full);
        View content = screen.findViewById(android.R.id.content);
        assertTrue(view.findViewById(R.id.cover_view) == null && content.findViewById(R.id.cover_view).isShown());
        tap(screen, content.findViewById(R.id.iv_back));
        assertEquals(List.of("full screen: true", "full screen: false"), screen.heard);

        view.startPlay(second, "lesson 2");
        run(2000);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition2() < 5000);
        tap(screen, view.findViewById(R.id.iv_back));
        assertTrue(screen.isFinishing());
        host.pause().stop();
        assertFalse(player.isPlaying());
        assertEquals(4, screen.heard.size());
        assertEquals("back", screen.heard.get(2));
        String report = screen.heard.get(3);
        assertTrue(report, report.matches("played " + second + " to \\d{1,4} ms \\(furthest \\d{1,4} of 60000\\)"));
        host.destroy();
    }

    /** The host going to the background and back: playback paused on leaving goes on on return. */
    @Test
    public void hostScreenReturningToForegroundPlaysOn() throws Exception {
        ActivityController<ExamplePlayerActivity> host = openHost(ConnectivityManager.TYPE_WIFI, clip("lesson1.mp4"));
        VideoPlayer player = host.get().player.mZGLPlayerManager.getMediaPlayer();
        run(2000);
        assertTrue(player.isPlaying());
        host.pause().stop();
        assertFalse(player.isPlaying());
        host.restart().start().resume();
        run(1000);
        assertTrue(player.isPlaying());
        host.pause().stop().destroy();
    }

    /** A remote video on mobile data waits for the user to accept the data prompt, then plays. */
    @Test
    public void remoteVideoOnMobileDataPlaysOnlyAfterThePrompt() throws Exception {
        ActivityController<ExamplePlayerActivity> host = openHost(ConnectivityManager.TYPE_MOBILE, "http://127.0.0.1/lesson1.mp4");
        ExamplePlayerActivity screen = host.get();
        VideoPlayer player = screen.player.mZGLPlayerManager.getMediaPlayer();
        run(2000);
        assertFalse(player.isPlaying());
        View accept = screen.player.findViewById(R.id.tv_error_play);
        assertTrue(accept.isShown());
        tap(screen, accept);
        run(1000);
        assertTrue(player.isPlaying());
        host.pause().stop().destroy();
    }

    /**
     * The device (on the given network, with a media engine that knows every file as 60 s long)
     * and the host's player screen opened on file.
     */
    private static ActivityController<ExamplePlayerActivity> openHost(int networkType, String file) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return Robolectric.buildActivity(ExamplePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamplePlayerActivity.class).putExtra("file", file)).setup();
    }

    private static String clip(String name) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1024]);
        }
        return "file://" + clip.getAbsolutePath();
    }

    /** A finger down and up on the middle of the view, through the window as a user taps. */
    private static void tap(Activity activity, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) while the player's progress task reports. */
    private static void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}

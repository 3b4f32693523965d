package com.pelvavex.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelvavex.live.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import video.player.VideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class ZGLVideoPlayerViewTest {

    @Test
    public void playsAFileReportsProgressPausesSeeksAndHandlesBack() throws Exception {
        // The device: Wi-Fi, and a media engine that knows every file as 60 s long.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        File clip = new File(activity.getCacheDir(), "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1024]);
        }

        ZGLVideoPlayerView view = new ZGLVideoPlayerView(activity);
        activity.setContentView(view);
        List<String> heard = new ArrayList<>();
        view.setOnPlayerListener(new ZGLVideoPlayerView.OnPlayerListener() {
            @Override
            public void onSwitch(boolean isFullScreen) {
                heard.add("switch " + isFullScreen);
            }

            @Override
            public void onBackClick() {
                heard.add("back");
            }

            @Override
            public void onPlayingTime(String playUrl, long currentTime, long maxCurrentTime, long totalTime) {
                heard.add(playUrl + " " + currentTime + "/" + maxCurrentTime + "/" + totalTime);
            }
        });
        view.setAutoPlay(true);
        String url = "file://" + clip.getAbsolutePath();
        view.startPlay(url, "lesson 1");
        VideoPlayer player = view.mZGLPlayerManager.getMediaPlayer();
        run(2000);
        assertTrue(player.isPlaying());
        assertEquals(60000, player.getDuration2());

        view.setSeekTime(20000);
        run(1000);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition2() >= 20000);

        // The full-screen button, then back: back leaves full screen and is consumed; a second
        // back is the host's.
        view.findViewById(R.id.iv_full).performClick();
        assertTrue(view.onBackPressed());
        view.findViewById(R.id.iv_back).performClick();
        assertEquals(List.of("switch true", "switch false", "back"), heard);

        // The host leaves: the view pauses and reports how far the user got.
        host.pause().stop();
        assertFalse(player.isPlaying());
        String report = heard.get(heard.size() - 1);
        assertTrue(report, report.startsWith(url + " 2"));
        assertTrue(report, report.endsWith("/60000"));
        host.destroy();
    }

    /** Runs the main looper (and its clock) while the player's progress task reports. */
    private static void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}

package video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /** Records what the player tells its listener. */
    private static class Recorder implements VideoPlayer.PlayerListener {
        int prepared;
        int renderStarts;
        final List<long[]> timeUpdates = new ArrayList<>();

        @Override public void onPrepared() { prepared++; }
        @Override public void onBlockStart() { }
        @Override public void onBlockEnd() { }
        @Override public void onTimeout() { }
        @Override public void onTimeUpdate(long last, long cachedDuration, long duration) {
            timeUpdates.add(new long[]{last, cachedDuration, duration});
        }
        @Override public void onVideoSizeChange(int width, int height, int sarNum, int sarDen) { }
        @Override public void onError(int what, int extra) { }
        @Override public void onWhiteboardOperationIndex(int index) { }
        @Override public void onWhiteboardData(byte[] data, int dataType) { }
        @Override public void onNotifyPlayerCurrentOpenType(LogUtil.OpenType open) { }
        @Override public void onNotifyCurrentPlayerMode(LogUtil.PlayerMode playerMode) { }
        @Override public void onWhiteboardCameraState(int state) { }
        @Override public void onNetBandWidth(long size) { }
        @Override public void onNotifyScreenState(int state) { }
        @Override public void onKeyFrame() { }
        @Override public void onRenderStart() { renderStarts++; }
        @Override public void onComplete() { }
        @Override public void onPlayStateChanged(int state) { }
    }

    @Test
    public void localFilePlaysPausesSeeksAndReportsItsPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getCacheDir(), "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1024]);
        }
        // The host's media engine: Robolectric's player knows every clip as 60 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        VideoPlayer player = new VideoPlayer();
        Recorder listener = new Recorder();
        player.setListener(listener);
        player.setup(context, "file://" + clip.getAbsolutePath(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.prepared);
        assertTrue(player.isPrepared());
        assertEquals(60000, player.getDuration2());

        player.play();
        assertTrue(player.isPlaying());
        assertEquals(1, listener.renderStarts);

        // Three seconds of playback, then the 500 ms progress task (a timer thread) reports the
        // position on the player's thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int before = listener.timeUpdates.size();
        for (int i = 0; i < 50 && listener.timeUpdates.size() == before; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(listener.timeUpdates.size() > before);
        long[] update = listener.timeUpdates.get(listener.timeUpdates.size() - 1);
        assertEquals(3000, update[0]);
        assertEquals(60000, update[1]);
        assertEquals(60000, update[2]);

        player.pause();
        assertFalse(player.isPlaying());

        player.seekTo(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, player.getCurrentPosition2());
        update = listener.timeUpdates.get(listener.timeUpdates.size() - 1);
        assertEquals(20000, update[0]);
        assertFalse(player.isPlaying());

        player.release();
        assertTrue(player.isIdle());
    }
}

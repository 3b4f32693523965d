/*
 * Plays a short sound from a raw resource and can vibrate, each time it is asked. Every
 * createBeepPlayer call builds a new media player, prepares and starts it synchronously, and
 * leaves its release to the completion or error listener, so no player is kept between calls.
 * playBeepAndVibrate reads the two switch fields on every call.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public final class BeepManager {

    public static final String TAG = "e";

    public final Context context;
    public boolean beepEnabled = true;
    public boolean vibrateEnabled = false;

    public BeepManager(Activity activity) {
        // Points the hardware volume keys for this activity at a fixed stream. Only the
        // application context is kept, so the manager holds no reference to the activity.
        activity.setVolumeControlStream(3);
        this.context = activity.getApplicationContext();
    }

    /**
     * Completion listener: stop, reset and release free the one-shot player.
     */
    public static void releasePlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not follow it with a
     * completion callback that would release the player a second time.
     */
    public static boolean onPlayerError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.w(TAG, "Failed to beep " + what + ", " + extra);
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        return true;
    }

    public MediaPlayer createBeepPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(2).build());
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        mediaPlayer.setOnCompletionListener(BeepManager::releasePlayer);
        mediaPlayer.setOnErrorListener(BeepManager::onPlayerError);
        try {
            AssetFileDescriptor openRawResourceFd = context.getResources().openRawResourceFd(RawIds.beepSound);
            try {
                mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            } finally {
                // MediaPlayer allows the descriptor to be closed once setDataSource has returned.
                openRawResourceFd.close();
            }
            mediaPlayer.setVolume(0.1f, 0.1f);
            mediaPlayer.prepare();
            mediaPlayer.start();
            return mediaPlayer;
        } catch (IOException e) {
            Log.w(TAG, e);
            mediaPlayer.reset();
            mediaPlayer.release();
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void playBeepAndVibrate() {
        if (beepEnabled) {
            createBeepPlayer();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Vibrates for 200 milliseconds; with no vibrator service the vibration is
                // skipped.
                vibrator.vibrate(200L);
            }
        }
    }

    public void setBeepEnabled(boolean beepEnabled) {
        this.beepEnabled = beepEnabled;
    }
}

// Stand-in for tv.ijk.media.player.AndroidMediaPlayer of the vendor ijkplayer build (not served by
// any registry): an IMediaPlayer that hands the work on to android.media.MediaPlayer.
package tv.ijk.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Wraps one android.media.MediaPlayer and forwards its callbacks to the listeners kept by
 * AbstractMediaPlayer. Unlike calling the platform player directly, start, stop, pause, seekTo and
 * setPlayRate are quietly skipped until the prepared callback has fired, and position and duration
 * read 0 until then.
 */
public class AndroidMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer internalPlayer;
    private String dataSource;
    private boolean localSource;
    private int bufferPercent;
    private boolean prepared;
    private boolean preparing;
    private boolean released;

    public AndroidMediaPlayer() {
        internalPlayer = new MediaPlayer();
        internalPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        internalPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparing = false;
                prepared = true;
                onInternalPrepared();
            }
        });
        internalPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyOnCompletion();
            }
        });
        internalPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                notifyOnBufferingUpdate(percent);
            }
        });
        internalPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifyOnSeekComplete();
            }
        });
        internalPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The platform listener gives no sample aspect ratio, so 1:1 is reported every
                // time.
                notifyOnVideoSizeChanged(width, height, 1, 1);
            }
        });
        internalPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                preparing = false;
                return notifyOnError(what, extra);
            }
        });
        internalPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyOnInfo(what, extra);
            }
        });
    }

    /** Called once the platform player has prepared the source. */
    protected void onInternalPrepared() {
        notifyOnPrepared();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        internalPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        internalPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        resetForNewSource();
        internalPlayer.setDataSource(context, uri, headers);
        rememberSource(uri.toString(), uri.getScheme());
    }

    @Override
    public void setDataSource(String path) throws IOException {
        resetForNewSource();
        internalPlayer.setDataSource(path);
        rememberSource(path, Uri.parse(path).getScheme());
    }

    /** The platform player takes a new source only after reset(). */
    private void resetForNewSource() {
        if (dataSource != null) {
            internalPlayer.reset();
            prepared = false;
            preparing = false;
            bufferPercent = 0;
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    private void rememberSource(String source, String scheme) {
        dataSource = source;
        localSource = TextUtils.isEmpty(scheme) || "file".equals(scheme) || "content".equals(scheme)
                || "android.resource".equals(scheme);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        preparing = true;
        internalPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        // Before preparation ends there is nothing to start; VideoPlayer starts on onPrepared.
        if (prepared) {
            internalPlayer.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (prepared) {
            internalPlayer.stop();
            prepared = false;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (prepared) {
            internalPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return internalPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (prepared) {
            internalPlayer.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        try {
            return internalPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        if (!prepared) {
            return 0;
        }
        try {
            return internalPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** A local source is whole; a stream is buffered as far as its last buffering percentage. */
    @Override
    public long getPlayableDuration() {
        long duration = getDuration();
        return localSource ? duration : duration * bufferPercent / 100;
    }

    @Override
    public long getNativeMediaPlayer() {
        // Not a native handle: a Java identity hash of the platform player with bit 0 set, so it
        // is nonzero until release and 0 after.
        return released ? 0 : (System.identityHashCode(internalPlayer) | 1L);
    }

    @Override
    public void release() {
        released = true;
        prepared = false;
        internalPlayer.release();
        resetListeners();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        internalPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        internalPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setPlayRate(float rate) {
        // Before preparation, or below Android M, where PlaybackParams does not exist, the rate is
        // dropped rather than applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prepared) {
            PlaybackParams params = internalPlayer.getPlaybackParams();
            internalPlayer.setPlaybackParams((params == null ? new PlaybackParams() : params).setSpeed(rate));
        }
    }

    /** Prepares the stream again unless it is prepared or being prepared. */
    @Override
    public void openStream() {
        if (!prepared && !preparing && dataSource != null) {
            prepareAsync();
        }
    }

    @Override
    public void closeStream() {
        stop();
    }

    public MediaPlayer getInternalMediaPlayer() {
        return internalPlayer;
    }

    protected boolean isPreparedState() {
        return prepared;
    }
}

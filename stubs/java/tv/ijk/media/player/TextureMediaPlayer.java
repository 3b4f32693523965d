// Stand-in for tv.ijk.media.player.TextureMediaPlayer of the vendor ijkplayer build (not served by
// any registry): wraps another IMediaPlayer and hands every call on to it; listeners see the
// wrapper as the player.
package tv.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Passes each call straight to the wrapped player and rewraps listeners so they receive this
 * wrapper. Unlike ijkplayer's TextureMediaPlayer, it keeps no SurfaceTexture of its own, so
 * setDisplay and setSurface go straight to the wrapped player.
 */
public class TextureMediaPlayer implements IMediaPlayer {
    private final IMediaPlayer backEndMediaPlayer;

    public TextureMediaPlayer(IMediaPlayer backEndMediaPlayer) {
        this.backEndMediaPlayer = backEndMediaPlayer;
    }

    public IMediaPlayer getInternalMediaPlayer() {
        return backEndMediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        backEndMediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        backEndMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        backEndMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        backEndMediaPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        backEndMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        backEndMediaPlayer.start();
    }

    @Override
    public void stop() {
        backEndMediaPlayer.stop();
    }

    @Override
    public void pause() {
        backEndMediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return backEndMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        backEndMediaPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return backEndMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return backEndMediaPlayer.getDuration();
    }

    @Override
    public long getPlayableDuration() {
        return backEndMediaPlayer.getPlayableDuration();
    }

    @Override
    public long getNativeMediaPlayer() {
        return backEndMediaPlayer.getNativeMediaPlayer();
    }

    @Override
    public void release() {
        backEndMediaPlayer.release();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        backEndMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        backEndMediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setPlayRate(float rate) {
        backEndMediaPlayer.setPlayRate(rate);
    }

    @Override
    public void openStream() {
        backEndMediaPlayer.openStream();
    }

    @Override
    public void closeStream() {
        backEndMediaPlayer.closeStream();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        backEndMediaPlayer.setOnPreparedListener(listener == null ? null : new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                listener.onPrepared(TextureMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        backEndMediaPlayer.setOnCompletionListener(listener == null ? null : new OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                listener.onCompletion(TextureMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        backEndMediaPlayer.setOnBufferingUpdateListener(listener == null ? null : new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                listener.onBufferingUpdate(TextureMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        backEndMediaPlayer.setOnSeekCompleteListener(listener == null ? null : new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                listener.onSeekComplete(TextureMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        backEndMediaPlayer.setOnVideoSizeChangedListener(listener == null ? null : new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                listener.onVideoSizeChanged(TextureMediaPlayer.this, width, height, sarNum, sarDen);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        backEndMediaPlayer.setOnErrorListener(listener == null ? null : new OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return listener.onError(TextureMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        backEndMediaPlayer.setOnInfoListener(listener == null ? null : new OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return listener.onInfo(TextureMediaPlayer.this, what, extra);
            }
        });
    }
}

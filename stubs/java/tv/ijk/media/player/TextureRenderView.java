// Stand-in for tv.ijk.media.player.TextureRenderView of the vendor ijkplayer build (not served by
// any registry): a TextureView whose surface texture is handed to the player with setSurface.
// getBitmap() is TextureView's.
package tv.ijk.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the TextureView's current SurfaceTexture and size from its listener and passes each event
 * to every registered render callback. bindToMediaPlayer wraps the current texture in a new
 * Surface for the player, or passes null when there is no texture. A callback added while a
 * texture exists gets only onSurfaceCreated. Rotation goes both to MeasureHelper and to the view
 * itself through setRotation. onSurfaceTextureDestroyed returns true, so the TextureView releases
 * the texture itself.
 */
public class TextureRenderView extends TextureView implements IRenderView {
    private final MeasureHelper measureHelper = new MeasureHelper();
    private final CopyOnWriteArrayList<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder();
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;

    private final class InternalSurfaceHolder implements ISurfaceHolder {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setSurface(surfaceTexture == null ? null : new Surface(surfaceTexture));
            }
        }

        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }
    }

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceTexture = surface;
                surfaceWidth = width;
                surfaceHeight = height;
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceCreated(surfaceHolder, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                surfaceTexture = surface;
                surfaceWidth = width;
                surfaceHeight = height;
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceChanged(surfaceHolder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceDestroyed(surfaceHolder);
                }
                surfaceTexture = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    /** A callback added after the surface exists hears about it at once. */
    @Override
    public void addRenderCallback(IRenderCallback callback) {
        callbacks.addIfAbsent(callback);
        if (surfaceTexture != null) {
            callback.onSurfaceCreated(surfaceHolder, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }
}

// Stand-in for tv.ijk.media.player.SurfaceRenderView of the vendor ijkplayer build (not served by
// any registry): a SurfaceView whose surface is handed to the player with setDisplay.
package tv.ijk.media.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the SurfaceView holder's create, change and destroy events to every registered render
 * callback, along with an inner holder whose bindToMediaPlayer gives a non-null player this view's
 * SurfaceHolder through setDisplay. The last format and size reported by surfaceChanged are kept,
 * so a callback added while the surface exists gets onSurfaceCreated and onSurfaceChanged at once.
 * Measuring is left to MeasureHelper in onMeasure. A positive video size also fixes the holder's
 * buffer size before layout is requested.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private final MeasureHelper measureHelper = new MeasureHelper();
    private final CopyOnWriteArrayList<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder();
    private boolean surfaceCreated;
    private int surfaceFormat;
    private int surfaceWidth;
    private int surfaceHeight;

    private final class InternalSurfaceHolder implements ISurfaceHolder {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setDisplay(getHolder());
            }
        }

        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    }

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceCreated = true;
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceCreated(surfaceHolder, 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceFormat = format;
                surfaceWidth = width;
                surfaceHeight = height;
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceChanged(surfaceHolder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceCreated = false;
                for (IRenderCallback callback : callbacks) {
                    callback.onSurfaceDestroyed(surfaceHolder);
                }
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
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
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
        if (surfaceCreated) {
            callback.onSurfaceCreated(surfaceHolder, surfaceWidth, surfaceHeight);
            callback.onSurfaceChanged(surfaceHolder, surfaceFormat, surfaceWidth, surfaceHeight);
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

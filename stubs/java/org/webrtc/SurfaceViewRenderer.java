// Stand-in for org.webrtc.SurfaceViewRenderer of the vendor WebRTC build (not served by any
// registry). A SurfaceView that takes frames as a VideoSink; with no pixel data it draws nothing,
// but it reports first frame and size changes to its RendererEvents and hands frame listeners a
// picture of the frame's size.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes frames as a video sink but draws nothing. Under one lock it tracks the first frame, the
 * size and the rotation, and takes the pending frame listeners. It calls the events and listeners
 * only after releasing the lock.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    /** Vendor: told when the render surface fails at run time. */
    public interface SurfaceRuntimeErrorListener {
        void onSurfaceRuntimeError();
    }

    private static class FrameListenerAndScale {
        final EglRenderer.FrameListener listener;
        final float scale;

        FrameListenerAndScale(EglRenderer.FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    private final Object lock = new Object();
    private final List<FrameListenerAndScale> frameListeners = new ArrayList<>();
    private EglBase.Context sharedContext;
    private RendererCommon.RendererEvents rendererEvents;
    private SurfaceRuntimeErrorListener runtimeErrorListener;
    private EglBase.ScaleType scaleType = EglBase.ScaleType.SCALE_ASPECT_BALANCED;
    private boolean hardwareScaler;
    private boolean hardwareDecoder;
    private boolean initialized;
    private boolean paused;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        synchronized (lock) {
            if (initialized) {
                throw new IllegalStateException("SurfaceViewRenderer already initialized");
            }
            this.sharedContext = sharedContext;
            this.rendererEvents = rendererEvents;
            initialized = true;
            firstFrameRendered = false;
            frameWidth = 0;
            frameHeight = 0;
        }
    }

    public void release() {
        synchronized (lock) {
            initialized = false;
            rendererEvents = null;
            frameListeners.clear();
        }
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    /** Vendor: asks for hardware decoding of the stream shown here. */
    public void setHardwareDecoder(boolean enabled) {
        hardwareDecoder = enabled;
    }

    /** Vendor. */
    public void setScalingType(EglBase.ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    /** Vendor. */
    public void setSurfaceRuntimeErrorListener(SurfaceRuntimeErrorListener listener) {
        runtimeErrorListener = listener;
    }

    /** The listener gets the next rendered frame once. */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (lock) {
            frameListeners.add(new FrameListenerAndScale(listener, scale));
        }
    }

    public void pauseVideo() {
        synchronized (lock) {
            paused = true;
        }
    }

    /** Vendor: resumes rendering after pauseVideo(). */
    public void playVideo() {
        synchronized (lock) {
            paused = false;
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean first = false;
        boolean resized = false;
        List<FrameListenerAndScale> listeners;
        synchronized (lock) {
            if (!initialized || paused) {
                return;
            }
            events = rendererEvents;
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                first = true;
            }
            if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight
                    || frame.getRotation() != frameRotation) {
                frameWidth = frame.getRotatedWidth();
                frameHeight = frame.getRotatedHeight();
                frameRotation = frame.getRotation();
                resized = true;
            }
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        if (events != null) {
            if (first) {
                events.onFirstFrameRendered();
            }
            if (resized) {
                events.onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), frame.getRotation());
            }
        }
        for (FrameListenerAndScale item : listeners) {
            int w = Math.max(1, (int) (frame.getRotatedWidth() * item.scale));
            int h = Math.max(1, (int) (frame.getRotatedHeight() * item.scale));
            // WebRTC hands each listener a copy of the rendered picture, but this stub gives a
            // blank bitmap of the scaled size, at least 1×1. For example, 640×480 at scale 0.5
            // gives 320×240.
            item.listener.onFrame(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }
    }
}

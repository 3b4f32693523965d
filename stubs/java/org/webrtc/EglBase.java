// Stand-in for org.webrtc.EglBase of the vendor WebRTC build (not served by any registry).
// The stand-in renders nothing, so it makes no EGL display; the context only ties renderers,
// codec factories and texture helpers to the base they were made from.
package org.webrtc;

public class EglBase {
    /** Vendor: how a renderer fits the frame into its view. */
    public enum ScaleType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }

    public interface Context {
        long getNativeEglContext();
    }

    private final Context context;
    private volatile boolean released;

    private EglBase(final long handle) {
        context = new Context() {
            @Override
            public long getNativeEglContext() {
                return released ? 0 : handle;
            }
        };
    }

    private static long nextHandle = 1;

    public static synchronized EglBase create() {
        return new EglBase(nextHandle++);
    }

    public Context getEglBaseContext() {
        if (released) {
            throw new IllegalStateException("EglBase has been released");
        }
        return context;
    }

    public void release() {
        released = true;
    }
}

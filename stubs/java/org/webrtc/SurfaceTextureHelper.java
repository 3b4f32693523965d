// Stand-in for org.webrtc.SurfaceTextureHelper of the vendor WebRTC build (not served by any
// registry). It owns the capture thread; no texture is made.
package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {
    private final HandlerThread thread;
    private final Handler handler;
    private final EglBase.Context sharedContext;
    private volatile boolean listening = true;

    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        this.sharedContext = sharedContext;
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public Handler getHandler() {
        return handler;
    }

    public void stopListening() {
        listening = false;
    }

    boolean isListening() {
        return listening;
    }

    public void dispose() {
        listening = false;
        thread.quitSafely();
    }
}

// Stand-in for org.webrtc.CameraCapturer (Camera1Capturer/Camera2Capturer) of the vendor WebRTC
// build (not served by any registry). It opens no camera and captures no frames (no media); it
// keeps the capture state and reports it to the observer and the events handler.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

class CameraCapturer implements CameraVideoCapturer {
    private final String cameraName;
    private final CameraEventsHandler eventsHandler;
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver capturerObserver;
    private boolean capturing;
    private boolean screenshot;
    private int width;
    private int height;

    CameraCapturer(String cameraName, CameraEventsHandler eventsHandler) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.capturerObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) {
            throw new IllegalStateException("CameraCapturer must be initialized before calling startCapture.");
        }
        this.width = width;
        this.height = height;
        if (capturing) {
            return;
        }
        capturing = true;
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraName);
        }
        // The start is reported at once, on the caller's thread, and always as a success. WebRTC's
        // capturer reports it from its camera thread after the camera has opened, and reports
        // false when opening fails.
        capturerObserver.onCapturerStarted(true);
    }

    @Override
    public synchronized void stopCapture() throws InterruptedException {
        if (!capturing) {
            return;
        }
        capturing = false;
        capturerObserver.onCapturerStopped();
        if (eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void setScreenshotFlag(boolean screenshot) {
        this.screenshot = screenshot;
    }

    /** With no camera image, the picture is a black frame of the capture size. */
    @Override
    public synchronized void snapshot() {
        if (eventsHandler == null) {
            return;
        }
        if (!capturing) {
            eventsHandler.onCameraError("snapshot: camera " + cameraName + " is not capturing");
            return;
        }
        final Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Handler handler = surfaceTextureHelper != null ? surfaceTextureHelper.getHandler() : null;
        if (handler == null) {
            eventsHandler.onImage(picture);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onImage(picture);
            }
        });
    }
}

// Stand-in for org.webrtc.CameraVideoCapturer of the vendor WebRTC build (not served by any registry).
package org.webrtc;

import android.graphics.Bitmap;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();

        /** Vendor: the picture taken by snapshot(). */
        void onImage(Bitmap bitmap);
    }

    /** Vendor: marks the capturer as opened for a snapshot rather than for publishing. */
    void setScreenshotFlag(boolean screenshot);

    /** Vendor: takes one picture and hands it to CameraEventsHandler.onImage. */
    void snapshot();
}

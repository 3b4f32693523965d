// Stand-in for org.webrtc.CapturerObserver of the vendor WebRTC build (not served by any registry).
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}

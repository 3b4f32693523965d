// Stand-in for org.webrtc.VideoSink of the vendor WebRTC build (not served by any registry).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}

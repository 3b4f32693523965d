// Stand-in for org.webrtc.VideoEncoderFactory of the vendor WebRTC build (not served by any registry).
package org.webrtc;

public interface VideoEncoderFactory {
    /** Vendor: turns local video encoding on or off. */
    void enableEncode(boolean enable);
}

// Stand-in for org.webrtc.VideoDecoderFactory of the vendor WebRTC build (not served by any registry).
package org.webrtc;

public interface VideoDecoderFactory {
}

// Stand-in for org.webrtc.RTCMediaStats, a class of the vendor WebRTC build (not served by any
// registry): bit rates (bps) and frame rate of a connection.
package org.webrtc;

public class RTCMediaStats {
    public int audio_bitrate;
    public int video_bitrate;
    public int video_framerate;
}

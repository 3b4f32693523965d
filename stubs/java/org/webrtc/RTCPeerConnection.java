// Stand-in for org.webrtc.RTCPeerConnection, a class of the vendor WebRTC build (not served by any
// registry): one connection of the room with what RtcFactory keeps beside it.
package org.webrtc;

public class RTCPeerConnection {
    public enum ClientType {
        CLIENT_TEACHER,
        CLIENT_STUDENT
    }

    public PeerConnection connection;
    public String handleID;
    public String streamID;
    public VideoTrack videoTrack;
    public SurfaceViewRenderer videoView;
    public AudioTrack audioTrack;
    public ClientType clientType;
    public RTCMediaStatsCallback mediaStatsCallback;
}

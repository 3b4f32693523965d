// Stand-in for org.webrtc.DataChannel of the vendor WebRTC build (not served by any registry).
// This stand-in opens no data channels; the type exists for PeerConnection.Observer.onDataChannel.
package org.webrtc;

public class DataChannel {
    private final String label;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}

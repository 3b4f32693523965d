// Stand-in for org.webrtc.RtpTransceiver of the vendor WebRTC build (not served by any registry).
package org.webrtc;

public class RtpTransceiver {
    private final String mid;
    private final RtpReceiver receiver;

    RtpTransceiver(String mid, RtpReceiver receiver) {
        this.mid = mid;
        this.receiver = receiver;
    }

    public String getMid() {
        return mid;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}

// Stand-in for org.webrtc.SdpObserver of the vendor WebRTC build (not served by any registry).
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}

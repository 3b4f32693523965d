// Stand-in for org.webrtc.AudioSource of the vendor WebRTC build (not served by any registry).
package org.webrtc;

public class AudioSource {
    private final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    MediaConstraints constraints() {
        return constraints;
    }
}

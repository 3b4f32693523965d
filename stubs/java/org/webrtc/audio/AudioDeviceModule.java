// Stand-in for org.webrtc.audio.AudioDeviceModule of the vendor WebRTC build (not served by any registry).
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);

    /** Vendor: opens the microphone once the record permission is granted. */
    void openRecord();
}

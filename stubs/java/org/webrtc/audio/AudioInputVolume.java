// Stand-in for org.webrtc.audio.AudioInputVolume, a class of the vendor WebRTC build (not served by
// any registry): the level of the local microphone input, 0 loudest and -100 silence (callers show
// 100 - |level|). The stand-in records no audio, so the level is that of silence, or of an input
// that is not open or muted.
package org.webrtc.audio;

public class AudioInputVolume {
    static final double SILENCE = -100;

    public static double getVolume() {
        return JavaAudioDeviceModule.currentInputLevel();
    }
}

// Stand-in for org.webrtc.AudioTrack of the vendor WebRTC build (not served by any registry).
// No audio flows through the stand-in, so the remote level is that of silence.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    /** Level of a silent track on the vendor scale (0 loudest, -100 silence); 100 - |level| is the volume. */
    static final int SILENCE_LEVEL = -100;

    private double volume = 1.0;
    private boolean playing;

    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }

    public void setVolume(double volume) {
        checkNotDisposed();
        if (volume < 0 || volume > 10) {
            throw new IllegalArgumentException("volume out of range: " + volume);
        }
        this.volume = volume;
    }

    double volume() {
        return volume;
    }

    /** Vendor: routes the track to the audio output. */
    public void addSink() {
        checkNotDisposed();
        playing = true;
    }

    boolean isPlaying() {
        return playing;
    }

    /** Vendor: level of the received audio; the stand-in receives none. */
    public int getRemoteVolumeValue() {
        return SILENCE_LEVEL;
    }
}

// Stand-in for org.webrtc.audio.JavaAudioDeviceModule of the vendor WebRTC build (not served by any
// registry). It plays and records nothing (no media); it keeps the mute and record state and
// reports a record that cannot open (no RECORD_AUDIO permission) to the error callback.
package org.webrtc.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds only flags: unlike WebRTC's module, which captures and plays sound through Android's
 * AudioRecord and AudioTrack, this one opens no audio device, so the mute setters and openRecord
 * change state alone and no recorded samples or track errors ever reach a callback.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {

    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH
    }

    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(byte[] samples);
    }

    /**
     * The samples callback, the hardware echo-canceller and noise-suppressor flags and the track
     * error callback are kept here but never read by the module, whereas WebRTC applies them to
     * its audio record and track.
     */
    public static class Builder {
        private final Context context;
        private SamplesReadyCallback samplesReadyCallback;
        private boolean useHardwareAcousticEchoCanceler = true;
        private boolean useHardwareNoiseSuppressor = true;
        private AudioRecordErrorCallback audioRecordErrorCallback;
        private AudioTrackErrorCallback audioTrackErrorCallback;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            samplesReadyCallback = callback;
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            audioRecordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            audioTrackErrorCallback = callback;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /** The module whose microphone is open, if any; its level is what AudioInputVolume reads. */
    private static volatile JavaAudioDeviceModule recording;

    private final Context context;
    private final AudioRecordErrorCallback audioRecordErrorCallback;
    private volatile boolean microphoneMute;
    private volatile boolean speakerMute;
    private volatile boolean recordOpen;
    private volatile boolean released;

    private JavaAudioDeviceModule(Builder builder) {
        context = builder.context;
        audioRecordErrorCallback = builder.audioRecordErrorCallback;
    }

    @Override
    public void release() {
        released = true;
        recordOpen = false;
        if (recording == this) {
            recording = null;
        }
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    @Override
    public void openRecord() {
        if (released) {
            return;
        }
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (audioRecordErrorCallback != null) {
                audioRecordErrorCallback.onWebRtcAudioRecordInitError("RECORD_AUDIO permission is missing");
            }
            return;
        }
        recordOpen = true;
        recording = this;
    }

    boolean isSpeakerMute() {
        return speakerMute;
    }

    /** No samples are recorded, so an open, unmuted microphone hears silence too. */
    static double currentInputLevel() {
        return AudioInputVolume.SILENCE;
    }
}

// Stand-in for org.webrtc.DefaultVideoEncoderFactory of the vendor WebRTC build (not served by any
// registry). It encodes nothing; it keeps the settings the offer's video codecs come from.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final EglBase.Context eglContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;
    private final boolean hardwareEncode;
    private volatile boolean encodeEnabled = true;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile, boolean hardwareEncode) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
        this.hardwareEncode = hardwareEncode;
    }

    @Override
    public void enableEncode(boolean enable) {
        encodeEnabled = enable;
    }

    boolean isEncodeEnabled() {
        return encodeEnabled;
    }

    /** H264 profile-level-id the offer advertises: constrained high or constrained baseline. */
    String h264ProfileLevelId() {
        return enableH264HighProfile ? "640c1f" : "42e01f";
    }
}

// Stand-in for org.webrtc.DefaultVideoDecoderFactory of the vendor WebRTC build (not served by any
// registry). It decodes nothing.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    private final EglBase.Context eglContext;
    private final boolean hardwareDecode;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext, boolean hardwareDecode) {
        this.eglContext = eglContext;
        this.hardwareDecode = hardwareDecode;
    }
}

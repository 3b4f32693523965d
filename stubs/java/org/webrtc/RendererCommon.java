// Stand-in for org.webrtc.RendererCommon of the vendor WebRTC build (not served by any registry).
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}

// Stand-in for org.webrtc.EglRenderer of the vendor WebRTC build (not served by any registry).
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}

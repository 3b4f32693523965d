package com.pelvavex.live.util;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Video sink handed to the RTC engine once; the renderer it forwards frames to can be swapped (or
 * cleared) later, e.g. when the call view is rebuilt. Frames arriving with no target are dropped.
 */
public class ZGLCallProxyVideoSink implements VideoSink {

    private VideoSink mTarget;

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (mTarget == null) {
            return;
        }
        mTarget.onFrame(frame);
    }

    public synchronized void setTarget(VideoSink target) {
        this.mTarget = target;
    }
}

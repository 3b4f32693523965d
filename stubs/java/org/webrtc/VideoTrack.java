// Stand-in for org.webrtc.VideoTrack of the vendor WebRTC build (not served by any registry).
// Frames that reach the track (from its VideoSource) go to every sink while the track is enabled.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private long framesDelivered;

    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        checkNotDisposed();
        sinks.addIfAbsent(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void dispose() {
        sinks.clear();
        super.dispose();
    }

    void deliverFrame(VideoFrame frame) {
        if (isDisposed() || !enabled()) {
            return;
        }
        framesDelivered++;
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }

    long framesDelivered() {
        return framesDelivered;
    }
}

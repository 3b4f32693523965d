// Stand-in for org.webrtc.RTCMediaStatsCallback, a class of the vendor WebRTC build (not served by
// any registry): receives the stats PeerConnection.getStats computes.
package org.webrtc;

public class RTCMediaStatsCallback {
    public interface MediaStatsCallbackListener {
        void onMediaStatsCallback(RTCMediaStats stats);
    }

    private MediaStatsCallbackListener listener;

    public void setListener(MediaStatsCallbackListener listener) {
        this.listener = listener;
    }

    void deliver(RTCMediaStats stats) {
        MediaStatsCallbackListener l = listener;
        if (l != null) {
            l.onMediaStatsCallback(stats);
        }
    }
}

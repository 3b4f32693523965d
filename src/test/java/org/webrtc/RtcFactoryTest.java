/*
 * Runs a publisher's signalling through RtcFactory under Robolectric. Setting publisher "1001"
 * must produce an offer; then an answer in JSON and one loopback host candidate are fed in, and
 * the connection must report its ICE state. The listener writes each event into a shared list as a
 * string and then releases a latch. The test thread waits on these latches for up to 5 s, so it
 * can read events that arrive on other threads.
 */
package org.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RtcFactoryTest {

    /**
     * RtcFactory's part of the publisher's signalling: its offer goes out under the publisher's
     * handle and stream, the answer's "path" names its type, the candidate is matched to the
     * handle, and the connection's ICE state comes back under the same handle and stream.
     */
    @Test
    public void publisherSignallingRunsUnderItsHandle() throws Exception {
        // Copy-on-write, since listener callbacks can add entries while the test thread reads
        // them.
        final List<String> heard = new CopyOnWriteArrayList<>();
        final CountDownLatch offered = new CountDownLatch(1);
        final CountDownLatch checking = new CountDownLatch(1);

        RtcFactory factory = new RtcFactory(RuntimeEnvironment.getApplication(), RtcFactory.CLASS_SMALL);
        factory.setListener(new RtcFactory.WebRTCCallbacksListener() {
            @Override public void onCreateCandidate(String handleID, String streamID, IceCandidate candidate) { }
            @Override public void onCreateSdp(String handleID, String streamID, SessionDescription sdp) {
                // An offer for handle 1001 on the camera stream is recorded as "1001 camera
                // offer".
                heard.add(handleID + " " + streamID + " " + sdp.type.canonicalForm());
                offered.countDown();
            }
            @Override public void onCreateSubscriber(String handleID, String streamID) { }
            @Override public void onCreateView(SurfaceViewRenderer view, String handleID, String streamID,
                                               RTCPeerConnection.ClientType clientType) { }
            @Override public void onIceState(PeerConnection.IceConnectionState state, String handleID, String streamID,
                                             RTCPeerConnection.ClientType clientType) {
                // Recorded as handle, stream, client type and state, for example "1001 camera
                // CLIENT_STUDENT CHECKING".
                heard.add(handleID + " " + streamID + " " + clientType + " " + state);
                checking.countDown();
            }
            @Override public void onLogOut(int level, String tag, String info) { }
            @Override public void onReceiveMediaStats(RTCMediaStats stats) { }
            @Override public void onRuntimeError() { }
            @Override public void onSendMediaStats(RTCMediaStats stats) { }
            @Override public void onSnapshot(Bitmap bitmap) { }
            @Override public void onStreamVolume(String handleID, RTCPeerConnection.ClientType clientType, int volume) { }
        });

        factory.setPublisher("1001");
        assertTrue(offered.await(5, TimeUnit.SECONDS));

        // The server's answer, as the signalling channel hands it on ("path" carries the type).
        String answer = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 RTP/AVPF 111\r\na=mid:0\r\na=recvonly\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 RTP/AVPF 96\r\na=mid:1\r\na=recvonly\r\na=rtpmap:96 VP8/90000\r\n";
        // The JSON gives the SDP type under "path" and the SDP text under "sdp". The SDP answers
        // with receive-only audio (mid 0, Opus) and video (mid 1, VP8).
        factory.setPublisherRemoteJsep("1001", new JSONObject().put("path", "answer").put("sdp", answer));
        factory.addIceCandidate("1001", RtcFactory.StreamID_Camera, "0", 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host");

        assertTrue(checking.await(5, TimeUnit.SECONDS));
        assertEquals("1001 camera offer", heard.get(0));
        // The offer is added before its latch opens, so it is entry 0, and the first ICE state,
        // CHECKING, is entry 1.
        assertEquals("1001 camera CLIENT_STUDENT CHECKING", heard.get(1));
        factory.release();
    }
}

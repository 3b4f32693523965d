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

    @Test
    public void publisherOffersThenTakesTheAnswerAndACandidate() throws Exception {
        final List<SessionDescription> sdps = new CopyOnWriteArrayList<>();
        final List<IceCandidate> candidates = new CopyOnWriteArrayList<>();
        final List<PeerConnection.IceConnectionState> iceStates = new CopyOnWriteArrayList<>();
        final CountDownLatch offered = new CountDownLatch(1);
        final CountDownLatch checked = new CountDownLatch(1);

        RtcFactory factory = new RtcFactory(RuntimeEnvironment.getApplication(), RtcFactory.CLASS_SMALL);
        factory.setListener(new RtcFactory.WebRTCCallbacksListener() {
            @Override public void onCreateCandidate(String handleID, String streamID, IceCandidate candidate) {
                candidates.add(candidate);
            }
            @Override public void onCreateSdp(String handleID, String streamID, SessionDescription sdp) {
                sdps.add(sdp);
                offered.countDown();
            }
            @Override public void onCreateSubscriber(String handleID, String streamID) { }
            @Override public void onCreateView(SurfaceViewRenderer view, String handleID, String streamID,
                                               RTCPeerConnection.ClientType clientType) { }
            @Override public void onIceState(PeerConnection.IceConnectionState state, String handleID, String streamID,
                                             RTCPeerConnection.ClientType clientType) {
                iceStates.add(state);
                if (state != PeerConnection.IceConnectionState.CHECKING) {
                    checked.countDown();
                }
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
        SessionDescription offer = sdps.get(0);
        assertEquals(SessionDescription.Type.OFFER, offer.type);
        assertTrue(offer.description.contains("m=audio"));
        assertTrue(offer.description.contains("m=video"));

        // The server's answer, as the signalling channel hands it on ("path" carries the type).
        String answer = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 RTP/AVPF 111\r\na=mid:0\r\na=recvonly\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 RTP/AVPF 96\r\na=mid:1\r\na=recvonly\r\na=rtpmap:96 VP8/90000\r\n";
        factory.setPublisherRemoteJsep("1001", new JSONObject().put("path", "answer").put("sdp", answer));
        factory.addIceCandidate("1001", RtcFactory.StreamID_Camera, "0", 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host");

        assertTrue(checked.await(5, TimeUnit.SECONDS));
        assertEquals(PeerConnection.IceConnectionState.CHECKING, iceStates.get(0));
        // With a local candidate the checks pass; a machine with no usable interface has none.
        assertEquals(candidates.isEmpty() ? PeerConnection.IceConnectionState.FAILED
                : PeerConnection.IceConnectionState.CONNECTED, iceStates.get(1));
        factory.release();
    }
}

/*
 * Wraps the WebRTC Android library to run one publishing peer connection plus any number of
 * subscribing connections, each keyed by a handle ID. The constructor initialises WebRTC and
 * builds the shared factory. setPublisher then captures microphone and camera and creates an
 * offer, and setPublisherRemoteJsep applies the server's reply. setSubscriberHandleRemotePublisher
 * creates a subscriber connection, which setSubscriberHandleRemoteJsep later feeds a remote offer
 * and answers. WebRtcObserver instances carry SDP and ICE events out to the
 * WebRTCCallbacksListener; each observer keeps the listener that was current when it was built.
 * Remote video sinks come from a pool handed in at construction; they are lent to a handle on its
 * first video track and returned by unpublisher, releaseRemoteView or close.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class ZGLCallRtcFactory {
    /**
     * Field-trial string passed once to PeerConnectionFactory.initialize in the constructor.
     */
    private static final String VIDEO_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    private static final String TAG = "JanusPluginHandle";
    /**
     * Capture format requested from the camera in setPublisher: 1280 by 720 pixels at 30 frames
     * per second.
     */
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int HD_VIDEO_FPS = 30;
    /**
     * IDs given to the local video and audio tracks that setPublisher creates.
     */
    private final String VIDEO_TRACK_ID = "1929283";
    private final String AUDIO_TRACK_ID = "1928882";
    /**
     * Built once in createPeerConnectionFactoryInternal; every connection, source and track in
     * this class is created from it.
     */
    private PeerConnectionFactory sessionFactory;
    /**
     * Shared EGL context, used by the hardware codec factories and by the camera's
     * SurfaceTextureHelper.
     */
    private EglBase serverEglBase;
    private VideoSink localRender;
    /**
     * Publishing connection; null until setPublisher runs, and replaced by a new one on each call.
     */
    private PeerConnection localPeerConnection = null;

    /**
     * Subscriber connections by handle ID, filled by setSubscriberHandleRemotePublisher.
     */
    private HashMap<String, PeerConnection> remotePeerConnection = new HashMap<>();
    private SurfaceTextureHelper surfaceTextureHelper;
    /**
     * When false, setPublisher sends audio only; disableLocalVideo clears it and nothing here sets
     * it back to true.
     */
    private boolean bLocalVideo = true;
    /**
     * Free remote sinks, used as a stack: sinks are pushed when returned and popped when lent, so
     * the most recently returned sink is lent next.
     */
    private Deque<VideoSink> availableRemoteRenderers = new ArrayDeque<>();
    /**
     * Sinks currently lent, by handle ID, with at most one per handle.
     */
    private HashMap<String, VideoSink> remoteRenderers = new HashMap<>();
    private WebRTCCallbacksListener mRtcListener;
    private WebRtcObserver mPubListener;
    /**
     * One observer per subscriber handle; it serves that handle's connection, its remote
     * description and its answer.
     */
    private HashMap<String, WebRtcObserver> subscriberListeners = new HashMap<>();
    /**
     * Camera capturer opened by setPublisher; close stops it, disposes it and sets it to null.
     */
    private VideoCapturer videoCapturer;

    private Context appContext;

    /**
     * Order matters here: PeerConnectionFactory.initialize must run before the factory is built on
     * the last line. Sinks are pushed in list order, so with remoteRenders [A, B, C] the first
     * handle that receives video gets C, then B, then A.
     */
    public ZGLCallRtcFactory(Context context, EglBase serverEglBase, VideoSink localRender, List<VideoSink> remoteRenders) {
        super();
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                .setFieldTrials(VIDEO_HW_ENCODER_FIELDTRIAL)
                .setEnableInternalTracer(true)
                .createInitializationOptions());
        this.appContext = context;
        this.serverEglBase = serverEglBase;
        this.localRender = localRender;
        for (VideoSink videoSink : remoteRenders) {
            availableRemoteRenderers.push(videoSink);
        }
        createPeerConnectionFactoryInternal();
    }

    /**
     * Accepts null and skips connections already in the CLOSED signaling state, so a connection
     * closed by unpublisher is not closed again when close walks the map.
     */
    private void closePeerConnection(PeerConnection peerConnection) {
        if (peerConnection != null && peerConnection.signalingState() != PeerConnection.SignalingState.CLOSED) {
            peerConnection.close();
        }
    }

    /**
     * Makes two passes over the device list. The first front-facing camera whose capturer can be
     * created wins; failing that, the first other camera wins. Returns null when no device yields
     * a capturer, and setPublisher then sends audio only.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Log.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Log.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Builds a connection with a single STUN server and no TCP candidates. All media is bundled on
     * one transport with RTCP multiplexed, candidates are gathered continually, and it uses ECDSA
     * DTLS certificates and Unified Plan SDP. The observer passed in receives both connection
     * events and the SDP results, since WebRtcObserver implements both interfaces.
     */
    private PeerConnection createPeerConnection(WebRtcObserver observer) {
        List<PeerConnection.IceServer> ICEservers = new ArrayList<>();
        ICEservers.add(new PeerConnection.IceServer("stun:203.0.113.10:3478"));
        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(ICEservers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.enableDtlsSrtp = true;
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        PeerConnection peerConnection =
                sessionFactory.createPeerConnection(rtcConfig, observer);
        return peerConnection;
    }

    /**
     * 创建PeerConnectionFactory
     */
    private void createPeerConnectionFactoryInternal() {
        // Both codec factories share serverEglBase's context, so the EGL base must be valid before
        // the constructor calls this.
        final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        final AudioDeviceModule adm = createJavaAudioDevice();

        final VideoEncoderFactory encoderFactory;
        final VideoDecoderFactory decoderFactory;

        encoderFactory = new DefaultVideoEncoderFactory(
                serverEglBase.getEglBaseContext(), true, false, true);
        decoderFactory = new DefaultVideoDecoderFactory(serverEglBase.getEglBaseContext(), true);


        sessionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
        ZGLLogUtils.eas(TAG,"Peer connection factory created.");
        adm.release();
    }

    /**
     * Builds the publisher observer. When the offer is created, the observer reports its own
     * handle ID, which always matches the one bound here. The offer is then set as the local
     * description of localPeerConnection through a fresh observer for the same handle.
     * setPublisher builds this observer only while mPubListener is null, so the handle bound here
     * stays until close clears it.
     */
    private void createPubscriberListener(final String handleID) {
        mPubListener = new WebRtcObserver(mRtcListener, handleID);
        mPubListener.setListener(new RtcFactoryListener() {
            @Override
            public void onCreateSuccess(String sessionID, SessionDescription sdp) {
                if (handleID.equals(sessionID)){
                    WebRtcObserver observer = new WebRtcObserver(mRtcListener, handleID);
                    localPeerConnection.setLocalDescription(observer, sdp);
                }
            }

            @Override
            public void onStreamTrack(RtpReceiver receiver) {}
        });
    }

    /**
     * Each subscriber handle gets its own listener, bound to that handle's handleID.
     * onCreateSuccess therefore looks up that handle's connection.
     */
    private void createSubscriberListener(final String handleID) {
        final WebRtcObserver subListener = new WebRtcObserver(mRtcListener, handleID);
        subscriberListeners.put(handleID, subListener);
        subListener.setListener(new RtcFactoryListener() {
            @Override
            public void onCreateSuccess(String sessionID, SessionDescription sdp) {
                // The connection is looked up when the callback fires, because
                // setSubscriberHandleRemotePublisher creates it only after this listener exists.
                PeerConnection peerConnection = remotePeerConnection.get(handleID);
                if (peerConnection != null) {
                    peerConnection.setLocalDescription(subListener, sdp);
                }
            }

            @Override
            public void onStreamTrack(RtpReceiver receiver) {
                MediaStreamTrack track = receiver.track();
                if (track instanceof VideoTrack) {
                    final VideoTrack remoteVideoTrack = (VideoTrack) track;
                    if (!remoteRenderers.containsKey(handleID)) {
                        if (availableRemoteRenderers.isEmpty()) {
                            return;
                        }
                        VideoSink sink = availableRemoteRenderers.pop();
                        remoteRenderers.put(handleID, sink);
                        remoteVideoTrack.addSink(sink);
                    }
                }
            }
        });
    }

    /**
     * DTLS-SRTP key agreement is always added as an optional constraint. With useMedia true,
     * receiving audio and video is added as mandatory, and every call in this class passes true.
     */
    private MediaConstraints defaultMediaConstraints(boolean useMedia) {
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        if (useMedia) {
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        }
        return mediaConstraints;
    }

    /**
     * Tears down in this order: connections, then lent sinks back to the pool, then the camera and
     * its texture helper, then the listeners. Later calls to setPublisher or
     * setSubscriberHandleRemotePublisher therefore build fresh observers. The factory, the
     * connection map and the localPeerConnection reference are kept.
     */
    public void close() {
        closePeerConnection(localPeerConnection);
        for (String snid : remotePeerConnection.keySet()) {
            PeerConnection peerConnection = remotePeerConnection.get(snid);
            closePeerConnection(peerConnection);
        }
        releaseRemoteView();
        if (videoCapturer != null) {
            try {
                // stopCapture may be interrupted; the capturer is still disposed and cleared
                // afterwards.
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Log.d(TAG, "stopCapture interrupted");
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.stopListening();
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        mPubListener = null;
        subscriberListeners.clear();
    }

    /**
     * Builds the audio device with hardware echo cancellation and noise suppression turned off and
     * no sample callback. The recording and playback error callbacks only log.
     */
    public AudioDeviceModule createJavaAudioDevice() {
        final JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                ZGLLogUtils.eas(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                ZGLLogUtils.eas(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                ZGLLogUtils.eas(TAG, "onWebRtcAudioRecordError: " + errorMessage);
            }
        };
        final JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                ZGLLogUtils.eas(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                ZGLLogUtils.eas(TAG, "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                ZGLLogUtils.eas(TAG, "onWebRtcAudioTrackError: " + errorMessage);
            }
        };


        return JavaAudioDeviceModule.builder(appContext)
                .setSamplesReadyCallback(null)
                .setUseHardwareAcousticEchoCanceler(false)
                .setUseHardwareNoiseSuppressor(false)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
    }


    /**
     * Takes effect only on a later setPublisher call; a camera that is already capturing keeps
     * running.
     */
    public void disableLocalVideo() {
        bLocalVideo = false;
    }




    /**
     * Returns every lent sink to the pool and forgets which handle held it.
     */
    public void releaseRemoteView() {
        for (String id : remoteRenderers.keySet()) {
            VideoSink sink = remoteRenderers.get(id);
            availableRemoteRenderers.push(sink);
        }
        remoteRenderers.clear();
    }

    /**
     * Call this before creating connections, because each observer keeps the listener that was
     * current when it was built.
     */
    public void setListener(WebRTCCallbacksListener mRtcListener) {
        this.mRtcListener = mRtcListener;
    }

    /**
     * Steps run in this order: observer, connection, audio track, optional camera video track,
     * then createOffer. The offer comes back in WebRtcObserver.onCreateSuccess, which sets it
     * locally and hands it out through onCreateSdp.
     */
    public void setPublisher(String handleID) {

        if (mPubListener == null) {
            createPubscriberListener(handleID);
        }

        localPeerConnection = createPeerConnection(mPubListener);

        //We are going to send audio to the server
        MediaConstraints audioConstraints = new MediaConstraints();
        AudioSource audioSouce = sessionFactory.createAudioSource(audioConstraints);
        AudioTrack audioTrack = sessionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSouce);

        VideoTrack vt = null;
        if (bLocalVideo) {
            //If we desire to send video
            final CameraEnumerator enumerator;

            // Uses Camera2 when the device supports it; otherwise uses Camera1, which captures to
            // a texture.
            if (Camera2Enumerator.isSupported(appContext)) {
                enumerator = new Camera2Enumerator(appContext);
            } else {
                Log.d(TAG, "Creating capturer using camera1 API.");
                enumerator = new Camera1Enumerator(true);
            }

            videoCapturer = createCameraCapturer(enumerator);
            if (videoCapturer != null) {
                // Camera frames arrive on the helper's capture thread and EGL context. initialize
                // must run before startCapture, and the source's observer is what feeds frames
                // into the track.
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", serverEglBase.getEglBaseContext());
                final VideoSource videoSource = sessionFactory.createVideoSource(videoCapturer.isScreencast());
                videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                vt = sessionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
                vt.setEnabled(true);

                videoCapturer.startCapture(HD_VIDEO_WIDTH, HD_VIDEO_HEIGHT, HD_VIDEO_FPS);
                // Render video to the local video view
                if (localRender != null) {
                    vt.addSink(localRender);
                }
            }
        }
        //Add tracks to the peerConnection
        if (audioTrack != null) {
            localPeerConnection.addTrack(audioTrack);
        }
        if (vt != null) {
            localPeerConnection.addTrack(vt);
        }
        //create offer
        localPeerConnection.createOffer(mPubListener, defaultMediaConstraints(true));
    }

    /**
     * Applies the server's reply to the publishing connection, reading the SDP type from the
     * "path" key. setPublisher must have run first, since localPeerConnection is used without a
     * null check. A JSON error is only logged.
     */
    public void setPublisherRemoteJsep(String handleId, JSONObject jsep) {
        try {
            String sdp = jsep.getString("sdp");
            Log.d(TAG, sdp);
            SessionDescription.Type type =
                    SessionDescription.Type.fromCanonicalForm(jsep.getString("path"));
            SessionDescription desc = new SessionDescription(type, sdp);
            WebRtcObserver observer = new WebRtcObserver(mRtcListener, handleId);
            localPeerConnection.setRemoteDescription(observer, desc);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
    }



    /**
     * Ignores unknown handles. Sets the remote offer, then requests an answer through the same
     * observer. The answer comes back through that handle's listener, which sets it as the local
     * description, and through onCreateSdp.
     */
    public void setSubscriberHandleRemoteJsep(String handleID, JSONObject jsep) {
        PeerConnection peerConnection = remotePeerConnection.get(handleID);
        if (peerConnection != null) {
            try {
                String sdp = jsep.getString("sdp");
                Log.d(TAG, sdp);
                SessionDescription.Type type =
                        SessionDescription.Type.fromCanonicalForm(jsep.getString("path"));
                SessionDescription desc = new SessionDescription(type, sdp);
                peerConnection.setRemoteDescription(subscriberListeners.get(handleID), desc);
                peerConnection.createAnswer(subscriberListeners.get(handleID), defaultMediaConstraints(true));

            } catch (JSONException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Reuses the listener of a known handle but always creates a new connection and stores it
     * under that handle, then reports the handle through onCreateSubscriber.
     */
    public void setSubscriberHandleRemotePublisher(String handleID) {
        if (!subscriberListeners.containsKey(handleID)) {
            createSubscriberListener(handleID);
        }

        PeerConnection peerConnection = createPeerConnection(subscriberListeners.get(handleID));
        remotePeerConnection.put(handleID, peerConnection);

        if (mRtcListener != null) {
            mRtcListener.onCreateSubscriber(handleID);
        }

    }


    /**
     * Closes the handle's connection and returns its sink to the pool. The map entry and the
     * listener stay, so close will meet this connection again, and closePeerConnection skips it as
     * already closed.
     */
    public void unpublisher(String unpublished) {
        PeerConnection peerConnection = remotePeerConnection.get(unpublished);
        if (peerConnection != null) {
            closePeerConnection(peerConnection);
        }
        VideoSink sink = remoteRenderers.get(unpublished);
        if (sink != null) {
            availableRemoteRenderers.push(sink);
            remoteRenderers.remove(unpublished);
        }
    }

    /**
     * Outward events: ICE failure, and per handle the locally created SDP, each local ICE
     * candidate and each newly created subscriber.
     */
    public interface WebRTCCallbacksListener {

        void onIceConnectionFailed();

        void onCreateSdp(String uniquekey, SessionDescription sdp);

        void onCreateCandidate(String uniquekey, IceCandidate iceCandidate);

        void onCreateSubscriber(String uniquekey);
    }

    /**
     * Per-handle hooks set on a WebRtcObserver: one for created SDP and one for each received
     * track.
     */
    public interface RtcFactoryListener {
        void onCreateSuccess(String sessionID, SessionDescription sdp);

        void onStreamTrack(RtpReceiver receiver);
    }

    /**
     * Acts as both PeerConnection.Observer and SdpObserver for one handle, so every callback
     * carries the handle ID it was built with.
     */
    public class WebRtcObserver implements SdpObserver, PeerConnection.Observer {
        private final WebRTCCallbacksListener webRtcCallbacks;
        private final String handleID;
        private RtcFactoryListener mListener;

        public WebRtcObserver(WebRTCCallbacksListener webrtcCallbacks, String ID) {
            super();
            this.webRtcCallbacks = webrtcCallbacks;
            this.handleID = ID;
        }

        public void setListener(RtcFactoryListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.d(TAG, "Signal change " + signalingState.toString());
            switch (signalingState) {
                case STABLE:
                case HAVE_LOCAL_OFFER:
                case HAVE_LOCAL_PRANSWER:
                case HAVE_REMOTE_OFFER:
                case HAVE_REMOTE_PRANSWER:
                case CLOSED:
            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.d(TAG, "Ice Connection change " + iceConnectionState.toString());
            switch (iceConnectionState) {
                case CLOSED:
                case NEW:
                case CHECKING:
                case COMPLETED:
                    break;
                // DISCONNECTED is reported the same way as FAILED; CONNECTED is not listed and
                // does nothing.
                case DISCONNECTED:
                case FAILED:
                    webRtcCallbacks.onIceConnectionFailed();
                    break;
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            Log.d(TAG, "IceConnectionReceiving changed to " + b);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            switch (iceGatheringState) {
                case NEW:
                case GATHERING:
                case COMPLETE:
                    break;
            }
            Log.d(TAG, "Ice Gathering " + iceGatheringState.toString());
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            if (webRtcCallbacks != null) {
                // Each local candidate is passed out tagged with this observer's handle ID.
                webRtcCallbacks.onCreateCandidate(handleID, iceCandidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            Log.d(TAG, "onAddStream " + mediaStream.toString());
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.d(TAG, "onRemoveStream");
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            Log.d(TAG, "onDataChannel");
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d(TAG, "Renegotiation needed");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            // With Unified Plan, received tracks are reported here; the subscriber listener uses
            // this to attach a remote sink.
            if (mListener != null) {
                mListener.onStreamTrack(rtpReceiver);
            }
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.d(TAG, "Create success");
            // The listener runs before onCreateSdp, so setting the local description has already
            // been requested when the SDP is handed out.
            if (mListener != null) {
                mListener.onCreateSuccess(handleID, sessionDescription);
            }
            if (webRtcCallbacks != null) {
                webRtcCallbacks.onCreateSdp(handleID, sessionDescription);
            }
        }

        @Override
        public void onSetSuccess() {

        }

        @Override
        public void onCreateFailure(String s) {
            Log.d(TAG, "Create failure");
        }

        @Override
        public void onSetFailure(String s) {
            Log.d(TAG, "On set Failure");
        }
    }
}

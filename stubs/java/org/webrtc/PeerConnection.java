// Stand-in for org.webrtc.PeerConnection of the vendor WebRTC build (not served by any registry).
// No media and no network traffic: it runs the signalling a real PeerConnection runs, on the
// factory's signalling thread. createOffer/createAnswer build SDP from the tracks added and the
// remote description, set*Description drive the signalling state, setting the local description
// gathers host candidates from this machine's network interfaces (no STUN/TURN server is asked),
// a remote description that sends media yields remote tracks (onAddTrack/onTrack), and remote
// candidates move the ICE connection state on. Observer calls come from the signalling thread.
package org.webrtc;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(Collections.singletonList(uri), "", "");
        }

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        /** Vendor: DTLS-SRTP on the media transport (true by default). */
        public boolean enableDtlsSrtp = true;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** One m= section of a description. */
    private static final class Section {
        String kind;
        String mid;
        String direction;
        String streamId;
        String trackId;
        final List<String> rtpmaps = new ArrayList<>();
        final List<String> fmtps = new ArrayList<>();
        final List<String> candidates = new ArrayList<>();
        boolean rejected;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ICE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";

    private final PeerConnectionFactory factory;
    private final RTCConfiguration config;
    private final Observer observer;
    private final List<MediaStreamTrack> localTracks = new ArrayList<>();
    private final List<MediaStreamTrack> remoteTracks = new ArrayList<>();
    private final List<String> remoteTrackMids = new ArrayList<>();
    private final List<IceCandidate> localCandidates = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final String iceUfrag = randomIceString(4);
    private final String icePwd = randomIceString(24);
    private final String fingerprint = makeFingerprint();
    private final long sessionId = Math.abs(RANDOM.nextLong() >> 1);
    private int sessionVersion = 2;
    private long statsAtNs = System.nanoTime();
    private long statsFrames;

    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile boolean disposed;
    private Integer minBitrateBps;
    private Integer currentBitrateBps;
    private Integer maxBitrateBps;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
    }

    // ------------------------------------------------------------------ tracks

    public void addTrack(final MediaStreamTrack track) {
        // Unlike WebRTC, whose addTrack returns the new RtpSender and throws IllegalStateException
        // when the track was already added or the connection is closed, this stub only queues the
        // work and returns at once, and it silently drops a duplicate track or a closed
        // connection.
        if (track == null) {
            throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (signalingState == SignalingState.CLOSED || localTracks.contains(track)) {
                    return;
                }
                localTracks.add(track);
                observer.onRenegotiationNeeded();
            }
        });
    }

    /** Vendor: stops receiving the given remote video track. */
    public void removeRecvTrack(final VideoTrack track) {
        post(new Runnable() {
            @Override
            public void run() {
                int i = remoteTracks.indexOf(track);
                if (i >= 0) {
                    remoteTracks.remove(i);
                    remoteTrackMids.remove(i);
                }
            }
        });
    }

    // ------------------------------------------------------------------ offer / answer

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                if (signalingState == SignalingState.CLOSED) {
                    sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                    return;
                }
                List<Section> sections = new ArrayList<>();
                for (MediaStreamTrack track : localTracks) {
                    Section s = localSection(track.kind(), String.valueOf(sections.size()), "sendrecv");
                    s.trackId = track.id();
                    if ("false".equals(find(constraints, MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind())
                            ? "OfferToReceiveAudio" : "OfferToReceiveVideo"))) {
                        s.direction = "sendonly";
                    }
                    sections.add(s);
                }
                addReceiveOnly(sections, constraints, "OfferToReceiveAudio", MediaStreamTrack.AUDIO_TRACK_KIND);
                addReceiveOnly(sections, constraints, "OfferToReceiveVideo", MediaStreamTrack.VIDEO_TRACK_KIND);
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                        writeSdp(sections, "actpass")));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                if (signalingState != SignalingState.HAVE_REMOTE_OFFER
                        && signalingState != SignalingState.HAVE_LOCAL_PRANSWER) {
                    sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state: "
                            + signalingState);
                    return;
                }
                List<Section> sections = new ArrayList<>();
                List<MediaStreamTrack> unused = new ArrayList<>(localTracks);
                for (Section remote : parseSdp(remoteDescription.description)) {
                    Section s = localSection(remote.kind, remote.mid, null);
                    MediaStreamTrack sending = null;
                    for (MediaStreamTrack t : unused) {
                        if (t.kind().equals(remote.kind)) {
                            sending = t;
                            break;
                        }
                    }
                    boolean remoteSends = "sendrecv".equals(remote.direction) || "sendonly".equals(remote.direction);
                    boolean remoteReceives = "sendrecv".equals(remote.direction) || "recvonly".equals(remote.direction);
                    boolean weSend = sending != null && remoteReceives;
                    if (weSend) {
                        unused.remove(sending);
                        s.trackId = sending.id();
                    }
                    s.direction = weSend ? (remoteSends ? "sendrecv" : "sendonly") : (remoteSends ? "recvonly" : "inactive");
                    // The answer keeps the remote's payload types for the codecs this side knows.
                    List<String> known = new ArrayList<>();
                    for (String rtpmap : remote.rtpmaps) {
                        if (isKnownCodec(rtpmap)) {
                            known.add(rtpmap);
                        }
                    }
                    if (!remote.rtpmaps.isEmpty()) {
                        s.rtpmaps.clear();
                        s.fmtps.clear();
                        s.rtpmaps.addAll(known);
                        for (String fmtp : remote.fmtps) {
                            if (payloadListed(fmtp, known)) {
                                s.fmtps.add(fmtp);
                            }
                        }
                    }
                    s.rejected = remote.rejected || s.rtpmaps.isEmpty();
                    sections.add(s);
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                        writeSdp(sections, "active")));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                SignalingState next = nextState(true, sdp.type);
                if (next == null) {
                    sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm()
                            + " sdp: Called in wrong state: " + signalingState);
                    return;
                }
                if (!sdp.description.startsWith("v=0")) {
                    sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm()
                            + " sdp: SessionDescription is NULL or not an SDP.");
                    return;
                }
                boolean firstLocal = localDescription == null;
                localDescription = sdp;
                changeSignalingState(next);
                sdpObserver.onSetSuccess();
                if (firstLocal) {
                    gatherCandidates(parseSdp(sdp.description));
                }
                checkConnectivity();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                SignalingState next = nextState(false, sdp.type);
                if (next == null) {
                    sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm()
                            + " sdp: Called in wrong state: " + signalingState);
                    return;
                }
                if (sdp.description == null || !sdp.description.trim().startsWith("v=0")) {
                    sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm()
                            + " sdp: SessionDescription is NULL or not an SDP.");
                    return;
                }
                List<Section> sections = parseSdp(sdp.description);
                remoteDescription = sdp;
                changeSignalingState(next);
                for (int i = 0; i < sections.size(); i++) {
                    for (String line : sections.get(i).candidates) {
                        remoteCandidates.add(new IceCandidate(sections.get(i).mid, i, line));
                    }
                }
                sdpObserver.onSetSuccess();
                addRemoteTracks(sections);
                checkConnectivity();
            }
        });
    }

    public boolean addIceCandidate(final IceCandidate candidate) {
        Boolean added = call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (signalingState == SignalingState.CLOSED || remoteDescription == null) {
                    return false;
                }
                List<Section> sections = parseSdp(remoteDescription.description);
                boolean matches = candidate.sdpMid != null
                        ? indexOfMid(sections, candidate.sdpMid) >= 0
                        : candidate.sdpMLineIndex >= 0 && candidate.sdpMLineIndex < sections.size();
                if (!matches || candidate.sdp == null || !candidate.sdp.startsWith("candidate:")) {
                    return false;
                }
                remoteCandidates.add(candidate);
                checkConnectivity();
                return true;
            }
        });
        return added != null && added;
    }

    // ------------------------------------------------------------------ state, stats, close

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public IceGatheringState iceGatheringState() {
        return iceGatheringState;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Unlike WebRTC, which passes the limits to the native connection and also fails when the
     * current rate lies below min or above max, the stub checks only that min is not above max and
     * then stores the three values, which nothing in this class reads.
     */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        if (min != null && max != null && min > max) {
            return false;
        }
        minBitrateBps = min;
        currentBitrateBps = current;
        maxBitrateBps = max;
        return true;
    }

    /**
     * Vendor: computes the connection's stats and hands them to the callback. Nothing is encoded
     * or sent, so the bit rates are 0; the frame rate counts frames that reached its video tracks.
     */
    public void getStats(final RTCMediaStatsCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                long frames = 0;
                for (MediaStreamTrack t : localTracks) {
                    if (t instanceof VideoTrack) frames += ((VideoTrack) t).framesDelivered();
                }
                for (MediaStreamTrack t : remoteTracks) {
                    if (t instanceof VideoTrack) frames += ((VideoTrack) t).framesDelivered();
                }
                long now = System.nanoTime();
                double seconds = (now - statsAtNs) / 1e9;
                RTCMediaStats stats = new RTCMediaStats();
                stats.video_framerate = seconds > 0 ? (int) Math.round((frames - statsFrames) / seconds) : 0;
                statsFrames = frames;
                statsAtNs = now;
                callback.deliver(stats);
            }
        });
    }

    public void close() {
        call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (signalingState == SignalingState.CLOSED) {
                    return false;
                }
                changeIceConnectionState(IceConnectionState.CLOSED);
                changeSignalingState(SignalingState.CLOSED);
                return true;
            }
        });
    }

    /**
     * Unlike WebRTC, whose dispose also disposes the local streams, senders, receivers and
     * transceivers and frees the native object, this one closes the connection and makes later
     * posted calls throw. Later blocking calls return null. It also forgets the local tracks
     * without disposing them, and the remote tracks are kept.
     */
    public void dispose() {
        close();
        disposed = true;
        localTracks.clear();
    }

    // ------------------------------------------------------------------ internals

    private SignalingState nextState(boolean local, SessionDescription.Type type) {
        SignalingState s = signalingState;
        if (s == SignalingState.CLOSED) {
            return null;
        }
        switch (type) {
            case OFFER:
                if (local) {
                    return s == SignalingState.STABLE || s == SignalingState.HAVE_LOCAL_OFFER ? SignalingState.HAVE_LOCAL_OFFER : null;
                }
                return s == SignalingState.STABLE || s == SignalingState.HAVE_REMOTE_OFFER ? SignalingState.HAVE_REMOTE_OFFER : null;
            case PRANSWER:
                if (local) {
                    return s == SignalingState.HAVE_REMOTE_OFFER || s == SignalingState.HAVE_LOCAL_PRANSWER ? SignalingState.HAVE_LOCAL_PRANSWER : null;
                }
                return s == SignalingState.HAVE_LOCAL_OFFER || s == SignalingState.HAVE_REMOTE_PRANSWER ? SignalingState.HAVE_REMOTE_PRANSWER : null;
            case ANSWER:
                if (local) {
                    return s == SignalingState.HAVE_REMOTE_OFFER || s == SignalingState.HAVE_LOCAL_PRANSWER ? SignalingState.STABLE : null;
                }
                return s == SignalingState.HAVE_LOCAL_OFFER || s == SignalingState.HAVE_REMOTE_PRANSWER ? SignalingState.STABLE : null;
            case ROLLBACK:
            default:
                return SignalingState.STABLE;
        }
    }

    private void changeSignalingState(SignalingState next) {
        if (signalingState != next) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
    }

    private void changeIceConnectionState(IceConnectionState next) {
        if (iceConnectionState != next) {
            iceConnectionState = next;
            observer.onIceConnectionChange(next);
        }
    }

    /**
     * Once offer and answer are both applied and the remote side has named a candidate, the
     * checks start; they succeed when this side has a candidate to pair with, and fail otherwise.
     */
    private void checkConnectivity() {
        // Unlike WebRTC, no STUN checks run: any gathered local candidate turns the state to
        // CONNECTED, whether or not the remote candidate could be reached. COMPLETED and
        // DISCONNECTED are never entered here.
        if (signalingState != SignalingState.STABLE || localDescription == null || remoteDescription == null
                || remoteCandidates.isEmpty() || iceConnectionState != IceConnectionState.NEW) {
            return;
        }
        changeIceConnectionState(IceConnectionState.CHECKING);
        if (iceGatheringState == IceGatheringState.NEW) {
            return;
        }
        if (localCandidates.isEmpty()) {
            changeIceConnectionState(IceConnectionState.FAILED);
        } else {
            changeIceConnectionState(IceConnectionState.CONNECTED);
            observer.onIceConnectionReceivingChange(true);
        }
    }

    private void gatherCandidates(List<Section> sections) {
        iceGatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        // Host candidates only; relay-only or no transport policies leave none.
        if (config.iceTransportsType == IceTransportsType.ALL) {
            int transports = config.bundlePolicy == BundlePolicy.MAXBUNDLE ? Math.min(1, sections.size()) : sections.size();
            List<InetAddress> addresses = hostAddresses(factory.options.networkIgnoreMask);
            for (int index = 0; index < transports; index++) {
                int foundation = 1;
                for (InetAddress address : addresses) {
                    int port = 49152 + RANDOM.nextInt(16384);
                    String ip = address.getHostAddress();
                    int zone = ip.indexOf('%');
                    if (zone >= 0) ip = ip.substring(0, zone);
                    String line = "candidate:" + foundation++ + " 1 udp 2122260223 " + ip + " " + port
                            + " typ host generation 0 ufrag " + iceUfrag + " network-id 1";
                    IceCandidate candidate = new IceCandidate(sections.get(index).mid, index, line);
                    localCandidates.add(candidate);
                    observer.onIceCandidate(candidate);
                    if (config.tcpCandidatePolicy == TcpCandidatePolicy.ENABLED) {
                        IceCandidate tcp = new IceCandidate(sections.get(index).mid, index,
                                "candidate:" + foundation++ + " 1 tcp 1518280447 " + ip + " 9 typ host tcptype active generation 0 ufrag "
                                        + iceUfrag + " network-id 1");
                        localCandidates.add(tcp);
                        observer.onIceCandidate(tcp);
                    }
                }
            }
        }
        if (config.continualGatheringPolicy == ContinualGatheringPolicy.GATHER_ONCE) {
            iceGatheringState = IceGatheringState.COMPLETE;
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        }
    }

    /** This machine's addresses on interfaces that are up, except the adapter types in the mask. */
    private static List<InetAddress> hostAddresses(int ignoreMask) {
        List<InetAddress> result = new ArrayList<>();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nic.isUp() || (adapterType(nic) & ignoreMask) != 0) {
                    continue;
                }
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    if (address instanceof Inet6Address && address.isLinkLocalAddress()) {
                        continue;
                    }
                    result.add(address);
                }
            }
        } catch (SocketException | RuntimeException e) {
            Logging.log(Logging.Severity.LS_WARNING, "PeerConnection", "no network interfaces: " + e);
        }
        return result;
    }

    private static int adapterType(NetworkInterface nic) throws SocketException {
        String name = nic.getName().toLowerCase(Locale.US);
        if (nic.isLoopback()) return PeerConnectionFactory.Options.ADAPTER_TYPE_LOOPBACK;
        if (name.startsWith("wlan")) return PeerConnectionFactory.Options.ADAPTER_TYPE_WIFI;
        if (name.startsWith("rmnet") || name.startsWith("ccmni")) return PeerConnectionFactory.Options.ADAPTER_TYPE_CELLULAR;
        if (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("ipsec")) return PeerConnectionFactory.Options.ADAPTER_TYPE_VPN;
        if (name.startsWith("eth") || name.startsWith("en")) return PeerConnectionFactory.Options.ADAPTER_TYPE_ETHERNET;
        return PeerConnectionFactory.Options.ADAPTER_TYPE_UNKNOWN;
    }

    /** A remote section that sends media gives one remote track, announced once per mid. */
    private void addRemoteTracks(List<Section> sections) {
        for (Section s : sections) {
            boolean sends = "sendrecv".equals(s.direction) || "sendonly".equals(s.direction);
            if (!sends || s.rejected || remoteTrackMids.contains(s.mid)) {
                continue;
            }
            String trackId = s.trackId != null ? s.trackId : s.kind + s.mid;
            MediaStreamTrack track = MediaStreamTrack.VIDEO_TRACK_KIND.equals(s.kind)
                    ? new VideoTrack(trackId) : new AudioTrack(trackId);
            MediaStream stream = new MediaStream(s.streamId != null ? s.streamId : "-");
            if (track instanceof VideoTrack) {
                stream.videoTracks.add((VideoTrack) track);
            } else {
                stream.audioTracks.add((AudioTrack) track);
            }
            remoteTracks.add(track);
            remoteTrackMids.add(s.mid);
            RtpReceiver receiver = new RtpReceiver(track);
            observer.onAddTrack(receiver, new MediaStream[]{stream});
            // Under PLAN_B, WebRTC would also announce the remote stream through onAddStream; this
            // stub never calls onAddStream, onRemoveStream or onDataChannel, so a Plan B observer
            // sees remote media only through onAddTrack.
            if (config.sdpSemantics == SdpSemantics.UNIFIED_PLAN) {
                observer.onTrack(new RtpTransceiver(s.mid, receiver));
            }
        }
    }

    private Section localSection(String kind, String mid, String direction) {
        Section s = new Section();
        s.kind = kind;
        s.mid = mid;
        s.direction = direction;
        s.streamId = "stream_" + Long.toHexString(sessionId & 0xffffff);
        if (MediaStreamTrack.AUDIO_TRACK_KIND.equals(kind)) {
            s.rtpmaps.add("111 opus/48000/2");
            s.fmtps.add("111 minptime=10;useinbandfec=1");
        } else {
            String profile = factory.videoEncoderFactory instanceof DefaultVideoEncoderFactory
                    ? ((DefaultVideoEncoderFactory) factory.videoEncoderFactory).h264ProfileLevelId() : "42e01f";
            s.rtpmaps.add("96 VP8/90000");
            s.rtpmaps.add("102 H264/90000");
            s.fmtps.add("102 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=" + profile);
        }
        return s;
    }

    private void addReceiveOnly(List<Section> sections, MediaConstraints constraints, String key, String kind) {
        if (!"true".equals(find(constraints, key))) {
            return;
        }
        for (Section s : sections) {
            if (s.kind.equals(kind)) {
                return;
            }
        }
        sections.add(localSection(kind, String.valueOf(sections.size()), "recvonly"));
    }

    private String writeSdp(List<Section> sections, String setup) {
        boolean encrypted = !factory.options.disableEncryption && config.enableDtlsSrtp;
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sb.append("s=-\r\n");
        sb.append("t=0 0\r\n");
        if (config.bundlePolicy != BundlePolicy.MAXCOMPAT && !sections.isEmpty()) {
            sb.append("a=group:BUNDLE");
            for (Section s : sections) {
                if (!s.rejected) sb.append(' ').append(s.mid);
            }
            sb.append("\r\n");
        }
        sb.append("a=msid-semantic: WMS\r\n");
        for (Section s : sections) {
            sb.append("m=").append(s.kind).append(' ').append(s.rejected ? 0 : 9).append(' ')
                    .append(encrypted ? "UDP/TLS/RTP/SAVPF" : "RTP/AVPF");
            for (String rtpmap : s.rtpmaps) {
                sb.append(' ').append(rtpmap.substring(0, rtpmap.indexOf(' ')));
            }
            sb.append("\r\n");
            sb.append("c=IN IP4 0.0.0.0\r\n");
            sb.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
            sb.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
            sb.append("a=ice-pwd:").append(icePwd).append("\r\n");
            sb.append("a=ice-options:trickle\r\n");
            if (encrypted) {
                sb.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
                sb.append("a=setup:").append(setup).append("\r\n");
            }
            sb.append("a=mid:").append(s.mid).append("\r\n");
            sb.append("a=").append(s.direction).append("\r\n");
            if (s.trackId != null && ("sendrecv".equals(s.direction) || "sendonly".equals(s.direction))) {
                sb.append("a=msid:").append(s.streamId).append(' ').append(s.trackId).append("\r\n");
            }
            sb.append("a=rtcp-mux\r\n");
            for (String rtpmap : s.rtpmaps) {
                sb.append("a=rtpmap:").append(rtpmap).append("\r\n");
            }
            for (String fmtp : s.fmtps) {
                sb.append("a=fmtp:").append(fmtp).append("\r\n");
            }
        }
        return sb.toString();
    }

    private static List<Section> parseSdp(String sdp) {
        List<Section> sections = new ArrayList<>();
        Section current = null;
        for (String raw : sdp.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("m=")) {
                current = new Section();
                String[] parts = line.substring(2).split(" ");
                current.kind = parts[0];
                current.rejected = parts.length > 1 && "0".equals(parts[1]);
                current.mid = String.valueOf(sections.size());
                current.direction = "sendrecv";
                sections.add(current);
            } else if (current != null && line.startsWith("a=")) {
                String attr = line.substring(2);
                if (attr.startsWith("mid:")) {
                    current.mid = attr.substring(4);
                } else if (attr.equals("sendrecv") || attr.equals("sendonly") || attr.equals("recvonly") || attr.equals("inactive")) {
                    current.direction = attr;
                } else if (attr.startsWith("msid:")) {
                    String[] ids = attr.substring(5).split(" ");
                    current.streamId = ids[0];
                    if (ids.length > 1) current.trackId = ids[1];
                } else if (attr.startsWith("rtpmap:")) {
                    current.rtpmaps.add(attr.substring(7));
                } else if (attr.startsWith("fmtp:")) {
                    current.fmtps.add(attr.substring(5));
                } else if (attr.startsWith("candidate:")) {
                    current.candidates.add(attr);
                }
            }
        }
        return sections;
    }

    private static int indexOfMid(List<Section> sections, String mid) {
        for (int i = 0; i < sections.size(); i++) {
            if (mid.equals(sections.get(i).mid)) return i;
        }
        return -1;
    }

    private static boolean isKnownCodec(String rtpmap) {
        String codec = rtpmap.substring(rtpmap.indexOf(' ') + 1).toLowerCase(Locale.US);
        return codec.startsWith("opus/") || codec.startsWith("pcmu/") || codec.startsWith("pcma/")
                || codec.startsWith("vp8/") || codec.startsWith("h264/");
    }

    private static boolean payloadListed(String fmtp, List<String> rtpmaps) {
        String pt = fmtp.substring(0, fmtp.indexOf(' ') < 0 ? fmtp.length() : fmtp.indexOf(' '));
        for (String rtpmap : rtpmaps) {
            if (rtpmap.startsWith(pt + " ")) return true;
        }
        return false;
    }

    private static String find(MediaConstraints constraints, String key) {
        return constraints == null ? null : constraints.find(key);
    }

    private static String randomIceString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ICE_CHARS.charAt(RANDOM.nextInt(ICE_CHARS.length())));
        }
        return sb.toString();
    }

    /** SHA-256 fingerprint of this connection's (random) DTLS identity. */
    private static String makeFingerprint() {
        byte[] identity = new byte[64];
        RANDOM.nextBytes(identity);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(identity);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable task) {
        if (disposed) {
            throw new IllegalStateException("PeerConnection has been disposed.");
        }
        factory.signalingExecutor.execute(task);
    }

    /** Runs the task on the signalling thread and waits for it, as the native calls do. */
    private <T> T call(Callable<T> task) {
        if (disposed) {
            return null;
        }
        if (Thread.currentThread() == factory.signalingThread) {
            try {
                return task.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        Future<T> future = factory.signalingExecutor.submit(task);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}

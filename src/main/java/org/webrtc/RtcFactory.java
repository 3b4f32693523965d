/*
 * Builds one WebRTC PeerConnectionFactory and owns everything made from it: the single local
 * publish connection fed by the camera and microphone, plus remote subscribe connections kept in
 * two maps keyed by handle ID, one for camera streams and one for window streams. Signaling stays
 * with the caller, who pushes ICE settings, remote SDP and candidates in; each connection's
 * WebRtcObserver pushes generated SDP, candidates, ICE states and arriving tracks back out through
 * WebRTCCallbacksListener. Incoming video goes either to a pooled VideoSink (big-class mode) or to
 * a new SurfaceViewRenderer built on the main-thread Handler. The expected order is construct,
 * setListener, setIceServerInfo, then setPublisher or setSubscriberHandleRemotePublisher, then
 * remote JSEP and candidates, and finally release.
 */
package org.webrtc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.AudioInputVolume;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * webrtc工厂类，基于此类实现纯rtc场景
 * 该工厂内部管理了所有的远程音视频流连接
 * 也管理了本地音视频流。
 */


public class RtcFactory {
    /**
     * 常量定义区
     */
    // 勿修改，用于区分视频日志
    private static final String TAG = "webrtc";
    // 最大远程窗口数量
    private static final int AVAILABLE_REMOTE_RENDER = 12;
    // 默认的视频流码率（单位：bps）
    private static final int CURRENT_BITRATE = 300 * 1000;
    // 允许的最大码率（单位：bps）
    private static final int MAX_BITRATE = 300 * 1000;
    // 要求的最小码率（单位：bps）
    private static final int MIN_BITRATE = 200 * 1000;
    // 是否开启硬件编解码
    private static final Boolean ENABLE_HARDWARE_ENCODE = true;
    /**
     * Tied to the encoder flag so that decoding follows the same setting; it is passed both to the
     * decoder factory and to each remote SurfaceViewRenderer.
     */
    private static final Boolean ENABLE_HARDWARE_DECODE = ENABLE_HARDWARE_ENCODE;
    /**
     * Both constructors pass this value as the field-trial string to
     * PeerConnectionFactory.initialize, before any factory object exists.
     */
    private static final String VIDEO_HW_ENCODER_FIELDTRIAL = "WebRTC-MediaTekH264/Enabled/";
    // 可选的视频宽度（单位：像素）
    private static final int HD_VIDEO_WIDTH = 256;
    // 可选的视频高度（单位：像素）
    private static final int HD_VIDEO_HEIGHT = 192;
    // 可选的视频帧率
    private static final int HD_VIDEO_FPS = 15;
    // 音量回调定时器的间隔（单位：毫秒）
    private static final int TASKTIME = 100;

    /**
     * 三种日志的类别，所有的日志由该Factory集中管理
     */
    private final int LOG_LEVEL_ERROR = 1;   // error级别，输出的日志最少
    /**
     * These are the values LogOut passes to onLogOut; a few calls pass the raw numbers 1 and 3,
     * which match ERROR and DEBUG here.
     */
    private final int LOG_LEVEL_WARNING = 2; // warning级别，输出次一级日志
    private final int LOG_LEVEL_DEBUG = 3;   // debug级别，输出所有日志

    /**
     * 在android 平台创建的webrtc 池工厂
     */
    private PeerConnectionFactory sessionFactory;

    /*
        用于标识本url推流客户端的ID
     */
    public static final String StreamID_Camera = "camera";
    /**
     * getPeerConnectionDictionary maps these IDs to tables: camera selects remotePeerConnection
     * and window selects windowPeerConnection. Any other stream ID gives null, and callers then
     * drop the request.
     */
    public static final String StreamID_Window = "window";

    // eglbase在创建SurfaceViewRendere，RTCPeerconnectionFactory的时候有很多地方使用，
    // 且作用相同，一同创建出来作为参数传递比较方便
    private EglBase serverEglBase = null;
    // 本地推流远程的PeerConnection连接,都要通过两步，第一步是建立对象，&&第二步是开始正式建立连接
    private RTCPeerConnection localPeerConnection = null;
    /**
     * pause, play, getMediaStats, setVolume, stopPull and close hold this lock while they iterate
     * or remove entries. ProgressTimerTask iterates without it, which still cannot raise
     * ConcurrentModificationException because the maps are ConcurrentHashMaps.
     */
    private final Object connectionLock = new Object();

    // 用于管理远程接收流的连接，key是handleID
    private ConcurrentHashMap<String, RTCPeerConnection> remotePeerConnection = new ConcurrentHashMap<String, RTCPeerConnection>();
    /**
     * Window-stream subscribers keyed by handleID. One handle can have an entry here and in
     * remotePeerConnection at the same time, so lookups always need the stream ID as well.
     */
    private ConcurrentHashMap<String, RTCPeerConnection> windowPeerConnection = new ConcurrentHashMap<String, RTCPeerConnection>();


    /**
     * 视频编码器工厂，同时用于控制本地视频编码的开关
     */
    private VideoEncoderFactory encoderFactory;

    /**
     * Created in createPeerConnectionFactoryInternal and passed into the factory. Mic mute,
     * speaker mute and openRecord all act on it, and release() frees it and sets it to null.
     */
    private AudioDeviceModule audioDeviceModule;

    // 用于获取本地摄像头采集的视频源相关操作
    private boolean mFront = true;
    /**
     * Reflects whether capture and encoding are on. setLocalVideoEnable returns early when the
     * requested value equals this flag, so the flag has to stay in step with the capturer.
     * Creating the factory resets it to true.
     */
    private boolean mLocalVideo = true;
    /**
     * setPublisher, openCameraForSnapshot and switchCamera replace this source and the capturer.
     * switchCamera keeps the same source so that an existing video track keeps receiving frames.
     */
    private VideoSource localVideoSource = null;
    private CameraVideoCapturer capturer = null;

    private Context mContext;
    private Activity mActivity;
    /**
     * Starts as CLASS_SMALL. The first constructor forces CLASS_BIG and the second takes it from
     * the caller. It is compared with == and !=, so the value must be one of the CLASS_ constant
     * instances or an equal literal, which Java interns.
     */
    private String mClassMode = CLASS_SMALL;
    /**
     * Created lazily on a thread named CaptureThread and shared by whichever capturer is current.
     * stopPublisher and closeCameraForSnapshot stop it and set it to null, so the next capture
     * start creates a new one.
     */
    private SurfaceTextureHelper surfaceTextureHelper;

    // 用于下面的音视频track创建
    private final String VIDEO_TRACK_ID = "1929283";
    /**
     * The same fixed IDs are used for every local track. This is consistent with there being at
     * most one publish connection at a time.
     */
    private final String AUDIO_TRACK_ID = "1928882";

    // 用于标识cameraVideocapture的几个状态。
    public enum CameraState {
        CAMERA_INIT_STATE,
        CAMERA_OPENING_STATE,
        CAMERA_CLOSED_STATE
    }
    /**
     * setPublisher and openCameraForSnapshot set OPENING, and stopPublisher and
     * closeCameraForSnapshot set CLOSED. getSnapshot opens the camera unless the state is OPENING,
     * and setPublisher closes the snapshot camera first when the state is OPENING and nothing is
     * being published.
     */
    private CameraState cameraCurrentState = CameraState.CAMERA_INIT_STATE;

    // 连接时使用，用于存放stun/turn服务器的信息
    private List<String> iceUrls;
    /**
     * createPeerConnection adds an ICE server only when iceUrls, this user name and the password
     * are all non-null. Otherwise connections get an empty server list.
     */
    private String stunUserName;
    private String stunPassword;

    // 推流码率设置（单位：bps）
    private int minBitrate;
    /**
     * These ints start at 0 until setNetBitrate stores values. setPublisher hands them to
     * setBitrate exactly as they are.
     */
    private int curBitrate;
    private int maxBitrate;

    // SurfaceViewRenderer管理相关变量
    private Deque<VideoSink> availableRemoteRenderers = new ArrayDeque<>();
    /**
     * availableRemoteRenderers is a stack of free sinks (push/pop at the head). remoteRenderers
     * maps a handleID to the sink it took from that stack. stopPull and releaseRemoteView push
     * sinks back, so each sink should sit in exactly one of the two.
     */
    private HashMap<String, VideoSink> remoteRenderers = new HashMap<>();

    /**
     * 监听webrtc中事件回调
     */
    private WebRTCCallbacksListener mRtcListener;
    /**
     * 该类主要用于监听webrtc连接的生成的一些必要信息
     */
    private WebRtcObserver mPubListener;

    /**
     * 为大班课窗口共享等功能创建的全局views
     */
    public static final  String CLASS_BIG = "BigClass";
    private VideoTrack mLocalVideoTrack;
    // 该控件用于本地显示摄像头采集到的视频图像
    public SurfaceViewRenderer localRender;
    public static final  String CLASS_SMALL = "SmallClass";
    /**
     * Used as the local preview sink only when localRender is null. That is the case with the
     * first constructor, which never creates localRender.
     */
    private VideoSink BigLocalRender;
    // 获取当前的状态信息，主要是播放器相关的数据值
    private RTCMediaStats mMediaStats;

    /**
     * 多线程处理句柄
     */
    public static final int MSG_NEWSTREAM = 0;
    public static final int RTC_MSG_NEW_STREAM = 1;
    /**
     * Has the same value 1 as RTC_MSG_NEW_STREAM. The messages the stats timer posts with this
     * code therefore land in the RTC_MSG_NEW_STREAM branch, which calls getMediaStats.
     */
    public static final int MSG_MEDIASTATS = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the RtcFactory.
     * Construction must therefore happen on a Looper thread, normally the UI thread, because views
     * are created there.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_NEWSTREAM:
                    /*
                    在Handler所在线程中进行init过程，否则该过程会因为连接不上gl的渲染线程而失败
                     */
                    if (serverEglBase != null) {
                        SurfaceViewRenderer videoView = new SurfaceViewRenderer(mContext);
                        videoView.setHardwareDecoder(ENABLE_HARDWARE_DECODE);
                        videoView.init(serverEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
                            @Override
                            public void onFirstFrameRendered() {
                                // 收到了该回调，说明已经可以渲染其音视频图像了。
                            }

                            @Override
                            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                            }
                        });

                        // onStreamTrack fills in videoTrack on this item before it posts the
                        // message, so the track is already present when the view is attached.
                        RTCPeerConnection item = (RTCPeerConnection)msg.obj;
                        item.videoTrack.addSink(videoView );
                        item.videoView = videoView;
                        // mRtcListener is called without a null check, so setListener must have
                        // been called before remote video arrives. If serverEglBase has been
                        // released, the message is dropped and no view is created.
                        mRtcListener.onCreateView(videoView, item.handleID, item.streamID, item.clientType);
                    }
                    break;
                case RTC_MSG_NEW_STREAM:
                    /*
                    小班课模式下统计所有流的状态信息
                     */
                    if (mClassMode == CLASS_SMALL) {
                        getMediaStats();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据硬件平台，设置不同的编解码器完成音视频采集工作
     */
    private void createPeerConnectionFactoryInternal() {
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

        // 非大班课模式关闭加密
        if (mClassMode != CLASS_BIG) {
            options.disableEncryption = true;
        }

        // Loopback network adapters are excluded from ICE candidate gathering.
        options.networkIgnoreMask = PeerConnectionFactory.Options.ADAPTER_TYPE_LOOPBACK;

        mLocalVideo = true;

        // 视频和音频的编解码器设置，为方便统一管理，该管理会被传递到多个路线之间使用
        encoderFactory = new DefaultVideoEncoderFactory(serverEglBase.getEglBaseContext(), false /* enableIntelVp8Encoder */, true /*enableH264HighProfile*/, ENABLE_HARDWARE_ENCODE);
        DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(serverEglBase.getEglBaseContext(), ENABLE_HARDWARE_DECODE);

        // createJavaAudioDevice reads mContext, so both constructors assign the context before
        // calling this method.
        audioDeviceModule = createJavaAudioDevice();
        sessionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
    }

    // 创建webrtcFactory，用于管理整个或者后续多个房间的整个过程。
    public RtcFactory(Context context, EglBase eglBase, VideoSink bigRender, List<VideoSink> remoteRender) {
        // The big-class constructor: the caller supplies the EGL base and all sinks. It creates no
        // localRender, starts no volume timer and does not turn on debug-output logging.
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions
                        .builder(context)
                        .setFieldTrials(VIDEO_HW_ENCODER_FIELDTRIAL)
                        .setEnableInternalTracer(true)
                        .createInitializationOptions());
        mContext = context;
        serverEglBase = eglBase;
        BigLocalRender = bigRender;

        /*
        设置当前为大班课模式
         */
        mClassMode = CLASS_BIG;

        // 初始化可用的远程窗口
        for (VideoSink item : remoteRender) {
            // push adds at the head, so sinks are handed out in reverse list order. For a list [A,
            // B, C], the first remote video gets C, the next gets B, then A.
            availableRemoteRenderers.push(item);
        }

        // webrtc facory 创建
        createPeerConnectionFactoryInternal();
    }

    // 创建webrtcFactory，用于管理整个或者后续多个房间的整个过程。
    public RtcFactory(Context context, String classMode) {
        // With a null context the object is returned with nothing initialised, so every later call
        // that touches the factory or EGL would fail.
        if (context == null)
        {
            return;
        }

        /*
            初始化webrtc sdk
         */
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions
                        .builder(context)
                        .setFieldTrials(VIDEO_HW_ENCODER_FIELDTRIAL)
                        .setEnableInternalTracer(true)
                        .createInitializationOptions());
        // The order below matters. initRenderView needs the EGL base, and
        // createPeerConnectionFactoryInternal reads mClassMode and the EGL context, so the mode is
        // assigned before the factory is built.
        mContext = context;

        /*
            创建egl绑定的图形显示驱动，所有的view对象都将使用该驱动
            该创建过程实际就是使用openGl ES接口，没任何好说的
         */
        createEglBase();

        /*
        初始化本地画面对应的View控件
         */
        initRenderView();

        /*
            设置班课模式
         */
        mClassMode = classMode;
        /*
            webrtc facory 创建
         */
        createPeerConnectionFactoryInternal();

        // 将error级别的日志输出到调试输出
        Logging.enableLogToDebugOutput(Logging.Severity.LS_ERROR);

        /*
            开启音量回调定时器
         */
        startProgressTimer();
    }


    /**
     * Messages are forwarded to the UI listener at the given level. Until setListener is called
     * they are silently dropped.
     */
    private void LogOut(int threshold, String tag, String info) {
        if (mRtcListener != null) {
            mRtcListener.onLogOut(threshold, tag, info);
        }
    }

    // 初始化本地画面对应的View控件
    private void initRenderView() {
        // 首先创建出来view控件，默认是surfaceview作为容器用于不停渲染世界
        localRender = new SurfaceViewRenderer(mContext);
        // Surface errors from the local preview are reported as a generic runtime error, and only
        // when a listener is set.
        localRender.setSurfaceRuntimeErrorListener(new SurfaceViewRenderer.SurfaceRuntimeErrorListener() {
            @Override
            public void onSurfaceRuntimeError() {
                if (mRtcListener != null) {
                    mRtcListener.onRuntimeError();
                }
            }
        });
        /*
        这里的init会有一个坑，就是必须保证该渲染控件使用的gl的上下文是在UI线程创建的，否则会导致gl的渲染线程不是主线程，
        从而surfaceview的渲染线程尝试将渲染线程与创建时的线程关联时，可能会出现连接不上的情况
        这样会导致surfaceview在显示数据时，什么都不会显示.
         */
        localRender.init(serverEglBase.getEglBaseContext(), null);
    }

    /**
     * WebRTC内部的摄像头设备事件回调处理器
     */
    private CameraVideoCapturer.CameraEventsHandler mEventHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String errorDescription) {
        }

        @Override
        public void onCameraDisconnected() {

        }

        @Override
        public void onCameraFreezed(String errorDescription) {
        }

        @Override
        public void onCameraOpening(String cameraName) {
        }

        @Override
        public void onFirstFrameAvailable() {

        }

        @Override
        public void onCameraClosed() {
        }

        @Override
        public void onImage(Bitmap bitmap) {
            if (mRtcListener != null) {
                mRtcListener.onSnapshot(bitmap);
            }
        }
    };

    ////////////////////////////////// 以下函数被调用后和其他线程进行交互需要一些线程管理 ///////////////////////////////////////
    private void createEglBase() {
        // Called from the constructor before setListener can run, so on failure mRtcListener is
        // still null, no error is reported, and serverEglBase stays null.
        try {
           serverEglBase = EglBase.create();
        }
        catch (RuntimeException e) {
            if (mRtcListener != null) {
                mRtcListener.onRuntimeError();
            }
        }
    }

    // 设置webrtc事件回调
    public void setListener(WebRTCCallbacksListener listener) {
        mRtcListener = listener;
    }

    /**
     * 用于设置服务器支持的ice 信息
     * 用户需要订阅的时候，调用这个接口操作
     */
    public void setIceServerInfo(List<String> iceHosts, String userName, String password) {
        // Only the first host is used, and it becomes two URLs: a host entry h turns into stun:h
        // and turn:h, sharing one user name and password. An empty list, or a null first entry,
        // returns early and keeps the previous settings. Connections that already exist are not
        // affected.
        if (iceHosts.size() <= 0) {
            return;
        }

        // 只使用第一个stunhost信息
        String sturUrl = iceHosts.get(0);
        if (sturUrl == null) {
            return;
        }

        // 为了连接上打洞可用的turn
        sturUrl = "stun:" + sturUrl;
        String turnUrl = "turn:" + iceHosts.get(0);
        List<String> result = new ArrayList<String>();
        result.add(sturUrl);
        result.add(turnUrl);


        //  设置ice 列表信息，此处应该来自服务器
        iceUrls = result;
        //  设置turn服务器需要的用户名
        stunUserName = userName;
        //  设置turn服务器需要的密码
        stunPassword = password;
    }

    //////////////////////// 这部分负责自己推流相关的操作 /////////////////////


    /**
     *设置流音量的回调，仅当开始推流后，有效。
     */
    public class ProgressTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread every TASKTIME ms. It reports one volume per connection
         * to onStreamVolume: the local one from AudioInputVolume and each remote camera one from
         * its audio track.
         */
        private ProgressTimerTask() {
        }

        @Override
        public void run() {
            if (mRtcListener == null) {
                return;
            }

            try {
                // 可以推流开始就返回音量信息，要不然等到开始播放，时间太长了。
                if (localPeerConnection != null) {
                    // The value is cast to int before Math.abs, which truncates toward zero. A
                    // reading of -30.7 becomes -30, then 30, and is reported as 70.
                    mRtcListener.onStreamVolume(localPeerConnection.handleID, localPeerConnection.clientType,
                            100-Math.abs((int)AudioInputVolume.getVolume()));
                }
                // Window-stream connections are not polled here; only remotePeerConnection is.
                if (remotePeerConnection == null || remotePeerConnection.size() <= 0 || remotePeerConnection.entrySet().size() <=0) {
                    return;
                }
                // 遍历该多值映射表
                Iterator<Map.Entry<String, RTCPeerConnection>> entry = remotePeerConnection.entrySet().iterator();
                if (entry == null) {
                    return;
                }
                while (entry.hasNext()) {
                    RTCPeerConnection value = entry.next().getValue();
                    if (value == null || value.audioTrack == null) {
                        continue;
                    }
                    mRtcListener.onStreamVolume(value.handleID, value.clientType,
                            100-Math.abs(value.audioTrack.getRemoteVolumeValue()));
                }
            } catch (Exception e) {

            }
        }
    }

    private ProgressTimerTask mProgressTimerTask;
    private Timer mTimerUpdate;
    /**
     * Any earlier task and timer are cancelled first, so one volume task is active at a time.
     * schedule uses fixed delay, with the first run immediate and then every 100 ms.
     */
    private void startProgressTimer() {
        //开启
        cancelProgressTimer();
        mTimerUpdate = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        mTimerUpdate.schedule(mProgressTimerTask, 0, TASKTIME);
    }

    /**
     * 取消音量回调定时器
     */
    private void cancelProgressTimer() {
        //取消
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
        if (mTimerUpdate != null) {
            mTimerUpdate.cancel();
        }
    }


    /**
     * The local handle returns the raw AudioInputVolume reading, without the 100-minus mapping
     * that ProgressTimerTask applies. A remote handle is looked up in the table for streamId, and
     * an unknown stream, handle or missing audio track gives 0.0.
     */
    public double getVolume(String handleId, String streamId) {
        if (localPeerConnection != null && handleId.equals(localPeerConnection.handleID)) {
            return AudioInputVolume.getVolume();
        }
        // 这里会出现影藏的bug，连接已经被关闭了，户外仍然在尝试获取volume值。导致无法找到PeerConnection的情况
        ConcurrentHashMap<String, RTCPeerConnection> table = getPeerConnectionDictionary(streamId);
        if (table == null) {
            return 0.0;
        }
        RTCPeerConnection item = table.get(handleId);
        if (item == null || item.audioTrack == null) {
            return 0.0;
        }
        return item.audioTrack.getRemoteVolumeValue();
    }


    /**
     * 关闭摄像头和mic，在页面退出教室的情况下调用
     */
    public void release() {
        // close() comes first so that connections and their views are torn down while the EGL
        // context they render with still exists. The EGL base is released only after localRender.
        close();

        if (localRender != null) {
            localRender.release();
            localRender = null;
        }

        if (serverEglBase != null) {
            serverEglBase.release();
            serverEglBase = null;
        }

        encoderFactory = null;

        if (audioDeviceModule  != null) {
            audioDeviceModule.release();
            audioDeviceModule = null;
        }
        // The timer is cancelled and set to null here. cancelProgressTimer afterwards only has the
        // task left to cancel.
        if (mTimerUpdate != null) {
            mTimerUpdate.cancel();
            mTimerUpdate = null;
        }
        PeerConnectionFactory.shutdownInternalTracer();
        cancelProgressTimer();
    }

    /**
     * 暂停视频采集和播放
     */
    public void pause() {
        // Only rendering is paused; the capturer and the connections keep running. Removals from
        // both maps happen only under connectionLock, so get(key) cannot return null inside this
        // locked loop.
        if (localRender != null) {
            localRender.pauseVideo();
        }
        synchronized (connectionLock) {
            for (String key : remotePeerConnection.keySet()) {
                if (remotePeerConnection.get(key).videoView != null) {
                    remotePeerConnection.get(key).videoView.pauseVideo();
                }
            }
            for (String key : windowPeerConnection.keySet()) {
                if (windowPeerConnection.get(key).videoView != null) {
                    windowPeerConnection.get(key).videoView.pauseVideo();
                }
            }
        }
    }

    /**
     * 继续视频采集和播放
     */
    public void play() {
        // This mirrors pause(): rendering resumes on the local preview and on every remote view
        // that has one. Pooled big-class sinks have no videoView and are not touched.
        if (localRender != null) {
            localRender.playVideo();
        }
        synchronized (connectionLock) {
            for (String key : remotePeerConnection.keySet()) {
                if (remotePeerConnection.get(key).videoView != null) {
                    remotePeerConnection.get(key).videoView.playVideo();
                }
            }
            for (String key : windowPeerConnection.keySet()) {
                if (windowPeerConnection.get(key).videoView != null) {
                    windowPeerConnection.get(key).videoView.playVideo();
                }
            }
        }
    }

    /**
     * 根据streamID获取对应的连接表
     */
    private ConcurrentHashMap<String, RTCPeerConnection> getPeerConnectionDictionary(String streamID) {
        // equals is called on the argument, so a null streamID throws. Any value other than the
        // two IDs is logged at error level and gives null.
        if (streamID.equals(StreamID_Camera)) {
            return remotePeerConnection;
        }
        else if (streamID.equals(StreamID_Window)) {
            return windowPeerConnection;
        }
        LogOut(LOG_LEVEL_ERROR, TAG, "未知的远程媒体类型：默认为camera类型");
        return null;
    }

    /**
     * Records that the one-second stats task is already on the Timer, so repeated calls do not
     * schedule it twice.
     */
    public boolean enbleRTCStats = false;

    /**
     * 开启流状态统计，每秒统计一次
     */
    public void enbleRTCStats() {
        // mMediaStats is created even when no Timer exists, as with the first constructor. In that
        // case nothing is scheduled and the flag stays false.
        if (mMediaStats == null) {
            mMediaStats = new RTCMediaStats();
        }
        if (mTimerUpdate != null && !enbleRTCStats) {
            // The task only posts a message, so getMediaStats runs on the Handler's thread rather
            // than the Timer thread. The first run is immediate, then once every 1000 ms.
            mTimerUpdate.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = MSG_MEDIASTATS;
                    mHandler.sendMessage(message);
                }
            }, 0, 1000);
            enbleRTCStats = true;
        }
    }

    //////////////流状态监测处理//////////////////
    private void getMediaStats() {
        /*
         * 压缩必要的状态信息，更新频率过快会耗死设备使用
         */
        if (mRtcListener != null) {
            int totalCount = remotePeerConnection.size();
            totalCount += windowPeerConnection.size();
            // With no remote connections the method returns here, and the local getStats below is
            // skipped as well.
            if (totalCount <= 0) {
                return;
            }

            // Example: two camera streams and one window stream reporting 15, 15 and 12 fps add up
            // to 42, and 42 / 3 gives 14. Integer division applies if the field is an int.
            mMediaStats.video_framerate /= totalCount;
            mRtcListener.onReceiveMediaStats(mMediaStats);

            // The totals are reset after each report so the next round of callbacks starts from
            // zero.
            mMediaStats.audio_bitrate = 0;
            mMediaStats.video_bitrate = 0;
            mMediaStats.video_framerate = 0;
        }

        // The local callback, set in setPublisher, sends its result straight to onSendMediaStats
        // and does not add into mMediaStats.
        if (localPeerConnection != null && localPeerConnection.connection != null && localPeerConnection.mediaStatsCallback != null) {
            localPeerConnection.connection.getStats(localPeerConnection.mediaStatsCallback);
        }
        synchronized (connectionLock) {
            for (String key : remotePeerConnection.keySet()) {
                RTCPeerConnection item = remotePeerConnection.get(key);
                // Each remote callback, set in setSubscriberHandleRemotePublisher, adds into the
                // shared mMediaStats. That is what the next call reports.
                item.connection.getStats(item.mediaStatsCallback);
            }
            for (String key : windowPeerConnection.keySet()) {
                RTCPeerConnection item = windowPeerConnection.get(key);
                item.connection.getStats(item.mediaStatsCallback);
            }
        }
    }

    /**
     * 设置推流码率，已经在推流时立即生效，否则在下次推流时生效
     */
    public void setNetBitrate(int minBitrate, int curBitrate, int maxBitrate) {
        // A publish in progress gets the new limits at once. The stored copies are used by the
        // next setPublisher.
        if (localPeerConnection != null && localPeerConnection.connection != null) {
            localPeerConnection.connection.setBitrate(minBitrate, curBitrate, maxBitrate);
        }
        this.minBitrate = minBitrate;
        this.curBitrate = curBitrate;
        this.maxBitrate = maxBitrate;
    }

    /**
     * 创建本地推流信息，只需要知道handleID即可，
     * @see PeerConnection
     * 注意：调用前强烈建议先调用一次closeCameraForSnapshot(),释放有可能占用camera的线程资源。否则如果处于
     * 设备摄像头打开阶段开始这个过程，不一定每次都会成功。
     */
    public void setPublisher(String handleID) {
        // 如果当前页面停留在拍照的界面
        if (cameraCurrentState == CameraState.CAMERA_OPENING_STATE && localPeerConnection == null) {
            // The snapshot camera and its helper are released so the publish path can build its
            // own capturer.
            closeCameraForSnapshot();
        }

        // Only one publish connection may exist; stopPublisher must run before publishing again.
        if (localPeerConnection != null) {
            LogOut(1, "webrtc", "user has pushed, please stopPublish first");
            return;
        }


        // 优先设置好用于预览视频的界面
        if (localRender != null)
        {
            // mRtcListener is not null-checked here, so the listener must be set before publishing
            // with the second constructor.
            mRtcListener.onCreateView(localRender,
                    handleID, StreamID_Camera, RTCPeerConnection.ClientType.CLIENT_STUDENT);
        }
        localPeerConnection = new RTCPeerConnection();
        localPeerConnection.handleID = handleID;
        localPeerConnection.streamID = StreamID_Camera;
        localPeerConnection.clientType = RTCPeerConnection.ClientType.CLIENT_STUDENT;
        RTCMediaStatsCallback callback1 = new RTCMediaStatsCallback();
        callback1.setListener(new RTCMediaStatsCallback.MediaStatsCallbackListener() {
            @Override
            public void onMediaStatsCallback(RTCMediaStats item) {
                if (mRtcListener != null)
                {
                    mRtcListener.onSendMediaStats(item);
                }
            }
        });
        localPeerConnection.mediaStatsCallback = callback1;
        localPeerConnection.handleID = handleID;

        // stopPublisher sets mPubListener to null. Each new publish therefore gets an observer
        // bound to its new localPeerConnection, and that observer is reused for the offer and for
        // the remote answer.
        if (mPubListener == null) {
            mPubListener = createListener(localPeerConnection);
        }
        // The connection uses whatever ICE settings setIceServerInfo last stored.
        localPeerConnection.connection = createPeerConnection(mPubListener);

        localPeerConnection.connection.setBitrate(minBitrate, curBitrate, maxBitrate);

        /**
         * audioConstraints是一个MediaConstraints对象，表示音频流的约束条件。例如，可以通过该对象设置回声消除、
         *  噪声抑制等音频处理参数。该信息是为了直接采集到原始的音频信息，不做任何前处理
         */
        MediaConstraints mediaConstraints = new MediaConstraints();

        /**
         * audioSource是一个AudioSource对象，表示音频采集源。它是用本地media_constraints_对象创建的，
         * 用于获取音频时使用.
         */
        AudioSource audioSource = sessionFactory.createAudioSource(mediaConstraints);

        /**
         * 创建AudioTrack对象, 它也是用本地RTC连接工厂来创建的
         */
        AudioTrack audioTrack = sessionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        if (audioTrack != null) {
            localPeerConnection.connection.addTrack(audioTrack);
        }

        // An existing helper is told to stop listening before a new capturer is initialised on it.
        // Otherwise one is created on the shared EGL context.
        if(surfaceTextureHelper != null){
            surfaceTextureHelper.stopListening();
        }else {
            surfaceTextureHelper = SurfaceTextureHelper.create(
                    "CaptureThread", serverEglBase.getEglBaseContext());
        }
        // 下面是为了创建正确的摄像头采集器
        final boolean enable2Api = Camera2Enumerator.isSupported(mContext);
        if (enable2Api) {
            CameraEnumerator enumerator = new Camera2Enumerator(mContext);
            capturer = createCameraCapturer(enumerator);
            if (capturer != null) {
                capturer.setScreenshotFlag(false);
            }
        }
        else {
            CameraEnumerator enumerator = new Camera1Enumerator(true);
            capturer = createCameraCapturer(enumerator);
        }
        if (capturer == null) {
            LogOut(LOG_LEVEL_ERROR, TAG, "can't find valid camera,please check the device camera.");
        }
        else {
            localVideoSource = sessionFactory.createVideoSource(capturer.isScreencast());
            capturer.initialize(surfaceTextureHelper, mContext, localVideoSource.getCapturerObserver());
            String[] androidPermissions = new String[]{Manifest.permission.CAMERA};
            // Below API 23, permissions are granted at install time, so capture starts at once. On
            // newer versions capture starts only if CAMERA is granted; otherwise the capturer
            // stays initialised but idle.
            if ((!checkHigherThanMarshmallow() || checkPermissionsGranted(mContext, androidPermissions))) {
                try {
                    // 必须要保证可以打开到适宜的帧率值
                    capturer.startCapture(HD_VIDEO_WIDTH, HD_VIDEO_HEIGHT, HD_VIDEO_FPS);
                }
                catch (IllegalStateException e) {
                    if (mRtcListener != null) {
                        LogOut(LOG_LEVEL_ERROR, TAG, "setPublisher can't start capture");
                        mRtcListener.onRuntimeError();
                    }
                }
            }
        }
        // 根据最小单元创建音视频流, 一个mediastream可以同时使用多个轨道，该技术有webrtc自己实现，具体机制可以去学习
        mLocalVideoTrack = sessionFactory.createVideoTrack(VIDEO_TRACK_ID, localVideoSource);
        if (mLocalVideoTrack != null) {
            // 这个地方仅设置使能即可，而不用管你的远程窗口之类的操作，该综合管理是webrtc内部已经xb封装好了的。
            mLocalVideoTrack.setEnabled(true);

            // 第一次启动内部会后台打开相机，由于有可能是后台拍照的线程没有退出，导致第一次的时候二次启动推流的时候由于还是初始化状态会再次尝试启动摄像头。
            // 所以这里直接判断推流的时候，直接添加拍照页面的View.
            if (localRender != null)
            {
                // Preview goes to localRender when present, or else to BigLocalRender;
                // stopPublisher detaches using the same choice.
                mLocalVideoTrack.addSink(localRender);
            } else if (BigLocalRender != null){
                mLocalVideoTrack.addSink(BigLocalRender);
            }
            localPeerConnection.connection.addTrack(mLocalVideoTrack);
            localPeerConnection.videoTrack = mLocalVideoTrack;
        }

        // create offer为pub创造take
        localPeerConnection.connection.createOffer(mPubListener, new MediaConstraints());
        cameraCurrentState = CameraState.CAMERA_OPENING_STATE;
    }

    /**
     * 用于设置remotesdp后，开启推流。
     */
    public void setPublisherRemoteJsep(String handleID, JSONObject jsep) {
        try {
            // The JSON must carry the SDP under sdp and its type under path. The type must be a
            // canonical form such as answer, which fromCanonicalForm turns into the enum value.
            String strSdp = jsep.getString("sdp");
            String type = jsep.getString("path");
            SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), strSdp);
            if (localPeerConnection != null) {
                // If nothing is being published, the parsed answer is dropped without any log.
                localPeerConnection.connection.setRemoteDescription(mPubListener, sessionDescription);
            }
        } catch (JSONException e) {
            LogOut(1, "webrtc", "setRemoteDescription:" + e.getMessage());
        }
    }


    /**
     * 使能本地音频
     * 非本地订阅推流的时候调用到,该接口支持在StartPush之前调用
     */
    public void setLocalAudioEnable(boolean enable) {
        // This mutes the device microphone through the audio module. The module exists from
        // construction, so the call works before publishing.
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneMute(!enable);
        }
    }

    /**
     * 使能本地视频
     * 非本地订阅推流的时候调用到,该接口支持在StartPush之前调用
     */
    public void setLocalVideoEnable(boolean enable) {
        // Capture is stopped or started, and the encoder is switched, in the same call. The flag
        // is updated even when there is no capturer or stopCapture is interrupted.
        if (mLocalVideo == enable) {
            return;
        }
        try {
            if (capturer != null) {
                if (enable) {
                    capturer.startCapture(HD_VIDEO_WIDTH, HD_VIDEO_HEIGHT, HD_VIDEO_FPS); // 启动摄像头
                } else {
                    capturer.stopCapture(); // 关闭摄像头
                }
            }
        } catch (InterruptedException e) {
            LogOut(1, TAG, "允许本地视频采集失败，启动摄像头失败");
        }
        if (encoderFactory != null) {
            encoderFactory.enableEncode(enable);
        }
        mLocalVideo = enable;
    }

    /**
     * 切换摄像头。
     */
    public void switchCamera() {
        // A camera switch requires an existing video source and video turned on; otherwise the
        // call is ignored and mFront keeps its value.
        if (localVideoSource == null || mLocalVideo == false) {
            return;
        }
        String[] androidPermissions = new String[]{Manifest.permission.CAMERA};
        if (!checkHigherThanMarshmallow() || checkPermissionsGranted(mContext, androidPermissions)) {
            // mFront is flipped before createCameraCapturer reads it. If the device has no camera
            // on the other side, capturer ends up null and local video stops.
            mFront = !mFront;
            if (localVideoSource != null && mLocalVideo && (surfaceTextureHelper != null) && (capturer != null)) {
                try {
                    surfaceTextureHelper.stopListening();
                    capturer.stopCapture();
                    capturer = null;
                } catch (InterruptedException e) {
                    LogOut(1, TAG, "switchCamera:" + e.getMessage());
                }
                final boolean enable2Api = Camera2Enumerator.isSupported(mContext);
                CameraEnumerator enumerator;
                if (enable2Api) {
                    enumerator = new Camera2Enumerator(mContext);
                } else {
                    enumerator = new Camera1Enumerator(true);
                }
                capturer = createCameraCapturer(enumerator);
                if (capturer != null) {
                    // The new capturer feeds the same localVideoSource, so the published track and
                    // the preview keep their sinks and no renegotiation is needed.
                    capturer.initialize(surfaceTextureHelper, mContext, localVideoSource.getCapturerObserver());
                    // 必须要保证可以打开到适宜的帧率值
                    capturer.startCapture(HD_VIDEO_WIDTH, HD_VIDEO_HEIGHT, HD_VIDEO_FPS);
                }
            }
        }
    }

    /**
     * 创建订阅者RTCPeerConnection，用于从远程接受音视频流，传递时机在获取远端音视频流的地址成功后。
     * @param handleID，表示订阅者的用户ID
     */
    public void setSubscriberHandleRemotePublisher(String handleID, String streamID, RTCPeerConnection.ClientType userType) {
        // The local handle is rejected so that a user never subscribes to their own publish
        // stream.
        if (localPeerConnection != null && handleID.equalsIgnoreCase(localPeerConnection.handleID)) {
            LogOut(3, "webrtc", "pub my stream to myself");
            return;
        }
        ConcurrentHashMap<String, RTCPeerConnection> table = getPeerConnectionDictionary(streamID);
        if (table != null) {
            RTCPeerConnection item = table.get(handleID);
            if (item == null) {
                item = new RTCPeerConnection();
                WebRtcObserver listener = createListener(item);
                item.handleID = handleID;
                item.clientType = userType;
                item.streamID = streamID;
                // The entry goes into the table before its connection is created, so for a moment
                // the map holds an item whose connection is null.
                table.put(handleID, item);
                // The observer passed here is bound to this item, so onAddTrack events for this
                // connection fill in its tracks.
                item.connection = createPeerConnection(listener);
            } else {
                LogOut(3, "webrtc", "RtcFactory pub " + handleID + " " + streamID + " has exist");
                return;
            }
            RTCMediaStatsCallback callback = new RTCMediaStatsCallback();
            callback.setListener(new RTCMediaStatsCallback.MediaStatsCallbackListener() {
                @Override
                public void onMediaStatsCallback(RTCMediaStats stats) {
                    // The callback adds into mMediaStats. It only fires from getMediaStats, which
                    // runs only after enbleRTCStats has created that object.
                    mMediaStats.audio_bitrate += stats.audio_bitrate;
                    mMediaStats.video_bitrate += stats.video_bitrate;
                    mMediaStats.video_framerate += stats.video_framerate;
                }
            });
            item.mediaStatsCallback = callback;
            // 通知UI层创建好了用户
            if (mRtcListener != null) {
                mRtcListener.onCreateSubscriber(handleID, streamID);
            }
        }
    }

    /**
     * 设置订阅者的远端jsep，并创建answer。
     */
    public void setSubscriberHandleRemoteJsep(String handleID, String streamID, JSONObject jsep) {
        // In big-class mode the entry is created here, so no earlier
        // setSubscriberHandleRemotePublisher call is needed. put replaces any existing entry for
        // the handle, and items created this way get no stats callback.
        if (mClassMode == CLASS_BIG) {
            if (localPeerConnection != null && handleID.equalsIgnoreCase(localPeerConnection.handleID)) {
                LogOut(3, "webrtc", "pub my stream to myself");
                return;
            }
            ConcurrentHashMap<String, RTCPeerConnection> table = getPeerConnectionDictionary(streamID);
            if (table == null) {
                return;
            }

            RTCPeerConnection currentItem = new RTCPeerConnection();
            WebRtcObserver listener = createListener(currentItem);
            currentItem.handleID = handleID;
            currentItem.clientType = RTCPeerConnection.ClientType.CLIENT_STUDENT;
            currentItem.streamID = streamID;
            table.put(handleID, currentItem);
             // 创建远程订阅时需要的PeerConnection, 参数2调用后，生命周期被交给前者管理
            currentItem.connection = createPeerConnection(listener);
        }

        ConcurrentHashMap<String, RTCPeerConnection> table = getPeerConnectionDictionary(streamID);
        if (table == null) {
            Log.e(TAG, "can't find " + streamID + "Dictionary,please create first");
            return;
        }
        RTCPeerConnection item = table.get(handleID);
        if (item == null) {
            LogOut(3, TAG, "can't find user" + handleID + ",please create first");
            return;
        }

        try {
            String strSdp = jsep.getString("sdp");
            String type = jsep.getString("path");
            SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), strSdp);
            // A fresh observer bound to the same item is used. setRemoteDescription and
            // createAnswer are called back to back, and the answer returns through
            // onCreateSuccess, which sets it locally and sends it to onCreateSdp.
            WebRtcObserver listener = createListener(item);
            item.connection.setRemoteDescription(listener, sessionDescription);
            item.connection.createAnswer(listener, new MediaConstraints());
        } catch (JSONException e) {
            LogOut(1, TAG, "setRemoteDescription:" + e.getMessage());
        }
    }

    /**
     * 添加远端的ice候选信息
     */
    public void addIceCandidate(String handleID, String streamID, String sdpMid, int sdpMLineIndex, String sdp) {
        IceCandidate candidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
        // The publish connection is matched by handle alone. Remote candidates also need the
        // stream ID, and they are dropped with a log if the connection has not been created yet.
        if (localPeerConnection != null && localPeerConnection.handleID.equals(handleID)
                && localPeerConnection.connection != null) {
            localPeerConnection.connection.addIceCandidate(candidate);
            Log.e(TAG, handleID + "-->add ice success!!!!");
            return;
        }
        ConcurrentHashMap<String, RTCPeerConnection> table = getPeerConnectionDictionary(streamID);
        if (table == null) {
            Log.e(TAG, "can't find " + streamID + "Dictionary,please create first");
            return;
        }
        RTCPeerConnection item = table.get(handleID);
        if (item == null) {
            LogOut(3, TAG, "can't find user" + handleID + ",please create first");
            return;
        }
        item.connection.addIceCandidate(candidate);
        Log.e(TAG, handleID + "-->add ice success!!!!");
    }


    /**
     * 设置当前播放的本地音量大小
     * 注意:如果存在本地订阅的情况，该值只对其他用户有功效
     */
    public void setVolume(double volume) {
        // 免得设置远程视频流音量的时候，有可能进入临界阶段，所以设置音量大小的时候，需要进行锁定。
        synchronized (connectionLock) {
            // Only remote tracks that have already arrived are changed. A track that arrives later
            // keeps its default volume, and local capture is not affected.
            for (String key : remotePeerConnection.keySet()) {
                RTCPeerConnection item = remotePeerConnection.get(key);
                if (item == null || item.audioTrack == null) {
                    continue;
                }
                item.audioTrack.setVolume(volume);
            }
            for (String key : windowPeerConnection.keySet()) {
                RTCPeerConnection item = windowPeerConnection.get(key);
                if (item == null || item.audioTrack == null) {
                    continue;
                }
                item.audioTrack.setVolume(volume);
            }
        }
    }

    /**
     * 是否需要将推流/拉流传出的音频进行静音处理
     * 注意：如果存在本地订阅推流的情况，该值对自己和其他用户都有功效
     */
    public void setSpeakerMute(boolean mute) {
        // The mute acts at the audio-device level, so it silences playback of every stream at
        // once.
        if (audioDeviceModule != null) {
            audioDeviceModule.setSpeakerMute(mute);
        }
    }

    /**
     * 获取一次snapshot。
     * 本质实现通过渲染回调，在渲染回调中获取每一帧bitmap并传出
     */
    public void getSnapshot() {
        // After stopPublisher or closeCameraForSnapshot the state is CLOSED, so a snapshot camera
        // is opened first and video is marked on.
        if (cameraCurrentState != CameraState.CAMERA_OPENING_STATE) {
            openCameraForSnapshot();
            mLocalVideo = true;
        }
        if (mLocalVideo == false) {
            // 本函数内如果因为设置为关闭了摄像头时，需要重新打开摄像头，否则无法获取数据。影响后续使用。
            setLocalVideoEnable(true);
        }

        if (localRender == null) {
            return;
        }
        // Each call adds a frame listener at full scale; EglRenderer notifies such a listener
        // once, with the next rendered frame, and then drops it. onSnapshot may also be reached
        // through mEventHandler.onImage.
        localRender.addFrameListener(new EglRenderer.FrameListener() {
            @Override
            public void onFrame(Bitmap bitmap) {
                if (mRtcListener != null) {
                    mRtcListener.onSnapshot(bitmap);
                }
            }
        }, 1.0f);
        if (capturer == null) {
            return;
        }
        capturer.snapshot();
    }

    /**
     * 创建snapshot需要的摄像头视频源，主要用于在未打开摄像头的请求下调用snapshot时需要创建
     */
    public void openCameraForSnapshot() {
        // The setup matches setPublisher's capture path, but no connection or track is built.
        // Camera1 is created with captureToTexture false, and the state becomes OPENING even when
        // no camera was found.
        if(surfaceTextureHelper != null){
            surfaceTextureHelper.stopListening();
        }else {
            surfaceTextureHelper = SurfaceTextureHelper.create(
                    "CaptureThread", serverEglBase.getEglBaseContext());
        }
        // 下面是为了创建正确的摄像头采集器
        final boolean enable2Api = Camera2Enumerator.isSupported(mContext);
        if (enable2Api) {
            CameraEnumerator enumerator = new Camera2Enumerator(mContext);
            capturer = createCameraCapturer(enumerator);
            if (capturer != null) {
                capturer.setScreenshotFlag(true);
            }
        }
        else {
            CameraEnumerator enumerator = new Camera1Enumerator(false);
            capturer = createCameraCapturer(enumerator);
        }
        if (capturer == null) {
            LogOut(LOG_LEVEL_ERROR, TAG, "can't find valid camera,please check the device camera.");
        }
        else {
            localVideoSource = sessionFactory.createVideoSource(capturer.isScreencast());
            capturer.initialize(surfaceTextureHelper, mContext, localVideoSource.getCapturerObserver());
            String[] androidPermissions = new String[]{Manifest.permission.CAMERA};
            if ((!checkHigherThanMarshmallow() || checkPermissionsGranted(mContext, androidPermissions))) {
                try {
                    // 必须要保证可以打开到适宜的帧率值
                    capturer.startCapture(HD_VIDEO_WIDTH, HD_VIDEO_HEIGHT, HD_VIDEO_FPS);
                }
                catch (IllegalStateException e) {
                    if (mRtcListener != null) {
                        mRtcListener.onRuntimeError();
                    }
                }
            }
        }
        cameraCurrentState = CameraState.CAMERA_OPENING_STATE;
    }

    /**
     * 停止后台摄像头拍照
     */
    public void closeCameraForSnapshot() {
        if (capturer != null) {
            try {
                // The state is set to CLOSED at the end even if stopCapture is interrupted. In
                // that case capturer keeps its old reference.
                capturer.stopCapture();
                capturer.setScreenshotFlag(false);
                capturer = null;
                cameraCurrentState = CameraState.CAMERA_CLOSED_STATE;
            }
            catch (InterruptedException e) {
                LogOut(1, "webrtc", "stopPublisher:" + e.getMessage());
            }
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.stopListening();
            surfaceTextureHelper = null;
        }
        cameraCurrentState = CameraState.CAMERA_CLOSED_STATE;
    }

    /**
     * 用于结束推流操作时，整理数据。
     */
    public void stopPublisher() {
        // The camera is stopped and the helper dropped first. The preview sink is then detached
        // using the same localRender-or-BigLocalRender choice as setPublisher, and finally the
        // connection is disposed.
        if (capturer != null) {
            try {
                capturer.stopCapture();
                capturer = null;
                cameraCurrentState = CameraState.CAMERA_CLOSED_STATE;
            } catch (InterruptedException e) {
                LogOut(1, "webrtc", "stopPublisher:" + e.getMessage());
            }
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.stopListening();
            surfaceTextureHelper = null;
        }
        if (localPeerConnection != null) {
            if (localPeerConnection.videoTrack != null && localRender != null) {
                localPeerConnection.videoTrack.removeSink(localRender);
            } else if (localPeerConnection.videoTrack != null && BigLocalRender != null) {
                localPeerConnection.videoTrack.removeSink(BigLocalRender);
            }
        }
        // closePeerConnection accepts null, so this method can run when nothing is being
        // published.
        closePeerConnection(localPeerConnection);
        localPeerConnection = null;
        // Clearing the observer makes the next setPublisher create a new one bound to the new
        // local item.
        mPubListener = null;
    }

    //////////////流的停止，UI可以用的接口//////////////////
    public void stopPull(String handleID, String streamID) {
        synchronized (connectionLock) {
            // A handle that matches the local publish connection stops publishing, whatever
            // streamID is given.
            if (localPeerConnection != null && localPeerConnection.handleID.equals(handleID)) {
                stopPublisher(); // 停止推流操作
                return;
            }
            if (streamID.equals(StreamID_Camera)) {
                RTCPeerConnection connection = remotePeerConnection.get(handleID);
                remotePeerConnection.remove(handleID);
                // A pooled big-class sink is detached from the track and pushed back onto the free
                // stack, so the next arriving stream can reuse it.
                VideoSink render = remoteRenderers.remove(handleID);
                if (render != null) {
                    if (connection != null && connection.videoTrack != null) {
                        connection.videoTrack.removeSink(render);
                    }
                    availableRemoteRenderers.push(render);
                }
                if (connection != null) {
                    closePeerConnection(connection);
                }
                remotePeerConnection.remove(handleID);
            } else if (streamID.equals(StreamID_Window)) {
                // Window streams never take pooled sinks, so here only the connection itself is
                // closed.
                RTCPeerConnection connection = windowPeerConnection.get(handleID);
                windowPeerConnection.remove(handleID);
                if (connection != null) {
                    closePeerConnection(connection);
                }
            }
        }
    }

    public void closeRemoteVideo(String handleId) {
        // Only camera-stream connections are looked up. The connection stays in the map, and just
        // its video is detached.
        RTCPeerConnection connection = remotePeerConnection.get(handleId);
        if (connection != null && connection.videoTrack != null) {
            connection.videoTrack.removeSink(connection.videoView);
            connection.connection.removeRecvTrack(connection.videoTrack);
        }
    }

    public void close() {
        // stopPublisher runs before the lock is taken. Both maps are cleared inside the lock, so
        // releaseRemoteView finds no connections afterwards and only returns sinks to the pool.
        stopPublisher();

        synchronized (connectionLock) {
            for (String key : remotePeerConnection.keySet()) {
                closePeerConnection(remotePeerConnection.get(key));
            }
            remotePeerConnection.clear();
            for (String key : windowPeerConnection.keySet()) {
                closePeerConnection(windowPeerConnection.get(key));
            }
            windowPeerConnection.clear();
        }
        releaseRemoteView();
    }

    ///////////////////////////////////////////////////////////////////////////////
    //  其他线程的调用接口
    ///////////////////////////////////////////////////////////////////////////////


    private RTCPeerConnection findRtcConnection(String handleId, String streamId) {
        // The camera map is checked before the window map. The stored streamID must also match,
        // because one handle can appear in both maps.
        RTCPeerConnection connection = remotePeerConnection.get(handleId);
        if (connection != null && connection.streamID.equals(streamId)) {
            return connection;
        }
        connection = windowPeerConnection.get(handleId);
        if (connection != null && connection.streamID.equals(streamId)) {
            return connection;
        }
        return null;
    }

    public boolean checkRTCPeerConnection(RTCPeerConnection connection) {
        // Identity is checked, not equality. A connection that stopPull has closed no longer
        // matches even when a new one with the same handle exists.
        if (connection == localPeerConnection) {
            return true;
        }
        RTCPeerConnection ret_connection = findRtcConnection(connection.handleID, connection.streamID);
        if (ret_connection != null && ret_connection == connection) {
            return true;
        }
        return false;
    }

    public void enableAudioRecorderPermission() {
        // Does nothing before the factory is built or after release() has set the module to null.
        if (audioDeviceModule != null) {
            audioDeviceModule.openRecord();
        }
    }

    private long mPrePos = 0;
    private long mTimeOffset;

    /**
     * 关闭RTCPeerConnection，移除渲染并释放连接
     */
    private void closePeerConnection(RTCPeerConnection item) {
        // The sink is removed before the view is released, so the track does not deliver frames to
        // a released renderer. Pooled sinks are not stored in videoView and are returned by
        // stopPull instead.
        if (item != null) {
            if (item.videoTrack != null) {
                item.videoTrack.removeSink(item.videoView);
            }

            // UI如果持有了render空间，在渲染状态的时候需要优先collect掉该空间
            if (item.videoView != null) {
                item.videoView.release();
                item.videoView = null;
            }
            if (item.connection != null) {
                item.connection.dispose();
                item.connection = null;
            }
        }
    }

    /**
     * 根据mFront查找前置或后置摄像头并创建采集器
     */
    private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Returns the first camera on the side chosen by mFront whose capturer can be created. A
        // device with only a back camera and mFront true gives null.
        final String[] deviceNames = enumerator.getDeviceNames();
        if (mFront) {
            Log.d(TAG, "Looking for front facing cameras.");
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    LogOut(LOG_LEVEL_DEBUG, TAG, "Creating front facing camera capturer.");
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, mEventHandler);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        } else {
            Log.d(TAG, "Looking for back facing cameras.");
            for (String deviceName : deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    LogOut(LOG_LEVEL_DEBUG, TAG, "Creating back facing camera capturer.");
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, mEventHandler);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * setLocalSDP更换就在这个类里面进行操作
     * @see RTCPeerConnection
     */
    public class WebRtcObserver implements SdpObserver, PeerConnection.Observer {
        private RtcFactoryListener mListener;

        public void setListener(RtcFactoryListener listener) {
            mListener = listener;
        }

        @Override
        public void onTrack(RtpTransceiver transceiver) {
            PeerConnection.Observer.super.onTrack(transceiver);

        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            switch (iceConnectionState) {
                case NEW:
                case COMPLETED:
                    break;
                case CHECKING:
                    break;
                case CONNECTED:
                    break;
                case FAILED:
                case DISCONNECTED:
                case CLOSED:
                    break;
            }
            // Every ICE state is forwarded. mListener is not null-checked here, so createListener
            // must set it before the connection exists.
            mListener.onIceState(iceConnectionState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean connectionChange) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {

            } else if (iceGatheringState == PeerConnection.IceGatheringState.GATHERING) {

            }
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

         /**
          * With Unified Plan this fires once per received track, so audio and video reach
          * onStreamTrack separately.
          */
         @Override
         public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
                if (mListener != null) {
                    mListener.onStreamTrack(receiver);
                }
         }

        @Override
        public void onRenegotiationNeeded() {
            Log.d(TAG, "Renegotiation needed");
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            Log.e(TAG, "candidate-->" + iceCandidate.sdp);
            // With continual gathering, candidates can keep arriving after the first round, and
            // each one is forwarded for signaling.
            mListener.onIceCandidate(iceCandidate);
        }


        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidateList) {
        }

        /**
         * Fires for both offers and answers; the listener sets the description locally and then
         * hands it out.
         */
        @Override
        public void onCreateSuccess(SessionDescription origSdp) {
            if (mListener != null) {
                mListener.onCreateSuccess(origSdp);
            }
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
        }

        @Override
        public void onSetFailure(String error) {
        }
    }

    /**
     * 创建session阶段用于监听过程消息的句柄。
     */
    public interface RtcFactoryListener {
        //会话描述文件生成信息
        void onCreateSuccess(final SessionDescription sdp);
        // ice候选回调
        void onIceCandidate(final IceCandidate candidate);
        // 连接状态回调
        void onIceState(final PeerConnection.IceConnectionState state);
        // 视频流协商成功后回调
        void onStreamTrack(final RtpReceiver receiver);
    }

    /**
     * webrtc事件回调，交给UI层处理
     */
    public interface WebRTCCallbacksListener {
        /**
         * The candidate is tagged with the connection's handle and stream so the UI can route it
         * through its signaling channel.
         */
        void onCreateCandidate(String handleID, String streamID, IceCandidate candidate);

        /**
         * Carries both local offers and local answers, already applied as the local description.
         */
        void onCreateSdp(String handleID, String streamID, SessionDescription sdp);

        void onCreateSubscriber(String handleID, String streamID);

        /**
         * Called from the caller's thread for the local preview and from the Handler's thread for
         * remote views.
         */
        void onCreateView(SurfaceViewRenderer view, String handleID, String streamID, RTCPeerConnection.ClientType clientType);

        void onIceState(PeerConnection.IceConnectionState state, String handleID, String streamID, RTCPeerConnection.ClientType clientType);

        /**
         * level is one of the LOG_LEVEL values 1 to 3.
         */
        void onLogOut(int level, String tag, String info);

        void onReceiveMediaStats(RTCMediaStats stats);

        void onRuntimeError();

        void onSendMediaStats(RTCMediaStats stats);

        void onSnapshot(Bitmap bitmap);

        void onStreamVolume(String handleID, RTCPeerConnection.ClientType clientType, int volume);
    }

    // 用于管理Webrtc中使用的一些前处理以及远程处理播放的远程视频流
    private WebRtcObserver createListener(final RTCPeerConnection sessionItem){
        // The observer and its listener are tied to one item; its callbacks run on WebRTC threads.
        // mRtcListener is called without a null check.
        final RTCPeerConnection item = sessionItem;
        final WebRtcObserver observer = new WebRtcObserver();
        observer.setListener(new RtcFactoryListener() {
            @Override
            public void onCreateSuccess(SessionDescription origSdp) {
                item.connection.setLocalDescription(observer, origSdp);
                mRtcListener.onCreateSdp(item.handleID, item.streamID, origSdp);
            }

            @Override
            public void onIceCandidate(IceCandidate candidate) {
                mRtcListener.onCreateCandidate(item.handleID, item.streamID, candidate);
            }

            @Override
            public void onIceState(PeerConnection.IceConnectionState state) {
                mRtcListener.onIceState(state, item.handleID, item.streamID, item.clientType);
            }

            @Override
            public void onStreamTrack(RtpReceiver receiver) {
                // 推流端自身的连接不处理远程轨道
                if (item == localPeerConnection) {
                    return;
                }
                MediaStreamTrack track = receiver.track();
                if (track instanceof VideoTrack) {
                    VideoTrack videoTrack = (VideoTrack)track;
                    item.videoTrack = videoTrack; // 保存了远程视频流，pub-sub

                    /*
                    大班课程模式下的SurfaceViewRenderer内部自己管理
                     */
                    if (mClassMode == CLASS_BIG && !availableRemoteRenderers.isEmpty() &&
                            !remoteRenderers.containsKey(item.handleID)) {
                        if (localPeerConnection != null && item.handleID == localPeerConnection.handleID) {
                            return;
                        }
                        VideoSink render = availableRemoteRenderers.pop();
                        remoteRenderers.put(item.handleID, render);
                        videoTrack.addSink(render);
                    } else {
                        // The message hands the item to the Handler, whose thread creates and
                        // initialises the SurfaceViewRenderer.
                        Message message = Message.obtain();
                        message.what = MSG_NEWSTREAM;
                        message.obj = item;
                        mHandler.sendMessage(message);
                    }

                }
                else if (track instanceof AudioTrack) {
                    AudioTrack audioTrack = (AudioTrack)track;
                    // 默认就addSink一次就行了，多次也没啥用。
                    audioTrack.addSink();
                    // Storing the track lets getVolume, setVolume and ProgressTimerTask find it.
                    item.audioTrack = audioTrack;
                }
            }
        });
        return observer;
    }

    /**创建RTCPeerConnection,监听回调中有创建的PeerConnection，该过程依靠WebrtcObserver完成。
     */
    private PeerConnection createPeerConnection(final WebRtcObserver listener) {
        // Without full ICE credentials the server list is empty, leaving only candidates that need
        // no server.
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        if (iceUrls != null && stunUserName != null && stunPassword != null) {
            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(iceUrls).
                    setUsername(stunUserName).
                    setPassword(stunPassword).
                    createIceServer();
            iceServers.add(iceServer);
        }
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates are disabled, media is bundled on one transport with RTCP muxed into it,
        // and gathering continues for the life of the connection.
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.keyType = PeerConnection.KeyType.ECDSA;
        // DTLS-SRTP is enabled only in big-class mode, matching the factory's disableEncryption
        // setting.
        if (mClassMode == CLASS_BIG) {
            configuration.enableDtlsSrtp = true; // 开启
        }
        else {
            configuration.enableDtlsSrtp = false; // 关闭
        }

        // 修改sdp协议为最新版本
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        configuration.iceTransportsType =  PeerConnection.IceTransportsType.ALL;


        return sessionFactory.createPeerConnection(configuration, listener);
    }

    /*
    Android系统中默认申请权限以及错误信息处理程序
     */
    private static boolean checkHigherThanMarshmallow() {
        // Runtime permissions exist from API 23 (M) onward; earlier versions grant them at
        // install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /*
    Android系统中默认申请权限以及错误信息处理程序
     */
    public static boolean checkPermissionsGranted(Context ctx, String... permissions) {
        // Every listed permission must be granted. An empty list gives true.
        for(String permission : permissions)
            if(ContextCompat.checkSelfPermission(ctx,permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * Hardware echo cancellation and noise suppression are turned off. Record and playback errors
     * are only logged and never reach mRtcListener.
     */
    public  AudioDeviceModule createJavaAudioDevice() {
        JavaAudioDeviceModule.AudioRecordErrorCallback J_callback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Log.e("webrtc", "onWebRtcAudioRecordError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Log.e("webrtc", "onWebRtcAudioRecordInitError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Log.e("webrtc", "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
            }
        };
        JavaAudioDeviceModule.AudioTrackErrorCallback t_callback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackError(String s) {
                Log.e("webrtc", "onWebRtcAudioTrackError: " + s);
            }

            @Override
            public void onWebRtcAudioTrackInitError(String s) {
                Log.e("webrtc", "onWebRtcAudioTrackInitError: " + s);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String s) {
                Log.e("webrtc", "onWebRtcAudioTrackStartError: " + audioTrackStartErrorCode + ". " + s);
            }
        };
        return JavaAudioDeviceModule.builder(mContext)
                .setSamplesReadyCallback(null)
                .setUseHardwareAcousticEchoCanceler(false)
                .setUseHardwareNoiseSuppressor(false)
                .setAudioRecordErrorCallback(J_callback)
                .setAudioTrackErrorCallback(t_callback)
                .createAudioDeviceModule();
    }

    /**
     * 用于释放退出预览阶段view
     */
    public void releaseRemoteView() {
        // keySet is a live view, so the map is cleared after the loop rather than inside it. Each
        // camera connection holding a pooled sink has its video track disposed, and the sink goes
        // back to the free stack.
        Set<String> handleIds = remoteRenderers.keySet();
        for (String handleId : handleIds) {
            RTCPeerConnection connection = remotePeerConnection.get(handleId);
            VideoSink render = remoteRenderers.get(handleId);
            if (connection != null && connection.videoTrack != null) {
                connection.videoTrack.dispose();
            }
            availableRemoteRenderers.push(render);
        }
        remoteRenderers.clear();
    }
}

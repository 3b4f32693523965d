package com.pelvavex.live.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelvavex.live.bean.ZGLCallTurnBean;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RTCMediaStats;
import org.webrtc.RTCPeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.RtcFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

/**
 * Singleton that drives a co-streaming call. It owns the renderer, EGL context and RTC factory.
 * Call-control messages are sent with type 2 and signalling with type 3. One listener receives
 * connected and failed events.
 */
public class ZGLCallManager {
    private static final String TAG = "ZGLCallManager";
    private SurfaceViewRenderer mViewRenderer;
    private EglBase eglBase;
    private ZGLCallProxyVideoSink videoSink;
    private RtcFactory mFactory;
    private ZGLCallAresChannel mChannel;
    private String mRoomNum;
    private static Context mContext;
    private String mUid;

    private boolean mHasInited;

    /**
     * 回调
     */
    private OnCallConnectionListener mOnCallConnectionListener;
    private static volatile ZGLCallManager instance = null;

    private ZGLCallManager() {

    }

    /**
     * Every call replaces the static context with the application context, so no activity is
     * retained.
     */
    public static ZGLCallManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (ZGLCallManager.class) {
                if (instance == null) {
                    instance = new ZGLCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加入房间
     */
    public void executeOn() {
        if (mChannel != null) {
            mChannel.joinRoom(mRoomNum, mUid);
        }
    }

    /**
     * 关闭ares资源，释放视图
     */
    public void executeOff() {
        if (mFactory != null) {
            try {
                mFactory.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewRenderRelease();
    }

    /**
     * 释放视图渲染
     */
    public void viewRenderRelease() {
        try {
            // Cleared before release so init can run again even if release throws.
            mHasInited = false;
            mViewRenderer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换view
     *
     * @param viewRenderer
     */
    public void switchView(SurfaceViewRenderer viewRenderer) {
        ZGLLogUtils.e(TAG, "switchView--------------------");
        try {
            viewRenderRelease();

            mViewRenderer = viewRenderer;
            mViewRenderer.init(eglBase.getEglBaseContext(), mRendererEvents);
            mViewRenderer.setScalingType(EglBase.ScaleType.SCALE_ASPECT_FIT);
            mViewRenderer.setZOrderMediaOverlay(true);
            mViewRenderer.setEnableHardwareScaler(true);
            if (videoSink != null) videoSink.setTarget(mViewRenderer);
        } catch (Exception e) {
            ZGLLogUtils.e(TAG, "switchView exception : " + (e != null ? e.toString() : ""));
            callOver(true);
            if (mOnCallConnectionListener != null) {
                mOnCallConnectionListener.onFailed();
            }
        }

    }

    /**
     * 通话结束
     */
    public void callOver(boolean isSend) {
        if (isSend) {
            ZGLMqttManager mqttManager = ZGLMqttManager.getInstance(mContext);
            mqttManager.send(2, mqttManager.getHandsOverMsg());
        }
        executeOff();
    }

    /**
     * 接受连麦邀请
     */
    public void callAccept() {
        ZGLMqttManager mqttManager = ZGLMqttManager.getInstance(mContext);
        mqttManager.send(2, mqttManager.getHandsAcceptMsg());
        executeOn();
    }

    /**
     * 拒绝连麦邀请
     */
    public void callRefuse() {
        ZGLMqttManager mqttManager = ZGLMqttManager.getInstance(mContext);
        mqttManager.send(2, mqttManager.getHandsRefuseMsg());
    }

    /**
     * 连麦申请
     */
    public void callApply() {
        ZGLMqttManager mqttManager = ZGLMqttManager.getInstance(mContext);
        mqttManager.send(2, mqttManager.getHandsApplyMsg());
    }

    /**
     * 发送挂断消息
     */
    public void callHandsOff() {
        ZGLMqttManager mqttManager = ZGLMqttManager.getInstance(mContext);
        mqttManager.send(2, mqttManager.getHandsOffMsg());
    }

    public void setOnCallConnectionListener(OnCallConnectionListener onCallConnectionListener) {
        mOnCallConnectionListener = onCallConnectionListener;
    }

    public void setRoomNum(String roomNum) {
        mRoomNum = roomNum;
    }


    /**
     * 初始化
     */
    public void init(SurfaceViewRenderer viewRenderer, ZGLCallTurnBean turnBean) {
        if (mHasInited) return;
        mUid = ZGLUserInfoHelper.getInstance().getUserInfo(mContext).uuid;
        mViewRenderer = viewRenderer;
        eglBase = EglBase.create();
        List<VideoSink> videoSinks = new ArrayList<>();
        try {
            mViewRenderer.init(eglBase.getEglBaseContext(), mRendererEvents);
            // Set only after renderer init succeeds, so a failed init can be retried.
            mHasInited = true;
        }catch (Exception e){
            ZGLLogUtils.e(TAG, "init exception : " + (e != null ? e.toString() : ""));
            callOver(true);
            if (mOnCallConnectionListener != null) {
                mOnCallConnectionListener.onFailed();
            }
            return;
        }
        mViewRenderer.setScalingType(EglBase.ScaleType.SCALE_ASPECT_FIT);
        mViewRenderer .setZOrderMediaOverlay(true);
        mViewRenderer .setEnableHardwareScaler(true);
        // Frames go through the proxy sink, so switchView can retarget them without rebuilding the
        // factory.
        videoSink = new ZGLCallProxyVideoSink();
        videoSink.setTarget(mViewRenderer);
        videoSinks.add(videoSink);
        mFactory = new RtcFactory(mContext, eglBase, null, videoSinks);
        mFactory.setLocalVideoEnable(true);

        // Without turnBean, no ICE server is configured here.
        if (turnBean != null) {
            ZGLLogUtils.e(TAG, "turnBean: "+turnBean.toString());
            List<String> urls = new ArrayList<>();
            urls.add(turnBean.turn_server);
            mFactory.setIceServerInfo(urls, turnBean.turn_user, turnBean.turn_pwd);
        }
        mChannel = new ZGLCallAresChannel(mFactory);
        mFactory.setListener(new RtcFactory.WebRTCCallbacksListener() {


            @Override
            public void onStreamVolume(String s, RTCPeerConnection.ClientType clientType, int i) {

            }

            @Override
            public void onIceState(PeerConnection.IceConnectionState iceConnectionState, String remoteUid, String streamId, RTCPeerConnection.ClientType clientType) {
                ZGLLogUtils.e(TAG, "onIceState " + iceConnectionState);
                // Only FAILED is reported. Connection success is reported by the first rendered
                // frame, and other states are ignored.
                if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                    // 连接成功时不处理
                } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                    // ICE 连接失败
                    if (mOnCallConnectionListener != null) {
                        mOnCallConnectionListener.onFailed();
                    }
                }
            }

            @Override
            public void onCreateSdp(String targetId, String streamId, SessionDescription sessionDescription) {
                if (mChannel != null) {
                    // The SDP type is passed in the streamId slot, which makes the path
                    // "rtcserver/offer" or "rtcserver/answer".
                    mChannel.sendLocalSdp(mRoomNum,
                            mUid,
                            targetId,
                            sessionDescription.type.canonicalForm(),
                            sessionDescription.description);
                }
            }

            @Override
            public void onCreateSubscriber(String targetId, String streamId) {
                mChannel.sendSubscribe(mRoomNum, mUid, targetId);
            }
            @Override
            public void onCreateCandidate(String targetId, String streamId, IceCandidate iceCandidate) {
                mChannel.sendLocalCandidate(mRoomNum,
                        mUid,
                        targetId,
                        streamId,
                        iceCandidate.sdp,
                        iceCandidate.sdpMid,
                        iceCandidate.sdpMLineIndex);
            }

            @Override
            public void onSendMediaStats(RTCMediaStats rtcMediaStats) {

            }

            @Override
            public void onReceiveMediaStats(RTCMediaStats rtcMediaStats) {

            }

            @Override
            public void onSnapshot(Bitmap bitmap) {

            }

            @Override
            public void onCreateView(SurfaceViewRenderer surfaceViewRenderer, String remoteUid, String streamId, RTCPeerConnection.ClientType clientType) {

            }

            @Override
            public void onRuntimeError() {
                if (mOnCallConnectionListener != null) {
                    mOnCallConnectionListener.onFailed();
                }
            }

            @Override
            public void onLogOut(int code, String remoteUid, String streamId) {

            }
        });

        mChannel.setAresChannelListener(new ZGLCallAresChannel.AresChannelListener() {
            @Override
            public void onSendMessage(String message) {
                ZGLMqttManager.getInstance(mContext).send(3, message);
            }
        });

        // Replaces any earlier web server listener, so all incoming signalling goes to this
        // manager's channel.
        ZGLMqttManager.getInstance(mContext).setWebServerListener(new ZGLMqttManager.WebServerListener() {
            @Override
            public void onReceiveMessage(String message) {
                mChannel.onReceiveMessage(message);
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    public interface OnCallConnectionListener {

        void onConnected();

        void onFailed();
    }

    /**
     * onConnected fires on the first rendered frame, not on ICE connection.
     */
    private RendererCommon.RendererEvents mRendererEvents = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered() {
            ZGLLogUtils.e(TAG, "onFirstFrameRendered ");
            if (mOnCallConnectionListener != null) {
                mOnCallConnectionListener.onConnected();
            }
        }

        @Override
        public void onFrameResolutionChanged(int i, int i1, int i2) {

        }
    };

}

/*
 * Singleton that links a WebRTC factory (RtcFactory) to a signaling channel carried over MQTT, for
 * small-class mic linking. init() builds both and wires three listeners. Factory callbacks send
 * local candidates, SDP and subscribe requests through the channel, and pass views, ICE state,
 * volume and errors to the OnCallConnectionListener. Channel callbacks send outgoing messages over
 * MQTT and start a 30-second heartbeat after a join; MQTT callbacks feed incoming messages back
 * into the channel. Every signaling call reads the shared mRoomNum and mUid, and several entry
 * points run init() again after a delay when the channel or factory is missing.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RTCMediaStats;
import org.webrtc.RTCPeerConnection;
import org.webrtc.RtcFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

import common.AppUtils;
import common.StringUtils;

/**
 * 小班课连麦工具类
 */
public class ZGLSmallClassCallManager {

    private static final String TAG = ZGLSmallClassCallManager.class.getSimpleName();

    //选择拉取音视频的类型
    public static final String StreamType_Audio = "a";
    /**
     * Together with StreamType_Audio, these are the only values setStreamType accepts;
     * muteRemoteVideoStream also sends StreamType_Video as the media kind.
     */
    public static final String StreamType_Video = "v";
    public static final String StreamType_All = "all";

    /**
     * Volatile so that the unsynchronized first null check in getInstance sees a fully built
     * instance from another thread.
     */
    private static volatile ZGLSmallClassCallManager instance;
    /**
     * Static and set only when the instance is first created with a non-null context; contexts
     * passed to later getInstance calls are ignored. Keeping the application context avoids
     * holding an Activity.
     */
    private static Context mContext;

    //信令信道
    private ZGLSmallClassCallAresChannel mChannel;

    //p2p通话工具类
    private RtcFactory mFactory;

    /**
     * Timer and task are replaced as a pair in startHeartBeat and cancelled in stopHeartBeat.
     */
    private Timer mTimer;
    private HeartBeatTimerTask mTimerTask;

    /**
     * mUid is filled in by init(); mRoomNum is set only through setRoomNum, and both are sent with
     * every signaling message.
     */
    private String mUid;
    private String mRoomNum;

    /**
     * join 成功后是否需要发送 auth
     */
    private boolean mIsToAuth;

    /**
     * Sent with each subscribe request from onCreateSubscriber, so a change affects only streams
     * subscribed after it.
     */
    private String mStreamType = StreamType_All;

    /**
     * 记录是否已经弹过移动流量提示
     * 用来判断是否弹框
     */
    private boolean mHasMobilePrompted;
    /**
     * Set by the caller; every forwarding callback checks it for null, so events are dropped while
     * it is unset.
     */
    private OnCallConnectionListener mOnCallConnectionListener;

    private ZGLCallProxyVideoSink videoSink;

    private ZGLSmallClassCallManager() {
    }

    /**
     * Stream_Disable and Stream_Enable are the values muteRemoteVideoStream sends for muted and
     * unmuted video.
     */
    public static final String Stream_Disable = "disable";
    public static final String Stream_Enable = "enable";

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static ZGLSmallClassCallManager getInstance(
            Context context
    ) {
        if (instance == null) {
            synchronized (ZGLSmallClassCallManager.class) {
                if (instance == null) {
                    instance = new ZGLSmallClassCallManager();
                    if (context != null) {
                        mContext = context.getApplicationContext();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 心跳开始
     */
    private void startHeartBeat() {
        try {
            // A second join success calls this again, so the old task and timer are cancelled
            // first; otherwise heartbeats would stack up. A cancelled Timer cannot schedule again,
            // so a new one is made.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimerTask = new HeartBeatTimerTask();
            mTimer = new Timer();
            // First heartbeat goes out at once (0 ms delay), then every 30 * 1000 = 30,000 ms on
            // the timer's own thread.
            mTimer.schedule(mTimerTask, 0, 30 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 心跳结束
     */
    private void stopHeartBeat() {
        // purge drops cancelled tasks from the queue, and nulling the field lets startHeartBeat
        // begin from a clean state.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * 心跳任务
     */
    public class HeartBeatTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread and reads mChannel with no lock; the null check covers callOver
         * clearing the channel.
         */
        @Override
        public void run() {
            if (mChannel != null) {
                mChannel.heartBeat(mRoomNum, mUid);
            }
        }
    }

    /**
     * 按钮事件
     *
     * @param enterBackground true＝ 开启 播放音视频，false＝ 暂停  停止播放音视频
     */
    public void actionWithHomeBtnClick(boolean enterBackground) {
        // true resumes playback and false pauses it; nothing happens before init() has created the
        // factory.
        if (mFactory != null) {
            if (enterBackground) {
                mFactory.play();
            } else {
                mFactory.pause();
            }
        }
    }

    /**
     * 结束连麦并释放资源
     */
    public void callOver() {
        ZGLLogUtils.eas(TAG, "连麦销毁 logout");
        // Logout is sent before the channel is dropped, because it needs the channel and the
        // current room and uid.
        if (mChannel != null) {
            ZGLLogUtils.eas(TAG, "连麦销毁 logout mChannel != null");
            mChannel.logout(mRoomNum, mUid);
            mChannel = null;
        }

        // The heartbeat stops after the channel is cleared, and executeOff then releases the
        // factory, so a later call to init() starts from nothing.
        stopHeartBeat();

        executeOff();
    }

    /**
     * 本地静音开关（本地收音端）
     *
     * @param isEnable true开麦，false闭麦
     */
    public void enabledAudio(boolean isEnable) {
        // No-op until init() has created the factory; enabledVideo follows the same rule.
        if (mFactory != null) {
            mFactory.setLocalAudioEnable(isEnable);
            ZGLLogUtils.eas(TAG, "设置音量：" + isEnable);
        }
    }

    /**
     * 本地视频开关
     *
     * @param isShow true 显示 false 隐藏
     */
    public void enabledVideo(boolean isShow) {
        if (mFactory != null) {
            mFactory.setLocalVideoEnable(isShow);
            ZGLLogUtils.eas(TAG, "设置视频：" + isShow);
        }
    }

    /**
     * 临时释放通道资源
     */
    public void executeCloseTemp() {
        // Unlike executeOff, this keeps mFactory set, so later calls on the manager still reach
        // the same factory. smallClassJoin calls it just before sending join.
        if (mFactory != null) {
            ZGLLogUtils.eas(TAG, "临时释放通道资源 mFactory.close()");
            try {
                mFactory.close();
            } catch (Exception e) {
                e.printStackTrace();
                ZGLLogUtils.eas(TAG, "临时释放通道资源 mFactory.close() 异常 " + e.toString());
            }
        }
    }

    /**
     * 连麦通话销毁
     */
    public void executeOff() {
        ZGLLogUtils.eas(TAG, "连麦销毁 mFactory.release()");
        // Failures in release() are only printed, and mFactory is cleared either way, so the
        // lazy-init paths in stopPull and getPicLiveBitmap will build a new factory.
        if (mFactory != null) {
            ZGLLogUtils.eas(TAG, "连麦销毁 mFactory.release() mFactory != null");
            try {
                mFactory.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFactory = null;
        }
    }

    /**
     * 获取连麦信道
     *
     * @return ZGLSmallClassCallAresChannel
     */
    public ZGLSmallClassCallAresChannel getChannel() {
        return mChannel;
    }

    /**
     * 截屏
     */
    public void getPicLiveBitmap() {
        // The image is not returned here: the factory delivers it later to onSnapshot, which
        // uploads it.
        ZGLLogUtils.eas(TAG, "getPicLiveBitmap()");
        if (mFactory != null) {
            try {
                ZGLLogUtils.eas(TAG, "getPicLiveBitmap() mFactory != null");
                mFactory.getSnapshot();
            } catch (Exception e) {
                ZGLLogUtils.eas(TAG, "getPicLiveBitmap  mFactory.getSnapshot() " + e.toString());
            }
        } else {
            // With no factory yet (none built, or callOver released it), this builds one and
            // retries after 500 ms, both on the main thread: the pic-live timer calls this from
            // its own thread, which has no Looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPicLiveBitmap();
                }
            }, 500);
        }
    }

    /**
     * 初始化 webrtc
     * 1.获取uid
     * 2.初始化媒体能力
     * 3.设置回调
     */
    public void init() {
        //获取uid
        ZGLLogUtils.eas(TAG, "初始化小班课连麦工具类");
        // Each call creates a new factory and channel and sets all three listeners again on the
        // new objects and the MQTT manager.
        mUid = ZGLUtils.getSelfIdWrapper(mContext);
        //初始化webrtc
        mFactory = new RtcFactory(mContext, "SmallClass");
        ZGLLogUtils.eas(TAG, "RtcFactory 初始化成功");
        mFactory.setNetBitrate(100000, 100000, 200000);
        //初始化信道
        mChannel = new ZGLSmallClassCallAresChannel(mContext, mFactory);

        // These callbacks come from the factory. Local candidates, SDP and subscribe requests go
        // out through mChannel, and the other events go to the listener.
        mFactory.setListener(new RtcFactory.WebRTCCallbacksListener() {
            /**
             * 本地 candidate 生成
             * @param peerId
             * @param streamId
             * @param iceCandidate
             */
            @Override
            public void onCreateCandidate(String peerId, String streamId, IceCandidate iceCandidate) {
                if (mChannel != null) {
                    // Each candidate is tagged with the room, own uid, peer and stream, so the far
                    // side can match it to the right connection.
                    mChannel.sendLocalCandidate(mRoomNum, mUid, peerId, streamId, iceCandidate.sdp, iceCandidate.sdpMid, iceCandidate.sdpMLineIndex);
                }
            }

            /**
             * create sdp
             * @param peerId
             * @param streamId
             * @param sessionDescription
             */
            @Override
            public void onCreateSdp(String peerId, String streamId, SessionDescription sessionDescription) {
                if (mChannel != null) {
                    // canonicalForm() gives the SDP type as the lowercase wire string, such as
                    // "offer" or "answer".
                    mChannel.sendLocalSdp(mRoomNum, mUid, peerId, streamId, sessionDescription.type.canonicalForm(), sessionDescription.description);
                }
            }

            @Override
            public void onCreateSubscriber(String peerId, String streamId) {
                if (mChannel != null) {
                    mChannel.sendSubscribe(mRoomNum, mUid, peerId, streamId, mStreamType);
                }
            }

            /**
             * view create
             * @param localRender
             * @param clientType
             * @param peerId
             * @param streamId
             */
            @Override
            public void onCreateView(SurfaceViewRenderer localRender, String peerId, String streamId, RTCPeerConnection.ClientType clientType) {
                ZGLLogUtils.eas(TAG, "收到连麦窗口: " + peerId + "," + streamId + "," + clientType.name() + ","
                        + ZGLUserInfoHelper.getInstance().getUserInfo(mContext).uuid);

                //回调给小班课类
                if (mOnCallConnectionListener != null) {
                    mOnCallConnectionListener.onRemoteView(localRender, peerId, streamId, clientType);
                }

            }

            @Override
            public void onLogOut(int result, String clientType, String peerId) {
                ZGLLogUtils.eas("SDK", clientType + "," + peerId);
            }

            @Override
            public void onReceiveMediaStats(RTCMediaStats stats) {
                //音频下行码率
                int audioBitrate = stats.audio_bitrate;
                //视频下行码率
                int videoBitrate = stats.video_bitrate;
                //下行视频帧率
                int videoFramerate = stats.video_framerate;
                // Only readings where any of the three values is zero are logged; normal stats are
                // ignored. onSendMediaStats does the same for the upstream.
                if (audioBitrate == 0 || videoBitrate == 0 || videoFramerate == 0) {
                    ZGLLogUtils.eas(TAG, "onRecieveMediaStats: audio_bitrate " + audioBitrate + ", video_bitrate " + videoBitrate + ", video_framerate " + videoFramerate);
                }
            }

            @Override
            public void onRuntimeError() {
                ZGLLogUtils.eas(TAG, "SDK抛出异常  onRuntimeError ---");
                if (mOnCallConnectionListener != null) {
                    mOnCallConnectionListener.onRuntimeError();
                }
            }

            @Override
            public void onSendMediaStats(RTCMediaStats stats) {
                int audioBitrate = stats.audio_bitrate;
                int videoBitrate = stats.video_bitrate;
                int videoFramerate = stats.video_framerate;
                if (audioBitrate == 0 || videoBitrate == 0 || videoFramerate == 0) {
                    ZGLLogUtils.eas(TAG, "onSendMediaStats: audio_bitrate " + audioBitrate + ", video_bitrate " + videoBitrate + ", video_framerate " + videoFramerate);
                }
            }

            /**
             * 返还图片
             * @param bitmap
             */
            @Override
            public void onSnapshot(Bitmap bitmap) {
                ZGLLogUtils.eas(TAG, "onSnapshot: 为空 " + (bitmap == null));
                // The bitmap is uploaded under the key "<room>/<own id>" even when it is null; the
                // log line above records that case.
                ZGLUtils.postBitmap2OSS(mContext, mRoomNum + "/" + ZGLUtils.getSelfIdWrapper(mContext), bitmap);
            }

            /**
             * 连麦的音量值
             * @param uid
             * @param clientType
             * @param audioLevel
             */
            @Override
            public void onStreamVolume(String uid, RTCPeerConnection.ClientType clientType, int audioLevel) {
                if (mOnCallConnectionListener != null) {
                    mOnCallConnectionListener.onStreamVolume(uid, clientType, audioLevel);
                }
            }

            /**
             * 信道状态变化
             * @param iceConnectionState
             * @param clientType
             * @param peerId
             * @param streamId
             */
            @Override
            public void onIceState(PeerConnection.IceConnectionState iceConnectionState, String peerId, String streamId, RTCPeerConnection.ClientType clientType) {
                ZGLLogUtils.eas(TAG, iceConnectionState.name() + "," + peerId + "," + streamId + "," + clientType.name());

                if (mOnCallConnectionListener != null) {
                    mOnCallConnectionListener.onState(iceConnectionState, peerId, streamId, clientType);
                }
            }
        });

        // onJoinSuccess also runs after a rejoin. mIsToAuth decides whether auth is sent again:
        // smallClassJoin clears it and smallClassOn sets it. The heartbeat starts in both cases.
        mChannel.setAresChannelListener(new ZGLSmallClassCallAresChannel.AresChannelListener() {
            @Override
            public void onJoinSuccess() {
                //检查本地是不是要发 auth 来处理上台行为
                if (mIsToAuth && mChannel != null) {
                    ZGLLogUtils.eas(TAG, "join 成功，发送 auth");
                    mChannel.authPush(mRoomNum
                            , mUid
                            , ZGLUserInfoHelper.getInstance().getToken());
                }
                //开始心跳
                startHeartBeat();
            }

            @Override
            public void onSendMessage(String message) {
                // Every outgoing signaling message from the channel goes out through the MQTT
                // manager.
                ZGLMqttManager.getInstance(mContext).send(3, message);
            }
        });

        //mqtt 信道可用性
        ZGLMqttManager.getInstance(mContext).setWebServerListener(new ZGLMqttManager.WebServerListener() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onConnected() {
                //信道可用的时候如果是移动网络需要提示
                if (AppUtils.isMobileNetwork(mContext) && !mHasMobilePrompted) {
                    if (mOnCallConnectionListener != null) {
                        mOnCallConnectionListener.onMobile();
                    }
                }
            }

            @Override
            public void onReceiveMessage(String message) {
                // Incoming MQTT messages are dropped while mChannel is null, for example after
                // callOver.
                if (mChannel != null) {
                    mChannel.onReceiveMessage(message);
                }
            }
        });


    }

    public boolean isHasMobilePrompted() {
        return mHasMobilePrompted;
    }

    /**
     * 扬声器
     *
     * @param isOpen true 静音
     */
    public void mute(boolean isOpen) {
        // true mutes the speaker, false unmutes it; no-op before init().
        if (mFactory != null) {
            mFactory.setSpeakerMute(isOpen);
        }
    }

    /**
     * 摄像头视图对 mRemoteTopRender 是否可见， true 不可见， false 可见
     * 发送信令通道
     *
     * @return 总是 true
     */
    public boolean muteRemoteVideoStream(String uid, String clientType, boolean isMute) {
        // Sends a request to switch the given user's video stream off ("disable") or on
        // ("enable"). It returns true even when there is no channel and nothing is sent.
        if (mChannel != null) {
            mChannel.sendTransferSetting(mRoomNum, mUid, uid, clientType, StreamType_Video, isMute ? Stream_Disable : Stream_Enable);
        }
        return true;
    }

    /**
     * 摄像头视图对 mRemoteTopRender 是否可见
     *
     * @param uid    对方 uid
     * @param mute   true 不可见， false 可见
     * @return 总是 true
     */
    public boolean muteRemoteVideoStream(String uid, boolean mute) {

        // Shortcut that always targets the "camera" client type of that user.
        return muteRemoteVideoStream(uid, "camera", mute);
    }

    /**
     * 再拉流
     *
     * @param uid         对方 uid
     * @param streamId    流标识
     * @param clientType  通道类型
     */
    public void rePull(String uid, String streamId, RTCPeerConnection.ClientType clientType) {
        if (mFactory != null) {
            try {

                // Asks the factory to handle the remote publisher again, which pulls the stream
                // anew. Exceptions are only logged.
                mFactory.setSubscriberHandleRemotePublisher(uid, streamId, clientType);
                ZGLLogUtils.eas(TAG, "rePull : " + uid + ", " + streamId);
            } catch (Exception e) {
                ZGLLogUtils.eas(TAG, "rePull : " + e.toString());
            }

        }
    }

    /**
     * 迁入连麦socket
     *
     * @param mConnectChannel ZGLSmallClassCallAresChannel
     */
    public void setChannel(ZGLSmallClassCallAresChannel mConnectChannel) {
        // A channel set here is replaced by the next call to init().
        this.mChannel = mConnectChannel;
    }

    public void setHasMobilePrompted(boolean hasMobilePrompted) {
        this.mHasMobilePrompted = hasMobilePrompted;
    }

    /**
     * 连麦的状态回调
     *
     * @param onCallConnectionListener OnCallConnectionListener
     */
    public void setOnCallConnectionListener(OnCallConnectionListener
                                                    onCallConnectionListener) {
        this.mOnCallConnectionListener = onCallConnectionListener;
    }

    /**
     * 当前房间号码
     *
     * @param roomNum 房间号码
     */
    public void setRoomNum(String roomNum) {
        this.mRoomNum = roomNum;
    }

    public void setStreamType(String mStreamType) {
        // Empty or unknown values leave the current type unchanged: "v" is accepted, while "video"
        // is ignored.
        if (StringUtils.isEmpty(mStreamType)) {
            return;
        }

        if (mStreamType.equals(StreamType_Audio) || mStreamType.equals(
                StreamType_Video) || mStreamType.equals(StreamType_All)) {
            this.mStreamType = mStreamType;
        }
    }

    /**
     * 进入小班课
     */
    public void smallClassJoin() {
        //只看权限
        ZGLLogUtils.eas(TAG, "小班课进入  smallClassJoin");
        // With a channel, this clears the auth flag, closes the factory's connections for now and
        // sends join. Without one, it builds everything after 500 ms and calls itself again, and
        // the second pass takes the first branch.
        if (mChannel != null) {
            mIsToAuth = false;
            ZGLLogUtils.eas(TAG, "小班课进入  发送join");
            getInstance(mContext).executeCloseTemp();
            mChannel.joinRoom(mRoomNum
                    , mUid
                    , ZGLUserInfoHelper.getInstance().getToken());
        } else {
            ZGLLogUtils.eas(TAG, "小班课进入  mChannel = null");
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                    smallClassJoin();
                }
            }, 500);
        }
    }

    /**
     * 小班课下台
     */
    public void smallClassOff() {
        if (mChannel != null) {
            ZGLLogUtils.eas(TAG, "小班课下台  stopPublisher unpush");
            // The local publisher is stopped before unpush is signaled.
            mFactory.stopPublisher();
            mChannel.unpush(mRoomNum, mUid);
        }
    }

    /**
     * 小班课上台
     */
    public void smallClassOn() {
        // Sends auth at once and sets mIsToAuth, so that a later join success (onJoinSuccess)
        // sends auth again and the user goes back on stage.
        if (mChannel != null) {
            //join 成功后需要发送 auth
            mIsToAuth = true;
            ZGLLogUtils.eas(TAG, "小班课上台，发送 push");
            mChannel.authPush(mRoomNum, mUid
                    , ZGLUserInfoHelper.getInstance().getToken());
        } else {
            ZGLLogUtils.eas(TAG, "小班课上台  mChannel = null");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                    smallClassOn();
                }
            }, 500);
        }
    }

    public void stopPull(
            final String uid
            , final String mediaType
    ) {


        // Without a factory, this runs init() after 200 ms and retries, so the pull is stopped on
        // the new factory.
        if (mFactory == null) {
            ZGLLogUtils.eas(TAG, "stopPull: mFactory == null");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                    stopPull(uid, mediaType);
                }
            }, 200);
        } else {
            try {
                mFactory.stopPull(uid, mediaType);
                ZGLLogUtils.eas(TAG, "stopPull：" + uid + ", " + mediaType);
            } catch (Exception e) {
                ZGLLogUtils.eas(TAG, "stopPull : " + e.toString());
            }

        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // No-op before init().
        if (mFactory != null) {
            ZGLLogUtils.eas(TAG, "switchCamera --- ");
            mFactory.switchCamera();
        }
    }

    /**
     * <p>连麦的状态回调</p>
     */
    public interface OnCallConnectionListener {
        /**
         * 连麦视图窗口回调
         */
        void onRemoteView(
                SurfaceViewRenderer localRender, String clientType, String peerId
                , RTCPeerConnection.ClientType type
        );

        /**
         * 连麦状态回调
         */
        void onState(PeerConnection.IceConnectionState iceConnectionState, String clientType, String peerId
                , RTCPeerConnection.ClientType type);

        /**
         * 运行时异常回调
         */
        void onRuntimeError();

        /**
         * 音量
         *
         * @param userId
         * @param clientType
         * @param volume
         */
        void onStreamVolume(String userId, RTCPeerConnection.ClientType clientType, int volume);

        /**
         * 用流量
         * 提示
         */
        void onMobile();
    }


}

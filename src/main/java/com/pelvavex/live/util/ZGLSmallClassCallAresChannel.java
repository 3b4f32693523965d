/*
 * Builds JSON signaling requests whose path starts with "rtcserver/", hands each as a string to
 * the listener's onSendMessage, and parses the server's replies in onReceiveMessage, dispatching
 * them by path to the RtcFactory. Two pieces of state tie sending and receiving together. mCurUUID
 * is the session id: joinRoom replaces it with a new UUID and copies it to
 * ZGLConstants.sCurSessionId, and the other requests fall back to that static value when mCurUUID
 * is empty. mIsJoinOk is set by a successful join reply, and until then push and pub replies are
 * ignored. setAresChannelListener must be called before any request is sent.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RTCPeerConnection;
import org.webrtc.RtcFactory;

import common.EventBus2;
import common.EventMessage;
import common.HandlerCallback;
import common.MessageHandler;
import common.StringUtils;
import common.ThreadUtils;

public class ZGLSmallClassCallAresChannel {

    /**
     * The result field of push and join replies counts as success only when it equals this string
     * exactly.
     */
    private static final String RESULT_SUCCESS = "1";
    /**
     * A pub reply whose wndindex equals this value (ignoring case) is subscribed as the teacher
     * client type. Any other value, including the empty default, is subscribed as a student.
     */
    private static final String TEACHER_WNDINDEX = "0";

    private String TAG = "AresChannel";

    private RtcFactory mFactory;
    private AresChannelListener mListener;
    private Context mContext;
    private boolean mIsJoinOk;
    /**
     * Compared against the sessionid of replies for this client's own fid, so replies from an
     * earlier join are dropped.
     */
    private String mCurUUID;

    /** 消息接收回调 */
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {

        }
    };
    /**
     * This handler is used only to post the delayed rejoin for result 115. Its callback does
     * nothing with messages, so only the posted Runnable has an effect.
     */
    private MessageHandler mWeakHandler = new MessageHandler(mOnReceiveMessageListener);


    /**
     * No listener is set here, so every request method throws NullPointerException until
     * setAresChannelListener has been called.
     */
    public ZGLSmallClassCallAresChannel(Context context, RtcFactory factory) {
        mContext = context;
        mFactory = factory;
    }

    public void setAresChannelListener(AresChannelListener listener) {
        mListener = listener;
    }

    /**
     * 发布者取消发布
     */
    public void unpush(String rid, String fid) {
        // fid is sent as both fid and tid, as in authPush, logout, heartBeat and joinRoom.
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", fid);
            json.put("tid", fid);
            json.put("path", "rtcserver/unpush");
            // If joinRoom has not run on this instance, the process-wide session id from the last
            // join is reused. The same fallback appears in every request that carries a sessionid.
            if(StringUtils.isEmpty(mCurUUID)){
                mCurUUID = ZGLConstants.sCurSessionId;
            }
            json.put("sessionid", mCurUUID);

            mListener.onSendMessage(json.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, "unpush " + e.toString());
        }
    }

    /**
     * 申请发布流
     */
    public void authPush(String rid, String fid, String token) {
        // The server's reply comes back with path "push". onReceiveMessage acts on it only after a
        // join has succeeded, calling setPublisher on success.
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", fid);
            json.put("tid", fid);
            json.put("token", token);
            json.put("path", "rtcserver/push");
            if(StringUtils.isEmpty(mCurUUID)){
                mCurUUID = ZGLConstants.sCurSessionId;
            }
            json.put("sessionid", mCurUUID);

            mListener.onSendMessage(json.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, "authPush " + e.toString());
        }
    }

    /**
     * 发布端退出房间
     */
    public void logout(String rid, String fid) {
        // Like joinRoom, sends the devtype field, but it keeps the existing session id instead of
        // creating a new one.
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", fid);
            json.put("tid", fid);
            json.put("path", "rtcserver/logout");

            json.put("devtype", "ZgLiveStudent");
            if(StringUtils.isEmpty(mCurUUID)){
                mCurUUID = ZGLConstants.sCurSessionId;
            }
            json.put("sessionid", mCurUUID);

            mListener.onSendMessage(json.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, "logout " + e.toString());
        }
    }


    /**
     * 用于保活
     */
    public void heartBeat(String rid, String fid) {
        // Unlike the other requests, this carries no sessionid. The heartbeat reply triggers a
        // fresh joinRoom in onReceiveMessage.
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", fid);
            json.put("tid", fid);
            json.put("path", "rtcserver/heartbeat");

            mListener.onSendMessage(json.toString());

        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, "heartBeat " + e.toString());
        }
    }


    /**
     * 发布者加入房间
     */
    public void joinRoom(final String rid, final String uid, String token) {
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", uid);
            json.put("tid", uid);
            json.put("token", token);
            json.put("path", "rtcserver/join");

            json.put("devtype", "ZgLiveStudent");
            // Every join creates a new random id and stores it both locally and in the static
            // field. Any reply for this client's own fid that carries an earlier id is then
            // discarded.
            String uuid = String.valueOf(UUID.randomUUID());
            mCurUUID = uuid;
            ZGLConstants.sCurSessionId = uuid;
            json.put("sessionid", uuid);

            mListener.onSendMessage(json.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, "joinRoom " + e.toString());
        }
    }


    /**
     * 发布者将sdp offer发给云端
     */
    public void sendLocalSdp(String rid, String fid, String tid, String streamid, String type, String sdp) {
        try {
            ZGLLogUtils.eas(TAG, "------------------------ sendSdp -------------------------");
            // type becomes the path suffix, so type "offer" gives path "rtcserver/offer".
            String path = "rtcserver/" + type;
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", fid);
            json.put("tid", tid);
            json.put("streamid", streamid);
            json.put("path", path);
            json.put("sdp", sdp);
            if(StringUtils.isEmpty(mCurUUID)){
                mCurUUID = ZGLConstants.sCurSessionId;
            }
            json.put("sessionid", mCurUUID);

            mListener.onSendMessage(json.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, "sendLocalSdp " + e.toString());
        }
    }

    /**
     * 将本地 candidate 发给云端
     */
    public void sendLocalCandidate(String rid, String fid, String tid, String streamid,
                                   String candidate, String sdpMid, int sdpMLineIndex) {
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", fid);
            json.put("tid", tid);
            json.put("streamid", streamid);
            json.put("path", "rtcserver/candidate");
            json.put("sdpMid", sdpMid);
            // Stored as a JSON number, not a string.
            json.put("sdpMLineIndex", sdpMLineIndex);
            json.put("candidate", candidate);
            if(StringUtils.isEmpty(mCurUUID)){
                mCurUUID = ZGLConstants.sCurSessionId;
            }
            json.put("sessionid", mCurUUID);

            mListener.onSendMessage(json.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, "sendLocalCandidate " + e.toString());
        }
    }

    /**
     * 发布者申请对其它流进行订阅
     */
    public void sendSubscribe(String rid, String fid, String tid, String streamid,
                              String transferStream) {
        try {
            ZGLLogUtils.eas(TAG, "------------------------ sendSub -------------------------");
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", fid);
            json.put("tid", tid);
            json.put("streamid", streamid);
            json.put("path", "rtcserver/sub");
            // clientid repeats fid. sendTransferSetting does the same.
            json.put("clientid", fid);
            if(StringUtils.isEmpty(mCurUUID)){
                mCurUUID = ZGLConstants.sCurSessionId;
            }
            json.put("sessionid", mCurUUID);
            // 未指定时订阅全部
            json.put("transferstream", StringUtils.isEmpty(transferStream) ? "all" : transferStream);

            mListener.onSendMessage(json.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, "sendSubscribe " + e.toString());
        }
    }

    /**
     * 收到的应答消息处理
     */
    public void onReceiveMessage(String json) {
        // Logging is written before parsing, so it happens even for messages that are later
        // dropped.
        ZGLLogManager.getInstance().writeLog();
        String rid, fid, tid, wndindex, streamid;
        String result = "", desc = "", sessionuuid = "";
        final JSONObject jsonObj;

        // Only rid, fid, tid and path are required, and a missing one drops the message silently.
        // The other fields fall back to defaults.
        try {
            jsonObj = new JSONObject(json);

            // rid
            if (jsonObj.has("rid")) {
                rid = jsonObj.getString("rid");
            } else {
                return;
            }
            // fid
            if (jsonObj.has("fid")) {
                fid = jsonObj.getString("fid");
            } else {
                return;
            }
            // tid
            if (jsonObj.has("tid")) {
                tid = jsonObj.getString("tid");
            } else {
                return;
            }
            //wndindex
            if (jsonObj.has("wndindex")) {
                wndindex = jsonObj.getString("wndindex");
            } else {
                wndindex = "";
            }
            // result
            if (jsonObj.has("result")) {
                result = jsonObj.getString("result");
            }
            //先关闭后重连
            if("112".equals(result)){
                ZGLSmallClassCallManager.getInstance(mContext).executeCloseTemp();
                joinRoom(rid, tid, ZGLUserInfoHelper.getInstance().getToken());
                return;
            }
            //延迟 5 秒后先关闭再重连
            if("115".equals(result)){
                // Same close-and-rejoin as 112, but run 5000 ms later on mWeakHandler. rid and tid
                // are captured from this reply.
                mWeakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ZGLSmallClassCallManager.getInstance(mContext).executeCloseTemp();
                        joinRoom(rid, tid, ZGLUserInfoHelper.getInstance().getToken());
                    }
                }, 5000);
                return;
            }
            // Only an event is posted; there is no rejoin and no further handling.
            if("105".equals(result)){
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_StageOn_Failed_105));
                return;
            }
            if (jsonObj.has("sessionid")) {
                sessionuuid = jsonObj.getString("sessionid");
                //自己的消息，sessionid 不符的就丢弃
                if(ZGLUtils.isSelfWrapper(mContext, fid)){
                    if(!StringUtils.isEmpty(mCurUUID) && !mCurUUID.equals(sessionuuid)){
                        ZGLLogUtils.eas(TAG,
                                "sessionid \u4e0d\u7b26\uff0c\u5df2\u4e22\u5f03: "
                                        + mCurUUID + ", " + sessionuuid);
                        return;
                    }
                }
            }
            // 和 result 对应的描述
            if (jsonObj.has("desc")) {
                desc = jsonObj.getString("desc");
            }
            // streamid
            if (jsonObj.has("streamid")) {
                streamid = jsonObj.getString("streamid");
            } else {
                // Replies without a streamid are treated as the "camera" stream.
                streamid = "camera"; // 默认都是 camera
            }

            String path;
            if (jsonObj.has("path")) {
                path = jsonObj.getString("path");
                // "rtcserver/push" becomes "push". The stripped path is written back into jsonObj
                // because that object is passed on to the factory.
                path = path.replace("rtcserver/", "");
                jsonObj.put("path", path);
            } else {
                return;
            }

            // Exact match is tested before the join branch, which uses contains.
            if (path.equals("push")) {
                ZGLLogUtils.eas(TAG, "\u6536\u5230push\uff1a" + mIsJoinOk);
                if (!mIsJoinOk) {
                    return;
                }

                if (RESULT_SUCCESS.equals(result)) {// 握手成功
                    mFactory.setPublisher(fid);
                } else {
                    ZGLLogUtils.eas(TAG, "push failed " + desc);
                }

            } else if (path.contains("join")) {
                if (RESULT_SUCCESS.equals(result)) {  // 握手成功
                    // This flag unlocks the push and pub branches.
                    mIsJoinOk = true;

                    // 加入成功，通知监听者
                    mListener.onJoinSuccess();

                } else {
                    ZGLLogUtils.eas(TAG, "join failed " + desc);
                }

            } else if (path.equals("answer")) {

                if (jsonObj.has("sdp")) {
                    // The whole reply object, not just the sdp string, is passed to the factory.
                    mFactory.setPublisherRemoteJsep(fid, jsonObj);
                }
            } else if (path.equals("pub")) {

                ZGLLogUtils.eas(TAG, "\u6536\u5230pub\uff1a" + mIsJoinOk);
               // Publish notices that arrive before a successful join are dropped, not queued.
               if(!mIsJoinOk){
                   return;
               }

                if(TEACHER_WNDINDEX.equalsIgnoreCase(wndindex)){
                    mFactory.setSubscriberHandleRemotePublisher(fid, streamid,
                            RTCPeerConnection.ClientType.CLIENT_TEACHER);
                }else{
                    mFactory.setSubscriberHandleRemotePublisher(fid, streamid,
                            RTCPeerConnection.ClientType.CLIENT_STUDENT);
                }

            } else if (path.equals("offer")) {
                // An offer without sdp is ignored. Offers are applied on a worker thread, and
                // setSubRemoteJsep is synchronized so that concurrent offers reach the factory one
                // at a time.
                if (jsonObj.has("sdp")) {
                    final String finalFid = fid;
                    final String finalStreamid = streamid;
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            setSubRemoteJsep(finalFid, finalStreamid, jsonObj);
                        }
                    });
                }

            } else if (path.equals("unpub")) {

                // When a remote publisher withdraws, pulling of that fid and stream is stopped. A
                // missing streamid means "camera".
                mFactory.stopPull(fid, streamid);

            } else if (path.equals("offline")) {  // 离线消息

            } else if (path.contains("heartbeat")) {

                // 收到心跳应答后重新加入房间，异常忽略
                try{
                    // rid and tid are read again from the reply. If either is missing, getString
                    // throws, the exception is swallowed, and no rejoin happens.
                    joinRoom(jsonObj.getString("rid"),
                            jsonObj.getString("tid"),
                            ZGLUserInfoHelper.getInstance().getToken());
                }catch (Exception ex){ }

            } else {
                // Replies with an unknown path are ignored.
                return;
            }
        } catch (Exception e) {
            // A malformed JSON message, or any runtime failure in a branch, is logged here instead
            // of being passed to the caller.
            ZGLLogUtils.eas(TAG, "onReceiveMessage " + e.toString());
        }
    }

    /**
     * Locks on this instance, so offer handling runs one at a time even from several ThreadUtils
     * tasks.
     */
    public synchronized void setSubRemoteJsep(String fid, String streamid, JSONObject json) {

        mFactory.setSubscriberHandleRemoteJsep(fid, streamid, json);
    }

    /**
     * Built like sendSubscribe, but transStreamId is sent exactly as given, with no "all" default,
     * and transable is added. A JSONException here is logged with android.util.Log, not
     * ZGLLogUtils.
     */
    public void sendTransferSetting(String rid, String fid, String tid, String streamid, String transStreamId, String transTid){
        try{
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("fid", fid);
            json.put("tid", tid);
            json.put("streamid", streamid);     // 可以是camera
            json.put("path", "rtcserver/transfersetting");
            json.put("clientid", fid);
            if(StringUtils.isEmpty(mCurUUID)){
                mCurUUID = ZGLConstants.sCurSessionId;
            }
            json.put("sessionid", mCurUUID);
            json.put("transferstream", transStreamId);
            json.put("transable", transTid);

            mListener.onSendMessage(json.toString());
        }catch (JSONException ex){
            Log.e(TAG, ex.toString());
        }
    }


    /**------------------------------------------------------------------------------------
     *
     *
     * 声明消息类型
     *
     ----------------------------------------------------------------------------------**/
    public interface AresChannelListener {

        /**
         * 发送消息到信令服务
         */
        void onSendMessage(String msg);

        /**
         * 加入房间成功
         */
        void onJoinSuccess();

    }

}

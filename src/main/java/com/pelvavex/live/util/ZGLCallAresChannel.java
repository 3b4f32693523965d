/*
 * Translates between JSON signalling messages and calls on an RtcFactory for a WebRTC publish and
 * subscribe session. Each outgoing method builds a JSON object with room id, sender id, target id,
 * a path prefixed with "rtcserver/" and a fixed platform tag, then passes the string to the
 * listener, so setAresChannelListener must run before any send. Incoming strings go through
 * onReceiveMessage, which drops messages lacking the platform tag or a sender, strips the path
 * prefix and dispatches by path to the factory. joinRoom only records the local uid as publisher
 * on the factory.
 */
package com.pelvavex.live.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RTCPeerConnection;
import org.webrtc.RtcFactory;

public class ZGLCallAresChannel {

    private String TAG = "ZGLCallAresChannel";
    private RtcFactory mFactory;

    public ZGLCallAresChannel(RtcFactory factory) {
        mFactory = factory;
    }

    private AresChannelListener mListener;

    public interface AresChannelListener {
        void onSendMessage(String message);
    }

    public void joinRoom(String channelId, String uid) {
        // Only tells the factory which uid publishes; no message is sent here.
        mFactory.setPublisher(uid);
    }

    public void logout(String rid, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            // The uid goes out as both sender and target.
            jsonObject.put("fid", uid);
            jsonObject.put("tid", uid);
            jsonObject.put("path", "rtcserver/logout");
            jsonObject.put("ctp", 0);
            jsonObject.put("platform", "ZgLiveStudent");
            mListener.onSendMessage(jsonObject.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, e.toString());
        }
    }

    public void onReceiveMessage(String strMsg) {
        try {
            JSONObject msgJson = new JSONObject(strMsg);
            // A message without a platform field is dropped silently, while a different platform
            // is logged; both return before any factory call.
            if (!msgJson.has("platform")) {
                return;
            }

            if (!"ZgLiveStudent".equals(msgJson.getString("platform"))) {
                ZGLLogUtils.e(TAG, "onReceiveMessage platform 非android平台，不处理");
                return;
            }

            if (!msgJson.has("fid")) {
                return;
            }

            String sender = msgJson.getString("fid");
            if (msgJson.has("path")) {
                // The prefix is stripped and written back into msgJson, so the JSON passed to the
                // factory for answer and offer carries the bare path, e.g. "rtcserver/answer"
                // becomes "answer".
                String senderPath = msgJson.getString("path").replace("rtcserver/", "");
                msgJson.put("path", senderPath);
                // Defaults when a field is absent: stream "camera", empty sdpMid, index 0, empty
                // candidate; only the candidate branch uses the last three.
                String streamId = "camera";
                if (msgJson.has("streamid")) {
                    streamId = msgJson.getString("streamid");
                }
                String sdpMid = "";
                if (msgJson.has("sdpMid")) {
                    sdpMid = msgJson.getString("sdpMid");
                }
                int sdpMLineIndex = 0;
                if (msgJson.has("sdpMLineIndex")) {
                    sdpMLineIndex = msgJson.getInt("sdpMLineIndex");
                }
                String candidate = "";
                if (msgJson.has("candidate")) {
                    candidate = msgJson.getString("candidate");
                }

                // Paths not matched by any branch fall through with no effect.
                if (senderPath.equals("join")) {
                    // ares下发，自己的交互消息，忽略
                } else if (senderPath.equals("answer")) {
                    // 推流响应
                    mFactory.setPublisherRemoteJsep(sender, msgJson);
                } else if (senderPath.equals("pub")) {
                    // A remote publish announcement: the factory subscribes to the sender's stream
                    // as a student client.
                    mFactory.setSubscriberHandleRemotePublisher(sender, streamId, RTCPeerConnection.ClientType.CLIENT_STUDENT);
                } else if (senderPath.equals("offer")) {
                    //拉流响应
                    mFactory.setSubscriberHandleRemoteJsep(sender, streamId, msgJson);
                } else if (senderPath.equals("unpub")) {
                    mFactory.stopPull(sender, streamId);
                } else if (senderPath.equals("offline")) {
                    // ares下发，自己的交互消息，忽略
                } else if (senderPath.equals("candidate")) {
                    // Candidates are keyed by the tid field, not the sender; a missing tid makes
                    // getString throw JSONException, which the catch below logs.
                    String receiver = msgJson.getString("tid");
                    mFactory.addIceCandidate(receiver, streamId, sdpMid, sdpMLineIndex, candidate);
                }
            }
        } catch (Exception e) {
            // Catches any exception, including malformed JSON rejected by the JSONObject
            // constructor, so a bad message is logged and otherwise ignored.
            ZGLLogUtils.eas(TAG, "onReceiveMessage" + e.toString());
        }
    }

    public void sendLocalCandidate(String rid, String fid, String tid, String streamId,
                                   String candidate, String sdpMid, int sdpMLineIndex) {
        try {
            String path = "rtcserver/candidate";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("fid", fid);
            jsonObject.put("tid", tid);
            jsonObject.put("path", path);
            jsonObject.put("sdpMid", sdpMid);
            jsonObject.put("sdpMLineIndex", sdpMLineIndex);
            jsonObject.put("candidate", candidate);
            jsonObject.put("streamid", streamId);
            jsonObject.put("platform", "ZgLiveStudent");
            mListener.onSendMessage(jsonObject.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, e.toString());
        }
    }

    public void sendLocalSdp(String rid, String fid, String tid, String streamId, String sdp) {
        try {
            // The stream id doubles as the path suffix, so streamId "camera" sends path
            // "rtcserver/camera" with the same value in streamid.
            String path = "rtcserver/" + streamId;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("fid", fid);
            jsonObject.put("tid", tid);
            jsonObject.put("path", path);
            jsonObject.put("sdp", sdp);
            jsonObject.put("streamid", streamId);
            jsonObject.put("platform", "ZgLiveStudent");
            mListener.onSendMessage(jsonObject.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, e.toString());
        }
    }

    public void sendSubscribe(String rid, String uid, String target) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("fid", uid);
            // target goes out as tid, while clientID repeats the sender uid.
            jsonObject.put("tid", target);
            jsonObject.put("path", "rtcserver/sub");
            jsonObject.put("clientID", uid);
            jsonObject.put("platform", "ZgLiveStudent");
            mListener.onSendMessage(jsonObject.toString());
        } catch (JSONException e) {
            ZGLLogUtils.eas(TAG, e.toString());
        }
    }

    public void setAresChannelListener(AresChannelListener aresChannelListener) {
        mListener = aresChannelListener;
    }
}

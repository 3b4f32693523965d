/*
 * Runs one MQTT connection per classroom session for the live app: it derives chat, system and
 * call topics from the user and room, connects with token authentication, subscribes once
 * connected, and turns incoming JSON messages into EventBus2 events whose codes are looked up from
 * each message's "path". Callers must call setClientInfo, then initMqtt to build the client, then
 * connect; setTeacherId and subPublicChat add topics later. Outgoing room and lobby chat is posted
 * over HTTP through ZGLRetrofitManager, while the other send types publish over MQTT only while
 * connected. onDestroy unsubscribes, disconnects and resets per-room state so the shared singleton
 * can serve the next room.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLChatTypeLogoutBean;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLMqttBean;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.bean.ZGLMqttChatMulTypeBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLMqttHandsBean;
import com.pelvavex.live.bean.ZGLMqttSCSetEquipBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;
import com.pelvavex.live.bean.ZGLStreamEventBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

import common.DataCodec;
import common.EventMessage;
import common.EventBus2;
import common.StringUtils;
import common.MessageHandler;
import common.HandlerCallback;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 消息通道管理类--Mqtt(使用之前调用connect连接即可)
 */
public class ZGLMqttManager {
    private static final String TAG = ZGLMqttManager.class.getSimpleName();

    /**
     * Lookup from a message's "path" value to the event code posted by processMqttMsg; paths
     * absent here are dropped. Several paths share one code (16, 28, 110, 112 and 127 each appear
     * twice), so subscribers cannot tell those paths apart by code alone; the topic passed with
     * the event is the only other clue. Filled once in the static block and only read afterwards.
     */
    private static final ArrayMap<String, Integer> mHashMap = new ArrayMap<>();

    static {
        mHashMap.put("chat/announcement_create", 21);
        mHashMap.put("chat/announcement_delete", 22);
        mHashMap.put("chat/ban_all_update", 27);
        mHashMap.put("chat/speak_interval_update", 32);
        mHashMap.put("chat/ban_one_update", 26);
        mHashMap.put("live/file_create", 23);
        mHashMap.put("live/file_delete", 24);
        mHashMap.put("live/file_update", 25);

        mHashMap.put("live/operation_info_update", 31);
        mHashMap.put("chat/oust_update", 28);
        mHashMap.put("chat/answer_create", 18);
        mHashMap.put("chat/question_create", 19);
        mHashMap.put("live/room_info_update", 29);
        mHashMap.put("live/room_status_update", 30);

        mHashMap.put("live/online_number_update", 33);
        mHashMap.put("chat/student_message_create", 16);
        // Room and lobby student messages share code 16; lobby messages from other rooms are
        // filtered out in processMqttMsg before reaching this map.
        mHashMap.put("chat/student_message_create_lobby", 16);
        mHashMap.put("chat/ban_quize_update", 34);
        mHashMap.put("live/pusher_update", 40);
        mHashMap.put("live/topic_add", 46);
        mHashMap.put("live/topic_end", 47);
        mHashMap.put("live/answer_add", 48);

        mHashMap.put("live/sign_start", 49);
        mHashMap.put("live/sign_end", 50);
        mHashMap.put("start_lottery", 51);
        mHashMap.put("run_lottery", 52);
        mHashMap.put("end_lottery", 53);
        mHashMap.put("live/appraise_start", 54);

        mHashMap.put("call/handsup", 55);
        mHashMap.put("call/apply", 56);
        mHashMap.put("call/over", 57);
        mHashMap.put("call/status", 58);

        mHashMap.put("chat/login_update", 154);
        mHashMap.put("chat/logout_update", 65);
        mHashMap.put("live/enter_class", 68);
        mHashMap.put("live/set_equipment", 72);
        mHashMap.put("live/exit_class", 71);
        mHashMap.put("live/kick_people", 69);
        mHashMap.put("live/teacher_leave", 70);
        mHashMap.put("live/add_equipment", 76);
        mHashMap.put("live/change_room_mode", 80);
        mHashMap.put("live/del_examiner", 83);
        mHashMap.put("live/set_examiner", 82);
        mHashMap.put("live/set_waiting_examiner", 84);
        mHashMap.put("live/del_waiting_examiner", 85);
        mHashMap.put("live/set_state_vice", 86);
        mHashMap.put("live/small_timer", 81);
        mHashMap.put("live/put_small_timer", 87);
        mHashMap.put("live/open_file", 88);

        mHashMap.put("live/allow_mic", 90);
        mHashMap.put("live/pic_live", 93);
        mHashMap.put("chat/hall_forbidden_words", 95);
        mHashMap.put("chat/forbidden_words", 99);
        mHashMap.put("live/hall_banner_time", 98);
        mHashMap.put("live/main_turn_push", 96);
        mHashMap.put("live/sub_turn_push", 97);
        mHashMap.put("chat/enabled", 28);

        mHashMap.put("on_product", 110);
        mHashMap.put("on_shelves", 110);
        mHashMap.put("out_product", 112);
        mHashMap.put("off_shelf", 112);
        mHashMap.put("remind_purchase", 111);
        mHashMap.put("cancel_remind", 125);

        mHashMap.put("session/student_message_create", 119);
        mHashMap.put("live/praised", 122);
        mHashMap.put("sort_list", 127);
        mHashMap.put("sort_tag", 127);

        mHashMap.put("live/add/operation_info", 132);
        mHashMap.put("live/delete/operation_info", 133);
        mHashMap.put("live/update/operation_info", 134);
        mHashMap.put("live/explain_open", 136);
        mHashMap.put("live/explain_close", 137);
        mHashMap.put("live/set_promotionParams", 138);
        mHashMap.put("call/full", 139);

        mHashMap.put("live/delete_chat_one", 142);
        mHashMap.put("live/delete_chat_all", 143);
        mHashMap.put("live/delete_chat_user", 144);
        mHashMap.put("live/delete_chat_one_lobby", 145);
        mHashMap.put("live/delete_chat_all_lobby", 146);
        mHashMap.put("live/delete_chat_user_lobby", 147);

        mHashMap.put("live/give_gifts_room", 149);
    }

    /**
     * Wait in milliseconds before a failed connect is retried through mHandler; the retry then
     * adds connect's own 500 ms delay, so a failed attempt is retried about 10.5 s later.
     */
    private static final long DELAY = 10000; //10S
    private static volatile ZGLMqttManager instance;
    /**
     * Application context, stored by the first getInstance call that passes a non-null context;
     * contexts passed later are ignored.
     */
    private static Context mContext;
    private final String mTopicSysPrefix = "sys_";
    private final String mTopicChatPrefix = "chat_";
    private final String mTopicChatPrefix_V2 = "v2_chat_";
    private MqttAndroidClient mMqttAndroidClient;
    private MqttConnectOptions mqttConnectOptions;
    private String mClientId;
    private String mClientName;
    private String mClientPwd;
    private String mUserToken;
    //房间间ID
    private String mRoomNo;
    private boolean mIsConnectionLostForced;
    /**
     * Default broker address, replaced by a non-empty value given to setServerUrl and, in test
     * builds without the host property, by initMqtt.
     */
    private String mServerUrl = "tcp://mqq.live.example:1883";
    private String mTopicChat;
    private String mTopicChat_V2;
    /**
     * Lobby chat topic, built by subPublicChat as "chat_<roomId>_lobby" and cleared by onDestroy;
     * null until then, so send type 5 is dropped.
     */
    private String mTopicChatPublic;//公共消息通道
    private String mTopicSys;
    private String mTopicTeacher;
    private String mTopicCall;

    private int mRetryCount = 0;
    /**
     * When true, subscribeAllTopics also subscribes the lobby topic, so it is restored after every
     * connect or automatic reconnect.
     */
    private boolean mTrans;//聊天信息的公共通道是否订阅
    private WebServerListener mListener;

    private String mTopicCall2;
    /**
     * Topic for send type 3; replaced by setCallServerTopic or setTeacherId and put back to this
     * default by onDestroy.
     */
    private String mTopicCallServer = "rtc_server";

    private String mTopicEvent = "event";

    private ZGLEnumVideoType mVideoType;
    /**
     * 教师id
     */
    private String mTeacherId;

    private ZGLMqttManager() {

    }

    /**
     * Runs when mHandler delivers the delayed retry message queued by a failed connect; it counts
     * the attempt and starts a new connect. Declared above mHandler because fields initialize in
     * textual order, and the handler needs this callback to be non-null when it is built.
     */
    private final HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            // 这里将计数器累加1
            mRetryCount++;
            connect();
        }
    };

    /**
     * Carries both the 500 ms delayed connect runnable and the 10 s retry messages, so onDestroy
     * can cancel all of them with one removeCallbacksAndMessages(null).
     */
    private final MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);

    /**
     * Lazy singleton with double-checked locking on the volatile instance field; every caller
     * shares the same topics, client and listener, so per-room state must be reset through
     * onDestroy before another room is set up.
     */
    public static ZGLMqttManager getInstance(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (ZGLMqttManager.class) {
                if (instance == null) {
                    instance = new ZGLMqttManager();
                }
            }
        }
        return instance;
    }

    //处理 mqtt 消息
    private void processMqttMsg(String topic, String msg) {
        // A payload that is not JSON, or that lacks "path" in the branches below that read it,
        // raises JSONException and the message is dropped by the catch at the end of this block.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msg);

            // Call signalling that mentions "rtcserver" on any non-chat topic is handled here and
            // never reaches the path lookup. The raw text goes to the listener, then a hands event
            // is posted.
            if (!topic.equals(mTopicChat) && !topic.equals(mTopicChat_V2) && !topic.equals(mTopicChatPublic)
                    && msg.contains("rtcserver")) {

                if (mListener != null) {
                    mListener.onReceiveMessage(msg);
                }

                EventMessage eventMessage = null;
                // "unpub" must be tested before "pub" because "unpub" contains "pub"; in the other
                // order every unpublish would be reported as a publish. A payload with neither
                // word posts nothing.
                if (msg.contains("unpub")) {
                    eventMessage = new EventMessage<>(ZGLConstants.EventCode.Event_Hands_Unpub, msg);
                } else if (msg.contains("pub")) {
                    eventMessage = new EventMessage<>(ZGLConstants.EventCode.Event_Hands_Pub, msg);
                }
                if (eventMessage == null) {
                    return;
                }
                EventBus2.post(eventMessage);
                return;
            } else if ("live/room_status_update".equals(jsonObject.getString("path"))) {
                // Room status is read with Gson into a typed bean instead of the generic map, and
                // only the "over" state produces an event; the return skips the path lookup below,
                // so code 30 in mHashMap is not posted from this path.
                Gson gson = new Gson();
                ZGLMqttBean<ZGLRoomStateBean> response = gson.fromJson(msg,
                        new TypeToken<ZGLMqttBean<ZGLRoomStateBean>>() {
                        }.getType());
                ZGLRoomStateBean data = response.data;
                if (data.isOver()) { //如果结束
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Status_Over));
                }
                return;
            } else if ("chat/student_message_create_lobby".equals(jsonObject.getString("path"))) {
                //其他房间学员的大厅消息不显示
                try {
                    ZGLMqttChatBean chatBean = ZGLParseUtils.parseObjectByGson(jsonObject.getString("data"), ZGLMqttChatBean.class);
                    if (chatBean != null) {
                        // Drops a lobby message only when it comes from a student in another room;
                        // messages from other user types, or from this room (matching
                        // ZGLConstants.sCurRoomNum), go on to the path lookup. If parsing fails
                        // the exception is swallowed and the message is still dispatched.
                        if (!TextUtils.equals(chatBean.roomId, ZGLConstants.sCurRoomNum)
                                && TextUtils.equals(chatBean.user_type, "student")) {
                            return;
                        }
                    }
                } catch (Exception e) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Generic dispatch: the event carries the mapped code, the "data" member as a raw JSON
            // string, and the topic it arrived on. A missing "data" member throws here and is only
            // printed.
            if (mHashMap.containsKey(jsonObject.getString("path"))) {
                EventBus2.post(new EventMessage<>(mHashMap.get(jsonObject.getString("path")), jsonObject.getString("data"), topic));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives every room topic from the room number and mClientId, so mClientId must already be
     * set. Example with client "u1" and room "1001": chat_1001, v2_chat_1001, sys_1001, and call
     * topics u1_ZgLiveStudent_1001 plus u1_1001 for small class; for other types both call topics
     * are u1_1001.
     */
    private ZGLMqttManager setRoomNum(String roomNum, ZGLEnumVideoType type) {
        mTopicChat = mTopicChatPrefix + roomNum;
        mTopicChat_V2 = mTopicChatPrefix_V2 + roomNum;
        mTopicSys = mTopicSysPrefix + roomNum;
        if (ZGLEnumVideoType.SMALLCLASS == type) {
            this.mTopicCall = mClientId + "_ZgLiveStudent_" + roomNum;
        } else {
            this.mTopicCall = mClientId + "_" + roomNum;
        }
        this.mTopicCall2 = mClientId + "_" + roomNum;

        return this;
    }




    /**
     * Called after the first successful connect and again after each automatic reconnect, because
     * the clean session set in connect means the broker keeps no subscriptions between
     * connections.
     */
    private void subscribeAllTopics() {
        subscribeTopicChat();
        subscribeTopicSys();
        subscribeTopicCall();
        if (mTrans) subscribeTopicPublicChat();
    }

    private void subscribeTopicCall() {
        try {
            ZGLLogUtils.eas(TAG, "订阅连麦私聊主题： " + this.mTopicCall);
            // Both call topics are subscribed at QoS 2; if the first subscribe throws, the second
            // is skipped and only the error is logged.
            this.mMqttAndroidClient.subscribe(this.mTopicCall, 2);
            this.mMqttAndroidClient.subscribe(this.mTopicCall2, 2);
        } catch (MqttException e) {
            ZGLLogUtils.eas(TAG, "subscribeTopicCall() " + e.getMessage());
        }
    }

    private void subscribeTopicChat() {
        // Skipped while no room is set, since setRoomNum is what fills mTopicChat.
        if (StringUtils.isEmpty(mTopicChat)) return;
        try {
            ZGLLogUtils.eas(TAG, "订阅聊天主题: " + mTopicChat + "," + mTopicChat_V2);
            mMqttAndroidClient.subscribe(mTopicChat, 2);
            mMqttAndroidClient.subscribe(mTopicChat_V2, 2);
        } catch (MqttException e) {
            ZGLLogUtils.eas(TAG, "subscribeTopicChat() " + e.getMessage());
        }
    }

    private void subscribeTopicPublicChat() {
        if (StringUtils.isEmpty(mTopicChatPublic)) return;
        try {
            ZGLLogUtils.eas(TAG, "订阅大厅聊天主题: " + mTopicChatPublic);
            // Catches Exception rather than MqttException, so a call made before the client exists
            // is only logged.
            mMqttAndroidClient.subscribe(mTopicChatPublic, 2);
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, "subscribeTopicPublicChat() " + e.getMessage());
        }
    }

    private void subscribeTopicSys() {
        try {
            ZGLLogUtils.eas(TAG, "订阅系统主题: " + mTopicSys);
            mMqttAndroidClient.subscribe(mTopicSys, 2);
        } catch (MqttException e) {
            ZGLLogUtils.eas(TAG, "subscribeTopicSys() " + e.getMessage());
        }
    }

    /**
     * 连接服务端
     */
    public void connect() {
        // mClientPwd is only checked for presence here; the password actually sent is the bearer
        // token built below. Without a name or password no attempt, and so no retry, is scheduled.
        if (TextUtils.isEmpty(mClientPwd) || TextUtils.isEmpty(mClientName)) {
            ZGLLogUtils.eas(TAG, "\"please check mClientName or mClientPwd why is null\"");
            return;
        }
        // MQTT的连接参数
        this.mqttConnectOptions = new MqttConnectOptions();
        // Paho itself reconnects after a lost connection and reports it through connectComplete
        // with reconnect set; the handler retry below only covers a connect attempt that fails
        // outright.
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setCleanSession(true);
        mqttConnectOptions.setKeepAliveInterval(30);
        //mqtt签名验证
        mqttConnectOptions.setPassword(("Bearer " + mUserToken).toCharArray());
        mqttConnectOptions.setUserName(mClientName);
        if (mHandler != null) {
            // The connect runs 500 ms later on mHandler and uses mMqttAndroidClient, so initMqtt
            // must have built the client first. Only MqttException is caught inside the runnable.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZGLMqttManager.this.mMqttAndroidClient.connect(ZGLMqttManager.this.mqttConnectOptions, null, new IMqttActionListener() {
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                try {
                                    ZGLLogUtils.eas(TAG, "connect Failure, " + throwable.toString());
                                    // Schedules one retry message for DELAY ms from now; each
                                    // failure queues another, so retries continue until a connect
                                    // succeeds or onDestroy clears the handler.
                                    mHandler.sendEmptyMessageDelayed(0, DELAY);
                                    if (mListener != null) {
                                        mListener.onError(throwable.toString());
                                    }
                                } catch (Exception e) {
                                    ZGLLogUtils.eas(TAG, "connect Failure Exception : " + e.toString());
                                }
                            }

                            public void onSuccess(IMqttToken iMqttToken) {
                                ZGLLogUtils.eas(TAG, "connect Success " + mServerUrl + "  " + mTopicCallServer);
                                //连接成功后设置缓存
                                DisconnectedBufferOptions disOpt = new DisconnectedBufferOptions();
                                disOpt.setBufferEnabled(true);
                                disOpt.setBufferSize(100);
                                disOpt.setPersistBuffer(false);
                                disOpt.setDeleteOldestMessages(false);
                                mMqttAndroidClient.setBufferOpts(disOpt);
                                subscribeAllTopics();
                                // A success resets the retry counter that
                                // mOnReceiveMessageListener increments.
                                mRetryCount = 0;
                            }
                        });
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

    }

    /**
     * The hands messages below all wrap the same room, client and teacher ids under a different
     * "call/..." path and only build JSON; sending is left to the caller. The teacher id stays
     * null until setTeacherId.
     */
    public String getHandsAcceptMsg() {
        ZGLMqttHandsBean bean = new ZGLMqttHandsBean(mRoomNo, mClientId, mTeacherId);
        return ZGLParseUtils.parseToJson(new ZGLMqttBean<>("call/accept", bean));
    }

    public String getHandsApplyMsg() {
        ZGLMqttHandsBean bean = new ZGLMqttHandsBean(mRoomNo, mClientId, mTeacherId);
        return ZGLParseUtils.parseToJson(new ZGLMqttBean<>("call/apply", bean));
    }

    public String getHandsOffMsg() {
        ZGLMqttHandsBean bean = new ZGLMqttHandsBean(mRoomNo, mClientId, mTeacherId);
        return ZGLParseUtils.parseToJson(new ZGLMqttBean<>("call/hands_down", bean));
    }

    public String getHandsOverMsg() {
        ZGLMqttHandsBean bean = new ZGLMqttHandsBean(mRoomNo, mClientId, mTeacherId);
        return ZGLParseUtils.parseToJson(new ZGLMqttBean<>("call/over", bean));
    }

    public String getHandsRefuseMsg() {
        ZGLMqttHandsBean bean = new ZGLMqttHandsBean(mRoomNo, mClientId, mTeacherId);
        return ZGLParseUtils.parseToJson(new ZGLMqttBean<>("call/refuse", bean));
    }

    public String getMqttAskMsg(List<ZGLMqttContentDataBean> dataBeans) {
        List<ZGLMqttContentDataBean> datas = new ArrayList<>();
        // Each bean's data is encoded in place with DataCodec.encode, so the caller's beans hold
        // encoded data afterwards and a second call would encode them again.
        for (ZGLMqttContentDataBean bean : dataBeans) {
            bean.data = DataCodec.encode(bean.data);
        }
        return ZGLParseUtils.parseToJson(dataBeans);
    }

    public String getMqttChatMsg(List<ZGLMqttContentDataBean> dataBeans, String chatChannel) {
        String time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the device clock until both server time and boot reference are known; otherwise the
        // time is derived from elapsed realtime so the device clock does not matter.
        if (ZGLConstants.SERVER_TIME == 0 || ZGLConstants.BOOT_TIME_PRE == 0) {
            Date date1 = new Date();
            time = sdf.format(date1);
        } else {
            // Example: server time 1,000,000 ms recorded when elapsed realtime was 5,000; now
            // elapsed is 65,000, so curTime = 1,000,000 + 65,000 - 5,000 = 1,060,000, that is 60 s
            // after the server stamp.
            long curTime = ZGLConstants.SERVER_TIME + SystemClock.elapsedRealtime() - ZGLConstants.BOOT_TIME_PRE;
            Date date1 = new Date(curTime);
            time = sdf.format(date1);
        }
        // The user uuid fills two constructor slots, and the user info is looked up through
        // mContext, so getInstance must have received a context first.
        ZGLMqttChatBean chatBean = new ZGLMqttChatBean(mClientName, time, "student",
                dataBeans, ZGLUserInfoHelper.getInstance().getUserInfo(mContext).uuid, ZGLUserInfoHelper.getInstance().getUserInfo(mContext).uuid, mRoomNo, "", null);
        // chatChannel must be non-null. Room chat clears roomId and uses the room message path.
        if (chatChannel.equals("chat_room")) {
            chatBean.roomId = "";
            return ZGLParseUtils.parseToJson(new ZGLMqttBean<ZGLMqttChatBean>("chat/student_message_create", chatBean));
        } else if (chatChannel.equals("chat_public")) {
            // Lobby messages keep roomId = mRoomNo; processMqttMsg on receivers compares it with
            // their own room to hide other rooms' student messages.
            return ZGLParseUtils.parseToJson(new ZGLMqttBean<ZGLMqttChatBean>("chat/student_message_create_lobby", chatBean));
        } else if (chatChannel.equals("chat_pm")) {
            chatBean.roomId = "";
            // Private messages clear roomId and are sent as the bare chat bean with no path
            // wrapper.
            return ZGLParseUtils.parseToJson(chatBean);
        }
        // Any other channel yields an empty string, which send would fail to parse as a bean and
        // drop for types 0 and 5.
        return "";
    }

    public String getSmallClassRefuseMsg(String userId) {
        ZGLMqttSCSetEquipBean bean = new ZGLMqttSCSetEquipBean(userId);
        return ZGLParseUtils.parseToJson(new ZGLMqttBean<>("live/refuse_open_camera", bean));
    }

    public String getTopicChat() {
        return mTopicChat;
    }

    public String getTopicChatPublic() {
        return mTopicChatPublic;
    }

    public ZGLMqttManager initMqtt() {
        // The client id doubles as the MQTT client identity, so without it no client is built and
        // a later connect would find none.
        if (TextUtils.isEmpty(this.mClientId)) {
            ZGLLogUtils.e(TAG, "please give mClientId a valid value");
            return this;
        }
        //使用测试环境 (not when the setting points the SDK at this machine: get_config named the broker)
        if (ZGLConstants.IS_TEST && System.getProperty(com.pelvavex.live.api.zgLiveNetWork.ZGLAPIConstants.HOST_PROPERTY) == null) {
            this.mServerUrl = "tcp://test-mqq.live.example:1883";
        }
        // The broker-side client identity is "<clientId>@<roomNo>@ZgLiveStudent", so setClientInfo
        // must run before this to supply both parts; a second connection with the same identity
        // competes with this one.
        mMqttAndroidClient = new MqttAndroidClient(mContext, mServerUrl, mClientId + "@" + mRoomNo + "@ZgLiveStudent");
        mMqttAndroidClient.setCallback(new MqttCallbackExtended() { // 设置MQTT监听并且接受消息
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                ZGLLogUtils.eas(TAG, "clientId: " + mClientId + "@" + mRoomNo + "@ZgLiveStudent");
                ZGLLogUtils.eas(TAG, "connectComplete");
                // Posted on every connection, first or automatic reconnect; the reconnect event
                // and resubscription below apply only to automatic reconnects, since the first
                // subscription happens in connect's onSuccess.
                EventBus2.post(new EventMessage(ZGLConstants.EventCode.Event_MQTT_Suc));
                if (reconnect) {
                    subscribeAllTopics();
                    EventBus2.post(new EventMessage(ZGLConstants.EventCode.Event_Mqtt_Reconnect_Suc));
                }
                if (mListener != null) {
                    mListener.onConnected();
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                ZGLLogUtils.eas(TAG, "connection lost ");
                // Each loss starts as not forced; only reason code 4 from an MqttException sets
                // the flag below.
                mIsConnectionLostForced = false;
                EventBus2.post(new EventMessage(ZGLConstants.EventCode.Event_MQTT_Fail));
                if (cause != null) {
                    ZGLLogUtils.eas(TAG, "connection lost " + cause.getMessage() + "," + cause.toString());
                    if (cause instanceof MqttException) {
                        // On reason code 4 the user sees a logout notice (type 3 chat item on the
                        // room chat topic), the whole session is torn down, and small-class
                        // screens get an extra force-logout event. onDestroy clears
                        // mIsConnectionLostForced again.
                        if (4 == ((MqttException) cause).getReasonCode()) {
                            mIsConnectionLostForced = true;
                            ZGLChatTypeLogoutBean msg = new ZGLChatTypeLogoutBean(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()), mContext.getString(R.string.user_logout));
                            ZGLMqttChatMulTypeBean bean = new ZGLMqttChatMulTypeBean(3, msg);
                            EventBus2.post(new EventMessage(ZGLConstants.EventCode.Event_Receive_Chat, bean, mTopicChat));
                            onDestroy();
                            if (mVideoType == ZGLEnumVideoType.SMALLCLASS) {
                                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_SmallClass_ForceLogout));
                            }

                        }
                    }
                    // Any lost connection with a cause is reported to the listener, including the
                    // forced case after teardown.
                    if (mListener != null) {
                        mListener.onError(cause.toString());
                    }
                }
            }

            @Override
            public void messageArrived(String topic, final MqttMessage message) {
                // Messages on topics this manager did not compute are ignored, and so are empty
                // payloads.
                if (topic.equals(mTopicChat_V2) || topic.equals(mTopicChat) || topic.equals(mTopicSys) || topic.equals(mTopicCall) || topic.equals(mTopicCall2) || topic.equals(mTopicChatPublic)) {
                    String msg = new String(message.getPayload());
                    if (StringUtils.isEmpty(msg)) return;
                    // Chat traffic and "live/praised" messages are logged through ZGLLogUtils.e,
                    // other topics through eas.
                    if (topic.equals(mTopicChat_V2) || topic.equals(mTopicChat) || topic.equals(mTopicChatPublic)) {
                        ZGLLogUtils.e(TAG, "incoming msg  topic: " + topic + "," + msg);
                    } else if (!msg.contains("live/praised")) {
                        ZGLLogUtils.eas(TAG, "incoming msg  topic: " + topic + "," + msg);
                    } else {
                        ZGLLogUtils.e(TAG, "incoming msg  topic: " + topic + "," + msg);
                    }
                    msg = new String(message.getPayload());
                    processMqttMsg(topic, msg);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                //empty impl
            }
        });
        return this;
    }

    public boolean isOn() {
        // False while no client exists, that is before initMqtt or after onDestroy.
        return mMqttAndroidClient == null ? false : this.mMqttAndroidClient.isConnected();
    }

    /**
     * Safe to call repeatedly: with no client it only resets state. The order matters: pending
     * connects and retries are removed before the client is torn down, so no delayed connect runs
     * against a discarded client.
     */
    public void onDestroy() {
        ZGLLogUtils.eas(TAG, "onDestroy ");
        mIsConnectionLostForced = false;
        // Small-class sessions also end the current call through ZGLSmallClassCallManager.
        if (ZGLConstants.IS_SC) {
            ZGLSmallClassCallManager.getInstance(mContext).callOver();
        }
        ZGLRetrofitManager.reset();
        mHandler.removeCallbacksAndMessages(null);
        mRetryCount = 0;
        if (null != mMqttAndroidClient) {
            try {
                // An exception at any step skips the remaining unsubscribes, disconnect,
                // unregisterResources and the nulling of mMqttAndroidClient; it is only logged.
                mMqttAndroidClient.unsubscribe(mTopicCall);
                mMqttAndroidClient.unsubscribe(mTopicCall2);
                mMqttAndroidClient.unsubscribe(mTopicChat);
                mMqttAndroidClient.unsubscribe(mTopicChat_V2);
                mMqttAndroidClient.unsubscribe(mTopicSys);
                mMqttAndroidClient.unsubscribe(mTopicChatPublic);
                mMqttAndroidClient.disconnect();
                mMqttAndroidClient.unregisterResources();
                mMqttAndroidClient = null;
            } catch (Exception e) {
                ZGLLogUtils.eas(TAG, "onDestroy " + e.toString());
            }
        }
        // the next room starts from its own topics
        mTrans = false;
        // Lobby and teacher topics and the call server topic are reset here, while chat, system
        // and call topics are rebuilt by the next setClientInfo.
        mTopicChatPublic = null;
        mTopicTeacher = null;
        mTopicCallServer = "rtc_server";
    }

    public void postStreamEvent(int streamType, String streamId, String userName, int agoraStreamId) {
        // Stream events go to the fixed "event" topic (type 4) and are published only while
        // connected.
        send(4, ZGLParseUtils.parseToJson(new ZGLStreamEventBean(streamType, streamId, userName, agoraStreamId)));
    }

    public void send(int type, String content) {
        send(type, content, null);
    }

    /**
     * @param type             0：聊天  1：系统  2：教师  3：连麦服务  4：事件  5：大厅聊天
     * @param content          json
     * @param sendChatListener
     */
    public void send(int type, String content, OnSendChatListener sendChatListener) {
        // Every message carries id 1, QoS 2 and no retain; types 0 and 5 lower QoS to 0, but those
        // types are posted over HTTP below rather than published.
        MqttMessage message = new MqttMessage();
        message.setId(1);
        message.setPayload(content.getBytes());
        message.setQos(2);
        message.setRetained(false);
        String topic = "";
        switch (type) {
            case 0:
                topic = mTopicChat;
                message.setQos(0);
                break;
            case 1:
                topic = mTopicSys;
                break;
            case 2:
                // The teacher topic is null until setTeacherId, so type 2 is dropped by the
                // empty-topic check before that.
                topic = mTopicTeacher;
                break;
            case 3:
                topic = mTopicCallServer;
                break;
            case 4:
                topic = mTopicEvent;
                break;
            case 5:
                topic = mTopicChatPublic;
                message.setQos(0);
                break;
            default:
                break;
        }
        // An unknown type or an unset topic only logs the failure; the listener is not called.
        if (TextUtils.isEmpty(topic)) {
            ZGLLogUtils.eas(TAG, String.format("发送失败，主题为空，type:%d, content:%s", type, content));
            return;
        }
        if (type == 0 || type == 5) {
            // Room and lobby chat must parse as a ZGLMqttBean; unparsable content returns silently
            // without calling the listener.
            ZGLMqttBean response = ZGLParseUtils.parseObjectByGson(content, ZGLMqttBean.class);
            if (response == null) return;
            if (type == 0) {
                // Work runs on the io scheduler and callbacks arrive on the main thread; the
                // listener hears success or error from the HTTP post, not from MQTT.
                ZGLRetrofitManager.getInstance(mContext).postChat(response)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ZGLProgressSubscriber(mContext) {
                            @Override
                            public boolean onError(int errorCode, String errorMsg) {
                                if (sendChatListener != null) {
                                    sendChatListener.onError();
                                }
                                // The error is still passed to ZGLProgressSubscriber after the
                                // listener hears of it.
                                return super.onError(errorCode, errorMsg);
                            }

                            @Override
                            public void onResponse(Object o) {
                                if (sendChatListener != null) {
                                    sendChatListener.onSuccess();
                                }
                            }
                        });
            } else if (type == 5) {
                ZGLRetrofitManager.getInstance(mContext).postChatLobby(response)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ZGLProgressSubscriber(mContext) {
                            @Override
                            public boolean onError(int errorCode, String errorMsg) {
                                if (sendChatListener != null) {
                                    sendChatListener.onError();
                                }
                                return super.onError(errorCode, errorMsg);
                            }

                            @Override
                            public void onResponse(Object o) {
                                if (sendChatListener != null) {
                                    sendChatListener.onSuccess();
                                }
                            }
                        });
            }
        } else if (isOn()) {
            // Publishing happens only while connected; the listener argument is never used for
            // these types, and results are only logged.
            try {
                if (null != mMqttAndroidClient) {
                    mMqttAndroidClient.publish(topic, message, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken iMqttToken) {
                            try {
                                if (iMqttToken != null) {
                                    ZGLLogUtils.eas(TAG, "publish onSuccess " + ((IMqttDeliveryToken) iMqttToken).getMessage().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                            try {
                                if (throwable != null) {
                                    ZGLLogUtils.eas(TAG, "publish onFailure " + throwable.toString());
                                }
                                if (iMqttToken != null) {
                                    ZGLLogUtils.eas(TAG, "publish onFailure " + ((IMqttDeliveryToken) iMqttToken).getMessage().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } catch (Exception e) {
                ZGLLogUtils.eas(TAG, "发送失败 " + e.toString() + ", " + topic + "," + message);
            }
        } else {
            // Non-chat messages sent while disconnected are dropped here rather than buffered.
            ZGLLogUtils.eas(TAG, "发送失败 " + topic + "," + message);
        }
    }


    public ZGLMqttManager setCallServerTopic(String topic) {
        ZGLLogUtils.eas(TAG, "serverTopic: " + topic);
        // Empty topics are ignored, keeping the previous value; a later setTeacherId overwrites
        // this topic and onDestroy restores the default.
        if (!StringUtils.isEmpty(topic)) {
            mTopicCallServer = topic;
        }
        return this;
    }

    /**
     * Must run before initMqtt and connect: it supplies the client identity, credentials and room,
     * and rebuilds the room topics through setRoomNum.
     */
    public ZGLMqttManager setClientInfo(String uuId, String userName, String pwd, String token, String roomNo, ZGLEnumVideoType videoType) {
        this.mClientId = uuId;
        this.mClientName = userName;
        this.mClientPwd = pwd;
        this.mUserToken = token;
        this.mRoomNo = roomNo;
        this.mVideoType = videoType;
        setRoomNum(roomNo, videoType);
        return this;
    }

    /**
     * An empty URL keeps the current one; initMqtt can still replace it in test builds.
     */
    public ZGLMqttManager setServerUrl(String serverUrl) {
        if (!StringUtils.isEmpty(serverUrl)) this.mServerUrl = serverUrl;
        return this;
    }

    public void setTeacherId(String teacherId) {
        this.mTeacherId = teacherId;
        // Teacher "t9" in room "1001" gives "t9_1001" for both the teacher topic and the call
        // server topic; called before setClientInfo the room part is "null".
        this.mTopicCallServer = mTopicTeacher = mTeacherId + "_" + mRoomNo;
    }

    public void setWebServerListener(WebServerListener listener) {
        mListener = listener;
    }

    public void subPublicChat(String roomId) {
        if (!StringUtils.isEmpty(roomId)) {
            mTrans = true;
            // Same "chat_" prefix as the room chat topic plus a "_lobby" suffix, so it never
            // equals mTopicChat for the same id.
            mTopicChatPublic = "chat_" + roomId + "_lobby";
            // Subscribes immediately and, because mTrans is now true, again on every connect or
            // reconnect; if the client is not connected yet the error is only logged.
            subscribeTopicPublicChat();
        }
    }

    public void unsubPublicChat() {
        // Clearing mTrans stops resubscription on reconnect; mTopicChatPublic is kept, so messages
        // on it still pass the messageArrived filter and send type 5 still has a topic.
        mTrans = false;
        try {
            if (mMqttAndroidClient != null) {
                mMqttAndroidClient.unsubscribe(mTopicChatPublic);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the outcome of the HTTP post behind send types 0 and 5.
     */
    public interface OnSendChatListener {

        void onSuccess();

        void onError();
    }

    /**
     * Receives connection state, error text and raw call-signalling payloads; only one listener is
     * kept, and each set replaces the previous one.
     */
    public interface WebServerListener {
        void onConnected();

        void onError(String err);

        void onReceiveMessage(String msg);
    }
}

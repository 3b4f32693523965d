/*
 * Holds the SDK's process-wide configuration and live-room state as static fields, plus nested
 * groups of fixed strings and integers. The groups cover server, call and MQTT hosts for
 * production, test and dev, Intent extra keys, MQTT message paths, event codes, theme colors, and
 * user, device and content types. Other classes read and assign the mutable fields directly, so
 * every screen in the process shares one copy, and a value stays set across rooms until something
 * overwrites it. onDestroy is the one reset point, and it clears only a per-room subset of that
 * state.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.graphics.Color;

import com.pelvavex.live.bean.ZGLConfigBean;
import com.pelvavex.live.bean.ZGLEnumScMode;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLIntentBean;
import com.pelvavex.live.bean.ZGLSaleCouponRecvListIndexBean;
import com.pelvavex.live.view.ZGLFloatView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class works as a global namespace rather than an object; no field
 * here is guarded by synchronization or volatile.
 */
public class ZGLConstants {

    //正式
    //服务器地址
    public static final String SERVER_URL = "https://live.edu-platform.example/";
    //MQTT Host
    public static final String MQTT_URL = "tcp://mqq.edu-platform.example:1883";
    //1v1接口host
    public static final String CALL_HOST = "rtc.edu-platform.example";
    //MQTT Topic;
    public static final String SALE_URL = "tcp://dev-mqq.edu-platform.example:1883";

    /**
     * IS_SC and sCurMode are not touched by onDestroy, so they keep the previous room's
     * small-class setting until they are assigned again.
     */
    public static boolean IS_SC = false;
    public static ZGLEnumScMode sCurMode;//小班课，当前的模式

    //小班课 开发
    public static final String SERVER_URL_Dev_SC = "https://dev-api.live.edu-platform.example/";//API

    /**
     * Each small-class environment (dev, test, production) pairs an API base URL ending in a slash
     * with a bare call host that has no scheme; the test and production pairs below follow the
     * same split.
     */
    public static final String CALL_HOST_Dev_SC = "dev-rtc.smallroom.edu-platform.example";//Call域名

    //小班课 测试
    public static final String SERVER_URL_Test_SC = "https://test-api-live.edu-platform.example/";

    public static final String CALL_HOST_Test_SC = "test-rtc.smallroom.edu-platform.example";

    //小班课 正式
    public static final String SERVER_URL_SC = "https://api-live.edu-platform.example/";

    public static final String CALL_HOST_SC = "rtc.smallroom.edu-platform.example";

    /**
     * Defaults to false when never assigned, and onDestroy leaves it as it is.
     */
    public static boolean IS_TEST;

    /**
     * Keys for Intent extras; the writer and the reader must use the same string, so changing a
     * value breaks extras stored under the old key.
     */
    public static final String INTENT_EXTENSIONS = "intent_extensions";//拓展字段key
    public static final String INTENT_HOOK = "intent_hook";//非大班课讲话钩子
    public static final String INTENT_LASTTIME = "intent_lasttime";//自定义回放播放位置
    /**
     * These identity fields start as null and are not cleared by onDestroy, so they carry into the
     * next room unless they are reassigned.
     */
    public static String sCurRoomNum;//当前的房间号
    public static String sCurPhone;//当前手机号
    public static String sCurSSOID;//当前userId
    public static final String INTENT_UID = "intent_uid";//uid
    public static final String TAG = "PelvavexLiveSDK";//统一tag
    public static final String LOG_DIR = "offcnlive_logs";//统一的日志目录
    public static final String INTENT_TYPE = "intent_type";//类型
    public static final String INTENT_NAME = "intent_name";//昵称
    public static final String INTENT_PWD = "intent_pwd";//密码
    public static final String INTENT_TOKEN = "intent_token";//token
    /**
     * Both bounds are counts of characters for a password.
     */
    public static final int PWD_MIN = 6;//密码最小长度
    public static final int PWD_MAX = 20;//密码最大长度
    public static ZGLEnumVideoType sEnumVideoType;//房间类型
    public static ZGLIntentBean sIntentBean;//外部传递内容
    public static Activity mIntentActivity;//外部传递依赖
    public static ZGLFloatView sFloatView;//全局悬浮窗引用，用来获取一些回调操作；
    /**
     * onDestroy sets both of these to false when a room ends.
     */
    public static boolean mIsFloating;//是否悬浮
    public static boolean mIsLiveRoomAlive;//直播间是否存活
    public static String sCurSessionId;//聊天会话ID、私聊标志
    public static ZGLConfigBean.AliossBean ALI_CONFIG;//聊天图片上传的config
    /**
     * Maps a coupon key string to the number already received; onDestroy empties it in place
     * rather than replacing it, so references to this map held elsewhere stay valid.
     */
    public static Map<String, Integer> sCurCouponStock = new HashMap<>();//优惠卷已领取数量
    /**
     * Starts non-null like sCurCouponStock, so the null checks in onDestroy matter only if another
     * class assigns null to either field.
     */
    public static List<ZGLSaleCouponRecvListIndexBean> sSaleCouponReceiveList = new ArrayList<>();//优惠券领取列表
    /**
     * onDestroy does not reset this count or sSwitchLikeFromOthers, so both carry into the next
     * room unless they are reassigned.
     */
    public static int sCurLikeCount = 0;//点赞的数量
    public static boolean sSwitchLikeFromOthers = true;//点赞跟随别人开关
    /**
     * Unlike the like switch above, onDestroy resets this switch to false.
     */
    public static boolean sSwitchChatTOnly = false;//切只看老师开关
    public static long sCurProgressTime;//当前回放时间进度
    /**
     * Matches either a scheme form (http, https or ftp, then ://) or a form starting with www;
     * both continue with a host of letters, digits, dots and hyphens, a final part of 2–4 letters,
     * an optional :port and an optional path. For example, an http address with host a.b.com, port
     * 8080 and path /x matches the first branch: com fills the 2–4 letter part and :8080 the port
     * group. The field is not final, so it can be reassigned at runtime.
     */
    public static String URL_REGEX = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";//正则链接；

    /**
     * None of the three evaluation flags is reset by onDestroy; they keep their values until they
     * are assigned again.
     */
    public static boolean sEvaluatedEnabled = false;//全局变量，是否开启评价
    public static boolean sEvaluatedDone = false;//全局变量，是否提交过了评价
    public static boolean sEvaluatedPop = false;//全局变量，是否显示过评价窗口；

    public static long BOOT_TIME_PRE = 0;//服务器启动时间，用于获取当前的服务器时间
    public static long SERVER_TIME;//用于倒计时计算的服务器时间;

    /**
     * Bare directory names with no separator, so callers join them onto a parent path; WB_RES_DIR
     * below is instead wrapped in slashes for concatenation.
     */
    public static final String PLAYBACK_ONLINE_DIR = "offcnlive_online";
    public static final String PLAYBACK_DOWNLOAD_DIR = "offcnlive_download";
    public static final String VIDEOCACHE_DIR = "offcnlive_videocache";//VideoCache目录
    public static final String WB_LIVE_DIR = "offcnlive_live_wb";//白板直播目录

    /**
     * onDestroy sets both ban flags back to false, so a new room starts with interaction allowed
     * until a ban is applied again.
     */
    public static boolean sBannedOne;//提问，讨论私聊被禁，不能互动
    public static boolean sBannedAll;//全局禁言——影响提问，讨论——无法互动

    /**
     * Not reset by onDestroy, so the unread count survives a room change unless it is reassigned.
     */
    public static int PM_UNREAD_COUNT = 0;//PM 消息未读数

    /**
     * Starts as an empty string, not null, and onDestroy restores the empty string, so readers can
     * call string methods on it without a null check.
     */
    public static String sPlayerErrorDesc = "";
    public static String sH5SaleAppFlag = "2";//H5 商品appFlag标志
    //老师端App的点击回调
    public static PelvavexLiveSDK.OnTeacherAppCartClickCallback teacherAppCartClickCallback;
    /**
     * These teacher-app fields are not touched by onDestroy.
     */
    public static boolean isTeacherApp = false;//是否老师端App
    public static boolean teacherHasProducts = false;//老师端App是否有商品可讲解
    public static String teacherExtraJson = "";


    public static PelvavexLiveSDK.OnAdListener sOnAdListener;

    /*打赏相关start*/
    public static boolean sGiftEnabled = false;//是否开启打赏功能
    /**
     * Starts at -1 and onDestroy sets it back to -1, a value that no non-negative coin balance can
     * take, so it stays apart from a real zero balance.
     */
    public static long sGiftZGCoin = -1L;//平台币余额
    public static String sGiftAgreementUrl = "";//打赏协议地址
    public static String sGiftUserAvatarUrl = "";//打赏用户头像路径
    public static int sGift_APP_FLAG = 0;//APP支付标志位

    /*打赏相关end*/


    public static ZGLPlayerManager sPlayerManager;

    /**
     * Starts as null, but onDestroy sets it to an empty string, so readers have to handle both
     * null and empty.
     */
    public static String PM_VIEW_ID;//PM_VIEW_ID (userId)
    public static boolean PM_VIEW_VISIBLE;

    /**
     * The callbacks and listeners kept here are not cleared by onDestroy.
     */
    public static PelvavexLiveSDK.OnQuitCallback sQuitCallback;
    public static PelvavexLiveSDK.OnPelvavexAppTLPayCallback sOnPelvavexAppTLPayCallback;
    public static PelvavexLiveSDK.OnGiftListener sOnGiftListener;//回调数据
    /**
     * Of the four strings that follow, onDestroy empties only ssoToken and bcId; ssoAppId and
     * sPromotionParams keep their values.
     */
    public static String ssoAppId;
    public static String ssoToken;
    public static String bcId;
    public static String sPromotionParams;

    /**
     * Resets the per-room state when a live room ends: the alive and floating flags, the
     * private-message view fields, both coupon collections, the teacher-only switch, the player
     * error text, ssoToken, bcId, both ban flags and the gift balance. The collections are cleared
     * in place, not replaced. Everything else, such as the room number, intent bean, callbacks,
     * like count and evaluation flags, is left for the next room.
     */
    public static void onDestroy() {
        mIsLiveRoomAlive = false;
        mIsFloating = false;
        PM_VIEW_ID = "";
        PM_VIEW_VISIBLE = false;
        // The guards avoid a NullPointerException if another class has assigned null to one of the
        // collections.
        if (sCurCouponStock != null) {
            sCurCouponStock.clear();
        }
        if (sSaleCouponReceiveList != null) {
            sSaleCouponReceiveList.clear();
        }
        sSwitchChatTOnly = false;//全局开关，是否显示只看老师的那个3个点；
        sPlayerErrorDesc = "";
        ssoToken = "";
        bcId = "";
        sBannedOne = false;//互动权限被禁止
        sBannedAll = false;//全局互动禁言
        sGiftZGCoin = -1;
    }

    /**
     * Message path strings exchanged with the server over MQTT, so each value has to match the
     * server's spelling exactly. Most of them start with a chat/, live/, call/ or session/ prefix.
     */
    public static class MQTT_PATH {
        public static final String CHAT_STU_CREATE = "chat/student_message_create";//公聊私聊，id用来区分，student用来判断是否是学生端发送（要过滤掉）
        /**
         * The _lobby suffix marks the public-hall counterpart of the same message; the chat
         * deletion paths below use the same pairing.
         */
        public static final String CHAT_STU_CREATE_PUBLIC = "chat/student_message_create_lobby";
        public static final String Q_CREATE = "chat/question_create";//question
        public static final String Q_ANSWER = "chat/answer_create";
        public static final String ROOM_STREAM = "live/pusher_update";//切换推流回调
        public static final String Evaluate = "live/appraise_start";
        public static final String ROOM_STATUS = "live/room_status_update";
        public static final String ROOM_INFO = "live/room_info_update";
        public static final String BAN_ALL = "chat/ban_all_update";
        public static final String BAN_ONE = "chat/ban_one_update";
        public static final String BAN_INTERVAL = "chat/speak_interval_update";
        public static final String OPERATION_INFO = "live/operation_info_update";
        public static final String BAN_ASK = "chat/ban_quize_update";
        public static final String ANNOUNCE_CREATE = "chat/announcement_create";
        public static final String ANNOUNCE_DEL = "chat/announcement_delete";
        public static final String OUT = "chat/oust_update";
        public static final String SC_MODE = "live/change_room_mode";//教室模式变更
        public static final String FILE_CREATE = "live/file_create";
        public static final String FILE_UPDATE = "live/file_update";
        public static final String FILE_DEL = "live/file_delete";
        public static final String Hands_Apply = "call/apply";
        public static final String Hands_Apply_Accept = "call/accept";
        public static final String Hands_Apply_Refuse = "call/refuse";
        public static final String Hands_Enabled = "call/handsup";
        public static final String Hands_Off = "call/hands_down";
        public static final String Hands_Over = "call/over";
        public static final String Hands_Status = "call/status";
        public static final String SignIn_Start = "live/sign_start";
        public static final String SignIn_Over = "live/sign_end";
        /**
         * The three lottery values here, along with teaching_mode and the sale values at the end,
         * carry no path prefix, unlike the rest of this group.
         */
        public static final String Run_Lottery = "run_lottery";
        public static final String Start_Lottery = "start_lottery";
        public static final String End_Lottery = "end_lottery";

        public static final String QDialog_CREATE = "live/topic_add";
        public static final String QDialog_OVER = "live/topic_end";
        public static final String QDialog_POST = "live/answer_add";

        public static final String Explain_Open = "live/explain_open";
        public static final String Explain_Close = "live/explain_close";
        public static final String Explain_Promotion_Params = "live/set_promotionParams";

        public static final String Pm_Receive = "session/student_message_create";
        public static final String BigCall_Limit = "call/full";
        public static final String SC_Pic_Live = "live/pic_live";

        public static final String Operation_add = "live/add/operation_info";
        public static final String Operation_update = "live/update/operation_info";
        public static final String Operation_delete = "live/delete/operation_info";

        public static final String Like_Add = "live/praised";

        public static final String Gift_New = "live/give_gifts_room";//打赏

        /**
         * 聊天清除
         **/
        public static final String Chat_Clear = "live/delete_chat_all";//聊天清除
        public static final String Chat_Del_One = "live/delete_chat_one";//聊天删除一条
        public static final String Chat_Del_User = "live/delete_chat_user";//聊天用户消息删除

        public static final String Chat_Clear_Public = "live/delete_chat_all_lobby";//大厅聊天清除
        public static final String Chat_Del_One_Public = "live/delete_chat_one_lobby";//大厅聊天删除一条
        public static final String Chat_Del_User_Public = "live/delete_chat_user_lobby";//大厅聊天用户消息删除

        public static final String SC_COUNTDOWN = "live/small_timer";//小班课倒计时
        public static final String SC_OPEN_FILE = "live/open_file";//小班课外链打开

        /**
         * 教室状态
         */
        public static final String SC_SET_STATE_DOING = "live/set_examiner";
        public static final String SC_DEL_STATE_DOING = "live/del_examiner";
        public static final String SC_SET_STATE_WAITING = "live/set_waiting_examiner";
        public static final String SC_DEL_STATE_WAITING = "live/del_waiting_examiner";
        public static final String SC_SET_STATE_VICE = "live/set_state_vice";
        public static final String SC_ALLOW_MIC = "live/allow_mic";//允许上麦下麦

        public static final String SC_COUNTDOWN_PUT = "live/put_small_timer";//小班课倒计时推送

        public static final String ONLINE_NUM_UPDATE = "live/online_number_update";//在线人数

        //小班课登录登出消息
        public static final String SmallClass_LOGIN_UPDATE = "chat/login_update";
        public static final String SmallClass_LOGOUT_UPDATE = "chat/logout_update";

        public static final String Wb_Teaching_Mode = "teaching_mode";//是否有老师在讲课
        public static final String SmallClass_Refuse = "live/refuse_open_camera";//老师说不开

        //老师相关
        public static final String SmallClass_T_Stage_On = "live/enter_class";
        public static final String SmallClass_T_Stage_Off = "live/exit_class";
        public static final String SmallClass_T_Over = "live/kick_people";
        public static final String SmallClass_T_Equip = "live/set_equipment";
        public static final String SmallClass_T_Leave = "live/teacher_leave";
        public static final String SmallClass_Get_Equip = "live/add_equipment";


        //语音聊天（转发教室）
        public static final String Trans_Out = "chat/enabled";
        public static final String Trans_Ban_One = "chat/forbidden_words";
        public static final String Trans_Ban_All = "chat/hall_forbidden_words";
        public static final String Trans_By_Main = "live/main_turn_push";//主转推
        public static final String Trans_By_Sub = "live/sub_turn_push";//助转推
        public static final String Trans_Ban_Interval = "live/hall_banner_time";//禁言间隔

        /**
         * Products and coupons each have their own on-shelf and off-shelf values: on_product and
         * out_product for goods, on_shelves and off_shelf for coupons.
         */
        public static final String Sale_Goods_On = "on_product";//上架商品
        public static final String Sale_Goods_On2 = "on_shelves";//上架优惠券
        public static final String Sale_Goods_Out = "out_product";//下架商品
        public static final String Sale_Goods_Out2 = "off_shelf";//下架优惠券
        public static final String Sale_Goods_Remind = "remind_purchase";//提醒购买
        public static final String Sale_Goods_Remind_Cancel = "cancel_remind";//取消提醒购买
        public static final String Sale_Goods_Sort_Tag = "sort_tag";//排序标签
        public static final String Sale_Goods_Sort = "sort_list";//排序消息

    }

    /**
     * Integer identifiers for events posted between components. The values are neither in
     * declaration order nor contiguous within a commented group; the codes in this group run from
     * 12 to 154. Check a new value against every existing one, since two events that share a
     * number could not be told apart by a handler that switches on the value.
     */
    public static class EventCode {
        public static final int Event_Net_Off = 12;
        public static final int Event_Net_WIFI = 14;
        public static final int Event_Net_MOBILE = 13;
        ////////聊天相关/////////
        public static final int Event_Receive_Chat = 16;
        public static final int Event_Send_Chat = 15;
        public static final int Event_Receive_Q = 18;
        public static final int Event_Send_QA = 17;
        public static final int Event_Receive_A = 19;
        ////////公告相关/////////
        public static final int Event_Announce_Create = 21;
        public static final int Event_Announce_Del = 22;
        public static final int Event_Announce_Close = 64;
        ////////聊天室信息/////////
        public static final int Event_Room_Info = 29;
        public static final int Event_Room_Status = 30;
        public static final int Event_Online_Num = 33;
        ////////互动相关/////////
        public static final int Event_Operation_Info = 31;
        public static final int Event_Operation_Add = 132;
        public static final int Event_Operation_Update = 134;
        public static final int Event_Operation_Delete = 133;

        ////////留资相关/////////
        public static final int Event_SignIn_Start = 49;
        public static final int Event_SignIn_OVER = 50;
        ////////抽奖相关/////////
        public static final int Event_Run_Lottery = 52;
        public static final int Event_Start_Lottery = 51;
        public static final int Event_End_Lottery = 53;
        ////////评教相关/////////
        public static final int Event_Evaluate = 54;
        ////////互动/////////
        public static final int Event_Hands_Enabled = 55;
        public static final int Event_Hands_Apply = 56;
        public static final int Event_Hands_Over = 57;
        public static final int Event_Hands_Status = 58;
        public static final int Event_Hands_Time = 59;
        public static final int Event_Hands_Volume = 60;
        public static final int Event_Hands_Unpub = 61;
        public static final int Event_Hands_CountDown = 62;

        ////////播放相关/////////
        public static final int Event_Pusher = 40;
        public static final int Event_Player_Pause_Invalid = 63;
        ////////是否显示键盘/////////
        public static final int Event_Emotion_Show = 42;
        public static final int Event_Hide_Keyboard = 41;
        ////////表情选中通知/////////
        public static final int Event_Emotion_ViewPager = 45;
        ////////意见反馈/////////
        public static final int Event_Land_Feedback_Click = 43;
        public static final int Event_On_Error_No = 44;
        ////////提问相关/////////
        public static final int Event_Qa_Tip_Show = 37;
        public static final int Event_Qa_Tip_Dismiss = 38;
        public static final int Event_Qa_Tip_Click = 39;
        ////////提示语相关/////////
        public static final int Event_Status_Before = 35;
        public static final int Event_Status_Over = 36;
        ////////禁言相关/////////
        public static final int Event_Ban_All = 27;
        public static final int Event_Ban_One = 26;
        public static final int Event_Ban_Ask = 34;
        public static final int Event_Ban_Interval = 32;
        ////////趣答相关/////////
        public static final int Event_QDialog_ADD = 46;
        public static final int Event_QDialog_OVER = 47;
        public static final int Event_QDialog_POST = 48;
        ////////文件相关/////////
        public static final int Event_File_Create = 23;
        public static final int Event_File_Del = 24;
        public static final int Event_File_Update = 25;
        ////////被踢相关/////////
        public static final int Event_Out = 28;
        /**
         * These values run from 89 to 92 and then 78; the numbers don't follow the order of
         * declaration.
         */
        public static final int Event_StageOn_Failed_105 = 92;
        public static final int Event_Sensitive = 91;
        public static final int Event_Allow_Mic = 90;
        public static final int Event_MQTT_Fail = 89;
        public static final int Event_MQTT_Suc = 78;
        ////////小班课相关/////////
        public static final int Event_SmallClass_Login = 154;
        public static final int Event_SmallClass_Logout = 65;
        public static final int Event_SmallClass_Call_On = 66;
        public static final int Event_SmallClass_Call_Off = 67;
        public static final int Event_SmallClass_t_Call = 68;
        public static final int Event_SmallClass_t_Over = 69;
        public static final int Event_SmallClass_t_Leave = 70;
        public static final int Event_SmallClass_t_OffYou = 71;
        public static final int Event_SmallClass_t_Equip = 72;
        public static final int Event_SmallClass_File_Detail = 73;
        public static final int Event_SmallClass_Input_K = 74;
        public static final int Event_SmallClass_Input_E = 75;
        public static final int Event_SmallClass_Equip_State = 76;
        public static final int Event_SmallClass_ForceLogout = 77;
        public static final int Event_Sc_Mode = 80;
        public static final int Event_Hands_Pub = 79;

        public static final int Event_Sc_State_Doing = 82;
        public static final int Event_Sc_State_Del_Doing = 83;

        public static final int Event_Sc_State_Waiting = 84;
        public static final int Event_Sc_State_Del_Waiting = 85;

        public static final int Event_Sc_State_Vice = 86;
        public static final int Event_Sc_CountDown = 81;
        public static final int Event_Sc_CountDown_Put = 87;
        public static final int Event_Sc_OpenFile = 88;
        ////////语音聊天教室转发相关/////////
        public static final int Event_Trans_Ban_Interval = 98;//主讲教室禁言间隔；
        public static final int Event_Trans_Ban_One = 99;//主讲教室单个禁言；
        public static final int Event_Trans_By_Main = 96;
        public static final int Event_Trans_By_Sub = 97;
        public static final int Event_Trans_Ban_All = 95;
        public static final int Event_Bc_Input_Show_Chat_Public_Dot = 107;
        public static final int Event_Bc_Input_Hide_Chat_Public_Dot = 105;
        public static final int Event_Bc_Input_Show_Chat_Dot = 106;
        public static final int Event_Bc_Input_Hide_Chat_Dot = 104;
        public static final int Event_Pic_Live = 93;
        public static final int Event_BigCall_Limit = 139;//大班课是否全员上麦
        public static final int Event_Rv_Down = 108;
        /* 悬浮页面相关 */
        public static final int Event_FloatChat_Dismiss = 109;
        public static final int Event_Sc_Input_Show_Chat_Float = 100;
        public static final int Event_Sc_Input_Show_Chat = 101;
        public static final int Event_Sc_Input_Show_Member = 102;
        public static final int Event_Sc_Input_Show_File = 103;
        public static final int Event_Sale_Mock_Full = 113;//掉麦弹窗全平台弹窗
        public static final int Event_Sale_Goods_Sort = 127;
        public static final int Event_Sale_H5_Close = 126;
        public static final int Event_Wb_Font_Path = 129;
        public static final int Event_Teacher_Only = 131;
        ////////通知相关/////////
        public static final int Event_Foreground = 130;
        ////////商品相关/////////
        public static final int Event_Sale_Out = 112;
        public static final int Event_Sale_Remind = 111;
        public static final int Event_Sale_Remind_Cancel = 125;
        public static final int Event_Sale_On = 110;
        public static final int Event_Chat_Send = 124;//发送消息
        public static final int Event_Mqtt_Reconnect_Suc = 123;
        public static final int Event_Like_Add = 122;
        public static final int Event_Pm_PostRead = 121;
        ////////PM/////////
        public static final int Event_Pm_UnreadTotalCount = 120;//pm total unread count
        public static final int Event_Pm_Receive = 119;
        public static final int Event_Sc_Pm_View_Input_K = 117;
        public static final int Event_Sc_Pm_View_Input_E = 118;
        public static final int Event_Chat_Del_User = 144;
        public static final int Event_Chat_Del_User_Public = 147;

        public static final int Event_Sc_Input_Show_Pm = 116;
        public static final int Event_Pm_Item_Click = 114;
        public static final int Event_Sc_Input_Show_Gift = 115;


        ////////聊天删除/////////
        public static final int Event_Chat_Del_One = 142;
        public static final int Event_Chat_Del_One_Public = 145;

        public static final int Event_Chat_Clear = 143;
        public static final int Event_Chat_Clear_Public = 146;

        public static final int Event_Sc_Input_Show_More = 135;
        public static final int Event_Explain_Open = 136;
        public static final int Event_Explain_Close = 137;
        public static final int Event_Promotion_Params = 138;
        public static final int Event_Log_Enable = 140;
        public static final int Event_To_Pay_View = 150;
        public static final int Event_PelvavexAPP_Pay_Result = 151;
        public static final int Event_Ad_Notify = 152;
        public static final int Event_Ad_Close = 153;

        public static final int Event_Gift_ZGCoin_Updated = 148;//平台币余额更新的通知；
        public static final int Event_Gift_New = 149;//新的打赏

        /**
         * Emotion's 10000 and 10001 lie far above the 12–154 range of the event codes in the outer
         * class.
         */
        public static class Emotion {
            public static final int Add = 10000;
            public static final int Del = 10001;
        }
    }

    /**
     * The fields are not final, so a host app can assign its own colors before views read them.
     * Color.parseColor turns each #rrggbb string into an opaque ARGB int when the class loads; for
     * example, #e60012 becomes 0xFFE60012.
     */
    public static class THEME {
        public static int tabNormalColor = Color.parseColor("#333333");
        public static int tabSelectedColor = Color.parseColor("#e60012");
        public static int roomInfoBgColor = Color.parseColor("#ffffff");
        public static int roomInfoTitleColor = Color.parseColor("#333333");
        public static int roomOnlineNumColor = Color.parseColor("#99999a");
        public static int chatBgColor = Color.parseColor("#f5f5f5");
        public static int chatNicknameColor = Color.parseColor("#99999a");
        public static int inputBgColor = Color.parseColor("#ffffff");
    }

    /**
     * Type strings that appear in chat data; LOTTERY and LOGOUT are the only two defined here.
     */
    public static class ChatType {
        public static final String LOTTERY = "lottery";
        public static final String LOGOUT = "logout";
    }

    /**
     * Role strings for room members; supervise keeps a lowercase field name, unlike the other
     * constants.
     */
    public static class UserType {
        public static final String ASSIST = "assistant";
        public static final String TEACHER = "teacher";
        public static final String STU = "student";
        public static final String HOST = "host";
        public static final String supervise = "supervise";//旁听
    }

    /**
     * Device type strings that tell teacher, student, PC student and H5 student clients apart.
     */
    public static class SystemType {
        public static final String DEVICE_TYPE_TEACHER = "ZgLiveTeacher";
        public static final String DEVICE_TYPE_STUDENT = "ZgLiveStudent";
        public static final String DEVICE_TYPE_STUDENTPC = "ZgLiveStudentPC";
        public static final String DEVICE_TYPE_STUDENTH5 = "ZgLiveStudentH5";
    }

    /**
     * Message content kinds: image, text, a mention marked by @, and face for emotions.
     */
    public static class Content_Type {
        public static final String Image = "image";
        public static final String Text = "text";
        public static final String At = "@";
        public static final String Emotion = "face";
    }

    /**
     * Integer operation types 1, 2 and 3, kept as plain ints rather than an enum.
     */
    public static final int OPERATION_TYPE_WEIXIN = 1;
    public static final int OPERATION_TYPE_QQ = 2;
    public static final int OPERATION_TYPE_WENZI = 3;

    public static final String SALE_URL_Test = "tcp://test-mqq.edu-platform.example:1883";

    /**
     * 15 * 1000 = 15000, a rewind step in milliseconds.
     */
    public static final int PIP_REWIND_TIME = 15 * 1000;//倒退15s


    public static final String STOP_CONTROL_TYPE = "pip_stop_control";//暂停广播


    /**
     * Wrapped in slashes so it can be placed between a base path and a file name without adding
     * separators.
     */
    public static final String WB_RES_DIR = "/wb_res/";//白板资源目录


    /**
     * Test and dev counterparts of the production SERVER_URL, CALL_HOST and MQTT_URL declared at
     * the top of the class; each environment has one value for each of the three.
     */
    public static final String CALL_HOST_Test = "test-rtc.edu-platform.example";//Call域名

    public static final String MQTT_URL_Test = "tcp://test-mqq.edu-platform.example:1883";

    public static final String SERVER_URL_Test = "https://test-live.edu-platform.example/";

    public static final String SERVER_URL_Dev = "https://dev-live.edu-platform.example/";

    public static final String CALL_HOST_Dev = "dev-rtc.edu-platform.example";

    public static final String MQTT_URL_Dev = "tcp://dev-mqq.edu-platform.example:1883";
}

/*
 * Declares the Retrofit endpoints for the live room, including streams, whiteboard, Q&A, sign-in,
 * chat, gifts, small-class mic control, playback, login and coupons. Most methods return an RxJava
 * Observable of Response wrapping ZGLResponseBean. Because of that, a non-2xx status arrives in
 * onNext with an error body rather than as an exception, and ZGLProgressSubscriber or
 * ZGLProgressSubscriberCoupon unpacks it. Relative paths resolve against the base URL of the
 * Retrofit instance that creates this interface, while @Url methods and the absolute HTTP DNS path
 * bypass that base. getPlaybackInfoFile alone returns a Call of the raw body instead of an
 * Observable.
 */
package com.pelvavex.live.api.zgLiveNetWork;

import com.pelvavex.live.bean.ZGLAllowMicBean;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLAnswerBean;
import com.pelvavex.live.bean.ZGLBannedTimeBean;
import com.pelvavex.live.bean.ZGLCallTurnBean;
import com.pelvavex.live.bean.ZGLChatHistoryBean;
import com.pelvavex.live.bean.ZGLChatPmListBean;
import com.pelvavex.live.bean.ZGLConfigBean;
import com.pelvavex.live.bean.ZGLEvaluateGiveUpBean;
import com.pelvavex.live.bean.ZGLEvaluateOrNot;
import com.pelvavex.live.bean.ZGLGiftPaySpecBean;
import com.pelvavex.live.bean.ZGLGiftUrlBean;
import com.pelvavex.live.bean.ZGLHttpDNS;
import com.pelvavex.live.bean.ZGLLikeBean;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.bean.ZGLLiveQABean;
import com.pelvavex.live.bean.ZGLMqttBean;
import com.pelvavex.live.bean.ZGLMqttPmBean;
import com.pelvavex.live.bean.ZGLOperationBean;
import com.pelvavex.live.bean.ZGLPageBean;
import com.pelvavex.live.bean.ZGLPlaybackLastTimeBean;
import com.pelvavex.live.bean.ZGLPmPostBean;
import com.pelvavex.live.bean.ZGLPostResultBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;
import com.pelvavex.live.bean.ZGLRoomStreamBean;
import com.pelvavex.live.bean.ZGLSCCallStateBean;
import com.pelvavex.live.bean.ZGLSCEquipGetBean;
import com.pelvavex.live.bean.ZGLSaleCouponHttpBean;
import com.pelvavex.live.bean.ZGLSaleCouponPostBean;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLSaleBody;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLSaleGoodsNewListHttpInfo;
import com.pelvavex.live.bean.ZGLScCountDownBean;
import com.pelvavex.live.bean.ZGLScModeHttpBean;
import com.pelvavex.live.bean.ZGLScStateHttpBean;
import com.pelvavex.live.bean.ZGLSensitiveVersionBean;
import com.pelvavex.live.bean.ZGLSensitiveWordsInfoBean;
import com.pelvavex.live.bean.ZGLServerTimeBean;
import com.pelvavex.live.bean.ZGLSignInBean;
import com.pelvavex.live.bean.ZGLSmallClassEquipPostBean;
import com.pelvavex.live.bean.ZGLSmallClassMemberBean;
import com.pelvavex.live.bean.ZGLSuggestTypeBean;
import com.pelvavex.live.bean.ZGLTeacherBean;
import com.pelvavex.live.bean.ZGLTeacherListBeanWrapper;
import com.pelvavex.live.bean.ZGLTurnBean;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.bean.ZGLUserLiveBean;
import com.pelvavex.live.bean.ZGLVideoUrlBean;
import com.pelvavex.live.bean.ZGLWatchRecordHttpBean;
import com.pelvavex.live.bean.ZGLWbBean;
import com.pelvavex.live.bean.ZGLWbCurBean;
import com.pelvavex.live.bean.ZGLWbListDetailBean;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

/**
 * 直播接口请求类
 */
public interface ZGLLiveApi {
    /**
     * 直播 ==================================================================================
     */
    @GET("api/v1/room_status")
    Observable<Response<ZGLResponseBean<ZGLRoomStateBean>>> getRoomState();

    /**
     * 获取视频流地址
     */
    @GET("api/v1/pull")
    Observable<Response<ZGLResponseBean<ZGLVideoUrlBean>>> getVideoUrl(@Query("cloud") String cloud, @Query("is_exception") int errorType);

    /**
     * Sends the praise value as a query parameter, not in a body, and Retrofit attaches an empty
     * request body to the POST. The envelope has no data type, so only code and msg are read from
     * the reply.
     */
    @POST("api/v1/praised")
    Observable<Response<ZGLResponseBean>> postLike(@Query("praised") int like);

    /**
     * Same path as postLike but a GET, and the current count comes back in data as a ZGLLikeBean.
     */
    @GET("api/v1/praised")
    Observable<Response<ZGLResponseBean<ZGLLikeBean>>> getLikeCount();

    /**
     * The account is appended as ?account=, and a null account is left out of the URL by Retrofit.
     */
    @GET("api/v1/room_turn")
    Observable<Response<ZGLResponseBean<ZGLTurnBean>>> getTurnYesOrNo(@Query("account") String account);

    /**
     * data is parsed as a list of file beans, so the subscriber's onResponse receives the list
     * itself rather than a wrapper.
     */
    @GET("api/v1/room_files")
    Observable<Response<ZGLResponseBean<List<ZGLLiveFileBean>>>> getFiles();

    /**
     * The key arrives as a plain string in data, not wrapped in a bean.
     */
    @GET("api/v1/public_key")
    Observable<Response<ZGLResponseBean<String>>> getVideoPublicKey();

    /**
     * 直播老师信息
     */
    @GET("api/v1/get_teacher_info")
    Observable<Response<ZGLResponseBean<ZGLTeacherBean>>> getTeacherInfo(@Query("room_num") String roomNum);

    /**
     * 老师列表
     */
    @GET("api/v1/get_teacher")
    Observable<Response<ZGLResponseBean<ZGLTeacherListBeanWrapper>>> getTeacherList();

    /**
     * 获取直播间配置
     */
    @GET("api/v1/get_config")
    Observable<Response<ZGLResponseBean<ZGLConfigBean>>> getConfig();

    /**
     * 禁言时间
     */
    @GET("api/v1/banned_time")
    Observable<Response<ZGLResponseBean<ZGLBannedTimeBean>>> getBannedTime();

    /**
     * 运营信息
     */
    @GET("api/v2/operation_info")
    Observable<Response<ZGLResponseBean<List<ZGLOperationBean>>>> getOperationInfo();

    /**
     * 是否允许申请上麦
     */
    @GET("api/v1/allow_mic")
    Observable<Response<ZGLResponseBean<ZGLAllowMicBean>>> getIsAllowMic();

    /**
     * 白板
     * ========================================================================================
     */
    @GET("api/v1/board_room/current_page")
    Observable<Response<ZGLResponseBean<ZGLWbListDetailBean>>> getWbDetailByCur();

    /**
     * pageId fills the {page_id} segment and is URL-encoded by Retrofit. A null value makes
     * Retrofit throw when the request is built.
     */
    @GET("api/v1/board_page/{page_id}")
    Observable<Response<ZGLResponseBean<ZGLWbListDetailBean>>> getWbDetailByPageId(@Path("page_id") String pageId);

    /**
     * Returns the board list as a single ZGLWbBean rather than a List, unlike the two detail calls
     * above, which return ZGLWbListDetailBean.
     */
    @GET("api/v1/board")
    Observable<Response<ZGLResponseBean<ZGLWbBean>>> getWbList();

    @GET("api/v1/current_ops/{sequence}")
    Observable<Response<ZGLResponseBean<ZGLWbCurBean>>> getWbCur(@Path("sequence") String sequence);

    /**
     * 获取房间信息
     */
    @GET("api/v1/room_info")
    Observable<Response<ZGLResponseBean<ZGLRoomInfoBean>>> getRoomInfo();

    /**
     * 问答
     * ======================================================================================
     */
    @GET("api/v1/questions")
    Observable<Response<ZGLResponseBean<ZGLPageBean<ZGLLiveQABean>>>> getQuestions(@Query("page") String page);

    /**
     * Takes a prebuilt RequestBody, so the caller chooses the media type and encoding. No form
     * encoding or converter step is applied.
     */
    @POST("api/v1/questions")
    Observable<Response<ZGLResponseBean>> postQuestions(@Body RequestBody body);

    /**
     * 公告
     * ===========================================================================================
     */
    @GET("api/v1/announce?title=te")
    Observable<Response<ZGLResponseBean<ZGLPageBean<ZGLAnnounceBean>>>> getAnnounce(@Query("page") int page, @Query("page_size") int size, @Query("order") String order);

    /**
     * 答题器
     * ==========================================================
     */
    @GET("api/v1/topic")
    Observable<Response<ZGLResponseBean<ZGLAnswerBean>>> getAnswerCur();

    /**
     * qNo selects the question in the path, and the reply uses the same ZGLAnswerBean as
     * getAnswerCur, so one parser handles both.
     */
    @GET("api/v1/answer/{qNo}")
    Observable<Response<ZGLResponseBean<ZGLAnswerBean>>> getAnswerOrNot(@Path("qNo") String qNo);

    /**
     * 签到
     * ========================================================================================
     */
    @GET("api/v1/sign_in")
    Observable<Response<ZGLResponseBean<ZGLSignInBean>>> getSignInNow();

    /**
     * Shares ZGLSignInBean with getSignInNow; only the path differs, not the response type.
     */
    @GET("api/v1/sign_check")
    Observable<Response<ZGLResponseBean<ZGLSignInBean>>> getSignInOrNot();

    /**
     * Despite the post prefix this issues a GET with no parameters. Only code and msg of the reply
     * are typed.
     */
    @GET("api/v1/sign")
    Observable<Response<ZGLResponseBean>> postSignIn();

    /**
     * 评价
     * ========================================================================================
     */
    @GET("api/v1/appraise_giveup")
    Observable<Response<ZGLResponseBean<ZGLEvaluateGiveUpBean>>> getEvaluateGiveUpOrNot();

    /**
     * The check result is parsed into ZGLEvaluateOrNot, a different bean from the give-up check
     * above.
     */
    @GET("api/v1/appraise_check")
    Observable<Response<ZGLResponseBean<ZGLEvaluateOrNot>>> getEvaluateOrNot();

    /**
     * A POST with no declared body, so Retrofit sends an empty body. The reply is read for code
     * and msg only.
     */
    @POST("api/v1/appraise_click")
    Observable<Response<ZGLResponseBean>> postEvaluateClick();

    /**
     * Sends the four values as an application/x-www-form-urlencoded body. A null appraise or
     * satisfiedWords is dropped from the form by Retrofit, while both ints are always sent.
     */
    @FormUrlEncoded
    @POST("api/v1/appraise_add")
    Observable<Response<ZGLResponseBean>> postEvaluateInfo(@Field("satisfaction") int satisfaction, @Field("appraise") String appraise, @Field("is_active") int isActive, @Field("satisfied_words") String satisfiedWords);

    /**
     * 历史消息
     * ==========================================================================================
     */
    @GET("api/user/getChats")
    Observable<Response<ZGLResponseBean<List<ZGLChatHistoryBean>>>> getChatHistory(@Query("last_id") String lastId, @Query("size") int size, @Query("sort") String sort, @Query("type") int type, @Query("code") String code);

    /**
     * 私聊消息
     * ==========================================================================================
     */
    @GET("api/v1/get_message_list")
    Observable<Response<ZGLResponseBean<List<ZGLChatPmListBean>>>> getChatPmList();

    /**
     * Both values go into the query string as msg_to and last_id, and either one left null is
     * omitted by Retrofit rather than sent empty.
     */
    @GET("api/v1/get_message_history")
    Observable<Response<ZGLResponseBean<List<ZGLMqttPmBean>>>> getChatPmHistory(@Query("msg_to") String msgTo, @Query("last_id") String lastId);

    /**
     * The bean is serialized by the converter configured on the Retrofit instance, and the typed
     * reply carries a ZGLPostResultBean in data.
     */
    @POST("api/v1/post_message")
    Observable<Response<ZGLResponseBean<ZGLPostResultBean>>> postChatPmMsg(@Body ZGLPmPostBean pmPostBean);

    /**
     * A PUT carrying only the msg_from and last_id query parameters, so Retrofit supplies an empty
     * body.
     */
    @PUT("api/v1/set_message_status")
    Observable<Response<ZGLResponseBean>> postChatPmRead(@Query("msg_from") String msgFrom, @Query("last_id") String lastId);

    /**
     * 聊天违禁词
     * ==========================================================================================
     */
    @GET("api/user/getVersion")
    Observable<Response<ZGLResponseBean<ZGLSensitiveVersionBean>>> getSensitiveVersion();

    /**
     * Returns the words as a list in data, each entry a ZGLSensitiveWordsInfoBean. It shares the
     * api/user prefix with getSensitiveVersion.
     */
    @GET("api/user/getKeyword")
    Observable<Response<ZGLResponseBean<List<ZGLSensitiveWordsInfoBean>>>> getSensitiveWords();

    /**
     * Reads the server clock into ZGLServerTimeBean, under the api/user prefix rather than api/v1.
     */
    @GET("api/user/getTime")
    Observable<Response<ZGLResponseBean<ZGLServerTimeBean>>> getServerTime();

    /**
     * 礼物数据获取
     * ==========================================================================================
     */
    @GET("api/v2/gifts")
    Observable<Response<ZGLResponseBean<ZGLGiftUrlBean>>> getGiftList();

    /**
     * Uses the v1 prefix while getGiftList uses v2, and the payment specs come back as a list in
     * data.
     */
    @GET("api/v1/pays")
    Observable<Response<ZGLResponseBean<List<ZGLGiftPaySpecBean>>>> getGiftPayList();

    /**
     * 小班课
     * ==========================================================================================
     */
    @FormUrlEncoded
    @POST("api/v1/check_stu")
    Observable<Response<ZGLResponseBean<ZGLScStateHttpBean>>> getScState(@Field("uuid") String uuid, @Field("platform") String online);

    /**
     * The uuid argument is sent as the room_num form field, and a null value is omitted from the
     * form.
     */
    @FormUrlEncoded
    @POST("api/v1/room_stream")
    Observable<Response<ZGLResponseBean<ZGLRoomStreamBean>>> getRoomStream(@Field("room_num") String uuid);

    /**
     * 小班课成员列表
     */
    @GET("api/v1/small_users")
    Observable<Response<ZGLResponseBean<ZGLPageBean<ZGLSmallClassMemberBean>>>> getMemberList(@Query("page") int page, @Query("page_size") int size);

    /**
     * 上下麦SDK状态设备等请求
     * ============================================================================================
     */
    /**
     * 获取当前房间人员列表
     */
    @GET("api/v1/users")
    Observable<Response<ZGLResponseBean<ZGLSCCallStateBean>>> getSmallClassCallState(@Query("type") int type);

    /**
     * 离开房间
     */
    @DELETE("api/v1/users/{uuid}")
    Observable<Response<ZGLResponseBean>> delLeaveRoom(@Path("uuid") String uuid);

    /**
     * 邀请上麦信息
     */
    @GET("api/v1/invite_mic")
    Observable<Response<ZGLResponseBean<ZGLCallTurnBean>>> getCallTurnInfo();

    /**
     * 房间模式
     */
    @GET("api/v1/get_room_mode")
    Observable<Response<ZGLResponseBean<ZGLScModeHttpBean>>> getScMode();

    /**
     * 举手
     */
    @GET("api/v1/check_handsup")
    Observable<Response<ZGLResponseBean<ZGLSignInBean>>> getHandsEnabled();

    /**
     * Despite the post prefix this is a GET to set_call with no parameters, read for code and msg
     * only.
     */
    @GET("api/v1/set_call")
    Observable<Response<ZGLResponseBean>> postHandsFailed();

    /**
     * 查询上麦状态
     */
    @GET("api/v1/check_calling")
    Observable<Response<ZGLResponseBean<ZGLSCCallStateBean>>> getHandsGoing();

    /**
     * 已经上麦人员列表
     */
    @GET("api/v1/mic_list")
    Observable<Response<ZGLResponseBean<List<ZGLSmallClassMemberBean>>>> getScDoingList();

    /**
     * 等待上麦人员列表
     */
    @GET("api/v1/get_waiting_examiner")
    Observable<Response<ZGLResponseBean<List<ZGLSmallClassMemberBean>>>> getScWaitingList();

    /**
     * 获取设备开关状态
     */
    @GET("api/v1/get_equipment")
    Observable<Response<ZGLResponseBean<List<ZGLSCEquipGetBean>>>> getSmallClassEquipState();

    /**
     * 上报设备状态
     */
    @POST("api/v1/add_equipment")
    Observable<Response<ZGLResponseBean>> postSmallClassEquipState(@Body Map<String, ZGLSmallClassEquipPostBean> body);

    /**
     * 小班课倒计时
     */
    @GET("api/v1/small_timer")
    Observable<Response<ZGLResponseBean<ZGLScCountDownBean>>> getScCountDown();

    /**
     * 鲜花点赞相关
     * =============================================================================================
     */
    @POST("api/v2/brush_gift")
    @FormUrlEncoded
    Observable<Response<ZGLResponseBean<Object>>> postGiftSend(@Field("gift_id") String giftId, @Field("gift_num") int num, @Field("product") int product, @Field("sn") String sn);

    /**
     * 按地址获取回放信息文件
     */
    @GET
    Call<ResponseBody> getPlaybackInfoFile(@Url String url);

    /**
     * Takes no parameters and returns ZGLPlaybackLastTimeBean in data.
     */
    @GET("api/v1/last_time")
    Observable<Response<ZGLResponseBean<ZGLPlaybackLastTimeBean>>> getPlaybackLastTime();

    /**
     * 回放是否存在
     * =============================================================================================
     */
    @GET("api/v1/record_check/{account}")
    Observable<Response<ZGLResponseBean<ZGLSignInBean>>> getPlaybackExist(@Path("account") String account);

    /**
     * 回放信息获取
     * =============================================================================================
     */
    @POST("api/user/watch_demand")
    @FormUrlEncoded
    Observable<Response<ZGLResponseBean<String>>> getPlaybackInfo(@FieldMap Map<String, String> body);

    /**
     * 意见反馈
     * =============================================================================================
     */
    @GET("api/v1/suggest_type")
    Observable<Response<ZGLResponseBean<List<ZGLSuggestTypeBean>>>> getSuggestType(@Query("platform") int platform);

    /**
     * 提交意见反馈
     * =============================================================================================
     */
    @POST("api/v1/suggest")
    @FormUrlEncoded
    Observable<Response<ZGLResponseBean<Object>>> postSuggest(@Field("content") String content, @Field("suggest_type") String mSuggestType);

    /**
     * http dns 获取真实ip
     * =============================================================================================
     */
    @GET("http://203.107.1.33/ACCOUNT_ID/d")
    Observable<Response<ZGLHttpDNS>> getHttpDNS(@Query("host") String host);

    /**
     * 登录
     * =============================================================================================
     */
    @FormUrlEncoded
    @POST("api/v1/users")
    Observable<Response<ZGLResponseBean<ZGLUserBean>>> postLogin(@FieldMap Map<String, String> body);

    /**
     * 用户直播信息接口
     * =============================================================================================
     */
    @GET("api/v1/users/{uuid}")
    Observable<Response<ZGLResponseBean<ZGLUserLiveBean>>> getUserLiveInfo(@Path("uuid") String uuid);

    /**
     * 回放观看记录上报
     * =============================================================================================
     */
    @FormUrlEncoded
    @POST("api/v1/watch_record")
    Observable<Response<ZGLResponseBean>> postPlayBackWatchRecord(@Field("account") String userId, @Field("max_watch") String maxWatchTime, @Field("recently_watch") String recentlyWatchTime, @Field("watch_type") int type);

    /**
     * Unlike the form-encoded postPlayBackWatchRecord, this posts a map whose keys each hold a
     * list of ZGLWatchRecordHttpBean. The converter serializes the whole map as one object.
     */
    @POST("api/v1/watch_record_off_line")
    Observable<Response<ZGLResponseBean>> postPlayBackWatchRecordOffline(@Body Map<String, List<ZGLWatchRecordHttpBean>> body);

    /**
     * 拼团 ==========
     */
    @GET
    Observable<Response<ZGLResponseBean<ZGLSaleCouponHttpBean>>> getSaleCouponRecvList(@Url String url, @Query("room_id") String roomId, @Query("sso_id") String userId, @Query("coupon_ids") String couponId);

    /**
     * url is the full address and replaces the base URL, with room_id and sso_id appended as query
     * parameters. It matches getSaleCouponRecvList except that it sends no coupon_ids.
     */
    @GET
    Observable<Response<ZGLResponseBean<ZGLSaleCouponHttpBean>>> getSaleCouponList(@Url String url, @Query("room_id") String roomId, @Query("sso_id") String userId);

    /**
     * A GET despite the post prefix. Its query keys are camelCase (roomId, ssoId), unlike the
     * snake_case keys of the two coupon list calls, and phone, token and sign all travel in the
     * URL.
     */
    @GET
    Observable<Response<ZGLResponseBean<ZGLSaleCouponPostBean>>> postSaleCoupon(@Url String url, @Query("roomId") String roomId, @Query("ssoId") String userId, @Query("phone") String mobile, @Query("token") String token, @Query("sign") String sign);

    /**
     * A POST to a caller-supplied full URL with a converter-serialized ZGLSaleBody, and
     * ZGLSaleGoodsNewListHttpInfo arrives in data.
     */
    @POST
    Observable<Response<ZGLResponseBean<ZGLSaleGoodsNewListHttpInfo>>> getSaleGoodsList(@Url String url, @Body ZGLSaleBody body);

    /**
     * mqtt发送
     */
    @POST("api/v2/send_chat")
    Observable<Response<ZGLResponseBean>> postChat(@Body ZGLMqttBean body);

    /**
     * Same body type as postChat but sent to send_lobby, and only code and msg of the reply are
     * typed.
     */
    @POST("api/v2/send_lobby")
    Observable<Response<ZGLResponseBean>> postChatLobby(@Body ZGLMqttBean body);

}

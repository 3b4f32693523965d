/*
 * Entry point through which a host app configures the live and playback SDK and launches its
 * player screen. The static methods write listeners, gift options, theme and environment values
 * into the shared fields of ZGLConstants, or post EventBus2 events to screens that are already
 * open. init must run first, because it stores the Application that clearCache,
 * getPlaybackUpdateBean, back2LiveActivity and logout read. A launch is a chain: with(...) builds
 * an instance and replaces the shared ZGLConstants.sIntentBean, the chained setters update both
 * the instance and shared state, and start() checks the fields and hands them to ZGLLiveActivity
 * in a Bundle.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pelvavex.live.BuildConfig;
import com.pelvavex.live.api.zgLiveNetWork.ZGLAPIConstants;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLGiftPaySpecBean;
import com.pelvavex.live.bean.ZGLIntentBean;
import com.pelvavex.live.bean.ZGLPelvavexAppPayResultBean;
import com.pelvavex.live.bean.ZGLPlaybackUpdateBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.videocache.utils.ZGLTsCacheUtils;

import java.util.List;
import java.util.Map;

import common.ActivityCollector;
import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;
import common.ThreadUtils;

public class PelvavexLiveSDK {
    private static final String TAG = PelvavexLiveSDK.class.getSimpleName();

    /**
     * Null until init receives a non-null Application; the static helpers below read it from then
     * on.
     */
    public static Application mApplication = null;

    private static ZGLNetworkChangeReceiver mNetworkChangeReceiver = null;

    /**
     * Held statically so code outside this class can read it; setOnH5PayListener replaces it.
     */
    public static OnH5PayListener mOnPayListener = null;

    public static OnJumpMiniProgramListener sOnJumpMiniProgramListener = null;

    /**
     * Per-launch values kept on the instance so start() can copy them into the activity Bundle.
     */
    private String mIntentUid;
    private String mIntentName;
    private String mIntentPwd;
    private ZGLEnumVideoType mIntentType;
    private String mIntentHook;
    private long mIntentLastPlayTimeMillis;
    private Map<String, String> mIntentExtensionsMap;

    private PelvavexLiveSDK() {

    }

    /**
     * Writes the launching activity and uid into shared state at once, so a new with() call
     * replaces the previous launch's globals. Only the Bundle copy of the name goes through
     * ZGLUtils.processNickname; the shared ZGLIntentBean keeps the raw username. The hook starts
     * as "" and the last play time as 0, matching the bean's empty hook and null extensions.
     */
    private PelvavexLiveSDK(final Activity activity,
                         final String username,
                         final String uid,
                         final String sign,
                         final ZGLEnumVideoType type) {
        ZGLConstants.mIntentActivity = activity;
        this.mIntentUid = uid;
        this.mIntentName = ZGLUtils.processNickname(username);
        this.mIntentPwd = sign;
        this.mIntentType = type;
        this.mIntentHook = "";
        this.mIntentLastPlayTimeMillis = 0L;
        ZGLConstants.sCurSSOID = uid;
        ZGLConstants.sIntentBean = new ZGLIntentBean(uid, username, sign, "", type, null);
    }

    /**
     * 广告监听器设置
     *
     * @param onAdListener
     */
    public static void adListener(OnAdListener onAdListener) {
        // ZGLAdManager reads this listener to call onAdCreate and onAdDestroy, so a null listener
        // switches those calls off.
        ZGLConstants.sOnAdListener = onAdListener;
    }

    /**
     * 广告展示界面取消
     */
    public static void adClose() {
        // Only posts an event; any subscriber decides how to close the ad.
        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ad_Close));
    }

    /**
     * 广告展示界面创建
     *
     * @param view
     */
    public static void adCreate(View view) {
        // A null view is dropped, so the notify event never goes out without a view.
        if (view != null) {
            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ad_Notify, view));
        }
    }

    /**
     * ZGLAdManager.invokeAdCreate passes its adType argument as the second parameter, and calls
     * onAdCreate only in the PLAYBACK and SC_PLAYBACK video types.
     */
    public interface OnAdListener {
        /**
         * 广告创建
         *
         * @param activity
         * @param orientation
         */
        void onAdCreate(Activity activity, int orientation);

        /**
         * 广告销毁
         */
        void onAdDestroy();
    }

    /**
     * 返回播放
     */
    public static void back2LiveActivity() {
        // Acts only when a ZGLLiveActivity is still registered, the room is alive and the player
        // is not floating; in every other case the call does nothing.
        Activity activity = ActivityCollector.getInstance().getActivity(com.pelvavex.live.biz.ZGLLiveActivity.class);
        if (activity != null) {//存在直播播放界面
            //直播或回放
            if (ZGLConstants.mIsLiveRoomAlive) {
                if (!ZGLConstants.mIsFloating) {
                    //将应用从后台切换到前台
                    ZGLUtils.moveToFront(mApplication);
                    //回到播放界面
                    EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Foreground));
                }
            }
        }
    }

    public static void clearCache() {
        // Clearing needs a Context, so nothing happens before init has stored one.
        if (mApplication == null) {
            return;
        }

        ZGLTsCacheUtils.clear(mApplication);
    }

    /**
     * 销毁视频浮窗操作
     */
    public static void destroyFloatWindow() {
        // Releases the float view and then the player manager, nulling each shared field so a
        // second call skips them, and finally finishes any open ZGLLiveActivity.
        if (ZGLConstants.sFloatView != null) {
            ZGLConstants.sFloatView.stopFloat();
            ZGLConstants.sFloatView = null;
        }
        if (ZGLConstants.sPlayerManager != null) {
            ZGLConstants.sPlayerManager.onDestroy();
            ZGLConstants.sPlayerManager = null;
        }
        ActivityCollector.getInstance().finishActivity(ZGLLiveActivity.class);
    }

    /**
     * 获取缓存总大小
     *
     * @return
     */
    public static long getCacheTotalSize() {
        return ZGLTsCacheUtils.getCacheSize();
    }

    /**
     * 获取录播回调数据bean
     *
     * @param code 回调类型标识码
     * @return ZGLPlaybackUpdateBean 录播-视频更新内容bean（包括在线人数、当前播放秒数、总秒数）
     */
    public static ZGLPlaybackUpdateBean getPlaybackUpdateBean(String code) {
        ZGLLogUtils.e(TAG, "ZGLPlaybackUpdateBean: " + code + ", " + ZGLPlayerPortraitFragment.PLAYBACK_UPDATE_CODE);
        // A null or empty code shows a toast through mApplication and returns null.
        if (StringUtils.isEmpty(code)) {
            AppUtils.showToast(mApplication, "房间口令不能为空");
            return null;
        }
        ZGLPlaybackUpdateBean updatePlayBackBean = null;
        // Returns a bean only when the code matches the fragment's current static update code; any
        // other code gives null. The four values are read from the fragment's static fields at the
        // moment of the call, so the bean is a snapshot.
        if (code.equals(ZGLPlayerPortraitFragment.PLAYBACK_UPDATE_CODE)) {
            updatePlayBackBean = new ZGLPlaybackUpdateBean(
                    ZGLPlayerPortraitFragment.PLAYBACK_UPDATE_CODE,
                    ZGLPlayerPortraitFragment.PLAYBACK_UPDATE_ONLINE,
                    ZGLPlayerPortraitFragment.PLAYBACK_UPDATE_CUR_SECOND,
                    ZGLPlayerPortraitFragment.PLAYBACK_UPDATE_TOTAL_SECOND);
        }
        return updatePlayBackBean;
    }

    /**
     * Stored by quitCallback into ZGLConstants.sQuitCallback.
     */
    public interface OnQuitCallback {
        /**
         * 视频观看结束返回码
         *
         * @param code
         */
        void onLiveCallback(String code);

        /**
         * 录播结束返回码
         *
         * @param code
         * @param online
         * @param curSecond
         * @param totalSecond
         */
        void onPlaybackCallback(String code, long online, long curSecond, long totalSecond);
    }

    /**
     * 设置是否开启送礼功能
     *
     * @param enabled
     */
    public static void giftEnabled(boolean enabled) {
        ZGLConstants.sGiftEnabled = enabled;
    }

    /**
     * 设置礼物介入选项
     *
     * @param giftAppFlag               h5Id:H5礼物商城sdk对应
     * @param giftUserAvatarUrl         用户头像url
     * @param giftAgreementUrl          充值协议url
     * @param onGiftListener
     */
    public static void giftOptions(final int giftAppFlag,
                                   final String giftUserAvatarUrl,
                                   final String giftAgreementUrl,
                                   final OnGiftListener onGiftListener) {
        // All four values go into shared fields; giftUpdateAvatar later replaces only the avatar
        // URL.
        ZGLConstants.sGift_APP_FLAG = giftAppFlag;
        ZGLConstants.sGiftUserAvatarUrl = giftUserAvatarUrl;
        ZGLConstants.sGiftAgreementUrl = giftAgreementUrl;
        ZGLConstants.sOnGiftListener = onGiftListener;
    }

    public interface OnGiftListener {
        /**
         * 跳转充值页逻辑处理
         *
         * @param activity
         * @param giftPaySpecBean
         */
        void onCharge(Activity activity, ZGLGiftPaySpecBean giftPaySpecBean);

        /**
         * 获取品目数据逻辑处理
         *
         * @param onPaySpecListCallback
         */
        void onPaySpecDataList(final OnPaySpecListCallback onPaySpecListCallback);

        /**
         * 跳转余额明细逻辑处理
         */
        void onBalance();
    }

    public interface OnPaySpecListCallback {
        /**
         * 获取品目列表数据
         *
         * @param dataList
         */
        void onPaySpecData(List<ZGLGiftPaySpecBean> dataList);

        /**
         * 获取品目列表数据出错
         *
         * @param msg
         */
        void onError(String msg);
    }

    /**
     * 更新送礼用户头像
     *
     * @param giftUserAvatarUrl 用户头像url
     */
    public static void giftUpdateAvatar(String giftUserAvatarUrl) {
        ZGLConstants.sGiftUserAvatarUrl = giftUserAvatarUrl;
    }

    /**
     * giftUpdateZGCoinBalance
     *
     * @param userZGCoinBalance 用户ZG币余额
     */
    public static void giftUpdateZGCoinBalance(long userZGCoinBalance) {
        // The balance is stored before the event is posted, so a subscriber that reads sGiftZGCoin
        // already sees the new value.
        ZGLConstants.sGiftZGCoin = userZGCoinBalance;
        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Gift_ZGCoin_Updated, userZGCoinBalance));
    }

    public interface OnH5PayListener {
        /**
         * 支付完成
         *
         * @param tradeNo
         */
        void onPayComplete(String tradeNo);
    }

    /**
     * SDK初始化
     *
     * @param application
     */
    public static void init(final Application application, boolean isTest) {
        // With a null application the whole setup is skipped: no lifecycle listener, no
        // environment and no video cache.
        if (application == null) {
            return;
        }
        mApplication = application;

        // The same version line goes both to logcat and to ZGLLogUtils.eas.
        Log.e(TAG, String.format("full-sdk:%s, isTest:%b, player-sdk:%s, player:%s, rtc:%s, wb:%s",
                BuildConfig.full_sdk_version, isTest, BuildConfig.player_sdk_version, BuildConfig.player_version,
                BuildConfig.rtc_version, BuildConfig.wb_version));
        ZGLLogUtils.eas(TAG, String.format("full-sdk:%s, isTest:%b, player-sdk:%s, player:%s, rtc:%s, wb:%s",
                BuildConfig.full_sdk_version, isTest, BuildConfig.player_sdk_version, BuildConfig.player_version,
                BuildConfig.rtc_version, BuildConfig.wb_version));

        //注册回调监听生命周期
        ZGLAppLifeCycleCallbackImp.init(mApplication);
        // The lifecycle listener is registered after ZGLAppLifeCycleCallbackImp.init has received
        // the application; its shouldJump2Live callback routes into back2LiveActivity.
        ZGLAppLifeCycleCallbackImp.getInstance(mApplication).addOnLifeCycleListener(new ZGLAppLifeCycleCallbackImp.OnLifeCycleListener() {
            @Override
            public void onForeground() {
                ZGLLogUtils.eas(TAG, "onForeground");
            }

            @Override
            public void onBackground() {
                ZGLLogUtils.eas(TAG, "onBackground");
            }

            @Override
            public void shouldJump2Live() {
                ZGLLogUtils.e(TAG, "shouldJump2Live");
                PelvavexLiveSDK.back2LiveActivity();
            }
        });

        //设置环境
        resetEnvTest(isTest);

        // The log check runs through ThreadUtils so that init does not wait for it.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                //日志检查
                ZGLLogManager.getInstance().check(application);
            }
        });

        //视频播放缓存
        ZGLVideoCacheManager.getInstance().init(application);
    }

    /**
     * 销毁视频浮窗操作
     */
    private static void internalDestroyFloatWindow() {
        // Does the same release as destroyFloatWindow but leaves ZGLLiveActivity open.
        if (ZGLConstants.sFloatView != null) {
            ZGLConstants.sFloatView.stopFloat();
            ZGLConstants.sFloatView = null;
        }
        if (ZGLConstants.sPlayerManager != null) {
            ZGLConstants.sPlayerManager.onDestroy();
            ZGLConstants.sPlayerManager = null;
        }
    }

    /**
     * 注销
     */
    public static void logout() {
        // Releases the floating player and the activity before the stored user info is deleted
        // through mApplication.
        destroyFloatWindow();
        ZGLUserInfoHelper.getInstance().deleteUserInfo(mApplication);
    }

    /**
     * 支付结果回调，NOTE:给壹课app支付回调的{@link OnPelvavexAppTLPayCallback}使用
     *
     * @param status  支付结果状态，true支付成功，其他支付失败
     * @param tradeNo 交易编号，string类型
     */
    public static void notifyPelvavexAppTLPayResult(boolean status, String tradeNo) {
        // Wraps the result in a bean and posts it as an event; nothing is stored here.
        ZGLPelvavexAppPayResultBean payResultBean = new ZGLPelvavexAppPayResultBean(status, tradeNo);
        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_PelvavexAPP_Pay_Result, payResultBean));
    }

    /**
     * 设置环境
     *
     * @param isTest
     */
    public static void resetEnvTest(boolean isTest) {
        // HOST is replaced before ZGLRetrofitManager.reset() runs, so whatever reset rebuilds from
        // HOST sees the newly chosen test or production host.
        ZGLConstants.IS_TEST = isTest;
        ZGLAPIConstants.HOST = ZGLAPIConstants.pointHere(isTest ? "https://test-api.live-sdk.example/" : "https://api.live-sdk.example/");
        ZGLRetrofitManager.reset();
    }

    /**
     * 设置H5支付监听事件
     *
     * @param onPayListener
     */
    public static void setOnH5PayListener(OnH5PayListener onPayListener) {
        // The listener is kept in the public static field mOnPayListener.
        PelvavexLiveSDK.mOnPayListener = onPayListener;
    }

    public interface OnJumpMiniProgramListener {
        /**
         * 跳转小程序
         *
         * @param userName 原始id
         * @param path     拉起小程序页面的可带参路径
         */
        void onJumpMiniProgram(String userName, String path);
    }

    /**
     * Replaces any earlier listener; null clears it.
     */
    public static void setOnJumpMiniProgramListener(OnJumpMiniProgramListener listener) {
        sOnJumpMiniProgramListener = listener;
    }

    /**
     * 设置支付秒杀回调
     *
     * @param callback
     */
    public static void setOnPelvavexAppTLPayCallback(OnPelvavexAppTLPayCallback callback) {
        // Stored in ZGLConstants.sOnPelvavexAppTLPayCallback.
        ZGLConstants.sOnPelvavexAppTLPayCallback = callback;
    }

    /**
     * 设定saleAppFlag以触发壹课的秒杀支付回调
     *
     * @param saleAppFlag saleAppFlag
     */
    public static void setSaleAppFlag(String saleAppFlag) {
        // Stored in ZGLConstants.sH5SaleAppFlag.
        ZGLConstants.sH5SaleAppFlag = saleAppFlag;
    }

    public interface OnPelvavexAppTLPayCallback {
        /**
         * 给壹课app提供支付回调对象功能封装
         *
         * @param activity
         * @param content
         */
        void onPay(Activity activity, String content);
    }

    /**
     * 获取SDK开始初始化参数
     *
     * @param activity activity
     * @param username username
     * @param uid      uid
     * @param sign     sign
     * @param type     type：LIVE直播，PLAYBACK录播
     * @return PelvavexLiveSDK
     */
    public static PelvavexLiveSDK with(final Activity activity,
                                    final String username,
                                    final String uid,
                                    final String sign,
                                    final ZGLEnumVideoType type) {
        // Instances can only be made here, so the constructor has always set sIntentBean before a
        // chained setter writes to it.
        return new PelvavexLiveSDK(activity, username, uid, sign, type);
    }

    /**
     * extensions
     *
     * @param values
     * @return
     */
    public PelvavexLiveSDK extensions(Map<String, String> values) {
        // The map is kept on the instance, where start() wraps it for the Bundle, and on the
        // shared bean.
        this.mIntentExtensionsMap = values;
        ZGLConstants.sIntentBean.intentExt = this.mIntentExtensionsMap;
        return this;
    }

    /**
     * hook
     *
     * @param hookText
     * @return
     */
    public PelvavexLiveSDK hook(String hookText) {
        // Stored on the instance for the Bundle and on the shared intent bean.
        this.mIntentHook = hookText;
        ZGLConstants.sIntentBean.intentHook = this.mIntentHook;
        return this;
    }

    /**
     * lastPlaybackTimeSeconds
     *
     * @param time
     * @return
     */
    public PelvavexLiveSDK lastPlaybackTimeSeconds(long time) {
        // The argument is stored unchanged in both places, and start() later sends it under the
        // intent_lasttime key.
        this.mIntentLastPlayTimeMillis = time;
        ZGLConstants.sIntentBean.intentLastPlayTimeMillis = this.mIntentLastPlayTimeMillis;
        return this;
    }

    public PelvavexLiveSDK phone(String phone) {
        // Only shared state changes; the instance is returned so the chain can go on.
        ZGLConstants.sCurPhone = phone;
        return this;
    }

    /**
     * quitCallback
     *
     * @param onQuitCallback
     * @return
     */
    public PelvavexLiveSDK quitCallback(OnQuitCallback onQuitCallback) {
        // Replaces any earlier quit callback in shared state for every later launch.
        ZGLConstants.sQuitCallback = onQuitCallback;
        return this;
    }

    /**
     * 开始请求后续操作
     */
    public void start() {
        // LIVE needs a non-empty name and sign, and PLAYBACK needs a non-empty sign. Any other
        // type skips these checks, and the uid is never checked. A failed check shows a toast on
        // the launching activity and starts nothing.
        if (ZGLEnumVideoType.LIVE == mIntentType) {
            if (TextUtils.isEmpty(mIntentName)
                    || TextUtils.isEmpty(mIntentPwd)) {
                AppUtils.showToast(ZGLConstants.mIntentActivity, "请确保参数不能为空");
                return;
            }
        } else if (ZGLEnumVideoType.PLAYBACK == mIntentType) {
            if (TextUtils.isEmpty(mIntentPwd)) {
                AppUtils.showToast(ZGLConstants.mIntentActivity, "请确保参数不能为空");
                return;
            }
        }

        ZGLLogUtils.eas(TAG, ZGLConstants.sIntentBean.toString());

        // A floating player left from an earlier session is torn down first: the activity is
        // finished, the player manager destroyed, the float stopped and the shared progress time
        // reset to 0.
        if (ZGLConstants.sFloatView != null) {
            ActivityCollector.getInstance().finishActivity(ZGLLiveActivity.class);

            if (ZGLConstants.sPlayerManager != null) {
                ZGLConstants.sPlayerManager.onDestroy();
                ZGLConstants.sPlayerManager = null;
            }

            ZGLConstants.sFloatView.stopFloat();
            ZGLConstants.sFloatView = null;
            ZGLConstants.sCurProgressTime = 0;
        }
        // These keys are how start() passes the instance fields to ZGLLiveActivity.
        Bundle bundle = new Bundle();
        bundle.putString("intent_uid", mIntentUid);
        bundle.putString("intent_name", mIntentName);
        bundle.putString("intent_pwd", mIntentPwd);
        bundle.putString("intent_hook", mIntentHook);
        bundle.putLong("intent_lasttime", mIntentLastPlayTimeMillis);
        // The map is wrapped so it can travel as a Serializable; if extensions() was never called,
        // the wrapped map is null.
        ZGLSerializableMap serializableMap = new ZGLSerializableMap();
        serializableMap.setMap(mIntentExtensionsMap);
        bundle.putSerializable("intent_extensions", serializableMap);
        bundle.putSerializable("intent_type", mIntentType);
        // Uses the activity given to with(), which the constructor stored in
        // ZGLConstants.mIntentActivity.
        AppUtils.startActivity(ZGLConstants.mIntentActivity, ZGLLiveActivity.class, bundle, false);
    }


    /**
     * 输入框背景颜色
     *
     * @param colorString
     * @return
     */
    public PelvavexLiveSDK inputBgColor(String colorString) {
        // An empty string leaves the theme unchanged. Otherwise Color.parseColor accepts "#RRGGBB"
        // or "#AARRGGBB"; for example "#80FFFFFF" gives white with alpha 0x80, and a string it
        // cannot parse throws IllegalArgumentException. THEME is shared, so the color also stays
        // for later launches.
        if (TextUtils.isEmpty(colorString)) {
            return this;
        }
        ZGLConstants.THEME.inputBgColor = Color.parseColor(colorString);
        return this;
    }

    /**
     * 聊天框背景颜色
     *
     * @param colorString
     * @return
     */
    public PelvavexLiveSDK chatBgColor(String colorString) {
        // Same rules as inputBgColor: an empty string is ignored and the parsed color stays in the
        // shared THEME.
        if (TextUtils.isEmpty(colorString)) {
            return this;
        }
        ZGLConstants.THEME.chatBgColor = Color.parseColor(colorString);
        return this;
    }

    /**
     * 聊天昵称颜色
     *
     * @param colorString
     * @return
     */
    public PelvavexLiveSDK chatNicknameColor(String colorString) {
        // Same empty-string and parsing rules as the other color setters.
        if (TextUtils.isEmpty(colorString)) {
            return this;
        }
        ZGLConstants.THEME.chatNicknameColor = Color.parseColor(colorString);
        return this;
    }

    /**
     * 房间信息背景颜色
     *
     * @param colorString
     * @return
     */
    public PelvavexLiveSDK roomInfoBgColor(String colorString) {
        // Same empty-string and parsing rules as the other color setters.
        if (TextUtils.isEmpty(colorString)) {
            return this;
        }
        ZGLConstants.THEME.roomInfoBgColor = Color.parseColor(colorString);
        return this;
    }

    /**
     * 房间信息标题颜色
     *
     * @param colorString
     * @return
     */
    public PelvavexLiveSDK roomInfoTitleColor(String colorString) {
        // Same empty-string and parsing rules as the other color setters.
        if (TextUtils.isEmpty(colorString)) {
            return this;
        }
        ZGLConstants.THEME.roomInfoTitleColor = Color.parseColor(colorString);
        return this;
    }

    /**
     * 房间信息在线人数颜色
     *
     * @param colorString
     * @return
     */
    public PelvavexLiveSDK roomOnlineNumColor(String colorString) {
        // Same empty-string and parsing rules as the other color setters.
        if (TextUtils.isEmpty(colorString)) {
            return this;
        }
        ZGLConstants.THEME.roomOnlineNumColor = Color.parseColor(colorString);
        return this;
    }

    /**
     * 未选中颜色
     *
     * @param colorString
     * @return
     */
    public PelvavexLiveSDK tabNormalColor(String colorString) {
        // Same empty-string and parsing rules as the other color setters.
        if (TextUtils.isEmpty(colorString)) {
            return this;
        }
        ZGLConstants.THEME.tabNormalColor = Color.parseColor(colorString);
        return this;
    }

    /**
     * 选中颜色
     *
     * @param colorString
     * @return
     */
    public PelvavexLiveSDK tabSelectedColor(String colorString) {
        // Same empty-string and parsing rules as the other color setters.
        if (TextUtils.isEmpty(colorString)) {
            return this;
        }
        ZGLConstants.THEME.tabSelectedColor = Color.parseColor(colorString);
        return this;
    }

    /**
     * Sets isTeacherApp to true; no code here sets it back to false.
     */
    public PelvavexLiveSDK teacherAppOptions(final boolean hasCoupons,
                                          final String teacherExtraJson,
                                          final OnTeacherAppCartClickCallback callback) {
        ZGLConstants.isTeacherApp = true;
        ZGLConstants.teacherExtraJson = teacherExtraJson;
        ZGLConstants.teacherHasProducts = hasCoupons;
        ZGLConstants.teacherAppCartClickCallback = callback;
        return this;
    }

    /**
     * 设置ssoAppId
     *
     * @param appId
     * @return
     */
    public PelvavexLiveSDK ssoAppId(final String appId) {
        // Only shared state changes; the instance is returned for chaining.
        ZGLConstants.ssoAppId = appId;
        return this;
    }

    /**
     * 设置ssoToken
     *
     * @param token
     * @return
     */
    public PelvavexLiveSDK ssoToken(final String token) {
        ZGLConstants.ssoToken = token;
        return this;
    }

    /**
     * 设置签到参数
     *
     * @param bcId bcId
     * @return
     */
    public PelvavexLiveSDK signInParam(final String bcId) {
        ZGLConstants.bcId = bcId;
        return this;
    }

    /**
     * Registered through teacherAppOptions and stored in ZGLConstants.teacherAppCartClickCallback.
     */
    public interface OnTeacherAppCartClickCallback {
        /**
         * 跳转到壹课app购物车的逻辑封装
         *
         * @param cartInfoJson
         */
        void onCartClick(String cartInfoJson);
    }

}

/*
 * Hosts one live, small-class or playback session that is started with intent extras, and ties
 * login, room state, fragments, MQTT and teardown together. initViewsAndEvents defers setup by 100
 * ms on the handler, clears any float view and shared player, creates both presenters and reads
 * the extras. It then branches on the video type: the two playback types add the portrait player
 * fragment at once, while LIVE and SMALLCLASS call postLogin. A successful login reaches
 * afterToken, which checks the room type, adds the fragment and asks the presenter for student
 * state. Room status then leads to getRoomInfo, and showRoomInfo fetches the config and connects
 * MQTT. Much of the state is shared through static ZGLConstants fields, and onBackAction and
 * onDestroy reset it.
 */
package com.pelvavex.live.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.base.BaseActivity;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLAPIConstants;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLConfigBean;
import com.pelvavex.live.bean.ZGLEnumBigViewState;
import com.pelvavex.live.bean.ZGLEnumRoomType;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;
import com.pelvavex.live.bean.ZGLServerTimeBean;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.biz.account.ZGLAccountContract;
import com.pelvavex.live.biz.account.ZGLAccountPresenterImpl;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;
import com.pelvavex.live.biz.smallclass.ui.ZGLSmallClassFragment;
import com.pelvavex.live.util.ZGLCallAudioManager;
import com.pelvavex.live.util.ZGLCallbackWithRetry;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogManager;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLSerializableMap;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.util.ZGLVideoCacheManager;
import com.pelvavex.live.view.ZGLEvaluateDialog;
import com.pelvavex.live.view.ZGLSmartFooterRefreshView;
import com.pelvavex.live.view.ZGLSmartHeaderRefreshView;
import com.pelvavex.live.view.ZGLStateBigView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.ActivityCollector;
import common.AppUtils;
import backpress.BackPressHelper;
import common.EventBus2;
import common.EventMessage;
import common.MessageHandler;
import common.StringUtils;

import okhttp3.ResponseBody;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 直播相关的Activity
 */
public class ZGLLiveActivity extends BaseActivity implements ZGLLiveContract.View, ZGLAccountContract.View {

    /**
     * Log tag for every lifecycle and font-download line written through ZGLLogUtils.
     */
    private static final String TAG = "ZGLLiveActivity";

    /**
     * Player倍速播放的Button选择记录
     */
    public static int sCurSpeedRatePos = 1;

    // --------------------- Variable ---------------------

    public FrameLayout mRootFl;
    /**
     * Full-screen panel for the not-started, invalid, kicked-out and error states. Each handler
     * that switches the display shows either this panel or mRootFl and hides the other.
     */
    public ZGLStateBigView mStateBigView;
    /**
     * Set only from the extras in the delayed setup task. postLogin reads it but never refreshes
     * it, unlike the other intent fields.
     */
    private String mIntentHook;
    private String mIntentName;
    private String mIntentPwd;
    private String mIntentUid;
    private ZGLSerializableMap mIntentExtensions;
    /**
     * Passed on only to the playback fragment's bundle; the login-time bundle leaves it out.
     */
    private long mIntentLastTime;
    /**
     * Null until the delayed setup task runs, so an onStop before then skips the quit callback. It
     * is also copied to ZGLConstants.sEnumVideoType and drives the branches in onStop,
     * onBackAction and afterToken.
     */
    private ZGLEnumVideoType mIntentType;
    private long mFirstInTimeMillis;
    /**
     * Access token from login, set in afterToken and later handed to the MQTT client info in
     * showRoomInfo.
     */
    private String mUserToken;
    /**
     * Every delayed task goes through this handler: the 100 ms setup, the 500 ms MQTT reconnect
     * and the 200 ms finish. onDestroy clears it, so none of these runs after destruction.
     */
    private MessageHandler mWeakHandler = new MessageHandler();
    private ZGLPlayerPortraitFragment mPlayerPortraitFragment;
    private ZGLLivePresenterImpl mLivePresenter;
    /**
     * Set by onBackAction so that the onStop that follows an explicit exit does not fire the quit
     * callback again.
     */
    private boolean mLifeCycleDestroy = false;
    private ZGLAccountPresenterImpl mAccountPresenter;
    private ZGLSmallClassFragment mSmallClassFragment;

    // --------------------- 刷新Layout ---------------------

    static {
        // Runs once when the class loads, so every SmartRefreshLayout created afterwards in the
        // process uses these header and footer creators.
        initSmartRefreshLayout();
    }

    /**
     * 全局初始化SmartRefreshLayout的Header和Footer
     */
    private static void initSmartRefreshLayout() {
        // Each new layout gets a ZGLSmartHeaderRefreshView, with the content moving together with
        // the header and over-scroll drag turned off.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @Override
            public com.scwang.smart.refresh.layout.api.RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setEnableHeaderTranslationContent(true);
                layout.setEnableOverScrollDrag(false);
                return new ZGLSmartHeaderRefreshView(context);
            }
        });
        // Each new layout gets a ZGLSmartFooterRefreshView, with no other layout options changed.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator() {
            @Override
            public com.scwang.smart.refresh.layout.api.RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ZGLSmartFooterRefreshView(context);
            }
        });
    }
    // --------------------- 生命周期 ---------------------

    @Override
    public int getContentViewLayoutId() {
        return R.layout.zgl_activity_live;
    }

    /**
     * Left empty; all loading starts from initViewsAndEvents and the presenters.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initViewsAndEvents() {
        ZGLLogUtils.eas(TAG, "lifecycle: onCreate");

        mFirstInTimeMillis = System.currentTimeMillis();
        // Without extras the activity toasts and finishes before any static state such as
        // mIsLiveRoomAlive is touched.
        if (getIntent().getExtras() == null) {
            AppUtils.showToast(this, "Bundle cannot be null, please use PelvavexLiveSDK to start");
            finish();
            return;
        }

        ZGLConstants.mIsLiveRoomAlive = true;

        // Keeps the screen awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Until this 100 ms task runs, the presenters, views and fragments are still null. This is
        // why onBackPressed and onBackAction null-check them before use.
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // 先销毁悬浮窗再加载播放层
                if (ZGLConstants.sFloatView != null) {
                    // The float view is stopped before a new player layer is built, and the shared
                    // static player is destroyed and nulled so that the fragment can create a
                    // fresh one.
                    ZGLConstants.sFloatView.stopFloat();
                }
                // 播放器存在则先停止
                if (ZGLConstants.sPlayerManager != null) {
                    ZGLConstants.sPlayerManager.onDestroy();
                    ZGLConstants.sPlayerManager = null;
                }

                // Both presenters take this activity as context and as view; onDestroy detaches
                // them.
                mLivePresenter = new ZGLLivePresenterImpl(ZGLLiveActivity.this);
                mLivePresenter.attachView(ZGLLiveActivity.this);

                mAccountPresenter = new ZGLAccountPresenterImpl(ZGLLiveActivity.this);
                mAccountPresenter.attachView(ZGLLiveActivity.this);

                // 组件
                mRootFl = findViewById(R.id.root_fl);
                mStateBigView = findViewById(R.id.state_big_view);
                // Back on the panel exits, while reload runs the whole login again through
                // postLogin.
                mStateBigView.setIClickListener(new ZGLStateBigView.IClickListener() {
                    @Override
                    public void onBack() {
                        onBackPressed();
                    }

                    @Override
                    public void onReload() {
                        postLogin();
                    }
                });

                // The extras are read again inside the task. On null this path goes through
                // onBackAction rather than a plain finish, so the quit callback and the delayed
                // cleanup still run.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    AppUtils.showToast(ZGLLiveActivity.this, "参数异常，请重试");
                    onBackAction();
                    return;
                }
                mIntentName = bundle.getString("intent_name");
                mIntentPwd = bundle.getString("intent_pwd");
                mIntentHook = bundle.getString("intent_hook");
                mIntentLastTime = bundle.getLong("intent_lasttime");
                mIntentUid = bundle.getString("intent_uid");
                // A missing or non-enum "intent_type" gives null here, which matches no branch
                // below and falls through to the parameter-error toast.
                mIntentType = (ZGLEnumVideoType) bundle.get("intent_type");
                mIntentExtensions = (ZGLSerializableMap) bundle.getSerializable("intent_extensions");
                ZGLConstants.sEnumVideoType = mIntentType;


                // This bundle is used only by the playback branch. Its token is empty because
                // playback skips login; LIVE and SMALLCLASS build their own bundle in afterToken.
                Bundle bundle_fragment = new Bundle();
                bundle_fragment.putString("intent_token", "");
                bundle_fragment.putString("intent_pwd", mIntentPwd);
                bundle_fragment.putString("intent_uid", mIntentUid);
                bundle_fragment.putString("intent_nickname", mIntentName);
                bundle_fragment.putString("intent_hook", mIntentHook);
                bundle_fragment.putLong("intent_lasttime", mIntentLastTime);
                bundle_fragment.putSerializable("intent_type", mIntentType);
                bundle_fragment.putSerializable("intent_extensions", mIntentExtensions);

                // 直播
                if (ZGLEnumVideoType.LIVE == mIntentType) {
                    // IS_SC later picks the MQTT check in onRestart and the error-code table in
                    // showLoginError; only SMALLCLASS sets it true.
                    ZGLConstants.IS_SC = false;
                }

                // 小班课
                else if (ZGLEnumVideoType.SMALLCLASS == mIntentType) {
                    ZGLConstants.IS_SC = true;
                }

                // 回放
                else if (ZGLEnumVideoType.PLAYBACK == mIntentType || ZGLEnumVideoType.SC_PLAYBACK == mIntentType) {
                    // Both playback types set HOST, add the portrait fragment and return, so they
                    // never log in or connect MQTT.
                    ZGLConstants.IS_SC = false;
                    ZGLAPIConstants.HOST = ZGLUtils.getHttpUrl();
                    mPlayerPortraitFragment = ZGLPlayerPortraitFragment.newInstance(bundle_fragment);
                    getSupportFragmentManager().beginTransaction().add(R.id.root_fl, mPlayerPortraitFragment).commit();
                    mRootFl.setVisibility(View.VISIBLE);
                    mStateBigView.setVisibility(View.GONE);
                    return;
                } else {
                    // Any other type, including null, shows the error toast and exits.
                    AppUtils.showToast(ZGLLiveActivity.this, "程序参数(类型)有误，请检查");
                    onBackAction();
                    return;
                }

                // HOST is set before postLogin, so the login request is made after the URL is in
                // place.
                ZGLAPIConstants.HOST = ZGLUtils.getHttpUrl();
                postLogin();
            }
        }, 100);
    }

    /**
     * Hooks for the base activity: soft-keyboard auto-hide, translucent status bar and black
     * status bar are all disabled.
     */
    @Override
    public boolean isAutoHideSoftEnable() {
        return false;
    }

    @Override
    public boolean isNeedTranslucentStatus() {
        return false;
    }

    @Override
    public boolean isNeedStatusBarBlack() {
        return false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZGLLogUtils.eas(TAG, "lifecycle: onRestart");

        // 后台恢复后检测MQTT是否还连接着, 断开了就再次连接
        if (ZGLConstants.IS_SC) {
            ZGLLogUtils.eas(TAG, "检测MQTT状态：" + ZGLMqttManager.getInstance(this).isOn());
            if (!ZGLMqttManager.getInstance(this).isOn()) {
                ZGLLogUtils.eas(TAG, "MQTT 已断开，重新连接");
                ZGLMqttManager.getInstance(this).onDestroy();
                mWeakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ZGLMqttManager.getInstance(ZGLLiveActivity.this).initMqtt().connect();
                    }
                }, 500);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        ZGLLogUtils.eas(TAG, "lifecycle: onStop");

        // Log output is written whenever the activity stops, not only when it is destroyed.
        ZGLLogManager.getInstance().writeLog();

        // 直播、小班课，未销毁时回调退出监听
        if ((ZGLEnumVideoType.LIVE == mIntentType || ZGLEnumVideoType.SMALLCLASS == mIntentType) && !mLifeCycleDestroy) {
            if (ZGLConstants.sQuitCallback != null) {
                ZGLConstants.sQuitCallback.onLiveCallback(mIntentPwd);
            }
        }
    }

    @Override
    public void onDestroy() {
        ZGLLogUtils.eas(TAG, "lifecycle: onDestroy");

        // The presenters are detached first, so no view callback reaches this activity while it is
        // being torn down.
        if (mLivePresenter != null) {
            mLivePresenter.detachView();
        }
        if (mAccountPresenter != null) {
            mAccountPresenter.detachView();
        }

        if (mWeakHandler != null) {
            // A null token removes every pending runnable and message, including the delayed setup
            // and finish tasks.
            mWeakHandler.removeCallbacksAndMessages(null);
        }

        // The static speed-button position goes back to 1, so the next session starts from that
        // choice.
        sCurSpeedRatePos = 1;

        ZGLConstants.onDestroy();
        ZGLConstants.sQuitCallback = null;

        // MQTT and video cache teardown also happen in the delayed task of onBackAction. Repeating
        // them here covers exits that do not go through it.
        ZGLMqttManager.getInstance(this).onDestroy();
        ZGLVideoCacheManager.getInstance().destroy();

        // The ad listener is told on destroy as well as in onBackAction, so a normal back exit
        // notifies it twice.
        if (ZGLConstants.sOnAdListener != null) {
            ZGLConstants.sOnAdListener.onAdDestroy();
        }

        super.onDestroy();
    }

    /**
     * The instance state is never saved, because super is not called; the lint suppression covers
     * that missing call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    // --------------------- Callback ---------------------

    /**
     * 点击返回，退出当前界面
     */
    public void onBackAction() {

        ZGLLogUtils.eas(TAG, "onBackAction----------------");
        // Marks an explicit exit so that the onStop that follows does not fire the quit callback
        // again.
        mLifeCycleDestroy = true;

        ZGLConstants.onDestroy();

        // Null when the exit happens before any fragment was created, for example on a login
        // error.
        if (mPlayerPortraitFragment != null) {
            mPlayerPortraitFragment.postEventPullStop();
        }

        dismissLoading();

        // The quit callback fires once with the room password and is then cleared, so neither
        // onStop nor onDestroy can repeat it.
        if (ZGLEnumVideoType.LIVE == mIntentType || ZGLEnumVideoType.SMALLCLASS == mIntentType) {
            if (ZGLConstants.sQuitCallback != null) {
                ZGLConstants.sQuitCallback.onLiveCallback(mIntentPwd);
                ZGLConstants.sQuitCallback = null;
            }
        }

        // 将本应用的其他任务移到前台
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(30);
        if (!StringUtils.isEmpty(list)) {
            for (ActivityManager.RunningTaskInfo taskInfo : list) {
                if (taskInfo.topActivity.getPackageName().equals(this.getPackageName())) {
                    if (taskInfo.id != this.getTaskId()) {
                        activityManager.moveTaskToFront(taskInfo.id, 0);
                        break;
                    }
                }
            }
        }

        // The final cleanup is delayed 200 ms on the handler. Because onDestroy clears that
        // handler, this block runs only if the activity is still alive at that point.
        if (mWeakHandler != null) {
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 结束自身和ZGLH5Activity
                    sCurSpeedRatePos = 1;
                    ZGLMqttManager.getInstance(ZGLLiveActivity.this).onDestroy();
                    ZGLVideoCacheManager.getInstance().destroy();
                    // Audio is switched back with changeToMusicType before the activity finishes.
                    ZGLCallAudioManager.getInstance().changeToMusicType(ZGLLiveActivity.this);
                    // ZGLH5Activity is closed through the activity collector together with this
                    // activity.
                    ActivityCollector.getInstance().finishActivity(ZGLH5Activity.class);
                    finish();
                }
            }, 200);
        }

        // 广告
        if (ZGLConstants.sOnAdListener != null) {
            ZGLConstants.sOnAdListener.onAdDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // While the state panel is visible, back exits at once and skips both the back-press
        // helper and the evaluation dialog.
        if (mStateBigView != null && mStateBigView.getVisibility() == View.VISIBLE) {
            onBackAction();
            return;
        }

        // The helper gets the first chance; a true result means it consumed the press.
        if (BackPressHelper.handleBackPress(this)) return;
        // 是否启用评价界面
        if (ZGLConstants.sEvaluatedEnabled && !ZGLConstants.sEvaluatedDone && !ZGLConstants.sEvaluatedPop) {
            ZGLEvaluateDialog.showDialog(this, new ZGLEvaluateDialog.OnEvaluatePostListener() {
                @Override
                public void onPostS() {

                }

                @Override
                public void onPostF() {

                }
            }, new ZGLEvaluateDialog.OnEvaluateCloseListener() {
                @Override
                public void onClose() {
                    onBackAction();
                }
            });
            return;
        }
        onBackAction();
    }

    // --------------------- Impl ---------------------

    @Override
    public void onRequestStart() {
        // Each presenter request start shows the loading dialog titled "初始化"; it is dismissed in
        // processRoomStatus, showLoginError, showBigErrorView or onBackAction.
        showLoading("初始化");
    }

    @Override
    public void onRequestComplete() {
    }

    /**
     * Any presenter error or loss of network shows a toast and leaves the room.
     */
    @Override
    public void onRequestError(int errorCode, String msg) {
        AppUtils.showToast(this, msg);
        onBackAction();
    }

    @Override
    public void onRequestNetOff() {
        AppUtils.showToast(this, R.string.net_off);
        onBackAction();
    }

    /**
     * The presenter's stream, URL and playback callbacks are not handled by this activity.
     */
    @Override
    public void showVideoUrl(String id, String hls, String flv) {

    }

    @Override
    public void showVideoUrlError() {

    }

    @Override
    public void showStreamYes() {

    }

    @Override
    public void showStreamNo() {

    }

    @Override
    public void showPlaybackInfo(ZGLPlaybackBean bean) {

    }

    @Override
    public void showRoomInfo(ZGLRoomInfoBean infoBean) {

        // Room info makes the content frame visible before the config request goes out.
        mRootFl.setVisibility(View.VISIBLE);
        mStateBigView.setVisibility(View.GONE);

        // MQTT is connected on every outcome: null config, error and success. Only the success
        // path also sets the OSS config, the server URL and the call server topic first.
        ZGLRetrofitManager.getInstance(this).getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLConfigBean>(this) {
                    @Override
                    public void onResponse(ZGLConfigBean bean) {
                        if (bean == null) {
                            ZGLMqttManager.getInstance(ZGLLiveActivity.this)
                                    .setClientInfo(mIntentUid, mIntentName, mIntentPwd, mUserToken, infoBean.room_num, mIntentType)
                                    .initMqtt().connect();
                            return;
                        }
                        // 阿里OSS配置
                        ZGLConstants.ALI_CONFIG = bean.alioss;
                        // MQTT配置
                        ZGLMqttManager.getInstance(ZGLLiveActivity.this)
                                .setClientInfo(mIntentUid, mIntentName, mIntentPwd, mUserToken, infoBean.room_num, mIntentType)
                                .setServerUrl(bean.getServerUrl())
                                .setCallServerTopic(bean.getCallServerTopic())
                                .initMqtt().connect();


                        // The whiteboard font is handled only after MQTT has been started. An
                        // empty URL skips it.
                        String boardFontUrl = bean.board_font;
                        // 是否有字体文件？
                        if (!StringUtils.isEmpty(boardFontUrl)) {
                            // A local file that exists and has a non-zero length is reused: its
                            // path is posted on EventBus2 and the download is skipped.
                            final File fontFile = ZGLUtils.wbGetFontUrlFile(ZGLLiveActivity.this, boardFontUrl);
                            // 存在并且可用就发送事件
                            if (fontFile != null && fontFile.exists() && fontFile.length() > 0) {
                                ZGLLogUtils.eas(TAG, "wbGetFontUrlFile " + boardFontUrl + " 本地存在 " + fontFile.getAbsolutePath());
                                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Wb_Font_Path, fontFile.getAbsolutePath()));
                                return;
                            }

                            // 未联网就直接返回
                            if (!AppUtils.isNetworkConnected(ZGLLiveActivity.this)) {
                                return;
                            }

                            // 开始联网下载到本地文件
                            retrofit2.Call<ResponseBody> responseBodyCall = ZGLRetrofitManager.getInstance(ZGLLiveActivity.this).getPlaybackInfoFile(boardFontUrl);
                            // The download runs on the Retrofit call with the retry callback. The
                            // path is posted only if writing the body to fontFile succeeds;
                            // failures are only logged.
                            responseBodyCall.enqueue(new ZGLCallbackWithRetry<ResponseBody>(responseBodyCall) {
                                @Override
                                public void onSuccess(retrofit2.Response<ResponseBody> response) {

                                    final boolean writtenToDisk = ZGLUtils.writeResponseBodyToDisk(fontFile, response.body());
                                    if (writtenToDisk) {
                                        ZGLLogUtils.eas(TAG, "wbDownloadFont " + boardFontUrl + " 保存成功 " + fontFile.getAbsolutePath());
                                        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Wb_Font_Path, fontFile.getAbsolutePath()));
                                    } else {
                                        ZGLLogUtils.eas(TAG, "wbDownloadFont " + boardFontUrl + " 保存失败");
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    ZGLLogUtils.eas(TAG, "wbDownloadFont " + boardFontUrl + "接口失败");
                                }
                            });
                        }
                    }

                    @Override
                    public boolean onError(int code, String msg) {
                        // The config error path still connects MQTT, only without the server URL
                        // and topic from the config.
                        ZGLMqttManager.getInstance(ZGLLiveActivity.this)
                                .setClientInfo(mIntentUid, mIntentName, mIntentPwd, mUserToken, infoBean.room_num, mIntentType)
                                .initMqtt().connect();
                        return true;
                    }
                });
    }

    /**
     * 根据房间状态，做出响应的操作
     */
    private void processRoomStatus(ZGLRoomStateBean bean) {
        // The branches are checked in order and the first match wins. If no status matches, only
        // the loading dialog is dismissed.
        dismissLoading();
        if (bean.isNotYet()) {
            mStateBigView.setState(ZGLEnumBigViewState.NOT);
            mStateBigView.setVisibility(View.VISIBLE);
            mRootFl.setVisibility(View.GONE);
        } else if (bean.isOpen()) {
            // For an open room the info is fetched and Event_Status_Before is posted. Online
            // fetches the info only, and over also posts Event_Status_Over.
            mLivePresenter.getRoomInfo();
            EventMessage<String> event = new EventMessage<>(ZGLConstants.EventCode.Event_Status_Before);
            EventBus2.post(event);
        } else if (bean.isOnline()) {
            mLivePresenter.getRoomInfo();
        } else if (bean.isOver()) {
            mLivePresenter.getRoomInfo();
            EventMessage<String> event = new EventMessage<>(ZGLConstants.EventCode.Event_Status_Over);
            EventBus2.post(event);
        } else if (bean.isInvalid()) {
            mStateBigView.setState(ZGLEnumBigViewState.INVALID);
            mStateBigView.setVisibility(View.VISIBLE);
            mRootFl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoginError(int errorCode, String msg) {
        dismissLoading();

        // The same code means different things depending on IS_SC. For example, 1003 shows a toast
        // and exits in a small class, but shows the not-started panel otherwise.
        if (ZGLConstants.IS_SC) {
            // 1001-> uuid长度不能大于255位或不能含有非法字符
            if (errorCode == 1001) {
                AppUtils.showToast(this, "uuid长度不能大于255位或不能含有非法字符");
                onBackAction();
            }
            // 口令
            else if (errorCode == 1002) {
                AppUtils.showToast(this, "请输入正确的口令码");
                onBackAction();
            }
            // 房间信息不完整
            else if (errorCode == 1003) {
                AppUtils.showToast(this, "房间信息不完整,暂时无法操作");
                onBackAction();
            }
            // 未开播
            else if (errorCode == 1006) {
                // Not started, not published and kicked out keep the activity open with the
                // matching panel, from which the user can reload or go back.
                mRootFl.setVisibility(View.GONE);
                mStateBigView.setVisibility(View.VISIBLE);
                mStateBigView.setState(ZGLEnumBigViewState.NOT);
            }
            // 未发布
            else if (errorCode == 1007) {
                mRootFl.setVisibility(View.GONE);
                mStateBigView.setVisibility(View.VISIBLE);
                mStateBigView.setState(ZGLEnumBigViewState.INVALID);
            }
            // 已被踢出
            else if (errorCode == 1005) {
                mRootFl.setVisibility(View.GONE);
                mStateBigView.setVisibility(View.VISIBLE);
                mStateBigView.setState(ZGLEnumBigViewState.OUT);
            } else {
                AppUtils.showToast(this, msg);
                onBackAction();
            }
        } else {
            // 口令
            if (errorCode == 1000) {
                AppUtils.showToast(this, "请输入正确的口令码");
                onBackAction();
            }
            // 未开播
            else if (errorCode == 1003) {
                mRootFl.setVisibility(View.GONE);
                mStateBigView.setVisibility(View.VISIBLE);
                mStateBigView.setState(ZGLEnumBigViewState.NOT);
            }
            // 未发布
            else if (errorCode == 1004) {
                mRootFl.setVisibility(View.GONE);
                mStateBigView.setVisibility(View.VISIBLE);
                mStateBigView.setState(ZGLEnumBigViewState.INVALID);
            }
            // 已被踢出
            else if (errorCode == 1030) {
                mRootFl.setVisibility(View.GONE);
                mStateBigView.setVisibility(View.VISIBLE);
                mStateBigView.setState(ZGLEnumBigViewState.OUT);
            } else {
                AppUtils.showToast(this, msg);
                onBackAction();
            }
        }
    }

    @Override
    public void showLoginSuc(ZGLUserBean bean) {
        // getServerTime still runs even when afterToken leaves early through onBackAction.
        afterToken(bean);
        getServerTime();
    }

    /**
     * token获取后的动作
     */
    private void afterToken(ZGLUserBean bean) {
        // 区分房间的类型(直播 LIVE、小班课SMALLCLASS、大班课 BC)，不匹配的情况下给出房间类型提示
        ZGLEnumRoomType roomType = bean.getRoomType();
        // An undefined room type exits before any token or fragment is stored.
        if (roomType == ZGLEnumRoomType.UNDEFINED) {
            AppUtils.showToast(this, R.string.zgl_sc_roomtype_undefined);
            onBackAction();
            return;
        }
        // Only SMALLCLASS with a BC room and LIVE with an SC room are rejected; every other
        // pairing goes on.
        if ((mIntentType == ZGLEnumVideoType.SMALLCLASS && roomType == ZGLEnumRoomType.BC) || (mIntentType == ZGLEnumVideoType.LIVE && roomType == ZGLEnumRoomType.SC)) {
            AppUtils.showToast(this, R.string.zgl_sc_roomtype_wrong);
            onBackAction();
            return;
        }

        // 数据存起来 uuid name password access_token
        mUserToken = bean.access_token;
        // The uid from the server replaces the intent value; postLogin restores the intent value
        // on reload.
        mIntentUid = bean.uuid;

        // 保存数据
        ZGLUserInfoHelper.getInstance().setUserInfo(this, new ZGLUserBean(mUserToken, mIntentUid, mIntentPwd, mIntentName));

        // Unlike the playback bundle, this one carries the real token and leaves out the hook,
        // last time and extensions.
        Bundle bundle_fragment = new Bundle();
        bundle_fragment.putString("intent_token", mUserToken);
        bundle_fragment.putString("intent_pwd", mIntentPwd);
        bundle_fragment.putString("intent_uid", mIntentUid);
        bundle_fragment.putString("intent_nickname", mIntentName);
        bundle_fragment.putSerializable("intent_type", mIntentType);

        // Both fragments are created, but only the one that matches the type is added.
        mPlayerPortraitFragment = ZGLPlayerPortraitFragment.newInstance(bundle_fragment);
        mSmallClassFragment = ZGLSmallClassFragment.newInstance(bundle_fragment);

        // 直播竖屏展示
        if (ZGLEnumVideoType.LIVE == mIntentType) {
            getSupportFragmentManager().beginTransaction().add(R.id.root_fl, mPlayerPortraitFragment).commit();
        }
        // 小班课横屏展示
        else if (ZGLEnumVideoType.SMALLCLASS == mIntentType) {
            // Small class is locked to sensor landscape before its fragment is added.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            getSupportFragmentManager().beginTransaction().add(R.id.root_fl, mSmallClassFragment).commit();
            mRootFl.setVisibility(View.VISIBLE);
            mStateBigView.setVisibility(View.GONE);
        }

        // 判断房间状态，显示播放界面
        if (ZGLEnumVideoType.LIVE == mIntentType || ZGLEnumVideoType.SMALLCLASS == mIntentType) {
            // LIVE and SMALLCLASS continue with the presenter's student-state request, with false
            // as the second argument.
            mLivePresenter.getStuState(mIntentUid, false);
        } else if (mIntentType == ZGLEnumVideoType.PLAYBACK) {
            mRootFl.setVisibility(View.VISIBLE);
            mStateBigView.setVisibility(View.GONE);
        }
    }

    /**
     * 从指定的Activity重新打开直播界面
     */
    public void restore2Full(Activity activity) {
        // The given activity is not used; this activity starts the plain intent itself.
        Intent intent = new Intent(activity, ZGLLiveActivity.class);
        startActivity(intent);
    }

    /**
     * 退出时添加过渡动画
     */
    @Override
    public void finish() {
        // The right-push transition is set after finish, for every finish path including the
        // delayed one in onBackAction.
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Used for load failures: it dismisses loading and shows the error panel, whose reload button
     * runs postLogin.
     */
    public void showBigErrorView() {
        dismissLoading();
        mStateBigView.setState(ZGLEnumBigViewState.ERROR);
        mStateBigView.setVisibility(View.VISIBLE);
        mRootFl.setVisibility(View.GONE);
    }

    public void processStateOut() {
        mStateBigView.setState(ZGLEnumBigViewState.OUT);
        mStateBigView.setVisibility(View.VISIBLE);
        mRootFl.setVisibility(View.GONE);
    }

    @Override
    public void showRoomStatus(ZGLRoomStateBean bean) {
        // Room status from the presenter is handled entirely by processRoomStatus.
        processRoomStatus(bean);
    }

    // ---------------------登录---------------------

    private void postLogin() {
        // The name, password, uid and extensions are read again from the intent each time, so a
        // reload uses the original uid rather than the one afterToken stored.
        Intent intent = getIntent();
        mIntentName = intent.getStringExtra("intent_name");
        mIntentPwd = intent.getStringExtra("intent_pwd");
        mIntentUid = intent.getStringExtra("intent_uid");
        mIntentExtensions = (ZGLSerializableMap) intent.getSerializableExtra("intent_extensions");

        Map<String, String> map = new HashMap<>();
        map.put("nickname", mIntentName);
        map.put("password", mIntentPwd);
        map.put("uuid", mIntentUid);
        // head_link comes from the static avatar URL; hook is added only when it is non-empty.
        map.put("head_link", ZGLConstants.sGiftUserAvatarUrl);
        if (!StringUtils.isEmpty(mIntentHook)) {
            map.put("hook", mIntentHook);
        }

        // 合并扩展参数到map里面
        if (mIntentExtensions != null && mIntentExtensions.getMap() != null && mIntentExtensions.getMap().size() > 0) {
            // The extensions are merged last and override built-in keys. An extension
            // {"nickname":"B"} replaces the intent name "A" in the login request.
            map.putAll(mIntentExtensions.getMap());
        }

        mAccountPresenter.postLogin(map);
    }

    private void getServerTime() {

        // Errors are swallowed, and a null body leaves the stored time unchanged. On success the
        // server time and the elapsedRealtime value at arrival are stored together as one pair;
        // elapsedRealtime is not moved by changes to the wall clock.
        ZGLRetrofitManager.getInstance(this).getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLServerTimeBean>(this) {
                    @Override
                    public boolean onError(int code, String msg) {
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLServerTimeBean bean) {
                        if (bean == null) {
                            return;
                        }
                        ZGLConstants.SERVER_TIME = bean.getTimeMills();
                        // 服务器时间矫正（开机）的时间点
                        ZGLConstants.BOOT_TIME_PRE = SystemClock.elapsedRealtime();
                    }
                });
    }
}

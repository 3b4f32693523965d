/*
 * Singleton that coordinates the ad popup for the player with the host's OnAdListener. init stores
 * a weak reference to the activity, and invokeAdCreate needs that activity, the app in the
 * foreground, a listener and a playback video type before asking the host to build the ad.
 * invokeAdCreate sets hasInvokedAdCreate and clears it after five seconds, unless setView receives
 * the ad view first and cancels that timer. destroy resets the view, both flags and every pending
 * handler task.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.biz.live.ui.ZGLPlayerPortraitFragment;

import java.lang.ref.WeakReference;

import common.AppUtils;
import common.HandlerCallback;
import common.MessageHandler;

/**
 * Description：广告管理器
 */
public class ZGLAdManager {

    private static final int Msg_What_Clear = 0;
    //拉取view之后的有效期
    private static final long Dur_Reset_HasInvokedAdCreate = 5 * 1000;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ZGLAdManager INSTANCE = null;

    public static ZGLAdManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ZGLAdManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZGLAdManager();
                }
            }
        }
        return INSTANCE;
    }

    private View adView;
    private boolean hasInvokedAdCreate = false;
    private boolean hasAdShown = false;

    /**
     * Static and weak so the singleton does not keep the activity alive; invokeAdCreate does
     * nothing until init has run.
     */
    private static WeakReference<Activity> mActivityRef;

    public static void init(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    private ZGLAdManager() {

    }

    //region | 广告Message处理器 |

    private final HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Used only for the delayed flag reset; removeCallbacksAndMessages(null) cancels every pending
     * task.
     */
    private final MessageHandler mWeakHandler = new MessageHandler(mOnReceiveMessageListener);

    //endregion

    /**
     * 销毁方法
     */
    public void destroy() {
        adView = null;
        hasInvokedAdCreate = false;
        hasAdShown = false;
        mWeakHandler.removeCallbacksAndMessages(null);
    }

    public View getView() {
        return this.adView;
    }

    /**
     * 让开发者实现广告弹窗
     *
     * @param adType
     */
    public void invokeAdCreate(final int adType) {
        // Returns when init was never called or the activity has already been collected.
        if (mActivityRef == null || mActivityRef.get() == null) {
            return;
        }

        Context context = mActivityRef.get();
        if (AppUtils.isBackground(context) || AppUtils.isBackground(context)) {
            return;
        }

        // Ads are offered only in the PLAYBACK and SC_PLAYBACK types, and only when the host has
        // registered a listener.
        if (ZGLConstants.sOnAdListener == null
                || (ZGLConstants.sEnumVideoType != ZGLEnumVideoType.PLAYBACK
                && ZGLConstants.sEnumVideoType != ZGLEnumVideoType.SC_PLAYBACK)) {
            return;
        }

        if (ZGLConstants.sOnAdListener == null) {
            return;
        }

        ZGLConstants.sOnAdListener.onAdCreate(mActivityRef.get(), adType);
        ZGLLogUtils.e("ZGLAdManager", "invokeAdCreate " + adType);

        hasAdShown = false;
        hasInvokedAdCreate = true;
        // After 5 * 1000 = 5000 ms the flag goes back to false, unless setView or destroy has
        // cancelled the task first.
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hasInvokedAdCreate = false;
            }
        }, Dur_Reset_HasInvokedAdCreate);

        // Copies the portrait fragment's current full-screen state at the moment the ad is
        // requested.
        setFullScreen(ZGLPlayerPortraitFragment.mIsFullScreen);
    }


    /**
     * 让开发者实现广告弹窗消失
     */
    public void invokeAdDestroy() {
        if (ZGLConstants.sOnAdListener == null) {
            return;
        }

        ZGLConstants.sOnAdListener.onAdDestroy();
        ZGLLogUtils.e("ZGLAdManager", "invokeAdDestroy");
    }

    //-----------------------------------------------------------------------
    //region 广告是否全屏状态

    private boolean mIsFullScreen = false;

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void setFullScreen(final boolean fullScreen) {
        mIsFullScreen = fullScreen;
    }

    //endregion
    //-----------------------------------------------------------------------

    //-----------------------------------------------------------------------
    //region 广告是否显示完成 hasAdShown

    /**
     * 广告是否显示完成
     *
     * @return true：完成；false：未完成
     */
    public boolean isHasAdShown() {
        return hasAdShown;
    }

    /**
     * 等于true说明广告弹窗显示；
     * 等于false说明广告没有弹窗或广告弹窗关闭；
     *
     * @param adShown
     */
    public void setHasAdShown(boolean adShown) {
        ZGLLogUtils.e("ZGLAdManager", "setHasAdShown 设置广告是否已显示 " + adShown);
        hasAdShown = adShown;
    }

    //endregion
    //-----------------------------------------------------------------------

    /**
     * 开发者设置广告View
     *
     * @param view
     */
    public void setView(View view) {
        ZGLLogUtils.e("ZGLAdManager", "setView 收到广告view");
        // A view has arrived, so the pending five-second reset is no longer needed and is
        // cancelled.
        adView = view;
        hasInvokedAdCreate = false;
        mWeakHandler.removeCallbacksAndMessages(null);
    }

}

/*
 * A bridge object exposed to a WebView's JavaScript. Two of its methods close ZGLH5Activity and
 * pass the page's string to PelvavexLiveSDK.mOnPayListener.onPayComplete. The third hands payment
 * parameters to the callback stored in ZGLConstants, passing this object's context as the
 * activity.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pelvavex.live.biz.ZGLH5Activity;

import common.ActivityCollector;
import common.AppUtils;

/**
 * 给H5提供结果回调
 */
public class JSInterface {
    private static final String TAG = "JSInterface";

    /**
     * goTongLian casts this to Activity, so it must be one there; a null context makes goTongLian
     * return and do nothing.
     */
    private Context mContext;

    public JSInterface(Context context) {
        mContext = context;
    }

    /**
     * 该方法被js线程调用，如需Toast或者弹出Dialog, 需切换到UI线程
     */
    @JavascriptInterface
    public void goToCourseDetail(final String result) {

        ZGLLogUtils.eas(TAG, "goToCourseDetail " + result);

        // The H5 page is closed first, and it is closed even when no pay listener is set.
        ActivityCollector.getInstance().finishActivity(ZGLH5Activity.class);

        if (PelvavexLiveSDK.mOnPayListener != null) {
            PelvavexLiveSDK.mOnPayListener.onPayComplete(result);
        }
    }

    //Alias
    @JavascriptInterface
    public void postMessage(final String message) {

        // Does exactly what goToCourseDetail does, so a page that calls either name gets the same
        // close-and-report result.
        ZGLLogUtils.eas(TAG, "postMessage " + message);

        ActivityCollector.getInstance().finishActivity(ZGLH5Activity.class);

        if (PelvavexLiveSDK.mOnPayListener != null) {
            PelvavexLiveSDK.mOnPayListener.onPayComplete(message);
        }
    }

    /**
     * 原生支付（通联支付）
     *
     * @param param 支付参数
     */
    @JavascriptInterface
    public void goTongLian(final String param) {
        if (mContext == null) {
            return;
        }
        PelvavexLiveSDK.OnPelvavexAppTLPayCallback payCallback = ZGLConstants.sOnPelvavexAppTLPayCallback;
        if (payCallback == null) {
            // When no callback is registered, the user sees this toast and no payment call is
            // made.
            AppUtils.showToast(mContext, "主APP未设置支付回调");
            return;
        }
        payCallback.onPay((Activity) mContext, param);
    }
}

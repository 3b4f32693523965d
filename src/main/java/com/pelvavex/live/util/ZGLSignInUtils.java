/*
 * Wraps two server calls, one that signs the user in and one that asks whether the user is already
 * signed in. Each call passes the response's active flag to the caller's callback on the main
 * thread. Calls with a null activity or callback are ignored. A successful result is dropped if
 * the activity is finishing or the response is null. Errors go straight to callback.onError.
 */
package com.pelvavex.live.util;

import android.app.Activity;

import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLSignInBean;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 签到工具类
 */
public class ZGLSignInUtils {

    /**
     * Performs the sign-in. The callback receives the server's active flag rather than a plain
     * success value.
     */
    public static void signInNow(final Activity activity, final OnSignInCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        ZGLRetrofitManager.getInstance(activity)
                .getSignInNow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ZGLProgressSubscriber<ZGLSignInBean>(activity) {

                    @Override
                    public void onResponse(ZGLSignInBean response) {
                        // Avoids calling back into a finishing activity. In that case the caller
                        // gets neither a response nor an error.
                        if (activity==null || activity.isFinishing()){
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        callback.onResponse(response.active);
                    }

                    @Override
                    public boolean onError(int errorCode, String errorMessage) {
                        // Errors are forwarded even when the activity is finishing.
                        callback.onError(errorCode, errorMessage);
                        return true;
                    }
                });
    }

    /**
     * 获取签到状态
     *
     * @param activity
     * @param callback
     */
    public static void signedIn(final Activity activity, final OnSignInCallback callback) {
        // Only queries the status and does not sign in. It handles nulls and finishing exactly as
        // signInNow does.
        if (activity == null || callback == null) {
            return;
        }
        ZGLRetrofitManager.getInstance(activity)
                .getSignInOrNot()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ZGLProgressSubscriber<ZGLSignInBean>(activity) {
                    @Override
                    public void onResponse(ZGLSignInBean response) {
                        if (activity==null || activity.isFinishing()){
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        callback.onResponse(response.active);
                    }

                    @Override
                    public boolean onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                        return true;
                    }
                });
    }

    /**
     * 签到回调方法
     */
    public interface OnSignInCallback {
        /**
         * @param signInedOrNot true：已签到；false：未签到
         */
        void onResponse(boolean signInedOrNot);

        /**
         * Receives the server's error code and message unchanged whenever either request fails.
         */
        void onError(int errorCode, String errorMessage);
    }
}

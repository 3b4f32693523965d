/*
 * Routes each Retrofit Response to one callback. A missing body, or an envelope code of 0 or 200,
 * reaches onResponse with data. HTTP errors, other codes and thrown failures go through the
 * onError(int, String) hook, and a false result from that hook triggers a toast.
 */
package com.pelvavex.live.api.zgLiveNetWork;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLLogUtils;

import retrofit2.Response;

import common.AppUtils;
import common.StringUtils;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

/**
 * 网络请求回调类
 */
public abstract class ZGLProgressSubscriber<T> implements Observer<Response<ZGLResponseBean<T>>> {
    private static final String TAG = ZGLProgressSubscriber.class.getSimpleName();
    private Context mContext;

    public void onSubscribe(Disposable d) {
    }

    public void onComplete() {
    }

    public abstract void onResponse(T data);

    /**
     * Private, so every subscriber must be built with a Context, which the toasts and the fallback
     * string need.
     */
    private ZGLProgressSubscriber() {

    }

    public ZGLProgressSubscriber(Context context) {
        this.mContext = context;
    }

    /**
     * Subclasses override this and return true to suppress the default toast; this default only
     * logs and returns false.
     */
    public boolean onError(int code, String errorMsg) {
        ZGLLogUtils.eas(TAG, "onError : " + code + " : " + errorMsg);
        return false;
    }

    @Deprecated
    public void onError(Throwable e) {
        try {
            ZGLLogUtils.eas(TAG, "onError(Throwable e) : " + e.toString());
            // Thrown failures reuse the code hook, passing OTHER (9999) and the exception message.
            if (!onError(ZGLResponseCode.OTHER, e.getMessage())) {
                AppUtils.showToast(mContext, R.string.server_error);
            }
        } catch (Exception ee) {
            AppUtils.showToast(mContext, R.string.server_error);
        }
    }



    @Override
    public void onNext(Response<ZGLResponseBean<T>> bean) {
        if (null != bean.errorBody()) {
            try {
				String msg = bean.message();
				// An empty HTTP reason phrase is replaced by the server_error string before it
				// reaches onError.
				msg = StringUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg;
                if (!onError(bean.code(), msg)) {
                    AppUtils.showToast(mContext, R.string.server_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(mContext, R.string.server_error);
            }
        } else {
            ZGLResponseBean zglResponseBean = bean.body();
            // A null body also counts as success, so onResponse can receive null. Codes 0 and 200
            // are both accepted.
            if (null == zglResponseBean || zglResponseBean.code == ZGLResponseCode.SUCCESS || zglResponseBean.code == 200) {
                //请求成功
                onResponse((T) (null != zglResponseBean ? zglResponseBean.data : null));
            } else {// 请求失败
                // When the shared code helper returns true, handling ends here and neither onError
                // nor a toast follows.
                if (ZGLCommonCodeHelper.processCode(zglResponseBean)) {
                    return;
                }
                if (!onError(zglResponseBean.code, zglResponseBean.msg)) {
                    // Unlike the HTTP error branch, no fallback text is shown when msg is empty.
                    if (!TextUtils.isEmpty(zglResponseBean.msg)) {
                        AppUtils.showToast(mContext, zglResponseBean.msg);
                    }
                }
            }
        }
    }

}

/*
 * A variant of ZGLProgressSubscriber for the coupon calls. Any 2xx reply goes straight to
 * onResponse with data, whatever the envelope code. Only HTTP errors or thrown failures reach
 * onError(int, String) and the server_error toast.
 */
package com.pelvavex.live.api.zgLiveNetWork;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLLogUtils;

import retrofit2.Response;

import common.AppUtils;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

/**
 * 拼团回调
 */
public abstract class ZGLProgressSubscriberCoupon<T> implements Observer<Response<ZGLResponseBean<T>>> {
    private static final String TAG = ZGLProgressSubscriberCoupon.class.getSimpleName();
    private Context mContext;

    public void onSubscribe(Disposable d) {
    }

    public void onComplete() {
    }

    public abstract void onResponse(T date);

    private ZGLProgressSubscriberCoupon() {

    }

    public ZGLProgressSubscriberCoupon(Context context) {
        this.mContext = context;
    }

    /**
     * Return true from an override to suppress the toast; the default logs and returns false.
     */
    public boolean onError(int code, String errorMsg) {
        ZGLLogUtils.eas(TAG, "onError : " + code + " : " + errorMsg);
        return false;
    }

    @Deprecated
    public void onError(Throwable e) {
        try {
            ZGLLogUtils.eas(TAG, "onError(Throwable e) : " + e.toString());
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
            // The reason phrase is passed as is, so an empty one reaches onError unchanged.
            if (!onError(bean.code(), bean.message())) {
                AppUtils.showToast(mContext, R.string.server_error);
            }
        } else {
            ZGLResponseBean zglResponseBean = bean.body();
            // There is no code check and no ZGLCommonCodeHelper call here, so a failed envelope
            // still calls onResponse with whatever data holds.
            onResponse((T) (null != zglResponseBean ? zglResponseBean.data : null));
        }
    }

}

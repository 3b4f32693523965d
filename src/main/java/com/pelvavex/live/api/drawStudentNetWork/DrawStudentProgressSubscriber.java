package com.pelvavex.live.api.drawStudentNetWork;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavex.live.api.zgLiveNetWork.ZGLResponseBean;
import com.pelvavex.live.api.zgLiveNetWork.ZGLResponseCode;
import com.pelvavex.live.util.ZGLLogUtils;

import common.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

/**
 * Callback of a lottery API request: onResponse with data on code 0 or 200, otherwise
 * onError(code, msg); when onError does not handle it (returns false) the msg is shown as a toast.
 */
public abstract class DrawStudentProgressSubscriber<T> implements Observer<Response<ZGLResponseBean<T>>> {
    private static final String TAG = "DrawStudentSubscriber";
    private final Context mContext;

    public DrawStudentProgressSubscriber(Context context) {
        this.mContext = context;
    }

    public abstract void onResponse(T data);

    /**
     * Return true when handled; the default logs and returns false.
     */
    public boolean onError(int code, String errorMsg) {
        ZGLLogUtils.eas(TAG, "onError : " + code + " : " + errorMsg);
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<ZGLResponseBean<T>> response) {
        if (!response.isSuccessful()) {
            fail(response.code(), response.message());
            return;
        }
        ZGLResponseBean<T> bean = response.body();
        if (bean == null || bean.code == ZGLResponseCode.SUCCESS || bean.code == 200) {
            onResponse(bean != null ? bean.data : null);
        } else {
            fail(bean.code, bean.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        fail(ZGLResponseCode.OTHER, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    private void fail(int code, String msg) {
        if (!onError(code, msg) && !TextUtils.isEmpty(msg) && mContext != null) {
            AppUtils.showToast(mContext, msg);
        }
    }
}

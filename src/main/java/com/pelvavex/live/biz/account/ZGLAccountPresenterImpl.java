/*
 * Sends the login request on behalf of a view. With no network connection it only shows a toast
 * and calls onRequestNetOff. Otherwise it calls onRequestStart, runs the request on an IO thread
 * and delivers the outcome on the main thread. Each callback checks isViewActive first, so a view
 * that has gone away receives nothing.
 */
package com.pelvavex.live.biz.account;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLUserBean;

import java.util.Map;

import app.base.BasePresenter;

import common.AppUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLAccountPresenterImpl extends BasePresenter<ZGLAccountContract.View> implements ZGLAccountContract.Presenter {

    public ZGLAccountPresenterImpl(Context context) {
        super(context);
    }


    @Override
    public void postLogin(Map<String, String> map) {
        // The network check comes before onRequestStart, so an offline attempt never enters the
        // loading state and never gets onRequestComplete.
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            getView().onRequestNetOff();
            return;
        }
        getView().onRequestStart();
        ZGLRetrofitManager.getInstance(getContext())
                .postLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLUserBean>(getContext()) {
                    @Override
                    public boolean onError(int errorCode, String message) {
                        if (!isViewActive()) {
                            return true;
                        }
                        // Login errors go to showLoginError with the server's code and message;
                        // onRequestError is not used here.
                        getView().showLoginError(errorCode, message);
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLUserBean response) {
                        if (!isViewActive()) {
                            return;
                        }
                        getView().showLoginSuc(response);
                    }

                    @Override
                    public void onComplete() {
                        // super.onComplete runs even when the view is gone; only the view's
                        // completion callback is skipped.
                        super.onComplete();
                        if (!isViewActive()) {
                            return;
                        }
                        getView().onRequestComplete();
                    }
                });
    }
}

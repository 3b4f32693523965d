/*
 * Drives the feedback screen's two network calls: loading the list of suggestion types, and
 * posting a feedback entry with its type id. Each call first checks connectivity and then tells
 * the view that loading has started. It runs the request on an io thread and delivers the result
 * on the main thread through a progress subscriber. Every callback checks that the view is still
 * active before touching it, so a response that arrives after the view detaches is dropped.
 */
package com.pelvavex.live.biz.feedback;

import android.content.Context;

import app.base.BasePresenter;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLSuggestTypeBean;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

import common.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLFeedbackPresenterImpl extends BasePresenter<ZGLFeedbackContract.View> implements ZGLFeedbackContract.Presenter {

    public ZGLFeedbackPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void getData(int type) {
        // Without a network the view gets onRequestNetOff and no request is made, so its loading
        // state is never started.
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            getView().onRequestNetOff();
            return;
        }
        getView().onRequestStart();
        // the suggestion types are always requested with type 1
        ZGLRetrofitManager
                .getInstance(getContext())
                .getSuggestType(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<List<ZGLSuggestTypeBean>>(getContext()) {
                    @Override
                    public void onResponse(List<ZGLSuggestTypeBean> data) {
                        if (!isViewActive()) return;
                        getView().showData(data);
                    }

                    @Override
                    public void onComplete() {
                        // The base subscriber's completion handling runs before the view check, so
                        // it happens even when the view has gone.
                        super.onComplete();
                        if (!isViewActive()) return;
                        getView().onRequestComplete();
                    }
                });
    }

    @Override
    public void postFeedback(String content, String typeId) {
        // Unlike getData, a missing network here only shows a toast; the view is not notified and
        // stays as it was.
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            return;
        }
        getView().onRequestStart();
        ZGLRetrofitManager
                .getInstance(getContext())
                .postSuggest(content,typeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<Object>(getContext()) {
                    @Override
                    public void onResponse(Object data) {
                        if (!isViewActive()) return;
                        getView().postFeedbackSuc();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (!isViewActive()) return;
                        getView().onRequestComplete();
                    }
                });
    }


}

/*
 * Loads the question-and-answer list in pages and posts new questions for the contract's view. A
 * refresh checks the network, resets mPageNo to 1, and then shows the data or the empty state.
 * Load-more advances mPageNo first and steps it back on error, so after a failure it again names
 * the last page that loaded. Requests run on the io scheduler and deliver on the main thread, and
 * each result handler first checks that the view is still active.
 */
package com.pelvavex.live.biz.qa;

import android.content.Context;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLLiveQABean;
import com.pelvavex.live.bean.ZGLPageBean;

import app.base.BasePresenter;

import common.AppUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLQaPresenterImpl extends BasePresenter<ZGLQaContract.View> implements ZGLQaContract.Presenter{
    /**
     * Page number of the most recent request. It starts at 1 and each refresh resets it to 1; for
     * example, a refresh followed by two load-mores asks for pages 1, 2 and 3.
     */
    private int mPageNo = 1;

    public ZGLQaPresenterImpl(Context ctx) {
        super(ctx);
    }

    @Override
    public void getMoreData() {
        // The counter moves before the request is sent, so if page 1 is loaded, this call asks for
        // page 2.
        mPageNo = mPageNo + 1;
        ZGLRetrofitManager
                .getInstance(getContext())
                .getQuestions(String.valueOf(mPageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLPageBean<ZGLLiveQABean>>(getContext()) {
                    @Override
                    public boolean onError(int code, String errorMsg) {
                        // The page was not loaded, so the next load-more asks for it again.
                        mPageNo = mPageNo - 1;
                        return super.onError(code, errorMsg);
                    }
                    @Override
                    public void onResponse(ZGLPageBean<ZGLLiveQABean> pageBean) {
                        //摧毁
                        if (!isViewActive()) {
                            return;
                        }
                        //异常过滤
                        if (pageBean.data == null
                                || pageBean.data.size() == 0){
                            getView().showNoMore();
                            return;
                        }
                        getView().showData(pageBean.data);
                    }
                });
    }

    @Override
    public void getRefreshData() {
        // Without a connection the refresh stops before any request and onRequestStart is never
        // called, so the view only gets onRequestNetOff.
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            getView().onRequestNetOff();
            return;
        }
        getView().onRequestStart();   //开始拉取数据
        mPageNo = 1;
        ZGLRetrofitManager
                .getInstance(getContext())
                .getQuestions(String.valueOf(mPageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLPageBean<ZGLLiveQABean>>(getContext()) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        //摧毁

                        if (!isViewActive()) {
                            return;
                        }
                        // Completion and error both end in onRequestComplete, so the view's
                        // loading state stops either way.
                        getView().onRequestComplete();
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //摧毁
                        if (!isViewActive()) {
                            return;
                        }
                        getView().onRequestComplete();
                    }
                    @Override
                    public void onResponse(ZGLPageBean<ZGLLiveQABean> pageBean) {
                        //摧毁
                        if (!isViewActive()) {
                            return;
                        }
                        //异常过滤
                        if (pageBean == null
                                || pageBean.data == null
                                || pageBean.data.size() == 0){
                            getView().showEmpty();
                            return;
                        }
                        //拉取数据：数据
                        getView().showData(pageBean.data);
                    }
                });
    }

    @Override
    public void postQaInfo(String question) {
        // The JSON text is built by hand with a single name key, whose value is the question
        // exactly as passed in.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"name\":");
        sb.append(question);
        sb.append("}");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sb.toString());
        ZGLRetrofitManager
                .getInstance(getContext())
                .postQuestions(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber(getContext()) {
                    @Override
                    public void onResponse(Object o) {

                    }

                });
    }
}

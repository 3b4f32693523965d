/*
 * Asks the server, through the shared Retrofit manager, whether answering is open right now or
 * allowed for a topic, and turns each reply into one View callback. Requests run on the IO
 * scheduler and results arrive on the main thread. Every handler checks isViewActive first, so a
 * detached view gets nothing. Network errors are treated as permission: both error handlers call
 * the positive callback and return true.
 */
package com.pelvavex.live.biz.answer;

import android.content.Context;

import app.base.BasePresenter;

import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLAnswerBean;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLAnswerPresenterImpl extends BasePresenter<ZGLAnswerContract.View> implements ZGLAnswerContract.Presenter {

    public ZGLAnswerPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void getAnswerCur() {

        ZGLRetrofitManager.getInstance(getContext())
                .getAnswerCur()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLAnswerBean>(getContext()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        if (!isViewActive()) {
                            return true;
                        }
                        // On any error the view is told it can take part, the same as a positive
                        // reply.
                        getView().answerCurYes();
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLAnswerBean answerBean) {

                        if (!isViewActive()) {
                            return;
                        }

                        // A null body produces no View call at all, so the view keeps whatever
                        // state it had.
                        if (answerBean == null) {
                            return;
                        }

                        if (answerBean.isAnswerOrNot()) {
                            getView().answerCurYes();
                        } else {
                            //显示当前无直播竞答
                            try {
                                // topic is dereferenced here; if it is null the exception is
                                // swallowed and the view receives no callback.
                                getView().answerCurNo(answerBean.topic.topic_id);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    @Override
    public void getAnswerYesOrNo(String topic_id, final int type) {
        ZGLRetrofitManager.getInstance(getContext())
                .getAnswerOrNot(topic_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLAnswerBean>(getContext()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        if (!isViewActive()) {
                            return true;
                        }
                        getView().answerYes(type);
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLAnswerBean answerBean) {

                        if (!isViewActive()) {
                            return;
                        }

                        if (answerBean == null) {
                            return;
                        }

                        if (answerBean.isAnswerOrNot()) {
                            //可以参与竞答
                            getView().answerYes(type);
                        } else {
                            // Only a server reply that says no reaches answerNo; errors go to
                            // answerYes instead.
                            getView().answerNo(type);
                        }
                    }
                });
    }
}

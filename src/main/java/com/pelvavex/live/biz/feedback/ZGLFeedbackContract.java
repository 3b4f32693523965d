/*
 * Pairs the feedback screen with its presenter: the presenter loads suggestion types and submits
 * feedback, and reports loading start and end, data, errors, lost network and submit success back
 * through View.
 */
package com.pelvavex.live.biz.feedback;

import com.pelvavex.live.bean.ZGLSuggestTypeBean;

import java.util.List;

public interface ZGLFeedbackContract {
    interface View {
        void onRequestStart();

        void onRequestComplete();

        /**
         * 提交吐槽成功
         */
        void postFeedbackSuc();

        /**
         * 提交吐槽失败
         */
        void postFeedbackError(String msg);

        void showData(List<ZGLSuggestTypeBean> list);

        void onRequestError(int code, String msg);

        void onRequestNetOff();
    }


    interface Presenter {

        void getData(int type);

        void postFeedback(String content, String typeId);

    }
}

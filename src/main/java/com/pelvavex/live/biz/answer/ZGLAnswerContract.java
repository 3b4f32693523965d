/*
 * Contract for the live competitive-answer feature: the presenter asks the server whether a
 * question can be answered and reports each outcome through the View callbacks, passing back the
 * caller's type.
 */
package com.pelvavex.live.biz.answer;

//竞答
public interface ZGLAnswerContract {

    interface View{

        void onRequestStart();
        void onRequestComplete();
        void onRequestError(int code, String msg);
        void onRequestNetOff();

        /**
         * 当前无竞答题目
         */
        void answerCurNo(int topic_id);

        /**
         * 当前可以参与竞答
         */
        void answerCurYes();

        void answerNo(int type);

        void answerYes(int type);

    }

    interface Presenter{

        /**
         * 当前可请求的竞答
         */
        void getAnswerCur();

        /**
         * 是否参与竞答
         */
        void getAnswerYesOrNo(String topic_id, int type);
    }

}

/*
 * Defines the contract between the question-and-answer list screen and its presenter. The view
 * reacts to request start, completion, errors, the offline state, and empty or further data. The
 * presenter refreshes, loads more pages and posts a question.
 */
package com.pelvavex.live.biz.qa;

import com.pelvavex.live.bean.ZGLLiveQABean;

import java.util.List;

/**
 * 问答的拉取数据，分页的管理
 */
public interface ZGLQaContract {
    interface View {
        /**
         * 请求开始
         */
        void onRequestStart();
        /**
         * 请求完成
         */
        void onRequestComplete();
        /**
         * 请求异常
         */
        void onRequestError(int messageId, String message);
        /**
         * 请求网络异常
         */
        void onRequestNetOff();
        /**
         * 数据为空
         */
        void showEmpty();
        /**
         * 显示数据
         */
        void showData(List<ZGLLiveQABean> mQas);
        /**
         * 没有更多数据了
         */
        void showNoMore();
    }
    interface Presenter {
        /**
         * 下拉刷新
         */
        void getRefreshData();
        /**
         * 上拉加载更多
         */
        void getMoreData();

        /**
         * Sends one new question text to the server.
         */
        void postQaInfo(String question);
    }
}

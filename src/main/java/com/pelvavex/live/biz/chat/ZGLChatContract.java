/*
 * Contract for the chat panel: the presenter loads history for a refresh or for paging older
 * messages, sends chat text and fetches the ban interval, while the view receives lists, empty
 * states and request lifecycle callbacks.
 */
package com.pelvavex.live.biz.chat;

import com.pelvavex.live.bean.ZGLChatHistoryBean;
import com.pelvavex.live.bean.ZGLMqttChatBean;

import java.util.List;

public interface ZGLChatContract {

    interface View{
        void onRequestStart();
        void onRequestComplete();
        void onRequestError(int code, String msg);
        void onRequestNetOff();

        void showEmpty();
        void showNoMore();

        void showChatHistoryRefreshData(List<ZGLChatHistoryBean> historyList);
        void showChatHistoryMoreData(List<ZGLChatHistoryBean> historyList);
        void showSourceData(List<ZGLMqttChatBean> sourceList);
    }

    interface Presenter{
        void getChatHistoryRefreshData(String roomNum, String order, String lastId, long last_time);
        void getChatHistoryMoreData(String roomNum, String lastId, long last_time, int limit);
        void postChatInfo(String content);
        void getBanInterval();
    }
}

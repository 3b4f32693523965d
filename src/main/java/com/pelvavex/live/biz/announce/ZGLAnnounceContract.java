/*
 * Declares the announcement list contract: the presenter refreshes or pages data, and the view
 * gets lifecycle, error, offline, empty, no-more and list callbacks.
 */
package com.pelvavex.live.biz.announce;

import com.pelvavex.live.bean.ZGLAnnounceBean;

import java.util.List;

public interface ZGLAnnounceContract {
    interface Presenter {
        void getMoreData();

        void getRefreshData();
    }

    interface View {
        void onRequestStart();

        void onRequestComplete();

        void onRequestError(int repeatTime, String msg);

        void onRequestNetOff();

        void showNoMore();

        void showEmpty();

        void showAnnounceList(List<ZGLAnnounceBean> announceBeanList);
    }
}

/*
 * Declares the login contract: the presenter takes request parameters as a map, and the view
 * receives lifecycle, offline, error and success callbacks.
 */
package com.pelvavex.live.biz.account;

import com.pelvavex.live.bean.ZGLUserBean;

import java.util.Map;

public interface ZGLAccountContract {

    interface Presenter {
        void postLogin(Map<String, String> map);
    }

    interface View {
        void onRequestStart();

        void onRequestComplete();

        void onRequestError(int repeatTime, String msg);

        void onRequestNetOff();

        void showLoginError(int errorCode, String message);

        void showLoginSuc(ZGLUserBean userBean);
    }
}

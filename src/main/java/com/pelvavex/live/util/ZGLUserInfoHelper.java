/*
 * Keeps the current user only in memory, in one eagerly created instance; setUserInfo stores the
 * bean and derives the login flag from it, and deleteUserInfo resets both.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavex.live.bean.ZGLUserBean;

public class ZGLUserInfoHelper {
    private static final ZGLUserInfoHelper userInfoHelper = new ZGLUserInfoHelper();

    /**
     * 当前用户
     */
    private ZGLUserBean mUserInfo;
    private boolean isLogin;

    public static ZGLUserInfoHelper getInstance() {
        return userInfoHelper;
    }

    /**
     * A user counts as empty when the bean is null or its access token is null or empty; getToken
     * then returns null.
     */
    private boolean isNull() {
        return mUserInfo == null || TextUtils.isEmpty(mUserInfo.access_token);
    }

    public void deleteUserInfo(Context context) {
        mUserInfo = null;
        isLogin = false;
    }

    public String getToken() {
        if (isNull()) {
            return null;
        }
        return mUserInfo.access_token;
    }

    /**
     * 获得当前用户信息
     */
    public ZGLUserBean getUserInfo(Context context) {
        return mUserInfo;
    }


    public boolean isLogin() {
        return isLogin;
    }

    /**
     * save the UserInfo in memory
     */
    public void setUserInfo(Context context, ZGLUserBean userInfo) {
        this.mUserInfo = userInfo;
        // Recomputed on every set, so passing null or a bean without a token leaves isLogin false.
        isLogin = !isNull();
    }
}

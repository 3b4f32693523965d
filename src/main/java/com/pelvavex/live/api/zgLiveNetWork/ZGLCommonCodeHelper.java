package com.pelvavex.live.api.zgLiveNetWork;

import com.pelvavex.live.util.ZGLLogUtils;

/**
 * Codes of the response envelope that concern the whole SDK rather than one request.
 */
public class ZGLCommonCodeHelper {
    private static final String TAG = "ZGLCommonCodeHelper";

    /**
     * Returns true when the code was dealt with here and the request's own error handling must
     * not run. ACCESS_TOKEN_INVALID and UPDATE_FORCE are logged; both then go on to the request's
     * onError with the server's msg.
     */
    public static boolean processCode(ZGLResponseBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.code == ZGLResponseCode.ACCESS_TOKEN_INVALID) {
            ZGLLogUtils.eas(TAG, "token expired: " + bean.msg);
        } else if (bean.code == ZGLResponseCode.UPDATE_FORCE) {
            ZGLLogUtils.eas(TAG, "update required: " + bean.msg);
        }
        return false;
    }
}

package com.pelvavex.live.api.zgLiveNetWork;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavex.live.util.ZGLUserInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers every ZGLLiveApi request carries: JSON accepted, the platform, and the room login's
 * bearer token once there is one.
 */
public class ZGLCommonHeaders {

    public static Map<String, String> getCommonHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("platform", "android");
        String token = ZGLUserInfoHelper.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }
}

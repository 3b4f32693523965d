/*
 * Asks a fixed content provider to open a mini program, passing the app id, original id, path and
 * version type as the selection arguments. The returned cursor is never read, only closed; path
 * stays null unless the caller sets it.
 */
package com.pelvavex.live.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

/**
 * Description：跳转微信小程序工具类
 */
public class WXLaunchMiniUtil {
    //小程序原始id
    public String userName;
    //拉起小程序页面的可带参路径
    public String path;
    //小程序版本类型
    public String miniprogramType;

    public String appId;

    //正式版
    public static final String MINIPTOGRAM_TYPE_RELEASE = "0";

    private final Activity mActivity;

    public WXLaunchMiniUtil(final Activity activity) {
        mActivity = activity;
        appId = "YOUR_WECHAT_APP_ID";
        userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";

        miniprogramType = MINIPTOGRAM_TYPE_RELEASE;
    }

    public void sendReq() {
        // The query itself triggers the launch, and a null cursor is tolerated.
        Cursor cursor = mActivity.getContentResolver().query(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), null, null,
                new String[]{appId, userName, path, miniprogramType, ""}, null);
        if (cursor != null) {
            cursor.close();
        }
    }

}

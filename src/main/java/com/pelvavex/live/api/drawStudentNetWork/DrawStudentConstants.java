package com.pelvavex.live.api.drawStudentNetWork;

import com.pelvavex.live.api.zgLiveNetWork.ZGLAPIConstants;
import com.pelvavex.live.util.ZGLConstants;

import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.MediaType;

/**
 * Hosts and formats of the lottery (draw) service and its H5 pages. Both hosts follow the
 * ZGLAPIConstants setting.
 */
public class DrawStudentConstants {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * H5 pages of the service (sign-in: WEB_PATH + "sign?...").
     */
    public static final String WEB_PATH = ZGLAPIConstants.pointHere("https://draw-h5.live.example/#/");

    /**
     * Times in the lottery lists, e.g. "2026-01-02 20:30:00".
     */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Base URL of the lottery API, test or production as the SDK was started.
     */
    static String getHost() {
        return ZGLAPIConstants.pointHere(ZGLConstants.IS_TEST
                ? "https://test-draw.live.example/" : "https://draw.live.example/");
    }
}

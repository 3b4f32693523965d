/*
 * Reads and writes a few app settings through SharedPreferenceHelper: a per-course flag plus the
 * gift and sensitive version strings and the gift content.
 */
package com.pelvavex.live.util;

import android.content.Context;

public class ZGLSPUtils {
    private static final String Gift_Version = "gift_version";
    private static final String Gift_Content = "gift_content";
    private static final String Sensitive_Version = "sensitive_version";

    public static void clear(Context context) {
    }


    /**
     * The courseId itself is the key, sharing one key space with the fixed keys above; it reads
     * false until setFirst_In_Room stores true for that id.
     */
    public static boolean getFirst_In_Room(Context context, String courseId) {
        return (boolean) SharedPreferenceHelper.get(context, courseId, false);
    }

    public static void setFirst_In_Room(Context context, String courseId) {
        SharedPreferenceHelper.put(context, courseId, true);
    }

    public static String getGift_Content(Context context) {
        // String.valueOf turns the stored value into text, and "" is the default when nothing is
        // stored; the version getters below work the same way.
        return String.valueOf(SharedPreferenceHelper.get(context, Gift_Content, ""));
    }

    public static void setGift_Content(Context context, String content) {
        SharedPreferenceHelper.put(context, Gift_Content, content);
    }

    public static String getGift_Version(Context context) {
        return String.valueOf(SharedPreferenceHelper.get(context, Gift_Version, ""));
    }

    public static void setGift_Version(Context context, String version) {
        SharedPreferenceHelper.put(context, Gift_Version, version);
    }

    public static String getSensitive_Version(Context context) {
        return String.valueOf(SharedPreferenceHelper.get(context, Sensitive_Version, ""));
    }

    public static void setSensitive_Version(Context context, String version) {
        SharedPreferenceHelper.put(context, Sensitive_Version, version);
    }


}

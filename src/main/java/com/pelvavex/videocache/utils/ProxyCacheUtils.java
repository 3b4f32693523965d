package com.pelvavex.videocache.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvavex.videocache.common.VideoCacheConfig;
import com.pelvavex.videocache.m3u8.M3U8Seg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

/**
 * Names and addresses of the video cache: the MD5 a video's folder is named by, segment file names,
 * and the local proxy URLs the player is given (http://127.0.0.1:&lt;port&gt;/...).
 */
public class ProxyCacheUtils {

    public static final String LOCAL_PROXY_HOST = "127.0.0.1";

    private static volatile VideoCacheConfig sConfig;
    private static volatile int sLocalPort = -1;

    public static VideoCacheConfig getConfig() {
        return sConfig;
    }

    public static void setConfig(VideoCacheConfig config) {
        sConfig = config;
    }

    public static int getLocalPort() {
        return sLocalPort;
    }

    public static void setLocalPort(int port) {
        sLocalPort = port;
    }

    /**
     * Lower-case hex MD5 of the URL (its UTF-8 bytes).
     */
    public static String computeMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    /**
     * The extension of a file name with its dot (".ts" for "seg3.ts"), "" when there is none.
     */
    public static String getSuffixName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        String suffix = name.substring(dot);
        return suffix.contains("/") ? "" : suffix;
    }

    /**
     * The cache file name of a segment: "&lt;index&gt;_&lt;suffix of its last path segment&gt;".
     */
    public static String getSegFileName(M3U8Seg seg) {
        String lastPath = Uri.parse(seg.getUrl()).getLastPathSegment();
        String extension = TextUtils.isEmpty(lastPath) ? "" : getSuffixName(lastPath.toLowerCase(Locale.US));
        return seg.getSegIndex() + "_" + extension;
    }

    /**
     * The address the player should open: an HLS playlist goes through the local proxy once it is
     * running; anything else (or no proxy) is returned as it is. headers and cacheParams are not
     * part of the address (the headers of startRequestVideoInfo are used for the origin).
     */
    public static String getProxyUrl(String videoUrl, Map<String, String> headers, Map<String, Object> cacheParams) {
        if (TextUtils.isEmpty(videoUrl) || sLocalPort <= 0 || !isM3U8(videoUrl)) {
            return videoUrl;
        }
        try {
            return "http://" + LOCAL_PROXY_HOST + ":" + sLocalPort + "/" + computeMD5(videoUrl) + ".m3u8?url="
                    + URLEncoder.encode(videoUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return videoUrl;
        }
    }

    /**
     * Proxy address of one segment of the video with folder name md5.
     */
    public static String getSegmentProxyUrl(String md5, M3U8Seg seg) {
        return "http://" + LOCAL_PROXY_HOST + ":" + sLocalPort + "/seg/" + md5 + "/" + getSegFileName(seg);
    }

    public static boolean isM3U8(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".m3u8");
    }
}

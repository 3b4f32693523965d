package com.pelvavex.live.api.zgLiveNetWork;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base URL of the live API, and the one setting that points the SDK's hosts at this machine.
 * <p>
 * Setting: the system property {@value #HOST_PROPERTY} = "host:port" (e.g. "127.0.0.1:43121").
 * When it is set, every URL the SDK chooses (the API host, the sales and lottery hosts, the fixed
 * HTTPDNS address) goes to http://host:port with its own path kept; unset, nothing changes.
 */
public class ZGLAPIConstants {

    public static final String HOST_PROPERTY = "pelvavex.live.host";

    /**
     * Base URL of ZGLLiveApi (set again by PelvavexLiveSDK.resetEnvTest and when the room opens).
     */
    public static String HOST = pointHere("https://api.live-sdk.example/");

    /**
     * The URL with its scheme and authority replaced by http://&lt;property value&gt; when the
     * setting is on; otherwise (or for an empty or unparsable URL) the URL itself.
     */
    public static String pointHere(String url) {
        String local = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(local) || TextUtils.isEmpty(url)) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = schemeEnd + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return "http://" + local + url.substring(pathStart);
    }

    /**
     * Adds to the client an interceptor that sends each request through pointHere, read at
     * request time, so addresses written into the API (the HTTPDNS one) and URLs handed in
     * whole (@Url) follow the setting too.
     */
    public static OkHttpClient.Builder addPointHereInterceptor(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.url().toString();
                String local = pointHere(url);
                if (local.equals(url)) {
                    return chain.proceed(request);
                }
                HttpUrl httpUrl = HttpUrl.parse(local);
                if (httpUrl == null) {
                    return chain.proceed(request);
                }
                return chain.proceed(request.newBuilder().url(httpUrl).build());
            }
        });
    }
}

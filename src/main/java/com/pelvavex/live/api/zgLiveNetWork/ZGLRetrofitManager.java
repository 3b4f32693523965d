/*
 * Builds and caches one Retrofit-generated ZGLLiveApi for the app's HTTP calls. getInstance
 * creates the Retrofit instance lazily with double-checked locking on the class and stores the
 * application context, which the header interceptor reads on every request. The OkHttpClient
 * behind it is built once, with 30-second connect and read timeouts, a header interceptor, a
 * body-level logging interceptor and whatever ZGLAPIConstants.addPointHereInterceptor adds. RxJava
 * calls subscribe on the io scheduler, and enqueue callbacks are posted to the main looper. reset
 * clears the cached Retrofit so that the next getInstance builds a new one.
 */
package com.pelvavex.live.api.zgLiveNetWork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvavex.live.util.ZGLLogUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.logging.HttpLoggingInterceptor;

import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZGLRetrofitManager {

    private static final String TAG = "ZGLRetrofitManager";

    /**
     * 30 * 1000 = 30000 milliseconds, or 30 seconds, used for both the connect and the read
     * timeout.
     */
    private static final long TIME_OUT = 30 * 1000;

    /**
     * Assigned inside the lock just before retrofit, so any caller that sees a non-null retrofit
     * also sees this API.
     */
    private static ZGLLiveApi liveApi;

    /**
     * Holds the application context rather than the caller's context. It is set only while
     * retrofit is still null and the passed context is non-null; the header interceptor reads it
     * at request time.
     */
    private static Context mContext;

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully published reference; it
     * also acts as the "already built" flag.
     */
    private static volatile Retrofit retrofit;

    /**
     * Built once and kept for the life of the process; reset does not clear it. getClient, the
     * only writer, is called only under the class lock in getInstance.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Initialises a TLS SSLContext with the platform default trustManager and a fresh
     * SecureRandom. Any exception is swallowed, so the result is null on failure.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = new TrustManager[]{trustManager};
            sc.init(null, trustManagers, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return ssfFactory;
    }

    private static OkHttpClient getClient() {
        if (okHttpClient == null) {
            // The header interceptor is added before logging, so the logged request already
            // carries the common headers.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(getCommonHeaderInterceptor())
                    .addInterceptor(getLogInterceptor());
            // Extra interceptors are added after the two above, so they run after them in the
            // chain.
            ZGLAPIConstants.addPointHereInterceptor(builder);

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    private static Interceptor getCommonHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                Request.Builder requestBuilder = originRequest.newBuilder();
                // headers() replaces the request's whole header set with the common map, so any
                // header placed on the original request is dropped. mContext is read here on each
                // call, not when the interceptor is built.
                requestBuilder.headers(Headers.of(ZGLCommonHeaders.getCommonHeaders(mContext)));
                Request newRequest = requestBuilder.build();
                return chain.proceed(newRequest);
            }
        };
    }

    /**
     * The context matters only while nothing is built yet. Once built, every call returns the
     * cached liveApi whatever context is passed. After reset, the next call rebuilds Retrofit and
     * the API on top of the existing OkHttpClient.
     */
    public static ZGLLiveApi getInstance(Context context) {
        if (retrofit == null) {
            synchronized (ZGLRetrofitManager.class) {
                // A null context keeps the previously stored mContext.
                if (context != null) {
                    mContext = context.getApplicationContext();
                }

                if (retrofit == null) {
                    // Scalars is registered before Gson, and Retrofit uses the first converter
                    // that accepts a type. String and primitive bodies therefore stay raw text,
                    // and other types go through Gson.
                    Retrofit built = new Retrofit.Builder()
                            .baseUrl(ZGLAPIConstants.HOST)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                            .client(getClient())
                            // enqueue() callbacks touch views: deliver them on the main thread.
                            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                            .build();
                    // The API is created before retrofit is published; see the note on the
                    // retrofit field.
                    liveApi = built.create(ZGLLiveApi.class);
                    retrofit = built;
                }
            }
        }
        return liveApi;
    }

    /**
     * Logs full request and response bodies, each line under TAG through ZGLLogUtils.eas with a
     * "retrofit = " prefix.
     */
    private static HttpLoggingInterceptor getLogInterceptor() {
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                ZGLLogUtils.eas(TAG, "retrofit = " + message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * Clears only retrofit; liveApi, okHttpClient and mContext keep their values until the next
     * getInstance rebuilds.
     */
    public static void reset() {
        retrofit = null;
    }

    /**
     * Resolved once at class initialisation. If getDefaultTrustManager throws, the class fails to
     * initialise.
     */
    public static final X509TrustManager trustManager = getDefaultTrustManager();

    /**
     * Returns the first X509TrustManager offered by the platform's default TrustManagerFactory. It
     * throws IllegalStateException when the factory fails or none is an X509TrustManager.
     */
    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    public static class TrustAllManager implements X509TrustManager {

        private TrustAllManager() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}

/*
 * Downloads one URL to a local file over OkHttp and reports start, progress, success, failure and
 * cancellation to a DownloadListener. A caller runs init, then filePath, tag and url, then start;
 * start goes through download into startDownload, which checks the URL and network, enqueues an
 * asynchronous GET and records its Call in the static callMap under the request's key. The OkHttp
 * callback streams the body to the file, while a per-call interceptor wraps the body in
 * ProgressResponseBody so reads produce progress events. Failures go through retryOnError, which
 * waits five seconds and retries until the third failure, and the static cancel methods act on
 * callMap entries.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvavex.live.R;
import com.pelvavex.live.util.ZGLDownLoaderManager;
import com.pelvavex.live.util.ZGLLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import common.AppUtils;
import common.StringUtils;

import okhttp3.Call;
import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//请求下载数据
public class Downloader {
    /**
     * onStart, onSuccess and the onFailed calls made from the network callbacks are posted through
     * this main-looper handler so they run on the main thread; the early checks in startDownload
     * call the listener directly on whatever thread called it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String TAG = "b";
    //okhttp设置
    public static class ClientHolder {
        /**
         * Shared configuration built once by buildClient on first use; each download builds its
         * own client from it, so settings made here apply to every download.
         */
        public static OkHttpClient.Builder client;

        public static OkHttpClient createCall(String url, Map<String, String> headers, final DownloadListener listener) {

            // Double-checked creation under the class lock, so concurrent first downloads build
            // only one shared builder.
            if (client == null) {
                synchronized (ClientHolder.class) {
                    if (client == null) {
                        client = buildClient();
                    }
                }
            }
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .removeHeader("Pragma")
                            .body(new ProgressResponseBody(originalResponse.body(), listener))
                            .build();
                }
            };

            //进度监听只属于本次下载，加在共用配置的副本上
            return client.build().newBuilder().addInterceptor(interceptor).build();
        }
    }


    /**
     * Failure count for this Downloader's request; the delayed retry task raises it, and it goes
     * back to zero on success or when the third failure ends the download.
     */
    public int retryCount = 0;
    /**
     * Calls in flight keyed by callKey(). An entry lets the cancel methods reach the Call and
     * makes startDownload skip a new non-retry start with the same key; entries are removed on
     * success, on final failure and on cancel.
     */
    public static HashMap<Object, Call> callMap = new HashMap<>();
    public static Context context;
    public static Downloader instance;
    /**
     * Cancels the Call stored under tag if it is not already cancelled and drops its entry; an
     * unknown tag does nothing, a key mapped to null keeps its entry, and any exception is
     * swallowed.
     */
    public static void cancelCall(Object tag) {

        ZGLLogUtils.eas(TAG, "cancel() " + tag);

        try {
            if (callMap != null && callMap.size() > 0 && callMap.containsKey(tag)) {
                Call call = callMap.get(tag);
                if (call != null) {
                    if (!call.isCanceled()) {
                        ZGLLogUtils.eas(TAG, "cancel() if (!call.isCanceled()) {");
                        call.cancel();
                    }
                    callMap.remove(tag);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 取消所有任务
     */
    public static void cancelAll() {

        try {
            if (callMap != null && callMap.size() > 0) {
                Iterator<Map.Entry<Object, Call>> iterator = callMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, Call> entry = iterator.next();
                    Call call = entry.getValue();
                    if (call != null) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the map; entries whose Call is null stay in place.
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only drops the entries keyed by these URLs without cancelling their calls, so a later start
     * for the same untagged URL is no longer skipped as a duplicate.
     */
    public static void cancelCalls(List<String> urls) {

        if (!StringUtils.isEmpty(urls) && callMap.size() > 0) {
            for (String url : urls) {
                callMap.remove(url);
            }
        }
    }

    /**
     * No-op listener used when start is given null, so the rest of the code can call the listener
     * without null checks.
     */
    public DownloadListener defaultListener = new DownloadListener() {
        @Override
        public void onProgress(long progress, long total, boolean done) {
        }

        @Override
        public void onSuccess(String path) {
        }

        @Override
        public void onFailed(String reason) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onStart() {
        }
    };

    public DownloadRequest request;

    /**
     * The request's key in callMap: its tag, or without one its URL, so two untagged downloads of
     * the same URL collide.
     */
    private Object callKey() {
        return request.getTag() != null ? request.getTag() : request.getUrl();
    }

    /**
     * Handles a failed attempt. With the network down, or on mobile data while mobile downloads
     * are disabled, it fails at once on the main thread and cancels the key; if the call was
     * cancelled it reports onCancel; otherwise it schedules a retry five seconds later.
     */
    public void retryOnError(final Call call, final DownloadListener listener, final String msg) {

        if (!AppUtils.isNetworkConnected(context)) {
            ZGLLogUtils.eas(TAG, "exeDownException net off");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(context.getString(R.string.net_off));
                    cancelCall(callKey());
                }
            });
            return;
        }
        if (AppUtils.isMobileNetwork(context) && !ZGLDownLoaderManager.isMobileEnabled()) {
            ZGLLogUtils.eas(TAG, "exeDownException net mobile disabled");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(context.getString(R.string.mobile_disabled));
                    cancelCall(callKey());
                }
            });
            return;
        }

        // This onCancel runs on the thread that reported the failure, not through mainHandler.
        if (call.isCanceled()) {
            listener.onCancel();
            return;
        }


        // Cancellation is checked again inside the task because cancelCall may run during the 5000
        // ms wait.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    listener.onCancel();
                    return;
                }
                // Starting from zero, failures one and two restart the download and the third
                // resets the count and reports onFailed with msg, so a request gets at most three
                // attempts. startDownload(true) bypasses the duplicate-key check because the
                // failed call's entry is still in callMap.
                retryCount += 1;
                if (retryCount >= 3) {
                    retryCount = 0;
                    listener.onFailed(msg);
                    cancelCall(callKey());

                } else {
                    startDownload(true);
                }
            }
        }, 5000);
    }


    {
        // Each Downloader gets a fresh request before any builder method runs, so the setters have
        // an object to write into.
        request = new DownloadRequest();
    }

    //初始化
    public static Downloader init(Context context1) {
        // Stores the context in a static field that buildClient and the network checks read, so
        // init must run before the first download; the new Downloader also replaces the static
        // instance.
        context = context1;
        instance = new Downloader();
        return instance;
    }

    //文件路径
    public Downloader filePath(final String filePath) {
        request.setFilePath(filePath);
        // Returns the Downloader most recently created by init, which lets the setters be chained
        // after init.
        return instance;
    }

    //下载时使用的TAG
    public Downloader tag(final Object tag) {
        request.setTag(tag);
        return instance;
    }

    //下载地址
    public Downloader url(final String url) {
        request.setUrl(url);
        return instance;
    }

    //监听
    public void start(final DownloadListener listener) {
        request.setListener(listener == null ? defaultListener : listener);
        download();
    }

    public final void download() {
        startDownload(false);
    }

    //检查文件及文件夹
    private static void prepareFile(String filePath) {

        createFileIfMissing(filePath);
    }


    public final void startDownload(boolean byRetry) {

        //参数判断
        Objects.requireNonNull(request, "OkhttpRequestModel初始化失败");
        final DownloadListener listener = request.getListener();
        final String httpUrl = request.getUrl();
        if (StringUtils.isEmpty(httpUrl) || !(httpUrl.startsWith("http://") || httpUrl.startsWith("https://"))) {
            ZGLLogUtils.eas(TAG, "httpUrl error " + httpUrl);
            listener.onFailed("下载地址异常，请检查 " + httpUrl);
            return;
        }


        final Object tagKey = callKey();
        Map<String, String> headers = request.getHeaders();
        final String filePath = request.getFilePath();

        if (!AppUtils.isNetworkConnected(context)) {
            ZGLLogUtils.eas(TAG, "startDonwload net off");
            listener.onFailed(context.getString(R.string.net_off));
            return;
        }
        if (AppUtils.isMobileNetwork(context) && !ZGLDownLoaderManager.isMobileEnabled()) {
            ZGLLogUtils.eas(TAG, "startDonwload net mobile disabled");
            listener.onFailed(context.getString(R.string.mobile_disabled));
            return;
        }

        ZGLLogUtils.e(TAG, "mCallHashMap size " + callMap.size());

        // A fresh start whose key already has a Call in flight returns without any callback, so
        // two untagged starts of the same URL download once; retries skip this check because they
        // reuse the key.
        if (!byRetry) {
            if (callMap.size() > 0 && callMap.containsKey(tagKey)) {
                ZGLLogUtils.e(TAG, "mCallHashMap containsKey " + tagKey);
                return;
            }
        }

        Request.Builder builder = new Request.Builder();
        builder.url(httpUrl);
        // Asks the server to close the connection after this response instead of keeping it open
        // for reuse.
        builder.header("Connection", "close");

        // Null headers become an empty map, so no extra headers are added.
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                builder.addHeader(headerKey, headers.get(headerKey));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });

        // Each download gets its own client whose interceptor is bound to this listener, so
        // progress reaches the right listener even when downloads overlap.
        OkHttpClient client = ClientHolder.createCall(httpUrl, headers, listener);
        final Call call = client.newCall(builder.get().build());
        // put replaces any entry under the key, so on a retry the new Call takes the failed one's
        // place and cancelCall reaches the current attempt.
        callMap.put(tagKey, call);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ioException) {

                // Builds the failure message from the tag, which String.format prints as "null"
                // when absent, and the exception text, then hands it to retryOnError to report if
                // retries run out.
                String reason = ioException != null ? "http异常:" + ioException.toString() : "http异常";
                String msg = String.format("下载失败-%s-(%s)", request.getTag(), reason);
                ZGLLogUtils.eas(TAG, "onFailure: " + msg);
                retryOnError(call, listener, msg);
            }

            @Override
            public void onResponse(Call call, Response response) {

                // The network state is checked again when the response arrives because it may have
                // changed while the request was in flight; the response is closed before returning
                // so its connection is released.
                if (!AppUtils.isNetworkConnected(context)) {
                    ZGLLogUtils.eas(TAG, "onResponse net off");
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(context.getString(R.string.net_off));
                            cancelCall(tagKey);
                        }
                    });
                    return;
                }
                if (AppUtils.isMobileNetwork(context) && !ZGLDownLoaderManager.isMobileEnabled()) {
                    ZGLLogUtils.eas(TAG, "onResponse net mobile disabled");
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(context.getString(R.string.mobile_disabled));
                            cancelCall(tagKey);
                        }
                    });
                    return;
                }

                // Any status other than 200 counts as a failure and is retried, including other
                // 2xx codes such as 206.
                if (response == null || response.code() != 200) {

                    String reason = response != null ? response.toString() : "response==null";
                    String msg = String.format("下载失败-%s-(%s)", request.getTag(), reason);
                    ZGLLogUtils.eas(TAG, "onResponse Code Error: " + msg);
                    if (response != null) {
                        response.close();
                    }
                    retryOnError(call, listener, msg);
                    return;
                }

                InputStream is = null;

                FileOutputStream fos = null;
                byte[] buf = new byte[2048];
                long sum = 0;
                int len;
                //处理的文件路径是否存在
                prepareFile(filePath);
                try {

                    is = response.body().byteStream();
                    final long total = response.body().contentLength();
                    File targetFile = new File(filePath);
                    fos = new FileOutputStream(targetFile);
                    // contentLength is -1 when the server sends no length; then sum never equals
                    // it and the loop ends only at end of stream. With a known length of 5000 and
                    // the 2048-byte buffer, reads of 2048, 2048 and 904 bytes bring sum to 5000
                    // and stop the loop, though a single read may return fewer bytes than the
                    // buffer holds.
                    while (sum != total) {
                        len = is.read(buf);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buf, 0, len);

                        sum += len;
                    }
                    fos.flush();
                    //下载成功
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The listener receives an empty string rather than the path, since
                            // the file is at the filePath the caller set; removing the key
                            // afterwards lets the same key be downloaded again.
                            listener.onSuccess("");
                            retryCount = 0;
                            callMap.remove(tagKey);

                        }
                    });

                } catch (Exception e) {

                    // Read and write errors, including a missing body, take the same retry path as
                    // network failures; the file is opened without append, so a retry rewrites it
                    // from the start.
                    String reason = "写入异常:" + e.toString();
                    String msg = String.format("下载失败-%s-(%s)", request.getTag(), reason);
                    ZGLLogUtils.eas(TAG, "onResponse Exception: " + msg);
                    retryOnError(call, listener, msg);
                } finally {

                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    //检查文件是否存在
    public static void createFileIfMissing(String filePath) {
        //创建文件的文件夹
        File dirFile = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1));
        //创建文件
        File file = new File(filePath);

        // The directory is everything up to and including the last '/', so "/data/x/a.apk" gives
        // "/data/x/", and mkdirs also creates missing parents. A failure to create the file is
        // only printed, and the later FileOutputStream open then raises the error.
        if (!dirFile.exists()) {

            dirFile.mkdirs();
        }

        if (!file.exists()) {

            try {

                file.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the shared OkHttp configuration: TLS with the platform's default trust anchors,
     * 60-second connect, read and write timeouts, retry on connection failure, redirect following,
     * and a 50 MB response cache (1024 * 1024 * 50 = 52,428,800 bytes) in the app's external files
     * directory.
     */
    public static OkHttpClient.Builder buildClient() {

        X509TrustManager trustManager = null;
        SSLContext sslContext = null;
        try {
            //使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore loads the system's default trusted certificates;
            // the first trust manager is taken as the X509 one handed to OkHttp.
            trustManagerFactory.init((KeyStore) null);
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);
        builder.sslSocketFactory(sslSocketFactory, trustManager);
        builder.retryOnConnectionFailure(true);
        builder.cache(new Cache(context.getExternalFilesDir("pelvavex_okhttp_cache_d"), 1024 * 1024 * 50));
        builder.followRedirects(true).followSslRedirects(true);

        return builder;
    }

}

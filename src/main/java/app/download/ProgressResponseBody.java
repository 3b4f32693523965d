/*
 * Wraps a response body so that reading it through source() passes every read through a
 * ProgressSource, which posts progress to this body's listener on the main thread. Content type
 * and length come straight from the wrapped body.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody delegate;
    public final DownloadListener listener;
    public Handler handler = new Handler(Looper.getMainLooper());
    public BufferedSource cachedSource;

    public ProgressResponseBody(ResponseBody responseBody, DownloadListener listener) {
        this.delegate = responseBody;
        this.listener = listener;
    }

    public ResponseBody getDelegate() {
        return delegate;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }


    @Override
    public long contentLength() {
        return delegate.contentLength();
    }


    @Override
    public BufferedSource source() {
        // The wrapped source is created once and cached, so repeated source() calls share one byte
        // count instead of restarting it.
        if (cachedSource == null) {

            cachedSource = Okio.buffer(source(delegate.source()));
        }
        return cachedSource;
    }

    public final Source source(Source source) {
        return new ProgressSource(this, source);
    }
}

package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that references its callback weakly, so a pending message does not keep the
 * owner alive. Messages are dropped once the callback is gone or when none was given.
 */
public class MessageHandler extends Handler {

    private final WeakReference<HandlerCallback> mCallback;

    public MessageHandler() {
        this(null);
    }

    public MessageHandler(HandlerCallback callback) {
        super(Looper.getMainLooper());
        mCallback = callback == null ? null : new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = mCallback == null ? null : mCallback.get();
        if (callback != null) {
            callback.handlerMessage(msg);
        }
    }
}

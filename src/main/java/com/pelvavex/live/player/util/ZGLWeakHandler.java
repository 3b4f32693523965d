/*
 * Static holder for a Handler subclass that forwards each message to a listener reached only
 * through a weak reference, so pending messages do not keep the listener alive. The outer class
 * cannot be instantiated.
 */
package com.pelvavex.live.player.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ZGLWeakHandler {

    private ZGLWeakHandler() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static class HandlerHolder extends Handler {

        public WeakReference<OnReceiveMessageListener> mListenerWeakReference;

        public HandlerHolder() {
        }

        public HandlerHolder(OnReceiveMessageListener listener) {
            mListenerWeakReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped if no listener was given or if it has been collected.
            OnReceiveMessageListener listener =
                    mListenerWeakReference != null ? mListenerWeakReference.get() : null;
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }

    public interface OnReceiveMessageListener {

        void handlerMessage(Message msg);
    }
}

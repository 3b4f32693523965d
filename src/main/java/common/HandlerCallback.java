package common;

import android.os.Message;

/**
 * Receives the messages of a {@link MessageHandler}.
 */
public interface HandlerCallback {

    void handlerMessage(Message msg);
}

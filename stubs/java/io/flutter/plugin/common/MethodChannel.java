// Stand-in for io.flutter.plugin.common.MethodChannel of the Flutter embedding (not served by any
// registry). A handler set on a channel receives the MethodCalls sent on that channel's name
// through the messenger and answers through Result; invokeMethod sends a call and hands the answer
// to a Result. A success travels as a one-element list, an error as a three-element list (code,
// message, details), notImplemented as a null reply.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
                handler.onMethodCall((MethodCall) message, new Result() {
                    private boolean answered;

                    @Override
                    public void success(Object result) {
                        answer(Collections.singletonList(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        answer(null);
                    }

                    private void answer(Object envelope) {
                        if (answered) {
                            throw new IllegalStateException("Reply already submitted");
                        }
                        answered = true;
                        reply.reply(envelope);
                    }
                });
            }
        });
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object reply) {
                if (reply == null) {
                    callback.notImplemented();
                } else if (((List<?>) reply).size() == 3) {
                    List<?> error = (List<?>) reply;
                    callback.error((String) error.get(0), (String) error.get(1), error.get(2));
                } else {
                    callback.success(((List<?>) reply).get(0));
                }
            }
        });
    }
}

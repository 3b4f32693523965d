// Stand-in for io.flutter.embedding.engine.dart.DartMessenger of the Flutter embedding (not served
// by any registry): the engine's messenger. With no Dart side, the host plays it: a message sent on
// a channel goes to the handler set for that channel, whose reply goes back to the sender; a
// channel without a handler answers null (not implemented).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.concurrent.ConcurrentHashMap;

public class DartMessenger implements BinaryMessenger {
    private final ConcurrentHashMap<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        final BinaryReply reply = callback != null ? callback : new BinaryReply() {
            @Override
            public void reply(Object ignored) {
            }
        };
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(message, reply);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}

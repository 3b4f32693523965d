// Stand-in for io.flutter.plugin.common.BinaryMessenger of the Flutter embedding (not served by any
// registry). The stand-in has no Dart side and no codec: messages are the values themselves,
// handed from the sender to the handler set for the channel.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}

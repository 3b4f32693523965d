/*
 * Stand-in backend, part 3: the embedded MQTT broker (moquette 0.17) the stand-in's get_config
 * hands out. Loopback only, telemetry off, persistence off: it never reaches outside.
 */
package server;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Runs an embedded moquette MQTT broker on loopback that allows anonymous clients and has
 * persistence and telemetry off. Its port is found by binding port 0 and closing that socket
 * before the broker starts. publish sends a non-retained QoS 1 message as the server to the
 * topic's subscribers. stop shuts the broker down and deletes its temporary data directory and the
 * files in it.
 */
final class Broker {
    final String host = "127.0.0.1";
    final int port;
    private final Server server = new Server();
    private final File dataDir;

    Broker() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(host))) {
            port = s.getLocalPort();
        }
        dataDir = Files.createTempDirectory("standin-mqtt").toFile();
        Properties p = new Properties();
        p.setProperty(IConfig.HOST_PROPERTY_NAME, host);
        p.setProperty(IConfig.PORT_PROPERTY_NAME, String.valueOf(port));
        p.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        p.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(IConfig.DATA_PATH_PROPERTY_NAME, dataDir.getAbsolutePath() + File.separator);
        p.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");
        server.startServer(new MemoryConfig(p));
    }

    /** Publishes a message as the server, to whoever subscribed to the topic. */
    void publish(String topic, String payload) {
        MqttPublishMessage msg = MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8)))
                .build();
        server.internalPublish(msg, "standin-server");
    }

    void stop() {
        server.stopServer();
        File[] files = dataDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dataDir.delete();
    }
}

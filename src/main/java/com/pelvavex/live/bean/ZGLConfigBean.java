/*
 * Server configuration parsed into nested beans for OSS storage and MQTT host and port, plus a
 * board font and a call topic. It also derives the MQTT server URL, the OSS base URL and a call
 * topic with a default.
 */
package com.pelvavex.live.bean;

import common.StringUtils;

public class ZGLConfigBean {

    public AliossBean alioss;
    public MqttBean mqtt;
    public String board_font;
    public String call_server_topic;

    public String getServerUrl() {
        return "tcp://" + mqtt.host + ":" + mqtt.port;
    }

    public String getAliUrl() {
        return alioss == null ? "" :
                "http://" + alioss.bucketName + "." + alioss.endPoint + "/";
    }

    public String getCallServerTopic() {
        // Falls back to "rtc_server" whenever StringUtils.isEmpty reports the configured topic
        // empty.
        return StringUtils.isEmpty(call_server_topic) ? "rtc_server" : call_server_topic;
    }

    public static class AliossBean {

        public String accessId;
        public String accessSecret;
        public String bucketName;
        public String endPoint;
    }

    public static class MqttBean {

        public String host;
        public int port;
    }
}

package com.pelvavex.live.bean;

/**
 * An MQTT message as the SDK sends and receives it: {"path":..,"data":..}. Also the body of POST
 * api/v2/send_chat.
 */
public class ZGLMqttBean<T> {
    public String path;
    public T data;

    public ZGLMqttBean(String path, T data) {
        this.path = path;
        this.data = data;
    }
}

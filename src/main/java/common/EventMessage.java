package common;

/**
 * The one event type posted on the EventBus: a code, an optional payload and, for MQTT messages,
 * the topic it arrived on.
 */
public class EventMessage<T> {

    private final int code;
    private T data;
    private String topic;

    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public EventMessage(int code, T data, String topic) {
        this.code = code;
        this.data = data;
        this.topic = topic;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "EventMessage{code=" + code + ", data=" + data + ", topic=" + topic + "}";
    }
}

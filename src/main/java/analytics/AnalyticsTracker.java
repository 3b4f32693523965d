package analytics;

import java.util.Map;

/**
 * Receives named events with their arguments. Single-method interface, so a lambda can stand in.
 */
public interface AnalyticsTracker {
    void send(String event, Map<String, Object> args);
}

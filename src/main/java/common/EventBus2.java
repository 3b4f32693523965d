package common;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts to, registers with and unregisters from the default EventBus.
 */
public class EventBus2 {

    private EventBus2() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Registers once; a subscriber that is already registered is left as it is. */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}

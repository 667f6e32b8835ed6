/*
 * Sends posts and subscriber registration to EventBus's default instance. The static block
 * installs that instance with the generated EventBusIndex, but only if this class loads before
 * anything else creates the default bus.
 */
package app.client;

import app.event.EventBusIndex;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class EventBusHelper {
    static {
        // If a default bus already exists, install throws and the exception is ignored, so that
        // bus runs without this index.
        try {
            EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        } catch (EventBusException e) {
            // default instance already installed
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        // EventBus.register throws for a subscriber registered twice; the check makes repeat calls
        // no-ops.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}

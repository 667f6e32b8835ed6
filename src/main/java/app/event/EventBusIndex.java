package app.event;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * Subscriber index given to EventBus. The build runs no EventBus annotation processor, so the index
 * holds no entries: for every class it answers null and EventBus finds the @Subscribe methods by
 * reflection instead.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}

/*
 * Delivers payloads to objects by reflection. register has the finder scan a subscriber's class
 * for @Subscribe methods that take one parameter, and stores one Subscription per method in a list
 * keyed by the subscriber's class. post wraps the payload in an Event and dispatches it to the
 * list of one class or, when the class is null, to every list. Each subscription is invoked only
 * if its parameter type accepts the payload's class, and exceptions are caught and logged per
 * subscription. unregister clears a subscriber's entries and drops the class key once its list is
 * empty.
 */
package app.eventbus;

import app.log2.NetLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	public static volatile EventBus instance;

	public SubscriberFinder finder = new SubscriberFinder();
	public ConcurrentHashMap<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptions = new ConcurrentHashMap<>();

	public static EventBus getInstance() {
		if (instance == null) {
			synchronized (EventBus.class) {
				if (instance == null) {
					instance = new EventBus();
				}
			}
		}
		return instance;
	}

	/**
	 * With an explicit class, only instances registered under exactly that key are reached,
	 * because the map is keyed by the subscriber's class, not the event type; subclasses sit under
	 * their own keys and are skipped.
	 */
	public final void dispatchEvent(Event event) {
		if (event.eventClass == null) {
			for (Map.Entry<Class<?>, CopyOnWriteArrayList<Subscription>> entry : subscriptions.entrySet()) {
				CopyOnWriteArrayList<Subscription> subscriptionList = entry.getValue();
				if (subscriptionList == null) return;
				invokeSubscribers(event, subscriptionList);
			}
		} else {
			// 特定類型
			CopyOnWriteArrayList<Subscription> subscriptionList = subscriptions.get(event.eventClass);
			if (subscriptionList == null) return;
			invokeSubscribers(event, subscriptionList);
		}
	}

	public final void invokeSubscribers(Event event, CopyOnWriteArrayList<Subscription> subs) {
		for (Subscription sub : subs) {

			// The check passes when the subscriber's parameter type equals or is a supertype of
			// the payload's class, and a null payload throws here.
			try {
				if (sub.subscriberMethod.eventType.isAssignableFrom(event.payload.getClass())) {
					sub.subscriberMethod.method.invoke(sub.subscriber, event.payload);
				}
			} catch (Exception e) {
				// Catching inside the loop lets the remaining subscribers still run after one of
				// them throws.
				NetLog.logException(e);
			}
		}
	}

	/**
	 * Subscriptions are keyed by class, and each instance of that class adds its own
	 * subscriptions to the class's list.
	 */
	public void register(Object subscriber) {
		Class<?> subscriberClass = subscriber.getClass();
		CopyOnWriteArrayList<Subscription> subs = subscriptions.get(subscriberClass);
		// An instance already in its class's list is skipped, so registering it twice does not
		// double its deliveries. A class with no @Subscribe methods makes the finder throw out of
		// this call.
		if (subs == null || !isRegistered(subs, subscriber)) {
			CopyOnWriteArrayList<Subscription> list = new CopyOnWriteArrayList<>();
			List<SubscriberMethod> subscriberMethods = finder.findSubscriberMethods(subscriberClass);
			for (SubscriberMethod method : subscriberMethods) {
				list.add(new Subscription(subscriber, method));
			}
			// An empty leftover list is replaced in the map rather than appended to.
			if (subs == null || subs.isEmpty()) {
				subscriptions.put(subscriberClass, list);
			} else {
				subs.addAll(list);
			}
		}
	}

	private static boolean isRegistered(CopyOnWriteArrayList<Subscription> subs, Object subscriber) {
		for (Subscription s : subs) {
			if (s.subscriber == subscriber) return true;
		}
		return false;
	}

	public void post(Object payload, Class<?> eventClass) {
		try {
			dispatchEvent(new Event(payload, eventClass));
		} catch (Exception e) {
			NetLog.logException(e);
		}
	}

	public void postAny(Object payload) {
		post(payload, null);
	}

	public void unregister(Object subscriber) {
		Class<?> subscriberClass = subscriber.getClass();
		CopyOnWriteArrayList<Subscription> subs = subscriptions.get(subscriberClass);
		if (subs != null && !subs.isEmpty()) {
			// Removing while iterating is allowed because a CopyOnWriteArrayList iterator walks a
			// snapshot of the list.
			for (Subscription s : subs) {
				if (s.subscriber != subscriber) continue;
				s.subscriber = null;
				s.subscriberMethod.method = null;
				s.subscriberMethod.eventType = null;
				s.subscriberMethod = null;
				subs.remove(s);
			}
			if (subs.isEmpty()) {
				subscriptions.remove(subscriber.getClass(), subs);
			}
		}
	}
}

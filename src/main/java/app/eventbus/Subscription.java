/*
 * Binds one subscriber instance to one of its subscriber methods; unregister sets both fields to
 * null.
 */
package app.eventbus;

public class Subscription {

	public Object subscriber;
	public SubscriberMethod subscriberMethod;

	public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
		this.subscriber = subscriber;
		this.subscriberMethod = subscriberMethod;
	}

}

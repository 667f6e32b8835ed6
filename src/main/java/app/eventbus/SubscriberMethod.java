package app.eventbus;

import java.lang.reflect.Method;

/** A subscriber's event handler: the method and the event type it takes (its single parameter). */
public class SubscriberMethod {
	public Method method;
	public Class<?> eventType;

	public SubscriberMethod(Method method, Class<?> eventType) {
		this.method = method;
		this.eventType = eventType;
	}
}

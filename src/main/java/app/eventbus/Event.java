/*
 * A payload plus an optional target class; a null class makes EventBus deliver the payload to
 * every registered class.
 */
package app.eventbus;

public class Event {
	public final Object payload;
	public final Class<?> eventClass;

	public Event(Object payload, Class<?> eventClass) {
		this.payload = payload;
		this.eventClass = eventClass;
	}
}

/*
 * Adds no fields or behaviour to BaseMessage; only its type differs.
 */
package app.eventbus;

public class EventMessage extends BaseMessage {
	public EventMessage(int event, Object data) {
		super(event, data);
	}

}

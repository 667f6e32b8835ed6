/*
 * Pairs an integer event id with an arbitrary payload; toString prints both.
 */
package app.eventbus;

public class BaseMessage {
	public int event;
	public Object data;

	public BaseMessage(int event, Object data) {
		this.event = event;
		this.data = data;
	}

	@Override
	public String toString() {
		return "BaseMessage [event=" + event + ", data=" + data + "]";
	}
}

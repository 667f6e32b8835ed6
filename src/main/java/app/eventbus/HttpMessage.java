/*
 * Extends BaseMessage with a success flag, a description, a numeric code and an extra object;
 * success starts false, and toString leaves out event, data and extra.
 */
package app.eventbus;

public class HttpMessage extends BaseMessage {
	public boolean success = false;
	public String description;
	public int code;

	public Object extra;

	public HttpMessage(int event, boolean success) {
		super(event, null);
		this.success = success;
	}

	public HttpMessage(int event, boolean success, Object data) {
		super(event, data);
		this.success = success;
	}

	@Override
	public String toString() {
		return "HttpMessage{" +
				"success=" + success +
				", description='" + description + '\'' +
				", code='" + code + '\'' +
				'}';
	}
}

/*
 * Abstract Handler2 whose subclasses receive tick data together with a type string.
 */
package app.handler;

import quote.model.TickData;

//i 基本處理器
public abstract class BaseHandler implements Handler2 {
	public abstract void handleEvent(final String type, TickData data);
}

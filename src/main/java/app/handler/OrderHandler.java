/*
 * Handler2 callback receiving tick restore data with a type string.
 */
package app.handler;

import quote.model.TickRestoreData;

public interface OrderHandler extends Handler2 {
	void handleOrder(String type, TickRestoreData data);
}

/*
 * Handler2 callback receiving tick detail data with a type string.
 */
package app.handler;

import quote.model.TickDetailData;

public interface NoticeHandler extends Handler2 {
	void handleNotice(String type, TickDetailData data);
}

/*
 * Handler2 callback receiving tick entrust data with a type string.
 */
package app.handler;

import quote.model.TickEntrustData;

public interface QuoteHandler extends Handler2 {
	void handleQuote(String type, TickEntrustData data);
}

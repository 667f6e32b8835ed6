/*
 * Handler2 callback receiving a single trade quote item.
 */
package app.handler;

import com.drateto.core.TradeQuoteItem;

public interface TradeQuoteHandler extends Handler2 {
	void handleTradeQuote(TradeQuoteItem quoteData);
}

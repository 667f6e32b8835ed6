/*
 * Receives the quote of a linked underlying symbol and copies its figures into the first item of
 * an order book that was already parsed. It then stores that item and delivers the whole order
 * book to the original caller held by the QuoteCallback.
 */
package app.quote.request;

import app.data.response.BaseData;
import app.data.response.ErrorCallback;
import app.data.response.OrderBookData;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.util.NumberUtil;
import app.quote.adjust.store.QuoteStore;
import app.quote.adjust.store.StoreBackend;
import com.drateto.core.QuoteItem;

public class ItemCallback extends ErrorCallback {

    public final QuoteCallback quoteCallback;
    public final OrderBookData mOrderBookData;

    public ItemCallback(QuoteCallback quoteCallback, OrderBookData mOrderBookData) {
        super();
        this.quoteCallback =quoteCallback;
        this.mOrderBookData = mOrderBookData;
    }

    @Override
    public void onSuccess(BaseData baseData) {
        // mQuote and mOrderBookData.quotes.get(0) are the same object. Both quote lists must hold
        // at least one item, and baseData must be an OrderBookData or the cast fails.
        QuoteItem mQuote = mOrderBookData.quotes.get(0);

        OrderBookData hQuote = (OrderBookData) baseData;
        // The underlying's last price (priceText), previous close (openText), change (lastText)
        // and change rate.
        mQuote.underlyingchg = hQuote.quotes.get(0).changeRateText;
        mOrderBookData.quotes.get(0).optionUnderlyingPreClose = hQuote.quotes.get(0).openText;
        mOrderBookData.quotes.get(0).optionUnderlyingLastPx = hQuote.quotes.get(0).priceText;
        mOrderBookData.quotes.get(0).underlyingChange = hQuote.quotes.get(0).lastText;
        // Extra field "44" of the primary item (or its current delta), with both items' last
        // prices, goes into the leverage ratio.
        mOrderBookData.quotes.get(0).leverageRatio = NumberUtil.calculateRatio(
                mOrderBookData.quotes.get(0).extraMap == null ? null : mOrderBookData.quotes.get(0).extraMap.get("44"),
                mOrderBookData.quotes.get(0).currDelta, mOrderBookData.quotes.get(0).priceText, hQuote.quotes.get(0).priceText);
        // The enriched item is saved before the caller sees it.
        new QuoteStore(new StoreBackend()).save(mOrderBookData.quotes.get(0));
        quoteCallback.callback.onSuccess(mOrderBookData);
    }

    @Override
    public void onErrorResponse(ErrorInfo errorInfo) {
        // A failure of the underlying request is reported to the original caller, so the primary
        // order book is not delivered in that case.
        quoteCallback.quoteApi.dispatchError(quoteCallback.callback, errorInfo);
    }

}

package app.quote.request;

import app.data.response.BaseData;
import app.data.response.ErrorCallback;
import app.data.response.OrderBookData;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.util.NumberUtil;
import app.quote.adjust.store.QuoteStore;
import app.quote.adjust.store.StoreBackend;
import com.drateto.core.QuoteItem;

/**
 * Merges the linked quote's values into the first item of the held order book, stores it, then
 * reports the combined result through the original callback.
 */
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
        // Assumes both order books have at least one item; an empty reply throws.
        QuoteItem mQuote = mOrderBookData.quotes.get(0);

        OrderBookData hQuote = (OrderBookData) baseData;
        mQuote.g1 = hQuote.quotes.get(0).f;
        mOrderBookData.quotes.get(0).T0 = hQuote.quotes.get(0).b;
        mOrderBookData.quotes.get(0).U0 = hQuote.quotes.get(0).d_4;
        mOrderBookData.quotes.get(0).f1 = hQuote.quotes.get(0).g;
        // Field "44" of the primary item, with both items' d_4 values, goes into the ratio stored
        // in W0.
        mOrderBookData.quotes.get(0).W0 = NumberUtil.calculateRatio(
                (String) mOrderBookData.quotes.get(0).n().get("44"),
                mOrderBookData.quotes.get(0).c, mOrderBookData.quotes.get(0).d_4, hQuote.quotes.get(0).d_4);
        // Saved before the callback, so stored data is current when the caller is notified.
        new QuoteStore(new StoreBackend()).save(mOrderBookData.quotes.get(0));
        quoteCallback.callback.onSuccess(mOrderBookData);
    }

    @Override
    public void onErrorResponse(ErrorInfo errorInfo) {
        quoteCallback.quoteApi.dispatchError(quoteCallback.callback, errorInfo);
    }

}

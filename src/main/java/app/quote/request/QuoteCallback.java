/*
 * Parses an order-book reply into OrderBookData, choosing ten- or five-level parsing by market,
 * and delivers it to the caller. When the first parsed item has a linked quote, delivery is
 * deferred: a second getQuoteFull runs for its underlying symbol with an ItemCallback, which
 * merges the result and then calls the caller.
 */
package app.quote.request;

import app.data.response.Callback;
import app.data.response.OrderBookData;
import d.q.a.errorinfo.ErrorInfo;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.market.level.MarketLevelRouter;
import app.quote.adjust.QuoteSnapshotFactory;
import app.quote.util.MarketUtil;
import com.drateto.core.QuoteItem;

public class QuoteCallback extends ErrorReportingCallback {

    public final QuoteApi quoteApi;
    public final String marketName;
    public final Callback callback;
    public final int[] ids;
    public final int[] extraIds;
    public final String secondSymbol;


    public QuoteCallback(QuoteApi quoteApi, String marketName, Callback callback, int[] ids, int[] extraIds, String secondSymbol) {
        super();

        this.quoteApi = quoteApi;
        this.marketName = marketName;
        this.callback = callback;
        this.ids = ids;
        this.extraIds = extraIds;
        this.secondSymbol = secondSymbol;
    }

    @Override
    public void onMessage(MqttMessage msg) {

        OrderBookData mOrderBookData = null;
        // For hk, the level comes from msg.market. A null market means no permission and reports
        // -8, and any value other than hk10 takes five levels.
        if (marketName.equalsIgnoreCase("hk")) {
            if (msg.market == null) {
                quoteApi.notifyError(callback, -8, "\u62b1\u6b49,\u60a8\u65e0\u8be5\u80a1\u7968\u7c7b\u578b\u6743\u9650");
                return;
            }
            if ("hk10".equalsIgnoreCase(msg.market)) {
                mOrderBookData = QuoteSnapshotFactory.parseTenLevel(ids, extraIds, msg.message);
            } else {
                mOrderBookData = QuoteSnapshotFactory.parseFiveLevel(ids, extraIds, msg.message);
            }
        } else {
            // Elsewhere the region decides: level-2 regions use ten levels, except bj, which
            // always uses five.
            if (MarketLevelRouter.getInstance().hasLevel2(marketName) && !marketName.equals("bj")) {
                mOrderBookData = QuoteSnapshotFactory.parseTenLevel(ids, extraIds, msg.message);
            } else {
                mOrderBookData = QuoteSnapshotFactory.parseFiveLevel(ids, extraIds, msg.message);
            }
            // request the linked symbol's quote and merge it into the first item
            if (mOrderBookData.quotes != null && mOrderBookData.quotes.size() > 0 && MarketUtil.hasLinkedQuote(mOrderBookData.quotes.get(0).id, mOrderBookData.quotes.get(0).subtype)) {
                QuoteItem quoteItem = mOrderBookData.quotes.get(0);
                // Reuses this request's ids, extraIds and secondSymbol for the underlying symbol.
                // The caller's callback fires later from ItemCallback, or receives the error if
                // that request fails.
                quoteApi.getQuoteFull(quoteItem.optionUnderlyingSymbol, secondSymbol, ids, extraIds, new ItemCallback(this,mOrderBookData));
                return;
            }
        }
        // Reached only when no linked quote is fetched; hk replies are never checked for one.
        callback.onSuccess(mOrderBookData);
    }

    @Override
    public void report(ErrorInfo errorInfo) {
        quoteApi.dispatchError(callback, errorInfo);
    }

}

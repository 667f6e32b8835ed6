package app.quote.util;

import com.drateto.core.QuoteItem;
import com.drateto.core.parser.FQItem;

import java.util.concurrent.CopyOnWriteArrayList;

import app.FqCache;
import app.data.response.Callback;
import app.data.response.StockSnapshot;
import app.quote.adjust.PriceAdjuster;
import app.quote.request.KlineFetcher;

/** Finishing steps of K-line loads: the live quote bar, price adjustment and delivery. */
public class QuoteMerger2 {
    /** True when every value is non-null and non-empty. */
    public static boolean allNonEmpty(String... values) {
        for (String v : values) {
            if (v == null || v.length() == 0) return false;
        }
        return true;
    }

    /** The reference price of a bar: the previous settlement for futures that have one, else the previous close. */
    public static String selectPrice(QuoteItem quoteItem) {
        if (quoteItem.preSettlement != null && quoteItem.preSettlement.length() > 0 && !"0".equals(quoteItem.preSettlement)) {
            return quoteItem.preSettlement;
        }
        return quoteItem.prevClose;
    }

    /**
     * Appends the live quote as the last bar, adjusts daily bars with the cached ex-rights items
     * (adjustMode 0 backward, 1 forward; none cached leaves them as they are) and delivers the snapshot.
     */
    @SuppressWarnings("unchecked")
    public static void loadQuote(QuoteItem quoteItem, StockSnapshot snapshot, String period, int adjustMode, Callback callback) {
        snapshot.ohlcItems = new KlineFetcher().appendQuoteBar(snapshot.ohlcItems, period, quoteItem);
        if ("dayk".equals(period) && quoteItem.id != null) {
            CopyOnWriteArrayList<FQItem> fq = FqCache.getInstance().getFq(quoteItem.id);
            snapshot.fqItems = fq;
            if (fq != null && fq.size() > 0) {
                if (adjustMode == 0) {
                    snapshot.ohlcItems = PriceAdjuster.backwardAdjust(snapshot.ohlcItems, fq, quoteItem.market, quoteItem.subtype);
                } else if (adjustMode == 1) {
                    snapshot.ohlcItems = PriceAdjuster.forwardAdjust(snapshot.ohlcItems, fq, quoteItem.market, quoteItem.subtype);
                }
            }
        }
        if (callback != null) callback.onSuccess(snapshot);
    }
}

package app.quote.adjust.merge;

import java.util.LinkedHashSet;
import java.util.Set;

import app.data.response.KlineData;

/** Block (sector) index charts and quote id lists. */
public class IndexMerger {
    /** Both id lists in one, in order, each id once. */
    public static int[] merge(int[] first, int[] second) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (first != null) for (int id : first) ids.add(id);
        if (second != null) for (int id : second) ids.add(id);
        int[] result = new int[ids.size()];
        int i = 0;
        for (int id : ids) result[i++] = id;
        return result;
    }

    /** The block's quote from a snapshot reply, with the fields of the requested ids; null if none. */
    public com.drateto.core.QuoteItem parse(String message, int[] ids) {
        app.data.response.OrderBookData data = new app.quote.adjust.SnapshotParser().parseSnapshot(message, "",
                app.quote.adjust.SnapshotParser.selectFields(ids, 1));
        return data.quotes == null || data.quotes.isEmpty() ? null : data.quotes.get(0);
    }

    /** An order book holding the one quote (no quotes when it is null). */
    public static app.data.response.OrderBookData wrap(com.drateto.core.QuoteItem item) {
        app.data.response.OrderBookData data = new app.data.response.OrderBookData();
        if (item != null) {
            data.quotes = new java.util.ArrayList<>();
            data.quotes.add(item);
        }
        return data;
    }

    /**
     * A block minute chart in QuoteParser's row format; code is the date and time of the last
     * point (yyyyMMdd + time), empty without points.
     */
    public KlineData parseChart(String text, String[] fields) {
        KlineData data = new KlineData();
        data.ohlcItems = QuoteParser.parseItems(text, false, fields);
        data.code = "";
        if (!data.ohlcItems.isEmpty()) {
            com.drateto.core.OHLCItem last = data.ohlcItems.get(data.ohlcItems.size() - 1);
            data.code = (last.a == null ? "" : last.a) + (last.p == null ? "" : last.p);
        }
        return data;
    }
}

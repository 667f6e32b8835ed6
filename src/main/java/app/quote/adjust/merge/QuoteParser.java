package app.quote.adjust.merge;

import com.drateto.core.OHLCItem;
import com.drateto.util.Base93;

import java.util.concurrent.CopyOnWriteArrayList;

import app.data.response.StockSnapshot;
import app.quote.adjust.ChartSeparators;

/**
 * Reads block (sector) index rows: rows separated by ChartSeparators.ROW_SEP, fields by FIELD_SEP,
 * in the order of the requested field names (the select list of the request). Field names go to
 * the bar as the K-line parsers fill it: tradeDay a, time p, openBlockIndex b, highBlockIndex c,
 * lowBlockIndex d, blockIndex f, preCloseBlockIndex n, totalTrdVolume g, totalTradeMoney o.
 */
public class QuoteParser {
    /** decode: the values are Base93 numbers; otherwise plain text. */
    public static StockSnapshot parse(String text, boolean decode, String[] fields) {
        StockSnapshot snapshot = new StockSnapshot();
        snapshot.ohlcItems = parseItems(text, decode, fields);
        return snapshot;
    }

    static CopyOnWriteArrayList<OHLCItem> parseItems(String text, boolean decode, String[] fields) {
        CopyOnWriteArrayList<OHLCItem> items = new CopyOnWriteArrayList<>();
        if (text == null || text.trim().isEmpty()) return items;
        for (String row : text.trim().split(ChartSeparators.ROW_SEP)) {
            if (row.trim().isEmpty()) continue;
            String[] values = row.trim().split(ChartSeparators.FIELD_SEP, -1);
            OHLCItem item = new OHLCItem();
            for (int i = 0; i < values.length && i < fields.length; i++) {
                set(item, fields[i], decode ? Base93.getDecodeNumber(values[i]) : values[i]);
            }
            items.add(item);
        }
        return items;
    }

    static void set(OHLCItem item, String field, String value) {
        switch (field) {
            case "tradeDay": item.a = value; break;
            case "time": item.p = value; break;
            case "openBlockIndex": item.b = value; break;
            case "highBlockIndex": item.c = value; break;
            case "lowBlockIndex": item.d = value; break;
            case "blockIndex": item.f = value; break;
            case "preCloseBlockIndex": item.n = value; break;
            case "totalTrdVolume": item.g = value; break;
            case "totalTradeMoney": item.o = value; break;
            default: break;
        }
    }
}

/*
 * Builds LineData for a chart from compact text rows. parseKline takes an MqttMessage whose first
 * section holds volume/time rows and whose second section holds the close and offset prices;
 * parseKlineWithPrice takes the rows and prices directly. Both hand their items to saveKlines,
 * which merges them with ChartDataManager's cache for sourceStr, computes low and high, re-caches
 * the result, and then pads missing minutes with fillMissingPeriods inside the window from
 * getRangeInfo. Every field value is Base93-decoded in setItemField before use.
 */
package app.quote.adjust;

import android.text.TextUtils;

import app.StockInfo;
import app.StockInfoManager;
import app.chart.ChartDataManager;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.quote.util.NumberUtil;
import d.q.a.search.line.LineData;
import com.drateto.core.OHLCItem;
import com.drateto.util.Base93;

import java.util.concurrent.CopyOnWriteArrayList;

public class KlineUtils {

    /**
     * Position i of a row is read as KLINE_FIELDS[i]: the volume comes first, then the time key,
     * and any extra fields are ignored.
     */
    public static String[] KLINE_FIELDS = {
            "tradeVolume",
            "datetime"
    };

    public static LineData parseKline(MqttMessage msg, String sourceStr, String code, String market) {
        CopyOnWriteArrayList<OHLCItem> cachedDataList = null;
        LineData lineData = new LineData();
        // The decoded "it" extra becomes the symbol. Its first eight characters later serve as the
        // prefix for bar keys and for the cache check in saveKlines.
        lineData.symbol = Base93.getDecodeNumber(msg.extras.get("it"));
        int[] rangeInfo = getRangeInfo(code, market);
        // Without a trading window for the stock, the message is not parsed and nothing is cached.
        if (rangeInfo == null) {
            return lineData;
        }
        // The label is the trading-minute count from getRangeInfo.
        lineData.label = String.valueOf(rangeInfo[2]);
        if (TextUtils.isEmpty(msg.message)) {
            return lineData;
        }
        String[] sections = msg.message.split(ChartSeparators.SECTION_SEP);
        String closePrice = "0";
        String offsetPrice = "0";
        // split always returns at least one element, so this holds even for a single section; a
        // message without a section separator keeps the default prices.
        if (sections.length != 0) {
            cachedDataList = new CopyOnWriteArrayList<>();
            // Only the first row of the second section is used. Its field 0 is the close price and
            // field 1 the offset price, each Base93-decoded and then scaled for the code and
            // market.
            String[] priceRows = sections.length > 1 ? sections[1].split(ChartSeparators.ROW_SEP) : new String[0];
            if (priceRows != null && priceRows.length > 0) {
                String[] priceFields = priceRows[0].split(ChartSeparators.FIELD_SEP);
                if (priceFields != null) {
                    if (priceFields.length > 0) {
                        closePrice = Base93.getDecodeNumber(priceFields[0]);
                        closePrice = NumberUtil.scalePrice(closePrice, code, market);
                    }
                    if (priceFields.length > 1) {
                        offsetPrice = Base93.getDecodeNumber(priceFields[1]);
                        offsetPrice = NumberUtil.scalePrice(offsetPrice, code, market);
                    }
                }
            }
            for (String row : sections[0].split(ChartSeparators.ROW_SEP)) {
                if (!TextUtils.isEmpty(row)) {
                    String[] fields = row.split(ChartSeparators.FIELD_SEP);
                    OHLCItem oHLCItem = new OHLCItem();
                    int length = fields.length >= KLINE_FIELDS.length ? KLINE_FIELDS.length : fields.length;
                    for (int i = 0; i < length; i++) {
                        // Every item of one batch carries the same close and offset prices and is
                        // flagged w.
                        oHLCItem.w = true;
                        oHLCItem.f = closePrice;
                        oHLCItem.n = offsetPrice;
                        setItemField(KLINE_FIELDS[i], fields[i], oHLCItem, code, market);
                    }
                    cachedDataList.add(oHLCItem);
                }
            }
        }
        saveKlines(lineData, cachedDataList, code, market, sourceStr, closePrice, offsetPrice);
        return lineData;
    }

    /**
     * Handles rows the same way as parseKline, but the symbol and both prices come from the
     * caller. Empty data leaves the list null, so saveKlines falls back to the cache alone.
     */
    public static LineData parseKlineWithPrice(String data, String closePrice, String offsetPrice, String symbol, String sourceStr, String code, String market) {
        CopyOnWriteArrayList<OHLCItem> cachedDataList = null;
        LineData lineData = new LineData();
        lineData.symbol = symbol;
        int[] rangeInfo = getRangeInfo(code, market);
        if (rangeInfo == null) {
            return lineData;
        }
        lineData.label = String.valueOf(rangeInfo[2]);
        if (!TextUtils.isEmpty(data)) {
            cachedDataList = new CopyOnWriteArrayList<>();
            for (String row : data.split(ChartSeparators.ROW_SEP)) {
                if (!TextUtils.isEmpty(row)) {
                    String[] fields = row.split(ChartSeparators.FIELD_SEP);
                    OHLCItem oHLCItem = new OHLCItem();
                    int length = fields.length >= KLINE_FIELDS.length ? KLINE_FIELDS.length : fields.length;
                    for (int i = 0; i < length; i++) {
                        oHLCItem.w = true;
                        oHLCItem.f = closePrice;
                        oHLCItem.n = offsetPrice;
                        setItemField(KLINE_FIELDS[i], fields[i], oHLCItem, code, market);
                    }
                    cachedDataList.add(oHLCItem);
                }
            }
        }
        saveKlines(lineData, cachedDataList, code, market, sourceStr, closePrice, offsetPrice);
        return lineData;
    }

    public static CopyOnWriteArrayList<OHLCItem> mergeKlines(CopyOnWriteArrayList<OHLCItem> cachedDataList, CopyOnWriteArrayList<OHLCItem> mKList) {
        // Items newer than the cache's last key are appended, an item with the same key replaces
        // the last element, and older items are dropped. The comparison key stays that of the
        // cached last item for the whole loop, and with an empty cache it is parsed from "-1".
        // cachedDataList itself is changed in place, and a copy is returned.
        OHLCItem lastItem = cachedDataList.size() > 0 ? cachedDataList.get(cachedDataList.size() - 1) : null;
        long lastDateKey = NumberUtil.parseDateKey(cachedDataList.size() > 0 && lastItem != null ? lastItem.a : "-1");
        for (OHLCItem item : mKList) {
            long currentDateKey = NumberUtil.parseDateKey(item.a);
            if (currentDateKey > lastDateKey) {
                cachedDataList.add(item);
            } else if (currentDateKey == lastDateKey) {
                cachedDataList.set(cachedDataList.size() - 1, item);
            }
        }
        return new CopyOnWriteArrayList<>(cachedDataList);
    }

    public static void fillMissingPeriods(LineData klineData, int start, int end, String closePrice, String offsetPrice) {
        if (start != 0 && end != 0) {
            // kEnd is the time taken from characters 8 to 12 of the symbol. A positive value after
            // character 12 moves it up one minute, and 1059 + 1 = 1060 is pushed on to 1100. end
            // is then clamped to kEnd; if that leaves end below start, the items are returned
            // untouched.
            int kEnd = NumberUtil.parseInt(klineData.symbol.substring(8, 12));
            if (klineData.symbol.length() >= 12 && NumberUtil.parseInt(klineData.symbol.substring(12, klineData.symbol.length())) > 0) {
                kEnd += 1;
                if (String.valueOf(kEnd).endsWith("60")) {
                    kEnd += 40;
                }
            }
            end = Math.min(kEnd, end);
            if (end < start) {
                return;
            }
            CopyOnWriteArrayList<OHLCItem> mergedItems = new CopyOnWriteArrayList<>();
            String symbol = klineData.symbol.substring(0, 8);
            if (klineData.items == null) {
                klineData.items = new CopyOnWriteArrayList<>();
            }
            // With no items, only the window's start bar is added, plus the end bar when end >
            // start, both carrying the given prices. The loop below fills the minutes between
            // them.
            if (klineData.items.isEmpty()) {
                OHLCItem item = new OHLCItem();
                item.w = true;
                item.a = symbol + start;
                QuoteChartBuilder.resetVolume(item);
                item.f = closePrice;
                item.n = offsetPrice;
                klineData.items.add(item);
                if (end > start) {
                    OHLCItem item2 = new OHLCItem();
                    item2.w = true;
                    item2.a = symbol + end;
                    QuoteChartBuilder.resetVolume(item2);
                    item2.f = closePrice;
                    item2.n = offsetPrice;
                    klineData.items.add(item2);
                }
            } else {
                // Edge bars are added when the first item is not at start or the last item is not
                // at end. The trailing bar copies the last item's prices.
                if (!klineData.items.get(0).a.substring(8, 12).equals(String.valueOf(start))) {
                    OHLCItem item3 = new OHLCItem();
                    item3.w = true;
                    item3.a = symbol + start;
                    QuoteChartBuilder.resetVolume(item3);
                    item3.f = closePrice;
                    item3.n = offsetPrice;
                    klineData.items.add(0, item3);
                }
                if (!klineData.items.get(klineData.items.size() - 1).a.substring(8, 12).equals(String.valueOf(end))) {
                    OHLCItem item4 = new OHLCItem();
                    item4.w = true;
                    item4.a = symbol + end;
                    QuoteChartBuilder.resetVolume(item4);
                    item4.f = klineData.items.get(klineData.items.size() - 1).f;
                    item4.n = klineData.items.get(klineData.items.size() - 1).n;
                    klineData.items.add(item4);
                }
            }
            int preItemTime = start;
            int i = 0;
            // insert filler items for the minutes missing between consecutive items
            while (i < klineData.items.size()) {
                int itemTime = NumberUtil.parseInt(klineData.items.get(i).a.substring(8, 12));
                if (itemTime - preItemTime > 1) {
                    // The gap counts the jump from 1159 straight to 1200 as one minute when it
                    // crosses from before 1200 to 1200 or later. For example, preItemTime 1158 and
                    // itemTime 1201 give 1160-1158+1201-1200-1 = 2 fillers, 1159 and 1200, because
                    // 1160 is turned into 1200 below. On one side only, 930 to 933 gives 931 and
                    // 932.
                    for (int gap = (preItemTime >= 1200 || itemTime < 1200) ? itemTime - preItemTime - 1 : 1160 - preItemTime + itemTime - 1200 - 1; gap > 0; gap--) {
                        OHLCItem newItem = new OHLCItem();
                        preItemTime++;
                        if (preItemTime == 1160) {
                            preItemTime = 1200;
                        }
                        newItem.w = true;
                        newItem.a = symbol + preItemTime;
                        QuoteChartBuilder.resetVolume(newItem);
                        // Fillers take the prices of the item they precede and have their volume
                        // reset.
                        newItem.f = klineData.items.get(i).f;
                        newItem.n = klineData.items.get(i).n;
                        mergedItems.add(newItem);
                    }
                }
                mergedItems.add(klineData.items.get(i));
                i++;
                preItemTime = itemTime;
            }
            klineData.items = mergedItems;
        }
    }

    /**
     * low receives the largest parsed g of the list, starting from 0, and high the parsed f of the
     * first item. The list must be non-empty, since get(0) is read unconditionally.
     */
    public static void computeRange(LineData klineData, CopyOnWriteArrayList<OHLCItem> list) {
        float low = 0.0f;
        for (int i = 0; i < list.size(); i++) {
            low = Math.max(low, NumberUtil.parseFloat(list.get(i).g));
        }
        klineData.low = low;
        klineData.high = NumberUtil.parseFloat(list.get(0).f);
    }

    /**
     * Merges fresh klines with the in-memory cache, caches the result and fills gaps.
     * Uses {@link StockInfo#afterTradingHours} to know the expected [start,end] bar window.
     */
    public static void saveKlines(LineData klineData, CopyOnWriteArrayList<OHLCItem> array, String code, String market, String sourceStr, String closePrice, String offsetPrice) {
        CopyOnWriteArrayList<OHLCItem> cachedDataList = ChartDataManager.getInstance().getCachedChartData(sourceStr);
        if (cachedDataList != null && !cachedDataList.isEmpty()) {
            OHLCItem item = cachedDataList.get(cachedDataList.size() - 1);
            // A cache whose last bar has a different eight-character prefix from the new symbol is
            // cleared, so bars under another prefix are never merged.
            if (!klineData.symbol.substring(0, 8).equals(item.a.substring(0, 8))) {
                ChartDataManager.getInstance().clearCache(sourceStr);
                cachedDataList = null;
            }
        }
        if (cachedDataList != null && cachedDataList.size() > 0) {
            if (array == null || array.size() == 0) {
                array = new CopyOnWriteArrayList<>(cachedDataList);
            } else {
                array = mergeKlines(cachedDataList, array);
            }
        }
        klineData.items = array;
        if (!(klineData.items == null || klineData.items.isEmpty())) {
            computeRange(klineData, klineData.items);
        }
        int[] rangeInfo = getRangeInfo(code, market);
        if (klineData.items != null) {
            // A copy is cached before gap filling, so the stored list holds only merged bars
            // without fillers.
            ChartDataManager.getInstance().cacheChartData(sourceStr, new CopyOnWriteArrayList<>(klineData.items));
        }
        if (rangeInfo != null) {
            try {
                // Failures while padding are only logged, and saveKlines still returns normally.
                fillMissingPeriods(klineData, rangeInfo[0], rangeInfo[1], closePrice, offsetPrice);
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
    }

    public static void setItemField(String field, String value, OHLCItem item, String symbol, String market) {
        // Every value is Base93-decoded first; unknown field names are ignored.
        String decoded = Base93.getDecodeNumber(value);
        switch (field) {
            case "datetime":
                item.a = decoded;
                return;
            case "tradeVolume":
                item.g = NumberUtil.decodeTradeVolume(decoded, symbol, market);
                return;
            default:
                return;
        }
    }

    /**
     * Looks up the stock by symbol plus market first, then by symbol alone. Only the first
     * afterTradingHours pair is used as the [start, end] window, and null is returned when either
     * end parses to 0. Index 2 carries the trading-minute count.
     */
    public static int[] getRangeInfo(String symbol, String market) {
        StockInfo stockInfo = StockInfoManager.getStockInfo(symbol + market);
        if (stockInfo == null) {
            stockInfo = StockInfoManager.getStockInfo(symbol);
        }
        int start = 0;
        int end = 0;
        if (!(stockInfo == null || stockInfo.afterTradingHours == null || stockInfo.afterTradingHours.length == 0)) {
            start = NumberUtil.parseInt(stockInfo.afterTradingHours[0][0]);
            end = NumberUtil.parseInt(stockInfo.afterTradingHours[0][1]);
        }
        if (start == 0 || end == 0) {
            return null;
        }
        int[] r = new int[3];
        r[0] = start;
        r[1] = end;
        r[2] = StockInfoManager.getTradingMinutes(symbol, market);
        return r;
    }
}

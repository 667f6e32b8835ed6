/*
 * Handles the reply to a KlineFetcher request. It parses the message for the period, merges it
 * with a copy of the bars cached under the same key, saves the merged list back and appends the
 * live quote bar. For daily bars it applies price adjustment from FqCache before notifying the
 * caller. When no adjustment data is cached, it fetches it with XrStockFetcher and lets
 * KlineMergeCallback finish, reading this object's code, adjustMode, itemC, itemD4 and callback.
 * All fields are fixed at construction and carry the request's context into the reply.
 */
package app.quote.request;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.parser.FQItem;

import java.util.concurrent.CopyOnWriteArrayList;

import app.FqCache;
import app.chart.ChartDataManager;
import app.data.response.Callback;
import app.data.response.StockSnapshot;
import d.q.a.errorinfo.ErrorInfo;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.quote.adjust.KlineParser;
import app.quote.adjust.PriceAdjuster;
import app.quote.util.NumberUtil;

public class KlineResponseCallback extends ErrorReportingCallback {
    public final KlineFetcher fetcher;
    public final String period;
    public final String cacheKey;
    public final QuoteItem quoteItem;
    public final String code;
    public final int adjustMode;
    public final String itemC;
    public final String itemD4;
    public final Callback callback;

    public KlineResponseCallback(KlineFetcher fetcher, String period, String cacheKey, QuoteItem quoteItem, String code, int adjustMode, String itemC, String itemD4, Callback callback) {
        this.fetcher = fetcher;
        this.period = period;
        this.cacheKey = cacheKey;
        this.quoteItem = quoteItem;
        this.code = code;
        this.adjustMode = adjustMode;
        this.itemC = itemC;
        this.itemD4 = itemD4;
        this.callback = callback;
    }

    @Override
    public void onMessage(MqttMessage msg) {
        CopyOnWriteArrayList<OHLCItem> localList = ChartDataManager.getInstance().getChartData(period, cacheKey);
        // Merging works on a copy, so the cached list is never modified in place; the cache
        // changes only through the save below.
        CopyOnWriteArrayList<OHLCItem> localListCopy = localList != null ? new CopyOnWriteArrayList<>(localList) : new CopyOnWriteArrayList<>();
        StockSnapshot stockSnapshot = KlineParser.parseKlineByPeriod(period, msg.message, quoteItem.market, quoteItem.subtype);
        int localListSize = localListCopy.size();
        if (localListSize > 0) {
            // A reply with no bar list falls back to the cached bars.
            if (stockSnapshot.ohlcItems == null) {
                stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>(localListCopy);
            } else {
                OHLCItem localLastKlineItem = (localListCopy.size() > 0) ? localListCopy.get(localListCopy.size() - 1) : null;
                OHLCItem netFirstKline = (stockSnapshot.ohlcItems.size() > 0) ? stockSnapshot.ohlcItems.get(0) : null;
                // Compares the network's first bar with the last cached bar by date a, using '-1'
                // as the fallback when an entry is null.
                String localOld = (localListSize > 0 && localLastKlineItem != null) ? localLastKlineItem.a : "-1";
                String netNew = (stockSnapshot.ohlcItems.size() > 0 && netFirstKline != null) ? netFirstKline.a : "-1";
                if (period.equals("m5") || period.equals("m15") || period.equals("m30") || period.equals("m60") || period.equals("m120")) {
                    String localOldTime = (localListCopy.size() > 0 && localLastKlineItem != null) ? localLastKlineItem.p : "-1";
                    String netNewTime = (stockSnapshot.ohlcItems.size() > 0 && netFirstKline != null) ? netFirstKline.p : "-1";
                    // Intraday: an earlier network date keeps only the cache. On the same date the
                    // time p decides: if the network starts earlier the cache is kept; otherwise
                    // the last cached bar is dropped and all network bars are appended. A later
                    // network date matches neither branch, so the network bars alone are kept.
                    if (NumberUtil.toLong(netNew) < NumberUtil.toLong(localOld)) {
                        stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>(localListCopy);
                    } else if (NumberUtil.toLong(netNew) == NumberUtil.toLong(localOld)) {
                        if (NumberUtil.toInt(netNewTime) < NumberUtil.toInt(localOldTime)) {
                            stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>(localListCopy);
                        } else {
                            try { localListCopy.remove(localListCopy.size() - 1); } catch (Exception e) { NetLog.logException(e); }
                            localListCopy.addAll(stockSnapshot.ohlcItems);
                            stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>(localListCopy);
                        }
                    }
                } else if (period.equals("dayk") || period.equals("weekk") || period.equals("monthk")) {
                    // Day, week and month: unless the network starts earlier, the last cached bar
                    // is replaced by the network bars. Example: cached dates D1 D2 D3 and network
                    // bars starting at D3 give D1 D2 followed by the network list.
                    if (NumberUtil.toLong(netNew) < NumberUtil.toLong(localOld)) {
                        stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>(localListCopy);
                    } else {
                        try { localListCopy.remove(localListCopy.size() - 1); } catch (Exception e) { NetLog.logException(e); }
                        localListCopy.addAll(stockSnapshot.ohlcItems);
                        stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>(localListCopy);
                    }
                }
            }
        }
        if (stockSnapshot.ohlcItems == null) {
            stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>();
        }
        CopyOnWriteArrayList<OHLCItem> chartDataList = new CopyOnWriteArrayList<>();
        chartDataList.addAll(stockSnapshot.ohlcItems);
        // Saved before the quote bar is appended, so the cache holds only server bars and the
        // forming bar is rebuilt on each reply.
        ChartDataManager.getInstance().saveChartData(period, cacheKey, chartDataList);
        stockSnapshot.ohlcItems = KlineFetcher.appendQuoteBars(fetcher, stockSnapshot.ohlcItems, period, quoteItem);
        // Only daily bars for codes not ending in bj get price adjustment.
        if (period.equals("dayk") && !code.endsWith("bj")) {
            CopyOnWriteArrayList<FQItem> localFq = FqCache.getInstance().getFq(code);
            stockSnapshot.fqItems = localFq;
            if (localFq == null) {
                // tempItem shares the merged bar list. The method returns early, and
                // KlineMergeCallback later delivers tempItem, while stockSnapshot is passed only
                // as its outerSnapshot.
                StockSnapshot tempItem = new StockSnapshot();
                tempItem.ohlcItems = stockSnapshot.ohlcItems;
                final StockSnapshot finalItem = stockSnapshot;
                new XrStockFetcher().fetchXrStock(code, new KlineMergeCallback(KlineResponseCallback.this, tempItem, finalItem));
                return;
            }
            if (localFq.size() > 0) {
                // Mode 0 selects backward and 1 forward adjustment; an empty cached list or any
                // other mode leaves prices unadjusted.
                if (adjustMode == 0) {
                    stockSnapshot.ohlcItems = PriceAdjuster.backwardAdjust(stockSnapshot.ohlcItems, stockSnapshot.fqItems, itemC, itemD4);
                } else if (adjustMode == 1) {
                    stockSnapshot.ohlcItems = PriceAdjuster.forwardAdjust(stockSnapshot.ohlcItems, stockSnapshot.fqItems, itemC, itemD4);
                }
            }
        }
        // The same zero-volume rule as in KlineMergeCallback, applied here for hk codes with
        // itemD4 1400 when bars exist.
        if (code != null && code.contains("hk") && itemD4 != null && !itemD4.equals("") && itemD4.equals("1400") && stockSnapshot.ohlcItems != null && stockSnapshot.ohlcItems.size() > 0) {
            for (int i = 0; i < stockSnapshot.ohlcItems.size(); i++) {
                stockSnapshot.ohlcItems.get(i).g = "0";
            }
        }
        fetcher.notifySuccess(callback, stockSnapshot);
    }

    @Override
    public void report(ErrorInfo errorInfo) {
        fetcher.dispatchError(callback, errorInfo);
    }
}

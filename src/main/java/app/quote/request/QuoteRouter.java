/*
 * Routes a bar request for a quote to the loader for its code type. fetchQuote checks the input
 * and tries merged futures, futures, KlineLoader, KlineFetcher and requestQuote, in that order.
 * requestQuote resolves the level code and market and builds a cache key that includes adjustMode.
 * It then sends a v3 request whose reply is merged with the cached bars, saved, and passed to
 * QuoteMerger2.loadQuote for delivery. Request setup and reply handling both lock on the interned
 * quote id, so work for one id runs one step at a time.
 */
package app.quote.request;

import android.text.TextUtils;
import android.util.Pair;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;

import java.util.concurrent.CopyOnWriteArrayList;

import app.DeviceInfo;
import app.chart.ChartDataManager;
import app.data.response.Callback;
import app.data.response.StockSnapshot;
import d.q.a.errorinfo.ErrorInfo;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.quote.adjust.KlineParser;
import app.quote.chart.KlineLoader;
import app.quote.util.CodeUtils;
import app.quote.util.MarketUtil;
import app.quote.util.PeriodUtil;
import app.quote.util.QuoteMerger2;

public class QuoteRouter extends KlineHelper {

    public final void requestQuote(final QuoteItem quoteItem, final String period, final int adjustMode, final int count, final Callback callback) {
        // Locking on the interned id string gives every request and reply for the same id one
        // shared monitor. A null quoteItem or id throws here.
        synchronized (quoteItem.id.intern()) {
            Pair<String, String> resolved = resolveMarket(quoteItem.id);
            String permis = resolved.first;
            String market = resolved.second;
            if (permis != null) {
                final String cacheKey = buildCacheKey(quoteItem.id, count, null, adjustMode);
                // Only HKD1 and HKDZ, for periods where PeriodUtil.isInvalidPeriod is true, get
                // the level appended to the key.
                boolean isWeighted = "hkd1".toUpperCase().equals(permis) || "hkdz".toUpperCase().equals(permis);
                final String requestKey = (isWeighted && PeriodUtil.isInvalidPeriod(period)) ? buildCacheKey(quoteItem.id, count, permis, adjustMode) : cacheKey;
                // lastKey supplies the incremental parameter for this period and key; an empty
                // value means a full request.
                String lastKey = lastKey(period, requestKey);
                ErrorReportingCallback responseCallback = new ErrorReportingCallback() {
                    @Override
                    public void onMessage(MqttMessage msg) {
                        synchronized (quoteItem.id.intern()) {
                            CopyOnWriteArrayList<OHLCItem> localList = ChartDataManager.getInstance().getChartData(period, requestKey);
                            StockSnapshot stockSnapshot = KlineParser.parseKlineByPeriod(period, msg.message, quoteItem.market, quoteItem.subtype);

                            if (localList != null && localList.size() > 0) {
                                if (stockSnapshot.ohlcItems == null) {
                                    stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>(localList);
                                } else {
                                    // mergeKlines combines the reply with the cached list when
                                    // both hold bars; a reply with no list falls back to the
                                    // cache.
                                    mergeKlines(localList, stockSnapshot, period);
                                }
                            }
                            if (stockSnapshot.ohlcItems == null) {
                                stockSnapshot.ohlcItems = new CopyOnWriteArrayList<>();
                            }
                            // The cache gets a copy made before loadQuote runs, so nothing
                            // loadQuote adds afterwards is stored.
                            ChartDataManager.getInstance().saveChartData(period, requestKey, new CopyOnWriteArrayList<OHLCItem>(stockSnapshot.ohlcItems));
                            QuoteMerger2.loadQuote(quoteItem, stockSnapshot, period, adjustMode, callback);
                        }
                    }

                    @Override
                    public void report(ErrorInfo errorInfo) {
                        QuoteRouter.this.dispatchError(callback, errorInfo);
                    }
                };
                // The count suffix is added only on a full request with count in 1..300, and never
                // for ids ending in gb. fetchQuoteAuto's -1 never adds it.
                String finalSymbol = (isValidCount(count) && TextUtils.isEmpty(lastKey) && !quoteItem.id.endsWith("gb"))
                        ? quoteItem.id + "," + count : quoteItem.id;
                String[][] params;
                if (TextUtils.isEmpty(lastKey)) {
                    params = new String[][]{{"Token", DeviceInfo.token}, {"Symbol", finalSymbol}, {"permis", permis}};
                } else {
                    params = new String[][]{{"Token", DeviceInfo.token}, {"Symbol", finalSymbol}, {"permis", permis}, {"Param", lastKey}};
                }
                getRequestWithVersion(market, buildKlinePath(adjustMode, period), params, responseCallback, "v3");
            } else {
                // If neither permission check matches, no callback is invoked and the request ends
                // silently.
                int errCode = 0;
                String errMsg = null;
                if (MarketUtil.hasNoPermission(quoteItem)) {
                    errCode = 9999;
                    errMsg = "No Permission";
                } else if (MarketUtil.isStockTypeDenied(quoteItem.id)) {
                    errCode = -8;
                    errMsg = "抱歉,您无该股票类型权限";
                }
                if (errMsg != null) notifyError(callback, errCode, errMsg);
            }
        }
    }

    public void fetchQuote(QuoteItem quoteItem, String period, int adjustMode, String key, int count, Callback callback) {
        // The id must be non-empty and contain a dot, and the period must be non-empty; failing
        // input ends with -4.
        boolean valid = quoteItem != null && !TextUtils.isEmpty(quoteItem.id) && quoteItem.id.contains(".") && !TextUtils.isEmpty(period);
        if (valid) {
            // A non-empty key without # gets one appended: abc becomes abc#, while a#b is kept.
            // Only the futures and KlineLoader paths receive the key.
            if (!TextUtils.isEmpty(key) && !key.contains("#")) key = key + "#";
            final String finalKey = key;
            if (CodeUtils.isMergedFuturesCode(quoteItem.id)) {
                FuturesKLineRequestMerger m = new FuturesKLineRequestMerger();
                m.requestKLineFull(quoteItem, finalKey, period, count, callback);
            } else if (CodeUtils.isFuturesCode(quoteItem.id)) {
                FuturesKLineRequest fkr = new FuturesKLineRequest();
                fkr.requestKLine(quoteItem.id, finalKey, -1, period, adjustMode, callback);
            } else if (MarketUtil.isKlineLoaderMarket(quoteItem.id)) {
                KlineLoader loader = new KlineLoader();
                loader.loadKline(quoteItem.id, period, finalKey, count, callback);
            } else if (MarketUtil.isFetcherMarket(quoteItem.id)) {
                KlineFetcher fetcher = new KlineFetcher();
                // The fetcher path passes count -1, so neither its symbol parameter nor its cache
                // key carries a count.
                fetcher.fetchKline(quoteItem, period, -1, adjustMode, callback);
            } else {
                requestQuote(quoteItem, period, adjustMode, count, callback);
            }
        } else {
            notifyError(callback, -4, "参数有误");
        }
    }

    public void fetchQuoteAuto(final QuoteItem quoteItem, final String period, final int adjustMode, String key, Callback callback) {
        // Count -1 leaves every path without an explicit bar count.
        fetchQuote(quoteItem, period, adjustMode, key, -1, callback);
    }
}

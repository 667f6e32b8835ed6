/*
 * Loads candlestick bars for one quote. fetchKline checks its input, hands futures codes to the
 * futures requesters, resolves a level code and market host, and reads the cached bars for the
 * period to find the last bar's date and time. It then calls the endpoint named after the period
 * with a KlineResponseCallback, which later merges the reply. appendQuoteBar and mergeBar fold the
 * live quote into a bar list as the newest, still-forming bar. buildRequestKey and isValidCount
 * shape the cache key and count parameter, which the request and the callback share. The
 * lastBarTime field is reset and rewritten on every fetchKline call before the request is built.
 */
package app.quote.request;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;

import java.util.concurrent.CopyOnWriteArrayList;

import app.DeviceInfo;
import app.chart.ChartDataManager;
import app.data.response.Callback;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.quote.util.CodeUtils;
import app.quote.util.DateCompare;
import app.quote.util.NumberUtil;
import app.quote.util.PeriodUtil;
import app.quote.util.QuoteMerger2;

public class KlineFetcher extends BaseApi {

    /**
     * Incremental request parameter: the last cached bar's date field a followed by its time field
     * p, or null when nothing is cached. fetchKline sets it and reads it while choosing the
     * request parameters.
     */
    public String lastBarTime;

    @Deprecated
    public void fetchKline(QuoteItem quoteItem, String period, int count, int adjustMode, final Callback callback) {
        // A missing quote, id or period ends with code -4 before any lookup; with a null callback
        // the method just returns.
        if (quoteItem == null || TextUtils.isEmpty(quoteItem.id) || TextUtils.isEmpty(period)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // 1. 期货/合并请求直接转发
        if (CodeUtils.isMergedFuturesCode(quoteItem.id)) {
            // Merged futures codes are tested first, so a code matching both tests goes to the
            // merger. Neither futures path uses count, and the merger path also ignores
            // adjustMode.
            new FuturesKLineRequestMerger().requestKLine(quoteItem, period, callback);
            return;
        }
        if (CodeUtils.isFuturesCode(quoteItem.id)) {
            new FuturesKLineRequest().requestLatestKLine(quoteItem.id, null, period, adjustMode, callback);
            return;
        }
        // 2. 准备网络参数
        String symbol = quoteItem.id;
        final String itemC = quoteItem.market;
        final String itemD4 = quoteItem.subtype;
        String permis;
        String market;
        try {
            // A null level code is reported as a permission error (-8). Any exception from the
            // routing calls ends with -4.
            permis = MarketLevelRouter.getInstance().toLevelCode(symbol);
            if (permis == null) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
                return;
            }
            // Symbols ending in sh or sz always use the pb market; all others use the market
            // resolved from the level code.
            if (symbol.endsWith("sh") || symbol.endsWith("sz")) {
                market = "pb";
            } else {
                market = MarketLevelRouter.getInstance().resolveMarket(permis);
            }
        } catch (Exception e) {
            NetLog.logException(e);
            notifyError(callback, -4, "参数有误");
            return;
        }
        // 3. 缓存 Key 构建（hkd1/hkdz 权限时追加 permis）
        String requestKey = buildRequestKey(symbol, count, null);
        // Matches only the upper-case strings HKD1 and HKDZ. For those levels, when
        // PeriodUtil.isInvalidPeriod(period) is true, the level is appended to the key, so their
        // cached bars are kept apart. Example: symbol S, count 100 and level HKD1 give S_100_HKD1
        // instead of S_100.
        boolean isWeighted = "hkd1".toUpperCase().equals(permis) || "hkdz".toUpperCase().equals(permis);
        if (isWeighted && PeriodUtil.isInvalidPeriod(period)) {
            requestKey = buildRequestKey(symbol, count, permis);
        }
        // 4. 读取本地缓存
        final String finalRequestKey = requestKey;
        // Cached bars are looked up by period and key. A miss is treated as an empty list, which
        // leaves lastBarTime null and makes the request a full one.
        CopyOnWriteArrayList<OHLCItem> localList = ChartDataManager.getInstance().getChartData(period, requestKey);
        if (localList == null) {
            localList = new CopyOnWriteArrayList<>();
        }
        // 5. 取本地最后一根 K 线的时间作为增量参数
        lastBarTime = null;
        if (localList.size() > 0) {
            OHLCItem last = localList.get(localList.size() - 1);
            if (last != null) {
                // Date a and time p are joined with no separator, and a null p leaves only the
                // date. A null last element leaves the field null.
                lastBarTime = last.a;
                if (last.p != null) {
                    lastBarTime += last.p;
                }
            }
        }
        final QuoteItem finalQuoteItem = quoteItem;
        final String finalPeriod = period;
        final String finalSymbol = symbol;
        final int finalAdjust = adjustMode;
        final String finalItemC = itemC;
        final String finalItemD4 = itemD4;
        final String finalPermis = permis;
        final String finalMarket = market;
        // The callback receives the same key used for the cache read, so the merged reply is saved
        // back under that key.
        KlineResponseCallback responseCallback = new KlineResponseCallback(
                this, finalPeriod, finalRequestKey, finalQuoteItem, finalSymbol,
                finalAdjust, finalItemC, finalItemD4, callback);
        // 6. 网络请求（无增量时间时在 Symbol 后追加 count）
        String paramSymbol = finalSymbol;
        // Count is sent only on a full request and only when it lies in 1..300. With count 120 and
        // no cached bars the symbol becomes S,120, while the -1 passed by fetchQuote never adds
        // it.
        if (isValidCount(count) && TextUtils.isEmpty(lastBarTime)) {
            paramSymbol += "," + count;
        }
        // Each period maps to the endpoint of the same name. An unknown period sends nothing and
        // is reported as a parameter error (-4).
        if (period.equals("dayk")) {
            // With no cached bar the Param entry is left out entirely; otherwise Param carries
            // lastBarTime. Every branch sends the version field inherited from BaseApi.
            if (lastBarTime == null) {
                getRequestWithVersion(finalMarket, "/dayk", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"permis", finalPermis}}, responseCallback, version);
            } else {
                getRequestWithVersion(finalMarket, "/dayk", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"Param", lastBarTime}, {"permis", finalPermis}}, responseCallback, version);
            }
            return;
        }
        if (period.equals("weekk")) {
            if (lastBarTime == null) {
                getRequestWithVersion(finalMarket, "/weekk", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"permis", finalPermis}}, responseCallback, version);
            } else {
                getRequestWithVersion(finalMarket, "/weekk", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"Param", lastBarTime}, {"permis", finalPermis}}, responseCallback, version);
            }
            return;
        }
        if (period.equals("monthk")) {
            if (lastBarTime == null) {
                getRequestWithVersion(finalMarket, "/monthk", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"permis", finalPermis}}, responseCallback, version);
            } else {
                getRequestWithVersion(finalMarket, "/monthk", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"Param", lastBarTime}, {"permis", finalPermis}}, responseCallback, version);
            }
            return;
        }
        if (period.equals("m5")) {
            if (lastBarTime == null) {
                getRequestWithVersion(finalMarket, "/m5", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"permis", finalPermis}}, responseCallback, version);
            } else {
                getRequestWithVersion(finalMarket, "/m5", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"Param", lastBarTime}, {"permis", finalPermis}}, responseCallback, version);
            }
            return;
        }
        if (period.equals("m15")) {
            if (lastBarTime == null) {
                getRequestWithVersion(finalMarket, "/m15", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"permis", finalPermis}}, responseCallback, version);
            } else {
                getRequestWithVersion(finalMarket, "/m15", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"Param", lastBarTime}, {"permis", finalPermis}}, responseCallback, version);
            }
            return;
        }
        if (period.equals("m30")) {
            if (lastBarTime == null) {
                getRequestWithVersion(finalMarket, "/m30", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"permis", finalPermis}}, responseCallback, version);
            } else {
                getRequestWithVersion(finalMarket, "/m30", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"Param", lastBarTime}, {"permis", finalPermis}}, responseCallback, version);
            }
            return;
        }
        if (period.equals("m60")) {
            if (lastBarTime == null) {
                getRequestWithVersion(finalMarket, "/m60", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"permis", finalPermis}}, responseCallback, version);
            } else {
                getRequestWithVersion(finalMarket, "/m60", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"Param", lastBarTime}, {"permis", finalPermis}}, responseCallback, version);
            }
            return;
        }
        if (period.equals("m120")) {
            if (lastBarTime == null) {
                getRequestWithVersion(finalMarket, "/m120", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"permis", finalPermis}}, responseCallback, version);
            } else {
                getRequestWithVersion(finalMarket, "/m120", new String[][]{{"Token", DeviceInfo.token}, {"Symbol", paramSymbol}, {"Param", lastBarTime}, {"permis", finalPermis}}, responseCallback, version);
            }
            return;
        }
        if (callback != null) {
            notifyError(callback, -4, "参数有误");
        }
    }

    /**
     * Static entry point that KlineResponseCallback uses to run appendQuoteBar on a given fetcher
     * instance.
     */
    public static CopyOnWriteArrayList appendQuoteBars(KlineFetcher fetcher, CopyOnWriteArrayList<OHLCItem> bars, String period, QuoteItem quoteItem) {
        return fetcher.appendQuoteBar(bars, period, quoteItem);
    }

    /**
     * Joins symbol, count and type with underscores, skipping a count outside 1..300 and an empty
     * type. Example: S with count -1 and no type gives just S.
     */
    public final String buildRequestKey(String symbol, int count, String type) {
        StringBuilder key = new StringBuilder(symbol);
        if (isValidCount(count)) {
            key.append("_").append(count);
        }
        if (!TextUtils.isEmpty(type)) {
            key.append("_").append(type);
        }
        return key.toString();
    }

    /**
     * Returns the same list it was given, changed in place, and a null list comes back null.
     * Nothing changes when PeriodUtil.isInvalidPeriod(period) is true, when the id is empty, or
     * when datetime has fewer than 8 characters.
     */
    public final CopyOnWriteArrayList<OHLCItem> appendQuoteBar(CopyOnWriteArrayList<OHLCItem> bars, String period, QuoteItem quoteItem) {
        if (PeriodUtil.isInvalidPeriod(period)) {
            return bars;
        }

        if (quoteItem == null || quoteItem.id == null || quoteItem.id.length() == 0 ||
                quoteItem.datetime == null || quoteItem.datetime.length() < 8) {
            return bars;
        }
        if (bars != null) {
            OHLCItem ohlcItem = new OHLCItem();
            // The first 8 characters become the date a and the rest becomes the time p, which is
            // empty when datetime is exactly 8 long. fetchKline reads a and p back in the same
            // way.
            ohlcItem.a = quoteItem.datetime.substring(0, 8);
            if (quoteItem.datetime.length() >= 8) {
                ohlcItem.p = quoteItem.datetime.substring(8);
            }
            ohlcItem.b = quoteItem.openPrice;
            ohlcItem.c = quoteItem.highPrice;
            ohlcItem.d = quoteItem.lowPrice;
            ohlcItem.f = quoteItem.priceText;
            ohlcItem.n = quoteItem.prevClose;
            // Empty, '--' and '-' volumes become '0', so the later numeric comparisons and sums
            // see zero. Amount treats only an empty string as missing.
            ohlcItem.g = (quoteItem.volume != null && !quoteItem.volume.equals("") && !quoteItem.volume.equals("--") && !quoteItem.volume.equals("-")) ? quoteItem.volume : "0";
            ohlcItem.o = (quoteItem.amount != null && !quoteItem.amount.equals("")) ? quoteItem.amount : "0";
            // The quote bar is used only when open, high, low and price pass
            // QuoteMerger2.allNonEmpty; otherwise the list is left alone.
            if (QuoteMerger2.allNonEmpty(ohlcItem.b, ohlcItem.c, ohlcItem.d, ohlcItem.f)) {
                if (bars.size() > 0) {
                    OHLCItem lastItem = bars.get(bars.size() - 1);
                    // The stored bar's volume is normalised the same way before the comparison
                    // below, and the change stays on that stored bar.
                    lastItem.g = (lastItem.g != null && !lastItem.g.equals("") && !lastItem.g.equals("--") && !lastItem.g.equals("-")) ? lastItem.g : "0";
                    long ohlcDate = NumberUtil.toLong(ohlcItem.a);
                    long lastDate = NumberUtil.toLong(lastItem.a);
                    // For daily bars, a quote on the same date replaces the last bar only when its
                    // volume is larger, and the quote's volume is kept. A later date appends the
                    // quote bar; an earlier date changes nothing.
                    if (period.equals("dayk")) {
                        if (ohlcDate == lastDate && NumberUtil.toDouble(ohlcItem.g) > NumberUtil.toDouble(lastItem.g)) {
                            bars.set(bars.size() - 1, mergeBar(ohlcItem, lastItem, false));
                        } else if (ohlcDate > lastDate) {
                            bars.add(ohlcItem);
                        }
                    } else if (period.equals("weekk")) {
                        // Week and month bars ignore quotes not dated after the last bar. Within
                        // the same week or month the quote is merged with volumes added; otherwise
                        // it starts a new bar.
                        if (ohlcDate > lastDate) {
                            // 同一周内合并到最后一根周线
                            if (DateCompare.isSameWeek(ohlcItem.a, lastItem.a)) {
                                bars.set(bars.size() - 1, mergeBar(ohlcItem, lastItem, true));
                            } else {
                                bars.add(ohlcItem);
                            }
                        }
                    } else if (period.equals("monthk")) {
                        if (ohlcDate > lastDate) {
                            if (DateCompare.isSameMonth(ohlcItem.a, lastItem.a)) {
                                // 同一月内合并到最后一根月线
                                bars.set(bars.size() - 1, mergeBar(ohlcItem, lastItem, true));
                            } else {
                                bars.add(ohlcItem);
                            }
                        }
                    }
                } else {
                    // An empty list takes the quote as its first bar for any period that passed
                    // the first check, intraday ones included. A non-empty list is never touched
                    // for intraday periods, since no branch above matches them.
                    bars.add(ohlcItem);
                }
            }
        }
        return bars;
    }

    /**
     * Writes into target, the bar built from the quote, and returns it. Open b and field n come
     * from source, the earlier stored bar; high c is the larger and low d the smaller of the two;
     * close f stays the quote's. With accumulate, volume g and amount o are summed as doubles and
     * stored as text, so source.g '100' plus target.g '50' gives '150.0'.
     */
    public final OHLCItem mergeBar(OHLCItem target, OHLCItem source, boolean accumulate) {
        target.b = source.b;
        if (NumberUtil.toDouble(source.c) > NumberUtil.toDouble(target.c)) {
            target.c = source.c;
        }
        if (NumberUtil.toDouble(source.d) < NumberUtil.toDouble(target.d)) {
            target.d = source.d;
        }
        target.n = source.n;
        if (accumulate) {
            target.g = NumberUtil.toDouble(source.g) + NumberUtil.toDouble(target.g) + "";
            target.o = NumberUtil.toDouble(source.o) + NumberUtil.toDouble(target.o) + "";
        }
        return target;
    }

    /**
     * Accepts 1 through 300 inclusive; 0, negatives such as -1, and 301 are rejected.
     */
    public final boolean isValidCount(int count) {
        return count > 0 && count <= 300;
    }

}

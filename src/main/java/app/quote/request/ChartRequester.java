/*
 * Requests one-day and five-day chart data for a security and merges each response into
 * ChartDataManager's per-tag cache before handing a KlineData to the caller's Callback. The entry
 * points requestDefault, requestByType and requestQuote go through routeRequest or requestChart.
 * These call fetchAndRequest or fetchLatestAndRequest, which read the newest cached time, pick the
 * market from the symbol's level code and send that time as Param. The response handler then runs
 * loadChart, loadQuoteItem or loadQuoteItemAlt. The methods here lock on the symbol's interned
 * string while they read, clear and merge its cache, so request setup and response merging for one
 * symbol do not overlap. mergeHistory and trimToFiveDays splice server items after the cached
 * prefix and drop days beyond the newest five.
 */
package app.quote.request;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.DeviceInfo;
import app.MultiCacheExt;
import app.OhlcCache;
import app.chart.ChartDataManager;
import d.q.a.errorinfo.ErrorInfo;
import app.http.ErrorReportingCallback;
import app.http.MessageCallback;
import app.http.MqttMessage;
import app.market.level.MarketLevelRouter;
import app.log2.NetLog;
import app.quote.adjust.QuoteChartBuilder;
import app.quote.chart.BlockChartLoader;
import app.data.response.Callback;
import app.data.response.KlineData;
import app.quote.util.CodeUtils;
import app.quote.util.MarketUtil;
import app.quote.util.NumberUtil;

/**
 * Chart data request client.
 */
public class ChartRequester extends BaseApi {

    public final int[] typeCodes = { 3, 11, 51, 52, 68 };

    /**
     * Request chart data and merge the response into the local chart cache.
     *
     * @param symbol Security code
     * @param tag Chart type identifier
     * @param datetime Date/time parameter
     * @param callback Result callback
     */
    public void requestDefault(final String symbol, final String tag, final String datetime, final Callback callback) {
        // Only routeRequest's fallback branch sends through this handler; its three special symbol
        // branches receive callback directly, so loadChart's merge and caching run only for that
        // fallback.
        routeRequest(symbol, tag, datetime, callback, new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage msg) {
                // The original datetime is forwarded so loadChart can use it for parsing, for the
                // date keys and for the HK check.
                loadChart(msg, tag, symbol, datetime, callback);
            }

            @Override
            public void report(ErrorInfo error) {
                dispatchError(callback, error);
            }
        });
    }

    /**
     * Routing logic: detect security type and send appropriate request.
     *
     * @param symbol Security code
     * @param tag Chart type identifier
     * @param datetime Date/time parameter
     * @param callback Result callback
     * @param helper Response handler
     */
    public void routeRequest(String symbol, String tag, String datetime, Callback callback, MessageCallback helper) {
        // Validate inputs
        if (TextUtils.isEmpty(symbol) || TextUtils.isEmpty(tag)) {
            // The callback is optional here: with null, invalid input is dropped silently;
            // otherwise it gets code -4 with a parameter-error message.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // Route based on security type
        if (MarketUtil.isChartRequestSymbol(symbol)) {
            // The checks run in this order and the first match wins, so a symbol accepted by
            // several predicates goes to the earliest branch.
            new ChartRequest().requestChart(symbol, tag, datetime, callback);

        } else if (CodeUtils.isLineRequestSymbol(symbol)) {
            new LineRequest().requestLine(symbol, tag, callback);

        } else if (MarketUtil.isBlockChartSymbol(symbol)) {
            new BlockChartLoader().loadBlockChart(symbol, tag, callback);

        } else {
            // The fallback passes forceRefresh false and a null datetime, so fetchAndRequest skips
            // its day comparison and sends a one-day or five-day request whenever the level check
            // passes.
            fetchAndRequest(symbol, tag, helper, callback, false, null);
        }
    }

    /**
     * Returns the newest item time found in the chart data store or the OHLC cache.
     *
     * @param tag Chart type
     * @param symbol Security code
     */
    public final String findLatestDatetime(String tag, String symbol) {
        // Reads both the per-tag chart store and the tag-independent OHLC cache; a null from
        // either is treated as an empty list, so the comparison below needs no null checks on the
        // lists.
        CopyOnWriteArrayList<OHLCItem> chartItems = ChartDataManager.getInstance().getChartData(tag, symbol);
        CopyOnWriteArrayList<OHLCItem> cachedItems = OhlcCache.getInstance().getOhlc(symbol);
        if (chartItems == null) {
            chartItems = new CopyOnWriteArrayList<>();
        }
        if (cachedItems == null) {
            cachedItems = new CopyOnWriteArrayList<>();
        }

        long cachedTime = 0L;
        String latestDatetime = null;

        OHLCItem chartLast;
        long chartTime;
        if (chartItems.size() > 0) {
            chartLast = chartItems.get(chartItems.size() - 1);
            // A null last item leaves chartLast null, so that source counts as having no data at
            // all rather than as time 0.
            chartTime = chartLast != null ? NumberUtil.parseLong(chartLast.a) : 0L;
        } else {
            chartTime = 0L;
            chartLast = null;
        }

        OHLCItem cachedLast;
        if (cachedItems.size() > 0) {
            cachedLast = cachedItems.get(cachedItems.size() - 1);
            if (cachedLast != null) {
                cachedTime = NumberUtil.parseLong(cachedLast.a);
            }
        } else {
            cachedLast = null;
        }

        // Times are compared as longs parsed from field a, and the strict test makes a tie go to
        // the cached item. For example, chart time 5 and cache time 7 return the cache item's a,
        // and so do 7 and 7. Returns null when neither source has a non-null last item.
        if (chartLast != null && cachedLast != null) {
            latestDatetime = chartTime > cachedTime ? chartLast.a : cachedLast.a;
        } else if (chartLast != null) {
            latestDatetime = chartLast.a;
        } else if (cachedLast != null) {
            latestDatetime = cachedLast.a;
        }
        return latestDatetime;
    }

    /**
     * Fetch and request chart data, starting from the newest cached item.
     *
     * @param symbol Security code
     * @param tag Chart type
     * @param helper Response handler
     * @param callback Result callback
     * @param forceRefresh If true, only request when no cached item is usable
     * @param datetime Date/time of the current quote
     */
    public final String fetchLatestAndRequest(String symbol, String tag, MessageCallback helper,
                                              Callback callback, boolean forceRefresh, String datetime) {
        // Locking on the interned symbol shares one lock object with the other methods here for
        // the same symbol string, so this read and clear does not run alongside loadChart's merge
        // for that symbol.
        synchronized (symbol.intern()) {
            // lastKdate is the newest cached time string; it becomes the Param value of the
            // one-day and five-day requests below.
            String lastKdate = findLatestDatetime(tag, symbol);

            // The first 8 characters are compared as the day, so both strings need at least 8
            // characters, and 12 for the minute check. A different day clears only the one-day
            // cache, and the null lastKdate then requests without a start time; other tags keep
            // their cache across days.
            if (!TextUtils.isEmpty(datetime) && !TextUtils.isEmpty(lastKdate)) {
                if (!datetime.substring(0, 8).equals(lastKdate.substring(0, 8))) {
                    if ("ChartTypeOneDay".equals(tag)) {
                        ChartDataManager.getInstance().clearChartData(tag, symbol);
                        lastKdate = null;
                    }
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyymmddHHmm");
                    try {
                        // A ParseException is only logged, which leaves the cache and lastKdate
                        // unchanged.
                        Date date1 = sdf.parse(datetime.substring(0, 12));
                        Date date2 = sdf.parse(lastKdate.substring(0, 12));
                        // More than one minute apart: drop the cached data
                        if (date1.getTime() / 1000 / 60 - date2.getTime() / 1000 / 60 > 1) {
                            ChartDataManager.getInstance().clearChartData(tag, symbol);
                            lastKdate = null;
                        }
                    } catch (ParseException e) {
                        NetLog.logException(e);
                    }
                }
            }
            String marketChar;
            String levelType;
            try {
                // An empty level code means there is no permission for this symbol type: the
                // caller gets code -8 and no request is sent. The returned lastKdate still
                // reflects any clearing done above.
                levelType = MarketLevelRouter.getInstance().toLevelCode(symbol);
                if (TextUtils.isEmpty(levelType)) {
                    if (callback != null) {
                        notifyError(callback, -8, "抱歉,您无该股票类型权限");
                    }
                    return lastKdate;
                }

                MarketLevelRouter config;
                // One-day charts always resolve the market from the level code; other tags use the
                // fixed market "pb" for symbols ending in sh or sz.
                if ("ChartTypeOneDay".equals(tag)) {
                    config = MarketLevelRouter.getInstance();
                    marketChar = config.resolveMarket(levelType);
                } else if (symbol.endsWith("sh") || symbol.endsWith("sz")) {
                    marketChar = "pb";
                } else {
                    config = MarketLevelRouter.getInstance();
                    marketChar = config.resolveMarket(levelType);
                }
            } catch (Exception ec) {
                // Any exception while resolving the level or the market ends with code -4 and no
                // request.
                NetLog.logException(ec);
                notifyError(callback, -4, "参数有误");
                return lastKdate;
            }

            // With forceRefresh, a request goes out only when nothing usable is cached; when
            // lastKdate is set nothing is sent. The one-day call still carries a Param entry,
            // whose value is null here.
            if (forceRefresh) {
                if (lastKdate == null) {
                    if (tag.equals("ChartTypeOneDay")) {
                        getRequestWithVersion(marketChar,
                                "/line",
                                new String[][]{{"Token", DeviceInfo.token},
                                        {"Symbol", symbol},
                                        {"Param", lastKdate},
                                        {"permis", levelType}},
                                helper, "v4");
                    } else if (tag.equals("ChartTypeFiveDay")) {
                        getRequestWithVersion(marketChar,
                                "/line5d",
                                new String[][]{{"Token", DeviceInfo.token},
                                        {"Symbol", symbol},
                                        {"permis", levelType}},
                                helper, "v4");
                    }
                }
            } else {
                // Without forceRefresh, one-day uses /lineall with whatever lastKdate holds,
                // possibly null, and five-day adds Param only when a cached time exists. Any other
                // tag sends no request from this method.
                if (tag.equals("ChartTypeOneDay")) {
                    getRequestWithVersion(marketChar,
                            "/lineall",
                            new String[][]{{"Token", DeviceInfo.token},
                                    {"Symbol", symbol},
                                    {"Param", lastKdate},
                                    {"permis", levelType}},
                            helper, "v4");
                } else if (tag.equals("ChartTypeFiveDay")) {
                    getRequestWithVersion(marketChar,
                            "/line5d",
                            lastKdate == null ? new String[][]{{"Token", DeviceInfo.token}, {"Symbol", symbol},
                                    {"permis", levelType}} :new String[][]{{"Token", DeviceInfo.token},
                                    {"Symbol", symbol},
                                    {"Param", lastKdate},
                                    {"permis", levelType}},
                            helper, "v4");
                }
            }
            // Returns the time sent as Param, or null when the cache was empty or was cleared
            // above.
            return lastKdate;
        }
    }

    /**
     * Fetch and request chart data.
     *
     * Handles:
     * - Permission checking
     * - Local cache management
     * - ChartDataManager updates
     *
     * @param symbol Security code
     * @param tag Chart type
     * @param helper Response handler
     * @param callback Result callback
     * @param forceRefresh If true, only request when no cached item is usable
     * @param datetime Date/time of the current quote
     */
    public String fetchAndRequest(String symbol, String tag, MessageCallback helper,
                                  Callback callback, boolean forceRefresh, String datetime) {
        // This uses the same per-symbol lock as loadChart, so the read of the last cached item
        // does not run alongside a merge for the same symbol string.
        synchronized (symbol.intern()) {
            // The cache key is the code from appendHkdSuffix, which is the key loadChart saves
            // under, while the request itself still sends the plain symbol.
            String queryCode = QuoteChartBuilder.appendHkdSuffix(symbol);

            // Unlike fetchLatestAndRequest, only the per-tag chart store is consulted, not
            // OhlcCache, and a null last item leaves lastKdate null.
            CopyOnWriteArrayList<OHLCItem> ohlcItems = ChartDataManager.getInstance().getChartData(tag, queryCode);
            if (ohlcItems == null) {
                ohlcItems = new CopyOnWriteArrayList<>();
            }

            OHLCItem ohlcItem = null;
            if (ohlcItems.size() > 0) {
                ohlcItem = ohlcItems.get(ohlcItems.size() - 1);
            }
            String lastKdate = null;

            if (ohlcItem != null) {
                lastKdate = ohlcItem.a;
            }

            if (!TextUtils.isEmpty(datetime) && !TextUtils.isEmpty(lastKdate)) {
                String currentYMD = datetime.substring(0, 8);
                String lastYMD = lastKdate.substring(0, 8);

                // A new day clears the one-day cache, as in fetchLatestAndRequest.
                if (!(currentYMD.equals(lastYMD))) {
                    if ("ChartTypeOneDay".equals(tag)) {
                        // clear
                        ChartDataManager.getInstance().clearChartData(tag, queryCode);
                        lastKdate = null;
                    }
                } else {
                    String dateFormat = "yyyymmddHHmm";
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    try {
                        String currentDateStr = datetime.substring(0, 12);
                        String lastCurrentDateStr = lastKdate.substring(0, 12);
                        Date date1 = sdf.parse(currentDateStr);
                        Date date2 = sdf.parse(lastCurrentDateStr);

                        long seconds1 = date1.getTime() / 1000;
                        long seconds2 = date2.getTime() / 1000;

                        long min = seconds1 / 60;
                        long lastMin = seconds2 / 60;
                        // On the same day with a gap of more than one minute, the cache is kept.
                        // The callback gets onSuccess(null) at once, and forceRefresh is turned
                        // off so the incremental request below is still sent with the cached time
                        // as Param.
                        if ((min - lastMin) > 1) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                            forceRefresh = false;
                        }
                    } catch (ParseException e) {
                        NetLog.logException(e);
                    }
                }
            }
            String marketChar = null;
            String levelType;
            try {
                MarketLevelRouter config = MarketLevelRouter.getInstance();
                levelType = config.toLevelCode(symbol);
                if (TextUtils.isEmpty(levelType)) {
                    if (callback != null) {
                        notifyError(callback, -8, "抱歉,您无该股票类型权限");
                    }
                    return lastKdate;
                }

                if ("ChartTypeOneDay".equals(tag)) {
                    config = MarketLevelRouter.getInstance();
                    marketChar = config.resolveMarket(levelType);
                } else if (symbol.endsWith("sh") || symbol.endsWith("sz") || symbol.endsWith("csi")) {
                    marketChar = "pb";
                } else {
                    config = MarketLevelRouter.getInstance();
                    marketChar = config.resolveMarket(levelType);
                }
            } catch (Exception ec) {
                NetLog.logException(ec);
                notifyError(callback, -4, "参数有误");
                return lastKdate;
            }

            // Same rule as fetchLatestAndRequest: with forceRefresh nothing is sent once lastKdate
            // is set.
            if (forceRefresh) {
                if (lastKdate == null) {
                    if (tag.equals("ChartTypeOneDay")) {
                        getRequestWithVersion(marketChar,
                                "/line",
                                new String[][]{{"Token", DeviceInfo.token},
                                        {"Symbol", symbol},
                                        {"Param", lastKdate},
                                        {"permis", levelType}},
                                helper, "v4");
                    } else if (tag.equals("ChartTypeFiveDay")) {
                        getRequestWithVersion(marketChar,
                                "/line5d",
                                new String[][]{{"Token", DeviceInfo.token},
                                        {"Symbol", symbol},
                                        {"permis", levelType}},
                                helper, "v4");
                    }
                }
            } else {
                // Without forceRefresh, one-day goes to /line here rather than /lineall; five-day
                // includes Param only when a cached time exists.
                if (tag.equals("ChartTypeOneDay")) {
                    getRequestWithVersion(marketChar,
                            "/line",
                            new String[][]{{"Token", DeviceInfo.token},
                                    {"Symbol", symbol},
                                    {"Param", lastKdate},
                                    {"permis", levelType}},
                            helper, "v4");
                } else if (tag.equals("ChartTypeFiveDay")) {
                    getRequestWithVersion(marketChar,
                            "/line5d",
                            lastKdate == null ? new String[][]{{"Token", DeviceInfo.token}, {"Symbol", symbol},
                                    {"permis", levelType}} :new String[][]{{"Token", DeviceInfo.token},
                                    {"Symbol", symbol},
                                    {"Param", lastKdate},
                                    {"permis", levelType}},
                            helper, "v4");
                }
            }
            // Returns the cached time used as Param, or null when there was none or it was
            // cleared.
            return lastKdate;
        }
    }

    /**
     * Validates like routeRequest, then always goes to fetchLatestAndRequest with forceRefresh
     * false. Datetime is passed as null, so the day and minute checks there are skipped.
     */
    public final void requestChart(String symbol, String tag, String datetime,
                                   Callback callback, MessageCallback helper) {
        if (TextUtils.isEmpty(symbol) || TextUtils.isEmpty(tag)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        fetchLatestAndRequest(symbol, tag, helper, callback, false, null);
    }

    /**
     * Request chart data for a quote item.
     *
     * @param quote Quote item
     * @param tag Chart type
     * @param typeCode Request mode: 0 loads chart data, 1 or 2 loads quote item data
     * @param callback Result callback
     */
    public void requestByType(final QuoteItem quote, final String tag, final int typeCode, final Callback callback) {
        // Mode 0 uses requestDefault, which passes quote.subtype as the datetime and parses the
        // response with loadChart. Modes 1 and 2 route the same way but parse with loadQuoteItem,
        // which builds the chart onto the quote. quote must be non-null because its fields are
        // read directly.
        if (typeCode == 0) {
            requestDefault(quote.id, tag, quote.subtype, callback);
        } else if (typeCode == 1 || typeCode == 2) {
            // Route first, then chart
            routeRequest(quote.id, tag, quote.subtype, callback, new ErrorReportingCallback() {
                @Override
                public void onMessage(MqttMessage msg) {
                    loadQuoteItem(msg, tag, quote, typeCode, callback);
                }

                @Override
                public void report(ErrorInfo error) {
                    dispatchError(callback, error);
                }
            });
        } else {
            // Any other mode reports code -4; with a null callback the error is dropped.
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
        }
    }

    /**
     * Request quote chart with auto-routing.
     *
     * @param quote Quote item
     * @param tag Chart type
     * @param callback Result callback
     * @param refreshAll If true, allow the alternate chart request
     */
    public void requestQuote(final QuoteItem quote, String tag, Callback callback, boolean refreshAll) {
        // A missing quote or an empty id reports code -4 before any routing.
        if (quote == null || TextUtils.isEmpty(quote.id)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // quote.market is set before routing because loadQuoteItem and loadQuoteItemAlt pass it to
        // the payload parser.
        quote.market = MarketLevelRouter.getInstance().getCodeSuffix(quote.id);

        // The alternate path needs all three conditions: refreshAll set, a subtype accepted by
        // isAltChartSubtype, and the one-day tag. Everything else goes through requestByType with
        // mode 1.
        if (refreshAll && MarketUtil.isAltChartSubtype(quote.subtype) && "ChartTypeOneDay".equals(tag)) {
            sendQuoteRequest(quote, tag, 1, callback);
        } else {
            requestByType(quote, tag, 1, callback);
        }

    }

    /**
     * Request quote item chart.
     */
    public final void sendQuoteRequest(final QuoteItem quote, final String tag, final int typeCode, final Callback callback) {
        // requestChart goes straight to fetchLatestAndRequest. This path therefore skips
        // routeRequest's special symbol branches and also checks OhlcCache when finding the start
        // time.
        requestChart(quote.id, tag, quote.subtype, callback, new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage msg) {
                loadQuoteItemAlt(msg, tag, quote, typeCode, callback);
            }

            @Override
            public void report(ErrorInfo error) {
                dispatchError(callback, error);
            }
        });
    }

    /**
     * Callback handler for quote item.
     */
    public final void loadQuoteItem(MqttMessage msg, String tag, QuoteItem quote,
                                    int typeCode, Callback callback) {
        // Locks on the interned id, which is the same lock object the request methods and
        // loadChart use for that symbol. callback is not null-checked here, so callers must supply
        // one.
        String key = quote.id.intern();
        synchronized (key) {
            // Parse chart payload
            KlineData chartData = QuoteChartBuilder.parseChartPayload(msg, quote.id, tag, quote.market, quote.subtype);

            // Build chart
            QuoteChartBuilder.buildChart(tag, quote, chartData, typeCode, false);

            // Return success
            callback.onSuccess(chartData);

        }
    }

    /**
     * Callback handler for chart data request.
     */
    public final void loadChart(MqttMessage msg, String tag, String symbol, String datetime, Callback callback) {
        // Holds the per-symbol lock for the whole merge, save and return sequence, so two
        // responses for the same symbol do not interleave their cache updates.
        String key = symbol.intern();
        synchronized (key) {
            // The HKD-suffixed code is the cache key, so the read and the save below use the same
            // key as fetchAndRequest.
            String queryCode = QuoteChartBuilder.appendHkdSuffix(symbol);
            CopyOnWriteArrayList<OHLCItem> localCache = new CopyOnWriteArrayList<>();
            // Only one-day and five-day charts merge with the cache; other tags start from an
            // empty list and keep the server data as parsed.
            if (tag.equals("ChartTypeOneDay")
                    || tag.equals("ChartTypeFiveDay")) {
                localCache = ChartDataManager.getInstance().getChartData(tag, queryCode);
            }

            if (localCache == null) {
                localCache = new CopyOnWriteArrayList<>();
            }

            // Parse response
            String shortCode = symbol.substring(symbol.indexOf(".") + 1);
            // shortCode is the text after the first dot, for example "sh" from "000001.sh"; a
            // symbol with no dot yields the whole symbol, because indexOf returns -1.
            KlineData chartData = QuoteChartBuilder.parseChartPayload(msg, symbol, tag, shortCode, datetime);
            // serverData keeps the parsed server list even after chartData.ohlcItems is replaced
            // below.
            CopyOnWriteArrayList<OHLCItem> serverData = chartData.ohlcItems;

            // With an empty cache nothing is merged, and the server list is used as is.
            if (localCache.size() > 0) {
                // A response without items falls back to the cached list.
                if (chartData.ohlcItems == null) {
                    chartData.ohlcItems = localCache;
                } else {
                    // Process based on chart type
                    if (tag.equals("ChartTypeOneDay")) {
                        // Merge incremental data logic
                        String serverFirstDate = serverData.get(0).a;
                        String localLastDate = null;
                        // Walks back to the newest non-null cached item; an exception at one index
                        // is logged and the walk moves on to the previous index.
                        for (int i = localCache.size() - 1; i >= 0; i--) {
                            try {
                                OHLCItem item = localCache.get(i);
                                if (item != null) {
                                    localLastDate = item.a;
                                    break;
                                }
                            } catch (Exception ec) {
                                NetLog.logException(ec);
                            }
                        }
                        // Times that are null, the text "null" or at most 8 characters long fall
                        // back to the same fixed day on both sides, so the numeric comparison
                        // still works.
                        String serverDateStr = (serverFirstDate == null || serverFirstDate.equals("null")
                                || serverFirstDate.length() <= 8) ? "20160101" : serverFirstDate.substring(0, 8);
                        String cacheDateStr = (localLastDate == null || localLastDate.equals("null")
                                || localLastDate.length() <= 8) ? "20160101" : localLastDate.substring(0, 8);

                        // If the server's first day is later than the cached last day,
                        // MultiCacheExt entries for the key are removed and chartData keeps only
                        // the server items. Otherwise the server items are spliced into the cache.
                        if (NumberUtil.parseInt(serverDateStr) > NumberUtil.parseInt(cacheDateStr)) {
                            MultiCacheExt.getInstance().removeAll(queryCode);
                        } else {
                            // mergeHistory inserts into localCache itself, which is the list
                            // obtained from ChartDataManager, and returns a new trimmed list.
                            localCache = mergeHistory(localCache, serverData);
                            chartData.ohlcItems = localCache;
                        }
                    } else if (tag.equals("ChartTypeFiveDay")) {
                        // Five-day chart merging
                        CopyOnWriteArrayList<OHLCItem> mergedItems = mergeHistory(localCache, serverData);
                        // trimToFiveDays removes the older days from the merged list in place and
                        // returns that same list.
                        CopyOnWriteArrayList<OHLCItem> filteredItems = trimToFiveDays(mergedItems);
                        chartData.ohlcItems = filteredItems;
                    }
                }
            }
            // Date keys are computed from chartData after merging, so they see the final item
            // list.
            chartData.keys = QuoteChartBuilder.updateDateKeys(shortCode, datetime, chartData, tag);

            // The result is saved as a new list holding the same items, under the same key
            // fetchAndRequest reads from.
            if (chartData.ohlcItems != null) {
                CopyOnWriteArrayList<OHLCItem> saveItems = new CopyOnWriteArrayList<>();
                saveItems.addAll(chartData.ohlcItems);
                ChartDataManager.getInstance().saveChartData(tag, queryCode, saveItems);
            }

            // Set volume to 0 for HK symbols requested with "1400"
            if (symbol.contains("hk") && datetime != null && !datetime.equals("") && datetime.equals("1400")) {
                // The saveItems list saved above holds these same item objects.
                if (chartData.ohlcItems != null && chartData.ohlcItems.size() > 0) {
                    for (int i = 0; i < chartData.ohlcItems.size(); i++) {
                        chartData.ohlcItems.get(i).g = "0";
                    }
                }
            }

            // Add indicator values for the main indices
            if ("ChartTypeOneDay".equals(tag)) {
                // Indicators are added only for one-day charts, and addIndexIndicators further
                // limits them to four fixed index symbols.
                addIndexIndicators(symbol, chartData);
            }

            // callback must be non-null here; it receives the merged data even when the cache was
            // reset above.
            callback.onSuccess(chartData);

        }
    }

    /**
     * Add a smoothed price difference indicator for the main indices.
     */
    public final void addIndexIndicators(String symbol, KlineData chartData) {
        // Only these four symbols get indicators; for any other symbol the items are left
        // unchanged.
        if (symbol.equals("000001.sh") || symbol.equals("399001.sz")
                || symbol.equals("399005.sz") || symbol.equals("399006.sz")) {
            if (chartData.ohlcItems != null && chartData.ohlcItems.size() > 0) {
                CopyOnWriteArrayList<OHLCItem> items = chartData.ohlcItems;
                List<Float> h2 = new ArrayList<>();
                List<Float> h3 = new ArrayList<>();

                // h2 is a running average that weights each new value 2:1 against its previous
                // value, and h3 weights them 1:1; each item's indicator is h2 minus h3. With f
                // values 10 then 13, item 0 sets both to 10 with a null indicator. Item 1 gives h2
                // = (26 + 10) / 3 = 12, h3 = (26 + 20) / 4 = 11.5 and an indicator of 0.5.
                for (int i = 0; i < items.size(); i++) {
                    float f = 0;
                    f = NumberUtil.parseFloat(items.get(i).f);
                    if (i > 0) {
                        float lastVal = h2.size() > 0 ? h2.get(h2.size() - 1) :
                                NumberUtil.parseFloat(items.get(0).f);
                        h2.add((2 * f + lastVal * 1.0f) / 3);

                        float lastVal2 = h3.size() > 0 ? h3.get(h3.size() - 1) :
                                NumberUtil.parseFloat(items.get(0).f);
                        h3.add((2 * f + lastVal2 * 2.0f) / (2 + 2));
                        // h2 and h3 gain exactly one entry per index, so get(i) reads the value
                        // just added.
                        items.get(i).setIndicator(h2.get(i) - h3.get(i));
                    } else {
                        h2.add(NumberUtil.parseFloat(items.get(0).f));
                        h3.add(NumberUtil.parseFloat(items.get(0).f));
                        items.get(i).setIndicator(null);
                    }
                    if (i < chartData.ohlcItems.size() && chartData.ohlcItems.get(i) != null) {
                        chartData.ohlcItems.get(i).setIndicator(items.get(i).getIndicator());
                    }
                }
            }
        }
    }

    /**
     * Callback handler for quote item.
     */
    public final void loadQuoteItemAlt(MqttMessage msg, String tag, QuoteItem quote,
                                       int typeCode, Callback callback) {
        // Works like loadQuoteItem except the payload goes through parseChartPayloadRaw; callback
        // must be non-null.
        String key = quote.id.intern();
        synchronized (key) {
            // Parse chart payload (alternate method)
            KlineData chartData = QuoteChartBuilder.parseChartPayloadRaw(msg, quote.id, tag, quote.market, quote.subtype);

            // Build chart
            QuoteChartBuilder.buildChart(tag, quote, chartData, typeCode, false);

            // Return success
            callback.onSuccess(chartData);

        }
    }

    /**
     * Splices the server items into the cache where the server's first time falls and drops any
     * cached items after the inserted block. It scans the cache from the end for the newest item
     * whose time is not later than that first time. An earlier time inserts after that item; an
     * equal time inserts in its place, so the server copy wins. Example: cache times 1,2,3,4 and
     * server times 3,5 match at index 2. The cache becomes 1,2,3,5,3,4, and the first 2 + 2 = 4
     * items, 1,2,3,5, are returned.
     */
    public final CopyOnWriteArrayList<OHLCItem> mergeHistory(CopyOnWriteArrayList<OHLCItem> localCache, CopyOnWriteArrayList<OHLCItem> serverData) {
        // When there are no server items, the same cache list is returned unchanged, not a copy.
        if (serverData == null || serverData.size() == 0) {
            return localCache;
        }

        long firstTimestamp = NumberUtil.parseLong(serverData.get(0).a);
        // Stays at -1 when every cached time is later than the server start; the server data then
        // replaces the whole cache.
        int targetSize = -1;
        // Iterate from end to start
        for (int i = localCache.size() - 1; i >= 0; i--) {
            OHLCItem item2 = localCache.get(i);
            long temp;
            // A null cached item takes the time parsed from "-1", so any later server start
            // inserts after it.
            if (item2 != null) {
                temp = NumberUtil.parseLong(item2.a);
            } else {
                temp = NumberUtil.parseLong("-1");
            }
            if (firstTimestamp > temp) {
                // addAll inserts into localCache itself, so the caller's list also grows by the
                // server items.
                localCache.addAll(i + 1, serverData);
                targetSize = i + 1;
                break;
            } else if (firstTimestamp == temp) {
                localCache.addAll(i, serverData);
                targetSize = i;
                break;
            }
        }
        if (targetSize < 0) {
            localCache.addAll(0, serverData);
            targetSize = 0;
        }

        CopyOnWriteArrayList<OHLCItem> mergedList = new CopyOnWriteArrayList<>();
        // Only the prefix up to the end of the inserted block is copied; cached items after it are
        // left out of the result.
        mergedList.addAll(localCache.subList(0, targetSize + serverData.size()));
        return mergedList;
    }

    /**
     * Keep only last 5 days of data.
     */
    public final CopyOnWriteArrayList<OHLCItem> trimToFiveDays(CopyOnWriteArrayList<OHLCItem> data) {
        // Null input returns null; otherwise the same list is returned after in-place removal.
        if (data == null) {
            return null;
        }

        // Find date boundaries
        List<Integer> toRemove = new ArrayList<>();
        String currentDate = "";
        int dayCount = 0;

        // Walks from newest to oldest and counts a new day each time the 8-character prefix of a
        // changes, so every a must have at least 8 characters. A day that reappears after a
        // different one is counted again.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (currentDate.equals("") || !currentDate.equals(data.get(i).a.substring(0, 8))) {
                currentDate = data.get(i).a.substring(0, 8);
                dayCount++;
            }

            // Indices are recorded in descending order. Example: items over days A,A,B,C,D,E,F
            // from oldest. Walking back, F to B count 1 to 5, then both A items reach 6, and
            // indices 1 and 0 are recorded.
            if (dayCount > 5) {
                toRemove.add(i);
            }
        }

        // Remove old data
        for (int i = 0; i < toRemove.size(); i++) {
            // Removing in the recorded descending order keeps the remaining recorded indices
            // valid, since each removal shifts only later elements.
            data.remove(toRemove.get(i).intValue());
        }

        return data;
    }

}

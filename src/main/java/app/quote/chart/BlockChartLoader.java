/*
 * Loads a sector's intraday or five-day trend and folds it into the locally cached chart points
 * before handing it to the callback. loadBlockChart checks the inputs and the permission, takes
 * the request start index from the cache size through buildUrl, and sends a v1 request. The
 * response handler reads the cache again, appends or replaces points with mergeQuotes, and rolls
 * the data over when its last point belongs to an earlier day. It then saves and reports the
 * result. Both the request setup and the response handling hold the lock of the interned string
 * "chart" + code, so work for one code runs one at a time.
 */
package app.quote.chart;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;

import app.DeviceInfo;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.chart.ChartDataManager;
import app.data.response.Callback;
import app.data.response.KlineData;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.quote.adjust.QuoteChartBuilder;
import app.quote.adjust.merge.IndexMerger;
import app.quote.request.BaseApi;
import app.quote.util.NumberUtil;
import app.quote.util.QuoteMerger;
import d.q.a.errorinfo.ErrorInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 板块分时/五日走势加载器，请求结果与本地缓存合并后回调。
 */

public class BlockChartLoader extends BaseApi {

    //region 工具方法

    /** 拼接板块走势请求路径：五日走势 period 为 -4，其余为 0 */
    public final String buildUrl(String code, String chartType, String select, int begin) {
        // Only "ChartTypeFiveDay" yields period -4; "ChartTypeOneDay" and any other chart type,
        // known or not, yield 0.
        int period = "ChartTypeOneDay".equals(chartType) || !"ChartTypeFiveDay".equals(chartType) ? 0 : -4;
        // The path uses the code up to its first '.', so "abc.def" becomes "abc". The code must
        // contain a '.': otherwise indexOf returns -1 and substring throws. The end value is fixed
        // at -1.
        return "/cna/bkline/" + code.substring(0, code.indexOf(".")) + "?begin=" + begin + "&end=-1&select=" + select + "&period="
                + period;
    }

    //endregion

    /** 获取板块走势数据（分时/五日），类型由 chartType 区分 */
    public void loadBlockChart(final String code,
                               final String chartType,
                               final Callback callback) {
        // An empty code or chart type stops here with error -4, and no request is sent.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(chartType)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        final String key = "chart" + code;
        // intern() returns one shared String instance for equal keys. Every call for the same
        // code, whatever its chart type, therefore synchronizes on the same object, and the
        // response handler locks the same key.
        Object lock = key.intern();
        synchronized (lock) {
            CopyOnWriteArrayList<OHLCItem> cachedData = ChartDataManager.getInstance().getChartData(chartType, code);
            // The start is one point before the end of the cache, so the last cached point is
            // fetched again and can be replaced. With 240 cached points begin is 239; with none it
            // is 0.
            int begin = (cachedData != null && cachedData.size() > 0) ? (cachedData.size() - 1) : 0;

            String permis;
            try {
                permis = MarketLevelRouter.getInstance().toLevelCode(code);
                // A null level code means there is no permission for this code: error -8 is
                // reported and no request is sent.
                if (permis == null) {
                    if (callback != null) {
                        notifyError(callback, -8, "抱歉,您无该股票类型权限");
                    }
                    return;
                }
            } catch (Exception e) {
                // Any exception while resolving the level code is logged and reported as parameter
                // error -4.
                NetLog.printException(e);
                notifyError(callback, -4, "参数有误");
                return;
            }

            // The same field list is sent in the URL and split again when the response is parsed,
            // so the parsed columns line up with the requested ones.
            String select = "tradeDay,time,blockIndex,totalTrdVolume,preCloseBlockIndex";
            String url = buildUrl(code, chartType, select, begin);
            final String finalPermis = permis;
            String[][] header = {
                    {"Token", DeviceInfo.token},
                    {"Symbol", "getaddvaluelinenew"},
                    {"permis", finalPermis}
            };

            ErrorReportingCallback custom = new ErrorReportingCallback() {
                @Override
                public void onMessage(MqttMessage mqttMessage) {
                    Object lock = key.intern();
                    synchronized (lock) {
                        // The cache is read again because another load for the same code may have
                        // changed it since the request was sent.
                        CopyOnWriteArrayList<OHLCItem> cachedData = ChartDataManager.getInstance().getChartData(chartType, code);

                        KlineData data = new IndexMerger().parseChart(mqttMessage.message, select.split(","));

                        CopyOnWriteArrayList<OHLCItem> newArray = data.ohlcItems;
                        // With no cache, the server points are used as they are. With a cache, an
                        // empty response keeps the cached points; otherwise mergeQuotes adds to
                        // the cached list and returns that same list, so the list from
                        // getChartData is modified in place.
                        if (cachedData != null && cachedData.size() > 0) {
                            if (newArray == null || newArray.size() == 0) {
                                data.ohlcItems = cachedData;
                            } else {
                                data.ohlcItems = mergeQuotes(cachedData, newArray);
                            }
                        }
                        data.keys = QuoteChartBuilder.updateDateKeys("bk", "", data, chartType);

                        QuoteItem quoteItem = new QuoteItem();
                        quoteItem.market = "bk";
                        QuoteMerger.merge(quoteItem, data);

                        boolean isSaveData = true;
                        CopyOnWriteArrayList<OHLCItem> ohlcItems = data.ohlcItems;
                        if (ohlcItems != null && ohlcItems.size() > 0) {
                            // For the roll-over check, the first eight characters of the last
                            // point's a are compared with the first eight of data.code. If either
                            // string is shorter than eight characters, the check is skipped.
                            String lastDate = ohlcItems.get(ohlcItems.size() - 1).a;
                            String codeDay = data.code;
                            boolean isDateTrue = !TextUtils.isEmpty(codeDay) && codeDay.length() >= 8;
                            if (isDateTrue) {
                                codeDay = codeDay.substring(0, 8);
                                // 最后一条数据与当前日期不是同一天
                                if (!TextUtils.isEmpty(lastDate) && lastDate.length() >= 8 && !codeDay.equals(lastDate.substring(0, 8))) {
                                    // For the one-day chart, a new day discards the cache and the
                                    // callback receives no points.
                                    if (chartType.equals("ChartTypeOneDay")) {
                                        ChartDataManager.getInstance().clearChartData("ChartTypeOneDay", code);
                                        data.ohlcItems = null;
                                    } else if (chartType.equals("ChartTypeFiveDay") && !data.keys.contains(codeDay)) {
                                        // 去掉最早一天，只保留仍在日期列表中的数据，再补上当天
                                        data.keys.remove(0);
                                        CopyOnWriteArrayList<OHLCItem> filterItems = new CopyOnWriteArrayList<>();
                                        // The filter iterates a copy of the points. Each point's a
                                        // needs at least eight characters for the substring.
                                        CopyOnWriteArrayList<OHLCItem> ohlcItemsList = new CopyOnWriteArrayList<>(data.ohlcItems);
                                        for (int i = 0; i < ohlcItemsList.size(); i++) {
                                            if (data.keys.contains(ohlcItemsList.get(i).a.substring(0, 8))) {
                                                filterItems.add(ohlcItemsList.get(i));
                                            }
                                        }
                                        data.ohlcItems = filterItems;
                                        data.keys.add(codeDay);
                                        // With isSaveData false, this filtered five-day list is
                                        // returned but not written to the cache.
                                        isSaveData = false;
                                    }
                                }
                            }
                        }

                        QuoteMerger.finish(null, data);
                        data.count = QuoteMerger.buildKey("bk", null, chartType);

                        if (isSaveData) {
                            // The cache is saved only when no five-day roll-over happened.
                            ChartDataManager.getInstance().saveChartData(chartType, code, data.ohlcItems);
                        }

                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                }

                @Override
                public void report(ErrorInfo errorInfo) {
                    dispatchError(callback, errorInfo);
                }
            };

            getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(finalPermis), url, header, custom, "v1");
        }

    }

    //region 合并处理

    /** 把新数据合并进缓存：时间更新的追加，时间相同的替换最后一条 */
    public final CopyOnWriteArrayList<OHLCItem> mergeQuotes(CopyOnWriteArrayList<OHLCItem> cachedData,
                                                          CopyOnWriteArrayList<OHLCItem> newArray) {
        // The threshold is the timestamp of the cache's last point as it was before the loop, and
        // it does not move as points are appended. Example: with last 100 and new 99, 100, 101,
        // point 99 is dropped, 100 replaces the last point and 101 is appended. With an empty
        // cache, the threshold is parsed from "-1".
        OHLCItem lastItem = cachedData.size() > 0 ? cachedData.get(cachedData.size() - 1) : null;
        long dateTimestamp = NumberUtil.parseLong((cachedData.size() > 0 && lastItem != null) ? lastItem.a : "-1");
        for (OHLCItem item : newArray) {
            long ohlcTimestamp = NumberUtil.parseLong(item.a);
            if (ohlcTimestamp > dateTimestamp) {
                cachedData.add(item);
            } else if (ohlcTimestamp == dateTimestamp) {
                cachedData.set(cachedData.size() - 1, item);
            }
        }
        // The returned list is the cachedData argument itself, now changed.
        return cachedData;
    }

    //endregion
}

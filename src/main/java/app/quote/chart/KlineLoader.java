/*
 * Fetches sector candlestick data and, when no period string is given, merges it with the cache
 * stored under code_count for that chart type. loadKline first picks the begin and end request
 * values, from the cache or from the period string. It then builds the request through
 * KlineUrlBuilder. The response handler parses the fixed field list, merges with mergeKlines, and
 * saves under the same interned lock used for the begin lookup.
 */
package app.quote.chart;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;

import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.chart.ChartDataManager;
import app.data.response.Callback;
import app.data.response.StockSnapshot;
import app.market.level.MarketLevelRouter;
import app.quote.adjust.merge.QuoteParser;
import app.quote.request.BaseApi;
import app.quote.request.KlineUrlBuilder;
import app.quote.util.NumberUtil;
import d.q.a.errorinfo.ErrorInfo;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * 板块K线数据加载器
 *
 * <p>periodStr 为空时以缓存最后一条的时间作为 begin，返回数据与缓存合并后保存；
 * periodStr 以 "#" 结尾时，"#" 前的部分作为 begin。
 * 以 "m" 开头的周期（月K "monthk" 除外）按分钟周期处理。
 *
 */
public class KlineLoader extends BaseApi {

    /**
     * Splits the field list in the response handler; it must keep the same order as the list sent
     * with setSelect.
     */
    public static Pattern COMMA_PATTERN = Pattern.compile(",");

    //region 工具方法

    /** 缓存 key：代码_条数 */
    public final String periodKey(String code, int count) {
        // Example: "abc" with count 60 gives "abc_60", so each count has its own cache entry and
        // lock.
        return code + "_" + count;
    }

    public final boolean isValidCount(int count) {
        // Accepts 1 to 300; outside that range, callers fall back to 300, or to -301 for begin.
        return count > 0 && count <= 300;
    }

    /**
     * Splices the new points into the old list at the newest old point whose time is less than or
     * equal to the first new point, and drops the old points after the new block. It inserts into
     * oldOhlcItems itself before copying a prefix. Example: for old times 1,2,3,4 and new 3,5,
     * time 3 matches at index 2, the old list becomes 1,2,3,5,3,4, and the first 2+2 points
     * 1,2,3,5 are returned. Old 1,2 with new 3,4 gives 1,2,3,4.
     */
    public final CopyOnWriteArrayList<OHLCItem> mergeKlines(String chartType, CopyOnWriteArrayList<OHLCItem> oldOhlcItems, CopyOnWriteArrayList<OHLCItem> newOhlcItems) {

        // 新数据为空时直接返回旧数据的副本
        if (newOhlcItems == null || newOhlcItems.size() == 0) {
            return new CopyOnWriteArrayList<>(oldOhlcItems);
        }

        // 取新数据第一条时间戳（用于和旧数据对比）
        long firstTimeStamp = NumberUtil.parseLong(newOhlcItems.get(0).a);

        // 分钟级K线（非月K）：比较的 key 为 a 与 p 拼接
        if (chartType.startsWith("m") && !"monthk".equals(chartType)) {
            // For minute periods the compared value is the text of a followed by p, so a "7" and p
            // "930" parse as 7930.
            String firstTimeStampStr = newOhlcItems.get(0).a + newOhlcItems.get(0).p;
            firstTimeStamp = NumberUtil.parseLong(firstTimeStampStr);
        }

        // 把旧数据和新数据合并
        CopyOnWriteArrayList<OHLCItem> mergeList = new CopyOnWriteArrayList<OHLCItem>();

        // If no old item is older than or equal to the first new item, nothing is inserted. The
        // result is then the old list cut to its size minus 1 plus the new count, at most its size.
        int firstIndex = oldOhlcItems.size() - 1;

        // 从尾部向头部遍历旧数据，找到新数据第一条的插入位置
        for (int i = oldOhlcItems.size() - 1; i >= 0; i--) {
            OHLCItem ohlcItem = oldOhlcItems.get(i);

            String timeStampStr = "-1";
            if (ohlcItem != null) {
                timeStampStr = ohlcItem.a;
            }

            // 分钟级K线：同样用 a 与 p 拼接，确保和 firstTimeStamp 格式一致
            if (chartType.startsWith("m") && !"monthk".equals(chartType)) {
                timeStampStr = "-1";
                if (ohlcItem != null) {
                    timeStampStr = ohlcItem.a + ohlcItem.p;
                }
            }

            long timeStamp = NumberUtil.parseLong(timeStampStr);
            if (firstTimeStamp > timeStamp) {
                // 新数据比旧数据更新，在当前位置后面插入
                firstIndex = i + 1;
                // The new block goes right after the newest strictly older point, and break stops
                // the scan, so only one insertion happens.
                oldOhlcItems.addAll(firstIndex, newOhlcItems);
                break;
            } else if (firstTimeStamp == timeStamp) {
                // 时间相同，从当前位置插入新数据
                oldOhlcItems.addAll(i, newOhlcItems);
                firstIndex = i;
                break;
            }
        }

        // 截取到新数据末尾为止的列表
        mergeList.addAll(oldOhlcItems.subList(0, Math.min(oldOhlcItems.size(), firstIndex + newOhlcItems.size())));
        // mergeList is a new list, separate from oldOhlcItems.
        return mergeList;
    }
    //endregion

    /** 获取K线合并数据（含缓存更新） */
    public void loadKline(final String code, final String chartType, final String periodStr, final int count, final Callback callback) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(chartType)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // This only checks that a level code exists; the request route comes from
        // builder.getPermission further down.
        if (TextUtils.isEmpty(MarketLevelRouter.getInstance().toLevelCode(code))) {
            notifyError(callback, 9999, "No Permission");
            return;
        }

        // 确定 begin 和 select 参数
        String begin, select;
        boolean selectEmpty = TextUtils.isEmpty(periodStr);
        final String key = periodKey(code, count);

        // select is sent as the end parameter through setEnd, so in each branch begin and select
        // form the begin/end pair of the request.
        if (selectEmpty) {
            // select 为空 → 从缓存取最后一条 OHLC 的时间做 begin
            synchronized (key.intern()) {
                CopyOnWriteArrayList<OHLCItem> cachedData = ChartDataManager.getInstance().getChartData(chartType, key);
                if (cachedData != null && !cachedData.isEmpty()) {
                    // For minute periods begin is a with p/100 appended as text: a "7" and p "930"
                    // give "79". p must parse as a long.
                    OHLCItem lastOHLC = cachedData.get(cachedData.size() - 1);
                    // 非月K的分钟周期在 a 后拼接 p / 100
                    begin = (chartType.startsWith("m") && !"monthk".equals(chartType))
                            ? lastOHLC.a + (Long.valueOf(lastOHLC.p) / 100)
                            : lastOHLC.a;
                    // 使用自定义 count
                    select = isValidCount(count) ? String.valueOf(count) : "300";
                } else {
                    // 使用自定义 count
                    begin = isValidCount(count) ? "-" + (count + 1) : "-301";
                    // Without a cache, begin counts back from the latest point: count 60 gives
                    // "-61" and an invalid count gives "-301", with end "-1".
                    select = "-1";
                }
            }
        } else {
            if (periodStr.endsWith("#")) {
                // "X#" makes begin "X"; this form neither reads nor saves the cache.
                begin = periodStr.substring(0, periodStr.length() - 1);
                select = isValidCount(count) ? String.valueOf(count) : "300";
            } else {
                // select 不以 # 结尾 → begin 为 count（无效时 "300"），select 原样使用，无缓存更新
                begin = isValidCount(count) ? String.valueOf(count) : "300";
                // Here the period string becomes the end value unchanged, and begin is the count.
                select = periodStr;
            }
        }

        // 请求回调
        final ErrorReportingCallback custom = new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage mqttMessage) {
                StockSnapshot k = QuoteParser.parse(mqttMessage.message, false,
                        COMMA_PATTERN.split("tradeDay,time,highBlockIndex,blockIndex,openBlockIndex,lowBlockIndex,preCloseBlockIndex,totalTrdVolume,totalTradeMoney"));

                // select 为空时与缓存合并并保存缓存
                if (selectEmpty) {
                    // This is the same interned lock as the begin lookup. The cache is read again
                    // because it may have changed while the request was in flight.
                    synchronized (key.intern()) {
                        CopyOnWriteArrayList<OHLCItem> cachedData = ChartDataManager.getInstance().getChartData(chartType, key);
                        if (cachedData != null && !cachedData.isEmpty()) {
                            // An empty response keeps the cached points; otherwise mergeKlines
                            // inserts into the list returned by getChartData.
                            k.ohlcItems = (k.ohlcItems == null || k.ohlcItems.isEmpty()) ? cachedData : mergeKlines(chartType, cachedData, k.ohlcItems);
                        }

                        if (k.ohlcItems != null && !k.ohlcItems.isEmpty()) {
                            ChartDataManager.getInstance().saveChartData(chartType, key, k.ohlcItems);
                        }
                    }
                }

                if (callback != null) {
                    callback.onSuccess(k);
                }
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                dispatchError(callback, errorInfo);
            }
        };
        // The builder chosen by chart type supplies the URL, the headers and the route;
        // setToday("y") and the fixed field list go with every request.
        KlineUrlBuilder builder = KlineUrlBuilder.of(chartType);
        builder.setSymbol(code).setBegin(begin).setEnd(select).setToday("y")
                .setSelect("tradeDay,time,highBlockIndex,blockIndex,openBlockIndex,lowBlockIndex,preCloseBlockIndex,totalTrdVolume,totalTradeMoney");
        String[][] header = builder.getParams();
        getRequestWithVersion(builder.getPermission(code), builder.buildUrl(), header, custom, "v1");
    }
}

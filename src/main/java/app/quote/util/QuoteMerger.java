package app.quote.util;

import android.text.TextUtils;

import com.drateto.core.QuoteItem;

import app.data.response.KlineData;

/**
 * Finishing steps of the minute charts: the previous close (lowPrice; for futures the previous
 * settlement in symbol, as QuoteJsonParser.finishResult reads it) from the quote, the price
 * statistics and the number of points a chart type spans.
 */
public class QuoteMerger {
    /** Minutes of an A-share trading day: 9:30-11:30 and 13:00-15:00, both ends included. */
    public static final int DAY_POINTS = 241;

    /** Takes the reference prices of the quote into the chart. */
    public static void mergeQuote(QuoteItem quoteItem, KlineData data) {
        if (quoteItem == null || data == null) return;
        if (NumberUtil.isValidNumber(quoteItem.prevClose)) {
            data.lowPrice = NumberUtil.parseFloat(quoteItem.prevClose);
        }
        if (NumberUtil.isValidNumber(quoteItem.preSettlement)) {
            data.symbol = quoteItem.preSettlement;
        }
    }

    public static void merge(QuoteItem quoteItem, KlineData data) {
        mergeQuote(quoteItem, data);
    }

    /** Records the chart type and the point count it spans. */
    public static void applyChartType(KlineData data, String chartType) {
        data.period = chartType;
        data.pointCount = buildKey(null, null, chartType);
    }

    /** Price statistics against the previous close, as finishResult computes them. */
    public static void finish(String key, KlineData data) {
        if (data.ohlcItems != null && data.lowPrice != 0) {
            float[] stats = ArrayUtils.calcPriceStats(data.ohlcItems, data.lowPrice);
            data.openPrice = stats[0];
            data.highPrice = stats[1];
            data.closePrice = stats[3];
        }
    }

    /** Points of a chart type: five trading days for "ChartTypeFiveDay", else one. */
    public static int buildKey(String market, String subtype, String chartType) {
        return "ChartTypeFiveDay".equals(chartType) ? 5 * DAY_POINTS : DAY_POINTS;
    }

    /** Post-processing of a parsed chart of the given request type. */
    public static void process(KlineData data, String requestType) {
        if (!TextUtils.isEmpty(requestType)) applyChartType(data, requestType);
        if (data.ohlcItems != null) data.count = data.ohlcItems.size();
    }
}

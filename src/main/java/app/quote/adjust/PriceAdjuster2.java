/*
 * Adjusts one K-line bar using dividend and split records: the bar is copied, each FQItem is
 * turned into a StockNames holder of numeric factors, and each factor whose key is not later than
 * the bar's time is applied in turn to b, c, d, f and n. The five adjusted fields are then rounded
 * to the decimal places given by the quote's market and subtype. The caller's OHLCItem is never
 * modified.
 */
package app.quote.adjust;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.parser.FQItem;

import app.data.response.StockNames;
import app.quote.util.NumberUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * K 线单点价格复权
 * 用途：对单条 K 线数据 (OHLCItem) 做价格还原
 *
 * 公式:
 *   actualPrice = price * (1 + FQ.f + FQ.g + FQ.j)
 *               + (FQ.d - FQ.c * FQ.j)
 */
public class PriceAdjuster2 {

    /**
     * 对单条 K 线数据做价格还原
     *
     * @param ohlcItem K 线数据
     * @param fqItemList 除权除息列表 (FQItem)
     * @param quoteItem 快照数据
     * @return 还原后的 K 线数据, ohlcItem 或其时间为空时返回 null
     */
    public static OHLCItem adjustOhlc(OHLCItem ohlcItem, List<FQItem> fqItemList, QuoteItem quoteItem) {
        if (ohlcItem == null || ohlcItem.a == null) {
            return null;
        }

        // Working on a copy keeps the caller's bar unchanged; r is copied but never adjusted.
        OHLCItem item = new OHLCItem();
        item.b = ohlcItem.b;
        item.c = ohlcItem.c;
        item.d = ohlcItem.d;
        item.f = ohlcItem.f;
        item.r = ohlcItem.r;
        item.a = ohlcItem.a;
        item.g = ohlcItem.g;
        item.x = ohlcItem.x;
        item.h = ohlcItem.h;
        item.j = ohlcItem.j;
        item.l = ohlcItem.l;
        item.n = ohlcItem.n;
        item.o = ohlcItem.o;
        item.p = ohlcItem.p;
        item.u = ohlcItem.u;
        item.v = ohlcItem.v;

        // A null or empty FQ list yields no factors, so the bar is only copied and rounded.
        CopyOnWriteArrayList<StockNames> fqList = buildFqFactors(fqItemList);

        // 从后往前, 对时间不早于 stockId 的 K 线逐个应用复权因子
        int index = fqList.size() - 1;
        // Factors run from the last to the first, each applying to the result of the previous one;
        // for a bar at 20200105 with keys 20200101 and 20200201, only the first applies.
        while (index >= 0) {
            StockNames indexFqItem = fqList.get(index);
            String todayAdjTime = indexFqItem.stockId;
            // Both item.a and every stockId must parse as a long, otherwise Long.valueOf throws
            // NumberFormatException, which this method does not catch.
            if (Long.valueOf(item.a) >= Long.valueOf(todayAdjTime)) {
                item.b = adjustPrice(item.b, indexFqItem, quoteItem);
                item.c = adjustPrice(item.c, indexFqItem, quoteItem);
                item.d = adjustPrice(item.d, indexFqItem, quoteItem);
                item.f = adjustPrice(item.f, indexFqItem, quoteItem);
                item.n = adjustPrice(item.n, indexFqItem, quoteItem);
            }
            index--;
        }

        // 按小数位数四舍五入
        roundOhlcPrices(quoteItem, item);

        return item;
    }

    /**
     * 使用除权除息因子调整单个数值
     */
    public static String adjustPrice(String data, StockNames indexFqItem, QuoteItem quoteItem) {
        double price = NumberUtil.toDouble(data);
        double CQPCP = NumberUtil.toDouble(indexFqItem.stockName);
        double AA = NumberUtil.toDouble(indexFqItem.stockId2);
        double DD = NumberUtil.toDouble(indexFqItem.stockName2);
        double YHSLX = NumberUtil.toDouble(indexFqItem.pinYin);

        // With price 10, stockName 0.5, stockId2 0.1, stockName2 0.2 and pinYin 0.3 this gives 10
        // × 1.4 + (0.5 − 0.06) = 14.44.
        double newPrice = price * (AA + 1.0 + YHSLX) + (CQPCP - DD * YHSLX);
        // The raw double string may carry many fractional digits; adjustOhlc rounds it afterwards.
        return String.valueOf(newPrice);
    }

    /**
     * 将 FQItem 列表转为 StockNames 列表 (用於内部计算), 空值按 "0" 处理
     */
    public static CopyOnWriteArrayList<StockNames> buildFqFactors(List<FQItem> fqItemList) {
        CopyOnWriteArrayList<StockNames> fqList = new CopyOnWriteArrayList<>();
        if (fqItemList == null || fqItemList.size() == 0) {
            return fqList;
        }
        for (int i = 0; i < fqItemList.size(); i++) {
            StockNames item = new StockNames();
            item.stockId = fqItemList.get(i).a;
            // d goes to stockName, f+g to stockId2, c to stockName2 and j to pinYin, matching the
            // names adjustPrice reads; f and g must be numeric, or Float.parseFloat throws.
            item.stockName = fqItemList.get(i).d != null ? fqItemList.get(i).d : "0";
            // FQ.f + FQ.g
            item.stockId2 = Float.parseFloat(fqItemList.get(i).f != null ? fqItemList.get(i).f : "0")
                    + Float.parseFloat(fqItemList.get(i).g != null ? fqItemList.get(i).g : "0") + "";
            item.stockName2 = fqItemList.get(i).c != null ? fqItemList.get(i).c : "0";
            item.pinYin = fqItemList.get(i).j != null ? fqItemList.get(i).j : "0";
            fqList.add(item);
        }
        return fqList;
    }

    /**
     * 对 OHLC 价格字段按统一小数位数四舍五入
     */
    public static void roundOhlcPrices(QuoteItem quoteItem, OHLCItem item) {
        // quoteItem must be non-null here, since its market and subtype choose the decimal count.
        int decimal = NumberUtil.getDecimalPlaces(quoteItem.market, quoteItem.subtype);
        item.b = NumberUtil.round(item.b, decimal);
        item.d = NumberUtil.round(item.d, decimal);
        item.c = NumberUtil.round(item.c, decimal);
        item.f = NumberUtil.round(item.f, decimal);
        item.n = NumberUtil.round(item.n, decimal);
    }
}

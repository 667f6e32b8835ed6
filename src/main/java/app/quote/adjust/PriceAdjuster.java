/*
 * Rewrites K-line bars using ex-rights factor records. toFactorList converts each FQItem into a
 * StockNames record. In those records stockId is the comparison key, stockName the cash term,
 * stockId2 the sum of two ratios, stockName2 the price term and pinYin the second ratio. kooQF
 * applies forwardAdjustValue to each bar whose key is on or after a factor's key. kooHF applies
 * reverseAdjustValue to bars before a factor's key, using only factors no later than the last bar.
 * Both return new bar objects, leaving the source bars untouched, and round the five price fields
 * through formatFQ. forwardAdjust and backwardAdjust simply delegate to these.
 */
package app.quote.adjust;

import com.drateto.core.OHLCItem;
import com.drateto.core.parser.FQItem;

import app.data.response.StockNames;
import app.quote.util.NumberUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 前复权：可以去除中国股票市场史上因为利润分红、送股、拆股所造成的价格不真实解决方案
 * 后复权：记载着股票自发行之日计的价格变动历史
 */
public class PriceAdjuster {
    /**
     * 对每个除权日及之后的K线数据按复权因子调整
     *
     * @param koo    原始数据
     * @param fq     复权数据
     * @param market
     * @param code
     * @return 调整后的新列表
     */
    public static CopyOnWriteArrayList<OHLCItem> kooQF(CopyOnWriteArrayList<OHLCItem> koo, List<FQItem> fq, String market, String code) {
        CopyOnWriteArrayList<OHLCItem> result = new CopyOnWriteArrayList<>();
        for (int i = 0; i < koo.size(); i++) {
            // Copies all twelve fields, so the caller's bars are never modified. Only b, c, d, f
            // and n are changed below.
            OHLCItem klineItem = new OHLCItem();
            klineItem.b = koo.get(i).b;
            klineItem.c = koo.get(i).c;
            klineItem.d = koo.get(i).d;
            klineItem.f = koo.get(i).f;
            klineItem.a = koo.get(i).a;
            klineItem.g = koo.get(i).g;
            klineItem.h = koo.get(i).h;
            klineItem.j = koo.get(i).j;
            klineItem.l = koo.get(i).l;
            klineItem.n = koo.get(i).n;
            klineItem.o = koo.get(i).o;
            klineItem.p = koo.get(i).p;
            // The factor list is rebuilt from fq for every bar; each rebuild gives the same list.
            CopyOnWriteArrayList<StockNames> stockNames = toFactorList(fq);
            // Walks the factors from last to first and applies every factor whose key is not after
            // the bar's key, so adjustments compound. Example with stockId2 0.1, ribRate 0 and
            // cash 0.5: a price of 10 becomes 10 × 1.1 + 0.5 = 11.5. A second matching factor is
            // then applied to 11.5.
            for (int j = stockNames.size() - 1; j >= 0; j--) {
                String stName = stockNames.get(j).stockId;
                // Both keys are parsed as longs, so klineItem.a and stockId must be numeric
                // strings. Otherwise Long.valueOf throws NumberFormatException.
                if (Long.valueOf(klineItem.a) >= Long.valueOf(stName)) {
                    klineItem.b = forwardAdjustValue(klineItem.b, stockNames.get(j), market, code);
                    klineItem.c = forwardAdjustValue(klineItem.c, stockNames.get(j), market, code);
                    klineItem.d = forwardAdjustValue(klineItem.d, stockNames.get(j), market, code);
                    klineItem.f = forwardAdjustValue(klineItem.f, stockNames.get(j), market, code);
                    klineItem.n = forwardAdjustValue(klineItem.n, stockNames.get(j), market, code);
                }
            }
            // Rounds the adjusted fields to the market's decimal places before the bar is added.
            formatFQ(market, code, klineItem);
            result.add(klineItem);
        }
        return result;
    }

    /**
     * 对除权日之前的K线数据按复权因子还原，只处理不晚于最后一条K线日期的除权日
     *
     * @param items  原始数据
     * @param fq     复权数据
     * @param market
     * @param code
     * @return 数据为空时返回原列表，否则返回调整后的新列表
     */
    public static CopyOnWriteArrayList<OHLCItem> kooHF(CopyOnWriteArrayList<OHLCItem> items, List<FQItem> fq, String market, String code) {
        // A null or empty list is returned as is, not as a new list.
        if (items == null || items.size() < 1) {
            return items;
        }
        // The last bar's key is the upper bound, so factors dated after the data range are
        // ignored.
        String lastStockDate = items.get(items.size() - 1).a;
        CopyOnWriteArrayList<OHLCItem> result = new CopyOnWriteArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            OHLCItem klineItem = new OHLCItem();
            klineItem.b = items.get(i).b;
            klineItem.c = items.get(i).c;
            klineItem.d = items.get(i).d;
            klineItem.f = items.get(i).f;
            klineItem.a = items.get(i).a;
            klineItem.g = items.get(i).g;
            klineItem.h = items.get(i).h;
            klineItem.j = items.get(i).j;
            klineItem.l = items.get(i).l;
            klineItem.n = items.get(i).n;
            klineItem.o = items.get(i).o;
            klineItem.p = items.get(i).p;
            CopyOnWriteArrayList<StockNames> stockNames = toFactorList(fq);
            for (int j = 0; j < stockNames.size(); j++) {
                String stName = stockNames.get(j).stockId;
                // A factor applies only to bars strictly before its key, and only if the key is
                // not after the last bar. With the same factor as in kooQF, 11.5 becomes (11.5 −
                // 0.5) / 1.1 = 10. This reverses one forward step.
                if (Long.valueOf(klineItem.a) < Long.valueOf(stName) && Long.valueOf(lastStockDate) >= Long.valueOf(stName)) {
                    klineItem.b = reverseAdjustValue(klineItem.b, stockNames.get(j), market, code);
                    klineItem.c = reverseAdjustValue(klineItem.c, stockNames.get(j), market, code);
                    klineItem.d = reverseAdjustValue(klineItem.d, stockNames.get(j), market, code);
                    klineItem.f = reverseAdjustValue(klineItem.f, stockNames.get(j), market, code);
                    klineItem.n = reverseAdjustValue(klineItem.n, stockNames.get(j), market, code);
                }
            }
            formatFQ(market, code, klineItem);
            result.add(klineItem);
        }
        return result;
    }

    /** Adjusts every bar on or after each ex-rights date (kooQF); adjustMode 1 of the K-line requests. */
    public static CopyOnWriteArrayList<OHLCItem> forwardAdjust(CopyOnWriteArrayList<OHLCItem> items, List<FQItem> fq, String market, String code) {
        return kooQF(items, fq, market, code);
    }

    /** Restores the bars before each ex-rights date (kooHF); adjustMode 0 of the K-line requests. */
    public static CopyOnWriteArrayList<OHLCItem> backwardAdjust(CopyOnWriteArrayList<OHLCItem> items, List<FQItem> fq, String market, String code) {
        return kooHF(items, fq, market, code);
    }

    /**
     * 复权接口数据处理
     *
     * @param fq
     * @return
     */
    public static CopyOnWriteArrayList<StockNames> toFactorList(List<FQItem> fq) {
        CopyOnWriteArrayList<StockNames> factorList = new CopyOnWriteArrayList<>();
        // A null or empty fq gives an empty list. Both koo methods then return copies that are
        // only rounded.
        if (fq == null || fq.size() == 0) {
            return factorList;
        }
        for (int i = 0; i < fq.size(); i++) {
            StockNames stockNames = new StockNames();
            stockNames.stockId = fq.get(i).a;
            // A null field becomes "0", so a missing cash, price or ratio adds nothing to the
            // formulas.
            stockNames.stockName = fq.get(i).d == null ? "0" : fq.get(i).d;
            // Parses f and g as floats and stores their sum as text, for example "0.3" and "0.2"
            // give "0.5". A non-numeric value throws NumberFormatException.
            stockNames.stockId2 = new StringBuilder().append((Float.parseFloat(fq.get(i).f == null ? "0" : fq.get(i).f) + Float.parseFloat(fq.get(i).g == null ? "0" : fq.get(i).g)) + "").toString();
            stockNames.stockName2 = fq.get(i).c == null ? "0" : fq.get(i).c;
            stockNames.pinYin = fq.get(i).j == null ? "0" : fq.get(i).j;
            factorList.add(stockNames);
        }
        return factorList;
    }

    /**
     * 除权价还原
     * <p>
     * 原价=除权价*(1+送股比例+配股比例)+每股所派现金-配股价*配股比例
     *
     * @param nowVal
     * @param stockNames
     * @return
     */
    public static String forwardAdjustValue(String nowVal, StockNames stockNames, String market, String code) {
        double nowPrice = NumberUtil.toDouble(nowVal);
        double divPrice = NumberUtil.toDouble(stockNames.stockName);
        double ribPrice = NumberUtil.toDouble(stockNames.stockName2);
        double ribRate = NumberUtil.toDouble(stockNames.pinYin);
        // The multiplier is 1 plus the stockId2 ratio plus ribRate. The cash term is added and
        // price × ribRate is subtracted.
        double result = nowPrice * (NumberUtil.toDouble(stockNames.stockId2) + 1.0 + ribRate) + divPrice - ribPrice * ribRate;
        return String.valueOf(result);
    }

    /**
     * 除权核心逻辑
     * <p>
     * 除权价=(收盘价+配股比例*配股价-每股所派现金)/(1+送股比例+配股比例)
     *
     * @param nowVal
     * @param stockNames
     * @return
     */
    public static String reverseAdjustValue(String nowVal, StockNames stockNames, String market, String code) {
        double nowPrice = NumberUtil.toDouble(nowVal);
        double divPrice = NumberUtil.toDouble(stockNames.stockName);
        double ribPrice = NumberUtil.toDouble(stockNames.stockName2);
        double ribRate = NumberUtil.toDouble(stockNames.pinYin);
        // Undoes forwardAdjustValue for one factor: it subtracts the same cash-minus-price term,
        // then divides by the same multiplier.
        return String.valueOf((nowPrice - (divPrice - ribPrice * ribRate)) / (NumberUtil.toDouble(stockNames.stockId2) + 1.0 + ribRate));
    }

    /**
     * 按市场和代码的小数位数格式化K线价格
     */
    public static void formatFQ(String market, String code, OHLCItem klineItem) {
        // Only the five price fields changed by the adjusters are rounded; the other copied fields
        // keep their original text.
        int decimals = NumberUtil.getDecimalPlaces(market, code);
        klineItem.b = NumberUtil.roundValue(klineItem.b, decimals);
        klineItem.d = NumberUtil.roundValue(klineItem.d, decimals);
        klineItem.c = NumberUtil.roundValue(klineItem.c, decimals);
        klineItem.f = NumberUtil.roundValue(klineItem.f, decimals);
        klineItem.n = NumberUtil.roundValue(klineItem.n, decimals);
    }
}

/*
 * Decodes a row- and column-delimited K-line string into a StockSnapshot holding one OHLCItem per
 * row. parseKlineByPeriod picks a field-name array for the period, parseKline splits the text and
 * hands each column with its positional field name to setKlineField, which decodes the column with
 * Base93 and stores it in the matching item field. Price columns pass through
 * NumberUtil.formatPrice with the code and subtype, volume columns through formatVolume when both
 * are present.
 */
package app.quote.adjust;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.util.Base93;

import app.data.response.StockSnapshot;
import app.quote.util.NumberUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Kline K 线数据解析器
 * 用途：解析服务器返回的 K 线数据
 */
public class KlineParser {

    // ========== 各周期的字段名数组 ==========
    public static final String[] dayKFields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    /**
     * The ten arrays hold the same thirteen names in the same order, so column j of a row maps to
     * the same field for every period; editing one array changes the layout for that period alone.
     */
    public static final String[] weekKFields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    public static final String[] monthKFields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    public static final String[] yearKFields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    public static final String[] m1Fields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    public static final String[] m5Fields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    public static final String[] m15Fields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    public static final String[] m30Fields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    public static final String[] m60Fields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };
    public static final String[] m120Fields = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price", "fp_volume", "fp_amount", "prev_close_price", "iopv" };

    /**
     * 统一 K 线数据解析（各周期共用）
     * 按行、列拆分数据，并按字段名数组逐列赋值
     */
    public static StockSnapshot parseKline(String period, String[] fields, String data, String code, String subtype) {
        StockSnapshot stockSnapshot = new StockSnapshot();
        stockSnapshot.ohlcItems = new CopyOnWriteArrayList<OHLCItem>();
        // Null or empty input yields a snapshot with an empty, non-null ohlcItems list.
        if (data == null || data.length() == 0) return stockSnapshot;

        // String.split treats both separators as regular expressions and drops trailing empty
        // strings, so a trailing row separator does not add an empty row.
        String[] objs = data.split(ChartSeparators.rowSeparator);
        if (objs.length > 0) {
            for (int i = 0; i < objs.length; i++) {
                OHLCItem item = new OHLCItem();
                String[] columns = objs[i].split(ChartSeparators.columnSeparator);
                // Columns beyond the field array are ignored, and a short row leaves the remaining
                // item fields unset; every row still adds an item, even a blank one.
                for (int j = 0; j < columns.length; j++) {
                    if (j < fields.length) {
                        setKlineField(period, fields[j], item, columns[j], code, subtype);
                    }
                }
                stockSnapshot.ohlcItems.add(item);
            }
        }
        return stockSnapshot;
    }

    /**
     * 统一 K 线字段赋值
     */
    public static void setKlineField(String period, String name, OHLCItem item, String value, String code, String subtype) {
        // The column is decoded before the name is checked, so a name with no branch below is
        // decoded and then discarded.
        String decodeStr = Base93.getDecodeNumber(value);
        if (name.equals("datetime")) {
            item.a = decodeStr;
        }
        else if (name.equals("openPrice")) {
            item.b = NumberUtil.formatPrice(decodeStr, code, subtype);
        }
        else if (name.equals("highPrice")) {
            item.c = NumberUtil.formatPrice(decodeStr, code, subtype);
        }
        else if (name.equals("lowPrice")) {
            item.d = NumberUtil.formatPrice(decodeStr, code, subtype);
        }
        else if (name.equals("closePrice")) {
            item.f = NumberUtil.formatPrice(decodeStr, code, subtype);
        }
        else if (name.equals("tradeVolume")) {
            item.x = decodeStr;
            // x always keeps the raw decoded volume, while g is formatted only when both code and
            // subtype are non-empty and otherwise equals x.
            item.g = (TextUtils.isEmpty(code) || TextUtils.isEmpty(subtype)) ? decodeStr : NumberUtil.formatVolume(decodeStr, code, subtype);
        }
        else if (name.equals("reference_price")) {
            item.n = NumberUtil.formatPrice(decodeStr, code, subtype);
        }
        else if (name.equals("transaction_price")) {
            // Unlike the other price columns, this one is stored without formatPrice.
            item.o = decodeStr;
        }
        else if (name.equals("fp_volume")) {
            item.u = (TextUtils.isEmpty(code) || TextUtils.isEmpty(subtype)) ? decodeStr : NumberUtil.formatVolume(decodeStr, code, subtype);
        }
        else if (name.equals("fp_amount")) {
            item.v = decodeStr;
        }
        else if (name.equals("prev_close_price")) {
            // This writes the same field as reference_price; because prev_close_price sits at
            // index 11 and reference_price at index 7, a row carrying both ends with n holding the
            // previous close.
            item.n = NumberUtil.formatPrice(decodeStr, code, subtype);
        }
        else if (name.equals("iopv")) {
            item.r = NumberUtil.formatPrice(decodeStr, code, subtype);
        }
        else if (name.equals("none")) {
            // 5 位的值前补 0 成 6 位
            if (decodeStr != null && decodeStr.length() == 5) {
                // A five-character decoded value such as 12345 becomes 012345; values of any other
                // length are stored unchanged.
                decodeStr = "0" + decodeStr;
            }
            item.p = decodeStr;
        }
    }

    /**
     * 根据周期类型分发解析
     */
    public static StockSnapshot parseKlineByPeriod(String period, String data, String code, String subtype) {
        // period must be non-null, since equals is called on it.
        if (period.equals("dayk")) {
            return parseKline(period, dayKFields, data, code, subtype);
        }
        else if (period.equals("weekk")) {
            return parseKline(period, weekKFields, data, code, subtype);
        }
        else if (period.equals("monthk")) {
            return parseKline(period, monthKFields, data, code, subtype);
        }
        else if (period.equals("yeark")) {
            return parseKline(period, yearKFields, data, code, subtype);
        }
        else if (period.equals("m1")) {
            return parseKline(period, m1Fields, data, code, subtype);
        }
        else if (period.equals("m5")) {
            return parseKline(period, m5Fields, data, code, subtype);
        }
        else if (period.equals("m15")) {
            return parseKline(period, m15Fields, data, code, subtype);
        }
        else if (period.equals("m30")) {
            return parseKline(period, m30Fields, data, code, subtype);
        }
        else if (period.equals("m60")) {
            return parseKline(period, m60Fields, data, code, subtype);
        }
        else if (period.equals("m120")) {
            return parseKline(period, m120Fields, data, code, subtype);
        }
        // An unknown period returns a bare StockSnapshot whose ohlcItems is not set here, unlike
        // the empty list that parseKline creates.
        return new StockSnapshot();
    }
}

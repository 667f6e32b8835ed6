/*
 * Parses quote responses carried in an MqttMessage, where each payload's RespData[0][0] object
 * holds a column-oriented table: a "head" array of field names and a "data" array of rows, of
 * which the first row is read. Each parser walks the head array, turns a known name into a local
 * flag with a string switch, and reads the cell at the same index, descending into nested
 * head/data tables for trading sessions, historical days and OHLC rows. parseChart builds a
 * KlineData, merges its new rows with the copy held by ChartDataManager, computes summary prices
 * in finishResult and passes the result to putQuote. parseTickData and parseObjectData build tick
 * lists and snapshots without writing to that cache. Price and volume formatting draw on the "xsw"
 * and "cjldw" entries of the message extras.
 */
package app.quote.json;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.core.bean.BaseTickItem;
import com.drateto.core.bean.TickItem;

import app.chart.ChartDataManager;
import app.data.response.KlineData;
import app.data.response.StockSnapshot;
import app.data.response.TickResponse;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.quote.util.ApiUtil;
import app.quote.util.ArrayUtils;
import app.quote.util.NumberUtil;
import app.quote.util.QuoteMerger;
import d.q.a.timezone.TimeZoneConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields; the only shared state its methods reach is the ChartDataManager singleton,
 * which parseChart reads from, removes from and writes to.
 */
public class QuoteJsonParser {

    /**
     * 解析 K 线数据
     */
    public KlineData parseChart(MqttMessage data, String type) {
        // These flag values only need to be distinct compile-time constants so they can serve as
        // case labels; a header name not listed in the string switch keeps flag -1, which matches
        // no case, so that column is skipped.
        final short head_RiQi = 0;
        final short head_ZuoShou = 1;
        final short head_JiaoYiShiJianDuan = 2;
        final short head_JiHeJingJiaDianShu = 3;
        final short head_ZuoRiJieSuanJia = 4;
        final short head_LiShiFenShi = 5;

        // Created before the try so the finally block can return it; the early exits below return
        // it before any of the collections assigned further down exist.
        KlineData klineData = new KlineData();
        try {
            // extractRespObject returns null for an empty message or a missing RespData[0][0], and
            // throws JSONException for malformed text, which the outer catch logs.
            JSONObject jsonObject = this.extractRespObject(data.message);
            if (jsonObject == null) {
                // Each early exit still calls getQuote for this symbol and type, but drops its
                // result and returns the unfilled klineData.
                ChartDataManager.getInstance().getQuote(data.symbol, type);
                return klineData;
            }

            JSONArray data_array = jsonObject.optJSONArray("data");
            if (data_array == null || data_array.length() == 0) {
                ChartDataManager.getInstance().getQuote(data.symbol, type);
                return klineData;
            }

            JSONArray header_array = jsonObject.optJSONArray("head");
            if (header_array == null || header_array.length() == 0) {
                ChartDataManager.getInstance().getQuote(data.symbol, type);
                return klineData;
            }

            // Only the first data row is read; its cells line up by index with the names in head.
            JSONArray rowArray = data_array.optJSONArray(0);
            if (rowArray == null || rowArray.length() == 0) {
                ChartDataManager.getInstance().getQuote(data.symbol, type);
                return klineData;
            }

            // xsw is passed to NumberUtil.formatPrice for every price read in this parse,
            // including those in the nested helpers, which fetch it again themselves.
            String xsw = data.extras.get("xsw");
            // These collections must exist before the header loop, because parseSessionMap and
            // parseNestedRows put into them without null checks.
            klineData.attributes = new ConcurrentHashMap<>();
            klineData.keys = new ArrayList<>();
            klineData.groupedRecords = new HashMap<>();
            klineData.ohlcItems = new CopyOnWriteArrayList<>();

            // date is set only by the RiQi column, and this loop runs forward. A JiaoYiShiJianDuan
            // column listed before RiQi therefore files its sessions under this initial value.
            String date = "";
            String lowPrice = null;
            // Forward pass over the header. It reads the RiQi, ZuoShou, JiaoYiShiJianDuan,
            // JiHeJingJiaDianShu, ZuoRiJieSuanJia and LiShiFenShi columns into klineData or into
            // locals. The Data column is handled by the second pass.
            for (int i = 0, headLength = header_array.length(); i < headLength; i++) {
                String head = header_array.optString(i);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                int flag = -1;
                switch (head) {
                    case "ZuoShou":
                        flag = head_ZuoShou;
                        break;
                    case "RiQi":
                        flag = head_RiQi;
                        break;
                    case "JiHeJingJiaDianShu":
                        flag = head_JiHeJingJiaDianShu;
                        break;
                    case "JiaoYiShiJianDuan":
                        flag = head_JiaoYiShiJianDuan;
                        break;
                    case "ZuoRiJieSuanJia":
                        flag = head_ZuoRiJieSuanJia;
                        break;
                    case "LiShiFenShi":
                        flag = head_LiShiFenShi;
                        break;
                }

                switch (flag) {
                    case head_RiQi:
                        date = rowArray.optString(i);
                        break;
                    case head_ZuoShou:
                        // A missing ZuoShou column leaves lowPrice null. That null is kept out of
                        // attributes, but flows into each item's n and into finishResult.
                        lowPrice = NumberUtil.formatPrice(rowArray.optString(i), xsw);
                        break;
                    case head_JiaoYiShiJianDuan:
                        // Receives the date seen so far in this pass, so the session list is keyed
                        // by that date.
                        this.parseSessionMap(klineData, rowArray, date, i);
                        break;
                    case head_JiHeJingJiaDianShu:
                        klineData.period = rowArray.optString(i);
                        break;
                    case head_ZuoRiJieSuanJia:
                        // klineData.symbol is used here to hold the formatted ZuoRiJieSuanJia
                        // value. The futures branch below and finishResult read it back as a
                        // price.
                        klineData.symbol = rowArray.optString(i);
                        klineData.symbol = NumberUtil.formatPrice(klineData.symbol, xsw);
                        break;
                    case head_LiShiFenShi:
                        // Appends one key, one attributes entry and that day's OHLC rows for each
                        // nested day. This happens before the Data column is merged, so those rows
                        // take part in the merge.
                        this.parseNestedRows(klineData, rowArray, i, data);
                        break;
                }
            }

            // 商品期货用昨结算价代替昨收
            if (!TextUtils.isEmpty(data.symbol) && (data.symbol.endsWith("czce") || data.symbol.endsWith("dce"))) {
                // Example: for a symbol ending in dce, with ZuoShou 10.5 and ZuoRiJieSuanJia 10.8,
                // processing goes on with lowPrice holding the formatted 10.8. If ZuoRiJieSuanJia
                // was absent, lowPrice takes whatever klineData.symbol holds.
                lowPrice = klineData.symbol;
            }

            // ConcurrentHashMap throws NullPointerException on a null value. If lowPrice is still
            // null here, no attribute is stored for this date.
            if (lowPrice != null) {
                klineData.attributes.put(date, lowPrice);
            }

            // The second pass runs the header backwards and acts only on Data; Obj is recognised
            // but does nothing.
            final short head_Obj = 0;
            final short head_Data = 1;
            for (int i = header_array.length() - 1; i >= 0; i--) {
                // 字段和数据可一一对应

                String head = header_array.optString(i);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                int flag = -1;
                switch (head) {
                    case "Obj":
                        flag = head_Obj;
                        break;
                    case "Data":
                        flag = head_Data;
                        break;
                }

                switch (flag) {
                    case head_Obj:
                        break;
                    case head_Data:
                        // Turns the Data cell's nested table into this message's rows, each
                        // starting with lowPrice in n. It returns null when the cell is not an
                        // object or when its head or data array is missing or empty.
                        CopyOnWriteArrayList<OHLCItem> calcTimeForMinuteList = this.parseOhlcRows("yyyyMMddHHmm", lowPrice, rowArray, i, data);

                        // The cached result for this symbol and type is fetched here, before
                        // finishResult later stores klineData in its place.
                        KlineData tempKlineData = ChartDataManager.getInstance().getQuote(data.symbol, type);
                        // If both key lists are non-empty, their last entries decide the merge.
                        // Equal entries extend the cached rows; differing ones drop the cache
                        // entry.
                        if (calcTimeForMinuteList != null && !calcTimeForMinuteList.isEmpty()) {
                            try {
                                if (tempKlineData != null) {
                                    if (tempKlineData.keys != null && !tempKlineData.keys.isEmpty()) {
                                        if (klineData.keys != null && !klineData.keys.isEmpty()) {
                                            if (tempKlineData.keys.get(tempKlineData.keys.size() - 1).equals(klineData.keys.get(klineData.keys.size() - 1))) {
                                                // 处理ohlcItems数据
                                                if (tempKlineData.ohlcItems == null) {
                                                    // With no cached rows, mergeItems receives this
                                                    // message's nested-day rows together with the Data
                                                    // rows.
                                                    klineData.ohlcItems = ArrayUtils.mergeItems(klineData.ohlcItems, calcTimeForMinuteList);
                                                } else {
                                                    klineData.ohlcItems = ArrayUtils.mergeItems(tempKlineData.ohlcItems, calcTimeForMinuteList);
                                                }
                                                // In five-day mode, the cached session map and keys
                                                // are folded in. putAll lets cached sessions
                                                // overwrite same-dated ones from this message. Keys
                                                // are appended only when absent; for example, cached
                                                // [d1,d2,d3] and new [d3] give [d3,d1,d2].
                                                if ("ChartTypeFiveDay".equals(type)) {
                                                    if (klineData.groupedRecords == null) {
                                                        klineData.groupedRecords = tempKlineData.groupedRecords;
                                                    } else if (tempKlineData.groupedRecords != null) {
                                                        klineData.groupedRecords.putAll(tempKlineData.groupedRecords);
                                                    }
                                                    // 处理keys
                                                    Iterator<String> it = tempKlineData.keys.iterator();
                                                    while (it.hasNext()) {
                                                        String k = it.next();
                                                        if (!klineData.keys.contains(k)) {
                                                            klineData.keys.add(k);
                                                        }
                                                    }
                                                }
                                            } else {
                                                if ("ChartTypeFiveDay".equals(type)) {
                                                    // In five-day mode, a mismatch removes the cache
                                                    // entry and returns at once, skipping the date key
                                                    // and finishResult. The finally block returns
                                                    // klineData as built so far.
                                                    ChartDataManager.getInstance().removeChartData(data.symbol, type);
                                                    return klineData;
                                                } else {
                                                    // Other chart types drop the cache entry, keep only
                                                    // this message's rows and go on to finishResult,
                                                    // which hands them to putQuote.
                                                    ChartDataManager.getInstance().removeChartData(data.symbol, type);
                                                    klineData.ohlcItems = ArrayUtils.mergeItems(klineData.ohlcItems, calcTimeForMinuteList);
                                                }
                                            }
                                        } else {
                                            // The cache has keys but this message has none, which
                                            // happens when no nested days were parsed. Rows are
                                            // merged onto the cached ones and the cached key list
                                            // is adopted.
                                            if (tempKlineData.ohlcItems == null) {
                                                klineData.ohlcItems = ArrayUtils.mergeItems(klineData.ohlcItems, calcTimeForMinuteList);
                                            } else {
                                                klineData.ohlcItems = ArrayUtils.mergeItems(tempKlineData.ohlcItems, calcTimeForMinuteList);
                                            }
                                            if ("ChartTypeFiveDay".equals(type)) {
                                                if (klineData.groupedRecords == null) {
                                                    klineData.groupedRecords = tempKlineData.groupedRecords;
                                                } else if (tempKlineData.groupedRecords != null) {
                                                    klineData.groupedRecords.putAll(tempKlineData.groupedRecords);
                                                }
                                            }
                                            // From here on, klineData.keys is the cached list
                                            // object itself, so the date appended after this loop
                                            // is added to that same list.
                                            klineData.keys = tempKlineData.keys;
                                        }
                                    } else {
                                        // The cached entry has no keys: rows are merged the same
                                        // way, and the keys built from this message are kept.
                                        if (tempKlineData.ohlcItems == null) {
                                            klineData.ohlcItems = ArrayUtils.mergeItems(klineData.ohlcItems, calcTimeForMinuteList);
                                        } else {
                                            klineData.ohlcItems = ArrayUtils.mergeItems(tempKlineData.ohlcItems, calcTimeForMinuteList);
                                        }
                                        if ("ChartTypeFiveDay".equals(type)) {
                                            if (klineData.groupedRecords == null) {
                                                klineData.groupedRecords = tempKlineData.groupedRecords;
                                            } else if (tempKlineData.groupedRecords != null) {
                                                klineData.groupedRecords.putAll(tempKlineData.groupedRecords);
                                            }
                                        }
                                    }
                                } else {
                                    // Nothing is cached, so mergeItems combines this message's
                                    // nested-day rows with the Data rows.
                                    klineData.ohlcItems = ArrayUtils.mergeItems(klineData.ohlcItems, calcTimeForMinuteList);
                                }
                            } catch (Exception e) {
                                // A failure while merging is logged and parsing goes on with
                                // whatever ohlcItems klineData already held.
                                NetLog.printException(e);
                            }
                            calcTimeForMinuteList.clear();
                        } else {
                            // When Data gave no rows, the cached object, if there is one, takes
                            // the place of the one being built. The date key and finishResult
                            // below then act on the cached object.
                            if (tempKlineData != null) klineData = tempKlineData;
                        }
                        break;
                }
            }
            // The current date becomes the last key unless it is already present.
            if (!klineData.keys.contains(date)) {
                klineData.keys.add(date);
            }

            // Sets the summary prices and stores the result under the message symbol and chart
            // type.
            this.finishResult(data.symbol, type, klineData, lowPrice);
        } catch (Exception e) {
            NetLog.printException(e);
        } finally {
            // 任何异常都返回当前结果
            return klineData;
        }
    }

    /**
     * 以key value形式解析数据
     */
    public TickResponse parseTickData(MqttMessage data) {
        // Null is returned for gaps in the outer table or in the Data cell. Otherwise this object
        // is returned, even when head has no Data column and ticks stays unset, or when an
        // exception was logged part-way.
        TickResponse result = new TickResponse();
        try {
            JSONObject jsonObject = this.extractRespObject(data.message);
            if (jsonObject == null) {
                return null;
            }

            JSONArray data_array = jsonObject.optJSONArray("data");
            if (data_array == null || data_array.length() == 0) {
                return null;
            }

            JSONArray header_array = jsonObject.optJSONArray("head");
            if (header_array == null || header_array.length() == 0) {
                return null;
            }

            JSONArray rowArray = data_array.optJSONArray(0);
            if (rowArray == null || rowArray.length() == 0) {
                return null;
            }

            final short head_Obj = 0;
            final short head_Data = 1;
            // The header is walked backwards. If head lists Data twice, the earlier column is
            // handled last, and its ticks replace those of the later one.
            for (int i = header_array.length() - 1; i >= 0; i--) {
                String head = header_array.optString(i);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                int flag = -1;
                switch (head) {
                    case "Obj":
                        flag = head_Obj;
                        break;
                    case "Data":
                        flag = head_Data;
                        break;
                }

                switch (flag) {
                    case head_Obj:
                        break;
                    case head_Data:
                        JSONObject data_object = rowArray.optJSONObject(i);
                        if (data_object == null) {
                            return null;
                        }

                        JSONArray data_array2 = data_object.optJSONArray("data");
                        if (data_array2 == null || data_array2.length() == 0) {
                            return null;
                        }

                        JSONArray header_array2 = data_object.optJSONArray("head");
                        if (header_array2 == null || header_array2.length() == 0) {
                            return null;
                        }

                        // parseTickItems walks the rows from last to first, so ticks come out in
                        // reverse data order.
                        result.ticks = new ArrayList<>();
                        this.parseTickItems(result.ticks, data_array2, header_array2, data);
                        break;
                }
            }
        } catch (Exception e) {
            NetLog.printException(e);
        }

        // result.symbol becomes the first and last tick timestamps joined by a comma. Example:
        // data rows stamped 093000, 093005 and 093010 are reversed into ticks, which gives
        // "093010,093000". A null tick contributes nothing on its side of the comma.
        if (result.ticks != null && !result.ticks.isEmpty()) {
            String time = (result.ticks.get(0) != null) ? result.ticks.get(0).getTimeStamp() : "";
            time += ",";
            time += (result.ticks.get(result.ticks.size() - 1) != null) ? result.ticks.get(result.ticks.size() - 1).getTimeStamp() : "";
            result.symbol = time;
        }

        // market is set from the message symbol even when the loop threw.
        result.market = data.symbol;
        return result;
    }

    /**
     * 以key value形式解析数据
     */
    public StockSnapshot parseObjectData(MqttMessage data, String pattern) {
        // Null is returned for gaps in the outer table. Otherwise the snapshot is returned, with
        // ohlcItems taken from the Data cell or left unset when there is no Data column.
        StockSnapshot result = new StockSnapshot();
        try {
            JSONObject jsonObject = this.extractRespObject(data.message);
            if (jsonObject == null) {
                return null;
            }

            JSONArray data_array = jsonObject.optJSONArray("data");
            if (data_array == null || data_array.length() == 0) {
                return null;
            }

            JSONArray header_array = jsonObject.optJSONArray("head");
            if (header_array == null || header_array.length() == 0) {
                return null;
            }

            JSONArray rowArray = data_array.optJSONArray(0);
            if (rowArray == null || rowArray.length() == 0) {
                return null;
            }

            final short head_Obj = 0;
            final short head_Data = 1;
            for (int i = header_array.length() - 1; i >= 0; i--) {
                // 字段和数据可一一对应
                String head = header_array.optString(i);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                int flag = -1;
                switch (head) {
                    case "Obj":
                        flag = head_Obj;
                        break;
                    case "Data":
                        flag = head_Data;
                        break;
                }

                switch (flag) {
                    case head_Obj:
                        break;
                    case head_Data:
                        // The caller's pattern formats ShiJian, and a null lowPrice is passed.
                        // Each item's n is therefore set only by a JieSuanJia column when the
                        // exchange is /giservice/line.
                        result.ohlcItems = this.parseOhlcRows(pattern, null, rowArray, i, data);
                        break;
                }
            }
        } catch (Exception e) {
            NetLog.printException(e);
        }
        return result;
    }

    /**
     * 应答数据中  XXXXXXXXXData = jsonArray[0][0]
     */
    public final JSONObject extractRespObject(String message) throws JSONException {
        // Unwraps RespData[0][0]: the top-level RespData array's first element is itself an array,
        // whose first element is the response object. Any missing, empty or wrongly typed level
        // gives null; only malformed JSON text throws.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(message);
        JSONArray respData = jsonObject.optJSONArray("RespData");
        if (respData == null || respData.length() == 0) {
            return null;
        }
        JSONArray RespData = respData.optJSONArray(0);
        if (RespData == null || RespData.length() == 0) {
            return null;
        }
        return RespData.optJSONObject(0);
    }

    /**
     * 解析日K分时head数据
     */
    public final void parseNestedRows(KlineData data, JSONArray data_array, int index, MqttMessage chartData) {
        // Each row of this nested table is one historical day. The RiQi and ZuoShou cells are read
        // first so they are known when the same row's Rows and JiaoYiShiJianDuan cells are
        // handled.
        JSONObject data_object = data_array.optJSONObject(index);
        if (data_object == null) {
            return;
        }

        // Unlike the other helpers, this one accepts an empty head or data array; the loops below
        // then run zero times.
        JSONArray data_header = data_object.optJSONArray("head");
        if (data_header == null) {
            return;
        }

        JSONArray data_data = data_object.optJSONArray("data");
        if (data_data == null) {
            return;
        }

        final short head_RiQi = 0;
        final short head_ZuoShou = 1;
        final short head_JiaoYiShiJianDuan = 2;
        final short head_Rows = 3;
        String xsw = chartData.extras.get("xsw");
        int headerLength = data_header.length();
        for (int i = 0, length = data_data.length(); i < length; i++) {
            JSONArray rowArray = data_data.optJSONArray(i);
            if (rowArray == null || rowArray.length() == 0) {
                continue;
            }

            String date = "";
            String zuoshou = "";
            // The first backward pass fills date and zuoshou. Each RiQi column appends its date to
            // keys without a duplicate check, so a date seen in two rows is listed twice.
            for (int j = headerLength - 1; j >= 0; j--) {
                String head = data_header.optString(j);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                int flag = -1;
                switch (head) {
                    case "ZuoShou":
                        flag = head_ZuoShou;
                        break;
                    case "RiQi":
                        flag = head_RiQi;
                        break;
                }

                switch (flag) {
                    case head_RiQi:
                        date = rowArray.optString(j);
                        data.keys.add(date);
                        break;
                    case head_ZuoShou:
                        zuoshou = rowArray.optString(j);
                        zuoshou = NumberUtil.formatPrice(zuoshou, xsw);
                        break;
                }
            }

            // Stores the day's formatted ZuoShou under its date. A day without RiQi or ZuoShou is
            // stored with the initial values of date and zuoshou.
            data.attributes.put(date, zuoshou);

            // The second pass depends on the first. Each OHLC row of the day gets that day's
            // zuoshou in n, and the sessions are filed under that day's date.
            for (int j = headerLength - 1; j >= 0; j--) {
                String head = data_header.optString(j);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                int flag = -1;
                switch (head) {
                    case "Rows":
                        flag = head_Rows;
                        break;
                    case "JiaoYiShiJianDuan":
                        flag = head_JiaoYiShiJianDuan;
                        break;
                }

                switch (flag) {
                    case head_Rows:
                        CopyOnWriteArrayList<OHLCItem> items = this.parseOhlcRows("yyyyMMddHHmm", zuoshou, rowArray, j, chartData);
                        if (items != null && !items.isEmpty()) {
                            // Rows from every day are appended in data order to one flat ohlcItems
                            // list.
                            data.ohlcItems.addAll(items);
                        }
                        break;
                    case head_JiaoYiShiJianDuan:
                        this.parseSessionMap(data, rowArray, date, j);
                        break;
                }
            }
        }
    }

    /**
     * 解析交易时间
     *
     * @param data           : 数据对象
     * @param dataJsonArray  : 交易时间数据
     * @param head_RiQi      : 交易日期
     * @param headerIndex    : "Data_header"解析到的索引
     */
    public final void parseSessionMap(KlineData data, JSONArray dataJsonArray, String head_RiQi, int headerIndex) {
        // Builds one TimeZoneConfig per row of the nested table at headerIndex and stores the list
        // in groupedRecords under the given date. Map.put replaces any earlier list for that date.
        JSONObject data_object = dataJsonArray.optJSONObject(headerIndex);
        if (data_object == null) {
            return;
        }

        JSONArray data_header = data_object.optJSONArray("head");
        if (data_header == null || data_header.length() == 0) {
            return;
        }

        JSONArray data_data = data_object.optJSONArray("data");
        if (data_data == null || data_data.length() == 0) {
            return;
        }

        final short head_KaiShiRiQi = 0;
        final short head_KaiShiShiJian = 1;
        final short head_JieShuRiQi = 2;
        final short head_JieShuShiJian = 3;
        int headerLength = data_header.length();
        int dataLength = data_data.length();
        List<TimeZoneConfig> list = new ArrayList<>();
        for (int i = 0; i < dataLength; i++) {
            JSONArray rowArray = data_data.optJSONArray(i);
            if (rowArray == null || rowArray.length() == 0) {
                continue;
            }

            // A row whose header has none of the four names still adds a TimeZoneConfig with
            // nothing set.
            TimeZoneConfig config = new TimeZoneConfig();
            for (int j = 0; j < headerLength; j++) {
                String head = data_header.optString(j);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                int flag = -1;
                switch (head) {
                    case "KaiShiRiQi":
                        flag = head_KaiShiRiQi;
                        break;
                    case "KaiShiShiJian":
                        flag = head_KaiShiShiJian;
                        break;
                    case "JieShuRiQi":
                        flag = head_JieShuRiQi;
                        break;
                    case "JieShuShiJian":
                        flag = head_JieShuShiJian;
                        break;
                }

                // The cell is read even for unknown columns; org.json optString gives an empty
                // string for an index past the row's end.
                String data_ = rowArray.optString(j);
                switch (flag) {
                    case head_KaiShiRiQi:
                        config.setOpenTime(data_);
                        break;
                    case head_KaiShiShiJian:
                        config.setOpenHhMm(data_);
                        break;
                    case head_JieShuRiQi:
                        config.setCloseTime(data_);
                        break;
                    case head_JieShuShiJian:
                        config.setCloseHhMm(data_);
                        break;
                }
            }
            list.add(config);
        }
        data.groupedRecords.put(head_RiQi, list);
    }

    /**
     * Unwraps the nested table in the cell at headerIndex and converts each row through
     * parseOhlcItems. It returns null instead of an empty list when the cell is not an object or
     * its data or head is missing or empty, so callers check for null and for emptiness.
     */
    public final CopyOnWriteArrayList<OHLCItem> parseOhlcRows(String pattern, String zuoShou, JSONArray dataJsonArray, int headerIndex, MqttMessage chartData) {
        JSONObject data_object = dataJsonArray.optJSONObject(headerIndex);
        if (data_object == null) {
            return null;
        }

        JSONArray dataDataJsonArray = data_object.optJSONArray("data");
        if (dataDataJsonArray == null || dataDataJsonArray.length() == 0) {
            return null;
        }

        JSONArray jsonArray2 = data_object.optJSONArray("head");
        if (jsonArray2 == null || jsonArray2.length() == 0) {
            return null;
        }

        CopyOnWriteArrayList<OHLCItem> itemList = new CopyOnWriteArrayList<>();
        this.parseOhlcItems(zuoShou, itemList, dataDataJsonArray, jsonArray2, pattern, chartData);
        return itemList;
    }

    /**
     * K线 K线结尾输出处理
     *
     * @param key         : 代码
     * @param requestType : 原始请求的type
     * @param klineData   : 数据
     * @param lowPrice    : 昨收价
     */
    public final void finishResult(String key, String requestType, KlineData klineData, String lowPrice) {
        // 商品期货 期货区分昨收和昨结
        klineData.lowPrice = (TextUtils.isEmpty(key) || !key.endsWith("dce") && !key.endsWith("czce")) ? NumberUtil.parseFloat(lowPrice) : NumberUtil.parseFloat(klineData.symbol);
        // klineData.lowPrice was chosen just above. An empty key, or a key ending in neither dce
        // nor czce, parses the argument; otherwise klineData.symbol is parsed. The stats run only
        // when there are items and the argument is non-empty. Slots 0, 1 and 3 of calcPriceStats
        // fill openPrice, highPrice and closePrice.
        if (klineData.ohlcItems != null && !TextUtils.isEmpty(lowPrice)) {
            float[] ohlcList = ArrayUtils.calcPriceStats(klineData.ohlcItems, klineData.lowPrice);
            klineData.openPrice = ohlcList[0];
            klineData.highPrice = ohlcList[1];
            klineData.closePrice = ohlcList[3];
        }
        // QuoteMerger.process runs before putQuote, so the object handed to the cache is the
        // processed one.
        QuoteMerger.process(klineData, requestType);
        ChartDataManager.getInstance().putQuote(key, klineData, requestType);
    }

    /**
     * K线部分数据解析
     *
     * @param lowPrice      处理后的昨收价
     * @param items         此次数据解析的输出结果保存对象
     * @param dataJsonArray 数据域json数组
     * @param headJsonArray 字段json数组
     * @param pattern       时间格式化 年月日/时分
     */
    public final void parseOhlcItems(String lowPrice, CopyOnWriteArrayList<OHLCItem> items, JSONArray dataJsonArray, JSONArray headJsonArray, String pattern, MqttMessage chartData) {
        final short head_ChengJiaoE = 0;
        final short head_ChengJiaoJia = 1;
        final short head_ChengJiaoLiang = 2;
        final short head_ChiCang = 3;
        final short head_JieSuanJia = 4;
        final short head_JunJia = 5;
        final short head_KaiPanJia = 6;
        final short head_ShiJian = 8;
        final short head_ShouPanJia = 9;
        final short head_ZuiDiJia = 10;
        final short head_ZuiGaoJia = 11;

        // xsw goes to every formatPrice call and cjldw to every formatVolume call in this loop.
        String xsw = chartData.extras.get("xsw");
        String cjldw = chartData.extras.get("cjldw");
        int headerLength = headJsonArray.length();
        for (int i = 0, length = dataJsonArray.length(); i < length; i++) {
            JSONArray rowArray = dataJsonArray.optJSONArray(i);
            if (rowArray == null || rowArray.length() == 0) {
                continue;
            }

            // Each non-empty row yields exactly one item, with n preset to the lowPrice argument
            // before any column is read.
            OHLCItem item = new OHLCItem();
            item.n = lowPrice;
            for (int j = 0; j < headerLength; j++) {
                String head = headJsonArray.optString(j);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                //统一type处理
                String dataString = head.contains("ChengJiaoE") || head.contains("ChengJiaoLiang") ? rowArray.optLong(j) + "" : rowArray.optString(j);
                int flag = -1;
                switch (head) {
                    case "ChengJiaoE":
                        flag = head_ChengJiaoE;
                        break;
                    case "ChengJiaoLiang":
                        flag = head_ChengJiaoLiang;
                        break;
                    case "ZuiDiJia":
                        flag = head_ZuiDiJia;
                        break;
                    case "ZuiGaoJia":
                        flag = head_ZuiGaoJia;
                        break;
                    // Both names set the head_ShouPanJia flag, so either column fills item.f, and
                    // a later column overwrites an earlier one.
                    case "ChengJiaoJia":
                    case "ShouPanJia":
                        flag = head_ShouPanJia;
                        break;
                    case "ShiJian":
                        flag = head_ShiJian;
                        break;
                    case "ChiCang":
                        flag = head_ChiCang;
                        break;
                    case "KaiPanJia":
                        flag = head_KaiPanJia;
                        break;
                    case "JunJia":
                        flag = head_JunJia;
                        break;
                    case "JieSuanJia":
                        flag = head_JieSuanJia;
                        break;
                }

                switch (flag) {
                    case head_KaiPanJia:
                        item.b = NumberUtil.formatPrice(dataString, xsw);
                        break;
                    case head_ZuiGaoJia:
                        item.c = NumberUtil.formatPrice(dataString, xsw);
                        break;
                    case head_ZuiDiJia:
                        item.d = NumberUtil.formatPrice(dataString, xsw);
                        break;
                    case head_ChengJiaoE:
                        // ChengJiaoE keeps the optLong text without any cjldw formatting.
                        item.o = dataString;
                        break;
                    case head_ChengJiaoLiang:
                        item.g = NumberUtil.formatVolume(dataString, cjldw);
                        break;
                    case head_ChiCang:
                        item.s = NumberUtil.formatVolume(dataString, cjldw);
                        break;
                    case head_ShouPanJia:
                    case head_ChengJiaoJia:
                        item.f = NumberUtil.formatPrice(dataString, xsw);
                        break;
                    case head_JunJia:
                        item.h = NumberUtil.formatPrice(dataString, xsw);
                        break;
                    case head_ShiJian:
                        // The formatted time is split when it is longer than 12 characters. For a
                        // 14-character result, characters 0 to 7 go to item.a and 8 to 13 to
                        // item.p; a result of 12 characters or fewer goes whole into item.a.
                        dataString = ApiUtil.formatTime(dataString, pattern);
                        if (dataString.length() > 12) {
                            item.p = dataString.substring(8, dataString.length());
                            item.a = dataString.substring(0, 8);
                        } else {
                            item.a = dataString;
                        }
                        break;
                    case head_JieSuanJia:
                        //K线需要处理结算价
                        if (chartData.exchange.equals("/giservice/line")) {
                            item.n = NumberUtil.formatPrice(dataString, xsw);
                        }
                        break;
                }
            }
            items.add(item);
        }
    }

    /**
     * 以key value形式解析数据
     *
     * @param items         : 保存数据的对象
     * @param dataJsonArray : 数据域json数组
     * @param headJsonArray : 字段json数组
     */
    public final void parseTickItems(List<TickItem> items, JSONArray dataJsonArray, JSONArray headJsonArray, MqttMessage chartData) {
        final short head_ChengJiaoJia = 0;
        final short head_DanCiChengJiaoLiang = 1;
        final short head_MaiMaiFangXiang = 2;
        final short head_ShiJian = 3;

        String cjldw = chartData.extras.get("cjldw");
        String xsw = chartData.extras.get("xsw");
        int headerLength = headJsonArray.length();
        // Rows are walked from last to first, so items receives them in reverse data order.
        for (int i = dataJsonArray.length() - 1; i >= 0; i--) {
            JSONArray rowArray = dataJsonArray.optJSONArray(i);
            if (rowArray == null || rowArray.length() == 0) {
                continue;
            }

            // Filled through BaseTickItem setters, then cast back to TickItem when added.
            BaseTickItem item = new TickItem();
            for (int j = 0; j < headerLength; j++) {
                String head = headJsonArray.optString(j);
                if (TextUtils.isEmpty(head)) {
                    continue;
                }

                String dataString = rowArray.optString(j);
                int flag = -1;
                switch (head) {
                    case "MaiMaiFangXiang":
                        flag = head_MaiMaiFangXiang;
                        break;
                    case "DanCiChengJiaoLiang":
                        flag = head_DanCiChengJiaoLiang;
                        break;
                    case "ChengJiaoJia":
                        flag = head_ChengJiaoJia;
                        break;
                    case "ShiJian":
                        flag = head_ShiJian;
                        break;
                }

                switch (flag) {
                    case head_DanCiChengJiaoLiang:
                        item.setSingleVolume(NumberUtil.formatVolume(dataString, cjldw));
                        break;
                    case head_ChengJiaoJia:
                        item.setTransactionPrice(NumberUtil.formatPrice(dataString, xsw));
                        break;
                    case head_MaiMaiFangXiang:
                        if (!TextUtils.isEmpty(dataString)) {
                            // A non-empty MaiMaiFangXiang cell of "0" gives "S" and any other
                            // value gives "B"; an empty cell leaves the status unset.
                            item.setTransactionStatus("0".equals(dataString) ? "S" : "B");
                        }
                        break;
                    case head_ShiJian:
                        // The raw ShiJian string becomes the timestamp that parseTickData joins
                        // into result.symbol; the HHmmss-formatted copy becomes the transaction
                        // time.
                        item.setTimeStamp(dataString);
                        item.setTransactionTime(ApiUtil.formatTime(dataString, "HHmmss"));
                        break;
                }
            }
            items.add((TickItem) item);
        }
    }

}

/*
 * Parses a minute-line JSON response into KlineData for one or five trading days, then pushes it
 * into a QuoteItem. Each selected day adds its "data" rows to one flat ohlcItems list and its
 * "tradeTime" sessions to groupedRecords. QuoteMerger.applyChartType and QuoteMerger.mergeQuote
 * then run in that order on the finished data, and keys is built last from groupedRecords. Values
 * are decoded with the inherited PriceDecoder methods; any exception is logged and the partly
 * filled KlineData is returned.
 */
package app.quote.adjust;

import android.text.TextUtils;

import app.data.response.KlineData;
import app.log2.NetLog;
import app.quote.util.QuoteMerger;
import d.q.a.timezone.TimeZoneConfig;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinuteJsonParser extends PriceDecoder {
    /**
     * Column order of each minute row: column i3 is read as minuteFields[i3], and joinMinuteFields
     * writes the names in the same order.
     */
    public String[] minuteFields = {"time", "price", "avg", "volume", "amount", "openInterest", "preSettlement"};

    /**
     * Parses minute-line JSON into {@link KlineData} and merges it into {@link QuoteItem}.
     * Each day's trading sessions are stored under the close time of its last session.
     *
     * @param quoteItem    quote updated in place via {@link QuoteMerger}
     * @param json         raw response body
     * @param chartType    period type; {@code ChartTypeFiveDay} keeps five days, otherwise one day
     * @param symbol       symbol used for decoding
     * @param exchangeType exchange key used for decoding
     * @param sstry        not used
     */
    public KlineData parseMinuteJson(QuoteItem quoteItem, String json, String chartType, String symbol, String exchangeType, String sstry) {
        KlineData lineData = new KlineData();
        try {
            int recI = "ChartTypeFiveDay".equals(chartType) ? 5 : 1;//only need 5 day or 1 day
            JSONObject jObj = new JSONObject(json);
            lineData.code = jObj.optString("time");
            JSONArray jArrr = jObj.optJSONArray("line");
            if (jArrr != null && jArrr.length() > 0) {
                lineData.ohlcItems = new CopyOnWriteArrayList();
                lineData.groupedRecords = new LinkedHashMap();
                //only need 5 day or 1 day
                int idx = jArrr.length() - recI;
                // Keeps only the last recI days. With 7 days and ChartTypeFiveDay, idx = 2 and
                // days 2 to 6 are read; with fewer days than recI, reading starts at 0.
                idx = Math.max(0, idx);
                for (int i = idx; i < jArrr.length(); i++) {
                    JSONObject jsonMinute = jArrr.optJSONObject(i);
                    // A day without a "data" or "tradeTime" array throws. The outer catch then
                    // stops parsing, and the merge into quoteItem is skipped.
                    JSONArray jArr = jsonMinute.optJSONArray("data");
                    for (int i2 = 0; i2 < jArr.length(); i2++) {
                        OHLCItem ohlcItem = new OHLCItem();
                        JSONArray jsonArray = jArr.optJSONArray(i2);
                        // A row longer than minuteFields throws at the lookup and ends parsing the
                        // same way.
                        for (int i3 = 0; i3 < jsonArray.length(); i3++) {
                            String value;
                            String decode;
                            switch (this.minuteFields[i3]) {
                                case "avg":
                                    value = jsonArray.optString(i3);
                                    decode = decodePrice(value, symbol, exchangeType);
                                    ohlcItem.h = decode;
                                    break;
                                case "price":
                                    value = jsonArray.optString(i3);
                                    decode = decodePrice(value, symbol, exchangeType);
                                    ohlcItem.f = decode;
                                    break;
                                case "volume":
                                    value = jsonArray.optString(i3);
                                    decode = decodeVolume(value, symbol, exchangeType);
                                    ohlcItem.g = decode;
                                    break;
                                case "openInterest":
                                    value = jsonArray.optString(i3);
                                    // Open interest goes through decodeText0, not the symbol-aware
                                    // price decoder.
                                    decode = decodeText0(value);
                                    ohlcItem.s = decode;
                                    break;
                                case "time":
                                    try {
                                        String optString = jsonArray.optString(i3);
                                        // a keeps the first twelve characters and p everything
                                        // from index 8 on, so the two share characters 8 to 11. A
                                        // shorter value throws here, and only this column is
                                        // skipped.
                                        optString = optString.substring(0, 12);
                                        ohlcItem.a = optString;
                                        optString = jsonArray.optString(i3);
                                        optString = optString.substring(8);
                                        ohlcItem.p = optString;
                                        break;
                                    } catch (Exception e) {
                                        NetLog.logException(e);
                                        break;
                                    }
                                case "amount":
                                    // Amount is read as a JSON long, with no decoding.
                                    ohlcItem.o = String.valueOf(jsonArray.optLong(i3));
                                    break;
                                case "preSettlement":
                                    value = jsonArray.optString(i3);
                                    decode = decodePrice(value, symbol, exchangeType);
                                    ohlcItem.n = decode;
                                    break;
                                default:
                                    break;
                            }
                        }
                        lineData.ohlcItems.add(ohlcItem);

                    }
                    JSONArray jtradeTimeArr = jsonMinute.optJSONArray("tradeTime");
                    String key = "";
                    // Each non-empty session array becomes one TimeZoneConfig. Index 0 feeds
                    // setOpenHhMm, 1 setCloseHhMm, 2 setOpenTime and 3 setCloseTime, and an empty
                    // entry leaves its setter uncalled.
                    List<TimeZoneConfig> list = new ArrayList();
                    for (int i2 = 0; i2 < jtradeTimeArr.length(); i2++) {
                        JSONArray array = jtradeTimeArr.optJSONArray(i2);
                        if (array != null && array.length() != 0) {
                            TimeZoneConfig zone = new TimeZoneConfig();
                            for (int i3 = 0; i3 < array.length(); i3++) {
                                String timeText = array.optString(i3);
                                if (!TextUtils.isEmpty(timeText)) {
                                    switch (i3) {
                                        case 0:
                                            zone.setOpenHhMm(timeText);
                                            break;
                                        case 1:
                                            zone.setCloseHhMm(timeText);
                                            break;
                                        case 2:
                                            zone.setOpenTime(timeText);
                                            break;
                                        case 3:
                                            zone.setCloseTime(timeText);
                                            // key is overwritten by each session's close time, so
                                            // it ends as the close time of the last session that
                                            // has one.
                                            key = timeText;
                                            break;
                                    }
                                }
                            }
                            list.add(zone);
                        }
                    }
                    //The close time of the last session is the key for this day
                    if (!TextUtils.isEmpty(key)) {
                        // A day with no close time keeps its rows in ohlcItems but gets no
                        // groupedRecords entry. Two days with the same key leave only the later
                        // list.
                        lineData.groupedRecords.put(key, list);
                    }
                }
                QuoteMerger.applyChartType(lineData, chartType);
                //update quoteItem data
                QuoteMerger.mergeQuote(quoteItem, lineData);
                if (lineData.groupedRecords != null) {
                    // keys is built after both QuoteMerger calls from whatever groupedRecords then
                    // holds, and a LinkedHashMap iterates in insertion order.
                    ArrayList keyList = new ArrayList();
                    for (Map.Entry entry : lineData.groupedRecords.entrySet()) {
                        keyList.add(entry.getKey());
                    }
                    //Set keys values
                    lineData.keys = keyList;
                }
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return lineData;
    }

    /**
     * Returns the field names joined by commas without a trailing comma. For the seven fields,
     * names 0 to 5 are each followed by "," and name 6 is appended alone, giving
     * "time,price,...,preSettlement".
     */
    public String joinMinuteFields() {
        int length = this.minuteFields.length;
        int lastIndex = length - 1;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i2 = 0; i2 < length; i2++) {
            String[] fields;
            String part;
            if (i2 == lastIndex) {
                fields = this.minuteFields;
                part = fields[i2];
            } else {
                fields = this.minuteFields;
                stringBuilder.append(fields[i2]);
                part = ",";
            }
            stringBuilder.append(part);
        }
        return stringBuilder.toString();
    }
}

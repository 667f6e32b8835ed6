/*
 * Turns a K-line JSON response into one StockSnapshot: header values are copied from the top-level
 * object, and each row of the "kline" array becomes an OHLCItem. Row columns are matched to
 * klineFields by position. Price columns pass through the inherited decodePrice and the volume
 * column through decodeVolume, both keyed by the caller's symbol and exchange. Any exception is
 * logged and the snapshot built so far is returned, so callers always get a non-null object.
 */
package app.quote.adjust;

import app.data.response.StockSnapshot;
import app.log2.NetLog;
import com.drateto.core.OHLCItem;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses K-line JSON into {@link StockSnapshot}.
 * Prices and volumes are decoded using the given symbol and exchange.
 */
public class KlineJsonParser extends PriceDecoder {

    /**
     * Column order of each kline row: index j of a row is read as klineFields[j]. "prevClose" has
     * no case in parseKlineJson, so that column is skipped.
     */
    public String[] klineFields = {"date", "open", "high", "low", "close", "volume", "amount", "avg", "prevsettleprice", "prevClose"};

    /**
     * Returns the array itself, so changing it changes how later rows are read.
     */
    public String[] getKlineFields() {
        return this.klineFields;
    }


    /**
     * Converts the K-line JSON body into one snapshot with its OHLC items.
     */
    public StockSnapshot parseKlineJson(String json, String symbol, String exchange) {
        StockSnapshot stockSnapshot = new StockSnapshot();
        try {
            int i;
            JSONObject jObj = new JSONObject(json);
            stockSnapshot.code = jObj.optString("code");
            StockSnapshot stockSnapshot2 = stockSnapshot;
            stockSnapshot2.startTime = jObj.optInt("total");
            stockSnapshot2 = stockSnapshot;
            stockSnapshot2.endTime = jObj.optInt("begin");
            stockSnapshot2 = stockSnapshot;
            stockSnapshot2.updateTime = jObj.optInt("end");
            JSONArray jArr = jObj.optJSONArray("kline");
            // With no "kline" array or an empty one, ohlcItems is never assigned by this method.
            if (jArr != null && jArr.length() > 0) {
                stockSnapshot.ohlcItems = new CopyOnWriteArrayList();
                for (i = 0; i < jArr.length(); i++) {
                    OHLCItem ohlcItem = new OHLCItem();
                    JSONArray jCArr = jArr.optJSONArray(i);
                    // A row longer than klineFields makes the lookup throw. The outer catch logs
                    // it and returns the snapshot holding only the earlier rows; the partial row
                    // is not added.
                    for (int j = 0; j < jCArr.length(); j++) {
                        String value;
                        String decode;
                        switch (this.klineFields[j]) {
                            case "amount":
                                // Amount is not decoded: it is read as a JSON long, so a
                                // non-numeric value gives 0.
                                ohlcItem.o = String.valueOf(jCArr.optLong(j));
                                break;
                            case "avg":
                                value = jCArr.optString(j);
                                decode = decodePrice(value, symbol, exchange);
                                ohlcItem.h = decode;
                                break;
                            case "close":
                                value = jCArr.optString(j);
                                decode = decodePrice(value, symbol, exchange);
                                ohlcItem.f = decode;
                                break;
                            case "date":
                                try {
                                    String optString = jCArr.optString(j);
                                    // The first eight characters go to a and the remainder to p. A
                                    // value shorter than eight characters throws here and is
                                    // logged, and the row keeps its other columns.
                                    optString = optString.substring(0, 8);
                                    ohlcItem.a = optString;
                                    optString = jCArr.optString(j);
                                    optString = optString.substring(8);
                                    ohlcItem.p = optString;
                                    break;
                                } catch (Exception e) {
                                    NetLog.logException(e);
                                    break;
                                }
                            case "high":
                                value = jCArr.optString(j);
                                decode = decodePrice(value, symbol, exchange);
                                ohlcItem.c = decode;
                                break;
                            case "low":
                                value = jCArr.optString(j);
                                decode = decodePrice(value, symbol, exchange);
                                ohlcItem.d = decode;
                                break;
                            case "open":
                                value = jCArr.optString(j);
                                decode = decodePrice(value, symbol, exchange);
                                ohlcItem.b = decode;
                                break;
                            case "prevsettleprice":
                                value = jCArr.optString(j);
                                decode = decodePrice(value, symbol, exchange);
                                ohlcItem.n = decode;
                                break;
                            case "volume":
                                value = jCArr.optString(j);
                                // Volume is the only column that uses decodeVolume instead of
                                // decodePrice.
                                decode = decodeVolume(value, symbol, exchange);
                                ohlcItem.g = decode;
                                break;
                            default:
                                break;
                        }
                    }
                    stockSnapshot.ohlcItems.add(ohlcItem);
                }
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return stockSnapshot;
    }
}

/*
 * Turns a JSON config keyed by full code into StockInfo records, building each one on first
 * request and keeping it in a static table. Until loadConfig runs, jsonRoot is null and every
 * lookup returns null. loadConfig swaps in a new root and empties the table, so later lookups
 * parse again from the new config. getStockInfoWithFallback and getTradingMinutes try the joined
 * code first and then the bare trade code. getTradingMinutes works out a span in minutes from the
 * first after-trading open/close pair.
 */
package app;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log2.NetLog;
import app.quote.util.NumberUtil;

/**
 * 股票信息管理器，负责加载股票配置并缓存解析出的股票信息，包括代码、市场代码、符号、单位和交易时间等。
 */
public class StockInfoManager {

    /**
     * Parsed entries are kept per full code and are cleared when loadConfig replaces jsonRoot.
     */
    public static Hashtable<String, StockInfo> stockInfoCache = new Hashtable<>();

    /**
     * Parsed config root. It is null until loadConfig succeeds, and getConfigJson reports it as an
     * empty string in that case.
     */
    public static JSONObject jsonRoot;

    /**
     * 根据股票代码获取股票信息。
     *
     * @param stockCode 股票代码
     * @return 股票信息对象，如果未找到则返回null
     */
    public static StockInfo getStockInfo(String stockCode) {
        // Any exception during the lookup is logged and the method returns null. One example is a
        // code shorter than two characters that exists in the config, which makes substring throw.
        try {
            // A cache hit skips the JSON entirely; loadConfig clears the cache when the config
            // changes.
            if (stockInfoCache.get(stockCode) != null) {
                return stockInfoCache.get(stockCode);
            } else if (jsonRoot != null && jsonRoot.has(stockCode)) {
                // If the key's value is not an object, optJSONObject returns null, so no info is
                // built or cached.
                JSONObject stockObj = jsonRoot.optJSONObject(stockCode);
                if (stockObj == null) {
                    return null;
                }

                StockInfo info = new StockInfo();
                info.code = stockCode;
                // The first two characters are the market and the rest is the symbol: "SH600000"
                // gives marketCode "SH" and symbol "600000".
                info.marketCode = stockCode.substring(0, 2);
                info.symbol = stockCode.substring(2, stockCode.length());
                // A missing numeric field falls back to the string "0" before parsing.
                info.power = NumberUtil.parseInt(stockObj.optString("power", "0"));
                info.floatType = NumberUtil.parseInt(stockObj.optString("float", "0"));
                info.unit = NumberUtil.parseInt(stockObj.optString("unit", "0"));

                if (stockObj.has("callAuction")) {
                    // If callAuction is present but is not an array, optJSONArray returns null.
                    // The length call on the next line then throws outside the inner try, so the
                    // outer catch returns null and nothing is cached.
                    JSONArray jsonArray = stockObj.optJSONArray("callAuction");
                    info.callAuctionTimes = new String[jsonArray.length()][2];
                    // The inner catch keeps the rows already filled. If the element at index 2 is
                    // not an object, rows 0 and 1 are set, later rows keep null strings, and the
                    // info is still cached.
                    try {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject timeObj = jsonArray.getJSONObject(index);
                            info.callAuctionTimes[index][0] = timeObj.optString("open");
                            info.callAuctionTimes[index][1] = timeObj.optString("close");
                        }
                    } catch (Exception e) {
                        NetLog.logException(e);
                    }
                }

                // Trading sessions and after-trading hours use the same open/close pair parsing.
                // getTradingMinutes reads only the first after-trading row.
                if (stockObj.has("timezone")) {
                    JSONArray jsonArray = stockObj.optJSONArray("timezone");
                    info.tradeTimes = new String[jsonArray.length()][2];
                    try {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject timeObj = jsonArray.getJSONObject(index);
                            info.tradeTimes[index][0] = timeObj.optString("open");
                            info.tradeTimes[index][1] = timeObj.optString("close");
                        }
                    } catch (Exception e) {
                        NetLog.logException(e);
                    }
                }

                if (stockObj.has("afterTrading")) {
                    JSONArray jsonArray = stockObj.optJSONArray("afterTrading");
                    info.afterTradingHours = new String[jsonArray.length()][2];
                    try {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject timeObj = jsonArray.getJSONObject(index);
                            info.afterTradingHours[index][0] = timeObj.optString("open");
                            info.afterTradingHours[index][1] = timeObj.optString("close");
                        }
                    } catch (Exception e) {
                        NetLog.logException(e);
                    }
                }

                // Only a record that was built reaches the cache. A null result is never stored,
                // so a code that fails is parsed again on every call.
                stockInfoCache.put(stockCode, info);
                return info;
            } else {
                return null;
            }
        } catch (Exception e) {
            NetLog.logException(e);
            return null;
        }
    }

    /**
     * 获取盘后交易的分钟数，未配置时返回26。
     *
     * @param tradeCode 交易代码
     * @param stockCode 股票代码
     * @return 交易分钟数
     */
    public static int getTradingMinutes(String tradeCode, String stockCode) {
        int openTime = 0;
        int closeTime = 0;

        // Tries the joined code first and then the trade code alone, the same order
        // getStockInfoWithFallback uses.
        StockInfo info = getStockInfo(tradeCode + stockCode);
        if (info == null) {
            info = getStockInfo(tradeCode);
        }

        if (info != null && info.afterTradingHours != null && info.afterTradingHours.length > 0) {
            // A present but empty afterTrading array leaves 0 rows and falls back to the default.
            openTime = NumberUtil.parseInt(info.afterTradingHours[0][0]);
            closeTime = NumberUtil.parseInt(info.afterTradingHours[0][1]);
        }

        // If the open or close time is zero, the method falls back to the default.
        if (openTime != 0 && closeTime != 0) {
            // Example: open 1530 and close 1600 give hours 15 and 16, so the result is 1600 - 1530
            // - 40 + 1 = 31 minutes, counting both end minutes.
            int openHour = openTime / 100;
            int closeHour = closeTime / 100;
            // 时间为HHmm格式，每跨一小时需减去40才是分钟差
            return closeTime - openTime - (closeHour - openHour) * 40 + 1;
        }
        // Also returned when neither code is found or jsonRoot is null.
        return 26;
    }

    /**
     * 根据股票代码和市场代码获取股票信息，如果未找到则返回null。
     *
     * @param tradeCode 交易代码
     * @param stockCode 股票代码
     * @return 股票信息对象
     */
    public static StockInfo getStockInfoWithFallback(String tradeCode, String stockCode) {
        // Example: tradeCode "SH" and stockCode "600000" look up "SH600000" first, then "SH",
        // which parses with an empty symbol.
        StockInfo info = getStockInfo(tradeCode + stockCode);
        if (info == null) {
            info = getStockInfo(tradeCode);
        }
        return info;
    }

    /**
     * 获取配置文件的JSON数据。
     *
     * @return 配置文件的JSON数据
     */
    public static String getConfigJson() {
        // An empty string, not null, signals that no config has been loaded.
        if (jsonRoot == null) {
            return "";
        }
        return jsonRoot.toString();
    }

    /**
     * 加载配置文件的JSON数据。
     *
     * @param jsonStr 配置文件的JSON字符串
     * @return 是否加载成功
     * @throws JSONException JSON解析异常
     */
    public static boolean loadConfig(String jsonStr) throws JSONException {
        // The string is parsed before the field is assigned. Malformed JSON therefore throws and
        // leaves both the old root and its cached entries in place.
        jsonRoot = new JSONObject(jsonStr);
        stockInfoCache.clear();
        // Returns true whenever nothing is thrown. Failure is signalled only through
        // JSONException.
        return true;
    }
}

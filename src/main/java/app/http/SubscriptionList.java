/*
 * An MQTT connection that keeps the codes it should be subscribed to in the inherited wantedCodes.
 * It adds to that list without duplicates, removes from it, and can take everything out of it at
 * once. buildKeyMap turns the list into market keys; each key maps to itself and the account is
 * always included. For codes containing "hk", the market is looked up in QuoteRequestManager's
 * stock-market map and resolved through MarketLevelRouter. Other codes use the text after the dot,
 * with "sh" codes split into OPTION, INDEX or plain keys. reset disconnects and clears both code
 * lists.
 */
package app.http;

import android.text.TextUtils;

import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.quote.util.ChartData;
import app.quote.util.MarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionList extends MqttConnection {
    public ChartData chartData = null;
    /** Market key this connection serves ("sh", "sz", "hk" ...), set by BaseTcpManager. */
    public String market;

    public SubscriptionList(String key, String account) {
        super(key, account);
    }

    /**
     * 获取已订阅的行情代码列表并清空
     */
    public List<String> takeAll() {
        // Returns a copy and then empties wantedCodes, so later changes to the list do not affect
        // what the caller received.
        List<String> list = new ArrayList<>();
        list.addAll(wantedCodes);
        wantedCodes.clear();
        return list;
    }

    public void setKey(String key){
        // Replaces the inherited serverUri; it does not reconnect.
        serverUri = key;
    }

    public void setChartData(ChartData chartData) {
        this.chartData = chartData;
    }

    /**
     * 无则添加，有则不添加
     */
    public void addIfAbsent(String[] stArray) {
        // A code repeated inside stArray is added only once, because the first copy is already in
        // the list by the time the second is checked.
        for (String aSt : stArray) {
            if (!wantedCodes.contains(aSt)) {
                wantedCodes.add(aSt);
            }
        }
    }

    public boolean contains(String code) {
        return wantedCodes.contains(code);
    }

    public void removeAll(List<String> oSt) {
        wantedCodes.removeAll(oSt);
    }

    public void reset() {
        // Disconnects first and then empties both the subscribed and wanted lists, so a later
        // connect starts with nothing to restore.
        disconnect(true);
        subscribedCodes.clear();
        wantedCodes.clear();
    }

    public String[] toArray() {
        String[] stArray = new String[wantedCodes.size()];
        wantedCodes.toArray(stArray);
        return stArray;
    }

    public Map<String, String> buildKeyMap() {
        Map<String, String> keyMap = new HashMap<>();
        // The account is always present, even when wantedCodes is empty.
        keyMap.put(account, account);
        for (String code : wantedCodes) {
            // Drops the suffix after the first underscore: "00700.hk_ti" gives "00700.hk".
            String key = code.split("_")[0];
            if (key.contains("hk")) {
                try {
                    String marketKey = "hk";
                    // Without a stock-market map the key stays "hk". Any exception here is logged
                    // and that code adds no entry.
                    if (QuoteRequestManager.getInstance().getStockMarkets() != null) {
                        // Tick types are stored under the suffixed code, all other types under
                        // the bare key.
                        String market = QuoteRequestManager.getInstance().getStockMarkets().get(code);
                        // Falls back to the bare key when the full suffixed code is not in the
                        // map.
                        if (market == null) {
                            market = QuoteRequestManager.getInstance().getStockMarkets().get(key);
                        }
                        marketKey = MarketLevelRouter.getInstance().resolveMarket(market);
                    }
                    keyMap.put(marketKey, marketKey);
                } catch (Exception e) {
                    NetLog.logException(e);
                }
            } else {
                // Takes the text after the first dot: "600000.sh" gives "sh". With no dot, indexOf
                // returns -1, so the whole key is used.
                String marketCode = key.substring(key.indexOf(".") + 1,key.length());
                // For "sh" codes, options and warrants map to "shOPTION", indices to "shINDEX",
                // and other codes to "sh".
                if (!TextUtils.isEmpty(marketCode) && marketCode.contains("sh")) {
                    if (MarketUtil.isOption(key) || MarketUtil.isWarrant(key)) {
                        keyMap.put(marketCode + "OPTION", marketCode + "OPTION");
                    } else if(MarketUtil.isIndex(key)){
                        keyMap.put(marketCode + "INDEX", marketCode + "INDEX");
                    }else {
                        keyMap.put(marketCode, marketCode);
                    }
                }else {
                    keyMap.put(marketCode, marketCode);
                }
            }
        }
        return keyMap;
    }

    public ChartData getChartData() {
        // Created on first use with argument 1, so this never returns null.
        if (chartData == null) {
            chartData = new ChartData(1);
        }
        return chartData;
    }
}

/*
 * Keeps live quote subscriptions for several markets over one TCP subscription connection per
 * market. A subscribe call first stores QuoteData in quoteItems, keyed by the ID plus a type
 * suffix. registerCodes then groups the wire codes into market fields in marketCodes, and
 * createTcpConnect resolves an address through getTcpAddress and then reuses, repoints or creates
 * a SubscriptionList in connections. Subscribe, unsubscribe and the event handlers queue their
 * bookkeeping on the single-thread executor. Network steps on a connection run on that market's
 * own single-thread executor, so they happen in the order they were queued. Unsubscribing removes
 * quoteItems entries before any wire code is dropped. Failures, reconnect events and country
 * changes rebuild connections from marketCodes or quoteItems, and pushed quotes update registered
 * items in onPush.
 */
package app.http;

import android.text.TextUtils;

import com.drateto.core.QuoteItem;
import com.drateto.core.TradeQuoteItem;
import com.drateto.core.mqtt.ScheduleTaskExecutor;

import app.NestedMapCache;
import app.NestedMapStore;
import app.ListCache;
import app.TickCache;
import app.TickDetailCache;
import app.TickDetailCache2;
import app.DeviceInfo;
import app.quote.request.ChartRequester;
import app.data.response.ErrorCallback;
import app.data.response.BaseData;
import app.data.response.KlineData;
import app.data.response.StockSnapshot;
import d.q.a.keys.EndpointKey;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.QuoteDispatcher;
import quote.model.QuoteData;
import app.quote.util.ChartData;
import app.quote.util.MarketUtil;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.eventbus.EventMessage;
import app.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseTcpManager {
    /**
     * Besides tagging logs, this string is the monitor that registerQuoteItem synchronizes on.
     */
    public final String logTag = BaseTcpManager.class.getSimpleName();
    /**
     * Keyed by the bare stock ID for the plain "_" type and by ID plus suffix for the others, e.g.
     * "600000sh_line" or "600000sh_ti". isUnsubscribable, requestChart, onPush and the
     * country-change rebuild read it.
     */
    public ConcurrentHashMap<String, QuoteData> quoteItems = new ConcurrentHashMap<>();
    /**
     * Maps a market field such as "sh", "szopt", "shplus", "csi" or a resolved hk market to every
     * wire code registered for it. addCodes builds the codes. Only removeSubscribedCodes and the
     * country-change handler shrink these lists.
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<String>> marketCodes = new ConcurrentHashMap<>();
    /**
     * Stays null until the first hk ID is registered. It maps that ID to the code returned by
     * resolveHkCode. The key carries the "_ti" or "_t" suffix for those two types and is the bare
     * ID otherwise.
     */
    public ConcurrentHashMap<String, String> stockMarkets;
    /**
     * Keyed by market. createTcpConnect re-puts a host match under its existing key and puts the
     * other cases under the market passed in.
     */
    public ConcurrentMap<String, SubscriptionList> connections = new ConcurrentHashMap<>();
    /**
     * Single-threaded, so queued subscribe, unsubscribe and rebuild jobs never overlap and run in
     * submission order. A job that blocks, like the two-second wait in scheduleReconnect, delays
     * every job behind it.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * One single-thread executor per market. createTcpConnect creates them lazily, and none are
     * removed here. Unsubscribe, disconnect and connect calls for a connection are queued on its
     * market's executor.
     */
    public ConcurrentHashMap<String, ExecutorService> marketExecutors = new ConcurrentHashMap<>();
    /**
     * Within this code, entries are only removed, and only for "_kLine", by an EndpointKey made
     * from endpoint, tag and stock ID.
     */
    public ConcurrentHashMap<EndpointKey, StockSnapshot> subscriptions = new ConcurrentHashMap<>();


    /**
     * Matches "_bs", any "$..._bs" code, "_e", "_te", "sz_plus" and "sh_plus"; "_t", "_ti", null
     * and "" give false. These types go to the shplus/szplus market fields and to level-2-plus
     * addresses.
     */
    public boolean isExtendedType(String market) {
        if (TextUtils.isEmpty(market)) {
            return false;
        }
        return market.endsWith("_bs") || market.endsWith("_e") || market.endsWith("_te")
                || "sz_plus".equals(market) || "sh_plus".equals(market);
    }
    /**
     * True for "_t" and for "tick_detail", which submitMarket passes for sh/sz "_t" codes. "_ti"
     * and "_te" don't end with "_t", so they are excluded.
     */
    public boolean isTickDetailType(String market) {
        return !TextUtils.isEmpty(market) && (market.endsWith("_t") || "tick_detail".equals(market));
    }
    // 股票仍被其他类型订阅时不从连线中退订
    public final boolean isUnsubscribable(String symbol, String marketType) {
        // Because && binds tighter than ||, the five lookups form one group. Each "_ti", "_t" or
        // extended type has its own suffixed wire code and is always removable. The bare code is
        // shared by the five plain types, so it is removed only when none of their entries remain.
        // Example: with "X" and "X_line" registered, unsubscribing "_line" leaves "X", so this
        // returns false.
        return "_ti".equals(marketType) || "_t".equals(marketType) || isExtendedType(marketType)
                || quoteItems.get(symbol) == null && quoteItems.get(symbol + "_line") == null
                && quoteItems.get(symbol + "_line5d") == null && quoteItems.get(symbol + "_trade") == null
                && quoteItems.get(symbol + "_kLine") == null;
    }


    /**
     * May return null when no hk ID has been registered yet.
     */
    public ConcurrentHashMap<String, String> getStockMarkets() {
        return stockMarkets;
    }


    /**
     * Clears the per-type caches for a market's codes before it is resubscribed. Plain codes
     * without a suffix are ignored, and a null or empty list returns at once.
     */
    public void dispatchByType(CopyOnWriteArrayList<String> symbols) {
        if (symbols == null || symbols.isEmpty()) return;

        List<String> tiSymbols     = new ArrayList<>();
        List<String> tSymbols      = new ArrayList<>();
        List<String> bsSymbols     = new ArrayList<>();
        List<String> eSymbols      = new ArrayList<>();
        List<String> teSymbols     = new ArrayList<>();
        List<String> dollarBsCodes = new ArrayList<>();

        // Matching uses endsWith, so "_ti" never falls into the "_t" branch. "$" codes ending in
        // "_bs" are kept whole. replace removes every occurrence of the suffix text, not only the
        // trailing one. Example: "600000sh_ti" becomes "600000sh" in tiSymbols.
        for (String key : symbols) {
            if (key.endsWith("_ti")) {
                tiSymbols.add(key.replace("_ti", ""));
            } else if (key.endsWith("_t")) {
                tSymbols.add(key.replace("_t", ""));
            } else if (key.endsWith("_bs") && !key.contains("$")) {
                bsSymbols.add(key.replace("_bs", ""));
            } else if (key.endsWith("_e")) {
                eSymbols.add(key.replace("_e", ""));
            } else if (key.endsWith("_te")) {
                teSymbols.add(key.replace("_te", ""));
            } else if (key.contains("$") && key.endsWith("_bs")) {
                dollarBsCodes.add(key);
            }
        }

        String[] tiArr         = tiSymbols.toArray(new String[0]);
        String[] tArr          = tSymbols.toArray(new String[0]);
        String[] bsArr         = bsSymbols.toArray(new String[0]);
        String[] eArr          = eSymbols.toArray(new String[0]);
        String[] teArr         = teSymbols.toArray(new String[0]);
        String[] dollarBsArr   = dollarBsCodes.toArray(new String[0]);

        // Each cache gets only its own type's stripped IDs; the "$..._bs" codes go to
        // NestedMapStore unstripped.
        TickCache.getInstance().removeTicks(tiArr);
        TickDetailCache2.getInstance().removeKeys(tArr);
        NestedMapCache.getInstance().removeKeys(bsArr);
        ListCache.getInstance().removeKeys(eArr);
        TickDetailCache.getInstance().removeTicks(teArr);
        NestedMapStore.getInstance().removeKeys(dollarBsArr);
    }

    /**
     * 解析并返回对应市场的 tcp 服务器地址；不支持时返回 null
     */
    public final String getTcpAddress(String market, String marketCode) {
        // Extended types need level-2-plus rights for the market with "plus" removed. Example:
        // "shplus" is checked as "sh" and resolves the key "tcpshplus". Without rights, null is
        // returned.
        if (isExtendedType(marketCode)) {
            if (!MarketLevelRouter.getInstance().hasLevel2Plus(market.replace("plus", ""))) {
                return null;
            }
            return ServerIpManager.getInstance().getServerIP("tcp" + market.toLowerCase());
        }

        // Tick-detail types need level-2 rights and use the "l2" address, e.g. market "sz"
        // resolves "tcpszl2".
        if (isTickDetailType(marketCode)) {
            if (!(MarketLevelRouter.getInstance().hasLevel2(market))) {
                return null;
            }
            return ServerIpManager.getInstance().getServerIP("tcp" + market.toLowerCase() + "l2");
        }

        // sh/sz prefer the level-2 address and fall back to level 1. Options share the plain sh/sz
        // key and shindex uses "tcpshl2" once either level is held. Any other market, e.g. "csi",
        // resolves "tcpcsi" with no rights check.
        switch (market) {
            case "sh":
            case "sz":
                if (MarketLevelRouter.getInstance().hasLevel2(market)) {
                    return ServerIpManager.getInstance().getServerIP("tcp" + market + "l2");
                }
                if (MarketLevelRouter.getInstance().hasLevel1(market)) {
                    return ServerIpManager.getInstance().getServerIP("tcp" + market);
                }
                return null;

            case "shopt":
                if (MarketLevelRouter.getInstance().hasLevel1(market) || MarketLevelRouter.getInstance().hasLevel2(market)) {
                    return ServerIpManager.getInstance().getServerIP("tcpsh");
                }
                return null;

            case "szopt":
                if (MarketLevelRouter.getInstance().hasLevel1(market) || MarketLevelRouter.getInstance().hasLevel2(market)) {
                    return ServerIpManager.getInstance().getServerIP("tcpsz");
                }
                return null;

            case "shindex":
                if (MarketLevelRouter.getInstance().hasLevel1(market) || MarketLevelRouter.getInstance().hasLevel2(market)) {
                    return ServerIpManager.getInstance().getServerIP("tcpshl2");
                }
                return null;

            default:
                return ServerIpManager.getInstance().getServerIP("tcp" + market);
        }
    }

    /**
     * 把 stockID 按 marketCode 加上对应后缀后放入列表
     */
    public final CopyOnWriteArrayList<String> addCodes(String stockID, CopyOnWriteArrayList<String> codes, String marketCode) {
        NetLog.notifyTaggedError(logTag, "BaseTcpManager:addCodes: []= " + stockID + " " + marketCode);
        // A null list is replaced so that callers can pass the result of marketCodes.get straight
        // in.
        if (codes == null) codes = new CopyOnWriteArrayList<>();

        // The five plain types add the bare ID, so one wire code serves all of them; this is why
        // isUnsubscribable checks them together. addIfAbsent keeps each code once per list.
        switch (marketCode) {
            case "_":
            case "_line":
            case "_line5d":
            case "_kLine":
            case "_trade":
                codes.addIfAbsent(stockID);
                break;
            case "_ti":
                codes.addIfAbsent(stockID + marketCode);
                break;
            case "_bs":
                codes.addIfAbsent(stockID + "_bs");
                break;
            case "_e":
                codes.addIfAbsent(stockID + "_e");
                break;
            case "_t":
                codes.addIfAbsent(stockID + marketCode);
                break;
            case "_te":
                codes.addIfAbsent(stockID + "_te");
                break;
            // Example: ("600000sh", null, "tickAndDetailSubscribe") returns ["600000sh_ti",
            // "600000sh_t"].
            case "tickAndDetailSubscribe":
                codes.addIfAbsent(stockID + "_ti");
                codes.addIfAbsent(stockID + "_t");
                break;
            // An unknown type adds nothing, but the list is still returned and registerCodes
            // stores it.
            default:
                if (marketCode.startsWith("$") && marketCode.endsWith("_bs")) {
                    codes.addIfAbsent(stockID + marketCode);
                }
                break;
        }

        try {
            NetLog.notifyTaggedError(logTag, "BaseTcpManager:addCodes: []=" + codes);
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return codes;
    }

    // 断开全部TCP后重连
    public void reconnectAll() {
        // For each connection, the codes from takeAll are unsubscribed and the connection is
        // disconnected on its market executor. submitAllMarketCodes then resubmits everything in
        // marketCodes. createTcpConnect queues its connect job on the same per-market executor, so
        // a market's disconnect job runs ahead of its reconnect job.
        for (Map.Entry<String, SubscriptionList> entry : connections.entrySet()) {

            final SubscriptionList conn = entry.getValue();
            final List<String> oldStrings = conn.takeAll();
            ExecutorService es = marketExecutors.get(conn.market);
            if (es != null) {
                es.submit(new Runnable() {
                    @Override
                    public void run() {
                        //取消当前市场订阅的股票ID
                        conn.unsubscribe(oldStrings.toArray(new String[oldStrings.size()]));
                        conn.disconnect();
                    }
                });
            } else {
                // Without an executor, the connection is not unsubscribed or disconnected, even
                // though takeAll has already run.
                NetLog.notifyTaggedError(logTag, "TCPManager:reConnectTcp: [mMarketThread]=111111");
            }
        }
        submitAllMarketCodes();
    }

    /**
     * 按 market 把收集到的所有 stockID 发起订阅
     */
    public final void submitAllMarketCodes() {
        // Markets whose lists became empty through unsubscribing are skipped, so no connection is
        // requested for them.
        for (Map.Entry<String, CopyOnWriteArrayList<String>> marketCodeEntry : marketCodes.entrySet()) {
            String market = marketCodeEntry.getKey();
            CopyOnWriteArrayList<String> codes = marketCodeEntry.getValue();
            if (codes.size() > 0) {
                submitMarket(market, codes);
            }
        }
    }

    /**
     * 根据订阅类型提交对应的走势请求（1 日 / 5 日）
     */
    public final void requestChart(final QuoteData quote, final String marketCode) {
        if (quoteItems == null) return;

        // These casts require the "_trade" entry to be a TradeQuoteItem and the others to be
        // QuoteItem. The quote passed in is itself cast to QuoteItem below.
        QuoteItem l = (QuoteItem) quoteItems.get(quote.quoteKey);
        QuoteItem ll = (QuoteItem) quoteItems.get(quote.quoteKey + "_line");
        QuoteItem ll5d = (QuoteItem) quoteItems.get(quote.quoteKey + "_line5d");
        TradeQuoteItem trade = (TradeQuoteItem) quoteItems.get(quote.quoteKey + "_trade");

        // A chart is requested only when some entry exists for the stock and the type is "_line"
        // (one day) or "_line5d" (five days); every other type returns here.
        if (l != null || ll != null || ll5d != null || trade != null) {
            final String chartType;
            if ("_line".equals(marketCode)) {
                chartType = "ChartTypeOneDay";
            } else if ("_line5d".equals(marketCode)) {
                chartType = "ChartTypeFiveDay";
            } else {
                return;
            }

            // On success the kline goes to the head of the dispatcher chain with the stock key and
            // chart type. Errors are ignored.
            new ChartRequester().requestQuote((QuoteItem) quote, chartType, new ErrorCallback() {
                @Override
                public void onSuccess(BaseData data) {
                    handleKline((KlineData) data);
                }

                @Override
                public void onErrorResponse(ErrorInfo error) {
                }

                public void handleKline(KlineData kline) {
                    QuoteDispatcher.getInstance().getHead().dispatchCacheClear(kline, quote.quoteKey, chartType);
                }
            }, true);
        }
    }

    /**
     * 连线已连接则补全报价并重新订阅，否则尝试重连
     */
    public final void subscribeNewConnection(final SubscriptionList conn, final String marketCode,
                                        CopyOnWriteArrayList<String> codes) {
        if (conn.isConnected()) {
            try {
                // Only plain subscriptions that carry this call's codes take part; submitMarket
                // passes null, so it skips this step.
                if ("_".equals(marketCode) && codes != null && !codes.isEmpty()) {
                    if (conn.wantedCodes != null) {
                        for (int j = 0; j < conn.wantedCodes.size(); j++) {
                            if (quoteItems != null) {
                                String stockId = conn.wantedCodes.get(j);
                                // getLineQuote prefers "_line" over "_line5d". The line item
                                // overwrites the plain slot and its order book is dispatched at
                                // once, so a newly plain-subscribed stock shows the data its line
                                // entry already holds.
                                if (getLineQuote(stockId) != null && codes.contains(stockId)) {
                                    quoteItems.put(stockId, getLineQuote(stockId));
                                    QuoteItem l = (QuoteItem) quoteItems.get(stockId);
                                    QuoteDispatcher.getInstance().getHead().dispatchOrder(l, l.bidQuantityItems, l.askQuantityItems);
                                }
                            }
                        }
                    }
                }

                NetLog.notifyTagged(logTag, "Ds2Runablesubscribe:连线存在,重新订阅----" + conn.market + conn.serverUri
                        + " ccc=  " + conn.clientId);
                // Runs for every connected connection, whatever the type, so the wanted codes are
                // sent again.
                conn.resubscribe();
            } catch (Exception e) {
                NetLog.logException(e);
            }
        } else {
            // A connection with no client id is not reconnected here. Only the log below runs.
            if (!TextUtils.isEmpty(conn.clientId)) {
                try {
                    // reConnect is called before connect2; both failures are only logged.
                    conn.reConnect();
                    // Connecting resubscribes the wanted codes (attachCallbacks' onConnected).
                    conn.connect2();
                } catch (Exception e) {
                    NetLog.logException(e);
                }
            }
            try {
                NetLog.notifyTaggedError(logTag, "Ds2Runable:subscribe run: [ttttt00]=" + conn.market + conn.serverUri + " ccc=  " + conn.clientId);
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
    }

    /**
     * 连接失败后：有网时检测并记录统计，无网时等待 2 秒，然后移除连线并重新订阅
     */
    public final void scheduleReconnect(final SubscriptionList conn, final String marketCode) {
        // The marketCode argument is the failure message passed in by onConnectFailed; it becomes
        // the second argument of recordStat.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager2.isNetworkAvailable(ServerIpManager.appContext)) {
                    ChartData tcpChartData = conn.getChartData();
                    // If the chart data isn't ready yet it is loaded and no stats are recorded
                    // this time. When ready, stale data is cleared before the stats are recorded.
                    if (!tcpChartData.isReady()) {
                        tcpChartData.load();
                    } else {
                        try {
                            if (tcpChartData.isStale()) {
                                conn.setChartData(null);
                            }
                            // Stat keys follow getTcpAddress: hk keys give "tcp"+key, keys with
                            // level-2 rights give "tcp"+key+"l2" (e.g. "tcpshl2"), and all others
                            // give "tcp"+key.
                            for (Map.Entry<String, String> marketEntry : conn.buildKeyMap().entrySet()) {
                                if (marketEntry.getKey().contains("hk")) {
                                    ServerIpManager.getInstance().recordStat("tcp" + marketEntry.getKey(), marketCode);
                                } else if (MarketLevelRouter.getInstance().hasLevel2(marketEntry.getKey())) {
                                    ServerIpManager.getInstance().recordStat("tcp" + marketEntry.getKey() + "l2", marketCode);
                                } else {
                                    ServerIpManager.getInstance().recordStat("tcp" + marketEntry.getKey(), marketCode);
                                }
                            }
                        } catch (Exception e) {
                            NetLog.logException(e);
                        }
                    }
                }
                // The network is checked again here. The wait runs on the shared executor, so all
                // queued subscribe and unsubscribe jobs wait with it.
                if (!NetworkManager2.isNetworkAvailable(ServerIpManager.appContext)) {
                    try {
                        Thread.sleep(2000);             // 短重试等网络
                    } catch (Exception e) {
                        NetLog.logException(e);
                    }
                }
                // The connection is removed and resubmitted whether or not the network came back.
                removeConnectionOf(conn);
            }
        });
    }

    /**
     * 移除失效连线，清理缓存后按市场重新订阅
     */
    public final void removeConnectionOf(SubscriptionList conn) {
        // The key map is taken before takeAll and disconnect run, so neither can affect what it
        // holds.
        Map<String, String> keyMap = conn.buildKeyMap();
        conn.takeAll();
        String market = conn.market;
        conn.disconnect();
        // The two-argument remove drops the entry only while it still maps to this connection, so
        // a replacement stored under the same market is kept.
        connections.remove(market, conn);
        // Each key is lowercased to look up its marketCodes list. Its caches are cleared, and the
        // list is resubmitted under the failed connection's market.
        for (Map.Entry<String, String> e : keyMap.entrySet()) {
            String marketCode = e.getKey().toLowerCase();
            CopyOnWriteArrayList<String> codes = marketCodes.get(marketCode);
            dispatchByType(codes);
            submitMarket(market, codes);
        }
    }

    /**
     * 按市场选择订阅类型发起连线；沪深市场把逐笔明细与其他代码分开订阅
     */
    public final void submitMarket(String market, CopyOnWriteArrayList<String> codes) {
        // The plus markets are routed as extended types, and other non-sh/sz markets get a null
        // type, which lands in getTcpAddress's market switch.
        if ("szplus".equals(market)) {
            createTcpConnect(codes.toArray(new String[codes.size()]), market, "sz_plus", null);
        } else if ("shplus".equals(market)) {
            createTcpConnect(codes.toArray(new String[codes.size()]), market, "sh_plus", null);
        } else if (!"sh".equals(market) && !"sz".equals(market)) {
            createTcpConnect(codes.toArray(new String[codes.size()]), market, null, null);
        } else {
            // sh/sz "_t" codes need the level-2 tick address, so they get their own request.
            // Example: ["600000sh", "600000sh_t"] gives a "tick_detail" call with "600000sh_t" and
            // a null-type call with "600000sh". Either call runs even when its list is empty.
            CopyOnWriteArrayList<String> tickCodes = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<String> otherCodes = new CopyOnWriteArrayList<>();
            for (String code : codes) {
                if (code.endsWith("_t")) {
                    tickCodes.add(code);
                    continue;
                }
                otherCodes.add(code);
            }
            createTcpConnect(tickCodes.toArray(new String[tickCodes.size()]), market, "tick_detail", null);
            createTcpConnect(otherCodes.toArray(new String[otherCodes.size()]), market, null, null);
        }
    }

    /**
     * 给连线挂上连接状态回调
     */
    public final void attachCallbacks(final SubscriptionList conn) {
        // Only connections created new in createTcpConnect get these callbacks. A failure goes
        // through scheduleReconnect to removeConnectionOf, which sends the market back through
        // createTcpConnect.
        conn.setListener(new MqttConnection.ConnectionListener() {
            @Override
            public void onConnected(String message) {
                NetLog.notifyTaggedError("TCPLog", "===>>><< TCPDs2 onConnectSuccess : " + message);
                conn.resubscribe();
            }

            @Override
            public void onConnectFailed(String message) {
                NetLog.notifyTaggedError("TCPLog", "===>>><< TCPDs2 onFailure : " + message);
                scheduleReconnect(conn, message);
            }

            @Override
            public void onDisconnected() {
                NetLog.notifyTagged("TCPLog", "----TCPDs2--------onDisconnect------------");
            }
        });
    }

    /**
     * 按市场分组 stockID，登记到 marketCodes 后对本次涉及的市场发起 TCP 订阅
     */
    public void registerCodes(String[] stockIDs, String marketCode) {
        // Holds only the codes this call adds per market. They become codes2, so
        // subscribeNewConnection fills plain slots only for them.
        ConcurrentHashMap<String, CopyOnWriteArrayList<String>> lastMarketCodes
                = new ConcurrentHashMap<>();
        for (int i = 0; i < stockIDs.length; i++) {
            NetLog.notifyTagged(logTag, "TCPManager：subscribe [begin]: StockID: " + stockIDs[i]);
            if (!TextUtils.isEmpty(stockIDs[i])) {
                // Spaces are stripped for the wire code, while the quoteItems keys made by
                // subscribe keep the raw ID.
                String stockIDCode = stockIDs[i].replace(" ", "");

                String marketField = null;
                // Options and indexes are checked first; the plus market is used only for extended
                // types. Example: "600000sh" with "_bs", if it is neither option nor index, goes
                // to "shplus".
                if (stockIDCode.endsWith("sh")) {
                    if (MarketUtil.isShOption(stockIDCode)) {
                        marketField = "shopt";
                    } else if (MarketUtil.isShIndex(stockIDCode)) {
                        marketField = "shindex";
                    } else if (isExtendedType(marketCode)) {
                        marketField = "shplus";
                    } else {
                        marketField = "sh";
                    }
                } else if (stockIDCode.endsWith("sz")) {
                    // "sz" is the default; an option goes to "szopt" even for extended types, and
                    // only non-options with an extended type go to "szplus".
                    marketField = "sz";
                    if (MarketUtil.isSzOption(stockIDCode)) {
                        marketField = "szopt";
                    } else if (isExtendedType(marketCode)) {
                        marketField = "szplus";
                    }
                } else if (stockIDCode.endsWith("csi")) {
                    marketField = "csi";
                } else if (stockIDCode.endsWith("hk")) {
                    // hk IDs are skipped when the router resolves no market. The
                    // ID-to-resolved-code mapping is kept in stockMarkets.
                    String newStockIDStr = MarketLevelRouter.getInstance().resolveHkCode(stockIDCode);
                    marketField = MarketLevelRouter.getInstance().resolveMarket(newStockIDStr);
                    if (TextUtils.isEmpty(marketField)) continue;
                    if (stockMarkets == null) {
                        stockMarkets = new ConcurrentHashMap<>();
                    }
                    if ("_ti".equals(marketCode)) {
                        stockMarkets.put(stockIDCode + marketCode, newStockIDStr);
                    } else if ("_t".equals(marketCode)) {
                        stockMarkets.put(stockIDCode + marketCode, newStockIDStr);
                    } else {
                        stockMarkets.put(stockIDCode, newStockIDStr);
                    }
                }

                // IDs with any other ending get no market field and are dropped without a log.
                if (marketField != null) {
                    CopyOnWriteArrayList<String> codes = marketCodes.get(marketField);
                    codes = addCodes(stockIDCode, codes, marketCode);


                    // The put is needed because addCodes may have returned a new list.
                    marketCodes.put(marketField, codes);


                    CopyOnWriteArrayList<String> lastCodes = lastMarketCodes.get(marketField);
                    lastCodes = addCodes(stockIDCode, lastCodes, marketCode);
                    lastMarketCodes.put(marketField, lastCodes);
                }
            }
        }
        // Each market touched here gets the full cumulative list plus this call's codes. Example:
        // "600000sh" with "_bs" calls createTcpConnect(all shplus codes, "shplus", "_bs",
        // ["600000sh_bs"]), which resolves "tcpshplus".
        for (Map.Entry<String, CopyOnWriteArrayList<String>> entry : lastMarketCodes
                .entrySet()) {
            final CopyOnWriteArrayList<String> codes = marketCodes.get(entry.getKey());
            createTcpConnect(codes.toArray(new String[codes.size()]), entry.getKey(), marketCode,
                    entry.getValue());
        }
    }

    public final void createTcpConnect(final String[] codes, final String market,
                                  final String marketCode, final CopyOnWriteArrayList<String> codes2) {
        NetLog.notifyTaggedError(logTag, "TCPManager:createTcpConnect: [createTcpConnect111]= " + market);
        // Three cases follow. A connection already on the same host is reused. Failing that, a
        // connection of the same market is moved to the new address. Failing both, a new
        // connection is created. Each queues one job on the market executor.
        final String tcpAddress = getTcpAddress(market, marketCode);

        try {
            NetLog.notifyTaggedError(logTag, "TCPManager:createtcpConnect: [codess, market]= " + market + " " + Arrays.asList(codes) + " " + tcpAddress);
        } catch (Exception e) {
            NetLog.logException(e);
        }
        // With no address (no rights or no server), nothing is queued, but the codes stay in
        // marketCodes for a later resubmit.
        if (TextUtils.isEmpty(tcpAddress)) return;

        ExecutorService es = null;
        Runnable runnable = null;

        //如果相同地址的连线存在，则对连线重新赋值
        for (Map.Entry<String, SubscriptionList> entry : connections.entrySet()) {
            final SubscriptionList conn = entry.getValue();
            if (!TextUtils.isEmpty(tcpAddress) && tcpAddress.equals(conn.getHost())) {
                TickCache.getInstance().removeTicks(conn.toArray());
                TickDetailCache2.getInstance().removeKeys(conn.toArray());
                NestedMapCache.getInstance().removeKeys(conn.toArray());
                ListCache.getInstance().removeKeys(conn.toArray());
                TickDetailCache.getInstance().removeTicks(conn.toArray());
                NestedMapStore.getInstance().removeKeys(conn.toArray());
                conn.addIfAbsent(codes);
                conn.setKey(tcpAddress);
                try {
                    String info = "mMarketCodes:==" + conn.market + "连线已存在更新code" + conn.serverUri + " " + conn.clientId;
                } catch (Exception e) {
                    NetLog.logException(e);
                }

                connections.put(entry.getKey(), conn);

                // The executor is created on first use for the connection's market and kept
                // afterwards.
                es = marketExecutors.get(conn.market);
                if (es == null) {
                    es = Executors.newSingleThreadExecutor();
                    marketExecutors.put(conn.market, es);
                }
                //启动新的连线
                runnable = new Runnable() {
                    public void run() {
                        // A disconnected link is fully reset (unsubscribe all, disconnect,
                        // connect2) before subscribeNewConnection runs.
                        if (!conn.isConnected()) {
                            conn.unsubscribe(conn.toArray());
                            conn.disconnect();
                            try {
                                String info = "mMarketCodes:66666666==" + conn.market + "连线已存在更新code" + conn.serverUri + " " + conn.clientId;
                            } catch (Exception e) {
                                NetLog.logException(e);
                            }
                            conn.connect2();
                        }
                        subscribeNewConnection(conn, marketCode, codes2);
                    }
                };
                // Only the first connection with a matching host is handled.
                break;
            }
        }
        if (runnable == null) {
            boolean flag = true;

            //检查是否同市场连线存在，如果存在则赋予新ip并连线订阅
            for (Map.Entry<String, SubscriptionList> entry2 : connections.entrySet()) {
                final SubscriptionList conn = entry2.getValue();
                // A same-market connection on another host is pointed at the new address. Its job
                // always unsubscribes, disconnects and reconnects, because the old link goes to
                // the old host.
                if (market.equals(conn.market)) {
                    flag = false;
                    TickCache.getInstance().removeTicks(conn.toArray());
                    TickDetailCache2.getInstance().removeKeys(conn.toArray());
                    NestedMapCache.getInstance().removeKeys(conn.toArray());
                    ListCache.getInstance().removeKeys(conn.toArray());
                    TickDetailCache.getInstance().removeTicks(conn.toArray());
                    NestedMapStore.getInstance().removeKeys(conn.toArray());
                    conn.setKey(tcpAddress);
                    conn.addIfAbsent(codes);
                    connections.put(market, conn);

                    es = marketExecutors.get(conn.market);
                    if (es == null) {
                        es = Executors.newSingleThreadExecutor();
                        marketExecutors.put(conn.market, es);
                    }
                    //启动新的连线
                    runnable = new Runnable() {
                        public void run() {
                            conn.unsubscribe(conn.toArray());
                            conn.disconnect();
                            try {
                                String info = "mMarketCodes:0000==" + conn.market + "连线已存在更新code" + conn.serverUri + " " + conn.clientId;
                            } catch (Exception e) {
                                NetLog.logException(e);
                            }
                            conn.connect2();
                            subscribeNewConnection(conn, marketCode, codes2);
                        }
                    };
                    break;
                }
            }
            // No connection exists for this market, so a new one is made with the default account
            // and given callbacks. subscribeNewConnection then finds it disconnected and connects
            // it when a client id is set.
            if (flag) {
                String info = "mMarketCodes:==" + market + "==连线不存在创建连线对象tcp=  " + tcpAddress;
                // 连线不存在创建连线对象
                final SubscriptionList conn = new SubscriptionList(tcpAddress, DeviceInfo.defaultAccount);
                conn.market = market;
                conn.addIfAbsent(codes);
                attachCallbacks(conn);
                connections.put(market, conn);
                es = marketExecutors.get(market);
                if (es == null) {
                    es = Executors.newSingleThreadExecutor();
                    marketExecutors.put(market, es);
                }


                runnable = new Runnable() {
                    @Override
                    public void run() {
                        subscribeNewConnection(conn, marketCode, codes2);
                    }
                };
            }
        }

        // Every branch that sets runnable also sets es, and the method has already returned when
        // there is no address.
        es.submit(runnable);
    }

    /**
     * 订阅股票（对应类型）：先登记 QuoteItem，再按市场分组订阅
     */
    public void subscribe(final String[] stockIDs, final String marketCode) {
        try {
            String info = "TCPManager:subscribe: [codes******]=" + Arrays.asList(stockIDs);
        } catch (Exception e) {
            NetLog.logException(e);
        }

        // A null or empty array queues nothing.
        if (stockIDs == null || stockIDs.length <= 0) return;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // A fresh QuoteItem is made per raw ID. putIfAbsent in registerQuoteItem keeps any
                // item registered earlier, so repeated subscribes reuse the first one.
                for (int i = 0; i < stockIDs.length; i++) {
                    QuoteItem quote = new QuoteItem();
                    quote.quoteKey = stockIDs[i];
                    registerQuoteItem(quote, marketCode);
                }
                registerCodes(stockIDs, marketCode);
            }
        });
    }

    public final QuoteItem getLineQuote(String stockID) {
        QuoteItem l = (QuoteItem) quoteItems.get(stockID + "_line");
        QuoteItem ll5d = (QuoteItem) quoteItems.get(stockID + "_line5d");
        // Returns the "_line" item if present, else the "_line5d" item, else null.
        return (l == null) ? ll5d : l;
    }

    public void unsubscribe(String[] stockIds, String marketCode) {
        if (stockIds == null || stockIds.length == 0) return;
        // -1 and a null tag make up the EndpointKey used when removing "_kLine" subscriptions.
        unsubscribeCodes(stockIds, -1, null, marketCode);
    }

    public void unsubscribeCodes(final String[] codes, final int endpoint, final String tag, final String marketCode) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                NetLog.notifyTagged(logTag, "TCPManager:unsubscribe: [begin]");
                try {
                    String[] oldCodes = new String[codes.length];
                    // Plain quotes are keyed by the bare ID, so no suffix is added.
                    // Every other type removes codes[i] + marketCode.
                    String mc = "_".equals(marketCode) ? "" : marketCode;

                    // Each type first clears its own cache or subscription map; the plain type has
                    // none.
                    if (!"_".equals(marketCode)) {
                        if ("_kLine".equals(marketCode)) {
                            for (int i = 0; i < codes.length; i++) {
                                EndpointKey endpointKey = new EndpointKey(endpoint, tag, codes[i]);
                                // 移除该股票的订阅
                                subscriptions.remove(endpointKey);
                                quoteItems.remove(codes[i] + "_kLine");
                            }
                        } else if ("_ti".equals(marketCode)) {
                            TickCache.getInstance().removeTicks(codes);
                        } else if ("_t".equals(marketCode)) {
                            TickDetailCache2.getInstance().removeKeys(codes);
                        } else if ("_bs".equals(marketCode)) {
                            NestedMapCache.getInstance().removeKeys(codes);
                        } else if ("_e".equals(marketCode)) {
                            ListCache.getInstance().removeKeys(codes);
                        } else if ("_te".equals(marketCode)) {
                            TickDetailCache.getInstance().removeTicks(codes);
                        } else if (marketCode.startsWith("$") && marketCode.endsWith("_bs")) {
                            NestedMapStore.getInstance().removeKey(codes[0] + marketCode);
                        }
                    }


                    //unsubcode加单位
                    for (int i = 0; i < codes.length; i++) {
                        // For a "_line" entry on an index code, the scheduled task named by
                        // buildTaskName for that code is removed too.
                        if ("_line".equals(marketCode) && quoteItems.get(codes[i] + mc) != null
                                && MarketUtil.isIndexCode(quoteItems.get(codes[i] + mc).quoteKey)) {
                            ScheduleTaskExecutor.INSTANCE.removeTask(ScheduleTaskExecutor.INSTANCE.buildTaskName(codes[i]));
                        }
                        // oldCodes holds the wire codes for suffixed types, e.g. "600000sh" with
                        // "_ti" gives "600000sh_ti".
                        oldCodes[i] = codes[i] + mc;
                        // Entries are removed before removeSubscribedCodes so that
                        // isUnsubscribable sees only the types still in use.
                        quoteItems.remove(codes[i] + mc);
                    }
                    removeSubscribedCodes(codes, oldCodes, marketCode);
                } catch (Exception e) {
                    NetLog.logException(e);
                }
            }
        });
    }

    /**
     * stockIDCodes2 must line up index by index with stockIDs; it holds the suffixed wire codes.
     */
    public final void removeSubscribedCodes(String[] stockIDs, String[] stockIDCodes2, String marketCode) {
        int length = stockIDs.length;

        for (Map.Entry<String, SubscriptionList> entry : connections.entrySet()) {
            final SubscriptionList conn = entry.getValue();

            final List<String> stockIDCodes3 = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // Suffixed and extended types use the suffixed code and the plain types use the
                // bare ID; spaces are removed to match what registerCodes stored.
                if (isUnsubscribable(stockIDs[i], marketCode)) {
                    String stockIDCode;
                    try {
                        stockIDCode = ("_ti".equals(marketCode) || "_t".equals(marketCode))
                                || isExtendedType(marketCode)
                                ? stockIDCodes2[i] : stockIDs[i];
                        stockIDCode = stockIDCode.replace(" ", "");
                    } catch (Exception e) {
                        NetLog.logException(e);
                        continue;
                    }
                    if (!TextUtils.isEmpty(stockIDCode)) {
                        // Only codes this connection actually holds are collected; the
                        // stockMarkets entry is dropped either way.
                        if (conn.contains(stockIDCode)) {
                            stockIDCodes3.add(stockIDCode);
                        }
                    }
                    if (stockMarkets != null) {
                        stockMarkets.remove(stockIDCode);
                    }
                }
            }

            // The local list is updated at once, while the network unsubscribe is queued on the
            // market executor.
            conn.removeAll(stockIDCodes3);

            for (int j = 0; j < stockIDCodes3.size(); j++) {
                NetLog.notifyTagged(logTag, "TCPManager：unsubscribe Market: " + entry.getKey() + " StockID: " + stockIDCodes3.get(j));
                // The codes leave every market list, so submitAllMarketCodes and
                // removeConnectionOf won't subscribe them again.
                for (CopyOnWriteArrayList<String> codes : marketCodes.values()) {
                    if (codes.contains(stockIDCodes3.get(j))) {
                        codes.remove(stockIDCodes3.get(j));
                    }
                }
            }
            if (!stockIDCodes3.isEmpty()) {
                // A market with no executor gets no network unsubscribe.
                ExecutorService es = marketExecutors.get(conn.market);
                if (es != null) {
                    es.submit(new Runnable() {
                        @Override
                        public void run() {
                            conn.unsubscribe(stockIDCodes3.toArray(new String[stockIDCodes3.size()]));
                        }
                    });
                }
            }
        }
    }

    public void flushMarketCodesAsync() {
        // Queued on executor so it runs after any pending subscribe or unsubscribe work.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                submitAllMarketCodes();
            }
        });
    }

    public void subscribeQuoteItem(final QuoteData quote, final String marketCode) {
        if (quote == null || TextUtils.isEmpty(quote.quoteKey)) return;
        // Unlike subscribe, the caller's own object is stored, unless an entry already exists
        // under that key.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                //加入quote item
                registerQuoteItem(quote, marketCode);
                registerCodes(new String[]{quote.quoteKey}, marketCode);
            }
        });
    }

    @Subscribe
    public void onDratetoCountryChanged(String country) {
        NetLog.notifyTagged("BaseTcpManager", "onDratetoCountryChanged= " + country);
        // Every connection is reset and all maps except quoteItems and marketExecutors are
        // cleared. Subscriptions are then rebuilt from the quoteItems keys.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, SubscriptionList> entry : connections.entrySet()) {
                    SubscriptionList conn = entry.getValue();
                    conn.reset();
                }
                connections.clear();
                if (stockMarkets != null) {
                    stockMarkets.clear();
                }
                marketCodes.clear();

                Map<String, ArrayList<String>> allCodes = new HashMap<>();

                Set<Map.Entry<String, QuoteData>> qItems = quoteItems.entrySet();

                for (Map.Entry<String, QuoteData> entry : qItems) {
                    String stockIdKey = entry.getKey();
                    // Example: "600000sh_line" splits to ["600000sh", "line"] and is re-registered
                    // as "_line"; "600000sh" alone goes to "_". Keys with two or more underscores
                    // are skipped.
                    String[] keyArray = stockIdKey.split("_");

                    if (keyArray == null || keyArray.length == 0) {
                        continue;
                    } else if (keyArray.length == 1) {
                        ArrayList<String> allCode = allCodes.get("_");
                        if (allCode == null) {
                            allCode = new ArrayList<>();
                        }
                        allCode.add(keyArray[0]);
                        allCodes.put("_", allCode);
                    } else if (keyArray.length == 2) {
                        ArrayList<String> allCode = allCodes.get("_" + keyArray[1]);
                        if (allCode == null) {
                            allCode = new ArrayList<>();
                        }
                        allCode.add(keyArray[0]);
                        allCodes.put("_" + keyArray[1], allCode);
                    }
                }

                Set<Map.Entry<String, ArrayList<String>>> qItems2 = allCodes.entrySet();
                for (Map.Entry<String, ArrayList<String>> entry2 : qItems2) {
                    // registerCodes is called directly because quoteItems still holds the items.
                    registerCodes((entry2.getValue().toArray(new String[]{})), entry2.getKey());
                }
            }
        });
    }

    @Subscribe
    public void onDratetoEvent(EventMessage message) {
        // Only event 6 is handled; it queues reconnectAll on executor. Other events are ignored.
        switch (message.event) {
            case 6:
                NetLog.notifyTaggedError(logTag, "TCPManager:onDratetoEvent: [messageREConnectTcp+++++]=");
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        reconnectAll();
                    }
                });
                break;
        }
    }

    /**
     * A quote pushed on a subscribed code's topic: JSON {code, name, time, price, prevClose, open,
     * average, high, low, volume, amount, totalValue, flowValue, buyPrices, buyVolumes, sellPrices, sellVolumes (the book's
     * levels, each side in ascending price)}. It updates the QuoteItem registered for that code and goes down the
     * handler chain to the registered push listeners; a topic nobody subscribed as a plain quote is
     * dropped. A code whose one-day line is subscribed has the line asked for again, up to the pushed minute.
     */
    public void onPush(String topic, byte[] payload) {
        QuoteData registered = quoteItems.get(topic);
        // Only the entry under the bare topic key is updated, and only if it is a QuoteItem.
        if (!(registered instanceof QuoteItem)) return;
        QuoteItem item = (QuoteItem) registered;
        try {
            // A payload that isn't a JSON object throws here, before any field changes, so the
            // item stays as it was and nothing is dispatched.
            org.json.JSONObject q = new org.json.JSONObject(new String(payload, "UTF-8"));
            // A missing field keeps its current value because optString is given that value as the
            // fallback. id falls back to the topic.
            item.id = q.optString("code", topic);
            item.stockName = q.optString("name", item.stockName);
            item.datetime = q.optString("time", item.datetime);
            item.lastPrice = q.optString("price", item.lastPrice);
            item.prevClose = q.optString("prevClose", item.prevClose);
            item.openPrice = q.optString("open", item.openPrice);
            item.averagePrice = q.optString("average", item.averagePrice);
            item.highPrice = q.optString("high", item.highPrice);
            item.lowPrice = q.optString("low", item.lowPrice);
            item.volume = q.optString("volume", item.volume);
            item.amount = q.optString("amount", item.amount);
            item.totalValue = q.optString("totalValue", item.totalValue);
            item.flowValue = q.optString("flowValue", item.flowValue);
            // A present array replaces the list wholesale, and an absent one keeps the old list.
            item.priceList = strings(q.optJSONArray("buyPrices"), item.priceList);
            item.indexList = strings(q.optJSONArray("buyVolumes"), item.indexList);
            item.volumeList = strings(q.optJSONArray("sellPrices"), item.volumeList);
            item.turnoverList = strings(q.optJSONArray("sellVolumes"), item.turnoverList);
        } catch (Exception e) {
            NetLog.logException(e);
            return;
        }
        // The bid and ask quantity items are dispatched as they are; this method doesn't update
        // them.
        QuoteDispatcher.getInstance().getHead().dispatchOrder(item, item.bidQuantityItems, item.askQuantityItems);
        // A one-day chart request follows only when a "_line" entry exists for the topic.
        if (quoteItems.get(topic + "_line") != null) requestChart(quoteItems.get(topic + "_line"), "_line");
    }

    private static java.util.ArrayList<String> strings(org.json.JSONArray a, java.util.ArrayList<String> kept) {
        // Example: a null array returns the kept list, while [] returns an empty list. [10.5,
        // "10.4"] becomes ["10.5", "10.4"], since optString turns each element into text.
        if (a == null) return kept;
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    public void registerQuoteItem(QuoteData quoteData, String marketCode) {
        // requestChart runs before the entry is stored, so it sees only entries registered by
        // earlier calls.
        requestChart(quoteData, marketCode);
        synchronized (logTag) {
            // The keys mirror the suffixes that addCodes puts on the wire. "_kLine" and unknown
            // types store nothing here, and putIfAbsent keeps the first item stored under each
            // key.
            switch (marketCode) {
                case "_ti":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_ti", quoteData);
                    break;
                case "_t":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_t", quoteData);
                    break;
                case "tickAndDetailSubscribe":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_t", quoteData);
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_ti", quoteData);
                    break;
                case "_bs":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_bs", quoteData);
                    break;
                case "_e":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_e", quoteData);
                    break;
                case "_te":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_te", quoteData);
                    break;
                case "_line":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_line", quoteData);
                    break;
                case "_line5d":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_line5d", quoteData);
                    break;
                case "_trade":
                    quoteItems.putIfAbsent(quoteData.quoteKey + "_trade", quoteData);
                    break;
                case "_":
                    quoteItems.putIfAbsent(quoteData.quoteKey, quoteData);
                    break;
                default:
                    if (marketCode.startsWith("$") && marketCode.endsWith("_bs")) {
                        quoteItems.putIfAbsent(quoteData.quoteKey + marketCode, quoteData);

                    }
                    break;
            }
        }
    }

}

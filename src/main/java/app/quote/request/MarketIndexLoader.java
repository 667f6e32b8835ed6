/*
 * Loads the Hong Kong broker-seat map and the index quote list, either from the network or from
 * AppPrefs, and then always starts the Hong Kong trade request. A token-status flag in AppPrefs
 * picks the source and is cleared when used, so the network path runs once each time the flag is
 * set. Cached loads fall back to the network when their stored string is empty. Seat maps go to
 * BrowserLauncher.dispatch, and index results fill the shared NetworkManager2.stockNames map.
 */
package app.quote.request;

import android.text.TextUtils;

import app.BrowserLauncher;
import app.chart.AppPrefs;
import app.data.response.BaseData;
import app.data.response.Callback;
import app.data.response.MapData;
import app.data.response.SearchResponse;
import app.http.NetworkManager2;
import app.log2.NetLog;
import app.quote.adjust.QuoteListParser;
import app.quote.adjust.SymbolMapParser;

import com.drateto.core.SearchResultItem;

import java.util.ArrayList;

/**
 * 获取 A股大盘指数 、港股经纪席位和 港股 交易，考虑了缓存
 */
public class MarketIndexLoader {

    public final String className = MarketIndexLoader.class.getSimpleName();

    public void loadMarketData() {
        if (AppPrefs.getInstance().isTokenStatus()) {
            // The flag is cleared before the requests start, so a later call reads from the caches
            // even if these requests fail.
            AppPrefs.getInstance().setTokenStatus(false);
            requestParticipant();
            requestIndexQuote();
        } else {
            loadCachedParticipant();
            loadCachedQuotes();
        }
        //无论从缓存读取还是发起网络请求，都会同时请求港股交易的数据
        HkTradeStockRequest hkTradeRequest = new HkTradeStockRequest();
        hkTradeRequest.requestHkTrade();

    }

    public final void cacheQuotes(ArrayList<SearchResultItem> results) {
        if (results != null) {
            for (SearchResultItem item : results) {
                // Keys are stock ids and values are names. A repeated id overwrites the earlier
                // name.
                NetworkManager2.stockNames.put(item.getStockId(), item.getName());
            }
        }
    }

    public final void loadCachedQuotes() {
        try {
            String cachedQuotes = AppPrefs.getInstance().getIndex();
            if (TextUtils.isEmpty(cachedQuotes)) {
                requestIndexQuote(); // 缓存为空时重新发起网络请求
            } else {
                // The cached string is not parsed once stockNames has any entry, so the cache only
                // fills an empty map.
                if (NetworkManager2.stockNames.isEmpty()) {  // 只有在缓存中没有的时候，才进行缓存
                    ArrayList<SearchResultItem> results = QuoteListParser
                            .parse(cachedQuotes, null).results;
                    cacheQuotes(results);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from parsing the cached text, is only logged and
            // nothing is retried.
            NetLog.logException(e);
        }
    }

    public final void loadCachedParticipant() {
        try {
            String cachedParticipant = AppPrefs.getInstance().getAllHkParticipant();
            if (TextUtils.isEmpty(cachedParticipant)) {
                //缓存中没有经纪席位时，重新获取
                requestParticipant();
            } else {
                MapData allHkParticipant = SymbolMapParser.parseSymbolMap(cachedParticipant);
                BrowserLauncher.dispatch(allHkParticipant);
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
    }

    /**
     * 注册时获取港股经纪席位
     */
    public final void requestParticipant() {
        HkParticipantRequest request = new HkParticipantRequest();
        request.requestParticipant(new Callback() {
            @Override
            public void onSuccess(BaseData baseData) {
                try {
                    // A reply that is not a MapData fails the cast, and the exception is only
                    // logged.
                    MapData data = (MapData) baseData;
                    BrowserLauncher.dispatch(data);
                } catch (Exception e) {
                    NetLog.logException(e);
                }
            }

            @Override
            public void onError(int code, String message) {
                NetLog.notifyTaggedError(
                        "getHkParticipant", "注册时获取经济席位失败---code：" + code + ";message:" + message);
            }
        });
    }

    /**
     * 注册时查询一次上海指数
     */
    public final void requestIndexQuote() {
        SearchRequest request = new SearchRequest();
        // Queries "SH1400" through searchLegacy with a TextCallback. handleResult stores the raw
        // reply text as the index cache that loadCachedQuotes reads, and onSuccess puts the parsed
        // names into stockNames.
        request.searchLegacy(null, "SH1400", 0, true, new TextCallback() {
            @Override
            public void onSuccess(BaseData baseData) {
                SearchResponse data = (SearchResponse) baseData;
                cacheQuotes(data.results);
            }

            @Override
            public void onError(int code, String message) {
                NetLog.notifyTaggedError(
                        className, "RegisterRequest: 注册时获取上海指数商品失败---code：" + code + ";message:" + message);
            }

            @Override
            public void handleResult(String result) {
                // 缓存上海指数
                if (!TextUtils.isEmpty(result)) {
                    // An empty reply is not stored, which leaves any earlier cached index in
                    // place.
                    AppPrefs.getInstance().setIndex(result);
                }
            }
        });
    }
}

/*
 * Lazily created singleton that turns quote request kinds into subscription suffixes and passes
 * codes to the inherited subscribe, unsubscribe and subscribeQuoteItem. The suffixes are "_" for
 * plain quotes, "_line" and "_line5d" for charts, "_ti" for ticks and "_t" for trades.
 * requestCodes, requestCodeList, requestChart, requestTickItem and requestTrade subscribe.
 * requestQuotes, requestTickCodes, requestTradeCodes and requestChartCodes call unsubscribe. The
 * nested classes are plain holders that pair K-line data, order lists or snapshot details with
 * their code and market.
 */
package app.http;

import android.text.TextUtils;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;

import app.data.response.KlineData;
import app.data.response.StockSnapshot;
import app.eventbus.EventBus;
import app.market.level.MarketLevelRouter;

import java.util.ArrayList;

public class QuoteRequestManager extends BaseTcpManager {
    public static QuoteRequestManager instance;

    /**
     * The first call creates the instance under a class lock and registers it with EventBus. Later
     * calls return the same object without registering again.
     */
    public static QuoteRequestManager getInstance() {
        if (instance == null) {
            synchronized (QuoteRequestManager.class) {
                if (instance == null) {
                    instance = new QuoteRequestManager();
                    EventBus.getInstance().register(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Only "ChartTypeOneDay" (to "_line") and "ChartTypeFiveDay" (to "_line5d") are mapped. Any
     * other type, including null, returns without subscribing.
     */
    public void requestChart(QuoteItem item, String type) {
        String sub;
        if ("ChartTypeOneDay".equals(type)) {
            sub = "_line";
        } else if ("ChartTypeFiveDay".equals(type)) {
            sub = "_line5d";
        } else {
            return;
        }
        subscribeQuoteItem(item, sub);
    }

    /**
     * Uses the same type-to-suffix mapping as requestChart, but passes the codes to unsubscribe.
     * An unknown type does nothing.
     */
    public void requestChartCodes(String[] codes, String type) {
        String sub;
        if ("ChartTypeOneDay".equals(type)) {
            sub = "_line";
        } else if ("ChartTypeFiveDay".equals(type)) {
            sub = "_line5d";
        } else {
            return;
        }
        unsubscribe(codes, sub);
    }

    public void requestCodeList(String codes) {
        // A null or empty string returns early, so split never sees it.
        if (TextUtils.isEmpty(codes)) {
            return;
        }
        // Splits on commas with no trimming: "a,b" gives ["a","b"], and " b" would keep its
        // leading space.
        String[] codeList = codes.split(",");
        requestCodes(codeList);
    }

    public void requestCodes(String[] codes) {
        subscribe(codes, "_");
    }

    public void requestQuotes(String[] codes) {
        unsubscribe(codes, "_");
    }

    public void requestTickCodes(String[] codes) {
        unsubscribe(codes, "_ti");
    }

    public void requestTickItem(QuoteItem item) {
        subscribeQuoteItem(item, "_ti");
    }

    public void requestTradeCodes(String[] codes) {
        unsubscribe(codes, "_t");
    }

    public void requestTrade(QuoteItem item) {
        // A trade subscription is made only when the item's market has level 2 through
        // MarketLevelRouter. A null item is ignored.
        if (item == null || !MarketLevelRouter.getInstance().hasLevel2(item.market)) {
            return;
        }
        subscribeQuoteItem(item, "_t");
    }

    /**
     * Bundles K-line data with the code and market it was requested for.
     */
    public static class PendingRequest {
        public KlineData source;
        public String requestCode, market;

        public PendingRequest(KlineData source, String requestCode, String market) {
            this.source = source;
            this.requestCode = requestCode;
            this.market = market;
        }
    }

    /**
     * Pairs a quote with its buy-side and sell-side order quantity lists.
     */
    public static class OrderSnapshot {
        public QuoteItem quote;
        public ArrayList<OrderQuantityItem> buyOrders, sellOrders;

        public OrderSnapshot(QuoteItem quote, ArrayList<OrderQuantityItem> buyOrders,
                             ArrayList<OrderQuantityItem> sellOrders) {
            this.quote = quote;
            this.buyOrders = buyOrders;
            this.sellOrders = sellOrders;
        }
    }

    public static class QuoteInfo {
        public String name, code;
        public int type;
        public StockSnapshot detail;
    }
}

package app.quote.util;

import android.text.TextUtils;

import app.market.level.MarketLevelRouter;

/**
 * Code tests on the quote SDK's symbols ("600000.sh", "10004567.sh", "399001.sz", "00700.hk").
 * Holds the tests the HTTP/push layer uses.
 */
public class MarketUtil {
    public static String code(String symbol) {
        int dot = symbol == null ? -1 : symbol.indexOf('.');
        return dot < 0 ? (symbol == null ? "" : symbol) : symbol.substring(0, dot);
    }

    public static String market(String symbol) {
        int dot = symbol == null ? -1 : symbol.indexOf('.');
        return dot < 0 ? "" : symbol.substring(dot + 1).toLowerCase();
    }

    /** Shanghai and Shenzhen stock options have 8-digit codes. */
    public static boolean isShOption(String symbol) {
        return market(symbol).startsWith("sh") && code(symbol).length() == 8;
    }

    public static boolean isSzOption(String symbol) {
        return market(symbol).startsWith("sz") && code(symbol).length() == 8;
    }

    public static boolean isOption(String symbol) {
        return isShOption(symbol) || isSzOption(symbol);
    }

    /** Shanghai indices are 000xxx, Shenzhen indices 399xxx. */
    public static boolean isShIndex(String symbol) {
        return market(symbol).startsWith("sh") && code(symbol).length() == 6 && code(symbol).startsWith("000");
    }

    public static boolean isIndex(String symbol) {
        return isShIndex(symbol) || market(symbol).startsWith("sz") && code(symbol).startsWith("399");
    }

    public static boolean isIndexCode(String symbol) {
        return isIndex(symbol);
    }

    /** Shanghai warrants are 580xxx, Shenzhen warrants 03xxxx. */
    public static boolean isWarrant(String symbol) {
        String c = code(symbol);
        return market(symbol).startsWith("sh") ? c.startsWith("580") : market(symbol).startsWith("sz") && c.length() == 6 && c.startsWith("03");
    }

    /**
     * A futures market (cff, dce, czce, shfe, ine, gfex): its change is measured against the previous
     * settlement price, not the previous close. The market is the code's market or a whole symbol;
     * the subtype does not change the answer.
     */
    public static boolean isSpecialMarket(String market, String subtype) {
        String m = market == null ? "" : (market.indexOf('.') >= 0 ? market(market) : market.toLowerCase());
        return m.equals("cff") || m.equals("dce") || m.equals("czce") || m.equals("shfe") || m.equals("ine") || m.equals("gfex");
    }

    /** Markets whose charts and prices use the previous settlement: the futures markets. */
    public static boolean usesSettlementPrice(String symbol, String subtype) {
        return isSpecialMarket(symbol, subtype);
    }

    public static boolean isHkStock(String symbol) {
        return market(symbol).startsWith("hk");
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A stand-in text for a missing value: "-", "--" or "null". */
    public static boolean isPlaceholder(String text) {
        return "-".equals(text) || "--".equals(text) || "null".equals(text);
    }

    /** The symbol's market is served at no quote level for this account. */
    public static boolean hasNoPermission(com.drateto.core.QuoteItem quoteItem) {
        String m = market(quoteItem.id);
        return !MarketLevelRouter.getInstance().hasLevel1(m) && !MarketLevelRouter.getInstance().hasLevel2(m);
    }

    /** The market is served but this kind of code in it is not (no level code resolves for it). */
    public static boolean isStockTypeDenied(String symbol) {
        String m = market(symbol);
        return MarketLevelRouter.getInstance().hasLevel1(m) || MarketLevelRouter.getInstance().hasLevel2(m);
    }

    /** Block (sector) symbols, "xxx.bk": K-lines come from KlineLoader. */
    public static boolean isKlineLoaderMarket(String symbol) {
        return "bk".equals(market(symbol));
    }

    /** Block (sector) symbols: the minute charts come from BlockChartLoader. */
    public static boolean isBlockChartSymbol(String symbol) {
        return "bk".equals(market(symbol));
    }

    /** Global index symbols ("xxx.gi"): K-lines come from KlineFetcher. */
    public static boolean isFetcherMarket(String symbol) {
        return "gi".equals(market(symbol));
    }

    /** Futures symbols: the minute charts come from ChartRequest (the futures line service). */
    public static boolean isChartRequestSymbol(String symbol) {
        return CodeUtils.isFuturesCode(symbol);
    }

    /** Subtype "1400" (HK index-like codes without volume): the one-day chart is reloaded whole. */
    public static boolean isAltChartSubtype(String subtype) {
        return "1400".equals(subtype);
    }

    /** The index subtype ("1400", as isAltChartSubtype): search results put indices before a market's stocks. */
    public static boolean isPrimarySubType(String subtype) {
        return "1400".equals(subtype);
    }

    /** A tick-index request needs a market of letters and a type. */
    public static boolean isValidMarket(String market, String type) {
        return !TextUtils.isEmpty(market) && market.matches("[a-zA-Z0-9]+") && !TextUtils.isEmpty(type);
    }

    /** Block (sector) symbols: their quotes come from BlockQuoteLoader. */
    public static boolean isBlockSymbol(String symbol) {
        return "bk".equals(market(symbol));
    }

    /** Futures symbols: their quotes come from the snapshot service (SnapshotApi). */
    public static boolean isSnapshotSymbol(String symbol) {
        return CodeUtils.isFuturesCode(symbol);
    }

    /** Option symbols carry an underlying whose quote is fetched and merged into theirs. */
    public static boolean hasLinkedQuote(String symbol, String subtype) {
        return isOption(symbol);
    }

    /** The symbol's market is served at level 2 for this account. */
    public static boolean isLevel2(String symbol) {
        return MarketLevelRouter.getInstance().hasLevel2(market(symbol));
    }

    /** A request with a permission code (a 400 answer then means "no such right", not an error). */
    public static boolean isValid(String permission) {
        return !TextUtils.isEmpty(permission);
    }
}

package app.quote.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Kind tests on quote SDK symbols ("code.market"), beside MarketUtil's. */
public class CodeUtils {
    /** Markets of the futures exchanges (CFFEX, SHFE, DCE, CZCE, INE, GFEX). */
    private static final Set<String> FUTURES_MARKETS = new HashSet<>(Arrays.asList("cff", "shf", "shfe", "dce", "czce", "ine", "gfex"));

    /** A symbol with both a code and a market part. */
    public static boolean isValidCode(String symbol) {
        return !TextUtils.isEmpty(MarketUtil.code(symbol)) && !TextUtils.isEmpty(MarketUtil.market(symbol));
    }

    public static boolean isFuturesCode(String symbol) {
        return FUTURES_MARKETS.contains(MarketUtil.market(symbol));
    }

    public static boolean isFutures(String symbol) {
        String m = symbol == null ? "" : (symbol.contains(".") ? MarketUtil.market(symbol) : symbol.toLowerCase());
        return FUTURES_MARKETS.contains(m);
    }

    /** A continuous futures contract (main "888" or index "999"), whose K-line joins several contracts. */
    /** Global index symbols ("xxx.gi"): the minute charts come from LineRequest (/giservice/line). */
    public static boolean isLineRequestSymbol(String symbol) {
        return "gi".equals(MarketUtil.market(symbol));
    }

    public static boolean isMergedFuturesCode(String symbol) {
        String code = MarketUtil.code(symbol);
        return isFuturesCode(symbol) && (code.endsWith("888") || code.endsWith("999"));
    }

    public static boolean isIndexCode(String symbol) {
        return MarketUtil.isIndexCode(symbol);
    }

    public static boolean isOptionCode(String symbol) {
        return MarketUtil.isOption(symbol);
    }

    /** A global index symbol (market "gi"). */
    /** "code.market" with both parts present. */
    public static boolean isValidSymbol(String symbol) {
        int dot = symbol == null ? -1 : symbol.indexOf('.');
        return dot > 0 && dot < symbol.length() - 1;
    }

    public static boolean isGiSymbol(String symbol) {
        return "gi".equals(MarketUtil.market(symbol));
    }
}

/*
 * Entry point for single and paired quote requests. getQuoteFull checks the symbol, then picks a
 * route by symbol kind. Snapshot, GI and block symbols are delegated to SnapshotApi, GiQuoteApi
 * and BlockQuoteLoader. Other symbols become an order-book GET whose reply a QuoteCallback parses.
 * The index arrays from the caller are normalized by the three helpers, where a null or empty
 * array becomes {-1}, and are sent as the Param value.
 */
package app.quote.request;

import android.text.TextUtils;

import app.DeviceInfo;
import app.chart.IntArrayUtils;
import app.data.response.Callback;
import app.market.level.MarketLevelRouter;
import app.quote.adjust.SnapshotParser;
import app.quote.adjust.merge.IndexMerger;
import app.quote.chart.BlockQuoteLoader;
import app.quote.util.CodeUtils;
import app.quote.util.MarketUtil;

public class QuoteApi extends BaseApi {

    /**
     * Null or empty gives {-1}; otherwise IntArrayUtils.normalizeIds decides the result. Used for
     * the down indexes of order-book requests.
     */
    public final int[] mapAscendingIndexes(int[] indexes) {
        if (indexes == null || indexes.length == 0) {
            return new int[]{-1};
        } else {
            return IntArrayUtils.normalizeIds(indexes);
        }
    }

    /**
     * Same empty rule, with withDefaultIds for the rest; used by the snapshot and block routes.
     */
    public final int[] mapDescendingIndexes(int[] indexes) {
        if (indexes == null || indexes.length == 0) {
            return new int[]{-1};
        } else {
            return IntArrayUtils.withDefaultIds(indexes);
        }
    }

    /**
     * Returns a non-empty array as given rather than a copy.
     */
    public final int[] defaultIndexes(int[] indexes) {
        if (indexes == null || indexes.length == 0) {
            return new int[]{-1};
        }
        return indexes;
    }

    public void getQuote(final String symbol, final Callback callback) {
        getQuoteWith(symbol, null, callback);
    }

    public void getQuoteWith(final String symbol, final String symbol_B, final Callback callback) {
        getQuoteFull(symbol, symbol_B, null, null, callback);
    }

    public void getQuoteFull(final String symbol, final String symbolB, final int[] indexesDown, final int[] indexesUp, final Callback callback) {

        // The symbol needs a region suffix after a dot; for example, abc.hk yields region hk.
        if (TextUtils.isEmpty(symbol) || !symbol.contains(".")) {
            notifyError(callback, -4, "\u53c2\u6570\u6709\u8bef");
            return;
        }

        String region = symbol.substring(symbol.indexOf(".") + 1);
        // The checks run in this order and each one returns, so a symbol that matches several
        // kinds takes the first matching route.
        if (MarketUtil.isSnapshotSymbol(symbol)) {
            // The snapshot fields are chosen from the mapped down indexes, and
            // requestSnapshotDefault then parses the reply with parseSnapshot.
            String[] cmds = SnapshotParser.selectFields(mapDescendingIndexes(indexesDown), 1);
            SnapshotApi api = new SnapshotApi();
            api.requestSnapshotDefault(symbol, cmds, callback);
            return;
        }
        else if (CodeUtils.isGiSymbol(symbol)) {
            GiQuoteApi mGiQAPI = new GiQuoteApi();
            mGiQAPI.requestQuote(symbol, callback);
            return;
        }
        else if (MarketUtil.isBlockSymbol(symbol)) {
            // Block quotes take one merged id list built from the down and up indexes.
            int[] mergedIds = IndexMerger.merge(
                    mapDescendingIndexes(indexesDown),
                    defaultIndexes(indexesUp)
            );
            BlockQuoteLoader loader = new BlockQuoteLoader();
            loader.loadQuote(symbol, mergedIds, callback);
            return;
        }
        int[] ids = null;
        int[] idsB = null;
        // This uses contains, not equals: any region holding bj or gb gets ids {-1} and no second
        // list, whatever indexes were passed.
        if (region.contains("bj") ||
                region.contains("gb")) {
            ids = new int[]{-1};
        } else {
            ids = mapAscendingIndexes(indexesDown);
            idsB = defaultIndexes(indexesUp);
        }
        QuoteCallback quoteCallback = new QuoteCallback(this, region, callback, ids, idsB, symbolB);
        // batchIds may be null, and the non-hk branch then leaves out the Param entry.
        String batchIds = IntArrayUtils.joinIds(ids, idsB);
        // A non-empty symbolB is requested in the same call, for example a.sz,b.sz.
        String symbols = TextUtils.isEmpty(symbolB) ? symbol : symbol + "," + symbolB;

        if (region.equalsIgnoreCase("hk")) {
            String levelCode = MarketLevelRouter.getInstance().toLevelCode(symbol);

            if (TextUtils.isEmpty(levelCode)) {
                notifyError(callback, -8, "\u62b1\u6b49,\u60a8\u65e0\u8be5\u80a1\u7968\u7c7b\u578b\u6743\u9650");
                return;
            }

            String params[][] = new String[][]{{"Token", DeviceInfo.token,
            }, {"Symbol", symbols,
            }, {"permis", levelCode,
            }, {"Param", batchIds,
            },
            };
            // Level codes hk10, hkaz and hkdz use the ten-level route; all others use five.
            boolean hkaz = "hkaz".equalsIgnoreCase(levelCode) || "hkdz".equalsIgnoreCase(levelCode);
            if ("hk10".equalsIgnoreCase(levelCode)
                    || (hkaz)) {
                // The market argument is the router's resolution of the level code, and every
                // order-book route uses version v3.
                getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(levelCode), "/quotentrd10", params, quoteCallback, "v3");
            } else {
                getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(levelCode), "/quotentrd5", params, quoteCallback, "v3");
            }
        } else {
            String levelCode = MarketLevelRouter.getInstance().toLevelCode(symbol);

            if (TextUtils.isEmpty(levelCode)) {
                notifyError(callback, 9999, "No Permission");
                return;
            }

            String params[][];

            if (batchIds == null) {
                params = new String[][]{{"Token", DeviceInfo.token,
                }, {"Symbol", symbols,
                }, {"permis", levelCode,
                },
                };
            } else {
                params = new String[][]{{"Token", DeviceInfo.token,
                }, {"Symbol", symbols,
                }, {"Param", batchIds,
                }, {"permis", levelCode,
                },
                };
            }
            // Branch order matters here. bj, gi, fe and gb (the last compared case-sensitively)
            // take five levels before hasLevel2 is consulted, so a level-2 region among them still
            // gets /quotentrd5. Regions with neither level report 9999.
            if (region.equalsIgnoreCase("bj")) {
                getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(levelCode), "/quotentrd5", params, quoteCallback, "v3");
            } else if (region.equalsIgnoreCase("gi") ||
                    region.equalsIgnoreCase("fe")) {
                getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(levelCode), "/quotentrd5", params, quoteCallback, "v3");
            } else if ("gb".equals(region)) {
                getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(levelCode), "/quotentrd5", params, quoteCallback, "v3");
            } else if (MarketLevelRouter.getInstance().hasLevel2(region)) {
                getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(levelCode), "/quotentrd10", params, quoteCallback, "v3");
            } else if (MarketLevelRouter.getInstance().hasLevel1(region)) {
                getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(levelCode), "/quotentrd5", params, quoteCallback, "v3");
            } else {
                notifyError(callback, 9999, "No Permission");
            }
        }
    }

}

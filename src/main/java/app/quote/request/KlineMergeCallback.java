/*
 * Finishes a daily-bar reply once adjustment data arrives from XrStockFetcher. It applies backward
 * or forward price adjustment to the bars held in resultSnapshot and stores the adjustment items
 * in FqCache under the request code. It then hands resultSnapshot to the original callback through
 * the fetcher that owns the KlineResponseCallback. Errors go to that same callback through
 * dispatchError.
 */
package app.quote.request;

import com.drateto.core.parser.FQItem;

import java.util.concurrent.CopyOnWriteArrayList;

import app.FqCache;
import app.data.response.BaseData;
import app.data.response.ErrorCallback;
import app.data.response.FinanceData;
import app.data.response.StockSnapshot;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.adjust.PriceAdjuster;

public class KlineMergeCallback extends ErrorCallback {
    public final KlineResponseCallback responseCallback;
    public final StockSnapshot resultSnapshot;
    public final StockSnapshot outerSnapshot;

    public KlineMergeCallback(KlineResponseCallback responseCallback, StockSnapshot resultSnapshot, StockSnapshot outerSnapshot) {
        this.responseCallback = responseCallback;
        this.resultSnapshot = resultSnapshot;
        this.outerSnapshot = outerSnapshot;
    }

    @Override
    public void onSuccess(BaseData data) {
        // The reply is cast to FinanceData. adjustMode 0 selects backwardAdjust and 1 selects
        // forwardAdjust; any other mode, or an empty item list, leaves the bars as they are.
        FinanceData financeData = (FinanceData) data;
        CopyOnWriteArrayList<FQItem> fqItems = financeData.fqItems;
        if (fqItems != null && fqItems.size() > 0) {
            if (responseCallback.adjustMode == 0) {
                resultSnapshot.ohlcItems = PriceAdjuster.backwardAdjust(resultSnapshot.ohlcItems, fqItems, responseCallback.itemC, responseCallback.itemD4);
            } else if (responseCallback.adjustMode == 1) {
                resultSnapshot.ohlcItems = PriceAdjuster.forwardAdjust(resultSnapshot.ohlcItems, fqItems, responseCallback.itemC, responseCallback.itemD4);
            }
        }
        // Any non-null list is cached, even an empty one, so the next daily reply for this code
        // finds it and skips the fetch.
        resultSnapshot.fqItems = financeData.fqItems;
        if (resultSnapshot.fqItems != null) {
            FqCache.getInstance().putFq(responseCallback.code, resultSnapshot.fqItems);
        }
        // For codes containing hk whose itemD4 is 1400, every bar volume is set to '0'. This
        // happens only when outerSnapshot is non-null and bars exist; outerSnapshot is not used
        // for anything else.
        if (responseCallback.code != null && responseCallback.code.contains("hk") && responseCallback.itemD4 != null && !responseCallback.itemD4.equals("") && responseCallback.itemD4.equals("1400")) {
            if (outerSnapshot != null && resultSnapshot.ohlcItems != null && resultSnapshot.ohlcItems.size() > 0) {
                for (int i = 0; i < resultSnapshot.ohlcItems.size(); i++) {
                    resultSnapshot.ohlcItems.get(i).g = "0";
                }
            }
        }
        responseCallback.fetcher.notifySuccess(responseCallback.callback, resultSnapshot);
    }

    @Override
    public void onErrorResponse(ErrorInfo error) {
        responseCallback.fetcher.dispatchError(responseCallback.callback, error);
    }
}

/*
 * Fetches line chart data for a quote from the /linea endpoint and parses it into LineData with
 * KlineUtils. requestLine maps the symbol to a level code through MarketLevelRouter, which selects
 * the domain and is also sent as the permis parameter. The time of the last point cached in
 * ChartDataManager is sent as Param. Both building the request and parsing its reply lock on the
 * interned symbol string.
 */
package d.q.a.search.line;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;

import app.DeviceInfo;
import app.chart.ChartDataManager;
import app.data.response.Callback;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.market.level.MarketLevelRouter;
import app.quote.adjust.KlineUtils;
import app.quote.request.BaseApi;
import d.q.a.errorinfo.ErrorInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 查询线图数据
 */
public class LineRequest extends BaseApi {


  public LineRequest(){
  }
  @SuppressWarnings("ConstantConditions")
  public void requestLine(final QuoteItem quote, final Callback callback) {
    final String lvCode = MarketLevelRouter.getInstance().toLevelCode(quote.symbol);
    // With no level code for the symbol, the request is refused locally with code 9999 and nothing
    // is sent.
    if (TextUtils.isEmpty(lvCode)) {
      if (callback != null)
        notifyError(callback, 9999, "No Permission");
      return;
    }
    String domainName = MarketLevelRouter.getInstance().resolveMarket(lvCode);

    // Locking the interned symbol gives every thread that uses the same symbol text one shared
    // monitor, so request setup and reply parsing for that symbol do not interleave.
    synchronized (quote.symbol.intern()) {
      String paramTime = null;
      CopyOnWriteArrayList<OHLCItem> items = ChartDataManager.getInstance().getCachedChartData(quote.symbol);
      // Param is the a field of the last cached item; with no cache, or a null last item, it stays
      // null.
      if (items != null && items.size() > 0) {
        OHLCItem ohlcItem = items.get(items.size() - 1);
        if (ohlcItem != null) {
          paramTime = ohlcItem.a;
        }
      }
      ErrorReportingCallback callback1 = new ErrorReportingCallback() {
        @Override
        public void report(ErrorInfo errorInfo) {
          notifyFailure(LineRequest.this, callback, errorInfo);
        }

        @Override
        public void onMessage(MqttMessage message) {
          // The reply arrives later on the delivering thread, so the same symbol lock is taken
          // again for parsing.
          synchronized (quote.symbol.intern()) {

            QuoteItem data = quote;

            // Symbol, exchange code and decimal places come from the quote captured when the
            // request was made.
            LineData quoteData = KlineUtils.parseKline(message, data.symbol, data.exchangeCode, data.decimalPlaces);

            // The callback may be null, so the parsed data is only delivered when one is given.
            if (callback != null)
              callback.onSuccess(quoteData);
          }
        }
      };
      String[][] params = new String[][]{{"Token", DeviceInfo.token}, {"Symbol", quote.symbol}, {"Param", paramTime}, {"permis", lvCode}};
      getRequestWithVersion(domainName, "/linea", params, callback1, "v4");
    }
  }

  /**
   * Static bridge that lets the anonymous callback reach dispatchError on this request.
   */
  public static void notifyFailure(LineRequest request, Callback callback, ErrorInfo errorInfo) {
    request.dispatchError(callback, errorInfo);
  }

}

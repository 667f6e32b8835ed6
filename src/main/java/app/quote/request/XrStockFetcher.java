/*
 * Requests the /xrStock data for one code from the pb market at version v2. The parsed FinanceData
 * goes to the callback, which KlineResponseCallback supplies as a KlineMergeCallback.
 */
package app.quote.request;

import app.DeviceInfo;
import app.data.response.Callback;
import app.data.response.FinanceData;
import d.q.a.errorinfo.ErrorInfo;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.quote.adjust.FqGbParser;

public class XrStockFetcher extends BaseApi {
    public void fetchXrStock(final String code, final Callback callback) {
        ErrorReportingCallback xrCallback = new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage msg) {
                FinanceData data = new FinanceData();
                // A null message still yields success with an empty FinanceData. The callback is
                // called without a null check.
                if (msg.message != null) {
                    data = FqGbParser.parseFqAndGb(msg.message);
                }
                callback.onSuccess(data);
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                XrStockFetcher.this.dispatchError(callback, errorInfo);
            }
        };
        getRequestWithVersion("pb", "/xrStock",
                new String[][]{{"Token", DeviceInfo.token}, {"Symbol", code}},
                xrCallback, "v2");
    }
}

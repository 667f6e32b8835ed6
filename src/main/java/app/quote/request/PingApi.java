/*
 * Measures the round trip of a ping request to the service named by label and reports the elapsed
 * milliseconds to the caller.
 */
package app.quote.request;

import app.data.response.Callback;
import app.data.response.TimeData;
import d.q.a.errorinfo.ErrorInfo;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;

public class PingApi extends BaseApi {

    public final String tag3 = PingApi.class.getSimpleName();

    public void ping(final String label, final Callback callback) {
        final long startTime = System.currentTimeMillis();
        // The label is passed as the market, so an empty label fails with -2 through the message
        // callback. The request goes out with no params and version v1.
        getRequest(label, "/v1/service/ping", null,
                new ErrorReportingCallback() {
                    @Override
                    public void onMessage(MqttMessage msg) {
                        TimeData timeData = new TimeData();
                        // Any exception, including one thrown by the caller's onSuccess, is logged
                        // and swallowed.
                        try {
                            long endTime = System.currentTimeMillis();
                            timeData.label = label;
                            // Wall-clock difference in ms; for example, a request sent at 1000 and
                            // answered at 1250 gives 250.
                            timeData.timestamp = endTime - startTime;
                            callback.onSuccess(timeData);
                        } catch (Exception e) {
                            NetLog.logException(e);
                        }
                    }

                    @Override
                    public void report(ErrorInfo errorInfo) {
                        dispatchError(callback, errorInfo);
                    }
                });
    }

}

/*
 * Loads market configuration from "/service/marketinfo" through getRequest and reports success
 * only when StockInfoManager.loadConfig accepts the body.
 */
package app.quote.request;

import app.DeviceInfo;
import app.StockInfoManager;
import app.data.response.Callback;
import app.data.response.StatusData;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import d.q.a.errorinfo.ErrorInfo;

import org.json.JSONException;

public class MarketInfoRequest extends BaseApi {

	public void requestMarketInfo(final Callback callback) {
		ErrorReportingCallback rcb = new ErrorReportingCallback() {

			public void onMessage(MqttMessage message) {
				try {
					// The StatusData is enabled and carries the raw message as its state; it
					// reaches the callback only on success.
					StatusData st = new StatusData();
					st.enabled = true;
					st.state = message;

					String data = message.message;
					if (data != null && data.length() > 0) {
						if (StockInfoManager.loadConfig(data)) {
							callback.onSuccess(st);
							return;
						}
					}
					// An empty body, a false loadConfig result or a JSONException all fall through
					// to handleResponse with the raw message.
					handleResponse(callback, message);

				} catch (JSONException e) {
					NetLog.logException(e);
					handleResponse(callback, message);
				}

			}

			@Override
			public void report(ErrorInfo error) {
				dispatchError(callback, error);
			}
		};
		String[][] url = new String[][] { { "Token", DeviceInfo.token } };
		getRequest("pb", "/service/marketinfo", url, rcb);
	}

}

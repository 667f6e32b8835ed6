/*
 * Fetches the stock list from "/service/stockHKT" and passes the parsed JSON object to
 * HkCodesUpdater.saveHkCodes. There is no caller callback, and report ignores errors.
 */
package app.quote.request;

import android.text.TextUtils;

import app.DeviceInfo;
import app.chart.AppPrefs;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.adjust.HkCodesUpdater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 港股通请求
 */
public class HkTradeStockRequest extends BaseApi {

	public void requestHkTrade() {
		ErrorReportingCallback rcb = new ErrorReportingCallback() {
			@Override
			public void onMessage(MqttMessage message) {
				// For an empty body or malformed JSON, saveHkCodes is not called; the parse error
				// is only logged.
				if (!TextUtils.isEmpty(message.message)) {
					try {
						JSONObject jsonObject = new JSONObject(message.message);
						HkCodesUpdater.saveHkCodes(jsonObject);
					} catch (JSONException e) {

						NetLog.logException(e);
					}

				}
			}

			@Override
			public void report(ErrorInfo error) {
			}
		};
		String[][] httpParamsParam = null;

		// The Param header is sent only when AppPrefs holds a non-empty index.
		String index = AppPrefs.getInstance().getIndex();
		if (TextUtils.isEmpty(index)) {
			httpParamsParam = new String[][] { { "Token", DeviceInfo.token } };
		} else {
			httpParamsParam = new String[][] { { "Token", DeviceInfo.token }, { "Param", index } };
		}

		getRequestWithVersion("pb", "/service/stockHKT", httpParamsParam, rcb, "v1");
	}
}

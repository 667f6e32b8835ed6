/*
 * Sends device and location headers to the server path and version chosen by IpSwitcherProxy, then
 * passes the parsed TableData to the callback. The label of each reply is stored as the app server
 * version, which the next requestPosition sends in its Symbol header.
 */
package app.quote.request;

import android.text.TextUtils;

import app.DeviceInfo;
import app.chart.AppPrefs;
import app.data.response.Callback;
import app.data.response.TableData;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.adjust.StockParser;
import app.quote.serverip.IpSwitcherProxy;

import org.json.JSONException;

public class PositionQuoteRequest extends BaseApi {

	public final void requestWithParams(final Callback callback, String[][] headers) {
		ErrorReportingCallback rcb = new ErrorReportingCallback() {
			@Override
			public void onMessage(MqttMessage message) {
				// A non-empty "isc" extra is saved to AppPrefs before parsing, so it is kept even
				// when parsing fails.
				String isc = message.extras != null ? message.extras.get("isc") : null;
				if (message.extras != null && !TextUtils.isEmpty(isc)) {
					AppPrefs.getInstance().updateIsc(isc);
				}
				try {
					TableData tableData = StockParser.parseTableData(message.message, message.extras);

					AppPrefs.getInstance().setAppServerVersion(tableData.label);
					callback.onSuccess(tableData);

				} catch (JSONException e) {
					NetLog.logException(e);
					// A JSONException is logged and the raw message goes to handleResponse instead
					// of onSuccess.
					handleResponse(callback, message);
				}

			}

			@Override
			public void report(ErrorInfo error) {
				dispatchError(callback, error);
			}
		};

		getRequestWithVersion("pb", IpSwitcherProxy.getInstance().getServerIpPath(), headers, rcb,
				IpSwitcherProxy.getInstance().getFallbackVersion());

	}

	/**
	 * 请求定位信息
	 * 
	 * @param callback
	 *            回调
	 */
	public void requestPosition(Callback callback) {
		String appServerVersion = AppPrefs.getInstance().getAppServerVersion();
		String locationInfo = DeviceInfo.getLocationInfo();
		String[][] heade;
		// The "postion" header is added only when location info is available. Both variants send
		// the same Token, Param and Symbol values.
		if (locationInfo == null) {
			heade = new String[][] { { "Token", DeviceInfo.token },
					{ "Param", "00663_" + DeviceInfo.appId + "_" + DeviceInfo.channelId },
					{ "Symbol", appServerVersion } };
		} else {
			heade = new String[][] { { "Token", DeviceInfo.token },
					{ "Param", "00663_" + DeviceInfo.appId + "_" + DeviceInfo.channelId },
					{ "Symbol", appServerVersion },
					{ "postion", locationInfo } };
		}
		requestWithParams(callback, heade);
	}

}

/*
 * Fetches the participant list with a GET on "/service/hkParticipant" using only the Token header.
 * It stores the raw response text in AppPrefs, then hands the SymbolMapParser result to the
 * callback.
 */
package app.quote.request;

import app.data.response.MapData;
import app.DeviceInfo;
import app.chart.AppPrefs;
import app.data.response.Callback;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.adjust.SymbolMapParser;

import java.util.Map;

public class HkParticipantRequest extends BaseApi {

	
	public void requestParticipant(final Callback callback) {
		ErrorReportingCallback rcb = new ErrorReportingCallback() {
			@Override
			public void onMessage(MqttMessage message) {
				// Storing happens before parsing, so the saved text is kept even if parsing fails.
				AppPrefs.getInstance().setAllHkParticipant(message.message);
				MapData map = SymbolMapParser.parseSymbolMap(message.message);
				callback.onSuccess(map);

			}

			@Override
			public void report(ErrorInfo error) {
				dispatchError(callback, error);
			}
		};
		String[][] headers = new String[][] { { "Token", DeviceInfo.token } };
		getRequestWithVersion("pb", "/service/hkParticipant", headers, rcb, "v1");
	}

}

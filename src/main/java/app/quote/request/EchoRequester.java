/*
 * Sends an echo request to the target given as message and turns the reply into EchoData, which
 * carries that target text plus the reply's time and three comma-separated ex fields. The JSON
 * body is tried first. If parsing it fails before a time is set, the message extras are tried. If
 * neither succeeds, the callback gets code -1003.
 */
package app.quote.request;

import android.text.TextUtils;

import com.drateto.core.Echo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.DeviceInfo;
import d.q.a.errorinfo.ErrorInfo;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.data.response.Callback;
import app.data.response.EchoData;

/**
 * Client for echo requests.
 */
public class EchoRequester extends BaseApi {

    /**
     * Send echo request.
     *
     * @param message Request target, also returned in the result
     * @param callback Result callback
     */
    public void requestEcho(final String message, final Callback callback) {
        // Send HTTP GET request
        getRequest(message, "/v1/service/echo", new String[][] {
                {"Token", DeviceInfo.token},
                {"hid", DeviceInfo.hid}
        }, new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage msg) {
            	 // A fresh EchoData is built for each reply; echoText always holds the request
            	 // target, not reply content.
            	 final EchoData echoData = new EchoData();
                 echoData.echo = new Echo();
                 echoData.echoText = message;
                // Parse HTTP response
                if (!TextUtils.isEmpty(msg.message)) {
                    try {
                        JSONObject jsonObj = new JSONObject(msg.message);
                        // A missing ex key gives an empty string, which splits into a single part,
                        // so reading part 1 throws.
                        String[] exParts = jsonObj.optString("ex").split(",");

                        // time is assigned before the ex parts are read, so a partial ex still
                        // leaves the time set. Example: t present and ex "a" sets time and ex0,
                        // then part 1 throws, and the catch returns that partial result as
                        // success.
                        echoData.echo.time = jsonObj.optString("t");
                        echoData.echo.ex0 = exParts[0];
                        echoData.echo.ex1 = exParts[1];
                        echoData.echo.ex2 = exParts[2];

                        callback.onSuccess(echoData);
                        return;

                    } catch (Exception e) {
                        // Without a time, a failed JSON parse falls through to the extras.
                        if (!TextUtils.isEmpty(echoData.echo.time)) {
                            callback.onSuccess(echoData);
                            return;
                        }
                    }
                }

                // Fall back to the response extras
                if (TextUtils.isEmpty(echoData.echo.time) && msg.extras != null && msg.extras.size() > 0) {
                    // Extras are used only when the body gave no time. A missing ex key or fewer
                    // than three parts throws and is swallowed here, which leads to the error
                    // below.
                    try {
                        Map<String, String> extras = new HashMap<String, String>(msg.extras);
                        String[] exParts = extras.get("ex").split(",");

                        echoData.echo.time = extras.get("t");
                        echoData.echo.ex0 = exParts[0];
                        echoData.echo.ex1 = exParts[1];
                        echoData.echo.ex2 = exParts[2];

                        callback.onSuccess(echoData);
                        return;

                    } catch (Exception e) {
                    }
                }

                // Reached when neither source produced a success; reports code -1003 with a
                // response-processing-failure message.
                notifyError(callback, -1003, "应答信息处理失败");
            }

            @Override
            public void report(ErrorInfo error) {
            	dispatchError(callback, error);
            }
        });
    }
}

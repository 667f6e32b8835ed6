/*
 * Requests one-day or five-day intraday chart data for a validated code and hands the parsed
 * result to the caller's callback. The code is checked first, and then the chart type is mapped to
 * a period value. Next a "/line" request is built whose select list comes from the same
 * MinuteJsonParser that later parses the reply, so the fields requested and the fields parsed come
 * from one object. Validation errors use code -4 and stop before any request is sent, while
 * transport errors go through dispatchError.
 */
package app.quote.request;

import android.text.TextUtils;

import d.q.a.errorinfo.ErrorInfo;
import app.data.response.Callback;
import app.data.response.KlineData;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.quote.adjust.MinuteJsonParser;
import app.quote.util.CodeUtils;

public class ChartRequest extends BaseApi {
    /**
     * 获取分时图（1日、5日）接口
     * @param code         股票代码
     * @param type         周期（"ChartTypeOneDay","ChartTypeFiveDay"）
     * @param minuteExt    分时图的附加数据
     * @param callback     获取数据回调
     */
    public void requestChart(final String code, final String type,final String  minuteExt, final Callback callback){
        if (TextUtils.isEmpty(code) || !CodeUtils.isValidCode(code)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // "ChartTypeOneDay" maps to "0" and "ChartTypeFiveDay" to "-4". Any other type, including
        // null, is rejected with -4 before a request is built.
        String period = null;
        try {
            if ("ChartTypeOneDay".equals(type)) {
                period = "0";
            } else if ("ChartTypeFiveDay".equals(type)) {
                period = "-4";
            }
            else {
                if (callback != null) {
                    notifyError(callback, -4, "参数有误");
                }
                return;
            }
        } catch (Exception e) {
            NetLog.logException(e);
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        final MinuteJsonParser minuteParser = new MinuteJsonParser();
        // The market is the text after the last dot, so "600000.sh" gives "sh". With no dot,
        // lastIndexOf returns -1 and the whole code is used.
        final String market = code.substring(code.lastIndexOf(".") + 1);
        final ErrorReportingCallback httpCallback = new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage mqttMessage) {
                if (null != callback) {
                    KlineData data;
                    data = minuteParser.parseMinuteJson(null, mqttMessage.message, type, market, minuteExt,code);
                   callback.onSuccess(data);
                }
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                dispatchError(callback,errorInfo);
            }
        };
        FuturesHttpParameter request = new FuturesHttpParameter();
        request.setPath("/line").setCode(code).setPeriod(period)
                .setSelect(minuteParser.joinMinuteFields());
        getRequestWithVersion(request.getAuthValue(), request.buildUrl(), request.buildHeaders(),
                httpCallback,request.getVersion());
    }



}

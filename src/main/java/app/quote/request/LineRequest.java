/*
 * Fetches one-day and five-day intraday line data, asking only for data after the last cached bar
 * when ChartDataManager already holds some. requestLine validates its input, builds parameters
 * through appendTimeRange and sends the request. Each reply is parsed by QuoteJsonParser under a
 * lock keyed on symbol and type. When parsing yields null, requestLine is called again for the
 * message's symbol with the same type and callback.
 */
package app.quote.request;

import android.text.TextUtils;

import app.chart.ChartDataManager;
import d.q.a.errorinfo.ErrorInfo;
import app.data.response.Callback;
import app.data.response.KlineData;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.quote.json.QuoteJsonParser;
import app.quote.util.RequestBuilder;

import com.drateto.core.OHLCItem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 获取分时图( 1d 、5d )
 */
public class LineRequest extends BaseApi {
    /**
     * line接口获取1day、5day
     * @param code       股票代码
     * @param type       周期
     * @param callback   监听器
     */
    public void requestLine(final String code, final String  type,final Callback callback){
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(type)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        final ErrorReportingCallback httpCallback = new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage mqttMessage) {
                if (null != callback) {
                    // Interning the string makes every reply for the same symbol and type lock on
                    // one object, so their parses and callbacks run one at a time.
                    synchronized ((mqttMessage.symbol + type).intern()) {
                        KlineData data = new QuoteJsonParser().parseChart(mqttMessage, type);
                        if (data == null) {
                            requestLine(mqttMessage.symbol, type, callback);
                        } else {
                            callback.onSuccess(data);
                        }
                    }
                }
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                dispatchError(callback,errorInfo);
            }
        };

        RequestBuilder requestBuilder = new RequestBuilder();

        synchronized (code + type) {
            requestBuilder.setCode(code);
            requestBuilder.setUserId("/giservice/line");
            // Types other than the two chart types add no range parameters, so only the code and
            // the "/giservice/line" value are set.
            switch (type) {
                case "ChartTypeOneDay":
                    appendTimeRange(code, requestBuilder, type);
                    break;
                case "ChartTypeFiveDay":
                    // Five-day data is fetched from the last cached bar only when a non-empty
                    // cached series exists. Otherwise the full five days are requested with
                    // "prefix=0&days=5".
                    KlineData lastChartData5d = ChartDataManager.getInstance().getQuote(code, type);
                    if(lastChartData5d != null && lastChartData5d.ohlcItems != null && !lastChartData5d.ohlcItems.isEmpty()) {
                        appendTimeRange(code, requestBuilder, type);
                    }else{
                        requestBuilder.addParam("prefix=0&days=5");
                    }
                    break;
            }
        }

        sendRequest(requestBuilder, httpCallback);
    }

    /**
     * The parameter always starts with "prefix=0&". If the last cached bar's a field is longer
     * than 8 characters, its first 8 characters go before a dash and the rest, followed by "00",
     * go after it. For example, "123456789012" yields
     * "prefix=0&start=2&begin_time=12345678-901200". Without such a bar the parameter stays
     * "prefix=0&".
     */
    public final void appendTimeRange(String code, RequestBuilder requestBuilder, String type) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("prefix=0&");
        KlineData klineData = ChartDataManager.getInstance().getQuote(code, type);
        if (klineData != null) {
            CopyOnWriteArrayList<OHLCItem> ohlcItems = klineData.ohlcItems;
            if (ohlcItems != null && !ohlcItems.isEmpty()) {
                OHLCItem lastItem = klineData.ohlcItems.get(klineData.ohlcItems.size() - 1);
                if (lastItem != null) {
                    if (lastItem.a != null && lastItem.a.length() > 8) {
                        String start = lastItem.a.substring(0, 8);
                        String end = lastItem.a.substring(8, lastItem.a.length());
                        paramBuilder.append("start=" + "2&" + "begin_time=");
                        paramBuilder.append(start).append("-").append(end).append("00");
                    }
                }
            }
        }
        requestBuilder.addParam(paramBuilder.toString());
    }
}

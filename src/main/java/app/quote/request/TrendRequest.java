/*
 * Requests intraday trend data from "/trd1" for a validated code, turning the comma-separated
 * param into begin and end values on a FuturesHttpParameter. The reply is parsed by TrendParser
 * and passed to the callback. An empty param sends the request without a range. A malformed param
 * is reported as -4, and then nothing is sent.
 */
package app.quote.request;

import android.text.TextUtils;

import d.q.a.errorinfo.ErrorInfo;
import app.data.response.Callback;
import app.data.response.KlineData;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.quote.adjust.TrendParser;
import app.quote.util.CodeUtils;

public class TrendRequest extends BaseApi {
    /**
     * 获取分时图接口
     * @param code       完整代码名组合（如： 000343.sh）
     * @param param      参数，以逗号分隔：
     *                   0,30 从最后一个数往前推30个数据；
     *                   30,30,0 从第30个开始往后取30个数据；
     *                   30,30,1 从第30个开始往前推30个数据
     * @param type       分时图类型
     * @param callback   获取数据回调
     */
    public void requestTrend(final String code,String param, final String  type,final Callback callback){
        if (TextUtils.isEmpty(code) || !CodeUtils.isValidCode(code)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        final ErrorReportingCallback httpCallback = new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage mqttMessage) {
                if (null != callback) {
                    TrendParser parser = new TrendParser();
                    KlineData list = parser.parse(code,mqttMessage.message, null, type);
                    callback.onSuccess(list);
                }
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                dispatchError(callback,errorInfo);
            }
        };
        FuturesHttpParameter request = new FuturesHttpParameter();
        request.setPath("/trd1").setCode(code);

        if (!TextUtils.isEmpty(param)) {
            // A param that starts with "0" and has fewer than three parts gets ",-1" appended, so
            // "0,30" becomes "0,30,-1".
            String[] fas = param.split(",");
            if ("0".equals(fas[0]) && fas.length < 3) {
                fas = (param + ",-1").split(",");
            }
            if (fas.length != 3) {
                if (callback != null) {
                    notifyError(callback, -4, "参数有误");
                }
                return;
            }
            // A third part of "-1" is accepted only when the first part is "0". For example,
            // "0,30,-1" gives begin "-31" and end "-1", while "5,30,-1" is rejected.
            if ("-1".equals(fas[2])) {
                if ("0".equals(fas[0])) {
                    try {
                        int count = Integer.parseInt(fas[1]) + 1;    // 这里把传进来的参数加1，扩大请求的点的范围
                        request.setBegin("-" + count);
                        request.setEnd("-1");
                    } catch (Exception e) {
                        NetLog.logException(e);
                        if (callback != null) {
                            notifyError(callback, -4, "参数有误");
                        }
                        return;
                    }
                }else{
                    if (callback != null) {
                        notifyError(callback, -4, "参数有误");
                    }
                    return;
                }
            }else if("0".equals(fas[2])){
                // Counts forward from the first part, so "30,30,0" gives begin 30 and end 60.
                try {
                    int b = Integer.parseInt(fas[0]);
                    int e = Integer.parseInt(fas[1]) + b;
                    request.setBegin(b + "");
                    request.setEnd(e + "");
                } catch (Exception e) {
                    NetLog.logException(e);
                    if (callback != null) {
                        notifyError(callback, -4, "参数有误");
                    }
                    return;
                }
            } else {
                // Any third part other than "-1" or "0" counts backward from the first part. For
                // example, "30,30,1" gives begin 0 and end 30, and "50,30,1" gives begin 20 and
                // end 50.
                try {
                    int e = Integer.parseInt(fas[0]);
                    int b = e - Integer.parseInt(fas[1]);
                    // A begin value below 0 is raised to 0, so "10,30,1" gives begin 0 and end 10.
                    if (b < 0) {
                        b = 0;
                    }
                    request.setBegin(b + "");
                    request.setEnd(e + "");
                } catch (Exception e) {
                    NetLog.logException(e);
                    if (callback != null) {
                        notifyError(callback, -4, "参数有误");
                    }
                    return;
                }
            }
        }
        getRequestWithVersion(request.getAuthValue(), request.buildUrl(), request.buildHeaders(),
                httpCallback,request.getVersion());
    }
}

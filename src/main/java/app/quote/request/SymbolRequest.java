/*
 * Routes a price-trend request by the kind of code. Valid codes go to TrendRequest and index codes
 * go to TickRequest. Any other code is fetched from "/tick" with a permission code, which requires
 * a non-empty type and a level code from MarketLevelRouter, and the level code also selects the
 * path. Those replies are parsed as ticks for the lower-cased market suffix of the code.
 */
package app.quote.request;

import android.text.TextUtils;

import app.DeviceInfo;
import d.q.a.errorinfo.ErrorInfo;
import app.data.response.Callback;
import app.data.response.TickResponse;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.quote.adjust.QuoteSnapshotFactory;
import app.quote.util.CodeUtils;

public class SymbolRequest extends BaseApi {
    /**
     * 获取价格走势，根据代码类型选择不同的请求方式
     * @param code       股票代码
     * @param param      请求参数
     * @param type       类型
     * @param callback   获取数据回调
     */
    public void requestSymbol(String code, String param, String  type, final Callback callback) {
        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        // Order matters here, because a code accepted by isValidCode never reaches the index-code
        // check.
        if (CodeUtils.isValidCode(code)) {
            TrendRequest request = new TrendRequest();
            request.requestTrend(code,param,type,callback);
            return;
        }
        if(CodeUtils.isIndexCode(code)){
            TickRequest request = new TickRequest();
            request.requestTicks(code,param,type,callback);
            return;
        }
        if (TextUtils.isEmpty(type)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        final ErrorReportingCallback httpCallback = new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage mqttMessage) {
                // The market is the lower-cased, trimmed text after the first dot, so "00700.HK"
                // gives "hk". With no dot, indexOf returns -1 and the whole code is used.
                String market = code.toLowerCase().trim();
                int index = market.indexOf(".");
                market = market.substring(index+1);
                //解析数据
                 TickResponse data = QuoteSnapshotFactory.parseTick(mqttMessage.message, market, type);
                if (null != mqttMessage.extras) {
                    // When extras are present, their "params" entry replaces the parsed symbol.
                    data.symbol = mqttMessage.extras.get("params");
                }
                // callback is null-checked here, as in the validation branches above.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                dispatchError(callback,errorInfo);
            }
        };

        String permisCode;

        try {
            permisCode =  MarketLevelRouter.getInstance().toLevelCode(code);
            // A null level code is reported as 9999 "No Permission", which is kept apart from the
            // -4 code used for bad input.
            if(permisCode==null){
                if (callback != null) {
                    notifyError(callback, 9999, "No Permission");
                }
                return;
            }
        }catch(Exception e){
            NetLog.logException(e);
            notifyError(callback, -4, "参数有误");
            return;
        }
        // The headers carry the device token, the raw code, the caller's param and the level code.
        String[][] headers = new String[][]{
                {"Token", DeviceInfo.token},
                {"Symbol", code},
                {"Param", param},
                {"permis",permisCode}};
        String path =  MarketLevelRouter.getInstance().resolveMarket(permisCode);
        getRequestWithVersion(path, "/tick", headers, httpCallback,this.version);
    }

}

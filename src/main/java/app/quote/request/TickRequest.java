/*
 * Requests tick data for one code on the /giservice/tick path and parses each reply with
 * QuoteJsonParser before passing it to the callback. The optional timeStr becomes query text on a
 * RequestBuilder, and any malformed value ends the call with error -4 before anything is sent.
 */
package app.quote.request;

import android.text.TextUtils;

import app.data.response.Callback;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.quote.json.QuoteJsonParser;
import app.quote.util.ApiUtil;
import app.quote.util.RequestBuilder;
import d.q.a.errorinfo.ErrorInfo;

public class TickRequest extends BaseApi {

  /**
   * 查询 tick 数据
   * @param code  代码
   * @param timeStr   逗号分隔的三段参数：时间、数量、方向
   * @param moth  未使用
   * @param callback  回调
   */

  public void requestTicks(String code,String timeStr,String moth,final Callback callback){
    ErrorReportingCallback callback1 = new ErrorReportingCallback() {
      @Override
      public void report(ErrorInfo errorInfo) {
        dispatchError(callback,errorInfo);
      }

      @Override
      public void onMessage(MqttMessage message) {
        // A null callback drops the parsed reply, while errors still go through dispatchError.
        if (callback != null){
          QuoteJsonParser quoteJsonParser = new QuoteJsonParser();
          callback.onSuccess(quoteJsonParser.parseTickData(message));
        }
      }
    };
    RequestBuilder builder = new RequestBuilder();
    // An empty timeStr adds no parameter, so only the code is sent.
    if (!TextUtils.isEmpty(timeStr)) {
      String[] split = timeStr.split(",");
      // split drops trailing empty fields, so a value like a,b, counts as two parts and is
      // rejected.
      if (split.length != 3) {
        if (callback != null){
          notifyError(callback,-4, "\u53c2\u6570\u6709\u8bef");
        }
        return;
      }
      try {
        String format = "yyyyMMdd-HHmmss";
        StringBuilder param = new StringBuilder();
        // There are three shapes: a time of 0 gives start=-N; direction 1 gives start=-N plus
        // end_time; anything else gives start=2 with count and begin_time. For example, 0,50,1
        // becomes start=-50.
        if ("0".equals(split[0])) {
          param.append("start=-").append(split[1]);
        }else if ("1".equals(split[2])){
          param.append("start=-").append(split[1]).append("&end_time=")
              .append(ApiUtil.parseTime(split[0], format));
        }else {
          param.append("start=2&").append("count=").append(split[1])
              .append("&begin_time=").append(ApiUtil.parseTime(split[0],format));
        }
        builder.addParam(param.toString());
      }catch (Exception e){
        NetLog.logException(e);
        if (callback != null){
          notifyError(callback, -4, "\u53c2\u6570\u6709\u8bef");

        }
        return;
      }
    }
    builder.setCode(code).setUserId("/giservice/tick");
    sendRequest(builder,callback1);
  }

}

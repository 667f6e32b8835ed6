/*
 * Fetches a quote for a GI symbol through the shared sendRequest path and hands the parsed result
 * to the caller's Callback.
 */
package app.quote.request;

import d.q.a.errorinfo.ErrorInfo;
import app.data.response.Callback;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.quote.json.QuoteMapper;
import app.quote.util.RequestBuilder;

public class GiQuoteApi extends BaseApi {

    public void requestQuote(String symbol, final Callback callback){

        ErrorReportingCallback messageCallback = new ErrorReportingCallback() {

            @Override
            public void onMessage(MqttMessage msg) {
                if(callback!=null){
                    QuoteMapper   quoteMapper = new QuoteMapper();
                    // QuoteMapper parses the raw message together with its request id; with a null
                    // callback the reply is dropped.
                    callback.onSuccess(quoteMapper.parse(msg.message,msg.requestId));
                }
            }
            @Override
            public void report(ErrorInfo errorInfo) {
                dispatchError(callback,errorInfo);
            }
        };

        RequestBuilder requestBuilder = new RequestBuilder();
        // Only the code and api path are set here. Market, suffix and version come from the
        // builder's defaults, and an empty market ends in a -2 error from doRequest.
        requestBuilder.setCode(symbol).setUserId("/giservice/quote");
        sendRequest(requestBuilder, messageCallback);
    }
}

/*
 * Requests a snapshot of selected fields for one symbol from the /snap route and parses the reply
 * into the caller's Callback.
 */
package app.quote.request;

import android.text.TextUtils;

import app.data.response.Callback;
import d.q.a.errorinfo.ErrorInfo;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.quote.adjust.SnapshotParser;
import app.quote.util.ApiUtil;
import app.quote.util.CodeUtils;

public class SnapshotApi extends BaseApi {

    public final String type;

    public SnapshotApi() {
       this.type = "1";
    }

    /**
     * The type parameter shadows the field of the same name, so the argument picks the parser: 1
     * gives parseTradeSnapshot and anything else gives parseSnapshot. requestSnapshotDefault
     * passes 0.
     */
    public final void requestSnapshot(final String symbol, final String[] cmds, final String type, final Callback callback){
        if(TextUtils.isEmpty(symbol)||!((CodeUtils) null).isValidSymbol(symbol)){
            if (callback != null) {
                notifyError(callback, -4, "\u53c2\u6570\u6709\u8bef");
            }
            return;
        }
        StringBuilder field = new StringBuilder();
        // Joins cmds with commas and then cuts the last comma, so {"a","b"} becomes a,b. cmds must
        // hold at least one entry, because an empty buffer makes substring(0, -1) throw.
        for (String cmd : cmds){
            field.append(cmd);
            field.append(",");
        }

        final String select = field.substring(0, field.length() - 1);

        ErrorReportingCallback messageCallback = new ErrorReportingCallback() {

            @Override
            public void onMessage(MqttMessage msg) {

                // With a null callback the reply is dropped unparsed.
                if (callback != null) {
                    SnapshotParser parser = new SnapshotParser();

                    final String code = ((ApiUtil) null).toCode(symbol);
                    if(type.equals("1")){
                        notifySuccess(callback,parser.parseTradeSnapshot(msg.message, code, cmds));
                    }else {
                        notifySuccess(callback,parser.parseSnapshot(msg.message, code, cmds));
                    }
                }
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                dispatchError(callback,errorInfo);
            }
        };
        FuturesHttpParameter futuresHttpParameter = new FuturesHttpParameter();
        futuresHttpParameter.setPath("/snap").setCode(symbol).setSelect(select);
        // FuturesHttpParameter supplies every request argument: its auth value as the market, its
        // URL as the api path, its headers as the params, and its version.
        getRequestWithVersion(futuresHttpParameter.getAuthValue(), futuresHttpParameter.buildUrl(), futuresHttpParameter.buildHeaders(),
                messageCallback, futuresHttpParameter.getVersion());
    }

    public void requestSnapshotDefault(String symbol, String[] cmds, Callback callback){
        requestSnapshot(symbol,cmds,"0",callback);
    }

}

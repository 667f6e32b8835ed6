/*
 * Shared base for the quote request classes. It turns request arguments into an HttpRequest, hands
 * that to the NetworkManager2 singleton, and routes results back to a Callback. GET calls flow
 * from getRequest to getRequestWithVersion to doRequest, or from sendRequest to doRequest when a
 * RequestBuilder supplies the fields; postRequest sends a body instead. Each send overwrites
 * requestId, so that field holds only the latest request made by this instance. Errors reach
 * callers through dispatchError, which uses the ErrorCallback hook when the callback has one.
 */
package app.quote.request;

import android.text.TextUtils;

import app.data.response.BaseData;
import app.data.response.Callback;
import app.data.response.ErrorCallback;
import d.q.a.errorinfo.ErrorInfo;
import app.http.HttpRequest;
import app.http.MessageCallback;
import app.http.MqttMessage;
import app.http.NetworkManager2;
import app.log2.NetLog;
import app.quote.util.RequestBuilder;
import com.drateto.core.network.SDKTools;

public class BaseApi {

    public final String tag = BaseApi.class.getSimpleName();

    public String version = "v2";

    /**
     * Id returned by the network manager for the most recent get or post on this instance; it is
     * replaced on every send.
     */
    public String requestId;

    public void notifyError(Callback callback, int code, String text) {
        dispatchError(callback, new ErrorInfo(code, text));
    }

    /**
     * A null callback is ignored. An ErrorCallback receives the whole ErrorInfo; any other
     * Callback gets only its code and message through onError.
     */
    public void dispatchError(Callback callback, ErrorInfo errorInfo) {
        if (callback == null) {
            return;
        }

        if (callback instanceof ErrorCallback) {
            ((ErrorCallback) callback).onErrorResponse(errorInfo);
        } else {
            callback.onError(errorInfo.getCode(), errorInfo.getMessage());
        }

    }


    public void handleResponse(Callback callback, MqttMessage msg) {
        ErrorInfo errorInfo = new ErrorInfo();
        NetworkManager2.getInstance().fillError(msg, errorInfo);
        // Whatever fillError copied from the message, the code and text are then replaced with
        // -1003 and a fixed text, so callers see -1003 from here.
        errorInfo.setCode(-1003).setMessage("\u5e94\u7b54\u4fe1\u606f\u5904\u7406\u5931\u8d25");
        dispatchError(callback, errorInfo);
    }

    public void notifySuccess(Callback callback, BaseData data) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(data);
    }

    /**
     * Unpacks the builder's fields into doRequest in that method's parameter order.
     */
    public void sendRequest(RequestBuilder requestBuilder, MessageCallback callback) {
        doRequest(requestBuilder.getMarket(), requestBuilder.getUserId(),
                requestBuilder.getSuffix(), requestBuilder.toArray(),
                requestBuilder.getCode(), callback, requestBuilder.getVersion());
    }

    // io请求
    public final void doRequest(String market, String userId, String suffix,
                           String[][] param, String code, MessageCallback callback, String version) {
        // An empty or null market stops the request before anything is built or recorded; with a
        // null callback the -2 report is skipped.
        if (TextUtils.isEmpty(market)) {
            if (callback != null) {
                callback.onError(-2, "\u7ad9\u70b9\u7c7b\u578b\u4e3a\u7a7a");
            }
            return;
        }
        // The fields are filled as the code stands: market goes into version, userId into path,
        // the version argument into basePath, and suffix and code into sessionKey and
        // sessionSecret. The callback rides along as extra. requestId 0 here marks a get, while
        // postRequest uses 1.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.version = market;
        httpRequest.params = param;
        httpRequest.path = userId;
        httpRequest.requestId = 0;
        httpRequest.responseType = 2;
        httpRequest.extra = callback;
        httpRequest.basePath = version;
        httpRequest.sessionKey = suffix;
        httpRequest.sessionSecret = code;

        // Records the api path and params under the concrete subclass name before the request is
        // sent.
        SDKTools.INSTANCE.addRequest(userId,param,getClass().getSimpleName());
        requestId = NetworkManager2.getInstance().authProtectedGet(httpRequest);
        NetLog.notifyTaggedError(tag, "Request:get: [1111] type= " + market
                + " api= " + userId + " version= " + version);
    }

    // io请求
    public void getRequest(String market, String userId, String[][] param,
                              MessageCallback callback) {
        getRequestWithVersion(market, userId, param, callback, "v1");
    }

    // io请求
    public void getRequestWithVersion(String market, String userId,
                                         String[][] param, MessageCallback callback, String version) {
        // This is the same empty-market check as in doRequest, made here first; the callback must
        // be non-null for it.
        if (TextUtils.isEmpty(market)) {
            callback.onError(-2, "\u7ad9\u70b9\u7c7b\u578b\u4e3a\u7a7a");
            return;
        }

        // No session key or code is sent on this path.
        doRequest(market, userId, null, param, null, callback, version);
        NetLog.notifyTaggedError(tag, "Request:get: [1111] type= " + market
                + " api= " + userId + " version= " + version);
    }

    public void postRequest(String ioType, String userId,
                               String param[][], byte[] content, MessageCallback callback, String version) {
        // A post carries content as its body, sets requestId 1 and no session fields, and makes no
        // empty-market check.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.params = param;
        httpRequest.version = ioType;
        httpRequest.path = userId;
        httpRequest.basePath = version;
        httpRequest.requestId = 1;
        httpRequest.responseType = 2;
        httpRequest.body = content;
        httpRequest.extra = callback;
        requestId = NetworkManager2.getInstance().postRequest(httpRequest);
    }
}

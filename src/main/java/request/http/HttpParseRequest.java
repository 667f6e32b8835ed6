/*
 * Sends one HTTP request and turns its text reply into a data object for listeners. A Builder
 * collects the URL, response class, method, cache policy, body, keep-alive flag and listeners. Its
 * execute() releases any earlier HttpParseRequest through onStart(), creates a new one, copies the
 * builder's settings into it and calls execute2(), which builds an HttpRequest with this object as
 * the callback and sends it. Replies reach handleResponse, handleTimeout or netException. Parsing
 * runs on the disk-I/O executor, and listener calls are posted to the main thread.
 */
package request.http;

import android.text.TextUtils;

import app.callback.ActionListener;
import app.callback.BaseRequestPresenter;
import app.callback.OnDataListener;
import app.callback.OnFinishListener;
import app.callback.OnSuccessListener;
import app.callback.OnFailureListener;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.Response;
import app.push.model.CachePolicy;
import app.push.model.PushMessageState;
import app.thread.AppExecutors;
import app.ui.view.BaseView;

import com.android.dazhihui.network.packet.http.HttpMethod;

import net.sydalor.ApiResult;
import net.sydalor.ExtraDataHolder;
import net.sydalor.ResponseParser;
import net.sydalor.json.JsonResponseParser;

import java.util.ArrayList;

/**
 * HTTP 请求和解析对象
 * <p>
 * 该对象需要配合 Builder 进行使用，参考代码如下：
 * <p>
 *     <blockquote><pre>
 *         new HttpParseRequest
 *                  .Builder<ResponseBean>()
 *                  .setUrl(url)
 *                  .setResponseClass(ResponseBean.class)
 *                  .setListeners(dataListener, successListener)
 *                  .execute();
 *     </pre></blockquote>
 * <p>
 * 注意事项：每次调用 {@link Builder#execute()} 都会释放上一个 {@link HttpParseRequest} 并重新创建一个。
 */
public class HttpParseRequest extends BaseRequestPresenter implements ActionListener {

    private Class responseClass;
    private String url;
    /**
     * Chosen anew for each response in parseResponse: the first registered parser, or else a
     * JsonResponseParser for responseClass.
     */
    private ResponseParser parser = null;
    private HttpMethod method;
    /**
     * The HttpRequest built and sent by execute2.
     */
    private HttpRequest request = null;
    private CachePolicy cachePolicy;
    private Object tag2;
    /**
     * Handed to HttpRequest.setResultCode in execute2.
     */
    private PushMessageState headers;
    private String body;
    private boolean keepAlive;


    /**
     * Private, so instances come only from Builder.execute, which fills them through copyFrom
     * before execute2.
     */
    private HttpParseRequest() {

    }

    /**
     * Reports an empty reply to successListener with code 4 and the request's result. It is posted
     * to the main thread by parseResponse, and dataListener is not called on this path.
     */
    private void notifyEmpty(Request req){
        if (successListener != null){
            successListener.onResult(new ApiResult(4, req.getResult()));
        }
    }

    private void deliverResult(ExtraDataHolder dataHolder){
        if (dataListener != null){
            dataListener.onData(dataHolder);
        }
    }

    private void notifyParseError(Exception e, Request req){
        if (successListener != null){
            successListener.onResult(new ApiResult(5, e, req.getResult()));
        }
    }

    /**
     * Runs on the disk-I/O executor. Each of its paths ends in finishAsync, and listener calls are
     * posted back to the main thread.
     */
    private void parseResponse(Response response, Request request){

        final ByteResponse resp = (ByteResponse) response;
        // new String(byte[]) decodes with the platform default charset.
        String result = new String(resp.getData());
        // Both an empty body and the literal "[]" count as no data. For example, a body of "[]"
        // posts notifyEmpty and returns before any parser is chosen.
        if (TextUtils.isEmpty(result) || TextUtils.equals(result, "[]")) {
            AppExecutors.getInstance().getMainThread().execute(() -> notifyEmpty(request));
            finishAsync();
            return;
        }

        // Only the outer brackets are cut. "[{\"a\":1}]" becomes "{\"a\":1}", and
        // "[{\"a\":1},{\"b\":2}]" becomes "{\"a\":1},{\"b\":2}", which the parser then gets as one
        // string.
        if (result.startsWith("[") && result.endsWith("]")){
            result = result.substring(1, result.length() - 1);
        }

        //取第一个解析器
        java.util.List<ResponseParser> currentParsers = parsers;
        // Only the first entry of parsers is used; any later parsers are ignored.
        if (currentParsers != null && !currentParsers.isEmpty()) {
            parser = currentParsers.get(0);
        } else {
            parser = new JsonResponseParser<>(responseClass);
        }

        try {
            // If the parser returns null, no listener is called, but finishAsync still runs below.
            ExtraDataHolder extraDataHolder = parser.parse(result);
            if (extraDataHolder != null){
                // Sets the request's result on the holder before it is posted, so the main-thread
                // listener sees it filled.
                extraDataHolder.setExtraData(request.getResult()); //向数据对象填充额外数据
                if (dataListener != null) {
                    AppExecutors.getInstance().getMainThread().execute(() -> deliverResult(extraDataHolder));
                }
            }
        } catch (Exception e) {
            // Any exception from parsing goes to successListener with code 5, the exception and
            // the request result. It returns early, so no data is delivered.
            AppExecutors.getInstance().getMainThread().execute(() -> notifyParseError(e, request));
            finishAsync();
            return;
        }

        // Reached after a successful parse, or when the parser returned null.
        finishAsync();
    }

    /**
     * Tells successListener about a timeout with code 2; posted to the main thread by
     * handleTimeout.
     */
    private void notifyTimeout(Request request){
        if (successListener != null){
            successListener.onResult(new ApiResult(2, request.getResult()));
        }
    }

    /**
     * Tells successListener about a network failure with code 1; posted to the main thread by
     * netException.
     */
    private void notifyNetException(Request request){
        if (successListener != null){
            successListener.onResult(new ApiResult(1, request.getResult()));
        }
    }

    @Override
    public void onStart() {
        // Serves as release: it marks the request cancelled and drops every reference. A notify
        // method that runs later then finds its listener null and does nothing.
        cancelled = true;
        loadingView = null;
        responseClass = null;
        url = null;
        tag = null;
        finishListener = null;
        successListener = null;
        errorListener = null;
        dataListener = null;
        parsers = null;
        parser = null;
        request = null;
        cachePolicy = null;
        method = null;
        tag2 = null;
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void handleResponse(Request request, Response response) {
        // A null response ends the request without telling any listener.
        if (response == null) {
            finishAsync();
            return;
        }

        // Parsing is moved off the calling thread. The request and response are captured for
        // parseResponse.
        AppExecutors.getInstance().getDiskIO().execute(() -> parseResponse(response, request));
    }

    @Override
    public void handleTimeout(Request request) {
        // The base handling runs first, then the timeout notice is posted to the main thread.
        super.handleTimeout(request);
        AppExecutors.getInstance().getMainThread().execute(() -> notifyTimeout(request));
    }

    @Override
    public void netException(Request request, Exception e) {
        // Same order as handleTimeout: base handling first, then code 1 is posted to the main
        // thread.
        super.netException(request, e);
        AppExecutors.getInstance().getMainThread().execute(() -> notifyNetException(request));
    }

    /**
     * Collects settings with chained setters, then creates and sends an HttpParseRequest. It keeps
     * a reference to the last request so it can be released.
     */
    public static class Builder<R> implements ActionListener {

        /**
         * The request made by the last execute(). It is released by the next execute() or by
         * onStart().
         */
        private HttpParseRequest request;

        private BaseView loadingView;
        private String url;
        private Class responseClass;
        private boolean loading;
        private boolean showErrors;
        private boolean retryEnabled;
        private Object tag;
        private OnFinishListener finishListener; //结束监听器
        private OnSuccessListener successListener; //处理回调
        private OnFailureListener errorListener; //网络请求监听器
        private OnDataListener<R> dataListener; //结果回调监听器
        private ArrayList<ResponseParser> parsers;
        private CachePolicy cachePolicy;
        private HttpMethod method;
        private PushMessageState headers;
        private Object tag2;
        private String body;
        private boolean keepAlive;

        /**
         * Static getters read by copyFrom when a new request takes over this builder's settings.
         */
        public static BaseView getLoadingView(Builder builder) {
            return builder.loadingView;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static Object getTag(Builder builder) {
            return builder.tag;
        }

        public static OnFinishListener getFinishListener(Builder builder) {
            return builder.finishListener;
        }

        public static OnSuccessListener getSuccessListener(Builder builder) {
            return builder.successListener;
        }

        public static OnFailureListener getErrorListener(Builder builder) {
            return builder.errorListener;
        }

        public static OnDataListener getDataListener(Builder builder) {
            return builder.dataListener;
        }

        public static ArrayList getParsers(Builder builder) {
            return builder.parsers;
        }

        public static CachePolicy getCachePolicy(Builder builder) {
            return builder.cachePolicy;
        }

        public static HttpMethod getMethod(Builder builder) {
            return builder.method;
        }

        public static PushMessageState getHeaders(Builder builder) {
            return builder.headers;
        }

        public static Object getTag2(Builder builder) {
            return builder.tag2;
        }

        public static Class getResponseClass(Builder builder) {
            return builder.responseClass;
        }

        public static boolean isLoading(Builder builder) {
            return builder.loading;
        }

        public static boolean isShowErrors(Builder builder) {
            return builder.showErrors;
        }

        public static boolean isRetryEnabled(Builder builder) {
            return builder.retryEnabled;
        }

        /**
         * Unlike most setters here, this returns void, so it cannot be chained.
         */
        public final void setSuccessListener(OnSuccessListener successListener) {
            this.successListener = successListener;
        }

        public final void setErrorListener(OnFailureListener errorListener) {
            this.errorListener = errorListener;
        }

        public final void setFinishListener(OnFinishListener finishListener){
            this.finishListener = finishListener;
        }

        public static String getBody(Builder builder) {
            return builder.body;
        }

        public static boolean isKeepAlive(Builder builder) {
            return builder.keepAlive;
        }

        /**
         * Alias of setUrl.
         */
        public Builder<R> url(String url) {
            return setUrl(url);
        }

        public Builder<R> responseClass(Class responseClass) {
            return setResponseClass(responseClass);
        }

        /**
         * setParseClass, setType and responseClass all forward to setResponseClass.
         */
        public Builder<R> setParseClass(Class responseClass) {
            return setResponseClass(responseClass);
        }

        public Builder<R> setType(Class responseClass) {
            return setResponseClass(responseClass);
        }

        public Builder<R> method(HttpMethod method) {
            return setMethod(method);
        }

        /** Request headers (e.g. Content-Type), carried by the CachePolicy map. */
        public Builder<R> headers(CachePolicy headers) {
            // Sets the same field as setCachePolicy, so a later call of either replaces the other.
            return setCachePolicy(headers);
        }

        public Builder<R> setHeader(CachePolicy headers) {
            return setCachePolicy(headers);
        }

        /** Request body, sent as UTF-8 text. */
        public Builder<R> body(byte[] body) {
            // The bytes are decoded as UTF-8 and stored as text; a null array leaves body null.
            this.body = body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
            return this;
        }

        public Builder<R> setBody(byte[] body) {
            return body(body);
        }

        /** Keeps the connection (and the request in the network manager) alive after the response. */
        public Builder<R> keepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        /**
         * listeners, callback and setCallback all forward to setListeners.
         */
        public Builder<R> listeners(OnDataListener<R> dataListener, OnSuccessListener successListener) {
            return setListeners(dataListener, successListener);
        }

        public Builder<R> callback(OnDataListener<R> dataListener, OnSuccessListener successListener) {
            return setListeners(dataListener, successListener);
        }

        public Builder<R> setCallback(OnDataListener<R> dataListener, OnSuccessListener successListener) {
            return setListeners(dataListener, successListener);
        }

        /**
         * Sets all four listeners in one call.
         */
        public Builder<R> subscribe(OnDataListener<R> dataListener, OnSuccessListener successListener,
                                    OnFailureListener errorListener, OnFinishListener finishListener) {
            return setAllListeners(dataListener, successListener, errorListener, finishListener);
        }

        /**
         * commit and build both send the request at once, as execute does.
         */
        public Builder<R> commit() {
            return execute();
        }

        public Builder<R> build() {
            return execute();
        }

        public Builder<R> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<R> setResponseClass(Class responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        public Builder<R> setTag(Object tag){
            this.tag = tag;
            return this;
        }

        public Builder<R> setCachePolicy(CachePolicy cachePolicy){
            this.cachePolicy = cachePolicy;
            return this;
        }

        public Builder<R> setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder<R> setTag2(Object tag){
            this.tag2 = tag;
            return this;
        }

        /**
         * Sets only the data and success listeners; the error and finish listeners keep their
         * earlier values.
         */
        public Builder<R> setListeners(OnDataListener<R> dataListener, OnSuccessListener successListener){
            setDataListener(dataListener);
            setSuccessListener(successListener);
            return this;
        }

        public Builder<R> setAllListeners(OnDataListener<R> dataListener,
                                                OnSuccessListener successListener,
                                                OnFailureListener errorListener,
                                                OnFinishListener finishListener){
            setDataListener(dataListener);
            setSuccessListener(successListener);
            setErrorListener(errorListener);
            setFinishListener(finishListener);
            return this;
        }

        public final void setDataListener(OnDataListener<R> dataListener) {
            this.dataListener = dataListener;
        }

        @Override
        public void onStart() {
            // Clears the settings and releases the live request. If execute() runs afterwards
            // without a new URL and class, execute2 only calls finishAsync.
            loadingView = null;
            url = null;
            responseClass = null;
            tag = null;
            dataListener = null;
            finishListener = null;
            successListener = null;
            errorListener = null;
            parsers = null;
            if (request != null){
                request.onStart();
                request = null;
            }
            cachePolicy = null;
            method = null;
            tag2 = null;
        }

        @Override
        public void onEnd() {
            // Passes onEnd to the live request, which does nothing there, and keeps the reference.
            if (request != null) {
                request.onEnd();
            }
        }

        /**
         * Each call releases the previous request first, so a builder drives at most one live
         * request at a time.
         */
        public Builder<R> execute(){
            if (request != null){
                request.onStart();
                request = null;
            }
            // The copy has to happen before execute2, because execute2 reads only the request's
            // own fields.
            bindBuilder(request = new HttpParseRequest(),this);
            request.execute2();
            return this;
        }

    }

    // 将 Builder 中的配置复制到请求对象
    private static <R> void bindBuilder(HttpParseRequest resultBinder, Builder<R> builder){
        resultBinder.copyFrom(builder);
    }

    /**
     * Copies references, so listeners and the parsers list are shared with the builder.
     */
    private <R> void copyFrom(Builder<R> builder) {
        loadingView = Builder.getLoadingView(builder);
        url = Builder.getUrl(builder);
        cachePolicy = Builder.getCachePolicy(builder);
        method = Builder.getMethod(builder);
        Builder.getHeaders(builder);
        tag2 = Builder.getTag2(builder);
        // 通用公用参数
        responseClass = Builder.getResponseClass(builder);
        loading = Builder.isLoading(builder);
        showErrors = Builder.isShowErrors(builder);
        retryEnabled = Builder.isRetryEnabled(builder);
        tag = Builder.getTag(builder);
        finishListener = Builder.getFinishListener(builder);
        successListener = Builder.getSuccessListener(builder);
        errorListener = Builder.getErrorListener(builder);
        dataListener = Builder.getDataListener(builder);
        parsers = Builder.getParsers(builder);
        body = Builder.getBody(builder);
        keepAlive = Builder.isKeepAlive(builder);
    }


    public void execute2() {
        // A request needs a non-empty URL and a response class. Without them nothing is sent, no
        // listener is told, and only finishAsync runs.
        if (TextUtils.isEmpty(url) || responseClass == null){
            finishAsync();
            return;
        }

        request = new HttpRequest();
        request.setUrl(url);
        request.setError(tag);
        // Makes this object the receiver of handleResponse, handleTimeout and netException.
        request.setCallback(this);
        request.setMethod(method);
        // The cache policy is handed over through setHandler.
        request.setHandler(cachePolicy);
        request.setResultCode(headers);
        request.setTag(tag2);
        request.setBody(body);
        request.setKeepAlive(keepAlive);
        // Sends the built request.
        sendRequest(request);
        // The loading indicator is shown after sending, and only when loading is set and a view is
        // present.
        if (loading && loadingView != null){
            loadingView.showLoading();
        }
    }
}

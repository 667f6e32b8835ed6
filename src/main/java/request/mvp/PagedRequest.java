package request.mvp;

import android.text.TextUtils;

import app.callback.ActionListener;
import app.callback.BaseRequestPresenter;
import app.callback.ListenerProxy;
import app.callback.OnDataListener;
import app.callback.OnFinishListener;
import app.callback.OnSuccessListener;
import app.callback.OnFailureListener;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.thread.AppExecutors;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradePacket;
import app.ui.view.BaseView;

import com.android.dazhihui.network.NetworkManager;
import com.torvetor.framework.mvp.api.TorvetorFrameworkMvpApi;
import com.torvetor.network.api.TorvetorNetworkApiImp;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;

import net.sydalor.ApiResult;
import net.sydalor.ResponseParser;
import net.sydalor.annotated.AnnotatedResponseParser;
import net.sydalor.annotated.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 直接发到服务器的请求对象
 * <p>
 * 该对象需要配合 Builder 进行使用，参考代码如下：
 * <p>
 *     <blockquote><pre>
 *          PagedRequest.Builder<ResultBean> builder = PagedRequest.<ResultBean>builder()
 *                  .setPageIndex(requestCode) // 设置请求编号
 *                  .setResponseClass(Person.class) // 设置响应接收的Bean对象
 *                  .putParam("productCode","000011") // 设置业务层参数
 *                  .replaceParams(createParams()) // 重置业务层参数
 *                  .setResultListener(resultListener) // 解析到数据的回调
 *                  .execute();
 *     </pre></blockquote>
 */
public class PagedRequest extends BaseRequestPresenter implements ActionListener {

    private HashMap<String, String> headerMap;
    private Class itemClass;
    private boolean showError;
    private StringBuffer buffer;
    private String lastTag;
    private TradeRequest currentRequest = null;
    private TorvetorFrameworkMvpApi api;
    private ResponseParser parser = null;
    private boolean useCache = false;
    private boolean cancelable = true;

    private PagedRequest() {
        api = ARouter.getInstance().navigation(TorvetorFrameworkMvpApi.class);
    }

    private void notifySuccess(DataResult result){
        if (dataListener != null && result != null){
            dataListener.onData(result);
        }
    }

    private void notifyListSuccess(DataResult result){
        if (proxyListener != null && result != null){
            proxyListener.onData(result);
        }
    }

    // 解析交易包并回调结果
    private void parseAsync(TradePacket tradePacket, Request request) {

        DataResult result;
        try {
            result = (DataResult) parser.parse(tradePacket);
        } catch (Exception e) {
            if (successListener != null) {
                successListener.onResult(new ApiResult(5, tradePacket, request.getResult()));
            }
            if (proxyListener != null){
                proxyListener.onResult(new ApiResult(5, tradePacket, request.getResult()));
            }
            finishAsync();
            return;
        }

        if (result != null) {
            result.setExtraData(request.getResult()); //向数据对象填充额外数据
            result.setDataHolder(tradePacket);
            if (dataListener != null) {
                AppExecutors.getInstance().getMainThread().execute(() -> notifySuccess(result));
            }
            if (proxyListener != null){
                AppExecutors.getInstance().getMainThread().execute(() -> notifyListSuccess(result));
            }
        }
        finishAsync();
    }

    @Override
    public void onStart() {
        cancelled = true;
        loadingView = null;
        finishListener = null;
        successListener = null;
        errorListener = null;
        tag = null;
        parsers = null;
        dataListener = null;
        proxyListener = null;
        headerMap = null;
        itemClass = null;
        buffer = null;
        lastTag = null;
        parser = null;
        currentRequest = null;
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (cancelled) {
            return;
        }
        if (response == null) {
            finishAsync();
            return;
        }

        TradeResponse rpk = (TradeResponse)response;
        Packet pack = rpk.getPack();
        if (Packet.verifyConnected(pack)) {
            TradePacket tradePacket = TradePacket.fromBytes(pack.getBody());
            String newData = PacketBuffer.decodeString(pack.getBody());
            if (newData != null) {
                tradePacket.putString(newData);
            }

            if (!tradePacket.isSuccess()) {
                if (loadingView != null) {
                    if (retryEnabled) {
                        loadingView.displayDialog(tradePacket.getEncodedString());
                    } else if (showError) {
                        loadingView.showMsg(tradePacket.getEncodedString());
                    }
                }
                if (successListener != null) {
                    successListener.onResult(new ApiResult(3, tradePacket, request.getResult()));
                }
                if (proxyListener != null) {
                    proxyListener.onResult(new ApiResult(3, tradePacket, request.getResult()));
                }
            } else if (tradePacket.getInt() >= 0) {
                if (parsers != null && !parsers.isEmpty()) {
                    parser = parsers.get(0);
                } else {
                    parser = new AnnotatedResponseParser(itemClass);
                }
                AppExecutors.getInstance().getDiskIO().execute(() -> parseAsync(tradePacket, request));
                return;
            } else {
                if (successListener != null) {
                    successListener.onResult(new ApiResult(4, tradePacket, request.getResult()));
                }
                if (proxyListener != null){
                    proxyListener.onResult(new ApiResult(4, tradePacket, request.getResult()));
                }
            }
        }
        finishAsync();
    }

    public static class Builder<R> implements ActionListener {

        private PagedRequest pagedRequest;

        private BaseView loadingView;
        private boolean loading;
        private boolean showErrors;
        private boolean retryEnabled;
        private boolean showError;
        private Object tag;
        private OnFinishListener finishListener;
        private OnSuccessListener successListener;
        private OnFailureListener errorListener;
        private ArrayList<ResponseParser> parsers;
        private int requestCode;
        private OnDataListener<R> dataListener;
        private ListenerProxy<R> proxyListener;
        private HashMap<String, String> headers;
        private Class itemClass;
        private StringBuffer buffer;
        private String lastTag;
        private boolean useCache = false;
        private boolean cancelable = true;
        public Builder() {

        }

        public static BaseView getLoadingView(Builder builder) {
            return builder.loadingView;
        }

        public static boolean isLoading(Builder builder) {
            return builder.loading;
        }

        public static OnDataListener getDataListener(Builder builder) {
            return builder.dataListener;
        }

        public static ListenerProxy getProxyListener(Builder builder) {
            return builder.proxyListener;
        }

        public static HashMap getHeaderMap(Builder builder) {
            return builder.headers;
        }

        public static Class getItemClass(Builder builder) {
            return builder.itemClass;
        }

        public static boolean isShowError(Builder builder) {
            return builder.showError;
        }

        public static StringBuffer getBuffer(Builder builder) {
            return builder.buffer;
        }

        public static boolean isUseCache(Builder builder) {
            return builder.useCache;
        }

        public static String getLastTag(Builder builder) {
            return builder.lastTag;
        }

        public static boolean isShowErrors(Builder builder) {
            return builder.showErrors;
        }

        public static boolean isRetryEnabled(Builder builder) {
            return builder.retryEnabled;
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

        public static Object getTag(Builder builder) {
            return builder.tag;
        }

        public static ArrayList getParsers(Builder builder) {
            return builder.parsers;
        }

        public static int getRequestCode(Builder builder) {
            return builder.requestCode;
        }

        public Builder<R> setListeners(OnDataListener<R> resultListener,
                                             OnSuccessListener eventListener){
            setResultHandler(resultListener);
            setEventListener(eventListener);
            return this;
        }

        public Builder<R> setAllListeners(OnDataListener<R> resultListener,
                                                OnSuccessListener eventListener,
                                                OnFailureListener filter,
                                                OnFinishListener filterHandler){
            setResultHandler(resultListener);
            setEventListener(eventListener);
            setFilter(filter);
            setFilterHandler(filterHandler);
            return this;
        }

        public Builder<R> setListListener(ListenerProxy<R> listListener){
            setListHandler(listListener);
            return this;
        }

        public void setFilterHandler(OnFinishListener filterHandler) {
            finishListener = filterHandler;
        }

        public void setEventListener(OnSuccessListener eventListener) {
            successListener = eventListener;
        }

        public void setFilter(OnFailureListener filter) {
            errorListener = filter;
        }

        @Override
        public void onStart() {
             if (pagedRequest != null) {
                 pagedRequest.onStart();
                 pagedRequest = null;
             }
             loadingView = null;
             finishListener = null;
             successListener = null;
             errorListener = null;
             tag = null;
             parsers = null;
             dataListener = null;
             proxyListener = null;
             headers = null;
             itemClass = null;
             buffer = null;
             lastTag = null;
        }

        @Override
        public void onEnd() {
            if (pagedRequest != null) {
                pagedRequest.onEnd();
            }
        }

        public Builder<R> setSilent(boolean use) {
            showError = !use;
            return this;
        }

        /** Sends the request now, as execute() does; the builder is then handed to addSubscription. */
        public Builder<R> build() {
            return execute();
        }

        public Builder<R> commit() {
            return execute();
        }

        public Builder<R> execute(){
            if (pagedRequest != null){
                pagedRequest.onStart();
                pagedRequest = null;
            }
            pagedRequest = new PagedRequest();
            pagedRequest.copyFrom(this);
            pagedRequest.loadNextPage();
            return this;
        }

        /** Sends the request as execute() does, and hands the builder back typed for the caller's target. */
        @SuppressWarnings("unchecked")
        public <T> Builder<T> execute3() {
            execute();
            return (Builder<T>) this;
        }

        /** false: the loading indicator shown while the request runs cannot be dismissed by the user. */
        public Builder<R> setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder<R> setLoading(boolean loading) {
            this.showErrors = loading;
            return this;
        }

        public Builder<R> setCache(boolean cache){
            this.loading = cache;
            return this;
        }

        public Builder<R> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<R> configure(RequestConfigurer configuration) {
            ensureHeaders();
            configuration.configure(this);
            return this;
        }

        public Builder<R> setPageIndex(int index) {
            requestCode = index;
            return this;
        }

        public Builder<R> putParam(String key, String value) {
            ensureHeaders();
            headers.put(key, value);
            return this;
        }

        public Builder<R> putIntParam(String key, int value) {
            return putParam(key, value);
        }

        public Builder<R> putParam(String key, int value) {
            ensureHeaders();
            headers.put(key, String.valueOf(value));
            return this;
        }

        public Builder<R> putAllParams(HashMap<String, String> params) {
            ensureHeaders();
            headers.putAll(params);
            return this;
        }

        public Builder<R> replaceParams(HashMap<String, String> params) {
            ensureHeaders();
            headers.clear();
            headers.putAll(params);
            return this;
        }

        public final void ensureHeaders() {
            if (headers == null) {
                headers = new HashMap<>();
            }
        }

        public final void setResultHandler(OnDataListener<R> resultHandler) {
            dataListener = resultHandler;
        }

        public Builder<R> setResultListener(OnDataListener<R> resultListener) {
            setResultHandler(resultListener);
            return this;
        }

        public void setListHandler(ListenerProxy<R> handler) {
            proxyListener = handler;
        }

        /** Sets the bean the answer is parsed into; the builder is then typed by that bean. */
        @SuppressWarnings("unchecked")
        public <T> Builder<T> setResponseClass(Class<T> responseClass) {
            itemClass = responseClass;
            return (Builder<T>) this;
        }

        public <T> Builder<T> setResultClass(Class<T> responseClass) {
            return setResponseClass(responseClass);
        }

        public <T> Builder<T> setItemClass(Class<T> itemClass) {
            return setResponseClass(itemClass);
        }

        public Builder<R> setShowMsg(boolean showMsg) {
            retryEnabled = showMsg;
            return this;
        }

        public Builder<R> setDialogHost(BaseView loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public HashMap<String, String> getHeaders() {
            return headers;
        }

    }

    public <R> void copyFrom(Builder<R> builder) {
        loadingView = Builder.getLoadingView(builder);
        loading = Builder.isLoading(builder);
        showErrors = Builder.isShowErrors(builder);
        retryEnabled = Builder.isRetryEnabled(builder);
        finishListener = Builder.getFinishListener(builder);
        successListener = Builder.getSuccessListener(builder);
        errorListener = Builder.getErrorListener(builder);
        tag = Builder.getTag(builder);
        parsers = Builder.getParsers(builder);
        requestCode = Builder.getRequestCode(builder);
        dataListener = Builder.getDataListener(builder);
        proxyListener = Builder.getProxyListener(builder);
        headerMap = Builder.getHeaderMap(builder);
        itemClass = Builder.getItemClass(builder);
        showError = Builder.isShowError(builder);
        buffer = Builder.getBuffer(builder);
        useCache = Builder.isUseCache(builder);
        lastTag = Builder.getLastTag(builder);
        cancelable = builder.cancelable;
    }

    public final void sendChecked(Request request){
        TradeRequest tradeRequest = null;
        if (request instanceof TradeRequest){
            tradeRequest = (TradeRequest) request;

            Packet pk = tradeRequest.getPacks()[0];
            byte[] bytes = pk.getBody();
            String data = PacketBuffer.decodeString(bytes);

            int index0 = data.indexOf("21004=");
            int index1 = data.indexOf("\u0001", index0);
            String sessionID = data.substring(index0 + 6, index1);

            if (!TorvetorNetworkApiImp.getInstance().isTradeSessionValid()
                    && NetworkManager.getInstance().isConnected()
                    && TorvetorNetworkApiImp.getInstance().isTradeReady()){ //没有连接,进行连接
                removeRequest(request); //先从队列中移除
                TorvetorNetworkApiImp.getInstance().connectTrade();
                return;
            }
        }

        sendRequest(request);

        if (proxyListener != null){
            proxyListener.onRequest(request);
        }

        if (loading && loadingView != null){
            if (cancelable) {
                loadingView.showLoading();
            } else {
                loadingView.showNoCancelLoading();
            }
        }

    }

    public void loadNextPage() {
        if (requestCode <= 0 || ((parsers == null || parsers.isEmpty()) && itemClass == null)) {
            finishAsync();
            return;
        }

        TradePacket tradePacket;
        if (useCache){
            tradePacket = api.getPresenter(String.valueOf(requestCode));
        } else {
            tradePacket = api.getView(String.valueOf(requestCode));
        }

        if (tradePacket == null) {
            finishAsync();
            return;
        }
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                tradePacket.putParam(entry.getKey(), ObjectUtils.getOrDefault(entry.getValue(), ""));
            }
        }
        if (!TextUtils.isEmpty(lastTag)) {
            tradePacket.setUrlKey(lastTag);
        }
        Packet[] pks;
        if (!TextUtils.isEmpty(buffer)) {
            tradePacket.setBuffer(buffer);
            pks = new Packet[]{new Packet(tradePacket.encodeWithBuffer())};
        } else {
            pks = new Packet[]{new Packet(tradePacket.encodeDefault())};
        }

        currentRequest = new TradeRequest(pks);
        currentRequest.setError(tag);
        registRequestListener(currentRequest);
        sendChecked(currentRequest);
    }


    public static <R> Builder<R> builder() {
        return new Builder<R>().setCache(true).setLoading(true).setShowMsg(true);
    }

}

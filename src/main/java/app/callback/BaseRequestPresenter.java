/*
 * Base presenter that sends requests through one shared RequestAdapter and turns its callbacks
 * into listener notifications. The adapter passes responses, timeouts and network errors back into
 * this class only while cancelled is false. Timeouts and network failures may show a message on
 * loadingView, report an ApiResult to errorListener and then proxyListener, and post the finish
 * step to the main-thread executor. That step hides the loading view and notifies finishListener
 * and proxyListener. Each request method delegates to the same adapter.
 */
package app.callback;

import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.R;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.thread.AppExecutors;
import app.ui.view.BaseView;
import net.sydalor.ApiResult;
import net.sydalor.ResponseParser;

import java.util.ArrayList;

/**
 * 提供请求方式封装、错误提示
 * 当接收请求回调的时候，分发给各个监听器
 */
public abstract class BaseRequestPresenter implements RequestCallback,IRequestAdapterListener {


    /** 是否已取消请求，默认为false */
    public boolean cancelled = false;

    public ArrayList<ResponseParser> parsers;

    public boolean retryEnabled;

    /**
     * When true, timeouts and network failures show a message on loadingView.
     */
    public boolean showErrors;

    public OnDataListener dataListener;
    public OnSuccessListener successListener;
    public OnFailureListener errorListener;
    public OnFinishListener finishListener;
    /**
     * Notified after errorListener on failure and after finishListener on finish.
     */
    public ListenerProxy proxyListener;

    public int requestCode;

    /**
     * Read by dispatchFinish: the loading view is hidden at finish only when this is true.
     */
    public boolean loading;

    public Object tag;
    public BaseView loadingView;

    /**
     * Every callback is dropped once cancelled is set, so nothing is reported through this adapter
     * for a request that completes after cancellation.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            if (!cancelled) {
                BaseRequestPresenter.this.handleResponse(request,response);
            }
        }

        @Override
        public void handleTimeoutEx(Request request) {
            if (!cancelled) {
                BaseRequestPresenter.this.handleTimeout(request);
            }
        }

        @Override
        public void netExceptionEx(Request request, Exception e) {
            if (!cancelled) {
                BaseRequestPresenter.this.netException(request,e);
            }
        }
    };

    /**
     * Runs on the main-thread executor via finishAsync. It hides the loading view only if loading
     * is set, then calls finishListener before proxyListener.
     */
    private void dispatchFinish(){
        if (loading && loadingView != null) {
            loadingView.hideLoading();
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
        if (proxyListener != null) {
            proxyListener.onFinish();
        }
    }

    /**
     * Posts dispatchFinish to the executor from getMainThread(), whichever thread calls this, so
     * view and listener work runs on that executor.
     */
    public void finishAsync(){
        AppExecutors.getInstance().getMainThread().execute(() -> dispatchFinish());
    }

    /**
     * Reports a timeout as ApiResult code 2, with request.getResult() as extra data. With no
     * loadingView the method returns at once: no message, no listener call and no finish.
     */
    @Override
    public void handleTimeout(Request request) {
       if (loadingView == null) {
           return;
       }
       if(showErrors && loadingView != null){
          loadingView.showMsg(R.string.torvetor_framework_mvp_request_data_timeout);
       }
       if (errorListener != null) {
           errorListener.onResult(new ApiResult(2,request.getResult()));
       }
       if (proxyListener != null) {
           proxyListener.onResult(new ApiResult(2,request.getResult()));
       }
       finishAsync();
    }

    /**
     * Reports a network failure as code 1. errorListener's result also carries the exception, but
     * proxyListener's result holds only the request result, so its exception is null.
     */
    @Override
    public void netException(Request request, Exception exception) {
        if (loadingView == null) {
            return;
        }
        if(showErrors && loadingView != null){
            loadingView.showMsg(R.string.torvetor_framework_mvp_request_data_exception);
        }
        if (errorListener != null) {
            errorListener.onResult(new ApiResult(1,exception,request.getResult()));
        }
        if (proxyListener != null) {
            proxyListener.onResult(new ApiResult(1,request.getResult()));
        }
        finishAsync();
    }

    /**
     * This and the next four methods forward to requestAdapter, so registration, removal, sending
     * and auto-repeat all go through the adapter that checks cancelled.
     */
    @Override
    public void registRequestListener(Request request) {
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        requestAdapter.removeRequest(request);
    }

    @Override
    public void sendRequest(Request request) {
       requestAdapter.sendRequest(request);
    }

    @Override
    public void setAutoRequest(Request request) {
       requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        requestAdapter.setAutoRequestPeriod(period);
    }
}

/*
 * Receives the response body of an asynchronous request as a string.
 */
package app.net.callback;

/**
 * 通用异步请求回调。
 */
public interface ResultCallback {
    void onResult(String response);
}

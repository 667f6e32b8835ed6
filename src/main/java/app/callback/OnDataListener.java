/*
 * Generic callback taking one parsed item of type R.
 */
package app.callback;

/**
 * 封装一次网络请求数据到达的回调
 */
public interface OnDataListener<R> {
        void onData(R item);
}

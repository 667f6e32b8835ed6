/*
 * BaseRequestPresenter invokes it on the main-thread executor after the failure listeners.
 */
package app.callback;

/**
 * 封装一次网络请求任务结束回调
 */
public interface OnFinishListener {
    void onFinish();
}

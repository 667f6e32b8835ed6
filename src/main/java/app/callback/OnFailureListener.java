/*
 * Failure callback; BaseRequestPresenter sends code 1 for a network exception and 2 for a timeout.
 */
package app.callback;

import net.sydalor.ApiResult;

/**
 * 封装一次网络请求失败回调
 * ApiResult 携带失败的信息
 */
public interface OnFailureListener {
    void onResult(ApiResult result);
}

/*
 * FullListener inherits both this and OnFailureListener, so one onResult method receives success
 * and failure alike.
 */
package app.callback;

import net.sydalor.ApiResult;

/**
 * 封装一次网络请求成功回调
 * ApiResult 携带成功的信息
 */
public interface OnSuccessListener {
    void onResult(ApiResult result);
}

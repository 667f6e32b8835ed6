package app.data.response;

import d.q.a.errorinfo.ErrorInfo;

/**
 * 基于 ErrorInfo 的回调基类
 */
public abstract class ErrorCallback<T extends BaseData> extends CallbackBase<T> {

    /**
     * 错误响应（子类必须实现）
     *
     * @param error 错误信息对象
     */
    public abstract void onErrorResponse(ErrorInfo error);

    /**
     * 内部实现：将 int code 和 String message 自动转换为 ErrorInfo 对象
     */
    @Override
    public final void onError(int errorCode, String errorMessage) {
        // 内部创建 ErrorInfo 对象
        ErrorInfo errorInfo = new ErrorInfo();
        // The setters chain, so both values land on one ErrorInfo.
        errorInfo.setCode(errorCode)
                .setMessage(errorMessage);
        // onError is final, so subclasses handle every failure here, with the code and message
        // kept as given.
        onErrorResponse(errorInfo);
    }
}

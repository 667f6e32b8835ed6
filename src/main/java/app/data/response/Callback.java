/*
 * Abstract callback receiving either a typed BaseData result or an int code and message error.
 */
package app.data.response;

/**
 * 基础回调
 */
@Deprecated
public abstract class Callback<T extends BaseData> {
    public abstract void onSuccess(T data);

    public abstract void onError(int code, String message);
}

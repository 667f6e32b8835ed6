package app.data.response;

/**
 * 基础回调基类
 */
public abstract class CallbackBase<T extends BaseData> extends Callback<T> {
}

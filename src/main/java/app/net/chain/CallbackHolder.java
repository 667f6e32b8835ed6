/*
 * Keeps one value callback reference; setCallback returns the holder for chaining, and dispose
 * clears the reference to null.
 */
package app.net.chain;

/**
 * Holds a callback until it is disposed.
 */
@Deprecated
public class CallbackHolder<T> implements Disposable {

    public ValueCallback2<T> callback = null;

    public CallbackHolder() {}

    @Override
    public void dispose() {
        callback = null;
    }

    public ValueCallback2<T> getCallback() {
        return callback;
    }

    public CallbackHolder<T> setCallback(ValueCallback2<T> callback) {
        this.callback = callback;
        return this;
    }

}

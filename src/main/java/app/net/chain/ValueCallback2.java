package app.net.chain;

import app.net.request.RequestCallback;

/**
 * Request callback that also receives a value.
 */
public interface ValueCallback2<T> extends RequestCallback {

    /**
     * Notify the callback with a new value.
     */
    void onValue(T value);

}

/*
 * Wraps another FullListener and passes onFinish and onRequest on to it when one is set. While
 * listener is null, both calls do nothing.
 */
package app.callback;

import app.net.request.Request;
import net.sydalor.ApiResult;

public class ListenerProxy<R> implements FullListener<R> {

    public FullListener listener;

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onRequest(Request request) {
        if (listener != null) {
            listener.onRequest(request);
        }
    }

    @Override
    public void onResult(ApiResult result) {
        throw null;
    }

    @Override
    public void onData(R item) {
        throw null;
    }
}

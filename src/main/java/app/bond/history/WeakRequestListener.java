/*
 * Forwards request responses, timeouts and network exceptions to a callback held only through a
 * weak reference, so this listener does not keep the callback reachable. Once the callback has
 * been collected, each event is dropped silently.
 */
package app.bond.history;

import com.android.dazhihui.ui.model.RequestAdapter;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;

import java.lang.ref.WeakReference;

public class WeakRequestListener extends RequestAdapter {
    public final WeakReference<RequestCallback> weakListener;

    public WeakRequestListener(RequestCallback listener) {
        weakListener = new WeakReference<>(listener);
    }

    @Override
    public void handleResponseEx(Request request, Response response) {
        // The reference is read once into a local, so the null check and the call see the same
        // object.
        RequestCallback listener = weakListener.get();
        if (listener != null) {
            listener.handleResponse(request, response);
        }
    }

    @Override
    public void handleTimeoutEx(Request request) {
        RequestCallback listener = weakListener.get();
        if (listener != null) {
            listener.handleTimeout(request);
        }
    }

    @Override
    public void netExceptionEx(Request request, Exception ex) {
        RequestCallback listener = weakListener.get();
        if (listener != null) {
            listener.netException(request, ex);
        }
    }
}

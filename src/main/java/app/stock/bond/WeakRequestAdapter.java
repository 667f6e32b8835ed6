/*
 * Forwards network responses, timeouts and exceptions to a RequestCallback that is held only
 * weakly, together with a weakly held FragmentActivity. Each handler drops the event if the
 * activity has been collected or is finishing, and then drops it if the callback has been
 * collected. In every other case it passes the request, response or exception on unchanged.
 */
package app.stock.bond;

import androidx.fragment.app.FragmentActivity;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;

import com.android.dazhihui.ui.model.RequestAdapter;

import java.lang.ref.WeakReference;

public class WeakRequestAdapter extends RequestAdapter {
    public final WeakReference<RequestCallback> callbackRef;
    public final WeakReference<FragmentActivity> activityRef;

    public WeakRequestAdapter(RequestCallback callback, FragmentActivity activity) {
        this.callbackRef = new WeakReference<>(callback);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleResponseEx(Request req, Response response) {
        FragmentActivity activity = activityRef.get();
        // The activity is checked before the callback, so a still-reachable callback of a
        // finishing screen receives nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RequestCallback callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        callback.handleResponse(req, response);
    }

    @Override
    public void handleTimeoutEx(Request req) {
        FragmentActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RequestCallback callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        callback.handleTimeout(req);
    }

    @Override
    public void netExceptionEx(Request req, Exception e) {
        FragmentActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RequestCallback callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        callback.netException(req, e);
    }
}

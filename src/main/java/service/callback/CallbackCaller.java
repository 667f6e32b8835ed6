/*
 * Lets callers fire ServiceCallback's two notifications without handling RemoteException: a failed
 * remote call is dropped and execution carries on.
 */
package service.callback;

import android.os.RemoteException;

public class CallbackCaller {

    public ServiceCallback callback;

    public CallbackCaller(ServiceCallback callback) {
        this.callback = callback;
    }

    public void notifyQuoteUpdate() {
        try {
            callback.onQuoteUpdate();
        } catch (RemoteException e) {
        }
    }

    public void notifyStatusUpdate() {
        try {
            callback.onStatusUpdate();
        } catch (RemoteException e) {
        }
    }
}

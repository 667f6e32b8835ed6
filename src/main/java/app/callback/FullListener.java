/*
 * Combines data, success, failure and finish callbacks with a per-request callback.
 */
package app.callback;

import app.net.request.Request;

public interface FullListener<R> extends OnDataListener<R>,OnSuccessListener,OnFailureListener,OnFinishListener{

    void onRequest(Request request);
}

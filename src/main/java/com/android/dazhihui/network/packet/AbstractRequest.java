/*
 * Base for network requests whose outcome is delivered on the main thread through a handler bound
 * to the main looper. Timeout, network error and response arrive as messages with what 0, 1 and 2.
 * The first one handled removes pending messages of the other two kinds and reports to the
 * callback, which is held by weak reference. For 0 and 1 it also marks the request finished and
 * removes it from the NetworkManager queue. Once finished, later messages skip the callback but
 * still reach the result listener.
 */
package com.android.dazhihui.network.packet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.network.NetworkManager;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.RequestHandler;

import java.lang.ref.WeakReference;

public abstract class AbstractRequest implements Request {
    /**
     * Seven seconds in milliseconds; getTimeout returns it while timeout is still 0.
     */
    public static long defaultTimeout = 7 * 1000;
    public Object extra;
    /**
     * Weak, so the queue does not keep the callback reachable; once it has been collected,
     * handleMessage skips the callback step.
     */
    public WeakReference<RequestCallback> callbackRef;
    public Object requestParam;
    public Handler handler;
    /**
     * When true, a timeout also calls NetworkManager.onRequestTimeout before the request is
     * removed.
     */
    public boolean cancelOnTimeout = false;
    /**
     * Set by timeout and network-error handling, by setCancelled and by setFinished; while true,
     * handleMessage no longer calls the callback.
     */
    public boolean finished;
    public boolean keepAlive;
    public long sendTime = 0;
    public long timeout = 0;
    public MessageListener resultListener;
    public ServerAddressType serverType = ServerAddressType.MARKET;
    /**
     * Next link in a handler chain; setResult passes results to it and getConfig returns it.
     */
    public RequestHandler nextHandler = null;

    public interface MessageListener {
        void onMessage(int what);
    }

    public enum ServerAddressType {
        MARKET,
        SZMARKET,
        DELEGATE,
        NEWTRADE
    }

    /**
     * Delivers every outcome message on the main looper, so callback methods run on the main
     * thread whatever thread posted the message.
     */
    class MainHandler extends Handler {

        final AbstractRequest request;

        MainHandler(AbstractRequest abstractRequest, Looper mainLooper) {
            super(mainLooper);
            this.request = abstractRequest;
        }

        @Override
        public void handleMessage(Message message) {
            RequestCallback callback;
            super.handleMessage(message);
            if (!this.request.finished) {
                WeakReference<RequestCallback> callbackRef = this.request.callbackRef;
                if (callbackRef != null && (callback = callbackRef.get()) != null) {
                    String.format("handleMessage: msg.what=%s  requestHashCode=%s", new Object[]{Integer.valueOf(message.what), Integer.valueOf(this.request.hashCode())});
                    // what: 0 = timeout, 1 = network error, 2 = response
                    switch (message.what) {
                        // Removing pending 1 and 2 ensures only one outcome is reported. arg1 100
                        // is what release posts, and that case skips the server-exception check.
                        case 0:
                            removeMessages(1);
                            removeMessages(2);
                            if (message.arg1 != 100) {
                                this.request.isServerException(message.what, message.obj);
                            }
                            callback.handleTimeout(this.request);
                            this.request.finished = true;
                            if (this.request.cancelOnTimeout) {
                                NetworkManager.getInstance().onRequestTimeout(this.request);
                            }
                            NetworkManager.getInstance().removeRequest(this.request);
                            break;
                        case 1:
                            removeMessages(0);
                            removeMessages(2);
                            this.request.isServerException(message.what, message.obj);
                            // message.obj must be an Exception here, or the cast throws.
                            callback.netException(this.request, (Exception) message.obj);
                            this.request.finished = true;
                            NetworkManager.getInstance().removeRequest(this.request);
                            break;
                        // finished is not set on a response, so later messages for this request
                        // still reach the callback. A payload the subclass flags as a server
                        // exception becomes a netException, and anything thrown by handleResponse
                        // is swallowed.
                        case 2:
                            removeMessages(1);
                            removeMessages(0);
                            if (this.request.isServerException(message.what, message.obj)) {
                                callback.netException(this.request, new Exception("Server Exception"));
                                break;
                            } else {
                                try {
                                    callback.handleResponse(this.request, (Response) message.obj);
                                    break;
                                } catch (Exception e) {
                                    break;
                                }
                            }
                    }
                }
            }
            // Runs for every message, even when the request is finished or its callback is gone.
            if (AbstractRequest.getResultListener(this.request) != null) {
                AbstractRequest.getResultListener(this.request).onMessage(message.what);
            }
        }
    }

    public AbstractRequest() {
        Looper mainLooper = Looper.getMainLooper();
        // The handler binds to the main looper whatever thread builds the request.
        this.handler = new MainHandler(this, mainLooper);
    }

    public static boolean isFinished(AbstractRequest request) {
        return request.finished;
    }

    public static boolean setFinished(AbstractRequest request, boolean finished) {
        return request.finished = finished;
    }

    public static MessageListener getResultListener(AbstractRequest request) {
        return request.resultListener;
    }

    public static void reset() {
    }

    /**
     * Subclass hook: returning true makes a response be reported as a netException; the default
     * treats nothing as a server error.
     */
    public boolean isServerException(int what, Object payload) {
        return false;
    }

    /**
     * Only switching it on runs the onKeepAlive hook; switching it off just clears the flag that
     * isDone reports.
     */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        if (keepAlive) {
            onKeepAlive();
        }
    }

    public void setServerType(ServerAddressType serverType) {
        this.serverType = serverType;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setCancelOnTimeout(boolean cancelOnTimeout) {
        this.cancelOnTimeout = cancelOnTimeout;
    }

    public void removeFromQueue() {
        NetworkManager.getInstance().removeRequest(this);
    }

    @Override // app.net.request.Request
    public boolean isDone() {
        return this.keepAlive;
    }

    @Override // app.net.request.Request
    public RequestHandler getConfig() {
        return this.nextHandler;
    }

    @Override // app.net.request.Request
    public void setResult(Object result) {
        // Without a next handler the result is dropped; it is not stored in extra.
        RequestHandler newTradeChain = this.nextHandler;
        if (newTradeChain != null) {
            newTradeChain.invokeNextHandle(result);
        }
    }

    @Override // app.net.request.Request
    public void setError(Object error) {
        // setError, getResult, getError and the many extra setters below all share this one field,
        // so any of them overwrites the others.
        this.extra = error;
    }

    @Override // app.net.request.Request
    public Object getResult() {
        return this.extra;
    }

    @Override // app.net.request.Request
    public void setCancelled(boolean cancelled) {
        // Cancelling sets finished, which stops later messages from reaching the callback.
        this.finished = cancelled;
    }

    @Override // app.net.request.Request
    public Object getError() {
        return this.extra;
    }

    @Override // app.net.request.Request
    public void setCallback(RequestCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public RequestCallback getCallback() {
        if (this.callbackRef == null) {
            return null;
        }
        return this.callbackRef.get();
    }

    public ServerAddressType getServerType() {
        return this.serverType;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public long getTimeout() {
        // For example, timeout 0 gives 7000 and timeout 3000 gives 3000.
        return this.timeout == 0 ? defaultTimeout : this.timeout;
    }

    public void onKeepAlive() {
    }

    public abstract void onRelease();

    public void release() {
        String.format("release request: %s", new Object[]{Integer.valueOf(hashCode())});
        // Drops every pending message first, so the what 0 posted next is the only one left. If
        // the request is not yet finished, it is reported through handleTimeout and removed from
        // the queue.
        this.handler.removeCallbacksAndMessages(null);
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = 100;
        this.handler.sendMessage(msg);
    }

    public void removeMessages2(int what) {
        this.handler.removeMessages(what);
    }

    public void resendMessage(Message message) {
        // onRelease runs before posting, so subclass counters are updated before the message is
        // handled.
        onRelease();
        this.handler.sendMessage(message);
    }

    public boolean sendMessageDelayed(Message msg, long delay) {
        // Records the send time and replaces any pending message of the same what, so re-arming a
        // timeout moves it later instead of adding a second one.
        this.sendTime = System.currentTimeMillis();
        this.handler.removeMessages(msg.what);
        return this.handler.sendMessageDelayed(msg, delay);
    }

    public void setRequestParam(Object requestParam) {
        this.requestParam = requestParam;
    }

    public void setNextHandler(RequestHandler handler) {
        this.nextHandler = handler;
    }

    public void setResultListener(MessageListener listener) {
        this.resultListener = listener;
    }

    // The callers' names for the value a request carries for its own handler (getResult returns
    // it): a list position, sort type, stock code, tag or flag.
    public void setExtra(Object value) {
        this.extra = value;
    }

    public void setExtraData(Object value) {
        this.extra = value;
    }

    public Object getExtraData() {
        return this.extra;
    }

    public void setTag(Object value) {
        this.extra = value;
    }

    public Object getTag() {
        return this.extra;
    }

    public void setIndex(Object value) {
        this.extra = value;
    }

    public void setPosition(Object value) {
        this.extra = value;
    }

    public void setBegin(Object value) {
        this.extra = value;
    }

    public void setBeginPosition(Object value) {
        this.extra = value;
    }

    public void setStartPosition(Object value) {
        this.extra = value;
    }

    public void setSortType(Object value) {
        this.extra = value;
    }

    public void setStockCode(Object value) {
        this.extra = value;
    }

    public void setRequestId(Object value) {
        this.extra = value;
    }

    public void setRequestTag(Object value) {
        this.extra = value;
    }

    public void setAutoRefresh(Object value) {
        this.extra = value;
    }

    public void setLoginRequired(Object value) {
        this.extra = value;
    }

    // The callers' names for setCallback.
    public void setResponseListener(RequestCallback callback) {
        setCallback(callback);
    }

    public void setRequestListener(RequestCallback callback) {
        setCallback(callback);
    }

    public void setListener(RequestCallback callback) {
        setCallback(callback);
    }

    public void setResponseHandler(RequestCallback callback) {
        setCallback(callback);
    }

    public void registerCallback(RequestCallback callback) {
        setCallback(callback);
    }

    public void setRequestAdapter(RequestCallback callback) {
        setCallback(callback);
    }

    public void setServerAddressType(ServerAddressType serverType) {
        // Same effect as setServerType.
        this.serverType = serverType;
    }

    /** Queues msg (e.g. the what 0 timeout) to arrive after delay ms. */
    public boolean setMessage(Message msg, long delay) {
        return sendMessageDelayed(msg, delay);
    }
}

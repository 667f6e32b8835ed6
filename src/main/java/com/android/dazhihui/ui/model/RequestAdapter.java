/*
 * Requests registered here get this object as their callback, and each callback forwards straight
 * to an empty *Ex method for subclasses to override. The auto request runs on a main-looper
 * Handler. setAutoRequestPeriod starts the timer, autoTick sends and reposts itself, and stop or
 * clearRequest remove it. Only AbstractRequest instances reach NetworkManager; other requests are
 * ignored by send and remove.
 */
package com.android.dazhihui.ui.model;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Request helper owned by a screen or widget: it is the callback of the requests registered with
 * it and forwards their outcomes to the *Ex methods, and it resends one auto request every period
 * (milliseconds) between startAutoRequestPeriod and stop.
 */
public class RequestAdapter implements RequestCallback, IRequestAdapterListener {
    /**
     * The copy-on-write list lets clearRequest remove entries while iterating over the same list.
     */
    public final CopyOnWriteArrayList<Request> requests = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Request autoRequest;
    public long autoRequestPeriod;
    public boolean autoSend;

    public final Runnable autoTick = new Runnable() {
        @Override
        public void run() {
            if (!autoSend) return;
            if (autoRequest != null) {
                // The same NioRequest object is resent each tick, so its counts are reset first.
                if (autoRequest instanceof NioRequest) ((NioRequest) autoRequest).resetCounts();
                sendRequest(autoRequest);
            }
            // Reposting from inside the tick makes it repeat: with period 3000 the request goes
            // out every 3 s, the first send 3 s after start. A period of 0 or less ends the chain.
            if (autoRequestPeriod > 0) handler.postDelayed(this, autoRequestPeriod);
        }
    };

    @Override
    public void registRequestListener(Request request) {
        if (request == null) return;
        request.setCallback(this);
        // Registering a request twice stores it once, though its callback is set again.
        if (!requests.contains(request)) requests.add(request);
    }

    @Override
    public void removeRequest(Request request) {
        if (request == null) return;
        requests.remove(request);
        // Once the auto request is removed, the timer keeps ticking but sends nothing.
        if (request == autoRequest) autoRequest = null;
        if (request instanceof AbstractRequest) NetworkManager.getInstance().removeRequest((AbstractRequest) request);
    }

    @Override
    public void sendRequest(Request request) {
        if (request instanceof AbstractRequest) NetworkManager.getInstance().sendRequest((AbstractRequest) request);
    }

    /** The request resent every period; its packet writers are kept for the resends. */
    @Override
    public void setAutoRequest(Request request) {
        this.autoRequest = request;
        if (request instanceof NioRequest) ((NioRequest) request).setKeepRequests(true);
    }

    /** Sets the period in milliseconds and (re)starts the timer. */
    @Override
    public void setAutoRequestPeriod(long period) {
        this.autoRequestPeriod = period;
        startAutoRequestPeriod();
    }

    public void startAutoRequestPeriod() {
        // Removing the pending tick first keeps a restart from running two chains at once.
        handler.removeCallbacks(autoTick);
        autoSend = autoRequestPeriod > 0;
        if (autoSend) handler.postDelayed(autoTick, autoRequestPeriod);
    }

    public void stop() {
        autoSend = false;
        handler.removeCallbacks(autoTick);
    }

    public boolean isAutoSend() {
        return autoSend;
    }

    /** Stops the timer and drops every registered request. */
    public void clearRequest() {
        stop();
        for (Request r : requests) removeRequest(r);
        // removeRequest clears autoRequest only when it was registered, so it is cleared here as
        // well.
        autoRequest = null;
    }

    public void destory() {
        clearRequest();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        handleResponseEx(request, response);
    }

    @Override
    public void handleTimeout(Request request) {
        handleTimeoutEx(request);
    }

    @Override
    public void netException(Request request, Exception e) {
        netExceptionEx(request, e);
    }

    public void handleResponseEx(Request request, Response response) {
    }

    public void handleTimeoutEx(Request request) {
    }

    public void netExceptionEx(Request request, Exception e) {
    }
}

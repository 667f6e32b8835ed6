/*
 * Declares five operations on Request objects: registering one, removing one, sending one, marking
 * one as automatic, and setting the automatic period.
 */
package com.android.dazhihui.ui.model;

import app.net.request.Request;

public abstract interface IRequestAdapterListener {
    public abstract void registRequestListener(Request request);

    public abstract void removeRequest(Request request);

    public abstract void sendRequest(Request request);

    public abstract void setAutoRequest(Request request);

    public abstract void setAutoRequestPeriod(long period);
}

/*
 * Contract for the trade provider: it takes key, code and secure settings, connects, clears and
 * closes a session, reports many state flags, and builds or sends requests. The facade wraps each
 * of its methods behind a null check on the provider.
 */
package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.DispatchAddr;

public interface TorvetorNetworkTradeApi extends IProvider {

    void setKey(String key);

    void sendRequest(String msg);

    void setCode(String code);

    void setSecure(boolean active);

    boolean isSecure();

    boolean isLoggedIn();

    boolean isSessionValid();

    boolean isReady();

    void clear();

    void connect();

    void close();

    boolean isRetrying();

    boolean isActive();

    boolean isAvailable();

    boolean isSuspended();

    boolean isBusy();

    boolean isRunning();

    boolean isOpen();

    long getTimeout();

    String getToken();

    DispatchAddr getDispatchAddr();

    NioRequest createRequest(boolean isXlSsl);
}

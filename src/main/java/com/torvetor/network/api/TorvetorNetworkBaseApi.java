/*
 * Contract for the base connection provider the facade forwards to: it reports connection and
 * network state, takes host, address, key, code, token, timeout and background-mode settings,
 * manages PacketResponse listeners, exposes the app Context and Activity, and builds NioRequest
 * objects for a dispatch address.
 */
package com.torvetor.network.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.DispatchAddr;

import app.net.request.PacketResponse;

import java.util.List;

public interface TorvetorNetworkBaseApi extends IProvider {

    boolean isReady();

    int getStatus();

    boolean isOnline();

    boolean isConnecting();

    boolean isWifi();

    void setHost(String host);

    List<DispatchAddr> getDispatchAddrs();

    void setAddress(String address);

    void setKey(String key);

    void setTimeout(long timeout);

    void setCode(String code);

    void setToken(String token);

    void setBackgroundMode(boolean backgroundMode);

    void addListener(PacketResponse listener);

    void removeListener(PacketResponse listener);

    Context getContext();

    String getVersion();

    NioRequest createRequest(DispatchAddr dispatchAddr);

    Activity getActivity();

    void reset();
}

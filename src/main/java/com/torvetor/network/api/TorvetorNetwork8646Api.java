/*
 * Contract for an ARouter provider that sets a server host, lists dispatch addresses, reconnects,
 * and builds NioRequest objects either for a given address or for heartbeats.
 */
package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.DispatchAddr;

import java.util.List;

public interface TorvetorNetwork8646Api extends IProvider {

    void setServerHost(String host);

    List<DispatchAddr> getDispatchAddrs();

    void reconnect();

    NioRequest createRequest(DispatchAddr dispatchAddr);

    NioRequest createHeartbeatRequest();
}

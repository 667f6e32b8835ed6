/*
 * ARouter provider contract that reports readiness and a key, encrypts strings, and resets.
 */
package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TorvetorNetworkTradeXlSslApi extends IProvider {

    void reset();

    boolean isReady();

    String getKey();

    String encrypt(String value);
}

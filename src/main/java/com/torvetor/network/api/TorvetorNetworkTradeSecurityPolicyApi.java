/*
 * ARouter provider contract for setting a security-policy string and reporting whether it is
 * enabled.
 */
package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TorvetorNetworkTradeSecurityPolicyApi extends IProvider {

    public void setPolicy(String value);

    public boolean isEnabled();
}

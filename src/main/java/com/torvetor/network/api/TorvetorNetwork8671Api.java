/*
 * ARouter provider contract with paired start and stop calls for a service.
 */
package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TorvetorNetwork8671Api extends IProvider {

    void stopService();

    void startService();
}

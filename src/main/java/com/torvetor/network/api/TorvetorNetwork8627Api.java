/*
 * Contract for an ARouter provider that reports a source string and a version string.
 */
package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TorvetorNetwork8627Api extends IProvider {

    String getSource();

    String getVersion();
}

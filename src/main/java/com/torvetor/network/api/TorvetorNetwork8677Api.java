/*
 * ARouter provider contract that maps one URL string to another.
 */
package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TorvetorNetwork8677Api extends IProvider {

    String transform(String url);
}

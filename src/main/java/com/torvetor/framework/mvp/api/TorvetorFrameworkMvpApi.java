/*
 * An ARouter provider interface whose two methods each map a string argument to a TradePacket.
 */
package com.torvetor.framework.mvp.api;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.trade.protocol.TradePacket;

/**
 * MVP框架对外提供的ARouter服务接口
 */
public interface TorvetorFrameworkMvpApi extends IProvider {

    TradePacket getPresenter(String mo);

    TradePacket getView(String mo);

}

/*
 * Registers an ARouter route for the framework's MVP API; getView and getPresenter each return the
 * TradePacket that TradeConfig looks up for the given string, and init keeps no state.
 */
package app.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torvetor.framework.mvp.api.TorvetorFrameworkMvpApi;

import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

@Route(path = "/torvetor_framework_mvp/TorvetorFrameworkMvpApi")
public class MvpApiImpl implements TorvetorFrameworkMvpApi {
    @Override
    public TradePacket getView(String param) {
        return TradeConfig.getViewPacket(param);
    }

    @Override
    public TradePacket getPresenter(String param) {
        return TradeConfig.getPresenterPacket(param);
    }

    @Override
    public void init(Context context) {

    }
}

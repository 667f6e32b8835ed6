/*
 * Exposes login-data and certificate lookups to the network module's XL SSL trade API through
 * ARouter. isReady and getKey both read DelegateLoginManager's login data, and getKey returns null
 * when there is none. encrypt fetches a user certificate from XlAuthManager for the given value.
 * reset reinitialises XL auth only while its feature switch is on.
 */
package app.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.torvetor.network.api.TorvetorNetworkTradeXlSslApi;

import app.trade.smstage.XlAuthManager;
import app.util.FeatureSwitches;

@Route(path = "/app/TorvetorNetworkTradeXlSslApi")
public class NetworkTradeXlSslApiImpl implements TorvetorNetworkTradeXlSslApi {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isReady() {
        return DelegateLoginManager.getInstance().getLoginData() != null;
    }

    @Override
    public String getKey(){
        if (DelegateLoginManager.getInstance().getLoginData() == null){
            return null;
        }
        return DelegateLoginManager.getInstance().getLoginData().getAccountNameFromXlauth();
    }


    @Override
    public  String encrypt(String value){
        return XlAuthManager.getInstance().getUserCert(value);
    }

    @Override
    public void reset() {
        if (FeatureSwitches.isXiaoleiSmTradeEnabled()){
            XlAuthManager.getInstance().initXlAuth();
        }
    }
}

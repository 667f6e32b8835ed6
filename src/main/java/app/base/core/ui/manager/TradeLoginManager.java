package app.base.core.ui.manager;

import android.os.Bundle;

import app.trade.protocol.TradeConfig;

/**
 * Starts the trade login on behalf of a web page, keeping the page's user data for the screen that
 * runs after the login.
 */
public class TradeLoginManager {

    public static final TradeLoginManager INSTANCE = new TradeLoginManager();
    public String loginData;

    public static TradeLoginManager getInstance() {
        return INSTANCE;
    }

    public void setLoginData(String data) {
        this.loginData = data;
    }

    public String getLoginData() {
        return loginData;
    }

    public void gotoLogin(Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : bundle;
        if (loginData != null) {
            extras.putString("data", loginData);
        }
        TradeConfig.startTradeLogin(TradeConfig.tradeType, extras);
    }
}

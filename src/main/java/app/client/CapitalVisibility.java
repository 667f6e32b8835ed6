/*
 * Keeps a per-account "hide capital" flag in Preferences, keyed by the prefix plus the account
 * from DelegateLoginManager's login data. With no login data, reads return false and writes are
 * dropped.
 */
package app.client;

import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.torvetor.trade.login.bean.TradeLoginDataVo;

import app.common.Preferences;

public class CapitalVisibility {
    public static boolean isCapitalHidden() {
        TradeLoginDataVo vo = DelegateLoginManager.getInstance().getLoginData();
        if (vo == null) {
            return false;
        }
        return Preferences.getInstance().getBoolean("isHideCapital" + vo.getAccount(), false);
    }

    public static void setCapitalHidden(boolean isHide) {
        TradeLoginDataVo vo = DelegateLoginManager.getInstance().getLoginData();
        if (vo == null) {
            return;
        }
        Preferences.getInstance().putBoolean("isHideCapital" + vo.getAccount(), isHide);
    }
}

package com.torvetor.trade.login;

import com.android.dazhihui.ui.delegate.screen.jzlogin.TradeLoginJz;

/**
 * The trade login screen that the trade tab, TradeConfig.startLogin and the web bridge open: the
 * account / password login of TradeLoginJz, plus clearInputs for DelegateLoginManager's account
 * dialogs.
 */
public class TradeLoginActivity extends TradeLoginJz {

    /** Clears the typed password so the next attempt starts empty. */
    public void clearInputs() {
        if (pwdEdit != null) {
            pwdEdit.setText("");
        }
    }
}

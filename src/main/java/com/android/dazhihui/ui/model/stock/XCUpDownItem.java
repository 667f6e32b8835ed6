package com.android.dazhihui.ui.model.stock;

/**
 * A self-selected stock sync (upload / download / merge, as syncMode of SelfSelectedStockManager)
 * asked for in the Xiangcai mode before the mobile password was checked; it waits in ThemeManager
 * until it can run for that account.
 */
public class XCUpDownItem {
    public String account;
    public String password;
    public int syncMode;

    public XCUpDownItem(String account, String password, int syncMode) {
        this.account = account;
        this.password = password;
        this.syncMode = syncMode;
    }
}

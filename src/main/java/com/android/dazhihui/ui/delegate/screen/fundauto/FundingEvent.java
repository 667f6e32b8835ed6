package com.android.dazhihui.ui.delegate.screen.fundauto;

/** Event bus message: an auto-invest plan was added or changed, so the plan list reloads when shown again. */
public class FundingEvent {
    private boolean refresh;

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean needRefresh() {
        return refresh;
    }
}

package com.android.dazhihui.ui.delegate.screen.otc;

/**
 * OTC funds and shares (HZ_OTCZJFE, "screenId" 16388) of the older OTC menu: lists the OTC
 * account's available funds and product shares (function 12710), titled by the menu.
 */
public class OtcCaptialShare extends OtcQuery {
    @Override
    public int queryCategory() {
        return 12710;
    }
}

package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

/**
 * 权证: warrants are ordered, cancelled and queried like stocks, so this is the common stock trade
 * screen (buy, sell, cancel, holdings, query) opened from the trade menu's warrant entries; the
 * menu's "TYPE" extra (2 for 自主行权) rides along in the extras. Started without extras, it opens
 * on the buy tab.
 */
public class Warrant extends TradeCommonStock {
    @Override
    public void init(Bundle savedInstanceState) {
        if (getIntent().getExtras() == null) {
            getIntent().putExtras(new Bundle());
        }
        super.init(savedInstanceState);
    }
}

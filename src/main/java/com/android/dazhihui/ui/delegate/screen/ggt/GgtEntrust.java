package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;

/**
 * The HK connect buy/sell screen opened from the menus, holdings and cancel lists ("type" 0 buy / 1 sell,
 * "sh_sz_type" 0 Shanghai / 1 Shenzhen link, "codes" and "saccount" when given): the HK trade screen
 * TradeCommonStock2, whose buy and sell tabs are GgtEntrustNew pages, opened on that tab with that stock.
 */
public class GgtEntrust extends TradeCommonStock2 {

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("codes") && !extras.containsKey("scode")) {
            getIntent().putExtra("scode", extras.getString("codes"));
        }
        super.init(savedInstanceState);
    }
}

package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.screen.otc.OtcQuery;

/**
 * 资产负债查询: the credit account's assets and debts, the rows of the credit capital query
 * (function 12132), titled by the margin query menu.
 */
public class MarginCaptialDebtQuiry extends OtcQuery {
    @Override
    public int queryCategory() {
        return 12132;
    }

    @Override
    public void init(android.os.Bundle savedInstanceState) {
        if (getIntent().getStringExtra("name_Mark") == null) {
            getIntent().putExtra("name_Mark", "资产负债查询");
        }
        super.init(savedInstanceState);
    }
}

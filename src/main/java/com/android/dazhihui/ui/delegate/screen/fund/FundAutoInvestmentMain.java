package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.fundauto.FundAutoInvestmentActivity;

/**
 * Fund auto-invest plans under the name the older fund menus open: the plan list screen
 * FundAutoInvestmentActivity (plans, add, detail and records).
 */
public class FundAutoInvestmentMain extends FundAutoInvestmentActivity {
}

package com.android.dazhihui.ui.delegate.screen.setplan;

import com.android.dazhihui.ui.delegate.screen.otc.OtcQuery;

/**
 * Collective-plan subscribe (20481), purchase (20482) or redeem (20483) entry ("screenId"),
 * titled "name_Mark": lists the plan products (function 12848) to pick the one to trade.
 */
public class SetPlanEntrust extends OtcQuery {
    @Override
    public int queryCategory() {
        return 12848;
    }
}

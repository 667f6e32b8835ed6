package app.base.core.util;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** Per-build rules of the trade requests (values/entrust2.xml booleans). */
public class TradeRules {

    /** Whether the available-amount query sends the account and price fields too. */
    public static boolean isFullQueryMode() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_full_query_mode);
    }
}

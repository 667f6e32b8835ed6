package app.util;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** Per-build broker choices of the margin order screen's requests (values/entrust2.xml booleans). */
public class BrokerFlags {

    /** Whether a sell takes its available amount from the credit field 1462 instead of 1061. */
    public static boolean useCreditAvailableForSell() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_credit_available_for_sell);
    }

    /** Whether open contracts are queried with 22248 instead of the older packet. */
    public static boolean useNewContractQuery() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_new_contract_query);
    }
}

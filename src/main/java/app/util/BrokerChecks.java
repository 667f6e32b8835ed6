package app.util;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** Per-build broker choices of the order screens' tables (values/entrust2.xml booleans). */
public class BrokerChecks {

    /** Whether the repay tables show one "名称/代码" column instead of separate name and code. */
    public static boolean useCombinedNameHeader() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_combined_name_header);
    }
}

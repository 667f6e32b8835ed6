package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;

/**
 * Fund subscribe ("screenId" 0) / purchase (1) screen under the name the older fund menus use; it
 * is FundEntrustNew, so returnFlag is the same flag. entrustFlag marks an order placed from the
 * conversion screen; refreshFlag asks for a refresh after the suitability test.
 */
public class FundEntrust extends FundEntrustNew {
    public static int entrustFlag;
    public static int refreshFlag;
}

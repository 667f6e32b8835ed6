/*
 * Returns true when any entry of the OTCMenu string array equals the HZ_OTCKH string, reading both
 * from the current activity's resources, and false otherwise.
 */
package app.trade.cancel;

import com.android.dazhihui.R;

import app.core2.AppContext;

public class OtcMenuHelper {
    public static boolean hasOtcMenu() {
        String[] titles = AppContext.getInstance().getCurrentActivity().getResources().getStringArray(R.array.OTCMenu);

        for (String s : titles) {
            if (s.equals(AppContext.getInstance().getCurrentActivity().getResources().getString(R.string.HZ_OTCKH))) {
                return true;
            }
        }
        return false;
    }
}

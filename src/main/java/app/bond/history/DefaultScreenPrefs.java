/*
 * Reads display settings from the private "DefaultScreen" shared-preferences file of the
 * application instance: a trading-time window stored as begin and end hour and minute, a
 * page-switch value and a tab index. Each method opens the preferences afresh and nothing here
 * writes them, so a missing key falls back to the default given in the call.
 */
package app.bond.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

import java.util.Calendar;

public class DefaultScreenPrefs {
    private static final String PREF_NAME = "DefaultScreen";
    private static final String CHANGE_SCREEN_TAG = "Page_Switch_Tag";
    private static final String PAGE_TAB_INDEX_TAG = "Page_Tab_Index_Tag";
    private static final String BEGIN_HOUR_TAG = "Begin_Hour_Tag";
    private static final String BEGIN_MINUTE_TAG = "Begin_Minute_Tag";
    private static final String END_HOUR_TAG = "End_Hour_Tag";
    private static final String END_MINUTE_TAG = "End_Minute_Tag";

    /**
     * 交易时间段切换
     */
    public static boolean isInTradingTime() {
        SharedPreferences preference = DzhApplication.getInstance().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Times are compared as minutes since midnight. With the defaults 9:00 and 16:00 the
        // window is 540 to 960, and both ends count: 16:00 (960) is inside and 16:01 (961) is not.
        int beginTime = preference.getInt(BEGIN_HOUR_TAG, 9) * 60
                + preference.getInt(BEGIN_MINUTE_TAG, 0);
		int endTime = preference.getInt(END_HOUR_TAG, 16) * 60
				+ preference.getInt(END_MINUTE_TAG, 0);

		Calendar c = Calendar.getInstance();
		int ctime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		if (ctime >= beginTime && ctime <= endTime) {
			return true;
		} else {
			return false;
		}
	}

    public static int getPageSwitchTag() {
        SharedPreferences preference = DzhApplication.getInstance().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return preference.getInt(CHANGE_SCREEN_TAG, 0);
    }

    public static int getPageTabIndex() {
        SharedPreferences preference = DzhApplication.getInstance().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return preference.getInt(PAGE_TAB_INDEX_TAG, 0);
    }
}

package app.trade.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarginTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

import java.util.Calendar;

/**
 * Routes from a recent query menu to its archive counterpart. The counter archives data older
 * than T-2 years: in 2026 the archive holds what came before 2024-01-01, the recent menus what
 * came after.
 * History deals/entrusts (trade 11142/11136, margin 12146/12144) open the "历史归档查询" tabs
 * (22298/22296); funds flow (11150, 12148) opens 资金归档流水 (22300); margin liability flow
 * (12320) opens 负债变动归档流水 (22302).
 */
public final class QueryNavigator {

    private QueryNavigator() {
    }

    /** First day of recent data, yyyyMMdd: January 1st two years back. */
    private static int rangeStartKey() {
        return (Calendar.getInstance().get(Calendar.YEAR) - 2) * 10000 + 101;
    }

    /** Days from today back to the last archived day (December 31st three years back). */
    public static int getDayOffset() {
        Calendar today = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(today.get(Calendar.YEAR) - 2, Calendar.JANUARY, 1);
        long days = (today.getTimeInMillis() - start.getTimeInMillis()) / 86400000L;
        return (int) days + 1;
    }

    /** True for the recent query categories that have an archive counterpart. */
    public static boolean isQueryMenu(int category) {
        switch (category) {
            case 11142:
            case 11136:
            case 11150:
            case 12146:
            case 12144:
            case 12148:
            case 12320:
                return true;
            default:
                return false;
        }
    }

    /** True when the yyyyMMdd date lies before the recent range, i.e. in archived data. */
    public static boolean isDateBeforeRange(String date) {
        if (date == null || date.length() < 8) {
            return false;
        }
        try {
            return Integer.parseInt(date.substring(0, 8)) < rangeStartKey();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Opens the archive screen for a query category (or a query activity's menu id). */
    public static void openArchiveMenu(Context context, int category) {
        switch (category) {
            case 11142:
            case 11136:
                openTabs(context, TradeTabFragmentActivity.class, R.string.TradeQueryMenu_LSGDCX);
                break;
            case 12146:
            case 12144:
                openTabs(context, MarginTabFragmentActivity.class, R.string.MarginCommonQueryMenu_LSGDCX);
                break;
            case 11150:
                openQuery(context, TradeQueryActivity.class, 22300, R.string.TradeQueryMenu_ZJGDLS);
                break;
            case 12148:
                openQuery(context, MarginQueryActivity.class, 22300, R.string.MarginCommonQueryMenu_ZJGDLS);
                break;
            case 12320:
                openQuery(context, MarginQueryActivity.class, 22302, R.string.MarginCommonQueryMenu_FZBDGDLS);
                break;
            default:
                break;
        }
    }

    /** Archive counterpart of a single query screen, by its menu id. */
    public static void openQueryByMenu(Context context, int markId) {
        openArchiveMenu(context, markId);
    }

    /**
     * Archive counterpart of a tabbed history menu. archiveType 1 is the margin account, 0 the
     * normal trade account.
     */
    public static void openQueryByName(Context context, String markName, int archiveType) {
        if (archiveType == 1) {
            openTabs(context, MarginTabFragmentActivity.class, R.string.MarginCommonQueryMenu_LSGDCX);
        } else {
            openTabs(context, TradeTabFragmentActivity.class, R.string.TradeQueryMenu_LSGDCX);
        }
    }

    private static void openTabs(Context context, Class<?> screen, int nameRes) {
        Bundle bundle = new Bundle();
        bundle.putString("name_Mark", context.getString(nameRes));
        start(context, screen, bundle);
    }

    private static void openQuery(Context context, Class<?> screen, int markId, int nameRes) {
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", markId);
        bundle.putInt("mark_type", 1);
        bundle.putString("name_Mark", context.getString(nameRes));
        start(context, screen, bundle);
    }

    private static void start(Context context, Class<?> screen, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

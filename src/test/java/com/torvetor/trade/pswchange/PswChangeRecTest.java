/*
 * Changes the trade password through the trade menu, then reopens the password screen and follows
 * its record link into the record list, which must show the change. Both visits use open, so the
 * second visit sees the state the first change left. The list fills later, so the test keeps
 * laying it out and reading its visible text until the success entry appears or 100 passes run
 * out.
 */
package com.torvetor.trade.pswchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.trade.protocol.TradeConfig;

/** 修改记录 (the password screen's row under the rebuilt fund-sale system): the password changes the server recorded. */
public class PswChangeRecTest extends TradeTestBase {
    @Test
    public void changeRecordsListTheChange() throws Exception {
        PswChangeActivity screen = open();
        screen.etOldPsw.setText("111111");
        screen.etNewPsw.setText("135790");
        screen.etConfirmNewPsw.setText("135790");
        screen.btnSubmit.performClick();
        // Waits at most 100 idle passes for the screen to finish. Nothing is asserted here, so a
        // change that never completes shows up only as a missing record below.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) idle();

        PswChangeActivity again = open();
        assertEquals(View.VISIBLE, again.tvModifyRec.getVisibility());
        again.tvModifyRec.performClick();
        PswChangeRecActivity records = Robolectric.buildActivity(PswChangeRecActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        View list = records.findViewById(R.id.recyclerView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains("修改交易密码:成功"); i++) {
            idle();
            // An exact 1080 by 1920 measure and layout gives the list a size, so its rows exist as
            // child views for texts to read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shown = texts(list, new ArrayList<String>());
        }
        // The collected texts serve as the failure message, so a miss shows what the list held.
        assertTrue(shown.toString(), shown.contains("修改交易密码:成功") && shown.contains("10001"));
    }

    /** The trade menu's 更多 (function 11), then its first row 修改交易密码. */
    private PswChangeActivity open() {
        TradeConfig.openFunctionById(main, "11");
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) more.findViewById(R.id.TradeMenu_ListView);
        // Builds row 0 from the adapter with no parent, only so performItemClick can be called for
        // position 0, the password-change entry.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        return Robolectric.buildActivity(PswChangeActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
    }

    private static List<String> texts(View view, List<String> out) {
        // A hidden view cuts off its whole subtree. Empty texts are skipped, so out gets only
        // visible, non-empty strings, in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}

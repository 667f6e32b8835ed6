/*
 * Walks the corporate-action screens through clicks, in one fixed order: declare, results, cancel,
 * then history. Each later step depends on the server state the earlier one left, so the cancel
 * and history lists only have a row because the declaration succeeded. click opens a screen from a
 * menu row and builds the activity from the intent it fired. answer confirms a dialog and then
 * polls for the reply dialog. find matches views by exact text, and none of the static helpers
 * share any state.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * HK connect corporate actions: from the trade menu's 港股通 item, 公司行为申报 declares on the stand-in's
 * action B0001 of 00700 (account 10001 holds 400 shares), and 公司行为申报结果 lists the declaration; 公司行为撤销
 * cancels it (12772 with 6035=1) and 历史公司行为申报结果 shows it cancelled.
 */
public class GgtBehaviorDeclareTest extends TradeTestBase {
    @Test
    public void declarationIsListedInResults() throws Exception {
        GgtTradeMenu hk = click(main, "港股通", GgtTradeMenu.class);
        // Runs the main looper's pending tasks so the menu screen has finished its posted work
        // before its list is searched.
        ShadowLooper.idleMainLooper();
        BehaviorDeclare declare = click(hk, "11.公司行为申报", BehaviorDeclare.class);
        ((TextView) declare.findViewById(R.id.behavior_code)).setText("00700");
        // The name lookup for the code finishes asynchronously, so this polls up to 100 idle
        // rounds. That way the action code and quantity are only filled in once the screen knows
        // the stock.
        for (int i = 0; i < 100 && !"腾讯控股".contentEquals(((TextView) declare.findViewById(R.id.behavior_codeName)).getText()); i++) idle();
        ((TextView) declare.findViewById(R.id.behavior_behaviorCode)).setText("B0001");
        ((TextView) declare.findViewById(R.id.behavior_declareNum)).setText("100");
        declare.findViewById(R.id.behavior_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation is looked up by its fragment tag rather than by its title.
        BaseDialog confirm = (BaseDialog) declare.getFragmentManager().findFragmentByTag("");
        BaseDialog done = answer(declare, confirm);
        assertTrue(done.contentText, done.contentText.startsWith("委托成功，委托编号："));

        GgtQuiryActivity results = click(hk, "13.公司行为申报结果", GgtQuiryActivity.class);
        TableLayoutGroup table = ((app.trade.protocol.ui.BaseTableFragment) results.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        // Exactly one row is expected, so any earlier declaration still on the account would fail
        // this.
        assertEquals(1, table.getDataModel().size());
        List<String> row = Arrays.asList(table.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("腾讯控股", "B0001", "100", "已申报")));

        GgtQuiryActivity cancel = click(hk, "17.公司行为撤销", GgtQuiryActivity.class);
        app.trade.protocol.ui.BaseTableFragment list = (app.trade.protocol.ui.BaseTableFragment) cancel.currentFragment;
        for (int i = 0; i < 100 && list.tableLayout.getDataModel().isEmpty(); i++) idle();
        // Calls the table's row listener directly with row 0 instead of simulating a touch; this
        // is what raises the cancel confirmation.
        list.tableLayout.clickListener.onTableRowClick(list.tableLayout.getDataModel().get(0), 0);
        ShadowLooper.idleMainLooper();
        BaseDialog cancelled = answer(cancel, (BaseDialog) cancel.getFragmentManager().findFragmentByTag(""));
        assertTrue(cancelled.contentText, cancelled.contentText.endsWith("已撤销"));
        GgtQuiryActivity history = click(hk, "18.历史公司行为申报结果", GgtQuiryActivity.class);
        table = ((app.trade.protocol.ui.BaseTableFragment) history.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        row = Arrays.asList(table.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("腾讯控股", "B0001", "100", "已撤销")));
    }

    /** Confirms the question a screen asks and waits for the dialog that tells the stand-in's answer. */
    private static BaseDialog answer(android.app.Activity screen, BaseDialog question) throws InterruptedException {
        // Any BaseDialog other than the question that has content text counts as the reply, and
        // the last such fragment in the list wins. If none appears within 100 rounds, null is
        // returned and the caller's contentText read throws.
        question.getConfirmButton().performClick();
        BaseDialog answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            idle();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != question && ((BaseDialog) f).contentText != null) answer = (BaseDialog) f;
            }
        }
        return answer;
    }

    /** Clicks the menu item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends android.app.Activity> T click(android.app.Activity from, String item, Class<T> screen) {
        // Only for a GgtTradeMenu, each row view is built from the adapter, position by position,
        // until one holds the item. This matches rows whether or not they are attached to the
        // window.
        ListView list = from instanceof GgtTradeMenu ? (ListView) from.findViewById(R.id.TradeMenu_ListView) : null;
        View row;
        int position = 0;
        if (list == null) {
            // On other screens, the text is found in the window and the search climbs parents to
            // the direct child of the ListView, which is the row whose position is clicked.
            row = find(from.getWindow().getDecorView(), item);
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            list = (ListView) row.getParent();
            position = list.getPositionForView(row);
        } else {
            while (find(row = list.getAdapter().getView(position, null, list), item) == null) position++;
        }
        // Passing the row's position and id fires the list's item listener the way a tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The started intent is taken from the shadow and checked against the expected class
        // before that activity is built and set up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}

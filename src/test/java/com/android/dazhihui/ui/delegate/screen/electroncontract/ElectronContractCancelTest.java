/*
 * Drives the trade menu's 更多 to the electronic-contract menu, cancels the first cancellable
 * contract, and checks both the cancellable list and the state query afterwards. open clicks a
 * numbered menu row through click, asserts the started activity's class and builds it, so each
 * screen leads to the next; menu is reused for both queries. rows polls a table until it holds the
 * expected count. dialog polls for a dialog other than the one already handled, which is how the
 * confirmation and the answer are told apart.
 */
package com.android.dazhihui.ui.delegate.screen.electroncontract;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;

/** Electronic contracts: the trade menu's 更多 → 电子合同; a contract cancelled leaves the cancellable list and shows as cancelled. */
public class ElectronContractCancelTest extends TradeTestBase {
    @Test
    public void cancelledContractShowsItsNewState() throws Exception {
        TradeConfig.openFunctionById(main, "11"); // 更多 of the trade menu
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ElectronContractMenu menu = open(more, R.id.TradeMenu_ListView, "电子合同", ElectronContractMenu.class);
        ElectronContractQuiry cancellable = open(menu, R.id.FundMenu_ListView, "电子合同可撤单查询", ElectronContractQuiry.class);
        // Waits for two rows; HT0001 is the one cancelled below.
        assertEquals("[[HT0001, 示例成长混合, 110022, 20261201], [HT0002, 示例收益凭证, SX0001, 20261205]]", rows(cancellable, 2).toString());

        TableLayoutGroup table = cancellable.tableLayout;
        table.clickListener.onTableRowClick(table.getDataModel().get(0), 0); // the tap on the first row
        BaseDialog confirm = dialog(cancellable, null);
        assertEquals("你确认吗？", confirm.contentText);
        confirm.confirmButton.performClick();
        // Passing confirm makes the poll skip the confirmation until the result dialog is the last
        // one shown.
        BaseDialog done = dialog(cancellable, confirm);
        assertEquals("电子合同HT0001（示例成长混合）撤销成功", done.contentText);
        done.confirmButton.performClick(); // the list is asked again
        assertEquals("[[HT0002, 示例收益凭证, SX0001, 20261205]]", rows(cancellable, 1).toString());

        ElectronContractQuiry state = open(menu, R.id.FundMenu_ListView, "电子合同状态查询", ElectronContractQuiry.class);
        // 状态说明 among the columns a phone's width shows (the first and three more)
        assertEquals("[[HT0001, 示例成长混合, 已撤销, 110022, 20261201], [HT0002, 示例收益凭证, 已签署, SX0001, 20261205]]",
                rows(state, 2).toString());
    }

    /** The table's rows once it holds that many. */
    private static List<List<String>> rows(ElectronContractQuiry screen, int count) throws InterruptedException {
        // Up to 100 idle rounds; if the count never comes, whatever rows are there are returned,
        // so the caller's assertion prints them.
        for (int i = 0; i < 100 && screen.tableLayout.getDataModel().size() != count; i++) idle();
        List<List<String>> out = new ArrayList<>();
        for (TableLayoutGroup.RowModel row : screen.tableLayout.getDataModel()) out.add(java.util.Arrays.asList(row.values));
        return out;
    }

    /** Clicks the numbered list row "N.name" of a menu screen. */
    private static void click(Activity screen, int listId, String name) {
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds each row afresh, so rows not yet on screen can
            // be matched too.
            View row = list.getAdapter().getView(i, null, list);
            // Matching on the "." suffix keeps 电子合同 from matching a row like N.电子合同可撤单查询, since
            // that text ends with .电子合同可撤单查询 and not .电子合同.
            if (((TextView) row.findViewById(R.id.child_tv)).getText().toString().endsWith("." + name)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static <T extends Activity> T open(Activity screen, int listId, String name, Class<T> next) {
        click(screen, listId, name);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static BaseDialog lastDialog(Activity screen) {
        BaseDialog last = null;
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            // Each BaseDialog found overwrites the previous one, so the last one in the manager's
            // list wins.
            if (f instanceof BaseDialog) last = (BaseDialog) f;
        }
        return last;
    }

    /** The dialog the screen shows next (another than before). */
    private static BaseDialog dialog(Activity screen, BaseDialog before) throws InterruptedException {
        BaseDialog shown = null;
        for (int i = 0; i < 100 && (shown == null || shown == before); i++) {
            idle();
            shown = lastDialog(screen);
        }
        // If after 100 rounds the dialog is still before, null is returned instead of the old
        // dialog.
        return shown == before ? null : shown;
    }
}

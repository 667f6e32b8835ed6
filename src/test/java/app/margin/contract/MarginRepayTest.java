/*
 * Checks cash repayment of a financing debt on the credit account, and that the settings and
 * repayment menus open something for each row. The repayment test first sends a credit buy packet
 * directly to create a 9820.00 debt. It then repays part of it through the form and reads the
 * remaining debt and the free limit from the credit limit query. Each wait is a bounded loop of
 * idle() calls, and texts() lists visible text depth-first, so a value sits right after its label.
 */
package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.margin.CreditLimitQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginHKHQMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.margin.ui.BaseDialog;
import app.net.request.TradeRequest;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;

/** Margin: a financing debt repaid in part with cash (现金还款), and the credit limit query after it. */
public class MarginRepayTest extends TradeTestBase {
    public MarginRepayTest() {
        super("10003", "333333", "融资融券"); // the credit account, logged in from the trade tab's 融资融券
    }

    @Test
    public void cashRepaymentReducesTheDebt() throws Exception {
        // a financing buy of 1000 浦发银行 at 9.82 (9820.00 owed), sent as the credit buy screen sends it
        NetworkManager.getInstance().send(new TradeRequest(new Packet(TradeConfig.newPacket("12026").put("1026", "1").put("1021", "3")
                .put("1019", "E100000003").put("1036", "600000").put("1040", "1000").put("1041", "9.82").toBytes())));
        // The idle lets the buy's reply come back so that the debt exists before the repayment
        // form asks for it.
        idle();
        // the margin menu's 还款还券, then its 现金还款
        MarginHKHQMenu repayments = tap(main, tradeMenu(), "还款还券", MarginHKHQMenu.class);
        // The repayment rows are found in the menu's whole window, not in one list.
        MarginCommonScreen2 screen = tap(repayments, repayments.getWindow().getDecorView(), "现金还款", MarginCommonScreen2.class);
        MarginEntrustFragment repay = (MarginEntrustFragment) screen.currentFragment;
        // The owed amount arrives asynchronously; the loop stops as soon as the field reads
        // 9820.00, after at most 100 rounds.
        for (int i = 0; i < 100 && !"9820.00".equals(repay.needRepayEdit.getText().toString()); i++) idle();
        assertEquals("9820.00", repay.needRepayEdit.getText().toString());
        List<String> form = texts(repay.getView()); // each value beside its label, the button with its word
        assertEquals(form.toString(), "9820.00", form.get(form.indexOf("需还款额") + 1));
        assertEquals("还款", repay.repayButton.getText().toString());
        // Repaying 4000 of 9820.00 should leave 9820.00 − 4000 = 5820.00, which the next wait
        // expects.
        repay.repayAmountEdit.setText("4000");
        repay.repayButton.performClick();
        idle();
        ((BaseDialog) screen.getFragmentManager().findFragmentByTag("")).confirmButton.performClick();
        // The form reloads the debt after the repayment is confirmed, so the field changes only
        // once the reply is in.
        for (int i = 0; i < 100 && !"5820.00".equals(repay.needRepayEdit.getText().toString()); i++) idle();
        assertEquals("5820.00", repay.needRepayEdit.getText().toString());

        // the query menu's 信用授信查询 (the query tab of the menu's 担保品买入): 5820.00 still owed
        MarginCommonScreen orders = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        orders.findViewById(R.id.tv_search).performClick();
        idle();
        CreditLimitQuiry limit = tap(orders, orders.findViewById(R.id.lv), "信用授信查询", CreditLimitQuiry.class);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains("融资金额"); i++) {
            idle();
            shown = texts(limit.getWindow().getDecorView());
        }
        // The debt left over is shown as the financing amount.
        assertEquals(shown.toString(), "5820.00", shown.get(shown.indexOf("融资金额") + 1));
        // The free limit is the 200000.00 line less what is still owed: 200000.00 − 5820.00 =
        // 194180.00.
        assertEquals(shown.toString(), "194180.00", shown.get(shown.indexOf("融资额度") + 1));
    }

    /** The margin menu's 设置 and 还款还券: each row listed opens its screen, 现金还款 the repayment form. */
    @Test
    public void eachRowOfSettingsAndRepaymentsOpensItsScreen() throws Exception {
        TradeChecklistMenu settings = tap(main, tradeMenu(), "设置", TradeChecklistMenu.class);
        MarginHKHQMenu repayments = tap(main, tradeMenu(), "还款还券", MarginHKHQMenu.class);
        // Both menus stay open, so each list's rows are tapped inside their own activity.
        for (ListView list : new ListView[]{settings.findViewById(R.id.TradeMenu_ListView), repayments.listView}) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                String row = (String) list.getAdapter().getItem(i);
                tap(list, row);
                // The list's context is the menu activity that records the started intents and
                // holds the dialogs.
                Activity menu = (Activity) list.getContext();
                Intent opened = null;
                BaseDialog answer = null; // or a query's answer (风险信息查询)
                // Each round checks before idle runs in the update step, so a screen that has
                // already started is found without waiting, and there are at most 60 rounds.
                for (int w = 0; w < 60 && opened == null && answer == null; w++, idle()) {
                    opened = shadowOf(menu).getNextStartedActivity();
                    answer = (BaseDialog) menu.getFragmentManager().findFragmentByTag("");
                }
                assertTrue(row + " opens nothing", opened != null || answer != null);
                // The dialog is closed so that it is not taken for the next row's answer.
                if (answer != null) answer.confirmButton.performClick();
                // Only the cash row's target is checked by class; the other rows only have to open
                // something.
                if (row.equals("现金还款")) assertEquals(MarginCommonScreen2.class.getName(), opened.getComponent().getClassName());
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible view returns an empty list, which leaves out its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}

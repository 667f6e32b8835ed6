/*
 * Checks the contract-extension flow on the credit account end to end under Robolectric. A
 * financing buy is sent as a raw trade packet to create a contract, and the 合约展期 screen's rules
 * dialog is dismissed. A due-date range is then chosen on a separately built date-picker activity
 * whose result is fed back. The one contract found is selected and extended, and the screen's
 * second page must then list it as extended.
 */
package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionMain;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.margin.ui.BaseDialog;
import app.net.request.TradeRequest;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.BaseTableFragment;

/** Margin: a financing contract extended from the margin menu's 合约展期, then listed on its query tab. */
public class MarginExtensionTest extends TradeTestBase {
    public MarginExtensionTest() {
        super("10003", "333333", "融资融券"); // the credit account, logged in from the trade tab's 融资融券
    }

    @Test
    public void extensionIsRecordedAndListed() throws Exception {
        // a financing buy of 1000 浦发银行 at 9.82, sent as the credit buy screen sends it: a contract due in 182 days
        NetworkManager.getInstance().send(new TradeRequest(new Packet(TradeConfig.newPacket("12026").put("1026", "1").put("1021", "3")
                .put("1019", "E100000003").put("1036", "600000").put("1040", "1000").put("1041", "9.82").toBytes())));
        idle();
        // the margin menu's 合约展期
        MarginContractExtensionMain screen = tap(main, tradeMenu(), "合约展期", MarginContractExtensionMain.class);
        idle();
        BaseDialog rules = (BaseDialog) screen.getFragmentManager().findFragmentByTag(""); // the rules, shown on first entry
        assertTrue(rules.titleText, rules.titleText.startsWith("合约展期"));
        rules.confirmButton.performClick();
        idle();
        MarginContractExtensionFragment extension = (MarginContractExtensionFragment) screen.getCurrentFragment();
        // contracts falling due in the next 200 days, picked on the date screen
        extension.getView().findViewById(R.id.img_date).performClick();
        // The date icon starts HistoryDateSelecteActivity for a result. Robolectric records the
        // intent instead of launching it, so the test builds that activity itself from the same
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        HistoryDateSelecteActivity dates = Robolectric.buildActivity(HistoryDateSelecteActivity.class, pick.intent).setup().get();
        Calendar due = Calendar.getInstance();
        // An end date 200 days ahead includes the contract due in 182 days, so exactly one
        // contract is expected.
        due.add(Calendar.DAY_OF_MONTH, 200);
        dates.endDateEdit.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(due.getTime()));
        dates.searchView.performClick();
        // Hands the picker's result code and intent back to the extension screen, which then
        // queries the contracts in that range.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        for (int i = 0; i < 100 && extension.contractItems.isEmpty(); i++) idle();
        assertEquals(1, extension.contractItems.size());
        // The field under key 1800 is kept so the query tab's row can be matched to this contract.
        String contract = extension.contractItems.get(0).values.get("1800");

        // Selecting all picks the single contract before the extension button is pressed.
        extension.getView().findViewById(R.id.allSelectIv).performClick();
        extension.getView().findViewById(R.id.contractBtn).performClick();
        idle();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertEquals("合约展期确认", confirm.titleText);
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        // Dialogs share the empty tag, so the answer is told apart from the confirmation by
        // identity. The loop waits until another dialog replaces it.
        for (int i = 0; i < 100 && (answer == confirm || answer == null); i++) {
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        assertTrue(answer.contentText, answer.contentText.startsWith("展期申请已受理1笔"));

        // the query tab lists the extension of that contract
        screen.viewPager.setCurrentItem(1);
        BaseTableFragment records = (BaseTableFragment) screen.getCurrentFragment();
        for (int i = 0; i < 100 && records.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, records.tableLayout.getDataModel().size());
        String listed = Arrays.toString(records.tableLayout.getDataModel().get(0).values);
        assertTrue(listed, listed.contains(contract) && listed.contains("浦发银行") && listed.contains("已展期"));
    }
}

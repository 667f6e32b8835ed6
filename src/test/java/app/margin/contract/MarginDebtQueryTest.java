/*
 * Drives the credit account's margin screens under Robolectric to check that contracts show up in
 * the debt queries. One test places a financing buy through the UI and reads the open financing
 * debts. The other seeds holdings and a short sale by sending trade packets directly, returns part
 * of the short through each repayment screen, and reads the open short debts. Every wait is a loop
 * of at most 100 idle() passes on a visible condition, after which the assertion reports whatever
 * is shown.
 */
package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginDebtQueryMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import com.android.dazhihui.ui.delegate.screen.margin.MarginHKHQMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity;

import java.util.Arrays;

import org.junit.Test;

import app.net.request.TradeRequest;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.BaseTableFragment;

/** Margin: a credit (financing) buy from the margin menu, then the financing debts the query menu lists; shares returned. */
public class MarginDebtQueryTest extends TradeTestBase {
    public MarginDebtQueryTest() {
        super("10003", "333333", "融资融券"); // the credit account, logged in from the trade tab's 融资融券
    }

    @Test
    public void financingBuyShowsAsDebt() throws Exception {
        // the margin menu's 融资买入
        MarginCommonScreen2 screen = tap(main, tradeMenu(), "融资买入", MarginCommonScreen2.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) screen.currentFragment;
        entrust.stockQueryView.getmEtCode().setText("600000");
        // Waiting for the name means the code lookup has answered before the price is typed.
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.82");
        String answer = MarginEntrustTest.placeOrder(screen, entrust, "1000").contentText;
        assertTrue(answer, answer.startsWith("委托请求提交成功"));

        // the query tab of the menu's 担保品买入: 合约查询, then its 未了结融资负债
        MarginCommonScreen orders = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        // tv_search opens the query tab, whose list row for 合约查询 is tapped next.
        orders.findViewById(R.id.tv_search).performClick();
        idle();
        MarginDebtQueryMenu menu = tap(orders, orders.findViewById(R.id.lv), main.getString(R.string.MarginCommonQueryMenu_HYCX),
                MarginDebtQueryMenu.class);
        MarginQueryActivity debts = tap(menu, menu.findViewById(R.id.lv), main.getString(R.string.MarginDebtQueryMenu_WLJRZFZ),
                MarginQueryActivity.class);
        BaseTableFragment table = (BaseTableFragment) debts.currentFragment;
        // The table fills only when the query answer arrives. Exactly one row means the buy
        // created a single financing contract.
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, table.tableLayout.getDataModel().size());
        // 1000 shares bought at the last price 9.82 on credit: 9820.00 owed
        String shown = Arrays.toString(table.tableLayout.getDataModel().get(0).values);
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("9820.00"));
    }

    /** 1000 浦发银行 sold short, 2700 held; 现券还券 (1026=6) returns 400 of them, 买券还券 (1026=4) buys 300 back. */
    @Test
    public void stockReturnsLowerTheSharesOwed() throws Exception {
        // These two packets go straight through NetworkManager rather than through the screens.
        // They give the account the holdings and the short position that the repayment screens
        // then work on, with the same values the UI steps use.
        NetworkManager.getInstance().send(new TradeRequest(new Packet(TradeConfig.newPacket("12134").put("1026", "0").put("1021", "3")
                .put("1019", "E100000003").put("1036", "600000").put("1040", "2700").put("1041", "9.82").toBytes())));
        NetworkManager.getInstance().send(new TradeRequest(new Packet(TradeConfig.newPacket("12026").put("1026", "2").put("1021", "3")
                .put("1019", "E100000003").put("1036", "600000").put("1040", "1000").put("1041", "9.82").toBytes())));
        // One idle() gives the answers to both packets a chance to arrive before the menu is
        // opened.
        idle();
        MarginHKHQMenu repayments = tap(main, tradeMenu(), "还款还券", MarginHKHQMenu.class);
        MarginCommonScreen2 screen = tap(repayments, repayments.getWindow().getDecorView(), "现券还券", MarginCommonScreen2.class);
        MarginEntrustFragment back = (MarginEntrustFragment) screen.currentFragment;
        idle();
        back.stockQueryView.getmEtCode().setText("600000");
        // The required-return field is filled from the server, so once it is non-empty the
        // contract lookup has answered.
        for (int i = 0; i < 100 && back.needStockEdit.getText().length() == 0; i++) idle();
        assertEquals("1000", back.avaBackEdit.getText().toString()); // 最大可还: the shares owed, fewer than those held
        assertEquals("1000", back.needStockEdit.getText().toString());
        // 400 of the 1000 owed are returned from held shares, leaving 600.
        back.repayStockEdit.setText("400");
        back.stockRepayButton.performClick();
        idle();
        String answer = confirmAndAwaitAnswer(screen).contentText;
        assertTrue(answer, answer.startsWith("委托请求提交成功"));

        // The same repayment menu is reused; its 买券还券 entry opens a fresh order screen.
        MarginCommonScreen2 buy = tap(repayments, repayments.getWindow().getDecorView(), "买券还券", MarginCommonScreen2.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) buy.currentFragment;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.82");
        // Buying back 300 brings the shares owed from 600 to 300.
        answer = MarginEntrustTest.placeOrder(buy, entrust, "300").contentText;
        assertTrue(answer, answer.startsWith("委托请求提交成功"));

        // 合约查询's 未了结融券负债: 300 shares still owed (x 9.82)
        MarginCommonScreen orders = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        orders.findViewById(R.id.tv_search).performClick();
        idle();
        MarginDebtQueryMenu menu = tap(orders, orders.findViewById(R.id.lv), main.getString(R.string.MarginCommonQueryMenu_HYCX),
                MarginDebtQueryMenu.class);
        MarginQueryActivity shorts = tap(menu, menu.findViewById(R.id.lv), main.getString(R.string.MarginDebtQueryMenu_WLJRQFZ),
                MarginQueryActivity.class);
        BaseTableFragment table = (BaseTableFragment) shorts.currentFragment;
        // Only the first row is read, so the short contract must be listed first.
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        String shown = Arrays.toString(table.tableLayout.getDataModel().get(0).values);
        // 300 shares owed at 9.82 give 2946.00, the amount the row must show next to the name and
        // count.
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("300") && shown.contains("2946.00"));
    }
}

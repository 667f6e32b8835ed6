package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.view.View;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.trade.protocol.ui.BaseTableFragment;

import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotComplianceManager;
import app.margin.ui.BaseDialog;
import app.trade.delegate.main.TradeMainFragment;
import trade.entrust.list.EntrustContainerFragment;
import com.android.dazhihui.ui.delegate.screen.margin.CreditLimitQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginHKHQMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;

/** Margin: the margin menu of the trade tab's 融资融券, logged in as the stand-in's credit account. */
public class MarginEntrustTest extends TradeTestBase {
    public MarginEntrustTest() {
        super("10003", "333333", "融资融券");
    }

    /** The menu's 担保品买入 (90001): a collateral buy of 600000 typed, confirmed, the server's contract number shown; 确定 lists the holdings again. */
    @Test
    public void collateralBuyReachesServer() throws Exception {
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        assertEquals("浦发银行", entrust.stockQueryView.getStockName());
        // the lookup (11102) with its 3801 decimals gives the price and the limits, 12124 and 22028 the amount
        for (int i = 0; i < 100 && entrust.availableLabel2.getText().toString().contains("--"); i++) idle();
        assertEquals("9.82", entrust.priceEdit.getText().toString());
        assertEquals("10.80", entrust.highPriceText.getText().toString());
        assertEquals("8.84", entrust.dtText.getText().toString());
        assertEquals("可买10100股", entrust.availableLabel2.getText().toString()); // 100000.00 cash at 9.82
        BaseDialog answer = placeOrder(screen, entrust, "100");
        assertEquals("委托请求提交成功。合同号为：1", answer.contentText);
        // 确定 on the answer empties the holdings list and asks for it again (12130): 招商银行 and the 100 浦发银行 bought
        answer.confirmButton.performClick();
        for (int i = 0; i < 100 && entrust.buyRows.size() < 2; i++) idle();
        String held = Arrays.deepToString(entrust.buyRows.toArray());
        assertTrue(held, held.contains("[浦发银行, 982.00")); // 100 shares at 9.82
    }

    /** 撤单 (12140) lists an open 担保品买入 (600000 at 9.00, under its last 9.82); its row's 撤单 (12136) takes it off the list. */
    @Test
    public void openCollateralBuyIsCancelledFromTheCancelTab() throws Exception {
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && entrust.availableLabel2.getText().toString().contains("--"); i++) idle();
        entrust.priceEdit.setText("9.00");
        placeOrder(screen, entrust, "100").confirmButton.performClick();
        List<String> row = cancelFirstOpenOrder(screen);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("浦发银行", "9.00", "100")));
        assertEquals(0, ((BaseTableFragment) screen.currentFragment).adapter.getCount());
    }

    /** An open 融资买入 (1000 600000 at 9.00, under its last 9.82) cancelled from 担保品买入's 撤单 leaves 持仓's capital as before: no loan left in it. */
    @Test
    public void cancelledFinancingBuyLeavesTheCapitalAsBefore() throws Exception {
        List<String> before = capital();
        MarginCommonScreen2 buy = tap(main, tradeMenu(), "融资买入", MarginCommonScreen2.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) buy.currentFragment;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.00");
        placeOrder(buy, entrust, "1000").confirmButton.performClick();
        cancelFirstOpenOrder(tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class));
        assertEquals(before, capital());
    }

    /** The figures (总资产 to 资金余额's) of the 持仓 tab of 担保品买入's screen, opened anew, once shown. */
    private List<String> capital() throws InterruptedException {
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        screen.findViewById(R.id.tv_cc).performClick();
        List<String> shown = Arrays.asList("可用", "");
        for (int i = 0; i < 100 && !shown.get(shown.indexOf("可用") + 1).matches("[\\d.]+"); i++) {
            idle();
            shown = MarginRepayTest.texts(screen.getWindow().getDecorView());
        }
        return shown.subList(shown.indexOf("总资产"), shown.indexOf("资金余额") + 2);
    }

    /** 撤单 (12140) of 担保品买入's screen: the first open order's card tapped 撤单 (12136), confirmed and the answer closed; gives the card's texts. */
    static List<String> cancelFirstOpenOrder(MarginCommonScreen screen) throws InterruptedException {
        screen.findViewById(R.id.tv_cancel).performClick();
        idle();
        android.widget.ListView cards = ((BaseTableFragment) screen.currentFragment).listView; // the cards the screen shows
        for (int i = 0; i < 100 && cards.getChildCount() <= cards.getHeaderViewsCount(); i++) idle();
        View card = cards.getChildAt(cards.getHeaderViewsCount());
        List<String> row = MarginRepayTest.texts(card);
        card.findViewById(R.id.tv_date).performClick(); // the card's 撤单
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        confirm.confirm1Style2Button.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 300 && (answer == confirm || answer == null); i++) { // none shows between the two
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        answer.confirmButton.performClick();
        for (int i = 0; i < 100 && cards.getAdapter().getCount() > cards.getHeaderViewsCount() + cards.getFooterViewsCount(); i++) idle();
        return row;
    }

    /** The menu's 融券卖出 (90004): 600000, which the broker lends, offered as far as its lent shares go, then sold short. */
    @Test
    public void shortSaleOfALendableStock() throws Exception {
        MarginCommonScreen2 screen = tap(main, tradeMenu(), "融券卖出", MarginCommonScreen2.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) screen.currentFragment;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.82");
        for (int i = 0; i < 100 && !"20000".equals(entrust.availableQty); i++) idle();
        assertEquals("20000", entrust.availableQty); // the stand-in's lent 600000 shares, within the credit left
        String answer = placeOrder(screen, entrust, "1000").contentText;
        assertTrue(answer, answer.startsWith("委托请求提交成功"));

        // the query tab of the menu's 担保品买入, its 当日委托: the sale listed as 融券卖出
        MarginCommonScreen orders = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        orders.findViewById(R.id.tv_search).performClick();
        idle();
        MarginQueryActivity today = tap(orders, orders.findViewById(R.id.lv), "当日委托", MarginQueryActivity.class);
        BaseTableFragment table = (BaseTableFragment) today.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        String shown = Arrays.toString(table.tableLayout.getDataModel().get(table.tableLayout.getDataModel().size() - 1).values);
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("融券卖出") && shown.contains("1000"));

        // its 信用授信查询: the short contract (1000 x 9.82) counted as credit used
        CreditLimitQuiry limit = tap(orders, orders.findViewById(R.id.lv), "信用授信查询", CreditLimitQuiry.class);
        List<String> figures = new ArrayList<>();
        for (int i = 0; i < 100 && !figures.contains("可用信用额度"); i++) {
            idle();
            figures = MarginRepayTest.texts(limit.getWindow().getDecorView());
        }
        assertEquals(figures.toString(), "9820.00", figures.get(figures.indexOf(" 融券金额") + 1));
        assertEquals(figures.toString(), "190180.00", figures.get(figures.indexOf("可用信用额度") + 1));
    }

    /** 还款还券's 卖券还款 (1026=3): the shares of 600036 held (1000) offered, not what the cash would buy. */
    @Test
    public void sellToRepayOffersTheSharesHeld() throws Exception {
        MarginHKHQMenu repayments = tap(main, tradeMenu(), "还款还券", MarginHKHQMenu.class);
        MarginCommonScreen2 screen = tap(repayments, repayments.getWindow().getDecorView(), "卖券还款", MarginCommonScreen2.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) screen.currentFragment;
        entrust.stockQueryView.getmEtCode().setText("600036");
        for (int i = 0; i < 100 && !"招商银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("32.10");
        for (int i = 0; i < 100 && !"1000".equals(entrust.availableQty); i++) idle();
        assertEquals("1000", entrust.availableQty);
    }

    /** The forms' holdings list (12130) shows the shares held; 卖券还款 hides that list, not its 涨停/跌停 row. */
    @Test
    public void formsListTheHoldingsAndKeepTheLimitRow() throws Exception {
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        for (int i = 0; i < 100 && entrust.buyRows.isEmpty(); i++) idle();
        assertEquals("招商银行", entrust.buyRows.get(0)[0]);
        MarginHKHQMenu repayments = tap(main, tradeMenu(), "还款还券", MarginHKHQMenu.class);
        MarginCommonScreen2 repay = tap(repayments, repayments.getWindow().getDecorView(), "卖券还款", MarginCommonScreen2.class);
        idle();
        View form = ((MarginGeneralEntrust) repay.currentFragment).rootView;
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_zdt).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.rl_trade_entrust).getVisibility());
    }

    /** The holdings list's tabs read 持仓 (selected) and 自选 in their colours; 自选 shows the self-stock list. */
    @Test
    public void holdingsTabsShowAndSwitch() throws Exception {
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        assertEquals(screen.getResources().getColor(R.color.bule_color), entrust.tvCapital.getCurrentTextColor());
        assertEquals(screen.getResources().getColor(R.color.textColor), entrust.tvSelf.getCurrentTextColor());
        entrust.llSelfTab.performClick();
        for (int i = 0; i < 20; i++) idle(); // the self-stock poll answers
        assertEquals(View.VISIBLE, entrust.llSelfMain.getVisibility());
        assertEquals(screen.getResources().getColor(R.color.bule_color), entrust.tvSelf.getCurrentTextColor());
    }

    /** The price − and + step by the security's decimals (2939's): 9.82 − gives 9.81, + 9.82 again. */
    @Test
    public void priceStepsFollowTheDecimals() throws Exception {
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && entrust.availableLabel2.getText().toString().contains("--"); i++) idle();
        entrust.imgPriceDown.performClick();
        assertEquals("9.81", entrust.priceEdit.getText().toString());
        entrust.imgPriceUp.performClick();
        assertEquals("9.82", entrust.priceEdit.getText().toString());
    }

    /** A new code typed over the picked one (600000, deleted on the form's keyboard, 600036 typed): the new stock's price and 可买 (some 3000 shares at 32.10) are shown. */
    @Test
    public void typingANewCodeSwitchesTheStock() throws Exception {
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"9.82".equals(entrust.priceEdit.getText().toString()); i++) idle();
        entrust.keyboard.attachTo(entrust.stockQueryView.getmEtCode());
        for (char key : "<<<<<<600036".toCharArray()) entrust.keyboard.keyListener.onKey(key == '<' ? Keyboard.KEYCODE_DELETE : key, null);
        for (int i = 0; i < 100 && !"32.10".equals(entrust.priceEdit.getText().toString()); i++) idle();
        assertEquals("招商银行", entrust.stockQueryView.getStockName());
        assertEquals("32.10", entrust.priceEdit.getText().toString());
        for (int i = 0; i < 100 && !entrust.availableLabel2.getText().toString().matches("可买3\\d00股"); i++) idle();
        assertTrue(entrust.availableLabel2.getText().toString(), entrust.availableLabel2.getText().toString().matches("可买3\\d00股")); // the stand-in account's cash at 32.10
    }

    /** 还款还券's 买券还券 (type 4): a row of its short contracts (12028), shown, picks 600000; 确定 on the order's answer reloads the list: 600 still owed. */
    @Test
    public void buyToReturnPicksAContractAndResets() throws Exception {
        MarginCommonScreen2 sale = tap(main, tradeMenu(), "融券卖出", MarginCommonScreen2.class);
        idle();
        MarginGeneralEntrust shortSale = (MarginGeneralEntrust) sale.currentFragment;
        shortSale.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(shortSale.stockQueryView.getStockName()); i++) idle();
        shortSale.priceEdit.setText("9.82");
        for (int i = 0; i < 100 && !"20000".equals(shortSale.availableQty); i++) idle();
        placeOrder(sale, shortSale, "1000");
        MarginHKHQMenu repayments = tap(main, tradeMenu(), "还款还券", MarginHKHQMenu.class);
        MarginCommonScreen2 screen = tap(repayments, repayments.getWindow().getDecorView(), "买券还券", MarginCommonScreen2.class);
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) screen.currentFragment;
        for (int i = 0; i < 100 && entrust.tableGroup.getDataModel().isEmpty(); i++) idle();
        assertTrue(entrust.tableGroup.isShown());
        returnShares(screen, entrust, "400");
        for (int i = 0; i < 100 && entrust.tableGroup.getDataModel().isEmpty(); i++) idle();
        List<String> left = Arrays.asList(entrust.tableGroup.getDataModel().get(0).values);
        assertTrue(left.toString(), left.contains("浦发银行") && left.contains("600"));
        returnShares(screen, entrust, "600"); // the rest: the stand-in's 600000 lendable again as the other tests find it
    }

    /** Picks the first contract row (600000), buys its shares back to return them, and taps 确定 on the answer: the list is reset. */
    static void returnShares(MarginCommonScreen2 screen, MarginGeneralEntrust entrust, String shares) throws InterruptedException {
        entrust.tableGroup.clickListener.onTableRowClick(entrust.tableGroup.getDataModel().get(0), 0);
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        assertEquals("浦发银行", entrust.stockQueryView.getStockName());
        entrust.priceEdit.setText("9.82");
        BaseDialog answer = placeOrder(screen, entrust, shares);
        assertTrue(answer.contentText, answer.contentText.startsWith("委托请求提交成功"));
        answer.confirmButton.performClick();
        assertTrue(entrust.tableGroup.getDataModel().isEmpty());
    }

    /** The menu's 新股机器人 reaches the robot's entry, which asks the server for the robot's agreement (18016). */
    @Test
    public void newRobotItemAsksForTheRobotsAgreement() throws Exception {
        tap(tradeMenu(), "新股机器人");
        MarginMenuFragment menu = (MarginMenuFragment) ((TradeMainFragment) main.getMainFragment().getCurrentFragment()).currentFragment;
        assertNotNull(((NewRobotComplianceManager) menu.complianceManager).request);
    }

    /** Types the quantity on the order screen, taps its order button, confirms, and gives the server's answer it shows. */
    static BaseDialog placeOrder(Activity screen, MarginGeneralEntrust entrust, String quantity) throws InterruptedException {
        entrust.quantityEdit.setText(quantity);
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        return confirmAndAwaitAnswer(screen);
    }
}

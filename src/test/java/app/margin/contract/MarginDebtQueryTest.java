package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginDebtQueryMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity;

import java.util.Arrays;

import org.junit.Test;

import app.trade.protocol.ui.BaseTableFragment;

/** Margin (issues 15, 26): a credit (financing) buy from the margin menu, then the financing debts the query menu lists. */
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
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.82");
        String answer = MarginEntrustTest.placeOrder(screen, entrust, "1000").contentText;
        assertTrue(answer, answer.startsWith("委托请求提交成功"));

        // the query tab of the menu's 担保品买入: 合约查询, then its 未了结融资负债
        MarginCommonScreen orders = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        orders.findViewById(R.id.tv_search).performClick();
        idle();
        MarginDebtQueryMenu menu = tap(orders, orders.findViewById(R.id.lv), main.getString(R.string.MarginCommonQueryMenu_HYCX),
                MarginDebtQueryMenu.class);
        MarginQueryActivity debts = tap(menu, menu.findViewById(R.id.lv), main.getString(R.string.MarginDebtQueryMenu_WLJRZFZ),
                MarginQueryActivity.class);
        BaseTableFragment table = (BaseTableFragment) debts.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, table.tableLayout.getDataModel().size());
        // 1000 shares bought at the last price 9.82 on credit: 9820.00 owed
        String shown = Arrays.toString(table.tableLayout.getDataModel().get(0).values);
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("9820.00"));
    }
}

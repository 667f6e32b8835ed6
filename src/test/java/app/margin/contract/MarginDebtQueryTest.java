package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginDebtQueryMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.margin.ui.BaseDialog;
import app.trade.protocol.ui.BaseTableFragment;

/** Margin (issue 15): a credit (financing) buy, then the outstanding financing debts the query menu lists. */
public class MarginDebtQueryTest extends TradeTestBase {
    public MarginDebtQueryTest() {
        super("10003", "333333");
    }

    @Override
    protected Intent loginScreen(Intent open) {
        return open.putExtra("type", 1); // the credit login, as TradeConfig.startLogin(1) of the margin menu opens it
    }

    @Test
    public void financingBuyShowsAsDebt() throws Exception {
        // 融资买入, as the margin contract list and special menu open it (mode 0)
        Intent open = new Intent(main, MarginCommonScreen2.class).putExtra("mode", 0).putExtra("type", 0);
        MarginCommonScreen2 screen = Robolectric.buildActivity(MarginCommonScreen2.class, open).setup().get();
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) screen.currentFragment;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.82");
        entrust.quantityEdit.setText("1000");
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 100 && answer == confirm; i++) {
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        assertTrue(answer.contentText, answer.contentText.startsWith("委托请求提交成功"));

        // the query tab's 合约查询, then its 未了结融资负债
        MarginCommonScreen orders = Robolectric.buildActivity(MarginCommonScreen.class,
                new Intent(main, MarginCommonScreen.class).putExtra("type", 2)).setup().get();
        orders.findViewById(R.id.tv_search).performClick();
        idle();
        MarginDebtQueryMenu menu = Robolectric.buildActivity(MarginDebtQueryMenu.class,
                click(orders, R.array.MarginCommonQueryMenu, R.string.MarginCommonQueryMenu_HYCX)).setup().get();
        MarginQueryActivity debts = Robolectric.buildActivity(MarginQueryActivity.class,
                click(menu, R.array.MarginDebtQueryMenu, R.string.MarginDebtQueryMenu_WLJRZFZ)).setup().get();
        BaseTableFragment table = (BaseTableFragment) debts.currentFragment;
        for (int i = 0; i < 100 && table.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, table.tableLayout.getDataModel().size());
        // 1000 shares bought at the last price 9.82 on credit: 9820.00 owed
        String shown = Arrays.toString(table.tableLayout.getDataModel().get(0).values);
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("9820.00"));
    }

    /** Taps a menu item of a list (R.id.lv) and returns the screen it opens. */
    private static Intent click(android.app.Activity on, int array, int item) {
        ListView list = (ListView) on.findViewById(R.id.lv);
        int at = Arrays.asList(on.getResources().getStringArray(array)).indexOf(on.getString(item));
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return shadowOf(on).getNextStartedActivity();
    }
}

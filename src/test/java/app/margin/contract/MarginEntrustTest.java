package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.dazhihui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import app.margin.ui.BaseDialog;
import trade.entrust.list.EntrustContainerFragment;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import app.trade.protocol.TradeConfig;

/** Margin (issue 15): a collateral buy from the margin order screen against the stand-in's credit account. */
public class MarginEntrustTest extends TradeTestBase {
    public MarginEntrustTest() {
        super("10003", "333333");
    }

    /** The credit login (type 1), as TradeConfig.startLogin(1) of the margin menu opens it. */
    @Override
    protected Intent loginScreen(Intent open) {
        return open.putExtra("type", 1);
    }

    /** The margin menu's 买入 (90001): a collateral buy of 600000 typed, confirmed, and the server's contract number shown. */
    @Test
    public void collateralBuyReachesServer() throws Exception {
        TradeConfig.openFunctionById(main, "90001");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MarginCommonScreen.class.getName(), open.getComponent().getClassName());
        MarginCommonScreen screen = Robolectric.buildActivity(MarginCommonScreen.class, open).setup().get();
        idle();
        MarginGeneralEntrust entrust = (MarginGeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        assertEquals("浦发银行", entrust.stockQueryView.getStockName());
        entrust.priceEdit.setText("9.82");
        entrust.quantityEdit.setText("100");
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        confirm.confirmButton.performClick();
        BaseDialog answer = confirm;
        for (int i = 0; i < 100 && answer == confirm; i++) {
            idle();
            answer = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        }
        assertEquals("委托请求提交成功。合同号为：1", answer.contentText);
    }
}

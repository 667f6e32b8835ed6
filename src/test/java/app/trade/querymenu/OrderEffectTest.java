package app.trade.querymenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;
import trade.entrust.list.EntrustContainerFragment;

/** Trading: an order the stand-in trade server fills changes the holdings and funds the positions tab shows. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: the holdings list shows every holding
public class OrderEffectTest extends TradeTestBase {
    /** A sell of 100 600000 at its last price fills: the positions tab shows 1900 held and the cash up by 982.00. */
    @Test
    public void filledSellChangesPositionsAndFunds() throws Exception {
        TradeConfig.openFunctionById(main, "80002");
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        GeneralEntrust entrust = (GeneralEntrust) ((EntrustContainerFragment) screen.currentFragment).currentEntrust;
        entrust.stockQueryView.getmEtCode().setText("600000");
        for (int i = 0; i < 100 && !"浦发银行".equals(entrust.stockQueryView.getStockName()); i++) idle();
        entrust.priceEdit.setText("9.82");
        entrust.quantityEdit.setText("100");
        entrust.rootView.findViewById(R.id.btn_entrust).performClick();
        idle();
        BaseDialog answer = confirmAndAwaitAnswer(screen);
        assertTrue(answer.contentText, answer.contentText.startsWith("委托请求提交成功"));

        TradeConfig.openFunctionById(main, "80003");
        TradeCommonStock query = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(main).getNextStartedActivity()).setup().get();
        query.tabViews[3].performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !(shown.contains("182703.20") && shown.contains("1900")); i++) {
            idle();
            shown = texts(query.getWindow().getDecorView());
        }
        // trade-data.txt: 10001 held 2000 600000 (last 9.82, cost 9.80) and 100000.00 cash; the sell fills at 9.82
        assertTrue(shown.toString(), shown.contains("182703.20")); // market value 183685.20 - 982.00
        assertTrue(shown.contains("100982.00")); // cash 100000.00 + 982.00
        assertTrue(shown.contains("283685.20")); // total assets unchanged: sold at the price it was valued at
        assertTrue(shown.contains("8083.20")); // profit 8085.20 less 100 x (9.82 - 9.80)
        assertTrue(shown.contains("1900")); // 600000 still held
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}

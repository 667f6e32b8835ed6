package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.trade.protocol.TradeConfig;

/**
 * Trading against the stand-in trade server, logged in from the trade tab as a user does:
 * the positions and funds the order screen of the trade menu shows.
 */
public class TradingTest extends TradeTestBase {
    /** The test goes on with MainScreen as it was when its login button opened the login screen. */
    @Override
    protected boolean backToTradeTab() {
        return false;
    }

    /** The cancel tab the menu opens, then the positions tab: it shows the funds the server computes from its holdings. */
    @Test
    public void positionsTabShowsServerFunds() throws Exception {
        TradeCommonStock screen = openFromTradeMenu("80003");
        screen.tabViews[3].performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains("183685.20"); i++) {
            idle();
            shown = texts(screen.getWindow().getDecorView());
        }
        // 10001 holds 2000 600000 at 9.82, 1000 000001 at 11.03 and 400 00700 at 382.538 (trade-data.txt)
        assertTrue(shown.toString(), shown.contains("183685.20")); // market value
        assertTrue(shown.contains("283685.20")); // total assets: 100000.00 cash + market value
        assertTrue(shown.contains("8085.20")); // profit over cost
    }

    /** The trade menu's route for a function (TradeMenuFragment's item click): 80001 buy, 80003 cancel. */
    private TradeCommonStock openFromTradeMenu(String functionId) {
        TradeConfig.openFunctionById(main, functionId);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), open.getComponent().getClassName());
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

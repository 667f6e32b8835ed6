package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;

import com.android.dazhihui.ui.delegate.screen.margin.CreditLimitQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import app.trade.protocol.TradeConfig;

/** Margin (issue 15): the credit login and the margin query menu's credit limit against the stand-in's credit account. */
public class MarginQueryTest extends TradeTestBase {
    public MarginQueryTest() {
        super("10003", "333333");
    }

    /** The credit login (type 1), as TradeConfig.startLogin(1) of the margin menu opens it. */
    @Override
    protected Intent loginScreen(Intent open) {
        return open.putExtra("type", 1);
    }

    @Test
    public void creditLimitQueryShowsTheAccountsLimit() throws Exception {
        // the margin order screen on its cancel tab, as the margin menu's block trade 撤单 opens it
        Intent open = new Intent(main, MarginCommonScreen.class).putExtra("type", 2);
        MarginCommonScreen screen = Robolectric.buildActivity(MarginCommonScreen.class, open).setup().get();
        screen.findViewById(R.id.tv_search).performClick(); // the query tab
        idle();
        ListView menu = (ListView) screen.findViewById(R.id.lv);
        String label = main.getString(R.string.MarginCommonQueryMenu_XYSXCX);
        int item = java.util.Arrays.asList(main.getResources().getStringArray(R.array.MarginCommonQueryMenu)).indexOf(label);
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        open = shadowOf(screen).getNextStartedActivity();
        CreditLimitQuiry limit = Robolectric.buildActivity(CreditLimitQuiry.class, open).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains("融资额度"); i++) {
            idle();
            shown = texts(limit.getWindow().getDecorView());
        }
        // the credit line of 10003 in trade-data.txt, nothing used yet
        assertEquals(shown.toString(), "信用授信查询", shown.get(0));
        assertEquals(shown.toString(), "200000.00", shown.get(shown.indexOf("融资额度") + 1));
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

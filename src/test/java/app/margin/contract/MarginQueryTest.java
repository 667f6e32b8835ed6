package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.android.dazhihui.ui.delegate.screen.margin.CreditLimitQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.torvetor.trade.login.TradeLoginActivity;

import app.margin.ui.BaseDialog;
import app.trade.delegate.main.TradeMainFragment;
import app.trade.protocol.TradeConfig;

/**
 * Margin (issues 15, 26): the credit login of the trade tab's 融资融券 and the margin query menu's credit limit; after
 * 退出登录 the menu's 登录 button opens the margin login again (issue 69).
 */
public class MarginQueryTest extends TradeTestBase {
    public MarginQueryTest() {
        super("10003", "333333", "融资融券"); // the credit account, logged in from the trade tab's 融资融券
    }

    @Test
    public void creditLimitQueryShowsTheAccountsLimit() throws Exception {
        // the margin menu's 担保品买入, its query tab and there 信用授信查询
        MarginCommonScreen screen = tap(main, tradeMenu(), "担保品买入", MarginCommonScreen.class);
        screen.findViewById(R.id.tv_search).performClick();
        idle();
        CreditLimitQuiry limit = tap(screen, screen.findViewById(R.id.lv), main.getString(R.string.MarginCommonQueryMenu_XYSXCX),
                CreditLimitQuiry.class);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains("融资额度"); i++) {
            idle();
            shown = texts(limit.getWindow().getDecorView());
        }
        // the credit line of 10003 in trade-data.txt, nothing used yet
        assertEquals(shown.toString(), "信用授信查询", shown.get(0));
        assertEquals(shown.toString(), "200000.00", shown.get(shown.indexOf("融资额度") + 1));
    }

    @Test
    public void loginButtonAfterLogoutOpensTheMarginLogin() throws Exception {
        MarginMenuFragment menu = (MarginMenuFragment) ((TradeMainFragment) main.getMainFragment().getCurrentFragment()).currentFragment;
        for (int i = 0; i < 100 && !menu.loginChecked; i++) idle(); // 退出登录 waits for the login's checks
        tradeMenu().findViewById(R.id.btnExit).performClick();
        idle();
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && "你确定退出？".equals(((BaseDialog) f).contentText)) ((BaseDialog) f).confirmButton.performClick();
        }
        idle();
        assertFalse(TradeConfig.isLoggedIn());
        Button login = tradeMenu().findViewById(R.id.btnLogin);
        assertTrue(login.isShown() && login.getWidth() > 0);
        assertEquals("登录", login.getText().toString());
        tap(login, login.getWidth() / 2f, login.getHeight() / 2f);
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeLoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("type", -1)); // the margin login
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

package app.trade.delegate.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.torvetor.trade.login.TradeLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.margin.contract.MarginMenuFragment;
import app.trade.protocol.TradeConfig;

/** The trade tab's 融资融券 tab (after the common login): the margin menu, whose login is the credit login (type 1). */
public class TradeTabTest extends TradeTestBase {
    @Test
    public void marginTabLogsInToTheCreditAccount() throws Exception {
        TradeMainFragment tab = (TradeMainFragment) main.mainScreenHost.getCurrentFragment();
        RadioGroup tabs = tab.header.getMRadioGroup();
        RadioButton margin = null;
        for (int i = 0; i < tabs.getChildCount(); i++)
            if ("融资融券".contentEquals(((RadioButton) tabs.getChildAt(i)).getText())) margin = (RadioButton) tabs.getChildAt(i);
        margin.performClick();
        idle();
        assertTrue(String.valueOf(tab.currentFragment), tab.currentFragment instanceof MarginMenuFragment);

        tab.currentFragment.getView().findViewById(R.id.btnLogin).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeLoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("type", 0)); // the credit login
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, open).setup().get();
        login.accountEdit.setText("10003"); // the stand-in's credit account
        login.pwdEdit.setText("333333");
        login.loginButton.performClick();
        for (int i = 0; i < 300 && !(TradeConfig.isTradeReady() && TradeConfig.accountType == 1); i++) idle();
        assertEquals(1, TradeConfig.accountType);
    }
}

/*
 * Drives the trade tab hosted in main's mainScreenHost. One test reads the capital box of the
 * TradeMenuFragment inside the current TradeMainFragment. The other switches the header's radio
 * tab to 融资融券 and runs the credit login on a TradeLoginActivity built from the intent that tab's
 * button recorded. Replies arrive asynchronously, so each read follows a loop of bounded idle()
 * rounds on a field or on TradeConfig, and then an assert that fails if the wait ran out.
 */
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

import com.android.dazhihui.ui.delegate.view.CapitalView;

import app.margin.contract.MarginMenuFragment;
import app.trade.querymenu.TradeMenuFragment;
import app.trade.protocol.TradeConfig;

/**
 * The trade tab after the common login: its capital box, and its 融资融券 tab, the margin menu, whose login is the
 * credit login (type 1).
 */
public class TradeTabTest extends TradeTestBase {
    /** The capital box: masked until its eye box is ticked, then 11104's figures under 11105's labels; 资金详情 asks again. */
    @Test
    public void capitalBoxShowsTheAccountsFigures() throws Exception {
        // Two casts: the host's current fragment must be a TradeMainFragment, and its
        // currentFragment a TradeMenuFragment. If another tab is showing, this throws
        // ClassCastException.
        TradeMenuFragment menu = (TradeMenuFragment) ((TradeMainFragment) main.mainScreenHost.getCurrentFragment()).currentFragment;
        // capitalData is still null until the reply is handled. After 100 rounds the asserts run
        // anyway and fail if it never came.
        for (int i = 0; i < 100 && menu.capitalData == null; i++) idle();
        CapitalView box = menu.capitalView;
        // Until the eye box is ticked the total shows the mask, so the figures can only be
        // compared after the click below.
        assertEquals("****", box.totalAssetView.getText().toString());
        box.showCheckBox.performClick();
        // 10001's cash and holdings at the last prices (trade-data.txt)
        assertEquals("283685.20 证券市值 183685.20 浮动盈亏 8085.20 可用资金 100000.00", box.totalAssetView.getText() + " " + box.row2Label.getText()
                + " " + box.marketValueView.getText() + " " + box.row3Label.getText() + " " + box.profitView.getText() + " " + box.row4Label.getText()
                + " " + box.usableView.getText());
        // The detail link sends a fresh request, and assetPopwindow is set only once it is
        // answered, hence the wait.
        box.detailView.performClick();
        for (int i = 0; i < 100 && menu.assetPopwindow == null; i++) idle();
        assertTrue(menu.assetPopwindow != null);
    }

    /**
     * Finds the 融资融券 button by its text rather than by index, so the order of the header's buttons
     * does not matter. If no button has that text, margin stays null and the click throws.
     */
    @Test
    public void marginTabLogsInToTheCreditAccount() throws Exception {
        TradeMainFragment tab = (TradeMainFragment) main.mainScreenHost.getCurrentFragment();
        RadioGroup tabs = tab.header.getMRadioGroup();
        RadioButton margin = null;
        for (int i = 0; i < tabs.getChildCount(); i++)
            if ("融资融券".contentEquals(((RadioButton) tabs.getChildAt(i)).getText())) margin = (RadioButton) tabs.getChildAt(i);
        margin.performClick();
        // One idle lets the tab switch's fragment change run before currentFragment is checked.
        // The message shows which fragment came up instead.
        idle();
        assertTrue(String.valueOf(tab.currentFragment), tab.currentFragment instanceof MarginMenuFragment);

        // btnLogin is looked up inside the margin fragment's own view. Its click starts the login
        // screen from main, which the shadow records instead of launching.
        tab.currentFragment.getView().findViewById(R.id.btnLogin).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeLoginActivity.class.getName(), open.getComponent().getClassName());
        // A missing extra reads as the default 0, so it fails here just as a different type would.
        assertEquals(1, open.getIntExtra("type", 0)); // the credit login
        // Robolectric does not launch the recorded intent; building from it runs the login
        // screen's lifecycle with the extras the margin menu set.
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, open).setup().get();
        login.accountEdit.setText("10003"); // the stand-in's credit account
        login.pwdEdit.setText("333333");
        login.loginButton.performClick();
        // Both conditions must hold before the loop stops, so it keeps idling while trading is
        // ready but accountType still has another value.
        for (int i = 0; i < 300 && !(TradeConfig.isTradeReady() && TradeConfig.accountType == 1); i++) idle();
        assertEquals(1, TradeConfig.accountType);
    }
}

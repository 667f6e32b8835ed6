/*
 * Drives the convertible-bond put-back screen through the trade menu after TradeTestBase logs in
 * with the values passed to its constructor. Both tests take the same path: click 新股新债, build the
 * started NewStockTwoMainActivity, open 其他, click the 回售 list row and build the ReSaleActivity it
 * starts. The first test puts back 100 of the 200 held bonds and checks the available count falls
 * to 100. The second opens the cancel page and checks its confirmation opens without a quantity.
 */
package app.bond.convert.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * Convertible-bond put-back from the trade menu's 新股新债 item, 其他 tab, 回售 after a trade login of the
 * account that holds 200 of the stand-in's bond 113999: the put is accepted and freezes the bonds put back.
 */
public class ConvertibleBondResaleTest extends TradeTestBase {
    public ConvertibleBondResaleTest() {
        super("10002", "222222");
    }

    @Test
    public void heldBondsPutBack() throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        // Robolectric only records the requested start, so the test builds the activity from that
        // intent itself.
        NewStockTwoMainActivity menu = Robolectric.buildActivity(NewStockTwoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        find(menu.getWindow().getDecorView(), "其他").performClick();
        // idle() runs several times so the tab's list is built before the 回售 row is searched for.
        for (int i = 0; i < 10; i++) idle();
        View row = find(menu.getWindow().getDecorView(), "回售");
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        // The climb above stops at the ListView's direct child, the row view that performItemClick
        // and getPositionForView need.
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(ReSaleActivity.class.getName(), open.getComponent().getClassName());
        ReSaleActivity screen = Robolectric.buildActivity(ReSaleActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("回售", screen.getHeaderText());
        ResaleEntrustScreen put = (ResaleEntrustScreen) screen.fragments.get(screen.viewPager.getCurrentItem());

        put.codeEdit.setText("113999");
        // Typing the code starts a lookup; waitFor polls until the available count shows the 200
        // held.
        waitFor(put.availableCountView, "200");
        assertEquals("示例转债", put.nameView.getText().toString());
        put.numberEdit.setText("100");
        put.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertEquals("回售确认", confirm.titleText);
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        // The result is any BaseDialog other than the confirmation that has content text; up to
        // 100 idle() passes let the order's round trip finish.
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) done = (BaseDialog) f;
            }
        }
        assertTrue(done.contentText, done.contentText.startsWith("委托请求提交成功。合同号为："));

        put.codeEdit.setText("113999"); // the 100 put back are frozen
        // Re-entering the code queries the holdings again: 200 held minus 100 frozen leaves 100
        // available.
        waitFor(put.availableCountView, "100");
    }

    @Test
    public void cancelResaleConfirmsWithoutQuantity() throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        NewStockTwoMainActivity menu = Robolectric.buildActivity(NewStockTwoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        find(menu.getWindow().getDecorView(), "其他").performClick();
        for (int i = 0; i < 10; i++) idle();
        View row = find(menu.getWindow().getDecorView(), "回售");
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        ReSaleActivity screen = Robolectric.buildActivity(ReSaleActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        screen.viewPager.setCurrentItem(2); // 查询: cancel-resale, which has no quantity row
        ShadowLooper.idleMainLooper();
        ResaleEntrustScreen cancel = (ResaleEntrustScreen) screen.fragments.get(2);
        // tradeType 2 confirms the fragment taken is the cancel-resale page.
        assertEquals(2, cancel.tradeType);

        cancel.codeEdit.setText("113999");
        waitFor(cancel.nameView, "示例转债");
        // No quantity is typed, so this proves the cancel page's confirmation does not depend on
        // one.
        cancel.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertTrue("no confirm dialog", confirm != null);
        assertEquals("回售撤销确认", confirm.titleText);
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        // Polls idle() up to 100 times, then asserts, so a value that never arrives fails showing
        // expected and actual text.
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}

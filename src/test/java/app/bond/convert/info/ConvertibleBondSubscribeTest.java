/*
 * Drives the 可转债申购 tab of the new-stock screen reached from the main screen's 新股新债 item, after
 * TradeTestBase logs in. The first test waits for the list, checks it shows the bond but not the
 * new stock, then submits and confirms. It then looks for the success line in the 申购结果 dialog. The
 * second taps the 科创板可转债 tip and checks the notice activity it starts. texts() gathers the visible
 * text of a view tree, so list content is checked as plain strings.
 */
package app.bond.convert.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * Convertible-bond subscription from the trade menu's 新股新债 item after a trade login: the 可转债申购 tab
 * lists only the day's new bonds the stand-in offers and subscribes them at their most.
 */
public class ConvertibleBondSubscribeTest extends TradeTestBase {
    @Test
    public void newBondsListedAndSubscribed() throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        // Robolectric only records the start, so the test checks the intent's target and builds
        // the activity from it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewStockTwoMainActivity.class.getName(), open.getComponent().getClassName());
        NewStockTwoMainActivity screen = Robolectric.buildActivity(NewStockTwoMainActivity.class, open).setup().get();
        find(screen.getWindow().getDecorView(), "可转债申购").performClick();
        ShadowLooper.idleMainLooper();
        // The fragment of the pager's current page is the batch-subscribe list just selected.
        BatchSubscribeFragment bonds = (BatchSubscribeFragment) screen.fragments.get(screen.viewPager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        // The list fills later, so idle() runs up to 100 times until the bond's name is among the
        // visible texts.
        for (int i = 0; i < 100 && !shown.contains("示例转债"); i++) {
            idle();
            shown = texts(bonds.rootView);
        }
        assertTrue(shown.toString(), shown.contains("示例转债"));
        assertFalse(shown.toString(), shown.contains("示例新股")); // new stocks are on the one-key tab only

        bonds.confirmButton.performClick(); // ticked at its most
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
        assertEquals("可转债申购信息确认", confirm.titleText);
        confirm.getConfirmButton().performClick();
        BaseDialog result = null;
        // The result dialog is recognised by its 申购结果 title, then its spannableContent is read as
        // plain text.
        for (int i = 0; i < 100 && result == null; i++) {
            idle();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && "申购结果".equals(((BaseDialog) f).titleText)) result = (BaseDialog) f;
            }
        }
        String text = result.spannableContent.toString();
        assertTrue(text, text.contains("示例转债(754999) 申购成功"));
    }

    /** The STAR-board bond tip under the list (its default text, no tip configured) opens its notice. */
    @Test
    public void starBoardBondTipOpensItsNotice() throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        NewStockTwoMainActivity screen = Robolectric.buildActivity(NewStockTwoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        find(screen.getWindow().getDecorView(), "可转债申购").performClick();
        ShadowLooper.idleMainLooper();
        BatchSubscribeFragment bonds = (BatchSubscribeFragment) screen.fragments.get(screen.viewPager.getCurrentItem());
        for (int i = 0; i < 100 && !texts(bonds.rootView).contains("示例转债"); i++) idle();
        find(bonds.rootView, "科创板可转债").performClick();
        // The tip starts FullScreenDialogActivity and passes its text in the content extra.
        Intent notice = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScreenDialogActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("科创板可转债申购需开通科创板权限", notice.getStringExtra("content"));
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

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped with all its children, so text in gone or invisible rows is
        // never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

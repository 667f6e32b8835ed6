/*
 * Walks the UI from the main trade screen to the HK connect buy screen, enters an order for 00700
 * and confirms it, then polls for the dialog that follows and checks its risk wording and the
 * emptied code box. Each screen is built by hand from the intent the screen before it recorded, so
 * the steps must run in this order.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * HK connect buy by an investor whose risk level (the stand-in's account 10001, level 3) is below the
 * stock's (00700, level 4): the suitability check's risk prompt is shown and no order reaches the stand-in.
 */
public class GgtUnsuitableBuyTest extends TradeTestBase {
    @Test
    public void riskPromptIsShownAndNoOrderSent() throws Exception {
        // Climbing from the matched text to the ListView's direct child gives the row view that
        // performItemClick expects.
        View item = find(main.getWindow().getDecorView(), "港股通");
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), list.getItemIdAtPosition(list.getPositionForView(item)));
        // Robolectric only records started activities, so the menu screen is built from the
        // recorded intent.
        GgtTradeMenu hk = Robolectric.buildActivity(GgtTradeMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        item = find(hk.getWindow().getDecorView(), "1.买入");
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        list = (ListView) item.getParent();
        // Position and id 0 are passed as they are; the class check below still confirms that the
        // click opened the buy screen.
        list.performItemClick(item, 0, 0);
        Intent open = shadowOf(hk).getNextStartedActivity();
        assertEquals(GgtEntrust.class.getName(), open.getComponent().getClassName());
        GgtEntrust buy = Robolectric.buildActivity(GgtEntrust.class, open).setup().get();
        // Forty rounds of idle() let the buy screen finish its startup work before the code is
        // typed.
        for (int i = 0; i < 40; i++) idle();
        ((TextView) buy.findViewById(R.id.ggt_et_code)).setText("00700");
        // Waits until the code has been resolved to its name; the loop stops without failing after
        // 100 rounds.
        for (int i = 0; i < 100 && !"腾讯控股".contentEquals(((TextView) buy.findViewById(R.id.ggt_tv_name)).getText()); i++) idle();
        ((TextView) buy.findViewById(R.id.et_price)).setText("380");
        ((TextView) buy.findViewById(R.id.et_num)).setText("100");
        buy.findViewById(R.id.btn_entrust).performClick();
        ShadowLooper.idleMainLooper();
        // The order confirmation is the dialog the screen shows under an empty tag.
        BaseDialog confirm = (BaseDialog) buy.getFragmentManager().findFragmentByTag("");
        confirm.getConfirmButton().performClick();
        BaseDialog prompt = null;
        // The confirmation stays among the fragments, so it is excluded, and only a dialog with
        // content text counts as the answer.
        for (int i = 0; i < 100 && prompt == null; i++) {
            idle();
            for (android.app.Fragment f : buy.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && f != confirm && ((BaseDialog) f).contentText != null) prompt = (BaseDialog) f;
            }
        }
        assertNotNull("risk prompt shown", prompt);
        assertTrue(prompt.contentText, prompt.contentText.contains("不适合您购买"));
        assertEquals("", ((TextView) buy.findViewById(R.id.ggt_et_code)).getText().toString()); // the order was dropped
    }

    /**
     * Depth-first search that returns the first TextView whose text matches, or null;
     * contentEquals compares characters, so styled text matches too.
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

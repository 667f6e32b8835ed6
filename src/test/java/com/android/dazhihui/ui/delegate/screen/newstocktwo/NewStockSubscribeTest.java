package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * New-issue subscription from the trade menu's 新股新债 item after a trade login: the one-key tab lists the
 * day's new issues the stand-in offers and subscribes them in a batch, each at its most (the stand-in's 18400); the
 * header's 账户 icon lists the shareholder accounts to subscribe with, each with its box, and 确定 keeps the ticked ones,
 * which the subscriptions go out under.
 */
public class NewStockSubscribeTest extends TradeTestBase {
    public NewStockSubscribeTest() {
        super("10073", "737373"); // two Shanghai shareholder accounts, the first the default, and one Shenzhen
    }

    @Test
    public void newIssuesListedAndSubscribedInABatch() throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewStockTwoMainActivity.class.getName(), open.getComponent().getClassName());
        NewStockTwoMainActivity screen = Robolectric.buildActivity(NewStockTwoMainActivity.class, open).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains("样例科技"); i++) {
            idle();
            shown = texts(screen.getWindow().getDecorView());
        }
        assertTrue(shown.toString(), shown.contains("示例新股"));

        for (int i = 0; i < 2; i++) { // 账户 → 确定 keeps the two ticked accounts, which 账户 shows ticked again
            screen.header.findViewWithTag(3).performClick();
            ShadowLooper.idleMainLooper();
            BaseDialog accounts = (BaseDialog) screen.getFragmentManager().findFragmentByTag("");
            for (String code : new String[]{i == 0 ? "A100010073" : "A200010073", "0100010073"}) {
                View row = (View) find(accounts.getDialog().getWindow().getDecorView(), code).getParent();
                assertTrue(code, ((android.widget.CheckBox) row.findViewById(R.id.cb)).isChecked());
            }
            // the default Shanghai account first; the second one ticked instead, which unticks it
            if (i == 0) ((View) find(accounts.getDialog().getWindow().getDecorView(), "A200010073").getParent()).findViewById(R.id.cb).performClick();
            accounts.getConfirmButton().performClick();
            ShadowLooper.idleMainLooper();
        }
        screen.findViewById(R.id.btn_confirm).performClick(); // both ticked, each at its most, under the saved accounts
        ShadowLooper.idleMainLooper();
        ((BaseDialog) screen.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        BaseDialog result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            idle();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && "申购结果".equals(((BaseDialog) f).titleText)) result = (BaseDialog) f;
            }
        }
        String text = result.spannableContent.toString();
        assertTrue(text, text.contains("示例新股(732999) 申购成功"));
        assertTrue(text, text.contains("样例科技(001999) 申购成功"));

        find(screen.getWindow().getDecorView(), "中签及缴款查询").performClick(); // its 配号查询: the Shanghai one under the ticked account
        screen.fragments.get(screen.viewPager.getCurrentItem()).getView().findViewById(R.id.btn_ph).performClick();
        View list = Robolectric.buildActivity(NewStockFragmentActivity2.class, shadowOf(screen).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        for (int i = 0; i < 100 && !shown.contains("100000001"); i++) { // its first allotment number
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shown = texts(list);
        }
        assertTrue(shown.toString(), shown.contains("A200010073") && !shown.contains("A100010073"));
    }

    @Test
    public void headerAccountIconListsTheShareholderAccounts() throws Exception {
        ((View) find(main.getWindow().getDecorView(), "新股新债").getParent()).performClick();
        NewStockTwoMainActivity screen = Robolectric.buildActivity(NewStockTwoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.header.findViewWithTag(3).performClick();
        ShadowLooper.idleMainLooper();
        View shown = ((BaseDialog) screen.getFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
        List<String> texts = texts(shown);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("选择股东账号", "A100010073", "0100010073")));
        View box = ((View) find(shown, "A100010073").getParent()).findViewById(R.id.cb);
        assertTrue(box.isShown() && box.getHeight() > 0 && ((android.widget.CheckBox) box).isChecked()); // the account in use, ticked
    }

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
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

package com.android.dazhihui.ui.delegate.screen.xwr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.margin.ui.BaseDialog;
import app.trade.pledge.supplement.RepurchaseFragment;
import app.trade.pledge.supplement.XwrInquiryFragment;
import app.trade.pledge.supplement.XwrOrderFragment;
import app.trade.pledge.supplement.ZyrzFragment;

/**
 * Pledge financing: the trade menu's 股票质押 asks the account's flags (12764: credit granted and signed,
 * in the stand-in's account data) and opens the pledge menu; 质押融资 lists the products (12730), one is picked, a
 * loan is asked on 600000 (12750 quota and least shares, 12732 pledge price) and applied for (12748); 当日融资申请查询
 * (12734) lists the application.
 * 最新授信's questionnaire gives the credit factor, which 额度信息查询 shows with the credit;
 * 已了结融资合约查询 lists the closed contract, 标的证券查询 the target securities; 购回申请 buys back the open contract
 * for its amount due.
 */
public class PledgeTest extends TradeTestBase {

    @Test
    public void pledgeFinancingIsAppliedForAndListed() throws Exception {
        XwrTradeMenu menu = click(main, "股票质押", XwrTradeMenu.class);
        XwrFragmentActivity products = click(menu, "2.质押融资", XwrFragmentActivity.class);
        XwrOrderFragment list = (XwrOrderFragment) products.currentFragment;
        for (int i = 0; i < 100 && list.tableLayout.getDataModel().isEmpty(); i++) idle();
        tap(list.tableLayout, list.tableLayout.headerHeight + list.tableLayout.rowHeight / 2); // the first product
        BaseDialog confirm = (BaseDialog) products.getFragmentManager().findFragmentByTag("");
        assertEquals("委托确认", confirm.titleText);
        confirm.getConfirmButton().performClick();
        XwrFragmentActivity apply = Robolectric.buildActivity(XwrFragmentActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        ZyrzFragment form = (ZyrzFragment) apply.currentFragment;

        form.codeEdit.setText("600000");
        waitFor(form.loanEdit, "9820.00"); // 2000 shares at 9.82 x 0.50
        waitFor(form.pledgeEdit, "4.910"); // its pledge price (12732)
        form.financeEdit.setText("5000");
        waitFor(form.pledgeQtyEdit, "1100"); // the least shares for 5000 (1019), in hundreds
        form.submitButton.performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            for (android.app.Fragment f : apply.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog) done = (BaseDialog) f;
            }
        }
        assertEquals("　　质押融资委托成功", done.contentText);

        XwrFragmentActivity today = click(menu, "6.当日融资申请查询", XwrFragmentActivity.class);
        TableLayoutGroup table = ((XwrOrderFragment) today.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        List<String> row = Arrays.asList(table.getDataModel().get(0).values);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("浦发银行", "示例质押182天", "5000.00", "1100", "已申报")));
    }

    /** 600000 looked up, the code then edited to five digits and amount and shares typed: 确定 asks for a full code, no loan for 600000. */
    @Test
    public void shortenedCodeIsNotApplied() throws Exception {
        XwrTradeMenu menu = click(main, "股票质押", XwrTradeMenu.class);
        XwrFragmentActivity products = click(menu, "2.质押融资", XwrFragmentActivity.class);
        XwrOrderFragment list = (XwrOrderFragment) products.currentFragment;
        for (int i = 0; i < 100 && list.tableLayout.getDataModel().isEmpty(); i++) idle();
        tap(list.tableLayout, list.tableLayout.headerHeight + list.tableLayout.rowHeight / 2);
        ((BaseDialog) products.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        ZyrzFragment form = (ZyrzFragment) Robolectric.buildActivity(XwrFragmentActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get().currentFragment;

        form.codeEdit.setText("600000");
        waitFor(form.pledgeEdit, "4.910");
        form.codeEdit.setText("60000");
        form.financeEdit.setText("5000");
        form.pledgeQtyEdit.setText("1100");
        form.submitButton.performClick();
        assertEquals("　　股票代码须为完整 6 位。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditAndContractsListed() throws Exception {
        XwrTradeMenu menu = click(main, "股票质押", XwrTradeMenu.class);
        XwrZxsx credit = click(menu, "1.最新授信", XwrZxsx.class); // the credit questionnaire (12756), scored by 12758
        waitFor(credit.titleText, "1，您的年收入是？");
        for (int pick : new int[]{1, 0, 0}) { // 10至50万元 (0.80), 生产经营 (1.00), 无 (1.00)
            credit.radioButtons.get(pick).setChecked(true);
            credit.nextButton.performClick();
        }
        BaseDialog factor = null;
        for (int i = 0; i < 100 && factor == null; i++) {
            idle();
            factor = (BaseDialog) credit.getFragmentManager().findFragmentByTag("");
        }
        assertTrue(factor.contentText, factor.contentText.contains("授信系数为0.80,"));

        XwrFragmentActivity quota = click(menu, "10.额度信息查询", XwrFragmentActivity.class); // titles from the login (12729)
        XwrInquiryFragment inquiry = (XwrInquiryFragment) quota.currentFragment;
        for (int i = 0; i < 100 && inquiry.adapter == null; i++) idle();
        assertEquals("[授信额度, 已用额度, 可用额度, 授信系数]", Arrays.toString(inquiry.names));
        assertEquals("100000.00", inquiry.values[0]);
        assertEquals("0.80", inquiry.values[3]); // the factor the questionnaire gave

        XwrFragmentActivity closed = click(menu, "8.已了结融资合约查询", XwrFragmentActivity.class); // its date range form
        TableLayoutGroup table = ((XwrOrderFragment) closed.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        assertEquals(1, table.getDataModel().size());
        assertTrue(Arrays.toString(table.getDataModel().get(0).values), Arrays.asList(table.getDataModel().get(0).values).containsAll(Arrays.asList("ZYHT0000", "已了结")));

        XwrFragmentActivity targets = click(menu, "5.标的证券查询", XwrFragmentActivity.class); // its code search form
        table = ((XwrOrderFragment) targets.currentFragment).tableLayout;
        for (int i = 0; i < 100 && table.getDataModel().isEmpty(); i++) idle();
        assertTrue(Arrays.asList(table.getDataModel().get(0).values).containsAll(Arrays.asList("600000", "浦发银行", "4.910")));
    }

    @Test
    public void contractBoughtBack() throws Exception {
        XwrTradeMenu menu = click(main, "股票质押", XwrTradeMenu.class);
        XwrFragmentActivity screen = click(menu, "4.购回申请", XwrFragmentActivity.class);
        RepurchaseFragment form = (RepurchaseFragment) screen.currentFragment;
        for (int i = 0; i < 100 && form.tableLayout.getDataModel().isEmpty(); i++) idle();
        tap(form.tableLayout, form.tableLayout.headerHeight + form.tableLayout.rowHeight / 2); // the open contract
        assertEquals("ZYHT0001", form.contractView.getText().toString());
        form.applyDateEdit.setText(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())); // the day picked
        // 3000 lent 30 days ago, before its 182 days are up: the early rate, 7.20% a year
        waitFor(form.amountEdit, "3017.75");
        assertEquals("提前购回", form.typeEdit.getText().toString());
        screen.findViewById(com.android.dazhihui.R.id.btn_oprate).performClick();
        idle();
        ((BaseDialog) screen.getFragmentManager().findFragmentByTag("")).getConfirmButton().performClick();
        for (int i = 0; i < 40; i++) idle(); // the answer, then the list reloaded
        assertTrue(form.tableLayout.getDataModel().isEmpty()); // bought back: no open contract left
    }

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T click(Activity from, String item, Class<T> screen) throws InterruptedException {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) { // 股票质押 asks the server for the account's flags (12764) first
            idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void tap(View view, float y) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        idle();
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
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
}

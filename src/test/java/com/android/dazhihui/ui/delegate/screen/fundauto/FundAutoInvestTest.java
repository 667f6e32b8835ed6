package com.android.dazhihui.ui.delegate.screen.fundauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundAutoInvestmentMain;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.margin.ui.BaseDialog;

/**
 * Fund auto-invest from the trade menu's 基金 item after a trade login: 更多 → 基金定投 lists no plan,
 * 马上定投 lists the funds, 立即定投 on the stand-in's fund opens the plan form (its least amount from the server);
 * a plan without an end condition is refused by the form, one with it is added and shows in the plan list; stopped from
 * its detail screen, it leaves the list of running plans. List and detail show the amount invested by its deductions so far. The form shows the fund on sale and the cycle it sends.
 * The cycle picker's buttons read 取消 and 确定; the plan list reloads on the added plan's event while shown.
 */
public class FundAutoInvestTest extends TradeTestBase {
    @Test
    public void planAddedShowsInPlanListAndIsStopped() throws Exception {
        FundActivity fund = openItem(main, "基金", FundActivity.class);
        FundMenu menu = start(fund, R.id.fund_menu_more, FundMenu.class);
        View row = find(menu.getWindow().getDecorView(), "5.基金定投");
        ActivityController<FundAutoInvestmentMain> plansController = Robolectric.buildActivity(FundAutoInvestmentMain.class, clickRow(menu, row)).setup();
        FundAutoInvestmentMain plans = plansController.get();
        View none = plans.findViewById(R.id.norecord);
        for (int i = 0; i < 100 && none.getVisibility() != View.VISIBLE; i++) idle();

        FundProductInfoActivity products = start(plans, R.id.btn_investment, FundProductInfoActivity.class);
        View buy = null;
        for (int i = 0; i < 100 && buy == null; i++) {
            idle();
            buy = find(products.getWindow().getDecorView(), "立即定投");
        }
        buy.performClick();
        Intent open = shadowOf(products).getNextStartedActivity();
        assertEquals(FundAutoAddActivity.class.getName(), open.getComponent().getClassName());
        FundAutoAddActivity add = Robolectric.buildActivity(FundAutoAddActivity.class, open).setup().get();
        for (int i = 0; i < 100 && !"最低100元起".contentEquals(add.moneyEdit.getHint()); i++) idle();
        assertEquals("最低100元起", add.moneyEdit.getHint().toString());
        assertTrue(add.stateView.getText().toString(), add.stateView.getText().toString().startsWith("可申购期/")); // 1338 "10": on sale
        add.moneyEdit.setText("500");
        add.confirmButton.performClick(); // no end condition yet: the form's own check
        ShadowLooper.idleMainLooper();
        assertTrue(dialogWith(add, "请设置期满条件") != null);

        add.conditionView.performClick(); // end once 6000 yuan are invested (the first kind offered)
        Intent ask = shadowOf(add).getNextStartedActivity();
        SettingReachActivity reach = Robolectric.buildActivity(SettingReachActivity.class, ask).setup().get();
        reach.valueEdit.setText("6000");
        reach.confirmButton.performClick();
        shadowOf(add).receiveResult(ask, shadowOf(reach).getResultCode(), shadowOf(reach).getResultIntent());
        add.findViewById(R.id.tv_rate).performClick(); // the cycle picker: its buttons told apart
        assertEquals("取消", ((TextView) add.cyclePicker.contentView.findViewById(R.id.btnCancel)).getText().toString());
        assertEquals("确定", ((TextView) add.cyclePicker.contentView.findViewById(R.id.btnOK)).getText().toString());
        add.cyclePicker.popupWindow.dismiss();
        add.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        BaseDialog confirm = dialog(add, "定投计划确认");
        assertEquals("周一/每周", confirm.tableRows[2][1]); // the cycle the plan is sent with: weekly, on Mondays
        confirm.getConfirmButton().performClick();
        BaseDialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            idle();
            done = dialogWith(add, "新增定投成功，委托编号");
        }
        done.getConfirmButton().performClick(); // the plan list, still shown, reloads on the plan's event
        View list = plans.findViewById(R.id.listView);
        for (int i = 0; i < 100 && find(list, "示例成长混合") == null; i++) idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(find(list, "110022") != null);
        // 累计定投: 500 yuan a deduction, one made today when it is a Monday (the plan's weekday)
        String invested = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.MONDAY ? "500.00" : "0.00";
        assertEquals(invested, ((TextView) list.findViewById(R.id.tv_already_invest_value)).getText().toString());

        // the plan's detail: 终止定投, confirmed; back on the list, which reloads without it
        android.widget.ListView rows = (android.widget.ListView) list;
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detailIntent = shadowOf(plans).getNextStartedActivity();
        FundAutoDetailActivity detail = Robolectric.buildActivity(FundAutoDetailActivity.class, detailIntent).setup().get();
        assertEquals(invested, detail.alreadyInvestValueText.getText().toString());
        plansController.pause();
        detail.findViewById(R.id.tv_stop).performClick();
        ShadowLooper.idleMainLooper();
        dialog(detail, "确认终止计划").cancelButton.performClick();
        BaseDialog stopped = null;
        for (int i = 0; i < 100 && stopped == null; i++) {
            idle();
            stopped = dialogWith(detail, "定投计划已终止");
        }
        stopped.getConfirmButton().performClick();
        assertTrue(detail.isFinishing());
        shadowOf(plans).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        plansController.resume();
        for (int i = 0; i < 100 && none.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    private static BaseDialog dialog(Activity screen, String title) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && title.equals(((BaseDialog) f).titleText)) return (BaseDialog) f;
        }
        throw new AssertionError("no dialog " + title);
    }

    private static BaseDialog dialogWith(Activity screen, String text) {
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && ((BaseDialog) f).contentText != null && ((BaseDialog) f).contentText.startsWith(text)) return (BaseDialog) f;
        }
        return null;
    }

    /** Clicks a view of the screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T start(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent clickRow(Activity from, View row) {
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the list item of that name on a screen and builds the screen it starts, which must be of that class. */
    private static <T extends Activity> T openItem(Activity from, String item, Class<T> screen) {
        View row = find(from.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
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

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) idle();
        assertEquals(text, view.getText().toString());
    }
}

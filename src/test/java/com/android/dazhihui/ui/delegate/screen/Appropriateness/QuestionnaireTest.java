/*
 * Drives the suitability flow end to end in Robolectric. It goes from the trade menu's more-screen
 * to the appropriateness menu and reads the risk level shown, then answers the four-question
 * evaluation and reads the level again. Screens are reached by clicking a numbered list row
 * (click) and building the activity that click started (open). Dialog text is read by polling the
 * screen's fragment manager for a BaseDialog (lastDialog, dialogText). The dialog captured before
 * the second query lets dialogText pass over the one left from the first query.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;

/** Suitability: the trade menu's 更多 → 适当性管理; the questionnaire answered sets the risk level the info query shows. */
public class QuestionnaireTest extends TradeTestBase {
    @Test
    public void answeredQuestionnaireSetsTheRiskLevelShown() throws Exception {
        TradeConfig.openFunctionById(main, "11"); // 更多 of the trade menu
        TradeChecklistMenu more = Robolectric.buildActivity(TradeChecklistMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppropriatenessMenu menu = open(more, R.id.TradeMenu_ListView, "适当性管理", AppropriatenessMenu.class);
        click(menu, R.id.FundMenu_ListView, "风险信息查询");
        assertEquals("当前用户风险等级：稳健型,3。", dialogText(menu, null)); // the level of the data file, never tested here

        RiskEvaluationNew test = open(menu, R.id.FundMenu_ListView, "风险承受能力评测", RiskEvaluationNew.class);
        // The questions load asynchronously, so the test polls up to 100 idle rounds until four
        // are there; answering earlier would click on an empty form.
        for (int i = 0; i < 100 && test.questions.size() < 4; i++) idle();
        assertEquals("1，您的年龄是？", test.titleView.getText().toString());
        test.radioButtons.get(0).performClick(); // 60岁以上
        test.nextButton.performClick();
        test.radioButtons.get(0).performClick(); // 没有经验
        test.nextButton.performClick();
        assertEquals("3，您投资过哪些品种？", test.titleView.getText().toString());
        test.checkBoxs.get(0).performClick(); // 银行存款
        test.checkBoxs.get(1).performClick(); // 债券基金
        test.nextButton.performClick();
        test.radioButtons.get(0).performClick(); // 不能亏损
        // On the last question the next button becomes the submit button, so this same click
        // submits the answers.
        assertEquals("提交", test.nextButton.getText().toString());
        test.nextButton.performClick();
        assertEquals("答题成功！你当前的风险等级为：1", dialogText(test, null)); // 1 + 1 + 2 + 1 points

        BaseDialog before = lastDialog(menu);
        click(menu, R.id.FundMenu_ListView, "风险信息查询");
        // The expected expiry is the run date plus two years, written as year, month and day with
        // no separators, exactly as the dialog prints it.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 2);
        assertEquals("当前用户风险等级：保守型,1。\n风险测评到期日为：" + new SimpleDateFormat("yyyyMMdd").format(expiry.getTime())
                + ",请于此日期前再次参加测评。", dialogText(menu, before));
    }

    /** Clicks the numbered list row "N.name" of a menu screen. */
    private static void click(Activity screen, int listId, String name) {
        // Each row is built fresh from the adapter rather than taken from the list's laid-out
        // children, so rows outside the visible area are found too.
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matching on the suffix "." plus the name ignores the row's number prefix.
            if (((TextView) row.findViewById(R.id.child_tv)).getText().toString().endsWith("." + name)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        // A name with no matching row fails the test here, with the name in the message.
        throw new AssertionError("no row " + name);
    }

    private static <T extends Activity> T open(Activity screen, int listId, String name, Class<T> next) {
        click(screen, listId, name);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The started intent must name the expected class before the activity is built, so a wrong
        // row fails on this assertion rather than later.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static BaseDialog lastDialog(Activity screen) {
        BaseDialog last = null;
        // Keeps the last BaseDialog in the fragment manager's list and returns null when there is
        // none.
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) last = (BaseDialog) f;
        }
        return last;
    }

    /** The text of the dialog the screen shows next (another than before). */
    private static String dialogText(Activity screen, BaseDialog before) throws InterruptedException {
        BaseDialog shown = null;
        // Polls up to 100 idle rounds for a dialog that is not before; with before null, any
        // dialog counts. When nothing new appears it returns null, and the caller's assertEquals
        // then fails instead of waiting forever.
        for (int i = 0; i < 100 && (shown == null || shown == before); i++) {
            idle();
            shown = lastDialog(screen);
        }
        return shown == null || shown == before ? null : shown.contentText;
    }
}

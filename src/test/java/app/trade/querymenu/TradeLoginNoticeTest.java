package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;

import org.junit.Test;

import app.margin.ui.BaseDialog;

/**
 * The trade menu's notices after a login: account 12802's risk questionnaire is over two years old (trade-data.txt), so
 * the login brings the notice, whose 风险测评 button (the risk-test menu being on) opens the questionnaire.
 */
public class TradeLoginNoticeTest extends TradeTestBase {
    public TradeLoginNoticeTest() {
        super("12802", "128228");
    }

    @Test
    public void expiredRiskTestNoticeOpensTheQuestionnaire() throws Exception {
        BaseDialog notice = null;
        for (int i = 0; i < 100 && notice == null; i++) {
            idle();
            for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && "信息提示".equals(((BaseDialog) f).titleText)) notice = (BaseDialog) f;
            }
        }
        assertNotNull("the notice shown", notice);
        assertEquals("您的风险承受能力评估已过期（20200101测评，有效期两年），请重新测评。", notice.contentText);
        assertEquals("风险测评", notice.confirmButton.getText().toString());
        notice.confirmButton.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RiskEvaluationNew.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getExtras().getInt("type"));
    }
}

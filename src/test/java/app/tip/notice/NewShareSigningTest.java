package app.tip.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaElectronSign;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotRiskAgreementActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotTabActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.margin.ui.BaseDialog;

/**
 * The signing step before a new-share subscription (NEWSHARESUBSCRIPTION), from the trade menu's 新股机器人 and
 * its 使用手册 link: the subscription page asks the trade stand-in (12796) whether its agreement is signed, has the
 * e-signature agreement (12376 type 0) and then the subscription agreement (type 8) signed, and lists the day's issues
 * once they are.
 */
public class NewShareSigningTest extends TradeTestBase {
    @Test
    public void subscriptionPageAsksForItsAgreementsFirst() throws Exception {
        tap(tradeMenu(), "新股机器人");
        NewRobotRiskAgreementActivity terms = build(main, NewRobotRiskAgreementActivity.class);
        terms.agreeButton.performClick();
        NewRobotTabActivity robot = build(terms, NewRobotTabActivity.class);
        ((NewRobotEntrustFragment) robot.fragments.get(0)).manualView.performClick();
        Intent open = started(robot);
        NewStockFragmentActivity page = Robolectric.buildActivity(NewStockFragmentActivity.class, open).setup().get();
        // 12796: the subscription agreement is not signed, so the page asks for it instead of listing the issues
        awaitDialog(page, "您尚未签署《客户参与首次公开发行股票网上发行相关事项约定书》，签署后方可申购新股。").getConfirmButton().performClick();
        // 马上签署: the e-signature agreement (12376 type 0) comes first
        awaitDialog(page, "您尚未签署《电子签名约定书》，因此无法签署《客户参与首次公开发行股票网上发行相关事项约定书》，请先行签署《电子签约定书》！")
                .getConfirmButton().performClick();
        signOn(page); // type 0; the subscription agreement (12376 type 8) then opens to be signed
        signOn(page);

        NewStockFragmentActivity again = Robolectric.buildActivity(NewStockFragmentActivity.class, open).setup().get();
        NewStockSubscribeFragment list = (NewStockSubscribeFragment) ((TradeNewStockFragment) again.currentFragment3).getCurrentFragment();
        for (int i = 0; i < 100 && list.tableLayout.getDataModel().isEmpty(); i++) idle();
        assertFalse("the issues are listed once signed", list.tableLayout.getDataModel().isEmpty());
    }

    /** Signs the agreement page the subscription page opened and hands its result back. */
    private static void signOn(Activity from) throws InterruptedException {
        Intent sign = started(from);
        GalviLiaElectronSign page = Robolectric.buildActivity(GalviLiaElectronSign.class, sign).setup().get();
        page.agreeBox.setChecked(true);
        page.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) idle();
        assertEquals(2, shadowOf(page).getResultCode()); // 12380 answered: signed
        shadowOf(from).receiveResult(sign, 2, null);
    }

    private static <T extends Activity> T build(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the last tap of that screen started, once a reply has started it. */
    private static Intent started(Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) {
            idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static BaseDialog awaitDialog(Activity screen, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && text.equals(((BaseDialog) f).contentText)) return (BaseDialog) f;
            }
        }
        throw new AssertionError("no dialog: " + text);
    }
}

package app.trade.querymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.ui.delegate.TradeTestBase;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.torvetor.trade.login.TradeLoginActivity;
import com.torvetor.trade.xiaolei.screen.XlAuthApplyCertActivity;
import com.torvetor.trade.xiaolei.screen.XlAuthCertManagerActivity;
import com.torvetor.trade.xiaolei.screen.XlAuthPinResetActivity;
import com.xiaoleitech.authhubservice.AuthApi;
import com.torvetor.trade.xiaolei.screen.XlAuthTradeAccountVerifyActivity;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

import app.margin.contract.MarginMenuFragment;
import app.margin.ui.BaseDialog;
import app.trade.delegate.main.TradeMainFragment;
import app.trade.protocol.TradeConfig;
import trade.store.XlAuthDbHelper;

/**
 * The trade menu list's 融资融券 after the trade login of account 10003, which the stand-in keeps a credit account for:
 * it logs in again in margin mode with the credit account the login reply named, and the tab shows the margin menu.
 */
public class TradeMenuMarginLoginTest extends TradeTestBase {
    public TradeMenuMarginLoginTest() {
        super("10003", "333333");
    }

    @Test
    public void marginItemLogsInWithTheCreditAccount() throws Exception {
        TradeMainFragment tab = (TradeMainFragment) main.getMainFragment().getCurrentFragment();
        for (int i = 0; i < 100 && ((TradeMenuFragment) tab.currentFragment).capitalData == null; i++) idle(); // the assets shown
        tap(tradeMenu(), "融资融券");
        for (int i = 0; i < 300 && !(tab.currentFragment instanceof MarginMenuFragment && TradeConfig.isTradeReady()); i++) idle();
        assertTrue(String.valueOf(tab.currentFragment), tab.currentFragment instanceof MarginMenuFragment);
        assertEquals(1, TradeConfig.currentTradeMode);
        assertTrue(TradeConfig.isTradeReady());
    }

    /** The credit account (12992) shows 划转 on the trade menu; its dialog's 划转 opens the credit login of it. */
    @Test
    public void creditTransferShowsAndOpensTheCreditLogin() throws Exception {
        com.android.dazhihui.ui.widget.CreditTransferView transfer = tradeMenu().findViewById(com.android.dazhihui.R.id.credit_transfer);
        for (int i = 0; i < 100 && transfer.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals("10003", transfer.account);
        transfer.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((app.margin.ui.BaseDialog) main.getFragmentManager().findFragmentByTag("")).confirmButton.performClick();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.torvetor.trade.login.TradeLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10003", next.getStringExtra("account"));
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("10003", Robolectric.buildActivity(com.torvetor.trade.login.TradeLoginActivity.class, next).setup().get().accountEdit.getText().toString());
    }

    /** 融资融券 tapped before the first assets reply has come: the reply, arriving on the way to the margin login, shows no fault. */
    @Test
    public void marginItemBeforeTheAssetsReply() throws Exception {
        TradeMainFragment tab = (TradeMainFragment) main.getMainFragment().getCurrentFragment();
        assertNull(((TradeMenuFragment) tab.currentFragment).capitalData);
        tap(tradeMenu(), "融资融券");
        for (int i = 0; i < 300 && !(tab.currentFragment instanceof MarginMenuFragment && TradeConfig.isTradeReady()); i++) idle();
        assertTrue(String.valueOf(tab.currentFragment), tab.currentFragment instanceof MarginMenuFragment);
    }

    /** 设置's 证书管理 opens the certificate manager, its apply row the account check of the margin
     *  account, and its 重置PIN the PIN reset of it. */
    @Test
    public void certManagerOfTheSettingsOpens() throws Exception {
        XlAuthCertManagerActivity certs = certManager();
        assertEquals("证书管理", certs.header.getTitleView().getText().toString());
        String account = DelegateLoginManager.getInstance().getLoginData().getAccount();
        assertEquals(View.GONE, certs.rlAccount.getVisibility()); // the stand-in knows no certificate of it yet
        certs.rlCertApply.performClick();
        XlAuthTradeAccountVerifyActivity verify = Robolectric.buildActivity(XlAuthTradeAccountVerifyActivity.class,
                shadowOf(certs).getNextStartedActivity()).setup().get();
        assertEquals(account, verify.tvAccount.getText().toString());
        certs.btnResetPin.performClick(); // the account row's 重置PIN, shown once a certificate is named
        XlAuthPinResetActivity reset = Robolectric.buildActivity(XlAuthPinResetActivity.class,
                shadowOf(certs).getNextStartedActivity()).setup().get();
        assertEquals(account, reset.tvAccount.getText().toString());
        ArrayList<View> shown = new ArrayList<>(); // the confirm button, found by its word as a user finds it
        reset.getWindow().getDecorView().findViewsWithText(shown, "重置PIN码", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.contains(reset.btn));
    }

    /** 重置PIN码's fields sit, masked, in the rows the code shows and hides, beside their labels;
     *  the 默认PIN码 row, hidden here, hides its field. */
    @Test
    public void pinResetFieldsSitInTheirLabelledRows() throws Exception {
        XlAuthCertManagerActivity certs = certManager();
        certs.btnResetPin.performClick();
        XlAuthPinResetActivity reset = Robolectric.buildActivity(XlAuthPinResetActivity.class,
                shadowOf(certs).getNextStartedActivity()).setup().get();
        assertFalse(reset.etInputDefaultPin.isShown());
        assertEquals(reset.llInputPinAgain, reset.etInputPinAgain.getParent());
        assertEquals("确认PIN码", ((TextView) reset.llInputPinAgain.getChildAt(0)).getText().toString());
        assertTrue(reset.etPws.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    /** 证书申请 (account check, then the PIN twice on the screen's keyboard) makes a certificate that
     *  证书管理 lists as this device's, and its 更新 (延期) moves the end date later. */
    @Test
    public void certAppliedThenDelayedEndsLater() throws Exception {
        XlAuthCertManagerActivity certs = appliedCert();
        TextView end = certs.listView.getChildAt(0).findViewById(com.android.dazhihui.R.id.tv_cert_expire_date);
        String applied = end.getText().toString();
        certs.listView.getChildAt(0).findViewById(com.android.dazhihui.R.id.ll_content).performClick(); // the row picked
        idle();
        certs.listView.getChildAt(0).findViewById(com.android.dazhihui.R.id.btn_cert_renewal).performClick();
        idle();
        confirmAndAwaitAnswer(certs);
        for (int i = 0; i < 100 && applied.equals(end.getText().toString()); i++) idle();
        assertTrue(applied + " -> " + end.getText(), end.getText().toString().compareTo(applied) > 0);
    }

    /** After the phone login, 证书管理's 重置PIN (交易密码, the new PIN twice) answers PIN码重置成功, and
     *  the certificate takes the new PIN, refusing the old one. */
    @Test
    public void pinResetThenTheCertTakesTheNewPin() throws Exception {
        XlAuthCertManagerActivity certs = appliedCert();
        certs.btnResetPin.performClick();
        Intent toReset = shadowOf(certs).getNextStartedActivity();
        Activity reset = Robolectric.buildActivity(XlAuthPinResetActivity.class, toReset).setup().get();
        ((TextView) reset.findViewById(com.android.dazhihui.R.id.etPws)).setText("333333");
        ((TextView) reset.findViewById(com.android.dazhihui.R.id.etInputPin)).setText("246800");
        ((TextView) reset.findViewById(com.android.dazhihui.R.id.etInputPinAgain)).setText("246800");
        reset.findViewById(com.android.dazhihui.R.id.btn).performClick();
        BaseDialog answer = null;
        for (int i = 0; i < 100 && answer == null; i++, idle()) answer = (BaseDialog) reset.getFragmentManager().findFragmentByTag("");
        assertEquals("PIN码重置成功", answer.titleText);
        com.torvetor.trade.xiaolei.bean.XlAuthAccount a = ((XlAuthPinResetActivity) reset).mAccount; // the certificate checks the PIN
        String name = XlAuthDbHelper.getInstance().queryAccount(a.getMode(), a.getAccount(), a.getAccountType()).getAccountName();
        assertTrue(AuthApi.AuthLogin(reset, name, "135790", false, false, null).contains("\"error_code\":2005"));
        assertTrue(AuthApi.AuthLogin(reset, name, "246800", false, false, null).contains("\"error_code\":0"));
        answer.confirmButton.performClick(); // 确定: the login for the certificate's account, in its mode
        shadowOf(certs).receiveResult(toReset, shadowOf(reset).getResultCode(), null);
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, shadowOf(certs).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 50; i++) idle();
        assertEquals("登录信用账户", login.titleText.getText().toString());
        assertEquals(a.getAccount(), login.accountEdit.getText().toString());
    }

    /** 证书管理 after 证书申请 (account check, then the PIN 135790 twice on the screen's keyboard). */
    private XlAuthCertManagerActivity appliedCert() throws Exception {
        XlAuthCertManagerActivity certs = certManager();
        certs.rlCertApply.performClick();
        Intent toVerify = shadowOf(certs).getNextStartedActivity();
        XlAuthTradeAccountVerifyActivity verify = Robolectric.buildActivity(XlAuthTradeAccountVerifyActivity.class, toVerify).setup().get();
        verify.etAccountName.setText("张三");
        verify.pwdEdit.setText("333333");
        verify.btn.performClick();
        for (int i = 0; i < 100 && shadowOf(verify).peekNextStartedActivity() == null; i++) idle();
        Intent toApply = shadowOf(verify).getNextStartedActivity(); // the PIN form, not the login
        assertEquals(XlAuthApplyCertActivity.class.getName(), toApply == null ? null : toApply.getComponent().getClassName());
        XlAuthApplyCertActivity apply = Robolectric.buildActivity(XlAuthApplyCertActivity.class, toApply).setup().get();
        KeyboardView keys = apply.findViewById(com.android.dazhihui.R.id.keyboard_view);
        tap(apply.setPinEdit, 10, 10);
        press(keys, "1", "3", "5", "7", "9", "0", "OK");
        tap(apply.setPinAgainEdit, 10, 10);
        press(keys, "1", "3", "5", "7", "9", "0", "OK");
        apply.confirmButton.performClick();
        for (int i = 0; i < 100 && !apply.isFinishing(); i++) idle();
        shadowOf(certs).receiveResult(toVerify, Activity.RESULT_CANCELED, null); // back on 证书管理
        for (int i = 0; i < 100 && certs.listView.getChildCount() == 0; i++) idle();
        return certs;
    }

    /** 融资融券 (credit login) → 设置 → 证书管理, as a user opens it. */
    private XlAuthCertManagerActivity certManager() throws Exception {
        TradeMainFragment tab = (TradeMainFragment) main.getMainFragment().getCurrentFragment();
        tap(tradeMenu(), "融资融券");
        for (int i = 0; i < 300 && !(tab.currentFragment instanceof MarginMenuFragment && TradeConfig.isTradeReady()); i++) idle();
        TradeChecklistMenu settings = tap(main, tradeMenu(), "设置", TradeChecklistMenu.class);
        tap(settings.getWindow().getDecorView(), "证书管理");
        XlAuthCertManagerActivity certs = Robolectric.buildActivity(XlAuthCertManagerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        return certs;
    }
}

/*
 * Verifies an account before a certificate is applied for. init reads the account and the
 * from-login flag from the extras and binds the views, and the button hands control to the
 * presenter. The LoginDataView methods expose the account from the extras together with the typed
 * name and password. onLoginResult then either opens XlAuthApplyCertActivity or sets the result,
 * and finishes in both cases.
 */
package com.torvetor.trade.xiaolei.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.presenter.XlAuthTradeAccountVerifyPresenter;

import app.trade.protocol.TradeConfig;
import trade.ui.view.LoginDataView;

/**
 * 账号验证页：申请证书前核对客户姓名与交易密码。
 * Extras: KEY_XLAUTHACCOUNT (XlAuthAccount), KEY_XLAUTH_FROM_LOGIN.
 * When the presenter reports that a certificate has to be applied for, the apply screen opens with
 * the verified login data; otherwise result code 2 sends the caller on to log in with the account.
 */
public class XlAuthTradeAccountVerifyActivity extends DelegateBaseActivity<XlAuthTradeAccountVerifyPresenter>
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, LoginDataView {

    public DzhHeader header;
    public TextView tvDepart;
    public TextView tvAccount;
    public EditText etAccountName;
    public EditText pwdEdit;
    public Button btn;
    public XlAuthAccount account;
    public boolean fromLogin;

    @Override
    public XlAuthTradeAccountVerifyPresenter getPresenter() {
        return new XlAuthTradeAccountVerifyPresenter();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which keeps the window out of
        // screenshots and screen recordings; it is added only when TradeConfig forbids
        // screenshots.
        if (!TradeConfig.isScreenshotAllowed()) {
            getWindow().addFlags(8192);
        }
        setContentView(R.layout.torvetor_activity_xlauth_account_verify);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            account = (XlAuthAccount) extras.getSerializable("KEY_XLAUTHACCOUNT");
            fromLogin = extras.getBoolean("KEY_XLAUTH_FROM_LOGIN", false);
        }
        // A missing extra leaves an empty account, so the getters below can read its fields
        // without a null account.
        if (account == null) {
            account = new XlAuthAccount();
        }
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        tvDepart = (TextView) findViewById(R.id.tvDepart);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        etAccountName = (EditText) findViewById(R.id.etAccountName);
        pwdEdit = (EditText) findViewById(R.id.etPws);
        btn = (Button) findViewById(R.id.btn);
        header.initHeader(this, this);
        tvDepart.setText(account.getDepartName() == null ? "" : account.getDepartName());
        tvAccount.setText(getAccountNo());
        // The presenter comes from the base class, which obtains it through getPresenter.
        btn.setOnClickListener(v -> presenter.submitVerify());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Returns "" rather than null so the text view and the login data never carry null.
     */
    @Override
    public String getAccountNo() {
        return account.getAccount() == null ? "" : account.getAccount();
    }

    @Override
    public String getAccountName() {
        // The name is trimmed, so surrounding spaces do not count; the password in getLoginData is
        // taken untrimmed.
        return etAccountName.getText().toString().trim();
    }

    @Override
    public String getLoginAccountName() {
        return getAccountName();
    }

    /**
     * Builds a new value on every call from the account in the extras plus the current contents of
     * both input fields, so it reflects what is typed at that moment.
     */
    @Override
    public TradeLoginDataVo getLoginData() {
        TradeLoginDataVo vo = new TradeLoginDataVo();
        vo.setAccount(getAccountNo());
        vo.setAccountType(account.getAccountType());
        vo.setTradeMode(account.getMode());
        vo.setDepart(account.getDepartId());
        vo.setDepartCNName(account.getDepartName() == null ? "" : account.getDepartName());
        vo.setAccountPassword(pwdEdit.getText().toString());
        vo.setEntrustName(getAccountName());
        return vo;
    }

    /**
     * On success the returned loginDataVo, not the local account, is passed on under
     * KEY_XLAUTHACCOUNT, and fromLogin is forwarded; either way this screen closes.
     */
    @Override
    public void onLoginResult(boolean isSucc, TradeLoginDataVo loginDataVo) {
        if (isSucc) {
            Intent intent = new Intent(this, XlAuthApplyCertActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_XLAUTHACCOUNT", loginDataVo);
            bundle.putBoolean("KEY_XLAUTH_FROM_LOGIN", fromLogin);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            setResult(2);
        }
        finish();
    }

    @Override
    public void showLoginMessage(String msg) {
        showMessage(msg);
    }

    @Override
    public boolean OnChildClick(View v) {
        // The header child tagged 0 closes the screen; false is returned for every child.
        if ((Integer) v.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context c, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = "账号验证";
        titleConfig.style = 40;
        titleConfig.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    /**
     * The base switch runs first, then the header is refreshed so it repaints in the new face.
     */
    @Override
    public void changeLookFace(LookFace newFace) {
        super.changeLookFace(newFace);
        header.refreshLookFace();
    }
}

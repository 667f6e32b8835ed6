package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.protocol.TradeConfig;

/**
 * 保护表单: the bank-transfer protection page of the trade menu, where the user enters the card
 * number of the bank card bound to the fund account. The trade protocol in this tree has no
 * function code for handing the number in, so a checked number is not sent and the user is told
 * the function is not offered.
 */
public class ProtectorForm extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public EditText cardNumberEdit;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.protector_form);
        header = findViewById(R.id.addTitle);
        header.setListeners(this, this);
        cardNumberEdit = findViewById(R.id.protector_card_number);
        findViewById(R.id.protector_submit).setOnClickListener(v -> submit());
    }

    /** A bank card number is 16 to 19 digits. */
    public void submit() {
        String number = cardNumberEdit.getText().toString().trim();
        if (!number.matches("\\d{16,19}")) {
            showMessage(getString(R.string.rest_protector_card_hint));
            return;
        }
        TradeConfig.showUnsupportedTip(this);
    }

    @Override
    public boolean OnChildClick(View clickView) {
        if (clickView.getTag() instanceof Integer && (Integer) clickView.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.type = 40;
        titleConfig.title = getString(R.string.TradeStockMoreMenu_ProtectorForm);
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (header != null) {
            header.refreshLookFace();
        }
    }
}

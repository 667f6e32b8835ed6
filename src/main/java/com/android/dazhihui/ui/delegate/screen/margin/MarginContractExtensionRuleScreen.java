/*
 * Shows the contract extension rule text taken from the cached TIP_JSON setting. Its button opens
 * MarginContractExtensionMain with this screen's extras and closes the rule screen. init sets the
 * layout, looks up the views, fills the text and wires the button in that order, because each step
 * uses what the one before it set.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.util.SettingsStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MarginContractExtensionRuleScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    public DzhHeader mHeader;
    public TextView tv_tip;

    public Button mButton;

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen; every tag returns true.
        int index = (int) v.getTag();
        if (index == 0) {
            finish();
            return true;
        }
        return true;
    }

    public final void initViews() {
        mHeader = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        mButton = (Button) findViewById(R.id.btn);
    }

    public final void loadData() {
        mHeader.setup(this, this);
        // The text stays empty when the setting is absent, the list is empty or any getter along
        // the chain fails, since the catch swallows every exception.
        String text = "";
        String tipJson = SettingsStore.getInstance(this).getString("TIP_JSON");
        try {
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the List<TipJson> element type, so Gson builds
            // TipJson objects rather than maps.
            Type type = new TypeToken<List<TipJson>>() {
            }.getType();
            List<TipJson> list = gson.fromJson(tipJson, type);
            if (list != null && list.size() > 0) {
                text = list.get(0).getData().getHyzq().get(0).getInfo();
            }
        } catch (Exception e) {
        }
        tv_tip.setText(text);
    }

    public final void setListener() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are passed on unchanged, and this screen finishes so that going back does
                // not return to the rules.
                startActivity(MarginContractExtensionMain.class, getIntent().getExtras());
                finish();
            }
        });
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        mHeader.refresh();
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig t) {
        t.style = 40;
        t.callback = this;
        t.title = "合约展期规则";
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.mHeader = header;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_contractextension_rule_layout);
        initViews();
        loadData();
        setListener();
    }
}

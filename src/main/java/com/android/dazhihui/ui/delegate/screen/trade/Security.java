/*
 * Shows the security-center screen: last-login details and a persisted check option, with rows
 * shown or hidden by feature flags. `init` sets the layout, then `initViews` binds the views and
 * applies the flag-driven visibility, then `fillViews` copies the static text fields into them.
 * `onResume` re-applies only the info text. The check box reads and writes the "YLXX" flag in
 * `SettingsStore`. Tapping the change row opens `AccountVerify`.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.SettingsStore;

/**
 * 安全中心的Activity
 */
public class Security extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
    public TextView infoView;
    public RelativeLayout changeLayout;
    public RelativeLayout checkLayout;
    public CheckBox checkBox;
    public LinearLayout dateLayout;
    public LinearLayout machineLayout;
    public LinearLayout timeLayout;
    public LinearLayout addressLayout;
    public LinearLayout ipLayout;
    public LinearLayout macLayout;

    /**
     * Static text shared by every instance of the screen; this class only reads these fields, in
     * `fillViews` and `onResume`.
     */
    public static String infoText;
    public TextView addressView;
    public static String addressText;

    public TextView ipView;
    public TextView macView;
    public TextView timeView;
    public TextView dateView;
    public TextView machineView;

    public static String machineName;
    public static String timeText;
    public static String dateText;
    public static String ipText;
    public static String macText;
    public static String machineText;
    public DzhHeader header;

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The header is restyled after the superclass theme change; `header` must already be bound
        // by `initViews`.
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        // Flag 8650 selects the last-login title; every other flag value selects the
        // security-setting title.
        if (FeatureSwitches.getFlag() == 8650){
            title.text = getString(R.string.TradeStockMoreMenu_LastLogin);
        } else {
            title.text = getString(R.string.TradeStockMoreMenu_SecuritySetting);
        }
        title.style = 40;
        title.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public boolean OnChildClick(View v) {
        // The cast requires each header child to carry an `Integer` tag; tag 0 closes the screen,
        // and other tags do nothing. The method always returns false.
        int index = (Integer) v.getTag();
        switch (index) {
            case 0:
                this.finish();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Must run after `setContentView`, because `findViewById` searches the current layout;
     * `fillViews` relies on every view field set here.
     */
    public final void initViews() {
        ipView = (TextView) findViewById(R.id.tv_ip);
        macView = (TextView) findViewById(R.id.tv_mac);
        timeView = (TextView) findViewById(R.id.tv_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        machineView = (TextView) findViewById(R.id.tv_machine);
        infoView = (TextView) findViewById(R.id.tv_infomation);
        changeLayout = (RelativeLayout) findViewById(R.id.rel_change);
        checkLayout = (RelativeLayout) findViewById(R.id.relCheck);
        checkBox = (CheckBox) findViewById(R.id.btnCheck);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateView = (TextView) findViewById(R.id.tv_date);
        machineLayout = (LinearLayout) findViewById(R.id.ll_machine);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        ipLayout = (LinearLayout) findViewById(R.id.ll_ip);
        macLayout = (LinearLayout) findViewById(R.id.ll_mac);
        // 设置标题
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);

        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AccountVerify.class);
            }
        });

        // Flag 8654 hides the check row; the branch below can still change other rows.
        if (FeatureSwitches.getFlag() == 8654) {
            checkLayout.setVisibility(View.GONE);
        }

        // Held in a final local so the check listener below can write through the same store.
        final SettingsStore settings = SettingsStore.getInstance(this);
        // When "YLXX" was never stored, the default of true makes the box start checked.
        if(settings.getFlagOr("YLXX",true)){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        // The listener is attached after the initial `setChecked`, so loading the stored value
        // does not write it back.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.putFlag("YLXX",isChecked);
            }
        });

        // This condition is repeated in `fillViews`, and both copies must stay in sync. When it
        // holds, the change, date, time, IP and MAC rows show and the machine and address rows
        // hide. Flag 8617 additionally hides the check row.
        if(FeatureSwitches.getFlag()==8617 || FeatureSwitches.getFlag() == 8650
                || ResponseChecks.isType8635()|| FeatureSwitches.isSupportFundSaleSystemRebuild()){
            changeLayout.setVisibility(View.VISIBLE);
            if (FeatureSwitches.getFlag()==8617){
                checkLayout.setVisibility(View.GONE);
            }
            dateLayout.setVisibility(View.VISIBLE);
            machineLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            ipLayout.setVisibility(View.VISIBLE);
            macLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void fillViews() {
        infoView.setText(this.infoText);
        machineView.setText(machineName);
        // Uses the same condition as `initViews`. In those modes the time view gets `timeText`;
        // otherwise it is given `addressText`.
        if(FeatureSwitches.getFlag()==8617||FeatureSwitches.getFlag()==8650
                || ResponseChecks.isType8635() || FeatureSwitches.isSupportFundSaleSystemRebuild()) {
            timeView.setText(timeText);
        } else {
            timeView.setText(addressText);
        }
        addressView.setText(addressText);
        dateView.setText(dateText);
        ipView.setText(ipText);
        macView.setText(machineText);
    }

    public static String memo;

    @Override
    public void init(Bundle savedInstanceState) {
        // Order matters: the layout must be inflated before `initViews` binds views, and binding
        // must finish before `fillViews` writes text.
        super.init(savedInstanceState);
        setContentView(R.layout.security);
        initViews();
        fillViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the info text is refreshed on resume; the other rows keep the values written by
        // `fillViews` during `init`.
        infoView.setText(this.infoText);
    }
}

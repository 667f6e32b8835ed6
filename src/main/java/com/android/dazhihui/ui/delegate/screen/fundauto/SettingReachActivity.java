/*
 * Lets the user choose one end condition for an automatic-investment plan and returns it to the
 * calling screen. A single-column popup offers three conditions, whose positions 0, 1 and 2 are
 * stored in conditionType. The first two, a total amount and a number of periods, are typed into
 * the edit field. The third, an end date, is chosen from a date popup while the field is not
 * focusable. Confirming returns result code 1 with three extras: a display sentence under "data",
 * the position under "position" and the value under "content", where a date is packed into a
 * single number.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.client.BirthDatePopup;
import app.client.SingleColumnPopup;

import java.util.ArrayList;
import java.util.List;

public class SettingReachActivity extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener, View.OnClickListener {
    public Button confirmButton;
    public BirthDatePopup datePopup;
    public EditText valueEdit;
    public LinearLayout valueLayout;
    public ImageView arrowImage;
    /**
     * Index of the chosen condition in buildTypeItems; it starts at 0, the total-amount entry.
     */
    public int conditionType;
    public DzhHeader header;
    public LinearLayout typeLayout;
    public TextView typeText;
    public SingleColumnPopup typePopup;

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.dzh_header);
        this.typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        this.typeText = (TextView) findViewById(R.id.tv_type);
        this.valueEdit = (EditText) findViewById(R.id.et_val);
        this.valueLayout = (LinearLayout) findViewById(R.id.ll_val);
        this.arrowImage = (ImageView) findViewById(R.id.img_arrow);
        this.confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * Expects at least three '-'-separated parts and packs them as year*10000 + month*100 + day,
     * so single-digit months and days still get two places: "1-2-3" becomes "10203".
     */
    public final String dateToInt(String date) {
        String[] splitItems = date.split("-");
        int value = (Functions.toInt(splitItems[0]) * 10000) + (Functions.toInt(splitItems[1]) * 100) + Functions.toInt(splitItems[2]);
        return String.valueOf(value);
    }

    /**
     * The order here defines the conditionType values that onSelected and the confirm branch
     * check.
     */
    public final List<String> buildTypeItems() {
        List<String> items = new ArrayList<>();
        items.add("累计定投金额");
        items.add("累计定投期数");
        items.add("终止日期");
        return items;
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        this.header.refreshSkin();
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.setting_reach_activity);
        initViews();
        bindListeners();
        initHeader();
    }

    public final void initHeader() {
        this.header.setListeners(this, this);
    }

    public final void bindListeners() {
        this.typeLayout.setOnClickListener(this);
        this.valueEdit.setOnClickListener(this);
        this.valueLayout.setOnClickListener(this);
        this.typeLayout.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.type = 40;
        config.title = "期满设置";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View device) {
        int tag = ((Integer) device.getTag()).intValue();
        switch (tag) {
            case 0:
                finish();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_type) {
            // The popup is built once and reused; later taps only reselect the current index
            // before showing it.
            if (this.typePopup == null) {
                this.typePopup = new SingleColumnPopup(this);
                this.typePopup.setItems(buildTypeItems());
                this.typePopup.setListener(new SingleColumnPopup.SingleColumnCallback() {
                    @Override
                    public void onSelected(String title, int position) {
                        // Reselecting the current entry changes nothing. A new entry clears the
                        // value so text from one kind of condition is not carried into another.
                        if (SettingReachActivity.this.conditionType != position) {
                            SettingReachActivity.this.conditionType = position;
                            SettingReachActivity.this.valueEdit.setText("");
                            SettingReachActivity.this.typeText.setText(title);
                            // type 2 is an end date picked from a popup instead of typed
                            if (SettingReachActivity.this.conditionType == 2) {
                                // 0 is View.VISIBLE and 8 below is View.GONE. With focus turned
                                // off, taps on the field reach onClick instead of opening the
                                // keyboard.
                                SettingReachActivity.this.arrowImage.setVisibility(0);
                                SettingReachActivity.this.valueEdit.setFocusable(false);
                                SettingReachActivity.this.valueEdit.setHint("请点击选择日期");
                                return;
                            }
                            SettingReachActivity.this.arrowImage.setVisibility(8);
                            // Restores typing for the amount and period conditions after switching
                            // away from the date condition.
                            SettingReachActivity.this.valueEdit.setFocusable(true);
                            SettingReachActivity.this.valueEdit.setFocusableInTouchMode(true);
                            SettingReachActivity.this.valueEdit.requestFocus();
                            SettingReachActivity.this.valueEdit.requestFocusFromTouch();
                            if (position == 0) {
                                SettingReachActivity.this.valueEdit.setHint("请输入累计定投金额");
                            } else {
                                SettingReachActivity.this.valueEdit.setHint("请输入累计定投期数");
                            }
                        }
                    }
                });
            }
            this.typePopup.selectIndex(this.conditionType);
            this.typePopup.show(this.typeLayout);
        } else if (id == R.id.ll_val || id == R.id.et_val) {
            // The date popup is offered only for the end-date condition; for the others the user
            // types into the field directly.
            if (this.conditionType != 2) {
                return;
            }
            if (this.datePopup == null) {
                this.datePopup = new BirthDatePopup(this);
                this.datePopup.setListener(new BirthDatePopup.DateCallback() {
                    @Override
                    public void onDateSelected(String date) {
                        SettingReachActivity.this.datePopup.setRestoreEnabled(true);
                        SettingReachActivity.this.valueEdit.setText(date);
                        SettingReachActivity.this.valueEdit.setSelection(date.length());
                    }
                });
            }
            this.datePopup.restorePosition();
            this.datePopup.show(this.valueEdit);
        } else if (id == R.id.btn_confirm) {
            String value = this.valueEdit.getText().toString();
            // An empty value blocks the result; a non-empty value is passed on without further
            // checks here.
            if (TextUtils.isEmpty(value)) {
                promptTrade("请输入条件");
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (this.conditionType == 0) {
                bundle.putString("data", String.format(getResources().getString(R.string.condition_money), value));
            } else if (this.conditionType == 1) {
                bundle.putString("data", String.format(getResources().getString(R.string.condition_issue), value));
            } else {
                // The display sentence keeps the picked date as shown, while "content" gets the
                // packed number from dateToInt.
                bundle.putString("data", String.format(getResources().getString(R.string.condition_time), value));
                value = dateToInt(value);
            }
            bundle.putInt("position", this.conditionType);
            bundle.putString("content", value);
            intent.putExtras(bundle);
            // Result code 1 carries the three extras back to the caller, and the screen then
            // closes.
            setResult(1, intent);
            finish();
        }
    }
}

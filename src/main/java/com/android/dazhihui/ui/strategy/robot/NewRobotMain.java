package com.android.dazhihui.ui.strategy.robot;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotTabActivity;

/**
 * The new-stock robot opened from the strategy service list: the same pages as the trade menu's
 * robot (place an order, cancel, details), titled with the strategy's name ("name_Mark").
 */
public class NewRobotMain extends NewRobotTabActivity {

    @Override
    public String getHeaderText() {
        Bundle extras = getIntent().getExtras();
        String name = extras == null ? null : extras.getString("name_Mark");
        return TextUtils.isEmpty(name) ? super.getHeaderText() : name;
    }
}

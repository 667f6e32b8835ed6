package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

import com.torvetor.trade.pswchange.PswChangeActivity;

import torvetor.util.constant.TradeBussinessTypeEnum;

/**
 * 认证通行证: the password-change page on the authentication (for broker 8617 the communication)
 * password. The login answer records in savedState whether the broker asks for the change
 * (fields 1675/1676); a finished change sets passwordState to modifiedState, which ends the
 * trade home's reminder. Extra "UPDATE_FORCE" marks a change the user was told to make.
 */
public class AuthenticationPass extends PswChangeActivity {
    public static final int initialState = 0;
    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int modifiedState = 3;
    /** What the last login asked for: initialState, STEP_ONE or STEP_TWO. */
    public static int savedState = initialState;
    /** modifiedState once the password has been changed in this run. */
    public static int passwordState = initialState;

    @Override
    public void init(Bundle savedInstanceState) {
        getIntent().putExtra("type", TradeBussinessTypeEnum.PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_AUTH);
        super.init(savedInstanceState);
    }

    @Override
    public void refresh() {
        passwordState = modifiedState;
        savedState = initialState;
        super.refresh();
    }
}

/*
 * Callback told when a login starts and when it ends.
 */
package com.android.dazhihui;

public interface ILoginListener {

    void onLoginStatusChanged(LoginStatus loginStatus);

    enum LoginStatus {START_LOGIN, END_LOGIN}

}

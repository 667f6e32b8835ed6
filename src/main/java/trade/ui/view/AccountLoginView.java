/*
 * Account login view that supplies the session token, account name, PIN and saved state, and
 * accepts an account number, a PIN and messages.
 */
package trade.ui.view;

import app.ui.view.BaseView;

public interface AccountLoginView extends BaseView {

    String getSessionToken();
    String getAccountName();

    boolean isPinSaved();
    void setAccountNo(String account);
    void setPinCode(String pinCode);
    String getPinCode();
    void showMessage(String msg);
}

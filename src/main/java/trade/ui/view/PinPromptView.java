/*
 * PIN prompt view that supplies the account number, the password and whether to remember them.
 */
package trade.ui.view;

import app.ui.view.BaseView;

public interface PinPromptView extends BaseView {

    String getAccountNo();
    String getPassword();
    boolean isRemembered();
}

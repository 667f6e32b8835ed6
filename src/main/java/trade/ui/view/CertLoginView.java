/*
 * Certificate login view that exposes its activity, account number, password, certificate code and
 * remember choice, and shows certificate errors.
 */
package trade.ui.view;

import android.app.Activity;

import app.ui.view.BaseView;

public interface CertLoginView extends BaseView {

    @Override
    Activity getActivity();
    String getAccountNo();
    String getPassword();
    String getCertCode();
    boolean isRemembered();
    void showCertError(String msg);
}

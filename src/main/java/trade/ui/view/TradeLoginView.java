/*
 * Trade login view that supplies its activity, account number and password, and receives the login
 * result, login data, toasts and a call to hide loading.
 */
package trade.ui.view;

import android.app.Activity;

import app.ui.view.BaseView;

import com.torvetor.trade.login.bean.TradeLoginDataVo;

public interface TradeLoginView extends BaseView {
    @Override
    Activity getActivity();
    String getAccountNo();
    String getPassword();
    void showLoginResult(boolean isSucc, String msg);
    void onLoginData(TradeLoginDataVo loginDataVo);
    void showToast(String msg);
    void hideLoading3();
}

/*
 * Login data view that supplies the account number, names and login data, and receives login
 * results together with plain and login messages.
 */
package trade.ui.view;

import app.ui.view.BaseView;

import com.torvetor.trade.login.bean.TradeLoginDataVo;

public interface LoginDataView extends BaseView{

    String getAccountNo();
    String getLoginAccountName();
    String getAccountName();
    void showMessage(String msg);
    TradeLoginDataVo getLoginData();
    void onLoginResult(boolean isSucc, TradeLoginDataVo loginDataVo);
    void showLoginMessage(String msg);
}

package trade.xlauth.request;

import app.ui.view.BaseView;
import torvetor.util.constant.TradeBussinessTypeEnum;

/**
 * Contract for a view that supplies the inputs of a password-change request: account name, new
 * password, password and change type, plus a refresh hook.
 */
public interface XlAuthRequest extends BaseView {

    String getAccountName();

    String getNewPassword();

    String getPassword();

    TradeBussinessTypeEnum.PSW_CHANGE_TYPE getChangeType();

    void refresh();

}

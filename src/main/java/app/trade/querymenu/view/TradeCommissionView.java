/*
 * View callbacks, beyond BaseView, for showing a Bean12764 response and a Bean11104_12132 submit
 * result with its canceled flag.
 */
package app.trade.querymenu.view;

import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;

import app.ui.view.BaseView;

public interface TradeCommissionView extends BaseView
{    
    void showCommissionInfo(Bean12764 response);
    void showSubmitResult(Bean11104_12132 response, boolean canceled);
}

/*
 * View contract, extending BaseView, for an order screen. ApiResult values arrive through the
 * order-error, request-failure, confirm-prompt and check-finished callbacks. Typed beans arrive
 * for cancel results, entrust results, order detail and status, holdings, fund info and account
 * info.
 */
package app.trade.querymenu.view;

import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11110;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;
import com.android.dazhihui.ui.model.trade.Bean22010;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import app.ui.view.BaseView;
import net.sydalor.ApiResult;

public interface TradeOrderView extends BaseView
{
	void showOrderError(ApiResult result);
	void showRequestFailure(ApiResult result);
	void clearPanel();

	void showCancelResult(Bean11110 response);

    void onConfirmPrompt(ApiResult result);
    void onEntrustResult(EntrustBean entrustBean);
    void onCheckFinished(ApiResult result);
	

	/**
	 * showOrderDetail and showOrderStatus take the same Bean11146_12130 type, so an implementer
	 * tells the two uses apart only by which method is called.
	 */
	void showOrderDetail(Bean11146_12130 response);
	void showOrderStatus(Bean11146_12130 response);
	void showOrderHoldings(Bean11102 holdings);
	void showOrderFundInfo(Bean22028 fundInfo);
	void showAccountInfo(Bean22010 accountInfo);
}

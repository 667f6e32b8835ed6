/*
 * View contract, extending BaseView, for a query screen. Six callbacks take an ApiResult and are
 * split by outcome: login error, request error, pending request, network error, timeout and
 * expired session, so each case can be handled on its own. Data arrives as typed beans for
 * holdings, fund info, search results, trade records, details and entrust results.
 */
package app.trade.querymenu.view;

import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.Bean12154;
import com.android.dazhihui.ui.model.trade.Bean12254;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import app.ui.view.BaseView;
import net.sydalor.ApiResult;

public interface TradeQueryView extends BaseView 
{
	void showLoginError(ApiResult result);
	void showRequestError(ApiResult result);
	void showPendingRequest(ApiResult result);
	void showNetworkError(ApiResult result);
	void showTimeout(ApiResult result);
	void showSessionExpired(ApiResult result);
	void clearResults();
	
	
	void showHoldings(Bean11102 holdings);
	void showFundInfo(Bean22028 fundInfo);
	
	/**
	 * Both search callbacks take a Bean12124, one named for a list and one for a single result;
	 * the caller picks which one to use.
	 */
	void showSearchResultList(Bean12124 result);
	void showSearchResult(Bean12124 result);
	void showTradeRecords(Bean12154 result);
	void showDetailResult(Bean12254 result);
	
	void onEntrustResult(EntrustBean entrustBean);
}

/*
 * Builds and sends paged requests for margin-account queries and order submission, and routes each
 * answer to a display method on the view. Each public method fills a PagedRequest.Builder typed to
 * a response bean with caching, display flags, a page index and the caller's parameters. It then
 * attaches a result listener and two ApiResult listeners and registers the built request through
 * addSubscription. Where the third listener is set, it clears the view's results, while the second
 * passes the error to a method that differs per request. queryHoldings and submitOrder choose
 * their page index at run time from queryMode inside configure; submitOrder also checks the
 * parameters.
 */
package com.android.dazhihui.ui.delegate.screen.trade.presenter;

import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.Bean12154;
import com.android.dazhihui.ui.model.trade.Bean12254;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import request.mvp.PagedRequest;
import net.sydalor.ApiResult;
import app.trade.querymenu.view.TradeQueryView;
import app.util.ResponseChecks;

import java.util.HashMap;

public class MarginCommonEntrustPresenter extends MarginCommonEntrustContract.Presenter {
    private void handleCapital(Bean12124 result) {
        this.view.showSearchResult(result);
    }

    private void handleCapitalEnd(ApiResult error) {
        this.view.clearResults();
    }

    private void handleCapitalFault(ApiResult error) {
        this.view.showNetworkError(error);
    }

    private void handleCreditDebt(Bean12154 result) {
        this.view.showTradeRecords(result);
    }

    private void handleCreditDebtEnd(ApiResult error) {
        this.view.clearResults();
    }

    private void handleCreditDebtFault(ApiResult error) {
        this.view.showTimeout(error);
    }

    private void handleCreditPosition(Bean12254 result) {
        this.view.showDetailResult(result);
    }

    private void handleCreditPositionEnd(ApiResult error) {
        this.view.clearResults();
    }

    private void handleCreditPositionFault(ApiResult error) {
        this.view.showRequestError(error);
    }

    private void handleEntrustCancel(Bean22028 result) {
        this.view.showFundInfo(result);
    }

    private void handleEntrustCancelEnd(ApiResult error) {
        this.view.clearResults();
    }

    private void handleEntrustCancelFault(ApiResult error) {
        this.view.showLoginError(error);
    }

    private void handleHoldings(Bean12124 result) {
        this.view.showSearchResultList(result);
    }

    private void handleHoldingsEnd(ApiResult error) {
        this.view.clearResults();
    }

    private void handleHoldingsFault(ApiResult error) {
        this.view.showSessionExpired(error);
    }

    private void handleOrderEnd(ApiResult error) {
        this.view.clearResults();
    }

    private void handleOrderFault(ApiResult error) {
        this.view.showPendingRequest(error);
    }

    private void handleOrderSuccess(EntrustBean result) {
        this.view.onEntrustResult(result);
    }

    /**
     * This is the only handler here that checks the view for null before using it.
     */
    private void handleStockInfo(Bean11102 result) {
        TradeQueryView tradeQueryView = this.view;
        if (tradeQueryView != null) {
            tradeQueryView.showHoldings(result);
        }
    }

    @Override
    public void queryCapital(HashMap<String, String> params) {
        PagedRequest.Builder<Bean12124> builder = new PagedRequest.Builder<>();
        // Uses the same Bean12124 type and page index 12124 that queryHoldings uses for modes 2 to
        // 5. Unlike queryHoldings it caches and sends results to showSearchResult instead of
        // showSearchResultList.
        addSubscription(builder.setDialogHost(this.view).setCache(true).setLoading(false).setSilent(false).setItemClass(Bean12124.class).setPageIndex(12124).putAllParams(params).setAllListeners(result -> handleCapital(result), error -> handleCapitalFault(error), error -> handleCapitalEnd(error), null).build());
    }

    @Override
    public void queryCreditDebt(HashMap<String, String> params) {
        PagedRequest.Builder<Bean12154> builder = new PagedRequest.Builder<>();
        addSubscription(builder.setDialogHost(this.view).setCache(true).setLoading(false).setSilent(false).setItemClass(Bean12154.class).setPageIndex(12154).putAllParams(params).setAllListeners(result -> handleCreditDebt(result), error -> handleCreditDebtFault(error), error -> handleCreditDebtEnd(error), null).build());
    }

    @Override
    public void queryCreditPosition(HashMap<String, String> params) {
        PagedRequest.Builder<Bean12254> builder = new PagedRequest.Builder<>();
        addSubscription(builder.setDialogHost(this.view).setCache(true).setLoading(false).setSilent(false).setItemClass(Bean12254.class).setPageIndex(12254).putAllParams(params).setAllListeners(result -> handleCreditPosition(result), error -> handleCreditPositionFault(error), error -> handleCreditPositionEnd(error), null).build());
    }

    @Override
    public void queryEntrustCancel(HashMap<String, String> params) {
        PagedRequest.Builder<Bean22028> builder = new PagedRequest.Builder<>();
        // Caching is off here, unlike the capital, credit-debt and credit-position queries above
        // it.
        addSubscription(builder.setDialogHost(this.view).setCache(false).setLoading(false).setSilent(false).setItemClass(Bean22028.class).setPageIndex(22028).putAllParams(params).setAllListeners(result -> handleEntrustCancel(result), error -> handleEntrustCancelFault(error), error -> handleEntrustCancelEnd(error), null).build());
    }

    @Override
    public void queryHoldings(int queryMode, HashMap<String, String> params) {
        PagedRequest.Builder<Bean12124> builder = new PagedRequest.Builder<>();
        // The request id depends on the query mode
        addSubscription(builder.setDialogHost(this.view).setCache(false).setLoading(false).setSilent(false).setItemClass(Bean12124.class).putAllParams(params).configure(b -> {
            // Examples: mode 0 asks page 11110. Mode 1 asks 12124 when ResponseChecks.isType8638()
            // is true and 12130 otherwise. Modes 2 to 5 ask 12124. Any other mode, such as 6 or
            // -1, sets no page index here, so the builder keeps whatever it held by default.
            if (queryMode == 0) {
                b.setPageIndex(11110);
            } else if (queryMode == 1) {
                if (ResponseChecks.isType8638()) {
                    b.setPageIndex(12124);
                } else {
                    b.setPageIndex(12130);
                }
            } else if (queryMode == 2 || queryMode == 3 || queryMode == 5 || queryMode == 4) {
                b.setPageIndex(12124);
            }
        }).setAllListeners(result -> handleHoldings(result), error -> handleHoldingsFault(error), error -> handleHoldingsEnd(error), null).build());
    }

    @Override
    public void queryStockInfo(String market, String code) {
        PagedRequest.Builder<Bean11102> builder = new PagedRequest.Builder<>();
        // Silent, with only a result listener, so a failed lookup reaches none of the view's error
        // methods. The market goes under key 1003 and the code under 1036.
        addSubscription(builder.setDialogHost(this.view).setCache(true).setLoading(false).setSilent(true).setItemClass(Bean11102.class).setPageIndex(11102).putParam("1003", market).putParam("1036", code).setAllListeners(result -> handleStockInfo(result), null, null, null).build());
    }

    @Override
    public void submitOrder(int queryMode, HashMap<String, String> params) {
        PagedRequest.Builder<EntrustBean> builder = new PagedRequest.Builder<>();
        // The request id depends on the query mode and on whether field 1213 is present
        addSubscription(builder.setDialogHost(this.view).setCache(true).setLoading(false).setShowMsg(false).setItemClass(EntrustBean.class).putAllParams(params).configure(b -> {
            // The presence of key 1213 is tested, not its value, so a mapping to an empty string
            // or null still counts.
            boolean flag = params.containsKey("1213");
            // Examples: mode 1 with 1213 asks 12230 and without it 12134. Mode 4 with 1213 asks
            // 12232 and without it 12026. Mode 3 asks 12026 whether or not 1213 is present. Modes
            // outside 0 to 5 set no page index.
            if (queryMode == 0 || queryMode == 1) {
                if (flag) {
                    b.setPageIndex(12230);
                } else {
                    b.setPageIndex(12134);
                }
            } else if (queryMode == 2 || queryMode == 5 || queryMode == 4) {
                if (flag) {
                    b.setPageIndex(12232);
                } else {
                    b.setPageIndex(12026);
                }
            } else if (queryMode == 3) {
                b.setPageIndex(12026);
            }
            // The parameter map goes on the request as its tag, so handlers can see what was
            // submitted.
            b.setTag(params);
        }).setAllListeners(result -> handleOrderSuccess(result), error -> handleOrderFault(error), error -> handleOrderEnd(error), null).build());
    }
}

/*
 * Sends two kinds of paged trade requests and routes their results back to the attached
 * TransferView. queryEntrust always uses page 12124 and feeds onQuerySuccess or onQueryError,
 * while submitEntrust uses the caller's page id and feeds onEntrustSuccess or onEntrustError. Both
 * register the built request through addRequest, so it is tracked with the presenter's other
 * subscriptions. queryMaxQuantity and sendEntrust only forward their arguments unchanged.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade.presenter;

import com.android.dazhihui.ui.delegate.screen.threetrade.contract.ThreeTradeEntrustContract$Presenter;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import request.mvp.PagedRequest;
import net.sydalor.ApiResult;

public class ThreeTradeEntrustPresenter extends ThreeTradeEntrustContract$Presenter {
    /**
     * Runs without cache or loading indicator but not silent; the result reaches
     * view.onBalanceResult and a failure reaches view.onCheckFinished.
     */
    public void queryEntrust(String marketCode, String ticketType, String businessType, String entrustPriceType, String entrustAmount, final String entrustPrice) {
        PagedRequest.Builder<Bean12124> itemClass = new PagedRequest.Builder<>().setDialogHost(this.view).setCache(false).setLoading(false).setSilent(false).setItemClass(Bean12124.class);
        // The configure step adds "1213" only when entrustPrice is non-null, so a null price
        // leaves the key out of the request instead of sending null.
        addRequest(itemClass.setPageIndex(12124).putParam("1026", marketCode).putParam("1021", ticketType).putParam("1019", businessType).putParam("1036", entrustPriceType).putParam("1041", entrustAmount).configure(builder -> {
            if (entrustPrice != null) {
                builder.putParam("1213", entrustPrice);
            }
        }).setListeners(bean -> onQuerySuccess(bean), error -> onQueryError(error)).execute3());
    }

    /**
     * Unlike the query, this request is cached, shows loading and is marked not cancelable;
     * success goes to view.onEntrustResult and failure to view.onConfirmPrompt.
     */
    public void submitEntrust(final int pageId, String marketCode, String stockCode, String stockName, String forceEntrust, String mobileObtainOrders, String entrustPriceType, String entrustPrice, String entrustAmount, String authorityIndex) {
        PagedRequest.Builder<EntrustBean> itemClass = new PagedRequest.Builder<>().setDialogHost(this.view).setCache(true).setLoading(true).setCancelable(false).setItemClass(EntrustBean.class);
        addRequest(itemClass.setPageIndex(pageId).putParam("1026", marketCode).putParam("1021", stockCode).putParam("1019", stockName).putParam("1003", forceEntrust).putParam("1036", mobileObtainOrders).putParam("1040", entrustPriceType).putParam("1041", entrustPrice).configure(builder -> {
            // Extra keys depend on pageId. Page 22080 adds "1029"="1" and "1213", page 12526 adds
            // five keys all set to the empty string, and any other page adds neither set.
            if (pageId == 22080) {
                builder.putParam("1029", "1").putParam("1213", entrustAmount);
            } else if (pageId == 12526) {
                builder.putParam("1059", "").putParam("1347", "").putParam("2324", "").putParam("2325", "").putParam("1024", "");
            }
            // "6225" is sent only for a non-null authorityIndex, on any page.
            if (authorityIndex != null) {
                builder.putParam("6225", authorityIndex);
            }
        }).setListeners(bean -> onEntrustSuccess(bean), error -> onEntrustError(error)).execute3());
    }

    /** The name the entrust screens use for queryEntrust (maximum quantity before an order). */
    public void queryMaxQuantity(String marketCode, String ticketType, String businessType, String entrustPriceType, String entrustAmount, String entrustPrice) {
        queryEntrust(marketCode, ticketType, businessType, entrustPriceType, entrustAmount, entrustPrice);
    }

    /** The name the entrust screens use for submitEntrust. */
    public void sendEntrust(int pageId, String marketCode, String stockCode, String stockName, String forceEntrust, String mobileObtainOrders, String entrustPriceType, String entrustPrice, String entrustAmount, String authorityIndex) {
        submitEntrust(pageId, marketCode, stockCode, stockName, forceEntrust, mobileObtainOrders, entrustPriceType, entrustPrice, entrustAmount, authorityIndex);
    }

    private void onQuerySuccess(Bean12124 bean) {
        this.view.onBalanceResult(bean);
    }

    private void onQueryError(ApiResult error) {
        this.view.onCheckFinished(error);
    }

    private void onEntrustSuccess(EntrustBean bean) {
        this.view.onEntrustResult(bean);
    }

    private void onEntrustError(ApiResult error) {
        this.view.onConfirmPrompt(error);
    }
}

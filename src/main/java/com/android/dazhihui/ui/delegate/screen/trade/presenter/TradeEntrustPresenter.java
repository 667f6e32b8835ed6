/*
 * Sends the requests behind a stock order screen and forwards each answer to a view method. The
 * requests cover fund info, order submission, holdings lookups, stock info, order modification,
 * and the maximum-buy and maximum-sell queries. Each method fills a PagedRequest.Builder with a
 * page index and numbered parameter keys and attaches a result listener. Every method except
 * queryStockInfo also attaches an error listener; the third and fourth listener slots are null
 * throughout. The built request is registered through addSubscription. submitEntrust takes its
 * page index straight from queryMode. The two holdings queries share one pair of handlers and
 * differ only in page index.
 */
package com.android.dazhihui.ui.delegate.screen.trade.presenter;

import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11110;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;
import com.android.dazhihui.ui.model.trade.Bean22010;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.util.Functions;

import request.mvp.PagedRequest;
import net.sydalor.ApiResult;
import app.trade.querymenu.view.TradeOrderView;
import app.util.FeatureSwitches;

import java.util.HashMap;

public class TradeEntrustPresenter extends TradeEntrustContract.Presenter {
    private void handleCancelList(Bean22028 result) {
        this.view.showOrderFundInfo(result);
    }

    private void handleCancelListFault(ApiResult error) {
        this.view.showRequestFailure(error);
    }

    private void handleCreditStatus(Bean11146_12130 result) {
        this.view.showOrderStatus(result);
    }

    /**
     * An error here clears the panel and passes nothing about the error to the view.
     */
    private void handleCreditStatusFault(ApiResult error) {
        this.view.clearPanel();
    }

    private void handleEntrustOrder(Bean11110 result) {
        this.view.showCancelResult(result);
    }

    /**
     * This handler and handleHoldingsDetailFault both call onCheckFinished, so the max-buy and
     * max-sell failures reach the view through the same method.
     */
    private void handleEntrustOrderFault(ApiResult error) {
        this.view.onCheckFinished(error);
    }

    private void handleHoldingsDetail(Bean11146_12130 result) {
        this.view.showOrderDetail(result);
    }

    private void handleHoldingsDetailFault(ApiResult error) {
        this.view.onCheckFinished(error);
    }

    private void handleModifyEntrust(Bean22010 result) {
        this.view.showAccountInfo(result);
    }

    private void handleModifyEntrustFault(ApiResult error) {
        this.view.showOrderError(error);
    }

    private void handleStockInfo(Bean11102 result) {
        TradeOrderView tradeOrderView = this.view;
        if (tradeOrderView != null) {
            tradeOrderView.showOrderHoldings(result);
        }
    }

    /**
     * The two submit paths use separate handlers that make the same calls: onConfirmPrompt for
     * errors and onEntrustResult for results.
     */
    private void handleSubmitError(ApiResult error) {
        this.view.onConfirmPrompt(error);
    }

    private void handleSubmitFault(ApiResult error) {
        this.view.onConfirmPrompt(error);
    }

    private void handleSubmitResult(EntrustBean result) {
        this.view.onEntrustResult(result);
    }

    private void handleSubmitSuccess(EntrustBean result) {
        this.view.onEntrustResult(result);
    }

    @Override
    public void queryFundInfo(String stockCode, String secuid) {
        PagedRequest.Builder<Bean22028> builder = new PagedRequest.Builder<>();
        // Besides the two arguments, the request always sends 1026 as "1" and keys 9006 and 2315
        // as empty strings.
        addSubscription(builder.setDialogHost(this.view).setCache(false).setLoading(false).setSilent(false).setItemClass(Bean22028.class).setPageIndex(22028).putParam("1021", stockCode).putParam("1036", secuid).putParam("1026", "1").putParam("9006", "").putParam("2315", "").setAllListeners(result -> handleCancelList(result), error -> handleCancelListFault(error), null, null).build());
    }

    /**
     * queryMode is used directly as the page index, for example 12014. When params is non-null the
     * individual order fields are ignored and only ordType2 is still used.
     */
    @Override
    public void submitEntrust(int queryMode, String marketCode, String stockCode, String orderPrice, String orderQty, String contractNo, String holderNo, String marketId, String ordType, String ordGroup, String ordType2, Object params) {
        // Prepared parameters replace the individual fields
        if (params != null) {
            PagedRequest.Builder<EntrustBean> builder = new PagedRequest.Builder<>();
            // Unlike the query methods, both submit paths turn loading on and turn messages off.
            builder.setDialogHost(this.view).setCache(true).setLoading(true).setShowMsg(false).setItemClass(EntrustBean.class).setPageIndex(queryMode);
            addSubscription(builder.configure(b -> {
                // The caller's map replaces all parameters; then 1396 and 1515 are written over
                // it. Example: if ordType2 is null, 1396 is "0". If FeatureSwitches.getFlag()
                // returns 8677, 1515 is ""; otherwise it is "1".
                b.replaceParams((HashMap) params);
                b.putParam("1396", ordType2 == null ? "0" : ordType2);
                b.putParam("1515", FeatureSwitches.getFlag() == 8677 ? "" : "1");
                // The tag is taken from the builder's headers after the parameters are set, so the
                // request keeps them.
                b.setTag(b.getHeaders());
            }).setAllListeners(result -> handleSubmitResult(result), error -> handleSubmitError(error), null, null).build());
            return;
        }
        PagedRequest.Builder<EntrustBean> builder2 = new PagedRequest.Builder<>();
        // Order fields go under fixed keys; 1029 is always "1".
        addSubscription(builder2.setDialogHost(this.view).setCache(true).setLoading(true).setShowMsg(false).setItemClass(EntrustBean.class).setPageIndex(queryMode).putParam("1026", marketCode).putParam("1021", stockCode).putParam("1019", orderPrice).putParam("1003", orderQty).putParam("1036", contractNo).putParam("1040", holderNo).putParam("1029", "1").configure(b -> {
            // Example: with queryMode 12014, 1213 gets ordType and 1041 is added only when
            // marketId is non-empty. With any other page index, 1041 is put even when marketId is
            // null or empty.
            if (queryMode == 12014) {
                b.putParam("1213", ordType);
                if (!TextUtils.isEmpty(marketId)) {
                    b.putParam("1041", marketId);
                }
            } else {
                b.putParam("1041", marketId);
            }
            // Key 6225 is sent only when ordGroup is non-null.
            if (ordGroup != null) {
                b.putParam("6225", ordGroup);
            }
            if (params != null) {
                b.replaceParams((HashMap) params);
            }
            // These writes come after the individual fields and so override them. This path sends
            // 1396 as "1" and 1515 as "0", while the prepared-map path sends ordType2 or "0" for
            // 1396 and "1" for 1515. Both paths send an empty 1515 under flag 8677.
            b.putParam("1396", "1");
            b.putParam("1515", FeatureSwitches.getFlag() == 8677 ? "" : "0");
            b.setTag(b.getHeaders());
        }).setAllListeners(result -> handleSubmitSuccess(result), error -> handleSubmitFault(error), null, null).build());
    }

    @Override
    public void queryHoldings(boolean useCache) {
        PagedRequest.Builder<Bean11146_12130> builder = new PagedRequest.Builder<>();
        // The caller decides whether cached data may answer. All four filter keys are sent empty,
        // whereas queryMaxSell sends its stock code, contract number, "0" and "1" on page 11146.
        addSubscription(builder.setDialogHost(this.view).setCache(useCache).setLoading(false).setSilent(true).setItemClass(Bean11146_12130.class).setPageIndex(11146).putParam("1019", "").putParam("1036", "").putParam("1206", "").putParam("1277", "").setAllListeners(result -> handleCreditStatus(result), error -> handleCreditStatusFault(error), null, null).build());
    }

    /** Credit accounts read their holdings through 12130, answered in the same shape as 11146. */
    @Override
    public void queryCreditHoldings(boolean useCache) {
        // Results go to showOrderStatus and errors to clearPanel, the same as queryHoldings.
        PagedRequest.Builder<Bean11146_12130> builder = new PagedRequest.Builder<>();
        addSubscription(builder.setDialogHost(this.view).setCache(useCache).setLoading(false).setSilent(true).setItemClass(Bean11146_12130.class).setPageIndex(12130).putParam("1019", "").putParam("1036", "").putParam("1206", "").putParam("1277", "").setAllListeners(result -> handleCreditStatus(result), error -> handleCreditStatusFault(error), null, null).build());
    }

    @Override
    public void queryStockInfo(String marketCode, String stockCode) {
        PagedRequest.Builder<Bean11102> builder = new PagedRequest.Builder<>();
        // Not silent, unlike the margin presenter's stock lookup. There is no error listener, so
        // failures never reach the view.
        addSubscription(builder.setDialogHost(this.view).setCache(true).setLoading(false).setSilent(false).setItemClass(Bean11102.class).setPageIndex(11102).putParam("1003", marketCode).putParam("1036", stockCode).setAllListeners(result -> handleStockInfo(result), null, null, null).build());
    }

    @Override
    public void modifyEntrust(String extParam, EntrustBean item) {
        PagedRequest.Builder<Bean22010> builder = new PagedRequest.Builder<>();
        // item is dereferenced to build the parameters, so a null item throws NullPointerException
        // before any request is sent. The item also rides along as the tag.
        addSubscription(builder.setDialogHost(this.view).setCache(true).setLoading(true).setShowMsg(false).setItemClass(Bean22010.class).setPageIndex(22010).putParam("1026", extParam).putParam("1864", Functions.toSafeString(item.getStr1864())).putParam("1800", Functions.toSafeString(item.getStr1800())).putParam("9006", "").putParam("2315", "0").configure(b -> b.setTag(item)).setAllListeners(result -> handleModifyEntrust(result), error -> handleModifyEntrustFault(error), null, null).build());
    }

    @Override
    public void queryMaxBuy(String marketCode, String stockCode, String contractNo, String orderNo, String secuid, String balance) {
        PagedRequest.Builder<Bean11110> builder = new PagedRequest.Builder<>();
        // Keys 1078 and 1247 are always sent as "0". The other six keys carry the arguments in the
        // order shown.
        addSubscription(builder.setDialogHost(this.view).setCache(false).setLoading(false).setSilent(false).setItemClass(Bean11110.class).setPageIndex(11110).putParam("1021", marketCode).putParam("1019", stockCode).putParam("1003", contractNo).putParam("1036", orderNo).putParam("1041", secuid).putParam("1213", balance).putParam("1078", "0").putParam("1247", "0").configure(b -> {
            if (balance != null) {
                b.putParam("1213", balance);
            }
        }).setAllListeners(result -> handleEntrustOrder(result), error -> handleEntrustOrderFault(error), null, null).build());
    }

    @Override
    public void queryMaxSell(String stockCode, String contractNo) {
        PagedRequest.Builder<Bean11146_12130> builder = new PagedRequest.Builder<>();
        // Results go to showOrderDetail, while the holdings queries on the same page index use
        // showOrderStatus.
        addSubscription(builder.setDialogHost(this.view).setCache(false).setLoading(false).setSilent(false).setItemClass(Bean11146_12130.class).setPageIndex(11146).putParam("1019", stockCode).putParam("1036", contractNo).putParam("1206", "0").putParam("1277", "1").setAllListeners(result -> handleHoldingsDetail(result), error -> handleHoldingsDetailFault(error), null, null).build());
    }
}

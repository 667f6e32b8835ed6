/*
 * Declares only the abstract presenter side of the order screen. A concrete presenter bound to a
 * TradeOrderView supplies the fund, holdings, credit holdings, stock and maximum buy and sell
 * queries, plus order submission and modification.
 */
package com.android.dazhihui.ui.delegate.screen.trade.contract;

import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import app.trade.querymenu.view.TradeOrderView;

/**
 * Contract of the stock order screen (GeneralEntrust): each method starts a request, and the
 * answers reach the TradeOrderView through the presenter.
 */
public final class TradeEntrustContract {

    /**
     * The private constructor keeps other classes from creating instances; only the nested
     * Presenter type is used.
     */
    private TradeEntrustContract() {
    }

    public abstract static class Presenter extends BasePresenter<TradeOrderView> {
        public abstract void queryFundInfo(String stockCode, String secuid);

        /**
         * Every order field arrives as a separate string, so callers must keep this exact argument
         * order. The final Object is passed through untyped.
         */
        public abstract void submitEntrust(int queryMode, String marketCode, String stockCode, String orderPrice,
                                           String orderQty, String contractNo, String holderNo, String marketId,
                                           String ordType, String ordGroup, String ordType2, Object params);

        public abstract void queryHoldings(boolean useCache);

        public abstract void queryCreditHoldings(boolean useCache);

        public abstract void queryStockInfo(String marketCode, String stockCode);

        public abstract void modifyEntrust(String extParam, EntrustBean item);

        public abstract void queryMaxBuy(String marketCode, String stockCode, String contractNo, String orderNo,
                                         String secuid, String balance);

        public abstract void queryMaxSell(String stockCode, String contractNo);
    }
}

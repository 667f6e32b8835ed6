/*
 * Declares the presenter side of a margin order screen: an abstract BasePresenter bound to a
 * TradeQueryView, whose subclasses run the account queries and order submission, mostly driven by
 * a string-to-string parameter map.
 */
package com.android.dazhihui.ui.delegate.screen.trade.contract;

import com.android.dazhihui.mvp.presenter.BasePresenter;

import app.trade.querymenu.view.TradeQueryView;

import java.util.HashMap;

/**
 * Contract of the screen (joined from the MarginCommonEntrustContract$Presenter piece).
 */
public final class MarginCommonEntrustContract {

    /**
     * Private, so the class only serves as a namespace for Presenter and is never instantiated.
     */
    private MarginCommonEntrustContract() {
    }

    public abstract static class Presenter extends BasePresenter<TradeQueryView> {
        public abstract void queryCapital(HashMap<String, String> params);
        public abstract void queryCreditDebt(HashMap<String, String> params);
        public abstract void queryCreditPosition(HashMap<String, String> params);
        public abstract void queryEntrustCancel(HashMap<String, String> params);
        public abstract void queryHoldings(int type, HashMap<String, String> params);
        public abstract void queryStockInfo(String market, String code);
        public abstract void submitOrder(int type, HashMap<String, String> params);
    }
}

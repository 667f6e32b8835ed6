/*
 * Declares the abstract presenter for the trade menu, bound to a TradeCommissionView, covering
 * logout and the asset and risk-notice queries.
 */
package com.android.dazhihui.ui.delegate.screen.trade.contract;

import com.android.dazhihui.mvp.presenter.BasePresenter;

import app.trade.querymenu.view.TradeCommissionView;

/**
 * Contract of the screen (joined from the TradeMenuContract$Presenter piece).
 */
public final class TradeMenuContract {

    /**
     * Private, so the class is never instantiated.
     */
    private TradeMenuContract() {
    }

    public abstract static class Presenter extends BasePresenter<TradeCommissionView> {
        public abstract void logout();
        public abstract void queryAssets(boolean withToast);
        public abstract void queryRiskNotice();
    }
}

package com.android.dazhihui.ui.delegate.screen.trade.contract;

import com.android.dazhihui.mvp.presenter.BasePresenter;

import app.trade.querymenu.view.TradeCommissionView;

/**
 * Contract for the trade menu screen; results reach the TradeCommissionView.
 */
public abstract class TradeMenuContract$Presenter extends BasePresenter<TradeCommissionView> {
    public abstract void logout();
    public abstract void queryAssets(boolean withToast);
    public abstract void queryRiskNotice();
}

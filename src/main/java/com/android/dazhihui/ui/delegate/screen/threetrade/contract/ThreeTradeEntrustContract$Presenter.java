package com.android.dazhihui.ui.delegate.screen.threetrade.contract;

import com.android.dazhihui.mvp.presenter.BasePresenter;

import app.callback.ActionListener;
import app.trade.threetrade.view.TransferView;

/**
 * Contract base that binds an entrust presenter to a TransferView, which it reaches through view.
 */
public abstract class ThreeTradeEntrustContract$Presenter extends BasePresenter<TransferView> {
    /** Keeps a sent request with the presenter's subscriptions, so detaching the view cancels it. */
    protected void addRequest(ActionListener request) {
        addSubscription(request);
    }
}

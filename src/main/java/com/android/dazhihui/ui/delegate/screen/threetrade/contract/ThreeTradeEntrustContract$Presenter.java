package com.android.dazhihui.ui.delegate.screen.threetrade.contract;

import com.android.dazhihui.mvp.presenter.BasePresenter;

import app.trade.threetrade.view.TransferView;

/**
 * Contract base that binds an entrust presenter to a TransferView, which it reaches through view.
 */
public abstract class ThreeTradeEntrustContract$Presenter extends BasePresenter<TransferView> {
}

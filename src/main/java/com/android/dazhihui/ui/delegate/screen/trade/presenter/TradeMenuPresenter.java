/*
 * Sends asset, logout and risk-notice requests for the trade menu and throttles the asset request.
 * canRequestAssets and lastAssetsRequestTime form a gate. queryAssets closes it and stamps the
 * time, and the request's fourth listener reopens it through resetRequestFlag. A gate closed for
 * more than 30 seconds reopens on the next call. Asset results and both error paths call
 * showSubmitResult with the caller's withToast flag, passing null on errors. logout runs
 * refreshMenu from its fourth listener, which calls performLogout only when the view is an
 * AccountMenuFragment.
 */
package com.android.dazhihui.ui.delegate.screen.trade.presenter;

import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeMenuContract;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import request.mvp.PagedRequest;
import net.sydalor.ApiResult;
import app.ui.view.BaseView;
import app.trade.delegate.main.AccountMenuFragment;
import app.util.FeatureSwitches;

public class TradeMenuPresenter extends TradeMenuContract.Presenter {
    /**
     * These fields are public, so other code can read or reset the gate directly.
     */
    public boolean canRequestAssets = true;
    public long lastAssetsRequestTime = 0L;

    private void handleAssets(boolean withToast, Bean11104_12132 result) {
        this.view.showSubmitResult(result, withToast);
    }

    /**
     * Both error listeners pass a null result, so the view must handle null in showSubmitResult.
     */
    private void handleAssetsError(boolean withToast, ApiResult error) {
        this.view.showSubmitResult(null, withToast);
    }

    private void handleAssetsFault(boolean withToast, ApiResult error) {
        this.view.showSubmitResult(null, withToast);
    }

    private void logLogout(EntrustBean result) {
        String logText = "sendTradeLogout: " + result.getStr1208();
    }

    /**
     * Views other than AccountMenuFragment get no call.
     */
    private void refreshMenu() {
        BaseView view = this.view;
        if (view instanceof AccountMenuFragment) {
            ((AccountMenuFragment) view).performLogout();
        }
    }

    private void resetRequestFlag() {
        this.canRequestAssets = true;
    }

    @Override
    public void queryAssets(boolean withToast) {
        // A request still pending after 30 seconds no longer blocks a new one
        if (!this.canRequestAssets && System.currentTimeMillis() - this.lastAssetsRequestTime > 30000L) {
            this.canRequestAssets = true;
        }
        // Example: after a request at t = 0 that has not finished, a call at t = 20000 ms returns
        // here. A call at t = 31000 ms finds the gate reopened above and sends a new request.
        if (!this.canRequestAssets) {
            return;
        }
        // The time is stamped and the gate closed before the request is built, so a second call in
        // the meantime is turned away.
        this.lastAssetsRequestTime = System.currentTimeMillis();
        this.canRequestAssets = false;
        PagedRequest.Builder<Bean11104_12132> builder = new PagedRequest.Builder<>();
        addSubscription(builder.setDialogHost(this.view).setCache(true).setLoading(false).setSilent(true).setItemClass(Bean11104_12132.class).setPageIndex(11104).putParam("1028", "0").putParam("1234", "1").configure(b -> {
            // Examples: under flag 8682 or 8704 key 6098 is left out. Under 8627 or 8677 it is
            // "0", and under any other flag it is "1".
            if (FeatureSwitches.getFlag() != 8682 && FeatureSwitches.getFlag() != 8704) {
                if (FeatureSwitches.getFlag() == 8627 || FeatureSwitches.getFlag() == 8677) {
                    b.putParam("6098", "0");
                } else {
                    b.putParam("6098", "1");
                }
            }
        }).setAllListeners(result -> handleAssets(withToast, result), error -> handleAssetsFault(withToast, error), error -> handleAssetsError(withToast, error), () -> this.resetRequestFlag()).build());
    }

    private void handleLogoutError(ApiResult error) {
    }

    private void handleLogoutFault(ApiResult error) {
    }

    @Override
    public void logout() {
        PagedRequest.Builder<EntrustBean> builder = new PagedRequest.Builder<>();
        // No caching, display flags or parameters are set. Both error handlers do nothing, so only
        // the fourth listener drives the menu logout.
        addSubscription(builder.setDialogHost(this.view).setPageIndex(12002).setItemClass(EntrustBean.class).setAllListeners(result -> this.logLogout(result), error -> handleLogoutFault(error), error -> handleLogoutError(error), () -> this.refreshMenu()).build());
    }

    @Override
    public void queryRiskNotice() {
        PagedRequest.Builder<Bean12764> builder = PagedRequest.builder();
        // this.view is read when the method reference is created, so a null view throws
        // NullPointerException here, before the request is built.
        addSubscription(builder.setDialogHost(this.view).setItemClass(Bean12764.class).setPageIndex(12764).putParam("1750", "7").putIntParam("2315", 0).setResultListener(this.view::showCommissionInfo).build());
    }
}

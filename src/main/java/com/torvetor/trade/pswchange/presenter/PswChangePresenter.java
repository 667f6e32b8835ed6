/*
 * Drives a password change from the view in two steps. requestVerifiedChange asks the
 * PswChangeChecker to validate the change type, account name, new password and current password,
 * and calls submitPswChange only when validation passes. submitPswChange shows a loading dialog,
 * builds the request through the same checker and registers it with addSubscription. On a response
 * the "1208" text is shown and the checker picks the follow-up action; on error the dialog is
 * dismissed and the error message shown.
 */
package com.torvetor.trade.pswchange.presenter;

import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.torvetor.trade.pswchange.bean.Bean11106_11108_13070;

import net.sydalor.ApiResult;
import trade.pswchange.PswChangeActions;
import trade.pswchange.PswChangeChecker;
import trade.pswchange.RequestCallback;
import trade.pswchange.ValidationCallback;
import trade.xlauth.request.XlAuthRequest;

public class PswChangePresenter extends BasePresenter<XlAuthRequest> {
    public PswChangeChecker requester = new PswChangeChecker();

    /**
     * 提交修改请求
     */
    public void submitPswChange() {
        showLoadingDialog();
        addSubscription(requester.buildRequest(view.getChangeType(), view.getAccountName(), view.getNewPassword(), new RequestCallback() {

            @Override
            public void onResponse(Bean11106_11108_13070 result) {
                dismissLoading();
                showMessage(result.getStr1208());

                // The checker chooses by change type which callback runs: onNormalSuccess keeps
                // the screen and refreshes it, while onTradeSuccess closes the view.
                requester.dispatchResult(view.getChangeType(), new PswChangeActions() {

                    @Override
                    public void onNormalSuccess() {
                        view.refresh();
                    }

                    @Override
                    public void onTradeSuccess() {
                        finishView();
                    }
                });

            }

            @Override
            public void onError(ApiResult result) {
                dismissLoading();
                showMessage(result.getMessage());
            }
        }));
    }

    /**
     * 先校验输入,通过后再提交修改请求
     */
    public void requestVerifiedChange() {
        // Validation runs before any loading dialog is shown; submitPswChange reads the values
        // from the view again when it sends the request.
        requester.validateInput(view.getChangeType(), view.getAccountName(), view.getNewPassword(), view.getPassword(), new ValidationCallback() {

            @Override
            public void onInvalid(String errorMessage) {
                dismissLoading();
                showMessage(errorMessage);
            }

            @Override
            public void onValid() {
                submitPswChange();
            }
        });
    }
}

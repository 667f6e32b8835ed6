/*
 * Handles the reply to the verification-code request that RiskConfirmListener sends from a risk
 * dialog's confirm button. Each outcome first hides the loading dialog that the listener showed. A
 * timeout or a network error shows the current trade dialog again, non-cancelable, so it can be
 * answered once more. A received value is shown in a new prompt dialog. All three paths then
 * dispose the holder.
 */
package app.util;

import app.core2.AppContext;
import app.margin.ui.BaseDialog;
import app.net.chain.CallbackHolder;
import app.net.chain.Disposables;
import app.net.chain.ValueCallback2;
import app.net.request.Request;
import app.net.request.Response;
import app.trade.protocol.TradePacket;

public class QueryCallback implements ValueCallback2<TradePacket> {
    public final RiskConfirmListener confirmListener;
    public final CallbackHolder<TradePacket> holder;

    public QueryCallback(RiskConfirmListener confirmListener, CallbackHolder<TradePacket> holder) {
        this.confirmListener = confirmListener;
        this.holder = holder;
    }

    @Override
    public void handleTimeout(Request request) {
        confirmListener.outer.hideLoading(confirmListener.activity);
        TradeDialogManager.getCurrentDialog().setCancelable(false);
        TradeDialogManager.getCurrentDialog().showInActivity(confirmListener.activity);
        Disposables.dispose(holder);
    }

    @Override
    public void netException(Request request, Exception e) {
        confirmListener.outer.hideLoading(confirmListener.activity);
        TradeDialogManager.getCurrentDialog().setCancelable(false);
        TradeDialogManager.getCurrentDialog().showInActivity(confirmListener.activity);
        Disposables.dispose(holder);
    }

    @Override
    public void handleResponse(Request request, Response response) {
    }

    @Override
    public void onValue(TradePacket t) {
        confirmListener.outer.hideLoading(confirmListener.activity);
        // The prompt appears only while the app has a current activity that is not finishing, but
        // the holder is disposed in both cases.
        if (!(AppContext.getInstance().getCurrentActivity() == null) && !AppContext.getInstance().getCurrentActivity().isFinishing()) {
            String text = "";
            // A failed packet shows its own message, and a successful one shows field "1208" of
            // row 0.
            if (!(t.isSuccess())) {
                text = t.getMessage();
            } else {
                text = t.getString(0, "1208");
            }
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示");
            dialog.setContentText(text);
            dialog.setConfirmButton("确定", null);
            dialog.showInActivity(confirmListener.activity);
        }
        Disposables.dispose(holder);
    }
}

/*
 * Confirm action for the risk dialog built under flag 8617. While its countdown runs, it only
 * calls setShowingProtocol(true). Otherwise it clears busy, shows loading and requests a
 * verification code, and QueryCallback handles the reply.
 */
package app.util;

import android.app.Activity;

import app.margin.ui.BaseDialog;
import app.net.chain.CallbackHolder;
import app.reason.VerifyCodeRequester;
import app.trade.protocol.TradePacket;

public class RiskConfirmListener implements BaseDialog.ConfirmListener {
    public final TradeDialogManager outer;
    public final int countdown;
    public final Activity activity;

    public RiskConfirmListener(TradeDialogManager outer, int countdown, Activity activity) {
        this.outer = outer;
        this.countdown = countdown;
        this.activity = activity;
    }

    @Override
    public void onListener() {
        if (outer.countdownMillis >= 0 && this.countdown > 0) {
            TradeDialogManager.getCurrentDialog().setShowingProtocol(true);
        } else {
            outer.busy = false;
            outer.showLoading(this.activity);

            // The holder is created first because QueryCallback keeps it so it can dispose it when
            // a result arrives.
            CallbackHolder<TradePacket> holder = new VerifyCodeRequester().fetchCode("1");
            QueryCallback queryCallback = new QueryCallback(this, holder);
            holder.setCallback(queryCallback);
        }
    }
}

/*
 * Queries a status for the logged-in account and opens one of two screens depending on the reply.
 * start stores the caller's context, sends one trade packet through the shared NetworkManager and
 * shows the activity's loading dialog. handleResponse dismisses the dialog, reads a pipe-separated
 * list from the first row and launches AlriVelMain or AlriVelAgreementSign. getInstance returns a
 * single shared instance, so the stored context and request belong to whoever called start last.
 */
package app.alrivel.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelAgreementSign;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelMain;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

public class AlriVelNotice implements RequestCallback {
    /**
     * Kept so handleResponse can recognise the reply to its own query by identity; each call to
     * requestAgreementStatus replaces it.
     */
    public TradeRequest request = null;
    /**
     * Activity used for the loading dialog, the error toast and launching the next screen.
     */
    public Context context;

    /**
     * The instance is created when this nested class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final AlriVelNotice INSTANCE = new AlriVelNotice();

        public static AlriVelNotice getInstance() {
            return INSTANCE;
        }
    }

    public AlriVelNotice() {
    }

    public static AlriVelNotice getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Does nothing unless the context is a BaseActivity, because only that type supplies the
     * loading dialog.
     */
    public final void dismissLoading() {
        Context currentContext = this.context;
        if (currentContext != null && (currentContext instanceof BaseActivity)) {
            Dialog d = ((BaseActivity) currentContext).getLoadingDialog();
            d.setCancelable(true);
            d.dismiss();
        }
    }

    public final void requestAgreementStatus() {
        // When not logged in, no request is sent, and start does not show the loading dialog.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // The packet carries one fixed field and is wrapped in a one-element Packet array for the
        // TradeRequest.
        TradePacket tradePacket = TradeConfig.createPacket("12376").put("1026", "3");
        TradeRequest tradeRequest = new TradeRequest(new Packet[]{new Packet(tradePacket.toBytes())});
        this.request = tradeRequest;
        tradeRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(this.request);
    }

    public final void showLoading() {
        Context currentContext = this.context;
        if (currentContext != null && (currentContext instanceof BaseActivity)) {
            Dialog d = ((BaseActivity) currentContext).getLoadingDialog();
            // Skipping an already-showing dialog keeps repeated start calls from showing it twice.
            if (!d.isShowing()) {
                d.setCancelable(true);
                d.show();
            }
        }
    }

    public void start(Context context) {
        // The context is held until the response, a network error or a timeout clears it.
        this.context = context;
        requestAgreementStatus();
        // The login check is repeated so that no dialog appears when requestAgreementStatus
        // returned without sending anything.
        if (TradeConfig.isLoggedIn()) {
            showLoading();
        }
    }

    @Override
    public void handleResponse(Request sentRequest, Response response) {
        dismissLoading();
        // Copied before the field is cleared, so the toast and startActivity calls below still
        // have a context.
        Context context = this.context;
        if (sentRequest == this.request) {
            this.context = null;
        }
        Packet msg = ((TradeResponse) response).getPack();
        if (Packet.verifyConnected(msg, context)) {
            TradePacket data = TradePacket.parse(msg.getBody());
            if (sentRequest == this.request) {
                if (!data.isSuccess()) {
                    Context currentContext = context;
                    Toast.makeText(currentContext, data.getMessage(), 1).show();
                    return;
                }
                // With zero rows nothing is launched; the loading dialog has already been
                // dismissed above.
                if (data.getRowCount() > 0) {
                    // Example: "a,b,0|c,d,1" splits into two entries, and the second has "1" as
                    // its third field, so the main screen opens.
                    String pledgeuntiedStatus = Functions.nonNull(data.getString(0, "1326"));
                    String[] pledgeuntiedStatusArray = pledgeuntiedStatus.split("\\|");
                    // Any entry whose third field is "1" opens the main screen, otherwise the agreement signing screen
                    for (String status : pledgeuntiedStatusArray) {
                        String[] fields = status.split(",");
                        if (fields.length >= 3 && "1".equals(fields[2])) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("name_Mark", context.getString(R.string.TradeMenu_AlriVel));
                            intent.setClass(context, AlriVelMain.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            return;
                        }
                    }
                    // Also reached when the field is missing: nonNull gives an empty string, the
                    // split gives one empty entry with a single field, and no entry matches.
                    Intent intent2 = new Intent(context, AlriVelAgreementSign.class);
                    context.startActivity(intent2);
                }
            }
        }
    }

    @Override
    public void netException(Request sentRequest, Exception exp) {
        // On a network failure or a timeout, the dialog is closed and the context released without
        // showing any message.
        dismissLoading();
        this.context = null;
    }

    @Override
    public void handleTimeout(Request sentRequest) {
        dismissLoading();
        this.context = null;
    }
}

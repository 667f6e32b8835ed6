/*
 * Lets the user change how a fund pays dividends. When the query rows are built, it opens a dialog
 * that offers two choices for the selected fund. A confirmed choice is sent as trade request 11914
 * with the fund's alias and the chosen code. The reply is matched to the stored dividendRequest
 * and shown either as a result dialog or as an error message.
 */
package app.fund.company;

import android.text.TextUtils;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.model.WordEntry;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.List;

public class DividendModeEditor extends FundQueryFragment {
    /**
     * Kept so that handleResponse can tell this request's reply apart from other replies by
     * identity.
     */
    public TradeRequest dividendRequest;

    @Override
    public void onRowsBuilt(final WordEntry wordEntry, RequestParams params, String[] fieldNames, String[] fieldValues) {
        final DividendDialog dialog = new DividendDialog();
        dialog.setShowingProtocol(true);
        // Each item string puts a code before the comma and a label after it. The codes sent are
        // "1" and "4".
        List<String> items = new ArrayList<String>();
        items.add("1,现金分红");
        items.add("4,红利再投");
        dialog.setTitle2(wordEntry.title + " (" + wordEntry.alias + ")");
        dialog.setTitle("修改分红方式");
        dialog.parseItems(items);
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // With nothing selected, the dialog stays open and shows a prompt. Otherwise the
                // selected code and the fund's alias are sent, and then the dialog is dismissed.
                if (TextUtils.isEmpty(dialog.getSelectedValue())) {
                    dialog.setShowingProtocol(true);
                    DividendModeEditor.this.showMessage("请选择分红方式");
                } else {
                    submitDividendMode(DividendModeEditor.this, dialog.getSelectedValue(), wordEntry.alias);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.showInActivity(getActivity());
    }

    /**
     * Static entry point that the anonymous confirm listener calls to reach the instance method.
     */
    public static void submitDividendMode(DividendModeEditor editor, String selectedMode, String tradeCode) {
        editor.sendDividendModeRequest(selectedMode, tradeCode);
    }

    public final void sendDividendModeRequest(String mode, String alias) {
        // When no one is logged in, no request is sent and the user gets no feedback.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket("11914").put("1090", alias).put("1096", mode);
        Packet[] arrayOfPacket = new Packet[1];
        arrayOfPacket[0] = new Packet(tp.toBytes());
        dividendRequest = new TradeRequest(arrayOfPacket);
        registRequestListener(dividendRequest);
        sendRequest(dividendRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Every response arriving here is cast to TradeResponse.
        Packet packet = ((TradeResponse) response).getPack();
        if (packet == null) {
            return;
        }
        if (request == dividendRequest) {
            TradePacket tp = TradePacket.parse(packet.getBody());
            if (tp.isSuccess()) {
                // On success, field 1208 of the first row is shown in a dialog.
                showMessageDialog(tp.getString(0, "1208"), true);
            } else {
                showMessage(tp.getMessage());
            }
        }
    }
}

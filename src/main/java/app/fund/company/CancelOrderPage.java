/*
 * Fund order cancellation page: when a row's details are built, it shows a warning dialog listing
 * them, and the confirm button sends a cancel trade packet built from the chosen entry. The cancel
 * request is kept in a field so handleResponse can pick out its reply, show the returned message,
 * and on success reset and reload the page. decorateRequest stamps the current date and a fixed
 * flag onto packets passed to it.
 */
package app.fund.company;

import android.text.TextUtils;

import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.model.WordEntry;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.Hashtable;

/**
 * 撤单
 */
public class CancelOrderPage extends FundQueryFragment {

    /**
     * Last cancel request sent; handleResponse matches replies by identity, so a newer cancel
     * replaces it and later replies to an older one are ignored.
     */
    public TradeRequest request;

    @Override
    public void onRowsBuilt(final WordEntry entry, RequestParams params, String[] rowTitles, String[] rowValues) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("撤单提示");

        DialogModel model = DialogModel.create();
        Hashtable<String, String> varList = params.getHeaders();
        // rowValues holds header keys aligned by index with rowTitles, so it must be at least as
        // long as rowTitles.
        for (int i = 0; i < rowTitles.length; i++) {
            // A blank or whitespace-only header value shows as "--"; otherwise the raw value is
            // formatted according to its key.
            String value = !TextUtils.isEmpty(Functions.nonNull(varList.get(rowValues[i]))
                    .trim()) ? TradeConfig.formatValue(rowValues[i], varList.get(rowValues[i]))
                    : "--";
            model.add(rowTitles[i], value);
        }
        dialog.setTableRows(model.getTableList());

        dialog.setContentText("是否确定撤单?");
        dialog.setWarnMode(true);
        dialog.setDialogType(2);
        dialog.setConfirmButton("撤单", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The final entry is captured so the callback cancels the same row the dialog was
                // built for.
                sendCancelRequest(entry);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(getActivity());
    }

    public void sendCancelRequest(WordEntry entry) {
        // Not logged in: returns silently, with no message to the user.
        if (!TradeConfig.isTradeLoggedIn())
            return;
        String alias = Functions.nonNull(entry.alias);
        String notes = Functions.nonNull(entry.notes);
        String category = Functions.nonNull(entry.category);
        String license = Functions.nonNull(entry.license);
        //构造撤单请求
        TradePacket pk = TradeConfig.createPacket("11902")
                .put("1090", alias)
                .put("1092", "0")
                .put("1042", notes)
                .put("1038", category)
                .put("1800", license);
        //封装后的请求参数
        Packet[] requsets = {new Packet(pk.toBytes())};
        // Stored before sending so the reply can be told apart from other responses.
        request = new TradeRequest(requsets);
        //发送请求
        registRequestListener(request);
        sendRequest(request, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Every response is cast before the identity check, so all responses reaching this page
        // must be trade responses.
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet pack = tradeResponse.getPack();
        //对请求结果进行解析
        if (request == this.request) {
            TradePacket tradePack = TradePacket.parse(pack.getData());
            if (tradePack.isSuccess()) {
                // On success the text comes from the first record of the reply.
                String message = Functions.nonNull(tradePack.getString(0, "1208"));
                showMessage(message);
                // The list is refreshed so the cancelled order's new state is shown.
                resetAndReload();
            } else {
                showMessage(tradePack.getMessage());
            }
        }
    }

    @Override
    public TradePacket decorateRequest(TradePacket pk) {
        pk.put("1022", TradeConfig.getCurrentDate())
                .put("1023", TradeConfig.getCurrentDate())
                .put("1214", "1");
        // The same packet is returned after being changed in place, so calls can be chained.
        return pk ;
    }
}

/*
 * readArguments keeps the preset fund code, decorateRequest adds it as 1090 to the holdings query,
 * and onRowsBuilt turns a row into a confirmation dialog whose confirm button calls sendRedeem.
 * handleResponse lets the query base class handle every reply first, then acts only on the reply
 * to the last redeem request: it shows the contract number and reloads, or shows the error
 * message.
 */
package app.fund.company;

import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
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

/**
 * 基金赎回: the open-end fund holdings (category 11906), only the fund of "codes" when one is given. A row's action asks
 * for the shares to redeem and sends the redeem, 11900 with business 1088 = 2 and the shares in 1092; the list then
 * reloads.
 */
public class FundRedeemPage extends FundQueryFragment {
    public String presetCode;
    /**
     * The last redeem sent; replies are matched to it by identity, so a newer redeem replaces the
     * one being waited for.
     */
    public TradeRequest redeemRequest;

    @Override
    public void readArguments() {
        super.readArguments();
        if (getArguments() != null) {
            presetCode = getArguments().getString("codes");
        }
    }

    @Override
    public TradePacket decorateRequest(TradePacket packet) {
        // With no preset code the query goes out unchanged and lists every holding.
        return TextUtils.isEmpty(presetCode) ? packet : packet.put("1090", presetCode);
    }

    @Override
    public void onRowsBuilt(final WordEntry entry, RequestParams params, String[] columnNames, String[] columnCodes) {
        final EditText sharesEdit = new EditText(getActivity());
        sharesEdit.setHint("请输入赎回份额");
        sharesEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        DialogModel model = DialogModel.create();
        model.add("基金名称:", entry.title);
        model.add("基金代码:", entry.alias);
        // The held shares shown here come from the row's 1098 field.
        model.add("基金份额:", Functions.nonNull(params.getHeaders().get("1098")));
        // the custom content takes the dialog's content area, table included: the rows go in above the shares box
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        for (String[] row : model.getTableList()) {
            View line = LayoutInflater.from(getActivity()).inflate(R.layout.base_dialog_adapter, content, false);
            ((TextView) line.findViewById(R.id.tv_name)).setText(row[0]);
            ((TextView) line.findViewById(R.id.tv_value)).setText(row[1]);
            content.addView(line);
        }
        // The shares box goes last, under the copied table rows.
        content.addView(sharesEdit);
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("基金赎回确认");
        dialog.setCustomContent(content);
        dialog.setConfirmButton("赎回", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Only an empty box is refused; otherwise the text goes to sendRedeem as typed,
                // limited only by the numeric input type.
                if (TextUtils.isEmpty(sharesEdit.getText().toString())) {
                    showMessage("请输入赎回份额");
                } else {
                    sendRedeem(entry.alias, sharesEdit.getText().toString());
                }
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(getActivity());
    }

    public final void sendRedeem(String fundCode, String shares) {
        // A logged-out session sends nothing and shows no message.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // 1090 carries the fund code taken from the row's alias, and 1092 carries the shares text.
        TradePacket packet = TradeConfig.createPacket("11900").put("1088", "2").put("1090", fundCode).put("1092", shares).put("1093", "");
        redeemRequest = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
        registRequestListener(redeemRequest);
        sendRequest(redeemRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles its own query replies; the redeem check below runs after it for
        // every response.
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        // Compares by reference, so only the reply to the latest redeem is handled here; a
        // response with no packet is ignored.
        if (request == redeemRequest && packet != null) {
            TradePacket reply = TradePacket.parse(packet.getBody());
            if (reply.isSuccess()) {
                // Field 1042 of the reply's first row is the contract number shown.
                showMessage("委托请求提交成功。合同号为：" + Functions.nonNull(reply.getString(0, "1042")));
                resetAndReload();
            } else {
                showMessage(reply.getMessage());
            }
        }
    }
}

/*
 * Lists orders through the inherited history query and lets the user cancel them. For category
 * 12698 a row's detail click opens a summary dialog built from that row's fields. Confirming sends
 * a 12700 cancel, or a 12716 packet for category 12714, using the field 1800 value that
 * showConfirmDialog keeps in entrustNo. A successful reply to the latest cancel shows field 1208
 * and reloads the list; a failure shows the server error text.
 */
package app.trade.cancel;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;

public class CancelOrderFragment extends HistoryQueryFragment {

    @Override
    public void onAdapterCreated(InfoQueryAdapter adapter) {
        super.onAdapterCreated(adapter);
        adapter.setShowIcon(true);
        // Only category 12698 gets mode 13 and a detail listener; the listener passes
        // params.getHeaders() as the row's field map.
        if (category == 12698) {
            adapter.setMode(13);
            adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                @Override
                public void onDetailClick(RequestParams params, String[] data, String[] header) {
                    showOrderDetail(params.getHeaders(), data, header);
                }
            });
        }
    }

    @Override
    public TradePacket finishRequest(TradePacket req) {
        // Every outgoing query gets field 2315 set to "2", the same value the cancel packets use.
        req.put("2315", "2");
        return req;
    }

    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel row, int itemIndex, String[] data, String[] header) {
        super.fillCustomRow(row, itemIndex, data, header);
        if (category == 12698) {
            showOrderDetail(getRowData(itemIndex), data, header);
        }
    }

    @Override
    public QueryConfig resolveQueryConfig(QueryConfig config) {
        config.type = 3;
        // Flag 8661 replaces the range choices with one week, half a month and one month, as day
        // offsets -6, -15 and -30.
        if (FeatureSwitches.getFlag() == 8661) {
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    public String entrustNo;

    @Override
    public void handleResponse(Request request,
                               Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        if (!Packet.isValid(pack, getContext())) {
            return;
        }
        // Only the reply to the latest cancel request is handled here; every reply has already
        // gone through super first.
        if (request == this.request) {
            TradePacket trade = TradePacket.fromBytes(pack.getData());
            if (trade.isSuccess()) {
                showMessage(trade.getString(0, "1208"));
                reload();
            } else {
                showMessage(trade.getErrorMessage());
            }
        }
    }

    public TradeRequest request;

    public final void showOrderDetail(Hashtable<String, String> temp, String[] data, String[] header) {
        // Each dialog value is looked up in the row map by its field code.
        String orderTime = Functions.nonNull(temp.get("1039"));
        String stockCode = Functions.nonNull(temp.get("6002"));
        String stockName = Functions.nonNull(temp.get("2363"));
        String orderAmount = Functions.nonNull(temp.get("1040"));
        String orderPrice = Functions.nonNull(temp.get("1041"));
        String contractNo = Functions.nonNull(temp.get("1042"));
        String direction = Functions.nonNull(temp.get("1027"));

        DialogModel model = DialogModel.create();
        model.add("合同号:", contractNo);
        model.add("委托时间:", orderTime);
        model.add("证券代码:", stockCode);
        model.add("证券名称:", stockName);
        model.add("买卖说明:", direction);
        model.add("委托价格:", orderPrice);
        model.add("委托数量:", orderAmount);

        showConfirmDialog(model.getTableList(), temp);
    }

    public final void showConfirmDialog(ArrayList<String[]> list, Hashtable<String, String> temp) {
        // The entrust number is captured when the dialog opens, so the send methods use this row's
        // value even after other rows are shown.
        entrustNo = temp.get("1800");
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("您确认撤单么？");
        dialog.setTableRows(list);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Category picks the packet: 12698 cancels one order with 12700 and 12714 sends
                // 12716; any other category sends nothing.
                if (category == 12698) {
                    sendCancelOrder();
                } else if (category == 12714) {
                    sendCancelAll();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Clearing it means a later send without a new dialog puts an empty string in
                // field 1800.
                entrustNo = null;
            }
        });
        dialog.showInActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current theme style each time the fragment resumes.
        setQueryStyle(queryStyle = ThemeManager.getInstance().getCurrentStyle());
    }

    public final void sendCancelOrder() {
        // When not logged in nothing is sent and entrustNo is kept.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket("12700");
        tp.put("1800", entrustNo == null ? "" : entrustNo).put("2315", "2");
        // The new request replaces the previous one, so handleResponse ignores replies to any
        // earlier cancel.
        request = new TradeRequest(new Packet[]{new Packet(tp.toBytes())});
        registRequestListener(request);
        sendRequest(request, true);
    }

    public final void sendCancelAll() {
        TradePacket tp = TradeConfig.createPacket("12716");
        tp.put("1800", entrustNo == null ? "" : entrustNo).put("2315", "2");
        request = new TradeRequest(new Packet[]{new Packet(tp.toBytes())});
        registRequestListener(request);
        sendRequest(request, true);
    }

    @Override
    public void show() {
        super.show();
        // Before the table exists, show does nothing beyond super: no reload and no style update.
        if (tableLayout == null) {
            return;
        }
        reload();
        setQueryStyle(queryStyle = ThemeManager.getInstance().getCurrentStyle());
    }

}

/*
 * Drives a trade-history list fragment whose behaviour is chosen by the integer category field:
 * each override switches on it to pick the extra request fields, query type and range, adapter
 * mode, row-tap action and display flags. Tapping a row opens a read-only detail dialog, returns
 * the row's 1090 value to the calling activity, or opens a confirmation dialog. Confirming builds
 * one of four outgoing packets (12428, 12810, 12700 or 11902), keeps the resulting request in a
 * field and sends it. handleResponse recognizes the reply by comparing the request against those
 * fields, shows a message and reloads the list. A boolean fragment argument keyed "12800" switches
 * category 12800 between two adapter modes, packet variants and query types.
 */
package app.fund.autoinvest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.QueryStyle;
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

public class OrderCancelScreen extends HistoryQueryFragment {
    /**
     * Each of these four holds the most recent request sent by one submit method. handleResponse
     * compares an incoming request to them by reference, so once a field is replaced, the earlier
     * request's reply is no longer matched here.
     */
    public TradeRequest confirmRequest;
    public TradeRequest cancelOrderRequest;
    public TradeRequest withdrawRequest;
    public TradeRequest queryRequest;

    @Override
    public int mapCategoryIndex(int cfg) {
        // Maps the small categories onto larger codes that other methods here also switch on; for
        // example, category 6 yields 11912. Any other category, including the large codes
        // themselves, falls through to the superclass with cfg.
        switch (this.category) {
            case 1:
            case 3:
            case 4:
                return 11908;
            case 2:
                return 12426;
            case 6:
            case 7:
                return 11912;
            case 8:
                return 11906;
        }
        return super.mapCategoryIndex(cfg);
    }

    @Override
    public void onAdapterCreated(InfoQueryAdapter adapter) {
        // The superclass setup runs first. Mode 4 set here stays in effect for any category not
        // matched below.
        super.onAdapterCreated(adapter);
        adapter.setShowIcon(true);
        adapter.setMode(4);
        if (this.category == 8) {
            adapter.setMode(4);
            // Key field 1090 is the same column that fillCustomRow reads for category 8 to return
            // a code to the calling activity.
            adapter.setKeyField("1090");
        } else if (this.category == 12426) {
            Bundle bd = getArguments();
            // With the argument flag absent or false, the adapter uses mode 3 and a detail
            // listener that opens the confirm dialog from the request headers. With the flag true,
            // it uses mode 0 and no listener is set here.
            if (bd == null || !bd.getBoolean(String.valueOf(12800), false)) {
                adapter.setMode(3);
                adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                    @Override
                    public void onDetailClick(RequestParams params, String[] values, String[] cols) {
                        OrderCancelScreen.this.showHashDialog(params, values, cols);
                    }
                });
            } else {
                adapter.setMode(0);
            }
        } else if (this.category == 12800) {
            Bundle bd2 = getArguments();
            // Same split as for 12426, keyed by the same "12800" argument flag.
            if (bd2 == null || !bd2.getBoolean(String.valueOf(12800), false)) {
                adapter.setMode(3);
                adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                    @Override
                    public void onDetailClick(RequestParams params, String[] values, String[] cols) {
                        OrderCancelScreen.this.showHashDialog(params, values, cols);
                    }
                });
            } else {
                adapter.setMode(0);
            }
        } else if (this.category == 12086) {
            adapter.setMode(4);
            adapter.setShowRightMargin(true);
            adapter.setExtraField("1038");
        } else if (this.category == 2) {
            adapter.setMode(0);
        }
    }

    @Override
    public TradePacket finishRequest(TradePacket packet) {
        // Adds per-category fields to the outgoing query packet and returns the same packet.
        // Categories with no case pass through untouched.
        switch (this.category) {
            case 3:
            case 6:
                // Categories 3 and 6 set both 1022 and 1023 to the same current date from
                // TradeConfig.
                packet.put("1022", TradeConfig.getCurrentDate()).put("1023", TradeConfig.getCurrentDate());
                break;
            case 12692:
            case 12696:
            case 12698:
                packet.put("2315", "2");
                break;
            case 11908:
                packet.put("1022", TradeConfig.getCurrentDate()).put("1023", TradeConfig.getCurrentDate()).put("1214", "1");
                break;
            case 11916:
                packet.put("1321", "0");
                break;
            case 12086:
                packet.put("1010", "");
                break;
            case 12426:
                packet.put("1214", "1");
                break;
            case 12702:
                packet.put("1214", "0").put("2315", "2");
                break;
            case 12708:
                packet.put("2315", "2");
                break;
            case 12800:
                Bundle bd = getArguments();
                // Without the argument flag, 1026 is also set to 1. The put that follows sets 1011
                // and sets 2315 to 2 again in either branch.
                if (bd == null || !bd.getBoolean(String.valueOf(12800), false)) {
                    packet.put("2315", "2").put("1026", "1");
                } else {
                    packet.put("2315", "2");
                }
                packet.put("1011", "1").put("2315", "2");
                break;
            case 12898:
                packet.put("1011", "1").put("2315", "2");
                break;
            case 12912:
                packet.put("1214", "0");
                break;
        }
        return packet;
    }

    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel row, int position, String[] labels, String[] values) {
        // The superclass fills the row first, then the switch acts on the tapped row. Categories
        // 3, 4, 6, 7, 12086 and 12920 get a detail dialog; 11908, 12426, 12698 and 12800 get the
        // cancel-confirm dialog.
        super.fillCustomRow(row, position, labels, values);
        switch (this.category) {
            case 3:
            case 4:
            case 6:
            case 7:
                showDetailTable(position, labels, values);
                return;
            case 8:
                // Category 8 works as a picker: the row's 1090 value goes back to the calling
                // activity with result code 2, and the activity then finishes.
                String code = (String) getRowData(position).get("1090");
                Bundle bd = new Bundle();
                Intent intent = new Intent();
                bd.putString("code", code);
                intent.putExtras(bd);
                getActivity().setResult(2, intent);
                getActivity().finish();
                return;
            case 11908:
                showTableDialog(position, labels, values);
                return;
            case 12086:
                showDetailTable(position, labels, values);
                return;
            case 12426:
            case 12698:
            case 12800:
                showTableDialog(position, labels, values);
                return;
            case 12920:
                showDetailTable(position, labels, values);
                return;
        }
    }

    @Override
    public void onInitListeners() {
        // Sets the superclass display flags. Categories in neither group leave both flags
        // untouched.
        switch (this.category) {
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 12912:
            case 12914:
            case 12920:
                showNameColumn = true;
                return;
            case 2:
            case 12426:
            case 12800:
                hasSpecialLayout = true;
                return;
        }
    }

    @Override
    public HistoryQueryFragment.QueryConfig resolveQueryConfig(HistoryQueryFragment.QueryConfig config) {
        // config.type selects the query kind, and the two offsets give the start and end of the
        // default range. For example, category 7 gets type 16 with offsets -6 and 0.
        switch (this.category) {
            case 11916:
            case 12692:
                config.type = 4;
                break;
            case 8:
            case 12426:
            case 12698:
            case 12800:
                // Of the four grouped categories, only 12800 checks the argument flag: true gives
                // type 2, otherwise type 3. This matches the mode 0 versus mode 3 split in
                // onAdapterCreated.
                if (this.category == 12800) {
                    Bundle bd2 = getArguments();
                    if (bd2 != null && bd2.getBoolean(String.valueOf(12800), false)) {
                        config.type = 2;
                    } else {
                        config.type = 3;
                    }
                } else {
                    config.type = 3;
                }
                break;
            case 12086:
                config.type = 9;
                config.startOffset = -6;
                config.endOffset = 0;
                break;
            case 2:
            case 3:
            case 6:
            case 11906:
            case 11926:
            case 12374:
            case 12696:
            case 12702:
            case 12898:
            case 12912:
            case 12914:
                config.type = 2;
                break;
            case 11908:
                config.type = 3;
                break;
            case 1:
            case 4:
            case 7:
            case 11912:
            case 12708:
            case 12920:
                config.type = 16;
                config.startOffset = -6;
                config.endOffset = 0;
                break;
        }
        // When the feature flag equals 8661, the range choices become three labels paired in order
        // with offsets -6, -15 and -30, whatever the category.
        if (FeatureSwitches.getFlag() == 8661) {
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Superclass handling runs for every response. The rest reacts only to replies for the
        // four submit requests.
        super.handleResponse(request, response);
        // The cast assumes every response reaching this method is a TradeResponse; any other type
        // throws ClassCastException.
        Packet inPacket = ((TradeResponse) response).getPack();
        if (request == this.cancelOrderRequest || request == this.queryRequest || request == this.withdrawRequest || request == this.confirmRequest) {
            // The reply bytes are reparsed into a TradePacket so its success flag and fields can
            // be read.
            TradePacket in = TradePacket.fromBytes(inPacket.getBytes());
            if (in.isSuccess()) {
                // On success, a non-empty 1208 value from the first record is shown in place of
                // the default message that quotes field 1042. The list reloads on success but not
                // on failure.
                String errorMsg = Functions.nonNull(in.getString(0, "1208"));
                if (!TextUtils.isEmpty(errorMsg)) {
                    showMessage(errorMsg);
                } else {
                    showMessage("\u3000\u3000" + "撤单请求提交成功。合同号为："
                            + Functions.nonNull(in.getString(0, "1042")));
                }
                reload();
            } else {
                showMessage(in.getMessage());
            }
        }
    }

    public final void showTableDialog(int position, String[] fieldNames, String[] fields) {
        // Labels come from fieldNames and keys from fields, indexed together, so fieldNames must
        // be at least as long as fields. Each shown value is formatted per field id, but the raw
        // row map is handed to the dialog, so the submit methods read unformatted values.
        Hashtable<String, String> dataMap = getRowData(position);
        DialogModel table = DialogModel.create();
        for (int i = 0; i < fields.length; i++) {
            table.add(fieldNames[i] + ":", TradeConfig.formatValue(fields[i], dataMap.get(fields[i])));
        }
        showConfirmDialog(table.getTableList(), dataMap);
    }

    public final void showHashDialog(RequestParams params, String[] fieldNames, String[] fields) {
        // Same as showTableDialog, except the values come from the request headers passed to the
        // detail callback rather than from the displayed row.
        Hashtable<String, String> dataMap = params.getHeaders();
        DialogModel table = DialogModel.create();
        for (int i = 0; i < fields.length; i++) {
            table.add(fieldNames[i] + ":", TradeConfig.formatValue(fields[i], dataMap.get(fields[i])));
        }
        showConfirmDialog(table.getTableList(), dataMap);
    }

    /**
     * values is final because the confirm listener captures it. A submit runs only when confirm is
     * pressed, and the cancel button has no listener.
     */
    public final void showConfirmDialog(ArrayList<String[]> tableList, final Hashtable<String, String> values) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableRows(tableList);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Category 12426 withdraws and 12800 amends. Any other category either queries by
                // fund code or cancels by order number, depending on the feature switch.
                if (OrderCancelScreen.this.category == 12426) {
                    OrderCancelScreen.this.submitWithdrawal(values);
                } else if (OrderCancelScreen.this.category == 12800) {
                    OrderCancelScreen.this.submitAmendment(values);
                } else {
                    if (FeatureSwitches.useFundCodeCancel()) {
                        OrderCancelScreen.this.submitQuery(values);
                    } else {
                        OrderCancelScreen.this.submitCancellation(values);
                    }
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    public void submitWithdrawal(Hashtable<String, String> values) {
        // Each submit method returns without storing or sending anything when trading is not
        // ready.
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        String bankSerialNo = Functions.nonNull(values.get("1036"));
        String tranDate = Functions.nonNull(values.get("1042"));
        String tranSerialNo = Functions.nonNull(values.get("1021"));
        String accountNo = Functions.nonNull(values.get("1019"));
        String fundCode = Functions.nonNull(values.get("1800"));
        // Packet 12428 carries the row's 1036, 1019, 1042, 1021 and 1800 values under the same
        // keys, each wrapped in Functions.nonNull.
        TradePacket out = TradeConfig.createPacket("12428").put("1036", bankSerialNo)
                .put("1019", accountNo).put("1042", tranDate)
                .put("1021", tranSerialNo).put("1800", fundCode);
        // The request is stored in its field before it is registered and sent, so handleResponse
        // can match the reply against this field.
        this.withdrawRequest = new TradeRequest(new Packet[]{new Packet(out.toBytes())});
        registRequestListener(this.withdrawRequest);
        sendRequest(this.withdrawRequest, true);
    }

    public void submitAmendment(Hashtable<String, String> values) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        String otherNode = Functions.nonNull(values.get("1036"));
        String businCode = Functions.nonNull(values.get("1040"));
        String investAmount = Functions.nonNull(values.get("1041"));
        String totalAmount = Functions.nonNull(values.get("1906"));
        String oldTranSerialNo = Functions.nonNull(values.get("1021"));
        String accountNo = Functions.nonNull(values.get("1019"));
        String fundCode = Functions.nonNull(values.get("1800"));
        // Unlike the other submits, the row's 1036 value is sent under key 1417, and 1026 is fixed
        // at 1.
        TradePacket out = TradeConfig.createPacket("12810").put("1417", otherNode).put("1026", "1")
                .put("1019", accountNo).put("1040", businCode).put("1041", investAmount)
                .put("1906", totalAmount).put("1021", oldTranSerialNo).put("1800", fundCode);
        this.confirmRequest = new TradeRequest(new Packet[]{new Packet(out.toBytes())});
        registRequestListener(this.confirmRequest);
        sendRequest(this.confirmRequest, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current query style is fetched from the ThemeManager singleton, stored, and applied
        // on every resume through the setQueryStyle override below.
        QueryStyle queryScheme = ThemeManager.getInstance().getQueryStyle();
        this.queryStyle = queryScheme;
        setQueryStyle(queryScheme);
    }

    public void submitCancellation(Hashtable<String, String> values) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        String orderNo = Functions.nonNull(values.get("1090"));
        String tranDate = Functions.nonNull(values.get("1042"));
        String transactionAccountId = Functions.nonNull(values.get("1038"));
        String fundCode = Functions.nonNull(values.get("1800"));
        // 1092 is fixed at 0; the other four values come from the selected row.
        TradePacket out = TradeConfig.createPacket("11902").put("1090", orderNo).put("1092", "0")
                .put("1042", tranDate).put("1038", transactionAccountId).put("1800", fundCode);
        this.cancelOrderRequest = new TradeRequest(new Packet[]{new Packet(out.toBytes())});
        registRequestListener(this.cancelOrderRequest);
        sendRequest(this.cancelOrderRequest, true);
    }

    public void submitQuery(Hashtable<String, String> values) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        String fundCode = Functions.nonNull(values.get("1800"));
        // Only the fund code is sent, with 2315 fixed at 2 as in several query packets built by
        // finishRequest.
        TradePacket out = TradeConfig.createPacket("12700");
        out.put("1800", fundCode).put("2315", "2");
        this.queryRequest = new TradeRequest(new Packet[]{new Packet(out.toBytes())});
        registRequestListener(this.queryRequest);
        sendRequest(this.queryRequest, true);
    }

    public final void showDetailTable(int position, String[] fieldNames, String[] fields) {
        // Unlike showTableDialog, values are shown unformatted, a missing value shows as an empty
        // string, and labels get no colon. The dialog has only a confirm button with no listener.
        Hashtable<String, String> dataMap = getRowData(position);
        DialogModel table = DialogModel.create();
        for (int i = 0; i < fields.length; i++) {
            String value;
            if (dataMap.get(fields[i]) == null) {
                value = "";
            } else {
                value = dataMap.get(fields[i]);
            }
            table.add(fieldNames[i], value);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("\u8be6\u7ec6\u4fe1\u606f");
        dialog.setTableRows(table.getTableList());
        dialog.setConfirmButton("\u786e\u5b9a", null);
        dialog.showInActivity(getActivity());
    }

    @Override
    public void setQueryStyle(QueryStyle queryScheme) {
        // Category 8 skips the superclass styling: it shows the table and hides the refresh list,
        // null-checking both views.
        if (this.category != 8) {
            super.setQueryStyle(queryScheme);
            return;
        }
        if (this.tableLayout != null) {
            this.tableLayout.setVisibility(View.VISIBLE);
        }
        if (this.refreshListView != null) {
            this.refreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Nothing happens while the table layout is null. After that, only categories 12086, 4, 3,
        // 6, 7, 12426 and 2 reload on show.
        if (this.tableLayout == null) {
            return;
        }
        boolean toRefresh = false;
        if (this.category == 12086) {
            toRefresh = true;
        } else if (this.category == 4) {
            toRefresh = true;
        } else if (this.category == 3) {
            toRefresh = true;
        } else if (this.category == 6) {
            toRefresh = true;
        } else if (this.category == 7) {
            toRefresh = true;
        } else if (this.category == 12426) {
            toRefresh = true;
        } else if (this.category == 2) {
            toRefresh = true;
        }
        if (toRefresh) {
            reload();
        }
    }

    @Override
    public String getCustomValue(String fieldId, String originalValue) {
        // For category 11916 field 1338, the two-character code is replaced with a label; for
        // example, "10" gives 可申购 and "11" gives 可申认购. Any other code is returned unchanged, and
        // other fields use the superclass mapping.
        if (this.category == 11916 && "1338".equals(fieldId)) {
            if ("00".equals(originalValue)) {
                return "不可申认购";
            } else if ("01".equals(originalValue)) {
                return "可认购";
            } else if ("10".equals(originalValue)) {
                return "可申购";
            } else if ("11".equals(originalValue)) {
                return "可申认购";
            }
            return originalValue;
        }
        return super.getCustomValue(fieldId, originalValue);
    }
}

/*
 * Shows query results for the category passed in the arguments, on top of the base history-query
 * fragment. finishRequest adds blank keys for three categories, resolveQueryConfig sets the query
 * type and range per category, and filterRows can keep only rows that match the "filter" argument.
 * In category 12574 a tapped row opens a confirm dialog of its fields, and confirming sends a
 * packet carrying that row's 1800 value. That reply shows a message and reloads the table on
 * success. onResume and show both reapply the theme's query style, forcing the new style for
 * 12574.
 */
package app.trade.column;

import android.os.Bundle;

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
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class StockQueryFragment extends HistoryQueryFragment {

    /**
     * Replaced on every send, so handleResponse reacts only to the reply to the latest one.
     */
    public TradeRequest listRequest;//12564撤单请求
    /** The "filter" argument: for 12692 only rows whose 6013 equals it are listed. */
    public String filter;

    /**
     * With no arguments, category and filter keep their current values.
     */
    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getInt("category", 0);
            filter = bundle.getString("filter");
        }
    }

    @Override
    public void onBindViews() {

    }

    @Override
    public void onInitData() {
        showNameCodeColumn = true;
    }

    /**
     * Categories 12574 and 12576 get the same four blank keys, and 12572 also gets 1214 = "0"; any
     * other category passes through unchanged.
     */
    @Override
    public TradePacket finishRequest(TradePacket outData) {
        switch (category) {
            case 12572:
                outData.put("1214", "0");
                outData.put("2285", "");
                outData.put("2287", "");
                outData.put("1026", "");
                outData.put("1042", "");
                break;
            case 12574:
                outData.put("2285", "");
                outData.put("2287", "");
                outData.put("1026", "");
                outData.put("1042", "");
                break;
            case 12576:
                outData.put("2285", "");
                outData.put("2287", "");
                outData.put("1026", "");
                outData.put("1042", "");
                break;
        }
        return outData;
    }

    /**
     * Applies only when the broker flag is set and the category is 12692. The code collects the
     * data row indexes whose 6013 equals filter and keeps the rowList entries at those indexes in
     * order, so rowList must line up with data by index. For example, 6013 values X,Y,X with
     * filter X keep rows 0 and 2. With no match, the table gets the no-record background and the
     * method returns an empty list.
     */
    @Override
    public List<TableLayoutGroup.RowModel> filterRows(List<TableLayoutGroup.RowModel> rowList, TradePacket data) {
        // 筛选某行数据
        if (FeatureSwitches.isSpecialBrokerFlag()) {
            switch (category) {
                case 12692:
                    List<TableLayoutGroup.RowModel> dataList = new ArrayList<>();
                    ArrayList<Integer> tagIndex = new ArrayList<>();
                    for (int i = 0; i < data.getRowCount(); i++) {
                        if (filter.equals(data.getString(i, "6013"))) {
                            tagIndex.add(i);
                        }
                    }
                    if (tagIndex.isEmpty()) {
                        tableLayout.setBackgroundResource(R.drawable.norecord);
                        return dataList;
                    }
                    for (int i = 0; i < rowList.size(); i++) {
                        for (int j = 0; j < tagIndex.size(); j++) {
                            if (tagIndex.get(j) == i) {
                                dataList.add(rowList.get(i));
                            }
                        }
                    }
                    return dataList;
            }
        }
        return rowList;
    }

    /**
     * 12588 and 12590 share type 16 with offsets -6 and 0, and unlisted categories keep the
     * incoming config. When the flag equals 8661 the range choices are replaced, with offsets -6,
     * -15 and -30.
     */
    @Override
    public QueryConfig resolveQueryConfig(QueryConfig queryConfig) {
        switch (category) {
            case 12572:
                queryConfig.type = 2;
                break;
            case 12574:
                queryConfig.type = 3;
                break;
            case 12576:
                queryConfig.type = 2;
                break;
            case 12588:
            case 12590:
                queryConfig.type = 16;
                queryConfig.startOffset = -6;
                queryConfig.endOffset = 0;
                break;
        }
        if (FeatureSwitches.getFlag() == 8661) {
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return queryConfig;
    }

    /**
     * Only 12574 goes through showDetail and its confirm dialog; every other category uses
     * showDetailPopup.
     */
    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel row, int rowIndex, String[] header, String[] ids) {
        super.fillCustomRow(row, rowIndex, header, ids);

        if (category != 12574) {
            showDetailPopup(row, rowIndex, header, ids);
        } else {
            showDetail(rowIndex, header, ids);
        }
    }

    /**
     * On success the message is the first row's 1208 value, and the table is reloaded.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (request == listRequest) {
            TradePacket data = TradePacket.parse(packet.getBody());
            if (data.isSuccess()) {
                showMessage(data.getString(0, "1208"));
                reload();
            } else {
                showMessage(data.getMessage());
            }
        }
    }

    /**
     * 显示详情弹出框
     */
    public final void showDetail(int position, String[] header, String[] ids) {
        // Adds one dialog line per entry in ids, so header needs at least ids.length entries. Ids
        // that are missing from the row show an empty value.
        Hashtable<String, String> map = getHashtable(position);

        DialogModel dialogModel = DialogModel.create();
        for (int i = 0; i < ids.length; ++i) {
            String temp;
            if (map.get(ids[i]) == null) temp = "";
            else {
                temp = TradeConfig.formatValue(ids[i], map.get(ids[i]));
            }
            dialogModel.add(header[i] + ":", temp);
        }
        showConfirmDialog(dialogModel.getTableList(), map);
    }

    /**
     * 显示提示信息对话框
     *
     * @param tableContent 表格信息
     * @param map 数据信息
     */
    public final void showConfirmDialog(ArrayList<String[]> tableContent, final Hashtable<String, String> map) {
        // The map is captured so that confirming sends the same row's data.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));//询问是否撤单
        dialog.setTableRows(tableContent);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                submitRequest(map);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    public void submitRequest(Hashtable<String, String> map) {
        // Sends nothing when not logged in, and only the row's 1800 value is sent.
        if (!TradeConfig.isLoggedIn()) return;
        TradePacket outData = TradeConfig.newPacket("12564");
        outData.put("1800", Functions.safeString(map.get("1800")));
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(outData.getData());
        listRequest = new TradeRequest(packets);
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same style choice as show, which also reloads and returns early while tableLayout is
        // null.
        queryStyle = ThemeManager.getInstance().getQueryStyle();
        if (category == 12574) {
            queryStyle = QueryStyle.NEW;
        }
        setQueryStyle(queryStyle);
    }

    @Override
    public void show() {
        super.show();
        if (tableLayout == null) {
            return;
        }
        reload();

        queryStyle = ThemeManager.getInstance().getQueryStyle();
        if (category == 12574) {
            queryStyle = QueryStyle.NEW;
        }
        setQueryStyle(queryStyle);
    }
}

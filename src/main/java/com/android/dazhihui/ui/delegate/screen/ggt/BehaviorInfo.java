/*
 * Loads the column names and keys, sets up the table with paging and row-click listeners, reads
 * the account and market extras, and sends the first query. A pull to refresh, a load-more and a
 * newly typed 5-character code all go through sendInfoRequest, and startIndex is the page offset
 * they share. handleResponse builds the rows in columnKeys order and caches the raw packet at the
 * same offset. A row tap then reads the cached row back through getTableRowData and passes it to
 * openDeclare.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggtnew.BehaviorDeclareNew;
import com.android.dazhihui.ui.delegate.screen.ggtnew.SerMap;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.client.ProgressUnlockSets;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 公司行为信息: lists the corporate actions (query 12780, columns from dictionary 12781) of a
 * Hong Kong Connect stock, the counterpart of VoteInfo. Picking a row either opens
 * BehaviorDeclareNew with the row, or (old flow) returns code, behaviorCode (6034) and bussType
 * (1738) to BehaviorDeclare with result code 100.
 */
public class BehaviorInfo extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private DzhHeader header;
    private EditText codeEdit;
    private TableLayoutGroup tableLayout;
    /**
     * headerNames and columnKeys are parallel arrays: index k in one names the column whose value
     * comes from index k in the other, so the two must keep equal lengths.
     */
    private String[] headerNames = new String[0];
    private String[] columnKeys = new String[0];
    private String accountType = "";
    private String accountCode = "";
    private int shSzType;
    private int startIndex = 0;
    /**
     * The page size is sent with every request, and handleResponse compares the returned row count
     * with it to decide whether more pages exist.
     */
    private final int pageSize = 20;
    private TradeRequest infoRequest;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.hgt_behaviorinfo_layout);
        header = (DzhHeader) findViewById(R.id.behaviorinfo_upbar);
        header.setup(this, this);
        codeEdit = (EditText) findViewById(R.id.behaviorinfo_code);
        codeEdit.setHint("请输入证券代码");
        tableLayout = (TableLayoutGroup) findViewById(R.id.behaviorinfo_table);

        // Both halves of the pair must be present before they are used; if either is null, the
        // fixed four-column layout below is used instead.
        String[][] headersKeys = ProgressUnlockSets.loadSplitPairs("12781");
        if (headersKeys[0] != null && headersKeys[1] != null) {
            headerNames = headersKeys[0];
            columnKeys = headersKeys[1];
        } else {
            headerNames = new String[]{"证券代码", "证券名称", "行为代码", "业务类型"};
            columnKeys = new String[]{"1036", "1037", "6034", "1738"};
        }
        tableLayout.setHeaderColumn(headerNames);
        tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingUp() {
                // A pull to refresh asks again from the first row.
                startIndex = 0;
                sendInfoRequest();
            }

            @Override
            public void loadingDown(int listSize) {
                // Loading more asks from the current row count: after two full pages of 20 rows,
                // listSize is 40 and the next request starts at row 40.
                startIndex = listSize;
                sendInfoRequest();
            }
        });
        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel row, int rowIndex) {
                // The row comes from the data cached by cacheTradeData in handleResponse, and it
                // may be null, which openDeclare checks for.
                openDeclare(getTableRowData(rowIndex));
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel row) {
            }

            @Override
            public void onTableHeaderClick(int columnIndex) {
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel row, int columnIndex, int rowIndex) {
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shSzType = bundle.getInt("sh_sz_type");
            accountType = Functions.nullToEmpty(bundle.getString("AccountType"));
            accountCode = Functions.nullToEmpty(bundle.getString("AccountCode"));
            String code = bundle.getString("code");
            // Only a 5-character code is put in the box. The text is set before the TextWatcher is
            // added, so it sends no request of its own; the single request at the end of init
            // already carries the code.
            if (code != null && code.length() == 5) {
                codeEdit.setText(code);
            }
        }
        // A complete 5-digit code starts a new query.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that leaves exactly 5 characters drops the shown rows and queries from
                // row 0; other lengths change nothing until the next refresh.
                if (s.length() == 5) {
                    tableLayout.clearData();
                    startIndex = 0;
                    sendInfoRequest();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendInfoRequest();
    }

    @Override
    public void createTitleObj(Context c, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "公司行为信息";
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View view) {
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
        }
        return false;
    }

    /** Only a complete 5-character code filters the list; otherwise every action is asked for. */
    private void sendInfoRequest() {
        String code = codeEdit.getText().toString();
        // The code is sent only when it is complete, startIndex and pageSize fill the paging
        // fields, and the account type and account come from the extras.
        TradePacket pack = TradeConfig.createPacket("12780")
                .set("1021", accountType).set("1019", accountCode).set("1036", code.length() == 5 ? code : "")
                .setInt("1206", startIndex).setInt("1277", pageSize).set("2315", "3");
        // The shSzType read from the extras is applied to the packet before it is serialized.
        applyShSzType(shSzType, pack);
        infoRequest = new TradeRequest(new Packet[]{new Packet(pack.toBytes())});
        registRequestListener(infoRequest);
        sendRequest(infoRequest);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (request != infoRequest) {
            return;
        }
        Packet pack = ((TradeResponse) response).getPack();
        // When this check fails, the reply is not parsed.
        if (!Packet.verifyConnectedWithContext(pack, this)) {
            return;
        }
        TradePacket tradePacket = TradePacket.parse(pack.getBody());
        if (!tradePacket.isSuccess()) {
            promptTrade(tradePacket.getMessage());
            return;
        }
        int count = tradePacket.getRowCount();
        List<TableLayoutGroup.RowModel> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel();
            row.values = new String[headerNames.length];
            row.colors = new int[headerNames.length];
            for (int k = 0; k < headerNames.length; k++) {
                // Each cell is read with the key at the same index as its header, so a missing
                // value shows as an empty cell rather than null.
                row.values[k] = TradeConfig.formatValue(columnKeys[k], Functions.nullToEmpty(tradePacket.getString(i, columnKeys[k])).trim());
                row.colors[k] = getResources().getColor(R.color.list_header_text_color);
            }
            data.add(row);
        }
        // The cache and the table refresh use the same startIndex, so a row's index in the table
        // matches its position in the cached data.
        cacheTradeData(tradePacket, startIndex);
        tableLayout.refreshData(data, startIndex);
        // A short page ends paging: 20 rows keep load-more active, while 7 rows stop it.
        if (count < pageSize) {
            tableLayout.stopLoading();
        }
    }

    private void openDeclare(Hashtable<String, String> row) {
        if (row == null) {
            return;
        }
        String code = Functions.nullToEmpty(row.get("1036"));
        String behaviorCode = Functions.nullToEmpty(row.get("6034"));
        String bussType = Functions.nullToEmpty(row.get("1738"));
        // The feature switch picks the flow: the new declare screen, or returning the choice to
        // the caller.
        if (FeatureSwitches.isSupportGgtVersionNew()) {
            Bundle extra = new Bundle();
            extra.putString("code", code);
            extra.putString("name", Functions.nullToEmpty(row.get("1037")));
            extra.putString("behaviorCode", behaviorCode);
            extra.putString("bussType", bussType);
            // Field 1800 is read from the raw row even if it is not one of the shown columns; when
            // it is absent, an empty string is sent.
            extra.putString("str1800", Functions.nullToEmpty(row.get("1800")));
            SerMap map = new SerMap();
            map.setMap(row);
            // The whole row is passed along with the header and key arrays, so the next screen can
            // show every column of the chosen action.
            extra.putSerializable("keymap", map);
            extra.putStringArray("headers", headerNames);
            extra.putStringArray("fields", columnKeys);
            extra.putInt("sh_sz_type", shSzType);
            startActivity(BehaviorDeclareNew.class, extra);
        } else {
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("behaviorCode", behaviorCode);
            intent.putExtra("bussType", bussType);
            // The caller reads the three extras from the result intent; this screen then closes.
            setResult(100, intent);
            finish();
        }
    }
}

/*
 * Shows a trading account's fund summary and a paged holdings list for one of three currency tabs.
 * init builds the header, the tab buttons, the label/value summary grid (buildTable) and the
 * holdings table, then sends the first summary request. handleResponse fills the summary grid; on
 * a successful summary, onSummaryLoaded sends one list request, gated by listQueryCount and
 * summaryLoaded. Table scroll callbacks change startIndex and pageSize and send more list
 * requests, whose rows are merged into the table at startIndex. Tapping a row opens a text screen
 * pairing each column header with that row's value.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.column.ColumnConfig;
import app.main.core.ui.config.AppConfig;
import app.core2.AppContext;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StockOptionsPropertyHolding extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Read only while totalCount is -1 (the reply gave no total): true when the last page came
     * back exactly full, which lets loadingDown ask for another page.
     */
    public boolean hasMore;
    public DzhHeader header;
    public Button hkButton;
    public ImageView hkIndicator;
    public int selectedColor;
    public int normalColor;
    /**
     * Parallel with columnCodes: headers[j] titles the column whose value is read from each reply
     * row with columnCodes[j], so both must keep the same length and order.
     */
    public String[] headers;
    public String[] columnCodes;

    public TableLayoutGroup tableLayout;

    /**
     * Row count of the latest list reply; zero together with an empty table switches to the
     * no-record background.
     */
    public int rowCount;

    public TableLayoutGroup.RowModel selectedRow;
    public int selectedIndex;
    public TradeRequest summaryRequest;
    public TradeRequest listRequest;
    public Button rmbButton;
    public ImageView rmbIndicator;
    public Button dollarButton;
    public ImageView dollarIndicator;
    /**
     * Set from getChangeColor whenever a 1064 or 1233 cell parses as a number; rows are still
     * coloured with the fixed header colour.
     */
    public boolean priceParsed;
    public int changeColor;

    /**
     * fieldLabels and fieldCodes are parallel, and buildTable reads fieldLabels[i] for each
     * fieldCodes[i], so the label array must be at least as long as the code array; the literal
     * defaults apply only when ColumnConfig supplies nothing.
     */
    public String fieldLabels[] = ColumnConfig.headerNames != null ? ColumnConfig.headerNames : new String[]
            {"现金资产","可用资金","可用保证金","资金余额","已用保证金"};
    public String fieldCodes[] = ColumnConfig.headerCodes != null ? ColumnConfig.headerCodes : new String[]
            {"1642","1078","1474","1077","1834"};
    /**
     * Filled by buildTable with fieldCodes/fieldLabels minus any "1028" entry; valueViews[pos]
     * shows the summary value read with valueCodes[pos].
     */
    public String valueCodes[];
    public String labelNames[];
    public TextView labelViews[];
    public TextView valueViews[];
    public boolean firstLoad = true;

    public int recordCount = 0;
    public TableLayout autoTable;
    public TableLayout autoTable2;
    /**
     * Starts at the configured default; loadingDown later sets 10 and loadingUp sets 20, and the
     * value is sent with each list request.
     */
    public int pageSize = AppConfig.getInstance().getDefaultPageSize();
    public int startIndex = 0;
    /**
     * -1 means no total is known; otherwise holds field 1289 from the last non-empty list reply
     * and bounds loadingDown.
     */
    public int totalCount = -1;
    /**
     * 0, 1 or 2 for the RMB, dollar and HK buttons; sent as field 1028 of the summary request.
     */
    public int selectedTab = 0;
    /**
     * summaryLoaded and listQueryCount together make a successful summary trigger exactly one list
     * request until requestSummary resets the counter.
     */
    public boolean summaryLoaded;
    public int listQueryCount;
    public int offset = 0;

    /**
     * The arrays are shared by reference with ColumnConfig, not copied, so any in-place change
     * made by swapNameColumn in init is also visible there.
     */
    public StockOptionsPropertyHolding() {
        super();
        headers = ColumnConfig.columnTitles;
        columnCodes = ColumnConfig.columnCodes;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 marks the header button that closes the screen; every click is reported as
        // handled.
        if ((Integer)view.getTag() == 0) {
            finish();
        }
        return true;
    }
    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "资金股份";
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Both request types answer with a TradeResponse; nothing is parsed unless the packet
        // passes the connection check.
        Packet packet = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(packet,this)) {
            // Identity comparison with the latest request: after a tab switch replaces
            // summaryRequest, a reply to the older request matches neither branch and is dropped.
            if (request == summaryRequest) {
                TradePacket reply = TradePacket.parse(packet.getBody());
                if (reply.isSuccess()) {
                    recordCount = reply.getCount();
                    if (recordCount > 0) {
                        // use the first record whose 1415 field is "1", else the first one
                        int i = 0;
                        for (; i < recordCount; i++) {
                            String is = reply.getValue(i, "1415");
                            if (is != null && is.equals("1"))
                                break;
                        }
                        // Example: with 3 records and none marked "1", the loop leaves i at 3, so
                        // record 0 is shown.
                        if (i==recordCount) i=0;
                        // valueCodes and valueViews come from buildTable with the same length, so
                        // pos indexes both.
                        for (int pos=0;pos<valueCodes.length;pos++) {
                            String value = reply.getValue(i, valueCodes[pos]);
                            valueViews[pos].setTextColor(Color.BLACK);
                            valueViews[pos].setText(value);
                        }
                    } else {
                        for (TextView valueView : valueViews) {
                            valueView.setText("--");
                        }
                    }
                    // Only this success path calls onSummaryLoaded; a failed summary shows the
                    // error and no list request is made.
                    summaryLoaded =  true;
                    onSummaryLoaded();
                } else {
                    promptTrade(reply.getErrorMessage());
                    for (TextView valueView : valueViews) {
                        valueView.setText("--");
                    }
                }
            }

            if (request == listRequest) {
                TradePacket reply = TradePacket.parse(packet.getBody());
                if (reply.isSuccess()) {
                    rowCount = reply.getCount();
                    // An empty page only shows the no-record background when the table holds
                    // nothing yet; earlier rows stay when a later page is empty.
                    if (rowCount == 0 && tableLayout.getDataModel().size() == 0) {
                        tableLayout.setBackgroundResource(R.drawable.norecord);
                        return;
                    }
                    tableLayout.setBackgroundColor(getResources().getColor(R.color.white));

                    if (rowCount > 0) {
                        // Overwritten on every non-empty page. Example with no total: pageSize 10
                        // and 10 rows gives hasMore true, 7 rows gives false; when a total is
                        // present hasMore is left as it was.
                        totalCount = reply.getInt("1289");
                        if (totalCount == -1) {
                            if (rowCount == pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                        List<TableLayoutGroup.RowModel> rowModels = new ArrayList<TableLayoutGroup.RowModel>();
                        for (int i=0;i<rowCount;i++) {
                            TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                            String[] texts = new String[headers.length];
                            int[] colors = new int[headers.length];
                            for (int j = 0; j < headers.length; j++) {
                                try {
                                    // A missing value makes trim throw, and the catch stores "--".
                                    texts[j] = reply.getValue(i, columnCodes[j]).trim();
                                    // show "--" when nothing was received
                                    if (texts[j]==null){
                                        texts[j]="--";
                                    }
                                } catch (Exception e) {
                                    texts[j] = "--";
                                }
                                // Columns 1064 and 1233 are parsed as numbers before formatting,
                                // so the sign test sees the raw text; non-numeric text is ignored.
                                if (columnCodes[j].equals("1064") || columnCodes[j].equals("1233")) {
                                    if (!texts[j].equals("--")) {
                                        try {
                                            double value = Double.parseDouble(texts[j]);
                                            changeColor = getChangeColor(value);
                                            priceParsed = true;
                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                }
                                // Each cell is passed through the column-specific formatter after
                                // the colour check.
                                texts[j] = TradeConfig.formatValue(columnCodes[j], texts[j]);
                            }
                            for (int j = 0; j < headers.length; j++) {
                                // Every cell of every row gets the same header text colour.
                                colors[j] = getResources().getColor(R.color.list_header_text_color);
                            }
                            rowModel.texts = texts;
                            rowModel.colors = colors;
                            // The row key comes from field 2285 of the same reply row.
                            rowModel.key = reply.getValue(i,"2285");
                            rowModels.add(rowModel);
                        }
                        fillTable(reply,startIndex);
                        // startIndex places the new rows at the offset that was requested, so a
                        // page for index 20 lands after the first 20 rows.
                        tableLayout.refreshData(rowModels, startIndex);
                    }
                } else {
                    promptTrade(reply.getErrorMessage());
                }
            }
        }
    }

    /**
     * Picks one of three fixed colours by sign: positive, negative, and zero each get their own.
     */
    public final int getChangeColor(double value) {
        int changeColor;
        if (value > 0) {
            changeColor = 0xFFFF2323;
        } else if (value < 0) {
            changeColor = 0xFF3AA34E;
        } else {
            changeColor = 0xFF7D7D7D;
        }
        return changeColor;
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Only a list request has a loading indicator to stop; the error code is shown only while
        // this screen is the current activity.
        if (request == listRequest) {
            tableLayout.finishLoading();
        }
        if (this == AppContext.getInstance().getCurrentActivity()) {
            handleErrorCode(1);
        }
    }

    @Override
    public void init(Bundle icicle) {
        super.init(icicle);
        setContentView(R.layout.fundstock_layout);
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.setOnHeaderButtonClickListener(this);
        header.create(this, this);
        rmbButton = (Button) findViewById(R.id.funkstock_rmb_button);
        rmbIndicator = (ImageView) findViewById(R.id.funkstock_rmb_indicator);
        dollarButton = (Button) findViewById(R.id.funkstock_doller_button);
        dollarIndicator = (ImageView) findViewById(R.id.funkstock_doller_indicator);
        hkButton = (Button) findViewById(R.id.funkstock_hk_button);
        hkIndicator = (ImageView) findViewById(R.id.funkstock_hk_indicator);
        Resources resources = getResources();
        selectedColor = resources.getColor(R.color.sub_title_text_selected_color);
        normalColor = resources.getColor(R.color.sub_title_text_color);

        // Each tab listener sets selectedTab before requestSummary, because requestSummary reads
        // it into the packet; then it highlights its own button and indicator and resets the other
        // two.
        rmbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 0;

                requestSummary();
                rmbButton.setTextColor(selectedColor);
                rmbIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
                dollarButton.setTextColor(normalColor);
                dollarIndicator.setBackgroundColor(Color.WHITE);
                hkButton.setTextColor(normalColor);
                hkIndicator.setBackgroundColor(Color.WHITE);
            }
        });
        dollarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                requestSummary();
                dollarButton.setTextColor(selectedColor);
                rmbButton.setTextColor(normalColor);
                hkButton.setTextColor(normalColor);
                rmbIndicator.setBackgroundColor(Color.WHITE);
                dollarIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
                hkIndicator.setBackgroundColor(Color.WHITE);
            }
        });
        hkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                requestSummary();
                hkButton.setTextColor(selectedColor);
                rmbButton.setTextColor(normalColor);
                dollarButton.setTextColor(normalColor);
                rmbIndicator.setBackgroundColor(Color.WHITE);
                dollarIndicator.setBackgroundColor(Color.WHITE);
                hkIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
            }
        });
        // Columns are reordered before setHeaderColumn, so the table titles match the code order
        // used when reading reply rows.
        ColumnConfig.swapNameColumn(headers, columnCodes);
        tableLayout = (TableLayoutGroup) findViewById(R.id.funkstock_tableLayout);
        tableLayout.setHeaderColumn(headers);
        tableLayout.setPullDownLoading(false);
        tableLayout.setColumnClickable(null);
        tableLayout.setContinuousLoading(true);
        tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.list_backgroud_color));
        tableLayout.setDrawHeaderSeparateLine(false);
        tableLayout.setHeaderTextColor(getResources().getColor(R.color.list_header_text_color));
        tableLayout.setHeaderHeight(14 * 4);
        tableLayout.setContentRowHeight(96);
        tableLayout.setLeftPadding(25);
        tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int viewIndex) {
                // Example with totalCount 25: viewIndex 20 requests 10 rows from 20, while
                // viewIndex 25 ends loading without a request.
                if (totalCount == -1) {
                    if (hasMore) {
                        pageSize = 10;
                        startIndex = viewIndex;
                        requestList(false);
                    } else {
                        tableLayout.finishLoading();
                    }
                } else {
                    if (viewIndex >= totalCount) {
                        tableLayout.finishLoading();
                    } else {
                        pageSize = 10;
                        startIndex = viewIndex;
                        requestList(false);
                    }
                }
            }

            @Override
            public void loadingUp() {
                pageSize = 20;
                startIndex = 0;
                requestList(false);
            }
        });
        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel model, int columnIndex, int subIndex) {
            }

            @Override
            public void onTableHeaderClick(int columnIndex) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel model) {
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel model, int index) {
                // Stored before onRowClicked because showRowDetail reads selectedRow.
                selectedRow = model;
                selectedIndex = index;
                onRowClicked();
            }
        });

        // Initial highlight matches selectedTab 0, the RMB tab.
        rmbButton.setTextColor(selectedColor);
        dollarButton.setTextColor(normalColor);
        hkButton.setTextColor(normalColor);
        rmbIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
        dollarIndicator.setBackgroundColor(Color.WHITE);
        hkIndicator.setBackgroundColor(Color.WHITE);

        autoTable = (TableLayout) findViewById(R.id.auto_table);
        autoTable2 = (TableLayout) findViewById(R.id.auto_table2);
        // buildTable must run before requestSummary, so valueViews exist when the summary reply
        // arrives.
        buildTable();
        requestSummary();
    }

    public void onRowClicked() {
        showRowDetail();
    }

    public void showRowDetail() {
        // recordCount comes from the summary reply, so rows open no detail screen while the
        // summary had zero records.
        if(recordCount==0){
            return;
        }else {
            String[] values = selectedRow.texts;
            StringBuffer sb = new StringBuffer();
            // texts was built with headers.length entries, so headers[i] lines up; each pair
            // becomes a new line "header: value", with "-" for null.
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                if (value == null) {
                    value = "-";
                }
                sb.append("\n").append(headers[i]).append(": ").append(value);
            }
            Bundle bundle = new Bundle();
            bundle.putString("str", sb.toString());
            startActivity(TradeTextNew.class, bundle);
        }
    }

    public void requestSummary() {
        // When not logged in, no request is built or registered and the screen keeps its current
        // values.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Resetting the counter lets this summary's successful reply trigger one list request in
        // onSummaryLoaded.
        listQueryCount = 0;
        // Example: the HK tab puts "2" into field 1028.
        TradePacket tp = TradeConfig.newPacket("12578").put("1028", "" + selectedTab);
        Packet packets[] = new Packet[] { new Packet(tp.toBytes()) };
        summaryRequest = new TradeRequest(packets);
        registRequestListener(summaryRequest);
        sendRequest(summaryRequest,true);
    }

    public void requestList(boolean hasDialog) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Fields 2285 and 2286 go out empty; the page start goes in 1206 and the page size in
        // 1277.
        TradePacket tp = TradeConfig.newPacket("12580").put("2285", "").put("2286", "").putInt("1206", startIndex).putInt("1277", pageSize);
        Packet packets[] = new Packet[] { new Packet(tp.toBytes()) };
        listRequest = new TradeRequest(packets);
        registRequestListener(listRequest);
        sendRequest(listRequest, hasDialog);
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        // Mirrors handleTimeout, with a different error code.
        if (request == listRequest) {
            tableLayout.finishLoading();
        }
        if (this == AppContext.getInstance().getCurrentActivity()) {
            handleErrorCode(9);
        }
    }

    /**
     * Splits the summary fields into two side-by-side tables of label/value rows, leaving every
     * value at "--" until handleResponse fills it.
     */
    public final void buildTable(){
        int traLT=-1;
        int pos = 0;
        valueCodes = new String[fieldCodes.length];
        labelNames = new String[fieldCodes.length];
        // the "1028" field is left out of the summary
        for (int i = 0;i < fieldCodes.length;i++){
            // Records where "1028" sits and skips it, so pos advances only for kept fields.
            if ("1028".equals(fieldCodes[i])) {
                traLT=i;
                continue;
            }
            valueCodes[pos] = fieldCodes[i];
            labelNames[pos] = fieldLabels[i];
            pos++;
        }
        // Example: 5 codes with no "1028" leave pos at 5; one "1028" among 6 codes also gives 5.
        valueCodes = Arrays.copyOf(valueCodes, pos);
        labelNames = Arrays.copyOf(labelNames, pos);
        TextView label;
        TextView value;
        TableRow tableRows[];
        TableRow tableRows2[];
        if (traLT==-1)
            valueViews = new TextView[fieldCodes.length];
        else
            valueViews = new TextView[fieldCodes.length-1];
        labelViews = new TextView[valueViews.length];
        for (int i = 0;i < valueViews.length;i++){
            //为每一个标签创建一个TextView对象
            label = new TextView(this);
            label.setTextColor(Color.BLACK);
            label.setTextSize(14);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setPadding(10,5,10,5);
            labelViews[i] = label;
            //为标签对应数据
            value = new TextView(this);
            value.setTextColor(Color.BLACK);
            value.setTextSize(14);
            value.setGravity(Gravity.CENTER_HORIZONTAL);
            value.setPadding(10,5,10,5);
            valueViews[i] = value;
        }
        // even fields go to the first table, odd fields to the second
        if (valueViews.length % 2 == 0){
            tableRows = new TableRow[valueViews.length/2];
            tableRows2 = new TableRow[valueViews.length/2];
        }else {
            tableRows = new TableRow[valueViews.length/2+1];
            tableRows2 = new TableRow[valueViews.length/2];
        }

        for (int i = 0;i < tableRows.length;i++){
            for (int j = 0;j < 2;j++) {
                if (j == 0) {
                    // Stops before reading past the last field when the count is odd.
                    if (i * 2 + j >= valueViews.length) {
                        break;
                    }
                    tableRows[i] = new TableRow(this);
                    label = labelViews[i * 2 + j];
                    label.setPadding(10, 5, 10, 5);
                    label.setGravity(Gravity.LEFT);
                    value = valueViews[i * 2 + j];
                    value.setPadding(10, 5, 10, 5);
                    value.setGravity(Gravity.LEFT);
                    //将标签和数据都加入表格中
                    tableRows[i].addView(label);
                    label.setText(labelNames[i * 2 + j]);
                    tableRows[i].addView(value);
                    value.setText("--");
                } else  {
                    if (i*2 + j >= valueViews.length) {
                        break;
                    }
                    tableRows2[i] = new TableRow(this);
                    label = labelViews[i*2 + j];
                    label.setPadding(10,5,10,5);
                    label.setGravity(Gravity.LEFT);
                    value = valueViews[i*2 + j];
                    value.setPadding(10,5,10,5);
                    value.setGravity(Gravity.LEFT);
                    //将标签和数据都加入表格中
                    tableRows2[i].addView(label);
                    label.setText(labelNames[i*2 + j]);
                    tableRows2[i].addView(value);
                    value.setText("--");
                }
            }
        }
        // Rows are added in index order; the second table gets a row only where one was built, so
        // it may be one row shorter.
        for (int i=0;i<tableRows.length;i++) {
            autoTable.addView(tableRows[i]);
            if (i < tableRows2.length) {
                if (tableRows2!= null && tableRows2[i]!=null) {
                    autoTable2.addView(tableRows2[i]);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens the stock search screen, and the event still goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the first call after requestSummary sends a list request, without a dialog, using the
     * current startIndex and pageSize, which requestSummary leaves unchanged; later calls only
     * redraw the table.
     */
    public final void onSummaryLoaded() {
        if (listQueryCount == 0) {
            if (summaryLoaded) {
                requestList(false);
                summaryLoaded = false;
                listQueryCount++;
            }
        }
        tableLayout.postInvalidate();
    }

    @Override
    public void promptTrade(String msg) {
        // The confirm button gets no listener, so it just closes the warning dialog.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.warn));
        dialog.setContentText(msg);
        dialog.setConfirmButton(getString(R.string.confirm), null);
        dialog.showInActivity(this);
    }
}

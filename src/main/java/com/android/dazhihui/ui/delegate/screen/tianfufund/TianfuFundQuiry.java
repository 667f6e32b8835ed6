/*
 * Shows a paged table of trade query results, in one of two setups picked by the "mark_id" intent
 * extra: one pages by offset only, the other also sends a start and end date chosen with date
 * pickers. init reads the extras to choose the column titles and keys, builds the table, wires the
 * date controls and sends the first query. handleResponse fills the table, and each scroll to the
 * table's end asks for the next page. In cancel mode a row tap asks for confirmation and sends a
 * revoke request, and the dialog that follows a successful revoke clears the table and reloads it
 * from offset 0. canRequery blocks the query button until the previous query has answered, timed
 * out or failed.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.core2.AppContext;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.ProgressUnlockSets;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class TianfuFundQuiry extends DelegateBaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {
    public String[] columnKeys;
    public String[] columnTitles;
    public boolean enabled;
    public DzhHeader header;
    public LinearLayout historySearchLayout;
    public int markId;
    /**
     * Rows asked for per query: 20 for the first page and for every reload, 10 for each
     * continuation page.
     */
    public int pageSize;
    public int queryCount;
    public EditText startDateEdit = null;
    public String startDate;
    public Button queryButton = null;
    public EditText endDateEdit = null;
    public String endDate;
    public int startYear;
    public int startMonth;
    public int startDay;
    public LinearLayout searchLayout = null;
    public int recordCount;
    public int tempCount;
    /**
     * Total reported in field "1289" of the last query reply, with -1 meaning unknown; while it is
     * -1, hasMorePages decides whether scrolling loads more.
     */
    public int totalCount;
    public int selectedRow;
    public TableLayoutGroup.RowModel selectedRowData;
    public String title;
    public TableLayoutGroup tableLayout;
    public String[][] cachedData;
    public int[][] cachedFlags;
    /**
     * Starts false, so the query button does nothing until the first query has answered, timed out
     * or failed.
     */
    public boolean canRequery = false;
    /**
     * From the "mark_Cancel" extra; a row tap then opens the revoke confirmation instead of the
     * detail screen, and mode 12344 queries add field "1214".
     */
    public boolean cancelMode;
    public int endYear;
    public int endMonth;
    public int endDay;
    public TradeRequest queryRequest;
    public TradeRequest revokeRequest;
    /**
     * Offset of the first row asked for, also used as the position where addData places the
     * returned rows.
     */
    public int startPosition;
    /**
     * Only updated while totalCount is -1: true when the last reply filled a whole page.
     */
    public boolean hasMorePages;

    public TianfuFundQuiry() {
        this.pageSize = 20;
        this.startPosition = 0;
        this.enabled = true;
        this.recordCount = 0;
        this.tempCount = 0;
        this.totalCount = -1;
        this.cachedData = null;
        this.cachedFlags = null;
        this.queryCount = 0;
    }

    @Override
    public boolean OnChildClick(View v) {
        // A header child tagged 0 closes the screen; clicks with any other tag are consumed and do
        // nothing.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    /**
     * Type 0 means a date is empty, 1 means a date is not 8 characters long, and anything else
     * means the start date is after the end date; these match the queryButton checks in order.
     */
    public void showDateError(int type) {
        if (type == 0) {
            promptTrade("　　起始日期和结束日期都必须填写。");
        } else if (type == 1) {
            promptTrade("　　起始日期、结束日期未填写完整。");
        } else {
            promptTrade("　　起始日期,不能比结束日期晚。");
        }
    }

    @Override
    public void changeLookFace(LookFace lookfaceNew) {
        super.changeLookFace(lookfaceNew);
        this.header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        // title is the "mark_name" extra, which init reads in readIntentExtras before
        // setupTableLayout sets up the header.
        config.title = this.title;
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header so that changeLookFace can restyle it.
        this.header = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse trsp = (TradeResponse) response;
        Packet pk = trsp.getPack();
        if (Packet.verifyConnectedWithContext(pk, this)) {
            int i;
            TradePacket pk2;
            if (request == this.queryRequest) {
                String[] key;
                TradePacket pk3 = TradePacket.parse(pk.getBody());
                if (pk3.isSuccess()) {
                    this.canRequery = true;
                    this.recordCount = pk3.getRowCount();
                    // For example, with totalCount -1 and pageSize 20, a reply of 20 rows sets
                    // hasMorePages, and a reply of 13 rows clears it.
                    this.totalCount = pk3.getInt("1289");
                    if (this.totalCount == -1) {
                        if (this.recordCount == this.pageSize) {
                            this.hasMorePages = true;
                        } else {
                            this.hasMorePages = false;
                        }
                    }
                    // The empty-record background is shown only when this reply has no rows and
                    // the table is empty too, so an empty continuation page leaves the earlier
                    // rows in place.
                    if (this.recordCount != 0 || this.tableLayout.getDataModel().size() > 0) {
                        this.tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
                    } else {
                        this.tableLayout.setBackgroundResource(R.drawable.norecord);
                        return;
                    }
                    List<TableLayoutGroup.RowModel> listmodel = new ArrayList();
                    int i2;
                    if (this.recordCount > 0) {
                        for (i2 = 0; i2 < this.recordCount; i2++) {
                            TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                            key = new String[this.columnTitles.length];
                            int[] color = new int[this.columnTitles.length];
                            for (i = 0; i < this.columnTitles.length; i++) {
                                try {
                                    // A field that is missing or fails to read becomes "-", and is
                                    // then passed through TradeConfig.formatValue like any other
                                    // value.
                                    key[i] = pk3.getString(i2, this.columnKeys[i]).trim();
                                } catch (Exception e) {
                                    key[i] = "-";
                                }
                                key[i] = TradeConfig.formatValue(this.columnKeys[i], key[i]);
                                // Every cell gets the same text color.
                                color[i] = getResources().getColor(R.color.list_header_text_color);
                            }
                            rowModel.values = key;
                            rowModel.colors = color;
                            listmodel.add(rowModel);
                        }
                        // The rows go in at startPosition, the offset the request was sent with,
                        // so continuation pages follow the rows already shown.
                        saveTableData(pk3, this.startPosition);
                        this.tableLayout.addData(listmodel, this.startPosition);
                        return;
                    }
                    return;
                }
                // On a failed reply the query button is enabled again and the server message is
                // shown.
                this.canRequery = true;
                promptTrade(pk3.getMessage());
            } else if (request == this.revokeRequest) {
                pk2 = TradePacket.parse(pk.getBody());
                if (pk2.isSuccess()) {
                    this.recordCount = pk2.getRowCount();
                    BaseDialog baseDialog = new BaseDialog();
                    // The dialog text is field "1208" of the first reply row.
                    baseDialog.setContentText(pk2.getString(0, "1208"));
                    // Both confirm and cancel reset paging to 20 rows from offset 0, clear the
                    // table and reload it with a progress indicator.
                    baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            TianfuFundQuiry.this.startPosition = 0;
                            TianfuFundQuiry.this.pageSize = 20;
                            TianfuFundQuiry.this.tableLayout.clearData();
                            TianfuFundQuiry.this.sendListRequest(true);
                        }
                    });
                    baseDialog.onCancel(new DialogInterface() {
                        @Override
                        public void dismiss() {
                        }

                        @Override
                        public void cancel() {
                            TianfuFundQuiry.this.startPosition = 0;
                            TianfuFundQuiry.this.pageSize = 20;
                            TianfuFundQuiry.this.tableLayout.clearData();
                            TianfuFundQuiry.this.sendListRequest(true);
                        }
                    });
                    baseDialog.show(this);
                    return;
                }
                promptTrade(pk2.getMessage());
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Only a timed-out query enables the query button again and stops the table's loading
        // state; a timed-out revoke just shows the error.
        if (request == this.queryRequest) {
            this.canRequery = true;
            this.tableLayout.finishLoading();
        }
        // The error is shown only while AppContext reports this activity as the current one.
        if (this == AppContext.getInstance().getCurrentActivity()) {
            showNetError(1);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The order matters: readIntentExtras sets the column titles that setupTableLayout hands
        // to the table header, and initViews sets the start and end dates that a 12346 query
        // sends.
        setContentView(R.layout.trade_tianfufund_query);
        readIntentExtras();
        setupTableLayout();
        initViews();
        sendListRequest(true);
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        if (request == this.queryRequest) {
            this.canRequery = true;
            this.tableLayout.finishLoading();
        }
        if (this == AppContext.getInstance().getCurrentActivity()) {
            showNetError(9);
        }
    }

    public final void readIntentExtras() {
        String[][] pair;
        Bundle bundle = getIntent().getExtras();
        this.markId = bundle.getInt("mark_id");
        this.title = bundle.getString("mark_name");
        this.cancelMode = bundle.getBoolean("mark_Cancel", false);
        // The two mark ids load their column sets through ProgressUnlockSets.loadSplitPairs,
        // titles in pair[0] and keys in pair[1], with the same index in both; any other id leaves
        // both arrays null.
        switch (this.markId) {
            case 12344:
                pair = ProgressUnlockSets.loadSplitPairs("12345");
                this.columnTitles = pair[0];
                this.columnKeys = pair[1];
                return;
            case 12346:
                pair = ProgressUnlockSets.loadSplitPairs("12347");
                this.columnTitles = pair[0];
                this.columnKeys = pair[1];
                return;
            default:
                return;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Id 0 is the start-date picker and id 1 the end-date picker, opened by clicks on the two
        // date fields and filled with the current start* and end* values.
        switch (id) {
            case 0:
                DatePickerDialog startDateDialog = new DatePickerDialog(this, 3, this.startDateListener, this.startYear, this.startMonth, this.startDay);
                startDateDialog.setTitle("请选择开始日期");
                return startDateDialog;
            case 1:
                DatePickerDialog endDateDialog = new DatePickerDialog(this, 3, this.endDateListener, this.endYear, this.endMonth, this.endDay);
                endDateDialog.setTitle("请选择结束日期");
                return endDateDialog;
            default:
                return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 84 is KeyEvent.KEYCODE_SEARCH; it opens stock search, and the key still goes on to the
        // superclass.
        if (keyCode == 84) {
            startActivity(SearchStockActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void initViews() {
        this.searchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
        this.startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
        this.endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
        this.queryButton = (Button) findViewById(R.id.historysearch_button1);
        // Only mode 12346 shows the date search row; every other mode hides it (8 is View.GONE).
        if (this.markId == 12346) {
            this.searchLayout.setVisibility(0);
            // Before the first query the fields get TradeConfig's default dates; after that, the
            // dates already in the fields are kept.
            if (this.queryCount == 0) {
                this.startDate = TradeConfig.getDefaultStartDate();
                this.endDate = TradeConfig.getDefaultEndDate();
                this.startDateEdit.setText(this.startDate);
                this.endDateEdit.setText(this.endDate);
            } else {
                this.startDate = this.startDateEdit.getText().toString();
                this.endDate = this.endDateEdit.getText().toString();
            }
            this.startDateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TianfuFundQuiry.this.showDialog(0);
                }
            });
            this.endDateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TianfuFundQuiry.this.showDialog(1);
                }
            });
            this.queryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dates are compared as strings, which matches calendar order only because
                    // both have already been checked to be 8 fixed-width yyyyMMdd digits.
                    if (TianfuFundQuiry.this.startDateEdit.getText().toString().length() == 0 || TianfuFundQuiry.this.endDateEdit.getText().toString().length() == 0) {
                        TianfuFundQuiry.this.showDateError(0);
                    } else if (TianfuFundQuiry.this.startDateEdit.getText().toString().length() != 8 || TianfuFundQuiry.this.endDateEdit.getText().toString().length() != 8) {
                        TianfuFundQuiry.this.showDateError(1);
                    } else if (TianfuFundQuiry.this.startDateEdit.getText().toString().compareTo(TianfuFundQuiry.this.endDateEdit.getText().toString()) > 0) {
                        TianfuFundQuiry.this.showDateError(2);
                    } else {
                        TianfuFundQuiry.this.startQuery();
                        TianfuFundQuiry.this.queryCount = TianfuFundQuiry.this.queryCount + 1;
                    }
                }
            });
            // The picker's start values are parsed from the field as yyyyMMdd, so the text must
            // hold at least 8 characters or substring throws; the month is lowered by 1 because
            // DatePicker months start at 0.
            this.startYear = Integer.valueOf(this.startDateEdit.getText().toString().substring(0, 4)).intValue();
            this.startMonth = Integer.valueOf(this.startDateEdit.getText().toString().substring(4, 6)).intValue() - 1;
            this.startDay = Integer.valueOf(this.startDateEdit.getText().toString().substring(6, 8)).intValue();
            // The end picker opens on today (Calendar YEAR, MONTH, DAY_OF_MONTH), not on the date
            // in the end field.
            Calendar cal = Calendar.getInstance();
            this.endYear = cal.get(1);
            this.endMonth = cal.get(2);
            this.endDay = cal.get(5);
            return;
        }
        this.searchLayout.setVisibility(8);
    }

    public void handleRowClick() {
        if (this.cancelMode) {
            showRevokeConfirm();
            return;
        }
        showRowDetail();
    }

    public final void showRowDetail() {
        // selectedRow and selectedRowData are set by the row click listener before this runs.
        int row = this.selectedRow;
        // The row index is checked against the rows the table currently holds.
        if (row >= 0 && row <= this.tableLayout.getDataModel().size() - 1) {
            String[] tableRow = this.selectedRowData.values;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tableRow.length; i++) {
                String value = tableRow[i];
                // Null cells are shown as "-"; titles are looked up by the same index, so a row
                // must not have more values than columnTitles.
                if (value == null) {
                    value = "-";
                }
                sb.append("\n").append(this.columnTitles[i]).append(": ").append(value);
            }
            Bundle bundle = new Bundle();
            // The detail text is passed to TradeTextNew under the key "str".
            bundle.putString("str", sb.toString());
            startActivity(TradeTextNew.class, bundle);
        }
    }

    public final void setupTableLayout() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.historySearchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
        this.tableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout_h);
        // columnTitles must already be set, which readIntentExtras does before init calls this
        // method.
        this.tableLayout.setHeaderColumn(this.columnTitles);
        this.tableLayout.setPullDownLoading(false);
        this.tableLayout.setColumnClickable(null);
        this.tableLayout.setContinuousLoading(true);
        this.tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        this.tableLayout.setDrawHeaderSeparateLine(false);
        this.tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        this.tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        this.tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        this.tableLayout.setLeftPadding(25);
        this.tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int lastPosition) {
                // With a known total, for example 35 rows, a scroll end at lastPosition 30 asks
                // for 10 rows from offset 30, and a scroll end at 40 just ends loading.
                if (TianfuFundQuiry.this.totalCount == -1) {
                    if (TianfuFundQuiry.this.hasMorePages) {
                        TianfuFundQuiry.this.pageSize = 10;
                        TianfuFundQuiry.this.startPosition = lastPosition;
                        TianfuFundQuiry.this.sendListRequest(false);
                        return;
                    }
                    TianfuFundQuiry.this.tableLayout.finishLoading();
                } else if (lastPosition >= TianfuFundQuiry.this.totalCount) {
                    TianfuFundQuiry.this.tableLayout.finishLoading();
                } else {
                    TianfuFundQuiry.this.pageSize = 10;
                    TianfuFundQuiry.this.startPosition = lastPosition;
                    TianfuFundQuiry.this.sendListRequest(false);
                }
            }

            @Override
            public void loadingUp() {
                // A pull from the top asks again for the first 20 rows at offset 0 without
                // clearing the table first.
                TianfuFundQuiry.this.pageSize = 20;
                TianfuFundQuiry.this.startPosition = 0;
                TianfuFundQuiry.this.sendListRequest(false);
            }
        });
        this.tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel rowData, int columnNo, int rowNo) {
            }

            @Override
            public void onTableHeaderClick(int columnNum) {
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel rowData, int rowNum) {
                // The selection is stored first because both branches of handleRowClick read it.
                TianfuFundQuiry.this.selectedRow = rowNum;
                TianfuFundQuiry.this.selectedRowData = rowData;
                TianfuFundQuiry.this.handleRowClick();
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel rowData) {
            }
        });
    }

    public final void showRevokeConfirm() {
        int row = this.selectedRow;
        if (row >= 0 && row <= this.tableLayout.getDataModel().size() - 1) {
            String[] rows = this.selectedRowData.values;
            if (rows != null) {
                DialogModel model = DialogModel.create();
                // The loop runs over columnKeys.length and indexes titles and values with the same
                // index, so both arrays need at least that many entries.
                int l = this.columnKeys.length;
                int i = 0;
                while (i < l) {
                    model.add(this.columnTitles[i] + ":", rows[i]);
                    i++;
                }
                BaseDialog quit_way_dialog = new BaseDialog();
                quit_way_dialog.setTitle(this.title);
                quit_way_dialog.setTableRows(model.getTableList());
                quit_way_dialog.setContentText("你确认吗？");
                quit_way_dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        TianfuFundQuiry.this.sendRevokeRequest();
                    }
                });
                // The cancel button has no listener and just closes the dialog; with
                // setCancelable(false), only the buttons can close it.
                quit_way_dialog.setCancelButton(getString(R.string.cancel), null);
                quit_way_dialog.setCancelable(false);
                quit_way_dialog.show(this);
            }
        }
    }

    public final void sendRevokeRequest() {
        // Nothing is sent unless the user is logged in.
        if (TradeConfig.isLoggedIn()) {
            // The selected row is read by field code, and any code it lacks is sent as an empty
            // string.
            Hashtable<String, String> result = getTableRow(this.selectedRow);
            String 订单委托编号 = result.get("1036") == null ? "" : result.get("1036");
            String 证券代码 = result.get("1042") == null ? "" : result.get("1042");
            String 数量 = result.get("1019") == null ? "" : result.get("1019");
            String 流水号 = result.get("1021") == null ? "" : result.get("1021");
            String 操作对象 = result.get("1800") == null ? "" : result.get("1800");
            TradePacket pk = TradeConfig.createPacket("12348");
            pk.putString("1036", 订单委托编号 == null ? "" : 订单委托编号).putString("1042", 证券代码 == null ? "" : 证券代码).putString("1019", 数量 == null ? "" : 数量).putString("1021", 流水号 == null ? "" : 流水号).putString("1800", 操作对象 == null ? "" : 操作对象);
            TradeRequest tRequest = new TradeRequest(new Packet[]{new Packet(pk.getData())});
            // The request is kept so that handleResponse can recognise its reply by identity.
            this.revokeRequest = tRequest;
            registRequestListener(tRequest);
            sendRequest(this.revokeRequest, true);
        }
    }

    public final void sendListRequest(boolean isShowProgress) {
        if (TradeConfig.isLoggedIn()) {
            TradePacket pk = null;
            // Both modes send offset "1206" and page size "1277"; mode 12346 also sends the dates
            // as "1022" and "1023", and mode 12344 adds "1214" = 1 in cancel mode.
            switch (this.markId) {
                case 12344:
                    pk = TradeConfig.createPacket(String.valueOf(this.markId));
                    pk.putInt("1206", this.startPosition).putInt("1277", this.pageSize);
                    if (this.cancelMode) {
                        pk.putInt("1214", 1);
                        break;
                    }
                    break;
                case 12346:
                    pk = TradeConfig.createPacket(String.valueOf(this.markId));
                    pk.putString("1022", this.startDate).putString("1023", this.endDate).putInt("1206", this.startPosition).putInt("1277", this.pageSize);
                    break;
            }
            // queryRequest is replaced on every send, and handleResponse compares by identity, so
            // a reply to an older query no longer matches and is skipped.
            this.queryRequest = new TradeRequest(new Packet[]{new Packet(pk.getData())});
            registRequestListener(this.queryRequest);
            sendRequest(this.queryRequest, isShowProgress);
        }
    }

    public void startQuery() {
        // Ignored while a query is still waiting; a new query starts from offset 0 on an empty
        // table, with the dates read from the fields.
        if (this.canRequery) {
            this.startPosition = 0;
            this.tableLayout.clearData();
            this.startDate = this.startDateEdit.getText().toString();
            this.endDate = this.endDateEdit.getText().toString();
            sendListRequest(true);
            this.canRequery = false;
        }
    }

    /**
     * DatePicker gives the month from 0, and updateStartDateText adds 1 back when it writes the
     * text.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            TianfuFundQuiry.this.startYear = year;
            TianfuFundQuiry.this.startMonth = month;
            TianfuFundQuiry.this.startDay = dayOfMonth;
            TianfuFundQuiry.this.updateStartDateText();
        }
    };
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            TianfuFundQuiry.this.endYear = year;
            TianfuFundQuiry.this.endMonth = month;
            TianfuFundQuiry.this.endDay = dayOfMonth;
            TianfuFundQuiry.this.updateEndDateText();
        }
    };

    public final void updateStartDateText() {
        // Builds yyyyMMdd; for example, month index 2 is written as "03".
        this.startDateEdit.setText(new StringBuilder().append(formatTwoDigits(this.startYear)).append(formatTwoDigits(this.startMonth + 1)).append(formatTwoDigits(this.startDay)));
    }

    public final void updateEndDateText() {
        this.endDateEdit.setText(new StringBuilder().append(formatTwoDigits(this.endYear)).append(formatTwoDigits(this.endMonth + 1)).append(formatTwoDigits(this.endDay)));
    }

    /**
     * Values from 10 up are returned as they are, and smaller values get a leading zero: 7 becomes
     * "07" and 12 stays "12".
     */
    public static String formatTwoDigits(int value) {
        if (value >= 10) {
            return String.valueOf(value);
        }
        return "0" + String.valueOf(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

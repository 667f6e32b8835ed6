package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class GalviLiaHandlerReservation extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public String title;
    public EditText stockCodeEdit;
    public EditText stockNameEdit;
    public EditText amountEdit;
    public Spinner dateSpinner;
    public Spinner stateSpinner;
    public int pageSize = 20;
    public int pageStart = 0;
    public int pageCount = 0;
    public int year;
    public byte flagByte = (byte) 1;
    public int month;
    public int day;
    public boolean enabled = true;
    public int rowCount = 0;
    public int pendingIndex = 0;
    public int totalCount = 0;
    public boolean loaded;
    public int queryMark;
    public TableLayoutGroup tableLayout;
    public String[][] tableData = null;
    public int[][] columnTypes = null;
    public TableRow regiRow;
    public TableRow stateRow;
    public TableRow dateRow;
    public TableRow amountRow;
    public TableRow canRow;
    public int businessType;
    public TextView operateText;
    public TextView dateText;
    public Button button;
    public String[] columnNames;
    public String[] columnKeys;
    public EditText canEdit;
    public EditText regiEdit;
    public TradeRequest balanceRequest;
    public TradeRequest depositListRequest;
    public TradeRequest canListRequest;
    public TradeRequest submitReserveRequest;
    public TradeRequest submitReleaseRequest;
    public TradeRequest submitCancelRequest;
    public TradeRequest submitModifyRequest;
    public ArrayAdapter<String> dateAdapter;
    public TradeRequest queryRequest;
    public ArrayList<String> dateList;
    public boolean needsRefresh = false;
    public int selectedRowIndex;
    public final String[][] stateOptions = new String[][]{new String[]{"正常", "0"}, new String[]{"暂停", "1"}};
    public ScrollView scrollView;
    public TableLayoutGroup.RowModel selectedRow;
    public DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener();

    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        DateSetListener() {
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            GalviLiaHandlerReservation.this.year = year;
            GalviLiaHandlerReservation.this.month = month + 1;
            GalviLiaHandlerReservation.this.day = day;
            GalviLiaHandlerReservation.this.onDateChanged();
        }
    }

    class ScrollTask implements Runnable {
        ScrollTask() {
        }

        public void run() {
            GalviLiaHandlerReservation.this.scrollView.scrollTo(0, 100);
        }
    }

    class TableLoadingListener implements TableLayoutGroup.OnLoadingListener {
        TableLoadingListener() {
        }

        public void loadingDown(int currentCount) {
            if (currentCount >= GalviLiaHandlerReservation.this.totalCount) {
                GalviLiaHandlerReservation.this.tableLayout.finishLoading();
                return;
            }
            GalviLiaHandlerReservation.this.pageSize = 10;
            GalviLiaHandlerReservation.this.pageStart = currentCount;
            if (GalviLiaHandlerReservation.this.businessType == 12296) {
                GalviLiaHandlerReservation.this.queryReserveList();
            } else if (GalviLiaHandlerReservation.this.businessType == 12312) {
                if (GalviLiaHandlerReservation.this.queryMark == 12318) {
                    GalviLiaHandlerReservation.this.queryWithdrawalList();
                } else {
                    GalviLiaHandlerReservation.this.queryContractList();
                }
            } else {
                GalviLiaHandlerReservation.this.queryContractList();
            }
        }

        public void loadingUp() {
            GalviLiaHandlerReservation.this.pageSize = 20;
            GalviLiaHandlerReservation.this.pageStart = 0;
            if (GalviLiaHandlerReservation.this.businessType == 12296) {
                GalviLiaHandlerReservation.this.queryReserveList();
            } else if (GalviLiaHandlerReservation.this.businessType == 12312) {
                if (GalviLiaHandlerReservation.this.queryMark == 12318) {
                    GalviLiaHandlerReservation.this.queryWithdrawalList();
                } else {
                    GalviLiaHandlerReservation.this.queryContractList();
                }
            } else {
                GalviLiaHandlerReservation.this.queryContractList();
            }
        }
    }

    class TableClickListener implements TableLayoutGroup.OnTableLayoutClickListener {
        TableClickListener() {
        }

        public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int clickedRow) {
            GalviLiaHandlerReservation.this.selectedRowIndex = clickedRow;
            GalviLiaHandlerReservation.this.selectedRow = rowModel;
            GalviLiaHandlerReservation.this.onRowSelected();
        }

        public void onTableColumnClick(TableLayoutGroup.RowModel mRowModel, int clickedRow, int index) {
        }

        public void onTableHeaderClick(int clickedRow) {
        }

        public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {
        }
    }

    class ReserveClickListener implements View.OnClickListener {
        ReserveClickListener() {
        }

        public void onClick(View v) {
            if (GalviLiaHandlerReservation.this.amountEdit.getText().toString().equals("")) {
                GalviLiaHandlerReservation.this.promptTrade("\t\t额度不能为空");
            } else {
                GalviLiaHandlerReservation.this.showConfirmDialog();
            }
        }
    }

    class WithdrawalClickListener implements View.OnClickListener {
        WithdrawalClickListener() {
        }

        public void onClick(View v) {
            if (TextUtils.isEmpty(GalviLiaHandlerReservation.this.amountEdit.getText().toString())) {
                GalviLiaHandlerReservation.this.promptTrade("预约取款金额未填写");
            } else if (TextUtils.isEmpty(GalviLiaHandlerReservation.this.dateSpinner.getSelectedItem().toString())) {
                GalviLiaHandlerReservation.this.promptTrade("预约取款日期不能为空");
            } else {
                GalviLiaHandlerReservation.this.showConfirmDialog();
            }
        }
    }

    class ReleaseClickListener implements View.OnClickListener {
        ReleaseClickListener() {
        }

        public void onClick(View v) {
            GalviLiaHandlerReservation.this.showConfirmDialog();
        }
    }

    class ConfirmSubmitListener implements BaseDialog.ConfirmListener {
        ConfirmSubmitListener() {
        }

        public void onListener() {
            GalviLiaHandlerReservation.this.submitRequest();
        }
    }

    public void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        this.dateList = new ArrayList<>();
        this.dateList.add("");
        if (bundle != null) {
            this.businessType = bundle.getInt("id_Mark");
            this.queryMark = bundle.getInt("query_Mark");
            this.title = bundle.getString("name_Mark");
        }
        String[][] columnNameAndKeys = ProgressUnlockSets.getColumns("12301");
        if (this.businessType == 12296) {
            columnNameAndKeys = ProgressUnlockSets.getColumns("12295");
        }
        if (this.queryMark == 12318) {
            columnNameAndKeys = ProgressUnlockSets.getColumns("12319");
        }
        this.columnNames = columnNameAndKeys[0];
        this.columnKeys = columnNameAndKeys[1];
        setContentView(R.layout.trade_galvilia_handler_reservation);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.stockCodeEdit = (EditText) findViewById(R.id.StockCodeEdit);
        this.stockNameEdit = (EditText) findViewById(R.id.StockNameEdit);
        this.amountEdit = (EditText) findViewById(R.id.AmountEdit);
        this.dateSpinner = (Spinner) findViewById(R.id.DateSpinner);
        this.stateSpinner = (Spinner) findViewById(R.id.StateEdit);
        this.canEdit = (EditText) findViewById(R.id.CanEdit);
        this.operateText = (TextView) findViewById(R.id.OperateText);
        this.dateText = (TextView) findViewById(R.id.DateText);
        this.regiEdit = (EditText) findViewById(R.id.RegiEdit);
        this.amountRow = (TableRow) findViewById(R.id.AmountRow);
        this.dateRow = (TableRow) findViewById(R.id.DateRow);
        this.stateRow = (TableRow) findViewById(R.id.StateRow);
        this.canRow = (TableRow) findViewById(R.id.CanRow);
        this.regiRow = (TableRow) findViewById(R.id.RegiRow);
        this.button = (Button) findViewById(R.id.Button01);
        this.scrollView = (ScrollView) findViewById(R.id.sv);
        this.scrollView.post(new ScrollTask());
        this.tableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout);
        this.tableLayout.setHeaderColumn(this.columnNames);
        this.tableLayout.setPullDownLoading(false);
        this.tableLayout.setColumnClickable(null);
        this.tableLayout.setContinuousLoading(false);
        this.tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        this.tableLayout.setDrawHeaderSeparateLine(false);
        this.tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        this.tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        this.tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        this.tableLayout.setLeftPadding(25);
        this.tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.tableLayout.setOnLoadingListener(new TableLoadingListener());
        this.tableLayout.setOnTableLayoutClickListener(new TableClickListener());
        this.needsRefresh = true;
        this.dateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.dateList);
        this.dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.dateSpinner.setAdapter(this.dateAdapter);
        setupByBusinessType();
        if (this.businessType == 12296) {
            queryReserveList();
        } else if (this.businessType == 12312) {
            if (this.queryMark == 12318) {
                queryWithdrawalList();
            } else {
                queryContractList();
            }
        } else {
            queryContractList();
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (!Packet.checkResult(packet, this)) {
            return;
        }
        if (request == this.depositListRequest || request == this.balanceRequest || request == this.canListRequest) {
            TradePacket tradePacket = TradePacket.parse(packet.getData());
            if (!tradePacket.isSuccess()) {
                promptTrade(tradePacket.getErrorMessage());
                return;
            }
            this.loaded = true;
            this.totalCount = tradePacket.getInt("1289");
            this.rowCount = tradePacket.getRowCount();
            if (this.rowCount == 0 && this.tableLayout.getDataModel().size() <= 0) {
                this.tableLayout.setBackgroundResource(R.drawable.norecord);
                return;
            }
            this.tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
            List<TableLayoutGroup.RowModel> rows = new ArrayList<>();
            if (this.rowCount > 0) {
                for (int i = 0; i < this.rowCount; i++) {
                    TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                    String[] values = new String[this.columnNames.length];
                    int[] colors = new int[this.columnNames.length];
                    for (int j = 0; j < this.columnNames.length; j++) {
                        try {
                            values[j] = tradePacket.getString(i, this.columnKeys[j]).trim();
                        } catch (Exception e) {
                            values[j] = "-";
                        }
                        values[j] = TradeConfig.formatValue(this.columnKeys[j], values[j]);
                        colors[j] = getResources().getColor(R.color.list_header_text_color);
                    }
                    rowModel.values = values;
                    rowModel.colors = colors;
                    rows.add(rowModel);
                }
                saveTableData(tradePacket, this.pageStart);
                this.tableLayout.refreshData(rows, this.pageStart);
                fillFirstRow();
            }
        } else if (request == this.submitReleaseRequest || request == this.submitCancelRequest
                || request == this.submitModifyRequest || request == this.submitReserveRequest) {
            TradePacket tradePacket = TradePacket.parse(packet.getData());
            if (!tradePacket.isSuccess()) {
                promptTrade(tradePacket.getErrorMessage());
                return;
            }
            promptTrade(tradePacket.getString(0, "1208"));
            refreshTable();
        } else if (request == this.queryRequest) {
            TradePacket tradePacket = TradePacket.parse(packet.getData());
            if (!tradePacket.isSuccess()) {
                return;
            }
            String available = tradePacket.getString(0, "1079");
            if (available == null) {
                available = "";
            }
            if (this.canEdit.isShown()) {
                this.canEdit.setText(available);
            }
        }
    }

    public final void setupWithdrawal() {
        this.operateText.setText("预约取款金额");
        this.canRow.setVisibility(8);
        this.dateText.setText("预约取款日期");
        this.stateRow.setVisibility(8);
        this.button = (Button) findViewById(R.id.Button01);
        this.button.setText("申请");
        this.button.setOnClickListener(new WithdrawalClickListener());
    }

    public final void refreshTable() {
        this.tableLayout.clearRows();
        this.tableLayout.resetState();
        this.tableLayout.postInvalidate();
        this.pageStart = 0;
        this.pageSize = 20;
        if (this.businessType == 12296) {
            queryReserveList();
        } else if (this.businessType == 12312) {
            if (this.queryMark == 12318) {
                queryWithdrawalList();
            } else {
                queryContractList();
            }
        } else {
            queryContractList();
        }
    }

    public final void queryReserveList() {
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12294)).putInt("1206", this.pageStart).putInt("1277", this.pageSize);
        Packet[] packets = new Packet[]{new Packet(tradePacket.encode())};
        this.balanceRequest = new TradeRequest(packets);
        registRequestListener(this.balanceRequest);
        sendRequest(this.balanceRequest, true);
    }

    public final void queryContractList() {
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12300)).putInt("1206", this.pageStart).putInt("1277", this.pageSize);
        Packet[] packets = new Packet[]{new Packet(tradePacket.encode())};
        this.depositListRequest = new TradeRequest(packets);
        registRequestListener(this.depositListRequest);
        sendRequest(this.depositListRequest, true);
    }

    public final void queryWithdrawalList() {
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12318)).putInt("1206", this.pageStart).putInt("1277", this.pageSize);
        Packet[] packets = new Packet[]{new Packet(tradePacket.encode())};
        this.canListRequest = new TradeRequest(packets);
        registRequestListener(this.canListRequest);
        sendRequest(this.canListRequest, true);
    }

    public final void submitReserve() {
        String companyCode = (String) getTableRow(this.selectedRowIndex).get("1115");
        companyCode = Functions.safeText(companyCode);
        String stockCode = this.stockCodeEdit.getText().toString();
        String stockAmount = this.amountEdit.getText().toString();
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12296)).put("1115", companyCode).put("1090", stockCode).put("1026", "1").put("1737", stockAmount);
        Packet[] packets = new Packet[]{new Packet(tradePacket.encode())};
        this.submitReserveRequest = new TradeRequest(packets);
        registRequestListener(this.submitReserveRequest);
        sendRequest(this.submitReserveRequest, true);
    }

    public final void adjustReserveLayout() {
    }

    // Asks for the available amount; the answer fills the CanEdit field.
    public final void queryAvailable() {
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(11104)).put("1028", "").put("1234", "1");
        Packet[] packets = new Packet[]{new Packet(tradePacket.encode())};
        this.queryRequest = new TradeRequest(packets);
        registRequestListener(this.queryRequest);
        sendRequest(this.queryRequest, true);
    }

    public void onRowSelected() {
        clearAmount();
        Hashtable<String, String> map = getTableRow(this.selectedRowIndex);
        String stockCode = map.get("1090");
        stockCode = Functions.safeText(stockCode);
        String stockName = map.get("1091");
        stockName = Functions.safeText(stockName);
        this.stockCodeEdit.setText(stockCode);
        this.stockNameEdit.setText(stockName);
        String string = map.get("1287");
        string = Functions.safeText(string);
        updateDateList(string);
    }

    public final void submitModify() {
        Hashtable<String, String> map = getTableRow(this.selectedRowIndex);
        String date = map.get("1042");
        date = Functions.safeText(date);
        String contractNum = map.get("1800");
        contractNum = Functions.safeText(contractNum);
        String state = this.stateOptions[this.stateSpinner.getSelectedItemPosition()][1];
        String stockCode = this.stockCodeEdit.getText().toString();
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12304)).put("1042", date).put("1026", state).put("1800", contractNum).put("1090", stockCode);
        if (FeatureSwitches.getFlag() == 8659) {
            tradePacket.put("1737", this.amountEdit.getText().toString());
        }
        Packet[] packets = new Packet[]{new Packet(tradePacket.encode())};
        this.submitModifyRequest = new TradeRequest(packets);
        registRequestListener(this.submitModifyRequest);
        sendRequest(this.submitModifyRequest, true);
    }

    public final void submitRelease() {
        Hashtable<String, String> map = getTableRow(this.selectedRowIndex);
        String stockCode = String.valueOf(12306);
        String price = map.get("1090");
        price = Functions.safeText(price);
        String amount = Functions.safeText(map.get("1800"));
        String contractNum = map.get("1042");
        contractNum = Functions.safeText(contractNum);
        TradePacket tradePacket = TradeConfig.createPacket(stockCode).put("1042", contractNum).put("1090", price).put("1800", amount);
        Packet[] packets = new Packet[]{new Packet(tradePacket.encode())};
        this.submitReleaseRequest = new TradeRequest(packets);
        registRequestListener(this.submitReleaseRequest);
        sendRequest(this.submitReleaseRequest, true);
    }

    public final void submitCancel() {
        Hashtable<String, String> map = getTableRow(this.selectedRowIndex);
        String amount = this.amountEdit.getText().toString();
        String code = this.stockCodeEdit.getText().toString();
        String date = this.dateSpinner.getSelectedItem().toString();
        String contract = Functions.safeText(map.get("1800"));
        String holder = Functions.safeText(map.get("1186"));
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12312)).put("1192", amount).put("1287", date).put("1800", contract).put("1090", code).put("1026", "").put("1186", holder);
        Packet[] packets = new Packet[]{new Packet(tradePacket.encode())};
        this.submitCancelRequest = new TradeRequest(packets);
        registRequestListener(this.submitCancelRequest);
        sendRequest(this.submitCancelRequest, true);
    }

    public final void setupByBusinessType() {
        if (this.businessType == 12296) {
            setupReserve();
        } else if (this.businessType == 12304) {
            setupModify();
        } else if (this.businessType == 12306) {
            setupRelease();
        } else if (this.businessType == 12312) {
            setupWithdrawal();
        }
    }

    public void setupRelease() {
        this.regiRow.setVisibility(0);
        this.dateRow.setVisibility(8);
        this.canRow.setVisibility(8);
        this.stateRow.setVisibility(8);
        this.amountEdit.setFocusable(false);
        this.operateText.setText("产品份额");
        this.button.setText("解约");
        this.button.setOnClickListener(new ReleaseClickListener());
    }

    public final void setupReserve() {
        this.dateRow.setVisibility(8);
        this.stateRow.setVisibility(8);
        this.canRow.setVisibility(8);
        adjustReserveLayout();
        this.button.setText("开通");
        this.button.setOnClickListener(new ReserveClickListener());
    }

    public final void setupModify() {
        this.regiRow.setVisibility(0);
        this.dateRow.setVisibility(8);
        String[] spinnerData = new String[this.stateOptions.length];
        for (int i = 0; i < spinnerData.length; i++) {
            spinnerData[i] = this.stateOptions[i][0];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.stateSpinner.setAdapter(adapter);
        this.button.setText("修改");
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GalviLiaHandlerReservation.this.amountEdit.getText().toString().equals("")) {
                    GalviLiaHandlerReservation.this.promptTrade("\t\t保留金额不能为空");
                } else {
                    GalviLiaHandlerReservation.this.showConfirmDialog();
                }
            }
        });
    }

    public final void updateDateList(String date) {
        String[] dates = splitDates(date);
        if (dates != null) {
            List<String> dateLists = Arrays.asList(dates);
            this.dateList.removeAll(this.dateList);
            this.dateList.addAll(dateLists);
            this.dateAdapter.notifyDataSetChanged();
        }
    }

    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    public void changeLookFace(LookFace type) {
        super.changeLookFace(type);
        this.header.refreshLookFace();
    }

    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = this.title;
        config.listener = this;
    }

    public void getTitle(DzhHeader dzhHeader) {
        this.header = dzhHeader;
    }

    public final void clearAmount() {
        if (this.amountEdit != null && !this.title.equals(getString(R.string.GalviLiaMenu_XJBJY))) {
            this.amountEdit.setText("");
        }
    }

    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, 3, this.dateSetListener, this.year, this.month, this.day);
                if (FeatureSwitches.getFlag() == 8659 && Build.VERSION.SDK_INT >= 11) {
                    long minDate = TradeConfig.getTradeCalendar().getTime().getTime();
                    datePickerDialog.getDatePicker().setMinDate(minDate);
                }
                datePickerDialog.setTitle("请选择 保留日期");
                return datePickerDialog;
            default:
                return null;
        }
    }

    // Fills the input fields from the first table row, once after the screen opens.
    public final void fillFirstRow() {
        if (this.needsRefresh) {
            this.needsRefresh = false;
            Hashtable<String, String> map = getTableRow(0);
            String stockCode = map.get("1090");
            stockCode = Functions.safeText(stockCode);
            String stockName = map.get("1091");
            stockName = Functions.safeText(stockName);
            String date = map.get("1026");
            date = Functions.safeText(date);
            String redPrice = map.get("1089");
            redPrice = Functions.safeText(redPrice);
            String unit = map.get("1098");
            unit = Functions.safeText(unit);
            this.stockCodeEdit.setText(stockCode);
            this.stockNameEdit.setText(stockName);
            this.regiEdit.setText(redPrice);
            if (this.businessType == 12306) {
                this.amountEdit.setText(unit);
            } else if (this.businessType == 12304) {
                if (FeatureSwitches.getFlag() == 8659) {
                    if (this.title.equals(getString(R.string.GalviLiaMenu_XJBZTWH))) {
                        queryAvailable();
                    } else {
                        this.canEdit.setText(unit);
                    }
                } else {
                    this.canEdit.setText(unit);
                }
            }
            for (int i = 0; i < this.stateOptions.length; i++) {
                if (date.equals(this.stateOptions[i][1])) {
                    this.stateSpinner.setSelection(i);
                }
            }
            if (this.queryMark == 12318) {
                String can = map.get("1078");
                can = Functions.safeText(can);
                this.canEdit.setText(can);
                String reservationDate = map.get("1287");
                updateDateList(Functions.safeText(reservationDate));
            }
        }
    }

    public final void submitRequest() {
        if (this.businessType == 12296) {
            submitReserve();
            clearAmount();
        } else if (this.businessType == 12304) {
            submitModify();
            clearAmount();
        } else if (this.businessType == 12306) {
            submitRelease();
            clearAmount();
        } else if (this.businessType == 12312) {
            submitCancel();
            clearAmount();
        }
    }

    public final void showConfirmDialog() {
        ArrayList<String[]> data = null;
        String content = null;
        if (this.businessType == 12296) {
            data = buildReserveInfo();
            content = "是否确认设置？";
        } else if (this.businessType == 12304) {
            data = buildModifyInfo();
        } else if (this.businessType == 12306) {
            data = buildReleaseInfo();
            content = "分红日前解约当期只能享受活期利率。";
        } else if (this.businessType == 12312) {
            data = buildWithdrawalInfo();
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(this.title);
        dialog.setTableRows(data);
        dialog.setContentText(content);
        dialog.setConfirmButton(getString(R.string.confirm), new ConfirmSubmitListener());
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(this);
    }

    public final void onDateChanged() {
    }

    public ArrayList<String[]> buildWithdrawalInfo() {
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("产品代码:", this.stockCodeEdit.getText().toString());
        dialogModel.add("产品名称:", this.stockNameEdit.getText().toString());
        dialogModel.add("预约取款金额:", this.amountEdit.getText().toString());
        dialogModel.add("预约取款日期:", this.dateSpinner.getSelectedItem().toString());
        return dialogModel.getTableList();
    }

    public ArrayList<String[]> buildReleaseInfo() {
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("产品代码:", this.stockCodeEdit.getText().toString());
        dialogModel.add("产品名称:", this.stockNameEdit.getText().toString());
        dialogModel.add("产品份额:", this.amountEdit.getText().toString());
        return dialogModel.getTableList();
    }

    public ArrayList<String[]> buildReserveInfo() {
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("产品代码:", this.stockCodeEdit.getText().toString());
        dialogModel.add("产品名称:", this.stockNameEdit.getText().toString());
        dialogModel.add("保留额度:", this.amountEdit.getText().toString());
        dialogModel.add("保留日期:", this.dateSpinner.getSelectedItem().toString());
        return dialogModel.getTableList();
    }

    public ArrayList<String[]> buildModifyInfo() {
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("产品代码:", this.stockCodeEdit.getText().toString());
        dialogModel.add("产品名称:", this.stockNameEdit.getText().toString());
        int selectedItemPosition = this.stateSpinner.getSelectedItemPosition();
        dialogModel.add("合约状态:", this.stateOptions[selectedItemPosition][0]);
        return dialogModel.getTableList();
    }

    // The server separates the dates with the \u0002 character.
    public static String[] splitDates(String date) {
        return date.split(String.valueOf('\u0002'));
    }
}

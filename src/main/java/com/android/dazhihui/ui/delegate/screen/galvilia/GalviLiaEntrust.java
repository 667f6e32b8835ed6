/*
 * Lists records from a paged 12300 query in a TableLayoutGroup and, depending on the mark passed
 * in the intent, lets the user either set a reserve amount and date (mark 12308) or change a
 * record's status (mark 12304). init reads the intent, builds the table from the header pairs,
 * calls initByMode to show the matching input rows and bind Button01, and then sends the first
 * query. Each query reply fills the table, and restoreSelection copies a chosen row into the code,
 * name and status inputs; row taps do the same through fillFromSelected. Button01 opens a confirm
 * dialog whose confirm button calls submit, which sends a 12308 or 12304 packet. A successful
 * trade reply shows field "1208", and refreshAfterTrade reloads the list from offset 0;
 * FeatureSwitches flags pick the date field variant and some labels.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class GalviLiaEntrust extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Product code from the intent extra "codes". When it is non-empty, restoreSelection writes it
     * into the code field and selects the first table row whose "1090" equals it.
     */
    public String codes;
    /**
     * day, month and year seed the date picker and feed updateDateText. month is zero-based after
     * initDateField or initDateFieldToday parse the text, but onDateSet stores it one-based so
     * that updateDateText prints the calendar month.
     */
    public int day;
    public EditText dateEdit;
    public TextView dateText;
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int pickedYear, int monthOfYear, int dayOfMonth) {
            GalviLiaEntrust.this.year = pickedYear;
            // monthOfYear is zero-based, so adding 1 gives the calendar month that updateDateText
            // writes; picking March (2) stores 3.
            GalviLiaEntrust.this.month = monthOfYear + 1;
            GalviLiaEntrust.this.day = dayOfMonth;
            GalviLiaEntrust.this.updateDateText();
        }
    };
    public TableRow dateRow;
    public DzhHeader header;
    /**
     * Screen mode from "id_Mark". 12308 shows the amount and date inputs and sends a 12308 packet,
     * and 12304 shows the status spinner and sends 12304. Any other value binds no button.
     */
    public int mark;
    public int month;
    public TableRow amountRow;
    public EditText amountEdit;
    public EditText stockCodeEdit;
    public EditText stockNameEdit;
    public Spinner stateSpinner;
    public TableLayoutGroup tableLayout;
    public String title;
    public TableRow stateRow;
    /**
     * Each pair holds the spinner label and the value that is compared with, and sent as, field
     * "1026". Spinner positions index this array directly.
     */
    public final String[][] statusOptions = {{"正常", "0"}, {"暂停", "1"}};
    /**
     * pageOffset is the first row index that requestQueryList asks for (field "1206") and the
     * position where refreshData places the reply. pageSize (field "1277") is 20 for the first or
     * a refreshed page and 10 for each later page.
     */
    public int pageOffset = 0;
    public int lastOffset = 0;
    public byte sortMode = 1;
    public boolean autoRefresh = true;
    public String[] headerNames;
    public String[] headerCodes;
    public int pageSize = 20;
    public int rowCount = 0;
    public int pageIndex = 0;
    /**
     * Total row count that the server reports in field "1289". loadingDown stops asking for more
     * once the loaded count reaches it.
     */
    public int totalCount = 0;
    public String[][] cells = (String[][]) null;
    public int[][] columnColors = (int[][]) null;
    /**
     * Set in init before the first query, so that restoreSelection auto-selects row 0 once when no
     * code was passed. It is cleared after that.
     */
    public boolean firstLoad = false;
    public boolean hasLoaded;
    public int year;
    /**
     * Index into the stored table rows, used by fillFromSelected, requestSubmit and requestPlace.
     * It stays 0 until a row is tapped or restoreSelection matches one.
     */
    public int selectedIndex;
    /**
     * Each request is kept so that handleResponse can tell replies apart by reference. Each new
     * send replaces the previous request.
     */
    public TradeRequest queryRequest;
    public TradeRequest submitRequest;
    public TradeRequest placeRequest;
    public TableLayoutGroup.RowModel selectedRow;

    @Override
    public boolean OnChildClick(View v) {
        // Header children carry Integer tags. Tag 0 closes the screen, and other tags are ignored.
        int nID = ((Integer) v.getTag()).intValue();
        if (nID == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace style) {
        super.changeLookFace(style);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.type = 40;
        titleConfig.title = this.title;
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader h) {
        this.header = h;
    }

    public final void clearAmount() {
        if (this.amountEdit != null) {
            this.amountEdit.setText("");
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        // Nothing below runs unless verifyConnectedWithContext accepts the packet.
        if (Packet.verifyConnectedWithContext(pack, this)) {
            TradePacket tp;
            if (request == this.queryRequest) {
                tp = TradePacket.parse(pack.getBody());
                if (tp.isOk()) {
                    this.hasLoaded = true;
                    this.totalCount = tp.getInt("1289");
                    this.rowCount = tp.getRowCount();
                    // An empty page still redraws as a table when earlier rows are loaded. Only an
                    // empty load into an empty model shows the norecord background. A zero-row
                    // reply while rows exist changes the background and stops there.
                    if (this.rowCount != 0 || this.tableLayout.getDataModel().size() > 0) {
                        this.tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
                        List<TableLayoutGroup.RowModel> list = new ArrayList();
                        if (this.rowCount > 0) {
                            // Cells are read per header code. The loop is bounded by
                            // headerNames.length, so headerCodes needs at least as many entries.
                            for (int i2 = 0; i2 < this.rowCount; i2++) {
                                TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                                String[] rowContent = new String[this.headerNames.length];
                                int[] colors = new int[this.headerNames.length];
                                for (int j = 0; j < this.headerNames.length; j++) {
                                    try {
                                        // A failed read, such as no value for that code, becomes
                                        // "-" before formatting, so one bad cell does not abort
                                        // the row.
                                        rowContent[j] = tp.getString(i2, this.headerCodes[j]).trim();
                                    } catch (Exception e) {
                                        rowContent[j] = "-";
                                    }
                                    rowContent[j] = TradeConfig.formatValue(this.headerCodes[j], rowContent[j]);
                                    colors[j] = getResources().getColor(R.color.list_header_text_color);
                                }
                                rowModel.data = rowContent;
                                rowModel.colors = colors;
                                list.add(rowModel);
                            }
                            // The parsed rows are stored with the same pageOffset that refreshData
                            // uses, so row positions from taps can be looked up with getTableRow.
                            storeTableData(tp, this.pageOffset);
                            this.tableLayout.refreshData(list, this.pageOffset);
                            // This runs after every non-empty page, so a passed code or the
                            // first-load default is reapplied to the inputs each time.
                            restoreSelection();
                            return;
                        }
                        return;
                    }
                    this.tableLayout.setBackgroundResource(R.drawable.norecord);
                    return;
                }
                promptTrade(tp.getMessage());
            } else if (request == this.placeRequest || request == this.submitRequest) {
                tp = TradePacket.parse(pack.getBody());
                if (tp.isOk()) {
                    promptTrade(tp.getString(0, "1208"));
                    refreshAfterTrade();
                    return;
                }
                promptTrade(tp.getMessage());
            }
        }
    }

    public void fillFromSelected() {
        clearAmount();
        // The values come from the stored row rather than the tapped RowModel, so selectedIndex
        // must already be set by the tap handler.
        Hashtable<String, String> r = getTableRow(this.selectedIndex);
        String code = Functions.nullToEmpty(r.get("1090"));
        String name = Functions.nullToEmpty(r.get("1091"));
        this.stockCodeEdit.setText(code);
        this.stockNameEdit.setText(name);
        // Only this flag combined with status mode syncs the spinner on a tap, while
        // restoreSelection syncs it in every mode. A status that is not in statusOptions leaves
        // the spinner unchanged.
        if (FeatureSwitches.getFlag() == 8628 && this.mark == 12304) {
            String states = Functions.nullToEmpty(r.get("1026"));
            int size = this.statusOptions.length;
            for (int i = 0; i < size; i++) {
                if (states.equals(this.statusOptions[i][1])) {
                    this.stateSpinner.setSelection(i);
                }
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.mark = bundle.getInt("id_Mark");
            this.title = bundle.getString("name_Mark");
            this.codes = bundle.getString("codes");
        }
        // Index 0 holds the column titles and index 1 the field codes read from each reply row, in
        // matching order.
        String[][] headerSets = ProgressUnlockSets.loadSplitPairs("12301");
        this.headerNames = headerSets[0];
        this.headerCodes = headerSets[1];
        setContentView(R.layout.trade_galvilia_entrust);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.stockCodeEdit = (EditText) findViewById(R.id.StockCodeEdit);
        this.stockNameEdit = (EditText) findViewById(R.id.StockNameEdit);
        this.amountEdit = (EditText) findViewById(R.id.AmountEdit);
        this.dateEdit = (EditText) findViewById(R.id.DateEdit);
        this.stateSpinner = (Spinner) findViewById(R.id.StateEdit);
        this.dateText = (TextView) findViewById(R.id.DateText);
        this.amountRow = (TableRow) findViewById(R.id.AmountRow);
        this.dateRow = (TableRow) findViewById(R.id.DateRow);
        this.stateRow = (TableRow) findViewById(R.id.StateRow);
        this.tableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout);
        this.tableLayout.setHeaderColumn(this.headerNames);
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
        this.tableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        this.tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int previousLoadCount) {
                // Example: totalCount is 25 and a first page of 20 rows is loaded. loadingDown(20)
                // asks for 10 rows from offset 20, and the next call, with 25, finishes loading.
                if (previousLoadCount >= GalviLiaEntrust.this.totalCount) {
                    GalviLiaEntrust.this.tableLayout.finishLoading();
                    return;
                }
                // requestQueryList asks for pageSize rows from pageOffset, where storeTableData and
                // refreshData also put them.
                GalviLiaEntrust.this.pageSize = 10;
                GalviLiaEntrust.this.pageOffset = previousLoadCount;
                GalviLiaEntrust.this.requestQueryList();
            }

            @Override
            public void loadingUp() {
                // Pull-up reloads the first 20 rows from offset 0.
                GalviLiaEntrust.this.pageSize = 20;
                GalviLiaEntrust.this.pageOffset = 0;
                GalviLiaEntrust.this.requestQueryList();
            }
        });
        this.tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int i) {
                // The index and row are set before fillFromSelected, which reads selectedIndex.
                GalviLiaEntrust.this.selectedIndex = i;
                GalviLiaEntrust.this.selectedRow = rowModel;
                GalviLiaEntrust.this.fillFromSelected();
            }

            @Override
            public void onTableHeaderClick(int clickRow) {
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int saleAndBuyType, int column) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {
            }
        });
        // This must be set before requestQueryList so that the first reply can auto-select row 0.
        this.firstLoad = true;
        // Runs before the first query, so the spinner adapter and input rows exist before a reply
        // reaches restoreSelection.
        initByMode();
        requestQueryList();
    }

    public final void submit() {
        // Place mode clears the amount right after sending, before any reply arrives. Status mode
        // keeps its inputs.
        if (this.mark == 12308) {
            requestPlace();
            clearAmount();
        } else if (this.mark == 12304) {
            requestSubmit();
        }
    }

    private DatePickerDialog createDatePickerDialog() {
        DatePickerDialog dialog = new DatePickerDialog(this, 3, this.dateSetListener, this.year, this.month, this.day);
        dialog.setTitle("请选择 保留日期");
        if (FeatureSwitches.getFlag() == 8647 || FeatureSwitches.getFlag() == 8654 || FeatureSwitches.getFlag() == 8628) {
            // Earliest selectable date is one day from now
            Date d = new Date();
            // Dividing by 1000 first drops the milliseconds; then 86400 seconds are added and the
            // result is converted back. For example, 1000.750 s becomes 87400 s.
            d.setTime((d.getTime() / 1000 + 86400) * 1000);
            dialog.getDatePicker().setMinDate(d.getTime());
        }
        return dialog;
    }

    public final void initDateField() {
        // Flag 8624 fixes the date text and hides the row (8 is View.GONE), so requestPlace always
        // sends that fixed text as "1598".
        if (FeatureSwitches.getFlag() == 8624) {
            this.dateEdit.setText("20500101");
            this.dateRow.setVisibility(8);
        } else if (FeatureSwitches.getFlag() == 8647 || FeatureSwitches.getFlag() == 8654 || FeatureSwitches.getFlag() == 8628) {
            this.dateEdit.setText(TradeConfig.getReserveDate());
            this.dateEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GalviLiaEntrust.this.showDialog(1);
                }
            });
        } else {
            this.dateEdit.setText(TradeConfig.getCurrentDate());
            this.dateEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GalviLiaEntrust.this.showDialog(1);
                }
            });
        }
        // Date text is yyyyMMdd; the picker expects a zero-based month
        try {
            // Short or non-numeric text throws and is ignored. year, month and day then keep their
            // previous values (0 if never set), and the picker opens on those.
            this.year = Integer.valueOf(this.dateEdit.getText().toString().substring(0, 4)).intValue();
            this.month = Integer.valueOf(this.dateEdit.getText().toString().substring(4, 6)).intValue() - 1;
            this.day = Integer.valueOf(this.dateEdit.getText().toString().substring(6, 8)).intValue();
        } catch (Exception e) {
        }
    }

    public final void initDateFieldToday() {
        // Starts at the current date plus one day through CommonUtils.addDaysToDate, and is parsed
        // into year, month and day the same way as in initDateField.
        this.dateEdit.setText(CommonUtils.addDaysToDate(TradeConfig.getCurrentDate(), 1));
        this.dateEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalviLiaEntrust.this.showDialog(1);
            }
        });
        try {
            this.year = Integer.valueOf(this.dateEdit.getText().toString().substring(0, 4)).intValue();
            this.month = Integer.valueOf(this.dateEdit.getText().toString().substring(4, 6)).intValue() - 1;
            this.day = Integer.valueOf(this.dateEdit.getText().toString().substring(6, 8)).intValue();
        } catch (Exception e) {
        }
    }

    public final void showConfirmDialog() {
        ArrayList<String[]> content = null;
        String message = null;
        // Only place mode adds a text message. Status mode shows the table rows alone and first
        // requires a product code, which a row selection or the codes extra fills in.
        if (this.mark == 12308) {
            content = buildPlaceConfirmList();
            message = "是否确认设置？";
        } else if (this.mark == 12304) {
            if (TextUtils.isEmpty(this.stockCodeEdit.getText().toString())) {
                promptTrade("\t\t请选择合约");
                return;
            }
            content = buildSubmitConfirmList();
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(this.title);
        dialog.setTableRows(content);
        dialog.setContentText(message);
        // Confirm runs submit; cancel has no listener and only closes the dialog.
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            public void onListener() {
                GalviLiaEntrust.this.submit();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(this);
    }

    public ArrayList<String[]> buildPlaceConfirmList() {
        DialogModel model = DialogModel.create();
        model.add("产品代码:", this.stockCodeEdit.getText().toString());
        model.add("产品名称:", this.stockNameEdit.getText().toString());
        model.add("保留额度:", this.amountEdit.getText().toString());
        model.add("保留日期:", this.dateEdit.getText().toString());
        return model.getTableList();
    }

    public ArrayList<String[]> buildSubmitConfirmList() {
        DialogModel model = DialogModel.create();
        model.add("产品代码:", this.stockCodeEdit.getText().toString());
        model.add("产品名称:", this.stockNameEdit.getText().toString());
        // The date appears only for the flags that make the date row visible in initSubmitMode,
        // which matches when requestSubmit sends "1023".
        if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8662) {
            model.add("预约取款日期:", this.dateEdit.getText().toString());
        }
        // The label is read by spinner position, which relies on the adapter being built in
        // initSubmitMode in the same order as statusOptions.
        model.add("合约状态:", this.statusOptions[this.stateSpinner.getSelectedItemPosition()][0]);
        return model.getTableList();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        // Only id 1, which the date field click listeners pass to showDialog, creates a dialog;
        // any other id returns null.
        switch (id) {
            case 1:
                return createDatePickerDialog();
            default:
                return dialog;
        }
    }

    public final void refreshAfterTrade() {
        // Clearing the model first makes the next reply fill an empty table from offset 0. Without
        // it, old rows would stay and handleResponse's empty check would still count them.
        this.tableLayout.clearDataModel();
        this.tableLayout.resetPosition();
        this.tableLayout.postInvalidate();
        this.pageOffset = 0;
        this.pageSize = 20;
        requestQueryList();
    }

    public final void restoreSelection() {
        int matchIndex = -1;
        // A passed code takes priority over the first-load default. If no row matches, the code
        // field still shows it but no row is selected and the name is not filled.
        if (!TextUtils.isEmpty(this.codes)) {
            this.stockCodeEdit.setText(this.codes);
            int count = tableRows.size();
            for (int i = 0; i < count; i++) {
                String stockCode = (String) getTableRow(i).get("1090");
                if (stockCode != null && stockCode.equals(this.codes)) {
                    matchIndex = i;
                    break;
                }
            }
        } else if (this.firstLoad) {
            this.firstLoad = false;
            matchIndex = 0;
        }
        if (matchIndex >= 0) {
            this.selectedIndex = matchIndex;
            Hashtable<String, String> r = getTableRow(matchIndex);
            String stockCode2 = Functions.nullToEmpty(r.get("1090"));
            String stockName = Functions.nullToEmpty(r.get("1091"));
            String states = Functions.nullToEmpty(r.get("1026"));
            this.stockCodeEdit.setText(stockCode2);
            this.stockNameEdit.setText(stockName);
            int size = this.statusOptions.length;
            for (int i2 = 0; i2 < size; i2++) {
                if (states.equals(this.statusOptions[i2][1])) {
                    this.stateSpinner.setSelection(i2);
                }
            }
        }
    }

    public final void requestQueryList() {
        // Page request: "1206" carries pageOffset and "1277" carries pageSize.
        TradePacket splitBaoTO = TradeConfig.createPacket(String.valueOf(12300)).putInt("1206", this.pageOffset).putInt("1277", this.pageSize);
        Packet[] packetArr = new Packet[]{new Packet(splitBaoTO.getData())};
        this.queryRequest = new TradeRequest(packetArr);
        registRequestListener(this.queryRequest);
        sendRequest(this.queryRequest, true);
    }

    public final void requestSubmit() {
        Hashtable<String, String> r = getTableRow(this.selectedIndex);
        // The business type and name come from the selected stored row, while the product code
        // comes from the editable field.
        String outStockBizType = Functions.nullToEmpty(r.get("1042"));
        String outStockBizName = Functions.nullToEmpty(r.get("1800"));
        String orderStatus = this.statusOptions[this.stateSpinner.getSelectedItemPosition()][1];
        String productNo = this.stockCodeEdit.getText().toString();
        TradePacket splitBaoTO = TradeConfig.createPacket(String.valueOf(12304));
        splitBaoTO.put("1042", outStockBizType);
        splitBaoTO.put("1026", orderStatus);
        splitBaoTO.put("1800", outStockBizName);
        splitBaoTO.put("1090", productNo);
        // 0 is View.VISIBLE, so the date is sent only under the flags that showed the date row.
        if (this.dateRow.getVisibility() == 0) {
            splitBaoTO.put("1023", this.dateEdit.getText().toString());
        }
        Packet[] packetArr = new Packet[]{new Packet(splitBaoTO.getData())};
        this.submitRequest = new TradeRequest(packetArr);
        registRequestListener(this.submitRequest);
        sendRequest(this.submitRequest, true);
    }

    public final void requestPlace() {
        Hashtable<String, String> r = getTableRow(this.selectedIndex);
        String outStockBizType = Functions.nullToEmpty(r.get("1042"));
        String outStockBizName = Functions.nullToEmpty(r.get("1800"));
        String productNo = this.stockCodeEdit.getText().toString();
        String reserveFunds = this.amountEdit.getText().toString();
        String dateText = this.dateEdit.getText().toString();
        // "1598" carries the date text and "1737" the amount. Apart from the empty-amount test in
        // initPlaceMode, neither value is checked here.
        TradePacket splitBaoTO = TradeConfig.createPacket(String.valueOf(12308));
        splitBaoTO.put("1042", outStockBizType);
        splitBaoTO.put("1598", dateText);
        splitBaoTO.put("1737", reserveFunds);
        splitBaoTO.put("1800", outStockBizName);
        splitBaoTO.put("1090", productNo);
        Packet[] packetArr = new Packet[]{new Packet(splitBaoTO.getData())};
        this.placeRequest = new TradeRequest(packetArr);
        registRequestListener(this.placeRequest);
        sendRequest(this.placeRequest, true);
    }

    public final void initByMode() {
        if (this.mark == 12308) {
            initPlaceMode();
        } else if (this.mark == 12304) {
            initSubmitMode();
        }
    }

    public final void initPlaceMode() {
        // Place mode hides the status row; 8 is View.GONE.
        this.stateRow.setVisibility(8);
        initDateField();
        ((Button) findViewById(R.id.Button01)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty amount is rejected before the dialog opens; any other text passes.
                if (GalviLiaEntrust.this.amountEdit.getText().toString().equals("")) {
                    GalviLiaEntrust.this.promptTrade("\t\t额度不能为空");
                } else {
                    GalviLiaEntrust.this.showConfirmDialog();
                }
            }
        });
    }

    public final void initSubmitMode() {
        this.amountRow.setVisibility(8);
        // Only flags 8661 and 8662 show and prefill the date row in status mode. Otherwise the row
        // is hidden, which also keeps "1023" out of requestSubmit.
        if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8662) {
            this.dateText.setText("预约取款日期");
            initDateFieldToday();
        } else {
            this.dateRow.setVisibility(8);
        }
        if (FeatureSwitches.getFlag() == 8662) {
            ((Button) findViewById(R.id.Button01)).setText("修改");
        }
        // Spinner labels are taken from statusOptions in order, so a spinner position indexes
        // statusOptions directly.
        int size = this.statusOptions.length;
        String[] states = new String[size];
        for (int i = 0; i < size; i++) {
            states[i] = this.statusOptions[i][0];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter(this, 17367048, states);
        adapter.setDropDownViewResource(17367049);
        this.stateSpinner.setAdapter(adapter);
        ((Button) findViewById(R.id.Button01)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalviLiaEntrust.this.showConfirmDialog();
            }
        });
    }

    public final void updateDateText() {
        // Concatenates year, month and day, each passed through padTwoDigits. month here is the
        // one-based value stored by onDateSet.
        this.dateEdit.setText(new StringBuilder(String.valueOf(TradeConfig.padTwoDigits(this.year))).append(TradeConfig.padTwoDigits(this.month)).append(TradeConfig.padTwoDigits(this.day)).toString());
    }
}

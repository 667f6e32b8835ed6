/*
 * Runs a screen for paying interest and fees: init sends a query, and the reply fills summary
 * views, inputs and the repay-type drop-down from its first row, and may fill a table from every
 * row. The chosen type decides which of three owed amounts is shown and used as the upper limit
 * when the confirm button checks the typed amount. After the dialog is confirmed a submit request
 * is sent. Both replies arrive in handleResponse, which tells them apart by comparing against the
 * stored queryRequest and submitRequest, and a successful submit triggers a fresh query.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

public class PayMarginInterest extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Parallel to columnHeaders: index j names the reply field read for table column j, so both
     * arrays must keep the same length, which the fallback in initViews preserves by giving both
     * one empty entry.
     */
    public String[] columnFieldIds;
    public String[] columnHeaders;
    public Button confirmButton;
    public EditText dueAmountInput;
    public TextView feeDueView;
    public EditText feeInput;
    public TextView interestDueView;
    public TextView interestTypeView;
    public TextView otherDueView;
    /**
     * Stays 0 here; it is passed to savePageState and refreshData as the page being shown.
     */
    public int pageIndex = 0;
    public int pageSize = 20;
    public EditText repayAmountInput;
    /**
     * Owed amounts from the last query, in the same order as repayTypes and repayLabels so that
     * repayTypeIndex indexes all three; null until the first successful query, which the confirm
     * button checks before anything else.
     */
    public String[] repayItems;
    public final String[] repayLabels = {"息费总额:\t", "应还利息:\t", "应还费用:\t"};
    /**
     * Set by the drop-down listener, read by the confirm check as an index into repayItems and
     * mapped to a server code in sendRepayRequest.
     */
    public int repayTypeIndex;
    public final String[] repayTypes = {"全部归还", "仅还利息", "仅还费用"};
    public TableLayoutGroup.RowModel selectedRow;
    public int selectedIndex;
    public Button cancelButton;

    public TableLayoutGroup resultTable;
    public TradeRequest queryRequest;
    public TradeRequest submitRequest;
    public DzhHeader titleBar;

    public DropDownEditTextView typeSpinner;
    public EditText accountInput;
    public TextView totalAmountView;

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.titleBar.refreshLookFace();
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header children carry an Integer tag; tag 0 closes the screen, and every tag returns
        // false.
        int id = ((Integer) v.getTag()).intValue();
        switch (id) {
            case 0:
                finish();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.titleBar = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        // When the packet check fails neither branch below runs, so no views change.
        if (!Packet.verifyConnectedWithContext(packet, this)) {
            return;
        }
        // Routing by reference to the stored request means a reply to an older query or submit is
        // ignored once the field has been replaced by a newer request.
        if (request == this.queryRequest) {
            TradePacket tradePacket = TradePacket.parse(packet.getBody());
            if (!tradePacket.isSuccess()) {
                promptTrade(tradePacket.getMessage());
            } else if (tradePacket.getRowCount() == 0) {
                promptTrade("数据异常");
            } else {
                // Only row 0 fills the summary views; the three owed amounts go into repayItems in
                // the same order as repayTypes.
                String account = Functions.formatText(tradePacket.getString(0, "1017"));
                String fee = Functions.formatText(tradePacket.getString(0, "1078"));
                String totalDue = Functions.formatText(tradePacket.getString(0, "1986"));
                String interestDue = Functions.formatText(tradePacket.getString(0, "1987"));
                String feeDue = Functions.formatText(tradePacket.getString(0, "1988"));
                this.repayItems = new String[]{totalDue, interestDue, feeDue};
                this.totalAmountView.setText(account);
                this.accountInput.setText(account);
                this.feeInput.setText(fee);
                this.interestDueView.setText(totalDue);
                this.feeDueView.setText(interestDue);
                this.otherDueView.setText(feeDue);

                // Rebuilt after each query so the drop-down reselects position 0 against the new
                // repayItems.
                initTypeSpinner();

                // The table is filled only when the list mode switch returns 0; otherwise only the
                // summary views and drop-down change.
                if (FeatureSwitches.getListShowMode() == 0) {
                    int rowCount = tradePacket.getRowCount();
                    if (rowCount == 0 && this.resultTable.getDataModel().size() == 0) {
                        this.resultTable.setBackgroundResource(R.drawable.norecord);
                        return;
                    }
                    this.resultTable.setBackgroundColor(getResources().getColor(R.color.white));
                    if (rowCount > 0) {
                        List<TableLayoutGroup.RowModel> list = new ArrayList<>();
                        for (int i = 0; i < rowCount; i++) {
                            TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                            // Each row gets one value and one text colour per header, read by the
                            // matching field id; a field whose read throws becomes "--".
                            String[] values = new String[this.columnHeaders.length];
                            int[] iArr = new int[this.columnHeaders.length];
                            for (int j = 0; j < this.columnHeaders.length; j++) {
                                try {
                                    values[j] = tradePacket.getString(i, this.columnFieldIds[j]).trim();
                                    if (values[j] == null) {
                                        values[j] = "--";
                                    }
                                } catch (Exception e) {
                                    values[j] = "--";
                                }
                                // Colour comes from field 1026 of the row: absent gives opaque
                                // black (-16777216), "0" gives opaque red (-65536), any other
                                // value the blue colour resource, so every cell in a row shares
                                // one colour.
                                String u = tradePacket.getString(i, "1026");
                                int color = u == null ? -16777216 : u.equals("0") ? -65536 : getResources().getColor(R.color.bule_color);
                                // Formatting runs after the fallback, so "--" also passes through
                                // formatFieldValue.
                                values[j] = TradeConfig.formatFieldValue(this.columnFieldIds[j], values[j]);
                                iArr[j] = color;
                            }
                            rowModel.values = values;
                            rowModel.colors = iArr;
                            list.add(rowModel);
                        }
                        savePageState(tradePacket, this.pageIndex);
                        this.resultTable.refreshData(list, this.pageIndex);
                    }
                }
            }
        } else if (request == this.submitRequest) {
            TradePacket tradePacket2 = TradePacket.parse(packet.getBody());
            if (!tradePacket2.isSuccess()) {
                promptTrade(tradePacket2.getMessage());
                return;
            } else if (tradePacket2.getRowCount() == 0) {
                promptTrade("数据异常");
                return;
            } else {
                // Shows the result text from field 1042, then re-queries so the owed amounts and
                // table reflect the payment.
                promptTrade("操作结果：" + tradePacket2.getString(0, "1042"));
                requestRepayInfo();
            }
        }
    }

    /**
     * Builds the three type names and attaches a listener that keeps interestTypeView,
     * repayTypeIndex and dueAmountInput in step with the chosen position and clears the typed
     * repay amount, so an amount typed for one type is not submitted under another.
     */
    public final void initTypeSpinner() {
        List<String> tempList = new ArrayList<>();
        for (int i = 0; i < this.repayTypes.length; i++) {
            tempList.add(this.repayTypes[i]);
        }
        this.typeSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String item, int position) {
                PayMarginInterest.this.interestTypeView.setText(PayMarginInterest.this.repayLabels[position]);
                PayMarginInterest.this.repayTypeIndex = position;
                // A null array or null entry leaves the previous owed amount in dueAmountInput
                // while the label and index still change.
                if (PayMarginInterest.this.repayItems != null && PayMarginInterest.this.repayItems[position] != null) {
                    PayMarginInterest.this.dueAmountInput.setText(PayMarginInterest.this.repayItems[position]);
                }
                clearRepayAmount();
            }
        });

        typeSpinner.setDataAndSelect(tempList, 0, true);
    }

    @Override
    public void init(Bundle bundle) {
        // Views are looked up before listeners are bound and before the query is sent, because the
        // reply handler writes into those views.
        super.init(bundle);
        setContentView(R.layout.paymargininterest_layout);
        initViews();
        bindListeners();
        requestRepayInfo();
    }

    public final void initViews() {
        this.titleBar = (DzhHeader) findViewById(R.id.trade_header);
        this.titleBar.setVisibility(View.VISIBLE);
        this.titleBar.setup(this, this);


        this.interestTypeView = (TextView) findViewById(R.id.TextView4);
        this.totalAmountView = (TextView) findViewById(R.id.list_value1);
        this.interestDueView = (TextView) findViewById(R.id.list_value2);
        this.feeDueView = (TextView) findViewById(R.id.list_value3);
        this.otherDueView = (TextView) findViewById(R.id.list_value4);
        this.accountInput = (EditText) findViewById(R.id.EditText1);
        this.repayAmountInput = (EditText) findViewById(R.id.EditText3);
        this.dueAmountInput = (EditText) findViewById(R.id.EditText4);
        this.feeInput = (EditText) findViewById(R.id.EditText5);
        this.confirmButton = (Button) findViewById(R.id.sure);
        this.cancelButton = (Button) findViewById(R.id.cancel);

        this.typeSpinner = (DropDownEditTextView) findViewById(R.id.Spinner2);
        this.typeSpinner.setEditable(false);

        // Header names and field ids come as two arrays from one key; if either is missing both
        // fall back to a single empty column so the table and the row loop still see matching
        // lengths.
        String[][] metaInfo = ProgressUnlockSets.loadSplitPairs("12473");
        this.columnHeaders = metaInfo[0];
        this.columnFieldIds = metaInfo[1];
        if (this.columnHeaders == null || this.columnFieldIds == null) {
            this.columnHeaders = new String[]{""};
            this.columnFieldIds = new String[]{""};
        }

        this.resultTable = (TableLayoutGroup) findViewById(R.id.tableLayout);
        this.resultTable.setHeaderColumn(this.columnHeaders);



        this.resultTable.setPullDownLoading(false);
        this.resultTable.setColumnClickable(null);
        this.resultTable.setContinuousLoading(false);
        this.resultTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        this.resultTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.resultTable.setDrawHeaderSeparateLine(false);
        this.resultTable.setHeaderTextColor(getResources().getColor(R.color.gray));
        this.resultTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        this.resultTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        this.resultTable.setLeftPadding(25);
        this.resultTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.resultTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        this.resultTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.resultTable.setFirstColumnColorDifferent(true);

        // Only row clicks act: the row and its position are stored, then showSelectedDetail opens
        // them as text.
        this.resultTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel row, int rowIndex, int columnIndex) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel row) {
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel row, int position) {
                PayMarginInterest.this.selectedIndex = position;
                PayMarginInterest.this.selectedRow = row;
                PayMarginInterest.this.showSelectedDetail();
            }

            @Override
            public void onTableHeaderClick(int position) {
            }

        });

        // Both loading callbacks are empty, so the table never asks for further pages here.
        this.resultTable.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            public void loadingDown(int position) {
            }

            public void loadingUp() {
            }
        });
    }

    /**
     * Summarises account, selected type text and typed amount; only the confirm button sends the
     * request and then empties the amount field, while cancel gets no listener.
     */
    public void showConfirmDialog() {
        DialogModel model = DialogModel.create();
        model.add("资金账号:", this.accountInput.getText().toString());
        model.add("还款类型:", this.typeSpinner.getCurrentItem());
        model.add("还款金额:", this.repayAmountInput.getText().toString());

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("您确认付款吗？");
        dialog.setTableRows(model.getTableList());
        dialog.setContentText("是否交易?");
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                PayMarginInterest.this.sendRepayRequest();
                PayMarginInterest.this.clearRepayAmount();
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(this);
    }

    public final void clearRepayAmount() {
        this.repayAmountInput.setText("");
    }

    public final void bindListeners() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearRepayAmount();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: owed amounts loaded, amount not empty, amount parses,
                // amount non-zero, amount not above the owed amount for the selected type; the
                // first failing check shows its message and stops. Example: owed "120.50" and
                // input "150" gives 150 > 120.5, so the too-large message appears and no dialog
                // opens.
                if (PayMarginInterest.this.repayItems == null) {
                    PayMarginInterest.this.promptTrade("  未取得应还款信息！");
                } else if (PayMarginInterest.this.repayAmountInput.getText().toString().length() == 0) {
                    PayMarginInterest.this.promptTrade("  请输入还款金额！");
                } else {
                    double repayValue;
                    try {
                        repayValue = Double.valueOf(PayMarginInterest.this.repayAmountInput.getText().toString()).doubleValue();
                    } catch (NumberFormatException e) {
                        PayMarginInterest.this.promptTrade("  请输入正确的还款金额！");
                        return;
                    }
                    // dueValue is the amount owed for the selected type; an amount above it does
                    // not reach the confirm dialog. An owed amount shown with a unit (万, 亿) or
                    // as "--" does not parse and is then not compared.
                    double dueValue = Double.MAX_VALUE;
                    try {
                        dueValue = Double.valueOf(PayMarginInterest.this.repayItems[PayMarginInterest.this.repayTypeIndex]).doubleValue();
                    } catch (NumberFormatException e) {
                    }
                    if (repayValue == 0.0d) {
                        PayMarginInterest.this.promptTrade("  输入金额不能为0！");
                    } else if (repayValue > dueValue) {
                        PayMarginInterest.this.promptTrade("  还款金额不能大于应还金额！");
                    } else {
                        showConfirmDialog();
                    }
                }
            }
        });
    }

    public final void requestRepayInfo() {
        // The reply to this packet is recognised in handleResponse only through the stored
        // queryRequest object.
        TradePacket query = TradeConfig.createPacket("12472").setString("1552", "1");
        Packet packet = new Packet(query.getBytes());
        this.queryRequest = new TradeRequest(new Packet[]{packet});
        registRequestListener(this.queryRequest);
        sendRequest(this.queryRequest, true);
    }

    public final void sendRepayRequest() {
        // Example: the drop-down's "仅还利息" at index 1 is sent as 2, "仅还费用" at index 2 as 1, and
        // index 0 stays 0.
        int indexType = 0;

        // the server's repay type codes differ from the spinner order
        switch (this.repayTypeIndex) {
            case 0:
                indexType = 0;
                break;
            case 1:
                indexType = 2;
                break;
            case 2:
                indexType = 1;
                break;
        }
        // The amount is sent as the raw typed text, the same text the confirm check parsed.
        String amount = this.repayAmountInput.getText().toString();

        TradePacket submit = TradeConfig.createPacket("12026").setString("1026", "7").setString("1019", "")
                .setString("1021", "").setString("1036", "").setString("1041", amount).setString("1040", "")
                .setInt("1558", indexType);

        Packet packet = new Packet(submit.getBytes());
        this.submitRequest = new TradeRequest(new Packet[]{packet});
        registRequestListener(this.submitRequest);
        sendRequest(this.submitRequest, true);
    }

    public final void showSelectedDetail() {
        // Builds one line per column, each preceded by a newline, as header, colon and value with
        // null shown as "-", and passes the text under key "str" to the detail screen.
        if (this.selectedIndex >= 0 && this.selectedIndex <= this.resultTable.getDataModel().size()) {
            String[] rowData = this.selectedRow.values;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < rowData.length; i++) {
                String value = rowData[i];
                if (value == null) {
                    value = "-";
                }
                sb.append("\n");
                sb.append(this.columnHeaders[i]);
                sb.append(": ");
                sb.append(value);
            }
            Bundle bundle = new Bundle();
            bundle.putString("str", sb.toString());
            startActivity(TradeTextNew.class, bundle);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig header) {
        // This activity is the header listener, so header child clicks reach OnChildClick.
        header.style = 40;
        header.listener = this;
        header.title = getResources().getString(R.string.MarginMenuMain_GHRQLX);
    }
}

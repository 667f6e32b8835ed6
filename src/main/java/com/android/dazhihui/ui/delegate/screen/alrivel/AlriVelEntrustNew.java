/*
 * Runs a trade entry screen that looks up a product by the code passed in the launching intent,
 * shows its rates and extension options, and submits a buy order after the user confirms. Opening
 * the screen starts a chain of requests, and handleResponse starts each one only after the
 * previous one succeeds: product info, then the available amount, then a follow-up query whose
 * first row fills numEdit. The product-info reply stores the rate and extension fields that the
 * confirm dialog and doSubmitEntrust later read. It also selects the spinner row matching the
 * account type in the reply. A failed reply shows its message and stops the chain there.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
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

/**
 * Holds the views, the latest request of each kind and the values taken from replies. The spinner
 * rows are built in the same order as TradeConfig.accountTable, so a spinner position doubles as a
 * row index into that table.
 */
public class AlriVelEntrustNew extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
    public EditText amountEdit;
    public String autoExtendMark;
    public CheckBox extendCheck;
    public DzhHeader header;
    public TextView infoText;
    public String[] branchCodes;
    public String entrustPrice = "";
    /**
     * Set first from field 1687 of the product-info reply, then overwritten by field 1078 of the
     * rate reply, which is the value shown in availableEdit.
     */
    public String availableQuantity;
    public String earlyTerminationRate;
    public EditText stockCodeEdit;
    public String maturityRate;
    public DropDownEditTextView accountSpinner;
    public String orderNo = "";
    /**
     * Each request field keeps only the most recently sent request of its kind. handleResponse
     * routes replies by identity against these fields, so a successful reply to a replaced request
     * matches none of its branches.
     */
    public TradeRequest stockInfoRequest = null;
    public TradeRequest rateRequest = null;
    public TradeRequest entrustQueryRequest = null;
    public TradeRequest submitRequest = null;
    public TableRow unitRow;
    public EditText unitEdit;
    public EditText dateEdit;
    public EditText numEdit;
    public EditText availableEdit;
    public String unitMark;
    public String stockCodes;
    public String[] exchangeCodes;
    public String tradeDate = "";
    public String extendEnabledFlag;
    public String message = "";
    /**
     * The month is zero-based after initDate, as DatePickerDialog expects, but one-based after
     * onDateSet, which is the form updateDateDisplay writes.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    /**
     * Attached to dateEdit only while the extension box is checked, or when showRepurchaseInfo
     * finds extension enabled; id 1 is the only id onCreateDialog builds a dialog for.
     */
    public android.view.View.OnClickListener dateClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlriVelEntrustNew.this.showDialog(1);
        }
    };
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            AlriVelEntrustNew.this.selectedYear = year;
            // DatePicker reports a zero-based month, so one is added to get the calendar month
            // written into dateEdit.
            AlriVelEntrustNew.this.selectedMonth = (month + 1);
            AlriVelEntrustNew.this.selectedDay = dayOfMonth;
            AlriVelEntrustNew.this.updateDateDisplay();
        }
    };

    /**
     * Called after a confirmed submit, once doSubmitEntrust has already read the amount text.
     */
    public final void clearAmountText() {
        this.amountEdit.setText("");
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 is treated as the back button and closes the screen; false is returned for every
        // tag.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = getResources().getString(R.string.AlriVelMenu_HGSB);
        config.style = 40;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        Packet.checkResult(packet, this);
        TradePacket tradePacket = TradePacket.parse(packet.getBody());
        // On a failed reply the message is shown and the method returns, so the later requests in
        // the sequence are never sent.
        if (!tradePacket.isSuccess()) {
            promptTrade(tradePacket.getMessage());
            return;
        }
        // Product info comes first because the account chosen here is read by sendQueryRequest two
        // steps later, and the rates stored here feed the confirm dialog and the submit.
        if (request == this.stockInfoRequest) {
            selectAccountByCode(tradePacket);
            showRepurchaseInfo(tradePacket);
            sendRateRequest();
        } else if (request == this.submitRequest) {
            // Field 1042 of the first row holds the number shown to the user after a successful
            // submit.
            promptTrade("委托请求提交成功。合同号为：" + tradePacket.getString(0, "1042"));
        } else if (request == this.rateRequest) {
            showAvailableAmount(tradePacket);
            sendQueryRequest();
        } else if (request == this.entrustQueryRequest) {
            showNumEdit(tradePacket);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.stockCodes = extras.getString("codes");
            this.unitMark = extras.getString("unit_Mark");
        }
        String[][] arrayOfString = ProgressUnlockSets.loadSplitPairs("12191");
        this.exchangeCodes = arrayOfString[0];
        this.branchCodes = arrayOfString[1];
        setContentView(R.layout.trade_alrivel_entrust_shanghai);
        this.header = ((DzhHeader) findViewById(R.id.mainmenu_upbar));
        this.header.setup(this, this);
        this.stockCodeEdit = ((EditText) findViewById(R.id.StockCodeEdit));
        this.accountSpinner = ((DropDownEditTextView) findViewById(R.id.AccountSpinner));
        this.availableEdit = ((EditText) findViewById(R.id.CanEdit));
        this.amountEdit = ((EditText) findViewById(R.id.OperateEdit));
        this.extendCheck = ((CheckBox) findViewById(R.id.ZhangwanCheck));
        this.dateEdit = ((EditText) findViewById(R.id.DateEdit));
        this.infoText = ((TextView) findViewById(R.id.TextView01));
        this.numEdit = ((EditText) findViewById(R.id.NumEdit));
        this.unitEdit = ((EditText) findViewById(R.id.unitEdit));
        // A unit mark passed in the intent is shown at once; under flag 8621 the product-info
        // reply may replace it.
        EditText unitEditText = this.unitEdit;
        String unitMark = this.unitMark;
        if (unitMark != null) {
            unitEditText.setText(unitMark);
        }
        this.stockCodeEdit.setText(this.stockCodes);
        this.unitRow = ((TableRow) findViewById(R.id.danweriRow));
        this.accountSpinner.setEditable(false);
        ArrayList accountItems = new ArrayList();
        // Each spinner item is the described account type from column 0 plus the value in column
        // 1. With no table the spinner gets an empty list and is still given position 0.
        if (TradeConfig.accountTable != null) {
            for (int i2 = 0; i2 < TradeConfig.accountTable.length; i2++) {
                accountItems.add(TradeConfig.describeAccountType(TradeConfig.accountTable[i2][0]) + " " + TradeConfig.accountTable[i2][1]);
            }
        }
        this.accountSpinner.setDataAndSelect(accountItems, 0, true);
        ((Button) findViewById(R.id.Button01)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty amount is rejected here; any other text goes to the confirm dialog
                // as typed.
                if (AlriVelEntrustNew.this.amountEdit.getText().toString().equals("")) {
                    AlriVelEntrustNew.this.promptTrade("请输入买入数量");
                    return;
                }
                AlriVelEntrustNew.this.showConfirmDialog();
            }
        });
        this.extendCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box makes dateEdit open the date picker; unchecking removes the
                // listener so taps on the field do nothing.
                if (AlriVelEntrustNew.this.dateEdit != null) {
                    if (isChecked) {
                        AlriVelEntrustNew.this.dateEdit.setClickable(true);
                        AlriVelEntrustNew.this.dateEdit.setOnClickListener(AlriVelEntrustNew.this.dateClickListener);
                    } else {
                        AlriVelEntrustNew.this.dateEdit.setClickable(false);
                        AlriVelEntrustNew.this.dateEdit.setOnClickListener(null);
                    }
                }
            }
        });
        initDate();
        // The request reads stockCodeEdit, so it is sent only after the code from the intent has
        // been placed there above.
        sendStockInfoRequest();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        DatePickerDialog dialog;
        switch (id) {
            default:
                dialog = null;
                break;
            case 1:
                // Passes the stored fields straight through; DatePickerDialog takes a zero-based
                // month.
                dialog = new DatePickerDialog(this, 3, this.dateSetListener, this.selectedYear, this.selectedMonth, this.selectedDay);
                dialog.setTitle("请选择 终止日期");
                break;
        }
        return dialog;
    }

    public final void doSubmitEntrust() {
        // Account row columns 0 and 1 fill fields 1021 and 1019, and the rates come from the last
        // product-info reply.
        String stockCode = this.stockCodeEdit.getText().toString();
        String amount = this.amountEdit.getText().toString();
        String[] arrayOfString = getSelectedAccountInfo();
        String maturityRate = Functions.safeString(this.maturityRate);
        String earlyTerminationRate = Functions.safeString(this.earlyTerminationRate);
        String extendFlag = "1";
        String endDate = "";
        // Under flag 8621 the checkbox is ignored and extension follows the flag from the reply.
        // When extension is on, the end date is the fixed constant rather than dateEdit's text.
        // Otherwise the checkbox alone decides the flag, and the end date is sent empty.
        if (FeatureSwitches.getFlag() == 8621) {
            if (isExtendEnabled()) {
                endDate = "20991231";
            } else {
                extendFlag = "0";
            }
        } else if (!this.extendCheck.isChecked()) {
            extendFlag = "0";
        }
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12192)).set("1021", arrayOfString[0]).set("1019", arrayOfString[1]).set("1036", stockCode).set("1683", maturityRate).set("1684", earlyTerminationRate).set("1040", amount).set("1688", extendFlag).set("1023", endDate);
        Packet packet = new Packet(tradePacket.getData());
        this.submitRequest = new TradeRequest(new Packet[]{packet});
        registRequestListener(this.submitRequest);
        sendRequest(this.submitRequest, true);
    }

    public final String[] getSelectedAccountInfo() {
        int i = this.accountSpinner.getSelectedItemPosition();
        String[][] arrayOfString = TradeConfig.accountTable;
        // With no accounts the caller still gets three empty strings, so the lookups of indexes 0
        // and 1 in the request builders stay in range.
        if ((arrayOfString == null) || (arrayOfString.length == 0)) {
            return new String[]{"", "", ""};
        }
        return arrayOfString[i];
    }

    public final String buildStockInfo(TradePacket packet) {
        StringBuilder sb = new StringBuilder();
        String stockName = null;
        String term = null;
        // With no rows the rate fields keep their earlier values, and the name and term stay null,
        // which StringBuilder writes as the text null.
        if (packet.getRowCount() > 0) {
            this.maturityRate = Functions.safeString(packet.getString(0, "1683"));
            this.earlyTerminationRate = Functions.safeString(packet.getString(0, "1684"));
            this.extendEnabledFlag = Functions.safeString(packet.getString(0, "1688"));
            this.availableQuantity = Functions.safeString(packet.getString(0, "1687"));
            term = Functions.safeString(packet.getString(0, "1686"));
            stockName = Functions.safeString(packet.getString(0, "1037"));
        }
        return sb.append("证券名称:\t").append(stockName).append("\n")
                .append("期限:\t").append(term).append("\n")
                .append("到期利率:\t").append(this.maturityRate).append("\n")
                .append("提前终止利率:\t").append(this.earlyTerminationRate).append("\n").toString();
    }

    public final String buildStockInfoWithExtend(TradePacket packet) {
        StringBuilder sb = new StringBuilder();
        String stockName = null;
        String unit = null;
        if (packet.getRowCount() > 0) {
            this.maturityRate = Functions.safeString(packet.getString(0, "1683"));
            this.earlyTerminationRate = Functions.safeString(packet.getString(0, "1684"));
            this.extendEnabledFlag = Functions.safeString(packet.getString(0, "1688"));
            this.availableQuantity = Functions.safeString(packet.getString(0, "1687"));
            // Only this variant reads the auto-extend mark and the unit. The summary it returns
            // shows that mark in place of the term.
            this.autoExtendMark = Functions.safeString(packet.getString(0, "1689"));
            unit = Functions.safeString(packet.getString(0, "1869"));
            stockName = Functions.safeString(packet.getString(0, "1037"));
            if (unit != null) {
                this.unitEdit.setText(unit);
            }
        }
        return sb.append("证券名称:\t").append(stockName).append("\n")
                .append("自动展期标志:\t").append(this.autoExtendMark).append("\n")
                .append("到期利率:\t").append(this.maturityRate).append("\n")
                .append("提前终止利率:\t").append(this.earlyTerminationRate).append("\n").toString();
    }

    public final void initDate() {
        // Under flag 8646 the field is prefilled from TradeConfig.getDateString(1). Otherwise,
        // whatever text the layout put there is parsed.
        if (FeatureSwitches.getFlag() == 8646) {
            this.dateEdit.setText(TradeConfig.getDateString(1));
        }
        try {
            // Reads yyyyMMdd: characters 0 to 3 give the year, 4 to 5 the month minus one for the
            // picker, and 6 to 7 the day. Text shorter than eight characters, or with non-digits,
            // throws and lands in the fallback.
            int j = Integer.valueOf(this.dateEdit.getText().toString().substring(0, 4)).intValue();
            this.selectedYear = j;
            int k = -1 + Integer.valueOf(this.dateEdit.getText().toString().substring(4, 6)).intValue();
            this.selectedMonth = k;
            int m = Integer.valueOf(this.dateEdit.getText().toString().substring(6, 8)).intValue();
            this.selectedDay = m;
            return;
        } catch (Exception e) {
            e.toString();
            // The fallback is year 2099, month index 11 and day 31, already in the picker's
            // zero-based month form.
            this.selectedYear = 2099;
            this.selectedMonth = 11;
            this.selectedDay = 31;
        }
    }

    public final boolean isExtendEnabled() {
        // Only the exact string "1" from field 1688 counts as enabled; null or any other value
        // means disabled.
        return (this.extendEnabledFlag != null) && (this.extendEnabledFlag.equals("1"));
    }

    public final void selectAccountByCode(TradePacket packet) {
        if ((packet.getRowCount() <= 0) || (TradeConfig.accountTable == null)) {
            return;
        }
        String accountType = packet.getString(0, "1021");
        int length = TradeConfig.accountTable.length;
        boolean found = false;
        // Prefer a matching account whose third column is "1"; otherwise fall back to the first match
        for (int j = 0; j < length; j++) {
            if ((TradeConfig.accountTable[j][0] != null) && (TradeConfig.accountTable[j][0].equals(accountType))) {
                String flag = TradeConfig.accountTable[j][2];
                if ((flag != null) && (flag.equals("1"))) {
                    this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), j, true);
                    found = true;
                    break;
                }
                // A non-flagged match is selected along the way but can be overwritten. A later
                // flagged match wins, and if none is flagged the second loop reselects the first
                // match.
                this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), j, true);
            }
        }
        if (!found) {
            for (int j = 0; j < length; j++) {
                if ((TradeConfig.accountTable[j][0] != null) && (TradeConfig.accountTable[j][0].equals(accountType))) {
                    this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), j, true);
                    return;
                }
            }
        }
    }

    public final void sendRateRequest() {
        // Adds no fields beyond what createPacket sets; the first row of the reply gives the
        // available amount.
        Packet packet = new Packet(TradeConfig.createPacket(String.valueOf(12328)).getData());
        this.rateRequest = new TradeRequest(new Packet[]{packet});
        registRequestListener(this.rateRequest);
        sendRequest(this.rateRequest, true);
    }

    public final void sendStockInfoRequest() {
        String stockCode = this.stockCodeEdit.getText().toString();
        // Uses the code currently in stockCodeEdit, which init filled from the intent.
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12190)).set("1036", stockCode);
        Packet packet = new Packet(tradePacket.getData());
        this.stockInfoRequest = new TradeRequest(new Packet[]{packet});
        registRequestListener(this.stockInfoRequest);
        sendRequest(this.stockInfoRequest, true);
    }

    public final void sendQueryRequest() {
        // Runs after the product-info reply has set the spinner, so the account sent is the
        // matched one rather than the default position 0.
        String[] arrayOfString = getSelectedAccountInfo();
        String stockCode = this.stockCodeEdit.getText().toString();
        TradePacket tradePacket = TradeConfig.createPacket("12124");
        tradePacket.set("1026", "9").set("1021", arrayOfString[0]).set("1019", arrayOfString[1]).set("1036", stockCode).set("1041", "");
        Packet packet = new Packet(tradePacket.getData());
        this.entrustQueryRequest = new TradeRequest(new Packet[]{packet});
        registRequestListener(this.entrustQueryRequest);
        sendRequest(this.entrustQueryRequest, true);
    }

    public final void showAvailableAmount(TradePacket packet) {
        if (packet.getRowCount() > 0) {
            // A reply with no rows leaves both the stored field and the shown value untouched.
            this.availableQuantity = packet.getString(0, "1078");
            this.availableEdit.setText(this.availableQuantity);
        }
    }

    public final void showConfirmDialog() {
        String stockCode = this.stockCodeEdit.getText().toString();
        // Shows the spinner's text, while doSubmitEntrust sends the table row at the same
        // position, so both describe the same selection.
        String account = this.accountSpinner.getCurrentItem().toString();
        String amount = this.amountEdit.getText().toString();
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("股东代码:", account);
        dialogModel.add("产品代码:", stockCode);
        dialogModel.add("委托数量:", amount);
        dialogModel.add("到期合约利率:", this.maturityRate);
        dialogModel.add("提前终止利率:", this.earlyTerminationRate);
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("委托确认");
        baseDialog.setTableRows(dialogModel.getTableList());
        baseDialog.setContentText("你确认吗？");
        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The submit reads the amount first; clearing the field before it would send an
                // empty amount.
                AlriVelEntrustNew.this.doSubmitEntrust();
                AlriVelEntrustNew.this.clearAmountText();
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), null);
        baseDialog.showInActivity(this);
    }

    public final void showRepurchaseInfo(TradePacket packet) {
        // Under flag 8621 the summary shows the auto-extend mark instead of the term and may
        // update unitEdit.
        String info = FeatureSwitches.getFlag() == 8621 ? buildStockInfoWithExtend(packet) : buildStockInfo(packet);
        this.infoText.setText(info);
        // When extension is allowed, the box starts checked and the date field is wired directly,
        // because setChecked notifies the listener from init only when the state actually changes.
        if (isExtendEnabled()) {
            this.extendCheck.setEnabled(true);
            this.extendCheck.setChecked(true);
            this.dateEdit.setClickable(true);
            this.dateEdit.setOnClickListener(this.dateClickListener);
        } else {
            // When extension is not allowed, the box is unchecked and locked, so the user cannot
            // turn on the date picker.
            this.extendCheck.setEnabled(false);
            this.extendCheck.setChecked(false);
            this.extendCheck.setFocusable(false);
        }
    }

    public final void showNumEdit(TradePacket packet) {
        if (packet.getRowCount() > 0) {
            EditText numEditText = this.numEdit;
            // Field 1462 of the first row of the follow-up query is shown as it comes; a reply
            // with no rows leaves numEdit unchanged.
            String numText = packet.getString(0, "1462");
            numEditText.setText(numText);
        }
    }

    public final void updateDateDisplay() {
        String year = TradeConfig.formatTwoDigits(this.selectedYear);
        String month = TradeConfig.formatTwoDigits(this.selectedMonth);
        String day = TradeConfig.formatTwoDigits(this.selectedDay);
        // Joins year, month and day with no separators, the same layout initDate parses. The month
        // here is the one-based value set by onDateSet.
        this.dateEdit.setText(year + month + day);
    }
}

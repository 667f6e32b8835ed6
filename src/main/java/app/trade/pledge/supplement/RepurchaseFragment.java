/*
 * Runs a repurchase application form: picking a contract row fills the contract and its repurchase
 * date, and picking an application date sets the repurchase type and queries the amount. Row
 * selection seeds year, month and day, which the date picker then overwrites, and the picked date
 * lands in applyDateEdit, whose watcher sets the type and sends the amount query. handleResponse
 * tells the query and submit replies apart by comparing the request against the two stored request
 * fields. Submitting needs a selected contract and an application date, then a confirmation
 * dialog; a successful reply clears the form and reloads the table.
 */
package app.trade.pledge.supplement;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;

import java.util.Hashtable;

/**
 * 购回.
 */
public class RepurchaseFragment extends BaseTableFragment {

    /** 协议编号. */
    public CustomTextView contractView;

    /** 购回日期. */
    public EditText buybackDateEdit;

    /** 申请购回日期. */
    public EditText applyDateEdit;

    /** 购回金额. */
    public EditText amountEdit;

    /** 申请类别. */
    public EditText typeEdit;

    /** 操作按钮. */
    public Button operateButton;

    /**
     * Holds row field 1800, which is sent in both requests, while the shown contract number comes
     * from row field 1771.
     */
    public String contractCode;

    /**
     * Seed date for the picker, filled from the selected row's repurchase date and then replaced
     * by each picked date; month stays zero-based as the picker expects.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Keep the most recent requests so handleResponse can match replies by identity; a reply to a
     * replaced request matches neither field and is ignored.
     */
    public TradeRequest queryRequest;
    public TradeRequest submitRequest;

    @Override
    public void initFilterViews() {
        View view = inflater.inflate(R.layout.trade_xwr_ghsq, null);
        setContentView(view);
        // 初始化View控件开始
        contractView = (CustomTextView) view.findViewById(R.id.et_xybh);
        buybackDateEdit = (EditText) view.findViewById(R.id.et_ghrq);
        applyDateEdit = (EditText) view.findViewById(R.id.et_sqghrq);
        amountEdit = (EditText) view.findViewById(R.id.et_ghje);
        typeEdit = (EditText) view.findViewById(R.id.sp_sqlb);
        operateButton = (Button) view.findViewById(R.id.btn_oprate);
        // The type starts as early repurchase until the application date watcher decides
        // otherwise.
        initTypeText();

        // 添加按钮监听
        setListeners();
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel current, int posLocal, String[] jsszValues, String[] djsxValues) {
        final Hashtable<String, String> row = getRowData(posLocal);
        String contractCode = Functions.toSafeString(row.get(String.valueOf(1771)));
        contractView.setText(contractCode);
        this.contractCode = Functions.toSafeString(row.get(String.valueOf(1800)));
        buybackDateEdit.setText(Functions.toSafeString(row.get(String.valueOf(2434))));
        // Expects the repurchase date text in yyyyMMdd form with at least eight characters:
        // characters 0 to 4 give the year, 4 to 6 the month and 6 to 8 the day.
        year = Integer.valueOf(buybackDateEdit.getText().toString().substring(0, 4));
        /* 月份从0开始 */
        month = Integer.valueOf(buybackDateEdit.getText().toString().substring(4, 6)).intValue() - 1;
        day = Integer.valueOf(buybackDateEdit.getText().toString().substring(6, 8));
    }

    @Override
    public void onFirstVisible() {
        queryData(true);
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without the key, category falls back to 0.
            int category = bundle.getInt("category", 0);
            this.category = category;
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.verifyConnectedWithContext(pack, getActivity())) {
            if (request == queryRequest) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (!packet.isSuccess()) {
                    showMessage(packet.getMessage());
                    return;
                }
                // Takes field 2397 of the first result row as the amount, showing an empty string
                // when the field is absent.
                String amount = packet.getString(0, "2397") != null ? packet.getString(0, "2397") : "";
                amountEdit.setText(amount);
            } else if (request == submitRequest) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (!packet.isSuccess()) {
                    showMessage(packet.getMessage());
                    return;
                }
                showMessage("购回申请提交成功");
                // Clearing before reload leaves no stale entries once the table refreshes.
                clearForm();
                reload();
            }
        }
    }

    /**
     * 清空.
     */
    public final void clearForm() {
        contractView.setText("");
        buybackDateEdit.setText("");
        applyDateEdit.setText("");
        amountEdit.setText("");
        // Setting the apply date to empty makes the watcher return early, so the type has to be
        // reset here.
        typeEdit.setText("提前购回");
    }

    public final void initTypeText() {
        typeEdit.setText("提前购回");
    }

    /**
     * 按钮事件监听.
     */
    public class OperateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.et_sqghrq) {
                // The picker is offered only after a row is chosen, because only row selection
                // seeds year, month and day.
                if (buybackDateEdit.getText().toString().length() == 0) {
                    return;
                }
                DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                        dateSetListener, year, month, day);
                pickerDialog.setTitle("请选择申请购回日期");
                pickerDialog.show();
            } else if (id == R.id.btn_oprate) {
                // The summary shows the current field values, so the user confirms exactly what
                // sendRepurchaseRequest will read.
                if (validateInput()) {
                    String message = "";
                    message += "协议编号：" + contractView.getText().toString() + "\n";
                    message += "购回日期：" + buybackDateEdit.getText().toString() + "\n";
                    message += "申请购回日期：" + applyDateEdit.getText().toString() + "\n";
                    message += "购回金额：" + amountEdit.getText().toString() + "\n";
                    message += "申请类别：" + typeEdit.getText() + "\n";

                    promptTrade("委托确认", message + "\t\t是否确认购回？", "确认", "取消", new BaseDialog.ConfirmListener() {

                        @Override
                        public void onListener() {
                            // The request is built from the fields before clearForm empties them,
                            // so this order must stay.
                            sendRepurchaseRequest();
                            clearForm();
                        }
                    }, null, null);
                }
            }
        }

    }

    /**
     * 验证输入信息.
     * 
     * @return 输入是否有效
     */
    public final boolean validateInput() {
        boolean result = false;
        // Only the contract and the application date are checked; an empty amount still passes.
        if (contractView.getText().toString().length() == 0) {
            showShortToast("　　请先选择协议。");
            return result;
        }
        if (applyDateEdit.getText().toString().length() == 0) {
            showShortToast("　　请选择购回日期");
            return result;
        }
        result = true;
        return result;
    }

    /**
     * 添加监听事件.
     */
    public final void setListeners() {
        View.OnClickListener l = new OperateClickListener();
        operateButton.setOnClickListener(l);
        applyDateEdit.setOnClickListener(l);
        applyDateEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // clearForm sets this field to empty, and the guard stops that from reaching
                // parseDouble.
                if (s.toString().length() == 0) {
                    return;
                }
                // Both dates are compared as yyyyMMdd numbers: an application date one day after
                // the repurchase date gives a positive difference and so deferred repurchase,
                // while the same day gives zero and so early repurchase.
                double l_apply = Double.parseDouble(s.toString());
                double sysdate = Double.parseDouble(buybackDateEdit
                        .getText().toString());
                double sub = l_apply - sysdate;
                if (sub > 0.0) {
                    typeEdit.setText("延期购回");
                } else {
                    typeEdit.setText("提前购回");
                }
                // 查询购回金额
                sendQueryRequest();
            }

        });
    }

    /**
     * 发送提交购回请求.
     */
    public final void sendRepurchaseRequest() {
        // Returns quietly with no contract, which also covers a call made after the form was
        // cleared.
        if (contractView.getText().toString().length() == 0) {
            return;
        }
        TradePacket packet = TradeConfig.newPacket("12744");
        packet = packet.putString("1800", contractCode == null ? "" : contractCode);
        packet = packet.putString("1887", applyDateEdit.getText().toString());
        // Field 2429 encodes the type as 1 for early repurchase and any other text as 2.
        packet = packet.putString("2429", (typeEdit.getText().toString().equals("提前购回") ? "1" : "2"));
        packet = packet.putString("2430", "");
        packet = packet.putString("1014", amountEdit.getText().toString());
        packet = packet.putInt("1552", 0);
        packet = packet.putString("2315", "0");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        // Stored before sending so handleResponse can recognise the submit reply.
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * 发送查询查询交易.
     */
    public void sendQueryRequest() {
        // No query is sent until a row has supplied the repurchase date.
        if (buybackDateEdit.getText().toString().length() == 0) {
            return;
        }
        TradePacket packet = TradeConfig.newPacket("12750");
        packet = packet.putInt("1026", 4);
        packet = packet.putString("1021", "");
        packet = packet.putString("1036", "");
        packet = packet.putString("1878", "");
        packet = packet.putString("1730", "");
        packet = packet.putString("1887", applyDateEdit.getText().toString());
        packet = packet.putString("2427", "");
        packet = packet.putString("1800", contractCode == null ? "" : contractCode);
        packet = packet.putInt("1552", 0);
        packet = packet.putString("2315", "0");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, false);
    }

    public final void refreshApplyDate() {
        // month + 1 turns the picker's zero-based month back into the calendar number, so picker
        // month 2 is written as 3.
        applyDateEdit.setText(new StringBuilder().append(TradeConfig.formatTwoDigits(year)).append(TradeConfig.formatTwoDigits(month + 1)).append(TradeConfig.formatTwoDigits(day)));
    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The parameters shadow the fields, so the outer instance is named explicitly;
            // refreshApplyDate then writes the date, which fires the watcher.
            RepurchaseFragment.this.year = year;
            RepurchaseFragment.this.month = month;
            RepurchaseFragment.this.day = day;
            refreshApplyDate();
        }
    };

}

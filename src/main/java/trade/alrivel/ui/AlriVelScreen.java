/*
 * Lists rows in the base table and lets the user submit an early repurchase for one of them.
 * Selecting a row copies its values into read-only inputs and, from the row's type field, either
 * enables the amount input or locks it for a full repurchase. The submit button validates the
 * input, shows a confirmation dialog built from the row, and on confirm sends a trade packet made
 * from the row's fields. handleResponse matches the reply to the stored request, then shows the
 * order number and reloads the table. Static accessors give the anonymous listeners access to the
 * instance state.
 */
package trade.alrivel.ui;

import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;

import java.util.Hashtable;

public class AlriVelScreen extends BaseTableFragment {
    /**
     * Last repurchase request sent; handleResponse compares replies to it by identity.
     */
    public TradeRequest repurchaseRequest;
    public String productCode;
    /**
     * Index of the selected row, used again on submit to re-read that row's data.
     */
    public int rowIndex;

    public EditText productEdit;
    public EditText quantityEdit;
    public EditText priceEdit;
    public EditText amountEdit;
    public EditText earlyRepurchaseEdit;
    public Button submitButton;

    /**
     * Taken from the row's 1044 field and used both as the amount shown and as the limit checked
     * on submit.
     */
    public String maxRepurchaseAmount;
    public TableLayoutGroup.RowModel selectedRow2;
    /**
     * Filled on row selection with the table's column labels and field keys, which the
     * confirmation dialog lists pairwise.
     */
    public String[] columnNames;
    public String[] fieldKeys;
    /**
     * True when the selected row only allows a full repurchase; it decides both validation and the
     * amount sent.
     */
    public boolean fullRepurchaseOnly;

    @Override
    public void initFilterViews() {
        // bindViews must run before setupSubmitListener, because the listener is attached to
        // submitButton, which only bindViews assigns.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trade_advance_repurchases, null);
        setContentView(layout);
        bindViews(layout);
        setupSubmitListener();
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int index, String[] defaultColumnNames, String[] defaultFieldKeys) {
        this.rowIndex = index;
        productCode = row.code;
        productEdit.setText(productCode);
        Hashtable<String, String> rowData = getRowData(rowIndex);
        selectedRow2 = row;
        quantityEdit.setText(rowData.get("1045"));
        priceEdit.setText(rowData.get("1684"));
        maxRepurchaseAmount = rowData.get("1044");
        amountEdit.setText(maxRepurchaseAmount);
        // Type "2" allows entering an amount; type "3" locks the amount field
        if (rowData.get("1021").equals("2")) {
            earlyRepurchaseEdit.setEnabled(true);
            earlyRepurchaseEdit.setHint("");
            earlyRepurchaseEdit.setSingleLine(true);
            fullRepurchaseOnly = false;
        } else if (rowData.get("1021").equals("3")) {
            earlyRepurchaseEdit.setEnabled(false);
            earlyRepurchaseEdit.setHint("仅深圳品种支持部分提前购回");
            // Clearing the text means a locked field cannot carry a leftover amount into submit
            // validation.
            if (earlyRepurchaseEdit.getText() != null && !earlyRepurchaseEdit.getText().toString().equals("")) {
                earlyRepurchaseEdit.setText("");
            }
            earlyRepurchaseEdit.setSingleLine(false);
            fullRepurchaseOnly = true;
        }
        columnNames = defaultColumnNames;
        fieldKeys = defaultFieldKeys;
    }

    @Override
    public void onFirstVisible() {
        queryData(true);
    }

    @Override
    public void onInitListeners() {
        // Flag read by the base class; set here so its own default layout is replaced by the one
        // inflated in initFilterViews.
        hasSpecialLayout = true;
    }

    @Override
    public void onTableCreated(TableLayoutGroup tableLayout) {
        // Integer arithmetic: a content height of 503 gives 503 / 5 = 100, then 100 * 4 = 400.
        tableLayout.setContentRowHeight(tableLayout.getContentHeight() / 5 * 4);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles the reply first; this method only adds handling for the
        // repurchase request and for failure messages.
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        if (Packet.verifyConnected(pack, getActivity())) {
            TradePacket tradePacket = TradePacket.parse(pack.getBody());
            // A failed packet shows its message whichever request it answers; a successful one is
            // acted on only for the repurchase request.
            if (tradePacket.isSuccess()) {
                if (request == repurchaseRequest) {
                    if (tradePacket.isSuccess()) {
                        onRepurchaseSuccess(tradePacket);
                    } else {
                        showMessage(tradePacket.getMessage());
                    }
                }
            } else {
                showMessage(tradePacket.getMessage());
            }
        }
    }

    /**
     * A null layout leaves every view field unset, and setupSubmitListener would then fail on
     * submitButton.
     */
    public final void bindViews(View layout) {
        if (layout == null) {
            return;
        }
        productEdit = layout.findViewById(R.id.et_text2);
        quantityEdit = layout.findViewById(R.id.et_text3);
        priceEdit = layout.findViewById(R.id.et_text4);
        amountEdit = layout.findViewById(R.id.et_text5);
        earlyRepurchaseEdit = layout.findViewById(R.id.et_text6);
        // Only the early repurchase amount is editable; the other four inputs only display the
        // selected row.
        productEdit.setEnabled(false);
        quantityEdit.setEnabled(false);
        priceEdit.setEnabled(false);
        amountEdit.setEnabled(false);
        earlyRepurchaseEdit.setEnabled(true);
        submitButton = layout.findViewById(R.id.btn);
    }

    public final void onRepurchaseSuccess(TradePacket tradePacket) {
        if (tradePacket.isSuccess()) {
            // The message carries the order number from the first row's 1042 field; reload then
            // refreshes the table.
            showMessage("赎回成功,委托编号为:" + tradePacket.getString(0, "1042"));
            reload();
            return;
        }
        showMessage(tradePacket.getMessage());
    }

    public final void setupSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String maxAllowedRepurchase = "";
                // An empty product field means no row is selected, or the inputs were cleared
                // after a previous confirm. This check stops the click before it reaches the
                // uninitialised column arrays.
                if (getProductEdit(AlriVelScreen.this).getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getActivity(), "请选择下方购回产品", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else if (!isFullRepurchaseOnly(AlriVelScreen.this) && (getEarlyRepurchaseEdit(AlriVelScreen.this).getText().toString() == null
                        || getEarlyRepurchaseEdit(AlriVelScreen.this).getText().toString().equals(""))) {
                    Toast toast = Toast.makeText(getActivity(), "提前购回金额不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else if (getEarlyRepurchaseEdit(AlriVelScreen.this).getText().toString().contains(".")) {
                    Toast toast = Toast.makeText(getActivity(), "提前购回金额必须为整数", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else if (!isFullRepurchaseOnly(AlriVelScreen.this) && getMaxRepurchaseAmount(AlriVelScreen.this) != null && !getMaxRepurchaseAmount(AlriVelScreen.this).equals("")
                        && Double.parseDouble(getEarlyRepurchaseEdit(AlriVelScreen.this).getText().toString()) > Double.parseDouble(getMaxRepurchaseAmount(AlriVelScreen.this))
                        && Double.parseDouble(getEarlyRepurchaseEdit(AlriVelScreen.this).getText().toString()) > Double.parseDouble(getMaxRepurchaseAmount(AlriVelScreen.this))) {
                    // Exceeding the limit only adds a warning and does not block. Example: with a
                    // limit of 5000 and an entry of 6000, the dialog text becomes this warning
                    // followed by the question.
                    maxAllowedRepurchase = "划转数量大于最大可划转数量，划转可能不成功。\n";
                }
                ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(getEarlyRepurchaseEdit(AlriVelScreen.this).getWindowToken(), 0);
                DialogModel dialogModel = DialogModel.create();
                int fieldCount = getFieldKeys(AlriVelScreen.this).length;
                Hashtable<String, String> tempRowData = getRowData(getRowIndex(AlriVelScreen.this));
                // Pairs columnNames[i] with the value under fieldKeys[i], so columnNames must be
                // at least as long as fieldKeys.
                for (int i = 0; i < fieldCount; i = i + 1) {
                    String key = getColumnNames(AlriVelScreen.this)[i];
                    dialogModel.add(key + ":", tempRowData.get(getFieldKeys(AlriVelScreen.this)[i]));
                }
                // In full mode the dialog shows the row's full amount rather than the empty input.
                if (isFullRepurchaseOnly(AlriVelScreen.this)) {
                    dialogModel.add("提前购回金额:", tempRowData.get("1044"));
                } else {
                    dialogModel.add("提前购回金额:", getEarlyRepurchaseEdit(AlriVelScreen.this).getText().toString());
                }
                String dialogMessage = maxAllowedRepurchase + "\n是否赎回？";
                BaseDialog confirmDialog = new BaseDialog();
                confirmDialog.setTitle("提前赎回");
                confirmDialog.setTableRows(dialogModel.getTableList());
                confirmDialog.setContentText(dialogMessage);
                confirmDialog.setConfirmButton("赎回", new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // tempRowData was captured at click time, so the row shown in the dialog
                        // is the one sent. The inputs are then cleared, so a new row must be
                        // selected before the next submit.
                        confirmRepurchase(AlriVelScreen.this, tempRowData);
                        getProductEdit(AlriVelScreen.this).setText("");
                        getQuantityEdit(AlriVelScreen.this).setText("");
                        getPriceEdit(AlriVelScreen.this).setText("");
                        getAmountEdit(AlriVelScreen.this).setText("");
                        getEarlyRepurchaseEdit(AlriVelScreen.this).setText("");
                    }
                });
                confirmDialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                    }
                });
                confirmDialog.showInActivity(getActivity());
            }
        });
    }

    /**
     * These static accessors return the live fields, so the listeners see whatever the latest
     * onRowSelected stored.
     */
    public static EditText getProductEdit(AlriVelScreen alriVelScreen) {
        return alriVelScreen.productEdit;
    }

    public static boolean isFullRepurchaseOnly(AlriVelScreen alriVelScreen) {
        return alriVelScreen.fullRepurchaseOnly;
    }

    public static EditText getAmountEdit(AlriVelScreen alriVelScreen) {
        return alriVelScreen.amountEdit;
    }

    public static EditText getEarlyRepurchaseEdit(AlriVelScreen alriVelScreen) {
        return alriVelScreen.earlyRepurchaseEdit;
    }

    public static String getMaxRepurchaseAmount(AlriVelScreen alriVelScreen) {
        return alriVelScreen.maxRepurchaseAmount;
    }

    public static String[] getFieldKeys(AlriVelScreen alriVelScreen) {
        return alriVelScreen.fieldKeys;
    }

    public static int getRowIndex(AlriVelScreen alriVelScreen) {
        return alriVelScreen.rowIndex;
    }

    public static String[] getColumnNames(AlriVelScreen alriVelScreen) {
        return alriVelScreen.columnNames;
    }

    /**
     * Forwards to sendRepurchaseRequest, which requires row to be a Hashtable.
     */
    public static void confirmRepurchase(AlriVelScreen alriVelScreen, Object row) {
        alriVelScreen.sendRepurchaseRequest(row);
    }

    public static EditText getQuantityEdit(AlriVelScreen alriVelScreen) {
        return alriVelScreen.quantityEdit;
    }

    public static EditText getPriceEdit(AlriVelScreen alriVelScreen) {
        return alriVelScreen.priceEdit;
    }

    public final void sendRepurchaseRequest(Object row) {
        // row must be the row Hashtable, and missing fields become non-null values through
        // Functions.nonNull.
        Hashtable hashtable = (Hashtable) row;
        String field1038 = Functions.nonNull((String) hashtable.get("1038"));
        String field1221 = Functions.nonNull((String) hashtable.get("1221"));
        String field1036 = Functions.nonNull((String) hashtable.get("1036"));
        String field1019 = Functions.nonNull((String) hashtable.get("1019"));
        String field1684 = Functions.nonNull((String) hashtable.get("1684"));
        String field1042 = Functions.nonNull((String) hashtable.get("1042"));
        String field1046 = Functions.nonNull((String) hashtable.get("1046"));
        String field1050 = Functions.nonNull((String) hashtable.get("1050"));
        Functions.nonNull((String) hashtable.get("1040"));
        String field1800 = Functions.nonNull((String) hashtable.get("1800"));
        // Copies nine row fields into the packet unchanged; the amount field 1040 is added
        // separately below.
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12200)).put("1038", field1038).put("1221", field1221).put("1036", field1036).put("1019", field1019).put("1684", field1684).put("1042", field1042).put("1046", field1046).put("1050", field1050).put("1800", field1800);
        // A full repurchase sends 0 as the amount
        if (fullRepurchaseOnly) {
            tradePacket.put("1040", "0");
        } else {
            tradePacket.put("1040", earlyRepurchaseEdit.getText().toString());
        }
        // Stored before sending so handleResponse can match the reply; registering the listener
        // first routes that reply back to this fragment.
        this.repurchaseRequest = new TradeRequest(new Packet[]{new Packet(tradePacket.toBytes())});
        registRequestListener(this.repurchaseRequest);
        sendRequest(this.repurchaseRequest, true);
    }
}

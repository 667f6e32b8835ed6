/*
 * Runs a bond entrust form whose "type" argument picks one of four modes, each setting the labels,
 * isBuy and businessCode. Typing a six-character code sends a stock info query. Its reply fills
 * the exchange, name and price, then sends a maximum quantity query whose reply fills the count
 * that the fraction buttons split. Confirm shows a summary dialog; accepting it sends a buy or a
 * credit request according to the mode and clears the code. handleResponse tells replies apart by
 * identity against the stored request fields, so a reply to a replaced request of the same kind is
 * not handled here.
 */
package trade.bond.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.List;

public class BondEntrustFragment extends BaseTradeFragment implements View.OnClickListener {

    /**
     * Rows are read as {exchange code, account name, flag}; the spinner list is built from it in
     * row order, and a flag of "1" marks the preferred row when a stock reply names its exchange.
     */
    public String[][] exchangeTable = TradeConfig.accountTable;
    public String exchangeName = "";
    /**
     * Taken from field 1021 of the stock reply and cleared to null by clearForm; sendBuyRequest
     * sends "0" in its place while it is null.
     */
    public String exchangeNo;

    // read from the "type" argument; selects the labels and the request sent on confirm
    public int entrustType = 0;
    public EditText quantityEdit;
    public EditText priceEdit;
    public TextView availableCountView;
    public TextView priceLabel;
    public TextView quantityLabel;
    public TextView nameView;
    public TextView maxCountView;
    public TextView dayLabel;
    public DropDownEditTextView accountSpinner;
    public EditText codeEdit;
    public Button allButton;
    public Button halfButton;
    public Button thirdButton;
    public Button fourthButton;
    public Button confirmButton;
    public Button cancelButton;
    public LinearLayout daysLayout;

    public View rootView;

    /**
     * handleResponse identifies replies by reference against these fields, so each must hold the
     * object passed to sendRequest.
     */
    public TradeRequest stockInfoRequest = null;
    public TradeRequest maxQueryRequest = null;
    public TradeRequest buyRequest;
    public TradeRequest creditRequest;

    /**
     * Chooses the first price field read by getPriceFromResponse: 1167 when true, 1156 when false.
     */
    public boolean isBuy;
    /**
     * Sent as field 1026 of the maximum quantity query; stays null for a type outside 0 to 3.
     */
    public String businessCode;
    /**
     * Set by the spinner or by a stock reply, and sent as field 1021 in every request except the
     * stock info query.
     */
    public String exchangeCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_bond_entrust, container, false);

        // The views must be found before bindListeners attaches to them, hence this order.
        initViews();
        bindListeners();
        return rootView;
    }

    public final void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            entrustType = bundle.getInt("type", 0);
        }
        this.accountSpinner = rootView.findViewById(R.id.sp_account);
        this.codeEdit = rootView.findViewById(R.id.et_code);
        this.quantityEdit = rootView.findViewById(R.id.et_num);
        this.priceEdit = rootView.findViewById(R.id.et_price);
        this.availableCountView = rootView.findViewById(R.id.tv_ava_count);
        this.priceLabel = rootView.findViewById(R.id.tv_price);
        this.quantityLabel = rootView.findViewById(R.id.tv_num);
        this.maxCountView = rootView.findViewById(R.id.tv_count);
        this.nameView = rootView.findViewById(R.id.tv_name);
        this.allButton = rootView.findViewById(R.id.btn_all);
        this.halfButton = rootView.findViewById(R.id.btn_half);
        this.thirdButton = rootView.findViewById(R.id.btn_third);
        this.fourthButton = rootView.findViewById(R.id.btn_fourth);
        this.confirmButton = rootView.findViewById(R.id.btn_confirm);
        this.cancelButton = rootView.findViewById(R.id.btn_cancel);
        this.daysLayout = rootView.findViewById(R.id.ll_days);
        this.dayLabel = rootView.findViewById(R.id.tv_day);
        // A type outside 0 to 3 matches no branch: the layout's labels stay, isBuy stays false,
        // businessCode stays null, and submitEntrust later sends nothing.
        if (entrustType == 0) {
            isBuy = true;
            businessCode = "80";
            priceLabel.setText("\u878d\u8d44\u4ef7\u683c");
            quantityLabel.setText("\u878d\u8d44\u6570\u91cf");
            availableCountView.setText("\u6700\u5927\u53ef\u878d");
        } else if (entrustType == 3) {
            isBuy = true;
            businessCode = "81";
            priceLabel.setText("\u878d\u5238\u4ef7\u683c");
            quantityLabel.setText("\u878d\u5238\u6570\u91cf");
            availableCountView.setText("\u6700\u5927\u53ef\u878d");
        } else if (entrustType == 2) {
            isBuy = false;
            businessCode = "39";
            priceLabel.setText("\u51fa\u5e93\u4ef7\u683c");
            quantityLabel.setText("\u51fa\u5e93\u6570\u91cf");
            availableCountView.setText("\u6700\u5927\u53ef\u51fa");
        } else if (entrustType == 1) {
            isBuy = true;
            businessCode = "38";
            priceLabel.setText("\u5165\u5e93\u4ef7\u683c");
            quantityLabel.setText("\u5165\u5e93\u6570\u91cf");
            availableCountView.setText("\u6700\u5927\u53ef\u5165");
        }
        this.accountSpinner.setEditable(false);
        this.accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String text, int pos) {
                // A null text is ignored, which leaves the previous exchange in place.
                if (text == null) {
                    return;
                }
                // pos indexes TradeConfig.accountTable directly; it lines up with the list only
                // while exchangeTable is that same table, as its initial value makes it.
                exchangeCode = TradeConfig.accountTable[pos][0];
                exchangeName = TradeConfig.accountTable[pos][1];
            }
        });

        ArrayList<String> exchangeList = new ArrayList<String>();
        if (exchangeTable != null) {
            for (int i = 0; i < exchangeTable.length; i++) {
                // Each item is the formatted exchange code, a space and the account name;
                // handleResponse later finds an item by checking that it contains both parts.
                exchangeList.add(TradeConfig.formatExchange(exchangeTable[i][0]) + " " + exchangeTable[i][1]);
            }
        }
        this.accountSpinner.setDataAndSelect(exchangeList, 0, true);
    }

    public final void bindListeners() {
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every edit is checked: exactly six characters sends a lookup and any other
                // length resets the form, so clearing the code after a submit also clears the rest
                // of the form.
                if (text.length() == 6) {
                    requestStockInfo(text.toString());
                } else {
                    clearForm();
                    daysLayout.setVisibility(View.GONE);
                }
            }
        });

        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        fourthButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public final void requestStockInfo(String code) {
        if (code == null) {
            return;
        }
        // Without a ready trade session nothing is sent and no message is shown.
        if (!TradeConfig.isReady()) {
            return;
        }

        TradePacket tp = TradeConfig.createRequest("11102");
        tp.put("1003", "0");
        tp.put("1036", code);
        Packet[] pks = {new Packet(tp.build())};
        stockInfoRequest = new TradeRequest(pks);
        // Registering the request before sending it routes the reply to handleResponse.
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, true);
    }

    /**
     * Queries the maximum quantity for the given exchange, code and price.
     */
    public final void requestMaxBuyQuantity(String exchange, String stockCode, String price) {
        if (!TradeConfig.isReady()) {
            return;
        }
        // An empty exchange name stops the query, so the maximum keeps showing "--".
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(exchange)) {
            return;
        }
        TradePacket tp = TradeConfig.createRequest("12124");
         // Field 1021 comes from the exchangeCode field, while 1019 comes from the exchange
         // argument; businessCode goes in 1026 and the price text in 1041.
         tp.put("1021", exchangeCode).put("1019", exchange).put("1036", stockCode).put("1041", price).put("1026", businessCode) .put("1221", "").put("1028", "");
        Packet[] pks = {new Packet(tp.build())};
        maxQueryRequest = new TradeRequest(pks);
        maxQueryRequest.setError(tp);
        registRequestListener(maxQueryRequest);
        sendRequest(maxQueryRequest, true);
    }


    /**
     * Also resets the exchange state, so a submit sends an empty exchange code and name until the
     * spinner or a new lookup sets them again.
     */
    public final void clearForm() {
        quantityEdit.setText("");
        priceEdit.setText("");
        maxCountView.setText("--");
        exchangeName = "";
        exchangeNo = null;
        exchangeCode = "";
        nameView.setText("");
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The parent handles the response first; this method acts only on replies to the four
        // requests stored here.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }

        TradeResponse tradeResponse = (TradeResponse) response;
        Packet pack = tradeResponse.getPack();
        // Replies failing the connection check are parsed but otherwise ignored.
        boolean isValid = Packet.verifyConnectedWithContext(pack, getActivity());
        TradePacket tp = TradePacket.parse(pack.getBody());

        if (isValid) {
            if (request == stockInfoRequest) {
                // A failed lookup shows its error and stops, so no maximum quantity query follows.
                if (!tp.isSuccess()) {
                    showShortToast(tp.getErrorMessage());
                    return;
                }
                if (tp.getRowCount() > 0) {
                    exchangeCode = Functions.nonNull(tp.getValue(0, "1021"));
                    if (exchangeTable != null) {
                        // an entry whose third column is "1" wins over the others
                        for (int i = exchangeTable.length - 1; i >= 0; i--) {
                            if (exchangeTable[i][0].equals(exchangeCode)) {
                                if (exchangeTable[i][2] != null && exchangeTable[i][2].equals("1")) {
                                    exchangeName = exchangeTable[i][1];
                                    break;
                                }
                                exchangeName = exchangeTable[i][1];
                            }
                        }
                    }
                }
                // Selects the first list item containing both the matched name and the formatted
                // code; with no such item the selection is left as it is.
                ArrayList<String> list = this.accountSpinner.getDataList();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).contains(BondEntrustFragment.this.exchangeName) && list.get(i).contains(TradeConfig.formatExchange(this.exchangeCode))) {
                        this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), i, true);
                        break;
                    }
                }
                this.nameView.setText(Functions.nonNull(tp.getValue(0, "1037")));
                this.exchangeNo = tp.getValue(0, "1021");
                this.priceEdit.setText(Functions.nonNull(getPriceFromResponse(tp)));
                // The query uses the current code text, the name matched above, and the same price
                // that was just put in the price field.
                this.requestMaxBuyQuantity(exchangeName, codeEdit.getText().toString(), this.getPriceFromResponse(tp));
            } else if (request == maxQueryRequest) {
                // A failed maximum query is dropped silently, leaving the previous count on
                // screen.
                if (!tp.isSuccess()) {
                    return;
                }
                if (tp.getRowCount() > 0) {
                    maxCountView.setText(Functions.nonNull(tp.getValue(0, "1462")));
                    // Only mode 3 shows the days row, with field 6208; the text watcher hides it
                    // again at any code length other than six.
                    if(entrustType==3){
                        daysLayout.setVisibility(View.VISIBLE);
                        dayLabel.setText(Functions.nonNull(tp.getValue(0, "6208")));}
                }
            } else if (request == buyRequest || request == creditRequest) {
                // Buy and credit replies share this handling: a failure shows the error message,
                // and a success shows field 1042 of row 0 in the result text.
                if (!tp.isSuccess()) {
                    showMessage(tp.getErrorMessage());
                    return;
                }
                this.showResult("\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u6210\u529f\u3002\u5408\u540c\u53f7\u4e3a\uff1a" + tp.getValue(0, "1042"));
            }
        }
    }

    // first non-empty of the price fields, or "0"
    public final String getPriceFromResponse(TradePacket tp) {
        // For a sell reply with 1156 empty and 1181 set to "99.80", the result is "99.80"; if all
        // three fields are empty it is "0".
        List<String> priceFields = new ArrayList();
        priceFields.add(isBuy ? "1167" : "1156");
        priceFields.add("1181");
        priceFields.add("1178");
        for (int i = 0; i < 3; i++) {
            String price = tp.getValue(0, priceFields.get(i));
            if (!TextUtils.isEmpty(price)) {
                return price;
            }
        }
        return "0";
    }

    public final void clearCodeInput() {
        this.codeEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        String maxCount = null;
        // Each fill button reads the displayed maximum; "--" or an empty text fills "0" and puts
        // the cursor after it.
        if (v.getId() == R.id.btn_all) {
            maxCount = maxCountView.getText().toString();
            quantityEdit.requestFocus();
            if (maxCount.isEmpty() || "--".equals(maxCount)) {
                quantityEdit.setText("0");
                quantityEdit.setSelection(1);
            } else {
                // The full amount is copied unchanged, without rounding to 100.
                quantityEdit.setText(maxCount);
                quantityEdit.setSelection(maxCount.length());
            }

        } else if (v.getId() == R.id.btn_half) {
            maxCount = maxCountView.getText().toString();
            quantityEdit.requestFocus();
            if (maxCount.isEmpty() || "--".equals(maxCount)) {
                quantityEdit.setText("0");
                quantityEdit.setSelection(1);
            } else {
                // Half of the maximum, rounded down to a multiple of 100 by integer division: 1250
                // gives 625, then 600.
                long half = (Long.parseLong(maxCount) / 2) / 100 * 100;
                quantityEdit.setText(String.valueOf(half));
                quantityEdit.setSelection(String.valueOf(half).length());
            }
        } else if (v.getId() == R.id.btn_third) {
            maxCount = maxCountView.getText().toString();
            quantityEdit.requestFocus();
            if (maxCount.isEmpty() || "--".equals(maxCount)) {
                quantityEdit.setText("0");
                quantityEdit.setSelection(1);
            } else {
                // 1000 gives 333, then 300.
                long third = (Long.parseLong(maxCount) / 3) / 100 * 100;
                quantityEdit.setText(String.valueOf(third));
                quantityEdit.setSelection(String.valueOf(third).length());
            }
        } else if (v.getId() == R.id.btn_fourth) {
            maxCount = maxCountView.getText().toString();
            quantityEdit.requestFocus();
            if (maxCount.isEmpty() || "--".equals(maxCount)) {
                quantityEdit.setText("0");
                quantityEdit.setSelection(1);
            } else {
                // 1000 gives 250, then 200.
                long fourth = (Long.parseLong(maxCount) / 4) / 100 * 100;
                quantityEdit.setText(String.valueOf(fourth));
                quantityEdit.setSelection(String.valueOf(fourth).length());
            }
        } else if (v.getId() == R.id.btn_confirm) {
            // Only the code and the quantity are required; the price is not checked here.
            String stockCode = this.codeEdit.getText().toString();
            if (TextUtils.isEmpty(stockCode)) {
                showShortToast("\u8bf7\u8f93\u5165\u8bc1\u5238\u4ee3\u7801\u3002");
                return;
            }
            String amount = this.quantityEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                showShortToast("\u8bf7\u8f93\u5165\u6570\u91cf\u3002");
                return;
            }
            // The summary lists the selected account, the code, then the price and the quantity,
            // each under its mode's label.
            String message = new StringBuilder().append("\u80a1\u4e1c\u8d26\u53f7:").append(accountSpinner.getCurrentItem()).append("\n").append("\u8bc1\u5238\u4ee3\u7801:").append(stockCode).append("\n").append(priceLabel.getText()).append(":").append(priceEdit.getText().toString()).append("\n").append(quantityLabel.getText()).append(":").append(amount).append("\n").toString();
            String content = "\u786e\u8ba4";
            // submitEntrust runs only when the dialog is confirmed; the cancel path has no
            // callback.
            promptTrade(content, message, getString(R.string.confirm), getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    submitEntrust();
                }
            }, null, null);

        } else if (v.getId() == R.id.btn_cancel) {
            // Clearing the code also clears the form through the text watcher.
            clearCodeInput();
        }
    }

    public final void submitEntrust() {

       // Modes 0 and 3 send the buy request with 1026 set to 2 and 3; modes 2 and 1 send the
       // credit request with 1 and 0.
       if(entrustType==0){
            sendBuyRequest(2);

        }else if(entrustType==3){
            sendBuyRequest(3);

        }else if(entrustType==2){
            sendCreditRequest(1);
        } else if  (entrustType==1){
            sendCreditRequest(0);
        }
    }

    public final void sendCreditRequest(int type) {
        TradePacket tp = TradeConfig.createRequest("12462");
        // Unlike the buy request, this one carries no field 1003 and no field 1029.
        tp.putInt("1026", type)
                .put("1021", exchangeCode)
                .put("1019", exchangeName)
                .put("1036", Functions.nonNull(codeEdit.getText().toString()))
                .put("1041", Functions.nonNull(priceEdit.getText().toString()))
                .put("1040", Functions.nonNull(quantityEdit.getText().toString()));
        Packet[] pks = {new Packet(tp.build())};
        creditRequest = new TradeRequest(pks);

        registRequestListener(creditRequest);
        sendRequest(creditRequest, true);
        // Clearing the code right after sending resets the form; the reply still matches, because
        // creditRequest keeps the sent request.
        clearCodeInput();
    }

    public final void sendBuyRequest(int type) {
        TradePacket tp = TradeConfig.createRequest("11116");
        // A null exchangeNo, as left after clearForm, is sent as "0", and field 1029 is always
        // "1".
        tp.putInt("1026", type)
                .put("1021", exchangeCode)
                .put("1019", exchangeName)
                .put("1003", exchangeNo == null ? "0" : exchangeNo)
                .put("1036", Functions.nonNull(codeEdit.getText().toString()))
                .put("1041", Functions.nonNull(priceEdit.getText().toString()))
                .put("1029", "1")
                .put("1040", Functions.nonNull(quantityEdit.getText().toString()));

        Packet[] pks = {new Packet(tp.build())};
        buyRequest = new TradeRequest(pks);

        registRequestListener(buyRequest);
        sendRequest(buyRequest, true);
        clearCodeInput();
    }


}

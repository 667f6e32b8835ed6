/*
 * Runs a fund subscription ("shengou") or offering ("rengou") order screen; the mode comes from
 * the "tag" argument and sets the labels, the confirmation text and the business type sent with
 * the order. Entering or picking a fund code sends a code query, and its reply chains into a check
 * request and a fund-info request that fill in the shareholder code, the name and the available
 * amount. Submitting validates the input, shows a confirmation dialog, may run a fund-type query,
 * and then either starts the SuitabilityFlow questionnaire or sends the order directly.
 * handleResponse tells replies apart by comparing the request with the field holding the last
 * request of each kind.
 */
package app.fund.trade.menu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.LazyLoadFragment;
import app.reason.SuitabilityFlow;
import app.trade.querymenu.OrderInfo;
import app.client.LofFundDialog;
import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * Implements the suitability flow's view callback, so the flow returns its results through
 * onDataReceived, onMessage and onFailure.
 */
public class FundEntrustFragment extends LazyLoadFragment implements TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, SuitabilityFlow.ViewCallback {
    public EditText amountEdit;
    public DropDownEditTextView accountSpinner;
    /**
     * Set only in sendEntrust: 2 for subscription and 1 for offering. Any other tag keeps the
     * previous value, which starts at 0.
     */
    public int businessType;
    public TradeStockFuzzyQueryView codeQueryView;
    public TextView canBuyView;
    public TextView nameLabel;
    public Button submitButton;

    /**
     * Created on the first fund-type reply that needs it and reused after that.
     */
    public LofFundDialog fundDialog;
    public TradeRequest maxAmountRequest;
    /**
     * Read from the arguments before initViews runs; many methods call equals on it, so a missing
     * "tag" argument fails there.
     */
    public String businessTag;
    /**
     * Row of TradeConfig.accountTable used for exchange and account fields; it matches the spinner
     * index because the spinner rows are built in table order. Starts at 0.
     */
    public int selectedIndex;
    public String stockCode;
    public String stockName;
    public String sourceCode;
    /**
     * First two characters of a picked suggestion's name, sent with the code query; while null,
     * "0" is sent instead.
     */
    public String stockPrefix;

    /**
     * Sent as field 1396 with each order. startOrder resets it to "1", and each acceptance of the
     * server's hint dialog raises it by one, so "1" becomes "2".
     */
    public String orderFlag = "1";
    /**
     * Filled from the check reply and sent as field 1041, with null replaced by an empty string.
     */
    public String shareholderCode = "";

    public int retryCount = 0;

    public TradeRequest stockQueryRequest;
    public TradeRequest checkRequest;
    public TradeRequest fundInfoRequest;
    /**
     * Holds the fund-type query; its reply, its timeout and a network error each lead on to
     * startOrder.
     */
    public TradeRequest confirmRequest = null;
    public TradeRequest entrustRequest;

    @Override
    public void onStockCodeChanged(String code) {
        stockCode = code;
        // The query reads the code from the edit field, not from the code argument.
        sendStockQuery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments(getArguments());
        View view = inflater.inflate(R.layout.trade_ifundentrust, null);
        bindViews(view);
        initViews();
        super.markViewCreated();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Goes on only when the flow is still bound to this fragment and has a step waiting, so a
        // flow begun by another callback is not advanced here.
        if (FeatureSwitches.isLoggedIn()
                && SuitabilityFlow.getInstance().isSameCallback(this)
                && SuitabilityFlow.getInstance().isPendingAction()) {
            SuitabilityFlow.getInstance().proceedNextStep();
        }
    }

    public void clearInputs() {
        amountEdit.setText("");
        canBuyView.setText("");
    }

    public void resetCodeView() {
        codeQueryView.clearCode();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, while codeQueryView is still null, which is why it is
        // checked.
        if (!getUserVisibleHint()) {
            if (codeQueryView != null) {
                codeQueryView.dismissPopup();
            }
        }
    }

    public TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A full 6-character code triggers the query, and an empty field clears the amount and
            // the available figure; lengths 1 to 5 do nothing.
            if (s.length() == 6) {
                sendStockQuery();
            } else if (s.length() == 0) {
                clearInputs();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public final void showConfirmDialog() {
        String code = codeQueryView.getmEtCode().getText().toString();
        String amount = amountEdit.getText().toString();
        // Checks run in order: both fields filled, a 6-character code, then at least one account
        // row; the first failure shows a toast and stops.
        if (code.length() == 0 || amount.length() == 0) {
            String label = businessTag.equals("shengou") ? "申购金额" : "认购金额";
            showShortToast("　　基金代码和" + label + "都必须填写。");
            return;
        }
        if (code.length() != 6) {
            showShortToast("　　基金代码必须为完整的6位。");
            return;
        }
        // Without account rows there is no exchange or account to send, and the later
        // accountTable[selectedIndex] reads would fail.
        String[][] arr = TradeConfig.accountTable;
        if (arr == null || arr.length == 0) {
            showShortToast("　　没有匹配的股东账号，无法交易。");
            return;
        }
        DialogModel model = DialogModel.create();
        model.add("基金代码:", code);
        model.add("基金名称:", codeQueryView.getStockName());
        String title = "";
        String message = "";
        // A tag other than the two known ones leaves the title and message empty and adds no
        // amount rows.
        if (businessTag.equals("shengou")) {
            model.add("申购金额:", amount);
            model.add("可用金额:", canBuyView.getText().toString());
            title = "分级基金申购";
            message = "是否确定申购？";
        } else if (businessTag.equals("rengou")) {
            model.add("认购金额:", amount);
            model.add("可用金额:", canBuyView.getText().toString());
            title = "分级基金认购";
            message = "是否确定认购？";
        }
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setTableRows(model.getTableList());
        dialog.setContentText(message);
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // In fund trade mode the fund-type query runs first, and its reply decides whether
                // the fund dialog appears; otherwise the order starts at once.
                if (FeatureSwitches.isFundTradeMode()) {
                    queryFundBalance();
                } else {
                    startOrder(null);
                }
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(getActivity());
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (packet == null) {
            return;
        }
        // Check reply. An error shows a centered toast and stops, since Gravity.CENTER is 17.
        if (request == checkRequest && Packet.verifyConnectedWithContext(packet, getActivity())) {
            TradePacket tp = TradePacket.parse(packet.getBody());
            if (!tp.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), tp.getErrorMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            // Only the first row is read. Whichever of 6111, 6112 or 6113 equals the typed code
            // picks its pair of shareholder-code and name fields; a match on 6112, for example,
            // uses 6120 and 6122. With no match, the previous shareholderCode and stockName stay,
            // but stockName is still written to the view.
            if (tp.getRowCount() > 0) {
                String codeA = tp.getValue(0, "6111");
                if (codeA == null) codeA = "";
                String codeB = tp.getValue(0, "6112");
                if (codeB == null) codeB = "";
                String codeC = tp.getValue(0, "6113");
                if (codeC == null) codeC = "";
                String inputCode = codeQueryView.getmEtCode().getText().toString();
                if (codeA.equals(inputCode)) {
                    shareholderCode = tp.getValue(0, "6119");
                    if (shareholderCode == null) shareholderCode = "";
                    stockName = tp.getValue(0, "1091");
                    if (stockName == null) stockName = "";
                } else if (codeB.equals(inputCode)) {
                    shareholderCode = tp.getValue(0, "6120");
                    if (shareholderCode == null) shareholderCode = "";
                    stockName = tp.getValue(0, "6122");
                    if (stockName == null) stockName = "";
                } else if (codeC.equals(inputCode)) {
                    shareholderCode = tp.getValue(0, "6121");
                    if (shareholderCode == null) shareholderCode = "";
                    stockName = tp.getValue(0, "6123");
                    if (stockName == null) stockName = "";
                }
                codeQueryView.setStockName(stockName);
            }
        }

        if (request == stockQueryRequest) {
            // The check request goes out before this reply is parsed and is sent even when the
            // reply failed; the fund-info request below goes out after the account is chosen.
            sendCheckRequest(true);
            TradePacket tp = TradePacket.parse(packet.getBody());
            if (tp.isSuccess() && tp.getRowCount() > 0) {
                String exch = tp.getValue(0, "1021");
                // select the account of the returned exchange, stopping at one flagged "1"
                for (int i = TradeConfig.accountTable == null ? -1 : TradeConfig.accountTable.length - 1; i >= 0; i--) {
                    // Example: rows 0 and 2 match and only row 2 is flagged "1", so the scan
                    // selects row 2 and stops. If neither is flagged, row 2 and then row 0 are
                    // selected, and row 0 stays selected. With no match, the spinner is not
                    // changed.
                    if (TradeConfig.accountTable[i][0].equals(exch)) {
                        String enabledState = TradeConfig.accountTable[i][2];
                        if (enabledState == null || !enabledState.equals("1")) {
                            accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                        } else {
                            accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                            break;
                        }
                    }
                }
                String name = tp.getValue(0, "1037");
                // A null name is passed through Functions.safeString before it reaches the view.
                codeQueryView.setStockName(Functions.safeString(name));
            }
            sendFundConfirm();
        } else if (request == fundInfoRequest) {
            TradePacket tp = TradePacket.parse(packet.getBody());
            // A failed fund-info reply shows its error; a success with rows shows field 1078 as
            // the available amount.
            if (!tp.isSuccess()) {
                promptMessage(tp.getErrorMessage());
                return;
            }
            if (tp.isSuccess() && tp.getRowCount() > 0) {
                canBuyView.setText(tp.getValue(0, "1078"));
            }
        } else if (request == maxAmountRequest) {
            TradePacket tp = TradePacket.parse(packet.getBody());
            if (!tp.isSuccess()) {
                promptMessage(tp.getErrorMessage());
                return;
            } else {
                if (tp.isSuccess()) {
                    // A successful reply with no rows shows "0" rather than leaving the old
                    // figure.
                    String can = "0";
                    if (tp.getRowCount() > 0) {
                        can = tp.getValue(0, "1061");
                    }
                    canBuyView.setText(can);
                }
            }
        }

        if (request == entrustRequest) {
            if (Packet.verifyConnectedWithContext(packet, getActivity())) {
                TradePacket tp = TradePacket.parse(packet.getBody());
                if (tp.isSuccess()) {
                    String hint = tp.getValue(0, "1208");
                    // A hint in field 1208 means the server asks for confirmation before
                    // accepting. The return keeps the success dialog from showing for this reply.
                    if (hint != null) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("提示信息");
                        dialog.setContentText(hint);
                        dialog.setCancelable(false);
                        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // orderFlag only holds digit strings set in this class, so
                                // parseInt succeeds.
                                int flag = Integer.parseInt(orderFlag);
                                int next = flag + 1;
                                orderFlag = String.valueOf(next);
                                // The resend passes null, so this retry carries no field 6225.
                                sendEntrust(null);
                            }
                        });
                        dialog.setCancelButton(getString(R.string.cancel), null);
                        dialog.showInActivity(getActivity());
                        return;
                    }
                    String contractNo = tp.getValue(0, "1042");
                    BaseDialog dialog2 = new BaseDialog();
                    // Field 1042 of the first row is shown as the contract number.
                    dialog2.setContentText("委托请求提交成功。合同号为：" + contractNo);
                    dialog2.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            // Clearing the code after success readies the screen for the next
                            // order.
                            resetCodeView();
                        }
                    });
                    dialog2.setCancelable(false);
                    dialog2.showInActivity(getActivity());
                } else {
                    showMessage(tp.getErrorMessage());
                    // A rejected order also clears the code field after showing the error.
                    resetCodeView();
                }
            }
        } else if (request == confirmRequest) {
            TradePacket tp = TradePacket.parse(packet.getBody());
            if (tp.isSuccess()) {
                String recordCount = tp.getValue(0, "6001");
                // Field 6001 decides whether the fund dialog is needed.
                String rc = Functions.safeString(recordCount);
                boolean isSubscribeArea = false;
                // Under flag 8635 every value except "5" counts; otherwise only "2" counts. So "2"
                // counts in both cases, and "3" counts only under 8635.
                if (FeatureSwitches.getFlag() == 8635) {
                    isSubscribeArea = !"5".equals(rc);
                } else {
                    isSubscribeArea = "2".equals(rc);
                }
                if (FeatureSwitches.isFundTradeMode() && isSubscribeArea) {
                    if (fundDialog == null) {
                        fundDialog = new LofFundDialog(getActivity());
                    }
                    String code = codeQueryView.getmEtCode().getText().toString();
                    String name = codeQueryView.getStockName();
                    fundDialog.show(name, code, new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            String bizCode = "10";
                            // The questionnaire type is "3" for subscription and "4" otherwise;
                            // the question value is the exchange of the selected account row.
                            String type = "shengou".equals(businessTag) ? "3" : "4";
                            String question = Functions.safeString(TradeConfig.accountTable[selectedIndex][0]);
                            SuitabilityFlow.getInstance().sendQuestionnaire(
                                    codeQueryView.getmEtCode().getText().toString(),
                                    codeQueryView.getStockName(),
                                    bizCode, type, question,
                                    TradeConstants.channelId, TradeConstants.channelName);
                            // The override code "1" is handed to the suitability flow, through
                            // startOrder, when it starts.
                            startOrder("1");
                        }
                    });
                    // The order waits for the dialog's confirm button instead of starting here.
                    return;
                }
                // When no dialog is needed, or the query failed, the order goes ahead directly.
                startOrder(null);
            } else {
                startOrder(null);
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // A timed-out fund-type query does not hold the order back.
        if (request == confirmRequest) {
            startOrder(null);
        }
    }

    public final void readArguments(Bundle args) {
        if (args != null) {
            businessTag = args.getString("tag");
            // Both values are left null when the fragment has no arguments.
            sourceCode = args.getString("scode");
        }
    }

    @Override
    public void onStockSelected(OrderInfo orderInfo, boolean fromAutoComplete) {
        // The code is taken from the suggestion's name; the prefix changes only when the name is
        // longer than 2 characters, otherwise the previous prefix is kept.
        stockCode = Functions.extractCode(orderInfo.getName());
        if (orderInfo.getName().length() > 2) {
            stockPrefix = orderInfo.getName().substring(0, 2);
        }
        sendStockQuery();
    }

    @Override
    public void onMessage(String msg) {
        if (msg != null) {
            promptMessage(msg);
        }
        // Inputs are cleared even when msg is null.
        clearInputs();
    }

    @Override
    public void onFailure() {
        promptMessage("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onDataReceived(String data) {
        // The flow's result is sent as field 6225 of the order.
        sendEntrust(data);
    }

    public final void startOrder(String flag) {
        // A new order starts its flag at "1" whatever earlier hint rounds raised it to.
        orderFlag = "1";
        // Only a subscription while logged in passes through the suitability flow, which later
        // returns through onDataReceived to sendEntrust. Offerings are sent at once without an
        // extra code.
        if (businessTag.equals("shengou") && FeatureSwitches.isLoggedIn()) {
            SuitabilityFlow.getInstance().resetState();
            SuitabilityFlow.getInstance().startFlow(
                    getActivity(), this,
                    codeQueryView.getmEtCode().getText().toString(),
                    Functions.safeString(TradeConfig.accountTable[selectedIndex][0]),
                    TradeConfig.accountTable[selectedIndex][1],
                    "10", "3", "0");
            SuitabilityFlow.getInstance().setOverrideCode(flag);
        } else {
            sendEntrust(null);
        }
    }

    public final void sendEntrust(String extraCode) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // The code is read again from the edit field, so the order uses what is on screen, not the
        // last queried code.
        stockCode = codeQueryView.getmEtCode().getText().toString();
        if (businessTag.equals("shengou")) {
            businessType = 2;
        } else if (businessTag.equals("rengou")) {
            businessType = 1;
        }
        // The account's exchange and account number both come from the selected table row, and the
        // amount is sent exactly as typed.
        TradePacket tp = TradeConfig.newPacket("12906")
                .put("1026", String.valueOf(businessType))
                .put("1021", Functions.safeString(TradeConfig.accountTable[selectedIndex][0]))
                .put("1019", TradeConfig.accountTable[selectedIndex][1])
                .put("1090", stockCode)
                .put("1041", shareholderCode == null ? "" : shareholderCode)
                .put("1040", amountEdit.getText().toString())
                .put("1396", orderFlag)
                .put("2315", "0");
        // Field 6225 is added only when the flow supplied a value.
        if (extraCode != null) {
            tp.put("6225", extraCode);
        }
        Packet[] packets = new Packet[]{new Packet(tp.build())};
        entrustRequest = new TradeRequest(packets);
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

    public void sendStockQuery() {
        // Nothing is sent while logged out, so the name and the amounts stay unchanged.
        if (TradeConfig.isLoggedIn()) {
            TradePacket tp = TradeConfig.newPacket("11102")
                    .put("1003", stockPrefix == null ? "0" : stockPrefix)
                    .put("1036", codeQueryView.getmEtCode().getText().toString());
            Packet[] packets = new Packet[]{new Packet(tp.build())};
            stockQueryRequest = new TradeRequest(packets);
            registRequestListener(stockQueryRequest);
            sendRequest(stockQueryRequest, true);
        }
    }

    public final void sendCheckRequest(boolean show) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Only the typed code varies; the other fields are fixed values.
        TradePacket tp = TradeConfig.newPacket("18010")
                .put("1090", codeQueryView.getmEtCode().getText().toString())
                .put("1972", "")
                .put("1206", "")
                .put("1277", "0");
        Packet[] packets = new Packet[]{new Packet(tp.build())};
        checkRequest = new TradeRequest(packets);
        registRequestListener(checkRequest);
        // The show flag goes to sendRequest; the only caller passes true.
        sendRequest(checkRequest, show);
    }

    public void queryFundBalance() {
        String[][] arr = TradeConfig.accountTable;
        // With no account rows or no login it returns without a request, so after the confirmation
        // dialog no order is started either.
        if (arr != null && arr.length != 0) {
            if (!TradeConfig.isLoggedIn()) {
                return;
            }
            TradePacket tp = TradeConfig.newPacket("22028")
                    .put("1021", Functions.safeString(TradeConfig.accountTable[selectedIndex][0]))
                    .put("1036", codeQueryView.getmEtCode().getText().toString())
                    .put("1026", "1")
                    .put("2315", "");
            Packet[] packets = new Packet[]{new Packet(tp.build())};
            confirmRequest = new TradeRequest(packets);
            registRequestListener(confirmRequest);
            // Sent with false, whereas the code query and the order pass true.
            sendRequest(confirmRequest, false);
        }
    }

    public void sendFundConfirm() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Carries only fixed fields and no fund code; its reply sets the available amount.
        TradePacket tp = TradeConfig.newPacket("11104")
                .put("1028", "0")
                .put("1234", "1");
        Packet[] packets = new Packet[]{new Packet(tp.build())};
        fundInfoRequest = new TradeRequest(packets);
        registRequestListener(fundInfoRequest);
        sendRequest(fundInfoRequest, false);
    }

    public final void bindViews(View root) {
        // The view ids must exist in trade_ifundentrust, since every later method uses these
        // fields without null checks.
        accountSpinner = (DropDownEditTextView) root.findViewById(R.id.sp_account);
        canBuyView = (TextView) root.findViewById(R.id.tv_canBuyBack);
        nameLabel = (TextView) root.findViewById(R.id.if_name3);
        codeQueryView = (TradeStockFuzzyQueryView) root.findViewById(R.id.if_tx2);
        amountEdit = (EditText) root.findViewById(R.id.if_tx3);
        submitButton = (Button) root.findViewById(R.id.if_btn);

    }

    public final boolean initViews() {
        // Labels and the hint follow the tag; any other tag keeps the layout's own text.
        if (businessTag.equals("shengou")) {
            nameLabel.setText("申购金额");
            submitButton.setText("申购");
            amountEdit.setHint("请输入申购金额");
        } else if (businessTag.equals("rengou")) {
            nameLabel.setText("认购金额");
            submitButton.setText("认购");
            amountEdit.setHint("请输入认购金额");
        }
        codeQueryView.getmEtCode().setBackground(null);
        codeQueryView.setTradeStockFuzzyQueryListener(this);
        // Each spinner row shows the exchange name and the account, built in table order so the
        // spinner index equals the table row.
        ArrayList<String> datas = new ArrayList<>();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                datas.add(TradeConfig.getExchangeName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
            }
        }
        accountSpinner.setEditable(false);
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String value, int index) {
                // A null value keeps the previous selectedIndex.
                if (value == null) return;
                selectedIndex = index;
            }
        });
        // The first row starts selected, which matches selectedIndex starting at 0.
        accountSpinner.setDataAndSelect(datas, 0, true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        // Always returns true.
        return true;
    }

    @Override
    public void onInputCleared() {
        // The amount is cleared only when the code field is empty, while the suitability state is
        // reset in every case, so a later order starts a fresh flow.
        if (codeQueryView.getmEtCode().getText().toString().length() == 0) {
            clearInputs();
        }
        SuitabilityFlow.getInstance().resetState();
    }

    @Override
    public void onInputChanged(CharSequence s) {
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        // A network error on the fund-type query, like a timeout, lets the order continue.
        if (request == confirmRequest) {
            startOrder(null);
        }
    }
}

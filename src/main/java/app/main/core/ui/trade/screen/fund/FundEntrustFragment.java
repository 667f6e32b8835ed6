/*
 * Drives a fund trading screen with three modes taken from the fragment arguments, purchase (申购),
 * redemption (赎回) and subscription (认购), each restyling the same layout. Typing a six-digit code
 * sends a code query. Its reply selects the matching shareholder account, shows the fund name and
 * may chain into a maximum-quantity query. Confirming opens a summary dialog and then either
 * submits directly or, for non-redemption modes with the new suitability switch on, goes through
 * SuitabilityFlow, which calls back into onDataReceived to submit with a sign. Each request is
 * kept in a field so handleResponse can tell replies apart by identity.
 */
package app.main.core.ui.trade.screen.fund;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * The suitability flow reports success, cancellation or failure back to this fragment through the
 * three callback methods below.
 */
public class FundEntrustFragment extends BaseTradeFragment implements SuitabilityFlow.ViewCallback {
    private View rootView;
    private DropDownEditTextView accountSpinner;
    private EditText codeEdit;
    private AppCompatTextView nameText;
    private TableRow availRow;
    private EditText availEdit;
    private TextView availLabel;
    private EditText amountEdit;
    private TextView amountLabel;
    private TextView canAmountView;
    private TextView canNameLabel;
    private Button allBackButton;
    private Button confirmButton;

    // mode 0=申购 1=赎回 2=认购
    private int mode = 0;

    /**
     * markName comes from the "mark_name" argument and prefixes the confirm dialog title;
     * stockCodes comes from "codes" and pre-fills the code box.
     */
    public String markName;
    public String stockCodes;
    /**
     * The account dropdown's change listener keeps these set to columns 0 and 1 of the chosen
     * accountTable row. They are shown only in the confirm dialog; requests read the selection
     * directly through getSelectedAccount.
     */
    protected String shareholderCode;
    protected String shareholderName;

    /**
     * Each query overwrites its field with the new request, and handleResponse compares by
     * reference. A late reply to an older request of the same kind therefore matches no branch
     * there and is ignored after the base class handles it.
     */
    protected TradeRequest fundInfoRequest;
    protected TradeRequest balanceRequest;
    protected TradeRequest queryCodeRequest;
    protected TradeRequest queryMaxRequest;
    protected TradeRequest entrustRequest;
    /**
     * Sent from onCreateView in purchase and subscription modes only. Its reply fills
     * canAmountView, which is labelled available funds and does not depend on any fund code.
     */
    protected void queryFundInfo() {
        TradePacket tp = TradeConfig.newPacket("11104");
        tp.put("1028", "0");
        tp.put("1234", "0");
        Packet packet1 = new Packet(tp.encode());
        Packet[] packets = {packet1};
        fundInfoRequest = new TradeRequest(packets);
        registRequestListener(fundInfoRequest);
        sendRequest(fundInfoRequest, true);
    }

    /**
     * Field 1026 takes 34, 35 or 41 for modes 0, 1 or 2, and an empty string for any other mode.
     * Account columns 0 and 1 go into 1021 and 1019, and the typed code goes into 1036.
     */
    protected void queryMaxPurchase() {
        TradePacket tp = null;
        String[] account = getSelectedAccount();
        String code = codeEdit.getText().toString();
        String op = "";
        if (mode == 0) {
            op = "34";
        } else if (mode == 1) {
            op = "35";
        } else if (mode == 2) {
            op = "41";
        }
        tp = TradeConfig.newPacket("12124");
        tp.put("1026", op);
        tp.put("1021", account[0]);
        tp.put("1019", account[1]);
        tp.put("1036", code);
        tp.put("1041", "");
        tp.put("1221", "");
        tp.put("1028", "0");
        tp.put("1906", "");
        Packet packet1 = new Packet(tp.encode());
        Packet[] packets = {packet1};
        queryMaxRequest = new TradeRequest(packets);
        registRequestListener(queryMaxRequest);
        sendRequest(queryMaxRequest, true);
    }

    /**
     * The text watcher calls this once the code box holds exactly six characters. The reply drives
     * account selection, the fund name and the follow-up maximum query.
     */
    private void queryStockInfo() {
        String code = codeEdit.getText().toString();
        TradePacket tp = TradeConfig.newPacket("11102");
        tp.put("1003", "0");
        tp.put("1036", code);
        Packet packet1 = new Packet(tp.encode());
        Packet[] packets = {packet1};
        queryCodeRequest = new TradeRequest(packets);
        registRequestListener(queryCodeRequest);
        sendRequest(queryCodeRequest, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. Views must be bound first, and listeners are attached before
        // initData, so a code preset from the "codes" argument fires the text watcher and queries
        // at once.
        rootView = inflater.inflate(R.layout.trade_tianfufund_entrust, null, false);
        bindViews();
        bindListeners();
        initData();
        // Only purchase and subscription show available funds, so redemption skips this query.
        if (mode == 0 || mode == 2) {
            queryFundInfo();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Continues the suitability flow on return only when this fragment started it and a step
        // is still pending.
        if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
            SuitabilityFlow.getInstance().proceedNextStep();
        }
    }

    /**
     * 适当性流程通过后提交委托
     */
    @Override
    public void onDataReceived(String sign) {
        // Submits with the sign from the flow, then clears the code. Through the text watcher,
        // clearing also resets the other inputs and the flow state.
        submitEntrust(sign);
        clearCodeInput();
    }

    @Override
    public void onSuitabilityCancel(String errorMsg) {
        // A null message means the cancel needs no prompt; the code is cleared either way.
        if (errorMsg != null) {
            showMessage(errorMsg);
        }
        clearCodeInput();
    }

    @Override
    public void onFailure() {
        // Leaves the inputs untouched, so the user can confirm again.
        showMessage("网络或接口异常，适当性检查中断");
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);

        // Every response is cast to TradeResponse. A missing packet ends handling after the base
        // class has seen it.
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet packet0 = tradeResponse.getPack();
        if (packet0 == null) return;
        TradePacket packet = TradePacket.parse(packet0.getBody());
        if (request == queryCodeRequest) {
            if (packet.isSuccess() && packet.getRowCount() > 0) {
                // Among accountTable rows whose column 0 equals the returned 1021, a row with
                // column 2 equal to "1" wins and stops the loop; otherwise the second loop selects
                // the first match. Example: with matches at rows 1 and 3 and only row 3 flagged,
                // row 3 is selected. With neither flagged, the first loop leaves row 3 selected
                // and the second loop reselects row 1.
                String acc = packet.getValue(0, "1021");
                boolean END = false;
                int j = TradeConfig.accountTable.length;
                for (int i = 0; i < j; i++) {
                    if (TradeConfig.accountTable[i][0].equals(acc)) {
                        if (TradeConfig.accountTable[i][2] != null && TradeConfig.accountTable[i][2].equals("1")) {
                            accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                            END = true;
                            break;
                        }
                        accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                    }
                }
                if (!END) {
                    for (int i = 0; i < j; i++) {
                        if (TradeConfig.accountTable[i][0].equals(acc)) {
                            accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                            break;
                        }
                    }
                }
                nameText.setText(packet.getValue(0, "1037"));
                // 查询成功后去查询最大可委托数量
                queryMaxIfNeeded();
            }
        } else if (request == queryMaxRequest) {
            if (packet.isSuccess() && packet.getRowCount() > 0) {
                // Field 1462 fills the limit box in every mode. When redeeming, canAmountView also
                // takes 1462 as redeemable shares; otherwise it takes 1078, the same field the
                // fund-info reply uses for available funds.
                availEdit.setText(Functions.formatNumberText(packet.getValue(0, "1462")));
                if (mode == 1) {
                    canAmountView.setText(Functions.formatNumberText(packet.getValue(0, "1462")));
                } else {
                    canAmountView.setText(Functions.formatNumberText(packet.getValue(0, "1078")));
                }
            }
        } else if (request == entrustRequest) {
            // On success, field 1042 of the first row is shown as the contract number; on failure,
            // the packet's own error message is shown.
            if (packet.isSuccess()) {
                String id = packet.getValue(0, "1042");
                showMessageDialog("委托请求提交成功。合同号为：" + id, false);
            } else {
                showMessage(packet.getErrorMessage());
            }
        } else if (request == fundInfoRequest) {
            // Uses the first row whose field 1415 is "1" and falls back to row 0. Example: with
            // rows flagged "0","1","1", row 1 is used; with no flagged row, row 0 is.
            int rowCount = packet.getRowCount();
            int row = 0;
            if (rowCount > 0) {
                for (int i = 0; i < rowCount; i++) {
                    String fundkey = packet.getValue(i, "1415");
                    if (fundkey != null && fundkey.equals("1")) {
                        row = i;
                        break;
                    }
                }
            }
            if (packet.isSuccess() && packet.getRowCount() > 0) {
                canAmountView.setText(packet.getValue(row, "1078"));
            }
        } else if (request == balanceRequest) {
            if (packet.isSuccess() && packet.getRowCount() > 0) {
                // Field 1061 of the first row fills the limit box.
                availEdit.setText(packet.getValue(0, "1061"));
            }
        }
    }

    /**
     * 查询用户可申购额度
     *
     */
    private void queryMaxIfNeeded() {
        // Redemption always needs the redeemable share count. Purchase and subscription query a
        // limit only when getFlag returns 8659, the same condition that shows the limit row in
        // applyPurchaseUi and applySubscribeUi.
        if (mode == 1) {  // 可赎回份额
            queryMaxPurchase(); // 查询最大可委托数量
        } else if (mode == 0 || mode == 2) {// 查询认购、申购限额
            if (FeatureSwitches.getFlag() == 8659) {
                queryMaxPurchase();
            }
        }
    }

    /**
     * 重置输入框中的数据
     *
     */
    private void resetInputs() {
        // This runs on every code edit that leaves other than six characters, so any pending
        // suitability state is dropped whenever the code changes.
        SuitabilityFlow.getInstance().resetState();
        nameText.setText("\t\t\t\t");
        availEdit.setText("");
        amountEdit.setText("");
        // In purchase and subscription, canAmountView holds available funds from the fund-info
        // query rather than code-dependent data, so only other modes clear it.
        if (mode != 0 && mode != 2) {
            canAmountView.setText("");
        }
    }

    /**
     * 清理输入的参数
     *
     */
    private void clearCodeInput() {
        // Setting empty text fires the text watcher with length 0, which calls resetInputs.
        codeEdit.setText("");
    }

    private void bindViews() {
        accountSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
        codeEdit = (EditText) rootView.findViewById(R.id.et_code);
        nameText = (AppCompatTextView) rootView.findViewById(R.id.tv_name);
        availRow = (TableRow) rootView.findViewById(R.id.tr_ava_count);
        availEdit = (EditText) rootView.findViewById(R.id.et_ava_count);
        availLabel = (TextView) rootView.findViewById(R.id.tv_ava_count);
        amountEdit = (EditText) rootView.findViewById(R.id.et_count);
        amountLabel = (TextView) rootView.findViewById(R.id.tv_count);
        canAmountView = (TextView) rootView.findViewById(R.id.tv_can);
        canNameLabel = (TextView) rootView.findViewById(R.id.tv_canName);
        allBackButton = (Button) rootView.findViewById(R.id.btn_allBack);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
    }

    /**
     * Indexes accountTable by the dropdown position. An empty table yields three empty strings, so
     * callers can read indexes 0 and 1 without checks.
     */
    protected String[] getSelectedAccount() {
        int pos = accountSpinner.getSelectedItemPosition();
        if (TradeConfig.accountTable.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeConfig.accountTable[pos];
    }

    private ArrayList<String[]> buildConfirmTable() {
        // The amount row's label follows the mode, and an unknown mode adds no amount row.
        String account = TradeConfig.formatAccount(shareholderCode) + " " + shareholderName;
        String code = codeEdit.getText().toString();
        DialogModel model = DialogModel.create();
        model.add("股东账号:", account);
        model.add("基金名称:", nameText.getText().toString());
        model.add("基金代码:", code);
        if (mode == 0) {
            model.add("申购金额:", amountEdit.getText().toString());
        } else if (mode == 1) {
            model.add("赎回份额:", amountEdit.getText().toString());
        } else if (mode == 2) {
            model.add("认购金额:", amountEdit.getText().toString());
        }
        return model.getTableList();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing mode means purchase.
            mode = bundle.getInt("mark_id");
            markName = bundle.getString("mark_name");
            stockCodes = bundle.getString("codes");
        }
        // 初始化股东账号列表
        ArrayList<String> dataList = new ArrayList<>();
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                // Entries are added in table order, so dropdown positions line up with
                // accountTable rows; getSelectedAccount and the item listener both rely on this.
                dataList.add(TradeConfig.formatAccount(TradeConfig.accountTable[i][0]) + " "
                        + TradeConfig.accountTable[i][1]);
            }
        }
        accountSpinner.setEditable(false); // 设置下拉编辑框不可编辑
        // Registered before the first setDataAndSelect below, so any change that call reports
        // already fills shareholderCode and shareholderName.
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String value, int pos) {
                if (value == null) return;
                shareholderCode = TradeConfig.accountTable[pos][0];
                shareholderName = TradeConfig.accountTable[pos][1];
            }
        });
        accountSpinner.setDataAndSelect(dataList, 0, true);
        if (!TextUtils.isEmpty(stockCodes)) {
            codeEdit.setText(stockCodes);
        }
        // An unknown mode leaves the layout's default labels and buttons.
        if (mode == 0) {
            applyPurchaseUi();
        } else if (mode == 1) {
            applyRedeemUi();
        } else if (mode == 2) {
            applySubscribeUi();
        }
    }

    /**
     * 开启设置申购界面样式
     *
     */
    private void applyPurchaseUi() {
        // Shows the limit row only under the flag that also makes queryMaxIfNeeded fetch the
        // limit.
        if (FeatureSwitches.getFlag() == 8659) {
            availRow.setVisibility(View.VISIBLE);
        } else {
            availRow.setVisibility(View.GONE);
        }
        amountLabel.setText("申购金额");
        availLabel.setText("申购上限");
        confirmButton.setText("申购");
        amountEdit.setHint("请输入申购金额");
        canNameLabel.setText("可用资金");
        confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
        // The fill-all button is shown only in redemption mode.
        allBackButton.setVisibility(View.GONE);
    }

    /**
     * 开启设置赎回界面样式
     *
     */
    private void applyRedeemUi() {
        // Redemption hides the limit row. The redeemable count appears in canAmountView instead,
        // and the fill-all button copies it into the amount box.
        availRow.setVisibility(View.GONE);
        amountLabel.setText("赎回份额");
        confirmButton.setText("赎回");
        canNameLabel.setText("可赎份额");
        amountEdit.setHint("请输入赎回份额");
        confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
        allBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * 开启设置认购界面样式
     *
     */
    private void applySubscribeUi() {
        if (FeatureSwitches.getFlag() == 8659) {
            availRow.setVisibility(View.VISIBLE);
        } else {
            availRow.setVisibility(View.GONE);
        }
        amountLabel.setText("认购金额");
        availLabel.setText("认购上限");
        confirmButton.setText("认购");
        amountEdit.setHint("请输入认购金额");
        canNameLabel.setText("可用资金");
        confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
        allBackButton.setVisibility(View.GONE);
    }

    /**
     * 弹出确认框，确认后判断是否进行适当性风险校验
     *
     */
    private void showConfirmDialog() {
        ArrayList<String[]> table = buildConfirmTable();
        final BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(markName + "确认");
        baseDialog.setTableRows(table);
        String ok = getString(R.string.confirm);
        baseDialog.setConfirmButton(ok, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Redemption always skips the suitability check. Otherwise, with the switch on,
                // the flow starts with the code, account columns 0 and 1, and fixed arguments
                // "20", then "3" for purchase or "4" for subscription, then "0". Submission then
                // happens in onDataReceived.
                if (FeatureSwitches.isNewAppropriateness() && mode != 1) {
                    SuitabilityFlow.getInstance().startFlow(getActivity(), FundEntrustFragment.this,
                            codeEdit.getText().toString(), getSelectedAccount()[0], getSelectedAccount()[1],
                            "20", (mode == 0 ? "3" : "4"), "0");
                } else {
                    // Without the flow, this submits with no sign, so field 6225 is left out.
                    submitEntrust(null);
                    clearCodeInput();
                }
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), null);
        baseDialog.showInActivity(getActivity());
    }

    private void bindListeners() {
        // 代码输入框文字改变后当等于6位数时开始查询相关信息
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length other than six, including mid-typing and clearing, resets the
                // dependent fields.
                if (s.length() == 6) {
                    queryStockInfo();
                } else {
                    resetInputs();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 全部赎回按钮单击设置
        allBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the displayed text as it stands, so the amount keeps whatever formatting
                // formatNumberText gave the redeemable count.
                amountEdit.setText(canAmountView.getText().toString());
            }
        });

        // 确认按钮单击设置
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only code length and a non-empty amount are checked here; the amount's value is
                // left for the server reply.
                if (codeEdit.getText().toString().length() < 6) {
                    showMessage("请输入完整代码");
                    return;
                }
                if (amountEdit.getText().toString().equals("")) {
                    if (mode == 0) {
                        showMessage("请输入申购金额");
                    } else if (mode == 1) {
                        showMessage("请输入赎回份额");
                    } else if (mode == 2) {
                        showMessage("请输入认购金额");
                    }
                    return;
                }
                showConfirmDialog();
            }
        });

    }

    /**
     * Field 1026 here carries the mode itself as text, not the 34/35/41 codes used by
     * queryMaxPurchase. Field 1945 is "0" for purchase and "1" for every other mode. The sign from
     * the suitability flow, when present, goes into 6225.
     */
    protected void submitEntrust(String honggouid) {

        String[] account = getSelectedAccount();
        String code = codeEdit.getText().toString();
        String op = Functions.formatNumberText(String.valueOf(mode));
        String weigh = amountEdit.getText().toString();

        String entrustProp = "0";
        if (mode == 0) {
            entrustProp = "0";
        } else {
            entrustProp = "1";
        }

        TradePacket tp = null;
        tp = TradeConfig.newPacket("12342");
        tp.put("1906", "1");
        tp.put("1026", op);
        tp.put("1021", account[0]);
        tp.put("1019", account[1]);
        tp.put("1036", code);
        tp.put("1040", weigh);
        tp.put("1945", entrustProp);

        if (honggouid != null) {
            tp.put("6225", honggouid);
        }
        Packet packet1 = new Packet(tp.encode());
        Packet[] packets = {packet1};
        entrustRequest = new TradeRequest(packets);
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

}

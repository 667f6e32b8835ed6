/*
 * Runs one screen for both fund split and fund merge, with the mode taken from the "mark"
 * argument. Typing a six-character code sends a fund query (11102). Its response picks the
 * shareholder account and sends an available-shares query (12922). That response in turn sends the
 * split/merge info query (18010), which fills the A/B panel. The confirm button opens a dialog
 * whose confirmation submits 12908; a 1208 tip in the reply can trigger a resubmission of the same
 * packet with its 1396 count raised. fundCode and fundName are shared request inputs, and
 * pendingRequestCode tells handleTimeout which message to show.
 */
package app.fund.autoinvest;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * 基金合并/拆分页面，复用于两个入口：
 *  mark=70 → 基金拆分
 *  mark=71 → 基金合并
 */
public class FundMergeSplitFragment extends BaseTradeFragment {

    // -----------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------

    /** 模式参数的 bundle key。 */
    private static final String KEY_MODE = "mark";
    /** 基金代码输入满 6 位时查询基金。 */
    private static final int CODE_COMPLETE_LENGTH = 6;
    /** 基金拆分。 */
    private static final int MODE_SPLIT = 70;
    /** 基金合并。 */
    private static final int MODE_MERGE = 71;

    // -----------------------------------------------------------------------
    // Layout / views
    // -----------------------------------------------------------------------

    public View rootView;
    /**
     * Holds one entry per TradeConfig.accountTable row, in table order, so a selected index is
     * also the table row index; the item listener and the fund-query handler both rely on this.
     */
    public DropDownEditTextView accountSpinner;

    public EditText codeEdit;        // if_tx2 — 基金代码
    public EditText amountEdit;      // if_tx3 — 操作份额
    public TextView fundNameView2;   // tv_fundName — 基金名称 display
    public TextView canBuyBackView;  // tv_canBuyBack — 可用份额
    public TextView amountLabel;     // if_name3
    public Button confirmButton;     // if_btn

    // Split-order info panel
    public TextView aFundCodeView;   // aFundCode
    public TextView fundNameView;    // aFundName
    public TextView aNumView;        // aNumText — A 份额
    public TextView bFundCodeView;   // bFundCode
    public TextView bFundNameView;   // bFundName
    public TextView bNumView;        // bNumText — B 份额
    public TextView scaleView;       // scaleText — 比例

    // -----------------------------------------------------------------------
    // State
    // -----------------------------------------------------------------------

    /** 当前模式：{@link #MODE_SPLIT} 或 {@link #MODE_MERGE}。 */
    public int mode;

    /**
     * Column 0 and column 1 of the chosen accountTable row, set by the spinner listener; the
     * fund-query response may overwrite fundName. Both go into fields 1021 and 1019 of the 12922
     * and 12908 packets.
     */
    public String fundCode;
    public String fundName;
    /**
     * The last complete six-character code typed; the confirm dialog shows it as the fund code.
     */
    public String inputCode;
    /** 基金查询返回的 1021 字段。 */
    public String responseCode;

    // -----------------------------------------------------------------------
    // Network requests
    // -----------------------------------------------------------------------

    public TradeRequest scaleQueryRequest;
    /**
     * Each request is kept in a field so handleResponse can tell which reply arrived by comparing
     * references with ==.
     */
    public TradeRequest fundQueryRequest;
    public TradeRequest submitRequest;
    public TradeRequest availableQueryRequest;

    /** 当前请求的编号，用于超时提示；-1 表示无。 */
    public int pendingRequestCode = -1;
    /** 基金查询已返回。 */
    public boolean queried = false;

    // -----------------------------------------------------------------------
    // Function id constants
    // -----------------------------------------------------------------------

    private static final String FC_SUBMIT            = "12908";
    private static final String FC_SCALE_QUERY       = "18010";
    private static final String FC_FUND_QUERY        = "11102";

    // -----------------------------------------------------------------------
    // Fragment lifecycle
    // -----------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before the next two calls, because applyModeLabels writes to
        // confirmButton, amountLabel and amountEdit, and setupFundSpinner uses accountSpinner.
        rootView = inflater.inflate(R.layout.trade_fundms_new, null, false);
        bindViews();
        applyModeLabels();
        setupFundSpinner();
        return rootView;
    }

    // -----------------------------------------------------------------------
    // Setup
    // -----------------------------------------------------------------------

    public final void bindViews() {
        accountSpinner    = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
        codeEdit          = (EditText) rootView.findViewById(R.id.if_tx2);
        amountEdit        = (EditText) rootView.findViewById(R.id.if_tx3);
        fundNameView2     = (TextView) rootView.findViewById(R.id.tv_fundName);
        canBuyBackView    = (TextView) rootView.findViewById(R.id.tv_canBuyBack);
        amountLabel       = (TextView) rootView.findViewById(R.id.if_name3);
        inputCode         = codeEdit.getText().toString();
        confirmButton     = (Button) rootView.findViewById(R.id.if_btn);

        inputCode = codeEdit.getText().toString();
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A query fires only when the text is exactly six characters long. Any other
                // length, including a seventh character, a deletion or the empty text set by
                // clearInputs, clears responseCode, the available shares, the amount and the name
                // display.
                if (s.length() == CODE_COMPLETE_LENGTH) {
                    inputCode = s.toString();
                    sendFundQuery();
                } else {
                    responseCode = null;
                    canBuyBackView.setText("");
                    amountEdit.setText("");
                    // The name display is reset to four tab characters rather than an empty
                    // string, the same value clearInputs uses.
                    fundNameView2.setText("\t\t\t\t");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        Button confirmBtn = (Button) rootView.findViewById(R.id.if_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog rows are read from the views at click time. The click itself checks
                // no field, so the dialog shows whatever is on screen.
                DialogModel model = DialogModel.create();
                model.add("基金名称:", fundNameView2.getText().toString());
                model.add("基金代码:", inputCode);
                model.add("可用份额:", canBuyBackView.getText().toString());
                model.add("操作份额:", amountEdit.getText().toString());

                BaseDialog dlg = new BaseDialog();
                dlg.setTitle("确认信息");
                dlg.setTableRows(model.getTableList());
                dlg.setContentText("是否交易？");
                dlg.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // Null makes submitOperation build a new packet instead of resending an
                        // earlier one.
                        submitOperation(null);
                    }
                });
                dlg.setCancelButton(getString(R.string.back), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {}
                });
                dlg.showInActivity(getActivity());
            }
        });

        aFundCodeView  = (TextView) rootView.findViewById(R.id.aFundCode);
        fundNameView   = (TextView) rootView.findViewById(R.id.aFundName);
        aNumView       = (TextView) rootView.findViewById(R.id.aNumText);
        bFundCodeView  = (TextView) rootView.findViewById(R.id.bFundCode);
        bFundNameView  = (TextView) rootView.findViewById(R.id.bFundName);
        bNumView       = (TextView) rootView.findViewById(R.id.bNumText);
        scaleView      = (TextView) rootView.findViewById(R.id.scaleText);
    }

    public final void applyModeLabels() {
        Bundle args = getArguments();
        if (args != null) {
            // When there are no arguments, mode keeps its default of 0.
            mode = args.getInt(KEY_MODE);
        }
        // Only MODE_MERGE gets merge labels; every other value, 0 included, gets split labels.
        if (mode == MODE_MERGE) {
            // 基金合并
            confirmButton.setText("合并");
            amountLabel.setText("合并份额");
            amountEdit.setHint("请输入合并份额");
        } else {
            // 基金拆分
            confirmButton.setText("拆分");
            amountLabel.setText("拆分份额");
            amountEdit.setHint("请输入拆分份额");
        }
    }

    public final void setupFundSpinner() {
        ArrayList list = new ArrayList();
        // With a null table the list stays empty.
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                list.add(TradeConfig.lookupAccountName(TradeConfig.accountTable[i][0])
                        + " " + TradeConfig.accountTable[i][1]);
            }
        }
        accountSpinner.setEditable(false);
        accountSpinner.setDataAndSelect(list, 0, true);
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String value, int index) {
                // A null value is ignored. Otherwise the index addresses accountTable directly,
                // because the list was built from it row by row.
                if (value == null) {
                    return;
                }
                fundCode = TradeConfig.accountTable[index][0];
                fundName = TradeConfig.accountTable[index][1];
            }
        });
    }

    // -----------------------------------------------------------------------
    // Network response / timeout
    // -----------------------------------------------------------------------

    @Override
    public void handleResponse(final Request reqBase, Response respBase) {
        // The pending code is cleared on every reply, so a later timeout does not show a message
        // that belongs to a request already answered.
        super.handleResponse(reqBase, respBase);
        pendingRequestCode = -1;
        Packet packet = ((TradeResponse) respBase).getResponsePacket();
        // A null packet ends the chain here, and no follow-up query is sent.
        if (packet == null) {
            return;
        }
        if (reqBase == fundQueryRequest) {
            TradePacket result = TradePacket.fromData(packet.getData());
            result.isSuccess();
            // An empty result also ends the chain: the name, the available shares and the panel
            // stay as they were.
            if (result.getRowCount() == 0) {
                return;
            }
            String market = result.getValue(0, "1021");
            String[][] accounts = TradeConfig.accountTable;
            if (accounts.length > 0) {
                // 按市场找股东账号，标记为 "1" 的优先
                for (int i = accounts.length - 1; i >= 0; i--) {
                    if (TradeConfig.accountTable[i][0].equals(market)) {
                        String flag = TradeConfig.accountTable[i][2];
                        if (flag != null && flag.equals("1")) {
                            fundName = TradeConfig.accountTable[i][1];
                            break;
                        }
                        fundName = TradeConfig.accountTable[i][1];
                    }
                }
                ArrayList<String> dataList = accountSpinner.getDataList();
                // The first spinner entry containing fundName as a substring gets selected.
                // Entries are "name + space + column 1", so the match is against the column-1
                // text, and an earlier entry with overlapping text can match first.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).contains(fundName)) {
                        accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                        break;
                    }
                }
            }
            // Field 1037 fills the name display. responseCode takes the same 1021 value that was
            // used as the market.
            fundNameView2.setText(result.getValue(0, "1037"));
            responseCode = result.getValue(0, "1021");
            queried = true;
            // The available-shares query is sent only after fundCode and fundName reflect the
            // matched account.
            sendAvailableQuery();
        } else if (reqBase == availableQueryRequest) {
            TradePacket result = TradePacket.fromData(packet.getData());
            // An empty result shows "0" available, and the scale query is still sent.
            if (result.getRowCount() == 0) {
                canBuyBackView.setText("0");
            } else {
                canBuyBackView.setText(result.getValue(0, "1462"));
            }
            // The scale query follows the available-shares display on purpose: the split branch of
            // its handler reads canBuyBackView's text.
            sendScaleQuery();
        } else if (reqBase == submitRequest) {
            // Inputs are cleared before the result is examined, whether the submission succeeded
            // or failed.
            clearInputs();
            TradePacket result = TradePacket.fromData(packet.getData());
            // When the feature flag equals 8647, the reply may carry a 1208 tip that needs
            // reconfirmation. Otherwise only a success message with the 1042 number or the error
            // message is shown.
            if (FeatureSwitches.getFlag() == 8647) {
                if (result.isSuccess()) {
                    try {
                        String tip = result.getValue(0, "1208");
                        String contractNo = result.getValue(0, "1042");
                        // A non-empty 1208 tip opens a dialog. Confirming passes the request's
                        // extra data back to submitOperation for a resubmission. The return skips
                        // the success prompt.
                        if (!TextUtils.isEmpty(tip)) {
                            // 需用户确认后再次提交
                            BaseDialog dlg = new BaseDialog();
                            dlg.setTitle("提示信息");
                            dlg.setContentText(tip);
                            dlg.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {
                                    submitOperation((TradePacket) ((TradeRequest) reqBase).getExtraData());
                                }
                            });
                            dlg.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {}
                            });
                            dlg.setDismissListener(new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {}
                            });
                            dlg.showInActivity(getActivity());
                            return;
                        }
                        if (!TextUtils.isEmpty(contractNo)) {
                            promptDialog("委托请求提交成功。合同号为：" + contractNo, true);
                        } else {
                            // The two U+3000 ideographic spaces indent the message text.
                            promptDialog("\u3000\u3000委托请求提交成功。", true);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    clearInputs();
                    promptError(result.getErrorMessage());
                }
            } else if (result.isSuccess()) {
                promptMessage("委托请求提交成功。合同号为：" + result.getValue(0, "1042"));
            } else {
                showMessage(result.getErrorMessage());
            }
        } else if (reqBase == scaleQueryRequest) {
            TradePacket result = TradePacket.fromData(packet.getData());
            // The panel is filled only for a successful reply with at least one row; any other
            // reply resets every panel view to "--".
            if (result.isSuccess() && result.getRowCount() != 0) {
                String ratioAText = result.getValue(0, "6114");
                String ratioBText = result.getValue(0, "6115");
                String aCode = result.getValue(0, "6112");
                String aName = result.getValue(0, "6122");
                String bCode = result.getValue(0, "6113");
                String bName = result.getValue(0, "6123");
                String aShares = result.getValue(0, "6172");
                String bShares = result.getValue(0, "6173");
                int ratioA = 0;
                int ratioB;
                // Both ratio fields must be non-empty before parsing. Text that is not a whole
                // number throws NumberFormatException out of this method.
                if (!TextUtils.isEmpty(ratioAText) && !TextUtils.isEmpty(ratioBText)) {
                    ratioA = Integer.valueOf(result.getValue(0, "6114"));
                    ratioB = Integer.valueOf(result.getValue(0, "6115"));
                    scaleView.setText(ratioA + ":" + ratioB);
                } else {
                    scaleView.setText("--");
                    // ratioB has no initializer, so the fallback branch sets it; ratioA is already
                    // 0.
                    ratioB = 0;
                }
                if (!TextUtils.isEmpty(aCode)) {
                    aFundCodeView.setText(aCode);
                } else {
                    aFundCodeView.setText("--");
                }
                if (!TextUtils.isEmpty(aName)) {
                    fundNameView.setText(aName);
                } else {
                    fundNameView.setText("--");
                }
                if (!TextUtils.isEmpty(bCode)) {
                    bFundCodeView.setText(bCode);
                } else {
                    bFundCodeView.setText("--");
                }
                if (!TextUtils.isEmpty(bName)) {
                    bFundNameView.setText(bName);
                } else {
                    bFundNameView.setText("--");
                }
                int available;
                // Takes the displayed available shares, truncated toward zero; empty or
                // non-numeric text gives 0. For example, "1234.56" becomes 1234.
                try {
                    available = (int) Double.parseDouble(canBuyBackView.getText().toString());
                } catch (NumberFormatException e) {
                    available = 0;
                }
                // Merge shows the server's own A/B share counts, 6172 and 6173. Split computes its
                // counts from the available shares and the ratio instead.
                if (mode == MODE_MERGE) {
                    if (!TextUtils.isEmpty(aShares)) {
                        aNumView.setText(aShares + "份");
                    } else {
                        aNumView.setText("--");
                    }
                    if (!TextUtils.isEmpty(bShares)) {
                        bNumView.setText(bShares + "份");
                    } else {
                        bNumView.setText("--");
                    }
                } else if (mode == MODE_SPLIT) {
                    // A zero on either side, including missing ratios, shows "--". This also keeps
                    // the division below from having a zero denominator.
                    if (ratioA != 0 && ratioB != 0) {
                        // 按比例把可用份额分成 A、B 两份
                        int aPart = available * ratioA / (ratioA + ratioB);
                        String aPartText = String.valueOf(aPart);
                        String bPartText = String.valueOf(available - aPart);
                        aNumView.setText(aPartText + "份");
                        bNumView.setText(bPartText + "份");
                    } else {
                        aNumView.setText("--");
                        bNumView.setText("--");
                    }
                }
            } else {
                aFundCodeView.setText("--");
                fundNameView.setText("--");
                aNumView.setText("--");
                bFundCodeView.setText("--");
                bFundNameView.setText("--");
                bNumView.setText("--");
                scaleView.setText("--");
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        int code = pendingRequestCode;
        // Codes 11102 and 11110 show the network message, and 11116 (submit) shows the
        // check-orders message. Any other code, such as 18010 or -1, shows nothing.
        if (code != 11102 && code != 11110) {
            if (code == 11116) {
                showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交  ");
            }
        } else {
            showMessageOnUi("网络中断，请设置网络连接");
        }
        pendingRequestCode = -1;
    }

    // -----------------------------------------------------------------------
    // Network — send
    // -----------------------------------------------------------------------

    /** 发送可操作份额查询 12922。 */
    public void sendAvailableQuery() {
        // Uses the same code as the fund query, so a timeout of either one shows the network
        // message.
        pendingRequestCode = 11102;
        // Sends the selected account (fundCode, fundName) and the typed code in 1090. Field 1026
        // is set to 2 for merge and 1 for split; other modes leave 1026 out.
        TradePacket pkt = TradeConfig.newPacket("12922")
                .put("1021", fundCode)
                .put("1019", fundName)
                .put("1041", "")
                .put("6125", "")
                .put("2315", "")
                .put("1090", codeEdit.getText().toString());
        if (mode == MODE_MERGE) {
            pkt.putInt("1026", 2);
        } else if (mode == MODE_SPLIT) {
            pkt.putInt("1026", 1);
        }
        Packet[] packets = {new Packet(pkt.encode())};
        availableQueryRequest = new TradeRequest(packets);
        registRequestListener(availableQueryRequest);
        sendRequest(availableQueryRequest, true);
    }

    /**
     * 提交拆分/合并委托。
     *
     * @param pktShared 初次提交时传 null；收到 1208 提示后确认时传上次提交的包体。
     */
    public void submitOperation(TradePacket pktShared) {
        // On resubmission this is the packet object from the earlier submission, changed in place
        // and sent again.
        TradePacket pkt = pktShared;
        pendingRequestCode = 11116;

        // The code and amount are read at call time. By the time a resubmission happens,
        // clearInputs has already emptied these views, so that path reuses the stored packet
        // rather than building a new one.
        String code = codeEdit.getText().toString();
        String amount = amountEdit.getText().toString();

        if (mode == MODE_MERGE) {
            if (pktShared == null) {
                pkt = TradeConfig.newPacket(FC_SUBMIT)
                        .putInt("1026", 2)
                        .put("1021", fundCode)
                        .put("1019", fundName)
                        .put("1090", codeEdit.getText().toString())
                        .put("2315", "")
                        .put("1036", code)
                        .put("1040", amount);
                // 1396：提交次数，再次确认提交时递增
                if (FeatureSwitches.getFlag() == 8647) {
                    pkt.put("1396", "1");
                } else {
                    pkt.put("1396", "");
                }
            } else if (FeatureSwitches.getFlag() == 8647) {
                // Each reconfirmation raises the stored count by one: "1" becomes "2", then "3"
                // after another tip.
                String count = pktShared.get("1396");
                pktShared.put("1396", "" + (Integer.parseInt(count) + 1));
            } else {
                pktShared.put("1396", "");
            }
        } else if (mode == MODE_SPLIT) {
            if (pktShared == null) {
                pkt = TradeConfig.newPacket(FC_SUBMIT)
                        .putInt("1026", 1)
                        .put("1021", fundCode)
                        .put("1019", fundName)
                        .put("1090", codeEdit.getText().toString())
                        .put("2315", "")
                        .put("1036", code)
                        .put("1040", amount);
                if (FeatureSwitches.getFlag() == 8647) {
                    pkt.put("1396", "1");
                } else {
                    pkt.put("1396", "");
                }
            } else if (FeatureSwitches.getFlag() == 8647) {
                String count = pktShared.get("1396");
                pktShared.put("1396", "" + (Integer.parseInt(count) + 1));
            } else {
                pktShared.put("1396", "");
            }
        } else {
            pkt = null;
        }

        Packet[] packets = {new Packet(pkt.encode())};
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        // The packet is attached to the request; the 1208 tip handler in handleResponse passes the
        // request's extra data back into this method.
        submitRequest.setPacket(pkt);
        sendRequest(submitRequest, true);
        // Inputs are cleared as soon as the request is sent, before any reply comes back.
        clearInputs();
    }

    /** 查询拆分/合并信息 18010。 */
    public void sendScaleQuery() {
        // handleTimeout has no branch for 18010, so a timeout of this query shows no message.
        pendingRequestCode = 18010;
        String code = codeEdit.getText().toString();
        TradePacket pkt = TradeConfig.newPacket(FC_SCALE_QUERY)
                .put("1090", code)
                .put("1972", "")
                .put("1206", "0")
                .put("1277", "20");
        Packet[] packets = {new Packet(pkt.encode())};
        scaleQueryRequest = new TradeRequest(packets);
        registRequestListener(scaleQueryRequest);
        sendRequest(scaleQueryRequest, true);
    }

    /** 发送基金查询 11102。 */
    public void sendFundQuery() {
        // Queries the fund by the code as currently typed, in field 1036.
        pendingRequestCode = 11102;
        String code = codeEdit.getText().toString();
        TradePacket pkt = TradeConfig.newPacket(FC_FUND_QUERY)
                .put("1003", "0")
                .put("1036", code);
        Packet[] packets = {new Packet(pkt.encode())};
        fundQueryRequest = new TradeRequest(packets);
        registRequestListener(fundQueryRequest);
        sendRequest(fundQueryRequest, true);
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /** 清空输入与显示。 */
    public final void clearInputs() {
        responseCode = null;
        // Setting the code to "" also fires the TextWatcher's clearing branch, which repeats the
        // first four resets.
        codeEdit.setText("");
        canBuyBackView.setText("");
        amountEdit.setText("");
        fundNameView2.setText("\t\t\t\t");
        aFundCodeView.setText("--");
        fundNameView.setText("--");
        aNumView.setText("--");
        bFundCodeView.setText("--");
        bFundNameView.setText("--");
        bNumView.setText("--");
        scaleView.setText("--");
    }

    /** 在 UI 线程提示消息。 */
    public final void showMessageOnUi(final String message) {
        // The message is posted to the activity's UI thread, so this method works whichever thread
        // calls it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(message);
            }
        });
    }
}

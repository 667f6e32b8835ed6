/*
 * Screen for entering and submitting a supplementary pledge against an agreement. A six-character
 * security code typed in, or copied from a tapped table row, sends a holder query. Its reply fills
 * the name and picks a market row into selectedIndex, then sends a margin query that fills the
 * available count. Values left in the static pending fields are applied in onResume: the agreement
 * number, and a code that sets currentIndex and the pledge-type text. Submission checks the
 * inputs, shows a confirmation dialog and then sends the supplement request. handleResponse tells
 * the three kinds of reply apart by comparing the request object with the stored request fields.
 */
package app.trade.pledge.supplement;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.xwr.XwrFragmentActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;

public class PledgeSupplementFragment extends BaseTableFragment {

    public CustomTextView agreementNoView;
    public Button chooseButton;
    public EditText pledgeTypeEdit;
    public EditText codeEdit;
    public TextView nameView;
    public Spinner fillModeSpinner;
    public TextView availableCountLabel;
    public TextView pledgeCountLabel;
    public EditText availableCountEdit;
    public EditText pledgeCountEdit;
    public Button submitButton;
    /**
     * Holds the code only while the field has exactly six characters and is null otherwise; the
     * request builders return early when it is not a full code.
     */
    public String currentCode;
    /**
     * Row of TradeConfig.accountTable matched from the market value in the holder reply; it must
     * equal currentIndex before submission is allowed.
     */
    public int selectedIndex = 0;
    /**
     * Row of TradeConfig.accountTable matched from pendingPledgeCode; it supplies the market and
     * account of the submit packet and the pledge-type text.
     */
    public int currentIndex = 0;
    /**
     * Static, so it outlives any one instance; onResume copies it into the agreement view and
     * nulls it so it is applied once.
     */
    public static String pendingContractCode;
    public static String pendingPledgeCode;
    public static String pendingCategory;
    /**
     * Sent under key 1800 in the submit packet, or an empty string when null.
     */
    public static String pendingAccount;

    /**
     * Kept so handleResponse can match replies by identity; each new send replaces the field, so a
     * late reply to an older request of the same kind matches no branch.
     */
    public TradeRequest queryHolderRequest;
    public TradeRequest queryMarginRequest;
    public TradeRequest submitRequest;

    @Override
    public void initFilterViews() {
        // Inflated with a null parent and then installed as the fragment's content.
        View view = this.inflater.inflate(R.layout.trade_xwr_bczy, null);
        setContentView(view);

        agreementNoView = (CustomTextView) view.findViewById(R.id.et_xybh);
        chooseButton = (Button) view.findViewById(R.id.btn_choose);
        pledgeTypeEdit = (EditText) view.findViewById(R.id.et_coount);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        fillModeSpinner = (Spinner) view.findViewById(R.id.sp_bczyfs);
        availableCountLabel = (TextView) view.findViewById(R.id.tv_kzysl);
        pledgeCountLabel = (TextView) view.findViewById(R.id.tv_bczysl);
        availableCountEdit = (EditText) view.findViewById(R.id.et_kzysl);
        pledgeCountEdit = (EditText) view.findViewById(R.id.et_bczysl);
        submitButton = (Button) view.findViewById(R.id.btn_oprate);

        // Fields are reset before the watchers are attached, so these initial setText calls do not
        // pass through the listeners.
        initFields();
        bindListeners();
    }

    public final void initFields() {
        codeEdit.setText("");
        clearNameAndCounts();
        // Shows the market name and account of row 0 until onResume selects another row, which
        // needs accountTable to have at least one row.
        pledgeTypeEdit.setText(TradeConfig.getMarketName(TradeConfig.accountTable[0][0]) + TradeConfig.accountTable[0][1]);

        // The adapter holds this single entry, so the spinner's position is 0.
        String[] items = new String[] { "证券补充" };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fillModeSpinner.setAdapter(adapter);
    }

    public final void bindListeners() {
        ButtonClickListener clickListener = new ButtonClickListener();
        submitButton.setOnClickListener(clickListener);
        chooseButton.setOnClickListener(clickListener);

        // Capping input at six characters makes the watcher's length-6 test mean a complete code.
        codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "60000" leaves currentCode null and clears the name and counts; the sixth
                // digit stores the code, sends the holder query and hides the keyboard using the
                // input-method service name.
                if (s.length() == 6) {
                    currentCode = s.toString();
                    requestHolderInfo();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
                    imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                } else {
                    currentCode = null;
                    clearNameAndCounts();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        agreementNoView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty agreement text asks for margin info, but requestMarginInfo does
                // nothing until a full code is present.
                if (s.length() != 0) {
                    requestMarginInfo();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        fillModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Both count fields are emptied so a number entered under the previous labels does
                // not carry over.
                if (position == 0) {
                    availableCountLabel.setText("可质押数量    ");
                    pledgeCountLabel.setText("补充质押数量");
                    availableCountEdit.setText("");
                    pledgeCountEdit.setText("");
                } else if (position == 1) {
                    availableCountLabel.setText("可用资金        ");
                    pledgeCountLabel.setText("补充质押金额");
                    availableCountEdit.setText("");
                    pledgeCountEdit.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int rowType, String[] fieldKeys, String[] fieldValues) {
        // The row value under key 1036 is copied into the code field, and if it is six characters
        // the code watcher then sends the holder query.
        String code = (String) getRowData(rowType).get("1036");
        if (!TextUtils.isEmpty(code)) {
            codeEdit.setText(code);
        }
    }

    @Override
    public void onFirstVisible() {
        // The table is loaded the first time the fragment becomes visible.
        queryData(true);
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Category falls back to 0 when the argument is missing.
            this.category = bundle.getInt("category", 0);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles the reply first, and nothing here runs unless the connection
        // check passes.
        super.handleResponse(request, response);
        Packet incoming = ((TradeResponse) response).getPack();
        if (!Packet.verifyConnectedWithContext(incoming, getActivity())) {
            return;
        }

        if (request == queryHolderRequest) {
            TradePacket packet = TradePacket.parse(incoming.getBody());
            // An error reply or one with no rows clears the code field, and through the watcher
            // that also clears the name and counts.
            if (!packet.isOk() || packet.getRowCount() == 0) {
                showMessage("您输入的证券不在标的证券范围内，请重新输入!");
                codeEdit.setText("");
                return;
            }
            // A missing name is shown as empty text.
            String value = packet.getValue(0, "1037");
            if (value == null) {
                value = "";
            }
            nameView.setText(value);
            String code = packet.getValue(0, "1021");
            // Last matching market entry wins, unless one flagged "1" is found first
            for (int i = TradeConfig.accountTable.length - 1; i >= 0; i--) {
                if (TradeConfig.accountTable[i][0].equals(code)) {
                    String flag = TradeConfig.accountTable[i][2];
                    if (flag != null && flag.equals("1")) {
                        this.selectedIndex = i;
                        break;
                    }
                    this.selectedIndex = i;
                }
            }
            // The margin query is chained only in the first fill mode, after the holder reply has
            // been handled.
            if (fillModeSpinner.getSelectedItemPosition() == 0) {
                requestMarginInfo();
            }
            return;
        }
        if (request == queryMarginRequest) {
            TradePacket packet = TradePacket.parse(incoming.getBody());
            if (!packet.isOk()) {
                return;
            }
            // When the value is absent the available field keeps whatever it held.
            String value = packet.getValue(0, "1040");
            if (value != null) {
                availableCountEdit.setText(value);
            }
            return;
        }
        if (request == submitRequest) {
            TradePacket packet = TradePacket.parse(incoming.getBody());
            if (!packet.isOk()) {
                showMessage(packet.getMessage());
                return;
            }
            // After a successful submission the inputs and the table are cleared and the table is
            // queried again.
            showMessage("\t补充质押委托成功");
            agreementNoView.setText("");
            codeEdit.setText("");
            tableLayout.clearData();
            queryData(true);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so a later instance does not pick up an agreement number left by this one.
        pendingContractCode = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingContractCode != null) {
            agreementNoView.setText(pendingContractCode);
            pendingContractCode = null;
        }

        if (pendingPledgeCode != null) {
            // Same selection rule as in the holder reply, applied to pendingPledgeCode; with no
            // match, currentIndex stays unchanged.
            for (int i = TradeConfig.accountTable.length - 1; i >= 0; i--) {
                if (TradeConfig.accountTable[i][0].equals(pendingPledgeCode)) {
                    String flag = TradeConfig.accountTable[i][2];
                    if (flag != null && flag.equals("1")) {
                        this.currentIndex = i;
                        break;
                    }
                    this.currentIndex = i;
                }
            }
            pledgeTypeEdit.setText(TradeConfig.getMarketName(TradeConfig.accountTable[currentIndex][0])
                    + TradeConfig.accountTable[currentIndex][1]);
            pendingPledgeCode = null;
        }
    }

    public final void clearAgreementAndCode() {
        agreementNoView.setText("");
        codeEdit.setText("");
    }

    public final void clearNameAndCounts() {
        nameView.setText("");
        availableCountEdit.setText("");
        pledgeCountEdit.setText("");
    }

    public final boolean validateInputs() {
        // Checks run in order, and the first failure shows its message and returns false.
        if (agreementNoView.getText().toString().length() == 0) {
            showShortToast("\u3000\u3000请先选择协议编号。");
            return false;
        }
        if (codeEdit.getText().toString().length() != 6) {
            showShortToast("\u3000\u3000质押证券代码必须为完整的6位。");
            return false;
        }
        if (codeEdit.getText().toString().length() != 6 || pledgeCountEdit.getText().toString().length() == 0) {
            showShortToast("\u3000\u3000质押证券代码、可质押数量必须填写。");
            return false;
        }
        // The entered security and the agreement must map to the same accountTable row; confirming
        // the dialog clears the code.
        if (this.selectedIndex != this.currentIndex) {
            promptTrade("提示信息",
                    "不支持跨市补充，请选择同一市场的证券进行补充！",
                    "确定", null, new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            codeEdit.setText("");
                        }
                    }, null, null);
            return false;
        }
        // The counts are compared as integers only when an available count is present; for
        // example, a pledge of 1500 against 1000 available is rejected.
        if (availableCountEdit.getText().toString().length() != 0
                && Integer.valueOf(pledgeCountEdit.getText().toString()).intValue() > Integer.valueOf(availableCountEdit.getText().toString()).intValue()) {
            showShortToast("\u3000\u3000质押数量不能大于可质押数量。");
            return false;
        }
        return true;
    }

    public final void requestHolderInfo() {
        // Without a complete code no query is sent.
        if (currentCode == null || currentCode.length() != 6) {
            return;
        }
        // The entered code goes under key 1036 with the other keys left empty or zero; this
        // request is sent with false, while the submit request is sent with true.
        TradePacket packet = TradeConfig.createPacket("12732")
                .putString("1021", "")
                .putString("1036", currentCode)
                .putString("2427", "")
                .putString("2428", "")
                .putString("1552", "0")
                .putInt("2315", 0);
        Packet pack = new Packet(packet.toBytes());
        queryHolderRequest = new TradeRequest(new Packet[] { pack });
        registRequestListener(queryHolderRequest);
        sendRequest(queryHolderRequest, false);
    }

    public void requestMarginInfo() {
        if (currentCode == null || currentCode.length() != 6) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket("12750")
                .putInt("1026", 2)
                .putString("1021", "")
                .putString("1036", currentCode)
                .putString("1878", "")
                .putString("1730", "")
                .putString("1887", "")
                .putString("2427", "")
                .putString("1800", "")
                .putInt("1552", 0)
                .putString("2315", "0");
        Packet pack = new Packet(packet.toBytes());
        queryMarginRequest = new TradeRequest(new Packet[] { pack });
        registRequestListener(queryMarginRequest);
        sendRequest(queryMarginRequest, false);
    }

    public final void sendSupplementRequest() {
        String contract = pendingAccount != null ? pendingAccount : "";
        // Market and account come from the currentIndex row, and the quantity comes from the
        // pledge-count field at send time.
        TradePacket packet = TradeConfig.createPacket("12746")
                .putString("1021", TradeConfig.accountTable[currentIndex][0])
                .putString("1019", TradeConfig.accountTable[currentIndex][1])
                .putString("1036", currentCode)
                .putString("1730", "")
                .putString("2431", pledgeCountEdit.getText().toString())
                .putString("2432", "")
                .putString("2436", "")
                .putString("1026", "1")
                .putString("1800", contract)
                .putString("1552", "0")
                .putString("2315", "0");
        Packet pack = new Packet(packet.toBytes());
        submitRequest = new TradeRequest(new Packet[] { pack });
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Opens XwrFragmentActivity with a bundle naming the screen to show.
            if (id == R.id.btn_choose) {
                Bundle bundle = new Bundle();
                bundle.putInt("id_Mark", 12738);
                bundle.putInt("mark_type", 1);
                bundle.putBoolean("gotoFlag", true);
                bundle.putString("name_Mark", getResources().getString(R.string.XWRMenu_RZHYCX));
                launchActivity(XwrFragmentActivity.class, bundle);
            } else if (id == R.id.btn_oprate && validateInputs()) {
                StringBuilder sb = new StringBuilder();
                sb.append("协议编号：\n\t" + agreementNoView.getText().toString() + "\n");
                sb.append("质押担保证券代码：" + codeEdit.getText().toString() + "\n");
                sb.append("质押担保证券名称：" + nameView.getText().toString() + "\n");
                sb.append("补充质押方式："
                        + (fillModeSpinner.getSelectedItemPosition() == 0 ? "证券补充" : "现金补充") + "\n");
                sb.append("补充质押数量：" + pledgeCountEdit.getText().toString() + "\n");
                sb.append("\t\t是否确认补充？");
                promptTrade("委托确认", sb.toString(), "确认", "取消",
                        new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // Must run before clearAgreementAndCode, because clearing the code
                                // nulls currentCode and empties the counts through the watcher,
                                // and the packet reads both.
                                sendSupplementRequest();
                                clearAgreementAndCode();
                            }
                        }, null, null);
            }
        }
    }
}

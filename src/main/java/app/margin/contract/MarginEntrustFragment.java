/*
 * Runs the margin repayment entry screen in one of two modes chosen by the "type" argument:
 * entrustType 0 repays cash and 1 repays securities, and each mode binds, fills and validates only
 * its own set of views. The query methods build TradePacket requests (12124 for available and
 * needed amounts, 11102 for stock details, plus a 2939/2940 name request), keep each request in a
 * field, and handleResponse matches every reply by request identity before writing into the edit
 * fields. The repay-mode spinner moves contractState between -1 (automatic order) and -2
 * (specified contract), and in contract mode the contract is picked in MarginQueryActivity, whose
 * result comes back through onActivityResult together with the static selectedRows and
 * selectedRecords lists. The confirm buttons open a summary dialog; confirming sends a 12026
 * packet, clears the inputs, and the reply triggers the amount queries again. Many branches differ
 * only by the values returned from FeatureSwitches.
 */
package app.margin.contract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView3;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.tip.notice.RiskTips;
import app.client.CapitalVisibility;
import app.trade.querymenu.OrderInfo;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("ValidFragment")
public class MarginEntrustFragment extends BaseTableFragment {

    /**
     * Default items of the repay-method spinner; a position in it becomes key 1558 through the
     * 0→0, 1→2, 2→1 mapping in queryRepayByType and submitRepayRequest.
     */
    public static final String[] repayTotalItems = {"还款总额", "还款利息"};
    /**
     * Repay-method items used under flag 8662 in contract mode; fillRepayAmount maps position 0 to
     * interestRepay and 1 to principalRepay to match this order.
     */
    public static final String[] repayInterestItems = {"还款利息", "还款本金"};
    /**
     * Items of the repay-mode spinner for cash repayment; index 0 calls switchToAutoRepay and
     * index 1 calls switchToContractRepay.
     */
    public static final String[] repayModeItems = {"自动顺序还款", "指定合约还款"};
    /**
     * Replaces repayModeItems for cash repayment when the flag is 8613; the index meanings stay
     * the same.
     */
    public static final String[] repayModeAltItems = {"按金额还款", "按笔还款"};
    /**
     * Repay-mode items for stock repayment, with the same index meanings as repayModeItems.
     */
    public static final String[] stockRepayModeItems = {"自动顺序还券", "指定合约还券"};
    /**
     * Only entry of the currency spinner; the selected position, not the text, is sent as key 1028
     * in submitRepayRequest.
     */
    public static String[] currencyItems = {"人民币"};

    /**
     * Contract number of the chosen contract, set by onActivityResult or onRowSelected and shown
     * on contractButton and in the confirm dialog; emptied whenever the inputs are cleared.
     */
    public String contractNum;
    /**
     * Serial sent as key 1221 through getContractNumber, but only while contractButton shows
     * something other than its default label.
     */
    public String serialNum;
    /**
     * Needed amount or quantity of the chosen contract; onResume copies it into needStockEdit in
     * stock mode or needRepayEdit in cash mode.
     */
    public String stockSerialNum;
    /**
     * A null stockCode means no stock is chosen, and queryRepayAvailable, queryStockInfo,
     * requestStockName and the stock branch of submitRepayRequest all return without sending in
     * that case.
     */
    public String stockCode;
    /**
     * Set from the account spinner's row in TradeConfig.accountTable or from key 1021 of the 11102
     * reply.
     */
    public String marketCode;
    public String shareholderCode;
    /**
     * Cached available-cash text so the show-amount check box can switch between the real value
     * and the mask without a new query.
     */
    public String availAmount;
    /**
     * Sent as key 1041 in the stock-mode 12124 query; clearStockSelection resets it to "0" and
     * empty text is also sent as "0".
     */
    public String stockQueryAmount = "0";

    public int contractMode = -1;
    /**
     * -1 means automatic repayment and -2 means a specified contract; switchToAutoRepay and
     * switchToContractRepay set it only while contractButton exists, and setupRepaySpinner
     * restores the spinner position from it.
     */
    public int contractState = -1;
    public String emptyContractNum = "";
    /**
     * Cash amount from the last multi-contract selection; it is empty when that total was zero,
     * and opening the contract query clears it.
     */
    public String tempAmount = "";
    public String[] selectedItemsA = {""};
    public String[] selectedItemsB = {""};
    /**
     * Cash totals of the chosen contracts as decimal strings, null when cleared; fillRepayAmount
     * picks one of them by repay-method position.
     */
    public String totalRepay;
    public String principalRepay;
    public String interestRepay;
    /**
     * First two characters of the picked stock's name; sent as key 1003 in queryStockInfo and
     * prepended to the code in requestStockName.
     */
    public String stockPrefix;
    /**
     * 0 for cash repayment and 1 for stock repayment, read from the "type" argument; for any other
     * value most switches in this class do nothing.
     */
    public int entrustType = 0;
    /**
     * Comma-joined contract identifiers and serials from the multi-record selection, rebuilt from
     * empty on every such result.
     */
    public String contractNumList = "";
    public String serialNumList = "";
    /**
     * From the "special_flag" argument; when true, the queries and the submit add key 6207 with
     * "2", and the value is passed on to the contract query screen.
     */
    public boolean specialFlag;

    // Views
    public LinearLayout layoutDirectRepay;
    /**
     * Stock-repayment container, bound only when entrustType is 1.
     */
    public LinearLayout layoutStockRepay;
    /**
     * Container of the repay-mode spinner and contract button; hidden unless setupRepaySpinner
     * runs.
     */
    public LinearLayout layoutAlso;

    // Data
    public static List<TableLayoutGroup.RowModel> selectedRows;
    /**
     * Static, so the lists are shared by every instance; this class only reads selectedRecords and
     * only clears selectedRows.
     */
    public static List<Hashtable<String, String>> selectedRecords;
    /**
     * Becomes true once setupRepaySpinner runs; the confirm dialog lists the repay mode and
     * contract only when it is true.
     */
    public boolean spinnerShown = false;
    /**
     * Value of key 6207 from the selected table row; under flag 8650 it replaces the default "2"
     * for key 6207, and empty text falls back to "2".
     */
    public String balanceType;
    /**
     * Set true by setupRepaySpinner so the next repay-mode change only switches the mode and then
     * clears this flag; later changes also clear the inputs and query again.
     */
    public boolean switching;

    // Requests
    public TradeRequest repayInfoRequest;   // 12124
    /**
     * handleResponse compares the incoming request with these fields by identity, so each field
     * holds only the most recent request of its kind.
     */
    public TradeRequest stockInfoRequest;   // 11102
    public TradeRequest entrustRequest;     // 12026
    public TradeRequest repayRequest;       // 12124, by repay type

    // Direct Repay
    public DropDownEditTextView currencySpinner;
    public EditText availAmountEdit;
    /**
     * Shown only when ResponseChecks.isType8638() is true; the masking in the repayInfoRequest
     * reply also depends on its visibility.
     */
    public CheckBox showAmountCheck;
    public LinearLayout repayMethodLayout;
    public DropDownEditTextView repayMethodSpinner;
    /**
     * Needed cash amount, filled by the 12124 replies, by fillRepayAmount or from a contract
     * selection.
     */
    public EditText needRepayEdit;
    public EditText repayAmountEdit;
    public Button repayAllButton;
    public Button repayButton;
    public TextView categoryText;

    // Stock Repay
    public DropDownEditTextView accountSpinner;
    public TradeStockFuzzyQueryView stockQueryView;
    /**
     * Maximum returnable quantity, filled from key 1462 of the stock-mode 12124 reply; the max
     * button copies it into repayStockEdit.
     */
    public EditText avaBackEdit;
    public EditText needStockEdit;
    public EditText repayStockEdit;
    public Button maxStockButton;
    public Button stockRepayButton;
    public LinearLayout layoutNeedStock;

    // Shared
    public LinearLayout repaySpinnerLayout;
    public DropDownEditTextView3 repaySpinner;
    /**
     * Null until setupRepaySpinner runs, which is why most uses check it for null first; its
     * default label also serves as the "no contract chosen" marker.
     */
    public Button contractButton;

    /**
     * Asks the server for available and needed amounts; the reply is handled in the
     * repayInfoRequest branch of handleResponse, which reads keys 1462 and 1568.
     */
    public void queryRepayAvailable() {
        if (!TradeConfig.isReady()) return;
        TradePacket packet;
        switch (this.entrustType) {
            case 0:
                // Cash mode sends empty account and stock keys with 1026 set to "5".
                packet = TradeConfig.newPacket("12124")
                        .put("1019", "").put("1021", "").put("1036", "")
                        .put("1041", "0").put("1026", "5");
                if (this.specialFlag) packet.put("6207", "2");
                break;
            case 1:
                // Stock mode needs stock, shareholder and market first; these are normally filled
                // by the 11102 reply, whose handler calls this method again.
                if (stockCode == null || shareholderCode == null || marketCode == null) return;
                packet = TradeConfig.newPacket("12124")
                        .put("1019", shareholderCode).put("1021", marketCode)
                        .put("1036", stockCode)
                        .put("1041", TextUtils.isEmpty(stockQueryAmount) ? "0" : stockQueryAmount)
                        .put("1026", "6");
                if (this.specialFlag) packet.put("6207", "2");
                // Flag 8650 overrides whatever specialFlag put under key 6207.
                if (FeatureSwitches.getFlag() == 8650) {
                    if (!TextUtils.isEmpty(balanceType)) packet.put("6207", balanceType);
                    else packet.put("6207", "2");
                }
                break;
            default:
                return;
        }
        // One packet is wrapped in a request, and the request is stored before sending so
        // handleResponse can recognise the reply.
        Packet[] packets = {new Packet(packet.toBytes())};
        repayInfoRequest = new TradeRequest(packets);
        registRequestListener(repayInfoRequest);
        sendRequest(repayInfoRequest, true);
    }

    /**
     * Queries the needed cash amount for one repay method; the reply only sets needRepayEdit,
     * through the repayRequest branch of handleResponse.
     */
    public void queryRepayByType(int position) {
        if (!TradeConfig.isReady()) return;
        TradePacket packet = TradeConfig.newPacket("12124")
                .put("1019", "").put("1021", "").put("1036", "")
                .put("1041", "0").put("1026", "5");
        if (specialFlag) packet.put("6207", "2");
        if (FeatureSwitches.getFlag() == 8650) {
            if (!TextUtils.isEmpty(balanceType)) packet.put("6207", balanceType);
            else packet.put("6207", "2");
        }
        // Position 1 sends "2" and position 2 sends "1"; other positions add no key 1558.
        switch (position) {
            case 0: packet.put("1558", "0"); break;
            case 1: packet.put("1558", "2"); break;
            case 2: packet.put("1558", "1"); break;
        }
        Packet[] packets = {new Packet(packet.toBytes())};
        repayRequest = new TradeRequest(packets);
        registRequestListener(repayRequest);
        sendRequest(repayRequest, true);
    }

    /**
     * Looks up the entered stock; the 11102 reply sets marketCode and shareholderCode, then calls
     * queryRepayAvailable and requestStockName in that order.
     */
    public void queryStockInfo() {
        if (!TradeConfig.isReady() || stockCode == null) return;
        TradePacket packet = TradeConfig.newPacket("11102")
                .put("1003", Functions.nullToEmpty(stockPrefix))
                .put("1036", stockCode);
        Packet[] packets = {new Packet(packet.toBytes())};
        stockInfoRequest = new TradeRequest(packets);
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, true);
    }

    /**
     * Key 1026 of the row chooses the color: "0" gives red, any other value gives the bule_color
     * resource, and a missing value gives black.
     */
    @Override
    public int getPriceColor(TradePacket data, int row, int col) {
        String flag = data.getString(row, "1026");
        return flag == null ? Color.BLACK : (flag.equals("0") ? Color.RED : getResources().getColor(R.color.bule_color));
    }

    /**
     * Changes the base class's table query packet in place and returns it: stock mode with
     * specialFlag only adds 6207, and every other case blanks keys 1019 and 1036 and sets 1026 to
     * "0".
     */
    @Override
    public TradePacket filterData(TradePacket packet) {
        if (this.entrustType == 1 && this.specialFlag) {
            packet.put("6207", "2");
        } else {
            packet.put("1019", "").put("1036", "").put("1026", "0");
        }
        return packet;
    }

    /**
     * Switches to specified-contract mode; the state changes only when contractButton exists.
     */
    public final void switchToContractRepay() {
        Button button = this.contractButton;
        if (button != null) {
            this.contractState = -2;
            button.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.contractNum)) {
                this.contractButton.setText(this.contractNum);
            } else {
                this.contractButton.setText("选择合约编号");
            }
            // Flag 8662 swaps the method list to interest and principal and lets the user choose
            // between them.
            if (FeatureSwitches.getFlag() == 8662) {
                setRepayItems(repayInterestItems);
                this.repayMethodSpinner.setCanDropDown(true);
            }
        }
        // The code input is made non-focusable, so the stock then comes from the chosen contract
        // or table row.
        if (this.entrustType == 1) {
            this.stockQueryView.getmEtCode().setFocusable(false);
        }
    }

    /**
     * Back to automatic mode; INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    public final void switchToAutoRepay() {
        Button button = this.contractButton;
        if (button != null) {
            this.contractState = -1;
            button.setVisibility(View.INVISIBLE);
            // Under 8662 the method list returns to repayTotalItems and is locked, so
            // submitRepayRequest reads position 0.
            if (FeatureSwitches.getFlag() == 8662) {
                setRepayItems(repayTotalItems);
                this.repayMethodSpinner.setCanDropDown(false);
            }
        }
        // The code input becomes editable again and takes focus so a stock can be typed.
        if (this.entrustType == 1) {
            this.stockQueryView.getmEtCode().setFocusable(true);
            this.stockQueryView.getmEtCode().setFocusableInTouchMode(true);
            this.stockQueryView.getmEtCode().requestFocus();
        }
    }

    /**
     * The order matters: bindListeners and setupRepayLayout use the fields that bindViews assigns,
     * and calling them earlier would dereference null views.
     */
    @Override
    public void initFilterViews() {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.margin_entrust2_fragment, null);
        setTopView(layout);
        bindViews(layout);
        bindListeners();
        setupRepayLayout();
    }

    /** Before the host switches tabs: the inputs are cleared. */
    public void prepareTabSwitch() {
        resetInputs();
    }

    /** The host's refresh: the repayable amounts are queried again. */
    public void refresh() {
        queryRepayAvailable();
    }

    /**
     * Does nothing before the view exists. Cash mode clears the three amount fields and the
     * totals, and stock mode clears the stock selection; the chosen contract is left as it is.
     */
    public void resetInputs() {
        if (rootView == null) return;
        switch (this.entrustType) {
            case 0:
                availAmountEdit.setText("");
                needRepayEdit.setText("");
                repayAmountEdit.setText("");
                totalRepay = principalRepay = interestRepay = null;
                break;
            case 1:
                clearStockSelection();
                break;
        }
    }

    /**
     * Called after a submit is confirmed and when the repay mode changes, so a new entry starts
     * from empty fields.
     */
    public final void refreshInputsByType() {
        switch (this.entrustType) {
            case 0: clearRepayFields(); break;
            case 1: clearStockInputs(); break;
        }
    }

    /**
     * The button label is reset only in contract mode, because in automatic mode the button is
     * hidden.
     */
    public final void clearRepayFields() {
        repayAmountEdit.setText("");
        this.contractNum = "";
        this.serialNum = "";
        this.stockSerialNum = "";
        this.totalRepay = this.interestRepay = this.principalRepay = null;
        needRepayEdit.setText("");
        if (contractButton != null && isContractSelected()) {
            contractButton.setText("选择合约编号");
        }
    }

    /**
     * Clears the typed code along with the quantity fields and the contract choice; the stock code
     * and prefix stay set.
     */
    public final void clearStockInputs() {
        repayStockEdit.setText("");
        avaBackEdit.setText("");
        needStockEdit.setText("");
        stockQueryView.clearCode();
        if (contractButton != null && isContractSelected()) {
            contractButton.setText("选择合约编号");
        }
        this.contractNum = this.serialNum = "";
        this.stockSerialNum = "";
    }

    /**
     * Static accessors that let the anonymous listeners reach the fields.
     */
    public static EditText getAvaBackEdit(MarginEntrustFragment mdef) { return mdef.avaBackEdit; }
    public static EditText getStockRepayEdit(MarginEntrustFragment mef) { return mef.repayStockEdit; }
    public static EditText getRepayNeedEdit(MarginEntrustFragment mef) { return mef.needRepayEdit; }
    public static EditText getRepayAmountEdit(MarginEntrustFragment mef) { return mef.repayAmountEdit; }
    public static EditText getAvailAmountEdit(MarginEntrustFragment mff) { return mff.availAmountEdit; }
    public static DropDownEditTextView getRepayMethodSpinner(MarginEntrustFragment mef) { return mef.repayMethodSpinner; }

    /**
     * Copies the labels into a new list and selects the first one.
     */
    public final void setRepayItems(String[] repaySpinnerItems) {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(repaySpinnerItems));
        repayMethodSpinner.setDataAndSelect(list, 0, true);
    }

    public final boolean isContractSelected() {
        return this.contractState == -2;
    }

    public final boolean isNoContract() {
        return this.contractState == -1;
    }

    /**
     * Without arguments the fields keep their initial values: entrustType 0, specialFlag false.
     */
    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.category = args.getInt("category", 0);
            this.entrustType = args.getInt("type", 0);
            this.specialFlag = args.getBoolean("special_flag", false);
        }
    }

    /**
     * Binds only the views of the current mode, so the other mode's view fields stay null.
     */
    public final void bindViews(LinearLayout layout) {
        layoutAlso = layout.findViewById(R.id.AlsoType);

        if (1 == this.entrustType) {
            layoutStockRepay = layout.findViewById(R.id.ll_zjhq);
            accountSpinner = layout.findViewById(R.id.sp_account);
            // Hide the plain code input and name label
            layout.findViewById(R.id.et_code).setVisibility(View.GONE);
            layout.findViewById(R.id.tv_name).setVisibility(View.GONE);
            // Show stock query component
            stockQueryView = (TradeStockFuzzyQueryView) layout.findViewById(R.id.fuzzy_query_code);
            stockQueryView.setVisibility(View.VISIBLE);
            stockQueryView.setEtFrame(R.drawable.wt_et_frame_blue);
            stockQueryView.getmEtCode().setHint("请输入证券代码");
            avaBackEdit = layout.findViewById(R.id.et_ava_back);
            // Flags 8606 and 8650 make the returnable quantity read-only.
            if (FeatureSwitches.getFlag() == 8606 || FeatureSwitches.getFlag() == 8650) {
                avaBackEdit.setEnabled(false);
            }
            needStockEdit = layout.findViewById(R.id.et_need);
            repayStockEdit = layout.findViewById(R.id.et_captial);
            maxStockButton = layout.findViewById(R.id.btn_max);
            stockRepayButton = layout.findViewById(R.id.btn_zjhq);
            layoutNeedStock = layout.findViewById(R.id.ll_need);
        } else {
            layoutDirectRepay = layout.findViewById(R.id.ll_zjhk);
            currencySpinner = layout.findViewById(R.id.sp_bz);
            availAmountEdit = layout.findViewById(R.id.et_ava_captial);
            showAmountCheck = layout.findViewById(R.id.cbShow);
            repayMethodLayout = layout.findViewById(R.id.marginDirectEntrust_RepaymentMethodLayout);
            repayMethodSpinner = layout.findViewById(R.id.marginDirectEntrust_RepaymentMethodDropDown);
            needRepayEdit = layout.findViewById(R.id.et_need_back);

            // Under 8606 the user cannot type the needed cash amount.
            if (FeatureSwitches.getFlag() == 8606 && this.entrustType == 0) {
                needRepayEdit.setEnabled(false);
            }

            // The available amount is masked as "****" while capital is hidden; the check box
            // flips the shared CapitalVisibility setting and rewrites the field from the cached
            // availAmount.
            if (ResponseChecks.isType8638()) {
                availAmountEdit.setText(CapitalVisibility.isCapitalHidden() ? "****" : this.availAmount);
                showAmountCheck.setVisibility(View.VISIBLE);
                showAmountCheck.setChecked(!CapitalVisibility.isCapitalHidden());
                showAmountCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        CapitalVisibility.setCapitalHidden(!isChecked);
                        getAvailAmountEdit(MarginEntrustFragment.this).setText(CapitalVisibility.isCapitalHidden() ? "****" : MarginEntrustFragment.this.availAmount);
                    }
                });
                LinearLayout signLayout2 = layout.findViewById(R.id.ll_rqmc_tips);
                MarqueenText tipInfo = layout.findViewById(R.id.tv_rqmc_tip);
                signLayout2.setVisibility(View.VISIBLE);
                tipInfo.setText(RiskTips.getTipInfo("ZJHK"));
                // Tapping the tip row shows the full tip text in a warning dialog.
                signLayout2.setOnClickListener(v -> showWarningDialog(tipInfo, v));
            }

            repayAmountEdit = layout.findViewById(R.id.et_hkje);
            repayAllButton = layout.findViewById(R.id.btn_all);
            repayButton = layout.findViewById(R.id.btn_zjhk);
            categoryText = layout.findViewById(R.id.tv_category);

            // Under 8662 there is no button for repaying the whole needed amount.
            if (FeatureSwitches.getFlag() == 8662) {
                repayAllButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the marquee's current text in a dialog whose confirm button has no action.
     */
    private void showWarningDialog(MarqueenText text, View v) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContentText(text.getText().toString());
        dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Cash mode wires the two buttons and returns early; stock mode wires the code query, account
     * spinner and both buttons.
     */
    public final void bindListeners() {
        if (this.entrustType == 0) {
            repayAllButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the needed amount into the repay amount only when the needed amount
                    // is not empty.
                    if (getRepayNeedEdit(MarginEntrustFragment.this).getText().toString().length() > 0) {
                        getRepayAmountEdit(MarginEntrustFragment.this).setText(getRepayNeedEdit(MarginEntrustFragment.this).getText().toString());
                    }
                }
            });
            this.repayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick(MarginEntrustFragment.this);
                }
            });
            return;
        }
        if (1 == this.entrustType) {
            stockQueryView.setTradeStockFuzzyQueryListener(new TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener() {
                @Override
                public void onInputCleared() {
                    resetStockSelection(MarginEntrustFragment.this);
                }

                @Override
                public void onStockSelected(OrderInfo order, boolean switchTrade) {
                    // When a different stock is picked, the previous stock's amounts are cleared
                    // so they do not carry over to the new one.
                    if (getStockCode(MarginEntrustFragment.this) != null
                            && !getStockCode(MarginEntrustFragment.this).equals(Functions.extractCode(order.getName()))) {
                        resetStockSelection(MarginEntrustFragment.this);
                    }
                    setStockCode(MarginEntrustFragment.this, Functions.extractCode(order.getName()));
                    // Names longer than two characters give their first two characters as the
                    // prefix; shorter names keep the previous prefix.
                    if (order.getName().length() > 2) {
                        setStockPrefix(MarginEntrustFragment.this, order.getName().substring(0, 2));
                    }
                    queryStockInfo();
                }

                @Override
                public void onStockCodeChanged(String code) {
                    // Typing a different code also clears the old selection before the new code is
                    // looked up.
                    if (getStockCode(MarginEntrustFragment.this) != null
                            && !getStockCode(MarginEntrustFragment.this).equals(code)) {
                        resetStockSelection(MarginEntrustFragment.this);
                    }
                    setStockCode(MarginEntrustFragment.this, code);
                    queryStockInfo();
                }

                @Override
                public void onInputChanged(CharSequence s) {

                }
            });
            // The selected index points into TradeConfig.accountTable, because setupRepayLayout
            // builds the list in table order; column 0 is taken as market and column 1 as
            // shareholder.
            this.accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
                @Override
                public void onItemChanged(String item, int selectedIndex) {
                    if (item != null) {
                        marketCode = TradeConfig.accountTable[selectedIndex][0];
                        shareholderCode = TradeConfig.accountTable[selectedIndex][1];
                    }
                }
            });
            this.maxStockButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the maximum returnable quantity into the quantity field only when it
                    // is not empty.
                    if (getAvaBackEdit(MarginEntrustFragment.this).getText().toString().length() > 0) {
                        getStockRepayEdit(MarginEntrustFragment.this).setText(getAvaBackEdit(MarginEntrustFragment.this).getText().toString());
                    }
                }
            });
            this.stockRepayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick(MarginEntrustFragment.this);
                }
            });
        }
    }

    /**
     * Shows the layout of the current mode, fills its spinners, then decides by flags whether the
     * repay-mode spinner appears.
     */
    public final void setupRepayLayout() {
        if (this.entrustType == 0) {
            layoutDirectRepay.setVisibility(View.VISIBLE);
            // Currency spinner
            ArrayList<String> currencyList = new ArrayList<>();
            currencyList.addAll(Arrays.asList(currencyItems));
            this.currencySpinner.setEditable(false);
            this.currencySpinner.setDataAndSelect(currencyList, 0, true);
            // Repay method spinner (only visible for specific feature flags)
            if (FeatureSwitches.getMarginGtFlag() == 10 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8626) {
                ArrayList<String> methodList = new ArrayList<>();
                methodList.addAll(Arrays.asList(repayTotalItems));
                this.repayMethodLayout.setVisibility(View.VISIBLE);
                if (FeatureSwitches.getFlag() == 8626) {
                    categoryText.setText("还款类别");
                }
                if (FeatureSwitches.getFlag() == 8613 || FeatureSwitches.getFlag() == 8621
                        || FeatureSwitches.getFlag() == 8602 || FeatureSwitches.getFlag() == 8601
                        || FeatureSwitches.getFlag() == 8680) {
                    this.repayMethodLayout.setVisibility(View.GONE);
                }
                this.repayMethodSpinner.setDataAndSelect(methodList, 0, true);
                if (FeatureSwitches.getFlag() == 8662) {
                    setRepayItems(repayTotalItems);
                    this.repayMethodSpinner.setCanDropDown(false);
                    this.repayMethodSpinner.setEditable(false);
                }
                this.repayMethodSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
                    @Override
                    public void onItemChanged(String item, int position) {
                        // In automatic mode a method change asks the server for the needed amount;
                        // in contract mode the amount comes from totals already received for the
                        // chosen contract.
                        if (checkNoContractMode(MarginEntrustFragment.this)) {
                            queryRepayByType(position);
                        } else {
                            onRepayTypeChanged(MarginEntrustFragment.this, position);
                        }
                    }
                });
                // Gets the needed amount for the first method as soon as the spinner is set up.
                this.queryRepayByType(0);
            }
        } else if (1 == this.entrustType) {
            layoutStockRepay.setVisibility(View.VISIBLE);
            if (FeatureSwitches.getFlag() == 8661) {
                layoutNeedStock.setVisibility(View.GONE);
            }

            // Account spinner - populate from TradeConfig.accountTable
            accountSpinner.setEditable(false);
            // Each item is the account name followed by the shareholder code, in the same order as
            // accountTable; an empty table gives an empty list.
            ArrayList<String> accountList = new ArrayList<>();
            if (TradeConfig.accountTable != null) {
                for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                    accountList.add(TradeConfig.getAccountName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1]);
                }
            }
            accountSpinner.setDataAndSelect(accountList, 0, true);
        }

        // layoutAlso is hidden unless one of the conditions below calls setupRepaySpinner; flags
        // 8602 and 8654 always keep it hidden.
        this.layoutAlso.setVisibility(View.GONE);
        if (FeatureSwitches.getFlag() != 8602 && FeatureSwitches.getFlag() != 8654) {
            if (this.entrustType == 1 && FeatureSwitches.getMarginGtFlag() == 30) {
                setupRepaySpinner();
            } else if (this.entrustType == 0 && (FeatureSwitches.getMarginGtFlag() == 30 || FeatureSwitches.getMarginGtFlag() == 10)) {
                setupRepaySpinner();
            } else if (FeatureSwitches.getFlag() == 8601 || FeatureSwitches.getFlag() == 8623
                    || FeatureSwitches.getFlag() == 8624 || FeatureSwitches.getFlag() == 8627
                    || FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8650
                    || FeatureSwitches.getFlag() == 8653 || FeatureSwitches.getFlag() == 8660
                    || FeatureSwitches.getFlag() == 8612 || FeatureSwitches.getFlag() == 8680) {
                setupRepaySpinner();
            } else if ((FeatureSwitches.getFlag() == 8626 || FeatureSwitches.getFlag() == 8635
                    || FeatureSwitches.getFlag() == 8662) && this.entrustType == 0) {
                setupRepaySpinner();
            }
        }
    }

    /**
     * Shows the repay-mode spinner and contract button, wires both, and restores the spinner
     * position from contractState.
     */
    public final void setupRepaySpinner() {
        this.spinnerShown = true;
        this.switching = true;
        this.layoutAlso.setVisibility(View.VISIBLE);
        this.repaySpinner = (DropDownEditTextView3) this.layoutAlso.findViewById(R.id.spinner1);
        // Cash mode uses repayModeItems, or repayModeAltItems under 8613; stock mode always uses
        // stockRepayModeItems.
        String[] methodItems = repayModeItems;
        if (this.entrustType == 0) {
            if (FeatureSwitches.getFlag() == 8613) {
                methodItems = repayModeAltItems;
            }
        } else {
            methodItems = stockRepayModeItems;
        }
        ArrayList<String> spinnerList = new ArrayList<>();
        for (int i = 0; i < methodItems.length; i++) {
            spinnerList.add(methodItems[i]);
        }
        this.repaySpinner.setOnItemChangeListener(new DropDownEditTextView3.ItemChangeListener() {
            @Override
            public void onItemChange(String item, int selectedIndex) {
                // Index 0 goes to automatic mode and index 1 to contract mode before anything else
                // runs.
                switch (selectedIndex) {
                    case 0:
                        onFirstRepayType(MarginEntrustFragment.this);
                        break;
                    case 1:
                        onSecondRepayType(MarginEntrustFragment.this);
                        break;
                }
                // After the first change seen while switching is set, every change clears the
                // inputs; in cash mode it also clears the needed amount.
                if (!isSwitching(MarginEntrustFragment.this)) {
                    refreshInputsByType();
                    if (getEntrustType(MarginEntrustFragment.this) == 0) {
                        getRepayNeedEdit(MarginEntrustFragment.this).setText("");
                        // Returning to automatic cash mode queries the amounts again, and the
                        // flags that use the method spinner also query the needed amount for the
                        // current method.
                        if (selectedIndex == 0) {
                            queryRepayAvailable();
                            if (FeatureSwitches.getMarginGtFlag() == 10 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8626) {
                                queryRepayByType(getRepayMethodSpinner(MarginEntrustFragment.this).getSelectedItemPosition());
                            }
                        }
                    }
                    return;
                }
                setSwitching(MarginEntrustFragment.this, false);
            }
        });
        this.repaySpinner.setDataAndSelect(spinnerList, 0, true);
        this.repaySpinner.setEditable(false);
        this.contractButton = (Button) this.layoutAlso.findViewById(R.id.button1);
        // Opens MarginQueryActivity for a result with request code 0; the bundle tells it which
        // list to show, and onActivityResult reads the answer.
        this.contractButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id_Mark;
                String name_Mark;
                Intent contract = new Intent();
                Bundle bundle = new Bundle();
                if (getEntrustType(MarginEntrustFragment.this) == 0) {
                    // A cash query starts from an empty temporary amount and no selected rows.
                    setTempAmount(MarginEntrustFragment.this, "");
                    selectedRows = null;
                    id_Mark = 12368;
                    name_Mark = "欠款查询";
                    if (FeatureSwitches.getFlag() == 8626) {
                        id_Mark = 12892;
                        name_Mark = "未指定偿还负债订单明细";
                    }
                    bundle.putInt("id_Mark", id_Mark);
                    bundle.putInt("mark_type", 1);
                    bundle.putString("name_Mark", name_Mark);
                    bundle.putInt("hk_type", 0);
                } else {
                    bundle.putInt("id_Mark", 12370);
                    bundle.putInt("mark_type", 1);
                    bundle.putString("name_Mark", "欠券查询");
                    bundle.putInt("hk_type", 0);
                }
                bundle.putBoolean("special_flag", isSpecialFlag(MarginEntrustFragment.this));
                contract.setClass(MarginEntrustFragment.this.getActivity(), MarginQueryActivity.class);
                contract.putExtras(bundle);
                startActivityForResult(contract, 0);
            }
        });
        // For example, contractState -2 puts the spinner at position 1 (contract mode) and -1 at
        // position 0; any other value leaves the spinner as set above.
        switch (this.contractState) {
            case -2:
                this.repaySpinner.setCurrentPositon(1);
                return;
            case -1:
                this.repaySpinner.setCurrentPositon(0);
                return;
            default:
                return;
        }
    }

    /**
     * Checks the inputs of the current mode, shows a toast and stops at the first failed check,
     * otherwise lists the entry in a table dialog whose confirm sends it.
     */
    public final void showConfirmDialog() {
        String title = "您确认委托么？";
        DialogModel dialog = DialogModel.create();
        if (entrustType == 0) {
            if (repayAmountEdit.getText().toString().equals("")) {
                showShortToast("　　还款金额必须填写。");
                return;
            } else if (isContractSelected() && contractButton.getText().toString().equals("选择合约编号")) {
                showShortToast("　　流水号不能为空。");
                return;
            } else {
                // Under 8639 a repay amount above the needed amount opens a warning whose confirm
                // clears the amount; for example 150 against 100 stops here. Text that is not a
                // number skips this check.
                if (FeatureSwitches.getFlag() == 8639) {
                    try {
                        if (Double.valueOf(repayAmountEdit.getText().toString()) > Double.valueOf(needRepayEdit.getText().toString())) {
                            final BaseDialog baseDialog = new BaseDialog();
                            baseDialog.setTitle(getResources().getString(R.string.warn));
                            baseDialog.setContentText("还款金额超过了需还款额,请重新输入！");
                            baseDialog.setConfirmButton(getResources().getString(R.string.confirm), () -> {
                                repayAmountEdit.setText("");
                                baseDialog.dismiss();
                            });
                            baseDialog.showInActivity(getActivity());
                            return;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                dialog.add("币        种:", currencySpinner.getCurrentItem());
                dialog.add("可用金额:", availAmountEdit.getText().toString());
                // The method row appears for margin flag 10 unless the flag is 8680, and for 8662;
                // flag 8626 shows it under another label.
                if ((FeatureSwitches.getMarginGtFlag() == 10 && FeatureSwitches.getFlag() != 8680) || FeatureSwitches.getFlag() == 8662) {
                    dialog.add("款        项:", repayMethodSpinner.getCurrentItem());
                } else if (FeatureSwitches.getFlag() == 8626) {
                    dialog.add("还款类别：", repayMethodSpinner.getCurrentItem());
                }
                dialog.add("需还款额:", needRepayEdit.getText().toString());
                dialog.add("还款金额:", repayAmountEdit.getText().toString());
                if (spinnerShown) {
                    dialog.add("还款方式:", repaySpinner.getCurrentItem());
                    if (isContractSelected()) {
                        // Flags 8613 and 8626 show the comma-joined list from a multi-record
                        // selection, and other flags show the single contractNum.
                        if (FeatureSwitches.getFlag() == 8613 || FeatureSwitches.getFlag() == 8626) {
                            dialog.add("合  约  号:", contractNumList);
                        } else {
                            dialog.add("合  约  号:", contractNum);
                        }
                    }
                }
            }
        } else if (entrustType == 1) {
            // Stock mode needs both a chosen stock and a quantity.
            if (stockCode == null || repayStockEdit.getText().toString().equals("")) {
                showShortToast("　　股票代码跟还券数量都必须填写。");
                return;
            } else if (isContractSelected() && contractButton.getText().toString().equals("选择合约编号")) {
                showShortToast("　　流水号不能为空。");
                return;
            } else if (spinnerShown) {
                dialog.add("股东账号:", shareholderCode);
                dialog.add("证券代码:", stockCode);
                dialog.add("证券名称:", stockQueryView.getStockName());
                dialog.add("最大可还:", avaBackEdit.getText().toString());
                // Visibility 0 is View.VISIBLE, so the needed quantity is listed only when its row
                // is visible.
                if (layoutNeedStock.getVisibility() == 0) {
                    dialog.add("需还券量:", needStockEdit.getText().toString());
                }
                dialog.add("还券数量:", repayStockEdit.getText().toString());
                dialog.add("还券方式:", repaySpinner.getCurrentItem());
                if (isContractSelected()) {
                    dialog.add("合  约  号:", contractNum);
                }
            } else {
                dialog.add("股东账号:", shareholderCode);
                dialog.add("证券代码:", stockCode);
                dialog.add("证券名称:", stockQueryView.getStockName());
                dialog.add("最大可还:", avaBackEdit.getText().toString());
                if (layoutNeedStock.getVisibility() == 0) {
                    dialog.add("需还券量:", needStockEdit.getText().toString());
                }
                dialog.add("还券数量:", repayStockEdit.getText().toString());
            }
        } else {
            // Any other entrustType gets an untitled dialog with no rows.
            title = "";
        }
        final BaseDialog baseDialog2 = new BaseDialog();
        baseDialog2.setTitle(title);
        baseDialog2.setTableRows(dialog.getTableList());
        baseDialog2.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The packet is built from the field texts before refreshLinkedInfo clears them;
                // swapping these two calls would send empty amounts.
                submitEntrust(MarginEntrustFragment.this);
                refreshLinkedInfo(MarginEntrustFragment.this);
            }
        });
        baseDialog2.setCancelButton(getString(R.string.cancel), null);
        baseDialog2.showInActivity(getActivity());
    }

    /**
     * Builds and sends the 12026 packet for the current mode; the reply is handled in the
     * entrustRequest branch of handleResponse.
     */
    public final void submitRepayRequest() {
        if (!TradeConfig.isReady()) return;
        // getContractNumber gives serialNum only while a contract label is shown, otherwise empty
        // text.
        String contractNumber = Functions.nullToEmpty(getContractNumber());
        TradePacket packet;
        switch (this.entrustType) {
            case 0:
                // Cash mode sends the repay amount as 1041, the currency position as 1028 and 5 as
                // 1026.
                packet = TradeConfig.newPacket("12026")
                        .put("1019", "").put("1021", "").put("1003", "")
                        .put("1036", "").put("1041", repayAmountEdit.getText().toString())
                        .put("1040", "").putInt("1028", currencySpinner.getSelectedItemPosition())
                        .put("1221", contractNumber).putInt("1026", 5);
                if (specialFlag) packet.put("6207", "2");
                if (isContractSelected()) {
                    if (FeatureSwitches.getFlag() == 8626) {
                        // Under 8626 several serials go into key 1990 with a trailing comma and
                        // key 1221 is blanked; for example "A,B" splits into 2 parts and is sent
                        // as "A,B,". A single serial goes into 1221 instead.
                        if (serialNumList.split(",").length > 1) {
                            packet.put("1990", serialNumList + ",");
                            packet.put("1221", "");
                        } else {
                            packet.put("1221", serialNumList);
                        }
                    } else {
                        packet.put("1990", contractNumList != null ? contractNumList : "");
                    }
                }
                // Method position 0, 1, 2 becomes 1558 value 0, 2, 1, the same mapping
                // queryRepayByType uses; any other position sends 0.
                if (FeatureSwitches.getMarginGtFlag() == 10 || FeatureSwitches.getFlag() == 8626) {
                    switch (repayMethodSpinner.getSelectedItemPosition()) {
                        case 0:
                            packet.putInt("1558", 0);
                            break;
                        case 1:
                            packet.putInt("1558", 2);
                            break;
                        case 2:
                            packet.putInt("1558", 1);
                            break;
                        default:
                            packet.putInt("1558", 0);
                            break;
                    }
                } else if (FeatureSwitches.getMarginGtFlag() == 20) {
                    // Margin flag 20 takes the first account row whose market and shareholder are
                    // both set; if none is set, keys 1019 and 1021 stay empty.
                    for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                        if (TradeConfig.accountTable[i][0] != null && TradeConfig.accountTable[i][1] != null) {
                            packet.put("1019", TradeConfig.accountTable[i][1]).put("1021", TradeConfig.accountTable[i][0]);
                            break;
                        }
                    }
                    packet.putInt("1558", 0);
                } else if (FeatureSwitches.getFlag() == 8662) {
                    int repayType;
                    // Under 8662 position 0 sends 0 in automatic mode and 2 in contract mode, and
                    // position 1 sends 1.
                    switch (repayMethodSpinner.getSelectedItemPosition()) {
                        case 0:
                            repayType = isNoContract() ? 0 : 2;
                            break;
                        case 1:
                            repayType = 1;
                            break;
                        default:
                            repayType = 0;
                            break;
                    }

                    packet.putInt("1558", repayType);
                } else {
                    packet.putInt("1558", 0);
                }
                break;
            case 1:
                // Stock mode does nothing until market, shareholder and stock are known, then
                // sends the quantity as 1040 with 1041 set to "0".
                if (shareholderCode == null || marketCode == null || stockCode == null) return;
                packet = TradeConfig.newPacket("12026")
                        .put("1026", "6")
                        .put("1019", shareholderCode)
                        .put("1021", marketCode)
                        .put("1036", stockCode)
                        .put("1041", "0")
                        .put("1040", repayStockEdit.getText().toString())
                        .putInt("1558", 0)
                        .put("1221", contractNumber);
                if (specialFlag) packet.put("6207", "2");
                if (FeatureSwitches.getFlag() == 8650) {
                    if (!TextUtils.isEmpty(balanceType)) packet.put("6207", balanceType);
                    else packet.put("6207", "2");
                }
                break;
            default:
                return;
        }
        Packet[] packets = {new Packet(packet.toBytes())};
        entrustRequest = new TradeRequest(packets);
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

    /**
     * Requests the stock's name and details; only the 2939 reply is read, in handleResponse, where
     * it sets the name and may rename an account label.
     */
    public void requestStockName(boolean isSwitch) {
        String requestKey;
        if (!TradeConfig.isReady()) return;
        if (this.stockCode == null) {
            return;
        }
        // The key is prefix plus code when a prefix is known, otherwise it is built from code and
        // market.
        if (Functions.nullToEmpty(this.stockPrefix).length() > 0) {
            requestKey = this.stockPrefix + this.stockCode;
        } else {
            requestKey = Functions.buildRequestKey(this.stockCode, this.marketCode);
        }
        // Two writers carry the same key, one for message 2939 and one for 2940.
        PacketWriter[] writer = new PacketWriter[2];
        writer[0] = new PacketWriter(2939);
        writer[0].writeString(requestKey);
        writer[1] = new PacketWriter(2940);
        writer[1].writeString(requestKey);
        NioRequest request = new NioRequest(writer);
        registRequestListener(request);
        sendRequest(request, isSwitch);
    }

    /**
     * Runs again after MarginQueryActivity closes, so the values delivered to onActivityResult
     * reach the views here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.contractButton != null && !TextUtils.isEmpty(this.contractNum)) {
            this.contractButton.setText("合约号:" + this.contractNum);
            // Under 8621 a notice explains how the chosen contract will be repaid.
            if (FeatureSwitches.getFlag() == 8621) {
                if (this.entrustType == 0) {
                    showMessage("您已选择指定偿还委托编号为" + this.contractNum + "的合约进行偿还，如您输入的还款金额大于本笔合约的需还款额，偿还本笔合约后的剩余还款金额将不偿还其他未了结合约，请知晓！");
                } else if (1 == this.entrustType) {
                    showMessage("您已选择指定偿还委托编号为" + this.contractNum + "的合约进行偿还，如您输入的证券数量大于本笔合约的需还数量，偿还本笔合约后的剩余数量将不偿还其他未了结合约，请知晓！");
                }
            }
        }
        // The contract's needed value fills the needed field; cash mode skips this for the flags
        // that fill it through fillRepayAmount.
        if (!TextUtils.isEmpty(this.stockSerialNum)) {
            if (1 == this.entrustType) {
                this.needStockEdit.setText(this.stockSerialNum);
            } else if (FeatureSwitches.getMarginGtFlag() != 10 && FeatureSwitches.getFlag() != 8662 && FeatureSwitches.getFlag() != 8626) {
                this.needRepayEdit.setText(this.stockSerialNum);
            }
        }
        // In stock contract mode the contract's stock code is pushed into the query view.
        if (!(this.stockCode == null || this.stockCode.equals("") || 1 != this.entrustType || !isContractSelected())) {
            this.stockQueryView.setStockCode(this.stockCode);
        }
    }

    /**
     * Only resultCode 1 with extras counts; the index says whether several records were chosen (0)
     * or one contract with ready totals (1).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            switch (bundle.getInt("also_assi_back_index")) {
                case 0:
                    // The totals start at "0" so the loop can add to them.
                    this.totalRepay = "0";
                    this.principalRepay = "0";
                    this.interestRepay = "0";
                    String amount = "0";
                    try {
                        // With nothing selected the method returns and the totals stay "0".
                        if (selectedRows == null || selectedRows.size() == 0) return;
                        String contractText = "合约号：";
                        contractNumList = "";
                        serialNumList = "";
                        // Long contract lists are cut at the end on one line.
                        contractButton.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        contractButton.setSingleLine(true);
                        List<Hashtable<String, String>> temp = selectedRecords;
                        for (int i = 0; i < temp.size(); i++) {
                            // Missing or empty principal and interest count as "0"; for example
                            // principal "100.5" and then "" add up to "100.50".
                            String principal = Functions.nullToEmpty(temp.get(i).get("1830"));
                            String interest = Functions.nullToEmpty(temp.get(i).get("1921"));
                            principal = principal.isEmpty() ? "0" : principal;
                            interest = interest.isEmpty() ? "0" : interest;
                            this.principalRepay = Functions.addDecimal(principalRepay, principal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            this.interestRepay = Functions.addDecimal(interestRepay, interest).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            // Flag 8613 reads the amount from key 1611, other flags from 1463.
                            String amountKey = FeatureSwitches.getFlag() == 8613 ? "1611" : "1463";
                            amount = Functions.addDecimal(amount, Functions.nullToEmpty(temp.get(i).get(amountKey))).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            // The contract identifier is read from key 1911 under 8626 and from
                            // 1042 otherwise.
                            if (FeatureSwitches.getFlag() == 8626) {
                                contractText += Functions.nullToEmpty(temp.get(i).get("1911"));
                                contractNumList += Functions.nullToEmpty(temp.get(i).get("1911"));
                            } else {
                                contractText += Functions.nullToEmpty(temp.get(i).get("1042"));
                                contractNumList += Functions.nullToEmpty(temp.get(i).get("1042"));
                            }
                            serialNumList += Functions.nullToEmpty(temp.get(i).get("1990"));
                            // Commas go between items but not after the last, so records "A" and
                            // "B" give "A,B".
                            if (i != temp.size() - 1) {
                                contractNumList += ",";
                                serialNumList += ",";
                                contractText += ",";
                            }
                        }
                        contractButton.setText(contractText);
                    } catch (Exception e) {
                        return;
                    }
                    this.totalRepay = amount;
                    // A zero total leaves the needed and repay fields empty instead of showing
                    // "0.00".
                    if (new BigDecimal(this.totalRepay).compareTo(BigDecimal.ZERO) != 0) {
                        this.tempAmount = this.totalRepay;
                    } else {
                        this.tempAmount = "";
                    }
                    this.needRepayEdit.setText(this.tempAmount);
                    // The summed amount is locked in the needed field, the method goes back to the
                    // first item, and the repay field is prefilled with the same amount.
                    needRepayEdit.setEnabled(false);
                    this.repayMethodSpinner.setCurrentItem(0);
                    this.repayAmountEdit.setText(tempAmount);
                    break;
                case 1:
                    // A single contract brings its totals, identifiers and stock code in named
                    // extras.
                    this.totalRepay = bundle.getString("total_repayment");
                    this.principalRepay = bundle.getString("principal_repayment");
                    this.interestRepay = bundle.getString("interest_repayment");
                    this.contractNum = bundle.getString("alsocontractnum_repayment");
                    this.serialNum = bundle.getString("alsoserialnum_repayment");
                    this.stockSerialNum = bundle.getString("aslsosssineed_repayment");
                    this.stockCode = bundle.getString("code_repayment");
                    if (isContractSelected()) {
                        // In cash contract mode, the flags that use the method spinner show the
                        // total matching the current method.
                        if (FeatureSwitches.getMarginGtFlag() == 10 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8626) {
                            if (this.entrustType == 0) {
                                fillRepayAmount(this.repayMethodSpinner.getSelectedItemPosition());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns empty text when there is no button or it shows the default label, otherwise
     * serialNum.
     */
    public String getContractNumber() {
        return (this.contractButton == null || this.contractButton.getText().toString().equals("选择合约编号")) ? "" : serialNum;
    }

    /**
     * Each time the fragment is shown, cash mode refreshes its amounts and stock mode reloads its
     * table.
     */
    @Override
    public void show() {
        super.show();
        if (rootView == null) return;
        switch (this.entrustType) {
            case 0:
                queryRepayAvailable();
                // The method-based needed amount is queried only in automatic mode, because
                // contract mode takes it from the contract.
                if (isNoContract() && (FeatureSwitches.getMarginGtFlag() == 10 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8626)) {
                    queryRepayByType(repayMethodSpinner.getSelectedItemPosition());
                }
                break;
            case 1:
                queryData(true);
                break;
        }
    }

    /**
     * Leaving the fragment drops the chosen contract, so returning starts without one; the needed
     * field is cleared using the just-emptied stockSerialNum.
     */
    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (isContractSelected()) {
            this.contractNum = "";
            this.serialNum = "";
            this.stockSerialNum = "";
            this.contractButton.setText("选择合约编号");
            if (1 == this.entrustType) {
                this.needStockEdit.setText(this.stockSerialNum);
            } else {
                this.needRepayEdit.setText(this.stockSerialNum);
            }
        }
    }

    /**
     * In stock mode the amount query returns early until a stock is known, so the table is loaded
     * as well.
     */
    @Override
    public void onFirstVisible() {
        queryRepayAvailable();
        if (1 == this.entrustType) {
            reload();
        }
    }

    /**
     * Binary 2939 replies fill the stock name; trade replies are matched to one of the four stored
     * requests.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData data = ((PacketResponse) response).getData();
            if (data != null && data.id == 2939) {
                if (!(data.body == null || data.body.length <= 0)) {
                    // Fields are read strictly in order, so each skipped read must match the reply
                    // layout for marketType and the later flags to be read correctly.
                    ByteReader reader = new ByteReader(data.body);
                    String code = reader.readString();
                    String name = reader.readString();
                    reader.readByteSafe();
                    reader.readByteSafe();
                    reader.readShort();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readByteSafe();
                    reader.readInt();
                    int marketType = reader.readByteSafe();
                    long verifyFlag;
                    // The trailing block is optional; when reading it throws, the flags count as
                    // 0.
                    try {
                        reader.readShort();
                        reader.readInt();
                        reader.readString();
                        reader.readShort();
                        reader.readByteSafe();
                        verifyFlag = reader.readLong64();
                    } catch (Exception e) {
                        // Packet without the flags field
                        verifyFlag = 0;
                    } catch (Throwable th) {
                        // Any other Throwable still updates the name and account label before it
                        // is rethrown.
                        reader.close();
                        if ((marketType == 3 || code.startsWith("BJ")) && FeatureSwitches.isSupportMarginBj() && !TradeConfig.isSingleAccount()) {
                            this.accountSpinner.replaceText("股转A", "京A");
                        }
                        this.stockQueryView.setStockName(name);
                        throw th;
                    }
                    reader.close();
                    // Bit 28 of the flags also selects the renaming; for example 0x10000000
                    // shifted right by 28 and masked with 1 gives 1. The rename happens only with
                    // that support on and more than one account.
                    if ((marketType == 3 || ((verifyFlag >> 28) & 1) > 0 || code.startsWith("BJ")) && FeatureSwitches.isSupportMarginBj() && !TradeConfig.isSingleAccount()) {
                        this.accountSpinner.replaceText("股转A", "京A");
                    }
                    this.stockQueryView.setStockName(name);
                }
                return;
            }
        }
        if (response instanceof TradeResponse) {
            // The base class sees every trade reply first, and the reply is used only when the
            // packet passes the connection check.
            super.handleResponse(request, response);
            if (response != null) {
                Packet _packet = ((TradeResponse) response).getPack();
                if (Packet.verifyConnectedWithContext(_packet, getActivity())) {
                    if (request == stockInfoRequest) {
                        TradePacket pk = TradePacket.parse(_packet.getBody());
                        if (pk.isSuccess() && pk.getCount() != 0) {
                            marketCode = pk.getString(0, "1021");
                            boolean flag = false;
                            // For 8638 in stock mode, key 1181 is formatted with key 3801 and
                            // becomes the quantity sent in the next amount query.
                            if (ResponseChecks.isType8638() && 1 == this.entrustType) {
                                String prefix = pk.getString(0, "3801");
                                stockQueryAmount = TradeConfig.formatPrice(pk.getString(0, "1181"), prefix);
                            }
                            if (TradeConfig.accountTable != null) {
                                // The table is scanned from last to first. A row with column 2
                                // equal to "1" wins and stops the scan; otherwise the lowest
                                // matching index wins, since it is visited last, so rows 0 and 2
                                // with no mark end with row 0.
                                for (int i = TradeConfig.accountTable.length - 1; i >= 0; i--) {
                                    if (TradeConfig.accountTable[i][0].equals(marketCode)) {
                                        if (TradeConfig.accountTable[i][2] == null || !TradeConfig.accountTable[i][2].equals("1")) {
                                            shareholderCode = TradeConfig.accountTable[i][1];
                                            flag = true;
                                        } else {
                                            shareholderCode = TradeConfig.accountTable[i][1];
                                            flag = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Selects the first spinner item that contains both the shareholder
                            // code and the market's account name.
                            ArrayList<String> list = this.accountSpinner.getDataList();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).contains(shareholderCode) && list.get(i).contains(TradeConfig.getAccountName(marketCode))) {
                                    this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), i, true);
                                    break;
                                }
                            }

                            // No account matched market "22": fall back to market "3"
                            if (!flag && "22".equals(marketCode)) {
                                if (TradeConfig.accountTable != null) {
                                    for (int i = TradeConfig.accountTable.length - 1; i >= 0; i--) {
                                        // Uses the same choice rule and spinner selection as
                                        // above, but for market "3".
                                        if ("3".equals(TradeConfig.accountTable[i][0])) {
                                            if (TradeConfig.accountTable[i][2] == null || !TradeConfig.accountTable[i][2].equals("1")) {
                                                shareholderCode = TradeConfig.accountTable[i][1];
                                            } else {
                                                shareholderCode = TradeConfig.accountTable[i][1];
                                                break;
                                            }
                                        }
                                    }
                                }
                                ArrayList<String> fallbackList = this.accountSpinner.getDataList();
                                for (int i = 0; i < fallbackList.size(); i++) {
                                    if (fallbackList.get(i).contains(shareholderCode) && fallbackList.get(i).contains(TradeConfig.getAccountName("3"))) {
                                        this.accountSpinner.setDataAndSelect(this.accountSpinner.getDataList(), i, true);
                                        break;
                                    }
                                }
                            }
                            // With market and shareholder now set, the amount query can pass its
                            // guard, and the name request follows.
                            queryRepayAvailable();
                            requestStockName(false);
                        }
                    } else if (request == repayInfoRequest) {
                        TradePacket pk = TradePacket.parse(_packet.getBody());
                        // A failed amount query shows the server's error and leaves the fields as
                        // they were.
                        if (!pk.isSuccess()) {
                            showMessage(pk.getErrorMessage());
                            return;
                        }
                        String availabe = pk.getString(0, "1462");
                        String required = pk.getString(0, "1568");
                        switch (entrustType) {
                            case 0:
                                availAmount = availabe != null ? availabe : "";
                                // The value is masked only when capital is hidden and the check
                                // box is visible.
                                availAmountEdit.setText(!(CapitalVisibility.isCapitalHidden() && showAmountCheck.getVisibility() == View.VISIBLE) ? availAmount : "****");
                                // The needed amount is written only in automatic mode and only for
                                // flags that do not fill it through the method spinner.
                                if (!(isContractSelected() || FeatureSwitches.getMarginGtFlag() == 10 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8626)) {
                                    needRepayEdit.setText(required != null ? required : "");
                                }
                                break;
                            case 1:
                                avaBackEdit.setText(availabe != null ? availabe : "");
                                // In contract mode the chosen contract's needed quantity is kept.
                                if (!isContractSelected()) {
                                    needStockEdit.setText(required != null ? required : "");
                                }
                                break;
                        }
                    } else if (request == repayRequest) {
                        TradePacket pk = TradePacket.parse(_packet.getBody());
                        // A failed method query is ignored and needRepayEdit is left as it was.
                        if (!pk.isSuccess()) {
                            return;
                        }
                        String text = pk.getString(0, "1568") != null ? pk.getString(0, "1568") : "";
                        needRepayEdit.setText(text);
                    } else if (request == entrustRequest) {
                        TradePacket pk = TradePacket.parse(_packet.getBody());
                        // The amounts are refreshed whether or not the submit succeeded, before
                        // the result message is shown.
                        if (entrustType == 0) {
                            queryRepayAvailable();
                            if ((FeatureSwitches.getMarginGtFlag() == 10 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8626) && isNoContract()) {
                                queryRepayByType(repayMethodSpinner.getSelectedItemPosition());
                            }
                        } else {
                            queryData(true);
                        }
                        if (pk.isSuccess()) {
                            // The serial from key 1042 is added to the success message; in cash
                            // mode an empty serial gives the plain message.
                            String serial = pk.getString(0, "1042");
                            if (this.entrustType == 0) {
                                if (TextUtils.isEmpty(serial)) showMessage("　　委托请求提交成功。");
                                else showMessage("委托请求提交成功。\n" + serial);
                            } else {
                                showMessage("委托请求提交成功。合同号为：" + serial);
                            }
                        } else {
                            showMessage(pk.getErrorMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Forgets the chosen stock and its quantities and puts the account label back to its original
     * text.
     */
    public final void clearStockSelection() {
        this.stockCode = null;
        this.stockPrefix = null;
        avaBackEdit.setText("");
        needStockEdit.setText("");
        repayStockEdit.setText("");
        if (FeatureSwitches.isSupportMarginBj() && !TradeConfig.isSingleAccount()) {
            accountSpinner.replaceText("京A", "股转A");
        }
        this.stockQueryAmount = "0";
    }

    /**
     * Fills needRepayEdit from the stored totals by method position, copies it into the repay
     * amount and moves the cursor to the end. A position without a case leaves the needed field
     * unchanged but still copies it.
     */
    public final void fillRepayAmount(int position) {
        String amount;
        if (FeatureSwitches.getFlag() == 8662) {
            // Under 8662 the positions follow repayInterestItems: 0 is interest and 1 is
            // principal.
            switch (position) {
                case 0:
                    amount = this.interestRepay != null ? this.interestRepay : "";
                    needRepayEdit.setText(amount);
                    break;
                case 1:
                    amount = this.principalRepay != null ? this.principalRepay : "";
                    needRepayEdit.setText(amount);
                    break;
            }
            repayAmountEdit.setText(needRepayEdit.getText().toString());
            repayAmountEdit.setSelection(repayAmountEdit.getText().toString().length());
        } else {
            // Other flags follow repayTotalItems order: 0 total, 1 interest, 2 principal.
            switch (position) {
                case 0:
                    amount = this.totalRepay != null ? this.totalRepay : "";
                    needRepayEdit.setText(amount);
                    break;
                case 1:
                    amount = this.interestRepay != null ? this.interestRepay : "";
                    needRepayEdit.setText(amount);
                    break;
                case 2:
                    amount = this.principalRepay != null ? this.principalRepay : "";
                    needRepayEdit.setText(amount);
                    break;
            }
            repayAmountEdit.setText(needRepayEdit.getText().toString());
            repayAmountEdit.setSelection(repayAmountEdit.getText().toString().length());
        }
    }

    @Override
    public void onTableCreated(TableLayoutGroup tableLayout) {
        // The base table is used only for stock repayment and stays hidden for cash.
        switch (this.entrustType) {
            case 0:
                tableLayout.setVisibility(View.GONE);
                break;
            case 1:
                tableLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Static accessors and setters like this let the anonymous listeners reach the fields; each
     * setter returns the value it stored.
     */
    public static String getStockCode(MarginEntrustFragment marginEntrustFragment) {
        return marginEntrustFragment.stockCode;
    }

    public static int getEntrustType(MarginEntrustFragment marginEntrustFragment) {
        return marginEntrustFragment.entrustType;
    }

    public static boolean checkNoContractMode(MarginEntrustFragment marginEntrustFragment) {
        return marginEntrustFragment.isNoContract();
    }

    public static String setTempAmount(MarginEntrustFragment marginEntrustFragment, String tempAmount) {
        marginEntrustFragment.tempAmount = tempAmount;
        return tempAmount;
    }

    public static boolean isSpecialFlag(MarginEntrustFragment marginEntrustFragment) {
        return marginEntrustFragment.specialFlag;
    }

    public static void submitEntrust(MarginEntrustFragment marginEntrustFragment) {
        marginEntrustFragment.submitRepayRequest();
    }

    public static String setStockCode(MarginEntrustFragment marginEntrustFragment, String stockCode) {
        marginEntrustFragment.stockCode = stockCode;
        return stockCode;
    }

    public static String setStockPrefix(MarginEntrustFragment marginEntrustFragment, String stockPrefix) {
        marginEntrustFragment.stockPrefix = stockPrefix;
        return stockPrefix;
    }

    public static String setMarketCode(MarginEntrustFragment marginEntrustFragment, String marketCode) {
        marginEntrustFragment.marketCode = marketCode;
        return marketCode;
    }

    public static String setShareholderCode(MarginEntrustFragment marginEntrustFragment, String shareholderCode) {
        marginEntrustFragment.shareholderCode = shareholderCode;
        return shareholderCode;
    }

    public static String getAvailAmount(MarginEntrustFragment marginEntrustFragment) {
        return marginEntrustFragment.availAmount;
    }

    /**
     * Read and cleared by the repay-mode listener to skip input clearing once after
     * setupRepaySpinner.
     */
    public static boolean isSwitching(MarginEntrustFragment marginEntrustFragment) {
        return marginEntrustFragment.switching;
    }

    public static boolean setSwitching(MarginEntrustFragment marginEntrustFragment, boolean switching) {
        marginEntrustFragment.switching = switching;
        return switching;
    }

    /**
     * Index 0 of the repay-mode spinner enters automatic mode, and index 1 enters contract mode
     * through the next method.
     */
    public static void onFirstRepayType(MarginEntrustFragment marginEntrustFragment) {
        marginEntrustFragment.switchToAutoRepay();
    }

    public static void onSecondRepayType(MarginEntrustFragment marginEntrustFragment) {
        marginEntrustFragment.switchToContractRepay();
    }

    public static void resetStockSelection(MarginEntrustFragment marginEntrustFragment) {
        marginEntrustFragment.clearStockSelection();
    }

    public static void onConfirmClick(MarginEntrustFragment marginEntrustFragment) {
        marginEntrustFragment.showConfirmDialog();
    }

    /**
     * Clears the inputs of the current mode after a submit is confirmed.
     */
    public static void refreshLinkedInfo(MarginEntrustFragment marginEntrustFragment) {
        marginEntrustFragment.refreshInputsByType();
    }

    /**
     * Used in contract mode, where the needed amount comes from stored totals instead of a query.
     */
    public static void onRepayTypeChanged(MarginEntrustFragment marginEntrustFragment, int i) {
        marginEntrustFragment.fillRepayAmount(i);
    }

    @Override
    public void onInitListeners() {
        // Category 12370 tells the base class to use its special layout.
        if (this.category == 12370) {
            this.hasSpecialLayout = true;
        }
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel rowClick, int selectedRow, String[] title, String[] content) {
        // Indexes outside the table's data are ignored.
        if (selectedRow >= 0 && selectedRow < this.tableLayout.getDataModel().size()) {
            // A previous stock is cleared first, and in automatic mode the needed field shows "--"
            // until the new reply arrives.
            if (this.stockCode != null) {
                clearStockSelection();
                if (!isContractSelected()) {
                    this.needStockEdit.setText("--");
                }
            }
            if (1 == this.entrustType) {
                Hashtable<String, String> temp = getRowData(selectedRow);
                String code = Functions.nullToEmpty(temp.get("1036"));
                balanceType = Functions.nullToEmpty(temp.get("6207"));
                // In contract mode the row provides the contract (1911), serial (1221) and needed
                // quantity (1463, falling back to 1469 when empty).
                if (isContractSelected()) {
                    contractNum = Functions.nullToEmpty(temp.get("1911"));
                    serialNum = Functions.nullToEmpty(temp.get("1221"));
                    if (contractState == -2) {
                        stockSerialNum = Functions.nullToEmpty(temp.get("1463"));
                    }
                    if (TextUtils.isEmpty(stockSerialNum)) {
                        stockSerialNum = Functions.nullToEmpty(temp.get("1469"));
                    }
                    this.contractButton.setText("合约号:" + contractNum);
                    this.needStockEdit.setText(stockSerialNum);
                }
                // Putting the row's code into the query view selects that stock for the entry.
                stockQueryView.setStockCode(code);
            }
        }
    }
}

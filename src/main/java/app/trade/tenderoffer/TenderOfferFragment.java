/*
 * Builds a form for declaring or releasing tender-offer quantities. Typing a six-digit code
 * triggers lookups that fill the market, account, name, acquirer code and, in type 4097, the
 * available quantity. handleResponse routes each reply by comparing it with the request fields. A
 * stock info reply with no rows falls back to a quote query, then to a name query. marketCode and
 * shareholderAccount are shared state: the account spinner and the lookup replies write them, and
 * every send reads them. Confirming either sends the entrust at once, or sends the tender-offer
 * request first and sends the entrust after it succeeds.
 */
package app.trade.tenderoffer;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.ByteReader;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.util.TradeUtils;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * Registered as click listener for all six buttons, and onClick dispatches by view id.
 */
public class TenderOfferFragment extends BaseTradeFragment implements View.OnClickListener {

    /**
     * Mode taken from the "type" argument, default 4097. 4098 relabels the quantity, hides the
     * bottom row, and sends field 1026 as "1" instead of "0".
     */
    public int type = 4097;// 默认申报类型
    public View rootView;
    public DropDownEditTextView accountSpinner;
    public EditText codeEdit;
    public EditText userCodeEdit;
    public EditText numberEdit;
    public TextView nameView;
    public TextView availableCountView;
    public TextView numberLabel;
    public TextView userCodeLabel;
    /**
     * Read from the arguments and passed only to TradeUtils.isSpecialType in submit, where it
     * helps pick the send path.
     */
    public String typeKey;
    public EditText purchaseCodeEdit;
    public LinearLayout purchaseCodeLayout;
    public View purchaseCodeDivider;

    /**
     * Rows are read as [market code, shareholder account, status]. After initViews it is filtered
     * so that index i matches spinner entry i.
     */
    public String[][] accountList = TradeConfig.accountTable;
    /**
     * Written by spinner changes and by lookup replies, and read by every outgoing request. It
     * stays empty until one of those sets it.
     */
    public String shareholderAccount = "";
    public String marketCode = "";
    public Button minusButton;
    public Button plusButton;
    public Button allButton;
    public Button halfButton;
    public Button thirdButton;
    public Button confirmButton;

    /**
     * Each request field keeps the last request sent of its kind. handleResponse compares by
     * identity, so once a field is replaced, a reply to the earlier request of that kind matches
     * no branch.
     */
    public NioRequest quoteRequest;// 请求行情
    public TradeRequest nameRequest = null;// 根据证券代码查询所属市场
    public TradeRequest entrustRequest = null;// 委托
    public TradeRequest availableRequest = null;// 可预受数量
    public TradeRequest stockInfoRequest = null;// 根据证券代码获取证券信息
    public TradeRequest tenderOfferRequest;// 要约请求

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);

        if (response == null) {
            return;
        }

        // The quote reply is a PacketResponse, not a TradeResponse, so it must be handled before
        // the trade packet cast below.
        if (request == quoteRequest) {
            // 请求行情
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseData data = packetResponse.getData();
            // Replies whose payload type differs from the 3346 written by queryStock, or that
            // carry no bytes, are ignored.
            if (data == null || data.type != 3346 || data.bytes == null || data.bytes.length <= 0) {
                return;
            }
            ByteReader reader = new ByteReader(data.bytes);
            // A record count comes first. Each record then holds code, name, a type byte, a
            // further byte, two ints and a long.
            int size = reader.readSignedShort();
            for (int i = 0; i < size; i++) {
                String code = reader.readString();
                String name = reader.readString();
                // This local type is the record's type byte and hides the fragment's type field
                // inside the loop.
                int type = reader.readByteSafe();
                // These reads only advance past the rest of the record. They must come before any
                // continue, so that the next record starts aligned.
                reader.readByteSafe();
                reader.readInt();
                reader.readInt();
                reader.readLong64();
                // 跳过不支持的类型
                if (type == 0
                        || type == 5
                        || type == 6
                        || type == 7
                        || type == 8
                        || type == 13
                        || type == 17
                        || type == 19
                        || type == 21
                        || (code != null && code.startsWith("OF"))
                ) {
                    continue;
                }
                // The first record not skipped wins. Its name is shown, its code is split into a
                // two-character prefix and the stripped code for queryName, and the loop stops.
                nameView.setText(Functions.nonNull(name));
                // A code of two characters or fewer leaves nothing after the prefix, so no name
                // query is sent.
                if (code != null && code.length() > 2) {
                    queryName(Functions.stripMarketPrefix(code), code.substring(0, 2));
                }
                break;
            }
            reader.close();
            return;
        }

        Packet packet = ((TradeResponse) response).getPack();
        // When the connection check fails, every trade branch below is skipped, even though the
        // body has already been parsed.
        boolean connected = Packet.verifyConnectedWithContext(packet, getActivity());
        TradePacket tradePacket = TradePacket.parse(packet.getBody());

        if (!connected) {
            return;
        }

        if (request == nameRequest) {
            // 根据证券代码查询所属市场
            if (TextUtils.isEmpty(tradePacket.getString(0, "1036"))) {
                return;
            }
            marketCode = tradePacket.getString(0, "1021");

            // Scans from the last row to the first. Each row of this market overwrites
            // shareholderAccount, and the first status "1" row met stops the scan. E.g. rows A(0),
            // B(1), C(0) of the market yield B. With no status "1" row the lowest-index match, A,
            // remains. With no row of the market, the old account stays.
            if (accountList != null) {
                // 优先选择状态为1的账户
                for (int i = accountList.length - 1; i >= 0; i--) {
                    if (accountList[i][0].equals(marketCode)) {
                        String status = accountList[i][2];
                        if (status != null && status.equals("1")) {
                            shareholderAccount = accountList[i][1];
                            break;
                        }
                        shareholderAccount = accountList[i][1];
                    }

                }
            }
            // Selects the first spinner entry containing both the account and the market name,
            // which matches the "market account" text built in initViews. No match leaves the
            // selection as it was.
            ArrayList<String> dataList = this.accountSpinner.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).contains(shareholderAccount) && dataList.get(i).contains(TradeConfig.getMarketName(marketCode))) {
                    accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                    break;
                }
            }

        } else if (request == stockInfoRequest) {
            // 根据证券代码获取市场代码

            if (!tradePacket.isSuccess()) {
                showShortToast(tradePacket.getMessage());
                return;
            }

            if (tradePacket.getRowCount() > 0) {
                marketCode = Functions.nonNull(tradePacket.getString(0, "1021"));
                // This mirrors the account filter in initViews: switch 3 rejects codes isShanghai
                // accepts, and switch 2 rejects codes isShenzhen accepts.
                if (FeatureSwitches.getTenderOfferType() == 3 &&
                        TenderMarketUtil.isShanghai(marketCode)) {
                    showShortToast("暂不支持上海交易所的证券");
                    // Clearing the code fires the code watcher, which also clears the other
                    // fields.
                    clearCode();
                    return;
                }

                if (FeatureSwitches.getTenderOfferType() == 2 &&
                        TenderMarketUtil.isShenzhen(marketCode)) {
                    showShortToast("暂不支持深圳交易所的证券");
                    clearCode();
                    return;
                }

                // Same account choice as in the name reply, driven by the market from this reply.
                if (accountList != null) {
                    // 优先选择状态为1的账户
                    for (int i = accountList.length - 1; i >= 0; i--) {
                        if (accountList[i][0].equals(marketCode)) {
                            String status = accountList[i][2];
                            if (status != null && status.equals("1")) {
                                shareholderAccount = accountList[i][1];
                                break;
                            }
                            shareholderAccount = accountList[i][1];
                        }

                    }
                }
                ArrayList<String> dataList = this.accountSpinner.getDataList();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).contains(shareholderAccount) && dataList.get(i).contains(TradeConfig.getMarketName(marketCode))) {
                        accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
                        break;
                    }
                }
                // Row 0 also supplies the name (1037) and the acquirer code (1821), which are
                // written into the form.
                String stockName = Functions.nonNull(tradePacket.getString(0, "1037"));
                nameView.setText(stockName);
                String buyCode = Functions.nonNull(tradePacket.getString(0, "1821"));
                userCodeEdit.setText(buyCode);
            } else {
                // With no row, falls back to the quote lookup, whose reply leads on to queryName
                // for the market.
                queryStock(codeEdit.getText().toString());
            }

            // 查询可预受数量
            if (type == 4097) {
                queryAvailable(shareholderAccount, codeEdit.getText().toString());
            }

        } else if (request == entrustRequest) {
            if (!tradePacket.isSuccess()) {
                showMessage(tradePacket.getMessage());
                return;
            }
            // Field 1042 of row 0 is shown as the contract number in the success message.
            showMessage("委托请求提交成功。合同号为：" + tradePacket.getString(0, "1042"));

        } else if (request == availableRequest) {
            if (!tradePacket.isSuccess()) {
                showShortToast(tradePacket.getMessage());
                return;
            }
            if (tradePacket.getRowCount() > 0) {
                // Shown as an integer string: empty becomes "--", and any fractional part is cut,
                // e.g. "1500.00" becomes "1500". This lets the fill buttons parse it with
                // Long.parseLong.
                String available = Functions.nonNull(tradePacket.getString(0, "1061"));
                if (TextUtils.isEmpty(available)) {
                    available = "--";
                }
                if (available.contains(".")) {
                    available = available.substring(0, available.indexOf("."));
                }
                availableCountView.setText(available);
            }
        } else if (request == tenderOfferRequest) {
            // 要约申请
            if (tradePacket.isSuccess()) {
                // A successful tender-offer reply triggers the entrust. On failure only the
                // message is shown and nothing more is sent.
                sendEntrust();
            } else {
                showMessage(tradePacket.getMessage());
            }

        }

    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Both failure callbacks only toast after the base class runs, leaving the form as it was.
        showShortToast("网络请求超时，请稍候再试。");
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        showShortToast("网络请求异常，请稍候再试。");
    }

    @Override
    public void onClick(View view) {
        // Every quick-fill button writes into the quantity field and moves the cursor to the end
        // of its text.
        final EditText editText = numberEdit;
        if (view.getId() == R.id.btn_minus) {
            String valStr = editText.getText().toString();
            if (TextUtils.isEmpty(valStr)) {
                return;
            }
            // Steps down by 100 and clamps at 0, e.g. 150 becomes 50 and 50 becomes 0. An empty
            // field is left alone.
            long numVal = Long.parseLong(valStr) - 100;
            if (numVal < 0) {
                numVal = 0;
            }
            editText.setText(String.valueOf(numVal));
            editText.requestFocus();
            editText.setSelection(String.valueOf(numVal).length());
        } else if (view.getId() == R.id.btn_plus) {
            String valStr = editText.getText().toString();
            if (TextUtils.isEmpty(valStr)) {
                // Empty counts as 0, so the first press gives 100.
                valStr = "0";
            }
            long numVal = Long.parseLong(valStr) + 100;
            editText.setText(String.valueOf(numVal));
            editText.requestFocus();
            editText.setSelection(String.valueOf(numVal).length());
        } else if (view.getId() == R.id.btn_all) {
            String valStr = availableCountView.getText().toString();
            editText.requestFocus();
            // The "--" set by clearFields or by an empty reply means no known amount, so the field
            // is set to "0".
            if (TextUtils.isEmpty(valStr) || "--".equals(valStr)) {
                editText.setText("0");
                editText.setSelection(1);
                return;
            }
            editText.setText(valStr);
            editText.setSelection(valStr.length());
        } else if (view.getId() == R.id.btn_half) {
            String valStr = availableCountView.getText().toString();
            editText.requestFocus();
            if (TextUtils.isEmpty(valStr) || "--".equals(valStr)) {
                editText.setText("0");
                editText.setSelection(1);
                return;
            }
            long numVal = Long.parseLong(valStr);
            numVal = numVal / 2;
            // Halves, then rounds down to a multiple of 100, e.g. 1250 gives 625 and then 600.
            numVal = numVal / 100 * 100;
            editText.setText(String.valueOf(numVal));
            editText.setSelection(String.valueOf(numVal).length());
        } else if (view.getId() == R.id.btn_third) {
            String valStr = availableCountView.getText().toString();
            editText.requestFocus();
            if (TextUtils.isEmpty(valStr) || "--".equals(valStr)) {
                editText.setText("0");
                editText.setSelection(1);
                return;
            }
            long numVal = Long.parseLong(valStr);
            numVal = numVal / 3;
            // Thirds, then rounds down to a multiple of 100, e.g. 1250 gives 416 and then 400.
            numVal = numVal / 100 * 100;
            editText.setText(String.valueOf(numVal));
            editText.setSelection(String.valueOf(numVal).length());
        } else if (view.getId() == R.id.btn_confirm) {
            // Checks code, acquirer code and quantity in that order, plus the purchase code only
            // while its row is visible. The first empty one toasts and stops.
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showShortToast("请输入证券代码。");
                return;
            }

            String userCode = userCodeEdit.getText().toString();
            if (TextUtils.isEmpty(userCode)) {
                showShortToast("请输入收购人代码。");
                return;
            }

            String number = numberEdit.getText().toString();
            if (TextUtils.isEmpty(number)) {
                if(this.type == 4097){
                    showShortToast("请输入预受数量");
                } else {
                    showShortToast("请输入解除数量");
                }
                return;
            }

            String purCode = purchaseCodeEdit.getText().toString();
            if (purchaseCodeLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(purCode)) {
                    showShortToast("请输入申购编码。");
                    return;
                }
            }

            // The dialog rows reuse the on-screen labels, so the quantity row reads whichever
            // label the mode set.
            DialogModel model = DialogModel.create();
            model.add("股东账号:", accountSpinner.getCurrentItem());
            if (!TextUtils.isEmpty(nameView.getText().toString())) {
                model.add("证券名称:", nameView.getText().toString());
            }
            model.add("证券代码:", code);
            model.add(userCodeLabel.getText().toString() + ":", userCode);
            if (purchaseCodeLayout.getVisibility() == View.VISIBLE) {
                model.add("申购编码:", purCode);
            }
            model.add(numberLabel.getText().toString() + ":", number);

            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("确认" + (this.type == 4097 ? "申报" : "解除"));
            dialog.setTableRows(model.getTableList());
            // Nothing is sent until the dialog's confirm button runs submit.
            dialog.setConfirmButton(getString(R.string.confirm), () -> submit());
            dialog.setCancelButton(getResources().getString(R.string.cancel), null);
            dialog.showInActivity(getActivity());

        }
    }

    /**
     * When both TradeUtils checks pass, the entrust waits for a successful tender-offer reply in
     * handleResponse. Otherwise it goes out at once.
     */
    private void submit() {
        // 满足条件时先发送要约申请，成功后再发委托；否则直接发送委托
        if (TradeUtils.isSpecialType(typeKey) && TradeUtils.isBuyOrSellType(marketCode)) {
            sendTenderOffer();
        } else {
            sendEntrust();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before bindListeners, because bindListeners attaches to views that
        // initViews looks up.
        rootView = inflater.inflate(R.layout.trade_tender_offer_entrust, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    public final void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getInt("type", 4097);
            typeKey = bundle.getString("typeKey");
        }

        accountSpinner = rootView.findViewById(R.id.sp_account);
        codeEdit = rootView.findViewById(R.id.et_code);
        userCodeEdit = rootView.findViewById(R.id.et_user_code);
        numberEdit = rootView.findViewById(R.id.et_number);
        numberEdit.setFocusable(true);
        numberEdit.setFocusableInTouchMode(true);
        purchaseCodeEdit = rootView.findViewById(R.id.et_purchase_code);
        nameView = rootView.findViewById(R.id.tv_name);
        availableCountView = rootView.findViewById(R.id.tv_ava_count);
        numberLabel = rootView.findViewById(R.id.tv_number);
        userCodeLabel = rootView.findViewById(R.id.tv_user_code);
        minusButton = rootView.findViewById(R.id.btn_minus);
        plusButton = rootView.findViewById(R.id.btn_plus);
        allButton = rootView.findViewById(R.id.btn_all);
        halfButton = rootView.findViewById(R.id.btn_half);
        thirdButton = rootView.findViewById(R.id.btn_third);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        purchaseCodeLayout = rootView.findViewById(R.id.ll_purchase_code);
        purchaseCodeDivider = rootView.findViewById(R.id.v_purchase_code);
        // In type 4098 the bottom row is hidden and the quantity label changes; resetHints also
        // switches the hint text.
        if (this.type == 4098) {// 解除
            rootView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            numberLabel.setText("解除数量");
        }

        // 数据初始化
        clearFields();
        // resetHints hides the purchase code row, so the purchase code branches elsewhere apply
        // only while something shows that row.
        resetHints();


        // The tender-offer switch narrows the account table to one pair of market codes before the
        // spinner list is built.
        if (FeatureSwitches.getTenderOfferType() == 3) {
            accountList = TradeConfig.filterAccounts("2", "4");
        } else if (FeatureSwitches.getTenderOfferType() == 2) {
            accountList = TradeConfig.filterAccounts("3", "5");
        }

        accountSpinner.setEditable(false);
        // The listener reads accountList when it fires, so it sees the filtered array assigned
        // below, and position must index that array.
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
            @Override
            public void onItemChanged(String content, int position) {
                marketCode = accountList[position][0];
                shareholderAccount = accountList[position][1];
            }
        });

        ArrayList<String> dataList = new ArrayList();
        if (accountList != null) {
            ArrayList<String[]> accountListArray = new ArrayList();
            for (String[] item : accountList) {
                // Keeps only market codes 2 to 5 and rebuilds accountList from the kept rows, so
                // spinner entry i and accountList[i] stay in step. E.g. rows of markets 1, 2 and 5
                // give two entries, and entry 1 maps to the market 5 row.
                if ("2".equals(item[0]) || "3".equals(item[0]) || "4".equals(item[0]) || "5".equals(item[0])) {
                    dataList.add(TradeConfig.getMarketName(item[0]) + " " + item[1]);
                    accountListArray.add(item);
                }
            }
            accountList = accountListArray.toArray(new String[0][0]);
        }

        // Selects entry 0. With accountList null the list is empty.
        accountSpinner.setDataAndSelect(dataList, 0, true);// 默认选第一个

    }

    public final void bindListeners() {
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six characters starts a stock info lookup. Any other length, including
                // the empty text set by clearCode, clears the dependent fields, so a partial code
                // never keeps a stale name or quantity.
                if (s.length() == 6) {
                    queryStockInfo(s.toString());
                } else {
                    clearFields();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public final void clearFields() {
        userCodeEdit.setText("");
        numberEdit.setText("");
        // "--" is the no-amount marker that the fill buttons check for.
        availableCountView.setText("--");
        nameView.setText("");
        purchaseCodeEdit.setText("");
    }

    public final void resetHints() {

        // Hides the purchase code row and restores the default acquirer-code label, hint and
        // numeric input type.
        purchaseCodeDivider.setVisibility(View.GONE);
        purchaseCodeLayout.setVisibility(View.GONE);
        userCodeLabel.setText("收购人代码");
        userCodeEdit.setHint("请输入收购人代码");
        userCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (this.type == 4097) {
            numberEdit.setHint("请输入预受数量");
        } else {
            numberEdit.setHint("请输入解除数量");
        }
    }

    public final void clearCode() {
        codeEdit.setText("");
    }

    /**
     * 发送要约申请
    */
    public final void sendTenderOffer() {

        // This method and each trade query below return silently when TradeConfig.canTrade() is
        // false.
        if (!TradeConfig.canTrade()) {
            return;
        }

        String typeKEY = "50";

        JSONObject json = new JSONObject();

        // 股东代码
        json.put("shareholderAccount", shareholderAccount);
        // 资金账号
        json.put("fundAccount", TextUtils.isEmpty(TradeConstants.fundAccount) ? "" : TradeConstants.fundAccount);
        // 人员编号
        json.put("personId", TextUtils.isEmpty(EarmarkedEitor.cachedValue) ? "" : EarmarkedEitor.cachedValue);
        // 证券代码
        String secCode = purchaseCodeLayout.getVisibility() == View.VISIBLE ? purchaseCodeEdit.getText().toString() : codeEdit.getText().toString();
        // secCode takes the purchase code when its row is visible, and the security code
        // otherwise.
        json.put("secCode", secCode);
        // 市场代码
        json.put("marketCode", TradeUtils.toDirectionCode(marketCode));
        // 类型
        json.put("typeKEY", typeKEY);
        // 申报日期
        json.put("opDate", TradeUtils.todayDate());
        // 买卖方向
        json.put("buyOrSale", "1");
        // 系统标示
        json.put("sysName", "zszhn");
        // 是否校验预受
        json.put("isTry", "0");
        // 要约数量
        json.put("opAmount", numberEdit.getText().toString());
        // 收购人代码
        json.put("commissionPrice", userCodeEdit.getText().toString());
        // 是否过滤用户
        json.put("isFilter", "1");

        // All values travel as one JSON string in field 1867 of a 22036 packet. Among them,
        // commissionPrice carries the acquirer code from userCodeEdit.
        final TradePacket tradePacket = TradeConfig.createPacket("22036").put("1867", json.toString());
        final Packet[] packets = new Packet[]{new Packet(tradePacket.toBytes())};
        tenderOfferRequest = new TradeRequest(packets);
        registRequestListener(tenderOfferRequest);
        // Sent with false, like queryName, whereas the entrust and the other two trade queries
        // pass true.
        sendRequest(tenderOfferRequest, false);

    }

    /**
     * 发送委托
     */
    public final void sendEntrust() {

        if (!TradeConfig.canTrade()) {
            return;
        }

        // Fields come straight from the form and the shared state, so marketCode and
        // shareholderAccount must already match the chosen code.
        TradePacket packet = TradeConfig.createPacket("12336");
        packet.put("1021", marketCode);
        packet.put("1019", shareholderAccount);
        packet.put("1036", codeEdit.getText().toString());
        packet.put("1040", numberEdit.getText().toString());
        packet.put("1821", userCodeEdit.getText().toString());
        // 1026 is "0" for type 4097 and "1" for any other type.
        if (this.type == 4097) {
            packet.put("1026", "0");
        } else {
            packet.put("1026", "1");
        }

        // Put after the code, so the purchase code is the last value given for 1036.
        if(purchaseCodeLayout.getVisibility() == View.VISIBLE){
            packet.put("1036", purchaseCodeEdit.getText().toString());
        }

        Packet[] sendPackets = new Packet[]{new Packet(packet.toBytes())};
        entrustRequest = new TradeRequest(sendPackets);
        entrustRequest.setTag(packet);
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
        // Clearing the code fires the watcher, which wipes the form once the entrust is sent.
        clearCode();

    }

    /**
     * 根据证券代码查询所属市场
     * @param candidate 证券代码
     * @param marketCode 市场代码
     */
    public final void queryName(String candidate, String marketCode) {

        // candidate is the code without its market prefix. The marketCode parameter hides the
        // field and only fills packet field 1003.
        if (candidate == null) {
            return;
        }

        // 仅在可交易时查询
        if (!TradeConfig.canTrade()) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket("11102");
        packet.put("1003", marketCode);
        packet.put("1036", candidate);
        Packet[] packets = new Packet[]{new Packet(packet.toBytes())};
        nameRequest = new TradeRequest(packets);
        registRequestListener(nameRequest);
        sendRequest(nameRequest, false);
    }

    /**
     * 根据股票代码查股票信息，主要得到marketCode，没有限制上海深圳
     * @param code 证券代码
     */
    public final void queryStock(String code) {
        // The request carries the code trimmed and upper-cased, while the tag keeps only the trim.
        // The reply is checked for payload type 3346.
        PacketWriter pw = new PacketWriter(3346);
        pw.writeString(code.trim().toUpperCase());
        quoteRequest = new NioRequest(pw);
        quoteRequest.setTag(code.trim());
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest);
    }

    /**
     * 查询可预受数量
     * @param shareholderAccount 股东账号
     * @param code 证券代码
     */
    public final void queryAvailable(String shareholderAccount, String code) {
        if (!TradeConfig.canTrade()) {
            return;
        }
        // Called only from the stock info reply in type 4097. With no account chosen yet, nothing
        // is sent.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(shareholderAccount)) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket("11146");
        packet.put("1019", shareholderAccount);
        packet.put("1036", code);
        packet.put("1206", "0");
        packet.put("1277", "1");

        Packet[] packets = new Packet[]{new Packet(packet.toBytes())};
        availableRequest = new TradeRequest(packets);
        availableRequest.setTag(packet);
        registRequestListener(availableRequest);
        sendRequest(availableRequest, true);
    }

    /**
     * 查询指定证券信息
     * @param code 证券代码
     */
    public final void queryStockInfo(String code) {
        if (!TradeConfig.canTrade()) {
            return;
        }

        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The reply lands in the stockInfoRequest branch, which sets the market, picks an account,
        // and may chain queryStock and queryAvailable.
        TradePacket packet = TradeConfig.createPacket("12338");
        packet.put("1036", code);

        Packet[] packets = new Packet[]{new Packet(packet.toBytes())};
        stockInfoRequest = new TradeRequest(packets);
        stockInfoRequest.setTag(packet);
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, true);
    }
}

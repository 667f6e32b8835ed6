/*
 * Runs a product subscription or purchase order screen: the user enters a six-character product
 * code, and the fragment chains trade queries from that code before submitting an order. The
 * product-info response fills the name, increment and minimum fields, then leads to the
 * open-account check or the available-funds query; when FeatureSwitches.getFlag() is 8626 it goes
 * on to the account and entrust-list query. The confirm button can route through a balance query
 * and the SuitabilityFlow singleton before the "12606" order is sent, with SuitabilityFlow calling
 * back into onDataReceived, onFailure or onSuitabilityCancel. Fields such as productCode,
 * contractNo, the account numbers and entrustSequence carry state between these steps.
 */
package app.ui.financial.entrust;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.otc.OtcEntrust;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionGuoSheng;
import com.android.dazhihui.ui.delegate.screen.otc.TradeBrowser;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class ProductEntrustFragment extends BaseTableFragment implements SuitabilityFlow.ViewCallback {
    public EditText codeEdit;//代码
    public TextView nameText;//名称
    public EditText increaseEdit;//递增金额
    public TextView downLimitText;//最低金额
    public TextView upLimitText;//最高金额
    public EditText availableMoneyEdit;//可用金额
    public EditText entrustMoneyEdit;//委托金额
    public Button confirmButton;//确定
    public Button clearButton;//清除
    public TextView moneyLabel;
    /**
     * Each request field holds only the latest request of its kind, because handleResponse
     * compares requests by reference; a response to a request that has since been replaced matches
     * no branch and is ignored.
     */
    public TradeRequest productQueryRequest;
    public TradeRequest entrustDetailRequest;
    public TradeRequest balanceRequest;
    public TradeRequest submitRequest;
    public TradeRequest fundInfoRequest;
    public TradeRequest productInfoRequest;
    public TradeRequest openAccountRequest;

    /**
     * Taken from column "6003" of the product-info response, then sent in the open-account check
     * and in a fresh submit packet; both reset methods set it back to "".
     */
    public String contractNo;

    public LinearLayout bookLayout;

    // 类型，1申购，2认购
    public int entrustType = 2;
    // 委托序号
    public int entrustSequence = 1;

    /**
     * Built by parseEntrustList from column "1867" of the product query; it is only replaced when
     * that column is present, so an older list can be shown again.
     */
    public ArrayList<OtcEntrust.BookItem> entrustList;
    // 产品代码
    public String productCode;
    /**
     * The two account values and branchNo come from the product query and go into the
     * entrust-detail and balance requests; null becomes "" through Functions.nullToEmpty there.
     */
    public String shareholderAccount;
    public String secondaryAccount;
    /**
     * True only when column "1863" of the product query equals "1"; when it is true, confirming
     * skips the balance query.
     */
    public boolean flagged;
    public String branchNo;
    public CheckBox agreeCheckBox;

    /**
     * The order matters: bindViews must fill the fields before anything else uses them, and
     * readEntrustType must run before setupViews, which picks the money label from entrustType.
     */
    @Override
    public void initFilterViews() {
        LinearLayout topView = (LinearLayout) inflater.inflate(R.layout.fianacial_product_entrust_layout, null);

        bindViews(topView);
        readEntrustType();
        setupViews();
        bindListeners();

        setTopView(topView);
    }

    /**
     * If the activity was started without extras, or without an int "type", entrustType keeps 2.
     * Any other value is stored as given, and then neither label branch in setupViews matches.
     */
    public final void readEntrustType() {
        // 获取跳转过来的信息
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {

            // 1 申购，2 认购
            entrustType = extras.getInt("type", 2);
        }
    }

    public final void bindViews(View topView) {
        codeEdit = (EditText) topView.findViewById(R.id.et_code);
        nameText = (TextView) topView.findViewById(R.id.et_name);
        increaseEdit = (EditText) topView.findViewById(R.id.et_increasing_money);
        downLimitText = (TextView) topView.findViewById(R.id.tv_down_limited);
        upLimitText = (TextView) topView.findViewById(R.id.tv_up_limited);
        moneyLabel = (TextView) topView.findViewById(R.id.txt_money);
        availableMoneyEdit = (EditText) topView.findViewById(R.id.et_ava_money);
        entrustMoneyEdit = (EditText) topView.findViewById(R.id.et_entrust_money);

        clearButton = (Button) topView.findViewById(R.id.btn_clear);
        confirmButton = (Button) topView.findViewById(R.id.btn_confirm);
        bookLayout = (LinearLayout) topView.findViewById(R.id.ll_book);

        agreeCheckBox = (CheckBox) topView.findViewById(R.id.checkbox);
    }

    /**
     * The six-character input limit works with the text watcher, which only queries when the
     * length is exactly 6. With the 8626 flag, the entrust-list area and the agreement checkbox
     * are shown from the start.
     */
    public final void setupViews() {
        // 代码输入限制6位
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // 账簿服务
        if (FeatureSwitches.getFlag() == 8626) {
            bookLayout.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.VISIBLE);
        }

        if (entrustType == 2)//认购
            moneyLabel.setText("认购金额");
        else if (entrustType == 1)//申购
            moneyLabel.setText("申购金额");
    }

    public final void bindListeners() {
        // Fires on every change, including the setText("") calls in resetForm and the setText in
        // onRowSelected, so those calls also re-run this logic.
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly 6 characters the code is stored and the product-info chain starts;
                // any other length clears productCode and the derived fields, so confirmEntrust
                // then reports a missing code. Either way the suitability state is reset, so a
                // check done for an old code does not carry over.
                if(s.length() == 6) {// 只有字符长度为6的时候才请求一次网络
                    productCode = s.toString();
                    requestProductInfo();

                    //收起软键盘
                    InputMethodManager inputManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(codeEdit.getWindowToken(),0);
                }else {
                    // resetFields is used here instead of resetForm so the text the user is still
                    // typing is not wiped out.
                    productCode = null;
                    resetFields();
                }
                // 只要修改了代码就要清除适当性状态
                SuitabilityFlow.getInstance().resetState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 清除按钮调用重置全部输入框方法
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // resetForm also clears the code field, which fires the watcher and so also nulls
                // productCode and resets the suitability state.
                resetForm();
            }
        });

        // 点击输入委托金额的确认事件
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmEntrust();
            }
        });
    }

    /**
     * The checks run in order: code, then amount, then agreement. Only the empty string counts as
     * a missing amount; text such as spaces passes and is sent as typed.
     */
    public final void confirmEntrust() {
        if (productCode == null){
            showInputError(1);
            return;
        }
        if (entrustMoneyEdit.getText().toString().equals("")) {
            showInputError(0);
            return;
        }
        // 未勾选同意时提示阅读业务规则
        if (FeatureSwitches.getFlag() == 8626
                && !agreeCheckBox.isChecked()) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("温馨提示");
            dialog.setContentText("本业务需要用户阅读并确认业务规则后方可继续。");
            dialog.setConfirmButton(getString(R.string.confirm), null);
            dialog.showInActivity(getActivity());
            return;
        }

        // The rows of the confirmation dialog reuse the current money label, so they read 认购 or 申购
        // to match entrustType.
        DialogModel model = DialogModel.create();
        model.add("产品代码:", productCode);
        model.add("产品名称:", nameText.getText().toString());
        model.add(moneyLabel.getText() + ":", entrustMoneyEdit.getText().toString());

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("交易确认");
        dialog.setTableRows(model.getTableList());
        dialog.setContentText("是否继续交易?");
        dialog.setConfirmButton("确认", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The confirm button has three routes. With the 8626 flag and flagged false, a
                // balance query runs first, and its response continues the same choice. Otherwise,
                // when logged in, the suitability flow decides and later calls onDataReceived.
                // Otherwise the order is sent at once.
                if (FeatureSwitches.getFlag() == 8626
                        &&!flagged) {
                    // 账簿服务开启才需要发送查询请求
                    requestBalance();
                }else if (FeatureSwitches.isLoggedIn()){
                    // entrustType 1 maps to "3"; every other value, including the default 2, maps
                    // to "4".
                    String typeCode = entrustType == 1 ? "3" : "4";
                    SuitabilityFlow.getInstance().startFlow(getActivity(), ProductEntrustFragment.this, codeEdit.getText().toString(), null, null, "6", typeCode, "2");
                }else {
                    // The submit must come before resetForm, because submitEntrustRequest reads
                    // productCode and the amount field, which the reset clears.
                    submitEntrustRequest(null, null);
                    resetForm();
                }
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Index 0 asks for the amount, using the current label text; index 1 asks for the product
     * code; any other index shows nothing.
     */
    public final void showInputError(int index) {
        if (index != 0) {
            if (index == 1) {
                Toast.makeText(getActivity(), "请输入6位产品代码。", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "请输入" + moneyLabel.getText() + "。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询产品信息
     */
    public void requestProductInfo() {
        // Only reached from the watcher after productCode is set, so this guard matters only for
        // other callers. The "1395" value follows the same mapping as filterData: type 2 sends
        // "1", type 1 sends "2", and other types leave it unset.
        if (productCode == null)
            return;
        TradePacket out = TradeConfig.createPacket("12604")
                .set("6002", productCode)
                .set("2315", "2");

        if (entrustType == 2)//认购
            out.set("1395", "1");
        else if (entrustType == 1)//申购
            out.set("1395", "2");

        // Each query wraps one TradePacket in a one-element Packet array. The pattern is the same
        // every time: build the packet, store the request in its field, register the listener,
        // then send.
        final Packet[] packets = new Packet[1];
        packets[0] = new Packet(out.getData());

        productInfoRequest = new TradeRequest(packets);

        registRequestListener(productInfoRequest);
        // 发送请求
        sendRequest(productInfoRequest, true);

    }

    /* 银行理财开户信息查询 */
    public void requestOpenAccountCheck() {
        // The guard checks productCode, but the packet is keyed on contractNo. This relies on
        // being called from the product-info branch of handleResponse, after contractNo has been
        // filled.
        if (productCode == null)
            return;
        TradePacket out = TradeConfig.createPacket("12898")
                .set("6110", contractNo)
                .set("1011", "1")
                .set("1026", "1")
                .set("2315", "2");

        Packet[] packets = new Packet[1];
        packets[0] = new Packet(out.getData());
        openAccountRequest = new TradeRequest(packets);

        registRequestListener(openAccountRequest);
        // 发送请求
        sendRequest(openAccountRequest, true);
    }
    /* 查询可用金额 */
    public void requestFundInfo() {
        if (productCode == null)
            return;
        // Unlike the product-info query, this one is skipped silently when there is no trade
        // session, so the available-funds field stays empty and the product query that follows it
        // is never sent.
        if(TradeConfig.session == null)
            return;
        TradePacket out = TradeConfig.createPacket("12612")
                .set("1026", "2")  //认购
                .set("6002", productCode)
                .set("2315", "2");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(out.getData());
        fundInfoRequest = new TradeRequest(packets);
        registRequestListener(fundInfoRequest);
        // 发送请求
        sendRequest(fundInfoRequest, true);
    }

    /**
     * 查询产品账户及委托信息
     */
    public final void requestProductQuery() {
        // This reads the code from the edit field rather than from productCode, so its own length
        // check is needed; it returns early if the user changed the code while the earlier queries
        // were running.
        if (!TradeConfig.isTradeActive())
            return;
        if(codeEdit.getText().toString().length()!=6){
            return;
        }

        TradePacket out = TradeConfig.createPacket("12382")
                .set("1026", "3")
                .set("6002", codeEdit.getText().toString())
                .set("2315", "2");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(out.getData());
        productQueryRequest = new TradeRequest(packets);
        registRequestListener(productQueryRequest);
        sendRequest(productQueryRequest, true);

    }
    /**
     * 点击委托项后的请求
     */
    public final void requestEntrustDetail(OtcEntrust.BookItem entrust) {
        if (!TradeConfig.isTradeActive())
            return;
        // entrust.serialNo comes from the second of each group of four fields split out by
        // parseEntrustList.
        TradePacket out = TradeConfig.createPacket("12384")
                .set("1090", Functions.nullToEmpty(shareholderAccount))
                .set("1115", Functions.nullToEmpty(secondaryAccount))
                .set("1868", Functions.nullToEmpty(entrust.serialNo))
                .set("1800", Functions.nullToEmpty(branchNo))
                .set("2315", "2");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(out.getData());
        entrustDetailRequest = new TradeRequest(packets);
        registRequestListener(entrustDetailRequest);
        sendRequest(entrustDetailRequest, true);

    }
    /**
     * 点击确认后的查询请求
     */
    public final void requestBalance() {
        // The field set matches requestEntrustDetail except that a fixed "0" is sent under "1026"
        // in place of a serial number. When no trade is active nothing is sent, and the confirm
        // chain silently stops.
        if (!TradeConfig.isTradeActive())
            return;
        TradePacket out = TradeConfig.createPacket("12386")
                .set("1090", Functions.nullToEmpty(shareholderAccount))
                .set("1115", Functions.nullToEmpty(secondaryAccount))
                .set("1026", "0")
                .set("1800", Functions.nullToEmpty(branchNo))
                .set("2315", "2");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(out.getData());
        balanceRequest = new TradeRequest(packets);
        registRequestListener(balanceRequest);
        sendRequest(balanceRequest, true);
    }



    /**
     * 提交委托
     */
    public final void submitEntrustRequest(TradePacket response, String environment) {
        // This method has two modes. A null response builds a fresh order from the form and
        // attaches environment under "6225" when one is given. A non-null response resends that
        // packet with only "1396" replaced by the current entrustSequence.
        if (TradeConfig.session == null)
            return;
        // A fresh order needs productCode, but a resend does not, because it reuses the earlier
        // packet.
        if(productCode == null && response == null)
            return;
        TradePacket out;
        if (response == null) {
            out = TradeConfig.createPacket("12606")
                    .set("1026", entrustType + "")  // 方向
                    .set("6002", productCode)  // 代码
                    .set("6003", contractNo)  // 合同号
                    .set("1040", entrustMoneyEdit.getText().toString())   // 委托金额
                    .set("1945", "1")  // 币种
                    .setInt("1396", entrustSequence)  // 委托序号
                    .set("2315", "2");
            if (environment != null) {
                out.set("6225", environment);
            }
        } else {
            // The same packet object is changed in place. On a second resend the sequence field is
            // simply overwritten again, for example 2 and then 3.
            out = response;
            out.setInt("1396", entrustSequence);
        }
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(out.getData());
        submitRequest = new TradeRequest(packets);
        submitRequest.setError(out);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    /**
     * 显示委托信息
     */
    public final void showEntrustList() {
        // Old entries are removed first, so calling this again shows only the current list; a null
        // list leaves the area empty but keeps its current visibility.
        bookLayout.removeAllViews();
        if (entrustList == null)
            return;
        int size = entrustList.size();
        for (int i = 0; i < size; i++) {
            TextView bookView = new TextView(getActivity());
            bookView.setTextSize(18);
            bookView.setTextColor(getResources().getColor(R.color.contract_color));
            bookView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            bookView.setClickable(true);
            bookView.setText(entrustList.get(i).title);
            // Each listener captures its own copy of the index and looks up the item when clicked,
            // so it reads whatever entrustList holds at click time.
            final int position = i;
            bookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEntrustItemClick(entrustList.get(position));
                }
            });
            bookView.setPadding(20, 0, 20, 0);
            bookLayout.addView(bookView);
        }
        bookLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 点击委托信息
     */
    public final void onEntrustItemClick(Object data) {
        // Type "0" asks the server for detail text, "1" opens product.url in TradeBrowser and "5"
        // passes it to TradeConfig.openLink; any other type does nothing.
        OtcEntrust.BookItem product = (OtcEntrust.BookItem) data;
        if (product.type.equals("0")) {
            requestEntrustDetail(product);
        } else if (product.type.equals("1")) {
            // 到指定网站根据url处理
            TradeBrowser.open((DelegateBaseActivity) getActivity(), product.url);
        } else if (product.type.equals("5")) {
            // 到指定网站根据url处理
            TradeConfig.openLink(getActivity(), product.url);
        }

    }

    /**
     * 重置所有输入域数据
     */
    public final void resetForm() {
        // 清空所有输入框的值
        codeEdit.setText("");
        // The code field above is cleared first, and through the watcher that already nulls
        // productCode and resets the suitability state; the lines below repeat what resetFields
        // does.
        nameText.setText("");
        increaseEdit.setText("");
        downLimitText.setText("");
        upLimitText.setText("");
        availableMoneyEdit.setText("");
        entrustMoneyEdit.setText("");
        bookLayout.setVisibility(View.GONE);
        agreeCheckBox.setChecked(false);

        contractNo = "";
        entrustSequence = 1;
    }


    /**
     * The packet passed in is changed in place and returned; "1395" follows the same type mapping
     * as requestProductInfo, and "2315" is always set to "2".
     */
    @Override
    public TradePacket filterData(TradePacket data) {
        if (entrustType == 2) {
            data.set("1395", "1");
        }else if (entrustType == 1){
            data.set("1395", "2");
        }
        data.set("2315", "2");
        return data;
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int position, String[] selectedKeys, String[] selectedValues) {
        // Column "6002" of the selected row holds the code; null becomes "", which leaves the code
        // field empty.
        String fundCode = (String) getRowData(position).get("6002");

        // The derived fields are cleared before the new code is set. If the code has 6 characters,
        // setting it fires the watcher and starts a fresh product-info query, and the cursor is
        // then moved to the end of the text.
        resetFields();

        codeEdit.setText(Functions.nullToEmpty(fundCode));
        codeEdit.setSelection(Functions.nullToEmpty(fundCode).length());
    }

    @Override
    public void onFirstVisible() {
        // 进入界面刷新列表
        queryData(true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class sees every response first; the branches below only handle the requests
        // this fragment sent, matched by identity.
        super.handleResponse(request, response);

        Packet packet = ((TradeResponse) response).getPack();
        // If the packet fails this connection check, processing stops here and none of the query
        // chain continues.
        if (!Packet.verifyConnectedWithContext(packet, getActivity())) {
            return;
        }
        if (request == productInfoRequest) {
            TradePacket in = TradePacket.parse(packet.getBody());
            if(!in.isSuccess()) {
                showMessage(in.getMessage());
                return;
            }
            if (in.getRowCount() == 0) {
                return;
            }

            // Only row 0 is read, and null columns become "" so the text views never show "null".
            contractNo = in.getString(0, "6003") == null ? "" : in.getString(0, "6003");
            nameText.setText(in.getString(0, "2363") == null? "" : in.getString(0, "2363"));
            // When RiskEvaluationNew.accountType is 0, the increment and minimum come from columns
            // "2353" and "2352"; any other value uses "2355" and "2354". The maximum is always
            // blank.
            if (RiskEvaluationNew.accountType == 0) {
                increaseEdit.setText(in.getString(0, "2353") == null? "" : in.getString(0, "2353"));//递增金额
                downLimitText.setText(in.getString(0, "2352") == null? "" : in.getString(0, "2352"));//最低认购金额
                upLimitText.setText("");
            } else {
                increaseEdit.setText(in.getString(0, "2355") == null? "" : in.getString(0, "2355"));//递增金额
                downLimitText.setText(in.getString(0, "2354") == null? "" : in.getString(0, "2354"));//最低申购金额
                upLimitText.setText("");
            }
            // The chain forks on the same flag as the rest of the screen: with 8626 the
            // open-account check runs before the funds query; without it the funds query runs
            // directly.
            if (FeatureSwitches.getFlag() == 8626) {
                // 开户信息
                requestOpenAccountCheck();
            } else {
                requestFundInfo();
            }

        } else if (request == openAccountRequest) {
            TradePacket in = TradePacket.parse(packet.getBody());
            if (in.isSuccess()) {
                // Only a successful reply with no rows counts as "no account". A failed reply
                // falls through to the funds query just as an existing account does.
                if (in.getRowCount() <= 0) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setContentText("您当前还未开通银行理财，是否立即开户");
                    dialog.setCancelable(false);
                    dialog.setCancelButton("取消",
                            new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {
                                    // If the user declines to open an account, the whole hosting
                                    // activity is closed.
                                    getActivity().finish();
                                }
                            });
                    dialog.setConfirmButton("立即开户",
                            new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("mark_type", true);
                                    launchActivity(OtcInstitutionGuoSheng.class, bundle);
                                }
                            });
                    dialog.showInActivity(getActivity());
                } else
                    requestFundInfo();
            } else
                requestFundInfo();
        } else if (request == fundInfoRequest) {
            TradePacket in = TradePacket.parse(packet.getBody());
            if (in.isSuccess()) {
                // Funds appear only on success; the product query below still runs with the 8626
                // flag, even if this reply failed.
                availableMoneyEdit.setText(in.getString(0, "1078") != null ? in.getString(0, "1078") : "");
            }
            // 产品代码
            if (FeatureSwitches.getFlag() == 8626) {
                requestProductQuery();
            }
        } else if (request == submitRequest) {
            final TradePacket in = TradePacket.parse(packet.getBody());
            if(!in.isSuccess()) {
                resetForm();
                showMessage(in.getMessage());
                return;
            }
            // A value in column "1042" means the order was accepted. Without it, column "1208" is
            // shown as a prompt, and the user decides whether to resubmit.
            String proposalNo = in.getString(0, "1042");
            if (proposalNo != null) {
                // 委托编号
                resetForm();
                String message = "  委托请求提交成功，委托号为：" + proposalNo;
                showMessage(message);
            } else {
                // A missing "1208" gives an empty first line, so the dialog then shows only the
                // continue question.
                String content = in.getString(0, "1208") == null ? "" : in.getString(0, "1208") ;
                content += "\n";
                content += "\t\t是否继续交易?";
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle("交易提示");
                dialog.setContentText(content);
                dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // The sequence goes up before the resend. For example, the first submit
                        // carries 1 and a confirmed prompt resends the same packet with 2;
                        // resetForm sets it back to 1.
                        entrustSequence++;// 继续提交时委托序号加一
                        // request.getResult() is cast to the packet that was sent.
                        // submitEntrustRequest therefore resends that packet, not a new one built
                        // from the form, which may already have been cleared.
                        submitEntrustRequest((TradePacket) request.getResult(), null);
                    }
                });
                dialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        resetForm();
                    }
                });
                dialog.showInActivity(getActivity());
            }
        } else if (request == productQueryRequest) {

            TradePacket in = TradePacket.parse(packet.getBody());
            if(in.isSuccess()) {
                if (in.getRowCount() == 0) {
                    return;
                }
                in.getString(0, "1819");
                in.getString(0, "1021");
                in.getString(0, "1862");
                in.getString(0, "1043");

                // These values feed requestEntrustDetail and requestBalance; they can stay null
                // when absent, and those requests send "" for them.
                shareholderAccount = in.getString(0, "1090");
                secondaryAccount = in.getString(0, "1115");
                in.getString(0, "1864");
                in.getString(0, "1865");
                in.getString(0, "1866");
                String entrustInfo = in.getString(0, "1867");
                // Anything other than an exact "1", including a missing column, leaves flagged
                // false, so confirming then runs the balance query first.
                flagged = in.getString(0, "1863") != null && in.getString(0, "1863").equals("1");
                branchNo = in.getString(0, "1800");

                if(entrustInfo!=null) {
                    entrustList = parseEntrustList(entrustInfo);
                }
                // Called even when "1867" is absent, so a list parsed from an earlier reply is
                // shown again.
                showEntrustList();

            }
        } else if (request == entrustDetailRequest) {
            TradePacket in = TradePacket.parse(packet.getBody());
            if(in.isSuccess()) {
                // Column "1208" of the detail reply is shown as the message text.
                String proposalNo = in.getString(0, "1208");
                showMessage(proposalNo);
            }
        } else if (request == balanceRequest) {
            TradePacket in = TradePacket.parse(packet.getBody());
            if (in.isSuccess()) {
                // After a successful balance query this makes the same choice as the confirm
                // dialog. Unlike the direct route there, the form is not reset here after
                // submitting.
                if (FeatureSwitches.isLoggedIn()) { // 适当性开关
                    String typeCode = entrustType == 1 ? "3" : "4";
                    SuitabilityFlow.getInstance().startFlow(getActivity(), ProductEntrustFragment.this, codeEdit.getText().toString(), null, null, "6", typeCode, "2");
                } else {
                    submitEntrustRequest(null, null);
                }
            }else{
                showMessage(in.getMessage());
                // Clearing the code fires the watcher, which clears the product state, so the user
                // has to enter the code again.
                codeEdit.setText("");
            }
        }
    }

    @Override
    public void onDataReceived(String flag) {
        // The suitability flow hands back a value that goes into "6225" of a fresh order; submit
        // before resetForm, because the reset clears the amount the submit reads.
        submitEntrustRequest(null, flag);
        resetForm();
    }

    @Override
    public void onFailure() {
        showMessage("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onSuitabilityCancel(String flag) {
        // A null flag means cancelled with no message, and the form is reset either way.
        if (flag != null) {
            showMessage(flag);
        }
        resetForm();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes a suitability step left pending, for example while the flow showed another
        // screen. It only does so if this fragment is the registered callback, so another screen's
        // pending flow is not advanced here.
        if (FeatureSwitches.isLoggedIn() && SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
            // 适当性流程的返回界面的流程，委托申报等
            SuitabilityFlow.getInstance().proceedNextStep();
        }
    }

    /**
     * Clears everything derived from the code, but not the code field or productCode, so it can
     * run inside the text watcher without firing it again.
     */
    public final void resetFields() {
        nameText.setText("");
        increaseEdit.setText("");
        downLimitText.setText("");
        upLimitText.setText("");
        availableMoneyEdit.setText("");
        entrustMoneyEdit.setText("");
        bookLayout.setVisibility(View.GONE);
        agreeCheckBox.setChecked(false);

        contractNo = "";
        entrustSequence = 1;
    }

    /**
     * Splits the packed list on the char-2 separator and reads the parts in groups of four: title,
     * serialNo, type and url.
     */
    public static ArrayList<OtcEntrust.BookItem> parseEntrustList(String input) {
        ArrayList<OtcEntrust.BookItem> result = new ArrayList<>();
        // The backslash escapes the control character so split treats it as a literal regex
        // character.
        String regex = "\\" + (char) 2;
        // A limit of -1 keeps trailing empty strings, so an empty url at the end still fills its
        // slot.
        String[] array = input.split(regex, -1);
        // Integer division drops any incomplete group: 9 parts give 2 items, and the ninth part is
        // ignored. An empty input splits to one part, which gives an empty list.
        int length = array.length / 4;
        for (int i = 0; i < length; i++) {
            OtcEntrust.BookItem item = new OtcEntrust.BookItem();
            item.title = array[i * 4 + 0];
            item.serialNo = array[i * 4 + 1];
            item.type = array[i * 4 + 2];
            item.url = array[i * 4 + 3];
            result.add(item);
        }
        return result;
    }
}

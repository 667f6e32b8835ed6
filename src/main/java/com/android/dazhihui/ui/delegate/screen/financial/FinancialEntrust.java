package com.android.dazhihui.ui.delegate.screen.financial;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.financial.model.FinancialProductInfo;
import com.android.dazhihui.ui.delegate.screen.otc.OtcEntrust;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionGuoSheng;
import com.android.dazhihui.ui.delegate.screen.otc.TradeBrowser;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import financial.product.util.FinancialProductUtils;

import java.util.ArrayList;

public class FinancialEntrust extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, SuitabilityFlow.ViewCallback, View.OnClickListener {

    public DzhHeader header;
    public TextView tvProductName;
    public TextView tvProductCode;
    public TextView tvProductType;
    public TextView tvProductDesc;
    public TextView tvRemainAmount;
    public TextView tvBuyTip;
    public EditText edtAmount;
    public Button btnSelectTotal;
    public Button btnBuy;

    public LinearLayout llBook;
    public CheckBox checkBox;

    public TradeRequest bankStatusRequest;
    public TradeRequest entrustCheckRequest;
    public TradeRequest riskQueryRequest;
    public TradeRequest confirmRequest;
    public TradeRequest submitRequest;
    public TradeRequest productDetailRequest;

    public FinancialProductInfo product;
    public int productType;
    public String remainAmount;
    public String buyAmount;
    public String exchangeAccount;
    public String secuAccount;
    public boolean riskConfirmed;
    public String branchCode;
    public ArrayList<OtcEntrust.AgreementItem> entrustItems;
    public int sequenceNo = 1;
    public String text = "";

    // 最近一次下单携带的适当性数据，确认重发时沿用
    private String lastPassword;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_otc_entrust_v2);
        bindViews();
        bindListeners();
        loadIntentData();
    }

    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductCode = (TextView) findViewById(R.id.tv_product_code);
        tvProductType = (TextView) findViewById(R.id.tv_product_type);
        tvProductDesc = (TextView) findViewById(R.id.tv_product_des);
        tvRemainAmount = (TextView) findViewById(R.id.tv_remain_amount);
        tvBuyTip = (TextView) findViewById(R.id.tv_buy_tip);
        edtAmount = (EditText) findViewById(R.id.edt_amount);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        llBook = (LinearLayout) findViewById(R.id.ll_book);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        btnSelectTotal = (Button) findViewById(R.id.btn_select_total);
    }

    public final void bindListeners() {
        btnSelectTotal.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
    }

    public final void loadIntentData() {
        header.setCallbacks(this, this);
        product = (FinancialProductInfo) getIntent().getParcelableExtra("product_detail");
        buyAmount = getIntent().getStringExtra("product_buy_amount");
        if (product == null) {
            return;
        }
        if (!TextUtils.isEmpty(buyAmount)) {
            edtAmount.setText(buyAmount);
        }
        productType = FinancialProductUtils.getPurchaseTypeCode(product.getStatus());
        bindProductInfo();
        if (FeatureSwitches.getFlag() == 8626) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        if (FeatureSwitches.getFlag() == 8626) {
            sendProductDetailQuery();
        } else {
            sendRiskQuery();
        }
    }

    public final void bindProductInfo() {
        tvProductName.setText(product.getName());
        tvProductCode.setText(product.getCode());
        tvProductType.setText(product.getTypeName());
        tvProductDesc.setText(String.format("最低购买金额%s元，每次追加最低金额为%s元", product.getMinAmount(), product.getStepAmount()));
        edtAmount.setHint(String.format("%s元起购，%s元递增", product.getMinAmount(), product.getStepAmount()));
        if (productType == 16386) {
            btnBuy.setText("申购");
        } else {
            btnBuy.setText("认购");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_select_total) {
            if (TextUtils.isEmpty(remainAmount)) {
                showShortToast("未获取到资金余额");
                return;
            }
            edtAmount.setText(remainAmount);
            return;
        }
        if (id == R.id.btn_buy) {
            showBuyConfirm();
        }
    }

    public final void showBuyConfirm() {
        if (TextUtils.isEmpty(edtAmount.getText().toString())) {
            showShortToast("请输入购买金额");
            return;
        }
        if (checkBox.getVisibility() == View.VISIBLE && !checkBox.isChecked()) {
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle("温馨提示");
            baseDialog.setContent("本业务需要用户阅读并确认业务规则后方可继续。");
            baseDialog.setPositiveButton(getString(R.string.confirm), null);
            baseDialog.show(this);
            return;
        }
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("交易确认");
        DialogModel dialogModel = DialogModel.create();
        dialogModel.add("产品代码:", product.getCode());
        dialogModel.add("产品名称:", product.getName());
        dialogModel.add(tvBuyTip.getText() + ":", edtAmount.getText().toString());
        baseDialog.setTableList(dialogModel.getTableList());
        baseDialog.setContent("是否继续交易？");
        baseDialog.setPositiveButton("确认", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.getFlag() == 8626 && !riskConfirmed) {
                    sendConfirmRequest();
                    return;
                }
                if (FeatureSwitches.isNewAppropriateness()) {
                    String riskLevel = productType == 1 ? "3" : "4";
                    SuitabilityFlow.getInstance().startFlow(FinancialEntrust.this, FinancialEntrust.this, product.getCode(), null, null, "6", riskLevel, "2");
                } else {
                    sendSubmitRequest(null);
                }
            }
        });
        baseDialog.setNegativeButton("返回", null);
        baseDialog.show(this);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshTheme();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 40;
        titleConfig.title = "产品购买";
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
    }

    @Override
    public boolean OnChildClick(View view) {
        if ((Integer) view.getTag() == 0) {
            finish();
        }
        return false;
    }

    public final void clearAmount() {
        edtAmount.setText("");
    }

    public final void handleOpenAccountResult(TradePacket packet) {
        if (packet.isSuccess()) {
            if (packet.getRowCount() > 0) {
                sendRiskQuery();
                return;
            }
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setContent("您当前还未开通银行理财，是否立即开户");
            baseDialog.setCancelable(false);
            baseDialog.setNegativeButton("取消", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    finish();
                }
            });
            baseDialog.setPositiveButton("立即开户", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("mark_type", true);
                    startActivity(OtcInstitutionGuoSheng.class, bundle);
                }
            });
            baseDialog.show(this);
            return;
        }
        sendRiskQuery();
    }

    public final void handleEntrustCheckResult(TradePacket packet) {
        if (packet.isSuccess()) {
            promptTrade(packet.getValue(0, "1208"));
        }
    }

    public final void handleRemainAmountResult(TradePacket packet) {
        if (packet.isSuccess()) {
            remainAmount = packet.getValue(0, "1078") == null ? "" : packet.getValue(0, "1078");
            tvRemainAmount.setText(remainAmount);
        } else {
            promptTrade(packet.getErrorMessage());
        }
        if (FeatureSwitches.getFlag() == 8626) {
            sendBankStatusQuery();
        }
    }

    public final void handleProductDetailResult(TradePacket packet) {
        if (!packet.isSuccess()) {
            return;
        }
        if (packet.getRowCount() == 0) {
            return;
        }
        String productCode = packet.getValue(0, "1819");
        String contractNo = packet.getValue(0, "1021");
        String productName = packet.getValue(0, "1862");
        String allowFractionBuy = packet.getValue(0, "1043");
        exchangeAccount = packet.getValue(0, "1090");
        secuAccount = packet.getValue(0, "1115");
        String minimumBuyAmount = packet.getValue(0, "1864");
        String increaseStep = packet.getValue(0, "1865");
        String excessAllowed = packet.getValue(0, "1866");
        String bookList = packet.getValue(0, "1867");
        riskConfirmed = packet.getValue(0, "1863") != null && packet.getValue(0, "1863").equals("1");
        branchCode = packet.getValue(0, "1800");
        if (bookList != null) {
            entrustItems = parseEntrustItems(bookList);
        }
        renderEntrustItems();
    }

    // Fields are separated by \u0002, four fields per item.
    public static ArrayList<OtcEntrust.AgreementItem> parseEntrustItems(String response) {
        ArrayList<OtcEntrust.AgreementItem> entrustItems = new ArrayList<>();
        String[] parts = response.split("\\" + String.valueOf('\u0002'), -1);
        int itemCount = parts.length / 4;
        for (int index = 0; index < itemCount; index++) {
            OtcEntrust.AgreementItem entrustItem = new OtcEntrust.AgreementItem();
            int offset = index * 4;
            entrustItem.name = parts[offset + 0];
            entrustItem.id = parts[offset + 1];
            entrustItem.type = parts[offset + 2];
            entrustItem.url = parts[offset + 3];
            entrustItems.add(entrustItem);
        }
        return entrustItems;
    }

    public final void handleConfirmResult(TradePacket packet) {
        if (packet.isSuccess()) {
            if (FeatureSwitches.isNewAppropriateness()) {
                String riskLevel = productType == 1 ? "3" : "4";
                SuitabilityFlow.getInstance().startFlow(this, this, product.getCode(), null, null, "6", riskLevel, "2");
            } else {
                sendSubmitRequest(null);
            }
        } else {
            promptTrade(packet.getErrorMessage());
        }
    }

    public final void handleSubmitResult(TradePacket packet) {
        if (packet.isSuccess()) {
            String entrustNo = packet.getValue(0, "1042");
            if (entrustNo != null) {
                sequenceNo = 1;
                clearAmount();
                promptTrade("  委托请求提交成功，委托号为：" + entrustNo);
                return;
            }
            String result = (packet.getValue(0, "1208") == null ? "" : packet.getValue(0, "1208")) + "\n";
            String result2 = result + "\t\t是否继续交易?";
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle("交易提示");
            baseDialog.setContent(result2);
            baseDialog.setPositiveButton("确定", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    sequenceNo++;
                    sendSubmitRequest(lastPassword);
                }
            });
            baseDialog.setNegativeButton("取消", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                }
            });
            baseDialog.show(this);
        } else {
            promptTrade(packet.getErrorMessage());
        }
    }

    @Override
    public void onDataReceived(String psw) {
        sendSubmitRequest(psw);
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void onSuitabilityCancel(String error) {
        if (error != null) {
            promptTrade(error);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet pack = tradeResponse.getPack();
        if (!Packet.verifyConnectedWithContext(pack, this)) {
            return;
        }
        TradePacket packet = TradePacket.fromBytes(pack.getBody());
        if (request == bankStatusRequest) {
            handleProductDetailResult(packet);
            return;
        }
        if (request == entrustCheckRequest) {
            handleEntrustCheckResult(packet);
            return;
        }
        if (request == riskQueryRequest) {
            handleRemainAmountResult(packet);
            return;
        }
        if (request == confirmRequest) {
            handleConfirmResult(packet);
            return;
        }
        if (request == submitRequest) {
            handleSubmitResult(packet);
        } else if (request == productDetailRequest) {
            handleOpenAccountResult(packet);
        }
    }

    public void sendProductDetailQuery() {
        TradePacket packet = TradeConfig.create("12898")
                .put("6110", product.getCompanyCode())
                .put("1011", "1")
                .put("1026", "1")
                .put("2315", "2");
        Packet[] packets = {new Packet(packet.toBytes())};
        productDetailRequest = new TradeRequest(packets);
        registRequestListener(productDetailRequest);
        sendRequest(productDetailRequest, true);
    }

    public void sendRiskQuery() {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        TradePacket packet = TradeConfig.create("12612")
                .put("1026", "2")
                .put("6002", product.getCode())
                .put("2315", "2");
        Packet[] packets = {new Packet(packet.toBytes())};
        riskQueryRequest = new TradeRequest(packets);
        registRequestListener(riskQueryRequest);
        sendRequest(riskQueryRequest, true);
    }

    public final void sendConfirmRequest() {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        TradePacket packet = TradeConfig.create("12386")
                .put("1090", Functions.nullToEmpty(exchangeAccount))
                .put("1115", Functions.nullToEmpty(secuAccount))
                .put("1026", "0")
                .put("1800", Functions.nullToEmpty(branchCode))
                .put("2315", "2");
        Packet[] packets = {new Packet(packet.toBytes())};
        confirmRequest = new TradeRequest(packets);
        registRequestListener(confirmRequest);
        sendRequest(confirmRequest, true);
    }

    public final void sendSubmitRequest(String password) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        lastPassword = password;
        TradePacket packet = TradeConfig.create("12606")
                .put("6002", product.getCode())
                .put("6003", product.getCompanyCode())
                .put("1040", edtAmount.getText().toString())
                .put("1026", String.valueOf(productType))
                .put("1945", "1")
                .put("1041", edtAmount.getText().toString())
                .putInt("1396", sequenceNo)
                .put("2315", "2");
        if (password != null) {
            packet.put("6225", password);
        }
        Packet[] packets = {new Packet(packet.toBytes())};
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    public final void sendBankStatusQuery() {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        if (product.getCode().length() != 6) {
            return;
        }
        TradePacket packet = TradeConfig.create("12382")
                .put("1026", "3")
                .put("6002", product.getCode())
                .put("2315", "2");
        Packet[] packets = {new Packet(packet.toBytes())};
        bankStatusRequest = new TradeRequest(packets);
        registRequestListener(bankStatusRequest);
        sendRequest(bankStatusRequest, true);
    }

    public final void sendEntrustCheck(OtcEntrust.AgreementItem agreementItem) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }
        TradePacket packet = TradeConfig.create("12384")
                .put("1090", Functions.nullToEmpty(exchangeAccount))
                .put("1115", Functions.nullToEmpty(secuAccount))
                .put("1868", Functions.nullToEmpty(agreementItem.id))
                .put("1800", Functions.nullToEmpty(branchCode))
                .put("2315", "2");
        Packet[] packets = {new Packet(packet.toBytes())};
        entrustCheckRequest = new TradeRequest(packets);
        registRequestListener(entrustCheckRequest);
        sendRequest(entrustCheckRequest, true);
    }

    public final void renderEntrustItems() {
        llBook.removeAllViews();
        if (entrustItems != null) {
            for (int index = 0; index < entrustItems.size(); index++) {
                TextView textView = new TextView(this);
                textView.setTextSize(14.0f);
                textView.setTextColor(getResources().getColor(R.color.contract_color));
                textView.setClickable(true);
                textView.setText(String.format("《%s》", entrustItems.get(index).name));
                final int index2 = index;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemSelected(entrustItems.get(index2));
                    }
                });
                textView.setPadding(0, 0, 20, 0);
                llBook.addView(textView);
            }
            llBook.setVisibility(View.VISIBLE);
        }
    }

    public final void onItemSelected(Object selected) {
        OtcEntrust.AgreementItem item = (OtcEntrust.AgreementItem) selected;
        if (item.type.equals("0")) {
            sendEntrustCheck(item);
        } else if (item.type.equals("1")) {
            TradeBrowser.openUrl(this, item.url);
        }
    }
}

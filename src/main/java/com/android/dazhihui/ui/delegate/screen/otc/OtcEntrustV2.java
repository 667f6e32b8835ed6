/*
 * Drives a purchase screen for an OTC wealth product passed in through the launching Intent.
 * Loading is a chain of trade requests: account status check, then remaining amount, then product
 * detail. Each response handler sends the next request, and handleResponse routes every reply by
 * matching the request object. Product detail fills the account, contract and branch fields that
 * later requests reuse, and builds the contract links. Buying goes through a confirm dialog, an
 * optional pre-submit check and an optional suitability flow before submitOrder sends the order; a
 * server prompt in the reply can lead to a resend with a higher sequence.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.content.Intent;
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
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.otc.model.OtcProductInfo;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.reason.SuitabilityFlow;
import app.trade.cancel.OtcMenuHelper;
import app.otc.product.OtcProductParser;
import financial.product.util.FinancialProductUtils;
import app.client.RedirectRouter;
import app.client.FragmentHolder;
import app.margin.ui.BaseDialog;
import app.margin.ui.BaseDialog.ConfirmListener;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * Acts as its own header, click and SuitabilityFlow listener, so suitability results come back
 * through onMessage, onDataReceived and onFailure below.
 */
public class OtcEntrustV2 extends DelegateBaseActivity implements
    DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback,
    SuitabilityFlow.ViewCallback, View.OnClickListener {

  /**
   * Sent in field 1396 of every submit. It starts at 1, goes up by one each time the user confirms
   * a server prompt and resends, and is set back to 1 after a submit that returns no prompt.
   */
  public int sequence = 1;

  // 最近一次下单携带的适当性数据，确认重发时沿用
  private String lastGrsKeyValue;

  // Header
  public DzhHeader header;
  // 产品名称、代码、类型、说明
  public TextView productNameView;
  public TextView productCodeView;
  public TextView productTypeView;
  public TextView productDesView;
  // 剩余额度
  public TextView remainAmountView;
  // 购买金额提示
  public TextView buyTipView;
  // 申购/认购金额
  public EditText amountEdit;
  // "全部"按钮
  public Button selectTotalButton;
  // 协议链接列表布局
  public LinearLayout bookLayout;
  // 阅读协议复选框
  public CheckBox agreeCheckBox;
  // 买入按钮
  public Button buyButton;

  // 产品详情对象
  public OtcProductInfo productInfo;
  // 剩余额度
  public String remainAmount;
  // 申购/认购金额
  public String buyAmount;
  // 协议内容列表
  public ArrayList<OtcEntrust.ContractInfo> contractList;

  // 市场类型（16385 / 16386）
  public int marketType;
  // 点击协议后，获取填充内容时需要的各个参数
  public String accountNo;
  public String contractCode;
  /**
   * Set only when product detail field 1863 is "1". It is false until that reply arrives, which
   * makes confirmBuy run the pre-submit check unless the feature flag exempts it.
   */
  public boolean riskCheckPassed;
  public String branchCode;

  // 网络请求
  public TradeRequest productDetailRequest;
  /**
   * Each field holds the latest request of its kind. handleResponse compares by reference, so a
   * reply to an older, replaced request matches no branch.
   */
  public TradeRequest remainAmountRequest;
  public TradeRequest contractDetailRequest;
  public TradeRequest purchaseLimitRequest;
  public TradeRequest preSubmitRequest;
  public TradeRequest submitRequest;

  @Override
  public void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    setContentView(R.layout.activity_otc_entrust_v2);
    // Views must be bound before listeners are set and before loadIntentData fills them and starts
    // the request chain.
    bindViews();
    setListeners();
    loadIntentData();
  }

  public final void bindViews() {
    header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
    productNameView = (TextView) findViewById(R.id.tv_product_name);
    productCodeView = (TextView) findViewById(R.id.tv_product_code);
    productTypeView = (TextView) findViewById(R.id.tv_product_type);
    productDesView = (TextView) findViewById(R.id.tv_product_des);
    remainAmountView = (TextView) findViewById(R.id.tv_remain_amount);
    buyTipView = (TextView) findViewById(R.id.tv_buy_tip);
    amountEdit = (EditText) findViewById(R.id.edt_amount);
    buyButton = (Button) findViewById(R.id.btn_buy);
    bookLayout = (LinearLayout) findViewById(R.id.ll_book);
    agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
    selectTotalButton = (Button) findViewById(R.id.btn_select_total);
  }

  public final void setListeners() {
    selectTotalButton.setOnClickListener(this);
    buyButton.setOnClickListener(this);
  }

  public final void loadIntentData() {
    header.setup(this, this);
    Intent intent = getIntent();
    productInfo = intent.getParcelableExtra("product_detail");
    buyAmount = intent.getStringExtra("product_buy_amount");
    // Without a product nothing is filled and no request chain starts.
    if (productInfo == null) return;
    if (!TextUtils.isEmpty(buyAmount)) {
      amountEdit.setText(buyAmount);
    }
    // 解析市场类型
    marketType = OtcProductParser.getMarketType(productInfo.getBusinessCode());
    fillProductInfo();
    // Starts the loading chain. The remaining amount and product detail requests are sent only
    // from the account check reply.
    requestPurchaseLimit();
  }

  public String placeholder = "";

  public final void fillProductInfo() {
    productNameView.setText(productInfo.getProductName());
    productCodeView.setText(productInfo.getProductCode());
    // 产品类型
    productTypeView.setText(productInfo.getProductType());
    // RiskEvaluationNew.accountType 0 selects the personal amounts, and any other value selects
    // the organisation amounts, for all five figures.
    String miniF = RiskEvaluationNew.accountType == 0 ? productInfo.getPersonalFirstMinAmount() : productInfo.getOrgFirstMinAmount(); // 首次最低金额
    String miniS = RiskEvaluationNew.accountType == 0 ? productInfo.getPersonalMinSubscribeAmount() : productInfo.getOrgMinSubscribeAmount(); // 最低购买金额（认购）
    String miniO = RiskEvaluationNew.accountType == 0 ? productInfo.getPersonalSubscribeAppendAmount() : productInfo.getOrgSubscribeAppendAmount(); // 每次追加最低金额（认购）
    String amonyF = RiskEvaluationNew.accountType == 0 ? productInfo.getPersonalMinPurchaseAmount() : productInfo.getOrgMinPurchaseAmount(); // 最低购买金额（申购）
    String amonyS = RiskEvaluationNew.accountType == 0 ? productInfo.getPersonalPurchaseAppendAmount() : productInfo.getOrgPurchaseAppendAmount(); // 每次追加最低金额（申购）
    // Both branches share the first minimum. 认购 uses the subscription minimum and append amounts,
    // and 申购 uses the purchase ones. Any other trade type name leaves the description as laid out.
    if (FinancialProductUtils.getTradeTypeName(productInfo.getBusinessCode()).equals("认购")) { // 认购
      productDesView.setText(String.format("首次最低金额%s元，最低购买金额%s元，每次追加最低金额为%s元",
          miniF, miniS, miniO));
    } else if (FinancialProductUtils.getTradeTypeName(productInfo.getBusinessCode()).equals("申购")) { // 申购
      productDesView.setText(String.format("首次最低金额%s元，最低购买金额%s元，每次追加最低金额为%s元",
          miniF, amonyF, amonyS));
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_select_total) {
      // 全部按钮：填入剩余额度
      if (TextUtils.isEmpty(remainAmount)) {
        showShortToast("未获取到资金余额");
        return;
      }
      amountEdit.setText(remainAmount);
    } else if (id == R.id.btn_buy) {
      // 买入按钮：校验并走确认弹框
      showBuyConfirm();
    }
  }

  public final void showBuyConfirm() {
    // Only emptiness is checked. submitOrder reads the text from the edit box again when it builds
    // the packet.
    if (TextUtils.isEmpty(amountEdit.getText().toString())) {
      showShortToast("请输入购买金额");
      return;
    }
    // 检查阅读协议复选框
    if (!agreeCheckBox.isChecked()) {
      BaseDialog dialog = new BaseDialog();
      dialog.setTitle("温馨提示");
      dialog.setContentText("本业务需要用户阅读并确认业务规则后方可继续。");
      dialog.setConfirmButton(getString(R.string.confirm), null);
      dialog.showInActivity(OtcEntrustV2.this);
      return;
    }
    // 构建确认弹框
    BaseDialog dialog = new BaseDialog();
    dialog.setTitle("交易确认");
    DialogModel model = DialogModel.create();
    model.add("产品代码:", productInfo.getProductCode());
    model.add("产品名称:", productInfo.getProductName());
    // The row label reuses whatever text the buy tip view shows, followed by a colon.
    model.add(buyTipView.getText() + ":", amountEdit.getText().toString());
    dialog.setTableRows(model.getTableList());
    dialog.setContentText("是否继续交易？");
    dialog.setConfirmButton("确认", () -> {
      confirmBuy();
    });
    dialog.setCancelButton("返回", null);
    dialog.showInActivity(OtcEntrustV2.this);
  }

  private void confirmBuy() {
    // With flag 8627 the stored risk result is discarded, so the pre-submit check always runs.
    if (FeatureSwitches.getFlag() == 8627) {
      riskCheckPassed = false;
    }
    // There are three routes. If the risk check has not passed and the flag is neither 8606 nor
    // 8660, the pre-submit check runs first and its reply continues the flow. Otherwise the
    // suitability flow starts directly when the new appropriateness switch is on; if not, the
    // order is sent with no suitability data.
    if (!riskCheckPassed
        && FeatureSwitches.getFlag() != 8606
        && FeatureSwitches.getFlag() != 8660) {
      requestPreSubmitCheck();
    } else if (FeatureSwitches.isNewAppropriateness()) {
      // Market 16386 maps to questionnaire type "3". Every other value, including 16385 or an
      // unset 0, maps to "4".
      String marketTypeForQuestionnaire =
          marketType == 16386 ? "3" : "4";
      // The shared SuitabilityFlow singleton is reset before starting here, while
      // handlePreSubmitResponse starts it without a reset.
      SuitabilityFlow.getInstance().resetState();
      SuitabilityFlow.getInstance().startFlow(this, this, productInfo.getProductCode(),
          null, null, "4", marketTypeForQuestionnaire, "2");
    } else {
      submitOrder(null);
    }
  }

  @Override
  public void changeLookFace(LookFace face) {
    super.changeLookFace(face);
    header.applyLookFace();
  }

  @Override
  public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
    titleConfig.STYLE_IDS = 40;
    titleConfig.title = "产品购买";
    titleConfig.clickListener = this;
  }

  @Override
  public void getTitle(DzhHeader header) {}

  @Override
  public boolean OnChildClick(View v) {
    // Tag 0 closes the page and other tags are ignored. The tag must be an Integer because it is
    // cast and unboxed.
    Integer intTag = (Integer) v.getTag();
    switch (intTag.intValue()) {
      case 0:
        finish();
        break;
    }
    return false;
  }

  @Override
  public void onMessage(String message) {
    // Null messages from the suitability flow are dropped.
    if (message != null) {
      promptTrade(message);
    }
  }

  @Override
  public void onDataReceived(String keyValuePairs) {
    // The suitability result becomes grsKeyValue, which is sent in field 6225 and kept for a
    // prompt-driven resend.
    submitOrder(keyValuePairs);
  }

  @Override
  public void onFailure() {
    promptTrade("网络或接口异常，适当性检查中断");
  }

  @Override
  public void handleResponse(Request request, Response response) {
    super.handleResponse(request, response);
    TradeResponse tradeResponse = (TradeResponse) response;
    Packet packet = tradeResponse.getPack();
    // Replies are handled only when verifyConnectedWithContext accepts the packet. The request is
    // then matched by reference against the six request fields.
    if (Packet.verifyConnectedWithContext(packet, this)) {
      TradePacket resp = TradePacket.parse(packet.getData());
      if (request == productDetailRequest) {
        handleProductInfoResponse(resp);
      } else if (request == contractDetailRequest) {
        handleContractResponse(resp);
      } else if (request == purchaseLimitRequest) {
        handleAccountCheck(resp);
      } else if (request == remainAmountRequest) {
        handleRemainAmountResponse(resp);
      } else if (request == preSubmitRequest) {
        handlePreSubmitResponse(resp);
      } else if (request == submitRequest) {
        handleSubmitResponse(resp);
      }
    }
  }

  public static ArrayList<OtcEntrust.ContractInfo> parseContracts(String contractsInfo) {
    ArrayList<OtcEntrust.ContractInfo> list = new ArrayList<>();
    // Fields are split on char 2, and limit -1 keeps trailing empty fields, so a record ending in
    // an empty url still counts. Every four fields form one contract (name, code, type, url) and
    // any leftover fields are dropped. For example, 9 fields give 2 contracts and the ninth field
    // is ignored, while an empty string gives one field and no contracts.
    String[] temp = contractsInfo.split("\\" + (char) 2, -1);
    for (int i = 0; i < temp.length / 4; i++) {
      OtcEntrust.ContractInfo tInfo = new OtcEntrust.ContractInfo();
      tInfo.name = temp[4 * i];
      tInfo.code = temp[4 * i + 1];
      tInfo.type = temp[4 * i + 2];
      tInfo.url = temp[4 * i + 3];
      list.add(tInfo);
    }
    return list;
  }

  public final void handleProductInfoResponse(TradePacket resp) {
    if (!resp.isSuccess()) return;
    int count = resp.getRowCount();
    if (count == 0) return;
    // 解析产品详情数据
    resp.getString(0, "1819");
    resp.getString(0, "1021");
    resp.getString(0, "1862");
    resp.getString(0, "1043");
    // accountNo, contractCode and branchCode are kept for the contract detail and pre-submit
    // requests.
    accountNo = resp.getString(0, "1090");
    contractCode = resp.getString(0, "1115");
    resp.getString(0, "1864");
    resp.getString(0, "1865");
    resp.getString(0, "1866");
    String contractsInfo = resp.getString(0, "1867");
    // Any value other than "1", or a missing field, leaves the risk check as not passed.
    riskCheckPassed = resp.getString(0, "1863") != null
        && resp.getString(0, "1863").equals("1");
    branchCode = resp.getString(0, "1800");
    // When the reply has no contract field, the previous list is kept and drawn again.
    if (contractsInfo != null) {
      contractList = parseContracts(contractsInfo);
    }
    showContractLinks();
  }

  public final void handleRemainAmountResponse(TradePacket resp) {
    if (resp.isSuccess()) {
      // A missing field 1078 is stored as "", which blanks the remaining amount view and makes the
      // 全部 button report no balance.
      String amount = resp.getString(0, "1078") == null ? "" : resp.getString(0, "1078");
      remainAmount = amount;
      remainAmountView.setText(amount);
      // 额度获取后再请求产品详情
      requestProductDetail();
    } else {
      // The error is shown, but the chain still goes on to product detail.
      promptTrade(resp.getMessage());
      // 额度查询失败也继续请求产品详情
      requestProductDetail();
    }
  }

  public final void handlePreSubmitResponse(TradePacket resp) {
    if (resp.isSuccess()) {
      // Reached only after confirmBuy sent the pre-submit check. On success it continues the same
      // way as confirmBuy's other two routes.
      if (FeatureSwitches.isNewAppropriateness()) {
        String marketTypeForQuestionnaire =
            marketType == 16386 ? "3" : "4";
        SuitabilityFlow.getInstance().startFlow(this, this, productInfo.getProductCode(),
            null, null, "4", marketTypeForQuestionnaire, "2");
      } else {
        submitOrder(null);
      }
    } else {
      promptTrade(resp.getMessage());
    }
  }

  public final void handleSubmitResponse(TradePacket resp) {
    if (resp.isSuccess()) {
      // Field 1208 carries a server prompt. When it is present, the user must confirm before the
      // order is sent again.
      String msg = resp.getString(0, "1208");
      String contractNo = resp.getString(0, "1042");
      if (msg != null) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        dialog.setContentText(msg);
        dialog.setConfirmButton(getString(R.string.confirm), new ConfirmListener() {
          @Override
          public void onListener() {
            // The resend carries the next sequence and the same suitability data as the last
            // submit. For example, a first submit with sequence 1 that returns a prompt is resent
            // with 2.
            sequence++;
            submitOrder(lastGrsKeyValue);
          }
        });
        dialog.setCancelButton(getString(R.string.cancel), new ConfirmListener() {
          @Override
          public void onListener() {
            // Cancelling only clears the amount; no request is sent.
            clearAmountInput();
          }
        });
        dialog.showInActivity(OtcEntrustV2.this);
      } else {
        // A reply without a prompt counts as done: the contract number from field 1042 is shown
        // and sequence returns to 1.
        promptTrade("委托请求提交成功。合同号为：" + contractNo);
        sequence = 1;
        clearAmountInput();
      }
    } else {
      promptTrade(resp.getMessage());
    }
  }

  public final void handleAccountCheck(TradePacket resp) {
    // A failed account check is dropped silently, so the remaining amount and product detail are
    // never requested.
    if (!resp.isSuccess()) return;
    int count = resp.getRowCount();
    String accountFlag = "";
    if (count != 0) {
      accountFlag = resp.getString(0, "1944");
    }
    // No rows or flag "0" means no OTC account. Any other flag value, including a missing one,
    // counts as opened and continues the chain.
    if ("0".equals(accountFlag) || count == 0) {
      // Flag 8660 offers account opening and closes the page on either button. Otherwise, when an
      // OTC menu exists, the 开户 button opens OtcFragmentActivity. In the remaining case the user
      // is only told to open the account at a branch.
      if (FeatureSwitches.getFlag() == 8660) {
        promptTrade("温馨提示", "您尚未开通OTC账户，您可以去掌厅开通OTC账户后再来交易。",
            "开户", "取消", this::openAccountAndExit, this::exitPage, null);
      } else if (OtcMenuHelper.hasOtcMenu()) {
        promptTrade("温馨提示", "您尚未开通理财账户，请点击“开户”按钮进入开户流程。",
            "开户", "返回", new ConfirmListener() {
              @Override
              public void onListener() {
                Bundle bundle = new Bundle() ;
                // mark_type 4097 is the id for which OtcFragmentActivity.createFragment builds
                // OtcOpenAccountFragment.
                bundle.putInt("mark_type", 4097);
                bundle.putString("name_Mark", getResources().getString(R.string.HZ_OTCKH));
                bundle.putInt("id_Mark", 12898);
                startActivity(OtcFragmentActivity.class, bundle);
              }
            }, null, null);
      } else {
        promptTrade("温馨提示", "该产品尚未开户，请去营业部现场开通。谢谢！",
            "确定", "", null, null, null);
      }
    } else {
      requestRemainAmount();
    }
  }

  /**
   * 去开户后关闭页面
   */
  private void openAccountAndExit() {
    // The redirect happens only when logged in, but the page closes in both cases.
    if (TradeConfig.isLoggedIn()) {
      RedirectRouter.send(new FragmentHolder(getContext(), null, 5003));
    }
    finish();
  }

  private void exitPage() {
    finish();
  }

  /**
   * 协议内容返回后提示
   */
  public final void handleContractResponse(TradePacket resp) {
    if (resp.isSuccess()) {
      // The contract text arrives in field 1208 and is shown as a prompt.
      promptTrade(resp.getString(0, "1208"));
    }
  }

  /**
   * 点击协议时，请求对应协议的内容
   */
  public final void requestContractDetail(OtcEntrust.ContractInfo contractInfo) {
    // This can be called before product detail sets accountNo, contractCode and branchCode, so
    // each is passed through safeString.
    if (!TradeConfig.isLoggedIn()) return;
    TradePacket regPacket = TradeConfig.createPacket("12384");
    regPacket.put("1090", Functions.safeString(accountNo));
    regPacket.put("1115", Functions.safeString(contractCode));
    regPacket.put("1868",
        Functions.safeString(contractInfo.code));
    regPacket.put("1800", Functions.safeString(branchCode));
    regPacket.put("2315", "2");
    Packet[] requests = new Packet[] { new Packet(regPacket.build()) };
    contractDetailRequest = new TradeRequest(requests);
    registRequestListener(contractDetailRequest);
    sendRequest(contractDetailRequest, true);
  }

  /**
   * 显示合同协议链接
   */
  public final void showContractLinks() {
    // Views from earlier replies are removed first so links are not duplicated. If the list is
    // null, the layout ends up empty and its visibility is left unchanged.
    bookLayout.removeAllViews();
    if (contractList != null) {
      int contractNum = contractList.size();
      for (int i = 0; i < contractNum; i++) {
        TextView contract = new TextView(this);
        contract.setTextSize(14);
        contract.setTextColor(getResources().getColor(R.color.contract_color));
        contract.setClickable(true);
        contract.setText(String.format("《%s》", contractList.get(i).name));
        // The loop index is copied into a final local so each click handler fetches its own
        // contract from contractList at click time.
        final int index = i;
        contract.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleContractItem(contractList.get(index));
          }
        });
        contract.setPadding(0, 0, 20, 0);
        bookLayout.addView(contract);
      }
      bookLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 处理协议点击：类型0 -> 请求协议内容；类型1 -> 打开浏览器
   */
  public final void handleContractItem(Object item) {
    OtcEntrust.ContractInfo contractInfo = (OtcEntrust.ContractInfo) item;
    // Type "0" asks the server for the text, "1" opens the url in TradeBrowser, and any other type
    // does nothing. type must be non-null because equals is called on it.
    if (contractInfo.type.equals("0")) {
      requestContractDetail(contractInfo);
    } else if (contractInfo.type.equals("1")) {
      TradeBrowser.openUrl(OtcEntrustV2.this, contractInfo.url);
    }
  }

  /**
   * 开户状态查询（11926 或 12898）
   */
  public final void requestPurchaseLimit() {
    if (!TradeConfig.isLoggedIn()) return;
    // Without an account query code the chain never starts, so the remaining amount and product
    // detail stay empty.
    if (TextUtils.isEmpty(productInfo.getAccountQueryCode())) return;
    TradePacket regPacket;
    // Flags 8662 and 8660 use request 12898 with the code in field 6110. All other flags use 11926
    // with the code in field 1115.
    if (FeatureSwitches.getFlag() == 8662
        || FeatureSwitches.getFlag() == 8660) {
      regPacket = TradeConfig.createPacket("12898");
      regPacket.put("1011", "0");
      regPacket.put("6110",
          productInfo.getAccountQueryCode());
      regPacket.put("2315","2");
    } else {
      regPacket = TradeConfig.createPacket("11926");
      regPacket.put("1206", "0");
      regPacket.put("1277", "1000");
      regPacket.put("1115",
          productInfo.getAccountQueryCode());
      regPacket.put("2315","2");
    }
    Packet[] requests = new Packet[] { new Packet(regPacket.build()) };
    purchaseLimitRequest = new TradeRequest(requests);
    registRequestListener(purchaseLimitRequest);
    sendRequest(purchaseLimitRequest, true);
  }

  /**
   * 请求剩余额度（12124）
   * 市场类型：16385 对应 65，16386 对应 66
   */
  public void requestRemainAmount() {
    if (!TradeConfig.isLoggedIn()) return;
    // Market types other than 16385 and 16386 send an empty market string.
    String marketTypeStr = "";
    if (marketType == 16385) {
      marketTypeStr = "65";
    } else if (marketType == 16386) {
      marketTypeStr = "66";
    }
    TradePacket regPacket = TradeConfig.createPacket("12124");
    regPacket.put("1026", marketTypeStr);
    regPacket.put("1021", "");
    regPacket.put("1019", "");
    regPacket.put("1036", "");
    regPacket.put("1041", "");
    regPacket.put("6002", productInfo.getProductCode());
    regPacket.put("2315", "2");
    Packet[] requests = new Packet[] { new Packet(regPacket.build()) };
    remainAmountRequest = new TradeRequest(requests);
    registRequestListener(remainAmountRequest);
    sendRequest(remainAmountRequest, true);
  }

  /**
   * 请求产品详情（12382）
   */
  public final void requestProductDetail() {
    if (!TradeConfig.isLoggedIn()) return;
    String code = productInfo.getProductCode();
    // Only six-character product codes get product detail. Other codes leave the contract links,
    // account fields and risk result unset.
    if (code.length() != 6) {
      return;
    }
    TradePacket regPacket = TradeConfig.createPacket("12382");
    regPacket.put("1026", "4");
    regPacket.put("6002",
        productInfo.getProductCode());
    regPacket.put("2315","2");
    Packet[] requests = new Packet[] { new Packet(regPacket.build()) };
    productDetailRequest = new TradeRequest(requests);
    registRequestListener(productDetailRequest);
    sendRequest(productDetailRequest, true);
  }

  /**
   * 下单前检查（12386）
   */
  public final void requestPreSubmitCheck() {
    if (!TradeConfig.isLoggedIn()) return;
    TradePacket regPacket = TradeConfig.createPacket("12386");
    regPacket.put("1090", Functions.safeString(accountNo));
    regPacket.put("1115", Functions.safeString(contractCode));
    regPacket.put("1026", "0");
    regPacket.put("1800", Functions.safeString(branchCode));
    regPacket.put("2315", "2");
    Packet[] requests = new Packet[] { new Packet(regPacket.build()) };
    preSubmitRequest = new TradeRequest(requests);
    registRequestListener(preSubmitRequest);
    sendRequest(preSubmitRequest, true);
  }

  /**
   * 提交申购/认购请求（12694）
   * @param grsKeyValue 适当性流程返回的数据，可为 null
   */
  public final void submitOrder(String grsKeyValue) {
    if (!TradeConfig.isLoggedIn()) return;
    // Stored before sending so that a prompt-driven resend in handleSubmitResponse reuses it.
    lastGrsKeyValue = grsKeyValue;
    TradePacket regPacket = TradeConfig.createPacket("12694");
    regPacket.put("6002",
        productInfo.getProductCode());
    // The same amount text goes into both field 1040 and field 1041.
    regPacket.put("1040", amountEdit.getText().toString());
    regPacket.put("1026",
        OtcProductParser.getMarketCode(marketType));
    regPacket.put("1021", "");
    regPacket.put("1019", "");
    regPacket.put("1041",
        amountEdit.getText().toString());
    regPacket.putInt("1396", sequence);
    regPacket.put("2315", "2");
    // Field 6225 is omitted when there is no suitability data.
    if (grsKeyValue != null) {
      regPacket.put("6225", grsKeyValue);
    }
    Packet[] requests = new Packet[] { new Packet(regPacket.build()) };
    submitRequest = new TradeRequest(requests);
    registRequestListener(submitRequest);
    sendRequest(submitRequest, true);
  }

  /**
   * 清空购买金额输入框
   */
  public final void clearAmountInput() {
    amountEdit.setText("");
  }
}

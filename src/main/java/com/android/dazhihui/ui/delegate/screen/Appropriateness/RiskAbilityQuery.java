/*
 * Shows a customer's risk-assessment result on a trade screen. init and every onResume send one
 * trade request, and handleResponse fills the labels, optional rows and the RiskLevelView from the
 * first row of the answer. handleResponse writes riskValid, riskParamOne/Two/Type, riskExplainUrl
 * and expiryDate, and the click listeners set up in bindListeners read them later, so each button
 * acts on the last answer received. category comes from the intent extras and selects both the
 * title and the query fields. Many branches depend on FeatureSwitches.getFlag(), which hides views
 * or changes what a button does.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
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
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.StockNavigator;

public class RiskAbilityQuery extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Defaults to 2 and may be replaced from the intent extras. The value 7 selects the OTC title
     * and query fields, 1 sends "1" in field 1671, and any other value sends "2". The same value
     * is passed on when the risk test is opened.
     */
    public int category = 2;
    public Button tradeButton;
    public TextView topTipText;
    public TextView bottomTipText;
    public DzhHeader header;
    public ScrollView riskLevelScroll;
    public RiskLevelView riskLevelView;
    public TextView testDateText;
    public TextView expiryDateLabel, expiryDateText, expiryFlagText;
    public TextView investTermText, investKindText, maxLossText, expectedReturnText, investSignText;
    public TextView investmentExpertText;
    public TextView riskControlText, riskNumText;
    public LinearLayout investTermLayout, investKindLayout, maxLossLayout, expectedReturnLayout;
    public LinearLayout riskNumLayout, riskControlLayout;
    public LinearLayout investmentExpertLayout;
    public TextView riskTipText;

    /**
     * These three fields are filled from answer fields 6219, 6220 and 6224, each defaulting to "".
     * actionButton is shown only when all three are non-empty. When it is clicked, type "1" opens
     * riskParamTwo as a web page and type "0" goes through openLink.
     */
    public String riskParamOne;
    public String riskParamTwo;
    public String riskParamType;
    public Button actionButton;

    /**
     * Recomputed on every answer. It is false when the current date, parsed as a number, is below
     * expiryDate. Under two flag values a false value stops tradeButton from opening the test.
     */
    public boolean riskValid = false;

    public boolean isLowestRisk = false;//判断是否是最低风险

    /**
     * Set from answer field 6227 only when the customer is marked as lowest category under flag
     * 8650. When it is null or empty, topTipText opens a fixed page instead.
     */
    public String riskExplainUrl = null;

    /**
     * Taken from answer field 6280. It is compared numerically with the current date to set
     * riskValid and is shown in the bottom tip as the date from which testing is possible.
     */
    public String expiryDate;

    /**
     * Kept so handleResponse can match the answer by identity. Each send replaces it, so an answer
     * to an earlier request no longer matches and is ignored.
     */
    public TradeRequest riskRequest = null;

    @Override
    public boolean OnChildClick(View view) {
        // Only the header child tagged 0 closes the screen. The method returns false in every
        // case.
        int tag = (Integer) view.getTag();
        if (tag == 0) {
            finish();
        }
        return false;
    }

    public final void initViews() {
        header = (DzhHeader) findViewById(R.id.header);
        riskLevelScroll = findViewById(R.id.sv_risk_level);
        riskLevelView = findViewById(R.id.risklevelview);
        testDateText = findViewById(R.id.tv_test_date);
        expiryDateLabel = findViewById(R.id.tv_dq_date_name);
        expiryDateText = findViewById(R.id.tv_dq_date);
        expiryFlagText = findViewById(R.id.tv_dq_flag);
        investSignText = findViewById(R.id.tv_invest_sign);
        investTermLayout = findViewById(R.id.ll_invest_term);
        investTermText = findViewById(R.id.tv_invest_term);
        investKindLayout = findViewById(R.id.ll_invest_kind);
        investKindText = findViewById(R.id.tv_invest_kind);
        maxLossLayout = findViewById(R.id.ll_ava_max_loss);
        maxLossText = findViewById(R.id.tv_ava_max_loss);
        expectedReturnLayout = findViewById(R.id.ll_expected_return);
        expectedReturnText = findViewById(R.id.tv_expected_return);
        investmentExpertLayout = findViewById(R.id.ll_investment_expert);
        investmentExpertText = findViewById(R.id.tv_investment_expert);
        riskControlLayout = findViewById(R.id.ll_risk_control);
        riskControlText = findViewById(R.id.tv_risk_control);
        riskNumLayout = findViewById(R.id.ll_risk_num);
        riskNumText = findViewById(R.id.tv_risk_num);
        topTipText = findViewById(R.id.tv_topTip);
        bottomTipText = findViewById(R.id.tv_bottomTip);
        riskTipText = findViewById(R.id.riskTip);
        tradeButton = (Button) findViewById(R.id.btn);
        actionButton = findViewById(R.id.btn_qrs);

        // Under these flag values, or 8602 together with editionType 1, the button that starts a
        // new test is hidden for good.
        if (FeatureSwitches.getFlag() == 8624 ||
                FeatureSwitches.getFlag() == 8660 ||
                FeatureSwitches.getFlag() == 8665 ||
                FeatureSwitches.getFlag() == 8702 ||
                FeatureSwitches.getFlag() == 8606 ||
                (FeatureSwitches.getFlag() == 8602 && TradeConfig.editionType == 1)
        ) {
            //风险测评隐藏去测评按钮
            tradeButton.setVisibility(View.GONE);
        }
        // The sign text starts hidden under this flag. handleResponse shows it again once any
        // investment-preference row has a value.
        if (FeatureSwitches.getFlag() == 8678) {
            investSignText.setVisibility(View.GONE);
        }

    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context ctx, DzhHeader.TitleConfig config) {
        if (category == 7) {//OTC投资者适当性信息查询
            config.title = "OTC投资者适当性信息";
        } else {//风险等级
            // Every category other than 7, including the default 2, gets the general risk-level
            // title.
            config.title = getString(R.string.TradeAppropriatenessMenu_FXXXCX);
        }
        config.style = 0x28;
        config.childClickListener = this;
    }

    public final void setupHeader() {

        // Extras may be absent. In that case, or when the key is missing, category stays at 2.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getInt("category", 2);
        }

        // This must come after initViews because it uses the header found there. getTitle may
        // later replace that reference with the header passed back.
        header.create(this, this);


        if (FeatureSwitches.getFlag() == 8638) {
            tradeButton.setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {
        tradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under flag 8650, an invalid assessment shows "<expiryDate>可测评" in the bottom tip
                // instead of opening the test.
                if (8650 == FeatureSwitches.getFlag()) {
                    if (!riskValid)
                    {
                        bottomTipText.setVisibility(View.VISIBLE);
                        bottomTipText.setText(expiryDate + "可测评");
                        return;
                    }
                }
                if (8677 == FeatureSwitches.getFlag()) {
                    if (!riskValid)
                    {
                        // Under flag 8677, an invalid assessment gets a blocking prompt and the
                        // test is not opened.
                        promptTrade("尊敬的客户： \n根据投资者适当性管理规则，目前您不能进行风险测评！有问题请与开户券商及时联系！ ");
                        return;
                    }
                }
                // The test is opened with the current category, so OTC and normal queries lead to
                // their own test.
                TradeConfig.openRiskTest(RiskAbilityQuery.this, category);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three parameters must be non-empty. The type is trimmed, so " 1 " still
                // matches, and any type other than "0" or "1" makes the click do nothing.
                if (riskParamOne != null && riskParamOne.length() > 0 &&
                        riskParamTwo != null && riskParamTwo.length() > 0 &&
                        riskParamType != null && riskParamType.length() > 0) {
                    if (riskParamType.trim().equals("1")) {
                        StockNavigator.openWebPage(RiskAbilityQuery.this, null, riskParamTwo, null);
                    } else if (riskParamType.trim().equals("0")) {
                        openLink(riskParamOne, riskParamTwo);
                    }
                }
            }
        });

        topTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(riskExplainUrl)) {
                    StockNavigator.openWebPage(RiskAbilityQuery.this, null, riskExplainUrl, null);
                } else {
                    StockNavigator.openWebPage(RiskAbilityQuery.this, null, "https://c.broker.example/cuser/riskexplain", null);
                }
            }
        });
    }

    public final void requestRiskInfo() {
        // Builds a single-row query, and category decides which fields are sent. For example,
        // category 7 sends 2315="2" with an empty 1671, while category 1 sends only 1671="1".
        TradePacket packet = TradeConfig.createPacket("12282");
        if (category == 7) {//OTC投资者适当性信息查询
            packet.setField("2315", "2");
            packet.setField("1671", "");
        } else if (category == 1) {
            packet.setField("1671", "1");
        } else {
            packet.setField("1671", "2");
        }
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getData());
        riskRequest = new TradeRequest(packets);
        // The listener is registered before sending so the answer is routed back to
        // handleResponse.
        registRequestListener(riskRequest);
        sendRequest(riskRequest, true);
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header found in initViews with the one the header callback supplies. Later
        // calls such as refreshLookFace then use this one.
        this.header = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles the answer first. A null answer is then ignored without touching
        // any view.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        Packet pack;
        if (request == riskRequest) {
            pack = ((TradeResponse) response).getPack();
            // The body is parsed only when this check on the packet and activity passes; otherwise
            // the answer is dropped silently.
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket out = TradePacket.parse(pack.getBody());
                // Only row 0 is read. A failed answer, or one with zero rows, falls through to the
                // message branch below.
                if (out.isOk() && out.getRowCount() != 0) {
                    int pos = 0;
                    // hasied is made non-null and trimmed so the later equals("0") cannot fail on
                    // null or padding. The level is also stored globally in TradeConfig.riskLevel
                    // for other screens.
                    String hasied = Functions.nonNull(out.getString(pos, "1580")).trim();
                    String testLevel = Functions.nonNull(out.getString(pos, "1336"));
                    TradeConfig.riskLevel = testLevel;
                    String expiryDate2 = out.getString(pos, "1337");
                    String testDate = out.getString(pos, "1351");//测试日期
                    String investTerm = out.getString(pos, "6079");//投资期限
                    String investKind = out.getString(pos, "6080");//投资品种
                    String lowestFlag = out.getString(pos, "6085");//最低风险标记
                    String maxLoss = out.getString(pos, "6217");//可接受的最大损失
                    String expectedReturn = out.getString(pos, "6222");//预计收益率
                    String ytdbUrl = out.getString(pos, "6227");//风险详细解释提示
                    String allLevel = out.getString(pos, "6228");//所有风险等级
                    String score = out.getString(pos, "1393");//客户风险评分
                    String investmentExpert = out.getString(pos, "6233");//是否是投资专业人士
                    String riskControl = out.getString(pos, "6234");
                    String ghostPrompt = out.getString(pos, "1208");//风险提示信息
                    String times = out.getString(pos, "2451");
                    riskParamOne = out.getStringOrDefault(pos, "6219", "");
                    riskParamTwo = out.getStringOrDefault(pos, "6220", "");
                    riskParamType = out.getStringOrDefault(pos, "6224", "");

                    expiryDate = out.getString(pos, "6280");

                    // Order matters here. The lowest-risk flag under 8650 wins first, and only
                    // then are the dates compared. For example, if the current date parses to 5
                    // and expiryDate to 9, then 5 < 9 and riskValid becomes false; if it were 9
                    // against 5, it would be true.
                    if (FeatureSwitches.getFlag() == 8650 && !TextUtils.isEmpty(lowestFlag) && "1".equals(lowestFlag)) {

                        riskValid = true;

                    } else if (Functions.parseNumber(TradeConfig.getCurrentDate()) < Functions.parseNumber(expiryDate)) {

                        riskValid = false;

                    } else {
                        riskValid = true;
                    }

                    if (FeatureSwitches.getFlag() == 8650 && "1".equals(riskControl)
                    ) {
                        topTipText.setVisibility(View.VISIBLE);
                        topTipText.setText("您是风险承受能力最低类别投资者");
                        riskExplainUrl = ytdbUrl;
                        isLowestRisk = true;
                    }

                    // When the customer is not yet assessed, flag 8650 forces riskValid to true
                    // and shows the server prompt. Other flags only warn with toasts.
                    if (hasied.equals("0")) {//hasied(是否测评，1：已测评，0：未测评)
                        if (FeatureSwitches.getFlag() == 8650) {
                            riskValid = true;
                            if (!TextUtils.isEmpty(ghostPrompt)) {
                                promptTrade(ghostPrompt);
                            }
                        } else {
                            if (testLevel == null || testLevel.length() == 0) {
                                showShortToast("未查询到风险等级，您可能还未测评，请进行测评。");
                            }
                            // This uses field 1337, not expiryDate (6280). The expired toast
                            // appears only when that value is non-empty and below today as a
                            // number.
                            if (Functions.nonNull(expiryDate2).length() > 0 && Functions.parseNumber(expiryDate2) < Functions.parseNumber(TradeConfig.getCurrentDate())) {
                                showShortToast("您的风险测评已过期，请再次参加测评。");
                            }
                        }
                    }

                    testDateText.setText(Functions.nonNull(testDate));

                    // Under flag 8661, the date row is replaced by a status text taken from field
                    // 6073. "0" shows expired, "1" shows not expired, and anything else, including
                    // null, shows "--".
                    if (FeatureSwitches.getFlag() == 8661) {
                        expiryFlagText.setVisibility(View.VISIBLE);
                        expiryDateText.setVisibility(View.GONE);
                        expiryDateLabel.setVisibility(View.GONE);
                        String expiryFlag = out.getString(pos, "6073");
                        if (expiryFlag != null && expiryFlag.equals("0")) {
                            expiryFlagText.setText("已过期");
                        } else if (expiryFlag != null && expiryFlag.equals("1")) {
                            expiryFlagText.setText("未过期");
                        } else {
                            expiryFlagText.setText("--");

                        }
                    } else {
                        expiryDateText.setText(Functions.nonNull(expiryDate2));
                    }
                    // Each optional row is switched to visible only when its value is non-blank.
                    // Nothing here hides a row again, so its starting visibility comes from the
                    // layout.
                    if (Functions.nonNull(investTerm).trim().length() > 0) {
                        investTermLayout.setVisibility(View.VISIBLE);
                        investTermText.setText(investTerm);
                        if (FeatureSwitches.getFlag() == 8678) {
                            investSignText.setVisibility(View.VISIBLE);
                        }
                    }
                    if (Functions.nonNull(investKind).trim().length() > 0) {
                        investKindLayout.setVisibility(View.VISIBLE);
                        investKindText.setText(investKind);
                        if (FeatureSwitches.getFlag() == 8678) {
                            investSignText.setVisibility(View.VISIBLE);
                        }
                    }
                    if (Functions.nonNull(maxLoss).trim().length() > 0) {
                        maxLossLayout.setVisibility(View.VISIBLE);
                        maxLossText.setText(Functions.nonNull(maxLoss));
                        if (FeatureSwitches.getFlag() == 8678) {
                            investSignText.setVisibility(View.VISIBLE);
                        }
                    }
                    if (Functions.nonNull(expectedReturn).trim().length() > 0) {
                        expectedReturnLayout.setVisibility(View.VISIBLE);
                        expectedReturnText.setText(Functions.nonNull(expectedReturn));
                        if (FeatureSwitches.getFlag() == 8678) {
                            investSignText.setVisibility(View.VISIBLE);
                        }
                    }
                    if (Functions.nonNull(investmentExpert).trim().length() > 0) {
                        investmentExpertLayout.setVisibility(View.VISIBLE);
                        // Only the exact value "1" shows 是; any other non-blank value shows 否.
                        investmentExpertText.setText(Functions.nonNull(investmentExpert).equals("1") ? "是" : "否");
                    }
                    if (Functions.nonNull(riskControl).trim().length() > 0) {
                        riskControlLayout.setVisibility(View.VISIBLE);
                        riskControlText.setText(Functions.nonNull(riskControl).equals("1") ? "是" : "否");
                    }
                    if (!TextUtils.isEmpty(ghostPrompt)) {
                        riskTipText.setVisibility(View.VISIBLE);
                        riskTipText.setText(ghostPrompt);
                    }

                    // Under flag 8635, the numeric score is drawn on the level view only when it
                    // is non-blank.
                    if (8635 == FeatureSwitches.getFlag()) {
                        if (Functions.nonNull(score).trim().length() > 0)
                            riskLevelView.setMyScore(score);
                    }
                    if (FeatureSwitches.getFlag() == 8684 && !TextUtils.isEmpty(riskControl) && riskControl.equals("1")) {
                        // Under flag 8684, a customer marked "1" for risk control has the
                        // displayed level text replaced before it reaches the level view.
                        testLevel = "C1（最低类别）";
                    }
                    if (Functions.nonNull(testLevel).trim().length() > 0)
                        riskLevelView.setMyLevel(testLevel);
                    if (Functions.nonNull(allLevel).trim().length() > 0) {
                        // The full level list arrives '|'-separated. For example, "C1|C2|C3"
                        // becomes three levels, with testLevel marking the customer's own.
                        riskLevelView.setLevels(allLevel.split("\\|"), Functions.nonNull(testLevel));
                    }
                    if (FeatureSwitches.getFlag() == 8638) {
                        // The remaining-times row appears only under flag 8638, and only when the
                        // value is non-empty and not "-1".
                        if (!TextUtils.isEmpty(times) && !TextUtils.equals(times, "-1")) {
                            riskNumLayout.setVisibility(View.VISIBLE);
                            riskNumText.setText(times + "次");
                        }
                    }
                    // The action button is re-evaluated on every answer, so it hides again when a
                    // later answer drops any of the three parameters.
                    if (riskParamOne.length() > 0 &&
                            riskParamTwo.length() > 0 &&
                            riskParamType.length() > 0) {
                        actionButton.setVisibility(View.VISIBLE);
                    } else {
                        actionButton.setVisibility(View.GONE);
                    }
                } else {
                    // For a failed answer, flag 8677 shows a dialog that cannot be cancelled and
                    // closes the screen on confirm. Other flags show a toast, where gravity 17 is
                    // Gravity.CENTER.
                    if (8677 == FeatureSwitches.getFlag()) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle(this.getResources().getString(R.string.warn));
                        dialog.setContentText(out.getMessage());
                        dialog.setCancelable(false);
                        dialog.setConfirmButton(this.getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                finish();
                            }
                        });
                        dialog.showInActivity(this);
                    } else {
                        Toast toast = Toast.makeText(this, out.getMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                    }
                }
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Order matters: the views must exist before setupHeader and bindListeners use them, and
        // category must be read before requestRiskInfo builds its packet.
        setContentView(R.layout.risk_ability_query_layout);
        initViews();
        setupHeader();
        bindListeners();
        requestRiskInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries every time the screen returns to the foreground, so a test just finished
        // elsewhere is reflected.
        requestRiskInfo();
    }



    /** Type "0" of the answer's link: 6219 is the title and 6220 the address of the page opened. */
    public void openLink(String title, String url) {
        // StockNavigator.openUrl receives the address before the title, the reverse of this
        // method's parameter order.
        StockNavigator.openUrl(this, url, title);
    }
}

/*
 * Shows one OTC product's details from the OtcProductInfo passed in the intent under
 * "product_detail", and leads on to the entrust screen. onCreate finds the views and binds the two
 * buttons. initData then creates the header, reads the product, hides the calculator when the term
 * or rate is missing or zero, and lets bindData fill the fields. Purchase limits depend on
 * RiskEvaluationNew.accountType, and the progress bar counts how many of the product's four dates
 * have passed. Both the buy button and the calculator's confirm open OtcEntrustV2, the calculator
 * optionally adding an entered amount.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.otc.model.OtcProductInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.fundKeyBoard.PayPassView;

import app.client.core.ui.widget.pay.PayDialogBuilder;
import financial.product.util.FinancialProductUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class OtcProductDetail
        extends DelegateBaseActivity
        implements View.OnClickListener, DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {

    public DzhHeader header;
    public TextView productNameText, termText, buyStartText, riskLevelText;
    public TextView rateText, describeText, productDesText, statusText;
    public TextView describe1Text, date1Text;
    public TextView describe2Text, date2Text;
    public TextView describe3Text, date3Text;
    public TextView describe4Text, date4Text;
    public ProgressBar progressBar;
    public ImageButton calculatorButton;
    public Button buyButton;
    public View rootView;
    /**
     * Null when the intent carries no product; initData then returns before binding, and the views
     * keep their layout contents.
     */
    public OtcProductInfo productInfo;

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public boolean OnChildClick(View view) {
        // A header child tagged 0 closes the screen; false is returned for every child.
        if ((Integer) view.getTag() == 0) {
            this.finish();
        }

        return false;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "产品详情";
        config.listener = this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_calculator) {
            this.showCalculator();
        } else {
            // The buy button passes the product without an amount, unlike a confirmed calculator
            // entry.
            if (id == R.id.btn_buy) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("product_detail", this.productInfo);
                this.startActivity(OtcEntrustV2.class, bundle);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rootView = this.getLayoutInflater().inflate(R.layout.activity_otc_product_detail, null);
        this.setContentView(this.rootView);
        // initData fills views and calls header.create, so it must run after initViews.
        this.initViews();
        this.bindListeners();
        this.initData();
    }

    public final void initViews() {
        this.header = (DzhHeader) this.findViewById(R.id.mainmenu_upbar);
        this.productNameText = (TextView) this.findViewById(R.id.tv_product_name);
        this.rateText = (TextView) this.findViewById(R.id.tv_rate);
        this.describeText = (TextView) this.findViewById(R.id.tv_describe);
        this.productDesText = (TextView) this.findViewById(R.id.tv_product_des);
        this.statusText = (TextView) this.findViewById(R.id.tv_product_status);
        this.describe1Text = (TextView) this.findViewById(R.id.tv_describe1);
        this.date1Text = (TextView) this.findViewById(R.id.tv_date1);
        this.describe2Text = (TextView) this.findViewById(R.id.tv_describe2);
        this.date2Text = (TextView) this.findViewById(R.id.tv_date2);
        this.describe3Text = (TextView) this.findViewById(R.id.tv_describe3);
        this.date3Text = (TextView) this.findViewById(R.id.tv_date3);
        this.describe4Text = (TextView) this.findViewById(R.id.tv_describe4);
        this.date4Text = (TextView) this.findViewById(R.id.tv_date4);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        this.termText = (TextView) this.findViewById(R.id.tv_product_term);
        this.buyStartText = (TextView) this.findViewById(R.id.tv_buy_start_point);
        this.riskLevelText = (TextView) this.findViewById(R.id.tv_risk_level);
        this.calculatorButton = (ImageButton) this.findViewById(R.id.btn_calculator);
        this.buyButton = (Button) this.findViewById(R.id.btn_buy);
    }

    public final void bindListeners() {
        this.calculatorButton.setOnClickListener(this);
        this.buyButton.setOnClickListener(this);
    }

    public final void initData() {
        this.header.create(this, this);
        this.productInfo = (OtcProductInfo) this.getIntent().getParcelableExtra("product_detail");
        if (productInfo == null)
            return;
        // The calculator is hidden when the term is empty or "0", or the rate is empty or "0.00%".
        // The estimate in showCalculator multiplies by both values.
        if (TextUtils.isEmpty(productInfo.getTerm()) || TextUtils.equals(productInfo.getTerm(), "0")) {
            this.calculatorButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(productInfo.getExpectedRate()) || TextUtils.equals(productInfo.getExpectedRate(), "0.00%")) {
            this.calculatorButton.setVisibility(View.GONE);
        }
        this.bindData();
    }

    public final void bindData() {
        this.productNameText.setText(this.productInfo.getProductName());
        this.rateText.setText(this.productInfo.getExpectedRate());
        this.describeText.setText("预计年化收益率");
        this.statusText.setText(this.productInfo.getStatus());
        this.date1Text.setText(this.productInfo.getDate1());
        this.date2Text.setText(this.productInfo.getDate2());
        this.date3Text.setText(this.productInfo.getDate3());
        this.date4Text.setText(this.productInfo.getDate4());
        this.termText.setText(String.format("%s天", this.productInfo.getTerm()));
        this.buyStartText.setText(this.productInfo.getBuyStartPoint());
        this.riskLevelText.setText(this.productInfo.getRiskLevel());
        this.progressBar.setProgress(this.calcProgress());
        String minFirstBuyStr;
        // accountType 0 selects the plain limits, and any other value selects the Org variants.
        // The same rule is applied to each of the five limits below.
        if (RiskEvaluationNew.accountType==0) {
             minFirstBuyStr = productInfo.getFirstMinAmount();
        }else {
             minFirstBuyStr = productInfo.getOrgFirstMinAmount();
        }
        String minBuyStr;
        if (RiskEvaluationNew.accountType==0) {
            minBuyStr = productInfo.getSubscribeMinAmount();
        }else {
            minBuyStr = productInfo.getOrgSubscribeMinAmount();
        }
        String minAppendStr;
        if (RiskEvaluationNew.accountType==0) {
            minAppendStr = productInfo.getSubscribeAppendAmount();
        }else {
            minAppendStr = productInfo.getOrgSubscribeAppendAmount();
        }
        String minFirstPurchaseStr;
        if (RiskEvaluationNew.accountType==0) {
            minFirstPurchaseStr = productInfo.getPurchaseMinAmount();
        }else {
            minFirstPurchaseStr = productInfo.getOrgPurchaseMinAmount();
        }
        String minPurchaseStr;
        if (RiskEvaluationNew.accountType==0) {
            minPurchaseStr = productInfo.getPurchaseAppendAmount();
        }else {
            minPurchaseStr = productInfo.getOrgPurchaseAppendAmount();
        }
        // The trade type name derived from the status picks the text. 认购 uses the subscription
        // minimum and append amount, while 申购 uses the purchase minimum and append amount. Both
        // show the same first-time minimum, and any other type leaves productDesText unchanged.
        if (FinancialProductUtils.getTradeTypeName(this.productInfo.getStatus()).equals("认购")) {
            this.productDesText.setText(String.format("首次最低金额%s元，最低购买金额%s元，每次追加最低金额为%s元", minFirstBuyStr,
                    minBuyStr, minAppendStr));
        } else {
            if (FinancialProductUtils.getTradeTypeName(this.productInfo.getStatus()).equals("申购")) {
                this.productDesText.setText(String.format("首次最低金额%s元，最低购买金额%s元，每次追加最低金额为%s元",
                        minFirstBuyStr, minFirstPurchaseStr, minPurchaseStr));
            }
        }
    }

    // Each of the four milestone dates already passed adds 25 percent
    public final int calcProgress() {
        SimpleDateFormat formatter = TimeUtils.getSafeDateFormat("yyyyMMdd");
        int progress = 0;
        // Each date is read as yyyyMMdd at midnight, and a negative span from now means it has
        // passed. For example, if dates 1 and 2 have passed but 3 and 4 have not, the result is
        // 50.
        long t = TimeUtils.string2Millis(this.productInfo.getDate1(), formatter);
        if (TimeUtils.getTimeSpanByNow(t, 1) < 0) {
            progress += 25;
        }

        t = TimeUtils.string2Millis(this.productInfo.getDate2(), formatter);
        if (TimeUtils.getTimeSpanByNow(t, 1) < 0) {
            progress += 25;
        }

        t = TimeUtils.string2Millis(this.productInfo.getDate3(), formatter);
        if (TimeUtils.getTimeSpanByNow(t, 1) < 0) {
            progress += 25;
        }

        t = TimeUtils.string2Millis(this.productInfo.getDate4(), formatter);
        if (TimeUtils.getTimeSpanByNow(t, 1) < 0) {
            progress += 25;
        }

        return progress;
    }

    public final void showCalculator() {
        final PayDialogBuilder builder = new PayDialogBuilder(this);
        PayPassView payView = builder.getPayPassView();
        payView.setTvTerm(String.format("%s天", this.productInfo.getTerm()));
        payView.setPayClickListener(
                new PayPassView.OnPayClickListener() {
                    @Override
                    public void onConfirm(String s) {
                        Bundle bundle = new Bundle();
                        // An empty amount opens the entrust screen with the product alone;
                        // otherwise the amount is added under "product_buy_amount". The dialog is
                        // dismissed after the screen is started.
                        if (TextUtils.isEmpty(s)) {
                            bundle.putParcelable("product_detail", productInfo);
                            startActivity(OtcEntrustV2.class, bundle);
                        } else {
                            bundle.putParcelable("product_detail", productInfo);
                            bundle.putString("product_buy_amount", s);
                            startActivity(OtcEntrustV2.class, bundle);
                        }

                        builder.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        builder.dismiss();
                    }

                    @Override
                    public void onAmountChanged(String s) {
                        // Estimated profit is amount × annual rate ÷ 365 × term days, rounded
                        // half-up to 2 places. For example, 10000 at "3.65%" parses to 0.0365,
                        // giving about 365 ÷ 365 = 1.0000, which × 90 days = 90.0. The division
                        // keeps the amount product's scale and rounds half-up.
                        BigDecimal bigTuringRate = new BigDecimal(s);
                        try {
                            Double turingRate = NumberFormat.getPercentInstance().parse(
                                    productInfo.getExpectedRate()).doubleValue();
                            BigDecimal bigProfit = bigTuringRate.multiply(new BigDecimal(turingRate))
                                    .divide(new BigDecimal(365), 4)
                                    .multiply(new BigDecimal(productInfo.getTerm()))
                                    .setScale(2, BigDecimal.ROUND_HALF_UP);
                            payView.setTvProfit(String.valueOf(bigProfit.doubleValue()));
                            payView.setTvProfitUnit("元");
                        } catch (ParseException e) {
                            // Unparseable rate: the profit stays as it was
                        }
                    }
                });
    }
}

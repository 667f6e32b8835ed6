/*
 * Shows one financial product passed in the intent under product_detail: name, yearly rate, net
 * worth, four dated steps with a progress bar, term, starting amount and risk level. onCreate
 * finds the views and wires the calculator and buy buttons; fillIntentData then reads the product
 * and fills the views. The calculator opens a pay dialog that previews profit as the amount
 * changes. On confirm it passes the product and amount to FinancialEntrust, while the buy button
 * opens that screen with the product only.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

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
import com.android.dazhihui.ui.delegate.screen.financial.model.FinancialProductInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.fundKeyBoard.PayPassView;

import financial.product.util.FinancialProductUtils;
import app.client.core.ui.widget.pay.PayDialogBuilder;
import com.blankj.utilcode.util.TimeUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class FinancialProductDetail extends DelegateBaseActivity
        implements View.OnClickListener,
                DzhHeader.OnChildClickListener,
                DzhHeader.HeaderCallback {
    public DzhHeader header;
    public Button mButtonBuy;
    public ImageButton mCalculator;
    public TextView mTextBuyStartPoint;
    public TextView mTextDate1;
    public TextView mTextDate2;
    public TextView mTextDate3;
    public TextView mTextDate4;
    public TextView mTextDescribe1;
    public TextView mTextDescribe2;
    public TextView mTextDescribe3;
    public TextView mTextDescribe4;
    public TextView mTextProductName;
    public TextView mTextRiskLevel;
    public TextView mTextTerm;
    public TextView mTextWorthNet;
    public TextView mTextYearRate;
    public ProgressBar progressBar;
    /**
     * Null until fillIntentData; if the extra is missing it stays null and the views stay
     * unfilled.
     */
    public FinancialProductInfo product = null;
    public View rootView = null;

    @Override
    public boolean OnChildClick(View v) {
        // Header buttons carry their index as the tag: index 0 closes the screen, and any other
        // index does nothing and returns false.
        int index = ((Integer) v.getTag()).intValue();
        if (index == 0) {
            finish();
            return false;
        }
        if (index == 1) {
            return false;
        }
        return false;
    }

    // each of the four dates that has already passed adds a quarter of the progress
    public final int calcProgress() {
        // Progress takes only the values 0, 25, 50, 75 or 100. E.g. if the first two dates are
        // past and the last two still ahead, it returns 50.
        int progress = 0;
        SimpleDateFormat format = TimeUtils.getSafeDateFormat("yyyyMMdd");
        // Each span runs from now to the date in unit 1 (milliseconds), so a past date is
        // negative. A date equal to today parses to its midnight and counts as passed once the day
        // has begun.
        long days = TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(this.product.getDate1(), format), 1);
        if (days < 0) {
            progress = 0 + 25;
        }
        long days2 = TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(this.product.getDate2(), format), 1);
        if (days2 < 0) {
            progress += 25;
        }
        long days3 = TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(this.product.getDate3(), format), 1);
        if (days3 < 0) {
            progress += 25;
        }
        long days4 = TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(this.product.getDate4(), format), 1);
        if (days4 < 0) {
            return progress + 25;
        }
        return progress;
    }

    /**
     * Must run after findViews. The calculator is hidden when the term is empty or "0", or when
     * the yearly rate is empty or zero, since the profit preview needs both.
     */
    public final void fillIntentData() {
        this.header.init(this, this);
        this.product = (FinancialProductInfo) getIntent().getParcelableExtra("product_detail");
        if (this.product == null) {
            return;
        }
        if (TextUtils.isEmpty(this.product.getTerm())
                || TextUtils.equals(this.product.getTerm(), "0")) {
            this.mCalculator.setVisibility(8);
        }
        if (TextUtils.isEmpty(this.product.getYearRate())
                || Double.parseDouble(this.product.getYearRate()) == 0.0) {
            this.mCalculator.setVisibility(8);
        }
        initView();
    }

    public final void findViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.mTextProductName = (TextView) findViewById(R.id.tv_product_name);
        this.mTextYearRate = (TextView) findViewById(R.id.tv_year_rate);
        this.mTextWorthNet = (TextView) findViewById(R.id.tv_worth_net);
        this.mTextDescribe1 = (TextView) findViewById(R.id.tv_describe1);
        this.mTextDate1 = (TextView) findViewById(R.id.tv_date1);
        this.mTextDescribe2 = (TextView) findViewById(R.id.tv_describe2);
        this.mTextDate2 = (TextView) findViewById(R.id.tv_date2);
        this.mTextDescribe3 = (TextView) findViewById(R.id.tv_describe3);
        this.mTextDate3 = (TextView) findViewById(R.id.tv_date3);
        this.mTextDescribe4 = (TextView) findViewById(R.id.tv_describe4);
        this.mTextDate4 = (TextView) findViewById(R.id.tv_date4);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.mTextTerm = (TextView) findViewById(R.id.tv_product_term);
        this.mTextBuyStartPoint = (TextView) findViewById(R.id.tv_buy_start_point);
        this.mTextRiskLevel = (TextView) findViewById(R.id.tv_risk_level);
        this.mCalculator = (ImageButton) findViewById(R.id.btn_calculator);
        this.mButtonBuy = (Button) findViewById(R.id.btn_buy);
    }

    /**
     * Rate and net worth go through FinancialProductUtils formatting, the term gets a day suffix,
     * and the bar gets calcProgress's 0 to 100 value.
     */
    public final void initView() {
        this.mTextProductName.setText(this.product.getName());
        this.mTextYearRate.setText(FinancialProductUtils.formatPercent(this.product.getYearRate()));
        this.mTextWorthNet.setText(
                FinancialProductUtils.formatToFourDecimals(this.product.getNetWorth()));
        this.mTextDate1.setText(this.product.getDate1());
        this.mTextDate2.setText(this.product.getDate2());
        this.mTextDate3.setText(this.product.getDate3());
        this.mTextDate4.setText(this.product.getDate4());
        this.mTextTerm.setText(String.format("%s天", this.product.getTerm()));
        this.mTextBuyStartPoint.setText(this.product.getBuyStart());
        this.mTextRiskLevel.setText(this.product.getRiskLevel());
        this.progressBar.setProgress(calcProgress());
    }

    public final void setClick() {
        this.mCalculator.setOnClickListener(this);
        this.mButtonBuy.setOnClickListener(this);
    }

    /**
     * The dialog's listener drives both the live profit preview and the hand-off to
     * FinancialEntrust.
     */
    public final void showDialog() {
        final PayDialogBuilder builder = new PayDialogBuilder(this);
        final PayPassView view = builder.build();
        view.setTvTerm(String.format("%s天", this.product.getTerm()));
        view.setPayClickListener(
                new PayPassView.PayPassListener() {
                    @Override
                    public void onCancel() {
                        builder.dismiss();
                    }

                    @Override
                    public void onConfirm(String money) {
                        // An empty amount only shows a toast and keeps the dialog open.
                        if (TextUtils.isEmpty(money)) {
                            FinancialProductDetail.this.showShortToast("金额不能为空");
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(
                                "product_detail", FinancialProductDetail.this.product);
                        bundle.putString("product_buy_amount", money);
                        FinancialProductDetail.this.startActivity(FinancialEntrust.class, bundle);
                        builder.dismiss();
                    }

                    @Override
                    public void onAmountChanged(String money) {
                        // Preview is amount × yearly rate / 365 × term days, rounded half-up to
                        // two decimals; 10000 at 0.05 for 30 days gives about 41.10. The division
                        // keeps the scale of amount × rate, so how much precision survives before
                        // the final rounding depends on that scale.
                        BigDecimal bigDecimalMoney = new BigDecimal(money);
                        Double rate =
                                Double.parseDouble(FinancialProductDetail.this.product.getYearRate());
                        BigDecimal bigDecimalRate = new BigDecimal(rate.doubleValue());
                        BigDecimal bigDecimal365 = new BigDecimal(365);
                        BigDecimal probably =
                                bigDecimalMoney
                                        .multiply(bigDecimalRate)
                                        .divide(bigDecimal365, 4)
                                        .multiply(new BigDecimal(FinancialProductDetail.this.product.getTerm()))
                                        .setScale(2, 4);
                        view.setTvProfit(String.valueOf(probably.doubleValue()));
                        view.setTvProfitUnit("元");
                    }
                });
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.height = 40;
        config.title = "产品详情";
        config.childClickListener = this;
    }

    /**
     * The header comes from findViews rather than from this callback.
     */
    @Override
    public void getTitle(DzhHeader header) {}

    /**
     * The buy button passes the product without an amount; only the dialog's confirm adds
     * product_buy_amount.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_calculator) {
            showDialog();
        } else if (id == R.id.btn_buy) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("product_detail", this.product);
            startActivity(FinancialEntrust.class, bundle);
        }
    }

    /**
     * Views must be found before listeners are set and before fillIntentData fills them.
     */
    @Override
    public void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        this.rootView = getLayoutInflater().inflate(R.layout.activity_finanial_product_detail, null);
        setContentView(this.rootView);
        findViews();
        setClick();
        fillIntentData();
    }
}

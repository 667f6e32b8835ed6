package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView3;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.tip.notice.RiskTips;
import app.trade.threetrade.view.TransferView;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.StockClassifier;
import java.math.RoundingMode;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {
    public static String selectedContractNo;
    public static final String[] REPAY_TITLES = {"还款总额", "还款利息"};
    public Button btnThree;
    public Button btnFour;
    public LinearLayout llBuySellTab;
    public LinearLayout llMinChartTab;
    public String businessCode;
    public LinearLayout llCapitalTab;
    public String entrustMode;
    public FrameLayout flBuySellContent;
    public LinearLayout llSelfTab;
    public FrameLayout flMinChartContent;
    public LinearLayout llSelfMain;
    public DropDownEditTextView spAccount;
    public LinearLayout llLending;
    public DropDownEditTextView spEntrustMethod;
    public TextView tvBuySell;
    public String availableAmount;
    public BuySellFiveWidget buySellFiveWidget;
    public TextView tvMinChart;
    public TradeMinChartTreadPrice minChartTreadPrice;
    public TextView tvCapital;
    public KeyboardQuantityUtil keyboardQuantityUtil;
    public LinearLayout llCode;
    public TextView tvSelf;
    public View tradeEntrustLayout;
    public TradeStockFuzzyQueryView fuzzyQueryView;
    public TextView tv1;
    public View rootView;
    public LinearLayout llLimitDown;
    public TextView tv2;
    public int marketType;
    public LinearLayout llLimitUp;
    public TextView tv3;
    public LinearLayout llLowerLimit;
    public TextView tv4;
    public LinearLayout llUpperLimit;
    public View vBuySell;
    public RelativeLayout rlLimitPrice;
    public View vMinChart;
    public RelativeLayout rlPriceLimit;
    public View vCapital;
    public LinearLayout rlYjlx;
    public View vSelf;
    public String basePrice;
    public LinearLayout llYjlx;
    public RecyclerView recyclerView;
    public LinearLayout llQj;
    public TextView tvLimitDown;
    public View tabLayout;
    public TextView tvLimitUp;
    public TextView tvLowerLimit;
    public TextView tvUpperLimit;
    public RecyclerView rvCc;
    public TextView tvQjTitle;
    public LinearLayout alsoTypeLayout;
    public LinearLayout repaymentMethodLayout;
    public TextView tvQj;
    public DropDownEditTextView3 contractSpinner;
    public DropDownEditTextView repaymentMethodDropDown;
    public TextView tvYjlxTitle;
    public Button contractButton;
    public StockVo stockVo;
    public TextView tvYjlx;
    public TextView tvLimit;
    public ImageView tradeHelp;
    public RelativeLayout rlXh;
    public boolean hasExtraLayouts;
    public TextView tvXh;
    public ImageView imgNothing;
    public TextView tvLimit2;
    public EditText etPrice;
    public EditText etNum;
    public TextView tvAvailableNum;
    public View contentView;
    public TextView tvToRmb;
    public View contentView2;
    public View contentView1;
    public LinearLayout qydqTipLayout;
    public Button btnEntrust;
    public TextView tvQydqHint;
    public Button btnClear;
    public TextView tvRqmcTip;
    public ImageView imgPriceUp;
    public int entrustType;
    public LinearLayout rqmcTipsLayout;
    public ImageView imgPriceDown;
    public LinearLayout tableLayout;
    public String remark;
    public TableLayoutGroup oldTable;
    public ImageView ivNumUp;
    public ImageView ivNumDown;
    public Button btnTradeType;
    public RelativeLayout rlPrice;
    public LinearLayout llZrfsCj;
    public Button btnAll;
    public TextView tvZrfs;
    public Button btnHalf;
    public TextView tvCj;
    public String currentCode;
    public String bankName;
    public boolean pricesNeedFormat;
    public int stockCategory;

    /**
     * Binds every view field from rootView and must run after rootView, entrustType and
     * hasExtraLayouts are set, since all three steer which views are looked up and shown. The two
     * layouts share field names, so every later use of these fields works with whichever layout
     * was chosen here.
     */
    public final void initViews() {
        contentView = rootView.findViewById(R.id.trade_large_layout);
        contentView2 = rootView.findViewById(R.id.trade_content);
        repaymentMethodLayout = (LinearLayout) rootView.findViewById(R.id.marginDirectEntrust_RepaymentMethodLayout);
        repaymentMethodDropDown = (DropDownEditTextView) rootView.findViewById(R.id.marginDirectEntrust_RepaymentMethodDropDown);
        qydqTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_qydqtip);
        tvQydqHint = (TextView) rootView.findViewById(R.id.tv_qydq_hint);
        tvRqmcTip = (TextView) rootView.findViewById(R.id.tv_rqmc_tip);
        rqmcTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_rqmc_tips);
        // The expiry tip row is shown only when the feature flag equals 8657 and entrustType is 3.
        // Nothing here hides it again, so its default visibility comes from the layout.
        if (8657 == FeatureSwitches.getFlag() && this.entrustType == 3) {
            qydqTipLayout.setVisibility(0);
        }
        // The field is copied to a local so that both tip checks below test the same value.
        int entrustType = this.entrustType;
        // The risk tip row is shown only for entrustType 3 or 5, and only when the response check
        // passes. The text is then chosen by the same type, so any other type leaves the row
        // hidden and the text empty.
        if ((entrustType == 3 || entrustType == 5) && ResponseChecks.isType8638()) {
            rqmcTipsLayout.setVisibility(0);
            int currentType = this.entrustType;
            if (currentType == 3) {
                // The tip keys are matched one to one with entrust types. Type 3 reads the "RQMC"
                // tip and type 5 reads "MQHK".
                tvRqmcTip.setText(RiskTips.getTipInfo("RQMC"));
            } else if (currentType == 5) {
                tvRqmcTip.setText(RiskTips.getTipInfo("MQHK"));
            }
        }
        // hasExtraLayouts chooses between the large layout (trade_large_layout) and the standard
        // one (trade_content). Exactly one of the two is visible, and every field below is bound
        // to views inside the visible one.
        if (hasExtraLayouts) {
            contentView.setVisibility(0);
            contentView2.setVisibility(8);
            alsoTypeLayout = (LinearLayout) rootView.findViewById(R.id.AlsoType_large);
            // The contract spinner and button are looked up inside alsoTypeLayout, not rootView.
            // This keeps the lookup tied to that container even if the same id appears elsewhere
            // in the tree.
            contractSpinner = (DropDownEditTextView3) alsoTypeLayout.findViewById(R.id.spinner1_large);
            // Only the large layout sets up the spinner text view and removes its background. The
            // standard spinner keeps whatever the layout XML gives it.
            contractSpinner.setupTextView();
            contractSpinner.setBackground(null);
            contractButton = (Button) alsoTypeLayout.findViewById(R.id.button1_large);
            llCode = (LinearLayout) rootView.findViewById(R.id.llCode_large);
            spAccount = (DropDownEditTextView) rootView.findViewById(R.id.sp_account_large);
            spAccount.adjustEditTextLayout();
            fuzzyQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery_large);
            // The fuzzy code search anchors its dropdown to the code row. This is why llCode has
            // to be bound before this call in both branches.
            fuzzyQueryView.setAnchorView(llCode);
            // A colour value of 0 is fully transparent, so the code input draws over the row's own
            // background.
            fuzzyQueryView.getmEtCode().setBackgroundColor(0);
            fuzzyQueryView.setLargeTextSize();
            llLimitDown = (LinearLayout) rootView.findViewById(R.id.ll_dt_large);
            llLimitUp = (LinearLayout) rootView.findViewById(R.id.ll_zt_large);
            llLowerLimit = (LinearLayout) rootView.findViewById(R.id.ll_ulp_xx_large);
            llUpperLimit = (LinearLayout) rootView.findViewById(R.id.ll_ulp_sx_large);
            tvLimitUp = (TextView) rootView.findViewById(R.id.tv_zt_large);
            tvLimitDown = (TextView) rootView.findViewById(R.id.tv_dt_large);
            tvLowerLimit = (TextView) rootView.findViewById(R.id.tv_xx_large);
            tvUpperLimit = (TextView) rootView.findViewById(R.id.tv_sx_large);
            tvQjTitle = (TextView) rootView.findViewById(R.id.tv_qj_large_title);
            tvQj = (TextView) rootView.findViewById(R.id.tv_qj_large);
            tvYjlx = (TextView) rootView.findViewById(R.id.tv_yjlx_large);
            tvYjlxTitle = (TextView) rootView.findViewById(R.id.tv_yjlx_large_title);
            tvLimit = (TextView) rootView.findViewById(R.id.tv_limit_large);
            tradeHelp = (ImageView) rootView.findViewById(R.id.trade_help_large);
            rlLimitPrice = (RelativeLayout) rootView.findViewById(R.id.rl_zdt_large);
            rlPriceLimit = (RelativeLayout) rootView.findViewById(R.id.rl_ulp_large);
            rlYjlx = (LinearLayout) rootView.findViewById(R.id.rl_yjlx_large);
            llYjlx = (LinearLayout) rootView.findViewById(R.id.ll_yjlx_large);
            llQj = (LinearLayout) rootView.findViewById(R.id.ll_qj_large);
            rlXh = (RelativeLayout) rootView.findViewById(R.id.rl_xh_large);
            tvXh = (TextView) rootView.findViewById(R.id.tv_xh_large);
            tvLimit2 = (TextView) rootView.findViewById(R.id.tv_limit_large2);
            etPrice = (EditText) rootView.findViewById(R.id.et_price_large);
            tvToRmb = (TextView) rootView.findViewById(R.id.tv_tormb_large);
            imgPriceUp = (ImageView) rootView.findViewById(R.id.img_price_up_large);
            imgPriceDown = (ImageView) rootView.findViewById(R.id.img_price_down_large);
            etNum = (EditText) rootView.findViewById(R.id.et_num_large);
            tvAvailableNum = (TextView) rootView.findViewById(R.id.tv_ava_num_large);
            btnEntrust = (Button) rootView.findViewById(R.id.btn_entrust_large);
            spEntrustMethod = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf_large);
            spEntrustMethod.adjustEditTextLayout();
            // In the large layout the five-level quote widget and the minute chart are created in
            // code rather than found in the XML. Both need an attached activity at this point.
            // They stay unattached here; the buy/sell and minute-chart content frames bound below
            // are the places that can hold them.
            buySellFiveWidget = new BuySellFiveWidget(getActivity(), true);
            // minChartTreadPrice is assigned only in the large branch. In the standard layout it
            // stays at whatever value it had before, so callers must check hasExtraLayouts or test
            // it for null.
            minChartTreadPrice = new TradeMinChartTreadPrice(getActivity());
            ivNumUp = (ImageView) rootView.findViewById(R.id.iv_num_up_large);
            ivNumDown = (ImageView) rootView.findViewById(R.id.iv_num_down_large);
            btnTradeType = (Button) rootView.findViewById(R.id.btnTradeType_large);
            rlPrice = (RelativeLayout) rootView.findViewById(R.id.rlPrice_large);
            btnAll = (Button) rootView.findViewById(R.id.btnAll_large);
            btnHalf = (Button) rootView.findViewById(R.id.btnHalf_large);
            btnThree = (Button) rootView.findViewById(R.id.btnThree_large);
            btnFour = (Button) rootView.findViewById(R.id.btnFour_large);
            // The content frames and tab views for the buy/sell and minute-chart tabs, plus
            // btnClear, are bound only in the large branch. In the standard layout these fields
            // are never set here.
            flBuySellContent = (FrameLayout) rootView.findViewById(R.id.flBuySellContent);
            flMinChartContent = (FrameLayout) rootView.findViewById(R.id.flMinChartContent);
            llBuySellTab = (LinearLayout) rootView.findViewById(R.id.llBuySellTab);
            llMinChartTab = (LinearLayout) rootView.findViewById(R.id.llMinChartTab);
            tvBuySell = (TextView) rootView.findViewById(R.id.tvBuySell);
            tvMinChart = (TextView) rootView.findViewById(R.id.tvMinChart);
            vBuySell = rootView.findViewById(R.id.vBuySell);
            vMinChart = rootView.findViewById(R.id.vMinChart);
            btnClear = (Button) rootView.findViewById(R.id.btnClear);
            llZrfsCj = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj_large);
            tvZrfs = (TextView) rootView.findViewById(R.id.tv_zrfs_large);
            tvCj = (TextView) rootView.findViewById(R.id.tv_cj_large);
        } else {
            // The standard layout is the mirror image of the large one: trade_large_layout is
            // hidden and trade_content is shown.
            contentView.setVisibility(8);
            contentView2.setVisibility(0);
            alsoTypeLayout = (LinearLayout) rootView.findViewById(R.id.AlsoType);
            contractSpinner = (DropDownEditTextView3) alsoTypeLayout.findViewById(R.id.spinner1);
            contractButton = (Button) alsoTypeLayout.findViewById(R.id.button1);
            llCode = (LinearLayout) rootView.findViewById(R.id.llCode);
            // contentView1 exists only in the standard layout. In the large branch it is never
            // assigned.
            contentView1 = rootView.findViewById(R.id.content1);
            spAccount = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
            fuzzyQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery);
            fuzzyQueryView.setAnchorView(llCode);
            llLimitDown = (LinearLayout) rootView.findViewById(R.id.ll_dt);
            llLimitUp = (LinearLayout) rootView.findViewById(R.id.ll_zt);
            llLowerLimit = (LinearLayout) rootView.findViewById(R.id.ll_ulp_xx);
            llUpperLimit = (LinearLayout) rootView.findViewById(R.id.ll_ulp_sx);
            tvLimitUp = (TextView) rootView.findViewById(R.id.tv_zt);
            tvLimitDown = (TextView) rootView.findViewById(R.id.tv_dt);
            tvLowerLimit = (TextView) rootView.findViewById(R.id.tv_xx);
            tvUpperLimit = (TextView) rootView.findViewById(R.id.tv_sx);
            tvQjTitle = (TextView) rootView.findViewById(R.id.tv_qj_title);
            tvQj = (TextView) rootView.findViewById(R.id.tv_qj);
            tvYjlx = (TextView) rootView.findViewById(R.id.tv_yjlx);
            tvYjlxTitle = (TextView) rootView.findViewById(R.id.tv_yjlx_title);
            tvLimit = (TextView) rootView.findViewById(R.id.tv_limit);
            tradeHelp = (ImageView) rootView.findViewById(R.id.trade_help);
            rlLimitPrice = (RelativeLayout) rootView.findViewById(R.id.rl_zdt);
            rlPriceLimit = (RelativeLayout) rootView.findViewById(R.id.rl_ulp);
            rlYjlx = (LinearLayout) rootView.findViewById(R.id.rl_yjlx);
            llYjlx = (LinearLayout) rootView.findViewById(R.id.ll_yjlx);
            llQj = (LinearLayout) rootView.findViewById(R.id.ll_qj);
            rlXh = (RelativeLayout) rootView.findViewById(R.id.rl_xh);
            tvXh = (TextView) rootView.findViewById(R.id.tv_xh);
            tvLimit2 = (TextView) rootView.findViewById(R.id.tv_limit2);
            etPrice = (EditText) rootView.findViewById(R.id.et_price);
            tvToRmb = (TextView) rootView.findViewById(R.id.tv_tormb);
            imgPriceUp = (ImageView) rootView.findViewById(R.id.img_price_up);
            imgPriceDown = (ImageView) rootView.findViewById(R.id.img_price_down);
            etNum = (EditText) rootView.findViewById(R.id.et_num);
            tvAvailableNum = (TextView) rootView.findViewById(R.id.tv_ava_num);
            btnEntrust = (Button) rootView.findViewById(R.id.btn_entrust);
            spEntrustMethod = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf);
            // Here the five-level quote widget comes from the XML, unlike the large branch, which
            // creates it in code.
            buySellFiveWidget = (BuySellFiveWidget) rootView.findViewById(R.id.bsfw);
            ivNumUp = (ImageView) rootView.findViewById(R.id.iv_num_up);
            ivNumDown = (ImageView) rootView.findViewById(R.id.iv_num_down);
            btnTradeType = (Button) rootView.findViewById(R.id.btnTradeType);
            rlPrice = (RelativeLayout) rootView.findViewById(R.id.rlPrice);
            btnAll = (Button) rootView.findViewById(R.id.btnAll);
            btnHalf = (Button) rootView.findViewById(R.id.btnHalf);
            btnThree = (Button) rootView.findViewById(R.id.btnThree);
            btnFour = (Button) rootView.findViewById(R.id.btnFour);
            llZrfsCj = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj);
            tvZrfs = (TextView) rootView.findViewById(R.id.tv_zrfs);
            tvCj = (TextView) rootView.findViewById(R.id.tv_cj);
        }
        // The views from here on are looked up from rootView no matter which layout is active.
        // They are shared by both modes, so they are bound after the branch.
        imgNothing = (ImageView) rootView.findViewById(R.id.img_nothing);
        tradeEntrustLayout = rootView.findViewById(R.id.ll_trade_entrust);
        llCapitalTab = (LinearLayout) rootView.findViewById(R.id.llCapitalTab);
        llSelfTab = (LinearLayout) rootView.findViewById(R.id.llSelfTab);
        llSelfMain = (LinearLayout) rootView.findViewById(R.id.llSelfMain);
        llLending = (LinearLayout) rootView.findViewById(R.id.ll_lending);
        tvCapital = (TextView) rootView.findViewById(R.id.tvCapital);
        tvSelf = (TextView) rootView.findViewById(R.id.tvSelf);
        tv1 = (TextView) rootView.findViewById(R.id.tv_1);
        tv2 = (TextView) rootView.findViewById(R.id.tv_2);
        tv3 = (TextView) rootView.findViewById(R.id.tv_3);
        tv4 = (TextView) rootView.findViewById(R.id.tv_4);
        vCapital = rootView.findViewById(R.id.vCapital);
        // This call sits between the other lookups, so anything it reads from the views bound
        // above is already set, while vSelf and the lists after it are not yet bound.
        imgSelfNothingAssign();
        vSelf = rootView.findViewById(R.id.vSelf);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        rvCc = (RecyclerView) rootView.findViewById(R.id.rvCc);
        tabLayout = rootView.findViewById(R.id.lTab);
        tableLayout = (LinearLayout) rootView.findViewById(R.id.ll_table);
        // oldTable is bound next to tableLayout. Both table containers exist in every mode.
        oldTable = (TableLayoutGroup) rootView.findViewById(R.id.ll_old_table);
    }
}

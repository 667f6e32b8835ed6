package com.android.dazhihui.ui.delegate.screen.trade.entrust;
import android.graphics.Color;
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
import com.android.dazhihui.ui.delegate.screen.threetrade.presenter.ThreeTradeEntrustPresenter;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.Bean22010;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import net.sydalor.ApiResult;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.BaseTradeFragment;
import trade.entrust.list.EntrustCcAdapter;
import app.trade.querymenu.view.TradeOrderView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.core.main.view.trade.notice.EntrustNoticeDialog;
import app.core.main.view.trade.notice.NoticeConfig;
import app.margin.ui.BaseDialog;
import app.core.main.view.widget.QuoteRefresher;
import java.math.RoundingMode;
import java.util.Vector;

/**
 * 普通委托页面
 */
public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter>
        implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener,
        TradeOrderView, TransferView {
    public TradeStockFuzzyQueryView stockQueryView;
    public TextView label2;
    public String availableQty;
    public LinearLayout bottomLayout;
    public TextView label3;
    public QuoteRefresher quoteRefresher;
    public RelativeLayout topPanel;
    public TextView label4;
    public KeyboardQuantityUtil quantityKeyboard;
    public RelativeLayout bottomPanel;
    public View buySellIndicator;
    public View entrustRoot;
    public LinearLayout detailPanel;
    public View minChartIndicator;
    public View rootView;
    public LinearLayout fixLayout;
    public View capitalIndicator;
    public int stockType;
    public LinearLayout qjLayout;
    public View selfIndicator;
    public LinearLayout buyLayout;
    public RecyclerView entrustRecycler;
    public LinearLayout countLayout;
    public ImageView fuzzyEmptyImage;
    public LinearLayout amountLayout;
    public TextView lowerLimitText;
    public TextView upperLimitText;
    public LinearLayout firstPageContainer;
    public StockVo stockVo;
    public TextView limitDownText;
    public RecyclerView ccRecycler;
    public TextView limitUpText;
    public ImageView emptyImage;
    public TextView latestPriceText;
    public TableLayoutGroup tableGroup;
    public View extraView;
    public TextView tvQj;
    public TextView priceChangeText;
    public TextView tvYjlx;
    public TextView limitLabel;
    public boolean isLargeLayout;
    public ImageView clearImage;
    public Vector<Integer> checkedPositions;
    public View largeLayout;
    public EditText priceEdit;
    public Vector<String[]> historyRows;
    public View contentLayout;
    public EditText quantityEdit;
    public Vector<String[]> cachedRows;
    public TextView availableBalanceText;
    public EntrustCcAdapter adapter;
    public EntrustNoticeDialog entrustNoticeDialog;
    public TextView availableHintText;
    public ThreeTradeEntrustPresenter threePresenter;
    public TextView borrowDaysText;
    public int entrustDirection;
    public View contentView;
    public int accountType;
    public String referencePrice;
    public Button entrustButton;
    public Button cancelButton;
    public String stockCode;
    public ImageView priceUpIcon;
    public Bean11102 stockInfoBean;
    public ImageView priceDownButton;
    public ImageView countUpButton;
    public ImageView countDownButton;
    public int pageIndex;
    public String entrustRemark;
    public LinearLayout limitInfoLayout;
    public TextView sellLimitText;
    public TextView buyLimitText;
    public String marketCode;
    public Button actionButton;
    public String selectedAccount;
    public RelativeLayout priceLayout;
    public Button allButton;
    public Button fullButton;
    public String stockSubType;
    public Button cancelButton2;
    public String tradeCategory;
    public Button fiveLevelButton;
    public LinearLayout buySellTab;
    public LinearLayout minChartTab;
    public LinearLayout capitalTab;
    public String entrustProperty;
    public LinearLayout plusLayout;
    public FrameLayout buySellContainer;
    public LinearLayout searchContainer;
    public String tradeTypeName;
    public FrameLayout minChartContainer;
    public LinearLayout bottomLayout2;
    public DropDownEditTextView accountDropDown;
    public TextView tab2Text;
    public DropDownEditTextView priceDropDown;
    public TextView tab3Text;
    public String pendingStockCode;
    public BuySellFiveWidget buySellWidget;
    public TextView tab0Text;
    public String pendingStockName;
    public TradeMinChartTreadPrice minChart;
    public TextView hintText;
    public String pendingPrice;
    public LinearLayout actionContainer;
    public TextView label1;
    public String pendingQuantity;
    public int selectedPosition = -1;
    public String quantityUnit = "";
    public boolean noticeRequired = false;
    public int marketFlag;

    /**
     * 定时刷新可买数量和最新价，每 500ms 计一次
     */
    public class PriceHeartbeatThread extends Thread {
        public int quantityTick = 0;
        public boolean quantityRefreshEnabled = false;
        public int priceTick = 0;
        public boolean priceRefreshEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The destroyed check is the only exit. An interrupt is swallowed below, so
            // interrupting the thread does not stop it.
            while (!GeneralEntrust.accessIsDestroyed(GeneralEntrust.this)) {
                if (quantityRefreshEnabled && quantityTick == 1) {
                    GeneralEntrust.this.refreshMaxQuantity();
                }
                // The false argument is passed on every heartbeat-driven price refresh.
                if (priceRefreshEnabled && priceTick == 10) {
                    GeneralEntrust.this.refreshPriceFromQuote(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                    ex.toString();
                }
                // The counters advance after the sleep, so a counter set to 0 is first seen as 1
                // on the next pass, about 500 ms later.
                quantityTick++;
                priceTick++;
            }
        }
    }

    /**
     * Routes a submission either straight to sendTradeRequest or through a SuitabilityFlow check
     * first. Branches are tested in order and the first match wins. accountType 1 is handled
     * before any direction test, and the flag-8677 buy path skips the risk check entirely.
     * Direction 0 is sent as "1" and direction 1 as "2".
     */
    public final void sendEntrustRequest(String flag) {
        if (accountType == 1) {
            // If selectedAccount is empty, the account falls back to column 0 of the
            // shareholderAccounts row at the dropdown's selected position. That position must be a
            // valid row index.
            if (isType37Order() && FeatureSwitches.isRiskCheckEnabled()) {
                SuitabilityFlow.getInstance().startCheck(getActivity(), this, stockCode,
                        TextUtils.isEmpty(selectedAccount) ? TradeConfig.shareholderAccounts[accountDropDown.getSelectedItemPosition()][0] : selectedAccount, marketCode, "37",
                        entrustDirection == 0 ? "1" : "2", "0", null, priceEdit.getText().toString(), entrustProperty);
                // The submit flag is stored after the check starts so the later callback knows how
                // to continue the submission.
                SuitabilityFlow.getInstance().setSubmitFlag(flag);
            } else {
                sendTradeRequest(null, null, null, null);
                // After a direct send the stock code is cleared, except under flag 8678, which
                // keeps it.
                if (FeatureSwitches.getFlag() != 8678) {
                    stockQueryView.setStockCode("");
                }
            }
        } else if (entrustDirection == 0 && FeatureSwitches.getFlag() == 8677) {
            sendTradeRequest(null, null, null, null);
            // This path resets the whole query view instead of only clearing the code.
            stockQueryView.resetQuery();
        } else if (entrustDirection == 0 && FeatureSwitches.isRiskCheckEnabled()) {
            // Under flag 8646, a caller flag of "1" forces the basic check with order type "12".
            // This takes priority over the type-11 and generic checks below.
            if ("1".equals(flag) && FeatureSwitches.getFlag() == 8646) {
                SuitabilityFlow.getInstance().startBasicCheck(getActivity(), this, stockCode,
                        TextUtils.isEmpty(selectedAccount) ? TradeConfig.shareholderAccounts[accountDropDown.getSelectedItemPosition()][0] : selectedAccount, marketCode, "12", "1", "0");
            } else if (isType11Order()) {
                SuitabilityFlow.getInstance().startBasicCheck(getActivity(), this, stockCode,
                        TextUtils.isEmpty(selectedAccount) ? TradeConfig.shareholderAccounts[accountDropDown.getSelectedItemPosition()][0] : selectedAccount, marketCode, "11", "21", "0");
            } else {
                // Order type is "32" before "37", and "1" is used when neither applies.
                String orderType = isType32Order() ? "32" : isType37Order() ? "37" : "1";
                SuitabilityFlow.getInstance().startCheck(getActivity(), this, stockCode,
                        TextUtils.isEmpty(selectedAccount) ? TradeConfig.shareholderAccounts[accountDropDown.getSelectedItemPosition()][0] : selectedAccount, marketCode, orderType, "1", "0",
                        null, priceEdit.getText().toString(), entrustProperty);
            }
            // Set for every risk-checked buy path, whichever of the three checks started.
            SuitabilityFlow.getInstance().setSubmitFlag(flag);
        } else if (isType37Order() && entrustDirection == 1 && FeatureSwitches.isRiskCheckEnabled()) {
            SuitabilityFlow.getInstance().startCheck(getActivity(), this, stockCode, TextUtils.isEmpty(selectedAccount) ? TradeConfig.shareholderAccounts[accountDropDown.getSelectedItemPosition()][0] : selectedAccount,
                    marketCode, "37", "2", "0", null, priceEdit.getText().toString(), entrustProperty);
            SuitabilityFlow.getInstance().setSubmitFlag(flag);
        } else {
            sendTradeRequest(null, null, null, null);
            if (FeatureSwitches.getFlag() != 8678) {
                stockQueryView.setStockCode("");
            }
        }
    }

    @Override
    public void onCheckFinished(ApiResult result) {
        // The cached available quantity is cleared before the detail request so no stale value
        // survives the check.
        availableQty = null;
        requestStockDetail();
    }

    /**
     * 初始化控件
     */
    public final void bindViews() {
        // The large layout is used only for non-accountType-1 accounts. In that case buySellWidget
        // and minChart are built in code, not inflated from the layout. Both branches fill the
        // same fields, so later code can stay layout-agnostic.
        if (isLargeLayout && accountType != 1) {
            largeLayout = rootView.findViewById(R.id.trade_large_layout);
            contentLayout = rootView.findViewById(R.id.trade_content);
            largeLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            accountDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_account_large);
            accountDropDown.adjustEditTextLayout();
            stockQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery_large);
            stockQueryView.getmEtCode().setBackgroundColor(Color.TRANSPARENT);
            stockQueryView.setLargeTextSize();
            actionContainer = (LinearLayout) rootView.findViewById(R.id.llCode_large);
            stockQueryView.setAnchorView(actionContainer);

            bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_dt_large);
            topPanel = (RelativeLayout) rootView.findViewById(R.id.rl_zdt_large);
            bottomPanel = (RelativeLayout) rootView.findViewById(R.id.rl_ulp_large);
            detailPanel = (LinearLayout) rootView.findViewById(R.id.rl_yjlx_large);
            fixLayout = (LinearLayout) rootView.findViewById(R.id.ll_yjlx_large);
            qjLayout = (LinearLayout) rootView.findViewById(R.id.ll_qj_large);
            buyLayout = (LinearLayout) rootView.findViewById(R.id.ll_zt_large);
            countLayout = (LinearLayout) rootView.findViewById(R.id.ll_ulp_xx_large);
            amountLayout = (LinearLayout) rootView.findViewById(R.id.ll_ulp_sx_large);

            latestPriceText = (TextView) rootView.findViewById(R.id.tv_qj_large_title);
            tvQj = (TextView) rootView.findViewById(R.id.tv_qj_large);
            tvYjlx = (TextView) rootView.findViewById(R.id.tv_yjlx_large);
            priceChangeText = (TextView) rootView.findViewById(R.id.tv_yjlx_large_title);
            upperLimitText = (TextView) rootView.findViewById(R.id.tv_zt_large);
            lowerLimitText = (TextView) rootView.findViewById(R.id.tv_dt_large);
            limitDownText = (TextView) rootView.findViewById(R.id.tv_xx_large);
            limitUpText = (TextView) rootView.findViewById(R.id.tv_sx_large);
            limitLabel = (TextView) rootView.findViewById(R.id.tv_limit_large);

            clearImage = (ImageView) rootView.findViewById(R.id.trade_help_large);
            priceEdit = (EditText) rootView.findViewById(R.id.et_price_large);
            availableHintText = (TextView) rootView.findViewById(R.id.tv_tormb_large);
            borrowDaysText = (TextView) rootView.findViewById(R.id.tv_Occupied_days_large);
            priceUpIcon = (ImageView) rootView.findViewById(R.id.img_price_up_large);
            priceDownButton = (ImageView) rootView.findViewById(R.id.img_price_down_large);
            countUpButton = (ImageView) rootView.findViewById(R.id.iv_num_up_large);
            countDownButton = (ImageView) rootView.findViewById(R.id.iv_num_down_large);
            quantityEdit = (EditText) rootView.findViewById(R.id.et_num_large);
            availableBalanceText = (TextView) rootView.findViewById(R.id.tv_ava_num_large);
            entrustButton = (Button) rootView.findViewById(R.id.btn_entrust_large);
            buySellWidget = new BuySellFiveWidget(getActivity(), true);
            minChart = new TradeMinChartTreadPrice(getActivity());
            priceDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf_large);
            priceDropDown.adjustEditTextLayout();
            actionButton = (Button) rootView.findViewById(R.id.btnTradeType_large);
            priceLayout = (RelativeLayout) rootView.findViewById(R.id.rlPrice_large);
            allButton = (Button) rootView.findViewById(R.id.btnAll_large);
            fullButton = (Button) rootView.findViewById(R.id.btnHalf_large);
            cancelButton2 = (Button) rootView.findViewById(R.id.btnThree_large);
            fiveLevelButton = (Button) rootView.findViewById(R.id.btnFour_large);
            buySellContainer = (FrameLayout) rootView.findViewById(R.id.flBuySellContent);
            minChartContainer = (FrameLayout) rootView.findViewById(R.id.flMinChartContent);
            buySellTab = (LinearLayout) rootView.findViewById(R.id.llBuySellTab);
            minChartTab = (LinearLayout) rootView.findViewById(R.id.llMinChartTab);
            tab2Text = (TextView) rootView.findViewById(R.id.tvBuySell);
            tab3Text = (TextView) rootView.findViewById(R.id.tvMinChart);
            buySellIndicator = rootView.findViewById(R.id.vBuySell);
            minChartIndicator = rootView.findViewById(R.id.vMinChart);
            cancelButton = (Button) rootView.findViewById(R.id.btnClear);
            limitInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj_large);
            sellLimitText = (TextView) rootView.findViewById(R.id.tv_zrfs_large);
            buyLimitText = (TextView) rootView.findViewById(R.id.tv_cj_large);
        } else {
            // Only the normal layout sets contentView. It stays unset in large mode.
            largeLayout = rootView.findViewById(R.id.trade_large_layout);
            contentLayout = rootView.findViewById(R.id.trade_content);
            largeLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            contentView = rootView.findViewById(R.id.content1);
            accountDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
            stockQueryView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.tradestock_fuzzyquery);
            actionContainer = (LinearLayout) rootView.findViewById(R.id.llCode);
            stockQueryView.setAnchorView(actionContainer);

            bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_dt);
            topPanel = (RelativeLayout) rootView.findViewById(R.id.rl_zdt);
            bottomPanel = (RelativeLayout) rootView.findViewById(R.id.rl_ulp);
            detailPanel = (LinearLayout) rootView.findViewById(R.id.rl_yjlx);
            fixLayout = (LinearLayout) rootView.findViewById(R.id.ll_yjlx);
            qjLayout = (LinearLayout) rootView.findViewById(R.id.ll_qj);
            buyLayout = (LinearLayout) rootView.findViewById(R.id.ll_zt);
            countLayout = (LinearLayout) rootView.findViewById(R.id.ll_ulp_xx);
            amountLayout = (LinearLayout) rootView.findViewById(R.id.ll_ulp_sx);

            upperLimitText = (TextView) rootView.findViewById(R.id.tv_zt);
            latestPriceText = (TextView) rootView.findViewById(R.id.tv_qj_title);
            tvQj = (TextView) rootView.findViewById(R.id.tv_qj);
            tvYjlx = (TextView) rootView.findViewById(R.id.tv_yjlx);
            priceChangeText = (TextView) rootView.findViewById(R.id.tv_yjlx_title);
            lowerLimitText = (TextView) rootView.findViewById(R.id.tv_dt);
            limitDownText = (TextView) rootView.findViewById(R.id.tv_xx);
            limitUpText = (TextView) rootView.findViewById(R.id.tv_sx);
            limitLabel = (TextView) rootView.findViewById(R.id.tv_limit);

            clearImage = (ImageView) rootView.findViewById(R.id.trade_help);
            priceEdit = (EditText) rootView.findViewById(R.id.et_price);
            availableHintText = (TextView) rootView.findViewById(R.id.tv_tormb);
            borrowDaysText = (TextView) rootView.findViewById(R.id.tv_Occupied_days);
            priceUpIcon = (ImageView) rootView.findViewById(R.id.img_price_up);
            priceDownButton = (ImageView) rootView.findViewById(R.id.img_price_down);
            countUpButton = (ImageView) rootView.findViewById(R.id.iv_num_up);
            countDownButton = (ImageView) rootView.findViewById(R.id.iv_num_down);
            quantityEdit = (EditText) rootView.findViewById(R.id.et_num);
            availableBalanceText = (TextView) rootView.findViewById(R.id.tv_ava_num);
            entrustButton = (Button) rootView.findViewById(R.id.btn_entrust);
            buySellWidget = (BuySellFiveWidget) rootView.findViewById(R.id.bsfw);
            priceDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf);
            actionButton = (Button) rootView.findViewById(R.id.btnTradeType);
            priceLayout = (RelativeLayout) rootView.findViewById(R.id.rlPrice);
            allButton = (Button) rootView.findViewById(R.id.btnAll);
            fullButton = (Button) rootView.findViewById(R.id.btnHalf);
            cancelButton2 = (Button) rootView.findViewById(R.id.btnThree);
            fiveLevelButton = (Button) rootView.findViewById(R.id.btnFour);
            limitInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj);
            sellLimitText = (TextView) rootView.findViewById(R.id.tv_zrfs);
            buyLimitText = (TextView) rootView.findViewById(R.id.tv_cj);
        }

        // These views are shared by both layouts and are looked up after either branch.
        emptyImage = (ImageView) rootView.findViewById(R.id.img_nothing);
        entrustRoot = rootView.findViewById(R.id.ll_trade_entrust);
        bottomLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_tab);
        capitalTab = (LinearLayout) rootView.findViewById(R.id.llCapitalTab);
        plusLayout = (LinearLayout) rootView.findViewById(R.id.llSelfTab);
        searchContainer = (LinearLayout) rootView.findViewById(R.id.llSelfMain);
        tab0Text = (TextView) rootView.findViewById(R.id.tvCapital);
        hintText = (TextView) rootView.findViewById(R.id.tvSelf);
        label1 = (TextView) rootView.findViewById(R.id.tv_1);
        label2 = (TextView) rootView.findViewById(R.id.tv_2);
        label3 = (TextView) rootView.findViewById(R.id.tv_3);
        label4 = (TextView) rootView.findViewById(R.id.tv_4);
        capitalIndicator = rootView.findViewById(R.id.vCapital);
        selfIndicator = rootView.findViewById(R.id.vSelf);
        fuzzyEmptyImage = (ImageView) rootView.findViewById(R.id.ivSelfNothing);
        entrustRecycler = (RecyclerView) rootView.findViewById(R.id.rv);
        ccRecycler = (RecyclerView) rootView.findViewById(R.id.rvCc);
        firstPageContainer = (LinearLayout) rootView.findViewById(R.id.ll_table);
        extraView = rootView.findViewById(R.id.lTab);
        tableGroup = (TableLayoutGroup) rootView.findViewById(R.id.ll_old_table);
    }

    @Override
    public void onCheckResult(ApiResult result) {
        updateAvailableText();
    }

    @Override
    public void showAccountInfo(Bean22010 response) {
        // The raw value is multiplied by "1" to turn it into a number before converting to text.
        // The extra data must be an EntrustBean, or the cast throws.
        sendTradeRequest((((EntrustBean) response.getExtraData()).getExtraData()),
                Functions.multiply(response.getDataHolder().getRawValue(), "1").toString(),
                response.getStr6225(), ((EntrustBean) response.getExtraData()).getStr1396());
    }

    /**
     * 价格加上 0.00009 后向下保留 4 位小数
     */
    public final String getAdjustedPrice() {
        // Nudges the price up by 0.00009, then truncates to 4 decimals. This way a value just
        // below the next 0.0001 step rounds up, while exact values are kept. For example,
        // "12.34561" becomes 12.3457, and "12.3456" becomes 12.34569, which truncates back to
        // 12.3456.
        return Functions.add("0.00009", referencePrice).setScale(4, RoundingMode.DOWN).toString();
    }

    /**
     * 把整数按给定小数位数转成带小数点的文本，0 显示为 "--"
     */
    public String formatScaledValue(int value, int decimals) {
        // Zero is shown as a placeholder rather than formatted.
        if (value == 0) {
            return "--";
        }
        String text;
        // Left-pads with zeros until there is at least one digit before the point. For example,
        // value 5 with 2 decimals gives "005", which becomes "0.05". The sign is dropped, so -123
        // with 2 decimals gives "1.23".
        for (text = String.valueOf(Math.abs(value)); text.length() <= decimals; text = "0" + text) {}
        if (decimals != 0) {
            text = text.substring(0, text.length() - decimals) + "." + text.substring(text.length() - decimals);
        }
        // When the unit switch is on, types that qualify are reformatted to 3 decimals after the
        // point is inserted.
        int type = stockType;
        return (type == 3 && !StockClassifier.isSpecialSubType(type, stockSubType)
                || StockClassifier.isThreeDecimalType(stockType, stockSubType)) && TradeConfig.isUnitSwitchEnabled()
                ? Functions.formatDecimal(text, 3) : text;
    }

    @Override
    public void show() {
        // All three vectors must exist. They are cleared together so the adapter never holds rows
        // from a previous showing before the forced re-query.
        if (checkedPositions != null && historyRows != null && cachedRows != null) {
            checkedPositions.removeAllElements();
            historyRows.removeAllElements();
            cachedRows.removeAllElements();
            adapter.setData(historyRows, checkedPositions);
            queryWithRefresh(true, true);
        }
        // Pending values are taken from the host activity once and then nulled there, so they are
        // not applied again on the next show. The host activity must be a TradeCommonStock.
        if (stockQueryView != null && ((TradeCommonStock) getActivity()).pendingStockCode != null) {
            pendingStockCode = ((TradeCommonStock) getActivity()).pendingStockCode;
            pendingStockName = ((TradeCommonStock) getActivity()).pendingStockName;
            pendingPrice = ((TradeCommonStock) getActivity()).pendingPrice;
            pendingQuantity = ((TradeCommonStock) getActivity()).pendingQuantity;
            ((TradeCommonStock) getActivity()).pendingStockCode = null;
            ((TradeCommonStock) getActivity()).pendingStockName = null;
            ((TradeCommonStock) getActivity()).pendingPrice = null;
            ((TradeCommonStock) getActivity()).pendingQuantity = null;
        }
        // Only the quantity is applied and consumed here. The other pending fields stay set for
        // later use.
        if (pendingQuantity != null) {
            quantityEdit.setText(pendingQuantity);
            pendingQuantity = null;
        }
        if (quoteRefresher != null) {
            quoteRefresher.refresh();
        }
    }

    @Override
    public void onMaxQuantityResult(Bean12124 bean) {
        // The detail request is issued before the quantity is parsed, so it runs whatever the
        // response holds.
        requestStockDetail();
        availableQty = String.valueOf(CommonUtils.parseIntOrZero(bean.getStr1462()));
        if (availableQty != null) {
            // The keyboard layout is chosen in priority order: the single-share type-11 case
            // first, then accountType 1, then the default.
            if (isType11Order() && StockClassifier.isSingleShareMarket(marketFlag)) {
                quantityKeyboard.useSpecialLayout();
            } else if (accountType == 1) {
                quantityKeyboard.useAccountLayout();
            } else {
                quantityKeyboard.useDefaultLayout();
            }
            quantityKeyboard.setMaxQuantity(CommonUtils.parseIntOrZero(availableQty));
        }
        // Sell mode is set on every result, including when no layout branch runs.
        quantityKeyboard.setSellMode(entrustDirection == 1);
    }

    /**
     * In fixed-income mode the price field is sent empty, except for star-market entrusts, which
     * keep the typed price.
     */
    public final String getEntrustPrice() {
        if (isFixedIncomeMode()) {
            if (isStarMarketEntrust()) {
                return priceEdit.getText().toString();
            }
            return "";
        }
        return priceEdit.getText().toString();
    }

    public final String getQjText() {
        return tvQj.getText().toString();
    }

    public void checkAndSubmit() {
        // When the send interval check fails, submission stops silently with no message here.
        if (FeatureSwitches.isSecurityPolicy() && !SecurityPolicyManager.getInstance().checkSendInterval()) {
            return;
        }
        if (FeatureSwitches.isEntrustNoticeEnabled() && FeatureSwitches.isEntrustNoticeSupported() && noticeRequired) {
            // The dialog is created once on first use and reused for later notices.
            if (entrustNoticeDialog == null) {
                entrustNoticeDialog = new EntrustNoticeDialog(getActivity());
            }
            entrustNoticeDialog.showNotice(stockQueryView.getStockName(), stockCode, new BaseDialog.OnConfirmListener() {
                @Override
                public void onListener() {
                    SuitabilityFlow flow = SuitabilityFlow.getInstance();
                    GeneralEntrust entrust = GeneralEntrust.this;
                    // On confirm, the notice check is started first and then the order is sent
                    // with flag "1". This account always comes from the dropdown row, never from
                    // selectedAccount.
                    flow.startNoticeCheck(entrust.stockCode, GeneralEntrust.accessStockQueryView(entrust).getStockName(), "1", "1",
                            TradeConfig.shareholderAccounts[GeneralEntrust.accessAccountDropDown(GeneralEntrust.this).getSelectedItemPosition()][0],
                            NoticeConfig.noticeId, NoticeConfig.noticeContent);
                    GeneralEntrust.accessSendEntrustRequest(GeneralEntrust.this, "1");
                }
            });
        } else {
            // A null flag means no notice was shown.
            sendEntrustRequest(null);
        }
    }

    public int getScreenWidth() {
        return ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
    }

    /**
     * Sets the display and the keyboard maximum to an empty state together, so the keyboard cannot
     * allow more than the blank label shows.
     */
    public final void resetAvailableQuantity() {
        availableQty = null;
        availableBalanceText.setText("\u53ef\u4e70  \u80a1");
        quantityKeyboard.setMaxQuantity(0);
    }

    public final ThreeTradeEntrustPresenter getThreePresenter() {
        // The presenter is created lazily and attached to this view only once.
        if (threePresenter == null) {
            threePresenter = new ThreeTradeEntrustPresenter();
            threePresenter.attachView(this);
        }
        return threePresenter;
    }

    /**
     * Lets background callers, such as the heartbeat thread, show messages without touching views
     * off the UI thread.
     */
    public final void showMessageOnUiThread(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GeneralEntrust.this.showMessage(message);
            }
        });
    }

    /**
     * 数量加减的步长
     */
    public int getQuantityStep() {
        // The rules are checked in order and the first match decides the step. Star market and
        // unit-quantity mode always step by 1, whatever the unit or type.
        if (isStarMarketEntrust()) {
            return 1;
        }
        if (isUnitQuantityMode()) {
            return 1;
        }
        // Type-11 orders in trade categories 1, 2 or 3 on a single-share market step by 1.
        if (isType11Order() && ("3".equals(tradeCategory) || "1".equals(tradeCategory) || "2".equals(tradeCategory))
                && StockClassifier.isSingleShareMarket(marketFlag)) {
            return 1;
        }
        if (FeatureSwitches.isBondUnitEnabled() && isBondMode()) {
            // With the unit switch on, bonds step by 1 for the first unit label and by 10 for
            // anything else. The empty branch for the second label changes nothing.
            if (TradeConfig.isUnitSwitchEnabled()) {
                if (TextUtils.equals("\u624b", quantityUnit)) {
                    return 1;
                }
                if (TextUtils.equals("\u5f20", quantityUnit)) {}
                return 10;
            }
            // With the switch off, sells step by 1000 for subtype "3" and by 10 otherwise. Buys
            // step by 100.
            if (entrustDirection == 1) {
                String subType = this.stockSubType;
                if (subType != null && subType.equals("3")) {
                    return 1000;
                }
                return 10;
            }
            return 100;
        }
        // This is reached only when the bond-unit feature path above was not taken. Steps are 100
        // for the first unit label and 1000 otherwise.
        if (StockClassifier.isBondType(stockType) && TradeConfig.isUnitSwitchEnabled()) {
            if (TextUtils.equals("\u624b", quantityUnit)) {
                return 100;
            }
            if (TextUtils.equals("\u5f20", quantityUnit)) {}
            return 1000;
        }
        // Funds with unit support enabled step by 1 for the first unit label and by 10 otherwise.
        if (FeatureSwitches.isFundUnitEnabled() && StockClassifier.isFundStock(stockVo)) {
            if (TextUtils.equals("\u624b", quantityUnit)) {
                return 1;
            }
            if (TextUtils.equals("\u5f20", quantityUnit)) {}
            return 10;
        }
        // The default step is 100.
        return 100;
    }
}

package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import net.sydalor.ApiResult;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.BaseTradeFragment;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.RalraTorPoller;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.util.MarketCodes;
import app.util.RequestFactory;
import app.base.core.util.Settings;
import app.util.StockClassifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter>
        implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener,
        TradeQueryView, TransferView {

    public static final String[] repayItems = {"还款总额", "还款利息"};
    public static boolean enabledFlag = false;
    public String accountId;
    public String stockMarketCode;
    public String accountCode;
    public String businessCode;
    public String carriedName;
    public DropDownEditTextView accountDropDown;
    public String carriedPrice;
    public DropDownEditTextView priceInput;
    public TradeStockFuzzyQueryView stockFuzzyQueryView;
    public int marketType;
    public long flagBits;
    public String pricingMode;
    public TextView dtText;
    public TextView highPriceText;
    public RalraTorPoller riskPanel;
    public TextView amountText;
    public DropDownEditTextView dropDownCode;
    public Button submitButton;
    public StockVo stockVo;
    public TextView infoText;
    public EditText priceEdit;
    public EditText quantityEdit;
    public String carryStockCode;
    public TextView cashLabel;
    public Vector<Integer> colorList;
    public Vector<String[]> buyRows;
    public Vector<String[]> extraRowList;
    public Button btnPriceAdd;
    public EntrustCcAdapter tableAdapter;
    public PriceHeartThread priceThread;
    public int entrustType;
    public ImageView arrowImage3;
    public boolean hasRepayFlag;
    public boolean isQueryMode;
    public String selectedStockCode;
    public TableLayoutGroup tableGroup;
    public String marketCode;
    public Button btnStockQuery;
    public RelativeLayout bottomBarLayout2;
    public String bindingCode;
    public LinearLayout cashLayout;
    public TextView availableLabel2;
    public String holderAccount;
    public boolean autoRefresh = true;
    public int activeIndex;
    public int contractStatus;
    public String entrustName;
    public boolean hasPendingRequest;
    public boolean batchMode;
    public int decimalDigits;
    public boolean immediateCharge;
    public Comparator<TableLayoutGroup.RowModel> holdingComparator;

    /** Background ticker that polls for price information every 500 ms. */
    public class PriceHeartThread extends Thread {
        // Polling tick counter and enabled flag
        public int priceTicks;
        public boolean priceEnabled;
        // Heart-beat tick counter and enabled flag
        public int heartbeatTicks;
        public boolean heartbeatEnabled;

        public PriceHeartThread() {
            this.priceTicks = 0;
            this.priceEnabled = false;
            this.heartbeatTicks = 0;
            this.heartbeatEnabled = false;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            while (true) {
                // The loop exits as soon as isRunning(this) returns true, so the thread keeps
                // ticking only while that check is false.
                if (MarginGeneralEntrust.isRunning(MarginGeneralEntrust.this)) {
                    break;
                }
                // Each tick is 500 ms, so submitEntrust fires once, on the second pass after
                // priceTicks is reset to 0 (about 0.5 s later); the counter keeps growing
                // afterwards and never matches 1 again until reset.
                if (this.priceEnabled && this.priceTicks == 1) {
                    submitEntrust();
                }
                // Fires once when heartbeatTicks reaches 10, about 5 s after showHoldings resets
                // it to 0; it does not repeat unless the counter is reset again.
                if (this.heartbeatEnabled && this.heartbeatTicks == 10) {
                    requestRealtimePrice(false);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                // Both counters grow on every pass, including while disabled, so enabling a timer
                // requires resetting its counter first.
                this.priceTicks++;
                this.heartbeatTicks++;
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        this.getLoadingDialog().dismiss();
        // Only activeIndex 1 gets the "check the entrust query" warning; the state is cleared to
        // -1 for every request either way.
        if (this.activeIndex == 1) {
            this.showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }

        this.activeIndex = -1;
    }

    public final boolean isNoContractStatus() {
        return this.contractStatus == -1;
    }

    public final void refreshButtonState() {
        if (!this.autoRefresh) {
            this.btnStockQuery.setVisibility(View.GONE);
        } else if (this.entrustType == 0 || this.entrustType == 1 || this.entrustType == 2) {
            // Show the stock quote button and disable value-entry editing
            this.priceInput.setEditable(false);
            this.btnStockQuery.setVisibility(View.VISIBLE);

            if (this.entrustType == 0 || this.entrustType == 1) {
                this.btnStockQuery.setVisibility(View.VISIBLE);
                this.priceInput.setEditable(false);
            }
        } else {
            this.btnStockQuery.setVisibility(View.GONE);
        }

        // For these Settings flags, entrust types 4 and 5 also get the quote button and a locked
        // price input, overriding the GONE set above.
        if (Settings.getFlag() == 8618 || Settings.getFlag() == 8624 || Settings.getFlag() == 8660 ||
                Settings.getFlag() == 8627 || Settings.getFlag() == 8654 || Settings.getFlag() == 8659) {
            if (this.entrustType == 5 || this.entrustType == 4) {
                this.btnStockQuery.setVisibility(View.VISIBLE);
                this.priceInput.setEditable(false);
            }
        }
    }

    @Override
    public void onSuitabilityDone() {
        resetForm();
        SuitabilityFlow.getInstance().resetState();
    }

    public final boolean isBjBondCode() {
        // True for market type 1 when the market code starts with "BJ" or bit 28 of flagBits is
        // set; for example flagBits = 0x10000000 sets that bit.
        return (!TextUtils.isEmpty(stockMarketCode) && stockMarketCode.startsWith("BJ") || (flagBits >> 28 & 1L) > 0L)
                && marketType == 1;
    }

    public final void requestCreditDebt() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Request the credit debt query
        HashMap<String, String> debtParams = new HashMap<String, String>();
        debtParams.put("1036", this.selectedStockCode);
        debtParams.put("1206", "0");
        debtParams.put("1277", "1");
        presenter.queryCreditDebt(debtParams);
    }

    @Override
    public void onDataReceived(String result) {
        sendEntrustRequest(null, result);
        stockFuzzyQueryView.clearCode();
        if (hasPriceTicker()) {
            refreshPriceDisplay();
        }
    }

    public final void checkOrderInput() {
        // Markets other than SH and fund codes require a price only for credit codes; SH and fund
        // codes always require one when auto refresh is on and the price input is visible.
        if (!isShMarket() && !isFundCode()) {
            if (isCreditCode() && autoRefresh && isPriceInputVisible() && priceEdit.getText().length() == 0) {
                showInputError(6);
                return;
            }
        } else if (autoRefresh && isPriceInputVisible() && priceEdit.getText().length() == 0) {
            showInputError(6);
            return;
        }
        // Checked only while the price field is enabled; a lone "." is treated as an empty price.
        if (priceEdit.isEnabled() && (selectedStockCode == null || priceEdit.getText().toString().length() == 0
                || priceEdit.getText().toString().equals(".") || quantityEdit.getText().toString().length() == 0)) {
            showInputError(0);
            return;
        }
        // Stock code check
        if (selectedStockCode == null) {
            showInputError(1);
            return;
        }
        // Shareholder account check
        if (holderAccount == null) {
            showInputError(2);
            return;
        }
        if (quantityEdit.getText().length() == 0) {
            showInputError(4);
            return;
        }
        // Status -2 with the button still reading its prompt text means no contract number has
        // been picked yet.
        if (contractStatus == -2 && submitButton.getText().toString().equals("选择合约编号")) {
            showInputError(5);
            return;
        }
        // Only for flag 8639 on type 5: a zero debt, shown with 0, 2 or 3 decimals, asks before
        // continuing instead of going straight to the confirmation.
        if (Settings.getFlag() == 8639 && entrustType == 5 && (infoText.getText().toString().equals("0.00")
                || infoText.getText().toString().equals("0") || infoText.getText().toString().equals("0.000"))) {
            // No debt to repay: ask before going on
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getResources().getString(R.string.warn));
            dialog.setContentText("该客户没有融资负债和现金负债！无需进行卖券还款！\n是否继续？");
            dialog.setCancelButton(getResources().getString(R.string.cancel), null);
            dialog.setConfirmButton(getResources().getString(R.string.confirm), () -> dismissDialogAndRefresh(dialog));
            dialog.showInActivity(getActivity());
            return;
        }
        showEntrustConfirm();
    }

    public final void requestConvertibleBond() {
        if (isTradeTypeSupported() && StockClassifier.isType12Market6Vo(this.stockVo)) {
            PacketWriter writer = Stock3329Vo.getWrap(this.stockVo);
            NioRequest request = new NioRequest(writer);
            request.setAccountId("3329 可转债或可转债正股数据请求");
            this.registRequestListener(request);
            this.sendRequest(request);
        }
    }

    @Override
    public void onTimeout() {
        this.getLoadingDialog().dismiss();
        if (this.activeIndex == 1) {
            this.showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }

        this.activeIndex = -1;
    }

    public final boolean isMarketRestricted(int marketType, String accountCode) {
        if (TradeConfig.isMarginEnabled() && isQueryTypeValid()) {
            if (StockClassifier.isType3Market2(marketType, accountCode)) {
                return true;
            }
        }

        return false;
    }

    public final void requestAuxInfo() {
        if (TradeConfig.isPriceMaskEnabled()) {
            int entrustType = this.entrustType;
            boolean isStandard = MarketCodes.isType128Or129(this.businessCode)
                    || MarketCodes.isType130(this.businessCode)
                    || MarketCodes.isType131Or138Or139(this.businessCode)
                    || MarketCodes.isType132(this.businessCode);
            // The 3344 detail query is sent only for entrust types other than 3, 4 and 5, and only
            // for the listed business codes.
            if (entrustType != 4 && entrustType != 5 && entrustType != 3 && isStandard) {
                String stockCode = this.selectedStockCode;
                String fullCode;
                // An explicit marketCode prefix is used when present; otherwise the full code is
                // derived from the stock code and account id.
                if (TextUtils.isEmpty(this.marketCode)) {
                    fullCode = Functions.getFullStockCode(stockCode, this.accountId);
                } else {
                    fullCode = this.marketCode + stockCode;
                }
                // Build the 3344 detail query packet
                PacketWriter[] requestPackets = new PacketWriter[]{new PacketWriter(3344)};
                requestPackets[0].writeString(fullCode);
                // A fixed request field value sent after the code in the 3344 packet.
                requestPackets[0].writeInt(63);
                NioRequest request = new NioRequest(requestPackets);
                this.registRequestListener(request);
                this.sendRequest(request, false);
            }
        }
    }

    @Override
    public void showHoldings(Bean11102 bean11102) {
        // A reply without a stock code is ignored entirely, leaving the form unchanged.
        if (TextUtils.isEmpty(bean11102.getStr1036())) {
            return;
        }
        String stockName = bean11102.getStr1037();
        if (stockName != null) {
            this.stockFuzzyQueryView.setStockName(stockName);
        }
        this.accountCode = bean11102.getStr1021();
        if (this.isCreditCode()) {
            this.cashLayout.setVisibility(View.VISIBLE);
        } else {
            this.cashLayout.setVisibility(View.GONE);
        }

        this.accountId = bean11102.getStr1021();
        // Pick the shareholder account of this market, preferring the main one (flag "1")
        int market = 0;
        if (TradeConfig.accountTable != null) {
            // Scans from the end so the first matching row in table order wins among rows flagged
            // "1"; without a flag "1" row, the earliest matching row is kept.
            for (int i = TradeConfig.accountTable.length - 1; i >= 0; --i) {
                if (TradeConfig.accountTable[i][0].equals(this.accountId)) {
                    if (TradeConfig.accountTable[i][2] != null
                            && TradeConfig.accountTable[i][2].equals("1")) {
                        this.holderAccount = TradeConfig.accountTable[i][1];
                        market = 1;
                        break;
                    }

                    this.holderAccount = TradeConfig.accountTable[i][1];
                    market = 1;
                }
            }
        }

        // A carried-in holder name overrides whatever account the table scan picked.
        if (this.carriedName != null) {
            this.holderAccount = this.carriedName;
        }

        ArrayList<String> list = this.accountDropDown.getDataList();

        for (int i = 0; i < list.size(); ++i) {
            // The drop-down row must contain both the holder account and this market's label; the
            // first such row is selected.
            if (list.get(i).contains(this.holderAccount) && list.get(i).contains(TradeConfig.getMarketLabel(this.accountId))) {
                this.accountDropDown.setDataAndSelect(this.accountDropDown.getDataList(), i, true);
                break;
            }
        }

        // No account matched this market, so fund codes fall back to the rows of market "3", using
        // the same preference rules.
        if (market == 0) {
            if (this.isFundCode()) {
                if (TradeConfig.accountTable != null) {
                    for (int i = TradeConfig.accountTable.length - 1; i >= 0; --i) {
                        if ("3".equals(TradeConfig.accountTable[i][0])) {
                            if (TradeConfig.accountTable[i][2] != null
                                    && TradeConfig.accountTable[i][2].equals("1")) {
                                this.holderAccount = TradeConfig.accountTable[i][1];
                                break;
                            }

                            this.holderAccount = TradeConfig.accountTable[i][1];
                        }
                    }
                }

                if (this.carriedName != null) {
                    this.holderAccount = this.carriedName;
                }

                list = this.accountDropDown.getDataList();
                for (int i = 0; i < list.size(); ++i) {
                    if (list.get(i).contains(this.holderAccount) && list.get(i).contains(TradeConfig.getMarketLabel("3"))) {
                        this.accountDropDown.setDataAndSelect(this.accountDropDown.getDataList(), i, true);
                        break;
                    }
                }
            }
        }

        if (!this.batchMode) {
            String flag1 = bean11102.getDataHolder().getValue("3801");
            String ngamt = TradeConfig.formatField(bean11102.getStr1178(), flag1);
            String nprice = TradeConfig.formatField(bean11102.getStr1181(), flag1);
            String maxprice = TradeConfig.formatField(bean11102.getStr1172(), flag1);
            String minprice = TradeConfig.formatField(bean11102.getStr1173(), flag1);
            String avgprice = TradeConfig.formatField(bean11102.getStr1156(), flag1);
            String normalprice = TradeConfig.formatField(bean11102.getStr1167(), flag1);
            // In both modes for these margin markets, all prices are reformatted to 3 decimals and
            // the last price is kept in bindingCode.
            if (this.isBothModes()
                    && (StockClassifier.isType3Market2(this.marketType, this.accountCode)
                    || StockClassifier.isType15Market2Code(this.marketType, this.accountCode))
                    && TradeConfig.isMarginEnabled()) {
                ngamt = Functions.formatDecimal(ngamt, 3);
                this.bindingCode = ngamt;
                nprice = Functions.formatDecimal(nprice, 3);
                maxprice = Functions.formatDecimal(maxprice, 3);
                minprice = Functions.formatDecimal(minprice, 3);
                avgprice = Functions.formatDecimal(avgprice, 3);
                normalprice = Functions.formatDecimal(normalprice, 3);
            }

            if (!TradeConfig.isPriceMaskEnabled()) {
                // When masking is not enabled, display original values directly
                this.highPriceText.setText(maxprice);
                this.dtText.setText(minprice);
            } else {
                // With masking on, these ceiling values and an empty string are shown as "--"
                // rather than as a real limit.
                if (!"99999.99".equals(maxprice) && !"9999.999".equals(maxprice)
                        && !"99999.990".equals(maxprice) && !TextUtils.isEmpty(maxprice)) {
                    this.highPriceText.setText(maxprice);
                } else {
                    this.highPriceText.setText("--");
                }

                // Floor values of 0.01, 0.001 or zero are likewise shown as "--".
                if (!"0.01".equals(minprice) && !"0.001".equals(minprice)
                        && !"0.00".equals(minprice) && !"0.000".equals(minprice)
                        && !TextUtils.isEmpty(minprice)) {
                    this.dtText.setText(minprice);
                } else {
                    this.dtText.setText("--");
                }
            }

            // A carried price is applied only to an empty, enabled field, and is used once: it is
            // cleared along with the pending flag.
            if (this.carriedPrice != null) {
                if (this.priceEdit.isEnabled()) {
                    if (this.priceEdit.getText().toString().length() == 0) {
                        this.priceEdit.setText(this.carriedPrice);
                    }
                }

                this.carriedPrice = null;
                this.hasPendingRequest = false;
            }

            // Fill in a price from the quote when none has been entered yet
            if (this.hasPendingRequest && (!this.priceEdit.isEnabled() || this.priceEdit.getText().toString().length() <= 0 || this.priceEdit.getText().toString().equals("."))) {
                // Types 1 and 5 prefer avgprice; the others prefer normalprice. Both fall back to
                // nprice and then ngamt, and market type 3 skips the first choice.
                if (this.entrustType != 1 && this.entrustType != 5) {
                    if (this.marketType != 3 && normalprice != null && !normalprice.equals("") && Functions.parseFloat(normalprice) != 0.0F
                            || nprice != null && !nprice.equals("") && Functions.parseFloat(nprice) != 0.0F) {
                        if (this.marketType != 3 && normalprice != null && !normalprice.equals("") && Functions.parseFloat(normalprice) != 0.0F) {
                            this.priceEdit.setText(normalprice);
                        } else if (!this.isMarketRestricted(this.marketType, this.accountCode)) {
                            this.priceEdit.setText(nprice == null ? "" : nprice);
                        }
                    } else if (!this.isMarketRestricted(this.marketType, this.accountCode)) {
                        this.priceEdit.setText(ngamt == null ? "" : ngamt);
                    }
                } else if (this.marketType != 3 && avgprice != null && !avgprice.equals("") && Functions.parseFloat(avgprice) != 0.0F
                        || nprice != null && !nprice.equals("") && Functions.parseFloat(nprice) != 0.0F) {
                    if (this.marketType != 3 && avgprice != null && !avgprice.equals("") && Functions.parseFloat(avgprice) != 0.0F) {
                        this.priceEdit.setText(avgprice);
                    } else if (!this.isMarketRestricted(this.marketType, this.accountCode)) {
                        this.priceEdit.setText(nprice == null ? "" : nprice);
                    }
                } else if (!this.isMarketRestricted(this.marketType, this.accountCode)) {
                    this.priceEdit.setText(ngamt == null ? "" : ngamt);
                }
            }
            // Once any price is present, later quote replies no longer overwrite it.
            if (!TextUtils.isEmpty(this.priceEdit.getText().toString())) {
                this.hasPendingRequest = false;
            }
        }
        // After obtaining the code information, request the real-time price
        this.requestRealtimePrice(false);
        if ((Settings.getFlag() == 8627 || Settings.getFlag() == 8657)
                && this.entrustType == 3) {
            this.requestStockInfo();
        }

        // Restarts the 5 s countdown so requestRealtimePrice runs again about 5 s after each
        // holdings reply.
        PriceHeartThread priceThread = this.priceThread;
        priceThread.heartbeatTicks = 0;
        priceThread.heartbeatEnabled = true;

        // Order input is enabled only for SH, fund or credit codes with the "市" button label and
        // the second bottom bar hidden.
        if (!this.isShMarket() && !this.isFundCode() && !this.isCreditCode()
                || !"市".equals(this.btnStockQuery.getText().toString())
                || this.bottomBarLayout2.getVisibility() != View.GONE) {
            return;
        }
        this.enableOrderInput();
    }

    public final boolean isPriceNetEnabled() {
        return this.isMarginCheckType() && this.isNetPriceMode();
    }

    public final void requestMarketData() {
        // Requires either the margin check type or a valid query type.
        boolean enabled = !isMarginCheckType() && !isQueryTypeValid() ? false : true;
        if (StockClassifier.isType3(marketType) && TradeConfig.isMarginEnabled()
                && enabled == true) {
            String stockCode = this.selectedStockCode;
            if (stockCode == null) {
                return;
            }
            String fullCode;
            if (TextUtils.isEmpty(this.marketCode)) {
                fullCode = Functions.getFullStockCode(stockCode, this.accountId);
            } else {
                fullCode = (this.marketCode + stockCode);
            }
            PacketWriter[] packets = new PacketWriter[]{
                    RequestFactory.buildBondQuoteRequestWithProperty(fullCode, 3071L)};
            NioRequest request = new NioRequest(packets);
            this.registRequestListener(request);
            sendRequest(request, false);
        }
    }

    @Override
    public void onStockCodeChanged(String str) {
        selectedStockCode = str;
        if (!batchMode) {
            requestCodeInfo();
        }
        SuitabilityFlow.getInstance().resetState();
    }

    public final boolean isPriceInputVisible() {
        return priceInput.getVisibility() == View.VISIBLE;
    }

    public void requestCreditPosition() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        String stockCode = this.selectedStockCode;
        // Positions are queried only for 6-character codes with both a holder account and an
        // account id set.
        if (stockCode != null && stockCode.length() == 6 && this.holderAccount != null && this.accountId != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("1021", this.accountId);
            params.put("1036", this.selectedStockCode);
            params.put("1026", "1");
            params.put("9006", "");
            params.put("2315", "");
            presenter.queryEntrustCancel(params);
        }
    }

    @Override
    public void netException(Request request, Exception exception) {
        this.getLoadingDialog().dismiss();
        if (this.activeIndex == 1) {
            this.showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 。");
        }

        this.activeIndex = -1;
    }

    @Override
    public void onRefresh() {
        // decimalDigits selects the refresh mode: 0 reloads the table for the current entrust
        // type, and 1 refreshes the debt or risk panel.
        if (this.decimalDigits == 0) {
            // Type 4 reloads even when the screen is not showing.
            if (isShowing || this.entrustType == 4) {
                // Clear the table before reloading it
                if (this.tableAdapter != null) {
                    // The row and color vectors are cleared together so the adapter never sees
                    // rows without matching colors.
                    this.colorList.removeAllElements();
                    this.buyRows.removeAllElements();
                    this.extraRowList.removeAllElements();
                    this.tableAdapter.setData(this.buyRows, this.colorList);
                } else {
                    this.tableGroup.clearTable();
                }

                int businessType = this.entrustType;
                if (businessType == 4) {
                    this.requestHistoryEntrust(true);
                } else if (businessType == 5) {
                    this.requestCancelEntrust();
                } else if (businessType == 3 && this.hasRepayFlag) {
                    if (this.isQueryMode) {
                        this.requestCreditInfo(true);
                    } else {
                        this.requestSettlement(true);
                    }
                } else {
                    this.requestMarginInfo(true, true);
                }
            }
        } else if (this.decimalDigits == 1) {
            if (this.entrustType == 3 && Settings.getFlag() == 8650) {
                this.requestDebtInfo(true);
            } else {
                this.riskPanel.startPolling();
            }
        }
    }

    @Override
    public void onFailure(ApiResult apiResult) {
        // Sets a static flag shared by every instance of this screen.
        enabledFlag = true;
    }

    public final boolean isNetPriceMode() {
        return TextUtils.equals(this.pricingMode, "净价");
    }
}

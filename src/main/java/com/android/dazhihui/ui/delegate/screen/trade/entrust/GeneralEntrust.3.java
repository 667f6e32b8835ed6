package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import core.base.app.net.model.StructRequest;
import app.net.request.TradeRequest;
import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;
import core.base.app.ui.trade.config.TradeFieldBuilder;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.querymenu.OrderInfo;
import app.trade.querymenu.view.TradeOrderView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import core.base.app.util.AppSettings;
import core.base.app.util.BusinessCodes;
import core.base.app.util.DisplaySettings;
import core.base.app.util.NumberUtils;
import app.util.RequestFactory;
import app.util.StockClassifier;
import java.math.BigDecimal;
import java.util.Vector;

public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeOrderView, TransferView {
    public TradeStockFuzzyQueryView stockQueryView;
    public String availableQty;
    public int marketType;
    public long boardFlags;
    public TextView lowerLimitText;
    public TextView upperLimitText;
    public StockVo stockVo;
    public String borrowDays;
    public ImageView emptyImage;
    public EditText priceEdit;
    public Vector<String[]> historyRows;
    public EditText quantityEdit;
    public TextView availableHintText;
    public PriceHeartbeatThread priceHeartbeat;
    public int entrustDirection;
    public int accountType;
    public String priceBasis;
    public Button entrustButton;
    public String stockCode;
    public String exchangeCode;
    public int lastQueryRowIndex;
    public String pendingName;
    public Button actionButton;
    public String branchNo;
    public TradeRequest listRequest;
    public String appointMode;
    public String businessCode;
    public String appointDate;
    public String orderStatusText;
    public String extraInfoText;
    public String specialFlag;
    public DropDownEditTextView accountDropDown;
    public DropDownEditTextView priceDropDown;
    public String incomingCode;
    public boolean autoFill = true;
    public int pendingOrderState = -1;
    public String unitName = "";
    public boolean autoRefresh = false;
    public String lastTransferDate;

    /**
     * Validation runs before the dialog is built, and the first failing check reports its code and
     * returns, so only one error shows per tap. Market-specific checks on the price drop-down come
     * first, then the generic empty-field checks.
     */
    public final void showEntrustConfirm() {
        if (!isShanghaiMarket() && !isStarMarket()) {
            // Outside the Shanghai and star markets, an empty protective price is rejected only
            // for three-board trades that use the price-type drop-down; other markets accept an
            // empty price box there.
            if (isThreeBoardTrade() && autoFill && isPriceDropDownVisible() && priceEdit.getText().length() == 0) {
                showInputError(6);
                return;
            }
        } else if (autoFill && isPriceDropDownVisible() && priceEdit.getText().length() == 0) {
            // Business codes "128" and "129" report error 6 instead of 5 when the protective price
            // is empty.
            if (!"128".equals(businessCode) && !"129".equals(businessCode)) {
                showInputError(5);
            } else {
                showInputError(6);
            }
            return;
        }
        // When the price box is enabled, a lone "." counts as empty because it would make the
        // BigDecimal conversions below throw.
        if (priceEdit.isEnabled() && (stockCode == null || priceEdit.getText().length() == 0
                || priceEdit.getText().toString().equals(".") || quantityEdit.getText().length() == 0)) {
            showInputError(0);
            return;
        }
        if (stockCode == null) {
            showInputError(1);
            return;
        }
        if (pendingName == null) {
            showInputError(2);
            return;
        }
        if (quantityEdit.getText().length() == 0) {
            showInputError(4);
            return;
        }
        // Rows are added in display order, so moving an add call changes the row order in the
        // confirmation table.
        DialogModel model = DialogModel.create();
        model.add("股东账号:", pendingName);
        model.add("证券代码:", stockCode);
        model.add("证券名称:", stockQueryView.getStockName().trim());
        if (autoFill && isPriceDropDownVisible()) {
            // When appointDate is "1" the price box holds an annualised yield, so the row is
            // labelled as a rate and gets a "%" suffix.
            if (!TextUtils.isEmpty(this.appointDate) && this.appointDate.equals("1")) {
                model.add("年化收益率:", priceDropDown.getCurrentItem() + "%");
            } else {
                model.add("委托价格:", priceDropDown.getCurrentItem());
            }
        } else if (!TextUtils.isEmpty(this.appointDate) && this.appointDate.equals("1")) {
            // Going through BigDecimal normalises the typed text, so "12.50" stays "12.50" but
            // "012.5" shows as "12.5". A malformed number here throws NumberFormatException, which
            // is why the checks above reject "." first.
            model.add("年化收益率:", new BigDecimal(priceEdit.getText().toString()).toString() + "%");
        } else {
            model.add("委托价格:", new BigDecimal(priceEdit.getText().toString()).toString());
        }
        boolean showUnit = DisplaySettings.isUnitShown();
        String message = "";
        if (showUnit) {
            String stockUnit;
            // The unit suffix depends only on unitName; any other unit name leaves the quantity
            // without a suffix.
            if (TextUtils.equals("张", unitName)) {
                stockUnit = "百面额";
            } else if (TextUtils.equals("手", unitName)) {
                stockUnit = "千面额";
            } else {
                stockUnit = "";
            }
            // The suffix and total-amount row are shown for type-3 or type-15 markets when
            // face-value units are configured. Otherwise, convertible bonds can still get them
            // through their own setting.
            if (!StockClassifier.isType3(marketType) && !StockClassifier.isType15(marketType) || !TradeConfig.showFaceValueUnit()) {
                if (AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)
                        && TradeConfig.showConvertFaceValueUnit()) {
                    model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString() + stockUnit);
                    // With the price drop-down visible the total in availableHintText is not
                    // shown, since a market-type order has no fixed price to total.
                    if (!isPriceDropDownVisible()) {
                        model.add("总金额:", availableHintText.getText().toString());
                    }
                } else {
                    model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString());
                }
            } else {
                model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString() + stockUnit);
                if (!isPriceDropDownVisible()) {
                    model.add("总金额:", availableHintText.getText().toString());
                }
            }
        } else {
            model.add("委托数量:", new BigDecimal(quantityEdit.getText().toString()).toString());
        }
        if (AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)) {
            model.add("转股起始日:", lastTransferDate);
        }
        // With a price-type drop-down, the typed price is shown as a protective limit only where
        // the market uses one: Shanghai, the star market, and three-board trades.
        if (autoFill && isPriceDropDownVisible()) {
            if (!isShanghaiMarket() && !isStarMarket()) {
                if (isThreeBoardTrade()) {
                    model.add("保护限价:", new BigDecimal(priceEdit.getText().toString()).toString());
                }
            } else {
                model.add("保护限价:", new BigDecimal(priceEdit.getText().toString()).toString());
                if (isStarMarket()) {
                    BigDecimal bigDecimalNum = new BigDecimal(quantityEdit.getText().toString());
                    // A star-market sell of a holding under 200 shares must clear the whole
                    // remainder. For example, with 150 available, entering 100 triggers the
                    // warning and entering 150 does not.
                    if (entrustDirection == 1 && !TextUtils.isEmpty(availableQty) && NumberUtils.toDouble(availableQty) < 200.0) {
                        if (bigDecimalNum.compareTo(new BigDecimal(availableQty)) == -1) {
                            message = "低于200股，需一次性卖出!\n";
                        }
                    } else if (bigDecimalNum.compareTo(new BigDecimal(200)) == -1
                            || bigDecimalNum.compareTo(new BigDecimal(50000)) == 1) {
                        message = "超过委托数量上限/下限!\n";
                    }
                }
            }
        } else {
            String upperText = upperLimitText.getText().toString();
            // An empty, "--" or zero limit text means no limit is known, so no warning is raised.
            if (!upperText.equals("") && !upperText.equals("--") && !NumberUtils.isZero(NumberUtils.parseNumber(upperText))
                    && Functions.parseDouble(priceEdit.getText().toString()) > Functions.parseDouble(upperText)) {
                message = (entrustDirection == 0 ? "买入" : "卖出") + "的价格高于涨停价,交易可能不会成功!\n";
            } else {
                message = "";
            }
            String lowerText = lowerLimitText.getText().toString();
            if (!lowerText.equals("") && !lowerText.equals("--") && !NumberUtils.isZero(NumberUtils.parseNumber(lowerText))
                    && Functions.parseDouble(priceEdit.getText().toString()) < Functions.parseDouble(lowerText)) {
                // This assignment replaces the upper-limit message instead of appending to it; a
                // price cannot be both above the upper and below the lower limit.
                message = (entrustDirection == 0 ? "买入" : "卖出") + "的价格低于跌停价,交易可能不会成功!\n";
            }
            if (availableQty != null && !availableQty.equals("")
                    && Functions.parseInt(quantityEdit.getText().toString()) > (int) Functions.parseDouble(availableQty)) {
                message = message + "\n" + (entrustDirection != 0 ? "卖出" : "买入") + "数量大于最大"
                        + (entrustDirection == 0 ? "可买" : "可卖") + ",交易可能不会成功!\n";
            }
            if (entrustDirection == 1 && !TextUtils.isEmpty(borrowDays) && AppSettings.showBorrowDays()) {
                model.add("实际占款天数:", borrowDays + "天");
            }
            if (isStarMarket()) {
                BigDecimal bigDecimalNum = new BigDecimal(quantityEdit.getText().toString());
                if (entrustDirection == 1 && !TextUtils.isEmpty(availableQty) && NumberUtils.toDouble(availableQty) < 200.0) {
                    if (bigDecimalNum.compareTo(new BigDecimal(availableQty)) == -1) {
                        message = message + "低于200股，需一次性卖出!\n";
                    }
                } else if (bigDecimalNum.compareTo(new BigDecimal(200)) == -1
                        || bigDecimalNum.compareTo(new BigDecimal(100000)) == 1) {
                    message = message + "超过委托数量上限/下限!\n";
                }
            }
        }
        // Warnings build up in message and end up as the dialog body, so later tips are appended
        // after the quantity warnings.
        if (isStarMarket()) {
            String tip = TradeConfig.getStarMarketTip(getActivity(), entrustDirection);
            if (!TextUtils.isEmpty(tip)) {
                message = message + tip + "\n";
            }
        }
        // bit 19 of the board flags marks the growth board
        if (TradeConfig.isGrowthBoardTipEnabled() && ((boardFlags >>> 19 & 1L) == 1L || "128".equals(businessCode)
                || "129".equals(businessCode) || "131".equals(businessCode) || "138".equals(businessCode)
                || "139".equals(businessCode))) {
            String tip = TradeConfig.getGemRegisterTip(getActivity(), entrustDirection);
            if (!TextUtils.isEmpty(tip)) {
                message = message + tip + "\n";
            }
        } else if ((boardFlags >>> 19 & 1L) == 1L) {
            String tip = TradeConfig.getGemTip(getActivity(), entrustDirection);
            if (!TextUtils.isEmpty(tip)) {
                message = message + tip + "\n";
            }
        }
        // Convertible bond names starting with "Z" get a last-trading-day reminder on buys only.
        if (entrustDirection == 0 && AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)
                && stockQueryView.getStockName().trim().startsWith("Z")) {
            message = message + String.format("%s为最后交易日，请注意风险。\n", stockQueryView.getStockName().trim());
        }
        // This check applies only for broker id 8677, a visible action button labelled "市" (market
        // order), and bit 18 of the board flags. Integer.parseInt throws on non-integer quantity
        // text.
        if (AppSettings.getBrokerId() == 8677 && actionButton.getVisibility() == 0
                && "市".equals(actionButton.getText().toString()) && StockClassifier.hasBit18Status(boardFlags)) {
            if (StockClassifier.hasBit5OrFlag(boardFlags) && Integer.parseInt(quantityEdit.getText().toString()) > 50000) {
                message = message + "注册制科创板股票市价委托上限是5万股，当前委托数量超过上限，交易可能不会成功！\n";
            } else if ((boardFlags >> 19 & 1L) > 0L && Integer.parseInt(quantityEdit.getText().toString()) > 150000) {
                message = message + "注册制创业板股票市价委托上限是15万股，当前委托数量超过上限，交易可能不会成功！\n";
            }
        }
        BaseDialog dialog = new BaseDialog();
        // The risk tip setting may be a plain String appended to the message, or a String[] of
        // four entries that sets up a confirmation checkbox: label, text, and two "1" flags. Any
        // other length is ignored.
        if (entrustDirection == 0 && needsRiskCheck()) {
            Object diffRiskTip = TradeConfig.getDiffRiskTip(getActivity());
            if (diffRiskTip instanceof String && !TextUtils.isEmpty((String) diffRiskTip)) {
                message = message + "\n" + diffRiskTip + "\n";
            } else if (diffRiskTip instanceof String[]) {
                String[] diffRisk = (String[]) diffRiskTip;
                if (diffRisk.length == 4) {
                    dialog.setCheckOption(diffRisk[0], diffRisk[1], diffRisk[2].equals("1"), diffRisk[3].equals("1"));
                }
            }
        }
        dialog.setTitleText(entrustDirection == 0 ? "您确认买入吗？" : "您确认卖出吗？");
        dialog.setTableList(model.getTableList());
        dialog.setContent(message);
        if (AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)) {
            dialog.setColumnWeights(3.5F, 5.0F);
        }
        dialog.setTableMode(true);
        // The entrust is sent only from the confirm button. The dialog cannot be cancelled by
        // tapping outside it, so the user must choose one of the two buttons.
        dialog.setConfirmButton(getString(R.string.confirm), () -> doEntrust());
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.setCancelable(false);
        dialog.showDialog(getActivity());
    }

    /**
     * This request is sent only for convertible bonds (type 12, market 6) when convertible bond
     * display is enabled.
     */
    public final void requestConvertibleBondData() {
        if (AppSettings.isConvertibleBondShown() && StockClassifier.isType12Market6Vo(stockVo)) {
            StructRequest wrap = Stock3329Vo.getWrap(stockVo);
            NioRequest request = new NioRequest(wrap);
            request.setDescription("3329 可转债或可转债正股数据请求");
            registRequestListener(request);
            sendRequest(request);
        }
    }

    public final boolean isYieldQuote() {
        // The price is quoted as a yield either for appointDate "1" or for type-15 markets.
        return !TextUtils.isEmpty(appointDate) && appointDate.equals("1") || StockClassifier.isType15(marketType);
    }

    public final void requestBusinessQuote() {
        if (TradeConfig.isGrowthBoardTipEnabled() && accountType == 0 && (BusinessCodes.isAfterHoursCode(businessCode)
                || BusinessCodes.isBlockCode(businessCode) || BusinessCodes.isFixedPriceCode(businessCode)
                || BusinessCodes.isAuctionCode(businessCode))) {
            // An explicit exchange prefix takes priority; without one the market code is derived
            // from the stock code and branch.
            String code = TextUtils.isEmpty(exchangeCode) ? Functions.getMarketCode(stockCode, branchNo) : exchangeCode + stockCode;
            StructRequest[] requests = {new StructRequest(3344)};
            requests[0].writeString(code);
            requests[0].writeInt(63);
            NioRequest request = new NioRequest(requests);
            registRequestListener(request);
            sendRequest(request, false);
        }
    }

    public final boolean usesFaceValueUnit(int type, String code) {
        return TradeConfig.showFaceValueUnit() && (StockClassifier.isBondQuantityType(type, code)
                || AppSettings.isBondUnitEnabled() && type == 3 && !StockClassifier.isBondExempt(type, code));
    }

    public final void requestBondInfo() {
        // Bond info is needed only for buys (0) and sells (1) of type-3 securities shown in
        // face-value units.
        boolean isBuyOrSell = entrustDirection == 0 || entrustDirection == 1;
        if (StockClassifier.isType3(marketType) && TradeConfig.showFaceValueUnit() && isBuyOrSell) {
            if (stockCode == null) {
                return;
            }
            StructRequest[] requests = {RequestFactory.createRequest(
                    TextUtils.isEmpty(exchangeCode) ? Functions.getMarketCode(stockCode, branchNo) : exchangeCode + stockCode, 3071L)};
            NioRequest request = new NioRequest(requests);
            registRequestListener(request);
            sendRequest(request, false);
        }
    }

    public final boolean isPriceDropDownVisible() {
        // The value 0 is View.VISIBLE.
        return priceDropDown.getVisibility() == 0;
    }

    public final void requestEntrustCheck(String code, EntrustBean bean) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        presenter.requestEntrustCheck(code, bean);
    }

    public final boolean isCleanPrice() {
        return TextUtils.equals(priceBasis, "净价");
    }

    public void requestStockInfo() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // The lookup only runs for a complete 6-digit code with an account and branch selected.
        if (stockCode != null && stockCode.length() == 6 && pendingName != null && branchNo != null) {
            presenter.queryStockInfo(branchNo, stockCode);
        }
    }

    public final boolean isSpecialFlagSet() {
        return TextUtils.equals(specialFlag, "1");
    }

    public void requestMaxQuantity() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // With a price-type drop-down the maximum is not queried unless price-type queries are
        // enabled, since there is no typed price to base it on.
        if (autoFill && !AppSettings.isPriceTypeQuery() && isPriceDropDownVisible()) {
            return;
        }
        // The heartbeat is paused before the maximum quantity query.
        priceHeartbeat.active = false;
        if (stockCode != null && stockCode.length() == 6 && pendingName != null) {
            // Credit accounts (accountType 1) query through request 22202 and keep listRequest, so
            // the response can be matched to it.
            if (accountType == 1) {
                priceHeartbeat.active = false;
                TradeFieldBuilder builder = TradeConfig.newRequest(String.valueOf(22202))
                        .putInt("1026", entrustDirection == 0 ? 1 : 2).putString("1021", branchNo)
                        .putString("1019", pendingName).putString("1036", stockCode)
                        .putString("1041", priceEdit.getText().toString());
                TradePacket[] packets = {new TradePacket(builder.build())};
                registRequestListener(listRequest = new TradeRequest(packets));
                sendRequest(listRequest, false);
                return;
            }
            if (entrustDirection == 0) {
                String price = priceEdit.getText().toString();
                String priceType = null;
                if (AppSettings.isPriceTypeQuery() && isPriceDropDownVisible()) {
                    // The price-type code is taken from the drop-down's real position. A non-empty
                    // code outside Shanghai, star and three-board sends no price, because the
                    // exchange prices the order itself.
                    priceType = TradeConfig.getPriceTypeCodes(branchNo, appointMode)[priceDropDown.getRealPosition()];
                    if (!priceType.equals("") && !isShanghaiMarket() && !isStarMarket() && !isThreeBoardTrade()) {
                        price = "";
                    }
                }
                if (isThreeBoardTrade()) {
                    // Three-board maximum queries use "44" for buys and "45" for sells.
                    getThreeTradePresenter().queryMaxQuantity("44", TradeConfig.accountTypes[accountDropDown.getRealPosition()][0],
                            pendingName, stockCode, price, priceType);
                } else {
                    presenter.queryMaxBuy(TradeConfig.accountTypes[accountDropDown.getRealPosition()][0], pendingName,
                            Functions.nonNull(appointMode), stockCode, price, priceType);
                }
            } else if (isThreeBoardTrade()) {
                getThreeTradePresenter().queryMaxQuantity("45", TradeConfig.accountTypes[accountDropDown.getRealPosition()][0],
                        pendingName, stockCode, priceEdit.getText().toString(), null);
            } else {
                presenter.queryMaxSell(pendingName, stockCode);
            }
        }
    }

    public final boolean isShanghaiMarket() {
        // Treated as Shanghai only while the growth-board tip setting is on, so turning that
        // setting off also turns off the Shanghai-specific checks.
        return TradeConfig.isGrowthBoardTipEnabled() && TextUtils.equals("SH", exchangeCode);
    }

    public void sendEntrust(Object entrustData, String requestId, String extraParam, String remark) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Prebuilt entrustData can be sent without a selected stock or account; otherwise both are
        // required.
        if (entrustData == null && (stockCode == null || pendingName == null)) {
            return;
        }
        // Marks an order as in flight before dispatching.
        pendingOrderState = 1;
        // Credit accounts always use request 22166, whatever the price mode.
        if (accountType == 1) {
            if (entrustData != null) {
                presenter.sendEntrust(22166, null, null, null, null, null, null, null, null, null, remark, entrustData);
            } else {
                presenter.sendEntrust(22166, String.valueOf(entrustDirection),
                        TextUtils.isEmpty(branchNo) ? TradeConfig.accountTypes[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                        pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                        priceEdit.getText().toString(), null, extraParam, remark, entrustData);
            }
            return;
        }
        if (entrustData != null) {
            // With prebuilt entrustData the request id comes from the caller; parseInt on bad text
            // goes through Functions.
            presenter.sendEntrust(Functions.parseInt(requestId), null, null, null, null, null, null, null, null, null, remark,
                    entrustData);
            return;
        }
        // Price-type orders use 12014 (22080 for three-board), three-board limit orders use 12526
        // with "81"/"82", and plain orders use 11116. The entrustData branches here never run,
        // because non-null data has already returned above.
        if (autoFill && isPriceDropDownVisible()) {
            String priceType = TradeConfig.getPriceTypeCodes(branchNo, appointMode)[priceDropDown.getSelectedItemPosition()];
            if (isThreeBoardTrade()) {
                getThreeTradePresenter().sendEntrust(22080, String.valueOf(entrustDirection),
                        TextUtils.isEmpty(branchNo) ? TradeConfig.accountTypes[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                        pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                        priceEdit.getText().toString(), priceType, extraParam);
            } else if (entrustData != null) {
                presenter.sendEntrust(12014, null, null, null, null, null, null, null, null, null, remark, entrustData);
            } else {
                presenter.sendEntrust(12014, String.valueOf(entrustDirection),
                        TextUtils.isEmpty(branchNo) ? TradeConfig.accountTypes[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                        pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                        !isShanghaiMarket() && !isStarMarket() ? null : priceEdit.getText().toString(), priceType, extraParam,
                        remark, entrustData);
            }
        } else if (isThreeBoardTrade()) {
            getThreeTradePresenter().sendEntrust(12526, entrustDirection == 0 ? "81" : "82",
                    TextUtils.isEmpty(branchNo) ? TradeConfig.accountTypes[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                    pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                    priceEdit.getText().toString(), null, extraParam);
        } else if (entrustData != null) {
            presenter.sendEntrust(11116, null, null, null, null, null, null, null, null, null, remark, entrustData);
        } else {
            presenter.sendEntrust(11116, String.valueOf(entrustDirection),
                    TextUtils.isEmpty(branchNo) ? TradeConfig.accountTypes[accountDropDown.getSelectedItemPosition()][0] : branchNo,
                    pendingName, Functions.nonNull(appointMode), stockCode, quantityEdit.getText().toString(),
                    priceEdit.getText().toString(), null, extraParam, remark, entrustData);
        }
    }

    @Override
    public void onStockSelected(OrderInfo info, boolean clear) {
        if (clear) {
            clearInput();
        }
        stockCode = Functions.trimMarketPrefix(info.getCode());
        // The first two characters are taken as the exchange prefix only when the code is longer
        // than two characters; otherwise the previous exchangeCode is kept.
        if (info.getCode().length() > 2) {
            exchangeCode = info.getCode().substring(0, 2);
        }
        marketType = info.getType();
        onStockCodeChanged();
        // Picking a new stock restarts the suitability flow, so an earlier confirmation is not
        // reused.
        SuitabilityFlow.getInstance().reset();
    }

    public final boolean isStarMarket() {
        // Star market is recognised by appointMode "22" or business code "132".
        return "22".equals(appointMode) || "132".equals(businessCode);
    }

    public final void refreshHoldings(boolean showProgress, boolean refreshFunds) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (accountType == 1) {
            requestCreditHoldings(showProgress);
            return;
        }
        presenter.queryHoldings(showProgress);
        refreshFundInfo(refreshFunds);
    }

    public final boolean needsRiskCheck() {
        // A risk check is needed only when risk matching is on and the status text is "3"; a null
        // status counts as empty.
        return AppSettings.isRiskMatchEnabled() && Functions.nonNull(orderStatusText).equals("3");
    }

    public void requestQuote(boolean showProgress) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        if (stockCode == null) {
            return;
        }
        String code;
        if (TextUtils.isEmpty(exchangeCode)) {
            code = Functions.getMarketCode(stockCode, branchNo);
        } else {
            code = exchangeCode + stockCode;
        }
        StructRequest[] requests;
        // The first load asks for both 2939 and 2940, while auto-refresh asks for 2940 only.
        if (!autoRefresh) {
            requests = new StructRequest[2];
            requests[0] = new StructRequest(2939);
            requests[0].writeString(code);
            requests[1] = new StructRequest(2940);
            requests[1].writeString(code);
        } else {
            requests = new StructRequest[]{new StructRequest(2940)};
            requests[0].writeString(code);
        }
        NioRequest request = new NioRequest(requests);
        registRequestListener(request);
        sendRequest(request, showProgress);
        // Resets the heartbeat tick count, so the next automatic refresh waits a full interval.
        priceHeartbeat.ticks = 0;
    }

    @Override
    public void onAccountsReady() {
        // Runs only while no history rows are loaded. A 6-digit incoming code is routed through
        // the query view so the normal selection path runs; otherwise the current stock is
        // refreshed.
        if (historyRows.size() == 0) {
            emptyImage.setVisibility(0);
            if (incomingCode != null && incomingCode.length() == 6) {
                stockQueryView.setStockCode(incomingCode);
            } else {
                requestQuote(true);
            }
        }
    }

    public final boolean isThreeBoardTrade() {
        if (AppSettings.isThreeBoardEnabled()) {
            // appointMode takes priority; branchNo is used only when it is null.
            if (StockClassifier.isThreeBoardMarket(appointMode == null ? branchNo : appointMode)) {
                return true;
            }
        }
        return false;
    }
}

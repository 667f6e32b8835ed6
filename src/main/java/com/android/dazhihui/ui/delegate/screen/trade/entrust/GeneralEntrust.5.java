package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeEntrustContract;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import lib.shared.app.ui.delegate.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.reason.SuitabilityFlow;
import trade.entrust.list.MinChartCallback;
import app.trade.querymenu.view.TradeOrderView;
import app.trade.threetrade.view.TransferView;
import app.margin.ui.BaseDialog;
import app.util.CanvasUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.StockClassifier;
import java.util.ArrayList;

public class GeneralEntrust extends BaseTradeFragment<TradeEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeOrderView, TransferView {
    private static final String CONSTANT_T = "T";
    public TradeStockFuzzyQueryView stockQueryView;
    public RelativeLayout topPanel;
    public RelativeLayout bottomPanel;
    public View dividerView;
    public LinearLayout detailPanel;
    public int marketType;
    public long boardFlags;
    public TextView lowerLimitText;
    public TextView upperLimitText;
    public StockVo stockVo;
    public TextView latestPriceText;
    public TextView tvQj;
    public TextView priceChangeText;
    public TextView tvYjlx;
    public EditText priceEdit;
    public int entrustDirection;
    public int accountType;
    public String basePrice;
    public String orderNumber;
    public Button entrustButton;
    public String stockCode;
    public String accountId;
    public String exchangeCode;
    public Bean11102 lastStockInfo;
    public String limitRate;
    public int priceDecimals;
    public int lastQueryRowIndex;
    public String lastOrderNo;
    public LinearLayout limitInfoText;
    public String lastFormattedPrice;
    public TradeRequest pendingRequest;
    public TextView sellLimitText;
    public TextView buyLimitText;
    public Button actionButton;
    public String branchNo;
    public TradeRequest listRequest;
    public String boardCode;
    public String accountId2;
    public TradeRequest quoteRequest;
    public String appointMode;
    public String businessCode;
    public String extraCode;
    public MinChartCallback fuzzyPresenter;
    public String extraParam;
    public String extraInfoText;
    public DropDownEditTextView accountDropDown;
    public DropDownEditTextView priceDropDown;
    public BuySellFiveWidget buySellWidget;
    public TextView tipText;
    public String incomingPrice;
    public String incomingLabel;
    public boolean autoFill = true;
    public int pendingOrderState = -1;
    public String[] columnFieldIds = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181"};
    public boolean hasDefaultPrice = true;
    public boolean autoRefresh = false;
    public boolean isQuoteInitialized = false;
    public int marketFlag;
    public boolean pendingCheck;
    public String convertStartDate;
    public boolean bidChecked;

    public enum AppointDW {
        DW01,
        DW001,
        DW005,
        DW0001
    }

    /**
     * Codes 0 to 6 map to specific messages; any other code shows the "submitting" message,
     * centered.
     */
    public void showInputError(int errorCode) {
        Toast toast;
        if (errorCode == 0) {
            toast = Toast.makeText(getActivity(), "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 1) {
            toast = Toast.makeText(getActivity(), "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 2) {
            toast = Toast.makeText(getActivity(), "　　没有匹配的股东账号，无法交易。", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 3) {
            toast = Toast.makeText(getActivity(), "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 4) {
            toast = Toast.makeText(getActivity(), "　　请输入委托数量", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 5) {
            toast = Toast.makeText(getActivity(), "请先填写保护限价， 价格区间大于0小于1万", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (errorCode == 6) {
            toast = Toast.makeText(getActivity(), "请先填写保护限价", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(getActivity(), "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    public final void updatePriceDisplay() {
        // The bottom panel shows only for order type "T" while the action button reads "限";
        // otherwise the top panel is restored if the bottom one was showing.
        if ((CONSTANT_T.equals(this.lastOrderNo)) && (TextUtils.equals("限", this.actionButton.getText()))) {
            this.topPanel.setVisibility(View.GONE);
            this.bottomPanel.setVisibility(View.VISIBLE);
            return;
        }
        if (this.bottomPanel.getVisibility() == View.VISIBLE) {
            this.topPanel.setVisibility(View.VISIBLE);
            this.bottomPanel.setVisibility(View.GONE);
        }
    }

    public final void fillPriceFromQuote() {
        // Auto-fill happens only when the trade-limit check passes and the price field is empty.
        // "--" in the matched price means no value, so the quote price is used instead.
        if (checkTradeLimit(this.marketType, this.appointMode)) {
            if (TextUtils.isEmpty(this.priceEdit.getText().toString())) {
                if ((TextUtils.isEmpty(this.accountId)) || (TextUtils.equals(this.accountId, "--"))) {
                    String str2 = "";
                    if (this.isQuoteInitialized) {
                        str2 = formatVolume(this.lastQueryRowIndex, this.priceDecimals);
                    } else if (this.lastFormattedPrice != null) {
                        str2 = this.lastFormattedPrice;
                    }
                    EditText localEditText = this.priceEdit;
                    if (str2.equals("--"))
                        str2 = "";
                    localEditText.setText(str2);
                } else {
                    // A matched latest price is formatted to 3 decimals.
                    this.priceEdit.setText(Functions.formatToDecimals(this.accountId, 3));
                }
                this.hasDefaultPrice = false;
            }
        }
    }

    @Override
    public void onFailure() {
        showMessage("网络或接口异常，适当性检查中断");
    }

    public final void clearStockSelection() {
        // Full price is the entered price plus accrued interest per hundred, to 4 decimals; for
        // example 100.5 + 1.2345 shows 101.7345.
        if (!hasHoldingSelected()) return;
        this.topPanel.setVisibility(View.GONE);
        this.detailPanel.setVisibility(View.VISIBLE);

        String str2 = "";
        if (!TextUtils.isEmpty(this.priceEdit.getText().toString())) {
            if ((!TextUtils.isEmpty(this.basePrice)) && (!TextUtils.equals(this.basePrice, "--"))) {
                this.basePrice = getMinPriceUnit();
                str2 = Functions.addDecimal(this.priceEdit.getText().toString(), this.basePrice).toString();
                str2 = CanvasUtils.formatDecimal(str2, "0.0000");
            } else {
                str2 = CanvasUtils.formatDecimal(this.priceEdit.getText().toString(), "0.0000");
            }
        }
        if (!TextUtils.isEmpty(this.extraInfoText)) {
            this.latestPriceText.setText("中证估值:");
            this.tvQj.setText(this.extraInfoText);
            this.tvQj.setTextColor(getResources().getColor(R.color.gray));
        } else {
            this.latestPriceText.setText("全价:");
            this.tvQj.setText(str2);
            this.tvQj.setTextColor(getResources().getColor(R.color.green));
        }
        if (!TextUtils.isEmpty(this.extraParam)) {
            this.priceChangeText.setText("中债估值:");
            this.tvYjlx.setText(this.extraParam);
            this.tvYjlx.setTextColor(getResources().getColor(R.color.gray));
        } else {
            this.priceChangeText.setText("应计利息:");
            this.tvYjlx.setText(this.basePrice);
            this.tvYjlx.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onEntrustResult(EntrustBean entrustBean) {
        // The pending state is reset before the result is shown, so a new order can start even
        // while the dialog is open.
        this.pendingOrderState = -1;
        if (FeatureSwitches.getBrokerId() == 8677) {
            handleSpecialEntrust(entrustBean);
            return;
        }
        String str1208 = entrustBean.getStr1208();
        // A 1208 message needs confirmation; confirming resubmits the same data with the sequence
        // number raised by one.
        if (str1208 != null) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示信息");
            dialog.setContent(str1208);
            dialog.setConfirm(getString(R.string.confirm), new BaseDialog.DialogListener() {
                @Override
                public void onListener() {
                    GeneralEntrust.this.submitEntrust(entrustBean.getExtraData(),
                            Functions.addInteger(entrustBean.getDataHolder().getSequenceNo(), "1").toString(), null, null);
                }
            });
            dialog.setCancel(getString(R.string.cancel), new BaseDialog.DialogListener() {
                @Override
                public void onListener() {
                }
            });
            dialog.setCancelable(false);
            dialog.show(getActivity());
            return;
        }
        String str1042 = entrustBean.getStr1042();
        BaseDialog dialog = new BaseDialog();
        dialog.setContent("委托请求提交成功。合同号为：" + str1042);
        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.DialogListener() {
            // On success, input and all entrust lists are cleared before the refresh, so stale
            // rows never mix with new ones.
            @Override
            public void onListener() {
                GeneralEntrust.this.resetInput();
                GeneralEntrust.getPendingEntrustList(GeneralEntrust.this).removeAllElements();
                GeneralEntrust.getEntrustShowList(GeneralEntrust.this).removeAllElements();
                GeneralEntrust.getNewEntrustIdList(GeneralEntrust.this).removeAllElements();
                GeneralEntrust.getEntrustAdapter(GeneralEntrust.this)
                        .setData(GeneralEntrust.getEntrustShowList(GeneralEntrust.this), GeneralEntrust.getPendingEntrustList(GeneralEntrust.this));
                GeneralEntrust.refreshEntrustList(GeneralEntrust.this, true, true);
            }
        });
        dialog.setCancelable(false);
        dialog.show(getActivity());
    }

    public final void loadAccountList() {
        ArrayList list = new ArrayList();
        if (TradeConfig.shareholderAccounts != null) {
            for (int i = 0; i < TradeConfig.shareholderAccounts.length; i++)
                list.add(TradeConfig.getAccountName(TradeConfig.shareholderAccounts[i][0]) + " " + TradeConfig.shareholderAccounts[i][1]);
        }
        // The first account is always selected; an empty account array gives an empty list.
        this.accountDropDown.setDataAndSelect(list, 0, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null) return;
        if ((response instanceof PacketResponse)) {
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseData responseData = packetResponse.getData();
            if (responseData != null) {
                int i = responseData.functionId;
                if (i == 2939) {
                    // The 2939 payload is read strictly in order, so each read, including the
                    // discarded ones, keeps the following fields aligned; removing or reordering
                    // any read shifts every later value.
                    byte[] payload = responseData.payload;
                    if (payload != null && payload.length > 0) {
                        ByteReader reader = new ByteReader(payload);
                        this.boardCode = reader.readString();
                        this.accountId2 = reader.readString();
                        this.marketType = reader.readByteSafe();
                        this.priceDecimals = reader.readByteSafe();
                        reader.readShort();
                        this.lastQueryRowIndex = reader.readInt();
                        int ztTradeValue = reader.readInt();
                        int dtTradeValue = reader.readInt();
                        // On the SZ special board an upper limit of 9999999 with a lower limit of
                        // 1 is treated as having no real price limit, so the action button is
                        // hidden, but only while autoFill is on.
                        if ((TradeConfig.isSzSpecialBoardEnabled()) && (this.autoFill) && (TextUtils.equals("SZ", this.exchangeCode)) && (ztTradeValue == 9999999) && (dtTradeValue == 1))
                            this.actionButton.setVisibility(8);
                        reader.readInt();
                        reader.readInt();
                        reader.readByteSafe();
                        reader.readInt();
                        // The byte is masked with 0xFF so values above 127 stay positive before
                        // they are compared with 1, 2 and 3 and stored as text.
                        int businessCode = reader.readByteSafe() & 0xFF;
                        this.businessCode = String.valueOf(businessCode);
                        // Fields from here on are read inside a try; if the payload ends early,
                        // the reader is closed and the stock setup below still runs with the
                        // values already read.
                        try {
                            reader.readShort();
                            reader.readInt();
                            reader.readString();
                            reader.readShort();
                            this.marketFlag = reader.readByteSafe();
                            // The tier label and trading-mode label only apply to quantity-limited
                            // stocks, BJ codes, or JZ codes when the BJ new-bond switch is on.
                            if ((isQuantityLimited()) || (this.boardCode.startsWith("BJ")) || ((FeatureSwitches.isSupportBjsNewBondEntrust()) && (this.boardCode.startsWith("JZ")))) {
                                if (businessCode == 1) {
                                    this.buyLimitText.setText("基础层");
                                } else if (businessCode == 2) {
                                    this.buyLimitText.setText("创新层");
                                } else if ((businessCode == 3) || (this.boardCode.startsWith("BJ"))) {
                                    if ((FeatureSwitches.isSupportBjStockExchange())) {
                                        this.buyLimitText.setText("北交所");
                                        if (!TradeConfig.hasStockTransferAccount())
                                            this.accountDropDown.replaceText("股转A", "京A");
                                    } else {
                                        this.buyLimitText.setText("精选层");
                                    }
                                } else if ((FeatureSwitches.isSupportBjsNewBondEntrust()) && (this.boardCode.startsWith("JZ")) && (FeatureSwitches.isSupportBjStockExchange())) {
                                    this.limitInfoText.setVisibility(View.GONE);
                                    if (!TradeConfig.hasStockTransferAccount()) {
                                        this.accountDropDown.replaceText("股转A", "京A");
                                    }
                                }

                                // The marketFlag values are character codes: 84 is 'T', 77 is 'M',
                                // 66 is 'B', 67 is 'C', 48 is '0'; any other value leaves the
                                // label unchanged.
                                if (this.marketFlag == 84) {
                                    this.sellLimitText.setText("协议");
                                } else if (this.marketFlag == 77) {
                                    this.sellLimitText.setText("做市");
                                } else if (this.marketFlag == 66) {
                                    this.sellLimitText.setText("集合竞价+连续竞价");
                                } else if (this.marketFlag == 67) {
                                    this.sellLimitText.setText("集合竞价");
                                } else if (this.marketFlag == 48) {
                                    this.sellLimitText.setText("其他");
                                }
                                // The action button stays enabled only for the marketFlag type
                                // that StockClassifier.isType66 accepts.
                                this.actionButton.setEnabled(StockClassifier.isType66(this.marketFlag));
                            } else if ((ResponseChecks.isType8665()) && (StockClassifier.isSpecialTypeCode((this.appointMode == null ? this.branchNo : this.appointMode)))) {
                                this.actionButton.setEnabled(false);
                            }
                            // Account type 1 always disables the action button, overriding any
                            // enabling done above.
                            if (this.accountType == 1) {
                                this.actionButton.setEnabled(false);
                            }
                            // The layout is reset to the non-limit form here, and may be switched
                            // to the limit form again further down from board flag bit 20.
                            applyLimitLayout(false);

                            // The 64-bit board flag word is the last field read; if it is absent,
                            // the exception keeps boardFlags at its earlier value.
                            this.boardFlags = reader.readLong64();
                            if ((FeatureSwitches.isSupportHqTechnology()) || (FeatureSwitches.isSupportChuangyebanStock20200616())) {
                                // bits 19 and 16 together lock the price type to a limit order
                                if (((boardFlags >>> 19) & 0x01L) == 1
                                        && ((boardFlags >>> 16) & 0x01L) == 1) {
                                    if (this.autoFill) {
                                        actionButton.setText("限");
                                        actionButton.setVisibility(View.GONE);
                                        priceDropDown.setVisibility(View.GONE);
                                    }
                                }
                                if (FeatureSwitches.isSupportChuangyebanStock20200616() && (((boardFlags >> 20) & 0x01L) > 0)) {
                                    applyLimitLayout(true);
                                }
                            }
                        } catch (Exception localException) {
                            reader.close();
                        }
                        // The name is overwritten from the quote when the query view has none, or
                        // every time once the quote is initialized.
                        if ((TextUtils.isEmpty(this.stockQueryView.getStockName())) || (this.isQuoteInitialized)) {
                            this.stockQueryView.setStockName(this.accountId2);
                        }
                        this.stockVo = new StockVo(this.accountId2, this.boardCode, 1, false);

                        this.stockVo.setCp(this.lastQueryRowIndex);
                        this.stockVo.setUnit(this.priceDecimals);
                        this.stockVo.setmDecimalLen(this.priceDecimals);
                        this.stockVo.setMarket(this.appointMode);
                        this.stockVo.setZtTradeValue(ztTradeValue);
                        this.stockVo.setDtTradeValue(dtTradeValue);
                        this.stockVo.setType(this.marketType);

                        if (this.fuzzyPresenter != null)
                            this.fuzzyPresenter.setStockInfo(this.stockVo);

                        // Limit prices are shown only after quote initialization. With the SZ
                        // special board on, sentinel limits that format to 99999.99, 9999.999,
                        // 0.01 or 0.001 are shown as "--".
                        if (this.isQuoteInitialized) {
                            if (TradeConfig.isSzSpecialBoardEnabled()) {
                                if (("99999.99".equals(formatVolume(ztTradeValue, this.priceDecimals))) || ("9999.999".equals(formatVolume(ztTradeValue, this.priceDecimals)))) {
                                    this.upperLimitText.setText("--");
                                } else {
                                    this.upperLimitText.setText(formatVolume(ztTradeValue, this.priceDecimals));
                                }
                                if (("0.01".equals(formatVolume(dtTradeValue, this.priceDecimals))) || ("0.001".equals(formatVolume(dtTradeValue, this.priceDecimals)))) {
                                    this.lowerLimitText.setText("--");
                                } else {
                                    this.lowerLimitText.setText(formatVolume(dtTradeValue, this.priceDecimals));
                                }
                            } else {
                                this.upperLimitText.setText(formatVolume(ztTradeValue, this.priceDecimals));
                                this.lowerLimitText.setText(formatVolume(dtTradeValue, this.priceDecimals));
                            }
                        }
                        this.autoRefresh = true;
                        // Price step buttons depend on market and mode: national-debt buy mode
                        // uses the 0.005 step whenever appoint trading is on or appointMode is
                        // "3", uses the 0.001 step otherwise, and falls back to the default
                        // buttons when entrustDirection is 0.
                        if ((FeatureSwitches.isSupportBraveBex()) && (isBuyMode())) {
                            if (TradeConfig.isAppointTradeEnabled())
                                setPriceButtonBackground(AppointDW.DW005, 3);
                            else if (this.entrustDirection == 0)
                                updatePriceButtons();
                            else if ((this.appointMode != null) && (this.appointMode.equals("3")))
                                setPriceButtonBackground(AppointDW.DW005, 3);
                            else
                                setPriceButtonBackground(AppointDW.DW001, 2);
                        } else if ((this.marketType == 3) && (TradeConfig.isAppointTradeEnabled())) {
                            if (StockClassifier.isType3Market3(this.marketType, this.appointMode))
                                updatePriceButtons();
                            else
                                setPriceButtonBackground(AppointDW.DW001, 3);
                        } else
                            updatePriceButtons();

                        // Follow-up requests are sent only after stockVo is rebuilt, so their
                        // responses can use the new stock.
                        requestMarketInfo();
                        queryConvertibleBond();
                        reader.close();
                    } else if (this.fuzzyPresenter != null) {
                        this.fuzzyPresenter.onNoData();
                    }
                } else if (i == 2940) {
                    byte[] payload = responseData.payload;
                    if (payload != null && payload.length > 0) {
                        ByteReader localByteReader = new ByteReader(payload);
                        // Market 1 payloads carry three extra ints, read below, before the deal
                        // count; skipping them would misalign the deals.
                        int market = localByteReader.readByteSafe();
                        int preClosePrice = localByteReader.readInt();
                        // the next nine values are not used here
                        localByteReader.readInt();
                        localByteReader.readInt();
                        localByteReader.readInt();
                        localByteReader.readInt();
                        localByteReader.readInt();
                        localByteReader.readInt();
                        localByteReader.readInt();
                        localByteReader.readInt();
                        localByteReader.readInt();

                        if (market == 1) {
                            localByteReader.readInt();
                            localByteReader.readInt();
                            localByteReader.readInt();
                        }
                        localByteReader.readShort();
                        // Deals are stored as pairs of ints, so count 3 gives an array of 6; a
                        // count of 0 gives an empty array.
                        int count = localByteReader.readShort();
                        int[] deals = new int[count * 2];
                        for (int index = 0; index < count; index++) {
                            deals[index * 2] = localByteReader.readInt();
                            deals[index * 2 + 1] = localByteReader.readInt();
                        }
                        // Without a selected stock code, the parsed data is dropped and no price
                        // is filled.
                        if (this.stockCode == null)
                            return;
                        if (this.stockVo != null) {
                            this.stockVo.set2940DealsData(deals);
                            this.buySellWidget.setTechnology(StockClassifier.hasBit5OrFlag(this.boardFlags));
                            this.buySellWidget.updateStock(this.stockVo);
                        }
                        requestPriceInfo();
                        // limitRate holds the previous close, formatted with the stock's decimals.
                        this.limitRate = formatVolume(preClosePrice, this.priceDecimals);
                        updatePriceLimits();
                        // Before the quote is initialized, the price is never auto-filled. Only an
                        // appoint-trade market with pendingCheck set continues straight to the
                        // submit check.
                        if (!this.isQuoteInitialized) {
                            localByteReader.close();
                            if ((this.marketType == 3 && !StockClassifier.isType3Market3(this.marketType, this.appointMode) || StockClassifier.isType15Market2Code(this.marketType, this.appointMode))
                                    && (TradeConfig.isAppointTradeEnabled()) && (this.pendingCheck)) {
                                checkAndSubmit();
                            }
                            return;
                        }
                        // A price passed in from outside wins once: it fills an empty enabled
                        // field, then is cleared so later quotes fall back to the default logic.
                        if (this.incomingPrice != null) {
                            if ((this.priceEdit.isEnabled()) && (this.priceEdit.getText().toString().length() == 0)) {
                                this.priceEdit.setText(this.incomingPrice);
                            }
                            this.incomingPrice = null;
                            this.hasDefaultPrice = false;
                            localByteReader.close();
                            return;
                        }
                        if (!this.hasDefaultPrice) {
                            localByteReader.close();
                            return;
                        }
                        // A user-typed price other than a bare "." is kept and stops further
                        // default filling.
                        if ((this.priceEdit.isEnabled()) && (this.priceEdit.getText().toString().length() > 0) && (!this.priceEdit.getText().toString().equals("."))) {
                            this.hasDefaultPrice = false;
                            localByteReader.close();
                            return;
                        }
                        String emptyText = "";
                        // Direction 1 defaults to the best bid, other directions to the best ask.
                        // Market type 3 skips the five-level quote and uses the previous close,
                        // then the latest price, unless checkTradeLimit blocks filling.
                        if (this.entrustDirection == 1) {
                            if (this.marketType != 3 && !this.buySellWidget.getBuyPriceOne().equals("--") || !this.limitRate.equals("--")) {
                                if (this.marketType != 3 && !this.buySellWidget.getBuyPriceOne().equals("--")) {
                                    String buyPriceOne = this.buySellWidget.getBuyPriceOne();
                                    this.priceEdit.setText(!buyPriceOne.equals("--") ? buyPriceOne : emptyText);
                                } else if (!checkTradeLimit(this.marketType, this.appointMode)) {
                                    this.priceEdit.setText(!this.limitRate.equals("--") ? this.limitRate : emptyText);
                                }
                            } else if (!checkTradeLimit(this.marketType, this.appointMode)) {
                                String price = formatVolume(this.lastQueryRowIndex, this.priceDecimals);
                                this.priceEdit.setText(!price.equals("--") ? price : emptyText);
                            }
                        } else if (this.marketType != 3 && !this.buySellWidget.getSellPriceOne().equals("--") || !this.limitRate.equals("--")) {
                            if (this.marketType != 3 && !this.buySellWidget.getSellPriceOne().equals("--")) {
                                String sellPriceOne = this.buySellWidget.getSellPriceOne();
                                this.priceEdit.setText(!sellPriceOne.equals("--") ? sellPriceOne : emptyText);
                                String priceNote = "买入价格3" + sellPriceOne;
                            } else {
                                if (!checkTradeLimit(this.marketType, this.appointMode)) {
                                    this.priceEdit.setText(!this.limitRate.equals("--") ? this.limitRate : emptyText);
                                }
                                String priceNote = "买入价格2" + this.limitRate;
                            }
                        } else if (!checkTradeLimit(this.marketType, this.appointMode)) {
                            String price = formatVolume(this.lastQueryRowIndex, this.priceDecimals);
                            this.priceEdit.setText(!price.equals("--") ? price : emptyText);
                            String priceNote = "买入价格1" + price;
                        }
                        // The default-price flag clears only once a price actually landed in the
                        // field, so an empty result lets the next quote try again.
                        if (!TextUtils.isEmpty(this.priceEdit.getText().toString())) {
                            this.hasDefaultPrice = false;
                        }
                        localByteReader.close();
                    }
                } else if (i == 3344) {
                    byte[] payload = responseData.payload;
                    if (payload != null && payload.length > 0) {
                        try {
                            ByteReader reader = new ByteReader(payload);
                            int flags = reader.readInt();

                            // Bit 0 marks a string that is read and discarded so the reader
                            // reaches the optional order-type byte flagged by bit 1.
                            if ((flags & 1) != 0)
                                reader.readString();
                            if ((flags & 0x2) != 0)
                                this.lastOrderNo = String.valueOf((char) reader.readByteSafe());

                            updatePriceDisplay();
                        } catch (Exception localException) {
                            // a malformed payload leaves the price display unchanged
                        }
                    }
                } else if (i == 3360) {
                    // Bond fields are applied before the full-price display and quote-based fill,
                    // which both read them.
                    Bond3360 bond = Bond3360.parse3360(packetResponse);
                    if (bond != null) {
                        this.orderNumber = bond.item.getDetail("计价方式");
                        this.basePrice = bond.item.getDetail("每百元应计利息");
                        this.accountId = bond.item.getDetail("匹配最新价");
                    }
                    clearStockSelection();
                    fillPriceFromQuote();
                } else if (i == 3329) {
                    PacketResponse.ResponseData latestData = packetResponse.getData();
                    if (latestData != null && latestData.payload != null) {
                        // An empty payload is ignored. A non-empty one assumes stockVo was already
                        // built by a 2939 response.
                        if (latestData.payload.length == 0) {
                            return;
                        }
                        ByteReader reader = new ByteReader(latestData.payload);
                        this.stockVo.getApi3329Data().decode(reader);
                        this.convertStartDate = this.stockVo.getApi3329Data().getData("转股起始日");
                    }
                }
            }
        }

        // Trade responses are routed by request identity, so only the exact request object stored
        // in each field is matched.
        if ((response instanceof TradeResponse)) {
            Packet packet = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(packet, getContext())) {
                TradePacket tradePacket = TradePacket.parse(packet.getBody());
                if (request == this.quoteRequest) {
                    Bean11146_12130 entrustBean = new Bean11146_12130();
                    entrustBean.setDataHolder(tradePacket);
                    showOrderStatus(entrustBean);
                } else if (request == this.listRequest) {
                    handleStockQuote(tradePacket);
                } else if (request == this.pendingRequest) {
                    // The flow continues only after a successful check; otherwise the server
                    // message is shown and nothing is submitted.
                    if (tradePacket.isSuccess())
                        proceedAfterCheck();
                    else {
                        showMessage(tradePacket.getMessage());
                    }
                }
            }
        }
    }
}

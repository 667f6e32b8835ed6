package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract$Presenter;
import com.android.dazhihui.ui.delegate.securitypolicy.SecurityPolicyManager;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.KeyboardQuantityUtil;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import net.sydalor.ApiResult;
import app.net.request.PacketWriter;
import app.net.request.TradeRequest;
import app.trade.delegate.main.BaseTradeFragment;
import app.margin.contract.MarginEntrustFragment;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.RalraTorPoller;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.ui.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.KeyboardHelper2;
import app.util.BrokerFlags;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import java.util.HashMap;
import java.util.Vector;

/**
 * Margin trading entry screen. entrustType selects the operation: 0 and 1 are plain buy and sell,
 * 2 and 3 credit buy and sell, 4 and 5 the repay types. Static fields carry a stock handed over
 * from the hosting screen across instances.
 */
public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract$Presenter> implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {
    public static String savedValue;
    public static String carriedCode;
    public static String carriedExtra;
    public static final String[] REPAY_MONEY_MODES = {"\u81ea\u52a8\u987a\u5e8f\u8fd8\u6b3e", "\u6307\u5b9a\u5408\u7ea6\u8fd8\u6b3e"};
    public static final String[] REPAY_STOCK_MODES = {"\u81ea\u52a8\u987a\u5e8f\u8fd8\u5238", "\u6307\u5b9a\u5408\u7ea6\u8fd8\u5238"};
    public static final String[] REPAY_AMOUNT_TYPES = {"\u8fd8\u6b3e\u603b\u989d", "\u8fd8\u6b3e\u5229\u606f"};
    public static boolean carriedFromScreen = false;
    public String accountId;
    public RalraTorPoller stockPoller;
    public String accountCode;
    public String stockTypeCode;
    public FrameLayout buySellContainer;
    public String entrustMode;
    public FrameLayout contentContainer;
    public String carriedName;
    public String carriedPrice;
    public DropDownEditTextView dropDownCode;
    public String availableQty;
    public KeyboardHelper2 inputScroller;
    public KeyboardQuantityUtil keyboardQuantityUtil;
    public TextView titleText;
    public int modeIndex;
    public TradeStockFuzzyQueryView stockQueryView;
    public TextView unitText;
    public String modeZeroInfo;
    public String modeTwoInfo;
    public String modeOneInfo;
    public DropDownEditTextView modeDropDown;
    public Button submitButton;
    public String entrustTip;
    public boolean dataReady;
    public TextView infoText;
    public String repayType;
    public String orderPrice;
    public EditText priceEdit;
    public EditText quantityEdit;
    public TextView availableLabel2;
    public Vector<Integer> rowColors;
    public Vector<String[]> rowData;
    public View rootView2;
    public Vector<String[]> rowExtras;
    public EntrustCcAdapter listAdapter;
    public PriceHeartThread priceThread;
    public int entrustType;
    public ImageView arrowImage;
    public boolean hasRepayFlag;
    public boolean showNewContracts;
    public String selectedStockCode;
    public TableLayoutGroup tableLayoutGroup;
    public String marketCode;
    public int currentPrice;
    public String bondCode;
    public boolean autoRefresh = true;
    public final String screenTag;
    public int activeIndex;
    public int contractStatus;
    public String lastPriceKey;
    public boolean firstLoad;
    public boolean autoFillPrice;
    public String contractValues;
    public boolean refreshPending;
    public int entrustType2;
    public TradeRequest contractQueryRequest;
    public TradeRequest newContractQueryRequest;
    public TradeRequest marginRequest;
    public TradeRequest repayQueryRequest;
    public TradeRequest bondQueryRequest;

    public final void requestMarginInfo(boolean progressDialog, boolean cancelPrevious) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket("12130");
        tp.put("1019", "");
        tp.put("1036", "");
        tp.put("1206", "");
        tp.put("1277", "");
        Packet[] req = {new Packet(tp.build())};
        marginRequest = new TradeRequest(req);
        registRequestListener(this.marginRequest);
        sendRequest(this.marginRequest, progressDialog);
        onRequestSent(cancelPrevious);
    }

    public final void requestDebtInfo(boolean progressDialog) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket("12154");
        tp.put("1036", "");
        tp.put("1206", "");
        tp.put("1277", "");
        Packet[] req = {new Packet(tp.build())};
        bondQueryRequest = new TradeRequest(req);
        registRequestListener(this.bondQueryRequest);
        sendRequest(this.bondQueryRequest, progressDialog);
    }

    public void requestStockInfo() {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        // The query is made only for a six-digit code with the bond code and account known;
        // otherwise the call does nothing.
        if (this.selectedStockCode != null && this.selectedStockCode.length() == 6 && this.bondCode != null && this.accountId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("1036", this.selectedStockCode);
            params.put("1206", "0");
            params.put("1277", "1");
            ((MarginCommonEntrustContract$Presenter) this.presenter).queryStockInfo(params);
        }
    }

    public void requestRealtimePrice(boolean progressDialog) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        if (this.selectedStockCode == null) {
            return;
        }
        // An explicit marketCode is prefixed to the six-digit code; without one, the code is built
        // from the stock code and accountId.
        String stockCode = TextUtils.isEmpty(this.marketCode) ? Functions.buildStockCode(this.selectedStockCode, this.accountId) : this.marketCode + this.selectedStockCode;
        PacketWriter[] writers;
        // With autoFillPrice off, two packets (2939 and 2940) are sent for the same code; with it
        // on, only 2940.
        if (!this.autoFillPrice) {
            writers = new PacketWriter[2];
            writers[0] = new PacketWriter(2939);
            writers[0].writeString(stockCode);
            writers[1] = new PacketWriter(2940);
            writers[1].writeString(stockCode);
        } else {
            writers = new PacketWriter[]{new PacketWriter(2940)};
            writers[0].writeString(stockCode);
        }
        NioRequest request = new NioRequest(writers);
        registRequestListener(request);
        sendRequest(request, progressDialog);
        // Restart the heartbeat count so the next automatic refresh comes a full 10 ticks after
        // this request.
        this.priceThread.heartbeatTicks = 0;
    }

    public void sendEntrustRequest(HashMap<String, String> param, String verifyCode) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        // A caller-supplied param map skips the field checks; otherwise the stock, bondCode and
        // accountId must all be set, or nothing is sent.
        if (null != param || !(this.selectedStockCode == null || this.bondCode == null || this.accountId == null)) {
            this.activeIndex = 1;
            HashMap<String, String> params = new HashMap<>();
            if (param == null) {
                String entrustBs = "";
                int type = this.entrustType;
                if (type == 0 || type == 1) {
                    if (type == 0) {
                        entrustBs = "0";
                    } else if (type == 1) {
                        entrustBs = "1";
                    }
                    // Without account options (or with autoRefresh off) the price from the edit
                    // box is always sent; with them, 1213 carries the chosen option and a price
                    // only goes along for Shanghai-price, fixed-lot or special-board stocks.
                    if (!this.autoRefresh || !hasAccountOptions()) {
                        params.put("1026", entrustBs);
                        params.put("1021", this.accountId);
                        params.put("1019", this.bondCode);
                        params.put("1003", this.accountCode == null ? "0" : this.accountCode);
                        params.put("1036", this.selectedStockCode);
                        params.put("1029", "1");
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(this.quantityEdit.getText().toString());
                        params.put("1040", sb.toString());
                        params.put("1041", "" + this.priceEdit.getText().toString());
                    } else {
                        String[] sh = TradeConfig.getAccountOptions(this.accountId, this.accountCode);
                        params.put("1026", entrustBs);
                        params.put("1021", this.accountId);
                        params.put("1019", this.bondCode);
                        params.put("1003", this.accountCode == null ? "0" : this.accountCode);
                        params.put("1036", this.selectedStockCode);
                        params.put("1029", "1");
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("");
                        sb2.append(this.quantityEdit.getText().toString());
                        params.put("1040", sb2.toString());
                        // The drop-down position indexes the options array, so the drop-down list
                        // must hold the same entries in the same order.
                        params.put("1213", sh[this.dropDownCode.getSelectedItemPosition()]);
                        if (isShanghaiPriceNeeded() || isFixedLotStock() || isSpecialBoardStock()) {
                            params.put("1041", "" + this.priceEdit.getText().toString());
                        }
                    }
                    if (verifyCode != null) {
                        params.put("6225", verifyCode);
                    }
                } else if (type == 2 || type == 3 || type == 5 || type == 4) {
                    String status = "";
                    if (type == 2) {
                        status = "1";
                    } else if (type == 3) {
                        status = "2";
                    } else if (type == 5) {
                        status = "3";
                    } else if (type == 4) {
                        status = "4";
                    }
                    String priceType = Functions.nonNull(getSelectedContractCode());
                    // Type 3 always takes the full branch with an explicit price, even when
                    // account options are available.
                    if (!this.autoRefresh || !hasAccountOptions() || this.entrustType == 3) {
                        params.put("1026", status);
                        params.put("1021", this.accountId);
                        params.put("1019", this.bondCode);
                        params.put("1003", this.accountCode == null ? "0" : this.accountCode);
                        params.put("1036", this.selectedStockCode);
                        params.put("1040", this.quantityEdit.getText().toString());
                        params.put("1041", this.priceEdit.getText().toString());
                        params.put("1221", priceType);
                        // Contract records picked on the list screen override 1221: one record
                        // sends its value in 1221; several send them in 1990 with a trailing comma
                        // and clear 1221.
                        if (this.dataReady && this.contractStatus == -2 && MarginEntrustFragment.selectedRecords != null) {
                            if (MarginEntrustFragment.selectedRecords.size() == 1) {
                                params.put("1221", this.contractValues);
                            } else if (MarginEntrustFragment.selectedRecords.size() > 1) {
                                params.put("1990", this.contractValues + ",");
                                params.put("1221", "");
                            }
                        }
                        // Under switch 8626 the type 5 repay mode is sent in 1558; mode is 0 for
                        // any position other than 1 or 2.
                        if (FeatureSwitches.getFlag() == 8626 && this.entrustType == 5) {
                            int index = this.modeDropDown.getSelectedItemPosition();
                            // Items 1 and 2 of the drop-down send the codes 2 and 1
                            int mode;
                            if (index == 1) {
                                mode = 2;
                            } else if (index == 2) {
                                mode = 1;
                            } else {
                                mode = 0;
                            }
                            params.put("1558", String.valueOf(mode));
                        }
                    } else {
                        String[] sh2 = TradeConfig.getAccountOptions(this.accountId, this.accountCode);
                        params.put("1026", status);
                        params.put("1021", this.accountId);
                        params.put("1019", this.bondCode);
                        params.put("1003", this.accountCode == null ? "0" : this.accountCode);
                        params.put("1036", this.selectedStockCode);
                        params.put("1040", this.quantityEdit.getText().toString());
                        params.put("1213", sh2[this.dropDownCode.getSelectedItemPosition()]);
                        params.put("1221", priceType);
                        if (isShanghaiPriceNeeded() || isFixedLotStock() || isSpecialBoardStock()) {
                            params.put("1041", this.priceEdit.getText().toString());
                        }
                    }
                    // The verification code goes along only for types 2 and 3 here, not for 4 or
                    // 5.
                    if (verifyCode != null && (this.entrustType == 2 || this.entrustType == 3)) {
                        params.put("6225", verifyCode);
                    }
                }
                if (this.hasRepayFlag) {
                    params.put("6207", "2");
                }
                // Under this switch, types 3 and 4 send entrustMode in 6207, falling back to "2"
                // when empty; this overrides the value set from hasRepayFlag just above.
                if (FeatureSwitches.getFlag() == 8650 && (this.entrustType == 3 || this.entrustType == 4)) {
                    if (!TextUtils.isEmpty(this.entrustMode)) {
                        params.put("6207", this.entrustMode);
                    } else {
                        params.put("6207", "2");
                    }
                }
                // Requests built here are marked 1396=1, 1515=0; a caller-supplied map is marked
                // the other way round (0 and 1), which keeps the two paths apart.
                params.put("1396", "1");
                params.put("1515", "0");
            } else {
                // The caller's map is changed in place and then sent as it is.
                param.put("1396", "0");
                param.put("1515", "1");
                params = param;
            }
            ((MarginCommonEntrustContract$Presenter) this.presenter).sendEntrust(this.entrustType, params);
        }
    }

    @Override
    public void onAvailableQuantityLoaded(Bean12124 bean) {
        onQueryFinished();
        int type = this.entrustType;
        if (type == 0 || type == 1) {
            this.availableQty = String.valueOf(CommonUtils.parseIntOrZero(bean.getStr1061()));
            if (this.entrustType == 1 && BrokerFlags.useCreditAvailableForSell()) {
                this.availableQty = String.valueOf(CommonUtils.parseIntOrZero(bean.getStr1462()));
            }
        } else if (type == 2 || type == 3 || type == 5 || type == 4) {
            this.availableQty = String.valueOf(CommonUtils.parseIntOrZero(bean.getStr1462()));
        }
        if (this.availableQty != null && !TextUtils.isEmpty(this.selectedStockCode)) {
            this.availableLabel2.setVisibility(0);
            // Fixed-lot stocks step in 200s; special-board stocks of the listed kinds step in
            // 100s; everything else uses the default rounding.
            if (isFixedLotStock()) {
                this.keyboardQuantityUtil.useFixedLot200Strategy();
            } else if (isSpecialBoardStock() && StockClassifier.isType66Or67(this.entrustType2)) {
                this.keyboardQuantityUtil.useFixedLot100Strategy();
            } else {
                this.keyboardQuantityUtil.useDefaultStrategy();
            }
            this.keyboardQuantityUtil.setAvailableQuantity(CommonUtils.parseIntOrZero(this.availableQty));
            int i = this.entrustType;
            // Sell and repay types may enter odd lots below a full board lot; buy types may not.
            if (i == 1 || i == 5 || i == 4) {
                this.keyboardQuantityUtil.setOddLotAllowed(true);
            } else {
                this.keyboardQuantityUtil.setOddLotAllowed(false);
            }
            int i2 = this.entrustType;
            if (i2 == 5) {
                this.availableLabel2.setText("可卖" + this.availableQty + "股");
            } else if (i2 == 4) {
                this.availableLabel2.setText("可买" + this.availableQty + "股");
            }
        }
        // Outside contract mode, repay type 4 shows field 1463, or "--" when it is absent.
        if (this.entrustType == 4 && !isContractMode()) {
            TextView textView = this.infoText;
            String str = bean.getStr1463();
            if (str == null) {
                str = "--";
            }
            textView.setText(str);
        }
        // Under this switch, a type 3 screen with no stock handed over runs the fallback for a
        // missing stock; onQueryError does the same when the error type is 3.
        if (FeatureSwitches.getFlag() == 8628 && this.entrustType == 3 && TextUtils.isEmpty(carriedExtra) && !carriedFromScreen) {
            handleNoCarriedStock();
        }
    }

    @Override
    public void onAvailableQueryFailed(ApiResult result) {
        // Clearing the figure stops the available-quantity label and keyboard from being updated
        // with stale data.
        this.availableQty = null;
        onQueryFinished();
    }

    public final boolean isShanghaiPriceNeeded() {
        return TradeConfig.isShanghaiPriceEnabled() && TextUtils.equals("SH", this.marketCode);
    }

    @Override
    public void onSellableQueryFailed(ApiResult result) {
        updateSellableText();
    }

    /**
     * True only for types 0 to 5, and then only when the quick-entrust switch is on.
     */
    public final boolean isQuickEntrustType() {
        int type = this.entrustType;
        return (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5) && FeatureSwitches.isQuickEntrustEnabled();
    }

    public final boolean isKnownEntrustType() {
        int type = this.entrustType;
        return type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5;
    }

    @Override
    public void show() {
        // The list-adapter layout clears its rows and reloads; the table layout reloads instead.
        // The query chosen depends on entrustType and the repay flag.
        if (this.listAdapter != null && this.rowColors != null && this.rowData != null && this.rowExtras != null) {
            this.rowColors.removeAllElements();
            this.rowData.removeAllElements();
            this.rowExtras.removeAllElements();
            this.listAdapter.setData(this.rowData, this.rowColors);
            int type = this.entrustType;
            if (type == 5) {
                if (this.submitButton != null && isContractMode()) {
                    requestMarginInfo(true, true);
                } else {
                    requestRepayContracts();
                }
            } else if (type == 3 && this.hasRepayFlag) {
                requestContracts(true);
            } else {
                requestMarginInfo(true, true);
            }
        } else if (this.tableLayoutGroup != null) {
            this.tableLayoutGroup.resetData();
            int type = this.entrustType;
            if (type == 4) {
                requestRepayInfo(true);
            } else if (type == 5) {
                if (this.submitButton != null && isContractMode()) {
                    requestMarginInfo(true, true);
                } else {
                    requestRepayContracts();
                }
            } else if (type == 3 && this.hasRepayFlag) {
                if (this.showNewContracts) {
                    requestNewContracts(true);
                } else {
                    requestContracts(true);
                }
            } else {
                requestMarginInfo(true, true);
            }
        }
        // Take over the stock handed in by the hosting screen, once
        int type = this.entrustType;
        // Types 2, 3 and 5 read from MarginCommonScreen2, and 0 and 1 from MarginCommonScreen. The
        // host's fields are cleared once read, so each handed-over stock is taken only once.
        if (type != 0 && type != 1) {
            // The instanceof check guards this cast. The branch for types 0 and 1 casts without a
            // check, so it assumes the host is a MarginCommonScreen.
            if ((type == 2 || type == 3 || type == 5) && this.stockQueryView != null && getActivity() instanceof MarginCommonScreen2
                    && ((MarginCommonScreen2) getActivity()).carriedCode != null) {
                carriedCode = ((MarginCommonScreen2) getActivity()).carriedCode;
                this.carriedName = ((MarginCommonScreen2) getActivity()).carriedName;
                this.carriedPrice = ((MarginCommonScreen2) getActivity()).carriedPrice;
                carriedExtra = ((MarginCommonScreen2) getActivity()).carriedExtra;
                // Marks the stock as handed over, which keeps the missing-stock fallback from
                // running for type 3.
                carriedFromScreen = true;
                ((MarginCommonScreen2) getActivity()).carriedCode = null;
                ((MarginCommonScreen2) getActivity()).carriedName = null;
                ((MarginCommonScreen2) getActivity()).carriedPrice = null;
                ((MarginCommonScreen2) getActivity()).carriedExtra = null;
            }
        } else if (this.stockQueryView != null && ((MarginCommonScreen) getActivity()).carriedCode != null) {
            carriedCode = ((MarginCommonScreen) getActivity()).carriedCode;
            this.carriedName = ((MarginCommonScreen) getActivity()).carriedName;
            this.carriedPrice = ((MarginCommonScreen) getActivity()).carriedPrice;
            ((MarginCommonScreen) getActivity()).carriedCode = null;
            ((MarginCommonScreen) getActivity()).carriedName = null;
            ((MarginCommonScreen) getActivity()).carriedPrice = null;
        }
        KeyboardHelper2 helper = this.inputScroller;
        if (helper != null) {
            helper.refresh();
        }
    }

    @Override
    public void onQuantityResult(Bean12124 bean) {
        onAvailableQuantityLoaded(bean);
    }

    public final boolean isTradeType() {
        return isBuyType() || isSellType();
    }

    public final void requestStockDetail() {
        String code = this.selectedStockCode;
        if (code != null && code.length() == 6) {
            if (!TradeConfig.isTradeLoggedIn()) {
                return;
            }
            presenter.queryStockDetail(Functions.nonNull(this.marketCode), code);
        }
    }

    public final boolean isBuyType() {
        int type = this.entrustType;
        return type == 0 || type == 2 || type == 4;
    }

    public final void requestRepayInfo(boolean progressDialog) {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        TradePacket tp;
        // The older 12028 query is used only when neither the repay flag nor the 8650 switch is
        // set; otherwise 12370 with 6207=2 is used.
        if (!this.hasRepayFlag && FeatureSwitches.getFlag() != 8650) {
            tp = TradeConfig.createPacket("12028");
            tp.put("1019", "").put("1036", "").put("1026", "0");
        } else {
            tp = TradeConfig.createPacket("12370");
            tp.put("6207", "2");
        }
        Packet[] req = {new Packet(tp.build())};
        repayQueryRequest = new TradeRequest(req);
        registRequestListener(this.repayQueryRequest);
        sendRequest(this.repayQueryRequest, progressDialog);
    }

    public final boolean isSellType() {
        int type = this.entrustType;
        return type == 1 || type == 3 || type == 5;
    }

    public final void requestNewContracts(boolean progressDialog) {
        TradePacket tp;
        // The broker flag picks between two contract query packets; both take the same fields.
        if (BrokerFlags.useNewContractQuery()) {
            tp = TradeConfig.createPacket("22248");
        } else {
            tp = TradeConfig.createPacket("22054");
        }
        tp.put("2315", "0").put("1022", "").put("1023", "").put("1972", "").put("1206", "").put("1277", "");
        Packet[] req = {new Packet(tp.build())};
        newContractQueryRequest = new TradeRequest(req);
        registRequestListener(this.newContractQueryRequest);
        sendRequest(this.newContractQueryRequest, progressDialog);
    }

    @Override
    public void onQueryError(ApiResult result) {
        onQueryFinished();
        if (result.getType() == 3 && FeatureSwitches.getFlag() == 8628 && this.entrustType == 3 && TextUtils.isEmpty(carriedExtra) && !carriedFromScreen) {
            handleNoCarriedStock();
        }
    }

    public final boolean isNonRepayType() {
        int type = this.entrustType;
        return type == 0 || type == 1 || type == 2 || type == 3;
    }

    /**
     * Stocks counted as fixed-lot here get the 200-share quantity strategy and always send a
     * price.
     */
    public final boolean isFixedLotStock() {
        return "22".equals(this.accountCode) || "132".equals(this.stockTypeCode);
    }

    public final void requestContracts(boolean progressDialog) {
        TradePacket tp = TradeConfig.createPacket("22016");
        tp.put("6207", "2").put("2315", "0").put("9006", "").put("1972", "").put("1206", "").put("1277", "");
        Packet[] req = {new Packet(tp.build())};
        contractQueryRequest = new TradeRequest(req);
        registRequestListener(this.contractQueryRequest);
        sendRequest(this.contractQueryRequest, progressDialog);
    }

    @Override
    public void onRequestPending(ApiResult result) {
        showPendingRequest(result);
    }

    @Override
    public void onCodeTextChanged(CharSequence sequence) {
        if (FeatureSwitches.isSecurityPolicyEnabled() && !TextUtils.isEmpty(sequence.toString())) {
            SecurityPolicyManager.getInstance().checkAction(SecurityPolicyManager.ControlActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
        }
    }

    public final boolean isRepayTypeThree() {
        return FeatureSwitches.isRepayTypeEnabled() && Functions.nonNull(this.repayType).equals("3");
    }

    public void requestRepayContracts() {
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("1019", "");
        params.put("1021", "");
        params.put("1036", "");
        params.put("1041", "0");
        params.put("1026", "5");
        if (this.hasRepayFlag) {
            params.put("6207", "2");
        }
        if (FeatureSwitches.getFlag() == 8626) {
            // Modes 1 and 2 send the codes 2 and 1
            int index = this.modeIndex;
            if (index == 0) {
                params.put("1558", "0");
            } else if (index == 1) {
                params.put("1558", "2");
            } else if (index == 2) {
                params.put("1558", "1");
            }
        }
        ((MarginCommonEntrustContract$Presenter) this.presenter).queryRepayContracts(params);
    }

    public final boolean isSpecialBoardStock() {
        if (FeatureSwitches.isSpecialBoardSupported() && FeatureSwitches.isSpecialBoardMarginEnabled()) {
            String code = this.accountCode;
            // Falls back to accountId when accountCode is null.
            if (StockClassifier.isSpecialBoardAccount(code == null ? this.accountId : code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index values other than 0 to 2 leave the info text unchanged; a missing text shows as empty.
     */
    public final void showModeInfo(int index) {
        String empty = "";
        if (index == 0) {
            this.infoText.setText(this.modeZeroInfo != null ? this.modeZeroInfo : empty);
        } else if (index == 1) {
            this.infoText.setText(this.modeOneInfo != null ? this.modeOneInfo : empty);
        } else if (index == 2) {
            this.infoText.setText(this.modeTwoInfo != null ? this.modeTwoInfo : empty);
        }
    }

    @Override
    public void onQueryCancelled(ApiResult result) {}

    // Ticks every 500 ms until the screen stops
    public class PriceHeartThread extends Thread {
        public int priceTicks = 0;
        public boolean priceEnabled = false;
        public int heartbeatTicks = 0;
        public boolean heartbeatEnabled = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // The loop keeps going while isRunning reports false for the fragment; once it reports
            // true the thread ends.
            while (!MarginGeneralEntrust.isRunning(MarginGeneralEntrust.this)) {
                // priceTicks is never reset in this loop, so submitEntrust runs at most once per
                // enable, on the tick after priceTicks was set back to 0 by other code.
                if (this.priceEnabled && this.priceTicks == 1) {
                    MarginGeneralEntrust.this.submitEntrust();
                }
                // heartbeatTicks counts half-second ticks and is reset to 0 whenever a price
                // request goes out, so with the heartbeat enabled a refresh fires about 5 s (10
                // ticks of 500 ms) after the last one.
                if (this.heartbeatEnabled && this.heartbeatTicks == 10) {
                    MarginGeneralEntrust.this.requestRealtimePrice(false);
                }
                // An interrupt only cuts the sleep short; the counters still advance and the loop
                // goes on.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                }
                this.priceTicks++;
                this.heartbeatTicks++;
            }
        }
    }
}

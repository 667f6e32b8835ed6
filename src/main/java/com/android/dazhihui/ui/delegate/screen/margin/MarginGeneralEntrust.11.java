package com.android.dazhihui.ui.delegate.screen.margin;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.delegate.main.BaseTradeFragment;
import trade.entrust.list.EntrustCcAdapter;
import trade.entrust.list.MinChartCallback;
import app.trade.querymenu.view.TradeQueryView;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.base.core.ui.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Margin-trading entrust screen. Responses arrive on one entry point and are routed either by
 * packet type (quote packets) or by which stored request they answer (trade packets).
 */
public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback,
        TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener, TradeQueryView, TransferView {

    public enum AppointDW {
        DW01,
        DW001,
        DW005,
        DW0001
    }

    public int entrustType2;
    public View contentView;
    public TextView dealText;
    public TextView hintText;
    public TextView cashLabel;
    public TextView highPriceText;
    public TextView dtText;
    public EditText priceEdit;
    public ImageView addImage, arrowImage2, arrowImage3;
    public DropDownEditTextView accountDropDown, dropDownCode, extraDropDown;
    public BuySellFiveWidget buySellFiveWidget;
    public TradeStockFuzzyQueryView stockFuzzyQueryView;
    public TableLayoutGroup tableGroup;
    public EntrustCcAdapter tableAdapter;
    public TableLayoutGroup entrustTable;
    public LinearLayout bondRowLayout;
    public LinearLayout detailRowLayout;
    public MinChartCallback entrustHelper;
    public int decimalLen;
    public Vector<Integer> colorList;
    public Vector<String[]> buyRows;
    public Vector<String[]> extraRowList;
    public int entrustType;
    public static final String[] repayItems = new String[]{"还款总额", "还款利息"};
    public String holderAccount;
    public String accountCode;
    public int marketType;
    public int currentPrice;
    public String bondCode;
    public String[] columnTitles, columnCodes, orderLabels, quoteFieldCodes, columnLabels;
    public int selectedIndex;
    public static String fragmentOffset;
    public String entrustStockCode;
    public String selectedStockCode, dwCode, entrustNote;
    public String accountType, marketCode, marketCode2, businessCode;
    public boolean hasPendingRequest, dataLoaded;
    public String carriedPrice;
    public boolean autoFillPrice;
    public TradeRequest marginRequest, historyRequest, holdingQueryRequest, balanceQueryRequest, bondQueryRequest;
    public long flagBits;
    public Button btnStockQuery;
    public StockVo stockVo;
    public String pricingMode;
    public String interestPerHundred;
    public String matchLatestPrice;

    public boolean batchMode;
    public boolean autoRefresh = true;

    public String bindingCode;
    public String displayText;
    public String transferStartDate;

    /**
     * Every branch after the super call runs only while the fragment is attached. A detached
     * fragment would fail on getResources() and on view updates.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null) return;
        if (isAdded()) {
            if (response instanceof PacketResponse) {
                PacketResponse packetResponse = ((PacketResponse) response);
                PacketResponse.ResponseData responseData = packetResponse.getResponseData();
                if (responseData != null) {
                    // Type 2939 carries the stock's static info. Fields are read strictly in wire
                    // order. Skipped reads must stay in place, or every later field shifts.
                    if (responseData.type == 2939) {
                        if (responseData.data != null && responseData.data.length > 0) {
                            ByteReader byteReader = new ByteReader(responseData.data);
                            entrustStockCode = byteReader.readString();
                            holderAccount = byteReader.readString();
                            marketType = byteReader.readByte();
                            decimalLen = byteReader.readByte();
                            // Skipped short. It keeps the reader aligned with the packet layout.
                            byteReader.readShort();
                            currentPrice = byteReader.readInt();
                            // Limit-up and limit-down prices arrive as scaled integers. decimalLen
                            // gives the number of implied decimal places.
                            int ztTradeValue = byteReader.readInt();
                            int dtTradeValue = byteReader.readInt();
                            // For Shenzhen codes, the pair 9999999 and 1 is treated as "no price
                            // limit". When price masking is on and autoRefresh is set, the query
                            // button is hidden.
                            if(TradeConfig.isMaskNoLimitPrice()&&autoRefresh&& TextUtils.equals("SZ",marketCode)){
                                if(ztTradeValue==9999999&& dtTradeValue ==1){
                                    btnStockQuery.setVisibility(View.GONE);
                                }
                            }
                            byteReader.readInt();
                            byteReader.readInt();

                            byteReader.readByte();
                            byteReader.readInt();
                            // The byte is masked with 0xff so that values above 127 stay positive
                            // instead of sign-extending.
                            int capitalType = (byteReader.readByte() & 0xff);
                            businessCode = String.valueOf(capitalType);
                            // Trailing fields may be absent in shorter packets. An exception here
                            // closes the reader, but the code after the catch still builds the
                            // StockVo from the fields already read.
                            try {
                                byteReader.readShort();
                                byteReader.readInt();
                                byteReader.readString();
                                byteReader.readShort();
                                entrustType2 = byteReader.readByte();
                                // The layer and trading-mode labels apply only to credit codes or
                                // BJ-prefixed codes, and only when Beijing margin support is
                                // switched on.
                                if (FeatureSwitches.isSupportMarginBj() && (isCreditCode() || entrustStockCode.startsWith("BJ"))) {
                                    if (capitalType == 1) {
                                        dealText.setText("基础层");
                                    } else if (capitalType == 2) {
                                        dealText.setText("创新层");
                                    } else if (capitalType == 3 || entrustStockCode.startsWith("BJ")) {
                                        if (FeatureSwitches.isSupportBjStockExchange()) {
                                            dealText.setText("北交所");
                                            if (!TradeConfig.isKeepNeeqLabel()) {
                                                accountDropDown.replaceText("股转A", "京A");
                                            }
                                        } else {
                                            dealText.setText("精选层");
                                        }
                                    }
                                    // The mode byte is compared against character codes: 84 'T',
                                    // 77 'M', 66 'B', 67 'C', 48 '0'. Any other value leaves the
                                    // label unchanged.
                                    if (entrustType2 == 84) {
                                        cashLabel.setText("协议");
                                    } else if (entrustType2 == 77) {
                                        cashLabel.setText("做市");
                                    } else if (entrustType2 == 66) {
                                        cashLabel.setText("集合竞价+连续竞价");
                                    } else if (entrustType2 == 67) {
                                        cashLabel.setText("集合竞价");
                                    } else if (entrustType2 == 48) {
                                        cashLabel.setText("其他");
                                    }
                                    btnStockQuery.setEnabled(StockClassifier.isType66(entrustType2));
                                }
                                // The hint bar is reset before the flags are read. It is shown
                                // again only if bit 20 asks for it.
                                layoutHintBar(false);
                                flagBits = byteReader.readLong();
                                if (FeatureSwitches.isSupportHqTechnology() || FeatureSwitches.isSupportChuangyebanStock20200616()) {
                                    // Bits 19 and 16 must both be set before the query button and
                                    // code dropdown are hidden. For example, flagBits 0x90000 has
                                    // both bits set.
                                    if (((flagBits >>> 19) & 0x1) == 0x1 && ((flagBits >>> 16) & 0x1) == 0x1 && autoRefresh) {
                                        btnStockQuery.setText("限");
                                        btnStockQuery.setVisibility(View.GONE);
                                        dropDownCode.setVisibility(View.GONE);
                                    }
                                    // Bit 20 is tested with a signed shift. Masking with 0x1 makes
                                    // the result the same as with an unsigned shift.
                                    if (FeatureSwitches.isSupportChuangyebanStock20200616() && ((flagBits >> 20) & 0x1) > 0) {
                                        layoutHintBar(true);
                                    }
                                }
                            } catch (Exception ex) {
                                byteReader.close();
                            }
                            // The name field is overwritten only when it is empty or batchMode is
                            // on. Otherwise the name the user already sees is kept.
                            if (TextUtils.isEmpty(stockFuzzyQueryView.getStockName()) || batchMode) {
                                stockFuzzyQueryView.setStockName(holderAccount);
                            }
                            stockVo = new StockVo(holderAccount, entrustStockCode, 1, false);
                            stockVo.setCp(currentPrice);
                            stockVo.setUnit(decimalLen);
                            stockVo.setMarket(accountCode);
                            stockVo.setmDecimalLen(decimalLen);
                            stockVo.setZtTradeValue(ztTradeValue);
                            stockVo.setDtTradeValue(dtTradeValue);
                            stockVo.setType(marketType);
                            if (entrustHelper != null) {
                                entrustHelper.showStock(stockVo);
                            }
                            // In batchMode with masking on, sentinel limit values are shown as
                            // "--". These are 99999.99 or 9999.999 for the upper limit and 0.01 or
                            // 0.001 for the lower limit; the pair depends on whether decimalLen is
                            // 2 or 3.
                            if (batchMode) {
                                if(TradeConfig.isMaskNoLimitPrice()){
                                    if("99999.99".equals(formatVolume(ztTradeValue,decimalLen))||"9999.999".equals(formatVolume(ztTradeValue,decimalLen))){
                                        highPriceText.setText("--");
                                    }else {
                                        highPriceText.setText(formatVolume(ztTradeValue, decimalLen));
                                    }
                                    if("0.01".equals(formatVolume(dtTradeValue, decimalLen))||"0.001".equals(formatVolume(dtTradeValue, decimalLen))){
                                        dtText.setText("--");
                                    }else {
                                        dtText.setText(formatVolume(dtTradeValue, decimalLen));
                                    }
                                }else {
                                    highPriceText.setText(formatVolume(ztTradeValue, decimalLen));
                                    dtText.setText(formatVolume(dtTradeValue, decimalLen));
                                }
                            }
                            // Set before the mode-specific setup so that later callbacks can tell
                            // that the static info has arrived.
                            dataLoaded = true;
                            if (isBothModes()) {
                                // For bond-type markets, the tick unit depends on the config and
                                // the side. Buy clears it. Sell picks 0.005 for accountCode "3"
                                // and 0.001 otherwise.
                                if (FeatureSwitches.isSupportBraveBex() && StockClassifier.isType15(marketType)) {
                                    if(TradeConfig.isAppointDwEnabled()) {
                                        selectAppointDw(AppointDW.DW005);
                                    }else{
                                        if (isBuyMode()) {
                                            clearAppointDw();
                                        }else{
                                            if(accountCode!=null && accountCode.equals("3")){
                                                selectAppointDw(AppointDW.DW005);
                                            }else{
                                                selectAppointDw(AppointDW.DW001);
                                            }
                                        }
                                    }

                                } else if (StockClassifier.isType3Market2(marketType, accountCode) && TradeConfig.isAppointDwEnabled()) {
                                    selectAppointDw(AppointDW.DW001);
                                } else {
                                    clearAppointDw();
                                }
                            } else {
                                // Entrust types 2 and 4 use red stepper icons, and the rest use
                                // blue. The "2" drawables are the variants for 3-decimal prices.
                                if (entrustType == 2 || entrustType == 4) {
                                    if (decimalLen == 3) {
                                        addImage.setBackgroundResource(R.drawable.wt_price_up_red2);
                                        arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red2);

                                    } else {
                                        addImage.setBackgroundResource(R.drawable.wt_price_up_red);
                                        arrowImage3.setBackgroundResource(R.drawable.wt_price_down_red);

                                    }
                                } else {
                                    if (decimalLen == 3) {
                                        addImage.setBackgroundResource(R.drawable.wt_price_up_blue2);
                                        arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue2);

                                    } else {
                                        addImage.setBackgroundResource(R.drawable.wt_price_up_blue);
                                        arrowImage3.setBackgroundResource(R.drawable.wt_price_down_blue);

                                    }
                                }
                            }
                            // Closed only after all fields are consumed. The callbacks that follow
                            // rely on the stock info being fully set.
                            byteReader.close();
                            onStockInfoLoaded();
                            updateEntrustViews();
                        } else {
                            if (entrustHelper != null) {
                                entrustHelper.clearStock();
                            }
                        }
                    } else if (responseData.type == 2940) {
                        if (responseData.data != null && responseData.data.length > 0) {
                            ByteReader byteReader = new ByteReader(responseData.data);
                            int postfix = byteReader.readByte();
                            int nowPrice = byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            byteReader.readInt();
                            // When postfix is 1, three extra ints are present before the deals
                            // section. They must be skipped to stay aligned.
                            if (postfix == 1) {
                                byteReader.readInt();
                                byteReader.readInt();
                                byteReader.readInt();
                            }
                            byteReader.readShort();
                            int deals = byteReader.readShort();
                            // Each deal takes two ints, stored interleaved. For example, 3 deals
                            // give an array of 6 entries: value0, value1, value0, value1, ...
                            int[] dealsData = new int[2 * deals];
                            for (int i = 0; i < deals; i++) {
                                dealsData[i * 2] = byteReader.readInt();
                                dealsData[i * 2 + 1] = byteReader.readInt();
                            }
                            marketCode2 = formatVolume(nowPrice, decimalLen);
                            parse2997Response();
                            // Without a selected stock, the quote is parsed but nothing is shown.
                            // The reader is left open on this path.
                            if (selectedStockCode == null)
                                return;
                            if (stockVo != null) {
                                stockVo.set2940DealsData(dealsData);
                                buySellFiveWidget.setTechnology(StockClassifier.hasBit5OrFlag(flagBits));
                                buySellFiveWidget.updateStock(stockVo);
                            }
                            updatePriceHints();
                            // Outside batchMode, only the appoint-tick price fill may run. The
                            // prefill logic below is reserved for batch mode.
                            if (!batchMode) {
                                if (isBothModes()
                                        && (StockClassifier.isType3Market2(marketType, accountCode)
                                        || StockClassifier.isType15Market2Code(marketType, accountCode))
                                        && TradeConfig.isAppointDwEnabled() && autoFillPrice) {
                                    fillAppointPrice();
                                }
                                byteReader.close();
                                return;
                            }
                            // A carried price wins once. It fills an empty enabled field, and is
                            // then cleared together with the pending flag so later quotes cannot
                            // overwrite it.
                            if (carriedPrice != null) {
                                if ((priceEdit.isEnabled() && (priceEdit.getText().toString().length() == 0)))
                                    priceEdit.setText(carriedPrice);
                                carriedPrice = null;
                                hasPendingRequest = false;
                                byteReader.close();
                                return;
                            }
                            if (!hasPendingRequest) {
                                byteReader.close();
                                return;
                            }
                            // With no name and an unset decimal length, the stock info has not
                            // loaded yet, so no price can be formatted.
                            if ((TextUtils.isEmpty(holderAccount)) && (decimalLen==-1) ) {
                                byteReader.close();
                                return;
                            }
                            // A user-entered price other than a lone "." ends the pending request
                            // without being replaced.
                            if (priceEdit.isEnabled() && (priceEdit.getText().toString().length() > 0) && !priceEdit.getText().toString().equals(".")) {
                                hasPendingRequest = false;
                                byteReader.close();
                                return;
                            }
                            // For entrust types other than 1 and 5, the best ask is preferred.
                            // Types 1 and 5 use the best bid instead. In both cases the fallback
                            // is the latest price, then the stored current price. Market type 3
                            // skips the five-level prices.
                            if (entrustType != 1 && entrustType != 5) {
                                if (marketType != 3 && !buySellFiveWidget.getSellPriceOne().equals("--")
                                        || !marketCode2.equals("--")) {
                                    if (marketType != 3 && !buySellFiveWidget.getSellPriceOne().equals("--")) {
                                        String newPri = buySellFiveWidget.getSellPriceOne();
                                        String text = newPri.equals("--") ? "" : newPri;
                                        priceEdit.setText(text);
                                        String message = "买入价格3"+newPri;
                                    } else if (!clearKLineData(marketType, accountCode)) {
                                        String newPri = marketCode2.equals("--") ? "" : marketCode2;
                                        priceEdit.setText(newPri);
                                        String message = "买入价格2"+marketCode2;
                                    }
                                } else if (!clearKLineData(marketType, accountCode)) {
                                    String newPri = formatVolume(currentPrice, decimalLen);
                                    String text = newPri.equals("--") ? "" : newPri;
                                    priceEdit.setText(text);
                                    String message = "买入价格1"+newPri;
                                }
                            } else if (marketType != 3 && !buySellFiveWidget.getBuyPriceOne().equals("--")
                                    || !marketCode2.equals("--")) {
                                if (marketType != 3 && !buySellFiveWidget.getBuyPriceOne().equals("--")) {
                                    String newPri = buySellFiveWidget.getBuyPriceOne();
                                    String text = newPri.equals("--") ? "" : newPri;
                                    priceEdit.setText(text);
                                } else if (!clearKLineData(marketType, accountCode)) {
                                    String newPri = marketCode2.equals("--") ? "" : marketCode2;
                                    priceEdit.setText(newPri);
                                }
                            } else if (!clearKLineData(marketType, accountCode)) {
                                String newPri = formatVolume(currentPrice, decimalLen);
                                String text = newPri.equals("--") ? "" : newPri;
                                priceEdit.setText(text);
                            }
                            // The request stays pending while the field is still empty, so the
                            // next quote packet can retry the fill.
                            if (!TextUtils.isEmpty(priceEdit.getText().toString())) {
                                hasPendingRequest = false;
                            }
                            byteReader.close();
                        }
                    } else if (responseData.type == 3344) {
                        if (responseData.data != null && responseData.data.length > 0) {
                            try {
                                ByteReader byteReader = new ByteReader(responseData.data);
                                // Each bit in the mask marks an optional field. Bit 0 is a string
                                // that is skipped. Bit 1 is a single-character note.
                                int maskBit = byteReader.readInt();
                                if ((maskBit & 0x01) != 0) {
                                    byteReader.readString();
                                }
                                if ((maskBit & 0x02) != 0) {
                                    entrustNote = String.valueOf((char) byteReader.readByte());
                                }
                                updateNotice();
                            } catch (Exception ex) {
                                // a malformed notice packet is ignored
                            }
                        }
                    } else if (responseData.type == 3360) {
                        // Bond detail fields are looked up by their Chinese labels. The display
                        // refreshes even when parsing returns null, in which case it shows the
                        // previous values.
                        Bond3360 bond3360 = Bond3360.parse3360((PacketResponse) response);
                        if (bond3360 != null) {
                            pricingMode = bond3360.item.getDetail("计价方式");
                            interestPerHundred = bond3360.item.getDetail("每百元应计利息");
                            matchLatestPrice = bond3360.item.getDetail("匹配最新价");
                        }
                        showBondPricingMode();
                        showBondInterest();
                    } else if (responseData.type == 3329) {
                        PacketResponse.ResponseData resp = ((PacketResponse) response).getResponseData();
                        if (resp != null && resp.data != null) {
                            // An empty 3329 body exits the whole handler, so the request-specific
                            // branches below do not run for this response.
                            if (resp.data.length == 0)
                                return;
                            ByteReader byteReader = new ByteReader(resp.data);
                            stockVo.getApi3329Data().decode(byteReader);
                            transferStartDate = stockVo.getApi3329Data().getData("转股起始日");
                        }
                    }
                }
            }
            // This branch pairs on the stored request object. Only the exact marginRequest
            // instance is handled here.
            if (request == marginRequest) {
                Packet mPack = ((TradeResponse) response).getPack();
                if (Packet.verifyConnectedWithContext(mPack, getActivity())) {
                    TradePacket pack = TradePacket.parse(mPack.getBody());
                    if (!pack.isSuccess()) {
                        Toast toast = Toast.makeText(getActivity(), pack.getMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    int recordCount = pack.getRowCount();
                    pack.getValue("1289");
                    // When the server and the local list are both empty, the arrow is shown and
                    // the flow moves on to the stock code. A 6-character fragmentOffset is used as
                    // that code if present; otherwise a realtime price is requested.
                    if (recordCount == 0 && buyRows.size() == 0) {
                        arrowImage2.setVisibility(View.VISIBLE);
                        if (fragmentOffset != null && fragmentOffset.length() == 6) {
                            stockFuzzyQueryView.setStockCode(fragmentOffset);
                            stockFuzzyQueryView.setEtSelection(6);
                        } else {
                            requestRealtimePrice(true);
                        }
                        return;
                    }
                    arrowImage2.setVisibility(View.INVISIBLE);
                    if (recordCount > 0) {
                        // The three parallel lists are cleared together so that their indices stay
                        // aligned row by row.
                        colorList.removeAllElements();
                        buyRows.removeAllElements();
                        extraRowList.removeAllElements();

                        for (int i = 0; i < recordCount; i++) {

                            String[] arrayString = new String[columnCodes.length];
                            String[] arrayString2 = new String[quoteFieldCodes.length];
                            for (int j = 0; j < columnCodes.length; j++) {
                                if (columnCodes[j].equals("1320")) {
                                    // Column 1320 is a percentage, so "%" is appended. A null cell
                                    // becomes an empty string, without the sign.
                                    arrayString[j] = pack.getString(i, columnCodes[j]) == null ? "" : pack.getString(i, columnCodes[j]) + "%";
                                } else {
                                    arrayString[j] = pack.getString(i, columnCodes[j]) == null ? "" : pack.getString(i, columnCodes[j]);
                                }
                            }
                            for (int j = 0; j < quoteFieldCodes.length; j++) {
                                arrayString2[j] = pack.getString(i, quoteFieldCodes[j]) == null ? "" : pack.getString(i, quoteFieldCodes[j]);
                            }
                            extraRowList.add(arrayString2);
                            buyRows.add(arrayString);
                        }
                        if (request == marginRequest) {
                            // The defaults 1 and 2 are used when columns 1065 and 1064 are missing
                            // from columnCodes.
                            int compareLine = 1, isColor = 2;
                            for (int i = 0; i < columnCodes.length; i++) {
                                if ("1065".equals(columnCodes[i])) {
                                    compareLine = i;
                                    break;
                                }
                            }
                            for (int i = 0; i < columnCodes.length; i++) {
                                if ("1064".equals(columnCodes[i])) {
                                    isColor = i;
                                    break;
                                }
                            }
                            // Sorted by the second field in descending order. The difference is
                            // truncated to int, so values less than 1 apart compare as equal; for
                            // example, 3.7 against 3.2 gives 0.
                            Collections.sort(extraRowList, (o1, o2) -> {
                                if (o1 == null || o1.length < 2) {
                                    return -1;
                                } else if (o2 == null || o2.length < 2) {
                                    return 1;
                                }
                                double v1 = Double.valueOf(o2[1]);
                                double v2 = Double.valueOf(o1[1]);
                                return (int) (v1 - v2);
                            });
                            final int finalCompareLine = compareLine;
                            // Sorted in descending order on column 1065 with the same int
                            // truncation. Non-numeric cells make Double.valueOf throw.
                            Collections.sort(buyRows, (o1, o2) -> {
                                if (o1 == null || o1.length < 2) {
                                    return -1;
                                } else if (o2 == null || o2.length < 2) {
                                    return 1;
                                }
                                double v1 = Double.valueOf(o2[finalCompareLine]);
                                double v2 = Double.valueOf(o1[finalCompareLine]);
                                return (int) (v1 - v2);
                            });
                            // Colors are built after sorting so that each entry matches its sorted
                            // row. Zero or a missing value is black, positive is red, and negative
                            // is the down color.
                            for (int j = 0; j < buyRows.size(); j++) {
                                String ygValue = buyRows.get(j)[isColor];
                                if (TextUtils.isEmpty(ygValue) || ygValue.equals("--")) {
                                    ygValue = "0";
                                }
                                double ygValue2 = CommonUtils.parseDoubleOrZero(ygValue);
                                int color;
                                if (ygValue2 == 0) {
                                    color = Color.BLACK;
                                } else if (ygValue2 > 0) {
                                    color = Color.RED;
                                } else {
                                    color = getResources().getColor(R.color.market_down_color);
                                }
                                colorList.add(new Integer(color));
                            }
                        }
                        // The same flow to the stock code runs after a non-empty list, as in the
                        // empty case above.
                        tableAdapter.setData(buyRows, colorList);
                    }
                    if (fragmentOffset != null && fragmentOffset.length() == 6) {
                        stockFuzzyQueryView.setStockCode(fragmentOffset);
                        stockFuzzyQueryView.setEtSelection(6);
                    } else {
                        requestRealtimePrice(true);
                    }
                }
            } else if ((request == historyRequest) || request == holdingQueryRequest || request == balanceQueryRequest) {
                TradePacket packet = TradePacket.parse(((TradeResponse) response).getPack().getBody());
                if (!packet.isSuccess()) {
                    showMessage(packet.getMessage());
                    return;
                }
                int count = packet.getRowCount();
                // The "no record" background is shown only when nothing came back and the table is
                // still empty. Existing rows are left as they are.
                if (count == 0 && tableGroup.getDataModel().size() <= 0) {
                    tableGroup.setBackgroundResource(R.drawable.norecord);
                    if (fragmentOffset != null && fragmentOffset.length() == 6) {
                        stockFuzzyQueryView.setStockCode(fragmentOffset);
                        stockFuzzyQueryView.setEtSelection(6);
                    } else {
                        requestRealtimePrice(true);
                    }
                    return;
                }
                if (isAdded()) {
                    tableGroup.setBackgroundColor(getResources().getColor(R.color.white));
                }
                List<TableLayoutGroup.RowModel> rowModels = new ArrayList<>();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                        String[] values = new String[columnTitles.length];
                        int[] colors = new int[columnTitles.length];
                        for (int j = 0; j < columnTitles.length; j++) {
                            try {
                                // A null cell makes trim() throw. The catch turns that into "--",
                                // so the null check after it never applies.
                                values[j] = packet.getString(i, columnCodes[j]).trim();
                                if (values[j] == null) {
                                    values[j] = "--";
                                }
                            } catch (Exception ex) {
                                values[j] = "--";
                            }
                            // Row color comes from field 1026. "0" is red, any other value is
                            // blue, and a missing field is black.
                            String s = packet.getString(i, "1026");
                            int color = Color.BLACK;
                            if (s == null) {
                                color = Color.BLACK;
                            } else if (s.equals("0")) {
                                color = Color.RED;
                            } else {
                                color = getResources().getColor(R.color.bule_color);
                            }
                            values[j] = TradeConfig.formatAmount(columnCodes[j], values[j]);
                            colors[j] = color;
                        }
                        rowModel.values = values;
                        rowModel.colors = colors;
                        // For the history request, the primary tag is set only under the flags
                        // 8650 or 8642. The other two requests always set it.
                        if (request == historyRequest) {
                            if (FeatureSwitches.getFlag() == 8650 || FeatureSwitches.getFlag() == 8642) {
                                rowModel.primaryTag = packet.getStringOrDefault(i, "1036", "");
                            }
                        } else {
                            rowModel.primaryTag = packet.getStringOrDefault(i, "1036", "");
                        }
                        rowModel.secondaryTag = packet.getStringOrDefault(i, "1037", "");
                        rowModels.add(rowModel);
                    }
                    updatePageInfo(packet, 0);
                    tableGroup.refreshData(rowModels, 0);

                }
                if (fragmentOffset != null && fragmentOffset.length() == 6) {
                    stockFuzzyQueryView.setStockCode(fragmentOffset);
                    stockFuzzyQueryView.setEtSelection(6);
                } else {
                    requestRealtimePrice(true);
                }
            } else if (request == bondQueryRequest) {
                TradePacket packet = TradePacket.parse(((TradeResponse) response).getPack().getBody());
                if (!packet.isSuccess()) {
                    showMessage(packet.getMessage());
                    return;
                }
                int count = packet.getRowCount();
                if (count == 0 && entrustTable.getDataModel().size() <= 0) {
                    entrustTable.setBackgroundResource(R.drawable.norecord);
                    return;
                }
                if (isAdded()) {
                    entrustTable.setBackgroundColor(getResources().getColor(R.color.white));
                }
                List<TableLayoutGroup.RowModel> rowModels = new ArrayList<>();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                        String[] values = new String[columnLabels.length];
                        int[] colors = new int[columnLabels.length];
                        for (int j = 0; j < columnLabels.length; j++) {
                            try {
                                // As above, a null cell throws on trim() and becomes "--".
                                values[j] = packet.getString(i, orderLabels[j]).trim();
                                if (values[j] == null) {
                                    values[j] = "--";
                                }
                            } catch (Exception ex) {
                                values[j] = "--";
                            }
                            String s = packet.getString(i, "1026");
                            int color = Color.BLACK;
                            if (s == null) {
                                color = Color.BLACK;
                            } else if (s.equals("0")) {
                                color = Color.RED;
                            } else {
                                color = getResources().getColor(R.color.bule_color);
                            }
                            values[j] = TradeConfig.formatAmount(orderLabels[j], values[j]);
                            colors[j] = color;
                        }
                        rowModel.values = values;
                        rowModel.colors = colors;
                        rowModel.primaryTag = packet.getStringOrDefault(i, "1036", "");
                        rowModel.secondaryTag = packet.getStringOrDefault(i, "1037", "");
                        rowModels.add(rowModel);
                    }
                    updatePageInfo(packet, 0);
                    entrustTable.refreshData(rowModels, 0);

                }
            }
        }
    }
}

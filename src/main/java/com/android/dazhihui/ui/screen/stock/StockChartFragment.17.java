package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.OrderQuantityItem;
import app.core.LoadStateListener;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.core.base.ui.config.AppConfig;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.signing.BaseFragment;
import app.core.base.ui.view.chart.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener, StockChartPager.PagerListener, NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public NioRequest dealRequest;
    public StockRefreshViewPager refreshViewPager;
    public int selectedIndex;
    public int avgPriceUpdownBp;
    public NioRequest alertRequest;
    public NioRequest chartRequest;
    public StockChartContainer chartContainer;
    public StockVo stockVo;
    public TextView titleTextView;
    public int pageIndex;
    public NioRequest pendingRequest;
    public View rootView;
    public StockChartPager chartPager;
    public IndexStockChartBottomWidget chartWidget;
    public StockBottomFastWidget bottomFastWidget;
    public HistoryMinChartView historyChartView;
    public final AppConfig dataManager = AppConfig.getInstance();
    public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
    public int backgroundColor2 = -12961221;
    public int downColor = -16732935;
    public String annualYieldText = "";

    public enum FragmentStatus {
        RESUME,
        STOP
    }

    public final void updateApi2917Quotes(ArrayList<OrderQuantityItem> tempAskQuantityList, ArrayList<OrderQuantityItem> tempBidQuantityList, String askAvgPrice, String bidAvgPrice, String askTotalQuantity, String bidTotalQuantity) {
        // Returns when the fragment is not attached, so the call can come in late without touching
        // the UI.
        if (!isAdded()) {
            return;
        }
        StockVo.Api2917 api2917 = this.stockVo.getApi2917Data();
        // buydata is filled from the ask values and selldata from the bid values. Both arrays are
        // replaced on every call.
        api2917.buydata = new String[2];
        api2917.selldata = new String[2];
        api2917.buydata[0] = askAvgPrice;
        api2917.buydata[1] = askTotalQuantity;
        api2917.selldata[0] = bidAvgPrice;
        api2917.selldata[1] = bidTotalQuantity;
        boolean hasBit5Flag = StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus());
        if (tempAskQuantityList != null && tempAskQuantityList.size() > 0) {
            // Only the last item in each list supplies the per-level quantities.
            OrderQuantityItem ask = tempAskQuantityList.get(tempAskQuantityList.size() - 1);
            ArrayList<String> quantities = ask.b;
            if (quantities != null && quantities.size() > 0) {
                api2917.buyList = new String[quantities.size()];
                for (int index = 0; index < quantities.size(); index++) {
                    // 4 is ROUND_HALF_UP, so "7.5" becomes "8". The result is then formatted
                    // according to the bit-5 flag.
                    api2917.buyList[index] = new BigDecimal(quantities.get(index)).setScale(0, 4).toString();
                    api2917.buyList[index] = NumberFormatter.formatQuantity(api2917.buyList[index], hasBit5Flag);
                }
            }
        }
        if (tempBidQuantityList != null && tempBidQuantityList.size() > 0) {
            OrderQuantityItem bid = tempBidQuantityList.get(tempBidQuantityList.size() - 1);
            ArrayList<String> quantities2 = bid.b;
            if (quantities2 != null && quantities2.size() > 0) {
                api2917.sellList = new String[quantities2.size()];
                for (int index2 = 0; index2 < quantities2.size(); index2++) {
                    api2917.sellList[index2] = new BigDecimal(quantities2.get(index2)).setScale(0, 4).toString();
                    api2917.sellList[index2] = NumberFormatter.formatQuantity(api2917.sellList[index2], hasBit5Flag);
                }
            }
        }
        // Message 106 is sent even when both lists are empty. In that case buyList and sellList
        // keep their earlier contents.
        this.minChartHandler.sendEmptyMessage(106);
    }

    public void clearKChartCache() {
        StockChartContainer stockChartContainer = this.chartContainer;
        if (stockChartContainer != null) {
            stockChartContainer.clearKData();
        }
    }

    public final void handleApi2990Response(byte[] buffer) {
        ByteReader reader = new ByteReader(buffer);
        int tmpVersion = reader.readShort();
        int tmpLen = reader.readInt();
        // These two shorts are read only to advance the reader to the body that decode expects.
        reader.readShort();
        reader.readShort();
        Stock2990Vo tmpVo = new Stock2990Vo();
        // If decoding fails, nothing in api2990 is touched and no popup update happens. The reader
        // is still closed on this path.
        if (!tmpVo.decode(reader, tmpVersion, tmpLen)) {
            reader.close();
            return;
        }
        StockVo.Api2990 api2990 = this.stockVo.getApi2990Data();
        api2990.kyr = tmpVo.kyr;
        api2990.kqr = tmpVo.kqr;
        api2990.sjzyts = tmpVo.sjzyts;
        api2990.jqjj = tmpVo.jqjj;
        api2990.jqzs = tmpVo.jqzs;
        api2990.jqjjbp = tmpVo.jqjjbp;
        api2990.ttmsyl = tmpVo.ttmsyl;
        float stockPrice = 0.0f;
        if (tmpVo.slbsy != 0.0f && tmpVo.zx != 0) {
            // Price divided by the scale factor, then by slbsy. For example, zx 1234 with decLen 2
            // gives 12.34, and with slbsy 0.5 the result is 24.68. Leaving it at 0 when either
            // input is zero avoids a divide by zero and a meaningless ratio.
            stockPrice = (tmpVo.zx / ((float) Math.pow(10.0d, tmpVo.decLen))) / tmpVo.slbsy;
        }
        api2990.jtsyl = stockPrice;
        // A NaN in the decoded fields would carry through the division, so it is shown as 0
        // instead.
        if (Float.isNaN(api2990.jtsyl)) {
            api2990.jtsyl = 0.0f;
        }
        // zx is used when it is non-zero, otherwise zshou. Both are scaled by the same decLen.
        calcAnnualizedYield(tmpVo.actual_occupy_day, NumberFormatter.formatDecimal(tmpVo.zx != 0 ? tmpVo.zx : tmpVo.zshou, tmpVo.decLen));
        if (this.chartContainer.getDataModel().getZfValue() != null) {
            // When getZfValue is null, selectedIndex keeps whatever value it had before, so zdbp
            // can repeat an older value.
            this.selectedIndex = parseBasisPoints(this.chartContainer.getDataModel().getZfValue());
        }
        api2990.zdbp = this.selectedIndex;
        api2990.ghj = this.annualYieldText;
        this.avgPriceUpdownBp = tmpVo.avg_price_updown_bp;
        api2990.zdjjbp = this.avgPriceUpdownBp;
        reader.close();
        updateDetailPopup();
        this.bottomFastWidget.setActualDay(api2990.sjzyts);
    }

    public void requestFiveDayData() {
        StockVo stockVo = this.stockVo;
        if (stockVo == null) {
            return;
        }
        // The pending poll is removed first so that only one delayed message 6 is ever queued.
        this.messageHandler.removeMessages(6);
        PacketWriter packet = new PacketWriter(2985);
        packet.writeString(this.stockVo.getCode());
        packet.writeByte(0);
        packet.writeByte(0);
        packet.writeByte(7);
        // Slot 4 of the five-day array is used. Its minLen minus one is the index sent in the
        // packet, clamped to 0 when the slot is null or empty.
        StockVo.FiveDayData tmpFiveDayData = this.stockVo.getFiveDayDatas()[4];
        int tmpMinIndex = tmpFiveDayData != null ? tmpFiveDayData.minLen - 1 : 0;
        if (tmpMinIndex < 0) {
            tmpMinIndex = 0;
        }
        packet.writeShort(tmpMinIndex);
        packet.writeShort(0);
        this.chartRequest = new NioRequest(packet);
        this.chartRequest.setAccountId("mAuto2985Req");
        registRequestListener(this.chartRequest);
        sendRequest(this.chartRequest);
        // Polling reschedules itself on every call, using the configured interval converted from
        // seconds to milliseconds.
        this.messageHandler.sendEmptyMessageDelayed(6, AppConfig.getInstance().getFiveDayInterval() * 1000);
    }

    public void onShareClicked(int id) {
        // Sharing to Weibo does nothing here.
        if (id == R.id.shareWeiBo) {
            return;
        }
        if (id == R.id.sharePengyou) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("friend", true);
            mBundle.putBoolean("current", true);
            intent.putExtras(mBundle);
            // Both WeChat branches route through 5037. They differ only in the "friend" flag and
            // the code passed to recordShare.
            RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), intent, 5037));
            if (this.stockVo != null) {
                Functions.recordShare(this.stockVo.getCode(), 1387);
            }
        } else if (id == R.id.shareWeixing) {
            Intent intent2 = new Intent();
            Bundle mBundle2 = new Bundle();
            mBundle2.putBoolean("friend", false);
            mBundle2.putBoolean("current", true);
            intent2.putExtras(mBundle2);
            RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), intent2, 5037));
            if (this.stockVo != null) {
                Functions.recordShare(this.stockVo.getCode(), 1386);
            }
        }
    }

    public final void updateFiveAndLevel2Range(int defaultColor, ArrayList<String> askPriceList, ArrayList<String> bidPriceList, ArrayList<String> askQuantityList, ArrayList<String> bidQuantityList) {
        if (!isAdded()) {
            return;
        }
        String decimalFormat = getDecimalFormat();
        // Pad both sides to ten levels: ask entries at the front, bid entries at the end
        ArrayList<String> tempAskPriceList = askPriceList == null ? new ArrayList<>() : askPriceList;
        // Ask padding is inserted at index 0, so the real ask entries move to the end. For
        // example, 3 asks become 7 zeros followed by the 3 values. askQuantityList must be
        // non-null and padded in step with the prices, or the index reads below go out of range.
        if (askPriceList != null && askPriceList.size() < 10) {
            int startIndex = askPriceList.size();
            for (int i = 0; i < 10 - startIndex; i++) {
                askPriceList.add(i, "0");
                askQuantityList.add(i, "0");
            }
        }
        ArrayList<String> tempBidPriceList = bidPriceList == null ? new ArrayList<>() : bidPriceList;
        // Bid padding is appended after the real entries, so bids keep indices from 0 upward.
        if (bidPriceList != null && bidPriceList.size() < 10) {
            int startIndex2 = bidPriceList.size();
            for (int i2 = startIndex2; i2 < 10; i2++) {
                bidPriceList.add(i2, "0");
                bidQuantityList.add(i2, "0");
            }
        }
        // Each row is {price, quantity, color}, with ten rows per table.
        int[][] priceQuantityData = (int[][]) Array.newInstance(Integer.TYPE, 10, 3);
        int[][] priceQuantityData2 = (int[][]) Array.newInstance(Integer.TYPE, 10, 3);
        // The five-level table uses bid indices 4 down to 0 first, then ask indices 9 down to 5.
        int index = 0;
        for (int i3 = 4; i3 >= 0; i3--) {
            if (tempBidPriceList.size() < i3 + 1) {
                priceQuantityData[index][0] = 0;
                priceQuantityData[index][1] = 0;
                priceQuantityData[index][2] = PriceFormatter.format(priceQuantityData[index][0], defaultColor);
            } else {
                if (!TextUtils.isEmpty(tempBidPriceList.get(i3)) && Functions.parseFloat(tempBidPriceList.get(i3)) != 0.0f) {
                    priceQuantityData[index][0] = Functions.parseNumber(tempBidPriceList.get(i3), decimalFormat).intValue();
                } else {
                    priceQuantityData[index][0] = 0;
                }
                if (!TextUtils.isEmpty(bidQuantityList.get(i3)) && Functions.parseFloat(bidQuantityList.get(i3)) != 0.0f) {
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        priceQuantityData[index][1] = Functions.parseNumber(bidQuantityList.get(i3), decimalFormat).intValue();
                    } else {
                        // 4 is ROUND_HALF_UP, so "12.5" becomes 13. Quantities are parsed with
                        // decimalFormat only when the stock has the bit-5 flag.
                        priceQuantityData[index][1] = new BigDecimal(bidQuantityList.get(i3)).setScale(0, 4).intValue();
                    }
                } else {
                    priceQuantityData[index][1] = 0;
                }
                priceQuantityData[index][2] = PriceFormatter.format(priceQuantityData[index][0], defaultColor);
            }
            index++;
        }
        for (int i4 = 9; i4 >= 5; i4--) {
            if (tempAskPriceList.size() < i4 + 1) {
                priceQuantityData[index][0] = 0;
                priceQuantityData[index][1] = 0;
                priceQuantityData[index][2] = PriceFormatter.format(priceQuantityData[index][0], defaultColor);
            } else {
                if (!TextUtils.isEmpty(tempAskPriceList.get(i4)) && Functions.parseFloat(tempAskPriceList.get(i4)) != 0.0f) {
                    priceQuantityData[index][0] = Functions.parseNumber(tempAskPriceList.get(i4), decimalFormat).intValue();
                } else {
                    priceQuantityData[index][0] = 0;
                }
                if (!TextUtils.isEmpty(askQuantityList.get(i4)) && Functions.parseFloat(askQuantityList.get(i4)) != 0.0f) {
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        priceQuantityData[index][1] = Functions.parseNumber(askQuantityList.get(i4), decimalFormat).intValue();
                    } else {
                        priceQuantityData[index][1] = new BigDecimal(askQuantityList.get(i4)).setScale(0, 4).intValue();
                    }
                } else {
                    priceQuantityData[index][1] = 0;
                }
                priceQuantityData[index][2] = PriceFormatter.format(priceQuantityData[index][0], defaultColor);
            }
            index++;
        }
        this.stockVo.setMinFiveRange(priceQuantityData);
        // The level-2 table uses the other halves: bid indices 9 down to 5, then ask indices 4
        // down to 0.
        int level2Index = 0;
        for (int i5 = 9; i5 >= 5; i5--) {
            if (tempBidPriceList.size() < i5 + 1) {
                priceQuantityData2[level2Index][0] = 0;
                priceQuantityData2[level2Index][1] = 0;
                priceQuantityData2[level2Index][2] = PriceFormatter.format(priceQuantityData2[level2Index][0], defaultColor);
            } else {
                if (!TextUtils.isEmpty(tempBidPriceList.get(i5)) && Functions.parseFloat(tempBidPriceList.get(i5)) != 0.0f) {
                    priceQuantityData2[level2Index][0] = Functions.parseNumber(tempBidPriceList.get(i5), decimalFormat).intValue();
                } else {
                    priceQuantityData2[level2Index][1] = 0;
                }
                if (!TextUtils.isEmpty(bidQuantityList.get(i5)) && Functions.parseFloat(bidQuantityList.get(i5)) != 0.0f) {
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        priceQuantityData2[level2Index][1] = Functions.parseNumber(bidQuantityList.get(i5), decimalFormat).intValue();
                    } else {
                        priceQuantityData2[level2Index][1] = new BigDecimal(bidQuantityList.get(i5)).setScale(0, 4).intValue();
                    }
                } else {
                    priceQuantityData2[level2Index][1] = 0;
                }
                priceQuantityData2[level2Index][2] = PriceFormatter.format(priceQuantityData2[level2Index][0], defaultColor);
            }
            level2Index++;
        }
        for (int i6 = 4; i6 >= 0; i6--) {
            if (tempAskPriceList.size() < i6 + 1) {
                priceQuantityData2[level2Index][0] = 0;
                priceQuantityData2[level2Index][1] = 0;
                priceQuantityData2[level2Index][2] = PriceFormatter.format(priceQuantityData2[level2Index][0], defaultColor);
            } else {
                if (!TextUtils.isEmpty(tempAskPriceList.get(i6)) && Functions.parseFloat(tempAskPriceList.get(i6)) != 0.0f) {
                    priceQuantityData2[level2Index][0] = Functions.parseNumber(tempAskPriceList.get(i6), decimalFormat).intValue();
                } else {
                    priceQuantityData2[level2Index][0] = 0;
                }
                if (!TextUtils.isEmpty(askQuantityList.get(i6)) && Functions.parseFloat(askQuantityList.get(i6)) != 0.0f) {
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        priceQuantityData2[level2Index][1] = Functions.parseNumber(askQuantityList.get(i6), decimalFormat).intValue();
                    } else {
                        priceQuantityData2[level2Index][1] = new BigDecimal(askQuantityList.get(i6)).setScale(0, 4).intValue();
                    }
                } else {
                    priceQuantityData2[level2Index][1] = 0;
                }
                priceQuantityData2[level2Index][2] = PriceFormatter.format(priceQuantityData2[level2Index][0], defaultColor);
            }
            level2Index++;
        }
        this.stockVo.setMinLevel2Range(priceQuantityData2);
        // Message 101 runs only after both ranges are stored on stockVo.
        this.minChartHandler.sendEmptyMessage(101);
    }

    public void clearMinChartCache() {
        StockChartContainer stockChartContainer = this.chartContainer;
        if (stockChartContainer != null) {
            stockChartContainer.clearMinData();
        }
    }

    public final void handleFundResponse(byte[] buffer) {
        ByteReader byteReader = new ByteReader(buffer);
        StockVo.Api2994 funData = this.stockVo.getApi2994Data();
        int fundType = byteReader.readByteSafe();
        // Only fund types 0, 1 and 2 are decoded. Any other value leaves funData unchanged, but
        // the chart is still refreshed.
        if (fundType == 0 || fundType == 1 || fundType == 2) {
            funData.fundType = fundType;
            funData.premiumPrice = NumberFormatter.formatDecimal(byteReader.readInt(), 3);
            funData.montherFundRealTimeValue = NumberFormatter.formatDecimal(byteReader.readInt(), 4);
            funData.upMontherFundRise = NumberFormatter.formatDecimal(byteReader.readInt(), 2);
            funData.downMontherFundDown = NumberFormatter.formatDecimal(byteReader.readInt(), 2);
            // Type 0 carries one extra field, hideProfit, and type 1 carries priceLeverage. Type 2
            // carries neither.
            if (fundType == 0) {
                funData.hideProfit = NumberFormatter.formatDecimal(byteReader.readInt(), 3);
            } else if (fundType == 1) {
                funData.priceLeverage = NumberFormatter.formatDecimal(byteReader.readInt(), 3);
            }
        }
        byteReader.close();
        this.chartContainer.getMinChartContainer().refresh();
    }

    public void requestKLineData() {
        // Stocks that match type 1 or 16 never request K-line data and never schedule a poll.
        if (this.stockVo == null || StockClassifier.isType1Or16Match(this.stockVo.getType(), this.stockVo.getMarketType())) {
            return;
        }
        // Clearing message 2 first keeps a single K-line poll queued. If the chart is not in
        // K-line mode, no new poll is scheduled.
        this.messageHandler.removeMessages(2);
        if (this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART) {
            this.alertRequest = new NioRequest();
            if (isAttributeVisible(this.stockVo)) {
                this.alertRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
            }
            this.alertRequest.setAccountId("mAutoKChartReq");
            PacketWriter klinePacket = new PacketWriter(2944);
            sendChartRequests(this.alertRequest);
            if (Functions.isSpecialType(this.stockVo.getType(), this.stockVo.getMarketType())) {
                PacketWriter dealWriter = createTimePacket(3803, this.stockVo.getStock3803Vo().getTime());
                this.dealRequest.addRequest(dealWriter);
            } else {
                if (shouldRequest3303()) {
                    PacketWriter dealWriter2 = createTimePacket(3303, this.stockVo.getStock3303Vo().getTime());
                    this.alertRequest.addRequest(dealWriter2);
                }
                if (shouldRequest3313()) {
                    PacketWriter dealWriter3 = createTimePacket(3313, this.stockVo.getStock3313Vo().getTime());
                    this.alertRequest.addRequest(dealWriter3);
                }
            }
            klinePacket.writeString(this.stockVo.getCode());
            klinePacket.writeByte(this.chartContainer.getKChartContainer().getKLinePeriodValue());
            int exRightType = 0;
            klinePacket.writeInt(0);
            klinePacket.writeShort(150);
            // The ex-right byte is written only when it is needed. Values other than 1 and 0 send
            // 0.
            if (this.chartContainer.getKChartContainer().getNeedExRight()) {
                int exRight = StockVo.getExRights();
                if (exRight == 1) {
                    exRightType = 1;
                } else if (exRight == 0) {
                    exRightType = 2;
                }
                klinePacket.writeByte(exRightType);
            }
            this.alertRequest.addRequest(klinePacket);
            registRequestListener(this.alertRequest);
            sendRequest(this.alertRequest);
            KChartDDEView.DDEModel tempDDEModel = this.chartContainer.getKChartContainer().getDDEModel();
            // DDE side requests are made only for period value 7.
            if (this.chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
                switch (tempDDEModel) {
                    case DDY:
                        requestKDDYData(true);
                        break;
                    case DDZ:
                        requestDdzData(true);
                        break;
                    case SUPL:
                        requestSuplData(true);
                        break;
                    default:
                        break;
                }
            }
            requestKLineExtras();
            // A stopped fragment sends this request once and does not reschedule it.
            if (this.fragmentStatus != FragmentStatus.STOP) {
                this.messageHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getKLineInterval() * 1000);
            }
        }
    }

    public void showHistoryMinChart() {
        StockChartContainer stockChartContainer = this.chartContainer;
        if (stockChartContainer != null && stockChartContainer.getKChartContainer() != null) {
            setHistoryChartIndex(getChartContainer().getKChartContainer().getHistoryMinChartViewHeight());
            this.chartContainer.getKChartContainer().hideHistory();
        }
        // The history chart replaces the bottom widget. Paging, pager dragging and inner scrolling
        // are all disabled so that gestures stay on it.
        this.bottomFastWidget.setVisibility(8);
        this.historyChartView.setVisibility(0);
        this.refreshViewPager.setCanScrool(false);
        this.chartPager.setDragAble(false);
        if (this.chartContainer != null && this.chartContainer.getKChartContainer() != null && this.chartContainer.getKChartContainer().getmScrollView() != null) {
            this.chartContainer.getKChartContainer().getmScrollView().setScroolEnable(false);
        }
    }
}

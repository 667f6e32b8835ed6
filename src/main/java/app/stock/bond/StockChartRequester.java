/*
 * Fetches quote data for a single stock as binary packets and writes what comes back into the
 * shared StockVo, then redraws the minute or K-line chart in chartView. setStockVo or
 * onSwitchChanged calls loadData, which clears the request fields and pending handler messages,
 * then sends the 2939, combined dynamic and 3344 requests. Each answer reaches handleResponse, and
 * dispatchResponse routes it by the identity of the request object and by packet type to a parse
 * method. Many parsers send follow-up requests, for example parse2939 asks for extend, 2990 and
 * 3404 data. The request methods post delayed messages to chartHandler and cancel them again, and
 * they post them only while chartView has a parent. Most parsers dereference stockVo, so a stock
 * must be set before any answer arrives.
 */
package app.stock.bond;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.BuySellPriceVolume;
import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.Stock3344Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.Stock3404Vo;
import com.android.dazhihui.ui.model.stock.StockStatic;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.SupportDecision;
import com.android.dazhihui.ui.screen.view.IKChartContainer;
import com.android.dazhihui.ui.screen.view.IMinChartContainer;
import com.android.dazhihui.ui.screen.view.IMinChartDetailSwitchView;
import com.android.dazhihui.ui.screen.view.IMinChartIndexSwitchView;
import com.android.dazhihui.ui.screen.view.IStockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.util.PriceFormatter;
import app.kchart.settings.StockPageListener;
import app.kchart.settings.StockRightChecker;
import app.kchart.settings.StockTradeView;
import app.util.NumberFormatter;
import app.util.RequestFactory;
import app.util.StockClassifier;

import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * F is the hosting fragment and must also be a StockTradeView, because bond answers are pushed
 * into it. V is the chart view, which supplies the switch type and the minute and K-line
 * containers. The fragment, requestManager, registRequestListener, sendRequest and pause come from
 * StockDataPresenter.
 */
public class StockChartRequester<F extends Fragment & StockTradeView, V extends View & IStockChartContainer<F>>
        extends StockDataPresenter<F> implements SupportDecision {

    /**
     * What code the chartHandler message posts 5 seconds after request3344 when the stock is
     * temporarily suspended; request3344 removes any pending copy before it posts again.
     */
    private static final int HANDLER_TSW_LIANDONG = 310;

    /**
     * The target of every redraw; its switch type picks which packets are requested, and whether
     * it has a parent decides whether refreshes are rescheduled.
     */
    public final V chartView;
    /**
     * These fields each hold the latest request of one kind. dispatchResponse matches arriving
     * answers by reference against them, so once a field is replaced or nulled, answers to the
     * older request match nothing and are dropped.
     */
    public NioRequest staticRequest;
    public NioRequest dynamicRequest;
    public NioRequest extendRequest;
    public NioRequest auxRequestA;
    public NioRequest auxRequestB;
    public NioRequest auxRequestC;
    public NioRequest auxRequestD;
    public NioRequest auxRequestE;
    public NioRequest auxRequestF;
    /**
     * Set by requestAutoLevel2; its answers go through the packet-type branch of dispatchResponse.
     */
    public NioRequest level2Request;
    public NioRequest request2990;
    public NioRequest request2955;
    public NioRequest volumeRatioRequest;
    public NioRequest request3344;
    public NioRequest bondInfoRequest;
    public NioRequest plateRequest;
    public NioRequest minChartRequest;
    public NioRequest kChartAutoRequest;
    public NioRequest kChartRequest;
    public NioRequest extraRequest;
    public NioRequest pendingRequest;
    public NioRequest auto2940Request;
    /**
     * Built with this presenter; the request methods post numbered delayed messages to it (0, 1,
     * 2, 4, 403 and HANDLER_TSW_LIANDONG) and remove them before posting again.
     */
    public final StockChartHandler<F, V> chartHandler;
    /**
     * The stock all requests are built for and all parsers write into; setStockVo replaces it by
     * reference.
     */
    public StockVo stockVo;
    /**
     * handleTimeout retries the dynamic request while this is 0 to 3 and then increments it, so
     * after the fourth retry further timeouts are not retried.
     */
    public int timeoutCount = 0;
    /**
     * Read once per matching 2939 answer: if it is true and the new static status has
     * hasBit5OrFlag, dynamic data is requested again. It is reset to false after every matching
     * 2939 answer.
     */
    public boolean pendingRefresh = false;
    /**
     * Maps each 2944 request to the code it was built for, so parseKLineData can drop K-line
     * answers that belong to an earlier stock. Because it is a WeakHashMap, an entry goes away
     * once the request object is no longer referenced anywhere else.
     */
    public final Map<NioRequest, String> requestCodes = new WeakHashMap<>();

    /**
     * chartHandler is created last, with this presenter; no request is sent until setStockVo or
     * another caller starts one.
     */
    public StockChartRequester(F fragment, V chartView) {
        super(fragment);
        this.chartView = chartView;
        this.chartHandler = new StockChartHandler<>(this);
    }

    /**
     * Splits the stored minute rows into the per-point arrays the chart draws: current price comes
     * from column 1 and average from column 2. Volume per point is the difference of neighbouring
     * cumulative volumes. For example, cumulative volumes 100, 150, 170 give 50 and 20 for points
     * 1 and 2, and point 0 keeps its stored column 3. maxVol is the largest of these values.
     */
    public void applyMinData() {
        int[][] min = stockVo.getMinData();

        int[] xavg = stockVo.getmAveragePrice();
        int[] curData = stockVo.getCurrentData();
        int[] tradeVolum = stockVo.getTradeVolum();
        // Without minute rows nothing is changed and the chart is not refreshed.
        if (min == null) {
            return;
        }
        // If the average array has the wrong length, all three arrays are reallocated together.
        // The two checks after it catch the case where only the current or volume array has a
        // mismatched length.
        if (xavg == null || xavg.length != min.length) {
            xavg = new int[min.length];
            curData = new int[min.length];
            tradeVolum = new int[min.length];
        }
        if (curData == null || curData.length != min.length) {
            curData = new int[min.length];
        }
        if (tradeVolum == null || tradeVolum.length != min.length) {
            tradeVolum = new int[min.length];
        }
        long[] minTradeVolum = stockVo.getMinTradeVolum();
        int maxVol = 0;
        // Loops up to getMinLength, which must not exceed the row count or the cumulative volume
        // array, or an index error is thrown. Slots past it keep zeros or earlier values.
        for (int i = 0; i < stockVo.getMinLength(); i++) {
            curData[i] = min[i][1];
            xavg[i] = min[i][2];
            // Point 0 has no earlier cumulative value, so it takes column 3 as written by
            // parseMinData.
            if (i == 0) {
                tradeVolum[i] = min[i][3];
            } else {
                tradeVolum[i] = (int) (minTradeVolum[i] - minTradeVolum[i - 1]);
            }
            if (tradeVolum[i] > maxVol) {
                maxVol = tradeVolum[i];
            }
        }
        stockVo.setCurrentData(curData);
        stockVo.setmAveragePrice(xavg);
        stockVo.setTradeVolum(tradeVolum);
        stockVo.setmMaxVol(maxVol);
        IMinChartContainer minChart = chartView.getMinChartContainer();
        minChart.refreshMinChart();
        minChart.onTouchRelease();
        // Runs after the arrays are stored, so the range is taken from the same rows the chart was
        // just refreshed with.
        computeDrawRange();
    }

    /**
     * Sets the chart's vertical price bounds symmetric about getCp. The first branch covers every
     * stock that is not isType11 with transfer type 'C', and it widens the range from the prices
     * and averages seen. The second branch also widens it by the reference price that the SanBan
     * map holds for each point's time. Nothing happens without a stockVo, or, in the second
     * branch, without minute rows.
     */
    public void computeDrawRange() {
        if (stockVo == null) {
            return;
        }
        if (!StockClassifier.isType11(stockVo.getMarketType()) || stockVo.getmTransferType() != 'C') {
            int[][] min = stockVo.getMinData();
            int position = stockVo.getMinLength();
            // The two limits seed the range as they stand: the max is at least getmUp and, when
            // getmDp is positive, the min is at most getmDp.
            int maxPrice = stockVo.getmDp();
            int minPrice = stockVo.getmUp();
            int maxValue = Integer.MIN_VALUE;
            int minValue = Integer.MAX_VALUE;
            // With no stored points the range starts from just the two limit values.
            if (position <= 0) {
                maxValue = minPrice;
                minValue = maxPrice;
            } else {
                if (min != null) {
                    // Only the stored points count, and the bound also stops at the end of the
                    // array if the length runs past it.
                    for (int i = 0; i < position && i <= min.length - 1; i++) {
                        if (min[i][1] > maxValue) {
                            maxValue = min[i][1];
                            // Records the index of the point with the highest price in column 1;
                            // averages in column 2 widen the range but never move this index.
                            stockVo.mApiDoubleVol.dayHight = i;
                        }
                        if (min[i][1] < minValue) {
                            minValue = min[i][1];
                        }
                        if (min[i][2] > maxValue) {
                            maxValue = min[i][2];
                        }
                        if (min[i][2] < minValue) {
                            minValue = min[i][2];
                        }
                    }
                }
                maxValue = Math.max(minPrice, maxValue);
                if (maxPrice > 0) {
                    minValue = Math.min(maxPrice, minValue);
                }
            }
            int centerValue = stockVo.getCp();
            int maxOff;
            int minOff;
            // Type 0 rounds the spread up to the next half-percent step of cp. Example: cp 1000
            // with prices 980 to 1035 gives diff 35; 35*200/1000 is 7, plus 1 is 8, and 8*1000/200
            // is 40, so the bounds are 960 to 1040.
            if (stockVo.getType() == 0) {
                int diff = Math.max(Math.abs(maxValue - centerValue), Math.abs(minValue - centerValue));
                // diff equals cp whenever both extremes are 0 and cp is not negative, so this
                // applies when every seen value is zero; the spread is then based on 28.
                if (diff == centerValue && maxValue == 0 && minValue == 0) {
                    diff = 28;
                }
                if (centerValue != 0) {
                    int spread = (diff * 100 * 2 / centerValue + 1) * centerValue / 200;
                    maxOff = centerValue + spread;
                    minOff = centerValue - spread;
                } else {
                    maxOff = 2;
                    minOff = 0;
                }
            } else {
                int diff = Math.max(Math.abs(maxValue - centerValue), Math.abs(minValue - centerValue));
                if (maxValue == 0 && minValue == 0 && diff == centerValue) {
                    diff = 28;
                }
                // Other types use the plain difference, with at least 2 units on each side so the
                // range never collapses to one line.
                if (diff < 2) {
                    diff = 2;
                }
                minOff = centerValue - diff;
                maxOff = centerValue + diff;
            }
            stockVo.setStockDrawMaxMin(maxOff, minOff);
        } else {
            int hd = stockVo.getmDp();
            int hu = stockVo.getmUp();
            // Keys are point times (column 0 of each minute row). Points without a reference entry
            // only count through their price.
            Map<Integer, Integer> map1 = stockVo.getSanBanReferencesPriceMap();
            int[][] min = stockVo.getMinData();
            if (min == null) {
                return;
            }
            int position = stockVo.getMinLength();
            int max = Integer.MIN_VALUE;
            int min1 = Integer.MAX_VALUE;
            // This loop runs to getMinLength with no clamp to the row count.
            for (int i = 0; i < position; i++) {
                if (min[i][1] > max) {
                    max = min[i][1];
                }
                if (min[i][1] < min1) {
                    min1 = min[i][1];
                }
                Integer value = map1.get(min[i][0]);
                if (value != null) {
                    if (value > max) {
                        max = value;
                    }
                    if (value < min1) {
                        min1 = value;
                    }
                }
            }
            hu = Math.max(hu, max);
            hd = Math.min(hd, min1);
            int cp = stockVo.getCp();
            int subend = Math.max(Math.abs(hu - cp), Math.abs(hd - cp));
            // The minimum of 2 is checked first, so the 28 case applies only when the difference
            // is at least 2, equals cp, and both bounds are zero. Example: cp 500 with a range of
            // 490 to 520 gives a difference of 20 and bounds of 480 to 520.
            if (subend < 2) {
                subend = 2;
            } else if (subend == cp && hu == 0 && hd == 0) {
                subend = 28;
            }
            hu = cp + subend;
            hd = cp - subend;
            stockVo.setStockDrawMaxMin(hu, hd);
        }
    }

    /**
     * Drops every booked request in requestManager as well as every pending handler message.
     * handleTimeout relies on this before it re-sends the dynamic request.
     */
    @Override
    public void stop() {
        super.stop();
        requestManager.clearRequest();
        chartHandler.cancelPendingMessages();
    }

    @Override
    public void loadData() {
        // The request fields not nulled here (request2990, request3344, plateRequest,
        // volumeRatioRequest, extraRequest and pendingRequest) keep matching answers until they
        // are replaced or cleared elsewhere.
        staticRequest = null;
        extendRequest = null;
        dynamicRequest = null;
        kChartRequest = null;
        auxRequestA = null;
        auxRequestB = null;
        auxRequestC = null;
        auxRequestD = null;
        auxRequestE = null;
        auxRequestF = null;
        level2Request = null;
        bondInfoRequest = null;
        minChartRequest = null;
        request2955 = null;
        kChartAutoRequest = null;
        auto2940Request = null;
        // Every scheduled refresh is cancelled; the requests below then start them again for the
        // current stock. Requests in flight stay booked, so their late answers come back here and
        // are ignored; dropped (as stop() does), their answers would be booked to the next request
        // waiting for the same packet, such as the other half's 2939.
        chartHandler.cancelPendingMessages();
        requestAuto2939();
        // The dynamic request is forced to include the full packet set when the status has
        // hasBit5OrFlag or hasBit19Vo, the same flags refreshDynamic uses.
        requestDynamicData(stockVo != null && StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()), StockClassifier.hasBit19Vo(stockVo));
        request3344();
        pause();
    }

    /**
     * Sends the dynamic request without forcing the extra minute-chart packets; the view type and
     * the series state alone decide what is added.
     */
    public final void requestDynamicDefault() {
        requestDynamicData(false, false);
    }

    /**
     * Builds one NioRequest holding several packets: 2940 always, and 3216 for stocks with
     * hasBit0, isLtOrBit10Vo or GDR status. Minute mode adds the trend packet and, while the
     * series is short or a flag forces it, order and tick packets; K-line mode adds a 150-bar 2944
     * from offset 0. It then sends that request, and separately sends the 2955 and bond requests.
     */
    public final void requestDynamicData(boolean alwaysRequestKeChuangPankou, boolean refreshBond19) {
        String message = "requestDynamicData: alwaysRequestKeChuangPankou=" + alwaysRequestKeChuangPankou + ",mStockVo=" + stockVo;
        // Without a stock nothing is sent and no refresh is scheduled.
        if (stockVo == null) {
            return;
        }
        dynamicRequest = new NioRequest();
        dynamicRequest.setAccountId("动态数据");
        PacketWriter writer = new PacketWriter(2940);
        writer.writeString(stockVo.getCode());
        dynamicRequest.addRequest(writer);
        IStockChartContainer.SwitchType switchType = chartView.getSwitchType();
        if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus()) || StockClassifier.isLtOrBit10Vo(stockVo) || StockClassifier.isGdrSupported(stockVo.getStockExtendedStatus())) {
            writer = new PacketWriter(3216);
            writer.writeString(stockVo.getCode());
            dynamicRequest.addRequest(writer);
        }
        String switchMessage = "requestDynamicData: switchType = " + switchType + ", Type=" + stockVo.getType() + ",MarketType="
                + stockVo.getMarketType();
        if (switchType == IStockChartContainer.SwitchType.MIN_CHART) {
            int marketType = stockVo.getMarketType();
            // Pending messages 0 and 1 are removed so that at most one of each is waiting after
            // this call re-posts them.
            chartHandler.removeMessages(0);
            chartHandler.removeMessages(1);
            PacketWriter minWriter = RequestFactory.buildMinuteTrendRequest(stockVo);
            dynamicRequest.addRequest(minWriter);
            // For isType11 stocks, a 3212 packet is added that also carries the SanBan index as a
            // short.
            if (StockClassifier.isType11(stockVo.getMarketType())) {
                writer = new PacketWriter(3212);
                writer.writeString(stockVo.getCode());
                writer.writeShort(stockVo.getSanBanIndex());
                dynamicRequest.addRequest(writer);
            }
            int position = stockVo.getMinIndex();
            String positionMessage = "requestDynamicData: position=" + position + ",getMinTotalPoint:" + stockVo.getMinTotalPoint()
                    + ",isKeChuang:" + StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()) + ",isAfterHoursTrading:"
                    + stockVo.getStock3302Vo().isAfterHoursTrading() + ",alwaysRequestKeChuangPankou:" + alwaysRequestKeChuangPankou;
            // && binds tighter than ||, so the hasBit5OrFlag test only counts together with
            // after-hours trading. Any one of the five terms is enough, for example a stored index
            // below the total point count.
            if (position < stockVo.getMinTotalPoint() ||
                    StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()) && stockVo.getStock3302Vo().isAfterHoursTrading() || alwaysRequestKeChuangPankou || StockClassifier.isAfterHoursVo(stockVo) || refreshBond19) {
                // Only the listed market types, type 5, and isType1Code19 stocks get the extra
                // packets; for others only the trend packet is sent.
                if (marketType == 15 || marketType == 16 || marketType == 17 || marketType == 11 || marketType == 12 || marketType == 1 || marketType == 0 || marketType == 14 || marketType == 13 || stockVo.getType() == 5 || StockClassifier.isType1Code19(stockVo.getType(), stockVo.getMarketType())) {
                    writer = new PacketWriter(2204);
                    writer.writeString(stockVo.getCode());
                    dynamicRequest.addRequest(writer);
                    // 2917 carries the stored queue id so the server can continue from it. Message
                    // 1 is posted after 2 seconds only in this case.
                    if (StockRightChecker.isTradeAllowed(stockVo)) {
                        writer = new PacketWriter(2917);
                        writer.writeString(stockVo.getCode());
                        writer.writeInt(stockVo.getApi2917Data().queueId);
                        dynamicRequest.addRequest(writer);
                        writer = new PacketWriter(2915);
                        writer.writeString(stockVo.getCode());
                        dynamicRequest.addRequest(writer);
                        chartHandler.sendEmptyMessageDelayed(1, 2000L);
                    }
                    // 3211 and 2941 have the same layout (code, int 0, short 20); which one is
                    // sent depends only on the stock class.
                    if (StockClassifier.isType11(stockVo.getMarketType()) || StockClassifier.isType1Code19(stockVo.getType(), stockVo.getMarketType())) {
                        writer = new PacketWriter(3211);
                        writer.writeString(stockVo.getCode());
                        writer.writeInt(0);
                        writer.writeShort(20);
                        dynamicRequest.addRequest(writer);
                    } else {
                        writer = new PacketWriter(2941);
                        writer.writeString(stockVo.getCode());
                        writer.writeInt(0);
                        writer.writeShort(20);
                        dynamicRequest.addRequest(writer);
                    }
                    // Here 2922 to 2924 start from 0, while requestAutoMinChart asks from the
                    // current minute index.
                    writer = new PacketWriter(2922);
                    writer.writeString(stockVo.getCode());
                    writer.writeInt(0);
                    dynamicRequest.addRequest(writer);
                    writer = new PacketWriter(2923);
                    writer.writeString(stockVo.getCode());
                    writer.writeInt(0);
                    dynamicRequest.addRequest(writer);
                    writer = new PacketWriter(2924);
                    writer.writeString(stockVo.getCode());
                    writer.writeInt(0);
                    dynamicRequest.addRequest(writer);
                }
            }
            // The next minute refresh is scheduled only while the chart view has a parent.
            if (isAttached()) {
                chartHandler.sendEmptyMessageDelayed(0, AppConfig.getInstance().getRefreshSeconds() * 1000L);
            }
        } else if (switchType == IStockChartContainer.SwitchType.KLINE_CHART) {
            IKChartContainer kChartContainer = chartView.getKChartContainer();
            if (kChartContainer != null) {
                chartHandler.removeMessages(2);
                writer = new PacketWriter(2944);
                // The code is recorded under the whole combined request, so every 2944 answer in
                // it is checked against the current stock.
                requestCodes.put(dynamicRequest, stockVo.getCode());
                writer.writeString(stockVo.getCode());
                // Period byte, start 0 and a count of 150. When the container needs ex-rights, a
                // flag byte follows: ex-right value 1 sends 1, 0 sends 2, and any other value
                // sends 0. requestKChartContinue and requestAutoKChart repeat this mapping, so the
                // three must be kept in step.
                writer.writeByte(chartView.getKChartContainer().getKLinePeriodValue());
                writer.writeInt(0);
                writer.writeShort(150);
                if (chartView.getKChartContainer().getNeedExRight()) {
                    int exRight = chartView.getKChartContainer().getExRightValue();
                    int exRightFlag = 0;
                    if (exRight == 1) {
                        exRightFlag = 1;
                    } else if (exRight == 0) {
                        exRightFlag = 2;
                    }
                    writer.writeByte(exRightFlag);
                }
                dynamicRequest.addRequest(writer);
                // 2958 is added only when Functions.supportsExRights accepts the current period;
                // its byte comes from the static StockVo.getExRights.
                if (isKPeriodSupported()) {
                    writer = new PacketWriter(2958);
                    writer.writeString(stockVo.getCode());
                    writer.writeByte(StockVo.getExRights() == 1 ? 1 : 0);
                    dynamicRequest.addRequest(writer);
                }
                // Stored here so that parseKLineData and the chart agree on the period before the
                // answer arrives.
                stockVo.setPeriod(chartView.getKChartContainer().getKLinePeriod());
            }
            if (isAttached()) {
                chartHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getRefreshSeconds() * 1000L);
            }
        }

        // The listener is registered before sending so that no answer arrives unbooked.
        registRequestListener(dynamicRequest);
        sendRequest(dynamicRequest);
        requestApi2955();
        requestBondInfo();
    }

    /**
     * Never forces the type or extra flags; it only decides whether the request goes out even
     * without 2939 data.
     */
    public final void requestExtend(boolean requestSplit) {
        requestExtendData(requestSplit, false, false);
    }

    /**
     * Nothing is sent until 2939 data is stored, unless alwaysRequireSplit forces it. 3214 is
     * added only in minute mode for hasBit0 stocks, and 3216 with 3217 for the same stock classes
     * requestDynamicData uses.
     */
    public final void requestExtendData(boolean alwaysRequireSplit, boolean typeRight, boolean needIccRequest) {
        if (stockVo != null && (stockVo.getmData2939() != null || alwaysRequireSplit)) {
            extendRequest = new NioRequest();
            extendRequest.setAccountId("mReqExtend");
            if (chartView.getSwitchType() == IStockChartContainer.SwitchType.MIN_CHART && StockClassifier.hasBit0(stockVo.getStockExtendedStatus())) {
                PacketWriter writer = new PacketWriter(3214);
                writer.writeString(stockVo.getCode());
                writer.writeShort(0);
                writer.writeShort(50);
                writer.writeByte(0);
                writer.writeByte(1);
                extendRequest.addRequest(writer);
            }
            if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus()) || StockClassifier.isLtOrBit10Vo(stockVo) || StockClassifier.isGdrSupported(stockVo.getStockExtendedStatus())) {
                PacketWriter writer = new PacketWriter(3216);
                writer.writeString(stockVo.getCode());
                extendRequest.addRequest(writer);
                writer = new PacketWriter(3217);
                writer.writeString(stockVo.getCode());
                extendRequest.addRequest(writer);
            }
            // With no packets the request is not sent, but extendRequest still refers to the new
            // empty request.
            if (extendRequest.getRequests().size() > 0) {
                registRequestListener(extendRequest);
                sendRequest(extendRequest);
            }
        }
    }

    /**
     * Treats a null and a zero-length payload alike.
     */
    public final boolean hasBytes(byte[] response) {
        return response != null && response.length > 0;
    }

    /**
     * Used as the condition for rescheduling every periodic refresh; a detached chart stops the
     * cycle after its current request.
     */
    public final boolean isAttached() {
        return chartView.getParent() != null;
    }

    /**
     * The response must be a PacketResponse or the cast throws; returns null when the packet or
     * its payload is missing.
     */
    public final byte[] getResponseBytes(Response response) {
        PacketResponse packetResponse = (PacketResponse) response;
        PacketResponse.ResponseData responseData = packetResponse.getData();
        return responseData != null && responseData.data != null ? responseData.data : null;
    }

    /**
     * The first branch matches single-purpose requests by reference and ignores answers to any
     * other request. The else branch covers the combined and auto requests: each call carries one
     * packet, and its type picks the parser. Packet types not listed there, such as 2204, 2941 or
     * 3216, are dropped here.
     */
    public final void dispatchResponse(NioRequest request, PacketResponse packetResponse) {
        if (request != auto2940Request && request != staticRequest && request != dynamicRequest &&
                request != auxRequestA && request != auxRequestB && request != auxRequestC &&
                request != auxRequestD && request != auxRequestE && request != extendRequest && request != level2Request &&
                request != minChartRequest && request != kChartAutoRequest && request != auxRequestF && request != kChartRequest
                && request != extraRequest) {
            if (request == request2955) {
                PacketResponse.ResponseData responseData = packetResponse.getData();
                if (responseData != null && responseData.data != null && responseData.data.length > 0) {
                    // Only non-empty payloads are parsed, since parse2955 reads a fixed header
                    // first.
                    parse2955(responseData.data);
                }
            } else if (request == volumeRatioRequest) {
                PacketResponse.ResponseData responseData = packetResponse.getData();
                if (responseData != null && responseData.data != null) {
                    parse3345(responseData.data);
                }
            } else if (request == plateRequest) {
                // The null and empty checks for this answer are done inside parse3404.
                parse3404(packetResponse.getData());
            } else if (request == bondInfoRequest) {
                byte[] responseBytes = getResponseBytes(packetResponse);
                if (hasBytes(responseBytes)) {
                    parse3329(responseBytes);
                    // Cleared only after a non-empty answer, so a second answer to this request is
                    // ignored; an empty one leaves it booked.
                    bondInfoRequest = null;
                }
            } else if (request == request3344) {
                PacketResponse.ResponseData responseData = packetResponse.getData();
                // Called even with no payload, because parse3344 is also where request3344 is
                // cleared.
                parse3344(responseData != null ? responseData.data : null);
            } else if (request == request2990) {
                PacketResponse.ResponseData responseData = packetResponse.getData();
                if (responseData != null && responseData.data != null && responseData.data.length != 0) {
                    parse2990(responseData.data);
                }
            }
        } else {
            PacketResponse.ResponseData responseData = packetResponse.getData();
            if (responseData != null && responseData.data != null) {
                // Empty payloads are skipped, except on staticRequest, where parse2939 receives
                // the empty answer.
                if (responseData.data.length == 0 && request != staticRequest) {
                    return;
                }
                int funcno = responseData.type;
                if (funcno == 2939) {
                    parse2939(responseData.data);
                } else if (funcno == 2940) {
                    parse2940(responseData.data);
                    // Every 2940 answer replaces any pending message 4 with a new one after the
                    // refresh interval, as long as the chart is attached.
                    chartHandler.removeMessages(4);
                    if (isAttached()) {
                        chartHandler.sendEmptyMessageDelayed(4, AppConfig.getInstance().getRefreshSeconds() * 1000L);
                    }
                } else if (funcno == 2942) {
                    parse2942(responseData.data, packetResponse);
                } else if (funcno == 2944) {
                    parseKLineData(request, responseData.data);
                } else if (funcno == 2915) {
                    parseLevel2(responseData.data);
                }
            }
        }
    }

    /**
     * Only PacketResponse answers are handled; any other response type is ignored.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        if (response instanceof PacketResponse) {
            dispatchResponse((NioRequest) request, (PacketResponse) response);
        }
    }

    /**
     * A static timeout is re-requested at once and without limit. A dynamic timeout calls stop(),
     * which drops all bookings and messages, and then re-sends, within the timeoutCount limit. A
     * pending or 3344 timeout just clears its field.
     */
    @Override
    public void handleTimeout(Request request) {
        if (staticRequest == request) {
            requestAuto2939();
        } else if (dynamicRequest == request) {
            if (timeoutCount <= 3) {
                stop();
                requestDynamicDefault();
                timeoutCount++;
            }
        } else if (pendingRequest == request) {
            pendingRequest = null;
        } else if (request3344 == request) {
            request3344 = null;
        }
    }

    /**
     * Same cases as handleTimeout, except that static data is re-requested only while the network
     * manager reports a connection, and dynamic requests are not retried.
     */
    @Override
    public void netException(Request request, Exception exception) {
        if (staticRequest == request) {
            if (NetworkManager.getInstance().isConnected()) {
                requestAuto2939();
            }
        } else if (pendingRequest == request) {
            pendingRequest = null;
        } else if (request3344 == request) {
            request3344 = null;
        }
    }

    /**
     * Uses -1 as the period when there is no view or container, and leaves the decision to
     * Functions.supportsExRights.
     */
    public final boolean isKPeriodSupported() {
        IKChartContainer kChartContainer = null;
        if (chartView != null) {
            kChartContainer = chartView.getKChartContainer();
        }
        int kPeriod = -1;
        if (kChartContainer != null) {
            kPeriod = kChartContainer.getKLinePeriodValue();
        }
        return Functions.supportsExRights(kPeriod);
    }

    /**
     * Compares by reference: passing the same object again does nothing, while a different object
     * with the same code reloads everything.
     */
    public void setStockVo(StockVo vo) {
        if (vo != stockVo) {
            stockVo = vo;
            loadData();
        }
    }

    /**
     * Uses the same forcing flags as loadData, so the periodic refresh asks for the same packet
     * set.
     */
    public void refreshDynamic() {
        requestDynamicData(stockVo != null && StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()), StockClassifier.hasBit19Vo(stockVo));
    }

    /**
     * Reads a 2915 answer: four ints stored as buy and sell averages and totals, then a short
     * count and that many (price, volume) int pairs. A third column holds each price's rise rate
     * against cp. A count of 0 stores an empty array. The detail view is then switched to
     * trade-queue data.
     */
    public final void parseLevel2(byte[] response) {
        ByteReader reader = new ByteReader(response);
        BuySellPriceVolume levelData = stockVo.getBuySellPriceVolume();
        levelData.setAverageBuyPrice(reader.readInt());
        levelData.setTotalBuyVolume(reader.readInt());
        levelData.setAverageSellPrice(reader.readInt());
        levelData.setTotalSellVolume(reader.readInt());
        int buySellCount = reader.readShort();
        int position = buySellCount;
        int[][] range = new int[position][3];
        for (int i = 0; i < position; i++) {
            range[i][0] = reader.readInt();
            range[i][1] = reader.readInt();
            range[i][2] = PriceFormatter.getRiseRate(range[i][0], stockVo.getCp());
        }
        reader.close();
        stockVo.setMinLevel2Range(range);
        IMinChartContainer container = chartView.getMinChartContainer();
        IMinChartDetailSwitchView detail = (IMinChartDetailSwitchView) container.getDetailSwitchView();
        detail.setDetailType(IMinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
    }

    /**
     * Returns at once without a stock or payload. An empty answer leaves stockVo unchanged, and
     * the activity and window checks only decide where it returns.
     */
    public final void parse2939(byte[] response) {
        if (stockVo == null || response == null) {
            return;
        }
        if (response.length == 0) {
            Activity activity = fragment.getActivity();
            View view = activity != null ? activity.getWindow().getDecorView() : null;
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (view == null) {
                return;
            }
        } else {
            ByteReader readerls = new ByteReader(response);
            StockStatic stockStatic = StockStatic.parse2939(readerls);
            // Answers for a code other than the current stock, such as one from before a switch,
            // are closed and discarded.
            if (Functions.isSameStock(stockStatic.code, stockVo)) {
                stockVo.setStockStatic(stockStatic);
                stockVo.setmData2939(stockStatic.data2939);
                // Slot 1 is the decimal length, and it must be stored before slots 4 and 5 are
                // formatted, because both use it.
                int decimalLen = stockStatic.data2939[1];
                stockVo.setmDecimalLen(decimalLen);
                stockVo.setUnit(stockStatic.unit);
                String priceUp = PriceFormatter.formatPrice(stockStatic.data2939[4], decimalLen);
                String priceDown = NumberFormatter.priceEdit(stockStatic.data2939[5], decimalLen);
                stockVo.setRiseLimit(priceUp);
                stockVo.setDownLimit(priceDown);
                stockVo.setmStockStatus(stockStatic.stockStatus);
                stockVo.setStockExtendRank(stockStatic.rankType);
                stockVo.setmRatioAH(stockStatic.ratioAH);
                stockVo.setmCodeAH(stockStatic.codeAH);
                stockVo.setmTraderNumber(stockStatic.traderNumber);
                stockVo.setTransferWay(stockStatic.transferType);
                stockVo.setStockExtendedStatus(stockStatic.stockExtendedStatus);
                stockVo.setDelayMinutes(stockStatic.delay);
                stockVo.setStockDealState(stockStatic.state);
                // A type change re-sends the dynamic request, because requestDynamicData chooses
                // its packets by type.
                if (stockStatic.data2939[0] != stockVo.getType()) {
                    stockVo.setType(stockStatic.data2939[0]);
                    requestDynamicDefault();
                }
                // Parsed as (pendingRefresh && hasBit5OrFlag) || hasBit19Vo, so a hasBit19Vo stock
                // re-requests dynamic data on every 2939 answer. Together with the type change
                // above, this can send two requests.
                if (pendingRefresh && StockClassifier.hasBit5OrFlag(stockStatic.stockExtendedStatus) ||
                        StockClassifier.hasBit19Vo(stockVo)) {
                    requestDynamicDefault();
                }
                pendingRefresh = false;
                boolean marginTrade = stockStatic.rong == 1;
                stockVo.setName(stockStatic.name);
                stockVo.setLoanable(marginTrade);
                int cp = stockStatic.data2939[3];
                // setReallyCp is always updated, but cp itself is changed below only when it
                // differs, and only then is the minute range recomputed.
                stockVo.setReallyCp(cp);
                chartView.reloadChart();
                if (StockClassifier.isType12Vo(stockVo)) {
                    ((StockPageListener) fragment).onRefresh();
                }
                if (stockVo.getCp() != cp) {
                    stockVo.setCp(cp);
                    if (chartView.getSwitchType() == IStockChartContainer.SwitchType.MIN_CHART) {
                        computeDrawRange();
                        invalidateView(chartView.getMinChartContainer().getTreadPriceView());
                    }
                }
                // Not forced, yet it always goes out here, because setmData2939 has just stored
                // non-null data.
                requestExtendData(false, StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()), StockClassifier.hasBit19Vo(stockVo));
                // 2990 is requested for type 15 and for any stock that isGzCode rejects.
                if (stockVo.getType() == 15 || !StockClassifier.isGzCode(stockVo.getType(), stockVo.getCode())) {
                    requestApi2990();
                }
                readerls.close();
                // request3404 itself returns for anything but type 1 stocks.
                request3404();
            } else {
                readerls.close();
            }
        }
    }

    /**
     * Reads a 2940 answer in a fixed order. A tag byte comes first, and when it is 1, three extra
     * ints follow the price fields. Then come a short and a short count of (price, volume) int
     * pairs, an int ratio and two packed longs. All fields are read in sequence, so the order must
     * match the packet exactly.
     */
    public final void parse2940(byte[] response) {
        if (response != null && response.length != 0) {
            ByteReader reader = new ByteReader(response);
            int CCTag = reader.readByteSafe();
            stockVo.setCCTag(CCTag);
            int cp = reader.readInt();
            stockVo.setZxj(cp);
            int zh = reader.readInt();
            stockVo.setmOp(zh);
            int up = reader.readInt();
            // A zero leaves the previous limit value in place instead of overwriting it.
            if (up != 0) {
                stockVo.setmUp(up);
            }
            int dp = reader.readInt();
            if (dp != 0) {
                stockVo.setmDp(dp);
            }
            int vol = reader.readInt();
            stockVo.setmVol(PriceFormatter.toVolume(vol));
            int amount = reader.readInt();
            stockVo.setmTotalAmount(amount);
            int wp = reader.readInt();
            stockVo.setmNpVol(PriceFormatter.toVolume(wp));
            int xsVol = reader.readInt();
            stockVo.setmXsVol(xsVol);
            int jj = reader.readInt();
            stockVo.setmJj(jj);
            if (CCTag == 1) {
                int js = reader.readInt();
                stockVo.setmJs(js);
                int integer_cc = reader.readInt();
                stockVo.setmCc(integer_cc);
                int integer_zc = reader.readInt();
                stockVo.setmZc(integer_zc);
            }
            int lb = reader.readShort();
            stockVo.setmLb(lb);
            int t = reader.readShort();
            int length = t;
            int[] data2940little = new int[length * 2];
            int[][] pankou = new int[length][3];
            for (int i = 0; i < length; i++) {
                data2940little[(i * 2)] = reader.readInt();
                data2940little[(i * 2) + 1] = reader.readInt();
                pankou[i][0] = data2940little[(i * 2)];
                pankou[i][1] = data2940little[(i * 2) + 1];
                pankou[i][2] = PriceFormatter.getRiseRate(pankou[i][0], stockVo.getCp());
            }
            // The pairs are stored flat as price, volume, price, volume and so on, tagged with
            // 2940.
            stockVo.set2940DealsData(data2940little, 2940);
            if (chartView != null && chartView.getSwitchType() == IStockChartContainer.SwitchType.MIN_CHART
                    && pankou.length == 10) {
                stockVo.setMinFiveRange(pankou);
            }
            stockVo.resetDetailData(stockVo.getType());
            if (chartView != null) {
                chartView.reloadChart();
                chartView.getMinChartContainer().refreshMinChart();
                IMinChartDetailSwitchView detail = (IMinChartDetailSwitchView) chartView.getMinChartContainer().getDetailSwitchView();
                // Both detail types are set in turn, so the view ends on the stock detail data.
                detail.setDetailType(IMinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
                detail.setDetailType(IMinChartDetailSwitchView.MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
            }
            // These trailing fields are read after the redraw calls, so the chart just redrawn
            // shows the previous values until the next redraw.
            int ratioAH = reader.readInt();
            stockVo.setmRatioAH(ratioAH);
            long totalMarketValue = reader.readPackedLong();
            stockVo.setTotalMarketValue(totalMarketValue);
            long circulationValue = reader.readPackedLong();
            stockVo.setCirculationValue(circulationValue);
            reader.close();
        }
    }

    /**
     * The compressed flag of the packet is passed on as the flag that makes parseMinData read a
     * DealTime block.
     */
    public final void parse2942(byte[] response, Response resp) {
        if (response != null && response.length > 0) {
            parseMinData(response, ((PacketResponse) resp).isCompressed());
        }
    }

    /**
     * Reads a 2942 answer. The header is a column flag byte (1 means five ints per point), two
     * skipped bytes, a short index and a short count. When the flag is set, a DealTime block
     * follows, which fixes the total point count. Each point is read as time, price, volume and
     * then average, so column 3 is read before column 2. The new points are merged into the stored
     * series, gaps are filled, and applyMinData runs.
     */
    public final void parseMinData(byte[] response, boolean isJson) {
        ByteReader reader;
        int totalPoint;
        int[][] min1;
        int len;
        long[] tradeVolum;
        int[] minTime;
        int cp;
        int offset;
        int length;
        try {
            reader = new ByteReader(response);
            int min = reader.readByteSafe();
            reader.readByteSafe();
            reader.readByteSafe();
            int position = reader.readShort();
            // At index 0 or 1, if the stored index is larger, the stored series is cleared and the
            // answer is not merged.
            if (position == 0 || position == 1) {
                if (stockVo.getMinIndex() > position) {
                    stockVo.cleanMinData();
                    IMinChartContainer chartContainer = chartView.getMinChartContainer();
                    chartContainer.setTreadPriceVisible(true);
                    reader.close();
                    return;
                }
            }
            // The index is stored before the rest is read, so a failure further on still leaves
            // the new index in place.
            stockVo.setMinIndex(position);
            int size = reader.readShort();
            totalPoint = stockVo.getMinTotalPoint();
            min1 = stockVo.getMinData();
            len = stockVo.getMinLength();
            tradeVolum = stockVo.getMinTradeVolum();
            minTime = stockVo.getMinTime();
            cp = stockVo.getCp();
            offset = stockVo.getMinOffset();
            if (isJson) {
                DealTime dealTime = DealTime.parse(reader);
                stockVo.setDealTime(dealTime);
                // The point total is the DealTime sum plus one, or 241 when the sum is not
                // positive. Stored arrays of another length are replaced with empty ones, and the
                // count read is clamped to fit.
                int value = (dealTime.sum <= 0 ? 240 : dealTime.sum) + 1;
                totalPoint = value;
                size = Math.min(size, totalPoint);
                if (min1 == null || min1.length != totalPoint) {
                    min1 = new int[totalPoint][];
                    tradeVolum = new long[totalPoint];
                    minTime = new int[totalPoint];
                    len = 0;
                }
            }
            long[] curTradeVolum = new long[size];
            int[][] data;
            if (min == 1) {
                data = new int[size][5];
            } else {
                data = new int[size][4];
            }
            for (int i = 0; i < data.length; i++) {
                data[i][0] = reader.readInt();
                data[i][1] = reader.readInt();
                data[i][3] = reader.readInt();
                data[i][2] = reader.readInt();
                // The raw column 3 is converted with toVolume into the cumulative volume kept in
                // the parallel array.
                curTradeVolum[i] = PriceFormatter.toVolume(data[i][3]);
                if (min == 1) {
                    data[i][4] = reader.readInt();
                }
            }
            length = data.length;
            if (length > 0) {
                // Example: stored times t0 to t4 with new data starting at t3 gives len 3, so the
                // new rows are copied from slot 3, length becomes count + 3, and offset is 3. If
                // no time matches, the rows are appended after slot 4. A copy past the array end
                // throws and is caught below.
                if (len != 0) {
                    // new points overwrite from the first stored point with the same time, else they are appended
                    int bdtm = data[0][0];
                    for (int i = len - 1; i >= 0; i--) {
                        if (min1[i][0] == bdtm) {
                            len = i;
                            break;
                        }
                    }
                    System.arraycopy(data, 0, min1, len, length);
                    System.arraycopy(curTradeVolum, 0, tradeVolum, len, length);
                    length += len;
                    offset = len;
                } else {
                    System.arraycopy(data, 0, min1, 0, length);
                    System.arraycopy(curTradeVolum, 0, tradeVolum, 0, length);
                }
            }
        } catch (Exception exception) {
            return;
        }
        // The forward pass fills zero prices and averages from the point before, starting from cp
        // at point 0. It copies each time into minTime and keeps cumulative volume from falling.
        // Null rows are skipped, and any failure ends the pass silently.
        if (length > 0) {
            len = length;
            try {
                if (min1[0][1] == 0) {
                    min1[0][1] = cp;
                }
                if (min1[0][2] == 0) {
                    min1[0][2] = cp;
                }
                for (int i = 1; i < min1.length; i++) {
                    if (min1[i] != null) {
                        minTime[i] = min1[i][0];
                        if (min1[i][1] == 0) {
                            min1[i][1] = min1[i - 1][1];
                        }
                        if (min1[i][2] == 0) {
                            min1[i][2] = min1[i - 1][2];
                        }
                        if (tradeVolum[i] == 0L) {
                            tradeVolum[i] = tradeVolum[i - 1];
                        }
                        if (tradeVolum[i] < tradeVolum[i - 1]) {
                            tradeVolum[i] = tradeVolum[i - 1];
                        }
                    }
                }
            } catch (Exception exception) {
            }
            try {
                // This backward pass fills leading zeros from the next point.
                for (int i = min1.length - 2; i >= 0; i--) {
                    if (min1[i] != null && min1[i + 1] != null) {
                        if (min1[i][1] == 0) {
                            min1[i][1] = min1[i + 1][1];
                        }
                        if (min1[i][2] == 0) {
                            min1[i][2] = min1[i + 1][2];
                        }
                    }
                }
            } catch (Exception exception) {
            }
            // Whatever is still zero falls back to cp. Column 3 becomes per-point volume from the
            // cumulative difference, and each point has its own try, so a null row does not stop
            // the loop.
            for (int i = min1.length - 1; i > 0; i--) {
                try {
                    if (min1[i][1] == 0) {
                        min1[i][1] = cp;
                    }
                    if (min1[i][2] == 0) {
                        min1[i][2] = cp;
                    }
                    min1[i][3] = (int) (tradeVolum[i] - tradeVolum[i - 1]);
                } catch (Exception exception) {
                }
            }
            try {
                // The self-assignment acts as a check: a missing row 0 or one shorter than four
                // columns throws, and the method returns without storing anything.
                min1[0][3] = min1[0][3];
            } catch (Exception exception) {
                return;
            }
        }
        // The arrays are stored before applyMinData, which reads them back. When the index view is
        // in LB mode, a volume-ratio request follows.
        try {
            stockVo.setMinTotalPoint(totalPoint);
            stockVo.setMinData(min1);
            stockVo.setMinLength(len);
            stockVo.setMinTradeVolum(tradeVolum);
            stockVo.setMinTime(minTime);
            stockVo.setMinOffset(offset);
            applyMinData();
            invalidateView(chartView.getMinChartContainer().getTreadPriceView());
            IMinChartIndexSwitchView indexSwitchView = (IMinChartIndexSwitchView) chartView.getMinChartContainer().getIndexSwitchView();
            indexSwitchView.hideIndexSwitch();
            reader.close();
            if (indexSwitchView.getMode() == IMinChartIndexSwitchView.SwitchModel.LB) {
                requestVolumeRatio();
            }
            View mIndexSwitchView = chartView.getMinChartContainer().getIndexSwitchView();
            if (mIndexSwitchView.getVisibility() == View.VISIBLE) {
                invalidateView(mIndexSwitchView);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Handles a 2944 answer. It is dropped if its recorded code is not the current stock or its
     * period is not the one shown. Otherwise it reads a period byte, a short count and that many
     * rows of seven ints, plus an eighth when the period is 1, then an optional issue price. The
     * rows are merged in one of three ways: first load, replacing the tail from a matching day, or
     * putting older bars in front.
     */
    public final void parseKLineData(NioRequest request, byte[] response) {
        String code = requestCodes.get(request);
        if (code != null && !Functions.isSameStock(code, stockVo)) {
            return;
        }
        ByteReader reader = new ByteReader(response);
        int period = reader.readByteSafe();
        // A reply of another period (asked for before the period changed) is not the shown K-line's.
        if (period != chartView.getKChartContainer().getKLinePeriodValue()) return;
        long length = reader.readShort();
        if ((int) length > 0) {
            int[][] data = stockVo.getKData();
            long[] volData = stockVo.getKVolData();
            long[] amountData = stockVo.getKAmountData();
            int[][] KData = stockVo.getPrototypeKData();
            long[] KVolData = stockVo.getPrototypeKVolData();
            int[][] extendedData = new int[(int) length][8];
            long[] volDataTemp = new long[(int) length];
            long[] amountDataTemp = new long[(int) length];
            boolean appendHistory = false;
            for (int i = 0; i < (int) length; i++) {
                extendedData[i][0] = reader.readInt();
                if (i == 0 && data != null) {
                    // Only the first row decides the merge: a start time before the first stored
                    // bar means older history.
                    appendHistory = extendedData[i][0] < data[0][0];
                }
                if (i == 0 && (appendHistory || data == null)) {
                    // KIndexDay becomes the earliest time received on a first load or a prepend,
                    // and requestKChartContinue asks for history from there.
                    stockVo.setKIndexDay(extendedData[i][0]);
                }
                if (data == null && i == ((int) length) - 1) {
                    stockVo.setKNowDay(extendedData[i][0]);
                }
                extendedData[i][1] = reader.readInt();
                extendedData[i][2] = reader.readInt();
                extendedData[i][3] = reader.readInt();
                extendedData[i][4] = reader.readInt();
                volDataTemp[i] = NumberFormatter.decodeAmount(reader.readInt());
                // Column 5 keeps the volume divided by 10000 and column 6 the amount divided by
                // 100, while the full values stay in the long arrays.
                extendedData[i][5] = (int) (volDataTemp[i] / 10000L);
                amountDataTemp[i] = NumberFormatter.decodeAmount(reader.readInt());
                extendedData[i][6] = (int) (amountDataTemp[i] / 100L);
                if (period == 1) {
                    extendedData[i][7] = reader.readInt();
                }
            }
            // If the answer ends before this field, readIntOrThrow throws and the issue price
            // stays at Integer.MAX_VALUE.
            int issuePrice = 0x7FFFFFFF;
            try {
                issuePrice = reader.readIntOrThrow();
            } catch (Exception exception) {
            }
            stockVo.setIssuePrice(issuePrice);
            reader.close();
            IKChartContainer kChartContainer = chartView.getKChartContainer();
            if (data == null) {
                stockVo.setPeriod(kChartContainer != null ? kChartContainer.getKLinePeriod() : KChartMiddleLayout.KLinePeriod.PERIOD_DAY);
                stockVo.setKData(extendedData);
                stockVo.setKVolData(volDataTemp);
                stockVo.setKAmountData(amountDataTemp);
                stockVo.setPrototypeKData(extendedData);
                stockVo.setPrototypeKVolData(volDataTemp);
                if (extendedData != null && extendedData.length > 0 && kChartContainer != null) {
                    // Scrolls so the newest bars are in view: with 150 bars and a view of 60, the
                    // offset becomes 90.
                    kChartContainer.setKLineOffset(Math.max(0, extendedData.length - kChartContainer.getKLineSize()));
                }
            } else if (!appendHistory) {
                // newer data replaces the stored tail from the first matching day on
                int firstDay = extendedData[0][0];
                int dataLength = data.length;
                int index = dataLength;
                for (int i = dataLength - 1; i >= 0; i--) {
                    if (data[i][0] == firstDay) {
                        index = i;
                        break;
                    }
                }
                // Example: 200 stored bars, a new first day matching at 198 and 3 new bars gives a
                // total of 201. With no match, index is 200 and the bars are appended. A match at
                // 100 with 3 bars gives 103, which is fewer than 200, so the answer is dropped.
                int total = index + extendedData.length;
                if (total < dataLength) {
                    return;
                }
                int[][] mergedData = new int[total][];
                System.arraycopy(data, 0, mergedData, 0, index);
                System.arraycopy(extendedData, 0, mergedData, index, extendedData.length);
                long[] mergedVolData = new long[total];
                System.arraycopy(volData, 0, mergedVolData, 0, index);
                System.arraycopy(volDataTemp, 0, mergedVolData, index, extendedData.length);
                long[] mergedAmountData = new long[total];
                System.arraycopy(amountData, 0, mergedAmountData, 0, index);
                System.arraycopy(amountDataTemp, 0, mergedAmountData, index, extendedData.length);
                int[][] mergedPrototypeData = new int[total][];
                System.arraycopy(KData, 0, mergedPrototypeData, 0, index);
                System.arraycopy(extendedData, 0, mergedPrototypeData, index, extendedData.length);
                long[] mergedPrototypeVolData = new long[total];
                System.arraycopy(KVolData, 0, mergedPrototypeVolData, 0, index);
                System.arraycopy(volDataTemp, 0, mergedPrototypeVolData, index, extendedData.length);
                stockVo.setPeriod(kChartContainer.getKLinePeriod());
                stockVo.setKData(mergedData);
                stockVo.setKVolData(mergedVolData);
                stockVo.setKAmountData(mergedAmountData);
                stockVo.setPrototypeKData(mergedPrototypeData);
                stockVo.setPrototypeKVolData(mergedPrototypeVolData);
                // The offset moves forward only when bars were added and the right edge was in
                // view. For example, 200 stored, a view of 60 and offset 140 give 200 >= 200, so
                // with total 201 the offset becomes min(141, 141).
                if (total > dataLength && kChartContainer.getKLineSize() + stockVo.getKLineOffset() >= dataLength) {
                    int maxOffset = Math.max(0, total - kChartContainer.getKLineSize());
                    kChartContainer.setKLineOffset(Math.min(stockVo.getKLineOffset() + total - dataLength, maxOffset));
                }
            } else {
                // older data is put in front of the stored data
                int dataLength = data.length;
                int total = dataLength + extendedData.length;
                int[][] mergedData = new int[total][];
                System.arraycopy(extendedData, 0, mergedData, 0, extendedData.length);
                System.arraycopy(data, 0, mergedData, extendedData.length, dataLength);
                long[] mergedVolData = new long[total];
                System.arraycopy(volDataTemp, 0, mergedVolData, 0, extendedData.length);
                System.arraycopy(volData, 0, mergedVolData, extendedData.length, dataLength);
                long[] mergedAmountData = new long[total];
                System.arraycopy(amountDataTemp, 0, mergedAmountData, 0, extendedData.length);
                System.arraycopy(amountData, 0, mergedAmountData, extendedData.length, dataLength);
                // The prototype arrays are prepended using their own length, which may differ from
                // the display arrays.
                int prototypeLength = KData.length;
                int prototypeTotal = prototypeLength + extendedData.length;
                int[][] mergedPrototypeData = new int[prototypeTotal][];
                System.arraycopy(extendedData, 0, mergedPrototypeData, 0, extendedData.length);
                System.arraycopy(KData, 0, mergedPrototypeData, extendedData.length, prototypeLength);
                long[] mergedPrototypeVolData = new long[prototypeTotal];
                System.arraycopy(volDataTemp, 0, mergedPrototypeVolData, 0, extendedData.length);
                System.arraycopy(KVolData, 0, mergedPrototypeVolData, extendedData.length, prototypeLength);
                stockVo.setPeriod(kChartContainer.getKLinePeriod());
                stockVo.setKData(mergedData);
                stockVo.setKVolData(mergedVolData);
                stockVo.setKAmountData(mergedAmountData);
                stockVo.setPrototypeKData(mergedPrototypeData);
                stockVo.setPrototypeKVolData(mergedPrototypeVolData);
                int maxOffset = Math.max(0, total - kChartContainer.getKLineSize());
                int shiftedOffset = stockVo.getKLineOffset() + extendedData.length;
                // If the view was scrolled or the old data filled it, the offset shifts by the
                // number of new bars so the same bars stay on screen. Otherwise it jumps to the
                // end: 30 old bars plus 150 new with a view of 60 gives offset 120.
                kChartContainer.setKLineOffset(stockVo.getKLineOffset() != 0 || dataLength >= kChartContainer.getKLineSize()
                        ? Math.min(shiftedOffset, maxOffset) : maxOffset);
            }

            if (kChartContainer != null) {
                kChartContainer.updateKLine();
                // More history is requested while fewer than 50 bars lie left of the view and the
                // answer was a full 150 bars. A shorter answer stops the chain and disables the
                // cursor.
                if (stockVo.getKLineOffset() < 50 && length == 150L) {
                    stockVo.setContinueRequest(true);
                    requestKChartContinue(stockVo.getKLineOffset() <= 0);
                    kChartContainer.refreshChart();
                } else {
                    stockVo.setContinueRequest(false);
                    kChartContainer.refreshChart();
                    kChartContainer.setCursorEnabled(false);
                }
            }
        } else {
            reader.close();
        }
    }

    /**
     * Asks for 150 more bars of the current period, starting from KIndexDay. It uses the same
     * ex-right flag mapping as the first K-line request, and records the code so the answer can be
     * checked.
     */
    public void requestKChartContinue(boolean nowDay) {
        if (stockVo != null) {
            IKChartContainer kChartContainer = chartView.getKChartContainer();
            if (kChartContainer != null) {
                kChartRequest = new NioRequest();
                PacketWriter writer = new PacketWriter(2944);
                requestCodes.put(kChartRequest, stockVo.getCode());
                writer.writeString(stockVo.getCode());
                writer.writeByte(kChartContainer.getKLinePeriodValue());
                writer.writeInt(stockVo.getKIndexDay());
                writer.writeShort(150);
                if (kChartContainer.getNeedExRight()) {
                    int exRight = kChartContainer.getExRightValue();
                    int exRightFlag = 0;
                    if (exRight == 1) {
                        exRightFlag = 1;
                    } else if (exRight == 0) {
                        exRightFlag = 2;
                    }
                    writer.writeByte(exRightFlag);
                }
                kChartRequest.addRequest(writer);
                registRequestListener(kChartRequest);
                sendRequest(kChartRequest);
            }
        }
    }

    /**
     * Reads a 2955 answer: a short, a long, a short and a short record count, then, when the count
     * is positive, the first record's fields into the shared Api2955_4416 object. A read failure
     * partway through leaves the fields read so far set.
     */
    public final void parse2955(byte[] response) {
        ByteReader reader = new ByteReader(response);
        StockVo.Api2955_4416 api = stockVo.getApi2955_4416Data();
        int i = reader.readShort();
        long marketDay = reader.readLong64();
        int reqID = reader.readShort();
        int count = reader.readShort();
        String name;
        if (count > 0) {
            try {
                name = reader.readString();
                String code = reader.readString();
                api.decLen = reader.readByteSafe();
                api.type = reader.readByteSafe();
                api.cp = reader.readInt();
                api.kp = reader.readInt();
                api.lp = reader.readInt();
                api.up = reader.readInt();
                api.dp = reader.readInt();
                api.cje = reader.readInt();
                api.wb = reader.readSignedShort();
                api.syl = reader.readInt();
                api.sjl = reader.readInt();
                api.zjlrDay = reader.readInt();
                api.zjlcDay = reader.readInt();
                api.zjlrDay5 = reader.readInt();
                api.zjlcDay5 = reader.readInt();
                api.zjcjeDay5 = reader.readInt();
                api.zjlrDay30 = reader.readInt();
                api.zjlcDay30 = reader.readInt();
                api.zjcjeDay30 = reader.readInt();
            } catch (Exception exception) {
            }
        }
        reader.close();
    }

    /**
     * Decodes a 2990 answer through Stock3402Vo and copies its fields into Api2990. A failed
     * decode leaves the stored data untouched. jtsyl is the price scaled by 10^decLen and divided
     * by slbsy: zx 12345 with decLen 2 gives 123.45, and with slbsy 5 the result is 24.69.
     */
    public final void parse2990(byte[] response) {
        ByteReader reader = new ByteReader(response);
        int marketType = reader.readShort();
        long market_day = reader.readLong64();
        int reqId = reader.readShort();
        int result_count = reader.readShort();
        Stock3402Vo item = new Stock3402Vo();
        if (!item.decode(reader, marketType, market_day)) {
            reader.close();
            return;
        }
        StockVo.Api2990 data2990 = stockVo.getApi2990Data();
        data2990.kyr = item.kyr;
        data2990.kqr = item.kqr;
        data2990.sjzyts = item.sjzyts;
        data2990.jqjj = item.jqjj;
        data2990.jqzs = item.jqzs;
        data2990.jqjjbp = item.jqjjbp;
        data2990.ttmsyl = item.ttmsyl;
        float jtsyl = 0.0F;
        if (item.slbsy != 0.0F && item.zx != 0) {
            float zxjNowPrice = (float) item.zx / (float) Math.pow(10.0, item.decLen);
            jtsyl = zxjNowPrice / item.slbsy;
        }
        data2990.jtsyl = jtsyl;
        // 0/0 can give NaN, which is shown as 0 instead.
        if (Float.isNaN(data2990.jtsyl)) {
            data2990.jtsyl = 0.0F;
        }
        reader.close();
        IMinChartContainer container = chartView.getMinChartContainer();
        IMinChartDetailSwitchView detail = (IMinChartDetailSwitchView) container.getDetailSwitchView();
        detail.setDetailType(IMinChartDetailSwitchView.MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
    }

    /**
     * Passed to the 3345 builder through setDecision in requestVolumeRatio; it accepts exactly one
     * name.
     */
    @Override
    public boolean support(String name) {
        return "量比".equals(name);
    }

    /**
     * After a successful decode, isType12Vo stocks are shown with the stock code of the 3329 data,
     * and others with its bond code.
     */
    public final void parse3329(byte[] response) {
        if (stockVo.getStock3329Vo().decode(response)) {
            if (StockClassifier.isType12Vo(stockVo)) {
                ((StockTradeView) fragment).setStockWithName(stockVo, stockVo.getStock3329Vo().getStockCode());
            } else {
                ((StockTradeView) fragment).setStock(stockVo, stockVo.getStock3329Vo().getBondCode());
            }
        }
    }

    /**
     * request3344 is cleared whether or not parsing succeeds, so a later answer to the same
     * request is not parsed.
     */
    public final void parse3344(byte[] response) {
        if (stockVo.getStock3344Vo().parse(response)) {
            chartView.reloadChart();
        }
        request3344 = null;
    }

    /**
     * The index switch is shown only after a successful parse. Each step is null-checked because
     * the minute container or switch view may be absent.
     */
    public final void parse3345(byte[] response) {
        if (stockVo != null) {
            if (stockVo.getStock3345Vo().parse(response)) {
                IMinChartContainer minChartContainer = null;
                if (chartView != null) {
                    minChartContainer = chartView.getMinChartContainer();
                }

                IMinChartIndexSwitchView indexSwitchView = null;
                if (minChartContainer != null) {
                    indexSwitchView = (IMinChartIndexSwitchView) minChartContainer.getIndexSwitchView();
                }

                if (indexSwitchView != null) {
                    indexSwitchView.showIndexSwitch();
                }
            }
        }
    }

    /**
     * Each non-empty answer replaces the stored plate data with a new object, then reloads the
     * chart.
     */
    public final void parse3404(PacketResponse.ResponseData responseData) {
        if (responseData != null && responseData.data != null && responseData.data.length != 0) {
            Stock3404Vo vo = new Stock3404Vo();
            vo.parse(responseData.data);
            stockVo.setStock3404Vo(vo);
            chartView.reloadChart();
        }
    }

    /**
     * handleTimeout and netException call this again, so every retry creates a fresh
     * staticRequest.
     */
    public final void requestAuto2939() {
        if (stockVo == null) {
            return;
        }
        staticRequest = new NioRequest();
        staticRequest.setAccountId("2939静态数据-" + stockVo.getCode());
        PacketWriter writer = new PacketWriter(2939);
        writer.writeString(stockVo.getCode());
        staticRequest.addRequest(writer);
        registRequestListener(staticRequest);
        sendRequest(staticRequest);
    }

    /** Minute data is requested again now. */
    public void refreshMinData() {
        requestAutoMinChart();
    }

    /**
     * The periodic minute refresh. Once the series is complete and no after-hours flag applies,
     * only bond info and the trend packet are sent. Otherwise quotes and the 2922 to 2924 packets
     * from the current minute index are added, and the 2955 and extend requests are sent
     * separately. Message 0 is removed even outside minute mode, and there it is not posted again.
     */
    public void requestAutoMinChart() {
        String message = "requestAutoMinChartData mStockVo=" + stockVo;

        if (stockVo == null) {
            return;
        }
        chartHandler.removeMessages(0);
        IStockChartContainer.SwitchType switchType = chartView.getSwitchType();
        String switchMessage = "requestAutoMinChartData: switchType = " + switchType +
                ", Type=" + stockVo.getType() + ",MarketType=" + stockVo.getMarketType();
        if (switchType == IStockChartContainer.SwitchType.MIN_CHART) {
            minChartRequest = new NioRequest();
            minChartRequest.setAccountId("mAutoMinChartReq");
            // Bond info is requested on every minute refresh, before the minute request is built.
            requestBondInfo();
            PacketWriter writer = RequestFactory.buildMinuteTrendRequest(stockVo);
            minChartRequest.addRequest(writer);
            int position = stockVo.getMinIndex();
            String positionMessage = "requestAutoMinChartData: position=" + position + ",getMinTotalPoint:" + stockVo.getMinTotalPoint() +
                    ",isKeChuang:" + StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()) + ",isAfterHoursTrading:" +
                    stockVo.getStock3302Vo().isAfterHoursTrading();
            if (position < stockVo.getMinTotalPoint() || StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()) && stockVo.getStock3302Vo().isAfterHoursTrading() || StockClassifier.isAfterHoursVo(stockVo)) {
                // 2941 is added only for the isType7To17 or isType5To8Vo classes; 2940 is always
                // added.
                if (StockClassifier.isType7To17(stockVo.getType()) || StockClassifier.isType5To8Vo(stockVo)) {
                    writer = new PacketWriter(2941);
                    writer.writeString(stockVo.getCode());
                    writer.writeInt(0);
                    writer.writeShort(20);
                    minChartRequest.addRequest(writer);
                }
                writer = new PacketWriter(2940);
                writer.writeString(stockVo.getCode());
                minChartRequest.addRequest(writer);
                if (StockClassifier.isType1Or16Match01(stockVo.getType(), stockVo.getMarketType())) {
                    writer = new PacketWriter(2930);
                    writer.writeString(stockVo.getCode());
                    minChartRequest.addRequest(writer);
                    writer = new PacketWriter(2973);
                    writer.writeShort(4);
                    writer.writeString(stockVo.getCode());
                    minChartRequest.addRequest(writer);
                }

                // The 2965 packet carries the current minute index, so it asks only from that
                // point on.
                if (StockClassifier.isShIndexCode(stockVo.getCode())) {
                    writer = new PacketWriter(2965);
                    writer.writeString(stockVo.getCode());
                    writer.writeShort(stockVo.getMinIndex());
                    minChartRequest.addRequest(writer);
                }

                writer = new PacketWriter(2922);
                writer.writeString(stockVo.getCode());
                writer.writeInt(stockVo.getMinIndex());
                minChartRequest.addRequest(writer);
                writer = new PacketWriter(2923);
                writer.writeString(stockVo.getCode());
                writer.writeInt(stockVo.getMinIndex());
                minChartRequest.addRequest(writer);
                writer = new PacketWriter(2924);
                writer.writeString(stockVo.getCode());
                writer.writeInt(stockVo.getMinIndex());
                minChartRequest.addRequest(writer);
                requestApi2955();
                requestExtend(false);
                // This repeats the 3214 packet layout of requestExtendData, but here it goes into
                // the minute request itself.
                if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus())) {
                    writer = new PacketWriter(3214);
                    writer.writeString(stockVo.getCode());
                    writer.writeShort(0);
                    writer.writeShort(50);
                    writer.writeByte(0);
                    writer.writeByte(1);
                    minChartRequest.addRequest(writer);
                }
            }

            registRequestListener(minChartRequest);
            sendRequest(minChartRequest);
            if (isAttached()) {
                chartHandler.sendEmptyMessageDelayed(0, AppConfig.getInstance().getRefreshSeconds() * 1000L);
            }
        }
    }

    /**
     * In minute mode, sends 2204 and, when trading is allowed, 2915 as a PROTOCOL_SPECIAL request.
     * Message 1 is re-posted for 2 seconds later in every mode and without checking that the view
     * is attached.
     */
    public void requestAutoLevel2() {
        if (stockVo == null) {
            return;
        }
        if (chartView.getSwitchType() == IStockChartContainer.SwitchType.MIN_CHART) {
            level2Request = new NioRequest();
            level2Request.setAccountId("mAutoLevel2Req");
            level2Request.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
            PacketWriter writer = new PacketWriter(2204);
            writer.writeString(stockVo.getCode());
            level2Request.addRequest(writer);
            if (StockRightChecker.isTradeAllowed(stockVo)) {
                writer = new PacketWriter(2915);
                writer.writeString(stockVo.getCode());
                level2Request.addRequest(writer);
            }

            registRequestListener(level2Request);
            sendRequest(level2Request);
        }

        chartHandler.removeMessages(1);
        chartHandler.sendEmptyMessageDelayed(1, 2000L);
    }

    /**
     * Outside minute mode, sends a lone 2940 as a NO_SCREEN request; dispatchResponse posts
     * message 4 again when the answer arrives. In minute mode, message 4 is only removed.
     */
    public void requestAuto2940() {
        if (stockVo == null) {
            return;
        }
        chartHandler.removeMessages(4);
        if (chartView.getSwitchType() != IStockChartContainer.SwitchType.MIN_CHART) {
            auto2940Request = new NioRequest();
            auto2940Request.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
            auto2940Request.setAccountId("mAuto2940Req");
            PacketWriter writer = new PacketWriter(2940);
            writer.writeString(stockVo.getCode());
            auto2940Request.addRequest(writer);
            registRequestListener(auto2940Request);
            sendRequest(auto2940Request);
        }
    }

    public void requestAutoKChart() {
        if (stockVo == null) {
            return;
        }

        // For isType1Or16Match stocks no K-line refresh is sent, and pending message 2 is left
        // alone.
        if (StockClassifier.isType1Or16Match(stockVo.getType(), stockVo.getMarketType())) {
            return;
        }

        chartHandler.removeMessages(2);
        if (chartView.getSwitchType() == IStockChartContainer.SwitchType.KLINE_CHART) {
            if (chartView.getKChartContainer() != null) {
                kChartAutoRequest = new NioRequest();
                kChartAutoRequest.setAccountId("mAutoKChartReq");
                requestBondInfo();
                PacketWriter writer = new PacketWriter(2944);
                requestCodes.put(kChartAutoRequest, stockVo.getCode());
                writer.writeString(stockVo.getCode());
                writer.writeByte(chartView.getKChartContainer().getKLinePeriodValue());
                writer.writeInt(0);
                writer.writeShort(150);
                if (chartView.getKChartContainer().getNeedExRight()) {
                    int exRight = chartView.getKChartContainer().getExRightValue();
                    int exRightFlag = 0;
                    if (exRight == 1) {
                        exRightFlag = 1;
                    } else if (exRight == 0) {
                        exRightFlag = 2;
                    }
                    writer.writeByte(exRightFlag);
                }
                kChartAutoRequest.addRequest(writer);
                registRequestListener(kChartAutoRequest);
                sendRequest(kChartAutoRequest);
                requestApi2955();
            }
            if (isAttached()) {
                // K-line refreshes use getKLineRefreshSeconds, unlike the minute and dynamic
                // refreshes, which use getRefreshSeconds.
                chartHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getKLineRefreshSeconds() * 1000L);
            }
        }
    }

    /**
     * Requests list type 106 with property 4416 for the current code only, as a NO_SCREEN request.
     */
    public final void requestApi2955() {
        if (stockVo == null) {
            return;
        }
        request2955 = new NioRequest();
        request2955.setAccountId("mReq2955Attr");
        request2955.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        Vector<String> codeArray = new Vector<>();
        codeArray.add(stockVo.getCode());
        PacketWriter writer = Stock3402Wrap.getStockListWrapBuilder().setListType(106).setProperty(4416L).setVector(codeArray).buildWrap();
        request2955.addRequest(writer);
        registRequestListener(request2955);
        sendRequest(request2955);
    }

    /**
     * Requests property 113246208 for the current code only; the answer is routed to parse2990.
     */
    public final void requestApi2990() {
        if (stockVo == null) {
            return;
        }
        request2990 = new NioRequest();
        Vector<String> codeArray = new Vector<>();
        codeArray.add(stockVo.getCode());
        PacketWriter writer = Stock3402Wrap.getBrowserStockListWrapBuilder().setProperty(113246208L).setVector(codeArray).setWhat("分时-逆回购数据2990").buildWrap();
        request2990.addRequest(writer);
        registRequestListener(request2990);
        sendRequest(request2990);
    }

    /**
     * Stock3329Vo.getWrap decides whether the stock needs this request. When it returns null, the
     * field is cleared so that any earlier answer is ignored.
     */
    public final void requestBondInfo() {
        PacketWriter writer = Stock3329Vo.getWrap(stockVo);
        if (writer != null) {
            bondInfoRequest = new NioRequest(writer);
            bondInfoRequest.setAccountId("3329 可转债或可转债正股数据请求");
            registRequestListener(bondInfoRequest);
            sendRequest(bondInfoRequest);
        } else {
            bondInfoRequest = null;
        }
    }

    public void request3344() {
        // Without a stock, the code is null and is passed as is to buildRequest.
        String code = stockVo != null ? stockVo.getCode() : null;
        request3344 = Stock3344Vo.buildRequest(code);
        registRequestListener(request3344);
        sendRequest(request3344);
        chartHandler.removeMessages(HANDLER_TSW_LIANDONG);
        // ask again later while the stock is temporarily suspended
        if (stockVo != null && stockVo.isTemporarySuspension()) {
            chartHandler.sendEmptyMessageDelayed(HANDLER_TSW_LIANDONG, 5000);
        }
    }

    /**
     * Runs only in LB mode. If no packet can be built, volumeRatioRequest becomes null so that
     * answers to any earlier ratio request are ignored.
     */
    public void requestVolumeRatio() {
        if (((IMinChartIndexSwitchView) chartView.getMinChartContainer().getIndexSwitchView()).getMode() != IMinChartIndexSwitchView.SwitchModel.LB) {
            return;
        }
        NioRequest currentRequest = null;
        PacketWriter packet = null;

        if (stockVo != null) {
            packet = stockVo.getStock3345Vo().setDecision(this).getWrap();
        }

        if (packet != null) {
            currentRequest = new NioRequest(packet);
            currentRequest.setAccountId("量比 " + stockVo.getCode());
            registRequestListener(currentRequest);
            sendRequest(currentRequest);
        }

        volumeRatioRequest = currentRequest;
    }

    /**
     * Only type 1 stocks are asked. The request goes straight to NetworkManager with this
     * presenter as callback instead of through sendRequest, and message 403 is posted after the
     * refresh interval.
     */
    public void request3404() {
        if (stockVo == null) {
            return;
        }
        if (stockVo.getType() != 1) {
            return;
        }
        PacketWriter writer = Stock3404Vo.getStockRelatedPlateWrap2(stockVo.getCode());
        writer.setName("3404-股票关联板块");
        plateRequest = new NioRequest(writer);
        plateRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(plateRequest);
        chartHandler.removeMessages(403);
        chartHandler.sendEmptyMessageDelayed(403, AppConfig.getInstance().getRefreshSeconds() * 1000L);
    }

    /**
     * invalidate视图
     *
     */
    public static void invalidateView(View view) {
        // postInvalidate may be called off the UI thread, according to the Android API; null views
        // are skipped.
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Only minute and K-line modes reload. In minute mode, isType1Or16Match01 stocks with an index
     * view have their minute data cleared first, so the series is rebuilt from the new answers.
     */
    public void onSwitchChanged() {
        IStockChartContainer.SwitchType switchType = chartView.getSwitchType();
        if (switchType == IStockChartContainer.SwitchType.MIN_CHART) {
            if (stockVo != null && StockClassifier.isType1Or16Match01(stockVo.getType(), stockVo.getMarketType())
                    && chartView.getMinChartContainer() != null && chartView.getMinChartContainer().getIndexSwitchView() != null) {
                stockVo.cleanMinData();
            }

            loadData();
        } else if (switchType == IStockChartContainer.SwitchType.KLINE_CHART) {
            loadData();
        }

    }

}

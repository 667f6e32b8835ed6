package com.android.dazhihui.ui.screen.stock;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Api3371Param;
import com.android.dazhihui.ui.model.stock.Api3371Result;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import app.core.LoadStateListener;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.core2.AppContext;
import app.signing.BaseFragment;
import app.common.core.ui.config.AppConfig;
import app.common.core.ui.format.price.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockChartUtil;
import app.util.StockClassifier;
import app.quote.request.w;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 股票走势图页面
 */
public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
        StockChartPager.PagerListener, NetworkManager.MarketDispatchListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public static final int[] REGIST_2978_MASKS = {4128, 1073140515};
    public static final int[] DEFAULT_VALUES;
    public static final int[] DISPLAY_VALUES;
    public static final int[] OPTION_VALUES;
    public static final String[] OPTION_NAMES;
    public static final int[] EXTRA_VALUES;
    public static boolean isFirstLoad;
    public NioRequest regist2978Request;
    public int pageIndex;
    public NioRequest api3371Request;
    public NioRequest statsRequest;
    public StockChartHeaderTitleView headerTitleView;
    public ImageView btLevelTwoMode;
    public NioRequest auctionRequest;
    public StockChartContainer mContainer;
    public View lineView;
    public StockVo stockVo;
    public View dividerView;
    public TextView title;
    public int headerHeight;
    public NioRequest levelRequest;
    public NioRequest indexRequest;
    public KChartPhaseStatsDetailLandView phaseStatsLandView;
    public View contentView;
    public String[] mIndexMins;
    public StockBottomFastWidget bottomFastWidget;
    public String[] buyPrices;
    public String[] buySizes;
    public String[] sellPrices;
    public String[] sellSizes;
    public int chartMode = 1;
    public final AppConfig dataManager = AppConfig.getInstance();
    public FragmentStatus mFragmentStatus = FragmentStatus.RESUME;
    public int popupTextColor = -12961221;
    public int popupBackgroundRes = R.drawable.stock_chart_popuwindow_bg;
    public int popupLineColor = -11907497;

    public enum FragmentStatus {
        RESUME,
        STOP
    }

    public void request2978Data() {
        if (this.stockVo != null && !TextUtils.isEmpty(this.stockVo.getCode())) {
            boolean noRegist = false;
            // The 2978 volume is reset before any registration, so pushed data accumulates from
            // zero.
            this.stockVo.setCjl2978(0L);
            // Stocks with no minute push, and limited-push stocks that are not allowed push, never
            // register for 2978. They also skip the 60 s re-arm of message 3 below.
            if (!(StockClassifier.isNoMinPushType(this.stockVo.getType(), this.stockVo.getMarketType()) || (StockClassifier.isLimitedMinPushType(this.stockVo.getType(), this.stockVo.getMarketType()) && !isMinPushAllowed(this.stockVo)))) {
                int dataCount = this.stockVo.getMinIndex();
                int dataAmount = this.stockVo.getMinTotalPoint();
                // For these stock kinds, being in the after-hours session decides whether the
                // after-hours minute points count toward the expected total.
                if (StockClassifier.isKeChuangStatus(this.stockVo.getStockExtendedStatus()) || Functions.hasAfterHoursTrading(this.stockVo.getType(), this.stockVo.getMarketType())) {
                    if (this.stockVo.getStock3302Vo().isAfterHoursTrading()) {
                        noRegist = true;
                    } else {
                        noRegist = false;
                    }
                }
                // 盘后交易时段需要加上盘后的分时点数
                if (noRegist || StockClassifier.hasKeChuangPoint(this.stockVo)) {
                    dataAmount += this.stockVo.getKeChuangPoint();
                }
                // Registers only while fewer minute points have arrived than expected. Once the
                // day's points are complete, no push subscription is sent, though the 60 s timer
                // is still re-armed.
                if (dataCount < dataAmount) {
                    this.regist2978Request = new NioRequest();
                    if (isStockAttributeVisible(this.stockVo)) {
                        this.regist2978Request.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
                    }
                    this.regist2978Request.setAccountId("mRegist2978Req");
                    this.regist2978Request.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
                    PacketWriter pw = new PacketWriter(2978);
                    Vector<String> stockList = new Vector<>();
                    stockList.add(this.stockVo.getCode());
                    // Register packet layout: a mode byte of 2, the same mask written twice, then
                    // the code list. Basic-mask types use the first mask and all others use the
                    // second.
                    pw.writeByte(2);
                    if (StockClassifier.isBasicMaskType(this.stockVo.getType(), this.stockVo.getMarketType())) {
                        int[] masks = REGIST_2978_MASKS;
                        pw.writeInt(masks[0]);
                        pw.writeInt(masks[0]);
                    } else {
                        int[] masks = REGIST_2978_MASKS;
                        pw.writeInt(masks[1]);
                        pw.writeInt(masks[1]);
                    }
                    pw.writeStringVectorRange(stockList, 0, stockList.size());
                    this.regist2978Request.addRequest(pw);
                    registRequestListener(this.regist2978Request);
                    AppContext.getInstance().submitRequest(this.regist2978Request);
                    sendRequest(this.regist2978Request);
                }
                this.messageHandler.removeMessages(3);
                this.messageHandler.sendEmptyMessageDelayed(3, 60000L);
            }
        }
    }

    /**
     * Takes the two low decimal digits of an HHmm value, for example 1435 gives 35.
     */
    public int minuteOf(int value) {
        return value % 100;
    }

    public final void parseApi2206(byte[] buffer) {
        ByteReader br = new ByteReader(buffer);
        StockVo.Api2206 api2206Data = this.stockVo.getApi2206Data();
        api2206Data.riseNum = br.readShort();
        api2206Data.equalNum = br.readShort();
        api2206Data.downNum = br.readShort();
        api2206Data.avgPrice = br.readInt();
        api2206Data.weightAvgPrice = br.readInt();
        api2206Data.sumCirculationValue = br.readInt();
        api2206Data.sumValue = br.readInt();
        br.close();
        // Stats are redrawn after all seven fields are read, so the display never shows a partly
        // updated record.
        this.mContainer.refreshStats();
    }

    public final void parseApi3331(byte[] data) {
        // The popup and detail view are refreshed only when decode reports success. The min chart
        // container may be null.
        if (this.stockVo.getStock3331Vo().decode(data)) {
            updateDetailPopup();
            MinChartContainer mChartContainer = this.mContainer.getMinChartContainer();
            if (mChartContainer != null) {
                refreshView(mChartContainer.getDetailSwitchView());
            }
        }
    }

    public void onSwitchChart(int currentTimeType, int currentKLineType, int currentKLineTypeNum, StockChartContainer.SwitchType switchType) {
        if (switchType == StockChartContainer.SwitchType.MIN_CHART) {
            requestKlineData(currentTimeType, currentKLineType, 0, switchType);
        } else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
            // K-line type number mapping: 2 becomes 1 and 0 becomes 2. A value of 1 requests
            // nothing at all. Other values pass through unchanged. The minute chart always
            // requests with 0.
            if (currentKLineTypeNum == 2) {
                currentKLineTypeNum = 1;
            } else if (currentKLineTypeNum == 0) {
                currentKLineTypeNum = 2;
            } else if (currentKLineTypeNum == 1) {
                return;
            }
            requestKlineData(currentTimeType, currentKLineType, currentKLineTypeNum, switchType);
        }
    }

    public final void parseLevel2Range(byte[] data) {
        ByteReader br = new ByteReader(data);
        // 跳过四个头部字段
        br.readInt();
        br.readInt();
        br.readInt();
        br.readInt();
        int count = br.readShort();
        // Each row holds price, volume and a colour computed against the stock's cp value.
        int[][] range = (int[][]) Array.newInstance(Integer.TYPE, new int[]{count, 3});
        for (int i = 0; i < count; i++) {
            int price = br.readInt();
            range[i][0] = price;
            range[i][1] = br.readInt();
            range[i][2] = PriceFormatter.getPriceColor(price, this.stockVo.getCp());
        }
        br.close();
        this.stockVo.setMinLevel2Range(range);
        // Receiving level-2 range data switches the detail view to the trade-queue page.
        this.mContainer.getMinChartContainer().getDetailSwitchView().setSwitchType(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
        if (this.mContainer.getBondContainer() != null) {
            this.mContainer.getBondContainer().onSwitchDetailDataChange();
        }
    }

    public final void parseApi3333(byte[] data) {
        if (this.stockVo.getStock3333Vo().decode(data)) {
            updateDetailPopup();
            MinChartContainer mChartContainer = this.mContainer.getMinChartContainer();
            if (mChartContainer != null) {
                refreshView(mChartContainer.getDetailSwitchView());
            }
        }
    }

    public final void requestSzyMinChart() {
        // Skipped when the fragment is not attached, because the error path needs getActivity()
        // for the toast.
        if (!isAdded()) {
            return;
        }
        String requestTag = "requestSzyMinChart" + System.currentTimeMillis();
        // The callback compares the first quote item's code with the plain code of the current
        // stock and drops data for any other stock. This protects against replies that arrive
        // after a stock switch.
        new w().m(Functions.getPlainCode(this.stockVo.getCode()), new d.q.a.t0.g_2<d.q.a.t0.o>() {
            @Override
            public void c(d.q.a.g0.j.a error) {
                Toast.makeText(StockChartFragment.this.getActivity(), error.a() + error.b(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void a(d.q.a.t0.o data) {
                String callbackTag = "requestSzyMinChart callback: " + System.currentTimeMillis();
                StockChartContainer.SwitchType switchType = getChartContainer(StockChartFragment.this).getSwitchType();
                StockChartContainer.SwitchType klineType = StockChartContainer.SwitchType.KLINE_CHART;
                // On the K-line chart only the first reply is used, to fill the quote items and
                // redraw the K view. Later replies apply the quote but return before the
                // order-book handling.
                if (switchType == klineType && getQuoteItems(StockChartFragment.this) == null) {
                    setQuoteItems(StockChartFragment.this, data.c);
                    refreshKlineView(StockChartFragment.this);
                    return;
                }
                setQuoteItems(StockChartFragment.this, data.c);
                if (getQuoteItems(StockChartFragment.this) == null) {
                    return;
                }
                if (getQuoteItems(StockChartFragment.this).size() == 0 || !((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).a_4.equals(Functions.getPlainCode(getStockVo(StockChartFragment.this).getCode()))) {
                    return;
                }
                applyQuoteItems(StockChartFragment.this, getQuoteItems(StockChartFragment.this));
                if (switchType == klineType) {
                    return;
                }
                int count = 0;
                // count stays 0 unless field g parses to a positive number. It is then scaled by
                // the price scale.
                if (!TextUtils.isEmpty(((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).g) && Functions.parseFloat(((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).g) > 0.0F) {
                    count = Functions.toScaledNumber(((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).g, getPriceScale(StockChartFragment.this)).intValue();
                }
                ArrayList<String> buyPriceList = ((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).n;
                ArrayList<String> buyVolumeList = ((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).o;
                ArrayList<String> sellPriceList = ((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).p;
                ArrayList<String> sellVolumeList = ((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).q;
                applyPriceLevels(StockChartFragment.this, count, buyPriceList, sellPriceList, buyVolumeList, sellVolumeList);
                ArrayList<OrderQuantityItem> buyOrders = data.f;
                ArrayList<OrderQuantityItem> sellOrders = data.g;
                applyOrderQuantities(StockChartFragment.this, buyOrders, sellOrders, ((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).u0, ((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).v0, ((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).w0, ((QuoteItem) getQuoteItems(StockChartFragment.this).get(0)).x0);
                // The minute view is redrawn only once the quote is ready. The detail is updated
                // when shouldShowDetail holds, or on first load for ZXB stocks.
                if (isQuoteReady(StockChartFragment.this)) {
                    setNeedsRefresh(StockChartFragment.this, false);
                    refreshMinView(StockChartFragment.this);
                    if (shouldShowDetail(StockChartFragment.this)) {
                        updateFromQuote(StockChartFragment.this, (QuoteItem) getQuoteItems(StockChartFragment.this).get(0));
                    } else if (isFirstLoad && StockClassifier.isZxbStock(getStockVo(StockChartFragment.this))) {
                        updateFromQuote(StockChartFragment.this, (QuoteItem) getQuoteItems(StockChartFragment.this).get(0));
                    }
                }
            }
        });
    }

    /**
     * Builds the five date fields from a yyyyMMdd day and an HHmm minute. For example, minute 1435
     * gives 35 in slot 0 and 14 in slot 1. The day's last two digits go to slot 2, the two before
     * them to slot 3, and the first four to slot 4. The day needs at least four digits or
     * substring throws.
     */
    public final int packDateKey(int day, int minute) {
        int[] date = new int[5];
        date[0] = minute % 100;
        date[1] = minute / 100;
        String dayStr = String.valueOf(day);
        date[2] = Functions.parseInt(dayStr.substring(dayStr.length() - 2));
        date[3] = Functions.parseInt(dayStr.substring(dayStr.length() - 4, dayStr.length() - 2));
        date[4] = Functions.parseInt(dayStr.substring(0, 4));
        return Functions.packDateTime(date);
    }

    public final void parseApi2917(byte[] data) {
        int i = 0;
        ByteReader br = new ByteReader(data);
        StockVo.Api2917 api2917Data = this.stockVo.getApi2917Data();
        api2917Data.queueId = br.readInt();
        api2917Data.queueTypeDes = br.readByteSafe();
        api2917Data.buydata = new String[2];
        api2917Data.selldata = new String[2];
        boolean isKcb = StockClassifier.isKeChuangStatus(this.stockVo.getStockExtendedStatus());
        boolean isZXB = StockClassifier.isZxbStock(this.stockVo);
        // The volume scale comes from element 2 of the 2939 data when it is present. Otherwise it
        // is 1 for KeChuang stocks and 0 for all others.
        if (this.stockVo.getmData2939() != null) {
            i = this.stockVo.getmData2939()[2];
        } else if (isKcb) {
            i = 1;
        }
        int scale = i;
        // queueTypeDes is used as the entry count. Operation 0 fills the buy side and any other
        // value fills the sell side. A side list is replaced only when its entry carries volumes,
        // so an empty array keeps the previous list.
        for (int i2 = 0; i2 < api2917Data.queueTypeDes; i2++) {
            int operation = br.readByteSafe();
            int price = br.readInt();
            int vol = br.readInt();
            int[] volArr = br.readIntArray();
            if (operation == 0) {
                api2917Data.buydata[0] = NumberFormatter.formatPrice(price, 2);
                api2917Data.buydata[1] = String.valueOf(vol);
                if (volArr.length > 0) {
                    api2917Data.buyList = new String[volArr.length];
                    for (int j = 0; j < volArr.length; j++) {
                        api2917Data.buyList[j] = NumberFormatter.formatVolume(volArr[j], scale, isKcb, isZXB);
                    }
                }
            } else {
                api2917Data.selldata[0] = NumberFormatter.formatPrice(price, 2);
                api2917Data.selldata[1] = String.valueOf(vol);
                if (volArr.length > 0) {
                    api2917Data.sellList = new String[volArr.length];
                    for (int j2 = 0; j2 < volArr.length; j2++) {
                        api2917Data.sellList[j2] = NumberFormatter.formatVolume(volArr[j2], scale, isKcb, isZXB);
                    }
                }
            }
        }
        br.close();
        this.mContainer.getMinChartContainer().refreshDetail();
        this.mContainer.getMinChartContainer().getDetailSwitchView().setSwitchType(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
        // Re-polls every 3 s through message 1, but not while the fragment is stopped. The old
        // message is removed first so that only one poll stays queued.
        this.messageHandler.removeMessages(1);
        if (this.mFragmentStatus != FragmentStatus.STOP) {
            this.messageHandler.sendEmptyMessageDelayed(1, 3000L);
        }
    }

    public final void parseApi3344(byte[] data) {
        if (this.stockVo.getStock3344Vo().parse(data)) {
            refreshView(this.mContainer != null ? this.mContainer.getmPriceView() : null);
            refreshView(this.headerTitleView);
            // The bottom widget is refreshed only while it is visible.
            if (this.bottomFastWidget.getVisibility() == View.VISIBLE) {
                this.bottomFastWidget.refreshStock(this.stockVo);
            }
        }
        // Cleared even when parsing fails, so a new auction request can be issued.
        this.auctionRequest = null;
    }

    public void cancelRequest2978() {
        this.messageHandler.removeMessages(3);
        PacketWriter pw = new PacketWriter(2978);
        // A mode byte of 0 is the counterpart of the 2 sent on registration. The pending timer
        // message 3 is removed first so that it does not re-register after the cancel.
        pw.writeByte(0);
        NioRequest cancelRequest = new NioRequest(pw);
        // Routed to the same server type as the registration, so that the cancel reaches the
        // server holding the subscription.
        if (isStockAttributeVisible(this.stockVo)) {
            cancelRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
        }
        cancelRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        cancelRequest.setAutoSend(false);
        AppContext.getInstance().cancelRequests();
        sendRequest(cancelRequest);
    }

    public final void parseKddxData(byte[] data) {
        if (data == null) {
            return;
        }
        ByteReader br0 = new ByteReader(data);
        int size1 = br0.readShort();
        // An empty or negative count leaves the stored DDX series unchanged.
        if (size1 <= 0) {
            br0.close();
            return;
        }
        int[][] rawKDDX = (int[][]) Array.newInstance(Integer.TYPE, new int[]{size1, 2});
        for (int i = 0; i < size1; i++) {
            rawKDDX[i][0] = br0.readInt();
            if (i == 0) {
                // The stored index day only moves earlier, or is set when it is 0, so it tracks
                // the oldest DDX date received so far.
                int indexDay = this.stockVo.getKDDXIndexDay();
                if (indexDay == 0) {
                    this.stockVo.setKDDXIndexDay(rawKDDX[0][0]);
                } else if (indexDay > rawKDDX[0][0]) {
                    this.stockVo.setKDDXIndexDay(rawKDDX[0][0]);
                }
            }
            rawKDDX[i][1] = br0.readSignedShort();
        }
        br0.close();
        int[][] lastKddxData = this.stockVo.getKDDX();
        int[][] lastKData = this.stockVo.getKData();
        // Without K-line data there is nothing to align against, so the decoded rows are
        // discarded.
        if (lastKData == null) {
            return;
        }
        // 按K线日期对齐DDX数据：K线有而DDX缺失的日期沿用前一天的值，K线之前的DDX数据被截掉
        boolean hasOverlap = false;
        int overlapStart = 0;
        // Walks the K-line dates once. The first K date equal to the first DDX date fixes
        // overlapStart. After that, DDX row (i - overlapStart) is expected to carry the same date
        // as K row i.
        for (int i = 0; i < lastKData.length; i++) {
            if (hasOverlap) {
                int ddxOffset = i - overlapStart;
                // Stops once every DDX row has been matched; K-line days after the last DDX row
                // get no filler.
                if (ddxOffset == rawKDDX.length) {
                    break;
                }
                // A K-line date that comes before the DDX row expected at this position means DDX
                // has no value for that day. A row is inserted with the K date and the previous
                // DDX value, which shifts later rows right by one. ddxOffset is at least 1 here,
                // so the previous row always exists.
                if (lastKData[i][0] < rawKDDX[ddxOffset][0]) {
                    int newSize = size1 + 1;
                    int[][] copy = (int[][]) Array.newInstance(Integer.TYPE, new int[]{newSize, 2});
                    System.arraycopy(rawKDDX, 0, copy, 0, ddxOffset);
                    copy[ddxOffset][0] = lastKData[i][0];
                    copy[ddxOffset][1] = copy[ddxOffset - 1][1];
                    System.arraycopy(rawKDDX, ddxOffset, copy, ddxOffset + 1, size1 - ddxOffset);
                    size1 = newSize;
                    rawKDDX = copy;
                }
            } else if (lastKData[i][0] == rawKDDX[0][0]) {
                overlapStart = i;
                hasOverlap = true;
            } else if (i == 0 && lastKData[0][0] > rawKDDX[0][0]) {
                for (int flag = 0; flag < rawKDDX.length; flag++) {
                    if (lastKData[0][0] <= rawKDDX[flag][0]) {
                        size1 -= flag;
                        int[][] copy = (int[][]) Array.newInstance(Integer.TYPE, new int[]{size1, 2});
                        System.arraycopy(rawKDDX, flag, copy, 0, size1);
                        rawKDDX = copy;
                        hasOverlap = true;
                        overlapStart = 0;
                        break;
                    }
                }
            }
        }
        // After trimming and filling, the index day is reset to the first aligned DDX date. This
        // may move it later than the value set while reading.
        this.stockVo.setKDDXIndexDay(rawKDDX[0][0]);
        if (lastKddxData == null) {
            lastKddxData = rawKDDX;
        } else if (rawKDDX[0][0] >= lastKddxData[0][0]) {
            for (int i = 0; i < lastKddxData.length; i++) {
                if (rawKDDX[0][0] == lastKddxData[i][0]) {
                    System.arraycopy(rawKDDX, 0, lastKddxData, i, lastKddxData.length > rawKDDX.length + i ? rawKDDX.length : (lastKddxData.length - i) - 1);
                    break;
                }
            }
        } else {
            int[][] copy = (int[][]) Array.newInstance(Integer.TYPE, new int[]{rawKDDX.length + lastKddxData.length, 2});
            System.arraycopy(rawKDDX, 0, copy, 0, rawKDDX.length);
            System.arraycopy(lastKddxData, 0, copy, rawKDDX.length, lastKddxData.length);
            lastKddxData = copy;
        }
        this.stockVo.setKDDX(lastKddxData);
        this.mContainer.getKChartContainer().setDDEModel(KChartDDEView.DDEModel.DDX);
        // While DDX still covers fewer days than the K-line, another DDX block is requested, but
        // only for period value 7.
        if (lastKddxData.length < lastKData.length) {
            this.mContainer.getKChartContainer().getDDEModel();
            if (this.mContainer.getKChartContainer().getKLinePeriodValue() == 7) {
                requestKDDXData(false);
            }
        }
        this.mContainer.getKChartContainer().refreshKChart();
    }

    public final void parseApi3371(Request request, byte[] data) {
        Object result = request.getResult();
        // A reply whose request carries no Api3371Param is ignored, because the result cannot be
        // matched to a request.
        Api3371Param param = result instanceof Api3371Param ? (Api3371Param) result : null;
        if (param == null) {
            return;
        }
        Api3371Result api3371Result = Api3371Result.decode(data);
        // When the decoded block changes the data, the chart is redrawn and a continuation request
        // follows. Paging therefore stops when a reply changes nothing or getRequestParam returns
        // null.
        if (this.stockVo.getStock3371Vo().onDataChange(param, api3371Result)) {
            if (this.mContainer != null) {
                this.mContainer.refreshChart();
            }
            request3371(false);
        }
    }

    public void request3371(boolean isContinue) {
        Api3371Param param = Api3371Param.getRequestParam(this.stockVo, isContinue);
        // A null param means there is nothing left to request.
        if (param != null) {
            this.api3371Request = new NioRequest();
            PacketWriter pw = StockChartUtil.createKChartRequest(param);
            this.api3371Request.addRequest(pw);
            this.api3371Request.setRequestParam(param);
            registRequestListener(this.api3371Request);
            sendRequest(this.api3371Request);
        }
    }
}

package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.Stock3217Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.TabSelection;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LoadType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.QuoteItem;
import com.drateto.core.request.RegisterRequest;

import app.core.LoadStateListener;
import app.core.PrefsStore;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.util.BondChartUtils;
import app.util.FeatureSwitches;
import app.core.util.PacketFactory;
import app.util.StockClassifier;
import d.q.a.config.c_2;
import app.data.response.p;
import java.util.ArrayList;
import java.util.Map;

public class StockChartFragment extends BaseFragment
implements PullToRefreshBase.i_2, View.OnClickListener, StockChartPager.PagerListener, NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

    public static final int[] keyCodes = new int[]{4128, 1073140515};
    public static final int[] secondaryCodes;
    public static final int[] tertiaryCodes;
    public static final int[] extraCodes;
    public static boolean afterHoursEnabled;
    public NioRequest dynamicRequest;
    public ArrayList<QuoteItem> quoteItems;
    public NioRequest bondDynamicRequest;
    public NioRequest auxRequest;
    public StockChartHeaderTitleView headerTitleView;
    public StockChartContainer chartContainer;
    public StockVo stockVo;
    public TextView titleTextView;
    public int pageIndex;
    public TabSelection tabSelection;
    public NioRequest pendingRequest;
    public NioRequest pendingRequest2;
    public View rootView;
    public IndexStockChartBottomWidget bottomWidget;
    public String[] indexTitles;
    public long lastRequestTime;
    public NioRequest initRequest;
    public int displayMode = 1;
    public final AppConfig dataManager = AppConfig.getInstance();
    public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
    public int backgroundColor2 = -12961221;
    public int flatColor = -15263458;
    public boolean autoRefresh = false;
    public boolean firstLoad = true;

    public enum FragmentStatus {
        RESUME,
        STOP
    }

    // Flags every K-line day that is an ex-rights date not later than the current day.
    public final void markExRightsDays() {
        int[] exRightsTime = this.stockVo.getExRightsTime();
        int[][] kData = this.stockVo.getKData();
        int kNowDay = this.stockVo.getKNowDay();
        if (exRightsTime != null && exRightsTime.length != 0 && kData != null && kData.length > 0
                && this.chartContainer.getKChartContainer().getKLinePeriodValue() > 5) {
            int[] flags = new int[kData.length];
            for (int row = 0; row < kData.length; row++) {
                int day = kData[row][0];
                for (int index = 0; index < exRightsTime.length; index++) {
                    // Several matching ex-rights entries simply set the same flag again. For
                    // example, kNowDay 20 with ex-rights dates {10, 30} marks only the bar dated
                    // 10.
                    if (kNowDay >= exRightsTime[index] && day == exRightsTime[index]) {
                        flags[row] = 1;
                    }
                }
            }
            this.stockVo.setExRightsId(flags);
        }
    }

    /**
     * Returns true only when the global switch is on, a stock is bound, its extended status is
     * after-hours, and its 3302 data reports after-hours trading.
     */
    public final boolean isInAfterHoursTrading() {
        if (afterHoursEnabled) {
            StockVo current = this.stockVo;
            if (current != null && StockClassifier.isAfterHoursStatus(current.getStockExtendedStatus())
                    && this.stockVo.getStock3302Vo().isAfterHoursTrading()) {
                return true;
            }
        }
        return false;
    }

    public final void decodeSanBanData(byte[] data) {
        try {
            ByteReader reader = new ByteReader(data);
            int sanBanIndex = reader.readShort();
            Map<Integer, Integer> sanBanReferencesPriceMap = this.stockVo.getSanBanReferencesPriceMap();
            // An incoming index of 0 or 1 that is lower than the stored index clears the reference
            // map and stops there, without storing the index or redrawing.
            if ((sanBanIndex == 0 || sanBanIndex == 1) && this.stockVo.getSanBanIndex() > sanBanIndex) {
                reader.close();
                sanBanReferencesPriceMap.clear();
                return;
            }
            int count = reader.readShort();
            if (count > 0) {
                for (int index = 0; index < count; index++) {
                    int key = reader.readInt();
                    int price = reader.readInt();
                    // Keys are divided by 100 before storing, so key 93000 is stored as 930. Later
                    // entries with the same key overwrite earlier ones.
                    sanBanReferencesPriceMap.put(key / 100, price);
                }
            }
            this.stockVo.setSanBanIndex(sanBanIndex);
            this.stockVo.setSanBanReferencesPriceMap(sanBanReferencesPriceMap);
            refreshMinChart();
            this.chartContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
        } catch (Exception e) {
        }
    }

    public void requestBondDetailData() {
        if(StockClassifier.isBond(this.stockVo)) {
            String log = "requestBondDetailData mStockVo=" + (this.stockVo != null?this.stockVo.getCode():null);
            log = "requestBondBottomList mStockVo=" + this.stockVo;
            this.chartContainer.getSwitchType();
            // The log strings and the getSwitchType() result are unused. Only bond stocks send
            // this request.
            this.bondDynamicRequest = BondChartUtils.buildBondDetailRequest(this.stockVo.getCode());
            this.bondDynamicRequest.setTag("mBondDynamicDataRequest \u503a\u5238\u76d8\u53e3\u6570\u636e");
            this.registRequestListener(this.bondDynamicRequest);
            this.sendRequest(this.bondDynamicRequest);
        }

    }

    public void initFromBundle(Bundle bundle) {
        this.setBundle(bundle);
        this.loadStockList();
        this.bindDataModel();
        onOrientationChanged(true);
        this.refresh();
    }

    public final void onStockChanged() {
        // Binding and orientation setup run only on the first stock change.
        if (firstLoad) {
            bindDataModel();
            onOrientationChanged(false);
        }
        firstLoad = false;
        StockVo stockVo = chartContainer.getDataModel();
        // Clears the container's previous model when it differs from this fragment's stock.
        if (stockVo != null && this.stockVo != stockVo) {
            stockVo.cleanData();
        }
        if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART) {
            chartContainer.kChartContainer.resetSelection();
        } else {
            chartContainer.getMinChartContainer().getDetailSwitchView()
                    .switchTo(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
        }
        headerTitleView.setStockVo(stockVo);
        if (bottomWidget != null) {
            if (bottomWidget.getVisibility() == View.VISIBLE) {
            	bottomWidget.refreshWidget();
            }
        }
        if (chartContainer != null && chartContainer.minChartContainer != null) {
            chartContainer.minChartContainer.reset();
        }
        refresh();
    }

    public final void decodeStock3214(byte[] data) {
        if (data != null) {
            ByteReader reader = new ByteReader(data);
            reader.readString();
            reader.readShort();
            reader.readShort();
            // Reads past one string and two shorts before the entry count. A count of zero or less
            // stores an empty list.
            int count = reader.readShort();
            ArrayList<Stock3214Vo> list = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                Stock3214Vo vo = new Stock3214Vo();
                vo.decode(reader);
                list.add(vo);
            }
            reader.close();
            this.stockVo.setStock3214List(list);
            if (StockClassifier.isExtendedStatus(this.stockVo.getStockExtendedStatus())) {
                this.chartContainer.showList(MinChartListView.STOCK_3214_LIST);
            }
        }
    }

    public final void requestDynamicData() {
        this.sendDynamicRequest(false, false);
    }

    public final void reloadQuoteList() {
        subscribeStockPush();
        // Assumes quoteItems is non-empty; the tick request uses the first item.
        requestTickData(this.quoteItems.get(0).d_4);
        requestStockDetail();
        showOneDayChart(this.quoteItems);
    }

    @Override
    public void refresh() {
        refreshAfterSwitch(false);
    }

    public final void openNotandum() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stockVo", this.stockVo);
        StockVo current = this.stockVo;
        if (current != null) {
            Functions.recordUserAction(current.getCode(), 20336);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), StockNotandumActivity.class);
        getActivity().startActivity(intent);
    }

    public final void decodeStock3216(byte[] data) {
        if(data != null) {
            ByteReader reader = new ByteReader(data);

            try {
                // Reuses the existing 3216 object when one is present, so decode updates it in
                // place. Decode errors are swallowed and the reader is still closed.
                Stock3216Vo vo = this.stockVo.getmStock3216Vo();
                if(vo == null) {
                    vo = new Stock3216Vo();
                }

                vo.decode(reader);
                this.stockVo.setmStock3216Vo(vo);
            } catch (Exception e) {
                ;
            }

            reader.close();
        }

    }

    /**
     * Builds and sends one batched request for the current stock. Returns silently when no stock
     * is bound or initRequest is still null, so calls made before initialisation do nothing.
     */
    public final void sendDynamicRequest(boolean forceRefresh, boolean forceAfterHours) {
        if (this.stockVo == null) {
            return;
        }
        if (this.initRequest == null) {
            return;
        }
        String logText = "requestDynamicData: " + System.currentTimeMillis();
        if (Functions.isDratetoQuote(this.stockVo)) {
            // For Drateto quotes, state 0 sets level "2" or "1" and then requests; state 1 does
            // nothing; any other state re-registers first.
            if (d.q.a.p0.l.d_4 != 0) {
                if (d.q.a.p0.l.d_4 != 1) {
                    registerAndLoad();
                }
            } else {
                if (isLevel2PlusStock(this.stockVo)) {
                    c_2.a().L("2");
                } else {
                    c_2.a().L("1");
                }
                requestDratetoQuote();
            }
        } else if (isAttributeVisible(this.stockVo)) {
            requestMinuteData(forceAfterHours);
        } else {
            // Bitwise AND of two booleans, so after-hours sub-requests are added only when the
            // caller forces them and the global afterHoursEnabled flag is also on.
            boolean afterHours = forceAfterHours & afterHoursEnabled;
            (this.dynamicRequest = new NioRequest()).setTag("\u52a8\u6001\u6570\u636e");
            if (Functions.usesExtendedProtocol(this.stockVo.getType(), this.stockVo.getMarketType())) {
                addTradeRequests(this.dynamicRequest);
            } else {
                addSubRequests(this.dynamicRequest, forceRefresh, afterHours);
            }
            appendStockWraps(this.dynamicRequest);
            PacketWriter dynamicPacket = new PacketWriter(2940);
            dynamicPacket.writeString(this.stockVo.getCode());
            this.dynamicRequest.addRequest(dynamicPacket);
            this.dynamicRequest.setAutoRefresh(this.autoRefresh);
            if (StockClassifier.isExtendedStatus(this.stockVo.getStockExtendedStatus()) || StockClassifier.needsStock3216(this.stockVo)) {
                PacketWriter packet3216 = new PacketWriter(3216);
                packet3216.writeString(this.stockVo.getCode());
                this.dynamicRequest.addRequest(packet3216);
            }
            StockChartContainer.SwitchType switchType = this.chartContainer.getSwitchType();
            // Message 6 is cleared before any branch runs, so a pending message of that kind never
            // fires after a fresh dynamic request has been built.
            this.messageHandler.removeMessages(6);
            StockChartContainer.SwitchType minChartType = StockChartContainer.SwitchType.MIN_CHART;
            int noExRight = 0;
            // Minute, bond-deal and bond-quote views share the minute-data path below. The K-line
            // path runs only for KLINE_CHART, and any other switch type adds no chart packets
            // here.
            if (switchType != minChartType && switchType != StockChartContainer.SwitchType.BOND_DEAL
                    && switchType != StockChartContainer.SwitchType.BOND_QUOTE) {
                if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
                    // Message 2 drives the K-line refresh cycle. It is removed before being
                    // re-posted at the end of this branch, so at most one timer stays queued.
                    this.messageHandler.removeMessages(2);
                    PacketWriter kLinePacket = new PacketWriter(2944);
                    if (Functions.usesExtendedProtocol(this.stockVo.getType(), this.stockVo.getMarketType())) {
                        // Each timed packet carries the time of the last data already held, so the
                        // next request can start from it.
                        PacketWriter timedPacket = buildTimedPacket(3803, this.stockVo.getStock3803Vo().getTime());
                        this.dynamicRequest.addRequest(timedPacket);
                    } else {
                        if (needsKLineData() || forceRefresh) {
                            PacketWriter timedPacket = buildTimedPacket(3303, this.stockVo.getStock3303Vo().getTime());
                            this.dynamicRequest.addRequest(timedPacket);
                        }
                        if (needsAfterHoursKLineData() || afterHours) {
                            PacketWriter timedPacket = buildTimedPacket(3313, this.stockVo.getStock3313Vo().getTime());
                            this.dynamicRequest.addRequest(timedPacket);
                        }
                    }
                    kLinePacket.writeString(this.stockVo.getCode());
                    kLinePacket.writeByte(this.chartContainer.getKChartContainer().getKLinePeriodValue());
                    // The K-line request writes start offset 0 and a count of 150 bars.
                    kLinePacket.writeInt(0);
                    kLinePacket.writeShort(150);
                    if (this.chartContainer.getKChartContainer().getNeedExRight()) {
                        int exRights = StockVo.getExRights();
                        // Maps the global ex-rights setting to the wire byte: 1 stays 1, 0 becomes
                        // 2, and every other value becomes 0. For example, getExRights() == 0
                        // writes 2.
                        kLinePacket.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                    }
                    this.dynamicRequest.addRequest(kLinePacket);
                    // The 2933 packet is added only for the day period and uses the same 0 / 150
                    // window as the K-line packet.
                    if (this.chartContainer.getKChartContainer().getKLinePeriod() == KChartMiddleLayout.KLinePeriod.PERIOD_DAY) {
                        PacketWriter dayPacket = new PacketWriter(2933);
                        dayPacket.writeString(this.stockVo.getCode());
                        dayPacket.writeInt(0);
                        dayPacket.writeShort(150);
                        this.dynamicRequest.addRequest(dayPacket);
                    }
                    int kLinePeriodValue = this.chartContainer.getKChartContainer().getKLinePeriodValue();
                    // Periods 7 to 9 are the same range that needsAfterHoursKLineData checks.
                    if (kLinePeriodValue == 7 || kLinePeriodValue == 8 || kLinePeriodValue == 9) {
                        PacketWriter packet2958 = new PacketWriter(2958);
                        packet2958.writeString(this.stockVo.getCode());
                        // Unlike the K-line packet, 2958 writes 0 for every ex-rights value other
                        // than 1.
                        packet2958.writeByte(StockVo.getExRights() == 1 ? 1 : noExRight);
                        this.dynamicRequest.addRequest(packet2958);
                    }
                    // Once the fragment is stopped, the refresh timer is not re-armed. The
                    // interval is in seconds, so a value of 5 schedules message 2 after 5000 ms.
                    if (this.fragmentStatus != FragmentStatus.STOP) {
                        this.messageHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getRefreshInterval() * 1000);
                    }
                }
            } else {
                int marketType = this.stockVo.getMarketType();
                // Messages 0 and 1 are the minute-view refresh timers. Both are cleared so the
                // re-posts below do not stack up.
                this.messageHandler.removeMessages(0);
                this.messageHandler.removeMessages(1);
                this.chartContainer.resetMinChart();
                if (Functions.usesExtendedProtocol(this.stockVo.getType(), this.stockVo.getMarketType())) {
                    PacketWriter minPacket = new PacketWriter(3801);
                    minPacket.writeString(this.stockVo.getCode());
                    // Each minute packet sends the index already held, so only points after it are
                    // requested.
                    minPacket.writeShort(this.stockVo.getStock3801Vo().getIndex());
                    this.dynamicRequest.addRequest(minPacket);
                } else {
                    if (needsMinData() || forceRefresh) {
                        PacketWriter minPacket = new PacketWriter(3301);
                        minPacket.writeString(this.stockVo.getCode());
                        minPacket.writeShort(this.stockVo.getStock3301Vo().getIndex());
                        this.dynamicRequest.addRequest(minPacket);
                    }
                    if (needsAfterHoursMinData(this.stockVo) || afterHours) {
                        PacketWriter minPacket = new PacketWriter(3311);
                        minPacket.writeString(this.stockVo.getCode());
                        minPacket.writeShort(this.stockVo.getStock3311Vo().getIndex());
                        this.dynamicRequest.addRequest(minPacket);
                    }
                }
                PacketWriter detailPacket = PacketFactory.buildDetailPacket(this.stockVo);
                // Exactly one of the default detail packet or the bond detail packet is added. If
                // the bond builder returns null, no detail packet is sent.
                if (BondChartUtils.usesDefaultDetailPacket(this.chartContainer, this.stockVo)) {
                    this.dynamicRequest.addRequest(detailPacket);
                } else {
                    PacketWriter bondPacket = BondChartUtils.buildBondDetailPacket(this.chartContainer, this.stockVo);
                    if (bondPacket != null) {
                        this.dynamicRequest.addRequest(bondPacket);
                    }
                }
                if (FeatureSwitches.isSanBanEnabled() && StockClassifier.isSanBanMarket(this.stockVo.getMarketType())) {
                    PacketWriter sanBanPacket = new PacketWriter(3212);
                    sanBanPacket.writeString(this.stockVo.getCode());
                    sanBanPacket.writeShort(this.stockVo.getSanBanIndex());
                    this.dynamicRequest.addRequest(sanBanPacket);
                }
                addStock3320Request(this.dynamicRequest, true);
                // Deal and quote packets are fetched only while minute data is incomplete, during
                // after-hours trading, on a forced or full refresh, or when after-hours is
                // requested. Otherwise this round sends only minute data.
                if (this.stockVo.getMinIndex() < this.stockVo.getMinTotalPoint() || (StockClassifier.isAfterHoursStatus(this.stockVo.getStockExtendedStatus())
                        || Functions.usesExtendedProtocol(this.stockVo.getType(), this.stockVo.getMarketType())) && this.stockVo.getStock3302Vo().isAfterHoursTrading()
                        || forceRefresh || StockClassifier.needsFullRefresh(this.stockVo) || afterHours) {
                    // Market type 10 is excluded from this 2941 deal request even for tradable
                    // types.
                    if (StockClassifier.isTradableType(this.stockVo.getType()) && this.stockVo.getMarketType() != 10) {
                        PacketWriter dealPacket = new PacketWriter(2941);
                        dealPacket.writeString(this.stockVo.getCode());
                        dealPacket.writeInt(0);
                        dealPacket.writeShort(20);
                        this.dynamicRequest.addRequest(dealPacket);
                        // Market 9 also gets a 2204 quote packet right after the deal packet.
                        if (marketType == 9) {
                            PacketWriter quotePacket = new PacketWriter(2204);
                            quotePacket.writeString(this.stockVo.getCode());
                            this.dynamicRequest.addRequest(quotePacket);
                        }
                    }
                    // Markets outside this excluded list, and type 5, fall through to the HK path.
                    // Only HK stocks there receive quote and deal packets; other stocks get none.
                    if (marketType != 15 && marketType != 11 && marketType != 12 && marketType != 1 && marketType != 0
                            && marketType != 13 && this.stockVo.getType() != 5 && marketType != 16 && marketType != 19
                            && marketType != 14 && marketType != 6) {
                        if (StockClassifier.isHkStock(this.stockVo.getType(), marketType)) {
                            PacketWriter quotePacket = new PacketWriter(2204);
                            quotePacket.writeString(this.stockVo.getCode());
                            this.dynamicRequest.addRequest(quotePacket);
                            PacketWriter dealPacket = new PacketWriter(2941);
                            dealPacket.writeString(this.stockVo.getCode());
                            dealPacket.writeInt(0);
                            dealPacket.writeShort(20);
                            this.dynamicRequest.addRequest(dealPacket);
                            if (isLevel2Stock(this.stockVo)) {
                                // The ten-level 2915 packet is skipped when the per-user
                                // preference is true. The preference defaults to false, so the
                                // packet is sent when nothing is stored.
                                if (!PrefsStore.getInstance()
                                        .getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                                    PacketWriter tenSpeedPacket = new PacketWriter(2915);
                                    tenSpeedPacket.writeString(this.stockVo.getCode());
                                    this.dynamicRequest.addRequest(tenSpeedPacket);
                                }
                                // Message 1 re-polls the level-2 queue data after 3 seconds.
                                this.messageHandler.sendEmptyMessageDelayed(1, 3000L);
                                StockChartContainer container = this.chartContainer;
                                if (container != null) {
                                    container.getMinChartContainer().getmBottomView().getHKQueueView().setStockCode(this.stockVo.getCode());
                                }
                            }
                        }
                    } else {
                        PacketWriter quotePacket = new PacketWriter(2204);
                        quotePacket.writeString(this.stockVo.getCode());
                        this.dynamicRequest.addRequest(quotePacket);
                        if (isLevel2Stock(this.stockVo) || isLevel2PlusStock(this.stockVo)) {
                            if (isInAfterHoursTrading() || forceRefresh) {
                                PacketWriter packet3305 = new PacketWriter(3305);
                                packet3305.writeString(this.stockVo.getCode());
                                this.dynamicRequest.addRequest(packet3305);
                            }
                            if (needsAfterHoursDealData(this.stockVo) || afterHours) {
                                PacketWriter packet3315 = new PacketWriter(3315);
                                packet3315.writeString(this.stockVo.getCode());
                                this.dynamicRequest.addRequest(packet3315);
                            }
                            PacketWriter queuePacket = new PacketWriter(2917);
                            queuePacket.writeString(this.stockVo.getCode());
                            queuePacket.writeInt(this.stockVo.getApi2917Data().queueId);
                            this.dynamicRequest.addRequest(queuePacket);
                            if (!PrefsStore.getInstance()
                                    .getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                                PacketWriter tenSpeedPacket = new PacketWriter(2915);
                                tenSpeedPacket.writeString(this.stockVo.getCode());
                                this.dynamicRequest.addRequest(tenSpeedPacket);
                            }
                            this.messageHandler.sendEmptyMessageDelayed(1, 3000L);
                        }
                        // Three-board codes, or three-board markets with the feature switch on,
                        // use the 3211 deal packet in place of 2941, with the same 0 / 20 window.
                        if (!StockClassifier.isSanBanCode(this.stockVo.getCode()) && (!FeatureSwitches.isSanBanEnabled() || !StockClassifier.isSanBanMarket(this.stockVo.getMarketType()))) {
                            PacketWriter dealPacket = new PacketWriter(2941);
                            dealPacket.writeString(this.stockVo.getCode());
                            dealPacket.writeInt(0);
                            dealPacket.writeShort(20);
                            this.dynamicRequest.addRequest(dealPacket);
                        } else {
                            PacketWriter sanBanDealPacket = new PacketWriter(3211);
                            sanBanDealPacket.writeString(this.stockVo.getCode());
                            sanBanDealPacket.writeInt(0);
                            sanBanDealPacket.writeShort(20);
                            this.dynamicRequest.addRequest(sanBanDealPacket);
                        }
                        if (StockClassifier.supports2965(this.stockVo.getCode())) {
                            PacketWriter packet2965 = new PacketWriter(2965);
                            packet2965.writeString(this.stockVo.getCode());
                            packet2965.writeShort(0);
                            this.dynamicRequest.addRequest(packet2965);
                        }
                        PacketWriter packet2922 = new PacketWriter(2922);
                        packet2922.writeString(this.stockVo.getCode());
                        packet2922.writeInt(0);
                        this.dynamicRequest.addRequest(packet2922);
                        PacketWriter packet2923 = new PacketWriter(2923);
                        packet2923.writeString(this.stockVo.getCode());
                        packet2923.writeInt(0);
                        this.dynamicRequest.addRequest(packet2923);
                        PacketWriter packet2924 = new PacketWriter(2924);
                        packet2924.writeString(this.stockVo.getCode());
                        packet2924.writeInt(0);
                        this.dynamicRequest.addRequest(packet2924);
                    }
                    if (StockClassifier.supportsStockDetail2(this.stockVo.getType(), marketType)) {
                        requestStockDetail2();
                    }
                    if (StockClassifier.supports2994(this.stockVo.getType())) {
                        PacketWriter packet2994 = new PacketWriter(2994);
                        packet2994.writeString(this.stockVo.getCode());
                        this.dynamicRequest.addRequest(packet2994);
                    }
                }
                if (this.fragmentStatus != FragmentStatus.STOP) {
                    this.messageHandler.sendEmptyMessageDelayed(0, AppConfig.getInstance().getRefreshInterval() * 1000);
                }
            }
            // The listener is registered before sending so the response is not missed.
            registRequestListener(this.dynamicRequest);
            sendRequest(this.dynamicRequest);
            loadQuoteItems();
            request3329Data();
            StockChartContainer.SwitchType kLineType = StockChartContainer.SwitchType.KLINE_CHART;
            // DDE sub-requests apply only to the K-line view with period value 7.
            if (switchType == kLineType) {
                KChartDDEView.DDEModel ddeModel = this.chartContainer.getKChartContainer().getDDEModel();
                if (this.chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
                    switch (ddeModel) {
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
            }
            onDataLoad(LoadType.INIT_DATA);
            onPopupDismissed();
            // The extra requests are skipped for the excluded types. HK stocks also get them only
            // when they are level-2.
            if (!StockClassifier.skipsExtraRequests(this.stockVo.getType(), this.stockVo.getMarketType())
                    && (!StockClassifier.isHkStock(this.stockVo.getType(), this.stockVo.getMarketType()) || isLevel2Stock(this.stockVo))) {
                if (switchType == kLineType) {
                    requestApi3371(true);
                }
                request2978Data();
                scheduleRegistRequest();
            }
        }
    }

    public final void registerAndLoad() {

        this.initChartSettings();
        // Success calls onRegisterSuccess only when the response flag is set; errors only build an
        // unused message.
        new RegisterRequest().b(new d.q.a.t0.g_2<p>() {
            @Override
            public void c(d.q.a.g0.j.a error) {
                String msg = "exception: " + error.toString();
            }

            @Override
            public void a(p response) {
                if(response.b) {
                    StockChartFragment.onRegisterSuccess(StockChartFragment.this);
                } else {
                    String msg = "exception: " + response.a;
                }

            }
        });
    }

    public TabSelection getTabSelection() {
        return this.tabSelection;
    }

    public final boolean needsAfterHoursKLineData() {
        boolean enabled = afterHoursEnabled;
        boolean result = false;
        if (enabled && StockClassifier.supportsAfterHoursKLine(this.stockVo) && this.chartContainer.getKChartContainer() != null) {
            int kLinePeriodValue = this.chartContainer.getKChartContainer().getKLinePeriodValue();
            // Periods 7 through 9 inclusive qualify, and only while the global after-hours switch
            // is on.
            if (kLinePeriodValue >= 7 && kLinePeriodValue <= 9) {
                result = true;
            }
        }
        return result;
    }

    public final void decodeStock3217(byte[] data) {
        if(data != null) {
            ByteReader reader = new ByteReader(data);

            try {
                // Like decodeStock3216, this reuses the stored object and swallows decode errors,
                // but still closes the reader afterwards.
                Stock3217Vo stock3217Vo = this.stockVo.getStock3217Vo();
                if(stock3217Vo == null) {
                    stock3217Vo = new Stock3217Vo();
                }

                stock3217Vo.decode(reader);
                this.stockVo.setStock3217Vo(stock3217Vo);
            } catch (Exception e) {
                ;
            }

            reader.close();
        }

    }
}

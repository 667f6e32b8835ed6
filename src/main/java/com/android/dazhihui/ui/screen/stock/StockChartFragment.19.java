package com.android.dazhihui.ui.screen.stock;


import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.SwitchType;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LoadType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.OHLCItem;

import app.core.LoadStateListener;
import client.base.app.io.CompressUtil;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import client.base.app.ui.config.AppConfig;
import app.signing.BaseFragment;
import client.base.app.ui.view.chart.PriceFormatter;
import app.util.BondChartUtils;
import app.util.FeatureSwitches;
import app.util.RequestFactory;
import app.util.StockClassifier;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener, StockChartPager.PagerListener, NetworkManager.NetworkListener, ILoginListener,
        StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

    // ── Fragment status tracking ──
    public enum FragmentStatus {
        RESUME,
        STOP
    }

    public static boolean isFirstLoad;

    // ── Fragment state ──
    public final AppConfig dataManager = AppConfig.getInstance();
    public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
    public int pageIndex;
    public int backgroundColor2 = -12961221;
    public int downColor = -16732935;
    public int flatColor = -15263458;
    public boolean loading = false;

    // ── Auto-refresh request handling ──
    public List<RalraTor> selfStocks;
    public Vector<String> codeHistory = new Vector<>();
    public boolean autoRefresh2 = true;
    public int dataVersion = 1;

    // ── UI references ──
    public View rootView;
    public StockChartPager chartPager;
    public StockChartContainer chartContainer;
    public IndexStockChartBottomWidget bottomWidget;
    public TextView titleTextView;

    // ── StockVo ──
    public StockVo stockVo;

    // ── Network requests ──
    public NioRequest autoRequest;
    public NioRequest pendingRequest;
    public NioRequest pendingRequest2;

    /**
     * Turns the raw minute items into the per-point matrix and cumulative volume array held by
     * stockVo. Does nothing on null or empty input, or when the fragment is not attached. Each row
     * holds five columns: 0 is the time, 1 the price from f, 2 the value from h, 3 the volume from
     * g and 4 the value from s. Prices are scaled with the pattern from buildDecimalPattern.
     */
    public final void fillMinChartData(CopyOnWriteArrayList<OHLCItem> rawChartData, int newChartSize) {
        if (rawChartData != null && rawChartData.size() != 0 && isAdded()) {
            String pricePattern = this.buildDecimalPattern();
            int[][] minChartMatrix = new int[rawChartData.size()][5];
            long[] cumulativeVolumes = new long[rawChartData.size()];
            // Keeps its starting value only if the loop never reaches the last row. Otherwise it
            // is overwritten with the last row's time and passed to onSwitchChart.
            int refreshDate = 931;

            for(int i = 0; i < rawChartData.size(); ++i) {
                OHLCItem item = rawChartData.get(i);
                // Null or "0" in h falls back to f, so column 2 follows the price instead of
                // dropping to zero.
                if (item.h == null || item.h.equals("0")) {
                    item.h = item.f;
                }

                String timeStr;
                // Only the last four characters of a are kept, so a value ending in "0931" gives
                // time 931 in column 0.
                if (item.a != null && item.a.length() > 4) {
                    timeStr = item.a.substring(item.a.length() - 4);
                } else {
                    timeStr = "-";
                }

                minChartMatrix[i][0] = (new BigDecimal(timeStr)).intValue();
                // Empty, zero or negative prices are stored as 0 rather than parsed.
                if (TextUtils.isEmpty(item.f) || !(Functions.parseFloat(item.f) > 0.0F)) {
                    minChartMatrix[i][1] = 0;
                } else {
                    minChartMatrix[i][1] = Functions.toDecimal(item.f, pricePattern).intValue();
                }

                if (TextUtils.isEmpty(item.g) || !(Functions.parseFloat(item.g) > 0.0F)) {
                    minChartMatrix[i][3] = 0;
                } else if (StockClassifier.scalesVolume(this.stockVo)) {
                    minChartMatrix[i][3] = Functions.toDecimal(item.g, pricePattern).setScale(0, 4).intValue();
                } else {
                    minChartMatrix[i][3] = (new BigDecimal(item.g)).setScale(0, 4).intValue();
                }

                // Running total, so cumulativeVolumes[i] holds the sum of toVolume over rows 0 to
                // i. For example, per-row results of 100, 50 and 30 give 100, 150 and 180.
                if (i == 0) {
                    cumulativeVolumes[i] = PriceFormatter.toVolume(minChartMatrix[i][3]);
                } else {
                    cumulativeVolumes[i] = cumulativeVolumes[i - 1] + PriceFormatter.toVolume(minChartMatrix[i][3]);
                }

                if (TextUtils.isEmpty(item.h) || !(Functions.parseFloat(item.h) > 0.0F)) {
                    minChartMatrix[i][2] = 0;
                } else {
                    minChartMatrix[i][2] = Functions.toDecimal(item.h, pricePattern).setScale(0, 4).intValue();
                }

                if (TextUtils.isEmpty(item.s)) {
                    minChartMatrix[i][4] = 0;
                } else {
                    minChartMatrix[i][4] = (new BigDecimal(item.s)).setScale(0, 4).intValue();
                }

                // The last row's column 2 becomes stockVo's mJj value.
                if (i == rawChartData.size() - 1) {
                    this.stockVo.setmJj(minChartMatrix[i][2]);
                    refreshDate = minChartMatrix[i][0];
                }
            }

            // Total points, offset, data, length and cumulative volume are all replaced together,
            // so they describe the same data set.
            this.stockVo.setMinTotalPoint(newChartSize);
            this.stockVo.setMinOffset(0);
            this.stockVo.setMinData(minChartMatrix);
            this.stockVo.setMinLength(rawChartData.size());
            this.stockVo.setMinTradeVolum(cumulativeVolumes);
            // The chart switch is skipped while loading is true.
            if (KChartParamManager.getInstance().isAutoSwitchEnabled() && StockClassifier.supportsMinChartSwitch(this.stockVo.getType(), this.stockVo.getMarketType()) && !this.loading) {
                this.onSwitchChart(refreshDate, 1, 0, SwitchType.MIN_CHART);
            }

            // The chart is redrawn after stockVo holds the new data.
            this.minChartHandler.sendEmptyMessage(104);
        }
    }

    /**
     * True only on a first load, with a stockVo whose extended status counts as having extended
     * hours.
     */
    public final boolean isExtendedStatusShown() {
            return  (isFirstLoad && (stockVo != null && StockClassifier.hasExtendedHours(stockVo.getStockExtendedStatus())) );
    }

    /**
     * Parses a response and pushes the decoded items into the minute chart or the K-line chart,
     * depending on topButtonSwitchType. The header is a marker byte, a version short, two unused
     * shorts and an unused int. Any other marker or version leaves stockVo untouched.
     */
    public final void decodeStock3217(byte [] data,SwitchType topButtonSwitchType)
    {
        ByteReader builder = new ByteReader(data);
        if(builder.readByte() == 2)
        {
            int versionOfFile = builder.readShort();
            builder.readShort();
            builder.readShort();
            builder.readInt();
            if(versionOfFile == 1002)
            {
                byte [] unpacked = null;
                // The body after the int is a short length followed by that many compressed bytes.
                builder.readInt();
                int clent =  builder.readShort();
                try {
                    unpacked = CompressUtil.decompress(builder.readBytes(clent));
                }catch (IOException e1){
                }
                if(unpacked!=null)
                {
                    ByteReader ltsBuilder2 = new ByteReader(unpacked);
                    int fySize = ltsBuilder2.readShort();
                    if(fySize >0)
                    {
                        final List<StockVo.Api3010Item> date2List =new ArrayList();
                        for(int i=0;i<fySize;++i)
                        {
                            // The record length does not count its own two-byte prefix, since
                            // bytesCount starts at 0 after it is read.
                            int bytesLen = ltsBuilder2.readShort();
                            int bytesCount = 0;
                            StockVo.Api3010Item api = stockVo.new Api3010Item();
                            api.time = ltsBuilder2.readInt();
                            bytesCount+=4;
                            api.delen = ltsBuilder2.readByte();
                            bytesCount++;
                            // Each price entry takes 12 bytes, made of price, vol and bigVol at 4
                            // bytes each.
                            int mpCount = ltsBuilder2.readShort();
                            bytesCount+=2;
                            List<StockVo.Api3010PriceItem> priceList = new ArrayList<StockVo.Api3010PriceItem>();
                            for(int j=0;j<mpCount;j++)
                            {
                                StockVo.Api3010PriceItem priceItem = stockVo.new Api3010PriceItem();
                                priceItem.price = ltsBuilder2.readInt();
                                bytesCount+=4;
                                priceItem.vol = ltsBuilder2.readInt();
                                bytesCount+=4;
                                priceItem.bigVol = ltsBuilder2.readInt();
                                bytesCount+=4;
                                priceList.add(priceItem);
                            }
                            api.priceList = priceList;
                            api.profit_rate = ltsBuilder2.readByte();
                            bytesCount++;
                            // These six prices are scaled by the delen byte read at the start of
                            // the record.
                            api.averageCost = PriceFormatter.formatPrice(ltsBuilder2.readInt(),api.delen);
                            bytesCount+=4;
                            api.bigAverageCost = PriceFormatter.formatPrice(ltsBuilder2.readInt(),api.delen);
                            bytesCount+=4;
                            api.senvenLowLimite = PriceFormatter.formatPrice(ltsBuilder2.readInt(),api.delen);
                            bytesCount+=4;
                            api.senvenUpLimite = PriceFormatter.formatPrice(ltsBuilder2.readInt(),api.delen);
                            bytesCount+=4;
                            api.nineLowLimite = PriceFormatter.formatPrice(ltsBuilder2.readInt(),api.delen);
                            bytesCount+=4;
                            api.nineUpLimite = PriceFormatter.formatPrice(ltsBuilder2.readInt(),api.delen);
                            bytesCount+=4;
                            api.result = ltsBuilder2.readInt();
                            bytesCount+=4;
                            api.vol = ltsBuilder2.readInt();
                            bytesCount+=4;
                            api.amount = ltsBuilder2.readLong();
                            bytesCount+=8;
                            api.avPrice = ltsBuilder2.readInt();
                            bytesCount+=4;
                            // skip any trailing fields this client does not know
                            if(bytesLen > bytesCount)
                            {
                                try {
                                    ltsBuilder2.readBytes(bytesLen - bytesCount);
                                }catch (Exception e){
                                }
                            }
                            date2List.add(api);
                        }
                        // The list is built as an ArrayList, so the casts below hold. Switch types
                        // other than these two decode the data and then drop it.
                        if(topButtonSwitchType == SwitchType.MIN_CHART)
                        {
                            stockVo.refreshMinChart3010Data((ArrayList<StockVo.Api3010Item>) date2List);
                            if(chartContainer != null)chartContainer.getMinChartContainer().getStockCostView().refresh();
                        }
                        else if(topButtonSwitchType == SwitchType.KLINE_CHART)
                        {
                            stockVo.refreshKChart3010Data((ArrayList<StockVo.Api3010Item>) date2List);
                            if(chartContainer != null)chartContainer.getKChartContainer().refresh();
                        }
                    }
                    // The inner reader is closed only when decompression produced data. The outer
                    // reader is always closed at the end.
                    ltsBuilder2.close();
                }

            }


        }
        builder.close();
    }

    /**
     * Builds one combined request for the current stock and sends it. It then reschedules itself
     * through message 0 on messageHandler. It returns at once when stockVo is null.
     */
    public void sendAutoRequest() {
        if (this.stockVo == null) {
            return;
        }
        if (isStockFlagA(this.stockVo) && isStockFlagB(this.stockVo) || !StockClassifier.isRestrictedType(this.stockVo.getType(), this.stockVo.getMarketType())) {
            // Any pending refresh is cleared before a new one is queued, so only one timer is ever
            // pending.
            this.messageHandler.removeMessages(0);
            SwitchType switchType = this.chartContainer.getSwitchType();
            // Only the minute chart and the two bond views build requests here. For other views
            // the refresh chain stops, because nothing is rescheduled.
            if (switchType == SwitchType.MIN_CHART || switchType == SwitchType.BOND_DEAL || switchType == SwitchType.BOND_QUOTE) {
                this.autoRequest = new NioRequest();
                this.autoRequest.setAccountId("mAutoMinChartReq");

                if (isAttributeVisible(this.stockVo)) {
                    this.autoRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
                }

                // sendChartRequests runs on autoRequest before any of the sub-requests below are
                // added to it.
                this.sendChartRequests(this.autoRequest);
                PacketWriter request = RequestFactory.buildMinuteTrendRequest(this.stockVo);
                // In the default bond mode the minute trend request is sent. Otherwise the bond
                // position request replaces it, and nothing is added when that request is null.
                if (BondChartUtils.isDefaultBondMode(this.chartContainer, this.stockVo)) {
                    this.autoRequest.addRequest(request);
                } else {
                    request = BondChartUtils.getBondPositionRequest(this.chartContainer, this.stockVo);
                    if (request != null) {
                        this.autoRequest.addRequest(request);
                    }
                }

                // Stocks of the 3801 type get only that request. The 3301 and 3311 requests are
                // used only for other stocks.
                if (Functions.isStock3801Type(this.stockVo.getType(), this.stockVo.getMarketType())) {
                    request = new PacketWriter(3801);
                    request.writeString(this.stockVo.getCode());
                    request.writeShort(this.stockVo.getStock3801Vo().getIndex());
                    this.autoRequest.addRequest(request);
                } else {
                    if (this.isExtendedStatusShown()) {
                        request = new PacketWriter(3301);
                        request.writeString(this.stockVo.getCode());
                        request.writeShort(this.stockVo.getStock3301Vo().getIndex());
                        this.autoRequest.addRequest(request);
                    }

                    if (isSpecialStock(this.stockVo)) {
                        request = new PacketWriter(3311);
                        request.writeString(this.stockVo.getCode());
                        request.writeShort(this.stockVo.getStock3311Vo().getIndex());
                        this.autoRequest.addRequest(request);
                    }
                }

                if (StockClassifier.isSanBanCode(this.stockVo.getCode()) || FeatureSwitches.isSupportThreeMarketStock20200107() && StockClassifier.isSanBanMarket(this.stockVo.getMarketType()) && this.stockVo.getTransferWay() == 67) {
                    request = new PacketWriter(3212);
                    request.writeString(this.stockVo.getCode());
                    request.writeShort(this.stockVo.getSanBanIndex());
                    this.autoRequest.addRequest(request);
                }

                // The detailed block runs only when the minute index is behind the total point
                // count, when after-hours trading applies to a stock with extended hours or of the
                // 3801 type, or when the classifier asks for the latest minute data.
                if (this.stockVo.getMinIndex() < this.stockVo.getMinTotalPoint() || (StockClassifier.hasExtendedHours(this.stockVo.getStockExtendedStatus()) || Functions.isStock3801Type(this.stockVo.getType(), this.stockVo.getMarketType())) && this.stockVo.getStock3302Vo().isAfterHoursTrading() || StockClassifier.needsLatestMinData(this.stockVo)) {
                    if (StockClassifier.supportsTickRequest(this.stockVo.getType()) && this.stockVo.getMarketType() != 10) {
                        request = new PacketWriter(2941);
                        request.writeString(this.stockVo.getCode());
                        request.writeInt(0);
                        request.writeShort(20);
                        this.autoRequest.addRequest(request);
                    }

                    request = new PacketWriter(2940);
                    request.writeString(this.stockVo.getCode());
                    this.autoRequest.addRequest(request);
                    // The whole detail group is skipped only for flag-B stocks while the feature
                    // flag equals 8646.
                    if (!isStockFlagB(this.stockVo) || FeatureSwitches.getFlag() != 8646) {

                        if (StockClassifier.supportsRalraTorRequests(this.stockVo.getType(), this.stockVo.getMarketType())) {
                            this.selfStocks = SelfSelectedStockManager.getInstance().getRalraTorVector();
                            // codeHistory is rebuilt from scratch on each refresh and keeps only
                            // self-selected stocks whose type is 1.
                            this.codeHistory.clear();

                            for(int i = 0; i < this.selfStocks.size(); ++i) {
                                if ((this.selfStocks.get(i)).type == 1) {
                                    this.codeHistory.add((this.selfStocks.get(i)).getStockCode());
                                }
                            }

                            request = new PacketWriter(2931);
                            request.writeString(this.stockVo.getCode());
                            request.writeShort(this.stockVo.getApi2931().position);
                            request.writeShort(30);
                            this.autoRequest.addRequest(request);
                            request = new PacketWriter(2930);
                            request.writeString(this.stockVo.getCode());
                            this.autoRequest.addRequest(request);
                            request = new PacketWriter(2973);
                            request.writeShort(4);
                            request.writeString(this.stockVo.getCode());
                            this.autoRequest.addRequest(request);
                        }

                        if (StockClassifier.supportsMinIndexRequest(this.stockVo.getCode())) {
                            request = new PacketWriter(2965);
                            request.writeString(this.stockVo.getCode());
                            request.writeShort(this.stockVo.getMinIndex());
                            this.autoRequest.addRequest(request);
                        }

                        // These three requests send the current minute index as an int, while the
                        // 2965 request sends it as a short.
                        request = new PacketWriter(2922);
                        request.writeString(this.stockVo.getCode());
                        request.writeInt(this.stockVo.getMinIndex());
                        this.autoRequest.addRequest(request);
                        request = new PacketWriter(2923);
                        request.writeString(this.stockVo.getCode());
                        request.writeInt(this.stockVo.getMinIndex());
                        this.autoRequest.addRequest(request);
                        request = new PacketWriter(2924);
                        request.writeString(this.stockVo.getCode());
                        request.writeInt(this.stockVo.getMinIndex());
                        this.autoRequest.addRequest(request);
                        if (StockClassifier.supportsStockDetail(this.stockVo.getType(), this.stockVo.getMarketType())) {
                            this.requestStockDetail2();
                        }

                        if (StockClassifier.supportsQuoteExtra(this.stockVo.getType())) {
                            request = new PacketWriter(2994);
                            request.writeString(this.stockVo.getCode());
                            this.autoRequest.addRequest(request);
                        }

                        this.requestExtraData();
                    }

                    // Chart data is requested even when the detail group above was skipped.
                    this.requestChartData(false, false, false);
                    if (StockClassifier.supportsAuctionRequest(this.stockVo.getStockExtendedStatus())) {
                        request = new PacketWriter(3214);
                        request.writeString(this.stockVo.getCode());
                        request.writeShort(0);
                        request.writeShort(50);
                        request.writeByte(0);
                        request.writeByte(1);
                        this.autoRequest.addRequest(request);
                    }
                }

                // The listener is registered before sending, so the response can be received.
                this.registRequestListener(this.autoRequest);
                this.sendRequest(this.autoRequest);
                this.requestBondDetailData();
                this.loadData(LoadType.REFRESH_LATEST);
                this.onPopupDismissed();
                // Once stopped, the fragment does not reschedule. The interval from AppConfig is
                // in seconds and is multiplied by 1000 for the delay in milliseconds, so 5 gives
                // 5000 ms.
                if (this.fragmentStatus != FragmentStatus.STOP) {
                    this.messageHandler.sendEmptyMessageDelayed(0, (long)(1000 * AppConfig.getInstance().getRefreshInterval()));
                }

            }
        }
    }

    /**
     * Adjusts the pager's bottom margin for the bottom widget and then lets the widget lay itself
     * out.
     */
    public void updateBottomLayout() {
        StockChartContainer currChartContainer = this.getChartContainer();
        if (currChartContainer != null) {
            currChartContainer.getCurrentFragment();
        }

        if (currChartContainer != null) {
            currChartContainer.getSwitchType();
        }

        // Orientation 1 is portrait. The margin is set only there, and only while the bottom
        // widget is not visible.
        if (this.getResources().getConfiguration().orientation == 1) {
            if (this.bottomWidget != null && this.chartPager != null && this.bottomWidget.getVisibility() != View.VISIBLE) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.chartPager.getLayoutParams();
                params.bottomMargin = this.getActivity().getResources().getDimensionPixelSize(R.dimen.dip4705);
                this.chartPager.setLayoutParams(params);
                this.bottomWidget.requestLayout();
            }
        }
        this.bottomWidget.updateLayout();
    }
}

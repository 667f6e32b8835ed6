package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SanBanFaXing;
import com.android.dazhihui.ui.model.stock.SanBanYaoYue;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.QuoteItem;

import app.core.LoadStateListener;
import app.core.PrefsStore;
import app.core.RequestedStockTracker;
import app.net.request.ByteReader;
import app.net.request.HttpRequest;
import app.net.request.PacketWriter;
import app.signing.BaseFragment;
import app.core.ui.config.AppConfig;
import app.core.ui.format.price.PriceFormatter;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import java.util.ArrayList;
import java.util.Vector;

public class StockChartFragment extends BaseFragment
        implements PullToRefreshBase.i_2, View.OnClickListener, StockChartPager.PageSwitchListener, NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public static final int[] colorArray;
    public final AppConfig dataManager = AppConfig.getInstance();
    public StockChartHeaderTitleView headerTitleView;
    public TextView changePercentText;
    public TextView titleTextView;
    public StockChartContainer chartContainer;
    public StockLandTitle landTitle;
    public HistoryMinChartView historyChartView;
    public StockBottomFastWidget bottomFastWidget;
    public Boolean bondLevel2Loaded;
    public int pageIndex;

    public Vector<String> codeList;
    public long lastRequestTime;
    public boolean requestPending = false;
    public StockVo stockVo;

    public int listBackground = R.drawable.stock_chart_namelist_bg;
    public int backgroundColor2 = -12961221;
    public int popupBgRes = R.drawable.stock_chart_popuwindow_bg;
    public int fallColor = -5395027;
    public int downColor = -16732935;
    public int flatColor = -15263458;
    public int gridLineColor = -1099463;
    public HttpRequest pendingPacket;
    public boolean autoRefresh = false;
    public boolean needReset = false;
    public boolean autoRefresh2 = true;
    public int dataVersion = 1;
    public PopupMenu popupMenu;
    public boolean isRequestPending;
    public View rootView;
    public NioRequest initRequest;
    public NioRequest extendRequest;
    public NioRequest dealRequest;
    public NioRequest klineRequest;
    public NioRequest kddxRequest;
    public NioRequest kddyRequest;
    public NioRequest indexRequest;
    public NioRequest financeRequest;
    public NioRequest blockRequest;
    public NioRequest fundRequest;
    public NioRequest capitalRequest;
    public NioRequest chipRequest;
    public NioRequest autoRequest;
    public NioRequest api3371Request;
    public NioRequest bondLevel2Request;
    public NioRequest bondDealRequest;
    public NioRequest levelRequest;
    public NioRequest alertRequest;
    public NioRequest pendingRequest;
    public View bondInfoView;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            getMorePopupWindow(StockChartFragment.this)
                    .dismiss();
            StockChartFragment.this.onShareClicked(v.getId());
        }
    };

    public final View createMorePopupView(MinuteTitleGridAdpter adapter) {
        View popupView;
        if (mLookFace == LookFace.BLACK) {
            popupView = LayoutInflater.from(this.getActivity()).inflate(R.layout.stockchart_more_popup, null);
        } else {
            popupView = LayoutInflater.from(this.getActivity()).inflate(R.layout.stockchart_more_popup_white_style, null);
        }
        GridView popupGrid = popupView.findViewById(R.id.kline_popup);
        popupGrid.setAdapter(adapter);
        popupGrid.setNumColumns(1);
        popupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getMorePopupWindow(StockChartFragment.this)
                        .dismiss();
                if (getCurrentStockVo(StockChartFragment.this) == null) {
                    return;
                }

                int stockType = getCurrentStockVo(StockChartFragment.this).getType();
                String code = getCurrentStockVo(StockChartFragment.this).getCode();
                Bundle bundle = new Bundle();
                if (stockType == 1 || stockType == 16) {
                    if (TradeConfig.isTradeLoggedIn() && TradeConfig.tradeMode == 1) {
                        switch (position) {
                            case 0:
                                Functions.recordUserAction(code, 1379);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 3);
                                break;
                            case 1:
                                Functions.recordUserAction(code, 1362);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 17);
                                break;
                            case 2:
                                Functions.recordUserAction(code, 1380);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 4);
                                break;
                            case 3:
                                Functions.recordUserAction(code, 1363);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 18);
                                break;
                            case 4:
                                Functions.recordUserAction(code, 1381);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 6);
                                break;
                            case 5:
                                Functions.recordUserAction(code, 1382);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 7);
                                break;
                            case 6:
                                Functions.recordUserAction(code, 1142);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, null, null, 5);
                                break;
                        }
                    } else if (TradeConfig.isTradeLoggedIn() && TradeConfig.tradeMode == TradeConfig.MODE_EXTENDED) {
                        switch (position) {
                            case 0:
                                Functions.recordUserAction(code, 1142);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 19);
                                break;
                            case 1:
                                Functions.recordUserAction(code, 1142);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 20);
                                break;
                            case 2:
                                Functions.recordUserAction(code, 1142);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, null, null, 21);
                                break;
                        }
                    } else if (TradeConfig.isTradeLoggedIn() && TradeConfig.tradeMode == 0) {
                        switch (position) {
                            case 0:
                                Functions.recordUserAction(code, 1142);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 0);
                                break;
                            case 1:
                                Functions.recordUserAction(code, 1142);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 1);
                                break;
                            case 2:
                                Functions.recordUserAction(code, 1142);
                                TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, null, null, 8);
                                break;
                        }
                    }
                } else if (StockClassifier.isSpecialTypeInt(stockType)) {
                    switch (position) {
                        case 0:
                            Functions.recordUserAction(code, 1142);
                            TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 11);
                            break;
                        case 1:
                            Functions.recordUserAction(code, 1142);
                            TradeConfig.openTrade(StockChartFragment.this.getActivity(), stockType, code, null, 13);
                            break;
                    }
                }
            }
        });
        return popupView;
    }

    public final void updateStockBase2939(byte[] result) {
        boolean bzEtfBefore;
        if (this.stockVo == null) {
            return;
        }
        if (result == null) {
            return;
        }
        // An empty reply means the server returned no base data for this code; the code is then
        // removed from browse history unless a self-stock name is stored for it, and the activity
        // must still be alive to do so.
        if (result.length == 0) {
            Activity activity = this.getActivity();
            View view = activity.getWindow().getDecorView();
            if (activity.isFinishing() || view == null) {
                return;
            }
            if (!TextUtils.isEmpty(PrefsStore.getInstance().getString("keyboard_ralrator_name", this.stockVo.getCode()))) {
                return;
            }
            SelfSelectedStockManager.getInstance().removeBrowseStock(this.stockVo.getCode());
            return;
        }
        // Taken before the type below can change, so the end of this method can tell whether the
        // stock only now became eligible and needs a 3017 refresh.
        bzEtfBefore = RequestedStockTracker.getInstance().isEligible(stockVo);
        ByteReader bytes = new ByteReader(result);
        String mCode2939 = bytes.readString();
        String name = bytes.readString();
        // A reply whose code differs from the current stock is dropped, so a late answer for a
        // previously shown stock cannot overwrite this one.
        if (!mCode2939.equals(this.stockVo.getCode())) {
            bytes.close();
            return;
        }
        // Layout of data2939: [0] type, [1] decimal length, [2] a short, [3] really-close price,
        // [4] rise limit, [5] down limit, [6] an int, [7] settlement price used for settlement
        // types.
        int[] data2939 = new int[]{bytes.readByteSafe(), bytes.readByteSafe(), 0, 0, 0, 0, 0, 0};
        data2939[2] = bytes.readShort();
        data2939[3] = bytes.readInt();
        data2939[4] = bytes.readInt();
        data2939[5] = bytes.readInt();
        data2939[6] = bytes.readInt();
        data2939[7] = bytes.readInt();
        this.stockVo.setmData2939(data2939);
        // Decimal length is stored before quote items are refreshed, so prices formatted from it
        // use the new precision.
        int mDecimalLen2939 = data2939[1];
        this.stockVo.setmDecimalLen(mDecimalLen2939);
        if (this.stockVo.getQuoteItem() != null) {
            ArrayList<QuoteItem> temQuoteItems = new ArrayList();
            temQuoteItems.add(this.stockVo.getQuoteItem());
            this.updateQuoteItems(temQuoteItems);
        }
        int rong = bytes.readByteSafe();
        int wb = bytes.readInt();
        this.stockVo.setUnit(wb);
        // Masked with 255 so the byte is read as 0..255 rather than a negative value.
        int isBondAbleToTrade = bytes.readByteSafe() & 255;
        // The tail fields may be absent in shorter replies; any read failure stops parsing here
        // and keeps fields already set, while the code, type, limits and name above are still
        // applied.
        try {
            int mStockStatus = bytes.readShort();
            this.stockVo.setmStockStatus(mStockStatus);
            int ratioAh = bytes.readInt();
            String codeAh = bytes.readString();
            this.stockVo.setmRatioAH(ratioAh);
            this.stockVo.setmCodeAH(codeAh);
            int lastHandNum = bytes.readShort();
            int transferWay = bytes.readByteSafe();
            this.stockVo.setTransferWay(transferWay);
            this.stockVo.setTradeNumForNewThreeMarket(lastHandNum);
            long extendedStatus = bytes.readLong64();
            this.stockVo.setStockExtendedStatus(extendedStatus);
            this.stockVo.setSecuritiesDelayTime(bytes.readShort());
            this.stockVo.setTransactionStatus(bytes.readByteSafe());
            this.stockVo.getStockStaticForParse().parse2939EndPart(bytes);
        } catch (Exception e) {
        } finally {
            bytes.close();
        }
        // Limits are integers scaled by the decimal length, e.g. 1234 with decimal length 2 gives
        // "12.34".
        String strUp = PriceFormatter.formatPrice(data2939[4], mDecimalLen2939);
        String strDown = NumberFormatter.formatPrice(data2939[5], mDecimalLen2939);
        this.stockVo.setRiseLimit(strUp);
        this.stockVo.setDownLimit(strDown);
        this.stockVo.setStockExtendRank(isBondAbleToTrade);
        // Taken before the type is replaced, so a change into or out of the BzJz class can switch
        // the chart between minute chart and bond deal.
        boolean bzJzBefore = StockClassifier.isBzJzVo(this.stockVo);
        boolean canRefreshBzEtf = false;
        // A type change means the stock category was unknown or wrong when first shown, so dynamic
        // data is re-requested and the bottom widget is rebuilt for the new category.
        if (data2939[0] != this.stockVo.getType()) {
            canRefreshBzEtf = true;
            this.stockVo.setType(data2939[0]);
            if (this.bottomFastWidget != null) {
                this.bottomFastWidget.updateStockCategory();
            }
            this.requestDynamicData();
            // Orientation 1 is portrait; the bottom widget is only shown in portrait.
            if (this.getResources().getConfiguration().orientation == 1) {
                if (bottomFastWidget != null) {
                    this.bottomFastWidget.setVisibility(View.VISIBLE);
                    this.bottomFastWidget.onShown();
                }
            } else {
                if (bottomFastWidget != null) {
                    this.bottomFastWidget.setVisibility(View.GONE);
                    this.bottomFastWidget.onHidden();
                }
            }
            if (this.chartContainer != null && bzJzBefore ^ StockClassifier.isBzJzVo(this.stockVo)) {
                if (bzJzBefore) {
                    this.chartContainer.switchTo(StockChartContainer.SwitchType.MIN_CHART);
                } else {
                    this.chartContainer.switchTo(StockChartContainer.SwitchType.BOND_DEAL);
                }
            }
        } else if (this.bottomFastWidget != null) {
            this.bottomFastWidget.updateStockCategory();
        }
        // needReset is set by resetState; these extended-status or third-board stocks need dynamic
        // data requested again once their real status is known, and only once per reset.
        if (this.needReset && (StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus()) || SanBanFaXing.isSanBanFaXing(this.stockVo) || SanBanYaoYue.isSanBanYaoYue(this.stockVo) || StockClassifier.hasBit19Vo(this.stockVo))) {
            this.requestDynamicData();
        }
        this.needReset = false;
        boolean hasAbleRong = rong == 1;
        this.stockVo.setName(name);
        this.stockVo.setLoanable(hasAbleRong);
        if (this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
            this.chartContainer.updateMinChart();
        }
        int mCp2939 = data2939[3];
        this.stockVo.setReallyCp(mCp2939);
        // Settlement types use the settlement price as the close when it is nonzero; the
        // really-close price is still kept separately.
        if (Functions.isSettlementType(data2939[0]) && data2939[7] != 0) {
            mCp2939 = data2939[7];
        }
        this.applyStockToContainer(canRefreshBzEtf);
        this.chartContainer.refreshViews();
        // The close price is the reference for up/down colors, so the minute chart is redrawn only
        // when it actually changed.
        if (this.stockVo.getCp() != mCp2939) {
            this.stockVo.setCp(mCp2939);
            if (this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
                this.updateMinChartCp();
                this.chartContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
            }
        }
        this.headerTitleView.setNameAndCode(this.stockVo.getName(), this.stockVo.getCode());
        this.headerTitleView.setHasRong(hasAbleRong);
        if (StockChartFragment.needShowInfoView(this.stockVo)) {
            this.bondInfoView.setVisibility(View.VISIBLE);
            this.requestStockDetail3();
        }
        this.requestChartData(StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus()), StockClassifier.hasBit19Vo(this.stockVo), Functions.isTradeDetailMarket(this.stockVo.getType(), this.stockVo.getMarketType()));
        // The stock kinds listed here get no extra data; everything else falls through to
        // requestExtraData. Keep this condition identical to the one at the end of
        // updateDealDetail2940.
        if (this.stockVo.getType() != 15 && (this.stockVo.getType() == 0 && (StockClassifier.isSpecialFunctionCode(this.stockVo.getCode()) || FeatureSwitches.isSupportNorthernSyndromeFifty() && Functions.getCodeMarket(this.stockVo.getCode()) == 19) || StockClassifier.isSpecialTypeInt(this.stockVo.getType()) && this.stockVo.getType() != 10 && this.stockVo.getType() != 42 || StockClassifier.isType1Or16Match2(this.stockVo.getType(), this.stockVo.getMarketType()) || this.stockVo.getType() == 3 || this.stockVo.getType() == 12)) {
        } else {
            this.requestExtraData();
        }
        if (!bzEtfBefore && RequestedStockTracker.getInstance().isEligible(this.stockVo)) {
            this.refreshStock3017(false);
        }

        this.refreshStock3435(mCode2939);

        this.requestIopvData(true);
        this.landTitle.postInvalidate();
        if (this.bottomFastWidget.getVisibility() == View.VISIBLE) {
            this.bottomFastWidget.refreshContent();
        }
        // The reader is also closed in the finally block above; this call closes it a second time.
        bytes.close();
    }

    /**
     * Clears bond level-2 data so a new switch type never shows data for the previous view.
     * Minute, bond deal, bond quote and K-line views reset fully; other views only re-request 2940
     * when a request was flagged pending.
     */
    public void updateAfterSwitch(boolean clear5day) {
        this.autoRefresh = clear5day;
        StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
        if (stockVo != null) {
            stockVo.getBondVo().clearLevel2Data();
            bondLevel2Loaded = null;
        }
        if (switchType != StockChartContainer.SwitchType.MIN_CHART && switchType != StockChartContainer.SwitchType.BOND_DEAL && switchType != StockChartContainer.SwitchType.BOND_QUOTE) {
            if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
                resetChart();
            } else if (isRequestPending) {
                clearChartState();
                requestAuto2940();
                isRequestPending = false;
            }
        } else {
            resetChart();
        }

        // The five-day chart keeps its own data, which is cleared and requested again after any
        // switch.
        if (chartContainer.isFiveDayChart()) {
            this.stockVo.clearFiveDayDatas();
            requestFiveDayData(true);
        }
    }

    /**
     * Only for type-15 stocks with national-debt support. The request sends the last six
     * characters of the code, so the code must be at least six characters long.
     */
    public final void requestBondLevel2() {
        if (stockVo == null) {
            return;
        }
        if (!StockClassifier.isType15(stockVo.getType()) || !FeatureSwitches.isSupportBraveBex()) {
            return;
        }
        String code = stockVo.getCode().substring(stockVo.getCode().length() - 6);
        // codeList is reused, so it is cleared to make the request carry exactly one code.
        codeList.clear();
        codeList.add(code);
        PacketWriter pw = new PacketWriter(2990);
        pw.writeShort(107);
        pw.writeInt(12582912);
        pw.writeStringVector(codeList);
        bondLevel2Request = new NioRequest(pw);
        this.registRequestListener(bondLevel2Request);
        sendRequest(bondLevel2Request, false);
    }

    /**
     * Trade-detail markets use trade requests instead of the sub requests; the refresh and
     * stock-wrap parts are added in both cases.
     */
    public final void sendChartRequests(NioRequest r) {
        if (Functions.isTradeDetailMarket(stockVo.getType(), stockVo.getMarketType())) {
            addTradeRequests(r);
        } else {
            addSubRequests(r, false, false);
        }

        postRefresh(r);

        appendStockWraps(r);
    }

    public final void resetChart() {
        resetState(false);
    }

    /**
     * Field order must match the 2940 reply exactly: every read advances the reader, so reading
     * one field more or less shifts all the later fields.
     */
    public final void updateDealDetail2940(byte[] result) {
        if (result == null) {
            return;
        }
        if (result.length == 0) {
            return;
        }
        ByteReader bytes = new ByteReader(result);
        int mCCTag = bytes.readByteSafe();
        stockVo.setCCTag(mCCTag);
        int zxj = bytes.readInt();
        stockVo.setZxj(zxj);

        int mOpen = bytes.readInt();
        stockVo.setmOp(mOpen);
        int mHigh = bytes.readInt();
        stockVo.setmUp(mHigh);
        int mLow = bytes.readInt();
        stockVo.setmDp(mLow);

        int mHand = bytes.readInt();
        String mHand2 = PriceFormatter.formatVolume(mHand);
        stockVo.setmVol(mHand2);

        int mVolume = bytes.readInt();
        stockVo.setmTotalAmount(mVolume);
        String mVolume2 = PriceFormatter.formatVolume(mVolume);
        String mDifference = PriceFormatter.formatVolume(bytes.readInt());
        stockVo.setmNpVol(mDifference);

        int mExchangeRate = bytes.readInt();
        stockVo.setmXsVol(mExchangeRate);

        int currentHand = bytes.readInt();
        stockVo.setmJj(currentHand);
        int mCC = -1;
        int mZC = -1;
        int mJS = -1;
        // Open-interest, settlement and prior-settlement fields are present only when the tag is
        // 1; otherwise they stay -1 and are not stored.
        if (mCCTag == 1) {
            mJS = bytes.readInt();
            stockVo.setmJs(mJS);
            mCC = bytes.readInt();
            stockVo.setmCc(mCC);
            mZC = bytes.readInt();
            stockVo.setmZc(mZC);
        }

        int mEffectRate = bytes.readShort();
        stockVo.setmLb(mEffectRate);
        // count deal entries of two ints each (price, volume); the color of each entry comes from
        // comparing its price with the close price.
        int count = bytes.readShort();
        int result2[] = new int[count * 2];
        int[][] detailPrices = new int[count][3];
        for (int index = 0; index < count; ++index) {
            result2[index * 2] = bytes.readInt();
            result2[index * 2 + 1] = bytes.readInt();
            detailPrices[index][0] = result2[index * 2];
            detailPrices[index][1] = result2[index * 2 + 1];
            detailPrices[index][2] = PriceFormatter.getPriceColor(detailPrices[index][0], this.stockVo.getCp());
        }
        stockVo.set2940DealsData(result2, 2940);

        // Exactly 10 entries make the five-level bid/ask table, shown only on the minute chart.
        if (chartContainer != null && chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART && detailPrices.length == 10) { //五档row
            stockVo.setMinFiveRange(detailPrices);
        }
        int marketType = stockVo.getMarketType();
        if (stockVo.getType() != 0 && marketType != 1 && marketType != 0) {
        }

        stockVo.resetDetailData(stockVo.getType());
        chartContainer.refreshViews();
        landTitle.postInvalidate();
        chartContainer.getMinChartContainer().refreshDetail();
        chartContainer.getFiveDayChartLayout().refresh();
        chartContainer.getmDetailView().postInvalidate();
        chartContainer.getmPriceView().postInvalidate();
        headerTitleView.refresh();
        this.updateDetailPopup();
        chartContainer.getMinChartContainer()
                .getDetailSwitchView()
                .switchDetailType(MinChartDetailSwitchView.MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
        if (chartContainer.getBondContainer() != null) {
            chartContainer.getBondContainer().onSwitchDetailDataChange();
        }

        // These trailing fields are read after the views refresh, so the views drawn above show
        // their old values until the next update.
        int ratioAH = bytes.readInt();
        stockVo.setmRatioAH(ratioAH);
        long plateTotalMarketValue = bytes.readLong();
        stockVo.setPlateTotalMarketValue(plateTotalMarketValue);
        long circulationValue = bytes.readLong();
        stockVo.setCirculationValue(circulationValue);

        bytes.close();

        if (stockVo.getType() != 15 && (stockVo.getType() == 0 && (StockClassifier.isSpecialFunctionCode(stockVo.getCode()) || FeatureSwitches.isSupportNorthernSyndromeFifty() && Functions.getCodeMarket(stockVo.getCode()) == 19) || StockClassifier.isSpecialTypeInt(stockVo.getType()) && stockVo.getType() != 10 && stockVo.getType() != 42 || StockClassifier.isType1Or16Match2(stockVo.getType(), stockVo.getMarketType()) || stockVo.getType() == 3 || stockVo.getType() == 12)) {
            return;
        }
        requestExtraData();
    }

    public void invalidateTitle() {
        landTitle.invalidate();
    }

    public void switchDdeMode() {
        KChartDDEView.DDEModel ddeModel = chartContainer.getKChartContainer()
                .getDDEModel();
        if (chartContainer.getKChartContainer()
                .getKLinePeriodValue() == 7) {
            switch (ddeModel) {
                case DDY:
                    requestDdyData(true);
                    break;
                case SUPL:
                    requestSuplData(true);
                    break;
                case DDZ:
                    requestDdzData(true);
                    break;
            }
        }
    }

    /**
     * The szyDeal and szyDetal flags force their sub-packets even when the stock's own checks
     * would not add them; each flag also adds a second packet (3304 or 3314).
     */
    public final void addSubRequests(NioRequest request, boolean szyDeal, boolean szyDetal) {
        PacketWriter pv;
        if (needSzyDeal() || szyDeal) {
            pv = new PacketWriter(3302);
            pv.writeString(stockVo.getCode());
            request.addRequest(pv);
        }

        if (needSzyDetail(stockVo) || szyDetal) {
            pv = new PacketWriter(3312);
            pv.writeString(stockVo.getCode());
            request.addRequest(pv);
        }

        if (isSpecialStatusStock() || szyDeal) {
            pv = new PacketWriter(3304);
            pv.writeString(stockVo.getCode());
            request.addRequest(pv);
        }

        if (isExtendedTradeVisible() || szyDetal) {
            pv = new PacketWriter(3314);
            pv.writeString(stockVo.getCode());
            request.addRequest(pv);
        }
    }

    /**
     * Drops every in-flight request reference and queued handler message before new requests go
     * out, so replies and timers from the old state cannot be applied. needReset lets the next
     * 2939 reply request dynamic data again.
     */
    public final void resetState(boolean clear5day) {
        boolean refreshStock = false;
        this.requestPending = false;
        this.initRequest = null;
        this.extendRequest = null;
        this.dealRequest = null;
        this.klineRequest = null;
        this.kddxRequest = null;
        this.kddyRequest = null;
        this.indexRequest = null;
        this.financeRequest = null;
        this.blockRequest = null;
        this.fundRequest = null;
        this.capitalRequest = null;
        this.chipRequest = null;
        this.autoRequest = null;
        this.api3371Request = null;
        this.bondDealRequest = null;
        this.levelRequest = null;
        this.alertRequest = null;
        this.pendingPacket = null;
        this.needReset = true;
        this.clearRequest();
        this.messageHandler.removeMessages(0);
        this.messageHandler.removeMessages(6);
        this.messageHandler.removeMessages(1);
        this.messageHandler.removeMessages(5);
        this.messageHandler.removeMessages(2);
        this.messageHandler.removeMessages(7);
        messageHandler.removeMessages(8);
        unSubscribeSzyMinChart();
        this.refreshStock3017(clear5day);
        this.clearChartState();
        this.request3344Data();
        if (stockVo != null && StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus())) {
            refreshStock = true;
        }
        this.sendDynamicRequest(refreshStock, StockClassifier.hasBit19Vo(this.stockVo));
        if (this.historyChartView != null && this.historyChartView.getVisibility() == View.VISIBLE) {
            this.historyChartView.reset();
        }
    }

}

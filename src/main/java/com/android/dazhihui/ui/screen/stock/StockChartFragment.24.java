package com.android.dazhihui.ui.screen.stock;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.TabSelection;
import com.android.dazhihui.util.BondConst$BondMode;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.QuoteItem;

import app.core.LoadStateListener;
import app.net.request.PacketWriter;
import app.core2.AppContext;
import base.app.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import base.quote.core.push.QuoteListenerManager;
import base.quote.core.push.QuoteSubscriptionManager;
import java.util.ArrayList;

public class StockChartFragment extends BaseFragment
        implements PullToRefreshBase.i_2,
        View.OnClickListener, StockChartPager.PagerListener,
        NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener,
        StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener,
        IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

    public static final int[] popupColorsDark;

    public static final int[] marginPopupColorsDark;

    public static final int[] popupColorsWhite;

    public static final int[] marginPopupColorsWhite;

    public static boolean isFirstLoad;

    public NioRequest kddxRequest;

    public NioRequest kddyRequest;

    public StockRefreshViewPager refreshViewPager;

    public NioRequest blockRequest;

    public ArrayList<QuoteItem> quoteItems;

    public NioRequest chipRequest;

    public NioRequest fiveDayRequest;

    public NioRequest dayRequest;

    public NioRequest minuteOverlayRequest;

    public StockChartContainer chartContainer;

    public StockVo stockVo;

    public FixedPopupWindow popupWindow;

    public TextView titleTextView;

    public int pageIndex;

    public TabSelection tabSelection;

    public View rootView;

    public StockLandView landView;

    public IndexStockChartBottomWidget bottomWidget;

    public HistoryMinChartView historyChartView;

    public int pollCount = 1;

    public final AppConfig dataManager = AppConfig.getInstance();

    public final String[] klinePeriodLabels = new String[]{
            "1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "季线", "年线"};

    public FragmentStatus fragmentStatus = FragmentStatus.RESUME;

    public int backgroundColor = 0xff3a3a3b;

    public boolean firstLoad2 = true;

    public StockChartContainer.SwitchType switchType = StockChartContainer.SwitchType.MIN_CHART;

    public String pendingCode = null;

    public int displayMode = 1;

    public enum FragmentStatus {
        RESUME, STOP;
    }

    public void requestKLineExRights() {
        if (stockVo == null) {
            return;
        }
        int klineType = chartContainer.getKChartContainer().getKLinePeriodValue();
        // Only K-line period values 7, 8 and 9 trigger this request. Other periods send nothing.
        if (klineType == 7 || klineType == 8 || klineType == 9) {
            blockRequest = new NioRequest();
            blockRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
            PacketWriter nr = new PacketWriter(2958);
            nr.writeString(stockVo.getCode());
            // The ex-rights flag written is 1 only when the global setting equals 1. Any other
            // value sends 0.
            nr.writeByte(StockVo.getExRights() != 1 ? 0 : 1);
            blockRequest.addRequest(nr);
            registRequestListener(blockRequest);
            sendRequest(blockRequest);
        }
    }

    /**
     * Message 5 is cleared even when no stock is loaded. The unregister packet is sent only for
     * minute-style or bond views of stocks that support minute push.
     */
    public void cancelMinuteSubscription() {
        messageHandler.removeMessages(5);
        if (stockVo == null) {
            return;
        }
        StockChartContainer.SwitchType currentSwitchType = chartContainer.getSwitchType();
        if ((currentSwitchType == StockChartContainer.SwitchType.MIN_CHART
                || currentSwitchType == StockChartContainer.SwitchType.BOND_DEAL
                || currentSwitchType == StockChartContainer.SwitchType.BOND_QUOTE) && supportsMinutePush(stockVo)) {
            chipRequest = new NioRequest();
            chipRequest.setAccountId("mUnRegist2915Req");
            PacketWriter nr = new PacketWriter(2915);
            nr.writeString(stockVo.getCode());
            nr.writeByte(1);
            chipRequest.addRequest(nr);
            registRequestListener(chipRequest);
            // Auto requests are stopped before the unregister packet goes out.
            AppContext.getInstance().stopAutoRequest();
            sendRequest(chipRequest);
        }
    }

    public StockChartContainer getChartContainer() {
        return this.chartContainer;
    }

    /**
     * Grouped as: isFirstLoad, and then either the bit-19 check alone, or all of these together:
     * trade login, the bit-16 status, type 1 or 16, and rank 131, 138 or 139.
     */
    public final boolean isExtendedTradeVisible() {
        return isFirstLoad && (StockClassifier.hasBit19Vo(stockVo) || TradeConfig.isUserLoggedIn()
                && StockClassifier.hasBit16Bits(stockVo.getStockExtendedStatus())
                && (stockVo.getType() == 1 || stockVo.getType() == 16)
                && (stockVo.getStockExtendRank() == 131 || stockVo.getStockExtendRank() == 138 || stockVo.getStockExtendRank() == 139));
    }

    /**
     * Views are redrawn only when decoding succeeds and a minute container exists.
     */
    public final void onStock3301Received(byte[] data) {
        if (stockVo.getStock3301Vo().decode(data)) {
            MinChartContainer minChartContainer = null;
            if (chartContainer != null) {
                minChartContainer = chartContainer.getMinChartContainer();
            }
            if (minChartContainer != null) {
                refreshView(minChartContainer.getTreadPriceView());
                refreshView(minChartContainer.getTradeVolumnView());
                refreshView(minChartContainer.getIndexSwitchView());
            }
        }
    }

    /**
     * Fetches the five-day minute data, then schedules message 6 so it repeats every refresh
     * interval. Nothing is sent unless the container is in five-day mode and the caller passes
     * true.
     */
    public void requestFiveDayData(boolean requestOffLineTime) {
        if (stockVo == null) {
            return;
        }
        // Any pending message 6 is removed first, so at most one five-day refresh stays queued
        // however often this is called.
        messageHandler.removeMessages(6);
        if (chartContainer.isFiveDayMode() && requestOffLineTime) {
            fiveDayRequest = new NioRequest();
            // Request i carries day offset i but reads slot 4 - i. So i = 0 pairs with slot 4 and
            // i = 4 pairs with slot 0.
            for (int i = 0; i < 5; i++) {
                PacketWriter nr = new PacketWriter(2985);
                nr.writeString(stockVo.getCode());
                nr.writeByte(i);
                nr.writeByte(0);
                nr.writeByte(7);
                StockVo.FiveDayData dayData = stockVo.getFiveDayDatas()[4 - i];
                int selLen;
                if (dayData != null) {
                    // Days already loaded are not requested again; only the latest day is fetched incrementally.
                    if (i != 0) {
                        continue;
                    }
                    // Resumes one point before the last loaded minute, so that minute is fetched
                    // again. With minLen 120 the start is 119. With minLen 0 it would be -1, which
                    // the clamp below turns into 0.
                    selLen = dayData.minLen - 1;
                } else {
                    selLen = 0;
                }
                if (selLen < 0) {
                    selLen = 0;
                }
                nr.writeShort(selLen);
                nr.writeShort(0);
                fiveDayRequest.addRequest(nr);
            }
            fiveDayRequest.setAccountId("mFiveDayReq");
            registRequestListener(fiveDayRequest);
            sendRequest(fiveDayRequest);
            // The delay is in milliseconds. A refresh setting of 5 seconds gives 5000.
            messageHandler.sendEmptyMessageDelayed(6, AppConfig.getInstance().getRefreshSeconds() * 1000);
        }
    }

    /**
     * Only the first quote item's code is unsubscribed. Both listeners are removed before the
     * subscriptions are dropped. An empty or null list does nothing. Resetting firstLoad2 makes
     * the next subscription behave like a first load.
     */
    public final void unsubscribeMinChartData() {
        ArrayList<QuoteItem> list = quoteItems;
        if (list != null && !list.isEmpty()) {
            String logTag = "unSubscribeSzyMinChartData" + quoteItems.get(0).a_4;
            QuoteListenerManager.getInstance().removeListener(minuteQuoteListener);
            QuoteListenerManager.getInstance().removeListener(minuteChartListener);
            QuoteSubscriptionManager.getInstance().unsubscribe(new String[]{quoteItems.get(0).a_4});
            QuoteSubscriptionManager.getInstance().unsubscribeChart(new String[]{quoteItems.get(0).a_4}, "ChartTypeOneDay");
            firstLoad2 = true;
        }
    }

    public int getCurrentTabIndex() {
        return displayMode;
    }

    public final void onStock3302Received(byte[] data) {
        // The old point is read before decoding, so a change can be detected afterwards. Panels
        // are redrawn only when that value changed or the stock is in pre- or post-market hours.
        int oldKeChuangPoint = stockVo.getKeChuangPoint();
        if (stockVo.getStock3302Vo().decode(data)) {
            MinChartContainer minChartContainer = null;
            if (chartContainer != null) {
                minChartContainer = chartContainer.getMinChartContainer();
            }
            boolean isAfterHours = isAfterHoursTrading2();// 盘前 盘后
            boolean needRefresh = isAfterHours || oldKeChuangPoint != stockVo.getKeChuangPoint();
            if (minChartContainer != null) {
                if (needRefresh) {
                    refreshView(minChartContainer.getDetailSwitchView());
                    refreshView(minChartContainer.getTreadPriceView());
                    refreshView(minChartContainer.getTradeVolumnView());
                    refreshView(minChartContainer.getIndexSwitchView());
                }
                MinuteTradeCtrl rg = minChartContainer.getmBottomView() != null ? minChartContainer.getmBottomView().getmMintueTradeCtrl() : null;
                // The bottom trade control is refreshed during after-hours trading, or while it is
                // itself in extended status.
                if (isAfterHours || (rg != null && rg.isExtendedStatus())) {
                    chartContainer.getMinChartContainer().refreshViews();
                    refreshView(rg);
                }
            }
            updateDetailPopup();
        }
    }

    public void setHistoryData(int width, final StockVo mStockVo, int index) {
        historyChartView.loadStock(width, mStockVo, index);
    }

    public void setLandViewEnabled(boolean enabled) {
        StockLandView view = landView;
        if (view != null) {
            view.setChengbenVisible(enabled);
        }
    }

    public int getSubTabIndex() {
        return pollCount;
    }

    /**
     * Java precedence groups this as two alternatives. The first is: a stock is present, the
     * extended-status bit or the market check holds, and the 3302 data reports after-hours. The
     * second is: the bit-19 check holds and the 3312 data reports after-hours.
     */
    public final boolean isAfterHoursTrading2() {
        StockVo vo = stockVo;
        return vo != null && (StockClassifier.hasBit5OrFlag(vo.getStockExtendedStatus())
                || Functions.isAfterHoursMarket(stockVo.getType(), stockVo.getMarketType()))
                && stockVo.getStock3302Vo().isAfterHoursTrading()
                || StockClassifier.hasBit19Vo(stockVo) && stockVo.getStock3312Vo().isAfterHoursTrading();
    }

    /**
     * Parameter views are refreshed only after a successful decode. postInvalidate allows this to
     * be called off the UI thread.
     */
    public final void onStock3303Received(byte[] data) {
        if (stockVo.getStock3303Vo().decode(data)) {
            KChartParamView paramsView;
            if (chartContainer != null && chartContainer.getKChartContainer() != null) {
                paramsView = chartContainer.getKChartContainer().getParamView();
            } else {
                paramsView = null;
            }
            if (paramsView != null) {
                paramsView.refreshParams();
                paramsView.postInvalidate();
            }
        }
    }

    /**
     * Overlay data is requested only for fund types, and only when extended quotes and the overlay
     * setting are both on. The current data location is sent so the response can continue from it.
     */
    public final void requestMinuteOverlayData() {
        if (Functions.isFundType(stockVo.getType(), stockVo.getMarketType()) && FeatureSwitches.isExtendedQuoteEnabled()
                && KChartParamManager.getInstance().isOverlayEnabled()) {
            minuteOverlayRequest = new NioRequest();
            minuteOverlayRequest.setAccountId("3378分时叠加线数据");
            PacketWriter nr = new PacketWriter(3378);
            nr.writeString(stockVo.getCode());
            nr.writeShort(stockVo.getStock3378Vo().getDataLocation());
            minuteOverlayRequest.addRequest(nr);
            minuteOverlayRequest.setExtraData(stockVo.getCode());
            registRequestListener(minuteOverlayRequest);
            sendRequest(minuteOverlayRequest);
        }
    }

    public void refreshBottomWidget() {
        IndexStockChartBottomWidget widget = bottomWidget;
        if (widget != null) {
            widget.refresh();
        }
    }

    /**
     * A pending code takes priority when a stock and a container exist. Otherwise the code is
     * cleared. A bond stock with a remembered bond mode returns that mode. Any other stock is
     * moved off a bond switch type and back to the minute chart.
     */
    public StockChartContainer.SwitchType resolveSwitchType() {
        StockVo vo = stockVo;
        if (vo != null && chartContainer != null && pendingCode != null) {
            return chartContainer.getSwitchTypeByName(pendingCode);
        }
        pendingCode = null;
        if (StockClassifier.isBzJzVo(vo)) {
            if (tabSelection != null && tabSelection.getPreviousBondMode() != null) {
                if (tabSelection.getPreviousBondMode() == BondConst$BondMode.DEAL) {
                    return StockChartContainer.SwitchType.BOND_DEAL;
                } else {
                    return StockChartContainer.SwitchType.BOND_QUOTE;
                }
            }
        }
        if (this.switchType == StockChartContainer.SwitchType.BOND_DEAL
                || this.switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
            this.switchType = StockChartContainer.SwitchType.MIN_CHART;
        }
        return this.switchType;
    }

    public void showSettingsPopup(View anchor) {
        if (stockVo != null) {
            Functions.sendStatistics(stockVo.getCode(), 20213);
            bottomWidget.onSettingClick(stockVo.getCode(), getSubTabIndex());
        }
        int width = getResources().getDimensionPixelOffset(R.dimen.dip135);
        if (popupWindow == null) {
            initPopupWindow();
        }
        View popView = createMorePopup();
        View downArrow = popView.findViewById(R.id.down_arrow);
        View upArrow = popView.findViewById(R.id.up_arrow);
        downArrow.setVisibility(View.VISIBLE);
        upArrow.setVisibility(View.GONE);
        popupWindow.setContentView(popView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is placed at the bottom right, lifted by the anchor's height.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.RIGHT | Gravity.BOTTOM, 0, anchor.getHeight());
        popupWindow.update();
    }

    public final void onStock3304Received(byte[] data) {
        if (stockVo.getStock3304Vo().decode(data)) {
            updateDetailPopup();
        }
    }

    /**
     * The inited flag rides along as extra data, so the response handler can tell an initial load
     * from a later refresh.
     */
    public final void requestIopvData(boolean inited) {
        if (!FeatureSwitches.isExtendedQuoteEnabled()) {
            return;
        }
        if (Functions.isFundType(stockVo.getType(), stockVo.getMarketType())
                || Functions.isIopvType(stockVo.getType())) {
            dayRequest = new NioRequest();
            dayRequest.setAccountId("3343IOPV行情数据");
            PacketWriter nr = new PacketWriter(3343);
            nr.writeString(stockVo.getCode());
            nr.writeInt(13);
            dayRequest.addRequest(nr);
            dayRequest.setExtraData(inited);
            registRequestListener(dayRequest);
            sendRequest(dayRequest);
        }
    }

    /**
     * Orientation value 2 is landscape, and visibility 8 is View.GONE. The land-view tab is only
     * re-selected in landscape. The bottom bar is updated in both orientations.
     */
    public final void updateLandViewSelection() {
        if (landView != null) {
            if (chartContainer.isFiveDayMode()
                    && getResources().getConfiguration().orientation == 2) {
                landView.setSelected(1);
            } else if (getResources().getConfiguration().orientation == 2) {
                StockChartContainer.SwitchType currentSwitchType = chartContainer.getSwitchType();
                if (currentSwitchType == StockChartContainer.SwitchType.MIN_CHART) {
                    chartContainer.setExtraViewVisibility(8);
                    landView.setSelected(0);
                } else if (currentSwitchType == StockChartContainer.SwitchType.KLINE_CHART) {
                    // A bond-type stock cannot stay on the K-line tab in landscape. It is switched
                    // to the bond deal chart instead.
                    if (StockClassifier.isBzJzVo(stockVo)) {
                        chartContainer.setExtraViewVisibility(8);
                        landView.setSelected(8);
                        chartContainer.switchChart(StockChartContainer.SwitchType.BOND_DEAL);
                    } else if (chartContainer.getKChartContainer() != null) {
                        chartContainer.setExtraViewVisibility(8);
                        // The period value is shifted down by one. Values of 6 and above, other
                        // than 9 and 11, map straight to tabs. For example, period 7 gives 6,
                        // which selects tab 2.
                        int klineType = chartContainer.getKChartContainer().getKLinePeriodValue() - 1;
                        if (klineType >= 6 && klineType != 9 && klineType != 11) {
                            landView.setSelected(klineType - 4);
                        } else {
                            // Minute and other periods share one tab whose text shows the chosen period.
                            landView.setSelected(5);
                            // Values 9 and 11 are folded onto label slots 6 and 7, the quarterly
                            // and yearly labels. Values below 6 index the minute labels directly,
                            // so 0 shows the 1-minute label. Any other value would overrun the
                            // eight labels.
                            if (klineType == 9) {
                                klineType = 6;
                            } else if (klineType == 11) {
                                klineType = 7;
                            }
                            landView.setViewText(klinePeriodLabels[klineType]);
                        }
                    }
                } else if (currentSwitchType == StockChartContainer.SwitchType.BOND_DEAL) {
                    chartContainer.setExtraViewVisibility(8);
                    landView.setSelected(8);
                } else if (currentSwitchType == StockChartContainer.SwitchType.BOND_QUOTE) {
                    chartContainer.setExtraViewVisibility(8);
                    landView.setSelected(9);
                } else if (stockVo != null && StockClassifier.isBzJzVo(stockVo) && getResources().getConfiguration().orientation == 2) {
                    chartContainer.setExtraViewVisibility(8);
                    landView.setSelected(8);
                }
            }
            landView.updateBottomBar();
        }
    }

    /**
     * Builds 1 followed by one zero per decimal place. Two decimals give "100", and zero decimals
     * give "1".
     */
    public final String buildDecimalPattern() {
        StringBuilder sb = new StringBuilder("1");
        for (int i = 0; i < stockVo.getmDecimalLen(); i++) {
            sb.append("0");
        }
        return sb.toString();
    }

    public void showMinuteTitlePopup(View anchor) {
        if (stockVo == null) {
            return;
        }
        if (TradeConfig.isTradeLoggedIn() && TradeConfig.tradeLoginType == 1
                && !StockClassifier.isMarginExcluded(stockVo.getType(), stockVo.getMarketType())) {
            int adpatersColor[];
            String names[];
            int width = getResources().getDimensionPixelOffset(R.dimen.dip100);
            MinuteTitleGridAdpter gridAdapter;
            if (TradeConfig.isTradeLoggedIn() && TradeConfig.tradeLoginType == 1) {
                if (mLookFace == LookFace.WHITE) {
                    adpatersColor = marginPopupColorsWhite;
                    names = getResources().getStringArray(R.array.stock_popwin_array_margin);
                    gridAdapter = new MinuteTitleGridAdpter(getActivity(), null, adpatersColor, names, mLookFace);
                } else {
                    adpatersColor = marginPopupColorsDark;
                    names = getResources().getStringArray(R.array.stock_popwin_array_margin);
                    gridAdapter = new MinuteTitleGridAdpter(getActivity(), null, adpatersColor, names, mLookFace);
                }
                width = getResources().getDimensionPixelOffset(R.dimen.dip135);
            } else {
                if (mLookFace == LookFace.WHITE) {
                    adpatersColor = popupColorsWhite;
                    names = getResources().getStringArray(R.array.stock_popwin_array);
                    gridAdapter = new MinuteTitleGridAdpter(getActivity(), null, adpatersColor, names, mLookFace);
                } else {
                    adpatersColor = popupColorsDark;
                    names = getResources().getStringArray(R.array.stock_popwin_array);
                    gridAdapter = new MinuteTitleGridAdpter(getActivity(), null, adpatersColor, names, mLookFace);
                }
            }

            if (popupWindow == null) {
                initPopupWindow();
            }
            final View popView = createMorePopupView(gridAdapter);
            View downArrow = popView.findViewById(R.id.down_arrow);
            View upArrow = popView.findViewById(R.id.up_arrow);
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.GONE);
            popupWindow.setContentView(popView);
            popupWindow.setWidth(width);
            popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Centers the popup horizontally over the anchor. With the anchor at x 300, a popup
            // width of 270 and an anchor width of 90, x is 300 - 90 = 210.
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM, location[0]
                    - (popupWindow.getWidth() - anchor.getWidth()) / 2, anchor.getHeight());
            popupWindow.update();
        }
    }

    /**
     * Each decoded detail packet re-arms message 1 for 3 seconds. The old message is removed first
     * so polls do not stack up. Once the fragment is stopped, no new poll is scheduled.
     */
    public final void onDealDetailReceived(byte[] data) {
        if (stockVo.getStock3305Vo().decode(data)) {
            chartContainer.getMinChartContainer().refreshViews();
            chartContainer
                    .getMinChartContainer()
                    .getDetailSwitchView()
                    .showDetailType(
                            MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
            messageHandler.removeMessages(1);
            if (fragmentStatus != FragmentStatus.STOP) {
                messageHandler.sendEmptyMessageDelayed(1, 3000L);
            }
        }
    }

    /**
     * The bar count asked for is the gap between the K-line rows and the KDDX rows, but only when
     * that gap is between 1 and 149. Otherwise it is 150. With 200 K rows and 180 KDDX rows it
     * asks for 20. With 200 K rows and no KDDX rows it asks for 150.
     */
    public final void requestKDDXData(boolean requestFromStart) {
        if (stockVo == null) {
            return;
        }
        kddxRequest = new NioRequest();
        kddxRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        PacketWriter nr = new PacketWriter(2918);
        nr.writeString(stockVo.getCode());
        int kddxLength = 0;
        // A start of 0 fetches from the beginning. Otherwise it resumes from the day index stored
        // on the stock.
        if (requestFromStart) {
            nr.writeInt(0);
        } else {
            nr.writeInt(stockVo.getKDDXIndexDay());
        }
        int[][] k = stockVo.getKData();
        int[][] y = stockVo.getKDDX();
        if (y != null) {
            kddxLength = y.length;
        }
        if (k != null && k.length - kddxLength > 0 && k.length - kddxLength < 150) {
            nr.writeShort(k.length - kddxLength);
        } else {
            nr.writeShort(150);
        }
        kddxRequest.addRequest(nr);
        registRequestListener(kddxRequest);
        sendRequest(kddxRequest);
    }

    /**
     * Only positive indexes are applied. Zero and negative values leave the history chart
     * unchanged.
     */
    public void setHistoryChartIndex(int i) {
        HistoryMinChartView view = historyChartView;
        if (view != null && i > 0) {
            view.setHistoryIndex(i);
        }
    }

    /**
     * The success flag is not used. The pager's refresh indicator is always completed when a pager
     * exists.
     */
    public void finishPullRefresh(boolean success) {
        StockRefreshViewPager pager = refreshViewPager;
        if (pager != null) {
            pager.onRefreshComplete();
        }
    }

    public final void onStock3311Received(byte[] data) {
        if (stockVo.getStock3311Vo().decode(data)) {
            MinChartContainer minChartContainer = null;
            if (chartContainer != null) {
                minChartContainer = chartContainer.getMinChartContainer();
            }
            if (minChartContainer != null) {
                refreshView(minChartContainer.getTreadPriceView());
                refreshView(minChartContainer.getTradeVolumnView());
                refreshView(minChartContainer.getIndexSwitchView());
            }
        }
    }

    /**
     * Unlike the KDDX request, the gap here has no upper cap. With 400 K rows and no KDDY rows it
     * asks for 400. Only a zero or negative gap, or no K data, falls back to 150.
     */
    public final void requestKDDYData(boolean requestFromStart) {
        if (stockVo == null) {
            return;
        }
        kddyRequest = new NioRequest();
        kddyRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        PacketWriter nr = new PacketWriter(2919);
        nr.writeString(stockVo.getCode());
        int kddyLength = 0;
        if (requestFromStart) {
            nr.writeInt(0);
        } else {
            nr.writeInt(stockVo.getKDDYIndexDay());
        }
        int[][] k = stockVo.getKData();
        int[][] y = stockVo.getKDDY();
        if (y != null) {
            kddyLength = y.length;
        }
        if (k != null && k.length - kddyLength > 0) {
            nr.writeShort(k.length - kddyLength);
        } else {
            nr.writeShort(150);
        }
        kddyRequest.addRequest(nr);
        registRequestListener(kddyRequest);
        sendRequest(kddyRequest);
    }
}

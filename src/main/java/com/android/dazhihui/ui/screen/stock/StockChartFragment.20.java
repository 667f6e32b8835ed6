package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderGroup;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.TabSelection;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LoadType;
import com.torvetor.home.search.SearchStockActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.QuoteItem;

import app.core.LoadStateListener;
import app.net.request.ByteReader;
import app.net.request.Request;
import app.main.core.ui.data.AppConfig;
import app.signing.BaseFragment;
import app.util.BondChartUtils;
import app.util.BondDetailPopup;
import app.util.RequestFactory;
import app.util.StockClassifier;
import java.math.BigDecimal;
import java.util.ArrayList;

public class StockChartFragment extends BaseFragment implements
        View.OnClickListener, StockChartPager.PagerCallback, NetworkManager.NetworkListener, ILoginListener,
        StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener,
        StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        PullToRefreshBase.i_2, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

    /**
     * 股票查询的数据
     */
    public StockVo stockVo;

    public View rootView;
    public StockRefreshViewPager refreshViewPager;

    public StockChartHeaderTitleView headerTitleView;
    public StockChartContainer chartContainer;

    public static boolean isFirstLoad;
    public StockLandView landView;
    public StockLandTitle landTitle;

    /**
     * 请求初始化数据的请求
     */
    public NioRequest initRequest;

    public FixedPopupWindow popupWindow;
    public TabSelection tabSelection;
    public TextView titleTextView;
    public int currentIndex = 0;
    public PopupMenu popupMenu;
    public final AppConfig dataManager = AppConfig.getInstance();

    public enum StockType {
        INDEX, STOCK, OTHERS, NONE, FUND, STOCKH, STOCK_HK, STOCK_US, STOCK_GOLD
    }

    /**
     * K线周期的显示文字
     */
    public final String[] klinePeriodLabels = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "季线", "年线"};
    public int dataVersion = 1;
    public int darkBackgroundColor = -15263458;
    public boolean firstLoad = true;

    public NioRequest dealRequest;
    public IndexStockChartBottomWidget bottomWidget;
    public KChartPhaseStatsDetailLandView mPhaseStatsLandView;

    public ListView listView;
    public NioRequest auctionRequest;

    public NioRequest levelRequest;

    public final void updateQuoteInfo(ArrayList<QuoteItem> quoteItems) {
        if (!isAdded()) {
            return;
        }
        // Decimal pattern from buildDecimalPattern is used below as a multiplier so prices become
        // scaled integers; a quote of "12.34" with pattern "100" is stored as 1234.
        String decimalPattern = this.buildDecimalPattern();

        refreshAll();
        // Only the first quote item is read; an empty list throws here, so callers must pass at
        // least one item.
        QuoteItem item = quoteItems.get(0);
        stockVo.setQuoteItem(item);
        // 现价
        if (!TextUtils.isEmpty(item.f) && Functions.parseFloat(item.f) > 0.0f) {
            stockVo.setCurrentValue(item.f);
        } else {
            stockVo.setCurrentValue("-");
        }
        // 涨幅
        if (!TextUtils.isEmpty(item.s) && Functions.parseFloat(item.s) != 0.0f) {
            stockVo.setZf(item.s);
        } else {
            stockVo.setZf("-");
        }
        // 涨跌额
        if (!TextUtils.isEmpty(item.l) && Functions.parseFloat(item.l) != 0.0f) {
            stockVo.setZfValue(item.l);
        } else {
            stockVo.setZfValue("-");
        }
        // 收盘价
        if (!TextUtils.isEmpty(item.g) && Functions.parseFloat(item.g) > 0.0f) {
            stockVo.setCp(Functions.multiply(item.g, decimalPattern).intValue());
        } else {
            stockVo.setCp(0);
        }
        // 最新价
        if (!TextUtils.isEmpty(item.f) && Functions.parseFloat(item.f) > 0.0f) {
            stockVo.setZxj(Functions.multiply(item.f, decimalPattern).intValue());
        } else {
            stockVo.setZxj(0);
        }
        // 开盘价
        if (!TextUtils.isEmpty(item.m0) && Functions.parseFloat(item.m0) > 0.0f) {
            stockVo.setmOp(Functions.multiply(item.m0, decimalPattern).intValue());
        } else {
            stockVo.setmOp(0);
        }
        // 最高价
        if (!TextUtils.isEmpty(item.k0) && Functions.parseFloat(item.k0) > 0.0f) {
            stockVo.setmUp(Functions.multiply(item.k0, decimalPattern).intValue());
        } else {
            stockVo.setmUp(0);
        }
        // 最低价
        if (!TextUtils.isEmpty(item.l0) && Functions.parseFloat(item.l0) > 0.0f) {
            stockVo.setmDp(Functions.multiply(item.l0, decimalPattern).intValue());
        } else {
            stockVo.setmDp(0);
        }
        // 量比
        if (!TextUtils.isEmpty(item.t0) && Functions.parseFloat(item.t0) > 0.0f) {
            stockVo.setmLb(Functions.multiply(item.t0, "100").intValue());
        } else {
            stockVo.setmLb(0);
        }
        // 市盈率
        if (!TextUtils.isEmpty(item.C0) && Functions.parseFloat(item.C0) != 0.0f) {
            stockVo.setSyl(Functions.multiply(item.C0, "100").intValue());
        } else {
            stockVo.setSyl(0);
        }
        // 市净率
        if (!TextUtils.isEmpty(item.e0) && Functions.parseFloat(item.e0) != 0.0f) {
            stockVo.setSjl(Functions.multiply(item.e0, "100").intValue());
        } else {
            stockVo.setSjl(0);
        }
        //委比
        String wb = item.o1;
        if (!TextUtils.isEmpty(wb) && Functions.parseFloat(wb) != 0.0f) {
            stockVo.setWb(Functions.multiply(wb, "100").intValue());
        } else {
            stockVo.setWb(0);
        }
        // 涨停板
        String fieldValue = item.h;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            stockVo.setZt(Functions.multiply(fieldValue, decimalPattern).intValue());
        } else {
            stockVo.setZt(0);
        }
        // 跌停板
        fieldValue = item.j;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            stockVo.setDt(Functions.multiply(fieldValue, decimalPattern).intValue());
        } else {
            stockVo.setDt(0);
        }
        // 换手
        fieldValue = item.q0;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            stockVo.setHs(Functions.multiply(fieldValue, "100").intValue());
        } else {
            stockVo.setHs(0);
        }

        // VOL
        fieldValue = item.o0;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            // When hasBit5Vo is true, volume is scaled by the decimal pattern like a price;
            // otherwise the raw value is rounded half up to a whole number.
            if (StockClassifier.hasBit5Vo(this.stockVo)) {
                stockVo.setmVol(Functions.multiply(fieldValue, decimalPattern + "").longValue());
            } else {
                stockVo.setmVol(new BigDecimal(fieldValue).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
            }
        } else {
            stockVo.setmVol(0);
        }

        // AMO
        fieldValue = item.s0;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            // 计算单位:万元
            stockVo.setmTotalAmount(Functions.divide(fieldValue, "10000").setScale(0, BigDecimal.ROUND_HALF_UP)
                    .intValue());
        } else {
            stockVo.setmTotalAmount(0);
        }

        // NP
        fieldValue = item.x0;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            // Inner and outer volume round up (away from zero) to a whole number, after scaling by
            // 100 when hasBit5Vo is true.
            if (StockClassifier.hasBit5Vo(this.stockVo)) {
                stockVo.setmNpVol(Functions.multiply(fieldValue, "100").setScale(0, BigDecimal.ROUND_UP).intValue());
            } else {
                stockVo.setmNpVol(new BigDecimal(fieldValue).setScale(0, BigDecimal.ROUND_UP).intValue());
            }

        } else {
            stockVo.setmNpVol(0);
        }

        // WP
        fieldValue = item.w0;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            if (StockClassifier.hasBit5Vo(this.stockVo)) {
                stockVo.setmWpVol(Functions.multiply(fieldValue, "100").setScale(0, BigDecimal.ROUND_UP).intValue());
            } else {
                stockVo.setmWpVol(new BigDecimal(fieldValue).setScale(0, BigDecimal.ROUND_UP).intValue());
            }

        } else {
            stockVo.setmWpVol(0);
        }

        // 流通股本
        fieldValue = item.G0;
        // These share and market value fields are tested with parseLong, so they are expected as
        // whole numbers before conversion through BigDecimal.
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.setFlowStockNum(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.setFlowStockNum(0L);
        }

        // 总股本
        fieldValue = item.F0;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.setTotalStock(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.setTotalStock(0L);
        }

        // 流通市值
        fieldValue = item.A0;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.setFlowStockValue(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.setFlowStockValue(0L);
        }

        // 总市值
        fieldValue = item.y0;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.setTotalMarketValue(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.setTotalMarketValue(0L);
        }

        // 成交量
        fieldValue = item.z3;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            // With hasBit19Api set on the extended status, volume is taken as is; without it, it
            // is scaled by the decimal pattern.
            if (StockClassifier.hasBit19Api(this.stockVo.getStockExtendedStatus())) {
                stockVo.getStock3302Vo().setVolume(new BigDecimal(fieldValue).longValue());
            } else {
                stockVo.getStock3302Vo().setVolume(Functions.multiply(fieldValue, decimalPattern).longValue());
            }
        } else {
            stockVo.getStock3302Vo().setVolume(0);
        }

        // 成交额
        fieldValue = item.A3;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0) {
            stockVo.getStock3302Vo().setAmount(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.getStock3302Vo().setAmount(0);
        }

        // 委买撤单笔数
        fieldValue = item.C3;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.getStock3302Vo().setBuyCancelVolume(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.getStock3302Vo().setBuyCancelVolume(0L);
        }

        // 委买撤单金额
        fieldValue = item.D3;
        // Fields from here on pass if either the float or the long parse is positive, so both
        // integer and fractional strings are accepted.
        if (!TextUtils.isEmpty(fieldValue) && (Functions.parseFloat(fieldValue) > 0.0f || Functions.parseLong(fieldValue) > 0L)) {
            // Cancelled buy amount is stored in hundredths, so "12.5" becomes 1250; longValue
            // drops any further fraction.
            stockVo.getStock3302Vo().setBuyCancelAmount(Functions.multiply(fieldValue, "100").longValue());
        } else {
            stockVo.getStock3302Vo().setBuyCancelAmount(0L);
        }

        // 委卖撤单笔数
        fieldValue = item.E3;
        if (!TextUtils.isEmpty(fieldValue) && (Functions.parseFloat(fieldValue) > 0.0f || Functions.parseLong(fieldValue) > 0L)) {
            stockVo.getStock3302Vo().setSellCancelVolume(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.getStock3302Vo().setSellCancelVolume(0L);
        }

        // 委卖撤单金额
        fieldValue = item.F3;
        if (!TextUtils.isEmpty(fieldValue) && (Functions.parseFloat(fieldValue) > 0.0f || Functions.parseLong(fieldValue) > 0L)) {
            stockVo.getStock3302Vo().setSellCancelAmount(Functions.multiply(fieldValue, "100").longValue());
        } else {
            stockVo.getStock3302Vo().setSellCancelAmount(0L);
        }

        // 成交
        fieldValue = item.B3;
        if (!TextUtils.isEmpty(fieldValue) && (Functions.parseFloat(fieldValue) > 0.0f || Functions.parseLong(fieldValue) > 0L)) {
            stockVo.getStock3302Vo().setChengJiao(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.getStock3302Vo().setChengJiao(0L);
        }

        // Vote difference is set only when the field is exactly 1; an empty field means false.
        stockVo.setVoteDifference((!TextUtils.isEmpty(item.L2) && Functions.parseInt(item.L2) == 1));
        // Profit is the reverse test: an empty field or any value other than 1 counts as
        // profitable.
        stockVo.setProfit(TextUtils.isEmpty(item.M2) || Functions.parseLong(item.M2) != 1L);

        // Detail data is rebuilt only after every field above has been written, so it sees the
        // whole update.
        stockVo.resetDetailData(stockVo.getType());

        // Message 102 to the minute chart handler is sent last so the chart redraws from the
        // updated values.
        minChartHandler.sendEmptyMessage(102);
    }

    public Boolean bondLevel2Loaded;
    public NioRequest bondDealRequest2;

    /**
     * True only when the static first-load flag is set, a stock is loaded and its extended status
     * has bit 20.
     */
    public final boolean isLandscapeExtended() {
        return isFirstLoad && stockVo != null && StockClassifier.hasBit20Status(stockVo.getStockExtendedStatus());
    }

    /**
     * Packet layout read here: one byte, then a short id; only id 106 is parsed, and the whole
     * buffer is handed to the 3017 model, not the remaining bytes.
     */
    public final void parseStock3017(byte[] buf) {
        ByteReader byteReader = new ByteReader(buf);
        byteReader.readByteSafe();
        int id = byteReader.readShort();
        if (id == 106) {
            stockVo.getStock3017Vo().parse(buf);
            StockChartHeaderGroup.refreshHeader(this.chartContainer);
        }
    }

    public void setPhaseStatsVisible(boolean visible) {
        if (visible) {
            mPhaseStatsLandView.setVisibility(View.VISIBLE);
        } else {
            mPhaseStatsLandView.setVisibility(View.GONE);
        }

    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        // An init failure is reported only while the network is up; with no connection the error
        // is left to the network listener.
        if (initRequest == request) {
            if (NetworkManager.getInstance().isConnected()) {
                onInitRequestFailed();
            }
        } else if (dealRequest == request) {
            // The extra data on deal and level requests is a Boolean flag saying the request came
            // from a pull-to-refresh, which must then be finished; a missing flag fails the
            // unboxing.
            if ((Boolean) dealRequest.getExtraData()) {
                refreshViewPager.finishRefresh();
            }

        } else if (levelRequest == request) {
            if ((Boolean) levelRequest.getExtraData()) {
                refreshViewPager.finishRefresh();
            }

        } else if (auctionRequest == request) {
            // Clearing the auction request lets a later call send a new one.
            auctionRequest = null;
        }
    }

    @Override
    public void onRefresh() {
        this.refresh();
    }

    /**
     * Only pages above 16 schedule the delayed message, 100 ms later; smaller pages do nothing.
     */
    public void sendDelayedPageMessage(int what, int page) {
        if (page > 16) {
            this.messageHandler.sendEmptyMessageDelayed(what, 100L);
        }
    }

    public final void toggleStockListView() {
        // Orientation 1 is portrait; the list is always hidden there, and in landscape the list
        // toggles between hidden and shown.
        if (getResources().getConfiguration().orientation == 1) {
            listView.setVisibility(View.GONE);
            landTitle.setmExistList(0);
        } else if (listView.getVisibility() == 0) {
            listView.setVisibility(View.GONE);
            landTitle.setmExistList(1);
        } else {
            // The adapter is refreshed before the list becomes visible so it never shows stale
            // rows, then scrolls to the current index.
            listAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            listView.setSelection(currentIndex);
            landTitle.setmExistList(2);
        }
    }

    // 判断当前是否为K线和债券周期
    public final boolean isKlineBondPeriodSelected() {
        if (isFirstLoad && stockVo != null && StockClassifier.hasBit20Status(stockVo.getStockExtendedStatus())) {
            if (chartContainer != null && chartContainer.getKChartContainer() != null) {
                int p = chartContainer.getKChartContainer().getKLinePeriodValue();
                // K-line period values 7 to 9 are the bond periods this check accepts.
                return p >= 7 && p <= 9;
            }
        }
        return false;
    }

    public final void parseApi3205(byte[] data) {
        if (data != null) {
            ByteReader br = new ByteReader(data);
            StockVo.Api2977 api3205;
            try {
                // Type 3 selects the all-market list; any other value selects the self-selected
                // list.
                int t = br.readByteSafe();
                if (t == 3) {
                    api3205 = stockVo.getmApi3205DataAll();
                } else {
                    api3205 = stockVo.getmApi3205DataRalraTor();
                }
                // Two ints after the type byte are skipped before the item count.
                br.readInt();
                br.readInt();
                int count = br.readShort();
                // The list is cleared before decoding, and each item is inserted at index 0, so
                // the stored order is the reverse of the packet order.
                api3205.items.clear();
                for (int i = 0; i < count; i++) {
                    ShortThreadVo vo = new ShortThreadVo();
                    vo.decode3205(br);
                    api3205.items.add(0, vo);
                }
            } catch (Exception e) {
            }
            br.close();
        }
    }

    public void loadBondRightData(LoadType type) {
        if (StockClassifier.isBzJzVo(stockVo)) {
            // Whether bond level-2 data exists is computed once and cached; later calls reuse the
            // first answer.
            if (bondLevel2Loaded == null) {
                bondLevel2Loaded = hasBondLevel2Deal(stockVo) || hasBondLevel2Quote(stockVo);
            }
            StockChartContainer.SwitchType bType = chartContainer.getSwitchType();
            String info = "requestBondRightData: switchType = " + bType + ", Type=" + stockVo.getType()
                    + ",MarketType=" + stockVo.getMarketType();
            // Bond right-side data is requested only for the minute chart, bond deal and bond
            // quote views.
            if (bType == StockChartContainer.SwitchType.MIN_CHART
                    || bType == StockChartContainer.SwitchType.BOND_DEAL
                    || bType == StockChartContainer.SwitchType.BOND_QUOTE) {
                bondDealRequest2 = new NioRequest();
                bondDealRequest2.setAccountId("mBondRightDataReq");
                RequestFactory.sendRequest(this,
                        bondDealRequest2,
                        BondChartUtils.getBondRequests(chartContainer, stockVo, type)
                );
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reset before the superclass runs so any loading it triggers sees a first load.
        firstLoad = true;
        super.onActivityCreated(savedInstanceState);
        UserManager.getInstance().addLoginListener(this);
        UserManager.getInstance().addLogoutListener(this);
        this.loadStockList();
    }

    @Override
    public void onBondDetailSwitchViewPullDown(IBondDetailSwitchView.IRefreshable view) {
        if (view instanceof BondDetailSwitchView) {
            BondDetailSwitchView v = (BondDetailSwitchView) view;
            IBondDetailSwitchView.BondDetailSwitchViewMode mode = v.getDetailMode();
            // A pull-down on the detail view fetches history for the mode it currently shows, deal
            // or quote.
            requestBondRightData(LoadType.FETCH_HISTORY, mode == IBondDetailSwitchView.BondDetailSwitchViewMode.DEAL ? BondConst.BondMode.DEAL : BondConst.BondMode.QUOTE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof StockChartDetaisView) {
            this.showDetailPopup();
        } else if (v == this.headerTitleView) {
            this.showAttributePopup();
        } else if (v.getId() == R.id.stockchart_back_img) {
            // In the "more" view of an OTHERS stock, back returns to the minute chart and
            // re-enables rotation instead of closing the screen.
            if (this.chartContainer != null && this.chartContainer.getStockType() == StockType.OTHERS
                    && this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.MORE) {
                this.chartContainer.switchTo(StockChartContainer.SwitchType.MIN_CHART);
                ((StockChartScreen) this.getActivity()).setAutoRotation(true);
            } else {
                this.getActivity().finish();
            }

        } else if (v.getId() == R.id.stockchart_refresh_btn) {
            this.refresh();
        } else if (v.getId() == R.id.stockchart_search_btn) {
            Intent intent = new Intent(getActivity(), SearchStockActivity.class);
            this.getActivity().startActivity(intent);
        } else if (v.getId() == R.id.stock_del_btn_id) { // 删除自选股
            if (this.stockVo != null) {
                String code = this.stockVo.getCode();
                AppConfig.getInstance().getRalraTorManager().removeRalraTor(code);
                SelfSelectedStockManager.getInstance().sendRalraTorAddOrDelBroadCast();
                ToastMaker.showLongToast(DzhApplication.getAppContext(), "删除自选股成功!");
            }
            // The popup is hidden even when no stock is loaded.
            this.popupMenu.setVisibility(View.GONE);
        } else if (v.getId() == R.id.stock_cancel_btn_id) { // 取消
            popupMenu.cancel();
            this.popupMenu.setVisibility(View.GONE);
        } else if (v instanceof TextView) {
            Object tag = v.getTag();
            if (tag != null) {
                // A TextView with a tag is assumed to be a K-line period choice; any other tag
                // type throws a ClassCastException.
                KChartMiddleLayout.KLinePeriod period = (KChartMiddleLayout.KLinePeriod) tag;
                chartContainer.switchTo(StockChartContainer.SwitchType.KLINE_CHART);
                if (chartContainer.getKChartContainer() != null) {
                    chartContainer.getKChartContainer().changePeriod(period, false);
                }
                // Position 5 in the landscape bar is the K-line tab, and its text is set to the
                // chosen period label.
                landView.setSelected(5);
                int index = periodToIndex(period);
                landView.setViewText(klinePeriodLabels[index]);
                popupWindow.dismiss();
            }

        } else if (v.getId() == R.id.hk_fuse_id) {
            // 依赖2997的请求结果
            if (this.stockVo.get2997Data() == null) {
                return;
            }
            requestBondLevel2();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // dataVersion holds the new orientation value.
        dataVersion = newConfig.orientation;
        if (this.refreshViewPager != null) {
            this.refreshViewPager.finishRefresh();
            // Paging by swipe is allowed only in portrait, and any running refresh is ended first.
            this.refreshViewPager.setCanScrool(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
        // 隐藏弹出窗口
        this.popupMenu.setVisibility(View.GONE);
        // Popups and the bottom index widget are closed because their layout belongs to the old
        // orientation.
        this.onOrientationChanged(true);
        this.refreshAfterSwitch(false);
        this.dismissPopupWindows();

        if (this.bottomWidget != null) { // 底部指数走势
            this.bottomWidget.stop();
        }
        BondDetailPopup.dismiss();

        if (chartContainer != null) {
            chartContainer.updateOrientation(newConfig.orientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tabSelection = new TabSelection();
    }

}

package com.android.dazhihui.ui.screen.stock;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockAttributeItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.AttributeAdapter;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderGroup;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.TickItem;
import com.drateto.core.config.HttpChangeMode;
import app.dzh.core.AppStateListener;
import app.core.RequestedStockTracker;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.dzh.core.ui.data.AppConfig;
import app.signing.BaseFragment;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.util.StockNavigator;
import app.TickCache;
import app.TickDetailCache2;
import app.quote.core.config.QuoteConfig;
import app.quote.core.config.QuoteConfigUtil;
import d.q.a.errorinfo.ErrorInfo;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import app.quote.request.TickIndexRequest;
import app.quote.core.request.TickRequest;
import app.quote.core.request.kline.OhlcRequest;
import app.quote.core.request.kline.OhlcResponse;
import app.quote.core.response.ResponseCallback;
import app.data.response.TickData;
import app.data.response.TickResponse;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
    StockChartPager.OnPagerListener, NetworkManager.StatusListener, ILoginListener,
    StockBottomFastWidget.BottomMenuListener, AppStateListener, StockBottomFastWidget.BottomTabListener,
    StockBottomFastWidget.BottomStateListener,
    IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
    IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public StockVo stockVo;
    public int displayMode = 1;
    public final AppConfig dataManager = AppConfig.getInstance();
    public NioRequest capitalRequest;
    public NioRequest fundRequest;
    public NioRequest detailRequest2;
    public NioRequest extraRequest;
    public NioRequest averageRequest;
    public NioRequest dayRequest;
    public boolean requestPending = false;
    public NioRequest detailRequest;
    public ArrayList<QuoteItem> quoteItems;
    public StockChartContainer.SwitchType switchType = StockChartContainer.SwitchType.MIN_CHART;
    public boolean autoRefresh = false;
    public String pendingCode = null;
    public NioRequest detailRequest3;
    public NioRequest bondDynamicRequest;
    public StockChartHeaderTitleView headerTitleView;
    public LinearLayout attributeLayout;
    public ListView listView;
    public FixedPopupWindow klinePopupWindow;
    public ImageView rightArrow, arrowView;
    public View contentView;
    public View rootView;
    public StockLandView landView;
    public int backgroundColor = -14473684;
    public StockLandTitle landTitle;
    public int listBackground = R.drawable.stock_chart_namelist_bg;
    public View dividerView;
    public KChartPhaseStatsDetailLandView phaseStatsLandView;
    public int backgroundColor2 = -12961221;
    public int popupBgRes = R.drawable.stock_chart_popuwindow_bg;
    public int arrowDownIcon = R.drawable.icon_popup_arrow_down;
    public int nameTextColor = -11907497;
    public int fallColor = -5395027;
    public int downColor = -16732935;
    public int flatColor = -15263458;
    public int gridLineColor = -1099463;
    public int dateColor = -11753174;
    public int flatColor2 = -4932146;
    public StockBottomFastWidget bottomFastWidget;
    public StockChartPager chartPager;
    public HistoryMinChartView historyChartView;
    public StockChartContainer chartContainer;
    public StockRefreshViewPager refreshViewPager;
    public TextView titleTextView;
    public String[] indexTitles;
    public String[] landTabTitles;
    public IndexStockChartBottomWidget bottomWidget;
    public int landIndex;

    public static final int[] keyCodes = {4128, 1073140515};
    public static final int[] BS_FLAGS;
    public static final int[] colorArray;
    public static final String[] BLACK_MENU_TITLES;
    public static final int[] BLACK_MENU_ICONS;
    public static boolean isFirstLoad;

    public final void requestTickData(String tickParam) {
        // Level "1" and the other levels are served by different tick requests.
        if (TextUtils.equals(QuoteConfigUtil.getInstance().getLevel(), "1")) {
            new TickRequest().send(Functions.toQuoteCode(this.stockVo.getCode()), "0,20,-1", tickParam, new ResponseCallback<TickResponse>() {
                @Override
                public void onResponse(TickResponse response) {
                    List<TickItem> tickItems = response.tickItems;
                    if (tickItems != null && !tickItems.isEmpty()) {
                        StockChartFragment.applyTickItems(StockChartFragment.this, tickItems);
                        NetworkManager2.getInstance().subscribe(StockChartFragment.tickPushListenerOf(StockChartFragment.this));
                        QuoteRequestManager.getInstance().requestTick((QuoteItem) StockChartFragment.quoteListOf(StockChartFragment.this).get(0));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {}
            });
        } else {
            new TickIndexRequest().send(Functions.toQuoteCode(this.stockVo.getCode()), "0,20,-1", tickParam, new ResponseCallback<TickData>() {
                @Override
                public void onResponse(TickData data) {
                    List<TickItem> tickItems = data.tickItems;
                    if (tickItems != null && !tickItems.isEmpty()) {
                        StockChartFragment.applyTickItems(StockChartFragment.this, tickItems);
                        NetworkManager2.getInstance().subscribe(StockChartFragment.tickPushListenerOf(StockChartFragment.this));
                        QuoteRequestManager.getInstance().requestTick((QuoteItem) StockChartFragment.quoteListOf(StockChartFragment.this).get(0));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {}
            });
        }
    }

    public void resetBondMode() {
        // Only the two bond views are reset. Pending and auto-refresh state is cleared before old
        // requests are dropped, so the new dynamic and chart requests start from a clean state.
        StockChartContainer.SwitchType currentType = this.chartContainer.getSwitchType();
        if (currentType == StockChartContainer.SwitchType.BOND_DEAL || currentType == StockChartContainer.SwitchType.BOND_QUOTE) {
            this.requestPending = false;
            this.autoRefresh = false;
            clearRequest();
            clearBondRequests();
            requestDynamicData();
            requestChartData(false, false, false);
        }
    }

    public final void initChartSettings() {
        QuoteConfigUtil.setLogEnabled(false);
        QuoteConfig quoteConfig = new QuoteConfig();
        quoteConfig.setAppKey("YOUR_APP_KEY").init(this.getActivity().getApplicationContext()).setChangeMode(HttpChangeMode.DEFAULT);
        QuoteConfigUtil.applyConfig(quoteConfig);
        // These cache limits are set process-wide every time the settings are initialised.
        TickDetailCache2.getInstance().setExpirySeconds(44);
        TickCache.getInstance().setMaxSize(20);
        // Signed-in users get level 2 with the two extra markets added, everyone else level 1.
        // requestTickData later picks its request type from this level.
        if (signedIn(this.stockVo)) {
            QuoteConfigUtil.getInstance().addMarket("olshl2").addMarket("olszl2").setLevel("2");
        } else {
            QuoteConfigUtil.getInstance().setLevel("1");
        }
    }

    public final void parseExRights(byte[] data) {
        ByteReader reader = new ByteReader(data);
        // The record count comes first, and each record is three 4-byte fields: date, then two
        // signed values. The three arrays stay index-aligned, so entry i of each describes the
        // same event.
        int count = reader.readShort();
        int[] dateArray = new int[count];
        int[] giftArray = new int[count];
        int[] rationArray = new int[count];
        for (int i = 0; i < count; i++) {
            dateArray[i] = reader.readInt();
            giftArray[i] = reader.readSignedInt();
            rationArray[i] = reader.readSignedInt();
        }
        this.stockVo.setExRightsTime(dateArray);
        this.stockVo.setExRightsMulti(giftArray);
        this.stockVo.setExRightsAdd(rationArray);
        // The K-line data is reset and redrawn only when the stock is flagged as needing
        // ex-rights. The flag is cleared afterwards so later packets do not trigger another
        // rebuild.
        if (this.stockVo.needExRight()) {
            updateExRightsFlags();
            this.chartContainer.getKChartContainer().resetData();
            this.chartContainer.getKChartContainer().refreshChart(false);
            this.stockVo.setNeedExRight(false);
        }
    }

    public final void requestStockDetail3() {
        if (this.stockVo == null) {
            return;
        }
        this.detailRequest2 = new NioRequest();
        PacketWriter writer = new PacketWriter(2997);
        writer.writeString(this.stockVo.getCode());
        this.detailRequest2.addRequest(writer);
        registRequestListener(this.detailRequest2);
        sendRequest(this.detailRequest2);
    }

    public final void showOneDayChart(ArrayList<QuoteItem> items) {
        NetworkManager2.getInstance().subscribe(this.linePushListener);
        // The chart is requested for the first element of the quoteItems field rather than the
        // items argument, so that field must be non-empty.
        QuoteRequestManager.getInstance().requestChart(this.quoteItems.get(0), "ChartTypeOneDay");
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (this.bottomFastWidget != null) {
            this.bottomFastWidget.applyLookFace(lookFace);
        }
        if (lookFace == LookFace.WHITE) {
            this.rootView.setBackgroundColor(this.getResources().getColor(R.color.white));
            int colorBlack = -14540254;
            this.fallColor = colorBlack;
            this.listBackground = R.drawable.stock_chart_namelist_white_bg;
            colorBlack = -2697514;
            this.backgroundColor2 = colorBlack;
            colorBlack = -12686651;
            this.downColor = colorBlack;
            this.popupBgRes = R.drawable.stock_chart_popuwindow_white_bg;
            this.arrowDownIcon = R.drawable.icon_popup_arrow_down_white_style;
            colorBlack = -3618616;
            this.nameTextColor = colorBlack;
            this.contentView.setBackgroundColor(this.getResources().getColor(R.color.theme_white_head_bg_color));
            this.rightArrow.setImageDrawable(this.getResources().getDrawable(R.drawable.theme_white_main_page_search_select));
            this.arrowView.setImageDrawable(this.getResources().getDrawable(R.drawable.theme_white_main_page_refresh_select));
            this.flatColor = -1;
            this.gridLineColor = -1099463;
            this.dateColor = -11753174;
            this.flatColor2 = -14540254;
            this.backgroundColor = -1710619;
            this.landIndex = this.getResources().getColor(R.color.minute_bg_line_color_white);
            this.phaseStatsLandView.setBackgroundColor(-526340);
        } else {
            this.rootView.setBackgroundColor(-15789289);
            int colorBlack = -4932146;
            this.fallColor = colorBlack;
            this.listBackground = R.drawable.stock_chart_namelist_bg;
            colorBlack = -12961221;
            this.backgroundColor2 = colorBlack;
            colorBlack = -16732935;
            this.downColor = colorBlack;
            this.popupBgRes = R.drawable.stock_chart_popuwindow_bg;
            this.arrowDownIcon = R.drawable.icon_popup_arrow_down;
            colorBlack = -13091773;
            this.nameTextColor = colorBlack;
            this.contentView.setBackgroundColor(this.getResources().getColor(R.color.theme_black_head_bg_color));
            this.rightArrow.setImageDrawable(this.getResources().getDrawable(R.drawable.theme_black_main_page_search_select));
            this.arrowView.setImageDrawable(this.getResources().getDrawable(R.drawable.theme_black_main_page_refresh_select));
            this.flatColor = -15263458;
            this.gridLineColor = -1099463;
            this.dateColor = -11753174;
            this.flatColor2 = -4932146;
            this.backgroundColor = -14473684;
            this.landIndex = this.getResources().getColor(R.color.minute_bg_line_color);
            this.phaseStatsLandView.setBackgroundColor(-13749961);
        }
        // The divider colour is set only after both theme branches have filled landIndex with the
        // theme's line colour.
        this.dividerView.setBackgroundColor(this.landIndex);
        this.headerTitleView.applyLookFace(lookFace);
        this.landTitle.applyLookFace(lookFace);
        this.landView.applyLookFace(lookFace);
        this.landView.setBackgroundColor(this.backgroundColor);
        this.chartPager.applyLookFace(lookFace);
        // The attribute layout reference is dropped on every theme change.
        this.attributeLayout = null;
        if (this.bottomWidget != null) {
            this.bottomWidget.applyLookFace(lookFace);
            this.bottomWidget.refreshView();
        }
        this.historyChartView.applyLookFace(lookFace);
        if (this.refreshViewPager != null) {
            this.refreshViewPager.applyLookFace(lookFace);
        }
        this.phaseStatsLandView.applyLookFace(lookFace);
        // The list divider and background are set from values the branches above have just
        // assigned, so these calls must stay after the if/else.
        this.listView.setDivider(new ColorDrawable(this.backgroundColor2));
        this.listView.setDividerHeight(this.getResources().getDimensionPixelOffset(R.dimen.dipHalf));
        this.listView.setBackgroundResource(this.listBackground);
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearRequest() {
        super.clearRequest();
        StockVo vo = this.stockVo;
        String code = null;
        if (vo != null) {
            code = vo.getCode();
        }
        String message = "clearRequest mStockVo code=" + code;
    }

    public void onSwitchChartType() {
        StockChartContainer.SwitchType currentType = this.chartContainer.getSwitchType();
        // Every type in this group clears outstanding requests and re-requests dynamic data.
        // K-line then only re-enables the detail switch, while minute and bond types also reload
        // the chart and request bond detail if no bond request exists yet.
        if (currentType == StockChartContainer.SwitchType.MIN_CHART || currentType == StockChartContainer.SwitchType.KLINE_CHART || currentType == StockChartContainer.SwitchType.BOND_DEAL || currentType == StockChartContainer.SwitchType.BOND_QUOTE) {
            this.requestPending = false;
            this.autoRefresh = false;
            this.clearRequest();
            this.clearBondRequests();
            this.requestDynamicData();
            if (currentType == StockChartContainer.SwitchType.KLINE_CHART) {
                this.enableDetailSwitch();
            } else if (currentType == StockChartContainer.SwitchType.MIN_CHART || currentType == StockChartContainer.SwitchType.BOND_DEAL || currentType == StockChartContainer.SwitchType.BOND_QUOTE) {
                this.requestChartData(false, false, false);
                if (this.bondDynamicRequest == null) {
                    this.requestBondDetailData();
                }
            }
            this.switchType = StockChartContainer.SwitchType.MIN_CHART;
        } else {
            this.chartContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
            // The MORE view sends no automatic request.
            if (currentType != StockChartContainer.SwitchType.MORE) {
                this.requestAuto2940();
            }
            this.switchType = StockChartContainer.SwitchType.MIN_CHART;
        }
        // When a stock is set, the recorded type is taken from the container and overrides the
        // MIN_CHART value set above.
        if (this.stockVo != null) {
            this.switchType = this.chartContainer.getSwitchType();
            this.pendingCode = this.chartContainer.getSwitchName(this.switchType);
        }
        // The bottom fast widget is shown only in portrait orientation and hidden in landscape,
        // and it is told either way so it can start or stop its own work.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.bottomFastWidget != null) {
                this.bottomFastWidget.setVisibility(View.VISIBLE);
                this.bottomFastWidget.onShown();
            }
        } else if (this.bottomFastWidget != null) {
            this.bottomFastWidget.setVisibility(View.GONE);
            this.bottomFastWidget.onHidden();
        }
    }

    public final View createAttributePopup() {
        View popView = LayoutInflater.from(this.getActivity()).inflate(R.layout.mask_stock_chart_attribute_pop_layout, null);
        ((View)popView.findViewById(R.id.rl_container)).setBackground(this.getResources().getDrawable(ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? R.drawable.stock_attribute_pop_bg : R.drawable.stock_attribute_pop_bg_black));
        ((TextView)popView.findViewById(R.id.close)).setTextColor(this.getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? R.color.gray66 : R.color.white));
        popView.findViewById(R.id.div).setBackgroundColor(this.getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? R.color.gray_e5 : R.color.black));
        ListView listView = (ListView)popView.findViewById(R.id.list);
        listView.setAdapter(new AttributeAdapter(this.getActivity(), this.stockVo.getmStockAttribute()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapter, View homeView, int pos, long id) {
                // Rows without a link do nothing. Rows with a link open the URL and then close the
                // attribute popup.
                StockAttributeItem item = (StockAttributeItem) ((AttributeAdapter)adapter.getAdapter()).getItems().get(pos);
                if (TextUtils.isEmpty(item.getLinkUrl())) {
                    return;
                }
                StockNavigator.openUrl(StockChartFragment.this.getActivity(), null, item.getLinkUrl(), null);
                if (StockChartFragment.attributePopupOf(StockChartFragment.this) != null && StockChartFragment.attributePopupOf(StockChartFragment.this).isShowing()) {
                    StockChartFragment.attributePopupOf(StockChartFragment.this).dismiss();
                }
            }
        });
        popView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (StockChartFragment.attributePopupOf(StockChartFragment.this) != null && StockChartFragment.attributePopupOf(StockChartFragment.this).isShowing()) {
                    StockChartFragment.attributePopupOf(StockChartFragment.this).dismiss();
                }
            }
        });
        popView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (StockChartFragment.attributePopupOf(StockChartFragment.this) != null && StockChartFragment.attributePopupOf(StockChartFragment.this).isShowing()) {
                    StockChartFragment.attributePopupOf(StockChartFragment.this).dismiss();
                }
            }
        });
        return popView;
    }

    public final void parseHsZdNum(byte[] data, boolean isInitial) {
        ByteReader reader = new ByteReader(data);
        int size = reader.readShort();
        // Each value is read with readByteSafe, so one byte per entry follows the 2-byte count; a
        // count of 0 allocates an empty array and leaves the stored array untouched.
        int[] tempValue = new int[size];
        int index = 0;
        while(index < size) {
            tempValue[index] = reader.readByteSafe();
            ++index;
        }
        int[] hSZdNum = this.stockVo.getHsZdNum();
        if(size > 0) {
            // On an incremental update the new values are written into the existing array at the
            // minute offset; on an initial load the parsed array replaces it outright.
            if(!isInitial) {
                // Merge the new values into the existing array starting at the minute offset.
                if(hSZdNum.length > this.stockVo.getMinOffset()) {
                    // If the new values fit before the end of the existing array, all of them are
                    // copied, otherwise only up to one slot short of the end. With length 240,
                    // offset 230 and size 20, 240 - 230 - 1 = 9 values are copied.
                    if(hSZdNum.length > this.stockVo.getMinOffset() + size) {
                        index = size;
                    }
                    else {
                        index = hSZdNum.length - this.stockVo.getMinOffset() - 1;
                    }
                    System.arraycopy(tempValue, 0, hSZdNum, this.stockVo.getMinOffset(), index);
                }
                // The merged existing array is what gets stored back, not the freshly parsed one.
                tempValue = hSZdNum;
            }
            this.stockVo.setHsZdNum(tempValue);
        }
        reader.close();
    }

    /**
     * The outer 3010 packet wraps a 1002 packet carrying code, start date and count. The switch
     * type is attached as extra so the response can be matched to the chart that asked.
     */
    public final void requestKlineData(int date, int count, int length, StockChartContainer.SwitchType type) {
        if (this.stockVo == null) {
            return;
        }
        this.detailRequest3 = new NioRequest();
        PacketWriter writer = new PacketWriter(3010);
        writer.writeByte(3);
        PacketWriter packet1 = new PacketWriter(1002);
        packet1.writeString(this.stockVo.getCode());
        packet1.writeInt(date);
        packet1.writeShort(count);
        // The length is sent with a trailing zero as the second int.
        writer.sendWithTwoInts(packet1, length, 0);
        this.detailRequest3.setExtra(type);
        this.detailRequest3.addRequest(writer);
        this.detailRequest3.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        this.registRequestListener(this.detailRequest3);
        this.sendRequest(this.detailRequest3);
    }

    public final void requestOhlcData(QuoteItem item) {
        new OhlcRequest().send(item, new ResponseCallback<OhlcResponse>() {
            @Override
            public void onResponse(OhlcResponse response) {
                CopyOnWriteArrayList<OHLCItem> ohlcItems = response.ohlcItems;
                if (ohlcItems != null && !ohlcItems.isEmpty()) {
                    // The total count is narrowed to a short, so totals above 32767 wrap.
                    StockChartFragment.stockVoOf(StockChartFragment.this).getStock3302Vo()
                            .setTotal(new BigDecimal(response.totalCount).shortValue());
                    // The stock VO's total and point are updated before the items are applied, so
                    // the chart sees the new total when it draws.
                    StockChartFragment.stockVoOf(StockChartFragment.this).setKeChuangPoint();
                    StockChartFragment.applyOhlcItems(StockChartFragment.this, ohlcItems);
                }
            }

            @Override
            public void onError(ErrorInfo error) {}
        });
    }

    public StockVo getStockVo() {
        return this.stockVo;
    }

    public void openMessageWarn() {
        Functions.recordEvent(this.stockVo.getCode(), 1414);
        String code = this.stockVo.getCode();
        String name = this.stockVo.getName();
        Bundle bundle = new Bundle();
        int index = Functions.getRalraTorIndex(code);
        // A non-negative index means the code is already in the self-stock list, which selects
        // screen 8002 and passes the index. Otherwise screen 8001 is used.
        if (index >= 0) {
            bundle.putInt("index", index);
            bundle.putInt("screenId", 8002);
        } else {
            bundle.putInt("screenId", 8001);
        }
        bundle.putString("name", name);
        bundle.putString("code", code);
        ((StockChartScreen) getActivity()).startActivity(MessageWarnScreen.class, bundle);
    }

    public final void initDismissPopup() {
        this.klinePopupWindow = new FixedPopupWindow();
        // A transparent background together with focusable and outside-touchable lets a touch
        // outside the popup close it. Dismissing it also closes the attribute popup if that is
        // showing.
        this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.klinePopupWindow.setFocusable(true);
        this.klinePopupWindow.setOutsideTouchable(true);
        this.klinePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                if (StockChartFragment.attributePopupOf(StockChartFragment.this) != null && StockChartFragment.attributePopupOf(StockChartFragment.this).isShowing()) {
                    StockChartFragment.attributePopupOf(StockChartFragment.this).dismiss();
                }
            }
        });
    }

    public final void parseBigDayCapital(byte[] data) {
        ByteReader reader = new ByteReader(data);
        StockVo.Api2973 api2973 = this.stockVo.getApi2973();
        // The inflow value is read only when the leading short equals 4; any other value leaves
        // Api2973 unchanged and the capital view is not refreshed.
        if (reader.readShort() == 4) {
            api2973.bigDayCapitalInflows = NumberFormatter.pendingPrice(reader.readInt());
            this.stockVo.setApi2973(api2973);
            this.chartContainer.refreshCapitalView();
        }
        reader.close();
    }

    /**
     * Always refreshes the major-event header before deciding whether to send the 3017 request.
     */
    public final void refreshStock3017(boolean isForced) {
        StockChartHeaderGroup.updateMajorEvent(this.chartContainer);
        // Returns early when forced or when the tracker refuses the stock, so a forced call only
        // updates the major-event header and sends no 3017 request.
        if (isForced || !RequestedStockTracker.getInstance().canRequest(this.stockVo)) {
            return;
        }
        this.extraRequest = this.stockVo.getStock3017Vo().getRequest();
        this.registRequestListener(this.extraRequest);
        this.sendRequest(this.extraRequest);
    }

    public void setSelectedIndex(int activeIndex) {
        this.displayMode = activeIndex;
    }

    /**
     * Decides from the stock alone whether its attribute entry should be shown.
     */
    public final boolean isAttributeVisible(StockVo vo) {
        // All three conditions must hold: signed in, feature flag 8646, and market type 1.
        return StockChartFragment.signedIn(vo) && FeatureSwitches.getFlag() == 8646 && vo.getMarketType() == 1;
    }

    public void refreshByMarketType() {
        // Does nothing while the fragment is not attached.
        if(!this.isAdded()) {
            return;
        }
        if(this.stockVo.getMarketType() == 1) {
            // When minute push is enabled for market type 1, the push subscription and message 8
            // are cancelled; otherwise the polling messages 0 to 2 are removed. Market type 0 does
            // the same using its own switch, and other market types skip this step. Dynamic data
            // is requested in every attached case.
            if(Functions.shMinPush) {
                this.unSubscribeSzyMinChart();
                this.messageHandler.removeMessages(8);
            }
            else {
                this.messageHandler.removeMessages(0);
                this.messageHandler.removeMessages(1);
                this.messageHandler.removeMessages(2);
            }
        }
        else if(this.stockVo.getMarketType() == 0) {
            if(Functions.szMinPush) {
                this.unSubscribeSzyMinChart();
                this.messageHandler.removeMessages(8);
            }
            else {
                this.messageHandler.removeMessages(0);
                this.messageHandler.removeMessages(1);
                this.messageHandler.removeMessages(2);
            }
        }
        this.requestDynamicData();
    }
}

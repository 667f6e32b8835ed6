package com.android.dazhihui.ui.screen.stock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.PopGridView;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.core.ThemeManager;
import app.net.Urls;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.settings.LocalDataStore;
import app.signing.BaseFragment;
import shared.base.app.ui.config.AppConfig;
import shared.base.app.util.PageNavigator;
import app.util.RequestFactory;
import app.util.StockClassifier;
import java.lang.reflect.Array;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener, StockChartPager.OnPageChangeListener,
        NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener,
        StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener,
        IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public static final int[] REQUEST_FLAGS = {4128, 1073140515};
    public static final int[] EXTRA_IDS;
    public static final String[] ALT_MORE_TITLES;
    public static final String[] MORE_TITLES;
    public static final int[] ALT_MORE_ICONS_BLACK;
    public static final int[] ALT_MORE_ICONS_WHITE;
    public static final int[] MORE_ICONS_BLACK;
    public static final int[] MORE_ICONS_WHITE;
    public static boolean sNeedReload;
    public NioRequest quoteRequest;
    public NioRequest secondaryRequest;
    public NioRequest detailRequest;
    public StockChartContainer chartContainer;
    public StockVo stockVo;
    public TextView titleTextView;
    public int currentMode;
    public NioRequest pendingRequest;
    public View rootView;
    public StockBottomFastWidget bottomFastWidget;
    public boolean dataLoaded;
    public final AppConfig appConfig = AppConfig.getInstance();
    public boolean loadingMore = false;
    public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
    public boolean autoRefresh = false;
    public boolean firstLoad = true;

    public enum FragmentStatus {
        RESUME,
        STOP
    }

    /**
     * Builds and sends one batched quote request for the current stock, choosing packets by chart
     * mode. The same request object also becomes quoteRequest, replacing any earlier one.
     * forceExtra adds the mode's extra packet even when the stock alone would not need it.
     */
    public final void requestDynamicData(boolean forceExtra) {
        (quoteRequest = new NioRequest()).setServerAddressType(AbstractRequest.ServerAddressType.SZMARKET);
        quoteRequest.setRequestTag("\u52a8\u6001\u6570\u636e");
        NioRequest request = quoteRequest;
        boolean specialMarket = StockClassifier.isSpecialMarket(stockVo);
        int exRightValue = 0;
        addBasePackets(request, false, specialMarket);
        PacketWriter packet2940 = new PacketWriter(2940);
        packet2940.writeString(stockVo.getCode());
        quoteRequest.addRequest(packet2940);
        quoteRequest.setAutoRefresh(autoRefresh);
        if (StockClassifier.hasExtendedQuote(stockVo.getStockExtendedStatus()) || StockClassifier.isExtendedQuoteStock(stockVo)) {
            PacketWriter packet3216 = new PacketWriter(3216);
            packet3216.writeString(stockVo.getCode());
            quoteRequest.addRequest(packet3216);
        }
        if (StockClassifier.hasExtendedQuote(stockVo.getStockExtendedStatus()) || StockClassifier.isExtendedQuoteStock(stockVo)) {
            PacketWriter packet3214 = new PacketWriter(3214);
            packet3214.writeString(stockVo.getCode());
            // Asks for 50 entries starting at offset 0.
            packet3214.writeShort(0);
            packet3214.writeShort(50);
            packet3214.writeByte(0);
            packet3214.writeByte(1);
            quoteRequest.addRequest(packet3214);
        }
        StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
        StockChartContainer.SwitchType minChartType = StockChartContainer.SwitchType.MIN_CHART;
        // Pending minute refresh messages (0 and 1) are removed before new ones are scheduled, so
        // repeated calls keep at most one of each queued.
        if (switchType == minChartType) {
            refreshHandler.removeMessages(0);
            refreshHandler.removeMessages(1);
            chartContainer.resetMinuteChart();
            if (needsMinuteExtra(stockVo) || forceExtra) {
                PacketWriter packet3311 = new PacketWriter(3311);
                packet3311.writeString(stockVo.getCode());
                packet3311.writeShort(stockVo.getStock3311Vo().getIndex());
                quoteRequest.addRequest(packet3311);
            }
            PacketWriter packet2942 = new PacketWriter(2942);
            packet2942.writeString(stockVo.getCode());
            packet2942.writeShort(0);
            quoteRequest.addRequest(packet2942);
            addMinutePackets(quoteRequest, true);
            // The minute chart is full unless after-hours trading may still add points.
            if (stockVo.getMinIndex() >= stockVo.getMinTotalPoint()
                    && (!StockClassifier.supportsAfterHours(stockVo.getStockExtendedStatus()) || !stockVo.getStock3302Vo().isAfterHoursTrading())) {
                onMinuteDataFull();
            } else {
                int marketType = stockVo.getMarketType();
                if (marketType == 11 || marketType == 12 || marketType == 14 || marketType == 1 || marketType == 0
                        || marketType == 13 || stockVo.getType() == 5 || marketType == 16 || StockClassifier.isSpecialCode(stockVo.getCode())) {
                    PacketWriter packet2957 = new PacketWriter(2957);
                    packet2957.writeString(stockVo.getCode());
                    packet2957.writeInt(0);
                    quoteRequest.addRequest(packet2957);
                    PacketWriter packet2204 = new PacketWriter(2204);
                    packet2204.writeString(stockVo.getCode());
                    quoteRequest.addRequest(packet2204);
                    if (needsExtraQuote(stockVo)) {
                        PacketWriter packet3315 = new PacketWriter(3315);
                        packet3315.writeString(stockVo.getCode());
                        quoteRequest.addRequest(packet3315);
                    }
                    PacketWriter packet2915 = new PacketWriter(2915);
                    packet2915.writeString(stockVo.getCode());
                    quoteRequest.addRequest(packet2915);
                    PacketWriter packet2917 = new PacketWriter(2917);
                    packet2917.writeString(stockVo.getCode());
                    packet2917.writeInt(stockVo.getApi2917Data().queueId);
                    quoteRequest.addRequest(packet2917);
                    // Message 1 fires 3000 ms after this request is built.
                    refreshHandler.sendEmptyMessageDelayed(1, 3000L);
                    PacketWriter packet2941 = new PacketWriter(2941);
                    packet2941.writeString(stockVo.getCode());
                    packet2941.writeInt(0);
                    packet2941.writeShort(20);
                    quoteRequest.addRequest(packet2941);
                }
            }
            // The periodic refresh is only rescheduled while the fragment is resumed; once
            // stopped, the chain of message 0 ends here. The setting is in seconds and is turned
            // into milliseconds, so 5 seconds gives a 5000 ms delay.
            if (fragmentStatus != FragmentStatus.STOP) {
                refreshHandler.sendEmptyMessageDelayed(0, AppConfig.getInstance().getMinuteRefreshSeconds() * 1000);
            }
        } else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
            // Only message 2 is cleared here; it is rescheduled below for the K-line chart.
            refreshHandler.removeMessages(2);
            PacketWriter packet2944 = new PacketWriter(2944);
            if (needsKlineExtra() || forceExtra) {
                PacketWriter packet3313 = buildTimedPacket(3313, stockVo.getStock3313Vo().getTime());
                quoteRequest.addRequest(packet3313);
            }
            packet2944.writeString(stockVo.getCode());
            packet2944.writeByte(chartContainer.getKChartContainer().getKLinePeriodValue());
            packet2944.writeInt(0);
            // Asks for 150 K-line items starting from offset 0.
            packet2944.writeShort(150);
            if (chartContainer.getKChartContainer().getExRightBtnVisibility()) {
                // Map the ex-rights setting onto the request's flag byte.
                int exRights = StockVo.getExRights();
                if (exRights == 1) {
                    exRightValue = 1;
                } else if (exRights == 0) {
                    exRightValue = 2;
                }
                packet2944.writeByte(exRightValue);
            }
            quoteRequest.addRequest(packet2944);
            // Like the minute branch, the K-line refresh (message 2) is only rescheduled while the
            // fragment is not stopped; the seconds setting is multiplied by 1000 for milliseconds.
            if (fragmentStatus != FragmentStatus.STOP) {
                refreshHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getKlineRefreshSeconds() * 1000);
            }
        }
        // The listener is registered before sending so that no reply is missed.
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest);
        // The mode-specific follow-up requests are sent after the main quote request.
        if (switchType == minChartType) {
            requestMinuteExtras();
        } else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
            requestKlineExtras();
            requestKlineIndicators();
        }
        // Extra data is requested only for stocks that are not of the basic type and market
        // combination.
        if (!StockClassifier.isBasicType(stockVo.getType(), stockVo.getMarketType())) {
            requestExtraData();
        }
    }

    @Override
    public void onToggled(boolean z) {
        // The trade view flag always follows the toggle. When it is switched on, the bottom widget
        // becomes the price-click listener, but only if no listener is set yet, so an existing one
        // is not replaced.
        this.chartContainer.getMinChartContainer().getDetailSwitchView().setTradeViewShowFlag(z);
        if (z && this.chartContainer.getMinChartContainer().getDetailSwitchView().getTradeFestOnClickedPriceListener() == null) {
            this.chartContainer.getMinChartContainer().getDetailSwitchView().setTradeFestOnClickedPriceListener(this.bottomFastWidget);
        }
    }

    /**
     * Adds the 3802 and 3804 packets for the current stock, in that order, to the given request.
     */
    public final void appendExtraPackets(NioRequest nioRequest) {
        PacketWriter packet3802 = new PacketWriter(3802);
        packet3802.writeString(this.stockVo.getCode());
        nioRequest.addRequest(packet3802);
        PacketWriter packet3804 = new PacketWriter(3804);
        packet3804.writeString(this.stockVo.getCode());
        nioRequest.addRequest(packet3804);
    }

    /**
     * Builds the "more" popup for the current theme and stock kind. It rewrites the theme-toggle
     * title in the shared static title arrays, so every later popup sees that change. The standard
     * list keeps the toggle at index 4 and the alternate list at index 5, and these indexes must
     * match the click handler below.
     */
    public final View createMorePopup() {
        LookFace currentFace = this.mLookFace;
        LookFace blackFace = LookFace.BLACK;
        if (currentFace == blackFace) {
            if (!StockClassifier.isType1Or16Match01(this.stockVo.getType(), this.stockVo.getMarketType())) {
                MORE_TITLES[4] = "白色主题";
            } else {
                ALT_MORE_TITLES[5] = "白色主题";
            }
        } else if (!StockClassifier.isType1Or16Match01(this.stockVo.getType(), this.stockVo.getMarketType())) {
            MORE_TITLES[4] = "黑色主题";
        } else {
            ALT_MORE_TITLES[5] = "黑色主题";
        }
        View inflate;
        String[] titles;
        int[] icons;
        PopGridView popGridView;
        if (this.mLookFace == blackFace) {
            inflate = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup, null);
            if (!StockClassifier.isType1Or16Match01(this.stockVo.getType(), this.stockVo.getMarketType())) {
                titles = MORE_TITLES;
                icons = MORE_ICONS_BLACK;
            } else {
                titles = ALT_MORE_TITLES;
                icons = ALT_MORE_ICONS_BLACK;
            }
            // On the K-line chart, copies of the lists gain one extra "K线设置" entry at the end; the
            // shared arrays themselves are left unchanged.
            if (this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART) {
                String[] extendedTitles = new String[titles.length + 1];
                System.arraycopy(titles, 0, extendedTitles, 0, titles.length);
                extendedTitles[extendedTitles.length - 1] = "K线设置";
                int[] extendedIcons = new int[icons.length + 1];
                System.arraycopy(icons, 0, extendedIcons, 0, icons.length);
                extendedIcons[extendedIcons.length - 1] = R.drawable.stockchart_bottom_tab_setting_blackstyle;
                icons = extendedIcons;
                titles = extendedTitles;
            }
            popGridView = (PopGridView) inflate.findViewById(R.id.kline_popup);
            // The divider colour is a packed ARGB int, which is why it is negative.
            popGridView.setmDividerColor(-11907497);
        } else {
            inflate = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup_white_style, null);
            if (!StockClassifier.isType1Or16Match01(this.stockVo.getType(), this.stockVo.getMarketType())) {
                titles = MORE_TITLES;
                icons = MORE_ICONS_WHITE;
            } else {
                titles = ALT_MORE_TITLES;
                icons = ALT_MORE_ICONS_WHITE;
            }
            if (this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART) {
                String[] extendedTitles = new String[titles.length + 1];
                System.arraycopy(titles, 0, extendedTitles, 0, titles.length);
                extendedTitles[extendedTitles.length - 1] = "K线设置";
                int[] extendedIcons = new int[icons.length + 1];
                System.arraycopy(icons, 0, extendedIcons, 0, icons.length);
                extendedIcons[extendedIcons.length - 1] = R.drawable.stockchart_bottom_tab_setting_whitestyle;
                icons = extendedIcons;
                titles = extendedTitles;
            }
            popGridView = (PopGridView) inflate.findViewById(R.id.kline_popup);
            popGridView.setmDividerColor(-3618616);
        }
        popGridView.setAdapter(new MinuteTitleGridAdpter(getActivity(), null, icons, titles, this.mLookFace));
        popGridView.setNumColumns(1);
        popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Positions are read against the same list choice made when the popup was built;
                // reordering the titles or icons means updating these branches too.
                if (StockChartFragment.getStockVo(StockChartFragment.this) != null) {
                    if (!StockClassifier.isType1Or16Match01(StockChartFragment.getStockVo(StockChartFragment.this).getType(),
                            StockChartFragment.getStockVo(StockChartFragment.this).getMarketType())) {
                        if (position == 0) {
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            StockChartFragment.this.showDrawLineSetting();
                        } else if (position == 1) {
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            StockChartFragment.this.showWarningSetting();
                        } else if (position == 2) {
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            StockChartFragment.openStockProfile(StockChartFragment.this);
                        } else if (position == 3) {
                            Functions.openStockMenu(StockChartFragment.this.getActivity(),
                                    StockChartFragment.getStockVo(StockChartFragment.this));
                            Functions.statisticsUserAction(StockChartFragment.getStockVo(StockChartFragment.this).getCode(), 1385);
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        } else if (position == 4) {
                            LocalDataStore dataStore = LocalDataStore.getInstance();
                            LookFace face = StockChartFragment.currentLookFace(StockChartFragment.this);
                            LookFace blackFace = LookFace.BLACK;
                            if (face == blackFace) {
                                ThemeManager themeManager = ThemeManager.getInstance();
                                LookFace whiteFace = LookFace.WHITE;
                                themeManager.setLookFace(whiteFace);
                                // The stored value is 1 for the white theme and 0 for the black
                                // theme; the alternate branch below uses the same values.
                                dataStore.putInt("dzh_look_face", 1);
                                dataStore.close();
                                StockChartFragment.storeWhiteLookFace(StockChartFragment.this, whiteFace);
                            } else {
                                ThemeManager.getInstance().setLookFace(blackFace);
                                dataStore.putInt("dzh_look_face", 0);
                                dataStore.close();
                                StockChartFragment.storeBlackLookFace(StockChartFragment.this, blackFace);
                            }
                            StockChartFragment fragment = StockChartFragment.this;
                            fragment.changeLookFace(StockChartFragment.updatedLookFace(fragment));
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            Functions.statisticsUserAction(StockChartFragment.getStockVo(StockChartFragment.this).getCode(), 20116);
                        } else if (position == 5) {
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            StockChartFragment.openQuoteSetting(StockChartFragment.this);
                        }
                    } else if (position == 0) {
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        StockChartFragment.this.showDrawLineSetting();
                    } else if (position == 1) {
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        StockChartFragment.this.showWarningSetting();
                    } else if (position == 2) {
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        StockChartFragment.openStockProfile(StockChartFragment.this);
                    } else if (position == 3) {
                        PageNavigator.openUrl(Urls.STOCK_PAGE_PREFIX + StockChartFragment.getStockVo(StockChartFragment.this).getCode(),
                                StockChartFragment.this.getActivity(), "20253", null);
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        Functions.statisticsUserAction(StockChartFragment.getStockVo(StockChartFragment.this).getCode(), 20253);
                    } else if (position == 4) {
                        Functions.openStockMenu(StockChartFragment.this.getActivity(),
                                StockChartFragment.getStockVo(StockChartFragment.this));
                        Functions.statisticsUserAction(StockChartFragment.getStockVo(StockChartFragment.this).getCode(), 1385);
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                    } else if (position == 5) {
                        LocalDataStore dataStore = LocalDataStore.getInstance();
                        LookFace face = StockChartFragment.currentAltLookFace(StockChartFragment.this);
                        LookFace blackFace = LookFace.BLACK;
                        if (face == blackFace) {
                            ThemeManager themeManager = ThemeManager.getInstance();
                            LookFace whiteFace = LookFace.WHITE;
                            themeManager.setLookFace(whiteFace);
                            // Same toggle as the standard list, here reached at position 5 because
                            // the alternate list has one more entry before it.
                            dataStore.putInt("dzh_look_face", 1);
                            dataStore.close();
                            StockChartFragment.storeAltWhiteLookFace(StockChartFragment.this, whiteFace);
                        } else {
                            ThemeManager.getInstance().setLookFace(blackFace);
                            dataStore.putInt("dzh_look_face", 0);
                            dataStore.close();
                            StockChartFragment.storeAltBlackLookFace(StockChartFragment.this, blackFace);
                        }
                        StockChartFragment fragment = StockChartFragment.this;
                        fragment.changeLookFace(StockChartFragment.updatedAltLookFace(fragment));
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        Functions.statisticsUserAction(StockChartFragment.getStockVo(StockChartFragment.this).getCode(), 20116);
                    } else if (position == 6) {
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        StockChartFragment.openQuoteSetting(StockChartFragment.this);
                    }
                }
            }
        });
        return inflate;
    }

    /**
     * Decodes a batch of buy/sell marker rows and stores them on the stock as two parallel tables:
     * tags (three 0/1 columns per row) and values (five ints per row). Row i of one always matches
     * row i of the other, so both must be built, merged and stored together. Null input leaves the
     * stored tables untouched.
     */
    public final void parseBsData(byte[] data) {
        if (data == null) {
            return;
        }
        ByteReader byteReader = new ByteReader(data);
        int count = byteReader.readShort();
        // Both tables are sized from the row count read first; a count of zero yields empty
        // tables, which then replace or merge with the stored ones like any other result.
        int[][] tags = (int[][]) Array.newInstance(int.class, count, 3);
        int[][] values = (int[][]) Array.newInstance(int.class, count, 5);
        for (int i = 0; i < count; i++) {
            // Low three bits of the flag byte mark the three tag columns.
            int flags = byteReader.readByteSafe();
            tags[i][0] = (flags & 1) != 0 ? 1 : 0;
            tags[i][1] = (flags & 2) != 0 ? 1 : 0;
            tags[i][2] = (flags & 4) != 0 ? 1 : 0;
            // Each row reads as one flag byte, four ints, then a signed short; the read order must
            // match the packet layout exactly or every later row is misaligned.
            values[i][0] = byteReader.readInt();
            values[i][1] = byteReader.readInt();
            values[i][2] = byteReader.readInt();
            values[i][3] = byteReader.readInt();
            values[i][4] = byteReader.readSignedShort();
        }
        byteReader.close();
        int[][] bsTag = this.stockVo.getBsTag();
        int[][] bs = this.stockVo.getBs();
        if (bsTag != null) {
            // When loading more, the newly read rows go in front of the stored ones. For example,
            // 3 new rows and 10 stored rows give 13 rows, with the new rows at indexes 0 to 2 and
            // the old ones at 3 to 12.
            if (this.loadingMore) {
                int length = bsTag.length;
                int[][] mergedTags = (int[][]) Array.newInstance(int.class, tags.length + length, 3);
                System.arraycopy(tags, 0, mergedTags, 0, tags.length);
                System.arraycopy(bsTag, 0, mergedTags, tags.length, length);
                int length2 = bs.length;
                int[][] mergedValues = (int[][]) Array.newInstance(int.class, values.length + length2, 5);
                System.arraycopy(values, 0, mergedValues, 0, values.length);
                System.arraycopy(bs, 0, mergedValues, values.length, length2);
                values = mergedValues;
                tags = mergedTags;
            } else {
                tags = bsTag;
                values = bs;
            }
        }
        // Tags and values are written back as a pair so the two tables keep equal lengths.
        this.stockVo.setBs(values);
        this.stockVo.setBsTag(tags);
        // The marks are redrawn only once the stock reports no continuing request, so a multi-part
        // load redraws once at the end.
        if (!this.stockVo.getCountinueRequest()) {
            this.chartContainer.getKChartContainer().refreshBsMarks();
        }
    }

    /**
     * postInvalidate may be called from any thread, and the redraw then happens on the UI thread.
     * A null view is ignored.
     */
    public final void refreshView(View view) {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Replaces quoteRequest with a single detail packet that does not refresh on its own, then
     * registers a listener and sends it.
     */
    public final void requestStockDetail() {
        this.quoteRequest = new NioRequest();
        this.quoteRequest.setAutoRefresh(Boolean.FALSE);
        this.quoteRequest.addRequest(RequestFactory.buildDetailPacket(this.stockVo));
        registRequestListener(this.quoteRequest);
        sendRequest(this.quoteRequest);
    }

    /**
     * The refresh runs later on the handler's thread rather than inside the caller.
     */
    public final void postRequestRefresh(NioRequest request) {
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                StockChartFragment.refreshAfterRequest(StockChartFragment.this);
            }
        });
    }
}

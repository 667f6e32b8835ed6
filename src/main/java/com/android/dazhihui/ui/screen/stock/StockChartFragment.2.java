package com.android.dazhihui.ui.screen.stock;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.QuoteItem;

import app.core.LoadStateListener;
import app.main.core.ui.common.AppConfig;
import app.trade.protocol.TradeConfig;
import app.signing.BaseFragment;
import app.belsavan.sync.BelsaVanManager;
import app.util.StockClassifier;
import app.util.StockNavigator;
import app.util.FeatureSwitches;
import app.quote.sdk.data.DataManager;
import app.quote.sdk.model.QuoteModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
        StockChartPager.PagerListener, NetworkManager.NetworkListener, ILoginListener,
        StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener,
        StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public static final int[] keyCodes = {4128, 1073140515};
    public static final int[] popMenuIconsBlack;
    public static final int[] popMenuMarginIconsBlack;
    public static final int[] popMenuIconsWhite;
    public static final int[] popMenuMarginIconsWhite;
    public static final String[] moreMenuLabels;
    public static final String[] moreMenuLabelsShort;
    public static final int[] moreMenuIconsBlack;
    public static final int[] moreMenuIconsWhite;
    public static final int[] moreMenuIconsBlackShort;
    public static final int[] moreMenuIconsWhiteShort;
    public static boolean isLandscape;
    public NioRequest quoteRequest;
    public NioRequest pushRequest;
    public ArrayList<QuoteItem> quoteItems;
    public NioRequest detailRequest;
    public StockChartHeaderTitleView headerTitleView;
    public StockChartContainer chartContainer;
    public StockVo stockVo;
    public FixedPopupWindow popupWindow;
    public TextView infoText;
    public int lastPosition;
    public FixedPopupWindow morePopupWindow;
    public StockLandTitle landTitle;
    public View rootView;
    public StockLandView landView;
    public IndexStockChartBottomWidget landBottom;
    public StockBottomFastWidget bottomFastWidget;
    public Vector<StockVo> stockList;
    public PopupMenu popupMenu;
    public int displayMode = 1;
    public int currentIndex = 0;
    public final AppConfig abstractConfig = AppConfig.getInstance();
    public final List<PlateItem> plateItems = new ArrayList<>();
    public int popupBgRes = R.drawable.stock_chart_popuwindow_bg;
    public int nameTextColor = -11907497;
    public int fallColor = -5395027;
    public int downColor = -16732935;
    public int gridLineColor = -1099463;
    public int accentColor = -11753174;
    public int flatColor2 = -4932146;
    public boolean autoRefresh = false;
    public boolean firstLoad = true;
    public boolean needRefresh = true;

    static {
        // Icon tables are filled by index so the margin and white variants can reuse the same buy
        // and sell drawables; index order must match the menu item order.
        int[] icons = new int[3];
        int buyIcon = R.drawable.stockchart_popmenu_buy;
        icons[0] = buyIcon;
        int sellIcon = R.drawable.stockchart_popmenu_sell;
        icons[1] = sellIcon;
        icons[2] = R.drawable.stockchart_popmenu_captial_blackstyle;
        popMenuIconsBlack = icons;
        int[] marginIcons = new int[7];
        // Margin menu order is buy-margin, buy, sell-margin, sell, buy-margin1, sell-margin1,
        // repeal; the white table keeps the same order.
        int buyMarginIcon = marginIcons[0] = R.drawable.stockchart_popmenu_buy_margin;
        marginIcons[1] = buyIcon;
        int sellMarginIcon = marginIcons[2] = R.drawable.stockchart_popmenu_sell_margin;
        marginIcons[3] = sellIcon;
        int buyMarginIcon1 = marginIcons[4] = R.drawable.stockchart_popmenu_buy_margin1;
        int sellMarginIcon1 = marginIcons[5] = R.drawable.stockchart_popmenu_sell_margin1;
        marginIcons[6] = R.drawable.stockchart_popmenu_repeal_blackstyle;
        popMenuMarginIconsBlack = marginIcons;
        popMenuIconsWhite = new int[]{buyIcon, sellIcon,
                R.drawable.stockchart_popmenu_captial_whitestyle};
        popMenuMarginIconsWhite = new int[]{buyMarginIcon, buyIcon, sellMarginIcon, sellIcon, buyMarginIcon1,
                sellMarginIcon1, R.drawable.stockchart_popmenu_repeal_whitestyle};
        moreMenuLabels = new String[]{"\u5206\u4eab", "\u9884\u8b66", "\u7f16\u8f91\u5907\u6ce8",
                "\u5c0f\u667a\u8bca\u80a1", "\u6dfb\u52a0\u684c\u9762", "\u767d\u8272\u4e3b\u9898"};
        // The short label list drops the fourth entry of the full list; the short icon tables drop
        // index 3 to match, so labels and icons stay aligned by position.
        moreMenuLabelsShort = new String[]{"\u5206\u4eab", "\u9884\u8b66", "\u7f16\u8f91\u5907\u6ce8",
                "\u6dfb\u52a0\u684c\u9762", "\u767d\u8272\u4e3b\u9898"};
        int[] blackIcons = new int[6];
        int shareBlack = blackIcons[0] = R.drawable.stockchart_bottom_tab_share_blackstyle;
        int warningBlack = blackIcons[1] = R.drawable.stockchart_bottom_tab_warning_blackstyle;
        int editBlack = blackIcons[2] = R.drawable.stockchart_bottom_tab_edit_blackstyle;
        blackIcons[3] = R.drawable.stockchart_more_pop_stock_black;
        int desktopBlack = blackIcons[4] = R.drawable.stockchart_bottom_tab_desktop_blackstyle;
        int skinBlack = blackIcons[5] = R.drawable.stockchart_bottom_tab_skin_blackstyle;
        moreMenuIconsBlack = blackIcons;
        int[] whiteIcons = new int[6];
        int shareWhite = whiteIcons[0] = R.drawable.stockchart_bottom_tab_share_whitestyle;
        int warningWhite = whiteIcons[1] = R.drawable.stockchart_bottom_tab_warning_whitestyle;
        int editWhite = whiteIcons[2] = R.drawable.stockchart_bottom_tab_edit_whitestyle;
        whiteIcons[3] = R.drawable.stockchart_more_pop_stock_white;
        int desktopWhite = whiteIcons[4] = R.drawable.stockchart_bottom_tab_desktop_whitestyle;
        int skinWhite = whiteIcons[5] = R.drawable.stockchart_bottom_tab_skin_whitestyle;
        moreMenuIconsWhite = whiteIcons;
        // Built from the saved ids rather than copied, skipping blackIcons[3] so the short list
        // has 5 entries like moreMenuLabelsShort.
        moreMenuIconsBlackShort = new int[]{shareBlack, warningBlack, editBlack, desktopBlack, skinBlack};
        moreMenuIconsWhiteShort = new int[]{shareWhite, warningWhite, editWhite, desktopWhite, skinWhite};
        isLandscape = true;
    }

    public static boolean setFirstLoad(StockChartFragment fragment, boolean firstLoad) {
        fragment.firstLoad = firstLoad;
        return firstLoad;
    }

    public static LookFace lookFaceOf(StockChartFragment fragment) {
        return fragment.mLookFace;
    }

    public static void invokeUpdateHeaderView(StockChartFragment fragment) {
        fragment.updateHeaderView();
    }

    public static LookFace currentLookFace(StockChartFragment fragment) {
        return fragment.mLookFace;
    }

    // Bit 14 of the stock status
    public static boolean hasStatusBit14(StockVo stockVo) {
        // Null, or a type/market that fails isType1Or16Match2, yields false before the status is
        // read. The unsigned shift keeps the test correct even when the status is negative.
        return stockVo != null && StockClassifier.isType1Or16Match2(stockVo.getType(), stockVo.getMarketType()) && ((stockVo.getmStockStatus() >>> 14) & 1) == 1;
    }

    public static LookFace setLookFaceOf(StockChartFragment fragment, LookFace mLookFace) {
        fragment.mLookFace = mLookFace;
        return mLookFace;
    }

    // Bit 11 of the stock status
    public static boolean hasStatusBit11(StockVo stockVo) {
        // Same guard as hasStatusBit14; only bit 11 differs.
        return stockVo != null && StockClassifier.isType1Or16Match2(stockVo.getType(), stockVo.getMarketType()) && ((stockVo.getmStockStatus() >>> 11) & 1) == 1;
    }

    public static LookFace applyLookFace(StockChartFragment fragment, LookFace mLookFace) {
        fragment.mLookFace = mLookFace;
        return mLookFace;
    }

    // Checks the user's limit right bit for the stock's market (markets 1 and 6 share bit 7)
    public static boolean hasLimitRight(StockVo stockVo) {
        // A flag value of 8646 disables the limit right for every stock, before login or market
        // are even checked.
        if (FeatureSwitches.getFlag() == 8646) {
            return false;
        }
        boolean z = false;
        if (stockVo == null || !UserManager.getInstance().isLogin()) {
            return false;
        }
        int marketType = stockVo.getMarketType();
        // Markets 1 and 6 share bit 7 of the user's limit right; market 0 uses bit 8; any other
        // market needs both a type/market match and bit 19.
        if (marketType == 1 || marketType == 6) {
            z = ((UserManager.getInstance().getLimitRight() >>> 7) & 1) == 1;
        } else if (marketType == 0) {
            z = ((UserManager.getInstance().getLimitRight() >>> 8) & 1) == 1;
        } else {
            z = StockClassifier.isType1Or16Match2(stockVo.getType(), marketType) && ((UserManager.getInstance().getLimitRight() >>> 19) & 1) == 1;
        }
        // A stock of type 0 never grants the right, even when the matching bit is set, so the bit
        // result is returned only for a non-zero type.
        if (stockVo.getType() != 0) {
            return z;
        }
        return false;
    }

    public static LookFace readLookFace(StockChartFragment fragment) {
        return fragment.mLookFace;
    }

    public static List plateItemsOf(StockChartFragment fragment) {
        return fragment.plateItems;
    }

    /**
     * True only when the stock passes either right check and Functions.supportsTrade accepts its
     * type and market; null yields false.
     */
    public static boolean canOperateVo(StockVo stockVo) {
        if (stockVo == null) {
            return false;
        }
        return (hasLimitRight(stockVo) || hasMarketRight(stockVo)) && Functions.supportsTrade(stockVo.getType(), stockVo.getMarketType());
    }

    public static LookFace fetchLookFace(StockChartFragment fragment) {
        return fragment.mLookFace;
    }

    public static int flatColorOf(StockChartFragment fragment) {
        return fragment.flatColor2;
    }

    // Checks the user's limit right bit for the stock's market
    public static boolean hasMarketRight(StockVo stockVo) {
        // Same bit layout as hasLimitRight, except that market 6 falls to the bit 19 branch here
        // instead of sharing bit 7 with market 1, and no feature flag short-circuits the check.
        boolean z = false;
        if (stockVo == null || !UserManager.getInstance().isLogin()) {
            return false;
        }
        int marketType = stockVo.getMarketType();
        if (marketType == 1) {
            z = ((UserManager.getInstance().getLimitRight() >>> 7) & 1) == 1;
        } else if (marketType == 0) {
            z = ((UserManager.getInstance().getLimitRight() >>> 8) & 1) == 1;
        } else {
            z = StockClassifier.isType1Or16Match2(stockVo.getType(), marketType) && ((UserManager.getInstance().getLimitRight() >>> 19) & 1) == 1;
        }
        // Type 0 always yields false, whatever the bit says.
        if (stockVo.getType() != 0) {
            return z;
        }
        return false;
    }

    public static DataManager.Listener quoteListenerOf(StockChartFragment fragment) {
        return fragment.quoteListener;
    }

    // Picks the minute chart mode (1..8) from the two positions, the range and the type
    public static int getMinChartMode(int start, int end, int range, int reserved, int type) {
        // Only the distance between the two positions matters for the range test; when it exceeds
        // range the mode is always 1.
        int diff = Math.abs(start - end);
        int mode = 2;
        if (diff <= range) {
            // Splits range into two parts. Example: start 10, end 4, range 20 gives diff 6, first
            // (10+20-4)/2 = 13, second 7. Integer division drops any odd half.
            int first = (start + range - end) / 2;
            int second = range - first;
            // An empty first part with a non-empty second gives 6, and the reverse gives 5; these
            // are checked before type so they apply to every type.
            if (first == 0 && second > 0) {
                return 6;
            }
            if (first > 0 && second == 0) {
                return 5;
            }
            // Type 0 maps first > second to 3, first < second to 2 and equal parts to 8.
            if (type == 0) {
                if (first > second) {
                    return 3;
                }
                if (first < second) {
                    return mode;
                }
                return 8;
            }
            // Other types map first < second to 4 and equal parts to 7; first > second falls
            // through to 1.
            if (first <= second) {
                return first < second ? 4 : 7;
            }
        }
        return 1;
    }

    public static int accentColorOf(StockChartFragment fragment) {
        return fragment.accentColor;
    }

    public static int gridLineColorOf(StockChartFragment fragment) {
        return fragment.gridLineColor;
    }

    public static AppConfig configOf(StockChartFragment fragment) {
        return fragment.abstractConfig;
    }

    public static IndexStockChartBottomWidget landBottomOf(StockChartFragment fragment) {
        return fragment.landBottom;
    }

    public static void invokeRefreshLandView(StockChartFragment fragment) {
        fragment.refreshLandView();
    }

    public static StockLandView landViewOf(StockChartFragment fragment) {
        return fragment.landView;
    }

    public static FixedPopupWindow popupWindowOf(StockChartFragment fragment) {
        return fragment.popupWindow;
    }

    public static StockChartContainer chartContainerOf(StockChartFragment fragment) {
        return fragment.chartContainer;
    }

    public static void invokeCancelRequests(StockChartFragment fragment) {
        fragment.cancelRequests();
    }

    public static PopupMenu popupMenuOf(StockChartFragment fragment) {
        return fragment.popupMenu;
    }

    public static void invokeRequestPlates(StockChartFragment fragment) {
        fragment.requestPlates();
    }

    public static int fallColorOf(StockChartFragment fragment) {
        return fragment.fallColor;
    }

    public static ArrayList quoteItemsOf(StockChartFragment fragment) {
        return fragment.quoteItems;
    }

    public static int downColorOf(StockChartFragment fragment) {
        return fragment.downColor;
    }

    public static ArrayList setQuoteItems(StockChartFragment fragment, ArrayList list) {
        fragment.quoteItems = list;
        return list;
    }

    public static void invokeOnQuoteItems(StockChartFragment fragment, ArrayList list) {
        fragment.onQuoteItems(list);
    }

    public static String invokeGetRequestCode(StockChartFragment fragment) {
        return fragment.getRequestCode();
    }

    public static void invokeOnQueueData(StockChartFragment fragment, int index, ArrayList list, ArrayList list1, ArrayList list2,
            ArrayList list3) {
        fragment.onQueueData(index, list, list1, list2, list3);
    }

    public static void invokeOnOrderQuantity(StockChartFragment fragment, ArrayList list, ArrayList list1, String s1, String s2, String s3,
            String s4) {
        fragment.onOrderQuantity(list, list1, s1, s2, s3, s4);
    }

    public static boolean invokeShouldRefresh(StockChartFragment fragment) {
        return fragment.shouldRefresh();
    }

    public static void invokeUpdateQuote(StockChartFragment fragment, QuoteItem item) {
        fragment.updateQuote(item);
    }

    public static int currentIndexOf(StockChartFragment fragment) {
        return fragment.currentIndex;
    }

    public static void invokeOnTickItems(StockChartFragment fragment, List list) {
        fragment.onTickItems(list);
    }

    public static NioRequest detailRequestOf(StockChartFragment fragment) {
        return fragment.detailRequest;
    }

    public static NioRequest setDetailRequest(StockChartFragment fragment, NioRequest request) {
        fragment.detailRequest = request;
        return request;
    }

    public static void invokeOnKLineData(StockChartFragment fragment, CopyOnWriteArrayList list, int index) {
        fragment.onKLineData(list, index);
    }

    public static void invokeRequestTick(StockChartFragment fragment) {
        fragment.requestTick();
    }

    public static boolean setNeedRefresh(StockChartFragment fragment, boolean needRefresh) {
        fragment.needRefresh = needRefresh;
        return needRefresh;
    }

    public static int lastPositionOf(StockChartFragment fragment) {
        return fragment.lastPosition;
    }

    private void onRelatedStockClick(StockVo.Api3329 api, View view) {
        popupWindow.dismiss();
        StockNavigator.openStockChart(getActivity(), api.getRelatedStock(), null);
    }

    public static void invokeOnHistoryMinuteData(StockChartFragment fragment, CopyOnWriteArrayList list) {
        fragment.onHistoryMinuteData(list);
    }

    public static void invokeUpdateBottomView(StockChartFragment fragment) {
        fragment.updateBottomView();
    }

    public static NioRequest quoteRequestOf(StockChartFragment fragment) {
        return fragment.quoteRequest;
    }

    public static NioRequest setQuoteRequest(StockChartFragment fragment, NioRequest request) {
        fragment.quoteRequest = request;
        return request;
    }

    public static boolean autoRefreshOf(StockChartFragment fragment) {
        return fragment.autoRefresh;
    }

    public static StockVo stockVoOf(StockChartFragment fragment) {
        return fragment.stockVo;
    }

    public static void invokeRequestQuote(StockChartFragment fragment) {
        fragment.requestQuote();
    }

    public static void invokeRegisterAutoRequest(StockChartFragment fragment) {
        fragment.registerAutoRequest();
    }

    public static void invokeOnMinuteData(StockChartFragment fragment, CopyOnWriteArrayList list) {
        fragment.onMinuteData(list);
    }

    public static QuoteModel quoteModelOf(StockChartFragment fragment) {
        return fragment.quoteModel;
    }

    public static boolean isExtendedVo(StockVo stockVo) {
        // Depends on the static isLandscape flag, which the static initializer sets to true.
        // Without bit 19 this holds only when extend rank is enabled, the type is 1 or 16, and the
        // extend rank is 131, 138 or 139. stockVo is dereferenced without a null check.
        return isLandscape && (StockClassifier.hasBit19Vo(stockVo) || (TradeConfig.isExtendRankEnabled() && (stockVo.getType() == 1 || stockVo.getType() == 16) && (stockVo.getStockExtendRank() == 131 || stockVo.getStockExtendRank() == 138 || stockVo.getStockExtendRank() == 139)));
    }

    public static StockChartHeaderTitleView headerTitleViewOf(StockChartFragment fragment) {
        return fragment.headerTitleView;
    }

    public static boolean isBaseVo(StockVo stockVo) {
        // False whenever isLandscape is false, whatever the stock holds.
        return isLandscape && StockClassifier.hasBit19Vo(stockVo);
    }

    public static StockBottomFastWidget bottomFastWidgetOf(StockChartFragment fragment) {
        return fragment.bottomFastWidget;
    }

    public static FixedPopupWindow morePopupWindowOf(StockChartFragment fragment) {
        return fragment.morePopupWindow;
    }

    public static void invokeClearData(StockChartFragment fragment) {
        fragment.clearData();
    }

    public static boolean isAfterHoursVo(StockVo stockVo) {
        // Reads getStock3312Vo() only after hasBit19Vo passes, through the short-circuit.
        return isLandscape && StockClassifier.hasBit19Vo(stockVo) && stockVo.getStock3312Vo().isAfterHoursTrading();
    }

    public static LookFace obtainLookFace(StockChartFragment fragment) {
        return fragment.mLookFace;
    }

    public static LookFace storeLookFace(StockChartFragment fragment, LookFace mLookFace) {
        fragment.mLookFace = mLookFace;
        return mLookFace;
    }

    public static boolean firstLoadOf(StockChartFragment fragment) {
        return fragment.firstLoad;
    }

    public static LookFace updateLookFace(StockChartFragment fragment, LookFace mLookFace) {
        fragment.mLookFace = mLookFace;
        return mLookFace;
    }

    // 0 when status bits 4 and 5 are both set, 1 for bit 4 only, 2 for bit 5 only, else -1
    public static int getStatusFlagType(StockVo stockVo) {
        // Only stocks whose type and market pass isType1Or16Match2 carry these flags; null or
        // other stocks yield -1.
        if (stockVo == null || !StockClassifier.isType1Or16Match2(stockVo.getType(), stockVo.getMarketType())) {
            return -1;
        }
        // Bit 4 is tested once and reused; bit 5 is read again in each branch that needs it.
        boolean cond1 = ((stockVo.getmStockStatus() >>> 4) & 1) != 0;
        if (cond1 && ((stockVo.getmStockStatus() >>> 5) & 1) != 0) {
            return 0;
        }
        if (cond1) {
            return 1;
        }
        if (((stockVo.getmStockStatus() >>> 5) & 1) != 0) {
            return 2;
        }
        return -1;
    }

    public StockChartHeaderTitleView getHeaderTitleView() {
        return this.headerTitleView;
    }

    public void showRalraTorMenu() {
        // A second call while the menu is showing closes it, so the menu toggles.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow.update();
        } else {
            // Other popups are closed before this one is built, so only one is visible at a time.
            hideOtherPopups();
            int[] loc = new int[2];
            // Fills loc with the self-stock position; loc[0] later sets the horizontal offset, and
            // the returned width sets the popup width.
            int width = this.landView.getRalraTorWidth(loc);
            Resources resource = getResources();
            int popheight = resource.getDimensionPixelSize(R.dimen.dip35);
            int spaceheight = resource.getDimensionPixelSize(R.dimen.dip1);
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(1);
            ll.setGravity(17);
            ll.setBackgroundResource(this.popupBgRes);
            TextView deleteStockText = new TextView(getActivity());
            deleteStockText.setTextColor(-1099463);
            deleteStockText.setGravity(17);
            deleteStockText.setText("删除自选");
            deleteStockText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Nothing happens without a current stock. Removal goes to the group manager
                    // or to the local store, depending on the feature switch; the broadcast is
                    // sent in both cases.
                    if (StockChartFragment.this.stockVo != null) {
                        String stockCode = StockChartFragment.this.stockVo.getCode();
                        if (FeatureSwitches.isSelfGrouping()) {
                            BelsaVanManager.getInstance().removeStock(stockCode);
                        } else {
                            AppConfig.getInstance().getRalraTorStore().removeRalraTor(stockCode);
                        }
                        SelfSelectedStockManager.getInstance().sendRalraTorAddOrDelBroadCast();
                        if (StockChartFragment.this.popupWindow != null) {
                            StockChartFragment.this.popupWindow.dismiss();
                        }
                    }
                }
            });
            ll.addView(deleteStockText, new LinearLayout.LayoutParams(-2, popheight));
            View line = new View(getActivity());
            line.setBackgroundColor(this.nameTextColor);
            ll.addView(line, new LinearLayout.LayoutParams(-1, spaceheight));
            TextView cancelBtn = new TextView(getActivity());
            cancelBtn.setTextColor(this.fallColor);
            cancelBtn.setGravity(17);
            cancelBtn.setText("取消");
            ll.addView(cancelBtn, new LinearLayout.LayoutParams(-2, popheight));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (StockChartFragment.this.popupWindow != null) {
                        StockChartFragment.this.popupWindow.dismiss();
                    }
                }
            });
            // Two rows of dip35 plus one dip1 divider, for example 2*35 + 1 = 71 dp worth of
            // pixels.
            int height = (popheight * 2) + spaceheight;
            this.popupWindow.setContentView(ll);
            this.popupWindow.setWidth(width);
            this.popupWindow.setHeight(height);
            // A transparent background drawable lets the layout's own background show through.
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Shown above the land view
            int ly = (((-height) - this.landView.getHeight()) - spaceheight) - spaceheight;
            // Failures while showing the popup are swallowed, so the call never throws from here.
            try {
                this.popupWindow.showAsDropDown(this.landView, loc[0], ly);
                this.popupWindow.update();
            } catch (Exception e) {
            }
        }
    }

    public final void applyStock3312Data(byte[] buffer) {
        // The point value is captured before decode so a change caused by the new data can be
        // detected.
        int keChuangPoint = this.stockVo.getKeChuangPoint();
        // Nothing is refreshed when decode returns false; stockVo and its 3312 object must be
        // non-null.
        if (this.stockVo.getStock3312Vo().decode(buffer)) {
            boolean isRefreshAll;
            MinChartContainer minContainer = this.chartContainer != null ? this.chartContainer.getMinChartContainer() : null;
            boolean isAfterHours = isAfterHoursTrading2();
            // After-hours trading or a changed point value refreshes all four minute-chart views;
            // otherwise they are left alone.
            if (isAfterHours || keChuangPoint != this.stockVo.getKeChuangPoint()) {
                isRefreshAll = true;
            } else {
                isRefreshAll = false;
            }
            if (minContainer != null) {
                if (isRefreshAll) {
                    refreshView(minContainer.getDetailSwitchView());
                    refreshView(minContainer.getTreadPriceView());
                    refreshView(minContainer.getTradeVolumnView());
                    refreshView(minContainer.getIndexSwitchView());
                }
                MinuteTradeCtrl minuteTradeCtrl = minContainer.getmBottomView() != null ? minContainer.getmBottomView().getmMintueTradeCtrl() : null;
                // The bottom view is refreshed for after-hours trading or when the trade control
                // is in extended status, even if the full refresh was skipped.
                if (isAfterHours || (minuteTradeCtrl != null && minuteTradeCtrl.isExtendedStatus())) {
                    this.chartContainer.getMinChartContainer().refreshBottomView();
                    refreshView(minuteTradeCtrl);
                }
            }
            // Runs after every successful decode, whether or not the chart container exists.
            updateDetailPopup();
        }
    }
}

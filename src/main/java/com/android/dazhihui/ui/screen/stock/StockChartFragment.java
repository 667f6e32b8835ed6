package com.android.dazhihui.ui.screen.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.TabSelection;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.OHLCItem;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.TickItem;

import app.net.request.RequestListener;
import app.net.request.HttpRequest;
import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.trade.protocol.TradeConfig;
import app.util.StockClassifier;
import app.market.level.MarketLevelRouter;
import app.data.response.KlineData;
import app.data.response.StockSnapshot;
import app.handler.BaseHandler;
import app.handler.ErrorHandler;
import app.handler.MessageHandler;
import app.data.response.TickResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import android.graphics.drawable.ColorDrawable;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import app.core.LoadStateListener;
import app.belsavan.sync.BelsaVanManager;
import app.util.StockNavigator;
import app.util.FeatureSwitches;
import android.widget.Toast;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderGroup;
import core.feature.page.EmbeddedPageFragment;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.signing.BaseWebFragment;
import core.main.app.ui.screen.stock.DetailTabFragment;
import core.main.app.ui.screen.stock.InfoTabFragment;
import core.main.app.ui.screen.stock.ListTabFragment;
import core.main.app.ui.screen.stock.RankTabFragment;
import core.main.app.ui.screen.stock.ReportTabFragment;
import core.main.app.ui.screen.stock.SummaryTabFragment;
import app.util.PriceFormatter;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.request.QuoteRouter;
import app.data.response.ErrorCallback;
import app.data.response.StockSnapshot;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.ui.model.stock.Api3371Param;
import com.android.dazhihui.ui.model.stock.Api3371Result;
import app.net.request.Request;
import app.core2.AppContext;
import app.util.NumberFormatter;
import app.util.StockChartUtil;
import java.lang.reflect.Array;
import com.android.dazhihui.ui.model.stock.Stock3408Vo;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import app.core.ShortThreadSettings;
import app.util.SanbanManager;
import app.util.HtmlUtils;
import android.os.Looper;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.util.LoadType;
import app.handler.StatusListener;
import java.util.Arrays;
import java.util.Map;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;
import app.core.PrefsStore;
import app.core.ThemeManager;
import app.client.FragmentHolder;
import app.net.request.PacketResponse;
import app.quote.util.NumberUtil;
import com.android.dazhihui.ui.model.stock.ContributeItem;
import org.json.JSONObject;
import java.nio.charset.StandardCharsets;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.widget.PopGridView;
import app.net.Urls;
import app.settings.LocalDataStore;
import app.util.RequestFactory;
import android.app.Activity;
import android.widget.GridView;
import com.android.dazhihui.ui.model.stock.SanBanFaXing;
import com.android.dazhihui.ui.model.stock.SanBanYaoYue;
import app.core.RequestedStockTracker;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.screen.stock.belsavan.view.BelsaVanStockManage;
import com.android.dazhihui.ui.widget.ToastMaker;
import app.net.request.Response;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout.LayoutParams;
import androidx.fragment.app.FragmentActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import app.config.TypeFaceManager;
import app.stock.detail.columns.ColumnSource;
import app.stock.detail.columns.DefaultColumnFactory;
import app.util.MarketCodes;
import com.android.dazhihui.ui.model.stock.DealTime;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import android.widget.PopupWindow;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockAttributeItem;
import com.android.dazhihui.ui.model.stock.adapter.AttributeAdapter;
import com.drateto.core.config.HttpChangeMode;
import app.TickCache;
import app.TickDetailCache2;
import d.q.a.config.SdkConfig;
import d.q.a.config.SdkConfigUtil;
import app.quote.request.TickIndexRequest;
import app.quote.request.TickRequest;
import app.quote.request.LineRequest;
import app.data.response.Callback;
import app.data.response.TickData;
import app.data.response.OrderBookData;
import app.quote.request.QuoteApi;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.Stock3344Vo;
import android.util.SparseArray;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.widget.stockchart.bond.BondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailSwitchView;
import app.net.request.ByteResponse;
import app.util.PacketParser;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import app.client.RedirectRouter;
import com.android.dazhihui.ui.model.stock.Stock3303Vo;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.SwitchType;
import app.codec.CompressUtil;
import app.util.BondChartUtils;
import java.io.IOException;
import com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView;
import com.android.dazhihui.util.BondConst;
import com.torvetor.home.search.SearchStockActivity;
import app.util.BondDetailPopup;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import androidx.appcompat.widget.SearchView;
import app.config.AppModeConfig;
import app.event.TypeFaceEvent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.Stock3217Vo;
import com.drateto.core.request.RegisterRequest;
import app.data.response.SwitchData;
import app.http.ServerIpManager;
import android.graphics.Color;
import com.android.dazhihui.util.BondConst;
import app.stock.detail.columns.ColumnSource;

/**
 * Stock chart screen: owns the quote, tick, line and K-line push listeners, the UI and request
 * handlers, and one field per outstanding request so each can be re-sent or matched by its
 * response.
 * 股票走势图页面
 * 股票详情页面
 */
public class StockChartFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, View.OnClickListener,
        StockChartPager.PageChangeListener, NetworkManager.NetworkStatusListener, ILoginListener,
        StockBottomFastWidget.ToggleListener, RequestListener, LoadStateListener, StockBottomFastWidget.LookFaceListener,
        StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

    // ── Fragment status tracking ──
    public enum FragmentStatus {
        RESUME,
        STOP
    }

    /**
     * The two entries are kept as given; what each code selects is not shown here.
     */
    public static final int[] keyCodes = {4128, 1073140515};
    public static int[] BS_FLAGS;
    public static int[] colorArray;
    public static int[] indexCodes;
    public static int[] buyCodes;
    public static String[] BLACK_MENU_TITLES;
    public static String[] DETAIL_NAMES;
    public static int[] BLACK_MENU_ICONS;
    public static int[] WHITE_MENU_ICONS;
    public static int[] BLACK_MENU_ICONS_DEFAULT;
    public static int[] WHITE_MENU_ICONS_ALT;
    public static boolean quoteSyncEnabled;
    public NioRequest klineRequest;
    public String[] warrantTitles;
    public Button prevButton;
    public NioRequest tickRequest;
    public String[] sanbanTitles;
    public Button nextButton;
    public NioRequest detailRequest;
    public String[] repoTitles;
    public NioRequest fiveDayRequest;
    public String[] blockTitles;
    public NioRequest level2Request;
    public String[] plateTitles;
    public View tradeBarView;
    public NioRequest orderQueueRequest;
    public String[] ahTitles;
    public NioRequest dealDetailRequest;
    public String[] convertibleTitles;
    public StockRefreshViewPager refreshViewPager;
    public NioRequest fundFlowRequest;
    public String[] otcFundTitles;
    public ListView plateListView;
    public NioRequest ddeRequest;
    public String[] gemTitles;
    public NioRequest kddxRequest;
    public String[] starTitles;
    public NioRequest kddyRequest;
    public String[] neeqTitles;
    // ── Auto-refresh request handling ──
    public List<RalraTor> selfStocks;
    public NioRequest financeRequest;
    public String[] spotTitles;
    public ArrayList<QuoteItem> quoteItems;
    public NioRequest plateRequest;
    public String[] forexTitles;
    public Vector<String> pushCodes;
    public NioRequest indexRequest;
    public String[] goldTitles;
    public NioRequest bondRequest;
    public String[] moneyTitles;
    public int groupIndex;
	/** 债券右侧报价数据请求 */
    public NioRequest bondDetailRequest;
    public TextView[] detailTextViews;
    public int menuIndex;
    public NioRequest optionRequest;
    public View detailView;
    public NioRequest api3371Request;
    public NioRequest warrantRequest;
    public LinearLayout detailLayout;
    public NioRequest ralraTorRequest;
    public HttpRequest httpRequest;
    public View attributeView;
    public NioRequest newsRequest;
    public NioRequest chipRequest;
    public LinearLayout attributeLayout;
    public NioRequest limitRequest;
    public NioRequest statsRequest;
    public NioRequest marginRequest;
    public NioRequest auctionRequest;
    public int detailMode;
    public NioRequest tradeStatusRequest;
    public NioRequest hkRequest;
    public NioRequest phaseStatsRequest;
    public NioRequest ahRequest;
    public PlateLinkageAdapter plateAdapter;
    public NioRequest relatedRequest;
    public NioRequest historyMinRequest;
    public int selectedPlate;
    public Boolean landscapeFlag;
    public NioRequest extendRequest;
    public CustomScrollView scrollView;
    public NioRequest kline3320Request;
    public NioRequest auto2940Request;
    public StockChartHeaderTitleView headerTitleView;
    public NioRequest regist2978Request;
    public ImageView leftArrow;
    public NioRequest bond3329Request;
    public TextView rightArrow;
    public ImageView moreIcon;
	/** 股票图表组件 */
    public StockChartContainer chartContainer;
    public View topMask;
	// 当前股票页
	/** 当前显示的股票信息 */
    // ── StockVo ──
    /**
     * 股票查询的数据
     */
    public StockVo stockVo;
    public View bottomMask;
    public RelativeLayout titleLayout;
    public FixedPopupWindow menuPopup;
    public TextView nameText;
    public int klineCount;
    public FixedPopupWindow popupWindow;
    public TextView codeText;

    public String pendingCode = null;

    public TextView statusText;
    public int klinePeriod;
	/** 横屏显示的title */
    public StockLandTitle landTitle;
    public TabSelection tabSelection;
    public NioRequest pushRegisterRequest;
    public View landContentView;
    public int landMode;
    public NioRequest refreshRequest;
    public ImageView landCloseView;
    public NioRequest extraRequest;
    public View landHeaderView;
    public KChartPhaseStatsDetailLandView phaseStatsDetailView;
    // ── UI references ──
    public View rootView;
    public StockLandView landView;
    public StockChartPager chartPager;
    public String[] stockTitles;
    public IndexStockChartBottomWidget indexBottomWidget;
    public String[] indexTitles;
    public long lastRequestTime;
    public StockBottomFastWidget bottomFastWidget;
    public String[] fundTitles;
    public HistoryMinChartView historyChartView;
    public String[] bondTitles;
    public String[] hkTitles;
    public String[] usTitles;

    public boolean firstLoad = true;

    public String[] optionTitles;
	/** 股票列表 */
    public Vector<StockVo> stockList;
    public NioRequest minuteRequest;
    public String[] futuresTitles;
    public PopupMenu popupMenu;
    public int displayMode = 1;
    public int currentIndex = 0;
    public int selectedTab = 0;
	/** 数据源 */
    // ── Fragment state ──
    public final AppConfig dataManager = AppConfig.getInstance();
    /**
     * Minute-precision timestamp format, e.g. 202401311505 for 15:05.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmm");

    public static boolean isLandscape;

    public int backgroundColor = -14473684;
    public final String[] periodNames = {"1\u5206\u949f", "5\u5206\u949f", "15\u5206\u949f", "30\u5206\u949f",
            "60\u5206\u949f", "120\u5206\u949f", "\u5b63\u7ebf", "\u5e74\u7ebf"};
	/**
	 * Starts as RESUME, so responses are processed until the fragment is marked STOP.
	 */
    public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
    public final List<PlateItem> plateItems = new ArrayList<>();
    public int listBackground = R.drawable.stock_chart_namelist_bg;
    public int nameTextColor = -12961221;
    public int popupBgRes = R.drawable.stock_chart_popuwindow_bg;
    public int arrowDownIcon = R.drawable.icon_popup_arrow_down;
    public int lineColor = -11907497;
    public int textColor = -5395027;
    public int selectedColor = -16732935;
    public int panelColor = -15263458;
    public int upColor = -1099463;
    public int downColor = -11753174;
    public int flatColor = -4932146;
    public boolean autoRefresh = false;
	// 动态数据请求超时后的重发次数
    public int retryCount = 0;
    public boolean needReset = false;
    public boolean tradeMode = false;
    public Vector<String> codeList = new Vector<>();
    public String currentCode = "";

    // Single-line name list; the selected row is highlighted.
    public BaseAdapter nameListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Row count follows the browsed stock list of dataManager, so the list must be
            // notified whenever that list changes.
            return StockChartFragment.this.dataManager.getStockList().size();
        }

        @Override
        public Object getItem(int position) {
            return StockChartFragment.this.dataManager.getStockList().get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout layout = new LinearLayout(StockChartFragment.this.getActivity());
                itemView = layout;
                TextView textView = new TextView(StockChartFragment.this.getActivity());
                textView.setTextColor(StockChartFragment.getNormalColor(StockChartFragment.this));
                textView.setTextSize(2, 15.0F);
                textView.setGravity(17);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.gravity = 17;
                Resources resources = StockChartFragment.this.getResources();
                int dip10 = R.dimen.dip10;
                params.bottomMargin = resources.getDimensionPixelOffset(dip10);
                params.topMargin = StockChartFragment.this.getResources().getDimensionPixelOffset(dip10);
                layout.addView(textView, params);
                holder.textView = textView;
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            holder.textView.setText(StockChartFragment.this.dataManager.getStockList().get(position).getName());
            // The text colour is set on every bind because rows are recycled and would otherwise
            // keep a previous row's highlight.
            if (StockChartFragment.getCurrentIndex(StockChartFragment.this) == position) {
                holder.textView.setTextColor(StockChartFragment.getSelectedColor(StockChartFragment.this));
            } else {
                holder.textView.setTextColor(StockChartFragment.getNormalColor(StockChartFragment.this));
            }
            return itemView;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers cannot tell rows apart by id and must use the
            // position.
            return 0L;
        }

        public class ViewHolder {
            public TextView textView;
        }
    };
    public boolean isFirstResume = true;

    // Quote push: updates the current stock, or unsubscribes a code that is no longer shown.
    public final NetworkManager2.IPushListener quotePushListener = new NetworkManager2.IPushListener() {
        @Override
        public void onPush(QuoteItem item, ArrayList<OrderQuantityItem> buyQueue,
                ArrayList<OrderQuantityItem> sellQueue) {
            String levelLog = "IPush: Level" + SdkConfigUtil.INSTANCE().getLevel();
            // A null item fails this test and falls through to the unsubscribe branch below, where
            // reading item.id would throw; callers must not pass null.
            if (item != null && TextUtils.equals(
                    Functions.toPushCode(StockChartFragment.getCurrentStock(StockChartFragment.this).getCode()),
                    item.id)) {
                ArrayList<QuoteItem> pushedItems = new ArrayList<>();
                pushedItems.add(item);
                StockChartFragment.updateQuoteItems(StockChartFragment.this, pushedItems);
                StockChartFragment.updateQuoteCache(StockChartFragment.this, pushedItems);
                // The first quote of a subscription loads the rest: ticks, detail and the one-day line.
                if (StockChartFragment.this.firstLoad2) {
                    StockChartFragment.this.firstLoad2 = false;
                    StockChartFragment.this.reloadQuoteList();
                }
                // In K-line mode only the quote list and cache are updated; the order book and
                // queue text are left until the minute chart is shown again.
                if (StockChartFragment.getChartContainer(StockChartFragment.this).getSwitchType()
                        == StockChartContainer.SwitchType.KLINE_CHART) {
                    return;
                }
                // An empty, non-numeric or non-positive value in item.prevClose gives 0 rather than a
                // parsed number.
                int scaledValue = !TextUtils.isEmpty(item.prevClose) && Functions.parseFloat(item.prevClose) > 0.0F
                        ? Functions.parseNumber(item.prevClose, StockChartFragment.getDecimalPattern(StockChartFragment.this)).intValue()
                        : 0;
                ArrayList<String> buyPrices = item.priceList;
                ArrayList<String> buyVolumes = item.indexList;
                ArrayList<String> sellPrices = item.volumeList;
                ArrayList<String> sellVolumes = item.turnoverList;
                StockChartFragment.updateLevelData(StockChartFragment.this, scaledValue, buyPrices, sellPrices,
                        buyVolumes, sellVolumes);
                String buyTotal = item.sumBuy;
                String sellTotal = item.sumSell;
                String buyAverage = item.averageBuy;
                String sellAverage = item.averageSell;
                StockChartFragment.updateQuoteText(StockChartFragment.this, sellQueue, buyQueue, buyTotal, sellTotal,
                        buyAverage, sellAverage);
                // The && binds tighter than ||, so auto-switch alone is enough, while the sync
                // flag also needs the stock to be a quote-push stock.
                if (StockChartFragment.shouldAutoSwitch(StockChartFragment.this)
                        || StockChartFragment.quoteSyncEnabled
                        && Functions.isPushStock(StockChartFragment.getCurrentStock(StockChartFragment.this))) {
                    StockChartFragment fragment = StockChartFragment.this;
                    // Reads the first entry of the quote list, so the list must be non-empty after
                    // the updates above.
                    StockChartFragment.applyQuoteItem(fragment,
                            StockChartFragment.getQuoteItems(fragment).get(0));
                }
                return;
            }
            String switchLog = "IPush: \u4ee3\u7801\u5207\u6362" + item.id;
            // Any push whose code differs from the current stock is unsubscribed, so switching
            // stocks drops the old subscription on its first stale push.
            QuoteRequestManager.getInstance().requestQuotes(new String[]{item.id});
        }
    };

    public final BaseHandler tickPushListener = new BaseHandler() {
        @Override
        public void handleEvent(String code, quote.model.TickData response) {
            // Codes are compared in push form; the current stock code is converted with
            // Functions.toPushCode before matching.
            if (!TextUtils.equals(
                    Functions.toPushCode(StockChartFragment.getCurrentStock(StockChartFragment.this).getCode()), code)) {
                String switchLog = "AbstractTickPush: \u4ee3\u7801\u5207\u6362" + code;
                QuoteRequestManager.getInstance().requestTickCodes(new String[]{code});
                return;
            }
            List<TickItem> tickItems = response.tickItems;
            // Empty or null tick lists leave the existing tick data untouched.
            if (tickItems != null && !tickItems.isEmpty()) {
                StockChartFragment.updateTickData(StockChartFragment.this, tickItems);
            }
        }
    };

    // Line push: without data, falls back to a 3320 request when the chart parameters allow it.
    public final MessageHandler linePushListener = new MessageHandler() {
        @Override
        public void handleMessage(KlineData data, String lineType, String code) {
            String pushLog = "LinePush: " + code;
            if (!TextUtils.equals(
                    Functions.toPushCode(StockChartFragment.getCurrentStock(StockChartFragment.this).getCode()), code)) {
                String switchLog = "LinePush:\u4ee3\u7801\u5207\u6362 " + code;
                QuoteRequestManager.getInstance().requestChartCodes(new String[]{code}, lineType);
                return;
            }
            CopyOnWriteArrayList<OHLCItem> items = data.ohlcItems;
            // A non-empty push replaces the bars and redraws; an empty one never clears the chart.
            if (items != null && !items.isEmpty()) {
                StockChartFragment.updateKlineData(StockChartFragment.this, items, data.count);
                StockChartFragment.refreshKlineView(StockChartFragment.this);
                return;
            }
            if (KChartParamManager.getInstance().shouldRequestKLine(
                    StockChartFragment.getCurrentStock(StockChartFragment.this), true)) {
                // A new request object replaces the previous one, so only the latest fallback
                // request is kept for response matching; the listener is registered before sending
                // so the reply is not missed.
                StockChartFragment.setLinePushRequest(StockChartFragment.this, new NioRequest());
                Stock3320Vo stock3320Vo = StockChartFragment.getCurrentStock(StockChartFragment.this).getStock3320Vo();
                StockChartFragment.getLinePushRequest(StockChartFragment.this).addRequest(stock3320Vo.getWrapRequest());
                StockChartFragment fragment = StockChartFragment.this;
                fragment.registRequestListener(StockChartFragment.getLinePushRequest(fragment));
                StockChartFragment fragment1 = StockChartFragment.this;
                fragment1.sendRequest(StockChartFragment.getLinePushRequest(fragment1));
            }
        }
    };

    public final ErrorHandler klinePushListener = new ErrorHandler() {
        @Override
        public void handleError(StockSnapshot data, String code, int period, String type) {
            // The loading flag is set before the period check, so it stays set even when the push
            // is dropped for a stale period.
            StockChartFragment.setKlineLoading(StockChartFragment.this, true);
            // A push for a period other than the one on screen is ignored, which keeps a late
            // reply from an earlier period selection from replacing the visible bars.
            if (StockChartFragment.getChartContainer(StockChartFragment.this).getKChartContainer().getKLinePeriodValue()
                    != StockChartFragment.getKlinePeriod(StockChartFragment.this)) {
                return;
            }
            CopyOnWriteArrayList<OHLCItem> items = data.ohlcItems;
            // Only the latest 150 bars are kept.
            if (items != null && items.size() > 150) {
                CopyOnWriteArrayList<OHLCItem> latestItems = new CopyOnWriteArrayList<>();
                for (int index = items.size() - 150; index < items.size(); index++) {
                    latestItems.add(items.get(index));
                }
                StockChartFragment.updateKlineList(StockChartFragment.this, latestItems);
            } else {
                StockChartFragment.updateKlineList(StockChartFragment.this, items);
            }
            StockChartFragment.this.switchDdeMode();
        }
    };
    public boolean needRequest = true;
    public long lastPushTime = 0L;
    /**
     * The K-line pending flag starts true so the first K-line load is treated as outstanding.
     */
    public boolean klinePending = true;

    public final Handler minChartHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 101:
                    StockChartFragment.getChartContainer(StockChartFragment.this).getMinChartContainer()
                            .getDetailSwitchView()
                            .switchTo(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
                    break;
                case 102:
                    StockChartFragment.headerTitleViewOf(StockChartFragment.this).refresh();
                    StockChartFragment.getChartContainer(StockChartFragment.this).refreshViews();
                    StockChartFragment.getChartContainer(StockChartFragment.this).getmDetailView().postInvalidate();
                    StockChartFragment.getChartContainer(StockChartFragment.this).getmPriceView().postInvalidate();
                    StockChartFragment.getChartContainer(StockChartFragment.this).getMinChartContainer().refreshData();
                    StockChartFragment.this.updateDetailPopup();
                    // Trade-related parts of the refresh run only while logged in; the bottom
                    // widget is updated only when visible.
                    if (TradeConfig.isLoggedIn()) {
                        if (StockChartFragment.getBottomFastWidget(StockChartFragment.this).getVisibility() == View.VISIBLE) {
                            StockChartFragment.getBottomFastWidget(StockChartFragment.this)
                                    .updateStock(StockChartFragment.getCurrentStock(StockChartFragment.this));
                        }
                        StockChartFragment.this.request3344Data();
                    }
                    break;
                case 103:
                    StockChartFragment.getChartContainer(StockChartFragment.this).getMinChartContainer()
                            .getDetailSwitchView()
                            .switchTo(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
                    StockChartFragment.getChartContainer(StockChartFragment.this).getMinChartContainer()
                            .getmBottomView().refresh();
                    break;
                case 104:
                    StockChartFragment.this.rebuildMinChartData();
                    StockChartFragment.getChartContainer(StockChartFragment.this).getMinChartContainer()
                            .getTreadPriceView().postInvalidate();
                    StockChartFragment.getChartContainer(StockChartFragment.this).getMinChartContainer()
                            .getTradeVolumnView().postInvalidate();
                    StockChartFragment.getChartContainer(StockChartFragment.this).getMinChartContainer()
                            .getIndexSwitchView().refresh();
                    break;
                case 105: {
                    StockChartFragment.getChartContainer(StockChartFragment.this).getKChartContainer().refreshData();
                    int kLineOffset = StockChartFragment.getCurrentStock(StockChartFragment.this).getKLineOffset();
                    // Load older bars while a full page is shown and fewer than 50 remain.
                    if (kLineOffset < 50 && StockChartFragment.getCurrentStock(StockChartFragment.this).getKData() != null
                            && StockChartFragment.getCurrentStock(StockChartFragment.this).getKData().length == 150) {
                        StockChartFragment fragment = StockChartFragment.this;
                        fragment.requestKlineAndDdeData(StockChartFragment.getCurrentStock(fragment).getKLineOffset() <= 0);
                        StockChartFragment.getChartContainer(StockChartFragment.this).getKChartContainer().invalidateChart();
                        break;
                    }
                    // The loading state is cleared only on this path; when more bars are requested
                    // it stays set until that reply arrives.
                    StockChartFragment.getChartContainer(StockChartFragment.this).getKChartContainer().invalidateChart();
                    StockChartFragment.getChartContainer(StockChartFragment.this).getKChartContainer().setLoading(false);
                    break;
                }
                case 106:
                    StockChartFragment.getChartContainer(StockChartFragment.this).getMinChartContainer().reloadData();
                    break;
                default:
                    break;
            }
        }
    };

    // Request scheduling; messages 118 to 126 reschedule one another through sendDelayedMessage.
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            // Messages 118, 120, 122, 124 and 126 each post another message with a new delay
            // instead of doing work; 310 and the fall-through of case 7 both end in
            // request3344Data.
            if (what != 118) {
                if (what != 120) {
                    if (what != 122) {
                        if (what != 124) {
                            if (what != 126) {
                                if (what != 310) {
                                    switch (what) {
                                        case 0:
                                            StockChartFragment.this.sendAutoRequest();
                                            return;
                                        case 1:
                                            StockChartFragment.this.startAutoLevel2Request();
                                            return;
                                        case 2:
                                            StockChartFragment.this.requestKLineData();
                                            return;
                                        case 3:
                                            StockChartFragment.this.request2978Data();
                                            return;
                                        case 4:
                                            StockChartFragment.this.requestAuto2940();
                                            return;
                                        case 5:
                                            StockChartFragment.this.scheduleRegistRequest();
                                            return;
                                        case 6:
                                            StockChartFragment.this.requestFiveDayData();
                                            return;
                                        case 7:
                                            // Unlike the other cases this breaks out of the
                                            // switch, so a refresh is always followed by
                                            // request3344Data.
                                            StockChartFragment.this.refresh();
                                            break;
                                        case 8:
                                            StockChartFragment.this.requestKlineData();
                                            return;
                                        default:
                                            return;
                                    }
                                }
                                StockChartFragment.this.request3344Data();
                            } else {
                                // 126 schedules 120, 124 schedules 118, 122 schedules 116, 120
                                // schedules 124 and 118 schedules 122, so 120 and 118 lead back
                                // into the chain.
                                StockChartFragment.this.sendDelayedMessage(120, 20);
                            }
                        } else {
                            StockChartFragment.this.sendDelayedMessage(118, 18);
                        }
                    } else {
                        StockChartFragment.this.sendDelayedMessage(116, 16);
                    }
                } else {
                    StockChartFragment.this.sendDelayedMessage(124, 19);
                }
            } else {
                StockChartFragment.this.sendDelayedMessage(122, 17);
            }
        }
    };
    public StockChartContainer.SwitchType switchType = StockChartContainer.SwitchType.MIN_CHART;
    public String lastCode = null;
	/** 当前屏幕方向, 1 为竖屏 */
    public int dataVersion = 1;

    public final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The menu is dismissed before the share action so it is not left open over whatever
            // that action shows.
            StockChartFragment.getMenuPopup(StockChartFragment.this).dismiss();
            StockChartFragment.this.onShareClicked(view.getId());
        }
    };

    // Refreshes the self-stock state shown in the bottom widget and the landscape view.
    public final BroadcastReceiver ralraTorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is called on the intent directly, so an intent without an action would
            // throw here.
            if (intent.getAction().equals("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL")) {
                // Both views are checked for null since this receiver can fire before they are
                // created or after they are torn down.
                if (StockChartFragment.getIndexBottomWidget(StockChartFragment.this) != null) {
                    StockChartFragment.getIndexBottomWidget(StockChartFragment.this)
                            .switchTab(StockChartFragment.getIndexBottomWidget(StockChartFragment.this).getmTabType());
                }
                if (StockChartFragment.getLandView(StockChartFragment.this) != null) {
                    StockChartFragment.getLandView(StockChartFragment.this).updateBottomBar();
                }
            }
        }
    };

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
    public NioRequest quoteRequest;
    public NioRequest pushRequest;
    public TextView infoText;
    public int lastPosition;
    public FixedPopupWindow morePopupWindow;
    public IndexStockChartBottomWidget landBottom;
    public final AppConfig abstractConfig = AppConfig.getInstance();
    public int fallColor = -5395027;
    public int gridLineColor = -1099463;
    public int accentColor = -11753174;
    public int flatColor2 = -4932146;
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
        fragment.updateHeaderQuote();
    }

    /** The chart container's header (price and change line), or null before the view exists. */
    public View getHeaderView() {
        return chartContainer == null ? null : chartContainer.headerView;
    }

    public static LookFace currentLookFace(StockChartFragment fragment) {
        return fragment.mLookFace;
    }

    /** Registration-system stocks carry listing attributes (vote difference, profit) in their static data. */
    public static boolean hasListingAttributes(StockVo stockVo) {
        return stockVo != null && StockClassifier.isRegistrationSystem(stockVo.getStockExtendedStatus());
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

    public static NetworkManager2.IPushListener quoteListenerOf(StockChartFragment fragment) {
        return fragment.quotePushListener;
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
        if (fragment.landView != null) {
            fragment.landView.updateBottomBar();
        }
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

    /** A stock whose level-2 depth has arrived (a deeper level with a price) is shown with ten price levels. */
    public static boolean isTenRangeStock(StockVo stock) {
        int[][] level2 = stock == null ? null : stock.getMinLevel2Range();
        if (level2 != null) for (int[] row : level2) if (row[0] != 0) return true;
        return false;
    }

    /** A quote that carries more than five price levels a side (its book holds both sides) is shown with ten. */
    public static boolean isTenRangeQuote(StockVo stock) {
        int[][] range = stock == null ? null : stock.getMinFiveRange();
        return range != null && range.length > 10;
    }

    public static StockChartContainer getChartContainer(StockChartFragment fragment) {
        return fragment.chartContainer;
    }

    public static StockVo getStockVo(StockChartFragment fragment) {
        return fragment.stockVo;
    }

    public static StockVo getCurrentStock(StockChartFragment fragment) {
        return fragment.stockVo;
    }

    public static StockVo getCurrentStockVo(StockChartFragment fragment) {
        return fragment.stockVo;
    }

    public static ArrayList<QuoteItem> getQuoteItems(StockChartFragment fragment) {
        return fragment.quoteItems;
    }

    public static FixedPopupWindow getMorePopupWindow(StockChartFragment fragment) {
        return fragment.popupWindow;
    }

    public static FixedPopupWindow getPopupWindow(StockChartFragment fragment) {
        return fragment.popupWindow;
    }

    public static FixedPopupWindow getMenuPopup(StockChartFragment fragment) {
        return fragment.menuPopup;
    }

    public static List<PlateItem> getPlateList(StockChartFragment fragment) {
        return fragment.plateItems;
    }

    public static List<PlateItem> getPlateItems(StockChartFragment fragment) {
        return fragment.plateItems;
    }

    public static AppConfig getDataManager(StockChartFragment fragment) {
        return fragment.dataManager;
    }

    public static IndexStockChartBottomWidget getIndexBottomWidget(StockChartFragment fragment) {
        return fragment.indexBottomWidget;
    }

    public static StockLandView getLandView(StockChartFragment fragment) {
        return fragment.landView;
    }

    public static StockBottomFastWidget getBottomFastWidget(StockChartFragment fragment) {
        return fragment.bottomFastWidget;
    }

    public static PopupMenu getPopupMenu(StockChartFragment fragment) {
        return fragment.popupMenu;
    }

    public static int getFlatColor(StockChartFragment fragment) {
        return fragment.flatColor2;
    }

    public static int getUpColor(StockChartFragment fragment) {
        return fragment.upColor;
    }

    public static int getDownColor(StockChartFragment fragment) {
        return fragment.downColor;
    }

    public static int getSelectedColor(StockChartFragment fragment) {
        return fragment.selectedColor;
    }

    public static int getNormalColor(StockChartFragment fragment) {
        return fragment.nameTextColor;
    }

    public static int getCurrentIndex(StockChartFragment fragment) {
        return fragment.currentIndex;
    }

    public static int pageIndexOf(StockChartFragment fragment) {
        return fragment.pageIndex;
    }

    public static FixedPopupWindow attributePopupOf(StockChartFragment fragment) {
        return fragment.popupWindow;
    }

    public static FixedPopupWindow getKlinePopupWindow(StockChartFragment fragment) {
        return fragment.klinePopupWindow;
    }

    public static NioRequest pendingRequestOf(StockChartFragment fragment) {
        return fragment.pendingRequest;
    }

    /** While a chart is touched, the pager and the pull-to-refresh keep off its gestures. */
    public void setChartTouching(boolean touching) {
        if (chartPager != null) {
            chartPager.setDragAble(!touching);
        }
        if (refreshViewPager != null) {
            refreshViewPager.setCanScrool(!touching);
        }
    }

    /** Turns the ten-speed quotes on for this user and registers for them (2915). */
    public void openTenSpeed() {
        PrefsStore.getInstance().putBoolean("keyboard_ten_speed_name",
                UserManager.getInstance().getUserName(), true);
        scheduleRegistRequest();
    }

    /** Turns the ten-speed quotes off; the 2915 registration is no longer renewed. */
    public void closeTenSpeed() {
        PrefsStore.getInstance().putBoolean("keyboard_ten_speed_name",
                UserManager.getInstance().getUserName(), false);
        messageHandler.removeMessages(MSG_REGIST);
        chipRequest = null;
    }

    /** Posts message what to messageHandler after delaySeconds, replacing a pending one. */
    public final void sendDelayedMessage(int what, int delaySeconds) {
        messageHandler.removeMessages(what);
        messageHandler.sendEmptyMessageDelayed(what, delaySeconds * 1000L);
    }

    public static void invokeCancelRequests(StockChartFragment fragment) {
        fragment.clearRequest();
    }

    public static PopupMenu popupMenuOf(StockChartFragment fragment) {
        return fragment.popupMenu;
    }

    public static void invokeRequestPlates(StockChartFragment fragment) {
        fragment.requestAttributeData();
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
        fragment.updateQuoteInfo(list);
    }

    public static String invokeGetRequestCode(StockChartFragment fragment) {
        return fragment.stockVo == null ? null : fragment.stockVo.getCode();
    }

    public static void invokeOnQueueData(StockChartFragment fragment, int index, ArrayList list, ArrayList list1, ArrayList list2,
            ArrayList list3) {
        fragment.updateFiveAndLevel2Range(index, list, list1, list2, list3);
    }

    public static void invokeOnOrderQuantity(StockChartFragment fragment, ArrayList list, ArrayList list1, String s1, String s2, String s3,
            String s4) {
        fragment.updateApi2917Quotes(list, list1, s1, s2, s3, s4);
    }

    public static boolean invokeShouldRefresh(StockChartFragment fragment) {
        return fragment.autoRefresh;
    }

    public static void invokeUpdateQuote(StockChartFragment fragment, QuoteItem item) {
        applyQuoteItem(fragment, item);
    }

    public static int currentIndexOf(StockChartFragment fragment) {
        return fragment.currentIndex;
    }

    public static void invokeOnTickItems(StockChartFragment fragment, List list) {
        fragment.updateTickDeals(list);
    }

    public static NioRequest detailRequestOf(StockChartFragment fragment) {
        return fragment.detailRequest;
    }

    public static NioRequest setDetailRequest(StockChartFragment fragment, NioRequest request) {
        fragment.detailRequest = request;
        return request;
    }

    public static void invokeOnKLineData(StockChartFragment fragment, CopyOnWriteArrayList list, int index) {
        fragment.mergeOhlcItems(list);
    }

    public static void invokeRequestTick(StockChartFragment fragment) {
        if (fragment.quoteItems != null && !fragment.quoteItems.isEmpty()) {
            fragment.requestTickData(fragment.quoteItems.get(0).subtype);
        }
    }

    public static boolean setNeedRefresh(StockChartFragment fragment, boolean needRefresh) {
        fragment.needRefresh = needRefresh;
        return needRefresh;
    }

    public static int lastPositionOf(StockChartFragment fragment) {
        return fragment.lastPosition;
    }

    public static String getDecimalPattern(StockChartFragment fragment) {
        return fragment.buildDecimalPattern();
    }

    /** Decimal pattern ("100" for two decimals) that scales a quote price to the chart's integers. */
    public static String getPriceScale(StockChartFragment fragment) {
        return fragment.buildDecimalPattern();
    }

    public final String getPriceScale() {
        return buildDecimalPattern();
    }

    public final String getDecimalFormat() {
        return buildDecimalPattern();
    }

    public static int getKlinePeriod(StockChartFragment fragment) {
        return fragment.klinePeriod;
    }

    /** The 3320 request sent when a line push arrives without data. */
    public static NioRequest getLinePushRequest(StockChartFragment fragment) {
        return fragment.kline3320Request;
    }

    public static NioRequest setLinePushRequest(StockChartFragment fragment, NioRequest request) {
        fragment.kline3320Request = request;
        return request;
    }

    public static NioRequest setPendingRequest(StockChartFragment fragment, NioRequest request) {
        fragment.pendingRequest = request;
        return request;
    }

    public static boolean setAutoRefresh(StockChartFragment fragment, boolean autoRefresh) {
        fragment.autoRefresh = autoRefresh;
        return autoRefresh;
    }

    public static void setKlineLoading(StockChartFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    /** K-line bars from a request or push replace the chart's bars. */
    public static void setKlineItems(StockChartFragment fragment, CopyOnWriteArrayList<OHLCItem> items) {
        fragment.mergeOhlcItems(items);
    }

    public static void updateKlineList(StockChartFragment fragment, CopyOnWriteArrayList<OHLCItem> items) {
        fragment.mergeOhlcItems(items);
    }

    public static void applyOhlcItems(StockChartFragment fragment, CopyOnWriteArrayList<OHLCItem> items) {
        fragment.mergeOhlcItems(items);
    }

    /** Minute points from a line push fill the minute chart. */
    public static void updateKlineData(StockChartFragment fragment, CopyOnWriteArrayList<OHLCItem> items, int count) {
        fragment.fillMinChartData(items, count);
    }

    public static void refreshKlineView(StockChartFragment fragment) {
        if (fragment.chartContainer != null && fragment.chartContainer.getMinChartContainer() != null) {
            fragment.chartContainer.getMinChartContainer().refreshTrendPrice();
        }
    }

    public static void applyTickItems(StockChartFragment fragment, List<TickItem> tickItems) {
        fragment.updateTickDeals(tickItems);
    }

    public static void updateTickData(StockChartFragment fragment, List<TickItem> tickItems) {
        fragment.updateTickDeals(tickItems);
    }

    public static void updateQuoteItems(StockChartFragment fragment, ArrayList<QuoteItem> items) {
        fragment.quoteItems = items;
    }

    /** A pushed quote becomes the stock's quote and is shown (updateQuoteInfo redraws the price and details). */
    public static void updateQuoteCache(StockChartFragment fragment, ArrayList<QuoteItem> items) {
        if (fragment.stockVo != null && items != null && !items.isEmpty()) {
            fragment.stockVo.setQuoteItem(items.get(0));
            fragment.updateQuoteInfo(items);
        }
    }

    /** Once the quote SDK has registered, the dynamic data request goes on to the level-specific quote. */
    public static void onRegisterSuccess(StockChartFragment fragment) {
        fragment.requestDynamicData();
    }

    public static boolean shouldAutoSwitch(StockChartFragment fragment) {
        return fragment.autoRefresh;
    }

    public static void applyQuoteItem(StockChartFragment fragment, QuoteItem item) {
        ArrayList<QuoteItem> items = new ArrayList<>();
        items.add(item);
        fragment.updateQuoteInfo(items);
    }

    /** Buy and sell ladders of a quote push: prices coloured against cp. */
    public static void updateLevelData(StockChartFragment fragment, int cp, ArrayList<String> buyPrices,
            ArrayList<String> sellPrices, ArrayList<String> buyVolumes, ArrayList<String> sellVolumes) {
        fragment.updateFiveAndLevel2Range(cp, buyPrices, sellPrices, buyVolumes, sellVolumes);
    }

    public static void updateQuoteText(StockChartFragment fragment, ArrayList<OrderQuantityItem> sellQueue,
            ArrayList<OrderQuantityItem> buyQueue, String buyTotal, String sellTotal, String buyAverage, String sellAverage) {
        fragment.updateApi2917Quotes(sellQueue, buyQueue, sellAverage, buyAverage, sellTotal, buyTotal);
    }

    private void onRelatedStockClick(StockVo.Api3329 api, View view) {
        popupWindow.dismiss();
        StockNavigator.openStockChart(getActivity(), api.getRelatedStock(), null);
    }

    public static void invokeOnHistoryMinuteData(StockChartFragment fragment, CopyOnWriteArrayList list) {
        fragment.fillMinChartData(list, list.size());
    }

    public static void invokeUpdateBottomView(StockChartFragment fragment) {
        fragment.refreshBottomWidget();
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
        fragment.requestDynamicData();
    }

    public static void invokeRegisterAutoRequest(StockChartFragment fragment) {
        fragment.sendAutoRequest();
    }

    public static void invokeOnMinuteData(StockChartFragment fragment, CopyOnWriteArrayList list) {
        fragment.fillMinChartData(list, list.size());
    }

    public static StockVo quoteModelOf(StockChartFragment fragment) {
        return fragment.stockVo;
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
        fragment.resetChart();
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
            initPopupWindow();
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
                public void onClick(View view) {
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
                public void onClick(View view) {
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

	public static final int[] QUOTE_FIELDS = {4128, 1073140515};
	public static int[] EXTRA_QUOTE_FIELDS;
	public static int[] DETAIL_QUOTE_FIELDS;
	public static int[] LAND_QUOTE_FIELDS;
	public ListView listView;
	public View colorPopupView;
	public NioRequest attributeRequest;
	public View contentView;
	public RelativeLayout quoteHeaderLayout;
	/** 标题名称 */
	public TextView titleTextView;
	public int pageIndex;
	public TextView changePercentText;
	public TextView changeText;
	public int exRightType;
	public int mCount;
	public NioRequest pendingRequest2;
	public View landDivider;
	public IndexStockChartBottomWidget bottomWidget;
	public String[] klineLabels;
	public int dateColor = -11753174;
	public boolean autoRefresh2 = true;

	public final void requestKDDZData(boolean refreshFlag) {
		int i = 0;
		if (this.stockVo != null) {
			this.indexRequest = new NioRequest();
			this.indexRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
			PacketWriter out = new PacketWriter(2920);
			out.writeString(this.stockVo.getCode());
			// A refresh sends 0 in place of the stored index day, so the request no longer depends
			// on that stored position.
			if (refreshFlag) {
				out.writeInt(0);
			} else {
				out.writeInt(this.stockVo.getKDDZIndexDay());
			}
			int[][] kData = this.stockVo.getKData();
			int[][] kddzArr = this.stockVo.getKDDZ();
			if (kddzArr != null) {
				i = kddzArr.length;
			}
			// When no data series exists yet, or the side series already covers every bar, 150 is
			// requested; otherwise only the bar count not yet covered is requested. Example: 200
			// bars with 120 side entries asks for 80.
			if (kData == null || kData.length - i <= 0) {
				out.writeShort(150);
			} else {
				out.writeShort(kData.length - i);
			}
			this.indexRequest.addRequest(out);
			registRequestListener(this.indexRequest);
			sendRequest(this.indexRequest);
		}
	}

	/**
	 * Hides the header when the name is empty or "--". Otherwise it colours the change and price
	 * by sign: rising, falling or flat.
	 */
	public void updateHeaderQuote() {
		if (this.quoteHeaderLayout != null) {
			if (TextUtils.isEmpty(this.stockVo.getApi3329Data().getName())
					|| "--".equals(this.stockVo.getApi3329Data().getName())) {
				this.quoteHeaderLayout.setVisibility(View.GONE);
				return;
			}
			this.quoteHeaderLayout.setVisibility(View.VISIBLE);
			this.titleTextView.setText(this.stockVo.getApi3329Data().getName());
			this.titleTextView.setTextColor(this.flatColor2);
			this.changePercentText.setText((this.stockVo.getApi3329Data().getZhangFu() > 0 ? "+" : "")
					+ this.stockVo.getApi3329Data().getZhangFuPercent());
			this.changeText.setText(this.stockVo.getApi3329Data().getPrice());
			if (this.stockVo.getApi3329Data().getZhangFu() > 0) {
				this.changePercentText.setTextColor(this.gridLineColor);
				this.changeText.setTextColor(this.gridLineColor);
				return;
			} else if (this.stockVo.getApi3329Data().getZhangFu() < 0) {
				this.changePercentText.setTextColor(this.dateColor);
				this.changeText.setTextColor(this.dateColor);
				return;
			} else {
				this.changePercentText.setTextColor(this.flatColor2);
				this.changeText.setTextColor(this.flatColor2);
				return;
			}
		}
	}

	public int toHundreds(int value) {
		return value / 100;
	}

	public void showDetailPopup() {
		if (this.stockVo != null) {
			Functions.setTouchCode(this.stockVo.getCode(), 20210);
		}
		// The same call toggles the popup. A second tap while it is showing dismisses it.
		if (this.popupWindow == null || !this.popupWindow.isShowing()) {
			initPopupWindow();
			if (this.chartContainer != null
					&& this.chartContainer.getmDetailView() != null) {
				this.chartContainer.getmDetailView().setDetailPopShow(true);
			}
			this.popupWindow.setWidth(-1);
			this.popupWindow.setHeight(-2);
			this.popupWindow.setBackgroundDrawable(new ColorDrawable(-1291845632));
			this.popupWindow.setContentView(initParams());
			// Showing can throw, for example if the anchor is detached. The exception is
			// swallowed, and the data request below still runs.
			try {
				this.popupWindow.showAsDropDown(chartContainer.getmDetailView(),
						0, 0);
			} catch (Exception e) {
			}
			requestIopvData(false);
			updateDetailPopup();
			return;
		}
		this.popupWindow.dismiss();
	}


	/**
	 * Param view is redrawn only after a successful decode, and only when the K-line container
	 * exists.
	 */
	public final void onStock3313Received(byte[] data) {
		KChartParamView paramView;
		if (this.stockVo.getStock3313Vo().decode(data)) {
			if (this.chartContainer == null
					|| this.chartContainer.getKChartContainer() == null) {
				paramView = null;
			} else {
				paramView = this.chartContainer.getKChartContainer()
						.getParamView();
			}
			if (paramView != null) {
				paramView.updateParams();
				paramView.postInvalidate();
			}
		}
	}

    public final void requestSuplData(boolean refreshFlag) {
        int i = 0;
        if (this.stockVo != null) {
            this.financeRequest = new NioRequest();
            this.financeRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
            PacketWriter out = new PacketWriter(2928);
            out.writeString(this.stockVo.getCode());
            // A refresh sends 0 here in place of the stored side index day.
            if (refreshFlag) {
                out.writeInt(0);
            } else {
                out.writeInt(this.stockVo.getKSuplIndexDay());
            }
            int[][] kData = this.stockVo.getKData();
            int[][] kdsupl = this.stockVo.getKSupl();
            if (kdsupl != null) {
                i = kdsupl.length;
            }
            // Same count rule as the other side request. With 150 bars and a null side series, 150
            // is sent; with 150 bars and 150 side entries the difference is 0, so the default 150
            // is sent instead.
            if (kData == null || kData.length - i <= 0) {
                out.writeShort(150);
            } else {
                out.writeShort(kData.length - i);
            }
            this.financeRequest.addRequest(out);
            registRequestListener(this.financeRequest);
            sendRequest(this.financeRequest);
        }
    }

	public final void onOrientationChanged(boolean isStart) {
		// A value of 1 is the portrait orientation. Every other orientation takes the landscape
		// branch.
		if (getResources().getConfiguration().orientation == 1) {
			if (this.bottomWidget != null) {
				showBottomFastWidget();
				this.bottomWidget.onPortrait();
			}
			this.contentView.setVisibility(View.VISIBLE);
			this.landDivider.setVisibility(View.GONE);
			this.landView.setVisibility(View.GONE);
			this.chartContainer.headerView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
			if (this.bottomFastWidget != null) {
				this.bottomFastWidget.setVisibility(View.VISIBLE);
				this.bottomFastWidget.showDefaultView();
			}
		} else {
			if (this.bottomFastWidget != null) {
				this.bottomFastWidget.setVisibility(View.GONE);
				this.bottomFastWidget.dismissPopups();
			}
			if (this.bottomWidget != null) {
				hideBottomFastWidget();
				this.bottomWidget.onLandscape();
			}
			this.chartContainer.headerView.setVisibility(View.GONE);
			this.chartContainer.getMinChartContainer().getDetailSwitchView()
					.setEnableChange(true);
			this.contentView.setVisibility(View.GONE);
			this.landDivider.setVisibility(View.VISIBLE);
			this.landTitle.setHolder(this.chartContainer);
			this.landView.setVisibility(View.VISIBLE);
			// Tells the landscape title about the stock list. 0 means at most one stock, 1 means a
			// list exists but is hidden, and 2 means it is visible.
			if (this.dataManager.getStockList().size() > 1) {
				if (this.listView.getVisibility() == View.VISIBLE) {
					this.landTitle.setmExistList(2);
				} else {
					this.landTitle.setmExistList(1);
				}
			} else {
				this.landTitle.setmExistList(0);
			}
			this.chartContainer.getMinChartContainer().adjustForLandscape();
			StockChartHeaderGroup.resetMajorEvent(this.chartContainer);
		}
		if (this.chartContainer != null) {
			this.chartContainer.shortThreadView.setFirstShortThread(true);
		}
		applyStockToContainer(isStart);
		updateLandViewSelection();
	}

	/**
	 * Maps minute periods to 0-based indexes, for example a period value of 1 gives 0. Quarter and
	 * year use fixed slots 6 and 7. Day, week, month and unknown periods return -1.
	 */
	public final int periodToIndex(KChartMiddleLayout.KLinePeriod period) {
		switch (period) {
		case PERIOD_MIN_1:
		case PERIOD_MIN_5:
		case PERIOD_MIN_15:
		case PERIOD_MIN_30:
		case PERIOD_MIN_60:
		case PERIOD_HOUR_2:
			return period.getValue() - 1;
		case PERIOD_DAY:
		case PERIOD_WEEK:
		case PERIOD_MONTH:
		default:
			return -1;
		case PERIOD_QUARTER:
			return 6;
		case PERIOD_YEAR:
			return 7;
		}
	}

	public void showLandPopup() {
		if (this.popupWindow == null || !this.popupWindow.isShowing()) {
			initPopupWindow();
			int[] locations = new int[2];
			int witch = this.landView.getFenzhongWidth(locations);
			createPeriodSelector(getActivity());
			this.popupWindow.setContentView(this.attributeLayout);
			this.popupWindow.setWidth(witch);
			this.popupWindow.setHeight(this.menuIndex);
			this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// Negative offset places the popup above the land view, by its own height (menuIndex)
			// plus the view's height.
			int yOff = (-this.menuIndex) - this.landView.getHeight();
			try {
				this.popupWindow.showAsDropDown(this.landView, locations[0],
						yOff);
				this.popupWindow.update();
				return;
			} catch (Exception e) {
				return;
			}
		} else {
			this.popupWindow.dismiss();
			this.popupWindow.update();
			return;
		}
	}

	public final void onStock3314Received(byte[] data) {
		if (this.stockVo.getStock3314Vo().decode(data)) {
			updateDetailPopup();
		}
	}

	public final void requestKlineData() {
		if (!isAdded()) {
			return;
		}
		if (this.quoteItems == null || this.quoteItems.size() == 0) {
			requestSzyMinChart();
		} else if (!this.autoRefresh2) {
			if (this.chartContainer.getKChartContainer().getKLinePeriodValue() != this.pageIndex) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						StockChartFragment.retryKlineRequest(StockChartFragment.this);
					}
				}, 100);
			}
		} else {
			// Cleared before the async call, and both callbacks set it back to true. This allows
			// only one request at a time.
			this.autoRefresh2 = false;
			this.pageIndex = this.chartContainer.getKChartContainer()
					.getKLinePeriodValue();
			// Default chart type, also used for period values without a case, for example 6.
			this.currentCode = "dayk";

			switch (this.pageIndex) {
			case 7:
				this.currentCode = "dayk";
				break;
			case 8:
				this.currentCode = "weekk";
				break;
			case 9:
				this.currentCode = "monthk";
				break;
			case 1:
				this.currentCode = "m1";
				break;
			case 2:
				this.currentCode = "m5";
				break;
			case 3:
				this.currentCode = "m15";
				break;
			case 4:
				this.currentCode = "m30";
				break;
			case 5:
				this.currentCode = "m60";
				break;
			default:
				break;
			}
			// 2 is the value used when the ex-rights button is hidden or the stored setting is
			// neither 1 nor 0.
			this.exRightType = 2;
			if (this.chartContainer.getKChartContainer()
					.getExRightBtnVisibility()) {
				int exRights = StockVo.getExRights();
				if (exRights == 1) {
					this.exRightType = 1;
				} else if (exRights == 0) {
					this.exRightType = 0;
				}
			}
			String logMessage = "requestKlineData: ohlChatType:" + this.currentCode
					+ " tmpExRight:" + this.exRightType;
			new QuoteRouter().fetchQuoteAuto(this.quoteItems.get(0),
					this.currentCode, this.exRightType, null,
					new ErrorCallback<StockSnapshot>() {

						@Override
						public void onErrorResponse(ErrorInfo error) {
							StockChartFragment.setAutoRefresh(StockChartFragment.this, true);
							Toast.makeText(StockChartFragment.this.getActivity(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(StockSnapshot stockSnapshot) {
							StockChartFragment.setAutoRefresh(StockChartFragment.this, true);
							// The answer is dropped if the user changed the K-line period while
							// the request was in flight. The period is compared with the value
							// captured when the request was sent.
							if (StockChartFragment.chartContainerOf(StockChartFragment.this)
									.getKChartContainer().getKLinePeriodValue() == StockChartFragment.pageIndexOf(StockChartFragment.this)) {
								CopyOnWriteArrayList<OHLCItem> data = stockSnapshot.ohlcItems;
								// A null or short list is passed on as is, so the stored items may
								// be null.
								if (data == null
										|| data.size() <= 150) {
									StockChartFragment.setKlineItems(StockChartFragment.this, data);
								} else {
									// keep only the latest 150 bars
									CopyOnWriteArrayList<OHLCItem> cList = new CopyOnWriteArrayList<OHLCItem>();
									// Copies only the last 150 entries, oldest first. Example: 400
									// items gives indexes 250 to 399.
									for (int i = data.size() - 150; i < data.size(); i++) {
										cList.add(data.get(i));
									}
									StockChartFragment.setKlineItems(StockChartFragment.this, cList);
								}
								StockChartFragment.this.switchDdeMode();
							}
						}
					});
			// Removes any pending refresh message 8 before re-arming it. This keeps a single 3 s
			// polling cycle, and once the fragment is stopped the cycle ends.
			this.messageHandler.removeMessages(8);
			if (FragmentStatus.STOP != this.fragmentStatus) {
				this.messageHandler.sendEmptyMessageDelayed(8, 3000L);
			}
		}
	}


	public void showColorPopup() {
		if (this.stockVo != null) {
			Functions.setTouchCode(this.stockVo.getCode(), 20214);
		}
		// The popup is created lazily, and the colour view is built once and reused. Gravity 81
		// anchors the popup bottom-centre.
		if (this.popupWindow == null) {
			initPopupWindow();
		}
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			this.popupWindow.update();
			return;
		}
		if (this.colorPopupView == null) {
			initSharePopup();
		}
		this.popupWindow.setContentView(this.colorPopupView);
		this.popupWindow.setWidth(-1);
		this.popupWindow.setHeight(-2);
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(-65536));
		this.popupWindow.showAtLocation(this.rootView, 81, 0, 0);
		this.popupWindow.update();
	}


	public final void onStock3315Received(byte[] data) {
		if (this.stockVo.getStock3315Vo().decode(data)) {
			this.chartContainer.getMinChartContainer().onTradeQueueUpdated();
			this.chartContainer
					.getMinChartContainer()
					.getDetailSwitchView()
					.notifyDataChanged(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
			// Same re-arm pattern for message 1. Polling continues only while the fragment is not
			// STOP and only after a successful decode.
			this.messageHandler.removeMessages(1);
			if (FragmentStatus.STOP != this.fragmentStatus) {
				this.messageHandler.sendEmptyMessageDelayed(1, 3000L);
			}
		}
	}


	public void requestKlineAndDdeData(boolean refreshFlag) {
		if (this.stockVo != null) {
			this.klineRequest = new NioRequest();
			PacketWriter out = new PacketWriter(2944);
			out.writeString(this.stockVo.getCode());
			out.writeByte(this.chartContainer.getKChartContainer()
					.getKLinePeriodValue());
			out.writeInt(this.stockVo.getKIndexDay());
			out.writeShort(150);
			// The ex-rights byte is written only when needed. Note that this mapping differs from
			// the other request: setting 1 is written as 1, setting 0 as 2, and anything else as
			// 0.
			if (this.chartContainer.getKChartContainer().getNeedExRight()) {
				int exRights = StockVo.getExRights();
				if (exRights == 1) {
					out.writeByte(1);
				} else if (exRights == 0) {
					out.writeByte(2);
				} else {
					out.writeByte(0);
				}
			}
			this.klineRequest.addRequest(out);
			// The extra 2933 packet is added only for the day period and travels in the same
			// request.
			if (this.chartContainer.getKChartContainer().getKLinePeriod() == KChartMiddleLayout.KLinePeriod.PERIOD_DAY) {
				PacketWriter api2933pw = new PacketWriter(2933);
				api2933pw.writeString(this.stockVo.getCode());
				api2933pw.writeInt(this.stockVo.getKIndexDay());
				api2933pw.writeShort(150);
				this.klineRequest.addRequest(api2933pw);
			}
			registRequestListener(this.klineRequest);
			sendRequest(this.klineRequest);
			KChartDDEView.DDEModel ddeModel = this.chartContainer
					.getKChartContainer().getDDEModel();
			// Side-series data is fetched only for period value 7, and after the main request,
			// according to the current DDE model.
			if (this.chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
				switch (ddeModel) {
				case DDZ:
					requestKDDZData(false);
					return;
				case DDY:
					requestKDDYData(false);
					return;
				case SUPL:
					requestSuplData(false);
					return;
				default:
					return;
				}
			}
		}
	}

	public void showAttributePopup() {
		// The popup is only offered when the feature is on, the stock is not a self index and at
		// least one attribute exists. Otherwise the call does nothing.
		if (FeatureSwitches.isSupportAbbreviateExpansion() && this.stockVo != null) {
			if (!this.stockVo.isSelfIndex()) {
				if (this.stockVo.getmStockAttribute().size() > 0) {
					if (this.popupWindow == null || !this.popupWindow.isShowing()) {
						initPopupWindow();
						this.popupWindow.setWidth(-1);
						this.popupWindow.setHeight(-1);
						this.popupWindow.setBackgroundDrawable(new ColorDrawable(-1291845632));
						this.popupWindow.setContentView(createAttributePopup());
						try {
							this.popupWindow.showAsDropDown(this.headerTitleView);
							return;
						} catch (Exception e) {
							return;
						}
					} else {
						this.popupWindow.dismiss();
						return;
					}
				}
			}
		}
	}

	public final void onStock3320Received(byte[] data, boolean refreshFlag) {
		MinChartContainer minChartContainer = null;
		// Views are refreshed only when parsing succeeds. The min chart container may be absent.
		if (this.stockVo.getStock3320Vo().parse(data, refreshFlag)) {
			refreshDealDetail();
			if (this.chartContainer != null) {
				minChartContainer = this.chartContainer.getMinChartContainer();
			}
			if (minChartContainer != null) {
				minChartContainer.onDealDetailUpdated();
				refreshView(minChartContainer.getTreadPriceView());
				MinChartDetailSwitchView detailSwitchView = minChartContainer
						.getDetailSwitchView();
				detailSwitchView
						.notifyDataChanged(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
				refreshView(detailSwitchView);
			}
		}
	}

	public final void requestAttributeData() {
		if (this.stockVo != null) {
			PacketWriter out = new PacketWriter(2973);
			out.writeShort(2);
			out.writeString(this.stockVo.getCode());
			this.attributeRequest = new NioRequest(out);
			this.attributeRequest.setCallback(this);
			NetworkManager.getInstance().sendRequest(this.attributeRequest);
		}
	}


	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Chart and bond pages refresh through refreshAfterSwitch. Among embedded fragments, only
		// list-type tabs call onRefreshComplete here. Web, info and embedded pages are left to
		// finish the pull themselves.
		StockChartContainer.SwitchType switchType = this.chartContainer.getSwitchType();
		if (switchType == StockChartContainer.SwitchType.MIN_CHART
				|| switchType == StockChartContainer.SwitchType.KLINE_CHART
				|| switchType == StockChartContainer.SwitchType.BOND_DEAL
				|| switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
			refreshAfterSwitch(true);
			return;
		}
		BaseFragment switchFragmemt = this.chartContainer.getCurrentFragment();
		if ((switchFragmemt instanceof EmbeddedPageFragment)
				|| (switchFragmemt instanceof BaseWebFragment)
				|| (switchFragmemt instanceof InfoTabFragment)) {
			switchFragmemt.onPulledrefresh(true);
		} else if ((switchFragmemt instanceof ListTabFragment)
				|| (switchFragmemt instanceof DetailTabFragment)
				|| (switchFragmemt instanceof SummaryTabFragment)
				|| (switchFragmemt instanceof RankTabFragment)
				|| (switchFragmemt instanceof ReportTabFragment)) {
			switchFragmemt.onPulledrefresh(true);
			this.refreshViewPager.onRefreshComplete();
		}
	}


	/**
	 * Layout: the cp int, then a short count, then count pairs of ints. The colour of each row is
	 * derived from its first int compared with cp.
	 */
	public final void onMinFiveRangeReceived(byte[] data) {
		ByteReader reader = new ByteReader(data);
		int cp = reader.readInt();
		this.stockVo.setCp(cp);
		int size = reader.readShort();
		int[][] iArr = new int[size][3];
		for (int i = 0; i < size; i++) {
			int maxPrice = reader.readInt();
			iArr[i][0] = maxPrice;
			iArr[i][1] = reader.readInt();
			iArr[i][2] = PriceFormatter.getPriceColor(maxPrice, cp);
		}
		reader.close();
		this.stockVo.setMinFiveRange(iArr);
		if (this.chartContainer.getBondContainer() != null) {
			this.chartContainer.getBondContainer().onSwitchDetailDataChange();
		}
		// The trade-queue view is notified only for stocks that are neither bond nor repo. Those
		// two types use the bond container above.
		if (!isBondStock(this.stockVo) && !isRepoStock(this.stockVo)) {
			this.chartContainer
					.getMinChartContainer()
					.getDetailSwitchView()
					.notifyDataChanged(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
		}
	}


	public final void onApi3329Received(byte[] data) {
		ByteReader reader = new ByteReader(data);
		this.stockVo.getApi3329Data().decode(reader);
		this.chartContainer.getmDetailView().postInvalidate();
		updateDetailPopup();
		StockChartHeaderGroup.refreshConvertibleBond(this.chartContainer);
	}

    public static final int[] REGIST_2978_MASKS = {4128, 1073140515};
    public static int[] DEFAULT_VALUES;
    public static int[] DISPLAY_VALUES;
    public static int[] OPTION_VALUES;
    public static String[] OPTION_NAMES;
    public static int[] EXTRA_VALUES;
    public static boolean isFirstLoad;
    public ImageView btLevelTwoMode;
    public StockChartContainer mContainer;
    public View lineView;
    public View dividerView;
    public TextView title;
    public int headerHeight;
    public NioRequest levelRequest;
    public KChartPhaseStatsDetailLandView phaseStatsLandView;
    public String[] mIndexMins;
    public String[] buyPrices;
    public String[] buySizes;
    public String[] sellPrices;
    public String[] sellSizes;
    public int chartMode = 1;
    public FragmentStatus mFragmentStatus = FragmentStatus.RESUME;
    public int popupTextColor = -12961221;
    public int popupBackgroundRes = R.drawable.stock_chart_popuwindow_bg;
    public int popupLineColor = -11907497;

    public void request2978Data() {
        if (this.stockVo != null && !TextUtils.isEmpty(this.stockVo.getCode())) {
            boolean noRegist = false;
            // The 2978 volume is reset before any registration, so pushed data accumulates from
            // zero.
            this.stockVo.setCjl2978(0L);
            // Stocks with no minute push, and limited-push stocks that are not allowed push, never
            // register for 2978. They also skip the 60 s re-arm of message 3 below.
            if (!(StockClassifier.isType0NotOneZero(this.stockVo.getType(), this.stockVo.getMarketType()) || (StockClassifier.isType1Or16Match2(this.stockVo.getType(), this.stockVo.getMarketType()) && !isMinPushAllowed(this.stockVo)))) {
                int dataCount = this.stockVo.getMinIndex();
                int dataAmount = this.stockVo.getMinTotalPoint();
                // For these stock kinds, being in the after-hours session decides whether the
                // after-hours minute points count toward the expected total.
                if (StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus()) || Functions.hasAfterHoursTrading(this.stockVo.getType(), this.stockVo.getMarketType())) {
                    if (this.stockVo.getStock3302Vo().isAfterHoursTrading()) {
                        noRegist = true;
                    } else {
                        noRegist = false;
                    }
                }
                // 盘后交易时段需要加上盘后的分时点数
                if (noRegist || StockClassifier.isAfterHoursVo(this.stockVo)) {
                    dataAmount += this.stockVo.getKeChuangPoint();
                }
                // Registers only while fewer minute points have arrived than expected. Once the
                // day's points are complete, no push subscription is sent, though the 60 s timer
                // is still re-armed.
                if (dataCount < dataAmount) {
                    this.regist2978Request = new NioRequest();
                    if (isAttributeVisible(this.stockVo)) {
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
                    if (StockClassifier.isType1Or16Match01(this.stockVo.getType(), this.stockVo.getMarketType())) {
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
                    AppContext.getInstance().setPushRequest(this.regist2978Request);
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
        this.chartContainer.refreshStats();
    }

    public final void parseApi3331(byte[] data) {
        // The popup and detail view are refreshed only when decode reports success. The min chart
        // container may be null.
        if (this.stockVo.getStock3331Vo().decode(data)) {
            updateDetailPopup();
            MinChartContainer mChartContainer = this.chartContainer.getMinChartContainer();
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
        // The book's average buy price, total buy volume, average sell price and total sell volume (盘口's 均买 / 总买 / 均卖 / 总卖).
        this.stockVo.getBuySellPriceVolume().setAverageBuyPrice(br.readInt());
        this.stockVo.getBuySellPriceVolume().setTotalBuyVolume(br.readInt());
        this.stockVo.getBuySellPriceVolume().setAverageSellPrice(br.readInt());
        this.stockVo.getBuySellPriceVolume().setTotalSellVolume(br.readInt());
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
        this.chartContainer.getMinChartContainer().getDetailSwitchView().setSwitchType(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
        if (this.chartContainer.getBondContainer() != null) {
            this.chartContainer.getBondContainer().onSwitchDetailDataChange();
        }
    }

    public final void parseApi3333(byte[] data) {
        if (this.stockVo.getStock3333Vo().decode(data)) {
            updateDetailPopup();
            MinChartContainer mChartContainer = this.chartContainer.getMinChartContainer();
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
        new QuoteApi().getQuote(Functions.getPlainCode(this.stockVo.getCode()), new Callback<OrderBookData>() {
            @Override
            public void onError(int code, String message) {
                Toast.makeText(StockChartFragment.this.getActivity(), code + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(OrderBookData data) {
                String callbackTag = "requestSzyMinChart callback: " + System.currentTimeMillis();
                StockChartContainer.SwitchType switchType = getChartContainer(StockChartFragment.this).getSwitchType();
                StockChartContainer.SwitchType klineType = StockChartContainer.SwitchType.KLINE_CHART;
                // On the K-line chart only the first reply is used, to fill the quote items and
                // redraw the K view. Later replies apply the quote but return before the
                // order-book handling.
                if (switchType == klineType && getQuoteItems(StockChartFragment.this) == null) {
                    setQuoteItems(StockChartFragment.this, data.quotes);
                    refreshKlineView(StockChartFragment.this);
                    return;
                }
                setQuoteItems(StockChartFragment.this, data.quotes);
                if (getQuoteItems(StockChartFragment.this) == null) {
                    return;
                }
                if (getQuoteItems(StockChartFragment.this).size() == 0 || !getQuoteItems(StockChartFragment.this).get(0).id.equals(Functions.getPlainCode(getStockVo(StockChartFragment.this).getCode()))) {
                    return;
                }
                updateQuoteInfo(getQuoteItems(StockChartFragment.this));
                if (switchType == klineType) {
                    return;
                }
                int count = 0;
                // count stays 0 unless field g parses to a positive number. It is then scaled by
                // the price scale.
                if (!TextUtils.isEmpty(getQuoteItems(StockChartFragment.this).get(0).prevClose) && Functions.parseFloat(getQuoteItems(StockChartFragment.this).get(0).prevClose) > 0.0F) {
                    count = Functions.toScaledNumber(getQuoteItems(StockChartFragment.this).get(0).prevClose, getPriceScale(StockChartFragment.this)).intValue();
                }
                ArrayList<String> buyPriceList = getQuoteItems(StockChartFragment.this).get(0).priceList;
                ArrayList<String> buyVolumeList = getQuoteItems(StockChartFragment.this).get(0).indexList;
                ArrayList<String> sellPriceList = getQuoteItems(StockChartFragment.this).get(0).volumeList;
                ArrayList<String> sellVolumeList = getQuoteItems(StockChartFragment.this).get(0).turnoverList;
                updateLevelData(StockChartFragment.this, count, buyPriceList, sellPriceList, buyVolumeList, sellVolumeList);
                ArrayList<OrderQuantityItem> buyOrders = data.bidOrders;
                ArrayList<OrderQuantityItem> sellOrders = data.askOrders;
                updateQuoteText(StockChartFragment.this, sellOrders, buyOrders, getQuoteItems(StockChartFragment.this).get(0).sumBuy, getQuoteItems(StockChartFragment.this).get(0).sumSell, getQuoteItems(StockChartFragment.this).get(0).averageBuy, getQuoteItems(StockChartFragment.this).get(0).averageSell);
                // The minute view is redrawn only once the quote is ready. The detail is updated
                // when shouldShowDetail holds, or on first load for ZXB stocks.
                if (StockChartFragment.this.needRefresh) {
                    setNeedRefresh(StockChartFragment.this, false);
                    refreshKlineView(StockChartFragment.this);
                    if (shouldAutoSwitch(StockChartFragment.this)) {
                        applyQuoteItem(StockChartFragment.this, getQuoteItems(StockChartFragment.this).get(0));
                    } else if (isFirstLoad && StockClassifier.hasBit19Vo(getStockVo(StockChartFragment.this))) {
                        applyQuoteItem(StockChartFragment.this, getQuoteItems(StockChartFragment.this).get(0));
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
        return (int) Functions.packDateTime(date);
    }

    public final void parseApi2917(byte[] data) {
        int i = 0;
        ByteReader br = new ByteReader(data);
        StockVo.Api2917 api2917Data = this.stockVo.getApi2917Data();
        api2917Data.queueId = br.readInt();
        api2917Data.queueTypeDes = br.readByteSafe();
        api2917Data.buydata = new String[2];
        api2917Data.selldata = new String[2];
        boolean isKcb = StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus());
        boolean isZXB = StockClassifier.hasBit19Vo(this.stockVo);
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
        this.chartContainer.getMinChartContainer().refreshDetail();
        this.chartContainer.getMinChartContainer().getDetailSwitchView().setSwitchType(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
        // Re-polls every 3 s through message 1, but not while the fragment is stopped. The old
        // message is removed first so that only one poll stays queued.
        this.messageHandler.removeMessages(1);
        if (this.mFragmentStatus != FragmentStatus.STOP) {
            this.messageHandler.sendEmptyMessageDelayed(1, 3000L);
        }
    }

    public final void parseApi3344(byte[] data) {
        if (this.stockVo.getStock3344Vo().parse(data)) {
            refreshView(this.chartContainer != null ? this.chartContainer.getmPriceView() : null);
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
        if (isAttributeVisible(this.stockVo)) {
            cancelRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
        }
        cancelRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        cancelRequest.setAutoSend(false);
        AppContext.getInstance().clearPushRequest();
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
        this.chartContainer.getKChartContainer().setDDEModel(KChartDDEView.DDEModel.DDX);
        // While DDX still covers fewer days than the K-line, another DDX block is requested, but
        // only for period value 7.
        if (lastKddxData.length < lastKData.length) {
            this.chartContainer.getKChartContainer().getDDEModel();
            if (this.chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
                requestKDDXData(false);
            }
        }
        this.chartContainer.getKChartContainer().refreshKChart();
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
            if (this.chartContainer != null) {
                this.chartContainer.refreshChart();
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
            this.api3371Request.setExtra(param);
            registRequestListener(this.api3371Request);
            sendRequest(this.api3371Request);
        }
    }

    public int backgroundColor2 = -12961221;

    public Vector<String> codeHistory = new Vector<String>();

    public StockChartPager getChartPager() {
        return chartPager;
    }

    public final void updateKddyData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int[][] result = null;
        ByteReader byteReader = new ByteReader(bytes);
        int length = byteReader.readShort();
        if (length <= 0) {
            byteReader.close();
            return;
        }
        // Each record is a day key (int) followed by a signed short value, so result[i][0] is the
        // key and result[i][1] the value. The count comes from a short, so at most 32767 records.
        result = new int[length][2];
        for (int i = 0; i < result.length; i++) {
            result[i][0] = byteReader.readInt();
            // Only the first record's key is compared: the stored index day only moves earlier, or
            // is set outright when still 0, so across repeated calls it tracks the earliest key
            // received.
            if (i == 0) {
                int kddyIndexDay = stockVo.getKDDYIndexDay();
                if (kddyIndexDay == 0) {
                    stockVo.setKDDYIndexDay(result[0][0]);
                } else {
                    if (kddyIndexDay > result[0][0]) {
                        stockVo.setKDDYIndexDay(result[0][0]);
                    }
                }
            }
            result[i][1] = byteReader.readSignedShort();
        }
        byteReader.close();
        boolean seek = false;
        int seekIndex = 0;
        int[][] old = stockVo.getKDDY();
        int[][] tmp = null;
        int[][] kData = stockVo.getKData();
        if (kData == null) {
            //kData数据为空，直接返回
            return;
        } else {
            // This pass lines result up with kData by key. Once the start is found, any kData key
            // missing from result is inserted with the previous value repeated, so result ends up
            // with one entry per kData row from the match onward.
            for (int i = 0; i < kData.length; i++) {
                if (!seek) {
                    if (kData[i][0] == result[0][0]) {
                        seek = true;
                        seekIndex = i;
                        continue;
                    } else if (i == 0 && kData[0][0] > result[0][0]) {
                        for (int j = 0; j < result.length; j++) {
                            if (kData[0][0] <= result[j][0]) {
                                //找到了匹配index
                                length = length - j;
                                int[][] tmpResult = new int[length][2];
                                System.arraycopy(result, j, tmpResult, 0, length);
                                result = tmpResult;
                                seek = true;
                                seekIndex = 0;
                                break;
                            }
                        }
                        continue;
                    }
                } else {
                    // Once every result entry is matched, the remaining kData rows are left alone;
                    // nothing is padded past the end of result.
                    if ((i - seekIndex) == result.length) {
                        //kData后面可以不用补直接可以采用result
                        break;
                    }
                    // Keys are compared as ordered values, so both arrays must be ascending. A
                    // smaller kData key means a gap in result. Example: kData 1, 2, 3 and result
                    // 1, 3 give 1, 2, 3, with key 2 taking key 1's value.
                    if (kData[i][0] < result[i - seekIndex][0]) {
                        //说明中间有空缺，kData原始数据比较多，需要补全result
                        tmp = new int[length + 1][2];
                        System.arraycopy(result, 0, tmp, 0, i - seekIndex);
                        tmp[i - seekIndex][0] = kData[i][0];
                        // i - seekIndex is at least 1 here, because the match row itself was
                        // skipped by continue, so the previous entry always exists.
                        tmp[i - seekIndex][1] = tmp[i - seekIndex - 1][1];
                        System.arraycopy(result, i - seekIndex, tmp, i - seekIndex + 1, length - (i - seekIndex));
                        result = tmp;
                        length = result.length;
                    }
                }

            }


        }

        // With earlier data, a response starting at or after old's first key overwrites old in
        // place from the matching key. One starting earlier is put in front of old. In that case
        // old is not trimmed, so overlapping keys can appear twice.
        if (old == null)
            tmp = result;
        else {
            if (result[0][0] >= old[0][0]) {
                for (int i = 0; i < old.length; i++) {
                    if (result[0][0] == old[i][0]) {
                        // The copy is capped so that it never writes past the end of old. When
                        // result runs beyond old, only old.length - i - 1 entries are written and
                        // the rest of result is dropped.
                        int cpLength = old.length > i + result.length ? result.length : old.length - i - 1;
                        System.arraycopy(result, 0, old, i, cpLength);
                        break;
                    }
                }
                tmp = old;
            } else {
                int oldSize = old.length;
                tmp = new int[oldSize + result.length][2];
                System.arraycopy(result, 0, tmp, 0, result.length);
                System.arraycopy(old, 0, tmp, result.length, oldSize);

            }
        }

        stockVo.setKDDY(tmp);
        chartContainer.getKChartContainer().onDdeDataChanged(KChartDDEView.DDEModel.DDY);
        // When fewer rows are held than kData has, another request is sent, but only while period
        // value 7 is shown with the DDY model, so other views do not keep fetching.
        if (tmp.length < kData.length) {
            KChartDDEView.DDEModel ddeModel = chartContainer.getKChartContainer().getDDEModel();
            if (chartContainer.getKChartContainer().getKLinePeriodValue() == 7 &&
                    KChartDDEView.DDEModel.DDY == ddeModel) {
                requestKDDYData(false);
            }
        }
    }

    public final void onStock3378Received(Request request, ByteReader byteReader) {
        // Replies can arrive after the stock is cleared, and the result is matched to the current
        // code so a late reply for an earlier stock is ignored.
        if (stockVo == null) {
            return;
        }
        try {
            Object result = request.getResult();
            if ((result instanceof String) && TextUtils.equals((String) result, stockVo.getCode())) {
                stockVo.getStock3378Vo().parse(byteReader);
                // Parse errors are swallowed, so a bad packet only leaves the trend view
                // unrefreshed.
                chartContainer.getMinChartContainer().getTreadPriceView().invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Nothing is sent until data 2939 for the stock is present. All packets built here go out
     * together in one request, and it is sent only if at least one packet was added.
     */
    public final void requestChartData(boolean timeChart, boolean addExpand, boolean force) {
        if (stockVo == null || stockVo.getmData2939() == null) {
            return;
        }

        // A fresh request object is made every call, so extendRequest always holds the latest
        // batch. Earlier batches are not reused.
        extendRequest = new NioRequest();
        extendRequest.setAccountId("mReqExtend");
        // The plain refresh path, with no time chart, no expand and no force, adds only status
        // packets: 3804 when TradeConfig is enabled, otherwise 3304 and 3314 separately. Every
        // other call goes through sendChartRequests instead.
        if (!timeChart && !addExpand && !force) {
            StockVo expand = stockVo;
            if (TradeConfig.isEnabled()) {
                boolean needExtRequest = false;
                if (Functions.isExtendedTradeType(expand.getType(), expand.getMarketType()) || isExtendedStatusStock() ||
                        isExtendedTradeVisible()) {
                    needExtRequest = true;
                }
                if (needExtRequest) {
                    PacketWriter packetWriter = new PacketWriter(3804);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                }
            } else {
                if (isExtendedStatusStock()) {
                    PacketWriter packetWriter = new PacketWriter(3304);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                }
                if (isExtendedTradeVisible()) {
                    PacketWriter packetWriter = new PacketWriter(3314);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                }
            }
        } else {
            sendChartRequests(extendRequest);
        }
        // These list and plate packets are added only while the minute chart or a bond view is
        // showing.
        StockChartContainer.SwitchType type = chartContainer.getSwitchType();
        if (type == StockChartContainer.SwitchType.MIN_CHART
                || type == StockChartContainer.SwitchType.BOND_DEAL
                || type == StockChartContainer.SwitchType.BOND_QUOTE) {
            if (StockClassifier.isType1Or16Match01(stockVo.getType(), stockVo.getMarketType())) {
                PacketWriter packetWriter = new PacketWriter(2976);
                packetWriter.writeString(stockVo.getCode());
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(3205);
                packetWriter.writeByte(3);
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                extendRequest.addRequest(packetWriter);

                // The self-selected list is re-read on every request, and codeHistory is rebuilt
                // from entries of type 1 only, so the 3205 packet always carries the current list.
                selfStocks = SelfSelectedStockManager.getInstance().getRalraTorVector();
                codeHistory.clear();
                for (int i = 0; i < selfStocks.size(); i++) {
                    if (selfStocks.get(i).type == 1) {
                        codeHistory.add(selfStocks.get(i).getStockCode());
                    }
                }
                packetWriter = new PacketWriter(3205);
                packetWriter.writeByte(0);
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                packetWriter.writeStringVector(codeHistory);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2931);
                packetWriter.writeString(stockVo.getCode());
                packetWriter.writeShort(stockVo.getApi2931().position);
                packetWriter.writeShort(PER_PAGE_INDEX);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2930);
                packetWriter.writeString(stockVo.getCode());
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2973);
                packetWriter.writeShort(4);
                packetWriter.writeString(stockVo.getCode());
                extendRequest.addRequest(packetWriter);

            } else if (FeatureSwitches.isSupportNorthernSyndromeFifty() && "BJ899050".equals(stockVo.getCode())) {
                PacketWriter packetWriter = new PacketWriter(3408);
                packetWriter.writeInt(0);
                packetWriter.writeLong(15L);
                packetWriter.writeInt(0);
                packetWriter.writeInt(20);
                packetWriter.writeByte(2);
                packetWriter.writeByte(0);
                packetWriter.writeString(stockVo.getCode());
                extendRequest.addRequest(packetWriter);
            } else if (StockClassifier.isShIndexCode(stockVo.getCode())) {
                // The cached HS index and plate rows are cleared before asking again, so old rows
                // are not shown next to new ones.
                stockVo.getHsIndex2955Data().clear();
                stockVo.getPlate2955Data().clear();
                PacketWriter packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(105);
                packetWriter.writeShort(37904);
                packetWriter.writeByte(17);
                packetWriter.writeByte(0);
                packetWriter.writeShort(0);
                packetWriter.writeShort(3);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(105);
                packetWriter.writeShort(37904);
                packetWriter.writeByte(17);
                packetWriter.writeByte(1);
                packetWriter.writeShort(0);
                packetWriter.writeShort(3);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(0);
                packetWriter.writeShort(37904);
                packetWriter.writeByte(17);
                packetWriter.writeByte(0);
                packetWriter.writeShort(0);
                packetWriter.writeShort(3);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(0);
                packetWriter.writeShort(37904);
                packetWriter.writeByte(17);
                packetWriter.writeByte(1);
                packetWriter.writeShort(0);
                packetWriter.writeShort(3);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(3205);
                packetWriter.writeByte(3);
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                extendRequest.addRequest(packetWriter);

                selfStocks = SelfSelectedStockManager.getInstance().getRalraTorVector();
                codeHistory.clear();
                for (int i = 0; i < selfStocks.size(); i++) {
                    if (selfStocks.get(i).type == 1) {
                        codeHistory.add(selfStocks.get(i).getStockCode());
                    }
                }
                packetWriter = new PacketWriter(3205);
                packetWriter.writeByte(0);
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                packetWriter.writeStringVector(codeHistory);
                extendRequest.addRequest(packetWriter);

                // Minute data for HS indices is requested separately and does not go in this
                // batch.
                requestMinData();
            } else {
                if (stockVo.getType() == 0 && stockVo.getMarketType() == 4) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    packetWriter.writeShort(4095);
                    packetWriter.writeShort(34841);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(20);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                } else if (StockClassifier.isUsIndexCode(stockVo.getType(), stockVo.getCode())
                        || StockClassifier.isHkIndexCode(stockVo.getType(), stockVo.getCode())) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    // Index codes not listed below keep the default plate id 208.
                    int plateId = 208;

                    if (stockVo.getCode().equals("IXDJIA")) {
                        plateId = 2300;
                    } else if (stockVo.getCode().equals("IXSPX")) {
                        plateId = 208;
                    } else if (stockVo.getCode().equals("IXNDX")) {
                        plateId = 210;
                    } else if (stockVo.getCode().equals("HKHSI")) {
                        plateId = 2000;
                    } else if (stockVo.getCode().equals("HKHSCEI")) {
                        plateId = 2001;
                    }

                    packetWriter.writeShort(plateId);
                    packetWriter.writeShort(34841);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(10);
                    extendRequest.addRequest(packetWriter);
                } else if (stockVo.getCode().equals("SH000016")) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    packetWriter.writeShort(56);
                    packetWriter.writeShort(34833);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(20);
                    extendRequest.addRequest(packetWriter);
                } else if (stockVo.getCode().equals("SZ399300") || stockVo.getCode().equals("SH000300")) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    packetWriter.writeShort(26);
                    packetWriter.writeShort(34833);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(20);
                    extendRequest.addRequest(packetWriter);
                } else if (SanbanManager.getInstance().getSanbanCodes().contains(stockVo.getCode())) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    packetWriter.writeShort(SanbanManager.getInstance().getSanbanValue(stockVo.getCode()));
                    packetWriter.writeShort(34833);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(20);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                }
            }
            if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus())) {
                PacketWriter packetWriter = new PacketWriter(3214);
                packetWriter.writeString(stockVo.getCode());
                packetWriter.writeShort(0);
                packetWriter.writeShort(50);
                packetWriter.writeByte(0);
                packetWriter.writeByte(1);
                extendRequest.addRequest(packetWriter);
            }
        }
        // These two packets are sent for extended or special status stocks in every switch mode,
        // not only on the minute chart.
        if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus()) || StockClassifier.isLtOrBit10Vo(stockVo)) {
            PacketWriter packetWriter = new PacketWriter(3216);
            packetWriter.writeString(stockVo.getCode());
            extendRequest.addRequest(packetWriter);

            packetWriter = new PacketWriter(3217);
            packetWriter.writeString(stockVo.getCode());
            extendRequest.addRequest(packetWriter);
        }

        if (extendRequest.getRequests().size() > 0) {
            registRequestListener(extendRequest);
            sendRequest(extendRequest);
        }
    }

    public final void updateKddzData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int[][] result = null;
        ByteReader byteReader = new ByteReader(bytes);
        // Records here are wider: key (int), signed int value and one byte, stored as
        // result[i][0..2]. The count rules are the same as for DDY.
        int length = byteReader.readShort();
        if (length <= 0) {
            byteReader.close();
            return;
        }
        result = new int[length][3];
        for (int i = 0; i < result.length; i++) {
            result[i][0] = byteReader.readInt();
            if (i == 0) {
                int kddzIndexDay = stockVo.getKDDZIndexDay();
                if (kddzIndexDay == 0) {
                    stockVo.setKDDZIndexDay(result[0][0]);
                } else {
                    if (kddzIndexDay > result[0][0]) {
                        stockVo.setKDDZIndexDay(result[0][0]);
                    }
                }
            }
            result[i][1] = byteReader.readSignedInt();
            result[i][2] = byteReader.readByteValue();
        }
        byteReader.close();
        boolean seek = false;
        int seekIndex = 0;
        int[][] old = stockVo.getKDDZ();
        int[][] tmp = null;
        int[][] kData = stockVo.getKData();
        if (kData == null) {
            //kData数据为空，直接返回
            return;
        } else {
            for (int i = 0; i < kData.length; i++) {
                if (!seek) {
                    if (kData[i][0] == result[0][0]) {
                        seek = true;
                        seekIndex = i;
                        continue;
                    } else if (i == 0 && kData[0][0] > result[0][0]) {
                        for (int j = 0; j < result.length; j++) {
                            if (kData[0][0] <= result[j][0]) {
                                //找到了匹配index
                                length = length - j;
                                int[][] tmpResult = new int[length][3];
                                System.arraycopy(result, j, tmpResult, 0, length);
                                result = tmpResult;
                                seek = true;
                                seekIndex = 0;
                                break;
                            }
                        }
                        continue;
                    }
                } else {
                    if ((i - seekIndex) == result.length) {
                        //kData后面可以不用补直接可以采用result
                        break;
                    }
                    // Filled gaps copy both value columns from the previous entry, so the byte
                    // column carries over as well.
                    if (kData[i][0] < result[i - seekIndex][0]) {
                        //中间有空缺，用前一项补全result
                        tmp = new int[length + 1][3];
                        System.arraycopy(result, 0, tmp, 0, i - seekIndex);
                        tmp[i - seekIndex][0] = kData[i][0];
                        tmp[i - seekIndex][1] = tmp[i - seekIndex - 1][1];
                        tmp[i - seekIndex][2] = tmp[i - seekIndex - 1][2];
                        System.arraycopy(result, i - seekIndex, tmp, i - seekIndex + 1, length - (i - seekIndex));
                        result = tmp;
                        length = result.length;
                    }
                }
            }
        }

        if (old == null)
            tmp = result;
        else {
            if (result[0][0] >= old[0][0]) {
                for (int i = 0; i < old.length; i++) {
                    if (result[0][0] == old[i][0]) {
                        int cpLength = old.length > i + result.length ? result.length : old.length - i - 1;
                        System.arraycopy(result, 0, old, i, cpLength);
                        break;
                    }
                }
                tmp = old;
            } else {
                int oldSize = old.length;
                tmp = new int[oldSize + result.length][3];
                System.arraycopy(result, 0, tmp, 0, result.length);
                System.arraycopy(old, 0, tmp, result.length, oldSize);
            }
        }

        stockVo.setKDDZ(tmp);
        chartContainer.getKChartContainer().onDdeDataChanged(KChartDDEView.DDEModel.DDZ);
        // Same refetch rule as for DDY, but only while the DDZ model is shown at period value 7.
        if (tmp.length < kData.length) {
            KChartDDEView.DDEModel ddeModel = chartContainer.getKChartContainer().getDDEModel();
            if (chartContainer.getKChartContainer().getKLinePeriodValue() == 7 &&
                    KChartDDEView.DDEModel.DDZ == ddeModel) {
                requestKDDZData(false);
            }
        }
    }

    /**
     * The whole reply is read in one pass. The header fields must be read in order, since
     * decodeItem then reads each row from the same reader.
     */
    public final void updatePlateData(byte[] bytes) {
        if (stockVo == null) {
            return;
        }
        TableLayoutGroup.RowModel row;
        ByteReader reader = new ByteReader(bytes);
        Stock3408Vo stock3408Vo = new Stock3408Vo();
        stock3408Vo.listScope = reader.readInt();
        stock3408Vo.listType = reader.readLong64();
        stock3408Vo.totalCount = reader.readInt();
        stock3408Vo.count = reader.readInt();

        List<String> titles = HtmlUtils.toList(getResources().getStringArray(R.array.minute_plate_item));
        // The cached plate list is cleared and filled in place, so an empty or missing titles
        // array leaves it empty, and the list view is still refreshed.
        List<TableLayoutGroup.RowModel> result = stockVo.getPlate2955Data();
        result.clear();

        if (titles != null && titles.size() > 0) {
            int counts = stock3408Vo.count;
            int fields = titles.size();
            if (counts > 0) {
                for (int i = 0; i < counts; i++) {
                    String[] texts = new String[fields];
                    int[] colors = new int[fields];

                    // decodeItem must run once per counted row even though its values are copied
                    // out right away. Skipping it would misalign every later row.
                    stock3408Vo.decodeItem(reader);
                    row = new TableLayoutGroup.RowModel();
                    stock3408Vo.getData(titles, texts, colors);
                    row.data = texts;
                    row.colors = colors;
                    row.codeMark = Functions.getCodeMark(stock3408Vo.stockCode);
                    row.stockType = stock3408Vo.stockType;
                    // The stock code is kept in tags so a row can be traced back to its stock.
                    row.tags = new Object[]{stock3408Vo.stockCode};
                    result.add(row);
                }
            }
        }

        stockVo.setPlate2955Data(result);
        chartContainer.refreshMinList(MinChartListView.TYPE_PLATE);
    }

	public static final int[] DEFAULT_INDEX_FLAGS = {4128, 1073140515};
	public static int[] KLINE_INDEX_FLAGS;
	public static int[] MIN_INDEX_FLAGS;
	public static int[] LAND_INDEX_FLAGS;
	public Boolean pendingLevel2Reset;
	public final AppConfig appConfig = AppConfig.getInstance();

	public int darkTextColor = -12961221;
	public int highlightColor = -16732935;
	public String annualYieldText = "";

	public boolean firstLoad2 = true;

	// Rebuilds current price, average price and per-minute volume arrays from the raw minute data.
	public void rebuildMinChartData() {
		int[][] minData = stockVo.getMinData();
		int[] averagePrice = stockVo.getmAveragePrice();
		int[] currentData = stockVo.getCurrentData();
		int[] tradeVolum = stockVo.getTradeVolum();
		int maxVol = stockVo.getmMaxVol();
		if (minData != null) {
			// A size mismatch on the average-price array replaces all three arrays, so they stay
			// the same length as minData. Each array is also checked on its own below.
			if (averagePrice == null || averagePrice.length != minData.length) {
				averagePrice = new int[minData.length];
				currentData = new int[minData.length];
				tradeVolum = new int[minData.length];
			}
			if (currentData == null || currentData.length != minData.length) {
				currentData = new int[minData.length];
			}
			if (tradeVolum == null || tradeVolum.length != minData.length) {
				tradeVolum = new int[minData.length];
			}
			long[] minTradeVolum = stockVo.getMinTradeVolum();
			// Only the first getMinLength() rows are filled. Rows past that keep whatever values
			// the arrays already held.
			for (int i = 0; i < stockVo.getMinLength(); i++) {
				currentData[i] = minData[i][1];
				averagePrice[i] = minData[i][2];
				if (i == 0) {
					tradeVolum[i] = minData[i][3];
				} else {
					tradeVolum[i] = (int) (minTradeVolum[i] - minTradeVolum[i - 1]);
				}
				// Volumes are scaled after the difference is taken, so maxVol is compared in the
				// same scaled unit.
				if (StockClassifier.hasBit5Vo(stockVo)) {
					tradeVolum[i] *= stockVo.getUnit();
				}
				if (tradeVolum[i] > maxVol) {
					maxVol = tradeVolum[i];
				}
			}
			stockVo.setCurrentData(currentData);
			stockVo.setmAveragePrice(averagePrice);
			stockVo.setTradeVolum(tradeVolum);
			stockVo.setmMaxVol(maxVol);
			chartContainer.getMinChartContainer().refreshTrendPrice();
			chartContainer.getMinChartContainer().refreshTradeVolume();
			chartContainer.getMinChartContainer().refreshIndexView();
			calculateMinChartRange();
		}
	}

	public final PacketWriter createKlinePacket(int requestType, int startIndex) {
		PacketWriter packet = new PacketWriter(requestType);
		packet.writeString(stockVo.getCode());
		packet.writeByte(chartContainer.getKChartContainer().getKLinePeriodValue());
		packet.writeInt(startIndex);
		// Asks for at most 150 bars starting at startIndex.
		packet.writeShort(150);
		// Maps the ex-rights setting to the wire byte: 1 sends 1, 0 sends 2, and any other value
		// sends 0.
		int exRights = StockVo.getExRights();
		packet.writeByte(exRights != 1 ? exRights == 0 ? 2 : 0 : 1);
		return packet;
	}

	/**
	 * Reads a short count and then that many ints. With reset the array is cleared and filled from
	 * slot 0; otherwise the values go in at the current minute offset. An out-of-range copy is
	 * swallowed, leaving the chart unchanged.
	 */
	public final void parseMinDdxData(byte[] data, boolean reset) {
		ByteReader reader = new ByteReader(data);
		int count = reader.readShort();
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = reader.readInt();
		}
		reader.close();
		int[] minDDX = stockVo.getMinDDX();
		if (count > 0) {
			try {
				if (reset) {
					Arrays.fill(minDDX, 0);
					System.arraycopy(values, 0, minDDX, 0, count);
				} else {
					System.arraycopy(values, 0, minDDX, stockVo.getMinOffset(), count);
				}
				stockVo.setMinDDX(minDDX);
				chartContainer.getMinChartContainer().getIndexSwitchView().onMinDdxChanged();
			} catch (Exception e) {}
		}
	}

	/**
	 * Any decode failure or exception clears the switch tips, so stale tips are not left showing.
	 */
	public final void parseStock3435Data(byte[] data) {
		try {
			StockVo vo = stockVo;
			if (vo != null && vo.getStock3435Vo().decode(data)) {
				StockChartHeaderGroup.updateTips(chartContainer, stockVo.getStock3435Vo().getTips(), stockVo.getStock3435Vo().getCode());
				// The "switched" suffix is added to the title only when both the tips and the code
				// are non-empty.
				if (!TextUtils.isEmpty(stockVo.getStock3435Vo().getTips())
						&& !TextUtils.isEmpty(stockVo.getStock3435Vo().getCode())) {
					headerTitleView.setTitle(stockVo.getName() + "(\u5df2\u5207\u6362)", stockVo.getCode());
				}
			} else {
				StockChartHeaderGroup.updateTips(chartContainer, "", "");
			}
		} catch (Exception e) {
			StockChartHeaderGroup.updateTips(chartContainer, "", "");
		}
	}

	// Computes the price range drawn by the minute chart around the close price.
	public void calculateMinChartRange() {
		StockVo vo = stockVo;
		if (vo == null) {
			return;
		}
		boolean isSanBan = StockClassifier.isType11(vo.getMarketType());
		int minPrice = Integer.MAX_VALUE;
		int maxPrice = Integer.MIN_VALUE;
		int drawMin = 0;
		int drawMax = 2;
		// San Ban stocks with transfer type 'C' also take per-minute reference prices into the
		// range. This branch scans the stored points without a bound check on minData.length.
		if (isSanBan && stockVo.getmTransferType() == 'C') {
			int getmDp = stockVo.getmDp();
			int getmUp = stockVo.getmUp();
			Map<Integer, Integer> sanBanReferencesPriceMap = stockVo.getSanBanReferencesPriceMap();
			int[][] minData = stockVo.getMinData();
			if (minData == null) {
				return;
			}
			int minIndex = stockVo.getMinLength();
			for (int i = 0; i < minIndex; i++) {
				if (minData[i][1] > maxPrice) {
					maxPrice = minData[i][1];
				}
				if (minData[i][1] < minPrice) {
					minPrice = minData[i][1];
				}
				// Reference prices of the same minute also widen the range
				Integer referencePrice = sanBanReferencesPriceMap.get(minData[i][0]);
				if (referencePrice != null) {
					if (referencePrice.intValue() > maxPrice) {
						maxPrice = referencePrice;
					}
					if (referencePrice.intValue() < minPrice) {
						minPrice = referencePrice;
					}
				}
			}
			// The limit-up and limit-down prices are always included, so the limits stay visible
			// even when trading stays inside them.
			int max = Math.max(getmUp, maxPrice);
			int min = Math.min(getmDp, minPrice);
			Stock3320Vo stock3320Vo = stockVo.getStock3320Vo();
			// The 3320 price extremes count only when limits are shown and at least one of them is
			// non-zero. An all-zero pair means no data.
			if (KChartParamManager.getInstance().isPriceLimitShown(stockVo, false)
					&& (stock3320Vo.getMaxPrice() != 0L || stock3320Vo.getMinPrice() != 0L)) {
				max = Math.max(max, (int) stock3320Vo.getMaxPrice());
				min = Math.min(min, (int) stock3320Vo.getMinPrice());
			}
			int cp = stockVo.getCp();
			int range = Math.max(Math.abs(max - cp), Math.abs(min - cp));
			// The range is at least 2 price units, so the chart never collapses to a flat line.
			if (range < 2) {
				range = 2;
			} else if (range == cp && max == 0 && min == 0) {
				range = 28;
			}
			int top = cp + range;
			int bottom = cp - range;
			stockVo.setStockDrawMaxMin(top, bottom);
		} else {
			int[][] minData = stockVo.getMinData();
			if (minData == null) {
				return;
			}
			int getmDp = stockVo.getmDp();
			int getmUp = stockVo.getmUp();
			int minIndex = stockVo.getMinLength();
			// The extra bound keeps a minIndex larger than the data from reading past the array.
			for (int i = 0; i < minIndex && i <= minData.length - 1; i++) {
				if (minData[i][1] > maxPrice) {
					maxPrice = minData[i][1];
					// Records the index of the first minute that reaches the day's highest price.
					stockVo.mApiDoubleVol.dayHight = i;
				}
				if (minData[i][1] < minPrice) {
					minPrice = minData[i][1];
				}
				if (minData[i][2] > maxPrice) {
					maxPrice = minData[i][2];
				}
				if (minData[i][2] < minPrice) {
					minPrice = minData[i][2];
				}
			}
			// The trend hint needs more than 3 minutes of data. One code is excluded explicitly.
			if (minIndex > 3 && KChartParamManager.getInstance().isTrendHintEnabled() && StockClassifier.isType1Code(stockVo.getType(), stockVo.getMarketType())
					&& !"SH601519".equals(stockVo.getCode())) {
				refreshTrendPriceView(minIndex);
			}
			int max = Math.max(getmUp, maxPrice);
			// A limit-down of 0 or less is treated as absent, so it cannot pull the bottom to
			// zero.
			if (getmDp > 0) {
				minPrice = Math.min(getmDp, minPrice);
			}
			Stock3320Vo stock3320Vo = stockVo.getStock3320Vo();
			if (KChartParamManager.getInstance().isPriceLimitShown(stockVo, false)
					&& (stock3320Vo.getMaxPrice() != 0L || stock3320Vo.getMinPrice() != 0L)) {
				max = Math.max(max, (int) stock3320Vo.getMaxPrice());
				minPrice = Math.min(minPrice, (int) stock3320Vo.getMinPrice());
			}
			int cp = stockVo.getCp();
			int range;
			if (stockVo.getType() == 0) {
				int maxDiff = Math.max(Math.abs(max - cp), Math.abs(minPrice - cp));
				if (maxDiff == cp && max == 0 && minPrice == 0) {
					maxDiff = 28;
				}
				if (cp != 0) {
					// Type 0 rounds the range up to whole 0.5% steps of cp, plus one step. For
					// example, cp=1000 and maxDiff=12 gives (2400/1000+1)·1000/200 = 3·5 = 15, so
					// the chart is drawn from 985 to 1015. When cp is 0 the defaults 0..2 are
					// kept.
					range = (maxDiff * 100 * 2 / cp + 1) * cp / 200;
					drawMax = cp + range;
					drawMin = cp - range;
				}
			} else {
				range = Math.max(Math.abs(max - cp), Math.abs(minPrice - cp));
				if (range < 2) {
					range = 2;
				} else if (range == cp && max == 0 && minPrice == 0) {
					range = 28;
				}
				drawMax = cp + range;
				drawMin = cp - range;
			}
			stockVo.setStockDrawMaxMin(drawMax, drawMin);
		}
	}

	public void onLevel2StateChanged(boolean isLevel2) {
		// Acts only when a reset has been queued. The flag is cleared so the bond Level-2 data is
		// dropped just once per request.
		Boolean reset = pendingLevel2Reset;
		if (reset != null && reset) {
			stockVo.getBondVo().clearLevel2Data();
			pendingLevel2Reset = null;
			StockChartContainer container = chartContainer;
			if (container != null) {
				StockChartContainer.SwitchType switchType = container.getSwitchType();
				// Bond data is reloaded only while a bond-related view is showing and the fragment
				// is resumed.
				if (chartContainer.getBondContainer() != null && (switchType == StockChartContainer.SwitchType.MIN_CHART
						|| switchType == StockChartContainer.SwitchType.BOND_DEAL
						|| switchType == StockChartContainer.SwitchType.BOND_QUOTE) && fragmentStatus == FragmentStatus.RESUME) {
					chartContainer.getBondContainer().onChangeStock(stockVo);
					loadBondData(LoadType.INIT_DATA);
					requestBondDetailData();
				}
			}
		}
	}

	public final void openKlineIndicatorSetting() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SettingKlineIndicator.class);
		getActivity().startActivity(intent);
	}

	/**
	 * The same layout as the DDX data, but the values are variable-length ints. Index errors are
	 * swallowed.
	 */
	public final void parseMinDealChaLiangData(byte[] data, boolean reset) {
		ByteReader reader = new ByteReader(data);
		int count = reader.readShort();
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = reader.readVarInt();
		}
		reader.close();
		int[] minDealChaLiang = stockVo.getMinDealChaLiang();
		if (count > 0) {
			try {
				if (reset) {
					Arrays.fill(minDealChaLiang, 0);
					System.arraycopy(values, 0, minDealChaLiang, 0, count);
				} else {
					System.arraycopy(values, 0, minDealChaLiang, stockVo.getMinOffset(), count);
				}
				stockVo.setMinDealChaLiang(minDealChaLiang);
				chartContainer.getMinChartContainer().getIndexSwitchView().onMinDealChaLiangChanged();
			} catch (ArrayIndexOutOfBoundsException e) {}
		}
	}

	public final void parseStock3801Data(byte[] data) {
		if (stockVo.getStock3801Vo().decode(data)) {
			StockChartContainer container = chartContainer;
			MinChartContainer minChartContainer;
			if (container != null) {
				minChartContainer = container.getMinChartContainer();
			} else {
				minChartContainer = null;
			}
			if (minChartContainer != null) {
				postInvalidateView(minChartContainer.getTreadPriceView());
				postInvalidateView(minChartContainer.getTradeVolumnView());
				postInvalidateView(minChartContainer.getIndexSwitchView());
			}
		}
	}

	public void updatePhaseStats(int start, int end) {
		phaseStatsLandView.loadStats(start, end);
	}

	/**
	 * Registers a listener on each call. A market counts as restricted unless its status is
	 * "level1" or "level2". The open chart is re-requested afterwards.
	 */
	public final void refreshForMarketLevel() {
		NetworkManager2.getInstance().setInfoLevelListener(new StatusListener() {
			@Override
			public void onInfoLevelChanged(String marketCode, String statusCode) {
				String msg = "onChanged: " + marketCode + "  " + statusCode;
				if (marketCode.equals("sh")) {
					if (statusCode.equals("level2") || statusCode.equals("level1")) {
						Functions.shMarketRestricted = false;
					} else {
						Functions.shMarketRestricted = true;
					}
				} else if (marketCode.equals("sz")) {
					if (statusCode.equals("level2") || statusCode.equals("level1")) {
						Functions.szMarketRestricted = false;
					} else {
						Functions.szMarketRestricted = true;
					}
				}
				StockChartFragment.this.refreshByMarketType();
			}

			@Override
			public void onStatus(String data) {

			}
		});

		StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
		if (switchType == StockChartContainer.SwitchType.MIN_CHART) {
			// Pending message 8 is dropped before asking again, so a queued refresh does not
			// duplicate this request.
			messageHandler.removeMessages(8);
			sendAutoRequest();
		} else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
			firstLoad2 = true;
			clearKChartCache();
			requestKChartData();
			// The daily period also sends a 2933 request for 150 items from index 0. It is delayed
			// 50 ms so it goes out after the K-line request.
			if (chartContainer.getKChartContainer().getKLinePeriodValue() == KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						StockChartFragment.setPendingRequest(StockChartFragment.this, new NioRequest());
						StockChartFragment.pendingRequestOf(StockChartFragment.this).setRequestType(NioRequest.NioRequestType.NO_SCREEN);
						PacketWriter request = new PacketWriter(2933);
						request.writeString(StockChartFragment.stockVoOf(StockChartFragment.this).getCode());
						request.writeInt(0);
						request.writeShort(150);
						StockChartFragment.pendingRequestOf(StockChartFragment.this).addPacket(request);
						StockChartFragment fragment = StockChartFragment.this;
						fragment.registRequestListener(StockChartFragment.pendingRequestOf(fragment));
						StockChartFragment sender = StockChartFragment.this;
						sender.sendRequest(StockChartFragment.pendingRequestOf(sender));
					}
				}, 50L);
			}
		}
	}

	/**
	 * Each record is a buy/sell volume pair.
	 */
	public final void parseMinBsVolData(byte[] data, boolean reset) {
		ByteReader reader = new ByteReader(data);
		int count = reader.readShort();
		int[] dimensions = new int[2];
		dimensions[1] = 2;
		dimensions[0] = count;
		int[][] values = (int[][]) Array.newInstance(int.class, dimensions);
		for (int i = 0; i < values.length; i++) {
			int buyVol = reader.readPackedInt();
			int sellVol = reader.readPackedInt();
			values[i][0] = buyVol;
			values[i][1] = sellVol;
		}
		reader.close();
		int length = values.length;
		int[][] minBSVol = stockVo.getMinBSVol();
		if (length > 0) {
			try {
				int offset;
				if (reset) {
					// On reset every slot becomes buy 0, sell 1, not 0/0.
					for (int i = 0; i < minBSVol.length; i++) {
						minBSVol[i][0] = 0;
						minBSVol[i][1] = 1;
					}
					offset = 0;
				} else {
					offset = stockVo.getMinOffset();
				}
				// The copy length is limited to the space left after the offset, so extra rows are
				// dropped instead of overflowing. A negative offset still throws and is swallowed.
				System.arraycopy(values, 0, minBSVol, offset, Math.min(values.length - 0, minBSVol.length - offset));
				stockVo.setMinBSVol(minBSVol);
				chartContainer.getMinChartContainer().getIndexSwitchView().onMinBsVolChanged();
			} catch (ArrayIndexOutOfBoundsException e) {}
		}
	}

	public final void parseStock3802Data(byte[] data) {
		int keChuangPoint = stockVo.getKeChuangPoint();
		if (stockVo.getStock3802Vo().decode(data)) {
			StockChartContainer container = chartContainer;
			MinuteTradeCtrl ctrl = null;
			MinChartContainer minChartContainer;
			if (container != null) {
				minChartContainer = container.getMinChartContainer();
			} else {
				minChartContainer = null;
			}
			boolean afterHours = isAfterHoursTrading();
			// A redraw is needed after hours, or when decoding changed the KeChuang point.
			int needRefresh = !afterHours && keChuangPoint == stockVo.getKeChuangPoint() ? 0 : 1;
			if (minChartContainer != null) {
				if (needRefresh != 0) {
					postInvalidateView(minChartContainer.getDetailSwitchView());
					postInvalidateView(minChartContainer.getTreadPriceView());
					postInvalidateView(minChartContainer.getTradeVolumnView());
					postInvalidateView(minChartContainer.getIndexSwitchView());
				}
				if (minChartContainer.getmBottomView() != null) {
					ctrl = minChartContainer.getmBottomView().getmMintueTradeCtrl();
				}
				// The bottom trade list is refreshed after hours, or whenever it is showing.
				if (afterHours || ctrl != null && ctrl.isShown()) {
					chartContainer.getMinChartContainer().refreshBottomTrade();
					postInvalidateView(ctrl);
				}
			}
			updateAfterHoursViews();
		}
	}

	public void refreshTrendPriceView(int minIndex) {
		chartContainer.getMinChartContainer().getTreadPriceView().invalidate();
	}

	public final void formatLatestPrice(StockVo vo) {
		String text = "\u6700\u65b0\u4ef7\uff1a" + PriceFormatter.format(vo.getZxj(), vo.getmDecimalLen());
	}

    public static enum StockType {
        INDEX,
        STOCK,
        OTHERS,
        NONE,
        FUND,
        STOCKH,
        STOCK_HK,
        STOCK_US,
        STOCK_GOLD
    }
	public int pendingCount = 0;
	public int pageMode;
	public View chartRootView;
	public boolean isRequestPending;

	/**
	 * Merges a supplementary per-day series into the K-line data. Each record is a date plus a
	 * signed short value. It does nothing when the K-line data is absent or the record count is
	 * zero or negative.
	 */
	public final void updateKSupl(byte[] buff){
		int[][] src = this.stockVo.getKData();
		if(src==null){
			return;
		}

		ByteReader reader  = new ByteReader(buff);
		int count = reader.readShort();
		if(count<=0){
			reader.close();
			return;
		}

		int[][] dest = new int[count][2];
		for(int i=0; i<count; i++){
			dest[i][0] = reader.readInt();//日期

			// Only the first record's date is compared. The stored start day only moves earlier,
			// or is set when it is still 0. For example, with a stored 20200110 and an incoming
			// 20200105, the start becomes 20200105.
			if(i==0){//只取第一个时间为历史数据开始的时间
				if(this.stockVo.getKSuplIndexDay()==0){
					this.stockVo.setKSuplIndexDay(dest[0][0]);
				}else if(this.stockVo.getKSuplIndexDay()>dest[0][0]){
					this.stockVo.setKSuplIndexDay(dest[0][0]);
				}
			}
			dest[i][1] = reader.readSignedShort();
		}
		reader.close();

		int[][] old = this.stockVo.getKSupl();

		boolean flag = false;
		int index = 0;
		// This walks the K-line dates and keeps dest aligned with them. Once the first dest date
		// is matched at src index "index", dest[i-index] must line up with src[i].
		for(int i=0; i<src.length; i++){
			if(flag){
				if(i-index==dest.length){
					break;
				}
				// A K-line date that sorts before the dest entry at the same offset has no
				// supplementary record. A row is inserted with that date and the previous row's
				// value, so later rows shift right by one. Inserting at offset 0 would read row
				// -1, so this relies on the matching step having already aligned row 0.
				if(src[i][0]<dest[i-index][0]){
					//说明此刻的数据不在历史数据中。
					int[][] newDest = new int[count + 1][2];
					System.arraycopy(dest, 0, newDest, 0, i - index);
					newDest[i - index][0] = src[i][0];
					newDest[i - index][1] = newDest[i - index - 1][1];
					System.arraycopy(dest, i - index, newDest, i - index + 1, count - (i - index));
					count++;
					dest = newDest;
				}
			}else {
				if(src[i][0]==dest[0][0]){
					index = i;
					flag = true;
				}else if(i==0&&src[0][0]>dest[0][0]){//如果行情比历史数据开始时间晚
					for(int j=0; j<dest.length; j++){
						if(src[0][0]>dest[j][0]){
							continue;
						}
						int[][] newDest = new int[count-j][2];
						System.arraycopy(dest, j, newDest, 0, count - j);
						dest = newDest;
						count = count - j;
						flag = true;
						index = 0;
						break;
					}
				}
			}
		}

		int[][] desc;
		if(old==null){
			desc = dest;
		}else {
			// New data that starts at or after the stored series is written over the stored rows,
			// starting at the matching date. The stored array length is kept. When the date is not
			// found, the old array is kept unchanged.
			if(dest[0][0]>=old[0][0]){
				for(int i=0; i<old.length; i++){
					if(dest[0][0]==old[i][0]){
						// This is the number of rows copied into the old array. If everything
						// fits, all of dest is copied. Otherwise the copy stops before the last
						// old row, one short of the array end.
						int count2 = old.length>dest.length + i ? dest.length : old.length - i - 1;
						System.arraycopy(dest, 0, old, i, count2);
						break;
					}
				}
				desc = old;
			}else {
				// New data older than the stored series is prepended. The result is new rows
				// followed by old rows, with no de-duplication of overlapping dates.
				desc = new int[old.length + dest.length][2];
				System.arraycopy(dest, 0, desc, 0, dest.length);
				System.arraycopy(old, 0, desc, dest.length, old.length);
			}
		}
		this.stockVo.setKSupl(desc);
		chartContainer.getKChartContainer().applyDDEModel(KChartDDEView.DDEModel.SUPL);

		// The merged series is still shorter than the K-line data, so another batch is requested.
		// This happens only when the period value is 7 and the SUPL model is still selected.
		if(desc.length<src.length){
			KChartDDEView.DDEModel model = this.chartContainer.getKChartContainer().getDDEModel();
			if(this.chartContainer.getKChartContainer().getKLinePeriodValue() == 7 && model == KChartDDEView.DDEModel.SUPL){
				requestSuplData(false);
			}
		}
	}

	/**
	 * The parameter view is redrawn only when decoding reports success and the container chain
	 * exists. postInvalidate allows this to be called off the UI thread.
	 */
	public final void onStock3803Data(byte[] buff){
		boolean flag = this.stockVo.getStock3803Vo().decode(buff);
		if(flag&&this.chartContainer!=null&&this.chartContainer.getKChartContainer()!=null){
			KChartParamView paramView = chartContainer.getKChartContainer().getParamView();
			if(paramView!=null){
				paramView.refreshParams();
				paramView.postInvalidate();
			}
		}
	}

	public final void applyStockToContainer(boolean bWindowChange) {
		StockType stockType = PriceFormatter.getStockType(stockVo);
		chartContainer.setStockVo(stockVo);
		chartContainer.switchStockType(stockType, bWindowChange);
		FragmentHolder.notifyStockSwitched();
	}

	public void resetScrollState() {
		if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			bottomFastWidget.setVisibility(View.VISIBLE);
		if(isMinChartShowing()){
			historyChartView.setVisibility(View.GONE);
			refreshViewPager.setCanScrool(true);
			chartPager.setDragAble(true);
			if(chartContainer != null && chartContainer.getKChartContainer() != null && chartContainer.getKChartContainer().getmScrollView() != null) {
				chartContainer.getKChartContainer().getmScrollView().setScroolEnable(true);
			}
		}
	}

	/**
	 * The first batch received fills the min contributor list. Any later batch, while that list is
	 * non-empty, goes to the max list.
	 */
	public final void applyContributeData(Request request, byte[] data) {
		ByteReader reader = new ByteReader(data);
		int count = reader.readShort();
		Vector<ContributeItem> contrs = new Vector<ContributeItem>();
		for (int i = 0; i < count; i++) {
			String code = reader.readString();
			String name = reader.readString();
			int bit = reader.readInt();
			// The change is sent as a signed offset from 10000, so 10000 is used as the flat base.
			// For example, a raw value of 250 gives 10250/10000, which is +2.5%.
			String inc = NumberUtil.formatPercentChange(reader.readSignedShort() + 10000, 10000);
			String flo = NumberUtil.formatScaledInt(bit, 2);
			ContributeItem item = new ContributeItem(code, name, inc, flo);
			item.bit = bit;
			contrs.add(item);
		}
		reader.close();
		if (stockVo.getMinContrs() == null || stockVo.getMinContrs().size() == 0)
			stockVo.setMinContrs(contrs);
		else
			stockVo.setMaxContrs(contrs);

		chartContainer.refreshMinList(MinChartListView.TYPE_PLATE);
	}

	public final void onStock3804Data(byte[] stockBuff) {
		boolean flag = stockVo.getStock3804Vo().decode(stockBuff);
		if (flag) {
			updateDetailPopup();
		}
	}

	public void refreshCurrentPage() {
		chartPager.reloadCurrentPage();
	}

	public void hideBottomFastWidget() {
		if (!isAdded()) {
			return;
		}
		if (bottomWidget != null && chartPager != null && (bottomWidget.getVisibility() != View.GONE || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			bottomWidget.setVisibility(View.GONE);
			FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) chartPager.getLayoutParams();
			// Turned too: the landscape bar (stock_land_bottom) lies below the pager's frame, so the charts take the frame whole.
			paramsFrame.bottomMargin = 0;
			chartPager.setLayoutParams(paramsFrame);
			bottomWidget.requestLayout();
		}
	}

	public final void applyApi2930Data(byte[] data) {
		ByteReader reader = new ByteReader(data);
		StockVo.Api2930 api2930 = stockVo.getApi2930();
		api2930.totalSell = reader.readInt();
		api2930.sellAvgPrice = reader.readInt();
		api2930.totalBuy = reader.readInt();
		api2930.buyAvgPrice = reader.readInt();
		api2930.ddx = reader.readSignedShort();
		api2930.orderNumCha = reader.readInt();
		api2930.buyOrder4BBig = reader.readInt();
		api2930.sellOrder4BBig = reader.readInt();
		api2930.buyOrder4Big = reader.readInt();
		api2930.sellOrder4Big = reader.readInt();
		api2930.buyOrder4Middle = reader.readInt();
		api2930.sellOrder4Middle = reader.readInt();
		api2930.buyOrder4Small = reader.readInt();
		api2930.sellOrder4Small = reader.readInt();
		reader.close();
		stockVo.setApi2930(api2930);
		chartContainer.refreshFundFlow();
	}

	public final void applyPlateData(PacketResponse.ResponseData data) {
		if (data == null)
			return;
		byte[] buff = data.payload;
		if (buff == null) {
			return;
		}
		ByteReader reader = new ByteReader(buff);
		int constid = reader.readShort();
		// Bit 1 of the header flag marks that a plate list follows. Without it the body is not
		// read and the existing items are kept.
		if ((constid >>> 1 & 1) != 0) {
			plateItems.clear();
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				String code = reader.readString();
				String name = reader.readString();
				int decimal = reader.readByteSafe();
				int bid = reader.readInt();
				int bratio = reader.readInt();
				int roundlotutit = reader.readShort();
				long zjcb = NumberUtil.unpackLong(reader.readInt());
				PlateItem item = new PlateItem();
				item.code = code;
				item.name = name;
				item.zf = NumberUtil.formatPercentChange(bratio + 10000, 10000);
				// The field named bid receives the round-lot value read from the packet, not the
				// price.
				item.bid = roundlotutit;
				item.zjlr = NumberUtil.formatAmount(zjcb);
				item.zxj = NumberUtil.formatDecimal(bid / 100f, decimal);
				// This is the price change derived from the last price and the change ratio in
				// hundredths of a percent. For example, bid 1100 with bratio 1000 gives 1100 -
				// 1100/1.1 = 100, shown as 1.00.
				item.zd = NumberUtil.formatDecimal((int) (bid - bid / (1f + bratio / 10000f)) / 100f, decimal);
				item.color = NumberUtil.getChangeColor(bratio + 10000, 10000);
				plateItems.add(item);
			}
			// 追加AH比价项
			if (StockClassifier.isType1Code(stockVo.getType(), stockVo.getMarketType()) && !TextUtils.isEmpty(stockVo.getmCodeAH())) {
				PlateItem item = new PlateItem();
				item.name = "AH比价";
				item.code = stockVo.getmCodeAH();
				item.zf = NumberUtil.formatRatio(stockVo.getmRatioAH() + 10000, 10000, 3);
				plateItems.add(item);
			}

			if (plateAdapter != null)
				plateAdapter.notifyDataSetChanged();

			// The header is resized only when at least one row exists, which includes the AH row
			// on its own.
			if (plateItems != null && plateItems.size() > 0)
				scrollView.getLayoutParams().height = headerHeight;
		}
		reader.close();
	}

	public final void addStock3320Request(NioRequest request,
			boolean bWindowChange) {
		MinChartContainer minChartContainer = chartContainer
				.getMinChartContainer();
		if (minChartContainer != null && chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
			minChartContainer.resetSubChart();
		}
		Stock3320Vo stock3320Vo = stockVo.getStock3320Vo();
		boolean flag = KChartParamManager.getInstance().shouldRequestParams(stockVo, bWindowChange);
		if (flag) {
			request.addRequest(stock3320Vo.getWrapRequest());
		}
	}

	/**
	 * This loads the browsing list and current position from AppConfig. It binds this fragment as
	 * holder of the previous, current and next pages, and picks the initial tab from the bundle
	 * flags.
	 */
	public final void loadStockList() {
		stockList = dataManager.getStockList();
		if (stockList.size() > 0) {
			currentIndex = dataManager.getCurrentIndex();
			// 得到股票数据源
			pendingCount = dataManager.getStockList().size();
			// 当前页的股票数据
			if (currentIndex >= pendingCount){
				currentIndex = 0;
			}
			stockVo = stockList.get(currentIndex);
			if (bottomFastWidget.getVisibility() == View.VISIBLE) {
				bottomFastWidget.setStockVo(stockVo);
			}
			// When the name is blank, the code is looked up in prefs, with the code itself as the
			// fallback.
			if (stockVo != null && TextUtils.isEmpty(stockVo.getName()) && !TextUtils.isEmpty(stockVo.getCode())) {
				stockVo.setName(PrefsStore.getInstance().getString("keyboard_ralrator_name", stockVo.getCode()));
			}
			headerTitleView.setStockVo(stockVo);
			headerTitleView.setTitle(stockVo.getName(), stockVo.getCode());
			headerTitleView.setHasRong(stockVo.getLoanable());
			landTitle.setHasRong(stockVo.getLoanable());
			chartPager.setPagePosition(currentIndex, pendingCount);
			//生成code数据源
			codeList = new Vector<String>();
			if (plateItems != null) {
				plateItems.clear();
			}
		}
		if (chartPager.getPreviousContainer() != null) {
			chartPager.getPreviousContainer().setHolder(this);
		}
		chartContainer = chartPager.getCurrentContainer();
		if (chartContainer != null)
			chartContainer.setHolder(this);
		FragmentHolder.notifyStockSwitched();
		Bundle bundle = getBundle();
		if (bundle != null) {
			bundle.getBoolean("shanghaihuangjin", false);
		}
		getActivity();
		// 右一屏
		if (chartPager.getNextContainer() != null) {
			chartPager.getNextContainer().setHolder(this);
		}
		// 监听页卡左右滚动
		chartPager.setOnPageChangeListener(this);
		if (landTitle != null) {
			landTitle.setHolder(chartContainer);
		}
		if (chartContainer != null) {
			bundle = getBundle();
			if (bundle != null) {
				boolean changeList = bundle.getBoolean("change_list", false);
				// When change_list is set, no switchTo is made here. applySwitch then uses
				// whatever type the container already has.
				if (!changeList) {
					boolean goKline = bundle.getBoolean("go_kline", false);
					// The go_guba flag is kept in isRequestPending. It is first shown as the min
					// chart and then switched to a tab chosen by the code.
					this.isRequestPending = bundle.getBoolean("go_guba", false);
					if (goKline) {
						chartContainer.switchTo(StockChartContainer.SwitchType.KLINE_CHART);
					} else if (isRequestPending) {
						String code = bundle.getString("code", "");
						if (StockClassifier.isIndexCode(code)) {
							chartContainer.setmSwitchType(StockChartContainer.SwitchType.MIN_CHART);
							chartContainer.switchTo(StockChartContainer.SwitchType.TAB1);
						} else {
							chartContainer.setmSwitchType(StockChartContainer.SwitchType.MIN_CHART);
							chartContainer.switchTo(StockChartContainer.SwitchType.TAB2);
						}
					} else {
						chartContainer.switchTo(StockClassifier.isBzJzVo(stockVo) ? StockChartContainer.SwitchType.BOND_DEAL : StockChartContainer.SwitchType.MIN_CHART);//默认是分时界面
					}
				}
			} else {
				chartContainer.switchTo(StockClassifier.isBzJzVo(stockVo) ? StockChartContainer.SwitchType.BOND_DEAL : StockChartContainer.SwitchType.MIN_CHART);//默认是分时界面
			}
			chartContainer.applySwitch();
		}
	}

	/**
	 * Fields are read in fixed wire order. The unnamed short is skipped to keep the cursor
	 * aligned.
	 */
	public final void applyApi2931Data(byte[] data) {
		ByteReader reader = new ByteReader(data);
		StockVo.Api2931 api2931 = stockVo.getApi2931();
		api2931.buyMiddleRate = reader.readShort();
		api2931.buyBigRate = reader.readShort();
		api2931.buyBBigRate = reader.readShort();
		api2931.sellMiddleRate = reader.readShort();
		api2931.sellBigRate = reader.readShort();
		api2931.sellBBigRate = reader.readShort();
		api2931.buyNum4Large = reader.readShort();
		api2931.sellNum4Large = reader.readShort();
		api2931.OrgBuyNum = reader.readShort();
		api2931.OrgSellNum = reader.readShort();
		reader.readShort();
		Vector<StockVo.Api2931Item> items = api2931.items;
		items.clear();
		StockVo.Api2931Item item;
		int count = reader.readShort();
		for (int i = 0; i < count; i++) {
			item = new StockVo.Api2931Item();
			//明细类型
			item.type = reader.readByteSafe();
			// The time arrives as HHMM packed in a short. 930 becomes 9:30 and 1405 becomes 14:05.
			// Any other length leaves the time blank.
			String shortTime = String.valueOf(reader.readShort());
			if (shortTime.length() == 4) {
				item.time = shortTime.substring(0, 2) + ":" + shortTime.substring(2, 4);
			} else if (shortTime.length() == 3) {
				item.time = shortTime.charAt(0) + ":" + shortTime.substring(1, 3);
			} else {
				item.time = "";
			}
			item.vol = String.valueOf(reader.readInt());
			// Every item must still be read to advance the cursor, but only types 2 and 3 are
			// kept.
			if (item.type == 2 || item.type == 3) {
				items.add(item);
			}
		}
		reader.close();
		stockVo.setApi2931(api2931);
		chartContainer.refreshFundFlow();
	}

	/**
	 * The notice is parsed from UTF-8 JSON with header.vs and data fields time, title and urlPath.
	 * Any missing key or parse failure hides the notice.
	 */
	public final void applyMinChartNotice(byte[] data) {
		if(stockVo == null) {
			return;
		}
		if(data != null) {
			try {
				String result = new String(data, StandardCharsets.UTF_8);
				JSONObject rootObject = new JSONObject(result);
				JSONObject header = rootObject.getJSONObject("header");
				JSONObject mData = rootObject.getJSONObject("data");
				MinChartContainer.NoticeInfo notice = new MinChartContainer.NoticeInfo();
				notice.version = header.getString("vs");
				notice.time = mData.getString("time");
				notice.title = mData.getString("title");
				notice.urlPath = mData.getString("urlPath");

				// 如果vs相同，则不显示图标
				if(!TextUtils.isEmpty(notice.version) && ThemeManager.getInstance().isSameNoticeVersion(stockVo.getCode(), notice.version)) {
					chartContainer.getMinChartContainer().showNotice(null, false);
				} else {
					chartContainer.getMinChartContainer().showNotice(notice, true);
				}
			} catch (Exception e) {
				chartContainer.getMinChartContainer().showNotice(null, false);
			}
		} else {
			chartContainer.getMinChartContainer().showNotice(null, false);
		}
	}

    public static final int[] REQUEST_FLAGS = {4128, 1073140515};
    public static int[] EXTRA_IDS;
    public static final String[] ALT_MORE_TITLES = moreMenuLabels;
    public static final String[] MORE_TITLES = moreMenuLabelsShort;
    public static final int[] ALT_MORE_ICONS_BLACK = moreMenuIconsBlack;
    public static final int[] ALT_MORE_ICONS_WHITE = moreMenuIconsWhite;
    public static final int[] MORE_ICONS_BLACK = moreMenuIconsBlackShort;
    public static final int[] MORE_ICONS_WHITE = moreMenuIconsWhiteShort;
    public static boolean sNeedReload;
    public NioRequest secondaryRequest;
    public int currentMode;
    public NioRequest pendingRequest;
    public boolean dataLoaded;
    public boolean loadingMore = false;

    /**
     * Builds and sends one batched quote request for the current stock, choosing packets by chart
     * mode. The same request object also becomes quoteRequest, replacing any earlier one.
     * forceExtra adds the mode's extra packet even when the stock alone would not need it.
     */
    public final void requestDynamicData(boolean forceExtra) {
        (quoteRequest = new NioRequest()).setServerAddressType(AbstractRequest.ServerAddressType.SZMARKET);
        quoteRequest.setRequestTag("\u52a8\u6001\u6570\u636e");
        NioRequest request = quoteRequest;
        boolean specialMarket = Functions.isSpecialMarket(stockVo.getType(), stockVo.getMarketType());
        int exRightValue = 0;
        addSubRequests(request, false, specialMarket);
        PacketWriter packet2940 = new PacketWriter(2940);
        packet2940.writeString(stockVo.getCode());
        quoteRequest.addRequest(packet2940);
        quoteRequest.setAutoRefresh(autoRefresh);
        if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus()) || StockClassifier.isLtOrBit10Vo(stockVo)) {
            PacketWriter packet3216 = new PacketWriter(3216);
            packet3216.writeString(stockVo.getCode());
            quoteRequest.addRequest(packet3216);
        }
        if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus()) || StockClassifier.isLtOrBit10Vo(stockVo)) {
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
            messageHandler.removeMessages(0);
            messageHandler.removeMessages(1);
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
            addStock3320Request(quoteRequest, true);
            // The minute chart is full unless after-hours trading may still add points.
            if (stockVo.getMinIndex() >= stockVo.getMinTotalPoint()
                    && (!StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()) || !stockVo.getStock3302Vo().isAfterHoursTrading())) {
                refreshMinChart();
            } else {
                int marketType = stockVo.getMarketType();
                if (marketType == 11 || marketType == 12 || marketType == 14 || marketType == 1 || marketType == 0
                        || marketType == 13 || stockVo.getType() == 5 || marketType == 16 || StockClassifier.isCode19(stockVo.getCode())) {
                    PacketWriter packet2957 = new PacketWriter(2957);
                    packet2957.writeString(stockVo.getCode());
                    packet2957.writeInt(0);
                    quoteRequest.addRequest(packet2957);
                    PacketWriter packet2204 = new PacketWriter(2204);
                    packet2204.writeString(stockVo.getCode());
                    quoteRequest.addRequest(packet2204);
                    if (isFundOrBond(stockVo)) {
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
                    messageHandler.sendEmptyMessageDelayed(1, 3000L);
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
                messageHandler.sendEmptyMessageDelayed(0, AppConfig.getInstance().getMinuteRefreshSeconds() * 1000);
            }
        } else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
            // Only message 2 is cleared here; it is rescheduled below for the K-line chart.
            messageHandler.removeMessages(2);
            PacketWriter packet2944 = new PacketWriter(2944);
            if (needsKlineExtra() || forceExtra) {
                PacketWriter packet3313 = createKlinePacket(3313, stockVo.getStock3313Vo().getTime());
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
                messageHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getKlineRefreshSeconds() * 1000);
            }
        }
        // The listener is registered before sending so that no reply is missed.
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest);
        // The mode-specific follow-up requests are sent after the main quote request.
        if (switchType == minChartType) {
            requestMinuteOverlayData();
        } else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
            requestKLineExRights();
            switchDdeMode();
        }
        // Extra data is requested only for stocks that are not of the basic type and market
        // combination.
        if (!StockClassifier.isExcludedCode(stockVo.getType(), stockVo.getMarketType())) {
            requestAttr2955();
        }
    }

    @Override
    public void onToggled(boolean shown) {
        // The trade view flag always follows the toggle. When it is switched on, the bottom widget
        // becomes the price-click listener, but only if no listener is set yet, so an existing one
        // is not replaced.
        this.chartContainer.getMinChartContainer().getDetailSwitchView().setTradeViewShowFlag(shown);
        if (shown && this.chartContainer.getMinChartContainer().getDetailSwitchView().getTradeFestOnClickedPriceListener() == null) {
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
                            StockChartFragment.this.showColorPopup();
                        } else if (position == 1) {
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            StockChartFragment.this.openMessageWarn();
                        } else if (position == 2) {
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            StockChartFragment.this.openNotandum();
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
                                dataStore.releaseResources();
                                StockChartFragment.setLookFaceOf(StockChartFragment.this, whiteFace);
                            } else {
                                ThemeManager.getInstance().setLookFace(blackFace);
                                dataStore.putInt("dzh_look_face", 0);
                                dataStore.releaseResources();
                                StockChartFragment.setLookFaceOf(StockChartFragment.this, blackFace);
                            }
                            StockChartFragment fragment = StockChartFragment.this;
                            fragment.changeLookFace(StockChartFragment.lookFaceOf(fragment));
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            Functions.statisticsUserAction(StockChartFragment.getStockVo(StockChartFragment.this).getCode(), 20116);
                        } else if (position == 5) {
                            StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                            StockChartFragment.this.openKlineIndicatorSetting();
                        }
                    } else if (position == 0) {
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        StockChartFragment.this.showColorPopup();
                    } else if (position == 1) {
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        StockChartFragment.this.openMessageWarn();
                    } else if (position == 2) {
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        StockChartFragment.this.openNotandum();
                    } else if (position == 3) {
                        StockNavigator.openUrl(Urls.robotUrl + StockChartFragment.getStockVo(StockChartFragment.this).getCode(),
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
                        LookFace face = StockChartFragment.lookFaceOf(StockChartFragment.this);
                        LookFace blackFace = LookFace.BLACK;
                        if (face == blackFace) {
                            ThemeManager themeManager = ThemeManager.getInstance();
                            LookFace whiteFace = LookFace.WHITE;
                            themeManager.setLookFace(whiteFace);
                            // Same toggle as the standard list, here reached at position 5 because
                            // the alternate list has one more entry before it.
                            dataStore.putInt("dzh_look_face", 1);
                            dataStore.releaseResources();
                            StockChartFragment.setLookFaceOf(StockChartFragment.this, whiteFace);
                        } else {
                            ThemeManager.getInstance().setLookFace(blackFace);
                            dataStore.putInt("dzh_look_face", 0);
                            dataStore.releaseResources();
                            StockChartFragment.setLookFaceOf(StockChartFragment.this, blackFace);
                        }
                        StockChartFragment fragment = StockChartFragment.this;
                        fragment.changeLookFace(StockChartFragment.lookFaceOf(fragment));
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        Functions.statisticsUserAction(StockChartFragment.getStockVo(StockChartFragment.this).getCode(), 20116);
                    } else if (position == 6) {
                        StockChartFragment.getMorePopupWindow(StockChartFragment.this).dismiss();
                        StockChartFragment.this.openKlineIndicatorSetting();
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
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                StockChartFragment.this.postRefresh(request);
            }
        });
    }

    public Boolean bondLevel2Loaded;
    public boolean requestPending = false;
    public HttpRequest pendingPacket;
    /**
     * 请求初始化数据的请求
     */
    public NioRequest initRequest;
    public NioRequest dealRequest;
    public NioRequest blockRequest;
    public NioRequest fundRequest;
    public NioRequest capitalRequest;
    // ── Network requests ──
    public NioRequest autoRequest;
    public NioRequest bondLevel2Request;
    public NioRequest bondDealRequest;
    public NioRequest alertRequest;
    public View bondInfoView;

	/** 分享弹窗中各项的点击 */
	public final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed first, then the share action runs with the id of the view that
			// was clicked, which may be cancel.
			StockChartFragment.getPopupWindow(StockChartFragment.this).dismiss();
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
            this.updateQuoteInfo(temQuoteItems);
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
            this.stockVo.setmTraderNumber((short) lastHandNum);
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
        this.stockVo.resetDetailData(this.stockVo.getType());
        this.applyStockToContainer(canRefreshBzEtf);
        this.chartContainer.refreshViews();
        // The close price is the reference for up/down colors, so the minute chart is redrawn only
        // when it actually changed.
        if (this.stockVo.getCp() != mCp2939) {
            this.stockVo.setCp(mCp2939);
            if (this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
                this.updateMinChartBasePrice();
                this.chartContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
            }
        }
        this.headerTitleView.setNameAndCode(this.stockVo.getName(), this.stockVo.getCode());
        this.headerTitleView.setHasRong(hasAbleRong);
        if (StockClassifier.isType1Or16Match2(this.stockVo.getType(), this.stockVo.getMarketType())) {
            this.bondInfoView.setVisibility(View.VISIBLE);
            this.requestStockDetail3();
        }
        this.requestChartData(StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus()), StockClassifier.hasBit19Vo(this.stockVo), Functions.isTradeDetailMarket(this.stockVo.getType(), this.stockVo.getMarketType()));
        // The stock kinds listed here get no extra data; everything else falls through to
        // requestExtraData. Keep this condition identical to the one at the end of
        // updateDealDetail2940.
        if (this.stockVo.getType() != 15 && (this.stockVo.getType() == 0 && (StockClassifier.isSpecialFunctionCode(this.stockVo.getCode()) || FeatureSwitches.isSupportNorthernSyndromeFifty() && Functions.getCodeMarket(this.stockVo.getCode()) == 19) || StockClassifier.isSpecialTypeInt(this.stockVo.getType()) && this.stockVo.getType() != 10 && this.stockVo.getType() != 42 || StockClassifier.isType1Or16Match2(this.stockVo.getType(), this.stockVo.getMarketType()) || this.stockVo.getType() == 3 || this.stockVo.getType() == 12)) {
        } else {
            this.requestAttr2955();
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
        long mHand2 = PriceFormatter.decodeNumber(mHand);
        stockVo.setmVol(mHand2);

        int mVolume = bytes.readInt();
        stockVo.setmTotalAmount(mVolume);
        String mVolume2 = PriceFormatter.formatVolume(mVolume);
        long mDifference = PriceFormatter.decodeNumber(bytes.readInt());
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

        int ratioAH = bytes.readInt();
        stockVo.setmRatioAH(ratioAH);
        long plateTotalMarketValue = bytes.readPackedLong();
        stockVo.setPlateTotalMarketValue(plateTotalMarketValue);
        stockVo.setTotalMarketValue(plateTotalMarketValue);
        long circulationValue = bytes.readPackedLong();
        stockVo.setCirculationValue(circulationValue);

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

        bytes.close();

        if (stockVo.getType() != 15 && (stockVo.getType() == 0 && (StockClassifier.isSpecialFunctionCode(stockVo.getCode()) || FeatureSwitches.isSupportNorthernSyndromeFifty() && Functions.getCodeMarket(stockVo.getCode()) == 19) || StockClassifier.isSpecialTypeInt(stockVo.getType()) && stockVo.getType() != 10 && stockVo.getType() != 42 || StockClassifier.isType1Or16Match2(stockVo.getType(), stockVo.getMarketType()) || stockVo.getType() == 3 || stockVo.getType() == 12)) {
            return;
        }
        requestAttr2955();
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
                    requestKDDYData(true);
                    break;
                case SUPL:
                    requestSuplData(true);
                    break;
                case DDZ:
                    requestKDDZData(true);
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

        if (isExtendedStatusStock() || szyDeal) {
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
        unsubscribeMinChartData();
        this.refreshStock3017(clear5day);
        this.clearChartState();
        this.request3344Data();
        // The new stock's static request (as at an open), without which the dynamic one below does not go out.
        this.requestStaticData();
        if (stockVo != null && StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus())) {
            refreshStock = true;
        }
        this.sendDynamicRequest(refreshStock, StockClassifier.hasBit19Vo(this.stockVo));
        if (this.historyChartView != null && this.historyChartView.getVisibility() == View.VISIBLE) {
            this.historyChartView.reset();
        }
    }

  private static final int MSG_REGIST = 5;

  private static final int PER_PAGE_INDEX = 1000;
  private static final String NET_CONNECTED_TAG_2206 = "2206";
  public NioRequest chartRequest;

  public final void parseMinDealData(byte[] result) {
    // A null or empty payload leaves the existing detail list and views unchanged.
    if (result == null || result.length == 0) {
      return;
    }

    ByteReader reader = new ByteReader(result);
    // A value of 1 in this leading byte means every record carries an extra fourth int, volume2.
    // Otherwise volume2 stays 0 for every record.
    int list = reader.readByteSafe();
    reader.readInt();
    int length = reader.readShort();
    List<int[]> minDealData = stockVo.getMinDealData();
    // The list returned by the model is cleared and refilled in place, so earlier detail rows
    // never survive a new response.
    minDealData.clear();
    int preVolume2 = 0;
    for (int i = 0; i < length; i++) {
      int[] data = new int[9];
      int hour = reader.readInt();
      int priceLast = reader.readInt();
      // The top bit of the raw price word is a flag, kept in bit2 and used only to pick the colour
      // in data[4]; the mask leaves a non-negative price.
      int bit2 = priceLast >> 31;
      priceLast = priceLast & 0x7FFFFFFF;
      int volume = reader.readInt();
      int volume2 = 0;
      if (list == 1) {
        volume2 = reader.readInt();
      }
      // pendVol is the change in volume2 since the previous record. For the first record it is
      // taken against zero, which is why data[5] is left at 0 when i is 0.
      int pendVol = volume2 - preVolume2;
      // trade kind derived from the bid/ask split of the volume
      int undoKind2 = 1;
      // When the change in volume2 is larger in magnitude than the trade volume, the split is not
      // computed and the kind stays at 1.
      if (Math.abs(pendVol) <= volume) {
        // This splits volume into two parts whose difference is pendVol. For example, volume 10
        // with pendVol 4 gives volBid 7 and volAsk 3. Integer division drops the half when volume
        // and pendVol differ in parity.
        int volBid = (volume + volume2 - preVolume2) / 2;
        int volAsk = volume - volBid;
        if (volBid == 0 && volAsk > 0) {
          undoKind2 = 6;
        } else if (volBid > 0 && volAsk == 0) {
          undoKind2 = 5;
        } else if (priceLast > 0) {
          if (volBid > volAsk) {
            undoKind2 = 3;
          } else if (volBid < volAsk) {
            undoKind2 = 2;
          } else {
            undoKind2 = 8;
          }
        } else if (volBid > volAsk) {
          undoKind2 = 1;
        } else if (volBid < volAsk) {
          undoKind2 = 4;
        } else {
          undoKind2 = 7;
        }
      }
      data[0] = hour;
      data[1] = priceLast;
      data[2] = volume;
      // For these stocks the raw volume is scaled by the stock's unit. Because this is an int
      // multiply, a very large product wraps.
      if (StockClassifier.hasBit5Vo(stockVo)) {
        data[2] = volume * stockVo.getUnit();
      }
      data[3] = PriceFormatter.getPriceColor(priceLast, stockVo.getCp());
      if (bit2 == 0) {
        data[4] = -11753174;
      } else {
        data[4] = -1099463;
      }
      if (i != 0) {
        data[5] = pendVol;
      }
      data[6] = undoKind2;
      data[7] = volume2;
      minDealData.add(data);
      preVolume2 = volume2;
    }
    stockVo.setMinDealData(minDealData);
    chartContainer
        .getMinChartContainer()
        .getDetailSwitchView()
        .updateDetailType(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
    chartContainer.getMinChartContainer().getmBottomView().refreshView();
    // The reader is closed only after a normal parse. If a read throws part way through, it stays
    // open and the list is left partly filled.
    reader.close();
  }

  public void scheduleRegistRequest() {
    if (stockVo == null) {
      return;
    }
    // Only users who have this ten-speed preference enabled get the 2915 registration. Returning
    // here also stops any further rescheduling.
    if (!PrefsStore.getInstance().getBoolean("keyboard_ten_speed_name",
        UserManager.getInstance().getUserName(), false)) {
      return;
    }
    StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
    if (switchType == StockChartContainer.SwitchType.MIN_CHART
        || switchType == StockChartContainer.SwitchType.BOND_DEAL
        || switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
      if (canRegisterTenSpeed(stockVo)) {
        chipRequest = new NioRequest();
        chipRequest.setAccountId("mRegist2915Req");

        PacketWriter req = new PacketWriter(2915);
        req.writeString(stockVo.getCode());
        req.writeByte(2);
        chipRequest.addRequest(req);

        registRequestListener(chipRequest);
        AppContext.getInstance().registerRequest(chipRequest);
        sendRequest(chipRequest);
      }
    }
    // Removing any pending message first keeps a single 60-second timer alive. The timer is
    // rescheduled even when no request was sent for the current chart mode, so registration
    // resumes once the mode matches.
    messageHandler.removeMessages(MSG_REGIST);
    messageHandler.sendEmptyMessageDelayed(MSG_REGIST, 60000L);
  }

  /**
   * Unlike the other request builders, this one has no null check, so stockVo must be set before
   * it is called.
   */
  public final void requestStockDetails() {
    levelRequest = new NioRequest();
    levelRequest.setAutoRefresh(autoRefresh);

    PacketWriter req = new PacketWriter(2931);
    req.writeString(stockVo.getCode());
    // The page position comes from the stock's 2931 state, and at most PER_PAGE_INDEX rows are
    // requested.
    req.writeShort(stockVo.getApi2931().position);
    req.writeShort(PER_PAGE_INDEX);
    levelRequest.addRequest(req);

    req = new PacketWriter(2930);
    req.writeString(stockVo.getCode());
    levelRequest.addRequest(req);

    req = new PacketWriter(2922);
    req.writeString(stockVo.getCode());
    req.writeInt(0);
    levelRequest.addRequest(req);

    req = new PacketWriter(2923);
    req.writeString(stockVo.getCode());
    req.writeInt(0);
    levelRequest.addRequest(req);

    req = new PacketWriter(2924);
    req.writeString(stockVo.getCode());
    req.writeInt(0);
    levelRequest.addRequest(req);

    req = new PacketWriter(2973);
    req.writeShort(4);
    req.writeString(stockVo.getCode());
    levelRequest.addRequest(req);

    // The 3320 request and the sub-requests (3302, 3312) are added before the listener is registered and the
    // request is sent, so they go out in the same batch.
    addStock3320Request(levelRequest, true);

    addSubRequests(levelRequest, false, false);

    registRequestListener(levelRequest);
    request3329Data();
    sendRequest(levelRequest);
  }

  @Override
  public void onThemeChanged(LookFace lookFace) {
    // The app's look, set and stored as 更多's 黑色主题/白色主题 does: the quote rows' colours follow it.
    ThemeManager.getInstance().setLookFace(lookFace);
    LocalDataStore.getInstance().putInt("dzh_look_face", lookFace == LookFace.WHITE ? 1 : 0);
    changeLookFace(lookFace);
  }

  public void toggleRalraTor() {
    if (stockVo == null) {
      return;
    }
    Functions.recordUserAction(stockVo.getCode(), 20212);

    FragmentHolder.recordRalraTorAction(stockVo.getCode(), getCurrentTabIndex());
    String stockCode = stockVo.getCode();
    String stockName = stockVo.getName();
    if (FeatureSwitches.isSelfGrouping()) {
      // With a single group, a stock already in the selected group opens the removal menu;
      // otherwise it is added unless the group is full. With several groups, the group picker is
      // opened instead.
      if (BelsaVanManager.getInstance().isSingleGroup() == true) {
        if (BelsaVanManager.getInstance().containsStockInSelectedGroup(stockVo.getCode())) {
          if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)// 竖屏
          {
            popupMenu.setVisibility(View.VISIBLE);
            popupMenu.show();
          } else {// 横屏
            showRalraTorDialogInLandscape();
          }
        } else {
          if (BelsaVanManager.getInstance().isGroupFull()) {
            showShortToast(R.string.self_group_first_max_tip);
          } else {
            BelsaVanManager.getInstance().addStock(stockVo.getCode(), stockVo.getName());
            SelfSelectedStockManager.getInstance().sendRalraTorAddOrDelBroadCast();

            ToastMaker.showLongToast(DzhApplication.getInstance(), "添加自选股成功!");
          }
        }
      } else {
        BelsaVanStockManage.start(getContext(), stockVo.getCode(), stockVo.getName());
      }
    } else {
      // The menu and dialog are shown only when the stock is already selected, and they handle
      // removal. Adding a stock happens directly and broadcasts the change.
      if (AppConfig.getInstance().getRalraTorManager().exitRalraTor(stockCode)) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)// 竖屏
        {
          popupMenu.setVisibility(View.VISIBLE);
          popupMenu.show();
        } else {// 横屏
          showRalraTorDialogInLandscape();
        }
      } else {
        AppConfig.getInstance().getRalraTorManager().addRalraTor(stockCode, stockName);
        SelfSelectedStockManager.getInstance().sendRalraTorAddOrDelBroadCast();

        ToastMaker.showLongToast(DzhApplication.getInstance(), "添加自选股成功!");
      }
    }
  }

  public final void bindDataModel() {
    chartContainer.setDataModel(stockVo);
  }

  public final void handleChartData(byte[] result, Response response) {
    if (result != null && result.length > 0) {
      // The cast assumes every response reaching this handler is a PacketResponse.
      parseMinData(result, ((PacketResponse) response).isPushed());
    }
  }

  public final void requestStockDetail2() {
    if(stockVo == null){
      return;
    }
    fundRequest = new NioRequest();
    fundRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
    // The fixed account tag lets this 2206 request be recognised apart from the others sharing the
    // listener.
    fundRequest.setAccountId(NET_CONNECTED_TAG_2206);

    PacketWriter req = new PacketWriter(2206);
    req.writeString(stockVo.getCode());
    fundRequest.addRequest(req);
    registRequestListener(fundRequest);
    sendRequest(fundRequest);
  }

  public final void subscribeStockPush() {
    NetworkManager2.getInstance().registerHandler(quotePushListener);
    // The listener is added on every call, so calling this again registers the listener again
    // unless it is removed elsewhere.
    QuoteRequestManager.getInstance().requestCodes(Functions.toCodeArray(stockVo.getCode()));
  }

  public final void appendStockWraps(NioRequest request) {
    if (FeatureSwitches.isSupportThreeMarketStock20200107()) {
      if (stockVo != null) {
        PacketWriter stock3331Vo = stockVo.getStock3331Vo().getWrap();
        // Each wrap is optional, and only the non-null ones are attached to the request.
        if (stock3331Vo != null) {
          request.addRequest(stock3331Vo);
        }
        PacketWriter stock3333Vo = stockVo.getStock3333Vo().getWrap();
        if (stock3333Vo != null) {
          request.addRequest(stock3333Vo);
        }
      }
    }
  }

	/**
	 * 标签TextView
	 */
	public TextView[] detailViews;
	
	public String[] tickLabels;
	public String[] priceLabels;
	public String[] landTabTitles;
	public String[] typeLabels;
	public String[] volumeLabels;
	public String[] sideLabels;
	public String[] lowerLabels;
	public String[] indexLabels;
	public String[] dealLabels;
	public String[] minuteLabels;
	public String[] extraLabels;

	public String[] detailLabels;
	public String[] overlayLabels;
	public String[] financeLabels;
	public String[] fundLabels;
	public String[] blockLabels;
	public String[] orderLabels;
	public String[] noticeLabels;
	public String[] newsLabels;
	public String[] quoteLabels;
	public String[] sectorLabels;
	public NioRequest dayRequest;
	public NioRequest dealRequest2;

	public LinearLayout topBarLayout;

	public View bottomView;

	/**
	 * Builds the detail panel shown in the popup window and returns its root, which is also stored
	 * in bottomBarView (the content updateDetailPopup refreshes). It reads stockVo right away, so stockVo must be set before this is called.
	 * Which label set is used follows from the stock's type, market type, extended status, extend
	 * rank and feature switches.
	 */
	public final View initParams() {
		landTabTitles = getResources().getStringArray(
				R.array.minute_stock_detail_array);
		indexTitles = getResources().getStringArray(
				R.array.minute_stock_detail_array_large);
		typeLabels = getResources().getStringArray(
				R.array.minute_hg_stock_detail_array);
		detailLabels = getResources().getStringArray(
				R.array.minute_zq_stock_detail_array);
		lowerLabels = getResources().getStringArray(
				R.array.minute_hk_stock_detail_array);
		extraLabels = getResources().getStringArray(
				R.array.minute_index_detail_array);
		overlayLabels = getResources().getStringArray(
				R.array.minute_fund_detail_array);
		sideLabels = getResources().getStringArray(
				R.array.minute_newthreemarket_stock_detail_array);
		minuteLabels = getResources().getStringArray(
				R.array.minute_newthreemarket_stock_detail_array_new);
		tickLabels = getResources().getStringArray(
				R.array.minute_xsb_stock_detail_array);
		dealLabels = getResources().getStringArray(
				R.array.minute_beijing_stock_exchange_array);
		priceLabels = getResources().getStringArray(
				R.array.minute_bj_stock_exchange_array);
		volumeLabels = getResources().getStringArray(
				R.array.minute_cdr_stock_detail_array2);
		klineLabels = getResources().getStringArray(
				R.array.minute_cdr_after_hour_stock_detail_array2);
		indexLabels = getResources().getStringArray(
				R.array.minute_gdr_stock_detail_array);


		// The label arrays chosen here and at 220 are only used later if the hasBit5OrFlag
		// branches pick them.
		if (!StockClassifier.hasBit16Bits((stockVo
				.getStockExtendedStatus()))) {
			financeLabels = getResources().getStringArray(
					R.array.stock_chart_details_hide_kechuang_stock02);
		} else {
			financeLabels = getResources().getStringArray(
					R.array.stock_chart_details_hide_kechuang_stock);
		}

		// Builds a new array instead of writing into financeLabels, so the array that came from
		// the resources is left unchanged. Every "是否盈利" entry becomes "是否成长层", and the other
		// entries keep their order.
		if (TradeConfig.isGrowthLayerLabel()) {
			String[] array = new String[financeLabels.length];
			for (int i = 0; i < financeLabels.length; i++) {
				if (TextUtils.equals(financeLabels[i], "是否盈利")) {
					array[i] = "是否成长层";
				} else {
					array[i] = financeLabels[i];
				}
			}
			financeLabels = array;
		}

		if (!StockClassifier.hasBit16Bits((stockVo
				.getStockExtendedStatus()))) {
			blockLabels = getResources()
					.getStringArray(
							R.array.stock_chart_details_hide_kechuang_cdr_stock02);
		} else {
			blockLabels = getResources()
					.getStringArray(
							R.array.stock_chart_details_hide_kechuang_cdr_stock);
		}

		if (TradeConfig.isGrowthLayerLabel()) {
			String[] array = new String[blockLabels.length];
			for (int i = 0; i < blockLabels.length; i++) {
				if (TextUtils.equals(blockLabels[i], "是否盈利")) {
					array[i] = "是否成长层";
				} else {
					array[i] = blockLabels[i];
				}
			}
			blockLabels = array;
		}

		fundLabels = getResources().getStringArray(
				R.array.stock_chart_details_hide_kechuang_stock_level2);

		orderLabels = getResources().getStringArray(
				R.array.stock_chart_details_hide_kechuang_cdr_stock_level2);

		noticeLabels = getResources().getStringArray(
				R.array.public_offering_reits);
		newsLabels = getResources().getStringArray(R.array.etf_iopv_arrays);
		quoteLabels = getResources().getStringArray(
				R.array.etf_iopv_after_hour_arrays);
		sectorLabels = getResources().getStringArray(
				R.array.minute_bond_new_detail_array);

		int textColor;
		int selectorId;
		// The text colour and row selector follow the current theme (BLACK or not). The same two
		// values are used for every label and for the 港股通 and AH tiles below.
		if (mLookFace==LookFace.BLACK) {
			textColor = 0xffb4bdce;
			selectorId = R.drawable.plate_linkage_list_selector;
		} else {
			textColor = 0xff222222;
			selectorId = R.drawable.plate_linkage_list_selector_white;
		}

		// These defaults stay in use only if the branch taken below does not replace them.
		// dataStrings and colorArray must have at least stockLabels.length entries, because the
		// row loops index all three arrays with the same i.
		String[] dataStrings = stockVo.getDetailData();
		int type = stockVo.getType();
		int[] colorArray = stockVo.getDetailDataColor();

		FragmentActivity context = getActivity();

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		topBarLayout = new LinearLayout(context);
		topBarLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout vTabTextViewLayout = new LinearLayout(context);
		vTabTextViewLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = getResources().getDimensionPixelSize(
				R.dimen.dip8);
		layoutParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.dip18);
		topBarLayout.addView(vTabTextViewLayout, layoutParams);

		LinearLayout leftVerticalLayout = new LinearLayout(context);
		leftVerticalLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT,
				1);
		layoutParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.dip15);
		layoutParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.dip15);
		vTabTextViewLayout.addView(leftVerticalLayout, layoutParams);

		LinearLayout rightVerticalLayout = new LinearLayout(context);
		rightVerticalLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT,
				1);
		layoutParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.dip15);
		layoutParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.dip15);
		vTabTextViewLayout.addView(rightVerticalLayout, layoutParams);

		// This is an if/else-if chain, so the first branch that matches wins. Moving a branch
		// changes which label set a stock gets, because several conditions can be true for the
		// same stock.
		String[] stockLabels;
		if (type == 0
				&& (StockClassifier.isSpecialFunctionCode(stockVo
								.getCode()) || (FeatureSwitches
						.isSupportNorthernSyndromeFifty() && Functions
						.getCodeType(stockVo.getCode()) == 19))) {

			stockLabels = extraLabels;

		} else if ((StockClassifier.isSpecialTypeInt(type)
				&& type != 10 && type != 42 )) {
			stockLabels = overlayLabels;
		} else if (StockClassifier.isType1Or16Match2(type, stockVo.getMarketType())) {
			stockLabels = lowerLabels;
		} else if (type == 15) {
			stockLabels = typeLabels;
		} else if (StockClassifier.isBzJzVo(stockVo)) {

			// Setting the labels on stockVo comes first, and the data and colours are read again
			// after it. That way dataStrings and colorArray line up with the new labels rather
			// than the defaults read above. The same order appears in every branch that calls
			// setStockChartDetailLabels.
			stockLabels = sectorLabels;
			stockVo.setStockChartDetailLabels(sectorLabels);
			dataStrings = stockVo.getDetailData();
			colorArray = stockVo.getDetailDataColor();
		} else if (type == 3) {// 债券
			stockLabels = detailLabels;
		} else if (type == 12) {
			// Here the labels, values and styles all come from one ColumnSource. This keeps
			// the three arrays the same length and in the same order.
			ColumnSource machine = new DefaultColumnFactory().create(stockVo);
			String[] labels = machine.getLabels();
			stockVo.setStockChartDetailLabels(labels);
			dataStrings = machine.getValues();
			colorArray = machine.getStyles();
			stockLabels = labels;
		} else if (FeatureSwitches.isSupportBjStockExchange()
				&& (StockClassifier.hasBit28(stockVo
								.getStockExtendedStatus()) || StockClassifier
								.isCode19(stockVo.getCode()))) {
			// Entry 13 is removed from both the data and the colour array, so the two arrays stay
			// aligned with priceLabels. If a helper returns null, the array it was given is kept
			// as it was.
			stockLabels = priceLabels;
			// 去掉第13项的数据和颜色
			String[] tempDataStrings = HtmlUtils.deleteStringIndex(dataStrings,
					13);
			if (tempDataStrings != null) {
				dataStrings = tempDataStrings;
			}
			int[] tempColorArray = HtmlUtils.deleteIntIndex(colorArray, 13);
			if (tempColorArray != null) {
				colorArray = tempColorArray;
			}
		} else if (FeatureSwitches.isSupportThreeMarketStock20200107()
				&& StockClassifier.isType11(stockVo.getMarketType())) {
			if (StockClassifier.isSo899Vo(stockVo)) {
				stockLabels = landTabTitles;
			} else {
				stockLabels = tickLabels;
			}
		} else if (StockClassifier.isType1Or16Match15(type, stockVo.getMarketType())
				&& (stockVo.getStockExtendRank() == 1 || stockVo
				.getStockExtendRank() == 2)
				&& stockVo.getTransferWay() > 0) {

			if (FeatureSwitches
					.isSupportNewThreeMarketAfterRuleChange20180501()) {
				stockLabels = minuteLabels;
			} else {
				stockLabels = sideLabels;
			}
		} else if (stockVo.getStockExtendRank() == 140) {
			stockLabels = noticeLabels;
			stockVo.setStockChartDetailLabels(noticeLabels);
			dataStrings = stockVo.getDetailData();
			colorArray = stockVo.getDetailDataColor();
		} else if (StockClassifier.isGdrSupported(stockVo.getStockExtendedStatus())) {
			ColumnSource machine = new DefaultColumnFactory().create(stockVo);
			String[] labels = machine.getLabels();
			stockVo.setStockChartDetailLabels(labels);
			dataStrings = machine.getValues();
			colorArray = machine.getStyles();
			stockLabels = labels;
		} else if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus())) {
			if (StockClassifier.hasBit5OrFlag(stockVo
					.getStockExtendedStatus())) {

				String[] array;
				if (StockClassifier.hasBit0(stockVo
						.getStockExtendedStatus())) {

					array = !isPlainStockVo(stockVo)
							&& !isIndexLikeVo(stockVo) ? blockLabels : orderLabels;
				} else {

					array = !isPlainStockVo(stockVo)
							&& !isIndexLikeVo(stockVo) ? financeLabels : fundLabels;
				}
				stockLabels = array;
				stockVo.setStockChartDetailLabels(array);
				dataStrings = stockVo.getDetailData();
				colorArray = stockVo.getDetailDataColor();
			} else if (TradeConfig.isExtendedDetailMode()) {
				// The extend rank is turned into a string for the MarketCodes checks. Ranks that
				// match 128/129 or 131/138/139 get their columns from the factory, and all other
				// ranks get klineLabels or volumeLabels.
				if (!MarketCodes.isType128Or129("" + stockVo.getStockExtendRank()) && !MarketCodes.isType131Or138Or139("" + stockVo.getStockExtendRank())) {
					if (Functions.isSpecialMarket(stockVo.getType(),stockVo.getMarketType())) {
						stockLabels = klineLabels;
					} else {
						stockLabels = volumeLabels;
					}
				} else {
					ColumnSource machine = new DefaultColumnFactory().create(stockVo);
					String[] labels = machine.getLabels();
					stockVo.setStockChartDetailLabels(labels);
					dataStrings = machine.getValues();
					colorArray = machine.getStyles();
					stockLabels = labels;
				}
			} else {

				if (Functions.isSpecialMarket(stockVo.getType(),stockVo.getMarketType())) {
					stockLabels = klineLabels;
				} else {
					stockLabels = volumeLabels;
				}
			}

		} else if (StockClassifier.isType11(stockVo.getMarketType())) {
			stockLabels = indexLabels;
		} else if (StockClassifier.hasBit5OrFlag(stockVo
				.getStockExtendedStatus())) {
			String[] array;
			if (StockClassifier.hasBit0(stockVo
					.getStockExtendedStatus())) {

				array = !isPlainStockVo(stockVo)
						&& !isIndexLikeVo(stockVo) ? blockLabels : orderLabels;
			} else {

				array = !isPlainStockVo(stockVo)
						&& !isIndexLikeVo(stockVo) ? financeLabels : fundLabels;
			}
			stockLabels = array;
			stockVo.setStockChartDetailLabels(array);
			dataStrings = stockVo.getDetailData();
			colorArray = stockVo.getDetailDataColor();
		} else if (StockClassifier.isType10Or42Match01(stockVo
				.getType(), stockVo.getMarketType())
				&& FeatureSwitches.isSupportMinchartIopv()) {
			// 基金

			if (StockClassifier.isType42Match01(stockVo
					.getType(), stockVo.getMarketType())) {
				stockLabels = noticeLabels;
			} else if (TradeConfig.isAfterHours()) {
				stockLabels = quoteLabels;
			} else {
				stockLabels = newsLabels;

			}
			stockVo.setStockChartDetailLabels(stockLabels);
			dataStrings = stockVo.getDetailData();
			colorArray = stockVo.getDetailDataColor();
		} else if (StockClassifier.isType10Match01(stockVo
				.getType(), stockVo.getMarketType()) && TradeConfig.isAfterHours()) {
			ColumnSource machine = new DefaultColumnFactory().create(stockVo);
			String[] labels = machine.getLabels();
			stockVo.setStockChartDetailLabels(labels);
			dataStrings = machine.getValues();
			colorArray = machine.getStyles();
			stockLabels = labels;
		} else if (TradeConfig.isExtendedDetailMode()
				&& (stockVo.getType() == 1 || stockVo.getType() == 16)
				&& (stockVo.getStockExtendRank() == 128 || stockVo.getStockExtendRank() == 129
				|| stockVo.getStockExtendRank() == 131 || stockVo.getStockExtendRank() == 138
				|| stockVo.getStockExtendRank() == 139) ) {
			ColumnSource machine = new DefaultColumnFactory().create(stockVo);
			String[] labels = machine.getLabels();
			stockVo.setStockChartDetailLabels(labels);
			dataStrings = machine.getValues();
			colorArray = machine.getStyles();
			stockLabels = labels;
		} else if (TypeFaceManager.instance
				.onLeftButton2()) {
			stockLabels = landTabTitles;
		} else {
			stockLabels = indexTitles;
		}

		// detailViews has one slot for each label. Later refreshes can update the value TextViews
		// through these slots.
		detailViews = new TextView[stockLabels.length];
		// div is the number of rows in the left column, which is the label count rounded up. For 7
		// labels, div is 4: labels 0–3 go on the left and labels 4–6 on the right.
		int div = stockLabels.length / 2;
		int padding = getResources().getDimensionPixelOffset(R.dimen.dip3);
		int paddingDP10 = getResources().getDimensionPixelOffset(R.dimen.dip8);

		if (stockLabels.length % 2 != 0) {
			div += 1;
		}
		for (int i = 0; i < div; i++) {
			LinearLayout horizontalLayout = new LinearLayout(context);
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					0, 1);
			horizontalLayout.setPadding(0, padding, 0, padding);
			leftVerticalLayout.addView(horizontalLayout, layoutParams);

			if (i < stockLabels.length) {

				TextView text = new TextView(context);
				text.setTextColor(textColor);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text.setText(stockLabels[i]);
				text.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				horizontalLayout.addView(text, new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));


				CustomTextView text2 = new CustomTextView(context);
				text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text2.setText(dataStrings[i]);
				text2.setTextColor(colorArray[i]);
				text2.setSingleLine(true);
				text2.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				horizontalLayout.addView(text2, new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				detailViews[i] = text2;
			}
		}

		// The loop runs up to the label count rounded up to even. For an odd count, the right
		// column gets one extra empty row (for 7 labels, i = 7 adds a row with no text). Both
		// columns then have the same number of weighted rows, so the rows line up across the two
		// columns.
		for (int i = div; i < stockLabels.length + stockLabels.length % 2; i++) {
			LinearLayout horizontalLayout = new LinearLayout(context);
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					0, 1);
			horizontalLayout.setPadding(0, padding, 0, padding);
			rightVerticalLayout.addView(horizontalLayout, layoutParams);

			// The empty balancing row only adds its layout. No TextViews are created for it, and
			// nothing is stored in detailViews for it.
			if (i < stockLabels.length) {
				// 左边的文字
				TextView text = new TextView(context);
				text.setTextColor(textColor);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text.setText(stockLabels[i]);
				text.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				horizontalLayout.addView(text, new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));

				// 右边的数值
				CustomTextView text2 = new CustomTextView(context);
				text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text2.setTextColor(colorArray[i]);
				text2.setText(dataStrings[i]);
				text2.setSingleLine(true);
				text2.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);

				horizontalLayout.addView(text2, new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				detailViews[i] = text2;
			}
		}

		// The 港股通 / AH row is only added for stocks that match isType1Or16Match2.
		if (StockClassifier.isType1Or16Match2(type, stockVo.getMarketType())) {
			LinearLayout hkHLayout = new LinearLayout(context);
			hkHLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams2.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
			layoutParams2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
			topBarLayout.addView(hkHLayout, layoutParams2);

			LinearLayout hkWrapper = new LinearLayout(context);
			hkWrapper.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams layoutParams3 = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
			layoutParams3.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
			hkWrapper.setPadding(paddingDP10, paddingDP10, paddingDP10, paddingDP10);
			hkWrapper.setBackgroundResource(selectorId);
			hkHLayout.addView(hkWrapper, layoutParams3);
			
			hkWrapper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳到港股
					Intent intent = Functions.createHkStockIntent(getActivity());
					startActivity(intent);
					getPopupWindow(StockChartFragment.this).dismiss();
				}
			});
			
			TextView hkTitle = new TextView(context);
			hkTitle.setTextColor(textColor);
			hkTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			hkTitle.setText("港股通");
			hkTitle.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
			hkWrapper.addView(hkTitle, new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
			
			TextView ahTitle = new TextView(context);
			ahTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			ahTitle.setText(">");
			ahTitle.setTextColor(textColor);
			ahTitle.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
			hkWrapper.addView(ahTitle, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// The AH tile is only active when the type is 1 and there is an AH code. Otherwise an
			// invisible tile of the same weight is added, so the 港股通 tile still takes half of the
			// row.
			if (type == 1 && !TextUtils.isEmpty(stockVo.getmCodeAH())) {

                LinearLayout ahWrapper = new LinearLayout(context);
                ahWrapper.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams layoutParams4 = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1);
                layoutParams4.leftMargin = getResources()
                        .getDimensionPixelOffset(R.dimen.dip10);
                ahWrapper.setPadding(paddingDP10, paddingDP10, paddingDP10,
                        paddingDP10);
                ahWrapper.setBackgroundResource(selectorId);
                hkHLayout.addView(ahWrapper, layoutParams4);

                ahWrapper.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The stored state is cleared, the AH counterpart is set as the current
                        // stock with type 1, and the first tab is selected. The fragment then
                        // reinitialises with a null bundle and the popup is dismissed.
                        getDataManager(StockChartFragment.this).clear();
                        getDataManager(StockChartFragment.this)
                                .setCurrentStock(new StockVo("", getCurrentStockVo(StockChartFragment.this).getmCodeAH(), 1, false));
						getDataManager(StockChartFragment.this).setSelectedTab(0);
                        initFromBundle(null);
                        getPopupWindow(StockChartFragment.this).dismiss();
                    }
                });

				TextView ahTitle2 = new TextView(context);
				ahTitle2.setTextColor(textColor);
				ahTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				ahTitle2.setText("AH比价");
				ahTitle2.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
				ahWrapper.addView(ahTitle2, new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
				
				
				TextView ahValue = new TextView(context);
				ahValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				// 10000 is added to the raw AH ratio before it is formatted with a scale of 10000
				// and 3 decimal places.
				String ahRatioStr = NumberFormatter.formatScaled(stockVo.getmRatioAH()
						+ 10000, 10000, 3);
				ahValue.setText(ahRatioStr);
				
				// "--" means there is no value and is shown in the neutral colour. A leading "-"
				// is shown in dateColor, and anything else in gridLineColor.
				if (ahRatioStr.equals("--")) {
					ahValue.setTextColor(flatColor2);
				} else if(ahRatioStr.startsWith("-")) {
					ahValue.setTextColor(dateColor);
				} else {
					ahValue.setTextColor(gridLineColor);
				}
				
				ahValue.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				ahWrapper.addView(ahValue, new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
			} else {
				LinearLayout ahWrapper = new LinearLayout(context);
				ahWrapper.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams layoutParams5 = new LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
				layoutParams5.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
				ahWrapper.setPadding(paddingDP10, paddingDP10, paddingDP10, paddingDP10);
				ahWrapper.setBackgroundResource(selectorId);
				ahWrapper.setVisibility(View.INVISIBLE);
				hkHLayout.addView(ahWrapper, layoutParams5);
			}
		}

        StockVo.Api3329 api3329Data = stockVo.getApi3329Data();
        // The positive-stock header is only added when the 3329 data is supported. It also needs
        // the stock to be outside isType1Code, or the Sgt trade switch to be on.
        if (api3329Data.support()) {
            if (!StockClassifier.isType1Code(stockVo.getType(),
					stockVo.getMarketType()) || FeatureSwitches
                    .isSupportTradeSgt()) {
                // Because attachToRoot is true, inflate adds the layout to topBarLayout and
                // returns topBarLayout. The findViewById calls below therefore search topBarLayout
                // for the inflated views.
                bottomView = LayoutInflater.from(context).inflate(
                        R.layout.layout_positive_stock, topBarLayout, true);
                quoteHeaderLayout = bottomView.findViewById(R.id.root);


				quoteHeaderLayout.setOnClickListener(v -> onRelatedStockClick(api3329Data, v));

                if (mLookFace==LookFace.BLACK) {
                    quoteHeaderLayout
                            .setBackgroundResource(R.drawable.plate_linkage_list_selector);
                } else {
                    quoteHeaderLayout
                            .setBackgroundResource(R.drawable.plate_linkage_list_selector_white);
                }


                titleTextView = bottomView.findViewById(R.id.name);
                changePercentText = bottomView
                        .findViewById(R.id.up_and_down);
                changeText = bottomView.findViewById(R.id.price);
                // The header views must be assigned before updateHeaderQuote is called, because
                // that call writes into them.
                updateHeaderQuote();
            }
        }


		GridView gridView = new NoScrollGridView(context);
		gridView.setNumColumns(2);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(
				R.dimen.dip10));
		gridView.setHorizontalSpacing(getResources().getDimensionPixelOffset(
				R.dimen.dip20));
		gridView.setSelector((R.color.transparent));
		gridView.setBackgroundColor(getResources().getColor(
				(R.color.transparent)));
		plateAdapter = new PlateLinkageAdapter(getActivity());
		gridView.setAdapter(plateAdapter);
		layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = getResources().getDimensionPixelOffset(
				R.dimen.dip15);
		layoutParams.rightMargin = getResources().getDimensionPixelOffset(
				R.dimen.dip15);
		layoutParams.bottomMargin = getResources().getDimensionPixelOffset(
				R.dimen.dip15);
		topBarLayout.addView(gridView, layoutParams);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is checked against the current list size before get is called. This
				// avoids an out-of-range access if the plate list is shorter than the grid
				// position.
				if (getPlateItems(StockChartFragment.this) != null
						&& getPlateItems(StockChartFragment.this).size() > position) {
					getPopupWindow(StockChartFragment.this).dismiss();
					PlateItem item = getPlateItems(StockChartFragment.this).get(position);
					// The plate is opened as a new StockVo with type 0, built from the item's name
					// and code.
					StockVo stockVo = new StockVo(item.name, item.code, 0,
                            false);
					StockNavigator.openStock(getActivity(), stockVo, null);
				}
			}
		});

		// This is the panel height used when plates are shown: the height of one row pair, times
		// the label count halved, plus a fixed dip150 for the rest of the header. With integer
		// maths and multiplication before division, at density 1 (dip16 = 16, padding = 3) and 7
		// labels, this gives (16 + 6) * 7 / 2 + 150 = 77 + 150 = 227.
		headerHeight = (getResources().getDimensionPixelOffset(R.dimen.dip16) + padding * 2)
				* stockLabels.length / 2
				+ getResources().getDimensionPixelOffset(R.dimen.dip150);
		
		RelativeLayout.LayoutParams params = null;
		// A fixed height is only used when plateItems is not empty. With no plates the scroll view
		// wraps its content.
		if (plateItems != null && plateItems.size() > 0) {
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		} else {
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		scrollView = new CustomScrollView(context);
		scrollView.setBackgroundColor(flatColor);
		// The scroll view needs an id so that the filler view below can be placed under it with
		// RelativeLayout.BELOW.
		scrollView.setId(scrollView.hashCode());
		layout.addView(scrollView, params);

		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.addView(topBarLayout, params2);

		// Attribute data is only requested for isType1Or16Match01 stocks. It is also requested for
		// isType1Match19 stocks when the NorthernSyndromeFifty switch is on.
		if (stockVo != null ){
            if (StockClassifier.isType1Or16Match01(stockVo.getType(), stockVo.getMarketType())) {
                requestAttributeData();
            }else if (FeatureSwitches.isSupportNorthernSyndromeFifty() && StockClassifier.isType1Match19(stockVo.getType(),
					stockVo.getMarketType())) {
				requestAttributeData();
			}
		}
		// This filler view takes up the space below the panel. A tap on it dismisses the popup if
		// the popup is showing.
		View v = new View(context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params3.addRule(RelativeLayout.BELOW, scrollView.getId());
		layout.addView(v, params3);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getPopupWindow(StockChartFragment.this) != null
						&& getPopupWindow(StockChartFragment.this).isShowing()) {
					getPopupWindow(StockChartFragment.this).dismiss();
				}
			}
		});

		bottomBarView = layout;
		return layout;
	}

	public LinearLayout periodPopupLayout;

	public int periodPopupHeight;

	public ImageView iconImageView;

	public TextView infoTextView;

	public int currentPosition;

	public long lastUpdateTime;

	public boolean requestPageing = false;

	public int popupArrowRes = R.drawable.icon_popup_arrow_down;

	public int dividerColor = -11907497;

	public int periodTextColor = -5395027;

	public int darkColor = -15263458;

	public boolean loading = false;

	public int kLineSwitchMode = 1;

	/**
	 * Parses a minute-chart packet into stockVo's minute arrays and merges it with points already
	 * held. Any exception from a short or malformed buffer is swallowed, leaving the fields set so
	 * far as they are.
	 */
	public final void parseMinData(byte[] buffer, boolean show) {
		try {
			StockVo stockvo = stockVo;
			ByteReader reader = new ByteReader(buffer);
			int stockType = reader.readByte();
			reader.readByte();
			reader.readByte();
			int minIndex = reader.readShort();
			// An index of 0 or 1 below the stored index means the server restarted the series, so
			// cached minute data is wiped and this packet is dropped without merging.
			if (minIndex == 0 || minIndex == 1) {
				int beforIndex = stockvo.getMinIndex();
				if (beforIndex > minIndex) {
					stockvo.cleanMinData();
					chartContainer.getMinChartContainer().clearChart();
					if (chartContainer.getBondContainer() != null) {
						chartContainer.getBondContainer().resetView();
						chartContainer.getBondContainer().onChangeStock(stockVo);
					}
					reader.close();
					return;
				}
			}

			stockvo.setMinIndex(minIndex);

			int count = reader.readShort();
			int _minTotalPoint = stockvo.getMinTotalPoint();
			int[][] _minData = stockvo.getMinData();
			int _minLength = stockvo.getMinLength();
			long[] _minTradeVolum = stockvo.getMinTradeVolum();
			int[] _minTime = stockvo.getMinTime();
			int _cp = stockvo.getCp();
			int _minOffset = stockvo.getMinOffset();
			if (show) {
				stockvo.setDealTime(DealTime.parse(reader));
				// Total points come from the trading-session sum, with 240 used when that sum is
				// not positive, plus one slot. For example, a sum of 240 gives 241 slots.
				_minTotalPoint = stockvo.getDealTime().sum;
				if (_minTotalPoint <= 0) {
					_minTotalPoint = 240;
				}
				_minTotalPoint += 1;

				// 数据超出总点数时取较小的值
				if (count > _minTotalPoint) {
					count = _minTotalPoint;
				}

				// Arrays are reallocated only when the slot count changes, which discards the old
				// minute data. Otherwise new points are written into the existing arrays.
				if (_minData == null || _minData.length != _minTotalPoint) {
					_minData = new int[_minTotalPoint][];
					_minTradeVolum = new long[_minTotalPoint];
					_minTime = new int[_minTotalPoint];
					_minLength = 0;
				}

			}

			long[] pmVolumes = new long[count];

			int[][] buy = null;
			if (stockType == 1) {
				buy = new int[count][5];
			} else {
				buy = new int[count][4];
			}

			int newLastTime = 931;

			for (int i = 0; i < buy.length; i++) {
				buy[i][0] = reader.readInt();
				buy[i][1] = reader.readInt();
				// Fields arrive as time, price, volume, then the value kept in column 2. Columns 3
				// and 2 are filled out of wire order on purpose.
				buy[i][3] = reader.readInt();
				buy[i][2] = reader.readInt();
				pmVolumes[i] = PriceFormatter.toAmount(buy[i][3]);
				if (stockType == 1) {
					buy[i][4] = reader.readInt();
				}

				if (i == buy.length - 1) { // 记录最后一个周期
					newLastTime = buy[i][0];
				}
			}
			int length = buy.length; // 缓存长度
			if (length > 0) {
				if (_minLength != 0) {
					int bimeStart = buy[0][0]; // 要比较的开始时间
					// 分钟索引，寻找相同时间段的，找不到则接在已有数据之后
					for (int i = _minLength - 1; i >= 0; i--) {
						if (_minData[i][0] == bimeStart) {
							_minLength = i;
							break;
						}
					}
					// 从对应的时间索引开始连接数据
					System.arraycopy(buy, 0, _minData, _minLength, length);
					System.arraycopy(pmVolumes, 0, _minTradeVolum, _minLength, length);
					length += _minLength;
					// The offset marks where this packet's points begin in the merged series.
					_minOffset = _minLength;

				} else {
					System.arraycopy(buy, 0, _minData, 0, length);
					System.arraycopy(pmVolumes, 0, _minTradeVolum, 0, length);
				}
				_minLength = length;
				try {
					if (_minData[0][1] == 0)
						_minData[0][1] = _cp;
					if (_minData[0][2] == 0)
						_minData[0][2] = _cp;

					// Forward fill: a zero price carries the previous minute's value. Cumulative
					// volume is kept non-decreasing so that the per-minute differences below never
					// go negative.
					for (int i = 1; i < _minData.length; i++) {
						if (_minData[i] != null) {
							_minTime[i] = _minData[i][0];
							if (_minData[i][1] == 0)
								_minData[i][1] = _minData[i - 1][1];
							if (_minData[i][2] == 0)
								_minData[i][2] = _minData[i - 1][2];
							if (_minTradeVolum[i] == 0)
								_minTradeVolum[i] = _minTradeVolum[i - 1];
							if (_minTradeVolum[i] < _minTradeVolum[i - 1])
								_minTradeVolum[i] = _minTradeVolum[i - 1];
						}
					}
				} catch (Exception e) {

				}
				try {
					// Backward fill for leading zeros from the following minute.
					for (int i = _minData.length - 2; i >= 0; i--) {
						if (_minData[i] != null && _minData[i + 1] != null) {
							if (_minData[i][1] == 0)
								_minData[i][1] = _minData[i + 1][1];
							if (_minData[i][2] == 0)
								_minData[i][2] = _minData[i + 1][2];
						}
					}
				} catch (Exception e) {

				}
				// Column 3 becomes per-minute volume, the difference of cumulative volumes. Slots
				// that are still null throw and are skipped by the per-iteration catch.
				for (int i = _minData.length - 1; i > 0; i--) {
					try {
						if (_minData[i][1] == 0)
							_minData[i][1] = _cp;
						if (_minData[i][2] == 0)
							_minData[i][2] = _cp;
						_minData[i][3] = (int) (_minTradeVolum[i] - _minTradeVolum[i - 1]);
					} catch (Exception e) {
					}
				}
				_minData[0][3] = _minData[0][3];
			}
			stockvo.setMinTotalPoint(_minTotalPoint);
			stockvo.setMinData(_minData);
			stockvo.setMinLength(_minLength);
			stockvo.setMinTradeVolum(_minTradeVolum);
			stockvo.setMinTime(_minTime);
			stockvo.setMinOffset(_minOffset);

			// Only triggers the switch while no load is in progress, and passes the last minute's
			// time read from this packet.
			if (KChartParamManager.getInstance().isEnabled() && StockClassifier.isType1Match01(stockVo.getType(), stockVo.getMarketType()) && !loading) {
				onSwitchChart(newLastTime, 1, 0, StockChartContainer.SwitchType.MIN_CHART);
			}

			updateMinChartExtras();

			/* 更新UI */
			chartContainer.getMinChartContainer().getTreadPriceView().postInvalidate();// 重画 分钟走势图
			chartContainer.getMinChartContainer().getTradeVolumnView().postInvalidate(); // 量势图
			chartContainer.getMinChartContainer().getIndexSwitchView().refresh();
			if (chartContainer.getBondContainer() != null) {
				chartContainer.getBondContainer().on2942DataReceived();
			}

			requestIopvData(true);
			reader.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Sends two 0x0B71 sub-requests, with flag bytes 0 and 1, each for the first two bytes of the
	 * formatted code. It returns early when there is no stock or no code. A code shorter than two
	 * bytes would throw here.
	 */
	public final void requestMinData() {
		StockVo stockvo = stockVo;
		String stockcode = null;
		if (stockvo != null) {
			stockcode = Functions.formatStockCode(stockvo.getCode());
		}
		if (stockcode == null)
			return;

		detailRequest = new NioRequest();
		detailRequest.setAccountId("2929");
		PacketWriter writer = new PacketWriter(0x0B71);
		byte[] buffer = stockcode.getBytes();
		// Contribution lists are cleared before a fresh request so that results from the previous
		// stock do not mix in.
		if (stockVo.getMaxContrs() != null) {
			stockVo.getMaxContrs().clear();
		}
		if (stockVo.getMinContrs() != null) {
			stockVo.getMinContrs().clear();
		}
		writer.writeByte(buffer[0]);
		writer.writeByte(buffer[1]);
		writer.writeByte(0);
		writer.writeShort(0);
		writer.writeShort(5);
		detailRequest.addRequest(writer);

		writer = new PacketWriter(0x0B71);
		writer.writeByte(buffer[0]);
		writer.writeByte(buffer[1]);
		writer.writeByte(1);
		writer.writeShort(0);
		writer.writeShort(5);

		detailRequest.addRequest(writer);

		registRequestListener(detailRequest);
		sendRequest(detailRequest);
	}

	/**
	 * Requests deal details from start 0, asking for up to 150 rows.
	 */
	public final void requestDealDetails() {
		NioRequest request = new NioRequest();
		PacketWriter writer = new PacketWriter(0x0B75);
		writer.writeString(stockVo.getCode());
		writer.writeInt(0);
		writer.writeShort(150);
		request.addRequest(writer);

		registRequestListener(request);
		sendRequest(request);
	}

	/**
	 * Computes fs * currentDate / 365 + 100 at six decimals, then shows it at three. For example,
	 * fs "2.5" and 146 days give 2.5 * 146 / 365 = 1.0, so the text is "101.000". A "--"
	 * placeholder leaves the previous text unchanged.
	 */
	public final void calcAnnualizedYield(int currentDate, String fs) {
		if ("--".equals(fs)) {
			return;
		}
		DecimalFormat df = new DecimalFormat("0.000");
		// 按天数折算到一年后再加上100

		BigDecimal bg1 =	new BigDecimal(fs);
		BigDecimal bg2 =	new BigDecimal(100);
		BigDecimal bg3 =	new BigDecimal(currentDate);
		BigDecimal bg4 =	new BigDecimal(365);

		BigDecimal bg5 = bg1.multiply(bg3).divide(bg4,6,BigDecimal.ROUND_HALF_UP);
		bg5 = bg5.add(bg2);

		annualYieldText = df.format(bg5.doubleValue());

	}

	/** 创建K线周期选择弹出框的布局 */
	public final void createPeriodPopup(Context context) {
		Resources resources = getResources();
		int arrowWidth = resources.getDimensionPixelSize(R.dimen.dip12);
		int arrowOverlap = resources.getDimensionPixelSize(R.dimen.dip2);
		int arrowHeight = resources.getDimensionPixelSize(R.dimen.dip10);
		int itemHeight = resources.getDimensionPixelSize(R.dimen.dip35);
		int dividerHeight = resources.getDimensionPixelSize(R.dimen.dip1);

		periodPopupLayout = new LinearLayout(context);
		periodPopupLayout.setOrientation(LinearLayout.VERTICAL);
		periodPopupLayout.setGravity(Gravity.CENTER);

		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setGravity(Gravity.CENTER);
		listLayout.setBackgroundResource(popupBackgroundRes);
		for (int i = 0; i < periodNames.length; i++) {
			TextView item = new TextView(context);
			item.setTextColor(periodTextColor);
			item.setGravity(Gravity.CENTER);
			item.setText(periodNames[i]);
			listLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight));
			item.setOnClickListener(this);
			// The tag order must match periodNames. The click handler reads the period from the
			// tag, not from the label text.
			switch (i) {
				case 0:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_1);
					break;
				case 1:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_5);
					break;
				case 2:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_15);
					break;
				case 3:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_30);
					break;
				case 4:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_60);
					break;
				case 5:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_HOUR_2);
					break;
				case 6:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_QUARTER);
					break;
				case 7:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_YEAR);
					break;
				default:
					break;
			}
			// 选项之间的分隔线
			if (i < periodNames.length - 1) {
				View divider = new View(context);
				divider.setBackgroundColor(dividerColor);
				listLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
			}
		}
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, periodNames.length * itemHeight);
		periodPopupLayout.addView(listLayout, listParams);
		// The stored popup height adds only items and arrow. Dividers and the arrow overlap are
		// not counted.
		periodPopupHeight = itemHeight * periodNames.length + arrowHeight;

		ImageView arrow = new ImageView(context);
		arrow.setImageResource(popupArrowRes);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
		// A negative margin pulls the arrow up so that it overlaps the list background by dip2.
		arrowParams.topMargin = -arrowOverlap;
		periodPopupLayout.addView(arrow, arrowParams);
		periodPopupLayout.requestLayout();
	}

	/** 解析K线数据，并与已有数据合并 */
	public final void parseKLineData(NioRequest request, byte[] buffer) {
		ByteReader reader = new ByteReader(buffer);
		int dataType = reader.readByte();
		int count = reader.readShort();
		requestPageing = false;
		// A reply of another period (asked for before the period changed) is not the shown K-line's.
		if (dataType != chartContainer.getKChartContainer().getKLinePeriodValue()) return;
		if (count > 0) {
			int[][] kData = stockVo.getKData();
			long[] kVolData = stockVo.getKVolData();
			long[] kAmountData = stockVo.getKAmountData();
			int[][] prototypeKData = stockVo.getPrototypeKData();
			long[] prototypeKVolData = stockVo.getPrototypeKVolData();
			int[][] newKData = new int[count][8];
			long[] newVolData = new long[count];
			long[] newAmountData = new long[count];
			for (int i = 0; i < count; i++) {
				newKData[i][0] = reader.readInt();
				// 新数据早于已有数据时为向前翻页
				if (i == 0 && kData != null) {
					// Paging is detected only by comparing the first new date against the first
					// cached date.
					requestPageing = newKData[i][0] < kData[0][0];
				}
				if (i == 0 && (requestPageing || kData == null)) {
					stockVo.setKIndexDay(newKData[i][0]);
				}
				if (kData == null && i == count - 1) {
					stockVo.setKNowDay(newKData[i][0]);
				}
				newKData[i][1] = reader.readInt();
				newKData[i][2] = reader.readInt();
				newKData[i][3] = reader.readInt();
				newKData[i][4] = reader.readInt();
				newVolData[i] = NumberFormatter.toLongValue(reader.readInt());
				newKData[i][5] = (int) (newVolData[i] / 10000L);
				newAmountData[i] = NumberFormatter.toLongValue(reader.readInt());
				newKData[i][6] = (int) (newAmountData[i] / 100L);
				if (dataType == 1) {
					newKData[i][7] = reader.readInt();
				}
			}
			int issuePrice = Integer.MAX_VALUE;
			try {
				// The issue price is an optional trailing field. When it is absent,
				// Integer.MAX_VALUE is stored.
				issuePrice = reader.readIntValue();
			} catch (Exception e) {
			}
			stockVo.setIssuePrice(issuePrice);
			reader.close();
			if (kData == null) {
				stockVo.setKData(newKData);
				stockVo.setKVolData(newVolData);
				stockVo.setKAmountData(newAmountData);
				stockVo.setPrototypeKData(newKData);
				stockVo.setPrototypeKVolData(newVolData);
				if (newKData != null && newKData.length > 0) {
					// On first load the view is scrolled so that the newest bars fill the screen.
					// For example, 150 bars with 60 visible give an offset of 90.
					int offset = Math.max(0, newKData.length - chartContainer.getKChartContainer().getKLineSize());
					chartContainer.getKChartContainer().setKLineOffset(offset);
				}
			} else if (!requestPageing) {
				// 从相同日期处接上新数据，找不到则接在末尾
				int startDay = newKData[0][0];
				int oldLength = kData.length;
				int index;
				for (index = kData.length - 1; index >= 0; index--) {
					if (kData[index][0] == startDay) {
						break;
					}
				}
				// No matching date means the new bars are appended after all old bars. A match
				// overwrites from that date onward.
				if (index < 0) {
					index = oldLength;
				}
				int total = index + count;
				int[][] mergedKData = new int[total][];
				System.arraycopy(kData, 0, mergedKData, 0, index);
				System.arraycopy(newKData, 0, mergedKData, index, count);
				long[] mergedVolData = new long[total];
				System.arraycopy(kVolData, 0, mergedVolData, 0, index);
				System.arraycopy(newVolData, 0, mergedVolData, index, count);
				long[] mergedAmountData = new long[total];
				System.arraycopy(kAmountData, 0, mergedAmountData, 0, index);
				System.arraycopy(newAmountData, 0, mergedAmountData, index, count);
				int[][] mergedPrototypeKData = new int[total][];
				System.arraycopy(prototypeKData, 0, mergedPrototypeKData, 0, index);
				System.arraycopy(newKData, 0, mergedPrototypeKData, index, count);
				long[] mergedPrototypeVolData = new long[total];
				System.arraycopy(prototypeKVolData, 0, mergedPrototypeVolData, 0, index);
				System.arraycopy(newVolData, 0, mergedPrototypeVolData, index, count);
				stockVo.setKData(mergedKData);
				stockVo.setKVolData(mergedVolData);
				stockVo.setKAmountData(mergedAmountData);
				stockVo.setPrototypeKData(mergedPrototypeKData);
				stockVo.setPrototypeKVolData(mergedPrototypeVolData);
				// The view follows new bars only when it was already showing the tail, and it is
				// capped at the last full screen.
				if (total > oldLength && chartContainer.getKChartContainer().getKLineSize() + stockVo.getKLineOffset() >= oldLength) {
					int maxOffset = Math.max(0, total - chartContainer.getKChartContainer().getKLineSize());
					int offset = Math.min(stockVo.getKLineOffset() + total - oldLength, maxOffset);
					chartContainer.getKChartContainer().setKLineOffset(offset);
				}
				newKData = mergedKData;
			} else {
				// 向前翻页，新数据放在已有数据之前
				int oldLength = kData.length;
				int total = oldLength + count;
				int[][] mergedKData = new int[total][];
				System.arraycopy(newKData, 0, mergedKData, 0, count);
				System.arraycopy(kData, 0, mergedKData, count, oldLength);
				long[] mergedVolData = new long[total];
				System.arraycopy(newVolData, 0, mergedVolData, 0, count);
				System.arraycopy(kVolData, 0, mergedVolData, count, oldLength);
				long[] mergedAmountData = new long[total];
				System.arraycopy(newAmountData, 0, mergedAmountData, 0, count);
				System.arraycopy(kAmountData, 0, mergedAmountData, count, oldLength);
				// Prototype arrays are prepended using their own length, which may differ from
				// kData's length.
				int prototypeLength = prototypeKData.length;
				int prototypeTotal = prototypeLength + count;
				int[][] mergedPrototypeKData = new int[prototypeTotal][];
				System.arraycopy(newKData, 0, mergedPrototypeKData, 0, count);
				System.arraycopy(prototypeKData, 0, mergedPrototypeKData, count, prototypeLength);
				long[] mergedPrototypeVolData = new long[prototypeTotal];
				System.arraycopy(newVolData, 0, mergedPrototypeVolData, 0, count);
				System.arraycopy(prototypeKVolData, 0, mergedPrototypeVolData, count, prototypeLength);
				stockVo.setKData(mergedKData);
				stockVo.setKVolData(mergedVolData);
				stockVo.setKAmountData(mergedAmountData);
				stockVo.setPrototypeKData(mergedPrototypeKData);
				stockVo.setPrototypeKVolData(mergedPrototypeVolData);
				int maxOffset = Math.max(0, total - chartContainer.getKChartContainer().getKLineSize());
				int shiftedOffset = stockVo.getKLineOffset() + count;
				// After prepending, the same bars stay in view by shifting the offset by count. An
				// unscrolled view that was shorter than one screen jumps to the tail instead.
				int offset = stockVo.getKLineOffset() != 0 || oldLength >= chartContainer.getKChartContainer().getKLineSize()
						? Math.min(shiftedOffset, maxOffset) : maxOffset;
				chartContainer.getKChartContainer().setKLineOffset(offset);
				newKData = mergedKData;
			}
			if (chartContainer.getKChartContainer().getKLinePeriod().getValue()
					>= KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue() && KChartParamManager.getInstance().isEnabled()
					&& StockClassifier.isType1Match01(stockVo.getType(), stockVo.getMarketType())) {
				int screenIndex = chartContainer.getKChartContainer().getScreenIndex();
				int kLineOffset = stockVo.getKLineOffset();
				int[][] currentKData = stockVo.getKData();
				int position = screenIndex != -1 && currentKData.length > 0 ? screenIndex + kLineOffset : -1;
				// Switches to the last bar either in mode 2 or when the selected bar is the newest
				// one. A screenIndex of -1 means there is no selection.
				if (kLineSwitchMode == 2 || position == currentKData.length - 1) {
					onSwitchChart(newKData[newKData.length - 1][0], 1, 0, StockChartContainer.SwitchType.KLINE_CHART);
				}
			}
			int kLinePeriodValue = chartContainer.getKChartContainer().getKLinePeriodValue();
			if (kLinePeriodValue == 7 || kLinePeriodValue == 8 || kLinePeriodValue == 9) {
				markExRightsDays();
			}
			chartContainer.getKChartContainer().refreshChart();
			// 数据不足一屏且本次返回满额时继续请求
			if (stockVo.getKLineOffset() < 50 && count == 150) {
				stockVo.setContinueRequest(true);
				requestKlineAndDdeData(stockVo.getKLineOffset() <= 0);
				chartContainer.getKChartContainer().updateChart();
			} else {
				stockVo.setContinueRequest(false);
				chartContainer.getKChartContainer().updateChart();
				chartContainer.getKChartContainer().setLoadingMore(false);
			}
			requestExKLineData(false);
			if (chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
				int[][] kddx = stockVo.getKDDX();
				// KDDX is re-requested for period 7, with the flag telling whether it already
				// covers every K bar.
				requestKDDXData((kddx != null ? kddx.length : 0) >= stockVo.getKData().length);
			}
		} else {
			reader.close();
		}
	}

	/** 分时点推消息式样号 */
	public static final int[] STYLE_IDS = { 4128, 1073140515 };
	public static int[] LINE_COLORS;
	public static String[] LABELS;
	public NioRequest indexQuoteRequest;
	public NioRequest averageRequest;
	public NioRequest reverseRepoRequest;
	public NioRequest supplementRequest;

	/**
	 * 静态数据
	 */
	public final void requestStaticData() {
		if (stockVo == null) {
			return;
		}
		initRequest = new NioRequest();
		// Stocks for which isAttributeVisible is true go to the SZMARKET server; the others use
		// the default server address.
		if (isAttributeVisible(stockVo)) {
			initRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
		}
		initRequest.setAccountId("2939静态数据");
		PacketWriter loginServerCodePacket = new PacketWriter(2939);
		loginServerCodePacket.writeString(stockVo.getCode());
		initRequest.addRequest(loginServerCodePacket);

		// Type 5 stocks also get a 2987 packet in the same request, so both answers arrive through
		// one listener.
		if (stockVo.getType() == 5) {
			loginServerCodePacket = new PacketWriter(2987);
			loginServerCodePacket.writeByte(0);
			loginServerCodePacket.writeInt(68157440);
			loginServerCodePacket.writeStringArray(new String[] { stockVo.getCode() });
			initRequest.addRequest(loginServerCodePacket);
		}

		registRequestListener(initRequest);
		sendRequest(initRequest);

		requestBondDetailData();
	}

	/**
	 * 查询2922、2923、2924
	 */
	public void requestMinuteData() {
		pendingRequest2 = new NioRequest();
		// 2922
		PacketWriter loginServerCodePacket = new PacketWriter(2922);
		loginServerCodePacket.writeString(stockVo.getCode());
		loginServerCodePacket.writeInt(0);
		pendingRequest2.addRequest(loginServerCodePacket);
		// 2923
		loginServerCodePacket = new PacketWriter(2923);
		loginServerCodePacket.writeString(stockVo.getCode());
		loginServerCodePacket.writeInt(0);
		pendingRequest2.addRequest(loginServerCodePacket);
		// 2924
		loginServerCodePacket = new PacketWriter(2924);
		loginServerCodePacket.writeString(stockVo.getCode());
		loginServerCodePacket.writeInt(0);
		pendingRequest2.addRequest(loginServerCodePacket);
		registRequestListener(pendingRequest2);
		sendRequest(pendingRequest2);
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the page already shown does nothing, so no requests are sent again for it.
		if (currentIndex == position) {
			return;
		}
		chartContainer = chartPager.getCurrentContainer();
		if (chartContainer == null) {
			return;
		}
		chartContainer.setHolder(this);  // a page the pager made after the load has no holder to take its taps yet

		// The push subscription is changed while stockVo still refers to the stock being left,
		// before it is replaced below.
		if (Functions.isPushStock(stockVo)) {
			String code = Functions.toPushCode(stockVo.getCode());
			firstLoad2 = true;
			NetworkManager2.getInstance().unregisterHandler(quotePushListener);
			QuoteRequestManager.getInstance().requestQuotes(new String[] { code });
		}

		currentIndex = position;
		stockVo = dataManager.getStockVo(position);

		if (stockVo != null && TextUtils.isEmpty(stockVo.getName()) && !TextUtils.isEmpty(stockVo.getCode())) {
			stockVo.setName(PrefsStore.getInstance().getString("keyboard_ralrator_name", stockVo.getCode()));
		}

		StockVo model = chartContainer.getDataModel();
		// The old model's data is cleared only when a different stock takes over the container, so
		// a repeated selection keeps its cached data.
		if (model != null && stockVo != model) {
			model.cleanData();
		}
		// Stocks that fail the type check are forced back to the minute chart, since the other
		// chart modes apply only to matching types.
		if (stockVo != null
				&& !StockClassifier.isType1Or16Match01(stockVo.getType(), stockVo.getMarketType())) {
			switchType = StockChartContainer.SwitchType.MIN_CHART;
		}

		chartContainer.setDataModel(stockVo);
		bottomWidget.reset();

		// Posted so the refresh runs after the pager has finished laying out the new page.
		chartPager.post(new Runnable() {

			@Override
			public void run() {
				StockChartFragment.getChartContainer(StockChartFragment.this).refreshView();
			}
		});

		// 头部
		if (stockVo != null) {
			headerTitleView.setHasRong(stockVo.getLoanable());
			headerTitleView.setTitle(stockVo.getName(), stockVo.getCode());
			headerTitleView.setStockVo(stockVo);
			landTitle.setHasRong(stockVo.getLoanable());
		}
		bondInfoView.setVisibility(View.GONE);
		chartContainer.getMinChartContainer().getDetailSwitchView()
				.setEnableChange(true);
		chartContainer.clearState();
		resetChart();
		refreshCurrentPage();
		popupMenu.setVisibility(View.GONE);
		messageHandler.removeMessages(100);
		// 底部快码
		if (bottomFastWidget != null) {
			bottomFastWidget.setVisibility(View.VISIBLE);
			bottomFastWidget.setStockVo(stockVo);
			bottomFastWidget.showDefaultView();
		}
	}

	/** 价格乘以100后四舍五入取整，非纯数字时返回0 */
	public final int parsePriceToFen(String priceStr) {
		// isDigitsOnly rejects a decimal point and a sign, so "12.5" and "-3" both return 0 and
		// only whole numbers reach the scaling. Example: "12" gives 1200.
		if (TextUtils.isEmpty(priceStr) || !TextUtils.isDigitsOnly(priceStr)) {
			return 0;
		}
		DecimalFormat df = new DecimalFormat("0.000");
		BigDecimal bd = new BigDecimal(priceStr);
		BigDecimal bs = bd.multiply(new BigDecimal(100));
		// The product goes through a double formatted to 3 decimals before the half-up rounding to
		// an integer; intValue wraps silently for results beyond the int range.
		bd = new BigDecimal(df.format(bs.doubleValue()));
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
		return bd.intValue();
	}

	public final void initPopupWindow() {
		popupWindow = new FixedPopupWindow();
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The dismiss callback may fire after the fragment is detached; it runs only while
				// attached and the activity is alive, and exceptions are swallowed.
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (isAdded()) {
						try {
							if (StockChartFragment.getPopupWindow(StockChartFragment.this) != null
									&& StockChartFragment.getPopupWindow(StockChartFragment.this).isShowing())
								StockChartFragment.getPopupWindow(StockChartFragment.this).dismiss();
							if (StockChartFragment.getChartContainer(StockChartFragment.this) != null
									&& StockChartFragment.getChartContainer(StockChartFragment.this).getmDetailView() != null)
								StockChartFragment.getChartContainer(StockChartFragment.this).getmDetailView()
										.setDetailPopShow(false);
						} catch (Exception e) {
						}
					}
				}
			}
		});
	}

	/**
	 * 解析2955资金流向数据
	 */
	public final void parseCapitalFlow(byte[] data) {
		ByteReader in = new ByteReader(data);
		StockVo.Api2955_4416 api2955_4416Data = stockVo.getApi2955_4416Data();
		// Skips the first three header shorts; the fourth is the row count, and only the first row
		// is parsed.
		in.readShort();
		in.readShort();
		in.readShort();
		int num = in.readShort();
		if (num > 0) {
			try {
				in.readString(); // market
				in.readString(); // code
				// Fields are read in the fixed 2955/0x1140 order requested in requestAttr2955; a
				// short or changed body throws, the catch swallows it, and the data fields keep
				// whatever was read before the failure.
				api2955_4416Data.decLen = in.readByteSafe();
				api2955_4416Data.type = in.readByteSafe();
				api2955_4416Data.cp = in.readInt();
				api2955_4416Data.kp = in.readInt();
				api2955_4416Data.lp = in.readInt();
				api2955_4416Data.up = in.readInt();
				api2955_4416Data.dp = in.readInt();
				api2955_4416Data.cje = in.readInt();
				api2955_4416Data.wb = in.readSignedShort();
				api2955_4416Data.syl = in.readInt();
				api2955_4416Data.sjl = in.readInt();
				api2955_4416Data.zjlrDay = in.readInt();
				api2955_4416Data.zjlcDay = in.readInt();
				api2955_4416Data.zjlrDay5 = in.readInt();
				api2955_4416Data.zjlcDay5 = in.readInt();
				api2955_4416Data.zjcjeDay5 = in.readInt();
				api2955_4416Data.zjlrDay30 = in.readInt();
				api2955_4416Data.zjlcDay30 = in.readInt();
				api2955_4416Data.zjcjeDay30 = in.readInt();

				chartContainer.getMinChartContainer().refreshCapitalFlow();

			} catch (Exception ex) {
			}
		}
		in.close();
	}

	public final void requestAttr2955() {
		if (stockVo == null) {
			return;
		}
		averageRequest = new NioRequest();
		averageRequest.setAccountId("mReq2955Attr");
		averageRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);

		Vector<String> code = new Vector<String>();
		code.add(stockVo.getCode());
		PacketWriter request = new PacketWriter(2955);
		request.writeShort(106);
		// This attribute mask decides the field layout parsed by parseCapitalFlow; changing one
		// without the other breaks the parse.
		request.writeShort(0x1140);
		request.writeStringVector(code);
		averageRequest.addRequest(request);

		registRequestListener(averageRequest);
		sendRequest(averageRequest);
	}

	/** 组合请求2931、2930、2973、2922、2923、2924，并请求2955属性 */
	public final void requestDetailData() {
		detailRequest = new NioRequest();
		// 2931
		PacketWriter request = new PacketWriter(2931);
		request.writeString(stockVo.getCode());
		// Paging starts at the stored 2931 position and asks for 30 rows at a time.
		request.writeShort(stockVo.getApi2931().position);
		request.writeShort(30);
		detailRequest.addRequest(request);

		// 2930
		request = new PacketWriter(2930);
		request.writeString(stockVo.getCode());
		detailRequest.addRequest(request);
		// 2973
		request = new PacketWriter(2973);
		request.writeShort(4);
		request.writeString(stockVo.getCode());
		detailRequest.addRequest(request);
		// 2922
		request = new PacketWriter(2922);
		request.writeString(stockVo.getCode());
		// Minute requests resume from the stock's current minute index; requestMinuteData always
		// sends 0, which asks for a full load.
		request.writeInt(stockVo.getMinIndex());
		detailRequest.addRequest(request);
		// 2923
		request = new PacketWriter(2923);
		request.writeString(stockVo.getCode());
		request.writeInt(stockVo.getMinIndex());
		detailRequest.addRequest(request);
		// 2924
		request = new PacketWriter(2924);
		request.writeString(stockVo.getCode());
		request.writeInt(stockVo.getMinIndex());
		detailRequest.addRequest(request);

		// The 2955 attribute request is sent as its own request before the combined detail
		// request.
		requestAttr2955();
		registRequestListener(detailRequest);
		sendRequest(detailRequest);
	}

	public void onDdeModelSelected(KChartDDEView.DDEModel type) {
		// DDE sub-indicators are requested only on the K-line chart with period value 7; in every
		// other state the selection is ignored.
		if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART
				&& chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
			switch (type) {
				case DDY:
					requestKDDYData(true);
					break;
				case DDZ:
					requestKDDZData(true);
					break;
				case SUPL:
					requestSuplData(true);
					break;
				default:
					break;
			}
		}
	}

	public final void initSharePopup() {
		colorPopupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_share_new, null, false);
		TextView weixing = (TextView) colorPopupView.findViewById(R.id.shareWeixing);//微信
		TextView pengyou = (TextView) colorPopupView.findViewById(R.id.sharePengyou);//朋友圈

		TextView weiBo = (TextView) colorPopupView.findViewById(R.id.shareWeiBo);//微博
		TextView friend = (TextView) colorPopupView.findViewById(R.id.share_friend);//好友
		TextView cancel = (TextView) colorPopupView.findViewById(R.id.cancelView);//取消

		weixing.setOnClickListener(clickListener);
		pengyou.setOnClickListener(clickListener);
		weiBo.setOnClickListener(clickListener);
		friend.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
	}

	/**
	 * 处理分时界面的板块指数 <br />
	 * 
	 * */
	public final void parsePlateData(byte[] data) {
		if (stockVo == null) {
			return;
		}
		ByteReader in = new ByteReader(data);
		int requestType = in.readShort();// 请求类型
		int attribute = in.readShort();// 二进制属性
		in.readShort();
		// Header is four shorts; the fourth is the row count, so hp is the last row index and the
		// loops below run count times, from hp down to 0. A count of 0 gives hp = -1 and no rows.
		int hp = in.readShort() - 1;
		// 非105类型时，行尾可能带融资融券标记
		boolean readLoanFlag = requestType != 105;

		TableLayoutGroup.RowModel info;
		if (SanbanManager.getInstance().containsSanbanCode(requestType)) {
			List<TableLayoutGroup.RowModel> plateData = stockVo.getPlate2955Data();
			plateData.clear();
			for (int i = hp; i >= 0; i--) {
				info = new TableLayoutGroup.RowModel();
				String[] rowElements = new String[8];
				int[] rowElementsColors = new int[8];

				String mkCode = in.readString();
				rowElements[0] = in.readString();
				rowElementsColors[0] = -25600;
				int xs = in.readByteSafe();
				int wz = in.readByteSafe();
				int zsp = in.readInt();
				in.readInt();

				int zxj = in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();

				// This branch only runs for sanban types; the 105 check stays so the read layout
				// matches the generic 2955 row when a sanban type equals 105.
				if (requestType == 105) {
					in.readShort();
				}

				// Each attribute bit adds fixed-width fields to every row, so a bit that is tested
				// here but not read would misalign all following rows.
				if ((attribute & 0x1) != 0) {
					in.readShort();
					in.readInt();
				}
				int zdf = 0;
				if ((attribute & 0x1 << 3) != 0) {
					zdf = in.readShort();
				}
				int zgb = 0;
				if ((attribute & 0x1 << 4) != 0) {
					zgb = in.readShort();
				}
				if ((attribute & 0x1 << 5) != 0) {
					in.readSignedShort();
				}

				if ((attribute & 0x1 << 6) != 0) {
					in.readSignedShort();
				}

				int isGgsm = 0;
				if ((attribute & 0x1 << 7) != 0) {
					isGgsm = in.readByteSafe();
				}
				if ((attribute & 0x1 << 8) != 0) {
					in.readSignedInt();
					in.readSignedInt();
				}

				int avPrice = 0;
				// Bit 11 carries seven fields; only the first is kept, as the average price, which
				// is shown with 3 decimals in column 3.
				if ((attribute & 0x1 << 11) != 0) {
					avPrice = in.readSignedShort();
					in.readSignedShort();
					in.readSignedInt();
					in.readSignedInt();
					in.readSignedInt();
					in.readByteSafe();
					in.readByteSafe();
				}

				if (readLoanFlag) {
					// The loan byte is read only when bit 0x8000 is set, because &&
					// short-circuits; with the bit clear no byte is consumed and the next row
					// starts right here. This per-row read order must match the server layout
					// exactly, or every later field shifts.
					info.isLoanable = (attribute & 0x8000) != 0 && (in.readByteSafe() & 0x0001) == 1;
				}

				String zgbText = NumberFormatter.formatCount(zgb);
				rowElements[1] = NumberFormatter.formatNumber(zxj, xs);
				rowElementsColors[1] = NumberFormatter.getChangeColor(zxj, zsp);
				rowElements[2] = NumberFormatter.formatChangePercent(zxj, zsp);
				rowElementsColors[2] = rowElementsColors[1];

				rowElements[4] = zgbText;
				rowElementsColors[4] = -256;

				rowElements[3] = NumberFormatter.formatNumber(avPrice, 3);
				rowElementsColors[3] = -4144960;
				rowElements[5] = NumberFormatter.formatChangeAmount(zxj, zsp, xs);
				rowElementsColors[5] = rowElementsColors[1];
				rowElements[6] = NumberFormatter.formatNumber(zdf, 2);
				rowElementsColors[6] = -1;

				rowElements[7] = NumberFormatter.formatNumber(zsp, xs);
				rowElementsColors[7] = -1;
				// The list under the chart (MinChartListView) reads the texts and the code in extras.
				info.data = info.texts = rowElements;
				info.colors = rowElementsColors;

				info.code = Functions.trimMarketCode(mkCode);
				info.type = wz;
				if (isGgsm > 0) {
					info.hasNotice = true;
				}
				info.tag = info.extras = new Object[] { mkCode };
				plateData.add(info);
			}
			stockVo.setPlate2955Data(plateData);
			chartContainer.showListType(MinChartListView.TYPE_SANBAN_INDEX);
		} else if (requestType == 4095 || requestType == 56 || requestType == 26
				|| requestType == 208 || requestType == 210 || requestType == 2300 || requestType == 2000 || requestType == 2001) {
			List<TableLayoutGroup.RowModel> plateData = stockVo.getPlate2955Data();
			plateData.clear();
			for (int i = hp; i >= 0; i--) {
				info = new TableLayoutGroup.RowModel();
				String[] rowElements = new String[7];
				int[] rowElementsColors = new int[7];

				String mkCode = in.readString();// 股票代码
				rowElements[0] = in.readString();
				rowElementsColors[0] = -25600;
				int xs = in.readByteSafe();
				int wz = in.readByteSafe();

				int zsp = in.readInt();
				in.readInt();

				int zxj = in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();

				if (requestType == 105) {
					in.readShort();
				}

				if ((attribute & 0x1) != 0) {
					in.readShort();
					in.readInt();
				}
				int zdf = 0;
				if ((attribute & 0x1 << 3) != 0) {
					zdf = in.readShort();
				}
				int zgb = 0;
				if ((attribute & 0x1 << 4) != 0) {
					zgb = in.readShort();
				}
				if ((attribute & 0x1 << 5) != 0) {
					in.readSignedShort();
				}
				if ((attribute & 0x1 << 6) != 0) {
					in.readSignedShort();
				}
				int isGgsm = 0;
				if ((attribute & 0x1 << 7) != 0) {
					isGgsm = in.readByteSafe();
				}
				if ((attribute & 0x1 << 8) != 0) {
					in.readSignedInt();
					in.readSignedInt();
				}

				int avPrice = 0;
				if ((attribute & 0x1 << 11) != 0) {
					avPrice = in.readSignedShort();
					in.readSignedShort();
					in.readSignedInt();
					in.readSignedInt();
					in.readSignedInt();
					in.readByteSafe();
					in.readByteSafe();
				}
				if (readLoanFlag) {
					info.isLoanable = (attribute & 0x8000) != 0 && (in.readByteSafe() & 0x0001) == 1;
				}

				String zgbText = NumberFormatter.formatCount(zgb);
				rowElements[1] = NumberFormatter.formatNumber(zxj, xs);
				rowElementsColors[1] = NumberFormatter.getChangeColor(zxj, zsp);
				rowElements[2] = NumberFormatter.formatChangePercent(zxj, zsp);
				rowElementsColors[2] = rowElementsColors[1];

				rowElements[4] = zgbText;
				rowElementsColors[4] = -256;

				rowElements[3] = NumberFormatter.formatNumber(avPrice, 3);
				rowElementsColors[3] = -4144960;
				rowElements[5] = NumberFormatter.formatChangeAmount(zxj, zsp, xs);
				rowElementsColors[5] = rowElementsColors[1];
				rowElements[6] = NumberFormatter.formatNumber(zdf, 2);
				rowElementsColors[6] = -1;

				// The list under the chart (MinChartListView) reads the texts and the code in extras.
				info.data = info.texts = rowElements;
				info.colors = rowElementsColors;

				info.code = Functions.trimMarketCode(mkCode);
				info.type = wz;
				if (isGgsm > 0) {
					info.hasNotice = true;
				}

				info.tag = info.extras = new Object[] { mkCode };

				// This check cannot be true inside this branch, since 107 is not in the accepted
				// type list, so info.type always stays the wz byte here.
				if (requestType == 107) {
					info.type = 0;
				}
				plateData.add(info);
			}
			stockVo.setPlate2955Data(plateData);
			// US and foreign indices get their own list style; of the rest, types 56 and 26 show
			// as a domestic index list and all others show as constituents.
			if ((!StockClassifier.isUsIndexCode(stockVo.getType(), stockVo.getCode())) && (!StockClassifier.isHkIndexCode(stockVo.getType(), stockVo.getCode()))) {
				if (requestType == 56 || requestType == 26) {
					chartContainer
							.showListType(MinChartListView.TYPE_HS_INDEX);
				} else {
					chartContainer
							.showListType(MinChartListView.TYPE_STOCK_CONSTITUENTS);
				}
			} else {
				chartContainer
						.showListType(MinChartListView.TYPE_US_INDEX);
			}

		} else {
			String[] plateTabs = { "最近1天", "净额", "占成交额%", "涨幅%", "量比" };
			Stock2955Vo dataProvider = new Stock2955Vo();

			for (int i = hp; i >= 0; i--) {
				String[] rowElements = new String[5];
				int[] rowElementsColors = new int[5];

				dataProvider.decode(in, requestType, attribute);
				dataProvider.getData(plateTabs, rowElements,
						rowElementsColors, 0);

				info = new TableLayoutGroup.RowModel();
				info.data = rowElements;
				info.colors = rowElementsColors;

				info.code = Functions.trimMarketCode(dataProvider.code);
				info.type = dataProvider.type;
				if (dataProvider.ggsm > 0) {
					info.hasNotice = true;
				}
				if (requestType == 10) {
					info.extraFlag = true;
				}

				info.isLoanable = dataProvider.isLoanable;

				info.tag = new Object[] { dataProvider.code };
				// Rows are appended without clearing first, so the plate list grows across
				// responses. The list is shown only when the size is exactly 6, and a seventh row
				// would stop it from showing.
				if (requestType == 105) {
					stockVo.getPlate2955Data().add(info);
				} else if (requestType == 0 && attribute == 0x9410) {
					stockVo.getHsIndex2955Data().add(info);
				}
			}
			if (requestType == 105) {
				if (stockVo.getPlate2955Data().size() == 6) {
					chartContainer.showListType(MinChartListView.TYPE_PLATE);
				}
			} else if (requestType == 0 && attribute == 0x9410) {
				if (stockVo.getHsIndex2955Data().size() == 6) {
					chartContainer.showListType(MinChartListView.TYPE_PLATE);
				}
			}
		}
		in.close();

	}

	/**
	 * 请求2990逆回购数据
	 * */
	public final void requestReverseRepoData() {
		if (stockVo == null) {
			return;
		}
		reverseRepoRequest = new NioRequest();
		Vector<String> code = new Vector<String>();
		code.add(stockVo.getCode());
		PacketWriter request = new PacketWriter(2990);
		request.writeShort(106);
		// Fixed flag word for 2990; the rows come back through the listener registered on this
		// request.
		request.writeInt(113246208);
		request.writeStringVector(code);
		request.setName("分时-逆回购数据2990");
		reverseRepoRequest.addRequest(request);
		registRequestListener(reverseRepoRequest);
		sendRequest(reverseRepoRequest);
	}

    public NioRequest detailRequest2;
    public NioRequest detailRequest3;
    public NioRequest bondDynamicRequest;
    public FixedPopupWindow klinePopupWindow;
    public TextView arrowView;
    public int landIndex;

    public final void requestTickData(String tickParam) {
        // Level "1" and the other levels are served by different tick requests.
        if (TextUtils.equals(SdkConfigUtil.INSTANCE().getLevel(), "1")) {
            new TickRequest().requestTicks(Functions.toQuoteCode(this.stockVo.getCode()), "0,20,-1", tickParam, new Callback<TickResponse>() {
                @Override
                public void onSuccess(TickResponse response) {
                    List<TickItem> tickItems = response.ticks;
                    if (tickItems != null && !tickItems.isEmpty()) {
                        StockChartFragment.applyTickItems(StockChartFragment.this, tickItems);
                        NetworkManager2.getInstance().registerHandler(StockChartFragment.this.tickPushListener);
                        QuoteRequestManager.getInstance().requestTickItem(StockChartFragment.getQuoteItems(StockChartFragment.this).get(0));
                    }
                }

                @Override
                public void onError(int code, String message) {}
            });
        } else {
            new TickIndexRequest().requestTickIndex(Functions.toQuoteCode(this.stockVo.getCode()), "0,20,-1", tickParam, new Callback<TickData>() {
                @Override
                public void onSuccess(TickData data) {
                    List<TickItem> tickItems = data.ticks;
                    if (tickItems != null && !tickItems.isEmpty()) {
                        StockChartFragment.applyTickItems(StockChartFragment.this, tickItems);
                        NetworkManager2.getInstance().registerHandler(StockChartFragment.this.tickPushListener);
                        QuoteRequestManager.getInstance().requestTickItem(StockChartFragment.getQuoteItems(StockChartFragment.this).get(0));
                    }
                }

                @Override
                public void onError(int code, String message) {}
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
        SdkConfigUtil.setLogEnabled(false);
        SdkConfig quoteConfig = new SdkConfig();
        quoteConfig.setAppKey("YOUR_APP_KEY").init(this.getActivity().getApplicationContext()).setChangeMode(HttpChangeMode.DEFAULT);
        SdkConfigUtil.applyConfig(quoteConfig);
        // These cache limits are set process-wide every time the settings are initialised.
        TickDetailCache2.getInstance().setExpirySeconds(44);
        TickCache.getInstance().setMaxSize(20);
        // Signed-in users get level 2 with the two extra markets added, everyone else level 1.
        // requestTickData later picks its request type from this level.
        if (signedIn(this.stockVo)) {
            SdkConfigUtil.INSTANCE().addOptCode("olshl2").addOptCode("olszl2").setLevel("2");
        } else {
            SdkConfigUtil.INSTANCE().setLevel("1");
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
        NetworkManager2.getInstance().registerHandler(this.linePushListener);
        // The chart is requested for the first element of the quoteItems field rather than the
        // items argument, so that field must be non-empty.
        QuoteRequestManager.getInstance().requestChart(this.quoteItems.get(0), "ChartTypeOneDay");
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The 盘口 values take their colours from the look they are filled in: filled again in this one.
        if (this.stockVo != null && this.stockVo.getDetailData() != null) {
            this.stockVo.resetDetailData(this.stockVo.getType());
        }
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
            this.backButton.setTextColor(-13421773); // the title's colour
            this.rightArrow.setTextColor(-13421773);
            this.arrowView.setTextColor(-13421773);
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
            this.backButton.setTextColor(-1);
            this.rightArrow.setTextColor(-1);
            this.arrowView.setTextColor(-1);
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
        this.landTitle.setTheme(lookFace);
        this.landView.applyTheme(lookFace);
        this.landView.setBackgroundColor(this.backgroundColor);
        this.chartPager.applyLookFace(lookFace);
        // The attribute layout reference is dropped on every theme change.
        this.attributeLayout = null;
        if (this.bottomWidget != null) {
            this.bottomWidget.applyLookFace(lookFace);
            this.bottomWidget.refreshView();
        }
        this.historyChartView.setFace(lookFace);
        if (this.refreshViewPager != null) {
            this.refreshViewPager.applyLookFace(lookFace);
        }
        this.phaseStatsLandView.applyLookFace(lookFace);
        // The list divider and background are set from values the branches above have just
        // assigned, so these calls must stay after the if/else.
        this.listView.setDivider(new ColorDrawable(this.backgroundColor2));
        this.listView.setDividerHeight(this.getResources().getDimensionPixelOffset(R.dimen.dipHalf));
        this.listView.setBackgroundResource(this.listBackground);
        this.nameListAdapter.notifyDataSetChanged();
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
                this.enableDetailSwitchChange();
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
        popView.findViewById(R.id.rl_container).setBackground(this.getResources().getDrawable(ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? R.drawable.stock_attribute_pop_bg : R.drawable.stock_attribute_pop_bg_black));
        ((TextView)popView.findViewById(R.id.close)).setTextColor(this.getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? R.color.gray66 : R.color.white));
        popView.findViewById(R.id.div).setBackgroundColor(this.getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? R.color.gray_e5 : R.color.black));
        ListView listView = (ListView)popView.findViewById(R.id.list);
        listView.setAdapter(new AttributeAdapter(this.getActivity(), this.stockVo.getmStockAttribute()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapter, View homeView, int pos, long id) {
                // Rows without a link do nothing. Rows with a link open the URL and then close the
                // attribute popup.
                StockAttributeItem item = ((AttributeAdapter)adapter.getAdapter()).getItems().get(pos);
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
        new LineRequest().requestLine(item.id, "ChartTypeOneDay", new Callback<KlineData>() {
            @Override
            public void onSuccess(KlineData response) {
                CopyOnWriteArrayList<OHLCItem> ohlcItems = response.ohlcItems;
                if (ohlcItems != null && !ohlcItems.isEmpty()) {
                    // The total count is narrowed to a short, so totals above 32767 wrap.
                    StockChartFragment.stockVoOf(StockChartFragment.this).getStock3302Vo()
                            .setTotal(new BigDecimal(response.count).shortValue());
                    // The stock VO's total and point are updated before the items are applied, so
                    // the chart sees the new total when it draws.
                    StockChartFragment.stockVoOf(StockChartFragment.this).setKeChuangPoint();
                    StockChartFragment.applyOhlcItems(StockChartFragment.this, ohlcItems);
                }
            }

            @Override
            public void onError(int code, String message) {}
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
        // A non-negative index means the code already has an alert in the alert list, which selects
        // screen 8002 (edit it) and passes the index. Otherwise screen 8001 (a new alert) is used.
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
            api2973.bigDayCapitalInflows = PriceFormatter.formatVolume(NumberFormatter.decodeAmount(reader.readInt()));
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
                this.unsubscribeMinChartData();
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
                this.unsubscribeMinChartData();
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

	public NioRequest bondDealRequest2;
	/** 债券右侧成交数据请求 */
	public NioRequest bondDealRightRequest;
	public NioRequest dataRequest;

	/** 上次点推刷新时间 */
	public long minuteMessageRequestTime;

	public int themeColor = -16732935;

	/**
	 * 处理2976数据
	 */
	public final void handleApi2976Packet(byte[] byteData) {
		if (stockVo == null) {
			return;
		}
		if (byteData != null) {

			ByteReader br = new ByteReader(byteData);
			try {
				// 包头字段
				for (int i = 0; i < 14; i++) {
					br.readShort();
				}

				StockVo.Api2977 api2977 = stockVo.getmApi2976();
				// 请求起始ID
				br.readInt();
				// 结束Id
				br.readInt();
				int len = br.readShort();
				api2977.items.clear();
				for (int i = 0; i < len; i++) {
					ShortThreadVo vo = new ShortThreadVo();
					vo.decode2976(br);
					vo.code = stockVo.getCode();
					vo.name = stockVo.getName();
					// Inserting at index 0 stores the items in reverse of their packet order. Any
					// parse error leaves the list partly filled.
					api2977.items.add(0, vo);
				}

				stockVo.setmApi2976(api2977);
				chartContainer.shortThreadView.currentList = api2977.items;
				chartContainer.shortThreadView.currentTextView.setText(stockVo.getName());
				chartContainer.shortThreadView.refreshVisibility(false);
			} catch (Exception e) {
			}
			br.close();
		}
	}

	/**
	 * 请求3329 可转债或可转债正股数据
	 */
	public final void request3329Data() {
		if (stockVo == null) {
			return;
		}
		PacketWriter parser = Stock3329Vo.getWrap(stockVo);
		if (parser != null) {
			bond3329Request = new NioRequest(parser);
			bond3329Request.setAccountId("3329 可转债或可转债正股数据请求");
			registRequestListener(bond3329Request);
			sendRequest(bond3329Request);
		} else {
			bond3329Request = null;
		}
	}

	public void enableDetailSwitchChange() {
		chartContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
	}

	@Override
	public void finishMarketDispatch() {
		// Throttles redraws: a dispatch over 500 ms after the last one redraws at once; closer
		// ones replace any pending redraw with one 500 ms later, so a burst yields one trailing
		// refresh.
		if (System.currentTimeMillis() - minuteMessageRequestTime > 500L) {
			messageHandler.sendEmptyMessage(7);
		} else {
			messageHandler.removeMessages(7);
			messageHandler.sendEmptyMessageDelayed(7, 500L);
		}
		minuteMessageRequestTime = System.currentTimeMillis();
	}

	public final void clearBondRequests() {
		StringBuilder builder = new StringBuilder().append("clearBondRequest mStockVo code=");
		builder.append(stockVo != null ? stockVo.getCode() : null).toString();
		bondDealRequest2 = null;
		bondDetailRequest = null;
		bondDealRightRequest = null;
	}

	public boolean isMinChartShowing() {
		return historyChartView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 处理分时点推数据
	 */
	public final void handleMinChartPacket(byte[] byteData) {
		if (stockVo == null) {
			return;
		}
		ByteReader br = new ByteReader(byteData);
		int style = br.readInt();
		// 股票类型
		int stockType = br.readShort();
		// Only stock type 1 is handled; other types and pushes for another code are dropped, the
		// latter also cancelling the 2978 subscription.
		if (stockType != 1) {
			br.close();
			return;
		}
		// 市场ID
		br.readShort();
		// 股票代码
		String code = br.readString();

		if (!code.equals(stockVo.getCode())) {
			cancelRequest2978();
			br.close();
			return;
		}

		int[] styleIds = STYLE_IDS;
		if (style == styleIds[0]) {
			// 参考价格 (pre-close)
			int preClose = br.readInt();
			// 最新价
			int open = br.readInt();
			// A changed reference price moves the minute chart base, so it is rescaled only while
			// that chart is shown.
			if (stockVo.getCp() != preClose) {
				stockVo.setCp(preClose);
				if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
					updateMinChartBasePrice();
					chartContainer.getMinChartContainer().getTreadPriceView()
							.postInvalidate();
				}
			}
			stockVo.setZxj(open);
			chartContainer.refreshPriceInfo();
			landTitle.postInvalidate();
			chartContainer.getmPriceView().postInvalidate();
			// Pushed prices only widen the day's high and low; zero means no trade and is ignored.
			if (open > 0) {
				if (open > stockVo.getmUp()) {
					stockVo.setmUp(open);
					chartContainer.getmDetailView().postInvalidate();
				} else if (open < stockVo.getmDp()) {
					stockVo.setmDp(open);
					chartContainer.getmDetailView().postInvalidate();
				}
			}
		} else if (style == styleIds[1]) {
			br.readString();
			// 股票状态:7-停牌;8-休市;17-暂停交易;5-闭市
			int tradeStatus = br.readByteSafe();
			// 小数位数
			int decimalLen = br.readByteSafe();
			// 参考价格 (pre-close)
			int preClose = br.readInt();
			// 差别集合竞价现量
			int splitVol = br.readInt();
			// 时间
			int time = br.readInt();
			// 最新价
			int latestPrice = br.readInt();

			// 以上状态时不更新昨收
			if (tradeStatus != 7 && tradeStatus != 8 && tradeStatus != 17
					&& tradeStatus != 5 && stockVo.getCp() != preClose) {
				stockVo.setCp(preClose);
				if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
					updateMinChartBasePrice();
					chartContainer.getMinChartContainer()
							.getTreadPriceView().postInvalidate();
				}
			}
			stockVo.setmDecimalLen(decimalLen);
			stockVo.setZxj(latestPrice);
			// 当日总量
			long totalVol = PriceFormatter.decodeNumber(br.readInt());
			// For the classified stock kinds and funds, the auction volume arrives separately and
			// is added to the day total so per-push deltas include it.
			if (splitVol > 0
					&& (StockClassifier.hasBit5Vo(stockVo)
							|| StockClassifier.hasBit19Vo(stockVo)
							|| Functions.isFund(stockVo.getType(), stockVo.getMarketType()))) {
				totalVol += splitVol;
			}
			int sellEntrustNum = br.readInt();

			long totalValue = PriceFormatter.decodeNumber(br.readInt());
			// 成交均价
			int curPrice = br.readInt();

			long preHold = stockVo.getNP2978();
			long preTotalVol = stockVo.getCjl2978();

			int dealPrice;
			if (((!StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus())
					&& !Functions.isFund(stockVo.getType(), stockVo.getMarketType()))
					|| !stockVo.getStock3302Vo().isAfterHoursTrading())
					&& !StockClassifier.isAfterHoursVo(stockVo)) {
				dealPrice = latestPrice;
			} else {
				dealPrice = curPrice;
			}

			// 分析最近推送数据和之前推送数据做计算
			int lastCurPrice;
			// Average price from the last stored deal, index 7, is the baseline for the step; with
			// no earlier deal the step is zero.
			if (stockVo.getMinDealData() != null
					&& stockVo.getMinDealData().size() > 0
					&& stockVo.getMinDealData()
							.get(stockVo.getMinDealData().size() - 1).length > 7) {
				lastCurPrice = stockVo.getMinDealData()
						.get(stockVo.getMinDealData().size() - 1)[7];
			} else {
				lastCurPrice = curPrice;
			}

			int vibrate = curPrice - lastCurPrice;
			int dealType;
			// The step of the running average price is compared against the trade count; buy is
			// half of their sum, so e.g. count 10 and step 4 give buy 7 and sell 3. A step larger
			// than the count falls back to type 1.
			if (Math.abs(vibrate) <= sellEntrustNum) {
				int buy = (sellEntrustNum + curPrice - lastCurPrice) / 2;
				int sell = sellEntrustNum - buy;
				if (buy == 0 && sell > 0) {
					dealType = 6;
				} else if (buy > 0 && sell == 0) {
					dealType = 5;
				} else if (latestPrice > 0) { // 股票有现价情况下
					if (buy > sell) {
						dealType = 3;
					} else if (buy < sell) {
						dealType = 2;
					} else {
						dealType = 8; // 打平
					}
				} else if (buy <= sell) { // 股票无现价情况下
					if (buy < sell) {
						dealType = 4;
					} else {
						dealType = 7; // 打平
					}
				} else {
					dealType = 1;
				}
			} else {
				dealType = 1;
			}

			int[] dealsData = new int[9];
			// 时间
			dealsData[0] = time;
			// 成交价
			dealsData[1] = dealPrice;
			// 成交量
			if (preTotalVol == 0L) {
				int nLastTime = stockVo.getPushTime();
				if (FeatureSwitches.isSupportThreeMarketStock20200107()
						&& totalVol != 0L
						&& time != nLastTime
						&& nLastTime > 91500 && nLastTime <= 92500) {
					// Integer times compared with 91500 and 92500 are in HHMMSS form.
					dealsData[2] = (int) (totalVol - preTotalVol);
				} else {
					dealsData[2] = 0;
				}
			} else {
				dealsData[2] = (int) (totalVol - preTotalVol);
			}
			if (StockClassifier.hasBit5Vo(stockVo)) {
				dealsData[2] *= stockVo.getUnit();
			}
			// 涨幅
			dealsData[3] = PriceFormatter.getRiseRate(dealPrice, preClose);
			if (totalValue > preHold) {
				dealsData[4] = -11753174;
			} else {
				dealsData[4] = -1099463;
			}
			// 震荡
			dealsData[5] = vibrate;
			dealsData[6] = dealType;
			dealsData[7] = curPrice;
			// 5档
			int[][] arr = new int[10][3];
			int[] dealsArr = new int[20];
			// The five bid levels are stored in reverse, best bid at row 4, and the asks at rows 5
			// to 9 best first, so rows 4 and 5 are the inner quotes. dealsArr keeps wire order:
			// bids in 0 to 9, asks in 10 to 19, price then volume.
			for (int i = 0; i < 5; i++) {
				int k = 4 - i;
				arr[k][0] = br.readInt();
				dealsArr[i * 2] = arr[k][0];
				arr[i + 5][0] = br.readInt();
				dealsArr[10 + i * 2] = arr[i + 5][0];
				arr[k][1] = br.readInt();
				dealsArr[i * 2 + 1] = arr[k][1];
				arr[i + 5][1] = br.readInt();
				dealsArr[11 + i * 2] = arr[i + 5][1];
				// 买涨幅
				arr[k][2] = PriceFormatter.getRiseRate(arr[k][0], preClose);
				// 卖涨幅
				arr[i + 5][2] = PriceFormatter.getRiseRate(
						arr[i + 5][0], preClose);
			}

			// 盘前数据推送: 买卖第一档价格相同时记录盘前撮合数据
			if (FeatureSwitches.isSupportThreeMarketStock20200107()
					&& stockVo.getMinLength() < stockVo.getMinTotalPoint()
					&& dealsArr[0] == dealsArr[10] && dealsArr[0] != 0) {
				long[] infos = new long[7];
				int triggerPrice = dealsArr[0];
				// 时间
				infos[0] = time;
				// 触发价
				infos[1] = triggerPrice;
				// 匹配量
				infos[2] = dealsArr[1];
				int matchVol = dealsArr[3];
				int sellMatchVol = dealsArr[4];
				// A negative trigger price marks that only buy-side unmatched volume exists; the
				// rise rate uses its absolute value.
				if (matchVol > 0 && sellMatchVol == 0) {
					infos[1] = -triggerPrice;
					infos[3] = matchVol;
				} else {
					infos[3] = sellMatchVol;
				}
				// 精确到秒
				infos[4] = Functions.toSeconds(time);
				// 涨幅
				infos[5] = PriceFormatter.getRiseRate(
						Math.abs(triggerPrice), stockVo.getCp());
				String.format("push time:%d,price:%d,matchVol:%d,unmatchVol:%d",
						infos[0], infos[1], infos[2], infos[3]);

				long[] preInfos = stockVo.getStock3320Vo()
						.getLatestPushItem();
				// Only stored when any of time, price, matched or unmatched volume differs from
				// the last saved item, so repeated pushes do not duplicate entries.
				if (preInfos == null || preInfos[0] != infos[0]
						|| preInfos[1] != infos[1]
						|| preInfos[2] != infos[2] || preInfos[3] != infos[3]) {
					stockVo.saveBeforeTradeData(infos);
				}
			}

			stockVo.savePushTime(time);

			// Best bid and ask equal in both price and volume flags the deal as a crossed quote.
			if (arr[4][0] != 0 && arr[4][0] == arr[5][0] && arr[4][1] != 0
					&& arr[4][1] == arr[5][1]) {
				dealsData[8] = 1;
			}

			// Zero-volume pushes do not add a deal row; the list keeps at most the latest 20 rows,
			// oldest removed first.
			if (dealsData[2] > 0) {
				String.format("push time:%d,price:%d,vol:%d",
						dealsData[0], dealsData[1], dealsData[2]);
				stockVo.saveMinDealData(dealsData);
				List<int[]> items = stockVo.getMinDealData();
				items.add(dealsData);

				// 删除最前面的一个
				if (items.size() > 20) {
					items.remove(0);
				}
			}

			stockVo.set2940DealsData(dealsArr, 2978);
			// Totals are saved after the deltas above are computed, because they serve as the
			// previous values for the next push.
			stockVo.setNP2978(totalValue);
			stockVo.setCjl2978(totalVol);

			chartContainer.refreshPriceInfo();

			stockVo.setMinFiveRange(arr);

			chartContainer.getmPriceView().postInvalidate();
			if (chartContainer.getBondContainer() != null) {
				chartContainer.getBondContainer().onSwitchDetailDataChange();
			}

			if (chartContainer.getMinChartContainer() != null
					&& chartContainer.getMinChartContainer()
							.getTradeVolumnView() != null) {
				chartContainer.getMinChartContainer().getTradeVolumnView()
						.postInvalidate();
			}

			if (latestPrice > 0) {
				if (latestPrice > stockVo.getmUp()) {
					stockVo.setmUp(latestPrice);
					chartContainer.getmDetailView().postInvalidate();
				} else if (latestPrice < stockVo.getmDp()) {
					stockVo.setmDp(latestPrice);
					chartContainer.getmDetailView().postInvalidate();
				}
			}

			if (!StockClassifier.isType10Or42Match01(stockVo.getType(), stockVo.getMarketType()) && !isRepoStock(stockVo)) {
				chartContainer.getMinChartContainer().getDetailSwitchView()
						.updateDetail(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
			}
			chartContainer.getMinChartContainer().getDetailSwitchView()
					.updateDetail(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
			landTitle.postInvalidate();
		}
		headerTitleView.refresh();
		updateDetailPopup();
		br.close();
	}

	public void request3344Data() {
		if (FeatureSwitches.isSupportAbbreviateExpansion() || TradeConfig.isTradeFlagOn()) {
			auctionRequest = Stock3344Vo.buildRequest(stockVo != null ? stockVo.getCode() : null);
			registRequestListener(auctionRequest);
			sendRequest(auctionRequest);
			messageHandler.removeMessages(310);
			// A temporary suspension re-requests the auction data every 5 seconds through message
			// 310; other states cancel the pending retry.
			if (stockVo != null && stockVo.isTemporarySuspension()) {
				// 临时停牌时5秒后再次请求
				messageHandler.sendEmptyMessageDelayed(310, 5000L);
			}
		}
	}

	public void setCloseButtonVisibility(int visible) {
		arrowView.setVisibility(visible);
	}

	/**
	 * 更新tick数据
	 * 
	 * @param tickItems
	 */
	public final void updateTickDeals(List<TickItem> tickItems) {
		if (tickItems == null || tickItems.isEmpty() || !isAdded()) {
			return;
		}
		String dynamicPattern = buildDecimalPattern();
		List<int[]> data = new ArrayList<int[]>();
		for (int i = 0; i < tickItems.size(); i++) {
			TickItem item = tickItems.get(i);
			int[] dealsData = new int[7];
			// Tick times and prices are scaled to integers with the stock's decimal pattern,
			// matching the pushed deal format; the last tick's volume becomes the current volume.
			dealsData[0] = new BigDecimal(item.getTransactionTime()).intValue();
			dealsData[1] = Functions
					.toScaledValue(item.getTransactionPrice(), dynamicPattern).intValue();
			if (StockClassifier.hasBit5Vo(stockVo)) {
				dealsData[2] = Functions
						.toScaledValue(item.getSingleVolume(), dynamicPattern).intValue();
			} else {
				dealsData[2] = new BigDecimal(item.getSingleVolume()).intValue();
			}
			dealsData[3] = PriceFormatter.getRiseRate(dealsData[1], stockVo.getCp());
			// Status "S" gets the same colour value used for pushes whose turnover rose.
			if (item.getTransactionStatus().equals("S")) {
				dealsData[4] = -11753174;
			} else {
				dealsData[4] = -1099463;
			}
			dealsData[5] = 0;
			dealsData[6] = 1;
			data.add(dealsData);
			if (i == tickItems.size() - 1) {
				stockVo.setmXsVol(dealsData[2]);
			}
		}
		stockVo.setMinDealData(data);

		minChartHandler.sendEmptyMessage(103);
	}

	/**
	 * 处理五日详细网络数据
	 */
	public final void handleFiveDayPacket(byte[] pk, boolean isFullScreen) {
		int dateTime;
		int closePrice;
		int dayNo;
		StockVo.FiveDayData[] ffs;
		StockVo.FiveDayData ff;
		int[][] minData;
		int[] minVol;
		int minLen;
		try {
			ByteReader reader = new ByteReader(pk);

			int cycle = reader.readByteSafe();
			int fieldFlag = reader.readByteSafe();
			reader.readShort();
			int pointCount = reader.readShort();
			int capacity;
			int[][] pointData;
			int[] pointVol;
			if (isFullScreen) {
				// 需除时间周期，设置分时图的容量
				boolean hasTime = (fieldFlag & 0x01) != 0;
				int totalTime = 0;
				if (hasTime) {
					// 时间段
					int totalNum = reader.readShort();
					for (int i = 0; i < totalNum; i++) {
						int low = reader.readShort();
						int high = reader.readShort();
						int hours1 = toHundreds(low);
						int hours2 = toHundreds(high);
						int minute1 = minuteOf(low);
						int minute2 = minuteOf(high);

						int minuteCount;
						// A session whose end hour is earlier than its start hour crosses
						// midnight; minutes up to 24:00 are added to minutes after 00:00.
						if (hours1 <= hours2) {
							minuteCount = (hours2 - hours1) * 60 + (minute2
									- minute1);
						} else {
							minuteCount = hours2 * 60 + minute2
									+ ((23 - hours1) * 60 + (60 - minute1));
						}

						totalTime += minuteCount / cycle;
					}
				}
				// 异常情况按240计算
				capacity = (totalTime <= 0 ? 240 : totalTime) + 1;
				// Extra points beyond the capacity are not read, so the trailing date, close and
				// day fields are then read from the wrong offsets.
				if (pointCount > capacity) {
					pointCount = capacity;
				}
				// 数据
				pointData = new int[pointCount][5];
				pointVol = new int[pointCount];
				for (int i = 0; i < pointData.length; i++) {
					if (hasTime) {
						pointData[i][0] = reader.readInt();
					}
					int price = reader.readInt();
					int vol = (fieldFlag & 0x02) != 0 ? reader.readInt() : 0;
					int avgPrice = (fieldFlag & 0x04) != 0 ? reader.readInt() : 0;
					int extra = (fieldFlag & 0x08) != 0 ? reader.readInt() : 0;
					pointData[i][1] = price;
					pointData[i][2] = avgPrice;
					pointData[i][3] = vol;
					pointData[i][4] = extra;
					pointVol[i] = pointData[i][3];
				}
			} else {
				pointData = null;
				pointVol = null;
				capacity = 0;
			}
			// 日期
			dateTime = reader.readInt();
			// 收盘价
			closePrice = reader.readInt();
			// 天序
			dayNo = reader.readByteSafe();
			reader.close();

			ffs = stockVo.getFiveDayDatas();
			// dayNo 0 is the newest day and sits in the last slot of the array; an index beyond
			// the array drops the packet.
			if (dayNo > ffs.length - 1) {
				return;
			}
			ff = ffs[ffs.length - 1 - dayNo];
			if (dayNo == 0 && ff != null) {
				// 如果不是最新交易日，清空五日数据，重新请求
				if (ff.dateTime > 0 && ff.dateTime != dateTime) {
					stockVo.clearFiveDayDatas();
					chartContainer.getFiveDayChartLayout().clearChart();
					requestFiveDayData(true);
					return;
				}
				minData = ff.mMinData;
				minVol = ff.mMinVol;
				minLen = ff.minLen;
			} else {
				minData = null;
				minVol = null;
				minLen = 0;
			}

			// 五日图分时坐标画点
			if (pointData != null && pointData.length > 0 && capacity > 0) {
				int len = pointData.length;
				if (minData == null) {
					minData = new int[capacity][];
					minVol = new int[capacity];
				}
				if (minLen != 0) {
					// 有历史缓存数据，从后向前查找与新数据第一条时间相同的位置
					int firstTime = pointData[0][0];
					int start = minLen - 1;
					// Walks back from the newest cached point to find where this packet's first
					// time already sits, so a resent tail overwrites its earlier copy instead of
					// being appended twice; if no match is found, start becomes minLen and the new
					// points are appended.
					while (start >= 0 && minData[start][0] != firstTime) {
						start--;
					}
					if (start < 0) {
						start = minLen;
					}
					int end = start + len;
					// With start at least 0 and len above 0, end always exceeds minLen - 1, so the
					// copy happens whenever points arrived; minLen then ends at the last copied
					// point.
					if (end >= minLen) {
						System.arraycopy(pointData, 0, minData, start, len);
						System.arraycopy(pointVol, 0, minVol, start, len);
						minLen = end;
					}
				} else {
					// 没有缓存的数据
					System.arraycopy(pointData, 0, minData, 0, len);
					System.arraycopy(pointVol, 0, minVol, 0, len);
					minLen = len;
				}

				// 修正价格为0的数据
				if (minData[0][1] == 0) {
					// 第一条数据只能用收盘价修正
					minData[0][1] = closePrice;
					minData[0][2] = closePrice;
				}
				// Forward pass: a zero price, average or volume takes the previous point's value;
				// it skips null rows, so a gap after a null row stays zero here.
				for (int i = 1; i < minData.length; i++) {
					if (minData[i] == null) {
						continue;
					}
					if (minData[i][1] == 0) {
						minData[i][1] = minData[i - 1][1];
					}
					if (minData[i][2] == 0) {
						minData[i][2] = minData[i - 1][2];
					}
					if (minVol[i] == 0) {
						minVol[i] = minVol[i - 1];
					}
				}
				// Backward pass fills zeros still left from the next point; the last slot has no
				// later point, so it starts one before it.
				for (int i = minData.length - 2; i >= 0; i--) {
					if (minData[i] == null) {
						continue;
					}
					if (minData[i][1] == 0) {
						minData[i][1] = minData[i + 1][1];
					}
					if (minData[i][2] == 0) {
						minData[i][2] = minData[i + 1][2];
					}
					if (minVol[i] == 0) {
						minVol[i] = minVol[i + 1];
					}
				}

				// Field 3 becomes the per-point volume as the difference of neighbouring minVol
				// values, which are treated as running totals; e.g. 1200 then 1500 gives 300. Null
				// rows throw and are skipped by the inner catch.
				for (int i = minData.length - 1; i > 0; i--) {
					try {
						if (minData[i][1] == 0) {
							minData[i][1] = closePrice;
						}
						if (minData[i][2] == 0) {
							minData[i][2] = closePrice;
						}
						minData[i][3] = minVol[i] - minVol[i - 1];
					} catch (Exception e) {
						// 预防数据不正常
					}
				}
			}
		} catch (Exception e) {
			return;
		}

		try {
			if (ff == null) {
				ff = new StockVo.FiveDayData();
			}
			ff.mMinData = minData;
			ff.mMinVol = minVol;
			ff.dateTime = dateTime;
			ff.closePrice = closePrice;
			ff.minLen = minLen;
			ffs[ffs.length - 1 - dayNo] = ff;
			chartContainer.getFiveDayChartLayout().refreshChart();
		} catch (Exception e) {
		}
	}

	public NioRequest finceRequest;
	public NioRequest auxRequest;
	public NioRequest stock3378Request;
	public TextView tipTextView;
	public int popupColor = -12961221;
	public int popupBackground = R.drawable.stock_chart_popuwindow_bg;

	/**
	 * Stock 3435 data is fetched only for codes containing "SO", or containing "BJ" in test mode,
	 * and only when the trade config enables it. For any other code the cached 3435 data is
	 * cleared and the header tips are blanked.
	 */
	public final void refreshStock3435(String bondCode) {
		if (bondCode.contains("SO") || (bondCode.contains("BJ") && FeatureSwitches.isTestMode())) {
			if (!TradeConfig.isStock3435Enabled())
				return;
			auxRequest = stockVo.getStock3435Vo().getRequest();
			registRequestListener(auxRequest);
			sendRequest(auxRequest);
		} else {
			stockVo.getStock3435Vo().clear();
			StockChartHeaderGroup.updateTips(chartContainer, "", "");
		}
	}

	/** A chart's cursor was shown or hidden: the landscape title and the price header follow it. */
	public void onCursorModeChanged() {
		if (landTitle != null) {
			landTitle.postInvalidate();
		}
		if (chartContainer != null) {
			chartContainer.refreshPriceInfo();
		}
	}

	public void setKChartMoveViewVisibility(int visibility){
		if(chartContainer!=null&&chartContainer.getKChartContainer()!=null){
			chartContainer.getKChartContainer().setMoveViewVisibility(visibility);
		}
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// While stopped, every response is dropped. The one exception is a 2978 packet with
		// content, which cancels the 2978 registration and the minute subscription so the server
		// stops pushing data to a fragment that is not shown.
		if (fragmentStatus == FragmentStatus.STOP) {
			if (response instanceof PacketResponse) {
				PacketResponse respPacket = (PacketResponse) response;
				PacketResponse.ResponseData data = respPacket.getResponseData();
				if (data != null && data.content != null) {
					if (data.id == 2978) {
                        cancelRequest2978();
						cancelMinuteSubscription();
                    }
				}
			}
			return;
		}
		if (response instanceof PacketResponse) {
			if (request == auto2940Request || request == initRequest
					|| request == dealRequest
					|| request == pendingRequest2
					|| request == indexQuoteRequest
					|| request == levelRequest
					|| request == kddxRequest
					|| request == kddyRequest
					|| request == indexRequest
					|| request == financeRequest
					|| request == blockRequest || request == extendRequest
					|| request == capitalRequest || request == autoRequest
					|| request == alertRequest
					|| request == regist2978Request
					|| request == fundRequest
					|| request == klineRequest || request == detailRequest2
					|| request == chipRequest||request==pendingRequest||request==dealRequest2||request==extraRequest
					|| request == mAutoLevel2Req || request == kline3320Request
					|| request == auxRequest || request == dynamicRequest) {
				PacketResponse packet = (PacketResponse) response;
				PacketResponse.ResponseData data = packet.getResponseData();
				if (data == null || data.content == null) {
					return;
				}
				if (request == levelRequest) {
					if ((Boolean) levelRequest.getResult()) {
						refreshViewPager.refreshComplete();
					}
				}
				boolean isDealRequest = false;
				// Any deal response resets the timeout retry counter, even one with no content.
				// That gives each new timeout run a fresh set of retries.
				if (request == dealRequest) {
					isDealRequest = true;
					retryCount = 0;
					if ((Boolean) dealRequest.getResult()) {
						// The pull-to-refresh spinner is closed only by the packet that matches
						// the visible chart. That is 2940 or 2942 for minute and bond views, and
						// 2933 or 2944 for K-line. A packet for another view leaves the spinner
						// running.
						StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
						if (switchType == StockChartContainer.SwitchType.MIN_CHART
                                || switchType == StockChartContainer.SwitchType.BOND_DEAL
                                || switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
							if (data.id == 2940 || data.id == 2942) {
								refreshViewPager.refreshComplete();
							}
						} else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
							if (data.id == 2933 || data.id == 2944) {
								refreshViewPager.refreshComplete();
							}
						}
					}
				}
				byte[] data2 = data.content;
				// 初始化请求允许返回空数据
				if (data2 != null && (data2.length != 0 || request == initRequest)) {
					int packetId = data.id;
					if (packetId == 2939) {
						updateStockBase2939(data2);
					} else if (packetId == 2940) {
						updateDealDetail2940(data2);
						if(TradeConfig.isFastWidgetEnabled()) {
							if (bottomFastWidget.getVisibility() == View.VISIBLE) {
								bottomFastWidget.updateStock(stockVo);
							}
							request3344Data();
						}
						if (request == autoRequest && isAttributeVisible(stockVo)) {
							refreshAutoAttribute();
						}
						// 定时刷新
						messageHandler.removeMessages(4);
						if(fragmentStatus != FragmentStatus.STOP){
							messageHandler.sendEmptyMessageDelayed(4, AppConfig.getInstance().getDetailRefreshInterval() * 1000);
						}
						updateStockView(stockVo);
					} else if (packetId == 2942) {
						handleChartData(data2, response);
						// Responses to autoRequest skip the attribute request here. The 2940
						// branch covers automatic refreshes through refreshAutoAttribute.
						if (isAttributeVisible(stockVo) && !(request == autoRequest)) {
							requestAttributeData();
						}
					} else if (packetId == 2922) {
						parseMinDdxData(data2, isDealRequest);
					} else if (packetId == 2923) {
						parseMinDealChaLiangData(data2, isDealRequest);
					} else if (packetId == 2924) {
						parseMinBsVolData(data2, isDealRequest);
					} else if (packetId == 2944) {
						parseKLineData((NioRequest) request, data2);
						// The K-line timer (message 2) is re-armed unless Szy support is on, the
						// stock is a Szy stock, checkStock fails and the market type is 0. In that
						// one case no periodic K-line refresh is scheduled.
						if(!getResources().getBoolean(R.bool.isSupportSzy)
								|| !isSzyStock(stockVo)||Functions.checkStock(stockVo)||stockVo.getMarketType()!=0) {
							messageHandler.removeMessages(2);
							if (fragmentStatus != FragmentStatus.STOP) {
									messageHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getKlineRefreshInterval() * 1000);
							}
						}
					} else if (packetId == 2933) {
						parseBsData(data2);
					} else if (packetId == 2958) {
						parseExRights(data2);
					} else if (packetId == 2918) {
						parseKddxData(data2);
					} else if (packetId == 2919) {
						updateKddyData(data2);
					} else if (packetId == 2920) {
						updateKddzData(data2);
					} else if (packetId == 2928) {
						updateKSupl(data2);
					} else if (packetId == 2204) {
						onMinFiveRangeReceived(data2);
					} else if (packetId == 2941) {
						parseMinDealData(data2);
					} else if (packetId == 2990) {
						handleApi2990Response(data2);
					} else if (packetId == 3211) {
						parseMinDealData2(data2);
					} else if (packetId == 3212) {
						decodeSanBanData(data2);
					} else if (packetId == 3216) {
						decodeStock3216(data2);
					} else if (packetId == 3214) {
						decodeStock3214(data2);
					} else if (packetId == 3217) {
						decodeStock3217(data2);
					} else if (packetId == 2965) {
						parseHsZdNum(data2, isDealRequest);
					} else if (packetId == 2931) {
						applyApi2931Data(data2);
					} else if (packetId == 2930) {
						applyApi2930Data(data2);
					} else if (packetId == 2955) {
						// The lists under the chart (a plate's members, an index's constituents, a
						// third-board list); the capital flow comes back on averageRequest. The fund
						// lists of 上证指数 and 深证成指 (105, 0) are left out: the list's plate layout
						// cannot draw them yet.
						int listType = new ByteReader(data2).readShort();
						if (listType != 105 && listType != 0) {
							parsePlateData(data2);
						}
					} else if (packetId == 2915) {
						parseLevel2Range(data2);
					} else if (packetId == 2917) {
						parseApi2917(data2);
					} else if (packetId == 2206) {
						parseApi2206(data2);
					} else if (packetId == 2978) {
						handleMinChartPacket(data2);
						if(TradeConfig.isFastWidgetEnabled()){
							if (bottomFastWidget.getVisibility() == View.VISIBLE) {
								bottomFastWidget.updateStock(stockVo);
							}
							request3344Data();
						}
						updateStockView(stockVo);
					} else if (packetId == 2994) {
						handleFundResponse(data2);
					} else if (packetId == 2987) {
						decodeExecRights(data2);
					} else if (packetId == 2997) {
						parse2997Data(data2);
					} else if (packetId == 2973) {
						parseBigDayCapital(data2);
					} else if (packetId == 2976) {
						handleApi2976Packet(data2);
					} else if (packetId == 3205) {
						parseApi3205(data2);
					} else if (packetId == 3301) {
						onStock3301Received(data2);
					} else if (packetId == 3302) {
						onStock3302Received(data2);
					} else if (packetId == 3303) {
						onStock3303Received(data2);
					} else if (packetId == 3304) {
						onStock3304Received(data2);
					} else if (packetId == 3305) {
						onDealDetailReceived(data2);
					} else if (packetId == 3801) {
						parseStock3801Data(data2);
					} else if (packetId == 3802) {
						parseStock3802Data(data2);
					} else if (packetId == 3803) {
						onStock3803Data(data2);
					} else if (packetId == 3804) {
						onStock3804Data(data2);
					} else if (packetId == 3331) {
						parseApi3331(data2);
					} else if (packetId == 3333) {
						parseApi3333(data2);
					} else if (packetId == 3017) {
						parseStock3017(data2);
					} else if (packetId == 3311) {
						onStock3311Received(data2);
					} else if (packetId == 3312) {
						applyStock3312Data(data2);
					} else if (packetId == 3313) {
						onStock3313Received(data2);
					} else if (packetId == 3314) {
						onStock3314Received(data2);
					} else if (packetId == 3315) {
						onStock3315Received(data2);
					} else if (packetId == 3320) {
						onStock3320Received(data2, packet.getFlag() != 0);
					} else if (packetId == 3408) {
						updatePlateData(data2);
					} else if (packetId == 3435) {
						parseStock3435Data(data2);
					} else if (packetId == 3353 || packetId == 3354 || packetId == 3356 || packetId == 3357
							|| packetId == 3358 || packetId == 3360) {
						// Zipped bond data is expected only on bondRequest. Every other request
						// that carries these bond packet ids is parsed unzipped.
						boolean isNeedZipData = (request == bondRequest ? true : false);
						PacketParser.handleBondResponse((NioRequest) request, packet, isNeedZipData , this);
					}
				}
			} else if (request == bondRequest|| request == bondDynamicRequest || request == bondDealRequest2 || request == bondDealRightRequest || request == bondDetailRequest) {
				PacketResponse respPacket = (PacketResponse) response;
                if (PacketParser.isBondProtocol(respPacket.getResponseData().id)) {
                    boolean isNeedZipData = (request == bondRequest ? true : false);
                    PacketParser.handleBondResponse((NioRequest) request, respPacket, isNeedZipData, this);
                }
                // The detail switch view closes its pull-down only for the two detail and
                // right-side deal requests. Each link in the chain may be null, so the chain is
                // walked step by step.
                if (request == bondDealRightRequest || request == bondDetailRequest) {
                    BondContainer bondContainer = null;
                    if (chartContainer != null) {
                        bondContainer = chartContainer.getBondContainer();
                    }
                    BondDetailSwitchView<BondContainer> mBondDetailSwitchView = null;
                    if (bondContainer != null) {
                        mBondDetailSwitchView = bondContainer.getDetailSwitchView();
                    }
                    if (mBondDetailSwitchView != null) {
                        mBondDetailSwitchView.onRefreshComplete();
                    }
                }
			} else if (request == bond3329Request) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						onApi3329Received(data2);
						// The field is cleared after the first non-empty 3329 reply. A later reply
						// to that request object then no longer matches this branch.
						bond3329Request = null;
					}
				}
			} else if (request == minuteOverlayRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						onStock3378Received(request, new ByteReader(data2));
					}
				}
			} else if (request == dayRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null && data.content != null) {
					ByteReader reader = new ByteReader(data.content);
					stockVo.getStock3343Vo().decode(reader);
					if (chartContainer != null) {
						if (chartContainer.getMinChartContainer() != null) {
							chartContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
						}
						if (chartContainer.getmDetailView() != null) {
							chartContainer.getmDetailView().postInvalidate();
						}
					}
					updateDetailPopup();
					Object result = request.getResult();
					// Minute overlay data is requested only when the day request was tagged with a
					// Boolean true result.
					if (result instanceof Boolean && (Boolean) result) {
						requestMinuteOverlayData();
					}
				}
			} else if (request == auctionRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				// A missing response body is passed on as null, so parseApi3344 must accept null.
				byte[] data2 = data != null ? data.content : null;
				parseApi3344(data2);
			} else if (request == api3371Request) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						parseApi3371(request, data2);
					}
				}
			} else if (request == bondDealRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						parseMinDealData(data2);
					}
				}

			} else if (request == averageRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						parseCapitalFlow(data2);
					}
				}
			} else if (request == attributeRequest){
				applyPlateData(((PacketResponse) response).getResponseData());
			} else if (request == detailRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						applyContributeData(request, data2);
					}
				}
			} else if (request == fiveDayRequest||request==chartRequest) {
				PacketResponse respPacket = (PacketResponse) response;
				PacketResponse.ResponseData data = respPacket.getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						boolean optFlag = respPacket.getFlag() != 0;
						handleFiveDayPacket(data2, optFlag);
					}
				}
			} else {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						int packetId = data.id;
						// For 3010, the request result is expected to be a SwitchType. Any
						// exception from the cast or the handler is swallowed, so a bad packet
						// leaves the view unchanged.
						if (packetId == 3010) {
							try {
								decodeStock3217(data2, (StockChartContainer.SwitchType) request.getResult());
							} catch (Exception e) {
							}
						} else if (packetId == 2933) {
							if (data2 == null || data2.length == 0) {
								return;
							}
							parseBsData(data2);
						}
					}
				}
			}
		} else if (response instanceof ByteResponse){
			// Raw byte responses are handled only for the pending notice packet. All others are
			// ignored.
			if (request == pendingPacket){
				applyMinChartNotice(((ByteResponse) response).getData());
			}
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		if (initRequest == request) {
			onInitTimeout();
		} else if (dealRequest == request) {
			// Retries run while the counter is 0 through 3, so at most four resends follow the
			// first timeout. The counter goes back to 0 only when a deal response arrives.
			if (retryCount <= 3) {
				clearRequest();
				requestDynamicData();
				retryCount++;
			}
			// The deal and level requests carry a Boolean result that marks a user-pulled refresh.
			// Only then is the spinner closed on timeout.
			if ((Boolean) dealRequest.getResult()) {
				refreshViewPager.refreshComplete();
			}
		} else if (levelRequest == request) {
			if ((Boolean) levelRequest.getResult()) {
				refreshViewPager.refreshComplete();
			}
		} else if (auctionRequest == request){
			// A timed-out auction request is cleared, so it no longer matches any response branch.
			auctionRequest = null;
		}
	}

	/**
	 * 将分时K线数据转换为3301数据，时间取后四位
	 */
	public final void updateStock3301Items(CopyOnWriteArrayList<OHLCItem> list) {
		Stock3301Vo stock3301Vo = stockVo.getStock3301Vo();
		SparseArray<Stock3301Vo.Item> items = new SparseArray<>();
		for (int i = 0; i < list.size(); i++) {
			OHLCItem ohlcItem = list.get(i);
			Stock3301Vo.Item item = stock3301Vo.new Item();
			if (Functions.parseFloat(ohlcItem.f) > 0.0F) {
				item.setPrice(Functions.multiply(ohlcItem.f, "100").longValue());
			} else {
				item.setPrice(0L);
			}
			if (Functions.parseFloat(ohlcItem.g) > 0.0F) {
				// Rounding mode 4 is half-up to whole units, so "1500.5" becomes 1501.
				item.setVolum(new BigDecimal(ohlcItem.g).setScale(0, 4).longValue());
			} else {
				item.setVolum(0L);
			}
			String time = ohlcItem.a;
			// Items whose time string has four characters or fewer are dropped entirely. The last
			// four digits become both the item time and the map key, so a string ending in "0931"
			// gives 931. Two items with the same last four digits collide, and the later one wins.
			if (time != null && time.length() > 4) {
				item.setTime(new BigDecimal(ohlcItem.a.substring(ohlcItem.a.length() - 4)).intValue());
				items.put(new BigDecimal(ohlcItem.a.substring(ohlcItem.a.length() - 4)).intValue(), item);
			}
		}
		stock3301Vo.setItems(items);
		stock3301Vo.calc();
		// The whole item set is replaced and recalculated before the minute chart is told to
		// redraw through message 104.
		minChartHandler.sendEmptyMessage(104);
	}

	public final void decodeExecRights(byte[] data) {
		ByteReader reader = new ByteReader(data);
		// The leading int and short are skipped. The next short is a record count, and only the
		// first record is read even when the count is larger.
		reader.readInt();
		reader.readShort();
		if (reader.readShort() > 0) {
			reader.readString();
			reader.readString();
			// The field order is two strings, then the exercise price as an int, a one-byte value
			// and the exercise-right day as an int. The values are stored in that decoded form
			// without scaling.
			int execPrice = reader.readInt();
			int execDelen = reader.readByte();
			int execRightDay = reader.readInt();
			stockVo.setApi2987ExecRightDay(execRightDay);
			stockVo.setApi2987ExecPrice(execPrice);
			stockVo.setApi2987ExecDelen(execDelen);
		}
		reader.close();
	}

	/**
	 * This does nothing while the minute chart is shown, where 2978 pushes are handled instead.
	 * chartContainer must already be set when stockVo is non-null.
	 */
	public void requestAuto2940() {
		if (stockVo == null) {
			return;
		}
		StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
		if (switchType != StockChartContainer.SwitchType.MIN_CHART) {
			auto2940Request = new NioRequest();
			// When attributes are visible, the request goes to the SZ market server address.
			if (isAttributeVisible(stockVo)) {
				auto2940Request.setServerAddressType(AbstractRequest.ServerAddressType.SZMARKET);
			}
			// For special-status stocks, special stocks or types that pass checkType, the chart
			// request set is sent together with the auto request before the 2940 packet is added.
			if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus()) || StockClassifier.isLtOrBit10Vo(stockVo)
					|| Functions.checkType(stockVo.getType(), stockVo.getMarketType())) {
				sendChartRequests(auto2940Request);
			}
			// NO_SCREEN is set so the periodic 2940 poll runs in the background.
			auto2940Request.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
			auto2940Request.setTag("mAuto2940Req");
			PacketWriter packet = new PacketWriter(2940);
			packet.writeString(stockVo.getCode());
			auto2940Request.addRequest(packet);
			registRequestListener(auto2940Request);
			sendRequest(auto2940Request);
		}
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

    public int selectedIndex;
    public int avgPriceUpdownBp;
    public IndexStockChartBottomWidget chartWidget;

    public final void updateApi2917Quotes(ArrayList<OrderQuantityItem> tempAskQuantityList, ArrayList<OrderQuantityItem> tempBidQuantityList, String askAvgPrice, String bidAvgPrice, String askTotalQuantity, String bidTotalQuantity) {
        // Returns when the fragment is not attached, so the call can come in late without touching
        // the UI.
        if (!isAdded()) {
            return;
        }
        StockVo.Api2917 api2917 = this.stockVo.getApi2917Data();
        // buydata is filled from the ask values and selldata from the bid values. Both arrays are
        // replaced on every call.
        api2917.buydata = new String[2];
        api2917.selldata = new String[2];
        api2917.buydata[0] = askAvgPrice;
        api2917.buydata[1] = askTotalQuantity;
        api2917.selldata[0] = bidAvgPrice;
        api2917.selldata[1] = bidTotalQuantity;
        boolean hasBit5Flag = StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus());
        if (tempAskQuantityList != null && tempAskQuantityList.size() > 0) {
            // Only the last item in each list supplies the per-level quantities.
            OrderQuantityItem ask = tempAskQuantityList.get(tempAskQuantityList.size() - 1);
            ArrayList<String> quantities = ask.askQuantities;
            if (quantities != null && quantities.size() > 0) {
                api2917.buyList = new String[quantities.size()];
                for (int index = 0; index < quantities.size(); index++) {
                    // 4 is ROUND_HALF_UP, so "7.5" becomes "8". The result is then formatted
                    // according to the bit-5 flag.
                    api2917.buyList[index] = new BigDecimal(quantities.get(index)).setScale(0, 4).toString();
                    api2917.buyList[index] = NumberFormatter.formatQuantity(api2917.buyList[index], hasBit5Flag);
                }
            }
        }
        if (tempBidQuantityList != null && tempBidQuantityList.size() > 0) {
            OrderQuantityItem bid = tempBidQuantityList.get(tempBidQuantityList.size() - 1);
            ArrayList<String> quantities2 = bid.bidQuantities;
            if (quantities2 != null && quantities2.size() > 0) {
                api2917.sellList = new String[quantities2.size()];
                for (int index2 = 0; index2 < quantities2.size(); index2++) {
                    api2917.sellList[index2] = new BigDecimal(quantities2.get(index2)).setScale(0, 4).toString();
                    api2917.sellList[index2] = NumberFormatter.formatQuantity(api2917.sellList[index2], hasBit5Flag);
                }
            }
        }
        // Message 106 is sent even when both lists are empty. In that case buyList and sellList
        // keep their earlier contents.
        this.minChartHandler.sendEmptyMessage(106);
    }

    public void clearKChartCache() {
        StockChartContainer stockChartContainer = this.chartContainer;
        if (stockChartContainer != null) {
            stockChartContainer.clearKData();
        }
    }

    public final void handleApi2990Response(byte[] buffer) {
        ByteReader reader = new ByteReader(buffer);
        int tmpVersion = reader.readShort();
        int tmpLen = reader.readInt();
        // These two shorts are read only to advance the reader to the body that decode expects.
        reader.readShort();
        reader.readShort();
        Stock2990Vo tmpVo = new Stock2990Vo();
        // If decoding fails, nothing in api2990 is touched and no popup update happens. The reader
        // is still closed on this path.
        if (!tmpVo.decode(reader, tmpVersion, tmpLen)) {
            reader.close();
            return;
        }
        StockVo.Api2990 api2990 = this.stockVo.getApi2990Data();
        api2990.kyr = tmpVo.kyr;
        api2990.kqr = tmpVo.kqr;
        api2990.sjzyts = tmpVo.sjzyts;
        api2990.jqjj = tmpVo.jqjj;
        api2990.jqzs = tmpVo.jqzs;
        api2990.jqjjbp = tmpVo.jqjjbp;
        api2990.ttmsyl = tmpVo.ttmsyl;
        float stockPrice = 0.0f;
        if (tmpVo.slbsy != 0.0f && tmpVo.zx != 0) {
            // Price divided by the scale factor, then by slbsy. For example, zx 1234 with decLen 2
            // gives 12.34, and with slbsy 0.5 the result is 24.68. Leaving it at 0 when either
            // input is zero avoids a divide by zero and a meaningless ratio.
            stockPrice = (tmpVo.zx / ((float) Math.pow(10.0d, tmpVo.decLen))) / tmpVo.slbsy;
        }
        api2990.jtsyl = stockPrice;
        // A NaN in the decoded fields would carry through the division, so it is shown as 0
        // instead.
        if (Float.isNaN(api2990.jtsyl)) {
            api2990.jtsyl = 0.0f;
        }
        // zx is used when it is non-zero, otherwise zshou. Both are scaled by the same decLen.
        calcAnnualizedYield(tmpVo.actual_occupy_day, NumberFormatter.formatDecimal(tmpVo.zx != 0 ? tmpVo.zx : tmpVo.zshou, tmpVo.decLen));
        if (this.chartContainer.getDataModel().getZfValue() != null) {
            // When getZfValue is null, selectedIndex keeps whatever value it had before, so zdbp
            // can repeat an older value.
            this.selectedIndex = parseBasisPoints(this.chartContainer.getDataModel().getZfValue());
        }
        api2990.zdbp = this.selectedIndex;
        api2990.ghj = this.annualYieldText;
        this.avgPriceUpdownBp = tmpVo.avg_price_updown_bp;
        api2990.zdjjbp = this.avgPriceUpdownBp;
        reader.close();
        updateDetailPopup();
        this.bottomFastWidget.setActualDay(api2990.sjzyts);
    }

    public void requestFiveDayData() {
        StockVo stockVo = this.stockVo;
        if (stockVo == null) {
            return;
        }
        // The pending poll is removed first so that only one delayed message 6 is ever queued.
        this.messageHandler.removeMessages(6);
        PacketWriter packet = new PacketWriter(2985);
        packet.writeString(this.stockVo.getCode());
        packet.writeByte(0);
        packet.writeByte(0);
        packet.writeByte(7);
        // Slot 4 of the five-day array is used. Its minLen minus one is the index sent in the
        // packet, clamped to 0 when the slot is null or empty.
        StockVo.FiveDayData tmpFiveDayData = this.stockVo.getFiveDayDatas()[4];
        int tmpMinIndex = tmpFiveDayData != null ? tmpFiveDayData.minLen - 1 : 0;
        if (tmpMinIndex < 0) {
            tmpMinIndex = 0;
        }
        packet.writeShort(tmpMinIndex);
        packet.writeShort(0);
        this.chartRequest = new NioRequest(packet);
        this.chartRequest.setAccountId("mAuto2985Req");
        registRequestListener(this.chartRequest);
        sendRequest(this.chartRequest);
        // Polling reschedules itself on every call, using the configured interval converted from
        // seconds to milliseconds.
        this.messageHandler.sendEmptyMessageDelayed(6, AppConfig.getInstance().getFiveDayInterval() * 1000);
    }

    public void onShareClicked(int id) {
        // Sharing to Weibo does nothing here.
        if (id == R.id.shareWeiBo) {
            return;
        }
        if (id == R.id.sharePengyou) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("friend", true);
            mBundle.putBoolean("current", true);
            intent.putExtras(mBundle);
            // Both WeChat branches route through 5037. They differ only in the "friend" flag and
            // the code passed to recordShare.
            RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), intent, 5037));
            if (this.stockVo != null) {
                Functions.recordShare(this.stockVo.getCode(), 1387);
            }
        } else if (id == R.id.shareWeixing) {
            Intent intent2 = new Intent();
            Bundle mBundle2 = new Bundle();
            mBundle2.putBoolean("friend", false);
            mBundle2.putBoolean("current", true);
            intent2.putExtras(mBundle2);
            RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), intent2, 5037));
            if (this.stockVo != null) {
                Functions.recordShare(this.stockVo.getCode(), 1386);
            }
        }
    }

    public final void updateFiveAndLevel2Range(int defaultColor, ArrayList<String> askPriceList, ArrayList<String> bidPriceList, ArrayList<String> askQuantityList, ArrayList<String> bidQuantityList) {
        if (!isAdded()) {
            return;
        }
        String decimalFormat = getDecimalFormat();
        // Pad both sides to ten levels: ask entries at the front, bid entries at the end
        ArrayList<String> tempAskPriceList = askPriceList == null ? new ArrayList<>() : askPriceList;
        // Ask padding is inserted at index 0, so the real ask entries move to the end. For
        // example, 3 asks become 7 zeros followed by the 3 values. askQuantityList must be
        // non-null and padded in step with the prices, or the index reads below go out of range.
        if (askPriceList != null && askPriceList.size() < 10) {
            int startIndex = askPriceList.size();
            for (int i = 0; i < 10 - startIndex; i++) {
                askPriceList.add(i, "0");
                askQuantityList.add(i, "0");
            }
        }
        ArrayList<String> tempBidPriceList = bidPriceList == null ? new ArrayList<>() : bidPriceList;
        // Bid padding is appended after the real entries, so bids keep indices from 0 upward.
        if (bidPriceList != null && bidPriceList.size() < 10) {
            int startIndex2 = bidPriceList.size();
            for (int i2 = startIndex2; i2 < 10; i2++) {
                bidPriceList.add(i2, "0");
                bidQuantityList.add(i2, "0");
            }
        }
        // Each row is {price, quantity, color}, with ten rows per table.
        int[][] priceQuantityData = (int[][]) Array.newInstance(Integer.TYPE, 10, 3);
        int[][] priceQuantityData2 = (int[][]) Array.newInstance(Integer.TYPE, 10, 3);
        // The five-level table uses bid indices 4 down to 0 first, then ask indices 9 down to 5.
        int index = 0;
        for (int i3 = 4; i3 >= 0; i3--) {
            if (tempBidPriceList.size() < i3 + 1) {
                priceQuantityData[index][0] = 0;
                priceQuantityData[index][1] = 0;
                priceQuantityData[index][2] = PriceFormatter.getPriceColor(priceQuantityData[index][0], defaultColor);
            } else {
                if (!TextUtils.isEmpty(tempBidPriceList.get(i3)) && Functions.parseFloat(tempBidPriceList.get(i3)) != 0.0f) {
                    priceQuantityData[index][0] = Functions.parseNumber(tempBidPriceList.get(i3), decimalFormat).intValue();
                } else {
                    priceQuantityData[index][0] = 0;
                }
                if (!TextUtils.isEmpty(bidQuantityList.get(i3)) && Functions.parseFloat(bidQuantityList.get(i3)) != 0.0f) {
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        priceQuantityData[index][1] = Functions.parseNumber(bidQuantityList.get(i3), decimalFormat).intValue();
                    } else {
                        // 4 is ROUND_HALF_UP, so "12.5" becomes 13. Quantities are parsed with
                        // decimalFormat only when the stock has the bit-5 flag.
                        priceQuantityData[index][1] = new BigDecimal(bidQuantityList.get(i3)).setScale(0, 4).intValue();
                    }
                } else {
                    priceQuantityData[index][1] = 0;
                }
                priceQuantityData[index][2] = PriceFormatter.getPriceColor(priceQuantityData[index][0], defaultColor);
            }
            index++;
        }
        for (int i4 = 9; i4 >= 5; i4--) {
            if (tempAskPriceList.size() < i4 + 1) {
                priceQuantityData[index][0] = 0;
                priceQuantityData[index][1] = 0;
                priceQuantityData[index][2] = PriceFormatter.getPriceColor(priceQuantityData[index][0], defaultColor);
            } else {
                if (!TextUtils.isEmpty(tempAskPriceList.get(i4)) && Functions.parseFloat(tempAskPriceList.get(i4)) != 0.0f) {
                    priceQuantityData[index][0] = Functions.parseNumber(tempAskPriceList.get(i4), decimalFormat).intValue();
                } else {
                    priceQuantityData[index][0] = 0;
                }
                if (!TextUtils.isEmpty(askQuantityList.get(i4)) && Functions.parseFloat(askQuantityList.get(i4)) != 0.0f) {
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        priceQuantityData[index][1] = Functions.parseNumber(askQuantityList.get(i4), decimalFormat).intValue();
                    } else {
                        priceQuantityData[index][1] = new BigDecimal(askQuantityList.get(i4)).setScale(0, 4).intValue();
                    }
                } else {
                    priceQuantityData[index][1] = 0;
                }
                priceQuantityData[index][2] = PriceFormatter.getPriceColor(priceQuantityData[index][0], defaultColor);
            }
            index++;
        }
        this.stockVo.setMinFiveRange(priceQuantityData);
        // The level-2 table uses the other halves: bid indices 9 down to 5, then ask indices 4
        // down to 0.
        int level2Index = 0;
        for (int i5 = 9; i5 >= 5; i5--) {
            if (tempBidPriceList.size() < i5 + 1) {
                priceQuantityData2[level2Index][0] = 0;
                priceQuantityData2[level2Index][1] = 0;
                priceQuantityData2[level2Index][2] = PriceFormatter.getPriceColor(priceQuantityData2[level2Index][0], defaultColor);
            } else {
                if (!TextUtils.isEmpty(tempBidPriceList.get(i5)) && Functions.parseFloat(tempBidPriceList.get(i5)) != 0.0f) {
                    priceQuantityData2[level2Index][0] = Functions.parseNumber(tempBidPriceList.get(i5), decimalFormat).intValue();
                } else {
                    priceQuantityData2[level2Index][1] = 0;
                }
                if (!TextUtils.isEmpty(bidQuantityList.get(i5)) && Functions.parseFloat(bidQuantityList.get(i5)) != 0.0f) {
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        priceQuantityData2[level2Index][1] = Functions.parseNumber(bidQuantityList.get(i5), decimalFormat).intValue();
                    } else {
                        priceQuantityData2[level2Index][1] = new BigDecimal(bidQuantityList.get(i5)).setScale(0, 4).intValue();
                    }
                } else {
                    priceQuantityData2[level2Index][1] = 0;
                }
                priceQuantityData2[level2Index][2] = PriceFormatter.getPriceColor(priceQuantityData2[level2Index][0], defaultColor);
            }
            level2Index++;
        }
        for (int i6 = 4; i6 >= 0; i6--) {
            if (tempAskPriceList.size() < i6 + 1) {
                priceQuantityData2[level2Index][0] = 0;
                priceQuantityData2[level2Index][1] = 0;
                priceQuantityData2[level2Index][2] = PriceFormatter.getPriceColor(priceQuantityData2[level2Index][0], defaultColor);
            } else {
                if (!TextUtils.isEmpty(tempAskPriceList.get(i6)) && Functions.parseFloat(tempAskPriceList.get(i6)) != 0.0f) {
                    priceQuantityData2[level2Index][0] = Functions.parseNumber(tempAskPriceList.get(i6), decimalFormat).intValue();
                } else {
                    priceQuantityData2[level2Index][0] = 0;
                }
                if (!TextUtils.isEmpty(askQuantityList.get(i6)) && Functions.parseFloat(askQuantityList.get(i6)) != 0.0f) {
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        priceQuantityData2[level2Index][1] = Functions.parseNumber(askQuantityList.get(i6), decimalFormat).intValue();
                    } else {
                        priceQuantityData2[level2Index][1] = new BigDecimal(askQuantityList.get(i6)).setScale(0, 4).intValue();
                    }
                } else {
                    priceQuantityData2[level2Index][1] = 0;
                }
                priceQuantityData2[level2Index][2] = PriceFormatter.getPriceColor(priceQuantityData2[level2Index][0], defaultColor);
            }
            level2Index++;
        }
        this.stockVo.setMinLevel2Range(priceQuantityData2);
        // Message 101 runs only after both ranges are stored on stockVo.
        this.minChartHandler.sendEmptyMessage(101);
    }

    public void clearMinChartCache() {
        StockChartContainer stockChartContainer = this.chartContainer;
        if (stockChartContainer != null) {
            stockChartContainer.clearMinData();
        }
    }

    public final void handleFundResponse(byte[] buffer) {
        ByteReader byteReader = new ByteReader(buffer);
        StockVo.Api2994 funData = this.stockVo.getApi2994Data();
        int fundType = byteReader.readByteSafe();
        // Only fund types 0, 1 and 2 are decoded. Any other value leaves funData unchanged, but
        // the chart is still refreshed.
        if (fundType == 0 || fundType == 1 || fundType == 2) {
            funData.fundType = fundType;
            funData.premiumPrice = NumberFormatter.formatDecimal(byteReader.readInt(), 3);
            funData.montherFundRealTimeValue = NumberFormatter.formatDecimal(byteReader.readInt(), 4);
            funData.upMontherFundRise = NumberFormatter.formatDecimal(byteReader.readInt(), 2);
            funData.downMontherFundDown = NumberFormatter.formatDecimal(byteReader.readInt(), 2);
            // Type 0 carries one extra field, hideProfit, and type 1 carries priceLeverage. Type 2
            // carries neither.
            if (fundType == 0) {
                funData.hideProfit = NumberFormatter.formatDecimal(byteReader.readInt(), 3);
            } else if (fundType == 1) {
                funData.priceLeverage = NumberFormatter.formatDecimal(byteReader.readInt(), 3);
            }
        }
        byteReader.close();
        this.chartContainer.getMinChartContainer().refresh();
    }

    public void requestKLineData() {
        // Stocks that match type 1 or 16 never request K-line data and never schedule a poll.
        if (this.stockVo == null || StockClassifier.isType1Or16Match(this.stockVo.getType(), this.stockVo.getMarketType())) {
            return;
        }
        // Clearing message 2 first keeps a single K-line poll queued. If the chart is not in
        // K-line mode, no new poll is scheduled.
        this.messageHandler.removeMessages(2);
        if (this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART) {
            this.alertRequest = new NioRequest();
            if (isAttributeVisible(this.stockVo)) {
                this.alertRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
            }
            this.alertRequest.setAccountId("mAutoKChartReq");
            PacketWriter klinePacket = new PacketWriter(2944);
            sendChartRequests(this.alertRequest);
            if (Functions.isSpecialType(this.stockVo.getType(), this.stockVo.getMarketType())) {
                PacketWriter dealWriter = createKlinePacket(3803, this.stockVo.getStock3803Vo().getTime());
                this.alertRequest.addRequest(dealWriter);
            } else {
                if (shouldRequest3303()) {
                    PacketWriter dealWriter2 = createKlinePacket(3303, this.stockVo.getStock3303Vo().getTime());
                    this.alertRequest.addRequest(dealWriter2);
                }
                if (shouldRequest3313()) {
                    PacketWriter dealWriter3 = createKlinePacket(3313, this.stockVo.getStock3313Vo().getTime());
                    this.alertRequest.addRequest(dealWriter3);
                }
            }
            klinePacket.writeString(this.stockVo.getCode());
            klinePacket.writeByte(this.chartContainer.getKChartContainer().getKLinePeriodValue());
            int exRightType = 0;
            klinePacket.writeInt(0);
            klinePacket.writeShort(150);
            // The ex-right byte is written only when it is needed. Values other than 1 and 0 send
            // 0.
            if (this.chartContainer.getKChartContainer().getNeedExRight()) {
                int exRight = StockVo.getExRights();
                if (exRight == 1) {
                    exRightType = 1;
                } else if (exRight == 0) {
                    exRightType = 2;
                }
                klinePacket.writeByte(exRightType);
            }
            this.alertRequest.addRequest(klinePacket);
            registRequestListener(this.alertRequest);
            sendRequest(this.alertRequest);
            KChartDDEView.DDEModel tempDDEModel = this.chartContainer.getKChartContainer().getDDEModel();
            // DDE side requests are made only for period value 7.
            if (this.chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
                switch (tempDDEModel) {
                    case DDY:
                        requestKDDYData(true);
                        break;
                    case DDZ:
                        requestKDDZData(true);
                        break;
                    case SUPL:
                        requestSuplData(true);
                        break;
                    default:
                        break;
                }
            }
            requestKLineExRights();
            // A stopped fragment sends this request once and does not reschedule it.
            if (this.fragmentStatus != FragmentStatus.STOP) {
                this.messageHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getKLineInterval() * 1000);
            }
        }
    }

    public void showHistoryMinChart() {
        StockChartContainer stockChartContainer = this.chartContainer;
        if (stockChartContainer != null && stockChartContainer.getKChartContainer() != null) {
            setHistoryChartIndex(getChartContainer().getKChartContainer().getHistoryMinChartViewHeight());
            this.chartContainer.getKChartContainer().hideHistory();
        }
        // The history chart replaces the bottom widget. Paging, pager dragging and inner scrolling
        // are all disabled so that gestures stay on it.
        this.bottomFastWidget.setVisibility(8);
        this.historyChartView.setVisibility(0);
        this.refreshViewPager.setCanScrool(false);
        this.chartPager.setDragAble(false);
        if (this.chartContainer != null && this.chartContainer.getKChartContainer() != null && this.chartContainer.getKChartContainer().getmScrollView() != null) {
            this.chartContainer.getKChartContainer().getmScrollView().setScroolEnable(false);
        }
    }

    public static final int[] REQUEST_MASKS = {4128, 1073140515};
    public static int[] TEXT_COLORS;
    public static int[] BACKGROUND_COLORS;
    public static String[] TAB_TITLES;
    public static boolean sEnabled;
    public NioRequest mAutoLevel2Req;
    public Boolean level2Loaded;
    public ImageView stateImageView;
    public TextView titleView;
    public FixedPopupWindow historyPopupWindow;
    public View bottomBar;
    public HistoryMinChartView historyMinChartView;
    public int refreshCount = 0;
    public int normalColor = -12961221;
    public int blueColor = -16732935;
    public int orangeColor = -1099463;
    public int orientationMode = 1;

    public final void mergeOhlcItems(CopyOnWriteArrayList<OHLCItem> list) {
        if (isAdded() && list != null) {
            int size = list.size();
            if (size > 0) {
                int[][] kData = stockVo.getKData();
                long[] kVolData = stockVo.getKVolData();
                long[] kAmountData = stockVo.getKAmountData();
                int[][] prototypeKData = stockVo.getPrototypeKData();
                long[] prototypeKVolData = stockVo.getPrototypeKVolData();
                int kLinePeriodValue = chartContainer.getKChartContainer().getKLinePeriodValue();
                // Each row holds 8 ints: the key at 0, four prices at 1 to 4, then the values at
                // 5, 6 and 7. newVolData and newAmountData keep full-precision longs alongside the
                // scaled ints in the row.
                int[] dims = new int[2];
                dims[1] = 8;
                dims[0] = size;
                int[][] newKData = (int[][]) Array.newInstance(int.class, dims);
                long[] newVolData = new long[size];
                long[] newAmountData = new long[size];
                SparseArray<Stock3303Vo.Item> stock3303Items = new SparseArray<>();
                for (int index = 0; index < size; index++) {
                    Stock3303Vo.Item stock3303Item = stockVo.getStock3303Vo().new Item();
                    OHLCItem ohlcItem = list.get(index);
                    newKData[index][0] = new BigDecimal(ohlcItem.a).intValue();
                    // Intraday periods carry the time of day as well as the date
                    if (chartContainer.getKChartContainer().getKLinePeriodValue()
                            < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
                        int intValue = Functions.divide(ohlcItem.p, "100").intValue();
                        newKData[index][0] = combineDateTime(newKData[index][0], intValue);
                    }
                    // Items are keyed by the row key. A duplicate key in one batch keeps only the
                    // last item. The set replaces, rather than adds to, the Stock3303Vo items.
                    if (needsStock3303Items()) {
                        String volumeText = ohlcItem.u;
                        if (volumeText != null && ohlcItem.v != null) {
                            float volumeValue = Functions.parseFloat(volumeText);
                            String amountText = "0";
                            // A zero or unparsable volume is stored as 0. Otherwise the text is
                            // multiplied by 100 and rounded half-up, which is what setScale(0, 4)
                            // means for BigDecimal. A zero amount is stored as 0.
                            stock3303Item.setVolume(Functions.multiply(volumeValue == 0.0F ? "0" : ohlcItem.u, "100").setScale(0, 4).longValue());
                            stock3303Item.setAmount(new BigDecimal(amountText = Functions.parseLong(ohlcItem.v) != 0L ? ohlcItem.v : amountText)
                                    .setScale(0, 4).longValue());
                            stock3303Item.setTime(newKData[index][0]);
                            stock3303Items.put(newKData[index][0], stock3303Item);
                        }
                    }
                    // The first and last day are only recorded when there was no earlier data. A
                    // merge keeps the existing bounds.
                    if (index == 0 && kData == null) {
                        stockVo.setKIndexDay(newKData[index][0]);
                    }
                    if (kData == null && index == size - 1) {
                        stockVo.setKNowDay(newKData[index][0]);
                    }
                    // Non-positive or unparsable prices are stored as 0 rather than as a negative
                    // scaled value.
                    if (Functions.parseFloat(ohlcItem.b) > 0.0F) {
                        newKData[index][1] = Functions.multiply(ohlcItem.b, getPriceScale()).intValue();
                    } else {
                        newKData[index][1] = 0;
                    }
                    if (Functions.parseFloat(ohlcItem.c) > 0.0F) {
                        newKData[index][2] = Functions.multiply(ohlcItem.c, getPriceScale()).intValue();
                    } else {
                        newKData[index][2] = 0;
                    }
                    if (Functions.parseFloat(ohlcItem.d) > 0.0F) {
                        newKData[index][3] = Functions.multiply(ohlcItem.d, getPriceScale()).intValue();
                    } else {
                        newKData[index][3] = 0;
                    }
                    if (Functions.parseFloat(ohlcItem.f) > 0.0F) {
                        newKData[index][4] = Functions.multiply(ohlcItem.f, getPriceScale()).intValue();
                    } else {
                        newKData[index][4] = 0;
                    }
                    // Which field supplies the volume depends on StockClassifier.hasBit5Vo (STAR board: the raw x field).
                    // Index 5 keeps the volume divided by 10000, truncated. Example: 1234567 gives
                    // 123.
                    if (list.get(index).x != null && Functions.parseFloat(ohlcItem.x) > 0.0F) {
                        if (StockClassifier.hasBit5Vo(stockVo)) {
                            newVolData[index] = new BigDecimal(ohlcItem.x).setScale(0, 4).longValue();
                        } else {
                            newVolData[index] = new BigDecimal(ohlcItem.g).setScale(0, 4).longValue();
                        }
                        newKData[index][5] = (int) (newVolData[index] / 10000L);
                    } else {
                        newVolData[index] = 0L;
                        newKData[index][5] = 0;
                    }
                    // The same source value is stored at two scales. The amount array holds o /
                    // 10000 and row index 6 holds o / 1000000, both rounded half-up. Example: o =
                    // 25500000 gives 2550 and 26.
                    if (Functions.parseFloat(ohlcItem.o) > 0.0F) {
                        newAmountData[index] = Functions.divide(ohlcItem.o, "10000").setScale(0, 4).longValue();
                        newKData[index][6] = Functions.divide(ohlcItem.o, "1000000").setScale(0, 4).intValue();
                    } else {
                        newAmountData[index] = 0L;
                        newKData[index][6] = 0;
                    }
                    String extraText = ohlcItem.s;
                    if (extraText != null && Functions.parseFloat(extraText) > 0.0F) {
                        newKData[index][7] = new BigDecimal(ohlcItem.s).setScale(0, 4).intValue();
                    } else {
                        newKData[index][7] = 0;
                    }
                }
                stockVo.getStock3303Vo().setItems(stock3303Items);
                if (kData != null) {
                    // Find where the new items start in the existing data, or append at the end
                    int firstDate = newKData[0][0];
                    int oldLength = kData.length;
                    int startIndex = kData.length - 1;
                    while (true) {
                        if (startIndex < 0) {
                            startIndex = oldLength;
                            break;
                        }
                        if (kData[startIndex][0] == firstDate) {
                            break;
                        }
                        startIndex--;
                    }
                    int newLength = startIndex + size;
                    // A batch that would leave the series shorter than it already is gets dropped
                    // whole. No shared array is replaced in that case.
                    if (newLength < oldLength) {
                        return;
                    }
                    // All five arrays must be rebuilt with the same startIndex and newLength. The
                    // chart reads them by a shared row index, so if one is skipped the rows no
                    // longer line up.
                    int[][] mergedKData = new int[newLength][];
                    System.arraycopy(kData, 0, mergedKData, 0, startIndex);
                    System.arraycopy(newKData, 0, mergedKData, startIndex, size);
                    long[] mergedVolData = new long[newLength];
                    System.arraycopy(kVolData, 0, mergedVolData, 0, startIndex);
                    System.arraycopy(newVolData, 0, mergedVolData, startIndex, size);
                    long[] mergedAmountData = new long[newLength];
                    System.arraycopy(kAmountData, 0, mergedAmountData, 0, startIndex);
                    System.arraycopy(newAmountData, 0, mergedAmountData, startIndex, size);
                    // The prototype arrays take the same new rows as the working arrays. In the
                    // merged case, the prototype keeps its own old prefix.
                    int[][] mergedPrototypeKData = new int[newLength][];
                    System.arraycopy(prototypeKData, 0, mergedPrototypeKData, 0, startIndex);
                    System.arraycopy(newKData, 0, mergedPrototypeKData, startIndex, size);
                    long[] mergedPrototypeVolData = new long[newLength];
                    System.arraycopy(prototypeKVolData, 0, mergedPrototypeVolData, 0, startIndex);
                    System.arraycopy(newVolData, 0, mergedPrototypeVolData, startIndex, size);
                    stockVo.setKData(mergedKData);
                    stockVo.setKVolData(mergedVolData);
                    stockVo.setKAmountData(mergedAmountData);
                    stockVo.setPrototypeKData(mergedPrototypeKData);
                    stockVo.setPrototypeKVolData(mergedPrototypeVolData);
                    // The view is only moved forward if rows were added and the visible window
                    // already reached the old last row. Example: 100 old rows, window size 60 and
                    // offset 40 puts the window at the end. With 102 new rows the offset becomes
                    // min(40 + 2, 102 - 60) = 42. A user scrolled back into history keeps their
                    // position.
                    if (chartContainer.getKChartContainer() != null && newLength > oldLength
                            && chartContainer.getKChartContainer().getKLineSize() + stockVo.getKLineOffset() >= oldLength) {
                        int max = Math.max(0, newLength - chartContainer.getKChartContainer().getKLineSize());
                        int offset = Math.min(stockVo.getKLineOffset() + newLength - oldLength, max);
                        // The offset is set on the UI thread because this method may run off it.
                        // The value is captured before posting, so later changes to stockVo do not
                        // affect it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StockChartFragment.getChartContainer(StockChartFragment.this).getKChartContainer().setKLineOffset(offset);
                            }
                        });
                    }
                } else {
                    stockVo.setKData(newKData);
                    stockVo.setKVolData(newVolData);
                    stockVo.setKAmountData(newAmountData);
                    stockVo.setPrototypeKData(newKData);
                    stockVo.setPrototypeKVolData(newVolData);
                    if (newKData != null && newKData.length > 0 && chartContainer.getKChartContainer() != null) {
                        // On a first load the window is placed at the newest rows. Example: 250
                        // rows with window size 60 gives an offset of 190. Fewer rows than the
                        // window gives 0.
                        int offset = Math.max(0, newKData.length - chartContainer.getKChartContainer().getKLineSize());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StockChartFragment.getChartContainer(StockChartFragment.this).getKChartContainer().setKLineOffset(offset);
                            }
                        });
                    }
                }
                if (chartContainer.getKChartContainer() != null) {
                    int kLinePeriodValue1 = chartContainer.getKChartContainer().getKLinePeriodValue();
                    // For these period values, DDX is ready only when it has at least as many rows
                    // as the K data. The fetch decision below uses the period read at the start,
                    // so a period switch during parsing can make the two disagree.
                    if (kLinePeriodValue1 == 7 || kLinePeriodValue1 == 8 || kLinePeriodValue1 == 9) {
                        int[][] kddx = stockVo.getKDDX();
                        setDdxReady((kddx != null ? kddx.length : 0) >= stockVo.getKData().length);
                    }
                    if (kLinePeriodValue == 7 || kLinePeriodValue == 8 || kLinePeriodValue == 9) {
                        requestDdxData();
                    }
                    // Message 105 is only sent when the K chart container exists.
                    minChartHandler.sendEmptyMessage(105);
                }
            }
        }
    }

    /**
     * Clearing forces a new dynamic request only while the K-line chart is shown. firstLoad is
     * reset after the request is issued.
     */
    public void clearKLineData(int pos) {
        stockVo.cleanKlineData(pos);
        chartContainer.getKChartContainer().resetData(true);
        if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART) {
            requestDynamicData();
            firstLoad = false;
        }
    }

    /**
     * The five fields are read in a fixed order. The first two are raw ints and the last three are
     * prices formatted with the stock's decimal length. showHkFusePopup shows them in this same
     * order.
     */
    public final void parse2997Data(byte[] data) {
        ByteReader reader = new ByteReader(data);
        String[] values = {"" + reader.readInt(), "" + reader.readInt(), PriceFormatter.formatPrice(reader.readInt(), stockVo.getmDecimalLen()),
                PriceFormatter.formatPrice(reader.readInt(), stockVo.getmDecimalLen()), PriceFormatter.formatPrice(reader.readInt(), stockVo.getmDecimalLen())};
        stockVo.set2997Data(values);
        reader.close();
    }

    /**
     * The minute request 2204 is always added when the chart type matches. Level-2 packets are
     * added on top only for supported stocks, and Hong Kong stocks skip 3305, 3315 and 2917.
     */
    public void startAutoLevel2Request() {
        if (stockVo == null) {
            return;
        }
        StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
        if (switchType == StockChartContainer.SwitchType.MIN_CHART
                || switchType == StockChartContainer.SwitchType.BOND_DEAL
                || switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
            mAutoLevel2Req = new NioRequest();
            if (isSzMarketServer(stockVo)) {
                mAutoLevel2Req.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
            }
            mAutoLevel2Req.setAccountId("mAutoLevel2Req");
            mAutoLevel2Req.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
            PacketWriter minuteWriter = new PacketWriter(2204);
            minuteWriter.writeString(stockVo.getCode());
            mAutoLevel2Req.addRequest(minuteWriter);
            if (isLevel2Supported(stockVo) || isLevel2Stock(stockVo)) {
                if (!StockClassifier.isType1Or16Match2(stockVo.getType(), stockVo.getMarketType())) {
                    if (isAfterHoursAvailable()) {
                        PacketWriter writer = new PacketWriter(3305);
                        writer.writeString(stockVo.getCode());
                        mAutoLevel2Req.addRequest(writer);
                    }
                    if (isFundOrBond(stockVo)) {
                        PacketWriter writer = new PacketWriter(3315);
                        writer.writeString(stockVo.getCode());
                        mAutoLevel2Req.addRequest(writer);
                    }
                    PacketWriter writer = new PacketWriter(2917);
                    writer.writeString(stockVo.getCode());
                    writer.writeInt(stockVo.getApi2917Data().queueId);
                    mAutoLevel2Req.addRequest(writer);
                }
                // Packet 2915 is skipped when this per-user preference is set.
                if (!PrefsStore.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                    PacketWriter writer = new PacketWriter(2915);
                    writer.writeString(stockVo.getCode());
                    mAutoLevel2Req.addRequest(writer);
                }
                if (StockClassifier.isType1Or16Match2(stockVo.getType(), stockVo.getMarketType())) {
                    StockChartContainer container = chartContainer;
                    if (container != null) {
                        // Hong Kong queues are requested through the queue view rather than in
                        // this batch.
                        container.getMinChartContainer().getmBottomView().getHKQueueView().subscribe(stockVo.getCode());
                    }
                }
            }
            registRequestListener(mAutoLevel2Req);
            sendRequest(mAutoLevel2Req);
        }
        // The refresh timer is rescheduled even when no request was sent. The loop keeps going and
        // re-checks on the next tick.
        messageHandler.sendEmptyMessageDelayed(1, 3000L);
    }

    /**
     * Any popup already showing is dismissed before a new one is built.
     */
    public void showHkFusePopup() {
        PopupWindow popup = popupWindow;
        if (popup != null && popup.isShowing()) {
            popupWindow.dismiss();
        }
        createPopupWindow();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.stock_hkfuse_pop_layout, null);
        View popWindow = contentView.findViewById(R.id.hk_parent_id);
        int textColor;
        if (mLookFace == LookFace.BLACK) {
            popWindow.setBackgroundColor(-13157822);
            textColor = -2892312;
        } else {
            popWindow.setBackgroundColor(getResources().getColor(R.color.white));
            textColor = -14540254;
        }
        RelativeLayout.LayoutParams hklp = (RelativeLayout.LayoutParams) popWindow.getLayoutParams();
        // The content width is 8/12 of the root view, and the height is WRAP_CONTENT (-2). The
        // popup itself covers the whole root view with a half-transparent background.
        hklp.width = rootView.getWidth() * 8 / 12;
        hklp.height = -2;
        TextView tipTv = (TextView) contentView.findViewById(R.id.begin_time_id);
        TextView endTv = (TextView) contentView.findViewById(R.id.end_time_id);
        TextView adTv = (TextView) contentView.findViewById(R.id.advice_price_id);
        TextView upTv = (TextView) contentView.findViewById(R.id.up_price_id);
        TextView downTv = (TextView) contentView.findViewById(R.id.low_price_id);
        TextView titTv = (TextView) contentView.findViewById(R.id.hk_pop_title);
        TextView tipTvInfo = (TextView) contentView.findViewById(R.id.begin_time_content_id);
        TextView endTvInfo = (TextView) contentView.findViewById(R.id.end_time_content_id);
        TextView adTvInfo = (TextView) contentView.findViewById(R.id.advice_price_content_id);
        TextView upTvInfo = (TextView) contentView.findViewById(R.id.up_price_content_id);
        TextView downTvInfo = (TextView) contentView.findViewById(R.id.low_price_content_id);
        titTv.setTextColor(textColor);
        tipTv.setTextColor(textColor);
        endTv.setTextColor(textColor);
        adTv.setTextColor(textColor);
        upTv.setTextColor(textColor);
        downTv.setTextColor(textColor);
        titTv.setTextColor(textColor);
        tipTvInfo.setTextColor(textColor);
        endTvInfo.setTextColor(textColor);
        adTvInfo.setTextColor(textColor);
        upTvInfo.setTextColor(textColor);
        downTvInfo.setTextColor(textColor);
        // Without 2997 data the popup is created and styled but never shown.
        String[] infoTexts = stockVo.get2997Data();
        if (infoTexts == null) {
            return;
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the content closes the popup.
                StockChartFragment.getPopupWindow(StockChartFragment.this).dismiss();
            }
        });
        tipTvInfo.setText(infoTexts[0]);
        endTvInfo.setText(infoTexts[1]);
        adTvInfo.setText(infoTexts[2]);
        upTvInfo.setText(infoTexts[3]);
        downTvInfo.setText(infoTexts[4]);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(rootView.getWidth());
        popupWindow.setHeight(rootView.getHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
        // Gravity 17 is CENTER. The popup is offset down by dip25.
        popupWindow.showAtLocation(rootView, 17, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
    }

    @Override
    public void onLoginStatusChanged(ILoginListener.LoginStatus changed) {
        // After login, level-2 requests restart only on the minute or bond screens, and only while
        // resumed. The pending refresh message is removed first, so only one refresh loop runs.
        if (changed == ILoginListener.LoginStatus.END_LOGIN) {
            if (stockVo == null) {
                return;
            }
            StockChartContainer container = chartContainer;
            if (container != null) {
                StockChartContainer.SwitchType switchType = container.getSwitchType();
                if ((switchType == StockChartContainer.SwitchType.MIN_CHART
                        || switchType == StockChartContainer.SwitchType.BOND_DEAL
                        || switchType == StockChartContainer.SwitchType.BOND_QUOTE) && fragmentStatus == FragmentStatus.RESUME) {
                    if (isLevel2Supported(stockVo)) {
                        messageHandler.removeMessages(1);
                        startAutoLevel2Request();
                        Boolean loaded = level2Loaded;
                        // Bond level-2 data is reloaded only once, when an earlier load was marked
                        // as failed (false). When it is null, nothing is reloaded.
                        if (loaded != null && !loaded) {
                            stockVo.getBondVo().clearLevel2Data();
                            if (chartContainer.getBondContainer() != null && (switchType == StockChartContainer.SwitchType.BOND_DEAL
                                    || switchType == StockChartContainer.SwitchType.BOND_QUOTE)) {
                                chartContainer.getBondContainer().onChangeStock(stockVo);
                                requestData(LoadType.INIT_DATA);
                                onPopupDismissed();
                                level2Loaded = Boolean.TRUE;
                            }
                        }
                    } else if (isLevel2Stock(stockVo)) {
                        // With isSupportSzy set and market type 0, dynamic data is requested and
                        // both refresh messages are cancelled instead of restarting level-2.
                        if (AppContext.getInstance().getContext().getResources().getBoolean(R.bool.isSupportSzy)
                                && stockVo.getMarketType() == 0) {
                            messageHandler.removeMessages(1);
                            messageHandler.removeMessages(2);
                            requestDynamicData();
                        } else {
                            messageHandler.removeMessages(1);
                            startAutoLevel2Request();
                        }
                        Boolean loaded = level2Loaded;
                        if (loaded != null && !loaded) {
                            stockVo.getBondVo().clearLevel2Data();
                            if (chartContainer.getBondContainer() != null && (switchType == StockChartContainer.SwitchType.BOND_DEAL
                                    || switchType == StockChartContainer.SwitchType.BOND_QUOTE)) {
                                chartContainer.getBondContainer().onChangeStock(stockVo);
                                requestData(LoadType.INIT_DATA);
                                onPopupDismissed();
                                level2Loaded = Boolean.TRUE;
                            }
                        }
                    }
                }
                // The bottom view refreshes on every END_LOGIN while a container exists, whatever
                // the chart type.
                refreshBottomView(true);
            }
            ShortThreadSettings.getInstance().loadSwitches();
        } else if (changed == ILoginListener.LoginStatus.START_LOGIN && fragmentStatus == FragmentStatus.STOP && orientationMode != 1
                && getResources().getConfiguration().orientation == 1) {
            getActivity().setRequestedOrientation(1);
        }
    }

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
                } else if (StockClassifier.isForexVo(this.stockVo)) {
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
            if (KChartParamManager.getInstance().isAutoSwitchEnabled() && StockClassifier.isType1Code(this.stockVo.getType(), this.stockVo.getMarketType()) && !this.loading) {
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
            return  (isFirstLoad && (stockVo != null && StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus())) );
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
                }catch (Exception e1){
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
        if (hasLimitRight(this.stockVo) && hasMarketRight(this.stockVo) || !StockClassifier.isType0NotOneZero(this.stockVo.getType(), this.stockVo.getMarketType())) {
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

                if (SanbanManager.getInstance().getSanbanCodes().contains(this.stockVo.getCode()) || FeatureSwitches.isSupportThreeMarketStock20200107() && StockClassifier.isType11(this.stockVo.getMarketType()) && this.stockVo.getTransferWay() == 67) {
                    request = new PacketWriter(3212);
                    request.writeString(this.stockVo.getCode());
                    request.writeShort(this.stockVo.getSanBanIndex());
                    this.autoRequest.addRequest(request);
                }

                // The detailed block runs only when the minute index is behind the total point
                // count, when after-hours trading applies to a STAR-board stock (bit 5) or one of the
                // 3801 type, or when a ChiNext stock is in its after-hours session (isAfterHoursVo).
                if (this.stockVo.getMinIndex() < this.stockVo.getMinTotalPoint() || (StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus()) || Functions.isStock3801Type(this.stockVo.getType(), this.stockVo.getMarketType())) && this.stockVo.getStock3302Vo().isAfterHoursTrading() || StockClassifier.isAfterHoursVo(this.stockVo)) {
                    if (StockClassifier.isSpecialTypeVo(this.stockVo) && this.stockVo.getMarketType() != 10) {
                        request = new PacketWriter(2941);
                        request.writeString(this.stockVo.getCode());
                        request.writeInt(0);
                        request.writeShort(20);
                        this.autoRequest.addRequest(request);
                    }

                    request = new PacketWriter(2940);
                    request.writeString(this.stockVo.getCode());
                    this.autoRequest.addRequest(request);
                    // The whole detail group is skipped only for stocks with the market right
                    // while the feature flag equals 8646.
                    if (!hasMarketRight(this.stockVo) || FeatureSwitches.getFlag() != 8646) {

                        if (StockClassifier.isType1Or16Match01(this.stockVo.getType(), this.stockVo.getMarketType())) {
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

                        if (StockClassifier.isShIndexCode(this.stockVo.getCode())) {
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
                        if (this.stockVo.getType() == 0 && StockClassifier.isType01(this.stockVo.getMarketType())) {
                            this.requestStockDetail2();
                        }

                        if (Functions.isFundType(this.stockVo.getType(), this.stockVo.getMarketType())) {
                            request = new PacketWriter(2994);
                            request.writeString(this.stockVo.getCode());
                            this.autoRequest.addRequest(request);
                        }

                        this.requestAttr2955();
                    }

                    // Chart data is requested even when the detail group above was skipped.
                    this.requestChartData(false, false, false);
                    if (StockClassifier.hasBit0(this.stockVo.getStockExtendedStatus())) {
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

    /**
     * K线周期的显示文字
     */
    public final String[] klinePeriodLabels = new String[]{
            "1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "季线", "年线"};

    public int darkBackgroundColor = -15263458;
    public KChartPhaseStatsDetailLandView mPhaseStatsLandView;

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
        if (!TextUtils.isEmpty(item.lastPrice) && Functions.parseFloat(item.lastPrice) > 0.0f) {
            stockVo.setCurrentValue(item.lastPrice);
        } else {
            stockVo.setCurrentValue("-");
        }
        // 涨幅
        if (!TextUtils.isEmpty(item.changeText) && Functions.parseFloat(item.changeText) != 0.0f) {
            stockVo.setZf(item.changeText);
        } else {
            stockVo.setZf("-");
        }
        // 涨跌额
        if (!TextUtils.isEmpty(item.changeValue) && Functions.parseFloat(item.changeValue) != 0.0f) {
            stockVo.setZfValue(item.changeValue);
        } else {
            stockVo.setZfValue("-");
        }
        // 收盘价
        if (!TextUtils.isEmpty(item.prevClose) && Functions.parseFloat(item.prevClose) > 0.0f) {
            stockVo.setCp(Functions.multiply(item.prevClose, decimalPattern).intValue());
        } else {
            stockVo.setCp(0);
        }
        // 最新价
        if (!TextUtils.isEmpty(item.lastPrice) && Functions.parseFloat(item.lastPrice) > 0.0f) {
            stockVo.setZxj(Functions.multiply(item.lastPrice, decimalPattern).intValue());
        } else {
            stockVo.setZxj(0);
        }
        // 开盘价
        if (!TextUtils.isEmpty(item.openPrice) && Functions.parseFloat(item.openPrice) > 0.0f) {
            stockVo.setmOp(Functions.multiply(item.openPrice, decimalPattern).intValue());
        } else {
            stockVo.setmOp(0);
        }
        // 均价
        if (!TextUtils.isEmpty(item.averagePrice) && Functions.parseFloat(item.averagePrice) > 0.0f) {
            stockVo.setmJj(Functions.multiply(item.averagePrice, decimalPattern).intValue());
        }
        // 最高价
        if (!TextUtils.isEmpty(item.highPrice) && Functions.parseFloat(item.highPrice) > 0.0f) {
            stockVo.setmUp(Functions.multiply(item.highPrice, decimalPattern).intValue());
        } else {
            stockVo.setmUp(0);
        }
        // 最低价
        if (!TextUtils.isEmpty(item.lowPrice) && Functions.parseFloat(item.lowPrice) > 0.0f) {
            stockVo.setmDp(Functions.multiply(item.lowPrice, decimalPattern).intValue());
        } else {
            stockVo.setmDp(0);
        }
        // 量比
        if (!TextUtils.isEmpty(item.volumeRatio) && Functions.parseFloat(item.volumeRatio) > 0.0f) {
            stockVo.setmLb(Functions.multiply(item.volumeRatio, "100").intValue());
        } else {
            stockVo.setmLb(0);
        }
        // 市盈率
        if (!TextUtils.isEmpty(item.pe) && Functions.parseFloat(item.pe) != 0.0f) {
            stockVo.setSyl(Functions.multiply(item.pe, "100").intValue());
        } else {
            stockVo.setSyl(0);
        }
        // 市净率
        if (!TextUtils.isEmpty(item.pb) && Functions.parseFloat(item.pb) != 0.0f) {
            stockVo.setSjl(Functions.multiply(item.pb, "100").intValue());
        } else {
            stockVo.setSjl(0);
        }
        //委比
        String wb = item.orderRatio;
        if (!TextUtils.isEmpty(wb) && Functions.parseFloat(wb) != 0.0f) {
            stockVo.setWb(Functions.multiply(wb, "100").intValue());
        } else {
            stockVo.setWb(0);
        }
        // 涨停板
        String fieldValue = item.limitPrices != null ? item.limitPrices[0] : null;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            stockVo.setZt(Functions.multiply(fieldValue, decimalPattern).intValue());
        } else {
            stockVo.setZt(0);
        }
        // 跌停板
        fieldValue = item.limitPrices != null ? item.limitPrices[1] : null;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            stockVo.setDt(Functions.multiply(fieldValue, decimalPattern).intValue());
        } else {
            stockVo.setDt(0);
        }
        // 换手
        fieldValue = item.turnoverRate;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            stockVo.setHs(Functions.multiply(fieldValue, "100").intValue());
        } else {
            stockVo.setHs(0);
        }

        // VOL
        fieldValue = item.volume;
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
        fieldValue = item.amount;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseFloat(fieldValue) > 0) {
            // 计算单位:万元
            stockVo.setmTotalAmount(Functions.divide(fieldValue, "10000").setScale(0, BigDecimal.ROUND_HALF_UP)
                    .intValue());
        } else {
            stockVo.setmTotalAmount(0);
        }

        // NP
        fieldValue = item.averageSell;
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
        fieldValue = item.averageBuy;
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
        fieldValue = item.circulatingShares;
        // These share and market value fields are tested with parseLong, so they are expected as
        // whole numbers before conversion through BigDecimal.
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.setFlowStockNum(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.setFlowStockNum(0L);
        }

        // 总股本
        fieldValue = item.capitalization;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.setTotalStock(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.setTotalStock(0L);
        }

        // 流通市值
        fieldValue = item.flowValue;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.setFlowStockValue(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.setFlowStockValue(0L);
        }

        // 总市值
        fieldValue = item.totalValue;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.setTotalMarketValue(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.setTotalMarketValue(0L);
        }

        // 成交量
        fieldValue = item.totalVolume;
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
        fieldValue = item.totalAmount;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0) {
            stockVo.getStock3302Vo().setAmount(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.getStock3302Vo().setAmount(0);
        }

        // 委买撤单笔数
        fieldValue = item.buy_cancel_count;
        if (!TextUtils.isEmpty(fieldValue) && Functions.parseLong(fieldValue) > 0L) {
            stockVo.getStock3302Vo().setBuyCancelVolume(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.getStock3302Vo().setBuyCancelVolume(0L);
        }

        // 委买撤单金额
        fieldValue = item.buy_cancel_amount;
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
        fieldValue = item.sell_cancel_count;
        if (!TextUtils.isEmpty(fieldValue) && (Functions.parseFloat(fieldValue) > 0.0f || Functions.parseLong(fieldValue) > 0L)) {
            stockVo.getStock3302Vo().setSellCancelVolume(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.getStock3302Vo().setSellCancelVolume(0L);
        }

        // 委卖撤单金额
        fieldValue = item.sell_cancel_amount;
        if (!TextUtils.isEmpty(fieldValue) && (Functions.parseFloat(fieldValue) > 0.0f || Functions.parseLong(fieldValue) > 0L)) {
            stockVo.getStock3302Vo().setSellCancelAmount(Functions.multiply(fieldValue, "100").longValue());
        } else {
            stockVo.getStock3302Vo().setSellCancelAmount(0L);
        }

        // 成交
        fieldValue = item.dealCount;
        if (!TextUtils.isEmpty(fieldValue) && (Functions.parseFloat(fieldValue) > 0.0f || Functions.parseLong(fieldValue) > 0L)) {
            stockVo.getStock3302Vo().setChengJiao(new BigDecimal(fieldValue).longValue());
        } else {
            stockVo.getStock3302Vo().setChengJiao(0L);
        }

        // Vote difference is set only when the field is exactly 1; an empty field means false.
        stockVo.setVoteDifference((!TextUtils.isEmpty(item.voteDifference) && Functions.parseInt(item.voteDifference) == 1));
        // Profit is the reverse test: an empty field or any value other than 1 counts as
        // profitable.
        stockVo.setProfit(TextUtils.isEmpty(item.profitFlag) || Functions.parseLong(item.profitFlag) != 1L);

        // Detail data is rebuilt only after every field above has been written, so it sees the
        // whole update.
        stockVo.resetDetailData(stockVo.getType());

        // Message 102 to the minute chart handler is sent last so the chart redraws from the
        // updated values.
        minChartHandler.sendEmptyMessage(102);
    }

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
            nameListAdapter.notifyDataSetChanged();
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
                    chartContainer.shortThreadView.allList = api3205.items;
                } else {
                    api3205 = stockVo.getmApi3205DataRalraTor();
                    chartContainer.shortThreadView.ralraTorList = api3205.items;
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
                chartContainer.shortThreadView.refreshVisibility(false);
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
                bondLevel2Loaded = isLevel2Stock(stockVo) || isLevel2PlusStock(stockVo);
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
                RequestFactory.addAndSend(this,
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
        // The page opens in the layout of the orientation it is opened in (the land bar in landscape).
        onOrientationChanged(false);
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
                ToastMaker.showLongToast(DzhApplication.getAppInstance(), "删除自选股成功!");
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
            showHkFusePopup();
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

	public static int[] extraCodes;

	public Button delButton;

	public Button cancelButton;

	public NioRequest minuteOverlayRequest;

	public TextView backButton;

	public TextView landIcon;

	public String[] menuLabels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
			// dataVersion actually holds the screen orientation, captured once when the view is
			// created.
			dataVersion = getResources().getConfiguration().orientation;
			rootView = inflater.inflate(R.layout.stock_chart_fragment, container, false);
			landDivider = rootView.findViewById(R.id.stock_land_title_layout);
			landIcon = (TextView) rootView.findViewById(R.id.stock_land_title_close);
			landIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			});
			landTitle = (StockLandTitle) rootView.findViewById(R.id.stock_land_title);
			landTitle.setOnClickCallback(new StockLandTitle.OnClickCallback() {
				@Override
				public void onClick() {
					if(getDataManager(StockChartFragment.this).getStockList().size()>1){
						toggleStockListView();
					}
				}
			});

			dividerView = rootView.findViewById(R.id.stock_land_title_bottom_line);
			phaseStatsLandView = (KChartPhaseStatsDetailLandView) rootView.findViewById(R.id.stock_land_phasestats);
			phaseStatsLandView.setHolder(StockChartFragment.this);

			headerTitleView = (StockChartHeaderTitleView) rootView.findViewById(R.id.stockchart_info);
			headerTitleView.setOnClickListener(this);

			bondInfoView = rootView.findViewById(R.id.hk_fuse_id);

			listView = (ListView) rootView.findViewById(R.id.namelist);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the stock that is already current does nothing, so no push gets
					// dropped and no data gets reloaded.
					if (position != getCurrentIndex(StockChartFragment.this)) {
						//取消此前股票的行情订阅
						if (Functions.isPushStock(getStockVo(StockChartFragment.this))) {
							String message = "onPageSelected: unsubscribe push" + Functions.toPushCode(getStockVo(StockChartFragment.this).getCode());
							// As in onPageSelected, firstLoad2 is set and the listener removed before
							// the current index moves, while getStockVo still returns the old stock
							// whose code is being released.
							StockChartFragment.this.firstLoad2 = true;
							NetworkManager2.getInstance().unregisterHandler(StockChartFragment.this.quotePushListener);
							QuoteRequestManager.getInstance().requestQuotes(new String[]{Functions.toPushCode(getStockVo(StockChartFragment.this).getCode())});
						}
						AppConfig appConfig = getDataManager(StockChartFragment.this);
						appConfig.setCurrentIndex(position);
						Bundle bundle = new Bundle();
						getChartContainer(StockChartFragment.this).getSwitchType();
						bundle.putBoolean("change_list", true);

						// The old stock's data is cleared and the price view redrawn before
						// initFromBundle loads the new index, so stale values are not shown for
						// the new stock.
						if (getStockVo(StockChartFragment.this) != null) {
							getStockVo(StockChartFragment.this).cleanData();
							getChartContainer(StockChartFragment.this).getMinChartContainer().getTreadPriceView().postInvalidate();
						}
						initFromBundle(bundle);
						nameListAdapter.notifyDataSetChanged();
					}
				}
			});
			listView.setDivider(new ColorDrawable(backgroundColor2));
			listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dipHalf));
			listView.setAdapter(nameListAdapter);
			// The list-state flag is 0 with one stock or fewer, 1 when the list is hidden, and 2
			// when it is visible. The title click at line 224 opens the list only with more than
			// one stock.
			if (dataManager.getStockList().size() > 1) {
				if (listView.getVisibility() == View.VISIBLE) {
					landTitle.setmExistList(2);
				} else {
					landTitle.setmExistList(1);
				}
			} else {
				landTitle.setmExistList(0);
			}

			refreshViewPager = (StockRefreshViewPager) rootView.findViewById(R.id.srvp_stock_chart);
			refreshViewPager.setScrollingWhileRefreshingEnabled(true);
			// Paging between stocks is enabled only in portrait, which is orientation value 1.
			refreshViewPager.setCanScrool(dataVersion == 1 ? true : false);
			chartPager = refreshViewPager.getRefreshableView();

			contentView = rootView.findViewById(R.id.titleLayout);
			landView = (StockLandView) rootView.findViewById(R.id.stock_land_bottom);
			landView.setHolder(this);
			arrowView = (TextView) rootView.findViewById(R.id.stockchart_refresh_btn);
			rightArrow = (TextView) rootView.findViewById(R.id.stockchart_search_btn);
			backButton = (TextView) rootView.findViewById(R.id.stockchart_back_img);
			bondInfoView.setVisibility(View.GONE);

			popupMenu = (PopupMenu) rootView.findViewById(R.id.stock_delstock_id);
			popupMenu.setBackgroundColor(getResources().getColor(R.color.transparent));
			popupMenu.setOnCloseListener(new SearchView.OnCloseListener() {

				@Override
				public boolean onClose() {
					getPopupMenu(StockChartFragment.this).setVisibility(View.GONE);
					return false;
				}
			});
			delButton = (Button) rootView.findViewById(R.id.stock_del_btn_id);
			cancelButton = (Button) rootView.findViewById(R.id.stock_cancel_btn_id);
			delButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			arrowView.setOnClickListener(this);
			rightArrow.setOnClickListener(this);
			backButton.setOnClickListener(this);
			bondInfoView.setOnClickListener(this);

			landView.setOnChildListener(new StockLandView.OnChildListener() {

				@Override
				public void onTypeSelected(int position) {
					switch (position) {
						case 0:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.MIN_CHART);
							break;
						case 1:
							getChartContainer(StockChartFragment.this).switchToIndex(0);
							break;
						case 2:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.KLINE_CHART);
							getChartContainer(StockChartFragment.this).getKChartContainer().switchPeriod(KChartMiddleLayout.KLinePeriod.PERIOD_DAY,
									false);
							break;
						case 3:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.KLINE_CHART);
							getChartContainer(StockChartFragment.this).getKChartContainer().switchPeriod(KChartMiddleLayout.KLinePeriod.PERIOD_WEEK,
									false);
							break;
						case 4:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.KLINE_CHART);
							getChartContainer(StockChartFragment.this).getKChartContainer().switchPeriod(KChartMiddleLayout.KLinePeriod.PERIOD_MONTH,
									false);
							break;
						case 5:
							showLandPopup();
							break;
						case 7:
							toggleRalraTor();
							break;
						case 8:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.BOND_DEAL);
							break;
						case 9:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.BOND_QUOTE);
					}
				}

			});

			chartPager.setHolder(this);
			chartPager.getCurrentContainer().setIsCurrentContainer(true);

			bottomWidget = (IndexStockChartBottomWidget) rootView.findViewById(R.id.dp_index_view_minute);
			bottomWidget.setHolder(this);
			bottomFastWidget = (StockBottomFastWidget) rootView.findViewById(R.id.stockbottomfastwidget);
			bottomFastWidget.setTradeViewShowState(this);
			bottomFastWidget.setChangeFaceListener(this);
			bottomFastWidget.setRefreshListener(this);
			bottomFastWidget.setMoreListener(this::showSettingsPopup);
			historyChartView = (HistoryMinChartView) rootView.findViewById(R.id.history_minchart_view);
			historyChartView.setHolder(this);
			refreshViewPager.setOnRefreshListener(this);
			// Applying the current mode's typeface at the end, once every widget has been found,
			// lets refreshTypeFace reach all of them.
			onTypeFaceChange(new TypeFaceEvent(AppModeConfig.Companion.getMode()));
			// Paints the page in the current theme, as a screen does after it is created.
			changeLookFace(mLookFace);
		return rootView;
	}

	@Override
	public void onDestroy() {
		initRequest = null;
		extendRequest = null;
		dealRequest = null;
		klineRequest = null;
		kddxRequest = null;
		kddyRequest = null;
		indexRequest = null;
		financeRequest = null;
		blockRequest = null;
		fundRequest = null;
		averageRequest = null;
		chipRequest = null;
		autoRequest = null;
		bondDealRequest = null;
		bond3329Request = null;
		auctionRequest = null;
		dayRequest = null;
		minuteOverlayRequest = null;
		alertRequest = null;
		api3371Request = null;
		pendingPacket = null;
		dealRequest2 = null;

		clearRequest();

		messageHandler.removeMessages(0);
		messageHandler.removeMessages(6);
		messageHandler.removeMessages(1);
		messageHandler.removeMessages(5);
		messageHandler.removeMessages(2);
		messageHandler.removeMessages(8);
		unsubscribeMinChartData();
		messageHandler.removeMessages(4);
		messageHandler.removeMessages(7);
		messageHandler.removeMessages(126);
		messageHandler.removeMessages(120);
		messageHandler.removeMessages(118);
		messageHandler.removeMessages(122);
		messageHandler.removeMessages(124);
		messageHandler.removeMessages(116);

		if (bottomWidget != null) {
			bottomWidget.destroy();
		}

		// chartContainer is reassigned from the pager before release, so the current page is
		// released even if the field pointed somewhere else. chartPager is dereferenced here
		// before the null check below it.
		chartContainer = chartPager.getCurrentContainer();
		if (chartContainer != null) {
			chartContainer.release();
		}
		if (chartPager != null) {
			if (chartPager.getPreviousContainer() != null) {
				chartPager.getPreviousContainer().release();
			}
			if (chartPager.getNextContainer() != null) {
				chartPager.getNextContainer().release();
			}
			chartPager.release();
		}
		UserManager.getInstance().removeLoginListener(this);
		UserManager.getInstance().removeLogoutListener(this);

		// Clearing the push listener happens only for push stocks, mirroring where one was
		// installed.
		if (Functions.isPushStock(stockVo)) {
			NetworkManager2.getInstance().unregisterHandler(quotePushListener);
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// This assumes chartContainer was already assigned, as onDestroy does. The trade view flag
		// and price listener are cleared so the detail view holds no callback into this fragment.
		chartContainer.getMinChartContainer().getDetailSwitchView().setTradeViewShowFlag(false);
		chartContainer.getMinChartContainer().getDetailSwitchView().setTradeFestOnClickedPriceListener(null);
		if (bottomFastWidget != null){
			bottomFastWidget.releaseResources();
		}
		super.onDestroyView();
	}


	@Override
	public void onDetailModeChange(IBondDetailSwitchView.BondDetailSwitchViewMode oldMode, IBondDetailSwitchView.BondDetailSwitchViewMode newMode) {
		// Any mode switch of the bond detail panel triggers a latest-data refresh, whatever the
		// old and new modes are.
		loadData(LoadType.REFRESH_LATEST);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 界面隐藏时暂停push更新
		if (Functions.isPushStock(stockVo))
		{
			String message = "onPause: unsubscribe push" + Functions.toPushCode(stockVo.getCode());
			NetworkManager2.getInstance().unregisterHandler(quotePushListener);
			QuoteRequestManager.getInstance().requestQuotes(new String[]{Functions.toPushCode(stockVo.getCode())});
		}
		cancelRequest2978();
		cancelMinuteSubscription();
		NetworkManager.getInstance().removeNetworkListener(this);
		NetworkManager.getInstance().removeStatusListener(this);
		// The receiver is registered on the application context in onResume, so it must be
		// unregistered on that same context here. Each pause has to pair with exactly one resume.
		getActivity().getApplicationContext().unregisterReceiver(ralraTorReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
        fragmentStatus = FragmentStatus.RESUME;
		NetworkManager.getInstance().addNetworkListener(this);
		NetworkManager.getInstance().addStatusListener(this);
		// The first load is posted 100 ms later rather than run inline; later resumes reload
		// through onStockChanged instead.
		if (firstLoad) {
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					registerAndLoad();
				}
			}, 100L);
		} else {
			onStockChanged();
		}
		getActivity().getApplicationContext().registerReceiver(ralraTorReceiver, new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
        // Only some message codes are cleared here; the 11x/12x codes are removed only in
        // onDestroy.
        fragmentStatus = FragmentStatus.STOP;

		messageHandler.removeMessages(0);
		messageHandler.removeMessages(6);
		messageHandler.removeMessages(1);
		messageHandler.removeMessages(5);
		messageHandler.removeMessages(2);
		messageHandler.removeMessages(4);
		messageHandler.removeMessages(7);
		messageHandler.removeMessages(8);
		unsubscribeMinChartData();

		if (bottomWidget != null) {
			bottomWidget.stop();
		}

		if(historyChartView != null && historyChartView.getVisibility() == View.VISIBLE){
			historyChartView.close();
		}
		if (chartContainer != null) {
			chartContainer.chartView.setFirstShortThread(false);
		}

		super.onStop();
	}

	@Override
	public void onTypeFaceChange(TypeFaceEvent event) {
		super.onTypeFaceChange(event);
		chartPager.refreshTypeFace();
		if (refreshViewPager != null) {
			refreshViewPager.applyTypeFace();
		}
	}

	public void dismissPopupWindows() {
		// Dismissing only while the activity is attached and not finishing avoids touching windows
		// whose host is going away. Exceptions are still swallowed, because teardown can race with
		// this.
		if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
			try {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (klinePopupWindow != null && klinePopupWindow.isShowing()) {
					klinePopupWindow.dismiss();
				}
			} catch (Exception e) {
				// 界面销毁过程中关闭弹窗失败时忽略
			}
		}
	}

	/**
	 * True only while the static isFirstLoad is set and stockVo is non-null. It then needs either
	 * the STAR-board status (bit 5), or the ChiNext status (bit 19) with the trade-config flag on, type 1 or 16, and extend
	 * rank 128 or 129.
	 */
	public final boolean isExtendedStatusStock() {
		if (isFirstLoad) {
			if (stockVo != null && (StockClassifier.isStarBoard(stockVo.getStockExtendedStatus())
					|| TradeConfig.isExtendedStatusEnabled() && StockClassifier.hasBit19Api(stockVo.getStockExtendedStatus())
					&& (stockVo.getType() == 1 || stockVo.getType() == 16)
					&& (stockVo.getStockExtendRank() == 128 || stockVo.getStockExtendRank() == 129))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes a minute deal packet into stockVo's min deal list, then switches the minute detail
	 * panel to deal detail and refreshes its bottom view. A null or empty array returns before
	 * anything changes.
	 */
	public final void parseMinDealData2(byte[] data) {
		if (data == null || data.length == 0)
			return;
		ByteReader mByteReader = new ByteReader(data);

		// Header order is one byte for the version, an int that is read and ignored, and a short
		// for the record count. Reads must stay in this order. Each record is three ints, plus a
		// fourth (avgPrice) only when the version is 1.
		int version = mByteReader.readByteSafe();
		mByteReader.readInt();
		int nPacketLen = mByteReader.readShort();
		List<int[]> dealData = stockVo.getMinDealData();
		// The stock's list is cleared and refilled in place, so a packet with zero records leaves
		// it empty.
		dealData.clear();
		int yVol = 0;
		for (int i = 0; i < nPacketLen; i++) {
			// Slots are: 0 time, 1 price, 2 volume (scaled by unit for some stocks), 3 price
			// color, 4 sign color, 5 change from the previous record, 6 bs type, 7 avgPrice, 8
			// volume sign bit.
			int[] dealitem = new int[9];

			int time = mByteReader.readInt();

			// 最高位为符号标记, 其余位为数值
			int price = mByteReader.readInt();
			// Arithmetic shift, so priceSign is 0 when the top bit is clear and -1 when it is set;
			// line 627 tests only for 0, so either nonzero value would work there.
			int priceSign = (price >> 31);
			// Clearing the top bit leaves the magnitude, so price and vol are never negative after
			// this, whatever the sign flag was.
			price = price & 0x7fffffff;
			int vol = mByteReader.readInt();
			// Unsigned shift, so volSign is exactly 0 or 1 and is stored as is in dealitem[8].
			int volSign = (vol >>> 31);
			vol = vol & 0x7fffffff;

			int avgPrice = 0;
			int movePrice = 0;
			if (version == 1) {
				avgPrice = mByteReader.readInt();
			}
			// yVol holds the previous record's avgPrice, so movePrice is the change between
			// consecutive records; for the first record it is avgPrice minus 0. When version is
			// not 1, avgPrice stays 0 and every movePrice is 0.
			movePrice = avgPrice - yVol;
			// 按买卖量拆分得到的成交类型
			int bs = 1;
			// The buy/sell split only happens when the change fits inside this record's volume;
			// otherwise bs keeps its default of 1.
			if (Math.abs(movePrice) <= vol) {
				// Worked example: vol 100, avgPrice 160, yVol 120 gives movePrice 40, buy
				// (100+40)/2 = 70, sell 30, so buy > sell. Integer division rounds toward zero, so
				// an odd vol+movePrice puts the spare unit in sell.
				int buy = (vol + avgPrice - yVol) / 2;
				int sell = vol - buy;
				if (buy == 0 && sell > 0) {
					bs = 6;
				} else if (buy > 0 && sell == 0) {
					bs = 5;
				} else {
					// price is already masked to non-negative here, so this separates a zero price
					// from a positive one. It does not look at the sign flag.
					if (price > 0) {
						if (buy > sell) {
							bs = 3;
						} else if (buy < sell) {
							bs = 2;
						} else {
							bs = 8;
						}
					} else {
						if (buy > sell) {
							bs = 1;
						} else if (buy < sell) {
							bs = 4;
						} else {
							bs = 7;
						}
					}
				}
			}
			dealitem[0] = time;
			dealitem[1] = price;
			dealitem[2] = vol;
			if (StockClassifier.hasBit5Vo(stockVo)) {
				dealitem[2] = vol * (stockVo.getUnit());
			}
			dealitem[3] = PriceFormatter.getPriceColor(price, stockVo.getCp());
			if (priceSign == 0) // 正值
				dealitem[4] = 0xFF4CA92A;
			else
				dealitem[4] = 0xFFEF3939;
			// The first record has no earlier record to compare with, so its change slot stays at
			// the array default of 0.
			if (i != 0) {
				dealitem[5] = movePrice;
			}
			dealitem[6] = bs;
			dealitem[7] = avgPrice;
			dealitem[8] = volSign;

			// This must run after dealitem[5] is set, because movePrice for the next record
			// depends on this record's avgPrice.
			yVol = avgPrice;
			dealData.add(dealitem);
		}
		mByteReader.close();
		chartContainer.getMinChartContainer().getDetailSwitchView().switchDetailType(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
		chartContainer.getMinChartContainer().getmBottomView().refresh();
	}

	/** 补充债券的面板区分数据的请求*/
	public void requestBondRightData(LoadType loadType, BondConst.BondMode bondMode){
		if(!StockClassifier.isBzJzVo(stockVo)){
			return;
		}

		StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
		String message = "requestBondRightData: switchType = " + switchType +
				", Type=" + stockVo.getType() + ",MarketType=" + stockVo.getMarketType();
		if(switchType != StockChartContainer.SwitchType.MIN_CHART && switchType != StockChartContainer.SwitchType.BOND_DEAL
				&& switchType != StockChartContainer.SwitchType.BOND_QUOTE){
			return;
		}
		NioRequest request = new NioRequest();
		request.setAccountId("mBondRightDataReq");
		RequestFactory.addAndSend(this, request,BondChartUtils.buildBondRequests(chartContainer,stockVo,loadType,bondMode));
		if(bondMode ==  BondConst.BondMode.DEAL){
			bondDealRightRequest = request;
		}else if(bondMode == BondConst.BondMode.QUOTE){
			bondDetailRequest = request;
		}

	}

    private static final String KCHART_VIEW_CHANGE_STOCK_TIP = "kchart_view_change_stock_tip";
    private static final String KCHART_VIEW_MOVE_TIP = "kchart_view_move_tip";
    private static final String PANKOU_TIP_KEY = "panKouTip";
    private static final String SHARED_PREFERENCES_FASTDEAL = "showFastDeal";
    private static final String SHARED_PREFERENCES_HISTORYMIN = "historyMinTip";
    private static final String THETIPS = "DzhStockChartTips";
    private static final String TIP_MINCLICK = "minClickToKline";
    public NioRequest nioRequest;
    public int lastDetailShowState;

    /**
     * Shows the one-time guide popup of the given kind; each kind remembers in preferences
     * that it has been shown.
     */
    public void showTip(int tipType) {
        Context activity = getActivity();
        // Tips appear only while the activity is alive, the screen is in portrait, and fast deal
        // is not disabled. Otherwise the call does nothing and no preference
        // flag changes.
        if (activity != null && !getActivity().isFinishing() && getResources().getConfiguration().orientation == 1 && !AppConfig.getInstance().isFastDealDisabled()) {
            // Any exception from building or showing a tip is caught and dropped, so a failed tip
            // never reaches the caller. A flag whose write comes after the failing step stays
            // unset, and that tip can appear again on a later call.
            try {
                SharedPreferences thetips = activity.getSharedPreferences(THETIPS, 0);
                // All tip kinds share one popup window, created on first use. Each branch below
                // replaces its size, background and content before showing it.
                if (this.klinePopupWindow == null) {
                    initDismissPopup();
                }
                RelativeLayout layout = new RelativeLayout(activity);
                // WRAP_CONTENT in both directions. Some branches replace these params instead of
                // reusing them.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                ImageView imageView = new ImageView(activity);
                // Fast-deal tip. It is only shown while the minute chart's detail switch view
                // shows its detail. It is marked as seen only after it has actually been shown.
                if (tipType == 3) {
                    if (this.chartContainer != null && this.chartContainer.getMinChartContainer() != null) {
                        if (this.chartContainer.getMinChartContainer().getDetailSwitchView() != null && this.chartContainer.getMinChartContainer().getDetailSwitchView().isDetailVisible()) {
                            if (thetips.getBoolean(SHARED_PREFERENCES_FASTDEAL, false)) {
                                // Already seen, so do nothing. Unlike kinds 6 and 7, this kind
                                // does not chain to another tip.
                                return;
                            }
                            ImageView imageShow = new ImageView(activity);
                            imageShow.setScaleType(ImageView.ScaleType.FIT_XY);
                            // A view id is needed so that later RelativeLayout rules can place
                            // siblings BELOW this view. The hash code serves as that id.
                            imageShow.setId(imageShow.hashCode());
                            // Stocks without level-2 rights, and HK stocks, have the shorter detail tab and get the smaller top image.
                            if (!canRegisterTenSpeed(this.stockVo) || StockClassifier.isType1Or16Match2(this.stockVo.getType(), this.stockVo.getMarketType())) {
                                imageShow.setImageDrawable(getResources().getDrawable(R.drawable.fastdeal_tips_top_small));
                            } else {
                                imageShow.setImageDrawable(getResources().getDrawable(R.drawable.fastdeal_tips_top));
                            }
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.thetips_fastdeal_new));
                            // The width is a third of the root view. The dip20 height passed here
                            // is replaced on the next line by the switch view's item width.
                            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(this.rootView.getWidth() / 3, getResources().getDimensionPixelOffset(R.dimen.dip20));
                            imageParams.height = this.chartContainer.getMinChartContainer().getDetailSwitchView().getTheItemWidth();
                            // ALIGN_PARENT_TOP plus ALIGN_PARENT_RIGHT pins the highlight to the
                            // upper right corner. The top margin adds the switch view's own offset
                            // so the image lines up with it.
                            imageParams.addRule(10);
                            imageParams.addRule(11);
                            imageParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip70) + this.chartContainer.getMinChartContainer().getDetailSwitchView().getTheTopoffSet();
                            layout.addView(imageShow, imageParams);
                            // Places the hint text BELOW the highlight image, using the id set
                            // above.
                            layoutParams.addRule(3, imageShow.getId());
                            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
                            layoutParams.addRule(11);
                            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip40);
                            layout.addView(imageView, layoutParams);
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StockChartFragment.getKlinePopupWindow(StockChartFragment.this).dismiss();
                                }
                            });
                            // This popup covers the whole root view, so the dimmed background
                            // spans the screen and any tap dismisses it.
                            this.klinePopupWindow.setHeight(this.rootView.getHeight());
                            this.klinePopupWindow.setWidth(this.rootView.getWidth());
                            // The white skin uses the half-transparent color resource. Other skins
                            // use a fixed ARGB value.
                            if (mLookFace == LookFace.WHITE) {
                                this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
                            } else {
                                this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(1073741824));
                            }
                            this.klinePopupWindow.setContentView(layout);
                            // Gravity CENTER, shifted down by dip25.
                            this.klinePopupWindow.showAtLocation(this.rootView, 17, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
                            this.klinePopupWindow.update();
                            // commit() writes the flag synchronously, so the next call already
                            // sees the tip as seen.
                            thetips.edit().putBoolean(SHARED_PREFERENCES_FASTDEAL, true).commit();
                        }
                        // Both when the detail is not visible and when the tip was just shown,
                        // this kind ends here.
                        return;
                    } else {
                        return;
                    }
                } else if (tipType == 6) {
                    LocalDataStore localDataStore = LocalDataStore.getInstance();
                    // This flag lives in LocalDataStore, not in the SharedPreferences that the
                    // other kinds use.
                    if (localDataStore.getIntOrDefault(TIP_MINCLICK, 0) == 0) {
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StockChartFragment.getKlinePopupWindow(StockChartFragment.this).dismiss();
                            }
                        });
                        LinearLayout threadPriceLayout = this.chartContainer.getMinChartContainer().getThreadPriceLayout();
                        int threadPriceWidth = threadPriceLayout.getWidth();
                        int threadPriceHeight = threadPriceLayout.getHeight();
                        // Before the first layout pass, getWidth and getHeight are 0. The measured
                        // size is used as a fallback, and the placement below depends on which one
                        // is positive.
                        if (threadPriceWidth <= 0) {
                            threadPriceWidth = threadPriceLayout.getMeasuredWidth();
                        }
                        if (threadPriceHeight <= 0) {
                            threadPriceHeight = threadPriceLayout.getMeasuredHeight();
                        }
                        ImageView circleImageView = new ImageView(activity);
                        circleImageView.setId(circleImageView.hashCode());
                        circleImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.stockchart_tip_point));
                        RelativeLayout.LayoutParams cLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
                        // With a known height the dot is centered in the parent. Otherwise it is
                        // only centered horizontally.
                        if (threadPriceHeight > 0) {
                            cLayoutParams.addRule(13);
                        } else {
                            cLayoutParams.addRule(14);
                        }
                        layout.addView(circleImageView, cLayoutParams);
                        imageView.setId(imageView.hashCode());
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
                        imageLayoutParams.addRule(3, circleImageView.getId());
                        imageLayoutParams.addRule(14);
                        imageLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        layout.addView(imageView, imageLayoutParams);
                        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.dip8);
                        TextView text = new TextView(activity);
                        text.setId(text.hashCode());
                        text.setTextColor(-1);
                        text.setTextSize(1, 16.0f);
                        text.setText("点击切换K线");
                        text.setGravity(17);
                        text.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        text.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
                        textParams.addRule(3, imageView.getId());
                        textParams.addRule(14);
                        // The negative margin overlaps the text bubble with the arrow by one dip,
                        // so the two join without a gap.
                        textParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                        layout.addView(text, textParams);
                        // Width known: the popup exactly overlays the price layout at its screen
                        // position, with gravity TOP|LEFT. The height is one and a half times the
                        // layout's height, for example 200 px gives 300 px.
                        if (threadPriceWidth > 0) {
                            layout.setBackgroundResource(R.drawable.tip_minchart_popuwindow_bg);
                            layout.setLayoutParams(new ViewGroup.LayoutParams(threadPriceWidth, (threadPriceHeight * 3) / 2));
                            this.klinePopupWindow.setHeight((threadPriceHeight * 3) / 2);
                            this.klinePopupWindow.setWidth(threadPriceWidth);
                            this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            this.klinePopupWindow.setContentView(layout);
                            int[] screenPosition = new int[2];
                            threadPriceLayout.getLocationOnScreen(screenPosition);
                            int x = screenPosition[0];
                            int y = screenPosition[1];
                            // With TOP|LEFT gravity, x and y are absolute screen coordinates taken
                            // from getLocationOnScreen.
                            this.klinePopupWindow.showAtLocation(threadPriceLayout, 51, x, y);
                            this.klinePopupWindow.update();
                        } else {
                            layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                            layout.measure(-2, -2);
                            this.klinePopupWindow.setHeight(layout.getMeasuredHeight());
                            this.klinePopupWindow.setWidth(layout.getMeasuredWidth());
                            this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            this.klinePopupWindow.setContentView(layout);
                            int[] viewPosition = new int[2];
                            this.refreshViewPager.getLocationOnScreen(viewPosition);
                            int x = viewPosition[0];
                            int y = viewPosition[1];
                            this.klinePopupWindow.showAtLocation(this.refreshViewPager, 51, (this.refreshViewPager.getWidth() / 2) - layout.getMeasuredWidth(), layout.getMeasuredHeight() * 2 + y);
                            this.klinePopupWindow.update();
                        }
                        // Marked as seen only on the path that showed this tip.
                        localDataStore.putInt(TIP_MINCLICK, 1);
                    } else {
                        showTip(7);
                    }
                    // The store is released on both paths of this kind, including after the
                    // chained kind-7 call returns.
                    localDataStore.releaseResources();
                    return;
                } else if (tipType == 7) {
                    if (thetips.getInt(PANKOU_TIP_KEY, 0) == 0) {
                        imageView.setId(imageView.hashCode());
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                        layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
                        // The up arrow is indented dip100 from the left edge of the bubble.
                        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip100);
                        layout.addView(imageView, layoutParams);
                        int KHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int KVerticalPadding = getResources().getDimensionPixelOffset(R.dimen.dip8);
                        TextView tipsTextviewK = new TextView(activity);
                        tipsTextviewK.setId(tipsTextviewK.hashCode());
                        tipsTextviewK.setTextColor(-1);
                        tipsTextviewK.setTextSize(1, 16.0f);
                        tipsTextviewK.setText("板块联动也能看");
                        tipsTextviewK.setGravity(17);
                        tipsTextviewK.setPadding(KHorizontalPadding, KVerticalPadding, KHorizontalPadding, KVerticalPadding);
                        tipsTextviewK.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                        layoutParams.addRule(3, imageView.getId());
                        layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                        layout.addView(tipsTextviewK, layoutParams);
                        layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                        layout.measure(-2, -2);
                        this.klinePopupWindow.setHeight(layout.getMeasuredHeight());
                        this.klinePopupWindow.setWidth(layout.getMeasuredWidth());
                        this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                        this.klinePopupWindow.setContentView(layout);
                        int[] viewPosition = new int[2];
                        this.refreshViewPager.getLocationOnScreen(viewPosition);
                        int x = viewPosition[0];
                        int y = viewPosition[1];
                        // The bubble is right-aligned to the pager and sits just under the detail
                        // view. y is the pager's screen top plus the detail view's height.
                        this.klinePopupWindow.showAtLocation(this.refreshViewPager, 51, this.refreshViewPager.getWidth() - layout.getMeasuredWidth(), this.chartContainer.getmDetailView().getHeight() + y);
                        this.klinePopupWindow.update();
                        thetips.edit().putInt(PANKOU_TIP_KEY, 1).commit();
                    } else {
                        showTip(11);
                    }
                    return;
                } else if (tipType == 10) {
                    if (thetips.getBoolean(SHARED_PREFERENCES_HISTORYMIN, false)) {
                        return;
                    }
                    imageView.setId(imageView.hashCode());
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                    layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
                    // For this tip, the arrow and the text are right-aligned inside the bubble.
                    layoutParams.addRule(11);
                    layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    layout.addView(imageView, layoutParams);
                    int KHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    int KVerticalPadding = getResources().getDimensionPixelOffset(R.dimen.dip8);
                    TextView textView = new TextView(activity);
                    textView.setId(textView.hashCode());
                    textView.setTextColor(-1);
                    textView.setTextSize(1, 16.0f);
                    textView.setText("长按之后，这里可以查看历史分时哦！");
                    textView.setGravity(17);
                    textView.setPadding(KHorizontalPadding, KVerticalPadding, KHorizontalPadding, KVerticalPadding);
                    textView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                    layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.addRule(3, imageView.getId());
                    layoutParams.addRule(11);
                    layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                    layout.addView(textView, layoutParams);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    layout.measure(-2, -2);
                    // WRAP_CONTENT size. The measured size is still used for the x offset below.
                    this.klinePopupWindow.setHeight(-2);
                    this.klinePopupWindow.setWidth(-2);
                    this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    this.klinePopupWindow.setContentView(layout);
                    int[] viewPosition = new int[2];
                    this.refreshViewPager.getLocationOnScreen(viewPosition);
                    int x = viewPosition[0];
                    int y = viewPosition[1];
                    // Gravity TOP|RIGHT, so x is measured from the right edge of the window.
                    this.klinePopupWindow.showAtLocation(this.refreshViewPager, 53, this.refreshViewPager.getWidth() - layout.getMeasuredWidth(), this.chartContainer.getmDetailView().getHeight() + y);
                    this.klinePopupWindow.update();
                    thetips.edit().putBoolean(SHARED_PREFERENCES_HISTORYMIN, true).commit();
                    return;
                } else if (tipType == 11) {
                    return;
                } else {
                    // Tip for swiping along the K-line chart. It overlays the chart with a dimmed
                    // full-window popup and a "got it" button.
                    if (tipType == 12) {
                        if (thetips.getBoolean(KCHART_VIEW_MOVE_TIP, false)) {
                            return;
                        }
                        View kChartView = this.chartContainer.getKChartContainer().getKlineView();
                        int width = kChartView.getWidth();
                        int height = kChartView.getHeight();
                        // The same 0-size fallback to the measured size as the price layout above.
                        if (width <= 0) {
                            width = kChartView.getMeasuredWidth();
                        }
                        if (height <= 0) {
                            height = kChartView.getMeasuredHeight();
                        }
                        layout.setGravity(17);
                        ImageView helpBarView = new ImageView(activity);
                        helpBarView.setId(helpBarView.hashCode());
                        helpBarView.setImageResource(R.drawable.kline_move_leftright);
                        RelativeLayout.LayoutParams moveParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip216), getResources().getDimensionPixelOffset(R.dimen.dip30));
                        moveParams.addRule(14);
                        layout.addView(helpBarView, moveParams);
                        int Hpadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int Vpadding = getResources().getDimensionPixelOffset(R.dimen.dip8);
                        TextView showLrmoveTips = new TextView(activity);
                        showLrmoveTips.setId(showLrmoveTips.hashCode());
                        showLrmoveTips.setTextColor(-1);
                        showLrmoveTips.setTypeface(Typeface.DEFAULT_BOLD);
                        showLrmoveTips.setTextSize(2, 16.0f);
                        showLrmoveTips.setText("滑动查看历史K线");
                        showLrmoveTips.setGravity(17);
                        showLrmoveTips.setPadding(Hpadding, Vpadding, Hpadding, Vpadding);
                        RelativeLayout.LayoutParams tipsTextParams = new RelativeLayout.LayoutParams(-2, -2);
                        tipsTextParams.addRule(3, helpBarView.getId());
                        tipsTextParams.addRule(14);
                        tipsTextParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
                        layout.addView(showLrmoveTips, tipsTextParams);
                        // When no usable width exists, nothing is shown. The flag below is still
                        // set, so on that path the tip is never shown.
                        if (width > 0) {
                            int[] popupLocationOnScreen = new int[2];
                            kChartView.getLocationOnScreen(popupLocationOnScreen);
                            int chartY = popupLocationOnScreen[1];
                            this.rootView.getLocationOnScreen(popupLocationOnScreen);
                            int rootY = popupLocationOnScreen[1];
                            layout.setBackgroundResource(R.drawable.tip_kchart_popuwindow_bg);
                            RelativeLayout popupRelativeLayout = new RelativeLayout(activity);
                            RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(width, height);
                            // The full-window popup is anchored at the root's top left. Its
                            // content is pushed down by the chart's offset within the root, so it
                            // lines up over the chart.
                            popupLayoutParams.topMargin = chartY - rootY;
                            popupRelativeLayout.addView(layout, popupLayoutParams);
                            layout.setId(layout.hashCode());
                            TextView closePopupTv = new TextView(activity);
                            closePopupTv.setTextColor(-1);
                            closePopupTv.setTextSize(2, 16.0f);
                            closePopupTv.setTypeface(Typeface.DEFAULT_BOLD);
                            closePopupTv.setText("知道了");
                            closePopupTv.setBackgroundResource(R.drawable.mark_close);
                            closePopupTv.setGravity(17);
                            closePopupTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StockChartFragment.getKlinePopupWindow(StockChartFragment.this).dismiss();
                                }
                            });
                            // The button size is a multiple of the dip10 padding. For example, a
                            // 10 px padding gives 170 by 40 px.
                            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(Hpadding * 17, Hpadding * 4);
                            // The "got it" button sits BELOW the chart overlay, so the overlay
                            // needs an id first.
                            closeParams.addRule(3, layout.getId());
                            closeParams.addRule(14);
                            closeParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip20);
                            popupRelativeLayout.addView(closePopupTv, closeParams);
                            popupRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                            popupRelativeLayout.measure(-1, -1);
                            // MATCH_PARENT in both directions, covering the whole window with the
                            // dimmed background.
                            this.klinePopupWindow.setHeight(-1);
                            this.klinePopupWindow.setWidth(-1);
                            this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(-1291845632));
                            this.klinePopupWindow.setContentView(popupRelativeLayout);
                            this.klinePopupWindow.showAtLocation(this.rootView, 51, 0, 0);
                            this.klinePopupWindow.update();
                        }
                        thetips.edit().putBoolean(KCHART_VIEW_MOVE_TIP, true).commit();
                        return;
                    } else if (tipType == 13) {
                        if (thetips.getBoolean(KCHART_VIEW_CHANGE_STOCK_TIP, false) || this.pendingCount < 2) {
                            return;
                        }
                        View kChartView = this.chartContainer.getKChartContainer().getKlineView();
                        // The overlay height is the K-chart container's height apart from the
                        // K-line view. The width comes from the K-line view itself.
                        int KLineLayoutHeight = this.chartContainer.getKChartContainer().getHeightExceptKlineView();
                        int KLineLayoutWidth = kChartView.getWidth();
                        int kChartHeight = kChartView.getHeight();
                        if (KLineLayoutWidth <= 0) {
                            KLineLayoutWidth = kChartView.getMeasuredWidth();
                        }
                        if (kChartHeight <= 0) {
                            kChartHeight = kChartView.getMeasuredHeight();
                        }
                        layout.setGravity(17);
                        ImageView helpBarView = new ImageView(activity);
                        helpBarView.setId(helpBarView.hashCode());
                        helpBarView.setImageResource(R.drawable.kline_move_leftright);
                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip216), getResources().getDimensionPixelOffset(R.dimen.dip30));
                        imgParams.addRule(14);
                        layout.addView(helpBarView, imgParams);
                        int textH = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int textV = getResources().getDimensionPixelOffset(R.dimen.dip8);
                        TextView stockChangeTips = new TextView(activity);
                        stockChangeTips.setId(stockChangeTips.hashCode());
                        stockChangeTips.setTextColor(-1);
                        stockChangeTips.setTypeface(Typeface.DEFAULT_BOLD);
                        stockChangeTips.setTextSize(1, 16.0f);
                        stockChangeTips.setText("左右滑动切换股票");
                        stockChangeTips.setGravity(17);
                        stockChangeTips.setPadding(textH, textV, textH, textV);
                        RelativeLayout.LayoutParams tipsTextParams = new RelativeLayout.LayoutParams(-2, -2);
                        tipsTextParams.addRule(3, helpBarView.getId());
                        tipsTextParams.addRule(14);
                        tipsTextParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
                        layout.addView(stockChangeTips, tipsTextParams);
                        // Both the width and the height must be positive for this tip to be shown.
                        // As with kind 12, the seen flag is set anyway.
                        if (KLineLayoutWidth > 0 && KLineLayoutHeight > 0) {
                            int backId = R.drawable.tip_kchart_popuwindow_bg;
                            layout.setBackgroundResource(backId);
                            int[] position = new int[2];
                            kChartView.getLocationOnScreen(position);
                            int kY = position[1];
                            this.rootView.getLocationOnScreen(position);
                            int rootY = position[1];
                            layout.setBackgroundResource(backId);
                            RelativeLayout popupRelativeLayout = new RelativeLayout(activity);
                            RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(KLineLayoutWidth, KLineLayoutHeight);
                            // This overlay starts just below the K-line view: the chart's screen
                            // top plus its height, made relative to the root's top.
                            popupLayoutParams.topMargin = (kChartHeight + kY) - rootY;
                            popupRelativeLayout.addView(layout, popupLayoutParams);
                            layout.setId(layout.hashCode());
                            TextView imKKown = new TextView(activity);
                            imKKown.setTextColor(-1);
                            imKKown.setTextSize(2, 16.0f);
                            imKKown.setTypeface(Typeface.DEFAULT_BOLD);
                            imKKown.setText("知道了");
                            imKKown.setBackgroundResource(R.drawable.mark_close);
                            imKKown.setGravity(17);
                            imKKown.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StockChartFragment.getKlinePopupWindow(StockChartFragment.this).dismiss();
                                }
                            });
                            // The same button sizing as kind 12: 17 by 4 times the dip10 padding.
                            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(textH * 17, textH * 4);
                            closeParams.addRule(3, layout.getId());
                            closeParams.addRule(14);
                            closeParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip20);
                            popupRelativeLayout.addView(imKKown, closeParams);
                            popupRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                            popupRelativeLayout.measure(-1, -1);
                            this.klinePopupWindow.setHeight(-1);
                            this.klinePopupWindow.setWidth(-1);
                            this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(-1291845632));
                            this.klinePopupWindow.setContentView(popupRelativeLayout);
                            this.klinePopupWindow.showAtLocation(this.rootView, 51, 0, 0);
                            this.klinePopupWindow.update();
                        }
                        // Kinds other than those listed above fall through to the end without
                        // effect.
                        thetips.edit().putBoolean(KCHART_VIEW_CHANGE_STOCK_TIP, true).commit();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static int[] secondaryCodes;
    public static int[] tertiaryCodes;
    public static boolean afterHoursEnabled;
    public NioRequest dynamicRequest;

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
            if (current != null && StockClassifier.hasBit5OrFlag(current.getStockExtendedStatus())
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
            if (StockClassifier.hasBit0(this.stockVo.getStockExtendedStatus())) {
                this.chartContainer.showListType(MinChartListView.TYPE_CDR);
            }
        }
    }

    public final void requestDynamicData() {
        this.sendDynamicRequest(false, false);
    }

    public final void reloadQuoteList() {
        subscribeStockPush();
        // Assumes quoteItems is non-empty; the tick request uses the first item.
        requestTickData(this.quoteItems.get(0).subtype);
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
            if (ServerIpManager.networkState != 0) {
                if (ServerIpManager.networkState != 1) {
                    registerAndLoad();
                }
            } else {
                if (isLevel2PlusStock(this.stockVo)) {
                    SdkConfigUtil.INSTANCE().setLevel("2");
                } else {
                    SdkConfigUtil.INSTANCE().setLevel("1");
                }
                subscribeStockPush();
                // The push brings no K-lines: the K-line chart asks for its bars, as a period switch does.
                if (this.chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART) {
                    requestKLineData();
                }
            }
        } else if (isAttributeVisible(this.stockVo)) {
            requestMinuteData();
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
            if (StockClassifier.hasBit0(this.stockVo.getStockExtendedStatus()) || StockClassifier.isLtOrBit10Vo(this.stockVo)) {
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
                        PacketWriter timedPacket = createKlinePacket(3803, this.stockVo.getStock3803Vo().getTime());
                        this.dynamicRequest.addRequest(timedPacket);
                    } else {
                        if (needsKLineData() || forceRefresh) {
                            PacketWriter timedPacket = createKlinePacket(3303, this.stockVo.getStock3303Vo().getTime());
                            this.dynamicRequest.addRequest(timedPacket);
                        }
                        if (needsAfterHoursKLineData() || afterHours) {
                            PacketWriter timedPacket = createKlinePacket(3313, this.stockVo.getStock3313Vo().getTime());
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
                // The minute trend (2942), as in sendAutoRequest: 2940 is already in this request.
                PacketWriter detailPacket = RequestFactory.buildMinuteTrendRequest(this.stockVo);
                // Exactly one of the minute trend packet or the bond position packet is added. If
                // the bond builder returns null, neither is sent.
                if (BondChartUtils.isDefaultBondMode(this.chartContainer, this.stockVo)) {
                    this.dynamicRequest.addRequest(detailPacket);
                } else {
                    PacketWriter bondPacket = BondChartUtils.getBondPositionRequest(this.chartContainer, this.stockVo);
                    if (bondPacket != null) {
                        this.dynamicRequest.addRequest(bondPacket);
                    }
                }
                if (FeatureSwitches.isSupportThreeMarketStock20200107() && StockClassifier.isType11(this.stockVo.getMarketType())) {
                    PacketWriter sanBanPacket = new PacketWriter(3212);
                    sanBanPacket.writeString(this.stockVo.getCode());
                    sanBanPacket.writeShort(this.stockVo.getSanBanIndex());
                    this.dynamicRequest.addRequest(sanBanPacket);
                }
                addStock3320Request(this.dynamicRequest, true);
                // Deal and quote packets are fetched only while minute data is incomplete, during
                // after-hours trading, on a forced or full refresh, or when after-hours is
                // requested. Otherwise this round sends only minute data.
                if (this.stockVo.getMinIndex() < this.stockVo.getMinTotalPoint() || (StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus())
                        || Functions.usesExtendedProtocol(this.stockVo.getType(), this.stockVo.getMarketType())) && this.stockVo.getStock3302Vo().isAfterHoursTrading()
                        || forceRefresh || StockClassifier.isAfterHoursVo(this.stockVo) || afterHours) {
                    // Market type 10 is excluded from this 2941 deal request even for tradable
                    // types.
                    if (StockClassifier.isSpecialTypeVo(this.stockVo) && this.stockVo.getMarketType() != 10) {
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
                        if (StockClassifier.isType1Or16Match2(this.stockVo.getType(), marketType)) {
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
                                    container.getMinChartContainer().getmBottomView().getHKQueueView().subscribe(this.stockVo.getCode());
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
                        if (!SanbanManager.getInstance().getSanbanCodes().contains(this.stockVo.getCode()) && (!FeatureSwitches.isSupportThreeMarketStock20200107() || !StockClassifier.isType11(this.stockVo.getMarketType()))) {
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
                        if (StockClassifier.isShIndexCode(this.stockVo.getCode())) {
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
                    if (this.stockVo.getType() == 0 && StockClassifier.isType01(marketType)) {
                        requestStockDetail2();
                    }
                    if (Functions.isFundType(this.stockVo.getType(), this.stockVo.getMarketType())) {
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
            requestBondDetailData();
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
                            requestKDDZData(true);
                            break;
                        case SUPL:
                            requestSuplData(true);
                            break;
                        default:
                            break;
                    }
                }
            }
            loadData(LoadType.INIT_DATA);
            onPopupDismissed();
            // The extra requests are skipped for the excluded types. HK stocks also get them only
            // when they are level-2.
            if (!StockClassifier.isExcludedCode(this.stockVo.getType(), this.stockVo.getMarketType())
                    && (!StockClassifier.isType1Or16Match2(this.stockVo.getType(), this.stockVo.getMarketType()) || isLevel2Stock(this.stockVo))) {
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
        // Load: the static data (2939) first; its reply asks for the dynamic data.
        this.requestStaticData();
        // Success calls onRegisterSuccess only when the response flag is set; errors only build an
        // unused message.
        new RegisterRequest().start(new Callback<SwitchData>() {
            @Override
            public void onError(int code, String message) {
                String msg = "exception: " + code + message;
            }

            @Override
            public void onSuccess(SwitchData response) {
                if(response.flag) {
                    StockChartFragment.onRegisterSuccess(StockChartFragment.this);
                } else {
                    String msg = "exception: " + response.flag;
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
        if (enabled && StockClassifier.hasBit19Vo(this.stockVo) && this.chartContainer.getKChartContainer() != null) {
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

    public static final int[] popupColorsDark = popMenuIconsBlack;

    public static final int[] marginPopupColorsDark = popMenuMarginIconsBlack;

    public static final int[] popupColorsWhite = popMenuIconsWhite;

    public static final int[] marginPopupColorsWhite = popMenuMarginIconsWhite;

    public int pollCount = 1;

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
            // The stored push request is dropped before the unregister packet goes out.
            AppContext.getInstance().clearPushRequest();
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
     * Only the first quote item's code is unsubscribed. The listeners are removed before the
     * subscriptions are dropped. An empty or null list does nothing. Resetting firstLoad2 makes
     * the next subscription behave like a first load.
     */
    public final void unsubscribeMinChartData() {
        ArrayList<QuoteItem> list = quoteItems;
        if (list != null && !list.isEmpty()) {
            String logTag = "unSubscribeSzyMinChartData" + quoteItems.get(0).id;
            NetworkManager2.getInstance().unregisterHandler(quotePushListener);
            NetworkManager2.getInstance().unregisterHandler(linePushListener);
            NetworkManager2.getInstance().unregisterHandler(tickPushListener);
            QuoteRequestManager.getInstance().requestQuotes(new String[]{quoteItems.get(0).id});
            QuoteRequestManager.getInstance().requestTickCodes(new String[]{quoteItems.get(0).id});
            QuoteRequestManager.getInstance().requestChartCodes(new String[]{quoteItems.get(0).id}, "ChartTypeOneDay");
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
        if (Functions.isFundType(stockVo.getType(), stockVo.getMarketType()) && FeatureSwitches.isSupportMinchartIopv()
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
                if (tabSelection.getPreviousBondMode() == BondConst.BondMode.DEAL) {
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
        if (!FeatureSwitches.isSupportMinchartIopv()) {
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
                && Functions.supportsTrade(stockVo.getType(), stockVo.getMarketType())) {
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
            view.setPriceLayoutHeight(i);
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

    public View bottomBarView;

    /**
     * Grid adapter for linked plates, showing each plate's name and change value colored by sign.
     */
    public class PlateLinkageAdapter extends BaseAdapter {
        public final Context context;
        public final LayoutInflater inflater;

        public PlateLinkageAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null plate list counts as empty, so the grid shows no rows instead of failing.
            if (StockChartFragment.getPlateList(StockChartFragment.this) == null) {
                return 0;
            }
            return StockChartFragment.getPlateList(StockChartFragment.this).size();
        }

        @Override
        public Object getItem(int index) {
            // Items are not exposed through the adapter; rows read the plate list directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int index) {
            return (long) index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            final PlateLinkageViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so a row view is inflated
            // and searched for its child views only once.
            if (view == null) {
                view = this.inflater.inflate(R.layout.plate_linkage_gridview_item, null);
                holder = new PlateLinkageViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.changeView = (TextView) view.findViewById(R.id.up_and_down);
                view.setTag(holder);
            } else {
                holder = (PlateLinkageViewHolder) view.getTag();
            }
            // The row background follows the current look, so rows recycled after a theme switch
            // get the matching selector again.
            if (StockChartFragment.lookFaceOf(StockChartFragment.this) == LookFace.BLACK) {
                view.setBackgroundResource(R.drawable.plate_linkage_list_selector);
            } else {
                view.setBackgroundResource(R.drawable.plate_linkage_list_selector_white);
            }
            // Name, change text and colors are read from the fragment's plate list each time, so
            // they show whatever that list holds when the row is drawn.
            holder.nameView.setText(StockChartFragment.getPlateList(StockChartFragment.this).get(index).name);
            holder.nameView.setTextColor(StockChartFragment.getFlatColor(StockChartFragment.this));
            // An empty or missing change value is shown as "--" in the flat color; "--" itself is
            // also flat, a leading "-" uses the down color, and anything else uses the up color.
            if (!TextUtils.isEmpty(StockChartFragment.getPlateList(StockChartFragment.this).get(index).zf)) {
                holder.changeView.setText(StockChartFragment.getPlateList(StockChartFragment.this).get(index).zf);
                if (StockChartFragment.getPlateList(StockChartFragment.this).get(index).zf.equals("--")) {
                    holder.changeView.setTextColor(StockChartFragment.getFlatColor(StockChartFragment.this));
                } else if (StockChartFragment.getPlateList(StockChartFragment.this).get(index).zf.startsWith("-")) {
                    holder.changeView.setTextColor(StockChartFragment.getDownColor(StockChartFragment.this));
                } else {
                    holder.changeView.setTextColor(StockChartFragment.getUpColor(StockChartFragment.this));
                }
            } else {
                holder.changeView.setText("--");
                holder.changeView.setTextColor(StockChartFragment.getFlatColor(StockChartFragment.this));
            }
            return view;
        }

        public class PlateLinkageViewHolder {
            public TextView nameView;
            public TextView changeView;
        }
    }

    /**
     * Refreshes the detail popup from the current stock, choosing between the stock's own detail
     * data and computed columns, then trimming entry 13 when the flags require it.
     */
    public void updateDetailPopup() {
        FixedPopupWindow fixedPopupWindow = this.popupWindow;
        // Detail views are refreshed only while the popup is showing the bottom bar as its
        // content, so a popup holding other content is left alone.
        if (fixedPopupWindow != null && fixedPopupWindow.isShowing() && this.popupWindow.getContentView() == this.bottomBarView && this.detailViews != null) {
            String[] data = this.stockVo.getDetailData();
            int[] colors = this.stockVo.getDetailDataColor();

            // Ranked detail columns apply only to stocks of type 1 or 16 whose extended rank is
            // 128, 129, 131, 138 or 139, and only while the rank switch is on.
            if (StockClassifier.isType12Vo(this.stockVo) || StockClassifier.hasBit19Vo(this.stockVo)
                    || StockClassifier.isType10Match01(this.stockVo.getType(), this.stockVo.getMarketType()) && TradeConfig.isSpecialDetailEnabled()
                    || TradeConfig.isRankDetailEnabled() && (this.stockVo.getType() == 1 || this.stockVo.getType() == 16)
                    && (this.stockVo.getStockExtendRank() == 128 || this.stockVo.getStockExtendRank() == 129
                        || this.stockVo.getStockExtendRank() == 131 || this.stockVo.getStockExtendRank() == 138
                        || this.stockVo.getStockExtendRank() == 139)) {
                ColumnSource columnSource = new DefaultColumnFactory().create(this.stockVo);
                // The column values replace the stock's own detail data only when the column
                // labels match the stock's detail labels in count; otherwise the defaults are
                // shown unchanged.
                if (this.stockVo.getStockChartDetailLabels().length == columnSource.getLabels().length) {
                    data = columnSource.getValues();
                    colors = columnSource.getStyles();
                    updateHeaderQuote();
                }
            }

            // Drop the entry at index 13 from the detail values and colors
            if ((this.stockVo.getType() != 0 || !FeatureSwitches.isSupportBjStockExchange()) && FeatureSwitches.isSupportNorthernSyndromeFifty()
                    && (StockClassifier.hasBit28(this.stockVo.getStockExtendedStatus()) || StockClassifier.isCode19(this.stockVo.getCode()))) {
                // A null result from the delete helper keeps the original array, so the values and
                // colors stay at their earlier length and index alignment.
                String[] deleteStringIndex = HtmlUtils.deleteStringIndex(data, 13);
                if (deleteStringIndex != null) {
                    data = deleteStringIndex;
                }
                int[] deleteIntIndex = HtmlUtils.deleteIntIndex(colors, 13);
                if (deleteIntIndex != null) {
                    colors = deleteIntIndex;
                }
            }
            // Values and colors are applied only when both arrays have at least one entry per
            // detail view, so a shorter array leaves every view unchanged rather than risking an
            // index past the end.
            if (this.detailViews.length <= data.length && this.detailViews.length <= colors.length) {
                // The loop stops at the first null view, so any views after a gap keep their
                // previous text and color.
                for (int i = 0; i < this.detailViews.length && this.detailViews[i] != null; i++) {
                    this.detailViews[i].setText(data[i]);
                    this.detailViews[i].setTextColor(colors[i]);
                }
            }
        }
    }

    public void onPageChanged(int i) {
    }

    public void resetViews() {
    }

    // ---- Helpers the merged pieces call; each does its work through the fragment's own members. ----

    public final void postInvalidateView(View view) {
        if (view != null) {
            refreshView(view);
        }
    }

    public final void createPopupWindow() {
        initPopupWindow();
    }

    /** Closes the fragment's other popups so only one is shown at a time. */
    public final void hideOtherPopups() {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    public final void onPopupDismissed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void updateStockView(StockVo vo) {
        if (vo != null && isAdded()) {
            updateHeaderQuote();
            updateDetailPopup();
        }
    }

    public final void refreshAll() {
        if (isAdded()) {
            updateHeaderQuote();
            refreshBottomWidget();
        }
    }

    public final void refreshMinChart() {
        if (chartContainer != null && chartContainer.getMinChartContainer() != null) {
            chartContainer.getMinChartContainer().refreshTrendPrice();
        }
    }

    /** A new previous close moves the minute chart's base line: its range is recomputed. */
    public final void updateMinChartBasePrice() {
        calculateMinChartRange();
        refreshMinChart();
    }

    public final void refreshAfterSwitch(boolean pulled) {
        if (chartContainer != null && (chartContainer.getSwitchType() == StockChartContainer.SwitchType.BOND_DEAL
                || chartContainer.getSwitchType() == StockChartContainer.SwitchType.BOND_QUOTE)) {
            loadData(pulled ? LoadType.REFRESH_LATEST : LoadType.INIT_DATA);
        } else {
            requestDynamicData();
        }
        if (pulled && refreshViewPager != null) {
            refreshViewPager.onRefreshComplete();
        }
    }

    /** Bond pages: the right-hand panel's data in the mode it shows (deals or quotes). */
    public final void requestData(LoadType loadType) {
        if (chartContainer == null) {
            return;
        }
        BondConst.BondMode mode = chartContainer.getSwitchType() == StockChartContainer.SwitchType.BOND_QUOTE
                ? BondConst.BondMode.QUOTE : BondConst.BondMode.DEAL;
        requestBondRightData(loadType, mode);
    }

    public final void loadData(LoadType loadType) {
        requestData(loadType);
    }

    public final void loadBondData(LoadType loadType) {
        requestData(loadType);
    }

    /** The bond page switched its deal type: its data (the chart's with them) are loaded afresh for that type. */
    public void onBondDealTypeChanged() {
        resetBondMode();
    }

    public final void requestKChartData() {
        requestKlineData();
    }

    public final void requestDdxData() {
        requestKDDXData(true);
    }

    public final void requestApi3371(boolean isContinue) {
        request3371(isContinue);
    }

    /** Percent text such as "1.23%" or "-0.5" in basis points (123, -50); 0 when it is not a number. */
    public final int parseBasisPoints(String percent) {
        if (TextUtils.isEmpty(percent)) {
            return 0;
        }
        try {
            return new BigDecimal(percent.replace("%", "").trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Intraday bars keep month-day and time in one int: MMddHHmm (20240131 and 1505 give 1311505). */
    public final int combineDateTime(int date, int time) {
        return (date % 10000) * 10000 + time;
    }

    public final boolean isAfterHoursTrading() {
        return isAfterHoursTrading2();
    }

    public final boolean isBondStock(StockVo vo) {
        return StockClassifier.isBondStock(vo);
    }

    /** Treasury repos: Shanghai 204xxx and Shenzhen 1318xx. */
    public final boolean isRepoStock(StockVo vo) {
        String code = vo != null ? vo.getCode() : null;
        return code != null && (code.startsWith("SH204") || code.startsWith("SZ1318"));
    }

    public final boolean isFundOrBond(StockVo vo) {
        return vo != null && (Functions.isFund(vo.getType(), vo.getMarketType()) || isBondStock(vo));
    }

    /** Level-2 rights for the stock's exchange ("SH600000" is checked against "sh"). */
    public final boolean isLevel2Stock(StockVo vo) {
        return vo != null && vo.getCode() != null && vo.getCode().length() >= 2
                && MarketLevelRouter.getInstance().hasLevel2(vo.getCode().substring(0, 2).toLowerCase());
    }

    public final boolean isLevel2PlusStock(StockVo vo) {
        return vo != null && vo.getCode() != null && vo.getCode().length() >= 2
                && MarketLevelRouter.getInstance().hasLevel2Plus(vo.getCode().substring(0, 2).toLowerCase());
    }

    /** Level-2 data exists only for A-share markets. */
    public final boolean isLevel2Supported(StockVo vo) {
        return vo != null && Functions.isAShareMarket(vo.getType(), vo.getMarketType());
    }

    public static boolean signedIn(StockVo vo) {
        return vo != null && UserManager.getInstance().isLogin();
    }

    public final void refreshAutoAttribute() {
        requestAttributeData();
    }

    public final void refreshBottomView(boolean refresh) {
        if (refresh) {
            refreshBottomWidget();
        }
    }

    /** After new 3320 deal details the minute chart's detail panel redraws. */
    public final void refreshDealDetail() {
        if (chartContainer != null && chartContainer.getMinChartContainer() != null) {
            postInvalidateView(chartContainer.getMinChartContainer().getDetailSwitchView());
        }
    }

    public final void showRalraTorDialogInLandscape() {
        showRalraTorMenu();
    }

    public final void requestExKLineData(boolean fromStart) {
        requestKLineExRights();
    }

    public static void retryKlineRequest(StockChartFragment fragment) {
        fragment.requestKlineData();
    }

    /** KeChuang (STAR) stocks carry after-hours fixed-price volume per bar (3303). */
    public final boolean needsKLineData() {
        return stockVo != null && Functions.needsKeChuangPoint(stockVo.getType(), stockVo.getMarketType());
    }

    public final boolean needsStock3303Items() {
        return needsKLineData();
    }

    public final boolean shouldRequest3303() {
        return needsKLineData();
    }

    public final boolean shouldRequest3313() {
        return needsAfterHoursKLineData();
    }

    public final boolean needsKlineExtra() {
        return needsAfterHoursKLineData();
    }

    /** After-hours minute data, only while the after-hours switch is on and the market has a session. */
    public final boolean needsAfterHoursMinData(StockVo vo) {
        return afterHoursEnabled && vo != null && Functions.hasAfterHoursTrading(vo.getType(), vo.getMarketType());
    }

    public final boolean needsAfterHoursDealData(StockVo vo) {
        return needsAfterHoursMinData(vo);
    }

    public final boolean needsMinuteExtra(StockVo vo) {
        return needsAfterHoursMinData(vo);
    }

    public final boolean needsMinData() {
        return needsAfterHoursMinData(stockVo);
    }

    public final boolean isAfterHoursAvailable() {
        return afterHoursEnabled && isAfterHoursTrading2();
    }

    /** Stocks whose minute chart comes from the quote SDK rather than the binary protocol. */
    public final boolean isSzyStock(StockVo vo) {
        return Functions.isDratetoQuote(vo);
    }

    public final boolean needSzyDeal() {
        return isSzyStock(stockVo);
    }

    public final boolean needSzyDetail(StockVo vo) {
        return isSzyStock(vo);
    }

    public final boolean supportsMinutePush(StockVo vo) {
        return Functions.isPushStock(vo);
    }

    public final boolean isMinPushAllowed(StockVo vo) {
        return Functions.isPushStock(vo);
    }

    /** Shenzhen stocks (market 2) are served by the Shenzhen market server. */
    public final boolean isSzMarketServer(StockVo vo) {
        return vo != null && vo.getMarketType() == 2;
    }

    public final boolean isSpecialStock(StockVo vo) {
        return vo != null && Functions.isSpecialStock(vo.getType(), vo.getMarketType());
    }

    /** Type 0 is an index. */
    public final boolean isIndexLikeVo(StockVo vo) {
        return vo != null && vo.getType() == 0;
    }

    /** Type 1 is an ordinary share. */
    public final boolean isPlainStockVo(StockVo vo) {
        return vo != null && vo.getType() == 1;
    }

    public boolean ddxReady;

    public final void setDdxReady(boolean ready) {
        ddxReady = ready;
    }

    /** Logout (false) or a switched account (true): rights may have changed, so the quote is asked again. */
    @Override
    public void onLoadState(boolean loaded) {
        if (isAdded() && stockVo != null) {
            requestDynamicData();
        }
    }

    /** Trade-detail markets get the same sub-packets as the others, with the quote SDK's deal and detail parts forced. */
    public final void addTradeRequests(NioRequest request) {
        addSubRequests(request, true, true);
    }

    /** The replies of a request being built come to this page; its caller sends it once its packets are in. */
    public final void postRefresh(NioRequest request) {
        registRequestListener(request);
    }

    /** Ten-speed (level-2 ten-level quotes) registration needs level-2 rights for the stock. */
    public final boolean canRegisterTenSpeed(StockVo vo) {
        return isLevel2Stock(vo) || isLevel2PlusStock(vo);
    }

    /** The ex-rights rebuild is done once: the stock's flag is cleared. */
    public final void updateExRightsFlags() {
        stockVo.setNeedExRight(false);
    }

    public final void updateAfterHoursViews() {
        if (chartContainer != null && chartContainer.getMinChartContainer() != null) {
            chartContainer.getMinChartContainer().refreshTrendPrice();
            postInvalidateView(chartContainer.getMinChartContainer().getDetailSwitchView());
        }
    }

    /** New minute points: the chart's price, average and volume series are built from them first. */
    public final void updateMinChartExtras() {
        rebuildMinChartData();
        updateAfterHoursViews();
    }

    /** A timed-out or failed first request ends the pull-to-refresh and is sent again by the timer. */
    public final void onInitTimeout() {
        finishPullRefresh(false);
    }

    public final void onInitRequestFailed() {
        finishPullRefresh(false);
    }

    /** NEEQ (全国股转, 三板) stocks: codes "SO…"/"NQ…". They have no paging bar and query ticks forward. */
    public static boolean isTransferStock(StockVo vo) {
        String code = vo != null ? vo.getCode() : null;
        return code != null && (code.startsWith("SO") || code.startsWith("NQ"));
    }

    /** A shares (type 1 on SH/SZ/BJ) trade in lots of 100 shares, so tick volumes can be shown in 手. */
    public static boolean isLotVolumeStock(StockVo vo) {
        return vo != null && StockClassifier.isType1Code(vo.getType(), vo.getMarketType());
    }

    /** Beijing exchange stocks, grown out of NEEQ, page their ticks forward like transfer stocks. */
    public static boolean isForwardQueryStock(StockVo vo) {
        String code = vo != null ? vo.getCode() : null;
        return code != null && code.startsWith("BJ");
    }

    /** Shows the bottom fast widget again and leaves room for it (its own height, as on the page's first open) under the chart pager. */
    public void showBottomFastWidget() {
        if (!isAdded() || bottomWidget == null || chartPager == null) {
            return;
        }
        if (bottomWidget.getVisibility() != View.VISIBLE) {
            bottomWidget.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chartPager.getLayoutParams();
            params.bottomMargin = bottomWidget.getHeight();
            chartPager.setLayoutParams(params);
            bottomWidget.requestLayout();
        }
    }

    /** Builds the K-line period list that showLandPopup shows (attributeLayout, menuIndex high). */
    public final void createPeriodSelector(Context context) {
        createPeriodPopup(context);
        attributeLayout = periodPopupLayout;
        menuIndex = periodPopupHeight;
    }

    /** Drops the cached minute and K-line chart data, so the next replies redraw from scratch. */
    public final void clearChartState() {
        clearMinChartCache();
        clearKChartCache();
    }
}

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

import app.main.core.RequestListener;
import app.net.request.HttpRequest;
import app.main.core.ui.data.AppConfig;
import app.signing.BaseFragment;
import app.trade.protocol.TradeConfig;
import app.util.StockClassifier;
import d.q.a.config.DratetoConfigUtil;
import app.quote.push.data.KLineData;
import app.quote.push.data.LineData;
import app.quote.push.listener.KLinePushListener;
import app.quote.push.listener.LinePushListener;
import app.quote.push.listener.TickPushListener;
import app.quote.push.service.PushManager;
import app.quote.push.service.QuoteManager;
import app.quote.push.tick.TickResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stock chart screen: owns the quote, tick, line and K-line push listeners, the UI and request
 * handlers, and one field per outstanding request so each can be re-sent or matched by its
 * response.
 */
public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
        StockChartPager.PageChangeListener, NetworkManager.NetworkStatusListener, ILoginListener,
        StockBottomFastWidget.ToggleListener, RequestListener, StockBottomFastWidget.LookFaceListener,
        StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

    public enum FragmentStatus {
        RESUME,
        STOP
    }

    /**
     * The two entries are kept as given; what each code selects is not shown here.
     */
    public static final int[] keyCodes = {4128, 1073140515};
    public static final int[] BS_FLAGS;
    public static final int[] colorArray;
    public static final int[] indexCodes;
    public static final int[] buyCodes;
    public static final String[] BLACK_MENU_TITLES;
    public static final String[] DETAIL_NAMES;
    public static final int[] BLACK_MENU_ICONS;
    public static final int[] WHITE_MENU_ICONS;
    public static final int[] BLACK_MENU_ICONS_DEFAULT;
    public static final int[] WHITE_MENU_ICONS_ALT;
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
    public ImageView rightArrow;
    public ImageView moreIcon;
    public StockChartContainer chartContainer;
    public View topMask;
    public StockVo stockVo;
    public View bottomMask;
    public RelativeLayout titleLayout;
    public FixedPopupWindow menuPopup;
    public TextView nameText;
    public int klineCount;
    public FixedPopupWindow popupWindow;
    public TextView codeText;
    public String pendingCode;
    public TextView statusText;
    public int klinePeriod;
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
    public boolean firstLoad;
    public String[] optionTitles;
    public Vector<StockVo> stockList;
    public NioRequest minuteRequest;
    public String[] futuresTitles;
    public PopupMenu popupMenu;
    public int displayMode = 1;
    public int currentIndex = 0;
    public int selectedTab = 0;
    public final AppConfig dataManager = AppConfig.getInstance();
    /**
     * Minute-precision timestamp format, e.g. 202401311505 for 15:05.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmm");
    public boolean isLandscape = false;
    public int backgroundColor = -14473684;
    public final String[] periodNames = {"1\u5206\u949f", "5\u5206\u949f", "15\u5206\u949f", "30\u5206\u949f",
            "60\u5206\u949f", "120\u5206\u949f", "\u5b63\u7ebf", "\u5e74\u7ebf"};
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
    public int retryCount = 0;
    public boolean needReset = false;
    public boolean tradeMode = false;
    public Vector<String> codeList = new Vector<>();
    public String currentCode = "";

    // Single-line name list; the selected row is highlighted.
    public BaseAdapter nameListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Row count follows the plate manager's item list, so the list must be notified
            // whenever those items change.
            return StockChartFragment.getPlateManager(StockChartFragment.this).getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return StockChartFragment.getPlateManager(StockChartFragment.this).getItem(position);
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
            holder.textView.setText(StockChartFragment.getPlateManager(StockChartFragment.this).getItem(position).getName());
            // The text colour is set on every bind because rows are recycled and would otherwise
            // keep a previous row's highlight.
            if (StockChartFragment.getSelectedIndex(StockChartFragment.this) == position) {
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
    public final QuoteManager.QuotePushListener quotePushListener = new QuoteManager.QuotePushListener() {
        @Override
        public void onQuotePush(QuoteItem item, ArrayList<OrderQuantityItem> buyQueue,
                ArrayList<OrderQuantityItem> sellQueue) {
            String levelLog = "IPush: Level" + DratetoConfigUtil.getInstance().getLevel();
            // A null item fails this test and falls through to the unsubscribe branch below, where
            // reading item.a_4 would throw; callers must not pass null.
            if (item != null && TextUtils.equals(
                    Functions.toPushCode(StockChartFragment.getCurrentStock(StockChartFragment.this).getCode()),
                    item.a_4)) {
                ArrayList<QuoteItem> pushedItems = new ArrayList<>();
                pushedItems.add(item);
                StockChartFragment.updateQuoteItems(StockChartFragment.this, pushedItems);
                StockChartFragment.updateQuoteCache(StockChartFragment.this, pushedItems);
                // In K-line mode only the quote list and cache are updated; the order book and
                // queue text are left until the minute chart is shown again.
                if (StockChartFragment.getChartContainer(StockChartFragment.this).getSwitchType()
                        == StockChartContainer.SwitchType.KLINE_CHART) {
                    return;
                }
                // An empty, non-numeric or non-positive value in item.g gives 0 rather than a
                // parsed number.
                int scaledValue = !TextUtils.isEmpty(item.g) && Functions.parseFloat(item.g) > 0.0F
                        ? Functions.parseNumber(item.g, StockChartFragment.getDecimalPattern(StockChartFragment.this)).intValue()
                        : 0;
                ArrayList<String> buyPrices = item.n;
                ArrayList<String> buyVolumes = item.o;
                ArrayList<String> sellPrices = item.p;
                ArrayList<String> sellVolumes = item.q;
                StockChartFragment.updateLevelData(StockChartFragment.this, scaledValue, buyPrices, sellPrices,
                        buyVolumes, sellVolumes);
                String buyTotal = item.u0;
                String sellTotal = item.v0;
                String buyAverage = item.w0;
                String sellAverage = item.x0;
                StockChartFragment.updateQuoteText(StockChartFragment.this, sellQueue, buyQueue, buyTotal, sellTotal,
                        buyAverage, sellAverage);
                // The && binds tighter than ||, so auto-switch alone is enough, while the sync
                // flag also needs the stock to be a quote-push stock.
                if (StockChartFragment.shouldAutoSwitch(StockChartFragment.this)
                        || StockChartFragment.quoteSyncEnabled
                        && StockClassifier.isQuotePushStock(StockChartFragment.getCurrentStock(StockChartFragment.this))) {
                    StockChartFragment fragment = StockChartFragment.this;
                    // Reads the first entry of the quote list, so the list must be non-empty after
                    // the updates above.
                    StockChartFragment.applyQuoteItem(fragment,
                            (QuoteItem) StockChartFragment.getQuoteList(fragment).get(0));
                }
                return;
            }
            String switchLog = "IPush: \u4ee3\u7801\u5207\u6362" + item.a_4;
            // Any push whose code differs from the current stock is unsubscribed, so switching
            // stocks drops the old subscription on its first stale push.
            PushManager.getInstance().unsubscribeQuote(new String[]{item.a_4});
        }
    };

    public final TickPushListener tickPushListener = new TickPushListener() {
        @Override
        public void onTickPush(String code, TickResponse response) {
            // Codes are compared in push form; the current stock code is converted with
            // Functions.toPushCode before matching.
            if (!TextUtils.equals(
                    Functions.toPushCode(StockChartFragment.getCurrentStock(StockChartFragment.this).getCode()), code)) {
                String switchLog = "AbstractTickPush: \u4ee3\u7801\u5207\u6362" + code;
                PushManager.getInstance().unsubscribeTick(new String[]{code});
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
    public final LinePushListener linePushListener = new LinePushListener() {
        @Override
        public void onLinePush(LineData data, String lineType, String code) {
            String pushLog = "LinePush: " + code;
            if (!TextUtils.equals(
                    Functions.toPushCode(StockChartFragment.getCurrentStock(StockChartFragment.this).getCode()), code)) {
                String switchLog = "LinePush:\u4ee3\u7801\u5207\u6362 " + code;
                PushManager.getInstance().unsubscribeLine(new String[]{code}, lineType);
                return;
            }
            CopyOnWriteArrayList<OHLCItem> items = data.items;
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

    public final KLinePushListener klinePushListener = new KLinePushListener() {
        @Override
        public void onKLinePush(KLineData data, String code, int period, String type) {
            // The loading flag is set before the period check, so it stays set even when the push
            // is dropped for a stale period.
            StockChartFragment.setKlineLoading(StockChartFragment.this, true);
            // A push for a period other than the one on screen is ignored, which keeps a late
            // reply from an earlier period selection from replacing the visible bars.
            if (StockChartFragment.getChartContainer(StockChartFragment.this).getKChartContainer().getKLinePeriodValue()
                    != StockChartFragment.getKlinePeriod(StockChartFragment.this)) {
                return;
            }
            CopyOnWriteArrayList<OHLCItem> items = data.items;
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

    public final Handler uiHandler = new Handler() {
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
                    StockChartFragment.getHeaderTitleView(StockChartFragment.this).refresh();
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
                    StockChartFragment.this.refreshTradeViews();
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
    public final Handler mHandler = new Handler() {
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
                                            StockChartFragment.this.requestMinChartData();
                                            return;
                                        case 1:
                                            StockChartFragment.this.refreshDealDetail();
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
                                            StockChartFragment.showDetailPopup(StockChartFragment.this);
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
                    StockChartFragment.getLandView(StockChartFragment.this).refresh();
                }
            }
        }
    };
}

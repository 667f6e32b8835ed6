/*
 * Shows a market screen of stock sectors: a header grid of up to four abnormal-move sectors, a
 * four-per-row grid of the leading risers and a footer grid of the leading fallers, with tabs that
 * pick the sector category and the sort. Each refresh builds 2990 packets from plateType and
 * sortType through buildAutoRequest and buildPlateRequest; one copy is sent at once and another is
 * installed for periodic resending. handleResponse decodes the replies, drops any whose sort or
 * category no longer matches, and hands finished lists to uiHandler. uiHandler stores them in the
 * inherited minRequest map under keys 0 (rising), 1 (falling) and 2 (abnormal), and that map is
 * what the adapters read. The abnormal grid runs its own loop: a 3001 request every 20 seconds
 * whose JSON names up to four sectors, then a 2955 request for their latest change, after which
 * the list is padded and published.
 */
package app.market.chinext.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.market.MarketNewListActivity;
import com.android.dazhihui.ui.screen.stock.PlateAbnormalChangeActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.ThemeManager;
import app.codec.CompressUtil;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.util.StockNavigator;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Fragment that is also the click listener for every header tab, sort label and footer button.
 * State is spread over four places that must agree: plateType and sortType, which requests are
 * built from; the request fields, which replies are matched against; plateLists, the working lists
 * filled from replies; and the inherited minRequest map, which the adapters render from. Updates
 * to minRequest after construction go through uiHandler messages.
 */
public class PlateMarketScreen extends MarketBaseFragment implements View.OnClickListener {
    public TextView plateAllText;
    public TextView plateConceptText;
    public TextView plateTradeText;
    public RelativeLayout plateAllLayout;
    public RelativeLayout plateConceptLayout;
    public RelativeLayout plateTradeLayout;
    public View lineAll;
    public View lineConcept;
    public View lineTrade;
    public TextView zfText;
    public TextView zjText;
    public TextView zsText;
    public RelativeLayout zfLayout;
    public RelativeLayout zjLayout;
    public RelativeLayout zsLayout;
    public ImageView zfImage;
    public ImageView zjImage;
    public ImageView zsImage;
    public LinearLayout sortLabelLayout;
    public LinearLayout plateTypeLayout;
    public View line1View;
    public TextView orderByText;
    public TextView abnormalMoreTv;
    public TextView abnormalLabel;
    public View abnormalLabelView;
    public TextView showAllText;
    public RelativeLayout emptyLayout;
    public ImageView emptyImage;
    public LinearLayout abnormalLayout;
    public View divLine1;
    public View divLine2;
    public NoScrollGridView abnormalGrid;
    public NoScrollGridView rankingGrid;
    public PlateListAdapter plateAdapter;
    public PlateGridAdapter abnormalAdapter;
    public PlateGridAdapter rankingAdapter;
    public View headerView;
    public View footerView;
    /**
     * Row table used by buildPlateRequest. Column 0 is the category code written into the packet
     * and column 1 is the sort code. Rows 0–2 are category 105, rows 3–5 are 113 and rows 6–8 are
     * 114, each group with sorts 1, 17 and 25 in that order. Example: row index 4 yields category
     * 113 with sort 17. buildAutoRequest and buildPagedRequests pick rows by this layout, so
     * reordering rows changes what every request asks for.
     */
    public static final int[][] requestConfigs =
            {   {105, 1},
                {105, 17},
                {105, 25},

                {113, 1},
                {113, 17},
                {113, 25},

                {114, 1},
                {114, 17},
                {114, 25}
            };
    /**
     * Besides choosing the request row, this value is compared with the kind read from each 2990
     * reply header, so a reply for a category the user has already left is ignored.
     */
    public int plateType = PlateAll;// 105:所有板块 ，113：行业板块 ，114：概念板块
    /**
     * Also chooses which field fills bkZf during decoding and which labels the adapters show.
     * Every request carries it through setSortType, and handleResponse compares it with the
     * request's result to drop replies sent under an earlier sort.
     */
    public int sortType = RisePounds;// 1：板块涨幅， 17：板块资金， 25：板块涨速
    /**
     * When true, buildAutoRequest builds the rising and falling packets and handleResponse routes
     * replies by their entry count. When false, buildAutoRequest leaves both packet slots null,
     * and handleResponse treats each 2990 reply as the whole rising list and may start paging.
     */
    public boolean isFirstLoad = true;
    /**
     * handleResponse matches replies by identity against these three fields. Replacing them on
     * each refresh or paging round means replies to older instances reach none of its branches.
     */
    public NioRequest autoRequest;
    public NioRequest refreshRequest;
    public NioRequest pageRequest;
    /**
     * Entries per first-load packet: the rising query asks for pageSize and the falling query for
     * pageSize + 1, and decoding stops at pageSize entries per reply. buildPagedRequests
     * overwrites it with 50, so later first-load builds and decoding use that size.
     */
    public int pageSize = 16;
    /**
     * The three slots are created empty in initAdapters. Slots 0 and 1 are filled by 2990 replies
     * and slot 2 by parseAbnormalResponse, then changed in place by updateRiseByCode.
     */
    public ArrayList<ArrayList<MarketStockVo>> plateLists = new ArrayList<ArrayList<MarketStockVo>>(); // index0：领涨，1：领跌，2：异动
    /**
     * Filled by paged replies under the current pageNumber. It is cleared, and pageNumber reset,
     * whenever a SendPageRequest message starts a new paging round.
     */
    public HashMap<Integer, ArrayList<MarketStockVo>> pageCache = new HashMap<>(); // 分页缓存（key：页号）
    public int pageNumber = 0;// 当前分页页号

    /**
     * The three category codes equal column 0 of requestConfigs and are the only values onClick
     * assigns to plateType.
     */
    private static final int PlateAll = 105; // 板块综合
    private static final int PlateTrade = 113; // 行业板块
    private static final int PlateConcept = 114; // 概念板块
    public static final String[] tabTitles = {"全部", "按行业", "按概念"};
    /**
     * The three sort codes equal column 1 of requestConfigs and are the only values onClick
     * assigns to sortType.
     */
    private static final int RisePounds = 1; // 涨幅
    private static final int SpeedPounds = 17; // 资金
    private static final int AutoRequest = 25; // 涨速
    /**
     * Eleven light-theme background colours indexed by getRiseColor, from the strongest rise at
     * index 0, through flat at index 5, to the strongest fall at index 10.
     */
    public static final int[] riseColorsWhite = new int[]{-4051654, -2540984, -833449, -757636, -616031,
            -7300427, -7286598, -11227504, -15488906, -15824801, -15568816};
    /**
     * Five light-theme text colours indexed by getChangeColor: index 0 for parsed values above
     * 100, 1 above 0, 2 at 0, 3 above -100, and 4 above -1000.
     */
    public static final int[] changeColorsWhite = new int[]{-1, -3860199, -14540254, -15568816, -1};
    public boolean isLoaded = true;
    /**
     * Dark-theme counterpart of riseColorsWhite with the same index meaning. Its index 5 is also
     * getRiseColor's fallback in both themes.
     */
    public static final int[] riseColorsBlack = new int[]{-10810868, -9497835, -7857635, -6479065, -5099981,
            -8484961, -16744659, -16750298, -16623070, -16691427, -16694760};
    /**
     * Dark-theme counterpart of changeColorsWhite with the same index meaning. Its index 2 is also
     * getChangeColor's fallback in both themes.
     */
    public static final int[] changeColorsBlack = new int[]{-1, -1, -14540254, -1, -1};

    /**
     * Holds the same three category codes as the Plate constants and column 0 of requestConfigs,
     * in the order all, industry, concept.
     */
    public static final int[] plateTypeCodes = new int[]{105, 113, 114};
    // 异动板块 3001 请求
    public NioRequest abnormalRequest;
    // 异动板块最新涨幅请求
    public NioRequest latestRiseRequest;
    public RelativeLayout moreLayout;//更多
    public TextView moreText;
    public ImageView rightArrowImage;
    /**
     * Replaced with a fresh instance on every buildAbnormalRequest call, so the date sent follows
     * the current day even on a long-lived screen.
     */
    public Calendar calendar = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. initViews sets listView and the header and footer views, initAdapters
        // then attaches plateAdapter to that listView, and changeLookFace styles views that must
        // already exist.
        rootView = inflater.inflate(R.layout.market_plate_new_layout, null);
        initViews();
        initAdapters();
        changeLookFace(mLookFace);
        return rootView;
    }

    /**
     * Runs before any view exists. Seeding key 2 with four nulls lets the abnormal grid draw four
     * "--" placeholder cells until the first 3001 data arrives. Its click handler skips null
     * cells, so taps on placeholders do nothing.
     */
    public PlateMarketScreen() {
        marketType = 1;
        indexNames = null;
        emptyView = null;
        // 异动板块默认占位4项
        ArrayList<MarketStockVo> arrayList = new ArrayList<>();
        arrayList.add(null);
        arrayList.add(null);
        arrayList.add(null);
        arrayList.add(null);
        minRequest.put(2,arrayList);
    }

    @Override
    public void initViews() {
        // Pull-to-refresh calls refresh, which rebuilds both first-load requests and restarts the
        // abnormal poll. Scrolling stays enabled while the refresh indicator is shown.
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.dzh_listview);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });

        listView = refreshListView.getRefreshableView();

        //异动板块
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_list_header_layout, null);
        // The header holds the abnormal grid, the category tabs and the sort labels.
        // initAbnormalView looks all of them up from this view, so the header has to be inflated
        // first.
        listView.addHeaderView(headerView);
        initAbnormalView();
        //排行列表
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_list_bottom_layout, null);
        // The footer holds the falling-ranking grid, the show-all button and the empty-state view.
        // initRankingView looks them up from here.
        listView.addFooterView(footerView);
        initRankingView();
    }

    /**
     * Looks up every header control, creates the abnormal grid's adapter, and wires all header
     * clicks to this fragment's onClick. It must run after headerView is inflated; updateTabStyles
     * and changeLookFace rely on the fields it sets.
     */
    public final void initAbnormalView() {
        abnormalGrid = (NoScrollGridView) headerView.findViewById(R.id.abnormal_gridview);
        abnormalMoreTv = (TextView) headerView.findViewById(R.id.abnormal_moreTv);
        abnormalLabel = (TextView) headerView.findViewById(R.id.abnormal_label_title);
        divLine1 = headerView.findViewById(R.id.div_line1);
        divLine2 = headerView.findViewById(R.id.div_line2);
        abnormalLabelView = headerView.findViewById(R.id.abnormal_label);
        plateAllLayout = (RelativeLayout) headerView.findViewById(R.id.rl_plate_all);
        lineAll = headerView.findViewById(R.id.view_line_all);
        plateTradeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_plate_trade);
        lineTrade = headerView.findViewById(R.id.view_line_trade);
        plateConceptLayout = (RelativeLayout) headerView.findViewById(R.id.rl_plate_concept);
        lineConcept = headerView.findViewById(R.id.view_line_concept);
        plateConceptText = (TextView) headerView.findViewById(R.id.tv_concept);
        zfText = (TextView) headerView.findViewById(R.id.tv_zf);
        zfImage = (ImageView) headerView.findViewById(R.id.iv_zf);
        zjText = (TextView) headerView.findViewById(R.id.tv_zj);
        zjImage = (ImageView) headerView.findViewById(R.id.iv_zj);
        zsText = (TextView) headerView.findViewById(R.id.tv_zs);
        zsImage = (ImageView) headerView.findViewById(R.id.iv_zs);
        moreLayout = (RelativeLayout) headerView.findViewById(R.id.rl_more);
        plateAllText = (TextView) headerView.findViewById(R.id.tv_plate_all);
        plateTradeText = (TextView) headerView.findViewById(R.id.tv_plate_trade);

        zfLayout = (RelativeLayout) headerView.findViewById(R.id.rl_zf);
        zjLayout = (RelativeLayout) headerView.findViewById(R.id.rl_zj);
        zsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_zs);
        sortLabelLayout = (LinearLayout) headerView.findViewById(R.id.ll_sort_label);
        plateTypeLayout = (LinearLayout) headerView.findViewById(R.id.ll_plate_type);
        line1View = headerView.findViewById(R.id.view_line1);
        orderByText = (TextView) headerView.findViewById(R.id.tv_order_by);
        moreText = (TextView) headerView.findViewById(R.id.tv_more);
        rightArrowImage = (ImageView) headerView.findViewById(R.id.iv_right_arrow);
        abnormalLayout = (LinearLayout) headerView.findViewById(R.id.abnormal_view);

        // The abnormal block and the line under it are shown only when this feature switch is on.
        // The 20-second abnormal poll started by refresh runs in either case.
        if (FeatureSwitches.isSupportStockOptionHideCapital()) {
            abnormalLayout.setVisibility(View.VISIBLE);
            line1View.setVisibility(View.VISIBLE);
        } else {
            abnormalLayout.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
        }

        // Key 2 selects the abnormal entries in minRequest and the abnormal cell layout in
        // PlateGridAdapter.
        abnormalAdapter = new PlateGridAdapter(2);
        abnormalGrid.setAdapter(abnormalAdapter);
        abnormalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells can be null placeholders, either from the constructor or from padding in
                // SetAbnormalRequest, so the tap is ignored for them. A tapped sector is wrapped
                // into a one-element vector opened at index 0 and is also passed as the "stock_vo"
                // extra.
                if (minRequest.get(2).get(position) != null) {
                    MarketStockVo vo = minRequest.get(2).get(position);
                    Vector<StockVo> r = new Vector<StockVo>();
                    r.add(new StockVo(vo.getStockName(), vo.getCode(), vo.getType(), false));
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", r.get(0));
                    StockNavigator.openStock(getActivity(), r, 0, bundle);
                }
            }
        });

        // The header controls and the footer's show-all button share this fragment's onClick,
        // which dispatches on the view id.
        abnormalMoreTv.setOnClickListener(this);
        plateAllLayout.setOnClickListener(this);
        plateTradeLayout.setOnClickListener(this);
        plateConceptLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        zfLayout.setOnClickListener(this);
        zjLayout.setOnClickListener(this);
        zsLayout.setOnClickListener(this);
    }

    /**
     * 初始化底部排行列表
     */
    public final void initRankingView() {
        // Looks up the footer views and wires the falling-ranking grid. It runs after footerView
        // is inflated in initViews.
        rankingGrid = (NoScrollGridView) footerView.findViewById(R.id.ranking_gridview_two);
        showAllText = (TextView) footerView.findViewById(R.id.show_all);
        emptyLayout = (RelativeLayout) footerView.findViewById(R.id.rl_empty);
        emptyImage = (ImageView) footerView.findViewById(R.id.iv_empty);

        // Key 1 is the falling list, which uiHandler publishes when it handles the SetSpeedPounds
        // message.
        rankingAdapter = new PlateGridAdapter(1);
        rankingGrid.setAdapter(rankingAdapter);
        rankingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no null check here, unlike the abnormal grid. Key 1 is filled only from
                // lists of decoded entries and is never padded with placeholders.
                MarketStockVo vo = minRequest.get(1).get(position);
                Vector<StockVo> r = new Vector<StockVo>();
                r.add(new StockVo(vo.getStockName(), vo.getCode(), vo.getType(), false));
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", r.get(0));
                StockNavigator.openStock(getActivity(), r, 0, bundle);
            }
        });

        showAllText.setOnClickListener(this);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // The base class themes its own views first. The guard then skips the rest until a theme
        // is known and the fragment is attached, because the branches below read resources through
        // the activity.
        super.changeLookFace(lookFace);
        if (lookFace == null || getActivity() == null) {
            return;
        }
        // Setting the adapter again before notifying makes the grid drop its recycled cells, so no
        // cell keeps a background from the previous theme.
        if (abnormalAdapter != null) {
            abnormalGrid.setAdapter(abnormalAdapter);
            abnormalAdapter.applyLookFace(lookFace);
        }
        if (plateAdapter != null) {
            plateAdapter.applyLookFace(lookFace);
        }
        if (rankingAdapter != null) {
            rankingGrid.setAdapter(rankingAdapter);
            rankingAdapter.applyLookFace(lookFace);
        }
        // The tab and sort-label highlights depend on mLookFace, so they are recomputed whenever
        // the theme changes.
        updateTabStyles();

        switch (lookFace) {
            case WHITE:
                if (rootView != null) {
                    rootView.setBackgroundColor(0xffe5e5e5);
                }
                // headerView is non-null only after initViews has inflated it and initAbnormalView
                // has set its child fields, so the header views used below exist.
                if (headerView != null) {
                    abnormalLayout.setBackgroundColor(Color.WHITE);
                    abnormalLabelView.setBackgroundResource(R.drawable.theme_white_market_label_bg_2);
                    sortLabelLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_gray_5));
                    plateTypeLayout.setBackgroundColor(-1051138);
                    line1View.setBackgroundColor(0xffd6d6d6);
                    orderByText.setTextColor(-14540254);
                    moreText.setTextColor(-13408564);
                    plateAllText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
                    plateTradeText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
                    plateConceptText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
                    rightArrowImage.setImageResource(R.drawable.plate_white_right_arrow);
                    abnormalMoreTv.setTextColor(getResources().getColor(R.color.theme_white_more_filter));
                    abnormalLabel.setTextColor(0xff333333);
                    divLine1 .setBackgroundResource(R.color.theme_white_market_divider_block);
                    divLine2 .setBackgroundResource(R.color.theme_white_market_divider_block);
                }
                // footerView is set just before initRankingView runs, so showAllText and
                // emptyImage are already found here.
                if (footerView != null) {
                    showAllText.setBackgroundColor(0xfff5f5f5);
                    showAllText.setTextColor(0xff666666);
                    emptyImage.setImageResource(R.drawable.plate_white_empty);
                }
                if (listView != null) {
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                    listView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                }
                break;
            case BLACK:
                if (rootView != null) {
                    rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
                }
                if (headerView != null) {
                    abnormalLayout.setBackgroundColor(-15197404);
                    abnormalLabelView.setBackgroundResource(R.drawable.theme_black_market_label_bg_2);
                    sortLabelLayout.setBackgroundColor(-15394008);
                    plateTypeLayout.setBackgroundColor(-15130837);
                    line1View.setBackgroundColor(-13879735);
                    orderByText.setTextColor(0xffffffff);
                    moreText.setTextColor(-12153345);
                    plateAllText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                    plateTradeText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                    plateConceptText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                    rightArrowImage.setImageResource(R.drawable.plate_right_arrow);
                    abnormalMoreTv.setTextColor(getResources().getColor(R.color.theme_black_more_filter));
                    abnormalLabel.setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_list_label_name));
                    divLine1 .setBackgroundResource(R.color.theme_black_market_divider_block);
                    divLine2 .setBackgroundResource(R.color.theme_black_market_divider_block);
                }
                if (footerView != null) {
                    showAllText.setBackgroundColor(-14736851);
                    showAllText.setTextColor(-8616031);
                    emptyImage.setImageResource(R.drawable.plate_black_empty);
                }
                if (listView != null) {
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                    listView.setBackgroundColor(-15789799);
                }
                plateAllText.setTextColor(getResources().getColorStateList(R.color.theme_black_white_3));
                plateTradeText.setTextColor(getResources().getColorStateList(R.color.theme_black_white_3));
                plateConceptText.setTextColor(getResources().getColorStateList(R.color.theme_black_white_3));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Event 3003 is notified with 1 when the page becomes visible here or in show, and with 2
        // in onPause and beforeHidden. The visibility conditions are close to those on the hiding
        // side, so the two notifications pair up.
        if (getUserVisibleHint() && !isHidden() && isPageActive()) {
            DzhApplication.getInstance().notifyEvent(3003, 1);
        }
    }

    @Override
    public void show() {
        // Becoming visible triggers a full refresh, which also restarts the abnormal poll that
        // beforeHidden and onPause stop.
        super.show();
        refresh();
        if (isResumed() && !isHidden()) {
            DzhApplication.getInstance().notifyEvent(3003, 1);
        }
    }

    @Override
    public void beforeHidden() {
        // Removing the pending RefreshBlackList message stops the 20-second abnormal poll while
        // the page is hidden. It is restarted by the next refresh.
        if (uiHandler != null) {
            uiHandler.removeMessages(RefreshBlackList);
        }
        super.beforeHidden();
        if (isResumed() && !isHidden()) {
            DzhApplication.getInstance().notifyEvent(3003, 2);
        }
    }

    @Override
    public void onPause() {
        // Same as beforeHidden: pausing removes the queued abnormal poll so no 3001 requests go
        // out while the fragment is paused.
        if (uiHandler != null) {
            uiHandler.removeMessages(RefreshBlackList);
        }
        super.onPause();
        if (getUserVisibleHint() && !isHidden() && isPageActive()) {
            DzhApplication.getInstance().notifyEvent(3003, 2);
        }
    }

    /**
     * 下拉刷新/切换tab调用此方法
     */
    @Override
    public void refresh() {
        // Both requests come from the same builder. refreshRequest is sent once now, and
        // autoRequest is handed to the base class for periodic resending. Both carry sortType so
        // handleResponse can discard replies that arrive after the sort has changed.
        super.refresh();
        refreshRequest = buildAutoRequest();
        refreshRequest.setAccountId("板块市场----单次包 NioRequest");
        refreshRequest.setSortType(sortType);
        registRequestListener(refreshRequest);
        sendRequest(refreshRequest);

        // The configured interval is in seconds and 0 falls back to 10. A setting of 5 gives a
        // 5000 ms period, and 0 gives 10000 ms.
        int refreshInterval = AppConfig.getInstance().getRefreshInterval();
        if (refreshInterval == 0) {
            refreshInterval = 10;
        }
        setAutoRequestPeriod(refreshInterval * 1000);
        // autoRequest is replaced on each refresh, so replies still arriving for the previous
        // periodic request no longer match in handleResponse and are ignored.
        autoRequest = buildAutoRequest();
        autoRequest.setAccountId("板块市场----自动包  NioRequest");
        autoRequest.setSortType(sortType);
        registRequestListener(autoRequest);
        setAutoRequest(autoRequest);
        startAutoRequestPeriod();
        afterRefresh();

        //异动板块
        uiHandler.sendEmptyMessage(RefreshBlackList);
    }

    @Override
    public void stopRefreshing() {
        // Ends the pull-to-refresh indicator. handleResponse calls it after each 2990 reply on the
        // first-load path, even when that reply was not published.
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void openMarketDetail(int position) {
        // Only positions 0 and 2 are handled; any other position does nothing. For 0, the current
        // category chooses the MarketVo title and code, and the current sortType goes along as
        // "plate_list_sequence", so the full list opens with the same category and sort the screen
        // shows.
        if (position == 2) {
            startActivity(new Intent(getActivity(), PlateAbnormalChangeActivity.class));
        } else if (position == 0) {
            Bundle bundle = new Bundle();
            if (plateType == PlateAll) {
                bundle.putParcelable("market_vo", new MarketVo("板块综合", false, false, PlateAll));
            } else if (plateType == PlateTrade) {
                bundle.putParcelable("market_vo",
                        new MarketVo("行业板块", false, false, PlateTrade));
            } else if (plateType == PlateConcept) {
                bundle.putParcelable("market_vo",
                        new MarketVo("概念板块", false, false, PlateConcept));
            }
            bundle.putInt("plate_list_sequence", sortType);
            Intent intent = new Intent(getActivity(), MarketNewListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void initAdapters() {
        // plateAdapter reads key 0, the rising list. The three plateLists slots are recreated
        // empty on each call, so their order (0 rising, 1 falling, 2 abnormal) lines up with the
        // minRequest keys and the message codes SetRisePounds, SetSpeedPounds and 2.
        plateAdapter = new PlateListAdapter(0);
        listView.setAdapter(plateAdapter);

        plateLists.clear();
        for (int i = 0; i < 3; i++) {
            ArrayList<MarketStockVo> list = new ArrayList<>();
            plateLists.add(list);
        }
        updateTabStyles();
    }

    /**
     * 设置按钮样式
     */
    public final void updateTabStyles() {
        // Returns early while the header views are not yet looked up, because every branch below
        // touches them. This covers calls from changeLookFace before the views exist.
        if (plateAllLayout == null) {
            return;
        }
        // All three tab backgrounds are cleared first, so only the selected tab gets a coloured
        // background below. Its underline is made visible and the other two become invisible.
        plateAllLayout.setBackgroundResource(R.color.transparent);
        plateConceptLayout.setBackgroundResource(R.color.transparent);
        plateTradeLayout.setBackgroundResource(R.color.transparent);

        if (plateType == PlateAll) {
            if (mLookFace == LookFace.BLACK) {
                plateAllLayout.setBackgroundColor(-15789799);
                plateAllText.setTextColor(getResources().getColor(R.color.theme_black_blue_3));
                plateTradeText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                plateConceptText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
            } else {
                plateAllLayout.setBackgroundResource(R.color.white);
                plateAllText.setTextColor(getResources().getColor(R.color.theme_white_blue_2));
                plateTradeText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
                plateConceptText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
            }
            lineAll.setVisibility(View.VISIBLE);
            lineTrade.setVisibility(View.INVISIBLE);
            lineConcept.setVisibility(View.INVISIBLE);
        } else if (plateType == PlateTrade) {
            if (mLookFace == LookFace.BLACK) {
                plateTradeLayout.setBackgroundColor(-15789799);
                plateAllText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                plateTradeText.setTextColor(getResources().getColor(R.color.theme_black_blue_3));
                plateConceptText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
            } else {
                plateTradeLayout.setBackgroundResource(R.color.white);
                plateAllText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
                plateTradeText.setTextColor(getResources().getColor(R.color.theme_white_blue_2));
                plateConceptText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
            }
            lineAll.setVisibility(View.INVISIBLE);
            lineTrade.setVisibility(View.VISIBLE);
            lineConcept.setVisibility(View.INVISIBLE);
        } else if (plateType == PlateConcept) {
            if (mLookFace == LookFace.BLACK) {
                plateConceptLayout.setBackgroundColor(-15789799);
                plateAllText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                plateTradeText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                plateConceptText.setTextColor(getResources().getColor(R.color.theme_black_blue_3));
            } else {
                plateConceptLayout.setBackgroundResource(R.color.white);
                plateAllText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
                plateTradeText.setTextColor(getResources().getColor(R.color.profit_stock_name_text));
                plateConceptText.setTextColor(getResources().getColor(R.color.theme_white_blue_2));
            }
            lineAll.setVisibility(View.INVISIBLE);
            lineTrade.setVisibility(View.INVISIBLE);
            lineConcept.setVisibility(View.VISIBLE);
        }

        // Sort labels follow the same pattern: the selected label gets the accent text colour and
        // the selected triangle, and the other two get the normal ones.
        if (sortType == RisePounds) {
            if (mLookFace == LookFace.BLACK) {
                zfText.setTextColor(getResources().getColor(R.color.theme_black_blue_3));
                zjText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                zsText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
            } else {
                zfText.setTextColor(getResources().getColor(R.color.theme_white_blue_2));
                zjText.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                zsText.setTextColor(getResources().getColor(R.color.theme_white_black_1));
            }
            zfImage.setImageResource(R.drawable.plate_lower_triangle_selected);
            zjImage.setImageResource(R.drawable.plate_lower_triangle_normal);
            zsImage.setImageResource(R.drawable.plate_lower_triangle_normal);
        } else if (sortType == SpeedPounds) {
            if (mLookFace == LookFace.BLACK) {
                zfText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                zjText.setTextColor(getResources().getColor(R.color.theme_black_blue_3));
                zsText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
            } else {
                zfText.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                zjText.setTextColor(getResources().getColor(R.color.theme_white_blue_2));
                zsText.setTextColor(getResources().getColor(R.color.theme_white_black_1));
            }
            zfImage.setImageResource(R.drawable.plate_lower_triangle_normal);
            zjImage.setImageResource(R.drawable.plate_lower_triangle_selected);
            zsImage.setImageResource(R.drawable.plate_lower_triangle_normal);
        } else if (sortType == AutoRequest) {
            if (mLookFace == LookFace.BLACK) {
                zfText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                zjText.setTextColor(getResources().getColor(R.color.theme_black_white_3));
                zsText.setTextColor(getResources().getColor(R.color.theme_black_blue_3));
            } else {
                zfText.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                zjText.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                zsText.setTextColor(getResources().getColor(R.color.theme_white_blue_2));
            }
            zfImage.setImageResource(R.drawable.plate_lower_triangle_normal);
            zjImage.setImageResource(R.drawable.plate_lower_triangle_normal);
            zsImage.setImageResource(R.drawable.plate_lower_triangle_selected);
        }
    }

    /**
     * Message codes 0 and 1 double as the minRequest keys and the plateLists indices for the
     * rising and falling lists. This lets handleResponse pass a list index straight in as
     * msg.what.
     */
    private static final int SetRisePounds = 0;// 领涨列表
    private static final int SetSpeedPounds = 1;// 领跌列表
    private static final int SendLatestRiseRequests = 2;// 异动板块已解析，请求最新涨幅
    /**
     * RefreshBlackList drives the abnormal poll, SendPageRequest starts a paging round,
     * SetAbnormalRequest publishes the abnormal list, and SendRequestOnThread is posted when a
     * paging round completes.
     */
    private static final int RefreshBlackList = 102;
    private static final int SendPageRequest = 100;
    private static final int SetAbnormalRequest = 103;// 设置异动板块数据
    private static final int SendRequestOnThread = 101;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. After the constructor, every write to minRequest and every adapter
     * notification passes through this handler.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RefreshBlackList: {
                    // Removing first leaves a single pending poll even when refresh posts this
                    // message while one is already queued. The next poll is then scheduled 20
                    // seconds later, so polling repeats until beforeHidden or onPause removes it.
                    removeMessages(RefreshBlackList);
                    sendAbnormalRequest();
                    uiHandler.sendEmptyMessageDelayed(RefreshBlackList, 20000);
                    break;
                }
                case SendPageRequest: {// 分页请求
                    // msg.obj is the total sector count from the reply header. Paging restarts
                    // from page 0 with an empty cache, and any other queued paging start is
                    // dropped.
                    int count = (Integer) msg.obj;
                    removeMessages(SendPageRequest);
                    pageCache.clear();
                    pageNumber = 0;
                    sendPlateRequest(count);
                    break;
                }
                case SetSpeedPounds:
                case SetRisePounds: {// 设置数据本地数据
                    ArrayList<MarketStockVo> list = (ArrayList<MarketStockVo>) msg.obj;
                    // The list is stored under the message code itself, 0 or 1. Footer visibility
                    // follows only the rising list: when key 0 is empty, show-all is hidden and
                    // the empty view is shown, even if the falling list has data.
                    minRequest.put(Integer.valueOf(msg.what), list);
                    if (minRequest.get(SetRisePounds) != null && minRequest.get(SetRisePounds).size() > 0) {
                        showAllText.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        showAllText.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // Each list has its own adapter. Key 0 feeds plateAdapter in the main list and
                    // key 1 feeds rankingAdapter in the footer grid.
                    if (msg.what == SetRisePounds) {
                        plateAdapter.notifyDataSetChanged();
                    } else if (msg.what == SetSpeedPounds) {
                        rankingAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case SendLatestRiseRequests:
                    // When there are abnormal entries, their latest changes are fetched first, and
                    // the list is published when that reply arrives. When there are none, an empty
                    // list is published at once, so the grid falls back to four placeholders.
                    if (plateLists.get(2).size() > 0)
                        sendLatestRiseRequest();
                    else {
                        ArrayList<MarketStockVo> list = new ArrayList<>();
                        Message message = uiHandler.obtainMessage(SetAbnormalRequest, list);
                        uiHandler.sendMessage(message);
                    }
                    break;
                case SetAbnormalRequest:
                    // Pads to four cells with nulls: two entries [a, b] become [a, b, null, null],
                    // and a list that already has four entries is unchanged. The padded list
                    // becomes minRequest key 2, so the abnormal grid always has four cells.
                    ArrayList<MarketStockVo> list = (ArrayList<MarketStockVo>) msg.obj;
                    for (int i = list.size(); i < 4; i++)
                        list.add(i, null);
                    minRequest.put(2, list);
                    abnormalAdapter.notifyDataSetChanged();
                    break;
            }


        }
    };

    public void sendPlateRequest(int countFlag) {
        // Starts paging past the first 50 entries; countFlag is the total from the reply header.
        // buildPagedRequests also sets pageSize to 50 as a side effect. The new pageRequest
        // replaces the old one, so replies to an earlier round are ignored.
        pageRequest = buildPagedRequests(50, countFlag);
        pageRequest.setAccountId("板块市场----单次包 NioRequest");
        pageRequest.setSortType(sortType);
        registRequestListener(pageRequest);
        sendRequest(pageRequest);
    }

    /**
     * 接收请求结果
     */
    @Override
    public void handleResponse(
            final Request request, final Response response) {

        // Replies are matched by identity against the request fields. Every branch runs inside one
        // try whose catch discards any exception, so a malformed reply stops processing at that
        // point without any other effect.
        try {
            // The one-shot and periodic first-load requests share this path, and their replies are
            // handled the same way.
            if(request == autoRequest || request == refreshRequest) {
                PacketResponse r = (PacketResponse) response;
                if (r == null) {// 无数据
                    return;
                }
                final PacketResponse.ResponseData data = r.getResponseData();

                // getResult is read as the sort type the request was sent with. A mismatch means
                // the user changed the sort after sending, so the reply is dropped.
                int requestSortType = (Integer) (request.getResult());
                if (sortType != requestSortType) {// 请求sort已经改变
                    return;
                }
                if (data != null) {
                    switch (data.type) {
                        case 2990: {
                            final ArrayList<MarketStockVo> plateList = new ArrayList<>();
                            ByteReader reader = new ByteReader(data.data);
                            Stock2990Vo stockvo = new Stock2990Vo();
                            // The 2990 reply header is a short kind, an int module id, a short
                            // total count and a short count for this reply. The kind is compared
                            // with plateType to drop replies for a category that is no longer
                            // selected.
                            int kind = reader.readShort();
                            int module_id = reader.readInt();
                            int sumCount = reader.readShort();
                            int nowCount = reader.readShort();

                            if (plateType != kind) {// 排除请求页已经改变
                                return ;
                            }
                            // At most pageSize entries are decoded. If any entry fails to decode,
                            // the whole reply is dropped and nothing is published.
                            for (int i = 0; i < nowCount && i < pageSize; i++) {
                                MarketStockVo plateVo = new MarketStockVo();
                                if (!stockvo.decode(reader, kind, module_id)) {
                                    return ;
                                }
                                plateVo.setModuleCode(stockvo.code);
                                plateVo.code = stockvo.code;
                                plateVo.checkModuleIsRalraTor();// 检查是否包含自选板块

                                plateVo.setStockName((stockvo.name));
                                plateVo.name = stockvo.name;
                                // bkZf holds the value shown for the current sort: the rise speed
                                // with a percent sign unless it formats as "--", the net capital
                                // flow, or the change ratio from zx and zshou. bkZfColor always
                                // holds that change ratio, because cell colours are chosen from it
                                // whatever the sort.
                                if (sortType == AutoRequest) {// 板块涨速
                                    String zf = NumberFormatter.formatZf(stockvo.zsu, NumberFormatter.formatPrice(stockvo.zx,stockvo.decLen));
                                    if (!"--".equals(zf)) {
                                        zf = zf + "%";
                                    }
                                    plateVo.setBkZf(zf);
                                    // calcColor receives zsu + 10000 against 10000, so its two
                                    // arguments differ by exactly zsu.
                                    plateVo.setBkColor(NumberFormatter.calcColor(stockvo.zsu + 10000, 10000));
                                } else if (sortType == SpeedPounds) {// 板块资金
                                    // Net flow is inflow minus outflow: inflow 500 and outflow 800
                                    // give -300 before formatting and colouring.
                                    int zf = stockvo.drzjlr - stockvo.drzjlc;
                                    plateVo.setBkZf(Functions.formatFlow(zf));
                                    plateVo.setBkColor(NumberFormatter.flowColor(zf));
                                } else {// 板块涨幅
                                    plateVo.setBkZf(NumberFormatter.formatChangeRatio(stockvo.zx, stockvo.zshou));
                                    plateVo.setBkColor(NumberFormatter.calcColor(stockvo.zx, stockvo.zshou));
                                }
                                plateVo.bkZfColor = NumberFormatter.formatChangeRatio(stockvo.zx,stockvo.zshou);

                                plateVo.setModule_id(stockvo.cfg);// 龙头股cfg

                                // The leading stock's name, price and change are kept on every
                                // entry, but only the rising sort shows them in the cells.
                                plateVo.setCfgName(stockvo.up_cfg_name);
                                plateVo.setCfgZx(NumberFormatter.formatPrice(stockvo.up_cfg_zx,stockvo.up_cfg_decLen));
                                plateVo.setCfgZf(NumberFormatter.formatCfgZf(stockvo.up_cfg_zf));
                                plateList.add(plateVo);
                            }
                            reader.close();

                            int index;
                            // On first load, replies are routed by count rather than by request.
                            // The rising packet asks for pageSize entries (16 at first) and the
                            // falling packet for pageSize + 1 (17), so a 16-entry reply is the
                            // rising list and a 17-entry reply the falling one. Any other count,
                            // such as a shorter reply, is decoded but not published.
                            if (isFirstLoad) {
                                switch (nowCount) {
                                    case 16: {
                                        ArrayList<MarketStockVo> stockList = plateLists.get(SetRisePounds);
                                        stockList.clear();
                                        stockList.addAll(plateList);
                                        index = SetRisePounds;
                                        break;
                                    }
                                    case 17: {
                                        ArrayList<MarketStockVo> stockList = plateLists.get(SetSpeedPounds);
                                        stockList.clear();
                                        // The falling packet was sent with isLower 1. Because
                                        // decoding stops at pageSize, only 16 of its 17 entries
                                        // are kept, and they are reversed before storing.
                                        Collections.reverse(plateList);
                                        stockList.addAll(plateList);
                                        index = SetSpeedPounds;
                                        break;
                                    }
                                    default: {
                                        index = -1;
                                        break;
                                    }
                                }
                                switch (index) {
                                    case -1: {
                                        break;
                                    }
                                    default: {
                                        // A fresh copy capped at 16 entries is posted, so the list
                                        // stored in minRequest is a separate object from the
                                        // plateLists slot that later replies clear and refill.
                                        ArrayList<MarketStockVo> stockList = new ArrayList<>();
                                        for (int i = 0; i < plateList.size() && i < 16; i++) {
                                            stockList.add(i, plateList.get(i));
                                        }
                                        Message message = uiHandler.obtainMessage(index, stockList);
                                        uiHandler.sendMessage(message);
                                        break;
                                    }
                                }
                            } else {
                                    // After first load, each reply replaces the rising list. The
                                    // plateLists slot itself is posted, so it becomes the same
                                    // object as minRequest key 0.
                                    ArrayList<MarketStockVo> list = plateLists.get(SetRisePounds);
                                    list.clear();
                                    list.addAll(plateList);
                                    Message message = uiHandler.obtainMessage(SetRisePounds, list);
                                    uiHandler.sendMessage(message);
                                // When the header total is larger than what came back, a paging
                                // round starts with that total. A queued paging start is removed
                                // first, so only the newest total is used.
                                if (sumCount > nowCount) {
                                    uiHandler.removeMessages(SendPageRequest);
                                    Message msg1 = uiHandler.obtainMessage(SendPageRequest, sumCount);
                                    uiHandler.sendMessage(msg1);
                                }

                            }

                            // 停止刷新
                            stopRefreshing();
                            break;
                        }
                        // A 3001 reply on this path is parsed the same way as on the abnormal
                        // request path.
                        case 3001: {
                            parseAbnormalResponse(data.data);
                            break;
                        }
                    }
                }

            }else if(request == pageRequest) {
                // Paged replies use the same header checks and per-entry decoding as the
                // first-load path, but allow up to 50 entries per packet and go into pageCache
                // instead of being published.
                PacketResponse r = (PacketResponse) response;
                if (r == null) {// 无数据
                    return;
                }
                final PacketResponse.ResponseData data = r.getResponseData();
                int requestSortType = (Integer) (request.getResult());
                if (sortType != requestSortType) {// 请求sort已经改变
                    return;
                }
                if (data != null && data.type == 2990) {
                    final ArrayList<MarketStockVo> plateList = new ArrayList<>();
                    ByteReader reader = new ByteReader(data.data);
                    Stock2990Vo stockvo = new Stock2990Vo();
                    int kind = reader.readShort();
                    int module_id = reader.readInt();
                    int sumCount = reader.readShort();
                    int nowCount = reader.readShort();

                    if (plateType != kind) {// 排除请求页已经改变
                        return;
                    }
                    for (int i = 0; i < nowCount && i < 50; i++) {
                        MarketStockVo plateVo = new MarketStockVo();
                        if (!stockvo.decode(reader, kind, module_id)) {
                            return;
                        }
                        plateVo.setModuleCode(stockvo.code);
                        plateVo.code = stockvo.code;
                        plateVo.checkModuleIsRalraTor();// 检查是否包含自选板块

                        plateVo.setStockName((stockvo.name));
                        plateVo.name = stockvo.name;
                        if (sortType == AutoRequest) {// 板块涨速
                            String zf = NumberFormatter.formatZf(stockvo.zsu, NumberFormatter.formatPrice(stockvo.zx,stockvo.decLen));
                            if (!"--".equals(zf)) {
                                zf = zf + "%";
                            }
                            plateVo.setBkZf(zf);
                            plateVo.setBkColor(NumberFormatter.calcColor(stockvo.zsu + 10000, 10000));
                        } else if (sortType == SpeedPounds) {// 板块资金
                            int zf = stockvo.drzjlr - stockvo.drzjlc;
                            plateVo.setBkZf(Functions.formatFlow(zf));
                            plateVo.setBkColor(NumberFormatter.flowColor(zf));
                        } else {// 板块涨幅
                            plateVo.setBkZf(NumberFormatter.formatChangeRatio(stockvo.zx, stockvo.zshou));
                            plateVo.setBkColor(NumberFormatter.calcColor(stockvo.zx, stockvo.zshou));
                        }
                        plateVo.bkZfColor = NumberFormatter.formatChangeRatio(stockvo.zx,stockvo.zshou);

                        plateVo.setModule_id(stockvo.cfg);// 龙头股cfg

                        plateVo.setCfgName(stockvo.up_cfg_name);
                        plateVo.setCfgZx(NumberFormatter.formatPrice(stockvo.up_cfg_zx,stockvo.up_cfg_decLen));
                        plateVo.setCfgZf(NumberFormatter.formatCfgZf(stockvo.up_cfg_zf));
                        plateList.add(plateVo);
                    }
                    reader.close();


                    // Pages are numbered in arrival order. The round is complete on a short page,
                    // or when the cache holds (sumCount + 49 - 50) / 50 pages, which is the packet
                    // count buildPagedRequests sent. A total of 120 expects 2 pages and a total of
                    // 160 expects 3.
                    pageCache.put(pageNumber, plateList);
                    pageNumber ++;
                    if (nowCount < 50 || pageCache.size() == ((sumCount + 50 - 1) - 50) / 50) {
                        uiHandler.removeMessages(SendRequestOnThread);
                        uiHandler.sendEmptyMessage(SendRequestOnThread);
                    }

                }

        }else if( request == abnormalRequest) {
                // Replies to the periodic abnormal request are parsed only when the packet type is
                // 3001.
                PacketResponse r = (PacketResponse) response;
                if (r == null) {// 无数据
                    return;
                }
                PacketResponse.ResponseData data = r.getResponseData();
                if(data != null && data.type == 3001) {
                    parseAbnormalResponse(data.data);
                }
        }


        else if( request == latestRiseRequest) {
                // The 2955 reply header is a short kind, a short module id, one skipped short and
                // a short count. Entries are applied only when kind is 107, the id that
                // buildLatestRiseRequest writes.
                PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
                if (data != null) {
                    byte[] mBuffer = data.data;
                    if (mBuffer == null || data.type != 2955) {
                        return;
                    }
                    ByteReader reader = new ByteReader(mBuffer);
                    int kind = reader.readShort();
                    int module_id = reader.readShort();
                    reader.readShort();
                    int count = reader.readShort();

                    if (kind == 107) {
                        ThemeManager.getInstance().clearTransientData();
                        // One MarketStockVo is reused for every entry. updateRiseByCode copies
                        // only its bkZf string into the matching abnormal entry, so reuse does not
                        // mix entries. An entry that fails to decode is skipped and the loop
                        // continues.
                        MarketStockVo staticsVo = new MarketStockVo();
                        for (int i = 0; i < count; i++) {
                            if (staticsVo.decode(reader, kind, module_id)) {
                                MarketStockVo stock = staticsVo;
                                // The change ratio from latest price and close price becomes the
                                // value the abnormal cell shows, replacing the "--" set during
                                // parsing.
                                stock.bkZf = NumberFormatter.formatChangeRatio(stock.getLatestPrice(),stock.getClosePrice());
                                updateRiseByCode(stock);
                            }
                        }
                        // A copy of the updated abnormal list is published, and SetAbnormalRequest
                        // pads it to four cells.
                        ArrayList<MarketStockVo> list = new ArrayList<>();
                        list.addAll(plateLists.get(2));
                        Message message = uiHandler.obtainMessage(SetAbnormalRequest, list);
                        uiHandler.sendMessage(message);
                    }
                    reader.close();
                }
            }
        }catch(Exception e) {
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
    }

    @Override
    public void onClick(View v) {
        // Category and sort taps change the state first, then restyle, then refresh, because
        // refresh builds its requests from plateType and sortType at the moment it is called. Both
        // rl_more and show_all open the full list for the current category; abnormal_moreTv opens
        // the abnormal list.
        int id = v.getId();
        if (id == R.id.abnormal_moreTv) {
            Functions.recordEvent("", 20457);
            openMarketDetail(2);
        } else if (id == R.id.show_all) {
            Functions.recordEvent("", 20462);
            openMarketDetail(0);
        } else if (id == R.id.rl_plate_all) {// 分类：全部
            Functions.recordEvent("", 20458);
            plateType = PlateAll;
            updateTabStyles();
            refresh();
        } else if (id == R.id.rl_plate_trade) {// 分类：行业
            Functions.recordEvent("", 20459);
            plateType = PlateTrade;
            updateTabStyles();
            refresh();
        } else if (id == R.id.rl_plate_concept) {// 分类：概念
            Functions.recordEvent("", 20460);
            plateType = PlateConcept;
            updateTabStyles();
            refresh();
        } else if (id == R.id.rl_zf) {
            Functions.recordEvent("", 20475);
            sortType = RisePounds;
            updateTabStyles();
            refresh();
        } else if (id == R.id.rl_zj) {
            Functions.recordEvent("", 20476);
            sortType = SpeedPounds;
            updateTabStyles();
            refresh();
        } else if (id == R.id.rl_zs) {
            Functions.recordEvent("", 20477);
            sortType = AutoRequest;
            updateTabStyles();
            refresh();
        } else if (id == R.id.rl_more) {
            Functions.recordEvent("", 20461);
            openMarketDetail(0);
        }
    }

    /**
     * Lays a list out as rows of four cells. The minRequest key given at construction selects the
     * list, and sortType selects which texts each cell shows.
     */
    public class PlateListAdapter extends BaseAdapter {

        public int tabType = -1;

        public PlateListAdapter(int tabType) {
            this.tabType = tabType;
        }

        @Override
        public int getCount() {
            // The row count rounds up: 16 entries give 4 rows, and 17 give 5 rows, with three
            // hidden cells in the last row. An absent or empty list gives no rows.
            if (minRequest.get(tabType) != null && minRequest.get(tabType).size() > 0) {
                return (minRequest.get(tabType).size() + 3) / 4;
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            PlateItemHolder holder = null;
            if (convertView == null) {
                holder = new PlateItemHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_new_list_item_view, null);

                holder.item1 = convertView.findViewById(R.id.plate_item1);
                holder.name1 = (TextView) convertView.findViewById(R.id.plate_name1);
                holder.value1 = (TextView) convertView.findViewById(R.id.plate_value1);
                holder.stockName1 = (TextView) convertView.findViewById(R.id.stock_name1);
                holder.stockValue1 = (TextView) convertView.findViewById(R.id.stock_value1);

                holder.item2 = convertView.findViewById(R.id.plate_item2);
                holder.name2 = (TextView) convertView.findViewById(R.id.plate_name2);
                holder.value2 = (TextView) convertView.findViewById(R.id.plate_value2);
                holder.stockName2 = (TextView) convertView.findViewById(R.id.stock_name2);
                holder.stockValue2 = (TextView) convertView.findViewById(R.id.stock_value2);

                holder.item3 = convertView.findViewById(R.id.plate_item3);
                holder.name3 = (TextView) convertView.findViewById(R.id.plate_name3);
                holder.value3 = (TextView) convertView.findViewById(R.id.plate_value3);
                holder.stockName3 = (TextView) convertView.findViewById(R.id.stock_name3);
                holder.stockValue3 = (TextView) convertView.findViewById(R.id.stock_value3);

                holder.item4 = convertView.findViewById(R.id.plate_item4);
                holder.name4 = (TextView) convertView.findViewById(R.id.plate_name4);
                holder.value4 = (TextView) convertView.findViewById(R.id.plate_value4);
                holder.stockName4 = (TextView) convertView.findViewById(R.id.stock_name4);
                holder.stockValue4 = (TextView) convertView.findViewById(R.id.stock_value4);

                convertView.setTag(holder);
            } else {
                holder = (PlateItemHolder) convertView.getTag();
            }

            // The first cell of row i is entry i*4, which always exists because getCount rounds
            // up. Under the rising sort a cell shows bkZf and the leading stock. Under the other
            // sorts it shows the change ratio in the value slot and the sort's own value under a
            // fixed label.
            if (sortType == RisePounds) {
                holder.name1.setText(minRequest.get(tabType).get(i * 4 + 0).name);
                holder.value1.setText(minRequest.get(tabType).get(i * 4 + 0).getBkZf());
                holder.stockName1.setText(minRequest.get(tabType).get(i * 4 + 0).getCfgName());
                holder.stockValue1.setText(minRequest.get(tabType).get(i * 4 + 0).getCfgZf());
            } else if (sortType == SpeedPounds) {
                holder.name1.setText(minRequest.get(tabType).get(i * 4 + 0).name);
                holder.value1.setText(minRequest.get(tabType).get(i * 4 + 0).bkZfColor);
                holder.stockName1.setText("主力净买");
                holder.stockValue1.setText(minRequest.get(tabType).get(i * 4 + 0).getBkZf());
            } else {
                holder.name1.setText(minRequest.get(tabType).get(i * 4 + 0).name);
                holder.value1.setText(minRequest.get(tabType).get(i * 4 + 0).bkZfColor);
                holder.stockName1.setText("5分钟涨速");
                holder.stockValue1.setText(minRequest.get(tabType).get(i * 4 + 0).getBkZf());
            }
            // The tag stores the entry index for onClick. Background and text colours come from
            // bkZfColor through getRiseColor and getChangeColor, so they track the change ratio
            // whatever the sort.
            holder.item1.setTag(i * 4 + 0);
            holder.item1.setOnClickListener(onClick);
            holder.item1.setVisibility(View.VISIBLE);
            holder.item1.setBackgroundColor(getRiseColor(minRequest.get(tabType).get(i * 4 + 0).bkZfColor));
            int color = getChangeColor(minRequest.get(tabType).get(i * 4 + 0).bkZfColor);
            holder.name1.setTextColor(color);
            holder.value1.setTextColor(color);
            holder.stockName1.setTextColor(color);
            holder.stockValue1.setTextColor(color);

            // Cells 2 to 4 are filled only when the list reaches their index. Otherwise they are
            // made invisible rather than gone, so the row keeps its four slots.
            if (minRequest.get(tabType).size() > i * 4 + 1) {
                if (sortType == RisePounds) {
                    holder.name2.setText(minRequest.get(tabType).get(i * 4 + 1).name);
                    holder.value2.setText(minRequest.get(tabType).get(i * 4 + 1).getBkZf());
                    holder.stockName2.setText(minRequest.get(tabType).get(i * 4 + 1).getCfgName());
                    holder.stockValue2.setText(minRequest.get(tabType).get(i * 4 + 1).getCfgZf());
                } else if (sortType == SpeedPounds) {
                    holder.name2.setText(minRequest.get(tabType).get(i * 4 + 1).name);
                    holder.value2.setText(minRequest.get(tabType).get(i * 4 + 1).bkZfColor);
                    holder.stockName2.setText("主力净买");
                    holder.stockValue2.setText(minRequest.get(tabType).get(i * 4 + 1).getBkZf());
                } else {
                    holder.name2.setText(minRequest.get(tabType).get(i * 4 + 1).name);
                    holder.value2.setText(minRequest.get(tabType).get(i * 4 + 1).bkZfColor);
                    holder.stockName2.setText("5分钟涨速");
                    holder.stockValue2.setText(minRequest.get(tabType).get(i * 4 + 1).getBkZf());
                }
                holder.item2.setTag(i * 4 + 1);
                holder.item2.setOnClickListener(onClick);
                holder.item2.setBackgroundColor(getRiseColor(minRequest.get(tabType).get(i * 4 + 1).bkZfColor));
                holder.item2.setVisibility(View.VISIBLE);
                color = getChangeColor(minRequest.get(tabType).get(i * 4 + 1).bkZfColor);
                holder.name2.setTextColor(color);
                holder.value2.setTextColor(color);
                holder.stockName2.setTextColor(color);
                holder.stockValue2.setTextColor(color);
            } else {
                holder.item2.setVisibility(View.INVISIBLE);
            }

            if (minRequest.get(tabType).size() > i * 4 + 2) {

                if (sortType == RisePounds) {
                    holder.name3.setText(minRequest.get(tabType).get(i * 4 + 2).name);
                    holder.value3.setText(minRequest.get(tabType).get(i * 4 + 2).getBkZf());
                    holder.stockName3.setText(minRequest.get(tabType).get(i * 4 + 2).getCfgName());
                    holder.stockValue3.setText(minRequest.get(tabType).get(i * 4 + 2).getCfgZf());
                } else if (sortType == SpeedPounds) {
                    holder.name3.setText(minRequest.get(tabType).get(i * 4 + 2).name);
                    holder.value3.setText(minRequest.get(tabType).get(i * 4 + 2).bkZfColor);
                    holder.stockName3.setText("主力净买");
                    holder.stockValue3.setText(minRequest.get(tabType).get(i * 4 + 2).getBkZf());
                } else {
                    holder.name3.setText(minRequest.get(tabType).get(i * 4 + 2).name);
                    holder.value3.setText(minRequest.get(tabType).get(i * 4 + 2).bkZfColor);
                    holder.stockName3.setText("5分钟涨速");
                    holder.stockValue3.setText(minRequest.get(tabType).get(i * 4 + 2).getBkZf());
                }
                holder.item3.setTag(i * 4 + 2);
                holder.item3.setOnClickListener(onClick);
                holder.item3.setVisibility(View.VISIBLE);
                holder.item3.setBackgroundColor(getRiseColor(minRequest.get(tabType).get(i * 4 + 2).bkZfColor));
                color = getChangeColor(minRequest.get(tabType).get(i * 4 + 2).bkZfColor);
                holder.name3.setTextColor(color);
                holder.value3.setTextColor(color);
                holder.stockName3.setTextColor(color);
                holder.stockValue3.setTextColor(color);
            } else {
                holder.item3.setVisibility(View.INVISIBLE);
            }

            if (minRequest.get(tabType).size() > i * 4 + 3) {
                if (sortType == RisePounds) {
                    holder.name4.setText(minRequest.get(tabType).get(i * 4 + 3).name);
                    holder.value4.setText(minRequest.get(tabType).get(i * 4 + 3).getBkZf());
                    holder.stockName4.setText(minRequest.get(tabType).get(i * 4 + 3).getCfgName());
                    holder.stockValue4.setText(minRequest.get(tabType).get(i * 4 + 3).getCfgZf());
                } else if (sortType == SpeedPounds) {
                    holder.name4.setText(minRequest.get(tabType).get(i * 4 + 3).name);
                    holder.value4.setText(minRequest.get(tabType).get(i * 4 + 3).bkZfColor);
                    holder.stockName4.setText("主力净买");
                    holder.stockValue4.setText(minRequest.get(tabType).get(i * 4 + 3).getBkZf());
                } else {
                    holder.name4.setText(minRequest.get(tabType).get(i * 4 + 3).name);
                    holder.value4.setText(minRequest.get(tabType).get(i * 4 + 3).bkZfColor);
                    holder.stockName4.setText("5分钟涨速");
                    holder.stockValue4.setText(minRequest.get(tabType).get(i * 4 + 3).getBkZf());
                }
                holder.item4.setTag(i * 4 + 3);
                holder.item4.setOnClickListener(onClick);
                holder.item4.setVisibility(View.VISIBLE);
                holder.item4.setBackgroundColor(getRiseColor(minRequest.get(tabType).get(i * 4 + 3).bkZfColor));
                color = getChangeColor(minRequest.get(tabType).get(i * 4 + 3).bkZfColor);
                holder.name4.setTextColor(color);
                holder.value4.setTextColor(color);
                holder.stockName4.setTextColor(color);
                holder.stockValue4.setTextColor(color);
            } else {
                holder.item4.setVisibility(View.INVISIBLE);
            }
            if (mLookFace == LookFace.WHITE) {
            } else {
            }
            return convertView;

        }

        /**
         * The theme only affects colours chosen in getView, so rebinding is enough to restyle.
         */
        public void applyLookFace(LookFace lookFace) {
            notifyDataSetChanged();
        }

        /**
         * Reads key 0, the key plateAdapter is built with in initAdapters. The position comes from
         * the tag set on the tapped cell in getView.
         */
        public View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                MarketStockVo vo = minRequest.get(0).get(position);
                Vector<StockVo> r = new Vector<StockVo>();
                r.add(new StockVo(vo.getStockName(), vo.getCode(), vo.getType(), false));
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", r.get(0));
                StockNavigator.openStock(getActivity(), r, 0, bundle);
            }
        };

        /**
         * Holds the views of the four cells in one row. They are found once when the row is
         * inflated and kept on the row's tag for reuse.
         */
        public class PlateItemHolder {
            public View item1;
            public TextView name1;
            public TextView value1;
            public TextView stockName1;
            public TextView stockValue1;

            public View item2;
            public TextView name2;
            public TextView value2;
            public TextView stockName2;
            public TextView stockValue2;

            public View item3;
            public TextView name3;
            public TextView value3;
            public TextView stockName3;
            public TextView stockValue3;

            public View item4;
            public TextView name4;
            public TextView value4;
            public TextView stockName4;
            public TextView stockValue4;
        }
    }

    /**
     * One cell per entry. Key 2 uses the abnormal layout with name, value and time; any other key
     * uses the ranking layout, coloured from bkZfColor.
     */
    public class PlateGridAdapter extends BaseAdapter {

        public int tabType = -1;

        public PlateGridAdapter(int tabType) {
            this.tabType = tabType;
        }

        public void applyLookFace(LookFace lookFace) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // For key 2 the count is always four, since the constructor seeds four cells,
            // parseAbnormalResponse keeps at most four and SetAbnormalRequest pads to four.
            if (minRequest.get(tabType) != null) {
                return minRequest.get(tabType).size();
            }
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            GridItemHolder holder;
            if (convertView == null) {
                holder = new GridItemHolder();
                // The cell layout is chosen when a view is inflated. Each adapter instance has a
                // fixed key, so a recycled view always has the fields its key needs.
                if (tabType == 2) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_abnormal_grid, null);
                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    holder.name = (CustomTextView) convertView.findViewById(R.id.plate_name);
                    holder.value = (TextView) convertView.findViewById(R.id.plate_value);
                    holder.time = (TextView) convertView.findViewById(R.id.time_value);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_grid, null);
                    holder.item = (LinearLayout) convertView.findViewById(R.id.plate_item);
                    holder.name = (CustomTextView) convertView.findViewById(R.id.plate_name);
                    holder.value = (TextView) convertView.findViewById(R.id.plate_value);
                    holder.stockName = (TextView) convertView.findViewById(R.id.stock_name);
                    holder.stockValue = (TextView) convertView.findViewById(R.id.stock_value);
                }
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            if (tabType == 2) {
                // Null placeholders show "--" in all three fields.
                if (minRequest.get(tabType).get(i) != null) {
                    holder.name.setText(minRequest.get(tabType).get(i).name);
                    holder.value.setText(minRequest.get(tabType).get(i).getBkZf());
                    holder.time.setText(minRequest.get(tabType).get(i).yd_time);
                } else {
                    holder.name.setText("--");
                    holder.value.setText("--");
                    holder.time.setText("--");
                }
                if (mLookFace == LookFace.WHITE) {
                    holder.content.setBackgroundResource(R.drawable.theme_white_plate_abnormal_grid_item_bg);
                    holder.name.setTextColor(-14540254);
                    // The value colour comes from the text: a "--" prefix is neutral, a "-" prefix
                    // is a fall, anything else a rise. "--" must be tested first because it also
                    // starts with "-".
                    if (holder.value.getText().toString().startsWith("--")) {
                        holder.value.setTextColor(-14540254);
                    } else if (holder.value.getText().toString().startsWith("-")) {
                        holder.value.setTextColor(-16668101);
                    } else {
                        holder.value.setTextColor(-1099463);
                    }
                } else {
                    holder.content.setBackgroundResource(R.drawable.theme_black_plate_abnormal_grid_item_bg);
                    holder.name.setTextColor(-1);
                    if (holder.value.getText().toString().startsWith("--")) {
                        holder.value.setTextColor(-1);
                    } else if (holder.value.getText().toString().startsWith("-")) {
                        holder.value.setTextColor(-16668101);
                    } else {
                        holder.value.setTextColor(-1099463);
                    }
                }
            } else {
                // Ranking cells use the same per-sort texts as PlateListAdapter, with the
                // background and text colours taken from bkZfColor.
                holder.item.setBackgroundColor(getRiseColor(minRequest.get(tabType).get(i).bkZfColor));
                if (sortType == RisePounds) {
                    holder.name.setText(minRequest.get(tabType).get(i).name);
                    holder.value.setText(minRequest.get(tabType).get(i).getBkZf());
                    holder.stockName.setText(minRequest.get(tabType).get(i).getCfgName());
                    holder.stockValue.setText(minRequest.get(tabType).get(i).getCfgZf());
                } else if (sortType == SpeedPounds) {
                    holder.name.setText(minRequest.get(tabType).get(i).name);
                    holder.value.setText(minRequest.get(tabType).get(i).bkZfColor);
                    holder.stockName.setText("主力净买");
                    holder.stockValue.setText(minRequest.get(tabType).get(i).getBkZf());
                } else {
                    holder.name.setText(minRequest.get(tabType).get(i).name);
                    holder.value.setText(minRequest.get(tabType).get(i).bkZfColor);
                    holder.stockName.setText("5分钟涨速");
                    holder.stockValue.setText(minRequest.get(tabType).get(i).getBkZf());
                }
                int color = getChangeColor(minRequest.get(tabType).get(i).bkZfColor);
                holder.name.setTextColor(color);
                holder.value.setTextColor(color);
                holder.stockName.setTextColor(color);
                holder.stockValue.setTextColor(color);
            }
            return convertView;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public class GridItemHolder {
            public CustomTextView name;
            public TextView value;
            public TextView stockName;
            public TextView stockValue;
            public TextView time;
            public LinearLayout item;
            public LinearLayout content;
        }
    }

    /**
     * Parses a change string by deleting the dot and the percent sign. "2.35%" becomes 235, which
     * falls in the >200 band (index 2); "-0.50%" becomes -50 (index 6). Bands step by 100, one
     * percentage point with two decimals. "--" and values at or below -1000 keep dark index 5 in
     * either theme.
     */
    public int getRiseColor(String pct) {
        int backColor = riseColorsBlack[5];
        if (!pct.equals("--")){
            int value = Integer.valueOf(pct.replace(".","").replace("%",""));
            if (value > 400) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[0] : riseColorsWhite[0];
            } else if (value > 300) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[1] : riseColorsWhite[1];
            } else if (value > 200) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[2] : riseColorsWhite[2];
            } else if (value > 100) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[3] : riseColorsWhite[3];
            } else if (value > 0) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[4] : riseColorsWhite[4];
            } else if (value == 0) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[5] : riseColorsWhite[5];
            } else if (value > -100) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[6] : riseColorsWhite[6];
            } else if (value > -200) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[7] : riseColorsWhite[7];
            } else if (value > -300) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[8] : riseColorsWhite[8];
            } else if (value > -400) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[9] : riseColorsWhite[9];
            } else if (value > -1000) {
                backColor = mLookFace == LookFace.BLACK ? riseColorsBlack[10] : riseColorsWhite[10];
            }
        }
        return backColor;
    }

    /**
     * Uses the same parsing as getRiseColor with coarser bands: "1.20%" is 120 (index 0), "0.40%"
     * is 40 (index 1), and "-2.00%" is -200 (index 4). "--" and values at or below -1000 keep dark
     * index 2 in either theme.
     */
    public int getChangeColor(String pct) {
        int textColor = changeColorsBlack[2];
        if (!pct.equals("--")){
            int value =Integer.valueOf(pct.replace(".","").replace("%",""));
            if (value > 100) {
                textColor = mLookFace == LookFace.BLACK ? changeColorsBlack[0] : changeColorsWhite[0];
            } else if (value > 0) {
                textColor = mLookFace == LookFace.BLACK ? changeColorsBlack[1] : changeColorsWhite[1];
            } else if (value == 0) {
                textColor = mLookFace == LookFace.BLACK ? changeColorsBlack[2] : changeColorsWhite[2];
            } else if (value > -100) {
                textColor = mLookFace == LookFace.BLACK ? changeColorsBlack[3] : changeColorsWhite[3];
            } else if (value > -1000) {
                textColor = mLookFace == LookFace.BLACK ? changeColorsBlack[4] : changeColorsWhite[4];
            }
        }
        return textColor;
    }
    /**
     * 构建单次包
     */
    public final NioRequest buildAutoRequest() {
        // Builds two 2990 packets for the current category and sort, both starting at 0. Slot 0
        // asks for pageSize entries with isLower 0, and slot 1 for pageSize + 1 with isLower 1;
        // that one-entry difference lets handleResponse tell the replies apart. When isFirstLoad
        // is false, both slots stay null.
        PacketWriter[] requests = new PacketWriter[2];
        if (isFirstLoad) {
            switch (plateType) {
                case PlateTrade: {// 行业
                    switch (sortType) {
                        // default covers RisePounds and any other sort value. The second argument
                        // to buildPlateRequest is the requestConfigs row: 0–2 for all sectors, 3–5
                        // for industry and 6–8 for concept, offset by sort.
                        default: {// 涨幅
                            requests[0] = buildPlateRequest(0, 3, pageSize, 0);
                            requests[0].setTag("板块市场-行业-涨幅前" + pageSize);
                            requests[1] = buildPlateRequest(1, 3, pageSize + 1, 0);
                            requests[1].setTag("板块市场-行业-跌幅前" + pageSize);
                            break;
                        }
                        case SpeedPounds: {// 资金
                            requests[0] = buildPlateRequest(0, 4, pageSize, 0);
                            requests[0].setTag("板块市场-行业-资金高" + pageSize);
                            requests[1] = buildPlateRequest(1, 4, pageSize + 1, 0);
                            requests[1].setTag("板块市场-行业-资金低" + pageSize);
                            break;
                        }
                        case AutoRequest: {// 涨速
                            requests[0] = buildPlateRequest(0, 5, pageSize, 0);
                            requests[0].setTag("板块市场-行业-涨速前" + pageSize);
                            requests[1] = buildPlateRequest(1, 5, pageSize + 1, 0);
                            requests[1].setTag("板块市场-行业-跌速前" + pageSize);
                            break;
                        }
                    }
                    break;
                }
                case PlateConcept: {// 概念
                    switch (sortType) {
                        default: {// 涨幅
                            requests[0] = buildPlateRequest(0, 6, pageSize, 0);
                            requests[0].setTag("板块市场-概念-涨幅前" + pageSize);
                            requests[1] = buildPlateRequest(1, 6, pageSize + 1, 0);
                            requests[1].setTag("板块市场-概念-跌幅前" + pageSize);
                            break;
                        }
                        case SpeedPounds: {// 资金
                            requests[0] = buildPlateRequest(0, 7, pageSize, 0);
                            requests[0].setTag("板块市场-概念-资金高" + pageSize);
                            requests[1] = buildPlateRequest(1, 7, pageSize + 1, 0);
                            requests[1].setTag("板块市场-概念-资金低" + pageSize);
                            break;
                        }
                        case AutoRequest: {// 涨速
                            requests[0] = buildPlateRequest(0, 8, pageSize, 0);
                            requests[0].setTag("板块市场-概念-涨速前" + pageSize);
                            requests[1] = buildPlateRequest(1, 8, pageSize + 1, 0);
                            requests[1].setTag("板块市场-概念-跌速前" + pageSize);
                            break;
                        }
                    }
                    break;
                }
                default: {// 全部
                    switch (sortType) {
                        default: {// 涨幅
                            requests[0] = buildPlateRequest(0, 0, pageSize, 0);
                            requests[0].setTag("板块市场-综合-涨幅前" + pageSize);
                            requests[1] = buildPlateRequest(1, 0, pageSize + 1, 0);
                            requests[1].setTag("板块市场-综合-跌幅前" + pageSize);
                            break;
                        }
                        case SpeedPounds: {// 资金
                            requests[0] = buildPlateRequest(0, 1, pageSize, 0);
                            requests[0].setTag("板块市场-综合-资金高" + pageSize);
                            requests[1] = buildPlateRequest(1, 1, pageSize + 1, 0);
                            requests[1].setTag("板块市场-综合-资金低" + pageSize);
                            break;
                        }
                        case AutoRequest: {// 涨速
                            requests[0] = buildPlateRequest(0, 2, pageSize, 0);
                            requests[0].setTag("板块市场-综合-涨速前" + pageSize);
                            requests[1] = buildPlateRequest(1, 2, pageSize + 1, 0);
                            requests[1].setTag("板块市场-综合-跌速前" + pageSize);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        return new NioRequest(requests);
    }

    /**
     * 构建分页包
     *
     * @param sort      首页已取得的数量
     * @param countFlag 板块总数
     */
    public final NioRequest buildPagedRequests(int sort, int countFlag) {
        // The packet count is ceil((countFlag - sort) / 50). A total of 120 with sort 50 gives
        // (120 + 49 - 50) / 50 = 2 packets, starting at 50 and 100; a total of 50 or less gives
        // none.
        int requestCount = (countFlag + 50 - 1 - sort) / 50;
        PacketWriter[] requests = new PacketWriter[requestCount];
        // Overwrites the first-load size. From here on, buildAutoRequest asks for 50 and 51
        // entries and first-load decoding allows 50 per reply.
        pageSize = 50;
        int plate = plateType;
        switch (plate) {
            default: {
                if (sortType == SpeedPounds) {
                    for (int i = 0; i < requests.length; i++) {
                        // Each packet asks for 50 entries with isLower 0, starting at (i + 1) *
                        // 50. Rows are chosen by the same category and sort layout as in
                        // buildAutoRequest.
                        requests[i] = buildPlateRequest(0, 1, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-综合-资金-全部" + i);
                    }
                } else if (sortType == AutoRequest) {
                    for (int i = 0; i < requests.length; i++) {
                        requests[i] = buildPlateRequest(0, 2, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-综合-涨速-全部" + i);
                    }
                } else {
                    for (int i = 0; i < requests.length; i++) {
                        requests[i] = buildPlateRequest(0, 0, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-综合-涨幅-全部" + i);
                    }
                }
                break;
            }
            case PlateTrade: {
                if (sortType == SpeedPounds) {
                    for (int i = 0; i < requests.length; i++) {
                        requests[i] = buildPlateRequest(0, 4, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-行业-资金-全部" + i);
                    }

                } else if (sortType == AutoRequest) {
                    for (int i = 0; i < requests.length; i++) {
                        requests[i] = buildPlateRequest(0, 5, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-行业-涨速-全部" + i);
                    }
                } else {
                    for (int i = 0; i < requests.length; i++) {
                        requests[i] = buildPlateRequest(0, 3, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-行业-涨幅-全部" + i);
                    }
                }
                break;
            }
            case PlateConcept: {
                if (sortType == SpeedPounds) {
                    for (int i = 0; i < requests.length; i++) {
                        requests[i] = buildPlateRequest(0, 7, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-概念-资金-全部" + i);
                    }
                } else if (sortType == AutoRequest) {
                    for (int i = 0; i < requests.length; i++) {
                        requests[i] = buildPlateRequest(0, 8, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-概念-涨速-全部" + i);
                    }
                } else {
                    for (int i = 0; i < requests.length; i++) {
                        requests[i] = buildPlateRequest(0, 6, pageSize, (i + 1) * 50);
                        requests[i].setTag("板块市场-概念-涨幅-全部" + i);
                    }
                }
                break;
            }
        }
        return new NioRequest(requests);
    }

    /**
     * 构建板块请求
     *
     * @param isLower     排序方向（0 或 1）
     * @param type        requestConfigs 中的下标
     * @param count       请求数量
     * @param countSelect 起始位置
     */
    public final PacketWriter buildPlateRequest(int isLower, int type, int count, int countSelect) {
        // The packet body in order: short category code, a fixed int, byte sort code, byte
        // direction, short start index, short count. Example: buildPlateRequest(1, 4, 17, 0)
        // writes category 113, sort 17, direction 1, start 0 and count 17.
        int sort = requestConfigs[type][1];
        int id = requestConfigs[type][0];
        PacketWriter writer = new PacketWriter(2990);
        writer.writeShort(id);
        writer.writeInt(1085945);
        writer.writeByte((byte) sort);
        writer.writeByte(isLower);
        writer.writeShort(countSelect);
        writer.writeShort(count);
        return writer;
    }

    public final void parseAbnormalResponse(byte[] buffer) {
        // Layout: byte format (only 2 is handled), short record index, a short that ends parsing
        // when it equals 2, a skipped short, an int passed to saveLastFlag, then for record 401 an
        // int flag word, a skipped int and the JSON body.
        if (buffer == null || buffer.length == 0) {
            return;
        }
        ByteReader reader = new ByteReader(buffer);
        int format = reader.readByteSafe();
        if (format == 0x02) {
            int recordIndex = reader.readShort();

            if (reader.readShort() == 0x02) {
                reader.close();
                return;
            }
            reader.readShort();

            AppConfig.getInstance().saveLastFlag(reader.readInt());
            if (recordIndex == 401) {
                int validFlag = reader.readInt();
                reader.readInt();
                String json = null;
                // Bit 0x0002 of the flag word marks a compressed body prefixed by a short length;
                // otherwise the body is read as a string. If decompression throws, json stays null
                // and the abnormal list is left unchanged.
                if ((validFlag & 0x0002) == 0x0002) {// 压缩的json数据
                    try {
                        byte[] zipdata = null;
                        int len = reader.readShort();
                        zipdata = reader.readBytes(len);
                        zipdata = CompressUtil.decompress(zipdata);
                        json = new String(zipdata, "UTF-8");
                    } catch (Exception e) {
                    }
                } else {// 未压缩数据
                    json = reader.readString();
                }
                if (!TextUtils.isEmpty(json)) {
                    AbnormalChangeVo staticsVo = new Gson().fromJson(json.trim(),
                            AbnormalChangeVo.class);
                    // The plateLists slot is cleared and refilled with at most four sectors. bkZf
                    // starts as "--" until the 2955 reply fills it through updateRiseByCode.
                    ArrayList<MarketStockVo> list = plateLists.get(2);// 异动数据
                    // 数据赋值
                    list.clear();
                    if (staticsVo != null && staticsVo.data != null) {
                        for (int i = 0; i < staticsVo.data.size() && i < 4; i++) {
                            MarketStockVo vo = new MarketStockVo();
                            vo.setModuleCode(staticsVo.data.get(i).code);
                            vo.code = staticsVo.data.get(i).code;
                            vo.setStockName(staticsVo.data.get(i).name);
                            vo.name = staticsVo.data.get(i).name;
                            vo.setBkZf("--");
                            vo.yd_time = staticsVo.data.get(i).time;
                            list.add(vo);
                        }
                    }
                    // The list goes to uiHandler even when empty. The handler then either fetches
                    // the latest rises or publishes placeholders.
                    Message message = uiHandler.obtainMessage(SendLatestRiseRequests, list);
                    uiHandler.sendMessage(message);
                }
            }
        }
        reader.close();
    }

    //异动板块请求
    public final void sendAbnormalRequest() {
        // abnormalRequest is replaced on every poll, so handleResponse accepts only the newest
        // abnormal reply.
        abnormalRequest = new NioRequest(buildAbnormalRequest());
        abnormalRequest.setAccountId("板块市场----异动板块 3001数据 NioRequest");
        abnormalRequest.setSortType(sortType);
        registRequestListener(abnormalRequest);
        sendRequest(abnormalRequest);
    }

    public final PacketWriter buildAbnormalRequest() {
        // Builds an outer 3001 packet that starts with byte 2 and wraps a 401 sub-packet. The
        // sub-packet holds the user name, account id, account type, branch id, the int 4, and
        // today's date as an eight-digit yyyyMMdd integer.
        PacketWriter writer = new PacketWriter(3001);
        writer.writeByte(2);
        PacketWriter deepWriter = new PacketWriter(401);
        deepWriter.writeString(UserManager.getInstance().getUserName());
        deepWriter.writeString(ThemeManager.getInstance().getAccountId());
        deepWriter.writeByte(ThemeManager.getInstance().getAccountType());
        deepWriter.writeString(ThemeManager.getInstance().getBranchId());
        deepWriter.writeInt(4);
        // A fresh Calendar on every call keeps the date current when the screen stays open across
        // midnight.
        calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String time = format.format(calendar.getTime());
        deepWriter.writeInt(Integer.valueOf(time));
        writer.bufferOffsets(deepWriter, 1, AppConfig.getInstance().getDefaultMarket());
        return writer;
    }

    //异动板块最新涨幅请求
    public final void sendLatestRiseRequest() {
        // Called from uiHandler's SendLatestRiseRequests case after a non-empty abnormal list is
        // parsed. Replacing latestRiseRequest means only the newest 2955 reply is applied.
        latestRiseRequest = buildLatestRiseRequest();
        latestRiseRequest.setAccountId("板块市场----异动板块最新涨幅 NioRequest");
        latestRiseRequest.setSortType(sortType);
        registRequestListener(latestRiseRequest);
        sendRequest(latestRiseRequest);
    }

    public Vector<String> getTopStockCodes() {
        // Collects the codes of up to four abnormal entries and stops at the first null, so the
        // 2955 request asks only for sectors that are actually listed.
        Vector<String> codeList = new Vector<String>();
        ArrayList<MarketStockVo> stockList = plateLists.get(2);
        for (int i = 0; i < 4 && i < stockList.size() && stockList.get(i) != null; i++) {
            codeList.add(stockList.get(i).getCode());
        }
        return codeList;
    }

    public final NioRequest buildLatestRiseRequest() {
        // Builds a 2955 packet: short 107, short 0, then the code vector. 107 is the kind
        // handleResponse later requires on the reply.
        int id = 107;
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(id);
        writer.writeShort(0);
        writer.writeStringVector(getTopStockCodes());
        writer.setTag("2955-107-板块-异动板块");
        return new NioRequest(writer);
    }

    /**
     * 更新异动板块涨幅
     *
     * @param mVo 最新行情
     */
    public void updateRiseByCode(MarketStockVo mVo) {
        // Matches the code linearly over the first four abnormal entries. Every matching entry
        // gets the new bkZf, null placeholders are skipped, and a code with no match changes
        // nothing.
        for (int i = 0; i < 4 && i < plateLists.get(2).size(); i++) {
            if (plateLists.get(2).get(i) != null && ( plateLists.get(2).get(i)).code.equals(mVo.getCode())) {
                (plateLists.get(2).get(i)).bkZf = mVo.getBkZf();

            }
        }
    }
}

/*
 * Drives a fragment page with a header of menu shortcuts, a swipeable grid of index quotes, two
 * synchronized copies of a tab strip, and three ranking lists for the selected tab. refresh()
 * builds binary packet requests for the current tab: one per ranking title plus one for all index
 * codes. It registers them for periodic resending. handleResponse routes each reply by packet
 * type. Index rows are stored in minRequest under key tabTitles.length and shown by the grid
 * pages, while ranking rows are posted to the base handler with the tab index as the message what.
 * The constructor must fill the parallel indexNames and indexCodes before initViews sizes the
 * pager, and initViews must run before switchTab touches the indicators.
 */
package app.market.chinext.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.domain.CybAndSanBan;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.IndexItem;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.TopMenuItem;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.market.MarketNewListActivity;
import com.android.dazhihui.ui.widget.CirclePageIndicator;
import com.android.dazhihui.ui.widget.CustomGridView;
import com.android.dazhihui.ui.widget.MarketIndexAutoScaleView;
import com.android.dazhihui.ui.widget.USHKIndicatorLayout;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.PacketResponse;
import app.net.request.PacketResponse.ResponseData;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.util.SanbanManager;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 新三板市场页面
 * 包含头部菜单、指数行情、多Tab切换
 */
public class ThreeBoardMarketPage extends MarketBaseFragment {

    // Views
    public CustomGridView headFuncGrid;
    public ViewPager indexPager;
    public CirclePageIndicator pageIndicator;
    public USHKIndicatorLayout headerIndicator;
    public View divider1, divider2, divider3;

    // Data
    public List<TopMenuItem> menuItems;
    public Vector<String> indexCodes;
    public int headerTop;
    public int selectedTab;
    public int selectedSub;
    public USHKIndicatorLayout hideIndicator;
    public ArrayList<ArrayList<MarketStockVo>> stockLists = new ArrayList<>();
    public List<CustomGridView> gridViews = new ArrayList<>();

    public String currentTab; // 当前选中的Tab名称
    public HttpRequest menuRequest;
    public NioRequest mainRequest;
    public NioRequest rankRequest;

    // Adapters
    public PagerAdapter pagerAdapter;
    public FuncGridAdapter funcAdapter;
    public DisplayImageOptions imageOptions;
    public String[] tabNames;

    /**
     * Fills the state that initViews depends on: indexNames and indexCodes are parallel, and
     * indexNames has one extra trailing entry for the "更多" cell. The tab list comes from a feature
     * switch, and currentTab starts at its first entry.
     */
    public ThreeBoardMarketPage() {
        // With marketType 14, MarketGridAdapter counts cells from indexNames alone and enables the
        // "更多" slot.
        marketType = 14;
        // The position of each ranking title is its key in minRequest and its handler message
        // what, so keys 0 to 2 are rankings and key 3 (tabTitles.length) is kept for the index
        // list.
        tabTitles = new String[]{"涨幅榜", "跌幅榜", "成交榜"};
        emptyView = null;
        indexCodes = new Vector<>();

        // 初始化指数名称
        List<IndexItem> indexItems = SanbanManager.getInstance().getXsbIndexes();
        // Without configured indexes, two default codes are used with three names. With N
        // configured items, names start as "--" placeholders, for example 4 items give 5 names and
        // 4 codes.
        if (indexItems == null) {
            indexNames = new String[]{"三板做市", "三板成指", "更多"};
            indexCodes.add("SO899002");
            indexCodes.add("SO899001");
        } else {
            indexNames = new String[indexItems.size() + 1];
            for (int i = 0; i < indexItems.size(); i++) {
                IndexItem item = indexItems.get(i);
                indexNames[i] = "--";
                indexCodes.add(item.getIndexCode());
            }
            indexNames[indexItems.size()] = "更多";
        }

        // 图片加载配置
        int myCollection = R.drawable.my_collection;
        // The same drawable is shown both for an empty URI and for a failed load.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(myCollection)
                .showImageOnFail(myCollection)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // 保存头部的菜单
        menuItems = SanbanManager.getInstance().getXsbMenus();

        // 菜单名称 - 根据开关选择Tab列表
        if (FeatureSwitches.isSupportBjStockExchange()) {
            // Both tab lists start with "挂牌公司", so currentTab below always starts there whichever
            // switch value applies.
            tabNames = new String[]{
                    "挂牌公司",
                    "创新层",
                    "基础层",
                    "做市交易",
                    "集合竞价交易",
                    "两网及退市",
                    "退市转债",
                    "优先股"
            };
        } else {
            tabNames = new String[]{
                    "挂牌公司",
                    "精选层",
                    "创新层",
                    "基础层",
                    "连续竞价交易",
                    "做市交易",
                    "集合竞价交易",
                    "两网及退市",
                    "退市转债",
                    "优先股"
            };
        }
        currentTab = tabNames[0];
    }

    /**
     * Builds the list headers in order: first the inflated head layout, then headerIndicator, so
     * the tab strip sits under the index pager. A pinned copy, hideIndicator, is taken from
     * rootView and mirrors the in-list strip. The menu grid is filled now if menu data exists,
     * otherwise after requestMenu's reply.
     */
    @Override
    public void initViews() {
        super.initViews();

        // Head
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.market_xinsanban_head_layout, null);
        // Added as a list header so it scrolls away with the list instead of staying fixed.
        listView.addHeaderView(headerView);

        // 初始化视图
        divider1 = headerView.findViewById(R.id.div_view1);
        // The dividers are kept as fields only so changeLookFace can recolor them.
        divider2 = headerView.findViewById(R.id.div_view2);
        divider3 = headerView.findViewById(R.id.div_view3);

        headFuncGrid = headerView.findViewById(R.id.headFuncGrid);
        indexPager = headerView.findViewById(R.id.vp_index);
        pageIndicator = headerView.findViewById(R.id.cpi_index);

        // Without an adapter at this point, handleResponse installs one when the HTTP menu reply
        // arrives.
        headFuncGrid.setNotDrawDivider(true);

        if (menuItems == null)
            menuItems = SanbanManager.getInstance().getXsbMenus();

        // Menu
        if (menuItems != null) {
            // One column per menu item keeps every shortcut on a single row.
            headFuncGrid.setNumColumns(menuItems.size());
            funcAdapter = new FuncGridAdapter();
            headFuncGrid.setAdapter(funcAdapter);
        } else {
            requestMenu();
        }

        // 指数加载
        int number = (indexNames.length + 2) / 3;

        // This is a ceiling division of indexNames.length by 3: 3 names give (3+2)/3 = 1 page, and
        // 5 names give 7/3 = 2. The pages are built before the pager adapter, because
        // instantiateItem fetches them from gridViews by position.
        for (int i = 0; i < number; i++)
            gridViews.add(createGridPage(i));

        pagerAdapter = new GridPagerAdapter();
        indexPager.setAdapter((GridPagerAdapter) pagerAdapter);
        pageIndicator.setViewPager(indexPager);

        // A single page hides the dot indicator, since there is nothing to swipe to.
        if (number == 0) {
            indexPager.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
        } else if (number == 1) {
            indexPager.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            indexPager.setVisibility(View.VISIBLE);
        }

        // Stock indicator
        headerIndicator = new USHKIndicatorLayout(getActivity());
        headerIndicator.setShowTitle(false);
        listView.addHeaderView(headerIndicator);

        // The pinned strip stays outside the list and is only shown once the in-list strip has
        // scrolled to or past the list top.
        hideIndicator = rootView.findViewById(R.id.hide_indicator);
        hideIndicator.setShowTitle(false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // headerTop keeps its previous value when headerIndicator is null. When it is at
                // or below 0, the pinned copy appears and is scrolled to the same offset, so the
                // visible strip does not jump.
                if (headerIndicator != null)
                    headerTop = headerIndicator.getTop();
                if (headerTop <= 0) {
                    hideIndicator.setVisibility(View.VISIBLE);
                    hideIndicator.scrollToOffset(selectedSub, selectedTab);
                } else
                    hideIndicator.setVisibility(View.GONE);
            }
        });

        // Both strips get the same tabNames, so an index from findTabIndex means the same tab in
        // either one.
        headerIndicator.setChilds(tabNames);
        // Each strip copies its scroll position into selectedTab and selectedSub and onto the
        // other strip. A selection in either strip marks the same tab in the other and calls
        // switchTab, so the two stay identical.
        headerIndicator.setIndexInter(new USHKIndicatorLayout.IndexListener() {

            @Override
            public void onPositionChanged(final int tabPos, final int subPos) {
                selectedTab = tabPos;
                selectedSub = subPos;
                hideIndicator.scrollToOffset(selectedSub, selectedTab);
            }

            @Override
            public void onItemSelected(final String name) {
                // Tab切换
                switchTab(name);
                hideIndicator.setSelected(findTabIndex(name));
            }
        });

        hideIndicator.setChilds(tabNames);
        hideIndicator.setIndexInter(new USHKIndicatorLayout.IndexListener() {

            @Override
            public void onPositionChanged(final int tabPos, final int subPos) {
                selectedTab = tabPos;
                selectedSub = subPos;
                headerIndicator.scrollToOffset(selectedSub, selectedTab);
            }

            @Override
            public void onItemSelected(final String name) {
                headerIndicator.setSelected(findTabIndex(name));
                switchTab(name);
            }
        });
    }

    /**
     * Tab切换
     */
    public void switchTab(String tabName) {
        // currentTab must be set before refresh, because buildAllRequest and BoardConfig read it.
        // minRequest and every list adapter are emptied first so the previous tab's rows are not
        // shown while the new requests are in flight.
        currentTab = tabName;
        hideIndicator.setType(tabName);
        headerIndicator.setType(tabName);

        if (minRequest != null) {
            minRequest.clear();
        }
        if (listAdapters != null && listAdapters.length > 0) {
            for (MarketListAdapter adapter : listAdapters) {
                adapter.setData(null, adapter);
            }
        }
        refresh();
    }

    /**
     * A linear search over tabNames. An unknown name returns 0, which selects the first tab rather
     * than failing.
     */
    public final int findTabIndex(String tabName) {
        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i].equals(tabName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each time the page is shown it re-requests data. The same event id is sent with 1 here and
     * in onResume, and with 2 in beforeHidden and onPause.
     */
    @Override
    public void show() {
        super.show();
        refresh();
        if (isResumed())
            DzhApplication.getInstance().notifyEvent(3006, 1);
    }

    /**
     * Only the first call, while stockLists is empty, creates one empty list per ranking title and
     * seeds the index grid with placeholders built from indexNames and indexCodes. Later calls
     * rebuild and resend the requests for currentTab.
     */
    @Override
    public void refresh() {
        super.refresh();

        if (stockLists.size() == 0) {
            for (int i = 0; i < tabTitles.length; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<>();
                stockLists.add(list);
            }

            // 添加指数列表
            if (indexCodes != null && indexCodes.size() > 0) {
                ArrayList<MarketStockVo> list = new ArrayList<>();
                for (int i = 0; i < indexCodes.size(); i++) {
                    MarketStockVo vo = new MarketStockVo(indexNames[i], indexCodes.get(i), 0);
                    list.add(vo);
                }
                updateStockList(list);
            }
        }

        // The configured interval is in seconds: 3 gives 3000 ms, and 0 falls back to 5000 ms.
        int refreshTime = AppConfig.getInstance().getRefreshInterval() * 1000;
        int delayMillis = refreshTime == 0 ? 5000 : refreshTime;
        setAutoRequestPeriod(delayMillis);

        // For the "退市转债" tab, the 涨幅榜 ranking goes out alone in rankRequest and the other two
        // rankings plus the index request go in mainRequest. Every other tab sends all four
        // writers in one mainRequest.
        if (TextUtils.equals(currentTab, "退市转债")) {
            PacketWriter request1 = buildStockRequest(new BoardConfig(currentTab, "涨幅榜"));
            rankRequest = new NioRequest(new PacketWriter[]{request1});
            // handleResponse treats an Integer result on rankRequest as the target tab index and
            // skips BoardConfig.resolveMode. Here 0 is the 涨幅榜 slot.
            rankRequest.setError(0);
            registRequestListener(rankRequest);
            setAutoRequest(rankRequest);
            sendRequest(rankRequest);
            PacketWriter request2 = buildStockRequest(new BoardConfig(currentTab, "跌幅榜"));
            PacketWriter request3 = buildStockRequest(new BoardConfig(currentTab, "成交榜"));
            PacketWriter request4 = buildIndexRequest();
            PacketWriter[] packetWriters = new PacketWriter[]{request2, request3, request4};
            mainRequest = new NioRequest(packetWriters);
            // TRUE marks the main request as not yet answered. handleResponse, handleTimeout and
            // netException reset it to FALSE, and netException only shows its toast while it is
            // still TRUE.
            mainRequest.setError(Boolean.TRUE);
            registRequestListener(mainRequest);
            setAutoRequest(mainRequest);
            sendRequest(mainRequest);
        } else {
            mainRequest = buildAllRequest();
            mainRequest.setAccountId("新三板----自动包  NioRequest");
            mainRequest.setError(Boolean.TRUE);
            registRequestListener(mainRequest);
            setAutoRequest(mainRequest);
            sendRequest(mainRequest);
        }

        // The period starts only after the requests above have been registered as auto requests.
        startAutoRequestPeriod();
        afterRefresh();
    }

    /**
     * Writes the BoardConfig fields in a fixed sequence: short, int, byte, byte, a zero short,
     * then a short. The order and widths must match the server's layout for packet 2990. The name
     * is a readable label built from the same values.
     */
    public final PacketWriter buildStockRequest(BoardConfig config) {
        PacketWriter packetWriter = new PacketWriter(2990);
        packetWriter.writeShort(config.segmentCode);
        packetWriter.writeInt(config.sortOrder);
        packetWriter.writeByte(config.rankType);
        packetWriter.writeByte(config.declineFlag);
        packetWriter.writeShort(0);
        packetWriter.writeShort(config.rowLimit);
        packetWriter.setName(String.format(Locale.CHINESE, "市场-新三板-%s-%s,requestId:%d,requestType:%d,sortId:%d,sortType:%d,count:%d", config.segment, config.board, config.segmentCode, config.sortOrder, config.rankType, config.declineFlag, config.rowLimit));
        return packetWriter;
    }

    /**
     * Sends every index code in one vector. handleIndexResponse only accepts a reply whose first
     * short is 0x6b, which is 107, the same value written here.
     */
    public final PacketWriter buildIndexRequest() {
        PacketWriter packetWriter = new PacketWriter(2955);
        packetWriter.writeShort(107);
        packetWriter.writeShort(0);
        packetWriter.writeStringVector(indexCodes);
        packetWriter.setName("市场-新三板-指数-" + indexCodes);
        return packetWriter;
    }

    /**
     * Writers 0 to 2 follow tabTitles order, and the last writer, at index 3 for three titles, is
     * the index request.
     */
    public final NioRequest buildAllRequest() {
        int stockCount = tabTitles.length;
        PacketWriter[] writers = new PacketWriter[stockCount + 1];
        for (int i = 0; i < stockCount; i++) {
            writers[i] = buildStockRequest(new BoardConfig(currentTab, tabTitles[i]));
        }
        writers[stockCount] = buildIndexRequest();
        return new NioRequest(writers);
    }

    /**
     * Menu replies are identified by reference to menuRequest. Packet replies carry their type in
     * ResponseData, so one response path serves both mainRequest and rankRequest.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        if (request == menuRequest) {
            ByteResponse httpResponse = (ByteResponse) response;

            if (httpResponse == null) {
                return;
            }
            try {
                byte[] data = httpResponse.getData();
                String anyType = new String(data, "UTF-8");

                if (!TextUtils.isEmpty(anyType)) {
                    Gson gson = new Gson();
                    List<CybAndSanBan> cybAndSanBans = gson.fromJson(anyType,
                            new TypeToken<List<CybAndSanBan>>() {
                            }.getType());
                    // Only the first element of the JSON array is used. An empty array throws
                    // here, the catch below swallows it, and the current menu stays as it was.
                    CybAndSanBan cybAndSanBan = cybAndSanBans.get(0);

                    ArrayList<TopMenuItem> menuList = new ArrayList<>();
                    if (cybAndSanBan.getData().getXsblm() != null) {
                        for (CybAndSanBan.DetailData detail : cybAndSanBan.getData().getXsblm()) {
                            String text = detail.getInfo();
                            // Each info string splits at its first '&': "A&u" gives name "A" and
                            // URL "u". A string without '&' makes substring(0, -1) throw, which
                            // abandons the whole parse through the catch.
                            int index = text.indexOf("&");
                            TopMenuItem di = new TopMenuItem();
                            di.setMenuname(text.substring(0, index));
                            di.setCallurl(text.substring(index + 1));
                            di.setFlag_id(detail.getFlag_id());
                            menuList.add(di);
                        }
                    }

                    // Only a non-empty parsed menu replaces menuItems and rebuilds the grid
                    // adapter.
                    if (menuList.size() > 0) {
                        menuItems = menuList;

                        headFuncGrid.setNumColumns(menuItems.size());
                        funcAdapter = new FuncGridAdapter();
                        headFuncGrid.setAdapter(funcAdapter);
                    }

                }
            } catch (Exception e) {
            }
            return;
        }

        if (request == mainRequest) {
            // Any reply to mainRequest clears its pending flag, so a later netException for it
            // shows no toast.
            request.setError(Boolean.FALSE);
        }
        int tab = -1;
        // -1 means the tab is resolved from the reply. Only rankRequest supplies a fixed tab.
        if (request == rankRequest && rankRequest.getResult() instanceof Integer) {
            tab = (int) rankRequest.getResult();
        }
        PacketResponse httpResponse = (PacketResponse) response;

        if (httpResponse == null) {
            return;
        }
        ResponseData responseData = httpResponse.getResponseData();
        // A missing or empty body returns before the try, so onResponseHandled is not called for
        // it.
        if (responseData == null || responseData.body == null
                || responseData.body.length == 0) {
            return;
        }
        try {
            // The two checks are independent, and each reply body is decoded by the handler for
            // its packet type.
            if (responseData.packetType == 2955) {
                handleIndexResponse(responseData);
            }
            if (responseData.packetType == 2990) {
                handleStockResponse(responseData, tab);
            }
        } catch (Exception e) {
        } finally {
            onResponseHandled();
        }
    }

    /**
     * Reads a header of four shorts: child type, error code, one ignored short, and the entry
     * count. Rows are decoded only when the child type is 0x6b and the error code is 0. A read
     * failure is swallowed, the grid is not updated, and the reader is still closed afterwards.
     */
    public final void handleIndexResponse(ResponseData responseData) {
        ByteReader reader = new ByteReader(responseData.body);
        try {
            int childType = reader.readShort();
            int errorType = reader.readShort();
            reader.readShort();
            int count = reader.readShort();
            ArrayList<MarketStockVo> list = new ArrayList<>();
            if (childType == 0x6b) {
                if (errorType == 0) {
                    MarketStockVo vo;
                    for (int i = 0; i < count; i++) {
                        vo = readStockVo(reader);
                        list.add(vo);
                    }

                    // When the reply has fewer rows than requested codes, placeholders are
                    // inserted wherever the code at position i does not match. For codes [A, B]
                    // and reply [B], i=0 inserts a placeholder for A, giving [A*, B], and i=1
                    // matches. This keeps list positions aligned with indexNames.
                    int inSize = indexCodes.size();
                    int responseSize = list.size();
                    if (responseSize < inSize) {
                        for (int i = 0; i < inSize; i++) {
                            String code = indexCodes.get(i);
                            if (list.size() <= i
                                    || !code.equals(list.get(i).code)) {
                                MarketStockVo stockVo = new MarketStockVo(indexNames[i],
                                        code, 0);
                                list.add(i, stockVo);
                            }
                        }
                    }

                    updateStockList(list);
                }
            }
        } catch (Exception e) {
        }
        reader.close();
    }

    /**
     * Reads one index row in wire order. The unnamed readInt calls skip fields this page does not
     * display, and they are needed to keep the reader aligned for the next row.
     */
    public final MarketStockVo readStockVo(ByteReader reader) {
        MarketStockVo vo = new MarketStockVo();
        String code = reader.readString();
        String name = reader.readString();
        vo.setStockCode(code);
        vo.setStockName(name);
        vo.setDecl(reader.readByteSafe());
        vo.setType(reader.readByteSafe());
        vo.setZs(reader.readInt());
        reader.readInt();
        vo.setZxData(reader.readInt());
        reader.readInt();
        reader.readInt();
        vo.setCje(reader.readInt());
        vo.setLoanable(false);
        return vo;
    }

    /**
     * The header is a type short, a sort id int, an ignored short, and a row count short. This
     * method has no try, so decode failures reach the catch in handleResponse, where the list is
     * dropped.
     */
    public final void handleStockResponse(ResponseData responseData, int tabIndex) {
        ArrayList<MarketStockVo> list = new ArrayList<>();
        ByteReader reader = new ByteReader(responseData.body);
        int type = reader.readShort();
        int sortId = reader.readInt();
        reader.readShort();
        int rowNumb = reader.readShort();
        int i = 0;
        Stock2990Vo model = new Stock2990Vo();
        // At most 10 rows are decoded: a count of 25 decodes 10 and leaves the rest of the body
        // unread. One Stock2990Vo is reused, which works because fillStockVo copies its fields
        // into a new MarketStockVo each time.
        int max = rowNumb < 10 ? rowNumb : 10;
        while (i < max) {
            MarketStockVo vo = new MarketStockVo();
            model.decode(reader, type, sortId);
            fillStockVo(model, vo);
            list.add(vo);
            i++;
        }
        reader.close();
        // The tab is derived from the reply's sort id and row count unless the caller passed a
        // fixed tab index.
        int newTabIndex = BoardConfig.resolveMode(sortId, rowNumb);
        if (tabIndex != -1) {
            newTabIndex = tabIndex;
        }
        postStockList(newTabIndex, list);
    }

    /**
     * The reply comes back through handleResponse, which recognizes it by comparing against the
     * menuRequest field.
     */
    public final void requestMenu() {
        menuRequest = new HttpRequest();
        menuRequest.setUrl(FeatureSwitches.getSanbanCybUrl());
        menuRequest.setCallback(this);
        sendRequest(menuRequest);
    }

    /**
     * The tab index becomes the message what and the list becomes obj, so the base handler files
     * the rows under that ranking.
     */
    public final void postStockList(int tabIndex, ArrayList<MarketStockVo> list) {
        Message msg = handler.obtainMessage(tabIndex, list);
        handler.sendMessage(msg);
    }

    public final void updateStockList(ArrayList<MarketStockVo> list) {
        // An empty entry is appended so that the list length matches indexNames, which ends with
        // the "更多" slot. The list is stored under the key tabTitles.length, just after the
        // ranking keys 0 to tabTitles.length - 1.
        list.add(new MarketStockVo());
        minRequest.put(tabTitles.length, list);
        // Each grid page reads the list back from minRequest when it redraws, so every page is
        // notified, not just the visible one.
        for (CustomGridView gridView : gridViews) {
            ((MarketGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 打开行情列表
     */
    @Override
    public void openMarketDetail(int index) {
        // index selects a ranking title, and BoardConfig for currentTab and that title gives the
        // segment, rank type and decline flag that the list screen receives. The second MarketVo
        // flag is true only for segment codes 124 and 125.
        Bundle bundle = new Bundle();
        String title = tabTitles[index];
        BoardConfig config = new BoardConfig(currentTab, title);
        int segmentCode = config.segmentCode;
        bundle.putParcelable("market_vo", new MarketVo(
                Functions.getMarketName(segmentCode),
                segmentCode == 124 || segmentCode == 125,
                false, segmentCode));
        bundle.putInt("sequenceID", config.rankType);
        bundle.putByte("SortType", config.declineFlag);
        Intent intent = new Intent(getActivity(), MarketNewListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Clears the pending flag on a timeout, so a later network error for the same request raises
     * no toast.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == mainRequest) {
            request.getResult();
            request.setError(Boolean.FALSE);
        }
    }

    /**
     * The toast appears only while mainRequest is still marked pending from refresh. The flag is
     * then cleared, so repeated failures of the auto-resent request do not keep showing it.
     */
    @Override
    public void netException(Request request, Exception ex) {
        if (request == mainRequest) {
            if (request.getResult() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setError(Boolean.FALSE);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (isResumed())
            DzhApplication.getInstance().notifyEvent(3006, 2);
    }

    /**
     * onPause and onResume only send the event when the page is actually visible: user-visible
     * hint set, not hidden, and isPageVisible true.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !isHidden() && isPageVisible())
            DzhApplication.getInstance().notifyEvent(3006, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden() && isPageVisible())
            DzhApplication.getInstance().notifyEvent(3006, 1);
    }

    /**
     * Returns early for a null face or a finishing activity. Only BLACK and WHITE change
     * selectors, strip themes, footer and divider colors, and any other face leaves them as they
     * are.
     */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace == null || getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        if (funcAdapter != null)
            funcAdapter.applyFace(lookFace);

        for (CustomGridView gridView : gridViews) {
            switch (lookFace) {
                case BLACK:
                    gridView.setSelector(R.drawable.theme_black_gridview_selected_bg);
                    break;
                case WHITE:
                    gridView.setSelector(R.drawable.theme_white_gridview_selected_bg);
                    break;
                default:
                    break;
            }
        }
        if (hideIndicator != null) {
            hideIndicator.applyTheme(lookFace);
        }
        if (headerIndicator != null) {
            headerIndicator.applyTheme(lookFace);
        }

        switch (lookFace) {
            case BLACK:
                if (footerView != null) {
                    footerView.setBackgroundResource(R.drawable.market_hs_footer_bg_black);
                }
                if (divider1 != null) {
                    divider1.setBackgroundResource(R.color.back_color);
                }
                if (divider2 != null) {
                    divider2.setBackgroundResource(R.color.back_color);
                }
                if (divider3 != null) {
                    divider3.setBackgroundResource(R.color.back_color);
                }
                break;
            case WHITE:
                if (footerView != null) {
                    footerView.setBackgroundResource(R.drawable.market_hs_footer_bg_white);
                }
                if (divider1 != null) {
                    divider1.setBackgroundResource(R.color.color_dddd);
                }
                if (divider2 != null) {
                    divider2.setBackgroundResource(R.color.color_dddd);
                }
                if (divider3 != null) {
                    divider3.setBackgroundResource(R.color.color_dddd);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Three columns per page match the pageNo * 3 + position arithmetic used by the adapter and
     * the click handler.
     */
    public final CustomGridView createGridPage(int pageNo) {
        CustomGridView gridView = new CustomGridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dip5), 0, 0, 0);
        gridView.setNotDrawDivider(true);
        final MarketGridAdapter adapter = new MarketGridAdapter(pageNo);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The "更多" cell opens the full index list. Any other cell opens the stock at list
                // index pageNo * 3 + position, so page 1, cell 0 opens entry 3. Before any index
                // list is stored in minRequest, a click does nothing.
                if (adapter.isMoreSlot(position)) {
                    Intent intent = new Intent(getActivity(), MarketNewListActivity.class);
                    intent.putExtra("market_vo", new MarketVo("新三板指数", false, false, 2315));
                    startActivity(intent);
                } else {
                    ArrayList<MarketStockVo> list = minRequest.get(tabTitles.length);
                    if (list == null) {
                        return;
                    }
                    MarketStockVo vo = list.get(adapter.pageNo * 3 + position);
                    StockVo stockVo = new StockVo(vo.getStockName(), vo.getStockCode(), vo.getType(),
                            vo.isLoanable());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", stockVo);
                    StockNavigator.openStock(getActivity(), stockVo, bundle);
                }
            }
        });
        return gridView;
    }

    /**
     * Copies the decoded row into vo and formats the display strings: change rate, net inflow, and
     * turnover rate.
     */
    public final void fillStockVo(Stock2990Vo model, MarketStockVo vo) {
        vo.setStockCode(model.code);
        vo.checkIsRalraTor();
        vo.setStockName(model.name);
        vo.setDecl(model.decLen);
        vo.setZs(model.zshou);
        vo.setZxData(model.zx);
        vo.setCje(model.cje);
        vo.setType(model.type);
        vo.ggss = model.ggsm;
        vo.setLb(model.lb);
        vo.isKStock = model.isKStock;
        vo.gdr = model.gdr;
        vo.isCDR = model.isCDR;
        // "--" is kept as is, a value containing '-' only gets "%", and anything else gets a "+"
        // as well: "1.23" becomes "+1.23%" and "-0.50" becomes "-0.50%".
        String rate = NumberFormatter.formatRate(model.zsu, NumberFormatter.formatPrice(model.zx, model.decLen));
        if (rate.trim().equals("--")) {
            vo.setFiveZf(rate);
        } else if (rate.contains("-")) {
            vo.setFiveZf(rate + "%");
        } else {
            vo.setFiveZf("+" + rate + "%");
        }
        vo.setLoanable(model.isLoanable);
        // Shifting both sides by 10000 compares the rate against zero: a zsu of -30 compares 9970
        // with 10000.
        vo.setFiveColor(NumberFormatter.compareColor(model.zsu + 10000, 10000));
        // 当日资金净流入
        String netAmount = Functions.formatAmount(model.drzjlr - model.drzjlc);
        // Net amount is inflow minus outflow: 500 - 200 = 300 is formatted and prefixed with "+",
        // while a negative result keeps its own minus sign.
        vo.setJe(!netAmount.contains("-") ? "+" + netAmount : netAmount);
        vo.setJeColor(NumberFormatter.signColor(model.drzjlr - model.drzjlc));
        // "%" is appended unless the formatter returned the "--" placeholder.
        String turnover = NumberFormatter.formatTurnover(model.hs);
        if (turnover.trim().equals("--")) {
            vo.setHsl(turnover);
        } else {
            vo.setHsl(turnover + "%");
        }
        // The turnover color is fixed per theme as an ARGB int, not taken from the row's value.
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            vo.setHslColor(-10066330);
        } else {
            vo.setHslColor(-5655360);
        }
    }

    /**
     * 功能网格适配器
     */
    public class FuncGridAdapter extends BaseAdapter {

        /**
         * FuncGridAdapter reads menuItems on every call, and it is only created after menuItems
         * has been checked or set to non-null.
         */
        @Override
        public int getCount() {

            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {

            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            final FuncCellHolder cellHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.three_market_func_item, null);
                cellHolder = new FuncCellHolder();
                cellHolder.icon = convertView.findViewById(R.id.show_iv);
                cellHolder.label = convertView.findViewById(R.id.show_tv);
                convertView.setTag(cellHolder);
            } else
                cellHolder = (FuncCellHolder) convertView.getTag();

            final TopMenuItem item = menuItems.get(position);

            // Four known flag ids pick an icon, and any other id leaves the icon untouched.
            if (item.getFlag_id().equals("xsbsg")) {
                cellHolder.icon.setImageResource(R.drawable.three_sbfx);
            } else if (item.getFlag_id().equals("xsbyy")) {
                cellHolder.icon.setImageResource(R.drawable.three_sbyy);
            } else if (item.getFlag_id().equals("xsbzf")) {
                cellHolder.icon.setImageResource(R.drawable.three_zfgp);
            } else if (item.getFlag_id().equals("xsbgp")) {
                cellHolder.icon.setImageResource(R.drawable.three_xjgp);
            }

            cellHolder.label.setText(item.getMenuname());

            // The listener is reattached on every bind, so a recycled cell opens the URL of the
            // item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StockNavigator.openUrl(item.getCallurl(), getActivity(), null, null);
                }
            });

            return convertView;
        }

        /**
         * notifyDataSetChanged makes the menu cells rebind, and the grid selector then follows the
         * face.
         */
        public void applyFace(LookFace lookFace) {
            notifyDataSetChanged();
            switch (lookFace) {
                case BLACK:
                    if (headFuncGrid != null)
                        headFuncGrid.setSelector(R.drawable.theme_black_gridview_selected_bg);
                    break;
                case WHITE:
                    if (headFuncGrid != null)
                        headFuncGrid.setSelector(R.drawable.theme_white_gridview_selected_bg);
                    break;
                default:
                    break;
            }
        }

        /**
         * 功能网格Holder
         */
        public class FuncCellHolder {
            public ImageView icon;
            public TextView label;
        }
    }

    /**
     * 行情网格适配器
     */
    public class MarketGridAdapter extends BaseAdapter {

        /**
         * Fixed for each grid page and used as the offset pageNo * 3 into the shared index list.
         */
        public int pageNo;

        public MarketGridAdapter(int pageNo) {
            this.pageNo = pageNo;
        }

        /**
         * Outside marketType 14 the count follows the stored list, whose size includes the empty
         * entry that updateStockList appends.
         */
        @Override
        public int getCount() {
            // 获取数据
            ArrayList<MarketStockVo> list = minRequest.get(tabTitles.length);

            int count = 0;
            // In marketType 14, the cell count comes from indexNames alone, so the "更多" slot is
            // included. For example, with 4 names, page 0 has 3 cells and page 1 has 1.
            if (marketType == 14) {
                count = Math.min(indexNames.length - pageNo * 3, 3);
                return count;
            } else {
                if (list != null && list.size() > 0)
                    count = Math.min(list.size() - pageNo * 3, 3);
                else
                    count = Math.min(indexNames.length - pageNo * 3, 3);
                return count;
            }
        }

        /**
         * Returns the stored entry when an index list exists, and otherwise the name from
         * indexNames.
         */
        @Override
        public Object getItem(int position) {
            ArrayList<MarketStockVo> list = minRequest.get(tabTitles.length);
            if (list != null && list.size() > 0) {
                return list.get(position);
            }
            return indexNames[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 判断给定位置是否是"更多"按鈕
         */
        public final boolean isMoreSlot(int position) {
            // This is true only in marketType 14, on the last page, at the final name index. For
            // example, with 4 names, page 1 position 0 gives 1*3+0 = 3, which is the last index.
            int itemCount = (indexNames.length + 2) / 3;
            return !(marketType != 14 || pageNo != itemCount - 1)
                    && pageNo * 3 + position == indexNames.length - 1;
        }

        /**
         * The layout is chosen when a view is first inflated: the "更多" cell has text and an arrow,
         * and every other cell has an index view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridCellHolder cellHolder;

            if (convertView == null) {
                cellHolder = new GridCellHolder();
                if (isMoreSlot(position)) {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.market_index_grid_item_ggt, null);
                    cellHolder.nameText = (TextView) convertView.findViewById(R.id.hkt_text);
                    cellHolder.arrowImage = convertView.findViewById(R.id.hkt_right_image);
                } else {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.market_new_index_grid_item, null);
                    cellHolder.rootView = convertView.findViewById(R.id.left_indicator);
                    cellHolder.indexView = convertView
                            .findViewById(R.id.index_view);
                }
                convertView.setTag(cellHolder);
            } else {
                cellHolder = (GridCellHolder) convertView.getTag();
            }

            // The "更多" cell only changes its text color and arrow drawable with the theme.
            if (isMoreSlot(position)) {
                if (mLookFace == LookFace.WHITE) {
                    cellHolder.nameText.setTextColor(-12686651);

                    cellHolder.arrowImage.setImageResource(
                            R.drawable.arrow_right_hk_w);
                } else {
                    cellHolder.nameText.setTextColor(-1117193);

                    cellHolder.arrowImage.setImageResource(
                            R.drawable.hk_queue_more);
                }
                cellHolder.nameText.setText("更多");
            } else {
                Resources resources = getActivity().getResources();
                cellHolder.indexView.setNameColor(
                        resources.getColor(mLookFace == LookFace.WHITE ? R.color.theme_white_market_list_item_stock_name
                                : R.color.color_f7f8fd));
                // The name defaults to "--" and the price to gray, so a cell without data stays
                // neutral.
                cellHolder.indexView.setName("--");
                cellHolder.indexView.setPriceColor(Color.GRAY);
                ArrayList<MarketStockVo> list = minRequest.get(tabTitles.length);
                if (list != null && list.size() > 0) {
                    // Entries are read at position + pageNo * 3: page 0 cell 2 reads index 2, and
                    // page 1 cell 0 reads index 3.
                    MarketStockVo vo = list.get(position + pageNo * 3);
                    cellHolder.rootView.setBackgroundResource(
                            vo.getResForMarketIndexIndicator());
                    cellHolder.indexView.setData(vo.getStockName(), vo.getZx(),
                            vo.getZd(), vo.getZf());
                    cellHolder.indexView.setPriceColor(vo.getColor());
                }
            }

            return convertView;
        }

        /**
         * 行情网格Holder
         */
        public class GridCellHolder {
            public View rootView;
            public MarketIndexAutoScaleView indexView;
            public TextView nameText;
            public ImageView arrowImage;
        }
    }

    /**
     * 网格ViewPager适配器
     */
    public class GridPagerAdapter extends PagerAdapter {
        public int lastPosition = 0;

        /**
         * Uses the same ceiling division as initViews, so it always agrees with the size of
         * gridViews.
         */
        @Override
        public int getCount() {
            return (indexNames.length + 2) / 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Pages are never recreated. The prebuilt grid from gridViews is attached, refreshed, and
         * given the current theme.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CustomGridView gridView = gridViews.get(position);
            container.addView(gridView);
            BaseAdapter adapter = ((BaseAdapter) gridView.getAdapter());
            adapter.notifyDataSetChanged();
            gridView.applyFace(ThemeManager.getInstance().getLookFace());

            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(gridViews.get(position));
        }

        /**
         * POSITION_NONE makes the pager re-instantiate pages when the adapter's data set changes,
         * so instantiateItem applies the current data and theme again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

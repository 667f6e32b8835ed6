/*
 * Builds a bond market home screen with three sections: convertible bonds, pledged buy-back and
 * cash bonds. Each section is a header with tabs above a RecyclerView. Config read in onCreate
 * fills in the titles and tabs, and stores a list type and market for each section in fields.
 * sendAllRequest reads those fields to batch one 3328 request and two 3359 requests into a single
 * NioRequest. handleResponse parses each reply, and setListData routes it by listType to the right
 * adapter. A Handler loop on message 54 repeats the batch periodically; tab clicks,
 * pull-to-refresh and becoming visible trigger requests, and hiding stops the loop.
 */
package app.bond.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.BondSubMenuConfigVo;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo;
import com.android.dazhihui.ui.model.stock.Stock3328Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3359;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.StickyScrollView;
import com.android.dazhihui.ui.widget.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.stockchart.bond.adapters.BondBuyBackAdapter;
import com.android.dazhihui.ui.widget.stockchart.bond.adapters.BondCashAdapter;
import com.android.dazhihui.ui.widget.stockchart.bond.adapters.BondConvertibleAdapter;
import com.android.dazhihui.ui.widget.stockchart.bond.entities.BondSubTab;
import com.torvetor.market.wight.CommonTopTitleLableNewLayout;
import com.torvetor.market.wight.MarketDivideLineView;

import app.market.widget.MarketWidgetHelper;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.signing.BaseFragment;
import app.main.core.ui.config.AppConfig;
import app.ui.adapter.title.TitleProvider;
import app.util.RequestFactory;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 债券首页
 * 包括可转债、质押回购、债券现券三个块
 * 可转债支持普通可转债和套利套转切换
 */
public class BondMainFragment2 extends BaseFragment implements CommonTopTitleLableNewLayout.TabClickListener {
    /**
     * Assigned in onCreateView before initView runs, so the changeLookFace call at the end of
     * initView finds it set; while it is null, changeLookFace skips all view updates.
     */
    public View rootView;
    public StickyScrollView scrollView; // 上下滑动的控件
    public MarketDivideLineView topDivideLine, bottomDivideLine;
    public LinearLayout topLayout;


    public RecyclerView convertibleList;
    public CommonTopTitleLableNewLayout convertibleHeader;
    public BondConvertibleAdapter convertibleAdapter;


    public RecyclerView buyBackList;
    public CommonTopTitleLableNewLayout buyBackHeader;
    public BondBuyBackAdapter buyBackAdapter;

    public RecyclerView bondCashList;
    public CommonTopTitleLableNewLayout bondCashHeader;
    public BondCashAdapter bondCashAdapter;


    public LoadAndRefreshView refreshView;

    /**
     * Fetched in onCreate; when it is null, initContentList returns at once and every title, tab
     * and request parameter keeps its default.
     */
    public BondSubMenuConfigVo subMenuConfig;
    /**
     * Section order is fixed by index: 0 is convertible, 1 is buy-back and 2 is cash, both in
     * initContentList and in getJumpUrl and onTabSelect; it stays null until initContentList runs.
     */
    public List<MarketSubMenuConfigVo.SingleKind> singleKinds;
    /**
     * Null before initAutoRequest and after onDestroyView; getData and onFragmentChanged do
     * nothing while it is null.
     */
    public Handler autoRequestHandler;


    /*可转债请求参数*/
    public int convertibleTab = 0;   //可转债0普通1套利套转

    /*质押回购请求参数*/
    public int buyBackTab = 0;   //质押回购的标签tab
    /**
     * Written as the kind byte of the 3328 request: 4 for the first convertible tab and 10 for any
     * other tab.
     */
    public int convertibleKind = 4;
    /**
     * Column labels of the convertible section; parse3328Data also sizes each row's column arrays
     * by its length.
     */
    public String[] subtitles;
    /**
     * Only buyBackKind has an initializer, so list type and market start at 0 until
     * initContentList or a tab click sets them.
     */
    public int buyBackListType, buyBackMarket, buyBackKind = 1;
    /**
     * As above, list type and market start at 0, and the kind stays 8 for every cash request.
     */
    public int bondCashListType, bondCashMarket, bondCashKind = 8;

    /*换肤View*/
    public List<View> themedViews = new ArrayList<>();

    /**
     * One list reused across 3328 parses: it is cleared at the start of each parse, refilled, and
     * then handed to the convertible adapter.
     */
    public List<BondDetailItem> bondItems = new ArrayList<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of this fragment.
     */
    public static BondMainFragment2 newInstance() {
        // The Bundle is empty and nothing in this class reads arguments back.
        Bundle args = new Bundle();
        BondMainFragment2 fragment = new BondMainFragment2();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * 顶部小部件
     */
    public final void loadTopAd() {
        // themedViews is passed in so that the same list can later be used by applyLookFace,
        // pauseWidgets and releaseWidgets.
        MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), themedViews, 1691, "1", topLayout);
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        if (rootView != null) {
            //针对小部件换肤
            MarketWidgetHelper.Companion.applyLookFace(themedViews, skin);

            // The refresh view and the divider lines take the look face from ThemeManager rather
            // than the skin argument.
            refreshView.setLookFace(ThemeManager.getInstance().getLookFace());
            // Rebinding every row lets the adapters redraw with the new theme colors.
            convertibleAdapter.notifyDataSetChanged();
            buyBackAdapter.notifyDataSetChanged();
            bondCashAdapter.notifyDataSetChanged();
            convertibleHeader.applyTheme();
            buyBackHeader.applyTheme();
            bondCashHeader.applyTheme();
            topDivideLine.applyTheme(ThemeManager.getInstance().getLookFace());
            bottomDivideLine.applyTheme(ThemeManager.getInstance().getLookFace());
        }
    }

    public final List<BondSubTab> createSubTitle(String[] subtitles) {
        // Makes one tab per string, in order; for example three labels give three tabs, and a null
        // array gives an empty list.
        List<BondSubTab> subTabs = new ArrayList<BondSubTab>();
        if (subtitles != null) {
            for (int i = 0; i < subtitles.length; i++) {
                subTabs.add(new BondSubTab(subtitles[i]));
            }
        }
        return subTabs;
    }

    public final void getData(int type) {
        // Posts message 54 carrying the section type; the handler sends that request and then
        // schedules the next tick.
        if (autoRequestHandler != null) {
            Message msg = autoRequestHandler.obtainMessage(54, type);
            autoRequestHandler.sendMessage(msg);
        }
    }

    /**
     * 获取标题的跳转地址
     *
     * @param curtab 第二层tube中tab的索引， 个数为上个tab 的 kinds
     */
    public final String[] getJumpUrl(int mainKindIndex, int curtab) {
        // Both slots stay null unless every level exists, so for example (1, 2) needs at least two
        // sections and three tabs in section 1; slot 0 is the url and slot 1 is the count id of
        // the tab's first market item.
        String[] url = new String[2];
        if (singleKinds != null && singleKinds.size() > mainKindIndex) {// 第一层 kind
            List<MarketSubMenuConfigVo.KindMenuItem> kinds = singleKinds.get(mainKindIndex).kinds;// 第二层 kind
            if (kinds != null && kinds.size() > curtab) {
                List<MarketSubMenuConfigVo.MarketMenuItem> market = kinds.get(curtab).market;
                if (market != null && market.size() > 0) {
                    MarketSubMenuConfigVo.MarketMenuItem marketMenuItem = market.get(0);
                    if (null != marketMenuItem) {
                        url[0] = marketMenuItem.callurl;
                        url[1] = String.valueOf(marketMenuItem.countid);
                    }
                }
            }
        }
        return url;
    }

    // 0 为 listType  1为 market
    public final int[] getRequestParam(List<MarketSubMenuConfigVo.MarketMenuItem> marketMenuItemList) {
        // Returns {listType, market} from the first market item's hq, or {0, 0} when the list is
        // null or empty.
        int[] listTypeAndMarket = new int[2];
        if (marketMenuItemList != null && marketMenuItemList != null && marketMenuItemList.size() > 0) {
            listTypeAndMarket[0] = marketMenuItemList.get(0).hq.listType;
            listTypeAndMarket[1] = marketMenuItemList.get(0).hq.market;
        }
        return listTypeAndMarket;
    }

    @Override
    public View getScroolView() {
        return scrollView;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Called on every response, and also on timeout and network exception, so the pull header
        // always closes however the request ends.
        refreshComplete();

        PacketResponse resp = (PacketResponse) response;
        // 3359 replies carry their own listType for routing; 3328 replies go through
        // parse3328Data, which tags them as listType 2.
        if (resp.getResponseData().funcId == 3359) {
            Bond3359 bond3359 = Bond3359.parse3359(resp);
            setListData(bond3359);
            if (bond3359.items != null) {
                String msg = "债券首页数据请求成功,数据大小:" + bond3359.items.size();
            }

        } else if (resp.getResponseData().funcId == 3328) {
            parse3328Data(resp.getResponseData());
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        refreshComplete();
    }

    public final void initAutoRequest() {
        autoRequestHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 54) {
                    // A null obj means type 0, so after a getData(1) tick the later delayed ticks,
                    // sent as empty messages, request all three sections.
                    sendAllRequest(msg.obj == null ? 0 : (int) msg.obj);
                    // Clearing pending 54 messages first leaves only one scheduled tick, so
                    // repeated getData calls do not start parallel loops; the period is in seconds
                    // and is converted to milliseconds.
                    autoRequestHandler.removeMessages(54);
                    autoRequestHandler.sendEmptyMessageDelayed(54, AppConfig.getInstance().getRequestPeriod() * 1000);
                }
                return false;
            }
        });
    }

    public final void initContentList() {
        if (null == subMenuConfig) {
            return;
        }
        // Any exception here, such as get(0) on an empty kinds list, ends setup silently at that
        // point, so headers set before it keep their values and later ones stay at defaults.
        try {
            singleKinds = subMenuConfig.getSingleKinds();
            String msg = "债券配置:" + singleKinds;
            // At least three sections are required; with fewer, nothing is set and list type and
            // market stay 0.
            if (singleKinds != null && singleKinds.size() > 2) {
                convertibleHeader.setTitle(singleKinds.get(0).fname);
                buyBackHeader.setTitle(singleKinds.get(1).fname);
                bondCashHeader.setTitle(singleKinds.get(2).fname);

                convertibleHeader.setTabData(singleKinds.get(0).kinds);

                List<MarketSubMenuConfigVo.KindMenuItem> kinds1 = singleKinds.get(1).kinds;
                // The request parameters start from the first tab of each section, to match the
                // tab each header initially shows.
                buyBackListType = getRequestParam(kinds1.get(0).market)[0];
                buyBackMarket = getRequestParam(kinds1.get(0).market)[1];
                buyBackHeader.setTabData(kinds1);

                List<MarketSubMenuConfigVo.KindMenuItem> kinds2 = singleKinds.get(2).kinds;
                bondCashListType = getRequestParam(kinds2.get(0).market)[0];
                bondCashMarket = getRequestParam(kinds2.get(0).market)[1];
                bondCashHeader.setTabData(kinds2);

                // Kept in the field because parse3328Data uses it to decide how many columns each
                // row has.
                subtitles = getResources().getStringArray(R.array.arr_kezhuanzhai);
                convertibleHeader.setSubtitleData(createSubTitle(subtitles));
                buyBackHeader.setSubtitleData(createSubTitle(getResources().getStringArray(R.array.arr_zhiyahuigou)));
                bondCashHeader.setSubtitleData(createSubTitle(getResources().getStringArray(R.array.arr_zhaiquanxianquan)));
            }
        } catch (Exception e) {
        }
    }

    public final void initRefresh() {
        //下拉刷新
        refreshView.setOnHeaderRefreshListener(v -> {
            // Widgets are released before the request that reloads all sections.
            MarketWidgetHelper.Companion.releaseWidgets(themedViews);
            getData(0);
        });
    }

    public final void initView(View view) {
        scrollView = view.findViewById(R.id.flinglayout);
        topLayout = view.findViewById(R.id.ll_top);
        // topLayout must be found before loadTopAd, which fills it.
        loadTopAd();
        refreshView = view.findViewById(R.id.pull_refresh);
        refreshView.setPullEnabled(true, false);
        refreshView.setLookFace(ThemeManager.getInstance().getLookFace());

        topDivideLine = view.findViewById(R.id.div_line2);
        bottomDivideLine = view.findViewById(R.id.div_line3);

        //可转债
        convertibleHeader = view.findViewById(R.id.convertible_header);
        convertibleHeader.markSticky();

        convertibleList = view.findViewById(R.id.rv_convertible);
        convertibleAdapter = new BondConvertibleAdapter(getActivity());
        convertibleList.setAdapter(convertibleAdapter);
        // The whole section list and the clicked position are passed, so the chart screen opens at
        // that row within the section's stocks.
        convertibleAdapter.setOnItemClickListener((adapter, v, pos) -> jumpStockChart(adapter.getData(), pos));

        //质押回购
        buyBackHeader = view.findViewById(R.id.buy_back_header);
        buyBackHeader.markSticky();
        buyBackList = view.findViewById(R.id.rv_buy_back);

        buyBackAdapter = new BondBuyBackAdapter(getActivity());
        buyBackList.setAdapter(buyBackAdapter);
        buyBackAdapter.setOnItemClickListener((adapter, v, pos) -> jumpStockChart(adapter.getData(), pos));

        //债券现券
        bondCashHeader = view.findViewById(R.id.bond_cash_header);
        bondCashHeader.markSticky();
        bondCashList = view.findViewById(R.id.rv_bond_cash);
        bondCashAdapter = new BondCashAdapter(getActivity());
        bondCashList.setAdapter(bondCashAdapter);
        bondCashAdapter.setOnItemClickListener((adapter, v, pos) -> jumpStockChart(adapter.getData(), pos));

        // One listener serves all three headers; onTabSelect and onTopTitleClick tell them apart
        // by headerId.
        convertibleHeader.setOnTabClickListener(this);
        buyBackHeader.setOnTabClickListener(this);
        bondCashHeader.setOnTabClickListener(this);

        //初始化皮肤
        changeLookFace(ThemeManager.getInstance().getLookFace());
    }

    /**
     * 跳转到个股页面
     */
    public final void jumpStockChart(List<BondDetailItem> data, int pos) {
        // Builds a StockVo for every row from its name and code, with the same fixed flags each
        // time; an empty or null list opens nothing.
        if (data != null && data.size() > 0) {
            Vector<StockVo> vecList = new Vector<>();
            for (int i = 0; i < data.size(); i++) {
                vecList.add(new StockVo(data.get(i).name, data.get(i).code, 12, false));
            }
            StockNavigator.openStockChart(getActivity(), vecList, pos, null);
        }

    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        refreshComplete();
    }

    public final PacketWriter obtain3328Wrap(int kind) {
        // Field layout in write order: short 0, short field count 5, byte kind, byte 1, then the
        // long field set.
        PacketWriter request = new PacketWriter(3328);
        request.writeShort(0);
        // 请求字段集合
        int fieldCount = 5;
        request.writeShort(fieldCount);
        request.writeByte(kind);// 类型
        request.writeByte(1);
        long filedSet = 1112396775423L;
        request.writeLong(filedSet);
        return request;
    }

    public final PacketWriter obtain3359Wrap(int listType, int market, int kind) {
        // Market is narrowed to short and listType and kind to byte, so values outside those
        // ranges wrap; the remaining arguments are constants.
        return RequestFactory.buildBondListRequest((short) market, 0,
                5,
                (byte) listType,
                (byte) kind,
                (byte) 1,
                2047L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Config must be read first so the initial sendAllRequest(0) uses real list types and
        // markets instead of zeros.
        initContentList();
        // 首次进来先发一次请求
        sendAllRequest(0);
        // 开启定时请求
        startAutoRequestPeriod();

        initRefresh();
        // 初始化定时请求Handler
        initAutoRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded here so that onActivityCreated, which runs later, can build the sections from it.
        subMenuConfig = MarketSubMenuConfigManager.getInstance().getBondSubMenuConfigVo();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and adapters attached before the view is returned.
        rootView = inflater.inflate(R.layout.torvetor_fragment_bond_main, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing pending ticks and dropping the handler stops the periodic loop; later getData
        // calls become no-ops.
        if (autoRequestHandler != null) {
            autoRequestHandler.removeMessages(54);
            autoRequestHandler = null;
        }
    }

    @Override
    public void onFragmentChanged(boolean isFragmentHide) {
        super.onFragmentChanged(isFragmentHide);
        // Visible means refresh, which restarts the loop through getData(0); hidden means pending
        // ticks are removed and widget carousels pause.
        if (autoRequestHandler != null) {
            // isFragmentHide == true的话为看不到
            if (!isFragmentHide) {
                // 还是要请求一次
                refresh();
            } else {
                // 停止定时自动请求
                autoRequestHandler.removeMessages(54);
                //暂停小部件轮播
                MarketWidgetHelper.Companion.pauseWidgets(themedViews);
            }
        }
    }

    /**
     * 切换标题栏的 Tab
     *
     * @param curTab   当前 Tab
     * @param headerId 标题栏 id
     * @param mainKind 当前 mainKind
     */
    @Override
    public void onTabSelect(int curTab, int subTabName, int headerId, TitleProvider mainKind) {
        if (null != singleKinds) {
            // 可转债普通、套利套转切换
            if (headerId == R.id.convertible_header) {
                // Tab 0 uses the normal subtitles and kind 4; every other tab uses the arbitrage
                // subtitles and kind 10.
                if (curTab == 0) {
                    subtitles = getResources().getStringArray(R.array.arr_kezhuanzhai);
                    convertibleKind = 4;
                } else {
                    subtitles = getResources().getStringArray(R.array.arr_kezhuanzhai_taoli);
                    convertibleKind = 10;
                }
                convertibleHeader.setSubtitleData(createSubTitle(subtitles));
                // setListData reads convertibleTab to set the adapter type when the reply arrives.
                convertibleTab = curTab;
                // Sent directly rather than through the handler, so the periodic schedule is not
                // reset.
                sendAllRequest(1);
            }

            // 质押回购tab切换
            else if (headerId == R.id.buy_back_header) {
                // List type and market change, and a request is sent, only when curTab is within
                // the section's tabs.
                if (null != singleKinds && singleKinds.size() > 2) {// 第一层 kind
                    List<MarketSubMenuConfigVo.KindMenuItem> kindMenuItems = singleKinds.get(1).kinds;
                    if (kindMenuItems != null && kindMenuItems.size() > curTab) {
                        // 判断越界
                        buyBackListType = getRequestParam(kindMenuItems.get(curTab).market)[0];
                        buyBackMarket = getRequestParam(kindMenuItems.get(curTab).market)[1];
                        sendAllRequest(2);
                    }
                }
                // Recorded even when curTab was out of range; onTopTitleClick uses it to choose
                // the jump url.
                buyBackTab = curTab;

            }

            //债券现券tab切换
            else if (headerId == R.id.bond_cash_header) {
                // No tab index is stored for this section; onTopTitleClick uses bondCashListType
                // instead.
                if (null != singleKinds && singleKinds.size() > 2) {// 第一层 kind
                    List<MarketSubMenuConfigVo.KindMenuItem> kindMenuItems = singleKinds.get(2).kinds;
                    if (kindMenuItems != null && kindMenuItems.size() > curTab) {
                        // 判断越界
                        bondCashListType = getRequestParam(kindMenuItems.get(curTab).market)[0];
                        bondCashMarket = getRequestParam(kindMenuItems.get(curTab).market)[1];
                        sendAllRequest(3);
                    }
                }
            }
        }
    }

    @Override
    public void onTopTitleClick(int headerId) {
        if (headerId == R.id.convertible_header) {
            // The convertible title always uses tab 0's url, whichever tab is selected.
            StockNavigator.openBrowser(getJumpUrl(0, 0)[0], this.getActivity(), getJumpUrl(0, 0)[1], null);
        } else if (headerId == R.id.buy_back_header) {
            // The buy-back title follows the selected tab; getJumpUrl is evaluated twice, once for
            // the url and once for the count id.
            StockNavigator.openBrowser(getJumpUrl(1, buyBackTab)[0], this.getActivity(), getJumpUrl(1, buyBackTab)[1], null);
        } else if (headerId == R.id.bond_cash_header) {
            // The url is built from a fixed string plus the current cash list type; only the count
            // id comes from config tab 0.
            String h5 = "dzh_browser_url" +
                    "&goto=0" +
                    "&screen=397" +
                    "&kind=" + bondCashListType;
            StockNavigator.openBrowser(h5, this.getActivity(),
                    getJumpUrl(2, 0)[1],
                    null);
        }
    }

    /**
     * 解析3328数据
     */
    public final void parse3328Data(PacketResponse.ResponseData data) {
        // Reads the row count from the header, then decodes each row into columns sized by
        // subtitles.
        Stock3328Vo bb = new Stock3328Vo("");
        byte[] dataArr = data.content;
        if (dataArr != null) {
            ByteReader reader = new ByteReader(dataArr);
            bb.decodeHeader(reader);
            int count = bb.getCount();// 数据个数
            bondItems.clear();
            Bond3359 bond3359 = new Bond3359();
            // listType 2 makes setListData route the rows to the convertible adapter.
            bond3359.listType = 2;
            // Falls back to the normal convertible labels when no tab has set subtitles yet.
            if (subtitles == null) {
                subtitles = getResources().getStringArray(R.array.arr_kezhuanzhai);
            }
            for (int i = 0; i < count; i++) {
                String[] columns = new String[subtitles.length];
                int[] columnColors = new int[subtitles.length];
                bb.parseContent(reader);
                bb.getNewData(subtitles, columns, columnColors);
                BondDetailItem entity = new BondDetailItem();
                //设置颜色数组
                entity.colors = columnColors;
                //设置code
                entity.code = bb.getBondCode();
                entity.stockCode = bb.getStockCode();
                entity.stockName = bb.getStockName();
                // A failure partway through, such as a missing or null column, leaves the
                // remaining fields unset, but the row is still added.
                try {
                    //现价#涨跌幅
                    // 依次填入数据，方便使用
                    entity.name = columns[0];
                    // For example "101.50#0.35%" splits into price "101.50" and ratio "0.35%"; a
                    // string with no '#' or more than one is kept whole as the price.
                    String[] bondPriceArr = columns[1].split("#");
                    if (bondPriceArr.length == 2) {
                        entity.bondPrice = bondPriceArr[0];
                        entity.bondRatio = bondPriceArr[1];
                    } else {
                        entity.bondPrice = columns[1];
                    }

                    // The third column holds the underlying stock's price and ratio in the same
                    // format.
                    String[] stockPriceArr = columns[2].split("#");
                    if (stockPriceArr.length == 2) {
                        entity.stockPrice = stockPriceArr[0];
                        entity.stockRatio = stockPriceArr[1];
                    } else {
                        entity.stockPrice = columns[2];
                    }

                } catch (Exception e) {
                }
                bondItems.add(entity);
            }
            bond3359.items = bondItems;
            setListData(bond3359);
            // Closed only after every row has been read from the same reader.
            reader.close();
        }

    }


    @Override
    public void refresh() {
        super.refresh();
        // getData(0) requests every section and restarts the periodic loop.
        getData(0);
        MarketWidgetHelper.Companion.releaseWidgets(themedViews);
    }

    public final void refreshComplete() {
        // Responses can arrive before initView has run, so the refresh view is checked first.
        if (refreshView != null) {
            refreshView.showHeaderResult(true);
        }
    }

    public final void sendAllRequest(int type) {
        NioRequest allRequest = new NioRequest();
        // Type 0 adds all three requests; 1, 2 and 3 add only the convertible, buy-back or cash
        // request; any other value adds none.
        if (type == 1 || type == 0) {
            allRequest.addRequest(obtain3328Wrap(convertibleKind));//可转债普通/套利套转3328
        }

        if (type == 2 || type == 0) {
            allRequest.addRequest(obtain3359Wrap(buyBackListType, buyBackMarket, buyBackKind));//质押回购3359
        }

        if (type == 3 || type == 0) {
            allRequest.addRequest(obtain3359Wrap(bondCashListType, bondCashMarket, bondCashKind));//现券债券3359
        }
        allRequest.setAccountId("债券列表-3359");
        // Registering this fragment routes replies, timeouts and exceptions back to
        // handleResponse, handleTimeout and netException.
        allRequest.setRequestListener(this);
        NetworkManager.getInstance().sendRequest(allRequest);
    }

    public final void setListData(Bond3359 bond3359) {
        if (bond3359 != null) {
            // listType 14 goes to buy-back, 2 to convertible and anything else to cash; a null
            // result is ignored.
            switch (bond3359.listType) {
                case 14:
                    //质押回购部分
                    buyBackAdapter.setNewData(bond3359.items);
                    break;
                case 2:
                    //可转债部分
                    convertibleAdapter.setType(convertibleTab);
                    convertibleAdapter.setNewData(bond3359.items);
                    break;
                default:
                    //债券现券部分
                    bondCashAdapter.setNewData(bond3359.items);
                    break;
            }
        }
    }

}

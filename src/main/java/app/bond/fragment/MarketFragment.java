/*
 * Shows a market overview page of index and quote lists, one list per menu tab, and keeps it
 * refreshed over the network. The constructor takes its tabs either from a server-supplied menu
 * (loadMarketMenu) or from two default tabs (initMarketCodes), and both paths fill marketCodeMap
 * and marketIndexMap keyed by tab title. Each tick of refreshHandler builds one request holding a
 * wrap per tab, sends it through RequestListener and schedules the next tick. handleResponse
 * parses the rows, finds their tab by matching the first code and posts them to handler by list
 * index. Visibility and fragment changes start or stop the tick loop, and taps open a market list
 * or a stock detail screen.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.main.core.ui.config.AppConfig;
import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.util.StockNavigator;
import app.market.adapter.MarketStockAdapter;
import app.market.widget.FuncIds;
import app.market.widget.MarketWidgetHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MarketFragment extends MarketBaseFragment {
    public MergeAdapter mergeAdapter = null;
    /**
     * True when findSubItems returned no menu, so the two built-in tabs and hard-coded code arrays
     * are in use.
     */
    public boolean isDefaultMenu = true;
    public List<String> pendingList = new ArrayList<>();
    /**
     * Refresh period in milliseconds; 0 means it has not yet been read from AppConfig by
     * refreshHandler.
     */
    public int refreshInterval = 0;

    /**
     * Message code for refreshHandler; the handler does not check it, so any message starts a
     * refresh tick.
     */
    private static final int REQUEST_WHAT_ALL = 2000;

    // 市场菜单子项
    public List<MarketMenuVo.SubItem> subItems;

    /**
     * Index i holds the title for server menu id i + 1, and these titles are the case labels
     * initMarketCodes switches on.
     */
    public static String[] MARKET_NAMES = {"A股指数", "股指期货", "亚太指数", "美国市场", "欧洲市场", "外汇", "其它市场"};


    /**
     * Consecutive values 0 to 7 that openMarketDetail dispatches on and that initMarketCodes
     * stores as list indexes in marketIndexMap.
     */
    public static int TYPE_A_SHARE = 0;
    public static int TYPE_FUTURES = TYPE_A_SHARE + 1;
    public static int TYPE_ASIA = TYPE_A_SHARE + 2;
    public static int TYPE_US = TYPE_A_SHARE + 3;
    public static int TYPE_EUROPE = TYPE_A_SHARE + 4;
    public static int TYPE_FOREX = TYPE_A_SHARE + 5;
    public static int TYPE_OTHER = TYPE_A_SHARE + 6;
    public static int TYPE_OPTIONS = TYPE_A_SHARE + 7;

    //市场代码
    public Vector<String> requestCodes = new Vector<>();

    /**
     * Built-in code lists used only by initMarketCodes; the first code of each list is what
     * handleResponse matches to find a response's tab.
     */
    public String[] SH_INDEX_CODES = new String[]{"SH000001", "SZ399001", "SZ399006", "SH000300", "SH000016", "SZ399005"};
    public String[] FUTURES_CODES = new String[]{"SFIF0001", "SFIC0001", "SFIH0001", "SMCNY0"};
    public String[] ASIA_CODES = new String[]{"HKHSI", "IXN225", "IXXIN9"};
    public String[] US_CODES = new String[]{"IXSPX", "IXDJIA", "IXNDX"};
    public String[] EUROPE_CODES = new String[]{"IXFTSE", "IXGDAXI", "IXFCHI", "IXSX5E", "IXAEX", "IXS30"};
    public String[] FOREX_CODES = new String[]{"IBUSDCNYC", "IBHKDCNYC", "FXEURUSD", "FXGBPUSD", "FXUSDJPY", "FXUSDHKD"};
    public String[] OTHER_CODES = new String[]{"IXUDI", "FXXAUUSD"};
    public String[] COMMODITY_CODES = new String[]{"SMCNY0", "CBYMW0", "CMMESW0", "CMMNQW0", "CMSPM0", "CMNIYW0"};
    //市场整理后的代码
    public Map<String, List<String>> marketCodeMap = new HashMap<>();
    /**
     * Tab title to list index; this index becomes the Message what in sendStockListMessage and so
     * picks the target list.
     */
    public Map<String, Integer> marketIndexMap = new HashMap<>();

    /**
     * Builds a Bundle with "market_vo" for the tapped section and starts the market list screen;
     * it returns without navigating when the named market is missing from MarketManager, and types
     * with no branch (such as TYPE_OTHER) leave intent null, so nothing starts.
     */
    @Override
    public void openMarketDetail(int type) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        if (type == TYPE_A_SHARE) {
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            if (vo == null) {
                return;
            }
            bundle.putParcelable("market_vo", vo);
            // The feature switch picks which child tab of the A-share market is selected before
            // the screen opens.
            if (FeatureSwitches.isSupportNorthernSyndromeFifty()){
                vo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深京指数");
            }else {
                vo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深指数");
            }
            intent = Functions.getMarketListIntent(getActivity());
            MarketManager.get().setStatisticsUserAction("", "沪深指数");
        } else if (type == TYPE_FUTURES) {

            ArrayList<MarketVo> vos = MarketManager.get().getChildList("商品期货");
            MarketVo vo;
            // The second child of the commodity futures market is used when present; with one
            // child or none, a new MarketVo named for index futures is built instead, so vo cannot
            // be null on this path.
            if (vos.size() > 1) {
                vo = vos.get(1);
            } else {
                vo = new MarketVo("股指期货", true, false, -100);
            }
            if (vo == null) {
                return;
            }
            bundle.putParcelable("market_vo", vo);

            intent = Functions.getMarketListIntent(getActivity());
            MarketManager.get().setStatisticsUserAction("", "股指期货");
        } else if (type == TYPE_ASIA || type == TYPE_US || type == TYPE_EUROPE) {
            MarketVo vo = MarketManager.get().getMarketVo("全球指数");
            if (vo == null) {
                return;
            }
            bundle.putParcelable("market_vo", vo);
            intent = Functions.getMarketListIntent(getActivity());
            MarketManager.get().setStatisticsUserAction("", "全球指数");
        } else if (type == TYPE_FOREX) {
            MarketVo vo = MarketManager.get().getMarketVo("全球外汇");
            if (vo == null) {
                return;
            }
            bundle.putParcelable("market_vo", vo);
            intent = Functions.getMarketListIntent(getActivity());
            MarketManager.get().setStatisticsUserAction("", "全球外汇");
        }else if (type == TYPE_OPTIONS) {
            // Options always get a freshly built MarketVo, so this branch cannot return early and
            // records no user action.
            MarketVo vo = new MarketVo("期权", true, false, -100);
            intent = Functions.getMarketListIntent(getActivity());
            bundle.putParcelable("market_vo", vo);
        }

        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Each call builds a new adapter the same way, with no data yet and the fragment's marketType
     * and clickListener.
     */
    @Override
    public MarketStockAdapter createAdapter(int index) {
        MarketStockAdapter adapter = new MarketStockAdapter<>(null, marketType, 7, getActivity(), clickListener);
        return adapter;
    }

    @Override
    public void onStockItemClick(int type, int itemIndex, int position) {
        // Rejects list indexes outside stockLists before reading; position is checked only against
        // the list size.
        if (itemIndex < 0 || itemIndex >= stockLists.size()) {
            return;
        }
        ArrayList<MarketStockVo> list = stockLists.get(itemIndex);
        if (list != null && position < list.size()) {
            // The whole tapped list is converted, not just the row, so the detail screen gets
            // every sibling stock plus the position to start at.
            Vector<StockVo> stockVoList = new Vector<>();
            for (int i = 0; i < list.size(); i++) {
                MarketStockVo stockVo = list.get(i);
                stockVoList.add(new StockVo(stockVo));
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", stockVoList.get(position));
            StockNavigator.startStockDetail(getActivity(), stockVoList, position, bundle);
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // The header is built only while headerViews is empty; headerViews is the list
        // addHeaderLayout hands to fillMenuLayout.
        if (headerViews.isEmpty()) {
            addHeaderLayout();
        }
    }

    /**
     * Builds tabTitles and tabEnabled from the server menu and registers each tab's codes and its
     * position j in the two maps; for example the third market entry with id 4 gives tabTitles[2]
     * = "美国市场" and marketIndexMap maps it to 2.
     */
    public final void loadMarketMenu() {

        // Only the first sub item whose funcid matches is used; the break at the end stops the
        // loop. If none matches, tabTitles and tabEnabled keep their earlier values.
        for (int i = 0; i < subItems.size(); i++) {
            MarketMenuVo.SubItem subItem = subItems.get(i);
            if (!FuncIds.Companion.getIndexCodeTwo().equals(subItem.funcid)) {
                continue;
            }

            // Both arrays are sized to the matched sub item's market list, replacing any earlier
            // tabs.
            tabTitles = new String[subItem.market.size()];
            tabEnabled = new boolean[subItem.market.size()];
            for (int j = 0; j < subItem.market.size(); j++) {
                // Menu ids 1 to 7 map onto MARKET_NAMES in order. An id outside the cases leaves
                // tabTitles[j] null, and that null is then used as a map key.
                int mid = subItem.market.get(j).id;

                switch (mid) {
                    case 1:
                        tabTitles[j] = MARKET_NAMES[0];
                        tabEnabled[j] = true;
                        break;
                    case 2:
                        tabTitles[j] = MARKET_NAMES[1];
                        tabEnabled[j] = true;
                        break;
                    case 3:
                        tabTitles[j] = MARKET_NAMES[2];
                        tabEnabled[j] = true;
                        break;
                    case 4:
                        tabTitles[j] = MARKET_NAMES[3];
                        tabEnabled[j] = true;
                        break;
                    case 5:
                        tabTitles[j] = MARKET_NAMES[4];
                        tabEnabled[j] = true;
                        break;
                    case 6:
                        tabTitles[j] = MARKET_NAMES[5];
                        tabEnabled[j] = true;
                        break;
                    case 7:
                        tabTitles[j] = MARKET_NAMES[6];
                        tabEnabled[j] = false;
                        break;
                    case 8:
                        // Id 8 gives the options tab, which has no entry in MARKET_NAMES.
                        tabTitles[j] = "期权";
                        tabEnabled[j] = true;
                    default:
                        break;
                }
                // Codes come straight from the menu entry, so handleResponse matches against the
                // server's first code for this tab.
                marketCodeMap.put(tabTitles[j], subItem.market.get(j).codes);
                marketIndexMap.put(tabTitles[j], j);
            }

            break;
        }
    }

    /**
     * Becoming visible restarts the tick loop through refresh; hiding cancels pending ticks.
     */
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            this.refresh();
        } else {
            stopAutoRefresh();
        }
    }

    /**
     * Responses are parsed only when the request is one of these two fields, so other requests
     * reaching handleResponse are ignored here.
     */
    public NioRequest quoteRequest, indexRequest;

    public RequestListener requestListener = new RequestListener();

    /**
     * Decodes a type 3402 quote packet into MarketStockVo rows and hands them to the tab they
     * belong to; any exception thrown while parsing is caught and dropped, so a bad packet posts
     * nothing.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        try {
            if (request == quoteRequest || request == indexRequest) {
                // Clears the flag set to true when refreshHandler sent the request; handleTimeout
                // and netException clear it too.
                request.setError(false);
                PacketResponse packetResponse = (PacketResponse) response;
                if (packetResponse == null)
                    return;
                PacketResponse.ResponseData responseData = packetResponse.getResponseData();
                if (responseData != null && responseData.type == 3402) {
                    ByteReader reader = new ByteReader(responseData.data);
                    // 跳过包头字段
                    reader.readShort();
                    // Header fields are read only to advance the reader past them.
                    reader.readLong64();
                    reader.readShort();
                    // The row count drives the loop; a count of 0 gives an empty list and no tab
                    // index, so nothing is posted.
                    int count = reader.readShort();

                    ArrayList<MarketStockVo> stockList = new ArrayList<>();

                    // Stays -1 until a row's code matches a tab, which decides where the whole
                    // list goes.
                    int index = -1;

                    for (int i = 0; i < count; i++) {
                        MarketStockVo curStockVo = new MarketStockVo();
                        String code = reader.readString();
                        String name = reader.readString();
                        String r = "code=" + code + " name=" + name;
                        // Only the first non-empty code is looked up; for example "SH000001"
                        // contains the first A-share code "SH000001", so with default tabs index
                        // becomes TYPE_A_SHARE, 0.
                        if (index == -1 && !TextUtils.isEmpty(code)) {
                            for (int j = 0; j < tabTitles.length; j++) {
                                // Menus with a null or empty code list have no first code to
                                // match, so they are skipped.
                                List<String> menuCodes = marketCodeMap.get(tabTitles[j]);
                                if (menuCodes != null && !menuCodes.isEmpty() && code.contains(menuCodes.get(0))) {
                                    index = marketIndexMap.get(tabTitles[j]);
                                    break;
                                }
                            }
                        }

                        curStockVo.setStockCode(code);
                        curStockVo.checkIsRalraTor();
                        curStockVo.setStockName(name);
                        // Reads must follow the packet's field order exactly; the bare readInt
                        // calls skip unused fields, and dropping one would misalign every later
                        // field and row.
                        curStockVo.setDecl(reader.readByteSafe());
                        curStockVo.setType(reader.readByteSafe());
                        curStockVo.setZs(reader.readInt());
                        reader.readInt();
                        curStockVo.setZxData(reader.readInt());
                        reader.readInt();
                        reader.readInt();
                        curStockVo.setCje(reader.readInt());
                        curStockVo.setLoanable(false);
                        stockList.add(curStockVo);
                    }

                    reader.close();
                    // Rows whose codes match no tab are discarded, but notifyDataChanged still
                    // runs.
                    if (index != -1) {
                        sendStockListMessage(index, stockList);
                    }
                    notifyDataChanged();
                }
            }
        } catch (Exception e) {


        }
    }

    /**
     * Posts a tab's rows to handler on its looper rather than touching stockLists from the network
     * callback.
     */
    public final void sendStockListMessage(int index, ArrayList<MarketStockVo> stockVoList) {
        // The message "what" carries the list index, so handler routes the rows to stockLists
        // by position.
        Message message = handler.obtainMessage(index, stockVoList);
        handler.sendMessage(message);
    }

    /**
     * Refreshes only when the fragment is not cached and is showing; every other change stops the
     * tick loop.
     */
    @Override
    public void onFragmentChanged(boolean cacheFragment) {
        super.onFragmentChanged(cacheFragment);
        if (!cacheFragment && isFragmentIsShow()) {
            this.refresh();
        } else {
            stopAutoRefresh();
        }
    }

    @Override
    public void changeDzhFont() {
        super.changeDzhFont();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Starting the tick loop here means every refresh also sends a quote request at once.
     */
    @Override
    public void refresh() {
        super.refresh();
        startAutoRefresh();
    }

    /**
     * Runs each refresh tick on the main thread: it drops pending ticks so only one stays queued,
     * sends a new request for all tabs and schedules the next tick.
     */
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshHandler.removeCallbacksAndMessages(null);
            //市场指数
            indexRequest = buildQuoteRequest();
            // Marked true before sending; response, timeout and network error handlers reset it to
            // false.
            indexRequest.setError(true);
            indexRequest.setAccountId("市场-股指----单次包 NioRequest");
            requestListener.sendRequest(indexRequest);

            // Read once: a configured 0 falls back to 5 seconds, so 0 gives 5000 ms and 3 gives
            // 3000 ms, and the value is then reused on every tick.
            if (refreshInterval == 0) {
                int interval = AppConfig.getInstance().getRefreshInterval();
                if (interval == 0) {
                    interval = 5;
                }
                refreshInterval = interval * 1000;
            }
            refreshHandler.sendEmptyMessageDelayed(REQUEST_WHAT_ALL, refreshInterval);
        }
    };
    /**
     * Queues an immediate tick; because the handler clears its queue first, repeated starts do not
     * pile up ticks.
     */
    public void startAutoRefresh() {
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessage(REQUEST_WHAT_ALL);
        }

        MarketWidgetHelper.Companion.releaseWidgets(headerViews);
    }

    /**
     * 停止刷新
     */
    public void stopAutoRefresh() {
        // Removing all messages cancels the scheduled next tick, which ends the loop until
        // startAutoRefresh is called again.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        MarketWidgetHelper.Companion.pauseWidgets(headerViews);
    }

    /**
     * Builds one wrap per entry of tabTitles, in order, and bundles them into a single request.
     */
    public NioRequest buildQuoteRequest() {
        // requestCodes is shared scratch space; buildStockListWrap clears and refills it for each
        // tab.
        requestCodes.clear();

        // One wrap is built per menu, in tabTitles order, and all of them go out together in a
        // single request.
        PacketWriter[] wraps = new PacketWriter[tabTitles.length];

        for (int i = 0; i < tabTitles.length; i++) {
            wraps[i] = buildStockListWrap(tabTitles[i]);
        }
        return new NioRequest(wraps);
    }

    /**
     * Views of the header menu, passed to MarketWidgetHelper to fill, restyle, pause and release.
     */
    public List<View> headerViews = new ArrayList<>();
    /**
     *指数
     */
    public final void addHeaderLayout() {
        LinearLayout headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // The menu layout is filled for the same menu keys (5 and "1") the constructor uses to
        // look up sub items.
        LinearLayout menuLayout = MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), headerViews, 5, "1", headerLayout);
        listView.addHeaderView(menuLayout);
    }

    /**
     * 按菜单名构建行情列表请求
     * @param menuName
     * @return
     */
    public final PacketWriter buildStockListWrap(String menuName) {
        // Clearing first keeps codes from the previous tab out of this tab's wrap.
        requestCodes.clear();
        // A title with no entry in marketCodeMap leaves requestCodes empty, so the wrap asks for
        // no codes.
        List<String> zsCodes = marketCodeMap.get(menuName);
        if (zsCodes != null) {
            requestCodes.addAll(zsCodes);
        }

        // The what label ends with the tab title, giving each wrap in a request a distinct label.
        return Stock3402Wrap.getStockListWrapBuilder()
                .setListType(107)
                .setProperty(0L)
                .setVector(requestCodes)
                .setWhat("市场-股指-" + menuName)
                .buildWrap();
    }

    /**
     * Applies the skin to the header widgets only when a skin is given and the fragment has an
     * activity.
     */
    @Override
    public void changeLookFace(final LookFace skin) {
        super.changeLookFace(skin);
        if (skin == null || getActivity() == null) {
            return;
        }
        MarketWidgetHelper.Companion.applyLookFace(headerViews, skin);
    }

    /**
     * For this fragment's own requests, a timeout clears the flag set before sending, as a
     * response does.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == quoteRequest || request == indexRequest) {
            request.getResult();
            request.setError(false);
        }
    }

    /**
     * A network exception is handled the same way as a timeout for this fragment's requests.
     */
    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        if (request == quoteRequest || request == indexRequest) {
            request.getResult();
            request.setError(false);
        }
    }

    /**
     * Callback object given to each request; it forwards every event to the matching fragment
     * method.
     */
    public class RequestListener implements RequestCallback {

        /**
         * A null request is ignored; otherwise this listener becomes its callback before
         * NetworkManager sends it.
         */
        public void sendRequest(NioRequest request) {
            if (request == null) {
                return;
            }
            request.setCallback(this);
            NetworkManager.getInstance().sendRequest(request);
        }

        @Override
        public void handleResponse(Request request, Response response) {
            MarketFragment.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeout(Request request) {
            MarketFragment.this.handleTimeout(request);
        }

        @Override
        public void netException(Request request, Exception exception) {
            MarketFragment.this.netException(request, exception);
        }
    }

    /**
     * Chooses the tab set when the fragment is created, so marketCodeMap and marketIndexMap are
     * filled before any refresh builds a request.
     */
    public MarketFragment(){
        marketType = 12;
        minRequest = null;
        List<MarketMenuVo.SubItem> subItemList = MarketWidgetHelper.Companion.findSubItems(5, "1");
        this.subItems = subItemList;
        // A non-empty server menu replaces the default tabs; a null or empty one falls back to
        // them.
        if (subItemList != null && subItemList.size() > 0) {
            isDefaultMenu = false;
            loadMarketMenu();
        } else {
            isDefaultMenu = true;
            // Default tabs use the same titles as MARKET_NAMES so initMarketCodes finds their code
            // arrays.
            tabTitles = new String[]{"A股指数", "股指期货",};
            tabEnabled = new boolean[]{true, true};
            initMarketCodes();
        }
    }

    /**
     * Maps each tab title to a built-in code list and a TYPE index; for the defaults this gives
     * "A股指数" to 0 with SH_INDEX_CODES and "股指期货" to 1 with FUTURES_CODES.
     */
    public final void initMarketCodes(){
        for (int i = 0; i < tabTitles.length; i++) {
            String menuName = tabTitles[i];
            int marketIndex = -1;
            List<String> codes = null;
            // Null titles are skipped and get no map entries.
            if (menuName == null) {
                continue;
            }
            switch (menuName) {
                case "A股指数":
                    marketIndex = TYPE_A_SHARE;
                    codes = Arrays.asList(SH_INDEX_CODES);
                    break;
                case "股指期货":
                    marketIndex = TYPE_FUTURES;
                    codes = Arrays.asList(FUTURES_CODES);
                    break;
                case "亚太指数":
                    marketIndex = TYPE_ASIA;
                    codes = Arrays.asList(ASIA_CODES);
                    break;
                case "美国市场":
                    marketIndex = TYPE_US;
                    codes = Arrays.asList(US_CODES);
                    break;
                case "欧洲市场":
                    marketIndex = TYPE_EUROPE;
                    codes = Arrays.asList(EUROPE_CODES);
                    break;
                case "外汇":
                    marketIndex = TYPE_FOREX;
                    codes = Arrays.asList(FOREX_CODES);
                    break;
                case "其它市场":
                    marketIndex = TYPE_OTHER;
                    codes = Arrays.asList(OTHER_CODES);
                    break;
                // This title takes TYPE_OPTIONS, 7, as its list index and the commodity code list.
                case "全球期指" :
                    marketIndex = TYPE_OPTIONS;
                    codes = Arrays.asList(COMMODITY_CODES);
                    break;
                // An unknown title gets an empty list and index -1; handleResponse skips empty
                // lists, so that tab never receives rows.
                default:
                    codes = new ArrayList<String>();
                    break;
            }
            marketCodeMap.put(menuName, codes);
            marketIndexMap.put(menuName, marketIndex);
        }
    }

}

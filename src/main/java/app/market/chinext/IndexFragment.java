/*
 * Shows market index quotes grouped into tabs, polls the quote server for every tab on a timer,
 * and opens a market screen for a given tab position. The constructor picks a tab layout from
 * new-style menu items, from the global menu's indexdb, or from a two-tab default. Each of these
 * paths fills tabTitles, the tab flag arrays, the static tab positions and the codesByName and
 * indexByName maps. refreshHandler then keeps building one combined request that holds a list wrap
 * per tab, sends it through RequestSender and reschedules itself. handleResponse parses each
 * returned group, finds its tab from the codes and posts the rows to handler under that tab's
 * position, while onFragmentChanged and refresh start or stop the loop.
 */
package app.market.chinext;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.market.list.MarketStockAdapter;
import app.market.widget.FuncIds;
import app.market.widget.MarketWidgetHelper;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalMenuVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class IndexFragment extends MarketBaseFragment {

    /**
     * Tab positions are static, so every instance shares them and each constructor run rewrites
     * them. A layout whose menu lacks a market id leaves that position at -1 or at whatever an
     * earlier instance set.
     */
    public static int shIndex = -1;
    public static int futuresIndex = -1;
    public static int asiaIndex = -1;
    public static int usIndex = -1;
    public static int europeIndex = -1;
    public static int forexIndex = -1;
    public static int otherIndex = -1;
    public static int optionIndex = -1;

    /**
     * Indexed by menu id minus one for ids 1 to 7, for example id 3 gives "亚太指数". Id 8 uses its
     * own "期权" title instead.
     */
    public static String[] marketNames = new String[]{"A股指数", "股指期货", "亚太指数", "美国市场", "欧洲市场","外汇","其它市场"};

    public NioRequest listRequest;
    public MergeAdapter mergeAdapter = null;
    public boolean isRefresh = true;
    public List<String> codes = new ArrayList<>(); //请求的代码
    public NioRequest stockRequest;
    public boolean hiddenFragment;
    /**
     * Scratch vector that buildGroupWrap clears and refills with one tab's codes each time it
     * builds a wrap.
     */
    public Vector<String> reqCodes = new Vector<>();
    /**
     * Built-in code lists for each market, used by initCodeMaps. loadGlobalMenu overwrites them
     * with configured codes. handleResponse matches incoming rows against the first code of
     * whichever list a tab maps to.
     */
    public String[] shCodes = new String[]{"SH000001", "SZ399001", "SZ399006", "SH000300", "SH000016", "SZ399005"};

    public String[] futuresCodes = new String[]{"SFIF0001", "SFIC0001", "SFIH0001", "SMCNY0"};
    public String[] asiaCodes = new String[]{ "HKHSI", "IXN225", "IXXIN9"};
    public String[] usCodes = new String[]{"IXSPX", "IXDJIA", "IXNDX"};
    public String[] europeCodes = new String[]{"IXFTSE", "IXGDAXI", "IXFCHI", "IXSX5E", "IXAEX", "IXS30"};
    public String[] forexCodes = new String[]{"IBUSDCNYC", "IBHKDCNYC", "FXEURUSD", "FXGBPUSD", "FXUSDJPY","FXUSDHKD"};
    public String[] otherCodes = new String[]{"IXUDI", "FXXAUUSD"};
    /**
     * Used only when a tab is titled "全球期指" in initCodeMaps. No menu id produces that title.
     */
    public String[] globalFuturesCodes = new String[]{ "SMCNY0","CBYMW0","CMMESW0","CMMNQW0","CMSPM0","CMNIYW0"};
    /**
     * Tab title to the codes requested for that tab. It is filled by whichever loader runs, then
     * read by buildGroupWrap and handleResponse.
     */
    public Map<String, List<String>> codesByName = new HashMap<>();
    /**
     * Tab title to its position in tabTitles. handleResponse uses it to turn a matched title into
     * the message what value.
     */
    public Map<String, Integer> indexByName = new HashMap<>();

    public GlobalMenuVo globalMenu;
    public String[] optionCodes = new String[]{"SH510050", "SH510300", "SZ159919"};

    public List<MarketMenuVo.SubItem> menuItems;

    public IndexFragment() {
        marketType = 12;
        headerView = null;
        // The global menu is read before the branch because the non-new-style path needs it to
        // decide between loadGlobalMenu and the default.
        globalMenu = GlobalConfigManager.getInstace().getGlobalMenu();

        // Tab layout comes from one of three sources: new-style menu items, the global menu's
        // indexdb, or a built-in two-tab default. Each path sets tabTitles, the four flag arrays
        // and both lookup maps.
        if (FeatureSwitches.isSupportMarketNewStyle()) {
            menuItems = MarketWidgetHelper.Companion.findSubItems(5, "1");
            // A null or empty result falls back to the built-in default rather than to the global
            // menu.
            if (menuItems != null && menuItems.size() > 0) {
                loadMenuItems();
            } else {
                // All eight positions get values here, but only two titles exist, so only shIndex
                // and futuresIndex point at real tabs. Positions 2 to 7 match no tab in this
                // layout.
                shIndex = 0;
                futuresIndex = 1;
                asiaIndex = 2;
                usIndex = 3;
                europeIndex = 4;
                forexIndex = 5;
                otherIndex = 6;
                optionIndex = 7;

                tabTitles = new String[]{"A股指数", "股指期货"};
                // Each line creates the array inline and fills it with true, so every default tab
                // is enabled, visible, checked and expanded.
                Arrays.fill(tabEnabled = new boolean[tabTitles.length], true);
                Arrays.fill(tabVisible = new boolean[tabTitles.length], true);
                Arrays.fill(tabChecked = new boolean[tabTitles.length], true);
                Arrays.fill(tabExpanded = new boolean[tabTitles.length], true);

                // Must run after tabTitles is set, because it walks the titles to build both maps.
                initCodeMaps();
            }

        } else {
            // Each level is null-checked because loadGlobalMenu dereferences data.indexdb without
            // checking.
            if (globalMenu != null && globalMenu.data != null && globalMenu.data.indexdb != null) {
                loadGlobalMenu(globalMenu);

            } else {
                shIndex = 0;
                futuresIndex = 1;
                asiaIndex = 2;
                usIndex = 3;
                europeIndex = 4;
                forexIndex = 5;
                otherIndex = 6;
                optionIndex = 7;

                tabTitles = new String[]{"A股指数", "股指期货"};
                Arrays.fill(tabEnabled = new boolean[tabTitles.length], true);
                Arrays.fill(tabVisible = new boolean[tabTitles.length], true);
                Arrays.fill(tabChecked = new boolean[tabTitles.length], true);
                Arrays.fill(tabExpanded = new boolean[tabTitles.length], true);

                initCodeMaps();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
    }

    @Override
    public void changeDzhFont() {
        super.changeDzhFont();
    }

    @Override
    public void openMarketDetail(int tagPos) {
        Intent intent = null;
        Bundle extras = new Bundle();
        // Branches are tested in order and the first match wins. A tagPos that matches none, such
        // as otherIndex, leaves intent null, and nothing starts.
        if (tagPos == shIndex) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            if (marketVo == null) {
                return ;
            }
            extras.putParcelable("market_vo", marketVo);
            // The same 沪深市场 market opens on a different child depending on the feature switch.
            if(FeatureSwitches.isSupportNorthernSyndromeFifty()) {
                marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深京指数");
            }else{
                marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深指数");
            }
            intent = Functions.createMarketIntent(getActivity());
        } else if (tagPos == futuresIndex) {
            ArrayList<MarketVo> subs = MarketManager.get().getChildList("商品期货");
            MarketVo stockIndexVo;
            // The second child of 商品期货 is used only when the list has at least two entries. With
            // one entry, for example, a fresh 股指期货 MarketVo is built instead.
            if(subs.size()>1) {
                stockIndexVo  = subs.get(1);
            }else{
                stockIndexVo = new MarketVo("股指期货", true, false, -100);
            }
            // Covers a null second child in the list. A MarketVo built on the line above is never
            // null.
            if (stockIndexVo == null) {
                return ;
            }
            extras.putParcelable("market_vo", stockIndexVo);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (tagPos == asiaIndex || tagPos == usIndex
                || tagPos == europeIndex) {
            // The Asia, US and Europe tabs all open the same 全球指数 market.
            MarketVo marketVo = MarketManager.get().getMarketVo("全球指数");
            if (marketVo == null) {
                return ;
            }
            extras.putParcelable("market_vo", marketVo);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        }  else if (tagPos == forexIndex) {
            MarketVo marketVo = MarketManager.get().getMarketVo("全球外汇");
            if (marketVo == null) {
                return ;
            }
            extras.putParcelable("market_vo", marketVo);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        }else if(tagPos == optionIndex){
            // Options always get a freshly built MarketVo, so this branch has no lookup that could
            // fail.
            MarketVo minstrumentVo = new MarketVo("期权", true, false, -100);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
            extras.putParcelable("market_vo", minstrumentVo);
        }
        // Extras are attached only when a branch chose a target, so no activity starts for an
        // unmatched position.
        if (intent != null) {
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    @Override
    public MarketStockAdapter createAdapter(int pageIndex) {
        // Each page gets its own adapter, which starts with null data and the pageIndex it serves.
        return new MarketStockAdapter<>(null, marketType, 7, getActivity(),
                pageIndex);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
    }

    public NioRequest buildIndexRequest() {

        // Cleared here as well as in buildGroupWrap, so the vector is empty before the first tab
        // is added.
        reqCodes.clear();
        // One wrap per tab, in tab order, so the combined request holds tabTitles.length
        // sub-requests.
        PacketWriter[] wraps = new PacketWriter[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            // Each call refills the shared reqCodes, so the wraps are built strictly one after
            // another, in tab order.
            wraps[i] = buildGroupWrap(tabTitles[i]);
        }
        return new NioRequest(wraps);
    }

    /**
     * 创建请求的 PacketWriter
     */
    public final PacketWriter buildGroupWrap(String market) {
        // Clearing first means a title with no entry in codesByName builds a wrap with an empty
        // code vector, not with the previous tab's codes.
        reqCodes.clear();

        List<String> list = codesByName.get(market);
        if (list != null) {
            reqCodes.addAll(list);
        }
        // The what label joins a fixed prefix with the tab title. For example, the forex tab gives
        // "市场-股指-外汇".
        return Stock3402Wrap.getStockListWrapBuilder()
                .setListType(107) // index list type
                .setProperty(0)
                .setVector(reqCodes)
                .setWhat("市场-股指-" + market).buildWrap();
    }

    /**
     * Builds tabs from the new-style menu: one tab per market of the matching sub-item, placed at
     * that market's position in the list. Unlike loadGlobalMenu, it leaves the built-in code
     * arrays as they are and only stores the configured codes in the maps.
     */
    public final void loadMenuItems() {
        for (int i = 0; i < menuItems.size(); i++) {
            MarketMenuVo.SubItem subItem = menuItems.get(i);
            // Only a sub-item whose funcid equals the index code builds tabs. If several match,
            // the last one wins, because the arrays are rebuilt each time.
            if (FuncIds.Companion.getIndexCodeTwo().equals(subItem.funcid)) {
                tabTitles = new String[subItem.market.size()];
                tabVisible = new boolean[tabTitles.length];
                tabChecked = new boolean[tabTitles.length];
                tabExpanded = new boolean[tabTitles.length];
                for (int mcount = 0; mcount < tabTitles.length; mcount++) {
                    tabVisible[mcount] = true;
                    // Tabs start unchecked on this path, while the other two paths check them.
                    tabChecked[mcount] = false;
                    tabExpanded[mcount] = true;
                }
                tabEnabled = new boolean[subItem.market.size()];
                for (int j = 0; j < subItem.market.size(); j++) {
                    List<String> menuCodes;
                    menuCodes = subItem.market.get(j).codes;
                    // The market id picks both the static position and the title, so a menu that
                    // lists ids 2 then 1 puts the futures tab first.
                    switch (subItem.market.get(j).id) {
                        case 1:
                            shIndex = j;
                            tabTitles[shIndex] = marketNames[0];
                            tabEnabled[shIndex] = true;
                            break;
                        case 2:
                            futuresIndex = j;
                            tabTitles[futuresIndex] = marketNames[1];
                            tabEnabled[futuresIndex] = true;
                            break;
                        case 3:
                            asiaIndex = j;
                            tabTitles[asiaIndex] = marketNames[2];
                            tabEnabled[asiaIndex] = true;
                            break;
                        case 4:
                            usIndex = j;
                            tabTitles[usIndex] = marketNames[3];
                            tabEnabled[usIndex] = true;
                            break;
                        case 5:
                            europeIndex = j;
                            tabTitles[europeIndex] = marketNames[4];
                            tabEnabled[europeIndex] = true;
                            break;
                        case 6:
                            forexIndex = j;
                            tabTitles[forexIndex] = marketNames[5];
                            tabEnabled[forexIndex] = true;
                            break;
                        case 7:
                            otherIndex = j;
                            tabTitles[otherIndex] = marketNames[6];
                            // The other-markets tab gets a title and codes but is disabled.
                            tabEnabled[otherIndex] = false;
                            break;
                        case 8:
                            optionIndex = j;
                            tabTitles[optionIndex] = "期权";
                            tabEnabled[optionIndex] = true;
                            break;
                    }
                    // The maps are not cleared before these puts, so earlier entries stay. An id
                    // outside 1 to 8 leaves the title null, and its codes are stored under a null
                    // key.
                    codesByName.put(tabTitles[j], menuCodes);
                    indexByName.put(tabTitles[j], j);
                }
            }
        }
    }

    /**
     * Unlike loadMenuItems, this also replaces the default per-market code arrays with the
     * configured codes, and tabChecked is set to true here rather than false.
     */
    public final void loadGlobalMenu(GlobalMenuVo globalMenu) {
        // Sizes every tab array from indexdb. The constructor only calls this after checking that
        // data and indexdb are non-null.
        tabTitles = new String[globalMenu.data.indexdb.size()];
        tabVisible = new boolean[tabTitles.length];
        tabChecked = new boolean[tabTitles.length];
        tabExpanded = new boolean[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            tabVisible[i] = true;
            // Tabs start checked here, unlike in loadMenuItems.
            tabChecked[i] = true;
            tabExpanded[i] = true;
        }
        tabEnabled = new boolean[globalMenu.data.indexdb.size()];
        for (int i = 0; i < globalMenu.data.indexdb.size(); i++) {
            List<String> menuCodes;
            menuCodes = globalMenu.data.indexdb.get(i).codes;
            switch (globalMenu.data.indexdb.get(i).id) {
                case 1:
                    shIndex = i;
                    tabTitles[shIndex] = marketNames[0];
                    tabEnabled[shIndex] = true;
                    // Replaces the built-in A-share codes with an array copied from the configured
                    // list, sized exactly to that list.
                    shCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 2:
                    futuresIndex = i;
                    tabTitles[futuresIndex] = marketNames[1];
                    tabEnabled[futuresIndex] = true;
                    futuresCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 3:
                    asiaIndex = i;
                    tabTitles[asiaIndex] = marketNames[2];
                    tabEnabled[asiaIndex] = true;
                    asiaCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 4:
                    usIndex = i;
                    tabTitles[usIndex] = marketNames[3];
                    tabEnabled[usIndex] = true;
                    usCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 5:
                    europeIndex = i;
                    tabTitles[europeIndex] = marketNames[4];
                    tabEnabled[europeIndex] = true;
                    europeCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 6:
                    forexIndex = i;
                    tabTitles[forexIndex] = marketNames[5];
                    tabEnabled[forexIndex] = true;
                    forexCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 7:
                    otherIndex = i;
                    tabTitles[otherIndex] = marketNames[6];
                    // As in loadMenuItems, the other-markets tab is kept but disabled.
                    tabEnabled[otherIndex] = false;
                    otherCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 8:
                    optionIndex = i;
                    tabTitles[optionIndex] = "期权";
                    tabEnabled[optionIndex] = true;
                    optionCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
            }
            // Both maps are keyed by title. An id outside 1 to 8 leaves a null title, so those
            // codes go under a null key.
            codesByName.put(tabTitles[i], menuCodes);
            indexByName.put(tabTitles[i], i);
        }
    }


    /**
     * Maps each default tab name to its built-in code array. Null names are skipped, and unknown
     * names get an empty list, which handleResponse skips when matching a response to a tab.
     */
    public final void initCodeMaps() {
        for (int i = 0; i < tabTitles.length; i++) {
            String name = tabTitles[i];
            if (name == null) {
                continue;
            }
            List<String> list;
            switch (name) {
                case "A股指数":
                    // Arrays.asList returns a fixed-size list backed by the array, so the map
                    // entry has the array's exact contents and order.
                    list = Arrays.asList(shCodes);
                    break;
                case "股指期货":
                    list = Arrays.asList(futuresCodes);
                    break;
                case "亚太指数":
                    list = Arrays.asList(asiaCodes);
                    break;
                case "美国市场":
                    list = Arrays.asList(usCodes);
                    break;
                case "欧洲市场":
                    list = Arrays.asList(europeCodes);
                    break;
                case "外汇":
                    list = Arrays.asList(forexCodes);
                    break;
                case "其它市场":
                    list = Arrays.asList(otherCodes);
                    break;
                case "全球期指":
                    list = Arrays.asList(globalFuturesCodes);
                    break;
                default:
                    // An unknown title gets an empty list, so buildGroupWrap still builds a wrap
                    // for it, just with no codes.
                    list = new ArrayList<>();
                    break;
            }
            codesByName.put(name, list);
            indexByName.put(name, i);
        }
    }

    /**
     * Adapter that registers itself as the callback of a sent request and forwards each network
     * outcome to the enclosing fragment's handlers.
     */
    public class RequestSender implements RequestCallback {

        public RequestSender() {
        }

        public void send(NioRequest request) {

            // A null request is ignored, so nothing is sent and no callback is set.
            if (request == null) {
                return;
            }
            // The callback is set before sending, so even a response that arrives at once is
            // routed back through this adapter.
            request.setCallback(this);
            NetworkManager.getInstance().sendRequest(request);
        }

        @Override
        public void handleResponse(Request request, Response response) {
            IndexFragment.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeout(Request request) {
            IndexFragment.this.handleTimeout(request);
        }

        @Override
        public void netException(Request request, Exception exc) {
            IndexFragment.this.netException(request, exc);
        }
    }

    /**
     * Single sender reused by every poll of refreshHandler.
     */
    public RequestSender requester = new RequestSender();

    /**
     * The tab index travels as Message.what, and the rows as obj, to handler.
     */
    public final void sendStockList(int index, ArrayList<MarketStockVo> list) {
        // obtainMessage carries the tab position as what and the row list as obj to the base
        // class's handler.
        Message msg = handler.obtainMessage(index, list);
        handler.sendMessage(msg);
    }

    public void startRefresh() {
        if (refreshHandler == null)
            return;
        // refreshHandler does not check the what value, so any message it gets triggers an
        // immediate poll. It then reposts 2000 to keep the loop going.
        refreshHandler.sendEmptyMessage(2000);
    }

    public void stopRefresh() {
        if (refreshHandler == null)
            return;
        // A null token removes every pending message and callback, which ends the polling loop
        // until startRefresh or refresh posts again.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Poll delay in milliseconds. Zero means it has not been computed yet, and once set it is kept
     * for the life of the fragment.
     */
    public int mDelayed = 0;
    /**
     * Polling loop on the main looper: each message sends one combined request and schedules the
     * next poll.
     */
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dropping pending messages first keeps a single chain. Without it, a refresh() that
            // arrives while a delayed poll waits would start a second chain that also reposts
            // itself.
            removeCallbacksAndMessages(null);

            stockRequest = buildIndexRequest();
            // The error flag is set before sending and cleared again in handleResponse,
            // handleTimeout and netException for this request.
            stockRequest.setError(true);
            stockRequest.setAccountId("市场-股指----单次包 NioRequest");
            requester.send(stockRequest);
            // The interval is treated as seconds. A configured 0 becomes 5, which gives 5000 ms,
            // and a configured 3 gives 3000 ms.
            if (mDelayed == 0) {
                int rate = AppConfig.getInstance().getRefreshInterval();
                if (rate == 0) {
                    mDelayed = 5;
                } else {
                    mDelayed = rate;
                }
                mDelayed = mDelayed * 1000;
            }
            sendEmptyMessageDelayed(2000, mDelayed);
        }
    };

    @Override
    public void handleResponse(Request request, Response response) {
        try {
            // Only the two requests this fragment tracks are handled. Responses to anything else
            // are ignored here.
            if (request == listRequest || request == stockRequest) {

                request.setError(false);
                PacketResponse packetResponse = (PacketResponse) response;
                if (packetResponse == null) {
                    return;
                }
                PacketResponse.ResponseData responseData = packetResponse.getResponseData();
                // Only function 3402 replies are parsed, matching the Stock3402Wrap list wraps
                // built in buildGroupWrap.
                if (responseData == null || responseData.funcId != 3402) {
                    return;
                }
                ByteReader reader = new ByteReader(responseData.data);

                // Three header fields are read and discarded to move the reader to the row count.
                // The read order must follow the reply layout.
                reader.readShort();
                reader.readLong64();
                reader.readShort();
                int count = reader.readShort();
                int groupIndex = -1;
                ArrayList<MarketStockVo> sublist = new ArrayList<>();
                for (int index = 0; index < count; index++) {
                    String info = "";
                    MarketStockVo stockItem = new MarketStockVo();
                    String stockcode = reader.readString();
                    String name = reader.readString();
                    info = "code=" + stockcode + " name=" + name;
                    // The group is fixed by the first row with a non-empty code. Later rows are
                    // assumed to belong to the same tab and are not checked.
                    if (groupIndex == -1 && !TextUtils.isEmpty(stockcode)) {
                        for (int i = 0; i < tabTitles.length; i++) {
                            List<String> tabCodes = codesByName.get(tabTitles[i]);
                            if (tabCodes == null || tabCodes.isEmpty()) {
                                continue;
                            }
                            String mstr = tabCodes.get(0);
                            // Uses a substring match on the tab's first code. A row code of
                            // "SH000001" matches the A-share tab whose list starts with
                            // "SH000001".
                            if (stockcode.contains(mstr)) {
                                groupIndex = indexByName.get(tabTitles[i]);
                                break;
                            }
                        }
                    }
                    stockItem.setStockCode(stockcode);
                    stockItem.checkIsRalraTor();
                    stockItem.setStockName(name);
                    int decl = reader.readByteSafe();
                    stockItem.setDecl(decl);
                    stockItem.setType(reader.readByteSafe());
                    stockItem.setZs(reader.readInt());
                    // Several int fields are read without being stored, so the reader stays
                    // aligned with the next row's layout.
                    reader.readInt();
                    stockItem.setZxData(reader.readInt());
                    reader.readInt();
                    reader.readInt();
                    stockItem.setCje(reader.readInt());
                    stockItem.setLoanable(false);
                    sublist.add(stockItem);
                }
                reader.close();
                // Rows from a reply whose codes match no tab are dropped, but notifyDataChanged
                // below still runs.
                if (groupIndex != -1) {
                    sendStockList(groupIndex, sublist);
                }
                notifyDataChanged();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // For the tracked requests, the error flag set in refreshHandler is cleared. Polling is
        // not restarted here, because the delayed message is already queued.
        if (request == listRequest || request == stockRequest) {
            request.getConfig();
            request.setError(false);
        }
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        // Handled the same way as a timeout: the base class runs first, then the tracked request's
        // error flag is cleared.
        if (request == listRequest || request == stockRequest) {
            request.getConfig();
            request.setError(false);
        }
    }

    @Override
    public void onFragmentChanged(boolean changed) {
        super.onFragmentChanged(changed);
        // A true value is treated as hidden. It is stored so that refresh() does not restart
        // polling while the fragment is hidden.
        hiddenFragment = changed;
        // Polling starts only when the fragment is both not hidden and reported as shown. Any
        // other state stops it.
        if (!changed && isFragmentIsShow()) {
            startRefresh();
        } else {
            stopRefresh();
        }
    }


    @Override
    public void refresh() {
        super.refresh();
        // Posts an immediate poll unless the fragment is hidden. refreshHandler removes any
        // pending delayed poll, so this restarts the timer rather than adding a second loop.
        if (!hiddenFragment && refreshHandler != null) {
            refreshHandler.sendEmptyMessage(2000);
        }
    }

}

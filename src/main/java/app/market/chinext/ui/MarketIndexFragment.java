/*
 * Shows quote lists for stock index pages (A-share indexes, index futures, Asia-Pacific, US,
 * Europe, forex, other and options) and opens detail screens from those lists. The constructor
 * chooses the pages and their code lists. They come either from the server menu through
 * applyGlobalMenu or from built-in defaults, and each page's tab position is recorded in the
 * static IDX fields. refresh sends a one-shot request and starts a periodic one, both built by
 * buildRequest with one 2955 sub-packet per page. handleResponse decodes each reply, finds its
 * page by matching codes, and posts the list to the base class handler keyed by that position. Tab
 * and row clicks are dispatched by comparing positions against the same IDX fields.
 */
package app.market.chinext.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalMenuVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.OptionListNewActivity;
import com.android.dazhihui.util.Functions;

import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.StockNavigator;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 市场-股指
 */
public class MarketIndexFragment extends MarketBaseFragment {
    /**
     * Titles chosen by server page id in applyGlobalMenu: ids 1 to 7 take MARKET_TITLES[id - 1],
     * and the option page writes its title directly.
     */
    public static String[] MARKET_TITLES;
    static {
        MARKET_TITLES = new String[]{"A股指数", "股指期货",
                "亚太指数", "美国市场", "欧洲市场", "外汇", "其它市场"};
    }
    /**
     * Static map from quote code to drawable resource, shared by every instance and filled by each
     * constructor through initCodeIconMap. A code that is not listed has no entry.
     */
    public static HashMap<String, Integer> CODE_ICON_MAP = new HashMap<String, Integer>();
    /** 各分页在 tabTitles 中的下标 */
    public static int IDX_A_SHARE = -1;
    /**
     * Like IDX_A_SHARE, these are static, so every instance reads whatever the most recent
     * constructor or applyGlobalMenu call set. A value of -1 marks a page that no configuration
     * has placed.
     */
    public static int IDX_FUTURES = -1;
    public static int IDX_ASIA = -1;
    public static int IDX_US = -1;
    public static int IDX_EUROPE = -1;
    public static int IDX_FOREX = -1;
    public static int IDX_OTHER = -1;
    public static int IDX_OPTION = -1;
    /** 根布局 */
    public View rootView;
    public String[] sectionNames = null;

    public HashMap<String, ArrayList<MarketStockVo>> stockListMap = new HashMap<>();
    public HashMap<Integer, Integer> sectionIndexMap = new HashMap<>();
    public MergeAdapter mergeAdapter = null;
    public boolean loaded = false;

    /**
     * autoRequest is built once on the first refresh and handed to the base class for periodic
     * resending, while manualRequest is rebuilt on every refresh. handleResponse, netException and
     * handleTimeout act only on these two objects, compared by identity.
     */
    public NioRequest autoRequest;
    public NioRequest manualRequest;
    /**
     * Scratch list reused by buildRequest. It is cleared before each page's codes are added, so
     * after a build it holds the option codes.
     */
    public Vector<String> codeList = new Vector<>();

    /**
     * Default codes per page, replaced by applyGlobalMenu when the server menu lists that page.
     * buildRequest sends each array as one sub-packet, and handleResponse uses element 0 of each
     * array as the key for which page a reply belongs to, so each array needs at least one code.
     */
    public String[] hsIndexCodes = {"SH000001", "SZ399001", "SZ399006", "SH000680", "SH000300", "SH000016", "SH000905"};
    public String[] futuresCodes = {"SFIF0001", "SFIC0001", "SFIH0001"};
    public String[] asiaCodes = {"HKHSI", "IXN225", "IXXIN9"};
    public String[] usCodes = {"IXSPX", "IXDJIA", "IXNDX"};
    public String[] europeCodes = {"IXFTSE", "IXGDAXI", "IXFCHI", "IXSX5E", "IXAEX", "IXS30"};
    public String[] forexCodes = {"IBUSDCNYC", "IBHKDCNYC", "FXEURUSD", "FXGBPUSD", "FXUSDJPY", "FXUSDHKD"};
    public String[] otherCodes = {"IXUDI", "FXXAUUSD"};
    public String[] optionCodes = {"SH510050", "SH510300", "SZ159919"};

    public GlobalMenuVo globalMenu;
    /**
     * Sets tabTitles, tabEnabled, the page code arrays and the static IDX positions at
     * construction. Within this class, applyGlobalMenu is called only from here.
     */
    public MarketIndexFragment() {
        super();
        marketType = 12;
        sectionNames = null;
        emptyView = null;
        // The icon map is static, so every construction repeats the same puts with identical
        // values, which leaves the map unchanged.
        initCodeIconMap();
        // 读取全局配置信息
        globalMenu = GlobalConfigManager.getInstace().getGlobalMenu();
        // Without server config, only the first two tabTitles are shown, yet all eight indexes are
        // still set. A response or click with a later index has no matching page here.
        if (globalMenu == null || globalMenu.data == null || globalMenu.data.indexdb == null) {
            // 加载本地默认数据
            IDX_A_SHARE = 0;
            IDX_FUTURES = 1;
            IDX_ASIA = 2;
            IDX_US = 3;
            IDX_EUROPE = 4;
            IDX_FOREX = 5;
            IDX_OTHER = 6;
            IDX_OPTION = 7;
            tabTitles = new String[]{"A股指数", "股指期货"};
            tabEnabled = new boolean[]{true, true};
        } else {
            // 应用服务端数据
            applyGlobalMenu(globalMenu);
        }
    }

    /**
     * Maps a tab position to a market screen by testing it against the IDX fields in order.
     * A-share goes to 沪深市场 with an index child selected, futures to a 商品期货 child, and the Asia, US
     * and Europe pages all go to 全球指数. Forex goes to 全球外汇 and options to a new 期权 market. A
     * missing market returns early, and the other page or any unmatched position builds no intent,
     * so nothing starts.
     */
    @Override
    public void openMarketDetail(int index) {
        Bundle bundle = new Bundle();
        Intent intent;
        if (index == IDX_A_SHARE) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            if (marketVo == null) {
                return;
            }
            // The feature switch only picks which child title becomes current; both paths pass the
            // same 沪深市场 child list.
            if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
                marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深京指数");
            } else {
                marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深指数");
            }
            bundle.putParcelable("market_vo", marketVo);
            intent = Functions.createMarketIntent(getActivity());
            MarketManager.get().setStatisticsUserAction("", "沪深指数");
        } else if (index == IDX_FUTURES) {
            ArrayList<MarketVo> childList = MarketManager.get().getChildList("商品期货");
            MarketVo vo;
            // Position 1 of the 商品期货 children is used only when at least two exist. For example,
            // with one child, a new MarketVo titled 股指期货 is built locally with the same flags as
            // the option case.
            if (childList.size() > 1) {
                vo = childList.get(1);
            } else {
                vo = new MarketVo("股指期货", true, false, -100);
            }
            if (vo == null) {
                return;
            }
            bundle.putParcelable("market_vo", vo);
            intent = Functions.createMarketIntent(getActivity());
            MarketManager.get().setStatisticsUserAction("", "股指期货");
        } else if (index != IDX_ASIA && index != IDX_US && index != IDX_EUROPE) {
            if (index == IDX_FOREX) {
                MarketVo marketVo = MarketManager.get().getMarketVo("全球外汇");
                if (marketVo == null) {
                    return;
                }
                bundle.putParcelable("market_vo", marketVo);
                intent = Functions.createMarketIntent(getActivity());
                MarketManager.get().setStatisticsUserAction("", "全球外汇");
            } else if (index == IDX_OPTION) {
                MarketVo vo = new MarketVo("期权", true, false, -100);
                intent = Functions.createMarketIntent(getActivity());
                bundle.putParcelable("market_vo", vo);
                MarketManager.get().setStatisticsUserAction("", "期权");
            } else {
                // With the default positions, index 6 (IDX_OTHER) lands here, so tapping that tab
                // opens nothing.
                intent = null;
            }
        } else {
            MarketVo marketVo = MarketManager.get().getMarketVo("全球指数");
            if (marketVo == null) {
                return;
            }
            bundle.putParcelable("market_vo", marketVo);
            intent = Functions.createMarketIntent(getActivity());
            MarketManager.get().setStatisticsUserAction("", "全球指数");
        }
        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Many codes share one drawable: all A-share and futures codes, for example, map to sh000001,
     * and the US codes plus IXUDI map to ixndx.
     */
    public final void initCodeIconMap() {
        CODE_ICON_MAP.put("SH000001", R.drawable.sh000001);
        CODE_ICON_MAP.put("SZ399001", R.drawable.sh000001);
        CODE_ICON_MAP.put("SZ399005", R.drawable.sh000001);
        CODE_ICON_MAP.put("SZ399006", R.drawable.sh000001);
        CODE_ICON_MAP.put("SH000680", R.drawable.sh000001);
        CODE_ICON_MAP.put("SH000300", R.drawable.sh000001);
        CODE_ICON_MAP.put("SZ399300", R.drawable.sh000001);
        CODE_ICON_MAP.put("BJ899050", R.drawable.sh000001);
        CODE_ICON_MAP.put("SH000016", R.drawable.sh000001);
        CODE_ICON_MAP.put("SH000905", R.drawable.sh000001);
        CODE_ICON_MAP.put("SH510050", R.drawable.index_hu);
        CODE_ICON_MAP.put("SH510300", R.drawable.index_hu);
        CODE_ICON_MAP.put("SZ159919", R.drawable.index_shen);
        CODE_ICON_MAP.put("SFIF0001", R.drawable.sh000001);
        CODE_ICON_MAP.put("SFIC0001", R.drawable.sh000001);
        CODE_ICON_MAP.put("SFIH0001", R.drawable.sh000001);
        CODE_ICON_MAP.put("SMCNY0", R.drawable.sh000001);
        CODE_ICON_MAP.put("HKHSI", R.drawable.hkhsi);
        CODE_ICON_MAP.put("HIHSI", R.drawable.hkhsi);
        CODE_ICON_MAP.put("IXN225", R.drawable.ixn225);
        CODE_ICON_MAP.put("IXXIN9", R.drawable.sh000001);
        CODE_ICON_MAP.put("IXSPX", R.drawable.ixndx);
        CODE_ICON_MAP.put("IXDJIA", R.drawable.ixndx);
        CODE_ICON_MAP.put("IXNDX", R.drawable.ixndx);
        CODE_ICON_MAP.put("IXFTSE", R.drawable.ixftse);
        CODE_ICON_MAP.put("IXGDAXI", R.drawable.ixgdaxi);
        CODE_ICON_MAP.put("IXFCHI", R.drawable.ixfchi);
        CODE_ICON_MAP.put("IXSX5E", R.drawable.ixsx5e);
        CODE_ICON_MAP.put("IXAEX", R.drawable.ixaex);
        CODE_ICON_MAP.put("IXS30", R.drawable.ixs30);
        CODE_ICON_MAP.put("IBUSDCNYC", R.drawable.ibusdcnyh);
        CODE_ICON_MAP.put("IBUSDCNYH", R.drawable.ibusdcnyh);
        CODE_ICON_MAP.put("IBHKDCNYC", R.drawable.ibhkdcnyc);
        CODE_ICON_MAP.put("FEEURUSD", R.drawable.fxeurusd);
        CODE_ICON_MAP.put("FEGBPUSD", R.drawable.fxgbpusd);
        CODE_ICON_MAP.put("FEUSDJPY", R.drawable.fxusdjpy);
        CODE_ICON_MAP.put("FEUSDHKD", R.drawable.fxusdhkd);
        CODE_ICON_MAP.put("IXUDI", R.drawable.ixndx);
        CODE_ICON_MAP.put("FEXAUUSD", R.drawable.ixndx);
        CODE_ICON_MAP.put("IPBY0", R.drawable.ixsx5e);
    }

    /**
     * 根据服务端配置更新本地数据
     */
    public final void applyGlobalMenu(GlobalMenuVo globalMenu) {
        // tabTitles and tabEnabled take the size of indexdb. An entry with an unknown id leaves a
        // null title and false at its position. A page id that is absent keeps its previous IDX
        // value: -1 on first use, or whatever an earlier call set, since these indexes are static.
        tabTitles = new String[globalMenu.data.indexdb.size()];
        tabEnabled = new boolean[globalMenu.data.indexdb.size()];
        // Example: indexdb ids [1, 3, 8] give tabTitles [A股指数, 亚太指数, 期权], IDX_A_SHARE 0, IDX_ASIA
        // 1 and IDX_OPTION 2, and those three code arrays are replaced. If an id appears twice,
        // both positions get the title, but the IDX field and code array end with the later entry.
        for (int i = 0; i < globalMenu.data.indexdb.size(); i++) {
            switch (globalMenu.data.indexdb.get(i).id) {
                case 1:
                    tabTitles[i] = MARKET_TITLES[0];
                    tabEnabled[i] = true;
                    IDX_A_SHARE = i;
                    // Each entry's codes list is copied into a new array of exactly its size, so
                    // an empty list yields an empty array for that page.
                    hsIndexCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 2:
                    tabTitles[i] = MARKET_TITLES[1];
                    tabEnabled[i] = true;
                    IDX_FUTURES = i;
                    futuresCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 3:
                    tabTitles[i] = MARKET_TITLES[2];
                    tabEnabled[i] = true;
                    IDX_ASIA = i;
                    asiaCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 4:
                    tabTitles[i] = MARKET_TITLES[3];
                    tabEnabled[i] = true;
                    IDX_US = i;
                    usCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 5:
                    tabTitles[i] = MARKET_TITLES[4];
                    tabEnabled[i] = true;
                    IDX_EUROPE = i;
                    europeCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 6:
                    tabTitles[i] = MARKET_TITLES[5];
                    tabEnabled[i] = true;
                    IDX_FOREX = i;
                    forexCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 7:
                    tabTitles[i] = MARKET_TITLES[6];
                    // The other page is the single configured id whose tab is marked disabled; its
                    // title, position and codes are still set.
                    tabEnabled[i] = false;
                    IDX_OTHER = i;
                    otherCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                case 8:
                    // Written as a literal because MARKET_TITLES has no option entry.
                    tabTitles[i] = "期权";
                    tabEnabled[i] = true;
                    IDX_OPTION = i;
                    optionCodes = globalMenu.data.indexdb.get(i).codes.toArray(new String[globalMenu.data.indexdb.get(i).codes.size()]);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Positions 0 to 7 all pass 7 as the adapter's second argument, while any larger position
     * passes its own value. Every adapter starts with a null list and shares minRequest.
     */
    @Override
    public MarketListAdapter createListAdapter(int index) {
        MarketListAdapter adapter;
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                adapter = new MarketHSListAdapter(null, 7, getActivity(), minRequest, 0);
                break;
            default:
                adapter = new MarketHSListAdapter(null, index, getActivity(), minRequest, 0);
                break;
        }
        return adapter;
    }

    /**
     * Looks up the page's rows in minRequest by tab position. A negative page, a missing list or a
     * row past the end returns without opening anything.
     */
    @Override
    public void onStockItemClick(int categoryIndex, int pageIndex, int itemIndex) {
        if (pageIndex < 0) {
            return;
        }
        ArrayList<MarketStockVo> list = minRequest.get(pageIndex);
        if (list == null || itemIndex >= list.size()) {
            return;
        }
        // The option page opens the option list for the clicked row, built with type 0 and not
        // loanable, from getName and getCode rather than the stock getters used below.
        if (pageIndex == IDX_OPTION) {
            Intent intent = new Intent(getActivity(), OptionListNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_OPTION_TITLE", "");
            bundle.putParcelable("stock_vo", new StockVo(list.get(itemIndex).getName(), list.get(itemIndex).getCode(), 0, false));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Every row of the page becomes a StockVo so the detail screen receives the whole
            // page. For example, clicking row 2 of a five-row page passes a five-element vector,
            // index 2, and row 2 again in the bundle.
            Vector<StockVo> vector = new Vector<>();
            for (int i = 0; i < list.size(); i++) {
                StockVo vo = new StockVo(list.get(i).getStockName(), list.get(i).getStockCode(), list.get(i).getType(), list.get(i).isLoanable(),
                    list.get(i).getZx(),list.get(i).getZf(),list.get(i).getZd());
                vector.add(vo);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", vector.get(itemIndex));
            StockNavigator.openStockDetail(getActivity(), vector, itemIndex, bundle);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        // Sends 3004 with 2 on hiding, as onPause does; show and onResume send 1.
        DzhApplication.getInstance().notifyEvent(3004, 2);
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        // Recoloring needs the activity's resources, so it is skipped without a theme or an
        // attached activity, and it also waits until rootView is assigned.
        if (look == null || getActivity() == null) {
            return;
        }
        switch (look) {
            case BLACK:
                // 黑色
                if (rootView != null) {
                    rootView.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.theme_black_market_bg));
                }
                break;
            case WHITE:
                // 白色
                if (rootView != null) {
                    rootView.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.theme_white_market_bg));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // refresh runs whatever the value of visible, so both showing and hiding send a new
        // one-shot request and restart the period.
        refresh();
    }

    @Override
    public void handleResponse(Request baseRequest, Response response) {
        try {
            // Clearing the error flag on any reply means a later netException for the same request
            // shows no toast.
            if (baseRequest == autoRequest || baseRequest == manualRequest) {
                baseRequest.setError(Boolean.FALSE);
                PacketResponse packet = (PacketResponse) response;
                if (packet == null) {
                    return;
                }
                PacketResponse.ResponseData data = packet.getResponseData();
                if (data != null) {
                    int functionNo = data.code;
                    if (functionNo == 2955) {
                        if (functionNo == 2955) {
                            // Reply layout: three shorts skipped, then the record count, then per
                            // record two strings, two bytes and six ints.
                            ByteReader reader = new ByteReader(data.data);
                            reader.readShort();
                            reader.readShort();
                            reader.readShort();
                            int count = reader.readShort();
                            ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();

                            // 股指响应只返回一个list，此处需要判断获取的指数是属于哪个分页
                            int type = -1;

                            for (int i = 0; i < count; i++) {
                                MarketStockVo vo = new MarketStockVo();
                                // Code and name are read before the fixed-width fields; the read
                                // order must match the layout or every later field shifts.
                                String code = reader.readString();
                                String name = reader.readString();
                                String strLog = "code=" + code + " name=" + name;
                                // The page is set by the first record whose non-empty code
                                // contains element 0 of some page array, tested in the order
                                // below, and later records cannot change it. Example: with default
                                // codes, a record SFIF0001 contains futuresCodes[0], so type
                                // becomes IDX_FUTURES, which is 1 without a server menu.
                                if (type == -1 && !TextUtils.isEmpty(code)) {
                                    if (code.contains(hsIndexCodes[0])) {
                                        type = IDX_A_SHARE;
                                    } else if (code.contains(futuresCodes[0])) {
                                        type = IDX_FUTURES;
                                    } else if (code.contains(asiaCodes[0])) {
                                        type = IDX_ASIA;
                                    } else if (code.contains(usCodes[0])) {
                                        type = IDX_US;
                                    } else if (code.contains(europeCodes[0])) {
                                        type = IDX_EUROPE;
                                    } else if (code.contains(forexCodes[0])) {
                                        type = IDX_FOREX;
                                    } else if (code.contains(otherCodes[0])) {
                                        type = IDX_OTHER;
                                    } else if (code.contains(optionCodes[0])) {
                                        type = IDX_OPTION;
                                    }
                                }

                                vo.setStockCode(code);
                                vo.checkIsRalraTor();
                                vo.setStockName(name);
                                // Of the six ints, the first, third and sixth are kept as zs,
                                // zxData and cje. The second, fourth and fifth are read only to
                                // advance the reader.
                                vo.setDecl(reader.readByte());
                                vo.setType(reader.readByte());
                                vo.setZs(reader.readInt());
                                reader.readInt();
                                vo.setZxData(reader.readInt());
                                reader.readInt();
                                reader.readInt();
                                vo.setCje(reader.readInt());
                                // Every index row is marked not loanable, and onStockItemClick
                                // carries this flag into each StockVo.
                                vo.setLoanable(false);
                                list.add(vo);
                            }
                            reader.close();

                            // A reply whose codes match no page is dropped, though
                            // onResponseHandled still runs.
                            if (type != -1) {
                                sendListMessage(type, list);
                            }
                            onResponseHandled();
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * The toast appears only while the flag is still TRUE, meaning no reply for that request has
     * been handled yet. Clearing it afterwards limits the toast to once per request object, and
     * since autoRequest is built only once, the periodic request can toast at most once per
     * fragment.
     */
    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        if (request == autoRequest || request == manualRequest) {
            if (request.getError() == Boolean.TRUE)
                showShortToast(R.string.request_data_exception);
            request.setError(Boolean.FALSE);
        }
    }

    /**
     * A timeout clears the same flag without a toast, so a later network error on that request
     * stays silent too.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == autoRequest || request == manualRequest) {
            request.getError();
            request.setError(Boolean.FALSE);
        }
    }

    /**
     * Each call returns a new request built from the current code arrays. Every sub-packet uses
     * function 2955, writes the shorts 107 and 0 before its code list, and carries a tag naming
     * its page.
     */
    public NioRequest buildRequest() {
        NioRequest request = null;
        codeList.clear();
        // One sub-packet per page, written in the fixed order A-share, futures, Asia, US, Europe,
        // forex, other, option. It does not follow tabTitles, so responses are routed by code and not
        // by position.
        PacketWriter[] packetWriters = new PacketWriter[8];
        packetWriters[0] = new PacketWriter(2955);
        for (String code : hsIndexCodes) {
            codeList.add(code);
        }
        packetWriters[0].writeShort(107);
        packetWriters[0].writeShort(0);
        packetWriters[0].writeStringVector(codeList);
        packetWriters[0].setTag("市场-股指-沪深指数");

        packetWriters[1] = new PacketWriter(2955);
        codeList.clear();
        for (String code : futuresCodes) {
            codeList.add(code);
        }
        packetWriters[1].writeShort(107);
        packetWriters[1].writeShort(0);
        packetWriters[1].writeStringVector(codeList);
        packetWriters[1].setTag("市场-股指-股指期货");

        packetWriters[2] = new PacketWriter(2955);
        codeList.clear();
        for (String code : asiaCodes) {
            codeList.add(code);
        }
        packetWriters[2].writeShort(107);
        packetWriters[2].writeShort(0);
        packetWriters[2].writeStringVector(codeList);
        packetWriters[2].setTag("市场-股指-亚太");

        packetWriters[3] = new PacketWriter(2955);
        codeList.clear();
        for (String code : usCodes) {
            codeList.add(code);
        }
        packetWriters[3].writeShort(107);
        packetWriters[3].writeShort(0);
        packetWriters[3].writeStringVector(codeList);
        packetWriters[3].setTag("市场-股指-美国市场");

        packetWriters[4] = new PacketWriter(2955);
        codeList.clear();
        for (String code : europeCodes) {
            codeList.add(code);
        }
        packetWriters[4].writeShort(107);
        packetWriters[4].writeShort(0);
        packetWriters[4].writeStringVector(codeList);
        packetWriters[4].setTag("市场-股指-欧洲市场");

        packetWriters[5] = new PacketWriter(2955);
        codeList.clear();
        for (String code : forexCodes) {
            codeList.add(code);
        }
        packetWriters[5].writeShort(107);
        packetWriters[5].writeShort(0);
        packetWriters[5].writeStringVector(codeList);
        packetWriters[5].setTag("市场-股指-外汇");

        packetWriters[6] = new PacketWriter(2955);
        codeList.clear();
        for (String code : otherCodes) {
            codeList.add(code);
        }
        packetWriters[6].writeShort(107);
        packetWriters[6].writeShort(0);
        packetWriters[6].writeStringVector(codeList);
        packetWriters[6].setTag("市场-股指-其它");

        codeList.clear();
        packetWriters[7] = new PacketWriter(2955);
        for (String code : optionCodes) {
            codeList.add(code);
        }
        packetWriters[7].writeShort(107);
        packetWriters[7].writeShort(0);
        packetWriters[7].writeStringVector(codeList);
        packetWriters[7].setTag("市场-股指-期权");

        request = new NioRequest(packetWriters);
        return request;
    }

    /**
     * The list is posted, not applied in this call, so the handler processes it later on its own
     * thread, with message what set to the tab position and obj to the list.
     */
    public final void sendListMessage(int sectionIndex,
                                 ArrayList<MarketStockVo> list) {
        Message msg = handler.obtainMessage(sectionIndex, list);
        handler.sendMessage(msg);
    }

    /**
     * The leave event is sent only when this page was the one on screen, mirroring the checks in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (getUserVisibleHint() && !isHidden()
                && isCurrentPage())
            DzhApplication.getInstance().notifyEvent(3004, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden() && isCurrentPage())
            DzhApplication.getInstance().notifyEvent(3004, 1);

    }

    /**
     * Each call sends a new one-shot request and resets the period, but autoRequest is built only
     * on the first call, so code arrays changed later reach only the one-shot requests.
     */
    @Override
    public void refresh() {
        super.refresh();
        manualRequest = buildRequest();
        // Flagged TRUE before sending so a failure before any reply can show the toast in
        // netException.
        manualRequest.setError(Boolean.TRUE);
        manualRequest.setAccountId("市场-股指----单次包 NioRequest");
        registRequestListener(manualRequest);
        sendRequest(manualRequest);
        // The configured interval is in seconds and 0 is treated as 5; for example, 0 gives a 5000
        // ms period and 3 gives 3000 ms.
        int reqTimeInterval = AppConfig.getInstance().getRefreshInterval();
        if (reqTimeInterval == 0) {
            reqTimeInterval = 5;
        }
        setAutoRequestPeriod(reqTimeInterval * 1000);
        if (autoRequest == null) {
            autoRequest = buildRequest();
            autoRequest.setAccountId("市场-股指----自动包  NioRequest");
            autoRequest.setError(Boolean.TRUE);
            registRequestListener(autoRequest);
            setAutoRequest(autoRequest);
        }
        startAutoRequestPeriod();

        afterRefresh();
    }

    /**
     * Showing refreshes and sends the 3004 visible event directly, without the visibility checks
     * used in onResume.
     */
    @Override
    public void show() {
        super.show();
        refresh();
        DzhApplication.getInstance().notifyEvent(3004, 1);
    }
}

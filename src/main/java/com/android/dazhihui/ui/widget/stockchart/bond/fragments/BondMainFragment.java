/*
 * Shows a bond market page with a strip of index quotes and three lists: convertible bonds,
 * buy-back and bond cash. onCreate reads the menu configuration, and onActivityCreated uses it to
 * fill the three headers and to set each list's list type, market and sort id. sendAllRequest
 * packs one packet per chosen list into a single network request. handleResponse routes 3359
 * replies to an adapter by their list type, and decodes 3328 replies into convertible rows. A
 * Handler loop repeats the full request at the app's refresh interval. Tab clicks change the
 * parameters of one section and re-request only that section.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.common.widget.CommonMarketIndexLayout;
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
import com.android.dazhihui.ui.widget.HSNewTopLayout;
import com.android.dazhihui.ui.widget.StickyScrollView;
import com.android.dazhihui.ui.widget.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.stockchart.bond.CommonTopTitleLableLayout;
import com.android.dazhihui.ui.widget.stockchart.bond.adapters.BondBuyBackAdapter;
import com.android.dazhihui.ui.widget.stockchart.bond.adapters.BondCashAdapter;
import com.android.dazhihui.ui.widget.stockchart.bond.adapters.BondConvertibleAdapter;
import com.android.dazhihui.ui.widget.stockchart.bond.entities.BondSubTab;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.ui.adapter.title.TitleProvider;
import app.util.RequestFactory;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BondMainFragment extends BaseFragment implements CommonTopTitleLableLayout.OnTabClickListener {
    /**
     * Unused in the shown code; the constants below that share the value pairs are also unread
     * here.
     */
    private static final String DEF_VALUE = "--";
    private static final String TAG = "BondMainFragment==>";
    private BondBuyBackAdapter bondBuyBackAdapter;
    private BondCashAdapter bondCashAdapter;
    private CommonTopTitleLableLayout bondCashHeader;
    private BondConvertibleAdapter bondConvertibleAdapter;
    private CommonTopTitleLableLayout buyBackHeader;
    private CommonMarketIndexLayout commonTopIndex;
    private CommonTopTitleLableLayout convertibleHeader;
    /**
     * Column titles of the current convertible tab. parse3328Data sizes each row's text and color
     * arrays by this array, so it must be set before a 3328 reply arrives.
     */
    private String[] convertibleSubHeader;
    private StickyScrollView flinglayout;
    private HSNewTopLayout gridTopLayout;
    /**
     * Configured groups in a fixed order: index 0 is convertible, 1 is buy-back and 2 is bond
     * cash. It stays null until initContentList runs, and onTabSelect ignores every click while it
     * is null.
     */
    private List<MarketSubMenuConfigVo.SingleKind> listSingleKinds;
    private LoadAndRefreshView refreshView;
    private View rootView;
    private RecyclerView rvBondCash;
    private RecyclerView rvBuyBack;
    private RecyclerView rvConvertible;
    private static final int KZZ_TYPE = 2;
    private static final int ZYHG_TYPE = 14;
    private static final int REQUEST_ALL = 0;
    private static final int REQUEST_KZZ = 1;
    private static final int REQUEST_ZYHG = 2;
    private static final int REQUEST_ZQXQ = 3;
    private BondSubMenuConfigVo mTabBean;
    /**
     * Index of the selected convertible tab. It is passed to the convertible adapter on each data
     * refresh.
     */
    private int kzzType = 0;
    /**
     * Index of the selected buy-back tab. onTopTitleClick uses it to choose that tab's jump URL.
     */
    private int zyhgType = 0;
    /**
     * Sort ids sent in the list requests. onTabSelect switches kzzSortId between 4 and 10; the
     * other two never change.
     */
    private int kzzSortId = 4;
    private int zyhgSortId = 1;
    private int zqxqSortId = 8;
    /**
     * Drives the periodic refresh with message 54, the same value as REQUEST_AUTO_MSG. It is null
     * before initAutoRequest and after onDestroyView, and getData does nothing while it is null.
     */
    private Handler mHandler;
    private static final int REQUEST_AUTO_MSG = 54;
    private int buyBackListType = 0;
    private int buyBackMarket = 0;
    private int bondCashListType = 0;
    private int bondCashMarket = 0;
    /**
     * One list, reused for every 3328 reply. parse3328Data clears and refills it, then hands this
     * same instance to the convertible adapter.
     */
    public List<BondDetailItem> dataList = new ArrayList();

    /**
     * Returns {listType, market} from the hq block of the first menu item, or {0, 0} when the list
     * is null or empty. For example, an empty buy-back kind list leaves buyBackListType and
     * buyBackMarket at 0.
     */
    private int[] getRequestParam(List<MarketSubMenuConfigVo.MarketMenuItem> list) {
        int[] iArr = new int[2];
        if (list != null) {
            List<MarketSubMenuConfigVo.MarketMenuItem> market = list;
            if (market != null && list.size() > 0) {
                iArr[0] = market.get(0).hq.listType;
                iArr[1] = market.get(0).hq.market;
                return iArr;
            }
        }
        return iArr;
    }

    /**
     * Wraps each title in a BondSubTab, keeping the order. A null array gives an empty list.
     */
    private List<BondSubTab> createSubTitle(String[] titles) {
        List<BondSubTab> subTitles = new ArrayList<>();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                subTitles.add(new BondSubTab(titles[i]));
            }
        }
        return subTitles;
    }

    /**
     * Returns {callurl, countid as text} of the first market item under group parentIndex, kind
     * kindIndex. If any level is missing or too short, both slots stay null. For example, countid
     * 7 gives {callurl, "7"}.
     */
    private String[] getJumpUrl(int parentIndex, int kindIndex) {
        String[] jumpUrl = new String[2];
        if (this.listSingleKinds != null && this.listSingleKinds.size() > parentIndex) {
            List<MarketSubMenuConfigVo.KindMenuItem> list = this.listSingleKinds.get(parentIndex).kinds;
            if (list != null && list.size() > kindIndex) {
                List<MarketSubMenuConfigVo.MarketMenuItem> list2 = list.get(kindIndex).market;
                if (list2 != null && list2.size() > 0) {
                    MarketSubMenuConfigVo.MarketMenuItem marketMenuItem = list2.get(0);
                    if (marketMenuItem != null) {
                        jumpUrl[0] = marketMenuItem.callurl;
                        jumpUrl[1] = String.valueOf(marketMenuItem.countid);
                        return jumpUrl;
                    }
                    return jumpUrl;
                }
                return jumpUrl;
            }
            return jumpUrl;
        }
        return jumpUrl;
    }

    public static BondMainFragment newInstance() {
        Bundle args = new Bundle();
        BondMainFragment fragment = new BondMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance; every later setup step returns early when this is null.
        this.mTabBean = MarketSubMenuConfigManager.getInstance().getBondSubMenuConfigVo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_bond_main, container, false);
        initView(this.rootView);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initIndex();
        initContentList();
        sendAllRequest(0);
        startAutoRequestPeriod();
        initRefresh();
        initAutoRequest();
        getData(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending refresh and nulls the handler, so later getData and
        // onFragmentChanged calls do nothing once the view is gone.
        if (this.mHandler != null) {
            this.mHandler.removeMessages(54);
            this.mHandler = null;
        }
    }

    private void getData(int type) {
        if (this.mHandler != null) {
            // The request type rides in obj; the handler reads a null obj as 0, meaning all three
            // lists.
            Message msg = this.mHandler.obtainMessage(54, Integer.valueOf(type));
            this.mHandler.sendMessage(msg);
        }
    }

    private void initAutoRequest() {
        this.mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message m) {
                // Each message sends its request, clears any queued duplicates, then schedules the
                // next one after the configured interval in seconds times 1000. The delayed
                // message has no obj, so every repeat is a full request of type 0, whatever type
                // started the loop.
                if (m.what == 54) {
                    int type = m.obj == null ? 0 : ((Integer) m.obj).intValue();
                    BondMainFragment.this.sendAllRequest(type);
                    BondMainFragment.this.mHandler.removeMessages(54);
                    BondMainFragment.this.mHandler.sendEmptyMessageDelayed(54, AppConfig.getInstance().getRefreshInterval() * 1000);
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onTabSelect(int currentId, int totalCount, int resId, TitleProvider provider) {
        if (this.listSingleKinds == null) {
            return;
        }
        // Convertible tab 0 uses the arr_kezhuanzhai columns with sort id 4. Any other tab uses
        // arr_kezhuanzhai_taoli with sort id 10. Only the convertible section is then re-requested
        // (type 1).
        if (resId == R.id.convertible_header) {
            if (currentId == 0) {
                this.convertibleSubHeader = getResources().getStringArray(R.array.arr_kezhuanzhai);
                this.kzzSortId = 4;
            } else {
                this.convertibleSubHeader = getResources().getStringArray(R.array.arr_kezhuanzhai_taoli);
                this.kzzSortId = 10;
            }
            this.convertibleHeader.setSubtitleData(createSubTitle(this.convertibleSubHeader));
            this.kzzType = currentId;
            sendAllRequest(1);
            return;
        }
        if (resId == R.id.buy_back_header) {
            // Requires three groups, as initContentList does, even though only group 1 is read
            // here. zyhgType is updated even when the tab index is out of range and no request is
            // sent.
            if (this.listSingleKinds != null && this.listSingleKinds.size() > 2) {
                List<MarketSubMenuConfigVo.KindMenuItem> list = this.listSingleKinds.get(1).kinds;
                if (list != null && list.size() > currentId) {
                    this.buyBackListType = getRequestParam(list.get(currentId).market)[0];
                    this.buyBackMarket = getRequestParam(list.get(currentId).market)[1];
                    sendAllRequest(2);
                }
            }
            this.zyhgType = currentId;
            return;
        }
        // Bond cash: takes the list type and market from the clicked kind of group 2 and
        // re-requests only that section (type 3).
        if (resId != R.id.bond_cash_header || this.listSingleKinds == null || this.listSingleKinds.size() <= 2) {
            return;
        }
        List<MarketSubMenuConfigVo.KindMenuItem> list2 = this.listSingleKinds.get(2).kinds;
        if (list2 != null && list2.size() > currentId) {
            this.bondCashListType = getRequestParam(list2.get(currentId).market)[0];
            this.bondCashMarket = getRequestParam(list2.get(currentId).market)[1];
            sendAllRequest(3);
        }
    }

    @Override
    public void onTopTitleClick(int resId) {
        // Convertible always jumps with kind 0, and buy-back with the selected tab. Bond cash
        // builds its URL from the current list type; for example, bondCashListType 5 gives a URL
        // ending in kind=5. Its count id still comes from group 2, kind 0.
        if (resId == R.id.convertible_header) {
            StockNavigator.openUrl(getJumpUrl(0, 0)[0], getActivity(), getJumpUrl(0, 0)[1], null);
        } else if (resId == R.id.buy_back_header) {
            StockNavigator.openUrl(getJumpUrl(1, this.zyhgType)[0], getActivity(), getJumpUrl(1, this.zyhgType)[1], null);
        } else if (resId == R.id.bond_cash_header) {
            StockNavigator.openUrl("dzh_browser_url&goto=0&screen=397&kind=" + this.bondCashListType, getActivity(), getJumpUrl(2, 0)[1], null);
        }
    }

    private void initIndex() {
        if (this.mTabBean == null) {
            return;
        }
        // Copies the configured codes of the first index market into a Vector for the index strip
        // and starts it with 15000. The look is applied even when no codes are configured.
        List<MarketSubMenuConfigVo.IndexMarketMenuItem> list = this.mTabBean.getMarketIndexItem().market;
        if (list != null && list.size() > 0) {
            List<String> list2 = list.get(0).codes;
            if (list2 != null && list2.size() > 0) {
                Vector<String> v = new Vector<>();
                for (String s : list2) {
                    v.add(s);
                }
                this.commonTopIndex.setStockVoList(v);
                this.commonTopIndex.start(15000);
            }
        }
        this.commonTopIndex.changeLookFace();
    }

    private void initView(View v) {
        this.flinglayout = (StickyScrollView) v.findViewById(R.id.flinglayout);
        this.gridTopLayout = (HSNewTopLayout) v.findViewById(R.id.grid_top_layout);
        this.commonTopIndex = (CommonMarketIndexLayout) v.findViewById(R.id.common_index);
        this.refreshView = (LoadAndRefreshView) v.findViewById(R.id.pull_refresh);
        // Pull-to-refresh is wired in initRefresh, where a pull triggers getData(0).
        this.refreshView.setPullEnabled(true, false);
        this.refreshView.setLookFace(ThemeManager.getInstance().getLookFace());
        this.convertibleHeader = (CommonTopTitleLableLayout) v.findViewById(R.id.convertible_header);
        this.convertibleHeader.setStickTag();
        this.rvConvertible = (RecyclerView) v.findViewById(R.id.rv_convertible);
        this.bondConvertibleAdapter = new BondConvertibleAdapter(getActivity());
        this.rvConvertible.setAdapter(this.bondConvertibleAdapter);
        // All three adapters open the stock chart with their whole current data list and the
        // tapped position.
        this.bondConvertibleAdapter.setOnItemClickListener((adapter, view, i) -> jumpStockChart(adapter.getData(), i));
        this.buyBackHeader = (CommonTopTitleLableLayout) v.findViewById(R.id.buy_back_header);
        this.buyBackHeader.setStickTag();
        this.rvBuyBack = (RecyclerView) v.findViewById(R.id.rv_buy_back);
        this.bondBuyBackAdapter = new BondBuyBackAdapter(getActivity());
        this.rvBuyBack.setAdapter(this.bondBuyBackAdapter);
        this.bondBuyBackAdapter.setOnItemClickListener((adapter, view, i) -> jumpStockChart(adapter.getData(), i));
        this.bondCashHeader = (CommonTopTitleLableLayout) v.findViewById(R.id.bond_cash_header);
        this.bondCashHeader.setStickTag();
        this.rvBondCash = (RecyclerView) v.findViewById(R.id.rv_bond_cash);
        this.bondCashAdapter = new BondCashAdapter(getActivity());
        this.rvBondCash.setAdapter(this.bondCashAdapter);
        this.bondCashAdapter.setOnItemClickListener((adapter, view, i) -> jumpStockChart(adapter.getData(), i));
        this.gridTopLayout.setLookFace(ThemeManager.getInstance().getLookFace());
        this.convertibleHeader.setOnTabClickListener(this);
        this.buyBackHeader.setOnTabClickListener(this);
        this.bondCashHeader.setOnTabClickListener(this);
        // Black theme uses the sort-menu background color, and any other theme uses white;
        // changeLookFace repeats this rule.
        v.setBackgroundColor(getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.color.theme_black_sortmenu_bg_color : R.color.white));
    }

    private void initTopGrid() {
    }

    private void initRefresh() {
        // A pull sends a full request through the handler, which also restarts the timed cycle.
        // refreshComplete closes the header when a reply, error or timeout arrives.
        this.refreshView.setOnHeaderRefreshListener(view -> getData(0));
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The theme may change before the view is inflated; the null check keeps the view fields
        // from being touched before initView has set them.
        if (this.rootView != null) {
            this.rootView.setBackgroundColor(getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.color.theme_black_sortmenu_bg_color : R.color.white));
            this.commonTopIndex.changeLookFace();
            this.refreshView.setLookFace(ThemeManager.getInstance().getLookFace());
            // Adapters are only re-bound, so their rows pick up the new theme without new data.
            this.bondConvertibleAdapter.notifyDataSetChanged();
            this.bondBuyBackAdapter.notifyDataSetChanged();
            this.bondCashAdapter.notifyDataSetChanged();
            this.convertibleHeader.changeLookFace();
            this.buyBackHeader.changeLookFace();
            this.bondCashHeader.changeLookFace();
            this.gridTopLayout.setLookFace(ThemeManager.getInstance().getLookFace());
        }
    }

    @Override
    public void onFragmentChanged(boolean visibleToUser) {
        super.onFragmentChanged(visibleToUser);
        // When hidden, it posts a full request, which also restarts the timed cycle. When shown,
        // it drops the pending message.
        if (this.mHandler != null) {
            if (!visibleToUser) {
                getData(0);
            } else {
                this.mHandler.removeMessages(54);
            }
        }
    }

    @Override
    public View getScroolView() {
        return this.flinglayout;
    }

    /**
     * The three headers are filled only when at least three groups are configured: group 0 is
     * convertible, 1 is buy-back and 2 is bond cash. If group 1 or 2 has no kinds, its list type
     * and market stay 0.
     */
    private void initContentList() {
        if (this.mTabBean == null) {
            return;
        }
        try {
            // Any exception while reading the configuration is swallowed; the headers then keep
            // whatever was set before it.
            this.listSingleKinds = this.mTabBean.getSingleKinds();
            String logText = "债券配置:" + this.listSingleKinds;
            if (this.listSingleKinds != null && this.listSingleKinds.size() > 2) {
                this.convertibleHeader.setTitle(this.listSingleKinds.get(0).fname);
                this.buyBackHeader.setTitle(this.listSingleKinds.get(1).fname);
                this.bondCashHeader.setTitle(this.listSingleKinds.get(2).fname);
                this.convertibleHeader.setTabData(this.listSingleKinds.get(0).kinds);
                List<MarketSubMenuConfigVo.KindMenuItem> itemKinds = this.listSingleKinds.get(1).kinds;
                // An empty kind list is turned into null, so getRequestParam returns {0, 0}
                // instead of reading a missing element.
                this.buyBackListType = getRequestParam(itemKinds.isEmpty() ? null : itemKinds.get(0).market)[0];
                this.buyBackMarket = getRequestParam(itemKinds.isEmpty() ? null : itemKinds.get(0).market)[1];
                this.buyBackHeader.setTabData(itemKinds);
                List<MarketSubMenuConfigVo.KindMenuItem> itemKinds2 = this.listSingleKinds.get(2).kinds;
                this.bondCashListType = getRequestParam(itemKinds2.isEmpty() ? null : itemKinds2.get(0).market)[0];
                this.bondCashMarket = getRequestParam(itemKinds2.isEmpty() ? null : itemKinds2.get(0).market)[1];
                this.bondCashHeader.setTabData(itemKinds2);
                // The initial convertible columns match tab 0, the same columns onTabSelect picks
                // for currentId 0.
                this.convertibleSubHeader = getResources().getStringArray(R.array.arr_kezhuanzhai);
                this.convertibleHeader.setSubtitleData(createSubTitle(this.convertibleSubHeader));
                this.buyBackHeader.setSubtitleData(createSubTitle(getResources().getStringArray(R.array.arr_zhiyahuigou)));
                this.bondCashHeader.setSubtitleData(createSubTitle(getResources().getStringArray(R.array.arr_zhaiquanxianquan)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * request_type 0 adds all three packets; 1 adds only the 3328 convertible packet, 2 only the
     * buy-back 3359 packet and 3 only the bond cash 3359 packet. For example, sendAllRequest(2)
     * sends one packet built from buyBackListType, buyBackMarket and sort id 1. The packets share
     * one request whose replies come back to this fragment.
     */
    private void sendAllRequest(int request_type) {
        NioRequest nioRequest = new NioRequest();
        if (request_type == 1 || request_type == 0) {
            PacketWriter requestPacket = obtain3328Wrap(this.kzzSortId);
            nioRequest.addRequest(requestPacket);
        }
        if (request_type == 2 || request_type == 0) {
            PacketWriter request3359Buyback = obtain3359Wrap(this.buyBackListType, this.buyBackMarket, this.zyhgSortId);
            nioRequest.addRequest(request3359Buyback);
        }
        if (request_type == 3 || request_type == 0) {
            PacketWriter request3359BondCash = obtain3359Wrap(this.bondCashListType, this.bondCashMarket, this.zqxqSortId);
            nioRequest.addRequest(request3359BondCash);
        }
        nioRequest.setAccountId("债券列表-3359");
        nioRequest.setResponseHandler(this);
        NetworkManager.getInstance().sendRequest(nioRequest);
    }

    private PacketWriter obtain3328Wrap(int sortId) {
        // Only the sort id varies between calls; the other written fields are the same each time.
        PacketWriter packetWriter = new PacketWriter(3328);
        packetWriter.writeShort(0);
        packetWriter.writeShort(5);
        packetWriter.writeByte(sortId);
        packetWriter.writeByte(1);
        packetWriter.writeLong(1112396775423L);
        return packetWriter;
    }

    private PacketWriter obtain3359Wrap(int listType, int market, int sortId) {
        // bit mask of the requested columns
        long columns = 2047L;
        return RequestFactory.buildBondListRequest((short) market, 0, 5, (byte) listType, (byte) sortId, (byte) 1, columns);
    }

    private PacketWriter obtainConvertible(int listType, int market) {
        long columns = 2047L;
        // Same as obtain3359Wrap but with sort id and the next byte fixed at 0.
        return RequestFactory.buildBondListRequest((short) market, 0, 5, (byte) listType, (byte) 0, (byte) 0, columns);
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        // Ends the pull-to-refresh state even on failure, so the header does not stay spinning.
        refreshComplete();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        refreshComplete();
        // Replies are told apart by packet type: 3359 goes to the list its listType names, and
        // 3328 is decoded locally into convertible rows.
        PacketResponse response2 = (PacketResponse) response;
        if (response2.getResponseData().type == 3359) {
            Bond3359 result = Bond3359.parse3359(response2);
            setListData(result);
            if (result.items != null) {
                String logText = "债券首页数据请求成功,数据大小:" + result.items.size();
            }
        } else if (response2.getResponseData().type == 3328) {
            parse3328Data(response2.getResponseData());
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        refreshComplete();
    }

    private void parse3328Data(PacketResponse.ResponseData responseData) {
        Stock3328Vo vo = new Stock3328Vo("");
        // For each of the count records in the reply, the columns are read in the order of
        // convertibleSubHeader. Text column 0 is the name. Columns 1 and 2 may hold "value#ratio",
        // and splitting on "#" into exactly two parts fills price and ratio; otherwise the whole
        // text becomes the price. For example, "1.23#4.5" gives price 1.23 and ratio 4.5.
        if (responseData.data != null) {
            ByteReader reader = new ByteReader(responseData.data);
            vo.decodeHeader(reader);
            int count = vo.getCount();
            this.dataList.clear();
            Bond3359 data = new Bond3359();
            // Set to 2 so setListData sends these rows to the convertible adapter.
            data.listType = 2;
            for (int i = 0; i < count; i++) {
                String[] header = this.convertibleSubHeader;
                String[] text = new String[header.length];
                int[] colors = new int[header.length];
                vo.parseContent(reader);
                vo.getData(this.convertibleSubHeader, text, colors);
                BondDetailItem item = new BondDetailItem();
                item.colors = colors;
                item.code = vo.getBondCode();
                item.stockCode = vo.getStockCode();
                item.stockName = vo.getStockName();
                try {
                    item.name = text[0];
                    String[] itemSplit = text[1].split("#");
                    if (itemSplit.length == 2) {
                        item.bondPrice = itemSplit[0];
                        item.bondRatio = itemSplit[1];
                    } else {
                        item.bondPrice = text[1];
                    }
                    String[] itemSplit2 = text[2].split("#");
                    if (itemSplit2.length == 2) {
                        item.stockPrice = itemSplit2[0];
                        item.stockRatio = itemSplit2[1];
                    } else {
                        item.stockPrice = text[2];
                    }
                } catch (Exception e) {
                }
                this.dataList.add(item);
            }
            data.items = this.dataList;
            setListData(data);
            reader.close();
        }
    }

    private void setListData(Bond3359 response) {
        if (response != null) {
            // Routing uses only listType: 2 goes to convertible, 14 to buy-back, and any other
            // value to bond cash. A null response is ignored.
            switch (response.listType) {
                case 2:
                    // The tab index is set before the new data so the adapter binds the rows for
                    // the current tab.
                    this.bondConvertibleAdapter.setType(this.kzzType);
                    this.bondConvertibleAdapter.setNewData(response.items);
                    return;
                case 14:
                    this.bondBuyBackAdapter.setNewData(response.items);
                    return;
                default:
                    this.bondCashAdapter.setNewData(response.items);
                    return;
            }
        }
    }

    private void jumpStockChart(List<BondDetailItem> list, int index) {
        if (list != null && list.size() > 0) {
            Vector<StockVo> tmpList = new Vector<>();
            for (int i = 0; i < list.size(); i++) {
                // Builds one StockVo per row from name and code, so the chart receives all
                // siblings with the tapped index as the start position. An empty or null list does
                // nothing.
                tmpList.add(new StockVo(list.get(i).name, list.get(i).code, 12, false));
            }
            StockNavigator.openStockChart(getActivity(), tmpList, index, null);
        }
    }

    private void refreshComplete() {
        if (this.refreshView != null) {
            // Called for every reply, exception and timeout; the null check covers calls that
            // arrive before initView.
            this.refreshView.showHeaderResult(true);
        }
    }
}

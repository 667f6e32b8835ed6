/*
 * Shows one board's market page: a header of index widgets, one ranking list per tab and an
 * optional plate list, all fed by a single batched request that refreshes itself. startRequests
 * builds one NioRequest holding one 3402 packet per list, registers it as the auto request on a
 * timer and sends it at once. handleResponse decodes each reply by its sequence and module id,
 * then hands the rows to the base handler through postResultList, keyed by tab index.
 * createAdapter maps each page to a column layout, and openMarketDetail opens the full list screen
 * for a tab. The tab-index fields are static and are rewritten by the constructor; hasPlateList
 * decides whether the plate page, its adapter and its packet exist.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.market.MarketAdapterItmeOnClickListener;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.util.NumberFormatter;
import app.market.adapter.MarketStockAdapter;
import app.market.widget.MarketWidgetHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 科创板
 */
public class StarMarketFragment extends MarketBaseFragment {

    /**
     * Shared by all instances; onCreate uses it once to stamp requestTime, and that stamp is
     * appended to most packet names.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Tab indices route decoded rows in handleResponse and choose the target list in
     * openMarketDetail. They are static, so the constructor's reassignment applies to every
     * instance.
     */
    public static int tabPlates = 0;
    public static int tabUpRank = 1;
    public static int tabDownRank = 2;
    public static int tabFiveMinRank = 3;
    public static int tabNoLimitRank = 4;
    public static int tabCapitalFlow = 5;
    public static int tabTurnoverRank = 6;
    public static int tabVolumeRatio = 7;
    public static int tabTurnoverAmount = 8;
    /**
     * Batched request built by buildRequest; startRequests replaces it on each refresh and sets it
     * as the auto-repeat request.
     */
    public NioRequest request;
    /**
     * Codes for the index header list. loadIndexCodes fills it lazily, and handleResponse also
     * uses it to pad missing index rows in the same order.
     */
    public Vector<String> indexCodes;
    /**
     * When true, page 0 is a plate list: buildRequest adds a tenth packet with sequence 119, and
     * createAdapter shifts every ranking page up by one.
     */
    public boolean hasPlateList = false;
    /**
     * Set once in onCreate, so every rebuilt request carries the same time stamp in its packet
     * names.
     */
    public String requestTime;
    /**
     * Header widget views; the helper receives this list when filling the header, and the theme,
     * pause and release calls use the same list later.
     */
    public List<View> viewList = new ArrayList();
    /**
     * Passed to every adapter; its gotoMinute override is empty, so any call from an adapter has
     * no effect.
     */
    public MarketAdapterItmeOnClickListener itemClickListener = new MarketAdapterItmeOnClickListener() {
        @Override
        public void gotoMinute(int position, int index) {
            // 不处理点击
        }
    };

    /**
     * Sets the eight tab titles and renumbers the static ranking indices so each one equals its
     * title's position, e.g. tabCapitalFlow becomes 4 for 资金流.
     */
    public StarMarketFragment() {

        this.tabTitles = new String[]{
                "涨幅榜",
                "跌幅榜",
                "5分钟涨幅榜",
                "无涨跌限制",
                "资金流",
                "换手率",
                "量比",
                "成交额"
        };

        // This order must match tabTitles and the non-plate switch in createAdapter: index 4 here
        // is 资金流, and case 4 there builds its adapter.
        tabUpRank = 0;//设置tab索引
        tabDownRank = 1;
        tabFiveMinRank = 2;
        tabNoLimitRank = 3;
        tabCapitalFlow = 4;
        tabTurnoverRank = 5;
        tabVolumeRatio = 6;
        tabTurnoverAmount = 7;

    }

    /**
     * 跳转栏目列表
     */
    @Override
    public void openMarketDetail(int tabIndex) {
        // Each branch fills a bundle with a MarketVo and a sequenceID for MarketNewListActivity.
        // Example: tabDownRank takes the 沪深市场 vo with its 科创板 child selected, sequenceID 1 and
        // SortType 1, and differs from tabUpRank only in SortType 0.
        Intent turn = null;
        Bundle bl = new Bundle();

        // Only the 5-minute branch reads this list, taking its fourth entry (index 3), so the 决策
        // list must hold at least four entries when that tab is opened.
        ArrayList<MarketVo> virtualCateList = MarketManager.get().getChildList("决策");

        if (tabIndex == tabUpRank) {//涨幅榜
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            // findChildIndex returns 0 when no child is named 科创板, so the vo then points at its
            // first child.
            int position = this.findChildIndex("科创板", MarketManager.get().getChildList(vo.getName()));
            // The board child is selected on the vo before it is put into the bundle.
            vo.setCurrentChild(position);
            bl.putParcelable("market_vo", vo);
            bl.putInt("sequenceID", 1);
            bl.putByte("SortType", (byte) 0);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (tabIndex == tabDownRank) {//跌幅榜
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            int position = this.findChildIndex("科创板", MarketManager.get().getChildList(vo.getName()));
            vo.setCurrentChild(position);
            bl.putParcelable("market_vo", vo);
            bl.putInt("sequenceID", 1);
            bl.putByte("SortType", (byte) 1);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (tabIndex == tabFiveMinRank) {//5分钟
            MarketVo vo = virtualCateList.get(3);
            int position = this.findChildIndex("科创板", MarketManager.get().getChildList(vo.getName()));
            vo.setCurrentChild(position);
            bl.putParcelable("market_vo", vo);
            bl.putInt("sequenceID", 25);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (tabIndex == tabCapitalFlow) {//资金流
            // The capital-flow list gets a vo built here rather than looked up, so no child
            // selection is needed.
            MarketVo vo = new MarketVo("科创板个股资金", true, false, 72);
            bl.putParcelable("market_vo", vo);
            bl.putInt("sequenceID", 17);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (tabIndex == tabTurnoverRank) {//换手率
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            int position = this.findChildIndex("科创板", MarketManager.get().getChildList(vo.getName()));
            vo.setCurrentChild(position);
            bl.putParcelable("market_vo", vo);
            bl.putInt("sequenceID", 21);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (tabIndex == tabVolumeRatio) {//量比
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            int position = this.findChildIndex("科创板", MarketManager.get().getChildList(vo.getName()));
            vo.setCurrentChild(position);
            bl.putParcelable("market_vo", vo);
            bl.putInt("sequenceID", 20);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (tabIndex == tabTurnoverAmount) {//成交额
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            int position = this.findChildIndex("科创板", MarketManager.get().getChildList(vo.getName()));
            vo.setCurrentChild(position);
            bl.putParcelable("market_vo", vo);
            bl.putInt("sequenceID", 3);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (tabIndex == tabNoLimitRank) {//无涨跌限制
            // The no-limit list also uses its own vo, with child 0 set explicitly.
            MarketVo vo = new MarketVo("科创板无涨跌停", false, false, 74);
            vo.setCurrentChild(0);
            bl.putParcelable("market_vo", vo);
            bl.putInt("sequenceID", 1);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (tabIndex == tabPlates) {//板块
            // The plate branch passes child_index 4 and plate_list_sequence 1 instead of a
            // sequenceID.
            bl.putInt("child_index", 4);
            bl.putParcelable("market_vo", new MarketVo("全部板块", true, false, -100));
            bl.putInt("plate_list_sequence", 1);
            turn = new Intent(this.getActivity(), MarketNewListActivity.class);
        }

        // turn stays null for an index that no branch matches, e.g. tabTitles.length, so no
        // activity is started.
        if (turn != null) {
            turn.putExtras(bl);
            startActivity(turn);
        }
    }

    /**
     * The second adapter argument is 1 only for the plate page; the third is the adapter column.
     * Example: without plates, page 3 (无涨跌限制) gets column 11; with plates the same tab is page 4
     * and also gets 11.
     */
    @Override
    public MarketStockAdapter createAdapter(int index) {
        MarketStockAdapter stockAdapter = null;

        // The two switches map page index to adapter column; with a plate list page 0 is the plate
        // adapter and every other page shifts up by one. The columns must stay in the same order
        // as tabTitles and the tab indices.
        if (hasPlateList) {
            switch (index) {
                case 0:
                    stockAdapter = new MarketStockAdapter(null, 1, 0, getActivity(), itemClickListener);
                    break;
                case 1:
                case 2:
                    stockAdapter = new MarketStockAdapter(null, 0, 0, getActivity(), itemClickListener);
                    break;
                case 3:
                    stockAdapter = new MarketStockAdapter(null, 0, 1, getActivity(), itemClickListener);
                    break;
                case 4:
                    stockAdapter = new MarketStockAdapter(null, 0, 11, getActivity(), itemClickListener);
                    break;
                case 5:
                    stockAdapter = new MarketStockAdapter(null, 0, 2, getActivity(), itemClickListener);
                    break;
                case 6:
                    stockAdapter = new MarketStockAdapter(null, 0, 3, getActivity(), itemClickListener);
                    break;
                case 7:
                    stockAdapter = new MarketStockAdapter(null, 0, 8, getActivity(), itemClickListener);
                    break;

                case 8:
                    stockAdapter = new MarketStockAdapter(null, 0, 6, getActivity(), itemClickListener);
                    break;
                default:
                    // Pages beyond the mapped ones use their own index as the column.
                    stockAdapter = new MarketStockAdapter(null, 0, index, getActivity(), itemClickListener);
            }
        } else {
            switch (index) {

                // Pages 0 and 1 (涨幅榜, 跌幅榜) share column 0; they differ only in their data, since
                // the up and down packets carry type 0 and type 1.
                case 0:
                case 1:
                    stockAdapter = new MarketStockAdapter(null, 0, 0, getActivity(), itemClickListener);
                    break;
                case 2:
                    stockAdapter = new MarketStockAdapter(null, 0, 1, getActivity(), itemClickListener);
                    break;
                case 3:
                    stockAdapter = new MarketStockAdapter(null, 0, 11, getActivity(), itemClickListener);
                    break;
                case 4:
                    stockAdapter = new MarketStockAdapter(null, 0, 2, getActivity(), itemClickListener);
                    break;
                case 5:
                    stockAdapter = new MarketStockAdapter(null, 0, 3, getActivity(), itemClickListener);
                    break;
                case 6:
                    stockAdapter = new MarketStockAdapter(null, 0, 8, getActivity(), itemClickListener);
                    break;
                case 7:
                    stockAdapter = new MarketStockAdapter(null, 0, 6, getActivity(), itemClickListener);
                    break;
                // Like the plate switch, any unmapped page falls back to its index as column.
                default:
                    stockAdapter = new MarketStockAdapter(null, 0, index, getActivity(), itemClickListener);
                    break;

            }

        }
        return stockAdapter;
    }

    /**
     * The header is added after the base setup; addHeaderView adds to listView, which must exist
     * by then.
     */
    @Override
    public void initViews() {
        super.initViews();
        addHeaderView();
    }

    /**
     * Scans every child and keeps the last position whose name equals target. It returns 0 when
     * nothing matches or the list is empty, so a missing name falls back to the first child.
     * Example: names [A, 科创板, B] give 1. target must not be null.
     */
    public final int findChildIndex(String target, ArrayList<MarketVo> child) {
        int l = child.size();
        int index = 0;

        for (int i = 0; i < l; i++) {
            MarketVo vo = child.get(i);
            String name = vo.getName();

            if (target.equals(name)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * The new theme is applied to the header widgets only when a face is given and the fragment is
     * attached to an activity.
     */
    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (face != null && getActivity() != null) {
            MarketWidgetHelper.Companion companion = MarketWidgetHelper.Companion;
            companion.applyLookFace(this.viewList, face);
        }
    }

    /**
     * Writes one 3402 packet body in a fixed order: sequence 72, module id, column byte, type
     * byte, start position 0 and row count. PW[7] and PW[9] in buildRequest write the same layout
     * by hand, with sequences 74 and 119.
     */
    public final PacketWriter buildRequestPacket(long id, int type, int column, int size) {
        PacketWriter writer = new PacketWriter(3402);
        writer.writeShort(72);
        writer.writeLong(id);
        writer.writeByte(column);
        writer.writeByte(type);
        writer.writeShort(0);
        writer.writeShort(size);
        return writer;
    }

    /**
     * Packs every list into one NioRequest. Slots 0 to 6 are sequence-72 ranking packets, 7 is the
     * no-limit packet and 8 is the index packet; slot 9, the plate packet, exists only when
     * hasPlateList, so the array has 10 or 9 slots. handleResponse matches each ranking module id
     * again to pick its tab, so changing an id here requires the same change there.
     */
    public final NioRequest buildRequest() {
        PacketWriter[] PW = new PacketWriter[10];
        if (!hasPlateList) {
            PW = new PacketWriter[9];
        }
        PW[0] = buildRequestPacket(Functions.toModuleId(536904184), 0, 1, 10);
        PW[0].setName("科创板-涨幅榜自动包 TIME=" + this.requestTime);
        PW[1] = buildRequestPacket(Functions.toModuleId(536904176), 1, 1, 10);
        PW[1].setName("科创板-跌幅榜自动包 TIME=" + this.requestTime);
        PW[2] = buildRequestPacket(Functions.toModuleId(536903840), 0, 25, 10);
        PW[2].setName("科创板-5分钟涨跌幅自动包 TIME=" + this.requestTime);
        PW[3] = buildRequestPacket(Functions.toModuleId(536908944), 0, 17, 10);
        PW[3].setName("科创板-资金流入自动包 TIME=" + this.requestTime);
        PW[4] = buildRequestPacket(Functions.toModuleId(536904185), 0, 21, 10);
        // The turnover, volume-ratio and amount packets carry no time stamp in their names.
        PW[4].setName("科创板-换手率榜");
        PW[5] = buildRequestPacket(Functions.toModuleId(536870920), 0, 20, 10);
        PW[5].setName("科创板-量比");
        PW[6] = buildRequestPacket(Functions.toModuleId(536903809), 0, 3, 10);
        PW[6].setName("科创板-成交额");
        // Same layout as buildRequestPacket, but with sequence 74, column 1 and type 0, asking for
        // 10 rows.
        PW[7] = new PacketWriter(3402);
        PW[7].writeShort(74);
        PW[7].writeLong(Functions.toModuleId(536870912));
        PW[7].writeByte(1);
        PW[7].writeByte(0);
        PW[7].writeShort(0);
        PW[7].writeShort(10);
        PW[7].setName("科创板-无涨跌限制自动包 TIME=" + this.requestTime);

        //指数
        if (indexCodes == null || indexCodes.size() == 0) {
            loadIndexCodes();
        }
        // Sequence 107 carries the code list itself. handleResponse parses a 107 reply only when
        // its moduleId is 0.
        PW[8] = new PacketWriter(3402);
        PW[8].writeShort(107);
        PW[8].writeLong(Functions.toModuleId(0));
        PW[8].writeStringVector(indexCodes);
        PW[8].setName("科创板-指数-列表自动包 TIME=" + this.requestTime);

        // 板块
        if (hasPlateList) {
            // Sequence 119 asks for 5 rows from position 0; handleResponse posts its reply to
            // tabPlates.
            PW[9] = new PacketWriter(3402);
            PW[9].writeShort(119);
            PW[9].writeLong(Functions.toModuleId(1085945));
            PW[9].writeByte(1);
            PW[9].writeByte(0);
            PW[9].writeShort(0);//开始位置
            PW[9].writeShort(5);
            PW[9].setName("科创板-板块-列表自动包 TIME=" + this.requestTime);
        }
        return new NioRequest(PW);
    }

    /**
     * 加载 指数代码
     */
    public void loadIndexCodes() {
        // indexCodes is first replaced by a new empty vector, so a missing config leaves it empty
        // rather than null. Only the first menu item of config 1661 supplies codes.
        indexCodes = new Vector<String>();
        List<MarketSubMenuConfigVo.IndexMarketMenuItem> list = MarketSubMenuConfigManager.getInstance().subMarketIndexMarketById(1661);
        List<String> indexcodes = null;
        if (list != null && list.size() > 0) {
            MarketSubMenuConfigVo.IndexMarketMenuItem im = list.get(0);
            indexcodes = im.codes;
        }
        if (indexcodes != null) {
            indexCodes.addAll(indexcodes);
        }
    }

    /**
     * Names for padded index rows, chosen by position; only the first three positions have one.
     */
    public String indexNames[] = new String[]{
            "上证指数",
            "深证指数",
            "创业板指",
    };

    /**
     * 添加 views
     */
    public final void addHeaderView() {
        // Header widgets come from the helper using the same id 1661 that loadIndexCodes uses. The
        // helper receives viewList, which the later theme, pause and release calls use.
        LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.VERTICAL);

        LinearLayout view = MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), viewList, 1661, "1", header);

        int pL = 0;
        int pT = 0;
        int pR = 0;
        // Only bottom padding, the dip15 dimension, separates the header from the rows.
        int pB = getResources().getDimensionPixelSize(R.dimen.dip15);//底部填充间隔

        view.setPadding(pL, pT, pR, pB);
        listView.addHeaderView(view);

    }

    /**
     * 获取滚动View
     */
    @Override
    public View getScroolView() {
        // The list itself serves as the scrolling view.
        return listView;
    }

    /**
     * 开始数据请求
     */
    public final void startRequests() {
        // A configured interval of 0 falls back to 5 seconds; e.g. interval 3 gives a 3000 ms
        // period. The request is rebuilt, registered for callbacks, set as the auto request and
        // the timer started. It is also sent at once, so data does not wait for the first tick.
        int refreshInterval = AppConfig.getInstance().getRefreshInterval();//自动刷新
        int refreshTime = refreshInterval == 0 ? 5 : refreshInterval;
        this.setAutoRequestPeriod((refreshTime * 1000));//触发刷新数据的定时器
        request = buildRequest();
        this.registRequestListener(request);
        this.setAutoRequest(request);
        this.startAutoRequestPeriod();
        this.sendRequest(request);//发送数据请求
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The pull-to-refresh indicator stops on every reply, including replies that are then
        // dropped.
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }

        // A null response, or one without response data, ends here without posting anything.
        PacketResponse pr = (PacketResponse) response;
        if (pr == null) {
            return;
        }
        PacketResponse.ResponseData rspData = pr.getResponseData();
        if (rspData == null) {
            return;
        }
        try {
            // Only protocol 3402 is read. The header is a sequence short, a 64-bit module id, a
            // skipped short, then the row count.
            if (rspData.protocol == 3402) {
                ByteReader reader = new ByteReader(rspData.data);
                int sequence = reader.readShort();
                long moduleId = reader.readLong64();
                reader.readShort();
                int num = reader.readShort();
                ArrayList<MarketStockVo> marketStockVos = new ArrayList<MarketStockVo>();
                // Sequences 0, 57, 72 and 74 share one row decoder. At most 10 rows are read
                // whatever num says, the same 10 rows each ranking packet asks for.
                if (sequence == 0 || sequence == 57 || sequence == 72 || sequence == 74) {
                    MarketStockVo item;
                    // One Stock3402Vo is reused for every row, while each row gets a fresh
                    // MarketStockVo updated from it.
                    Stock3402Vo vo = new Stock3402Vo();
                    for (int i = 0; i < num && i < 10; i++) {
                        item = new MarketStockVo();
                        vo.decode(reader, sequence, moduleId);

                        item.update(vo);

                        // Five-minute rise text: "--" stays as it is, a value containing "-" only
                        // gets "%", and any other value gets "+" and "%", e.g. 1.23 becomes
                        // "+1.23%".
                        String zfStr = NumberFormatter.formatRiseRate(vo.zsu, NumberFormatter.formatPrice(vo.zx, vo.decLen));
                        if (zfStr.trim().equals("--")) {
                            item.setFiveZf(zfStr);//5分钟涨跌幅
                        } else {
                            if (zfStr.contains("-")) {
                                item.setFiveZf(zfStr + "%");
                            } else {
                                item.setFiveZf("+" + zfStr + "%");
                            }
                        }

                        // Adding 10000 to both sides compares zsu with zero; e.g. zsu -50 compares
                        // 9950 with 10000.
                        item.setFiveColor(NumberFormatter.getCompareColor(vo.zsu + 10000, 10000));


                        item.updateDealState(vo);


                        //资金流入流出
                        String moneyInOut = Functions.formatAmount(vo.drzjlr - vo.drzjlc);
                        if (moneyInOut.contains("-")) {
                            item.setJe(moneyInOut);
                        } else {
                            item.setJe("+" + moneyInOut);
                        }

                        item.setJeColor(NumberFormatter.getSignColor(vo.drzjlr - vo.drzjlc));


                        //换手
                        String exchange = NumberFormatter.formatTurnover(vo.hs);
                        // A "--" turnover stays without a percent sign.
                        if (exchange.trim().equals("--")) {
                            item.setHsl(exchange);
                        } else {
                            item.setHsl(exchange + "%");//换手率
                        }

                        // The turnover text color follows the theme at decode time: one fixed
                        // color for WHITE, another for every other face.
                        LookFace lookStatus = ThemeManager.getInstance().getLookFace();
                        if (lookStatus == LookFace.WHITE) {
                            item.setHslColor(0xFF666666);
                        } else {
                            item.setHslColor(0xFFA9B4C0);
                        }
                        marketStockVos.add(item);
                    }
                    reader.close();
                    // This routing must mirror buildRequest. A sequence 72 reply whose id matches
                    // none of these, or any sequence 0 or 57 reply, is decoded but posts nothing.
                    if (sequence == 72 && moduleId == Functions.toModuleId(536904184)) {
                        postResultList(tabUpRank, marketStockVos);
                    } else if (sequence == 72 && moduleId == Functions.toModuleId(536904176)) {
                        postResultList(tabDownRank, marketStockVos);
                    } else if (sequence == 72 && moduleId == Functions.toModuleId(536903840)) {
                        postResultList(tabFiveMinRank, marketStockVos);
                    } else if (sequence == 72 && moduleId == Functions.toModuleId(536908944)) {
                        postResultList(tabCapitalFlow, marketStockVos);
                    } else if (sequence == 72 && moduleId == Functions.toModuleId(536904185)) {
                        postResultList(tabTurnoverRank, marketStockVos);
                    } else if (sequence == 72 && moduleId == Functions.toModuleId(536870920)) {
                        postResultList(tabVolumeRatio, marketStockVos);
                    } else if (sequence == 72 && moduleId == Functions.toModuleId(536903809)) {
                        postResultList(tabTurnoverAmount, marketStockVos);
                    } else if (sequence == 74) {
                        postResultList(tabNoLimitRank, marketStockVos);
                    }

                } else if (sequence == 107) {
                    // Each index row reads code, name, decimal count, type, previous close, a
                    // skipped int, latest price, two skipped ints and amount. Index rows are never
                    // marked loanable.
                    if (sequence == 107 && moduleId == 0) {//其他代码数据
                        try {
                            for (int i = 0; i < num; i++) {
                                MarketStockVo smv = new MarketStockVo();
                                String stockCode = reader.readString();
                                String stockName = reader.readString();

                                smv.setStockCode(stockCode);
                                smv.setStockName(stockName);
                                smv.setDecl(reader.readByteSafe());//小数位
                                smv.setType(reader.readByteSafe());//类型
                                smv.setZs(reader.readInt());// 昨收
                                reader.readInt();
                                smv.setZxData(reader.readInt());// 最新
                                reader.readInt();
                                reader.readInt();
                                smv.setCje(reader.readInt());// 成交额
                                smv.setLoanable(false);
                                marketStockVos.add(smv);
                            }
                            // When the server returns fewer indices than requested, placeholders
                            // are inserted at the positions whose codes do not match, keeping rows
                            // aligned with indexCodes order. indexNames has three entries; codes
                            // beyond those use the code itself as the name.
                            if (marketStockVos.size() < indexCodes.size()) {//补齐缺失的指数
                                // Example: codes [A, B, C] and reply [A, C]. At i=1, B differs
                                // from C, so B is inserted with the name indexNames[1], giving [A,
                                // B, C], and at i=2 C then matches.
                                for (int i = 0; i < indexCodes.size(); i++) {
                                    if (marketStockVos.size() <= i || !indexCodes.get(i).equals(marketStockVos.get(i).code)) {
                                        MarketStockVo smv = new MarketStockVo();
                                        String stockCode = indexCodes.get(i);
                                        String stockName = i < indexNames.length ? indexNames[i] : stockCode;

                                        smv.setStockCode(stockCode);
                                        smv.setStockName(stockName);
                                        marketStockVos.add(i, smv);
                                    }
                                }
                            }
                            // Kept under key tabTitles.length, one past the last tab.
                            postResultList(tabTitles.length, marketStockVos);
                        } catch (Exception e) {
                        }

                    }
                    // The reader is closed for every 107 reply, including replies with a nonzero
                    // module id, which are not parsed.
                    reader.close();
                } else if (sequence == 119) {//板块列表
                    // Plate rows: a failed decode returns from handleResponse at once, so no
                    // partial plate list is posted.
                    Stock3402Vo vo = new Stock3402Vo();

                    for (int i = 0; i < num; i++) {
                        MarketStockVo item = new MarketStockVo();
                        if (!vo.decode(reader, sequence, moduleId)) {
                            return;
                        }
                        item.setModuleCode(vo.code);
                        item.code = vo.code;
                        item.checkModuleIsRalraTor();

                        item.setStockName(vo.name);
                        item.name = vo.name;


                        // Change percent and its color come from latest price against previous
                        // close; the up_cfg fields fill the cfg name, price and percent.
                        item.setBkZf(NumberFormatter.formatChangePercent(vo.zx, vo.zshou));//涨跌幅
                        item.setBkColor(NumberFormatter.getChangeColor(vo.zx, vo.zshou));
                        item.bkZfColor = NumberFormatter.formatChangePercent(vo.zx, vo.zshou);
                        item.setModule_id(vo.cfg);
                        item.setCfgName(vo.up_cfg_name);
                        item.setCfgZx(NumberFormatter.formatPrice(vo.up_cfg_zx, vo.up_cfg_decLen));
                        item.setCfgZf(NumberFormatter.formatPercent(vo.up_cfg_zf));

                        marketStockVos.add(item);
                    }
                    reader.close();
                    postResultList(tabPlates, marketStockVos);
                } else {
                    // Replies with any other sequence are closed without posting.
                    reader.close();
                }
            }
        } catch (Exception e) {
            // Any exception while decoding discards the reply without posting.
            return;
        }
    }

    @Override
    public void handleTimeout(Request request) {
        // Timeouts stop the refresh indicator just as a reply does.
        super.handleTimeout(request);
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * Sends to the base class's handler with the tab index as what and the row list as obj, so
     * rows are applied where that handler runs. The index list uses tabTitles.length as its key.
     */
    public final void postResultList(int tabIndex, ArrayList<MarketStockVo> data) {
        Message msg = handler.obtainMessage(tabIndex, data);
        handler.sendMessage(msg);
    }

    /**
     * 网络异常回调
     */
    @Override
    public void netException(Request request, Exception ex) {
        // Network errors also stop the refresh indicator.
        super.netException(request, ex);
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestTime is fixed here, before any request is built, so packet names keep this value
        // across refreshes.
        requestTime = dateFormat.format(new Date());
    }

    /**
     * 当前Fragment可见性发生变化
     */
    @Override
    public void onFragmentChanged(boolean hidden) {
        // Becoming visible calls refresh, which rebuilds and restarts the auto request. Hiding
        // pauses the header widgets, but this method does not stop the request timer.
        super.onFragmentChanged(hidden);
        if (hidden == false) {
            refresh();
        } else {
            MarketWidgetHelper.Companion.pauseWidgets(viewList);
        }
    }

    /**
     * Fragment 可见性更改
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Adds nothing beyond the base behavior; visibility work is done in onFragmentChanged.
        super.onHiddenChanged(hidden);

    }

    @Override
    public void refresh() {
        // Each refresh rebuilds and resends the request through startRequests, then calls the
        // helper's release on the header widgets.
        super.refresh();
        startRequests();
        MarketWidgetHelper.Companion.releaseWidgets(viewList);
    }
}

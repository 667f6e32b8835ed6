/*
 * Shows eight stock ranking tabs, each a short list of up to ten rows, under an index header.
 * refresh() packs one 3402 sub-packet per tab into a single request, which is re-sent on a timer.
 * Each response goes through handleResponse to parseRankResponse, which decodes the rows, formats
 * their text and colours, and matches the list type and property back to a tab index.
 * sendListMessage then passes the rows to the handler. The per-tab arrays, tabTitles and the TAB_
 * indices all share one position per tab, so they must stay aligned.
 */
package app.market.chinext;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.eldermarket.widget.ElderIndexTopLayout;
import com.torvetor.market.MarketNewListActivity;

import app.core.ThemeManager;
import app.market.list.MarketStockAdapter;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.trade.protocol.TradeConfig;
import app.quote.util.NumberUtil;
import app.main.core.ui.config.AppConfig;

import java.util.ArrayList;

public class MarketRankFragment2 extends MarketBaseFragment {

    /**
     * Tab indices match positions in tabTitles and in every per-tab array below, and serve as the
     * handler message what value.
     */
    public static int TAB_PRICE_UP=0;
    public static int TAB_PRICE_DOWN=1;
    public static int TAB_5MIN_UP=2;
    public static int TAB_CAPITAL_FLOW=3;
    public static int TAB_TURNOVER=4;
    public static int TAB_VOLUME_RATIO=5;
    public static int TAB_AMOUNT=6;
    public static int TAB_LIMIT_UP=7;

    /**
     * Created in initViews and added as the list view's header, so it scrolls with the rows.
     */
    public ElderIndexTopLayout indexTopLayout;

    /** 榜单全量数据，二维ArrayList */
    public ArrayList<ArrayList<MarketStockVo>> rankLists = new ArrayList<>();

    /** 3402排行请求 */
    public NioRequest rankRequest;

    /** 各榜单请求的字段编号 */
    public int[] fieldIds = {
        536904184,
        536904176,
        536903840,
        536908944,

        536904185,
        536904188,
        536903809,
        536870912,
    };
    /**
     * Passed to setTurn for each tab; only the down list at index 1 sorts the other way.
     */
    public int[] sortTurnFlags = {0, 1, 0, 0, 0, 0, 0, 0};  // 升序/降序
    /**
     * Passed to setSequence; the values at positions 4 to 7 (21, 20, 3, 1) are also sent as the
     * "sequenceID" extra when those tabs open their full list.
     */
    public int[] sequenceIds = {1, 1, 25, 17, 21, 20, 3, 1};
    /**
     * One of these two arrays is picked by TradeConfig.isTurnEnabled() on each build; index 7
     * stays 57 in both, and parseRankResponse accepts only 0, 57 and 8192.
     */
    public int[] listTypesNormal = {0, 0, 0, 0, 0, 0, 0, 57};
    public int[] listTypesTurn = {8192, 8192, 8192, 8192, 8192, 8192, 8192, 57};

    /**
     * buildRankRequest sizes its loop on tabTitles.length, so adding a tab means extending
     * fieldIds, sortTurnFlags, sequenceIds and both list-type arrays too, or buildRankWrap indexes
     * past their end.
     */
    public MarketRankFragment2() {
        super();
        tabTitles = new String[]{"涨幅榜", "跌幅榜", "5分钟涨幅榜", "资金流", "换手率", "量比", "成交额", "触及涨停"};
        tabEnabled = new boolean[]{true, true, true, true, true, true, true, true};
        tabVisible = new boolean[]{true, true, true, true, true, true, true, true};
        tabChecked = new boolean[]{true, true, true, true, true, true, true, true};
    }

    @Override
    public MarketStockAdapter createAdapter(int currentPage) {
        //currentPage 参数来指示获取哪一组数据
        MarketStockAdapter srcRankList = null;
        // Only the third constructor argument changes per tab (0, 0, 1, 2, 3, 8, 6, 9); the
        // default case is reached only for a page outside 0 to 7 and uses marketType and the page
        // itself.
        switch (currentPage) {
            case 0:
                //涨幅榜
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, 0, 0, getActivity(), currentPage);
                break;
            case 1:
                //跌幅榜
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, 0, 0, getActivity(), currentPage);
                break;
            case 2:
                //5分钟涨幅
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, 0, 1, getActivity(), currentPage);
                break;
            case 3:
                //资金流
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, 0, 2, getActivity(), currentPage);
                break;
            case 4:
                //换手率
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, 0, 3, getActivity(), currentPage);
                break;
            case 5:
                //量比
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, 0, 8, getActivity(), currentPage);
                break;
            case 6:
                //成交额
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, 0, 6, getActivity(), currentPage);
                break;
            case 7:
                //触及涨停
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, 0, 9, getActivity(), currentPage);
                break;
            default:
                srcRankList = new MarketStockAdapter<ArrayList<MarketStockVo>>(null, marketType, currentPage, getActivity(), currentPage);
                break;
        }

        return srcRankList;
    }

    @Override
    public void initViews() {
        super.initViews();
        indexTopLayout = new ElderIndexTopLayout(getActivity());
        listView.addHeaderView(indexTopLayout);
        // resetData ends in refresh(), so the first ranking request is sent as soon as the views
        // exist.
        resetData();
    }

    /** 构建单个榜单的3402请求包 */
    public final PacketWriter buildRankWrap(int tabIndex) {
        // The property mask is made from the tab's field id through toFieldIndex then
        // toPropertyFlag; parseRankResponse repeats the same chain on literal ids to tell which
        // tab a reply is for, so those literals must match fieldIds.
        long stockHashCode = Functions.toPropertyFlag(Functions.toFieldIndex(fieldIds[tabIndex]));
        // The setting is read on each build, so the next refresh picks up a changed turn mode.
        int[] listTypes = TradeConfig.isTurnEnabled() ? listTypesTurn : listTypesNormal;
        return Stock3402Wrap.getMarketListWrapBuilder()
                .setListType(listTypes[tabIndex])
                .setProperty(stockHashCode)
                .setSequence(sequenceIds[tabIndex])
                .setTurn(sortTurnFlags[tabIndex])
                .setStart(0)
                .setCount(10)
                .setWhat("3402 综合页股票排行列表")
                .buildWrap();
    }

    /** 构建多板块榜单请求 */
    public final NioRequest buildRankRequest() {
        // One wrap per tab, so all eight rankings go out together in one NioRequest.
        PacketWriter[] wraps = new PacketWriter[tabTitles.length];
        for (int i = 0; i < wraps.length; i++) {
            wraps[i] = buildRankWrap(i);
        }
        return new NioRequest(wraps);
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }

    /** 刷新 */
    public void resetData() {
        // Clears minRequest when it exists, hands every page adapter a null list, then requests
        // fresh data.
        if (minRequest != null) {
            minRequest.clear();
        }
        if (pageAdapters != null && pageAdapters.length > 0) {
            for (MarketStockAdapter pageData : pageAdapters) {
                pageData.updateStocks(null, pageData);
            }
        }
        refresh();
    }

    /**
     * 解析榜单请求
     */
    public final void parseRankResponse(PacketResponse.ResponseData data) {
        if (data == null || data.data == null || data.data.length <= 0) {
            return;
        }
        try {
            // Replies under protocol 2990 and 3402 share this layout and go through the same
            // decoding.
            if (data.protocolId == 2990 || data.protocolId == 3402) {
                ByteReader reader = new ByteReader(data.data);
                // Header order is list type, property mask, one skipped short, then row count;
                // reading out of order would shift every later field.
                int listType = reader.readShort();
                long property = reader.readLong64();
                reader.readShort();
                int count = reader.readShort();
                ArrayList<MarketStockVo> stocks = new ArrayList<>();

                // Any other list type closes the reader and sends nothing, so the tab keeps what
                // it last showed.
                if(listType == 0 || listType == 57 || listType == 8192){
                    // One Stock3402Vo is decoded into again for each row, and its values are read
                    // into a fresh MarketStockVo before the next decode.
                    Stock3402Vo vo = new Stock3402Vo();
                    // At most ten rows are taken, matching setCount(10) in buildRankWrap, even if
                    // the count field is larger.
                    for(int i=0; i<count && i<10; i++){
                        MarketStockVo item = new MarketStockVo();
                        // 解析成VO对象
                        vo.decode(reader, listType, property);
                        item.update(vo);
                        // Change percent comes from vo.zsu against the latest price after
                        // priceEdit applies vo.decLen.
                        String zdf = NumberUtil.calcChangePercent(vo.zsu, NumberUtil.priceEdit(vo.zx, vo.decLen));

                        item.updateDealState(vo);
                        // "--" is kept as is, a value with a minus sign gets "%" added, and
                        // anything else gets "+" and "%"; for example "1.23" becomes "+1.23%" and
                        // "-0.50" becomes "-0.50%".
                        item.setFiveZf(zdf.trim().equals("--")?zdf:(zdf.contains("-")?(zdf+"%"):"+"+zdf+"%"));

                        item.setLoanable(vo.isLoanable);
                        // Adding 10000 to both sides makes this a comparison of vo.zsu with zero,
                        // so the colour follows the sign of the change.
                        item.setFiveColor(NumberUtil.getCompareColor(vo.zsu+10000, 10000));
                        // Net flow is inflow minus outflow; inflow 500 and outflow 300 give
                        // formatAmount(200) with a "+" prefix, and a negative result keeps its own
                        // minus sign.
                        String fsIndex = Functions.formatAmount(vo.drzjlr - vo.drzjlc);
                        item.setJe(fsIndex.contains("-")?fsIndex:"+"+fsIndex);

                        item.setJeColor(NumberUtil.getSignColor(vo.drzjlr - vo.drzjlc));

                        String hs = NumberUtil.formatPercent(vo.hs);
                        item.setHsl(hs.trim().equals("--")?hs:(hs+"%"));
                        // Turnover text colour depends on the theme: grey on the white look, a
                        // light blue-grey otherwise.
                        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE){
                            item.setHslColor(0xFF666666);
                        }else {
                            item.setHslColor(0xFFA9B4C0);
                        }

                        stocks.add(item);
                    }
                }else{
                    reader.close();
                    return;
                }
                reader.close();

                // The first seven tabs need list type 0 or 8192 plus a matching property, while
                // limit-up matches on list type 57 alone; if no branch matches, the parsed rows
                // are dropped.
                if(((listType == 0|| listType == 8192) && (property ==  Functions.toPropertyFlag(Functions.toFieldIndex(536904184))))) {             // 涨幅榜返回数据
                    sendListMessage(TAB_PRICE_UP, stocks);
                }
                else if((listType == 0|| listType == 8192) && (property ==  Functions.toPropertyFlag(Functions.toFieldIndex(536904176)))){
                    //跌幅榜返回数据
                    sendListMessage(TAB_PRICE_DOWN, stocks);
                }
                else if((listType == 0|| listType == 8192) && (property ==  Functions.toPropertyFlag(Functions.toFieldIndex(536903840)))){
                    //5分钟涨幅榜
                    sendListMessage(TAB_5MIN_UP, stocks);
                }
                else if((listType == 0|| listType == 8192) && (property ==  Functions.toPropertyFlag(Functions.toFieldIndex(536908944)))){
                    //资金流
                    sendListMessage(TAB_CAPITAL_FLOW, stocks);
                }
                else if((listType == 0|| listType == 8192) && (property ==  Functions.toPropertyFlag(Functions.toFieldIndex(536904185)))){
                    //换手率
                    sendListMessage(TAB_TURNOVER, stocks);
                }
                else if((listType == 0|| listType == 8192) && (property ==  Functions.toPropertyFlag(Functions.toFieldIndex(536904188)))){
                    //量比
                    sendListMessage(TAB_VOLUME_RATIO, stocks);
                }
                else if((listType == 0|| listType == 8192) && (property ==  Functions.toPropertyFlag(Functions.toFieldIndex(536903809)))){
                    //成交额
                    sendListMessage(TAB_AMOUNT, stocks);
                }
                else if(listType == 57){
                    //触及涨停
                    sendListMessage(TAB_LIMIT_UP, stocks);
                }
            }
        } catch (Exception e) {
            // A decoding failure is logged with the protocol id and no tab is updated.
            Log.e("MarketRankFragment2", data.protocolId + " 数据解析失败", e);
        }

    }


    /** 发送数据到更新UI指定榜单的handler进行UI更新 */
    public final void sendListMessage(int listIndex, ArrayList<MarketStockVo> listData) {
        // The tab index travels as the message what and the row list as its obj.
        Message msg = handler.obtainMessage(listIndex, listData);
        handler.sendMessage(msg);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Clears the error flag that refresh() sets before sending, for any reply to the current
        // request.
        if (request == rankRequest) {
            request.setError(false);
        }
        /** 将返回包解析成封装对象 */
        PacketResponse packet = (PacketResponse) response;
        if (packet == null) {
            return;
        }
        PacketResponse.ResponseData data = packet.getResponseData();
        if (data == null || data.data == null || data.data.length == 0) {
            return;
        }

        try {
            switch (data.protocolId) {
                case 2990:
                case 3402:
                    // 解析榜单请求返回包
                    parseRankResponse(data);
                    break;
            }
        } catch (Exception e) {
            String msg = data.protocolId + "数据解析失败：" + e.toString();
        } finally {
            // Reached only when the packet has data; the early returns above come before the try
            // and skip it.
            onResponseHandled();
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == rankRequest) {
            // The result is read and discarded before the error flag is cleared.
            request.getResult();
            request.setError(false);
        }
    }

    @Override
    // 网络异常：如网络已断开、请求发送失败等情况
    public void netException(Request request, Exception e) {
        if (request == rankRequest) {
            // The toast shows only when the request's result is Boolean.TRUE; the flag is cleared
            // either way.
            if (request.getResult() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setError(false);
        }
    }

    @Override
    public void onFragmentChanged(boolean isVisible) {
        super.onFragmentChanged(isVisible);
        if (!isVisible) {
            if (indexTopLayout != null)
                indexTopLayout.onResume();
        } else {
            if (indexTopLayout != null)
                indexTopLayout.onPause();
        }
    }

    @Override
    public void openMarketDetail(int tab) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        // Looked up for every tab, but only the 5-minute tab (index 3) and the capital flow tab
        // (index 1) use it.
        ArrayList<MarketVo> fiveRankingList = MarketManager.get().getChildList("决策");
        if(tab== TAB_PRICE_UP){
            //涨幅榜
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            // The MarketVo from MarketManager has its current child set to 0 before it is parceled
            // into the bundle.
            marketVo.setCurrentChild(0);
            bundle.putParcelable("market_vo", marketVo);
            // The up and down lists open the same market and differ only by this SortType byte, 0
            // or 1.
            bundle.putByte("SortType", (byte)0x0);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
            Functions.recordAction("",23922);
        }else if(tab== TAB_PRICE_DOWN){
            //跌幅榜
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(0);
            bundle.putParcelable("market_vo", marketVo);
            bundle.putByte("SortType", (byte)0x01);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
            Functions.recordAction("",23924);
        }else if(tab== TAB_5MIN_UP){
            //5分钟涨幅榜
            bundle.putParcelable("market_vo", fiveRankingList.get(3));
            intent = new Intent(getActivity(), MarketNewListActivity.class);
            Functions.recordAction("",23925);
        }else if(tab== TAB_CAPITAL_FLOW){
            //资金流
            bundle.putParcelable("market_vo", fiveRankingList.get(1));
            intent = new Intent(getActivity(), MarketNewListActivity.class);
            Functions.recordAction("",23926);
        }else if(tab== TAB_TURNOVER){
            //换手率
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(0);
            bundle.putParcelable("market_vo", marketVo);
            bundle.putInt("sequenceID",21);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
            Functions.recordAction("",23927);
        }else if(tab== TAB_VOLUME_RATIO){
            //量比
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(0);
            bundle.putParcelable("market_vo", marketVo);
            bundle.putInt("sequenceID",20);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
            Functions.recordAction("",23928);
        }else if(tab== TAB_AMOUNT){
            //成交额
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(0);
            bundle.putParcelable("market_vo", marketVo);
            bundle.putInt("sequenceID",3);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
            Functions.recordAction("",23929);
        }else if(tab==TAB_LIMIT_UP){
            //触及涨停
            MarketVo marketVo = MarketManager.get().getMarketVo("触及涨停");
            marketVo.setCurrentChild(0);
            bundle.putParcelable("market_vo", marketVo);
            bundle.putInt("sequenceID",1);
            intent = new Intent(getActivity(), MarketNewListActivity.class);

        }

        // intent stays null only for a tab value that matches no branch, and then nothing starts.
        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // rankLists gets one empty list per tab on the first refresh only; later refreshes keep
        // the same lists.
        if (rankLists.size() == 0) {
            for (int i = 0; i < tabTitles.length; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<>();
                rankLists.add(list);
            }
        }
        int time = AppConfig.getInstance().getAutoRefreshSeconds();
        // A setting of 0 falls back to 5 seconds, so 0 gives 5000 ms and 10 gives 10000 ms.
        setAutoRequestPeriod((time == 0 ? 5 : time) * 1000L);
        // A new request replaces the old one on each refresh, and the identity checks in
        // handleResponse, handleTimeout and netException match only this newest one.
        rankRequest = buildRankRequest();
        rankRequest.setAccountId("3402 综合页股票排行列表");
        // The flag stays TRUE until a response or timeout for this request clears it.
        rankRequest.setError(Boolean.TRUE);
        // The request is registered and set as the auto request before the first send, and the
        // timer starts only after that send.
        registRequestListener(rankRequest);
        setAutoRequest(rankRequest);
        sendRequest(rankRequest);
        startAutoRequestPeriod();
        afterRefresh();
    }
}

/*
 * Shows the ChiNext ranking page as eight tabs and keeps them filled from one batched auto-refresh
 * request. Building the fragment starts that request, and refresh and show start it again. Each
 * reply of type 3402 is decoded into a list of MarketStockVo rows and posted to the handler, with
 * the tab index as the message code. Replies are matched to tabs through the field masks from
 * getRequestType, so that method, the order of tabTitles and the rank constants must stay in step.
 * openMarketDetail opens a full-list activity for one tab.
 */
package app.market.chinext;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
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
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.market.list.MarketStockAdapter;
import app.market.widget.FontScaler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 创业板行情排行页面
 */

public class ChiNextFragment extends MarketBaseFragment{

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public String lastUpdateTime;  // 上次数据更新时间

    /**
     * The batched request last built by startAutoRefresh; each call replaces it with a new one
     * carrying new timestamps.
     */
    public NioRequest autoRequest;

    public Map<Integer, ArrayList<MarketStockVo>> stockListMap = new HashMap<>();

    public boolean[] visibleFlags = {true, true, true, true, true, true, true, true, true, true};

    //不同排行类型的代码
    public static int RISE_RANK = 0;     //涨幅榜
    /**
     * Each constant is both a position in tabTitles and the handler message code for that tab's
     * rows, so the values must follow the order of the titles in the constructor.
     */
    public static int FALL_RANK = 1;      //跌幅榜
    public static int FIVE_MIN_RANK = 2;  //五分钟涨跌幅榜
    public static int LISTING_EARLY = 3;  //上市初期
    public static int FUND_FLOW = 4; //资金流向
    public static int TURNOVER_RATE = 5;  //换手率
    public static int VOLUME_RATIO = 6;   //量比
    public static int TURNOVER_AMOUNT = 7; //成交额


    /**
     * The four tab arrays hold eight entries each, in the same order as the rank constants.
     */
    public ChiNextFragment() {
        super();
        tabTitles = new String[]{"涨幅榜","跌幅榜","5分钟涨幅榜","上市初期","资金流","换手率", "量比","成交额"};
        tabVisible = new boolean[]{true,true,true,true,true,true,true,true};
        tabChecked = new boolean[]{true,true,true,true,true,true,true,true};
        tabExpanded = new boolean[]{true,true,true,true,true,true,true,true};

        // Builds and sends the first auto request while the fragment is still being constructed.
        this.initTime();
    }

    @Override
    public void openMarketDetail(int period) {
        // By default the list opens on the 沪深市场 market, with its current child set to the position
        // of 创业板 in that market's child list.
        MarketManager mar = MarketManager.get();
        MarketVo vo = mar.getMarketVo("沪深市场");
        vo.setCurrentChild(this.findIndex("创业板", mar.getChildList(vo.getName())));

        Bundle bundle = new Bundle();
        Intent intent = new Intent(this.getActivity(), MarketNewListActivity.class);

        // Rise and fall differ only by the SortType byte, 0 or 1, on the same market.
        if (period == RISE_RANK){ // 涨幅榜
            bundle.putByte("SortType", (byte)0);

        }else if (period == FALL_RANK){ // 跌幅榜
            bundle.putByte("SortType", (byte)1);

        }else if (period == FIVE_MIN_RANK){ // 5分钟涨幅
            // Swaps in the fourth entry (index 3) of the 决策 child list, then points that entry at
            // 创业板 as well.
            vo = mar.getChildList("决策").get(3);
            vo.setCurrentChild(this.findIndex("创业板", mar.getChildList(vo.getName())));

        }else if (period == FUND_FLOW){ // 资金流向
            // Fund flow and listing-early use newly built MarketVo objects whose current child is
            // never set; the numbers 25 and 82 match the first field of their ranking packets.
            vo = new MarketVo("创业板个股资金", true, false, 25);
            // The sequenceID values 17, 21, 20 and 3 are the same numbers buildAutoRequest writes
            // into the matching tab's ranking packet.
            bundle.putInt("sequenceID", 17);

        }else if (period == TURNOVER_RATE){ // 换手率排行
            bundle.putInt("sequenceID", 21);

        }else if (period == VOLUME_RATIO){ // 量比
            bundle.putInt("sequenceID", 20);

        }else if (period == TURNOVER_AMOUNT){ // 成交额
            bundle.putInt("sequenceID", 3);

        }else if (period == LISTING_EARLY){ // 上市初期
            int sequenceID = 82;
            vo = new MarketVo("上市初期", false, false, sequenceID);

        }else if (period == -100){  // 沪深
            if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
                vo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深京指数");
            }
            else {
                vo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深指数");
            }
        }else {
            // Any other period clears the intent, so nothing is started.
            intent = null;
        }


        if (null != intent) {
            bundle.putParcelable("market_vo", vo);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }


    @Override
    public MarketStockAdapter createAdapter(int period) {
        MarketStockAdapter adapter;
        if (period == RISE_RANK || period == FALL_RANK){
            // The third argument picks the adapter's column layout for each tab, and rise and fall
            // share layout 0. An unknown period passes its own value as the layout.
            adapter = new MarketStockAdapter(null, 0, 0,this.getActivity(),period);
        }else if (period == FIVE_MIN_RANK){
            adapter = new MarketStockAdapter(null, 0, 1,this.getActivity(),period);
        }else if (period == TURNOVER_RATE){
            adapter = new MarketStockAdapter(null, 0, 3,this.getActivity(),period);
        }else if (period == LISTING_EARLY){      // 上市初期
            adapter = new MarketStockAdapter(null, 0, 11,this.getActivity(),period);
        }else if (period == VOLUME_RATIO){      // 量比
            adapter = new MarketStockAdapter(null, 0, 8,this.getActivity(),period);
        }else if (period == FUND_FLOW){          // 资金流向
            adapter = new MarketStockAdapter(null, 0, 2,this.getActivity(),period);
        }else if (period == TURNOVER_AMOUNT){   // 成交额
            adapter = new MarketStockAdapter(null, 0, 6,this.getActivity(),period);
        }else{
            adapter = new MarketStockAdapter(null, 0, period,this.getActivity(),period);
        }

        return adapter;
    }

    /**
     * Scans the whole list, so the last name that matches wins. It returns 0 when nothing matches,
     * which cannot be told apart from a match at position 0.
     */
    public final int findIndex(String name, ArrayList<MarketVo> list) {
        int index = 0;
        for (int i = 0; i < list.size(); ++i) {
            String title = list.get(i).getName();
            if (!name.equals(title)) continue;
            index = i;
        }
        return index;
    }

    public final PacketWriter buildRequest(int first, long type, int order, int reqNum, int startPos) {
        // Field order in the 3402 packet: short first, long field mask, byte reqNum, byte order, a
        // zero short, then short startPos. handleResponse accepts only replies with code 3402.
        PacketWriter pw = new PacketWriter(3402);
        pw.writeShort(first);
        pw.writeLong(type);
        pw.writeByte(reqNum);
        pw.writeByte(order);
        pw.writeShort(0);
        pw.writeShort(startPos);
        return pw;
    }

    public final PacketWriter buildRankRequest(long type, int order, int reqNum, int startPos) {
        // Every ranking packet uses 25 as its first field, which handleStockData reads back as the
        // sequence ID; the listing-early packet uses 82 instead.
        return this.buildRequest(25, type, order, reqNum, startPos);
    }

    public final NioRequest buildAutoRequest() {

        NioRequest ar = null;

        List<PacketWriter> list = new ArrayList<PacketWriter>();
        PacketWriter rw = null;

        // One timestamp is shared by every sub-request name and the batch id, so all of them show
        // when the batch was built.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date());

        // Arguments are mask, order, reqNum, startPos. Rise and fall use the same mask and differ
        // in order (0 or 1) and startPos (10 or 11). handleStockData tells them apart by a reply
        // count of 10 or 11.
        rw = this.buildRankRequest(this.getRequestType(this.tabTitles[RISE_RANK]), 0, (byte)1,10);
        rw.setName("创业板-涨幅榜 TIME=" + currentTime);
        list.add(rw);

        rw = this.buildRankRequest(this.getRequestType(this.tabTitles[FALL_RANK]), 1, (byte)1 , 11);
        rw.setName("创业板-跌幅榜 TIME=" + currentTime);
        list.add(rw);

        // From here on, the reqNum byte carries the tab's list number (25, 17, 21, 20, 3), not a
        // row count.
        rw = this.buildRankRequest(this.getRequestType(this.tabTitles[FIVE_MIN_RANK]), 0, (byte)25,10); // 5分钟涨跌幅
        rw.setName("创业板-5分钟涨跌幅 TIME=" + currentTime);
        list.add(rw);

        rw = this.buildRankRequest(this.getRequestType(this.tabTitles[FUND_FLOW]), 0, (byte)17, 10);
        rw.setName("创业板-资金流入 TIME=" + currentTime);
        list.add(rw);

        rw = this.buildRankRequest(this.getRequestType(this.tabTitles[TURNOVER_RATE]), 0, (byte)21,10);
        rw.setName("创业板-换手率榜 TIME=" + currentTime);
        list.add(rw);

        rw = this.buildRankRequest(this.getRequestType(this.tabTitles[VOLUME_RATIO]), 0, (byte)20,10);
        rw.setName("创业板-量比 TIME=" + currentTime);
        list.add(rw);

        rw = this.buildRankRequest(this.getRequestType(this.tabTitles[TURNOVER_AMOUNT]), 0, (byte)3,10);
        rw.setName("创业板-成交额 TIME=" + currentTime);
        list.add(rw);

        // Uses first field 82, so the reply comes back as sequence 82 and is routed before any
        // mask comparison. Its mask equals the rise and fall mask.
        rw = this.buildRequest(82, this.getRequestType(this.tabTitles[LISTING_EARLY]), 0, 1, 10); // 上市初期(无涨跌限制)
        rw.setName("创业板-无涨跌限制 TIME=" + currentTime);
        list.add(rw);



        ar = new NioRequest();
        ar.setRequests(list);
        ar.setAccountId("创业板----自动包  NioRequest TIME=" + currentTime);
        return ar;
    }

    // 按排行名称取请求的字段掩码
    public final long getRequestType(String period) {
        int index = 0;
        // Base flags, always part of the result. An unknown title returns only this value, with no
        // extra bits.
        long type = Functions.createRequestFlags(0);

        // The first switch maps a tab title to a local case number that has nothing to do with the
        // rank constants. For example, 换手率 maps to 2 here, while TURNOVER_RATE is 5.
        switch (period) {
            case "量比":
                break;
            case "成交额":
                index = 1;
                break;
            case "换手率":
                index = 2;
                break;
            case "涨幅榜":
                index = 3;
                break;
            case "跌幅榜":
                index = 4;
                break;
            case "资金流":
                index = 5;
                break;
            case "5分钟涨幅榜":
                index = 6;
                break;
            case "上市初期":
                index = 7;
                break;
            default:
                index = -1;
                break;
        }

        long requestType;
        switch (index) {
            case 0:
                requestType = 8L;
                break;
            case 1:
                requestType = 32897L;  // 成交额
                break;
            case 2:
                requestType = 33273L;  // 换手
                break;
            case 3:
            // Rise, fall and listing-early all share one mask, so a reply cannot be told among
            // them by its mask alone.
            case 4:
            case 7:
                requestType = 33272L;
                break;
            case 5:
                requestType = 38032L;  // 资金流
                break;
            case 6:
                requestType = 32928L;
                break;
            default:
                return type;
        }
        // Example: for 成交额, case 1 ORs 32897 into the base flags. The same call is made again on
        // reply, and the results must match exactly for the reply to reach its tab.
        type |= requestType;

        return type;
    }


    public final void handleStockData(PacketResponse.ResponseData resp) {

        ByteReader reader = new ByteReader(resp.data);
        // The reply header is short sequence ID, long field mask, one skipped short, then short
        // row count, matching the request layout up to the mask.
        int sequenceID = reader.readShort();
        long requestType = reader.readLong64();
        reader.readShort();
        int nums = reader.readShort();               // 排名前10或排名前11

        ArrayList<MarketStockVo> stockVoList = new ArrayList<>();
        Stock3402Vo snapshot;
        MarketStockVo stockVo;

        // Replies are told apart by sequence ID. 107 holds an unbounded list stored directly under
        // key tabTitles.length. That key is 8 with the current titles, past every ranking index,
        // so it never collides with a ranking. 25 and 82 are ranking replies. Any other ID is
        // dropped without decoding.
        if (sequenceID == 107) {
            snapshot = new Stock3402Vo();
            // A single snapshot is decoded into once per row; each row gets a new MarketStockVo
            // filled from it.
            for (int i = 0; i < nums; ++i) {
                stockVo = new MarketStockVo();
                snapshot.decode(reader, sequenceID, requestType);

                stockVo.update(snapshot);
                stockVo.setLoanable(false);
                stockVoList.add(stockVo);
            }
            minRequest.put(tabTitles.length,stockVoList);
        } else if (sequenceID != 25
                && sequenceID != 82//上市初期(无涨跌限制)
                ){
            reader.close();
        } else {
            snapshot = new Stock3402Vo();

            // At most 10 rows are decoded even when the count is larger. A fall reply with count
            // 11 therefore still yields 10 rows, i = 0 to 9.
            for (int i = 0; i < nums && i < 10; ++i) {
                stockVo = new MarketStockVo();
                snapshot.decode(reader, sequenceID, requestType);

                stockVo.update(snapshot);
                String zdf_5 = NumberFormatter.formatChangeRate(
                        snapshot.zsu,
                        NumberFormatter.formatPrice(snapshot.zx, snapshot.decLen)
                );

                // A "--" placeholder is kept as is. Otherwise a value that already contains a
                // minus sign gets only "%", and any other value gets a leading "+", so 1.23
                // becomes "+1.23%".
                if (zdf_5.trim().equals("--")) {
                    stockVo.setFiveZf(zdf_5);
                } else {
                    if (zdf_5.contains("-")){
                        stockVo.setFiveZf(zdf_5 + "%");
                    }else{
                        stockVo.setFiveZf("+" + zdf_5 + "%");
                    }
                }
                stockVo.setLoanable(snapshot.isLoanable); // 是否可融资融券
                // Adding 10000 to both sides makes the color depend on the sign of zsu: for
                // example, zsu = -50 compares 9950 with 10000.
                stockVo.setFiveColor(NumberFormatter.getCompareColor(snapshot.zsu + 10000, 10000));

                // Net fund flow is inflow minus outflow. A result with no minus sign gets "+", so
                // zero also shows as positive.
                String zjlr = Functions.formatAmount(snapshot.drzjlr - snapshot.drzjlc);
                if (!zjlr.contains("-")) {
                    zjlr = "+" + zjlr;
                }
                stockVo.setJe(zjlr);
                stockVo.setJeColor(NumberFormatter.getSignColor(snapshot.drzjlr - snapshot.drzjlc));

                String hsl = NumberFormatter.formatTurnoverRate(snapshot.hs);
                if (hsl.trim().equals("--")){
                    stockVo.setHsl(hsl);
                }else {
                        stockVo.setHsl(hsl + "%");
                }

                // The turnover text color depends only on the theme at decode time; a later theme
                // change does not recolor rows that are already built.
                if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                    stockVo.setHslColor(-10066330);
                }else{
                    stockVo.setHslColor(-5655360);
                }

                stockVoList.add(stockVo);
            }
            reader.close();

            // Sequence 82 is checked before any mask comparison because its mask equals the rise
            // and fall mask.
            if (sequenceID == 82) { // 上市初期
                sendResult(ChiNextFragment.LISTING_EARLY, stockVoList);
            } else if (requestType == getRequestType(this.tabTitles[RISE_RANK])){
                // A count other than 10 or 11 under the rise/fall mask posts nothing.
                if (nums == 10) {
                    sendResult(RISE_RANK, stockVoList); // 排名前10为涨幅榜
                } else if (nums == 11) {
                    sendResult(FALL_RANK, stockVoList);
                }
            }else if(requestType == getRequestType(this.tabTitles[FIVE_MIN_RANK])){
                // 5分钟涨幅榜
                sendResult(FIVE_MIN_RANK, stockVoList);
            } else if (requestType == getRequestType(this.tabTitles[FUND_FLOW])){
                // 资金流入
                sendResult(FUND_FLOW, stockVoList);
            } else if(requestType == getRequestType(this.tabTitles[TURNOVER_RATE])){
                // 换手率
                sendResult(TURNOVER_RATE, stockVoList);
            } else if(requestType == getRequestType(this.tabTitles[VOLUME_RATIO])){
                // 量比
                sendResult(VOLUME_RATIO, stockVoList);
            } else if(requestType == getRequestType(this.tabTitles[TURNOVER_AMOUNT])){
                // 成交额
                sendResult(TURNOVER_AMOUNT, stockVoList);
            } else {
                String tag = "requestType=" + requestType;
            }
        }
        // Called on every path, including replies that were dropped or did not match any tab.
        notifyDataChanged();
    }


    @Override
    public void changeDzhFont() {
        // Before the root view exists there are no adapters or labels to update.
        if (rootView == null){
            return;
        }

        MarketStockAdapter[] adapterArray = pageAdapters;
        if (adapterArray != null) {
            for (MarketStockAdapter adapter : adapterArray) {
                adapter.reset();
            }
        }
        if (labelViews != null) {
            for (RelativeLayout title : labelViews) {
                ((TextView)title.findViewById(R.id.market_label_title)).setTextSize(FontScaler.getInstance().scale(14.0F));
            }
        }
    }

    @Override
    public void changeLookFace(LookFace face){
        // The superclass runs first; only BLACK and WHITE repaint the backgrounds here, and other
        // faces leave them unchanged.
        super.changeLookFace(face);

        if (null == face){
            return;
        }

        switch (face) {
            case BLACK:
                if (null != rootView){
                    rootView.setBackgroundResource(R.color.theme_3x_black_market_bg);
                }

                if (null != refreshListView){
                    refreshListView.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
                }
                break;

            case WHITE:
                if (null != rootView) {
                    rootView.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
                }

                if (null != refreshListView) {
                    refreshListView.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
                }
                break;
        }
    }

    public final void initTime() {
        // Records the time the page was created, then starts polling.
        this.lastUpdateTime = ChiNextFragment.DATE_FORMAT.format(new Date());
        this.startAutoRefresh();
    }

    public final void startAutoRefresh(){
        int delaySeconds = AppConfig.getInstance().getRefreshPeriod();
        // A configured period of 0 falls back to 5 seconds; a setting of 3 gives a period of 3000
        // ms.
        if (delaySeconds == 0){
            delaySeconds = 5;
        }

        this.setAutoRequestPeriod(delaySeconds * 1000);

        // A new batch is built on every call, then registered, set as the periodic request, and
        // also sent once right away.
        this.autoRequest = this.buildAutoRequest();
        this.registRequestListener(this.autoRequest);
        this.setAutoRequest(this.autoRequest);
        this.startAutoRequestPeriod();
        this.sendRequest(this.autoRequest);
    }


    public final void sendResult(int period, ArrayList<MarketStockVo> list) {
        // The tab index becomes the message code and the row list the message object, so the
        // handler decides which tab to fill.
        Message message = this.handler.obtainMessage(period, list);
        this.handler.sendMessage(message);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The pull-to-refresh indicator is closed before any checks, so it also closes for empty
        // or unrelated replies.
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
        PacketResponse pr = (PacketResponse)response;
        if (pr == null){
            return;
        }

        PacketResponse.ResponseData rd = pr.getResponseData();
        if (rd == null){
            return;
        }

        if(rd.code ==3402){
            this.handleStockData(rd);
        }
    }


    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Closes the refresh indicator on a timeout as well, since no response will arrive for
        // this request.
        if (null != refreshListView) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        // Network errors likewise end the refresh indicator.
        if (null != refreshListView) {
            refreshListView.onRefreshComplete();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }


    @Override
    public void onFragmentChanged(boolean visible) {
        super.onFragmentChanged(visible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Restarts polling with a freshly built batch after the superclass refresh.
        this.startAutoRefresh();
    }


    @Override
    public void show() {
        super.show();
        // Showing the page triggers a refresh, which in turn restarts auto-refresh.
        this.refresh();
    }

}

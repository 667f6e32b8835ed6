/*
 * Builds the ChiNext-board ranking screen, with eight tabs whose indices also serve as handler
 * message codes. refresh calls requestRankData, which builds one NioRequest of eight 3402 packets.
 * It sends that request at once and registers it as the periodic auto request. handleResponse
 * passes each 3402 reply to parseQuoteResponse, which decodes up to ten rows, formats the change,
 * net-amount and turnover text, and routes the list to a tab by request code, type flag and row
 * count. openMarketDetail turns a tab index into the extras for a full-list screen. headerViews
 * holds the header widget views that are themed, paused and released along with the fragment.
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
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.market.MarketAdapterItmeOnClickListener;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.market.adapter.MarketStockAdapter;
import app.market.widget.MarketWidgetHelper;
import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChiNextFragment
    extends MarketBaseFragment
{

    /**
     * Rank constants index tabTitles and are also the message "what" codes. Keep them aligned with
     * the tabTitles order in the constructor.
     */
    public static int riseRank = 0;
    public static int fallRank = 1;
    public static int fiveMinRiseRank = 2;
    public static int listingRank = 3;
    public static int fundFlowRank = 4;
    public static int turnoverRank = 5;
    public static int volumeRatioRank = 6;
    public static int amountRank = 7;

    /**
     * Filled by fillMenuLayout in initHeader, then handed to MarketWidgetHelper on theme change,
     * pause and refresh.
     */
    public List<View> headerViews = new ArrayList<>();

    /**
     * Replaced by a newly built request on every requestRankData call.
     */
    public NioRequest request;

    public ChiNextFragment()
    {
        super();
        // typeToFlag switches on these exact strings. If a title is renamed without updating it,
        // that tab falls back to the bare base flag and its replies stop routing.
        tabTitles = new String[] {
                "涨幅榜",
                "跌幅榜",
                "5分钟涨幅榜",
                "上市初期",
                "资金流",
                "换手率",
                "量比",
                "成交额"
        };

    }

    /**
     * Shared by every adapter this fragment creates. gotoMinute has an empty body, so that
     * callback does nothing here.
     */
    public MarketAdapterItmeOnClickListener itemClickListener =
            new MarketAdapterItmeOnClickListener()
            {
                @Override
                public void gotoMinute(int type, int position)
                {
                }
            };

    @Override
    public void openMarketDetail(int rank)
    {
        // Preselects the child named 创业板 under 沪深市场. findChildIndex falls back to index 0 when
        // that child is absent.
        MarketVo co = MarketManager.get().getMarketVo("沪深市场");
        ArrayList<MarketVo> list = MarketManager.get().getChildList(co.getName());
        co.setCurrentChild(findChildIndex("创业板", list));

        Bundle bundle = new Bundle();
        Intent intent = Functions.createMarketListIntent(getActivity());
        if (rank == riseRank)
        {
            // Rise and fall share sequence 1 and differ only in SortType, 0 versus 1.
            bundle.putInt("sequenceID", 1);
            bundle.putByte("SortType", (byte) 0);
        }
        else if (rank == fallRank)
        {
            bundle.putInt("sequenceID", 1);
            bundle.putByte("SortType", (byte) 1);
        }
        else if (rank == fiveMinRiseRank)
        {
            // Replaces co with the child at index 3 of 决策, so this branch needs that list to hold
            // at least four entries. It then preselects that child's own 创业板 entry.
            ArrayList<MarketVo> kcList = MarketManager.get().getChildList("决策");
            co = kcList.get(3);
            ArrayList<MarketVo> sgtList = MarketManager.get().getChildList(co.getName());
            co.setCurrentChild(findChildIndex("创业板", sgtList));
            bundle.putInt("sequenceID", 25);
        }
        else if (rank == fundFlowRank)
        {
            // The fund-flow and listing branches build a fresh MarketVo and discard the one
            // preselected above. The listing branch adds no sequenceID.
            co = new MarketVo("创业板个股资金", true, false, 25);
            bundle.putInt("sequenceID", 0x11);
        }
        else if (rank == turnoverRank)
        {
            bundle.putInt("sequenceID", 0x15);
        }
        else if (rank == volumeRatioRank)
        {
            bundle.putInt("sequenceID", 0x14);
        }
        else if (rank == amountRank)
        {
            bundle.putInt("sequenceID", 0x3);
        }
        else if (rank == listingRank)
        {
            co = new MarketVo("上市初期", false, false, 82);
        }
        else if (rank == -100)
        {
            if (FeatureSwitches.isSupportNorthernSyndromeFifty())
            {
                co.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深京指数");
            }
            else
            {
                co.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深指数");
            }
        }
        else
        {
            // Any other rank clears the intent, so the check below starts nothing.
            intent = null;
        }

        if (intent != null)
        {
            // Carries whichever co the matched branch left in place.
            bundle.putParcelable("market_vo", co);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public MarketStockAdapter createAdapter(int column)
    {
        // The third constructor argument picks a layout for each tab, and rise and fall share
        // layout 0. A column outside the known ranks passes its own index as the layout.
        MarketStockAdapter adapter = null;
        if (column == riseRank || column == fallRank)
        {
            adapter = new MarketStockAdapter<>(
                    null, 0, 0, getActivity(), itemClickListener);
        }
        else if (column == fiveMinRiseRank)
        {
            adapter = new MarketStockAdapter<>(
                    null, 0, 1, getActivity(), itemClickListener);
        }
        else if (column == turnoverRank)
        {
            adapter = new MarketStockAdapter<>(
                    null, 0, 3, getActivity(), itemClickListener);
        }
        else if (column == listingRank)
        {
            adapter = new MarketStockAdapter<>(
                    null, 0, 11, getActivity(), itemClickListener);
        }
        else if (column == volumeRatioRank)
        {
            adapter = new MarketStockAdapter<>(
                    null, 0, 8, getActivity(), itemClickListener);
        }
        else if (column == fundFlowRank)
        {
            adapter = new MarketStockAdapter<>(
                    null, 0, 2, getActivity(), itemClickListener);
        }
        else if (column == amountRank)
        {
            adapter = new MarketStockAdapter<>(
                    null, 0, 6, getActivity(), itemClickListener);
        }
        else
        {
            adapter = new MarketStockAdapter<>(
                    null, 0, column, getActivity(), itemClickListener);
        }
        return adapter;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        // initHeader adds its view to listView, so it runs after the base views are set up.
        initHeader();
    }

    /**
     * Scans the whole list and keeps the last index whose name matches. It returns 0 for an empty
     * list or no match, which silently selects the first child.
     */
    public final int findChildIndex(String name, ArrayList<MarketVo> list)
    {
        int pos = 0;
        for (int i = 0; i < list.size(); i++)
        {
            if (name.equals(list.get(i).getName()))
            {
                pos = i;
            }
        }
        return pos;
    }

    @Override
    public void changeLookFace(LookFace skin)
    {
        super.changeLookFace(skin);

        if (skin != null && getActivity() != null)
        {
            MarketWidgetHelper.Companion.applyLookFace(headerViews, skin);
        }
    }


    public final PacketWriter buildQuotePacket(int requestCode, long typeFlag, int sortType, int sortOrder, int num) {
        // Write order is request code, type flag, sortOrder, then sortType (the reverse of the
        // parameter order), then a zero short and the row count. parseQuoteResponse reads a reply
        // header in the same leading order.
        PacketWriter packet = new PacketWriter(3402);

        packet.writeShort(requestCode);  //RequestCode
        packet.writeLong(typeFlag);      //TypeFlag
        packet.writeByte(sortOrder);
        packet.writeByte(sortType);
        packet.writeShort(0);
        packet.writeShort(num);         //Number
        return packet;
    }

    public final PacketWriter buildQuotePacketForType(long typeFlag, int sortType, int sortOrder, int num) {
        // Request code 25 is one of the two codes parseQuoteResponse decodes as a ranking reply.
        return buildQuotePacket(25, typeFlag, sortType, sortOrder, num);
    }

    public final NioRequest buildRankRequest() {
        // Used only to label packet names and the request's account id.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date());
        List<PacketWriter> list = new ArrayList<>();
        // Rise and fall map to the same type flag, so the requested count (10 versus 11) is what
        // later tells their replies apart.
        PacketWriter packet = buildQuotePacketForType(typeToFlag(tabTitles[riseRank]),
                0, 1, 10);
        packet.setName("创业板-"+tabTitles[riseRank]+" TIME="+time);
        list.add(packet);

        packet = buildQuotePacketForType(typeToFlag(tabTitles[fallRank]),
                1, 1, 11);
        packet.setName("创业板-"+tabTitles[fallRank]+" TIME="+time);
        list.add(packet);

        // The remaining tabs send sortType 0 and vary sortOrder: 25, 17, 21, 20 and 3. These are
        // the same values openMarketDetail passes as sequenceID (25, 0x11, 0x15, 0x14, 0x3).
        packet = buildQuotePacketForType(typeToFlag(tabTitles[fiveMinRiseRank]),
                0, 25, 10);
        packet.setName("创业板-5分钟涨跌幅 TIME="+time);
        list.add(packet);

        packet = buildQuotePacketForType(typeToFlag(tabTitles[fundFlowRank]),
                0, 17, 10);
        packet.setName("创业板-资金流入 TIME="+time);
        list.add(packet);

        packet = buildQuotePacketForType(typeToFlag(tabTitles[turnoverRank]),
                0, 21, 10);
        packet.setName("创业板-换手率榜 TIME="+time);
        list.add(packet);

        packet = buildQuotePacketForType(typeToFlag(tabTitles[volumeRatioRank]),
                0, 20, 10);
        packet.setName("创业板-"+tabTitles[volumeRatioRank]+" TIME="+time);
        list.add(packet);

        packet = buildQuotePacketForType(typeToFlag(tabTitles[amountRank]),
                0, 3, 10);
        packet.setName("创业板-"+tabTitles[amountRank]+" TIME="+time);
        list.add(packet);

        // Listing uses request code 82 instead of 25. Its flag equals the rise/fall flag, so its
        // reply is routed by code alone.
        packet = buildQuotePacket(82, typeToFlag(tabTitles[listingRank]),
                0, 1, 10);
        packet.setName("创业板-无涨跌限制 TIME="+time);
        list.add(packet);

        NioRequest request = new NioRequest();
        request.setRequests(list);
        request.setAccountId("创业板----自动包 "+" NioRequest TIME="+time);
        return request;
    }

    public final long typeToFlag(String name) {
        // ORs a per-title mask into the base flag. An unknown title returns the base flag
        // unchanged. Rise, fall and listing share one mask.
        long typeFlags = Functions.getTypeFlag(0);
        switch (name) {
            case "涨幅榜":
            case "跌幅榜":
            case "上市初期":
                typeFlags |= 33272L;
                break;
            case "5分钟涨幅榜":
                typeFlags |= 32928L;
                break;
            case "资金流":
                typeFlags |= 38032L;
                break;
            case "量比":
                typeFlags |= 8L;
                break;
            case "换手率":
                typeFlags |= 33273L;
                break;
            case "成交额":
                typeFlags |= 32897L;
                break;
        }
        return typeFlags;
    }

    @Override
    public View getScroolView() {
        return listView;
    }

    @Override
    public void handleResponse(Request auto, Response response) {
        // The pull-to-refresh spinner stops on every response, including replies that are later
        // ignored.
        PullToRefreshBase prb = refreshListView;
        if(prb != null){
            prb.onRefreshComplete();
        }

        PacketResponse packetResponse = (PacketResponse)response;
        // A null response or null data returns without calling finishLoading.
        if(packetResponse == null) return;
        PacketResponse.ResponseData data = packetResponse.getData();
        if(data == null) return;

        int type = data.type;
        // Replies of any other type are ignored and also skip finishLoading.
        if(type == 3402) {
            parseQuoteResponse(data);
        }

    }

    public final void parseQuoteResponse(PacketResponse.ResponseData data) {
        byte[] buffer = data.data;
        ByteReader reader = new ByteReader(buffer);
        // The reply header has the request code and type flag, then a short that is skipped, then
        // the row count.
        int requestCode = reader.readShort();
        long requestType = reader.readLong64();
        reader.readShort();
        int num = reader.readShort();
        ArrayList<MarketStockVo> list = new ArrayList<>();

        // Code 107 decodes every row without a cap and forces loanable to false. It stores the
        // list in minRequest under key tabTitles.length, one past the last tab, and posts no
        // message. No packet built here uses 107.
        if(requestCode == 107) {
            Stock3402Vo baseHsPackage = new Stock3402Vo();
            for (int i = 0; i < num; i++) {
                MarketStockVo item = new MarketStockVo();
                baseHsPackage.decode(reader,requestCode, requestType);
                item.update(baseHsPackage);
                item.setLoanable(false);
                list.add(item);
            }
            minRequest.put(tabTitles.length, list);
        } else if (requestCode != 25 && requestCode != 82) {
            // Any code other than 107, 25 or 82 only closes the reader. finishLoading still runs
            // below.
            reader.close();
        } else {
            Stock3402Vo baseHsPackage = new Stock3402Vo();
            // Capped at ten rows. The fall request asks for eleven, so its eleventh row is never
            // decoded, but the reply's num is still what selects the fall tab.
            for (int i = 0; i < num && i < 10; i++) {
                MarketStockVo item = new MarketStockVo();
                baseHsPackage.decode(reader, requestCode, requestType);
                item.update(baseHsPackage);
                String zf = NumberFormatter.formatChange(baseHsPackage.zsu,
                        NumberFormatter.formatPrice(baseHsPackage.zx, baseHsPackage.decLen));
                // The "--" placeholder is kept bare. A signed value gets only "%", and any other
                // value gets "+" and "%": "-0.50" becomes "-0.50%" and "1.23" becomes "+1.23%".
                if (zf.trim().equals("--")) {
                    item.setFiveZf(zf);
                } else if (zf.contains("-")) {
                    item.setFiveZf(zf + "%");
                } else {
                    item.setFiveZf("+" + zf + "%");
                }
                item.setLoanable(baseHsPackage.isLoanable);
                // Passes zsu + 10000 against a base of 10000. For example, zsu = 0 gives equal
                // arguments and zsu = -20 gives 9980 against 10000.
                item.setFiveColor(NumberFormatter.getRatioColor(baseHsPackage.zsu + 10000, 10000));
                // The net amount is inflow minus outflow. With 500 and 800 the result is -300,
                // which keeps its minus sign, while a non-negative result gets a leading "+".
                String je = Functions.formatAmount(baseHsPackage.drzjlr - baseHsPackage.drzjlc);
                if (!je.contains("-")) {
                    je = "+" + je;
                }
                item.setJe(je);
                item.setJeColor(NumberFormatter.getJeColor(baseHsPackage.drzjlr - baseHsPackage.drzjlc));
                String hsl = NumberFormatter.formatHsl(baseHsPackage.hs);
                if (hsl.trim().equals("--")) {
                    item.setHsl(hsl);
                } else {
                    item.setHsl(hsl + "%");
                }

                // The turnover colour depends only on the current theme, never on the value.
                if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                    item.setHslColor(0xff666666);
                } else {
                    item.setHslColor(0xffa9b4c0);
                }
                list.add(item);
            }

            reader.close();
            // Code 82 always goes to listing. The rise flag covers both rise and fall, split by
            // num 10 or 11; any other count with that flag posts nothing. An unmatched flag also
            // posts nothing.
            if(requestCode == 82)   {
                dispatchRankList(listingRank, list);
            } else if(requestType == typeToFlag(tabTitles[riseRank])) {
                if(num == 10) {
                    dispatchRankList(riseRank, list);
                } else if(num == 11) {
                    dispatchRankList(fallRank, list);
                }
            } else if(requestType == typeToFlag(tabTitles[fiveMinRiseRank])) {
                dispatchRankList(fiveMinRiseRank, list);
            } else if(requestType == typeToFlag(tabTitles[fundFlowRank])) {
                dispatchRankList(fundFlowRank, list);
            } else if(requestType == typeToFlag(tabTitles[turnoverRank])) {
                dispatchRankList(turnoverRank, list);
            } else if(requestType == typeToFlag(tabTitles[volumeRatioRank])) {
                dispatchRankList(volumeRatioRank, list);
            } else if(requestType == typeToFlag(tabTitles[amountRank])) {
                dispatchRankList(amountRank, list);
            } else {
                String message = "requestType=" + requestType;
            }
        }
        // Reached for every 3402 reply, whether or not a list was posted.
        finishLoading();
    }

    @Override
    public void handleTimeout(Request auto) {
        super.handleTimeout(auto);
        // A timeout also stops the spinner, after the base handling.
        PullToRefreshBase prb = refreshListView;
        if(prb != null){
            prb.onRefreshComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentChanged(boolean bFront) {
        super.onFragmentChanged(bFront);
        // A false bFront triggers a full refresh; a true one only pauses the header widgets.
        if(!bFront)
            refresh();
        else{
            MarketWidgetHelper.Companion.pauseWidgets(headerViews);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void refresh() {
        // Base refresh runs first, then the request is rebuilt and scheduled, and finally the
        // header widgets are released.
        super.refresh();
        requestRankData();
        MarketWidgetHelper.Companion.releaseWidgets(headerViews);
    }

    public final void initHeader()
    {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The returned layout is the one used from here on. 1566 and "1" are passed through as
        // they stand.
        layout = MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), headerViews, 1566, "1", layout);
        layout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dip15));
        listView.addHeaderView(layout);
    }

    public final void requestRankData() {
        int refreshPeriod = AppConfig.getInstance().getRefreshPeriod();
        // A configured period of 0 becomes 5, so the timer gets 5000. A setting of 3 gives 3000.
        if(refreshPeriod == 0) refreshPeriod = 5;
        setAutoRequestPeriod(refreshPeriod*1000);

        request = buildRankRequest();
        // The listener is registered before the request is scheduled and sent. The immediate send
        // means the first data does not wait for the timer.
        registRequestListener(request);
        setAutoRequest(request);
        startAutoRequestPeriod();
        sendRequest(request);
    }

    public final void dispatchRankList(int rankType, ArrayList<MarketStockVo> rankList) {
        // what is the rank index and obj is the list. The handler receives the message later, not
        // inside this call.
        Message msg = handler.obtainMessage(rankType, rankList);
        handler.sendMessage(msg);
    }

    @Override
    public void netException(Request auto, Exception e) {
        super.netException(auto, e);
        // Network errors also stop the spinner, after the base handling.
        PullToRefreshBase prb = refreshListView;
        if(prb != null){
            prb.onRefreshComplete();
        }
    }
}

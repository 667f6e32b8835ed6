/*
 * Loads five tabs: four 3402 lists keyed by marketIds and one 2998 list for the AH tab.
 * requestQuotes sends a five-packet request immediately and keeps a second one, built only once,
 * as the periodic auto request. Both are marked with setError(true) until a reply, timeout or
 * network error clears the mark. handleResponse decodes each reply, and dispatchGroup finds the
 * tab by matching the request code against marketIds, then posts a copy of the rows with the tab
 * index as the message code. groupLists holds one reusable buffer per tab, and those same lists
 * are registered in minRequest.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock2998Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewGGTScreen;

import app.market.adapter.MarketStockAdapter;
import app.market.widget.MarketWidgetHelper;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;

import java.util.ArrayList;
import java.util.List;

public class StockConnectFragment extends MarketBaseFragment{
    /**
     * Rebuilt and sent on every requestQuotes call. The callbacks compare against it by identity.
     */
    public NioRequest listRequest;
    /**
     * Built once and then reused as the periodic request across refreshes.
     */
    public NioRequest autoRequest;
    public View rootView;
    public boolean refreshed;

    public ArrayList<ArrayList<MarketStockVo>> groupLists = new ArrayList<>();
    public List<View> headerViews = new ArrayList<>();

    public StockConnectFragment()
    {
        super();
        tabTitles = new String[] {"沪港通", "深港通", "沪股通", "深股通",  "AH股"};
        // The first four ids are sent as 3402 request codes and matched again in dispatchGroup.
        // The AH tab's id is 0, which is the code dispatchGroup receives for 2998 replies.
        marketIds = new int[] {0x00cf, 0x090a, 0x003a, 0x003b, 0x0000};
    }

    @Override
    public void openMarketDetail(int type)
    {
        Bundle bundle = new Bundle();
        // Passes the tab's market id as "type", which is 0 for the AH tab. The type must be a
        // valid index from 0 to 4.
        bundle.putInt("type", marketIds[type]);
        Intent intent = new Intent(getActivity(), MarketNewGGTScreen.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public MarketStockAdapter createAdapter(int column)
    {
        MarketStockAdapter adapter;
        // The first four tabs use the shared marketType. The AH tab uses layout 2.
        if (column == 0 || column == 1 || column == 2 || column == 3)
        {
            adapter = new MarketStockAdapter<>(
                    null, marketType, 0, getActivity(), clickListener);
        }
        else if (column == 4)
        {
            adapter = new MarketStockAdapter<>(
                    null, 2, 0, getActivity(), clickListener);
        }
        else
        {
            // Columns past 4 fall back to the shared marketType, like the first four.
            adapter = new MarketStockAdapter<>(
                    null, marketType, 0, getActivity(), clickListener);
        }
        return adapter;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        initHeader();
    }

    public final NioRequest buildRequest() {
        PacketWriter[] packets = new PacketWriter[5];
        // Packet order does not affect routing, because replies are matched by request code rather
        // than position. Each packet asks for five rows.
        packets[0] = buildFundPacket(marketIds[0], 0, 5);
        packets[1] = buildFundPacket(marketIds[1], 0, 5);
        packets[2] = buildFundPacket(marketIds[2], 0, 5);
        packets[3] = buildFundPacket(marketIds[3], 0, 5);
        packets[4] = buildIndexPacket(1, 5);

        return new NioRequest(packets);
    }

    @Override
    public void changeLookFace(LookFace lookFace)
    {
        super.changeLookFace(lookFace);

        if(lookFace != null && getActivity() != null)
        {
            MarketWidgetHelper.Companion.applyLookFace(headerViews, lookFace);
        }
    }

    public final PacketWriter buildIndexPacket(int type, int num) {
        // Writes a zero short, the count and the type byte. The reply parser skips two shorts
        // before reading its row count.
        PacketWriter packet = new PacketWriter(2998);
        packet.writeShort(0);
        packet.writeShort(num);
        packet.writeByte(type);
        packet.setName("市场-AH股价"+"--begin=0");
        return packet;
    }

    public final PacketWriter buildFundPacket(int requestCode, int sortType, int num) {
        PacketWriter packet = new PacketWriter(3402);
        packet.writeShort(requestCode);  //RequestCode
        // Uses only the base type flag, with sortOrder 1 written ahead of sortType.
        packet.writeLong(Functions.getTypeFlag(0));    //TypeFlag
        packet.writeByte(1);
        packet.writeByte(sortType);
        packet.writeShort(0);
        packet.writeShort(num);         //Number
        packet.setName("市场-基金");
        return packet;
    }

    public final void initHeader()
    {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The returned layout replaces the local one. 9 and "1" are passed through as they stand.
        layout = MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), headerViews, 9, "1", layout);
        listView.addHeaderView(layout);
    }

    public final void requestQuotes() {
        // Lists are created once, one per tab, and also registered in minRequest.
        if(groupLists.size() == 0) {
            for(int i = 0; i < tabTitles.length; i++) {
                ArrayList<MarketStockVo> arrayList = new ArrayList<MarketStockVo>();
                groupLists.add(arrayList);
                minRequest.put(i, arrayList);
            }
        }

        listRequest = buildRequest();
        registRequestListener(listRequest);
        // The error mark is set before sending, and any response or failure for this request
        // clears it.
        listRequest.setError(true);
        sendRequest(listRequest);

        int refreshPeriod = AppConfig.getInstance().getRefreshPeriod();
        // A period of 0 becomes 5, so the timer gets 5000.
        refreshPeriod = refreshPeriod == 0 ? 5 : refreshPeriod;
        setAutoRequestPeriod(refreshPeriod * 1000);

        // Built only on the first call, so later refreshes only restart the period instead of
        // adding another auto request.
        if(autoRequest == null) {
            autoRequest = buildRequest();
            autoRequest.setAccountId("市场-基金---自动包");
            autoRequest.setError(true);
            registRequestListener(autoRequest);
            setAutoRequest(autoRequest);
        }

        startAutoRequestPeriod();
        onRequestStarted();

    }

    @Override
    public View getScroolView() {
        return listView;
    }

    public final void dispatchGroup(int requestCode, ArrayList<MarketStockVo> list) {
        int pos = -1;

        // The first match wins. Code 0 therefore maps to index 4, the AH tab, because the other
        // four ids are nonzero.
        for(int i = 0; i < marketIds.length; i++) {
            if(requestCode == marketIds[i]) {
                pos = i;
                break;
            }
        }
        // unknown request code: nothing to update
        if(pos == -1) {
            return;
        }
        ArrayList<MarketStockVo> arrayList = groupLists.get(pos);
        // Rows are appended to the tab's buffer and copied into a new list for the message. The
        // buffer is then cleared, so the handler keeps its own copy and the buffer starts empty
        // for the next reply.
        arrayList.addAll(list);
        ArrayList<MarketStockVo> data = new ArrayList<MarketStockVo>();
        for( int i =0; i < arrayList.size(); i++) {
            data.add(i, arrayList.get(i));
        }

        Message msg = handler.obtainMessage(pos, data);
        handler.sendMessage(msg);
        arrayList.clear();
    }

    @Override
    public void handleResponse(Request auto, Response response) {
        // Clears the error mark for either tracked request before parsing, even if the data later
        // turns out empty.
        if(auto == autoRequest || auto == listRequest) {
            auto.setError(false);
        }
        PacketResponse packetResponse = (PacketResponse)response;
        // A null response returns without finishLoading, while null data still ends loading.
        if(packetResponse == null) return;
        PacketResponse.ResponseData data = packetResponse.getData();
        if(data == null) {
            finishLoading();
            return;
        }

        try {
            if(data.type == 3402) {
                byte[] buffer = data.data;
                ByteReader reader = new ByteReader(buffer);
                int requestCode = reader.readShort();
                long requestType = reader.readLong64();
                reader.readShort();
                int num = reader.readShort();
                ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                Stock3402Vo baseHsPackage = new Stock3402Vo();
                // Unlike the ranking screen, this decodes every row the reply reports, with no
                // cap.
                for (int i = 0; i < num; i++) {
                    MarketStockVo item = new MarketStockVo();
                    baseHsPackage.decode(reader,requestCode, requestType);
                    item.update(baseHsPackage);
                    list.add(item);
                }

                reader.close();
                dispatchGroup(requestCode, list);

            } else if(data.type == 2998) {
                byte[] buffer = data.data;
                // A null buffer posts nothing, but finally still calls finishLoading.
                if(buffer != null) {
                    ByteReader reader = new ByteReader(buffer);
                    reader.readShort();
                    reader.readShort();
                    int num = reader.readShort();
                    ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                    Stock2998Vo baseHsPackage = new Stock2998Vo();
                    for (int i = 0; i < num; i++) {
                        MarketStockVo item = new MarketStockVo();
                        baseHsPackage.decode(reader);
                        item.update(baseHsPackage);
                        list.add(item);
                    }
                    reader.close();

                    // Code 0 routes this list to the AH tab through marketIds[4].
                    dispatchGroup(0, list);
                }
            }
        } catch (Exception e) {
            // A decode failure is only printed, and the finally block still ends loading once for
            // this reply.
            e.printStackTrace();
        } finally {
            finishLoading();
        }

    }

    @Override
    public void handleTimeout(Request auto) {
        super.handleTimeout(auto);
        // On a timeout, each tracked request has getResult called and its error mark cleared, just
        // as after a normal reply.
        if(auto == autoRequest || auto == listRequest) {
            auto.getResult();
            auto.setError(false);
        }
    }

    @Override
    public void netException(Request auto, Exception e) {
        super.netException(auto, e);
        // A network exception gets the same cleanup as a timeout.
        if(auto == autoRequest || auto == listRequest) {
            auto.getResult();
            auto.setError(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Applies the current theme once the root view exists.
        changeLookFace(mLookFace);

        return rootView;
    }

    @Override
    public void onFragmentChanged(boolean bFront) {
        super.onFragmentChanged(bFront);
        // A false bFront triggers a full refresh; a true one only pauses the header widgets.
        if(!bFront) {
            refresh();
        } else {
            MarketWidgetHelper.Companion.pauseWidgets(headerViews);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Marks the fragment as refreshed, then requests quotes, then releases the header widgets.
        refreshed = true;
        requestQuotes();
        MarketWidgetHelper.Companion.releaseWidgets(headerViews);
    }

    @Override
    public void show()
    {
        super.show();

        if (getActivity() == null)
            return;
    }
}

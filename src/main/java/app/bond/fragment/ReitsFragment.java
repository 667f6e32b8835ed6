/*
 * Loads three REITs lists through a combined request. requestData sends a one-off currentRequest
 * and, on its first call, creates autoRequest for periodic resends. Each request carries one 3402
 * packet per marketIds entry, asking for the first 10 rows. handleResponse decodes each 3402
 * reply. dispatchResults maps the reply's list type to a page index and posts a copy of the rows
 * to the base handler under that index. The per-page lists in dataLists are shared with minRequest
 * and emptied after every dispatch.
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
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.market.adapter.MarketStockAdapter;
import app.market.widget.MarketWidgetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * REITs market page with three lists. Each marketIds entry, 87, 85 and 86, is the list type for
 * the page at the same index, and also the what code of its responses.
 */
public class ReitsFragment extends MarketBaseFragment {
    /**
     * Built once on the first requestData and reused for every periodic send.
     */
    public NioRequest autoRequest;
    public ArrayList<ArrayList<MarketStockVo>> dataLists = new ArrayList<>();
    /**
     * Replaced by a new request on every requestData call.
     */
    public NioRequest currentRequest;
    public View rootView;
    public boolean refreshed;
    public List<View> viewList = new ArrayList<>();

    public ReitsFragment() {
        this.marketType = 23;
        this.tabTitles = new String[]{"沪深REITs", "上证REITs", "深证REITs"};
        // marketIds must stay in the same order as tabTitles, because openMarketDetail and
        // dispatchResults index both arrays with the same page position.
        this.marketIds = new int[]{87, 85, 86};
    }

    @Override
    public void openMarketDetail(int pagePosition) {
        String pageName = this.tabTitles[pagePosition];
        Bundle bundle = new Bundle();
        // Spaces are removed first. normalizeName then returns each listed label as it is, and
        // passes any other name, or null, through unchanged.
        pageName = normalizeName(pageName.replaceAll(" ", ""));
        MarketVo marketVo = new MarketVo(pageName, false, false, this.marketIds[pagePosition]);

        bundle.putParcelable("market_vo", marketVo);
        Intent intent = new Intent(getActivity(), MarketNewListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public static String normalizeName(String name) {
        if (name == null) return name;
        switch (name) {
            case "上证REITs":
                return "上证REITs";
            case "沪深REITs":
                return "沪深REITs";
            case "深证REITs":
                return "深证REITs";
        }
        return name;
    }

    @Override
    public MarketStockAdapter createAdapter(int index) {
        MarketStockAdapter adapter;
        // Every index gets an adapter with style 0.
        if ((index == 0) || (index == 1) || (index == 2) || (index == 3))
            adapter = new MarketStockAdapter(null, this.marketType, 0, getActivity(),
                    this.clickListener);
        else
            adapter = new MarketStockAdapter(null, this.marketType, 0, getActivity(),
                    this.clickListener);
        return adapter;
    }

    @Override
    public void initViews() {
        // The base views are set up before the menu header is added to listView.
        super.initViews();
        addRankHeader();
    }


    public final NioRequest buildRequest() {
        return new NioRequest(
                new PacketWriter[]{buildFundPacket(this.marketIds[0], 0, 10),
                        buildFundPacket(this.marketIds[1], 0, 10),
                        buildFundPacket(this.marketIds[2], 0, 10)});
    }

    @Override
    public View getScroolView() {
        return this.listView;
    }

    @Override
    public void refresh() {
        // Sends a new request and releases the menu widgets.
        super.refresh();
        this.refreshed = true;
        requestData();
        MarketWidgetHelper.Companion.releaseWidgets(viewList);
    }

    public final void requestData() {
        // The per-page lists are created only once and are also registered in minRequest,
        // so both refer to the same list objects.
        if (dataLists.size() == 0) {
            for (int i = 0; i < tabTitles.length; i++) {
                ArrayList<MarketStockVo> stocks = new ArrayList<>();
                dataLists.add(stocks);
                this.minRequest.put(i, stocks);
            }

        }
        // currentRequest goes out immediately on every call. The period is reset each time, with 0
        // falling back to 5 seconds.
        this.currentRequest = buildRequest();
        registRequestListener(this.currentRequest);
        this.currentRequest.setError(Boolean.TRUE);
        sendRequest(this.currentRequest);
        int seconds = AppConfig.getInstance().getRefreshPeriod();
        if (seconds == 0)
            seconds = 5;
        setAutoRequestPeriod(seconds * 1000);
        // After the first call the existing autoRequest is kept, and only its timer is restarted.
        if (this.autoRequest == null) {
            this.autoRequest = buildRequest();
            this.autoRequest.setAccountId("市场-基金---自动包");
            this.autoRequest.setError(Boolean.TRUE);

            registRequestListener(this.autoRequest);
            setAutoRequest(this.autoRequest);
        }
        startAutoRequestPeriod();
        onRequestStarted();
    }

    public final PacketWriter buildFundPacket(int columnNo, int sortType, int sortOrder) {
        // Field order: short list type, long property mask, byte 1, byte sort type, short start 0,
        // short row count. Example: (87, 0, 10) asks list 87 for its first 10 rows.
        PacketWriter writer = new PacketWriter(3402);

        writer.writeShort(columnNo);
        // Bit 29 asks for the whole record that Stock3402Vo reads (a mask of 0 gives only its first ten fields).
        writer.writeLong(Functions.toPropertyMask(0x20000000));

        writer.writeByte(1);

        writer.writeByte(sortType);

        writer.writeShort(0);

        // The sortOrder parameter is written as the row count.
        writer.writeShort(sortOrder);

        writer.setName("市场-基金");
        return writer;
    }

    public final void addRankHeader() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), viewList, 23, "1", layout);

        this.listView.addHeaderView(header);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The flag is cleared for both requests before any other check.
        if ((request == this.autoRequest) || (request == this.currentRequest))
            request.setError(Boolean.FALSE);
        PacketResponse packetResponse = (PacketResponse) response;
        // A null response returns without calling onRequestFinished, but null response data does
        // call it.
        if (packetResponse == null)
            return;

        PacketResponse.ResponseData responseData = packetResponse.getResponseData();
        if (responseData == null) {
            onRequestFinished();
            return;
        }
        try {
            // Returning inside try still runs the finally block, so replies that are not 3402 also
            // end the request.
            if (responseData.type != 3402)
                return;

            ByteReader reader = new ByteReader(responseData.data);
            // The header as the request wrote it: short list type, long mask, short total, short count.
            int what = reader.readShort();
            long seqId = reader.readLong();
            reader.readShort();
            int count = reader.readShort();
            Stock3402Vo temp;
            MarketStockVo stock;
            ArrayList<MarketStockVo> stocks = new ArrayList<>();
            // Only the three REITs list types are decoded, with a reused Stock3402Vo. Any other
            // type leaves the stream unread.
            switch (what) {
                case 85:
                case 86:
                case 87:
                    temp = new Stock3402Vo();
                    for (int i = 0; i < count; i++) {
                        stock = new MarketStockVo();
                        temp.decode(reader, what, seqId);
                        stock.update(temp);
                        stocks.add(stock);
                    }
                    reader.finish();
                    dispatchResults(what, stocks);
                    break;
            }
        } catch (Exception e) {
        } finally {
            onRequestFinished();
        }
    }

    public final void dispatchResults(int columnNo, ArrayList<MarketStockVo> results) {
        int len = this.marketIds.length;
        int index = 0;
        // Linear lookup of the list type. Example: 85 maps to page 1 and 87 to page 0. A type not
        // in marketIds is dropped.
        while ((index < len) && (columnNo != this.marketIds[index]))
            ++index;
        // Ignore results for a list type this page does not show
        if (index >= len)
            return;

        // The rows go into the page list shared with minRequest, then into a new list for the
        // handler. The page list is cleared afterwards, so the posted list survives the clear and
        // the next reply starts from empty.
        ArrayList<MarketStockVo> snapshot = this.dataLists.get(index);
        snapshot.addAll(results);
        ArrayList<MarketStockVo> datas = new ArrayList<>();
        for (int j = 0; j < snapshot.size(); j++) {
            datas.add(j, snapshot.get(j));
        }
        Message message = this.handler.obtainMessage(index, datas);
        this.handler.sendMessage(message);
        snapshot.clear();
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        if ((request == this.autoRequest) || (request == currentRequest)) {
            // For either request, getResult is called before the flag is cleared.
            request.getResult();
            request.setError(Boolean.FALSE);
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if ((request == this.autoRequest) || (request == currentRequest)) {
            request.getResult();
            request.setError(Boolean.FALSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView, and the current look face is applied as soon as it exists.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        changeLookFace(this.mLookFace);
        return rootView;
    }

    @Override
    public void onFragmentChanged(boolean show) {
        super.onFragmentChanged(show);
        // A false show refreshes the page, and a true show pauses the widgets.
        if (!show)
            refresh();
        else
            MarketWidgetHelper.Companion.pauseWidgets(viewList);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Theming of the widgets is skipped without a look face or an attached activity.
        if (lookFace == null)
            return;
        if (getActivity() == null) {
            return;
        }
        MarketWidgetHelper.Companion.applyLookFace(viewList, lookFace);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public void show() {
        super.show();
        if (getActivity() == null) {
        }
    }
}

/*
 * Shows one market's stocks as a table that loads in pages of 2990 replies. onCreateView picks the
 * market (a menu market's child), takes the first sort from the bundle and builds the table, whose
 * scroll-down and header taps both call request. handleResponse decodes a reply and hands its rows
 * to the table at the offset the request carried. request, the header listener and handleResponse
 * share listVo, sequence and sortType, and request does nothing until onCreateView has set listVo
 * and table.
 */
package app.market.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.market.chinext.ui.MarketBaseFragment;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.StockNavigator;

/**
 * The stock list of one market (the market screen's list): the market's stocks in pages of 2990 list
 * replies, sorted by the sequence and sort type of the bundle ("sequenceID", "SortType", as the
 * rankings' "more" sends them; "plate_list_sequence", "plate_sort_type" from the sectors) or of the
 * header the user taps; a menu market shows its "child_index" child. A row opens the stock.
 */
public class MarketListFragment extends MarketBaseFragment {
    /**
     * Column titles; SEQUENCES below is indexed by the same column numbers.
     */
    private static final String[] HEADERS = {"名称", "最新", "涨幅", "成交额"};
    /** Sort sequence per column (0: the server's code order). */
    private static final int[] SEQUENCES = {0, 0, 1, 3};
    /**
     * Rows asked for per request.
     */
    private static final int PAGE = 50;
    public TableLayoutGroup table;
    public MarketVo listVo;
    /**
     * Sent with each request: sequence picks the sort field, and sortType 0 is shown as a falling
     * order.
     */
    public int sequence;
    public byte sortType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getBundle();
        MarketVo vo = b == null ? null : (MarketVo) b.getParcelable("market_vo");
        listVo = vo;
        // For a menu market, child_index picks the child (defaulting to the market's current
        // child); an index out of range, such as 5 with three children, falls back to the first
        // child.
        if (vo != null && vo.isMenu() && MarketManager.get().getChildList(vo.getName()) != null) {
            List<MarketVo> children = MarketManager.get().getChildList(vo.getName());
            int child = b.getInt("child_index", vo.getCurrentChild());
            listVo = children.get(child >= 0 && child < children.size() ? child : 0);
        }
        if (b != null) {
            // The rankings' keys win over the sectors' keys; with neither, the list starts in code
            // order with sort type 0.
            sequence = b.getInt("sequenceID", b.getInt("plate_list_sequence", 0));
            sortType = b.getByte("SortType", b.getByte("plate_sort_type", (byte) 0));
        }
        table = new TableLayoutGroup(getActivity());
        table.setHeaderColumn(HEADERS);
        table.setContinuousLoading(true);
        table.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int position) {
                request(position);
            }
        });
        table.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int column) {
                // Columns whose sequence is 0 (名称, 最新) do not sort.
                if (SEQUENCES[column] == 0) return;
                // The sorted column again turns the order round; another column sorts falling.
                sortType = SEQUENCES[column] == sequence ? (byte) (1 - sortType) : 0;
                sequence = SEQUENCES[column];
                request(0);
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel row, int position) {
                Vector<StockVo> stocks = new Vector<>();
                // Every loaded row goes into the list handed to the stock screen, and position
                // picks the tapped row within it.
                for (TableLayoutGroup.RowModel r : table.getDataModel()) stocks.add(new StockVo(r.name, r.code, r.type, false));
                StockNavigator.openStock(getActivity(), stocks, position, null);
            }
        });
        rootView = table;
        changeLookFace(mLookFace); // the container's own call came before this view was made
        return table;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The container hands its look on (MarketContainerFragment): the list's body follows it, as MarketTableFragment's.
        if (table == null || lookFace == null) return;
        table.setBackgroundColor(getResources().getColor(lookFace == LookFace.WHITE ? R.color.theme_white_market_list_bg : R.color.theme_black_market_list_bg));
        table.applyLookFace(lookFace);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        request(0);
    }

    @Override
    public void switchChild(int index) {
        List<MarketVo> children = getBundle() == null ? null : MarketManager.get().getChildList(
                ((MarketVo) getBundle().getParcelable("market_vo")).getName());
        // Unlike onCreateView, this ignores child_index and takes the child at index directly,
        // then reloads from the first row.
        if (children != null && index < children.size()) listVo = children.get(index);
        request(0);
    }

    /** Asks for the page of the list from start on. */
    public void request(int start) {
        if (listVo == null || table == null) return;
        // Body fields are written in this order: market id, the fixed int, sequence, sort type,
        // first row and row count.
        PacketWriter w = new PacketWriter(2990);
        w.writeShort(listVo.getId());
        w.writeInt(0x20000000);
        w.writeByte(sequence);
        w.writeByte(sortType);
        w.writeShort(start);
        w.writeShort(PAGE);
        // A sector's 成分股资金 names its sector after the page, as the sector page asks its members.
        if (getBundle() != null && getBundle().getString("bkStockCode", "").length() > 0) w.writeString(getBundle().getString("bkStockCode"));
        NioRequest request = new NioRequest(w);
        // The start offset rides on the request, so handleResponse can place the rows it gets
        // back.
        request.setExtra(start);
        registRequestListener(request);
        sendRequest(request);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
        // Replies to other packets, and any reply arriving before the table exists, are ignored.
        if (data == null || data.id != 2990 || table == null) return;
        ByteReader reader = new ByteReader(data.data);
        // Reply header read in order: list type, field flags (both passed to the row decoder),
        // total rows, rows in this reply.
        int listType = reader.readShort();
        long flags = reader.readInt();
        int total = reader.readShort();
        int count = reader.readShort();
        int start = request.getExtra() instanceof Integer ? (Integer) request.getExtra() : 0;
        List<TableLayoutGroup.RowModel> rows = new ArrayList<>();
        Stock2990Vo stock = new Stock2990Vo();
        // Decoding stops at count or at the first row that fails to decode. One Stock2990Vo is
        // reused for every row, and its fields are copied out on each pass.
        for (int i = 0; i < count && stock.decode(reader, listType, flags); i++) {
            MarketStockVo vo = new MarketStockVo();
            vo.setStockCode(stock.code);
            vo.setStockName(stock.name);
            vo.setDecl(stock.decLen);
            vo.setZs(stock.zshou);
            vo.setZxData(stock.zx);
            vo.setCje(stock.cje);
            // All four cells take the single colour MarketStockVo derives for the row.
            int color = vo.getColor();
            TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel(
                    new String[]{stock.name, vo.getZx(), vo.getZf(), vo.getCje()}, new int[]{color, color, color, color});
            row.code = stock.code;
            row.name = stock.name;
            row.type = stock.type;
            rows.add(row);
        }
        reader.close();
        // Example: with total 120, a reply at start 50 with count 50 reaches 100 and keeps scroll
        // loading on; a reply at start 100 with count 20 reaches 120 and turns it off.
        table.setLoadingDown(start + count < total);
        table.refreshData(rows, start);
        table.setSortColumn(indexOf(sequence), sortType == 0);
    }

    private static int indexOf(int sequence) {
        // Maps a sequence back to its column, skipping column 0; sequence 0 gives -1, so no column
        // is marked. Example: sequence 3 gives column 3.
        for (int i = 1; i < SEQUENCES.length; i++) if (SEQUENCES[i] == sequence && sequence != 0) return i;
        return -1;
    }
}

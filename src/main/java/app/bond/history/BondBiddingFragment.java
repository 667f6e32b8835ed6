/*
 * Shows a paged, auto-refreshing table of bond bidding entries for one code. Each page load sends
 * a listing request anchored at the key of an already loaded row, together with a quote request.
 * handleResponse merges 3373 packets into bondData and then rebuilds every table row from the
 * merged items. A change of market date in a 3360 packet discards the merged data. Scrolling,
 * paging and lifecycle callbacks all go through sendPageRequest, while scheduleAutoRequest keeps a
 * periodic request only at position 0. onActivityCreated must run before any request, since it
 * sets the column titles and priceDigits that row building and buildRequest use.
 */
package app.bond.history;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.model.stock.bond.Bond3373;
import com.android.dazhihui.ui.model.stock.bond.BondApiKt;
import com.android.dazhihui.ui.model.stock.bond.BondBiddingItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.BondBiddingDetailScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.core.ThemeManager;
import app.margin.ui.ScrollUtil;
import app.signing.BaseFragment;
import app.util.BondTableFormatter;
import app.util.RequestFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class BondBiddingFragment extends BaseFragment {

    public static final String TAG = BondBiddingFragment.class.getSimpleName();

    public TableLayoutGroup tableLayout;

    /**
     * Chosen by type in onActivityCreated; their count fixes how many values and colours each row
     * holds.
     */
    public String[] columnTitles;
    /**
     * Listing data merged across 3373 packets, in a SparseArray ordered by ascending key. Null
     * means the next packet starts a fresh merge.
     */
    public Bond3373 bondData;

    public String code;
    public int type;
    /**
     * Taken from the arguments and passed on to the formatter and the detail screen.
     */
    public int closePrice;
    public int decimalLength;
    /**
     * Read from AppConfig in onActivityCreated and sent negated in every listing request.
     */
    public int priceDigits;
    /**
     * Last positive market date seen in a 3360 packet; 0 until one arrives.
     */
    public int marketDate;

    /**
     * onCreate reads these arguments back, so the keys here must match the ones used there.
     */
    public static BondBiddingFragment newInstance(String code, int type, int closePrice, int decimalLength) {
        BondBiddingFragment fragment = new BondBiddingFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("code", code);
        bundle.putInt("closePrice", closePrice);
        bundle.putInt("decimalLength", decimalLength);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps a table row position to the key of the item shown there and builds a listing request
     * that starts at that key. Rows show the items in reverse, so with 10 items position 4 reads
     * keyAt(10 - 1 - 4) = keyAt(5), and position 10 is clamped to 9 and reads keyAt(0). Position
     * 0, missing data or a position past the item count fall back to key -1 and position 0. A
     * looked-up key of 0 returns null, and callers then send nothing.
     */
    public final NioRequest buildRequest(int position) {
        final NioRequest request = new NioRequest();
        int current;
        if (position > 0 && bondData != null && bondData.getItems() != null
                && position <= bondData.getItems().size()) {
            int size = bondData.getItems().size();
            if (position >= size) {
                position = size - 1;
            }
            current = bondData.getItems().keyAt(bondData.getItems().size() - 1 - position);
            if (current == 0) {
                return null;
            }
        } else {
            current = -1;
            position = 0;
        }
        // The first argument is 4 when type is 3 and 3 otherwise.
        request.addRequest(RequestFactory.buildCompetitiveOrderListRequest(
                (byte) (type == 3 ? 4: 3), (short) 7, current, -priceDigits, code));
        // The label records the type, the possibly clamped position and the starting key.
        request.setAccountId("债券列表-3373-" + "type=" + type + ",start="+ position + ",position:" + current);
        request.setCallback(this);
        // Receives the clamped position, or 0 in the fallback case.
        request.setError(position);
        return request;
    }

    /**
     * Sets the auto-request period and sends the page. An auto request is kept only when loading
     * from start 0, and fromTop also fires the onRefreshRequested hook.
     */
    public void loadPage(int start, boolean fromTop) {
        final int configured = AppConfig.getInstance().getRefreshInterval();
        // A configured interval of 3 gives a 3000 ms period below.
        final int autoM = configured > 0 ? configured : 5;
        setAutoRequestPeriod(autoM * 1000L);

        sendPageRequest(start);
        if (start == 0) {
            scheduleAutoRequest(start);
        } else {
            setAutoRequest(null);
        }
        if (fromTop) {
            onRefreshRequested();
        }
    }

    /**
     * Empty hook run after a load from the top; subclasses can override it.
     */
    public void onRefreshRequested() {

    }

    /**
     * Sends the listing request and a quote request together in one NioRequest. Nothing is sent
     * when buildRequest returns null.
     */
    public final void sendPageRequest(int start) {
        NioRequest request = buildRequest(start);
        if(null == request){
            return;
        }
        final NioRequest workRequest = request;
        workRequest.addRequest(RequestFactory.buildBondQuoteRequest(code));

        registRequestListener(workRequest);
        sendRequest(workRequest);
    }

    /**
     * Works like loadPage but leaves the auto-request period and the auto request untouched; the
     * table's paging listener uses it.
     */
    public void requestPage(int start, boolean fromTop) {
        sendPageRequest(start);
        if (fromTop) {
            onRefreshRequested();
        }
    }

    /**
     * Keeps the periodic request in step with the scroll position. Any position above 0 clears it,
     * while position 0 installs the same listing-plus-quote pair that sendPageRequest sends.
     */
    public void scheduleAutoRequest(int position) {
        if (position > 0) {
            setAutoRequest(null);
            return;
        }

        NioRequest request = buildRequest(position);
        if(null == request){
            return;
        }
        final NioRequest autoRequest = request;
        autoRequest.addRequest(RequestFactory.buildBondQuoteRequest(code));
        setAutoRequest(autoRequest);
    }

    /**
     * Reloads from the first visible row when the table exists, which also resets the auto request
     * for that position.
     */
    @Override
    public void refresh() {
        super.refresh();

        if (tableLayout != null) {
            loadPage(tableLayout.getContentVisibleBeginPosition(), true);
        } else {
            loadPage(0, true);
        }
    }

    /**
     * Applies the base look. For BLACK and WHITE it then sets header and background colours and
     * applies the look to the table a second time after those colours are set.
     */
    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);

        if (tableLayout != null) {
            tableLayout.changeLookFace(skin);
        }
        // With no skin or no attached activity, only the table's own look changes, because the
        // colour lookups below need the activity's resources.
        if (skin == null || getActivity() == null) {
            return;
        }

        switch (skin) {
            case BLACK:
                if (tableLayout != null) {
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setHeaderResId(R.color.option_black_blue1);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                    tableLayout.changeLookFace(skin);
                }
                break;
            case WHITE:
                if (tableLayout != null) {
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                    tableLayout.setHeaderResId(R.color.white);
                    tableLayout.changeLookFace(skin);
                }
                break;
            default:
                break;
        }
    }

    public void onRequestDone() {
    }

    /**
     * Handles two packet types: 3360 carries the market date and 3373 the listing. Every response
     * is cast to PacketResponse, and onRequestDone runs at the end except after the early returns
     * below.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);

        PacketResponse packet = (PacketResponse) response;
        if (packet.getHeader().type == 3360) {
            Bond3360 bondHq3360 = Bond3360.parse3360(packet);
            int marketDate = 0;
            if (bondHq3360 != null && bondHq3360.item != null) {
                marketDate = bondHq3360.item.getMarketDate();
            }

            // A date of 0 from a missing packet or item is ignored. When a new positive date
            // differs from a stored positive one, the merged data and the table are cleared.
            if (marketDate > 0) {
                if (this.marketDate > 0 && marketDate != this.marketDate) {
                    bondData = null;
                    tableLayout.refreshData(new ArrayList<TableLayoutGroup.RowModel>(), 0);
                }
                this.marketDate = marketDate;
            }
        } else if (packet.getHeader().type == 3373) {
            Bond3373 data = BondApiKt.parse3373(packet);
            // An unparsable packet or one without items ends the request and leaves the table
            // unchanged.
            if (data == null || data.getItems() == null) {
                onRequestDone();
                return;
            }
            String message = "3373 数据请求成功:" + data;
            // The first packet becomes bondData, and later packets are merged into it.
            if (bondData == null) {
                bondData = data;
            } else {
                bondData.update(data);
            }
            SparseArray<BondBiddingItem> items = bondData.getItems();
            if (items == null) {
                return;
            }

            // While the merged items have a gap, another page is requested from bondData's start
            // position. The table is not redrawn in that case and onRequestDone is skipped.
            if (bondData.hasGap()) {
                sendPageRequest(bondData.getStartPosition());
                return;
            }
            ArrayList<TableLayoutGroup.RowModel> rows = new ArrayList<>();
            // Items are walked from the highest key down, so row 0 holds the highest key, which
            // matches the index arithmetic in buildRequest.
            for (int i = items.size() - 1; i >= 0; i--) {
                TableLayoutGroup.RowModel model = new TableLayoutGroup.RowModel();
                BondBiddingItem valueAt = items.valueAt(i);
                // A null item ends the method before the table is refreshed and before
                // onRequestDone runs.
                if (valueAt == null) {
                    return;
                }
                String[] value = new String[columnTitles.length];
                int[] color = new int[columnTitles.length];
                Arrays.fill(color, 0);
                // Fills one value and one colour per column title from the item, closePrice and
                // decimalLength.
                BondTableFormatter.fillBiddingDetails(valueAt, columnTitles, value, color, closePrice, decimalLength);
                model.values = value;
                model.colors = color;
                // The item key travels with the row so a row click can open its detail screen.
                model.extras = new Object[]{valueAt.getKey()};
                rows.add(model);
            }
            // The whole merged list replaces the table contents each time, not just the newly
            // received rows.
            tableLayout.refreshData(rows, 0);
        }
        onRequestDone();
    }

    /**
     * Timeouts and network errors end the request the same way a handled response does.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        onRequestDone();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, code stays null and the numeric fields stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            code = bundle.getString("code");
            type = bundle.getInt("type");
            closePrice = bundle.getInt("closePrice");
            decimalLength = bundle.getInt("decimalLength");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = layoutInflater.inflate(R.layout.market_tablelayout_fragment, container, false);
        tableLayout = (TableLayoutGroup) view.findViewById(R.id.table_tableLayout);
        return view;
    }

    /**
     * Runs setup in the order later steps need. Titles and priceDigits come first, because
     * initTabGroup builds the header from the titles and buildRequest reads priceDigits. Then it
     * configures the table, applies the look and requests the first page.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (type == 3) {
            columnTitles = getResources().getStringArray(R.array.bond_bidding_sell_title);
        } else {
            columnTitles = getResources().getStringArray(R.array.bond_bidding_answer_title);
        }

        priceDigits = AppConfig.getInstance().getPriceDigits();

        initTabGroup();
        changeLookFace(mLookFace); // BaseFragment repaints only on a later change of look
        sendPageRequest(0);
    }

    /**
     * Sets the table's layout and alignment, then attaches the listeners that drive paging, auto
     * refresh and row clicks.
     */
    public final void initTabGroup() {
        tableLayout.reset();
        tableLayout.setHeaderHaveBottomDividerLine(false);
        tableLayout.setFirstColomnMaxWidth(0.4f);
        //设置是否可点击
        tableLayout.setmContentColumnClickArray(new boolean[]{false});
        tableLayout.setHeaderColumn(columnTitles);
        tableLayout.setColumnAlign(Paint.Align.CENTER);
        tableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        tableLayout.changeLookFace(ThemeManager.getInstance().getLookFace());

        tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            // Loading down requests the page at the given start.
            @Override
            public void loadingDown(int start) {
                requestPage(start, false);
            }

            @Override
            public void loadingUp() {
                // Dropping bondData makes the reload from 0 start a fresh merge instead of
                // updating the old items.
                bondData = null;
                requestPage(0, false);
            }
        });
        tableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onScrollYChange(int position, int top) {
                // Each scroll change rebuilds or clears the auto request for the adjusted first
                // position, so periodic reloads run only while that position is 0.
                scheduleAutoRequest(resetFirstPosition(position));
            }

            @Override
            public int resetFirstPosition(int position) {
                return ScrollUtil.clampOffset(this, position);
            }
        });
        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

            @Override
            public void onTableHeaderClick(int columnPosition) {

            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel row, int position) {
                // Only the type 3 table opens a detail screen, keyed by the item key stored in
                // extras[0].
                if (type == 3) {
                    Object key = row.extras[0];
                    BondBiddingDetailScreen.start(BondBiddingFragment.this.getActivity(), code, (Integer) key, closePrice, decimalLength);

                }
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel columnModels) {

            }

            // A click on any column is handled as a row click.
            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel row, int position, int clickedColumn) {
                onTableRowClick(row, position);
            }
        });
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        onRequestDone();
    }


    /**
     * Each return to the screen reloads the first page as a fresh merge, reinstalls the auto
     * request, and starts the periodic timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        bondData = null;
        loadPage(0, false);
        scheduleAutoRequest(0);
        // As in loadPage, a refresh interval of zero or below falls back to 5 seconds.
        final int configured = AppConfig.getInstance().getRefreshInterval();
        setAutoRequestPeriod((configured > 0 ? configured : 5) * 1000L);
        // Started only after the period and the auto request are in place.
        startAutoRequestPeriod();
    }
}

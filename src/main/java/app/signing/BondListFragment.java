/*
 * Shows a paged, auto-refreshing table of bonds for one publisher, filled from packet 3364
 * replies. The publisher code comes from the arguments, and onActivityCreated loads the column
 * names, sets up the table and asks for the first page. Every page request comes from
 * buildRequest. Pull loads send it at a new start row. Scrolling and refresh also register it as
 * the repeating auto request, so the timer follows the visible window. handleResponse turns a
 * reply into table rows, and a reply, a network error and a timeout all end in the
 * onRequestFinished hook.
 */
package app.signing;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3364;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.margin.ui.ScrollUtil;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.trade.column.ColumnConfig;
import app.util.RequestFactory;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BondListFragment extends BaseFragment {
    public static final String TAG = BondListFragment.class.getSimpleName();

    public String bondCode;
    /**
     * Holds the page size from AppConfig and is passed to the request builder as its fourth
     * argument.
     */
    public int sortType;
    /**
     * Stays 0 when the arguments lack the key, since Bundle.getInt defaults to 0.
     */
    public int publisherCode;
    public TableLayoutGroup table;

    /**
     * One header label per column; its length also sizes each row's values and colors arrays in
     * handleResponse.
     */
    public String[] columnNames;

    public static BondListFragment newInstance(Bundle args) {
        BondListFragment fragment = new BondListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            bondCode = getArguments().getString("bondCode");
            publisherCode = getArguments().getInt("publisherCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.market_tablelayout_fragment, container, false);
        table = (TableLayoutGroup) view.findViewById(R.id.table_tableLayout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ColumnConfig.ColumnConfigItem columnItem = ColumnConfig.getItem("债券市场");
        // With no config entry, columnNames keeps its previous value, which on first creation is
        // null.
        if (columnItem != null) {
            String[] array = columnItem.getColumns();
            columnNames = new String[array.length];
            System.arraycopy(array, 0, columnNames, 0, array.length);
        }
        sortType = AppConfig.getInstance().getPageSize(); // sent as the count of rows a page asks (3364)
        initTabGroup();
        changeLookFace(mLookFace); // BaseFragment repaints only on a later change of look

        // The first page starts at row 0; later pages are requested by the table's loading
        // listener.
        requestPage(0);
    }

    /**
     * Builds one 3364 request for rows starting at beginPosition for this publisher. The start row
     * is also stored as the request id, and this fragment receives the reply, error and timeout
     * callbacks.
     */
    public final NioRequest buildRequest(int beginPosition) {
        NioRequest request = new NioRequest();
        request.addRequest(RequestFactory.buildBondListByPublisherRequest(0, publisherCode, beginPosition, sortType, 1023L));
        request.setAccountId("债券列表-3364");
        request.setRequestListener(BondListFragment.this);
        request.setRequestId(beginPosition);
        return request;
    }

    public final void initTabGroup() {
        table.clearTable(); // 先清空老数据
        table.setHeaderHaveBottomDividerLine(false);
        table.setFirstColomnMaxWidth(0.4f);
        table.setmContentColumnClickArray(new boolean[]{false});
        table.setHeaderColumn(columnNames);
        table.setColumnAlign(Paint.Align.CENTER);
        table.setFirstColumnHeadAlign(Paint.Align.CENTER);
        table.applyLookFace(ThemeManager.getInstance().getLookFace());

        table.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int currentPosition) {
                // Loading further down asks for the page that begins at the table's current
                // position, and loading up always restarts at row 0. Neither call passes true, so
                // onRequestSuccess is not triggered here.
                loadPageWithRefresh(currentPosition, false);
            }

            @Override
            public void loadingUp() {
                loadPageWithRefresh(0, false);
            }
        });

        table.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public int resetFirstPosition(int currentPos) {
                // ScrollUtil bounds the reported position before it is used as a start row.
                return ScrollUtil.clampOffset(this, currentPos);
            }

            @Override
            public void onScrollYChange(int currentPosition, int factPosition) {
                // Scrolling sends nothing itself. It only replaces the auto request, so the next
                // timed refresh fetches rows from the clamped position onward.
                startAutoRefresh(resetFirstPosition(currentPosition));
            }
        });

        table.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int columnId) {
                // A header tap clears the sort state and reloads through refresh, which keeps the
                // current visible start row.
                getTable(BondListFragment.this).resetSortState();
                refresh();
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int clickIndex, int columnId) {
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int rowId) {
                // Every loaded row becomes a StockVo so the detail screen can page through the
                // whole list. initPos is found by identity and stays 0 if the tapped row is not in
                // the model.
                List<TableLayoutGroup.RowModel> allData = getTable(BondListFragment.this).getDataModel();
                Vector<StockVo> list = new Vector<>();
                int initPos = 0;
                for(int i = 0; i < allData.size(); i++) {
                    TableLayoutGroup.RowModel rowModel1 = allData.get(i);
                    if(rowModel1 == rowModel) {
                        initPos = i;
                    }
                    list.add(new StockVo(rowModel1.values[0], (String)rowModel1.tags[0],rowModel1.type,rowModel1.selected));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", list.get(initPos));
                StockNavigator.openStockList(getActivity(),list, initPos, bundle );
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {
                // The tapped row goes first with selected false, and then every loaded row
                // follows. The list is therefore one longer than the model and opens at index 0,
                // the tapped row.
                Vector<StockVo> list = new Vector<>();
                list.add(new StockVo(rowModel.values[0], (String)rowModel.tags[0],rowModel.type,false));
                List<TableLayoutGroup.RowModel> allData = getTable(BondListFragment.this).getDataModel();
                for(TableLayoutGroup.RowModel rowModel1:allData) {
                    list.add(new StockVo(rowModel1.values[0], (String)rowModel1.tags[0],rowModel1.type,rowModel1.selected));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", list.get(0));
                StockNavigator.openStockList(getActivity(),list, 0, bundle );
            }
        });
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);

        // The cast assumes every reply routed here is a PacketResponse.
        PacketResponse packetResponse = (PacketResponse) response;
        int id = packetResponse.getResponseData().id;
        // Only packet 3364 becomes rows; any other id goes straight to onRequestFinished.
        if(id == 3364) {
            Bond3364 bondInfo = Bond3364.parse3364(packetResponse);
            if(bondInfo != null && bondInfo.list != null ) {
                String debug = new StringBuilder()
                        .append("3364").append(" 数据请求成功").append(bondInfo.list).toString();

                List<BondDetailItem> data = bondInfo.list;
                // An empty list leaves the rows already in the table unchanged.
                if(data != null && data.size() > 0) {
                    ArrayList<TableLayoutGroup.RowModel> dataModel = new ArrayList<>();
                    for(int i = 0; i < data.size(); i++) {
                        TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                        // The arrays are sized to the header, so BondDetailItem.getData can fill
                        // one value and one color for each column name in order.
                        String[] values = new String[columnNames.length];
                        int[] colors = new int[columnNames.length];
                        BondDetailItem bondDetailItem = data.get(i);

                        BondDetailItem.getData(columnNames, values, colors, bondDetailItem);

                        rowModel.values = values;
                        rowModel.colors = colors;
                        rowModel.displayCode = Functions.l0(bondDetailItem.code);
                        rowModel.type = bondDetailItem.type;
                        // tags[0] keeps the raw code, which both click handlers cast back to
                        // String for StockVo.
                        rowModel.tags = new Object[]{bondDetailItem.code};
                        dataModel.add(rowModel);
                    }

                    // The rows go to the table with a position read from the request's result, or
                    // 0 when that result is null.
                    int currentPosition = 0;
                    if(request.getResult() != null) {
                        currentPosition = (int)request.getResult();
                    }

                    table.setDataModel(dataModel, currentPosition);
                }
            }

        }

        // Runs even when the packet is not 3364 or carries no rows, matching netException and
        // handleTimeout.
        onRequestFinished();
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        onRequestFinished();
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        onRequestFinished();
    }

    /**
     * titleId is used as a start row. A non-positive configured interval falls back to 5 seconds,
     * so a configured 0 repeats every 5000 ms and a configured 3 every 3000 ms. The page is sent
     * at once, and the same start row is registered for the timed repeats.
     */
    public void loadData(int titleId, boolean bRequestBaseData) {
        int refreshSeconds = AppConfig.getInstance().getRefreshSeconds();
        if(refreshSeconds <= 0) {
            refreshSeconds = 5;
        }
        setAutoRequestPeriod(refreshSeconds * 1000L);
        requestPage(titleId);
        startAutoRefresh(titleId);
        // onRequestSuccess runs right after sending, not after a reply arrives.
        if(bRequestBaseData) {
            onRequestSuccess();
        }
    }

    public final void requestPage(int beginPos) {
        NioRequest request = buildRequest(beginPos);
        sendRequest(request);
    }

    public void loadPageWithRefresh(int beginPosition, boolean refresh) {
        requestPage(beginPosition);
        if(refresh) {
            onRequestSuccess();
        }
    }

    public void startAutoRefresh(int focusColumnPos) {
        NioRequest request = buildRequest(focusColumnPos);
        // setAutoRequest replaces whatever request was repeating before, so only the latest start
        // row is refreshed.
        setAutoRequest(request);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloading from the first visible row keeps the scroll place. Before onCreateView the
        // table is null, so row 0 is used.
        if(table != null) {
            loadData(table.getContentVisibleBeginPosition(), true);
        }else {
            loadData(0, true);
        }
    }

    @Override
    public void changeLookFace(LookFace skinType) {
        super.changeLookFace(skinType);

        // The look is applied before the null and activity checks, so the table still follows it
        // when those checks return early.
        if (table != null) {
            table.applyLookFace(skinType);
        }

        if (skinType == null) {
            return;
        }
        if(getActivity() == null){
            return;
        }

        // Only WHITE and BLACK set a header color and background, and the look is applied again
        // after those settings change. Any other look gets only the apply above.
        switch (skinType){
            case WHITE://白色
                if(table!=null) {
                    table.setHeaderSeparatorColorRes(0);
                    table.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                    table.setHeaderResId(R.color.white);
                    table.applyLookFace(skinType);
                }
                break;
            case BLACK:
                if(table!=null) {
                    table.setHeaderSeparatorColorRes(0);
                    table.setHeaderResId(R.color.option_black_blue1);
                    table.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                    table.applyLookFace(skinType);
                }
                break;
        }
    }

    /**
     * Empty hooks for subclasses. onRequestFinished runs after every reply, network error and
     * timeout, while onRequestSuccess runs only when a load is asked with its flag set.
     */
    public void onRequestSuccess(){
    }

    public void onRequestFinished(){
    }

    /**
     * Static access used by the anonymous listeners inside initTabGroup.
     */
    public static TableLayoutGroup getTable(BondListFragment fragment) {
        return fragment.table;
    }
}

/*
 * Shows a paged bond list narrowed by the choices from the filter popup, and keeps it current by
 * polling. Every request path ends in sendDefRequest: first load, loop poll, refresh, scrolling
 * down or up, and filter commit or reset. sendDefRequest builds a packet from filterMap through
 * getParam, which falls back to fixed defaults for keys that are missing. handleResponse turns
 * each parsed bond item into a table row and hands the page to the table together with the
 * request's start row. A parse failure, an empty page, a timeout or a network error clears the
 * table through refreshErrorData.
 */
package app.bond.fragment;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.bond.Bond3359;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.model.stock.bond.BondFilterItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.BondListFilterPop;
import com.android.dazhihui.util.Functions;
import com.torvetor.eldermarket.widget.ElderTableLayoutGroup;

import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.trade.column.ColumnConfig;
import app.util.RequestFactory;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives filter popup callbacks through onCommit and onReset, while the table, paging and
 * polling come from BaseBondListFragment.
 */
public class BondFilterDefaultFragment extends BaseBondListFragment implements BondListFilterPop.OnChooseListener {


    /**
     * Rows of the latest page. It is cleared and rebuilt on every successful response, so it holds
     * only that response's rows.
     */
    public List<ElderTableLayoutGroup.TableRowItem> listItems = new ArrayList<>();
    /**
     * Current filter choices keyed by filter id. When it is null there is no filter, and every
     * getParam call returns its default. onCommit sets it and onReset clears it.
     */
    public Map<Integer, BondFilterItem> filterMap;

    /**
     * The arguments are an empty Bundle, and this fragment reads nothing from them.
     */
    public static BondFilterDefaultFragment newInstance() {
        Bundle args = new Bundle();
        BondFilterDefaultFragment fragment = new BondFilterDefaultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean needAutoRequest() {
        return true;
    }

    @Override
    public void autoLoopRequest(int pos) {
        super.autoLoopRequest(pos);
        sendDefRequest(pos);
    }

    @Override
    public void beforeOnActivityCreated() {
        super.beforeOnActivityCreated();
        // getBondFilterRequest never reads these sort fields. The sort it sends comes from
        // filterMap key 8, with default 0.
        sortColumnId = 8;
        sortColumnIndex = 0;
        sortMode = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page starts at the table's first visible row, and polling begins after that.
        // tableLayout is used here without a null check, so it must already exist.
        sendDefRequest(tableLayout.getContentVisibleBeginPosition());
        startLoopRequest();
    }

    @Override
    public void onReset() {
        // With the map dropped, every parameter falls back to its default. The table keeps its
        // rows until the new response replaces them.
        filterMap = null;
        sendDefRequest(0);
    }

    @Override
    public void onCommit(Map<Integer, BondFilterItem> filterMap) {
        // The map is kept as given and read on every later request, including polls, until the
        // next commit or reset.
        this.filterMap = filterMap;
        sendDefRequest(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清除保存的筛选结果
        if (filterMap != null) {
            SettingsStore.getInstance(getActivity()).putString2("BOND_CHOOSE_RESULT_KEY", "");
        }
    }

    @Override
    public void changeLookFace(LookFace type) {
        super.changeLookFace(type);
        // A null theme, or any theme other than WHITE and BLACK, leaves the table colours
        // unchanged.
        if (type != null) {
            switch (type) {
                case WHITE:
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_white_market_bg));
                    tableLayout.changeLookFace(type);
                    break;
                case BLACK:
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_black_market_bg));
                    tableLayout.changeLookFace(type);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // When there is no table yet, the list reloads from row 0.
        if (tableLayout != null) {
            sendDefRequest(tableLayout.getContentVisibleBeginPosition());
        } else {
            sendDefRequest(0);
        }
    }

    @Override
    public ColumnConfig.ColumnConfigItem getChildHeaderConfig() {
        // Header config named "债券筛选". Its headers decide how many cells each row gets in
        // handleResponse.
        return ColumnConfig.getConfig("债券筛选");
    }

    @Override
    public void sendChildLoadDownRequest(int pos) {
        // Loading down requests the page that starts at pos.
        sendDefRequest(pos);
    }

    @Override
    public void sendChildLoadUpRequest() {
        // Loading up always goes back to row 0.
        sendDefRequest(0);
    }


    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // A timeout empties the table rather than leaving stale rows.
        refreshErrorData();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        PacketResponse response1 = (PacketResponse) response;
        // Only packets with header type 3362 are processed. Any other type is ignored once super
        // has run.
        if (response1.getHeader().type == 3362) {
            Bond3359 bond3359 = Bond3359.parse3359(response1);
            if (bond3359 == null) {
                // A packet that cannot be parsed clears the table.
                refreshErrorData();
                return;
            }
            String msg = "3359 数据请求成功" + bond3359.items;
            List<BondDetailItem> dataList = bond3359.items;
            if (dataList != null && dataList.size() > 0) {
                tableLayout.stopLoading();
                // More rows can be loaded while rows remain past this page. Example:
                // total 100, count 20, start row 20 gives 100 > 40, so more rows can be
                // loaded.
                int startPos = request.getResult() != null ? (int) request.getResult() : 0;
                tableLayout.setLoadingDown(bond3359.total > bond3359.count + startPos);//添加加载更多数据
                // The list is cleared first so the table receives only this page's rows.
                listItems.clear();
                String[] datas;
                int[] colors;
                for (int i = 0; i < dataList.size(); i++) {
                    ElderTableLayoutGroup.TableRowItem single = new ElderTableLayoutGroup.TableRowItem();
                    datas = new String[headers.length];
                    colors = new int[headers.length];
                    // Fills one cell text and one colour per header from the bond item.
                    BondDetailItem.getNewPriceData(headers, datas, colors, dataList.get(i));
                    single.data = datas;
                    single.colors = colors;
                    single.convertedCode = Functions.convertCode(dataList.get(i).code);
                    single.type = dataList.get(i).type;
                    // The raw code is kept in params, while convertedCode holds the form produced
                    // by Functions.convertCode.
                    single.params = new Object[]{dataList.get(i).code};//参数
                    listItems.add(single);
                }
                int selPos = 0;
                // The start row is also used as the selection position. Without a result it stays
                // 0.
                if (request.getResult() != null) {
                    selPos = (int) request.getResult();
                }
                tableLayout.refreshData(listItems, selPos);

                moveTableLayout();
            } else {
                // An empty page is treated like an error and clears the table.
                refreshErrorData();
            }

        }
    }


    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        refreshErrorData();
    }

    /**
     * 刷新错误的数据
     */
    public final void refreshErrorData() {
        // Does nothing before the table exists. Otherwise it stops the loading indicator and
        // removes all rows.
        if (this.tableLayout != null) {
            tableLayout.stopLoading();
            tableLayout.clearData();
        }
    }

    /**
     * 请求债券筛选数据列表
     */
    public final void sendDefRequest(int start) {
        // Sent through the inherited sendRequest, whereas BondFilterResultFragment sends through
        // NetworkManager directly.
        sendRequest(getBondFilterRequest(start));
    }

    public final NioRequest getBondFilterRequest(int start) {
        // The arguments are filterMap keys 8, 4, 7, 5, 6, 3, 2, 0 and 1, with defaults 0, 0, 2, 0,
        // 0, -1, -1, -1 and -1, followed by start, pageSize and a fixed 1023L. Key 8 and keys 0
        // and 1 are cast to short and the rest to byte. An id above 127 therefore wraps in the
        // byte fields; for example, 200 becomes -56.
        PacketWriter pw = RequestFactory.buildBondFilterRequest((short) getParam(filterMap, 8, 0), (byte) getParam(filterMap, 4, 0),
                (byte) getParam(filterMap, 7, 2), (byte) getParam(filterMap, 5, 0), (byte) getParam(filterMap, 6, 0),
                (byte) getParam(filterMap, 3, -1), (byte) getParam(filterMap, 2, -1), (short) getParam(filterMap, 0, -1),
                (short) getParam(filterMap, 1, -1), start, pageSize, 1023L);
        NioRequest request = new NioRequest();
        request.addRequest(pw);
        // The start row travels with the request. handleResponse treats request.getResult() as
        // that start row for paging and selection.
        request.setExtraData(start);
        request.setAccountId("债券筛选-3362");
        request.setResponseListener(this);
        return request;
    }

    public final int getParam(Map<Integer, BondFilterItem> filterMap, int id, int defaultSort) {
        // Returns the id of the item stored under key id, or the default. For example, with a map
        // holding an item with id 4 under key 7, getParam(map, 7, 2) gives 4 and getParam(map, 4,
        // 0) gives 0. A null map gives the default for every key.
        if (filterMap != null) {
            BondFilterItem item = filterMap.get(id);
            if (item != null) {
                defaultSort = item.getId();
            }
        }
        return defaultSort;
    }


}

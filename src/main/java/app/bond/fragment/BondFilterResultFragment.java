/*
 * Shows bond filter results in a paged, polled table, using the choices in filterMap to build each
 * request. Loads, polls, refreshes, scrolls and filter commits or resets all send getNioRequest
 * through NetworkManager with a start row. handleResponse rebuilds one page of rows from the
 * parsed bond items and passes them to the table with that start row. Committing or resetting a
 * filter empties the table before the request goes out. On errors, the rows are removed only while
 * a filter is set.
 */
package app.bond.fragment;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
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
 * 债券筛选结果
 */
public class BondFilterResultFragment extends BaseBondListFragment implements BondListFilterPop.OnChooseListener {

    /**
     * Read from the TITLE_KEY argument in onActivityCreated. It stays null when there are no
     * arguments.
     */
    public String title;
    /**
     * Filter choices keyed by filter id. When it is null, every request parameter uses its
     * default. When it is non-null, the saved choice is cleared on destroy.
     */
    public Map<Integer, BondFilterItem> filterMap;
    /**
     * Rows of the most recent page, rebuilt on each successful response and cleared on commit,
     * reset or a filtered error.
     */
    public List<ElderTableLayoutGroup.TableRowItem> itemList = new ArrayList<>();

    /**
     * The caller's Bundle supplies TITLE_KEY.
     */
    public static BondFilterResultFragment newInstance(Bundle args) {
        BondFilterResultFragment fragment = new BondFilterResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeOnActivityCreated() {
        super.beforeOnActivityCreated();
        // Same initial sort state as BondFilterDefaultFragment. Requests send the sort from
        // filterMap key 8, not from these fields.
        sortColumnId = 8;
        sortColumnIndex = 0;
        sortMode = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("TITLE_KEY");
        }
        // The initial page starts at the first visible row, and polling starts after it. The table
        // must already exist here.
        sendDefRequest(tableLayout.getContentVisibleBeginPosition());
        startLoopRequest();
    }

    @Override
    public boolean needAutoRequest() {
        return true;
    }

    @Override
    public void autoLoopRequest(int pos) {
        super.autoLoopRequest(pos);
        // Goes straight to NetworkManager, the same path that sendDefRequest takes.
        NetworkManager.getInstance().sendRequest(getNioRequest(pos));
    }

    @Override
    public void refresh() {
        super.refresh();
        if (tableLayout != null) {
            sendDefRequest(tableLayout.getContentVisibleBeginPosition());
        } else {
            sendDefRequest(0);
        }
    }

    @Override
    public ColumnConfig.ColumnConfigItem getChildHeaderConfig() {
        // Header config named "债券最新报价". Its headers fix the number of cells in each row.
        return ColumnConfig.getConfig("债券最新报价");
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
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                    tableLayout.changeLookFace(type);
                    break;
                case BLACK:
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                    tableLayout.changeLookFace(type);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }


    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Whether the rows are removed depends on filterMap; see refreshErrorData.
        refreshErrorData();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        PacketResponse response0 = (PacketResponse) response;
        // Only packets with header type 3362 are processed. Any other type is ignored once super
        // has run.
        if (response0.getHeader().type == 3362) {
            Bond3359 bond3359 = Bond3359.parse3359(response0);
            if (bond3359 == null) {
                // An unparsable packet is handled like any other error.
                refreshErrorData();
                return;
            }
            String msg = "3359 数据请求成功" + bond3359.items;
            List<BondDetailItem> dataList = bond3359.items;
            if (dataList != null && dataList.size() > 0) {
                tableLayout.stopLoading();
                // Adds the start row of this request to the count of rows returned.
                int startPos = request.getResult() != null ? (int) request.getResult() : 0;
                tableLayout.setLoadingDown(bond3359.total > bond3359.count + startPos);//添加加载更多数据
                // The list is cleared first so only this page's rows reach the table.
                itemList.clear();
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
                    single.params = new Object[]{dataList.get(i).code};//参数
                    itemList.add(single);
                }
                int selPos = 0;
                // The start row is also the selection position. Without a result it is 0.
                if (request.getResult() != null) {
                    selPos = (int) request.getResult();
                }
                tableLayout.refreshData(itemList, selPos);

                moveTableLayout();
            } else {
                // An empty page is handled like an error.
                refreshErrorData();
            }
        }
    }


    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        refreshErrorData();
    }


    @Override
    public void sendChildLoadDownRequest(int pos) {
        sendDefRequest(pos);
    }

    @Override
    public void sendChildLoadUpRequest() {
        sendDefRequest(0);
    }

    /**
     * 刷新错误的数据
     */
    public final void refreshErrorData() {
        if (this.tableLayout != null) {
            tableLayout.stopLoading();
            // With no filter, the old rows stay and only the loading indicator stops. With a
            // filter, the rows are removed from both the list and the table.
            if (filterMap != null) {
                itemList.clear();
                this.tableLayout.clearData();
            }
        }
    }

    /**
     * 请求债券筛选数据列表
     */
    public final void sendDefRequest(int pos) {
        // A new request is built on each call, so each request carries its own start row.
        NetworkManager.getInstance().sendRequest(getNioRequest(pos));
    }

    public final NioRequest getNioRequest(int pos) {
        // Uses the same keys, defaults and casts as
        // BondFilterDefaultFragment.getBondFilterRequest: keys 8, 4, 7, 5, 6, 3, 2, 0 and 1 with
        // defaults 0, 0, 2, 0, 0, -1, -1, -1 and -1. An id above 127 wraps in the byte fields.
        PacketWriter pw = RequestFactory.buildBondFilterRequest((short) getParam(filterMap, 8, 0), (byte) getParam(filterMap, 4, 0),
                (byte) getParam(filterMap, 7, 2), (byte) getParam(filterMap, 5, 0), (byte) getParam(filterMap, 6, 0),
                (byte) getParam(filterMap, 3, -1), (byte) getParam(filterMap, 2, -1), (short) getParam(filterMap, 0, -1),
                (short) getParam(filterMap, 1, -1), pos, pageSize, 1023L);
        NioRequest request = new NioRequest();
        request.addRequest(pw);
        // The start row travels with the request, and handleResponse reads it back through
        // getResult() for paging and selection.
        request.setExtraData(pos);
        request.setAccountId("债券筛选-3362");
        request.setResponseListener(this);
        String msg = "请求数据,start=" + pos;

        return request;
    }

    public final int getParam(Map<Integer, BondFilterItem> filterMap, int id, int defaultSort) {
        // Returns the id of the item under key id, or the default. For example, a null map with id
        // 7 and default 2 returns 2.
        if (filterMap != null) {
            BondFilterItem item = filterMap.get(id);
            if (item != null) {
                defaultSort = item.getId();
            }
        }
        return defaultSort;
    }


    @Override
    public void onReset() {
        // Filters are dropped and the table is emptied before the request, so the unfiltered page
        // starting at row 0 arrives in an empty table.
        filterMap = null;
        // 清除表格的数据
        resetTabGtoup();
        sendDefRequest(0);
    }

    @Override
    public void onCommit(Map<Integer, BondFilterItem> filterMap) {
        // The new map applies to this request and to every later one, including polls.
        this.filterMap = filterMap;
        // 清除表格的数据
        resetTabGtoup();
        sendDefRequest(0);
    }

    // 清除表格的数据
    public final void resetTabGtoup() {
        // itemList is created with the fragment, so both the list and the table are cleared.
        // tableLayout must already exist.
        if (itemList != null) {
            itemList.clear();
            tableLayout.clearData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清除保存的筛选结果
        if (filterMap != null) {
            // The saved choice is cleared only when a filter was applied. With no filter, the
            // saved value is untouched.
            SettingsStore.getInstance(getActivity()).putString2("BOND_CHOOSE_RESULT_KEY", "");
        }
    }
}

/*
 * Shows a paged, filterable table of bond quotes. Each request is a 3362 packet built from the
 * current filter choices and a start offset, and handleResponse turns the parsed rows into table
 * rows placed at that offset. Requests go out when the activity is created, on each loop tick, on
 * refresh, on scrolling up or down, and when the filter popup commits or resets. filterEntity is
 * the shared state that every request reads. Errors, timeouts and empty pages end the loading
 * state, and they clear the table only while a filter is set.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.bond.Bond3359;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.model.stock.bond.BondFilterItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.bond.BondListFilterPop;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.trade.column.ColumnConfig;
import app.util.RequestFactory;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 债券最新报价排行
 */

public class MarketBondNewPriceListFragment extends BaseMarketBondListFragment implements
        BondListFilterPop.OnChooseListener {

    private final static String TAG = "MarketBondMoreListFragment";
    /**
     * Maps a filter type to the chosen item. Null means no filter, so every getParam call falls
     * back to its default; onReset sets it back to null.
     */
    private Map<Integer, BondFilterItem> filterEntity;
    /**
     * Reused buffer holding the rows of the latest page; it is cleared before each fill and on
     * reset.
     */
    private List<TableLayoutGroup.RowModel> tableLayoutDataList = new ArrayList();
    /**
     * Read from the arguments under TITLE_KEY in onActivityCreated. When it is empty,
     * createTitleObj uses the default title.
     */
    private String title;

    public static final String TITLE_KEY = "TITLE_KEY";

    /**
     * Returns the chosen item's id for filterType, or defaultValue when the map is null or has no
     * entry for that type. For example, a map without key 7 yields 2 in getNioRequest.
     */
    private int getParam(Map<Integer, BondFilterItem> map, int filterType, int defaultValue) {
        int result = defaultValue;
        if (map != null) {
            BondFilterItem bondFilterItem = map.get(filterType);
            if (bondFilterItem != null) {
                result = bondFilterItem.getId();
            }
        }
        return result;
    }

    /**
     * Each id is narrowed to short or byte, so an id outside that range wraps. The start offset is
     * kept as the request's extra so handleResponse can place the rows and decide whether to load
     * further down; the listener is this fragment.
     */
    private NioRequest getNioRequest(int start) {
        // 每个参数：筛选类型，未选择时的默认值
        PacketWriter packetWriter = RequestFactory.buildBondFilterRequest(
                (short) getParam(filterEntity, 8, 0),
                (byte) getParam(filterEntity, 4, 0),
                (byte) getParam(filterEntity, 7, 2),
                (byte) getParam(filterEntity, 5, 0),
                (byte) getParam(filterEntity, 6, 0),
                (byte) getParam(filterEntity, 3, -1),
                (byte) getParam(filterEntity, 2, -1),
                (short) getParam(filterEntity, 0, -1),
                (short) getParam(filterEntity, 1, -1),
                start, requestLength, 0x03ff);
        NioRequest nioRequest = new NioRequest();
        nioRequest.addRequest(packetWriter);
        nioRequest.setExtra(start);
        nioRequest.setAccountId("债券筛选-3362");
        nioRequest.setListener(this);
        return nioRequest;
    }

    public static MarketBondNewPriceListFragment newInstance(Bundle data) {
        MarketBondNewPriceListFragment fragment = new MarketBondNewPriceListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Always ends the loading indicator when the table exists, but empties the rows only while a
     * filter is active. Without a filter, the previous data stays visible after a failure.
     */
    private void refreshErrorData() {
        if (mTableLayout != null) {
            mTableLayout.finishLoading();
            if (filterEntity != null) {
                tableLayoutDataList.clear();
                mTableLayout.clearData();
            }
        }
    }

    @Override
    public boolean needAutoRequest() {
        return true;
    }

    @Override
    public void autoLoopRequest(int start) {
        super.autoLoopRequest(start);
        NetworkManager.getInstance().sendRequest(getNioRequest(start));
    }

    @Override
    public void beforeOnActivityCreated() {
        super.beforeOnActivityCreated();
        // These inherited fields set the sequence id and start sorting at column 0 with sort type
        // 0.
        sequenceID = 8;
        sortColumn = 0;
        sortType = 0;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (face != null) {
            switch (face) {
                case BLACK:
                    if (header != null) {
                        header.changeLookFace(face);
                        mTableLayout.setHeaderSeparatorColorRes(0);
                        mTableLayout
                                .setBackgroundColor(
                                        getActivity().getResources()
                                                .getColor(R.color.theme_black_market_list_bg)
                                );
                        mTableLayout.changeLookFace(face);
                    }
                    break;
                case WHITE:
                    if (header != null) {
                        header.changeLookFace(face);
                        mTableLayout.setHeaderSeparatorColorRes(0);
                        mTableLayout
                                .setBackgroundColor(
                                        getActivity().getResources()
                                                .getColor(R.color.theme_white_market_list_bg)
                                );
                        mTableLayout.changeLookFace(face);
                    }
                    break;
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 18472;
        titleConfig.iconDrawable = getResources().getDrawable(R.drawable.icon_black_search);
        titleConfig.title = TextUtils.isEmpty(title) ? "债券最新报价" : title;
        titleConfig.rightText = "筛选";
        // The view tag selects the action: 0 closes the activity, 2 opens stock search in a new
        // task, and 3 shows the filter popup under the header with this fragment as its listener.
        // The handler returns true for every tag.
        titleConfig.clickListener = view -> {
            int id = (Integer) view.getTag();
            switch (id) {
                case 0:
                    getActivity().finish();
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), SearchStockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    break;
                case 3:
                    if (getActivity() != null) {
                        BondListFilterPop pop = new BondListFilterPop(getActivity());
                        pop.setOnChooseListener(this);
                        pop.showPop(header);
                    }
                    break;
            }
            return true;
        };
    }

    @Override
    public boolean OnChildClick(View v) {
        return false;
    }

    @Override
    public ColumnConfig.ColumnConfigItem getChildHeaderConfig() {
        return ColumnConfig.getConfig("债券最新报价");
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        PacketResponse resp = (PacketResponse) response;
        // Only 3362 packets are handled; any other type is ignored.
        switch (resp.getPacket().type) {
            case 3362:
                //最新报价
                Bond3359 bond3359 = Bond3359.parse3359(resp);
                // A null parse result is treated like a failed request.
                if (bond3359 == null) {
                    refreshErrorData();
                    return;
                }
                List<BondDetailItem> list = bond3359.items;
                // Non-empty page. For example, total 120, start 40 and count 40 give 120 > 80, so
                // loading down stays enabled.
                if (list != null && list.size() > 0) {
                    mTableLayout.finishLoading();
                    // More rows can be loaded further down only while the server total exceeds the
                    // request's start offset plus this page's count.
                    mTableLayout
                            .setLoadingDown(
                                    bond3359.total > (request.getExtra() != null
                                            ? (int) request.getExtra() : 0) + bond3359.count);
                    // Rows are rebuilt from scratch for each response, and refreshData puts them
                    // at the request's offset.
                    tableLayoutDataList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        TableLayoutGroup.RowModel dataModel = new TableLayoutGroup.RowModel();
                        // Arrays are sized by headerNames so that getNewPriceData fills one text
                        // and one colour per column.
                        String[] strs = new String[headerNames.length];
                        int[] colors = new int[headerNames.length];
                        BondDetailItem.getNewPriceData(headerNames, strs, colors, list.get(i));
                        dataModel.texts = strs;
                        dataModel.colors = colors;
                        dataModel.codeInfo = Functions.getCodeInfo(list.get(i).code);
                        dataModel.stockType = list.get(i).type;
                        // The raw code is kept in extras beside the parsed codeInfo.
                        dataModel.extras = new Object[]{list.get(i).code};
                        tableLayoutDataList.add(dataModel);
                    }
                    // The offset falls back to 0 when the request carries no extra.
                    int start = 0;
                    if (request.getExtra() != null) {
                        start = (int) request.getExtra();
                    }
                    mTableLayout.refreshData(tableLayoutDataList, start);
                    moveTableLayout();
                } else {
                    refreshErrorData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        refreshErrorData();
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        refreshErrorData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(TITLE_KEY);
        }
        // The first request starts at the table's visible position, and periodic requests follow.
        sendDefRequest(mTableLayout.getContentVisibleBeginPosition());
        startLoopRequest();
    }

    @Override
    public void onCommit(Map<Integer, BondFilterItem> choose) {
        // A new filter makes old offsets meaningless, so the table is emptied and reloaded from 0.
        this.filterEntity = choose;
        resetTabGtoup();
        sendDefRequest(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only when a filter was chosen, an empty string is written under BOND_CHOOSE_RESULT_KEY
        // in the settings store.
        if (filterEntity != null) {
            SettingsStore.getInstance(getActivity())
                    .putString2("BOND_CHOOSE_RESULT_KEY", "");
        }
    }

    @Override
    public void onReset() {
        // Dropping the filter restores every default in getNioRequest; the table is then emptied
        // and reloaded from 0.
        filterEntity = null;
        resetTabGtoup();
        sendDefRequest(0);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads from the visible position, or from 0 before the table exists.
        if (mTableLayout != null) {
            sendDefRequest(mTableLayout.getContentVisibleBeginPosition());
        } else {
            sendDefRequest(0);
        }
    }

    /**
     * The list is created with the field, so this clears both the buffer and the table;
     * mTableLayout must already exist.
     */
    private void resetTabGtoup() {
        if (tableLayoutDataList != null) {
            tableLayoutDataList.clear();
            mTableLayout.clearData();
        }
    }

    private void sendDefRequest(int start) {
        NetworkManager.getInstance().sendRequest(getNioRequest(start));
    }

    @Override
    public void sendChildLoadDownRequest(int start) {
        sendDefRequest(start);
    }

    @Override
    public void sendChildLoadUpRequest() {
        sendDefRequest(0);
    }
}

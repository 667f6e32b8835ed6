/*
 * Shows a paged table of bonds matching filter choices the user picks in a popup, and reloads it
 * on demand, on scroll and on a timer. Every load goes through sendDefRequest into
 * getBondFilterRequest, which reads the shared filterEntity map through getParam and stores the
 * requested start position as the request's result. handleResponse reads that start position back.
 * It uses it to decide whether more rows can be loaded and which page of the table to refresh. A
 * failed or empty reply clears the table. onCommit and onReset replace filterEntity and reload
 * from position 0.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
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
 *
 * description ：债券筛选列表
 *
 */
public class MarketBondFilterListFragment extends BaseMarketBondListFragment implements BondListFilterPop.OnChooseListener {
    private static final String TAG = "MarketBondMoreListFragment";
    /**
     * Maps each filter slot key to the item chosen for it. It is null until onCommit supplies a
     * map and null again after onReset, and getParam falls back to a default for a null map or a
     * missing key.
     */
    private Map<Integer, BondFilterItem> filterEntity;

    /**
     * A row buffer reused across responses; it is cleared before each fill and then handed to
     * refreshData.
     */
    private List<TableLayoutGroup.RowModel> tableLayoutDataList = new ArrayList<>();

    public static MarketBondFilterListFragment newInstance() {
        Bundle arguments = new Bundle();
        MarketBondFilterListFragment bondMoreListFragment = new MarketBondFilterListFragment();
        bondMoreListFragment.setArguments(arguments);
        return bondMoreListFragment;
    }

    /**
     * Each filter slot 0 to 8 is read with its own default: 0 for slots 4, 5, 6 and 8, 2 for slot
     * 7, and -1 for slots 0 to 3. The id is then narrowed to short or byte. An id outside byte
     * range wraps on the cast, so 200 would be sent as -56.
     */
    private NioRequest getBondFilterRequest(int sPos) {
        int param = 2;
        PacketWriter bondFilterRequest = RequestFactory.buildBondFilterRequest(
                (short) getParam(filterEntity, 8, 0),
                (byte) getParam(filterEntity, 4, 0),
                (byte) getParam(filterEntity, 7, param),
                (byte) getParam(filterEntity, 5, 0),
                (byte) getParam(filterEntity, 6, 0),
                (byte) getParam(filterEntity, 3, -1),
                (byte) getParam(filterEntity, 2, -1),
                (short) getParam(filterEntity, 0, -1),
                (short) getParam(filterEntity, 1, -1),
                sPos,
                requestLength,
                1023L);
        NioRequest request = new NioRequest();
        request.addRequest(bondFilterRequest);
        // The start position is kept as the request result so handleResponse can recover it when
        // the reply arrives.
        request.setResult(sPos);
        request.setAccountId("债券筛选-3362");
        request.setResponseListener(this);
        return request;
    }

    /**
     * Returns the id of the item stored under type, else defValue. For the map {4 → item with id
     * 3}, type 4 gives 3 and type 5 gives the default.
     */
    private int getParam(Map<Integer, BondFilterItem> set, int type, int defValue) {
        if (set != null) {
            BondFilterItem item = set.get(type);
            if (item != null) {
                defValue = item.getId();
            }
        }
        return defValue;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        PacketResponse packetResponse = (PacketResponse) response;
        // Only 3362 packets are handled here; any other type passes through super alone.
        if (packetResponse.getPacket().type == 3362) {
            Bond3359 bond3359 = Bond3359.parse3359(packetResponse);
            // A reply that fails to parse, or that carries no rows, clears the table instead of
            // leaving stale rows on screen.
            if (bond3359 == null) {
                refreshErrorData();
                return;
            }
            List<BondDetailItem> bondDetailItems = bond3359.items;
            if (bondDetailItems == null || bondDetailItems.size() <= 0) {
                refreshErrorData();
                return;
            }
            mTableLayout.finishLoading();
            // More rows can be loaded while the server total exceeds this page's count plus this
            // page's start position.
            int startPos = request.getResult() != null ? (int) request.getResult() : 0;
            // With total 120, count 20 and startPos 40, 120 > 60 keeps load-down on. At startPos
            // 100, 120 > 120 is false, so no further page is offered.
            mTableLayout.setLoadingDown(bond3359.total > bond3359.count + startPos);
            // The buffer is cleared so rows from the previous page do not carry into this one.
            tableLayoutDataList.clear();
            for (int i = 0; i < bondDetailItems.size(); i++) {
                final TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();

                // Both arrays are sized to the header so every column gets a text value and a
                // colour flag; getNewPriceData fills them in place for this item.
                String[] strings = new String[headerNames.length];
                int[] isArrow = new int[headerNames.length];
                //获取各个数据
                BondDetailItem.getNewPriceData(headerNames, strings, isArrow, bondDetailItems.get(i));
                rowModel.values = strings;
                rowModel.colors = isArrow;

                rowModel.codeMark = Functions.getCodeMark(bondDetailItems.get(i).code);
                rowModel.stockType = bondDetailItems.get(i).type;
                // The bond code rides along in extras so the row keeps its code next to the
                // display values.
                rowModel.extras = new Object[]{bondDetailItems.get(i).code};
                tableLayoutDataList.add(rowModel);
            }
            // curPage is the same start position stored on the request, or 0 if none was set.
            int curPage = 0;
            if (request.getResult() != null) {
                curPage = (int) request.getResult();
            }
            mTableLayout.refreshData(tableLayoutDataList, curPage);
            moveTableLayout();
        }
    }

    @Override
    public void netException(Request request, Exception ex) {
        super.netException(request, ex);
        refreshErrorData();
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        refreshErrorData();
    }

    /**
     * Guards against mTableLayout being null. It stops the loading indicator and empties the
     * table.
     */
    private void refreshErrorData() {
        if (mTableLayout != null) {
            mTableLayout.finishLoading();
            mTableLayout.clearData();
        }
    }

    private void sendDefRequest(int startPos) {
        sendRequest(getBondFilterRequest(startPos));
    }

    /**
     * Each timer tick resends with the given start position, using whatever filter is current.
     */
    @Override
    public void autoLoopRequest(int startPos) {
        super.autoLoopRequest(startPos);
        sendDefRequest(startPos);
    }

    @Override
    public boolean OnChildClick(View view) {
        return false;
    }

    @Override
    public ColumnConfig.ColumnConfigItem getChildHeaderConfig() {
        return ColumnConfig.getItem("债券筛选");
    }

    /**
     * 初始化title
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.styleFlags = 16424;
        titleConfig.title = "债券市场筛选";
        titleConfig.rightText = "筛选";
        // Dispatches on the clicked view's Integer tag. Tag 0 finishes the activity, 2 opens
        // search, and 3 opens the filter popup anchored at the header.
        titleConfig.clickListener = v -> {
            int id = (Integer) v.getTag();
            switch (id) {
                case 0://返回
                    getActivity().finish();
                    break;
                case 2:// 搜索
                    Intent intent = new Intent(getActivity(), SearchStockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    break;
                case 3:
                    if (getActivity() != null) {
                        BondListFilterPop popWin = new BondListFilterPop(getActivity());
                        popWin.showPop(header);
                        // Registering this fragment routes the popup's commit and reset back to
                        // onCommit and onReset.
                        popWin.setOnChooseListener(this);
                    }
                    break;
            }
            return true;
        };
    }

    @Override
    public void beforeOnActivityCreated() {
        super.beforeOnActivityCreated();
        // Set after super, so these defaults replace whatever the base assigned.
        this.sequenceID = 8;
        this.sortColumn = 0;// 表格点击哪个头部则排序方式是哪个，这是默认显示的表格头部为0
        this.sortType = 0;
    }

    @Override
    public void getTitle(DzhHeader titleObj) {

    }

    @Override
    public void changeLookFace(LookFace style) {
        super.changeLookFace(style);
        if (style == null) {
            return;
        }
        // The title config is read only when a header exists. Each theme swaps the search icon and
        // the table background colour.
        DzhHeader.TitleConfig currTitleObj = null;
        if (header != null) {
            currTitleObj = header.getTitleObj();
        }
        switch (style) {
            case BLACK:
                if (header == null) {
                    return;
                }
                if (currTitleObj != null) {
                    currTitleObj.secondRightDrawable = getResources().getDrawable(R.drawable.icon_black_search);
                }
                header.applyLookFace(style);
                mTableLayout.setHeaderSeparatorColorRes(0);
                mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                mTableLayout.applyLookFace(style);
                break;
            case WHITE:
                if (header == null) {
                    return;
                }
                if (currTitleObj != null) {
                    currTitleObj.secondRightDrawable = getResources().getDrawable(R.drawable.icon_white_search);
                }
                header.applyLookFace(style);
                mTableLayout.setHeaderSeparatorColorRes(0);
                mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                mTableLayout.applyLookFace(style);
                break;
        }
    }

    @Override
    public boolean needAutoRequest() {
        return true;
    }

    @Override
    public void sendChildLoadDownRequest(int pos) {
        sendDefRequest(pos);
    }

    @Override
    public void sendChildLoadUpRequest() {
        // Loading upward always restarts from the first row.
        sendDefRequest(0);
    }

    /**
     * 需要手动刷新的地方
     */
    @Override
    public void refresh() {
        super.refresh();
        if (mTableLayout != null) {
            // Reloads starting at the first visible row so the page on screen is the one
            // refreshed; without a table it starts at 0.
            sendDefRequest(mTableLayout.getContentVisibleBeginPosition());
        } else {
            sendDefRequest(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The first page is requested before the timer starts.
        sendDefRequest(mTableLayout.getContentVisibleBeginPosition());// 刷新对应行情数据
        startLoopRequest();// 初始化定时器
    }

    @Override
    public void onCommit(Map<Integer, BondFilterItem> filterMap) {
        // The whole map is replaced, and the reload starts at 0 so the table begins at the top of
        // the newly filtered list.
        filterEntity = filterMap;
        sendDefRequest(0);
    }

    @Override
    public void onReset() {
        // With the map cleared, every slot falls back to its default in getBondFilterRequest.
        filterEntity = null;
        sendDefRequest(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only when a filter map is still held does this write an empty string under the stored
        // choice key.
        if (filterEntity != null) {
            SettingsStore.getInstance(getActivity()).putString2("BOND_CHOOSE_RESULT_KEY", "");
        }
    }
}

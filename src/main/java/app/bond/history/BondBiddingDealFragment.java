/*
 * Shows one bond's bidding trade ticks in a table and keeps them current. Each deal request built
 * by buildDealRequest is paired with a bond quote request and sent together. Replies of type 3360
 * track the market date and clear everything when it changes. Replies of type 3353 are merged into
 * bondData, which either triggers a further history request to close a gap or redraws every row,
 * newest first. Polling repeats the top-of-list request only while the list sits at its first row;
 * scrolling away or paging down stops it.
 */
package app.bond.history;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.bond.Bond3353;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.model.stock.bond.BondDealItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.core.ThemeManager;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.margin.ui.ScrollUtil;
import app.util.BondTableFormatter;
import app.util.RequestFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class BondBiddingDealFragment extends BaseFragment {
    public static final String TAG = BondBiddingDealFragment.class.getSimpleName();

    /**
     * The three values travel in the arguments bundle and are read back in onCreate, so they
     * survive the fragment being recreated.
     */
    public static BondBiddingDealFragment newInstance(String stockCode, int closePrice, int decimalLength) {
        BondBiddingDealFragment fragment = new BondBiddingDealFragment();

        Bundle args = new Bundle();
        args.putString("code", stockCode);
        args.putInt("closePrice", closePrice);
        args.putInt("decimalLength", decimalLength);
        fragment.setArguments(args);

        return fragment;
    }

    public TableLayoutGroup tableLayout;
    public String stockCode;
    public String[] titles;
    public int closePrice;
    public int decimalLength;
    /**
     * Set from the app config in onActivityCreated; buildDealRequest passes it negated to every
     * history request.
     */
    public int unitScale;
    /**
     * Merged result of all 3353 replies so far; its keys anchor history paging. It is reset on
     * resume, on pull-up loading and on a market-date change, so the next reply becomes the new
     * baseline.
     */
    public Bond3353 bondData;
    public int marketDate;//债券数据日期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("code");
            closePrice = args.getInt("closePrice");
            decimalLength = args.getInt("decimalLength");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.market_tablelayout_fragment, container, false);

        tableLayout = (TableLayoutGroup) contentView.findViewById(R.id.table_tableLayout);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // titles must be loaded before initTabGroup, which uses them as header columns, and before
        // any 3353 reply, which sizes each row from them.
        titles = getResources().getStringArray(R.array.bond_bidding_deal_title);
        unitScale = AppConfig.getInstance().getUnitScale();

        initTabGroup();
        changeLookFace(mLookFace); // BaseFragment repaints only on a later change of look
        // Requests the newest page once the table is set up; onResume then repeats this with
        // polling.
        sendDealRequest(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dropping the baseline makes the next 3353 reply replace the data instead of merging into
        // data from before the pause.
        bondData = null;
        startRequest(0, false);
        scheduleAutoRequest(0);
        int timeOut = AppConfig.getInstance().getRefreshInterval();
        // The refresh interval is in seconds; 0 or a negative value falls back to 5, so 3 gives
        // 3000 ms and 0 gives 5000 ms.
        setAutoRequestPeriod((timeOut > 0 ? timeOut : 5) * DateUtils.SECOND_IN_MILLIS);
        startAutoRequestPeriod();
    }

    /**
     * 开始请求数据
     * @param firstPosition 首个可见位置
     * @param switchLoop 是否切换轮询
     */
    public void startRequest(int firstPosition, boolean switchLoop) {
        int timeOut = AppConfig.getInstance().getRefreshInterval();
        setAutoRequestPeriod((timeOut > 0 ? timeOut : 5) * DateUtils.SECOND_IN_MILLIS);

        //默认重新请求历史数据，且立刻发送
        sendDealRequest(firstPosition);
        if (firstPosition == 0) {
            //往上拉重新定时请求数据
            scheduleAutoRequest(firstPosition);
        } else {
            //不需要定时请求
            setAutoRequest(null);
        }

        if (switchLoop) {
            //切换轮询
            onRefreshRequested();
        }
    }

    /**
     * A null request from buildDealRequest means the oldest loaded tick has serial number zero, so
     * nothing is sent.
     */
    public final void sendDealRequest(int firstPosition) {
        NioRequest handleRequest = buildDealRequest(firstPosition);
        if (handleRequest != null) {
            handleRequest.addRequest(RequestFactory.buildBondQuoteRequest(stockCode));
            registRequestListener(handleRequest);
            sendRequest(handleRequest);
        }
    }

    //滚动列表同步请求
    public void requestDeals(int headPosition, boolean switchLoop) {
        sendDealRequest(headPosition);
        if (switchLoop) {
            //切换轮询
            onRefreshRequested();
        }
    }

    //定时请求同步
    public void scheduleAutoRequest(int firstPosition) {
        // Any row below the top stops polling; 0 and negative values poll the newest page, and
        // buildDealRequest never returns null for them.
        if (firstPosition > 0) {
            setAutoRequest(null);
        } else {
            NioRequest dealRequest = buildDealRequest(firstPosition);
            if (dealRequest != null) {
                dealRequest.addRequest(RequestFactory.buildBondQuoteRequest(stockCode));
                setAutoRequest(dealRequest);
            }
        }
    }

    /**
     * Hook with no body here; startRequest, requestDeals and refresh reach it only when switchLoop
     * is true.
     */
    public void onRefreshRequested() {

    }

    @Override
    public void refresh() {
        super.refresh();

        if (tableLayout != null) {
            // Restarting from the first visible row keeps polling off when the user has scrolled
            // down.
            startRequest(tableLayout.getContentVisibleBeginPosition(), true);
        } else {
            startRequest(0, true);
        }
    }

    public final NioRequest buildDealRequest(int firstPosition) {
        NioRequest request = new NioRequest();

        // start 0 and position -1 are sent whenever firstPosition is 0 or less, exceeds the loaded
        // count, or nothing is loaded yet.
        int start = 0;
        int position = -1;
        if (firstPosition > 0 && bondData != null && bondData.items != null
            && firstPosition <= bondData.items.size()) {
            int size = bondData.getItems().size();//3353 数据集
            // firstPosition can never exceed items.size() inside this branch. When getItems()
            // holds the same entries, start is size - 1, so 20 loaded ticks with firstPosition 10
            // give start 19.
            start = firstPosition > size ? firstPosition : size - 1;
            // With start size - 1 the index is 0. SparseArray keeps keys ascending, so this reads
            // the smallest, oldest serial number and asks for ticks before it.
            position = bondData.items.keyAt(bondData.items.size() - 1 - start);
            if (position == 0) {//流水号为零的时候不再发请求
                return null;
            }
        }

        request.addRequest(RequestFactory.buildBondTradeHistoryRequest((byte) 5, (short) 7, position, -unitScale, stockCode));
        request.setAccountId("债券列表-3353-" + " start=" + start + ",position:" + position);
        registRequestListener(request);
        // The start position travels with the request so the server reply can be matched to the
        // page it fills.
        request.setStartPosition(start);

        return request;
    }

    public void finishLoading() {

    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);

        PacketResponse packetResponse = (PacketResponse) response;
        // The response is cast without a check, so every response reaching here must be a
        // PacketResponse.
        if (packetResponse.getHeader().type == 3360) {
            Bond3360 packet3360 = Bond3360.parse3360(packetResponse);
            int tempValue = 0;
            if (packet3360 != null && packet3360.item != null) {
                //判断是否跨天，清空数据
                tempValue = packet3360.item.getMarketDate();
            }

            if (tempValue > 0) {
                // The first positive date is only stored. After that, a different positive date,
                // for example stored A and new B, empties both bondData and the table before B is
                // stored. Zero or a missing item leaves everything as is.
                if (marketDate > 0 && tempValue != marketDate) {
                    bondData = null;
                    tableLayout.refreshData(new ArrayList<TableLayoutGroup.RowModel>(), 0);//跨天清空数据
                }

                marketDate = tempValue;
            }
        } else if (packetResponse.getHeader().type == 3353) {
            Bond3353 tempData = Bond3353.parse3353(packetResponse);
            if (tempData != null && tempData.items != null) {
                String message = "3353 数据请求成功:" + tempData;
                //记录基准数据，增量更新UI
                if (bondData == null) {
                    bondData = tempData;
                } else {
                    bondData.update(tempData);
                }

                SparseArray<BondDealItem> items = bondData.items;
                // While the merged data has a gap, the table is not redrawn. Instead, history is
                // requested from bondData's start position, and its reply comes back through this
                // method until no gap is left.
                if (bondData.hasGap()) {
                    //需要补充
                    NioRequest historyRequest = buildDealRequest(bondData.getStartPosition());
                    if (historyRequest != null) {
                        historyRequest.addRequest(RequestFactory.buildBondQuoteRequest(stockCode));
                        registRequestListener(historyRequest);
                        sendRequest(historyRequest);
                    }
                } else {
                    ArrayList<TableLayoutGroup.RowModel> rowModels = new ArrayList<>();

                    // Walking the ascending keys from the end puts the highest serial number, the
                    // newest tick, in the first row.
                    for(int index = items.size() - 1; index >= 0; index--) {
                        BondDealItem bondDealItem = items.valueAt(index);
                        if (null == bondDealItem) {
                            // A null entry leaves the method at once, so the table keeps its old
                            // rows and finishLoading is not called for this response.
                            return;
                        }

                        TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();

                        String[] texts = new String[titles.length];
                        int[] colors = new int[titles.length];
                        // Every cell starts in the table's text colour (0); the formatter may then change texts and colors
                        // against closePrice.
                        Arrays.fill(colors, 0);

                        BondTableFormatter.fillDealValues(bondDealItem, titles, texts, colors, closePrice, decimalLength);

                        rowModel.values = texts;
                        rowModel.colors = colors;
                        // The tick's key is kept on the row so click handlers can identify it.
                        rowModel.keys = new Object[]{bondDealItem.key};

                        rowModels.add(rowModel);
                    }

                    tableLayout.refreshData(rowModels, 0);
                }
            }
        }

        // Empty hook here; it runs after every handled response, timeout or network error.
        finishLoading();
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);

        finishLoading();
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);

        finishLoading();
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);

        if (tableLayout != null) {
            tableLayout.applyLookFace(skin);
        }

        // Only the BLACK and WHITE skins get the extra header and background settings, applied
        // again afterwards so the table repaints with them. Other skins, or a detached fragment,
        // get only the applyLookFace call above.
        if (skin != null && getActivity() != null) {
            switch (skin) {
                case BLACK:
                    if (tableLayout != null) {
                        tableLayout.setHeaderSeparatorColorRes(0);
                        tableLayout.setHeaderResId(R.color.option_black_blue1);
                        tableLayout.setBackgroundColor(getActivity().getResources().getColor(
                                R.color.theme_black_market_list_bg));
                        tableLayout.applyLookFace(skin);
                    }
                    break;
                case WHITE:
                    if (tableLayout != null) {
                        tableLayout.setHeaderSeparatorColorRes(0);
                        tableLayout.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.theme_white_market_list_bg));
                        tableLayout.setHeaderResId(R.color.white);
                        tableLayout.applyLookFace(skin);
                    }
                    break;
            }
        }
    }

    public final void initTabGroup() {
        // Must run after onCreateView has set tableLayout and after titles is loaded, as
        // onActivityCreated ensures.
        tableLayout.reset();
        tableLayout.setHeaderHaveBottomDividerLine(false);
        tableLayout.setFirstColomnMaxWidth(0.4f);
        tableLayout.setmContentColumnClickArray(new boolean[]{false});
        tableLayout.setHeaderColumn(titles);
        tableLayout.setColumnAlign(Paint.Align.CENTER);
        tableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        tableLayout.applyLookFace(ThemeManager.getInstance().getLookFace());

        tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingUp() {
                // Pull-up clears the baseline so the newest page replaces all loaded rows instead
                // of being merged.
                bondData = null;
                requestDeals(0, false);
            }

            @Override
            public void loadingDown(int firstPosition) {
                // Paging down asks for ticks older than the oldest loaded one. A nonzero position
                // does not restart polling, because requestDeals never calls scheduleAutoRequest.
                requestDeals(firstPosition, false);
            }
        });

        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int index) {

            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int index) {

            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {

            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int index, int total) {
                // Column clicks are routed to the row handler, which has no body here.
                onTableRowClick(rowModel, index);
            }
        });

        tableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            // The firstPosition argument is ignored. Polling is kept or dropped from the offset
            // after resetFirstPosition, so only a result of 0 or less keeps the auto request.
            @Override
            public void onScrollYChange(int off, int firstPosition) {
                //需要新的定时器做定时更新
                scheduleAutoRequest(resetFirstPosition(off));
            }

            @Override
            public int resetFirstPosition(int original) {
                return ScrollUtil.clampOffset(this, original);
            }
        });
    }
}

/*
 * Shows a market list as a scrollable table, fetches its rows with paged and periodically repeated
 * requests of type 3328, and decodes the replies into table rows. setupTableLayout reads the
 * market from the arguments or the activity's intent extras, resolves the selected child of a menu
 * market, picks a column configuration, and wires the table's drawing, loading, scroll and click
 * callbacks. refresh and refreshData then call requestPageData for a one-off page and
 * startAutoRequest for the repeating request. Both requests are sent only for the two market names
 * that isSpecialMarket accepts. handleResponse passes 3328 replies to handleStock3328Response,
 * which fills the table at the requested position.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3328Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.linkage.StockBondLinkageScreen;
import com.android.dazhihui.util.Functions;
import com.torvetor.eldermarket.widget.ElderTableLayoutGroup;

import app.main.core.ui.config.AppConfig;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.ByteReader;
import app.margin.ui.MarketListAdapter2;
import app.trade.column.ColumnConfig;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MarketTableFragment extends MarketBaseFragment {
    public View rootView;
    /**
     * Sort field id written into every request; it is matched against sequenceIds to find the sort
     * column, or replaced by the id of the default sort column when it has no match.
     */
    public int sequenceId = 0;
    /**
     * Id of the resolved market, which is the selected child for menu markets; the values 106 and
     * 107 stop both request methods from sending anything.
     */
    public int marketId = 0;
    public ElderTableLayoutGroup tableLayout;
    /**
     * Replaced by the configuration's flags in setupTableLayout; handleResponse reads bit 12 of
     * it.
     */
    public int protocolFlags = 33273;
    /**
     * Written as the final long of each 3328 request packet.
     */
    public long resultKey;
    public int sortFlag;
    /**
     * Holds a copy of the market's code list only when the market has one; otherwise it is null.
     */
    public Vector<String> stockCodes;
    /**
     * 0 is sent as request byte 1 and any other value as 0, and header clicks toggle it between 0
     * and 1.
     */
    public byte sortType = 0; // 排序方式
    public int requestFlag = 1; // 请求数据标记位
    /**
     * Index into sequenceIds and headerColumns of the column the table is sorted by.
     */
    public int sortColumn = 0; //排序列，默认0
    public String currentHeader;

    /**
     * True when the resolved market has a code list; this turns off continuous loading and stops
     * handleStock3328Response from setting the loading-down state.
     */
    public boolean hasStockList = false; // 没有代码表

    /**
     * Selected child of a menu market, also used as the key into childInitialized.
     */
    public int childIndex = 0;

    public BaseAdapter popupAdapter = null;
    public android.widget.PopupWindow popupWindow = null;
    public ListView popupListView;
    public ColumnConfig.ColumnConfigItem tableConfig;
    /**
     * Maps each column index to the sort field id sent in requests; getSequenceIdByColumn reads it
     * with bounds checks.
     */
    public int[] sequenceIds; //字段请求参数数组

    /**
     * Lets scrollToCurrentRow move to the sort column only on the first reply for ordinary
     * markets.
     */
    public boolean firstShow = true;

    /**
     * Market handed to this fragment; for a menu market it is the parent, and the list itself
     * comes from its current child.
     */
    public MarketVo marketVo;


    /**
     * Child market picked from the menu; its name is passed to each Stock3328Vo decoder.
     */
    public MarketVo selectedChildVo;


    /**
     * Page size written as the second short of each request; it is taken from AppConfig and forced
     * to 20 when the permission check in setupTableLayout fails.
     */
    public int displayMode = 0;

    public NioRequest pageRequest;

    /**
     * 是否不显示菜单下拉框
     */
    public boolean hideMenuPopup = false;

    /* 表头各列是否可点击
     * */
    public boolean[] columnClickable;
    public boolean[] contentClickArray;


    public ArrayList<MarketVo> childList;

    /**
     * Per child index, true (the default for a missing key) until scrollToCurrentRow has jumped to
     * the sort column once for that child.
     */
    public SparseBooleanArray childInitialized = new SparseBooleanArray();

    /**
     * Copy of the configured headers whose first entry is replaced by the child, market or linkage
     * name; its length also sets the size of each decoded row.
     */
    public String[] headerColumns;
    /**
     * Dimension used both as the text size of the top line in two-line cells and as the vertical
     * space taken by that line.
     */
    public float rowPadding;
    public float smallTextSize;
    public ImageView arrowView;
    public boolean clickGoBondLinkage;

    /**
     * Arguments given here are read in onCreate.
     */
    public static MarketTableFragment newInstance(Bundle bundle) {
        MarketTableFragment fragment = new MarketTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are read only while marketVo is unset, so a market already assigned to this
        // instance is not overwritten.
        if (bundle != null && marketVo == null) {
            marketVo = bundle.getParcelable("market_vo");
            sequenceId = bundle.getInt("sequenceID", 0);
            sortType = bundle.getByte("SortType", (byte) 0);
            requestFlag = bundle.getInt("requestFlag", 1);
            childIndex = bundle.getInt("child_index", 0);
            clickGoBondLinkage = bundle.getBoolean("clickGoStockBondLinkageScreen",false);
            hideMenuPopup = bundle.getBoolean("isNotShowMenuPopupWindow",false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; setupTableLayout then looks up the table view inside it.
        rootView = inflater.inflate(R.layout.market_new_tablelayout_fragment,null);
        setupTableLayout();
        return rootView;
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
        // 发送刷新数据包
        super.refresh();
        if (tableLayout != null) {
            refreshData(tableLayout.getContentVisibleBeginPosition(), true);
        } else {
            refreshData(0, true);
        }
    }

    /**
     * Runs from onCreateView and again from switchChild, so every field it sets is rebuilt from
     * the current market and child on each call.
     */
    public void setupTableLayout() {

        FragmentActivity activity = getActivity();
        if (rootView == null || activity == null) {
            return;
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        // The activity's extras are a fallback used only when the arguments supplied no market;
        // the linkage flag is read here under the key clickGoStockBond.
        if (bundle != null && marketVo == null) {
            marketVo = bundle.getParcelable("market_vo");
            sequenceId = bundle.getInt("sequenceID", 0);
            sortType = bundle.getByte("SortType", (byte) 0);
            requestFlag = bundle.getInt("requestFlag", 1);
            childIndex = bundle.getInt("child_index", 0);
            clickGoBondLinkage = bundle.getBoolean("clickGoStockBond",false);
        }

        // Without a market the view is emptied and nothing is wired, and the request methods then
        // return early because marketVo is null.
        if (marketVo == null) {
            ((ViewGroup) rootView).removeAllViews();
            return;
        }
        rowPadding = getResources().getDimension(R.dimen.dip15);
        smallTextSize = getResources().getDimension(R.dimen.font_smallest);
        tableLayout = ((ElderTableLayoutGroup) rootView.findViewById(R.id.table_tableLayout));
        tableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        MarketManager marketManager = MarketManager.get();

        // This local starts as the parent market and becomes the selected child for menu markets,
        // while the field keeps the parent; the code below reads both on purpose.
        MarketVo marketVo = this.marketVo;
        if (this.marketVo.isMenu()) {
            childList = marketManager.getChildList(this.marketVo.getName());
            // An index of 0 or one out of range leaves the menu's stored current child untouched.
            if (childIndex > 0 && childList != null && childIndex < childList.size()) {
                this.marketVo.setCurrentChild(childIndex);
            }
            int index = this.marketVo.getCurrentChild();
            if (childList != null && index < childList.size()) {
                marketVo = childList.get(index);
                selectedChildVo = marketVo;
            }
        }
        if (marketVo.hasStockList()) {
            // 有代码表
            stockCodes = new Vector<String>();
            List<String> codeList = marketManager.getStockCodeList(marketVo.getName());
            if (codeList != null) {
                stockCodes.addAll(codeList);
            }
            hasStockList = true;
        } else {
            // 沒有代码表
            hasStockList = false;
            stockCodes = null;
        }
        marketId = marketVo.getId();
        // Page size defaults to the configured list size.
        displayMode = AppConfig.getInstance().getListRequestSize();

        // The page size drops to 20 unless the user is logged in and bit 19 of getLimitRight is
        // set.
        if (MarketManager.isHKLimit(marketId)) {
            // 如果是港股通市场则需要判断用户有咩有港股通权限
            if (UserManager.getInstance().isLogin() && ((UserManager.getInstance().getLimitRight() >>> 19) & 1) == 1) {
                // 判断用户有没有港股通权限
            } else {
                displayMode = 20;
            }
        }
        // 改变表头文字
        if ("条款跟踪".equals(this.marketVo.getName())) {
            tableConfig = ColumnConfig.getConfig(this.marketVo.getName() + marketVo.getName());
            if (tableConfig == null) {
                tableConfig = ColumnConfig.getConfig(marketVo.getName());
            }
        } else if("分级基金".equals(this.marketVo.getName())) {
            tableConfig = ColumnConfig.getConfig(marketVo.getName());
        } else {
            tableConfig = ColumnConfig.getConfig(this.marketVo.getName());
        }

        // Any market still without a configuration gets the combined parent-plus-child key, then a
        // key chosen by market id, and finally the default configuration.
        if (tableConfig == null) {
            tableConfig = ColumnConfig.getConfig(this.marketVo.getName() + marketVo.getName());
        }
        if (tableConfig == null) {
            switch (marketVo.getId()) {
                case 135:
                    tableConfig = ColumnConfig.getConfig("首日挂牌");
                    break;
                case 136:
                    tableConfig = ColumnConfig.getConfig("新增股票挂牌");
                    break;
                default:
                    tableConfig = ColumnConfig.getConfig("");
                    break;
            }
        }
        if (tableConfig == null) {
            tableConfig = ColumnConfig.getDefaultConfig();
        }
        if (tableConfig != null) {
            protocolFlags = tableConfig.getProtocolFlags();
            resultKey = tableConfig.getResultKey();
            sortFlag = tableConfig.getSortFlag();
            String[] headers = tableConfig.getHeaders();
            // Headers and clickable flags are copied so the edits below to entry 0 do not change
            // the configuration's own arrays.
            headerColumns = new String[headers.length];
            for (int i = 0; i < headers.length; i++) {
                headerColumns[i] = headers[i];
            }

            boolean[] clickables = tableConfig.getColumnClickable();
            columnClickable = new boolean[clickables.length];
            for (int i = 0; i < clickables.length; i++) {
                columnClickable[i] = clickables[i];
            }

            sequenceIds = tableConfig.getSequenceIds();
            boolean flag = false;
            // For example, with sequenceIds {5, 8, 9} and sequenceId 8 the sort column becomes 1;
            // a sequenceId of 0 or one that is not listed falls back to the default column, and
            // sequenceId is reset to that column's id, or to 0 if the column is out of range.
            if (sequenceIds != null && sequenceId != 0) {
                for (int i = 0; i < sequenceIds.length; i++) {
                    if (sequenceId == sequenceIds[i]) {
                        sortColumn = i;
                        flag = true;
                        break;
                    }
                }
            }
            if (!flag) {
                sortColumn = tableConfig.getDefaultSortColumn();
                sequenceId = getSequenceIdByColumn(sortColumn);
            }
        }

        // For menu markets the first header shows the selected child's name, and it works as a
        // dropdown only on MainScreen when the popup is not suppressed.
        if (this.marketVo.isMenu()) {
            int index = this.marketVo.getCurrentChild();
            childList = marketManager.getChildList(this.marketVo.getName());
            if (childList != null && index < childList.size()) {
                String header = childList.get(index).getName();
                headerColumns[0] = header;
                currentHeader = headerColumns[0];
                if (activity instanceof MainScreen && !hideMenuPopup) {
                    columnClickable[0] = true;
                    popupAdapter = new MarketListAdapter2(getActivity(), childList);
                    popupWindow = new PopupWindow(getActivity());
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setFocusable(true);
                    LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                            R.layout.ui_popup_list, null);
                    arrowView = (ImageView) view.findViewById(R.id.lv_arrow);
                    popupListView = (ListView) view.findViewById(R.id.lv_popup);
                    popupListView.setAdapter(popupAdapter);
                    // Caps the popup at six rows: a 40 px row and a 2 px divider give 40*6 + 2*6 +
                    // 20 = 272 px; shorter lists keep their natural height.
                    if (popupAdapter != null && popupAdapter.getCount() > 6) {
                        View adpaterView = popupAdapter.getView(0, null, popupListView);
                        adpaterView.measure(0, 0);
                        int height = adpaterView.getMeasuredHeight() * 6;
                        ViewGroup.LayoutParams layoutParams = popupListView.getLayoutParams();
                        layoutParams.height = height + popupListView.getDividerHeight() * 6 + 20;
                        popupListView.setLayoutParams(layoutParams);
                    }

                    popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                            popupWindow.dismiss();
                            // Picking an entry dismisses the popup first, then rebuilds the table
                            // for that child.
                            switchChild(index);
                        }
                    });
                    view.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowView
                            .getLayoutParams();
                    layoutParams.rightMargin = 0;
                    view.requestLayout();
                    popupWindow.setContentView(view);
                } else {
                    columnClickable[0] = false;
                }
            }
        } else if (!TextUtils.isEmpty(this.marketVo.getName())){

            // The market named 财务 shows 沪深A股 as its first header; other markets show their own
            // name.
            if (this.marketVo.getName().equals("财务")) {
                headerColumns[0] = "沪深A股";
            } else {
                headerColumns[0] = this.marketVo.getName();
            }

        }
        // The linkage mode overrides whatever first header was chosen above.
        if (clickGoBondLinkage) headerColumns[0] = "股债联动";

        tableLayout.resetLayout();
        // Markets without a code list page through rows as the user scrolls; markets with one load
        // no further pages.
        if (!hasStockList) {
            tableLayout.setContinuousLoading(true); //设置连续加载
        } else {
            tableLayout.setContinuousLoading(false); // 设置连续加载
        }

        // Only content columns 2, 11 and 12 are clickable, which matches the columns onCellClick
        // handles on their own.
        contentClickArray = new boolean[]{false, false, true, false, 
                false, false, false, false, false, false,
                false,true, true};
        tableLayout.setFirstColomnMaxWidth(0.4f);

        tableLayout.setColumnClickable(columnClickable);
        tableLayout.setmContentColumnClickArray(contentClickArray);

        tableLayout.setColumnDrawable(new boolean[]{false, true, true});
        tableLayout.setHeaderColumn(headerColumns);
        tableLayout.setColumnAlign(Paint.Align.RIGHT);
        tableLayout.setFirstColumnHeadAlign(Paint.Align.LEFT);
        // Any sortType other than 0 is shown as the opposite sort state to 0.
        tableLayout.setSortColumn(sortColumn, sortType == 0 ? false : true); // 设置表头字段排序状态
        tableLayout.setOnDrawContentCellCallBack(new ElderTableLayoutGroup.OnDrawContentCellCallBack() {

            @Override
            public void onDrawContentCell(Canvas canvas, Paint paint, Rect rect, String text, int textColor) {
                canvas.save();
                // Cells holding "#" are drawn as two lines, the text before it on top and the text
                // after it below, right-aligned at three quarters of the cell width; a "#" at the
                // end of the text leaves the bottom line empty.
                if (text.contains("#")) {
                    // The limit of -1 keeps a trailing empty piece, so temp[1] exists even when
                    // the text ends with #.
                    String[] temp = text.split("#", -1);
                    String topText = temp[0];
                    String bottomText = temp[1];
                    int x = rect.left + rect.width() * 3 / 4;
                    rect.left += 10;
                    rect.top += 10;
                    rect.right = rect.right - 10;
                    rect.bottom = rect.bottom - 10;
                    paint.setFakeBoldText(false);
                    paint.setColor(textColor);
                    paint.setTextSize(rowPadding);
                    // Splits the spare height into three equal gaps: an 80 px inset cell with 30
                    // and 20 px text sizes gives padding (80-30-20)/3 = 10, so the lines start at
                    // top+10 and top+10*2+30 = top+50.
                    int padding = (int) (rect.height() - rowPadding - smallTextSize) / 3;
                    tableLayout.drawText(topText, x, rect.top + padding, Paint.Align.RIGHT, canvas, paint);
                    paint.setTextSize(smallTextSize);
                    tableLayout.drawText(bottomText, x, rect.top + padding * 2 + (int) rowPadding, Paint.Align.RIGHT, canvas, paint);
                }
                canvas.restore();
            }
        });
        tableLayout.setOnLoadingListener(new ElderTableLayoutGroup.OnLoadingListener() {

            @Override
            public void loadingUp() {
                requestPageData(0, false);
            }

            @Override
            public void loadingDown(int loadedLength) {
                if (!hasStockList) {
                    requestPageData(loadedLength, false);
                } else {
                    tableLayout.finishLoading();
                }


            }
        });

        tableLayout.setOnContentScrollChangeListener(new ElderTableLayoutGroup.OnContentScrollChangeListener() {

            @Override
            public void onScrollYChange(int direction, int top) {
                // Each vertical scroll restarts the repeating request at the new first visible
                // row.
                startAutoRequest(resetFirstPosition(direction));
            }

            @Override
            public int resetFirstPosition(int position) {
                return ElderTableLayoutGroup.OnContentScrollChangeListener.super.resetFirstPosition(position);
            }
        });
        // 表格布局的点击事件
        tableLayout.setOnTableLayoutClickListener(new ElderTableLayoutGroup.OnTableLayoutClickListener() {

            @Override
            public void onRowClick(ElderTableLayoutGroup.RowModel data, int position) {
                if (clickGoBondLinkage) {
                    openBondLinkage(data);
                    return;
                }
                List<ElderTableLayoutGroup.RowModel> recordDatas = tableLayout.getDataModel();
                Vector<StockVo> stockList = new Vector<StockVo>();
                int index = 0;
                for (int i = 0; i < recordDatas.size(); i++) {
                    ElderTableLayoutGroup.RowModel record = recordDatas.get(i);
                    if (record == data) {
                        index = i;
                    }
                    stockList.add(new StockVo(record.values[0], (String) record.tags[0], record.type, record.flag));
                }
                Bundle bundle = new Bundle();
                StockVo vo = stockList.get(index);
                // A code starting with BI opens a market screen named after the row instead of the
                // stock detail screen.
                if (TextUtils.isEmpty(vo.getCode()) || !vo.getCode().startsWith("BI")) {
                    bundle.putParcelable("stock_vo", vo);
                    StockNavigator.openStockDetail(getActivity(), stockList, index, bundle);
                } else {
                    MarketVo marketVo = new MarketVo(vo.getName(), false, false, -1);
                    Functions.openMarketScreen(getActivity(), marketVo,vo.getCode());
                }

            }

            @Override
            public void onCellClick(ElderTableLayoutGroup.RowModel data, int position, int column) {
                if (clickGoBondLinkage) {
                    openBondLinkage(data);
                    return;
                }
                //其余列按整行点击处理
                if (column != 2 && column != 11 && column != 12) {
                    onRowClick(data, position);
                    return;
                }
                List<ElderTableLayoutGroup.RowModel> recordDatas = tableLayout.getDataModel();
                Vector<StockVo> stockList = new Vector<StockVo>();
                int index = 0;
                for (int i = 0; i < recordDatas.size(); i++) {
                    ElderTableLayoutGroup.RowModel record = recordDatas.get(i);
                    if (record == data) {
                        index = i;
                    }
                    stockList.add(new StockVo(record.values[12], (String) record.tags[1], record.type, record.flag));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stockList.get(index));
                StockNavigator.openStockDetail(getActivity(), stockList, index, bundle);

            }

            @Override
            public void onFixedRowClick(ElderTableLayoutGroup.RowModel data) {

                Vector<StockVo> stockList = new Vector<StockVo>();
                stockList.add(new StockVo(data.values[0], (String) data.tags[0], data.type, false));
                List<ElderTableLayoutGroup.RowModel> recordDatas = tableLayout.getDataModel();
                for (ElderTableLayoutGroup.RowModel record : recordDatas) {
                    stockList.add(new StockVo(record.values[0], (String) record.tags[0], record.type, record.flag));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stockList.get(0));
                StockNavigator.openStockDetail(getActivity(), stockList, 0, bundle);
            }


            @Override
            public void onTableHeaderClick(int position) {
                MarketVo parentVo = MarketTableFragment.this.marketVo;
                if (position == 0) {
                    // This relies on popupWindow, which setupTableLayout creates only for
                    // MainScreen menu markets with the popup allowed.
                    if (parentVo != null && parentVo.isMenu() && getActivity() != null && getActivity() instanceof MainScreen) {
                        int index = parentVo.getCurrentChild();
                        childList = MarketManager.get().getChildList(parentVo.getName());
                        if (childList != null && index < childList.size()) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            int[] location = new int[2];
                            tableLayout.getLocationOnScreen(location);
                            int topY = (int) getResources().getDimension(R.dimen.dip35);
                            popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 0, location[1] + topY);
                        }
                    }
                } else {
                    int curSequece = getSequenceIdByColumn(position);
                    // Clicking the current sort column flips sortType between 0 and 1; another
                    // column takes its own sequence id and resets sortType to 0, after which the
                    // data is cleared and refreshed.
                    if (sequenceId == curSequece) {
                        sortType = (byte) (sortType == 0 ? 1 : 0);
                    } else {
                        sequenceId = curSequece;
                        sortType = 0;
                    }
                    tableLayout.setSortColumn(position, sortType == 0 ? false : true); // 设置表头字段排序状态
                    tableLayout.resetData();
                    refresh();
                }
            }
        });
        changeLookFace(mLookFace);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void show() {
        // Refresh is issued before the base show.
        refresh();
        super.show();
    }

    /**
     * True only for the market names 条款跟踪 and 综合分析, the only markets for which the request methods
     * send anything.
     */
    public final boolean isSpecialMarket() {
        String marketName = null;
        if (marketVo != null) {
            marketName = marketVo.getName();
        }
        return marketName != null &&
                (marketName.equals("条款跟踪") ||
                        marketName.equals("综合分析"));
    }

    /**
     * Returns 0 when there is no mapping or the column is out of range.
     */
    public final int getSequenceIdByColumn(int column) {
        if (sequenceIds == null || column < 0 || column >= sequenceIds.length) {
            return 0;
        }
        return sequenceIds[column];
    }

    /**
     * Passes the code lists from tags[0] and tags[1] of every loaded row, as set by
     * handleStock3328Response, with the index of the clicked row, or 0 if it is not found.
     */
    public final void openBondLinkage(ElderTableLayoutGroup.RowModel p) {
        List<ElderTableLayoutGroup.RowModel> recordDatas = tableLayout.getDataModel();
        ArrayList<String> codes = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        int itemIndex = 0;
        for (int i = 0; i < recordDatas.size(); i++) {
            ElderTableLayoutGroup.RowModel record = recordDatas.get(i);
            if (record == p) {
                itemIndex = i;
            }
            codes.add((String) record.tags[0]);
            names.add((String) record.tags[1]);
        }
        StockBondLinkageScreen.startWithLists(getActivity(),codes,names,itemIndex);
    }

    public final void moveTableLayout() {
        scrollToCurrentRow(false);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        try {
            int filter = (protocolFlags >>> 12) & 1;
            if (filter != 0) {
                int selectIndex = marketVo.getCurrentChild();
                MarketVo currentMarketVo = marketVo;
                boolean isLightMarketVo = "成分股资金".equals(currentMarketVo.getName());
            }
            // Only type 3328 payloads are decoded, and onResponseHandled runs after any non-null
            // reply.
            PacketResponse packetResponse = (PacketResponse) response;
            if (packetResponse == null) {
                return;
            }
            PacketResponse.ResponseData responseData = packetResponse.getResponseData();
            if (responseData.type == 3328) {
                handleStock3328Response(request, responseData);
            }
            onResponseHandled();
        } catch (Exception ex) {
        }
    }

    /**
     * 处理综合分析、条款跟踪的返回数据
     */
    public final void handleStock3328Response(Request request,PacketResponse.ResponseData responseData) {
        // A null name is passed when no menu child was selected.
        Stock3328Vo stock3328Vo = new Stock3328Vo(selectedChildVo != null ? selectedChildVo.getName() : null);
        byte[] data = responseData.data;
        if (data == null) {
            return;
        }
        if (tableLayout == null) {
            return;
        }

        // The header and then each row are read in order from one reader, so the calls below must
        // stay in this order.
        ByteReader buffer = new ByteReader(data);
        stock3328Vo.decodeHeader(buffer);
        int num = stock3328Vo.getCount();
        int totalNum = stock3328Vo.getTotal();

        // For example, a reply for start 40 with 20 rows out of 100 total gives 40+20 < 100, so
        // more rows can load; if the request has no result, loading down is turned off.
        if (!hasStockList) {
            // 通过返回的总条数判断是否还有数据
            boolean loadingDown = false;
            if (request.getResult() != null) {
                loadingDown = ((Integer) (request.getResult())).intValue() + num < totalNum;
            }
            tableLayout.setLoadingDown(loadingDown); // 设置是否还有更多数据
        }
        List<ElderTableLayoutGroup.RowModel> data2 = new ArrayList<ElderTableLayoutGroup.RowModel>();
        for (int i = 0; i < num; i++) {
            // Row arrays are sized to the header count, and getData fills the name text and color
            // for each column.
            String[] nameArray = new String[headerColumns.length];
            int[] priceArray = new int[headerColumns.length];
            stock3328Vo.parseContent(buffer);
            stock3328Vo.getData(headerColumns, nameArray, priceArray);
            ElderTableLayoutGroup.RowModel p = new ElderTableLayoutGroup.RowModel();
            p.values = nameArray;
            p.colors = priceArray;
            p.type = 12;
            p.codeInfo = Functions.getCodeInfo(stock3328Vo.getBondCode());
            // tags[0] holds the bond code and tags[1] the stock code; the click handlers and
            // openBondLinkage read them by these positions.
            p.tags = new Object[2];
            p.tags[0] = stock3328Vo.getBondCode();
            p.tags[1] = stock3328Vo.getStockCode();
            data2.add(p);
        }
        buffer.close();
        int requestPos = 0;
        if (request.getResult() != null) {
            requestPos = ((Integer) (request.getResult())).intValue();
        }

        // Rows are placed at the request's start position, so pages can arrive out of order; the
        // table is then scrolled to the sort column.
        tableLayout.updateData(data2, requestPos);
        moveTableLayout();
    }

    /**
     * Special markets, or a forced call, jump to the sort column once per child index; other
     * markets move there only on the first call.
     */
    public final void scrollToCurrentRow(boolean force) {
        if (isSpecialMarket() || force) {
            if (childInitialized.get(childIndex, true)) {
                if (sequenceIds != null && tableLayout != null) tableLayout.jumpToColumn(sortColumn);
            }
            childInitialized.put(childIndex, false);
        } else {
            if (firstShow) {
                if (sequenceIds != null && tableLayout != null) tableLayout.moveToColumn(sortColumn);
            }
            firstShow = false;
        }
    }

    /**
     * 切换子菜单
     */
    @Override
    public void switchChild(int childIndex) {

        // Records the child on the parent market, then rebuilds the whole table setup and reloads.
        if (marketVo != null) {// 改变父菜单的内页选中的子菜单
            marketVo.setCurrentChild(childIndex);
            this.childIndex = childIndex;
            setupTableLayout();
            refresh();
        }

    }

    @Override
    public void resetScroll(boolean force) {
        // Scrolls the root view back only when forced, but refreshes in every case.
        if (rootView != null && force) {
            rootView.scrollTo(0, 0);
        }
        refresh();
    }

    @Override
    public void changeLookFace(LookFace face) {
		// 先调父类的
        super.changeLookFace(face);
        // Also called at the end of setupTableLayout, so a rebuilt table and popup take the
        // current theme.
        if (face == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (face) {
            case BLACK:
                if (tableLayout != null) {
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setHeaderResId(0);
                    tableLayout.setBackgroundColor(activity.getResources().getColor(R.color.theme_black_market_list_bg));
                    tableLayout.changeLookFace(LookFace.BLACK);
                }

                if (popupListView != null && arrowView != null) {
                    popupListView.setBackgroundResource(R.drawable.bg_popup_grid_front);
                    popupListView.setDivider(new ColorDrawable(0xFF000000));
                    popupListView.setDividerHeight(2);
                    arrowView.setImageResource(R.drawable.icon_popup_arrow);
                }
                break;
            case WHITE:
                if (tableLayout != null) {
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setBackgroundColor(activity.getResources().getColor(R.color.theme_white_market_list_bg));
                    tableLayout.setHeaderResId(0);
                    tableLayout.changeLookFace(LookFace.WHITE);
                }

                if (popupListView != null && arrowView != null) {
                    popupListView.setBackgroundResource(R.drawable.theme_white_dzhheader_poplist_bg);
                    popupListView.setDivider(new ColorDrawable(0xFFD6D6D6));
                    popupListView.setDividerHeight(2);
                    arrowView.setImageResource(R.drawable.icon_popup_arrow_white_style);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refreshAfterCreate argument requests data right away, without waiting for show.
        if (getArguments() != null && getArguments().getBoolean("refreshAfterCreate")) refresh();
    }

    /**
     * Builds the same packet as requestPageData but registers it as the base class's auto request,
     * which is resent on the period set in refreshData.
     */
    public final void startAutoRequest(int start) {
        if (marketVo == null) {
            return;
        }
        // Nothing is sent for market ids 106 and 107 or for markets that isSpecialMarket rejects.
        if (marketId == 106 || marketId == 107 || !isSpecialMarket())
        {
            return;
        }
        try {
            PacketWriter out = new PacketWriter(
                    3328);
            // Packet layout: start row and page size as shorts, sort field id and direction as
            // bytes, then the result key as a long.
            out.writeShort(start);
            out.writeShort(displayMode);

            out.writeByte(sequenceId);
            out.writeByte(sortType == 0 ? 1 : 0);
            out.writeLong(resultKey);


            out.setName("市场-自动包-子市场名=" + marketVo.getName() + "PROTOCOL_3328 ");
            AbstractRequest request = new NioRequest(out);

            // The start row doubles as the request id.
            request.setRequestId(start);
            request.setCallback(this);
            setAutoRequest(request);
            startAutoRequestPeriod();
        } catch (Exception ex) {
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData(int start, boolean canloading) {
        // The interval is in seconds and falls back to 5 when it is not positive, giving a 5000 ms
        // period.
        int autoRefreshFrequency = AppConfig.getInstance()
                .getRefreshInterval();
        if (autoRefreshFrequency <= 0) {
            autoRefreshFrequency = 5;
        }
        setAutoRequestPeriod(autoRefreshFrequency * 1000);
        // Sends the one-off page and then restarts the repeating request from the same start.
        requestPageData(start, canloading);
        startAutoRequest(start);
    }

    public void requestPageData(int start, boolean refreshScroll) {
        // The same guards as startAutoRequest, plus a market check.
        if (marketId == 106 || marketId == 107 || marketVo == null) {
            return;
        }
        if (!isSpecialMarket()) {
            return;
        }

        try {
            PacketWriter out = new PacketWriter(
                    3328);
            out.writeShort(start);
            out.writeShort(displayMode);

            out.writeByte(sequenceId);
            out.writeByte(sortType == 0 ? 1 : 0);
            out.writeLong(resultKey);


            out.setName("市场-子市场名=" + marketVo.getName() + "PROTOCOL_3328 ");
            pageRequest = new NioRequest(out);

            pageRequest.setRequestId(start);
            pageRequest.setCallback(this);
            sendRequest(pageRequest);
            // afterRefresh runs only when the caller asks for it, as refresh does.
            if (refreshScroll) afterRefresh();
        } catch (Exception ex) {
        }
    }

    @Override
    public View getScroolView() {
        // The table is the view the base class treats as scrollable.
        return tableLayout;
    }


}

/*
 * Shows a market's quote table in a TableLayoutGroup and fills it from binary replies of packet
 * type 3328. loadTableData reads the fragment arguments (or the activity's intent extras). It
 * picks the market or the selected child market, chooses a column configuration and builds the
 * header titles, clickable-column arrays and listeners. refresh, requestStockData and
 * startAutoRequest then send a one-off request and a repeating request. Each request carries the
 * start row, page size, sort column id, direction and config flag. handleResponse passes 3328
 * replies to handleStockData, which decodes rows into RowModels for the table. sequenceId,
 * sortType, selectedColumnIndex, columnSequenceIds and headerTitles are shared by configuration,
 * header clicks and requests, so loadTableData has to run before any request is built.
 */
package app.market.chinext.ui;

import android.graphics.Canvas;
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
import android.view.WindowManager;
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
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.margin.ui.MarketListAdapter2;
import app.margin.ui.ScrollUtil;
import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.trade.column.ColumnConfig;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Requests are only sent for the market names accepted by isSpecialMarket; for any other market
 * the table is configured but never filled here.
 */
public class MarketTableFragment extends MarketBaseFragment {
    public View rootView;

    /* 表格布局控件 */
    public TableLayoutGroup tableLayout;
    /* 表格列配置 */
    public ColumnConfig.ColumnConfigItem columnConfig;
    /* 表格标头是否可点击 */
    public boolean[] columnClickable;
    public String[] headerTitles;
    /**
     * Server-side sort column id written into each request; 0 means none was chosen, and
     * loadTableData then falls back to the config's default column.
     */
    public int sequenceId = 0;
    public int marketId = 0;
    /**
     * Replaced by the column config's table flags in loadTableData; handleResponse tests bit 12 of
     * it.
     */
    public int tableFlags = 0x81F9;
    /**
     * Sort direction toggle, 0 or 1; requests send the opposite value (0 is written as 1), and
     * setSortColumn receives sortType != 0 for the arrow.
     */
    public byte sortType = 0;
    /**
     * Config bit mask written as a long at the end of every request packet.
     */
    public long configFlag;
    public int requestFlag = 1;
    /**
     * Header column whose id is sequenceId; used for the sort arrow and for scrolling that column
     * into view.
     */
    public int selectedColumnIndex = 0;
    public int configColumnCount;

    /**
     * Row count asked for per request; comes from AppConfig and is forced to 20 for HK-limited
     * markets without the needed login or right.
     */
    public int userLevel = 0;
    public Vector<String> stockCodes;
    /**
     * When true the market has a fixed code list, so continuous loading is off and scrolling down
     * only finishes the loading indicator.
     */
    public boolean hasStockList = false;
    /**
     * Index of the chosen child market in a menu market; also the key into clickedStates.
     */
    public int childIndex = 0;

    public MarketVo marketVo;
    public ArrayList<MarketVo> childVos;
    public MarketVo childVo;
    public BaseAdapter popupAdapter = null;
    public PopupWindow menuPopup = null;
    public ListView popupListView;
    public ImageView arrowView;
    public String selectedMenuName;
    public float textSize;
    public float smallTextSize;

    public boolean openStockBondLinkage;
    public boolean hideMenuPopup = false;
    /**
     * Per-child flag read with a default of true, so each child scrolls its sort column into view
     * from the start only the first time it is shown in that mode.
     */
    public SparseBooleanArray clickedStates = new SparseBooleanArray();

    public NioRequest currentRequest;

    /**
     * Arguments set here are read in onCreate, which runs before onCreateView builds the table.
     */
    public static MarketTableFragment newInstance(Bundle bundle) {
        MarketTableFragment fragment = new MarketTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        rootView = inflater.inflate(R.layout.market_tablelayout_fragment, null);
        // Runs here because onCreate has already filled marketVo and the sort state from the
        // arguments.
        loadTableData();
        return rootView;
    }

    /**
     * Rebuilds the whole table setup; it is called again by selectChild, so every field it sets
     * must be recomputed from marketVo and the current child each time.
     */
    public void loadTableData() {
        FragmentActivity activity = getActivity();
        // Nothing can be built before the view is inflated or after the fragment is detached.
        if (rootView == null || activity == null) {
            return;
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            // Intent extras are only a fallback, used when onCreate found no market in the
            // arguments.
            if (marketVo == null) {
                marketVo = bundle.getParcelable("market_vo");
                sequenceId = bundle.getInt("sequenceID", 0);
                sortType = bundle.getByte("SortType", (byte) 0);
                requestFlag = bundle.getInt("requestFlag", 1);
                childIndex = bundle.getInt("child_index", 0);
                openStockBondLinkage = bundle.getBoolean("clickGoStockBond", false);
            }
        }
        // Without a market the table view is removed and no config or listener is set, so later
        // requests return early on the null marketVo.
        if (marketVo == null) {
            ((ViewGroup)rootView).removeAllViews();
            return;
        }
        textSize = getResources().getDimension(R.dimen.dip15);
        smallTextSize = getResources().getDimension(R.dimen.font_smallest);
        tableLayout = rootView.findViewById(R.id.table_tableLayout);
        tableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        MarketManager marketManager = MarketManager.get();
        MarketVo vo = marketVo;
        // For a menu market the table shows one child; vo becomes that child, while marketVo stays
        // the parent used for config names and header text.
        if (marketVo.isMenu()) {
            childVos = marketManager.getChildList(marketVo.getName());
            // Only a positive in-range childIndex overrides the stored current child; 0 keeps
            // whatever child marketVo already holds.
            if (childIndex > 0 && childVos != null && childIndex < childVos.size()) {
                marketVo.setCurrentChild(childIndex);
            }
            int currentChild = marketVo.getCurrentChild();
            if (childVos != null && currentChild < childVos.size()) {
                vo = childVos.get(currentChild);
                childVo = vo;
            }
        }
        // Markets with a predefined code list get a private copy of that list; a null list from
        // the manager leaves an empty vector.
        if (vo.hasStockList()) {
            stockCodes = new Vector<>();
            ArrayList<String> list = marketManager.getStockCodeList(vo.getName());
            if (list != null) {
                stockCodes.addAll(list);
            }
            hasStockList = true;
        } else {
            hasStockList = false;
            stockCodes = null;
        }
        marketId = vo.getId();
        userLevel = AppConfig.getInstance().getListRequestSize();
        if (MarketManager.isHKLimit(marketId)) {
            //港股需登录且有权限, 否则userLevel取20
            if (!UserManager.getInstance().isLogin() || (int) (UserManager.getInstance().getLimitRight() >>> 19 & 1L) != 1) {
                userLevel = 20;
            }
        }

        // 选择列类型配置
        if ("条款跟踪".equals(marketVo.getName())) {
            // 条款跟踪+子市场名称配置
            columnConfig = ColumnConfig.getConfig(marketVo.getName() + vo.getName());
            // 没找到用子市场名称配置
            if (columnConfig == null) {
                columnConfig = ColumnConfig.getConfig(vo.getName());
            }
        } else if ("分级基金".equals(marketVo.getName())) {
            // 分级基金用子市场名称配置
            columnConfig = ColumnConfig.getConfig(vo.getName());
        } else {
            columnConfig = ColumnConfig.getConfig(marketVo.getName()); //这里是市场名称
        }
        // Fallback chain: name-specific key, then parent name plus child name (for parent "A" and
        // child "B", key "AB"), then a key chosen from the child id, and finally the default
        // config.
        if (columnConfig == null) {
            columnConfig = ColumnConfig.getConfig(marketVo.getName()+vo.getName());
        }
        if (columnConfig == null) {
            int j = vo.getId();
            String typeKey = "";
            // Only ids 135 and 136 map to named config keys; any other id leaves typeKey empty.
            switch (j)  {
                case 135:
                    typeKey = "首日挂牌";
                    break;
                case 136:
                    typeKey = "新增股票挂牌";
                    break;
            }
            columnConfig = ColumnConfig.getConfig(typeKey);
        }
        if (columnConfig == null) {
            columnConfig = ColumnConfig.getDefaultConfig();
        }
        ColumnConfig.ColumnConfigItem config = columnConfig;
        int i;
        if (config != null) {
            tableFlags = config.getTableFlags();
            configFlag = config.getConfigFlag();
            configColumnCount = config.getColumnCount();
            String[] titles = config.getHeaderTitles();
            // The titles and clickable flags are copied so that the later edits to entry 0 change
            // only this fragment's arrays, not the arrays returned by the config.
            headerTitles = new String[titles.length];
            for (i = 0; i < titles.length; ++i) {
                headerTitles[i] = titles[i];
            }
            boolean[] clickArray = config.getColumnClickable();
            columnClickable = new boolean[clickArray.length];
            for (i = 0; i < clickArray.length; i++) {
                columnClickable[i] = clickArray[i];
            }
            boolean sequenceIdFound = false;
            int[] columnSequenceIds = config.getSequenceIds();
            this.columnSequenceIds = columnSequenceIds;
            // Finds the column whose id equals the requested sequenceId; for example, ids {3, 5,
            // 9} with sequenceId 9 select column 2.
            if (columnSequenceIds != null && this.sequenceId != 0) {
                for (int i2 = 0; i2 < columnSequenceIds.length; i2++) {
                    int id = this.sequenceId;
                    if (id == columnSequenceIds[i2]) {
                        selectedColumnIndex = i2;
                        sequenceIdFound = true;
                        break;
                    }
                }
            }
            // With no match, or with sequenceId 0, the config's default column is used and
            // sequenceId is taken from it, so both always describe the same column.
            if (!sequenceIdFound) {
                selectedColumnIndex = config.getDefaultColumnIndex();
                sequenceId = getSequenceIdByColumn(selectedColumnIndex);
            }
        }

        //如果是菜单模式,在第一列显示子市场名称
        if (marketVo.isMenu()) {
            // The child list is fetched again so the first header cell shows the current child's
            // name.
            int currentChild = marketVo.getCurrentChild();
            childVos = marketManager.getChildList(marketVo.getName());
            if (childVos != null && currentChild < childVos.size()) {
                headerTitles[0] = childVos.get(currentChild).getName();
                selectedMenuName = headerTitles[0];
                // The switch-child popup is only built inside MainScreen and when the arguments
                // did not ask to hide it; otherwise the first header stays unclickable.
                if (activity instanceof MainScreen && !hideMenuPopup) {
                    columnClickable[0] = true;
                    //初始化弹出菜单
                    popupAdapter = new MarketListAdapter2(getActivity(), childVos);
                    menuPopup = new PopupWindow(getActivity());
                    menuPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                    menuPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    menuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    menuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    menuPopup.setFocusable(true);
                    LinearLayout changeMenuLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ui_popup_list, null);
                    arrowView = (ImageView) changeMenuLayout.findViewById(R.id.lv_arrow);
                    popupListView = (ListView) changeMenuLayout.findViewById(R.id.lv_popup);
                    popupListView.setAdapter(popupAdapter);
                    if (popupAdapter != null) {
                        // Long lists are capped at six rows, using the first row's measured
                        // height; a 40px row with a 2px divider gives 240 + 12 + 20 = 272px.
                        if (popupAdapter.getCount() > 6) {
                            // 最多显示6行的高度
                            View lv = popupAdapter.getView(0, null, popupListView);
                            lv.measure(0, 0);
                            int totalHeight = lv.getMeasuredHeight() * 6;
                            ViewGroup.LayoutParams params = popupListView.getLayoutParams();
                            params.height = totalHeight
                                    + (popupListView.getDividerHeight() * 6) + 20;
                            popupListView.setLayoutParams(params);
                        }
                    }
                    // Dismisses the popup before selectChild rebuilds the table for the picked
                    // child.
                    popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            menuPopup.dismiss();
                            selectChild(i);
                        }
                    });
                    changeMenuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Removes the arrow's right margin so it sits centred under the horizontally
                    // centred popup layout.
                    LinearLayout.LayoutParams layoutEditTextParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
                    layoutEditTextParams.rightMargin = 0;
                    changeMenuLayout.requestLayout();
                    menuPopup.setContentView(changeMenuLayout);
                } else {
                   columnClickable[0] = false;
                }
            }
        } else if (!TextUtils.isEmpty(marketVo.getName())) {
            //单个菜单, 在第一列显示菜单名称
            if (marketVo.getName().equals("财务")) {
                headerTitles[0] = "沪深A股";
            } else {
                headerTitles[0] = marketVo.getName();
            }
        }
        // Linkage mode overrides any first-header text chosen above.
        if (openStockBondLinkage) {
            headerTitles[0] = "股债联动";
        }
        tableLayout.resetLayout();

        // 是否启动连续轧屏加载更多
        if (!hasStockList)
            tableLayout.setContinuousLoading(true);
        else
            tableLayout.setContinuousLoading(false);

        // Content cells in columns 2, 11 and 12 are clickable; onTableColumnClick opens the stock
        // side of the row for exactly these columns.
        contentColumnClickable = new boolean[] {
                false, false, true, false, false, false, false, false, false, false, false, true, true
        };

        tableLayout.setFirstColomnMaxWidth(0.4f);
        tableLayout.setColumnClickable(columnClickable); //设置标头是否可以点击
        tableLayout.setmContentColumnClickArray(contentColumnClickable); // 设置内容列是否可以点击
        tableLayout.setColumnDrawable(new boolean[]{false, true, true});
        tableLayout.setHeaderColumn(headerTitles);
        tableLayout.setColumnAlign(Paint.Align.CENTER);
        tableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        // Places the sort arrow on the selected column, pointing by sortType.
        tableLayout.setSortColumn(selectedColumnIndex, sortType != 0); // 设置箭头的方向
        // Cells whose value contains "#" are drawn as two right-aligned lines, a large one over a
        // small one; other values draw nothing here.
        tableLayout.setOnDrawContentCellCallBack(new TableLayoutGroup.OnDrawContentCellCallBack() {

            @Override
            public void onDrawContentCell(Canvas canvas, Paint paint, Rect cellRect, String value, int color) {
                canvas.save();
                if (value.contains("#")) {
                    // The limit of -1 keeps trailing empties, so "12.3#" still yields two parts
                    // and index 1 exists.
                    String[] strsValues = value.split("#", -1);
                    String v1 = strsValues[0];
                    String v2 = strsValues[1];
                    // x is taken before the padding is applied, so the text's right edge sits at
                    // three quarters of the full cell width.
                    int x = cellRect.left + cellRect.width()*3/4;

                    int paddingL = 10;
                    int paddingT = 10;
                    int paddingR = 10;
                    int paddingB = 10;

                    cellRect.left += paddingL;
                    cellRect.top += paddingT;
                    cellRect.right -= paddingR;
                    cellRect.bottom -= paddingB;

                    paint.setFakeBoldText(false);
                    paint.setColor(color);
                    paint.setTextSize(textSize);
                    // Splits the free height into three equal gaps; a cell 120px high is 100px
                    // after padding, and with sizes 40 and 24 this gives pad 12, so the lines are
                    // drawn at top+12 and top+64.
                    int pad = (int)(cellRect.height() - textSize - smallTextSize)/3;
                    tableLayout.drawText(v1, x, cellRect.top + pad, Paint.Align.RIGHT, canvas, paint);

                    paint.setTextSize(smallTextSize);
                    int y = cellRect.top + pad * 2 + (int)textSize;
                    tableLayout.drawText(v2, x, y, Paint.Align.RIGHT, canvas, paint);
                }
                canvas.restore();
            }
        });

        // 设置表格布局加载更多监听
        tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingUp() {
                // Pulling up always reloads from row 0.
                requestStockData(0, false);
            }

            @Override
            public void loadingDown(int position) {
                if (!hasStockList)
                    requestStockData(position, false);
                else
                    tableLayout.finishLoading();
            }
        });

        tableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onScrollYChange(int t, int oldT) {
                // Each vertical scroll re-arms the repeating request at the adjusted first visible
                // row, so the auto refresh follows what is on screen.
                startAutoRequest(resetFirstPosition(t));
            }

            @Override
            public int resetFirstPosition(int oldPos) {
                // Delegates to ScrollUtil.clampOffset, passing this listener and the raw offset.
                return ScrollUtil.clampOffset(this, oldPos);
            }
        });

        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int columnIndex) {
                // Header column 0 opens the child-market popup instead of sorting, and only for
                // menu markets shown in MainScreen.
                if (columnIndex == 0) {
                    //点击第一列菜单
                    if (marketVo == null || !marketVo.isMenu()) {
                        return;
                    }
                    if (getActivity() == null || !(getActivity() instanceof MainScreen)) {
                        return;
                    }
                    int currentChild = marketVo.getCurrentChild();
                    childVos = MarketManager.get().getChildList(marketVo.getName());
                    if (childVos == null || currentChild >= childVos.size()) {
                        return;
                    }
                    //暂时隐藏弹出菜单
                    if (menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                    //弹出菜单位置
                    int[] location = new int[2];
                    tableLayout.getLocationOnScreen(location);
                    int h = (int)getResources().getDimension(R.dimen.dip35);
                    // Shown at the left edge, one dip35 below the table's top on screen, so it
                    // drops just under the header row.
                    menuPopup.showAtLocation(rootView, Gravity.TOP|Gravity.LEFT, 0, location[1] + h);
                    return;
                }
                //其他列扫描配置表计算位置
                int sequenceId = getSequenceIdByColumn(columnIndex);
                if (MarketTableFragment.this.sequenceId == sequenceId) { // 这是MarketTableFragment的类成员
                    sortType = (byte) (sortType == 0 ? 1 : 0);
                } else {
                    MarketTableFragment.this.sequenceId = sequenceId;
                    sortType = 0;
                }
                // 在点击表标题执行排序后设置箭头方向
                tableLayout.setSortColumn(columnIndex, sortType != 0);
                // Old rows are cleared so that rows from the previous order are not shown while
                // the re-sorted page loads.
                tableLayout.clearData();
                refresh();
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int position) {
                if (openStockBondLinkage) {
                    // 股债联动，跳转独立页面
                    openLinkageScreen(rowModel);
                    return;
                }
                // 获得数据模型
                List<TableLayoutGroup.RowModel> dataModel = tableLayout.getDataModel();
                // 获得要跳转的股票清单
                Vector<StockVo> stockData = new Vector<>();
                int nextIndex = 0;
                for (int i = 0; i < dataModel.size(); i++) {
                    TableLayoutGroup.RowModel item = dataModel.get(i);
                    if (item == rowModel)
                        nextIndex = i;
                    // Uses column 0 and extras[0], which handleStockData fills with the bond code.
                    stockData.add(new StockVo(item.values[0], (String) item.extras[0], item.marketType, item.flagged));
                }
                // 准备好基本数据
                Bundle bundle = new Bundle();
                // 判断市场处理不一样
                StockVo vo = stockData.get(nextIndex);
                // Codes starting with "BI" open a market screen named after the row instead of a
                // stock chart.
                if (!TextUtils.isEmpty(vo.getCode()) && vo.getCode().startsWith("BI")) {
                    MarketVo vvo = new MarketVo(vo.getName(), false, false, -1);
                    String code = vo.getCode();
                    Functions.openMarketScreen(getActivity(), vvo, code);
                } else {
                    bundle.putParcelable("stock_vo", vo);
                    StockNavigator.openStockChart(getActivity(), stockData, nextIndex, bundle);
                }
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int position, int column) {
                if (openStockBondLinkage) {
                    openLinkageScreen(rowModel);
                    return;
                }
                if (column == 2 || column == 11 || column == 12) {
                    // 获得数据模型
                    List<TableLayoutGroup.RowModel> dataModel = tableLayout.getDataModel();
                    // 获得要跳转的股票清单
                    Vector<StockVo> stockData = new Vector<>();
                    int nextIndex = 0;
                    for (int i = 0; i < dataModel.size(); i++) {
                        TableLayoutGroup.RowModel item = dataModel.get(i);
                        if (item == rowModel)
                            nextIndex = i;
                        // values[12] and extras[1] (the stock code from handleStockData) give the
                        // stock rather than the bond.
                        stockData.add(new StockVo(item.values[12], (String) item.extras[1], item.marketType, item.flagged));
                    }
                    // 准备好基本数据
                    Bundle bundle = new Bundle();
                    // 判断市场处理不一样
                    bundle.putParcelable("stock_vo", stockData.get(nextIndex));
                    StockNavigator.openStockChart(getActivity(), stockData, nextIndex, bundle);
                    return ;
                }
                // 普通情况
                onTableRowClick(rowModel, position);
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {
                Vector<StockVo> stockData = new Vector<>();
                stockData.add(new StockVo(rowModel.values[0], (String) rowModel.extras[0], rowModel.marketType, false));
                // 获得数据模型
                List<TableLayoutGroup.RowModel> dataModel = tableLayout.getDataModel();
                for (int i = 0; i < dataModel.size(); i++) {
                    TableLayoutGroup.RowModel item = dataModel.get(i);
                    stockData.add(new StockVo(item.values[0], (String) item.extras[0], item.marketType, item.flagged));
                }

                // 准备好基本数据
                int nextIndex = 0;
                Bundle bundle = new Bundle();
                // 判断市场处理不一样
                bundle.putParcelable("stock_vo", stockData.get(nextIndex));
                StockNavigator.openStockChart(getActivity(), stockData, nextIndex, bundle);
            }
        });
        changeLookFace(mLookFace);
    }

    /**
     * Exactly two market names qualify; this decides whether requests are sent and which scroll
     * mode restoreScrollPosition uses.
     */
    public final boolean isSpecialMarket() {
        String mName = marketVo != null ? marketVo.getName() : null;
        return mName != null && (mName.equals("条款跟踪") || mName.equals("综合分析"));
    }

    /**
     * Sends the bond codes (extras[0]) and stock codes (extras[1]) of all loaded rows plus the
     * clicked row's index; the index stays 0 if rm is not found.
     */
    public final void openLinkageScreen(TableLayoutGroup.RowModel rm) {
        List<TableLayoutGroup.RowModel> data = tableLayout.getDataModel();
        ArrayList<String> lists = new ArrayList<>();
        ArrayList<String> extras = new ArrayList<>();
        int nextIap = 0;
        for (int i = 0; i < data.size(); ++i) {
            TableLayoutGroup.RowModel it = data.get(i);
            if (it == rm) {
                nextIap = i;
            }
            lists.add((String)it.extras[0]);
            extras.add((String)it.extras[1]);
        }
        StockBondLinkageScreen.startWithLists(getActivity(), lists, extras, nextIap);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (marketVo == null) {
                marketVo = bundle.getParcelable("market_vo");
                sequenceId = bundle.getInt("sequenceID", 0);
                sortType = bundle.getByte("SortType", (byte) 0);
                requestFlag = bundle.getInt("requestFlag", 1);
                childIndex = bundle.getInt("child_index", 0);
                openStockBondLinkage = bundle.getBoolean("clickGoStockBondLinkageScreen", false);
                hideMenuPopup = bundle.getBoolean("isNotShowMenuPopupWindow", false);
            }
        }
    }

    public boolean[] contentColumnClickable;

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
        super.refresh();
        if (tableLayout != null) {
            refreshRequest(tableLayout.getContentVisibleBeginPosition(), true);
        } else {
            refreshRequest(0, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void show() {
        refresh();
        super.show();
    }

    /**
     * Returns 0 for a null id array or an out-of-range column, which matches the "no sort chosen"
     * value of sequenceId.
     */
    public final int getSequenceIdByColumn(int selectedColumnIndex) {
        if (columnSequenceIds != null
                && selectedColumnIndex >= 0
                && selectedColumnIndex < columnSequenceIds.length) {
            return columnSequenceIds[selectedColumnIndex];
        } else {
            return 0;
        }
    }

    /**
     * True until the first data refresh has scrolled the sort column into view in the normal mode.
     */
    public boolean firstLoad = true;
    public int[] columnSequenceIds;

    /**
     * For special markets, or on request, it scrolls the sorted column into view from the start
     * once per child; otherwise it scrolls once on first load only.
     */
    public final void restoreScrollPosition(boolean scrollToFirst) {
        if (isSpecialMarket() || scrollToFirst) {
            if (clickedStates.get(childIndex, true) && columnSequenceIds != null) {
                if (tableLayout != null) {
                    tableLayout.scrollToColumnFromStart(selectedColumnIndex);
                }
            }
            clickedStates.put(childIndex, false);
        } else {
            if (firstLoad && columnSequenceIds != null) {
                if (tableLayout != null) {
                    tableLayout.scrollToColumn(selectedColumnIndex);
                }
            }
            firstLoad = false;
        }
    }

    @Override
    public void resetScroll(boolean scrollToFirst) {
        if (rootView != null && scrollToFirst) {
            rootView.scrollTo(0, 0);
        }
        refresh();
    }

    /**
     * Called after every data refresh, in the normal scroll mode.
     */
    public final void moveTableLayout() {
        restoreScrollPosition(false);
    }

    @Override
    public void selectChild(int index) {
        if (marketVo != null) {
            marketVo.setCurrentChild(index);
            this.childIndex = index;
            loadTableData();
            refresh();
        }
    }

    /**
     * Decodes one reply: the header gives the row count and total, then each row is read in order
     * from the same reader, so the parsing order must match the packet.
     */
    public final void handleStockData(Request request, PacketResponse.ResponseData rData) {
        MarketVo child = childVo;
        Stock3328Vo vo = new Stock3328Vo(child != null ? child.getName() : null);
        if (rData.data == null || tableLayout == null)
            return;
        ByteReader reader = new ByteReader(rData.data);
        vo.decodeHeader(reader);
        int count = vo.getCount();
        int total = vo.getTotal();
        if (!hasStockList) {
            boolean hasNext;
            // The request result holds the start row; start 20, count 20 and total 50 give 40 <
            // 50, so more rows can load.
            if (request.getResult() == null) {
                hasNext = false;
            } else {
                int start = (Integer) request.getResult();
                hasNext = (start + count) < total;
            }
            tableLayout.setLoadingDown(hasNext);
        }
        List<TableLayoutGroup.RowModel> rowModels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows are sized to the header, so getData fills one value and colour per header
            // title.
            String[] rowContent1 = new String[headerTitles.length];
            int[] rowColors1 = new int[headerTitles.length];
            vo.parseContent(reader);
            vo.getData(headerTitles, rowContent1, rowColors1);
            TableLayoutGroup.RowModel rowModel1 = new TableLayoutGroup.RowModel();
            rowModel1.values = rowContent1;
            rowModel1.colors = rowColors1;
            rowModel1.marketType = 12;
            rowModel1.sortKey = Functions.getSortKey(vo.getBondCode());
            // Bond code first and stock code second; the click handlers and openLinkageScreen rely
            // on this order.
            rowModel1.extras = new Object[] {vo.getBondCode(), vo.getStockCode() };
            rowModels.add(rowModel1);
        }
        reader.close();
        // Rows are placed at the requested start row, or at row 0 when the request carries no
        // result.
        int start = request.getResult() != null ? (Integer) request.getResult() : 0;
        tableLayout.refreshData(rowModels, start);
        moveTableLayout();
    }

    public void refreshRequest(int start, boolean showDialog) {
        // The interval is in seconds and falls back to 5 when not set, so by default the repeating
        // request runs every 5000 ms.
        int refresh = AppConfig.getInstance().getRefreshInterval();
        if (refresh <= 0) {
            refresh = 5;
        }
        int time = refresh * 1000;
        setAutoRequestPeriod(time);
        requestStockData(start, showDialog);
        startAutoRequest(start);
    }

    public void requestStockData(int start, boolean showDialog) {
        // Markets with ids 106 and 107 are never requested.
        if (marketId == 106 || marketId == 107) {
            return;
        }

        if (marketVo != null) {
            if (isSpecialMarket()) {
                try {
                    // Layout: start row (short), page size (short), sort column id (byte),
                    // direction (byte), config flag (long).
                    PacketWriter w = new PacketWriter(3328);
                    w.writeShort(start);
                    w.writeShort(userLevel);
                    w.writeByte(sequenceId);
                    w.writeByte((sortType == 0) ? 1 : 0);
                    w.writeLong(configFlag);
                    w.setName("市场-子市场名=" + marketVo.getName() + "PROTOCOL_3328 ");
                    currentRequest = new NioRequest(w);
                    currentRequest.setStartPosition(start);
                    currentRequest.setCallback(this);
                    sendRequest(currentRequest);
                    if (showDialog) {
                        // The loading indicator is only started for user-driven refreshes, not for
                        // paging.
                        onRequestStarted();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Builds the same packet as requestStockData but registers it as the repeating request, using
     * the period set by refreshRequest.
     */
    public final void startAutoRequest(int start) {
        if (marketVo == null) {
            return;
        }

        if (marketId == 106 || marketId == 107) {
            return;
        }

        if (isSpecialMarket()) {
            try {
                PacketWriter writer = new PacketWriter(3328);
                writer.writeShort(start);
                writer.writeShort(userLevel);
                writer.writeByte(sequenceId);
                writer.writeByte((sortType == 0) ? 1 : 0);
                writer.writeLong(configFlag);
                writer.setName("市场-自动包-子市场名=" + marketVo.getName() + "PROTOCOL_3328 ");
                AbstractRequest autoRequest = new NioRequest(writer);
                autoRequest.setStartPosition(start);
                autoRequest.setCallback(this);
                setAutoRequest(autoRequest);
                startAutoRequestPeriod();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        if (skin == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        switch (skin) {
            case WHITE:
                if (tableLayout != null) {
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                    tableLayout.setHeaderResId(0);
                    tableLayout.applyLookFace(skin);
                }
                if (!(popupListView == null || arrowView == null)) {
                    popupListView.setBackgroundResource(R.drawable.theme_white_dzhheader_poplist_bg);
                    popupListView.setDivider(new ColorDrawable(0xffd6d6d6));
                    popupListView.setDividerHeight(2);
                    arrowView.setImageResource(R.drawable.icon_popup_arrow_white_style);
                }
                break;
            case BLACK:
                if (tableLayout != null) {
                    tableLayout.setHeaderSeparatorColorRes(0);
                    tableLayout.setHeaderResId(0);
                    tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                    tableLayout.applyLookFace(skin);
                }
                if (!(popupListView == null || arrowView == null)) {
                    popupListView.setBackgroundResource(R.drawable.bg_popup_grid_front);
                    popupListView.setDivider(new ColorDrawable(0xff000000));
                    popupListView.setDividerHeight(2);
                    arrowView.setImageResource(R.drawable.icon_popup_arrow);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View getScroolView() {
        return tableLayout;
    }

    @Override
    public void handleResponse(Request aRequest, Response aResponse) {
        try {
            if ((tableFlags >>> 12 & 1) != 0) {
                int currentChild = marketVo.getCurrentChild();
                boolean isConstituentFunds = "成分股资金".equals(marketVo.getName());
            }
            PacketResponse response = ((PacketResponse) aResponse);
            if (response ==null){
                return;
            }
            PacketResponse.ResponseData rData = response.getData();
            switch (rData.protocolId) {
                case 3328:
                    handleStockData(aRequest, rData);
                    break;
            }
            onRequestFinished();
        } catch (Exception e) {
        }
    }
}

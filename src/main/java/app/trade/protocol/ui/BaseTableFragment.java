/*
 * Shows a paged trade query result as a table or as a pull-to-refresh list, whichever the query
 * style selects. onCreateView loads the tab's column titles and keys and moves one chosen column
 * to the front. It then styles the table and wires the paging listeners of both views. queryData
 * sends a TradePacket with an offset, a page size and the previous page key. handleResponse
 * accepts only the reply to pendingRequest and turns its rows into formatted, coloured RowModels
 * for the table and the adapter. The paging state (requestOffset, pageSize, nextOffset,
 * totalCount, hasMorePages, lastPageKey) is shared by both views' listeners, and resetQuery
 * restores it before a fresh query.
 */
package app.trade.protocol.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.client.ProgressUnlockSets;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.listener.DataRefreshListener;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class BaseTableFragment extends BaseTradeFragment implements DataRefreshListener {
    /**
     * Row field keys, parallel to headerTitles by index; the apply and replace methods swap in new
     * arrays, and handleResponse reads each cell by the key at the same index as its title.
     */
    public String[] columnKeys;
    public String[] headerTitles;
    public TableLayoutGroup tableLayout;
    public String defaultSortKey = "";
    public boolean showVarietyColumn = false;
    public String lastPageKey;
    /**
     * Category index; initCategory passes it through mapCategoryIndex to pick tabIndex and the
     * column set.
     */
    public int category;
    /**
     * -1 while the total is unknown; handleResponse overwrites it from field 1289 on each success,
     * or sets it to the row count once a short page arrives.
     */
    public int totalCount = -1;
    public String[] keyColumns;
    public String pendingQueryKey = "";
    public boolean dataLoaded;
    public View rootView;
    /** The tip view a query screen puts above its table (setTopView), created once. */
    public View rootView3;
    /** The table style the screen shows, from ThemeManager (setQueryStyle applies it). */
    public QueryStyle queryStyle;
    public String[][] rowStrings = null;
    public int[][] rowColors = null;
    public DzhRefreshListView refreshListView;
    public InfoQueryAdapter adapter;
    public ListView listView;
    public FrameLayout topContainer = null;
    public FrameLayout contentContainer = null;
    public FrameLayout bottomContainer = null;
    public FrameLayout parentBottomContainer = null;
    public FrameLayout customTableContainer;
    public LayoutInflater inflater = null;
    public boolean hasSpecialLayout = false;
    public boolean hasTwoColumnMode = false;
    public boolean showCodeColumn = false;
    public boolean showNameColumn = false;
    public boolean showSpecialColumn = false;
    public boolean hideCodeColumn = false;
    public boolean showNameCodeColumn = false;
    public boolean showNameLabel = false;
    public boolean nameCodeMode;
    /**
     * Delegates to compareRows so the sort can read the current sortOrder key at sort time.
     */
    public Comparator<Hashtable> rowComparator = (left, right) -> compareRows(left, right);
    /**
     * Empty keeps server order, "reverse_sort" reverses the page, and any other value is the row
     * key compareRows sorts by.
     */
    public String sortOrder = "";
    public String sortColumnKey;
    public String sortColumnAuxKey;
    public String sortColumnTitle;
    public String queryStartDate = "";
    public String queryEndDate = "";
    public EmptyStateListener emptyListener;
    public int tabIndex;
    public int fundTabPosition;
    public int requestOffset = 0;
    /**
     * First page is 20 rows (100 when isType8677); later pages drop to 10 (or stay 100).
     */
    public int pageSize = ResponseChecks.isType8677() ? 100 : 20;
    /**
     * Offset of the next page the list view will request; kept ahead of requestOffset by one page.
     */
    public int nextOffset = ResponseChecks.isType8677() ? 100 : 20;
    public boolean hasNameCodeColumn;
    /**
     * Same arrays as the loaded titles before any column rewrite, so the adapter and onRowSelected
     * keep the unrewritten column order.
     */
    public String[] titleColumns;
    /**
     * True when the last page came back full while the total was still unknown; both views load
     * more only while it holds.
     */
    public boolean hasMorePages;
    public TableLayoutGroup.RowModel selectedItem;
    public int selectedRow;
    /**
     * Only responses to this exact request are rendered; replacing it in queryData makes replies
     * to older requests be ignored.
     */
    public TradeRequest pendingRequest;

    /**
     * Sorts descending by the value under sortOrder, numerically when both values are numbers and
     * as strings otherwise; numeric values come before text. A row that is null or lacks the value
     * always compares as smaller. When both rows lack it, they compare as equal.
     */
    private int compareRows(Hashtable left, Hashtable right) {
        boolean leftEmpty = left == null || TextUtils.isEmpty((String) left.get(this.sortOrder));
        boolean rightEmpty = right == null || TextUtils.isEmpty((String) right.get(this.sortOrder));
        if (leftEmpty || rightEmpty) {
            return leftEmpty == rightEmpty ? 0 : (leftEmpty ? -1 : 1);
        }
        String leftValue = (String) left.get(this.sortOrder);
        String rightValue = (String) right.get(this.sortOrder);
        // Example: "12.5" and " 3 " both parse, and Double.compare(3, 12.5) is negative, so the
        // 12.5 row sorts first.
        Double leftNumber = parseNumber(leftValue);
        Double rightNumber = parseNumber(rightValue);
        if (leftNumber != null && rightNumber != null) {
            return Double.compare(rightNumber, leftNumber);
        }
        if (leftNumber != null || rightNumber != null) {
            return leftNumber != null ? -1 : 1;
        }
        // Neither parses, so plain strings are compared in reverse, e.g. "b" before "a".
        return rightValue.compareTo(leftValue);
    }

    /**
     * Trims before parsing; any non-number yields null. compareRows only calls it on non-empty
     * values.
     */
    private static Double parseNumber(String value) {
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The saved fields of table row index (see getRowData). */
    public Hashtable<String, String> getRowValues(int index) {
        return getRowData(index);
    }

    /**
     * Override to filter/reorder rows before display.
     */
    public List<TableLayoutGroup.RowModel> filterRows(List<TableLayoutGroup.RowModel> rowModels, TradePacket tradePacket) {
        return rowModels;
    }

    /**
     * Called with each parsed response packet before it is preprocessed.
     */
    public void onBeforeParse(TradePacket tradePacket, Request request) {
    }

    /**
     * Extra request data provider.
     */
    public Object getRequestExtra() {
        return null;
    }

    /**
     * Picks one colour for every cell of row i from field 1026: "0" or "109" gives the buy colour,
     * "1" or "110" the sell colour, anything else or a missing value black.
     */
    public int getPriceColor(TradePacket tradePacket, int i, int i2) {
        String value = tradePacket.getRowValue(i, "1026");
        if (value != null) {
            if (value.equals("0") || "109".equals(value)) {
                return getResources().getColor(R.color.list_item_buy_color);
            }
            if (value.equals("1") || "110".equals(value)) {
                return getResources().getColor(R.color.list_item_sell_color);
            }
        }
        return Color.BLACK;
    }

    /**
     * Colours by the sign of field 1064; empty or "--" counts as zero. Example: "-0.5" gives the
     * down colour, "0.3" the buy colour, "0" black.
     */
    public int getChangeColor(TradePacket tradePacket, int i, int i2) {
        String value = tradePacket.getRowValue(i, "1064");
        if (TextUtils.isEmpty(value) || value.equals("--")) {
            value = "0";
        }
        double change = CommonUtils.parseDoubleOrZero(value);
        if (change > 0.0d) {
            return getResources().getColor(R.color.list_item_buy_color);
        }
        if (change < 0.0d) {
            return getResources().getColor(R.color.market_down_color);
        }
        return Color.BLACK;
    }

    /**
     * Called with the response packet before its rows are built.
     */
    public void onColumnsParsed(TradePacket tradePacket, String[] keys, int i) {
    }

    /**
     * Hands the table a copy of its own rows at offset 0 so it redraws what it already holds, e.g.
     * after becoming visible again.
     */
    private void refreshTableData() {
        tableLayout.refreshData(new ArrayList<>(tableLayout.getDataModel()), 0);
    }

    /**
     * Lets subclasses adjust the request packet before it is sent.
     */
    public TradePacket filterData(TradePacket tradePacket) {
        return tradePacket;
    }

    /**
     * Order matters: initCategory loads the columns before setupTable rewrites them, findViews
     * must run before anything touches the containers, and the init hooks run before setupTable so
     * they can still set the column mode flags.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.trade_base_table_layout, viewGroup, false);
        inflater = layoutInflater;
        initCategory();
        findViews();
        setQueryStyle(QueryStyle.NEW);
        initFilterViews();
        onInitListeners();
        onInitData();
        onBindViews();
        setupTable();
        setupRefreshList();
        // onFirstVisible runs here only if the fragment is already visible at creation.
        if (getUserVisibleHint()) {
            onFirstVisible();
        }
        return rootView;
    }

    /**
     * Returns a replacement for a cell value, or null to use the default formatting.
     */
    public String getCustomValue(String key, String value) {
        return null;
    }

    /**
     * Pulling from the end of the list loads the next page; the same paging fields drive the
     * table's loadingDown.
     */
    public final void setupRefreshList() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // totalCount stays -1 until the server reports a total; then hasMorePages decides
                if (totalCount == -1) {
                    if (hasMorePages) {
                        // Example: after the first 20-row page nextOffset is 20, so this pull asks
                        // for offset 20 with 10 rows and moves nextOffset to 30.
                        pageSize = ResponseChecks.isType8677() ? 100 : 10;
                        requestOffset = nextOffset;
                        nextOffset = nextOffset + pageSize;
                        queryData(true);
                        return;
                    }
                    // Nothing more to load, so the pull indicator is closed after a 100 ms delay
                    // instead of inside the callback.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            refreshListView.finishRefresh(true);
                        }
                    }, 100);
                } else if (nextOffset < totalCount) {
                    pageSize = ResponseChecks.isType8677() ? 100 : 10;
                    requestOffset = nextOffset;
                    nextOffset = nextOffset + pageSize;
                    queryData(true);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            refreshListView.finishRefresh(true);
                        }
                    }, 100);
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        // The host activity must be a BaseActivity or this cast throws.
        adapter = new InfoQueryAdapter((BaseActivity) getActivity());
        onAdapterCreated(adapter);
        // The adapter gets the unrewritten column arrays, unlike the table, which uses
        // headerTitles.
        adapter.setColumns(titleColumns, keyColumns);
        listView.setAdapter(adapter);
    }

    /**
     * Moves column 1083 to the front under a fixed title; if the key repeats, the last occurrence
     * is moved, and without it nothing changes.
     */
    public final void applyBusinessNameColumn() {
        if (headerTitles != null && columnKeys != null) {
            int idx = -1;
            for (int i = 0; i < columnKeys.length; i++) {
                if (columnKeys[i].equals("1083")) {
                    idx = i;
                }
            }
            if (idx != -1) {
                List titles = new ArrayList();
                for (Object title : headerTitles) {
                    titles.add(title);
                }
                List keys = new ArrayList();
                for (Object key : columnKeys) {
                    keys.add(key);
                }
                titles.remove(idx);
                keys.remove(idx);
                titles.add(0, "业务名称");
                keys.add(0, "1083");
                headerTitles = (String[]) titles.toArray(new String[titles.size()]);
                columnKeys = (String[]) keys.toArray(new String[keys.size()]);
            }
        }
    }

    /**
     * Merges columns 1090 and 1091 into one front column keyed 1091. Both must exist, or nothing
     * changes. Example: [A,1090,B,1091] removes index 3 and then 1, leaving [A,B], then becomes
     * [1091,A,B].
     */
    public final void applyNameColumns() {
        if (headerTitles != null && columnKeys != null) {
            int idx = -1;
            int idx2 = -1;
            for (int i = 0; i < columnKeys.length; i++) {
                if (columnKeys[i].equals("1090")) {
                    idx2 = i;
                }
                if (columnKeys[i].equals("1091")) {
                    idx = i;
                }
            }
            if (!(idx == -1 || idx2 == -1)) {
                List titles = new ArrayList();
                for (Object title : headerTitles) {
                    titles.add(title);
                }
                List keys = new ArrayList();
                for (Object key : columnKeys) {
                    keys.add(key);
                }
                // The higher index goes first so the lower one still points at the same column.
                if (idx > idx2) {
                    titles.remove(idx);
                    keys.remove(idx);
                    titles.remove(idx2);
                    keys.remove(idx2);
                } else {
                    titles.remove(idx2);
                    keys.remove(idx2);
                    titles.remove(idx);
                    keys.remove(idx);
                }
                titles.add(0, "名称");
                keys.add(0, "1091");
                headerTitles = (String[]) titles.toArray(new String[titles.size()]);
                columnKeys = (String[]) keys.toArray(new String[keys.size()]);
            }
        }
    }

    /**
     * Merges columns 6002 and 2363 into one front column keyed 2363 under a fixed title; both keys
     * must be present, or the arrays stay as they are.
     */
    public final void applyNameCodeColumns() {
        if (headerTitles != null && columnKeys != null) {
            int idx = -1;
            int idx2 = -1;
            for (int i = 0; i < columnKeys.length; i++) {
                if (columnKeys[i].equals("6002")) {
                    idx2 = i;
                }
                if (columnKeys[i].equals("2363")) {
                    idx = i;
                }
            }
            if (!(idx == -1 || idx2 == -1)) {
                List titles = new ArrayList();
                for (Object title : headerTitles) {
                    titles.add(title);
                }
                List keys = new ArrayList();
                for (Object key : columnKeys) {
                    keys.add(key);
                }
                if (idx > idx2) {
                    titles.remove(idx);
                    keys.remove(idx);
                    titles.remove(idx2);
                    keys.remove(idx2);
                } else {
                    titles.remove(idx2);
                    keys.remove(idx2);
                    titles.remove(idx);
                    keys.remove(idx);
                }
                titles.add(0, "名称/代码");
                keys.add(0, "2363");
                headerTitles = (String[]) titles.toArray(new String[titles.size()]);
                columnKeys = (String[]) keys.toArray(new String[keys.size()]);
            }
        }
    }

    /**
     * Requires matching array lengths and at least four columns. Unlike the merges above, it goes
     * on when either key is missing, so a 1037 front column is inserted even when neither key was
     * present.
     */
    public final void applyVarietyColumns() {
        if (!(this.headerTitles == null || this.columnKeys == null || this.headerTitles.length != this.columnKeys.length || this.headerTitles.length < 4)) {
            int idx = -1;
            int idx2 = -1;
            for (int i = 0; i < this.columnKeys.length; i++) {
                if (this.columnKeys[i].equals("1036")) {
                    idx2 = i;
                }
                if (this.columnKeys[i].equals("1037")) {
                    idx = i;
                }
            }
            List titles = new ArrayList();
            List keys = new ArrayList();
            for (Object title : this.headerTitles) {
                titles.add(title);
            }
            for (Object key : this.columnKeys) {
                keys.add(key);
            }
            // The higher index is removed first so the lower one stays valid. A missing key has
            // index -1 and is not removed.
            if (idx > idx2) {
                titles.remove(idx);
                keys.remove(idx);
                if (idx2 > -1) {
                    titles.remove(idx2);
                    keys.remove(idx2);
                }
            } else {
                if (idx2 > -1) {
                    titles.remove(idx2);
                    keys.remove(idx2);
                }
                if (idx > -1) {
                    titles.remove(idx);
                    keys.remove(idx);
                }
            }
            titles.add(0, "品种");
            keys.add(0, "1037");
            this.headerTitles = (String[]) titles.toArray(new String[titles.size()]);
            this.columnKeys = (String[]) keys.toArray(new String[keys.size()]);
        }
    }

    /**
     * Removes the sortColumnKey and sortColumnAuxKey columns where present and puts one front
     * column keyed sortColumnAuxKey under sortColumnTitle. It needs matching lengths and at least
     * four columns.
     */
    public final void replaceSortColumns() {
        if (headerTitles != null && columnKeys != null && headerTitles.length == columnKeys.length && headerTitles.length >= 4) {
            int i;
            int idx = -1;
            int i2 = -1;
            for (i = 0; i < columnKeys.length; i++) {
                if (columnKeys[i].equals(sortColumnKey)) {
                    i2 = i;
                }
                if (columnKeys[i].equals(sortColumnAuxKey)) {
                    idx = i;
                }
            }
            List titles = new ArrayList();
            List keys = new ArrayList();
            for (Object title : headerTitles) {
                titles.add(title);
            }
            for (Object key : columnKeys) {
                keys.add(key);
            }
            if (idx > i2) {
                titles.remove(idx);
                keys.remove(idx);
                if (i2 > -1) {
                    titles.remove(i2);
                    keys.remove(i2);
                }
            } else {
                if (i2 > -1) {
                    titles.remove(i2);
                    keys.remove(i2);
                }
                if (idx > -1) {
                    titles.remove(idx);
                    keys.remove(idx);
                }
            }
            titles.add(0, sortColumnTitle);
            keys.add(0, sortColumnAuxKey);
            headerTitles = (String[]) titles.toArray(new String[titles.size()]);
            columnKeys = (String[]) keys.toArray(new String[keys.size()]);
        }
    }

    /**
     * Builds the front column from 1037 and 1036: 1037 wins and sets hasNameCodeColumn, else 1036
     * alone is used, else column 1083 is tried.
     */
    public final void applyStockColumns() {
        if (headerTitles != null && columnKeys != null) {
            int i;
            int idx = -1;
            int idx2 = -1;
            for (i = 0; i < columnKeys.length; i++) {
                if (columnKeys[i].equals("1036")) {
                    idx2 = i;
                }
                if (columnKeys[i].equals("1037")) {
                    idx = i;
                }
            }
            // Special layout needs both keys. The two-column and hide-code modes give up only when
            // both are missing; other modes carry on to the fallback.
            if (hasSpecialLayout) {
                if (idx == -1 || idx2 == -1) {
                    return;
                }
            } else if ((hasTwoColumnMode || hideCodeColumn) && idx == -1 && idx2 == -1) {
                return;
            }
            List titles = new ArrayList();
            for (Object title : headerTitles) {
                titles.add(title);
            }
            List keys = new ArrayList();
            for (Object key : columnKeys) {
                keys.add(key);
            }
            if (idx > idx2) {
                titles.remove(idx);
                keys.remove(idx);
                if (idx2 > -1) {
                    titles.remove(idx2);
                    keys.remove(idx2);
                }
            } else {
                if (idx2 > -1) {
                    titles.remove(idx2);
                    keys.remove(idx2);
                }
                if (idx > -1) {
                    titles.remove(idx);
                    keys.remove(idx);
                }
            }
            if (idx > -1) {
                titles.add(0, "名称/代码");
                keys.add(0, "1037");
                hasNameCodeColumn = true;
            } else if (idx2 > -1) {
                titles.add(0, "代码");
                keys.add(0, "1036");
            } else {
                // Neither key was found, so the unchanged lists are dropped and the arrays are
                // left to applyBusinessNameColumn.
                applyBusinessNameColumn();
                return;
            }
            headerTitles = (String[]) titles.toArray(new String[titles.size()]);
            columnKeys = (String[]) keys.toArray(new String[keys.size()]);
        }
    }

    /**
     * Applies exactly one column rewrite, by flag precedence: the stock group, then
     * showNameColumn, then showNameLabel. showNameCodeColumn keeps the server order. Otherwise the
     * sort keys apply when all three are set, else the code column or the variety column.
     */
    public final void setupTable() {
        if (hasSpecialLayout || hasTwoColumnMode || showSpecialColumn || hideCodeColumn) {
            applyStockColumns();
        } else if (showNameColumn) {
            applyNameColumns();
        } else if (showNameLabel) {
            applyNameCodeColumns();
        } else if (!showNameCodeColumn) {
            if (TextUtils.isEmpty(sortColumnKey) || TextUtils.isEmpty(sortColumnAuxKey) || TextUtils.isEmpty(sortColumnTitle)) {
                if (showCodeColumn) {
                    ensureSortColumn(defaultSortKey);
                } else if (showVarietyColumn) {
                    applyVarietyColumns();
                }
            } else {
                replaceSortColumns();
            }
        }
        // Runs after the rewrite but before the header is set, so a subclass can still change
        // headerTitles.
        onTableCreated(tableLayout);
        tableLayout.setHeaderColumn(headerTitles);
        tableLayout.setPullDownLoading(false);
        tableLayout.setColumnClickable(null);
        tableLayout.setContinuousLoading(true);
        tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.list_background_gray));
        tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setDrawHeaderSeparateLine(false);
        tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        tableLayout.setLeftPadding(25);
        tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        tableLayout.setFirstColumnColorDifferent(true);
        // Runs after the default styling so a subclass's settings win.
        onTableConfigured(tableLayout);
        tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            // i is the offset the table asks for; it is used directly as requestOffset, and
            // nextOffset is left alone, so the list's paging position does not move.
            public void loadingDown(int i) {
                if (totalCount == -1) {
                    if (hasMorePages) {
                        pageSize = ResponseChecks.isType8677() ? 100 : 10;
                        requestOffset = i;
                        queryData(false);
                        return;
                    }
                    tableLayout.finishLoading();
                } else if (i >= totalCount) {
                    tableLayout.finishLoading();
                } else {
                    pageSize = ResponseChecks.isType8677() ? 100 : 10;
                    requestOffset = i;
                    queryData(false);
                }
            }

            // Asks again for the first page at offset 0 with the first-page size, without clearing
            // the current rows.
            public void loadingUp() {
                pageSize = ResponseChecks.isType8677() ? 100 : 20;
                requestOffset = 0;
                queryData(false);
            }
        });
        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int i, int i2) {
            }

            public void onTableHeaderClick(int i) {
            }

            public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {
            }

            // Passes the click on only when the index lies inside the table's data model.
            public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int i) {
                selectedRow = i;
                selectedItem = rowModel;
                if (selectedRow >= 0 && selectedRow <= tableLayout.getDataModel().size() - 1) {
                    onRowSelected(selectedItem, i, titleColumns, keyColumns);
                }
            }
        });
    }

    public void onInitListeners() {
    }

    /**
     * Loads the title and key arrays stored under i + 1; index 0 of the pair holds titles and
     * index 1 holds keys. The working and original columns start out as the same arrays.
     */
    public void loadColumns(int i) {
        tabIndex = i;
        String[][] pairs = ProgressUnlockSets.loadSplitPairs(String.valueOf(i + 1));
        headerTitles = pairs[0];
        columnKeys = pairs[1];
        titleColumns = headerTitles;
        keyColumns = columnKeys;
    }

    /**
     * Clears data and paging first, so the query starts again from offset 0 with the loading
     * indicator shown.
     */
    public void reload() {
        beforeReload();
        resetQuery();
        queryData(true);
    }

    /**
     * Does nothing when not logged in. Fields 1206, 1277 and 1972 carry the offset, the page size
     * and the last page key, which is empty on the first page.
     */
    public void queryData(boolean showLoading) {
        if (TradeConfig.isLoggedIn()) {
            dataLoaded = false;
            TradePacket packet = TradeConfig.createPacket(String.valueOf(tabIndex)).putInt("1206", requestOffset).putInt("1277", pageSize);
            packet.putString("1972", lastPageKey == null ? "" : lastPageKey);
            // filterData may add fields or remove them, so the size check below reads the returned
            // packet.
            TradePacket requestPacket = filterData(packet);
            // If field 1277 was cleared, the whole result is expected in one reply, so pageSize
            // and nextOffset jump to 10000 and a pull loads no more.
            if (TextUtils.isEmpty(requestPacket.getValue("1277"))) {
                pageSize = 10000;
                nextOffset = 10000;
            }
            Packet[] packets = new Packet[]{new Packet(requestPacket.getData())};
            // From here on, only the reply to this request is rendered.
            pendingRequest = new TradeRequest(packets);
            pendingRequest.setExtra(getRequestExtra());
            registRequestListener(pendingRequest);
            sendRequest(pendingRequest, showLoading);
        }
    }

    /**
     * Builds the form above the table; runs in onCreateView before the listeners and again from
     * refreshLayout.
     */
    public abstract void initFilterViews();

    /** Builds the form above the table again, e.g. for the new configuration after a rotation. */
    public void refreshLayout() {
        if (contentContainer != null) {
            initFilterViews();
        }
    }

    /**
     * Null is ignored; any earlier custom view is replaced and the new one fills the width at its
     * own height.
     */
    public void setCustomTableView(View view) {
        if (view != null) {
            customTableContainer = (FrameLayout) rootView.findViewById(R.id.customtableLayout);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
            customTableContainer.removeAllViews();
            customTableContainer.addView(view, layoutParams);
        }
    }

    /**
     * Once set, empty and non-empty states go to the listener instead of the built-in "no record"
     * background.
     */
    public void setEmptyListener(EmptyStateListener emptyStateListener) {
        emptyListener = emptyStateListener;
    }

    /**
     * Must be set before setupTable to affect the columns; all three must be non-empty for
     * replaceSortColumns, and sortColumnKey also becomes the row code in the last fallback.
     */
    public void setSortKeys(String key, String auxKey, String title) {
        sortColumnKey = key;
        sortColumnAuxKey = auxKey;
        sortColumnTitle = title;
    }

    /**
     * Maps the category argument to the index of the column set to load.
     */
    public int mapCategoryIndex(int i) {
        return i;
    }

    /**
     * Reads the category, tab position and query dates from the arguments.
     */
    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            category = arguments.getInt("category", 0);
            fundTabPosition = arguments.getInt("fundtabposition", 0);
            queryStartDate = arguments.getString("query_sdate", "");
            queryEndDate = arguments.getString("query_edate", "");
        }
    }

    /**
     * Null is ignored; the previous view is removed before the new one is added at full width.
     */
    public void setParentBottomView(View view) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
            parentBottomContainer.removeAllViews();
            parentBottomContainer.addView(view, layoutParams);
        }
    }

    public void setTopView(View view) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
            topContainer.removeAllViews();
            topContainer.addView(view, layoutParams);
        }
    }

    /**
     * Wraps the view in full-width, content-height params; null is ignored.
     */
    public void setContentView(View view) {
        if (view != null) {
            setContentViewWithParams(view, new ViewGroup.LayoutParams(-1, -2));
        }
    }

    public void setContentViewWithParams(View view, ViewGroup.LayoutParams layoutParams) {
        if (view != null && layoutParams != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(view, layoutParams);
        }
    }

    public void onAdapterCreated(InfoQueryAdapter infoQueryAdapter) {
    }

    public abstract void onRowSelected(TableLayoutGroup.RowModel rowModel, int i, String[] titles, String[] keys);

    public void onTableCreated(TableLayoutGroup tableLayoutGroup) {
    }

    public void onTableConfigured(TableLayoutGroup tableLayoutGroup) {
    }

    /**
     * Called when the view is created while visible to the user.
     */
    public abstract void onFirstVisible();

    /**
     * The refresh indicator is closed for any reply. Rows are built only for a verified reply to
     * pendingRequest that preprocessResponse keeps and that reports success.
     */
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        refreshListView.finishRefresh(true);
        if (request instanceof TradeRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            // A missing or empty body shows a short, centered failure toast and renders nothing.
            if (pack == null || pack.getBody() == null || pack.getBody().length == 0) {
                Toast toast = Toast.makeText(getActivity(), "\u3000\u3000连接失败，请重试!", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            } else if (Packet.verifyConnectedWithContext(pack, getActivity()) && request == pendingRequest) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                onBeforeParse(packet, request);
                packet = preprocessResponse(packet);
                if (packet == null) {
                    return;
                }
                if (packet.isSuccess()) {
                    dataLoaded = true;
                    totalCount = packet.getInt("1289");
                    int count = packet.getRowCount();
                    // Empty state only when this page is empty and the table holds no rows. An
                    // empty later page falls to the else branch and just ends loading.
                    if (count == 0 && tableLayout.getDataModel().size() <= 0) {
                        if (emptyListener != null) {
                            emptyListener.onEmptyChanged(Boolean.valueOf(true));
                        } else {
                            tableLayout.setBackgroundResource(R.drawable.norecord);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
                            // Content-height is switched to full height so the "no record"
                            // background fills the list area.
                            if (layoutParams.height == -2) {
                                layoutParams.height = -1;
                                listView.setLayoutParams(layoutParams);
                            }
                            listView.setBackgroundResource(R.drawable.norecord);
                        }
                    } else {
                        if (emptyListener != null) {
                            emptyListener.onEmptyChanged(Boolean.valueOf(false));
                        }
                        // getResources needs an attached fragment, so the colours are skipped
                        // after detach.
                        if (isAdded()) {
                            tableLayout.setBackgroundColor(getResources().getColor(R.color.white));
                            listView.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        if (totalCount == -1) {
                            // Total still unknown: a full page means more may follow. Example:
                            // pageSize 20 with 20 rows sets hasMorePages; 7 rows makes 7 the total
                            // and ends paging. A single-row page is never treated as full.
                            if (count == pageSize && count != 1) {
                                hasMorePages = true;
                            } else {
                                totalCount = count;
                                hasMorePages = false;
                            }
                        }
                        List rows = new ArrayList();
                        if (count > 0) {
                            if (FeatureSwitches.isSmTradeEnabled()) {
                                // The page key sent back as field 1972 comes from the last row
                                // when the feature switch is on, else from the first row.
                                lastPageKey = packet.getRowValue(count - 1, "1972");
                            } else {
                                lastPageKey = packet.getRowValue(0, "1972");
                            }
                            if (!TextUtils.isEmpty(sortOrder)) {
                                if (TextUtils.equals(sortOrder, "reverse_sort")) {
                                    // Arrays.asList writes through, so this reverse or sort
                                    // reorders the array getRows returned before the rows are read
                                    // below.
                                    Collections.reverse(Arrays.asList(packet.getRows()));
                                } else {
                                    Collections.sort(Arrays.asList(packet.getRows()), rowComparator);
                                }
                            }
                            onColumnsParsed(packet, columnKeys, count);
                            int[][] colorTable = new int[count][];
                            ArrayList extraRows = new ArrayList(count);
                            for (int i = 0; i < count; i++) {
                                TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                                // One value and one colour per header column, read through the
                                // rewritten columnKeys.
                                String[] values = new String[headerTitles.length];
                                int[] colors = new int[headerTitles.length];
                                Map customValues = new HashMap();
                                for (int i2 = 0; i2 < headerTitles.length; i2++) {
                                    try {
                                        values[i2] = Functions.safeString(packet.getRowValue(i, columnKeys[i2])).trim();
                                    } catch (Exception e) {
                                        // A failed lookup or trim shows "-" instead of failing the
                                        // whole page.
                                        values[i2] = "-";
                                    }
                                    // A custom value skips formatValue and is also stored by key
                                    // for the adapter's extra rows.
                                    if (getCustomValue(columnKeys[i2], values[i2]) != null) {
                                        values[i2] = getCustomValue(columnKeys[i2], values[i2]);
                                        customValues.put(columnKeys[i2], values[i2]);
                                    } else {
                                        values[i2] = TradeConfig.formatValue(columnKeys[i2], values[i2]);
                                    }
                                    if (isAdded()) {
                                        // With the special layout, replies from these four
                                        // function ids colour by the change value; every other
                                        // case colours by field 1026.
                                        if (!hasSpecialLayout || (!packet.getFunctionId().equals("11147") && !packet.getFunctionId().equals("12131") && !packet.getFunctionId().equals("12351") && !packet.getFunctionId().equals("22033"))) {
                                            colors[i2] = getPriceColor(packet, i, i2);
                                        } else {
                                            colors[i2] = getChangeColor(packet, i, i2);
                                        }
                                    }
                                }
                                if (customValues.size() > 0) {
                                    extraRows.add(customValues);
                                    adapter.setExtraRows(extraRows);
                                }
                                // The row code follows the same mode flags as the column rewrite,
                                // so it matches the front column's source.
                                if (hasSpecialLayout || ((hasTwoColumnMode && hasNameCodeColumn) || ((showCodeColumn && nameCodeMode) || showVarietyColumn || (showSpecialColumn && hasNameCodeColumn)))) {
                                    rowModel.code = packet.getRowValue(i, "1036");
                                } else if (showNameColumn) {
                                    rowModel.code = packet.getRowValue(i, "1090");
                                } else if (showNameLabel) {
                                    rowModel.code = packet.getRowValue(i, "6002");
                                } else if (showNameCodeColumn) {
                                    // Falls back to field 2287 when 2285 is empty.
                                    String code = packet.getRowValue(i, "2285");
                                    if (TextUtils.isEmpty(code)) {
                                        code = packet.getRowValue(i, "2287");
                                    }
                                    rowModel.code = code;
                                } else if (!TextUtils.isEmpty(sortColumnKey)) {
                                    rowModel.code = Functions.safeString(packet.getRowValue(i, sortColumnKey));
                                }
                                rowModel.values = values;
                                rowModel.colors = colors;
                                rows.add(rowModel);
                                colorTable[i] = colors;
                            }
                            // filterRows runs after colorTable is filled, so the table gets the
                            // filtered rows and the adapter keeps the colours of all rows.
                            rows = filterRows(rows, packet);
                            onPageData(packet, requestOffset);
                            // Rows are placed at requestOffset, so a later page adds to the rows
                            // already shown, while offset 0 starts from the first row.
                            tableLayout.refreshData(rows, requestOffset);
                            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
                            // Restores content height after an earlier empty state stretched the
                            // list.
                            if (listParams.height != -2) {
                                listParams.height = -2;
                                listView.setLayoutParams(listParams);
                            }
                            adapter.setColors(colorTable);
                            adapter.loadResponse(packet, requestOffset);
                        } else {
                            tableLayout.finishLoading();
                        }
                    }
                } else {
                    // A failed reply shows the server message and leaves the current rows in
                    // place.
                    promptMessage(packet.getMessage());
                }
            }
        }
    }

    /**
     * Lets subclasses replace the response packet; returning null skips the response.
     */
    public TradePacket preprocessResponse(TradePacket tradePacket) {
        return tradePacket;
    }

    /**
     * The spinners end only for the current request, and the error prompt shows only while this
     * fragment's activity is in front.
     */
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == pendingRequest) {
            tableLayout.finishLoading();
            refreshListView.finishRefresh(true);
        }
        if (getActivity() == AppContext.getInstance().getCurrentActivity()) {
            promptRequestError(1);
        }
    }

    /**
     * Same handling as a timeout, with a different prompt code.
     */
    public void netException(Request request, Exception exc) {
        super.netException(request, exc);
        if (request == pendingRequest) {
            tableLayout.finishLoading();
            refreshListView.finishRefresh(true);
        }
        if (getActivity() == AppContext.getInstance().getCurrentActivity()) {
            promptRequestError(9);
        }
    }

    /**
     * Restores first-page paging and drops the page key; totalCount and hasMorePages keep their
     * values until the next reply updates them. A set listener is told the result is empty.
     */
    public void resetQuery() {
        tableLayout.clearData();
        adapter.clearItems();
        requestOffset = 0;
        pageSize = ResponseChecks.isType8677() ? 100 : 20;
        nextOffset = ResponseChecks.isType8677() ? 100 : 20;
        lastPageKey = null;
        tableLayout.resetScroll();
        if (emptyListener != null) {
            emptyListener.onEmptyChanged(Boolean.valueOf(true));
        }
    }

    public void beforeReload() {
    }

    /** The host's refresh button was tapped; pages that reload on it override this. */
    public void refreshData() {
    }

    /**
     * category must be set before this runs; onCreateView calls it first.
     */
    public final void initCategory() {
        tabIndex = mapCategoryIndex(category);
        loadColumns(tabIndex);
    }

    /**
     * Every container comes from trade_base_table_layout, so rootView must be inflated first.
     */
    public final void findViews() {
        contentContainer = (FrameLayout) rootView.findViewById(R.id.flContent);
        topContainer = (FrameLayout) rootView.findViewById(R.id.flTop);
        bottomContainer = (FrameLayout) rootView.findViewById(R.id.flBottom);
        parentBottomContainer = (FrameLayout) rootView.findViewById(R.id.flParentBottom);
        tableLayout = (TableLayoutGroup) rootView.findViewById(R.id.tableLayout);
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.cardlist_listview);
    }

    /**
     * With both 1036 and 1037 present they merge into a front 1037 column and nameCodeMode is set.
     * Otherwise the column for key is moved to the front, using the first column when key is
     * empty. An unknown key leaves the arrays unchanged.
     */
    public final void ensureSortColumn(String key) {
        if (headerTitles != null && columnKeys != null) {
            int idx = -1;
            int idx2 = -1;
            for (int i = 0; i < columnKeys.length; i++) {
                if (columnKeys[i].equals("1036")) {
                    idx2 = i;
                }
                if (columnKeys[i].equals("1037")) {
                    idx = i;
                }
            }
            List titles = new ArrayList();
            List keys = new ArrayList();
            for (Object title : headerTitles) {
                titles.add(title);
            }
            for (Object columnKey : columnKeys) {
                keys.add(columnKey);
            }
            if (idx == -1 || idx2 == -1) {
                int idx3;
                if (TextUtils.isEmpty(key)) {
                    key = columnKeys[0];
                }
                idx3 = -1;
                for (int i2 = 0; i2 < columnKeys.length; i2++) {
                    if (columnKeys[i2].equals(key)) {
                        idx3 = i2;
                    }
                }
                if (idx3 == -1) {
                    return;
                }
                String title = headerTitles[idx3];
                titles.remove(idx3);
                keys.remove(idx3);
                titles.add(0, title);
                keys.add(0, key);
            } else {
                nameCodeMode = true;
                if (idx > idx2) {
                    titles.remove(idx);
                    keys.remove(idx);
                    titles.remove(idx2);
                    keys.remove(idx2);
                } else {
                    titles.remove(idx2);
                    keys.remove(idx2);
                    titles.remove(idx);
                    keys.remove(idx);
                }
                titles.add(0, "名称/代码");
                keys.add(0, "1037");
            }
            headerTitles = (String[]) titles.toArray(new String[titles.size()]);
            columnKeys = (String[]) keys.toArray(new String[keys.size()]);
        }
    }

    /**
     * ORIGINAL shows only the list; any other style shows only the table and, when it already has
     * rows, posts a redraw so they are laid out once visible.
     */
    @Override
    public void setQueryStyle(QueryStyle queryStyle) {
        if (queryStyle == QueryStyle.ORIGINAL) {
            if (tableLayout != null) {
                tableLayout.setVisibility(View.GONE);
            }
            if (refreshListView != null) {
                refreshListView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (tableLayout != null) {
            tableLayout.setVisibility(View.VISIBLE);
            if (tableLayout.getDataModel() != null && !tableLayout.getDataModel().isEmpty()) {
                tableLayout.post(() -> refreshTableData());
            }
        }
        if (refreshListView != null) {
            refreshListView.setVisibility(View.GONE);
        }
    }

    public void onInitData() {
    }

    public void onBindViews() {
    }

    /**
     * Gets true when a reply has no rows or the query is reset, and false when rows arrive.
     */
    public interface EmptyStateListener {
        void onEmptyChanged(Boolean empty);
    }
}

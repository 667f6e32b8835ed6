/*
 * Shows the user's open orders in a fragment and lets them cancel one. The fragment uses one of
 * two layouts: a table (TableLayoutGroup) when FeatureSwitches.getListShowMode() is 0 or mode is
 * 1, and otherwise a card list backed by OrderAdapter. requestList sends a paged list request, and
 * handleResponse turns each reply into table rows or into the three parallel vectors rawRows,
 * rowData and rowColors. A row click or a row's cancel button opens showCancelDialog; confirming
 * calls submitCancel. A successful cancel shows the server's text, then clears the list and
 * reloads it from the first page. pendingStatus links submitCancel to the timeout and
 * network-error handlers so only a pending cancel gets the special warning.
 */
package app.margin.contract;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.ProgressUnlockSets;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Shared state (paging fields, selected row, current requests) is read by both layouts, so each
 * method first branches on the same list-mode and mode checks as setupTable.
 */
public class TradeCancelFragment extends BaseTradeFragment {
    public View rootView;
    // 列表
    public ListView listView;
    // 合约撤单列表
    public TableLayoutGroup oldTable;
    // 分页加载起始位置
    public int pageStart;
    // 分页加载大小
    public int pageSize = 20;
    // 是否还有更多数据？
    public boolean hasMore;
    // 记录总条数
    public int totalCount = -1;// -1表示未返回总数
    //保存点击哪一行撤单
    public TableLayoutGroup.RowModel selectedRowItem ;public int selectedRow ;
    // 撤单请求状态(1:已提交撤单请求)
    public int pendingStatus = -1;

    /**
     * Row index saved by showCancelDialog and read later by submitCancel once the dialog is
     * confirmed; -1 means no row has been chosen yet.
     */
    public int selectedIndex = -1;

    /**
     * Card-mode rows stored in fullColumnCodes order; created only in card mode, so it stays null
     * while the table is used.
     */
    public Vector<String[]> rawRows;
    // 列表请求对象
    public TradeRequest listRequest;
    // 提交请求对象
    public TradeRequest cancelRequest;


    // 数据列表
    public Vector<String[]> rowData;
    //行颜色
    public Vector<Integer> rowColors;
    // 列表
    public LinearLayout listContainer;
    // 适配器
    public OrderAdapter adapter;
    // 填充
    public LayoutInflater inflater;
    // 无数据提示图片
    public ImageView emptyView;
    /**
     * Looked up in initViews but not otherwise used in this class.
     */
    public DzhHeader header;

    // 标题列
    public String[] headerNames;
    /**
     * Same as headerNames but holds the field codes; setupTable replaces both with a single empty
     * entry when the loaded pair is missing.
     */
    public String[] headerCodes;

    /**
     * 模式
     */
    public int mode = 0;

    /**
     * Default card-mode columns; getView reads rowData entries 0 to 5, so the card layout expects
     * these six columns in this order.
     */
    public String[] columnNames = new String[] { "名称", "委托时间", "价格", "状态", "委托", "成交" };
    /**
     * Field codes matching columnNames by position; in table mode setupTable overwrites both
     * arrays with the loaded header pair.
     */
    public String[] columnCodes = new String[] { "1037", "1039", "1041", "1043", "1040", "1047" };
    /**
     * Labels for fullColumnCodes; each card-mode record in rawRows is stored by position in this
     * order.
     */
    public String[] fullColumnNames = new String[] { "名称", "委托时间", "价格", "状态", "委托", "成交", "合同号", "买卖标志", "代码", "股东代码",
            "交易所代码" ,"撤单回调参数"};
    /**
     * The indices other methods read from rawRows depend on this order: 0 name, 1 time, 6 code
     * "1042", 7 code "1026", 8 "1036", 9 "1019", 10 "1003", 11 "1800". Reordering this array
     * breaks showCancelDialog, submitCancel and getView.
     */
    public String[] fullColumnCodes = new String[] { "1037", "1039", "1041", "", "1040", "1047", "1042", "1026", "1036", "1019",
            "1003","1800" };

    /**
     * Order matters: views must be found before setupTable configures them, and setupTable must
     * create the adapter and vectors before the first requestList fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_cancel, container, false);
        // 初始化控件
        initViews();
        // 初始化列表
        setupTable();
        // 设置滑动监听
        setupScrollListener();
        // 请求数据
        requestList(true);
        return rootView;
    }

    /**
     * Reloads the list whenever the base class shows the fragment, but only once the views and
     * data holders for the active layout exist.
     */
    @Override
    public void show() {
        super.show();
        // && binds tighter than ||, so this reads as (card layout with all three vectors created)
        // or (table layout with oldTable found).
        if(mode != 1 && FeatureSwitches.getListShowMode() == 1
                && rawRows != null && rowData != null && rowColors != null
                || (FeatureSwitches.getListShowMode() == 0 || mode == 1)
                && oldTable != null) {
            refresh();
        }
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        header = (DzhHeader) rootView.findViewById(R.id.addTitle);
        // 撤单列表
        listView = (ListView) rootView.findViewById(R.id.lv);
        emptyView = (ImageView) rootView.findViewById(R.id.img_nothing);
        oldTable = (TableLayoutGroup) rootView.findViewById(R.id.ll_old_table);
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll_table);
    }

    /**
     * 初始化列表
     */
    public final void setupTable() {
        // The table layout wins whenever mode is 1, whatever the feature switch says; every later
        // branch repeats this test.
        if (FeatureSwitches.getListShowMode() == 0 || mode == 1) {
            oldTable.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);

            // 根据mode请求 请求头里的数据
            if (mode == 0) {
                // loadSplitPairs returns a pair of arrays: [0] holds the column titles and [1]
                // holds the field codes used to read each record; mode 0 and mode 1 load different
                // pairs.
                String[][] reconciliationCash = ProgressUnlockSets.loadSplitPairs("12141");
                columnNames = reconciliationCash[0];
                columnCodes = reconciliationCash[1];
            } else {
                String[][] reconciliationCash = ProgressUnlockSets.loadSplitPairs("12181");
                columnNames = reconciliationCash[0];
                columnCodes = reconciliationCash[1];
            }
            // If either array is missing, the fallback gives one empty column, so the header and
            // the row loop in handleResponse still have matching lengths.
            headerNames = columnNames;
            headerCodes = columnCodes;
            if (headerNames == null || headerCodes == null) {
                headerNames = new String[]{""};
                headerCodes = new String[]{""};
                columnNames = headerNames;
                columnCodes = headerCodes;
            }
            // 设置列表
            oldTable.setHeaderColumn(
                    headerNames);
            // Pull-down refresh is turned off, but continuous loading is on, so scrolling to the
            // end calls OldOnLoadingListener.loadingDown to fetch the next page.
            oldTable.setPullDownLoading(false); //不支持下拉刷新
            oldTable.setColumnClickable(null);
            oldTable.setContinuousLoading(true); //continue loading
            oldTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
            oldTable.setHeaderDivideDrawable(getResources()
                    .getDrawable(R.drawable.list_trade_division));
            oldTable.setDrawHeaderSeparateLine(false);
            oldTable.setHeaderTextColor(getResources().getColor(R.color.gray));
            oldTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
            oldTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
            // 左侧填充
            oldTable.setLeftPadding(25);
            oldTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
            oldTable.setRowHighLightBackgroudDrawable(getResources()
                    .getDrawable(R.drawable.highlight_pressed_trade));
            oldTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
            oldTable.setFirstColumnColorDifferent(true);

            // In table mode, paging goes through this listener; the scroll listener is used only
            // in card mode.
            oldTable.setOnLoadingListener(new OldOnLoadingListener());
            oldTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

                @Override
                public void onTablePlateClick(TableLayoutGroup.RowModel row) {
                }

                @Override
                public void onTableHeaderClick(int i) {
                    // 列头点击事件
                }

                @Override
                public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int i, int i1) {
                    // 列点击事件
                }

                // The row index is stored in both selectedRow and selectedIndex (inside
                // showCancelDialog); the bounds check in showCancelDialog and submitCancel uses
                // selectedRow.
                @Override
                public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int i) {
                    selectedRow = i;
                    selectedRowItem = rowModel;
                    showCancelDialog(i);
                }
            });
        } else {
            // Card layout: the three vectors are created only here, and handleResponse appends to
            // them in step.
            oldTable.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // 隐藏图片
            emptyView.setVisibility(View.GONE);
            // 列表数据
            rowColors = new Vector<Integer>();
            rowData = new Vector<String[]>();
            rawRows = new Vector<String[]>();
            // 获取填充对象
            inflater = LayoutInflater.from(getActivity());
            // 设置适配器
            adapter = new OrderAdapter();
            // The footer is added before setAdapter so the ListView wraps the adapter with footer
            // support; this footer also counts in view.getCount() in the scroll listener.
            listView.addFooterView(adapter.getFooterView());
            listView.setAdapter(adapter);
        }
    }

    /**
     * 显示撤单确认对话框
     * @param i 行索引
     */
    public final void showCancelDialog(int i) {
        // In card mode without vectors there is no row to show, so nothing happens.
        if (FeatureSwitches.getListShowMode() == 1
                && rawRows == null && mode != 1) {
            return;
        }
        // In list mode 0, a stale selectedRow outside the current table model size is ignored
        // rather than read.
        if (FeatureSwitches.getListShowMode() == 0) {
            if (selectedRow < 0
                    || selectedRow >= oldTable.getDataModel().size()) {
                return;
            }
        }
        // Kept for submitCancel, which runs only after the user confirms the dialog.
        selectedIndex = i;

        DialogModel dm = DialogModel.create();

        // Table rows are read as a field-code map from getRowFields. Mode 0 adds time, buy/sell
        // text and price, while mode 1 adds a business-name field instead.
        if (FeatureSwitches.getListShowMode() == 0 || mode == 1) {
            Hashtable<String, String> item = getRowFields(i);

            dm.add("证券代码:", item.get("1036"));
            dm.add("证券名称:", item.get("1037"));
            dm.add("股东代码:", item.get("1019"));
            if (mode == 0) {
                dm.add("委托时间:", item.get("1039"));
                dm.add("买卖说明:", item.get("1027"));
                dm.add("委托价格:", item.get("1041"));
            } else {
                dm.add("业务名称:", item.get("1083"));
            }
            dm.add("委托数量:", item.get("1040"));
            dm.add("合同号:", item.get("1042"));

        } else {
            // Card rows come from rawRows by position: 0 is the name, 1 the time and 6 the field
            // "1042".
            dm.add("证券名称:", rawRows.get(i)[0]);
            dm.add("委托时间:", rawRows.get(i)[1]);
            dm.add("合同号:", rawRows.get(i)[6]);
        }
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(getString(R.string.ifwantcancel));
        baseDialog.setTableRows(dm.getTableList());
        // Only the confirm button sends the cancel; the cancel button is given no listener here.
        baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                submitCancel();
            }
        });
        baseDialog.setCancelButton(getString(R.string.cancel), null);
        baseDialog.showInActivity(getActivity());
    }

    /**
     * 设置滚动条监听
     */
    public final void setupScrollListener() {
        // Only card mode needs this; the table layout pages through OldOnLoadingListener.
        if (FeatureSwitches.getListShowMode() == 1) {
            // 设置滚动条事件处理
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 空闲状态
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Without a total, paging relies on hasMore, which handleResponse sets
                        // only when a full page of 20 came back.
                        if (totalCount == -1) {
                            if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore) {
                                // hasMore is cleared before sending so a second idle event before
                                // the reply arrives cannot request the same page again;
                                // handleResponse sets it again from the reply.
                                hasMore = false;
                                requestList(false);
                            }
                        } else {
                            // With a total, a fetch is made only while the count of rows shown,
                            // not counting the footer, is still below that total.
                            if (view.getLastVisiblePosition() == view.getCount() - 1
                                    && view.getLastVisiblePosition() < adapter.getFooterOffset()) {

                                // The request starts at rowData.size(). For example, with 20 rows
                                // plus the footer, getCount() is 21 and the last visible position
                                // is 20; since 20 < footerOffset (say 45), rows from 20 onward are
                                // fetched.
                                requestList(false);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });
        }
    }

    /**
     * 显示统一提示信息
     *
     * @param msg 信息
     */
    public final void showError(final String msg) {
        // The toast is posted to the UI thread, so showError can be called from any thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    /**
     * 撤单点击
     */
    public final void submitCancel() {
        // Nothing is sent while logged out, and the selection is left as it is.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // These guards repeat showCancelDialog's checks because the dialog stays open and the data
        // may change before confirm is pressed.
        if (FeatureSwitches.getListShowMode() == 1
                && rawRows == null && mode != 1) {
            return;
        }
        // selectedIndex starts at -1, so a cancel with no row ever chosen is dropped.
        if (selectedIndex == -1) {
            return;
        }
        if (FeatureSwitches.getListShowMode() == 0) {
            if (selectedRow < 0
                    || selectedRow >= oldTable.getDataModel().size()) {
                return;
            }
        }
        String stockCode = null, stockName = null, bsFlag = null, orderNo = null,
                stockAccount = null,secucode=null,jyscode=null,message=null;
        // Card rows are read by index; see fullColumnCodes for the mapping, e.g. index 8 is "1036"
        // and index 11 is "1800".
        if (FeatureSwitches.getListShowMode() != 0 && mode != 1) {
            stockCode = rawRows.get(selectedIndex)[8];
            stockName = rawRows.get(selectedIndex)[0];
            bsFlag = rawRows.get(selectedIndex)[7];
            orderNo = rawRows.get(selectedIndex)[6];
            stockAccount = rawRows.get(selectedIndex)[9];
            jyscode = rawRows.get(selectedIndex)[10];
            secucode = rawRows.get(selectedIndex)[11];
        } else {
            Hashtable<String, String> item = getRowFields(selectedIndex);

            // In table mode each missing field becomes an empty string, so the packet never
            // carries null.
            stockCode = item.get("1036") == null ? "" : item.get("1036");
            stockName = item.get("1037") == null ? "" : item.get("1037");
            bsFlag = item.get("1026") == null ? "" : item.get("1026");
            orderNo = item.get("1042") == null ? "" : item.get("1042");
            stockAccount = item.get("1019") == null ? "" : item.get("1019");
            message = item.get("1021") == null ? "" : item.get("1021");
            jyscode = item.get("1003") == null ? "" : item.get("1003");
            secucode = item.get("1800") == null ? "" : item.get("1800");
        }
        // Set before sending, so handleTimeout and netException can tell a cancel is in flight; it
        // is cleared by the cancel reply or by those handlers.
        pendingStatus = 1;

        Packet[] sends = null;
        // Mode 0 and mode 1 use different function codes and field sets; for example, only mode 1
        // sends the "1021" value, and only mode 0 sends the buy/sell flag and exchange code.
        if (mode == 0) {
            sends = new Packet[] { new Packet(TradeConfig.newPacket("12136").
                    putString("1212", "1")
                    .putString("1036", stockCode)
                    .putString("1037", stockName)
                    .putString("1026", bsFlag)
                    .putString("1042", orderNo)
                    .putString("1019", stockAccount)
                    .putString("1003",jyscode)
                    .putString("1800",secucode)
                    .toBytes()) };
        } else if (mode == 1) {
            sends = new Packet[] { new Packet(
                    TradeConfig.newPacket("12182").
                    putString("1036", stockCode)
                    .putString("1042", orderNo)
                    .putString("1019", stockAccount)
                    .putString("1021",message)
                    .putString("1800",secucode)
                    .toBytes()) };
        }

        else {
            // Any mode other than 0 or 1 sends nothing, though pendingStatus has already been set
            // to 1.
            return;
        }

        // 发送撤单请求
        cancelRequest = new TradeRequest(sends);
        // The field keeps the newest request so handleResponse can match the reply by identity.
        registRequestListener(cancelRequest);
        sendRequest(cancelRequest, true);
    }

    /**
     * 请求数据
     *
     * @param showProgress true:显示交易的等待对话框
     */
    public final void requestList(boolean showProgress) {
        // While logged out no request is sent, so the list keeps its current content.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // The table starts from pageStart, which OldOnLoadingListener sets. The card list starts
        // after the rows already held, e.g. 40 rows gives a start of 40.
        int startNum = FeatureSwitches.getListShowMode() == 0 || mode == 1 ? pageStart : rowData.size();
        // The card list always asks for 20 rows. The table asks for pageSize, which starts at 20,
        // is set to 20 by refresh, a cancel or loadingUp, or to 10 by loadingDown.
        int queryNum = FeatureSwitches.getListShowMode() == 0 ? pageSize : 20;
        Packet[] requests = null;
        // Only mode 0 sends a start position and a row count; the mode 1 request carries neither.
        if (mode == 0) {
            requests = new Packet[] { new Packet(TradeConfig.newPacket("12140")
                    .putInt("1206", startNum)
                    .putInt("1277", queryNum)
                    .putString("1036", "")
                    .putString("1026", "").toBytes())

            };
        } else if (mode == 1) {
            // Mode 1 request: no paging fields, so pageStart and pageSize have no effect on what
            // it asks for.
            requests = new Packet[] { new Packet(TradeConfig.newPacket("12180")
                    .putString("1214", "1")
                    .putString("1036", "")
                    .putString("1026", "")
                    .toBytes()) };
        }

        else {
            return;
        }

        listRequest = new TradeRequest(requests);
        registRequestListener(listRequest);
        sendRequest(listRequest, showProgress);
    }

    /**
     * The base class handles the reply first; then the reply is matched against the current
     * listRequest or cancelRequest, and replies to requests replaced since then match neither.
     */
    @Override
    public void handleResponse(Request requestObj, Response response) {
        // 根据相应码提示错误信息
        super.handleResponse(requestObj, response);
        // A null reply ends here, after the base class has seen it.
        if (response == null) {
            return;
        }
        // Identity check: only the latest list request is handled, because requestList replaces
        // listRequest each time.
        if (requestObj == listRequest) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Packet resp = tradeResponse.getPack();
            // 判断数据是否有效
            if (Packet.verifyConnectedWithContext(resp,getActivity())) {
                // 信息体
                TradePacket result = TradePacket.fromBytes(resp.getBody());

                if (result.isSuccess()) {
                    // totalCount comes from field "1289"; when the server sends no total it is -1,
                    // and paging falls back to whether a full page arrived.
                    int recordCount = result.getRecordCount();
                    //总数返回
                    this.totalCount = result.getInt("1289");
                    // Example with no total: pageSize 20 and 20 records gives hasMore true, while
                    // 13 records gives false. The card list always compares with 20.
                    if(totalCount == -1){

                        //没给总数根据配置 来判断是否分页

                        if (FeatureSwitches.getListShowMode() == 0 || mode == 1) {
                            if (recordCount == pageSize) {
                                hasMore = true;

                            } else {
                                hasMore = false;
                            }
                        } else {
                            if (recordCount == 20) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                    }

                    // Card layout branch; the total is handed to the adapter so the scroll
                    // listener can stop when the rows shown reach it.
                    if (FeatureSwitches.getListShowMode() != 0 && mode != 1) {
                        // 数据列表
                        adapter.setFooterOffset(totalCount);
                        // No records in the reply and none held: the empty image is shown and the
                        // footer removed, so no more pages are requested.
                        if (recordCount == 0 && rowData.size() == 0) {
                            // 显示图片
                            emptyView.setVisibility(View.VISIBLE);
                            // 隐藏
                            listView.removeFooterView(adapter.getFooterView());
                            return;
                        }
                        // 显示列表
                        emptyView.setVisibility(View.INVISIBLE);
                        // 判断是否显示加载更多
                        if (rowData.size() + recordCount >= totalCount) {// 已加载完并且有数据
                            // 隐藏
                            listView.removeFooterView(adapter.getFooterView());
                        }
                        // Each record is copied twice, once by columnCodes for display and once by
                        // fullColumnCodes for the dialog and the cancel. Missing values become
                        // empty strings.
                        if (recordCount > 0) {
                            for (int i = 0; i < recordCount; i++) {
                                String[] temp = new String[columnCodes.length];
                                String[] fulltemp = new String[fullColumnCodes.length];
                                for (int j = 0; j < columnCodes.length; j++) {
                                    temp[j] = result.getValue(i, columnCodes[j]) == null ? "" : result.getValue(i, columnCodes[j]);
                                }
                                // Text colour comes from field "1026": "0" gives red and anything
                                // else blue; getView also uses the same field (index 7) to pick
                                // the icon.
                                int color = 0;
                                for (int j = 0; j < fullColumnCodes.length; j++) {
                                    fulltemp[j] = result.getValue(i, fullColumnCodes[j]) == null ? "" : result
                                            .getValue(i, fullColumnCodes[j]);
                                    // 买卖标志的值,0为买，1为卖
                                    if (fullColumnCodes[j].equals("1026")) {
                                        color = fulltemp[j].equals("0") ? Color.RED : Color.BLUE;
                                    }
                                }
                                // The three vectors are appended together, so the same index means
                                // the same record in each; getView depends on that.
                                rawRows.add(fulltemp);
                                rowData.add(temp);
                                rowColors.add(new Integer(color));
                            }
                        }
                        // 刷新通知
                        adapter.notifyDataSetChanged();

                    } else {
                        /*老的模式*/
                        int size = result.getRecordCount();
                        // No records and an empty table: the table shows the no-record background
                        // instead of rows.
                        if (size == 0 && oldTable.getDataModel().size() == 0) {
                            oldTable.setBackgroundResource(R.drawable.norecord);
                            return;
                        }
                        // Resets the background in case an earlier empty reply set the no-record
                        // image.
                        oldTable.setBackgroundColor(getResources().getColor(R.color.white));
                        if (size > 0) {
                            // Table rows are built per record, with one text and one colour per
                            // column.
                            List<TableLayoutGroup.RowModel> dataModels = new ArrayList<TableLayoutGroup.RowModel>();
                            for (int i = 0; i < size; i++) {
                                TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel();
                                String[] stringIds = new String[columnNames.length];
                                int[] color_Ids = new int[columnNames.length];

                                // Indexes columnCodes by columnNames' length; setupTable assigns
                                // both from the same loaded pair so their lengths match.
                                for (int m = 0; m < columnNames.length; m++) {
                                    try{
                                        // A missing value makes trim throw, and the catch turns it
                                        // into "--".
                                        stringIds[m] = result.getValue(i, columnCodes[m]).trim();
                                        if (stringIds[m] == null) {
                                            stringIds[m] = "--";
                                        }
                                    }catch (Exception e){
                                        stringIds[m] = "--";
                                    }

                                    // 按买卖标志设置颜色
                                    String str_color = (result.getValue(i, "1026"));
                                    // A missing buy/sell flag gives black, "0" gives red, and any
                                    // other value gives the bule_color resource; the same colour
                                    // is used for every column of the row.
                                    int color = str_color == null ? Color.BLACK : str_color
                                            .equals("0") ? Color.RED : getResources().getColor(R.color.bule_color);
                                    // Formatting is applied per field code after the "--" default,
                                    // so "--" is passed through formatValue too.
                                    stringIds[m] = TradeConfig.formatValue(columnCodes[m], stringIds[m]);
                                    color_Ids[m] = color;
                                }
                                row.STYLE_IDS = stringIds;
                                row.LINE_COLORS = color_Ids;
                                dataModels.add(row);
                            }
                            // Both calls receive pageStart, the offset this page was requested
                            // from.
                            applyResultPage(result,pageStart);
                            oldTable.refreshData(dataModels,pageStart);

                        }
                    }
                } else {
                    // A failed list reply only shows the server message in a centred toast
                    // (gravity 17); the list is left as it was.
                    Toast toast = Toast.makeText(getActivity(),
                            result.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
            }
        }

        // Uses the same identity matching as the list branch; a reply to an older cancel request
        // is not handled.
        if (requestObj == cancelRequest) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Packet resp = tradeResponse.getPack();
            // 判断数据是否有效
            if (Packet.verifyConnectedWithContext(resp,getActivity())) {
                // Cleared before any result is shown, so a later timeout no longer shows the
                // cancel warning.
                pendingStatus = -1;
                TradePacket result = TradePacket.fromBytes(resp.getBody());
                if (result.isSuccess()) {
                    BaseDialog baseDialog = new BaseDialog();
                    // The dialog text is field "1208" of the first record in the reply.
                    baseDialog.setContentText(result.getValue(0, "1208"));
                    baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            // After confirming, the data is cleared the same way as in refresh and
                            // then reloaded from the start.
                            if (FeatureSwitches.getListShowMode() != 0 && mode != 1) {
                                rawRows.removeAllElements();
                                rowData.removeAllElements();
                                rowColors.removeAllElements();
                                listView.removeFooterView(adapter.getFooterView());
                                listView.addFooterView(adapter.getFooterView());
                            } else {
                                // The table restarts at row 0 with a first page of 20, matching
                                // refresh.
                                pageStart = 0;
                                pageSize = 20;
                                oldTable.clearDataModel();

                            }
                            requestList(true);
                        }
                    });
                    // The dialog cannot be dismissed by back or outside touch, so the list reload
                    // in its confirm handler is always run.
                    baseDialog.setCancelable(false);
                    baseDialog.showInActivity(getActivity());
                } else {
                    Toast toast = Toast.makeText(getActivity(),
                            result.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
            }
        }

    }

    /**
     * Every timeout dismisses the progress dialog; the warning is only shown if a cancel was
     * pending.
     */
    @Override
    public void handleTimeout(Request requestObj) {
        // 请求超时
        this.getProgressDialog().dismiss();
        // 撤单请求显示特殊的错误信息
        if (pendingStatus == 1) {
            showError("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        // Reset here so the next timeout of a list request does not repeat the cancel warning.
        pendingStatus = -1;
    }

    /**
     * Same handling as handleTimeout, including the same warning text, for network errors.
     */
    @Override
    public void netException(Request requestObj, Exception ex) {
        // 网络异常
        this.getProgressDialog().dismiss();
        // 撤单请求显示特殊的错误信息
        if (pendingStatus == 1) {
            showError("请求超时，请查看委托查询，确认是否成功提交 。");

        }
        pendingStatus = -1;
    }

    /**
     * Also called from show(), so each time the fragment is shown it restarts from the first page.
     */
    @Override
    public void refresh() {
        // 刷新列表
        if (FeatureSwitches.getListShowMode() != 0 && mode != 1) {
            // Removing and then adding the footer leaves exactly one footer, whether or not an
            // earlier reply had removed it.
            rowColors.removeAllElements();
            rowData.removeAllElements();
            rawRows.removeAllElements();
            listView.removeFooterView(adapter.getFooterView());
            listView.addFooterView(adapter.getFooterView());
        } else {
            // Paging goes back to the first 20 rows, and the table model is cleared before the
            // reload.
            pageStart = 0;
            pageSize = 20;
            oldTable.clearDataModel();
        }
        // The progress dialog is shown, unlike the paging requests, which pass false.
        requestList(true);
    }

    /**
     * 列表适配器（新版）
     */
    public class OrderAdapter extends BaseAdapter {
        // 加载更多视图
        public View footerView;
        // 数据总条数
        public int footerOffset = 0;

        /**
         * 构造函数
         */
        public OrderAdapter() {
            // 获取加载更多视图
            footerView = inflater.inflate(R.layout.trade_list_footer, null);
        }

        /**
         * 获取加载更多视图
         *
         * @return 加载更多视图
         */
        public View getFooterView() {
            // The same footer instance is added and removed by the fragment, so calls must always
            // pass this object.
            return footerView;
        }

        /**
         * 获取数据总条数
         *
         * @return 条数
         */
        public int getFooterOffset() {
            // Holds the totalCount from the last card-mode reply (-1 when none was given); it
            // starts at 0.
            return footerOffset;
        }

        /**
         * Set by handleResponse before new rows are appended.
         */
        public void setFooterOffset(int offset) {
            this.footerOffset = offset;
        }

        @Override
        public int getCount() {
            // The footer is not counted here; the ListView wrapper adds it, so view.getCount() in
            // the scroll listener is this value plus one while the footer is attached.
            return rowData.size();
        }

        @Override
        public Object getItem(int position) {
            return rowData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses a holder so a recycled row reuses its views and its click listener; only the text,
         * icon, colours and row index change on each bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 查看当前行是否可以重用
            OrderRowHolder holder;
            CancelClickListener clickListener;
            // A new row gets one listener, stored on the view with the button's id as the tag key
            // so a recycled view can find it again.
            if (convertView == null) {
                // 创建行对象
                convertView = inflater
                        .inflate(R.layout.trade_cancel_item, null);
                holder = new OrderRowHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_1);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_2);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_3);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_4);
                holder.entrustView = (TextView) convertView.findViewById(R.id.tv_5);
                holder.dealView = (TextView) convertView.findViewById(R.id.tv_6);
                holder.buySellIcon = (ImageView) convertView.findViewById(R.id.img_buyorsell);
                // 撤单按钮
                holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel);

                clickListener = new CancelClickListener();
                holder.cancelButton.setOnClickListener(clickListener);
                convertView.setTag(holder);

                // 保存按钮监听以便重用
                convertView.setTag(holder.cancelButton.getId(), clickListener);
            } else {
                // 重用视图
                holder = (OrderRowHolder) convertView.getTag();
                // Reuses the listener created with this view; setRowIndex below points it at the
                // row now being shown.
                clickListener = (CancelClickListener) convertView.getTag(holder.cancelButton
                        .getId()); 
            }
            // 股票名称
            holder.nameView.setText(rowData.get(position)[0]);

            holder.timeView.setText(rowData.get(position)[1]);
            holder.priceView.setText(rowData.get(position)[2]);

            holder.statusView.setText(rowData.get(position)[3]);
            holder.entrustView.setText(rowData.get(position)[4]);
            holder.dealView.setText(rowData.get(position)[5]);
            // 图片
            if (rawRows.get(position)[7].toString().equals("0")) {
                holder.buySellIcon.setBackgroundResource(R.drawable.wt_buy_small);
            } else {
                holder.buySellIcon.setBackgroundResource(R.drawable.wt_sell_small);
            }

            // 根据所在行进行设置
            clickListener.setRowIndex(position);
            // 字体显示颜色
            holder.nameView.setTextColor(rowColors.get(position));
            // All six text views take the colour stored for this row in rowColors, which runs
            // parallel to rowData.
            holder.timeView.setTextColor(rowColors.get(position));
            holder.priceView.setTextColor(rowColors.get(position));
            holder.statusView.setTextColor(rowColors.get(position));
            holder.entrustView.setTextColor(rowColors.get(position));
            holder.dealView.setTextColor(rowColors.get(position));
            return convertView;
        }

    }

    /**
     * 行对象
     */
    public class OrderRowHolder {

        /**
         * 股票名称
         */
        public TextView nameView;
        /**
         * 买卖标志图片
         */
        public ImageView buySellIcon;
        /**
         * 委托时间
         */
        public TextView timeView;
        /**
         * 价格
         */
        public TextView priceView;
        /**
         * 状态
         */
        public TextView statusView;
        /**
         * 委托
         */
        public TextView entrustView;
        /**
         * 成交
         */
        public TextView dealView;
        /**
         * 撤单按钮
         */
        public Button cancelButton;
    }

    /**
     * 撤单点击事件监听
     */
    public class CancelClickListener implements View.OnClickListener {

        /**
         * Row this listener acts for; getView updates it on every bind because list rows are
         * recycled.
         */
        public int rowIndex;

        /**
         * 设置当前所在列表行
         *
         * @param rowIndex 行索引
         */
        public void setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        @Override
        public void onClick(View v) {
            // Any other view id is ignored.
            switch (v.getId()) {
                case R.id.btn_cancel: // 显示撤单确认框
                    showCancelDialog(rowIndex);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Table-mode paging: loadingDown asks for the next 10 rows starting at the given position, and
     * loadingUp reloads the first 20.
     */
    private class OldOnLoadingListener implements TableLayoutGroup.OnLoadingListener {

        /**
         * Example with totalCount 25: position 20 requests 10 rows from row 20, while position 30
         * is at least 25, so loading stops.
         */
        @Override
        public void loadingDown(int position) {
            // 加载更多
            if(totalCount == -1){
                // Without a total, loading continues only if the last reply filled its page;
                // hasMore is not cleared here, so the next reply decides it again.
                if (hasMore) {
                    pageSize = 10;
                    pageStart = position;
                    requestList(false);

                } else {
                    oldTable.stopLoading();

                }
            }else{
                // With a total, loading stops once the position reaches it.
                if (position >= totalCount) {
                    oldTable.stopLoading();
                } else {
                    // Both values must be set before requestList, which reads pageStart and
                    // pageSize when it builds the packet.
                    pageSize = 10;
                    pageStart = position;

                    requestList(false);

                }
            }

        }

        @Override
        public void loadingUp() {
            // 刷新
            pageSize = 20;
            // Unlike refresh, this does not clear the table model first, and it sends without a
            // progress dialog.
            pageStart = 0;
            requestList(false);

        }

    }
}

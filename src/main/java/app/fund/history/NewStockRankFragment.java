/*
 * Shows the user's new-share allotment-number records for a chosen date range and loads them page
 * by page from the trade server. The tabs, the date picker and the query button set startDate and
 * endDate, then call resetAndQuery, which clears the list and paging state before requestStockList
 * sends a packet. handleResponse parses each reply into NewStockQueryModel rows and appends them
 * to stockList. It also feeds the same reply to InfoQueryAdapter, so either list style can be
 * shown. Pulling up at the end of the list advances pageOffset and nextOffset, and fetches another
 * page while totalCount or hasMore says more rows exist.
 */
package app.fund.history;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.model.NewStockQueryModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.listener.DataRefreshListener;
import app.trade.protocol.ui.listener.OnQueryListener;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.delegate.main.BaseTradeFragment;
import app.client.ProgressUnlockSets;
import app.core.ThemeManager;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股配号查询
 */
public class NewStockRankFragment extends BaseTradeFragment implements OnQueryListener, DataRefreshListener {
    // 起始日期
    public String startDate = "";
    // 结束日期
    public String endDate = "";
    public View rootView;
    public TextView weekTab;
    public TextView oneMonthTab;
    public TextView threeMonthTab;
    public LinearLayout dateLayout;
    public TextView dateShowText;
    public ImageView dateImage;
    public LinearLayout headerLayout;
    public TextView dealDateText;
    public TextView stockNameCodeText;
    public TextView startAndNumText;
    public ImageView noRecordImage;
    public DzhRefreshListView refreshListView;
    public ListView listView;
    public InfoQueryAdapter historyAdapter;
    public RankAdapter rankAdapter;
    public TextView tipText;
    /**
     * Pixel size of R.dimen.dip10, set in initData; the NEW style uses a tenth of it as the
     * divider height, so 30 px becomes 3 px.
     */
    public int dividerHeight;
    /**
     * Shared with rankAdapter by reference through setData, so rows added here show up after the
     * next notify; resetAndQuery clears it.
     */
    public List<NewStockQueryModel> stockList = new ArrayList<NewStockQueryModel>();
    /**
     * Row 0 of the column table from ProgressUnlockSets; at least five entries are read, by index
     * 0 to 4.
     */
    public String[] headerTitles;
    /**
     * Row 1 of the same table, the reply field keys read for date, name, code, start number and
     * count, in that order.
     */
    public String[] columnKeys;
    /**
     * Set only when the server sends no total: true when the last page came back full.
     */
    public boolean hasMore;
    /** The list style now shown (ThemeManager's query style when the page opened). */
    public QueryStyle currentQueryStyle;
    /**
     * Rows asked for per request; 100 when ResponseChecks.isType8677(), otherwise 20 for the first
     * page and 10 for later pulls.
     */
    public int pageSize = ResponseChecks.isType8677() ? 100 : 20;
    /**
     * Start offset sent as field 1206 and passed to historyAdapter.loadResponse with each reply.
     */
    public int pageOffset = 0;
    /**
     * Value of reply field 1289; -1 is read as no total, and hasMore then decides paging.
     */
    public int totalCount = -1;
    /**
     * Reply field 1972 from one row of the last page, echoed back in the next request; null after
     * a reset, sent as empty.
     */
    public String continuationKey;
    /**
     * Offset the next pull will request; it starts one page past 0, so the first pull skips the
     * rows already loaded.
     */
    public int nextOffset = ResponseChecks.isType8677() ? 100 : 20;
    /** 查询类型,-1 时不附加 1026 条件 */
    public int queryType = -1;
    /**
     * From the "filter" argument; when true, field 1026 is sent empty and queryType is ignored.
     */
    public boolean filterFlag = false;

    /**
     * Stops the pull indicator first, so it also stops on a null reply or a reply to another
     * request. Only the reply whose request is the current stockRequest is handled, so an answer
     * to a request that a newer one replaced is ignored.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // 关闭上拉刷新
        refreshListView.refreshComplete(true);
        if (response == null) {
            return;
        }

        if (request == stockRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                // 解析数据包
                TradePacket tradePack = TradePacket.parse(pack.getBody());
                // 是否出错
                if (!tradePack.isSuccess()) {
                    // The server reported an error: the empty image and the server message are
                    // shown, and no rows are added.
                    noRecordImage.setVisibility(View.VISIBLE);
                    rankAdapter.notifyDataSetChanged();
                    Toast toast = Toast.makeText(getActivity(),
                            tradePack.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    rankAdapter.notifyDataSetChanged();
                    historyAdapter.notifyDataSetChanged();
                    return;
                }

                // A zero row count on a pull that expected more ends paging with a toast, before
                // totalCount and the adapters are touched.
                int returnNum = tradePack.getRowCount();
                if (hasMore && returnNum == 0) {
                    hasMore = false;
                    showShortToast("没有更多数据了");
                    return;
                }
                // 解析总条数,未返回时按本页条数判断是否有下一页
                totalCount = tradePack.getInt("1289");
                // With no total, a full page means another may exist: with pageSize 20, 20 rows
                // set hasMore true and 13 set it false.
                if (totalCount == -1) {
                    if (returnNum == pageSize) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }

                // 若未拿到返回数据
                if (returnNum == 0) {
                    noRecordImage.setVisibility(View.VISIBLE);
                    rankAdapter.notifyDataSetChanged();
                    historyAdapter.notifyDataSetChanged();
                } else {
                    // The continuation key comes from the last row when the SmTrade switch is on,
                    // otherwise from the first row.
                    if (FeatureSwitches.isSmTradeEnabled()) {
                        continuationKey = tradePack.getString(returnNum - 1, "1972");
                    } else {
                        continuationKey = tradePack.getString(0, "1972");
                    }
                    // 设置数据
                    noRecordImage.setVisibility(View.GONE);
                    // Rows are appended, not replacing earlier pages; columnKeys must hold at
                    // least five keys. After the loop the whole reply also goes to historyAdapter
                    // with the current pageOffset.
                    for (int i = 0; i < returnNum; i++) {
                        NewStockQueryModel item = new NewStockQueryModel();
                        item.setFinishDate(tradePack.getString(i, columnKeys[0]));
                        item.setStockName(tradePack.getString(i, columnKeys[1]));
                        item.setStockCode(tradePack.getString(i, columnKeys[2]));
                        item.setBeginPh(tradePack.getString(i, columnKeys[3]));
                        item.setPhNum(tradePack.getString(i, columnKeys[4]));
                        stockList.add(item);
                    }
                    rankAdapter.setData(stockList);
                }
                // 更新历史成交适配器数据
                historyAdapter.loadResponse(tradePack, this.pageOffset);
            }
        }
    }

    /**
     * A timed-out request still has to end the pull-up indicator, or it would keep spinning.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        refreshListView.refreshComplete(true);
    }

    /**
     * Handles the query button and the calendar icon; bindListeners attaches it to the icon.
     */
    public View.OnClickListener dateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_query:
                    // Dates are compact digit strings of equal length, so string comparison orders
                    // them like the dates themselves.
                    if (startDate.compareTo(endDate) > 0) {
                        showPromptMessage("\u3000\u3000起始日期不能比结束日期晚。");
                        break;
                    }
                    resetAndQuery();

                    break;
                case R.id.img_date:// 日期选择

                    // The picker receives the current range in short form, converted by
                    // CommonUtils.compactDateToShort, and answers through onActivityResult with
                    // request code 1.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            HistoryDateSelecteActivity.class);
                    intent.putExtra("parm_sDate",
                            CommonUtils.compactDateToShort(startDate));
                    intent.putExtra("parm_eDate",
                            CommonUtils.compactDateToShort(endDate));

                    startActivityForResult(intent, 1);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only resultCode 1 is handled, and the request code is not checked. The picked dates are
     * converted back to compact form, and the list is re-queried.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String start = bundle.getString("startdate");
                String end = bundle.getString("enddate");

                startDate = CommonUtils.dateToNumber(start);
                endDate = CommonUtils.dateToNumber(end);
                // 重置并查询
                resetAndQuery();

                // This runs after the query is sent, and it unhighlights all three tabs and sets
                // selectedRange to -1, so any tab tap after a custom range queries again.
                showRangeDateText();
            }
        }
    }

    /**
     * initViews must run first: it finds the views and sets the default dates, and initData and
     * requestStockList depend on both. The first page is requested at once, and nothing is sent if
     * trading is not logged in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_stock_xgph, container, false);
        initViews();
        bindListeners();
        initData();
        // 请求数据
        requestStockList();
        return rootView;
    }

    /**
     * The pull-up listener decides whether to fetch another page. The default range is set from
     * the offsets -6 and 0 given to TradeConfig.getOffsetDate, and the week tab is drawn as
     * selected.
     */
    public final void initViews() {
        refreshListView = (DzhRefreshListView) rootView
                .findViewById(R.id.listView);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling from the end is allowed, so pulling is used for paging and never to reload
        // from the top.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Without a total, hasMore decides; with one, nextOffset is compared with
                // totalCount.
                if (totalCount == -1) {// 是否返回了总条数
                    if (hasMore == true) {// 是否还有更多数据
                        if (ResponseChecks.isType8677()) {
                            pageSize = 100;
                        } else {
                            pageSize = 10;
                        }
                        // Example without 8677: after the first page, offset 0 and next 20, a pull
                        // requests offset 20 with size 10 and moves next to 30.
                        pageOffset = nextOffset;
                        nextOffset += pageSize;
                        requestStockList();
                    } else {
                        // With nothing more to load, completion is posted 100 ms later instead of
                        // called directly, so it runs after this callback has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.refreshComplete(true);
                            }
                        }, 100);
                    }
                } else {
                    // Example: with totalCount 25 and nextOffset 20, one more page is fetched; at
                    // nextOffset 30 the pull just ends.
                    if (nextOffset < totalCount) {
                        if (ResponseChecks.isType8677()) {
                            pageSize = 100;
                        } else {
                            pageSize = 10;
                        }
                        pageOffset = nextOffset;
                        nextOffset += pageSize;
                        requestStockList();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.refreshComplete(true);
                            }
                        }, 100);
                    }
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llHeader);
        tipText = (TextView) rootView.findViewById(R.id.phTip);

        // showDefaultDateText at the end of this method parses these strings, so they must be set
        // before it runs.
        startDate = TradeConfig.getOffsetDate(-6);
        endDate = TradeConfig.getOffsetDate(0);
        weekTab = (TextView) rootView.findViewById(R.id.week);

        oneMonthTab = (TextView) rootView.findViewById(R.id.one_month);

        threeMonthTab = (TextView) rootView
                .findViewById(R.id.three_month);

        dateImage = (ImageView) rootView.findViewById(R.id.img_date);

        dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_date);
        dateShowText = (TextView) rootView.findViewById(R.id.date_show_tv);
        dealDateText = (TextView) rootView.findViewById(R.id.dealDate);
        stockNameCodeText = (TextView) rootView
                .findViewById(R.id.stockNameAndCode);
        startAndNumText = (TextView) rootView.findViewById(R.id.startAndNum);
        noRecordImage = (ImageView) rootView.findViewById(R.id.norecord);
        // Under feature flag 8661 the three tabs are relabelled, and DateRangeClickListener uses
        // shorter offsets to match.
        if (FeatureSwitches.getFlag() == 8661) {
            weekTab.setText("近一周");
            oneMonthTab.setText("近半月");
            threeMonthTab.setText("近一月");
        }
        // The week tab looks selected at start, but selectedRange stays -1, so the first tap on
        // the week tab still re-queries.
        weekTab.setBackgroundResource(R.drawable.card_item_history_date_left);
        weekTab.setTextColor(Color.WHITE);

        // 设置默认日期
        showDefaultDateText();
    }

    /**
     * The three tabs share one DateRangeClickListener; the calendar icon uses dateClickListener.
     */
    public final void bindListeners() {
        DateRangeClickListener listener = new DateRangeClickListener();
        weekTab.setOnClickListener(listener);
        oneMonthTab.setOnClickListener(listener);
        threeMonthTab.setOnClickListener(listener);
        dateImage.setOnClickListener(dateClickListener);
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        // The "filter" and "type" arguments set how field 1026 is sent. The column table is chosen
        // by trade type: key 12511 when tradeType is 1, otherwise 11149.
        String[][] columnsArr;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            filterFlag = bundle.getBoolean("filter", false);
            queryType = bundle.getInt("type", -1);
        }
        if (TradeConfig.tradeType == 1) {
            columnsArr = ProgressUnlockSets
                    .getColumns(12511 + "");
        } else {
            columnsArr = ProgressUnlockSets
                    .getColumns(11149 + "");
        }
        headerTitles = columnsArr[0];
        columnKeys = columnsArr[1];

        dealDateText.setText(headerTitles[0]);
        // Each header shows two columns joined by a slash, so the five titles fit three header
        // cells.
        stockNameCodeText.setText(headerTitles[1] + "/" + headerTitles[2]);
        startAndNumText.setText(headerTitles[3] + "/" + headerTitles[4]);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.dip10);

        rankAdapter = new RankAdapter();
        historyAdapter = new InfoQueryAdapter((BaseActivity) getActivity());
        historyAdapter.setColumns(columnsArr[0], columnsArr[1]);
        // The adapter shown depends on the theme's query style. NEW uses rankAdapter with the
        // column header visible; any other style uses historyAdapter without it.
        currentQueryStyle = ThemeManager.getInstance().getQueryStyle();
        if (currentQueryStyle == QueryStyle.NEW) {
            listView.setAdapter(rankAdapter);
            headerLayout.setVisibility(View.VISIBLE);
            listView.setDividerHeight(dividerHeight / 10);
        } else {
            listView.setAdapter(historyAdapter);
            headerLayout.setVisibility(View.GONE);
            listView.setDividerHeight(dividerHeight);
        }

        String htStr = "温馨提示：\n"
                + "对于中签新股,如果12个月累计出现3次中签后未足缴款,\n"
                + "6个月内将不允许参与新股申购。";
        SpannableStringBuilder style = new SpannableStringBuilder(htStr);
        // Only the final sentence of the tip is coloured red: the span starts where that sentence
        // is found and ends after its length.
        int index = htStr.indexOf("6个月内将不允许参与新股申购。");
        style.setSpan(new ForegroundColorSpan(Color.RED), index, index
                + "6个月内将不允许参与新股申购。".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipText.setText(style);
    }

    /**
     * 重设并查询
     */
    public final void resetAndQuery() {
        // This clears paging state, nextOffset included, so the next reply starts a fresh list.
        stockList.clear();
        // Notifies rankAdapter right away, so the old rows vanish before the reply arrives.
        rankAdapter.setData(stockList);
        historyAdapter.clearItems();
        pageOffset = 0;
        if (ResponseChecks.isType8677()) {
            pageSize = 100;
        } else {
            pageSize = 20;
        }
        // Example without 8677: pageSize 20, pageOffset 0 and nextOffset 20, the same as when the
        // page opened.
        nextOffset = pageSize;
        continuationKey = null;
        hasMore = false;
        requestStockList();
    }

    /**
     * 请求新股配号数据
     */
    public final void requestStockList() {
        // Nothing is sent when not logged in, so the list stays as it was and no reply will
        // arrive.
        if (!TradeConfig.isTradeLoggedIn()) {
            return;
        }
        // Request code 12510 when tradeType is 1, otherwise 11148; it must match the column table
        // chosen in initData.
        String reqCode = TradeConfig.tradeType == 1 ? 12510
                + "" : 11148 + "";
        TradePacket tpk = TradeConfig.createTradePacket(reqCode + "");
        tpk.putString("1022", startDate);
        // 截止日期
        tpk.putString("1023", endDate);
        // 起始偏移
        tpk.putInt("1206", pageOffset);
        // 每页条数
        tpk.putInt("1277", pageSize);
        // 接续条件
        tpk.putString("1972", continuationKey != null ? continuationKey : "");
        // Field 1026: empty when filterFlag is set; "1" for type 0 and "2" for type 1; left out
        // for any other type, including the default -1.
        if (filterFlag) {
            tpk.putString("1026", "");
        } else if (queryType == 0) {
            tpk.putString("1026", "1");
        } else if (queryType == 1) {
            tpk.putString("1026", "2");
        }

        Packet[] packets = new Packet[]{new Packet(tpk.getBytes())};
        // The new request replaces stockRequest, which handleResponse compares by identity;
        // registering it routes the reply back to this fragment.
        stockRequest = new TradeRequest(packets);
        registRequestListener(stockRequest);
        sendRequest(stockRequest, true);
    }

    /**
     * 显示默认日期文字
     */
    public final void showDefaultDateText() {
        // 日期文字的显示
        int sYear = Integer.parseInt(startDate.substring(0, 4));
        int sMonth = Integer.parseInt(startDate.substring(4, 6));
        int sDay = Integer.parseInt(startDate.substring(6, 8));

        int eYear = Integer.parseInt(endDate.substring(0, 4));
        int eMonth = Integer.parseInt(endDate.substring(4, 6));
        int eDay = Integer.parseInt(endDate.substring(6, 8));

        // Both dates must be at least eight digits in year, month, day order, or parsing throws.
        // parseInt drops leading zeros, so a month part of 05 shows as 5 in the 年月日 text.
        dateShowText
                .setText(sYear + "年" + sMonth + "月" + sDay + "日——" + eYear
                        + "年" + eMonth + "月" + eDay + "日");
        dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used after a custom range is picked: it shows the dates with dashes instead of 年月日,
     * unhighlights all tabs and sets selectedRange to -1.
     */
    @SuppressLint("ResourceAsColor")
    public final void showRangeDateText() {
        // 日期文字的显示
        int sYear = Integer.parseInt(startDate.substring(0, 4));
        int sMonth = Integer.parseInt(startDate.substring(4, 6));
        int sDay = Integer.parseInt(startDate.substring(6, 8));

        int eYear = Integer.parseInt(endDate.substring(0, 4));
        int eMonth = Integer.parseInt(endDate.substring(4, 6));
        int eDay = Integer.parseInt(endDate.substring(6, 8));

        dateShowText.setText(sYear + "-" + sMonth + "-" + sDay + "——" + eYear
                + "-" + eMonth + "-" + eDay);
        dateLayout.setVisibility(View.VISIBLE);
        // 恢复按钮状态
        weekTab.setBackgroundResource(0);
        weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));

        oneMonthTab.setBackgroundResource(0);
        oneMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));

        threeMonthTab.setBackgroundResource(0);
        threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));

        // 清除当前选中的时间段
        selectedRange = -1;
    }

    /**
     * The last request sent; set on each requestStockList call.
     */
    public TradeRequest stockRequest = null;

    /** 记录当前选段 */
    public int selectedRange = -1;

    /**
     * 日期范围按钮事件
     */
    public class DateRangeClickListener implements View.OnClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.week:

                    // Tapping the tab already selected does nothing, so it does not clear the list
                    // or query again.
                    if (selectedRange == 0) {// 与当前一样
                        break;
                    }

                    // The week tab restores the default range used by initViews, then
                    // resetAndQuery fetches it from offset 0.
                    startDate = TradeConfig.getOffsetDate(-6);
                    endDate = TradeConfig.getOffsetDate(0);
                    // 设置并显示查询日期
                    showDefaultDateText();
                    weekTab.setBackgroundResource(R.drawable.card_item_history_date_left);
                    weekTab.setTextColor(Color.WHITE);

                    oneMonthTab.setBackgroundResource(0);
                    oneMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                    threeMonthTab.setBackgroundResource(0);
                    threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));

                    selectedRange = 0;
                    // 重置
                    resetAndQuery();

                    break;
                case R.id.one_month:
                    if (selectedRange == 1) {// 与当前一样
                        break;
                    }

                    // Under flag 8661 this tab means a half month, offset -15; otherwise offset
                    // -30.
                    if (FeatureSwitches.getFlag() == 8661) {
                        startDate = TradeConfig.getOffsetDate(-15);
                    } else {
                        // 上月
                        startDate = TradeConfig.getOffsetDate(-30);
                    }
                    endDate = TradeConfig.getOffsetDate(0);
                    // 设置并显示查询日期
                    showDefaultDateText();

                    oneMonthTab.setBackgroundResource(R.drawable.card_item_history_date_selector);
                    oneMonthTab.setTextColor(Color.WHITE);
                    weekTab.setBackgroundResource(0);
                    weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                    threeMonthTab.setBackgroundResource(0);
                    threeMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));

                    selectedRange = 1;
                    // 重置
                    resetAndQuery();
                    break;
                case R.id.three_month:
                    if (selectedRange == 2) {// 与当前一样
                        break;
                    }
                    // Under flag 8661 this tab uses offset -30; otherwise offset -90.
                    if (FeatureSwitches.getFlag() == 8661) {
                        startDate = TradeConfig.getOffsetDate(-30);
                    } else {
                        // 上三个月
                        startDate = TradeConfig.getOffsetDate(-90);
                    }
                    endDate = TradeConfig.getOffsetDate(0);
                    // 设置并显示查询日期
                    showDefaultDateText();
                    threeMonthTab.setBackgroundResource(R.drawable.card_item_history_date_right);
                    threeMonthTab.setTextColor(Color.WHITE);
                    weekTab.setBackgroundResource(0);
                    weekTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                    oneMonthTab.setBackgroundResource(0);
                    oneMonthTab.setTextColor(getResources().getColor(R.color.fundtxtcolor));

                    selectedRange = 2;
                    // 重置
                    resetAndQuery();

                    break;
            }
        }
    }

    /**
     * Refreshing from outside re-queries the current range from its first page; it does not fetch
     * a later page.
     */
    @Override
    public void refreshQuery() {
        resetAndQuery();
    }

    /**
     * Swaps the adapter only when the style changes. Both adapters are fed by every reply, so the
     * newly shown one already has the loaded rows.
     */
    @Override
    public void setQueryStyle(QueryStyle queryStyle) {
        if (currentQueryStyle != queryStyle) {
            if (queryStyle == QueryStyle.ORIGINAL) {
                listView.setAdapter(historyAdapter);
                headerLayout.setVisibility(View.GONE);
                listView.setDividerHeight(dividerHeight);
            } else {
                listView.setAdapter(rankAdapter);
                headerLayout.setVisibility(View.VISIBLE);
                listView.setDividerHeight(dividerHeight / 10);
            }
        }
        currentQueryStyle = queryStyle;
    }

    /**
     * Caches one row's five text views in the row view's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView finishDateText;
        public TextView nameText;
        public TextView codeText;
        public TextView beginPhText;
        public TextView numText;
    }

    /**
     * Renders NewStockQueryModel rows for the NEW query style, over the list passed to setData.
     */
    public class RankAdapter extends BaseAdapter {
        public List<NewStockQueryModel> data = new ArrayList<NewStockQueryModel>();

        /**
         * Keeps the given list itself rather than a copy, then notifies so the ListView redraws.
         */
        public void setData(List<NewStockQueryModel> datas) {
            data = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View palaceView, ViewGroup viewGroup) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            ViewHolder holder = null;
            // A null view is inflated and gets a holder; a recycled view reuses the holder saved
            // in its tag.
            if (palaceView == null) {
                palaceView = inflater.inflate(R.layout.stock_xgph_item, null);
                holder = new ViewHolder();
                holder.finishDateText = (TextView) palaceView
                        .findViewById(R.id.finishDate);
                holder.nameText = (TextView) palaceView.findViewById(R.id.tv_name);
                holder.codeText = (TextView) palaceView.findViewById(R.id.tv_code);
                holder.beginPhText = (TextView) palaceView
                        .findViewById(R.id.beginPh);
                holder.numText = (TextView) palaceView.findViewById(R.id.num);
                palaceView.setTag(holder);
            } else {
                holder = (ViewHolder) palaceView.getTag();
            }
            // The size check leaves the row's old text in place if the list shrank before this row
            // was drawn.
            if (data != null && data.size() > i) {
                NewStockQueryModel item = data.get(i);
                holder.finishDateText.setText(item.getFinishDate());
                holder.nameText.setText(item.getStockName());
                holder.codeText.setText(item.getStockCode());
                holder.beginPhText.setText(item.getBeginPh());
                holder.numText.setText(item.getPhNum());
            }
            return palaceView;
        }
    }
}

/*
 * Queries a trading server for dated history rows and shows them in a pull-to-load list with two
 * display styles. A date range is set by three preset tabs or by a date-picker activity, and each
 * change calls resetQuery, which empties the loaded rows and requests offset 0. requestData builds
 * one packet from startDate, endDate, pageOffset, pageSize and pageToken, and handleResponse
 * accepts only the reply to that request. Each reply is turned into NewStockQueryModel rows for
 * HistoryAdapter and is also handed to InfoQueryAdapter, so either adapter can be shown without a
 * new request. Pulling from the list end loads further pages, paging by the server's total count
 * when one is reported and otherwise by whether the last page came back full.
 */
package app.fund.history;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.model.NewStockQueryModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.hjq.shape.view.ShapeButton;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.listener.DataRefreshListener;
import app.trade.protocol.ui.listener.OnQueryListener;
import app.client.ProgressUnlockSets;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.tip.notice.RiskTipInfo;
import app.tip.notice.RiskTips;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Both queryStyle and the request helpers are inherited. All callbacks and listeners run on the UI
 * thread, and they share the paging fields below without any locking.
 */
public class NewStockHistoryPage extends BaseTradeFragment implements OnQueryListener, DataRefreshListener {

    private View rootView;
    private DzhRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout headerLayout;
    private TextView tipText;

    private TextView zqDateText;
    private TextView stockNameAndCodeText;
    private TextView dealPriceAndNumText;

    private ImageView noRecordImage;

    // 最近一周,最近一个月
    private TextView weekText, oneMonthText, threeMonthText;

    //日期选择器
    private String startDate = "";
    private String endDate = "";
    private LinearLayout dateLayout;
    private TextView dateShowText;
    private ImageView dateImage;

    //风险提示
    private LinearLayout riskTipsLayout;
    private MarqueenText riskTipsText;
    private ShapeButton riskMoreButton;
    private RiskTipInfo riskNotice;
    private SelfPopwindow mPopwindow;
    /**
     * Value cells of the detail popup, one per column. They are created once with the popup and
     * then overwritten on each later show.
     */
    private CustomTextView[] valueViews;
    /**
     * Pixel size of dip10. The ORIGINAL style uses it whole and the NEW style uses a tenth of it,
     * so 30 px becomes 3 px.
     */
    private int dividerHeight;
    private InfoQueryAdapter originalAdapter;
    private HistoryAdapter historyAdapter;

    /**
     * Paging cursor read from field "1972" of a reply and sent back with the next request. When it
     * is null an empty string is sent; resetQuery clears it.
     */
    private String pageToken;
    /**
     * Rows from every page loaded so far. The same list instance is handed to historyAdapter, so
     * both see every append.
     */
    private List<NewStockQueryModel> queryResults = new ArrayList<>();
    /**
     * Parallel to fieldKeys: headerTitles[i] labels the value found under fieldKeys[i]. Indexes
     * 0–4 feed the list header and the model fields.
     */
    private String[] headerTitles;
    private String[] fieldKeys;
    /**
     * Set from the "filter" argument. When true, requestData adds an empty "1026" parameter.
     */
    private boolean filterEnabled = false;
    /**
     * The first page asks for 100 or 20 rows, depending on isType8677. Later pulls ask for 100 or
     * 10.
     */
    private int pageSize = ResponseChecks.isType8677() ? 100 : 20, pageOffset = 0;
    /**
     * A value of -1 means the server reported no total. In that case paging falls back to hasMore.
     */
    private int totalCount = -1;
    /**
     * Offset of the next page to request. It starts equal to the first page size, so after a first
     * page of 20 it is 20.
     */
    private int nextPageStart = ResponseChecks.isType8677() ? 100 : 20;
    /**
     * Used only while totalCount is -1. It is true when the last reply returned exactly pageSize
     * rows.
     */
    private boolean hasMore;

    /**
     * Caches the five row TextViews on a recycled row view, so getView skips findViewById for it.
     */
    private class ViewHolder {
        TextView finishDateText, nameText, codeText,
                beginPhText, numText;

    }

    /**
     * The order matters. initViews must set the views and default dates before initData sets
     * adapters and header text, and before requestData reads the dates. initRiskNotice runs after
     * initData so that it can hide tipText.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_stock_xgzq, container, false);
        initViews();
        bindClickListeners();
        initData();
        requestData();
        if (FeatureSwitches.isSupportNewStockRiskTips()) {
            initRiskNotice();
        }
        return rootView;
    }

    /**
     * Throws away all loaded pages and queries again from offset 0 with the current dates.
     */
    @Override
    public void refreshQuery() {
        resetQuery();
    }

    /**
     * Adapters are swapped only when the style actually changes. Any style other than ORIGINAL
     * uses historyAdapter. Both adapters keep their own data, so the switch shows rows already
     * loaded.
     */
    @Override
    public void setQueryStyle(QueryStyle style) {
        if (this.queryStyle != style) {
            if (style == QueryStyle.ORIGINAL) {
                listView.setAdapter(originalAdapter);
                headerLayout.setVisibility(View.GONE);
                listView.setDividerHeight(dividerHeight);
                listView.setOnItemClickListener(null);
            } else {
                listView.setAdapter(historyAdapter);
                headerLayout.setVisibility(View.VISIBLE);
                listView.setDividerHeight(dividerHeight / 10);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // id is the row position, because HistoryAdapter.getItemId returns the
                        // position.
                        showDetailPopup((int) id);
                    }
                });
            }
        }
        this.queryStyle = style;
    }

    private void initViews() {
        rootView.findViewById(R.id.fund_trade_search_layout).setVisibility(View.VISIBLE);
        ((LinearLayout) rootView.findViewById(R.id.ll_main_date)).setVisibility(View.GONE);
        rootView.findViewById(R.id.divide_line).setVisibility(View.GONE); //分割线
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listView);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling from the end is enabled, so the gesture loads the next page and never
        // refreshes the top.
        refreshListView.setMode(Mode.PULL_FROM_END);

        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example with a known total of 45 and no isType8677: the first page is offset 0,
                // size 20, next 20. Pulls then request offsets 20 and 30 (size 10), then 40,
                // leaving next at 50. A further pull finds 50 ≥ 45 and only closes the indicator.
                if (totalCount == -1) {
                    if (hasMore) {
                        pageSize = ResponseChecks.isType8677() ? 100 : 10;
                        // pageOffset takes the old nextPageStart before it is advanced, so the
                        // request asks for the page that starts right after the rows already
                        // loaded.
                        pageOffset = nextPageStart;
                        nextPageStart += pageSize;
                        requestData();
                    } else {
                        // No request is sent here, so nothing else would end the pull. The
                        // indicator is closed 100 ms later instead.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.completeRefresh(true);
                            }
                        }, 100);
                    }

                } else {
                    if (nextPageStart < totalCount) {
                        pageSize = ResponseChecks.isType8677() ? 100 : 10;
                        pageOffset = nextPageStart;
                        nextPageStart += pageSize;
                        requestData();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.completeRefresh(true);
                            }
                        }, 100);
                    }
                }
            }
        });

        listView = refreshListView.getRefreshableView();
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llHeader);
        tipText = (TextView) rootView.findViewById(R.id.phTip);

        //日期选择
        startDate = TradeConfig.dateByOffset(-6);
        endDate = TradeConfig.dateByOffset(0);
        weekText = (TextView) rootView.findViewById(R.id.week);
        oneMonthText = (TextView) rootView.findViewById(R.id.one_month);
        threeMonthText = (TextView) rootView.findViewById(R.id.three_month);
        dateImage = (ImageView) rootView.findViewById(R.id.img_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_date);
        dateShowText = (TextView) rootView.findViewById(R.id.date_show_tv);

        riskTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_risk_tips);
        riskTipsText = (MarqueenText) rootView.findViewById(R.id.tv_risk_tips);
        riskMoreButton = (ShapeButton) rootView.findViewById(R.id.btn_risk_more);

        zqDateText = (TextView) rootView.findViewById(R.id.zqDate);
        stockNameAndCodeText = (TextView) rootView.findViewById(R.id.stockNameAndCode);
        dealPriceAndNumText = (TextView) rootView.findViewById(R.id.dealPriceAndNum);

        noRecordImage = (ImageView) rootView.findViewById(R.id.norecord);

        // Under this flag the tabs are relabelled, and the click handler uses offsets -15 and -30
        // to match the new labels.
        if (FeatureSwitches.getFlag() == 8661) {
            weekText.setText("近一周");
            oneMonthText.setText("近半月");
            threeMonthText.setText("近一月");
        }
        // The week tab is drawn as selected, but selectedRange stays -1. The first tap on the week
        // tab therefore still re-runs the query.
        weekText.setBackgroundResource(R.drawable.card_item_history_date_left);
        weekText.setTextColor(-1);
        showDateRange();
    }

    /**
     * 显示日期选择的起始、结束日期，并设定可见
     */
    private void showDateRange() {
        // Both dates must be compact 8-digit YYYYMMDD strings; anything shorter or non-numeric
        // throws here. parseInt drops leading zeros, so a month of "05" is shown as 5.
        int startyear = Integer.parseInt(startDate.substring(0, 4));
        int startmonth = Integer.parseInt(startDate.substring(4, 6));
        int startday = Integer.parseInt(startDate.substring(6, 8));
        int endyear = Integer.parseInt(endDate.substring(0, 4));
        int endmonth = Integer.parseInt(endDate.substring(4, 6));
        int endday = Integer.parseInt(endDate.substring(6, 8));
        dateShowText.setText(startyear + "年" + startmonth + "月" + startday + "日"
                + "——" + endyear + "年" + endmonth + "月" + endday + "日");
        dateLayout.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ResourceAsColor")
    private void resetDateRange() {
        int startyear = Integer.parseInt(startDate.substring(0, 4));
        int startmonth = Integer.parseInt(startDate.substring(4, 6));
        int startday = Integer.parseInt(startDate.substring(6, 8));
        int endyear = Integer.parseInt(endDate.substring(0, 4));
        int endmonth = Integer.parseInt(endDate.substring(4, 6));
        int endday = Integer.parseInt(endDate.substring(6, 8));
        dateShowText.setText(startyear + "-" + startmonth + "-" + startday + "——" + endyear + "-" + endmonth + "-" + endday);
        dateLayout.setVisibility(View.VISIBLE);
        //最近一周
        weekText.setBackgroundResource(0);
        weekText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
        //近一月
        oneMonthText.setBackgroundResource(0);
        oneMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
        //近三月
        threeMonthText.setBackgroundResource(0);
        threeMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
        selectedRange = -1;
    }

    // 显示风险弹框
    private void showRiskDialog() {
        // When the tip is allowed, a BaseDialog shows the message as its content. Otherwise a
        // ConfirmDialog2 is built from the message. No confirm callback is given in either case.
        BaseDialog dialog;
        if (riskNotice.isAllowed()) {
            dialog = new BaseDialog();
            dialog.setTitle(riskNotice.getTitle());
            dialog.setContentText(riskNotice.getMessage());
            // Under flag 8665 the confirm button gets a fixed label instead of the confirm string
            // resource.
            dialog.setConfirmButton(FeatureSwitches.getFlag() == 8665 ? "已知晓并同意" : getString(R.string.confirm), null);
            dialog.showInActivity(getActivity());
        } else {
            dialog = new ConfirmDialog2(riskNotice.getMessage());
            dialog.setTitle(riskNotice.getTitle());
            dialog.setConfirmButton(FeatureSwitches.getFlag() == 8665 ? "已知晓并同意" : getString(R.string.confirm), null);
            dialog.showInActivity(getActivity());
        }
    }

    /**
     * 用于基本信息
     *
     * @param index 点击的位置
     */
    public void showDetailPopup(int index) {
        // index is the list position. Nothing is shown when getDetailData returns null or an empty
        // table.
        String[] columnNames = headerTitles;
        String[] columnCodes = fieldKeys;
        Hashtable<String, String> table = getDetailData(index);
        if (table != null) {
            if (table.size() > 0) {
                // The row count is fixed when the popup is first built. Later calls reuse
                // valueViews, which relies on headerTitles keeping its length after initData.
                int count = columnNames.length;
                if (mPopwindow == null) {
                    // The popup is built lazily, once, with one TableRow per column holding a
                    // label cell and a value cell. Values start as "--".
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
                    TableLayout mTableView = (TableLayout) layout.findViewById(R.id.auto_table);
                    TableRow[] mTableRows = new TableRow[count];
                    CustomTextView[] mTextViews = new CustomTextView[count];

                    valueViews = new CustomTextView[count];
                    for (int i = 0; i < columnNames.length; i++) {
                        mTableRows[i] = new TableRow(getActivity());
                        mTableRows[i].setGravity(Gravity.CENTER);
                        mTextViews[i] = new CustomTextView(getActivity());
                        mTextViews[i].setWidth(0);
                        mTextViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                        mTextViews[i].setTextColor(-10192715);
                        mTextViews[i].setGravity(Gravity.LEFT);
                        mTextViews[i].setMaxSize(16);
                        mTextViews[i].setPadding(50, 5, 10, 5);
                        mTableRows[i].addView(mTextViews[i]);
                        mTextViews[i].setText(columnNames[i]);
                        valueViews[i] = new CustomTextView(getActivity());
                        valueViews[i].setWidth(0);
                        valueViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                        valueViews[i].setTextColor(getActivity().getResources().getColor(R.color.black));
                        valueViews[i].setGravity(Gravity.LEFT);
                        valueViews[i].setMaxSize(16);
                        valueViews[i].setPadding(50, 5, 50, 5);
                        mTableRows[i].addView(valueViews[i]);
                        valueViews[i].setText("--");
                        mTableView.addView(mTableRows[i]);
                    }
                    mPopwindow = new SelfPopwindow(getActivity());
                    mPopwindow.setBottomView(layout);
                    mPopwindow.setTitle("详情");
                }
                for (int i = 0; i < count; i++) {
                    // A value that is blank after formatText and trim shows as "--". Any other
                    // value is formatted by formatField for its field code.
                    if (!TextUtils.isEmpty(Functions.formatText(table.get(columnCodes[i])).trim())) {
                        valueViews[i].setText(TradeConfig.formatField(columnCodes[i], table.get(columnCodes[i])));
                    } else {
                        valueViews[i].setText("--");
                    }
                }
                View mView = getActivity().getWindow().getDecorView();
                // The popup is anchored to the activity's decor view. toggle is called, so a
                // second call may close it rather than reopen it.
                mPopwindow.toggle(mView);
            }
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterEnabled = bundle.getBoolean("filter", false);
        }
        // Row 0 holds the column titles and row 1 their field codes. The set is picked by
        // accountText == 1, the same test that picks the request code in requestData. At least
        // five columns are needed, because indexes 0–4 are read below.
        String[][] columns = TradeConfig.accountText == 1 ? ProgressUnlockSets.loadSplitPairs("12523") : ProgressUnlockSets.loadSplitPairs("12025");
        headerTitles = columns[0];
        fieldKeys = columns[1];
        zqDateText.setText(headerTitles[0]);
        stockNameAndCodeText.setText(headerTitles[1] + "/" + headerTitles[2]);
        dealPriceAndNumText.setText(headerTitles[3] + "/" + headerTitles[4]);

        dividerHeight = getResources().getDimensionPixelSize(R.dimen.dip10);

        historyAdapter = new HistoryAdapter();//数据

        originalAdapter = new InfoQueryAdapter((BaseActivity) this.getActivity());
        originalAdapter.setColumns(columns[0], columns[1]);

        // The starting style comes from the theme. Here only NEW picks historyAdapter, while
        // setQueryStyle treats every style other than ORIGINAL that way.
        queryStyle = ThemeManager.getInstance().getQueryStyle();//系统风格
        if (queryStyle == QueryStyle.NEW) {
            listView.setAdapter(historyAdapter);
            headerLayout.setVisibility(View.VISIBLE);
            listView.setDividerHeight(dividerHeight / 10);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showDetailPopup((int) id);
                }
            });
        } else {
            listView.setAdapter(originalAdapter);
            headerLayout.setVisibility(View.GONE);
            listView.setDividerHeight(dividerHeight);
            listView.setOnItemClickListener(null);
        }

        // 温馨提示
        String content = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n" +
                "6个月内将不允许参与新股申购。";
        // Under flag 8702 a longer tip is used. It still contains the phrase that is coloured
        // below, so indexOf finds it.
        if (FeatureSwitches.getFlag() == 8702) {
            content = "温馨提示：\n本页面提供中签、缴款时间查询，请在中签后及时缴款。对于中签新股，如果12个月累计出现3次中签后未足缴款，\n" +
                    "6个月内将不允许参与新股申购。";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int location = content.indexOf("6个月内将不允许参与新股申购。");
        int foregroundColorSpan = 0xffff0000;

        // 15 is the length of the searched phrase, so the whole sentence is coloured opaque red.
        builder.setSpan(new ForegroundColorSpan(foregroundColorSpan), location, location + 15,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipText.setText(builder);
    }

    // 设置风险提示
    private void initRiskNotice() {
        // Under flag 8639 the notice pops up straight away as a dialog. Otherwise it replaces
        // tipText as a scrolling banner showing the message if allowed, or the title if not.
        riskNotice = RiskTips.getTip("zqfxjs");
        if (riskNotice != null) {
            if (FeatureSwitches.getFlag() == 8639) {
                showRiskDialog();
            } else {
                riskTipsLayout.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                if (riskNotice.isAllowed()) {
                    riskTipsText.setText(riskNotice.getMessage());
                } else {
                    riskTipsText.setText(riskNotice.getTitle());
                }
            }
        } else {
            // When no tip is found, an empty RiskTipInfo is stored, so showRiskDialog still has an
            // object to read.
            riskNotice = new RiskTipInfo();
        }
    }

    /**
     * This resets paging to the first page and clears pageToken and hasMore before a new query.
     * nextPageStart and totalCount are reset as well and are updated by later pulls and
     * responses.
     */
    private void resetQuery() {
        queryResults.clear();
        // The cleared shared list is handed back to historyAdapter, which redraws the list empty
        // before the new reply comes in.
        historyAdapter.setItems(queryResults);
        originalAdapter.clearItems();
        pageOffset = 0;
        pageSize = ResponseChecks.isType8677() ? 100 : 20;
        // Example: with a first page of 20, the next pull would start at offset 20.
        nextPageStart = pageSize;
        totalCount = -1;
        pageToken = null;
        hasMore = false;
        requestData();
    }

    private void bindClickListeners() {
        DateRangeClickListener dateRangeClickListener = new DateRangeClickListener();
        weekText.setOnClickListener(dateRangeClickListener);
        oneMonthText.setOnClickListener(dateRangeClickListener);
        threeMonthText.setOnClickListener(dateRangeClickListener);
        // The date image opens the picker. Both the banner and its button open the risk dialog.
        dateImage.setOnClickListener(headerClickListener);
        riskTipsLayout.setOnClickListener(headerClickListener);
        riskMoreButton.setOnClickListener(headerClickListener);
    }

    /**
     * Each tab ignores taps while it is already selected (0 week, 1 month, 2 three months).
     * Otherwise it sets new dates, highlights itself, clears the other two tabs and calls
     * resetQuery.
     */
    private class DateRangeClickListener implements View.OnClickListener {

        @Override
        @SuppressLint("ResourceAsColor")
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.week) {
                if (selectedRange != 0) {
                    startDate = TradeConfig.dateByOffset(-6);
                    endDate = TradeConfig.dateByOffset(0);
                    showDateRange();
                    weekText.setBackgroundResource(R.drawable.card_item_history_date_left);
                    weekText.setTextColor(-1);
                    //近一月
                    oneMonthText.setBackgroundResource(0);
                    oneMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                    //近三月
                    threeMonthText.setBackgroundResource(0);
                    threeMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                    selectedRange = 0;
                    resetQuery();
                }
            } else if (id == R.id.one_month) {
                if (selectedRange != 1) {
                    // Under flag 8661 this tab covers 15 days back instead of 30, matching its
                    // relabelled text.
                    if (FeatureSwitches.getFlag() == 8661) {
                        startDate = TradeConfig.dateByOffset(-15);
                    } else {
                        startDate = TradeConfig.dateByOffset(-30);
                    }
                    endDate = TradeConfig.dateByOffset(0);
                    showDateRange();
                    oneMonthText.setBackgroundResource(R.drawable.card_item_history_date_selector);
                    oneMonthText.setTextColor(-1);
                    //最近一周
                    weekText.setBackgroundResource(0);
                    weekText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                    //近三月
                    threeMonthText.setBackgroundResource(0);
                    threeMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                    selectedRange = 1;
                    resetQuery();
                }
            } else if (id == R.id.three_month) {
                if (selectedRange != 2) {
                    // Under flag 8661 this tab covers 30 days back instead of 90.
                    if (FeatureSwitches.getFlag() == 8661) {
                        startDate = TradeConfig.dateByOffset(-30);
                    } else {
                        startDate = TradeConfig.dateByOffset(-90);
                    }
                    endDate = TradeConfig.dateByOffset(0);
                    showDateRange();
                    threeMonthText.setBackgroundResource(R.drawable.card_item_history_date_right);
                    threeMonthText.setTextColor(-1);
                    //最近一周
                    weekText.setBackgroundResource(0);
                    weekText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                    //近一月
                    oneMonthText.setBackgroundResource(0);
                    oneMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                    selectedRange = 2;
                    resetQuery();
                }
            }
        }
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.btn_query) {
                // String compareTo orders same-length YYYYMMDD values in the same order as the
                // dates.
                if (startDate.compareTo(endDate) > 0) {
                    showMessage("　　起始日期不能比结束日期晚。");
                    return;
                }
                queryResults.clear();
                requestData();
            } else if (viewId == R.id.img_date) {
                Intent intentDelegate = new Intent();
                intentDelegate.setClass(getActivity(), HistoryDateSelecteActivity.class);
                // The picker receives the dates in short form, and its reply comes back with
                // result code 1 to onActivityResult.
                intentDelegate.putExtra("parm_sDate", CommonUtils.compactDateToShort(startDate));
                intentDelegate.putExtra("parm_eDate", CommonUtils.compactDateToShort(endDate));
                startActivityForResult(intentDelegate, 1);
            } else if (viewId == R.id.btn_risk_more || viewId == R.id.ll_risk_tips) {
                showRiskDialog();
            }
        }
    };

    /**
     * 获取时间选择结果返回
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is acted on, and the request code is not checked. The picked dates
        // are converted back to the compact form that showDateRange and requestData parse.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String startdate = bundle.getString("startdate");
                String enddate = bundle.getString("enddate");
                startDate = CommonUtils.dateToNumber(startdate);
                endDate = CommonUtils.dateToNumber(enddate);
                // The query is sent with the new dates first. The label and the tab highlights are
                // updated right after.
                resetQuery();
                resetDateRange();
            }
        }
    }

    /**
     * -1 means no preset tab is active, as after a picked range. 0, 1 and 2 stand for the week,
     * month and three-month tabs.
     */
    private int selectedRange = -1;

    /**
     * 请求查询数据
     */
    private void requestData() {
        // Nothing is sent until trading is ready; a pull in that state is closed here and its
        // advanced offset is rolled back.
        if (!TradeConfig.isTradeReady()) {
            if (pageOffset > 0) {
                // onRefresh had already moved nextPageStart past this page. Setting it back to
                // pageOffset lets the next pull ask for the same page again; for example
                // pageOffset 20 and nextPageStart 30 becomes 20.
                nextPageStart = pageOffset;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.completeRefresh(true);
                }
            }, 100);
            return;
        }

        // The function code is picked by the same accountText test as the column set, so the
        // parsed fields match the reply.
        TradePacket request = TradeConfig.createPacket(TradeConfig.accountText == 1 ? "12522" : "12024");
        request.setParam("1022", startDate);
        request.setParam("1023", endDate);
        request.setParam("1206", pageOffset);
        request.setParam("1277", pageSize);
        request.setParam("1972", pageToken != null ? pageToken : "");
        if (filterEnabled) {
            request.setParam("1026", "");
        }
        // Only one packet is sent. queryRequest is kept so that handleResponse can tell this reply
        // apart from others, and the listener is registered before sending.
        Packet[] pkg = new Packet[]{new Packet(request.toBytes())};
        queryRequest = new TradeRequest(pkg);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    /**
     * Compared by identity in handleResponse. Replies to any other request do not touch the list.
     */
    private TradeRequest queryRequest = null;

    @Override
    public void handleResponse(Request baseRequest, Response baseResponse) {
        super.handleResponse(baseRequest, baseResponse);
        // 结束刷新
        refreshListView.completeRefresh(true);
        if (baseResponse == null) {
            return;
        }
        if (baseRequest == queryRequest) {
            Packet packet = ((TradeResponse) baseResponse).getPack();
            if (Packet.verifyConnectedWithContext(packet, getActivity())) {
                TradePacket resp = TradePacket.parse(packet.getBody());
                // On failure the rows already loaded stay, the no-record image is shown, and the
                // server's error text appears as a centred toast.
                if (!resp.isSuccess()) {
                    noRecordImage.setVisibility(View.VISIBLE);
                    historyAdapter.notifyDataSetChanged();

                    Toast tipToast = Toast.makeText(this.getActivity(), resp.getErrorMessage(), Toast.LENGTH_SHORT);
                    tipToast.setGravity(Gravity.CENTER, 0, 0);
                    tipToast.show();
                    historyAdapter.notifyDataSetChanged();
                    originalAdapter.notifyDataSetChanged();
                    return;
                } else {
                    totalCount = resp.getInt("1289");// 总结果集数
                    int count = resp.getRowCount();

                    // When a page was expected but came back empty, paging stops and rows already
                    // shown stay as they are.
                    if (hasMore && count == 0) {
                        hasMore = false;
                        showShortToast("没有更多数据了");
                        return;
                    }

                    // With no reported total, a full page suggests there is more. For example,
                    // with pageSize 10, a reply of 10 rows sets hasMore true and a reply of 7 sets
                    // it false.
                    if (totalCount == -1) {
                        if (count == pageSize) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }

                    if (count == 0) {
                        noRecordImage.setVisibility(View.VISIBLE);
                        historyAdapter.notifyDataSetChanged();
                        originalAdapter.notifyDataSetChanged();
                    } else {
                        // The token is read from the last row when isSmTradeEnabled is on, and
                        // from the first row otherwise.
                        if (FeatureSwitches.isSmTradeEnabled()) {
                            pageToken = resp.getValue(count - 1, "1972");
                        } else {
                            pageToken = resp.getValue(0, "1972");
                        }
                        noRecordImage.setVisibility(View.GONE);
                        // Each row's first five columns are formatted by field code into the model
                        // in column order. These are appended, so pages accumulate in
                        // queryResults.
                        for (int i = 0; i < count; i++) {
                            NewStockQueryModel model = new NewStockQueryModel();
                            model.setZqDate(TradeConfig.formatField(fieldKeys[0], resp.getValue(i, fieldKeys[0])));          //中签日期
                            model.setStockName(TradeConfig.formatField(fieldKeys[1], resp.getValue(i, fieldKeys[1])));          //股票名称
                            model.setStockCode(TradeConfig.formatField(fieldKeys[2], resp.getValue(i, fieldKeys[2])));          //股票代码
                            model.setZqNum(TradeConfig.formatField(fieldKeys[3], resp.getValue(i, fieldKeys[3])));          //中签数量
                            model.setZqPrice(TradeConfig.formatField(fieldKeys[4], resp.getValue(i, fieldKeys[4])));
                            queryResults.add(model);
                        }
                        //刷新适配器--历史风格
                        historyAdapter.setItems(queryResults);
                        applyPacket(resp, pageOffset);
                    }
                    //原始风格
                    originalAdapter.loadResponse(resp, pageOffset);
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request baseRequest) {
        super.handleTimeout(baseRequest);
        // A timeout only closes the pull indicator. The paging counters keep the values that
        // onRefresh gave them.
        refreshListView.completeRefresh(true);
    }

    /**
     * It holds the list it is given, not a copy, so changes made through queryResults show after
     * notifyDataSetChanged.
     */
    private class HistoryAdapter extends BaseAdapter {

        List<NewStockQueryModel> items = new ArrayList<>();

        public HistoryAdapter() {
        }

        public void setItems(List<NewStockQueryModel> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, which is what the click listeners pass to
            // showDetailPopup.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.stock_xgph_item, null);
                holder = new ViewHolder();
                holder.finishDateText = (TextView) convertView.findViewById(R.id.finishDate);//缴款结束日
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);//产品名称
                holder.codeText = (TextView) convertView.findViewById(R.id.tv_code);//产品代码
                holder.beginPhText = (TextView) convertView.findViewById(R.id.beginPh);//中签号码
                holder.numText = (TextView) convertView.findViewById(R.id.num);//中签数量
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are filled only while the position is inside the list. A recycled view keeps
            // its old text for an out-of-range position.
            if (items != null && items.size() > position) {
                NewStockQueryModel model = items.get(position);
                // Values land by column: date, name and code, then the fourth column's value goes
                // to beginPhText and the fifth to numText.
                holder.finishDateText.setText(model.getZqDate());//中签日期
                holder.nameText.setText(model.getStockName());//股票名称
                holder.codeText.setText(model.getStockCode());//股票代码
                holder.beginPhText.setText(model.getZqNum());//中签数量
                holder.numText.setText(model.getZqPrice());
            }
            return convertView;
        }

    }
}

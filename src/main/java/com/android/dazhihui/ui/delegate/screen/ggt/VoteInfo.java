/*
 * Lets the user look up vote (proposal) records for a stock and a date range, and shows them
 * either as a table or as a pull-to-refresh card list. init builds the header, date buttons and
 * table. The first pre-draw of the code field then reads the intent extras, builds the list
 * adapter and fires the first query. Every query goes through sendVoteRequest, which builds a
 * trade packet from shared state: account, stock code, dates, startIndex and pageSize.
 * handleResponse turns each reply into rows and writes them at startIndex into both views.
 * Touching a row or its action icon passes that row's fields on to the vote declaration step.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.ggtnew.VoteDeclareNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VoteInfo extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Response field keys, parallel to headerNames by index; each key fills the column whose title
     * sits at the same index.
     */
    public String[] columnKeys;
    /**
     * Selected preset range: -1 for none or a custom range, 0 for week, 1 for one month, 2 for
     * three months. Clicking the preset that is already selected returns early, so it does not
     * send the same query again.
     */
    public int dateRangeMode = -1;
    public TextView dateImage;
    public LinearLayout dateLayout;
    public TextView dateShowText;
    public EditText codeEdit;
    public QueryStyle queryStyle = QueryStyle.ORIGINAL;
    public InfoQueryAdapter adapter;
    public DzhRefreshListView refreshListView;
    public DzhHeader header;
    public String[][] rowCache = null;
    public int[][] colorCache = null;
    /**
     * Only set when the server reports no total (totalRecords is -1); true when the last reply
     * filled the whole requested page.
     */
    public boolean hasMore;
    public String[] headerNames;
    public TableLayoutGroup tableLayout;
    public String stockCode;
    public String startDate;
    public LinearLayout timePickerLayout;
    public String endDate;
    public TextView startDateText;
    public TextView endDateText;
    public String accountType;
    public String accountCode;
    public int startYear;
    public int startMonth;
    public int startDay;
    public int endYear;
    public int endMonth;
    public int endDay;
    public int shSzType;
    public TradeRequest voteRequest;
    public TextView weekButton;
    public TextView oneMonthButton;

    public TextView threeMonthButton;
    public boolean preDrawDone = false;
    public ListView listView;
    /**
     * Total row count from response key 1289. The value -1 means the server gave none, so paging
     * falls back to hasMore; otherwise paging stops once the loaded rows reach this number.
     */
    public int totalRecords = -1;
    /**
     * Row offset and page size sent with each request. The first page asks for 20 rows and every
     * later page asks for 10.
     */
    public int startIndex = 0;
    public int pageSize = 20;
    public int pageOffset = 0;
    public int totalCount = 0;

    /**
     * Index of the last table row the user touched, used to look up that row's data.
     */
    public int clickedRow;

    /**
     * Paging cursor for the card list, moved forward before each page request. It starts at 20 to
     * match the size of the first page.
     */
    public int loadedCount = 20;
    /**
     * Day offsets passed to TradeConfig.getDateByOffset. weekOffset -6 together with today's 0
     * covers seven days. The last* offsets stay 0, so the defaults -6, -30 and -90 are used.
     */
    public final int todayOffset = 0;
    public int lastWeekOffset = 0;
    public int lastMonthOffset = 0;
    public int lastThreeMonthOffset = 0;
    public final int weekOffset = -6;

    /**
     * Handles the three preset range buttons. Each branch sets the start and end dates, redraws
     * the label, highlights its own button, greys the other two and re-runs the search.
     */
    public class DateRangeClickListener implements View.OnClickListener {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.week) {
                if (dateRangeMode == 0) {
                    return;
                }
                // A non-zero lastWeekOffset overrides the default; with 0, the start is
                // getDateByOffset(-6) and the end is today.
                startDate = TradeConfig.getDateByOffset(lastWeekOffset != 0?lastWeekOffset:weekOffset);
                endDate = TradeConfig.getDateByOffset(todayOffset);
                updateDateLabel();
                weekButton.setBackgroundResource(R.drawable.card_item_history_date_left);
                weekButton.setTextColor(Color.WHITE);
                oneMonthButton.setBackgroundResource(0);
                oneMonthButton.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                threeMonthButton.setBackgroundResource(0);
                threeMonthButton.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                // The mode is set before refreshSearch so that a second click on the same button
                // is ignored.
                dateRangeMode = 0;
                refreshSearch();
            } else if (id == R.id.one_month) {
                if (dateRangeMode == 1) {
                    return;
                }
                startDate = TradeConfig.getDateByOffset(lastMonthOffset != 0?lastMonthOffset:-30);
                endDate = TradeConfig.getDateByOffset(todayOffset);
                updateDateLabel();
                oneMonthButton.setBackgroundResource(R.drawable.card_item_history_date_selector);
                oneMonthButton.setTextColor(Color.WHITE);
                weekButton.setBackgroundResource(0);
                weekButton.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                threeMonthButton.setBackgroundResource(0);
                threeMonthButton.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                dateRangeMode = 1;
                refreshSearch();
            } else if (id == R.id.three_month) {
                if (dateRangeMode == 2) {
                    return;
                }
                startDate = TradeConfig.getDateByOffset(lastThreeMonthOffset != 0?lastThreeMonthOffset:-90);
                endDate = TradeConfig.getDateByOffset(todayOffset);
                updateDateLabel();
                threeMonthButton.setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonthButton.setTextColor(Color.WHITE);
                weekButton.setBackgroundResource(0);
                weekButton.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                oneMonthButton.setBackgroundResource(0);
                oneMonthButton.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                dateRangeMode = 2;
                refreshSearch();
            }
        }

    }

    /**
     * Re-runs a search from the date controls. It goes through searchVotes so that the account
     * checks and the paging reset are applied.
     */
    public void refreshSearch() {
        searchVotes();
    }

    @SuppressLint("ResourceAsColor")
    public final void updateDateRangeView() {
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(4, 6));
        int startDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));
        dateShowText
                .setText(startYear + "年" + startMonth + "月" + startDay + "日——" + endYear + "年" + endMonth + "月" + endDay + "日");
        dateLayout.setVisibility(View.VISIBLE);
        weekButton.setBackgroundResource(0);
        weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        oneMonthButton.setBackgroundResource(0);
        oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        threeMonthButton.setBackgroundResource(0);
        threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));

    }

    /**
     * Wires up the views; it must run after setContentView. The date buttons are only built when
     * the flag check passes, so the date fields are set up only on that path.
     */
    public final void initViews() {
        header = (DzhHeader) findViewById(R.id.voteinfo_mainmenu_upbar);
        header.setup(this, this);

        codeEdit = (EditText) findViewById(R.id.voteInfo_inputCodeEdt);

        timePickerLayout = (LinearLayout)findViewById(R.id.timePickerLayout);

        // Under flag 8664 the picker keeps its visibility from the layout file and no date buttons
        // are built. sendVoteRequest skips its date-order check when the picker is not visible.
        if (FeatureSwitches.getFlag() != 8664) {
            timePickerLayout.setVisibility(View.VISIBLE);
            initDateButtons();
        }

        // Codes are capped at 5 characters because the text watcher below starts a search at
        // exactly 5.
        codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
        codeEdit.setHint("请输入证券代码");
        codeEdit.setHintTextColor(Color.GRAY);

        refreshListView = (DzhRefreshListView) findViewById(R.id.cardlist_listview);

        tableLayout = ((TableLayoutGroup) findViewById(R.id.voteInfo_framelayout));

        // Row 0 holds the column titles and row 1 the matching response keys. Two flag values
        // switch to another column set, and sendVoteRequest switches the request ID for the same
        // flags so the columns match the reply.
        String[][] headers_keys =
                ProgressUnlockSets.loadSplitPairs("12815");
        if (FeatureSwitches.getFlag() == 8646 ||
            FeatureSwitches.getFlag() == 8706) {
            headers_keys =
                    ProgressUnlockSets.loadSplitPairs("12989");
        }
        headerNames = headers_keys[0];
        columnKeys = headers_keys[1];
        tableLayout.setHeaderColumn(headerNames);
        tableLayout.setPullDownLoading(false);
        tableLayout.setColumnClickable(null);

        tableLayout.setContinuousLoading(true);

        tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        tableLayout.setDrawHeaderSeparateLine(false);
        tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        tableLayout.setHeaderFontSize(getResources().getDimension(
                R.dimen.font_smaller)); // font-size
        tableLayout.setHeaderHeight((int) getResources().getDimension(
                R.dimen.dip30)); // header_height
        tableLayout.setLeftPadding(25);
        tableLayout.setHeaderDivideDrawable(getResources().getDrawable(
                R.drawable.list_trade_division)); // 表格中表头的分隔线图片
        tableLayout.setListDivideDrawable(getResources().getDrawable(
                R.drawable.list_trade_division)); // 表格中列表部分的分隔线图片

        tableLayout.setStockNameColor(getResources().getColor(
                R.color.list_header_text_color));

        // Table paging. Pull-down restarts from row 0 with 20 rows. Loading at the bottom uses the
        // current row count as the next offset, with 10 rows per page.
        tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

            @Override
            public void loadingUp() {
                pageSize = 20;
                startIndex = 0;
                sendVoteRequest();
            }

            @Override
            public void loadingDown(int listSize) {
                // Example: with totalRecords 35, a list size of 30 requests rows 30 onward, 10 of
                // them; at 40, which is at least 35, loading stops. When the total is unknown,
                // hasMore decides instead.
                if (totalRecords == -1) {
                    if (hasMore) {
                        pageSize = 10;
                        startIndex = listSize;
                        sendVoteRequest();
                    } else {
                        tableLayout.stopLoading();
                    }
                } else {
                    if (listSize >= totalRecords) {
                        tableLayout.stopLoading();
                    } else {
                        pageSize = 10;
                        startIndex = listSize;
                        sendVoteRequest();
                    }
                }
            }
        });

        tableLayout
                .setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

                    @Override
                    public void onTableRowClick(TableLayoutGroup.RowModel row, int rowIndex) {
                        // The index and row are kept in fields before navigating; the data passed
                        // on is looked up by the stored index.
                        clickedRow = rowIndex;
                        selectedRow = row;
                        navigateToVoteDeclare(getTableRowData(clickedRow));
                    }

                    @Override
                    public void onTablePlateClick(TableLayoutGroup.RowModel row) {
                    }

                    @Override
                    public void onTableHeaderClick(int columnIndex) {
                    }

                    @Override
                    public void onTableColumnClick(TableLayoutGroup.RowModel row, int columnIndex, int rowIndex) {
                    }
                });

        // Reading the intent extras is put off until the code field is about to draw for the first
        // time. preDrawDone makes this run only once, even though onPreDraw fires on every frame;
        // returning true lets the draw go ahead.
        codeEdit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!preDrawDone) {
                    codeEdit.getMeasuredHeight();
                    preDrawDone = true;
                    loadIntentExtras();
                }
                return true;
            }
        });

        codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching exactly 5 characters starts a fresh query at once: the keyboard is
                // hidden and paging is reset, but the account-table checks in searchVotes are
                // skipped. Shorter input does nothing here.
                if (s.length() == 5) {
                    stockCode = s.toString();
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);

                    resetList();
                    sendVoteRequest();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context c, DzhHeader.TitleConfig tObject) {
        // The title text depends on the flag; style 40 is handed to the header as it stands.
        String voteTitle = "投票信息";
        if (FeatureSwitches.getFlag() == 8615) {
            voteTitle = "投票议案信息";
        }
        tObject.style = 40;
        tObject.title = voteTitle;
        tObject.listener = this;

    }

    @Override
    public void getTitle(DzhHeader h) {
        header = h;
    }

    /**
     * Header buttons are identified by their Integer tag: 0 closes the screen and 2 toggles
     * between table and card view. The toggle computes 1 minus the current value, so it assumes
     * the style values are 0 and 1. The icon and visible view follow the new style.
     */
    @Override
    public boolean OnChildClick(View view) {
        int id = (Integer) view.getTag();

        if (id == 0) {
            this.finish();
        }
        else if (id == 2) {
            ThemeManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setMoreImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            switchDisplayMode(queryStyle);
        }
        return false;

    }

    /**
     * Full search from the keyboard or a date preset. A missing account aborts with a toast,
     * except under flag 8653, where nulls become empty strings. Account types 17 and 21 also need
     * non-empty account rows in GgtTradeMenu. After that it takes the typed code, hides the
     * keyboard, resets paging and sends.
     */
    public final void searchVotes() {
        if (accountType == null || accountCode == null) {
            if (8653 == FeatureSwitches.getFlag()) {
                accountType = accountType == null ? "" : accountType;
                accountCode = accountCode == null ? "" : accountCode;
            } else {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
        }

        if (accountType.equals("17")) {
            if (GgtTradeMenu.type17Rows == null || GgtTradeMenu.type17Rows.length == 0) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
        } else if (accountType.equals("21")) {
            if (GgtTradeMenu.type21Rows == null || GgtTradeMenu.type21Rows.length == 0) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
        }

        String code = codeEdit.getText().toString();
        stockCode = code;
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);

        resetList();
        sendVoteRequest();

    }

    /**
     * Reads the stock code, market type and account from the extras, builds the card list and
     * shows it first. A 5-character code is put into the field, which fires the text watcher and
     * its request. A direct request is sent only when the code is null or shorter, so the query is
     * not sent twice.
     */
    public final void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        stockCode = bundle.getString("code");
        shSzType = bundle.getInt("sh_sz_type");
        accountType = bundle.getString("AccountType");
        accountCode = bundle.getString("AccountCode");
        initRefreshList();
        switchDisplayMode(QueryStyle.ORIGINAL);

        if (this.stockCode != null && stockCode.length() == 5) {
            codeEdit.setText(this.stockCode);
            codeEdit.setSelection(codeEdit.getText().length());
        }

        if (stockCode == null || stockCode.length() < 5) {
            sendVoteRequest();
        }

    }

    /**
     * Card-list paging: pulling from the end asks for the next 10 rows, using the same rules as
     * the table but tracked by loadedCount.
     */
    public final void initRefreshList() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (totalRecords == -1) {
                    if (hasMore) {
                        pageSize = 10;
                        // Example: loadedCount 20 requests rows 20 onward and becomes 30; the next
                        // pull requests rows 30 onward and makes it 40.
                        startIndex = loadedCount;
                        loadedCount += pageSize;
                        sendVoteRequest();
                    } else {
                        // With nothing more to load, no request is sent; a completeRefresh call is
                        // posted after 100 ms to end the pull-to-refresh.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshListView.completeRefresh(true);
                            }
                        }, 100L);

                    }
                } else {
                    if (loadedCount < totalRecords) {
                        pageSize = 10;
                        startIndex = loadedCount;
                        loadedCount += pageSize;
                        sendVoteRequest();
                    } else {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshListView.completeRefresh(true);
                            }
                        }, 100L);

                    }
                }
            }

        });

        listView = refreshListView.getRefreshableView();

        // The card adapter shares the table's titles and keys, so both views show the same
        // columns. Its action icon opens the declaration step with the tapped item's fields.
        adapter = new InfoQueryAdapter(this);
        adapter.setColumns(headerNames, columnKeys);
        adapter.setMode(9);
        adapter.setIconResId(R.drawable.gotovote);
        listView.setAdapter(adapter);

        adapter.setActionListener(new InfoQueryAdapter.ItemActionListener() {

            @Override
            public void onActionClick(RequestParams params, String[] colKeys, String[] headers) {
                navigateToVoteDeclare(params.getHeaders());
            }
        });
    }

    /**
     * Inflates the range bar into timePickerLayout and starts on the one-week preset.
     * dateRangeMode is set to 0, so a first click on the week button does nothing.
     */
    public final void initDateButtons() {
        LayoutInflater inlayInflater = LayoutInflater.from(this);

        View view = inlayInflater.inflate(R.layout.fund_trade_search_layout, timePickerLayout);

        weekButton = (TextView) view.findViewById(R.id.week);
        oneMonthButton = (TextView) view.findViewById(R.id.one_month);
        threeMonthButton = (TextView) view.findViewById(R.id.three_month);
        DateRangeClickListener rangeClickListener = new DateRangeClickListener();
        weekButton.setOnClickListener(rangeClickListener);
        oneMonthButton.setOnClickListener(rangeClickListener);
        threeMonthButton.setOnClickListener(rangeClickListener);

        dateImage = (TextView) view.findViewById(R.id.img_date);
        // The calendar icon opens the history date screen; its reply arrives in onActivityResult.
        dateImage.setOnClickListener(buttonClickListener);
        dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
        dateShowText = (TextView) view.findViewById(R.id.date_show_tv);
        this.startDate = TradeConfig.getDateByOffset(weekOffset);
        this.endDate =TradeConfig.getDateByOffset(todayOffset);
        this.dateRangeMode = 0;
        weekButton.setBackgroundResource(R.drawable.card_item_history_date_selector);
        weekButton.setTextColor(Color.WHITE);
        updateDateLabel();
    }

    /**
     * The keyboard's search action runs the full searchVotes path, including the account checks
     * that the 5-character auto-search skips.
     */
    public final void initEditorAction() {
        codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchVotes();
                }

                return false;
            }
        });

    }

    /**
     * Turns a year-month-day string with dashes into a compact yyyyMMdd string by computing
     * year*10000 + month*100 + day. A month of 3 and a day of 7 add 300 and 7, so the last four
     * digits read 0307, zero-padded.
     */
    public final String parseDateToInt(String date) {
        String parts[] = date.split("-");
        String intDate =
                String.valueOf((Functions.toInt(parts[0])) * 10000 + Functions.toInt(parts[1]) * 100 + Functions.toInt(parts[2]));
        return intDate;
    }

    /**
     * Clears both views and puts every paging cursor back to its first-page value. It must run
     * before a new query, because replies are written at startIndex.
     */
    public final void resetList() {
        tableLayout.clearData();
        adapter.clearItems();
        loadedCount = 20;
        startIndex = 0;
        pageOffset = 0;
        pageSize = 20;
        tableLayout.postInvalidate();
    }

    {
        this.startDate="";
        this.endDate="";
    }

    /**
     * Builds and sends one page request from the current fields. The dates are checked only when
     * the picker is visible.
     */
    public final void sendVoteRequest() {
        if (accountType == null || accountCode == null) {
            if (8653 == FeatureSwitches.getFlag()) {
                accountType = accountType == null ? "" : accountType;
                accountCode = accountCode == null ? "" : accountCode;
            } else {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
        }

        if (timePickerLayout.getVisibility() == View.VISIBLE) {
            // Both dates are yyyyMMdd strings of the same length, so comparing them as text gives
            // the same order as comparing them as dates.
            if (startDate.compareTo(endDate) > 0) {
                promptTrade("　　起始日期不能比结束日期晚。");
                return;
            }
        }

        String code = codeEdit.getText().toString();
        stockCode = code;
        // Any code that is not exactly 5 characters is sent as an empty string, which queries
        // without a stock filter.
        if (stockCode == null || stockCode.length() != 5) {
            stockCode = "";
        }
        String requestID = "12814";
        if (FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8706) {
            requestID = "12988";
        }
        // The packet carries the account type and code, the stock code, the page offset and size,
        // the two dates and a fixed "3" under key 2315.
        TradePacket pack = TradeConfig.createPacket(requestID)
                .set("1021", accountType).set("1019", accountCode).set("1036", stockCode)
                .setInt("1206", startIndex).setInt("1277", pageSize).set("1022", startDate)
                .set("1023", endDate).set("2315",  "3");

        applyShSzType(shSzType, pack);

        Packet[] tradePacket = {new Packet(pack.toBytes())};
        // The request is kept in voteRequest so that the response, error and timeout callbacks can
        // tell it apart from other requests by identity.
        voteRequest = new TradeRequest(tradePacket);
        registRequestListener(voteRequest);
        sendRequest(voteRequest);
    }

    /**
     * Takes the stock code and two IDs from a row's fields (keys 1036, 6020 and 6021), with null
     * turned into empty. When the new screen is supported it opens VoteDeclareNew with these and
     * the market type. Otherwise it returns them with result code 100 and closes this screen.
     */
    public final void navigateToVoteDeclare(Hashtable<String, String> votingInfo) {
        String code = Functions.nullToEmpty(votingInfo.get("1036"));
        String vId = Functions.nullToEmpty(votingInfo.get("6020"));
        String aId = Functions.nullToEmpty(votingInfo.get("6021"));
        if (FeatureSwitches.isSupportGgtVersionNew()) {
            Bundle extra = new Bundle();
            extra.putString("code", code);
            extra.putString("proposalCode", vId);
            extra.putString("announceCode", aId);
            extra.putInt("sh_sz_type", this.shSzType);
            startActivity(VoteDeclareNew.class, extra);
        } else {
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("proposalCode", vId);
            intent.putExtra("announceCode", aId);
            setResult(100, intent);
            this.finish();
        }
    }

    public TableLayoutGroup.RowModel selectedRow;

    /**
     * Click handler for the query button, the start and end date rows and the calendar icon.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_query) {
                resetList();
                sendVoteRequest();
            } else if (id == R.id.ll_start_date) {
                // DatePickerDialog months are zero-based, so the stored 1-based month is lowered
                // by one; 3 is passed as the dialog theme.
                new DatePickerDialog(VoteInfo.this, 3, startDateSetListener, startYear,
                        startMonth - 1, startDay).show();
            } else if (id == R.id.ll_end_date) {
                new DatePickerDialog(VoteInfo.this, 3, endDateSetListener, endYear,
                        endMonth - 1, endDay).show();
            } else if (id == R.id.img_date) {
                Intent intent = new Intent();
                intent.setClass(VoteInfo.this, HistoryDateSelecteActivity.class);
                // Both dates are handed to the history selector through
                // CommonUtils.compactDateToShort.
                intent.putExtra("parm_sDate", CommonUtils.compactDateToShort(startDate));
                intent.putExtra("parm_eDate", CommonUtils.compactDateToShort(endDate));
                startActivityForResult(intent, 1);
            }
        }
    };

   @SuppressLint("ResourceAsColor")
@Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       if (resultCode == 1) {
           dateRangeMode = -1;
           Bundle bundle = data.getExtras();
           if (bundle != null) {

               String tempStartDate = bundle.getString("startdate");
               String tempEndDate = bundle.getString("enddate");
               startDate = parseDateToInt(tempStartDate);
               endDate = parseDateToInt(tempEndDate);
               this.updateDateRangeView();
               refreshSearch();
           }

       }
   }

    /**
     * The picker gives a zero-based month, so 1 is added. The date is stored both as displayed
     * text and as a yyyyMMdd number string, for example year*10000 + 12*100 + 31 for the last day
     * of December.
     */
    public DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startYear = year;
            startMonth = monthOfYear + 1;
            startDay = dayOfMonth;
            startDateText.setText("" + startYear + "-" + startMonth + "-" + startDay);
            startDate = startYear * 10000 + startMonth * 100 + startDay + "";
        }
    };
    public DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear + 1;
            endDay = dayOfMonth;
            endDateText.setText("" + endYear + "-" + endMonth + "-" + endDay);
            endDate = endYear * 10000 + endMonth * 100 + endDay + "";
        }
    };

    /**
     * Sets the layout, then wires the views and the keyboard search action. Views must exist
     * before initViews looks them up.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.hgt_voteinfo_layout);
        initViews();

        initEditorAction();
    }

    /**
     * On a network error or timeout for the vote query, the pull-to-refresh is ended so the list
     * does not stay stuck refreshing.
     */
    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        if (request == voteRequest) {
            refreshListView.completeRefresh(true);
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == voteRequest) {
            refreshListView.completeRefresh(true);
        }
    }

    /**
     * The refresh is ended for every response before any check. A failed reply shows its message.
     * No rows with an empty table shows the no-record background. Otherwise rows are built and
     * written at startIndex into both views.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        refreshListView.completeRefresh(true);
        if (Packet.verifyConnectedWithContext(pack, this)) {
            if (request == voteRequest) {
                TradePacket tradePacket = TradePacket.parse(pack.getBody());
                if (!tradePacket.isSuccess()) {
                    promptTrade(tradePacket.getMessage());
                    return;
                }

                totalCount = tradePacket.getRowCount();
                // An empty reply for a later page leaves the rows already loaded in place, because
                // the table is not empty.
                if ((totalCount == 0) && (tableLayout.getDataModel().size() <= 0)) {
                    tableLayout.setBackgroundResource(R.drawable.norecord);
                    listView.setBackgroundResource(R.drawable.norecord);
                    return;
                }

                tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
                listView.setBackgroundColor(getResources().getColor(R.color.white));

                List<TableLayoutGroup.RowModel> data = new ArrayList<>();

                int[][] colorTags = new int[totalCount][];

                if (totalCount > 0) {
                    this.totalRecords = tradePacket.getInt("1289");
                    // With no total from the server, a full page suggests there may be more:
                    // pageSize 10 with 10 rows sets hasMore, while 7 rows clears it.
                    if (this.totalRecords == -1) {
                        if (totalCount == pageSize) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }
                    for (int i = 0; i < totalCount; i++) {
                        TableLayoutGroup.RowModel item = new TableLayoutGroup.RowModel();
                        String[] currentRow = new String[headerNames.length];
                        int[] rowColor = new int[headerNames.length];

                        for (int k = 0; k < headerNames.length; k++) {
                            try {
                                // A missing or failing field shows as "-" before formatting; every
                                // cell uses the same text color.
                                currentRow[k] = tradePacket.getString(i, columnKeys[k]).trim();
                            } catch (Exception e) {
                                currentRow[k] = "-";
                            }
                            currentRow[k] = TradeConfig.formatValue(columnKeys[k], currentRow[k]);
                            rowColor[k] = getResources().getColor(R.color.list_header_text_color);
                        }
                        item.values = currentRow;
                        item.colors = rowColor;
                        data.add(item);
                        colorTags[i] = rowColor;
                    }

                    // All four calls get the same startIndex, so a later page is added after the
                    // rows already loaded instead of replacing them.
                    cacheTradeData(tradePacket, startIndex);
                    tableLayout.refreshData(data, startIndex);
                    adapter.setColors(colorTags);
                    adapter.loadResponse(tradePacket, startIndex);
                }
            }
        }
    }

    /**
     * Consumes every touch event that reaches the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * ORIGINAL shows the card list and hides the table; any other style does the reverse. The null
     * checks allow this to be called before both views exist.
     */
    public void switchDisplayMode(QueryStyle qStyle) {
        if (qStyle == QueryStyle.ORIGINAL) {
            if (tableLayout != null)
                tableLayout.setVisibility(View.GONE);
            if (refreshListView != null)
                refreshListView.setVisibility(View.VISIBLE);
        } else {
            if (tableLayout != null)
                tableLayout.setVisibility(View.VISIBLE);
            if (refreshListView != null)
                refreshListView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the preset range in the same yyyyMMdd-to-text format as updateDateRangeView, but
     * leaves the button highlighting to the caller.
     */
    public final void updateDateLabel() {
        dateLayout.setVisibility(View.VISIBLE);
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(4, 6));
        int startDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));


        dateShowText.setText(startYear+"年"+startMonth+"月"+startDay+"日——"+endYear+"年"+endMonth+"月"+endDay+"日");


    }
}

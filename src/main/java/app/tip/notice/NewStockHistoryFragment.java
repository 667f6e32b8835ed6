/*
 * Shows a pageable list of new stock allotment records for a date range, queried through trade
 * packets. The range buttons and the date picker set startDate and endDate, and reloadData then
 * resets the paging state and sends the first page. Later pages are requested on pull-up and
 * appended in handleResponse. queryResults is the one list that both the fragment and
 * StockListAdapter hold. The active QueryStyle decides whether the list shows that adapter, with a
 * tappable detail popup, or the InfoQueryAdapter fed from the raw packet. onCreateView must run
 * initViews, bindListeners and setupData in that order.
 */
package app.tip.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.model.NewStockQueryModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hjq.shape.view.ShapeButton;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.trade.function.adapter.InfoQueryAdapter;
import app.client.ProgressUnlockSets;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.listener.DataRefreshListener;
import app.trade.protocol.ui.listener.OnQueryListener;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Fragment listing new stock allotment records for a selectable date range.
 * <p>
 * Queries the last seven days by default, pages further records on pull-up
 * and shows a tip about the rule on unpaid allotments.
 */
public class NewStockHistoryFragment extends BaseTradeFragment
        implements OnQueryListener, DataRefreshListener {
    /**
     * Column labels and field keys from ProgressUnlockSets, indexed in parallel. Index 0 to 4 feed
     * the header texts and the date, name, code, number and price of each row, so at least five
     * entries are expected.
     */
    public String[] columnNames;
    public String[] fieldKeys;
    public DzhHeader header;
    public LinearLayout headerLayout;
    public TextView tipText;
    private TextView weekText;
    private TextView oneMonthText;
    private TextView threeMonthText;
    public TextView zqDateText;
    public TextView stockNameCodeText;
    public TextView dealPriceAndNumText;
    public TextView dateShowText;
    public LinearLayout dateLayout;
    public LinearLayout riskTipsLayout;
    public MarqueenText riskTipsText;
    public ShapeButton riskMoreButton;
    public ImageView dateImage;
    public ImageView noRecordImage;
    public ListView listView;
    public View bottomView;
    public View rootView;
    private DzhRefreshListView refreshListView;
    public StockListAdapter stockListAdapter;
    public InfoQueryAdapter originalAdapter;
    /**
     * Both dates are eight-digit compact strings, since updateDateText cuts them at offsets 4, 6
     * and 8 for year, month and day.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * This instance is passed to StockListAdapter.setItems, so later pages added here show up
     * through that adapter; reloadData clears it rather than replacing it.
     */
    private List<NewStockQueryModel> queryResults = new ArrayList<NewStockQueryModel>();
    /**
     * Rows asked for per request: 20 for the first page after reloadData and 10 for each pull-up
     * page.
     */
    public int pageSize = 20;
    private int startIndex = 0;
    /**
     * Total row count read from the response under "1289". The value -1 makes pull-up paging
     * depend on hasMore instead of a comparison with loadedCount.
     */
    public int totalCount = -1;
    /**
     * Offset just past the last requested page. It is advanced before the request goes out, for
     * example from 20 to 30 when the first pull-up asks for rows 20 to 29.
     */
    public int loadedCount = 20;
    public SelfPopwindow detailPopup;
    public CustomTextView[] valueViews;
    public int dividerHeight;
    /**
     * Set only while totalCount is -1: true when the last page came back full, that is with
     * exactly pageSize rows.
     */
    private boolean hasMore;
    /**
     * Starts as a fresh RiskTipInfo and is reset to one when the lookup returns null, so the click
     * handler always has an object to read.
     */
    private RiskTipInfo riskInfo = new RiskTipInfo();
    /**
     * Handles the query button, the date picker icon and both risk tip views. bindListeners
     * attaches it to the icon and the risk views.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_query) {
                // compareTo on eight-digit yyyyMMdd strings orders them by date, so a start after
                // the end is rejected before any request.
                if (startDate.compareTo(endDate) > 0) {
                    showMessage("　　起始日期不能比结束日期晚。");
                    return;
                }
                // A new query starts from an empty list at offset 0 with a first page of 20.
                reloadData();
            } else if (id == R.id.img_date) {
                // The picker gets the current range converted by compactDateToShort; its answer
                // comes back through onActivityResult with request code 1.
                Intent intent = new Intent();
                intent.setClass(getActivity(), HistoryDateSelecteActivity.class);
                intent.putExtra("parm_sDate", CommonUtils.compactDateToShort(startDate));
                intent.putExtra("parm_eDate", CommonUtils.compactDateToShort(endDate));
                startActivityForResult(intent, 1);
            } else if (id == R.id.btn_risk_more || id == R.id.ll_risk_tips) {
                // With an allowed tip the full message goes into a BaseDialog as content;
                // otherwise a ConfirmDialog2 is built around the message. Both get the tip title
                // and a confirm button with no action.
                BaseDialog dialog;
                if (riskInfo.isAllowed()) {
                    dialog = new BaseDialog();
                    dialog.setTitle(riskInfo.getTitle());
                    dialog.setContent(riskInfo.getMessage());
                    dialog.setPositiveButton(getString(R.string.confirm), null);
                    dialog.showDialog(getActivity());
                } else {
                    dialog = new ConfirmDialog2(riskInfo.getMessage());
                    dialog.setTitle(riskInfo.getTitle());
                    dialog.setPositiveButton(getString(R.string.confirm), null);
                    dialog.showDialog(getActivity());
                }
            }
        }
    };
    /**
     * Highlighted range button: 0 for week, 1 for the middle range, 2 for the long range, -1 for
     * none, after a custom date pick or before the first click.
     */
    public int selectedRange = -1;
    /**
     * The latest query sent. handleResponse ignores responses to any other request, so a reply to
     * a query that has been superseded is dropped.
     */
    public TradeRequest pendingRequest = null;

    /**
     * View holder for one allotment record row.
     */
    private class StockRowHolder {
        /**
         * Cached row views, filled in getView from the stock_xgph_item layout so that recycled
         * rows skip findViewById.
         */
        TextView zqDateView;
        TextView stockCodeView;
        TextView stockNameView;
        TextView zqNumView;
        TextView zqPriceView;
    }

    /**
     * Switches between the three preset ranges. Each branch sets both dates, redraws the range
     * text, moves the highlight and sends a fresh query. Tapping the range that is already
     * selected does nothing.
     */
    public class DateRangeClickListener implements View.OnClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.week) {
                if (selectedRange == 0) {
                    return;
                }
                // Offsets -6 and 0 span seven calendar days, today included.
                startDate = TradeConfig.getDateByOffset(-6);
                endDate = TradeConfig.getDateByOffset(0);
                updateDateText();
                weekText.setBackgroundResource(R.drawable.card_item_history_date_left);
                weekText.setTextColor(-1);
                oneMonthText.setBackgroundResource(0);
                oneMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                threeMonthText.setBackgroundResource(0);
                threeMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 0;
                reloadData();
            } else if (viewId == R.id.one_month) {
                if (selectedRange == 1) {
                    return;
                }
                // When FeatureSwitches.getFlag() returns 8661 the middle and long ranges use 15
                // and 30 days instead of 30 and 90. bindListeners relabels the buttons for the
                // same flag.
                if (FeatureSwitches.getFlag() == 8661) {
                    startDate = TradeConfig.getDateByOffset(-15);
                } else {
                    startDate = TradeConfig.getDateByOffset(-30);
                }
                endDate = TradeConfig.getDateByOffset(0);
                updateDateText();
                oneMonthText.setBackgroundResource(R.drawable.card_item_history_date_selector);
                oneMonthText.setTextColor(-1);
                weekText.setBackgroundResource(0);
                weekText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                threeMonthText.setBackgroundResource(0);
                threeMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 1;
                reloadData();
            } else if (viewId == R.id.three_month) {
                if (selectedRange == 2) {
                    return;
                }
                if (FeatureSwitches.getFlag() == 8661) {
                    startDate = TradeConfig.getDateByOffset(-30);
                } else {
                    startDate = TradeConfig.getDateByOffset(-90);
                }
                endDate = TradeConfig.getDateByOffset(0);
                updateDateText();
                threeMonthText.setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonthText.setTextColor(-1);
                weekText.setBackgroundResource(0);
                weekText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                oneMonthText.setBackgroundResource(0);
                oneMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 2;
                reloadData();
            }
        }
    }

    /**
     * Adapter to display list of allotment records.
     */
    public class StockListAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount works before the first setItems call.
         */
        public List<NewStockQueryModel> items = new ArrayList<NewStockQueryModel>();

        /**
         * Keeps the list reference itself, not a copy, and redraws the list at once.
         */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates without a parent, so the root layout parameters of the item layout are not
            // applied. The position check leaves a reused row with its old texts if the list has
            // shrunk.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            StockRowHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.stock_xgph_item, null);
                holder = new StockRowHolder();
                holder.zqDateView = (TextView) convertView.findViewById(R.id.finishDate);
                holder.stockNameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.stockCodeView = (TextView) convertView.findViewById(R.id.tv_code);
                holder.zqNumView = (TextView) convertView.findViewById(R.id.beginPh);
                holder.zqPriceView = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (StockRowHolder) convertView.getTag();
            }

            if (items != null && items.size() > position) {
                NewStockQueryModel item = items.get(position);
                holder.zqDateView.setText(item.getZqDate());
                holder.stockNameView.setText(item.getStockName());
                holder.stockCodeView.setText(item.getStockCode());
                holder.zqNumView.setText(item.getZqNum());
                holder.zqPriceView.setText(item.getZqPrice());
            }

            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // initViews finds the views that bindListeners needs, and bindListeners attaches the range
        // listener before setupData clicks the week button. That click triggers the first query.
        rootView = inflater.inflate(R.layout.trade_stock_xgzq, null);
        initViews();
        bindListeners();
        setupData();

        // The rolling risk tip appears only when the switch is on and the flag is 8638 or 8704.
        // Otherwise the static red-marked tip from setupData stays.
        if (FeatureSwitches.isSupportNewStockRiskTips()) {
            if (FeatureSwitches.getFlag() == 8638
                    || FeatureSwitches.getFlag() == 8704) {
                showRiskTips();
            }
        }

        return rootView;
    }

    /**
     * Besides finding views, this hides the header and one date row and sets the default seven-day
     * range before setupData runs.
     */
    public final void initViews() {
        header = (DzhHeader) rootView.findViewById(R.id.header);
        if (header != null)
            header.setVisibility(View.GONE);
        rootView.findViewById(R.id.fund_trade_search_layout).setVisibility(View.VISIBLE);
        ((LinearLayout) rootView.findViewById(R.id.ll_main_date)).setVisibility(View.GONE);
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listView);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only a pull from the end of the list is allowed, so refreshing here always means loading
        // the next page, and scrolling is still allowed while a page loads.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Each pull-up either requests the next 10 rows from loadedCount or, when nothing more is
        // expected, ends the refresh after 100 ms without a request.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a total count from the server, keep paging while full pages come back.
                if (totalCount == -1) {
                    if (hasMore) {
                        pageSize = 10;
                        startIndex = loadedCount;
                        loadedCount += pageSize;
                        sendQueryRequest();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refreshListView.finishRefresh(true);
                            }
                        }, 100);
                    }
                } else if (loadedCount < totalCount) {
                    // Example: with totalCount 25, after the first page loadedCount is 20, so rows
                    // 20 to 29 are requested and loadedCount becomes 30. On the next pull 30 is
                    // not below 25, so only the refresh indicator is closed.
                    pageSize = 10;
                    startIndex = loadedCount;
                    loadedCount += pageSize;
                    sendQueryRequest();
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
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llHeader);
        tipText = (TextView) rootView.findViewById(R.id.phTip);
        // These defaults match the week branch of DateRangeClickListener, so the range text has
        // valid dates before the first click.
        startDate = TradeConfig.getDateByOffset(-6);
        endDate = TradeConfig.getDateByOffset(0);
        weekText = (TextView) rootView.findViewById(R.id.week);
        oneMonthText = (TextView) rootView.findViewById(R.id.one_month);
        threeMonthText = (TextView) rootView.findViewById(R.id.three_month);
        dateImage = (ImageView) rootView.findViewById(R.id.img_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_date);
        dateShowText = (TextView) rootView.findViewById(R.id.date_show_tv);
        zqDateText = (TextView) rootView.findViewById(R.id.zqDate);
        stockNameCodeText = (TextView) rootView.findViewById(R.id.stockNameAndCode);
        dealPriceAndNumText = (TextView) rootView.findViewById(R.id.dealPriceAndNum);
        noRecordImage = (ImageView) rootView.findViewById(R.id.norecord);
        bottomView = rootView.findViewById(R.id.bottomLinear);
        riskTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_risk_tips);
        riskTipsText = (MarqueenText) rootView.findViewById(R.id.tv_risk_tips);
        riskMoreButton = (ShapeButton) rootView.findViewById(R.id.btn_risk_more);
    }

    /**
     * Loads column definitions, builds both adapters, formats the tip text and applies the theme
     * query style. Finally it starts the first query through a week click.
     */
    public final void setupData() {
        // The column set and the request function code in sendQueryRequest follow the same
        // accountText test, so the keys match the packet returned.
        String[][] columns = TradeConfig.accountText == 1
                ? ProgressUnlockSets.getColumns("12523")
                : ProgressUnlockSets.getColumns("12025");
        columnNames = columns[0];
        fieldKeys = columns[1];
        zqDateText.setText(columnNames[0]);
        stockNameCodeText.setText(columnNames[1] + "/" + columnNames[2]);
        dealPriceAndNumText.setText(columnNames[3] + "/" + columnNames[4]);
        // Full divider height for the original style; the other style uses a tenth of it.
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.dip10);
        stockListAdapter = new StockListAdapter();
        originalAdapter = new InfoQueryAdapter((BaseActivity) getActivity());
        originalAdapter.setColumns(columns[0], columns[1]);
        // The second sentence, 15 characters long, is located by indexOf and coloured red with the
        // span that follows.
        String warningText = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n"
                + "6个月内将不允许参与新股申购。";
        SpannableStringBuilder builder = new SpannableStringBuilder(warningText);
        int start = warningText.indexOf("6个月内将不允许参与新股申购。");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
        builder.setSpan(colorSpan, start, start + 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipText.setText(builder);
        bottomView.setVisibility(View.GONE);
        // queryStyle is kept so that setQueryStyle can later skip applying a style that is already
        // in use.
        queryStyle = ThemeManager.getInstance().getQueryStyle();
        applyQueryStyle(queryStyle);
        // selectedRange is still -1 here, so the week branch runs in full and sends the first
        // request.
        weekText.performClick();
    }

    /**
     * Attaches the range and click listeners; the custom date results are handled through
     * onActivityResult.
     */
    public final void bindListeners() {
        DateRangeClickListener rangeListener = new DateRangeClickListener();
        weekText.setOnClickListener(rangeListener);
        oneMonthText.setOnClickListener(rangeListener);
        threeMonthText.setOnClickListener(rangeListener);
        dateImage.setOnClickListener(clickListener);
        riskTipsLayout.setOnClickListener(clickListener);
        riskMoreButton.setOnClickListener(clickListener);

        // Under flag 8661 the labels read as week, half month and one month, matching the shorter
        // offsets in DateRangeClickListener.
        if (FeatureSwitches.getFlag() == 8661) {
            weekText.setText("近一周");
            oneMonthText.setText("近半月");
            threeMonthText.setText("近一月");
        }
    }

    /**
     * Builds one trade packet from the current dates and paging state and sends it. The request is
     * stored in pendingRequest so handleResponse can match the reply.
     */
    private void sendQueryRequest() {
        // Without a login no request goes out, so the list stays as it is and any pull-up refresh
        // is ended here after the same short delay.
        if (!TradeConfig.isLoggedIn()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshListView.finishRefresh(true);
                }
            }, 100);
            return;
        }
        // Account type 1 uses the "12522" query, others use "12024", paired with the column sets
        // chosen in setupData.
        String functionCode = TradeConfig.accountText == 1 ? "12522" : "12024";
        TradePacket packet = TradeConfig.createPacket("" + functionCode);
        // The start and end dates, the row offset and the page size go under their keys, with a
        // fixed "2" under "1026".
        packet.setString("1022", startDate)
                .setString("1023", endDate)
                .setInt("1206", startIndex)
                .setInt("1277", pageSize)
                .setString("1026", "2");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(packet.getBytes());
        // The request listener must be registered before sending, or handleResponse is not called
        // for this request.
        pendingRequest = new TradeRequest(packets);
        registRequestListener(pendingRequest);
        sendRequest(pendingRequest, true);
    }

    /**
     * Ends any pull-up refresh, then parses only the reply to pendingRequest once the connection
     * check passes. On success each row's five fields are formatted into a NewStockQueryModel and
     * appended to queryResults. The raw packet goes to the original adapter at the same offset. On
     * failure the empty image and the server message are shown.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Called before any checks, so the refresh indicator closes even for null or unrelated
        // responses.
        refreshListView.finishRefresh(true);

        if (response == null) {
            return;
        }

        if (request == pendingRequest) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Packet packet = tradeResponse.getPack();
            if (Packet.verifyConnectedWithContext(packet, getActivity())) {
                TradePacket resultPacket = TradePacket.fromBytes(packet.getBody());
                if (resultPacket.isSuccess()) {
                    // Read on every success, so each page can switch paging between counted and
                    // open-ended mode.
                    totalCount = resultPacket.getInt("1289");
                    int recordCount = resultPacket.getRowCount();
                    if (totalCount == -1) {
                        if (recordCount == pageSize) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }
                    // An empty page still refreshes both adapters, so rows from an earlier page
                    // stay visible; the empty-record image is shown only when no rows are loaded.
                    if (recordCount == 0) {
                        noRecordImage.setVisibility(queryResults.isEmpty() ? View.VISIBLE : View.GONE);
                        stockListAdapter.notifyDataSetChanged();
                        originalAdapter.notifyDataSetChanged();
                    } else {
                        noRecordImage.setVisibility(View.GONE);
                        for (int i = 0; i < recordCount; i++) {
                            NewStockQueryModel row = new NewStockQueryModel();
                            row.setZqDate(TradeConfig.formatField(fieldKeys[0], resultPacket.getString(i, fieldKeys[0])));
                            row.setStockName(TradeConfig.formatField(fieldKeys[1], resultPacket.getString(i, fieldKeys[1])));
                            row.setStockCode(TradeConfig.formatField(fieldKeys[2], resultPacket.getString(i, fieldKeys[2])));
                            row.setZqNum(TradeConfig.formatField(fieldKeys[3], resultPacket.getString(i, fieldKeys[3])));
                            row.setZqPrice(TradeConfig.formatField(fieldKeys[4], resultPacket.getString(i, fieldKeys[4])));
                            queryResults.add(row);
                        }
                        stockListAdapter.setItems(queryResults);
                        // The packet is handed over with its row offset so that getRowData can
                        // later serve the detail popup for these positions.
                        saveResponseData(resultPacket, startIndex);
                    }
                    // Called even for an empty page, with the same offset as saveResponseData.
                    originalAdapter.loadResponse(resultPacket, startIndex);
                } else {
                    // A failed query shows the empty image even if earlier pages are still listed.
                    noRecordImage.setVisibility(View.VISIBLE);
                    showShortToast(resultPacket.getMessage());
                    stockListAdapter.notifyDataSetChanged();
                    originalAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A timeout only closes the refresh indicator. loadedCount keeps its advanced value, so the
     * next pull-up asks for the page after the one that failed.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        refreshListView.finishRefresh(true);
    }

    /**
     * Guards against calls to show before onCreateView has set rootView.
     */
    public void refreshOnShow() {
        if (rootView != null) {
            reloadData();
        }
    }

    /**
     * External refresh requests restart from the first page of the current range.
     */
    @Override
    public void refreshQuery() {
        reloadData();
    }

    /**
     * The stored style is updated in every case, but views are changed only when the style
     * differs.
     */
    @Override
    public void setQueryStyle(QueryStyle style) {
        if (queryStyle != style) {
            applyQueryStyle(style);
        }
        queryStyle = style;
    }

    /**
     * Original style shows the InfoQueryAdapter without the column header or row taps. Any other
     * style shows StockListAdapter with the header, thin dividers and a detail popup on tap.
     */
    public final void applyQueryStyle(QueryStyle style) {
        if (style == QueryStyle.ORIGINAL) {
            listView.setAdapter(originalAdapter);
            headerLayout.setVisibility(View.GONE);
            listView.setOnItemClickListener(null);
            listView.setDividerHeight(dividerHeight);
        } else {
            listView.setAdapter(stockListAdapter);
            headerLayout.setVisibility(View.VISIBLE);
            listView.setDividerHeight(dividerHeight / 10);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showDetailPopup(position);
                }
            });
        }
    }

    /**
     * Each time the fragment is shown the list is reloaded from the first page.
     */
    @Override
    public void show() {
        super.show();
        refreshOnShow();
    }

    /**
     * Shows a label and value table for one row, using getRowData for that position. Nothing opens
     * when no data is found. The popup and its views are built on the first call only and reused
     * later, with only the values rewritten.
     */
    public void showDetailPopup(int index) {
        String[] keys = fieldKeys;
        Hashtable<String, String> resultTable = getRowData(index);
        if (resultTable != null && resultTable.size() > 0) {
            int fieldCount = columnNames.length;
            // The table gets one row per column name, fixed at the first build. columnNames is set
            // once in setupData, so the sizes stay in step.
            if (detailPopup == null) {
                LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.fund_detail_popwin, null);
                TableLayout table = (TableLayout) popupLayout.findViewById(R.id.auto_table);
                TableRow[] rows = new TableRow[fieldCount];
                CustomTextView[] labelViews = new CustomTextView[fieldCount];
                valueViews = new CustomTextView[fieldCount];

                for (int i = 0; i < columnNames.length; i++) {
                    rows[i] = new TableRow(getActivity());
                    rows[i].setGravity(Gravity.CENTER);
                    labelViews[i] = new CustomTextView(getActivity());
                    labelViews[i].setWidth(0);
                    labelViews[i].setLayoutParams(new TableRow.LayoutParams(-2, -2, 1.0F));
                    labelViews[i].setTextColor(-10192715);
                    labelViews[i].setGravity(Gravity.LEFT);
                    labelViews[i].setMaxSize(16);
                    labelViews[i].setPadding(50, 5, 10, 5);
                    rows[i].addView(labelViews[i]);
                    labelViews[i].setText(columnNames[i]);
                    valueViews[i] = new CustomTextView(getActivity());
                    valueViews[i].setWidth(0);
                    valueViews[i].setLayoutParams(new TableRow.LayoutParams(-2, -2, 1.0F));
                    valueViews[i].setTextColor(getActivity().getResources().getColor(R.color.black));
                    valueViews[i].setGravity(Gravity.LEFT);
                    valueViews[i].setMaxSize(16);
                    valueViews[i].setPadding(50, 5, 50, 5);
                    rows[i].addView(valueViews[i]);
                    valueViews[i].setText("--");
                    table.addView(rows[i]);
                }

                detailPopup = new SelfPopwindow(getActivity());
                detailPopup.setBottomView(popupLayout);
                detailPopup.setTitle("详情");
            }

            // Null, empty and blank values all show as "--"; other values are formatted by field
            // key.
            for (int i = 0; i < fieldCount; i++) {
                if (!TextUtils.isEmpty(Functions.nullToEmpty(resultTable.get(keys[i])).trim())) {
                    valueViews[i].setText(TradeConfig.formatField(keys[i], resultTable.get(keys[i])));
                } else {
                    valueViews[i].setText("--");
                }
            }
            // toggle anchors the popup to the window's decor view.
            detailPopup.toggle(getActivity().getWindow().getDecorView());
        }
    }

    /**
     * Parsing each part as an integer drops leading zeros, so a month part of 05 shows as 5 in the
     * Chinese-style range text.
     */
    private void updateDateText() {
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(4, 6));
        int startDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));
        dateShowText.setText(
                startYear + "年" + startMonth + "月" + startDay + "日" + "——" +
                        endYear + "年" + endMonth + "月" + endDay + "日");
        dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the tip under "zqfxjs". When one is found, it replaces the static tip text and shows
     * the message in the marquee when allowed, or only the title when not.
     */
    public final void showRiskTips() {
        riskInfo = RiskTips.getRiskTip("zqfxjs");
        if (riskInfo != null) {
            riskTipsLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
            if (riskInfo.isAllowed()) {
                riskTipsText.setText(riskInfo.getMessage());
            } else {
                riskTipsText.setText(riskInfo.getTitle());
            }
        } else {
            // A null lookup leaves the tip views untouched but keeps riskInfo non-null for the
            // click handler.
            riskInfo = new RiskTipInfo();
        }
    }

    /**
     * Resets paging to the first 20 rows and empties both adapters before sending, so the list is
     * cleared even when no request can go out.
     */
    private void reloadData() {
        startIndex = 0;
        pageSize = 20;
        loadedCount = 20;
        queryResults.clear();
        // setItems redraws the now empty list through the shared reference.
        stockListAdapter.setItems(queryResults);
        originalAdapter.clearItems();
        sendQueryRequest();
    }

    /**
     * Only result code 1 from the date picker is handled. Its dates are converted back to compact
     * form, then a new query runs and the hyphen-style range text replaces the highlights.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String sDate = bundle.getString("startdate");
                String eDate = bundle.getString("enddate");
                startDate = CommonUtils.dateToNumber(sDate);
                endDate = CommonUtils.dateToNumber(eDate);
                reloadData();
                updateDateRangeText();
            }
        }
    }

    /**
     * Same parsing as updateDateText but written with hyphens, for a custom range. No preset is
     * highlighted, since the range came from the picker.
     */
    @SuppressLint("ResourceAsColor")
    public final void updateDateRangeText() {
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(4, 6));
        int startDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));
        dateShowText.setText(
                startYear + "-" + startMonth + "-" + startDay + "——" +
                        endYear + "-" + endMonth + "-" + endDay);
        dateLayout.setVisibility(View.VISIBLE);
        weekText.setBackgroundResource(0);
        weekText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
        oneMonthText.setBackgroundResource(0);
        oneMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
        threeMonthText.setBackgroundResource(0);
        threeMonthText.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
        // No range button is highlighted any more, so each one can be picked again.
        selectedRange = -1;
    }

    /**
     * When the fragment becomes visible again it reapplies the theme's current query style, in
     * case it changed while hidden.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            setQueryStyle(ThemeManager.getInstance().getQueryStyle());
        }
    }
}

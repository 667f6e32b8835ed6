/*
 * Shows one of several trade record queries (orders, deals, new-share allotment numbers, new-share
 * winnings, fund flow or settlement statements), chosen by the integer "category" passed in the
 * launching intent, and pages the rows in from the trade server. init binds the views, then
 * setupByCategory picks the title, column titles and packet field keys and prepares either the
 * TableLayoutGroup (list show mode 0) or a ListView backed by ResultAdapter (other modes). Then
 * loadData sends the first request. loadData packs the date range, start index and page size into
 * a TradePacket and records it as pendingRequest; handleResponse accepts only that request's reply
 * and appends the parsed rows to whichever view is active. Paging state (startPosition, pageSize,
 * totalCount, hasMore) is shared by the loaders, the scroll or loading listeners and the response
 * handler.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.querymenu.TradeFragmentBase;
import app.client.ProgressUnlockSets;
import app.util.FeatureSwitches;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Also acts as its own header callback: createTitleObj supplies the title, getTitle keeps the
 * header instance and OnChildClick handles taps on header children.
 */
public class TradeQuery extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * The order matters: loadData indexes this array with the currency spinner's selected position
     * and passes the name found to TradeConfig.getCurrencyCode.
     */
    public static final String[] currencyNames = {"人民币", "美元", "港币"};
    public LinearLayout dateLayout;
    public LinearLayout startDateLayout;
    public LinearLayout endDateLayout;
    public LinearLayout tableContainer;
    public LinearLayout currencyLayout;
    public Spinner currencySpinner;
    public DzhHeader header;
    public TableLayoutGroup oldTable;
    public TextView startDateView;
    public TextView endDateView;
    public Button queryButton;
    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView label4;
    public ListView resultList;
    public ImageView emptyImage;
    public ImageView buyOrSellImage;
    /**
     * Four list-mode column headings per category; setupByCategory copies entries 0 to 3 into
     * label1..label4, so each array needs at least four entries.
     */
    public final String[] todayEntrustLabels = {"委托时间", "价格/均价", "数量/成交", "状态"};
    public final String[] todayDealLabels = {"成交时间", "成交价", "成交量", "成交金额"};
    public final String[] historyEntrustLabels = {"委托日期", "价格/均价", "数量/成交", "状态"};
    public final String[] historyDealLabels = {"成交日期", "成交价", "成交量", "成交金额"};
    public final String[] newShareLotLabels = {"配号日期", "证券", "起始配号", "配号数量"};
    public final String[] winningLabels = {"中签日期", "证券名称", "证券代码", "中签股数"};
    /**
     * Column titles for table mode when no field pairs are loaded; each is parallel to the
     * FieldIds array that follows it.
     */
    public final String[] todayEntrustColumns = {"证券名称", "委托时间", "价格", "均价", "数量", "成交", "状态"};
    /**
     * Packet field keys read for each column, in display order; in list mode their count fixes the
     * row width, so seven values fill tv_1..tv_7 of an entrust row.
     */
    public final String[] todayEntrustFieldIds = {"1037", "1039", "1041", "1048", "1040", "1047", "1043"};
    public final String[] entrustStatusNames = {"未发送", "已发送", "部分成交", "全部成交", "部分撤单", "全部撤单", "废单"};
    public final String[] entrustFieldKeys = {"stock_name", "entrust_time", "entrust_price", "business_price", "entrust_amount", "business_amount", "entrust_status"};
    public final String[] todayDealColumns = {"证券名称", "成交时间", "成交价", "成交量", "成交金额"};
    /**
     * Five keys, matching the five text views of the deal row layout that getView fills for both
     * deal categories.
     */
    public final String[] todayDealFieldIds = {"1037", "1046", "1048", "1047", "1049"};
    public final String[] todayDealFieldKeys = {"stock_name", "business_time", "business_price", "business_amount", "business_balance"};
    public final String[] historyEntrustColumns = {"证券名称", "委托日期", "价格", "均价", "数量", "成交", "状态"};
    public final String[] historyEntrustFieldIds = {"1037", "1038", "1041", "1048", "1040", "1047", "1043"};
    public final String[] historyEntrustFieldKeys = {"stock_name", "entrust_date", "entrust_price", "business_price", "entrust_amount", "business_amount", "entrust_status"};
    public final String[] historyDealColumns = {"证券名称", "成交日期", "成交价", "成交量", "成交金额"};
    public final String[] historyDealFieldIds = {"1037", "1045", "1048", "1047", "1049"};
    public final String[] historyDealFieldKeys = {"stock_name", "business_time", "business_price", "occur_amount", "business_balance"};
    public final String[] newShareLotColumns = {"配号日期", "证券名称", "证券代码", "起始配号", "配号数量"};
    public final String[] newShareLotFieldIds = {"1045", "1037", "1036", "1057", "1058"};
    public final String[] newShareLotFieldKeys = {"", "", "stock_code", "start_no", "occur_amount"};
    public final String[] winningColumns = {"中签日期", "证券名称", "证券代码", "中签数量"};
    public final String[] winningFieldIds = {"1279", "1037", "1036", "1047"};
    public final String[] winningFieldKeys = new String[]{"init_date", "", "stock_code", "occur_amount"};
    /**
     * Field keys read from each result row, one per column. setupByCategory sets it once; in table
     * mode it must be at least as long as headerColumns, and in list mode its length is the number
     * of values stored per row.
     */
    public String[] dataKeys;
    /**
     * End date parts. The month is kept 1-based: the picker listener stores monthOfYear + 1 and
     * QueryClickListener subtracts 1 when it reopens the dialog.
     */
    public int endDay;
    public int endMonth;
    public int endYear;
    /**
     * Column titles for table mode; its length is also the number of values built for each table
     * row in handleResponse.
     */
    public String[] headerColumns;
    /**
     * List-mode headings; they stay null for 11150, 11152 and an unknown category, so the labels
     * keep their layout text.
     */
    public String[] headers;
    public LayoutInflater inflater;
    public int startDay;
    public int startMonth;
    public int startYear;
    public String title;
    /**
     * Request function number read from the intent; it stays fixed for the life of the screen and
     * selects the title, columns, request fields and row layout. It is 0 when the intent has no
     * extras, which matches no case.
     */
    public int category;
    /**
     * Start of the query range as a yyyyMMdd string, sent only by the date-ranged categories; set
     * from TradeConfig's default or by the start picker.
     */
    public String startDateStr;
    public String endDateStr;
    /**
     * Created only in list mode; in table mode it, rows, rowColors and inflater stay null, so code
     * using them must sit behind a list-mode check.
     */
    public ResultAdapter adapter;
    /**
     * List-mode rows, one String[] per record, kept parallel to rowColors by index. resetResults
     * replaces both vectors rather than clearing them, and the adapter reads these fields on every
     * call, so it sees the new ones.
     */
    public Vector<String[]> rows;
    public Vector<Integer> rowColors;
    /**
     * Table-mode index of the first row to request; handleResponse also passes it to refreshData
     * as the position where the new rows go.
     */
    public int startPosition;
    /**
     * Total row count reported by the server in field 1289; -1 means no total, and then hasMore
     * decides whether more pages are fetched.
     */
    public int totalCount = -1;
    /**
     * Table-mode rows per request: 20 for the first page and pull-up reloads, 10 for each
     * load-down. handleResponse compares the returned count with it to set hasMore.
     */
    public int pageSize = 20;
    /**
     * True when the last page came back full, meaning another page may exist; consulted only while
     * totalCount is -1.
     */
    public boolean hasMore;
    /**
     * The most recent request sent. Each loadData call replaces it, so handleResponse drops
     * replies to any earlier, superseded request.
     */
    public TradeRequest pendingRequest = null;
    /**
     * Stores the picked start date: the 0-based picker month becomes 1-based, the label is updated
     * and the request string rebuilt.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            TradeQuery.this.startYear = year;
            TradeQuery.this.startMonth = monthOfYear + 1;
            TradeQuery.this.startDay = dayOfMonth;
            // The label has no zero padding: month 3 and day 7 show as year-3-7, while the
            // arithmetic below gives year×10000 + 307, an eight-digit string ending in 0307 for
            // any four-digit year.
            TradeQuery.this.startDateView.setText(TradeQuery.this.startYear+"-" +TradeQuery.this.startMonth+"-" +TradeQuery.this.startDay);
            // yyyyMMdd
            TradeQuery.this.startDateStr =TradeQuery.this.startYear*10000+TradeQuery.this.startMonth*100+TradeQuery.this.startDay+"";
        }
    };
    /**
     * Same as the start listener but for the end of the range; both keep the int parts, the label
     * and the string in step.
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            TradeQuery.this.endYear = year;
            TradeQuery.this.endMonth = monthOfYear + 1;
            TradeQuery.this.endDay = dayOfMonth;
            TradeQuery.this.endDateView.setText(TradeQuery.this.endYear + "-"+ TradeQuery.this.endMonth + "-"+ TradeQuery.this.endDay);
            // yyyyMMdd
            TradeQuery.this.endDateStr = TradeQuery.this.endYear*10000+TradeQuery.this.endMonth*100+TradeQuery.this.endDay + "";
        }
    };
    public Calendar calendar = Calendar.getInstance();

    /**
     * View holder for a 11148 row: caches its five TextViews in the row's tag so that recycled
     * rows skip findViewById.
     */
    public class AllotmentHolder {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;

        public AllotmentHolder() {
             text1 =null;
             text2 =null;
             text3 =null;
             text4 =null;
             text5 =null;
        }
    }

    /**
     * View holder for the deal categories 11140 and 11142: five text cells plus the buy/sell icon.
     */
    public class DealHolder {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;
        public ImageView buySellIcon;

        public DealHolder() {
             text1 =null;
             text2 =null;
             text3 =null;
             text4 =null;
             text5 =null;
        }
    }

    /**
     * View holder for the entrust categories 11134 and 11136: seven text cells plus the buy/sell
     * icon.
     */
    public class EntrustHolder {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;
        public TextView text6;
        public TextView text7;
        public ImageView buySellIcon;

        public EntrustHolder() {
             text1 =null;
             text2 =null;
             text3 =null;
             text4 =null;
             text5 =null;
             text6 =null;
             text7 =null;
        }
    }

    /**
     * One listener shared by the query button and both date rows; it dispatches on the clicked
     * view's id.
     */
    public class QueryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_query) {
                // The reset must come first. In list mode loadData uses rows.size() as the start
                // index, so the fresh empty vector makes the new query start at 0; in table mode
                // resetResults sets startPosition to 0.
                resetResults();
                loadData(true);
            } else if (id == R.id.ll_start_date) {
                // startMonth - 1 because DatePickerDialog takes a zero-based month while the field
                // is 1-based; the listener adds the 1 back.
                new DatePickerDialog(TradeQuery.this, 3, startDateListener, startYear, startMonth - 1, startDay).show();
            } else if (id == R.id.ll_end_date) {
                new DatePickerDialog(TradeQuery.this, 3, endDateListener, endYear, endMonth - 1, endDay).show();
            }
        }
    }

    /**
     * List-mode adapter over the activity's rows and rowColors. getView branches on the activity's
     * category, not on the copy passed to the constructor.
     */
    public class ResultAdapter extends BaseAdapter {
        public int category;
        /**
         * Holds the server's total row count, set from totalCount in handleResponse; the scroll
         * listener compares the list position with it before paging.
         */
        public int loadedCount;
        /**
         * Inflated once with the activity's inflater, so setupByCategory must create the inflater
         * before constructing this adapter. The ListView shows it while more rows may follow and
         * drops it once all rows are in or none exist.
         */
        public View footerView;

        public ResultAdapter(int category) {
            this.loadedCount = 0;
            this.footerView = TradeQuery.this.inflater.inflate(R.layout.trade_list_footer, null);
            this.category = category;
        }

        public View getFooterView() {
            return this.footerView;
        }

        public int getLoadedCount() {
            return this.loadedCount;
        }

        public void setLoadedCount(int loadedCount) {
            this.loadedCount = loadedCount;
        }

        @Override
        public int getCount() {
            // Counts only data rows; the ListView adds the footer on top of this count.
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Because category never changes, any recycled convertView already carries the holder type
         * its branch casts the tag to. Each row must hold at least as many values as the branch
         * displays: seven for entrusts, five for deals and allotments, four for winnings.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntrustHolder holder;
            if (TradeQuery.this.category == 11134) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.trade_query_wt_item, null);
                    holder = new EntrustHolder();
                    holder.text1 = (TextView) convertView.findViewById(R.id.tv_1);
                    holder.text2 = (TextView) convertView.findViewById(R.id.tv_2);
                    holder.text3 = (TextView) convertView.findViewById(R.id.tv_3);
                    holder.text4 = (TextView) convertView.findViewById(R.id.tv_4);
                    holder.text5 = (TextView) convertView.findViewById(R.id.tv_5);
                    holder.text6 = (TextView) convertView.findViewById(R.id.tv_6);
                    holder.text7 = (TextView) convertView.findViewById(R.id.tv_7);
                    holder.buySellIcon = (ImageView) convertView.findViewById(R.id.img_buyorsell);
                    convertView.setTag(holder);
                } else {
                    holder = (EntrustHolder) convertView.getTag();
                }
                holder.text1.setText(rows.get(position)[0]);
                holder.text2.setText(rows.get(position)[1]);
                holder.text3.setText(rows.get(position)[2]);
                holder.text4.setText(rows.get(position)[3]);
                holder.text5.setText(rows.get(position)[4]);
                holder.text6.setText(rows.get(position)[5]);
                holder.text7.setText(rows.get(position)[6]);
                holder.text1.setTextColor(rowColors.get(position).intValue());
                holder.text2.setTextColor(rowColors.get(position).intValue());
                holder.text3.setTextColor(rowColors.get(position).intValue());
                holder.text4.setTextColor(rowColors.get(position).intValue());
                holder.text5.setTextColor(rowColors.get(position).intValue());
                holder.text6.setTextColor(rowColors.get(position).intValue());
                holder.text7.setTextColor(rowColors.get(position).intValue());
                // -65536 is Color.RED, which handleResponse assigns only when a row's field 1026
                // is "0"; red rows get the wt_buy_small icon and all other rows wt_sell_small.
                if (rowColors.get(position).intValue() == -65536) {
                    holder.buySellIcon.setBackgroundResource(R.drawable.wt_buy_small);
                } else {
                    holder.buySellIcon.setBackgroundResource(R.drawable.wt_sell_small);
                }
            } else if (TradeQuery.this.category == 11136) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.trade_query_wt_item, null);
                    holder = new EntrustHolder();
                    holder.text1 = (TextView) convertView.findViewById(R.id.tv_1);
                    holder.text2 = (TextView) convertView.findViewById(R.id.tv_2);
                    holder.text3 = (TextView) convertView.findViewById(R.id.tv_3);
                    holder.text4 = (TextView) convertView.findViewById(R.id.tv_4);
                    holder.text5 = (TextView) convertView.findViewById(R.id.tv_5);
                    holder.text6 = (TextView) convertView.findViewById(R.id.tv_6);
                    holder.text7 = (TextView) convertView.findViewById(R.id.tv_7);
                    holder.buySellIcon = (ImageView) convertView.findViewById(R.id.img_buyorsell);
                    convertView.setTag(holder);
                } else {
                    holder = (EntrustHolder) convertView.getTag();
                }
                holder.text1.setText(rows.get(position)[0]);
                holder.text2.setText(rows.get(position)[1]);
                holder.text3.setText(rows.get(position)[2]);
                holder.text4.setText(rows.get(position)[3]);
                holder.text5.setText(rows.get(position)[4]);
                holder.text6.setText(rows.get(position)[5]);
                holder.text7.setText(rows.get(position)[6]);
                holder.text1.setTextColor(rowColors.get(position).intValue());
                holder.text2.setTextColor(rowColors.get(position).intValue());
                holder.text3.setTextColor(rowColors.get(position).intValue());
                holder.text4.setTextColor(rowColors.get(position).intValue());
                holder.text5.setTextColor(rowColors.get(position).intValue());
                holder.text6.setTextColor(rowColors.get(position).intValue());
                holder.text7.setTextColor(rowColors.get(position).intValue());
                if (rowColors.get(position).intValue() == -65536) {
                    holder.buySellIcon.setBackgroundResource(R.drawable.wt_buy_small);
                } else {
                    holder.buySellIcon.setBackgroundResource(R.drawable.wt_sell_small);
                }
            } else if (TradeQuery.this.category == 11140 || TradeQuery.this.category == 11142) {
                DealHolder holder2;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.trade_query_cj_item, null);
                    holder2 = new DealHolder();
                    holder2.text1 = (TextView) convertView.findViewById(R.id.tv_1);
                    holder2.text2 = (TextView) convertView.findViewById(R.id.tv_2);
                    holder2.text3 = (TextView) convertView.findViewById(R.id.tv_3);
                    holder2.text4 = (TextView) convertView.findViewById(R.id.tv_4);
                    holder2.text5 = (TextView) convertView.findViewById(R.id.tv_5);
                    holder2.buySellIcon = (ImageView) convertView.findViewById(R.id.img_buyorsell);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (DealHolder) convertView.getTag();
                }
                holder2.text1.setText(rows.get(position)[0]);
                holder2.text2.setText(rows.get(position)[1]);
                holder2.text3.setText(rows.get(position)[2]);
                holder2.text4.setText(rows.get(position)[3]);
                holder2.text5.setText(rows.get(position)[4]);
                holder2.text1.setTextColor(rowColors.get(position).intValue());
                holder2.text2.setTextColor(rowColors.get(position).intValue());
                holder2.text3.setTextColor(rowColors.get(position).intValue());
                holder2.text4.setTextColor(rowColors.get(position).intValue());
                holder2.text5.setTextColor(rowColors.get(position).intValue());
                if (rowColors.get(position).intValue() == -65536) {
                    holder2.buySellIcon.setBackgroundResource(R.drawable.wt_buy_small);
                } else {
                    holder2.buySellIcon.setBackgroundResource(R.drawable.wt_sell_small);
                }
            } else if (TradeQuery.this.category == 11148) {
                AllotmentHolder allotmentHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.trade_query_xgps_item, null);
                    allotmentHolder = new AllotmentHolder();
                    allotmentHolder.text1 = (TextView) convertView.findViewById(R.id.tv_1);
                    allotmentHolder.text2 = (TextView) convertView.findViewById(R.id.tv_2);
                    allotmentHolder.text3 = (TextView) convertView.findViewById(R.id.tv_3);
                    allotmentHolder.text4 = (TextView) convertView.findViewById(R.id.tv_4);
                    allotmentHolder.text5 = (TextView) convertView.findViewById(R.id.tv_5);
                    convertView.setTag(allotmentHolder);
                } else {
                    allotmentHolder = (AllotmentHolder) convertView.getTag();
                }
                allotmentHolder.text1.setText(rows.get(position)[0]);
                allotmentHolder.text2.setText(rows.get(position)[1]);
                allotmentHolder.text3.setText(rows.get(position)[2]);
                allotmentHolder.text4.setText(rows.get(position)[3]);
                allotmentHolder.text5.setText(rows.get(position)[4]);
            } else if (TradeQuery.this.category == 12024) {
                WinningHolder winningHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.trade_query_xgzq_item, null);
                    winningHolder = new WinningHolder();
                    winningHolder.text1 = (TextView) convertView.findViewById(R.id.tv_1);
                    winningHolder.text2 = (TextView) convertView.findViewById(R.id.tv_2);
                    winningHolder.text3 = (TextView) convertView.findViewById(R.id.tv_3);
                    winningHolder.text4 = (TextView) convertView.findViewById(R.id.tv_4);
                    convertView.setTag(winningHolder);
                } else {
                    winningHolder = (WinningHolder) convertView.getTag();
                }
                winningHolder.text1.setText(rows.get(position)[0]);
                winningHolder.text2.setText(rows.get(position)[1]);
                winningHolder.text3.setText(rows.get(position)[2]);
                winningHolder.text4.setText(rows.get(position)[3]);
            } else if (TradeQuery.this.category == 11150 || TradeQuery.this.category == 11152) {
                // These two have no list-mode row layout; the row shows its values in dataKeys order.
                if (convertView == null) {
                    // The root of simple_list_item_1 is a single TextView, which is why the cast
                    // below holds.
                    convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
                }
                ((TextView) convertView).setText(TextUtils.join("  ", rows.get(position)));
            }
            return convertView;
        }
    }

    public class WinningHolder {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;

        public WinningHolder() {
             text1 =null;
             text2 =null;
             text3 =null;
             text4 =null;
        }
    }

    /**
     * Caches the views of trade_query_layout. init calls it after setContentView and before
     * setupByCategory, which reads each field set here.
     */
    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.addTitle);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        startDateLayout = (LinearLayout) findViewById(R.id.ll_start_date);
        endDateLayout = (LinearLayout) findViewById(R.id.ll_end_date);
        tableContainer = (LinearLayout) findViewById(R.id.ll_table);
        currencyLayout = (LinearLayout) findViewById(R.id.ll_bz);
        currencySpinner = (Spinner) findViewById(R.id.sp_bz);
        oldTable = (TableLayoutGroup) findViewById(R.id.ll_old_table);
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        queryButton = (Button) findViewById(R.id.btn_query);
        label1 = (TextView) findViewById(R.id.tv_1);
        label2 = (TextView) findViewById(R.id.tv_2);
        label3 = (TextView) findViewById(R.id.tv_3);
        label4 = (TextView) findViewById(R.id.tv_4);
        resultList = (ListView) findViewById(R.id.lv);
        emptyImage = (ImageView) findViewById(R.id.img_nothing);
        buyOrSellImage = (ImageView) findViewById(R.id.img_buyorsell);
    }

    /**
     * Configures the screen for the intent's category: title, visibility of the date row and icon,
     * column titles and field keys, default dates, the currency spinner, and then either the table
     * (mode 0, returns early) or the list with its adapter.
     */
    public final void setupByCategory() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Bundle.getInt returns 0 when the key is absent, so without a "category" extra the
            // switch below matches nothing.
            category=b.getInt("category");
        }
        switch (category) {
            case 11134:
                title = "当日委托";
                dateLayout.setVisibility(View.GONE);
                buyOrSellImage.setVisibility(View.INVISIBLE);
                headers = todayEntrustLabels;
                headerColumns = todayEntrustColumns;
                // In table mode, titles and keys come from loadSplitPairs with the next code up
                // (11134 gives "11135"): index 0 holds the titles and index 1 the keys. The inner
                // break skips the fixed field ids.
                if (FeatureSwitches.getListShowMode() == 0) {
                    String[][] todayEntrustFieldPairs = ProgressUnlockSets.loadSplitPairs("11135");
                    headerColumns = todayEntrustFieldPairs[0];
                    this.dataKeys = todayEntrustFieldPairs[1];
                    break;
                }
                this.dataKeys = todayEntrustFieldIds;
                break;
            case 11136:
                title = "历史委托";
                dateLayout.setVisibility(View.VISIBLE);
                buyOrSellImage.setVisibility(View.INVISIBLE);
                headers = historyEntrustLabels;
                headerColumns = historyEntrustColumns;
                if (FeatureSwitches.getListShowMode() == 0) {
                    String[][] historyEntrustFieldPairs = ProgressUnlockSets.loadSplitPairs("11137");
                    headerColumns = historyEntrustFieldPairs[0];
                    this.dataKeys = historyEntrustFieldPairs[1];
                    break;
                }
                this.dataKeys = historyEntrustFieldIds;
                break;
            case 11140:
                title = "当日成交";
                dateLayout.setVisibility(View.GONE);
                buyOrSellImage.setVisibility(View.INVISIBLE);
                headers = todayDealLabels;
                headerColumns = todayDealColumns;
                if (FeatureSwitches.getListShowMode() == 0) {
                    String[][] todayDealFieldPairs = ProgressUnlockSets.loadSplitPairs("11141");
                    headerColumns = todayDealFieldPairs[0];
                    this.dataKeys = todayDealFieldPairs[1];
                    break;
                }
                this.dataKeys = todayDealFieldIds;
                break;
            case 11142:
                title = "历史成交";
                dateLayout.setVisibility(View.VISIBLE);
                buyOrSellImage.setVisibility(View.INVISIBLE);
                headers = historyDealLabels;
                headerColumns = historyDealColumns;
                if (FeatureSwitches.getListShowMode() == 0) {
                    String[][] historyDealFieldPairs = ProgressUnlockSets.loadSplitPairs("11143");
                    headerColumns = historyDealFieldPairs[0];
                    this.dataKeys = historyDealFieldPairs[1];
                    break;
                }
                this.dataKeys = historyDealFieldIds;
                break;
            case 11148:
                title = "新股配号";
                dateLayout.setVisibility(View.VISIBLE);
                buyOrSellImage.setVisibility(View.GONE);
                headers = newShareLotLabels;
                headerColumns = newShareLotColumns;
                if (FeatureSwitches.getListShowMode() == 0) {
                    String[][] newShareLotFieldPairs = ProgressUnlockSets.loadSplitPairs("11149");
                    headerColumns = newShareLotFieldPairs[0];
                    this.dataKeys = newShareLotFieldPairs[1];
                    break;
                }
                this.dataKeys = newShareLotFieldIds;
                break;
            // 11150 and 11152 have no fixed arrays, so both modes load their field pairs and
            // headers stays null.
            case 11150:
                title = "资金流水";
                dateLayout.setVisibility(View.VISIBLE);
                buyOrSellImage.setVisibility(View.GONE);
                String[][] moneyRecordFIeldPairs = ProgressUnlockSets.loadSplitPairs("11151");
                headerColumns = moneyRecordFIeldPairs[0];
                this.dataKeys = moneyRecordFIeldPairs[1];
                break;
            case 11152:
                title = "交割单";
                dateLayout.setVisibility(View.VISIBLE);
                buyOrSellImage.setVisibility(View.GONE);
                String[][] settlementFieldPairs = ProgressUnlockSets.loadSplitPairs("11153");
                headerColumns = settlementFieldPairs[0];
                this.dataKeys = settlementFieldPairs[1];
                break;
            case 12024:
                title = "新股中签";
                dateLayout.setVisibility(View.VISIBLE);
                buyOrSellImage.setVisibility(View.GONE);
                headers = winningLabels;
                headerColumns = winningColumns;
                if (FeatureSwitches.getListShowMode() == 0) {
                    String[][] winningListFieldPairs = ProgressUnlockSets.loadSplitPairs("12025");
                    headerColumns = winningListFieldPairs[0];
                    this.dataKeys = winningListFieldPairs[1];
                    break;
                }
                this.dataKeys = winningFieldIds;
                break;
        }
        // Called only after the switch has set title, which createTitleObj copies into the header
        // config.
        header.create(this, this);
        // Only the date-ranged categories get default dates; for the two today categories the date
        // fields stay 0 and null, and loadData sends no dates for them.
        if (category == 11142
                || category == 11136
                || category == 11148
                || category == 12024
                || category == 11150
                || category == 11152) {
            // The default must be a yyyyMMdd string of at least eight characters or substring
            // throws. For a value ending in 0307, parseInt turns "03" into 3 and "07" into 7.
            startDateStr = TradeConfig.getDefaultStartDate();
            startYear = Integer.parseInt(startDateStr.substring(0, 4));
            startMonth = Integer.parseInt(startDateStr.substring(4, 6));
            startDay = Integer.parseInt(startDateStr.substring(6, 8));
            startDateView.setText(startYear + "-" + startMonth + "-" + startDay);
            endDateStr = TradeConfig.getDefaultEndDate();
            endYear = Integer.parseInt(endDateStr.substring(0, 4));
            endMonth = Integer.parseInt(endDateStr.substring(4, 6));
            endDay = Integer.parseInt(endDateStr.substring(6, 8));
            endDateView.setText(endYear + "-" + endMonth + "-" + endDay);
        }
      // The currency spinner applies only to 11152. It is hidden when tradeTitle is "0", filled
      // with currencyNames when it is "1", and left as the layout has it for any other value.
      if (category == 11152) {
            if (TradeFragmentBase.tradeTitle.equals("0")) {
                currencyLayout.setVisibility(View.GONE);
            } else if (TradeFragmentBase.tradeTitle.equals("1")) {
                currencyLayout.setVisibility(View.VISIBLE);
                ArrayAdapter<String> currencyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, currencyNames);
                currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                currencySpinner.setAdapter(currencyAdapter);
            }
        }
        // Table mode: shows the TableLayoutGroup, hides the list container, styles the table and
        // attaches the paging listener.
        if (FeatureSwitches.getListShowMode() == 0) {
            oldTable.setVisibility(View.VISIBLE);
            tableContainer.setVisibility(View.GONE);
            // Falls back to one empty column so the table header and the per-row loops still get
            // non-null arrays of equal length.
            if (headerColumns == null
                    || this.dataKeys == null) {
                this.headerColumns = new String[]{""};
                this.dataKeys = new String[]{""};
            }
            oldTable.setHeaderColumn(this.headerColumns);
            oldTable.setPullDownLoading(false);
            oldTable.setColumnClickable(null);
            oldTable.setContinuousLoading(true);
            oldTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
            oldTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
            oldTable.setDrawHeaderSeparateLine(false);
            oldTable.setHeaderTextColor(getResources().getColor(R.color.gray));
            oldTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
            oldTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
            oldTable.setLeftPadding(25);
            oldTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
            oldTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
            oldTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
            oldTable.setFirstColumnColorDifferent(true);
            oldTable.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
                @Override
                public void loadingUp() {
                    pageSize = 20;
                    startPosition = 0;
                    loadData(false);
                }

                @Override
                public void loadingDown(int currentPosition) {
                    if (totalCount != -1) {
                        if (currentPosition >= totalCount) {
                            oldTable.stopLoading();
                        } else {
                            pageSize = 10;
                            startPosition = currentPosition;
                            loadData(false);
                        }
                    } else if (hasMore) {
                        pageSize = 10;
                        startPosition = currentPosition;
                        loadData(false);
                    } else {
                        oldTable.stopLoading();
                    }
                }
            });
            oldTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
                @Override
                public void onTableHeaderClick(int column) {
                }

                @Override
                public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int row) {
                }

                @Override
                public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {
                }

                @Override
                public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int column, int row) {
                }
            });
            // Returns before the list-mode setup below, so rows, rowColors, inflater and adapter
            // stay null in table mode.
            return;
        }
        oldTable.setVisibility(View.GONE);
        tableContainer.setVisibility(View.VISIBLE);
        // headers is null for 11150, 11152 and an unknown category; the labels then keep their
        // layout text.
        if (headers != null) {
            label1.setText(headers[0]);
            label2.setText(headers[1]);
            label3.setText(headers[2]);
            label4.setText(headers[3]);
        }
        rows = new Vector<>();
        rowColors = new Vector<>();
        // The inflater must exist before the adapter is built, because the adapter's constructor
        // inflates the footer with it.
        inflater = LayoutInflater.from(this);
        adapter = new ResultAdapter(category);
        // The footer is added before setAdapter, as older Android versions require for ListView
        // footers.
        resultList.addFooterView(adapter.getFooterView());
        resultList.setAdapter(adapter);
        emptyImage.setVisibility(View.GONE);
    }

    /**
     * Clears results before a new query. Table mode resets the page position and size and empties
     * the table; list mode swaps in empty vectors and restores the footer.
     */
    public final void resetResults() {
        if (FeatureSwitches.getListShowMode() == 0) {
            startPosition = 0;
            pageSize = 20;
            oldTable.resetData();
            return;
        }
        rows = new Vector<>();
        rowColors = new Vector<>();
        // Removing and then adding leaves exactly one footer, even if an earlier response had
        // already removed it.
        resultList.removeFooterView(adapter.getFooterView());
        resultList.addFooterView(adapter.getFooterView());
    }

    /**
     * Wires the click listener and, in list mode 1, the scroll-based paging; table mode pages
     * through the OnLoadingListener set in setupByCategory.
     */
    public final void bindListeners() {
        QueryClickListener queryClickListener = new QueryClickListener();
        queryButton.setOnClickListener(queryClickListener);
        startDateLayout.setOnClickListener(queryClickListener);
        endDateLayout.setOnClickListener(queryClickListener);
        if (FeatureSwitches.getListShowMode() == 1) {
            resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 0 is AbsListView.SCROLL_STATE_IDLE, so paging waits until scrolling stops.
                    // view.getCount() includes the footer: with 20 rows plus the footer the count
                    // is 21, the last visible position is 20, and since 21 < 35 a total of 35
                    // triggers another load.
                    if (scrollState == 0) {
                        if (totalCount != -1) {
                            if (view.getLastVisiblePosition() == view.getCount() - 1
                                    && view.getLastVisiblePosition() + 1 < adapter.getLoadedCount()) {
                                loadData(false);
                            }
                        } else if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore) {
                            loadData(false);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    /**
     * Builds and sends one page request for the current category. showDialog is true for the first
     * load and the query button, false for paging. Nothing is sent while TradeConfig.isReady() is
     * false.
     */
    public final void loadData(boolean showDialog) {
        if (TradeConfig.isReady()) {
            int startIndex;
            int requestPagesize;
            TradePacket inPacket;
            if (FeatureSwitches.getListShowMode() == 0) {
                // Table mode uses the position and size set by the loading listeners; list mode
                // always asks for the next 20 rows after those already held.
                startIndex = startPosition;
                requestPagesize = pageSize;
            } else {
                startIndex = rows.size();
                requestPagesize = 20;
            }
            // The packet is created for the category number as a string, so the category doubles
            // as the request's function code.
            inPacket = TradeConfig.createPacket((category + ""));
            switch (category) {
                case 11134:
                    // The today categories send only the paging fields plus fixed values; every
                    // other category also sends startDateStr and endDateStr under keys 1022 and
                    // 1023.
                    inPacket.setInt("1206", startIndex).setInt("1277", requestPagesize).setString("1036", "").setString("1026", "2");
                    break;
                case 11136:
                    inPacket.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", startIndex).setInt("1277", requestPagesize);
                    break;
                case 11140:
                    inPacket.setInt("1206", startIndex).setInt("1277", requestPagesize).setString("1036", "").setString("1026", "2").setInt("1217", 1);
                    break;
                case 11142:
                    inPacket.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", startIndex).setInt("1277", requestPagesize);
                    break;
                case 11148:
                    inPacket.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", startIndex).setInt("1277", requestPagesize);
                    break;
                case 11150:
                    inPacket.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", startIndex).setInt("1277", requestPagesize).setInt("1028", 0);
                    break;
                case 11152: {
                    // The currency code stays 9 unless tradeTitle is "1", when the spinner's
                    // selected name is mapped through TradeConfig.getCurrencyCode.
                    int currencyCode = 9;
                    if ("1".equals(TradeFragmentBase.tradeTitle)) {
                        currencyCode = TradeConfig.getCurrencyCode(currencyNames[currencySpinner.getSelectedItemPosition()]);
                    }
                    inPacket.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", startIndex).setInt("1277", requestPagesize).setString("1028", "" + currencyCode);
                    break;
                }
                case 12024:
                    inPacket.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", startIndex).setInt("1277", requestPagesize);
                    break;
            }
            Packet[] requestArr = new Packet[]{new Packet(inPacket.getData())};
            // Stored before sending, so the reply can be matched against pendingRequest in
            // handleResponse.
            pendingRequest = new TradeRequest(requestArr);
            registRequestListener(pendingRequest);
            sendRequest(pendingRequest, showDialog);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Replies to older requests fail the identity check and are ignored, which keeps a slow
        // earlier page from landing after a newer query.
        if (response != null && request == pendingRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                int currentRequestCount;
                TradePacket outPacket = TradePacket.parse(pack.getBody());
                if (outPacket.isOk()) {
                    currentRequestCount = outPacket.getRowCount();
                    // totalCount is overwritten by every reply, so the paging listeners always see
                    // the latest server total.
                    totalCount = outPacket.getInt("1289");
                    // Without a total, a full page means more may follow: in table mode 10 rows
                    // back for a pageSize of 10 sets hasMore, while 7 clears it.
                    if (totalCount == -1) {
                        if (FeatureSwitches.getListShowMode() == 0) {
                            if (currentRequestCount == pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        } else if (currentRequestCount == 20) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }
                    int i;
                    if (FeatureSwitches.getListShowMode() == 0) {
                        currentRequestCount = outPacket.getRowCount();
                        // An empty reply to an empty table shows the no-record background; an
                        // empty later page leaves the rows already shown as they are.
                        if (currentRequestCount == 0 && oldTable.getDataModel().size() == 0) {
                            oldTable.setBackgroundResource(R.drawable.norecord);
                            return;
                        }
                        oldTable.setBackgroundColor(getResources().getColor(R.color.white));
                        if (currentRequestCount > 0) {
                            String[] values;
                            int i2;
                            List<TableLayoutGroup.RowModel> newRows = new ArrayList<>();
                            for (int i3 = 0; i3 < currentRequestCount; i3++) {
                                TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
                                values = new String[headerColumns.length];
                                int[] colors = new int[headerColumns.length];
                                for (i2 = 0; i2 < headerColumns.length; i2++) {
                                    try {
                                        // A missing field makes trim throw on null; the catch
                                        // turns that into "--".
                                        values[i2] = outPacket.getString(i3, dataKeys[i2]).trim();
                                        if (values[i2] == null) {
                                            values[i2] = "--";
                                        }
                                    } catch (Exception e) {
                                        values[i2] = "--";
                                    }
                                    // Colour per row: black (-16777216, Color.BLACK) when field
                                    // 1026 is absent, red when it is "0", the bule_color resource
                                    // otherwise. It is recomputed for each column but comes out
                                    // the same across a row.
                                    int color = -16777216;
                                    String buySell = outPacket.getString(i3, "1026");
                                    if (buySell != null) {
                                        if (buySell.equals("0")) {
                                            color = -65536;
                                        } else {
                                            color = getResources().getColor(R.color.bule_color);
                                        }
                                    }
                                    // dataKeys[i2] is read here outside the try, so dataKeys must
                                    // have at least as many entries as headerColumns.
                                    values[i2] = TradeConfig.formatField(dataKeys[i2], values[i2]);
                                    colors[i2] = color;
                                }
                                rowModel.rowDatas = values;
                                rowModel.rowForeColors = colors;
                                newRows.add(rowModel);
                            }
                            // The new rows are placed starting at startPosition, so a pull-up
                            // reload from 0 replaces them and a load-down appends them.
                            oldTable.refreshData(newRows, startPosition);
                            return;
                        }
                        return;
                    }
                    // List mode from here on: the server total is handed to the adapter for the
                    // scroll listener's check.
                    adapter.setLoadedCount(totalCount);
                    i = currentRequestCount;
                    // No rows at all: show the empty image and drop the footer so the list shows
                    // no loading row.
                    if (i == 0 && rows.size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                        resultList.removeFooterView(adapter.getFooterView());
                        return;
                    }
                    emptyImage.setVisibility(View.INVISIBLE);
                    // Example: 20 rows held, 15 received and a total of 35 gives 35 ≥ 35, so the
                    // footer goes because nothing more will load.
                    if (rows.size() + i >= totalCount) {
                        resultList.removeFooterView(adapter.getFooterView());
                    }
                    if (i > 0) {
                        for (int row = 0; row < i; row++) {
                            // Each row holds one value per data key, with absent fields stored as
                            // empty strings so getView and the amount check below never see null.
                            String[] rowDatas = new String[dataKeys.length];
                            for (int i4 = 0; i4 < dataKeys.length; i4++) {
                                if (outPacket.getString(row, dataKeys[i4]) == null) {
                                    rowDatas[i4] = "";
                                } else {
                                    rowDatas[i4] = outPacket.getString(row, dataKeys[i4]);
                                }
                            }
                            String buySell2 = outPacket.getString(row, "1026");
                            // Unlike table mode, a row without field 1026 is coloured bule_color
                            // rather than black; only "0" gives red.
                            int foreColor = buySell2 != null && buySell2.equals("0") ? -65536 : getResources().getColor(R.color.bule_color);
                            // For this category only, the fifth column is recomputed as column 2 ×
                            // column 3 instead of being shown as the server sent it, when both are
                            // present. The row must already hold at least five values.
                            if (category == 11142 && rowDatas[2].length() > 0 && rowDatas[3].length() > 0) {
                                rowDatas[4] = computeAmount(rowDatas[2], rowDatas[3]).toString();
                            }
                            rows.add(rowDatas);
                            rowColors.add(new Integer(foreColor));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER.
                    Toast toast = Toast.makeText(this, outPacket.getMessage(), 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
            }
        }
    }

    /**
     * Multiplies exactly with BigDecimal and keeps two decimals using rounding mode 0 (ROUND_UP,
     * away from zero): price 3.333 and amount 3 give 9.999, which becomes 10.00. Text that is not
     * a number throws NumberFormatException, which nothing here catches.
     */
    public BigDecimal computeAmount(String price, String amount) {
        return new BigDecimal(price).multiply(new BigDecimal(amount)).setScale(2, 0);
    }

    @Override
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        header = dzhHeader;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.refresh();
    }

    @Override
    public void createTitleObj(Context ctx, DzhHeader.TitleConfig con) {
        con.flags = 40;
        con.callback = this;
        con.title = title;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_query_layout);
        bindViews();
        setupByCategory();
        bindListeners();
        loadData(true);
    }
}

/*
 * Shows one trading day's intraday price series for the fixed code SH000001 beside a list of
 * change events, each with its own stock, related stocks and their live change percentages. All
 * network work runs through one main-looper handler with three message codes: 0 loads static data
 * and then polls minute data every 5 s, 1 fetches the event list every 60 s, and 2 fetches prices
 * every 15 s. handleResponse routes each answer by packet id to a parser. The parsers fill the
 * shared state (changeData, dataItems and the lookup maps), then redraw the chart or rebuild the
 * list. Becoming visible starts the cycle on the latest trading day, hiding or detaching cancels
 * it, and a day picked in the calendar popup restarts it for that day.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;

import app.core.ThemeManager;
import app.codec.CompressUtil;
import app.core2.AppContext;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockNavigator;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PlateAbnormalChangeView extends FrameLayout implements RequestCallback, View.OnClickListener {
    /**
     * Most codes sent in one 2955 packet; requestStockPrices splits stockCodeList into groups of
     * this size and packs all of them into a single request.
     */
    private static final int MAX_REQUEST_STOCKS_FOR_PRICE = 50;
    /**
     * Base price for the chart and for gap filling. -1 means static data is not loaded yet, which
     * makes message 0 request it instead of minute data.
     */
    public int baseValue = -1;
    public FixedPopupWindow calendarPopup;
    public MaterialCalendarView calendarView;
    /**
     * Cached slots as [time, price] rows, minuteCount rows long once allocated. Only the first
     * historyCount rows hold received data; the rest get their prices from fillGaps. Null until
     * the first complete minute response after a reset.
     */
    public int[][] changeData;
    public PlateAbnormalChangeChartView chartView;
    /**
     * Read from the static response and passed to the chart with every setData.
     */
    public int chartMode = 2;
    public FrameLayout changeListLayout;
    public List<AbnormalChangeVo.dataItem> dataItems;
    public int dp1;
    public TextView dateText;
    /**
     * Whole days back from today of the shown date. It is sent in every minute request, and minute
     * polling continues only while it is 0.
     */
    public int dayOffset = 0;
    /**
     * Events keyed by their time with the colons removed, so "09:30" becomes "0930"; several
     * events at one time share one list.
     */
    public Map<String, List<AbnormalChangeVo.dataItem>> dataByTime = new HashMap<>();
    public int dataOffset;
    /**
     * Keys are the schg values of related stocks; every value is an empty string.
     */
    public Map<String, String> stockNames = new HashMap<>();
    public Calendar calendar;
    /**
     * Maps a type number to its display label from the response's dict. Entries are added or
     * overwritten but never removed.
     */
    public Map<Integer, String> typeNames = new HashMap<>();
    /**
     * Market status from the previous minute response, used to detect a drop back to status 0 or
     * 1.
     */
    public int lastStatus;
    public int lineColor = -6842473;
    public int mainStockColor = -8616031;
    public NetworkManager.MarketDispatchListener marketListener;
    /**
     * Slot count of the day: the session minutes divided by the interval, plus one. It stays 241
     * until a response computes it.
     */
    public int minuteCount = 241;
    public int nameColor = -1;
    public TextView noChangeText;
    public int riseColor = -1099463;
    public int roundImageRes;
    public int rowBgColor = -14736851;
    public TextView abnormalText;
    public ImageView noChangeImage;
    public View noChangeLayout;
    public View line1;
    public View line2;
    /**
     * Number of leading changeData rows filled from responses; it is also the resume position of
     * the next minute request.
     */
    public int historyCount;
    public int typeColor = -1099463;
    /**
     * Key of the highlighted event: its time, a plus sign, then its code, so time 09:35 with code
     * C gives "09:35+C".
     */
    public String selectedChangeTime;
    public int timeColor = -5127978;
    public int subStockColor = -1710619;
    /**
     * All price TextViews for each stock code. A code listed in several events maps to several
     * views, and all of them take each new price.
     */
    public Map<String, List<TextView>> priceViewsByCode = new HashMap<>();
    /**
     * Time label of each event under the same key format as selectedChangeTime, so the highlight
     * can move without a rebuild.
     */
    public Map<String, TextView> timeViews = new HashMap<>();
    public NioRequest minuteRequest;
    public NioRequest staticRequest;
    /**
     * Codes to price, in first-seen order. rebuildList adds entries and nothing here removes them,
     * so codes from earlier lists keep being requested.
     */
    public Vector<String> stockCodeList = new Vector<>();
    /**
     * Runs all requests and their timers on the main thread. The timed re-posts remove their own
     * code first, so a repeated trigger replaces the pending timer rather than adding a second
     * one.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            if (i == 0) {
                PlateAbnormalChangeView.this.scheduleMinuteRefresh();
            } else if (i == 1) {
                PlateAbnormalChangeView.this.requestChangeList();
            } else if (i == 2) {
                PlateAbnormalChangeView.this.requestStockPrices();
            }
        }
    };

    public PlateAbnormalChangeView(Context context) {
        this(context, null, 0);
    }

    public PlateAbnormalChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout must be inflated before initMarketListener, because
     * its reset clears the chart view and rebuilds the list inside the inflated containers.
     */
    public PlateAbnormalChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initMarketListener();
    }

    /**
     * Builds the popup lazily on the first showCalendar. A tap on the popup's root view closes it,
     * and picking a day reloads the view for that day.
     */
    public final void initCalendar() {
        this.calendarPopup = new FixedPopupWindow();
        this.calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
        this.calendarPopup.setFocusable(true);
        this.calendarPopup.setOutsideTouchable(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.calendar_pop_layout, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlateAbnormalChangeView.this.calendarPopup.dismiss();
            }
        });
        this.calendarView = (MaterialCalendarView) v.findViewById(R.id.calender_view);
        this.calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // The picked day is asked for as whole days back from now, so yesterday gives 1.
                PlateAbnormalChangeView.this.dayOffset = (int) ((System.currentTimeMillis() - date.getDate().getTime()) / 24 / 60 / 60 / 1000);
                // dayOffset has to be set before this call, because setDate posts message 0 and
                // the minute request it leads to sends dayOffset.
                PlateAbnormalChangeView.this.setDate(date.getDate());
                PlateAbnormalChangeView.this.calendarPopup.dismiss();
            }
        });
        this.calendarView.setShowOtherDates(6);
        this.calendarView.setArrowColor(-16739329);
        this.calendarView.setLeftArrowMask(getResources().getDrawable(R.drawable.tbl_arrow_left));
        this.calendarView.setRightArrowMask(getResources().getDrawable(R.drawable.tbl_arrow_right));
        this.calendarView.setSelectionColor(getResources().getColor(R.color.red));
        this.calendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Medium);
        this.calendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Medium);
        this.calendarView.setDateTextAppearance(R.style.CustomDayTextAppearance);
        this.calendarView.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.custom_months)));
        this.calendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays)));
        // Unit 1 is dip, so each day tile is 36dp converted to pixels.
        this.calendarView.setTileSize((int) TypedValue.applyDimension(1, 36.0f, getResources().getDisplayMetrics()));
        this.calendarView.setTitleAnimationOrientation(0);
        this.calendarPopup.setAnimationStyle(R.style.AnimPopwindow);
        this.calendarPopup.setContentView(v);
        // -1 is MATCH_PARENT, so the popup covers the whole window and its half-transparent
        // background dims the screen behind the calendar.
        this.calendarPopup.setWidth(-1);
        this.calendarPopup.setHeight(-1);
        this.calendarPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
    }

    /**
     * Opens the picker on the shown date. Calendar fields 1, 2 and 5 are year, month and day of
     * month. The week starts on Sunday, and the maximum date is today, so no future day can be
     * picked.
     */
    public final void showCalendar() {
        if (this.calendarPopup == null) {
            initCalendar();
        }
        CalendarDay day = CalendarDay.from(this.calendar.get(1), this.calendar.get(2), this.calendar.get(5));
        this.calendarView.setCurrentDate(day);
        this.calendarView.setSelectedDate(day);
        Calendar now = Calendar.getInstance();
        this.calendarView.state().edit().setFirstDayOfWeek(1).setMinimumDate(CalendarDay.from(1989, 0, 1)).setMaximumDate(CalendarDay.from(now.get(1), now.get(2), now.get(5))).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        // Gravity 81 is bottom and horizontally centred, anchored on the current activity's decor
        // view.
        this.calendarPopup.showAtLocation(AppContext.getInstance().getCurrentActivity().getWindow().getDecorView(), 81, 0, 0);
        this.calendarPopup.update();
    }

    /**
     * Clears everything once at construction. The listener is only registered in startRefresh.
     * When a market dispatch finishes, it wipes the chart and list and posts message 0, which
     * re-requests static data because baseValue is back to -1.
     */
    public final void initMarketListener() {
        resetAndRebuild();
        this.marketListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                PlateAbnormalChangeView.this.resetAndRebuild();
                PlateAbnormalChangeView.this.handler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * Starts loading on today's date, moved back to Friday on a Saturday or Sunday. The lenient
     * Calendar carries the day across month ends, so Saturday the 1st becomes the last day of the
     * month before.
     */
    public void startRefresh() {
        // Drops pending minute and list timers so the restart does not stack a second polling
        // chain. Message 2 is not removed here, so a pending price refresh keeps running.
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        Calendar cal = Calendar.getInstance();
        int date = cal.get(5);
        // on weekends fall back to the last trading day
        if (cal.get(7) == 7) {
            cal.set(5, date - 1);
        } else if (cal.get(7) == 1) {
            cal.set(5, date - 2);
        }
        // setDate clears data and posts message 0 before the listener is added, so loading starts
        // even without a market dispatch. Offset 0 asks for the latest trading day, also on a
        // weekend, whatever day was picked before.
        this.dayOffset = 0;
        setDate(cal.getTime());
        NetworkManager.getInstance().addMarketDispatchListener(this.marketListener);
    }

    /**
     * Unregisters the market listener and cancels all three timers.
     */
    public void stopRefresh() {
        NetworkManager.getInstance().removeMarketDispatchListener(this.marketListener);
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
    }

    /**
     * Times arrive as HHMM integers: 930 gives hour 9 here and minute 30 from getMinute.
     */
    public final int getHour(int minute) {
        return minute / 100;
    }

    public final int getMinute(int minute) {
        return minute % 100;
    }

    /**
     * Inflates the layout into this view and caches its children. dp1 is one dip in pixels and
     * scales every size used when building the list.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plate_abnormal_change_layout, this, true);
        this.chartView = (PlateAbnormalChangeChartView) findViewById(R.id.chart_view);
        this.chartView.setHolder(this);
        this.dateText = (TextView) findViewById(R.id.date_tv);
        this.dateText.setOnClickListener(this);
        this.changeListLayout = (FrameLayout) findViewById(R.id.change_list_layout);
        this.abnormalText = (TextView) findViewById(R.id.abnormal_change_text);
        this.noChangeLayout = findViewById(R.id.no_change_layout);
        this.noChangeImage = (ImageView) findViewById(R.id.no_change_iv);
        this.noChangeText = (TextView) findViewById(R.id.no_change_tv);
        this.line1 = findViewById(R.id.line_1);
        this.line2 = findViewById(R.id.line_2);
        this.dp1 = getResources().getDimensionPixelOffset(R.dimen.dip1);
    }

    /**
     * The list reads these colors only when its views are built, so it is rebuilt after they
     * change; the chart gets the theme separately. Any face other than BLACK uses the second
     * palette. roundImageRes stays 0 until the first call.
     */
    public void applyLookFace(LookFace face) {
        if (face == LookFace.BLACK) {
            this.lineColor = -6842473;
            this.timeColor = -5127978;
            this.nameColor = -1;
            this.mainStockColor = -8616031;
            this.subStockColor = -1710619;
            this.rowBgColor = -14736851;
            this.riseColor = -1099463;
            this.typeColor = -16668101;
            this.abnormalText.setTextColor(-1);
            this.noChangeImage.setImageResource(R.drawable.no_change_image_black);
            this.noChangeText.setTextColor(-10066330);
            this.roundImageRes = R.drawable.no_change_round_image_black;
            this.line1.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color));
            this.line2.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color));
        } else {
            this.lineColor = -6842473;
            this.timeColor = -14540254;
            this.nameColor = -14540254;
            this.mainStockColor = -10066330;
            this.subStockColor = -14540254;
            this.rowBgColor = -986891;
            this.riseColor = -1099463;
            this.typeColor = -16668101;
            this.abnormalText.setTextColor(-14540254);
            this.noChangeImage.setImageResource(R.drawable.no_change_image_white);
            this.noChangeText.setTextColor(-10066330);
            this.roundImageRes = R.drawable.no_change_round_image_white;
            this.line1.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color_white));
            this.line2.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color_white));
        }
        this.chartView.refreshTheme(face);
        rebuildList();
    }

    /**
     * Recreates the whole event list from dataItems and refills priceViewsByCode and timeViews, so
     * price responses and highlight changes reach the new views. With no items it only shows the
     * empty-state layout and does not trigger a price request.
     */
    public final void rebuildList() {
        this.changeListLayout.removeAllViews();
        this.priceViewsByCode.clear();
        this.timeViews.clear();
        List<AbnormalChangeVo.dataItem> list = this.dataItems;
        if (list == null || list.size() <= 0) {
            // 0 is VISIBLE.
            this.noChangeLayout.setVisibility(0);
            return;
        }
        View line = new View(getContext());
        line.setBackgroundColor(this.lineColor);
        FrameLayout.LayoutParams lineParam = new FrameLayout.LayoutParams(this.dp1 / 2, -1);
        lineParam.leftMargin = this.dp1 * 57;
        this.changeListLayout.addView(line, lineParam);
        LinearLayout listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(1);
        // Iterates from the last item down, so the last item in the response appears at the top.
        for (int i = this.dataItems.size() - 1; i >= 0; i--) {
            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(1);
            LinearLayout topLayout = new LinearLayout(getContext());
            topLayout.setOrientation(0);
            TextView time = new TextView(getContext());
            time.setTextSize(2, 10.0f);
            // Highlights the item whose time+code key matches the current selection, the same key
            // setSelectedChangeTime compares.
            if ((this.dataItems.get(i).time + "+" + this.dataItems.get(i).code).equals(this.selectedChangeTime)) {
                time.setTextColor(-1);
                time.setBackgroundColor(-1099463);
            } else {
                time.setTextColor(this.timeColor);
            }
            time.setText(this.dataItems.get(i).time);
            time.setMaxLines(1);
            time.setGravity(17);
            LinearLayout.LayoutParams timeParam = new LinearLayout.LayoutParams(this.dp1 * 37, -2);
            timeParam.gravity = 16;
            topLayout.addView(time, timeParam);
            // With duplicate keys only the last view built stays, which is the item with the
            // lowest index.
            this.timeViews.put(this.dataItems.get(i).time + "+" + this.dataItems.get(i).code, time);
            ImageView img = new ImageView(getContext());
            img.setImageResource(this.roundImageRes);
            LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(this.dp1 * 10, this.dp1 * 10);
            imageParam.leftMargin = this.dp1 * 5;
            imageParam.gravity = 16;
            topLayout.addView(img, imageParam);
            TextView name = new TextView(getContext());
            name.setTextSize(2, 16.0f);
            name.setTextColor(this.nameColor);
            name.setText(this.dataItems.get(i).name);
            LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(-2, -2);
            nameParam.leftMargin = this.dp1 * 5;
            nameParam.gravity = 16;
            topLayout.addView(name, nameParam);
            TextView warningTable = new TextView(getContext());
            warningTable.setTextSize(2, 16.0f);
            // Types 6 and 8 take riseColor and every other type takes typeColor. The label comes
            // from typeNames and is null for a type the dict did not list.
            if (this.dataItems.get(i).type != 6 && this.dataItems.get(i).type != 8) {
                warningTable.setTextColor(this.typeColor);
            } else {
                warningTable.setTextColor(this.riseColor);
            }
            warningTable.setText(getTypeName(this.dataItems.get(i).type));
            LinearLayout.LayoutParams typeParam = new LinearLayout.LayoutParams(-2, -2);
            typeParam.leftMargin = this.dp1 * 2;
            typeParam.gravity = 16;
            topLayout.addView(warningTable, typeParam);
            itemLayout.addView(topLayout);
            // the item's own stock plus its related stocks, laid out two per row
            int num = this.dataItems.get(i).stks != null && this.dataItems.get(i).stks.size() > 0 ? this.dataItems.get(i).stks.size() + 1 : 1;
            int j = 0;
            // Each pass fills one row: cell j on the left and cell j+1 on the right. With 3
            // related stocks num is 4, giving rows (own stock, stks[0]) and (stks[1], stks[2]).
            // With 2 related stocks num is 3, and the second row's right cell is left empty.
            while (j < num) {
                LinearLayout bottomLayout = new LinearLayout(getContext());
                bottomLayout.setOrientation(0);
                RelativeLayout view0 = new RelativeLayout(getContext());
                view0.setPadding(this.dp1 * 2, this.dp1 * 2, this.dp1 * 2, this.dp1 * 2);
                view0.setBackgroundColor(this.rowBgColor);
                String code = "";
                if (j < num) {
                    String stockName = "";
                    TextView name0 = new TextView(getContext());
                    name0.setTextSize(2, 14.0f);
                    // Cell 0 is the item's own stock; cell j from 1 up maps to stks[j-1].
                    if (j == 0) {
                        name0.setTextColor(this.mainStockColor);
                        stockName = this.dataItems.get(i).name;
                        code = this.dataItems.get(i).code;
                    } else {
                        name0.setTextColor(this.subStockColor);
                        stockName = this.dataItems.get(i).stks.get(j - 1).snm;
                        code = this.dataItems.get(i).stks.get(j - 1).sc;
                    }
                    name0.setText(stockName);
                    RelativeLayout.LayoutParams name0Param = new RelativeLayout.LayoutParams(-2, -2);
                    name0Param.addRule(9);
                    name0Param.addRule(15);
                    name0Param.leftMargin = this.dp1 * 5;
                    view0.addView(name0, name0Param);
                    TextView price0 = new TextView(getContext());
                    price0.setTextSize(2, 14.0f);
                    price0.setTextColor(this.riseColor);
                    // Shows "--" until a price response fills it.
                    price0.setText("--");
                    RelativeLayout.LayoutParams price0Param = new RelativeLayout.LayoutParams(-2, -2);
                    price0Param.addRule(11);
                    price0Param.addRule(15);
                    price0Param.rightMargin = this.dp1 * 5;
                    view0.addView(price0, price0Param);
                    // Each code is added once, keeping insertion order for the grouped price
                    // request.
                    if (!this.stockCodeList.contains(code)) {
                        this.stockCodeList.add(code);
                    }
                    List<TextView> tvs0 = this.priceViewsByCode.get(code);
                    if (tvs0 == null) {
                        tvs0 = new ArrayList<>();
                    }
                    tvs0.add(price0);
                    // onClick reads these tags to open the stock.
                    view0.setTag(R.id.tag_code, code);
                    view0.setTag(R.id.tag_name, stockName);
                    this.priceViewsByCode.put(code, tvs0);
                }
                // Zero width with weight 1 splits the row evenly between the two cells.
                LinearLayout.LayoutParams view0Para = new LinearLayout.LayoutParams(0, j < num ? -2 : 0, 1.0f);
                view0Para.rightMargin = this.dp1 * 5;
                bottomLayout.addView(view0, view0Para);
                view0.setOnClickListener(this);
                RelativeLayout view1 = new RelativeLayout(getContext());
                view1.setPadding(this.dp1 * 2, this.dp1 * 2, this.dp1 * 2, this.dp1 * 2);
                view1.setBackgroundColor(this.rowBgColor);
                // The right cell is cell j+1, which is stks[j] after subtracting one for the own
                // stock.
                if (j + 1 < num) {
                    TextView name1 = new TextView(getContext());
                    name1.setTextSize(2, 14.0f);
                    name1.setTextColor(this.subStockColor);
                    String pstockName = this.dataItems.get(i).stks.get(j).snm;
                    name1.setText(pstockName);
                    String code1 = this.dataItems.get(i).stks.get(j).sc;
                    RelativeLayout.LayoutParams name1Param = new RelativeLayout.LayoutParams(-2, -2);
                    name1Param.addRule(9);
                    name1Param.addRule(15);
                    name1Param.leftMargin = this.dp1 * 5;
                    view1.addView(name1, name1Param);
                    TextView price1 = new TextView(getContext());
                    price1.setTextSize(2, 14.0f);
                    price1.setTextColor(this.riseColor);
                    price1.setText("--");
                    RelativeLayout.LayoutParams price1Param = new RelativeLayout.LayoutParams(-2, -2);
                    price1Param.addRule(11);
                    price1Param.addRule(15);
                    price1Param.rightMargin = this.dp1 * 5;
                    view1.addView(price1, price1Param);
                    if (!this.stockCodeList.contains(code1)) {
                        this.stockCodeList.add(code1);
                    }
                    List<TextView> tvs1 = this.priceViewsByCode.get(code1);
                    if (tvs1 == null) {
                        tvs1 = new ArrayList<>();
                    }
                    tvs1.add(price1);
                    this.priceViewsByCode.put(code1, tvs1);
                    view1.setTag(R.id.tag_code, code1);
                    view1.setTag(R.id.tag_name, pstockName);
                }
                // A missing right cell keeps its weight but gets zero height, so the left cell
                // stays half width. It has no tags, so tapping it does nothing.
                LinearLayout.LayoutParams view1Para = new LinearLayout.LayoutParams(0, j + 1 < num ? -2 : 0, 1.0f);
                view1Para.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
                bottomLayout.addView(view1, view1Para);
                view1.setOnClickListener(this);
                LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(-1, -2);
                bottomParam.leftMargin = this.dp1 * 50;
                bottomParam.rightMargin = this.dp1 * 20;
                bottomParam.topMargin = this.dp1 * 10;
                itemLayout.addView(bottomLayout, bottomParam);
                j += 2;
            }
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(-1, -2);
            itemParam.topMargin = this.dp1 * 5;
            listLayout.addView(itemLayout, itemParam);
        }
        FrameLayout.LayoutParams listParam = new FrameLayout.LayoutParams(-1, -2);
        listParam.leftMargin = this.dp1 * 10;
        this.changeListLayout.addView(listLayout, listParam);
        // 8 is GONE; the empty-state layout is hidden only once rows exist.
        this.noChangeLayout.setVisibility(8);
        // Prices are fetched after each rebuild, then refresh every 15 s through message 2, which
        // stopRefresh cancels.
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Stores the shown date and restarts loading for it. State is wiped, so baseValue is -1 and
     * message 0 requests static data first, then minute data for dayOffset.
     */
    public final void setDate(Date date) {
        this.calendar = Calendar.getInstance();
        this.calendar.setTime(date);
        // Changing the date does not change dayOffset; the calendar pick and startRefresh set it
        // first.
        this.dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(this.calendar.getTime()));
        resetAndRebuild();
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Full reset used by construction, setDate and the market listener: chart state first, then
     * list data, then the now-empty list view.
     */
    public void resetAndRebuild() {
        resetState();
        clearData();
        rebuildList();
    }

    public final void clearData() {
        this.dataItems = null;
    }

    /**
     * Returns the chart to its not-loaded state. baseValue -1 makes the next message 0 request
     * static data. historyCount 0 makes the next minute request start at position 0. A null
     * changeData lets the next complete minute response allocate it with the new minuteCount.
     */
    public final void resetState() {
        this.baseValue = -1;
        this.historyCount = 0;
        this.lastStatus = 0;
        this.dataOffset = 0;
        this.changeData = null;
        this.chartView.clearData();
    }

    /**
     * Asks for the static record of SH000001 under id 2939. handleStaticData parses the answer and
     * starts minute loading from there.
     */
    public final void requestStaticData() {
        this.staticRequest = new NioRequest();
        this.staticRequest.setLogDescription("2939静态数据");
        PacketWriter writer = new PacketWriter(2939);
        writer.writeString("SH000001");
        this.staticRequest.addPacket(writer);
        this.staticRequest.registerCallback(this);
        NetworkManager.getInstance().sendRequest(this.staticRequest);
    }

    /**
     * Requests minute data of SH000001 for dayOffset, resuming at the last cached slot.
     * historyCount 120 sends position 119, so that slot is fetched again and the response can be
     * lined up against it; historyCount 0 sends 0.
     */
    public final void requestMinuteData() {
        PacketWriter writer = new PacketWriter(2985);
        int i = 0;
        writer.writeString("SH000001");
        writer.writeByte(this.dayOffset);
        writer.writeByte(0);
        writer.writeByte(1);
        int i2 = this.historyCount;
        if (i2 - 1 >= 0) {
            i = i2 - 1;
        }
        writer.writeShort(i);
        writer.writeShort(0);
        String logInfo = "2985历史分时-SH000001;position=" + this.dayOffset;
        writer.setLogDescription(logInfo);
        this.minuteRequest = new NioRequest(writer);
        this.minuteRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        this.minuteRequest.setPosition(this.dayOffset);
        this.minuteRequest.registerCallback(this);
        NetworkManager.getInstance().sendRequest(this.minuteRequest);
    }

    public String getSelectedChangeTime() {
        return this.selectedChangeTime;
    }

    /**
     * Dispatches by the packet id inside the response. Anything that is not a PacketResponse with
     * data is ignored, and any exception thrown while parsing silently ends handling of that
     * response.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        if (response != null) {
            if (response instanceof PacketResponse) {
                PacketResponse packetResponse = (PacketResponse) response;
                PacketResponse.ResponseData data = packetResponse.getData();
                if (data != null) {
                    try {
                        byte[] resData = data.data;
                        if (resData != null) {
                            int requestId = data.id;
                            if (requestId == 2985) {
                                // The event list is first requested only after a minute response.
                                // It is requested again after every minute response while no list
                                // has been stored. After that, requestChangeList re-posts itself
                                // every 60 s.
                                handleMinuteData(resData, packetResponse.isLastPacket());
                                if (this.dataItems == null) {
                                    this.handler.sendEmptyMessage(1);
                                }
                            } else if (requestId == 2939) {
                                handleStaticData(resData);
                            } else if (requestId == 3001) {
                                handleChangeList(resData);
                            } else if (requestId == 2955) {
                                handlePriceData(resData);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads the static record field by field in wire order, so every read, even of a value not
     * kept, is needed to reach the later fields. It sets chartMode and baseValue, starts minute
     * loading and schedules the next message 0 in 5 s.
     */
    public final void handleStaticData(byte[] data) {
        if (data != null && data.length != 0) {
            ByteReader reader = new ByteReader(data);
            String code = reader.readString();
            String name = reader.readString();
            // The eight header values in wire order. Entries 0, 1, 3 and 7 decide chartMode and
            // baseValue below.
            int[] result = {reader.readByte(), reader.readByte(), reader.readShort(), reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt()};
            int period = result[1];
            this.chartMode = period;
            int decimal = reader.readByte();
            PriceFormatter.format(result[4], period);
            int volDecimal = reader.readInt();
            NumberFormatter.format(result[5], period);
            int fjjz = reader.readByte();
            int stop_time = reader.readShort();
            this.baseValue = result[3];
            int i = result[0];
            if ((i == 7 || i == 8 || i == 17 || i == 5) && result[7] != 0) {
                this.baseValue = result[7];
            }
            int baseVol = reader.readInt();
            String exCode = reader.readString();
            int quote_status = reader.readShort();
            int quote_status_ex = reader.readByte();
            reader.close();
            requestMinuteData();
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Parses a 2955 answer: a header, then number records of code, name, market, type and six
     * ints. Each record's change of the current price against the previous close is written, with
     * its rise or fall color, into every view registered for that code. Codes without views are
     * skipped. A read failure stops the loop but keeps the records already applied.
     */
    public final void handlePriceData(byte[] data) {
        if (data != null && data.length != 0) {
            ByteReader reader = new ByteReader(data);
            reader.readShort();
            int market_id = reader.readShort();
            int type = reader.readShort();
            int number = reader.readShort();
            if (number > 0) {
                for (int i = 0; i < number; i++) {
                    String code = "";
                    try {
                        code = reader.readString();
                        String name = reader.readString();
                        int market = reader.readByte();
                        int database_type = reader.readByte();
                        int preClose = reader.readInt();
                        int open = reader.readInt();
                        int curPrice = reader.readInt();
                        int maxPrice = reader.readInt();
                        int minPrice = reader.readInt();
                        int nowVol = reader.readInt();
                        String price = NumberFormatter.formatChangePercent(curPrice, preClose);
                        List<TextView> tvs = this.priceViewsByCode.get(code);
                        if (tvs != null && tvs.size() > 0) {
                            for (TextView t : tvs) {
                                t.setTextColor(NumberFormatter.getPriceColor(curPrice, preClose));
                                t.setText(price);
                            }
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
            reader.close();
        }
    }

    /**
     * Parses one minute packet and merges it into changeData. Only the last packet of a response
     * carries the body; earlier ones only update lastStatus. The slot count comes from the session
     * table when bit 1 of step is set.
     */
    public final void handleMinuteData(byte[] data, boolean isLast) {
        int timesNum;
        try {
            ByteReader reader = new ByteReader(data);
            int timeInterval = reader.readByte();
            int step = reader.readByte();
            int status = reader.readShort();
            // the market status went back to open/closed: the cached day is stale
            if ((status == 0 || status == 1) && this.lastStatus > status) {
                // resetState also zeroes lastStatus, so the next response is taken normally.
                // baseValue is back to -1, so the next message 0 reloads static data.
                resetState();
                this.chartView.postInvalidate();
                reader.close();
                return;
            }
            this.lastStatus = status;
            int result_num = reader.readShort();
            if (isLast) {
                boolean hasTime = (step & 1) != 0;
                if (hasTime) {
                    int timesNum4 = reader.readShort();
                    int minutes = 0;
                    int i = 0;
                    while (i < timesNum4) {
                        int startTime = reader.readShort();
                        int endTime = reader.readShort();
                        int startHour = getHour(startTime);
                        int startMinute = getMinute(startTime);
                        int endHour = getHour(endTime);
                        int endMinute = getMinute(endTime);
                        // a trading session may run past midnight
                        int minutes2 = startHour <= endHour ? ((endHour * 60) + endMinute) - ((startHour * 60) + startMinute) : (((23 - startHour) * 60) + (60 - startMinute)) + (endHour * 60) + endMinute;
                        // Example with interval 1: sessions 930-1130 and 1300-1500 give 120 + 120
                        // = 240 slots, so minuteCount is 241. A session 2100-0230 crosses midnight
                        // and gives (23-21)*60 + (60-0) + 2*60 + 30 = 330.
                        minutes += minutes2 / timeInterval;
                        i++;
                    }
                    timesNum = minutes;
                } else {
                    timesNum = 0;
                }
                if (timesNum <= 0) {
                    // 240 is used when no sessions are sent or they add up to nothing.
                    timesNum = 240;
                }
                this.minuteCount = timesNum + 1;
                // Slots beyond the day's count are dropped, so the block fits an empty cache.
                if (result_num > this.minuteCount) {
                    result_num = this.minuteCount;
                }
                if (this.changeData == null) {
                    // Allocated once per reset and sized by the first complete response's
                    // minuteCount; later responses with a different count keep this size.
                    this.changeData = (int[][]) Array.newInstance(Integer.TYPE, this.minuteCount, 2);
                }
                // Parsed block with one [time, price] row per slot; the time stays 0 when the
                // packet has no time column. Average price, volume and amount are read only to
                // advance the reader, as step bits 2, 4 and 8 announce them.
                int[][] fiveDayData = (int[][]) Array.newInstance(Integer.TYPE, result_num, 2);
                int j = 0;
                while (j < fiveDayData.length) {
                    if (hasTime) {
                        fiveDayData[j][0] = reader.readInt();
                    }
                    int price = reader.readInt();
                    if ((step & 2) != 0) {
                        int avg_price = reader.readInt();
                    }
                    if ((step & 4) != 0) {
                        int vol = reader.readInt();
                    }
                    if ((step & 8) != 0) {
                        int amount = reader.readInt();
                    }
                    fiveDayData[j][1] = price;
                    j++;
                }
                // Trailer: the second int replaces baseValue, overriding the value from the static
                // record.
                reader.readInt();
                this.baseValue = reader.readInt();
                reader.readByte();
                reader.close();
                int num = fiveDayData.length;
                if (this.changeData == null) {
                    return;
                }
                if (num > 0) {
                    if (this.historyCount != 0) {
                        // find where the new block overlaps the cached minutes and append from there
                        int minStartTime = fiveDayData[0][0];
                        int tempDayOffset = this.historyCount;
                        for (int i3 = this.historyCount - 1; i3 >= 0; i3--) {
                            if (this.changeData[i3][0] == minStartTime) {
                                tempDayOffset = i3;
                                break;
                            }
                        }
                        // Example: historyCount is 120, the request resumed at 119 and the block
                        // starts with the time of row 119, so tempDayOffset is 119. Five rows give
                        // end 124; they are copied over rows 119 to 123 and historyCount becomes
                        // 124. Without a match the block is appended at historyCount. A copy past
                        // the end of changeData throws and is caught below, leaving historyCount
                        // unchanged.
                        int end = tempDayOffset + num;
                        if (end >= this.historyCount) {
                            System.arraycopy(fiveDayData, 0, this.changeData, tempDayOffset, num);
                            this.historyCount = end;
                        }
                    } else {
                        System.arraycopy(fiveDayData, 0, this.changeData, 0, num);
                        this.historyCount = num;
                    }
                    // Runs over all minuteCount rows, not just historyCount, so slots after the
                    // last received one take the latest price.
                    fillGaps();
                }
                // Runs even for an empty block, so the chart gets the latest baseValue.
                this.chartView.setData(this.changeData, this.historyCount, this.baseValue, this.chartMode);
            }
        } catch (Exception e) {
        }
    }

    // replaces missing (zero) prices with a neighbouring price or the base value
    public final void fillGaps() {
        // Example with baseValue 9: prices 0,0,10,0,12 become 9,9,10,10,12 in the first pass
        // alone. The later passes matter only when baseValue is 0: then 0,0,10 is unchanged by the
        // first pass and becomes 10,10,10 in the second. Each pass has its own catch, so a failure
        // in one does not skip the others. Times are never touched.
        try {
            // First pass, forward: the first slot takes the base value, and later zero slots copy
            // the previous price, up to the last slot.
            if (this.changeData[0][1] == 0) {
                this.changeData[0][1] = this.baseValue;
            }
            for (int i = 1; i < this.changeData.length; i++) {
                if (this.changeData[i] != null && this.changeData[i][1] == 0) {
                    this.changeData[i][1] = this.changeData[i - 1][1];
                }
            }
        } catch (Exception e) {
        }
        try {
            // Second pass, backward: copies the next slot's price into zeros still left. The last
            // slot has no later price, so this pass starts one before it.
            for (int i2 = this.changeData.length - 2; i2 >= 0; i2--) {
                if (this.changeData[i2] != null && this.changeData[i2][1] == 0) {
                    this.changeData[i2][1] = this.changeData[i2 + 1][1];
                }
            }
        } catch (Exception e2) {
        }
        // Last pass: any zero left becomes the base value. Index 0 is excluded but was already
        // set by the first pass.
        for (int i3 = this.changeData.length - 1; i3 > 0; i3--) {
            try {
                if (this.changeData[i3][1] == 0) {
                    this.changeData[i3][1] = this.baseValue;
                }
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Looks up events by their HHMM key without the colon, adding one leading zero to shorter
     * keys: "930" finds the "0930" entry built from "09:30". Returns null when no event has that
     * time.
     */
    public List<AbnormalChangeVo.dataItem> getItemsByTime(String time) {
        if (time.length() < 4) {
            time = "0" + time;
        }
        return this.dataByTime.get(time);
    }

    /**
     * Builds a 3001 wrapper (version byte 2) around a 401 sub-packet. The sub-packet carries the
     * user, client id, type and version, the constant 3 and the shown date. The method re-arms
     * message 1 for 60 s itself, so once started it keeps polling until stopRefresh removes the
     * message.
     */
    public final void requestChangeList() {
        PacketWriter wrapWriter = new PacketWriter(3001);
        wrapWriter.writeByte(2);
        PacketWriter innerWrapWriter = new PacketWriter(401);
        innerWrapWriter.writeString(UserManager.getInstance().getUserName());
        innerWrapWriter.writeString(ThemeManager.getInstance().getClientId());
        innerWrapWriter.writeByte(ThemeManager.getInstance().getClientType());
        innerWrapWriter.writeString(ThemeManager.getInstance().getClientVersion());
        innerWrapWriter.writeInt(3);
        Calendar cal = Calendar.getInstance();
        // The request date is the date shown (picked, or on a weekend the Friday before), sent as
        // a yyyyMMdd integer such as 20240105.
        cal.setTime(this.calendar.getTime());
        innerWrapWriter.writeInt(Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(cal.getTime())).intValue());
        wrapWriter.writeSubPacket(innerWrapWriter, 1, AppConfig.getInstance().getRequestFlag());
        AbstractRequest request = new NioRequest(wrapWriter);
        request.registerCallback(this);
        NetworkManager.getInstance().sendRequest(request);
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 60000);
    }

    /**
     * Checks version 2, then a status short whose value 2 aborts, then records the server time.
     * Only a 401 answer carries the payload, either as a plain string or as a length-prefixed
     * compressed block decoded as UTF-8. A decode failure leaves the text null and nothing
     * changes. A non-empty text replaces the list and rebuilds it.
     */
    public final void handleChangeList(byte[] data) {
        if (data != null && data.length != 0) {
            ByteReader reader = new ByteReader(data);
            int version = reader.readByte();
            if (version == 2) {
                int type = reader.readShort();
                if (reader.readShort() == 2) {
                    reader.close();
                    return;
                }
                reader.readShort();
                AppConfig.getInstance().setServerTime(reader.readInt());
                if (type == 401) {
                    int flag = reader.readInt();
                    reader.readInt();
                    String resultText = null;
                    // bit 2 marks a compressed payload
                    if ((flag & 2) == 2) {
                        try {
                            resultText = new String(CompressUtil.decompress(reader.readBytes(reader.readShort())), "UTF-8");
                        } catch (Exception e) {
                        }
                    } else {
                        resultText = reader.readString();
                    }
                    if (!TextUtils.isEmpty(resultText)) {
                        AbnormalChangeVo vo = new AbnormalChangeVo();
                        vo.decodeJson(resultText);
                        updateData(vo);
                        this.chartView.postInvalidate();
                        rebuildList();
                    }
                }
            }
            reader.close();
        }
    }

    /**
     * dataItems, dataByTime and stockNames are replaced together, and only when the response has
     * data, so a response without data keeps the old list. typeNames is merged instead. An empty
     * data list still replaces the old one, which shows the empty state and stops the
     * per-minute-response list requests.
     */
    public final void updateData(AbnormalChangeVo vo) {
        if (vo != null) {
            if (vo.data != null) {
                this.dataItems = vo.data;
                this.dataByTime.clear();
                this.stockNames.clear();
                for (AbnormalChangeVo.dataItem item : vo.data) {
                    // The key drops colons to match getItemsByTime.
                    List<AbnormalChangeVo.dataItem> items = this.dataByTime.get(item.time.replace(":", ""));
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    items.add(item);
                    this.dataByTime.put(item.time.replace(":", ""), items);
                    if (item.stks != null && item.stks.size() > 0) {
                        for (AbnormalChangeVo.stksItem s : item.stks) {
                            this.stockNames.put(s.schg, "");
                        }
                    }
                }
            }
            if (vo.dict != null) {
                for (AbnormalChangeVo.dictItem d : vo.dict) {
                    this.typeNames.put(d.type, d.show);
                }
            }
        }
    }

    /**
     * Target of message 0. Static data comes first. After that only today (dayOffset 0) keeps
     * polling every 5 s, and it stops once historyCount reaches minuteCount. A past day is loaded
     * by the single minute request that handleStaticData sends.
     */
    public final void scheduleMinuteRefresh() {
        if (this.baseValue == -1) {
            requestStaticData();
        } else if (this.dayOffset == 0 && this.historyCount < this.minuteCount) {
            requestMinuteData();
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Sends the codes in groups of MAX_REQUEST_STOCKS_FOR_PRICE, each as a 2955 packet in one
     * request: 120 codes give (120 + 50) / 50 = 3 groups, covering indexes 0-49, 50-99 and
     * 100-119. It re-arms message 2 for 15 s. With no codes it neither sends nor re-arms, which
     * ends the price cycle until the next rebuild.
     */
    public final void requestStockPrices() {
        Vector<String> vector = this.stockCodeList;
        if (vector != null && vector.size() > 0) {
            NioRequest request = new NioRequest();
            int tempCount = MAX_REQUEST_STOCKS_FOR_PRICE;
            int groups = (this.stockCodeList.size() + tempCount) / tempCount;
            for (int k = 0; k < groups; k++) {
                Vector<String> codes = new Vector<>();
                for (int i = MAX_REQUEST_STOCKS_FOR_PRICE * k; i < (k + 1) * MAX_REQUEST_STOCKS_FOR_PRICE && i < this.stockCodeList.size(); i++) {
                    codes.add(this.stockCodeList.get(i));
                }
                PacketWriter priceRequest = new PacketWriter(2955);
                priceRequest.writeShort(106);
                priceRequest.writeShort(0);
                priceRequest.writeStringVector(codes);
                request.addPacket(priceRequest);
            }
            request.registerCallback(this);
            NetworkManager.getInstance().sendRequest(request);
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, 15000);
        }
    }

    /**
     * Null when the dict never named this type.
     */
    public String getTypeName(int type) {
        return this.typeNames.get(Integer.valueOf(type));
    }

    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception e) {
    }

    /**
     * Stock cells carry code and name tags and open that stock. The date text has no tags and
     * opens the calendar. Untagged empty cells fall through both checks.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.tag_code) != null) {
            String code = (String) v.getTag(R.id.tag_code);
            String name = (String) v.getTag(R.id.tag_name);
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("name", name);
            StockNavigator.openStock(getRootView().getContext(), new StockVo(name, code, 1, false), bundle);
        } else if (v.getId() == R.id.date_tv) {
            showCalendar();
        }
    }

    /**
     * Cancels all polling and closes an open calendar popup before the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        stopRefresh();
        FixedPopupWindow fixedPopupWindow = this.calendarPopup;
        if (fixedPopupWindow != null && fixedPopupWindow.isShowing()) {
            this.calendarPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 0 is VISIBLE: every show restarts on the latest trading day, discarding a picked date. Any
     * other value stops all timers.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == 0) {
            startRefresh();
        } else {
            stopRefresh();
        }
    }

    /**
     * Moves the highlight between time labels through timeViews without a rebuild; a null or
     * unchanged key does nothing. The key is time, "+", code, as rebuildList builds it. An unknown
     * key still becomes the selection and is highlighted by the next rebuild.
     */
    public void setSelectedChangeTime(String time) {
        if (time != null && !time.equals(this.selectedChangeTime)) {
            TextView oldTextView = this.timeViews.get(this.selectedChangeTime);
            if (oldTextView != null) {
                oldTextView.setTextColor(this.timeColor);
                oldTextView.setBackgroundColor(0);
            }
            TextView newTextView = this.timeViews.get(time);
            if (newTextView != null) {
                newTextView.setTextColor(-1);
                newTextView.setBackgroundColor(-1099463);
            }
            this.selectedChangeTime = time;
            this.chartView.postInvalidate();
        }
    }
}

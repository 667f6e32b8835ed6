/*
 * Shows the stocks from SelfSelectedStockManager's list as a grid of chart widgets, one per stock,
 * with four tabs that switch the attached widgets between a minute chart and day, week or month
 * K-lines. init wires the views and listeners, and the adapter binds each grid cell to a stock by
 * position. The chosen tab is kept in currentTab. A tab change, a scroll coming to rest, or a
 * resume all lead to refreshWidgets, which reconfigures and restarts the widgets currently
 * attached to the grid. onPause cancels any pending refresh and stops the widgets' requests;
 * tapping a cell opens either an option list or the stock screen.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MyRalraTorGridView;
import com.android.dazhihui.ui.widget.StockMinuteWidget;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.core.PrefsStore;
import app.util.StockNavigator;

import java.util.Vector;

public class RalraTorMoreMinuteActivity extends BaseActivity implements View.OnClickListener {

    public View titleLayout;
    /**
     * Shared by the adapter, the click listener, refreshWidgets and releaseWidgets; every reader
     * checks it for null, and an empty list yields an empty grid.
     */
    public Vector<RalraTor> selfStocks;
    public MyRalraTorGridView gridView;
    public RalraTorAdapter adapter;
    /**
     * Grid position scrolled to on open, taken from the launching intent's "index" extra; it falls
     * back to 0 when the extra or the intent is absent.
     */
    public int initialIndex = 0;

    public View tabLayout;
    public View tabMinLayout;
    public View tabKlineDayLayout;
    public View tabKlineWeekLayout;
    public View tabKlineMonthLayout;
    public TextView tabMin;
    public TextView tabKlineDay;
    public TextView tabKlineWeek;
    public TextView tabKlineMonth;
    /**
     * These are compile-time constants, so they can serve as case labels in selectTab and
     * refreshWidgets; currentTab always holds one of them.
     */
    public final int minTabIndex = 0;
    public final int dayTabIndex = 1;
    public final int weekTabIndex = 2;
    public final int monthTabIndex = 3;
    /**
     * Starts at minTabIndex, so the minute chart is the mode before any tab is clicked.
     */
    public int currentTab = 0;

    @Override
    public void init(Bundle bundle) {
        // Mark the multi-stock view as already opened
        PrefsStore.getInstance().putBoolean("first_click_duogutonglie", "first_click_duogutonglie", false);

        setContentView(R.layout.self_stock_more_minute_activity);
        titleLayout = findViewById(R.id.title_layout);
        View title_icon = findViewById(R.id.title_back);
        TextView title_tv = (TextView) findViewById(R.id.title_str);
        title_tv.setText("多股同列");
        title_icon.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.initialIndex = intent.getIntExtra("index", 0);
        }
        selfStocks = SelfSelectedStockManager.getInstance()
                .getRalraTorVector();
        tabMinLayout = findViewById(R.id.tab_min_layout);
        tabMinLayout.setOnClickListener(this);
        tabKlineDayLayout = findViewById(R.id.tab_kline_day_layout);
        tabKlineDayLayout.setOnClickListener(this);
        tabKlineWeekLayout = findViewById(R.id.tab_kline_week_layout);
        tabKlineWeekLayout.setOnClickListener(this);
        tabKlineMonthLayout = findViewById(R.id.tab_kline_month_layout);
        tabKlineMonthLayout.setOnClickListener(this);

        tabMin = (TextView) findViewById(R.id.tab_min);
        // The min tab must be marked here because selectTab(minTabIndex) at the end of init
        // changes nothing while currentTab is already 0.
        tabMin.setSelected(true);
        tabKlineDay = (TextView) findViewById(R.id.tab_kline_day);
        tabKlineWeek = (TextView) findViewById(R.id.tab_kline_week);
        tabKlineMonth = (TextView) findViewById(R.id.tab_kline_month);
        tabLayout = findViewById(R.id.tab_layout);

        gridView = (MyRalraTorGridView) findViewById(R.id.mgrid_view);
        adapter = new RalraTorAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Guards the position against the list, so a tap on a cell whose index the list no
                // longer covers does nothing.
                if (selfStocks != null
                        && selfStocks.size() > position
                        && position >= 0) {
                    // This one code opens the option list screen instead of the stock screen,
                    // passing a StockVo built with type 10.
                    if ("SH510050".equals(selfStocks.get(position).getStockCode())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_OPTION_TITLE", "上证50ETF期权");
                        bundle.putInt("option_type", 20296);//上证50ETF
                        bundle.putInt("option_bs_type", 2);
                        StockVo stockVo = new StockVo(selfStocks.get(position).getStockName(), selfStocks.get(position).getStockCode(), 10, false);
                        bundle.putParcelable("stock_vo", stockVo);
                        Intent intent = new Intent(RalraTorMoreMinuteActivity.this, OptionListNewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Converts the whole list, not only the tapped stock, so the stock screen
                        // receives every stock; position still indexes the tapped one because tmp
                        // keeps the list's order.
                        Vector<StockVo> tmp = new Vector<StockVo>();
                        for (int i = 0; i < selfStocks.size(); i++) {
                            RalraTor ralraTor = selfStocks.get(i);
                            StockVo stockVo = new StockVo(ralraTor.getName(),
                                    ralraTor.getCode(), ralraTor.getType(),
                                    ralraTor.isLoan(),
                                    ralraTor.getSelfLatestPrice(),
                                    ralraTor.getSelfGrowthRate(),
                                    ralraTor.getSelfUpDown());
                            tmp.add(stockVo);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("stock_vo", tmp.get(position));
                        StockNavigator.startStockScreen(RalraTorMoreMinuteActivity.this, tmp, position, bundle);
                    }
                }
            }
        });
        // getView does not set the chart mode, so cells recycled during a scroll keep their old
        // mode until this refresh runs once scrolling stops.
        gridView.setmScrollIdleListener(new MyRalraTorGridView.ScrollIdleListener() {
            @Override
            public void onScrollIdle() {
                refreshWidgets(gridView);// 重新设置widget
            }
        });
        // Scrolls before the first refresh, so the widgets that refreshWidgets later finds
        // attached are the ones around initialIndex.
        gridView.setSelection(initialIndex);
        // The view fields used by changeLookFace are all assigned above, so the theme can be
        // applied at this point.
        changeLookFace(mLookFace);
        // Has no effect on first open because currentTab is already minTabIndex; the first widget
        // refresh comes from the delayed message in onResume.
        selectTab(minTabIndex);
    }

    @Override
    public void changeLookFace(LookFace face) {
        // Colors are set only for BLACK and WHITE; any other face leaves the views as they are,
        // but the adapter is still refreshed below.
        super.changeLookFace(face);
        if (face != null) {
            switch (face) {
                case BLACK:
                    if (null != titleLayout)
                        titleLayout.setBackgroundResource(R.color.theme_black_head_bg_color);
                    ((TextView) findViewById(R.id.title_str)).setTextColor(0xffedf2f6);
                    gridView.setBackgroundColor(0xff11141a);
                    tabMin.setTextColor(this.getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    tabMin.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
                    tabKlineDay.setTextColor(this.getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    tabKlineDay.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
                    tabKlineWeek.setTextColor(this.getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    tabKlineWeek.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
                    tabKlineMonth.setTextColor(this.getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    tabKlineMonth.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
                    tabLayout.setBackgroundColor(0xff1b1f2a);
                    break;
                case WHITE:
                    if (null != titleLayout)
                        titleLayout.setBackgroundResource(R.color.theme_white_head_bg_color);
                    ((TextView) findViewById(R.id.title_str)).setTextColor(0xff222222);
                    gridView.setBackgroundColor(0xfff0f0f5);
                    tabMin.setTextColor(this.getResources().getColorStateList(R.color.market_tab_text_color));
                    tabMin.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
                    tabKlineDay.setTextColor(this.getResources().getColorStateList(R.color.market_tab_text_color));
                    tabKlineDay.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
                    tabKlineWeek.setTextColor(this.getResources().getColorStateList(R.color.market_tab_text_color));
                    tabKlineWeek.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
                    tabKlineMonth.setTextColor(this.getResources().getColorStateList(R.color.market_tab_text_color));
                    tabKlineMonth.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
                    tabLayout.setBackgroundColor(0xffffffff);
                    break;
                default:
                    break;
            }
            // notifyDataSetChanged rebinds the cells through getView, which calls setFace with
            // mLookFace, so each chart widget picks up the new theme.
            if (adapter != null) {
                adapter.refresh();
            }
        }
    }

    public final void selectTab(int index) {
        // Selecting the tab that is already current does nothing, which avoids a second refresh
        // and restart of every widget.
        if (currentTab != index) {
            currentTab = index;
            switch (index) {
                case minTabIndex:
                    tabMin.setSelected(true);
                    tabKlineDay.setSelected(false);
                    tabKlineWeek.setSelected(false);
                    tabKlineMonth.setSelected(false);
                    break;
                case dayTabIndex:
                    tabMin.setSelected(false);
                    tabKlineDay.setSelected(true);
                    tabKlineWeek.setSelected(false);
                    tabKlineMonth.setSelected(false);
                    break;
                case weekTabIndex:
                    tabMin.setSelected(false);
                    tabKlineDay.setSelected(false);
                    tabKlineWeek.setSelected(true);
                    tabKlineMonth.setSelected(false);
                    break;
                case monthTabIndex:
                    tabMin.setSelected(false);
                    tabKlineDay.setSelected(false);
                    tabKlineWeek.setSelected(false);
                    tabKlineMonth.setSelected(true);
                    break;
                default:
                    break;
            }
            // The refresh is posted rather than called directly, so it runs after this click has
            // been handled and after the selected states have been set.
            handler.sendEmptyMessage(111);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.tab_min_layout) {
            selectTab(minTabIndex);
            Functions.recordUserAction("", 20451);
        } else if (id == R.id.tab_kline_day_layout) {
            selectTab(dayTabIndex);
            Functions.recordUserAction("", 20452);
        } else if (id == R.id.tab_kline_week_layout) {
            selectTab(weekTabIndex);
            Functions.recordUserAction("", 20453);
        } else if (id == R.id.tab_kline_month_layout) {
            selectTab(monthTabIndex);
            Functions.recordUserAction("", 20454);
        }
    }

    public class RalraTorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the grid shows no cells and getView is never
            // asked for a position.
            if (selfStocks != null && selfStocks.size() > 0) {
                return selfStocks.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; the click listener reads selfStocks by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;
            // The holder caches the widget lookup, so a recycled cell skips both the inflate and
            // the findViewById.
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(RalraTorMoreMinuteActivity.this)
                        .inflate(R.layout.self_stock_more_grid_item, null);
                holder.widget = (StockMinuteWidget) convertView
                        .findViewById(R.id.minute_widget);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            // When the list has shrunk below this position, the recycled widget keeps the stock it
            // showed before.
            if (selfStocks != null && selfStocks.size() > position) {
                holder.widget.setStock(
                        selfStocks.get(position).getCode(),
                        selfStocks.get(position).getName(),
                        selfStocks.get(position).type);
            }
            ViewGroup.LayoutParams layoutParams = holder.widget.getLayoutParams();
            if (layoutParams != null) {
                // Fits three rows of cells into the screen below the title, with four small gaps
                // subtracted; for example, a 1920 px screen with a 150 px title and a 12 px gap
                // gives (1920 - 150 - 48) / 3 = 574 px, and integer division drops any remainder.
                layoutParams.height = (ThemeManager.getInstance().getScreenHeight()
                        - getResources().getDimensionPixelOffset(
                        R.dimen.title_height) - getResources()
                        .getDimensionPixelOffset(R.dimen.dip4) * 4) / 3;
            }
            // Applied on every bind, so a recycled cell always shows the current theme.
            holder.widget.setFace(mLookFace);
            return convertView;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        public class GridItemHolder {

            public StockMinuteWidget widget;

        }

    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity.
     * Message 111 is the only one it acts on, and every source of 111 leads to refreshWidgets.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    refreshWidgets(gridView);// 重新设置widget
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        // Drops any pending refresh first, so widgets are not restarted after their requests have
        // been stopped.
        handler.removeMessages(111);
        releaseWidgets(gridView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshWidgets only reaches children attached to the grid at the moment it runs, so the
        // refresh waits 200 ms after resume instead of running at once.
        handler.sendEmptyMessageDelayed(111, 200);

    }

    public void refreshWidgets(MyRalraTorGridView gridView) {
        // The loop bound comes from the grid, but only children that getChildAt returns are
        // touched; a null child is skipped.
        int count = gridView.getTotalItemCount();
        if (selfStocks != null && selfStocks.size() != 0) {
            for (int i = 0; i < count; i++) {
                View view = gridView.getChildAt(i);
                if (view != null) {
                    StockMinuteWidget widget = (StockMinuteWidget) view.findViewById(R.id.minute_widget);
                    // The minute tab passes true with the day period value; the three K-line tabs
                    // pass false with their own period. With any other currentTab value the mode
                    // is left alone, but the widget is still restarted.
                    switch (currentTab) {
                        case minTabIndex:
                            widget.setShowMinute(true, KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue());
                            break;
                        case dayTabIndex:
                            widget.setShowMinute(false, KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue());
                            break;
                        case weekTabIndex:
                            widget.setShowMinute(false, KChartMiddleLayout.KLinePeriod.PERIOD_WEEK.getValue());
                            break;
                        case monthTabIndex:
                            widget.setShowMinute(false, KChartMiddleLayout.KLinePeriod.PERIOD_MONTH.getValue());
                            break;
                        default:
                            break;
                    }
                    // Restarting makes the widget load data for the mode just set; a widget that
                    // was not attached at this point is set up by the next scroll-idle refresh.
                    widget.restart();
                }
            }
        }
    }

    public void releaseWidgets(MyRalraTorGridView gridView) {
        // Walks the same attached children as refreshWidgets, so each widget that refreshWidgets
        // reached while attached is also stopped here.
        int count = gridView.getTotalItemCount();
        if (selfStocks != null && selfStocks.size() != 0) {
            for (int i = 0; i < count; i++) {
                View view = gridView.getChildAt(i);
                // Children that getChildAt returns as null are skipped, so only attached cells
                // have stopRequests called.
                if (view != null) {
                    ((StockMinuteWidget) view.findViewById(R.id.minute_widget)).stopRequests();
                }

            }
        }
    }
}

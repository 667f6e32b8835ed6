/*
 * Shows the cost-distribution figures of one StockVo for the minute selected on the intraday
 * chart: time, profit-ratio bar, average and large average cost, and two price ranges. initView
 * inflates the layout, stores its views in fields and two arrays, then applies the current theme,
 * so setLookFace relies on every lookup having succeeded. updateCostTable reads the StockVo
 * through the holder's own holder and the minute index through the holder's min chart container.
 * setHolder must therefore run first; without it the method does nothing.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

public class StockCostDetailsTable extends LinearLayout {
    public int accentColor;
    public TextView averageCostText;
    public int averageColor;
    public int backgroundColor;
    public TextView bigAverageCostText;
    public int bigAverageColor;
    public Context context;
    public int highlightColor;
    public StockChartContainer holder;
    public int lineColor;
    public View[] lineViews;
    public LookFace lookFace;
    public TextView nineLimitText;
    public CustomProgressBar profitBar;
    public View rateView;
    public View rootView;
    public TextView sevenLimitText;
    public TextView[] tipViews;
    public StockVo stockVo;
    public TextView timeText;
    public int textColor;

    public StockCostDetailsTable(Context context) {
        super(context);
        // The array sizes match the 13 table_line ids and 6 table_tips ids looked up in initView.
        // Changing the layout's counts means changing these sizes and the lookups together, or
        // setLookFace dereferences a null slot.
        this.lineViews = new View[13];
        this.tipViews = new TextView[6];
        initView(context);
    }

    public StockCostDetailsTable(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.lineViews = new View[13];
        this.tipViews = new TextView[6];
        initView(context);
    }

    public StockCostDetailsTable(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.lineViews = new View[13];
        this.tipViews = new TextView[6];
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Inflated with a null parent and then added with MATCH_PARENT in both directions, so
        // these params take the place of the layout root's own.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.stock_cost_table_layout, null);
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        addView(this.rootView, layoutParams);
        this.timeText = (TextView) this.rootView.findViewById(R.id.cost_time_id);
        this.profitBar = (CustomProgressBar) this.rootView.findViewById(R.id.cost_profit_pb);
        this.averageCostText = (TextView) this.rootView.findViewById(R.id.cost_average_id);
        this.bigAverageCostText = (TextView) this.rootView.findViewById(R.id.cost_big_id);
        this.nineLimitText = (TextView) this.rootView.findViewById(R.id.cost_nine_id);
        this.sevenLimitText = (TextView) this.rootView.findViewById(R.id.cost_senven_id);
        this.rateView = this.rootView.findViewById(R.id.cost_rate_id);
        this.lineViews[0] = this.rootView.findViewById(R.id.table_line_1);
        this.lineViews[1] = this.rootView.findViewById(R.id.table_line_2);
        this.lineViews[2] = this.rootView.findViewById(R.id.table_line_3);
        this.lineViews[3] = this.rootView.findViewById(R.id.table_line_4);
        this.lineViews[4] = this.rootView.findViewById(R.id.table_line_5);
        this.lineViews[5] = this.rootView.findViewById(R.id.table_line_6);
        this.lineViews[6] = this.rootView.findViewById(R.id.table_line_7);
        this.lineViews[7] = this.rootView.findViewById(R.id.table_line_8);
        this.lineViews[8] = this.rootView.findViewById(R.id.table_line_9);
        this.lineViews[9] = this.rootView.findViewById(R.id.table_line_10);
        this.lineViews[10] = this.rootView.findViewById(R.id.table_line_11);
        this.lineViews[11] = this.rootView.findViewById(R.id.table_line_12);
        this.lineViews[12] = this.rootView.findViewById(R.id.table_line_13);
        this.tipViews[0] = (TextView) this.rootView.findViewById(R.id.table_tips_1);
        this.tipViews[1] = (TextView) this.rootView.findViewById(R.id.table_tips_2);
        this.tipViews[2] = (TextView) this.rootView.findViewById(R.id.table_tips_3);
        this.tipViews[3] = (TextView) this.rootView.findViewById(R.id.table_tips_4);
        this.tipViews[4] = (TextView) this.rootView.findViewById(R.id.table_tips_5);
        this.tipViews[5] = (TextView) this.rootView.findViewById(R.id.table_tips_6);

        setLookFace(ThemeManager.getInstance().getLookFace());
    }

    public void setLookFace(LookFace lookFace) {
        int i;
        this.lookFace = lookFace;
        this.profitBar.applyTheme(lookFace);
        // Only BLACK selects the dark palette; every other look face, null included, gets the
        // light one. The big-average colour is the same in both.
        if (lookFace == LookFace.BLACK) {
            this.backgroundColor = -14143937;
            this.highlightColor = -14276556;
            this.lineColor = -15064529;
            this.accentColor = -409087;
            this.textColor = -1182986;
            this.averageColor = -16732935;
            this.bigAverageColor = -64512;
        } else {
            this.backgroundColor = -592138;
            this.highlightColor = -1;
            this.lineColor = -1710619;
            this.accentColor = -608000;
            this.textColor = -13027015;
            this.averageColor = -16732992;
            this.bigAverageColor = -64512;
        }
        // Grid lines take lineColor, the tip cells take the page background and text colour, and
        // the value cells take highlightColor as their background.
        for (i = 0; i < this.lineViews.length; i++) {
            this.lineViews[i].setBackgroundColor(this.lineColor);
        }
        for (i = 0; i < this.tipViews.length; i++) {
            this.tipViews[i].setBackgroundColor(this.backgroundColor);
            this.tipViews[i].setTextColor(this.textColor);
        }
        this.rootView.setBackgroundColor(this.backgroundColor);
        this.averageCostText.setBackgroundColor(this.highlightColor);
        this.bigAverageCostText.setBackgroundColor(this.highlightColor);
        this.nineLimitText.setBackgroundColor(this.highlightColor);
        this.sevenLimitText.setBackgroundColor(this.highlightColor);
        this.timeText.setBackgroundColor(this.highlightColor);
        this.rateView.setBackgroundColor(this.highlightColor);
        this.averageCostText.setTextColor(this.averageColor);
        this.bigAverageCostText.setTextColor(this.bigAverageColor);
        this.timeText.setTextColor(this.textColor);
        this.sevenLimitText.setTextColor(this.textColor);
        this.nineLimitText.setTextColor(this.textColor);
    }

    public void updateCostTable() {
        if (this.holder != null && this.holder.getHolder() != null) {
            this.stockVo = this.holder.getHolder().getStockVo();
            if (this.stockVo != null) {
                StockVo.Api3010Item result;
                // A negative or past-the-end index falls back to the last minute. For example,
                // with a min length of 240, an index of -1 or 300 becomes 239.
                int screenIndex = this.holder.getMinChartContainer().getScreenIndex();
                int[][] minData = this.stockVo.getMinData();
                if (minData != null) {
                    if (screenIndex < 0 || screenIndex > this.stockVo.getMinLength()-1) {
                        screenIndex = this.stockVo.getMinLength() - 1;
                    }
                    // The first column of the chosen minute row is the key used to look up the
                    // cost item; with no min data there is no item.
                    result = this.stockVo.getMinChart3010Item(minData[screenIndex][0]);
                } else {
                    result = null;
                }
                // A missing item resets every field to "--" and empties the bar, so values from an
                // earlier minute are not left showing.
                if (result == null) {
                    this.timeText.setText("--");
                    this.profitBar.setProgress(0);
                    this.averageCostText.setText("--");
                    this.bigAverageCostText.setText("--");
                    this.nineLimitText.setText("--");
                    this.sevenLimitText.setText("--");
                    return;
                }
                // The time is split from the right. With five or more digits, the last four become
                // two two-digit groups joined by slashes, so 1234567 gives 123/45/67. With three
                // or four digits, the last two follow a colon, so 935 gives 9:35. Shorter values
                // show "--".
                String valueOf = String.valueOf(result.time);
                if (valueOf.length() >= 5) {
                    this.timeText.setText(
                            valueOf.substring(0, valueOf.length() - 4) + "/" + valueOf.substring(valueOf.length() - 4, valueOf.length() - 2) + "/" + valueOf.substring(valueOf.length() - 2));
                } else if (valueOf.length() >= 3) {
                    this.timeText.setText(valueOf.substring(0, valueOf.length() - 2) + ":" + valueOf.substring(valueOf.length() - 2));
                } else {
                    this.timeText.setText("--");
                }
                // Values are shown as received with the 元 unit appended; each range row puts the
                // low limit before the high one.
                this.profitBar.setProgress(result.profit_rate);
                this.averageCostText.setText(result.averageCost + "元");
                this.bigAverageCostText.setText(result.bigAverageCost + "元");
                this.nineLimitText.setText(result.nineLowLimite + "元  -  " + result.nineUpLimite + "元");
                this.sevenLimitText.setText(result.senvenLowLimite + "元  -  " + result.senvenUpLimite + "元");
            }
        }
    }

    /**
     * Only stores the container; the table is not refreshed until updateCostTable is called.
     */
    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }
}

package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip between the K-line and the indicator panel of a K-line chart. It also names the
 * K-line periods; their values are the period byte of the 2944 K-line request
 * (1/2/3/4/5 = 1, 5, 15, 30, 60 minutes, 7 day, 8 week, 9 month).
 */
public class KChartMiddleLayout extends LinearLayout {

    /**
     * K-line periods and their wire values. The 2-hour period takes the slot after the 60-minute
     * one (StockChartFragment.periodToIndex relies on value - 1); the quarter and year values are
     * not named by the quote wire notes and take the next free numbers.
     */
    public enum KLinePeriod {
        PERIOD_MIN_1(1),
        PERIOD_MIN_5(2),
        PERIOD_MIN_15(3),
        PERIOD_MIN_30(4),
        PERIOD_MIN_60(5),
        PERIOD_HOUR_2(6),
        PERIOD_DAY(7),
        PERIOD_WEEK(8),
        PERIOD_MONTH(9),
        PERIOD_QUARTER(10),
        PERIOD_YEAR(11);

        private final int value;

        KLinePeriod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public KChartMiddleLayout(Context context) {
        super(context);
    }

    public KChartMiddleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

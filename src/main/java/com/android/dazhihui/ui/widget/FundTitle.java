package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title strip of FundStockChartScreen: four labelled values of the fund between a "previous"
 * and a "next" arrow. The values are the latest unit value, its change, the accumulated value and
 * the value date (FundStockChartScreen fills them from 2310/2311); a currency fund shows its
 * income per 10,000 units and 7-day yield instead.
 */
public class FundTitle extends LinearLayout {
    private static final String[] LABELS = {"单位净值", "涨跌", "累计净值", "日期"};
    private static final String[] CURRENCY_LABELS = {"万份收益", "七日年化", "累计收益", "日期"};

    /** direction 0 moves to the next fund, 1 to the previous one. */
    public interface SwitchCallback {
        void onSwitch(int direction);
    }

    private final TextView[] labelViews = new TextView[4];
    private final TextView[] valueViews = new TextView[4];
    private SwitchCallback callback;

    public FundTitle(Context context) {
        this(context, null);
    }

    public FundTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(arrow("<", 1));
        for (int i = 0; i < 4; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            labelViews[i] = new TextView(context);
            labelViews[i].setText(LABELS[i]);
            labelViews[i].setTextColor(0xFF999999);
            valueViews[i] = new TextView(context);
            valueViews[i].setText("--");
            valueViews[i].setTextColor(0xFFFFAA00);
            column.addView(labelViews[i]);
            column.addView(valueViews[i]);
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(arrow(">", 0));
    }

    private TextView arrow(String text, final int direction) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(20, 10, 20, 10);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onSwitch(direction);
            }
        });
        return view;
    }

    public void setCurrency(boolean currency) {
        for (int i = 0; i < 4; i++) labelViews[i].setText(currency ? CURRENCY_LABELS[i] : LABELS[i]);
    }

    /** Up to four values; a missing or null one shows "--". */
    public void setFundData(String[] values) {
        for (int i = 0; i < 4; i++) {
            String v = values != null && i < values.length ? values[i] : null;
            valueViews[i].setText(v == null || v.length() == 0 ? "--" : v);
        }
    }

    public void setCallback(SwitchCallback callback) {
        this.callback = callback;
    }
}

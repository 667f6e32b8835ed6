/*
 * Builds a horizontal row of equal-width text tabs and keeps track of which one is selected.
 * setType rebuilds the row from one of two label sets and highlights the first tab without telling
 * the listener. A tap goes through select, which recolours the row and then reports this view's id
 * and the tab index. Tapping the tab that is already selected does nothing.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of menu tabs; setType picks the set (8 an ordinary fund's pages, 14 a currency fund's)
 * and a click selects the tab and reports its index to the OnChangeListener.
 */
public class MenuItemView extends LinearLayout {
    private static final String[] FUND_ITEMS = {"概况", "净值走势", "历史净值", "交易", "公告"};
    private static final String[] CURRENCY_FUND_ITEMS = {"概况", "收益走势", "历史收益", "交易", "公告"};

    /** itemLayoutId is this menu's view id, index the clicked tab's position. */
    public interface OnChangeListener {
        void onChange(int itemLayoutId, int index);
    }

    private OnChangeListener listener;
    private int selected = -1;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setType(int type) {
        // Any type other than 14 gets the ordinary fund labels, not only type 8.
        String[] items = type == 14 ? CURRENCY_FUND_ITEMS : FUND_ITEMS;
        removeAllViews();
        selected = -1;
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 16, 0, 16);
            // Each click listener captures its own final copy of the loop index, so every tab
            // reports its own position.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // With zero width and weight 1, the tabs share the row width equally.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // highlight sets selected to 0 without calling the listener, so a tap on the first tab is
        // ignored until another tab has been picked.
        highlight(0);
    }

    private void select(int index) {
        if (index == selected) return;
        highlight(index);
        if (listener != null) listener.onChange(getId(), index);
    }

    private void highlight(int index) {
        selected = index;
        // Every child is cast to TextView, which holds because setType adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? 0xFFFFAA00 : 0xFF999999);
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }
}

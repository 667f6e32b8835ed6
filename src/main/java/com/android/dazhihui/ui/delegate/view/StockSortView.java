/*
 * Lays out a horizontal row of equal-width SortItemView columns, one per String[] in sortOptions.
 * sortKeys maps child index i to the key for column i. sortPosition holds the current key. A tap
 * on a column clears the previous key's column, stores the new key, highlights the tapped column
 * and notifies the listener. Highlighting passes the key itself to SortItemView.setPosition, which
 * matches it against label text, so a column shows a mark only if its key equals one of its
 * labels.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class StockSortView extends LinearLayout implements View.OnClickListener {
    public String sortPosition;
    public OnSortSelectListener listener;
    public List<String[]> sortOptions;
    public List<String> sortKeys;


    public StockSortView(Context context) {
        super(context);
        initLayout();
    }

    public StockSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public StockSortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * A width of 0 with weight 1 gives every column an equal share of the row.
     */
    public final void addItems() {
        for (String[] sortOption : sortOptions) {
            SortItemView sortItemView = new SortItemView(getContext());
            LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight=1;
            sortItemView.setLayoutParams(layoutParams);

            sortItemView.setDate(sortOption);
            sortItemView.setOnClickListener(this);
            addView(sortItemView);
        }

    }

    public final void initLayout() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * getChildAt returns null for an index outside the children, including -1 from a failed
     * indexOf, so such calls do nothing.
     */
    public final void highlight(int position) {
        SortItemView childAt = (SortItemView) getChildAt(position);
        if(childAt==null){
            return;
        }
        childAt.setPosition(sortPosition);
    }
    /**
     * Like highlight, an invalid child index is ignored.
     */
    public final void unhighlight(int position) {
        SortItemView childAt = (SortItemView) getChildAt(position);
        if(childAt==null){
            return;
        }
        childAt.resetColors();
    }

    /**
     * Fields are stored even when options is null or empty. In that case the existing columns are
     * kept and nothing is rebuilt. The initial highlight is posted so it runs later on the UI
     * thread, after the new columns have been added.
     */
    public void setOptions(List<String[]> options, List<String> keys, final String position) {
        this.sortOptions = options;
        sortPosition = position;
        this.sortKeys = keys;
        if (options == null || options.isEmpty()) {
            return;
        }
        removeAllViews();

        addItems();
        post(new Runnable() {
            @Override
            public void run() {
                setSortPosition(position);
            }
        });
    }

    public String getSortPosition() {
        return sortPosition;
    }

    @Override
    public void onClick(View v) {
        // sortKeys needs an entry for every child, because indexOfChild on the tapped column
        // indexes straight into it.
        int index = indexOfChild(v);
        // If the current key is not in sortKeys, index -1 reaches unhighlight and is ignored
        // there.
        unhighlight(sortKeys.indexOf(sortPosition));

        sortPosition = sortKeys.get(index);
        highlight(index);
        if (listener != null) {
            listener.onSortSelected(sortPosition);
        }

    }

    public void setOnSelectListener(OnSortSelectListener listener){
        this.listener = listener;
    }

    /**
     * An unknown key gives index -1, which highlight ignores. No earlier highlight is cleared
     * here.
     */
    public void setSortPosition(String position) {
        sortPosition = position;
        int index = sortKeys.indexOf(sortPosition);
        highlight(index);
    }

    public interface OnSortSelectListener {
        void onSortSelected(String option);
    }
}

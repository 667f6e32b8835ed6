package com.torvetor.eldermarket.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

/**
 * The market table of the bond and elder screens: a TableLayoutGroup whose click listener speaks
 * in rows and cells (onRowClick, onCellClick, onRowLongClick, onTableHeaderClick) and whose rows
 * may be TableRowItems carrying the row's converted code and request parameters.
 */
public class ElderTableLayoutGroup extends TableLayoutGroup {

    /** A row plus what the screens need to open or re-request it. */
    public static class TableRowItem extends RowModel {
        public String convertedCode;
        public Object[] params;

        public TableRowItem() {
            super();
        }
    }

    public interface OnTableLayoutClickListener extends TableLayoutGroup.OnTableLayoutClickListener {
        default void onRowClick(RowModel row, int position) { }

        default void onCellClick(RowModel row, int position, int column) { }

        default void onRowLongClick(RowModel row) { }

        /** A row pinned above the scrolling rows was tapped. */
        default void onFixedRowClick(RowModel row) { }

        @Override
        default void onTableRowClick(RowModel row, int position) { onRowClick(row, position); }

        @Override
        default void onTableColumnClick(RowModel row, int position, int column) { onCellClick(row, position, column); }

        @Override
        default void onTablePlateClick(RowModel row) { onRowLongClick(row); }
    }

    public ElderTableLayoutGroup(Context context) {
        super(context);
    }

    public ElderTableLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderTableLayoutGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

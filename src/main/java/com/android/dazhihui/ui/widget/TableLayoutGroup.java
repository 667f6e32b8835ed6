/*
 * Rows live in one list and everything is painted in onDraw from the two offsets scrollX and
 * scrollY; there are no child views. Touches pass through a GestureDetector: drags call
 * scrollContentBy, which clamps both offsets, reports the top row and may ask for the next page,
 * while taps and long presses go to handleTap, which maps the point to a column with columnAt and
 * to a row through scrollY. Column widths are recomputed on each use from the view width and the
 * header count, so drawing and hit-testing both follow the current headers. The loading flag set
 * by a page or reload request blocks further requests until refreshData, finishLoading or
 * clearData clears it. Most setters only store a value and call invalidate, which also re-measures
 * a wrap_content table.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table drawn on one canvas: a header row and rows of cells. The first column stays in place
 * while the other columns scroll sideways; rows scroll up and down. Dragging past the last row
 * asks the loading listener for the next page (loadingDown with the row count), dragging down at
 * the top asks for a reload (loadingUp) when pull-down loading is on. Taps go to the click
 * listener: header cells by column, rows by row, cells of clickable columns by row and column,
 * and a long press on a row as a plate click.
 */
public class TableLayoutGroup extends View {

    /** One row. Callers use different names for the same parts; texts and colours are read from the first one set. */
    public static class RowModel {
        /**
         * Of all these fields, the table itself reads only the text and colour arrays, through the
         * getters below, and backgroundColor. The rest travel with the row to the listeners.
         */
        public String[] values, texts, cells, data, rowDatas, STYLE_IDS, names, codes;
        public int[] colors, cellColors, rowForeColors, LINE_COLORS;
        public Object[] tags, extras, keys, rowKeys, tag;
        public String code, name, market, stockCode, stockName, primaryTag, secondaryTag, codeMark, codeInfo, sortKey,
                rowKey, displayCode, account, amount, price, volume, key;
        public int type, stockType, marketType, stockFlag, codeType, marketId;
        public boolean flag, flagged, hasChange, selected, isLoanable, hasNotice, extraFlag, clickable, flags, checked;
        public Object stock;
        public int backgroundColor;

        public RowModel() { }

        public RowModel(String[] values, int[] colors) {
            this.values = values;
            this.colors = colors;
        }

        public String[] getTexts() {
            // The first non-null array wins in the order listed; for example, with values null and
            // texts set, texts is used. The result is never null, and an empty array draws no
            // cells.
            for (String[] a : new String[][]{values, texts, cells, data, rowDatas, STYLE_IDS}) if (a != null) return a;
            return new String[0];
        }

        public int[] getColors() {
            for (int[] a : new int[][]{colors, cellColors, rowForeColors, LINE_COLORS}) if (a != null) return a;
            // Null when none is set, in which case onDraw gives every cell the look's textColor.
            return null;
        }

        public Object[] getTags() {
            for (Object[] a : new Object[][]{tags, extras, keys, rowKeys, tag}) if (a != null) return a;
            return null;
        }
    }

    public interface OnTableLayoutClickListener {
        /**
         * Every method has an empty default, so a listener overrides only the events it needs.
         */
        default void onTableRowClick(RowModel row, int position) { }
        default void onTableHeaderClick(int column) { }
        default void onTablePlateClick(RowModel row) { }
        default void onTableColumnClick(RowModel row, int position, int column) { }
    }

    /** Paging: loadingDown asks for rows from position on, loadingUp for a reload from the top. */
    public interface OnLoadingListener {
        default void loadingDown(int position) { }
        default void loadingUp() { }
    }

    public interface OnContentScrollChangeListener {
        /** Row scrolled to the top changed; returns the position to report to paging. */
        default int resetFirstPosition(int position) { return position; }
        default void onScrollYChange(int position, int top) { }
        default void onTableColumnClick(RowModel row, int rowIndex, int columnIndex) { }
    }

    /** Draws one content cell instead of the table. */
    public interface OnDrawContentCellCallBack {
        /**
         * By default this forwards to drawContentCell, whose own default draws nothing, so an
         * implementation must override one of the two or the flagged cells show no text.
         */
        default void onDrawContentCell(Canvas canvas, Paint paint, Rect rect, String text, int textColor) {
            drawContentCell(canvas, paint, rect, text, textColor);
        }
        default void drawContentCell(Canvas canvas, Paint paint, Rect rect, String text, int textColor) { }
    }

    public final List<RowModel> rows = new ArrayList<>();
    public String[] headers = new String[0];
    public boolean[] columnClickable, columnDrawable;
    public OnTableLayoutClickListener clickListener;
    public OnLoadingListener loadingListener;
    public OnContentScrollChangeListener scrollChangeListener;
    public OnDrawContentCellCallBack drawCellCallBack;
    public boolean continuousLoading, pullDownLoading = true, loading, loadingDownEnabled = true, disableRefresh;
    public boolean firstColumnColorDifferent, drawHeaderSeparateLine = true, canCheck;
    /**
     * These are row indexes, not rows: refreshData leaves them as they are, so a check stays on
     * whatever row later sits at that index. clearData and setAllChecked reset them.
     */
    public final Set<Integer> checkedRows = new HashSet<>();
    public int headerHeight, rowHeight, leftPadding;
    /**
     * Colours are ARGB. For stockNameColor and backgroundColor, 0 means not set.
     */
    public int headerBackgroundColor = 0xFF1C1F26, headerTextColor = 0xFF999999, textColor = 0xFFE6E6E6,
            stockNameColor = 0, dividerColor = 0xFF33363D, highlightColor = 0x333D7EFF, backgroundColor = 0;
    /**
     * firstColumnMaxWidth is a fraction of the view width; the font sizes are in pixels.
     */
    public float headerFontSize, contentFontSize, firstColumnMaxWidth = 0.4f;
    public int firstHeaderWidth;
    public Paint.Align columnAlign = Paint.Align.RIGHT, firstColumnAlign = Paint.Align.LEFT, firstColumnHeadAlign = Paint.Align.LEFT;
    public Drawable headerDivider, listDivider, highlightDrawable;
    /**
     * A sortColumn of -1 draws no sort arrow, and a selectedRow of -1 highlights no row.
     */
    public int sortColumn = -1;
    public boolean sortDescending;
    public int selectedRow = -1;
    public String emptyMessage;
    /**
     * pullDistance is the distance, in px, that the current gesture has tried to drag above the
     * first row; onDown resets it.
     */
    public int scrollX, scrollY, pullDistance;
    public LookFace lookFace = LookFace.BLACK;
    public ScrollView parentScrollView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Carries the current row's fill from onDraw into drawCell, which repaints column 0's
     * background and must then restore the row's highlight over it.
     */
    private int rowFillColor;
    private final GestureDetector gestures;

    public TableLayoutGroup(Context context) { this(context, null); }

    public TableLayoutGroup(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public TableLayoutGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float d = getResources().getDisplayMetrics().density;
        // The sizes are given in dp and sp and stored in px; at density 3 the header is 90 px and
        // a row 132 px.
        headerHeight = (int) (30 * d);
        rowHeight = (int) (44 * d);
        headerFontSize = 13 * getResources().getDisplayMetrics().scaledDensity;
        contentFontSize = 15 * getResources().getDisplayMetrics().scaledDensity;
        leftPadding = (int) (10 * d);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // onDown must return true, or the detector delivers no scroll or tap for this gesture.
            @Override public boolean onDown(MotionEvent e) { pullDistance = 0; return true; }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector passes the last position minus the current one, so a finger moving
                // up gives a positive dy and the rows follow the finger.
                scrollContentBy((int) dx, (int) dy);
                return true;
            }

            @Override public boolean onSingleTapUp(MotionEvent e) { handleTap(e.getX(), e.getY(), false); return true; }

            @Override public void onLongPress(MotionEvent e) { handleTap(e.getX(), e.getY(), true); }
        });
    }

    // ---- data ----
    public List<RowModel> getDataModel() { return rows; }

    public void setHeaderColumn(String[] headers) {
        this.headers = headers == null ? new String[0] : headers;
        // scrollX is reset because the column widths, and so its valid range, depend on the header
        // count.
        scrollX = 0;
        invalidate();
    }

    /** Puts the page at start: rows before start are kept, the rest is replaced by the page. */
    public void refreshData(List<? extends RowModel> page, int start) {
        // start is clamped to 0..size. With 50 rows, start 40 and a page of 20, 40 rows are kept
        // and the table ends with 60. With start 80 all 50 are kept and the page is appended. A
        // negative start replaces everything.
        int keep = Math.max(0, Math.min(start, rows.size()));
        rows.subList(keep, rows.size()).clear();
        if (page != null) rows.addAll(page);
        // Clearing loading here lets the next scroll to the bottom request another page.
        loading = false;
        invalidate();
    }

    public void setData(List<RowModel> page, int start) { refreshData(page, start); }
    public void setRows(List<RowModel> page, int start) { refreshData(page, start); }
    public void setTableData(List<RowModel> page, int start) { refreshData(page, start); }
    public void setDataModel(List<RowModel> page, int start) { refreshData(page, start); }
    public void updateData(List<RowModel> page, int start) { refreshData(page, start); }
    public void updateRows(List<RowModel> page, int start) { refreshData(page, start); }
    public void updateDataModel(List<RowModel> page, int start) { refreshData(page, start); }
    public void appendRows(List<RowModel> page, int start) { refreshData(page, start); }
    public void appendData(List<RowModel> page, int start) { refreshData(page, start); }
    public void addData(List<RowModel> page, int start) { refreshData(page, start); }

    /** Drops all rows and scrolls back to the top. */
    public void clearData() {
        // The selection and checks are cleared with the rows because they are stored as indexes.
        // scrollX is kept here, and reset also zeroes it.
        rows.clear();
        checkedRows.clear();
        selectedRow = -1;
        scrollY = 0;
        loading = false;
        invalidate();
    }

    public void clearDataModel() { clearData(); }
    public void clearRows() { clearData(); }
    public void clearTable() { clearData(); }
    public void clearTableData() { clearData(); }
    public void clear() { clearData(); }
    public void resetData() { clearData(); }
    public void reset() { clearData(); scrollX = 0; }
    public void resetTable() { reset(); }
    public void resetView() { reset(); }
    /**
     * Only the paging flag is cleared; rows and scroll offsets stay.
     */
    public void resetState() { loading = false; invalidate(); }
    public void resetLayout() { requestLayout(); invalidate(); }
    public void resetPosition() { scrollX = 0; scrollY = 0; invalidate(); }
    public void resetScroll() { resetPosition(); }
    public void refreshView() { invalidate(); }
    public void refreshRows() { invalidate(); }
    public void refreshHeaders() { invalidate(); }
    public void refreshTable() { invalidate(); }
    public void notifyDataSetChanged() { invalidate(); }

    // ---- paging ----
    public void setOnLoadingListener(OnLoadingListener l) { loadingListener = l; }
    public void setContinuousLoading(boolean on) { continuousLoading = on; }
    public void setPullDownLoading(boolean on) { pullDownLoading = on; }
    /**
     * While false, scrolling to the bottom asks for no more pages.
     */
    public void setLoadingDown(boolean hasMore) { loadingDownEnabled = hasMore; }
    public void setDisableRefresh(boolean disable) { disableRefresh = disable; }
    public void finishLoading() { loading = false; invalidate(); }
    public void stopLoading() { finishLoading(); }

    /** Index of the first row on screen. */
    public int getContentVisibleBeginPosition() { return rowHeight <= 0 ? 0 : scrollY / rowHeight; }

    // ---- clicks and scrolling ----
    public void setOnTableLayoutClickListener(OnTableLayoutClickListener l) { clickListener = l; }
    public void setOnContentScrollChangeListener(OnContentScrollChangeListener l) { scrollChangeListener = l; }
    public void setOnDrawContentCellCallBack(OnDrawContentCellCallBack cb) { drawCellCallBack = cb; }
    public void setColumnClickable(boolean[] clickable) { columnClickable = clickable; }
    public void setmContentColumnClickArray(boolean[] clickable) { columnClickable = clickable; }
    public void setColumnDrawable(boolean[] drawable) { columnDrawable = drawable; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks the enclosing ScrollView not to steal the gesture until the finger lifts, so
        // vertical drags scroll the table rather than the page.
        if (parentScrollView != null) parentScrollView.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        boolean handled = gestures.onTouchEvent(event);
        // A reload fires on release only when the drag above the first row exceeded one row
        // height. It then sets loading, which blocks further requests until the data arrives.
        if (event.getAction() == MotionEvent.ACTION_UP && pullDistance > rowHeight && pullDownLoading && !disableRefresh
                && !loading && loadingListener != null) {
            loading = true;
            loadingListener.loadingUp();
        }
        return handled || super.onTouchEvent(event);
    }

    /** Moves the scrolling columns by dx and the rows by dy, then checks for the next page. */
    public void scrollContentBy(int dx, int dy) {
        // maxX is how far the content is wider than the view. maxY is the rows' total height minus
        // the space below the header; for 20 rows of 100 px in an 830 px view with a 30 px header,
        // that is 2000 - 800 = 1200.
        int maxX = Math.max(0, contentWidth() - getWidth());
        scrollX = Math.max(0, Math.min(maxX, scrollX + dx));
        int maxY = Math.max(0, rows.size() * rowHeight - (getHeight() - headerHeight));
        int old = scrollY;
        // Only drags that would go above the first row count toward a pull: dy is negative when
        // pulling down, so two drags of -30 and -40 at the top add up to 70.
        if (scrollY + dy < 0) pullDistance -= dy;
        scrollY = Math.max(0, Math.min(maxY, scrollY + dy));
        if (scrollChangeListener != null && old != scrollY) scrollChangeListener.onScrollYChange(getContentVisibleBeginPosition(), scrollY);
        // The next page is asked for only on an upward drag that reaches the bottom. pos is the
        // current row count, the index the new page should start at, unless resetFirstPosition
        // changes it. An empty table never pages.
        if (dy > 0 && scrollY >= maxY && continuousLoading && loadingDownEnabled && !loading && loadingListener != null && rows.size() > 0) {
            loading = true;
            int pos = rows.size();
            if (scrollChangeListener != null) pos = scrollChangeListener.resetFirstPosition(pos);
            loadingListener.loadingDown(pos);
        }
        invalidate();
    }

    public void scrollContent(int dx, int dy) { scrollContentBy(dx, dy); }

    public int getScrllY() { return scrollY; }

    private void handleTap(float x, float y, boolean longPress) {
        // With no click listener, taps change neither the selection nor the checks.
        if (clickListener == null) return;
        int column = columnAt(x);
        if (y < headerHeight) {
            // A long press on the header is ignored, and a tap there reports only the column.
            if (!longPress && column >= 0) clickListener.onTableHeaderClick(column);
            return;
        }
        // For example, y 230, header 30, scrollY 250 and rowHeight 100 give (200 + 250) / 100 =
        // row 4.
        int index = (int) ((y - headerHeight + scrollY) / rowHeight);
        if (index < 0 || index >= rows.size()) return;
        RowModel row = rows.get(index);
        if (longPress) {
            clickListener.onTablePlateClick(row);
            return;
        }
        // Selection and check state change before the listener is called, so isRowChecked inside
        // the callback already sees the new state.
        selectedRow = index;
        if (canCheck) {
            if (!checkedRows.remove(index)) checkedRows.add(index);
        }
        invalidate();
        // A tap in a column flagged in columnClickable goes as a column click to both listeners;
        // any other tap on a row is a row click.
        if (column >= 0 && columnClickable != null && column < columnClickable.length && columnClickable[column]) {
            clickListener.onTableColumnClick(row, index, column);
            if (scrollChangeListener != null) scrollChangeListener.onTableColumnClick(row, index, column);
        } else {
            clickListener.onTableRowClick(row, index);
        }
    }

    private int firstColumnWidth() {
        // a given first width is its text's (the wider of its head and a value); the cells' padding comes around it
        if (firstHeaderWidth > 0) return firstHeaderWidth + 2 * leftPadding;
        // With a width of 1080, 5 headers and the default 0.4: min(432, 1080 / 4 * 1.2 = 324)
        // gives 324. With 2 headers: min(432, 648) gives 432.
        int columns = Math.max(1, headers.length);
        return (int) Math.min(getWidth() * firstColumnMaxWidth, getWidth() / (float) Math.min(columns, 4) * 1.2f);
    }

    private int columnWidth() {
        // At most three scrolling columns share the space beside the first. With 5 headers, a
        // width of 1080 and a first width of 324, each is 756 / 3 = 252 px, and the fourth
        // scrolling column lies off-screen until scrolled to.
        int rest = Math.max(1, Math.min(headers.length - 1, 3));
        return Math.max(1, (getWidth() - firstColumnWidth()) / rest);
    }

    /**
     * For the example above, 324 + 4 * 252 = 1332, so scrollX can range up to 252.
     */
    private int contentWidth() { return firstColumnWidth() + Math.max(0, headers.length - 1) * columnWidth(); }

    private int columnAt(float x) {
        if (headers.length == 0) return -1;
        int first = firstColumnWidth();
        if (x < first) return 0;
        // Points right of the first column are shifted by scrollX. With x 600 and scrollX 100: 1 +
        // (276 + 100) / 252 = column 2. A point past the last column gives -1.
        int c = 1 + (int) ((x - first + scrollX) / columnWidth());
        return c < headers.length ? c : -1;
    }

    public void scrollToColumn(int column) {
        if (column <= 0) { scrollX = 0; invalidate(); return; }
        scrollX = 0;
        // The distance is clamped to maxX, so a late column may stop short of the first column's
        // edge. Because dy is 0, this neither pages nor reports a vertical scroll.
        scrollContentBy((column - 1) * columnWidth(), 0);
    }
    public void jumpToColumn(int column) { scrollToColumn(column); }
    public void moveToColumn(int column) { scrollToColumn(column); }
    public void scrollToColumnFromStart(int column) { scrollToColumn(column); }

    // ---- sorting marks ----
    public void setSortColumn(int column, boolean descending) { sortColumn = column; sortDescending = descending; invalidate(); }
    public void setSortIndicator(int column, boolean descending) { setSortColumn(column, descending); }
    public void setColumnState(int column, boolean descending) { setSortColumn(column, descending); }
    public void sortByColumn(int column, boolean descending) { setSortColumn(column, descending); }
    public void setSortState(int column, boolean descending) { setSortColumn(column, descending); }
    public void resetSortState() { setSortColumn(-1, false); }
    public void setSelectedRow(int row) { selectedRow = row; invalidate(); }

    // ---- checking rows ----
    public void setCanCheck(boolean can) { canCheck = can; }
    public boolean isRowChecked(int row) { return checkedRows.contains(row); }
    /** The checked rows' indexes, in row order. */
    public List<Integer> getCheckedIndex() {
        List<Integer> out = new ArrayList<>();
        // Walks only the current rows, so leftover indexes at or beyond rows.size() are skipped
        // and the result is ascending.
        for (int i = 0; i < rows.size(); i++) if (checkedRows.contains(i)) out.add(i);
        return out;
    }
    /** The checked rows that have a key in keys (keys.get(i) belongs to row i), in row order. */
    public List<RowModel> getSelectedRows(List<String> keys) {
        List<RowModel> out = new ArrayList<>();
        // A checked row is returned only when keys has a non-null entry at its index.
        for (int i : getCheckedIndex()) if (keys != null && i < keys.size() && keys.get(i) != null) out.add(rows.get(i));
        return out;
    }
    public void setAllChecked(boolean checked) {
        checkedRows.clear();
        if (checked) for (int i = 0; i < rows.size(); i++) checkedRows.add(i);
        invalidate();
    }
    public void reverseChecked() {
        // Each index in range flips: checked becomes unchecked and the rest become checked.
        for (int i = 0; i < rows.size(); i++) if (!checkedRows.remove(i)) checkedRows.add(i);
        invalidate();
    }

    // ---- look ----
    public void setHeaderBackgroundColor(int c) { headerBackgroundColor = c; invalidate(); }
    /**
     * A resource id of 0 is ignored.
     */
    public void setHeaderResId(int colorRes) { if (colorRes != 0) setHeaderBackgroundColor(getResources().getColor(colorRes)); }
    public void setHeaderTextColor(int c) { headerTextColor = c; invalidate(); }
    public void setHeaderFontSize(float px) { headerFontSize = px; invalidate(); }
    public void setHeaderHeight(int px) { headerHeight = px; invalidate(); }
    public int getHeaderHeight() { return headerHeight; }
    /**
     * The value is kept at least 1 because row positions are computed by dividing by it.
     */
    public void setContentRowHeight(int px) { rowHeight = Math.max(1, px); invalidate(); }
    public int getContentHeight() { return rowHeight; }
    public void setLeftPadding(int px) { leftPadding = px; invalidate(); }
    public void setStockNameColor(int c) { stockNameColor = c; invalidate(); }
    public void setFirstColumnColorDifferent(boolean b) { firstColumnColorDifferent = b; invalidate(); }
    public void setDrawHeaderSeparateLine(boolean b) { drawHeaderSeparateLine = b; invalidate(); }
    public void setHeaderHaveBottomDividerLine(boolean b) { setDrawHeaderSeparateLine(b); }
    public void setHeaderSeparatorColorRes(int colorRes) { if (colorRes != 0) dividerColor = getResources().getColor(colorRes); invalidate(); }
    public void setHeaderDivideDrawable(Drawable d) { headerDivider = d; invalidate(); }
    public void setListDivideDrawable(Drawable d) { listDivider = d; invalidate(); }
    public void setRowHighLightBackgroudDrawable(Drawable d) { highlightDrawable = d; invalidate(); }
    public void setColumnAlign(Paint.Align a) { columnAlign = a; invalidate(); }
    public void setFirstColumnAlign(Paint.Align a) { firstColumnAlign = a; invalidate(); }
    public void setFirstColumnHeadAlign(Paint.Align a) { firstColumnHeadAlign = a; invalidate(); }
    public void setFirstColomnMaxWidth(float fraction) { firstColumnMaxWidth = fraction; invalidate(); }
    public void setFirstHeaderWidth(int px) { firstHeaderWidth = px; invalidate(); }
    public void setEmptyDisplayMessage(String msg) { emptyMessage = msg; invalidate(); }
    public void setParentScrollView(ScrollView v) { parentScrollView = v; }
    public void setScrollView(ScrollView v) { parentScrollView = v; }

    @Override
    public void setBackgroundColor(int color) { backgroundColor = color; super.setBackgroundColor(color); }

    public void applyLookFace(LookFace face) {
        // A null face counts as BLACK. Only the header, text and divider colours change; the
        // highlight and stock name colours stay as they were.
        lookFace = face == null ? LookFace.BLACK : face;
        boolean white = lookFace == LookFace.WHITE;
        headerBackgroundColor = white ? 0xFFF5F5F5 : 0xFF1C1F26;
        headerTextColor = white ? 0xFF666666 : 0xFF8C8C8C;
        textColor = white ? 0xFF333333 : 0xFFE6E6E6;
        dividerColor = white ? 0xFFE5E5E5 : 0xFF33363D;
        invalidate();
    }
    public void changeLookFace(LookFace face) { applyLookFace(face); }
    public void setLookFace(LookFace face) { applyLookFace(face); }
    public void setStyle(LookFace face) { applyLookFace(face); }

    // ---- drawing ----
    /** Draws text aligned at x (LEFT starts there, RIGHT ends there, CENTER centres on it) with its top at y. */
    public void drawText(String text, float x, float y, Paint.Align align, Canvas canvas, Paint p) {
        if (text == null) return;
        p.setTextAlign(align);
        // The ascent is negative, so subtracting it turns the top y into the baseline; with an
        // ascent of -30 and y 10, the baseline is 40.
        canvas.drawText(text, x, y - p.getFontMetrics().ascent, p);
    }

    public void drawCellText(String text, float x, float y, Paint.Align align, Canvas canvas, Paint p) { drawText(text, x, y, align, canvas, p); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), first = firstColumnWidth(), col = columnWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(headerBackgroundColor);
        canvas.drawRect(0, 0, w, headerHeight, paint);
        paint.setTextSize(headerFontSize);
        // Column 0 is drawn last, so its background fill is painted over anything drawn before it
        // in its area.
        for (int c = headers.length - 1; c >= 0; c--) {
            String h = headers[c] + (c == sortColumn ? (sortDescending ? "↓" : "↑") : "");
            drawCell(canvas, c, first, col, 0, headerHeight, h, headerTextColor, c == 0 ? firstColumnHeadAlign : columnAlign, false);
        }
        if (drawHeaderSeparateLine) {
            paint.setColor(dividerColor);
            canvas.drawLine(0, headerHeight - 1, w, headerHeight - 1, paint);
        }
        canvas.save();
        // The clip keeps partly scrolled rows from painting over the header.
        canvas.clipRect(0, headerHeight, w, getHeight());
        paint.setTextSize(contentFontSize);
        int begin = getContentVisibleBeginPosition();
        // Drawing starts at the first visible row and stops at the first row whose top is below
        // the view.
        for (int i = begin; i < rows.size(); i++) {
            int top = headerHeight + i * rowHeight - scrollY;
            if (top > getHeight()) break;
            RowModel row = rows.get(i);
            // Selected and checked rows share highlightColor, and otherwise the row's own
            // backgroundColor is used, with 0 meaning none.
            rowFillColor = i == selectedRow || checkedRows.contains(i) ? highlightColor : row.backgroundColor;
            if (i == selectedRow || checkedRows.contains(i)) {
                paint.setColor(highlightColor);
                canvas.drawRect(0, top, w, top + rowHeight, paint);
            } else if (row.backgroundColor != 0) {
                paint.setColor(row.backgroundColor);
                canvas.drawRect(0, top, w, top + rowHeight, paint);
            }
            String[] texts = row.getTexts();
            int[] colors = row.getColors();
            // Cells are limited to the header count, with at least one; extra texts are ignored,
            // and missing texts leave their columns blank.
            for (int c = Math.min(texts.length, Math.max(headers.length, 1)) - 1; c >= 0; c--) {
                // 0 and -1 (the quote models' "no colour of its own") take the look's text colour
                int color = colors != null && c < colors.length && colors[c] != 0 && colors[c] != -1 ? colors[c] : textColor;
                // With firstColumnColorDifferent set and a stockNameColor given, the first column
                // uses that colour over the row's own.
                if (c == 0 && firstColumnColorDifferent && stockNameColor != 0) color = stockNameColor;
                drawCell(canvas, c, first, col, top, rowHeight, texts[c], color, c == 0 ? firstColumnAlign : columnAlign, true);
            }
            paint.setColor(dividerColor);
            canvas.drawLine(0, top + rowHeight - 1, w, top + rowHeight - 1, paint);
        }
        canvas.restore();
        // The message uses the content font size, centred, with its baseline one row height below
        // the header.
        if (rows.isEmpty() && emptyMessage != null) {
            paint.setColor(headerTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(emptyMessage, w / 2f, headerHeight + rowHeight, paint);
        }
    }

    private void drawCell(Canvas canvas, int c, int first, int col, int top, int height, String text, int color,
                          Paint.Align align, boolean content) {
        // Column 0 is fixed at 0..first, and the others shift by scrollX. With first 324, col 252
        // and scrollX 100, column 2 spans 476..728. A scrolling cell lying wholly left of the
        // first column's edge is skipped.
        int left = c == 0 ? 0 : first + (c - 1) * col - scrollX;
        int right = c == 0 ? first : left + col;
        if (c > 0 && right < first) return;
        Rect rect = new Rect(left, top, right, top + height);
        if (c == 0) {
            // Column 0 gets the table background, or the header background in the header row, and
            // then the row's fill on top, so the fixed column matches a highlighted row.
            paint.setColor(content ? (backgroundColor != 0 ? backgroundColor : Color.TRANSPARENT) : headerBackgroundColor);
            if (paint.getColor() != Color.TRANSPARENT) canvas.drawRect(rect, paint);
            if (content && rowFillColor != 0) {
                paint.setColor(rowFillColor);
                canvas.drawRect(rect, paint);
            }
        }
        paint.setColor(color);
        // A flagged content cell is drawn entirely by the callback, with the full cell rect and
        // without the clip used for text.
        if (content && drawCellCallBack != null && columnDrawable != null && c < columnDrawable.length && columnDrawable[c]) {
            drawCellCallBack.onDrawContentCell(canvas, paint, rect, text, color);
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Computes the top for drawText so the text is centred vertically. With top 0, height 132,
        // fm.top -40, fm.bottom 10 and an ascent of -35, the baseline is (132 - 10 + 40) / 2 = 81,
        // and y = 46.
        float y = top + (height - fm.bottom - fm.top) / 2f + fm.ascent;
        // text wider than its cell starts at the cell's left edge, so its beginning shows, and ends in an ellipsis where the cell does
        if (text != null && paint.measureText(text) > right - left - 2 * leftPadding) {
            align = Paint.Align.LEFT;
            text = TextUtils.ellipsize(text, new TextPaint(paint), right - left - 2 * leftPadding, TextUtils.TruncateAt.END).toString();
        }
        float x = align == Paint.Align.LEFT ? left + leftPadding : align == Paint.Align.CENTER ? (left + right) / 2f : right - leftPadding;
        canvas.save();
        // Scrolling cells are clipped at the first column's right edge, so text sliding under the
        // fixed column is hidden.
        canvas.clipRect(c == 0 ? rect : new Rect(Math.max(left, first), top, right, top + height));
        drawText(text, x, y, align, canvas, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = MeasureSpec.getSize(heightSpec);
        // Without an exact height, the table asks for the header plus one row height per row, at
        // least one row so the empty message has room, capped by an at-most spec.
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            int want = headerHeight + Math.max(1, rows.size()) * rowHeight;
            h = MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST ? Math.min(want, h) : want;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), h);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Because every setter calls invalidate, a wrap_content table is re-measured after each
        // change and its height follows the row count.
        if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) requestLayout();
    }
}

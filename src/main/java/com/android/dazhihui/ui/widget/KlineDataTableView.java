/*
 * Draws a K-line detail panel as a table on a Canvas, with the layout chosen by the string in
 * mode. Each setter stores its record and calls updateHeight. The three row setters (setGdzjcData,
 * setRzrqData, setDzjyData) also rebuild the ordered label→value map. updateHeight runs drawTable
 * on a bare Canvas only to learn the height, then writes it into the layout params. onDraw runs
 * the same drawTable on the real canvas, so the measured height and the painted table come from
 * one code path.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.KLineCjhbVo;
import com.android.dazhihui.ui.model.stock.KLineGdzjcVo;

import app.core.ThemeManager;
import app.base.core.ui.stock.kline.DzjyInfo;
import app.base.core.ui.stock.kline.RzrqInfo;
import app.util.CanvasUtils;
import app.util.NumberFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KlineDataTableView extends View {
    public KLineCjhbVo cjhbVo;
    public KLineCjhbVo.CjhbItem cjhbItem;
    public KLineGdzjcVo.GdzjcItem gdzjcItem;
    public DzjyInfo.DzjyItem dzjyItem;
    public RzrqInfo.RzrqItem rzrqItem;
    /**
     * "1" draws the broker table from cjhbItem, and "2", "3" or "4" draw the label/value rows. Any
     * other value draws nothing and reports a fixed small height. init starts it at "2" and
     * clearMode sets "0".
     */
    public String mode;
    public String title;
    public String date;
    public Paint paint;
    public DisplayMetrics displayMetrics;
    public Context context;
    /**
     * Set from the ThemeManager screen width, not the view's measured width, so all column math
     * assumes the view spans that width.
     */
    public int width;
    /**
     * Insertion-ordered, so rows are drawn in the order the setters put them. Only modes "2" to
     * "4" read it.
     */
    public Map<String, String> rows;

    public KlineDataTableView(Context context) {
        super(context);
        paint = new Paint(1);
        rows = new LinkedHashMap();
        this.context = context;
        init();
    }

    public KlineDataTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(1);
        rows = new LinkedHashMap();
        this.context = context;
        init();
    }

    public KlineDataTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(1);
        rows = new LinkedHashMap();
        this.context = context;
        init();
    }

    /**
     * Each constructor creates paint and rows before calling this, because the paint's color is
     * set here.
     */
    public final void init() {
        width = ThemeManager.getInstance().getScreenWidth();
        displayMetrics = context.getResources().getDisplayMetrics();
        paint.setColor(-1);
        mode = "2";
    }

    /**
     * Does not touch rows. If no item's newsid matches, cjhbItem stays null and drawTable returns
     * height 0 in mode "1".
     */
    public void setCjhbData(String mode, String title, String date, KLineCjhbVo cjhbVo, String newsid) {
        this.cjhbVo = cjhbVo;
        this.mode = mode;
        this.title = title;
        this.date = date;
        List<KLineCjhbVo.CjhbItem> cjhbItems = cjhbVo.getItems();
        this.cjhbItem = null;
        for (KLineCjhbVo.CjhbItem item : cjhbItems) {
            if (item.newsid.equals(newsid)) {
                this.cjhbItem = item;
                break;
            }
        }
        updateHeight();
    }

    public void setGdzjcData(String mode, String title, String date, KLineGdzjcVo.GdzjcItem gdzjcItem) {
        // Cleared first, so rows from an earlier record never carry over, even when the new item
        // is null and nothing is added.
        rows.clear();
        this.mode = mode;
        this.title = title;
        this.date = date;
        this.gdzjcItem = gdzjcItem;
        if (gdzjcItem == null) {
            updateHeight();
            return;
        }
        // A value in the full date-time pattern is reduced to its day part. If parsing fails,
        // this.date keeps the text that was passed in.
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date sdfDate = sdf.parse(this.date);
            this.date = new SimpleDateFormat("yyyy-MM-dd").format(sdfDate);
        } catch (ParseException e) {
        }
        // Keys are localized label strings. Two labels with identical text would merge into one
        // row, keeping the first one's place with the later value.
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.date);
        rows.put(context.getResources().getString(R.string.kline_data_gdzjc_bdfx), this.gdzjcItem.bdfx);
        rows.put(context.getResources().getString(R.string.kline_data_gdzjc_bdjz), this.gdzjcItem.bdjz);
        rows.put(context.getResources().getString(R.string.kline_data_gdzjc_bdsl), this.gdzjcItem.bdsl);
        rows.put(context.getResources().getString(R.string.kline_data_gdzjc_gdlx), this.gdzjcItem.gdlx);
        rows.put(context.getResources().getString(R.string.kline_data_gdzjc_gdmc), this.gdzjcItem.gdmc);
        rows.put(context.getResources().getString(R.string.kline_data_gdzjc_zzgb), this.gdzjcItem.zzgb);
        updateHeight();
    }

    public void setRzrqData(String mode, String title, String date, RzrqInfo.RzrqItem rzrqItem) {
        // Same steps as setGdzjcData; only the labels and fields differ.
        rows.clear();
        this.mode = mode;
        this.title = title;
        this.date = date;
        this.rzrqItem = rzrqItem;
        if (rzrqItem == null) {
            updateHeight();
            return;
        }
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date sdfDate = sdf.parse(this.date);
            this.date = new SimpleDateFormat("yyyy-MM-dd").format(sdfDate);
        } catch (ParseException e) {
        }
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.date);
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_jzrq), this.rzrqItem.jzrq);
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_rqmcl), this.rzrqItem.rqmcl);
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_rqye), this.rzrqItem.rqye);
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_rqyl), this.rzrqItem.rqyl);
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_rzmre), this.rzrqItem.rzmre);
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_rzye), this.rzrqItem.rzye);
        updateHeight();
    }

    public void setDzjyData(String mode, String title, String date, DzjyInfo.DzjyItem dzjyItem) {
        // Same steps as setGdzjcData, with eight fields instead of six.
        rows.clear();
        this.mode = mode;
        this.title = title;
        this.date = date;
        this.dzjyItem = dzjyItem;
        if (dzjyItem == null) {
            updateHeight();
            return;
        }
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date sdfDate = sdf.parse(this.date);
            this.date = new SimpleDateFormat("yyyy-MM-dd").format(sdfDate);
        } catch (ParseException e) {
        }
        rows.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.date);
        rows.put(context.getResources().getString(R.string.kline_data_dzjy_cjje), this.dzjyItem.cjje);
        rows.put(context.getResources().getString(R.string.kline_data_dzjy_cjl), this.dzjyItem.cjl);
        rows.put(context.getResources().getString(R.string.kline_data_dzjy_drsp), this.dzjyItem.drsp);
        rows.put(context.getResources().getString(R.string.kline_data_dzjy_jg), this.dzjyItem.jg);
        rows.put(context.getResources().getString(R.string.kline_data_dzjy_jyrq), this.dzjyItem.jyrq);
        rows.put(context.getResources().getString(R.string.kline_data_dzjy_mcf), this.dzjyItem.mcf);
        rows.put(context.getResources().getString(R.string.kline_data_dzjy_mrf), this.dzjyItem.mrf);
        rows.put(context.getResources().getString(R.string.kline_data_dzjy_zyjbl), this.dzjyItem.zyjbl);
        updateHeight();
    }

    /**
     * Only invalidates. The layout height set by the last updateHeight stays, while drawTable now
     * draws nothing.
     */
    public void clearMode() {
        mode = "0";
        invalidate();
    }

    // Measures the table on a blank canvas and resizes the view to fit it.
    public final void updateHeight() {
        // The Canvas has no bitmap; it is used only to run drawTable for its returned height.
        // getLayoutParams must be non-null, so the view needs layout params before any setter
        // runs.
        Canvas canvas = new Canvas();
        int height = drawTable(canvas);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTable(canvas);
    }

    // Draws the table for the current mode and returns the height it takes.
    public final int drawTable(Canvas canvas) {
        // Example at density 2 with width 1080: curHeight 22, ofTop 10, cellWidth (1080 − 20) / 5
        // = 212.
        float scale = displayMetrics.density;
        int curHeight = (int) (11.0f * scale);
        int ofTop = (int) (5.0f * scale);
        int cellWidth = (width - (ofTop * 2)) / 5;
        paint.setTextSize(14.0f * scale);
        // The broker table splits the inner width into five cells: three for the name and one each
        // for buy and sell.
        if (mode.equals("1")) {
            if (cjhbItem == null) {
                return 0;
            }
            String dateText = cjhbItem.jzrq;
            CanvasUtils.drawTextWithPaint(dateText, ofTop, curHeight + 2, Paint.Align.LEFT, canvas, paint);
            int dateWidth = CanvasUtils.measureTextWidth(cjhbItem.jzrq, paint);
            // The change text may use what is left after the date, minus a 10 px gap. The same 10
            // px separates the date from wrapped lines.
            int maxWidth = (width - (ofTop * 2)) - dateWidth;
            int wrapWidth = maxWidth - 10;
            String zdfText = cjhbItem.zdfname + cjhbItem.zdfvalue + context.getResources().getString(R.string.kline_data_cjhb_security);
            int zdfWidth = CanvasUtils.measureTextWidth(zdfText, paint);
            int tableTop;
            if (zdfWidth < wrapWidth) {
                CanvasUtils.drawTextWithPaint(zdfText, width - ofTop, curHeight + 2, Paint.Align.RIGHT, canvas, paint);
                // Below one text line plus curHeight above and below. The wrapped branch gives the
                // same value when it has a single line.
                tableTop = NumberFormatter.lineHeight + curHeight + curHeight;
            } else {
                List<String> zdfLines = CanvasUtils.wrapText(zdfText, wrapWidth, paint);
                tableTop = curHeight;
                for (String line : zdfLines) {
                    CanvasUtils.drawTextWithPaint(line, dateWidth + ofTop + 10, tableTop + 2, Paint.Align.LEFT, canvas, paint);
                    tableTop += NumberFormatter.lineHeight + curHeight;
                }
            }
            // The header box is one line tall plus curHeight padding top and bottom. Dividers at 3
            // and 4 cells split it into the three columns.
            CanvasUtils.drawColoredOutlineRect(ofTop, tableTop, width - (ofTop * 2), NumberFormatter.lineHeight + (curHeight * 2), -5592406, canvas);
            CanvasUtils.drawColoredLine(ofTop + (cellWidth * 3), tableTop, ofTop + (cellWidth * 3), tableTop + NumberFormatter.lineHeight + (curHeight * 2), -5592406, canvas);
            CanvasUtils.drawColoredLine((cellWidth * 4) + ofTop, tableTop, (cellWidth * 4) + ofTop, tableTop + NumberFormatter.lineHeight + (curHeight * 2), -5592406, canvas);
            int headerTop = tableTop + curHeight;
            String yybmcText = context.getResources().getString(R.string.kline_data_cjhb_yybmc);
            // Text is centered in each column: 1.5, 3.5 and 4.5 cells from the left margin. In the
            // example that is x = 328, 752 and 964.
            CanvasUtils.drawTextWithPaint(yybmcText, ofTop + ((cellWidth * 3) / 2), headerTop + 2, Paint.Align.CENTER, canvas, paint);
            String buyText = context.getResources().getString(R.string.kline_data_cjhb_buy) + "(" + cjhbVo.getDw() + ")";
            CanvasUtils.drawTextWithPaint(buyText, ofTop + ((cellWidth * 7) / 2), headerTop + 2, Paint.Align.CENTER, canvas, paint);
            String sellText = context.getResources().getString(R.string.kline_data_cjhb_sell) + "(" + cjhbVo.getDw() + ")";
            CanvasUtils.drawTextWithPaint(sellText, ofTop + ((cellWidth * 9) / 2), headerTop + 2, Paint.Align.CENTER, canvas, paint);
            // Equals tableTop + lineHeight + 2·curHeight, the bottom edge of the header box, so
            // the data rows join it.
            int rowTop = headerTop + NumberFormatter.lineHeight + curHeight;
            for (KLineCjhbVo.MinData minItem : cjhbItem.minDataItems) {
                // The name is wrapped to the three-cell column minus a margin on each side. The
                // wrapped line count sets the row height.
                List<String> wrappedLines = CanvasUtils.wrapText(minItem.yybmc, (cellWidth * 3) - (ofTop * 2), paint);
                int lines = wrappedLines.size();
                // Row height is lines·(lineHeight + curHeight) + curHeight. Example: lineHeight
                // 40, curHeight 22, 2 lines → 146.
                CanvasUtils.drawColoredOutlineRect(ofTop, rowTop, width - (ofTop * 2), ((NumberFormatter.lineHeight + curHeight) * lines) + curHeight, -5592406, canvas);
                CanvasUtils.drawColoredLine(ofTop + (cellWidth * 3), rowTop, ofTop + (cellWidth * 3), ((NumberFormatter.lineHeight + curHeight) * lines) + rowTop + curHeight, -5592406, canvas);
                CanvasUtils.drawColoredLine((cellWidth * 4) + ofTop, rowTop, (cellWidth * 4) + ofTop, ((NumberFormatter.lineHeight + curHeight) * lines) + rowTop + curHeight, -5592406, canvas);
                paint.setColor(-4558075);
                // Amounts are centered vertically in the row: rowTop + (rowHeight − lineHeight) /
                // 2, i.e. rowTop + (146 − 40) / 2 = rowTop + 53 in the example.
                CanvasUtils.drawTextWithPaint(minItem.mrje, ofTop + ((cellWidth * 7) / 2), rowTop + ((((NumberFormatter.lineHeight + curHeight) * lines) + curHeight) - NumberFormatter.lineHeight) / 2, Paint.Align.CENTER, canvas, paint);
                CanvasUtils.drawTextWithPaint(minItem.mcje, ofTop + ((cellWidth * 9) / 2), rowTop + ((((NumberFormatter.lineHeight + curHeight) * lines) + curHeight) - NumberFormatter.lineHeight) / 2, Paint.Align.CENTER, canvas, paint);
                // Restores the color init set, so the names and later draws are not painted in the
                // amount color.
                paint.setColor(-1);
                int lineTop = rowTop + curHeight;
                for (String nameLine : wrappedLines) {
                    CanvasUtils.drawTextWithPaint(nameLine, ofTop + ((cellWidth * 3) / 2), lineTop + 2, Paint.Align.CENTER, canvas, paint);
                    lineTop += NumberFormatter.lineHeight + curHeight;
                }
                // lineTop has advanced by curHeight plus one step per line, which is exactly the
                // row height. The next row therefore starts at this row's bottom.
                rowTop = lineTop;
            }
            // Adds 2·curHeight of bottom margin below the last row.
            return rowTop + (curHeight * 2);
        } else if (!mode.equals("2") && !mode.equals("3") && !mode.equals("4")) {
            // Nothing is drawn, but 3·curHeight is still reported (66 px in the example).
            return curHeight + (curHeight * 2);
        } else {
            // The label column is a fixed 100 dp. Value text gets the rest of the width.
            int labelWidth = (int) (100.0f * scale);
            // Checks all three item fields, so an item still set by an earlier setter also counts
            // as present.
            if (rzrqItem == null && gdzjcItem == null && dzjyItem == null) {
                return 0;
            }
            int titleWidth = CanvasUtils.measureTextWidth(title, paint);
            int maxTitleWidth = width - (ofTop * 2);
            int tableTop;
            // A title wider than the inner width is wrapped and drawn left-aligned. A shorter
            // title is centered on the view width.
            if (titleWidth > maxTitleWidth) {
                List<String> titleLines = CanvasUtils.wrapText(title, maxTitleWidth, paint);
                int titleHeight = curHeight;
                for (String tline : titleLines) {
                    CanvasUtils.drawTextWithPaint(tline, ofTop, titleHeight + 2, Paint.Align.LEFT, canvas, paint);
                    titleHeight += NumberFormatter.lineHeight + curHeight;
                }
                tableTop = titleHeight;
            } else {
                CanvasUtils.drawTextWithPaint(title, width / 2, curHeight + 2, Paint.Align.CENTER, canvas, paint);
                tableTop = curHeight + (NumberFormatter.lineHeight + curHeight);
            }
            // A filled band the height of one row sits behind the first row, which is the date row
            // the setters always put first.
            CanvasUtils.fillRect(ofTop, tableTop,
                    width - (ofTop * 2), NumberFormatter.lineHeight + (curHeight * 2),
                    -10000537, canvas);
            int rowTop = tableTop;
            for (Map.Entry<String, String> entry : rows.entrySet()) {
                // The value column width is the full width minus four margins and the label
                // column.
                int valueWidth = ((width - (ofTop * 4)) - labelWidth);
                List<String> valueLines = CanvasUtils.wrapText(entry.getValue(), valueWidth, paint);
                int lines2 = valueLines.size();
                CanvasUtils.drawColoredOutlineRect(ofTop, rowTop, width - (ofTop * 2), ((NumberFormatter.lineHeight + curHeight) * lines2) + curHeight, -5592406, canvas);
                CanvasUtils.drawColoredLine(ofTop + labelWidth, rowTop, ofTop + labelWidth, ((NumberFormatter.lineHeight + curHeight) * lines2) + rowTop + curHeight, -5592406, canvas);
                // The label is centered vertically in a row sized by the wrapped value, using the
                // same formula as the broker amounts.
                CanvasUtils.drawTextWithPaint(entry.getKey(), ofTop + ofTop, rowTop + ((((NumberFormatter.lineHeight + curHeight) * lines2) + curHeight) - NumberFormatter.lineHeight) / 2, Paint.Align.LEFT, canvas, paint);
                // The top padding, followed by one step per value line, moves rowTop to the bottom
                // of this row.
                rowTop += curHeight;
                for (String valueLine : valueLines) {
                    CanvasUtils.drawTextWithPaint(valueLine, ofTop + labelWidth + ofTop, rowTop + 2, Paint.Align.LEFT, canvas, paint);
                    rowTop += NumberFormatter.lineHeight + curHeight;
                }
            }
            // An empty map returns tableTop + 2·curHeight: the title and the empty band.
            return rowTop + (curHeight * 2);
        }
    }
}

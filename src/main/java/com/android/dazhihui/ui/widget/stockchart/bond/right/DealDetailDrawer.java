/*
 * Draws a scrollable list of bond deal rows, each showing a rounded type badge, a time, a price
 * and a volume, and opens a trade-detail dialog when a row is tapped. getItemHeight fixes the row
 * height first, and exitDrawing skips drawing until that height is positive. After that,
 * exitDrawing calls autoFitTextSize, which measures the rows in the visible range, shrinks the
 * detail font until one row fits the area width, and stores the price column start. drawItem then
 * reads that font size and priceStartX for each row. getIndex maps a touch back to a row through
 * the same itemHeight and scrollY.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondDealItem;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.model.stock.bond.RightDealDetailData;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondContainer;

import app.bond.dialog.BondDialogKt;
import app.util.DrawUtils;

import java.util.Arrays;

public class DealDetailDrawer<C extends ViewGroup & IBondContainer<C>> extends BaseRefreshableDrawer<BondDetailSwitchView<C>, BondDealItem> {

    private final int displayItemCount = 10;
    private int detailTextSize;
    private float itemHeight;
    private int timeCenterX;
    private int priceCenterX;
    private int volumeCenterX;
    private int priceStartX;
    private final RectF typeRect = new RectF();
    public final RightDealDetailData dealDetailData;
    private final BondDetailSwitchViewSize size;
    private final BondSwitchDetailColor skin;
    /**
     * Measured pixel widths of the time, price and volume columns, in that order, at the current
     * detailTextSize.
     */
    private final int[] itemWidth = new int[3];

    public DealDetailDrawer(final BondDetailSwitchView<C> view, RightDealDetailData displayData, BondDetailSwitchViewSize size, BondSwitchDetailColor skin) {
        super(view, displayData);
        this.dealDetailData = displayData;
        this.size = size;
        this.skin = skin;
        // A tap reports handled only when the row has an item; the dialog still opens with a null
        // StockVo when no container or bond data is attached.
        setItemClickListener((v, index) -> {
            BondDealItem item = displayData.getItemSource(index);
            if (item != null) {
                IBondContainer container = view.getContainer();
                BondVo bondVo = container != null ? container.getBondData() : null;
                StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
                BondDialogKt.showBondTradeDetail(view.getViewAttachedActivity(), item, view.getDisplayLookFace(), stockVo);
                return true;
            }
            return false;
        });
    }

    /**
     * 动态计算字号
     */
    private void autoFitTextSize(Paint paint) {
        // Widths start from zero on every pass so a wide value that has scrolled out of view no
        // longer widens its column.
        Arrays.fill(itemWidth, 0);
        detailTextSize = size.detailTextSize;
        paint.setTextSize(detailTextSize);
        if (displayData.getItemCount() > 0) {
            // The time column is sized from a fixed five-character sample rather than the real
            // times.
            final String[] widthTime = { "00:00" };
            itemWidth[0] = DrawUtils.measureTextBounds(paint, widthTime[0]).width();
            String[] widthPrice = { "" };
            String[] widthVolume = { "" };
            // Only the visible range is scanned, and the widest string is kept per column so
            // measureTextSize can re-measure just those strings at smaller sizes.
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                String[] data = displayData.getItemDisplay(i);
                String price = data[1];
                int width = DrawUtils.measureTextBounds(paint, price).width();
                if (width > itemWidth[1]) {
                    itemWidth[1] = width;
                    widthPrice[0] = price;
                }
                String volume = data[2];
                width = DrawUtils.measureTextBounds(paint, volume).width();
                if (width > itemWidth[2]) {
                    itemWidth[2] = width;
                    widthVolume[0] = volume;
                }
            }
            measureTextSize(paint, widthTime[0], widthPrice[0], widthVolume[0]);
        }
        int total = area.width();
        // 可用 = 总宽 - 类型rect左间距 - 类型rect宽 - 类型rect右间距 - 时间宽 - 间距 - 价格宽 - 间距 - 量宽 - 右内边距
        int remain = total - size.typeRectLeft - size.typeRectWidth - size.typeRectRight - itemWidth[0] - size.textSpace - itemWidth[1] - size.textSpace - itemWidth[2] - size.viewRightPadding;
        // 时间中点 = (左边界 + 类型rect左间距 + 类型rect宽 + 类型rect右间距 + 时间宽) / 2
        timeCenterX = (area.left + size.typeRectLeft + size.typeRectWidth + size.typeRectRight + itemWidth[0]) / 2;
        // 价格起始点 = 类型rect左间距 + 类型rect宽 + 类型rect右间距 + 时间宽 + 间距 + 剩余可用/2
        priceStartX = area.left + size.typeRectLeft + size.typeRectWidth + size.typeRectRight + itemWidth[0] + size.textSpace + remain / 2;
        // 价格中点 = 类型rect左间距 + 类型rect宽 + 类型rect右间距 + 时间宽 + 间距 + 剩余可用/2 + 价格宽/2
        priceCenterX = priceStartX + itemWidth[1] / 2;
        // 量中点 = 右边界 - 量宽 / 2
        volumeCenterX = area.right - itemWidth[2] / 2;
    }

    private void measureTextSize(Paint paint, String widthTime, String widthPrice, String widthVolume) {
        // Lowers the font one unit at a time and re-measures the three widest strings until the
        // row total fits the area width.
        while (true) {
            int total = size.typeRectLeft + size.typeRectWidth + size.typeRectRight + itemWidth[0] + size.textSpace + itemWidth[1] + size.textSpace + itemWidth[2] + size.viewRightPadding;
            if (total <= area.width()) {
                return;
            }
            detailTextSize -= 1;
            // Stops once the size reaches zero, leaving detailTextSize at 0 and the widths from
            // the previous size.
            if (detailTextSize <= 0) {
                break;
            }
            paint.setTextSize(detailTextSize);
            itemWidth[0] = DrawUtils.measureTextBounds(paint, widthTime).width();
            itemWidth[1] = DrawUtils.measureTextBounds(paint, widthPrice).width();
            itemWidth[2] = DrawUtils.measureTextBounds(paint, widthVolume).width();
        }
    }

    @Override
    public float initFixedHeight() {
        return 0;
    }

    @Override
    public void drawLoading(Canvas canvas, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(skin.loadingText);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0);
        String loading = "loading....";
        Rect bounds = DrawUtils.measureTextBounds(paint, loading);
        // Centres the text in a band loadingHeight tall that ends at area.top + fixedHeight;
        // subtracting bounds.top turns the text's top into a baseline, and scrollY moves the band
        // with the list.
        canvas.drawText(loading, area.centerX(), area.top + fixedHeight + (loadingHeight - bounds.height()) / 2.0F - bounds.top - loadingHeight - scrollY, paint);
    }

    @Override
    public float getItemHeight() {
        float minHeight = size.typeRectHeight;
        float height = 1f * area.height();
        int displayItem = 10;
        float result = height / displayItem;
        // Starts at ten rows and removes one at a time until a row is at least as tall as the type
        // badge; e.g. height 200 with badge 25 gives 20, then 22.2, then stops at 8 rows of 25. At
        // one row it stops even if the row is still below the minimum.
        while (result < minHeight && displayItem > 1) {
            displayItem--;
            height = 1f * area.height();
            result = height / displayItem;
        }
        itemHeight = result;
        return itemHeight;
    }

    @Override
    public float getLoadingHeight() {
        return size.titleHeight * 2;
    }

    @Override
    public boolean exitDrawing(Canvas canvas, Paint paint) {
        // Drawing is skipped until getItemHeight has stored a positive height, because the hit
        // test and the layout both divide by it.
        if (itemHeight <= 0) {
            return true;
        }
        autoFitTextSize(paint);
        return false;
    }

    @Override
    public void drawItem(Canvas canvas, Paint paint, int position, float top, float bottom) {
        int[] colors = displayData.getColors();
        // All entries of the shared colour array are set to the time colour, and price and volume
        // read entries 1 and 2 from it.
        Arrays.fill(colors, skin.timeText);
        String[] display = displayData.getItemDisplay(position);
        // The display array is ordered time, price, volume, type.
        String type = display[3];
        String time = display[0];
        String price = display[1];
        String volume = display[2];

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size.typeTextSize);
        // 绘制类型 rect
        paint.setColor(skin.typeRectBackground);
        // The badge x uses size.typeRectLeft alone, without area.left, and the badge top aligns
        // with the row top.
        typeRect.set(size.typeRectLeft, top, size.typeRectLeft + size.typeRectWidth, top + size.typeRectHeight);
        canvas.drawRoundRect(typeRect, size.typeRectCorner, size.typeRectCorner, paint);
        // 绘制类型
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);
        Rect bounds = DrawUtils.measureTextBounds(paint, type);
        paint.setColor(skin.typeText);
        // Centres each text vertically in the badge height: top + (badge height − text height)/2,
        // minus bounds.top to get the baseline.
        canvas.drawText(type, typeRect.centerX(), top + (typeRect.height() - bounds.height()) / 2 - bounds.top, paint);

        paint.setTextSize(detailTextSize);
        // 绘制时间
        paint.setTextAlign(Paint.Align.LEFT);
        bounds = DrawUtils.measureTextBounds(paint, time);
        paint.setColor(skin.timeText);
        canvas.drawText(time, typeRect.right + size.typeRectRight, top + (typeRect.height() - bounds.height()) / 2 - bounds.top, paint);
        // 绘制价格
        bounds = DrawUtils.measureTextBounds(paint, price);
        paint.setColor(colors[1]);
        canvas.drawText(price, priceStartX, top + (typeRect.height() - bounds.height()) / 2 - bounds.top, paint);
        // 绘制量
        paint.setTextAlign(Paint.Align.RIGHT);
        bounds = DrawUtils.measureTextBounds(paint, volume);
        paint.setColor(colors[2]);
        // Volume is right-aligned against the padded right edge, so its end stays fixed when font
        // shrinking narrows it.
        canvas.drawText(volume, area.right - size.viewRightPadding, top + (typeRect.height() - bounds.height()) / 2 - bounds.top, paint);
    }

    @Override
    public int getIndex(int x, int y) {
        // Raw y is compared with the title height, and empty data or a zero row height gives no
        // hit.
        if (y < size.titleHeight || itemHeight == 0 || dealDetailData == null || dealDetailData.getItemCount() == 0) {
            return -1;
        }
        // The content offset is divided by row height; e.g. y 90, area.top 40, scrollY 60 and
        // height 25 give 110/25 = 4.4, so row 4.
        int idx = (int) ((y - area.top + scrollY) / itemHeight);
        if (idx >= dealDetailData.getItemCount()) {
            return -1;
        }
        return idx;
    }

}

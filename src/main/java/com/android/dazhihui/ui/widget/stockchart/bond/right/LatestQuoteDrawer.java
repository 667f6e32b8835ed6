/*
 * Draws a header row and up to four bond quote rows. Each row has a type badge followed by buy and
 * sell columns, and a tap on a row opens a quote-detail dialog. setData supplies the list, and
 * updateDate passes the current BondVo to BondQuoteFormatter. onDraw derives itemHeight, lays out
 * the header and detail cells through two ListPaintData tables, and fills each row's texts and
 * colours through the formatter. getIndex repeats onDraw's row-count formula so only drawn rows
 * can be hit.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.ListPaintData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondQuoteItem;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondListDrawer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.BondListDataFormatter;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.IListData;
import com.android.dazhihui.ui.widget.stockchart.bond.IViewData;

import app.bond.dialog.BondDialogKt;
import app.util.BondTableFormatter;
import app.util.DrawUtils;

import java.util.Arrays;

public class LatestQuoteDrawer<C extends ViewGroup & IBondContainer<C>> extends BaseBondListDrawer {

    private static final String TITLE_BUY = "报买";
    private static final String TITLE_SELL = "报卖";
    private static final String[] DETAILS = new String[] { "交易类型", "报买价", "买量", "报卖价", "卖量" };
    /**
     * The first column keeps a fixed width equal to the badge plus its margins, and the buy and
     * sell columns share the rest equally.
     */
    private static final int[] WEIGHT = new int[] { 0, 1, 1 };
    public static final int MAX_DISPLAY_ITEMS = 4;

    private final BondDetailSwitchViewSize size;
    private final BondSwitchDetailColor skin;
    private final ListPaintData headerPaintData;
    private final ListPaintData detailPaintData;
    private ILatestQuoteData latestPriceData;
    private final BondListDataFormatter<BondQuoteItem> dataFormatter;

    private float itemHeight;

    public LatestQuoteDrawer(final BondDetailSwitchView<C> view, BondDetailSwitchViewSize size, BondSwitchDetailColor skin) {
        this.size = size;
        this.skin = skin;
        int width = size.typeRectLeft + size.typeRectWidth + size.typeRectRight;
        // The header leaves the badge column blank and titles the other two columns as buy and
        // sell.
        headerPaintData = new ListPaintData.Builder(3).setTexts(new String[] { "", TITLE_BUY, TITLE_SELL }).setGravity(new int[] { 0, 3, 3 }).setWeights(WEIGHT).setFixedWidth(0, width).build();
        // Detail rows hold five texts, keyed as in DETAILS, in three columns; column 0 is skipped
        // here because its text is drawn as the badge.
        detailPaintData = new ListPaintData.Builder(3, 5).setGravity(new int[] { 0, 3, 3 }).setWeights(WEIGHT).setSkipColumns(0).setSpanColumns(1, 3).setFixedWidth(0, width).build();
        setItemClickListener((v, index) -> {
            BondQuoteItem item = latestPriceData.getItemData(index);
            IBondContainer container = view.getContainer();
            BondVo bondVo = container != null ? container.getBondData() : null;
            StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
            // Unlike a deal tap, this needs both the item and the stock, because the dialog takes
            // the closing price and decimal length from the stock.
            if (item != null && stockVo != null) {
                BondDialogKt.showBondQuoteDetail(view.getViewAttachedActivity(), item, view.getDisplayLookFace(), stockVo.getCp(), stockVo.getmDecimalLen());
                return true;
            }
            return false;
        });
        dataFormatter = new BondQuoteFormatter(skin);
    }

    @Override
    public int getIndex(int x, int y) {
        if (latestPriceData == null || itemHeight == 0 || y < area.top + size.titleHeight) {
            return -1;
        }
        int idx = (int) ((y - (area.top + size.titleHeight)) / itemHeight);
        // Uses the same limit as onDraw: the smaller of four, the item count and the number of
        // whole rows that fit below the header.
        int drawnCount = (int) Math.min(Math.min(MAX_DISPLAY_ITEMS, latestPriceData.getItemCount()), (area.height() - size.titleHeight) / itemHeight);
        if (idx >= drawnCount) {
            return -1;
        }
        return idx;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        if (area.isEmpty()) {
            return;
        }
        int count = latestPriceData != null ? latestPriceData.getItemCount() : 0;
        if (count == 0) {
            return;
        }

        // A row is at least stateRectHeight tall; e.g. height 140, title 40 and state 30 give
        // max(30, 25) = 30, then 100/30 = 3.3, so 3 rows are drawn.
        itemHeight = Math.max(size.stateRectHeight, (area.height() - size.titleHeight) / MAX_DISPLAY_ITEMS);
        int itemCount = (int) Math.min(Math.min(MAX_DISPLAY_ITEMS, count), (area.height() - size.titleHeight) / itemHeight);
        headerPaintData.calcWidth(area.width());
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0);
        paint.setTextSize(size.titleTextSize);
        paint.setColor(skin.normalTextColor);
        headerPaintData.initTextColor(skin.normalTextColor);
        headerPaintData.drawText(canvas, paint, area.left, area.top, size.titleHeight, size.textSpace);

        detailPaintData.calcWidth(area.width());
        for (int i = 0; i < itemCount; i++) {
            float top = area.top + size.titleHeight + itemHeight * i;
            // 填充数据内容
            dataFormatter.format(latestPriceData.getItemData(i), DETAILS, detailPaintData.texts, detailPaintData.colors);
            // 绘制类型rect
            float bottomPadding = itemHeight / 2 - size.latestItemVerticalPadding;
            // The badge sits latestItemVerticalPadding below the row top, and texts[0] from the
            // formatter is drawn centred in it.
            RectF rectTop = DrawUtils.drawRoundRectBar(canvas, paint, skin.typeRectBackground, size.typeRectWidth, size.typeRectHeight, size.typeRectCorner, area.left + size.typeRectLeft, top + size.latestItemVerticalPadding, bottomPadding);
            // 绘制类型字
            DrawUtils.drawCenteredText(canvas, paint, rectTop, detailPaintData.texts[0], skin.typeText, size.typeTextSize);
            // 绘制详细内容
            paint.setTextSize(size.detailTextSize);
            detailPaintData.drawText(canvas, paint, area.left, top, itemHeight, size.textSpace, size.latestItemVerticalPadding, size.latestItemTextVerticalPadding);
        }
    }

    /**
     * 价格详细内容 Drawer 数据接口
     */
    public interface ILatestQuoteData extends IListData<BondQuoteItem>, IViewData<BondVo> {

        /**
         * 价格详细内容最大展示条目数
         */
        int MAX_DISPLAY_COUNT = 5;

    }

    /**
     * Until this is called with data, onDraw draws nothing, not even the header, and getIndex
     * returns -1.
     */
    public void setData(ILatestQuoteData data) {
        this.latestPriceData = data;
    }

    @Override
    public void updateDate(BondVo data) {
        super.updateDate(data);
        // The formatter needs the bond's stock for the closing price and decimal length it uses
        // when formatting quote values.
        dataFormatter.setBondVo(data);
    }

    public static class BondQuoteFormatter extends BondListDataFormatter<BondQuoteItem> {

        private final BondSwitchDetailColor skin;

        public BondQuoteFormatter(BondSwitchDetailColor skin) {
            this.skin = skin;
        }

        @Override
        public void format(BondQuoteItem item, String[] keys, String[] values, int[] colors) {
            int color = skin.normalTextColor;
            // Every cell starts as "--" in the normal colour, so a null item or any field the fill
            // does not set shows the placeholder.
            Arrays.fill(values, "--");
            if (colors != null) {
                Arrays.fill(colors, color);
            }
            if (item == null) {
                return;
            }
            BondVo bondVo = getBondVo();
            StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
            // With no bond or stock, 0 is passed for both the closing price and the decimal
            // length.
            BondTableFormatter.fillQuoteDetails(item, keys, values, colors, stockVo != null ? stockVo.getCp() : 0, stockVo != null ? stockVo.getmDecimalLen() : 0);
        }
    }

}

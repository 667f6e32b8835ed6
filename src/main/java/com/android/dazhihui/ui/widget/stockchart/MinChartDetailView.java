/*
 * Draws a single row of label/value pairs for the minute-chart point under the cursor. Each onDraw
 * rebuilds the item list from the price-info rows the container's minute chart returns for the
 * current screen index. fitTextSize then shrinks the text until all pairs fit the width and
 * spreads the leftover width as itemSpacing. drawItems lays the pairs out left to right.
 * textHeight, measured in onSizeChanged, centers the row vertically, and setHolder must run before
 * the first draw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.util.ValueFormatter;
import app.core.base.util.VolumeFormatter;

import java.util.ArrayList;
import java.util.List;

public class MinChartDetailView extends View {
    /**
     * One drawn pair. The label uses the view's text color and the value uses the item's own
     * color.
     */
    public class DetailItem {
        public String label;
        public String value;
        public int color;

        public DetailItem(String label, String value, int color) {
            this.value = value;
            this.color = color;
            this.label = label;
        }

        public int getColor2() {
            return color;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

    }

    public int padding;

    /**
     * Extra space after each pair, set by fitTextSize. It goes negative when the text still
     * overflows at size 1, which pulls the pairs together.
     */
    public float itemSpacing;

    public Paint paint;

    public StockChartContainer container;

    public int smallTextSize;

    public int itemGap;

    public Rect textBounds = new Rect();

    public int textHeight;

    public int textColor = Color.WHITE;

    public int unitWidth;

    public LookFace lookFace;

    public List<DetailItem> items;

    public MinChartDetailView(Context context) {
        super(context);

        init();
    }

    public MinChartDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MinChartDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * 1.根据当前文本总宽和控件宽, 判断是否需要缩小字体.
     * 
     * 2.根据文本个数和最小间距, 确定控件各文本间距
     * 
     * @param minTextSize
     *            起始字号
     */
    public final void fitTextSize(int minTextSize) {
        StringBuilder tempString = new StringBuilder();
        for (DetailItem detail : items) {
            tempString.append(detail.getLabel());
            tempString.append(detail.getValue());
        }
        paint.setTextSize(minTextSize);
        int width = getWidth();
        float mTextWidth = getTextWidth(paint, tempString.toString(), textBounds);
        int textCount = items.size();
        // Loop ends when the width condition holds or the text size reaches 1. If the view is
        // narrower than the paddings alone, the text size stops at 1.
        while (minTextSize > 1 && padding + mTextWidth + (itemGap + padding) * textCount > width) {
            // 缩小字体
            --minTextSize;
            paint.setTextSize(minTextSize);
            mTextWidth = getTextWidth(paint, tempString.toString(), textBounds);
        }
        if (textCount <= 1) {
            itemSpacing = 0;
        } else {
            // Leftover width is shared equally. For example, width 400, padding 5, itemGap 3, five
            // items and 300 px of text give (400 - 345) / 5 = 11.
            itemSpacing = (width - (padding + mTextWidth + (padding + itemGap) * textCount)) / textCount;
        }
    }

    /**
     * BLACK gives white text and every other face gives black. The item values keep their own
     * colors.
     */
    public void applyLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        if (lookFace == LookFace.BLACK) {
            textColor = getResources().getColor(R.color.white);
        } else {
            textColor = getResources().getColor(R.color.black);
        }
        postInvalidate();
    }

    public final void drawItems(Canvas canvas) {
        int itemCount = items.size();

        float startX = padding;

        // Centers a box of textHeight vertically. Subtracting the negative ascent turns the box
        // top into a baseline.
        float startY = (getHeight() - textHeight) / 2.0f - paint.ascent();

        for (int i = 0; i < itemCount; ++i) {
            DetailItem item = items.get(i);
            paint.setColor(textColor);

            canvas.drawText(item.getLabel(), startX, startY, paint);

            float labelWidth = getTextWidth(paint, item.getLabel(), textBounds);

            startX = startX + itemGap + labelWidth;

            paint.setColor(item.getColor2());

            canvas.drawText(item.getValue(), startX, startY, paint);

            float valueWidth = getTextWidth(paint, item.getValue(), textBounds);

            // Each pair advances by the label width, itemGap, the value width, padding and
            // itemSpacing, matching the width that fitTextSize budgeted for.
            startX = startX + padding + valueWidth + itemSpacing;

        }
    }

    public final float getTextHeight(Paint paint, String text, Rect textBounds) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    public final float getTextWidth(Paint paint, String text, Rect textBounds) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    public final void init() {
        smallTextSize = getResources().getDimensionPixelSize(R.dimen.min_chart_detail_text_small);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(smallTextSize);
        itemGap = getResources().getDimensionPixelSize(R.dimen.dip3);
        padding = getResources().getDimensionPixelSize(R.dimen.dip5);
        applyLookFace(ThemeManager.getInstance().getLookFace());
        items = new ArrayList<DetailItem>();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        StockVo dataModel = container.getDataModel();
        if (dataModel == null) {
            return;
        }
        int w = getWidth();

        int h = getHeight();

        // A negative screen index means no cursor position, so nothing is drawn.
        if (container.getMinChartContainer().getScreenIndex() < 0) {
            return;
        }
        int vv[][] = container.getMinChartContainer().getTreadPriceView()
                .buildPriceInfo(container.getMinChartContainer().getScreenIndex());

        if (vv == null) {
            return;
        }
        items.clear();
        boolean onlyCCBC = StockClassifier.isType11(dataModel.getMarketType())
                && dataModel.getmTransferType() == 'C';
        if (onlyCCBC) {
            int lbType = dataModel.getMinData()[container.getMinChartContainer()
                    .getScreenIndex()][3];
        }

        paint.setTextSize(smallTextSize);
        paint.setTextAlign(Paint.Align.LEFT);

        int fontih = h / 2 + textHeight / 2;

        // Row meanings follow the price info: 0 is time, 1 is price, 2 is the change-rate base, 3
        // is volume or average price, 4 is volume or amount, and 5 is IOPV.
        for (int i = 0; i < vv.length; i++) {
            // Self-defined indexes skip row 4, so no volume or amount pair is shown for them.
            if (dataModel.isSelfIndex() && i == 4) {
                continue;
            }
            if (i == 0) {
                items.add(new DetailItem("时间", PriceFormatter.formatTime(vv[0][0]), vv[0][1]));
            } else if (i == 1) {
                items.add(new DetailItem("价",
                        PriceFormatter.formatPrice(vv[1][0], dataModel.getmDecimalLen()), vv[1][1]));
            } else if (i == 2) {
                items.add(new DetailItem("涨幅", PriceFormatter.formatChangeRate(vv[1][0], vv[2][0]), vv[2][1]));
            } else if (i == 3) {
                // Exactly four rows means row 3 holds volume. Otherwise it is an average price
                // formatted with the stock's decimals.
                if (vv.length == 4) {
                    String tempText = String.valueOf(vv[3][0]);
                    if (StockClassifier.hasBit5Vo(dataModel)) {
                        tempText = VolumeFormatter.formatText(tempText,
                                true);
                    } else if (StockClassifier.hasBit19Vo(dataModel)) {
                        tempText = ValueFormatter.formatStockCode(
                                tempText, true);
                    }
                    items.add(new DetailItem("量", tempText, vv[3][1]));
                } else {
                    items.add(new DetailItem("均价 ",
                            PriceFormatter.formatPrice(vv[3][0], dataModel.getmDecimalLen()), vv[3][1]));
                }

            } else if (i == 4) {
                String tempText = String.valueOf(vv[4][0]);
                if (StockClassifier.hasBit5Vo(dataModel)) {
                    tempText = VolumeFormatter.formatText(tempText, true);
                } else if (StockClassifier.hasBit19Vo(dataModel) || Functions.isSpecialMarketType(dataModel.getType(), dataModel.getMarketType())) {
                    tempText = ValueFormatter.formatStockCode(
                            tempText, true);
                }
                // When the amount is shown, it is formatted from the raw value, and the volume
                // text built above is used only in the other case.
                if (Functions.isAmountDisplayed(dataModel)) {
                    items.add(new DetailItem("额", Functions.formatAmount(vv[4][0]), vv[4][1]));
                } else {
                    items.add(new DetailItem("量", tempText, vv[4][1]));
                }
            } else if (i == 5) {
                int dec = dataModel.getStock3343Vo().getDecLen();
                // IOPV uses the decimal length from getStock3343Vo and a fixed ARGB color rather
                // than the row's color.
                items.add(new DetailItem("IOPV", NumberFormatter.priceEdit(vv[5][0], dec), 0xFFFF00FA));
            }
        }

        // Restarts from the base size on every frame, so shrinking from an earlier, wider item set
        // does not persist.
        fitTextSize(smallTextSize);

        drawItems(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Measured with the paint's current size, which is smallTextSize before the first draw.
        // textHeight feeds the vertical centering in drawItems.
        unitWidth = (int) getTextWidth(paint, "量", textBounds);
        textHeight = (int) getTextHeight(paint, "量", textBounds);
    }

    /**
     * Must be called before the first draw, since onDraw reads the container without a null check.
     */
    public void setHolder(StockChartContainer container) {
        this.container = container;
    }
}

/*
 * Draws a stock header row: the name and code in the left third, then price, change and change
 * rate in one colour derived from the change. PriceData holds the strings, filled by bindStock
 * from a StockVo with "--" placeholders. onDraw picks drawStyleZero (name beside code) or
 * drawStyleOne (name over code) from displayStyle. Both layouts shorten the name with "..." and
 * lower the title size until the figures fit within two thirds of the width, then hand off to
 * drawChangeRow. One Paint is shared throughout and its typeface, bold flag and size change
 * constantly, so onDraw saves and restores the typeface.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3344Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

import app.core.FontManager;
import app.util.DrawUtils;

public class HeaderPriceView extends View {

    /**
     * The static getters read the public fields directly; every field stays null until bindStock
     * runs.
     */
    public static class PriceData {
        public static String getName(PriceData data) {
            return data.name;
        }

        public String name;

        public static String getCode(PriceData data) {
            return data.code;
        }

        public String code;

        public static String getPrice(PriceData data) {
            return data.price;
        }

        public String price;

        public static String getChange(PriceData data) {
            return data.change;
        }

        public String change;

        public static String getChangeRate(PriceData data) {
            return data.changeRate;
        }

        public String changeRate;

        /**
         * 绑定股票数据
         *
         * @param stockVo 股票数据
         */
        public void bindStock(StockVo stockVo) {
            // Clearing the name makes onDraw skip drawing entirely.
            if (stockVo == null) {
                this.name = null;
                this.code = null;
                this.price = null;
                this.change = null;
                this.changeRate = null;
            } else {
                this.name = stockVo.getName();
                // Code and price fall back to "--" when empty; the name has no fallback.
                this.code = Functions.l0(stockVo.getCode());
                if (TextUtils.isEmpty(this.code)) {
                    this.code = "--";
                }
                this.price = stockVo.getCurrentValue();
                if (TextUtils.isEmpty(this.price)) {
                    this.price = "--";
                }

                String details = stockVo.getZfValue();
                String rate = stockVo.getZf();
                Stock3344Vo stock3344Vo = stockVo.getStock3344Vo();
                // A non-empty suspension text replaces the normal change figures.
                String clarify = stock3344Vo != null ? stock3344Vo.getSuspension() : null;
                if (TextUtils.isEmpty(clarify)) {
                    this.change = details;
                    this.changeRate = rate;
                    if (TextUtils.isEmpty(this.change)) {
                        this.change = "--";
                    }
                    if (TextUtils.isEmpty(this.changeRate)) {
                        this.changeRate = "--";
                    }
                } else {
                    // While suspended, change shows the suspension text and changeRate the
                    // suspension time, or "" when that is null; parseChange then reads 0 for the
                    // colour.
                    this.change = clarify;
                    this.changeRate = stock3344Vo.getTemporarySuspensionTime();
                    if (this.changeRate == null) {
                        this.changeRate = "";
                    }
                }
            }
        }
    }

    /**
     * 获取展示用的股票数据
     *
     * @return 展示用股票数据
     */
    public PriceData getDisplayData() {
        // Returns the view's own instance, so calling bindStock on it changes what the next onDraw
        // draws.
        return displayData;
    }

    /**
     * Final, so binding always updates this one object in place.
     */
    public final PriceData displayData = new PriceData();
    public Paint paint;
    public PriceDimens dimens;
    /**
     * 0 selects drawStyleZero and 1 drawStyleOne; any other value draws nothing.
     */
    public int displayStyle;
    /**
     * Required before anything is drawn; onDraw returns early while it is null.
     */
    public ColorStyle colorStyle;

    public HeaderPriceView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public HeaderPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public HeaderPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * 更新展示样式0
     *
     * @param canvas Canvas
     */
    public final void drawStyleZero(Canvas canvas) {
        // Name and code sit side by side from paddingStart, vertically centred; price, change and
        // rate start at a third of the width plus columnGap.
        String name = PriceData.getName(displayData);
        String code = PriceData.getCode(displayData);
        String price = PriceData.getPrice(displayData);
        String change = PriceData.getChange(displayData);
        String changeRate = PriceData.getChangeRate(displayData);

        int textSizeMain = dimens.textSizeMain;
        int textSizeSub = dimens.textSizeSub;
        int textSizeTitle = dimens.textSizeTitle;
        Typeface typeface = paint.getTypeface();

        int height = getHeight();
        // 名称和代码处理
        paint.setFakeBoldText(true);
        // Name and code are measured as they will be drawn: bold at the main size, then the medium
        // font at the sub size.
        paint.setTextSize(textSizeMain);
        int name_width = DrawUtils.measureTextBounds(paint, name).width();
        FontManager.getInstance().applyMediumFont(paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(textSizeSub);
        int code_width = DrawUtils.measureTextBounds(paint, code).width();
        // Name, code and gap together must fit in a third of the width.
        int maxWidth = getWidth() / 3;
        // ellipsizeName leaves the paint in the medium font at the sub size, the state in which
        // the figures are measured next.
        name = ellipsizeName(name, code, textSizeMain, textSizeSub, name_width, code_width,
                typeface, maxWidth);
        paint.setTextSize(textSizeTitle);
        int price_width = DrawUtils.measureTextBounds(paint, price).width();
        int change_width = DrawUtils.measureTextBounds(paint, change).width();
        int rate_width = DrawUtils.measureTextBounds(paint, changeRate).width();
        // Fit test: three figure widths plus three columnWidth slots plus columnGap must not
        // exceed two thirds of the width.
        int part_2_right = getWidth() * 2 / 3;
        // Each pass remeasures at the current title size and then lowers it by one; reaching 0
        // returns before anything, including the name, is drawn.
        while (price_width + change_width + rate_width + dimens.columnWidth * 3 + dimens.columnGap > part_2_right) {
            // 价格、涨跌、涨幅宽度检查
            paint.setTextSize(textSizeTitle);
            price_width = DrawUtils.measureTextBounds(paint, price).width();
            change_width = DrawUtils.measureTextBounds(paint, change).width();
            rate_width = DrawUtils.measureTextBounds(paint, changeRate).width();
            textSizeTitle--;
            if (textSizeTitle <= 0) {
                return;
            }
        }
        // Restores the typeface captured before the medium font was applied, so the name is drawn
        // in it, bold.
        paint.setTypeface(typeface);
        paint.setFakeBoldText(true);
        paint.setTextSize(textSizeMain);
        paint.setColor(this.colorStyle.getColor());
        Rect bounds = DrawUtils.measureTextBounds(paint, name);
        int name_text_width = bounds.width();
        canvas.drawText(name, dimens.paddingStart, (height - bounds.height()) / 2f - bounds.top, paint);

        // 代码起始位置：左边距、名称宽度与间隙之和
        int code_offset_x = dimens.paddingStart + name_text_width + dimens.gap;
        FontManager.getInstance().applyMediumFont(paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(textSizeSub);
        bounds = DrawUtils.measureTextBounds(paint, code);
        // The code is centred on its own bounds, so the name and code need not share a baseline.
        canvas.drawText(code, code_offset_x, (height - bounds.height()) / 2f - bounds.top, paint);

        // 价格、涨跌、涨幅绘制，起始位置为宽度的1/3处加间隔
        drawChangeRow(canvas, price, change, changeRate, textSizeTitle, height, maxWidth + dimens.columnGap, dimens.columnWidth);
    }

    /**
     * 更新展示样式1
     *
     * @param canvas Canvas
     */
    public final void drawStyleOne(Canvas canvas) {
        // Layout 1 stacks the name above the code in the left third.
        String name = PriceData.getName(displayData);
        String code = PriceData.getCode(displayData);
        String price = PriceData.getPrice(displayData);
        String change = PriceData.getChange(displayData);
        String changeRate = PriceData.getChangeRate(displayData);

        int textSizeMain = dimens.textSizeMain;
        int textSizeSub = dimens.textSizeSub;
        int textSizeTitle = dimens.textSizeTitle;
        Typeface typeface = paint.getTypeface();

        int height = getHeight();
        // 名称和代码处理
        paint.setFakeBoldText(true);
        paint.setTextSize(textSizeMain);
        Rect nameRect = DrawUtils.measureTextBounds(paint, name);
        int name_text_width = nameRect.width();
        int name_text_height = nameRect.height();
        FontManager.getInstance().applyMediumFont(paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(textSizeSub);
        int code_text_height = DrawUtils.measureTextBounds(paint, code).height();

        int maxWidth = getWidth() / 3;
        // Lowers both text sizes by one per pass while the stacked name height, code height and
        // stroke exceed a third of the width; a main size of 0 or a negative sub size returns
        // without drawing.
        while (name_text_height + code_text_height + dimens.stroke > maxWidth) {
            // 名称字体大小
            paint.setTypeface(typeface);
            paint.setFakeBoldText(true);
            paint.setTextSize(textSizeMain);
            name_text_height = DrawUtils.measureTextBounds(paint, name).height();
            textSizeMain--;
            // 代码字体大小
            FontManager.getInstance().applyMediumFont(paint);
            paint.setFakeBoldText(false);
            paint.setTextSize(textSizeSub);
            code_text_height = DrawUtils.measureTextBounds(paint, code).height();
            textSizeSub--;
            if (textSizeMain <= 0 || textSizeSub < 0) {
                return;
            }
        }
        // 名称截断处理
        name = truncateName(name, textSizeMain, name_text_width, typeface, maxWidth);

        // 价格
        paint.setTextSize(textSizeTitle);
        int price_width = DrawUtils.measureTextBounds(paint, price).width();
        // 涨跌
        int change_width = DrawUtils.measureTextBounds(paint, change).width();
        // 涨幅
        Rect rateRect = DrawUtils.measureTextBounds(paint, changeRate);
        int rate_width = rateRect.width();
        // Same two-thirds limit as layout 0, but with three smallGap slots and itemGap.
        int part_2_right = getWidth() * 2 / 3;
        // As in layout 0, drawing stops when no positive title size fits.
        while (price_width + change_width + rate_width + dimens.smallGap * 3 + dimens.itemGap > part_2_right) {
            // 价格、涨跌、涨幅宽度检查
            paint.setTextSize(textSizeTitle);

            price_width = DrawUtils.measureTextBounds(paint, price).width();
            change_width = DrawUtils.measureTextBounds(paint, change).width();
            rateRect = DrawUtils.measureTextBounds(paint, changeRate);
            rate_width = rateRect.width();
            textSizeTitle--;
            if (textSizeTitle <= 0) {
                return;
            }
        }
        // The name is drawn bold in the saved typeface at the main size left by the shrink loop.
        paint.setTypeface(typeface);
        paint.setFakeBoldText(true);
        paint.setTextSize(textSizeMain);
        paint.setColor(this.colorStyle.getColor());
        Rect nameBounds = DrawUtils.measureTextBounds(paint, name);
        // The name sits at the top of the vertically centred name-plus-code block; the baseline
        // offset uses the name bounds' top.
        canvas.drawText(name, dimens.paddingStart, (height - name_text_height - code_text_height) / 2f - nameBounds.top, paint);

        // 代码
        int startX2 = dimens.paddingStart;
        FontManager.getInstance().applyMediumFont(paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(textSizeSub);
        Rect codeBounds = DrawUtils.measureTextBounds(paint, code);
        // Block top is (height - nameHeight - codeHeight)/2, and the code's glyph top sits
        // nameHeight plus stroke below it; e.g. height 100, name 20, code 14, stroke 1 gives tops
        // at 33 and 54.
        float code_left = (height - name_text_height - code_text_height) / 2f;
        canvas.drawText(code, startX2, (code_left + name_text_height + dimens.stroke) - codeBounds.top, paint);

        // 价格、涨跌、涨幅绘制，起始位置为宽度的1/3处加间隔
        drawChangeRow(canvas, price, change, changeRate, textSizeTitle, height,
                maxWidth + dimens.smallGap, dimens.smallGap);
    }

    /**
     * 绘制具体的价格、涨幅及涨跌
     *
     * @param canvas     Canvas
     * @param price      价格
     * @param change     涨跌
     * @param changeRate 涨幅
     * @param textSize   字体大小
     * @param height     高度
     * @param startX     起始的X坐标
     * @param distance   间隔距离
     */
    public final void drawChangeRow(Canvas canvas, String price, String change, String changeRate,
                               int textSize, int height, int startX, int distance) {
        // 价格数据
        paint.setTextSize(textSize);
        // The change alone sets the colour of all three figures; an unparsable change such as "--"
        // counts as 0.
        float itemOfChange = parseChange(change);
        paint.setColor(this.colorStyle.colorForValue(itemOfChange));
        // Figures run left to right from startX with distance between them; e.g. startX 120, price
        // 60 px wide, distance 20 puts the change at x=200.
        Rect priceRect = DrawUtils.measureTextBounds(paint, price);
        int priceWidth = priceRect.width();
        // Each figure is centred vertically on its own bounds.
        canvas.drawText(price, startX, (height - priceRect.height()) / 2f - priceRect.top, paint);
        // 涨跌数据
        int changeStartX = startX + (priceWidth + distance);
        Rect changeRect = DrawUtils.measureTextBounds(paint, change);
        int changeWidth = changeRect.width();
        canvas.drawText(change, changeStartX, (height - changeRect.height()) / 2f - changeRect.top, paint);
        // 涨幅数据
        int rateStartX = changeStartX + (changeWidth + distance);
        Rect rateRect = DrawUtils.measureTextBounds(paint, changeRate);
        canvas.drawText(changeRate, rateStartX, (height - rateRect.height()) / 2f - rateRect.top, paint);
    }

    /**
     * 名称省略
     *
     * @param name       名称
     * @param code       代码
     * @param textSizeMain 主字号
     * @param textSizeSub  次字号
     * @param name_width 名称宽度
     * @param code_width code 宽度
     * @param typeface   字体
     * @param maxWidth   最大宽度
     * @return 处理后字符串
     */
    public final String ellipsizeName(String name, String code, int textSizeMain, int textSizeSub, int name_width, int code_width, Typeface typeface, int maxWidth) {
        // When name, code and gap already fit, the name comes back unchanged.
        String newName = name;
        // Each pass drops two characters and appends "...", e.g. "ABCDEF" becomes "ABCD..." and
        // then "AB..."; it stops once the result fits or two or fewer characters remain, and
        // returns the last candidate either way.
        while (name_width + code_width + dimens.gap > maxWidth && name.length() > 2) {
            name = name.substring(0, name.length() - 2);
            // 名称字体大小
            newName = name + "...";
            // The candidate is measured bold at the main size; the code is then remeasured in the
            // medium font at the sub size, which leaves the paint in that state.
            paint.setTypeface(typeface);
            paint.setFakeBoldText(true);
            paint.setTextSize(textSizeMain);
            name_width = DrawUtils.measureTextBounds(paint, newName).width();
            // 代码字体大小
            FontManager.getInstance().applyMediumFont(paint);
            paint.setFakeBoldText(false);
            paint.setTextSize(textSizeSub);

            // 代码宽度
            code_width = DrawUtils.measureTextBounds(paint, code).width();
        }
        return newName;
    }

    /**
     * 名称截断处理
     *
     * @param name     名称
     * @param textSize 名称字体大小
     * @param width    名称原本的宽度
     * @param typeface 字体
     * @param maxWidth 最大的可展示宽度
     * @return 返回处理后的名称
     */
    public final String truncateName(String name, int textSize, int width, Typeface typeface, int maxWidth) {
        // name为原始数据，format为省略处理后的数据
        String format = name;
        // Same two-characters-per-pass shortening, but judged on the name width alone, measured
        // bold at textSize; a width already within maxWidth returns the name as given.
        while (width > maxWidth && name.length() > 2) {
            name = name.substring(0, name.length() - 2);
            format = name + "...";
            paint.setTypeface(typeface);
            paint.setFakeBoldText(true);
            paint.setTextSize(textSize);
            width = DrawUtils.measureTextBounds(paint, format).width();
        }
        return format;
    }

    /**
     * 初始化相关属性
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public final void initAttrs(Context context, AttributeSet attrs) {
        // display_style is read only when the view is inflated with attributes; views built in
        // code keep 0 until setDisplayStyle is called.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderPriceView, 0, 0);
            this.displayStyle = typedArray.getInt(R.styleable.HeaderPriceView_display_style, 0);
            typedArray.recycle();
        }
        // The paint and the pixel sizes are built once per view and reused by every draw.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimens = new PriceDimens(getContext());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a ColorStyle is set and a non-empty name is bound.
        if (colorStyle == null || TextUtils.isEmpty(PriceData.getName(displayData))) {
            return;
        }
        // Both layouts finish with the medium font applied, so the typeface is saved here and
        // restored afterwards.
        Typeface typeface = paint.getTypeface();
        if (displayStyle == 0) {
            drawStyleZero(canvas);
        } else if (displayStyle == 1) {
            drawStyleOne(canvas);
        }
        paint.setTypeface(typeface);
    }

    /**
     * 解析涨跌数值
     *
     * @param value 待解析数据
     * @return 涨跌数值
     */
    public final float parseChange(String value) {
        float itemOfChange = 0.0f;
        try {
            // Any failure, including a null value, leaves 0; e.g. "-0.30" gives -0.3 and "--"
            // gives 0.
            itemOfChange = Float.parseFloat(value);
        } catch (Exception ignore) {
        }
        return itemOfChange;
    }

    /**
     * Pixel sizes resolved from dimension resources when the view is constructed; the text sizes
     * are starting points that the layouts lower when space runs short.
     */
    public static class PriceDimens {
        public final int textSizeMain;
        public final int textSizeSub;
        public final int textSizeTitle;
        public final int paddingStart;
        public final int gap;
        public final int stroke;
        public final int columnWidth;
        public final int columnGap;
        public final int smallGap;
        public final int itemGap;

        public PriceDimens(Context context) {
            Resources resources = context.getResources();
            textSizeMain = resources.getDimensionPixelSize(R.dimen.font16);
            textSizeSub = resources.getDimensionPixelSize(R.dimen.font12);
            textSizeTitle = resources.getDimensionPixelSize(R.dimen.font17);
            paddingStart = resources.getDimensionPixelSize(R.dimen.dip12);
            gap = resources.getDimensionPixelSize(R.dimen.dip5);
            stroke = resources.getDimensionPixelSize(R.dimen.dip1);
            columnWidth = resources.getDimensionPixelSize(R.dimen.dip20);
            columnGap = resources.getDimensionPixelSize(R.dimen.dip15);
            smallGap = resources.getDimensionPixelSize(R.dimen.dip7);
            itemGap = resources.getDimensionPixelSize(R.dimen.dip8);
        }
    }

    /**
     * Only stores the style and requests no redraw, so the new colours appear on the next draw.
     */
    public void setColorStyle(ColorStyle colorStyle) {
        this.colorStyle = colorStyle;
    }

    /**
     * 设置View的展示样式
     *
     * @param displayStyle 展示样式，可选 0、1
     */
    public void setDisplayStyle(int displayStyle) {
        // Takes effect on the next onDraw; no redraw is requested here.
        this.displayStyle = displayStyle;
    }

    /**
     * getColor colours the name and code; colorForValue maps the parsed change to the colour of
     * the price row.
     */
    public interface ColorStyle {
        int getColor();

        int colorForValue(float value);
    }
}

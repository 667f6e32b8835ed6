/*
 * Draws a stock quote detail panel: a grid of label and value pairs, plus a vertical toggle button
 * at the right edge with an up or down arrow. On every draw, onDraw takes the StockVo from the
 * holder container and picks a label set from the stock's classification and the font mode. It
 * then fills valueTexts in the same order as the labels and paints four pairs in two columns, or
 * six pairs in three. formatAmount and formatDecimal shorten long digit strings to 万/亿 forms, and
 * applyTheme sets the colors. The setters post an invalidation so the next draw shows the change.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.config.TypeFaceManager;
import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.util.StockFieldFormatter;

import java.util.Arrays;

public class StockChartDetaisView extends View {
    /**
     * The button background and the two arrow drawables are loaded once in the constructor; onDraw
     * places them with setBounds on every pass.
     */
    public final Drawable btBackground;
    public final Drawable upDrawable;
    public final Drawable downDrawable;
    /**
     * Text size of the two button glyphs; it also sets the button width (2 × fontSize) and height,
     * so changing it resizes the button.
     */
    public int fontSize;
    public final String[] hotLabels;
    public final String[] hotLargeLabels;
    public StockVo dataModel;
    public int labelColor = 0xff888888;
    /**
     * Base vertical spacing: onDraw halves it into heightOffset for the fit check and quarters it
     * into the gap between text rows.
     */
    public int labelSpacing;
    public final int lineGap;
    public final int leftMargin;
    public StockChartContainer holder;
    public final String[] minuteCtrlLabels;
    public final String[] plateLabels;
    public final String[] fundLabels;
    public final String[] indexLabels;
    public String[] topLabels;
    /**
     * Label set picked by the latest draw; it starts as the general stock array and is replaced by
     * whichever set onDraw chooses.
     */
    public String[] currentLabels;
    public final String[] hkLabels;
    public final String[] hkStockLabels;
    public final String[] hkLargeLabels;
    public final String[] kechuangLabels;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect tempRect = new Rect();
    public int valueColor;
    public int textSize;
    public final int subMenuFontWidth;
    public final int offset = 0;
    public final int dip1Size;
    public final int dip25Size;
    public final int tlinePriceSize;
    public final Resources resources;
    public final int tlineIncSize;
    public final int tlineMinSize;
    public final Rect textBounds = new Rect();
    /**
     * Reused on every draw: reset to "--", then filled at indices 0–3 or 0–5 so that slot i is the
     * value shown under label i.
     */
    public final String[] valueTexts = new String[6];
    public final int padding10;
    /**
     * Chooses the arrow drawn on the button: false draws downDrawable, true draws upDrawable.
     */
    public boolean detailPopShow = false;

    public StockChartDetaisView(Context context) {
        this(context, null, 0);
    }

    public StockChartDetaisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resolves the dimensions, drawables and label arrays from resources once, then takes its
     * initial colors from the LookFace that ThemeManager currently reports.
     */
    public StockChartDetaisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();
        tlineIncSize = resources.getDimensionPixelSize(R.dimen.tlineInc);
        tlineMinSize = resources.getDimensionPixelSize(R.dimen.tlineMin);
        padding10 = resources.getDimensionPixelOffset(R.dimen.dip10);
        btBackground = getResources().getDrawable(R.drawable.stockchart_detais_bt_bg);
        upDrawable = getResources().getDrawable(R.drawable.stockchart_detail_up);
        downDrawable = getResources().getDrawable(R.drawable.stockchart_detail_down);
        subMenuFontWidth = resources.getDimensionPixelSize(R.dimen.subMenuFontWidth);
        tlinePriceSize = resources.getDimensionPixelSize(R.dimen.tlinePrice);
        TypeFaceManager tfm = TypeFaceManager.INSTANCE;
        // Large-font or logout mode uses wider label spacing and bigger button text.
        // updateTextSizes uses the same 30dp spacing, so the two agree.
        if (tfm.isLarge() || tfm.onLogout()) {
            labelSpacing = resources.getDimensionPixelOffset(R.dimen.dip30);
            fontSize = resources.getDimensionPixelSize(R.dimen.font15);
        } else {
            labelSpacing = resources.getDimensionPixelOffset(R.dimen.dip8);
            fontSize = resources.getDimensionPixelSize(R.dimen.font10);
        }
        minuteCtrlLabels = resources.getStringArray(R.array.minutectrl_label);
        dip1Size = resources.getDimensionPixelSize(R.dimen.dip1);
        hotLabels = resources.getStringArray(R.array.stock_details_array_hot);
        hotLargeLabels = resources.getStringArray(R.array.stock_details_array_hot_large);
        plateLabels = resources.getStringArray(R.array.minute_detail_array_plate);
        fundLabels = resources.getStringArray(R.array.minute_detail_array_fund);
        indexLabels = resources.getStringArray(R.array.minute_detail_array_index);
        currentLabels = resources.getStringArray(R.array.stock_details_array);
        hkLabels = resources.getStringArray(R.array.stock_hk_details_array);
        hkLargeLabels = resources.getStringArray(R.array.stock_hk_details_array_large);
        hkStockLabels = resources.getStringArray(R.array.stock_hk_stock_details_array);
        kechuangLabels = resources.getStringArray(R.array.stock_chart_details_top_kechuang);
        leftMargin = resources.getDimensionPixelSize(R.dimen.dip15);
        dip25Size = resources.getDimensionPixelSize(R.dimen.dip25);
        lineGap = resources.getDimensionPixelSize(R.dimen.dip2);
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    /**
     * Recomputes labelSpacing and fontSize with the same rule as the constructor after the font
     * mode changes; it posts no invalidation, so a redraw is needed to show the new sizes.
     */
    public void updateTextSizes() {
        TypeFaceManager tfm = TypeFaceManager.INSTANCE;
        if (tfm.isLarge() || tfm.onLogout()) {
            labelSpacing = getResources().getDimensionPixelOffset(R.dimen.dip30);
            fontSize = getResources().getDimensionPixelSize(R.dimen.font15);
        } else {
            labelSpacing = getResources().getDimensionPixelOffset(R.dimen.dip8);
            fontSize = getResources().getDimensionPixelSize(R.dimen.font10);
        }
    }

    /**
     * onDraw reloads dataModel from holder on every pass, so this null lasts only until the next
     * draw while holder still returns a model.
     */
    public void clearData() {
        dataModel = null;
        postInvalidate();
    }

    /**
     * BLACK gets light grey values with blue-grey labels; every other theme gets dark values with
     * mid-grey labels.
     */
    public void applyTheme(LookFace theme) {
        if (theme == LookFace.BLACK) {
            { valueColor = 0xffc0c0c0; };
            { labelColor = 0xff82878f; };
        } else {
            { valueColor = 0xff222222; };
            { labelColor = 0xff666666; };
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (holder == null) {
            return;
        }
        // The model always comes from holder and overwrites anything passed to setDataModel;
        // without a holder or a model, nothing is drawn.
        dataModel = holder.getDataModel();
        if (dataModel == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int leftMargin = this.leftMargin;
        // The button is two glyph rows tall plus room for the arrow; with fontSize 30 and lineGap
        // 6 this gives 30*4 + 24*4/7 = 120 + 13 = 133 px.
        final int btHeight = fontSize * 2 * 2 + (fontSize - lineGap) * 4 / 7;
        final int btWidth = fontSize * 2;
        textSize = subMenuFontWidth;
        // The button is centered vertically and its right edge sits padding10 in from the view's
        // right side.
        btBackground.setBounds(width - padding10 - btWidth, (height - btHeight) / 2, width - padding10,
                (btHeight + height) / 2);
        btBackground.draw(canvas);
        paint.setTextSize(fontSize);
        paint.setColor(0xff3e6ac5);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // x centers a glyph fontSize wide on the button's midline; the baselines sit fontSize/2
        // and 2*fontSize below the button top, each shifted down by the font ascent.
        canvas.drawText("盘", width - padding10 - btWidth / 2 - fontSize / 2, fontSize / 2 + (height - btHeight) / 2
                - paint.getFontMetrics().ascent, paint);
        canvas.drawText("口", width - padding10 - btWidth / 2 - fontSize / 2, fontSize * 2 + (height - btHeight) / 2
                - paint.getFontMetrics().ascent, paint);
        if (!detailPopShow) {
            // The arrow is fontSize − lineGap wide, centered on the button, and runs from 3.5 ×
            // fontSize below the button top to fontSize/2 above its bottom.
            downDrawable.setBounds(width - padding10 - btWidth / 2 - (fontSize - lineGap) / 2, (height - btHeight) / 2
                    + fontSize * 3 + fontSize / 2, width - padding10 - btWidth / 2 + (fontSize - lineGap) / 2,
                    (btHeight + height - fontSize) / 2);
            downDrawable.draw(canvas);
        } else {
            upDrawable.setBounds(width - padding10 - btWidth / 2 - (fontSize - lineGap) / 2, (height - btHeight) / 2
                    + fontSize * 3 + fontSize / 2, width - padding10 - btWidth / 2 + (fontSize - lineGap) / 2,
                    (btHeight + height - fontSize) / 2);
            upDrawable.draw(canvas);
        }
        paint.setTypeface(Typeface.DEFAULT);
        // With labelSpacing 24 px, heightOffset is 12, and the fit check below needs 4 rows plus
        // 30 px of spacing.
        int heightOffset = labelSpacing / 2;
        paint.setTextSize(textSize);
        final String labelHigh = "最高";
        paint.getTextBounds(labelHigh, 0, labelHigh.length(), textBounds);
        // The row height is measured from the "最高" glyphs and kept in textBounds, which the row
        // stepping reads later.
        int lh = textBounds.height();
        // Shrinks the text one pixel at a time until four text rows plus 2.5 spacings fit in the
        // view height. A height too small for any size stops shrinking at size 1.
        while (textSize > 1 && ((height - ((lh * 4) + ((heightOffset * 5) / 2))) < 0)) {
            paint.setTextSize(--textSize);
            paint.getTextBounds(labelHigh, 0, labelHigh.length(), textBounds);
            lh = textBounds.height();
        }
        paint.setTextSize(textSize);
        int labelCount = 4;
        // Slots that a branch leaves unset show "--" instead of text left over from the previous
        // draw.
        Arrays.fill(valueTexts, "--");
        // 总市值 & 流通市值
        String destCV02 = NumberFormatter.formatCount(dataModel.getCirculationValue02());
        String destTM02 = NumberFormatter.formatCount(dataModel.getTotalMarketValue02());
        String destTMC = dataModel.getTotalMarketValue();
        String destCVC = dataModel.getCirculationValue();
        // Only for codes that isExcludedCode accepts, market values are tiered by the length of
        // their formatted count: 9+ chars gives formatDecimal plus 万亿 (e.g. "123456789" →
        // "1.23万亿"), 5–8 chars gives formatTenThousand plus 亿, other non-"0" values get 万, and "0"
        // or null gives "--".
        if (StockClassifier.isExcludedCode(dataModel.getType(), dataModel.getMarketType())) {
            if (destTM02 != null) {
                if (destTM02.length() >= 9) {
                    destTMC = formatDecimal(destTM02) + "万亿";
                } else if (destTM02.length() >= 5) {
                    destTMC = Functions.formatTenThousand(destTM02) + "亿";
                } else if (!destTM02.equals("0")) {
                    destTMC = destTM02 + "万";
                } else {
                    destTMC = "--";
                }
            } else {
                destTMC = "--";
            }
            if (destCV02 != null) {
                if (destCV02.length() >= 9) {
                    destCVC = formatDecimal(destCV02) + "万亿";
                } else if (destCV02.length() >= 5) {
                    destCVC = Functions.formatTenThousand(destCV02) + "亿";
                } else if (!destCV02.equals("0")) {
                    destCVC = destCV02 + "万";
                } else {
                    destCVC = "--";
                }
            } else {
                destCVC = "--";
            }
        }
        // The branches are tested in order, so a code that passes isFunctions4Code uses the plate
        // labels even if it is also an excluded type.
        if (StockClassifier.isFunctions4Code(dataModel.getCode())) {
            currentLabels = plateLabels;
            valueTexts[0] = NumberFormatter.priceEdit(dataModel.getmOp(), dataModel.getmDecimalLen());
            valueTexts[1] = NumberFormatter.priceEdit(dataModel.getCp(), dataModel.getmDecimalLen());
            // The decoded amount is multiplied by 10000L in long arithmetic before it is formatted
            // and shortened by formatAmount.
            valueTexts[2] = formatAmount(NumberFormatter
                    .formatCount(NumberFormatter.decodeAmount(dataModel.getmTotalAmount()) * 10000L));
            valueTexts[3] = formatAmount(NumberFormatter.formatCount(dataModel.getmVol()));
        } else if (StockClassifier.isExcludedCode(dataModel.getType(), dataModel.getMarketType())) {
            currentLabels = indexLabels;
            valueTexts[0] = formatAmount(NumberFormatter
                    .formatCount(NumberFormatter.decodeAmount(dataModel.getmTotalAmount()) * 10000L));
            valueTexts[1] = formatAmount(NumberFormatter.formatCount(dataModel.getmVol()));
            valueTexts[2] = destTMC;
            valueTexts[3] = destCVC;
        } else if (!StockClassifier.isSpecialTypeInt(dataModel.getType()) || dataModel.getType() == 10
                || dataModel.getType() == 42 || dataModel.getType() == 11 || dataModel.getType() == 2) {
            // For type 3, the label array depends on isBzJzVo and the font mode, and fillPrices
            // receives those labels together with valueTexts.
            if (dataModel.getType() == 3) {
                if (StockClassifier.isBzJzVo(dataModel)) {
                    TypeFaceManager tfm = TypeFaceManager.INSTANCE;
                    if (tfm.isLarge() || tfm.onLogout()) {
                        currentLabels = new String[] { "最高", "利率", "期限", "余额" };
                        labelCount = 4;
                    } else {
                        currentLabels = new String[] { "最高", "利率", "期限", "今开", "最低", "余额" };
                        labelCount = 6;
                    }
                } else {
                    TypeFaceManager tfm = TypeFaceManager.INSTANCE;
                    if (tfm.isLarge() || tfm.onLogout()) {
                        currentLabels = new String[] { "最高", "昨收", "面额", "换手" };
                        labelCount = 4;
                    } else {
                        currentLabels = new String[] { "最高", "最低", "今开", "昨收", "面额", "换手" };
                        labelCount = 6;
                    }
                }
                StockFieldFormatter.fillPrices(dataModel, currentLabels, valueTexts);
            } else if (StockClassifier.isType1Or16Match01(dataModel.getType(), dataModel.getMarketType())
                    || dataModel.getType() == 10 || dataModel.getType() == 42 || dataModel.getType() == 11
                    || dataModel.getType() == 2) {
                TypeFaceManager tfm = TypeFaceManager.INSTANCE;
                if (tfm.isLarge() || tfm.onLogout()) {
                    currentLabels = hotLargeLabels;
                    labelCount = 4;
                    valueTexts[0] = PriceFormatter.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen());
                    valueTexts[1] = PriceFormatter.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen());
                    valueTexts[2] = "--";
                    if (dataModel.getmData2939() != null) {
                        // Element 6 of getmData2939 is parsed as a long and passed to formatRatio
                        // both as an addend to the volume and as the second argument.
                        long hours31VolSum = PriceFormatter.toLong(dataModel.getmData2939()[6]);
                        valueTexts[2] = PriceFormatter.formatRatio(dataModel.getmVol() + hours31VolSum,
                                PriceFormatter.toLong(dataModel.getmData2939()[6]));
                        // If getmData2939 is null, slots 2 and 3 keep their "--".
                        valueTexts[3] = dataModel.getTotalMarketValue();
                    }
                } else {
                    // If the extended-status check or isKStock holds, the six kechuang labels and
                    // fillPrices replace the hot layout.
                    if (!(StockClassifier.hasBit5OrFlag(dataModel.getStockExtendedStatus()) || dataModel.isKStock)) {
                        currentLabels = hotLabels;
                        labelCount = 6;
                        valueTexts[0] = PriceFormatter.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen());
                        valueTexts[1] = PriceFormatter.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen());
                        valueTexts[2] = dataModel.getTotalMarketValue();
                        valueTexts[3] = "--";
                        if (dataModel.getmData2939() != null) {
                            long hours31VolSum = PriceFormatter.toLong(dataModel.getmData2939()[6]);
                            valueTexts[3] = PriceFormatter.formatRatio(dataModel.getmVol() + hours31VolSum,
                                    PriceFormatter.toLong(dataModel.getmData2939()[6]));
                        }
                        String destVol = NumberFormatter.formatCount(dataModel.getmVol());
                        // A volume count of five or more characters is shortened with
                        // formatTenThousand and gets 万; shorter counts are shown as they are.
                        if (destVol.length() >= 5) {
                            destVol = Functions.formatTenThousand(destVol) + "万";
                        }
                        valueTexts[4] = destVol;
                        // This value always uses 2 decimals instead of the stock's getmDecimalLen.
                        valueTexts[5] = PriceFormatter.formatPrice(dataModel.getmLb(), 2);
                    } else {
                        currentLabels = kechuangLabels;
                        labelCount = 6;
                        StockFieldFormatter.fillPrices(dataModel, currentLabels, valueTexts);
                    }
                }
            } else {
                if (StockClassifier.isType12Vo(dataModel)) {
                    TypeFaceManager tfm = TypeFaceManager.INSTANCE;
                    if (tfm.isLarge() || tfm.onLogout()) {
                        // 可转债
                        topLabels = resources.getStringArray(R.array.stock_chart_details_top_convertible_bond_large);
                        labelCount = 4;
                    } else {
                        // 可转债
                        topLabels = resources.getStringArray(R.array.stock_chart_details_top_convertible_bond_normal);
                        labelCount = 6;
                    }
                    currentLabels = topLabels;
                    StockFieldFormatter.fillPrices(dataModel, topLabels, valueTexts);
                } else if (StockClassifier.isBzJzVo(dataModel)) {
                    currentLabels = new String[] { "最高", "利率", "期限", "今开", "最低", "余额" };
                    StockFieldFormatter.fillPrices(dataModel, currentLabels, valueTexts);
                    labelCount = 6;
                } else {
                    // When onLeftButton2 is false, only four price pairs are shown; when it is
                    // true, getmJj and an amplitude built from getmUp() − getmDp() over getCp()
                    // are added.
                    if (!TypeFaceManager.INSTANCE.onLeftButton2()) {
                        currentLabels = hkLargeLabels;
                        labelCount = 4;
                        valueTexts[0] = PriceFormatter.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen());
                        valueTexts[1] = PriceFormatter.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen());
                        valueTexts[2] = PriceFormatter.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen());
                        valueTexts[3] = PriceFormatter.formatPrice(dataModel.getCp(), dataModel.getmDecimalLen());
                    } else {
                        currentLabels = hkLabels;
                        labelCount = 6;
                        valueTexts[0] = PriceFormatter.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen());
                        valueTexts[1] = PriceFormatter.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen());
                        valueTexts[2] = PriceFormatter.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen());
                        valueTexts[3] = PriceFormatter.formatPrice(dataModel.getCp(), dataModel.getmDecimalLen());
                        valueTexts[4] = PriceFormatter.formatPrice(dataModel.getmJj(), dataModel.getmDecimalLen());
                        valueTexts[5] = PriceFormatter.formatAmplitude(dataModel.getmUp() - dataModel.getmDp(),
                                dataModel.getCp());
                    }
                }
            }
        } else {
            // The fund layout reads three fields of getApi2994Data() and adds units "万" and "%" to
            // two of the values.
            currentLabels = fundLabels;
            labelCount = 4;
            valueTexts[0] = NumberFormatter.thirdButton(dataModel.getmTotalAmount()) + "万";
            valueTexts[1] = dataModel.getApi2994Data().hideProfit;
            valueTexts[2] = dataModel.getApi2994Data().premiumPrice + "%";
            valueTexts[3] = dataModel.getApi2994Data().priceLeverage;
        }
        // Bit 34 of the extended status is shifted down and masked; adjustDetailLabels runs only
        // when that bit is 0 and isType12Market6Vo is false.
        if ((dataModel.getStockExtendedStatus() >> 34 & 1L) == 0L && !StockClassifier.isType12Market6Vo(dataModel)) {
            Functions.adjustDetailLabels(currentLabels, dataModel);
        }
        // Column pitch: width 1080, padding10 30, btWidth 60 and leftMargin 45 leave 915 px,
        // giving w = 305 for six pairs (3 columns) or 457 for four pairs (2 columns).
        int w = (width - padding10 * 2 - btWidth - leftMargin) / (labelCount / 2);
        TypeFaceManager tfm = TypeFaceManager.INSTANCE;
        // The labels are drawn at a fixed size set by the font mode, not at the shrunk textSize,
        // but the rows still step by the textBounds height from the shrink loop.
        if (tfm.isLarge() || tfm.onLogout()) {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
        } else {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smallest));
        }
        paint.setColor(labelColor);
        // Rows are separated by a quarter of labelSpacing plus the measured text height.
        int halfOffset = heightOffset / 2;
        // baseline of the first label row, shared by all columns
        int labelY = halfOffset - (int) paint.getFontMetrics().ascent;
        int startY = labelY;
        // The columns are filled top to bottom as label, value, label, value: indices 0–1 on the
        // left, 2–3 in the middle and 4–5 on the right.
        canvas.drawText(currentLabels[0], leftMargin, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(valueColor);
        canvas.drawText(valueTexts[0], leftMargin, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(labelColor);
        canvas.drawText(currentLabels[1], leftMargin, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(valueColor);
        canvas.drawText(valueTexts[1], leftMargin, startY, paint);

        startY = labelY;
        paint.setColor(labelColor);
        canvas.drawText(currentLabels[2], leftMargin + w, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(valueColor);
        canvas.drawText(valueTexts[2], leftMargin + w, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(labelColor);
        canvas.drawText(currentLabels[3], leftMargin + w, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(valueColor);
        canvas.drawText(valueTexts[3], leftMargin + w, startY, paint);
        // Four-pair layouts stop after two columns, so indices 4 and 5 are never read for them.
        if (labelCount == 4) {
            return;
        }
        startY = labelY;
        paint.setColor(labelColor);
        canvas.drawText(currentLabels[4], leftMargin + w + w, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(valueColor);
        canvas.drawText(valueTexts[4], leftMargin + w + w, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(labelColor);
        canvas.drawText(currentLabels[5], leftMargin + w + w, startY, paint);
        startY += halfOffset + textBounds.height();
        paint.setColor(valueColor);
        canvas.drawText(valueTexts[5], leftMargin + w + w, startY, paint);
    }

    /**
     * Truncates a digit string to a short form without rounding: "123456" → "12.34万", "1234567" →
     * "123.4万", "12345678" → "1234万", "123456789" → "1.23亿", "12345678901" → "123.4亿",
     * "123456789012" → "1234亿", "1234567890123" → "1.23万亿".
     */
    public final String formatAmount(String amount) {
        int length = amount.length();
        StringBuffer value = new StringBuffer();
        value.append(amount);
        // In each tier, the kept part is the string minus its last 4, 8 or 12 chars, and the
        // decimals come from the chars right after it.
        if (length >= 5 && length < 7) {
            value.delete(length - 4, length);
            length = value.length();
            value.append(".");
            value.append(amount.substring(length, length + 2));
            value.append("万");
        } else if (length >= 7 && length < 8) {
            value.delete(length - 4, length);
            length = value.length();
            value.append(".");
            value.append(amount.charAt(length));
            value.append("万");
        } else if (length >= 8 && length < 9) {
            value.delete(length - 4, length);
            length = value.length();
            value.append("万");
        } else if (length >= 9 && length < 11) {
            value.delete(length - 8, length);
            length = value.length();
            value.append(".");
            value.append(amount.substring(length, length + 2));
            value.append("亿");
        } else if (length >= 11 && length < 12) {
            value.delete(length - 8, length);
            length = value.length();
            value.append(".");
            value.append(amount.charAt(length));
            value.append("亿");
        } else if (length >= 12 && length < 13) {
            value.delete(length - 8, length);
            length = value.length();
            value.append("亿");
        } else if (length >= 13 && length < 15) {
            value.delete(length - 12, length);
            length = value.length();
            value.append(".");
            value.append(amount.substring(length, length + 2));
            value.append("万");
            value.append("亿");
        }
        // Strings shorter than 5 or longer than 14 chars come back unchanged.
        return value.toString();
    }

    /**
     * Drops the last 8 digits and appends the next two as decimals, so "123456789" becomes "1.23";
     * the input needs at least 9 chars, which the only caller here checks first.
     */
    public final String formatDecimal(String value) {
        int length = value.length();
        StringBuffer decimal = new StringBuffer();
        decimal.append(value);
        decimal.delete(length - 8, length);
        length = decimal.length();
        decimal.append(".");
        decimal.append(value.substring(length, length + 2));
        return decimal.toString();
    }

    /**
     * onDraw replaces this field with holder's model on each pass, so the value set here shows
     * only until the next draw.
     */
    public void setDataModel(StockVo dataModel) {
        this.dataModel = dataModel;
        postInvalidate();
    }

    /**
     * Invalidates only on a real change, so repeated calls with the same state cause no redraw.
     */
    public void setDetailPopShow(boolean show) {
        if (detailPopShow != show) {
            detailPopShow = show;
            postInvalidate();
        }
    }

}

/*
 * Draws the header strip above the minute chart for the stock held by the container passed to
 * setHolder. onDraw reads that container on every frame, so setHolder must run before the first
 * draw. In CURSOR display mode it asks the container's price view for label/value/color rows at
 * the cursor index and draws them as label-then-value pairs on two rows. In NORMAL mode it picks
 * one of four label sets by classifying the stock, builds four unit-suffixed values, and draws
 * them as a two-by-two grid split into left and right halves, with an arrow at the right edge for
 * most codes. applyTheme sets the colors and arrow images that both modes use.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

import java.util.Arrays;

public class MinChartContainerTop extends View {
    public MinChartContainer container;
    public StockVo dataModel;
    public Drawable arrowDrawable;
    public Rect textBounds;
    public Paint paint;

    public int textColor;

    public int baseOffset = 0;

    public int lineIncHeight;
    /**
     * Row height for NORMAL mode. The text size there is this minus 3, and the row positions are
     * derived from it.
     */
    public int minLineHeight;
    /**
     * Inset used for three things: the x of the left-column labels, half of it for the right edge
     * of the values, and half of it for the arrow's distance from the view's right edge.
     */
    public int horizontalPadding;
    public Bitmap arrowBitmap;
    public int fontSize;
    public int numberColor;
    public int highlightNumberColor;
    /**
     * Cursor-mode label texts indexed by price-info row. Entry 4 is also used for the volume row
     * when only four rows arrive.
     */
    public String[] labels;
    /**
     * Left margin of each cursor-mode column. Ten of these separate a label from its value.
     */
    public int gap;
    /**
     * NORMAL-mode label sets. Each needs at least four entries, and entry 2 at least three
     * characters, because onDraw indexes and measures them that way.
     */
    public String[] stockLabels;
    public String[] plateLabels;
    public String[] fundLabels;
    public String[] indexLabels;
    /**
     * Side length of the square area the arrow drawable is fitted into.
     */
    public int arrowSize;

    /**
     * BLACK uses the default resources, and every other face uses the white variants.
     * postInvalidate lets this be called from a non-UI thread and queues a redraw with the new
     * colors.
     */
    public void applyTheme(LookFace theme) {
        if (theme == LookFace.BLACK) {
            arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.minute_pop_arrow));
            textColor = getResources().getColor(R.color.minute_default_top_text);
            numberColor = getResources().getColor(R.color.minute_default_top_number);
            highlightNumberColor = getResources().getColor(R.color.minute_default_top_number_hs);
            arrowDrawable = getResources().getDrawable(R.drawable.minute_pop_arrow);
        } else {
            arrowDrawable = getResources().getDrawable(R.drawable.minute_pop_arrow_white);
            arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.minute_pop_arrow_white));
            textColor = getResources().getColor(R.color.minute_white_top_text);
            numberColor = getResources().getColor(R.color.minute_white_top_number);
            highlightNumberColor = getResources().getColor(R.color.minute_white_top_number_hs);
        }
        postInvalidate();
    }

    public MinChartContainerTop(Context context) {
        this(context, null);
    }

    public MinChartContainerTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinChartContainerTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBounds = new Rect();
        Resources res = context.getResources();
        lineIncHeight = res.getDimensionPixelSize(R.dimen.tlineInc);
        minLineHeight = res.getDimensionPixelSize(R.dimen.tlineMin);
        horizontalPadding = res.getDimensionPixelOffset(R.dimen.dip8);
        arrowDrawable = getResources().getDrawable(R.drawable.minute_pop_arrow);
        arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(res, R.drawable.minute_pop_arrow));
        fontSize = res.getDimensionPixelSize(R.dimen.subMenuFontWidth);
        labels = res.getStringArray(R.array.minutectrl_label);
        gap = res.getDimensionPixelSize(R.dimen.dip1);

        stockLabels = res.getStringArray(R.array.minute_detail_array_stock);
        plateLabels = res.getStringArray(R.array.minute_detail_array_plate);
        fundLabels = res.getStringArray(R.array.minute_detail_array_fund);
        indexLabels = res.getStringArray(R.array.minute_detail_array_index);
        arrowSize = res.getDimensionPixelSize(R.dimen.dip18);

        // Runs last, so the theme's colors and arrow replace the default arrow loaded above.
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read again on every frame. If container is still null because setHolder never ran, this
        // line throws.
        dataModel = container.getDataModel();
        if (dataModel == null) {
            return;
        }
        String tempText;
        int w = getWidth();
        int h = getHeight();
        String text;
        int rt;
        int decimalLen = dataModel != null ? dataModel.getmDecimalLen() : 2;
        MinChartContainer.MinDisplayModel dModel = container.getDisplayModel();
        if (dModel == MinChartContainer.MinDisplayModel.CURSOR) {
            // A negative screen index means there is no cursor position, so nothing is drawn.
            if (container.getScreenIndex() < 0) {
                return;
            }
            // Each row holds the value in [0] and its display color in [1]. Row 0 is the time and
            // row 1 is the price. Row 2 is the base that the change rate is computed against.
            int[][] vv = container.getTreadPriceView().buildPriceInfo(container.getScreenIndex());
            if (vv == null) {
                return;
            }
            int limitGap = 10;

            // Rows split into length/2+1 columns. For example, with 5 rows there are 3 columns, so
            // rows 0 to 2 go on the first line and rows 3 to 4 on the second. The height is cut
            // into three bands because the font takes two font heights.
            int gridWidth = (w - gap * 2) / (vv.length / 2 + 1);
            int gridHeight = (h - fontSize * 2) / (2 + 1);

            paint.setTextSize(fontSize);
            paint.setTextAlign(Paint.Align.LEFT);

            // ascent is negative, so drawing at jYpos - ascent puts the top of the text at jYpos.
            int fontih = (int) paint.getFontMetrics().ascent;

            int iXpos = 0;
            int jYpos = gridHeight;

            for (int i = 0; i < vv.length; i++) {
                // Rows past the first line restart at column 0 on a second line placed one band
                // plus one font height lower.
                if (i >= vv.length / 2 + 1) {
                    iXpos = (i - (vv.length / 2 + 1)) * gridWidth + gap;
                    jYpos = gridHeight * 2 + fontSize;
                } else {
                    iXpos = i * gridWidth + gap;
                }

                paint.setColor(textColor);
                text = labels[i];

                if (i == 0) {
                    tempText = PriceFormatter.formatTime(vv[0][0]);
                } else if (i == 1) {
                    tempText = PriceFormatter.formatPrice(vv[1][0], dataModel.getmDecimalLen());
                } else if (i == 2) {
                    tempText = PriceFormatter.formatChangeRate(vv[1][0], vv[2][0]);
                } else if (i == 3) {
                    // With exactly four rows, row 3 is volume and takes the label from entry 4.
                    // Otherwise row 3 is an average price and row 4 carries the volume.
                    if (vv.length == 4) {
                        tempText = String.valueOf(vv[3][0]);
                        // Volume text is reformatted only when one of the two classifier checks
                        // matches. Otherwise the raw integer is shown.
                        if (StockClassifier.hasBit5OrFlag(dataModel.getStockExtendedStatus())) {
                            tempText = VolumeFormatter.formatText(tempText, true);
                        } else if (StockClassifier.hasBit19Vo(dataModel)) {
                            tempText = ValueFormatter.formatStockCode(tempText, true);
                        }
                        text = labels[4];
                    } else {
                        tempText = PriceFormatter.formatPrice(vv[3][0], dataModel.getmDecimalLen());
                    }
                } else if (i == 4) {
                    tempText = String.valueOf(vv[4][0]);
                    if (StockClassifier.hasBit5OrFlag(dataModel.getStockExtendedStatus())) {
                        tempText = VolumeFormatter.formatText(tempText, true);
                    } else if (StockClassifier.hasBit19Vo(dataModel)) {
                        tempText = ValueFormatter.formatStockCode(tempText, true);
                    }
                } else {
                    // Rows beyond index 4 still draw their label from labels[i], but with an empty
                    // value.
                    tempText = "";
                }

                canvas.drawText(text, iXpos, jYpos - fontih, paint);

                paint.getTextBounds(text, 0, text.length(), textBounds);
                rt = this.textBounds.width();

                // The value starts right after the measured label width, plus ten gaps.
                iXpos = iXpos + rt + gap * limitGap;

                paint.setColor(vv[i][1]);

                canvas.drawText(tempText, iXpos, jYpos - fontih, paint);
            }

        } else if (dModel == MinChartContainer.MinDisplayModel.NORMAL) {
            // Any slot a branch does not fill keeps the "--" placeholder.
            String label[] = new String[4];

            Arrays.fill(label, "--");
            // The market-value strings from the model are used as they are, except in the first
            // branch, which rebuilds them from the numeric counts.
            String totalCap = dataModel.getTotalMarketValue();
            String currCap = dataModel.getCirculationValue();
            String curFloat = NumberFormatter.formatCount(dataModel.getCirculationValue02());
            String totalFloat = NumberFormatter.formatCount(dataModel.getTotalMarketValue02());
            String[] labelTemp;
            boolean higLight = false;
            if (StockClassifier.isExcludedCode(dataModel.getType(), dataModel.getMarketType())) {
                labelTemp = indexLabels;
                // Thresholds are by digit count. Nine or more digits gives two decimals with 万亿,
                // for example "123456789" becomes "1.23万亿". Five or more digits is divided by ten
                // thousand and given 亿. A non-zero shorter count gets 万. Zero or null becomes
                // "--".
                if (totalFloat != null) {
                    if (totalFloat.length() >= 9) {
                        totalCap = formatHundredMillion(totalFloat)
                                + "万亿";
                    } else if (totalFloat.length() >= 5) {
                        totalCap = Functions.divideByTenThousand(totalFloat) + "亿";
                    } else if (!totalFloat.equals("0")) {
                        totalCap = totalFloat + "万";
                    } else {
                        totalCap = "--";
                    }
                } else {
                    totalCap = "--";
                }

                if (curFloat != null) {
                    if (curFloat.length() >= 9) {
                        currCap = formatHundredMillion(curFloat) + "万亿";
                    } else if (curFloat.length() >= 5) {
                        currCap = Functions.divideByTenThousand(curFloat) + "亿";
                    } else if (!curFloat.equals("0")) {
                        currCap = curFloat + "万";
                    } else {
                        currCap = "--";
                    }
                } else {
                    currCap = "--";
                }

                // Codes that pass this check get the plate label set: open, close, amount and
                // volume, with no market values. Other codes in this branch show amount, volume
                // and the two market values.
                if (StockClassifier.isFunctions4Code(dataModel.getCode())) {
                    labelTemp = plateLabels;

                    label[0] = NumberFormatter.priceEdit(dataModel.getmOp(),
                            dataModel.getmDecimalLen());
                    label[1] = NumberFormatter.priceEdit(dataModel.getCp(), decimalLen);
                    // The decoded total amount is scaled by 10000 before formatAmount picks a 万, 亿
                    // or 万亿 unit from its digit count.
                    label[2] = formatAmount(NumberFormatter.formatCount(NumberFormatter
                            .decodeAmount(dataModel.getmTotalAmount()) * 10000L));
                    label[3] = formatAmount(NumberFormatter.formatCount(dataModel.getmVol()));
                } else {
                    label[0] = formatAmount(NumberFormatter.formatCount(NumberFormatter
                            .decodeAmount(dataModel.getmTotalAmount()) * 10000L));
                    label[1] = formatAmount(NumberFormatter.formatCount(dataModel.getmVol()));
                    label[2] = totalCap;
                    label[3] = currCap;
                }

            } else if (StockClassifier.isSpecialTypeInt(dataModel.getType())) {
                // The fund set takes its three last values directly from getApi2994Data. Only the
                // amount is formatted here.
                labelTemp = fundLabels;

                label[0] = NumberFormatter.thirdButton(dataModel.getmTotalAmount())
                        + "万";

                label[1] = dataModel.getApi2994Data().hideProfit; //隐藏收益
                label[2] = dataModel.getApi2994Data().premiumPrice + "%"; //溢价
                label[3] = dataModel.getApi2994Data().priceLeverage; // 价格杠杆

            } else {
                labelTemp = stockLabels;

                long vol = dataModel.getmVol();
                label[0] = totalCap;
                label[1] = NumberFormatter.formatCount(vol);
                // Volumes of five or more digits are divided by ten thousand and suffixed 万.
                label[1] = label[1].length() >= 5 ? Functions.divideByTenThousand(label[1])
                        + "万" : label[1];
                label[2] = currCap;
                if (dataModel.getmData2939() != null) {
                    // Column 6 of getmData2939 is combined with volume into a change rate. The
                    // leading "+" is dropped so only a minus sign can appear.
                    long rh = PriceFormatter.toLong(dataModel.getmData2939()[6]);
                    tempText = PriceFormatter.formatChangeRate(dataModel.getmVol() + rh, rh);
                    if (tempText.startsWith("+")) {
                        tempText = tempText.substring(1);
                    }
                } else {
                    tempText = "--";
                }
                label[3] = tempText;
                // Only the plain-stock layout draws its second-row values in the highlight color.
                higLight = true;
            }
            // equals is called on totalCap further down, so a null value is replaced first.
            if (totalCap == null) {
                totalCap = "--";
            }

            int pt = (h - arrowBitmap.getHeight()) / 2;

            // x of the arrow's left edge. It also serves as the right boundary of the right-hand
            // value column.
            int left = w - horizontalPadding / 2 - arrowSize;

            // 大盘不显示箭头
            if (!StockClassifier.isFunctions4Code(dataModel.getCode()) && !"SZ399006".equals(dataModel.getCode())) {
                arrowDrawable.setBounds(left, (h - arrowSize) / 2,
                        left + arrowSize,
                        (h - arrowSize) / 2 + arrowSize);
                arrowDrawable.draw(canvas);
            }

            // The space left of the arrow is halved. The left column ends at screenP and the right
            // column starts there.
            int screenP = w - horizontalPadding / 2 - arrowSize;
            screenP = screenP / 2;

            // The top margin, the gap between rows and the bottom margin are equal thirds of the
            // leftover height. For example, h=60 and minLineHeight=18 give yPos1=8, so the first
            // row's top is at 8 and the second row's label top is at 8+8+16=32.
            int yPos1 = (h - minLineHeight * 2) / 3;
            int bl = minLineHeight - 2;
            paint.setAlpha(100);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(minLineHeight - 3);
            paint.getTextBounds(labelTemp[0], 0, labelTemp[0].length(), textBounds);
            int labelWidth = textBounds.width();
            paint.getTextBounds(label[0], 0, label[0].length(), textBounds);
            int valueWidth = textBounds.width();
            paint.getTextBounds(label[1], 0, label[1].length(), textBounds);
            int float_valueWidth = textBounds.width();
            // Only the first three characters are measured, so labelTemp[2] shorter than three
            // characters would throw here.
            paint.getTextBounds(labelTemp[2], 0, 3, textBounds);
            int labelWidth1 = textBounds.width();
            paint.getTextBounds(label[2], 0, label[2].length(), textBounds);
            int valueWidth1 = textBounds.width();
            paint.getTextBounds(label[3], 0, label[3].length(), textBounds);
            int float_valueWidth1 = textBounds.width();
            paint.setTextSize(minLineHeight - 3);
            // 画字体
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(textColor);

            int h1 = (int) paint.getFontMetrics().ascent;
            canvas.drawText(labelTemp[0], horizontalPadding, yPos1 - h1, paint);
            canvas.drawText(labelTemp[1], horizontalPadding, yPos1 - h1
                    + yPos1 + bl, paint);

            paint.setColor(numberColor);
            paint.setTextAlign(Paint.Align.RIGHT);

            // Room left for the widest left-column value after both paddings and the wider label.
            int r = screenP - horizontalPadding * 2
                    - Math.max(labelWidth, labelWidth1);

            int emSize = (int) paint.getTextSize();
            // If shrinking is needed, it starts one size lower. For example, at size 15 with room
            // 100 and a widest value of 110, the loop tries 14, 13 and so on until both values
            // fit. When the room is zero or negative, no shrinking happens.
            emSize = r > 0 && r < Math.max(valueWidth, float_valueWidth) ? emSize - 1 : emSize;

            while (r > 0 && r < Math.max(valueWidth, float_valueWidth)) {

                paint.setTextSize(emSize);
                paint.getTextBounds(label[0], 0, label[0].length(), textBounds);
                valueWidth = textBounds.width();
                paint.getTextBounds(label[1], 0, label[1].length(), textBounds);
                float_valueWidth = textBounds.width();
                emSize--;
            }

            // Values are right-aligned just left of the column midpoint, so varying value lengths
            // stay flush.
            canvas.drawText(label[0], screenP - horizontalPadding / 2, yPos1 - h1, paint);

            if (higLight) {
                paint.setColor(highlightNumberColor);
            }
            canvas.drawText(label[1], screenP - horizontalPadding / 2, yPos1 - h1 + yPos1 + minLineHeight, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            if (totalCap.equals("--") && label[1].equals("--")) {
            } else {
                int liangLabelWdith = Math.max(valueWidth, float_valueWidth);
            }

            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.LEFT);
            // Resetting the size means any shrinking done for the left values does not carry over
            // to the right-column labels.
            paint.setTextSize(minLineHeight - 3);
            paint.getTextBounds(labelTemp[2], 0, labelTemp[2].length(), textBounds);
            int labelWidth2 = textBounds.width();
            paint.getTextBounds(labelTemp[3], 0, labelTemp[3].length(), textBounds);
            int float_labelWidth2 = textBounds.width();

            canvas.drawText(labelTemp[2], screenP + horizontalPadding, yPos1 - h1, paint);

            canvas.drawText(labelTemp[3], screenP + horizontalPadding, yPos1 - h1 + yPos1 + bl, paint);

            paint.setColor(numberColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            emSize = (int) paint.getTextSize();
            // Room for the right-column values, between the column start plus paddings and the
            // arrow's left edge.
            r = left - horizontalPadding * 2 - screenP - Math.max(labelWidth2, float_labelWidth2);
            // This loop decrements before applying, so the first size it tries is one below the
            // reset size. It reuses the label size only when the values already fit.
            while (r > 0 && r < Math.max(valueWidth1, float_valueWidth1)) {
                emSize--;
                paint.setTextSize(emSize);
                paint.getTextBounds(label[2], 0, label[2].length(), textBounds);
                valueWidth1 = textBounds.width();
                paint.getTextBounds(label[3], 0, label[3].length(), textBounds);
                float_valueWidth1 = textBounds.width();
            }

            canvas.drawText(label[2], left - horizontalPadding / 2, yPos1
                    - h1, paint);

            if (higLight) {
                paint.setColor(highlightNumberColor);
            }
            canvas.drawText(label[3], left - horizontalPadding / 2, yPos1
                    - h1 + bl + yPos1, paint);

        }

    }

    /**
     * Drops the last eight digits and appends the next two as decimals, truncating without
     * rounding. For example, "123456789" becomes "1.23". It needs at least eight characters; the
     * callers only pass nine or more.
     */
    public final String formatHundredMillion(String curFloat) {
        int len = curFloat.length();
        StringBuffer sb = new StringBuffer(curFloat);
        sb.delete(len - 8, len);
        int length = sb.length();
        sb.append(".").append(curFloat.substring(length, length + 2));
        curFloat = sb.toString();
        return curFloat;
    }

    /**
     * Picks the unit and decimals from the digit count and truncates, never rounds. 5 to 6 digits:
     * "12345" gives "1.23万". 7 digits: "1234567" gives "123.4万". 8 digits: "12345678" gives
     * "1234万". 9 to 10 digits: "123456789" gives "1.23亿". 11 digits gives one decimal with 亿, 12
     * digits an integer with 亿, and 13 to 14 digits two decimals with 万亿. Shorter or longer text
     * is returned unchanged.
     */
    public final String formatAmount(String text) {
        int len = text.length();
        StringBuffer sb = new StringBuffer(text);
        if (len >= 5 && len < 7) {
            sb.delete(len - 4, len);
            int length = sb.length();
            sb.append(".").append(text.substring(length, length + 2));
            text = sb.toString() + "万";
        } else if (len >= 7 && len < 8) {
            sb.delete(len - 4, len);
            int length = sb.length();
            sb.append(".").append(text.substring(length, length + 1));
            text = sb.toString() + "万";
        } else if (len >= 8 && len < 9) {
            sb.delete(len - 4, len);
            int length = sb.length();
            text = sb.toString() + "万";
        } else if (len >= 9 && len < 11) {
            sb.delete(len - 8, len);
            int length = sb.length();
            sb.append(".").append(text.substring(length, length + 2));
            text = sb.toString() + "亿";
        } else if (len >= 11 && len < 12) {
            sb.delete(len - 8, len);
            int length = sb.length();
            sb.append(".").append(text.substring(length, length + 1));
            text = sb.toString() + "亿";
        } else if (len >= 12 && len < 13) {
            sb.delete(len - 8, len);
            int length = sb.length();
            text = sb.toString() + "亿";
        } else if (len >= 13 && len < 15) {
            sb.delete(len - 12, len);
            int length = sb.length();
            sb.append(".").append(text.substring(length, length + 2));
            text = sb.toString() + "万亿";
        }
        return text;
    }

    /**
     * Must be called before the view is first drawn, since onDraw dereferences the container on
     * every frame.
     */
    public void setHolder(MinChartContainer container) {
        this.container = container;
    }

}

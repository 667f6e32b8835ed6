package com.android.dazhihui.ui.model.stock;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import java.util.Arrays;

/**
 * Column layout and per-row texts of a drawn list row. Columns share the width by weight after the
 * fixed-width columns are taken off. A text index listed in spans starts a cell holding two texts
 * (drawn "a/b" on one line, or on two lines in the two-line form). Skipped columns take their
 * space and a text but are drawn by the caller (for example as a badge).
 */
public class ListPaintData {

    public final String[] texts;
    public final int[] colors;
    public boolean[] skips;

    private final int columns;
    private final int[] gravity;
    private final int[] weights;
    private final int[] fixedWidths;
    private final boolean[] spans;
    private final float[] lefts;
    private final float[] widths;
    private final Rect bounds = new Rect();

    private ListPaintData(Builder b) {
        columns = b.columns;
        texts = b.texts != null ? b.texts : new String[b.textCount];
        if (b.texts == null) {
            Arrays.fill(texts, "");
        }
        colors = new int[texts.length];
        skips = b.skips;
        gravity = b.gravity != null ? b.gravity : new int[columns];
        weights = b.weights;
        fixedWidths = b.fixedWidths;
        spans = b.spans;
        lefts = new float[columns];
        widths = new float[columns];
    }

    /** Splits the width into column lefts and widths. */
    public void calcWidth(int totalWidth) {
        float rest = totalWidth;
        int weightSum = 0;
        for (int i = 0; i < columns; i++) {
            if (fixedWidths[i] >= 0) {
                rest -= fixedWidths[i];
            } else {
                weightSum += weights != null ? weights[i] : 1;
            }
        }
        float left = 0;
        for (int i = 0; i < columns; i++) {
            if (fixedWidths[i] >= 0) {
                widths[i] = fixedWidths[i];
            } else {
                int weight = weights != null ? weights[i] : 1;
                widths[i] = weightSum > 0 ? Math.max(0, rest) * weight / weightSum : 0;
            }
            lefts[i] = left;
            left += widths[i];
        }
    }

    public void initTextColor(int color) {
        Arrays.fill(colors, color);
    }

    /** One line per row, vertically centred in height. */
    public void drawText(Canvas canvas, Paint paint, float left, float top, float height, float textSpace) {
        int t = 0;
        for (int c = 0; c < columns && t < texts.length; c++) {
            boolean span = isSpan(t);
            if (!isSkip(c)) {
                String text = span ? texts[t] + "/" + texts[t + 1] : texts[t];
                drawCell(canvas, paint, c, left, top + height / 2f, text, colors[t], textSpace);
            }
            t += span ? 2 : 1;
        }
    }

    /**
     * Two-line form: a span cell draws its first text on the upper line and the second on the lower
     * line; a single text is centred. verticalGap is the space above and below, textGap the space
     * between the two lines.
     */
    public void drawText(Canvas canvas, Paint paint, float left, float top, float height, float textSpace,
                         float verticalGap, float textGap) {
        paint.getTextBounds("-123456789.0%", 0, 13, bounds);
        float lineHeight = bounds.height();
        float used = lineHeight * 2 + textGap;
        float upper = top + Math.max(verticalGap, (height - used) / 2f) + lineHeight / 2f;
        float lower = upper + lineHeight + textGap;
        int t = 0;
        for (int c = 0; c < columns && t < texts.length; c++) {
            boolean span = isSpan(t);
            if (!isSkip(c)) {
                if (span) {
                    drawCell(canvas, paint, c, left, upper, texts[t], colors[t], textSpace);
                    drawCell(canvas, paint, c, left, lower, texts[t + 1], colors[t + 1], textSpace);
                } else {
                    drawCell(canvas, paint, c, left, top + height / 2f, texts[t], colors[t], textSpace);
                }
            }
            t += span ? 2 : 1;
        }
    }

    private boolean isSpan(int textIndex) {
        return spans != null && textIndex < spans.length && spans[textIndex] && textIndex + 1 < texts.length;
    }

    private boolean isSkip(int column) {
        return skips != null && column < skips.length && skips[column];
    }

    /** Draws text in column c with its baseline placing the text's centre at centerY. */
    private void drawCell(Canvas canvas, Paint paint, int c, float left, float centerY, String text, int color,
                          float textSpace) {
        if (text == null) {
            return;
        }
        paint.setColor(color);
        paint.getTextBounds(text, 0, text.length(), bounds);
        float y = centerY - bounds.height() / 2f - bounds.top;
        float x;
        int g = gravity[c] & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (g == Gravity.LEFT) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = left + lefts[c] + textSpace / 2f;
        } else if (g == Gravity.RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = left + lefts[c] + widths[c] - textSpace / 2f;
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            x = left + lefts[c] + widths[c] / 2f;
        }
        canvas.drawText(text, x, y, paint);
    }

    public static class Builder {
        private final int columns;
        private final int textCount;
        private String[] texts;
        private int[] gravity;
        private int[] weights;
        private final int[] fixedWidths;
        private boolean[] skips;
        private boolean[] spans;

        public Builder(int columns) {
            this(columns, columns);
        }

        /** textCount: how many texts a row holds (span cells hold two). */
        public Builder(int columns, int textCount) {
            this.columns = columns;
            this.textCount = textCount;
            fixedWidths = new int[columns];
            Arrays.fill(fixedWidths, -1);
        }

        public Builder setTexts(String[] texts) {
            this.texts = texts;
            return this;
        }

        public Builder setGravity(int[] gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWeights(int[] weights) {
            this.weights = weights;
            return this;
        }

        public Builder setFixedWidth(int column, int width) {
            fixedWidths[column] = width;
            return this;
        }

        public Builder setSkipColumns(int... columns) {
            skips = new boolean[this.columns];
            for (int c : columns) {
                skips[c] = true;
            }
            return this;
        }

        public Builder setSpanColumns(int... textIndexes) {
            spans = new boolean[Math.max(textCount, texts != null ? texts.length : 0)];
            for (int i : textIndexes) {
                spans[i] = true;
            }
            return this;
        }

        public ListPaintData build() {
            return new ListPaintData(this);
        }
    }
}

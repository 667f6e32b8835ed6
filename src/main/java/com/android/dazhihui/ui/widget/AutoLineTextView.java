/*
 * Draws a single text string broken across lines, plus an optional suffix right-aligned on the
 * last line's baseline, with an optional rectangle outline around each line. The setters cache
 * pixel widths from the two paints and request layout. onMeasure turns those widths into a line
 * array through splitLines and a height through measureHeight. onDraw paints that stored array, so
 * it depends on a measure pass having run first.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

import java.util.Arrays;

public class AutoLineTextView extends View {
    /**
     * Filled by onMeasure and read by onDraw; it stays null until the first measure pass.
     */
    public String[] lines;
    public String text;
    public String suffix;
    /**
     * Width of text under textPaint; setText and setTextSize re-measure it so it matches the
     * current paint size.
     */
    public float textWidth;
    public float suffixWidth;
    public TextPaint textPaint;
    public TextPaint suffixPaint;
    public boolean stroke;
    /**
     * When positive, caps the estimated line count, and the last line is then cut with an ellipsis
     * instead of the array growing.
     */
    public int maxLines;
    /**
     * When positive, splitLines uses exactly this many lines with no width estimate and no growth;
     * this class only ever assigns it zero.
     */
    public int lineCount;
    /**
     * Pixels added between lines; init replaces the 10 set by each constructor with the dip3
     * dimension.
     */
    public int lineSpacing;
    public int suffixGap;

    public AutoLineTextView(Context ctx) {
        super(ctx);
        this.text = "";
        this.suffix = "";
        this.stroke = false;
        this.maxLines = 0;
        this.lineCount = 0;
        this.lineSpacing = 10;
        this.suffixGap = 0;
        this.textPaint = new TextPaint();
        this.suffixPaint = new TextPaint();
        init(ctx, null);
    }

    public AutoLineTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.text = "";
        this.suffix = "";
        this.stroke = false;
        this.maxLines = 0;
        this.lineCount = 0;
        this.lineSpacing = 10;
        this.suffixGap = 0;
        this.textPaint = new TextPaint();
        this.suffixPaint = new TextPaint();
        init(ctx, attrs);
    }

    public AutoLineTextView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        this.text = "";
        this.suffix = "";
        this.stroke = false;
        this.maxLines = 0;
        this.lineCount = 0;
        this.lineSpacing = 10;
        this.suffixGap = 0;
        this.textPaint = new TextPaint();
        this.suffixPaint = new TextPaint();
        init(ctx, attrs);
    }

    public final void init(Context ctx, AttributeSet attrs) {
        this.textPaint.setAntiAlias(true);
        this.suffixPaint.setAntiAlias(true);
        this.lineSpacing = getResources().getDimensionPixelSize(R.dimen.dip3);
    }

    public void setText(String text) {
        this.text = text;
        this.textWidth = this.textPaint.measureText(text);
        requestLayout();
    }

    public void setSuffix(String text, float textSize, int textColor) {
        if (this.suffixPaint == null) {
            this.suffixPaint = new TextPaint();
        }
        this.suffixPaint.setColor(textColor);
        this.suffixPaint.setTextSize(textSize);
        this.suffix = text;
        this.suffixWidth = this.suffixPaint.measureText(text);
        if (this.suffixWidth == 0.0f) {
            this.suffixGap = 0;
        } else {
            // A suffix with measurable width gets a fixed 30 px gap from the text; an empty suffix
            // adds neither width nor gap to measuring and splitting.
            this.suffixGap = 30;
        }
        requestLayout();
    }

    public void setTextSize(float textSize) {
        this.textPaint.setTextSize(textSize);
        this.textWidth = this.textPaint.measureText(this.text);
        requestLayout();
    }

    public void setTextColor(int textColor) {
        this.textPaint.setColor(textColor);
        invalidate();
    }

    public void setStroke(boolean stroke) {
        // Only stores the flag, so the extra 2 px of height and the outline take effect at the
        // next measure and draw.
        this.stroke = stroke;
    }

    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case Integer.MIN_VALUE:
                Math.min(result, specSize);
                return specSize;
            // In EXACTLY mode the spec size wins; in UNSPECIFIED mode the desired size is returned
            // unchanged.
            case 1073741824:
                return specSize;
            default:
                return result;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired width is text, suffix, gap and horizontal padding on one line, but never below
        // the suggested minimum.
        int width = (int) Math.max(this.textWidth + this.suffixWidth + ((float) this.suffixGap) + ((float) getPaddingLeft()) + ((float) getPaddingRight()), (float) getSuggestedMinimumWidth());
        width = getDefaultSize(width, widthMeasureSpec);
        // Lines are split before height is computed, because the height depends on how many lines
        // result. Horizontal padding is subtracted from the width passed in.
        this.lines = splitLines((float) (width - getPaddingLeft() - getPaddingRight()));
        int height = measureHeight(this.lines.length) + getPaddingTop() + getPaddingBottom();
        if (this.stroke) {
            // Two extra pixels of height when outlines are drawn.
            height += 2;
        }
        setMeasuredDimension(width, getDefaultSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    // Breaks the text into lines; the last line leaves room for the suffix and an ellipsis.
    public final String[] splitLines(float width) {
        int needLines;
        if (this.lineCount > 0) {
            needLines = this.lineCount;
        } else {
            if (width <= 0.0f) {
                return new String[]{this.text};
            }
            // Estimates lines from the total width, e.g. text 250 + suffix 40 + gap 30 = 320 over
            // width 100 gives ceil(3.2) = 4.
            needLines = (int) Math.ceil((double) ((this.textWidth + this.suffixWidth + ((float) this.suffixGap)) / width));
            if (needLines == 1) {
                return new String[]{this.text};
            }
            if (this.maxLines > 0 && needLines > this.maxLines) {
                needLines = this.maxLines;
            }
        }
        String[] lines = new String[needLines];
        int textLenth = this.text.length();
        int last = 0;
        int now = 1;
        int lineIndex = 0;
        // Grows the window [last, now) by one character per pass and measures it, emitting a line
        // when it no longer fits.
        while (last < textLenth && lineIndex != needLines) {
            float stringLenth;
            if (lineIndex == needLines - 1) {
                // The last line's budget leaves room for the suffix, its gap and the "..." width,
                // e.g. 100 - 40 - 30 - 12 = 18 px.
                stringLenth = (width - this.suffixWidth) - ((float) this.suffixGap);
                float dotsWidth = 0.0f;
                dotsWidth += this.textPaint.measureText("...");
                stringLenth -= dotsWidth;
            } else {
                stringLenth = width;
            }
            float measured = this.textPaint.measureText(this.text, last, now);
            // With no limit set, text that overflows the last line's reduced budget adds another
            // line instead of being cut. The pass then repeats with the same window, which is no
            // longer on the last line. A single character wider than the full width does not
            // trigger this.
            if (lineIndex == needLines - 1 && this.lineCount <= 0 && this.maxLines <= 0
                    && measured > stringLenth && (measured <= width || now - last > 1)) {
                lines = Arrays.copyOf(lines, ++needLines);
                continue;
            }
            if (measured > stringLenth) {
                // Steps back one character so the emitted line is the part that still fit, and the
                // next line starts at that character.
                now--;
                lines[lineIndex] = this.text.subSequence(last, now).toString();
                if (lineIndex == needLines - 1) {
                    // The ellipsis marks text dropped because the line budget ran out.
                    lines[lineIndex] = lines[lineIndex] + "...";
                }
                lineIndex++;
                last = now;
            }
            if (now == textLenth) {
                // Remaining text becomes the final line with no ellipsis. Array slots past it stay
                // null, which onDraw skips.
                lines[lineIndex] = this.text.subSequence(last, now).toString();
                break;
            }
            now++;
        }
        return lines;
    }

    /**
     * Height is n text heights plus n-1 spacings, e.g. 3 lines of 20 px with spacing 6 give 72.
     */
    public final int measureHeight(int lineCounts) {
        Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        int i = 0;
        float h = 0.0f;
        while (i < lineCounts) {
            if (i == 0) {
                h = textHeight;
            } else {
                h = (h + ((float) (this.lineSpacing + 0))) + textHeight;
            }
            i++;
        }
        return (int) Math.ceil((double) h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float x = (float) getPaddingLeft();
        // Starting at -ascent puts the first baseline so the top of the glyphs sits at y = 0
        // before top padding.
        float y = -metrics.ascent;
        for (int i = 0; i < this.lines.length; i++) {
            if (i == 0) {
                y += (float) getPaddingTop();
            }
            if (i != 0) {
                y += (float) 0;
                y += (float) this.lineSpacing;
            }
            if (this.lines[i] != null) {
                if (this.stroke) {
                    metrics = this.textPaint.getFontMetrics();
                    this.textPaint.setStyle(Paint.Style.STROKE);
                    // The outline spans the width of that line.
                    canvas.drawRect(x, y + metrics.ascent, x + this.textPaint.measureText(this.lines[i]), y + metrics.descent, this.textPaint);
                    this.textPaint.setStyle(Paint.Style.FILL);
                    canvas.drawText(this.lines[i], x, y, this.textPaint);
                } else {
                    canvas.drawText(this.lines[i], x, y, this.textPaint);
                }
            }
            if (i == this.lines.length - 1) {
                // The suffix goes on the last line's baseline, with its right edge at the right
                // padding, whatever that line's text width is.
                metrics = this.suffixPaint.getFontMetrics();
                this.suffixPaint.setStyle(Paint.Style.FILL);
                canvas.drawText(this.suffix, ((float) (getWidth() - getPaddingRight())) - this.suffixWidth, y, this.suffixPaint);
            }
            // Advances past this line's full ascent-to-descent height; spacing is added at the top
            // of the next pass.
            y += textHeight;
        }
    }
}

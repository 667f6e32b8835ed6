/*
 * Keeps text on a single line inside its width by shrinking the font. onMeasure sets the measured
 * width to the smaller of the text width and the offered width, then fitTextSize lowers the size
 * from the original in 1-pixel steps until the text fits or a lower bound is reached.
 * textSizeCache records the fitted size per text, and onDraw refits only text that is not yet in
 * it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.util.Functions;

import java.util.HashMap;
import java.util.Map;

public class CustomMaxWidthTextView extends TextView {
    public int maxWidth;
    /**
     * originalTextSize is read once at construction; every fit starts again from it, so a widened
     * view can grow the text back.
     */
    public float currentTextSize, originalTextSize;
    /**
     * A copy of the TextView paint, used for measuring so trial sizes do not alter the view's own
     * paint.
     */
    public Paint paint;
    public Context context;
    //控制文字大小显示的最小值
	public int minSize = 10;
    /**
     * Keyed by the text string; it is checked only in onDraw, while onMeasure refits on every
     * pass.
     */
    public Map<String, Float> textSizeCache = new HashMap<String,Float>();

    public CustomMaxWidthTextView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public CustomMaxWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public CustomMaxWidthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.set(this.getPaint());
        originalTextSize = getTextSize();
    }

    /**
     * Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    public final void fitTextSize(int length) {
        if (length > 0) {
        	//获取内容宽度
            int availableWidth = length - this.getPaddingLeft()
                    - this.getPaddingRight();
            currentTextSize = originalTextSize;
            paint.setTextSize(currentTextSize);
            while (paint.measureText(getText().toString()) > availableWidth) {
				currentTextSize -= 1;
				paint.setTextSize(currentTextSize);
				// The bound is checked after each decrement, so the loop stops at or just below
				// minSize passed through Functions.toPixelSize even if the text is still wider
				// than the space.
				if(currentTextSize<=Functions.toPixelSize(context,minSize)){
					break;
				}
			}
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
            textSizeCache.put(getText().toString(), currentTextSize);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(textSizeCache.get(getText().toString())==null){
        	fitTextSize(getWidth());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = getMeasuredHeight();
        // Measured with the helper paint, whose size is the last fitted size, not necessarily the
        // original size.
        int measureWidth = (int) paint.measureText(getText().toString());
        if (measureWidth > maxWidth) {
            setMeasuredDimension(maxWidth, maxHeight);
        } else {
            setMeasuredDimension(measureWidth, maxHeight);
        }
        fitTextSize(getMeasuredWidth());
    }

    @Override
    public void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

	/**
	 * 设置最小字体，默认值10
	 * @param minSize 最小字体
	 */
	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}
}

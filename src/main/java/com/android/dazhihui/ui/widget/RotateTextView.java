/*
 * Draws one line of text turned vertically along a path, with the text, size, color and direction
 * read from the verticaltextview attributes or set later. Measurement swaps the axes: the width
 * follows the text size and the height follows the measured text width, so the view fits the
 * turned text. setText and setTextSize request a new layout because they change those measures,
 * while setTextColor only redraws.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

public class RotateTextView extends View {
	public int direction;
	public TextPaint paint;
	public String text = "";
	/**
	 * Text size in pixels, also used as the wanted view width.
	 */
	public int textBounds = 0;
	public Rect textBounds1;

	public RotateTextView(Context context) {
		this(context, null);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.textBounds1 = new Rect();
		initPaint();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.verticaltextview);
		CharSequence s = a.getString(R.styleable.verticaltextview_vertext);
		if (s != null) {
			this.text = s.toString();
		}
		// The default of 15 matches initPaint, and only a positive value replaces the paint size.
		this.textBounds = a.getDimensionPixelOffset(R.styleable.verticaltextview_vertextSize, 15);
		if (this.textBounds > 0) {
			this.paint.setTextSize((float) this.textBounds);
		}
		this.paint.setColor(a.getColor(R.styleable.verticaltextview_vertextColor, -16777216));
		this.direction = a.getInt(R.styleable.verticaltextview_direction, 0);
		a.recycle();
		requestLayout();
		invalidate();
	}

	public final void initPaint() {
		this.paint = new TextPaint();
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(15.0f);
		this.paint.setColor(-16777216);
		this.paint.setTextAlign(Paint.Align.CENTER);
	}

	public final int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Unless this spec mode is the one checked first, the height is the text bounds width
		// measured in onMeasure, capped by the spec size when the mode is Integer.MIN_VALUE.
		if (specMode != 1073741824) {
			int boundsWidth = this.textBounds1.width();
			if (specMode == Integer.MIN_VALUE) {
				specSize = Math.min(boundsWidth, specSize);
			} else {
				specSize = boundsWidth;
			}
		}
		return specSize;
	}

	public final int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Same rule as measureHeight but with the text size as the wanted width; for example, a
		// size of 15 under a cap of 10 gives 10.
		if (specMode != 1073741824) {
			int size = this.textBounds;
			if (specMode == Integer.MIN_VALUE) {
				specSize = Math.min(size, specSize);
			} else {
				specSize = size;
			}
		}
		return specSize;
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		Path path = new Path();
		// Direction 0 runs the path up the right edge from bottom to top. Any other direction runs
		// it from top to bottom at half the width plus half the text size, so a width of 40 and a
		// size of 16 give x = 28.
		if (this.direction == 0) {
			getWidth();
			path.moveTo((float) width, (float) height);
			path.lineTo((float) width, 0.0f);
		} else {
			float h = (float) ((getWidth() >> 1) + (this.textBounds >> 1));
			path.moveTo(h, 0.0f);
			path.lineTo(h, (float) height);
		}
		// The -5 offset moves the text 5 pixels off the path line, and centered alignment places
		// the text's middle at the path's middle.
		canvas.drawTextOnPath(this.text, path, 0.0f, -5.0f, this.paint);
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An empty text is measured as "000" so the view keeps a nonzero height.
		String s = "000";
		if (!(this.text == null || this.text.equals(""))) {
			s = this.text;
		}
		this.paint.getTextBounds(s, 0, s.length(), this.textBounds1);
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	public void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		this.paint.setColor(color);
		invalidate();
	}

	public void setTextSize(int size) {
		this.textBounds = size;
		this.paint.setTextSize((float) size);
		requestLayout();
		invalidate();
	}
}

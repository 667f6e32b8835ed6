/*
 * Draws a single filled triangle in the color field, with its shape chosen by a TriangleType read
 * from the triangle_type XML attribute. initAttributes maps the integer to the enum and creates
 * the paint and path that onDraw reuses; every constructor calls it, including the one without
 * attributes. onDraw rebuilds the path on each pass from the current width and height, and
 * setColor requests a redraw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

public class TriangleView extends View {

	public int color = Color.WHITE;
	public TriangleType type = TriangleType.ORIGINAL;
	public Paint paint;
	/**
	 * Fractions of the view width, used only by TOP and BOTTOM for the two base corners and the
	 * apex.
	 */
	public float startFraction;
	public float endFraction;
	public float apexFraction;
	public Path path;

	public enum TriangleType {
		ORIGINAL(0), 
		RIGHT_TOP(1), 
		LEFT_TOP(2), 
		TOP_MIDDLE(3), 
		BOTTOM_MIDDLE(4),
		TOP(5),
		BOTTOM(6);

		private int value;

		private TriangleType(int value) {
			this.value = value;
		}

		/**
		 * Scans all constants for a matching value; an unknown value such as 9 yields ORIGINAL.
		 */
		private static TriangleType get(int value) {
			TriangleType type = ORIGINAL;
			for (int i = 0; i < TriangleType.values().length; i++) {
				if (value == TriangleType.values()[i].value) {
					type = TriangleType.values()[i];
				}
			}

			return type;
		}
	}

	public TriangleView(Context context) {
		super(context);

		initAttributes(null);
	}

	public final void initAttributes(AttributeSet attrs) {
		if (null != attrs) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TriangleView, 0, 0);
			int type = typedArray.getInt(R.styleable.TriangleView_triangle_type, 0);
			this.type = TriangleType.get(type);
			typedArray.recycle();
		}

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		path = new Path();

	}

	public TriangleType getType() {
		return type;
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(attrs);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initAttributes(attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();

		if (type == TriangleType.RIGHT_TOP) {
			path.reset();
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(color);
			// Corners at top-left, top-right and bottom-right, filling the upper-right half.
			path.moveTo(0, 0);
			path.lineTo(getWidth(), 0);
			path.lineTo(getWidth(), getHeight());
			path.close();
			canvas.drawPath(path, paint);
		} else if (type == TriangleType.LEFT_TOP) {
			path.reset();
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(color);
			// Apex at the midpoint of the left edge, base along the right edge.
			path.moveTo(0, getHeight() / 2);
			path.lineTo(getWidth(), 0);
			path.lineTo(getWidth(), getHeight());
			path.close();
			canvas.drawPath(path, paint);
		} else if (type == TriangleType.TOP_MIDDLE) {
			path.reset();
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(color);
			// Base along the bottom, apex at the top center.
			path.moveTo(0, getHeight());
			path.lineTo(getWidth(), getHeight());
			path.lineTo(getWidth() / 2, 0);
			path.close();
			canvas.drawPath(path, paint);
		} else if (type == TriangleType.BOTTOM_MIDDLE) {
			path.reset();
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(color);
			// Base along the top, apex at the bottom center.
			path.moveTo(0, 0);
			path.lineTo(getWidth() / 2, getHeight());
			path.lineTo(getWidth(), 0);
			path.close();
			canvas.drawPath(path, paint);
		} else if(type == TriangleType.TOP){
			path.reset();
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(color);
			// Example: width 100 with fractions 0.2, 0.6 and 0.4 gives a base from x=20 to x=60 on
			// the bottom edge and an apex at x=40 on the top.
			path.moveTo(getWidth() * startFraction, getHeight());
			path.lineTo(getWidth() * endFraction, getHeight());
			path.lineTo(getWidth() * apexFraction, 0);
			path.close();
			canvas.drawPath(path, paint);
		} else if(type == TriangleType.BOTTOM){
			path.reset();
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(color);
			// Same fractions as TOP, mirrored: base on the top edge, apex on the bottom.
			path.moveTo(getWidth() * startFraction, 0);
			path.lineTo(getWidth() * endFraction, 0);
			path.lineTo(getWidth() * apexFraction, getHeight());
			path.close();
			canvas.drawPath(path, paint);
		}else {
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(color);
			path.reset();
			// Default shape: base along the left edge, apex at the midpoint of the right edge.
			path.moveTo(0, 0);
			path.lineTo(getWidth(), getHeight() / 2);
			path.lineTo(0, getHeight());
			path.lineTo(0, 0);
			canvas.drawPath(path, paint);
		}

		canvas.restore();
	}

	public void setColor(int color) {
		this.color = color;
		// postInvalidate also works off the UI thread, unlike invalidate.
		postInvalidate();
	}
}

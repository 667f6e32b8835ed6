/*
 * Reimplements LinearLayout's divider support: it reads a divider drawable, a show mode and
 * padding from a style. During measurement it reserves a gap for each divider by overwriting a
 * child margin, and onDraw paints the drawable into those gaps. hasDividerBeforeChild is the one
 * rule used by both measuring and drawing, so the reserved gaps and the painted bars line up.
 * Vertical orientation gets horizontal bars between stacked children; horizontal orientation gets
 * vertical bars between side-by-side children.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Linear layout that measures and draws its own dividers between visible children.
 */
public class IcsLinearLayout extends LinearLayout {
	/**
	 * Order matters: the constructor reads index 0 as the drawable, 1 as the show mode and 2 as
	 * the padding.
	 */
	public static final int[] DIVIDER_ATTRS = { android.R.attr.divider, android.R.attr.showDividers,
			android.R.attr.dividerPadding };

	public Drawable divider;
	public int showDividers;
	public int dividerPadding;

	public int dividerWidth;
	public int dividerHeight;

	public IcsLinearLayout(Context context, int superDivider) {
		super(context);
		// superDivider acts as the default style attribute, so values come from the style it
		// refers to in the theme.
		TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, superDivider, 0);
		// Goes through setDividerDrawable so the cached width, height and will-not-draw flag are
		// set along with the drawable.
		setDividerDrawable(a.getDrawable(0));
		dividerPadding = a.getDimensionPixelSize(2, 0);
		// Defaults to none, so no gaps or bars appear unless the style enables the middle mode.
		showDividers = a.getInteger(1, SHOW_DIVIDER_NONE);
		a.recycle();
	}

	public final void drawVerticalDividers(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			if (child != null && child.getVisibility() != GONE) {
				if (hasDividerBeforeChild(i)) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// Subtracting the margin finds the start of the gap reserved during
					// measurement, e.g. child left 40 with leftMargin 2 puts the bar at 38 to 40.
					final int left = child.getLeft() - lp.leftMargin;
					drawVerticalDivider(canvas, left);
				}
			}
		}

		if (hasDividerBeforeChild(count)) {
			final View child = getChildAt(count - 1);
			int right = 0;
			if (child == null) {
				right = getWidth() - getPaddingRight() - dividerWidth;
			} else {
				right = child.getRight();
			}
			drawVerticalDivider(canvas, right);
		}
	}

	public final void drawHorizontalDividers(Canvas canvas) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			if (child != null && child.getVisibility() != GONE) {
				if (hasDividerBeforeChild(i)) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// E.g. child top 50 with topMargin equal to a dividerHeight of 2 paints the
					// bar from 48 to 50.
					final int top = child.getTop() - lp.topMargin;
					drawHorizontalDivider(canvas, top);
				}
			}
		}

		if (hasDividerBeforeChild(count)) {
			final View child = getChildAt(count - 1);
			int bottom = 0;
			if (child == null) {
				bottom = getHeight() - getPaddingBottom() - dividerHeight;
			} else {
				bottom = child.getBottom();
			}
			drawHorizontalDivider(canvas, bottom);
		}
	}

	public final void drawHorizontalDivider(Canvas canvas, int top) {
		// The bar spans the inner width, inset by dividerPadding on each side, and is
		// dividerHeight tall.
		divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight()
				- dividerPadding, top + dividerHeight);
		divider.draw(canvas);
	}

	public final void drawVerticalDivider(Canvas canvas, int left) {
		divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight()
				- getPaddingBottom() - dividerPadding);
		divider.draw(canvas);
	}

	public final boolean hasDividerBeforeChild(int childIndex) {
		// Only the middle mode is honored; index 0 and an index equal to the child count return
		// false.
		if (childIndex == 0 || childIndex == getChildCount() || (showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
			return false;
		}
		boolean hasVisibleViewBefore = false;
		// Looks back for any non-GONE child, so with children [A, B(GONE), C], C gets a divider
		// because A is visible.
		for (int i = childIndex - 1; i >= 0; i--) {
			if (getChildAt(i).getVisibility() != GONE) {
				hasVisibleViewBefore = true;
				break;
			}
		}
		return hasVisibleViewBefore;
	}

	@Override
	public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		final int index = indexOfChild(child);
		final int orientation = getOrientation();
		final LayoutParams params = (LayoutParams) child.getLayoutParams();
		if (hasDividerBeforeChild(index)) {
			if (orientation == VERTICAL) {
				// Overwrites any margin set in layout XML, and only for children that have a
				// divider before them.
				params.topMargin = dividerHeight;
			} else {
				params.leftMargin = dividerWidth;
			}
		}

		final int count = getChildCount();
		if (index == count - 1 && hasDividerBeforeChild(count)) {
			if (orientation == VERTICAL) {
				params.bottomMargin = dividerHeight;
			} else {
				params.rightMargin = dividerWidth;
			}
		}

		// Super measures with the adjusted margins, so the gaps count toward the layout's total
		// size.
		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no drawable nothing is painted; drawing happens before super.onDraw.
		if (divider != null) {
			if (getOrientation() == VERTICAL) {
				drawHorizontalDividers(canvas);
			} else {
				drawVerticalDividers(canvas);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void setDividerDrawable(Drawable divider) {
		// Setting the same drawable again returns early and avoids a needless relayout.
		if (divider == this.divider) {
			return;
		}

		this.divider = divider;

		if (divider != null) {
			dividerWidth = divider.getIntrinsicWidth();
			dividerHeight = divider.getIntrinsicHeight();
		} else {
			dividerWidth = 0;
			dividerHeight = 0;
		}

		// A ViewGroup skips onDraw while willNotDraw is true, so the flag is cleared whenever a
		// divider exists.
		setWillNotDraw(divider == null);

		// Margins reserved during measurement depend on the divider size, so a new drawable needs
		// a new layout pass.
		requestLayout();
	}
}

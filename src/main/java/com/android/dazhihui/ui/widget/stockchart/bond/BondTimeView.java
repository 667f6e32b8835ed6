package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.BondConst.BondDeal;
import com.android.dazhihui.util.BondConst.BondMode;

import app.core.FontManager;
import app.util.DrawUtils;

public class BondTimeView extends BaseBondView {

	private DisplayItem[] items;
	private int textSize;
	private int textColor;

	public BondTimeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public BondTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BondTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BondTimeView(Context context) {
		super(context);
	}

	public static class DisplayItem {

		public String text = "";
		public float x;
		public Align align = Align.LEFT;
		private float left;
		private float right;

		/**
		 * Turns the anchor x and the text width into a horizontal span. For example, with CENTER,
		 * x = 100 and width 40, the span is 80..120.
		 */
		private void update(int measureTextWidth) {
			if (align == Align.LEFT) {
				left = x;
				right = x + measureTextWidth;
			} else if (align == Align.CENTER) {
				left = x - measureTextWidth / 2f;
				right = x + measureTextWidth / 2f;
			} else if (align == Align.RIGHT) {
				left = x - measureTextWidth;
				right = x;
			}
		}

	}

	@Override
	public void init(Context context) {
		super.init(context);
		bottomLine = true;
		rightLine = true;
		leftLine = true;
		textColor = 0xFF555555;
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				11, getResources().getDisplayMetrics());
	}

	@Override
	public void onChangeMode(BondMode bondMode) {
		// Cached labels belong to the old mode, stock or type, so they are dropped until
		// setDisplay supplies new ones.
		items = null;
		
		super.onChangeMode(bondMode);
	}

	@Override
	public void onChangeStock(StockVo stockVo) {
		items = null;
		super.onChangeStock(stockVo);
	}
	
	@Override
	public void onChangeType(BondDeal bondDeal) {
		items = null;
		super.onChangeType(bondDeal);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is always forced to exactly 15dp, whatever the parent asks for.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						15, getResources().getDisplayMetrics()),
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setDisplay(DisplayItem[] times) {
		items = times;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (items == null || items.length == 0)
			return;

		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		FontManager.getInstance().applyMediumFont(paint);

		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);

		// Tracks the right edge of the last drawn label, so a later label that would overlap it is
		// skipped.
		float lastRight = -1;
		for (DisplayItem display : items) {
			lastRight = drawItem(display, canvas, paint, lastRight);
		}
	}

	private float drawItem(DisplayItem item, Canvas canvas, Paint paint,
			float lastRight) {
		int textSize = this.textSize;
		Rect bounds;
		String text = item.text;

		// 缩小字号直到文字高度不超过控件高度
		paint.setTextSize(textSize);
		bounds = DrawUtils.measureTextBounds(paint, text);
		// The font shrinks by one step each pass. It stops at one third of the base size even if
		// the text still does not fit.
		while (bounds.height() > getHeight()) {
			textSize--;
			if (textSize < this.textSize / 3) {
				break;
			}
			paint.setTextSize(textSize);
			bounds = DrawUtils.measureTextBounds(paint, text);
		}

		paint.setTextAlign(item.align);
		bounds = DrawUtils.measureTextBounds(paint, text);

		item.update(bounds.width());

		final int width = getWidth() - getPaddingLeft() - getPaddingRight();

		if(item.align == Align.RIGHT){
			// Right-aligned labels are clamped to the usable width and always drawn, with no
			// overlap test.
			if (item.x > width) {// 右对齐时不超出可用宽度
				item.x = width;
			}
			canvas.drawText(item.text, item.x,
					(getHeight() - bounds.height()) / 2f - bounds.top, paint);
			lastRight = item.right;
			return lastRight;
		}
		// Comparisons are strict, so a label that only touches the previous one or the right edge
		// is skipped.
		final boolean inBounds = item.left > lastRight && item.right < width;
		// 不与前一项重叠且未超出右边界时直接绘制
		if (inBounds) {
			canvas.drawText(item.text, item.x,
					(getHeight() - bounds.height()) / 2f - bounds.top, paint);
			lastRight = item.right;
		}
		// 当被截断时，还可以变换对齐方式，再次测试是否可以移动到合适的位置
		else if (item.align == Align.CENTER 
				&& item.x - bounds.width() > lastRight) {// 将align由居中对齐更改为靠左对齐
			paint.setTextAlign(Align.LEFT);
			item.left = item.x - bounds.width();
			item.right = item.x;
			canvas.drawText(item.text, item.x,
					(getHeight() - bounds.height()) / 2f - bounds.top, paint);
			lastRight = item.right;
		}
		return lastRight;
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		if (lookFace == LookFace.WHITE) {
			textColor = 0xFF555555;
		} else {
			textColor = 0xFF6B7687;
		}
		postInvalidate();
	}

}

/*
 * Draws a one-row strip for the bidding chart: a time string on the left, a rounded "报价" label
 * block after it, then name/value pairs from a DetailDisplayData spread over the remaining width.
 * onDraw paints only once colors, a time and valid display data exist. It first shrinks the shared
 * paint's text size with autoFitTextSize so the whole row fits, then drawTime, drawLabel and
 * drawDetail use that size in that order, each taking its x offset from the width of "00:00".
 * Mode, stock and type changes drop the display data, so callers must fetch a fresh one through
 * getDisplayData1 and fill it before the strip draws again.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.BondConst.BondDeal;
import com.android.dazhihui.util.BondConst.BondMode;

/**
 * 竞价移动详情：时间、报价标签及详细信息
 *
 */
public class BondBiddingMoveDetailView<C extends ViewGroup & IBondContainer<C>>
		extends BaseBondView<C> {

	/**
	 * Width reference for the time column: both the fitting pass and the x offsets of the label
	 * and details use this string's bounds rather than the current time, so the columns do not
	 * shift as the digits change.
	 */
	private static final String TIME_MEASURE = "00:00";// 尺寸测量
	// {"净价","成交量"}
	private static final String[] LABEL = { "净价", "成交量" };
	private static final String BIDDING = "报价";
	/**
	 * Drawn as given; onDraw skips all drawing while it is null or empty.
	 */
	public String time = "10:14";
	/**
	 * Name/value pairs for the detail columns; null after any mode, stock or type change until
	 * getDisplayData1 recreates it.
	 */
	private DetailDisplayData displayData;

	/**
	 * Scratch objects reused on every draw; onDraw allocates them together with size the first
	 * time it gets past its early returns.
	 */
	private Rect textMeasureRect;
	private RectF backgroundRect;
	private Path path;
	private RectF roundRectF;
	private BondQiddingMoveDetailViewSize size;// 尺寸

	private BondMoveDetailColor colorStyle;

	public BondBiddingMoveDetailView(Context context) {
		super(context);
	}

	public BondBiddingMoveDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BondBiddingMoveDetailView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Steps the size down one pixel at a time until getSpendWidth fits the view width.
	 * getSpendWidth sets the paint's size on each try, so the paint keeps the last size measured:
	 * the first one that fits, or 1 if even that is too wide, because the loop stops before
	 * measuring 0. The local value is never returned; the result lives only in the paint.
	 */
	private void autoFitTextSize(int textSize, Paint paint) {
		// 需要计算的宽度
		while (getSpendWidth(textSize, paint) > getWidth()) {
			textSize--;
			if (textSize <= 0) {
				break;
			}
		}
	}

	/**
	 * 画详细信息
	 */
	private void drawDetail(Canvas canvas, int timeWidth, Paint paint) {
		paint.setTextAlign(Align.LEFT);
		// One column per name; names, details and detailColors are read at the same index, so the
		// other two must be at least as long as names.
		int count = displayData.names.length;
		int x = getPaddingLeft() + timeWidth + size.rectLeft + size.rectWidth
				+ size.rectRight;
		// The width left after the time column, the label block and its margins is split evenly;
		// e.g. 600 px left for two names gives 300 px columns starting at x and x + 300.
		int w = (getWidth() - x - getPaddingRight()) / count;
		float textSize = paint.getTextSize();
		for (int i = 0; i < count; i++) {
			paint.setColor(displayData.nameColor);
			String name = displayData.names[i];
			String detail = displayData.details[i];
			// 名称
			paint.setTextSize(textSize);
			paint.getTextBounds(name, 0, name.length(), textMeasureRect);
			float start = w * i + x;
			// Centers text vertically: bounds.top is negative (height above the baseline), so
			// subtracting it turns a top position into a baseline; with 100 px of content and
			// bounds from -20 to 4, y = paddingTop + 38 + 20.
			float y = getPaddingTop()
					+ (getHeight() - getPaddingTop() - getPaddingBottom() - textMeasureRect
							.height()) / 2f - textMeasureRect.top;
			canvas.drawText(name, start, y, paint);
			// 名称宽度
			float spendWidth = paint.measureText(name) + size.textGap;
			// 总共占的宽度
			start += spendWidth;
			// 数据
			paint.setColor(displayData.detailColors[i]);
			// Shrinks only the value, one pixel per step, until name, gap and value fit in the
			// column. It stops before applying a size at or below half the name size, so with a 26
			// px name size the value goes no lower than 14 px and may still overflow.
			float detailSize = textSize;
			while (spendWidth + paint.measureText(detail) > w) {
				if (--detailSize <= textSize / 2) {
					break;
				}
				paint.setTextSize(detailSize);
			}
			paint.getTextBounds(detail, 0, detail.length(), textMeasureRect);
			y = getPaddingTop()
					+ (getHeight() - getPaddingTop() - getPaddingBottom() - textMeasureRect
							.height()) / 2f - textMeasureRect.top;
			canvas.drawText(detail, start, y, paint);
		}
	}

	/**
	 * Fills a rectWidth by rectHeight block, vertically centered and placed rectLeft past the time
	 * column, then centers "报价" in it horizontally and vertically from its text bounds.
	 */
	private void drawLabel(Canvas canvas, int timeWidth, Paint paint) {
		paint.setTextAlign(Align.CENTER);
		paint.setStyle(Style.FILL);
		paint.setColor(colorStyle.getBuyBackgroundColor());

		int x = getPaddingLeft() + timeWidth + size.rectLeft;
		backgroundRect.top = getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom() - size.rectHeight)
				/ 2f;
		backgroundRect.bottom = backgroundRect.top + size.rectHeight;
		backgroundRect.left = x;
		backgroundRect.right = x + size.rectWidth;
		drawRoundRect(canvas, paint, backgroundRect, size.radius);

		paint.setColor(colorStyle.getBuyTextColor());
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setStrokeWidth(0);
		paint.getTextBounds(BIDDING, 0, BIDDING.length(), textMeasureRect);
		canvas.drawText(BIDDING, backgroundRect.centerX(), backgroundRect.top
				+ (size.rectHeight - textMeasureRect.height()) / 2f
				- textMeasureRect.top, paint);
	}

	/**
	 * Builds the outline by hand: from the bottom-left corner upward, arcs round the top-left
	 * (from 180°), top-right (from -90°) and bottom-right (from 0°) corners, then runs straight
	 * back, so only the bottom-left corner stays square.
	 */
	private void drawRoundRect(Canvas canvas, Paint paint, final RectF rect,
			final float radius) {
		path.reset();
		paint.setStyle(Style.FILL);
		path.moveTo(rect.left, rect.bottom);
		path.lineTo(rect.left, rect.top + radius);
		roundRectF.set(rect.left, rect.top, rect.left + radius * 2, rect.top
				+ radius * 2);
		path.arcTo(roundRectF, 180, 90);
		path.lineTo(rect.right - radius, rect.top);
		roundRectF.set(rect.right - radius * 2, rect.top, rect.right, rect.top
				+ radius * 2);
		path.arcTo(roundRectF, -90, 90);
		path.lineTo(rect.right, rect.bottom - radius);
		roundRectF.set(rect.right - radius * 2, rect.bottom - radius * 2,
				rect.right, rect.bottom);
		path.arcTo(roundRectF, 0, 90);
		path.lineTo(rect.left, rect.bottom);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 画时间
	 */
	private void drawTime(Canvas canvas, Paint paint) {
		paint.setTextAlign(Align.LEFT);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setStrokeWidth(0);
		paint.setColor(colorStyle.getDetailColor());
		// Uses the same vertical centering as the details, drawn at the left padding.
		paint.getTextBounds(time, 0, time.length(), textMeasureRect);
		canvas.drawText(
				time,
				getPaddingLeft(),
				getPaddingTop()
						+ (getHeight() - getPaddingTop() - getPaddingBottom() - textMeasureRect
								.height()) / 2f - textMeasureRect.top, paint);
	}

	/**
	 * Total width the row would need at this size: both paddings, "00:00", the label block with
	 * its margins, each name plus textGap plus its value, and one textSpace between each pair (one
	 * for two pairs). drawDetail lays out equal columns instead, so this serves only as the
	 * fitting test.
	 */
	private int getSpendWidth(int textSize, Paint paint) {
		paint.setTextSize(textSize);
		int spendWidth = getPaddingLeft();
		paint.getTextBounds(TIME_MEASURE, 0, TIME_MEASURE.length(),
				textMeasureRect);
		spendWidth += textMeasureRect.width() + size.rectLeft + size.rectWidth
				+ size.rectRight;
		for (int i = 0, j = displayData.names.length; i < j; i++) {
			spendWidth += paint.measureText(displayData.names[i])
					+ size.textGap + paint.measureText(displayData.details[i]);
		}
		spendWidth += (displayData.names.length - 1) * size.textSpace
				+ getPaddingRight();
		return spendWidth;
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		// Swaps the palette; existing display data is cleared with the new detail color, and
		// postInvalidate allows this call from a non-UI thread.
		colorStyle = BondMoveDetailColor.getInstance(lookFace);
		if (displayData != null) {
			displayData.clear(colorStyle.getDetailColor());
		}
		postInvalidate();
	}

	/**
	 * Lazily creates the data with the LABEL names. colorStyle is read here, so changeLookFace
	 * must run before the first call.
	 */
	public DetailDisplayData getDisplayData1() {
		if (displayData == null) {
			displayData = new DetailDisplayData(LABEL, //
					colorStyle.getDetailColor());
		}
		return displayData;
	}

	@Override
	public void onChangeMode(BondMode oldMode) {
		// Dropping the data makes onDraw skip until getDisplayData1 builds a new one.
		this.displayData = null;
		super.onChangeMode(oldMode);
	}

	@Override
	public void onChangeStock(StockVo oldVo) {
		this.displayData = null;
		super.onChangeStock(oldVo);
	}

	@Override
	public void onChangeType(BondDeal oldDeal) {
		this.displayData = null;
		super.onChangeType(oldDeal);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each early return leaves only what super.onDraw painted: no palette yet, no time, or
		// data that is missing or reports itself invalid.
		if (colorStyle == null) {
			return;
		}
		if (TextUtils.isEmpty(time)) {
			return;
		}
		if (displayData == null || displayData.isInvalid()) {
			return;
		}
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		// size doubles as the flag for the first real draw; the scratch objects are created with
		// it, so none of them is used before this point.
		if (size == null) {
			textMeasureRect = new Rect();
			backgroundRect = new RectF();
			path = new Path();
			roundRectF = new RectF();
			size = new BondQiddingMoveDetailViewSize(getContext());
		}
		// 画背景
		canvas.drawColor(colorStyle.getMoveBackgroundColor());
		// 自动调整大小
		autoFitTextSize(size.textSize, paint);
		// 画时间
		drawTime(canvas, paint);

		// 画 buy 背景，及文字
		paint.getTextBounds(TIME_MEASURE, 0, TIME_MEASURE.length(),
				textMeasureRect);
		// Measured after fitting, so this width matches the size drawTime used; drawLabel and
		// drawDetail both start from it.
		int timewidth = textMeasureRect.width();
		drawLabel(canvas, timewidth, paint);

		// 画详情
		drawDetail(canvas, timewidth, paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to exactly 35dp whatever the parent asks; width follows the parent's
		// spec.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				35, getResources().getDisplayMetrics());
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Bond Qidding Move DetailView 各种大小
	 *
	 */
	public static class BondQiddingMoveDetailViewSize {
		public final int rectHeight;// 矩形高
		public final int rectLeft;// 矩形左边距
		public final int rectRight;// 矩形右边距
		public final int rectWidth;// 矩形长

		public final int radius;// 圆角大小

		public final int textSize;// 字体大小
		public final int textGap;// 文字间隔
		public final int textSpace;// 文字和文字之间的间隔

		/**
		 * Converts the fixed dp and sp values once with the context's display metrics, truncating
		 * to whole pixels; e.g. at density 2, radius 5dp becomes 10 px and rectWidth 36dp becomes
		 * 72 px. textSize uses the sp scale, so it also follows the user's font scale.
		 */
		public BondQiddingMoveDetailViewSize(Context context) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,//
					5, dm);
			rectLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,//
					5, dm);
			textGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,//
					3, dm);
			rectRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,//
					5, dm);
			textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,//
					13, dm);
			textSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,//
					20, dm);
			rectWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,//
					36, dm);
			rectHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,//
					18, dm);
		}
	}
}

/*
 * Draws a one-row strip with the linked convertible-bond record of the current stock, and opens
 * the stock–bond linkage screen when tapped. The container supplies the StockVo, whose Stock3329Vo
 * holds the name, price and change text. updateVisibility hides the strip when that record is
 * missing or invalid, and onDraw returns early in the same case. Paint and ChartMetrics are
 * created on first draw and reused, ColorScheme holds the colors set by applyTheme, and onMeasure
 * fixes the height to a dimension resource.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.linkage.StockBondLinkageScreen;

import app.core.ThemeManager;
import app.util.DrawUtils;

public class ConvertibleBondView extends View implements View.OnClickListener {
	public final StockChartContainer chartContainer;
	public final ColorScheme colors = new ColorScheme();
	public Paint paint;
	public ChartMetrics metrics;

	public ConvertibleBondView(Context context, StockChartContainer chartContainer) {
		super(context);
		this.chartContainer = chartContainer;
		// Any exception from switching to a software layer is swallowed, so construction still
		// finishes with the default layer type.
		try {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
		}
		applyTheme(ThemeManager.getInstance().getLookFace());
		setOnClickListener(this);
	}

	public void applyTheme(LookFace lookFace) {
		colors.applyTheme(lookFace);
		if (lookFace == LookFace.WHITE) {
			setBackgroundResource(R.color.white);
		} else {
			setBackgroundResource(R.color.black_style_black3);
		}
	}

	/**
	 * Only the sign matters: 0 gives flatColor, -3 gives downColor and 5 gives upColor.
	 */
	public final int colorForChange(int change) {
		if (change == 0) {
			return colors.flatColor;
		}
		return change < 0 ? colors.downColor : colors.upColor;
	}

	/**
	 * paint and metrics are created together, so a non-null paint means metrics is ready; onDraw
	 * must call this before it reads metrics.
	 */
	public final void ensurePaint() {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			metrics = new ChartMetrics(getContext());
		}
	}

	/**
	 * Hiding uses GONE plus requestLayout so the parent can take back the row's space; the visible
	 * path uses postInvalidate, which can be called off the UI thread.
	 */
	public void updateVisibility() {
		Stock3329Vo convertibleBond = null;
		StockVo stockVo = chartContainer.getStockVo();
		if (stockVo != null) {
			convertibleBond = stockVo.getStock3329Vo();
		}
		if (convertibleBond == null || !convertibleBond.isValid()) {
			setVisibility(View.GONE);
			requestLayout();
			return;
		}
		setVisibility(View.VISIBLE);
		postInvalidate();
	}

	@Override
	public void onClick(View v) {
		StockVo stockVo = chartContainer.getStockVo();
		if (stockVo == null || !stockVo.getStock3329Vo().isValid()) {
			return;
		}
		// startWithCodes gets the bond code first and the stock code second, so a bond passes its
		// own code first and a stock passes the record's bond code first.
		if (Stock3329Vo.isBond(stockVo)) {
			StockBondLinkageScreen.startWithCodes(getContext(), stockVo.getCode(), stockVo.getStock3329Vo().getStockCode());
		} else {
			StockBondLinkageScreen.startWithCodes(getContext(), stockVo.getStock3329Vo().getBondCode(), stockVo.getCode());
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		StockVo stockVo = chartContainer.getStockVo();
		if (stockVo == null) {
			return;
		}
		Stock3329Vo convertibleBond = stockVo.getStock3329Vo();
		if (!convertibleBond.isValid()) {
			return;
		}
		ensurePaint();
		String name = convertibleBond.getName();
		String price = convertibleBond.getPrice();
		String zhangFuPercent = convertibleBond.getZhangFuPercent();
		paint.setTextSize(metrics.textSize);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(0.0f);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(colors.flatColor);
		// Each text is centered vertically with baseline = (height - boundsHeight) / 2 -
		// bounds.top; for height 60 with bounds top -20 and height 24 this gives 18 + 20 = 38.
		Rect textBounds = DrawUtils.measureTextBounds(paint, name);
		int x = (int) metrics.leftPadding;
		canvas.drawText(name, x, ((getHeight() - textBounds.height()) / 2.0f) - textBounds.top, paint);
		// The left cursor moves past the drawn text plus a gap and is truncated to int at each
		// step, so fractional widths are dropped.
		x = (int) (x + (textBounds.width() + metrics.nameGap));
		// The price and the percent text share one color, picked from the sign of the change.
		paint.setColor(colorForChange(convertibleBond.getZhangFu()));
		textBounds = DrawUtils.measureTextBounds(paint, price);
		canvas.drawText(price, (float) x, ((getHeight() - textBounds.height()) / 2.0f) - textBounds.top, paint);
		x = (int) (((float) x) + (textBounds.width() + metrics.priceGap));
		textBounds = DrawUtils.measureTextBounds(paint, zhangFuPercent);
		canvas.drawText(zhangFuPercent, (float) x, ((getHeight() - textBounds.height()) / 2.0f) - textBounds.top, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		// The right-hand part is laid out from right to left, starting rightPadding in from the
		// right edge.
		x = (int) (((float) getWidth()) - metrics.rightPadding);
		paint.setStrokeWidth(metrics.strokeWidth);
		paint.setColor(colors.flatColor);
		// Two strokes form a right-pointing chevron: the tip sits at x on the vertical center, and
		// the ends lie arrowLength to the left, arrowHalfHeight / 2 above and below the center.
		canvas.drawLine((float) x, ((float) getHeight()) / 2.0f, ((float) x) - metrics.arrowLength, (((float) getHeight()) / 2.0f) - (metrics.arrowHalfHeight / 2.0f), paint);
		canvas.drawLine((float) x, ((float) getHeight()) / 2.0f, ((float) x) - metrics.arrowLength, (metrics.arrowHalfHeight / 2.0f) + (((float) getHeight()) / 2.0f), paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setStrokeWidth(0.0f);
		// The label is right-aligned, so its right edge sits labelGap to the left of the chevron's
		// open end.
		x = (int) (((float) x) - (metrics.arrowLength + metrics.labelGap));
		textBounds = DrawUtils.measureTextBounds(paint, "股债联动");
		canvas.drawText("股债联动", x, ((getHeight() - textBounds.height()) / 2.0f) - textBounds.top, paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the height is replaced, by the dip30 size, while the parent's height mode is kept;
		// the width is measured as usual.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.dip30), MeasureSpec.getMode(heightMeasureSpec)));
	}

	/**
	 * Pixel sizes are read from dimension resources once per view, when ensurePaint first runs.
	 */
	public static class ChartMetrics {
		public float arrowHalfHeight;
		public float arrowLength;
		public float labelGap;
		public float leftPadding;
		public float nameGap;
		public float priceGap;
		public float rightPadding;
		public float strokeWidth;
		public float textSize;

		public ChartMetrics(Context context) {
			Resources resources = context.getResources();
			this.textSize = resources.getDimension(R.dimen.font13);
			this.leftPadding = resources.getDimension(R.dimen.dip9);
			this.nameGap = resources.getDimension(R.dimen.dip15);
			this.priceGap = resources.getDimension(R.dimen.dip10);
			this.rightPadding = resources.getDimension(R.dimen.dip12);
			this.labelGap = resources.getDimension(R.dimen.dip5);
			this.arrowHalfHeight = resources.getDimension(R.dimen.dip9);
			this.arrowLength = resources.getDimension(R.dimen.dip6);
			this.strokeWidth = resources.getDimension(R.dimen.dip1);
		}
	}

	/**
	 * Colors are ARGB ints; both theme branches set the same up, down and flat values, and only
	 * backgroundColor differs.
	 */
	public static class ColorScheme {
		public int backgroundColor;
		public int downColor;
		public int flatColor;
		public int upColor;

		public ColorScheme() {
			this.upColor = -1099463;
			this.downColor = -14767026;
			this.flatColor = -6710887;
			this.backgroundColor = -1;
		}

		public void applyTheme(LookFace lookFace) {
			if (lookFace == LookFace.WHITE) {
				this.upColor = -1099463;
				this.downColor = -14767026;
				this.flatColor = -6710887;
				this.backgroundColor = -1;
				return;
			}
			this.upColor = -1099463;
			this.downColor = -14767026;
			this.flatColor = -6710887;
			this.backgroundColor = -15986925;
		}
	}
}

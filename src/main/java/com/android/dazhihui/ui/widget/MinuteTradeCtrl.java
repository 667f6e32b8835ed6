/*
 * Draws an order-queue panel as a custom View: a centered column of four single-character labels,
 * with an optional unit row, between sell entries on the left and buy entries on the right. Each
 * side is a grid of rowCount rows by 4 columns. setData supplies the string arrays, applyFace
 * picks the colors, and onSizeChanged records the size that onDraw lays everything out against.
 * The holder chain supplies the current StockVo, which decides extendedStatus and whether the unit
 * row appears.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.CanvasUtils;
import app.util.NumberFormatter;
import app.util.PriceFormatter;
import app.util.StockClassifier;

public class MinuteTradeCtrl extends View {
	public String[] titles;
	public String[] sellPrices;
	public String[] buyPrices;
	/**
	 * Only the buy volumes are drawn; buyPrices only gates whether the buy side is drawn at all.
	 */
	public String[] buyVolumes;

	public int width;
	public int height;

	public int titleTextSize = 0;
	public int textSize = 0;
	public DisplayMetrics metrics = null;
	public MinChartContainer holder;

	/**
	 * Rows per side; a value of 4 is also what makes the last cell show a bitmap instead of data.
	 */
	public int rowCount = 4;
	public int backgroundColor = 0xff676767;
	public int margin;
	public int textColor;
	public int gridColor;

	public int buyColor;

	public int lineColor;
	/**
	 * Updated only when the holder chain yields a StockVo, so otherwise it keeps its value from
	 * the previous draw.
	 */
	public boolean extendedStatus = false;
	public Bitmap buyBitmap;
	public Bitmap sellBitmap;

	public MinuteTradeCtrl(Context context) {
		this(context, null, 0);
	}

	public MinuteTradeCtrl(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public MinuteTradeCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Screen metrics are captured once here and used by onMeasure for its default size.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		Resources resources = context.getResources();
		titleTextSize = resources.getDimensionPixelSize(R.dimen.font_superest);
		textSize = resources.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		margin = resources.getDimensionPixelSize(R.dimen.dip5);
		gridColor = getResources().getColor(R.color.minute_bg_line_color);
		// Both arrow bitmaps are decoded once and reused on every draw of the last grid cell.
		buyBitmap = BitmapFactory
				.decodeResource(context.getResources(), R.drawable.minte_trade_open_buy);
		sellBitmap = BitmapFactory
				.decodeResource(context.getResources(), R.drawable.minte_trade_open_sell);
		applyFace(ThemeManager.getInstance().getLookFace());
	}

	/**
	 * buyPrices and titles are kept, but nulling these two arrays is enough to make onDraw return
	 * after the labels.
	 */
	public void clearData() {
		sellPrices = null;
		buyVolumes = null;
		postInvalidate();
	}

	public void applyFace(LookFace lookFace) {
		// lineColor is the same in both themes; only text, background and buy colors differ.
		if (lookFace == LookFace.BLACK) {
			textColor = getResources().getColor(R.color.white);
			backgroundColor = 0xff676767;
			buyColor = 0xffeb1a28;
			lineColor = 0xff4ca92a;
		} else {
			textColor = 0xff222222;
			backgroundColor = 0xffd6d6d6;
			buyColor = 0xffef3939;
			lineColor = 0xff4ca92a;
		}

		postInvalidate();
	}

	public boolean isExtendedStatus() {
		return extendedStatus;
	}

	public void drawBackground(Canvas canvas) {
		CanvasUtils.textPaint.setColor(backgroundColor);
		CanvasUtils.drawOutlineRect(2, 1, width - 2, height - 2, canvas);
		CanvasUtils.linePaint.setColor(0xff676767);
	}

	/**
	 * Does not request a redraw, unlike clearData and setLine, so the caller has to invalidate
	 * after setting data.
	 */
	public void setData(String[] titles, String[] sp, String[] bp, String[] bv) {
		this.titles = titles;
		sellPrices = sp;
		buyPrices = bp;
		buyVolumes = bv;
	}

	public MinChartContainer getHolder() {
		return holder;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		CanvasUtils.clipRect(0, 0, width, height, canvas);
		drawBackground(canvas);
		CanvasUtils.textPaint.setColor(0xff262626);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(titleTextSize);
		paint.setColor(0xff292929);
		paint.setFakeBoldText(true);
		paint.setTextSize(textSize);
		paint.setFakeBoldText(false);
		StockVo stockVo = null;
		boolean showUnitRow = false;
		// Each link of the holder chain is null-checked, since the panel can draw before it is
		// attached to a stock.
		if (holder != null && holder.getHolder() != null && holder.getHolder().getHolder() != null) {
			stockVo = holder.getHolder().getHolder().getStockVo();
			if (stockVo != null) {
				extendedStatus = StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus());
			}
			if (extendedStatus && PriceFormatter.isUnitRowEnabled()) {
				showUnitRow = true;
			}
		}
		int row = showUnitRow ? 5 : 4;
		// Splits the leftover height evenly into row+1 gaps. With height 200 and textSize 20, four
		// rows give (200-80)/5 = 24, so the labels sit at y = 24, 68, 112 and 156.
		int paddingSpace = (height - row * textSize) / (row + 1);
		CanvasUtils.secondaryTextPaint.setTextSize(textSize);
		CanvasUtils.secondaryTextPaint.setColor(textColor);
		CanvasUtils.drawTextWithPaint("买", width / 2, paddingSpace, Paint.Align.CENTER, canvas,
				CanvasUtils.secondaryTextPaint);
		CanvasUtils.drawTextWithPaint("卖", width / 2, paddingSpace * 2 + textSize, Paint.Align.CENTER,
				canvas, CanvasUtils.secondaryTextPaint);
		CanvasUtils.drawTextWithPaint("队", width / 2, paddingSpace * 3 + textSize * 2, Paint.Align.CENTER,
				canvas, CanvasUtils.secondaryTextPaint);
		CanvasUtils.drawTextWithPaint("列", width / 2, paddingSpace * 4 + textSize * 3, Paint.Align.CENTER,
				canvas, CanvasUtils.secondaryTextPaint);
		String stockType = Functions.getUnitLabel("(股)", stockVo);
		if (showUnitRow) {
			CanvasUtils.drawTextWithPaint(stockType, width / 2,
					paddingSpace * 5 + textSize * 4, Paint.Align.CENTER, canvas,
					CanvasUtils.secondaryTextPaint);
		}
		// Returning only when both arrays are null means one side can still draw with the other
		// missing.
		if (sellPrices == null && buyVolumes == null) {
			return;
		}
		int width1 = CanvasUtils.measureTextWidth(showUnitRow ? stockType : "买",
				CanvasUtils.secondaryTextPaint);
		// Left half minus half the center label and two margins, split into four columns: width
		// 400, label 20 and margin 5 give (200-10-10)/4 = 45.
		int sellWidth = (width / 2 - width1 / 2 - margin * 2) / 4;
		int spaceHeight = (height - margin * 2) / rowCount;
		int sellTotalWidth = 0;
		int rowTop = margin;
		if (titles != null && sellPrices != null) {
			// Cell 0 holds the label, so cell i shows element i-1, and the bound i-1 < length
			// stops at i == length. Since i < rowCount*4, the % rowCount leaves the row index i/4
			// unchanged.
			for (int i = 0; i < rowCount * 4 && i - 1 < sellPrices.length; i++) {
				CanvasUtils.secondaryTextPaint.setColor(lineColor);
				if (i == 0) {
					NumberFormatter.drawText(canvas, "卖一", margin + sellWidth + sellTotalWidth + i % 4
							* sellWidth, margin + i / 4 % rowCount * spaceHeight + 0, 8, textSize);
				} else if (rowCount == 4 && i == rowCount * 4 - 1) {
					// Shifting left by the bitmap width puts its right edge on the cell's x
					// coordinate.
					canvas.drawBitmap(sellBitmap, margin + sellWidth + sellTotalWidth + i % 4
							* sellWidth - sellBitmap.getWidth(), margin + i / 4 % rowCount
							* spaceHeight + 0, CanvasUtils.secondaryTextPaint);
				} else {
					// In extended status the text is constrained to one column width.
					if (extendedStatus) {
						NumberFormatter.drawTextInWidth(canvas, sellPrices[i - 1], margin + sellWidth
								+ sellTotalWidth + i % 4 * sellWidth, margin + i / 4 % rowCount
								* spaceHeight + 0, 8, textSize, sellWidth);
					} else {
						NumberFormatter.drawText(canvas, sellPrices[i - 1], margin + sellWidth
								+ sellTotalWidth + i % 4 * sellWidth, margin + i / 4 % rowCount
								* spaceHeight + 0, 8, textSize);
					}
				}
			}
		} else {
			// Without a sell side the buy rows start at the top edge.
			rowTop = 0;
		}
		if (buyPrices != null && buyVolumes != null) {
			// The buy grid starts just right of the center label: with the numbers above, 200+10+5
			// = 215, giving columns at 215, 260, 305 and 350.
			sellTotalWidth = width / 2 + width1 / 2 + margin;
			for (int i = 0; i < rowCount * 4 && i - 1 < buyVolumes.length; i++) {
				CanvasUtils.secondaryTextPaint.setColor(buyColor);
				if (i == 0) {
					NumberFormatter.drawText(canvas, "买一", sellTotalWidth + i % 4 * sellWidth, rowTop + i
							/ 4 % rowCount * spaceHeight + 0, 4, textSize);
				} else if (rowCount == 4 && i == rowCount * 4 - 1) {
					canvas.drawBitmap(buyBitmap, sellTotalWidth + i % 4 * sellWidth, rowTop + i / 4
							% rowCount * spaceHeight + 0, CanvasUtils.secondaryTextPaint);
				} else {
					if (extendedStatus) {
						NumberFormatter.drawTextInWidth(canvas, buyVolumes[i - 1], sellTotalWidth + i % 4
								* sellWidth, rowTop + i / 4 % rowCount * spaceHeight + 0, 4,
								textSize, sellWidth);
					} else {
						NumberFormatter.drawText(canvas, buyVolumes[i - 1], sellTotalWidth + i % 4
								* sellWidth, rowTop + i / 4 % rowCount * spaceHeight + 0, 4,
								textSize);
					}
				}
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int measureWidth;
		int measureHeight;
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			measureWidth = widthSpecSize;
		} else {
			// Without an exact size the view asks for 65% of screen width, and height uses 60% of
			// the screen width rather than its height; both are capped by the spec size. A
			// 1080-pixel-wide screen gives 702 by 648.
			measureWidth = (int) (0.65 * metrics.widthPixels);
			measureWidth = Math.min(measureWidth, widthSpecSize);
		}

		if (heightSpecMode == MeasureSpec.EXACTLY) {
			measureHeight = heightSpecSize;
		} else {
			measureHeight = (int) (0.6 * metrics.widthPixels);
			measureHeight = Math.min(measureHeight, heightSpecSize);
		}
		setMeasuredDimension(measureWidth, measureHeight);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// onDraw depends on these fields for all its layout, so they stay 0 until the first size
		// change.
		width = w;
		height = h;
	}

	public void setHolder(MinChartContainer holder) {
		this.holder = holder;
	}

	/**
	 * Changes the grid row count, which alters the row spacing and the number of cells drawn; any
	 * value other than 4 also drops the arrow bitmap.
	 */
	public void setLine(int rowCount) {
		this.rowCount = rowCount;
		postInvalidate();
	}
}

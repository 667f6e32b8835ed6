/*
 * Draws a minute price chart as a price line over a filled gradient area, with a dashed horizontal
 * line at mid-height. Callers push arrays and counts through the setters, and the size comes from
 * onSizeChanged. onDraw maps each point into the view with getPriceY and the totalPoint scale.
 * Colors follow the look face, the onlyShowWhite flag and a price mode of flat, up or down. Apart
 * from setOnlyShowWhite, the setters do not invalidate, so a caller must request a redraw after
 * changing data.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.util.CanvasUtils;

public class HGTMinutePriceWidgetView extends View {

	private int[] priceData; 
	private int[] avgData;
	private int stockType = 0;
	private int[] tradeData; 
	private int maxPrice; 
	private int minPrice; 
	/**
	 * Number of horizontal slots across the width; it sets both the x scale and the sampling step
	 * in drawPriceLine.
	 */
	protected int totalPoint = 241;
	/**
	 * Count of entries in priceData and avgData that drawing reads, from index 0 to length-1.
	 */
	private int length; 
	private int[] cjData; 
	private int closePrice;
	private int[] timesData;
	private int gridStep; 

	private Path pricePath;

	private Path avgPath;

	private Path areaPath;

	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private LinearGradient gradient;

	private float lineWidth;
	private int width;
	private int height;
	public int decimalLength;
	private int fontSize;
	private boolean disBorders = false;

	/**
	 * Taken from ThemeManager when the view is created and read by updateColors.
	 */
	private LookFace lookFace = ThemeManager.getInstance().getLookFace();
	private boolean needDrawShadow = true;
	private int detailsTag;
	private Context context;
	private int gridLineColor;
	private int priceColor;
	private int avgColor;
	private int baseColor;
	private int gradientStart = 0x4CA4CAFF;
	private int gradientEnd = 0x4CA4CAFF;
	private boolean onlyShowWhite = false;
	private int maxValue;
	private int priceMode = 0;
	private int upStartColor = 0x00FF142C;
	private int upEndColor = 0x44FF142C;
	private int downStartColor = 0x003EAF84;
	private int downEndColor = 0x443EAF84;
	private int flatEndColor = 0x80AAB9D1;
	private int flatStartColor = 0x66AAB9D1;
	private int lineColorA;
	private int lineColorB;

	public HGTMinutePriceWidgetView(Context context) {
		this(context, null);
	}

	public HGTMinutePriceWidgetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HGTMinutePriceWidgetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.fontSize = context.getResources().getDimensionPixelSize(R.dimen.font10);
		linePaint.setTextSize(fontSize);
		updateColors();
		// Line width depends on the screen width in pixels and is thinner for any face other than
		// WHITE, while a reported width of 0 keeps the dimension resource value. Example: 1080
		// pixels wide gives 4 with WHITE and 3.2 with BLACK.
		lineWidth = getResources().getDimension(R.dimen.dipOneHalf);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (screenWidth >= 1080) {
			lineWidth = 4f;
			if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 3.2f;
			}
		} else if (screenWidth >= 720) {
			lineWidth = 3f;
			if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 2.5f;
			}
		} else if (screenWidth != 0) {
			lineWidth = 2.3f;
			if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
				lineWidth = 1.8f;
			}
		}
	}

	/**
	 * Maps a price offset above minPrice to a y position, with offset 0 at height-2 and the top at
	 * 0. Negative offsets are clamped to 0, and a result at or above the top becomes 0. Example:
	 * height 102 and gap 200 with offset 50 give temp 25 and y 75, and offset 200 gives y 0. With
	 * gap 0 the float division yields NaN or infinity, the comparison fails and y is 0.
	 */
	private float getPriceY(int price, int gap) {
		if (price < 0) {
			price = 0;
		}
		float temp = price * (height - 2) * 1.0f / gap;
		return ((height - 2) - temp) > 0 ? (height - temp) - 2 : 0;
	}

	private void updateColors() {
		// The dark palette is used only for BLACK with onlyShowWhite off.
		if (!onlyShowWhite && lookFace == LookFace.BLACK) {
			gridLineColor = getResources().getColor(R.color.minute_bg_line_color);
			baseColor = getResources().getColor(R.color.white);
			avgColor = getResources().getColor(R.color.minute_default_jj_color);
			priceColor = getResources().getColor(R.color.minute_default_xj_color);
			lineColorA = 0xFF832B31;
			lineColorB = 0xFF0B613D;
		} else {
			gridLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
			baseColor = getResources().getColor(R.color.black);
			avgColor = getResources().getColor(R.color.minute_white_jj_color);
			priceColor = getResources().getColor(R.color.minute_white_xj_color);
			lineColorA = 0xFFEF9497;
			lineColorB = 0xFF78CBA3;
		}
		// Reapplies the stored price mode, which replaces priceColor and both gradient colors.
		setPriceColors(priceMode);
	}

	public void resetPaths() {
		if (pricePath == null) {
			pricePath = new Path();
		} else {
			pricePath.reset();
		}
		if (avgPath == null) {
			avgPath = new Path();
		} else {
			avgPath.reset();
		}
		if (areaPath == null) {
			areaPath = new Path();
		} else {
			areaPath.reset();
		}
	}

	/**
	 * 设置颜色 0：平颜色 1:涨颜色 2跌颜色
	 */
	public void setPriceColors(int priceTag) {

		// Any value other than 1 or 2 takes the flat colors. The tag is stored so that
		// updateColors can reapply it.
		if (priceTag == 1) {
			priceColor = getResources().getColor(R.color.ushk_index_price_up);
			gradientStart = upStartColor;
			gradientEnd = upEndColor;
		} else if (priceTag == 2) {
			priceColor = getResources().getColor(R.color.fund_price_down);
			gradientStart = downStartColor;
			gradientEnd = downEndColor;
		} else {
			priceColor = getResources().getColor(R.color.theme_black_index_right_text);
			gradientStart = flatStartColor;
			gradientEnd = flatEndColor;
		}
		this.priceMode = priceTag;

	}

	public void drawGrid(Canvas canvas) {
		linePaint.setColor(gridLineColor);
		linePaint.setStrokeWidth(1);
		linePaint.setStyle(Paint.Style.STROKE);
		// Dashes 8 pixels on and 8 off with phase 1. The line sits at half the price range, which
		// places it near the vertical middle of the chart.
		DashPathEffect effects = new DashPathEffect(new float[] { 8, 8, 8, 8 }, 1);
		linePaint.setPathEffect(effects);
		float yHalf = getPriceY((maxPrice - minPrice) / 2, maxPrice - minPrice);
		canvas.drawLine(1, yHalf, width - 1, yHalf, linePaint);
	}

	public void drawPriceLine(Canvas canvas) {
		if (avgData == null || priceData == null) {
			return;
		}
		// Nothing is drawn while maxPrice is 0.
		if (maxPrice == 0) {
			return;
		}
		// Paths are reset and refilled on every draw, so no point from the previous frame remains.
		resetPaths();
		float y = getPriceY(priceData[0] - minPrice, maxPrice - minPrice);
		// The gradient runs from gradientStart at the bottom edge to gradientEnd at the top.
		gradient = new LinearGradient(1, height - 1, 1, 1, gradientStart, gradientEnd, Shader.TileMode.MIRROR);
		areaPaint.setShader(gradient);
		areaPath.moveTo(1, height - 1);
		areaPath.lineTo(1, y);

		// Wider ranges sample fewer points: the default of 241 gives a step of 5, 100 to 149 gives
		// 3, and under 100 every point is kept.
		int xSkip = 1;
		if (totalPoint >= 300) {
			xSkip = 6;
		} else if (totalPoint >= 200) {
			xSkip = 5;
		} else if (totalPoint >= 150) {
			xSkip = 4;
		} else if (totalPoint >= 100) {
			xSkip = 3;
		} else {
			xSkip = 1;
		}

		// The bound length+xSkip-1 allows one step past the data, and that step is clamped to
		// length-1 so the last point is always joined. Example: length 12 with step 5 visits 0, 5
		// and 10, then 15, which is clamped to 11. i is restored afterwards so the step sequence
		// continues.
		for (int i = 0; i < length + xSkip - 1; i += xSkip) {
			if (i == 0 && length == 0) {
				break;
			}
			if (i == 1 && length == 1) {
				break;
			}
			int temp = i;
			if (i >= length) {
				i = length - 1;
			}
			// Example: width 244 and totalPoint 241 give x = i + 1, leaving one pixel at each
			// side.
			float left = (width - 2 - 1) * 1.0f * i / totalPoint + 1.0f;
			float y1 = 0;
			y1 = getPriceY(priceData[i] - minPrice, maxPrice - minPrice);
			float avgY = getPriceY(avgData[i] - minPrice, maxPrice - minPrice);
			if (i == 0) {
				pricePath.moveTo(left, y1);
				avgPath.moveTo(left, avgY);
			} else {
				// Points after the first sit 2 pixels lower than the value getPriceY returns.
				pricePath.lineTo(left, y1 + 0 + 2f);
				avgPath.lineTo(left, avgY + 0 + 2f);
				areaPath.lineTo(left, y1 + 0 + 2f);
			}
			i = temp;
		}
		// The area closes at the x for index length, one slot past the last drawn point, and then
		// drops to the bottom edge.
		float xend = (width - 2 - 1) * 1.0f * length / totalPoint + 1.0f;
		areaPath.lineTo(xend, height - 1);
		areaPath.close();
		// The fill is drawn only when there are at least two points.
		if (needDrawShadow&&length>1) {
			canvas.drawPath(areaPath, areaPaint);
		}
		// Uses the shared CanvasUtils paint, so its color, style and width are set again on every
		// draw.
		CanvasUtils.linePaint.setAntiAlias(true);
		CanvasUtils.linePaint.setStyle(Paint.Style.STROKE);
		CanvasUtils.linePaint.setColor(priceColor);
		CanvasUtils.linePaint.setStrokeWidth(lineWidth);
		canvas.drawPath(pricePath, CanvasUtils.linePaint);
		CanvasUtils.linePaint.setColor(avgColor);
	}

	public void set2942TotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

	public void setClosePrice(int i) {
		this.closePrice = i;
	}

	public void setData(int[] prices) {
		priceData = prices;
	}

	public void setDataAverage(int[] average) {
		avgData = average;
	}

	public void setDataCj(int[] datas) {
		cjData = datas;
	}

	public void setDataTimes(int[] times) {
		timesData = times;
	}

	public void setDetailstag(int detailsTag) {
		this.detailsTag = detailsTag;
	}

	public void setDisBorders(boolean disBorders) {
		this.disBorders = disBorders;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setNeedDrawShadow(boolean needDrawShadow) {
		this.needDrawShadow = needDrawShadow;
	}

	/**
	 * Recolors at once and uses postInvalidate, which may be called off the UI thread.
	 */
	public void setOnlyShowWhite(boolean value) {
		this.onlyShowWhite = value;
		updateColors();
		postInvalidate();
	}

	public void setStockType(int stockType) {
		this.stockType = stockType;
	}

	public void setTradeData(int[] tradeDatas) {
		tradeData = tradeDatas;
	}

	public void setdecLen(int len) {
		decimalLength = len;
	}

	/**
	 * maxValue is not reset, so across calls it only rises to the largest trade value seen.
	 */
	public void getMaxValue() {
		if (tradeData == null || tradeData.length < 0) {
			return;
		}
		for (int i = 0; i < tradeData.length; i++) {
			if (tradeData[i] > maxValue) {
				maxValue = tradeData[i];
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dashed midline is drawn after the price line, so it appears over both the fill and
		// the line.
		super.onDraw(canvas);
		drawPriceLine(canvas);
		drawGrid(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// Example: a height of 101 gives a step of 25.
		gridStep = (h - 1) / 4;
	}
}

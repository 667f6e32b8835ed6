/*
 * Draws the crosshair over the intraday price chart. On each draw it reads from the container the
 * data model, the selected screen index, the price range and the price-view width. It draws a
 * vertical line at that index's cell and a horizontal line at the price's height. In landscape it
 * shortens the vertical line and draws a boxed time label at the bottom. setHolder must supply the
 * container before the first draw, and viewHeight comes from onSizeChanged.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.CanvasUtils;
import app.util.PriceFormatter;
import app.util.StockClassifier;

public class MinChartMoveLineView extends View {
	// 数据模型
	public StockVo dataModel;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public MinChartContainer container;

	public int lineColor;
	public int borderColor;
	public int fillColor;
	public int textColor;
	public int textSize;
	public float strokeWidth;
	public RectF rect = new RectF();

	public int viewHeight;

	/** 左侧的缩进值 */
	public int leftMargin;

	public MinChartMoveLineView(Context context) {
		super(context);
		init();
	}

	public MinChartMoveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinChartMoveLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 获取要绘制的左边起始x坐标
	 */
	private int getLeftStart() {
		// 计算前面三列的绘制宽度
		int beforeWidth;
		// This offset comes from the container, so the x positions line up with the views laid out
		// to the left of the chart.
		beforeWidth = container.getBeforeViewWidth();
		return beforeWidth;
	}

	/**
	 * Colours come from the theme that is active at construction, and applyTheme can change them
	 * later.
	 */
	public final void init() {
		textSize = getResources().getDimensionPixelSize(R.dimen.font11);
		leftMargin = getResources().getDimensionPixelSize(R.dimen.min_chart_left_margin);
		applyTheme(ThemeManager.getInstance().getLookFace());
	}

	/** 当需要跳过绘制时，该方法返回true */
	public boolean shouldSkip() {
		// This returns false here, so onDraw does not skip unless an override says so; it is
		// checked only after a data model is found.
		return false;
	}

	/**
	 * 文字主题设置
	 * @param face 主题
	 */
	public void applyTheme(LookFace face) {
		// Any face other than BLACK gets the light colour set, and postInvalidate allows this call
		// from a non-UI thread.
		if (face == LookFace.BLACK) {
			lineColor = 0xffd7e3ec;
			textColor = 0xffb4bdce;
			borderColor = 0xff656b6e;
			fillColor = 0xff28303b;
			strokeWidth = 1.8f;
		} else {
			lineColor = 0xff3e6ac5;
			textColor = 0xff222222;
			borderColor = 0xff999999;
			fillColor = 0xffdbdbdb;
			strokeWidth = 2.1f;
		}
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The model is re-read on every draw, so the crosshair follows whatever data the container
		// holds now.
		dataModel = container.getDataModel();
		if (dataModel == null) {
			return;
		}
		if (shouldSkip()) {
			return;
		}
		// x坐标转换
		final int screenXIndex = container.getScreenIndex();
		// 是否科创板
		final boolean isKeChuangXC = StockClassifier.hasBit5OrFlag(dataModel.getStockExtendedStatus());
		final boolean isKeChuangBit19 = StockClassifier.hasBit19Vo(dataModel);
		final boolean isKeChuang2 = Functions.isKeChuangMarket(dataModel.getType(), dataModel.getMarketType());
		// After-hours points count only when one of the three market tests passes and the
		// after-hours display is switched on.
		final boolean isKeChuang = (isKeChuangXC || isKeChuangBit19 || isKeChuang2) && KChartParamManager.getInstance().isShowAfterHours();
		Stock3301Vo stock3301Vo = dataModel.getStock3301Vo();
		// points bounds the valid index: the intraday length plus the after-hours item count. For
		// example, 120 intraday points and 10 items allow indexes 0 to 129.
		final int points = dataModel.getMinLength() + (isKeChuang ? stock3301Vo.getCount() : 0);
		if (screenXIndex >= 0 && screenXIndex < points) {

			canvas.save();

			// 准备数据
			int thw = container.getTreadPriceViewWidth();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			// A zero left padding is treated as 1 pixel.
			if (paddingLeft == 0) {
				paddingLeft = 1;
			}
			// 逻辑上的最大值与最小值
			int priceMax = container.getMinChartTreadPriceMaxValue();
			int priceMin = container.getMinChartTreadPriceMinValue();

			int[] prices = container.getMinChartTreadCurrentPrice();
			// 如果分时价格图上出现空指针异常，就不画十字丝了
			if (prices == null) {
				canvas.restore();
				return;
			}

			int diff = priceMax - priceMin;

			// 当前索引的价格值
			Stock3301Vo.Item item = stock3301Vo.getItemByScreenIndex(screenXIndex);
			// Indexes below the intraday total read the price array, and later indexes read the
			// matching after-hours item, or 0 when there is none.
			int current = screenXIndex < dataModel.getMinTotalPoint() ? prices[screenXIndex] : item != null ? item.getPrice()
					: 0;

			// 竖线段
			int totalPoint = dataModel.getMinTotalPoint() + (isKeChuang ? dataModel.getKeChuangPoint() : 0);// 总数据点数
			float dataLineViewWidth = (thw - 2);// 图形区域的宽度
			// For example, thw 242 and 240 total points give 1 pixel per cell, so index 9 lands at
			// leftStart + paddingLeft + 10.
			float cellWidth = dataLineViewWidth * 1.0f / totalPoint;// 每个合法数据点占据的区域宽度
			// 最左侧起点 + 每个数据单元占据的区域宽度 * (当前索引+1)
			float x = getLeftStart() + paddingLeft + cellWidth * (screenXIndex + 1);
			// The price is measured from priceMin and scaled into the price view's own height.
			float y = priceToY(current - priceMin, diff);
			paint.setColor(lineColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(strokeWidth);

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 竖线段
				int endY = viewHeight - getPaddingBottom() - textSize - 10;
				canvas.drawLine(x, getPaddingTop(), x, endY, paint);
				// 显示时间
				paint.setTextSize(textSize);// 设置文字大小
				paint.setStyle(Paint.Style.STROKE);
				long time = 0;
				// The time is the first column of the intraday row, or the after-hours item's
				// time; with neither it stays 0.
				if (screenXIndex < dataModel.getMinTotalPoint()) {
					time = dataModel.getMinData()[screenXIndex][0];
				} else if (item != null) {
					time = item.getTime();
				}
				String timeText = PriceFormatter.formatTime((int) time);
				int textWidth = CanvasUtils.measureTextWidthSized(timeText, textSize);
				float left = x - (textWidth / 2) - 5;
				// The label box is textWidth plus 5 pixels on each side, centred on x. When it
				// would cross the left edge or the right padding, x is moved, which also moves the
				// text.
				if (left < 0) {
					x = textWidth / 2 + 5;
				} else if ((x + (textWidth / 2) + 5) > (getWidth() - paddingRight)) {
					x = (getWidth() - paddingRight) - (textWidth / 2 + 5);
				}
				left = x - (textWidth / 2) - 5;
				float right = x + (textWidth / 2) + 5;
				float bottom = viewHeight - getPaddingBottom();
				// The box top sits textSize plus the font's descent above the bottom padding.
				float top = bottom - textSize - paint.getFontMetrics().bottom;
				rect.set(left, top, right, bottom);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(fillColor);
				canvas.drawRect(rect, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(borderColor);
				canvas.drawRect(rect, paint);
				paint.setColor(textColor);
				paint.setStyle(Paint.Style.FILL);

				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(timeText, x, viewHeight - getPaddingBottom() - textSize - paint.getFontMetrics().ascent - paint.getFontMetrics().bottom, paint);
			} else {
				// 竖线段
				canvas.drawLine(x, getPaddingTop(), x, viewHeight - getPaddingBottom(), paint);
			}
			// 横线段

			canvas.drawLine(0, y, thw + container.getBeforeViewWidth() - 0, y, paint);

			canvas.restore();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// onDraw uses this as the bottom limit for the vertical line and the time label.
		viewHeight = h;
	}

	/**
	 * 将价格转换为y坐标
	 * @param value 价格
	 * @param diff 价格区间的宽度
	 * @return y坐标
	 */
	public final float priceToY(int value, int diff) {
		// y轴的上下留1像素边缘
		int height = container.getTreadPriceView().getHeight();
		// Negative values clamp to 0, and the value is scaled into height minus 2. For example,
		// height 202, diff 100 and value 50 give offset 100 and y 100.
		float offset = ((value < 0 ? 0 : value) * 1.0f) * (height - 2) / diff;
		float y = height - offset - 2;
		// This test also catches NaN and maps it to 0.
		if (!(y > 0)) {
			y = 0;
		}
		return y;
	}

	/**
	 * This must be called before drawing, because onDraw and getLeftStart use the container
	 * without a null check.
	 */
	public void setHolder(MinChartContainer container) {
		this.container = container;
	}
}

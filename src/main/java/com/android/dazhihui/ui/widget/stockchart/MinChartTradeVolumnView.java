/*
 * Draws the intraday volume panel. drawContent shades the after-hours region and draws a divider
 * and a dashed midline. onDraw draws one 3-pixel bar per intraday point and one per after-hours
 * item, each coloured by whether the price rose against the previous point, then optionally a row
 * of labels. Data is re-read from the container's StockVo on each draw, and maxVolume scales every
 * bar height through volumeToY. portrait switches the label row on, and applyTheme picks the
 * colour set.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.CommonUtils;
import app.util.PriceFormatter;
import app.util.StockClassifier;
import app.util.ValueFormatter;

/**
 * 显示成交量的视图 包含科创板
 *
 */
public class MinChartTradeVolumnView extends MinStockChartBaseView {

	/** 成交量和价格指针 */
	public int tradeVolumes[], prices[];
	/** 最大的成交量 */
	public int maxVolume;
	/** 特征文字高度 */
	public int labelTextSize;
	/** 上涨量颜色 */
	public int upColor;
	/** 下跌量颜色 */
	public int lowColor;
	/** 主题字体颜色 */
	public int textColor;
	/** 科创板背景颜色 */
	public int bgColor;

	/** 方便获取文字宽度 */
	public final Rect textBounds = new Rect();

	/** true显示量能综合信息 */
	public boolean portrait = true;

	public MinChartTradeVolumnView(Context context) {
		super(context);
	}

	/** 这里允许子类重写 */
	@Override
	public void initPaint() {
		super.initPaint();
		// Theme colours are applied right after the base paint setup, and the label size is read
		// after that.
		applyTheme(ThemeManager.getInstance().getLookFace());
		labelTextSize = this.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
	}

	/** 这里允许子类重写 */
	@Override
	public void drawContent(Canvas canvas) {
		// 获取视图宽度和高度
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int paddingTop = getPaddingTop();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		canvas.save();
		// Only when after-hours data is enabled is the area right of the last intraday cell filled
		// with bgColor.
		boolean isKeChuang = this.isKeChuangEnabled();
		if (isKeChuang) {
			int minTotalPoint = stockVo.getMinTotalPoint();
			int points = minTotalPoint + (isKeChuang ? stockVo.getKeChuangPoint() : 0);
			float dataLineViewWidth = (viewWidth - 2 - paddingLeft);// 图形区域的宽度
			float cellWidth = dataLineViewWidth * 1.0f / points;// 每个合法数据点占据的区域宽度
			// 最左侧起点 + 每个数据单元占据的区域宽度 * 或者分时数据数量
			float x = paddingLeft + cellWidth * minTotalPoint;
			// 绘制背景
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(bgColor);
			canvas.drawRect(x, 0, getWidth(), getHeight(), paint);
		}

		// 绘制分割线
		// 设置绘制颜色
		paint.setColor(backgroundColor);
		// 设置空心属性
		paint.setStyle(Paint.Style.STROKE);
		// 文字模式的顶端分割线 + 水平中线
		float orignal = paint.getStrokeWidth();
		paint.setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.dip1));
		// The top divider is drawn in every orientation except portrait.
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			// 横线
			canvas.drawLine(paddingLeft, paddingTop, viewWidth - paddingRight, paddingTop, paint);
		}

		// 虚线
		int y = paddingTop + (viewHeight - paddingTop - paddingBottom) / 2;
		for (int i = paddingLeft + 6; i < viewWidth - paddingRight; i += 6) {
			canvas.drawLine(i, y, i + 1, y, paint);
		}
		paint.setStrokeWidth(orignal);
		canvas.restore();
	}

	/**
	 * 将成交量转换为y坐标
	 * @param value 成交量
	 * @return y坐标
	 */
	public final int volumeToY(int value) {
		// 视图高度
		int height = getHeight();
		// With no volume yet every bar collapses to height - 2, which avoids a division by zero.
		if (maxVolume == 0) {
			return height - 2;
		}
		// Values scale linearly into height minus 2. For example, height 102, maxVolume 1000 and
		// value 250 give 100 - 25 = 75.
		return height - 2 - (int) (value * 1.0f / maxVolume * (height - 2));
	}

	/**
	 * 文字主题设置
	 * @param face 主题
	 */
	public void applyTheme(LookFace face) {
		if (face == LookFace.BLACK) {
			backgroundColor = this.getResources().getColor(R.color.minute_bg_line_color);
			textColor = this.getResources().getColor(R.color.minute_default_volum_text_color);
			lowColor = this.getResources().getColor(R.color.minute_default_volum_low_color);
			upColor = this.getResources().getColor(R.color.minute_default_volum_up_color);
			bgColor = this.getResources().getColor(R.color.kechuang_min_bg_black);
		} else {
			backgroundColor = this.getResources().getColor(R.color.minute_bg_line_color_white);
			textColor = this.getResources().getColor(R.color.minute_white_top_text);
			lowColor = this.getResources().getColor(R.color.minute_default_volum_low_color);
			upColor = this.getResources().getColor(R.color.minute_default_volum_up_color);
			bgColor = this.getResources().getColor(R.color.kechuang_min_bg_white);
		}
		// The base view's background is rebuilt with the new backgroundColor at the current size.
		updateBackgroundColor(getWidth(), getHeight());
		postInvalidate();
	}

	/** 这里允许子类重写 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (chartContainer == null) {
				return;
			}
			this.stockVo = chartContainer.getDataModel();
			if (stockVo == null) {
				return;
			}
			if (stockVo.getMinData() == null) {
				return;
			}
			if (isMoveEnabled()) {
				return;
			}
			canvas.save();
			// 获取数据
			stockVo = chartContainer.getDataModel();
			if (stockVo == null) {
				canvas.restore();
				return;
			}
			tradeVolumes = stockVo.getTradeVolum();
			if (tradeVolumes == null) {
				return;
			}
			prices = stockVo.getCurrentData();
			if (prices == null) {
				return;
			}
			maxVolume = stockVo.getmMaxVol();

			int CP = stockVo.getCp();
			
			int viewWidth = getWidth();
			int viewHeight = getHeight();
			int left = getPaddingLeft();
			// A zero left padding is treated as 1 pixel.
			if (left == 0) {
				left = 1;
			}

			int realLength = stockVo.getMinLength();
			// With no intraday points the panel stays empty, even if after-hours items exist.
			if (realLength == 0) {
				canvas.restore();
				return;
			}
			final boolean isKeChuangXC = StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus());
			final boolean isKeChuangBit19 = StockClassifier.hasBit19Vo(stockVo);
			final boolean isKeChuang2 = isKeChuangEnabled();

			final int minTotalPoint = stockVo.getMinTotalPoint();
			int points = minTotalPoint + (isKeChuang2 ? stockVo.getKeChuangPoint() : 0);
			// 调整最大值
			if (isKeChuang2) {
				// The scale covers both sessions, so after-hours bars share one height scale with
				// the intraday bars.
				maxVolume = Math.max(maxVolume, stockVo.getStock3301Vo().getMaxVol());
			}
			for (int i = 0; i < realLength; i++) {
				// 最左侧起点 + 每个数据单元占据的区域宽度 * 或者分时数据数量
				float x = (viewWidth - 2) * (i + 1) / points + left;
				float y = volumeToY(tradeVolumes[i]);
				// 设置柱子颜色
				int color;
				if (i == 0) {
					// 第0项的颜色由price与CP比较
					color = prices[0] - CP >= 0 ? upColor : lowColor;
				} else {
					// 后面的项目由当前项目值与前一个项目值比较
					color = prices[i] - prices[i - 1] >= 0 ? upColor : lowColor;
				}
				float rw = paint.getStrokeWidth();
				paint.setColor(color);
				paint.setStrokeWidth(3);// 设置画笔为3个像素宽度
				canvas.drawLine(x, y, x, viewHeight - 1, paint);
				paint.setStrokeWidth(rw);
			}
			if (hasStock3301Data()) {
				Stock3301Vo stock3301Vo = stockVo.getStock3301Vo();
				int nLen = stock3301Vo.getCount();
				Stock3301Vo.Item prev = null;
				for (int i = 0; i < nLen; i++) {
					// After-hours bars continue the cell numbering after the last intraday cell.
					float x = (viewWidth - 2) * (minTotalPoint + i + 1) / points + left;
					Stock3301Vo.Item item = stock3301Vo.getItem(i);
					// Null items are skipped and do not become prev.
					if (item == null) {
						continue;
					}
					float y = volumeToY(item.getDeltaVol());
					int col = 0;
					// The first item, or one with no earlier non-null item, compares its price
					// with CP.
					if (i == 0 || prev == null) {
						col = item.getPrice() - CP >= 0 ? upColor : lowColor;
					} else {
						// Later items compare with the last non-null item.
						col = item.getPrice() - prev.getPrice() >= 0 ? upColor : lowColor;
					}
					float rw = paint.getStrokeWidth();
					paint.setColor(col);
					paint.setStrokeWidth(3);// 设置画笔为3个像素宽度
					canvas.drawLine(x, y, x, viewHeight - 1, paint);
					paint.setStrokeWidth(rw);
					prev = item;
				}
			}

			// 绘制最大成交量、量和现手
			if (portrait) {
				paint.setTextSize(labelTextSize);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				paint.setTextAlign(Paint.Align.RIGHT);
				// The format depends on the market flags; a zero maxVolume always takes the
				// formatVolume branch.
				String text = String.valueOf(maxVolume);
				if (isKeChuangBit19 && maxVolume > 0) {
					text = ValueFormatter.formatStockCode(text, true);
				} else if (isKeChuangXC && maxVolume > 0) {
					text = PriceFormatter.formatText(text, true);
				} else {
					text = Functions.formatVolume(CommonUtils.parseLongOrZero(text));
				}
				// 主显示的最大成交量
				canvas.drawText(text, getWidth() - 2, 2f - paint.getFontMetrics().ascent, paint);
				// Type 0 stops after the right-aligned maximum, so the label row is never drawn
				// for it.
				if (stockVo.getType() == 0) {
					// 为大盘指数时不画总量，量，手
					return;
				}
				// 主辅信息显示的最大成交量
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(text, left + 2, 2f - paint.getFontMetrics().ascent, paint);

				if (stockVo.getType() == 0) {
					// 为大盘指数时不画总量，量，手
					return;
				}
				// id is the running x for the label row, and each item moves it by its measured
				// width plus 15 pixels.
				int id = 2;
				// 计算宽度
				paint.getTextBounds(text, 0, text.length(), textBounds);
				// 更新x位置
				id += left + textBounds.width() + 15;
				// 输出量
				text = Functions.getVolumeLabel("量:", stockVo);
				canvas.drawText(text, id, 2f - paint.getFontMetrics().ascent, paint);
				paint.getTextBounds(text, 0, text.length(), textBounds);
				// 更新x位置
				id += textBounds.width() + 15;
				// 防止最后一个成交量小于0
				if (tradeVolumes[realLength - 1] < 0) {
					tradeVolumes[realLength - 1] = 0;
				}
				text = String.valueOf(stockVo.getLastVol());
				if (isKeChuangBit19) {
					text = ValueFormatter.formatSymbol(text, true);
				} else if (isKeChuangXC) {
					text = PriceFormatter.formatPercent(text, true);
				}
				canvas.drawText(text, id, 2f - paint.getFontMetrics().ascent, paint);
				// 更新x位置
				paint.getTextBounds(text, 0, text.length(), textBounds);
				id += textBounds.width() + 15;
				// 输出手
				int xs = 0;
				// The after-hours hand count is used only when a market flag is set and
				// after-hours trading is active. Otherwise only the listed market types report
				// getmXsVol, and type 0 gives 0.
				if ((isKeChuangXC || isKeChuangBit19) && stockVo.getStock3302Vo().isAfterHoursTrading()) {
					xs = stockVo.getKeChuangXsVol();
				} else {
					int type = stockVo.getType();
					int marketType = stockVo.getMarketType();
					xs = type == 0 ? 0 : (marketType == 1 || marketType == 0 || marketType == 11 || marketType == 14 || marketType == 12 || marketType == 13) ? stockVo.getmXsVol() : 0;
				}
				// A negative hand count ends the row before the 现手 label.
				if (xs < 0) {
					return;
				}
				text = Functions.getVolumeLabel("现手:", stockVo);
				canvas.drawText(text, id, 2f - paint.getFontMetrics().ascent, paint);

				paint.getTextBounds(text, 0, text.length(), textBounds);
				// 更新x位置
				id += textBounds.width() + 15;
				// 现手数值
				text = String.valueOf(xs);
				if (isKeChuangBit19) {
					text = ValueFormatter.formatSymbol(text, true);
				} else if (isKeChuangXC) {
					text = PriceFormatter.formatPercent(text, true);
				}
				canvas.drawText(text, id, 2f - paint.getFontMetrics().ascent, paint);
			}
			canvas.restore();
		} catch (ArrayIndexOutOfBoundsException e) {

		}
	}

	/**
	 * 是否显示成交量和现手信息
	 * @param portrait true显示
	 */
	public void setPortrait(boolean portrait) {
		// This takes effect on the next draw, since no redraw is requested here.
		this.portrait = portrait;
	}

	public MinChartTradeVolumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MinChartTradeVolumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

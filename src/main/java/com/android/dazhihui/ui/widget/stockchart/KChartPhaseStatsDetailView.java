/*
 * Fills and paints a statistics panel for a range of K-line bars. A caller first sets the owning
 * container with setHolder and then calls updateValues with the start and end bar. That method
 * reads the container's stock data and moving-average rows, builds twelve display strings with
 * matching colours, and invalidates. onDraw lays those strings out: start and end dates, base
 * close, end close, and the change amount and rate on the left half, with three columns of
 * label/value pairs on the right half. applyLookFace swaps the label, date and value colours
 * between the white face and the other face.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.quote.util.NumberUtil;
import app.util.StockClassifier;
import app.util.ValueFormatter;
import app.core.base.util.VolumeFormatter;

/**
 * K线阶段统计明细详情
 *
 */
public class KChartPhaseStatsDetailView extends View {
	/**
	 * Supplies the stock model and the K-line chart; updateValues dereferences it without a null
	 * check, so setHolder must come first.
	 */
	public StockChartContainer container;
	
	public StockVo dataModel;

	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Rect labelBounds = new Rect();
	public Rect textBounds = new Rect();
	/**
	 * Reset to labelNames on every updateValues; onDraw reads indexes 0 to 5 as the right-half
	 * captions, so the string array needs at least six entries.
	 */
	public String[] labels;
	/**
	 * Twelve display strings in a fixed order, matched index for index by valueColors: 0-1 dates,
	 * 2-3 base and end prices, 4-5 change amount and rate, 6-11 the right-half statistics; null
	 * means nothing is drawn.
	 */
	public String[] valueTexts;
	public int[] valueColors;

	/**
	 * These defaults are the dark-face colours and are overwritten by applyLookFace at the end of
	 * construction.
	 */
	public int labelColor = 0xFFB4BDCE;
	public int valueColor = 0xFF222222;
	public int dateColor = 0xFFF9C201;

	/**
	 * Pixel sizes are read once from dimension resources in the constructor.
	 */
	public int dip4, dip5;
	public int fontSizeLarge, fontSizeSmall, fontSizeMedium, dip15;
	
	public String[] labelNames;

	public KChartPhaseStatsDetailView(Context context) {
		this(context, null, 0);
	}

	public KChartPhaseStatsDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KChartPhaseStatsDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources resources = context.getResources();
		dip4 = resources.getDimensionPixelOffset(R.dimen.dip4);
		dip5 = resources.getDimensionPixelOffset(R.dimen.dip5);
		labelNames = getResources().getStringArray(R.array.klinephasestats_label);
		fontSizeLarge = getResources().getDimensionPixelSize(R.dimen.font12);
		dip15 = resources.getDimensionPixelSize(R.dimen.dip15);
		fontSizeSmall = getResources().getDimensionPixelSize(R.dimen.font8);
		fontSizeMedium = getResources().getDimensionPixelSize(R.dimen.font13);

		// Runs last, so the colours match the current theme from the first draw.
		applyLookFace(ThemeManager.getInstance().getLookFace());
	}

	/**
	 * 换色
	 */
	public void applyLookFace(LookFace lf) {
		if (lf == LookFace.WHITE) {// 白色
			labelColor = 0xFF666666;
			dateColor = 0xFF3E6AC5;
			valueColor = 0xFF222222;
		} else {// 黑色
			labelColor = 0xFFB4BDCE;
			dateColor = 0xFFF9C201;
			valueColor = 0xFFEDF2F6;
		}
		// postInvalidate lets this be called off the UI thread.
		postInvalidate();
	}

	/**
	 * startIndex and endIndex are positions in the visible K-line window; adding the stock's
	 * K-line offset turns them into absolute rows of the K data, which are then clamped to the
	 * moving-average rows.
	 */
	public void updateValues(int startIndex, int endIndex) {
		StockVo stock = container.getDataModel();
		if (stock == null) {
			return;
		}

		stock.getCCTag();
		int offset = stock.getKLineOffset();
		int[][] kData = stock.getKData();
		long[] kVolData = stock.getKVolData();
		long[] kAmountData = stock.getKAmountData();
		int mDecimalLen = stock.getmDecimalLen();
		int closePrice;

		labels = labelNames;

		long[][] avgPrice = container.getKChartContainer().getAvgPrice();
		// Exiting here keeps the previous valueTexts, so the redraw still shows the last range.
		if (avgPrice == null || kData == null) {
			invalidate();
			return;
		}
		// Cleared before any further checks, so every later early return leaves the panel empty.
		this.valueTexts = null;
		String[] valueTexts = new String[12];
		int[] valueColors = new int[12];

		// Example: with an offset of 140, visible bar 5 becomes row 145.
		startIndex += offset;
		endIndex += offset;
		// Both ends are clamped to the last moving-average row, but a negative index still aborts
		// below, leaving valueTexts null so that onDraw draws nothing.
		if (startIndex > avgPrice.length - 1) {
			startIndex = avgPrice.length - 1;
		}
		if (endIndex > avgPrice.length - 1) {
			endIndex = avgPrice.length - 1;
		}
		if (startIndex < 0 || endIndex < 0) {
			return;
		}
		// Guards against the K data being shorter than the moving-average rows.
		if (startIndex >= kData.length || endIndex >= kData.length) {
			return;
		}
		
		// Column 0 holds the bar's time value. An eight-digit value is split as yyyyMMdd into
		// yyyy-MM-dd, and a value of two digits or fewer aborts.
		String ret = String.valueOf(kData[startIndex][0]);
		if(ret.length()<=2){
			return ;
		}
		if(ret.length()==8){
			ret = ret.substring(0,4)+"-"+ret.substring(4,6)+"-"+ret.substring(6,ret.length());
		}
		
		//判断是否是分钟K线，如果是特殊处理
		int periodValue = container.getKChartContainer().getKLinePeriodValue();
		// Periods below the day period are intraday, so their time value is reformatted with
		// Functions.formatMinuteTime; a result of nine characters or fewer aborts.
		if(periodValue < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()){ 
			ret = Functions.formatMinuteTime(kData[startIndex][0]);
			if(ret.length() <= 9)
				return;
		}
		valueTexts[0] = ret;// 起始日期
		valueColors[0] = dateColor;
		
		
		// The end bar goes through the same date and minute formatting, with the period read from
		// the container again.
		String ret2 = String.valueOf(kData[endIndex][0]);
		if(ret2.length()<=2){
			return ;
		}
		if(ret2.length()==8){
			ret2 = ret2.substring(0,4)+"-"+ret2.substring(4,6)+"-"+ret2.substring(6,ret2.length());
		}
		if(container.getKChartContainer().getKLinePeriodValue() < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()){ 
			ret2 = Functions.formatMinuteTime(kData[endIndex][0]);
			if(ret2.length() <= 9)
				return;
		}
		valueTexts[1] = ret2;// 结束日期
		
		valueColors[1] = dateColor;
		// The base price is the close (column 4) of the bar before the range. When the range
		// starts at row 0 there is no earlier bar, so column 1 of that row is used instead.
		if (startIndex > 0) {
			closePrice = kData[startIndex - 1][4];// 起始昨收
		} else {
			closePrice = kData[startIndex][1];// 起始昨收
		}
		valueTexts[2] = PriceFormatter.formatPrice(closePrice, mDecimalLen);// 起始昨收
		valueColors[2] = valueColor;
		valueTexts[3] = PriceFormatter.formatPrice(kData[endIndex][4], mDecimalLen);// 结束收盘
		valueColors[3] = valueColor;
		valueTexts[4] = PriceFormatter.formatPrice(kData[endIndex][4] - closePrice, mDecimalLen);// 涨跌额
		// The change amount and the change rate share one colour, which NumberUtil picks by
		// comparing the end close with the base price.
		valueColors[4] = NumberUtil.getCompareColor(kData[endIndex][4], closePrice);
		valueTexts[5] = PriceFormatter.formatChangeRate(kData[endIndex][4], closePrice);// 涨跌幅
		valueColors[5] = valueColors[4];

		// Extreme sentinels make the first bar in the loop always replace them.
		int maxPrice = Integer.MIN_VALUE;// 最高价
		int minPrice = Integer.MAX_VALUE;// 最低价
		long totalVolume = 0;
		long totalAmount = 0;
		long totalClose = 0;

		// Runs over an inclusive range: column 2 feeds the highest price, column 3 the lowest, and
		// volume, amount and close are summed into longs.
		for (int i = startIndex; i <= endIndex; i++) {
			int price = kData[i][2];
			if (price > maxPrice) {
				maxPrice = price;
			}
			int price2 = kData[i][3];
			if (price2 < minPrice) {
				minPrice = price2;
			}
			totalVolume += kVolData[i];
			totalAmount += kAmountData[i];
			totalClose += (long ) kData[i][4];
		}
		int count = endIndex - startIndex + 1;
		// This is a rounded-half-up integer mean. For example, closes totalling 1005 over 10 bars
		// give (1005 + 5) / 10 = 101.
		int averPrice = (int) ((totalClose + count / 2) / count);
		
		valueTexts[6] = PriceFormatter.formatPrice(maxPrice, mDecimalLen);// 最高价
		valueColors[6] = valueColor;
		valueTexts[7] = PriceFormatter.formatPrice(minPrice, mDecimalLen);// 最低价
		valueColors[7] = valueColor;
		valueTexts[8] = PriceFormatter.formatPrice(averPrice, mDecimalLen);// 平均价
		valueColors[8] = valueColor;
		
		// Circulating shares are looked up for the end bar's time and the current period; a zero
		// result shows "--" instead of a turnover figure.
		long shares = stock.getStock3371Vo().getLiuTongGuBen(kData[endIndex][0], container.getKChartContainer().getKLinePeriodValue());
		if (shares != 0) {
			valueTexts[9] = NumberUtil.priceUpImage(totalVolume + shares, shares);// 换手率
		} else {
			valueTexts[9] = "--";
		}
		valueColors[9] = valueColor;
		// formatAmountWithUnit is the default. When StockClassifier.hasBit19Vo holds,
		// ValueFormatter is used instead; failing that, hasBit5Vo selects VolumeFormatter.
		valueTexts[10] = Functions.formatAmountWithUnit(String.valueOf(totalVolume));// 成交量
		if(StockClassifier.hasBit19Vo(stock)){
			valueTexts[10] = ValueFormatter.formatStockCode(String.valueOf(totalVolume), true);
		}else if(StockClassifier.hasBit5Vo(stock)){
			valueTexts[10] = VolumeFormatter.formatText(String.valueOf(totalVolume), true);
		}
		valueColors[10] = valueColor;
		if (totalAmount != 0) {
			// Four zeros are appended to the digits, scaling the amount by 10000 as text before
			// unit formatting.
			valueTexts[11] =  Functions.formatAmountWithUnit(totalAmount+"0000");
		} else {
			valueTexts[11] = "--";
		}
		valueColors[11] = valueColor;

		// Both arrays are published together, only after all twelve entries are set, so onDraw
		// never sees a partial set.
		this.valueTexts = valueTexts;
		this.valueColors = valueColors;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (container == null) {
			return;
		}
		// Stays null until an updateValues call runs to completion.
		if (valueTexts == null) {
			return;
		}

		dataModel = container.getDataModel();
		if (dataModel == null) {
			return;
		}

		int width = getWidth();
		int height = getHeight();
		// The left half is split into two columns of (half - dip5) / 2, and the height into three
		// rows after four dip4 gaps. Example: width 400 and dip5 5 give a half of 200 and columns
		// of 97.
		int avaiWidth_1_2 = width / 2;
		int avaiWidth_1_4 = (avaiWidth_1_2 - dip5) / 2;
		int avaiHeight = (height - (dip4 * 4)) / 3;
		int textHeight;

		canvas.save();

		
		//最上边的两个日期的显示
		{
			int textSize = fontSizeLarge; // 日期的字体大小
			paint.setTextSize(textSize);
			// Shrinks the text one pixel at a time until the start date is narrower than one
			// column less a pixel. The end date reuses that size without a check of its own.
			while (paint.measureText(valueTexts[0]) >=  avaiWidth_1_4-1) {
				textSize--;
				paint.setTextSize(textSize);
			}
			paint.setTextSize(textSize);
			paint.getTextBounds(valueTexts[0], 0, valueTexts[0].length(), textBounds);
			textHeight = textBounds.height();
			paint.setColor(valueColors[0]);
			// Subtracting the negative ascent places the top of the text dip4 below the top
			// padding.
			canvas.drawText(valueTexts[0], dip5, dip4 + getPaddingTop() - paint.getFontMetrics().ascent, paint);
			paint.getTextBounds(valueTexts[1], 0, valueTexts[1].length(), textBounds);
			textHeight = textBounds.height();
			paint.setColor(valueColors[1]);
			canvas.drawText(valueTexts[1], dip5 + avaiWidth_1_4, dip4 + getPaddingTop() - paint.getFontMetrics().ascent, paint);
		}

		
		// 第二行两个昨收和收盘
		{
			paint.setTextSize(fontSizeLarge);
			paint.getTextBounds(valueTexts[2], 0, valueTexts[2].length(), textBounds);
			textHeight = textBounds.height();
			paint.setColor(valueColors[2]);
			// Centres the price text vertically within the second row band.
			canvas.drawText(valueTexts[2], dip5, getPaddingTop() + avaiHeight + dip4 *2 + (avaiHeight - textHeight) / 2 - paint.getFontMetrics().ascent, paint);
			paint.getTextBounds(valueTexts[3], 0, valueTexts[3].length(), textBounds);
			textHeight = textBounds.height();
			paint.setColor(valueColors[3]);
			canvas.drawText(valueTexts[3], dip5 + avaiWidth_1_4, getPaddingTop() + avaiHeight + dip4 *2 + (avaiHeight - textHeight) / 2 - paint.getFontMetrics().ascent, paint);
		}

		// 第三行的涨跌额和涨跌幅和右边的值
		{
			int actualTextSize = fontSizeSmall;
			paint.setTextSize(actualTextSize);
			paint.getTextBounds("涨跌额：", 0, "涨跌额：".length(), textBounds);
			textHeight = textBounds.height();
			paint.setColor(labelColor);
			// The value begins after the label's width plus a gap of half the label font size.
			int firLeft = dip5 + textBounds.width() + actualTextSize / 2;
			canvas.drawText("涨跌额：", dip5, height - dip4 - textHeight - paint.getFontMetrics().ascent - paint.getFontMetrics().descent,
					paint);
			// The value starts at three times the label size and drops by 2 until it fits both the
			// first column and the row height.
			actualTextSize *= 3;
			paint.setTextSize(actualTextSize);
			paint.getTextBounds(valueTexts[4], 0, valueTexts[4].length(), textBounds);
			while (firLeft + textBounds.width() > avaiWidth_1_4 || textBounds.height() > avaiHeight) {
				actualTextSize -= 2;
				paint.setTextSize(actualTextSize);
				paint.getTextBounds(valueTexts[4], 0, valueTexts[4].length(), textBounds);
			}
			paint.setColor(valueColors[4]);
			// The baseline is computed from the value's own bounds, in the same way as the
			// label's, so both sit just above the dip4 bottom margin.
			canvas.drawText(valueTexts[4], firLeft, height - dip4 - textBounds.height() - paint.getFontMetrics().ascent
					- paint.getFontMetrics().descent, paint);

			actualTextSize = fontSizeSmall;
			paint.setTextSize(actualTextSize);
			paint.getTextBounds("涨跌幅：", 0, "涨跌幅：".length(), textBounds);
			textHeight = textBounds.height();
			paint.setColor(labelColor);
			// The second column starts one column width plus the dip5 margin from the left.
			int secLeft = avaiWidth_1_4 + dip5;
			canvas.drawText("涨跌幅：", secLeft, height - dip4 - textHeight - paint.getFontMetrics().ascent - paint.getFontMetrics().descent,
					paint);
			int secRight = secLeft + textBounds.width() + actualTextSize / 2;
			actualTextSize *= 3;
			paint.setTextSize(actualTextSize);
			paint.getTextBounds(valueTexts[5], 0, valueTexts[5].length(), textBounds);
			// The width limit here is two column widths, the right edge of the left half.
			while (secRight + textBounds.width() > avaiWidth_1_4 * 2 || textBounds.height() > avaiHeight) {
				actualTextSize -= 2;
				paint.setTextSize(actualTextSize);
				paint.getTextBounds(valueTexts[5], 0, valueTexts[5].length(), textBounds);
			}
			paint.setColor(valueColors[5]);
			canvas.drawText(valueTexts[5], secRight, height - dip4 - textBounds.height() - paint.getFontMetrics().ascent
					- paint.getFontMetrics().descent, paint);

		}

		{
			// 右半边三列统计项，字号缩小后会保留在字段中
			paint.setTextSize(fontSizeMedium);
			paint.getTextBounds("最高", 0, "最高".length(), labelBounds);
			int textHeightMed = labelBounds.height();

			// Shrinks until four lines of text plus two and a half dip4 gaps fit in the view
			// height.
			while ((height - textHeightMed * 4 - dip4 * 5 / 2) < 0) {
				paint.setTextSize(--fontSizeMedium);
				paint.getTextBounds("最高", 0, "最高".length(), labelBounds);
				textHeightMed = labelBounds.height();
			}

			paint.setTextSize(fontSizeMedium);
			int halfX = width / 2 + dip5;
			// The right half, less a dip5 margin on each side, is split into three equal columns.
			int paddingX = (width / 2 - dip5 * 2) / 3;
			paint.setColor(labelColor);
			float x = halfX;
			// Each column restarts at the top, and every line advances by half a dip4 plus the
			// height of the sample label, so all four lines share one pitch.
			float y = dip4 / 2 - (int) paint.getFontMetrics().ascent;
			// Column one pairs labels 0 and 1 with the highest and lowest prices, column two pairs
			// labels 2 and 3 with the average and turnover, and column three pairs labels 4 and 5
			// with volume and amount.
			canvas.drawText(labels[0], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(valueColors[6]);
			canvas.drawText(valueTexts[6], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(labelColor);
			canvas.drawText(labels[1], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(valueColors[7]);
			canvas.drawText(valueTexts[7], x, y, paint);

			x += paddingX;
			y = dip4 / 2 - (int) paint.getFontMetrics().ascent;
			paint.setColor(labelColor);
			canvas.drawText(labels[2], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(valueColors[8]);
			canvas.drawText(valueTexts[8], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(labelColor);
			canvas.drawText(labels[3], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(valueColors[9]);
			canvas.drawText(valueTexts[9], x, y, paint);

			x += paddingX;
			y = dip4 / 2 - (int) paint.getFontMetrics().ascent;
			paint.setColor(labelColor);
			canvas.drawText(labels[4], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(valueColors[10]);
			canvas.drawText(valueTexts[10], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(labelColor);
			canvas.drawText(labels[5], x, y, paint);
			y += dip4 / 2 + labelBounds.height();
			paint.setColor(valueColors[11]);
			canvas.drawText(valueTexts[11], x, y, paint);
		}

		canvas.restore();
	}

	/**
	 * Both updateValues and onDraw read the stock data through this holder.
	 */
	public void setHolder(StockChartContainer holder) {
		this.container = holder;
	}

}

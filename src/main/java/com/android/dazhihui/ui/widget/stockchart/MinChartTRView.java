/*
 * Draws two labelled rows, the rise limit and the fall limit of the container's stock. The labels
 * use the text colour and the values use the theme's rise and fall colours. A "--" value, which is
 * also the placeholder when no data model is set, is drawn in white instead. Nothing is drawn
 * until setHolder supplies a container, and applyTheme re-reads the colours and asks for a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

public class MinChartTRView extends View {

	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Rect bounds = new Rect();

	public int textSize;
	public int margin;
	public int textColor;
	public int riseColor;
	public int fallColor;

	public MinChartContainer container;

	public MinChartTRView(Context context) {
		super(context);
		init();
	}

	public MinChartTRView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinChartTRView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void init() {
		textSize = this.getResources().getDimensionPixelSize(R.dimen.tlineMin);
		margin = this.getResources().getDimensionPixelOffset(R.dimen.dip10);
		// Colours come from the theme that is active at construction.
		applyTheme(ThemeManager.getInstance().getLookFace());
	}

	/**
	 * 文字主题设置
	 * @param face 主题
	 */
	public void applyTheme(LookFace face) {
		if (face == LookFace.BLACK) {
			textColor = this.getResources().getColor(R.color.gray);
			riseColor = this.getResources().getColor(R.color.minute_default_zd_color);
			fallColor = this.getResources().getColor(R.color.minute_default_zt_color);
		} else {
			textColor = this.getResources().getColor(R.color.minute_white_top_text);
			riseColor = this.getResources().getColor(R.color.minute_white_zd_color);
			fallColor = this.getResources().getColor(R.color.minute_white_zt_color);
		}
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// 绘制内容
		if (container != null) {// 容器存在时才绘制

			int height = getHeight();
			// The free height is split into three equal gaps around two text rows: the first row's
			// top is at y and the second's at 2y + textSize. For example, height 60 and textSize
			// 18 give 8 and 34.
			int y = (height - textSize * 2) / 3;// 用于给文字浮一个基线
			paint.setTextSize(textSize);// 设置文字大小
			paint.setColor(textColor);
			paint.setTextAlign(Paint.Align.LEFT);
			int ascent = (int) paint.getFontMetrics().ascent;

			// 绘制占位文字
			float x = margin;
			canvas.drawText("涨停:", x, y - ascent, paint);
			canvas.drawText("跌停:", x, y * 2 + textSize - ascent, paint);
			// 计算占位文字的宽度
			paint.getTextBounds("涨停:", 0, 3, bounds);

			// Values start one margin after the measured width of the first label, so both value
			// columns line up.
			x += bounds.width() + margin;// 确定实际值的起点

			// 取数
			String zdValue = "--";
			String zlValue = "--";
			StockVo dataModel = container.getDataModel();
			if (dataModel != null) {
				// These replace the "--" placeholders, so a model value of "--" is still drawn in
				// white below.
				zdValue = dataModel.getRiseLimit();
				zlValue = dataModel.getDownLimit();
			}

			// 绘制实际值
			if (zdValue.equals("--")) {
				paint.setColor(this.getResources().getColor(R.color.white));
			} else {
				paint.setColor(riseColor);
			}
			canvas.drawText(zdValue, x, y - ascent, paint);
			if (zlValue.equals("--")) {
				paint.setColor(this.getResources().getColor(R.color.white));
			} else {
				paint.setColor(fallColor);
			}
			canvas.drawText(zlValue, x, y * 2 + textSize - ascent, paint);
		}
		canvas.restore();
	}

	public void setHolder(MinChartContainer container) {
		this.container = container;
	}
}

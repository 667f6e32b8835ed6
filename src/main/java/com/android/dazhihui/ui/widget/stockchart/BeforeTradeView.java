/*
 * Draws a pre-open chart panel whose mode is held in viewType: 1 is a price line, 2 is volume
 * bars, and 3 or any other value is an empty framed grid. drawContent paints the background and
 * grid for the mode. onDraw, after the superclass draw, adds the data layer read from the bound
 * MinChartContainer's StockVo and its Stock3320Vo. In each long array of the total-data list,
 * index 4 picks the horizontal slot out of getTotal() slots, index 1 carries the price, and
 * indexes 2 and 3 carry the two volumes. Colors come from the LookFace theme via applyColors, and
 * clicks use the touch point saved by onTouchEvent together with the icon hit area computed during
 * the price-line draw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;

import java.util.List;

public class BeforeTradeView extends StockChartBaseView implements View.OnClickListener {
	/**
	 * Source of the StockVo and of the holder used on click; while it is null, both data passes
	 * return early and clicks do not navigate.
	 */
	public MinChartContainer container;
	/**
	 * Reused across draws and reset at the start of every price-line pass.
	 */
	public Path pricePath;
	
	/**
	 * 1 draws the price line, 2 the volume bars, and any other value only the frame; it is set
	 * through bindContainer or setViewType.
	 */
	public int viewType = 3;
	
	public Paint iconPaint;
	public Bitmap iconBitmap;
	public Rect iconSrcRect;
	public Rect iconDstRect;
	public int margin;
	
	public int textSize;
	public int textColor;
	public int backgroundColor3;
	public int priceLineColor;
	public int upColor;
	public int downColor;
	/**
	 * Refreshed from Stock3320Vo in drawVolumeBars and read by volumeToY and volumeToHeight, so
	 * those scalers use the value from the latest bar pass.
	 */
	public long maxVolume;
	public float strokeWidth;
	public float dotRadius;
	
	/**
	 * Last touch position, kept so that onClick, which receives no coordinates, can test it
	 * against clickArea.
	 */
	public float touchX;
	public float touchY;
	/**
	 * Stays null until drawAuctionLabel first runs, so a click before the first price-line draw
	 * skips the icon branch.
	 */
	public Rect clickArea;
	
	public BeforeTradeView(Context context) {
		super(context);
	}
	@Override
	public void initPaint() {
		super.initPaint();
		applyColors(ThemeManager.getInstance().getLookFace());
		Resources res = getResources();
		textSize = res.getDimensionPixelSize(R.dimen.dip11);
		strokeWidth = res.getDimension(R.dimen.dipOneHalf);
		margin = res.getDimensionPixelOffset(R.dimen.dip1);
		dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.85f, res.getDisplayMetrics());
		pricePath = new Path();
	}
	
	@Override
	public void drawContent(Canvas canvas) {
		// Draws only the background and grid; onDraw adds the data afterwards, so the grid stays
		// under the line and the bars.
		canvas.drawColor(backgroundColor3);
		switch(viewType){
		case 1:{//绘制价格线
			int paddingLeft = getPaddingLeft();
			int width = getWidth();
			int height = getHeight();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
			
			paint.setColor(backgroundColor);
			paint.setStyle(Style.STROKE);
			// The shared paint's stroke width is saved here and restored at the end of the case,
			// so later draws keep their own width.
			float oldWidth = paint.getStrokeWidth();
			paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
			
			// The left and bottom borders are inset by one pixel so that a stroke on the view edge
			// is not clipped.
			canvas.drawLine(paddingLeft + 1, paddingTop + 1, paddingLeft + 1, height - paddingBottom - 1, paint);
			canvas.drawLine(paddingLeft + 1, height - paddingBottom - 1, width - paddingRight - 1, height - paddingBottom - 1, paint);
			
			//竖版时不绘制顶部边框 , 横版时才绘制
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				canvas.drawLine(paddingLeft + 1, paddingTop + 1, width - paddingRight - 1, paddingTop + 1, paint);
			}
			
			// Splits the plot height into four bands; for a 200 px plot, section is 50 and the
			// grid lines sit at 50, 100 and 150 below paddingTop.
			int section = (height - paddingTop - paddingBottom) / 4;
			int startX = paddingLeft;
			int stopX = width - paddingRight;
			
			paint.setStyle(Style.FILL);
			// Row 1, the middle, is drawn solid, while rows 0 and 2, at quarter and three-quarter
			// height, are drawn as dashes.
			for(int i = 0; i < 3; i++){
				if(i == 1){
					int y = paddingTop + 2 * section;
					canvas.drawLine(startX, y, stopX, y, paint);
				}else{
					int y = paddingTop + section * (i + 1);
					// Dashes are 2 px long with a 6 px period, starting 6 px in from the left
					// edge.
					for(int j = startX + 6; j < stopX; j += 6){
						canvas.drawLine(j, y, j + 2, y, paint);
					}
				}
			}
			
			paint.setStrokeWidth(oldWidth);
		}
		break;
		case 2:{//绘制量课表
			int width = getWidth();
			int height = getHeight();
			int paddingTop = getPaddingTop();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
			
			paint.setColor(backgroundColor);
			paint.setStyle(Style.STROKE);
			float oldWidth = paint.getStrokeWidth();
			paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
			
			canvas.drawLine(paddingLeft + 1, paddingTop + 1, paddingLeft + 1, height - paddingBottom - 1, paint);
			canvas.drawLine(paddingLeft + 1, height - paddingBottom - 1, width - paddingRight - 1, height - paddingBottom - 1, paint);
			
			int startX = paddingLeft;
			int stopX = width - paddingRight;
			
			int y = paddingTop + (height - paddingTop - paddingBottom) / 2;
			// Same middle guide as the frame mode, but with 1 px dashes.
			for(int j = startX + 6; j < stopX; j += 6){
				canvas.drawLine(j, y, j + 1, y, paint);
			}
			
			paint.setStrokeWidth(oldWidth);
		}
		break;
		case 3:
		default:{//绘制基本框架
			int width = getWidth();
			int height = getHeight();
			int paddingTop = getPaddingTop();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
			// A zero left padding is raised to 1 here and in both data passes, so the frame and
			// the data share the same x origin.
			if (paddingLeft == 0) {
				paddingLeft = 1;
			}
			paint.setColor(backgroundColor);
			paint.setStyle(Style.STROKE);
			float oldWidth = paint.getStrokeWidth();
			paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
			
			canvas.drawLine(paddingLeft + 1, paddingTop + 1, paddingLeft + 1, height - paddingBottom - 1, paint);
			canvas.drawLine(paddingLeft + 1, height - paddingBottom - 1, width - paddingRight - 1, height - paddingBottom - 1, paint);
			
			int startX = paddingLeft;
			int stopX = width - paddingRight;
			
			int y = paddingTop + (height - paddingTop - paddingBottom) / 2;
			for(int j = startX + 6; j < stopX; j += 6){
				canvas.drawLine(j, y, j + 2, y, paint);
			}
			
			paint.setStrokeWidth(oldWidth);
		}
		break;
		}
	}
	
	/**
	 * 刷新主题颜色
	 * */
	public void applyTheme(LookFace lookInface){
		applyColors(lookInface);
		Functions.refreshView(this);
	}
	
	public final void drawPriceLine(Canvas canvas){
		// The label and icon are drawn before any data check, so they appear even with no
		// container or no data.
		drawAuctionLabel(canvas);
		if(container == null) return ;
		StockVo stockVo = container.getDataModel();
		if(stockVo == null) return ;
		Stock3320Vo stock3320Vo = stockVo.getStock3320Vo();
		
		int total = stock3320Vo.getTotal();
		List<long[]> totaldata = stock3320Vo.getTotalData();
		// An empty list or a zero total ends the pass before the division by total below.
		if(total == 0 || totaldata == null || totaldata.size() == 0) return ;
		int maxPrice = stockVo.getMinChartMaxShowPrice();
		int minPrice = stockVo.getMinChartMinShowPrice();
		
		pricePath.reset();
		
		int paddingLeft = getPaddingLeft();
		if(paddingLeft == 0) paddingLeft = 1;
		int size = totaldata.size();
		// stop subtracts paddingLeft, not paddingRight; drawVolumeBars uses the same span formula,
		// so bars and price points line up.
		int stop = getWidth() - paddingLeft;
		int priceSection = maxPrice - minPrice;
		paint.setColor(priceLineColor);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setStrokeWidth(strokeWidth);
		float startX = paddingLeft + 0F;
		// predictX is the x of slot 0, and predictY is the getCp value scaled by priceToY; the
		// path always starts from this point.
		float predictX = startX + ((stop - paddingLeft) * 1F) / total;
		float predictY = priceToY(stockVo.getCp() - minPrice, priceSection);
		float X = -1F;
		float Y = -1F;
		// Entries whose price is 0 are skipped entirely, which leaves X and Y at the last drawn
		// point.
		for(int i = 0; i < size; i++){
			long[] d = totaldata.get(i);
			if(d[1] != 0){
				// Slot d[4] is placed at its right edge. With width 300 and paddingLeft 0 (raised
				// to 1), stop is 299 and the span is 298, so with total 10, slot 4 lands at 1 + 5
				// × 29.8 = 150.
				float x = startX + ( d[4] + 1 ) * 1F * (stop - paddingLeft) / total;
				// The price is taken as an absolute value, so a sign on d[1] affects only the bar
				// colour in drawVolumeBars, not the height.
				float y = priceToY( (int)(Math.abs(d[1]) - minPrice), priceSection);

				// For the first point, a dot marks the start point when the data does not begin at
				// slot 0. A second dot marks the first price when its height differs from the
				// start.
				if(i == 0){
					if(d[4] != 0){
						canvas.drawCircle(predictX, predictY, dotRadius, paint);
					}
					if(predictY != y){
						canvas.drawCircle(x, y, dotRadius, paint);
					}
				}else{
					// Later points get dots at both ends of any segment that changes height, so
					// flat runs stay unmarked.
					if(y != Y){
						canvas.drawCircle(x, y, dotRadius, paint);
						canvas.drawCircle(X, Y, dotRadius, paint);
					}
				}
				if(i == 0){
					pricePath.moveTo(predictX, predictY);
					if(y != predictY){
						pricePath.lineTo(x, y);
					}
				}else{
					pricePath.lineTo(x, y);
				}
				// On the last point, once Stock3320Vo reports the auction over, the line is
				// stretched to the right edge (stop minus paddingRight) and the dot moves there;
				// otherwise the dot stays on the point.
				if(i == size - 1){
					if(!stock3320Vo.isAfterAggregateAuction() || x == -1F){
						canvas.drawCircle(x, y, dotRadius, paint);
					}else{
						float fx = x - x + stop - getPaddingRight();
						canvas.drawCircle(fx, y, dotRadius, paint);
						pricePath.lineTo(fx, y);
					}
				}
				X = x;
				Y = y;
			}
		}
		// Dots are drawn with FILL_AND_STROKE; switching to STROKE keeps the path from being
		// filled as a closed shape.
		paint.setStyle(Style.STROKE);
		canvas.drawPath(pricePath, paint);
	}
	
	public final void drawAuctionLabel(Canvas canvas){
		int drawSize = textSize;
		paint.setTextSize(drawSize);
		paint.setColor(textColor);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setStrokeWidth(0f);
		paint.setTextAlign(Align.LEFT);
        
		int TOP = margin;
		String auctionLabel = "集合竞价";
		// The text size drops by one pixel until the label plus a text-size gap plus margin fits
		// inside width minus 3.
		while (paint.measureText(auctionLabel)  + drawSize + margin >= getWidth() - 3) {
			paint.setTextSize(--drawSize);
		}
		
		canvas.drawText(auctionLabel, 1, TOP - paint.getFontMetrics().ascent , paint);
		// next is where the icon starts, at the label width plus margin; top aligns the icon with
		// the label's top margin.
		int next = (int)(paint.measureText(auctionLabel)+ margin); //绘制完成宽度;
		int top = (int)(TOP - 1 + paint.descent()/2);

		int timeSize = textSize;
		paint.setTextSize(timeSize);
		// The time text is shrunk on its own, and the final timeSize also sets the icon size, so
		// the icon follows the time text rather than the label.
		while (paint.measureText("9:15~9:25") >= getWidth() - 3) {
			paint.setTextSize(--timeSize);
		}
		canvas.drawText("9:15~9:25", 1, getHeight() - paint.getFontMetrics().descent, paint);
		
		if(iconBitmap == null){
			iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_min_jhjj);
		}
		Paint drawPaint = paint;
		// Outside the WHITE theme, the icon is tinted with SRC_IN using textColor; the tint paint
		// is built only once, with the textColor current at that moment.
		if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE) {
			if(iconPaint == null){
				iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				iconPaint.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
			}
			drawPaint = iconPaint;
		}
		
		if(iconSrcRect == null){
			iconSrcRect = new Rect();
		}
		if(iconDstRect == null){
			iconDstRect = new Rect();
		}
		if(clickArea == null){
			clickArea = new Rect();
		}
		
		iconSrcRect.set(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
		// The icon box is timeSize square, inset by margin on each side and placed right of the
		// label.
		iconDstRect.set(next + margin, top + margin, next + timeSize - margin, top + timeSize - margin);
		// The hit area is larger than the icon: it reaches 2 × timeSize left of the icon start,
		// over the label text, and 3 × timeSize + 2 down from the top.
		clickArea.set(next - 2 * timeSize, 0, next + timeSize, 3 * timeSize + 2);
		canvas.drawBitmap(iconBitmap, iconSrcRect, iconDstRect, drawPaint);
	}
	
	public final void drawVolumeBars(Canvas canvas){
		if(container == null) return ;
		StockVo stockVo = container.getDataModel();
		if(stockVo == null) return;
		Stock3320Vo stock3320Vo = stockVo.getStock3320Vo();
		int total = stock3320Vo.getTotal();
		List<long[]> totaldata = stock3320Vo.getTotalData();
		if(total == 0 || totaldata == null || totaldata.size() == 0) return ;
		maxVolume = stock3320Vo.getMaxVolume();
		if(maxVolume == 0) return ;
		int size = totaldata.size();
		int paddingLeft = getPaddingLeft();
		
		if(paddingLeft == 0) paddingLeft = 1;
		int stop = getWidth() - paddingLeft;
		int height = getHeight();
		
		float oldWidth = paint.getStrokeWidth();
		// Bars are drawn as 3 px wide lines, and the previous width is restored after the loop.
		paint.setStrokeWidth(3f);
		for(int i = 0; i < size; i++){
			long[] d = totaldata.get(i);
			// Uses the same x formula as drawPriceLine, so each bar sits under its price point.
			float x = paddingLeft + ( d[4] + 1 ) * 1F * (stop - paddingLeft) / total;
			// d[2] is drawn as a bar growing up from the bottom and d[3] as a bar hanging down
			// from the top, both scaled to maxVolume.
			int hy = volumeToY(d[2]);
			// d[1] greater than 0 picks upColor; zero or negative picks downColor.
			int color = (d[1] > 0) ? upColor : downColor;
			paint.setColor(color);
			canvas.drawLine(x, hy, x, height - 1, paint);
			int volumeToHeight = volumeToHeight(d[3]);
			paint.setColor(color);
			canvas.drawLine(x, 1, x, volumeToHeight + 1, paint);
		}
		
		paint.setStrokeWidth(oldWidth);
	}
	
	/**
	 * Maps a price offset above the minimum to a y, with offset 0 at h − 2 and an offset equal to
	 * section at 0. Negative offsets clamp to the bottom and results above the top clamp to 0. For
	 * example, with h 102, section 200 and offset 50, y = 100 − 25 = 75.
	 */
	public final float priceToY(int offValue, int section){
		int h = getHeight();
		offValue = offValue < 0 ? 0 : offValue;
		float y = h - 2 - (offValue * 1F * (h - 2) / section);
		return y > 0 ? y : 0;
	}
	
	/**
	 * Returns the top of a bottom-anchored bar: with h 102 and volume at half of maxVolume, y =
	 * 100 − 50 = 50. A zero maxVolume gives h − 2, a bar with no height.
	 */
	public final int volumeToY(long volume){
		int h = getHeight();
		if(maxVolume == 0) return h - 2;
		return h - 2 - (int)(volume * 1F / (maxVolume * 1F) * (h - 2));
	}
	
	/**
	 * Returns the length of a top-anchored bar as the same fraction of h − 2; a zero maxVolume
	 * returns h − 2.
	 */
	public final int volumeToHeight(long volume){
		int h = getHeight();
		if(maxVolume == 0) return h - 2;
		return (int)(volume * 1F / (maxVolume * 1F) * (h - 2));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Mode 3 and unknown types add nothing beyond the frame.
		switch(viewType){
		case 1:{
			drawPriceLine(canvas);
		}
		break;
		case 2:{
			drawVolumeBars(canvas);
		}
		break;
		case 3:
		default:
		break;
		}
	}
	
	/**
	 * Does not redraw; the new type shows on the next invalidate.
	 */
	public void bindContainer(int viewType, MinChartContainer container){
		this.viewType = viewType;
		this.container = container;
		bindClickListener();
	}
	
	public final void bindClickListener(){
		setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are recorded before the default handling, which is what triggers onClick.
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		//点击集合竞价图标 进入指标设置;
		if(viewType == 1){
			if(clickArea != null && clickArea.contains((int)touchX, (int)touchY)){
				Fragment fragment = null;
				if (container != null) {
					StockChartContainer sc = container.getHolder();
					if (sc != null) {
						fragment = sc.getHolder();
					}
				}
				Activity activity = fragment != null ? fragment.getActivity() : null;
				if (activity != null) {
					Intent it = new Intent();
					it.setClass(activity, SettingKlineIndicator.class);
					activity.startActivity(it);
				}
				return ;
			}
		}
		//点击价格线框  进入K线
		if(container != null && container.getHolder() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			container.getHolder().switchChart(StockChartContainer.SwitchType.KLINE_CHART);
		}
	}
	
	public void setViewType(int viewType) {
		// Redraws only when the type changes, but sets the click listener every time.
		if(viewType != this.viewType){
			this.viewType = viewType;
			postInvalidate();
		}
		bindClickListener();
	}
	
	public final void applyColors(LookFace lf){
		Resources res = getResources();
		if (lf == LookFace.WHITE) {
			textColor = res.getColor(R.color.minute_white_volum_text_color);
			backgroundColor3 = 0xFFF6F8FB;
			priceLineColor = 0xFF3366CC;
			upColor = 0xFFF76A6B;
			downColor = 0xFF67B884;
		}else{
			textColor = res.getColor(R.color.minute_default_volum_text_color);
			backgroundColor3 = 0xFF080A10;
			priceLineColor = 0xFFFFFFFF;
			upColor = 0xFFF82724;
			downColor = 0xFF4AA729;
		}
		// After the colors change, the base class's background is refreshed with the current size.
		updateBackgroundColor(getWidth(), getHeight());
	}
	
	public BeforeTradeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BeforeTradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}

/*
 * Draws a horizontal bar per price level, in minute or K-line mode, for the stock and cursor
 * position read from the container given to setData. onDraw finds the item for the minute or bar
 * under the cursor and maps each level's price to a y position with klinePriceToY or minPriceToY.
 * It scales each bar's length so the largest volume spans viewWidth. In K-line mode it also paints
 * a title row of height titleHeight with a label and arrow, and when there are no levels it shows
 * a wrapped note built by splitText. Sizes come from onSizeChanged and colors from applyLookFace,
 * and every touch of a gesture that starts inside the title row is consumed.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.StockVo.Api3010Item;
import com.android.dazhihui.ui.model.stock.StockVo.Api3010PriceItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriod;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.SwitchType;

import app.core.ThemeManager;
import app.util.CanvasUtils;

import java.util.ArrayList;
import java.util.List;


public class StockCostDistributionView extends View {
	public Context context;
	public Paint linePaint = new Paint();
	public Paint textPaint = new Paint();
	public StockChartContainer container;
	public SwitchType switchType;
	public int textSize = 30;
	public int smallTextSize = 26;

	public String[] notes;
	
	/**
	 * Set on each ACTION_DOWN by onTouchEvent and kept for the rest of that gesture.
	 */
	public boolean inTitleArea = false;

	public int viewWidth, viewHeight;
	/**
	 * Bar stroke width chosen in init from screen width and theme; it stays 0 if the screen width
	 * is reported as 0.
	 */
	public float strokeScale;

	public int priceColor, highlightColor, bigVolColor, gridColor,
			backgroundColor, axisTextColor;

	public int topPadding;

	public int titleTextColor;
	/**
	 * Height of the title row, 0 until setTitleHeight is called; it offsets the K-line price
	 * mapping, the title drawing, the note position and the touch band.
	 */
	public int titleHeight;

	public LookFace lookface;

	public String tipTitle = "\u63d0\u793a";
	public String adjustWarning = "\u6682\u4e0d\u652f\u6301\u540e\u590d\u6743";
	public String noDataMessage = "\u5f53\u524d\u65f6\u95f4\u6682\u65e0\u5386\u53f2\u7b79\u7801\u6570\u636e";

	/**
	 * Left and right note margins; onDraw subtracts both from viewWidth to get the width passed to
	 * splitText.
	 */
	public int textLeft = 20;
	public int textRight = 20;
	
	public int titleTextSize = 30;
	public Bitmap arrowBitmap;
	public int gapSize;
	public int iconSize;
	public int titleSpacing;
	public String reportLabel = "\u67e5\u770b\u7b79\u7801\u62a5\u544a";
	
	// splits text into lines that fit the width; the last line ends with "..."
	public final String[] splitText(String text, float contentWidth,
			Paint paint) {
		// A non-positive width returns null, which onDraw treats as no note to draw.
		if (contentWidth <= 0) {
			return null;
		}
		// Sets the passed paint to smallTextSize so measuring matches the size the notes are drawn
		// at; onDraw resets the size before drawing the tip title.
		paint.setTextSize(smallTextSize);
		// The line count is the total text width divided by contentWidth, rounded up: 250 px of
		// text in 100 px gives 3 lines. Empty text gives 0 and so an empty array.
		int count = (int) Math.ceil(paint.measureText(text) / contentWidth);
		if (count == 1) {
			return new String[] { text };
		}
		String[] texts = new String[count];
		int start = 0, end = 1, i = 0;
		int n = text.length();
		// Grows end one character at a time. When start..end overflows, it backs off one
		// character, closes the line and starts the next line there. The last line reserves room
		// for the ellipsis, and reaching the end of the text stores whatever remains.
		while (start < n && i != count) {
			float width = contentWidth;
			if (i == count - 1) {
				String etc = "...";
				width -= paint.measureText(etc);
			}
			if (paint.measureText(text, start, end) > width) {
				end--;
				texts[i] = text.subSequence(start, end) + "";
				if (i == count - 1) {
					texts[i] += "...";
				}
				i++;
				start = end;
			}
			if (end == n) {
				texts[i] = text.subSequence(start, end) + "";
				break;
			}
			end++;
		}
		return texts;
	}

	// maps a price offset to a y position below the title area
	public final float klinePriceToY(int price, int priceSpan) {
		// Uses the height left after titleHeight and topPadding as the price range, then shifts up
		// by topPadding minus 2 px. With height 400, titleHeight 40, topPadding 10 and priceSpan
		// 1000, offset 0 maps to 392, 500 maps to 217 and 1000 maps to 42. Negative offsets count
		// as 0 and negative results clamp to 0.
		int paintHeight = getHeight();
		if (price < 0)
			price = 0;
		float y = paintHeight
				- price
				* (paintHeight - titleHeight - topPadding) * 1.0f
				/ priceSpan;
		float result = y - topPadding + 2;
		return result > 0 ? result : 0;
	}
	
	public final float minPriceToY(int price, int priceSpan) {
		// Spreads offsets over the full height with 2 px left at each end. With height 400 and
		// priceSpan 1000, offset 0 gives 398, 500 gives 200 and 1000 gives 2. Negative offsets and
		// negative results clamp to 0.
		int paintHeight = getHeight();
		int minPointHeight = 2;
		if (price < 0)
			price = 0;
		float y;
		y = paintHeight
				- price
				* (paintHeight - minPointHeight * 2) * 1.0f / priceSpan;
		float result = y - minPointHeight;
		return result > 0 ? result : 0;
	}

	public StockCostDistributionView(Context context) {
		super(context);
		init(context);
	}

	public StockCostDistributionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StockCostDistributionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		
		// The stroke steps down with screen width, and below 1080 px a theme other than WHITE gets
		// a thinner stroke. Dimension resources then replace the field defaults for spacing and
		// text sizes before the paints are set up.
		if (ThemeManager.getInstance().getScreenWidth() >= 1080) {
			strokeScale = 3f;
		} else if (ThemeManager.getInstance().getScreenWidth() >= 720) {
			strokeScale = 2.6f;
			if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE)
				strokeScale = 2.2f;
		} else if (ThemeManager.getInstance().getScreenWidth() != 0) {
			strokeScale = 1.7f;
			if (ThemeManager.getInstance().getLookFace() != LookFace.WHITE)
				strokeScale = 1.55f;
		}
		
		gapSize = getResources().getDimensionPixelOffset(R.dimen.dip4);
		iconSize = getResources().getDimensionPixelOffset(R.dimen.dip7);
		titleSpacing = getResources().getDimensionPixelOffset(R.dimen.dip14);
		titleTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
		textSize = getResources().getDimensionPixelSize(R.dimen.font12);
		smallTextSize = getResources().getDimensionPixelSize(R.dimen.font11);
		linePaint.setStrokeWidth(strokeScale);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(getResources().getColor(R.color.yellow));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		// postInvalidate inside only schedules a later draw, so topPadding, set just after, is in
		// place by the time onDraw runs.
		applyLookFace(ThemeManager.getInstance().getLookFace());

		topPadding = getResources().getDimensionPixelSize(R.dimen.dip5);
	}

	public void applyLookFace(LookFace lookFace) {
		lookface = lookFace;

		// Each theme also decodes its own arrow image. The background is set on the view itself
		// and a redraw is requested, so calling this later recolors the chart.
		if (lookface == LookFace.BLACK) {
			backgroundColor = 0xFF262834;
			bigVolColor = 0xFFFF0400;
			priceColor = 0xFFF9C206;
			highlightColor = 0xFF00ACF9;
			gridColor = 0xFF4B596F;

			titleTextColor = 0xFFEDF2F6;
			axisTextColor = 0xFF00ACF9;
			arrowBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.cost_right_black);
		} else {
			backgroundColor = 0xFFFFFFFF;
			bigVolColor = 0xFFFF0000;
			priceColor = 0xFFF9C206;
			highlightColor = 0xFF00ACC0;
			gridColor = 0xFFD6D6D6;

			titleTextColor = 0xFF222222;
			axisTextColor = 0xFF3E6AC5;
			arrowBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.cost_right_white);
		}


		setBackgroundColor(backgroundColor);
		postInvalidate();
	}

	public void setData(StockChartContainer stockChartContainer,
			SwitchType switchType) {
		// Nothing is drawn until this supplies a container that has a holder. A switchType other
		// than the two handled modes leaves priceList null, so onDraw then draws nothing.
		this.container = stockChartContainer;
		this.switchType = switchType;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (container == null || container.getHolder() == null)
			return;
		
		StockVo stockVo = container.getHolder().getStockVo();
		if(stockVo == null) {
			return;
		}
		List<Api3010PriceItem> priceList = null;
		int maxPrice = 0, minPrice = 0;
		Api3010Item api3010Item = null;
		
		if(switchType == SwitchType.MIN_CHART) {
			int screenIndex = container.getMinChartContainer().getScreenIndex();
			int[][] currentData = stockVo.getMinData();
			if(currentData != null) {
				// Picks the row under the minute cursor with the same fallback to the last minute
				// as StockCostDetailsTableLand, so both show the same item.
				int stockIndex = (screenIndex < 0 || screenIndex > stockVo.getMinLength() - 1) 
						? stockVo.getMinLength() - 1 : screenIndex;
				
				int timeKey = 0;
				timeKey = currentData[stockIndex][0];
				api3010Item = stockVo.getMinChart3010Item(timeKey);
				if (api3010Item != null)
					priceList = api3010Item.priceList;
			}
			// The shown price range of the chart, not the levels' own range, fixes the vertical
			// scale.
			maxPrice = stockVo.getMinChartMaxShowPrice();
			minPrice = stockVo.getMinChartMinShowPrice();
		} else if(switchType == SwitchType.KLINE_CHART) {
			int screenIndex = container.getKChartContainer().getScreenIndex();
			
			int kLineOffset = stockVo.getKLineOffset();
			int[][] currentKData = stockVo.getKData();
			if(currentKData != null) {
				// Defaults to the last bar. A cursor index is shifted by kLineOffset and clamped
				// to the last bar, so with 100 bars and offset 40, cursor 30 reads bar 70 and
				// cursor 70 reads bar 99.
				int cha = currentKData.length - 1;
				if(screenIndex != -1) {
					cha = screenIndex + kLineOffset;
				}
				if(cha > currentKData.length - 1) {
					cha = currentKData.length - 1;
				}
				int timeKey = 0;
				timeKey = currentKData[cha][0];
				api3010Item = stockVo.getKChart3010Item(timeKey);
				if(api3010Item != null) {
					priceList = api3010Item.priceList;
				}
				
			}
			
			
			maxPrice = stockVo.getKChartMaxShowPrice();
			minPrice = stockVo.getKChartMinShowPrice();
			
			
			
			// The title row is drawn before the data checks, so it shows in K-line mode even when
			// there are no levels.
			textPaint.setColor(axisTextColor);
			textPaint.setTextSize(titleTextSize);

			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				textPaint.setTextAlign(Align.CENTER);
				Rect bounds = new Rect();
				// Half the title height minus the mean of the font's top and bottom metrics puts
				// the text's vertical middle on the row's middle.
				int textY = (int) (titleHeight / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
				// Portrait centers the label gapSize/2 left of the middle. The arrow starts one
				// gap after the label's right edge and is about gapSize wide and iconSize tall.
				canvas.drawText(reportLabel, getWidth() / 2 - gapSize / 2, textY, textPaint);
				textPaint.getTextBounds(reportLabel, 0, reportLabel.length(), bounds);
				int reportWidth = bounds.width();
				Rect r2 = new Rect(getWidth() / 2 + (reportWidth - gapSize) / 2 + gapSize,
						titleHeight / 2 - iconSize / 2, getWidth() / 2 + (reportWidth + gapSize) / 2 + gapSize,
						titleHeight / 2 + iconSize / 2);
				canvas.drawBitmap(arrowBitmap, null, r2, textPaint);
			} else {
				textPaint.setTextAlign(Align.LEFT);
				Rect bounds = new Rect();
				int textY = (int) (titleHeight / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
				// Landscape left-aligns the label at x 15 and places the arrow one gap after its
				// measured width, also gapSize wide.
				canvas.drawText(reportLabel, 15, textY, textPaint);
				textPaint.getTextBounds(reportLabel, 0, reportLabel.length(), bounds);
				int reportWidth = bounds.width();
				Rect r2 = new Rect(15 + reportWidth + gapSize, titleHeight / 2 - iconSize / 2,
						15 + reportWidth + gapSize + gapSize, titleHeight / 2 + iconSize / 2);
				canvas.drawBitmap(arrowBitmap, null, r2, textPaint);
			}
			linePaint.setStyle(Paint.Style.FILL);
			linePaint.setStrokeWidth(1);
			linePaint.setColor(gridColor);
			canvas.drawLine(0, titleHeight, getWidth(), titleHeight, linePaint);
		}
		
		
		// Only K-line mode explains an empty chart. A period shorter than a day gets
		// noDataMessage. At day or longer, getExRights() returning 1 gets adjustWarning, and an
		// empty list gets noDataMessage. A null list in that case draws nothing more.
		if(priceList == null || priceList.size() == 0) {
			if(switchType == SwitchType.KLINE_CHART) {
				
				notes = null;
				if(container.getKChartContainer().getKLinePeriod().getValue() < KLinePeriod.PERIOD_DAY.getValue()) {
					notes = splitText(noDataMessage, viewWidth - textLeft - textRight, textPaint);
				} else {
					if(StockVo.getExRights() == 1) {
						notes = splitText(adjustWarning, viewWidth - textLeft - textRight, textPaint);
					} else if(priceList != null && priceList.size() == 0) {
						notes = splitText(noDataMessage, viewWidth - textLeft - textRight, textPaint);
					}
				}
				
				if(notes != null) {
					int startX = 0, startY = 0, textSpace = 0;
					startX = getWidth() / 2;
					// The tip title sits two text sizes below the title row. Notes start two text
					// sizes lower, and each line advances by its measured height plus 20 px.
					textSpace = textSize * 2;
					startY = textSpace + titleHeight;
					
					textPaint.setColor(titleTextColor);
					textPaint.setTextSize(textSize);
					textPaint.setTextAlign(Align.CENTER);
					canvas.drawText(tipTitle, startX, startY, textPaint);
					startX = textLeft;
		             startY += textSize * 2;  
		             textPaint.setTextSize(smallTextSize);
		             textPaint.setTextAlign(Align.LEFT);
		             for(String note: notes){
		            	 canvas.drawText(note, startX, startY, textPaint);
		                 startY += CanvasUtils.measureTextHeight(note, smallTextSize);  
		                 startY += 20;  
		             }
		             
				}
				
			}
			
			return;
		}
		
		int maxVolume = Integer.MIN_VALUE;
		int priceSpan = maxPrice - minPrice;
		
		int avePrice = 0;
		// averageCost is a decimal string. Scaling it by 10 to the power delen makes it comparable
		// with priceItem.price, so "12.34" with delen 2 gives 1234. A parse failure or missing
		// item leaves 0, which turns the highlight off.
		try {
			if (api3010Item != null) {
				float aveValue = Float.parseFloat(api3010Item.averageCost);
				int delen = api3010Item.delen;
				avePrice = (int) Math.round((double) aveValue * Math.pow(10, delen));
			}
		} catch (Exception e) {
			avePrice = 0;
		}
		
		// The largest volume spans viewWidth: with maxVolume 200 and width 400, a level of 50
		// draws a 100 px bar.
		for(Api3010PriceItem priceItem : priceList) {
			if(maxVolume < priceItem.vol) {
				maxVolume = priceItem.vol;
			}
		}
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(gridColor);
		// The border is drawn at width 1, then the stroke goes back to strokeScale for the bars.
		canvas.drawRect(1, 1, viewWidth, viewHeight - 1, linePaint);
		linePaint.setStrokeWidth(strokeScale);
		
		if(SwitchType.KLINE_CHART == switchType) {
			
			for(Api3010PriceItem priceItem : priceList) {
				// Levels above the shown maximum are skipped. Levels below minPrice get a negative
				// offset, which the mapping clamps to the bottom position.
				if(priceItem.price > maxPrice) {
					continue;
				}
				float y = klinePriceToY(priceItem.price - minPrice, priceSpan);
				float stopPointX = 1.0f * priceItem.vol / maxVolume * viewWidth;
				float bigItemVolStopX = 1.0f * priceItem.bigVol / maxVolume * viewWidth;
				
				// The level equal to the average cost uses highlightColor. The bigVol bar is then
				// drawn from the left edge over the total bar in bigVolColor.
				if(avePrice != 0 && priceItem.price == avePrice) {
					linePaint.setColor(highlightColor);
				} else {
					linePaint.setColor(priceColor);
				}
				canvas.drawLine(0, y, stopPointX, y, linePaint);
				linePaint.setColor(bigVolColor);
				canvas.drawLine(0, y, bigItemVolStopX, y, linePaint);
			}
			
		} else {
			
			for(Api3010PriceItem priceItem : priceList) {
				if(priceItem.price > maxPrice) {
					continue;
				}
				// Same bars as K-line mode, but mapped with minPriceToY, which ignores titleHeight
				// and topPadding.
				float y = minPriceToY(priceItem.price - minPrice, priceSpan);
				float stopPointX = 1.0f * priceItem.vol / maxVolume * viewWidth;
				float bigItemVolStopX = 1.0f * priceItem.bigVol / maxVolume * viewWidth;
				linePaint.setColor(priceColor);
				if(avePrice != 0 && priceItem.price == avePrice) {
					linePaint.setColor(highlightColor);
				} else {
					linePaint.setColor(priceColor);
				}
				canvas.drawLine(0, y, stopPointX, y, linePaint);
				linePaint.setColor(bigVolColor);
				canvas.drawLine(0, y, bigItemVolStopX, y, linePaint);
			}
			
			
		}
		
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// These sizes feed the note width, the border and the bar lengths in onDraw.
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN updates inTitleArea; later events of the same gesture reuse it. A press
		// strictly between 0 and titleHeight makes every event of that gesture return true without
		// default handling, and with titleHeight 0 no press qualifies.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (event.getY() > 0 && event.getY() < titleHeight) {
				inTitleArea = true;
			} else {
				inTitleArea = false;
			}
			break;
		default:
			break;
		}
		
		if(inTitleArea) {
			return true;
		}

		return super.onTouchEvent(event);

	}
	
	public void setTitleHeight(int height) {
		// No redraw is requested here; the new height applies from the next onDraw and the next
		// press.
		titleHeight  = height;
	}
	
	
	
}

/*
 * Decodes a byte buffer of rows (a label number, a price and, outside currency mode, a second
 * value) and draws them as a line chart over a dotted grid, with scale labels and a touch-driven
 * selection line. setData parses the rows and fills zero gaps, onSizeChanged fixes the chart
 * geometry, and onDraw recomputes the value range on every frame before drawing grid, curves,
 * labels and selection. Touches map an x position to a row through setIndex, which builds the
 * tooltip lists, notifies the listener and schedules message 1000 to clear the selection two
 * seconds later. setIsCurrency must be called before setData, and setOnChangeListener before any
 * selection.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.util.CanvasUtils;
import app.util.NumberFormatter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

public class FundLineView extends View {
   public int gridLineColor;
   public int curveColor;
   public OnInfoChangeListener listener;
   public byte precision;
   public boolean hasInfo;
   public int chartLeft;
   public int chartWidth;
   public int chartTop;
   public int chartHeight;
   public boolean isCurrency;
   public int position = 0;
   /**
    * Each row holds the label number in column 0, the price in column 1 and the second value in
    * column 2; setData sizes it to dataCount rows.
    */
   public int[][] data = null;
   public int dataCount = 0;
   /**
    * -1 means nothing is selected; otherwise it is a row index into data.
    */
   public int selectedIndex = -1;
   public int maxValue = 0;
   public int minValue = 0;
   public int extraMaxValue = 0;
   public int extraMinValue = 0;
   public int startIndex = 0;
   public ArrayList<String> infoTexts = new ArrayList<>();
   public ArrayList<Integer> infoColors = new ArrayList<>();
   public long timestamp = 0L;
   public boolean firstLoad = true;
   public int offsetX = 0;
   public int offsetY = 0;
   public int width = 0;
   public int height = 0;
   public Paint paint = new Paint(1);
   public Path path = new Path();
   // Clears the selection a while after the last touch.
   public Handler handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
         if(message.what == 1000) {
            FundLineView.this.setIndex(-1);
            FundLineView.this.invalidate();
         }
      }
   };
   public int fontSize;

   public FundLineView(Context context) {
      this(context, null, 0);
   }

   public FundLineView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public FundLineView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.fontSize = context.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
      this.applyTheme(ThemeManager.getInstance().getLookFace());
   }

   /**
    * Builds the parallel text and colour lists for the selected row. A row whose label is 0 gets
    * three dash placeholders; otherwise the label and price are added, plus the second value only
    * outside currency mode, so currency rows give two entries.
    */
   public final void fillTooltipData() {
      if(this.selectedIndex != -1) {
         this.infoTexts.clear();
         this.infoColors.clear();
         if(this.data[this.selectedIndex][0] == 0) {
            this.infoTexts.addAll(Arrays.asList(new String[]{"-", "-", "-"}));
            this.infoColors.addAll(Arrays.asList(new Integer[]{Integer.valueOf(-1), Integer.valueOf(-1), Integer.valueOf(-256)}));
         } else {
            this.infoTexts.add(String.valueOf(this.data[this.selectedIndex][0]));
            this.infoTexts.add(NumberFormatter.priceEdit(this.data[this.selectedIndex][1], this.precision));
            if(!this.isCurrency) {
               this.infoTexts.add(NumberFormatter.priceEdit(this.data[this.selectedIndex][2], this.precision));
            }

            this.infoColors.add(Integer.valueOf(-1));
            this.infoColors.add(Integer.valueOf(-1));
            if(!this.isCurrency) {
               this.infoColors.add(Integer.valueOf(-256));
            }
         }

      }
   }

   // Replaces zero values with the neighbouring point's value, first forwards, then backwards.
   public final void fillMissingValues() {
      try {
         for(int i = 1; i < this.data.length; ++i) {
            if(this.data[i] != null) {
               if(this.data[i][1] == 0) {
                  this.data[i][1] = this.data[i - 1][1];
               }

               if(this.data[i][2] == 0) {
                  this.data[i][2] = this.data[i - 1][2];
               }
            }
         }
      } catch (Exception e) {
      }

      try {
         for(int i = this.data.length - 2; i >= 0; --i) {
            if(this.data[i] != null) {
               if(this.data[i][1] == 0) {
                  this.data[i][1] = this.data[i + 1][1];
               }

               if(this.data[i][2] == 0) {
                  this.data[i][2] = this.data[i + 1][2];
               }
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Draws an outline, then dotted lines made of single points every 3 pixels: three horizontal
    * lines at quarter heights and two vertical lines at thirds of the width. With chartHeight 200
    * the rows fall at 50, 100 and 150 below chartTop.
    */
   public final void drawGrid(Canvas canvas) {
      CanvasUtils.textPaint.setColor(this.gridLineColor);
      CanvasUtils.linePaint.setColor(this.gridLineColor);
      CanvasUtils.drawOutlineRect(this.offsetX + 1, this.offsetY + this.chartTop - 1, this.width - 2, this.chartHeight, canvas);

      for(int row = 0; row < 3; ++row) {
         for(int x = this.offsetX + this.chartLeft + 1; x < this.width - 1; x += 3) {
            int top = this.offsetY;
            int chartTop = this.chartTop;
            int step = this.chartHeight / 4;
            int lineNumber = row + 1;
            // Start and end are the same point, so each call draws one dot.
            CanvasUtils.drawStrokeLineInt(x, top + chartTop + step * lineNumber, x, top + chartTop + this.chartHeight / 4 * lineNumber, canvas);
         }
      }

      for(int column = 0; column < 2; ++column) {
         // The vertical dots stop above the two text rows reserved for the x labels at the bottom.
         for(int y = this.offsetY + this.chartTop + 1; y < this.height - this.fontSize * 2 - 1; y += 3) {
            int left = this.offsetX;
            int chartLeft = this.chartLeft;
            int step = this.chartWidth / 3;
            int lineNumber = column + 1;
            CanvasUtils.drawStrokeLineInt(left + chartLeft + step * lineNumber, y, left + chartLeft + this.chartWidth / 3 * lineNumber, y, canvas);
         }
      }

   }

   /**
    * Connects consecutive rows with straight segments; the first segment starts and ends at row 0.
    * Rows are spaced by chartWidth divided by the row count, so 100 rows over 300 pixels are 3
    * pixels apart. Both curves share the same min and max, so their heights are comparable.
    */
   public final void drawPriceCurve(Canvas canvas) {
      int prevX = this.chartLeft + 2;
      int prevPriceY = this.valueToY(this.data[0][1] - this.minValue, this.maxValue - this.minValue);
      int prevAvgY = this.valueToY(this.data[0][2] - this.minValue, this.maxValue - this.minValue);
      this.path.reset();
      float startX = (float)prevX;
      this.paint.setShader(new LinearGradient(startX, (float)(this.chartHeight + this.chartTop), startX, (float)this.chartTop, 6243092, -295746796, Shader.TileMode.MIRROR));
      this.path.moveTo(startX, (float)(this.chartTop + this.chartHeight));
      this.path.lineTo((float)(this.offsetX + prevX), (float)(this.offsetY + prevAvgY));

      for(int i = 0; i < this.dataCount; ++i) {
         int x = this.chartLeft + 2 + this.chartWidth * i / this.data.length;
         int priceY = this.valueToY(this.data[i][1] - this.minValue, this.maxValue - this.minValue);
         int avgY = this.valueToY(this.data[i][2] - this.minValue, this.maxValue - this.minValue);
         // The second-value curve is only drawn outside currency mode, where column 2 is read.
         if(!this.isCurrency) {
            CanvasUtils.linePaint.setColor(this.curveColor);
            CanvasUtils.drawStrokeLineInt(this.offsetX + prevX, prevAvgY + this.offsetY, this.offsetX + x, this.offsetY + avgY, canvas);
         }

         CanvasUtils.linePaint.setColor(this.curveColor);
         CanvasUtils.drawStrokeLineInt(prevX + this.offsetX, prevPriceY + this.offsetY, this.offsetX + x, this.offsetY + priceY, canvas);
         prevX = x;
         prevPriceY = priceY;
         prevAvgY = avgY;
      }

   }

   /**
    * Draws the label of row startIndex at the left edge and the label of the last row at the right
    * edge, below the chart.
    */
   public final void drawXLabels(Canvas canvas) {
      CanvasUtils.secondaryTextPaint.setColor(-2236963);
      NumberFormatter.drawText(canvas, String.valueOf(this.data[this.startIndex][0]), this.offsetX + this.chartLeft, this.offsetY + this.chartTop + this.height - 5, 36, this.fontSize);
      NumberFormatter.drawText(canvas, String.valueOf(this.data[this.data.length - 1][0]), this.offsetX + this.width - 2, this.offsetY + this.chartTop + this.height - 5, 40, this.fontSize);
   }

   /**
    * Draws a two-pixel-wide marker at the selected row, using the same x spacing as drawPriceCurve
    * but without its 2-pixel offset.
    */
   public final void drawSelectionLine(Canvas canvas) {
      if(this.selectedIndex != -1) {
         int x = this.chartLeft + this.chartWidth * this.selectedIndex / this.data.length;
         CanvasUtils.drawColoredLine(this.offsetX + x, this.offsetY + this.chartTop, this.offsetX + x, this.offsetY + this.chartTop + this.chartHeight - 2, -9994619, canvas);
         CanvasUtils.drawColoredLine(this.offsetX + x + 1, this.offsetY + this.chartTop, this.offsetX + x + 1, this.offsetY + this.chartTop + this.chartHeight - 2, -15255217, canvas);
      }
   }

   /**
    * Draws five price levels from max down to min in quarter steps, skipping negative ones. With
    * max 1000 and min 600 the labels read 1000, 900, 800, 700 and 600, placed from the top of the
    * chart down to just above its bottom.
    */
   public final void drawYLabels(Canvas canvas, int max, int min, int decimals, boolean unused) {
      for(int i = 0; i < 5; ++i) {
         int value = max - (max - min) * i / 4;
         if(value >= 0) {
            int y = this.chartTop + 2 + (this.chartHeight - this.fontSize - 4) * i / 4;
            String text = NumberFormatter.formatPrice(value, decimals);
            CanvasUtils.secondaryTextPaint.setColor(-65536);
            NumberFormatter.drawText(canvas, text, this.offsetX + this.chartLeft + 3, this.offsetY + y, 20, this.fontSize);
         }
      }

      // The latest row's price is drawn above the chart top.
      CanvasUtils.secondaryTextPaint.setColor(-1);
      NumberFormatter.drawText(canvas, NumberFormatter.formatPrice(this.data[this.dataCount - 1][1], decimals), this.offsetX + this.chartLeft, this.offsetY + this.chartTop - 3, 36, this.fontSize);
   }

   public final void drawPriceScale(Canvas canvas) {
      this.drawYLabels(canvas, this.maxValue, this.minValue, this.precision, true);
   }

   /**
    * Maps a value already offset by the minimum to a y pixel, keeping a 4-pixel margin: 0 lands at
    * chartTop + chartHeight - 4 and range lands at chartTop. With chartTop 0, chartHeight 204 and
    * range 100, value 50 gives 204 - 4 - 50*200/100 = 100. A zero range (all values equal) returns
    * 0, putting the curve at the top.
    */
   public final int valueToY(int value, int range) {
      if(range == 0) {
         return 0;
      } else {
         int top = this.chartTop;
         int chartHeight = this.chartHeight;
         return top + chartHeight - 4 - value * (chartHeight - 4) / range;
      }
   }

   /**
    * Starts from the opposite extremes so the first row sets both bounds. Column 2 is included
    * only outside currency mode, where it is read.
    */
   public final void updateMinMax() {
      this.maxValue = Integer.MIN_VALUE;
      this.minValue = Integer.MAX_VALUE;

      for(int i = 0; i < this.dataCount; ++i) {
         if(this.data[i][1] > this.maxValue) {
            this.maxValue = this.data[i][1];
         }

         if(this.data[i][1] < this.minValue) {
            this.minValue = this.data[i][1];
         }

         if(!this.isCurrency) {
            if(this.data[i][2] > this.maxValue) {
               this.maxValue = this.data[i][2];
            }

            if(this.data[i][2] < this.minValue) {
               this.minValue = this.data[i][2];
            }
         }
      }

   }

   /**
    * Picks grid and curve colours for the dark theme or the light one; the constructor applies the
    * current theme once.
    */
   public void applyTheme(LookFace face) {
      if(face == LookFace.BLACK) {
         this.gridLineColor = this.getResources().getColor(R.color.minute_bg_line_color);
         this.curveColor = this.getResources().getColor(R.color.minute_default_xj_color);
      } else {
         this.curveColor = this.getResources().getColor(R.color.minute_white_xj_color);
         this.gridLineColor = this.getResources().getColor(R.color.minute_bg_line_color_white);
      }

   }

   public boolean getHasInfo() {
      return this.hasInfo;
   }

   /**
    * Returns 0 when there is no data, because index dataCount - 1 is then out of range and the
    * exception is caught.
    */
   public int getLastPositionAvgPrice() {
      try {
         return this.data[this.dataCount - 1][2];
      } catch (Exception e) {
         return 0;
      }
   }

   public int getPosition() {
      return this.position;
   }

   /**
    * The grid is drawn even without data; everything else needs at least one row, and min and max
    * are recomputed first because the curves and scale depend on them.
    */
   @Override
   public void onDraw(Canvas canvas) {
      this.drawGrid(canvas);
      if(this.dataCount != 0) {
         this.updateMinMax();
         this.drawPriceCurve(canvas);
         this.drawPriceScale(canvas);
         this.drawXLabels(canvas);
         this.drawSelectionLine(canvas);
      }
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
      // Width always takes the spec size, while any height mode other than this one falls back to
      // 200 pixels.
      if(heightMode != 1073741824) {
         measuredHeight = 200;
      }

      this.setMeasuredDimension(measuredWidth, measuredHeight);
   }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      this.width = w;
      this.height = h;
      this.chartLeft = 0;
      this.chartWidth = w - 0;
      this.chartTop = 0;
      // Two font heights at the bottom are reserved for the x labels; the chart otherwise fills
      // the view.
      this.chartHeight = h - 0 - this.fontSize * 2;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // On the two handled actions the touch x is scaled to a row index, and every other action
      // goes to the default handling. With chartWidth 300 and 100 rows, x = 150 selects row 50.
      int x = (int)event.getX();
      switch(event.getAction()) {
      case 0:
      case 2:
         boolean handled;
         if(this.data != null) {
            int index = x * this.data.length / this.chartWidth;
            // A negative index is clamped to the first row, while an index past the end is left
            // for setIndex, which turns it into no selection.
            if(index < 0) {
               index = 0;
            }

            this.setIndex(index);
            this.invalidate();
            handled = true;
         } else {
            handled = super.onTouchEvent(event);
         }

         return handled;
      default:
         return super.onTouchEvent(event);
      }
   }

   /**
    * Reads a short row count, then 3 ints per row, or 2 in currency mode, where column 2 stays 0.
    * isCurrency therefore has to be set before this call, since it decides how many bytes each row
    * consumes.
    */
   public void setData(byte[] bytes, byte precision) {
      ByteReader reader = new ByteReader(bytes);
      this.precision = precision;
      this.dataCount = reader.readShort();
      this.data = (int[][])Array.newInstance(Integer.TYPE, new int[]{this.dataCount, 3});

      for(int i = 0; i < this.data.length; ++i) {
         if(this.isCurrency) {
            this.data[i][0] = reader.readInt();
            this.data[i][1] = reader.readInt();
         } else {
            this.data[i][0] = reader.readInt();
            this.data[i][1] = reader.readInt();
            this.data[i][2] = reader.readInt();
         }
      }

      reader.close();
      this.fillMissingValues();
   }

   /**
    * An index below -1 wraps to the last row, and one at or past dataCount clears the selection.
    * Nothing happens while there are no rows.
    */
   public void setIndex(int index) {
      if(this.dataCount != 0) {
         if(index < -1) {
            index = this.dataCount - 1;
         } else if(index >= this.dataCount) {
            index = -1;
         }

         this.selectedIndex = index;
         if(this.selectedIndex != -1) {
            this.fillTooltipData();
            this.listener.onInfoChanged(this.infoTexts, this.infoColors);
            // Each new selection restarts the two-second timer, so the selection clears two
            // seconds after the last touch.
            this.handler.removeMessages(1000);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1000), 2000L);
         } else {
            // Passing null lists tells the listener that no row is selected.
            this.listener.onInfoChanged(null, null);
         }

      }
   }

   public void setIsCurrency(boolean isCurrency) {
      this.isCurrency = isCurrency;
   }

   public void setOnChangeListener(FundLineView.OnInfoChangeListener listener) {
      this.listener = listener;
   }

   /**
    * Receives the selected row's display texts and their colours as parallel lists, or null for
    * both when the selection clears.
    */
   public interface OnInfoChangeListener {
      void onInfoChanged(ArrayList<String> texts, ArrayList<Integer> colors);
   }
}

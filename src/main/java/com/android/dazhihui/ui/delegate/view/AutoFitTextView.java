package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoFitTextView extends TextView
{
  public Paint paint;
  public float textSize;

  public AutoFitTextView(Context context)
  {
    super(context);
  }

  public AutoFitTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  // Shrinks the text size until the text fits into the available width.
  public final void fitTextToWidth(String text, int widthSize)
  {
    // Text of zero width or no view width leaves the size unchanged.
    if ((text != null) && (widthSize > 0))
    {
      this.paint = new Paint();
      this.paint.set(getPaint());
      // Padding is subtracted so the text fits the content area, not the full view.
      int avail = getWidth() - getPaddingLeft() - getPaddingRight();
      float textWidth = this.paint.measureText(text);
      this.textSize = getTextSize();
      // Reduces by one pixel per pass; stops once another step would leave the size at zero or below.
      while ((textWidth > avail) && (this.textSize > 1.0F))
      {
        this.textSize -= 1.0F;
        this.paint.setTextSize(this.textSize);
        textWidth = this.paint.measureText(text);
      }
      // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel size from getTextSize.
      setTextSize(0, this.textSize);
    }
  }

  public void onDraw(Canvas canvas)
  {
    String text = getText().toString();
    // Runs on every draw, and setTextSize itself requests another layout.
    fitTextToWidth(text, getWidth());
    super.onDraw(canvas);
  }
}

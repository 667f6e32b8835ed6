/*
 * Draws a small square badge whose label sits on a coloured band rotated about the view's centre,
 * and stays hidden until setStyle picks a label. init fixes the text size, the padding and a
 * minimum label width. setStyle maps a style code to a label, and setMyText pads it, measures it
 * and stores it in text and textWidth. onDraw then paints those two values instead of the
 * TextView's own text.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.R;

public class LeftLeanTextView extends TextView {

  /**
   * Degrees passed to Canvas.rotate, which turns clockwise for positive angles, so 315 tilts the
   * band 45 degrees anticlockwise.
   */
  public int angle = 315;

  public Paint bgPaint;
  public Paint textPaint;
  public int textColor;
  public int bgColor;
  public String text;

  public float minTextWidth;

  public int viewWidth;
  public int textWidth;

  public LeftLeanTextView(Context context) {
    super(context);
    init();
  }

  public LeftLeanTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LeftLeanTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
    postInvalidate();
  }

  public final void init() {
    bgColor = Color.parseColor("#eb1a28");
    bgPaint = new Paint();
    bgPaint.setColor(bgColor);
    textColor = Color.WHITE;
    setText(" 热销 ");
    setTextSize(11);
    // Measured after setTextSize so the minimum matches the paint that setMyText later measures
    // its labels with.
    minTextWidth = getPaint().measureText(" 热销 ");
    int padding = (int) getContext().getResources().getDimension(R.dimen.dip4);
    setPadding(padding, padding, padding, padding);
    setVisibility(GONE);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Both sides take the measured width, so whatever height the TextView asked for is discarded
    // and the badge is always square.
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
  }

  @Override public void onDraw(Canvas canvas) {
    // super.onDraw is never called, so the TextView's own text is never painted and only affects
    // measuring; an empty label draws nothing at all.
    if (TextUtils.isEmpty(text)) {
      return;
    }
    viewWidth = getWidth();
    textPaint = getPaint();

    canvas.save();
    canvas.rotate(angle, viewWidth / 2.0f, viewWidth / 2.0f);
    bgPaint.setColor(bgColor);
    // The band starts half a width left of the view and ends half a width past its right edge, so
    // after rotation it still crosses the whole square corner to corner.
    canvas.drawRect(-viewWidth * 0.5f, getPaddingTop() * 0.95f, viewWidth * 1.5f,
        getTextSize() + getPaddingTop() * 1.4f, bgPaint);

    textPaint.setColor(textColor);
    // ascent is negative, so this baseline puts the top of the glyphs at the top padding; x
    // centres the label using the width stored by setMyText.
    canvas.drawText(text, (viewWidth - textWidth) / 2, getPaddingTop() - textPaint.ascent(),
        textPaint);

    canvas.restore();
  }

  public void setStyle(String style) {
    if ("3".equals(style)) {
      text = "hot";
    } else if ("2".equals(style)) {
      text = "new";
    } else {
      text = "";
    }

    if (!TextUtils.isEmpty(text)) {
      setVisibility(VISIBLE);
      setMyText(text);
    } else {
      setVisibility(GONE);
    }
  }

  private void setMyText(String text) {
    // Adds one space on each side per pass until the label is at least minTextWidth wide, so short
    // labels get no narrower than the placeholder measured in init; setText then lets the TextView
    // measure the padded label.
    while (getPaint().measureText(text) < minTextWidth) {
      text = " " + text + " ";
    }
    setText(text);

    this.text = text;
    textPaint = getPaint();
    textWidth = (int) textPaint.measureText(text);
    postInvalidate();
  }
}
